/*
 * Shows a fixed list of four province names in a ListView and closes when the back image is
 * tapped; onCreate runs init before add because add needs the ListView that init looks up.
 */
package eventor.hk.com.eventor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.adapter.Provinceadapter;
import eventor.hk.com.eventor.bean.ProvinceBean;

import java.util.ArrayList;

public class CityActivity extends Activity {
    private String[] pr = {
           "山东","河北","河南","广东"

    };
    private ArrayList<ProvinceBean> data;
    private ProvinceBean provinceBean;
    private ListView listView;
    private ImageView back_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regronactivity);
        init();
        add();

    }

    /**
     * Wraps each name of pr in a ProvinceBean, keeping array order, and hands the list to
     * Provinceadapter.
     */
    private void add(){
        data=new ArrayList<ProvinceBean>();
        for (int i=0;i<pr.length;i++){
            ProvinceBean province=new ProvinceBean();
            province.setProvince(pr[i]);
            data.add(province);
        }
        Provinceadapter p=new Provinceadapter(data,CityActivity.this);
        listView.setAdapter(p);
    }
    private void init(){
        listView=(ListView)findViewById(R.id.lvprvionce);
        listView.setDividerHeight(0);
        back_id=(ImageView)findViewById(R.id.back_id);
        back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
