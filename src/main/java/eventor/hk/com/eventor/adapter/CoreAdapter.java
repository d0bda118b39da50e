/*
 * Shows the prompt of each CoreBean as one text row, recycling the inflated view and rewriting
 * only its text.
 */
package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.CoreBean;

import java.util.ArrayList;

/**
 * 须知列表: one prompt per row, in the cell layout of MyGridViewAdapter without its highlight.
 */
public class CoreAdapter extends MyBaseAdapter<CoreBean> {
    public CoreAdapter(Context context, ArrayList<CoreBean> data) {
        super(context);
        // The caller's list is used by reference, not copied, so edits to it appear after
        // notifyDataSetChanged; setList can later swap it.
        list = data;
    }

    @Override
    public View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grld_details, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.gridview_tename)).setText(list.get(position).getPrompt());
        return convertView;
    }
}
