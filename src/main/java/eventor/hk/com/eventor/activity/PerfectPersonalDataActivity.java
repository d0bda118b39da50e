/*
 * Lets a user fill in a profile: avatar, nickname, sex, birthday and region. Clicks go through
 * onClick, which opens a picker (popup menu, date picker, or a child activity for nickname or
 * region) or toggles sex locally. Results from the child activities and from the camera, gallery
 * and crop steps all come back through onActivityResult. Avatar, birthday and region are POSTed as
 * soon as they are chosen, each carrying the stored user id; sex is sent only when Save is
 * pressed. Each field shows its check icon once it has a value.
 */
package eventor.hk.com.eventor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.CircleImageView;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.QQPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

import pickerview.popwindow.DatePickerPopWin;

public class PerfectPersonalDataActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 没有任何按键动作时
     */
    public static final int NONE = 0;
    /**
     * 拍照时
     */
    public static final int PHOTOHRAPH = 1;
    /**
     * 缩放时
     */
    public static final int PHOTOZOOM = 2;
    /**
     * 裁剪时
     */
    public static final int PHOTORESOULT = 3;
    /**
     * MIME filter passed with the gallery pick so any image type can be chosen.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";

    @ViewInject(R.id.head_circleimageView)
    private CircleImageView ptimg;// 头像

    @ViewInject(R.id.head_RelativeLayout)
    private RelativeLayout head_RelativeLayout;
    @ViewInject(R.id.head_checkTheNumber)
    private ImageView head_checkTheNumber;// 头像 是否选择

    @ViewInject(R.id.nickname_RelativeLayout)
    private RelativeLayout nickname_RelativeLayout;// 昵称
    @ViewInject(R.id.nickname)
    private TextView nickname;// 昵称内容
    @ViewInject(R.id.nickname_checkTheNumber)
    private ImageView nickname_checkTheNumber;// 昵称 是否选择

    @ViewInject(R.id.boy_LinearLayout)
    private LinearLayout boy_LinearLayout;// 男
    @ViewInject(R.id.girl_LinearLayout)
    private LinearLayout girl_LinearLayout;// 女
    @ViewInject(R.id.girl)
    private TextView girl;
    @ViewInject(R.id.boy)
    private TextView boy;
    @ViewInject(R.id.gril_point)
    private TextView gril_point;
    @ViewInject(R.id.boy_point)
    private TextView boy_point;
    @ViewInject(R.id.sex_checkTheNumber)
    private ImageView sex_checkTheNumber;// 性别 是否选择

    @ViewInject(R.id.birthday_RelativeLayout)
    private RelativeLayout birthday_RelativeLayout;// 生日
    @ViewInject(R.id.birthday)
    private TextView birthday;// 生日
    @ViewInject(R.id.birthday_checkTheNumber)
    private ImageView birthday_checkTheNumber;// 生日 是否选择

    @ViewInject(R.id.district_RelativeLayout)
    private RelativeLayout district_RelativeLayout;// 地区
    @ViewInject(R.id.district)
    private TextView district;// 地区
    @ViewInject(R.id.district_checkTheNumber)
    private ImageView district_checkTheNumber;// 地区 是否选择

    @ViewInject(R.id.bind_phonenumber_skip)
    private TextView bind_phonenumber_skip;// 跳过

    @ViewInject(R.id.save)
    private Button save;// 保存

    public UMShareAPI umShareAPI;

    LinkedTreeMap<String, Object> data;

    /**
     * Built once in refreshBirthday during onCreate and reused by every birthday click.
     */
    private DatePickerPopWin pickerPopWin;

    /**
     * Index 0 opens the camera and index 1 the gallery, matching the cases in the popup listener
     * in onClick.
     */
    String[] otherTitles = new String[] { "相机", "从相册选择" };// 相机、从相册选择

    /**
     * Filled by getDsitrictData with country then province names; being a field, its text stays
     * across calls.
     */
    private StringBuilder sb = new StringBuilder();

    private int version = Build.VERSION.SDK_INT;

    /**
     * -1 means no sex chosen, 0 the girl option and 1 the boy option; Save reads it to decide what
     * to send.
     */
    private int sexFlag = -1;
    /**
     * Read only by showDownloadDialog, where just the exact value "男" preselects the male marker.
     */
    private String sexStr = "";

    /**
     * Region ids from the region activity's result; replaced whole each time a result arrives.
     */
    private ArrayList<String> idList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perfect_personal_data);
        // Fills the @ViewInject fields, so it must follow setContentView and come before init uses
        // them.
        ViewUtils.inject(this);
        // Kept so onActivityResult can hand every result to the share SDK.
        umShareAPI = UMShareAPI.get(PerfectPersonalDataActivity.this);
        idList = new ArrayList<>();

        init();
        refreshBirthday();

    }

    /**
     * Filled fields use gray2 text and unfilled ones gray8; the sex toggles use it to dim the
     * unselected option.
     */
    public void refreshColor(TextView tv, boolean isShow) {
        if (isShow) {
            tv.setTextColor(getApplicationContext().getResources().getColor(
                    R.color.gray2));
        } else {
            tv.setTextColor(getApplicationContext().getResources().getColor(
                    R.color.gray8));
        }
    }

    /**
     * Swaps the dot beside a sex option between a solid circle (selected) and a hollow one
     * (unselected).
     */
    public void refreshShowState(TextView tv, boolean isShow) {
        if (isShow) {
            tv.setBackground(getApplicationContext().getResources().getDrawable(
                    R.drawable.shape_solid_circle_stroke));
        } else {
            tv.setBackground(getApplicationContext().getResources().getDrawable(
                    R.drawable.shape_hollow_circle_stroke));
        }
    }

    /**
     * Routes every tappable row, both sex options, Skip and Save to onClick; nothing responds
     * before this runs.
     */
    private void init() {
        // 注册监听
        head_RelativeLayout.setOnClickListener(this);
        nickname_RelativeLayout.setOnClickListener(this);
        birthday_RelativeLayout.setOnClickListener(this);
        district_RelativeLayout.setOnClickListener(this);
        girl_LinearLayout.setOnClickListener(this);
        boy_LinearLayout.setOnClickListener(this);
        bind_phonenumber_skip.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics session matches this
        // screen's visible time.
        MobclickAgent.onResume(this);
    }

    /**
     * Sends the image to the system crop action. The crop result returns under PHOTORESOULT and is
     * handled in onActivityResult.
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // A 1:1 ratio keeps the avatar square for the circular image view.
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        // With return-data set, the cropped bitmap comes back in the result extras under "data"
        // rather than as a file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);

    }

    /**
     * Loads a full bitmap through the content resolver. Any exception is printed and null is
     * returned, so callers must check for null.
     */
    public Bitmap getBitmapFromUri(Uri uri, Context mContext) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(mContext
                    .getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the share SDK sees every result, whatever branch runs below.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code: the nickname screen answers with 520
        // and a "name" extra, the region screen with 540, "name" and "idList".
        switch (resultCode) {
            case 520:
                nickname.setText(data.getStringExtra("name"));
                refreshColor(nickname, true);
                nickname_checkTheNumber.setVisibility(View.VISIBLE);
                break;
            case 540:
                district.setText(data.getStringExtra("name"));
                refreshColor(district, true);
                district_checkTheNumber.setVisibility(View.VISIBLE);
                idList = data.getStringArrayListExtra("idList");
                if (idList.size() > 0) {
                    // Example: ids [countryId, provinceId] have size 2 and send both with city
                    // "0". Sizes above 2 match no case, so nothing is uploaded.
                    switch (idList.size()) {
                        case 1:
                            // One id means only a country was picked, so province and city go as
                            // "0".
                            uploadDistrict("http://www.service.example:8080/v15"
                                    + "/user/updateuserarea.do", idList.get(0),
                                    "0", "0");
                            break;
                        case 2:
                            uploadDistrict("http://www.service.example:8080/v15"
                                    + "/user/updateuserarea.do", idList.get(0),
                                    idList.get(1), "0");
                            break;
                    }
                }
                break;
            default:
                break;
        }
        // Any result code other than 0 continues into the avatar steps below.
        if (resultCode != NONE) {

            // The camera wrote its picture to temp.jpg at the external storage root (the
            // EXTRA_OUTPUT set in onClick), so the file is read back from there rather than from
            // data.
            if (requestCode == PHOTOHRAPH) {
                // 设置文件保存路径这里放在跟目录下
                File picture = new File(Environment.getExternalStorageDirectory()
                        + "/temp.jpg");

                startPhotoZoom(Uri.fromFile(picture));
            }

            if (data != null) {

                // A gallery pick returns the image's content Uri in data, which is passed straight
                // on to cropping.
                if (requestCode == PHOTOZOOM) {

                    startPhotoZoom(data.getData());
                }

                if (requestCode == PHOTORESOULT) {

                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The cropped bitmap under the "data" extra; a missing bitmap ends the
                        // handling without an upload or a toast.
                        Bitmap photo = extras.getParcelable("data");
                        if (photo == null) {
                            return;
                        }
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                        // Fixed name, so each new avatar overwrites the previous local copy.
                        String fileName = Util.UPLOADIMAGE_DIR1 + "header_thumb" + ".jpg";
                        try {
                            // The bitmap is saved to disk first because the upload sends a File
                            // part, not raw bytes.
                            new Util(getApplicationContext()).saveBitmapToFile(
                                    photo, fileName);
                            RequestParams params = new RequestParams();
                            // Identifies whose avatar this is; read from Util, not from this
                            // screen.
                            params.addBodyParameter("uid", new Util(
                                    getApplicationContext()).getId());
                            params.addBodyParameter("data", new File(fileName));
                            uploadMethod(params, "http://www.service.example"
                                    + "/Mobile/Index/upload_log");
                        } catch (IOException e) {
                            e.printStackTrace();
                            showLongToast("上传失败！");
                        }
                    }
                }
            }
        }
    }

    /**
     * POSTs the chosen region ids. Example: a single id "86" sends coutryid=86, provinceid=0,
     * cityid=0, areaid=0.
     */
    public void uploadDistrict(String url, String coutryid, String provinceid,
                               String cityid) {
        RequestParams params;
        params = new RequestParams();
        params.addBodyParameter("userid",
                new Util(getApplicationContext()).getId());
        params.addBodyParameter("coutryid", coutryid);
        params.addBodyParameter("provinceid", provinceid);
        params.addBodyParameter("cityid", cityid);
        // Area is never chosen on this screen, so it is always sent as "0".
        params.addBodyParameter("areaid", "0");
        // The number passed to HttpUtils is a 45000 ms (45 s) timeout; the same value is used by
        // every request here.
        HttpUtils httpUtils = new HttpUtils(45000);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {

            @Override
            public void onStart() {// 开始时候回调

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) { // 上传过程回调
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // A non-zero success field means the server accepted the region; the check icon
                // was already shown when the result arrived.
                ResultBean rb = JsonUtils(responseInfo.result.toString());
                if (rb.getSuccess() != 0) {
                    district_checkTheNumber.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) { // 上传失败时回调
                // Only network-level failures reach here; a server reply with success 0 shows
                // nothing.
                showLongToast("上传失败！");
            }
        });
    }

    /**
     * Sends the saved avatar file. On success it stores the returned logo path through Util and
     * reloads the avatar from the server using that path.
     */
    public void uploadMethod(RequestParams params, String uploadHost) {
        HttpUtils httpUtils = new HttpUtils(45000);
        httpUtils.send(HttpRequest.HttpMethod.POST, uploadHost, params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onStart() {// 开始时候回调

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) { // 上传过程回调
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // Shown for every HTTP success, before the success flag is checked, so a
                        // rejected upload shows this toast and then the server message.
                        showLongToast("上传成功！");

                        ResultBean rb = JsonUtils(responseInfo.result.toString());
                        if (rb.getSuccess() == 0) {
                            showLongToast(rb.getMsg());
                        } else {
                            // The server's "logo" path is saved first, then read back through
                            // getLogo to build the display URL.
                            new Util(getApplicationContext())
                                    .setLogo(rb.getData().get("logo").toString());
                            // The image is reloaded from the host plus the stored path, not taken
                            // from the local bitmap.
                            bitmapUtils.display(ptimg, "http://www.service.example"
                                    + new Util(getApplicationContext())
                                    .getLogo());
                            head_checkTheNumber.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) { // 上传失败时回调
                        showLongToast("上传失败！");
                    }
                });

    }

    /**
     * Creates the date picker once. Its range runs from 1900 to next year; for example, in 2024
     * that is 1900 to 2025.
     */
    private void refreshBirthday() {
        Calendar calendar = Calendar.getInstance();
        //年月选择器
        pickerPopWin = new DatePickerPopWin(PerfectPersonalDataActivity.this,
                1900, calendar.get(Calendar.YEAR) + 1,
                new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year, int month, int day,
                                                    String dateDesc) {
                        // The text must be set before updatabrthday runs, because that method
                        // reads the birthday from this TextView.
                        birthday.setText(dateDesc);
                        refreshColor(birthday, true);
                        birthday_checkTheNumber.setVisibility(View.VISIBLE);
                        updatabrthday();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each branch either opens a picker, toggles sex locally, or ends the screen; only Save
        // and Skip call finish.
        switch (v.getId()) {
            case R.id.bind_phonenumber_skip:
                // Leaves without any upload; choices already made stay sent.
                finish();
                break;
            case R.id.head_RelativeLayout:
                // Bottom menu whose choices start the camera or the gallery; their results return
                // to onActivityResult under request codes 1 and 2.
                new QQPopupWindow(PerfectPersonalDataActivity.this, otherTitles,
                        new QQPopupWindow.OnMenuClicktListener() {
                            @Override
                            public void onOtherButtonClick(
                                    QQPopupWindow actionSheet,
                                    int index) {
                                switch (index) {
                                    case 0: {
                                        Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The camera writes to this file instead of returning a
                                        // bitmap; onActivityResult builds the same path to find
                                        // it.
                                        intent.putExtra(
                                                MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(Environment
                                                        .getExternalStorageDirectory(),
                                                        "temp.jpg")));
                                        startActivityForResult(intent,
                                                PHOTOHRAPH);
                                        break;
                                    }
                                    case 1: {
                                        // A null Uri here is replaced by setDataAndType, which
                                        // points the pick at external images.
                                        Intent intent1 = new Intent(
                                                Intent.ACTION_PICK, null);
                                        intent1.setDataAndType(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                IMAGE_UNSPECIFIED);
                                        startActivityForResult(intent1,
                                                PHOTOZOOM);
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onDismiss(
                                    QQPopupWindow actionSheet,
                                    boolean isCancel) {
                            }
                        }, R.style.PopupWindowStyleIOS7).show();
                break;
            case R.id.nickname_RelativeLayout:
                intent = new Intent(getApplicationContext(),
                        NicknameActivity.class);
                intent.putExtra("type", 2);
                // The request code is 2, but the reply is recognised in onActivityResult by its
                // result code 520.
                startActivityForResult(intent, 2);
                break;
            case R.id.girl_LinearLayout:
                // The guard makes a repeat tap on the already selected option do nothing; only
                // local state changes, and nothing is sent until Save.
                if(sexFlag != 0){
                    refreshColor(girl, true);
                    refreshShowState(gril_point, true);
                    refreshColor(boy, false);
                    refreshShowState(boy_point, false);
                    sexFlag = 0;
                    sex_checkTheNumber.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.boy_LinearLayout:
                if(sexFlag != 1){
                    refreshColor(girl, false);
                    refreshShowState(gril_point, false);
                    refreshColor(boy, true);
                    refreshShowState(boy_point, true);
                    sexFlag = 1;
                    sex_checkTheNumber.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.birthday_RelativeLayout:
                pickerPopWin.showPopWin(PerfectPersonalDataActivity.this);
                break;
            case R.id.district_RelativeLayout:
                intent = new Intent(this,
                        NationalityActivity.class);
                // As with the nickname, the reply is recognised by result code 540, not by request
                // code 10.
                startActivityForResult(intent, 10);
                break;
            case R.id.save:
                // Passes if any field left its placeholder. Example: only a birthday picked gives
                // sexFlag -1 but a changed birthday text, so it passes and sends no sex.
                if(sexFlag != -1 || !nickname.getText().toString().equals("昵称") || !birthday.getText().toString().equals("生日")
                        || !district.getText().toString().equals("你常活跃在")){
                    // With sexFlag at -1 no case matches, so no sex request is made.
                    switch (sexFlag){
                        case 0:
                            setSex("女");
                            break;
                        case 1:
                            setSex("男");
                            break;
                    }
                    // Finishes right away; the sex request from setSex carries on in the
                    // background.
                    finish();
                }else{
                    showShortToast("您还没有填写资料");
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Builds a gender dialog: the marker starts on male only if sexStr is "男", and each option
     * dismisses the dialog and sends its value through setSex.
     */
    private void showDownloadDialog() {

        final Dialog dialog = new Dialog(this, R.style.SaimanPopupdialog);
        View view = LayoutInflater.from(this).inflate(R.layout.page_gender, null);

        RelativeLayout layoutman = (RelativeLayout) view
                .findViewById(R.id.select_male);
        RelativeLayout layoutwoman = (RelativeLayout) view
                .findViewById(R.id.select_female);

        ImageView femaleImg = (ImageView) view
                .findViewById(R.id.female_img);
        ImageView maleImg = (ImageView) view
                .findViewById(R.id.male_img);

        dialog.setContentView(view);

        if (sexStr.equals("男")) {
            maleImg.setVisibility(View.VISIBLE);
            femaleImg.setVisibility(View.GONE);
        } else {
            maleImg.setVisibility(View.GONE);
            femaleImg.setVisibility(View.VISIBLE);
        }

        layoutman.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setSex("男");

            }
        });
        layoutwoman.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSex("女");
                dialog.dismiss();
            }
        });
        // The user must pick an option to close the dialog by touch, since tapping outside does
        // not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * POSTs the birthday. A progress dialog covers the request and is dismissed on both success
     * and failure.
     */
    private void updatabrthday() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
        // Read from the TextView, so this must run after the picker callback has set the text.
        params.addBodyParameter("birthday", birthday.getText().toString());
        HttpUtils httpUtils = new HttpUtils(45000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example" + "/Mobile/Index/set_birthday", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showD("正在提交...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissD();
                ResultBean rb = JsonUtils(responseInfo.result);
                // Success 0 is the server's rejection; its message is shown, and any other value
                // is silent.
                if (rb.getSuccess() == 0) {
                    showShortToast(rb.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failure only closes the progress dialog; the user sees no message.
                dismissD();
            }
        });
    }


    /**
     * Sends the sex text with the user id. It uses the same progress-dialog and success-0 handling
     * as updatabrthday.
     */
    private void setSex(String sex1) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
        params.addBodyParameter("sex", sex1);
        HttpUtils httpUtils = new HttpUtils(45000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example" + "/Mobile/Index/reset_sex", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showD("正在提交...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissD();
                ResultBean rb = JsonUtils(responseInfo.result);
                if (rb.getSuccess() == 0) {
                    showShortToast(rb.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissD();
            }
        });
    }

    /**
     * Fetches the user's stored region with a GET request. On a "succeed" code it shows the first
     * entry's country and province names in the district row.
     */
    private void getDsitrictData() {
        RequestParams params = new RequestParams();
        // The Random object's string form is added as a "random" parameter; both parameters are in
        // the query string, so the params object carries nothing.
        String url = "http://www.service.example:8080/v15" + "/user/userarea.do?userid=" + new Util(getApplicationContext()).getId() + "&random=" + new Random().toString();
        HttpUtils httpUtils = new HttpUtils(45000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject js = new JSONObject(responseInfo.result);
                    // Any missing key throws, and the catch below only logs it, so the row is left
                    // unchanged.
                    if (js.getString("code") != null && js.getString("code").equals("succeed")) {
                        if (js.getJSONArray("data") != null && js.getJSONArray("data").length() > 0) {
                            // Only the first region entry is used, even when the server returns
                            // more.
                            JSONObject js1 = js.getJSONArray("data").getJSONObject(0);
                            sb.append(js1.getString("coutryname"));
                            sb.append(js1.getString("provincename"));
                            district.setText(sb.toString());
                        }
                    }
                } catch (Exception e) {
                    // Parse or key errors are only logged; the district row keeps its previous
                    // text.
                    Log.e("tag", "用户地区数据错误");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("tag", "用户地区数据失败");
            }
        });
    }

}
