/*
 * Robolectric tests that drive the me tab, the settings screen, the profile editor and their child
 * screens end to end, then check both the widgets and the rows in Store. Each test logs a user in
 * through login, which snapshots that user's row on first use so restoreUsers can write it back
 * after the test. Screens are chained by reading the intent the last tap started and building the
 * next activity from it with start, so each test asserts the real navigation. Replies that arrive
 * later are awaited through waitFor with a condition, and activity results are forwarded to the
 * caller by hand with receiveResult.
 */
package eventor.hk.com.eventor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import backend.Store;
import cn.jpush.android.api.JPushInterface;
import eventor.hk.com.eventor.activity.About_usActivity;
import eventor.hk.com.eventor.activity.AccountBinding;
import eventor.hk.com.eventor.activity.AccountSecurity;
import eventor.hk.com.eventor.activity.FeedBackActivity;
import eventor.hk.com.eventor.activity.Home_Page;
import eventor.hk.com.eventor.activity.InterestActivity;
import eventor.hk.com.eventor.activity.MysettingActivity;
import eventor.hk.com.eventor.activity.NationalityActivity;
import eventor.hk.com.eventor.activity.NicknameActivity;
import eventor.hk.com.eventor.activity.PerfectPersonalDataActivity;
import eventor.hk.com.eventor.activity.SttingUserinfoActivity;
import eventor.hk.com.eventor.activity.UpdataAllActivity;
import eventor.hk.com.eventor.activity.UpdataPassActivity;
import eventor.hk.com.eventor.utils.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {
    /**
     * Keyed by user id, holding a shallow copy of that user's row as it was before this test first
     * logged in. JUnit builds a new instance per test, so the map never carries over between
     * tests.
     */
    private final Map<String, Map<String, Object>> saved = new HashMap<String, Map<String, Object>>();

    private Map<String, Object> user(String uid) {
        return Store.find("users", "id", uid);
    }

    private void login(String uid) {
        // Stores the id through Util and clears the static islogin flag before any screen is
        // built, so screens built afterwards see this user.
        new Util(RuntimeEnvironment.getApplication()).setId(uid);
        Util.islogin = false;
        // Only the first login of a uid is snapshotted, so logging the same user in twice still
        // restores the state from before the test.
        if (!saved.containsKey(uid)) saved.put(uid, new HashMap<String, Object>(user(uid)));
    }

    @After
    public void restoreUsers() {
        for (String uid : saved.keySet()) {
            // putAll writes back every snapshotted key into the live row. Region rows are dropped
            // by uid because the region tests add them.
            user(uid).putAll(saved.get(uid));
            Store.delete("user_areas", "uid", uid);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen the last tap started, opened with the intent the app built. */
    private static <T extends Activity> ActivityController<T> start(Class<T> c) {
        // Read from the application shadow, so a start made by any activity is seen. A tap that
        // started nothing yields null here and fails on getComponent.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        // setup runs the whole create-to-resume cycle with the app's own intent, so the extras the
        // caller put in reach the new screen.
        return Robolectric.buildActivity(c, i).setup();
    }

    private static <T extends Activity> T opened(Class<T> c) {
        return start(c).get();
    }

    /** Home_Page, me tab, then the row with the given id. */
    private <T extends Activity> ActivityController<T> fromMeTab(String uid, int row, Class<T> c) {
        login(uid);
        final Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        home.findViewById(R.id.home_tab_me).performClick();
        // The row views of the me tab may not exist right after the tab click, so the test waits
        // for findViewById to find the row before tapping it.
        waitFor("the me tab", () -> home.findViewById(row) != null);
        home.findViewById(row).performClick();
        return start(c);
    }

    /** Settings from the me tab, once its my_information reply (the extras of the security row) has come. */
    private MysettingActivity settings(String uid) {
        final MysettingActivity s = fromMeTab(uid, R.id.me_setup, MysettingActivity.class).get();
        // Each check taps the security row and consumes the intent it started. The extras only
        // carry an email once the my_information reply has been handled, so a non-null email marks
        // the reply as come.
        waitFor("my_information", () -> {
            s.findViewById(R.id.me_setanquan).performClick();
            Intent opened = shadowOf(s).getNextStartedActivity();
            return opened != null && opened.getStringExtra("email") != null;
        });
        return s;
    }

    private ActivityController<SttingUserinfoActivity> profile(String uid) {
        ActivityController<SttingUserinfoActivity> c = fromMeTab(uid, R.id.meframgt_guanzhu, SttingUserinfoActivity.class);
        // Waits until the shown phone equals the phone in the user's row, which means the profile
        // fields have been filled from the reply.
        waitFor("my_information", () -> text(c.get(), R.id.phoneValue).equals(user(uid).get("phone")));
        return c;
    }

    private static View child(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            // Depth-first: a nested group is replaced by the match found inside it, or null, so
            // the first matching TextView in layout order wins. A CheckBox is a TextView, so it
            // can be found by its label.
            View t = v instanceof ViewGroup ? child((ViewGroup) v, text) : v;
            if (t instanceof TextView && ((TextView) t).getText().toString().equals(text)) return t;
        }
        return null;
    }

    private static ViewGroup popup() {
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static ArrayList<String> rows(ListView lv) {
        ArrayList<String> l = new ArrayList<String>();
        // An adapter that is still null gives an empty list instead of failing. Items are cast to
        // String, so this only fits adapters of plain strings.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) l.add((String) lv.getAdapter().getItem(i));
        return l;
    }

    private static void pick(ListView lv, String name) {
        waitFor(name, () -> rows(lv).contains(name));
        // The view argument is null and the id is 0; only the position taken from rows selects the
        // item.
        lv.performItemClick(null, rows(lv).indexOf(name), 0);
    }

    @Test
    public void settingsPushCacheAboutShare() throws Exception {
        // A 4096-byte file in the cache dir makes sure the shown cache size is above zero before
        // clearing.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        FileOutputStream out = new FileOutputStream(junk);
        out.write(new byte[4096]);
        out.close();
        MysettingActivity s = fromMeTab("1", R.id.me_setup, MysettingActivity.class).get();
        Util util = new Util(s);
        // The row toggles push: the first tap stops it and stores "1", and the second restarts it
        // and stores an empty value.
        s.findViewById(R.id.releaseInfo).performClick();
        assertTrue(JPushInterface.isPushStopped(s));
        assertEquals("1", util.getIsPush());
        s.findViewById(R.id.releaseInfo).performClick();
        assertFalse(JPushInterface.isPushStopped(s));
        assertEquals("", new Util(s).getIsPush());

        String before = text(s, R.id.cache);
        // The label must be digits and dots followed by KB, and not the value an empty cache
        // shows.
        assertTrue(before, before.matches("[0-9.]+KB") && !before.equals("0.0KB"));
        s.findViewById(R.id.remove_cache).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Clearing only happens after the confirm button in the dialog, which must delete the
        // seeded file and reset the label.
        d.findViewById(R.id.me_seting_grid_quding).performClick();
        assertFalse(junk.exists());
        assertEquals("清除成功！", toast());
        assertEquals("0.0KB", text(s, R.id.cache));

        s.findViewById(R.id.about_us).performClick();
        assertEquals("关于我们", text(opened(About_usActivity.class), R.id.title));
        s.findViewById(R.id.me_seting_grid).performClick();
        // The share row starts a screen by class name and passes the page address as the url
        // extra.
        Intent share = shadowOf(s).getNextStartedActivity();
        assertEquals("eventor.hk.com.eventor.activity.ShareDialog", share.getComponent().getClassName());
        assertEquals("http://www.app-host.example/User/", share.getStringExtra("url"));
    }

    @Test
    public void profileNicknameEmailPassword() {
        ActivityController<SttingUserinfoActivity> c = profile("2");
        SttingUserinfoActivity p = c.get();
        assertEquals("丽丽", text(p, R.id.nickname));
        assertEquals("未填写", text(p, R.id.emll));
        p.findViewById(R.id.goUpdataNickName).performClick();
        NicknameActivity n = opened(NicknameActivity.class);
        type(n, R.id.edit, "小丽");
        n.findViewById(R.id.submit).performClick();
        // The edit screens finish once the server call returns, so isFinishing marks the reply as
        // handled.
        waitFor("reset_other_name", n::isFinishing);
        p.findViewById(R.id.goSetEmail).performClick();
        UpdataAllActivity e = opened(UpdataAllActivity.class);
        assertEquals("绑定邮箱", text(e, R.id.title));
        type(e, R.id.edit, "li@mail.example");
        e.findViewById(R.id.submit).performClick();
        waitFor("set_email", e::isFinishing);
        p.findViewById(R.id.toSetpass).performClick();
        UpdataPassActivity w = opened(UpdataPassActivity.class);
        type(w, R.id.oldPass, "abc12345");
        type(w, R.id.newPass, "newpass99");
        type(w, R.id.newPass2, "newpass99");
        w.findViewById(R.id.submit).performClick();
        waitFor("reset_password", w::isFinishing);
        assertEquals("密码修改成功！", toast());
        assertEquals("newpass99", user("2").get("password"));
        // The test expects the new nickname and email to show only after a pause and resume cycle
        // of the profile screen.
        c.pause().resume();
        waitFor("the new profile", () -> text(p, R.id.nickname).equals("小丽"));
        assertEquals("li@mail.example", text(p, R.id.emll));
    }

    @Test
    public void profileSexBirthdayAvatar() {
        SttingUserinfoActivity p = profile("2").get();
        p.findViewById(R.id.goUpdataSex).performClick();
        // Sex is chosen in a dialog; the label and the user row both change once reset_sex has
        // replied.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_male).performClick();
        waitFor("reset_sex", () -> text(p, R.id.sex).equals("男"));
        assertEquals("男", user("2").get("sex"));

        p.findViewById(R.id.goBirthDay).performClick();
        // The popup's button is found by its text, since the popup content is built in code and
        // searched with child.
        child(popup(), "确定").performClick();
        // %tF formats today as year-month-day with zero padding, which is the form both the label
        // and the stored birthday are checked in.
        String today = String.format("%tF", new Date());
        assertEquals(today, text(p, R.id.birthday));
        waitFor("set_birthday", () -> today.equals(user("2").get("birthday")));

        p.findViewById(R.id.replacePTLayout).performClick();
        child(popup(), "从相册选择").performClick();
        Intent gallery = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery result is a content URI, after which the screen must start a crop intent for
        // a result.
        shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 300 by 300 bitmap in the data extra plays the part of the cropped image; the upload is
        // done when the logo differs from the snapshot.
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        waitFor("upload_log", () -> !user("2").get("logo").equals(saved.get("2").get("logo")));
        assertEquals(user("2").get("logo"), new Util(p).getLogo());
    }

    @Test
    public void regionChinaProvinceCity() {
        SttingUserinfoActivity p = profile("2").get();
        p.findViewById(R.id.gonationalty).performClick();
        NationalityActivity n = opened(NationalityActivity.class);
        n.findViewById(R.id.inland).performClick();
        ListView lv = (ListView) n.findViewById(R.id.country_listview);
        // The first pick in the inland list must repopulate the same ListView with districts,
        // which is why pick waits again for the second name.
        pick(lv, "北京");
        pick(lv, "朝阳区");
        assertTrue(n.isFinishing());
        // The test expects result code 540 and the province and district joined without a
        // separator, as in the name extra.
        assertEquals(540, shadowOf(n).getResultCode());
        assertEquals("北京朝阳区", shadowOf(n).getResultIntent().getStringExtra("name"));
        // Robolectric does not pass the result back between the two built activities, so it is
        // handed to the profile screen by hand.
        shadowOf(p).receiveResult(n.getIntent(), 540, shadowOf(n).getResultIntent());
        assertEquals("北京朝阳区", text(p, R.id.district));
        waitFor("updateuserarea", () -> "朝阳区".equals(user("2").get("city")));
        assertEquals("北京", user("2").get("province"));
    }

    @Test
    public void interestsChosenAndSaved() {
        SttingUserinfoActivity p = profile("1").get();
        assertEquals("已设置", text(p, R.id.interest));
        p.findViewById(R.id.goInterest).performClick();
        InterestActivity i = opened(InterestActivity.class);
        ViewGroup wrap = (ViewGroup) i.findViewById(R.id.view_wordwrap);
        // The box count equals the number of interest rows only once interest_list has replied and
        // every item has been added.
        waitFor("interest_list", () -> wrap.getChildCount() == Store.rows("interests").size());
        List<String> on = new ArrayList<String>();
        for (int k = 0; k < wrap.getChildCount(); k++) {
            CheckBox b = (CheckBox) wrap.getChildAt(k).findViewById(R.id.checkbox);
            if (b.isChecked()) on.add(b.getText().toString());
        }
        // User 1 starts with these two boxes checked, in layout order.
        assertEquals(Arrays.asList("音乐", "美食"), on);
        // Clicking the found CheckBox toggles it, so the first label is unchecked and the second
        // checked before saving.
        child(wrap, "音乐").performClick();
        child(wrap, "运动").performClick();
        i.findViewById(R.id.submit).performClick();
        waitFor("save_interest", i::isFinishing);
        // The stored value expected after saving is the interest ids joined by a plus sign.
        assertEquals("3+4", user("1").get("interest"));
    }

    @Test
    public void accountSecurityAndBinding() {
        synchronized (Store.class) { // the stand-in holds my_information: a tap before it has come opens nothing
            MysettingActivity early = fromMeTab("1", R.id.me_setup, MysettingActivity.class).get();
            early.findViewById(R.id.me_setanquan).performClick();
            // A null next intent means the tap started no screen.
            assertNull(shadowOf(early).getNextStartedActivity());
        }
        MysettingActivity s = settings("1");
        s.findViewById(R.id.me_setanquan).performClick();
        AccountSecurity a = opened(AccountSecurity.class);
        assertEquals("已绑定", text(a, R.id.me_uppassword_zhuangtai));
        assertEquals("已设置", text(a, R.id.nickname));
        s.findViewById(R.id.me_setbinding).performClick();
        AccountBinding b = opened(AccountBinding.class);
        assertEquals("已绑定", text(b, R.id.qq));
        assertEquals("未绑定", text(b, R.id.wx));
        b.findViewById(R.id.el_weixin).performClick();
        // The binding label only changes after the third_login reply, and the user row then holds
        // the weixin value.
        waitFor("third_login", () -> text(b, R.id.wx).equals("已绑定"));
        assertEquals("stub_weixin_10001", user("1").get("weixin"));
    }

    @Test
    public void feedbackSent() {
        MysettingActivity s = fromMeTab("1", R.id.me_setup, MysettingActivity.class).get();
        s.findViewById(R.id.feedBack).performClick();
        FeedBackActivity f = opened(FeedBackActivity.class);
        // The phone field is filled from the user's data after the screen opens, so it is awaited
        // rather than read at once.
        waitFor("the phone", () -> text(f, R.id.phone_edit).equals("13800000001"));
        type(f, R.id.feedback_edit, "太短了");
        f.findViewById(R.id.submit).performClick();
        // The text is three characters, under the ten the screen requires, so it is refused
        // locally with a toast and nothing is sent.
        assertEquals("文字不能少于10个！", toast());
        type(f, R.id.feedback_edit, "希望多推荐一些周末的亲子活动");
        f.findViewById(R.id.submit).performClick();
        waitFor("submit_suggest", f::isFinishing);
        List<Map<String, Object>> all = Store.rows("suggestions");
        // The new suggestion is taken to be the last row of the table, carrying the text, the
        // phone as username and the uid.
        Map<String, Object> last = all.get(all.size() - 1);
        assertEquals("希望多推荐一些周末的亲子活动", last.get("suggest"));
        assertEquals("13800000001", last.get("username"));
        assertEquals("1", last.get("uid"));
    }

    @Test
    public void emailBoundFromAccountSecurity() {
        MysettingActivity s = settings("2");
        s.findViewById(R.id.me_setanquan).performClick();
        AccountSecurity a = opened(AccountSecurity.class);
        assertEquals("未绑定", text(a, R.id.me_uppassword_zhuangtai));
        a.findViewById(R.id.re_youxiang).performClick();
        UpdataAllActivity e = opened(UpdataAllActivity.class);
        type(e, R.id.edit, "not-an-email");
        e.findViewById(R.id.submit).performClick();
        // The bad address is refused with a toast; the test waits for it instead of reading it at
        // once.
        waitFor("the refusal", () -> "邮箱格式不正确".equals(toast()));
        type(e, R.id.edit, "li@mail.example");
        e.findViewById(R.id.submit).performClick();
        waitFor("set_email", e::isFinishing);
        // The result of the email screen is forwarded by hand so the security screen can update
        // its status label.
        shadowOf(a).receiveResult(e.getIntent(), shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals("已绑定", text(a, R.id.me_uppassword_zhuangtai));
        assertEquals("li@mail.example", user("2").get("email"));
    }

    @Test
    public void passwordAndNicknameRules() {
        login("2");
        // Built directly rather than through navigation, since these checks only need the
        // logged-in id.
        UpdataPassActivity w = Robolectric.buildActivity(UpdataPassActivity.class).setup().get();
        type(w, R.id.oldPass, "abc12345");
        type(w, R.id.newPass, "short");
        type(w, R.id.newPass2, "short");
        w.findViewById(R.id.submit).performClick();
        // Five characters fail the eight-character minimum before the passwords are compared.
        assertEquals("密码不能少于8个字符！", toast());
        // The two new fields now differ, so the mismatch toast is expected.
        type(w, R.id.newPass2, "newpass98");
        type(w, R.id.newPass, "newpass99");
        w.findViewById(R.id.submit).performClick();
        assertEquals("你两次密码输入不一致！", toast());
        type(w, R.id.oldPass, "wrongpass");
        type(w, R.id.newPass2, "newpass99");
        w.findViewById(R.id.submit).performClick();
        // With matching new passwords the request goes out, and the wrong old password is refused
        // by the reply, so the toast is awaited and the stored password stays unchanged.
        waitFor("the refusal", () -> "旧密码错误".equals(toast()));
        assertEquals("abc12345", user("2").get("password"));
        // With type 2 and an empty field the screen refuses locally; with type 1 a name is sent
        // and lands in true_name.
        NicknameActivity n = Robolectric.buildActivity(NicknameActivity.class, new Intent().putExtra("type", 2)).setup().get();
        n.findViewById(R.id.submit).performClick();
        assertEquals("输入内容不能为空", toast());
        NicknameActivity name = Robolectric.buildActivity(NicknameActivity.class, new Intent().putExtra("type", 1)).setup().get();
        type(name, R.id.edit, "王丽");
        name.findViewById(R.id.submit).performClick();
        waitFor("the true name", () -> "王丽".equals(user("2").get("true_name")));
    }

    @Test
    public void perfectDataSexAndForeignRegion() {
        login("3");
        PerfectPersonalDataActivity d = Robolectric.buildActivity(PerfectPersonalDataActivity.class).setup().get();
        d.findViewById(R.id.save).performClick();
        // Saving with nothing chosen is refused with a toast and the screen stays open.
        assertEquals("您还没有填写资料", toast());
        d.findViewById(R.id.boy_LinearLayout).performClick();
        d.findViewById(R.id.district_RelativeLayout).performClick();
        NationalityActivity n = opened(NationalityActivity.class);
        n.findViewById(R.id.other_countries).performClick();
        // A foreign country needs only one pick, after which the region screen finishes with its
        // result.
        pick((ListView) n.findViewById(R.id.country_listview), "日本");
        shadowOf(d).receiveResult(n.getIntent(), 540, shadowOf(n).getResultIntent());
        assertEquals("日本", text(d, R.id.district));
        waitFor("updateuserarea", () -> "日本".equals(user("3").get("country")));
        d.findViewById(R.id.save).performClick();
        // Save finishes the screen at once, while the sex update is awaited in the user row
        // afterwards.
        assertTrue(d.isFinishing());
        waitFor("reset_sex", () -> "男".equals(user("3").get("sex")));
    }
}
