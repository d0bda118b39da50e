package eventor.hk.com.eventor;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import eventor.hk.com.eventor.activity.Home_Page;
import eventor.hk.com.eventor.activity.LoginActivity;
import eventor.hk.com.eventor.fragment.LoginNumberFragment;
import eventor.hk.com.eventor.utils.Util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens inside Robolectric against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startBackend() {
        backend.Backend.startAndPoint();
    }

    /** Lets the main looper run until the condition holds (replies from the stand-in arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting for " + what, false);
    }

    /** Runs the step with plain http to the stand-in refused, so that only what is sent over https reaches it. */
    public static void overHttpsOnly(Runnable step) {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** The view of the activity's first fragment of the class, once it has one. */
    public static View page(FragmentActivity a, Class<? extends Fragment> c) {
        View[] v = new View[1];
        waitFor(c.getSimpleName(), () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) v[0] = f.getView();
            return v[0] != null;
        });
        return v[0];
    }

    /** Home_Page, back on top after user 1 logged in as a user does: me tab, 我的现场 (which asks for a login), the password form. */
    public static ActivityController<Home_Page> homeAfterLogin() {
        new Util(RuntimeEnvironment.getApplication()).setId("");
        ActivityController<Home_Page> home = Robolectric.buildActivity(Home_Page.class).setup();
        home.get().findViewById(R.id.home_tab_me).performClick();
        home.get().findViewById(R.id.me_xianchang).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        View form = page(login, LoginNumberFragment.class);
        ((TextView) form.findViewById(R.id.userValue)).setText("13800000001");
        ((TextView) form.findViewById(R.id.passValue)).setText("123456");
        form.findViewById(R.id.loginBtn).performClick();
        waitFor("the password login", login::isFinishing);
        return home.pause().resume();
    }

    /** Every shown text under the view, in drawing order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
