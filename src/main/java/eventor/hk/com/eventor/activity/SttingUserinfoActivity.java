/*
 * Shows the signed-in user's profile and sends each edit to the server. On every resume it posts
 * the user id to my_information, fills the labels and stores flags and state that later clicks
 * read. Each row's tap opens another screen, a picker, a dialog or a social-login authorization,
 * and results come back through onActivityResult or listener callbacks. The avatar goes camera or
 * gallery, then crop, then a file, then an upload. The district comes back from another screen
 * with result code 540 and is saved optimistically. The type field links onClick to
 * umAuthListener, which binds the authorized account on the server.
 */
package eventor.hk.com.eventor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CircleImageView;
import eventor.hk.com.eventor.widget.QQPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import pickerview.popwindow.DatePickerPopWin;

/**
 * Acts as its own click handler: initView registers this for every tappable row and the back icon,
 * and onClick dispatches on the view id.
 */
public class SttingUserinfoActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ptimg) private CircleImageView ptimg;
    @ViewInject(R.id.nickname) private TextView nickname;
    @ViewInject(R.id.birthday) private TextView birthday;
    @ViewInject(R.id.isVip) private TextView isViptxt;
    @ViewInject(R.id.district) private TextView district;
    private CharSequence districtBeforeChange;    // 保存失败时恢复的地区
    @ViewInject(R.id.back_id) private ImageView back_id;
    @ViewInject(R.id.sex) private TextView sex;
    @ViewInject(R.id.emll) private TextView emll;
    @ViewInject(R.id.phoneValue) private TextView phoneValue;
    @ViewInject(R.id.isPass) private TextView isPass;
    @ViewInject(R.id.interest) private TextView interest;
    @ViewInject(R.id.qq) private TextView qq;
    @ViewInject(R.id.wx) private TextView wx;
    @ViewInject(R.id.weibo) private TextView weibo;
    @ViewInject(R.id.toSetpass) private RelativeLayout toSetpass;
    @ViewInject(R.id.replacePTLayout) private RelativeLayout replacePTLayout;
    @ViewInject(R.id.vipLayout) private RelativeLayout vipLayout;
    @ViewInject(R.id.goInterest) private RelativeLayout goInterest;
    @ViewInject(R.id.goqq) private RelativeLayout goqq;
    @ViewInject(R.id.gowx) private RelativeLayout gowx;
    @ViewInject(R.id.goweibo) private RelativeLayout goweibo;
    @ViewInject(R.id.isvipimg) private ImageView isvipimg;
    @ViewInject(R.id.goUpdataNickName) private RelativeLayout goUpdataNickName;
    @ViewInject(R.id.goSetEmail) private RelativeLayout goSetEmail;
    @ViewInject(R.id.goBirthDay) private RelativeLayout goBirthDay;
    @ViewInject(R.id.goUpdataSex) private RelativeLayout goUpdataSex;
    @ViewInject(R.id.gonationalty) RelativeLayout nationalty;
    /**
     * Holds the gender text from the server. It decides which tick the gender dialog shows, and it
     * is replaced only after reset_sex succeeds.
     */
    private String sexStr;
    /**
     * Raw profile map from the last successful my_information reply. Every key read in refreshData
     * is followed by toString, so the reply must carry each of them.
     */
    LinkedTreeMap<String,Object> data;
    /**
     * Static, so the value outlives this screen. A value of 0 sends the password row to
     * FirstSetPassActivity; any other value sends it to UpdataPassActivity.
     */
    public static int ISsettingpass;
    public UMShareAPI umShareAPI;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Compared with resultCode in onActivityResult. Its value 0 equals Activity.RESULT_CANCELED,
     * so a cancelled camera, gallery or crop screen ends the photo flow there.
     */
    public static final int NONE = 0;
    /**
     * Binding flags read from the profile, where 0 means not bound. onClick starts authorization
     * only when the flag is 0, and a successful bind sets it to 1, so a bound account's row then
     * ignores taps.
     */
    private  int is_wx =0;
    private  int is_weibo =0;
    private  int is_qq =0;
    /**
     * Set in onClick just before doOauthVerify and read by umAuthListener once authorization
     * completes. It is sent as the server's "type" parameter and also decides which key is taken
     * from the returned map.
     */
    private String type = "";
    private String third_key = "";
    private DatePickerPopWin pickerPopWin;
    /**
     * Order matches the index switch in onClick: index 0 opens the camera and index 1 the gallery.
     */
    String[] otherTitles =new String [] {"相机" , "从相册选择"};
    /**
     * Raw email from the profile. While it is empty the email row opens UpdataAllActivity; once it
     * is set the row ignores taps.
     */
    private String emallStr="";
    /**
     * Verification state from the "vip" key: 0 pending, 1 verified, 2 rejected, 4 not applied, as
     * the labels in refreshData show. onClick picks the VipActivity page by the same values, and
     * any other value does nothing. It stays 0 until the profile loads.
     */
    private  int isVip = 0;
    /**
     * Builds the district label as the country name followed by the province name in
     * getDsitrictData.
     */
    private StringBuilder sb = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_setting_userinfo);
        // Must run after setContentView and before any @ViewInject field is used; until then those
        // views are null.
        ViewUtils.inject(this);
        // Kept so onActivityResult can forward results to the social SDK and onClick can start
        // authorization.
        umShareAPI = UMShareAPI.get(this);
        idList = new ArrayList<String>();
        // The district is fetched once here, unlike the rest of the profile, which reloads on
        // every onResume.
        getDsitrictData();

    }

    /**
     * Shows the placeholder "未填写" for an empty value and the value itself otherwise. data must be
     * non-null because equals is called on it.
     */
    public void showdata(TextView txt,String data){
        if(data.equals("")){
            txt.setText("未填写");
        }else {
            txt.setText(data);
        }
    }

    /**
     * Runs on every onResume, so the same listeners are set again and refreshData reloads the
     * profile each time the screen returns to the front.
     */
    private void initView() {
        toSetpass.setOnClickListener(this);
        replacePTLayout.setOnClickListener(this);
        goInterest.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        goUpdataNickName.setOnClickListener(this);
        goSetEmail.setOnClickListener(this);
        goBirthDay.setOnClickListener(this);
        goUpdataSex.setOnClickListener(this);
        nationalty.setOnClickListener(this);
        gowx.setOnClickListener(this);
        goqq.setOnClickListener(this);
        goweibo.setOnClickListener(this);
        back_id.setOnClickListener(this);
        refreshData();

    }
    /**
     * Posts uid to my_information and fills the labels from the reply, then builds the birthday
     * picker. The progress dialog opened in onResume is closed in both onSuccess and onFailure. On
     * failure the labels keep whatever they showed before.
     */
    private void refreshData(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid",new Util(getApplicationContext()).getId());
        HttpUtils utils = new HttpUtils(45000);
        utils.send(POST, "https://www.app.example/Mobile/Index/my_information", params,new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultBean rb = JsonUtils(responseInfo.result);
                dismissP();
                // A success value of 0 marks a server-side error: the server's message is shown
                // and no field or label changes.
                if(rb.getSuccess()==0){
                    showLongToast(rb.getMsg());
                }else {

                    data = rb.getData();
                    sexStr = data.get("sex").toString();
                    // Parsing through Double accepts both "1" and "1.0" and then truncates. For
                    // example "4.0" becomes 4 and shows "未认证". A value such as 3 matches no case
                    // and leaves the label and icon as they were.
                    isVip = (int) Double.parseDouble(data.get("vip").toString());
                    switch (isVip){
                        case 0:
                            isViptxt.setText("审核中");
                            isvipimg.setImageResource(R.mipmap.vip_userinfo_no);
                            // ARGB literal for fully opaque yellow, used only for the pending
                            // state; the other states use the txtc colour resource.
                            isViptxt.setTextColor(0xFFFFD100);
                            break;
                        case 1:
                            isViptxt.setText("已认证");
                            isvipimg.setImageResource(R.mipmap.vip_userinfo_yes);
                            isViptxt.setTextColor(getResources().getColor(R.color.txtc));
                            break;
                        case 2:
                            isViptxt.setText("认证未通过");
                            isvipimg.setImageResource(R.mipmap.vip_userinfo_no);
                            isViptxt.setTextColor(getResources().getColor(R.color.txtc));
                            break;
                        case 4:
                            isViptxt.setText("未认证");
                            isvipimg.setImageResource(R.mipmap.vip_userinfo_no);
                            isViptxt.setTextColor(getResources().getColor(R.color.txtc));
                            break;

                    }
                    showdata(nickname,data.get("other_name").toString());
                    // Set directly rather than through showdata, so an empty birthday shows empty
                    // text instead of "未填写".
                    birthday.setText(data.get("birthday").toString());
                    showdata(sex,data.get("sex").toString());
                    showdata(emll,data.get("email").toString());
                    // Stored raw, without the placeholder, because onClick tests it for emptiness.
                    emallStr =data.get("email").toString();
                    showdata(phoneValue,data.get("phone").toString());
                    ISsettingpass = (int) Double.parseDouble(data.get("is_pass").toString());
                    // The server returns a path, which is joined to the host. An empty path falls
                    // back to the bundled default icon.
                    if(!data.get("logo").toString().equals("")) {
                        bitmapUtils.display(ptimg, "http://www.app.example" + data.get("logo").toString());
                    }else {
                        ptimg.setImageResource(R.mipmap.user_default_ico);
                    }

                    is_qq  = (int)Double.parseDouble(data.get("is_qq").toString());
                    is_weibo = (int)Double.parseDouble(data.get("is_weibo").toString());
                    is_wx = (int)Double.parseDouble(data.get("is_wx").toString());
                    // Re-parses is_pass just like ISsettingpass above: 0 shows "未设置" and any other
                    // number shows "已设置".
                    if(Double.parseDouble(data.get("is_pass").toString())==0){
                        isPass.setText("未设置");
                    }else{
                        isPass.setText("已设置");
                    }
                    // Any nonzero interest value counts as set, e.g. "3.0" shows "已设置".
                    if(Double.parseDouble(data.get("interest").toString())==0){
                        interest.setText("未设置");
                    }else{
                        interest.setText("已设置");
                    }
                    if(is_qq ==0){
                        qq.setText("未绑定");
                    }else{
                        qq.setText("已绑定");
                    }
                    if(is_wx ==0){
                        wx.setText("未绑定");
                    }else {
                        wx.setText("已绑定");
                    }
                    if(is_weibo==0){
                        weibo.setText("未绑定");
                    }else {
                        weibo.setText("已绑定");
                    }


                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissP();
            }
        });

        Calendar calendar = Calendar.getInstance();
        // The picker spans 1900 to next year, taken from the current date each time refreshData
        // runs, and is rebuilt on every resume.
        pickerPopWin = new DatePickerPopWin(this, 1900, calendar.get(Calendar.YEAR)+1,
                new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year,  int month, int day, String dateDesc) {

                        // updatabrthday reads the date back from this label, so the label must be
                        // set before the call.
                        birthday.setText(dateDesc);
                        updatabrthday();
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        // The progress dialog opened here is closed by refreshData's callbacks, which initView
        // reaches.
        showP("数据加载中...","个人资料");
        initView();
    }

    /**
     * Starts the system crop screen on the image at uri and asks for a square 300x300 result.
     * return-data true makes it come back inline as a Bitmap in the "data" extra, and
     * onActivityResult handles it under PHOTORESOULT.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 输出是X方向的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// 输出X方向的像素
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * Region ids from the district screen, country first and then province, replaced by each
     * result with code 540.
     */
    private ArrayList<String> idList;
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the social SDK receives the results of its authorization screens
        // whatever the branches below do.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
        // This switch keys on resultCode, not requestCode, so the district page is recognised by
        // returning 540 itself.
        switch (resultCode)
        {
            case 540:			//用户地区选择页回传
                // Saved before the label changes so uploadDistrict can put it back if the server
                // rejects the update or the request fails.
                districtBeforeChange = district.getText();
                district.setText(data.getStringExtra("name"));
                idList = data.getStringArrayListExtra("idList");
                // A list [a, b] sends coutryid=a, provinceid=b, cityid="0". A single entry sends
                // "0" for province as well. Any other size sends nothing, while the label already
                // shows the new name.
                if(idList.size()>0){
                    switch (idList.size()){
                        case 1:
                            uploadDistrict("http://www.app.example:8080/v15/user/updateuserarea.do",idList.get(0),"0","0");
                            break;
                        case 2:
                            uploadDistrict("http://www.app.example:8080/v15/user/updateuserarea.do",idList.get(0),idList.get(1),"0");
                            break;
                    }
                }
                break;
        }

       // Everything below handles the photo flow, and a cancelled screen stops here.
       if (resultCode == NONE) {
            return;
        }
        // Checked before the null test on data because the camera writes to the temp.jpg given in
        // EXTRA_OUTPUT and may return no Intent. The crop is started on that file instead.
        if (requestCode == PHOTOHRAPH) {
            // 设置文件保存路径这里放在跟目录下
            File picture = new File(Environment.getExternalStorageDirectory()
                    + "/temp.jpg");
            startPhotoZoom(Uri.fromFile(picture));
        }

        if (data == null)
            return;
        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM) {
            // The gallery returns the chosen image's content URI, which goes straight to the crop
            // screen.
            startPhotoZoom(data.getData());
        }
        // 处理结果
        if (requestCode == PHOTORESOULT) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The inline Bitmap that the crop screen placed in the extras because return-data
                // was true.
                Bitmap photo = extras.getParcelable("data");
                if (photo == null)
                    return;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 65, stream);
                // The cropped bitmap is written under this fixed name in Util.UPLOADIMAGE_DIR1,
                // overwriting any earlier one. That file is sent as the multipart part "data"
                // together with uid.
                String fileName = Util.UPLOADIMAGE_DIR1+"header_thumb.jpg";
                try {
                    new Util(getApplicationContext()).saveBitmapToFile(photo,fileName);
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("uid",new Util(getApplicationContext()).getId());
                    params.addBodyParameter("data",new File(fileName));
                    uploadMethod(params,"http://www.app.example/Mobile/Index/upload_log");
                } catch (IOException e) {
                    e.printStackTrace();
                    showLongToast("上传失败！");
                }

            }
        }
    }


    /**
     * Posts the chosen region as country, province and city ids, with areaid fixed to "0". The
     * caller has already changed the label, so districtBeforeChange is restored when the server
     * returns success 0 or the request fails. A successful save shows nothing.
     */
    public void uploadDistrict(String url,String coutryid,String provinceid,String cityid){
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid",new Util(getApplicationContext()).getId());
        params.addBodyParameter("coutryid",coutryid);
        params.addBodyParameter("provinceid",provinceid);
        params.addBodyParameter("cityid",cityid);
        params.addBodyParameter("areaid","0");
        HttpUtils utils = new HttpUtils(45000);
        utils.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The callback is typed Object, so the body is taken through toString before
                // parsing.
                ResultBean rb = JsonUtils(responseInfo.result.toString());
                if (rb.getSuccess()==0){
                    district.setText(districtBeforeChange);
                    showLongToast(rb.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                district.setText(districtBeforeChange);
                showLongToast("上传失败！");
            }
        });
    }
    /**
     * Posts the multipart params to uploadHost. On success it stores the returned logo path with
     * Util.setLogo and reloads the avatar from the host plus that stored path. A rejection shows
     * the server's message and keeps the old picture.
     */
    public void uploadMethod(RequestParams params, String uploadHost){
        HttpUtils utils = new HttpUtils(45000);
        utils.send(HttpRequest.HttpMethod.POST,uploadHost,params,new RequestCallBack<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                ResultBean rb = JsonUtils(responseInfo.result.toString());
                if (rb.getSuccess() == 0) {
                    showLongToast(rb.getMsg());
                } else {
                    showLongToast("上传成功！");
                    new Util(getApplicationContext()).setLogo(rb.getData().get("logo").toString());
                    bitmapUtils.display(ptimg, "http://www.app.example" + new Util(getApplicationContext()).getLogo());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showLongToast("上传失败！");
            }
        });
    }

    /**
     * Runs after the social SDK finishes authorization for the platform chosen in onClick. It
     * takes openid from the returned map for weixin and uid for weibo and qq, then posts it with
     * type and uid to third_login. On success the label and flag for that type change, and any
     * type other than qq or weixin is treated as weibo.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if(type.equals("weibo")){
                third_key =data.get("uid");
            }else if(type.equals("weixin")){
                third_key =data.get("openid");
            }else{
                third_key =data.get("uid");
            }
            RequestParams params = new RequestParams();
            params.addBodyParameter("type",type);
            params.addBodyParameter("third_key",third_key);
            params.addBodyParameter("uid",new Util(getApplicationContext()).getId());
            HttpUtils utils = new HttpUtils(45000);
            utils.send(POST,"https://www.app.example/Mobile/Index/third_login",params,new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The binding dialog opened here is closed in both onSuccess and onFailure.
                    showD("正在绑定中...");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismissD();
                    ResultBean rb = JsonUtils(responseInfo.result);
                    if(rb.getSuccess()==0){
                        showShortToast(rb.getMsg());
                    }else {
                        showLongToast("绑定成功！");
                            if(type.equals("qq")){
                                is_qq=1;
                                qq.setText("已绑定");
                            }else if(type.equals("weixin")){
                                wx.setText("已绑定");
                                is_wx=1;
                            }else {
                                weibo.setText("已绑定");
                                is_weibo=1;
                            }
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showShortToast(s);
                    dismissD();
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText( getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText( getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_id:
                finish();
                break;
            case R.id.replacePTLayout:
                // Action sheet built from otherTitles. Both choices start a screen for result, and
                // both come back to onActivityResult.
                new QQPopupWindow(this, otherTitles, new QQPopupWindow.OnMenuClicktListener() {
                    @Override
                    public void onOtherButtonClick(QQPopupWindow actionSheet, int index) {
                        switch (index) {
                            case 0:
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                // 指定调用相机拍照后照片的储存路径
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(), "temp.jpg")));
                                // The EXTRA_OUTPUT path above is the same temp.jpg that
                                // onActivityResult reads for PHOTOHRAPH, so the two must stay in
                                // step.
                                startActivityForResult(intent, PHOTOHRAPH);
                                break;
                            case 1:
                                Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                                startActivityForResult(intent1, PHOTOZOOM);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onDismiss(QQPopupWindow actionSheet, boolean isCancel) {
                    }
                }, R.style.PopupWindowStyleIOS7).show();

                break;
            case R.id.vipLayout:
                // Each verification state opens VipActivity on a different page, with the user id
                // added as the uid query.
                switch (isVip){
                    case 0:
                        Intent intent3 = new Intent(getApplicationContext(), VipActivity.class);
                        intent3.putExtra("url","http://www.app.example/user/vip/join_ok?uid="+ new Util(getApplicationContext()).getId());
                        startActivity(intent3);
                        break;
                    case 1:
                        Intent intent = new Intent(getApplicationContext(), VipActivity.class);
                        intent.putExtra("url","http://www.app.example/user/vip/vips?uid="+ new Util(getApplicationContext()).getId());
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent1 = new Intent(getApplicationContext(), VipActivity.class);
                        intent1.putExtra("url","http://www.app.example/user/vip/viperror?uid="+ new Util(getApplicationContext()).getId());
                        startActivity(intent1);
                        break;
                    case 4:
                        Intent intent2 = new Intent(getApplicationContext(), VipActivity.class);
                        intent2.putExtra("url","http://www.app.example/user/vip/entervip?uid="+ new Util(getApplicationContext()).getId());
                        startActivity(intent2);
                        break;
                    default:
                        break;

                }
                break;
            case R.id.goUpdataNickName:
                Intent intent1 = new Intent(getApplicationContext(),NicknameActivity.class);
                intent1.putExtra("type",2);
                startActivity(intent1);
                break;
            case R.id.goBirthDay:
                // Built in refreshData, which runs from onResume before the screen takes taps.
                pickerPopWin.showPopWin(this);
                break;
            case R.id.goUpdataSex:
                showDownloadDialog();
                break;
            case R.id.goInterest:
                Intent intent11 = new Intent(getApplicationContext(),InterestActivity.class);
                startActivity(intent11);
                break;
            case R.id.gonationalty:
                Intent intent2 = new Intent(this, NationalityActivity.class);
                // Started with request code 10. The district result is recognised in
                // onActivityResult by result code 540, not by this request code.
                startActivityForResult(intent2, 10);
                break;
            case R.id.goSetEmail:
                    if (emallStr.equals("")) {
                        Intent intent3 = new Intent(getApplicationContext(), UpdataAllActivity.class);
                        intent3.putExtra("type", 3);
                        startActivity(intent3);
                    }

                break;
            case R.id.toSetpass:
                if(ISsettingpass==0){
                    Intent intent = new Intent(getApplicationContext(), FirstSetPassActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent3 = new Intent(getApplicationContext(), UpdataPassActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.gowx:
                // type must be set before doOauthVerify, since umAuthListener reads it when the
                // callback arrives.
                if(is_wx==0) {
                    SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                     type = "weixin";
                    umShareAPI.doOauthVerify(this, platform, umAuthListener);
                }

                break;
            case R.id.goqq:
                if (is_qq == 0) {
                    SHARE_MEDIA platform = SHARE_MEDIA.QQ;
                    type = "qq";
                    umShareAPI.doOauthVerify(this, platform, umAuthListener);
                }

                break;
            case R.id.goweibo:
                if (is_weibo == 0) {
                    SHARE_MEDIA platform = SHARE_MEDIA.SINA;
                    type = "weibo";
                    umShareAPI.doOauthVerify(this, platform, umAuthListener);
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
     * Shows the gender chooser. The tick follows sexStr, and any value other than "男", including
     * empty, ticks female. Tapping either option closes the dialog and calls setSex. Outside
     * touches do not close it, so only a choice or the back key does.
     */
    private void showDownloadDialog() {
        final Dialog dialog = new Dialog(this,
                R.style.SaimanPopupdialog);
        View view = LayoutInflater.from(this).inflate(
                R.layout.page_gender, null);
        RelativeLayout layoutman = (RelativeLayout) view.findViewById(R.id.select_male);
        RelativeLayout layoutwoman = (RelativeLayout) view.findViewById(R.id.select_female);
        final ImageView femaleImg = (ImageView) view.findViewById(R.id.female_img);
        final ImageView maleImg = (ImageView) view.findViewById(R.id.male_img);
        dialog.setContentView(view);
        if("男".equals(sexStr)){
            maleImg.setVisibility(View.VISIBLE);
            femaleImg.setVisibility(View.GONE);
        }else{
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
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Posts the birthday label's text. If the server rejects it or the request fails, the label
     * keeps the picked date and only a toast reports the problem.
     */
    private void updatabrthday(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
        params.addBodyParameter("birthday", birthday.getText().toString());
        HttpUtils utils = new HttpUtils(45000);
        utils.send(POST, "http://www.app.example/Mobile/Index/set_birthday", params, new RequestCallBack<String>() {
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
                } else {
                    showShortToast("提交成功！");

                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissD();
                showShortToast("提交失败，请检查网络！");
            }
        });
    }

    /**
     * sex1 is final so the callback can use it. The label and sexStr change only after the server
     * accepts the value.
     */
    private void setSex(final String sex1){
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
        params.addBodyParameter("sex", sex1);
        HttpUtils utils = new HttpUtils(45000);
        utils.send(POST, "http://www.app.example/Mobile/Index/reset_sex", params, new RequestCallBack<String>() {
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
                } else {
                    sex.setText(sex1);
                    sexStr = sex1;
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissD();
                showShortToast("提交失败，请检查网络！");
            }
        });

    }

    /**
     * Sends a GET with the user id in the query. When the reply's code is "succeed" and its data
     * array is not empty, the country and province names of the first entry go into sb and onto
     * the label. Parse errors and network failures are only logged, and the label stays as it was.
     */
    private void getDsitrictData() {
        RequestParams params = new RequestParams();
        String url = "http://www.app.example:8080/v15/user/userarea.do?userid="+new Util(getApplicationContext()).getId()+"&random="+new Random().toString();
        HttpUtils utils = new HttpUtils(45000);
        utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject js = new JSONObject(responseInfo.result);
                    // JSONObject.getString and getJSONArray throw JSONException for a missing key
                    // rather than returning null, so such replies end in the catch below.
                    if (js.getString("code") != null && js.getString("code").equals("succeed")) {
                        if ((js.getJSONArray("data") != null && js.getJSONArray("data").length() > 0)) {
                            JSONObject js1 = js.getJSONArray("data").getJSONObject(0);
                            sb.append(js1.getString("coutryname"));
                            sb.append(js1.getString("provincename"));
                            district.setText(sb.toString());
                        }
                    }
                } catch (Exception e) {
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
