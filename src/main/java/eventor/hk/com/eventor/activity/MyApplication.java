/*
 * Process-wide holder filled in onCreate: a main-looper Handler behind runOnUIThread, one Volley
 * queue, a list of activities to close and a key-to-Handler map. The static getters return null
 * until onCreate has run. The three Handler setters all write the same map under the caller's key,
 * while each getter reads one fixed key. A caller must register under that key, e.g.
 * homeMeFragment, for the getter to find it.
 */
package eventor.hk.com.eventor.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：保存打开的页面、Volley 请求队列和页面之间传递消息的 Handler
 */
public class MyApplication extends Application {
    /**
     * Activities put here are finished by ShuAct, which then empties the list.
     */
    public static List<Activity> pool = new ArrayList<Activity>();
    private static MyApplication instance;
    private static RequestQueue queues;
    private static Handler mainHandler;
    private Map<String, Handler> handlers = new HashMap<String, Handler>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        queues = Volley.newRequestQueue(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static RequestQueue getHttpQueues() {
        return queues;
    }

    public static void runOnUIThread(Runnable r) {
        mainHandler.post(r);
    }

    /** 下单或支付完成后关闭购买流程中打开的页面，主页（任务的第一个页面）除外 */
    public static void ShuAct() {
        for (Activity a : pool) {
            // isTaskRoot keeps the task's first activity open while every other pooled one is
            // finished.
            if (!a.isTaskRoot()) {
                a.finish();
            }
        }
        // The list is cleared after the loop, because removing entries during the for-each would
        // throw ConcurrentModificationException.
        pool.clear();
    }

    public void setHomeMeFragmentHandler(String key, Handler handler) {
        handlers.put(key, handler);
    }

    public Handler getHomeMeFragmentHandler() {
        return handlers.get("homeMeFragment");
    }

    public void setListHandler0(String key, Handler handler) {
        handlers.put(key, handler);
    }

    public Handler getapplyListHandler0() {
        return handlers.get("businessActivityFragment");
    }

    public void setListHandler1(String key, Handler handler) {
        handlers.put(key, handler);
    }

    public Handler getapplyListHandler1() {
        return handlers.get("businessSceneFragment");
    }
}
