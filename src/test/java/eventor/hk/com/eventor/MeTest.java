/*
 * Checks the me tab of Home_Page, the message and reminder screens, and the pages they open,
 * against backend Store tables that the tests read directly. Each test sets the logged-in uid
 * through login, opens a screen, and waits for the text or rows it shows. It then compares them
 * with Store queries such as follow counts, unread counts by classify, and message rows before and
 * after a delete. Navigation is checked by the class name of the next started Intent, and screens
 * reached that way are built from that Intent so its extras carry over.
 */
package eventor.hk.com.eventor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Store;
import eventor.hk.com.eventor.activity.Home_Page;
import eventor.hk.com.eventor.activity.MSGActivity;
import eventor.hk.com.eventor.activity.MeMyActivity;
import eventor.hk.com.eventor.activity.Me_fragmentNews;
import eventor.hk.com.eventor.activity.UserInfoActivity;
import eventor.hk.com.eventor.utils.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTestBase {
    /**
     * Prefix joined with simple screen names to compare with Intent component class names.
     */
    private static final String A = "eventor.hk.com.eventor.activity.";

    /**
     * Writes the uid through a Util bound to the test application and resets islogin at the same
     * time; an empty uid stands for being logged out.
     */
    private static void login(String uid) {
        new Util(RuntimeEnvironment.getApplication()).setId(uid);
        Util.islogin = false;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when nothing was started; each call removes the Intent it returns, so each tap
     * must be checked before the next one.
     */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The message rows shown in a MyNews / Myxianchang list. */
    private static List<View> rows(View page) {
        // Only children that hold right_RelativeLayout are counted, which skips headers and
        // footers; getChildCount covers only laid-out children, so the expected counts require
        // every row to be on screen.
        ListView lv = ((PullToRefreshListView) page.findViewById(R.id.pl)).getRefreshableView();
        List<View> l = new ArrayList<View>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View r = lv.getChildAt(i).findViewById(R.id.right_RelativeLayout);
            if (r != null) l.add(r);
        }
        return l;
    }

    /**
     * Counts a uid's messages whose isread is the string "0", limited to one classify unless
     * classify is null; the string comparison means a non-string 0 would not count.
     */
    private static int unread(String uid, String classify) {
        int n = 0;
        for (Map<String, Object> m : Store.where("v15_messages", "uid", uid)) {
            if ((classify == null || classify.equals(m.get("classify"))) && "0".equals(m.get("isread"))) n++;
        }
        return n;
    }

    @Test
    public void meTabShowsProfileCarouselCountersAndOpensMyScreens() {
        login("1");
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        home.findViewById(R.id.home_tab_me).performClick();
        waitFor("the profile", () -> text(home, R.id.me_name).equals("小明"));
        // Follows counts rows where user 1 is uid, and fans counts rows where user 1 is byuid.
        assertEquals(String.valueOf(Store.where("follows", "uid", "1").size()), text(home, R.id.me_myfollow));
        assertEquals(String.valueOf(Store.where("follows", "byuid", "1").size()), text(home, R.id.me_fans));
        assertEquals(String.valueOf(unread("1", null)), text(home, R.id.me_message));
        assertEquals("通过", text(home, R.id.renzhengid));
        // The carousel's ViewPager is the first child of the imagecycleview container.
        ViewPager cycle = (ViewPager) ((ViewGroup) home.findViewById(R.id.imagecycleview_me)).getChildAt(0);
        waitFor("the carousel", () -> cycle.getAdapter() != null && cycle.getChildCount() > 0);

        // rows and screens are paired by index, so both must keep the same order; the follow row
        // and the fans counter both lead to MyFollw.
        int[] rows = {R.id.mymessage, R.id.me_activity, R.id.mefragment_translate, R.id.merela_collection, R.id.me_upon,
                R.id.me_setup, R.id.me_xianchang, R.id.me_myfollow_linearlayout, R.id.me_fans, R.id.meframgt_guanzhu, R.id.me_vip};
        String[] screens = {"Me_fragmentNews", "MeMyActivity", "OrderListActivity", "MeColletion", "MeCoupon",
                "MysettingActivity", "PersonalMyActivity", "MyFollw", "MyFollw", "SttingUserinfoActivity", "VipActivity"};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertEquals(A + screens[i], next(home));
        }
    }

    @Test
    public void myScenesNeedALoginThatTheTabSeesOnReturn() {
        login("");
        // The controller is kept so the same page can be paused and resumed after the login
        // changes.
        org.robolectric.android.controller.ActivityController<Home_Page> c = Robolectric.buildActivity(Home_Page.class).setup();
        Home_Page home = c.get();
        home.findViewById(R.id.home_tab_me).performClick();
        home.findViewById(R.id.me_xianchang).performClick();
        assertEquals(A + "LoginActivity", next(home));
        login("1");
        // Pause then resume stands in for returning from the login screen; the next tap must reach
        // PersonalMyActivity, so the tab is expected to see the new login on resume.
        c.pause().resume();
        home.findViewById(R.id.me_xianchang).performClick();
        assertEquals(A + "PersonalMyActivity", next(home));
    }

    @Test
    public void myTasksPageLoadsTheTaskPageOfTheUser() {
        login("1");
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        home.findViewById(R.id.home_tab_me).performClick();
        home.findViewById(R.id.me_activity).performClick();
        // Built from the Intent the tab started, so the task page gets that Intent's extras.
        MeMyActivity task = Robolectric.buildActivity(MeMyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("我的活动", text(task, R.id.externalLink_title));
        // Only the end of the loaded URL is checked, so the host is not part of the assertion.
        assertTrue(shadowOf((WebView) task.findViewById(R.id.webURl)).getLastLoadedUrl().endsWith("/user/task/index?uid=1"));
    }

    @Test
    public void olderMePageShowsUserAndOpensReminders() {
        login("1");
        UserInfoActivity me = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor("the user", () -> text(me, R.id.nametxt).equals("小明"));
        assertEquals(View.VISIBLE, me.findViewById(R.id.msgView).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.isVip).getVisibility());
        me.findViewById(R.id.goMSG).performClick();
        assertEquals(A + "MSGActivity", next(me));
        me.findViewById(R.id.myTicket).performClick();
        assertEquals(A + "MyTicketActivity", next(me));
    }

    @Test
    public void messagesShowUnreadTapThroughMarksReadAndOpensTheTarget() {
        login("1");
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        home.findViewById(R.id.home_tab_me).performClick();
        home.findViewById(R.id.mymessage).performClick();
        Me_fragmentNews news = Robolectric.buildActivity(Me_fragmentNews.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Fragment 0 holds the event messages and fragment 1 the scene messages, in the manager's
        // order.
        View page = news.getSupportFragmentManager().getFragments().get(0).getView();
        // The shown rows must match every information message of user 1, read read or unread
        // alike.
        waitFor("the event messages", () -> rows(page).size() == Store.where("v15_messages", "uid", "1").stream()
                .filter(m -> "information".equals(m.get("classify"))).count());
        // The event red point must follow whether any information message of user 1 is still
        // unread.
        assertEquals(unread("1", "information") > 0 ? View.VISIBLE : View.GONE, news.findViewById(R.id.news_activity_point).getVisibility());
        // newest first: "会员专享品酒会开放报名" (id 2) points to event 7
        View first = rows(page).get(0);
        assertEquals("会员专享品酒会开放报名", ((TextView) first.findViewById(R.id.tv_togetherindex)).getText().toString());
        first.performClick();
        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(A + "Personal_core", opened.getComponent().getClassName());
        assertEquals("7", opened.getStringExtra("id"));
        // Marking the message read happens after the tap, so the test waits for the stored flag
        // rather than checking it at once.
        waitFor("the message marked read", () -> "1".equals(Store.find("v15_messages", "id", "2").get("isread")));

        news.findViewById(R.id.news_tab_scene).performClick();
        View scene = news.getSupportFragmentManager().getFragments().get(1).getView();
        waitFor("the scene messages", () -> !rows(scene).isEmpty());
        assertEquals(View.VISIBLE, scene.getVisibility());
        assertTrue(texts(scene).contains("赞了你的现场"));
        // The scene point is still visible here; it must turn GONE once the tapped message is read
        // and the list reloads.
        assertEquals(View.VISIBLE, news.findViewById(R.id.news_scene_point).getVisibility());
        for (View row : rows(scene)) if (texts(row).contains("赞了你的现场")) row.performClick();
        assertEquals(A + "SceneDetailsActivity", next(news));
        waitFor("the scene message marked read", () -> "1".equals(Store.find("v15_messages", "id", "4").get("isread")));
        waitFor("the scene list reloaded", () -> news.findViewById(R.id.news_scene_point).getVisibility() == View.GONE);
        // After the reload the list must again hold every colale message of user 1, not an empty
        // or partial list.
        waitFor("the scene list still filled", () -> rows(scene).size() == Store.where("v15_messages", "uid", "1").stream()
                .filter(m -> "colale".equals(m.get("classify"))).count());
    }

    @Test
    public void messagesEditSelectAndDelete() {
        // User 2 gets one extra message; the test later selects the last shown row and expects
        // exactly this message to be deleted.
        login("2");
        Store.insert("v15_messages", backend.Request.map("uid", "2", "classify", "information", "senduserid", "1", "pagename", "userbyAttention",
                "value", "1", "body", "删我", "isread", "0", "add_time", "2026-01-01 10:00:00"));
        Me_fragmentNews news = Robolectric.buildActivity(Me_fragmentNews.class).setup().get();
        View page = news.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor("the messages", () -> !rows(page).isEmpty());
        int before = Store.where("v15_messages", "uid", "2").size();
        // A delete with nothing selected must only show a toast and remove nothing.
        page.findViewById(R.id.delete_meNew).performClick();
        assertEquals("您的选择为空", ShadowToast.getTextOfLatestToast());
        // Edit mode shows the bottom bar and the check circles; in this mode a row tap selects the
        // row, so no activity is started.
        news.findViewById(R.id.news_right_text).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.me_botom).getVisibility());
        waitFor("the check circles", () -> page.findViewById(R.id.me_tv_weixuanzhong).getVisibility() == View.VISIBLE);
        rows(page).get(rows(page).size() - 1).performClick();
        assertNull(shadowOf(news).getNextStartedActivity());
        page.findViewById(R.id.delete_meNew).performClick();
        // The wait needs both the row count to drop by one and the edit button to return to its
        // normal text, which shows that edit mode ended after the delete.
        waitFor("the delete", () -> Store.where("v15_messages", "uid", "2").size() == before - 1
                && "编辑".equals(text(news, R.id.news_right_text)));
        assertTrue(Store.where("v15_messages", "body", "删我").isEmpty());
        assertEquals("编辑", text(news, R.id.news_right_text));
        assertEquals(View.GONE, page.findViewById(R.id.me_botom).getVisibility());
    }

    @Test
    public void remindersMultiSelectDelete() {
        login("1");
        MSGActivity msg = Robolectric.buildActivity(MSGActivity.class).setup().get();
        ListView lv = (ListView) msg.findViewById(R.id.listView);
        // Reminders come from the information table, and every one of user 1's must be laid out at
        // once.
        int all = Store.where("information", "uid", "1").size();
        waitFor("the reminders", () -> lv.getChildCount() == all);
        // txt2 is the delete action; pressed with nothing checked, it must only show a toast.
        msg.findViewById(R.id.txt2).performClick();
        assertEquals("请选择要删除的消息！", ShadowToast.getTextOfLatestToast());
        msg.findViewById(R.id.rightsb).performClick();
        assertEquals(View.VISIBLE, msg.findViewById(R.id.editLayout).getVisibility());
        // The body is read before checking the box so the deletion can be confirmed by body,
        // limited to uid 1.
        String body = ((TextView) lv.getChildAt(0).findViewById(R.id.msg_txt)).getText().toString();
        lv.getChildAt(0).findViewById(R.id.checkbox).performClick();
        msg.findViewById(R.id.txt2).performClick();
        waitFor("the delete", () -> Store.where("information", "uid", "1").size() == all - 1);
        assertTrue(Store.where("information", "body", body).stream().noneMatch(m -> "1".equals(m.get("uid"))));
        // The list is expected to reload without the deleted reminder and to close the edit bar.
        waitFor("the list", () -> lv.getChildCount() == all - 1);
        assertEquals(View.GONE, msg.findViewById(R.id.editLayout).getVisibility());
    }
}
