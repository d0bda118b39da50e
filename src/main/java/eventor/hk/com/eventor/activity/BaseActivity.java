/*
 * Shared base for the app's activities. It locks the screen to portrait and sets up an image
 * loader and two progress dialogs, each paired with a Handler that refreshes its text. It also
 * registers the activity in MyApplication.pool. Subclasses use its helpers to show and hide those
 * dialogs, show toasts, and parse JSON responses into ResultBean or ResultArrayBean with Gson. It
 * also routes activity results that carry a fragment index in the request code to that fragment,
 * and then down through its child fragments.
 */
package eventor.hk.com.eventor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.client.HttpRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.ResultArrayBean;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.widget.BBProgressDialog;
import eventor.hk.com.eventor.widget.ProgressLoadDialog;

import java.util.List;

public class BaseActivity extends FragmentActivity{
    private static final String TAG = "BaseActivity";
    public Context context;
    public static final int PAGE_SIZE = 10;
    public static final HttpRequest.HttpMethod POST = HttpRequest.HttpMethod.POST;
    public NormalImageLoader bitmapUtils;
    public BBProgressDialog bbProgressDialog;
    /**
     * Once a message reaches this handler, it updates the dialog text and posts itself again 200
     * ms later. The loop keeps running until onDestroy clears the queue.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            bbProgressDialog.handlerText();
            sendEmptyMessageDelayed(1, 200);
        }
    };

    public ProgressLoadDialog progressLoadDialog;
    /**
     * Same self-repeating 200 ms loop as above, driving the text of progressLoadDialog instead.
     */
    private Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressLoadDialog.handlerText();
            sendEmptyMessageDelayed(1, 200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏

        // Kept as a public field so that subclasses and their inner classes, such as list
        // adapters, can inflate layouts and reach resources.
        context=this;
        bitmapUtils=new NormalImageLoader(R.mipmap.loading_img,this);
        // The dialogs are created here, so every show or dismiss helper below needs onCreate to
        // have run first.
        bbProgressDialog =new BBProgressDialog(this,handler);
        progressLoadDialog=new ProgressLoadDialog(this,handler2,this);
        MyApplication.pool.add(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing both queues stops the repeating dialog updates from posting onto a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        handler2.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * showD and dismissD drive the BBProgressDialog, while showP and dismissP drive the
     * ProgressLoadDialog, which also takes a title.
     */
    public void showD(String loading) {
        bbProgressDialog.showProgress(loading);
    }

    public void dismissD() {
        bbProgressDialog.dismissProgress();
    }

    public void showP(String loading,String title) {
        progressLoadDialog.setShowMessage(loading, title);
        progressLoadDialog.showProgress();
    }

    public void dismissP() {
        progressLoadDialog.dismissProgress();
    }

    public void onBackClick(View v){
        finish();
    }

    //--------------弹出提示---------------
    /** 展示提示*/
    public void showLongToast(String str){
        Toast.makeText(this,str, Toast.LENGTH_LONG).show();
    }
    public void showShortToast(String str){
        Toast.makeText(this,str, Toast.LENGTH_SHORT).show();
    }

    //--------------解析json---------------
    public ResultBean JsonUtils(String resultString) {
        Gson gson=new Gson();
        ResultBean jb=gson.fromJson(resultString, ResultBean.class);
        return jb;
    }
    public ResultArrayBean JsonArrayUtil(String resultString) {
        Gson gson=new Gson();
        ResultArrayBean jb=gson.fromJson(resultString, ResultArrayBean.class);
        return jb;
    }

    /**
     * Fragment中调用startActivityForResult，会调用FragmentActivity中的startActivityForResult方法。onActivityResult不在Fragment中调用，而是跳转到FragmentActivity.onActivityResult调用。
     */
    @SuppressWarnings("unused")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager fm = getSupportFragmentManager();
        // The upper 16 bits of the request code hold the fragment's index plus one, so 0x20005
        // gives index 2, then 1 after the decrement.
        int index = requestCode >> 16;
        if (index != 0) {
            index--;
            // Bounds check against the manager's fragment list. An index that no longer fits is
            // logged and dropped.
            if (fm.getFragments() == null || index < 0
                    || index >= fm.getFragments().size()) {
                Log.w(TAG,
                        "Activity result fragment index out of range: 0x"
                                + Integer.toHexString(requestCode));
                return;
            }
            Fragment frag = fm.getFragments().get(index);
            if (frag == null) {
                Log.w(TAG,
                        "Activity result no fragment exists for index: 0x"
                                + Integer.toHexString(requestCode));
            } else {
                handleResult(frag, requestCode, resultCode, data);
            }
            return;
        }
    }

    /**
     * Fragment中调用startActivityForResult，会调用FragmentActivity中的startActivityForResult方法。onActivityResult不在Fragment中调用，而是跳转到FragmentActivity.onActivityResult调用。
     *这里需要父Fragment再调用子Fragment的onActivityResult
     * @param frag
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void handleResult(Fragment frag, int requestCode, int resultCode,
                              Intent data) {

        // The mask restores the fragment's own request code, so 0x20005 reaches the fragment as 5.
        // The recursion below passes the unmasked code down, and each level masks it again.
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);
        // Recurses through the child fragments, skipping null slots, so nested fragments also
        // receive the result.
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null)
                    handleResult(f, requestCode, resultCode, data);
            }
        }
    }

}
