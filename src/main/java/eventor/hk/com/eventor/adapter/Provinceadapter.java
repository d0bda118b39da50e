/*
 * Lists ProvinceBean entries by their province text, in the same row layout that
 * DistrictSelectAdapter uses.
 */
package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.ProvinceBean;

import java.util.ArrayList;

/**
 * 省/市列表: one ProvinceBean name per row.
 */
public class Provinceadapter extends MyBaseAdapter<ProvinceBean> {
    public Provinceadapter(ArrayList<ProvinceBean> data, Context context) {
        super(context);
        // Takes the caller's list by reference; a later setList swaps it and notifies.
        list = data;
    }

    @Override
    public View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_select_text)).setText(list.get(position).getProvince());
        return convertView;
    }
}
