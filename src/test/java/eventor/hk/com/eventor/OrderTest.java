/*
 * Drives the app's ticket buying, order, ticket and coupon screens end to end under Robolectric.
 * Each screen calls an in-process backend (`MobileApi` over the `Store` tables), and each test
 * then checks both what is shown and the rows the screen wrote. Before each test, `login` creates
 * a new user and stores its id, so every test sees only its own orders and coupons. A test starts
 * a screen, finds the Intent it fired with `next`, and opens the target with `open`, which first
 * passes the Intent through a Parcel as a device would. Results between screens are handed back by
 * hand with `receiveResult`, because screens built separately in a test are not linked.
 */
package eventor.hk.com.eventor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import backend.MobileApi;
import backend.Request;
import backend.Store;
import eventor.hk.com.eventor.activity.ApplyRefundActivity;
import eventor.hk.com.eventor.activity.BuyDialog;
import eventor.hk.com.eventor.activity.CommentDetailsActivity;
import eventor.hk.com.eventor.activity.ConfirmOrderActivity;
import eventor.hk.com.eventor.activity.CouponActivity;
import eventor.hk.com.eventor.activity.CouponRuleActivity;
import eventor.hk.com.eventor.activity.GoCommentActivity;
import eventor.hk.com.eventor.activity.Home_Page;
import eventor.hk.com.eventor.activity.IsDeleteDialog;
import eventor.hk.com.eventor.activity.MYOrderlistActivity;
import eventor.hk.com.eventor.activity.MeCoupon;
import eventor.hk.com.eventor.activity.MyTicketActivity;
import eventor.hk.com.eventor.activity.OrderDetailsActivity;
import eventor.hk.com.eventor.activity.OrderListActivity;
import eventor.hk.com.eventor.activity.Personal_core;
import eventor.hk.com.eventor.activity.UserInfoActivity;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.HorizontalListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying, orders, tickets and coupons, each test as a fresh user against the stand-in. */
public class OrderTest extends AppTestBase {
    /**
     * Id of the user created in `login` for the current test. Every `call` and `buy` in that test
     * is made as this user.
     */
    private String uid;

    @Before
    public void login() {
        // Copies user 2's row so the new user has all of its columns, then overrides only the
        // fields that must differ.
        Map<String, Object> u = new HashMap<String, Object>(Store.find("users", "id", "2"));
        // Blanks `id`, presumably so `insert` assigns a fresh one. The phone number is made unique
        // from the table size: with 5 users it becomes "1370000" + 1005, which is "13700001005".
        // The non-VIP and `weixin` fields are cleared so an inherited value cannot affect prices
        // or login.
        u.putAll(Request.map("id", "", "phone", "1370000" + (1000 + Store.rows("users").size()), "vip", "0", "is_vip", "0", "weixin", ""));
        // Saves the id that `insert` returns in the inserted row.
        uid = (String) Store.insert("users", u).get("id");
        // Stores the id in the app's own `Util`, which makes the screens opened later act as this
        // user.
        new Util(RuntimeEnvironment.getApplication()).setId(uid);
    }

    /**
     * Sends one backend action directly, with no screen involved. The varargs are read as key,
     * value pairs into the form, so `call("buy", "uid", u, "number", "2")` fills two fields. An
     * odd count would throw `ArrayIndexOutOfBoundsException` on the missing value.
     */
    private static String call(String action, String... kv) {
        Request r = new Request();
        for (int i = 0; i < kv.length; i += 2) r.form.put(kv[i], kv[i + 1]);
        return MobileApi.handle(action, r);
    }

    private String buy(String ticket, int n) {
        // The count is sent as text, for example "1" for n = 1.
        String res = call("buy", "uid", uid, "ticket_id", ticket, "number", "" + n);
        // Reads `data.order_no` from the JSON reply. A reply without that path fails with an
        // exception.
        return JsonParser.parseString(res).getAsJsonObject().getAsJsonObject("data").get("order_no").getAsString();
    }

    /** An order of the past whose tickets were all used (so it can be rated). */
    private String attended() {
        // `nanoTime` keeps the order number unique within the run, and the "H" prefix sets it
        // apart from numbers created by `buy`.
        String no = "H" + System.nanoTime();
        // The session date is 54 days back and `add_time` 60 days back, so the order lies entirely
        // in the past. `pay_status` is "1" and `is_comment` is "0", which together make it paid
        // and not yet rated.
        Store.insert("orders", Request.map("order_no", no, "uid", uid, "aid", "12", "ticket_id", "50", "field_id", "29",
                "date", LocalDate.now().minusDays(54).toString(), "number", "1", "ticket_money", "200", "prefer_money", "0", "pay_money", "200",
                "pay_status", "1", "is_comment", "0", "is_quit", "0", "add_time", LocalDate.now().minusDays(60) + " 10:00:00", "add_ts", "0"));
        // The ticket number is "8" plus the last seven characters of the order number, so
        // "H123456789012345" gives "89012345". `is_use` is "1" to mark the single ticket as used.
        Store.insert("order_tickets", Request.map("order_no", no, "ticket_no", "8" + no.substring(no.length() - 7), "ticket_name", "普通票",
                "ticket_price", "200", "is_use", "1"));
        return no;
    }

    /** Intents cross a Parcel on a device: Serializable extras arrive as copies (a Gson map as a HashMap). */
    private static Intent parcel(Intent i) {
        // `writeToParcel`, rewind, `createFromParcel`: the copy holds only what survives
        // serialization. A screen that depends on the exact object put in an extra therefore fails
        // here as it would on a device.
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent out = Intent.CREATOR.createFromParcel(p);
        // Returns the pooled Parcel once the copy has been read.
        p.recycle();
        return out;
    }

    private static Intent next(Activity from, Class<?> c) {
        // `getNextStartedActivity` removes the Intent from the queue, so each started screen can
        // be taken only once. This is why waits elsewhere use `peekNextStartedActivity`, which
        // leaves the Intent in place for this call.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, i);
        // Compares class names, so a test fails at once if a click opens the wrong screen.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        // Always builds from the Parcel copy. `setup()` runs create, start and resume before the
        // screen is returned.
        return Robolectric.buildActivity(c, parcel(i)).setup().get();
    }

    /**
     * Asserts that `from` started `c`, then opens `c` with that same Intent.
     */
    private static <T extends Activity> T open(Activity from, Class<T> c) {
        return open(c, next(from, c));
    }

    private static String text(Activity a, int id) {
        // Casts to `TextView`, so it also reads an `EditText` or `Button`. Any other view type
        // throws `ClassCastException`.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitText(Activity a, int id, String expected) {
        // Uses `contains` rather than equality, so extra text around the expected value is
        // allowed.
        waitFor(expected, () -> text(a, id).contains(expected));
    }

    private static void waitToast(String expected) {
        // Compares with the latest toast only. An earlier toast with the same text does not
        // satisfy it.
        waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void click(AdapterView<?> v, int position) {
        // Builds a new row view from the adapter for the click. The position doubles as the id,
        // which is enough for listeners that read only the position.
        v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
    }

    private static ListView rows(Activity a, int id, int count) {
        ListView l = (ListView) a.findViewById(id);
        // Waits for both an adapter and an exact row count. A list that overshoots the expected
        // count never satisfies the wait.
        waitFor(count + " rows", () -> l.getAdapter() != null && l.getAdapter().getCount() == count);
        return l;
    }

    private static Map<String, Object> order(String no) {
        // Reads the order's current row from the `orders` table by its number.
        return Store.find("orders", "order_no", no);
    }

    @Test
    public void chooseDateTicketAndQuantityThenOrder() {
        // Opens event 3's details page straight from an Intent, skipping the Parcel copy, because
        // a plain String extra needs none.
        Personal_core details = Robolectric.buildActivity(Personal_core.class, new Intent().putExtra("id", "3")).setup().get();
        waitFor("event details", () -> text(details, R.id.per_name).length() > 0);
        details.findViewById(R.id.per_purchase).performClick();
        MYOrderlistActivity page = open(details, MYOrderlistActivity.class);
        HorizontalListView dates = (HorizontalListView) page.findViewById(R.id.home_listview_guessyoulike_horizontallistview);
        // The three dates are direct child views of the horizontal list, so they are counted from
        // its children rather than from an adapter.
        waitFor("three session dates", () -> dates.getChildCount() == 3);
        // The second date is expected to be 10 days from today. For a today of 3 March it would
        // read 3月13日.
        LocalDate second = LocalDate.now().plusDays(10);
        assertEquals(second.getMonthValue() + "月" + second.getDayOfMonth() + "日", ((TextView) dates.getChildAt(1).findViewById(R.id.order_date)).getText());
        ListView tickets = rows(page, R.id.lv_order, 2);
        // The adapter object is kept so the wait below can tell when choosing a date swaps in a
        // new one, even though both lists have 2 rows.
        Object firstList = tickets.getAdapter();
        click(dates, 1);
        waitFor("the second date's tickets", () -> tickets.getAdapter() != firstList && tickets.getAdapter().getCount() == 2);
        click(tickets, 0);
        // Raises the quantity from 1 to 2. The total of ￥336 then implies a ticket price of 168,
        // and the order row below must agree with it.
        page.findViewById(R.id.item_oreder_add).performClick();
        assertEquals("2", text(page, R.id.item_oreder_number));
        assertEquals("￥336", text(page, R.id.order_money));
        page.findViewById(R.id.per_purchase).performClick();
        // Peeks rather than takes, so `next` can still consume the Intent and check its target.
        waitFor("the confirm page", () -> shadowOf(page).peekNextStartedActivity() != null);
        // The confirm page receives the new order number as an extra, and the order is looked up
        // with it.
        Map<String, Object> o = order(next(page, ConfirmOrderActivity.class).getStringExtra("order_no"));
        assertEquals("15", o.get("ticket_id"));
        assertEquals("2", o.get("number"));
        assertEquals("336", o.get("ticket_money"));
        // `pay_status` "0" means the order was created but not paid; opening the confirm page does
        // not pay it.
        assertEquals("0", o.get("pay_status"));
    }

    @Test
    public void confirmWithCouponPaysNothingAndLeavesOrderUnpaid() {
        // Gives the user one unused coupon 1, not yet tied to any order.
        Store.insert("user_coupons", Request.map("uid", uid, "coupon_id", "1", "is_use", "0", "order_no", ""));
        String no = buy("9", 1);
        // `type` 1 opens the confirm page for a new order. The countdown check below expects it to
        // start at 14 or 15 minutes.
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, new Intent().putExtra("order_no", no).putExtra("type", 1));
        waitText(confirm, R.id.payPrice, "应付：￥50.00");
        assertEquals("(1张可用)", text(confirm, R.id.couponNumber));
        assertTrue(text(confirm, R.id.con_count_down).matches("1[45]:\\d\\d"));
        confirm.findViewById(R.id.useCoupon).performClick();
        Intent pick = next(confirm, MeCoupon.class);
        MeCoupon coupons = open(MeCoupon.class, pick);
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.pl)).getRefreshableView();
        // The list is expected to report 3 entries, and the coupon is picked at position 1 below.
        waitFor("two coupons", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 0);
        // The picker replies with result code 1000, and its result Intent is handed back to the
        // confirm page by hand.
        assertEquals(1000, shadowOf(coupons).getResultCode());
        shadowOf(confirm).receiveResult(pick, 1000, shadowOf(coupons).getResultIntent());
        // Price 50.00 minus the 20 coupon leaves 30.00. The coupon field then shows the discount
        // instead of the available count.
        assertEquals("应付：￥30.00", text(confirm, R.id.payPrice));
        assertEquals("-￥20.0", text(confirm, R.id.couponNumber));
        // Picks the Alipay option. The order row below must record it as its `method`.
        confirm.findViewById(R.id.zfbRadio).performClick();
        overHttpsOnly(() -> {
            // The page reports that online payment is not supported and leaves the order unpaid.
            // It still goes on to the order details page.
            confirm.findViewById(R.id.to_place_order).performClick();
            waitToast("暂不支持在线支付，订单未支付");
        });
        OrderDetailsActivity details = open(confirm, OrderDetailsActivity.class);
        // Details show ￥30 together with the coupon's -￥20. The pay button stays visible because
        // `pay_status` is still 0.
        waitText(details, R.id.totalPrice, "￥30(礼品券-￥20)");
        assertEquals(View.VISIBLE, details.findViewById(R.id.goPay).getVisibility());
        Map<String, Object> o = order(no);
        assertEquals("0", o.get("pay_status"));
        assertEquals("支付宝", o.get("method"));
        assertEquals("30", o.get("pay_money"));
        // The coupon is marked used even though the order was not paid.
        assertEquals("1", Store.where("user_coupons", "uid", uid).get(0).get("is_use"));
    }

    @Test
    public void freeTicketNeedsNoPaymentAndKeepsItsLimit() {
        // Builds the extra `BuyDialog` reads. It names a free ticket (`price` "0") limited to one
        // per user, on a session 20 days from now.
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("date", LocalDate.now().plusDays(20).toString());
        info.put("time", "07:00");
        info.put("name", "免费报名");
        info.put("price", "0");
        info.put("ticket_limit", "1");
        info.put("ticket_id", "20");
        info.put("field_id", "11");
        // `seleckedinfo` is read as a Serializable map, so it too passes through the Parcel copy.
        BuyDialog buy = open(BuyDialog.class, new Intent().putExtra("seleckedinfo", info));
        assertEquals("限购1张", text(buy, R.id.ticket_limit));
        buy.findViewById(R.id.btnIncrease).performClick();
        // With a limit of 1, increasing from 1 is refused and only shows a toast.
        assertEquals("该票限购1张", ShadowToast.getTextOfLatestToast());
        buy.findViewById(R.id.to_place_order).performClick();
        waitFor("the order", () -> shadowOf(buy).peekNextStartedActivity() != null);
        // A free order skips the confirm page and goes straight to details, already paid
        // (`pay_status` "1") and with exactly one ticket row.
        String no = next(buy, OrderDetailsActivity.class).getStringExtra("order_no");
        assertEquals("1", order(no).get("pay_status"));
        assertEquals(1, Store.where("order_tickets", "order_no", no).size());
        // Buying the same free ticket again from event 5's order page also goes straight to a paid
        // order.
        MYOrderlistActivity page = open(MYOrderlistActivity.class, new Intent().putExtra("aid", "5"));
        click(rows(page, R.id.lv_order, 1), 0);
        page.findViewById(R.id.per_purchase).performClick();
        waitFor("the order", () -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals("1", order(next(page, OrderDetailsActivity.class).getStringExtra("order_no")).get("pay_status"));
    }

    @Test
    public void orderListPagesOpensDetailsAndDeletes() {
        // Makes twelve orders: eleven for ticket 9 and one for ticket 20.
        for (int i = 0; i < 11; i++) buy("9", 1);
        String oldest = buy("20", 1);
        // Dates the ticket-20 order to 2000 so that it sorts last in the list. The next check
        // relies on this being visible through `order`.
        order(oldest).put("add_time", "2000-01-01 00:00:00");
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        home.findViewById(R.id.home_tab_me).performClick();
        home.findViewById(R.id.mefragment_translate).performClick();
        OrderListActivity list = open(home, OrderListActivity.class);
        // The first page is expected to hold 10 of the 12 orders.
        ListView rows = rows(list, R.id.orderView, 10);
        ((android.view.ViewGroup) list.findViewById(R.id.custom_view)).getChildAt(1).performClick();
        // The second child of `custom_view` loads the next page. The list then holds all 12 rows.
        waitFor("the second page", () -> rows.getAdapter().getCount() == 12);
        View last = rows.getAdapter().getView(11, null, rows);
        // The last row is the free ticket-20 order, shown as paid with ￥0.
        assertEquals("已支付", ((TextView) last.findViewById(R.id.state)).getText());
        assertEquals("实付：￥0", ((TextView) last.findViewById(R.id.totalPrice)).getText());
        ((android.view.ViewGroup) list.findViewById(R.id.custom_view)).getChildAt(1).performClick();
        // A further page request after the last one only shows a toast.
        waitToast("最后一页了！");
        // Clicks row 11, the oldest order, whose details should then open.
        rows.performItemClick(null, 11, 0);
        OrderDetailsActivity details = open(list, OrderDetailsActivity.class);
        waitText(details, R.id.order_number, oldest);
        // With nothing paid there is no pay-time row, yet a refund can still be applied for.
        assertEquals(View.GONE, details.findViewById(R.id.paytimeLayout).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.applyRefund).getVisibility());
        // A long press on the first row asks for confirmation through `IsDeleteDialog`.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        Intent ask = next(list, IsDeleteDialog.class);
        IsDeleteDialog dialog = open(IsDeleteDialog.class, ask);
        dialog.findViewById(R.id.delete_ok).performClick();
        // Confirming sets result 121. It is handed back to the list, which then drops the row and
        // deletes the order from `orders`, going from 12 to 11.
        assertEquals(121, shadowOf(dialog).getResultCode());
        shadowOf(list).receiveResult(ask, 121, null);
        waitFor("the row to go", () -> rows.getAdapter().getCount() == 11);
        assertEquals(11, Store.where("orders", "uid", uid).size());
    }

    @Test
    public void applyForRefundOfPaidTickets() {
        // Buys two tickets of ticket 9 at 50 each, then marks the order paid through the backend's
        // payment callback.
        String no = buy("9", 2);
        call("pay_success_return", "order_no", no);
        // `status` is a static field and outlives each screen, so it is reset here before the
        // details page is opened.
        OrderDetailsActivity.status = 0;
        OrderDetailsActivity details = open(OrderDetailsActivity.class, new Intent().putExtra("order_no", no));
        waitFor("the refund button", () -> details.findViewById(R.id.applyRefund).getVisibility() == View.VISIBLE);
        // Runs all pending main-looper work, so a page that finishes itself after loading would be
        // caught by the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(details.isFinishing());
        assertEquals(2, ((ListView) details.findViewById(R.id.ticketView)).getAdapter().getCount());
        details.findViewById(R.id.applyRefund).performClick();
        ApplyRefundActivity refund;
        synchronized (Store.class) { // the stand-in holds its reply: a submit before the page has loaded
            // The refund page is opened and submitted while the lock is held, so the click happens
            // before its data arrives.
            refund = open(details, ApplyRefundActivity.class);
            refund.findViewById(R.id.submit).performClick();
        }
        assertEquals("数据未加载，请稍后重试！", ShadowToast.getTextOfLatestToast());
        // After the lock is released the page loads its 4 refund reasons.
        ListView reasons = rows(refund, R.id.refund_reason_View, 4);
        // Each increase adds one ticket's 50. The button shows ￥100.0 once both tickets are
        // chosen.
        refund.findViewById(R.id.btnIncrease).performClick();
        assertEquals("￥100.0", text(refund, R.id.to_place_order));
        // A third ticket is refused because the order has only two.
        refund.findViewById(R.id.btnIncrease).performClick();
        assertEquals("只能退这么多啦！", ShadowToast.getTextOfLatestToast());
        click(reasons, 1);
        refund.findViewById(R.id.submit).performClick();
        // Submitting finishes the page with result 200. It writes a refund row and sets the
        // order's `pay_status` to "3".
        waitFor("the refund", () -> refund.isFinishing());
        assertEquals(200, shadowOf(refund).getResultCode());
        Map<String, Object> r = Store.find("refunds", "order_no", no);
        assertEquals("2", r.get("number"));
        assertEquals("买错了", r.get("reason"));
        assertEquals("100", r.get("money"));
        assertEquals("3", order(no).get("pay_status"));
    }

    @Test
    public void rateAnAttendedOrderThenReadTheRating() {
        // Uses the past order whose only ticket is used, which lets the list offer rating on it.
        String no = attended();
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView rows = rows(list, R.id.orderView, 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("已使用", ((TextView) row.findViewById(R.id.state)).getText());
        assertEquals("评价反馈", ((TextView) row.findViewById(R.id.toPay)).getText());
        // The rating button is driven with a touch-down event, and opening the rating page is
        // checked through that event.
        row.findViewById(R.id.toPay).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent go = next(list, GoCommentActivity.class);
        GoCommentActivity comment = open(GoCommentActivity.class, go);
        assertEquals("往期回顾：秋季音乐节", text(comment, R.id.at_name));
        EditText body = (EditText) comment.findViewById(R.id.comment_edt);
        // Text this short is refused. The toast asks for at least 10 characters.
        body.setText("太短了");
        comment.findViewById(R.id.submit).performClick();
        assertEquals("评论字数不能少于10个字!", ShadowToast.getTextOfLatestToast());
        ((android.view.ViewGroup) comment.findViewById(R.id.xlhr)).getChildAt(3).performClick();
        body.setText("乐队很棒，场地也很舒服，下次还来！");
        comment.findViewById(R.id.submit).performClick();
        waitFor("the thank-you dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.me_seting_grid_quding) != null);
        // Confirming the thank-you dialog finishes the page with result 200. The list is told by
        // hand and redraws the row as rated.
        ShadowDialog.getLatestDialog().findViewById(R.id.me_seting_grid_quding).performClick();
        assertEquals(200, shadowOf(comment).getResultCode());
        shadowOf(list).receiveResult(go, 200, null);
        assertEquals("已评价", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.state)).getText());
        Map<String, Object> c = Store.find("comments", "order_no", no);
        assertEquals("4", c.get("star"));
        // Saving the rating also sets `is_comment` to "1" on the order.
        assertEquals("1", order(no).get("is_comment"));
        OrderDetailsActivity details = open(OrderDetailsActivity.class, new Intent().putExtra("order_no", no));
        waitFor("the rating row", () -> details.findViewById(R.id.commentDetailsLayout).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.commentDetailsLayout).performClick();
        CommentDetailsActivity read = open(details, CommentDetailsActivity.class);
        waitText(read, R.id.comment_txt, "乐队很棒，场地也很舒服，下次还来！");
        android.view.ViewGroup stars = (android.view.ViewGroup) read.findViewById(R.id.atRating);
        // Four stars are drawn: the star at index 3 uses the "on" icon and the one at index 4 the
        // "off" icon.
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(((ImageView) stars.getChildAt(3)).getDrawable()).getCreatedFromResId());
        assertEquals(android.R.drawable.btn_star_big_off, shadowOf(((ImageView) stars.getChildAt(4)).getDrawable()).getCreatedFromResId());
        assertEquals(c.get("add_time"), text(read, R.id.comment_time));
    }

    @Test
    public void myTicketsListUnusedTicketsAndSendTheirNumbers() {
        // A free ticket-20 order gives one unused ticket whose number can then be shared.
        String no = buy("20", 1);
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        home.findViewById(R.id.home_tab_me).performClick();
        home.findViewById(R.id.me_ticket).performClick();
        MyTicketActivity mine = open(home, MyTicketActivity.class);
        ListView rows = rows(mine, R.id.ticketView, 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("奥森晨跑团", ((TextView) row.findViewById(R.id.ticket_name)).getText());
        String ticketNo = (String) Store.where("order_tickets", "order_no", no).get(0).get("ticket_no");
        // Each order row holds its own inner list of ticket numbers.
        ListView tickets = (ListView) row.findViewById(R.id.ticketView);
        assertEquals(ticketNo, ((TextView) tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.ticketNumber)).getText());
        row.findViewById(R.id.goShare).performClick();
        // Sharing with no ticket checked only shows a toast.
        assertEquals("请选择票号！", ShadowToast.getTextOfLatestToast());
        tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.checkbox).performClick();
        // The row is built again from the adapter, so the checked ticket must be kept in the
        // adapter's data, not only in the old view.
        row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.goShare).performClick();
        Intent sms = shadowOf(mine).getNextStartedActivity();
        // Sharing starts an SMS Intent whose body contains the checked ticket number.
        assertTrue(sms.getStringExtra("sms_body").contains("票号是 " + ticketNo));
    }

    @Test
    public void couponsListRedeemAndRules() {
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        home.findViewById(R.id.home_tab_me).performClick();
        home.findViewById(R.id.me_upon).performClick();
        MeCoupon coupons = open(home, MeCoupon.class);
        // The new user starts with no coupons, so the empty view shows.
        waitFor("no coupons yet", () -> coupons.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        EditText code = (EditText) coupons.findViewById(R.id.coupon_code_editText);
        // An expired code is refused in a dialog, and no coupon is added.
        code.setText("OLD10");
        coupons.findViewById(R.id.mecouponexchange).performClick();
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.couponitem_message) != null);
        assertEquals("兑换码已过期", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.couponitem_message)).getText());
        // A valid code adds one usable coupon. Its row is read at position 1 below.
        code.setText("WELCOME20");
        coupons.findViewById(R.id.mecouponexchange).performClick();
        waitText(coupons, R.id.usableCouponCount, "1张优惠券可用");
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.pl)).getRefreshableView();
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("新人礼券", ((TextView) row.findViewById(R.id.mecoup_title)).getText());
        assertEquals("20元", ((TextView) row.findViewById(R.id.mecoup_price)).getText());
        coupons.findViewById(R.id.coupon_rule).performClick();
        CouponRuleActivity rules = open(coupons, CouponRuleActivity.class);
        // The rules page has its own title, and its agreement text contains the limit of one
        // coupon per order.
        assertEquals("优惠券使用规则", text(rules, R.id.title));
        assertTrue(text(rules, R.id.agreement_text).contains("每个订单限用一张"));
    }

    @Test
    public void olderCouponPageRedeemsACode() {
        // Reaches the other coupon screen from the user info page. Redeeming there fills its own
        // list and counter.
        UserInfoActivity me = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        me.findViewById(R.id.goCouPon).performClick();
        CouponActivity coupons = open(me, CouponActivity.class);
        waitFor("no coupons yet", () -> coupons.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        ((EditText) coupons.findViewById(R.id.coupon_edt)).setText("SAVE30");
        coupons.findViewById(R.id.exchange).performClick();
        waitText(coupons, R.id.couponNumber, "1张可用的礼券");
        ListView list = rows(coupons, R.id.couponView, 1);
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 shows the coupon's name and its spend threshold as separate fields.
        assertEquals("满100减30", ((TextView) row.findViewById(R.id.couponName)).getText());
        assertEquals("满100可用", ((TextView) row.findViewById(R.id.couponHint)).getText());
    }

    @Test
    public void unpaidOrderClosesWhenItsTimeRunsOut() {
        // Buys one ticket, then sets `add_ts` so that only 3 seconds of the 15-minute payment
        // window remain.
        String no = buy("9", 1);
        // Seconds since the epoch, minus 900, plus 3. At 1,000,000 this gives 999,103.
        order(no).put("add_ts", String.valueOf(System.currentTimeMillis() / 1000 - 15 * 60 + 3));
        // `type` 2 opens an existing order, so its coupon can no longer be changed.
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, new Intent().putExtra("order_no", no).putExtra("type", 2));
        waitText(confirm, R.id.couponNumber, "不可更改");
        // Advancing the clock by 4 seconds passes the end of the window. The page then closes
        // itself with result 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(confirm.isFinishing());
        assertEquals(2000, shadowOf(confirm).getResultCode());
    }

    @Test
    public void cancellingTheDeleteKeepsTheOrder() {
        String no = buy("9", 1);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView rows = rows(list, R.id.orderView, 1);
        // Starts a delete, then cancels it; the row and the order must both survive.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        Intent ask = next(list, IsDeleteDialog.class);
        IsDeleteDialog dialog = open(IsDeleteDialog.class, ask);
        dialog.findViewById(R.id.delete_cancel).performClick();
        // Forwards whatever result the dialog set on cancel, rather than a fixed code.
        shadowOf(list).receiveResult(ask, shadowOf(dialog).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getCount());
        assertNotNull(order(no));
    }
}
