package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eventor.hk.com.eventor.R;

import java.util.List;

/**
 * 地区选择: one region name per row.
 */
public class DistrictSelectAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public DistrictSelectAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_select_text)).setText(list.get(position));
        return convertView;
    }
}
