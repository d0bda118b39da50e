/*
 * Robolectric tests drive the app's post screens end to end: the home scene tabs, post details
 * with likes, comments, replies and deletion, reporting, publishing with a photo, label and linked
 * event, photo reordering, topic and event lists, and search. Each test sets the signed-in user
 * with login, opens screens through their real intents, and waits through the inherited waitFor on
 * a label and a condition while data loads. Expected results are computed from backend Store
 * tables and compared with what the adapters show. Bimp's static photo lists are shared across
 * tests, so the drag test clears them before and after.
 */
package eventor.hk.com.eventor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Store;
import eventor.hk.com.eventor.activity.AddactivityLableActivity;
import eventor.hk.com.eventor.activity.Bimp;
import eventor.hk.com.eventor.activity.Home_Page;
import eventor.hk.com.eventor.activity.InformActivity;
import eventor.hk.com.eventor.activity.PersonalMyActivity;
import eventor.hk.com.eventor.activity.PublishedActivity;
import eventor.hk.com.eventor.activity.SceneDetailsActivity;
import eventor.hk.com.eventor.activity.SceneListAcitvity;
import eventor.hk.com.eventor.activity.ScenePhotoBrowseActivity;
import eventor.hk.com.eventor.activity.SceneSearchActivity;
import eventor.hk.com.eventor.activity.TestPicActivity;
import eventor.hk.com.eventor.activity.TopicSceneListActivity;
import eventor.hk.com.eventor.fragment.Home_sceneTab1Fragment;
import eventor.hk.com.eventor.fragment.Home_sceneTab2Fragment;
import eventor.hk.com.eventor.utils.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SceneTest extends AppTestBase {

    /**
     * Stores the user id through Util on the application, which the screens read as the signed-in
     * user; followTabWithoutLoginShowsNoData passes an empty id to mean no one is signed in.
     */
    private static void login(String uid) {
        new Util(RuntimeEnvironment.getApplication()).setId(uid);
    }

    /**
     * A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, so this
     * unwraps it; counts and getItem positions then refer to data rows only, with headers
     * excluded. The cast fails if the adapter is not a BaseAdapter.
     */
    private static BaseAdapter inner(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return (BaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    private static int count(ListView lv) {
        // A list with no adapter yet counts as empty, so waitFor conditions can be checked before
        // the first page arrives.
        return lv.getAdapter() == null ? 0 : inner(lv).getCount();
    }

    private static View row(ListView lv, int i) {
        // Builds a fresh row from the adapter with no convertView, so it reflects the current data
        // even for rows that are scrolled off screen; i is a data position without headers.
        return inner(lv).getView(i, null, lv);
    }

    /** The first text of every row: the post body (or the user name for user rows). */
    private static List<String> shown(ListView lv, int id) {
        List<String> l = new ArrayList<String>();
        // Each row is rebuilt through row, so every item is read, including items off screen; a
        // row without the given view id makes the cast chain throw.
        for (int i = 0; i < count(lv); i++) l.add(((TextView) row(lv, i).findViewById(id)).getText().toString());
        return l;
    }

    private static ListView list(View root) {
        // item_listview is a PullToRefreshListView, and the rows live in the ListView it wraps.
        return ((PullToRefreshListView) root.findViewById(R.id.item_listview)).getRefreshableView();
    }

    private static View fragmentView(Home_Page home, Class<?> cls) {
        // Returns the view of the first attached fragment of the given class, or null if none has
        // been added yet, for example before its tab is clicked.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        return null;
    }

    private static List<String> bodies(List<Map<String, Object>> rows) {
        List<String> l = new ArrayList<String>();
        // String.valueOf turns a missing body into the text null rather than failing.
        for (Map<String, Object> r : rows) l.add(String.valueOf(r.get("body")));
        return l;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent i) {
        // Checks that the intent targets the expected activity first, so a wrong navigation fails
        // here instead of silently starting another screen; setup then runs the create-to-resume
        // lifecycle.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void enter(EditText e, String text) {
        e.setText(text);
        // Only the ENTER key-down event is sent; the comment box and the search box act on that
        // key.
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Scrolls the list to the post's row and returns the row as shown. */
    private static View rowOf(ListView lv, String body) {
        // Finds the data item whose body matches and selects it; setSelection takes adapter
        // positions including headers, hence the header count is added. If several bodies match,
        // the last one is selected.
        for (int i = 0; i < count(lv); i++) {
            // Items in these lists are BuinessSceneBean objects, so the body is compared on the
            // data rather than on a drawn view.
            if (((eventor.hk.com.eventor.bean.BuinessSceneBean) inner(lv).getItem(i)).getBody().equals(body)) lv.setSelection(i + lv.getHeaderViewsCount());
        }
        // A one-element array lets the lambda below store the match, since lambdas may only
        // capture effectively final locals.
        View[] found = {null};
        waitFor("row of " + body, () -> {
            // Only children actually laid out are searched, so the returned view is the on-screen
            // row and clicks on it reach the list's real listeners.
            for (int i = 0; i < lv.getChildCount(); i++) {
                TextView d = (TextView) lv.getChildAt(i).findViewById(R.id.describe_item_businessscene);
                if (d != null && d.getText().toString().equals(body)) found[0] = lv.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Opens the home page on the scene tab and returns once the hot tab's list has at least one
     * post.
     */
    private static Home_Page sceneTab() {
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        home.findViewById(R.id.home_tab_scene).performClick();
        ListView hot = list(fragmentView(home, Home_sceneTab1Fragment.class));
        waitFor("hot posts", () -> count(hot) > 0);
        return home;
    }

    @Test
    public void sceneTabShowsHotPostsAndPostsOfFollowedUsers() {
        login("1");
        Home_Page home = sceneTab();
        ListView hot = list(fragmentView(home, Home_sceneTab1Fragment.class));
        List<String> all = bodies(Store.rows("locales"));
        // Checking the size as well as containsAll catches extra or duplicated rows, which
        // containsAll alone would accept.
        assertEquals(all.size(), count(hot));
        assertTrue(shown(hot, R.id.describe_item_businessscene).containsAll(all));

        // Switching to the follow tab adds Home_sceneTab2Fragment, which fragmentView can only
        // find after this click.
        home.findViewById(R.id.home_scene_follow).performClick();
        ListView follow = list(fragmentView(home, Home_sceneTab2Fragment.class));
        waitFor("followed posts", () -> count(follow) > 0);
        List<String> expected = new ArrayList<String>();
        // Expected posts are those written by every user that user 1 follows: if user 1 follows
        // users 2 and 3, who have two posts and one post, three bodies are expected.
        for (Map<String, Object> f : Store.where("follows", "uid", "1")) expected.addAll(bodies(Store.where("locales", "uid", f.get("byuid"))));
        List<String> got = shown(follow, R.id.describe_item_businessscene);
        assertEquals(expected.size(), got.size());
        assertTrue(got.containsAll(expected));
    }

    @Test
    public void followTabWithoutLoginShowsNoData() {
        login("");
        // The follow tab is opened without going through sceneTab, because sceneTab waits for hot
        // posts.
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        home.findViewById(R.id.home_scene_follow).performClick();
        View tab2 = fragmentView(home, Home_sceneTab2Fragment.class);
        // With an empty user id the follow tab shows its no-data image and an empty list.
        waitFor("no data image", () -> tab2.findViewById(R.id.nodataimage).getVisibility() == View.VISIBLE);
        assertEquals(0, count(list(tab2)));
    }

    @Test
    public void postDetailsLikeCommentReplyDeleteAndBrowsePhotos() {
        login("1");
        Home_Page home = sceneTab();
        ListView hot = list(fragmentView(home, Home_sceneTab1Fragment.class));
        // Post with id 2 is the one opened; its body is used to find its row and its images list
        // later.
        Map<String, Object> post = Store.find("locales", "id", "2");
        // Tapping the post's text opens its details screen.
        rowOf(hot, (String) post.get("body")).findViewById(R.id.describe_item_businessscene).performClick();
        SceneDetailsActivity d = open(SceneDetailsActivity.class, shadowOf(home).getNextStartedActivity());
        ListView comments = (ListView) d.findViewById(R.id.noScrollListView);
        TextView likers = (TextView) d.findViewById(R.id.scenedetails_peoplenumber);
        // The details screen is ready once its comment count equals the Store replies for post 2
        // and the likers' count shows the number of thumb-ups for it.
        waitFor("comments and likers", () -> count(comments) == Store.where("locale_replies", "lid", "2").size()
                && likers.getText().toString().equals("" + Store.where("locale_thumbups", "lid", "2").size()));

        // like toggles on the stand-in and the likers' count follows
        boolean liked = !Store.where("locale_thumbups", "lid", "2").stream().filter(t -> "1".equals(t.get("uid"))).toList().isEmpty();
        // liked says whether user 1 already has a thumb-up on post 2; one_listView holds the post
        // itself as its single row.
        ListView one = (ListView) d.findViewById(R.id.one_listView);
        waitFor("the post", () -> one.getChildCount() > 0);
        // The solid heart is shown when already liked and the outline heart otherwise, so the
        // matching one is clicked to toggle.
        one.getChildAt(0).findViewById(liked ? R.id.likeSolid_item_businessscene : R.id.like_item_businessscene).performClick();
        // Passes once user 1's thumb-up state is the opposite of liked and the displayed count
        // again matches the Store.
        waitFor("like toggled", () -> Store.where("locale_thumbups", "lid", "2").stream().anyMatch(t -> "1".equals(t.get("uid"))) != liked
                && likers.getText().toString().equals("" + Store.where("locale_thumbups", "lid", "2").size()));

        // comment, then reply to another user's comment
        EditText edit = (EditText) d.findViewById(R.id.comment_edit);
        // A plain comment is sent by typing text and pressing ENTER.
        enter(edit, "周末我也去");
        waitFor("comment stored", () -> Store.find("locale_replies", "body", "周末我也去") != null);
        Map<String, Object> mine = Store.find("locale_replies", "body", "周末我也去");
        // A top-level comment is stored with parent_id 0.
        assertEquals("0", mine.get("parent_id"));
        // New comments appear at the top, position 0, of the comment list.
        waitFor("comment shown", () -> ((TextView) row(comments, 0).findViewById(R.id.describe_item_scene)).getText().toString().equals("周末我也去"));
        int other = -1;
        // Picks the last comment written by user 2, whose rid becomes the parent of the reply.
        for (int i = 0; i < count(comments); i++) if ("2".equals(((eventor.hk.com.eventor.bean.CommentBean) inner(comments).getItem(i)).getUid())) other = i;
        String rid = ((eventor.hk.com.eventor.bean.CommentBean) inner(comments).getItem(other)).getRid();
        row(comments, other).findViewById(R.id.describe_item_scene).performClick();
        // Tapping another user's comment turns the input hint into a reply prompt naming that
        // user.
        assertEquals("回复丽丽：", edit.getHint().toString());
        enter(edit, "好呀");
        waitFor("reply stored", () -> Store.find("locale_replies", "body", "好呀") != null);
        // The reply is stored with the chosen comment's id as its parent_id.
        assertEquals(rid, Store.find("locale_replies", "body", "好呀").get("parent_id"));
        // A reply is shown with the reply prompt in front of its text.
        waitFor("reply shown", () -> ((TextView) row(comments, 0).findViewById(R.id.describe_item_scene)).getText().toString().equals("回复丽丽：好呀"));

        // delete my own comment through the confirm dialog
        for (int i = 0; i < count(comments); i++) {
            // Comments are matched by Store id against the bean's rid; tapping one's own comment
            // opens a delete confirmation instead of a reply.
            if (mine.get("id").toString().equals(((eventor.hk.com.eventor.bean.CommentBean) inner(comments).getItem(i)).getRid())) {
                row(comments, i).findViewById(R.id.describe_item_scene).performClick();
            }
        }
        // The confirm dialog is the latest dialog shown, and its enter button performs the delete.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonId_popupitemb_enter).performClick();
        waitFor("comment deleted", () -> Store.find("locale_replies", "id", mine.get("id")) == null);

        // browse the post's photos from the second one
        one.getChildAt(0).findViewById(R.id.item_addview3_imageview2).performClick();
        // Tapping the second image opens the photo browser.
        ScenePhotoBrowseActivity browse = open(ScenePhotoBrowseActivity.class, shadowOf(d).getNextStartedActivity());
        // The pager holds every image of the post, and the index label is one-based, so starting
        // from the second of n images shows 2/n.
        int n = ((List<?>) post.get("images")).size();
        assertEquals(n, ((android.support.v4.view.ViewPager) browse.findViewById(R.id.photo_browse_pager)).getAdapter().getCount());
        assertEquals("2/" + n, ((TextView) browse.findViewById(R.id.photo_browse_index)).getText().toString());
    }

    @Test
    public void emptyCommentIsRefused() {
        login("1");
        // The details screen is built directly with lid 1 rather than through a list tap.
        SceneDetailsActivity d = Robolectric.buildActivity(SceneDetailsActivity.class, new Intent().putExtra("lid", "1")).setup().get();
        int before = Store.rows("locale_replies").size();
        enter((EditText) d.findViewById(R.id.comment_edit), "");
        // Sending empty text shows a toast and leaves the replies table unchanged.
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Store.rows("locale_replies").size());
    }

    @Test
    public void reportAnotherUsersPostAndDeleteMyOwn() {
        login("1");
        Home_Page home = sceneTab();
        ListView hot = list(fragmentView(home, Home_sceneTab1Fragment.class));
        // This post belongs to another user, so its more menu offers a report entry instead of
        // delete.
        rowOf(hot, "周末在家烤了玛德琳。").findViewById(R.id.morePointRelativeLayout_item_businessscene).performClick();
        // The menu is a popup window, and its content view is taken from the latest popup on the
        // application.
        ViewGroup pop = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView report = (TextView) pop.findViewById(R.id.delete);
        assertEquals("举报", report.getText().toString());
        report.performClick();
        InformActivity inform = open(InformActivity.class, shadowOf(home).getNextStartedActivity());
        // Submitting before choosing a reason is refused with a toast.
        inform.findViewById(R.id.activity_selectimg_submit).performClick();
        assertEquals("举报内容不能为空", ShadowToast.getTextOfLatestToast());
        ListView reasons = (ListView) inform.findViewById(R.id.item_listview);
        // Chooses the second reason by its radio button; the row itself is a TextView holding the
        // reason text.
        reasons.getChildAt(1).findViewById(R.id.item_inform_radio).performClick();
        inform.findViewById(R.id.activity_selectimg_submit).performClick();
        waitFor("report stored", () -> inform.findViewById(R.id.informSuccess_linearLayout).getVisibility() == View.VISIBLE);
        // The newest report is the last row of locale_reports; it must name post 3, user 1 and the
        // chosen reason text.
        Map<String, Object> r = Store.rows("locale_reports").get(Store.rows("locale_reports").size() - 1);
        assertEquals("3", r.get("lid"));
        assertEquals("1", r.get("uid"));
        assertEquals(((TextView) reasons.getChildAt(1)).getText().toString(), r.get("content"));

        // Adds a post owned by user 1, then opens a fresh home page so the hot list loads it.
        Map<String, Object> own = Store.insert("locales", post("1", "要删掉的现场"));
        Home_Page home2 = sceneTab();
        ListView hot2 = list(fragmentView(home2, Home_sceneTab1Fragment.class));
        rowOf(hot2, "要删掉的现场").findViewById(R.id.morePointRelativeLayout_item_businessscene).performClick();
        pop = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // On one's own post the same menu entry reads as delete, and it asks for confirmation
        // through a dialog.
        assertEquals("删除", ((TextView) pop.findViewById(R.id.delete)).getText().toString());
        pop.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonId_popupitemb_enter).performClick();
        waitFor("post deleted", () -> Store.find("locales", "id", own.get("id")) == null);
        // The row must also leave the list, not only the Store.
        waitFor("row gone", () -> !shown(hot2, R.id.describe_item_businessscene).contains("要删掉的现场"));
    }

    private static Map<String, Object> post(String uid, String body) {
        // Builds a locales row from key-value pairs, with no event, no topics and not official.
        return backend.Request.map("uid", uid, "aid", "0", "body", body, "topics", "", "official", "0", "add_time", "2020-01-01 10:00:00");
    }

    @Test
    public void publishPostWithAlbumPhotoLabelAndLinkedEvent() throws Exception {
        login("1");
        // Writes a 40 by 30 JPEG into DCIM/Camera on external storage, so the album picker finds
        // one photo in a Camera folder.
        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        album.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(album, "party.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The controllers are kept so that both activities' lifecycles can be driven later.
        ActivityController<PersonalMyActivity> mc = Robolectric.buildActivity(PersonalMyActivity.class).setup();
        PersonalMyActivity my = mc.get();
        my.findViewById(R.id.title_camera_Relativelayout).performClick();
        ActivityController<PublishedActivity> pc = Robolectric.buildActivity(PublishedActivity.class, shadowOf(my).getNextStartedActivity()).setup();
        PublishedActivity pub = pc.get();
        assertEquals("现场发布", ((TextView) pub.findViewById(R.id.titleName)).getText().toString());

        // album picker: the "+" cell, then 从相册中选择, a folder, a photo, 完成
        GridView grid = (GridView) pub.findViewById(R.id.noScrollgridview);
        // Before any photo is chosen, the grid holds only the add cell.
        waitFor("grid", () -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ViewGroup pop = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.item_popupwindows_Photo).performClick();
        TestPicActivity pick = open(TestPicActivity.class, shadowOf(pub).getNextStartedActivity());
        GridView buckets = (GridView) pick.findViewById(R.id.bucket_gridview);
        // Folders are labelled with their photo count, so the folder holding the one new photo
        // reads Camera(1).
        int b = -1;
        for (int i = 0; i < buckets.getAdapter().getCount(); i++) {
            if (((TextView) buckets.getAdapter().getView(i, null, buckets).findViewById(R.id.bucket_name)).getText().toString().equals("Camera(1)")) b = i;
        }
        buckets.performItemClick(null, b, 0);
        // After the folder is opened, position 0 of the same grid is clicked to choose the photo.
        buckets.performItemClick(null, 0, 0);
        pick.findViewById(R.id.bucket_finish).performClick();
        assertTrue(pick.isFinishing());
        // The publish screen is stopped and restarted, as it would be behind the picker, so its
        // resume path loads the chosen photo.
        pc.pause().stop().restart().start().resume();
        // One decoded bitmap gives two grid cells: the photo and the add cell.
        waitFor("photo decoded", () -> Bimp.bmp.size() == 1 && grid.getAdapter().getCount() == 2);

        // label from the hot list and a linked event
        pub.findViewById(R.id.addTopicText).performClick();
        // The intent is kept so the label screen's result can be handed back through
        // receiveResult, as the two activities are built separately.
        Intent toLabel = shadowOf(pub).getNextStartedActivity();
        AddactivityLableActivity lab = open(AddactivityLableActivity.class, toLabel);
        ListView hot = (ListView) lab.findViewById(R.id.hottopic_listView);
        waitFor("hot labels", () -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
        // The first hot label is the expected topic name of the new post.
        String label = (String) hot.getAdapter().getItem(0);
        hot.performItemClick(null, 0, 0);
        shadowOf(pub).receiveResult(toLabel, shadowOf(lab).getResultCode(), shadowOf(lab).getResultIntent());
        pub.findViewById(R.id.bindItem).performClick();
        Intent toEvents = shadowOf(pub).getNextStartedActivity();
        SceneListAcitvity acts = open(SceneListAcitvity.class, toEvents);
        ListView al = (ListView) acts.findViewById(R.id.typeView_scene);
        waitFor("events", () -> al.getAdapter() != null && al.getAdapter().getCount() > 0);
        al.performItemClick(null, 0, 0);
        // The chosen event comes back with its name and id as extras; the name is shown next to
        // the link button.
        Intent linked = shadowOf(acts).getResultIntent();
        shadowOf(pub).receiveResult(toEvents, shadowOf(acts).getResultCode(), linked);
        assertEquals(linked.getStringExtra("name"), ((TextView) pub.findViewById(R.id.bindItemContent)).getText().toString());

        ((EditText) pub.findViewById(R.id.content)).setText("第一次来这里");
        pub.findViewById(R.id.activity_selectimg_send).performClick();
        // The post counts as sent once it is in the Store and the publish screen is finishing.
        waitFor("post stored", () -> Store.find("locales", "body", "第一次来这里") != null && pub.isFinishing());
        Map<String, Object> post = Store.find("locales", "body", "第一次来这里");
        assertEquals("1", post.get("uid"));
        assertEquals(linked.getStringExtra("id"), post.get("aid"));
        assertEquals(1, ((List<?>) post.get("images")).size());
        // The post's topics field holds the id of the topics row whose name is the chosen label.
        assertEquals(label, Store.find("topics", "id", post.get("topics")).get("name"));

        // the new post shows in my posts when I come back
        mc.pause().resume();
        // Pausing and resuming my page reloads its list, found through the window's decor view.
        ListView mine = list(my.getWindow().getDecorView());
        waitFor("my posts", () -> shown(mine, R.id.describe_item_businessscene).contains("第一次来这里"));
        // My page lists every post of user 1, including the new one.
        assertEquals(Store.where("locales", "uid", "1").size(), count(mine));
    }

    @Test
    public void chosenPhotosAreReorderedByDragAndRemovedInPreview() throws Exception {
        // Bimp's static lists keep chosen photos between screens and tests, so they are cleared
        // first.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Drag");
        dir.mkdirs();
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.max = 0;
        for (String n : new String[]{"one.jpg", "two.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, n))) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // drr holds file paths and bmp the decoded bitmaps; here two real files are added.
            Bimp.drr.add(new File(dir, n).getPath());
        }
        // a chosen photo that is gone by now is dropped, and the others still load
        Bimp.drr.add(1, new File(dir, "gone.jpg").getPath());
        // With isFirst false the publish screen loads the paths already in drr; the missing file
        // is dropped, leaving two bitmaps, two paths and three cells.
        PublishedActivity pub = Robolectric.buildActivity(PublishedActivity.class, new Intent().putExtra("isFirst", false)).setup().get();
        GridView grid = (GridView) pub.findViewById(R.id.noScrollgridview);
        waitFor("photos", () -> Bimp.bmp.size() == 2 && Bimp.drr.size() == 2 && grid.getChildCount() == 3);
        // Bitmaps are compared by identity to prove they were moved, not decoded again.
        Bitmap first = Bimp.bmp.get(0), second = Bimp.bmp.get(1);
        // A long press on the first cell starts a drag, and an ACTION_UP five pixels inside the
        // second cell drops it there, swapping both bitmaps and paths.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        View to = grid.getChildAt(1);
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
        assertTrue(Bimp.bmp.get(0) == second && Bimp.bmp.get(1) == first);
        assertTrue(Bimp.drr.get(0).endsWith("two.jpg"));

        // Tapping the second cell opens the preview with its index as the ID extra.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent preview = shadowOf(pub).getNextStartedActivity();
        assertEquals(1, preview.getIntExtra("ID", -1));
        Activity photo = open(eventor.hk.com.eventor.activity.PhotoActivity.class, preview);
        // After the swap, index 1 holds one.jpg, so deleting it leaves two.jpg and its bitmap
        // alone and sets max to 1.
        photo.findViewById(R.id.photo_bt_del).performClick();
        assertEquals(1, Bimp.bmp.size());
        assertEquals(1, Bimp.drr.size());
        assertEquals(1, Bimp.max);
        assertTrue(Bimp.bmp.get(0) == second);
        assertTrue(Bimp.drr.get(0).endsWith("two.jpg"));
        photo.findViewById(R.id.photo_bt_enter).performClick();
        // Confirming the preview finishes it with this result code.
        assertEquals(0x080, shadowOf(photo).getResultCode());
        // The shared lists are cleared again so later tests start empty.
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.max = 0;
    }

    @Test
    public void postsOfATopicAndOfAnEvent() {
        login("1");
        Home_Page home = sceneTab();
        ListView hot = list(fragmentView(home, Home_sceneTab1Fragment.class));
        // Tapping the first topic tag of post 2 opens that topic's post list with the topic id as
        // tid.
        ViewGroup tags = (ViewGroup) rowOf(hot, (String) Store.find("locales", "id", "2").get("body")).findViewById(R.id.item_business_flowlayout);
        tags.getChildAt(0).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        TopicSceneListActivity topic = open(TopicSceneListActivity.class, i);
        ListView l = list(topic.getWindow().getDecorView());
        waitFor("topic posts", () -> count(l) > 0);
        List<String> expected = new ArrayList<String>();
        // topics is a comma-separated id list; wrapping both sides in commas matches whole ids
        // only, so tid 1 matches ,1,3, but not ,11,.
        for (Map<String, Object> r : Store.rows("locales")) if (("," + r.get("topics") + ",").contains("," + i.getStringExtra("tid") + ",")) expected.add((String) r.get("body"));
        assertEquals(expected.size(), count(l));
        assertTrue(shown(l, R.id.describe_item_businessscene).containsAll(expected));

        // an event without posts first: its empty list must not stop the next event's first page
        Activity none = Robolectric.buildActivity(eventor.hk.com.eventor.activity.EverybodyBaskActivity.class,
                new Intent().putExtra("aid", "3").putExtra("name", "x")).setup().get();
        // Event 3 has no posts and shows the no-data image.
        waitFor("no posts", () -> none.findViewById(R.id.nodataimage).getVisibility() == View.VISIBLE);
        // A second event screen is built after the empty one; its first page must still load every
        // post linked to event 1.
        Activity ev = Robolectric.buildActivity(eventor.hk.com.eventor.activity.EverybodyBaskActivity.class,
                new Intent().putExtra("aid", "1").putExtra("name", "x")).setup().get();
        ListView el = list(ev.getWindow().getDecorView());
        waitFor("event posts", () -> count(el) == Store.where("locales", "aid", "1").size());
        assertTrue(shown(el, R.id.describe_item_businessscene).containsAll(bodies(Store.where("locales", "aid", "1"))));
    }

    /** Bodies of the posts whose text or one of whose topics holds the word. */
    private static List<String> postsAbout(String word) {
        List<String> out = new ArrayList<String>();
        for (Map<String, Object> r : Store.rows("locales")) {
            boolean t = false;
            // Each comma-separated topic id is looked up by name, and empty ids are skipped, so a
            // post with topics 2,5 matches if either topic's name holds the word.
            for (String id : String.valueOf(r.get("topics")).split(",")) t |= id.length() > 0 && String.valueOf(Store.find("topics", "id", id).get("name")).contains(word);
            if (String.valueOf(r.get("body")).contains(word) || t) out.add((String) r.get("body"));
        }
        return out;
    }

    @Test
    public void searchPostsByHotTopicAndByTypedTextAndUsers() throws InterruptedException {
        login("1");
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        home.findViewById(R.id.home_scene_search).performClick();
        SceneSearchActivity s = open(SceneSearchActivity.class, shadowOf(home).getNextStartedActivity());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) s.findViewById(R.id.scenesearch_viewpager);
        // Page 0 of the pager holds the post results and hot topics, and page 1 holds the user
        // results.
        View topics = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
        View users = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView();
        ViewGroup hotTags = (ViewGroup) topics.findViewById(R.id.scenesearch_flowlayout);
        waitFor("hot topics", () -> hotTags.getChildCount() > 0);
        EditText edit = (EditText) s.findViewById(R.id.scenesearch_edit);
        ListView posts = list(topics);

        // Clicking the hot tag whose texts contain the word fills the search box with that word
        // and searches.
        for (int i = 0; i < hotTags.getChildCount(); i++) if (texts(hotTags.getChildAt(i)).contains("爵士")) hotTags.getChildAt(i).performClick();
        assertEquals("爵士", edit.getText().toString());
        List<String> jazz = postsAbout("爵士");
        waitFor("posts of the topic", () -> count(posts) >= jazz.size());
        // After at least the expected number arrive, the test sleeps and drains the main looper so
        // any late page shows up before the exact count is checked, catching duplicated results.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(jazz.size(), count(posts));
        assertTrue(shown(posts, R.id.describe_item_businessscene).containsAll(jazz));

        enter(edit, "摄影");
        List<String> expected = postsAbout("摄影");
        // A typed search matches posts by their text or by a topic name.
        waitFor("posts found", () -> count(posts) == expected.size() && shown(posts, R.id.describe_item_businessscene).containsAll(expected));

        enter(edit, "丽丽");
        ListView found = list(users);
        int named = 0;
        for (Map<String, Object> u : Store.rows("users")) if (String.valueOf(u.get("other_name")).contains("丽丽")) named++;
        // The count is copied into an effectively final local so the lambda can read it.
        int namedUsers = named;
        waitFor("users found", () -> count(found) == namedUsers);
        assertTrue(shown(found, R.id.item_scenesearchuser_name).contains("丽丽"));

        // following a found user: the row drawn again keeps the new state; the second tap undoes it
        for (int n = 0; n < 2; n++) {
            // The row is fetched again on each pass, so the check below proves the adapter's data
            // keeps the new follow state and not only the tapped view.
            TextView follow = (TextView) row(found, 0).findViewById(R.id.item_scenesearchuser_follow);
            String was = follow.getText().toString();
            follow.performClick();
            // The label changes once the follow request has been answered; the second pass undoes
            // the first.
            waitFor("the follow reply", () -> !follow.getText().toString().equals(was));
            assertEquals(follow.getText().toString(), ((TextView) row(found, 0).findViewById(R.id.item_scenesearchuser_follow)).getText().toString());
        }
    }
}
