/*
 * Builds the home tab. On view creation it wires the fixed buttons and two item-click handlers,
 * then posts the uid and last known coordinates to the home endpoint. On a successful reply,
 * showData parses each section of the returned map into beans and attaches one adapter per view,
 * and it also overwrites the two static fields that other screens read. The vip and guess handlers
 * index vipList and guess, so showData replaces those fields before setting their adapters. Item
 * and link taps go through openDetails, openList and openClass.
 */
package eventor.hk.com.eventor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BaseActivity;
import eventor.hk.com.eventor.activity.NewNearbyActivity;
import eventor.hk.com.eventor.activity.NewNearbyActivity_title1;
import eventor.hk.com.eventor.activity.Personal_core;
import eventor.hk.com.eventor.activity.SearchActivity;
import eventor.hk.com.eventor.activity.TogetherGoActivity;
import eventor.hk.com.eventor.adapter.HomeBigTopicAdapter;
import eventor.hk.com.eventor.adapter.HomeGuessYouLikeAdapter;
import eventor.hk.com.eventor.adapter.HomeLoadHorizeontalListViewAdapter;
import eventor.hk.com.eventor.adapter.HomeSingeImageadapter;
import eventor.hk.com.eventor.adapter.HorizeontalTimeAdapter1;
import eventor.hk.com.eventor.adapter.HybridsAdapter;
import eventor.hk.com.eventor.adapter.MyBaseAdapter;
import eventor.hk.com.eventor.bean.GuessLikeBean;
import eventor.hk.com.eventor.bean.HomeBean;
import eventor.hk.com.eventor.bean.HybridsBean;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.bean.SingleImageBean;
import eventor.hk.com.eventor.bean.SmallTitleBean;
import eventor.hk.com.eventor.bean.TimeTitleBean;
import eventor.hk.com.eventor.utils.Config;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页：专题大图、分类、限时特惠、会员专享、猜你喜欢、专栏、附近活动
 */
public class Home_pageFragment extends Fragment {
    /** 热门搜索标签，SearchActivity 读取 */
    public static List<String> labelArray = new ArrayList<String>();
    /** 分类树 {img, name, two_class:[{name}]}，SearchActivity 读取 */
    public static ArrayList<LinkedTreeMap<String, Object>> class_fy = new ArrayList<LinkedTreeMap<String, Object>>();

    private View view;
    private BaseActivity mActivity;
    private NormalImageLoader bitmapUtils;
    private Gson gson = new Gson();
    /**
     * Empty until the first reply; showData swaps it in before setting the vip adapter, so click
     * positions index the same list the adapter shows.
     */
    private List<Object> vipList = new ArrayList<Object>();
    /**
     * Starts as an empty bean so the guess handler has an object before any reply; showData
     * replaces it.
     */
    private GuessLikeBean guess = new GuessLikeBean();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent root, the XML root's layout params are dropped; the fragment manager
        // places the view.
        view = inflater.inflate(R.layout.main_tab1_fragment, null);
        mActivity = (BaseActivity) getActivity();
        bitmapUtils = mActivity.bitmapUtils;
        view.findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        view.findViewById(R.id.home_together).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TogetherGoActivity.class));
            }
        });
        view.findViewById(R.id.home_near_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nearby list under id 568 with an empty trueId.
                openList("568", "", "附近活动");
            }
        });
        ((AdapterView) view.findViewById(R.id.home_vip)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A position equal to the item count is one past the last bean and is handled as
                // the more cell. With three vip beans, positions 0 to 2 open details and position
                // 3 opens the class page with id -1 and name vip.
                if (position == vipList.size()) {
                    openClass("-1", "vip");
                } else {
                    openDetails(((SmallTitleBean) vipList.get(position)).getId());
                }
            }
        });
        ((AdapterView) view.findViewById(R.id.home_guess)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Same more-cell rule: one past the last guess item opens list 959 with trueId -1.
                if (position == guess.getData().size()) {
                    openList("959", "-1", "猜你喜欢");
                } else {
                    openDetails(guess.getData().get(position).getId());
                }
            }
        });
        // Requests once per view creation, so recreating the view fetches again.
        getHomeData();
        return view;
    }

    /** 首页数据 */
    private void getHomeData() {
        RequestParams params = new RequestParams();
        // uid comes from the id Util stores; the coordinates are Util's static fields, turned into
        // strings by concatenation.
        params.addBodyParameter("uid", new Util(getActivity()).getId());
        params.addBodyParameter("lat", Util.latitude + "");
        params.addBodyParameter("lng", Util.longitude + "");
        // 45000 is the connection timeout in milliseconds given to xUtils' HttpUtils.
        new HttpUtils(45000).send(BaseActivity.POST, Config.NEW_HOME_DATA, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply can arrive after the fragment is detached. getActivity() is then null,
                // and the reply is dropped because showData needs the activity for adapters and
                // inflation.
                if (getActivity() == null) {
                    return;
                }
                ResultBean rb = mActivity.JsonUtils(responseInfo.result);
                // success 0 means the server refused, and its msg is shown as a toast; any other
                // value counts as success.
                if (rb.getSuccess() == 0) {
                    mActivity.showShortToast(rb.getMsg());
                } else {
                    showData(rb.getData());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only a toast is shown; every section keeps whatever it showed before.
                mActivity.showShortToast("网络连接失败");
            }
        });
    }

    /**
     * Fills every section from one reply map. The casts are unchecked: a missing key yields null,
     * and a value of another JSON shape fails with ClassCastException when cast or iterated.
     * Banner, time, vip, topic entries and nearby go through beans, which turns a missing list
     * into an empty one.
     */
    @SuppressWarnings("unchecked")
    private void showData(LinkedTreeMap<String, Object> data) {
        // Replaces both static references outright, so screens reading them later see this reply's
        // data.
        labelArray = (List<String>) data.get("label");
        class_fy = (ArrayList<LinkedTreeMap<String, Object>>) data.get("class_fy");
        HomeSingeImageadapter bannerAdapter = new HomeSingeImageadapter(getActivity(), bitmapUtils, mActivity, getActivity());
        bannerAdapter.setList(beans(data.get("banner"), SingleImageBean.class));
        ((ListView) view.findViewById(R.id.home_banner)).setAdapter(bannerAdapter);
        ((GridView) view.findViewById(R.id.home_class)).setAdapter(new ClassAdapter());
        ((ViewPager) view.findViewById(R.id.home_time)).setAdapter(new HorizeontalTimeAdapter1(getActivity(), beans(data.get("time"), TimeTitleBean.class), bitmapUtils));
        // Assigned before the adapter is built so the click handler and the adapter share one
        // list.
        vipList = beans(data.get("vip"), SmallTitleBean.class);
        ((AdapterView) view.findViewById(R.id.home_vip)).setAdapter(new HomeLoadHorizeontalListViewAdapter(getActivity(), vipList, bitmapUtils, true, mActivity));
        // The guess value is serialized back to JSON and parsed as GuessLikeBean, so getData()
        // holds typed items whose getId the click handler reads.
        guess = gson.fromJson(gson.toJson(data.get("guess")), GuessLikeBean.class);
        ((AdapterView) view.findViewById(R.id.home_guess)).setAdapter(new HomeGuessYouLikeAdapter(getActivity(), guess.getData(), bitmapUtils, "1".equals(guess.getIsMore()), mActivity));
        LinearLayout topics = (LinearLayout) view.findViewById(R.id.home_topics);
        // Clearing first keeps a second load from stacking duplicate topic blocks.
        topics.removeAllViews();
        for (Object o : (List<Object>) data.get("topic")) {
            final HomeBean hb = gson.fromJson(gson.toJson(o), HomeBean.class);
            // Gson fills a List<Object> field with raw maps, so they are swapped for
            // LargeTitleBean objects parsed from the same entry's data list.
            hb.getData().clear();
            hb.getData().addAll(beans(((Map<String, Object>) o).get("data"), LargeTitleBean.class));
            View block = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_topic, topics, false);
            ((TextView) block.findViewById(R.id.home_topic_name)).setText(hb.getName());
            View more = block.findViewById(R.id.home_topic_more);
            // The more link shows only when isMore is the string "1"; any other value, null
            // included, hides it.
            more.setVisibility("1".equals(hb.getIsMore()) ? View.VISIBLE : View.GONE);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hb is final and captured per iteration, so each block's link opens its own
                    // topic id and name under list id 959.
                    openList("959", hb.getId(), hb.getName());
                }
            });
            ((ListView) block.findViewById(R.id.home_topic_list)).setAdapter(new HomeBigTopicAdapter(getActivity(), bitmapUtils, hb, mActivity, 0, getActivity()));
            topics.addView(block);
        }
        // 附近活动：第一项大图显示，其余在网格里
        final List<Object> near = beans(data.get("hybrids"), HybridsBean.class);
        // The featured entry is hidden for an empty list, and the block below binds the entry and
        // the grid only when at least one item exists.
        view.findViewById(R.id.home_near_first).setVisibility(near.isEmpty() ? View.GONE : View.VISIBLE);
        if (!near.isEmpty()) {
            final HybridsBean first = (HybridsBean) near.get(0);
            // The featured image uses basc_photo as given, without a host prefix.
            bitmapUtils.display((ImageView) view.findViewById(R.id.home_near_first_img), first.getBasc_photo());
            ((TextView) view.findViewById(R.id.home_near_first_name)).setText(first.getName() + "  " + first.getDistance());
            view.findViewById(R.id.home_near_first).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetails(first.getId());
                }
            });
            ((GridView) view.findViewById(R.id.home_hybrids)).setAdapter(new HybridsAdapter(getActivity(), bitmapUtils, near, getActivity()));
        }
    }

    /** 把 Gson 解析出的 LinkedTreeMap 列表转成对应的 bean */
    private List<Object> beans(Object raw, Class<?> c) {
        // Each element is serialized with gson.toJson and parsed as c, turning the LinkedTreeMap
        // Gson made for an untyped field into a typed bean; two maps in give two beans. Anything
        // that is not a List, null included, gives an empty list, so callers test isEmpty instead
        // of null.
        List<Object> list = new ArrayList<Object>();
        if (raw instanceof List) {
            for (Object o : (List<Object>) raw) {
                list.add(gson.fromJson(gson.toJson(o), c));
            }
        }
        return list;
    }

    private void openDetails(String id) {
        // Detail pages receive the bean id under the key id.
        Intent intent = new Intent(getActivity(), Personal_core.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /** 专栏/附近/猜你喜欢 的更多 */
    private void openList(String id, String trueId, String name) {
        // Every list screen gets type 2. The callers here pass 568 for the nearby link and 959 for
        // topic and guess links, with trueId empty, the topic id or -1.
        Intent intent = new Intent(getActivity(), NewNearbyActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("trueId", trueId);
        intent.putExtra("name", name);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /** 分类页 */
    private void openClass(String id, String name) {
        // Like openList but with no trueId, and the extras go to the class screen.
        Intent intent = new Intent(getActivity(), NewNearbyActivity_title1.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /** 分类图标 */
    class ClassAdapter extends MyBaseAdapter<LinkedTreeMap<String, Object>> {
        /**
         * Takes the static class_fy reference at construction. showData assigns class_fy before
         * creating this adapter, so the grid shows the current reply's classes.
         */
        ClassAdapter() {
            super(getActivity());
            list = class_fy;
        }

        @Override
        public View setView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // With no parent passed, the XML root's layout params are dropped and the grid
                // applies its own.
                convertView = inflater.inflate(R.layout.item_home_class, null);
            }
            final LinkedTreeMap<String, Object> c = list.get(position);
            // Gson parses JSON numbers in an Object-typed map as Double, so a numeric id renders
            // as, e.g., "5.0", while a string id stays as sent; a missing key becomes "null".
            final String id = c.get("id") + "";
            ((TextView) convertView.findViewById(R.id.home_class_name)).setText(c.get("name") + "");
            // img is a path appended to a fixed host.
            bitmapUtils.display((ImageView) convertView.findViewById(R.id.home_class_img), "http://www.sample-app.example" + c.get("img"));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Id -1 gets the name vip, the same pair the vip more cell passes; other ids
                    // get the cell's own name.
                    openClass(id, id.equals("-1") ? "vip" : c.get("name") + "");
                }
            });
            return convertView;
        }
    }
}
