/*
 * Shows a fixed list of four province names through Provinceadapter, with the title chosen from
 * the "sheng" extra. Tapping any row opens CityActivity without telling it which row was picked,
 * and the back icon closes the screen.
 */
package eventor.hk.com.eventor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.adapter.Provinceadapter;
import eventor.hk.com.eventor.bean.ProvinceBean;

import java.util.ArrayList;

public class RegronActivity extends Activity {

    /**
     * The rows in the order shown; add() wraps each name in a ProvinceBean.
     */
    private String[] pr={"山东","河北","河南","广东"};
    private ListView listView;
    private ImageView back_id;
    private TextView tvtitle;
    private ArrayList<ProvinceBean> data;
    private ProvinceBean provinceBean;
    private String name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regronactivity);
        // init must run first: add sets the adapter and onitem sets the click listener on the
        // listView that init finds.
        init();
        add();
        onitem();
    }
    private void onitem() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // No extra is attached, so every row opens the same screen.
                startActivity(new Intent(RegronActivity.this,CityActivity.class));
            }
        });
    }

    private void add() {
        data=new ArrayList<>();
        for(int i=0;i<pr.length;i++){
            ProvinceBean province=new ProvinceBean();
            province.setProvince(pr[i]);
            data.add(province);
        }
        Provinceadapter p=new Provinceadapter(data,this);
        listView.setAdapter(p);
    }

    private void init() {
        back_id=(ImageView)findViewById(R.id.back_id);
        back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvtitle=(TextView)findViewById(R.id.tiele);
        listView =(ListView)findViewById(R.id.lvprvionce);
        // Zero height hides the dividers between rows.
        listView.setDividerHeight(0);
        // The "sheng" extra must be present, since equals is called on it directly; "省" keeps that
        // title and any other value shows "国家".
        if(getIntent().getStringExtra("sheng").equals("省")){
            tvtitle.setText("省");
        }else {
            tvtitle.setText("国家");
        }
    }
}
