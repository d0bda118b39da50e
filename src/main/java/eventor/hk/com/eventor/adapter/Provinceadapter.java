package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.ProvinceBean;

import java.util.ArrayList;

/**
 * 省/市列表: one ProvinceBean name per row.
 */
public class Provinceadapter extends BaseAdapter {
    private ArrayList<ProvinceBean> data;
    private Context context;

    public Provinceadapter(ArrayList<ProvinceBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_select_text)).setText(data.get(position).getProvince());
        return convertView;
    }
}
