/*
 * Drives the app's social screens against the `Store` tables: other users' profiles, following
 * users and shops, shared interests, shop home pages and the group-trip planner. Each test sets a
 * user id with `login`, opens screens from Intents, and checks what is shown against counts and
 * rows read straight from `Store`. Many lists sit inside pull-to-refresh views or carry header
 * rows, so reads go through `inner`, `count` and `row`, which look past the wrapping adapter.
 * Results between screens are handed back by hand, and `pick` also passes them through a Parcel.
 * Refreshes, reloads on resume and re-creation are triggered from the test so their effect on one
 * screen can be checked in isolation.
 */
package eventor.hk.com.eventor;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Request;
import backend.Store;
import eventor.hk.com.eventor.activity.BusinessDetailsActivity;
import eventor.hk.com.eventor.activity.BusinessHomepage;
import eventor.hk.com.eventor.activity.Home_Page;
import eventor.hk.com.eventor.activity.JointIndexActivity;
import eventor.hk.com.eventor.activity.LoginActivity;
import eventor.hk.com.eventor.activity.MyFollw;
import eventor.hk.com.eventor.activity.Other_informant;
import eventor.hk.com.eventor.activity.PersonalOtherActivity;
import eventor.hk.com.eventor.activity.Personal_core;
import eventor.hk.com.eventor.activity.SearchLocationActivity;
import eventor.hk.com.eventor.activity.Together;
import eventor.hk.com.eventor.activity.TogetherGoActivity;
import eventor.hk.com.eventor.activity.TogetherResultActivity;
import eventor.hk.com.eventor.bean.AtDetailsAdapter;
import eventor.hk.com.eventor.bean.BuinessSceneBean;
import eventor.hk.com.eventor.bean.TogetherBean;
import eventor.hk.com.eventor.fragment.BusinessActivityFragment;
import eventor.hk.com.eventor.fragment.BusinessSceneFragment;
import eventor.hk.com.eventor.fragment.Common_collentFragment;
import eventor.hk.com.eventor.fragment.Common_interestFragment;
import eventor.hk.com.eventor.fragment.Home_sceneTab1Fragment;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.PullListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PeopleTest extends AppTestBase {

    /**
     * Stores the id in `Util` and sets `islogin` to false. The group-trip test later sets
     * `islogin` to true to trigger a reload on resume.
     */
    private static void login(String uid) {
        new Util(RuntimeEnvironment.getApplication()).setId(uid);
        Util.islogin = false;
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static ListAdapter inner(ListView lv) {
        // A `ListView` with header or footer views wraps its adapter in `HeaderViewListAdapter`.
        // Unwrapping it makes counts and positions refer to data rows only.
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int count(ListView lv) {
        // Treats a missing list or a missing adapter as 0 rows, so waits can begin before a screen
        // has set its adapter.
        return lv == null || lv.getAdapter() == null ? 0 : inner(lv).getCount();
    }

    private static View row(ListView lv, int i) {
        // Builds a new view for data row i. Header rows are not counted, because `inner` skips
        // them.
        return inner(lv).getView(i, null, lv);
    }

    private static Intent next(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Unlike OrderTest's `next`, there is no null check: if nothing was started, this fails
        // with `NullPointerException`.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Opens the target with the Intent as it was started, with no Parcel copy.
        return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
    }

    private static View fragmentView(FragmentActivity a, Class<?> cls) {
        // Returns the view of the first attached fragment of the given class, or null if there is
        // none. Callers that chain `findViewById` on the result then throw.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        return null;
    }

    private static ListView pullList(View root) {
        // Every pull-to-refresh list in these screens uses the id `item_listview`. This returns
        // the inner `ListView` that holds the rows.
        return ((PullToRefreshListView) root.findViewById(R.id.item_listview)).getRefreshableView();
    }

    @SuppressWarnings("unchecked")
    private static void pullDown(PullToRefreshListView list) {
        try {
            // Reads the listener that `PullToRefreshBase` keeps in a private field. This triggers
            // the same refresh a pull-down gesture would, without faking touches.
            java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullDownToRefresh(list);
        } catch (ReflectiveOperationException e) {
            // A missing field or a denied access is rethrown unchecked, which fails the test.
            throw new RuntimeException(e);
        }
    }

    private static boolean follows(String a, String b) {
        // True if any `follows` row has uid `a` and `byuid` `b`, that is, if a follows b.
        for (Map<String, Object> f : Store.where("follows", "uid", a)) if (b.equals(f.get("byuid"))) return true;
        return false;
    }

    private static boolean followsShop(String u, String shop) {
        // The same check for `shop_follows`, keyed by `shopid`.
        for (Map<String, Object> f : Store.where("shop_follows", "uid", u)) if (shop.equals(f.get("shopid"))) return true;
        return false;
    }

    private static Set<String> interests(String uid) {
        Set<String> s = new HashSet<String>();
        // Splits the stored interest list on '+' or ','. For example, "3+5, 7" gives {3, 5, 7},
        // and empty pieces are dropped.
        for (String i : String.valueOf(Store.find("users", "id", uid).get("interest")).split("[+,]")) if (!i.trim().isEmpty()) s.add(i.trim());
        return s;
    }

    private static Other_informant profile(String byid) {
        Other_informant o = Robolectric.buildActivity(Other_informant.class, new Intent().putExtra("byid", byid)).setup().get();
        // Waits until the shown name equals the user's `other_name` in `Store`, which signals that
        // the profile has loaded.
        waitFor("the profile", () -> text(o, R.id.other_name).equals(Store.find("users", "id", byid).get("other_name")));
        return o;
    }

    private static BusinessHomepage shop(String shopid) {
        BusinessHomepage b = Robolectric.buildActivity(BusinessHomepage.class, new Intent().putExtra("shopid", shopid)).setup().get();
        // Waits until the title equals the shop's `small_name`, which signals that the shop page
        // has loaded.
        waitFor("the shop", () -> text(b, R.id.bussinessTitle).equals(Store.find("shops", "id", shopid).get("small_name")));
        return b;
    }

    /** Picks a place on SearchLocationActivity and hands its result back to the group-trip screen, through a Parcel as on a device. */
    private static void pick(TogetherGoActivity go, int button, String keyword, String place) {
        go.findViewById(button).performClick();
        Intent request = next(go, SearchLocationActivity.class);
        SearchLocationActivity s = Robolectric.buildActivity(SearchLocationActivity.class, request).setup().get();
        ((EditText) s.findViewById(R.id.search_edit)).setText(keyword);
        ListView l = (ListView) s.findViewById(R.id.listView);
        // Waits until the first suggestion is the expected place, since the list may still hold
        // rows from an earlier keyword.
        waitFor("places for " + keyword, () -> count(l) > 0 && text(row(l, 0).findViewById(R.id.locationtxt)).equals(place));
        l.performItemClick(row(l, 0), 0, 0);
        // Choosing a place must finish the search page at once.
        assertTrue(s.isFinishing());
        Parcel p = Parcel.obtain();
        shadowOf(s).getResultIntent().writeToParcel(p, 0);
        p.setDataPosition(0);
        // The result goes through the same Parcel round trip as on a device, and is then delivered
        // with the request Intent that started the search.
        shadowOf(go).receiveResult(request, shadowOf(s).getResultCode(), Intent.CREATOR.createFromParcel(p));
        p.recycle();
    }

    @Test
    public void anotherUsersProfileFromAScenePostWithFollowAndPosts() {
        // Acts as user 1 and opens user 2's profile from the hot posts on the scene tab.
        login("1");
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        home.findViewById(R.id.home_tab_scene).performClick();
        ListView hot = pullList(fragmentView(home, Home_sceneTab1Fragment.class));
        waitFor("hot posts", () -> count(hot) > 0);
        int i = 0;
        while (!"2".equals(((BuinessSceneBean) inner(hot).getItem(i)).getUid())) i++;
        row(hot, i).findViewById(R.id.head_img_RelativeLayout_businessscene).performClick();
        Other_informant o = open(home, Other_informant.class);
        waitFor("the profile", () -> text(o, R.id.other_name).equals("丽丽"));
        // Following and fan counts must equal the `follows` rows where user 2 is the follower or
        // the one followed.
        assertEquals("" + Store.where("follows", "uid", "2").size(), text(o, R.id.other_guanzhunumber));
        assertEquals("" + Store.where("follows", "byuid", "2").size(), text(o, R.id.other_fans));
        assertEquals("年龄：31", text(o, R.id.other_age));

        // Two rounds flip the follow state and then restore it, whatever it was at the start. Each
        // round clicks whichever of the two buttons matches the current state.
        for (int n = 0; n < 2; n++) {
            boolean was = follows("1", "2");
            o.findViewById(was ? R.id.meframgt_guanzhu : R.id.meframgt_guanzhuwei).performClick();
            waitFor("the follow button", () -> o.findViewById(R.id.meframgt_guanzhu).getVisibility() == (was ? View.GONE : View.VISIBLE));
            assertEquals(!was, follows("1", "2"));
            // After following, the label shows mutual following if user 2 already follows user 1,
            // and plain following otherwise.
            if (!was) assertEquals(follows("2", "1") ? "相互关注" : "已关注", text(o, R.id.meframgt_guanzhu));
        }

        o.findViewById(R.id.other_xiancheng).performClick();
        PersonalOtherActivity p = open(o, PersonalOtherActivity.class);
        assertEquals("丽丽的现场", text(p, R.id.titleName));
        ListView posts = pullList(p.getWindow().getDecorView());
        // Waits for exactly as many rows as user 2 has in `locales`, and requires at least one.
        waitFor("her posts", () -> count(posts) == Store.where("locales", "uid", "2").size() && count(posts) > 0);

        // a second such screen for another user keeps its own rows when the first one is pulled down
        PersonalOtherActivity mine = Robolectric.buildActivity(PersonalOtherActivity.class, new Intent().putExtra("byuserid", "1")
                .putExtra("name", "我").putExtra("followNumber", "0")).setup().get();
        // Screen for user 1's own posts, opened alongside user 2's.
        ListView myPosts = pullList(mine.getWindow().getDecorView());
        waitFor("my posts", () -> count(myPosts) == Store.where("locales", "uid", "1").size() && count(myPosts) > 0);
        // Only the pulled screen must get a new adapter. The other keeps its count and only user-1
        // rows, which is checked below.
        Object shown = posts.getAdapter();
        pullDown((PullToRefreshListView) p.findViewById(R.id.item_listview));
        waitFor("her posts again", () -> posts.getAdapter() != shown);
        assertEquals(Store.where("locales", "uid", "2").size(), count(posts));
        assertEquals(Store.where("locales", "uid", "1").size(), count(myPosts));
        for (int n = 0; n < count(myPosts); n++) assertEquals("1", ((BuinessSceneBean) inner(myPosts).getItem(n)).getUid());
    }

    @Test
    public void commonIndexWithAnotherUser() {
        login("1");
        Other_informant o = profile("2");
        o.findViewById(R.id.hobby_other).performClick();
        Intent i = next(o, JointIndexActivity.class);
        // The interests button opens the shared index on tab 2.
        assertEquals(2, i.getIntExtra("flagPostion", -1));
        JointIndexActivity j = Robolectric.buildActivity(JointIndexActivity.class, i).setup().get();
        // `same` is the set of interests both users share. The top label shows its size.
        Set<String> mine = interests("1"), hers = interests("2"), same = new HashSet<String>(hers);
        same.retainAll(mine);
        waitFor("the counts", () -> text(j, R.id.topTextTag).equals("共同兴趣:" + same.size()));
        assertEquals(2, ((ViewPager) j.findViewById(R.id.at_new_title_viewpager)).getCurrentItem());
        TabLayout tabs = (TabLayout) j.findViewById(R.id.tabs);
        // Tab 1 shows how many items user 2 has collected, and tab 2 how many interests she has.
        assertEquals("收藏:" + Store.where("collects", "uid", "2").size(), tabs.getTabAt(1).getText().toString());
        assertEquals("兴趣:" + hers.size(), tabs.getTabAt(2).getText().toString());

        ViewGroup tags = (ViewGroup) fragmentView(j, Common_interestFragment.class).findViewById(R.id.item_view_wordwrap);
        waitFor("her interests", () -> tags.getChildCount() == hers.size());
        // Each interest tag of user 2 is enabled only when user 1 has the same interest. Tags are
        // matched to ids by their name.
        for (int n = 0; n < tags.getChildCount(); n++) {
            TextView t = (TextView) tags.getChildAt(n).findViewById(R.id.btn);
            String id = String.valueOf(Store.find("interests", "name", t.getText().toString()).get("id"));
            assertEquals(mine.contains(id), t.isEnabled());
        }
        ListView collected = pullList(fragmentView(j, Common_collentFragment.class));
        waitFor("her collection", () -> count(collected) == Store.where("collects", "uid", "2").size());
    }

    @Test
    public void followsFansAndShopsFromTheMeTab() {
        login("1");
        // Makes sure user 1 follows at least one shop (shop 4 if none), so the shop tab has a row
        // to check.
        if (Store.where("shop_follows", "uid", "1").isEmpty()) Store.insert("shop_follows", Request.map("uid", "1", "shopid", "4", "add_time", "2026-01-01 10:00:00"));
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        home.findViewById(R.id.home_tab_me).performClick();
        home.findViewById(R.id.me_myfollow_linearlayout).performClick();
        MyFollw f = open(home, MyFollw.class);
        List<Map<String, Object>> mine = Store.where("follows", "uid", "1");
        // The following tab must list one row per user that user 1 follows.
        waitFor("users I follow", () -> count((ListView) f.findViewById(R.id.pl)) == mine.size());
        ListView l = (ListView) f.findViewById(R.id.pl);
        ((PullListView) l).hideHeaderView();
        // The first row shows the followed user's `other_name` followed by a Chinese comma.
        assertEquals(Store.find("users", "id", mine.get(0).get("byuid")).get("other_name") + "，", text(row(l, 0).findViewById(R.id.tv_togethername)));
        // unfollow and follow again: the row drawn again keeps each new state
        for (int n = 0; n < 2; n++) {
            // The row is taken again on each round, so the label is read from the adapter's
            // current state.
            TextView button = (TextView) row(l, 0).findViewById(R.id.togetherfollow);
            String was = text(button);
            button.performClick();
            waitFor("the follow reply", () -> !text(button).equals(was));
            // A freshly built row must show the same label as the button that was clicked.
            assertEquals(text(button), text(row(l, 0).findViewById(R.id.togetherfollow)));
        }

        f.findViewById(R.id.follw_tab_fans).performClick();
        // The fans tab lists one row per user following user 1.
        waitFor("my fans", () -> count((ListView) f.findViewById(R.id.pl)) == Store.where("follows", "byuid", "1").size());

        f.findViewById(R.id.follw_tab_shop).performClick();
        waitFor("shops I follow", () -> count((ListView) f.findViewById(R.id.pl)) == Store.where("shop_follows", "uid", "1").size());
        ListView shops = (ListView) f.findViewById(R.id.pl);
        // Reads the shop id from the first row's data, not from its view.
        String shopid = ((TogetherBean) inner(shops).getItem(0)).getId();
        View r = row(shops, 0);
        assertEquals(Store.find("shops", "id", shopid).get("small_name"), text(r.findViewById(R.id.tv_togetherage)));
        TextView follow = (TextView) r.findViewById(R.id.togetherfollow);
        assertEquals("已关注", follow.getText().toString());
        // Unfollowing and then following again must flip both the label and the `shop_follows`
        // row.
        follow.performClick();
        waitFor("unfollowed", () -> follow.getText().toString().equals("关注"));
        assertFalse(followsShop("1", shopid));
        follow.performClick();
        waitFor("followed again", () -> follow.getText().toString().equals("已关注"));
        assertTrue(followsShop("1", shopid));
        // Tapping the shop's picture opens its home page with the same `shopid`.
        r.findViewById(R.id.mefragment_head).performClick();
        assertEquals(shopid, next(f, BusinessHomepage.class).getStringExtra("shopid"));
    }

    @Test
    public void groupTripFromTheHomeTabSuggestsEventsOnTheMapAndAsAList() {
        login("1");
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        home.findViewById(R.id.home_together).performClick();
        TogetherGoActivity go = open(home, TogetherGoActivity.class);
        // The first pick fills the starting point, and the second goes into the list of added
        // points.
        pick(go, R.id.select_lct1, "王府井", "王府井大街");
        assertEquals("王府井大街", text(go, R.id.lct1txt));
        pick(go, R.id.add_lct, "三里屯", "三里屯太古里");
        assertEquals(1, count((ListView) go.findViewById(R.id.locationView)));
        go.findViewById(R.id.actionSeek).performClick();
        Intent i = next(go, TogetherResultActivity.class);
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, Object>> lct = (ArrayList<HashMap<String, Object>>) i.getSerializableExtra("lct");
        assertEquals(Arrays.asList("三里屯太古里", "我在这里"), Arrays.asList(lct.get(0).get("locationName"), lct.get(1).get("locationName")));
        // 116.4109 is the longitude given for the user's own position, compared with a tolerance
        // of 1e-9.
        assertEquals(116.4109, (Double) lct.get(1).get("lng"), 1e-9);

        ActivityController<TogetherResultActivity> rc = Robolectric.buildActivity(TogetherResultActivity.class, i).setup();
        TogetherResultActivity r = rc.get();
        ListView list = (ListView) r.findViewById(R.id.listView);
        waitFor("suggested events", () -> count(list) > 0 && text(r, R.id.mapAtName).length() > 0);
        // The first suggested event in the list is the one named at the top of the map.
        Map<String, Object> first = ((AtDetailsAdapter) inner(list)).getList().get(0);
        assertEquals(first.get("name"), text(r, R.id.mapAtName));
        // map stand-in: my position, the two points, then one marker per event
        MapView map = (MapView) r.findViewById(R.id.bmapView);
        // The marker count must equal the views before the markers plus one marker per event in
        // the list.
        waitFor("markers", () -> map.getChildCount() == 3 + 1 + 2 + count(list));
        // Tapping the first event's marker opens an info window showing that event's name.
        map.getChildAt(3 + 1 + 2).performClick();
        waitFor("the info window", () -> texts(map).contains(first.get("name")));
        // a reload after a login puts each marker on the map once
        Object shown = inner(list);
        int views = map.getChildCount();
        Util.islogin = true;
        // Pausing and resuming with `islogin` set triggers the reload.
        rc.pause().resume();
        waitFor("the reload", () -> inner(list) != shown);
        assertEquals(views, map.getChildCount());
        // `rightImg` switches to the list view, which must then show the first event's name.
        r.findViewById(R.id.rightImg).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        waitFor("the list", () -> texts(list).contains(first.get("name")));
    }

    @Test
    public void shopHomeFromEventDetailsWithEventsPostsFollowAndDetails() {
        login("1");
        Personal_core pc = Robolectric.buildActivity(Personal_core.class, new Intent().putExtra("id", "1")).setup().get();
        waitFor("event details", () -> text(pc, R.id.per_name).length() > 0);
        // Reads the event's shop from `Store`, so the checks below follow the data rather than a
        // fixed id.
        String shopid = String.valueOf(Store.find("activities", "id", "1").get("shop_id"));
        pc.findViewById(R.id.shop_id).performClick();
        BusinessHomepage b = open(pc, BusinessHomepage.class);
        Map<String, Object> s = Store.find("shops", "id", shopid);
        waitFor("the shop", () -> text(b, R.id.bussinessTitle).equals(s.get("small_name")));
        assertEquals(s.get("small_description"), text(b, R.id.businessIntroduce));

        ListView events = (ListView) fragmentView(b, BusinessActivityFragment.class).findViewById(R.id.item_listview);
        // The events tab lists every activity of that shop.
        waitFor("its events", () -> count(events) == Store.where("activities", "shop_id", shopid).size());
        // Counts the posts in `locales` whose activity belongs to this shop. Posts without a
        // matching activity are skipped.
        int posts = 0;
        for (Map<String, Object> l : Store.rows("locales")) {
            Map<String, Object> a = Store.find("activities", "id", l.get("aid"));
            if (a != null && shopid.equals(a.get("shop_id"))) posts++;
        }
        // The count is copied into a final local so the lambda below can use it.
        int expected = posts;
        ListView scenes = (ListView) fragmentView(b, BusinessSceneFragment.class).findViewById(R.id.item_listview);
        waitFor("its posts", () -> count(scenes) == expected);

        // Two clicks flip the shop follow state and restore it, checking both the label and
        // `shop_follows` each time.
        for (int n = 0; n < 2; n++) {
            boolean was = followsShop("1", shopid);
            b.findViewById(R.id.follow_textview).performClick();
            waitFor("the follow button", () -> text(b, R.id.follow_textview).equals(was ? "关注" : "已关注"));
            assertEquals(!was, followsShop("1", shopid));
        }
        b.findViewById(R.id.businessDetails).performClick();
        BusinessDetailsActivity d = open(b, BusinessDetailsActivity.class);
        // The details page loads the shop's description page for this `shopid` in a `WebView`.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.webURl)).getLastLoadedUrl().endsWith("/User/Index/shop_body?shopid=" + shopid));
    }

    @Test
    public void followingWhileLoggedOutAsksToLogIn() {
        // Clears the user id so the screens act as logged out.
        login("");
        Other_informant o = profile("2");
        o.findViewById(R.id.meframgt_guanzhuwei).performClick();
        // Following a user while logged out opens the login screen instead.
        next(o, LoginActivity.class);
        BusinessHomepage b = shop("1");
        b.findViewById(R.id.follow_textview).performClick();
        next(b, LoginActivity.class);
        // On the companions screen the follow request reaches the backend, which refuses it. The
        // app shows the refusal toast and adds no `follows` row.
        Together t = Robolectric.buildActivity(Together.class, new Intent().putExtra("lid", "1").putExtra("title", "活动详情")).setup().get();
        ListView l = ((PullToRefreshListView) t.findViewById(R.id.pl)).getRefreshableView();
        waitFor("possible companions", () -> count(l) > 0);
        int before = Store.rows("follows").size();
        row(l, 0).findViewById(R.id.togetherfollow).performClick();
        waitFor("the stand-in's refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, Store.rows("follows").size());
    }

    @Test
    public void groupTripNeedsTwoDifferentPoints() {
        login("1");
        TogetherGoActivity go = Robolectric.buildActivity(TogetherGoActivity.class).setup().get();
        // Searching with no points only shows a toast.
        go.findViewById(R.id.actionSeek).performClick();
        assertEquals("最少输入两个点！", ShadowToast.getTextOfLatestToast());
        pick(go, R.id.select_lct1, "外滩", "外滩");
        // Picking the same place as the starting point is refused, so the added list stays empty.
        pick(go, R.id.add_lct, "外滩", "外滩");
        assertEquals("不能重复添加相同位置！", ShadowToast.getTextOfLatestToast());
        ListView points = (ListView) go.findViewById(R.id.locationView);
        assertEquals(0, count(points));
        // A different place is accepted, and its delete button removes it again.
        pick(go, R.id.add_lct, "豫园", "豫园");
        assertEquals(1, count(points));
        row(points, 0).findViewById(R.id.delete).performClick();
        assertEquals(0, count(points));
    }

    @Test
    public void comingBackToCommonIndexAndShopReloadsTheFirstPage() {
        login("1");
        // Opens the shared index for user 2 on tab 1, the collection tab.
        ActivityController<JointIndexActivity> c = Robolectric.buildActivity(JointIndexActivity.class,
                new Intent().putExtra("byuserid", "2").putExtra("flagPostion", 1)).setup();
        ListView collected = pullList(fragmentView(c.get(), Common_collentFragment.class));
        int n = Store.where("collects", "uid", "2").size();
        waitFor("her collection", () -> count(collected) == n);
        // Clears toasts so the checks below count only toasts shown after this point.
        ShadowToast.reset();
        // Pause and resume reload the first page. The row count must come back the same, with no
        // toast.
        c.pause().resume();
        waitFor("the reload", () -> count(collected) == n);
        assertEquals(0, ShadowToast.shownToastCount());
        // a rotation re-creates the tabs through their no-argument constructors; they load again
        c.recreate();
        // Re-creation builds a new fragment, so its list is looked up again.
        ListView again = pullList(fragmentView(c.get(), Common_collentFragment.class));
        waitFor("her collection after re-creation", () -> count(again) == n);

        ActivityController<BusinessHomepage> s = Robolectric.buildActivity(BusinessHomepage.class, new Intent().putExtra("shopid", "1")).setup();
        ListView events = (ListView) fragmentView(s.get(), BusinessActivityFragment.class).findViewById(R.id.item_listview);
        int m = Store.where("activities", "shop_id", "1").size();
        waitFor("its events", () -> count(events) == m);
        // Resuming the shop page reloads its events tab to the same count. No toasts may appear
        // since the reset above.
        s.pause().resume();
        waitFor("the reload", () -> count(events) == m);
        assertEquals(0, ShadowToast.shownToastCount());
        s.recreate();
        // The fragment view is looked up again after re-creation, and it must load the shop's
        // events once more.
        ListView eventsAgain = (ListView) fragmentView(s.get(), BusinessActivityFragment.class).findViewById(R.id.item_listview);
        waitFor("its events after re-creation", () -> count(eventsAgain) == m);
    }
}
