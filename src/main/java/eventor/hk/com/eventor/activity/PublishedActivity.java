/*
 * Composes a post of up to nine photos, a text body, a linked activity id and up to five labels,
 * then sends it as a multipart POST. Photos live in the shared Bimp lists: drr holds file paths,
 * bmp holds decoded bitmaps in the same order, and max counts how many paths have been decoded.
 * loading() decodes new paths on a worker thread and posts message 1 to the handler to refresh the
 * grid. The "isloading" preferences keep the draft text, aid and name while the user visits
 * pickers. The "fabu_title" preference switches to a background-image mode that hides the text and
 * activity rows and first downloads the user's current carousel images. Backing out or a
 * successful upload clears the shared lists and the FileUtils directory.
 */
package eventor.hk.com.eventor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.FlowLayout;
import eventor.hk.com.eventor.widget.TagAdapter;
import eventor.hk.com.eventor.widget.TagFlowLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishedActivity extends BaseActivity {
    private GridAdapter adapter;
    private DragGridView noScrollgridview;
    /**
     * Request code for the camera intent; the first switch in onActivityResult matches it.
     */
    private static final int TAKE_PICTURE = 0x000000;
    private TextView activity_selectimg_send;
    private RelativeLayout releasetable_RelativeLayout;
    private View view_item;
    private TextView titleName;
    private EditText content;
    private RelativeLayout bindItem;
    private TextView bindItemContent;
    /**
     * Activity id sent as "aid". It comes from the intent on a fresh entry, from preferences
     * otherwise, and is replaced by a result of 0x100 from the scene list.
     */
    private String aid;
    private String name;
    /**
     * Filled in getin() from the "fabu_title" preferences; the send button compares it with "背景发布"
     * to pick the upload endpoint, and the empty default selects the normal post.
     */
    private String fabuTitle = "";
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * True only when the launching intent says so; it is set to false once the user has gone to
     * the gallery, taken a photo or returned a label, so later update() calls keep the decoded
     * bitmaps instead of clearing them.
     */
    private boolean isFirst;
    private TextView addTopicText;       // + 活动标签
    private TagFlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    private Lableslist lablelist;       // 活动标签数据类

    /**
     * Created on the main thread, so grid refreshes posted from the loading thread run where views
     * may be touched; what 1 is the only message handled.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectimg);
        // Init() must run first, because getin() uses the adapter, the views and isFirst that it
        // sets up.
        Init();
        getin();

    }

        @Override
        protected void onRestoreInstanceState(Bundle savedInstanceState) {
            // Puts back the body text that onSaveInstanceState stored under "content".
            if(content !=null){
                content.setText(savedInstanceState.getString("content"));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState,PersistableBundle outPersistentState){
        // Stores the body text under the "content" key that onRestoreInstanceState reads.
        outState.putString("content", content.getText().toString());
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    public void Init() {
        lablelist = new Lableslist();
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mInflater = LayoutInflater.from(this);
        releasetable_RelativeLayout = (RelativeLayout) findViewById(R.id.releasetable_RelativeLayout);
        view_item = findViewById(R.id.view_item);
        titleName = (TextView) findViewById(R.id.titleName);
        addTopicText = (TextView) findViewById(R.id.addTopicText);
        bindItem = (RelativeLayout) findViewById(R.id.bindItem);
        content = (EditText) findViewById(R.id.content);
        noScrollgridview = (DragGridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        bindItemContent = (TextView) findViewById(R.id.bindItemContent);
        // Without the extra this defaults to false, which takes the branch that restores aid and
        // name from preferences.
        isFirst = getIntent().getBooleanExtra("isFirst",false);
        sp = this.getSharedPreferences("isloading",
                Context.MODE_PRIVATE);
        edit = sp.edit();
        // The field is filled from the saved draft before the isFirst branch blanks the stored
        // value, so the blanking only affects later reads.
        content.setText(sp.getString("saycontent","").toString());
        if(isFirst){
            edit.putString("saycontent","").commit();
            // On a fresh entry the "id" and "name" extras must be present. Commas are stripped
            // from the id, so "12," becomes "12".
            aid = getIntent().getStringExtra("id").replace(",","").trim();
            edit.putString("aid",aid).commit();
            name = getIntent().getStringExtra("name").trim();
            edit.putString("name",name).commit();
            // An empty name shows the prompt text instead of a blank row.
            if(name.equals("")){
                bindItemContent.setText("告诉大家是哪个活动");
            }else{
                bindItemContent.setText(name);
            }
        } else{
            aid = sp.getString("aid","").toString();
            name = sp.getString("name","").toString();
            if(name.equals("")){
                bindItemContent.setText("告诉大家是哪个活动");
            }else{
                bindItemContent.setText(name);
            }
        }


        // Hides the keyboard first so it does not cover the popup or the photo viewer.
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm!=null){
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0) ;
                }
                // getCount() is one more than the bitmap count, so the index equal to bmp.size()
                // is the trailing add cell. With three photos, position 3 opens the camera and
                // gallery popup, while positions 0 to 2 open PhotoActivity on that photo.
                if (position == Bimp.bmp.size()) {
                    new PopupWindows(PublishedActivity.this, noScrollgridview);
                } else {
                    Intent intent = new Intent(PublishedActivity.this,
                            PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivityForResult(intent, 2);
                }
            }
        });

        // Reordering swaps both the bitmaps and the paths, so index i in bmp and in drr keeps
        // naming the same photo; uploads follow drr order.
        noScrollgridview.setOnChangeListener(new DragGridView.OnChanageListener(){
            public void onChange(int from, int to) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm!=null){
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0) ;
                }
                //交换移动的图片
                if(from != Bimp.bmp.size() || from == 8){
                    // This is a swap, not a move: dragging index 0 onto 2 turns [a,b,c] into
                    // [c,b,a].
                    Bitmap temp = Bimp.bmp.get(from);
                    Bimp.bmp.set(from, Bimp.bmp.get(to));
                    Bimp.bmp.set(to,temp);
                    java.util.Collections.swap(Bimp.drr, from, to);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        activity_selectimg_send = (TextView) findViewById(R.id.activity_selectimg_send);
        activity_selectimg_send.setVisibility(View.VISIBLE);
        activity_selectimg_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sends if there is at least one photo, some text or a linked activity id; if all
                // three are empty the click does nothing.
                if (((Bimp.drr.size() != 0)||(!content.getText().toString().equals(""))||(!aid.equals("")))) {
                    if (fabuTitle.equals("背景发布")) {
                        uploadDatame();
                    } else {
                        uploadData();
                    }
                }
            }
        });

        // The scene list and the label picker both use request code 1; onActivityResult tells
        // their replies apart by result code, 0x100 for a scene and 0x212 for a label.
        bindItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PublishedActivity.this,SceneListAcitvity.class);
                startActivityForResult(intent, 1);

            }
        });
        addTopicText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PublishedActivity.this,AddactivityLableActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The trailing " +  " placeholder opens the label picker, and any other tag is
                // removed from the list. In both cases the flow layout is rebuilt afterwards.
                if(lablelist.isAddTag(position)){
                    Intent intent = new Intent(PublishedActivity.this,AddactivityLableActivity.class);
                    startActivityForResult(intent, 1);
                }else {
                    lablelist.delete(position);
                }
                setIsShowLable();
                return true;
            }
        });
        // Bimp.labs is copied from getLables() in onActivityResult, which appends the " +  "
        // placeholder when there are fewer than five labels, so the placeholder is stripped before
        // the list is loaded as real labels.
        if(Bimp.labs.size() > 0){
            for(int i = 0; i< Bimp.labs.size(); i++){
                if(Bimp.labs.get(i).equals(" +  ")){
                    Bimp.labs.remove(i);
                }
            }
            lablelist.setLables(Bimp.labs);
        }
        setIsShowLable();
    }

    /**
     * Builds the tag view straight from Bimp.labs rather than from lablelist; with no labels it
     * shows the plain "+ 活动标签" text instead.
     */
    private void setIsShowLable_first(){
        if(Bimp.labs.size() > 0){
            addTopicText.setVisibility(View.GONE);
            mFlowLayout.setVisibility(View.VISIBLE);
            mFlowLayout.setAdapter(new TagAdapter<String>(Bimp.labs){
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    View v = mInflater.inflate(R.layout.item_flowlayout, mFlowLayout, false);//加载这个布局
                    TextView tv = (TextView) v.findViewById(R.id.releasetable_text);
                    ImageView iv = (ImageView) v.findViewById(R.id.releaselable_img);
                    // The add placeholder gets no delete icon.
                    if(lablelist.isAddTag(position)){
                        iv.setVisibility(View.GONE);
                    }
                    tv.setText(s);
                    return v;
                }

                @Override
                public boolean setSelected(int position, String s) {
                    // Returns true only for a tag whose text is exactly "Android".
                    return s.equals("Android");
                }
            });
        }else{
            addTopicText.setVisibility(View.VISIBLE);
            mFlowLayout.setVisibility(View.GONE);
        }
    }


    /**
     * canShow() counts only real labels, but getLables() adds the placeholder. With two labels the
     * flow shows three tags, the last being " +  "; with five it shows no placeholder, and with
     * none the separate add text is shown instead.
     */
    private void setIsShowLable(){
        if(lablelist.canShow()){
            addTopicText.setVisibility(View.GONE);
            mFlowLayout.setVisibility(View.VISIBLE);
            mFlowLayout.setAdapter(new TagAdapter<String>(lablelist.getLables()){
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    View v = mInflater.inflate(R.layout.item_flowlayout, mFlowLayout, false);//加载这个布局
                    TextView tv = (TextView) v.findViewById(R.id.releasetable_text);
                    ImageView iv = (ImageView) v.findViewById(R.id.releaselable_img);
                    if(lablelist.isAddTag(position)){
                        iv.setVisibility(View.GONE);
                    }
                    tv.setText(s);
                    return v;
                }
                @Override
                public boolean setSelected(int position, String s) {
                    return s.equals("Android");
                }
            });
        }else{
            addTopicText.setVisibility(View.VISIBLE);
            mFlowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the mode from the "fabu_title" preference and sets the title from it. In background
     * mode the text, activity and label rows are hidden.
     */
    private void getin(){
        fabuTitle = this.getSharedPreferences("fabu_title", Context.MODE_PRIVATE)
                .getString("otheridguamzhu", "");
        Log.e("PublishedActivity", fabuTitle);
        if(fabuTitle.equals("背景发布")){
            titleName.setText(fabuTitle);
            content.setVisibility(View.GONE);
            bindItem.setVisibility(View.GONE);
            view_item.setVisibility(View.GONE);
            releasetable_RelativeLayout.setVisibility(View.GONE);
            view_item.setVisibility(View.GONE);
            // On a fresh entry in background mode the grid is filled from the server; otherwise it
            // is rebuilt from whatever paths are already in Bimp.drr.
            if(isFirst){
                post_userattention();
            }else {
                adapter.update();
                noScrollgridview.setAdapter(adapter);
            }

        } else {
            titleName.setText(fabuTitle);
            adapter.update();
            noScrollgridview.setAdapter(adapter);
        }
    }

    /**
     * Grid of photo thumbnails backed directly by Bimp.bmp, plus one trailing add cell. Views are
     * reused through a ViewHolder kept in the view tag.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * On a fresh entry the decoded bitmaps are dropped first; loading() then decodes any drr
         * paths from index max onward.
         */
        public void update() {
            if(isFirst){
                Bimp.bmp.clear();
            }
            loading();
        }

        public int getCount() {
            // One extra cell for the add button: 3 photos give 4 cells.
            return (Bimp.bmp.size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cell just past the last bitmap shows the add icon.
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                // At nine photos the add cell is hidden, which caps the grid at nine, in line with
                // the drr.size() < 9 check on camera results.
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.bmp.get(position));
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

    }

    /**
     * Worker thread that decodes drr paths from index max onward. Each path is decoded through
     * Bimp.revitionImageSize, appended to bmp, saved via FileUtils.saveBitmap under its own file
     * name, max is advanced, and a refresh is posted. Example: with three paths and max 1, paths 1
     * and 2 are decoded and max ends at 3.
     */
    public void loading() {
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    // Once every path is decoded, a last refresh is posted and the thread ends; it
                    // also ends at once if drr is empty.
                    if (Bimp.max == Bimp.drr.size()) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        break;
                    } else {
                        try {
                            if(Bimp.drr.size() != 0){
                                // Reading index max works because bmp and max grow together, so
                                // max is always the next undecoded path.
                                String path = Bimp.drr.get(Bimp.max);
                                Bitmap bm = Bimp.revitionImageSize(path);
                                Bimp.bmp.add(bm);
                                String newStr = path.substring(
                                        path.lastIndexOf("/") + 1);
                                // The upload later looks for a file of the same name under
                                // FileUtils.SDPATH, so this saved copy is the one that gets sent.
                                FileUtils.saveBitmap(bm, "" + newStr);
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }else {
                                break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // an image that can't be read is dropped, so the loop goes on to the next one
                            Bimp.drr.remove(Bimp.max);
                        }

                    }
                }
            }
        }).start();
    }

    /**
     * Returns "" for a null argument and null for any other.
     */
    public String getString(String s) {
        String path = null;
        if (s == null)
            return "";
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return path;
    }

    /**
     * Runs when the user comes back from the gallery, the camera or the photo viewer, so paths
     * they added to drr get decoded and shown.
     */
    protected void onRestart() {
        adapter.update();
        super.onRestart();
    }

    /**
     * Full-screen popup with camera, gallery and cancel buttons; building it also shows it at the
     * bottom of the given view.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {

            View view = View
                    .inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // A background drawable is set so that, together with setOutsideTouchable, a touch
            // outside the popup or the back key dismisses it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(PublishedActivity.this,TestPicActivity.class);
                    // The gallery is started without a result, so the draft text is saved here and
                    // read back from "saycontent" in Init().
                    edit.putString("saycontent",content.getText().toString()).commit();
                    startActivity(intent);
                    // Keeps update() from clearing the bitmaps when this activity restarts after
                    // the gallery.
                    isFirst = false;
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    /**
     * Folder where saveFile() writes the downloaded carousel images.
     */
    String BASEPATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();

    /**
     * Camera output path, set by photo() before the camera starts and added to drr when the camera
     * returns RESULT_OK.
     */
    private String path = "";
    /**
     * The camera writes the full-size image to the EXTRA_OUTPUT file. It goes in MyPicture on
     * external storage when mounted, else under the system root path.
     */
    public void photo() {
        // 直接打开照相，原图保存在 MyPicture 目录下
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        StringBuffer sDir = new StringBuffer();
        if (hasSDcard()) {
            sDir.append(Environment.getExternalStorageDirectory() + "/MyPicture/");
        } else {
            String dataPath = Environment.getRootDirectory().getPath();
            sDir.append(dataPath + "/MyPicture/");
        }
        File fileDir = new File(sDir.toString());
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        // The file name is the current time in milliseconds, e.g. "<millis>.jpg", so each shot
        // gets a new file.
        File file = new File(fileDir,
                String.valueOf(System.currentTimeMillis()) + ".jpg");
        path = file.getPath();

        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * Only the MEDIA_MOUNTED state counts; a read-only mount returns false.
     */
    public static boolean hasSDcard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // A shot is kept only when fewer than nine photos are listed and the camera
                // returned RESULT_OK; decoding is left to a later loading() run.
                if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
                    isFirst = false;
                    Bimp.drr.add(path);

                }
                break;
        }
        // Result codes set by the child activities: 0x080 only marks the draft as no longer fresh,
        // 0x100 carries a chosen scene, and 0x212 carries a new label.
        switch (resultCode) {
            case 0x080:
                isFirst = false;
                break;
            case 0x100:
                // data must be non-null for these codes. The new aid is kept in the field only,
                // not written to preferences.
                bindItemContent.setText(data.getStringExtra("name"));
                aid = data.getStringExtra("id");
                break;
            case 0x212:
                isFirst = false;
                // add() ignores labels beyond five. Bimp.labs then mirrors the list including the
                // placeholder, which Init() strips on the next create.
                lablelist.add(data.getStringExtra("lable").toString());
                Bimp.labs.clear();
                Bimp.labs.addAll(lablelist.getLables());
                setIsShowLable();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Bimp.bmp.clear();
            Bimp.drr.clear();
            Bimp.labs.clear();
            // Resetting max is needed because loading() starts reading drr at this index.
            Bimp.max = 0;
            FileUtils.deleteDir();
            edit.putString("saycontent","").commit();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackClick(View v) {
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.labs.clear();
        Bimp.max = 0;
        FileUtils.deleteDir();
        edit.putString("saycontent","").commit();
        finish();
    }

    // 联网上传文字图片
    private void uploadData() {
        // Sends text, activity id, labels and every photo in one multipart POST.
        RequestParams params = new RequestParams();
        String userId;
        // Falls back to user id "0" when Util returns an empty id.
        if(new Util(getApplicationContext()).getId().toString()!= null&&!new Util(getApplicationContext()).getId().toString().equals("")){
            userId = new Util(getApplicationContext()).getId().toString();
        }else{
            userId = "0";
        }
        params.addBodyParameter("userid", userId);
        // Labels are joined into one string by Util.jointopic.
        if(lablelist.getLables().size() > 0){
            params.addBodyParameter("label", Util.jointopic(lablelist.getLables()));
        }else{
            params.addBodyParameter("label", "");
        }
        params.addBodyParameter("body", content.getText().toString());
        Log.e("tag", "getCount==" + Bimp.drr.size());
        params.addBodyParameter("aid", aid);
        // The server is told how many image parts follow.
        params.addBodyParameter("imagecount", "" + Bimp.drr.size());
        for (int i = 0; i < Bimp.drr.size(); i++) {
            String str=Bimp.drr.get(i);
            // Only the file name is kept and looked up under FileUtils.SDPATH. For example,
            // "/x/MyPicture/123.png" becomes SDPATH + "123.png".
            str=str.substring(str.lastIndexOf("/")+1,str.length());
            String path = FileUtils.SDPATH + str;
            // Type from the extension: "123.png" gives image/png, and an unknown extension keeps
            // image/jpeg.
            String miniType = "image/jpeg";
            if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
                miniType = "image/jpeg";
            } else if (path.endsWith(".png")) {
                miniType = "image/png";
            } else if (path.endsWith(".bmp")) {
                miniType = "image/bmp";
            } else if (path.endsWith(".gif")) {
                miniType = "image/gif";
            } else if (path.endsWith(".tiff") || path.endsWith(".tif")) {
                miniType = "image/tiff";
            }
            // Every image goes under the same part name "uploadimage", in drr order.
            params.addBodyParameter("uploadimage", new File(path), miniType);
        }
        String url = "http://app-server.example:8080/v15/locale/addlocale.do";
        // HttpUtils is given a 30-second timeout.
        new HttpUtils(30000).send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            public void onStart() {
                super.onStart();
                showD("数据上传中...");
            }
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissD();
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    // Success means a "count" above zero; a missing or non-numeric count lands in
                    // the catch and is reported as a failure, keeping the draft for another try.
                    int count = Integer.parseInt(jo.getString("count"));
                    if (count > 0) {
                        showShortToast("上传成功");
                        Bimp.bmp.clear();
                        Bimp.drr.clear();
                        Bimp.labs.clear();
                        Bimp.max = 0;
                        FileUtils.deleteDir();
                        // Result 0x217 tells the caller a post was made before the draft is
                        // cleared and the activity closes.
                        setResult(0x217);
                        edit.putString("saycontent", "").commit();
                        finish();
                    } else showShortToast("上传失败");
                } catch (Exception e) {
                    showShortToast("上传失败");
                    Log.e("tag", "上传图片说说数据错误");
                }
            }
            public void onFailure(HttpException error, String msg) {
                dismissD();
                showShortToast("上传失败");
                Log.e("tag", "上传图片说说数据失败" + msg);
            }
        });
    }
    // 联网上传背景图片
    private void uploadDatame() {
        // Background-image variant: no body or aid, images sent as "userCarouselimage" to the
        // carousel endpoint, with the same success handling as uploadData().
        RequestParams params = new RequestParams();
        String userId;
        if(new Util(getApplicationContext()).getId().toString()!= null&&!new Util(getApplicationContext()).getId().toString().equals("")){
            userId = new Util(getApplicationContext()).getId().toString();
        }else{
            userId = "0";
        }
        params.addBodyParameter("userid", userId);
        if(lablelist.getLables().size() > 0){
            params.addBodyParameter("label", Util.jointopic(lablelist.getLables()));
        }else{
            params.addBodyParameter("label", "");
        }
        params.addBodyParameter("imagecount", "" + Bimp.drr.size());
        for (int i = 0; i < Bimp.drr.size(); i++) {
            String str=Bimp.drr.get(i);
            str=str.substring(str.lastIndexOf("/")+1,str.length());
            String path = FileUtils.SDPATH + str;
            String miniType = "image/jpeg";
            if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
                miniType = "image/jpeg";
            } else if (path.endsWith(".png")) {
                miniType = "image/png";
            } else if (path.endsWith(".bmp")) {
                miniType = "image/bmp";
            } else if (path.endsWith(".gif")) {
                miniType = "image/gif";
            } else if (path.endsWith(".tiff") || path.endsWith(".tif")) {
                miniType = "image/tiff";
            }
            // Same file name and type mapping as uploadData(), under a different part name.
            params.addBodyParameter("userCarouselimage", new File(path), miniType);
        }
        String url = "http://app-server.example:8080/v15/user/userhomecarouselupload.do";
        new HttpUtils(30000).send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            public void onStart() {
                super.onStart();
                showD("数据上传中...");
            }
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissD();
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    int count = Integer.parseInt(jo.getString("count"));
                    if (count > 0) {
                        showShortToast("上传成功");
                        Bimp.bmp.clear();
                        Bimp.drr.clear();
                        Bimp.labs.clear();
                        Bimp.max = 0;
                        FileUtils.deleteDir();
                        setResult(0x217);
                        edit.putString("saycontent", "").commit();
                        finish();
                    } else showShortToast("上传失败");
                } catch (Exception e) {
                    showShortToast("上传失败");
                    Log.e("tag", "上传图片说说数据错误");
                }
            }
            public void onFailure(HttpException error, String msg) {
                dismissD();
                showShortToast("上传失败");
                Log.e("tag", "上传图片说说数据失败" + msg);
            }
        });
    }

    //联网下载bitmap
    public void post_userattention(){
        // Fetches the user's current carousel images so the background editor starts from them.
        String url = "http://app-server.example:8080/v15/user/userhomecarouse.do?" +
                "userid=" + new Util(getApplicationContext()).getId();

        //确认发送请求的URL
        RequestQueue mQueue= MyApplication.getHttpQueues();
        StringRequest stringRequest=new StringRequest(Request.Method.GET,url,

                new Response.Listener<String>() {

                    public void onResponse(String response) {
                        String strchangebr = response.toString();
                        // Tabs, carriage returns and newlines are removed before JSON parsing; an
                        // empty response is ignored.
                        Pattern pattern1 = Pattern.compile("\t|\r|\n");
                        Matcher matcher1 = pattern1.matcher(strchangebr);
                        strchangebr = matcher1.replaceAll("");
                        if (strchangebr == null || "".equals(strchangebr))
                        {}
                        else {
                            try {
                                JSONObject jsonObjecttotal = new JSONObject(strchangebr);
                                // Only "succeed" loads images; any other code shows the server's
                                // "message" as a toast.
                                if (jsonObjecttotal.getString("code").equals("succeed")) {
                                    final JSONArray jsonArray = jsonObjecttotal.getJSONArray("data");
                                    // Old state is cleared before downloading so saveFile() can
                                    // refill drr from index 0.
                                    Bimp.bmp.clear();
                                    Bimp.drr.clear();
                                    Bimp.max = 0;
                                    FileUtils.deleteDir();
                                    // 图片在后台线程下载，下载完再回到主线程刷新
                                    new Thread(new Runnable() {
                                        public void run() {
                                            // Downloads run off the main thread. An exception
                                            // stops the loop, but bitmaps fetched so far are still
                                            // handed to the UI.
                                            final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                                            try {
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                    String stradd = jsonObject.getString("image");
                                                    bitmaps.add(getHttpBitmap(stradd));
                                                    // saveFile() appends each saved path to drr, keeping
                                                    // drr in download order.
                                                    saveFile(bitmaps.get(i), stradd);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    // isFirst is still true here, so update() clears bmp
                                                    // again and loading() re-decodes every saved file
                                                    // from drr starting at max 0; the grid is rebuilt
                                                    // from the saved copies.
                                                    Bimp.bmp.addAll(bitmaps);
                                                    adapter.update();
                                                    noScrollgridview.setAdapter(adapter);
                                                }
                                            });
                                        }
                                    }).start();

                                } else {
                                    Toast.makeText(PublishedActivity.this, jsonObjecttotal.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener()
        {
            public void onErrorResponse(VolleyError error)
            {
                Log.v("VOLLER",error.toString());
            }

        });
        // 10-second timeout, one retry and a backoff multiplier of 1.0.
        RetryPolicy mRetryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
        stringRequest.setRetryPolicy(mRetryPolicy);
        mQueue.add(stringRequest);
        Log.v("shujuceshi", "" + stringRequest);
    }

    /*
   * 保存文件，文件名取自图片地址
   */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        // Writes a downloaded bitmap into BASEPATH under the last segment of its URL and records
        // the path in drr. A null bitmap is skipped without touching drr.
        if (bm != null) {
            File dirFile = new File(BASEPATH);
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            // The substring keeps the leading slash: ".../b.jpg" gives "/b.jpg", so BASEPATH + s
            // is a full path.
            String s = fileName.substring(fileName.lastIndexOf("/"));
            File myCaptureFile = new File(BASEPATH + s);
            // The path is listed before the write, so it is already in drr if the write throws.
            Bimp.drr.add(myCaptureFile.getAbsolutePath());  //文件路径
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(myCaptureFile));
            // Saved as JPEG at quality 80 whatever the source format was.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();

        }
    }


    /**
     * Fetches and decodes one image over HTTP. It returns null for a malformed URL, an I/O error
     * or data BitmapFactory cannot decode.
     */
    private static Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            // 10-second connect and read timeouts.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            // The stream is closed and the connection dropped in finally, on both success and
            // failure.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;

    }


    /**
     * Holds at most five labels. getLables() adds a trailing " +  " placeholder for the add tag,
     * and isAddTag() finds its position.
     */
    class Lableslist{
        private List<String> lables;

        public Lableslist(){
            lables = new ArrayList<String>();
        }

        public boolean canShow(){
            return lables.size() > 0;
        }

        public void add(String lable){
            // Labels past the fifth are dropped.
            if(lables.size() < 5){
                lables.add(lable);
            }
        }

        public void setLables(List<String> newLables){
            lables.clear();
            lables.addAll(newLables);
        }

        /**
         * Below five labels this returns a copy with the placeholder appended; at five it returns
         * the internal list itself, so changes made through it reach this object.
         */
        public List<String> getLables(){
            List<String> temp;
            if(lables.size() < 5){
                temp = new ArrayList<String>(lables);
                temp.add(" +  ");
            }else{
                temp = lables;
            }
            return temp;
        }

        /**
         * True for the index just past the real labels when fewer than five: with three labels,
         * position 3.
         */
        public boolean isAddTag(int pos){
            return ((lables.size() < 5) && (lables.size() == pos));
        }

        /**
         * Called from the tag click only for positions other than the placeholder, so pos is
         * within range.
         */
        public void delete(int pos){
            lables.remove(pos);
        }
    }

}
