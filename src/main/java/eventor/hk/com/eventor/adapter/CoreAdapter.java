package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.CoreBean;

import java.util.ArrayList;

/**
 * 须知列表: one prompt per row, in the cell layout of MyGridViewAdapter without its highlight.
 */
public class CoreAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CoreBean> data;

    public CoreAdapter(Context context, ArrayList<CoreBean> data) {
        this.context = context;
        this.data = data;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grld_details, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.gridview_tename)).setText(data.get(position).getPrompt());
        return convertView;
    }
}
