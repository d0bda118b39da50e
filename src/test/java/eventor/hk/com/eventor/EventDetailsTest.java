/*
 * Exercises the event detail screens, both the newer and the older one, together with collecting,
 * buying, ticket choice, comments, sharing, web pages, the VIP prompt and map routing, all against
 * data in the backend Store. Tests log in by writing a user id through Util. They change Store
 * rows only through set, which records each field's first value so that restoreStore can put it
 * back and log out after every test. The details helpers wait until a known text view is filled,
 * as the sign that the screen's reply has arrived.
 */
package eventor.hk.com.eventor;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Store;
import eventor.hk.com.eventor.activity.BuyDialog;
import eventor.hk.com.eventor.activity.ChainActivity;
import eventor.hk.com.eventor.activity.CollectListActivity;
import eventor.hk.com.eventor.activity.CommentListActivity;
import eventor.hk.com.eventor.activity.DetailsActivity;
import eventor.hk.com.eventor.activity.HintDialog;
import eventor.hk.com.eventor.activity.Home_Page;
import eventor.hk.com.eventor.activity.IsDetailsActivity;
import eventor.hk.com.eventor.activity.LoginActivity;
import eventor.hk.com.eventor.activity.LookDetailsActivity;
import eventor.hk.com.eventor.activity.Personal_core;
import eventor.hk.com.eventor.activity.RoutePlanningActivity;
import eventor.hk.com.eventor.activity.ShareDialog;
import eventor.hk.com.eventor.activity.SpecificActivity;
import eventor.hk.com.eventor.activity.VipActivity;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.ImageShower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventDetailsTest extends AppTestBase {

    /**
     * Keyed by table, id and field joined together. Each entry holds the row map, the field name
     * and the field's value before the first change.
     */
    private final Map<String, Object[]> restore = new HashMap<String, Object[]>();

    @After
    public void restoreStore() {
        // Writes every recorded old value back into the same row map. An entry made for a field
        // that was absent puts null back under that key.
        for (Object[] r : restore.values()) ((Map<String, Object>) r[0]).put((String) r[1], r[2]);
        // Logs out so no test inherits a login.
        login("");
    }

    private void set(String aid, String key, Object value) {
        set("activities", aid, key, value);
    }

    private void set(String table, String id, String key, Object value) {
        Map<String, Object> a = Store.find(table, "id", id);
        // putIfAbsent keeps only the first saved value, so setting the same field twice still
        // restores the value from before the test. For example, a key of activities, 5 and
        // true_price becomes "activities5true_price".
        restore.putIfAbsent(table + id + key, new Object[]{a, key, a.get(key)});
        a.put(key, value);
    }

    private static void login(String uid) {
        new Util(RuntimeEnvironment.getApplication()).setId(uid);
    }

    private static String act(String aid, String key) {
        // String.valueOf makes numeric fields comparable as text, and turns a missing field into
        // "null".
        return String.valueOf(Store.find("activities", "id", aid).get(key));
    }

    private static boolean collected(String uid, String aid) {
        // A user's collect rows are scanned for the event id, so any matching row counts.
        for (Map<String, Object> c : Store.where("collects", "uid", uid)) if (aid.equals(c.get("aid"))) return true;
        return false;
    }

    private static Intent next(Activity from, Class<?> c) {
        // Takes the intent off the queue, so each call checks the next start in order.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static <T extends Activity> T open(Activity from, Class<T> c) {
        return Robolectric.buildActivity(c, next(from, c)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Personal_core details(String aid) {
        Personal_core p = Robolectric.buildActivity(Personal_core.class, new Intent().putExtra("id", aid)).setup().get();
        // A filled per_name is the sign that the event reply has been applied.
        waitFor("event details", () -> text(p, R.id.per_name).length() > 0);
        return p;
    }

    private static IsDetailsActivity oldDetails(String aid) {
        IsDetailsActivity d = Robolectric.buildActivity(IsDetailsActivity.class, new Intent().putExtra("id", aid)).setup().get();
        waitFor("older details", () -> text(d, R.id.at_title).length() > 0);
        return d;
    }

    @Test
    public void listRowOpensTheEventsDetails() {
        login("1");
        CollectListActivity list = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listView);
        // The adapter appears only after the reply arrives, so the wait checks both that it exists
        // and that it has rows.
        waitFor("collected rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // Passing null as the convert view builds a fresh row from the adapter's data.
        View row = rows.getAdapter().getView(0, null, rows);
        String name = ((TextView) row.findViewById(R.id.activityName)).getText().toString();
        row.findViewById(R.id.item_bg).performClick();
        Intent i = next(list, Personal_core.class);
        Personal_core p = Robolectric.buildActivity(Personal_core.class, i).setup().get();
        waitFor("event details", () -> text(p, R.id.per_name).length() > 0);
        String aid = i.getStringExtra("id");
        assertEquals(name, text(p, R.id.per_name));
        assertEquals("￥" + act(aid, "true_price"), text(p, R.id.Presentprice));
        assertEquals(act(aid, "description"), text(p, R.id.per_detailstitle));
        ListView notices = (ListView) p.findViewById(R.id.corenoscrlllistview);
        // The notice list shows one row per entry in the event's notices list.
        assertEquals(((java.util.List<?>) Store.find("activities", "id", aid).get("notices")).size(), notices.getAdapter().getCount());
        ListView addresses = (ListView) p.findViewById(R.id.corenoscrlllistview_address);
        assertEquals(1, addresses.getAdapter().getCount());
        // The event's class name appears somewhere among the screen's visible texts.
        assertTrue(texts(p).contains(act(aid, "class_name")));
    }

    @Test
    public void endedEventCannotBeBoughtAndFreeShowsFree() {
        login("3");
        Personal_core ended = details("12");
        assertEquals("已结束", text(ended, R.id.per_purchase));
        ended.findViewById(R.id.per_purchase).performClick();
        // The buy button of an ended event starts nothing.
        assertNull(shadowOf(ended).getNextStartedActivity());
        set("5", "true_price", "0");
        // A price of 0 is shown as the free label rather than as an amount.
        assertEquals("免费", text(details("5"), R.id.Presentprice));
        login("");
        Personal_core open = details("1");
        open.findViewById(R.id.per_purchase).performClick();
        // Logged out, buying an open event starts the login screen instead.
        next(open, LoginActivity.class);
    }

    @Test
    public void heartCollectsAndUncollectsInTheDetails() {
        login("3");
        Personal_core p = details("3");
        assertTrue(!collected("3", "3"));
        // The heart toggles the collect. The row is checked in the Store first, then the toast.
        p.findViewById(R.id.per_cameralunbo).performClick();
        waitFor("collect stored", () -> collected("3", "3"));
        waitFor("toast", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Going back after collecting sets result code 520 with isCollect 1 for the caller.
        p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(520, shadowOf(p).getResultCode());
        assertEquals(1, shadowOf(p).getResultIntent().getIntExtra("isCollect", 0));
        Personal_core again = details("3");
        // On a fresh screen for the now-collected event, this tap removes the collect.
        again.findViewById(R.id.per_collcetion_title).performClick();
        waitFor("collect removed", () -> !collected("3", "3"));
    }

    @Test
    public void heartOnACollectedRowRemovesIt() {
        login("2");
        CollectListActivity list = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listView);
        waitFor("collected rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // The heart on a collect-list row removes both the row and the Store entry.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.collcotionCheck).performClick();
        waitFor("row removed", () -> rows.getAdapter().getCount() == 0);
        assertTrue(!collected("2", "2"));
        // Re-inserts the removed collect so the seeded data is whole again.
        Store.insert("collects", backend.Request.map("uid", "2", "aid", "2", "add_time", "2020-01-01 10:00:00"));
    }

    @Test
    public void olderDetailsChoosesDateAndTicketThenBuys() {
        synchronized (Store.class) { // the stand-in holds its replies: a tap on buy before the tickets have loaded
            Robolectric.buildActivity(IsDetailsActivity.class, new Intent().putExtra("id", "1")).setup().get().findViewById(R.id.toBuy).performClick();
        }
        // The message is shown at once, with no wait, when buy is tapped before any ticket is
        // chosen.
        assertEquals("请选择票！", ShadowToast.getTextOfLatestToast());
        IsDetailsActivity d = oldDetails("1");
        ListView tickets = (ListView) d.findViewById(R.id.ScreeningsView);
        // Event 1 has two tickets.
        waitFor("tickets", () -> tickets.getAdapter() != null && tickets.getAdapter().getCount() == 2);
        assertTrue(texts(d).contains("双人票"));
        // Picks the second ticket, so the buy intent must carry that ticket's name and price.
        tickets.getAdapter().getView(1, null, tickets).findViewById(R.id.checkScreenings).performClick();
        d.findViewById(R.id.toBuy).performClick();
        // Buying while logged out starts the login screen. After logging in, the same tap opens
        // the buy dialog.
        next(d, LoginActivity.class);
        login("3");
        d.findViewById(R.id.toBuy).performClick();
        Intent buy = next(d, BuyDialog.class);
        // The chosen ticket is passed as a serializable map under seleckedinfo.
        Map<?, ?> info = (Map<?, ?>) buy.getSerializableExtra("seleckedinfo");
        assertEquals("双人票", info.get("name"));
        assertEquals("150", info.get("price"));
    }

    @Test
    public void soldOutFirstTicketIsNotTheDefault() {
        set("tickets", "3", "number", "0");
        login("3");
        IsDetailsActivity d = oldDetails("1");
        ListView tickets = (ListView) d.findViewById(R.id.ScreeningsView);
        waitFor("tickets", () -> tickets.getAdapter() != null);
        // With ticket 3 at zero stock, the first row shows its sold-out mark.
        assertEquals(View.VISIBLE, tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.is_sell_out).getVisibility());
        d.findViewById(R.id.toBuy).performClick();
        // The default choice skips the sold-out ticket and falls on ticket 4.
        assertEquals("4", ((Map<?, ?>) next(d, BuyDialog.class).getSerializableExtra("seleckedinfo")).get("ticket_id"));
    }

    @Test
    public void bookingNeededAsksFirstThenBuys() {
        login("3");
        set("1", "order_type", "2");
        IsDetailsActivity d = oldDetails("1");
        ListView tickets = (ListView) d.findViewById(R.id.ScreeningsView);
        waitFor("tickets", () -> tickets.getAdapter() != null);
        d.findViewById(R.id.toBuy).performClick();
        // The hint screen is started for a result.
        HintDialog hint = open(d, HintDialog.class);
        hint.findViewById(R.id.already_about).performClick();
        // already_about finishes the hint with result code 2.
        assertEquals(2, shadowOf(hint).getResultCode());
        // Hands that result back to the details screen by hand, which then opens the buy dialog.
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, 2, null);
        next(d, BuyDialog.class);
    }

    @Test
    public void detailsScrollBarShowsAfter400() {
        DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        d.findViewById(R.id.sc1).scrollTo(0, 500);
        // Checks one scroll offset on each side of the threshold: 500 shows the bar and 100 hides
        // it.
        assertEquals(View.VISIBLE, d.findViewById(R.id.rel).getVisibility());
        d.findViewById(R.id.sc1).scrollTo(0, 100);
        assertEquals(View.GONE, d.findViewById(R.id.rel).getVisibility());
    }

    @Test
    public void commentsOfAnEvent() {
        IsDetailsActivity d = oldDetails("2");
        // Event 2 has one comment, and its count labels the link.
        assertEquals("1条评论", text(d, R.id.allComment));
        d.findViewById(R.id.allComment).performClick();
        CommentListActivity c = open(d, CommentListActivity.class);
        ListView rows = (ListView) c.findViewById(R.id.listView);
        waitFor("comments", () -> rows.getAdapter() != null);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("照片很震撼，值得一看！", ((TextView) row.findViewById(R.id.comment_txt)).getText().toString());
        assertEquals("丽丽", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // An event with no comments shows a toast and never sets an adapter.
        CommentListActivity none = Robolectric.buildActivity(CommentListActivity.class, new Intent().putExtra("aid", "1")).setup().get();
        waitFor("no comments toast", () -> "暂无评论！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ListView) none.findViewById(R.id.listView)).getAdapter());
    }

    @Test
    public void shareAnEvent() {
        Personal_core p = details("1");
        p.findViewById(R.id.money).performClick();
        ShareDialog s = open(p, ShareDialog.class);
        s.findViewById(R.id.weibo).performClick();
        // The weibo button shares with the event's description as text and a detail address for
        // the event.
        assertEquals(SHARE_MEDIA.SINA, ShareAction.last.platform);
        assertEquals(act("1", "description"), ShareAction.last.text);
        assertTrue(ShareAction.last.url.contains("detail?aid=1"));
        // The share dialog finishes after sharing.
        waitFor("shared", () -> s.isFinishing());
        s.findViewById(R.id.dialog_shareduanxin).performClick();
        // The SMS choice starts a message whose body is the same address that was shared.
        assertEquals(ShareAction.last.url, shadowOf(s).getNextStartedActivity().getStringExtra("sms_body"));
    }

    @Test
    public void webPagesOfAnEvent() {
        Personal_core p = details("1");
        p.findViewById(R.id.spacific).performClick();
        SpecificActivity body = open(p, SpecificActivity.class);
        // The body page loads the event's body address for this aid.
        assertTrue(shadowOf((WebView) body.findViewById(R.id.webURl)).getLastLoadedUrl().endsWith("/User/Index/activity_body?aid=1"));
        set("1", "url", "http://www.ticketing.example/User/Index/link?aid=1");
        IsDetailsActivity d = oldDetails("1");
        d.findViewById(R.id.toDetails).performClick();
        LookDetailsActivity news = open(d, LookDetailsActivity.class);
        // The older screen's details link loads the event's body field as a URL, and goLook loads
        // its url field.
        assertEquals(act("1", "body"), shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadedUrl());
        d.findViewById(R.id.goLook).performClick();
        ChainActivity link = open(d, ChainActivity.class);
        assertEquals(act("1", "url"), shadowOf((WebView) link.findViewById(R.id.webView)).getLastLoadedUrl());
        LookDetailsActivity html = Robolectric.buildActivity(LookDetailsActivity.class, new Intent().putExtra("url", "<p>新消息</p>")).setup().get();
        // An extra that is not a URL is loaded as HTML data instead.
        assertEquals("<p>新消息</p>", shadowOf((WebView) html.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void vipEventSendsNonVipToTheVipPage() {
        login("3");
        Personal_core p = details("7");
        p.findViewById(R.id.per_purchase).performClick();
        // For user 3 on event 7, buying raises a dialog instead of starting a screen; the wait is
        // for it to be showing.
        waitFor("vip prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonId_popupitemb_enter).performClick();
        VipActivity vip = open(p, VipActivity.class);
        // The dialog's enter button opens the VIP page with the user id in its address.
        assertTrue(shadowOf((WebView) vip.findViewById(R.id.webView)).getLastLoadedUrl().contains("/user/vip/entervip?uid=3"));
    }

    @Test
    public void routeToTheVenue() {
        Personal_core p = details("1");
        ListView addresses = (ListView) p.findViewById(R.id.corenoscrlllistview_address);
        addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.at_address).performClick();
        RoutePlanningActivity r = open(p, RoutePlanningActivity.class);
        // The route screen shows the name and address of the shop linked by the event's shop_id.
        Map<String, Object> shop = Store.find("shops", "id", act("1", "shop_id"));
        assertEquals(shop.get("name"), text(r, R.id.txt1));
        assertEquals(shop.get("address"), text(r, R.id.txt2));
        MapView map = (MapView) r.findViewById(R.id.mapView);
        // The map is centred on the shop's north coordinate, parsed from its string.
        assertEquals(Double.parseDouble((String) shop.get("north")), map.getMap().getMapStatus().target.latitude, 1e-9);
        r.findViewById(R.id.toRoute).performClick();
        // toRoute starts a geo intent that begins with that latitude.
        assertTrue(shadowOf(r).getNextStartedActivity().getData().toString().startsWith("geo:" + Double.parseDouble((String) shop.get("north")) + ","));
        IsDetailsActivity d = oldDetails("1");
        d.findViewById(R.id.lookMap).performClick();
        Intent i = next(d, RoutePlanningActivity.class);
        assertEquals(Double.parseDouble(act("1", "east")), i.getDoubleExtra("lng", 0), 1e-9);
        // The older screen passes the event's own east coordinate and address as extras instead of
        // the shop's.
        assertEquals(act("1", "address"), i.getStringExtra("txt2"));
    }

    @Test
    public void avatarOpensFullScreenPhoto() {
        login("1");
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        home.findViewById(R.id.home_tab_me).performClick();
        // The name field appears when the me tab's reply arrives, and that reply also supplies the
        // avatar's image address.
        waitFor("the myhome reply, which sets the name and the avatar's address", () -> home.findViewById(R.id.me_name) != null
                && ((TextView) home.findViewById(R.id.me_name)).getText().length() > 0);
        home.findViewById(R.id.mefragment_head).performClick();
        Intent i = next(home, ImageShower.class);
        // The avatar tap opens the photo screen with the user's uploaded logo path.
        assertTrue(i.getStringExtra("StrImageview").endsWith("/Uploads/logo/u1.png"));
        ImageShower s = Robolectric.buildActivity(ImageShower.class, i).setup().get();
        // Tapping the photo closes the screen.
        s.findViewById(R.id.shower_img).performClick();
        assertTrue(s.isFinishing());
    }
}
