/*
 * Base for list adapters whose items live in one List field. It answers count, item and
 * position-as-id from that list and routes getView to the subclass's setView. The inflater it
 * shares is made from the context passed to the constructor.
 */
package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the rows and the inflater; subclasses bind a row in setView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected LayoutInflater inflater;
    /**
     * Starts empty so getCount is 0 before data arrives; subclasses and setList replace the
     * reference.
     */
    protected List<T> list = new ArrayList<T>();

    protected MyBaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list and tells the attached view to rebind; getCount later needs this list to
     * be non-null.
     */
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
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
        return setView(position, convertView, parent);
    }

    public abstract View setView(int position, View convertView, ViewGroup parent);
}
