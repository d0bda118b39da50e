/*
 * Robolectric tests that drive the search screens, the subject pages and the collection lists
 * through real clicks and key events, and check the rows, the map card text and the marker counts
 * against the data in Store. The helpers chain screens together: open takes the intent the
 * previous screen started, checks its target class and builds that activity with it, so extras
 * pass through unchanged. Tests that edit Store rows (blanking an event's north value, dropping
 * collects, changing a subject's aids) put the old values back afterwards. Store is reached
 * through static methods, so this keeps the edits from affecting later tests.
 */
package eventor.hk.com.eventor;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import backend.Store;
import eventor.hk.com.eventor.activity.CollectListActivity;
import eventor.hk.com.eventor.activity.Home_Page;
import eventor.hk.com.eventor.activity.MeColletion;
import eventor.hk.com.eventor.activity.NearbyActivity;
import eventor.hk.com.eventor.activity.NewSubjectActivity;
import eventor.hk.com.eventor.activity.NewTitleNearbyActivity;
import eventor.hk.com.eventor.activity.SearchActivity;
import eventor.hk.com.eventor.activity.SearchListActivity;
import eventor.hk.com.eventor.activity.SubjectActivity;
import eventor.hk.com.eventor.activity.UserInfoActivity;
import eventor.hk.com.eventor.bean.AtDetailsAdapter;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.WordWrapView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * waitFor, texts, homeAfterLogin and overHttpsOnly are not declared here, so they come from
 * AppTestBase.
 */
public class SearchTest extends AppTestBase {

    /**
     * Sets the saved user id through Util and clears the static islogin flag.
     * olderSubjectPageAndEmptySubject sets that flag to true and never resets it, so each test
     * calls this first to start from the same login state.
     */
    private static void login(String uid) {
        new Util(RuntimeEnvironment.getApplication()).setId(uid);
        Util.islogin = false;
    }

    /**
     * Returns only after a known home subject title is among the page texts, so callers can click
     * into loaded content.
     */
    private static Home_Page home() {
        Home_Page page = Robolectric.buildActivity(Home_Page.class).setup().get();
        waitFor("home data", () -> texts(page).contains("冬日夜生活指南"));
        return page;
    }

    /**
     * getNextStartedActivity hands out each recorded intent once. If the previous screen started
     * nothing, next is null and getComponent throws a NullPointerException, which makes a missing
     * navigation fail the test.
     */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if the activity has no view with that id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Goes from the home search box to a hot tag's results. The wait also requires a click
     * listener on the first tag, because clicking before that would start nothing. The tag child
     * is picked by the label's position in labelArray, which assumes the tags are laid out in that
     * order. An unknown label gives index -1, getChildAt returns null, and the click throws.
     */
    private static SearchListActivity searchFromHome(String label) {
        Home_Page page = home();
        page.findViewById(R.id.home_search).performClick();
        SearchActivity search = open(page, SearchActivity.class);
        WordWrapView tags = (WordWrapView) search.findViewById(R.id.view_wordwrap);
        waitFor("hot tags laid out", () -> tags.getChildCount() > 0 && tags.getChildAt(0).hasOnClickListeners());
        tags.getChildAt(labels().indexOf(label)).performClick();
        return open(search, SearchListActivity.class);
    }

    private static List<String> labels() {
        return eventor.hk.com.eventor.fragment.Home_pageFragment.labelArray;
    }

    /**
     * Sends only a key-down for Enter, with no key-up, so the search fields under test must act on
     * the down event.
     */
    private static void enter(EditText edit, String text) {
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    // Home search box -> landing page (hot tags, category tree) -> tag results as list and on the map
    @Test
    public void searchLandingTagShowsResultsListAndMap() {
        login("");
        Home_Page page = home();
        page.findViewById(R.id.home_search).performClick();
        SearchActivity search = open(page, SearchActivity.class);
        // Hot tags and category names are already on the landing page before any tap.
        assertTrue(texts(search).containsAll(Arrays.asList("爵士", "摄影", "艺文现场", "展览", "话剧", "美食", "烘焙")));
        WordWrapView tags = (WordWrapView) search.findViewById(R.id.view_wordwrap);
        waitFor("hot tags laid out", () -> tags.getChildAt(0).hasOnClickListeners());
        tags.getChildAt(labels().indexOf("爵士")).performClick();
        SearchListActivity list = open(search, SearchListActivity.class);
        // The results page title must be the tapped tag.
        waitFor("tag results", () -> texts(list).contains("爵士之夜现场演出"));
        assertEquals("爵士", text(list, R.id.title));
        // An event from another category must be missing, which shows the results were filtered by
        // the tag.
        assertFalse(texts(list).contains("当代摄影展：城市之光"));
        // rightImg switches the results page to its map; the card then names the first result.
        list.findViewById(R.id.rightImg).performClick();
        MapView map = (MapView) list.findViewById(R.id.bmapView);
        waitFor("markers", () -> map.getChildCount() > 1);
        assertEquals(View.VISIBLE, list.findViewById(R.id.mapLayout).getVisibility());
        assertEquals("爵士之夜现场演出", text(list, R.id.mapAtName));
    }

    // Filters: a category from the filter list and a price filter change the map rows (search_page name/price)
    @Test
    public void filtersNarrowTheMapRows() {
        login("");
        SearchListActivity list = searchFromHome("烘焙");
        waitFor("list", () -> texts(list).contains("周末烘焙课：法式甜点"));
        ListView classes = (ListView) list.findViewById(R.id.classView);
        waitFor("category filter", () -> classes.getAdapter() != null);
        ((CheckBox) list.findViewById(R.id.Checkfilter2)).setChecked(true);
        list.findViewById(R.id.sxRadio1).performClick();
        ListAdapter a = classes.getAdapter();
        int art = 0;
        while (!"艺文现场".equals(((TextView) a.getView(art, null, classes).findViewById(R.id.txt)).getText().toString())) art++;
        // The item click passes a null view and id 0, so the screen's handler has only the
        // position to go on.
        classes.performItemClick(null, art, 0);
        // The card switching to the art event shows that the category choice replaced the tag
        // filter.
        waitFor("art rows", () -> text(list, R.id.mapAtName).equals("当代摄影展：城市之光"));
        assertFalse(((CheckBox) list.findViewById(R.id.Checkfilter2)).isChecked());
        ((CheckBox) list.findViewById(R.id.Checkfilter2)).setChecked(true);
        list.findViewById(R.id.sxRadio2).performClick();
        list.findViewById(R.id.sxpc1).performClick();
        // The price choice combined with the art category leaves no rows, so the card falls back
        // to its empty text.
        waitFor("no free art", () -> text(list, R.id.mapAtName).equals("暂无活动"));
    }

    // a new keyword typed on the results page replaces the list with page 1 of the new results
    @Test
    public void typedSearchOnResultsReplacesTheList() {
        login("");
        Home_Page page = home();
        page.findViewById(R.id.home_search).performClick();
        SearchActivity search = open(page, SearchActivity.class);
        // An empty keyword must start no activity; the null next intent confirms this.
        enter((EditText) search.findViewById(R.id.search_edit), "");
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        enter((EditText) search.findViewById(R.id.search_edit), "话剧");
        SearchListActivity list = open(search, SearchListActivity.class);
        waitFor("first results", () -> texts(list).contains("小剧场话剧《归途》"));
        // The results page has its own search_edit. Entering a keyword there reloads in place: no
        // new activity is opened, and the old rows are asserted gone rather than appended to.
        enter((EditText) list.findViewById(R.id.search_edit), "夜跑");
        waitFor("new results", () -> texts(list).contains("夜跑三里屯"));
        assertFalse(texts(list).contains("小剧场话剧《归途》"));
        // The map card must follow the new keyword too, not just the list.
        waitFor("map rows of the new keyword", () -> text(list, R.id.mapAtName).equals("夜跑三里屯"));
        enter((EditText) list.findViewById(R.id.search_edit), "没有这个活动");
        // A keyword with no matches switches the page to its no-data image.
        waitFor("no results", () -> list.findViewById(R.id.nodataimage).getVisibility() == View.VISIBLE);
    }

    // The older list screens (no screen starts them): nearby sorted by distance, and the 7-tab list
    @Test
    public void olderNearbyAndTitleListsShowTheirRows() {
        login("");
        // No screen starts these activities, so they are built directly with the extras they read.
        NearbyActivity near = Robolectric.buildActivity(NearbyActivity.class, new Intent().putExtra("title", "附近活动")
                .putExtra("type", 1)).setup().get();
        waitFor("nearest first", () -> texts(near).contains("当代摄影展：城市之光"));
        assertEquals("附近活动", text(near, R.id.title));
        NewTitleNearbyActivity art = Robolectric.buildActivity(NewTitleNearbyActivity.class, new Intent().putExtra("id", "45")
                .putExtra("name", "艺文现场").putExtra("type", 2)).setup().get();
        waitFor("art tab rows", () -> texts(art).contains("当代摄影展：城市之光"));
        // an event without a position still lists; it gets no map point
        java.util.Map<String, Object> play = Store.find("activities", "name", "小剧场话剧《归途》");
        Object north = play.get("north");
        // Blanks one event's north value in Store, builds a fresh screen, and restores the value
        // in finally so a failed wait cannot leave the row changed.
        play.put("north", "");
        try {
            NewTitleNearbyActivity unplaced = Robolectric.buildActivity(NewTitleNearbyActivity.class, new Intent().putExtra("id", "45")
                    .putExtra("name", "艺文现场").putExtra("type", 2)).setup().get();
            // Both conditions must hold: the card is filled and the loading dialog is closed, so
            // the load has finished despite the blank position.
            waitFor("the first row on the card", () -> !text(unplaced, R.id.mapAtName).isEmpty() && !unplaced.progressLoadDialog.isShowing());
        } finally {
            play.put("north", north);
        }
        // With these extras the pager opens on index 1, not on the first tab.
        assertEquals(1, ((android.support.v4.view.ViewPager) art.findViewById(R.id.at_new_title_viewpager)).getCurrentItem());
        // the DIY tab shows its own events, not the art ones
        art.findViewById(R.id.at_new_title_interest).performClick();
        // shownPage can be null until the new tab's fragment has a view, hence the null check
        // inside the wait.
        waitFor("DIY tab rows", () -> shownPage(art) != null && texts(shownPage(art)).contains("手工皮具体验"));
        assertFalse(texts(shownPage(art)).contains("当代摄影展：城市之光"));
        // on the map, a price filter: the first marker shows the first event of the filtered list
        art.findViewById(R.id.rightImg).performClick();
        MapView map = (MapView) art.findViewById(R.id.bmapView);
        waitFor("markers", () -> map.getChildCount() > 4);
        // The card text from before the price filter is kept so the wait can detect when the
        // filtered list has replaced it.
        String before = text(art, R.id.mapAtName);
        art.findViewById(R.id.mapsxpc3).performClick();
        waitFor("the filtered list", () -> !text(art, R.id.mapAtName).equals(before));
        String first = text(art, R.id.mapAtName);
        // Tapping child 3 must leave the card on the filtered list's first event, not on the
        // pre-filter one.
        map.getChildAt(3).performClick();
        assertEquals(first, text(art, R.id.mapAtName));

        // with the network down the loading dialog closes
        overHttpsOnly(() -> {
            NewTitleNearbyActivity down = Robolectric.buildActivity(NewTitleNearbyActivity.class, new Intent().putExtra("id", "45")
                    .putExtra("name", "艺文现场").putExtra("type", 2)).setup().get();
            // Under overHttpsOnly this screen's load is expected to fail, and the dialog must
            // still close.
            waitFor("the failed load", () -> !down.progressLoadDialog.isShowing());
        });
    }

    /** The tab page that is shown: the pager's adapter marks it visible to the user. */
    private static View shownPage(android.support.v4.app.FragmentActivity a) {
        // The fragment manager's list can contain null entries, and a fragment may have no view
        // yet, so both are skipped. Returns the first remaining fragment's view that is marked
        // visible, or null if there is none.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getUserVisibleHint() && f.getView() != null) return f.getView();
        }
        return null;
    }

    // Home banner -> subject page with its events as a list and on the map
    @Test
    public void bannerOpensSubjectWithListAndMap() {
        login("");
        Home_Page page = home();
        ListView banner = (ListView) page.findViewById(R.id.home_banner);
        // The banner row is built from the adapter rather than found on screen. The click reaches
        // Home_Page only because the adapter sets the image's listener inside getView.
        View row = banner.getAdapter().getView(0, null, banner);
        row.findViewById(R.id.item_home_head00_imageview).performClick();
        NewSubjectActivity subject = open(page, NewSubjectActivity.class);
        waitFor("subject rows", () -> texts(subject).contains("深夜食堂美食节"));
        // The subject's title and subtitle appear along with its rows.
        assertTrue(texts(subject).containsAll(Arrays.asList("冬日夜生活指南", "寒冬也挡不住的热闹夜晚", "爵士之夜现场演出", "会员专享品酒会")));
        subject.findViewById(R.id.to_map).performClick();
        MapView map = (MapView) subject.findViewById(R.id.bmapView);
        waitFor("markers", () -> map.getChildCount() > 4);
        // Before any marker tap, the card shows the subject's first row.
        assertEquals("爵士之夜现场演出", text(subject, R.id.mapAtName));

        // an event without a position gets no marker; each other marker still shows its own event
        java.util.Map<String, Object> wine = Store.find("activities", "name", "会员专享品酒会");
        Object north = wine.get("north");
        wine.put("north", "");
        try {
            // The row view built earlier is reused, and its click starts a second
            // NewSubjectActivity from the same page.
            row.findViewById(R.id.item_home_head00_imageview).performClick();
            NewSubjectActivity again = open(page, NewSubjectActivity.class);
            waitFor("subject rows", () -> texts(again).contains("深夜食堂美食节"));
            again.findViewById(R.id.to_map).performClick();
            MapView map2 = (MapView) again.findViewById(R.id.bmapView);
            // The subject has four rows and one now has no position, so the count is 3 controls +
            // my position + the info window + 3 markers = 8.
            waitFor("one marker per placed row", () -> map2.getChildCount() == 3 + 1 + 1 + 3);
            // Index 7 is the last marker and must still show the last row. This means markers are
            // matched to their own rows even though an earlier row was skipped.
            map2.getChildAt(3 + 1 + 1 + 2).performClick();
            assertEquals("深夜食堂美食节", text(again, R.id.mapAtName));
        } finally {
            wine.put("north", north);
        }
    }

    // After a login: the subject page loads twice (onCreate, then the login flag); each marker still shows its own activity
    @Test
    public void subjectMapMarkerAfterALoginShowsItsActivity() {
        Home_Page page = homeAfterLogin().get();
        // The home tab is clicked so that the home content, not another tab, is shown after the
        // login.
        page.findViewById(R.id.home_tab_home).performClick();
        waitFor("home data", () -> texts(page).contains("冬日夜生活指南"));
        ListView banner = (ListView) page.findViewById(R.id.home_banner);
        banner.getAdapter().getView(0, null, banner).findViewById(R.id.item_home_head00_imageview).performClick();
        NewSubjectActivity subject = open(page, NewSubjectActivity.class);
        waitFor("subject rows", () -> texts(subject).contains("深夜食堂美食节"));
        subject.findViewById(R.id.to_map).performClick();
        MapView map = (MapView) subject.findViewById(R.id.bmapView);
        // map stand-in: its three controls, my position, the info window, then one marker per row
        waitFor("one marker per row", () -> map.getChildCount() == 3 + 1 + 1 + 4);
        // Exactly 9 children (5 + 4 markers) means the second load did not add duplicate markers.
        // Index 8 is the marker for the fourth row.
        map.getChildAt(3 + 1 + 1 + 3).performClick();
        assertEquals("深夜食堂美食节", text(subject, R.id.mapAtName));
    }

    // The older subject page (no screen starts it) and a subject without current events
    @Test
    public void olderSubjectPageAndEmptySubject() {
        login("");
        // The controller is kept so the test can pause and resume the same activity later.
        org.robolectric.android.controller.ActivityController<SubjectActivity> c = Robolectric.buildActivity(SubjectActivity.class, new Intent().putExtra("subject_id", "2")
                .putExtra("title", "周末学点手艺")).setup();
        SubjectActivity subject = c.get();
        waitFor("subject rows", () -> texts(subject).contains("花艺入门工作坊"));
        assertTrue(texts(subject).contains("烘焙、皮具、花艺，一次学会"));
        // a reload after a login, then the map: one marker per event (after its three controls and my position)
        ListView rows = (ListView) subject.findViewById(R.id.atView);
        // The current adapter object is kept. After islogin is set and the activity is paused and
        // resumed, a different adapter object signals that the reload happened.
        Object shown = rows.getAdapter();
        Util.islogin = true;
        c.pause().resume();
        waitFor("the reload", () -> rows.getAdapter() != shown);
        subject.findViewById(R.id.to_map).performClick();
        MapView map = (MapView) subject.findViewById(R.id.bmapView);
        // This older page has no info window child, so the count is 3 controls + my position + one
        // marker per listed event.
        waitFor("one marker per event", () -> map.getChildCount() == 3 + 1 + rows.getAdapter().getCount());
        // an event without a position gets no marker; the last marker still shows the last event
        java.util.Map<String, Object> flowers = Store.find("activities", "name", "花艺入门工作坊");
        Object north = flowers.get("north");
        flowers.put("north", "");
        try {
            SubjectActivity again = Robolectric.buildActivity(SubjectActivity.class, new Intent().putExtra("subject_id", "2")).setup().get();
            ListView rows2 = (ListView) again.findViewById(R.id.atView);
            waitFor("subject rows", () -> rows2.getAdapter() != null && texts(again).contains("花艺入门工作坊"));
            again.findViewById(R.id.to_map).performClick();
            MapView map2 = (MapView) again.findViewById(R.id.bmapView);
            waitFor("one marker per placed event", () -> map2.getChildCount() == 3 + 1 + rows2.getAdapter().getCount() - 1);
            List<? extends java.util.Map<String, Object>> l = ((AtDetailsAdapter) rows2.getAdapter()).getList();
            int last = l.size() - 1;
            while ("".equals(l.get(last).get("north"))) last--;
            map2.getChildAt(map2.getChildCount() - 1).performClick();
            assertEquals(l.get(last).get("name"), text(again, R.id.mapAtName));
        } finally {
            flowers.put("north", north);
        }
        String aids = (String) Store.find("subjects", "id", "2").get("aids");
        // Points subject 2's aids at 12, which the test expects to leave the subject with no
        // current events. The original string is restored in finally.
        Store.find("subjects", "id", "2").put("aids", "12");
        try {
            SubjectActivity empty = Robolectric.buildActivity(SubjectActivity.class, new Intent().putExtra("subject_id", "2")).setup().get();
            waitFor("no events", () -> text(empty, R.id.mapAtName).equals("暂无活动"));
            // my position is the only marker; tapping it leaves the card as it is
            ((MapView) empty.findViewById(R.id.bmapView)).getChildAt(3).performClick();
            assertEquals("暂无活动", text(empty, R.id.mapAtName));
        } finally {
            Store.find("subjects", "id", "2").put("aids", aids);
        }
    }

    // Me tab -> my collection lists what user 1 collected; uncollecting elsewhere drops the row on return
    @Test
    public void meTabCollectionListsCollectedAndRefreshesOnReturn() {
        login("1");
        // Copies user 1's collect rows before the test removes them; they are added back at the
        // end.
        List<java.util.Map<String, Object>> saved = new java.util.ArrayList<>(Store.where("collects", "uid", "1"));
        Home_Page page = home();
        page.findViewById(R.id.home_tab_me).performClick();
        page.findViewById(R.id.merela_collection).performClick();
        // MeColletion is built straight from the started intent, without open's class check, and
        // its controller is kept for pause and resume.
        Intent next = shadowOf(page).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<MeColletion> c = Robolectric.buildActivity(MeColletion.class, next).setup();
        MeColletion mine = c.get();
        waitFor("collected", () -> texts(mine).contains("当代摄影展：城市之光"));
        assertTrue(texts(mine).contains("小剧场话剧《归途》"));
        // Removes the collect row for event 8 directly in Store, as if the event had been
        // uncollected on another screen.
        Store.rows("collects").removeIf(r -> "1".equals(r.get("uid")) && "8".equals(r.get("aid")));
        // The pause and resume are what make the list reload and drop the row.
        c.pause().resume();
        waitFor("row dropped", () -> !texts(mine).contains("小剧场话剧《归途》"));
        // The refreshable ListView's adapter also counts the header and footer views that
        // PullToRefreshListView adds, so 2 is subtracted to get the one remaining collected row.
        assertEquals(1, ((PullToRefreshListView) mine.findViewById(R.id.item_listview)).getRefreshableView().getAdapter().getCount() - 2);
        Store.rows("collects").removeIf(r -> "1".equals(r.get("uid")));
        c.pause().resume();
        // With no collects left, the empty-state text view becomes visible.
        waitFor("empty", () -> mine.findViewById(R.id.me_collectiontv).getVisibility() == View.VISIBLE);
        // The saved rows are re-added only after every uid 1 row has been removed, so nothing is
        // duplicated.
        Store.rows("collects").addAll(saved);
    }

    // The older me page's collection row -> collect_list; its heart uncollects in the stand-in
    @Test
    public void olderCollectionListUncollectsWithTheHeart() {
        login("1");
        List<java.util.Map<String, Object>> saved = new java.util.ArrayList<>(Store.where("collects", "uid", "1"));
        UserInfoActivity me = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        me.findViewById(R.id.myCollect).performClick();
        CollectListActivity list = open(me, CollectListActivity.class);
        waitFor("collected", () -> texts(list).containsAll(Arrays.asList("当代摄影展：城市之光", "小剧场话剧《归途》")));
        assertEquals("我的收藏", text(list, R.id.title));
        ListView lv = (ListView) list.findViewById(R.id.listView);
        // The Store count is taken before the heart tap; both Store and the adapter must end one
        // lower than this. That relies on this plain ListView having one adapter row per collect.
        int before = Store.where("collects", "uid", "1").size();
        // Row 0's view comes from the adapter, and its heart checkbox click must remove that
        // collect from Store.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.collcotionCheck).performClick();
        waitFor("uncollected", () -> Store.where("collects", "uid", "1").size() == before - 1);
        waitFor("row removed", () -> lv.getAdapter().getCount() == before - 1);
        // Removing every uid 1 row before re-adding the saved copies restores the original set
        // without duplicates.
        Store.rows("collects").removeIf(r -> "1".equals(r.get("uid")));
        Store.rows("collects").addAll(saved);
    }
}
