/*
 * Renders each scene post in the list as one row: author header, badges, body text, an image block
 * chosen by picture count, an optional linked activity card and topic tags. Each row gets its own
 * click listener for like, comment, author and the more menu. Opening the more menu copies the
 * row's lid, uid and position into adapter fields and shows a popup whose share and delete/report
 * items call back into this adapter's onClick. Deleting goes through a confirm dialog and then a
 * POST request. Liking goes through a POST request that rewrites the bean and rebinds the list.
 */
package eventor.hk.com.eventor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.InformActivity;
import eventor.hk.com.eventor.activity.LoginActivity;
import eventor.hk.com.eventor.activity.Other_informant;
import eventor.hk.com.eventor.activity.Personal_core;
import eventor.hk.com.eventor.activity.SceneDetailsActivity;
import eventor.hk.com.eventor.activity.ScenePhotoBrowseActivity;
import eventor.hk.com.eventor.activity.ShareDialog;
import eventor.hk.com.eventor.activity.TopicSceneListActivity;
import eventor.hk.com.eventor.bean.BuinessSceneBean;
import eventor.hk.com.eventor.bean.TopicBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.BBProgressDialog;
import eventor.hk.com.eventor.widget.CircleImageView;
import eventor.hk.com.eventor.widget.FlowLayout;
import eventor.hk.com.eventor.widget.NoScrollGridView;
import eventor.hk.com.eventor.widget.TagAdapter;
import eventor.hk.com.eventor.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts both as the list adapter and as the click listener for the popup items, so onClick here
 * only sees the share and delete views that rightDelete registers.
 */
public class BusinessSceneAdapter1 extends BaseAdapter implements OnClickListener {
    /**
     * List position of the row whose more menu was opened last; the share branch of onClick reads
     * the bean at this position.
     */
    private int pos1;
    private LayoutInflater inflater;
    private Context context;
    private BBProgressDialog bbProgressDialog;
    public NormalImageLoader bitmapUtils;
    private List<BuinessSceneBean> list;
    private Activity activity;
    /**
     * Scene id and author id of the row whose more menu was opened last, both "0" until a menu is
     * opened; delete/report, rightDelete and deleteScene read them instead of taking parameters.
     */
    private String lid="0";
    private String uid="0";

    /**
     * Recreated on every rightDelete call and null before the first one; onClick, showIsDelete and
     * deleteScene all dismiss whichever popup was created last.
     */
    private PopupWindow popDelete;
    private TextView delete,share;
    private  LinearLayout  delete_linearLayout,cancle_linearLayout;
    /**
     * One flag for all rows: getView sets it from the bean of each row it binds, and
     * setLikeAddAndCancle reads it to decide which view to show after a successful request, then
     * flips it.
     */
    private  boolean likeAddCancle;//true 一 点过
    private EditText comment_edit;
    /**
     * Reusable buffer of tag names that getView clears and refills for each row before it builds
     * that row's TagAdapter.
     */
    private List<String> lables;// 标签

    /**
     * Keeps the list by reference, so beans changed by the like callback show on the next rebind;
     * comment_edit is the shared field that the comment button focuses.
     */
    public BusinessSceneAdapter1(Context context, NormalImageLoader bitmapUtils,Activity activity, List<BuinessSceneBean> list,EditText comment_edit) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.bitmapUtils = new NormalImageLoader(R.mipmap.me_logo,context);
        this.activity = activity;
        // The handler field initializer has already run before the constructor body, so the
        // progress dialog receives a non-null handler.
        this.bbProgressDialog = new BBProgressDialog(activity, handler);
        this.list = list;
        lables=new ArrayList<>();
        this.comment_edit = comment_edit;

    }

    @Override
    public int getCount() {
        // Row count comes straight from the shared list, so changes to the list only appear after
        // notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final Hoderview h;
        if (v == null) {
            // Inflated with a null parent, so the root's layout params come from the ListView
            // rather than from the XML.
            v = inflater.inflate(R.layout.item_business_scene, null);
            h = new Hoderview(v);
            v.setTag(h);
        } else {
            h = (Hoderview) v.getTag();
        }

        // getCount is 0 for an empty list, so this guard only matters if getView is called anyway;
        // no binding is done then.
        if (list.size() > 0) {
            final BuinessSceneBean bsb = (BuinessSceneBean) getItem(position);
            //已经认证显示标志
            if (bsb.getIsVip()!=null&&bsb.getIsVip().equals("1")){
                h.vip.setVisibility(View.VISIBLE);
            }else{
                h.vip.setVisibility(View.GONE);
            }
            if (bsb.getIsofficial()!=null&&bsb.getIsofficial().equals("1")){
                h.official.setVisibility(View.VISIBLE);
            }else{
                h.official.setVisibility(View.GONE);
            }

            // Any non-empty hot value is shown as the badge's own text, not as a fixed label.
            if (bsb.getIsHot()!=null&&!bsb.getIsHot().equals("")){//是否加精
                h.hot.setVisibility(View.VISIBLE);
                h.hot.setText(bsb.getIsHot());
            }else{
                h.hot.setVisibility(View.GONE);
            }

            // The avatar path is relative and is prefixed with the host; a null value, an empty
            // string or the literal text "null" falls back to the bundled default avatar.
            if (bsb.getUser_images()!=null&&!bsb.getUser_images().toString().equals("")&&!bsb.getUser_images().toString().equals("null")){
                bitmapUtils.display(h.ptimg, "http://www.scene-host.example"+bsb.getUser_images());
            }else{
                h.ptimg.setImageResource(R.mipmap.me_logo);
            }
            h.ptimgName.setText(bsb.getUser_name());
            h.ptimgName.getPaint().setFakeBoldText(true);
            h.ptimgTime.setText(bsb.getLidcareate_time());
            if (bsb.getBody()!=null&&!bsb.getBody().equals("")){
                h.describe.setText(bsb.getBody());
            }else{
                h.describe.setVisibility(View.GONE);
            }
            // Image count arrives as a string and goes through Integer.parseInt, so non-numeric
            // text throws here. addView picks a layout for counts 1 to 9; other counts leave the
            // block empty.
            if (bsb.getImagecount()!=null&&!bsb.getImagecount().equals("0")){//文章图片
                h.addviewLinearLayout.setVisibility(View.VISIBLE);
                addView(h.addviewLinearLayout, Integer.parseInt(bsb.getImagecount()), bsb.getLimagesarray());
            }

            // Only isthumbup "1" counts as liked: the filled view is shown and the outline view is
            // hidden, and the reverse for anything else.
            if (bsb.getIsthumbup()!=null && bsb.getIsthumbup().equals("1")) {
                h.likeSolid.setVisibility(View.VISIBLE);
                h.like.setVisibility(View.GONE);
                likeAddCancle = true;
                // The like count replaces the label only when it parses above zero: "3" shows 3,
                // while "0" shows the default label; a null count also shows the label.
                if (bsb.getCount_lThumbUp()!=null&&Integer.parseInt(bsb.getCount_lThumbUp()) > 0 ){

                    h.likeSolid.setText(bsb.getCount_lThumbUp());
                }else{
                    h.likeSolid.setText("喜欢");
                }

            } else{
                h.likeSolid.setVisibility(View.GONE);
                h.like.setVisibility(View.VISIBLE);
                likeAddCancle = false;
                if (bsb.getCount_lThumbUp()!=null&&Integer.parseInt(bsb.getCount_lThumbUp()) > 0 ){

                    h.like.setText(bsb.getCount_lThumbUp());
                }else{
                    h.like.setText("喜欢");
                }
            }


            // The reply count is written only when it is above zero; otherwise the view keeps
            // whatever text it already had.
            if (bsb.getCount_lreply() != null) {
                if (Integer.parseInt(bsb.getCount_lreply()) > 0) {
                    h.comment.setText(bsb.getCount_lreply());
                }
            }

            // An activity id that is present and not "0" shows the activity card, and tapping it
            // opens Personal_core with that id as the "id" extra.
            if (bsb.getAid() != null && !bsb.getAid().equals("0")) {
                h.bottomLinearLayout.setVisibility(View.VISIBLE);
                //点击整个底部图文
                h.bottomLinearLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Personal_core.class);
                        intent.putExtra("id", bsb.getAid());
                        activity.startActivity(intent);
                    }
                });
                h.content_small.setText(bsb.getActivity_name());//活动名称
                // The trading area is cleared when missing, so a recycled row does not keep the
                // previous row's value.
                if (bsb.getActivity_Business_circle() != null && !bsb.getActivity_Business_circle().equals("")&&!bsb.getActivity_Business_circle().equals("null")) {
                    h.tradingArea.setText(bsb.getActivity_Business_circle());//商业类型
                } else {
                    h.tradingArea.setText("");
                }

                // The rating bar and its label appear only for ratings from 1 to 5: "4" sets four
                // stars, while "0" or "6" hides both.
                if (bsb.getEstimate() != null&&Integer.parseInt(bsb.getEstimate()) > 0&&Integer.parseInt(bsb.getEstimate()) <= 5) {
                    h.ratingBar.setVisibility(View.VISIBLE);
                    h.heEvaluate.setVisibility(View.VISIBLE);
                    int ratingcount = Integer.parseInt(bsb.getEstimate());
                    h.ratingBar.setRating(ratingcount);
                }else{
                    h.ratingBar.setVisibility(View.GONE);
                    h.heEvaluate.setVisibility(View.GONE);
                }
                // Unlike the avatar, the activity image URL is passed to the loader as given,
                // without the host prefix.
                bitmapUtils.display(h.bottomImage,bsb.getActivity_images());

            }else{
                h.bottomLinearLayout.setVisibility(View.GONE);
            }

            // Tag names are copied in list order, so a tag's index in the flow layout equals its
            // index in getTopicViewList, which onTagClick relies on.
            if (bsb.getTopicViewList() != null && bsb.getTopicViewList().size() > 0) {
                h.mFlowLayout.setVisibility(View.VISIBLE);
                lables.clear();
                for ( int i = 0 ; i < bsb.getTopicViewList().size(); i++){
                    TopicBean tb = bsb.getTopicViewList().get(i);
                    lables.add(tb.getName().toString());
                }
                h.mFlowLayout.setAdapter(new TagAdapter<String>(lables) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {

                        TextView tv  ;
                        tv = (TextView) inflater.inflate(R.layout.item_flowlayout_business,h.mFlowLayout, false);
                        tv.setText(s);
                        return tv;
                    }

                    @Override
                    public boolean setSelected(int position, String s) {
                        // A tag starts selected only when its text is exactly "Android"; every
                        // other tag starts unselected.
                        return s.equals("Android");
                    }

                });
                h.mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {

                        Intent intent = new Intent(context, TopicSceneListActivity.class);
                        TopicBean tb = bsb.getTopicViewList().get(position);
                        intent.putExtra("tid", ""+tb.getTid());
                        intent.putExtra("name", ""+tb.getName());
                        activity.startActivity(intent);
                        return true;
                    }
                });
            }else {
                h.mFlowLayout.setVisibility(View.GONE);
            }


            // Built on every bind so that it captures this row's bean, holder and position; the
            // switch picks the action from the clicked view's id.
            OnClickListener listener=new OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {

                        // Both like views share one case: setLikeAddAndCancle decides between
                        // adding and removing a like, and a user with no stored id is sent to
                        // login instead.
                        case R.id.likeSolid_item_businessscene://如果喜欢，点击取消喜欢
                        case R.id.like_item_businessscene:
                            if (new Util(context.getApplicationContext()).getId().toString() != null && !new Util(context.getApplicationContext()).getId().toString().equals("")) {

                                setLikeAddAndCancle(bsb.getLid(), h.like,h.likeSolid, position);

                            }else{
                                Intent intent=new Intent(context, LoginActivity.class);
                                activity.startActivity(intent);
                            }
                            break;
                        case R.id.comment_item_businessscene:
                            // Focuses the screen's shared comment field and toggles the soft
                            // keyboard; the row that was tapped is not recorded.
                            comment_edit.requestFocus();
                            InputMethodManager imm = (InputMethodManager) comment_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//弹出输入法
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            break;
                        case R.id.morePointRelativeLayout_item_businessscene://举报以及分享
                            // Copies this row's ids and position into fields before the popup
                            // opens, because the popup items are handled by the adapter's onClick,
                            // which has no access to the row.
                            lid=bsb.getLid();
                            uid = bsb.getUid();
                            pos1 = position;
                            if (new Util(context).getId().toString()!=null&&!new Util(context).getId().toString().equals("")){
                                rightDelete(h.morePointRelativeLayout);
                            }else{
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                            }

                            break;
                        case R.id.ptimgName_item_businessscene:
                        case R.id.head_img_RelativeLayout_businessscene:
                            if (new Util(context).getId().toString() != null && !new Util(context).getId().toString().equals("")){
                                // Tapping your own avatar or name does nothing; another user's
                                // opens Other_informant with their uid as "byid".
                                if (!new Util(context).getId().toString().equals(bsb.getUid().toString())) {
                                    Intent intent = new Intent(context, Other_informant.class);
                                    intent.putExtra("byid", bsb.getUid().toString());
                                    activity.startActivity(intent);
                                }
                            }else{
                                Intent intent = new Intent(context, LoginActivity.class);
                                activity.startActivity(intent);
                            }
                            break;

                        default:
                            break;
                    }

                }
            };
            h.likeSolid.setOnClickListener(listener);
            h.like.setOnClickListener(listener);
            h.describe.setOnClickListener(listener);
            h.comment.setOnClickListener(listener);
            h.morePointRelativeLayout.setOnClickListener(listener);
            h.head_img_RelativeLayout.setOnClickListener(listener);
            h.ptimgName.setOnClickListener(listener);


        }

        return v;
    }

    /**
     * 点击图片放大
     */
    private OnClickListener broswerListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // list.get(0) throws on an empty list, so these listeners depend on at least one row
            // existing, which holds once an image block has been bound.
            BuinessSceneBean bsb = list.get(0);
            if (bsb != null) {
                Intent intent = new Intent(context, ScenePhotoBrowseActivity.class);
                switch (v.getId()) {
                    case R.id.item_addview1_imageview:
                        intent.putExtra("ID", 0);
                        break;
                    case R.id.item_addview3_imageview1:
                        intent.putExtra("ID", 0);
                        break;
                    case R.id.item_addview3_imageview2:
                        intent.putExtra("ID", 1);
                        break;
                    case R.id.item_addview3_imageview3:
                        intent.putExtra("ID", 2);
                        break;
                    case R.id.item_addview5_imageview1:
                        intent.putExtra("ID", 0);
                        break;
                    case R.id.item_addview5_imageview2:
                        intent.putExtra("ID", 1);
                        break;
                    case R.id.item_addview5_imageview3:
                        intent.putExtra("ID", 2);
                        break;
                    case R.id.item_addview5_imageview4:
                        intent.putExtra("ID", 3);
                        break;
                    case R.id.item_addview5_imageview5:
                        intent.putExtra("ID", 4);
                        break;
                    case R.id.item_addview6_imageview1:
                        intent.putExtra("ID", 0);
                        break;
                    case R.id.item_addview6_imageview2:
                        intent.putExtra("ID", 1);
                        break;
                    case R.id.item_addview6_imageview3:
                        intent.putExtra("ID", 2);
                        break;
                    case R.id.item_addview6_imageview4:
                        intent.putExtra("ID", 3);
                        break;
                    case R.id.item_addview6_imageview5:
                        intent.putExtra("ID", 4);
                        break;
                    case R.id.item_addview6_imageview6:
                        intent.putExtra("ID", 5);
                        break;
                }
                intent.putExtra("intentbsb", list.get(0));
                activity.startActivity(intent);
            }
        }
    };

    /**
     * Grid listener for the 2-image layout; the tapped grid position becomes the picture index.
     * The listeners for 4, 7, 8 and 9 images have the same body.
     */
    private OnItemClickListener broswerItemListener2 = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BuinessSceneBean bsb = list.get(0);
            if (bsb != null) {
                Intent intent = new Intent(context, ScenePhotoBrowseActivity.class);
                intent.putExtra("ID", position);
                intent.putExtra("intentbsb", list.get(0));
                activity.startActivity(intent);
            }
        }
    };

    /**
     * Used by the 4-image grid; same behaviour as the 2-image listener.
     */
    private OnItemClickListener broswerItemListener4 = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BuinessSceneBean bsb = list.get(0);
            if (bsb != null) {
                Intent intent = new Intent(context, ScenePhotoBrowseActivity.class);
                intent.putExtra("ID", position);
                intent.putExtra("intentbsb", list.get(0));
                activity.startActivity(intent);
            }
        }
    };
    /**
     * Used by the 7-image grid, which shares its layout and grid adapter with the 8- and 9-image
     * cases.
     */
    private OnItemClickListener broswerItemListener7 = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BuinessSceneBean bsb = list.get(0);
            if (bsb != null) {
                Intent intent = new Intent(context, ScenePhotoBrowseActivity.class);
                intent.putExtra("ID", position);
                intent.putExtra("intentbsb", list.get(0));
                activity.startActivity(intent);
            }
        }
    };
    /**
     * Used by the 8-image grid.
     */
    private OnItemClickListener broswerItemListener8 = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BuinessSceneBean bsb = list.get(0);
            if (bsb != null) {
                Intent intent = new Intent(context, ScenePhotoBrowseActivity.class);
                intent.putExtra("ID", position);
                intent.putExtra("intentbsb", list.get(0));
                activity.startActivity(intent);
            }
        }
    };
    /**
     * Used by the 9-image grid.
     */
    private OnItemClickListener broswerItemListener9 = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BuinessSceneBean bsb = list.get(0);
            if (bsb != null) {
                Intent intent = new Intent(context, ScenePhotoBrowseActivity.class);
                intent.putExtra("ID", position);
                intent.putExtra("intentbsb", list.get(0));
                activity.startActivity(intent);
            }
        }
    };

    // 界面的控件id
    private class Hoderview {
        /**
         * Looks up every child view once per inflated row so that getView can rebind without
         * calling findViewById again; the divider line is hidden once, here, and stays hidden on
         * every rebind.
         */
        public Hoderview(View v) {
            ptimg = (CircleImageView) v.findViewById(R.id.ptimg_item_businessscene); // 头像
            ptimgName = (TextView) v.findViewById(R.id.ptimgName_item_businessscene); // 名称
            ptimgTime = (TextView) v.findViewById(R.id.ptimgTime_item_businessscene); // 时间
            describe = (TextView) v.findViewById(R.id.describe_item_businessscene); // 描述
            like = (TextView) v.findViewById(R.id.like_item_businessscene); // 喜欢
            likeSolid = (TextView) v.findViewById(R.id.likeSolid_item_businessscene); // 喜欢
            comment = (TextView) v.findViewById(R.id.comment_item_businessscene); // 评论

            content_small = (TextView) v.findViewById(R.id.content_small_item_businessscene); // 活动主题名称

            tradingArea = (TextView) v.findViewById(R.id.tradingArea_item_businessscene); // 商圈
            hot = (TextView) v.findViewById(R.id.hot_item_businessscene); // 加精
            item_business_Line = (TextView) v.findViewById(R.id.item_business_Line);
            item_business_Line.setVisibility(View.GONE);
            heEvaluate = (TextView) v.findViewById(R.id.heEvaluate_item_businessscene); // 评价
            morePointRelativeLayout = (RelativeLayout) v.findViewById(R.id.morePointRelativeLayout_item_businessscene);
            bottomImage = (ImageView) v.findViewById(R.id.bottomImage_item_businessscene);
            vip = (ImageView) v.findViewById(R.id.vip_item_businessscene);
            official = (ImageView) v.findViewById(R.id.official_businesscene);

            addviewLinearLayout = (LinearLayout) v.findViewById(R.id.addviewLinearLayout);
            bottomLinearLayout = (LinearLayout) v.findViewById(R.id.bottomLinearLayout_item_business);
            ratingBar = (RatingBar) v.findViewById(R.id.ratingBar_item_businessscene);
            head_img_RelativeLayout = (RelativeLayout) v.findViewById(R.id.head_img_RelativeLayout_businessscene);
            mFlowLayout= (TagFlowLayout) v.findViewById(R.id.item_business_flowlayout);
        }

        private CircleImageView ptimg;// 头像
        private TextView ptimgName;// 名称
        private TextView ptimgTime;// 时间
        private TextView describe;// 描述
        private TextView like, likeSolid;// 喜欢
        private TextView comment;// 评论


        private TextView content_small; //活动主题名称
        private TextView tradingArea;//商圈
        private TextView hot;//加精
        private TextView item_business_Line;
        private TextView heEvaluate;//评价
        private ImageView bottomImage;
        private RelativeLayout morePointRelativeLayout;
        private ImageView vip,official;

        private LinearLayout addviewLinearLayout;
        private LinearLayout bottomLinearLayout;

        private RatingBar ratingBar;

        private RelativeLayout head_img_RelativeLayout;

        private TagFlowLayout mFlowLayout ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.share:
                if (new Util(context).getId().toString()!=null&&!new Util(context).getId().toString().equals("")){

                    // Builds the share intent from the saved row: the first image URL when the
                    // image count is not "0", otherwise an empty string. The body is shortened by
                    // Util.set_cutString, with a fixed fallback text when it is empty. The title
                    // adds a fixed suffix to the author name, and the page URL ends in the scene's
                    // lid.
                    Intent intentmoneyy = new Intent(context, ShareDialog.class);
                    BuinessSceneBean bsb = list.get(pos1);
                    if (bsb.getImagecount() != null && !bsb.getImagecount().equals("0")) {
                        intentmoneyy.putExtra("imageurl", bsb.getLimagesarray().get(0).toString());
                    }else{
                        intentmoneyy.putExtra("imageurl", "");
                    }
                    if (bsb.getBody() != null && !bsb.getBody().toString().equals("")) {
                        intentmoneyy.putExtra("desc", Util.set_cutString(bsb.getBody().toString()));
                    }else{
                        intentmoneyy.putExtra("desc", "EVENTOR-从身边海量信息中为你和朋友精选好去处");
                    }
                    intentmoneyy.putExtra("title", bsb.getUser_name() + "在EVENTOR现场晒了照片");
                    intentmoneyy.putExtra("url", "http://www.scene-host.example/User/index/locale_detail?localeid=" + bsb.getLid().toString());
                    activity.startActivity(intentmoneyy);
                    popDelete.dismiss();


                }else{
                    Intent intent=new Intent(context, LoginActivity.class);
                    activity.startActivity(intent);
                    popDelete.dismiss();
                }

                break;
            case R.id.delete:
                if (new Util(context).getId().toString()!=null&&!new Util(context).getId().toString().equals("")){
                    // The same popup item means delete for the author and report for everyone
                    // else. The author gets the confirm dialog, and the popup stays open until a
                    // dialog button closes it. Others open InformActivity with the saved lid.
                    if (new Util(context).getId().toString().equals(uid)){
                    showIsDelete();
                    }else{
                        Intent intent = new Intent(context, InformActivity.class);
                        intent.putExtra("lid",lid);
                        activity.startActivity(intent);
                        popDelete.dismiss();
                    }
                }else{
                    Intent intent=new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    popDelete.dismiss();
                }
                break;

        }
    }


    //删除现场
    private void deleteScene() {
        // Sends userid and the saved lid as POST body fields. A "code" of "succeed" closes the
        // hosting activity; any other code, a JSON parse error or a network failure shows a toast
        // instead.
        RequestParams params = new RequestParams();
        if (new Util(context).getId().toString() != null && !new Util(context).getId().toString().equals("")) {
            String userId = new Util(context).getId().toString();

            params.addBodyParameter("userid", userId);
            params.addBodyParameter("lid", lid);

            String url = "http://www.scene-host.example:8080/v15/user/deletelocale.do";
            // Requests time out after 30 seconds, 30*1000 milliseconds.
            HttpUtils http = new HttpUtils(30*1000);
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                      @Override
                      public void onStart() {
                          super.onStart();
                      }

                      @Override
                       public void onSuccess(ResponseInfo<String> responseInfo) {
                          try {
                              JSONObject js = new JSONObject(responseInfo.result);

                              if (js.getString("code") != null && js.getString("code").equals("succeed")) {
                                  // A successful delete finishes the whole hosting screen instead
                                  // of removing one row from the list.
                                  activity.finish();
                              }else{
                                  Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                              }
                          }catch (Exception e){
                              Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                              Log.e("tag", "删除评论数据错误");
                          }
                      }

                      @Override
                      public void onFailure(HttpException e, String s) {
                          Toast.makeText(context, "删除失败" + s, Toast.LENGTH_SHORT).show();
                          Log.e("tag", "删除评论数据失败" + s);
                      }
                  }
            );
        }else{
            Intent intent=new Intent(context, LoginActivity.class);
            activity.startActivity(intent);
            popDelete.dismiss();
        }
    }

    //更多，举报
    private void rightDelete(View view) {
        // Builds a fresh popup on every call and anchors it below the tapped view. The true
        // argument makes it focusable, and a background drawable is set so a touch outside can
        // dismiss it.
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_scenedelete, null);
        popDelete = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popDelete.setBackgroundDrawable(new ColorDrawable());
        popDelete.showAsDropDown(view,0,0);
        if (new Util(context).getId().toString()!=null&&!new Util(context).getId().toString().equals("")){
            // The label switches to the report text only when a signed-in viewer is not the
            // author; onClick compares uid again, so the label and the action match.
            if (!new Util(context).getId().toString().equals(uid)){
                TextView text=(TextView) v.findViewById(R.id.delete);
                text.setText("举报");
            }
        }
        delete = (TextView) v.findViewById(R.id.delete);
        delete.setOnClickListener(this);
        share = (TextView) v.findViewById(R.id.share);
        share.setOnClickListener(this);
    }


    private void addView(LinearLayout linearLayout, int count, List<String> strlist){
        // Clears the container first because recycled rows still hold the previous bean's image
        // block. Every case reads strlist.get(i) up to count - 1, so the URL list must hold at
        // least count entries or it throws IndexOutOfBoundsException.
        linearLayout.removeAllViews();
        View v ;
        switch (count){
            case 1:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview1, null);
                ImageView imageView = (ImageView) v.findViewById(R.id.item_addview1_imageview);
                imageView.setOnClickListener(broswerListener);
                DisplayMetrics metric = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                activity.getWindowManager().getDefaultDisplay().getWidth();
                // The single image fills the width and its height is widthPixels minus
                // widthPixels*30/360. On a 720 px screen that is 720 - 60 = 660 px.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,// 控件的宽强制设置
                        (metric.widthPixels - metric.widthPixels * 30 / 360));// 控件的高强制设置
                imageView.setLayoutParams(linearParams);
                bitmapUtils.display(imageView, strlist.get(0));
                linearLayout.addView(v);
                break;
            case 2:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview2, null);
                NoScrollGridView gridView2 = (NoScrollGridView) v.findViewById(R.id.item_addview2_gridview);
                gridView2.setOnItemClickListener(broswerItemListener2);
                // Two and four images both go through BusinessAddView4Adapter; only the inflated
                // layout and the click listener differ.
                BusinessAddView4Adapter businessAddView4Adapter2 = new BusinessAddView4Adapter(context, bitmapUtils, activity, strlist);
                gridView2.setAdapter(businessAddView4Adapter2);
                linearLayout.addView(v);
                break;
            case 3:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview3, null);
                //imageview 0
                ImageView imageView31 = (ImageView) v.findViewById(R.id.item_addview3_imageview1);
                //imageview 1
                ImageView imageView32 = (ImageView) v.findViewById(R.id.item_addview3_imageview2);
                //imageview 2
                ImageView imageView33 = (ImageView) v.findViewById(R.id.item_addview3_imageview3);
                // Sizes are fractions of the same base width, and the first argument picks the
                // parent type: 0 for a RelativeLayout parent, 1 for a LinearLayout parent. The
                // third image also gets a top margin of 5/360 of the screen width.
                setProportion(0,0.6666666666666666,0.6515151515151515, imageView31);
                setProportion(1,0.3181818181818182,0.3181818181818182, imageView32);
                setProportion(1,0.3181818181818182,0.3181818181818182, imageView33, 5, 2);
                bitmapUtils.display(imageView31, strlist.get(0));
                bitmapUtils.display(imageView32, strlist.get(1));
                bitmapUtils.display(imageView33, strlist.get(2));
                imageView31.setOnClickListener(broswerListener);
                imageView32.setOnClickListener(broswerListener);
                imageView33.setOnClickListener(broswerListener);
                linearLayout.addView(v);
                break;
            case 4:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview4, null);
                NoScrollGridView gridView4 = (NoScrollGridView) v.findViewById(R.id.item_addview4_gridview);
                gridView4.setOnItemClickListener(broswerItemListener4);
                BusinessAddView4Adapter businessAddView4Adapter = new BusinessAddView4Adapter(context, bitmapUtils, activity, strlist);
                gridView4.setAdapter(businessAddView4Adapter);
                linearLayout.addView(v);
                break;
            case 5:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview5, null);
                //imageview 0
                ImageView imageView51 = (ImageView) v.findViewById(R.id.item_addview5_imageview1);
                //imageview 1
                ImageView imageView52 = (ImageView) v.findViewById(R.id.item_addview5_imageview2);
                //imageview 2
                ImageView imageView53 = (ImageView) v.findViewById(R.id.item_addview5_imageview3);
                //imageview 3
                ImageView imageView54 = (ImageView) v.findViewById(R.id.item_addview5_imageview4);
                //imageview 4
                ImageView imageView55 = (ImageView) v.findViewById(R.id.item_addview5_imageview5);
                LinearLayout lin512 = (LinearLayout) v.findViewById(R.id.item_addview5_lin512);
                // Sizes the container of the right-hand images and, through the RelativeLayout
                // branch, places it right of imageView51 by id; that rule needs only the id, so it
                // does not matter that imageView51 is sized on the next line.
                setProportion(lin512,0,0.3181818181818182,0.6515151515151515, 6, 1, imageView51);
                setProportion(0,0.6666666666666666,0.6515151515151515, imageView51);
                setProportion(1,0.3181818181818182,0.3181818181818182, imageView52);
                setProportion(1,0.3181818181818182,0.3181818181818182, imageView53, 5, 2);
                // The two lower images in the 5-image layout use a larger fraction, and the second
                // one gets a left margin of 6/360 of the screen width.
                setProportion(1,0.4909090909090909,0.4909090909090909, imageView54);
                setProportion(1,0.4909090909090909,0.4909090909090909, imageView55, 6, 1);
                bitmapUtils.display(imageView51, strlist.get(0));
                bitmapUtils.display(imageView52, strlist.get(1));
                bitmapUtils.display(imageView53, strlist.get(2));
                bitmapUtils.display(imageView54, strlist.get(3));
                bitmapUtils.display(imageView55, strlist.get(4));
                imageView51.setOnClickListener(broswerListener);
                imageView52.setOnClickListener(broswerListener);
                imageView53.setOnClickListener(broswerListener);
                imageView54.setOnClickListener(broswerListener);
                imageView55.setOnClickListener(broswerListener);
                linearLayout.addView(v);
                break;
            case 6:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview6, null);
                //imageview 0
                ImageView imageView61 = (ImageView) v.findViewById(R.id.item_addview6_imageview1);
                //imageview 1
                ImageView imageView62 = (ImageView) v.findViewById(R.id.item_addview6_imageview2);
                //imageview 2
                ImageView imageView63 = (ImageView) v.findViewById(R.id.item_addview6_imageview3);
                //imageview 3
                ImageView imageView64 = (ImageView) v.findViewById(R.id.item_addview6_imageview4);
                //imageview 4
                ImageView imageView65 = (ImageView) v.findViewById(R.id.item_addview6_imageview5);
                //imageview 5
                ImageView imageView66 = (ImageView) v.findViewById(R.id.item_addview6_imageview6);

                // The first image uses RelativeLayout params and the other five use LinearLayout
                // params, matching their parents in the 6-image layout.
                setProportion(0,0.6606060606060606, 0.6606060606060606,imageView61);
                setProportion(1,0.3212121212121212, 0.3212121212121212, imageView62);
                setProportion(1, 0.3212121212121212,0.3212121212121212, imageView63, 6, 2);
                setProportion(1, 0.3212121212121212,0.3212121212121212,imageView64);
                setProportion(1, 0.3212121212121212,0.3212121212121212, imageView65, 6, 1);
                setProportion(1, 0.3212121212121212,0.3212121212121212, imageView66, 6, 1);

                bitmapUtils.display(imageView61, strlist.get(0));
                bitmapUtils.display(imageView62, strlist.get(1));
                bitmapUtils.display(imageView63, strlist.get(2));
                bitmapUtils.display(imageView64, strlist.get(3));
                bitmapUtils.display(imageView65, strlist.get(4));
                bitmapUtils.display(imageView66, strlist.get(5));
                imageView61.setOnClickListener(broswerListener);
                imageView62.setOnClickListener(broswerListener);
                imageView63.setOnClickListener(broswerListener);
                imageView64.setOnClickListener(broswerListener);
                imageView65.setOnClickListener(broswerListener);
                imageView66.setOnClickListener(broswerListener);
                linearLayout.addView(v);
                break;

            case 7:
                // Seven, eight and nine images share one layout and BusinessAddView7Adapter; each
                // count only registers its own listener field.
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview7, null);
                NoScrollGridView gridView7 = (NoScrollGridView) v.findViewById(R.id.item_addview7_gridview);
                gridView7.setOnItemClickListener(broswerItemListener7);
                BusinessAddView7Adapter businessAddView7Adapter = new BusinessAddView7Adapter(context, bitmapUtils, activity, strlist);
                gridView7.setAdapter(businessAddView7Adapter);
                linearLayout.addView(v);
                break;

            case 8:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview7, null);
                NoScrollGridView gridView8 = (NoScrollGridView) v.findViewById(R.id.item_addview7_gridview);
                gridView8.setOnItemClickListener(broswerItemListener8);
                BusinessAddView7Adapter businessAddView8Adapter = new BusinessAddView7Adapter(context, bitmapUtils, activity, strlist);
                gridView8.setAdapter(businessAddView8Adapter);
                linearLayout.addView(v);
                break;

            case 9:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview7, null);
                NoScrollGridView gridView9 = (NoScrollGridView) v.findViewById(R.id.item_addview7_gridview);
                gridView9.setOnItemClickListener(broswerItemListener9);
                BusinessAddView7Adapter businessAddView9Adapter = new BusinessAddView7Adapter(context, bitmapUtils, activity, strlist);
                gridView9.setAdapter(businessAddView9Adapter);
                linearLayout.addView(v);
                break;


        }
    }

    /**
     * Walks up at most 10 ancestors. When the first ListView is found, it returns the hashCode of
     * that ancestor's direct child on the path; it returns -1 when no ListView is reached or a
     * null parent ends the walk.
     */
    private int getChildrenHashCodeOfListView(View view) {
        int tempHashCode = -1;
        View tv = view;
        for (int i = 0; i < 10; i++) {
            View resultView = tv;
            ViewParent vp = tv.getParent();
            if (vp == null) {
                break;
            }
            tv = (View) vp;
            if (tv instanceof ListView) {
                tempHashCode = resultView.hashCode();
                break;
            }
        }
        return tempHashCode;
    }

    /**
     * Every handled message refreshes the progress dialog text and posts message 1 again after 200
     * ms, so one message starts a cycle that repeats every 200 ms.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bbProgressDialog.handlerText();
            super.handleMessage(msg);
            sendEmptyMessageDelayed(1, 200);

        }
    };

    /**
     * 根据控件的父控件是什么控件，决定宽高比例
     * @param s 父控件是否为LinearLayout
     * @param w 控件宽的比例
     * @param h 控件高的比例
     * @param imageView 控件
     * return void
     */
    private void setProportion(int s, double w, double h, ImageView imageView){
        // Base size is widthPixels - widthPixels*30/360, computed in integer math and then
        // multiplied by w and h. On a 1080 px screen the base is 1080 - 90 = 990, and w =
        // 0.3181818181818182 gives 315 px. Only s values 0 and 1 change anything; any other s
        // leaves the view untouched.
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int wpx = (int) ((metric.widthPixels - metric.widthPixels * 30 / 360) * w);
        int hpx = (int) ((metric.widthPixels - metric.widthPixels * 30 / 360) * h);
        LinearLayout.LayoutParams linearParams;
        if (s == 1){
            linearParams = new LinearLayout.LayoutParams(
                    wpx,// 控件的宽强制设置
                    hpx);// 控件的高强制设置
            imageView.setLayoutParams(linearParams);
        }else if (s == 0){
            RelativeLayout.LayoutParams linearParams62 = new RelativeLayout.LayoutParams(
                    wpx,// 控件的宽强制设置
                    hpx);// 控件的高强制设置
            imageView.setLayoutParams(linearParams62);
        }
    }

    /**
     * 根据控件的父控件是什么控件，设置四边距的情况，决定宽高比例以及四边距的比例的比例
     * @param s 父控件是否为LinearLayout
     * @param w 控件宽的比例
     * @param h 控件高的比例
     * @param imageView 控件
     * @param mar 四边距
     * @param flag 是哪个边距
     * return void
     */
    private void setProportion(int s, double w, double h, ImageView imageView, int mar, int flag){
        // Same sizing as the four-argument version plus one margin: flag 1 to 4 picks left, top,
        // right or bottom, and mar is in 1/360 of the screen width, so mar 5 on a 1080 px screen
        // gives 15 px. Any other flag adds no margin.
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int wpx = (int) ((metric.widthPixels - metric.widthPixels * 30 / 360) * w);
        int hpx = (int) ((metric.widthPixels - metric.widthPixels * 30 / 360) * h);
        LinearLayout.LayoutParams linearParams;
        if (s == 1){
            linearParams = new LinearLayout.LayoutParams(
                    wpx,// 控件的宽强制设置
                    hpx);// 控件的高强制设置
            switch (flag){
                case 1:
                    linearParams.leftMargin = (metric.widthPixels) * mar / 360;
                    break;
                case 2:
                    linearParams.topMargin = (metric.widthPixels) * mar / 360;
                    break;
                case 3:
                    linearParams.rightMargin = (metric.widthPixels) * mar / 360;
                    break;
                case 4:
                    linearParams.bottomMargin = (metric.widthPixels) * mar / 360;
                    break;
            }
            imageView.setLayoutParams(linearParams);
        }else if (s == 0){
            RelativeLayout.LayoutParams linearParams62 = new RelativeLayout.LayoutParams(
                    wpx,// 控件的宽强制设置
                    hpx);// 控件的高强制设置
            switch (flag){
                case 1:
                    linearParams62.leftMargin = (metric.widthPixels) * mar / 360;
                    break;
                case 2:
                    linearParams62.topMargin = (metric.widthPixels) * mar / 360;
                    break;
                case 3:
                    linearParams62.rightMargin = (metric.widthPixels) * mar / 360;
                    break;
                case 4:
                    linearParams62.bottomMargin = (metric.widthPixels) * mar / 360;
                    break;
            }
            imageView.setLayoutParams(linearParams62);
        }
    }

    /**
     *
     * @param linearLayout 页面的父控件linearelayout
     * @param s 子控件的父控件是否是LinearLayout
     * @param w 控件宽的比例
     * @param h 控件高的比例
     * @param mar 四边距
     * @param flag 是哪个边距
     * @param imageView 下方的图片
     */
    private void setProportion(LinearLayout linearLayout, int s, double w, double h, int mar, int flag, ImageView imageView){
        // Sizes and sets a margin on linearLayout rather than on the image. In the RelativeLayout
        // branch it also places linearLayout right of imageView, which only works if imageView has
        // an id inside the same RelativeLayout.
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int wpx = (int) ((metric.widthPixels - metric.widthPixels * 30 / 360) * w);
        int hpx = (int) ((metric.widthPixels - metric.widthPixels * 30 / 360) * h);
        LinearLayout.LayoutParams linearParams;
        if (s == 1){
            linearParams = new LinearLayout.LayoutParams(
                    wpx,// 控件的宽强制设置
                    hpx);// 控件的高强制设置
            switch (flag){
                case 1:
                    linearParams.leftMargin = (metric.widthPixels) * mar / 360;
                    break;
                case 2:
                    linearParams.topMargin = (metric.widthPixels) * mar / 360;
                    break;
                case 3:
                    linearParams.rightMargin = (metric.widthPixels) * mar / 360;
                    break;
                case 4:
                    linearParams.bottomMargin = (metric.widthPixels) * mar / 360;
                    break;
            }
            linearLayout.setLayoutParams(linearParams);
        }else if (s == 0){
            RelativeLayout.LayoutParams linearParams62 = new RelativeLayout.LayoutParams(
                    wpx,// 控件的宽强制设置
                    hpx);// 控件的高强制设置
            switch (flag){
                case 1:
                    linearParams62.leftMargin = (metric.widthPixels) * mar / 360;
                    break;
                case 2:
                    linearParams62.topMargin = (metric.widthPixels) * mar / 360;
                    break;
                case 3:
                    linearParams62.rightMargin = (metric.widthPixels) * mar / 360;
                    break;
                case 4:
                    linearParams62.bottomMargin = (metric.widthPixels) * mar / 360;
                    break;
            }
            linearParams62.addRule (RelativeLayout.RIGHT_OF, imageView.getId());
            linearLayout.setLayoutParams(linearParams62);
        }
    }


    /**
     * Gives the image a square size of (widthPixels - widthPixels*36/360) * p; on a 1080 px screen
     * that is 972 * p, so p = 0.5 gives 486 px on each side.
     */
    private void setProportion(LinearLayout linearLayout,double p, ImageView imageView){
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int whpx = (int) ((metric.widthPixels - metric.widthPixels * 36 / 360) * p);
        LinearLayout.LayoutParams linearParams62 = new LinearLayout.LayoutParams(
                whpx,// 控件的宽强制设置
                whpx);// 控件的高强制设置
        imageView.setLayoutParams(linearParams62);
    }
    /**
     * @param lid  现场的lid
     * @param like  未喜欢时显示的text
     * @param likeSolid  已喜欢时显示的text
     * @param position1  列表中的位置
     */
    private void setLikeAddAndCancle(String lid, final TextView like,final TextView likeSolid, final int position1) {

        // Sends userid and lid as POST body fields and the telephony device id as a UUID header,
        // with a 45-second timeout. The same endpoint serves both adding and removing a like, and
        // the reply's count is taken as the new total.
        RequestParams params = new RequestParams();

        if (new Util(context.getApplicationContext()).getId().toString() != null && !new Util(context.getApplicationContext()).getId().toString().equals("")) {
            String userId = new Util(context.getApplicationContext()).getId().toString();

            // TelephonyManager.getDeviceId needs the phone-state permission at runtime; without it
            // the call throws before the request is sent.
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String IMEI = telephonyManager.getDeviceId();

            params.addHeader("UUID", IMEI);
            params.addBodyParameter("userid", userId);
            params.addBodyParameter("lid", lid);
            String url = "http://www.scene-host.example:8080/v15/locale/localethmbup.do";
            HttpUtils http = new HttpUtils(45*1000);
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject js = new JSONObject(responseInfo.result);

                        if (js.getString("code") != null && js.getString("code").equals("succeed")) {

                            // Picks the branch from the shared likeAddCancle flag, not from this
                            // row's bean, so the result shown depends on which row was bound last.
                            if (likeAddCancle) {
                                likeSolid.setVisibility(View.GONE);
                                like.setVisibility(View.VISIBLE);

                                likeAddCancle=false;

                                // Writes the new like state and count back into the bean, so the
                                // rebind triggered by notifyDataSetChanged shows the same values.
                                list.get(position1).setIsthumbup("0");

                                // The count is parsed with Integer.parseInt; a non-numeric count
                                // throws into the catch below after the views have already been
                                // swapped and isthumbup has been rewritten.
                                if (js.getString("count") != null && Integer.parseInt(js.getString("count")) > 0) {
                                    like.setText(js.getString("count"));
                                    list.get(position1).setCount_lThumbUp(js.getString("count"));
                                } else{
                                    like.setText("喜欢");
                                    list.get(position1).setCount_lThumbUp(js.getString("count"));
                                }
                            } else {
                                likeSolid.setVisibility(View.VISIBLE);
                                like.setVisibility(View.GONE);

                                likeAddCancle=true;

                                list.get(position1).setIsthumbup("1");

                                if (js.getString("count") != null && Integer.parseInt(js.getString("count")) > 0) {
                                    likeSolid.setText(js.getString("count"));
                                    list.get(position1).setCount_lThumbUp(js.getString("count"));
                                } else{
                                    likeSolid.setText("喜欢");
                                    list.get(position1).setCount_lThumbUp(js.getString("count"));
                                }
                            }
                            // Rebinding reruns getView for visible rows, which reads isthumbup and
                            // the count back from the beans and resets likeAddCancle.
                            notifyDataSetChanged();
                            ((SceneDetailsActivity)activity).updateLikePerson();

                        }else{
                            Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        // This also catches the ClassCastException thrown when the hosting
                        // activity is not a SceneDetailsActivity, after the bean and the list have
                        // already been updated.
                        Log.e("tag", "现场活动ITEM文件数据错误");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    e.printStackTrace();
                    Log.e("tag", "现场活动ITEM数据失败" + s);
                }
            });

        }else{
            Intent intent=new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
    }
    /**
     * Confirm dialog for deleting your own scene. Both buttons close the popup as well as the
     * dialog, and confirming starts deleteScene with the saved lid. Touches outside the dialog do
     * not dismiss it.
     */
    private void showIsDelete(){
        final Dialog dialog = new Dialog(activity,R.style.SaimanPopupdialog);
        View v = LayoutInflater.from(activity).inflate(R.layout.sceneadapterdelete, null);
        TextView textViewCancle = (TextView) v.findViewById(R.id.buttonId_popupitemb_cancle);
        TextView textViewEnter = (TextView) v.findViewById(R.id.buttonId_popupitemb_enter);
        dialog.setContentView(v);

        textViewCancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popDelete.dismiss();
                dialog.dismiss();
            }
        });
        textViewEnter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popDelete.dismiss();
                // deleteScene is asynchronous, so the dialog closes before the server answers; the
                // result appears later as a toast or as the activity finishing.
                deleteScene();
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }
}
