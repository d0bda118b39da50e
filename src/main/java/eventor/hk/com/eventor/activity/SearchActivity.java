/*
 * Search screen that sends the user to SearchListActivity in three ways: a keyword typed into the
 * edit box and confirmed with Enter, a tap on a tag chip built from Home_pageFragment.labelArray,
 * or a tap on a subcategory in the category list built from Home_pageFragment.class_fy. Tapping a
 * category title instead opens NewNearbyActivity_title1 with an id and name fixed by the row
 * position. initView reads both static lists in Home_pageFragment directly, so they must be filled
 * before this activity is created. Every path sends the same id extra and marks where the search
 * came from through the type and flag extras.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.SearchBean;
import eventor.hk.com.eventor.fragment.Home_pageFragment;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CircleImageView;
import eventor.hk.com.eventor.widget.NoScrollGridView;
import eventor.hk.com.eventor.widget.WordWrapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {

    @ViewInject(R.id.call)
    private Button call;

    /**
     * 介绍：搜索编辑框
     */
    @ViewInject(R.id.search_edit)
    private EditText search_edit;

    /**
     * 介绍：标签词
     */
    @ViewInject(R.id.view_wordwrap)
    private WordWrapView view_wordwrap;

    /**
     * 介绍：标签列表
     */
    @ViewInject(R.id.typeView)
    private ListView typeView;

    @ViewInject(R.id.layout1)
    private LinearLayout layout1;


    /**
     * 数据库
     */
    private DbUtils db;

    private List<SearchBean> sbList;

    /**
     * 标签适配器
     */
    private TypeAdapter typeAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_search);
        ViewUtils.inject(this);
        initView();
    }

    private int isHave = 0;

    /**
     * Wires every listener and both adapters once, after ViewUtils.inject has filled the annotated
     * view fields; running it before injection would hit null views.
     */
    private void initView() {
        search_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey is called for both the down and the up event of one Enter press, so
                // reacting only to ACTION_DOWN starts the search once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only a truly empty box is rejected; text of spaces alone, such as " ", still
                    // starts a search.
                    if (search_edit.getText().toString().equals("")) {
                        showShortToast("请输入搜索内容！");
                    } else {
                        Intent intent = new Intent(getApplicationContext(), SearchListActivity.class);
                        intent.putExtra("id", "956");
                        intent.putExtra("name", search_edit.getText().toString());
                        intent.putExtra("searchName", search_edit.getText().toString());
                        // Typed searches send type 3 and flag 1, tag taps send type 2 and flag 2,
                        // and subcategory taps send type 2 and flag 3, so each path has its own
                        // flag.
                        intent.putExtra("type", 3);
                        intent.putExtra("flag", 1);
                        startActivity(intent);
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter itself after the search has started.
                return false;
            }
        });
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions may deliver no key event
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Consuming Enter here ends the editor action; the search itself is started by
                    // the key listener above.
                    return true;
                }
                return false;
            }
        });
        // The position passed to onStart indexes the same labelArray that built the chips, so that
        // list must keep its order while this screen is open.
        Util.initWord(Home_pageFragment.labelArray, view_wordwrap, this);
        view_wordwrap.setOnGroupItemListener(new WordWrapView.OnGroupItemListener() {
            @Override
            public void onStart(int position) {
                Intent intent = new Intent(getApplicationContext(), SearchListActivity.class);
                intent.putExtra("id", "956");
                intent.putExtra("name", Home_pageFragment.labelArray.get(position));
                intent.putExtra("titleName", Home_pageFragment.labelArray.get(position));
                intent.putExtra("searchName", Home_pageFragment.labelArray.get(position));
                intent.putExtra("type", 2);
                intent.putExtra("flag", 2);
                startActivity(intent);
            }
        });
        // The adapter keeps a reference to the static class_fy list, and getCount calls size on
        // it, so a null list fails as soon as the ListView asks for rows.
        typeAdapter = new TypeAdapter(Home_pageFragment.class_fy);
        typeView.setAdapter(typeAdapter);
        // The close button and the back key both finish with the same pair of custom transition
        // animations.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_colse, R.anim.activity_open);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_colse, R.anim.activity_open);
    }

    /**
     * Renders one row per top-level category map, read through its "img", "name" and "two_class"
     * keys: an icon, a clickable title and a grid of subcategory labels.
     */
    class TypeAdapter extends BaseAdapter {

        private ArrayList<LinkedTreeMap<String, Object>> list;

        TypeAdapter(ArrayList<LinkedTreeMap<String, Object>> list) {
            this.list = list;
            list.toString();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The title's target is chosen by row position, not read from the map: position 0
            // gives id 45 and 艺文现场, position 3 gives id 46 and 夜生活, and so on up to position 5;
            // any later row keeps id 0 and an empty name.
            int id = 0;
            String name = "";
            switch (position) {
                case 0:
                    id = 45;
                    name = "艺文现场";
                    break;
                case 1:
                    id = 47;
                    name = "DIY/兴趣";
                    break;
                case 2:
                    id = 48;
                    name = "运动健康";
                    break;
                case 3:
                    id = 46;
                    name = "夜生活";
                    break;
                case 4:
                    id = 44;
                    name = "美食";
                    break;
                case 5:
                    id = 49;
                    name = "公益";
                    break;
            }
            ViewBean vb;
            // The views are looked up once per inflated row and cached in a ViewBean stored as the
            // tag, so later binds of a reused row skip findViewById.
            if (convertView == null) {
                vb = new ViewBean();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_search_type, null);
                vb.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
                vb.typeImg = (CircleImageView) convertView.findViewById(R.id.typeImg);
                vb.typeName = (TextView) convertView.findViewById(R.id.typeName);
                convertView.setTag(vb);
            } else {
                vb = (ViewBean) convertView.getTag();
            }
            // The icon address is the fixed site host followed by the row's "img" path; a missing
            // "img" or "name" entry throws on toString.
            bitmapUtils.display(vb.typeImg, "http://www.activity-hub.example" + list.get(position).get("img").toString());
            vb.typeName.setText(list.get(position).get("name").toString());
            // A fresh ItemAdapter is built on every bind, because a reused row may now show a
            // different category's subcategories.
            ArrayList<LinkedTreeMap<String, Object>> itemList = (ArrayList<LinkedTreeMap<String, Object>>) list.get(position).get("two_class");
            ItemAdapter itemAdapter = new ItemAdapter(itemList);
            vb.gridView.setAdapter(itemAdapter);
            // The grid listener is replaced on every bind for the same reason; it captures the
            // outer row position, while position1 is the tapped entry in that row's "two_class"
            // list.
            vb.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    ArrayList<LinkedTreeMap<String, Object>> itemList = (ArrayList<LinkedTreeMap<String, Object>>) list.get(position).get("two_class");
                    Intent intent = new Intent(getApplicationContext(), SearchListActivity.class);
                    intent.putExtra("name", itemList.get(position1).get("name").toString());
                    intent.putExtra("titleName", itemList.get(position1).get("name").toString());
                    intent.putExtra("searchName", itemList.get(position1).get("name").toString());
                    intent.putExtra("type", 2);
                    intent.putExtra("id", "956");
                    intent.putExtra("flag", 3);
                    startActivity(intent);
                }
            });
            // Final copies are needed because id and name are reassigned in the switch, so the
            // anonymous listener can't capture them directly.
            final int newId = id;
            final String newName = name;
            vb.typeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category id travels as a String; for example, position 2 sends "48" with
                    // the name 运动健康.
                    Intent intent = new Intent(getApplicationContext(), NewNearbyActivity_title1.class);
                    intent.putExtra("id", String.valueOf(newId));
                    intent.putExtra("name", newName);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewBean {
            CircleImageView typeImg;
            TextView typeName;
            NoScrollGridView gridView;
        }
    }

    /**
     * Renders each subcategory map as a single label from its "name" key; the TextView itself is
     * stored as the row tag, because it is the only view the row needs.
     */
    class ItemAdapter extends BaseAdapter {

        private ArrayList<LinkedTreeMap<String, Object>> list;

        ItemAdapter(ArrayList<LinkedTreeMap<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txt;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_type, null);
                txt = (TextView) convertView.findViewById(R.id.txt);
                convertView.setTag(txt);
            } else {
                txt = (TextView) convertView.getTag();
            }
            txt.setText(list.get(position).get("name").toString());
            return convertView;
        }
    }

    /**
     * Each analytics report in onResume is matched by one here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
