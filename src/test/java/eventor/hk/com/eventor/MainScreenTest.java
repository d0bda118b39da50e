/*
 * Drives the home screen and the list screens it opens, with data coming from backend Store tables
 * that some tests seed and then clean up. Each test builds an activity with Robolectric and waits
 * on a condition over its shown texts or list rows. It then follows the started Intent into the
 * next screen through open, which checks the target class before building it. Helpers find views
 * by exact shown text, read private refresh listeners by reflection to trigger paging, and count
 * list rows without header or footer wrapping. Every test that adds Store rows removes them again,
 * some in finally blocks, because the tables are shared with later tests.
 */
package eventor.hk.com.eventor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import backend.Store;
import eventor.hk.com.eventor.activity.Home_Page;
import eventor.hk.com.eventor.activity.NewNearbyActivity;
import eventor.hk.com.eventor.activity.NewNearbyActivity_title1;
import eventor.hk.com.eventor.activity.SearchActivity;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.fragment.Home_pageFragment;
import refreshview.XRefreshView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    /**
     * Builds and sets up Home_Page, then waits until the column title appears, so callers get a
     * page whose home data has already arrived.
     */
    private Home_Page home() {
        Home_Page page = Robolectric.buildActivity(Home_Page.class).setup().get();
        waitFor("home data", () -> texts(page).contains("冬日夜生活指南"));
        return page;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the argument exactly
     * and that isShown. Copies that are not shown are skipped, and null means no match anywhere
     * under root.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Takes the next started Intent recorded for from, which Robolectric removes from its queue,
     * and asserts that it targets cls. It builds cls with that same Intent so its extras reach the
     * new screen; if nothing was started, next is null and the call fails with a
     * NullPointerException rather than an assertion.
     */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Returns the first fragment in the manager's list that is not hidden, so the assertions rely
     * on tab switches hiding the other tabs; with nothing visible it returns null.
     */
    private static Fragment shown(Home_Page page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (!f.isHidden()) return f;
        return null;
    }

    @Test
    public void tabsSwitchByTapAndByExtra() {
        // The controller is kept so that newIntent can later deliver an Intent to this same
        // instance instead of a new one.
        ActivityController<Home_Page> c = Robolectric.buildActivity(Home_Page.class).setup();
        Home_Page page = c.get();
        assertTrue(shown(page) instanceof Home_pageFragment);
        page.findViewById(R.id.home_tab_me).performClick();
        assertEquals("Home_meFragment", shown(page).getClass().getSimpleName());
        page.findViewById(R.id.home_tab_scene).performClick();
        assertEquals("Home_sceneTab1Fragment", shown(page).getClass().getSimpleName());
        page.findViewById(R.id.home_scene_follow).performClick();
        assertEquals("Home_sceneTab2Fragment", shown(page).getClass().getSimpleName());
        // The isChangePage extra of 10, delivered through newIntent, must bring back the home tab
        // and hide the scene bar left over from the scene tab.
        c.newIntent(new Intent(page, Home_Page.class).putExtra("isChangePage", 10));
        assertTrue(shown(page) instanceof Home_pageFragment);
        assertEquals(View.GONE, page.findViewById(R.id.home_scene_bar).getVisibility());

        // leaving the home screen before its data comes: the late reply finds no screen to fill
        Robolectric.buildActivity(Home_Page.class).create().start().stop().destroy();
        // The second page is destroyed before its data arrives; waiting a second of wall time lets
        // that late reply be delivered, and the test only checks that handling it raises nothing.
        long late = System.currentTimeMillis() + 1000;
        waitFor("the late reply", () -> System.currentTimeMillis() > late);
    }

    @Test
    public void homeShowsTheHomeDataAndFillsSearchStatics() {
        Home_Page page = home();
        java.util.List<String> t = texts(page);
        assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("美食", "艺文现场", "EVENTOR VIP", "会员专享品酒会", "周末学点手艺", "看展看剧")));
        // labelArray and class_fy are static on Home_pageFragment, so the home load leaves them
        // filled for SearchActivity, which is expected to show the same labels.
        assertTrue(Home_pageFragment.labelArray.contains("爵士"));
        assertEquals(7, Home_pageFragment.class_fy.size());
        page.findViewById(R.id.home_search).performClick();
        SearchActivity search = open(page, SearchActivity.class);
        assertTrue(texts(search).toString(), texts(search).containsAll(java.util.Arrays.asList("爵士", "品酒", "美食", "料理课")));
        // countdown pager: activities on sale (old price above the true price)
        ViewPager time = (ViewPager) page.findViewById(R.id.home_time);
        assertTrue(time.getAdapter().getCount() > 0);
    }

    @Test
    public void categoryIconOpensTheCategoryBrowserOnItsTab() {
        // The category label's parent is the clickable cell, so the click is sent to it rather
        // than to the TextView.
        Home_Page page = home();
        ((View) withText(page.getWindow().getDecorView(), "艺文现场").getParent()).performClick();
        NewNearbyActivity_title1 cat = open(page, NewNearbyActivity_title1.class);
        waitFor("art list", () -> texts(cat).contains("小剧场话剧《归途》"));
        // The art category must open the pager on page 1, not the default page 0.
        assertEquals(1, ((ViewPager) cat.findViewById(R.id.at_new_title_viewpager)).getCurrentItem());
        assertTrue(texts(cat).contains("当代摄影展：城市之光"));
        // switching to the VIP tab loads the VIP list
        ((ViewPager) cat.findViewById(R.id.at_new_title_viewpager)).setCurrentItem(0);
        waitFor("vip list", () -> texts(cat).contains("会员专享品酒会"));
        assertEquals("EVENTOR VIP", ((TextView) cat.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void categoryTabPagesWithLoadMoreAndSaysWhenNoMore() throws Exception {
        // The twelve extra rows, together with the rows class 48 already holds, give 10 rows on
        // the first page and 14 after one load-more; the next pull finds nothing and shows the
        // no-more toast.
        for (int i = 0; i < 12; i++) {
            Store.insert("activities", activityRow("跑团" + i));
        }
        // The extras select class 48 with type 2, which sportList expects to land on pager page 3.
        ActivityController<NewNearbyActivity_title1> c = Robolectric.buildActivity(NewNearbyActivity_title1.class,
                new Intent().putExtra("id", "48").putExtra("name", "运动健康").putExtra("type", 2)).setup();
        waitFor("page 1", () -> rows(sportList(c.get())) == 10);
        // a rotation re-creates the tab through its no-argument constructor; it loads again
        c.recreate();
        PullToRefreshListView list = sportList(c.get());
        // The list is looked up again because recreate replaced the activity and all of its views.
        waitFor("page 1 after re-creation", () -> rows(list) == 10);
        pullUp(list);
        waitFor("page 2", () -> rows(list) == 14);
        pullUp(list);
        waitFor("no more", () -> "亲，没有更多数据了！".equals(ShadowToast.getTextOfLatestToast()));
        // Removes every row whose name starts with the prefix, which covers all twelve rows added
        // at the start.
        Store.rows("activities").removeIf(a -> String.valueOf(a.get("name")).startsWith("跑团"));
    }

    @Test
    public void columnMoreOpensItsListAndMap() {
        Home_Page page = home();
        // block is the title TextView of the column, and its parent holds that column's own more
        // button.
        View block = withText(page.getWindow().getDecorView(), "冬日夜生活指南");
        View more = ((View) block.getParent()).findViewById(R.id.home_topic_more);
        assertTrue(more.isShown());
        more.performClick();
        NewNearbyActivity list = open(page, NewNearbyActivity.class);
        waitFor("column rows", () -> names(list).size() == 4);
        assertTrue(names(list).containsAll(java.util.Arrays.asList("爵士之夜现场演出", "会员专享品酒会", "夜跑三里屯", "深夜食堂美食节")));
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("冬日夜生活指南", "爵士之夜现场演出")));
        list.findViewById(R.id.rightImg).performClick();
        MapView map = (MapView) list.findViewById(R.id.bmapView);
        // More than 5 children means markers were added beyond the map's own views; the next test
        // counts them exactly.
        waitFor("markers", () -> map.getChildCount() > 5);
        assertEquals(View.VISIBLE, list.findViewById(R.id.mapLayout).getVisibility());
        assertEquals("爵士之夜现场演出", ((TextView) list.findViewById(R.id.mapAtName)).getText().toString());

        // the same list for a searched name with an ampersand in it
        Store.insert("activities", activityRow("R&B夜场"));
        try {
            // Type 3 with searchName lists activities by name; the assertion below requires
            // exactly the one inserted row, with the ampersand kept intact.
            NewNearbyActivity found = Robolectric.buildActivity(NewNearbyActivity.class, new Intent().putExtra("id", "956")
                    .putExtra("searchName", "R&B夜场").putExtra("name", "R&B夜场").putExtra("type", 3)).setup().get();
            waitFor("the row found", () -> names(found).contains("R&B夜场"));
            assertEquals(java.util.Arrays.asList("R&B夜场"), names(found));
        } finally {
            Store.rows("activities").removeIf(a -> "R&B夜场".equals(a.get("name")));
        }
    }

    // After a login: the login flag reloads the map's rows by the column's name; they stay the column's activities
    @Test
    public void columnMapAfterALoginKeepsTheColumnsActivities() {
        // homeAfterLogin comes from the base class; the test taps the home tab itself before it
        // waits for the column data.
        Home_Page page = homeAfterLogin().get();
        page.findViewById(R.id.home_tab_home).performClick();
        waitFor("home data", () -> texts(page).contains("冬日夜生活指南"));
        View block = withText(page.getWindow().getDecorView(), "冬日夜生活指南");
        ((View) block.getParent()).findViewById(R.id.home_topic_more).performClick();
        NewNearbyActivity list = open(page, NewNearbyActivity.class);
        waitFor("column rows", () -> names(list).size() == 4);
        // The reload by name shows bbProgressDialog, so waiting for it to close ensures that the
        // marker count below sees the reloaded rows.
        waitFor("the reload by name", () -> !list.bbProgressDialog.isShowing());
        list.findViewById(R.id.rightImg).performClick();
        MapView map = (MapView) list.findViewById(R.id.bmapView);
        // map stand-in: its three controls, my position, the info window, then one marker per activity
        waitFor("one marker per activity", () -> map.getChildCount() == 3 + 1 + 1 + 4);
        // The info window must name one of the list's activities, not a row that came from outside
        // the column.
        assertTrue(names(list).contains(((TextView) list.findViewById(R.id.mapAtName)).getText().toString()));
    }

    @Test
    public void columnListLoadsItsSecondPage() {
        // aids is a comma-separated id list; appending 22 new ids must give 20 rows on page 1 and
        // 25 after load-more, so the subject held 3 ids before.
        Map<String, Object> subject = Store.find("subjects", "id", "2");
        String aids = (String) subject.get("aids");
        StringBuilder more = new StringBuilder(aids);
        for (int i = 0; i < 22; i++) {
            more.append(",").append(Store.insert("activities", activityRow("手作" + i)).get("id"));
        }
        // put changes the map returned by find, which is the stored subject itself, so the finally
        // block restores the original string.
        subject.put("aids", more.toString());
        try {
            NewNearbyActivity list = Robolectric.buildActivity(NewNearbyActivity.class, new Intent().putExtra("id", "959")
                    .putExtra("trueId", "2").putExtra("name", "周末学点手艺").putExtra("type", 2)).setup().get();
            android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.atView);
            // The adapter is null until the first reply, so it is checked before getCount.
            waitFor("page 1", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 20);
            // The listener read from the XRefreshView is called directly, as a scroll to the end
            // of the list would do.
            xListener(list).onLoadMore(false);
            waitFor("page 2", () -> rows.getAdapter().getCount() == 25);
            // with the network down the next page fails: the dialog closes and the failure is shown
            int toasts = ShadowToast.shownToastCount();
            overHttpsOnly(() -> {
                xListener(list).onLoadMore(false);
                waitFor("the failed page", () -> ShadowToast.shownToastCount() > toasts && !list.bbProgressDialog.isShowing());
            });
        } finally {
            subject.put("aids", aids);
            Store.rows("activities").removeIf(a -> String.valueOf(a.get("name")).startsWith("手作"));
        }
    }

    @Test
    public void guessYouLikeMoreListsTheGuessedActivities() {
        // Marking the row hot before the home page loads gets it into the guessed data; it is
        // removed as soon as home() returns.
        Map<String, Object> hot = activityRow("热门新活动");
        hot.put("hot", "1");
        Store.insert("activities", hot);
        Home_Page page = home();
        Store.rows("activities").removeIf(a -> "热门新活动".equals(a.get("name")));
        View guess = page.findViewById(R.id.home_guess);
        android.widget.AdapterView<?> strip = (android.widget.AdapterView<?>) guess;
        // Clicking the last position of the strip is expected to open the full guessed list, not a
        // single activity.
        strip.performItemClick(null, strip.getAdapter().getCount() - 1, 0);
        NewNearbyActivity list = open(page, NewNearbyActivity.class);
        waitFor("guess rows", () -> names(list).contains("深夜食堂美食节"));
        assertEquals("猜你喜欢", ((TextView) list.findViewById(R.id.title)).getText().toString());
    }

    /**
     * Casts each adapter item to LargeTitleBean and collects its name; a null adapter gives an
     * empty list, and items of any other type fail the cast.
     */
    private static java.util.List<String> names(NewNearbyActivity a) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        ListAdapter rows = ((ListView) a.findViewById(R.id.atView)).getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) out.add(((LargeTitleBean) rows.getItem(i)).getName());
        return out;
    }

    /**
     * All rows share class 48, the place and coordinates, zero prices and hot 0, so tests vary
     * only the name or a single field they change afterwards.
     */
    private static Map<String, Object> activityRow(String name) {
        return backend.Request.map("name", name, "class_id", "48", "class_name", "运动健康", "activity_types", "0", "hot", "0",
                "basc_photo", "http://www.ticketing.example/Uploads/activity/a4.jpg", "circlename", "奥森", "place", "奥森公园",
                "front_tag", "", "fee_type", "2", "true_price", "0", "old_price", "0", "north", "39.98", "east", "116.39",
                "activity_start_date", "@today+1 08:00", "activity_end_date", "@today+9 10:00", "time_type", "1");
    }

    /**
     * Finds the pager page at position 3 by FragmentPagerAdapter's tag form
     * "android:switcher:<pager id>:<position>". It asserts that this page is SportFragment and
     * currently shown, then returns its pull-to-refresh list.
     */
    private static PullToRefreshListView sportList(NewNearbyActivity_title1 cat) {
        ViewPager pager = (ViewPager) cat.findViewById(R.id.at_new_title_viewpager);
        Fragment f = cat.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":3");
        assertEquals("SportFragment", f.getClass().getSimpleName());
        assertEquals(3, pager.getCurrentItem());
        return (PullToRefreshListView) f.getView().findViewById(R.id.item_listview);
    }

    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView list) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
    }

    /**
     * PullToRefreshListView can wrap the adapter in HeaderViewListAdapter, whose count includes
     * headers and footers, so the wrapped adapter is counted instead; with no adapter set the
     * result is 0.
     */
    private static int rows(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        return a == null ? 0 : a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    /**
     * Reflection into XRefreshView's private listener; checked exceptions are rethrown unchecked
     * so that lambdas passed to waitFor and overHttpsOnly can call this.
     */
    private static XRefreshView.XRefreshViewListener xListener(NewNearbyActivity a) {
        try {
            Field f = XRefreshView.class.getDeclaredField("listener");
            f.setAccessible(true);
            return (XRefreshView.XRefreshViewListener) f.get(a.findViewById(R.id.custom_view));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
