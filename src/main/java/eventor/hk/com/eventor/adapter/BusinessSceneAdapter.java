/*
 * Binds a list of scene posts to ListView rows and routes taps on each part of a row to other
 * screens. Each row shows the author, the post text, a photo block whose layout depends on the
 * photo count, like and comment counts, an optional linked activity card and topic tags. Tapping a
 * row's menu writes that post's lid, uid and position into shared fields, and the popup entries,
 * the report path and deleteScene read them later, so the menu must be opened from a row before
 * share or delete can act. Like state is kept both in each bean and in likelist, which stays
 * index-aligned with list. Photo taps find their row by walking up to the ListView child and
 * looking up its hash in viewPositionMapping, which getView refreshes on every bind.
 */
package eventor.hk.com.eventor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.InformActivity;
import eventor.hk.com.eventor.activity.LoginActivity;
import eventor.hk.com.eventor.activity.Other_informant;
import eventor.hk.com.eventor.activity.Personal_core;
import eventor.hk.com.eventor.activity.SceneDetailsActivity;
import eventor.hk.com.eventor.activity.ScenePhotoBrowseActivity;
import eventor.hk.com.eventor.activity.ShareDialog;
import eventor.hk.com.eventor.activity.TopicSceneListActivity;
import eventor.hk.com.eventor.bean.BuinessSceneBean;
import eventor.hk.com.eventor.bean.TopicBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.BBProgressDialog;
import eventor.hk.com.eventor.widget.CircleImageView;
import eventor.hk.com.eventor.widget.FlowLayout;
import eventor.hk.com.eventor.widget.NoScrollGridView;
import eventor.hk.com.eventor.widget.TagAdapter;
import eventor.hk.com.eventor.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the ListView adapter and also as the click listener for the share and delete entries
 * of the popup that rightDelete builds.
 */
public class BusinessSceneAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * The same List object the caller passed in, so clear() and the removal in deleteScene change
     * the caller's list in place.
     */
    private List<BuinessSceneBean> list;
    private Activity activity;
    private Context context;
    /**
     * Image loader supplied by the caller and reused for avatars, photo tiles, grid adapters and
     * the activity card; it is public, so other code can reach it.
     */
    public NormalImageLoader bitmapUtils;
    private LayoutInflater inflater;
    /**
     * Popup from the most recent rightDelete call; share, delete and both confirm-dialog buttons
     * dismiss this instance, so it stays null until some row's menu has been opened.
     */
    private PopupWindow popDelete;
    /**
     * Post id of the post whose menu was tapped last; it starts as "0" and is read by the report
     * intent and deleteScene.
     */
    private String lid = "0";
    /**
     * Author id of that same post, compared with the logged-in id to choose between delete and
     * report.
     */
    private String uid = "0";
    /**
     * Position of that post in list; share reads the bean at this index and a successful delete
     * removes this index from both list and likelist.
     */
    private int pos1;
    private TextView delete;
    private TextView share;
    /**
     * Set only by the second constructor; when present, topic and photo screens are started
     * through it with request code 1 so the result reaches the fragment, otherwise through the
     * activity.
     */
    private Fragment fragment;
    /**
     * Built in both constructors with the handler below, which drives its repeated text update.
     */
    private BBProgressDialog bbProgressDialog;
    private LinearLayout delete_linearLayout;
    private LinearLayout cancle_linearLayout;
    /**
     * Parallel to list by index: getView pads it with false and overwrites each entry from the
     * bean, and setLikeAddAndCancle reads it to decide whether a tap adds or removes the like on
     * screen.
     */
    private List<Boolean> likelist;//true为已点赞，false为未点赞
    /**
     * One label list shared by all rows; getView clears and refills it before giving it to each
     * row's TagAdapter.
     */
    private List<String> lables;
    //循环刷新进度框文字
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            bbProgressDialog.handlerText();
            // Every handled message posts message 1 again after 200 ms, so once the first message
            // arrives the dialog text is updated every 200 ms; this class contains no call that
            // removes these messages.
            sendEmptyMessageDelayed(1, 200);
        }
    };

    /**
     * Constructor for activity hosts: fragment stays null, so every launch goes through the
     * activity. likelist is seeded with one false per post so its indexes match list before any
     * row is bound.
     */
    public BusinessSceneAdapter(Context context, NormalImageLoader bitmapUtils, Activity activity, List<BuinessSceneBean> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.bitmapUtils = bitmapUtils;
        this.activity = activity;
        bbProgressDialog = new BBProgressDialog(activity, handler);
        this.list = list;
        likelist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            likelist.add(false);
        }
        lables=new ArrayList<>();
    }

    /**
     * Same setup as the first constructor, plus the fragment used to start topic and photo screens
     * for a result.
     */
    public BusinessSceneAdapter(Context context, NormalImageLoader bitmapUtils, Activity activity, List<BuinessSceneBean> list, Fragment fragment) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.bitmapUtils = bitmapUtils;
        this.activity = activity;
        bbProgressDialog = new BBProgressDialog(activity, handler);
        this.list = list;
        likelist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            likelist.add(false);
        }
        this.fragment = fragment;
        lables=new ArrayList<>();
    }

    //清除数据
    public void clear() {
        // Clears posts and like flags together so they stay aligned; it does not call
        // notifyDataSetChanged, so the caller has to refresh the ListView.
        list.clear();
        likelist.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id points to a different post once an earlier post
        // is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // Rows are recycled through the Hoderview holder stored as the view tag, so the
        // findViewById lookups run once per inflated row, not once per bind.
        final Hoderview h;
        if (v == null) {
            // Inflated without a parent, so layout params on the item layout's root are not taken
            // from the XML.
            v = inflater.inflate(R.layout.item_business_scene, null);
            h = new Hoderview(v);
            v.setTag(h);
        } else {
            h = (Hoderview) v.getTag();
        }
        // Records which position this row view now shows. The photo click handlers map from the
        // row view's hash back to this position, and because row views are recycled the entry has
        // to be rewritten on every bind.
        viewPositionMapping.put(v.hashCode(), position);
        // With an empty list nothing is bound, and the inflated or recycled row is returned
        // unchanged.
        if (list.size() > 0) {
            final BuinessSceneBean bsb = (BuinessSceneBean) getItem(position);
            // The vip and official badges show only for the exact string "1"; null or any other
            // value hides them, which also clears a badge left on a recycled row.
            if (null != bsb.getIsVip() && bsb.getIsVip().equals("1")) {
                h.vip.setVisibility(View.VISIBLE);
            } else {
                h.vip.setVisibility(View.GONE);
            }
            if (bsb.getIsofficial() != null && bsb.getIsofficial().equals("1")) {
                h.official.setVisibility(View.VISIBLE);
            } else {
                h.official.setVisibility(View.GONE);
            }
            // A non-empty hot value is shown as the badge text itself; null or an empty string
            // hides the badge.
            if (null == bsb.getIsHot() || bsb.getIsHot().equals("")) {
                h.hot.setVisibility(View.GONE);
            } else {
                h.hot.setVisibility(View.VISIBLE);
                h.hot.setText(bsb.getIsHot());
            }
            // The avatar path is relative and is used only when it is non-null and its text is
            // neither empty nor the literal "null"; it is then prefixed with a fixed host.
            // Otherwise the default logo resource is set, which also replaces an avatar left on a
            // recycled row.
            if (bsb.getUser_images() != null && !bsb.getUser_images().toString().equals("") && !bsb.getUser_images().toString().equals("null")) {
                bitmapUtils.display(h.ptimg, "http://www.scenehub.example" + bsb.getUser_images());
            } else {
                h.ptimg.setImageResource(R.mipmap.me_logo);
            }
            h.ptimgName.setText(bsb.getUser_name());
            // Bold is applied through the text paint on every bind, so recycled rows keep the same
            // style.
            h.ptimgName.getPaint().setFakeBoldText(true);
            h.ptimgTime.setText(bsb.getLidcareate_time());
            if (bsb.getBody() != null && !bsb.getBody().equals("")) {
                h.describe.setVisibility(View.VISIBLE);
                h.describe.setText(bsb.getBody());
            } else {
                h.describe.setVisibility(View.GONE);
            }
            // The photo block is built only when the count string is not "0" and the URL list is
            // non-empty. The count must parse as an integer, and addView reads that many URLs by
            // index for counts 1, 3, 5 and 6, so the list must hold at least that many entries.
            if (bsb.getImagecount() != null && !bsb.getImagecount().equals("0") && bsb.getLimagesarray() != null && bsb.getLimagesarray().size() > 0) {
                h.addviewLinearLayout.setVisibility(View.VISIBLE);
                addView(h.addviewLinearLayout, Integer.parseInt(bsb.getImagecount()), bsb.getLimagesarray());
            } else {
                h.addviewLinearLayout.setVisibility(View.GONE);
            }
            // Pads likelist when posts were added to list after construction, so the set calls
            // below stay in range; for example, 10 posts at construction and 20 after loading more
            // adds ten false entries on the first bind.
            while (likelist.size() < list.size()) {
                likelist.add(false);
            }
            // The like control is two TextViews, outline and solid, and exactly one is visible;
            // the choice comes from the bean's isthumbup flag ("1" means liked), and likelist is
            // set to the same value for the tap handler.
            if (null != bsb.getIsthumbup() && bsb.getIsthumbup().equals("1")) {
                h.likeSolid.setVisibility(View.VISIBLE);
                h.like.setVisibility(View.GONE);
                likelist.set(position, true);
                // A positive count is shown as the number; a null count or a count of zero or less
                // falls back to a fixed label. A non-null count must parse as an integer.
                if (null != bsb.getCount_lThumbUp() && Integer.parseInt(bsb.getCount_lThumbUp()) > 0) {
                    h.likeSolid.setText(bsb.getCount_lThumbUp());
                } else {
                    h.likeSolid.setText("喜欢");
                }
            } else {
                h.likeSolid.setVisibility(View.GONE);
                h.like.setVisibility(View.VISIBLE);
                likelist.set(position, false);
                // Same rule as the liked branch: a positive count shows the number, anything else
                // shows the fixed label.
                if (null != bsb.getCount_lThumbUp()&&Integer.parseInt(bsb.getCount_lThumbUp()) > 0) {
                    h.like.setText(bsb.getCount_lThumbUp());
                } else {
                    h.like.setText("喜欢");
                }
            }
            // The comment count follows the same rule: a positive number is shown, a null or
            // non-positive count shows a fixed label.
            if (null != bsb.getCount_lreply() && Integer.parseInt(bsb.getCount_lreply()) > 0) {
                h.comment.setText(bsb.getCount_lreply());
            } else {
                h.comment.setText("评论");
            }
            // An aid of null or "0" means the post has no linked activity, so the bottom card is
            // hidden; otherwise the card opens Personal_core with the aid as the "id" extra.
            if (null == bsb.getAid() || bsb.getAid().equals("0")) {
                h.bottomLinearLayout.setVisibility(View.GONE);
            } else {
                h.bottomLinearLayout.setVisibility(View.VISIBLE);
                // A new listener is attached on every bind, so a recycled row always opens the aid
                // of the post it now shows.
                h.bottomLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Personal_core.class);
                        intent.putExtra("id", bsb.getAid() + "");
                        activity.startActivity(intent);
                    }
                });
                h.content_small.setText(bsb.getActivity_name());
                // A business circle that is null, empty or the literal "null" blanks the field, so
                // a recycled row does not keep the previous post's text.
                if (bsb.getActivity_Business_circle() != null && !bsb.getActivity_Business_circle().equals("") && !bsb.getActivity_Business_circle().equals("null")) {
                    h.tradingArea.setText(bsb.getActivity_Business_circle());
                } else {
                    h.tradingArea.setText("");
                }
                // The rating shows only for estimates from 1 through 5; null, zero, negative or
                // values above 5 hide both the bar and its label. For example, "4" shows four
                // stars, while "6" hides both views.
                if (null == bsb.getEstimate() || Integer.parseInt(bsb.getEstimate()) <= 0 || Integer.parseInt(bsb.getEstimate()) > 5) {
                    h.ratingBar.setVisibility(View.GONE);
                    h.heEvaluate.setVisibility(View.GONE);
                } else {
                    h.ratingBar.setVisibility(View.VISIBLE);
                    h.heEvaluate.setVisibility(View.VISIBLE);
                    int ratingcount = Integer.parseInt(bsb.getEstimate());
                    h.ratingBar.setRating(ratingcount);
                }
                // The activity image URL is passed to the loader as it is, with no host prefix,
                // unlike the avatar.
                bitmapUtils.display(h.bottomImage, bsb.getActivity_images());
            }
            // Tags come from the names of the post's TopicBeans. Tapping the tag at a position
            // opens TopicSceneListActivity with that topic's tid and name, through the fragment
            // when one is set.
            if (bsb.getTopicViewList() != null && bsb.getTopicViewList().size() > 0) {
                h.mFlowLayout.setVisibility(View.VISIBLE);
                // Cleared first so that this row's names are not appended to the names of the row
                // bound before it.
                lables.clear();
                for (int i = 0; i < bsb.getTopicViewList().size(); i++) {
                    TopicBean tb = bsb.getTopicViewList().get(i);
                    lables.add(tb.getName().toString());
                }
                h.mFlowLayout.setAdapter(new TagAdapter<String>(lables) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) inflater.inflate(R.layout.item_flowlayout_business,
                                h.mFlowLayout, false);
                        tv.setText(s);
                        return tv;
                    }

                    @Override
                    public boolean setSelected(int position, String s) {
                        return s.equals("Android");
                    }
                });
                h.mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        Intent intent = new Intent(context, TopicSceneListActivity.class);
                        // The tag position indexes the same topic list the labels were built from,
                        // so both use the same order.
                        TopicBean tb = bsb.getTopicViewList().get(position);
                        intent.putExtra("tid", tb.getTid() + "");
                        intent.putExtra("name", tb.getName() + "");
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, 1);
                        } else {
                            activity.startActivityForResult(intent, 1);
                        }
                        return true;
                    }
                });
            } else {
                h.mFlowLayout.setVisibility(View.GONE);
            }
            // One dispatcher is created per bind and chooses its action by the clicked view's id.
            // It captures this row's bean, position and holder, so each tap acts on the post the
            // row showed when it was last bound.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        //删除
                        case R.id.morePointRelativeLayout_item_businessscene:
                            // Saves the post, its author and its position into fields before the
                            // menu opens; the menu's share and delete actions read these later, so
                            // they always refer to the last row whose menu was opened.
                            lid = bsb.getLid();
                            uid = bsb.getUid();
                            pos1 = position;
                            // A non-empty id from Util counts as logged in; without one the menu
                            // is skipped and LoginActivity opens instead.
                            if (new Util(context).getId().toString() != null && !new Util(context).getId().toString().equals("")) {
                                rightDelete(h.morePointRelativeLayout);
                            } else {
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                            }
                            break;
                        //个人信息返回此人信息
                        case R.id.head_img_RelativeLayout_businessscene:
                        // The avatar and the name both open Other_informant with the author's uid
                        // as "byid".
                        case R.id.ptimgName_item_businessscene:
                            if (new Util(context).getId().toString() != null && !new Util(context).getId().toString().equals("")) {
                                // When the logged-in user is the author, the tap does nothing; a
                                // user who is not logged in still reaches the author's profile.
                                if (!new Util(context).getId().toString().equals(bsb.getUid().toString())) {
                                    Intent intent = new Intent(context, Other_informant.class);
                                    intent.putExtra("byid", bsb.getUid().toString());
                                    activity.startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(context, Other_informant.class);
                                intent.putExtra("byid", bsb.getUid().toString());
                                activity.startActivity(intent);
                            }
                            break;
                        //现场活动详情
                        case R.id.describe_item_businessscene:
                        // The post text and the comment count both open SceneDetailsActivity for
                        // this post's lid.
                        case R.id.comment_item_businessscene:
                            Intent intent = new Intent(context, SceneDetailsActivity.class);
                            intent.putExtra("lid", bsb.getLid());
                            activity.startActivity(intent);
                            break;
                        case R.id.addviewLinearLayout:
                            // Opens the photo browser at index 0 and passes the whole bean as the
                            // "intentbsb" extra.
                            Intent intent2 = new Intent(context, ScenePhotoBrowseActivity.class);
                            intent2.putExtra("ID", 0);
                            intent2.putExtra("intentbsb", bsb);
                            activity.startActivity(intent2);
                            break;
                        case R.id.like_item_businessscene:
                        case R.id.likeSolid_item_businessscene:
                            // Likes require login. The request receives this row's two like views
                            // and its position, so the response can update them and the matching
                            // likelist and bean entries.
                            if (new Util(context.getApplicationContext()).getId().toString() != null && !new Util(context.getApplicationContext()).getId().toString().equals("")) {
                                setLikeAddAndCancle(bsb.getLid(),h.like, h.likeSolid,position);
                            } else {
                                Intent intent1 = new Intent(context, LoginActivity.class);
                                activity.startActivity(intent1);
                            }
                            break;

                    }
                }
            };
            // Only these seven views use this dispatcher; the photo tiles and the bottom card are
            // wired to their own listeners.
            h.likeSolid.setOnClickListener(listener);
            h.like.setOnClickListener(listener);
            h.describe.setOnClickListener(listener);
            h.comment.setOnClickListener(listener);
            h.morePointRelativeLayout.setOnClickListener(listener);
            h.head_img_RelativeLayout.setOnClickListener(listener);
            h.ptimgName.setOnClickListener(listener);
        }
        return v;
    }

    /**
     * 删除文字属性弹框
     */
    private void rightDelete(View view) {
        // Builds a new popup on every call, anchored below the given view, and replaces popDelete,
        // delete and share with the new instance's views.
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_scenedelete, null);
        popDelete = new PopupWindow(v, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // The popup is focusable and gets a background drawable, which lets a tap outside it close
        // it.
        popDelete.setBackgroundDrawable(new ColorDrawable());
        popDelete.showAsDropDown(view, 0, 0);
        // When the logged-in user is not the author (uid saved by the last menu tap), the delete
        // entry is relabelled as a report entry; onClick repeats the same owner check to pick
        // between deleting and reporting.
        if (new Util(context).getId().toString() != null && !new Util(context).getId().toString().equals("")) {
            if (!new Util(context).getId().toString().equals(uid)) {
                TextView textView=(TextView)v.findViewById(R.id.delete);
                textView.setText("举报");
            }
        }
        // Both entries go to this adapter's onClick, which relies on pos1, lid and uid having been
        // set before this method was called.
        delete = (TextView) v.findViewById(R.id.delete);
        delete.setOnClickListener(this);
        share = (TextView) v.findViewById(R.id.share);
        share.setOnClickListener(this);
    }

    /**
     * 添加图片
     */
    private void addView(LinearLayout linearLayout, int count, List<String> strlist) {
        // Old children are removed first because the container may belong to a recycled row that
        // still holds the previous post's photos.
        linearLayout.removeAllViews();
        View v;
        // Chooses a layout by photo count: 1 is a single full-width image, 2 and 4 use
        // BusinessAddView4Adapter grids, 3, 5 and 6 are fixed tile arrangements sized by
        // setProportion, and 7 to 9 share one grid layout with BusinessAddView7Adapter. Any other
        // count leaves the container empty but visible.
        switch (count) {
            case 1:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview1, null);
                ImageView imageView = (ImageView) v.findViewById(R.id.item_addview1_imageview);
                imageView.setOnClickListener(broswerListener);
                // The single image fills the width and its height is the screen width minus
                // widthPixels*30/360 in integer math; at 1080 px that is 1080 - 90 = 990 px.
                DisplayMetrics metric = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                int width = activity.getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽度（像素）
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, metric.widthPixels - metric.widthPixels * 30 / 360);
                imageView.setLayoutParams(linearParams);
                bitmapUtils.display(imageView, strlist.get(0));
                linearLayout.addView(v);
                break;
            // Each grid case builds a new adapter over the same URL list; taps go to the item
            // listener for that count, which passes the tapped cell's position as the starting
            // photo index.
            case 2:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview2, null);
                NoScrollGridView gridView2 = (NoScrollGridView) v.findViewById(R.id.item_addview2_gridview);
                gridView2.setOnItemClickListener(broswerItemListener2);
                BusinessAddView4Adapter businessAddView4Adapter2 = new BusinessAddView4Adapter(context, bitmapUtils, activity, strlist);
                gridView2.setAdapter(businessAddView4Adapter2);
                linearLayout.addView(v);
                break;
            case 3:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview3, null);
                ImageView imageView31 = (ImageView) v.findViewById(R.id.item_addview3_imageview1);
                ImageView imageView32 = (ImageView) v.findViewById(R.id.item_addview3_imageview2);
                ImageView imageView33 = (ImageView) v.findViewById(R.id.item_addview3_imageview3);
                // The large tile gets RelativeLayout params (s 0) and the two small ones
                // LinearLayout params (s 1); the third tile also gets a top margin of 5/360 of the
                // screen width. At 1080 px the base is 990 px, the small tiles come to about 315
                // px square, and the margin is 15 px.
                setProportion(0, 0.6666666666666666, 0.6515151515151515, imageView31);
                setProportion(1, 0.3181818181818182, 0.3181818181818182, imageView32);
                setProportion(1, 0.3181818181818182, 0.3181818181818182, imageView33, 5, 2);

                // URLs are assigned in list order, so each tile's list index matches the ID that
                // broswerListener sends for that tile.
                bitmapUtils.display(imageView31, strlist.get(0));
                bitmapUtils.display(imageView32, strlist.get(1));
                bitmapUtils.display(imageView33, strlist.get(2));
                imageView31.setOnClickListener(broswerListener);
                imageView32.setOnClickListener(broswerListener);
                imageView33.setOnClickListener(broswerListener);
                linearLayout.addView(v);
                break;
            case 4:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview4, null);
                NoScrollGridView gridView4 = (NoScrollGridView) v.findViewById(R.id.item_addview4_gridview);
                gridView4.setOnItemClickListener(broswerItemListener4);
                BusinessAddView4Adapter businessAddView4Adapter = new BusinessAddView4Adapter(context, bitmapUtils, activity, strlist);
                gridView4.setAdapter(businessAddView4Adapter);
                linearLayout.addView(v);
                break;
            case 5:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview5, null);
                ImageView imageView51 = (ImageView) v.findViewById(R.id.item_addview5_imageview1);
                ImageView imageView52 = (ImageView) v.findViewById(R.id.item_addview5_imageview2);
                ImageView imageView53 = (ImageView) v.findViewById(R.id.item_addview5_imageview3);
                ImageView imageView54 = (ImageView) v.findViewById(R.id.item_addview5_imageview4);
                ImageView imageView55 = (ImageView) v.findViewById(R.id.item_addview5_imageview5);
                LinearLayout lin512 = (LinearLayout) v.findViewById(R.id.item_addview5_lin512);
                // Sizes the container lin512 before the tiles: about 0.318 by 0.65 of the base
                // width, with a left margin of 6/360 of the screen width (18 px at 1080 px).
                // Because s is 0, it also gets a RIGHT_OF rule placing it to the right of
                // imageView51.
                setProportion(lin512, 0, 0.3181818181818182, 0.6515151515151515, 6, 1, imageView51);
                setProportion(0, 0.6666666666666666, 0.6515151515151515, imageView51);
                setProportion(1, 0.3181818181818182, 0.3181818181818182, imageView52);
                setProportion(1, 0.3181818181818182, 0.3181818181818182, imageView53, 5, 2);
                // The two lower tiles are each about 0.49 of the base width, and the second is
                // pushed right by a left margin of 6/360 of the screen width.
                setProportion(1, 0.4909090909090909, 0.4909090909090909, imageView54);
                setProportion(1, 0.4909090909090909, 0.4909090909090909, imageView55, 6, 1);

                bitmapUtils.display(imageView51, strlist.get(0));
                bitmapUtils.display(imageView52, strlist.get(1));
                bitmapUtils.display(imageView53, strlist.get(2));
                bitmapUtils.display(imageView54, strlist.get(3));
                bitmapUtils.display(imageView55, strlist.get(4));
                imageView51.setOnClickListener(broswerListener);
                imageView52.setOnClickListener(broswerListener);
                imageView53.setOnClickListener(broswerListener);
                imageView54.setOnClickListener(broswerListener);
                imageView55.setOnClickListener(broswerListener);
                linearLayout.addView(v);
                break;
            // One large tile of about 0.66 of the base and five small ones of about 0.32 (roughly
            // 318 px at 1080 px wide); the third tile gets a top margin and the fifth and sixth a
            // left margin, each 6/360 of the screen width.
            case 6:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview6, null);
                ImageView imageView61 = (ImageView) v.findViewById(R.id.item_addview6_imageview1);
                ImageView imageView62 = (ImageView) v.findViewById(R.id.item_addview6_imageview2);
                ImageView imageView63 = (ImageView) v.findViewById(R.id.item_addview6_imageview3);
                ImageView imageView64 = (ImageView) v.findViewById(R.id.item_addview6_imageview4);
                ImageView imageView65 = (ImageView) v.findViewById(R.id.item_addview6_imageview5);
                ImageView imageView66 = (ImageView) v.findViewById(R.id.item_addview6_imageview6);
                setProportion(0, 0.6606060606060606, 0.6606060606060606, imageView61);
                setProportion(1, 0.3212121212121212, 0.3212121212121212, imageView62);
                setProportion(1, 0.3212121212121212, 0.3212121212121212, imageView63, 6, 2);
                setProportion(1, 0.3212121212121212, 0.3212121212121212, imageView64);
                setProportion(1, 0.3212121212121212, 0.3212121212121212, imageView65, 6, 1);
                setProportion(1, 0.3212121212121212, 0.3212121212121212, imageView66, 6, 1);
                bitmapUtils.display(imageView61, strlist.get(0));
                bitmapUtils.display(imageView62, strlist.get(1));
                bitmapUtils.display(imageView63, strlist.get(2));
                bitmapUtils.display(imageView64, strlist.get(3));
                bitmapUtils.display(imageView65, strlist.get(4));
                bitmapUtils.display(imageView66, strlist.get(5));
                imageView61.setOnClickListener(broswerListener);
                imageView62.setOnClickListener(broswerListener);
                imageView63.setOnClickListener(broswerListener);
                imageView64.setOnClickListener(broswerListener);
                imageView65.setOnClickListener(broswerListener);
                imageView66.setOnClickListener(broswerListener);
                linearLayout.addView(v);
                break;
            // Counts 7, 8 and 9 inflate the same layout and adapter class and differ only in which
            // item listener field they attach.
            case 7:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview7, null);
                NoScrollGridView gridView7 = (NoScrollGridView) v.findViewById(R.id.item_addview7_gridview);
                gridView7.setOnItemClickListener(broswerItemListener7);
                BusinessAddView7Adapter businessAddView7Adapter = new BusinessAddView7Adapter(context, bitmapUtils, activity, strlist);
                gridView7.setAdapter(businessAddView7Adapter);
                linearLayout.addView(v);
                break;
            case 8:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview7, null);
                NoScrollGridView gridView8 = (NoScrollGridView) v.findViewById(R.id.item_addview7_gridview);
                gridView8.setOnItemClickListener(broswerItemListener8);
                BusinessAddView7Adapter businessAddView8Adapter = new BusinessAddView7Adapter(context, bitmapUtils, activity, strlist);
                gridView8.setAdapter(businessAddView8Adapter);
                linearLayout.addView(v);
                break;
            case 9:
                v = LayoutInflater.from(context).inflate(R.layout.item_business_addview7, null);
                NoScrollGridView gridView9 = (NoScrollGridView) v.findViewById(R.id.item_addview7_gridview);
                gridView9.setOnItemClickListener(broswerItemListener9);
                BusinessAddView7Adapter businessAddView9Adapter = new BusinessAddView7Adapter(context, bitmapUtils, activity, strlist);
                gridView9.setAdapter(businessAddView9Adapter);
                linearLayout.addView(v);
                break;
        }
    }

    /**
     * Holds the child views of one row; it is created once per inflated row and stored as that
     * row's tag.
     */
    private class Hoderview {
        private CircleImageView ptimg;
        private TextView ptimgName, ptimgTime,
                describe, like, likeSolid, comment,
                content_small, tradingArea, hot, heEvaluate;
        private RelativeLayout morePointRelativeLayout, head_img_RelativeLayout;
        private ImageView bottomImage, vip, official;
        private LinearLayout addviewLinearLayout, bottomLinearLayout;
        private RatingBar ratingBar;
        private TagFlowLayout mFlowLayout;

        public Hoderview(View v) {
            ptimg = (CircleImageView) v.findViewById(R.id.ptimg_item_businessscene);
            ptimgName = (TextView) v.findViewById(R.id.ptimgName_item_businessscene);
            ptimgTime = (TextView) v.findViewById(R.id.ptimgTime_item_businessscene);
            describe = (TextView) v.findViewById(R.id.describe_item_businessscene);
            like = (TextView) v.findViewById(R.id.like_item_businessscene);
            likeSolid = (TextView) v.findViewById(R.id.likeSolid_item_businessscene);
            comment = (TextView) v.findViewById(R.id.comment_item_businessscene);
            content_small = (TextView) v.findViewById(R.id.content_small_item_businessscene);
            tradingArea = (TextView) v.findViewById(R.id.tradingArea_item_businessscene);
            hot = (TextView) v.findViewById(R.id.hot_item_businessscene);
            heEvaluate = (TextView) v.findViewById(R.id.heEvaluate_item_businessscene);
            morePointRelativeLayout = (RelativeLayout) v.findViewById(R.id.morePointRelativeLayout_item_businessscene);
            bottomImage = (ImageView) v.findViewById(R.id.bottomImage_item_businessscene);
            vip = (ImageView) v.findViewById(R.id.vip_item_businessscene);
            official = (ImageView) v.findViewById(R.id.official_businesscene);
            addviewLinearLayout = (LinearLayout) v.findViewById(R.id.addviewLinearLayout);
            bottomLinearLayout = (LinearLayout) v.findViewById(R.id.bottomLinearLayout_item_business);
            ratingBar = (RatingBar) v.findViewById(R.id.ratingBar_item_businessscene);
            head_img_RelativeLayout = (RelativeLayout) v.findViewById(R.id.head_img_RelativeLayout_businessscene);
            mFlowLayout = (TagFlowLayout) v.findViewById(R.id.item_business_flowlayout);
        }
    }

    /**
     * The key is a row view's hashCode and the value is the position last bound into that view;
     * entries are overwritten as rows are recycled, so the map holds one entry per distinct row
     * view.
     */
    private Map<Integer, Integer> viewPositionMapping = new HashMap<Integer, Integer>();
    /**
     * Shared by the tiles of the 1-, 3-, 5- and 6-image layouts. The tile's id picks the starting
     * photo index, and the row's post is found through viewPositionMapping.
     */
    private View.OnClickListener broswerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // -1 means no ListView ancestor was found within ten levels, and the tap only shows a
            // toast.
            if (getChildrenHashCodeOfListView(v) != -1) {
                // The hash returned is that of the ListView's direct child, which is the row view
                // getView recorded, so the lookup gives the position that row shows now.
                int pos = viewPositionMapping.get(getChildrenHashCodeOfListView(v));
                int id = 0;
                if (list.get(pos) != null) {
                    // The photo index follows the tile's order in its layout; for example, the
                    // fifth tile of the five-image layout opens the browser at index 4.
                    switch (v.getId()) {
                        case R.id.item_addview1_imageview:
                            id = 0;
                            Intent intent = new Intent(context, ScenePhotoBrowseActivity.class);
                            intent.putExtra("ID", id);
                            intent.putExtra("intentbsb", list.get(pos));
                            // When a fragment is set, the launch goes through it so its
                            // onActivityResult receives request code 1.
                            if (fragment != null) {
                                fragment.startActivityForResult(intent, 1);
                            } else {
                                activity.startActivityForResult(intent, 1);
                            }
                            break;
                        case R.id.item_addview3_imageview1:
                            id = 0;
                            Intent intent2 = new Intent(context, ScenePhotoBrowseActivity.class);
                            intent2.putExtra("ID", id);
                            intent2.putExtra("intentbsb", list.get(pos));
                            if (fragment != null) {
                                fragment.startActivityForResult(intent2, 1);
                            } else {
                                activity.startActivityForResult(intent2, 1);
                            }
                            break;
                        case R.id.item_addview3_imageview2:
                            id = 1;
                            Intent intent3 = new Intent(context, ScenePhotoBrowseActivity.class);
                            intent3.putExtra("ID", id);
                            intent3.putExtra("intentbsb", list.get(pos));
                            if (fragment != null) {
                                fragment.startActivityForResult(intent3, 1);
                            } else {
                                activity.startActivityForResult(intent3, 1);
                            }
                            break;
                        case R.id.item_addview3_imageview3:
                            id = 2;
                            Intent intent4 = new Intent(context, ScenePhotoBrowseActivity.class);
                            intent4.putExtra("ID", id);
                            intent4.putExtra("intentbsb", list.get(pos));
                            if (fragment != null) {
                                fragment.startActivityForResult(intent4, 1);
                            } else {
                                activity.startActivityForResult(intent4, 1);
                            }
                            break;
                        case R.id.item_addview5_imageview1:
                            id = 0;
                            Intent intent5 = new Intent(context, ScenePhotoBrowseActivity.class);
                            intent5.putExtra("ID", id);
                            intent5.putExtra("intentbsb", list.get(pos));
                            if (fragment != null) {
                                fragment.startActivityForResult(intent5, 1);
                            } else {
                                activity.startActivityForResult(intent5, 1);
                            }
                            break;
                        case R.id.item_addview5_imageview2:
                            id = 1;
                            Intent intent6 = new Intent(context, ScenePhotoBrowseActivity.class);
                            intent6.putExtra("ID", id);
                            intent6.putExtra("intentbsb", list.get(pos));
                            if (fragment != null) {
                                fragment.startActivityForResult(intent6, 1);
                            } else {
                                activity.startActivityForResult(intent6, 1);
                            }
                            break;
                        case R.id.item_addview5_imageview3:
                            id = 2;
                            Intent intent7 = new Intent(context, ScenePhotoBrowseActivity.class);
                            intent7.putExtra("ID", id);
                            intent7.putExtra("intentbsb", list.get(pos));
                            if (fragment != null) {
                                fragment.startActivityForResult(intent7, 1);
                            } else {
                                activity.startActivityForResult(intent7, 1);
                            }
                            break;
                        case R.id.item_addview5_imageview4:
                            id = 3;
                            Intent intent8 = new Intent(context, ScenePhotoBrowseActivity.class);
                            intent8.putExtra("ID", id);
                            intent8.putExtra("intentbsb", list.get(pos));
                            if (fragment != null) {
                                fragment.startActivityForResult(intent8, 1);
                            } else {
                                activity.startActivityForResult(intent8, 1);
                            }
                            break;
                        case R.id.item_addview5_imageview5:
                            id = 4;
                            Intent intent9 = new Intent(context, ScenePhotoBrowseActivity.class);
                            intent9.putExtra("ID", id);
                            intent9.putExtra("intentbsb", list.get(pos));
                            if (fragment != null) {
                                fragment.startActivityForResult(intent9, 1);
                            } else {
                                activity.startActivityForResult(intent9, 1);
                            }
                            break;
                        case R.id.item_addview6_imageview1:
                            id = 0;
                            Intent intent10 = new Intent(context, ScenePhotoBrowseActivity.class);
                            intent10.putExtra("ID", id);
                            intent10.putExtra("intentbsb", list.get(pos));
                            if (fragment != null) {
                                fragment.startActivityForResult(intent10, 1);
                            } else {
                                activity.startActivityForResult(intent10, 1);
                            }
                            break;
                        case R.id.item_addview6_imageview2:
                            id = 1;
                            Intent intent11 = new Intent(context, ScenePhotoBrowseActivity.class);
                            intent11.putExtra("ID", id);
                            intent11.putExtra("intentbsb", list.get(pos));
                            if (fragment != null) {
                                fragment.startActivityForResult(intent11, 1);
                            } else {
                                activity.startActivityForResult(intent11, 1);
                            }
                            break;
                        case R.id.item_addview6_imageview3:
                            id = 2;
                            Intent intent12 = new Intent(context, ScenePhotoBrowseActivity.class);
                            intent12.putExtra("ID", id);
                            intent12.putExtra("intentbsb", list.get(pos));
                            if (fragment != null) {
                                fragment.startActivityForResult(intent12, 1);
                            } else {
                                activity.startActivityForResult(intent12, 1);
                            }
                            break;
                        case R.id.item_addview6_imageview4:
                            id = 3;
                            Intent intent13 = new Intent(context, ScenePhotoBrowseActivity.class);
                            intent13.putExtra("ID", id);
                            intent13.putExtra("intentbsb", list.get(pos));
                            if (fragment != null) {
                                fragment.startActivityForResult(intent13, 1);
                            } else {
                                activity.startActivityForResult(intent13, 1);
                            }
                            break;
                        case R.id.item_addview6_imageview5:
                            id = 4;
                            Intent intent14 = new Intent(context, ScenePhotoBrowseActivity.class);
                            intent14.putExtra("ID", id);
                            intent14.putExtra("intentbsb", list.get(pos));
                            if (fragment != null) {
                                fragment.startActivityForResult(intent14, 1);
                            } else {
                                activity.startActivityForResult(intent14, 1);
                            }
                            break;
                        case R.id.item_addview6_imageview6:
                            id = 5;
                            Intent intent15 = new Intent(context, ScenePhotoBrowseActivity.class);
                            intent15.putExtra("ID", id);
                            intent15.putExtra("intentbsb", list.get(pos));
                            if (fragment != null) {
                                fragment.startActivityForResult(intent15, 1);
                            } else {
                                activity.startActivityForResult(intent15, 1);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Shown when the tapped view is not inside a ListView within ten parent levels.
                Toast.makeText(context, "no find listView", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Used by the two-image grid: position from the grid is the photo index, and the row's post
     * comes from the hash lookup on the tapped cell.
     */
    private AdapterView.OnItemClickListener broswerItemListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (getChildrenHashCodeOfListView(view) != -1) {
                int pos = viewPositionMapping.get(getChildrenHashCodeOfListView(view));

                if (list.get(pos) != null) {
                    Intent intent = new Intent(context, ScenePhotoBrowseActivity.class);
                    intent.putExtra("ID", position);
                    intent.putExtra("intentbsb", list.get(pos));
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 1);
                    } else {
                        activity.startActivityForResult(intent, 1);
                    }
                }
            } else {
                Toast.makeText(context, "no find listView", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Same lookup and launch as the two-image listener, attached to the four-image grid.
     */
    private AdapterView.OnItemClickListener broswerItemListener4 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (getChildrenHashCodeOfListView(view) != -1) {
                int pos = viewPositionMapping.get(getChildrenHashCodeOfListView(view));
                if (list.get(pos) != null) {
                    Intent intent = new Intent(context, ScenePhotoBrowseActivity.class);
                    intent.putExtra("ID", position);
                    intent.putExtra("intentbsb", list.get(pos));
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 1);
                    } else {
                        activity.startActivityForResult(intent, 1);
                    }
                }

            } else {
                Toast.makeText(context, "no find listView", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Same lookup and launch, attached to the grid built for seven images.
     */
    private AdapterView.OnItemClickListener broswerItemListener7 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (getChildrenHashCodeOfListView(view) != -1) {
                int pos = viewPositionMapping.get(getChildrenHashCodeOfListView(view));
                if (list.get(pos) != null) {
                    Intent intent = new Intent(context, ScenePhotoBrowseActivity.class);
                    intent.putExtra("ID", position);
                    intent.putExtra("intentbsb", list.get(pos));
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 1);
                    } else {
                        activity.startActivityForResult(intent, 1);
                    }
                }
            } else {
                Toast.makeText(context, "no find listView", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Same lookup and launch, attached to the grid built for eight images.
     */
    private AdapterView.OnItemClickListener broswerItemListener8 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (getChildrenHashCodeOfListView(view) != -1) {
                int pos = viewPositionMapping.get(getChildrenHashCodeOfListView(view));
                if (list.get(pos) != null) {
                    Intent intent = new Intent(context, ScenePhotoBrowseActivity.class);
                    intent.putExtra("ID", position);
                    intent.putExtra("intentbsb", list.get(pos));
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 1);
                    } else {
                        activity.startActivityForResult(intent, 1);
                    }
                }
            } else {
                Toast.makeText(context, "no find listView", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Same lookup and launch, attached to the grid built for nine images.
     */
    private AdapterView.OnItemClickListener broswerItemListener9 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (getChildrenHashCodeOfListView(view) != -1) {
                int pos = viewPositionMapping.get(getChildrenHashCodeOfListView(view));
                if (list.get(pos) != null) {
                    Intent intent = new Intent(context, ScenePhotoBrowseActivity.class);
                    intent.putExtra("ID", position);
                    intent.putExtra("intentbsb", list.get(pos));
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 1);
                    } else {
                        activity.startActivityForResult(intent, 1);
                    }
                }
            } else {
                Toast.makeText(context, "no find listView", Toast.LENGTH_SHORT).show();
            }

        }
    };
    /**
     * Walks up from the clicked view through at most ten parents. When a parent is a ListView, it
     * returns the hashCode of the view just below it, which is the row; if a view has no parent,
     * or no ListView appears within ten steps, it returns -1. For example, tile, then tile layout,
     * then photo container, then row, then ListView returns the row's hash.
     */
    private int getChildrenHashCodeOfListView(View view) {
        int result = -1;
        View restView = view;
        for (int depth = 0; depth < 10; depth++) {
            View childView = restView;
            ViewParent vp = restView.getParent();
            if (vp == null) {
                break;
            }
            restView = (View) vp;
            if (restView instanceof ListView) {
                result = childView.hashCode();
                break;
            }
        }
        return result;
    }

    /**
     * 动态设置图片比例
     * <p/>
     * 横向比例纵向比例
     */
    private void setProportion(int s, double w, double h, ImageView imageView) {
        // Sizes in pixels from the screen width: the base is widthPixels - widthPixels*30/360 in
        // integer math, and width and height are the base times w and h, truncated. s 1 gives
        // LinearLayout params and s 0 RelativeLayout params to match the image's parent; any other
        // s leaves the view unchanged.
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // At 1080 px the base is 990 px, so a fraction of 0.5 would give 495 px.
        int wpx = (int) ((metric.widthPixels - metric.widthPixels * 30 / 360) * w);
        int hpx = (int) ((metric.widthPixels - metric.widthPixels * 30 / 360) * h);
        if (s == 1) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    wpx, hpx);
            imageView.setLayoutParams(linearParams);
        } else if (s == 0) {
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                    wpx, hpx);
            imageView.setLayoutParams(linearParams);
        }
    }

    /**
     * 动态设置图片比例
     * <p/>
     * 横向比例纵向比例margin(距离-360（表示360px=1显示距离）)磁针：1左 2上 3右 4下
     */
    private void setProportion(int s, double w, double h, ImageView imageView, int mar, int flag) {
        // Same sizing as the four-argument version plus one margin of mar/360 of the screen width,
        // placed on the side that flag selects (1 left, 2 top, 3 right, 4 bottom); any other flag
        // adds no margin. For example, mar 6 at 1080 px gives 18 px.
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int wpx = (int) ((metric.widthPixels - metric.widthPixels * 30 / 360) * w);
        int hpx = (int) ((metric.widthPixels - metric.widthPixels * 30 / 360) * h);
        if (s == 1) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    wpx, hpx);
            switch (flag) {
                case 1:
                    linearParams.leftMargin = metric.widthPixels * mar / 360;
                    break;
                case 2:
                    linearParams.topMargin = metric.widthPixels * mar / 360;
                    break;
                case 3:
                    linearParams.rightMargin = metric.widthPixels * mar / 360;
                    break;
                case 4:
                    linearParams.bottomMargin = metric.widthPixels * mar / 360;
                    break;
            }
            imageView.setLayoutParams(linearParams);
        } else if (s == 0) {
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                    wpx, hpx);
            switch (flag) {
                case 1:
                    linearParams.leftMargin = metric.widthPixels * mar / 360;
                    break;
                case 2:
                    linearParams.topMargin = metric.widthPixels * mar / 360;
                    break;
                case 3:
                    linearParams.rightMargin = metric.widthPixels * mar / 360;
                    break;
                case 4:
                    linearParams.bottomMargin = metric.widthPixels * mar / 360;
                    break;
            }
            imageView.setLayoutParams(linearParams);
        }
    }

    /**
     * 动态设置图片比例 linearLayout的子布局
     * <p/>
     * 横向比例纵向比例margin(距离-360（表示360px=1显示距离）)磁针：1左 2上 3右 4下
     */
    private void setProportion(LinearLayout linearLayout, int s, double w, double h, int mar, int flag, ImageView imageView) {
        // Applies the computed size and margin to the given LinearLayout instead of the image. For
        // s 0 it also adds a RIGHT_OF rule on imageView's id, which takes effect only when both
        // views are children of the same RelativeLayout and imageView has an id.
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int wpx = (int) ((metric.widthPixels - metric.widthPixels * 30 / 360) * w);
        int hpx = (int) ((metric.widthPixels - metric.widthPixels * 30 / 360) * h);
        if (s == 1) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    wpx, hpx);
            switch (flag) {
                case 1:
                    linearParams.leftMargin = metric.widthPixels * mar / 360;
                    break;
                case 2:
                    linearParams.topMargin = metric.widthPixels * mar / 360;
                    break;
                case 3:
                    linearParams.rightMargin = metric.widthPixels * mar / 360;
                    break;
                case 4:
                    linearParams.bottomMargin = metric.widthPixels * mar / 360;
                    break;
            }
            linearLayout.setLayoutParams(linearParams); //使设置好的布局参数应用到控件linearLayout中
        } else if (s == 0) {
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                    wpx, hpx);
            switch (flag) {
                case 1:
                    linearParams.leftMargin = metric.widthPixels * mar / 360;
                    break;
                case 2:
                    linearParams.topMargin = metric.widthPixels * mar / 360;
                    break;
                case 3:
                    linearParams.rightMargin = metric.widthPixels * mar / 360;
                    break;
                case 4:
                    linearParams.bottomMargin = metric.widthPixels * mar / 360;
                    break;
            }
            linearParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            linearLayout.setLayoutParams(linearParams); //使设置好的布局参数应用到控件linearLayout中
        }
    }

    /**
     * 动态设置图片比例
     */
    private void setProportion(LinearLayout linearLayout, double p, ImageView imageView) {
        // Makes the image square: side = (widthPixels - widthPixels*36/360) * p, truncated; at
        // 1080 px with p 0.5 that is (1080 - 108) * 0.5 = 486 px.
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int whpx = (int) ((metric.widthPixels - metric.widthPixels * 36 / 360) * p);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                whpx, whpx);
        imageView.setLayoutParams(linearParams);
    }

    /**
     * Handles the popup's two entries using pos1, lid and uid saved by the last menu tap on a row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //分享
            case R.id.share:
                // Sharing requires login; the popup is dismissed on both branches.
                if (new Util(context).getId().toString() != null && !new Util(context).getId().toString().equals("")) {
                    Intent intentmoneyy = new Intent(context, ShareDialog.class);
                    BuinessSceneBean bsb = list.get(pos1);
                    // The shared image is the first URL of limagesarray whenever the count is not
                    // "0", so that list must be non-empty in that case; otherwise an empty image
                    // URL is sent.
                    if (bsb.getImagecount() != null && !bsb.getImagecount().equals("0")) {
                        intentmoneyy.putExtra("imageurl", bsb.getLimagesarray().get(0).toString());
                    } else {
                        intentmoneyy.putExtra("imageurl", "");
                    }
                    if (bsb.getBody() != null && !bsb.getBody().toString().equals("")) {
                        // The body is shortened by Util.set_cutString; an empty or null body is
                        // replaced by a fixed description.
                        intentmoneyy.putExtra("desc", Util.set_cutString(bsb.getBody().toString()));
                    } else {
                        intentmoneyy.putExtra("desc", "SCENEHUB-从身边海量信息中为你和朋友精选好去处");
                    }
                    intentmoneyy.putExtra("title", bsb.getUser_name() + "在SCENEHUB现场晒了照片");
                    // The share link is the post's page on the site, with the lid as its query
                    // parameter.
                    intentmoneyy.putExtra("url", "http://www.scenehub.example/User/index/locale_detail?localeid=" + bsb.getLid().toString());
                    activity.startActivity(intentmoneyy);
                    popDelete.dismiss();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    activity.startActivity(intent);
                    popDelete.dismiss();
                }
                break;
            //举报或者删除
            case R.id.delete:
                // The owner gets the confirmation dialog, and the popup stays open until one of
                // the dialog's buttons closes it; other users go to InformActivity with the saved
                // lid.
                if (new Util(context).getId().toString() != null && !new Util(context).getId().toString().equals("")) {
                    if (new Util(context).getId().toString().equals(uid)) {
                        showIsDelete();
                    } else {
                        Intent intent = new Intent(context, InformActivity.class);
                        intent.putExtra("lid", lid);
                        activity.startActivity(intent);
                        popDelete.dismiss();
                    }
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    popDelete.dismiss();
                }

                break;
        }
    }
    /**
     * 点赞
     */
    private void setLikeAddAndCancle(String lid,final TextView like,final TextView likeSolid,final int position1) {
        // Sends a toggle request for the post. The new count comes from the server, while the
        // direction shown on screen comes from likelist at position1.
        RequestParams params = new RequestParams();
        if (new Util(context.getApplicationContext()).getId().toString() != null && !new Util(context.getApplicationContext()).getId().toString().equals("")) {
            String userId = new Util(context.getApplicationContext()).getId().toString();

            // The device id from TelephonyManager is sent as the UUID request header.
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String IMEI = telephonyManager.getDeviceId();
            params.addHeader("UUID", IMEI);
            params.addBodyParameter("userid", userId);
            params.addBodyParameter("lid", lid);
            //发送请求
            String url = "http://www.scenehub.example:8080/v15/locale/localethmbup.do";
            // The HTTP client is built with a 45-second timeout.
            HttpUtils http = new HttpUtils(45 * 1000);
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject js = new JSONObject(responseInfo.result);
                        // Any code other than "succeed" leaves the row as it is and shows a
                        // failure toast; a missing code key makes getString throw, which goes to
                        // the catch below.
                        if (js.getString("code") != null && js.getString("code").equals("succeed") ) {
                            // If the post was liked, the outline view is shown and the bean set to
                            // "0"; otherwise the solid view is shown and the bean set to "1".
                            // likelist and the bean change together so the rebind that follows
                            // agrees with the views set here.
                            if (likelist.get(position1)) {
                                likeSolid.setVisibility(View.GONE);
                                like.setVisibility(View.VISIBLE);
                                likelist.set(position1, false);
                                list.get(position1).setIsthumbup("0");
                                // The server count is stored even when it is zero, so the rebind
                                // shows the fallback label; for example, "3" displays 3 and "0"
                                // displays the label.
                                if (js.getString("count") != null && Integer.parseInt(js.getString("count"))>0) {
                                    like.setText(js.getString("count"));
                                    list.get(position1).setCount_lThumbUp(js.getString("count"));//点赞次数
                                } else {
                                    like.setText("喜欢");
                                    list.get(position1).setCount_lThumbUp(js.getString("count"));
                                }
                            } else {
                                likeSolid.setVisibility(View.VISIBLE);
                                like.setVisibility(View.GONE);
                                likelist.set(position1, true);
                                list.get(position1).setIsthumbup("1");
                                if (js.getString("count") != null && Integer.parseInt(js.getString("count"))>0) {
                                    likeSolid.setText(js.getString("count"));
                                    list.get(position1).setCount_lThumbUp(js.getString("count"));
                                } else {
                                    likeSolid.setText("喜欢");
                                    list.get(position1).setCount_lThumbUp(js.getString("count"));
                                }
                            }
                            // Rebinds the visible rows from the beans, so the right state is shown
                            // even if the captured TextViews now belong to a recycled row that
                            // shows another post.
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Malformed JSON, a missing key or a count that is not an integer ends
                        // here with a log line and a toast, and the row keeps its old state.
                        Log.e("tag", "现场活动ITEM文件数据错误");
                        Toast.makeText(context, "ITEM文件数据错误", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On a network failure, the error message s is appended to both the log line
                    // and the toast.
                    e.printStackTrace();
                    Log.e("tag", "现场活动ITEM数据失败" + s);
                    Toast.makeText(context, "现场活动ITEM数据失败" + s, Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 删除现场活动
     */
    private void deleteScene() {
        // Deletes the post saved in lid for the logged-in user; when no one is logged in it opens
        // LoginActivity and closes the popup.
        RequestParams params = new RequestParams();
        if (new Util(context).getId().toString() != null && !new Util(context).getId().toString().equals("")) {
            String userId = new Util(context).getId().toString();
            params.addBodyParameter("userid", userId);
            params.addBodyParameter("lid", lid);
            //发送请求
            String url = "http://www.scenehub.example:8080/v15/user/deletelocale.do";

            // The HTTP client is built with a 30-second timeout.
            HttpUtils http = new HttpUtils(30 * 1000);

            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject js = new JSONObject(responseInfo.result);
                        if (js.getString("code") != null && js.getString("code").equals("succeed")) {
                            popDelete.dismiss();
                            // Removes pos1 from both lists so the like flags stay aligned with the
                            // posts, then rebinds; the popup is dismissed only on this success
                            // path.
                            list.remove(pos1);
                            likelist.remove(pos1);
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A malformed response shows the same failure toast as a rejected delete,
                        // and the list is left as it is.
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                        Log.e("tag", "删除评论数据错误");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Toast.makeText(context, "删除失败" + s, Toast.LENGTH_SHORT).show();
                    Log.e("tag", "删除评论数据失败" + s);
                }
            });
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            activity.startActivity(intent);
            popDelete.dismiss();
        }
    }

    /**
     * 删除现场弹框
     */
    private void showIsDelete() {
        // Confirmation dialog for deleting the post saved in lid; its cancel button closes both
        // the popup and the dialog.
        final Dialog dialog = new Dialog(activity, R.style.SaimanPopupdialog);
        View v = LayoutInflater.from(activity).inflate(R.layout.sceneadapterdelete, null);
        final TextView textViewCancle = (TextView) v.findViewById(R.id.buttonId_popupitemb_cancle);
        final TextView textViewEnter = (TextView) v.findViewById(R.id.buttonId_popupitemb_enter);
        dialog.setContentView(v);
        textViewCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popDelete.dismiss();
                dialog.dismiss();
            }
        });
        textViewEnter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popDelete.dismiss();
                // The popup is dismissed before the request starts, and the dialog closes right
                // after; the result arrives later in deleteScene's callbacks.
                deleteScene();
                dialog.dismiss();
            }
        });
        dialog.show();
        // Taps outside the dialog do not close it, so the user has to choose one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
    }
}
