/*
 * Offers six fixed report reasons as radio rows and tracks one chosen index. The click set in
 * getView stores the index, redraws the list so only that row is checked, and forwards the tap to
 * the screen's listener, which can then read getInformContent.
 */
package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import eventor.hk.com.eventor.R;

/**
 * 举报原因: a fixed list of reasons with one choice. Tapping a row chooses it and passes the tap on
 * to the screen's OnClickListener.
 */
public class InformAdapter extends BaseAdapter {
    private static final String[] REASONS = {"垃圾广告", "色情低俗", "人身攻击", "政治敏感", "虚假信息", "其他"};
    private Context context;
    private View.OnClickListener listener;
    /**
     * -1 marks that nothing is chosen; any other value is an index into REASONS.
     */
    private int selected = -1;

    public InformAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The chosen reason, or null when none is chosen yet. */
    public String getInformContent() {
        return selected < 0 ? null : REASONS[selected];
    }

    @Override
    public int getCount() {
        return REASONS.length;
    }

    @Override
    public Object getItem(int position) {
        return REASONS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inform, parent, false);
        }
        RadioButton radio = (RadioButton) convertView.findViewById(R.id.item_inform_radio);
        radio.setText(REASONS[position]);
        // The checked state is reset on every bind because rows are recycled; without it a reused
        // row could keep another row's check.
        radio.setChecked(position == selected);
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the index is stored and the list redrawn before the listener
                // runs, so the listener already sees the new choice. The listener is called
                // without a null check, so it must be non-null.
                selected = position;
                notifyDataSetChanged();
                listener.onClick(v);
            }
        });
        return convertView;
    }
}
