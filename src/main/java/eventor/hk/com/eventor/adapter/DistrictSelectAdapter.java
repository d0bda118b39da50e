/*
 * Shows a list of plain strings, one per row, reusing the recycled view and only resetting its
 * text.
 */
package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eventor.hk.com.eventor.R;

import java.util.List;

/**
 * 地区选择: one region name per row.
 */
public class DistrictSelectAdapter extends MyBaseAdapter<String> {
    public DistrictSelectAdapter(Context context, List<String> list) {
        super(context);
        this.list = list;
    }

    @Override
    public View setView(int position, View convertView, ViewGroup parent) {
        // Inflating against parent without attaching keeps the layout params from the row's XML
        // root.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_select_text)).setText(list.get(position));
        return convertView;
    }
}
