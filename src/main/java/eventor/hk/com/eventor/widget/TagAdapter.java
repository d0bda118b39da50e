/*
 * Supplies a list of items to a tag layout: how many there are, each item by position, a view
 * built by the subclass for each item, and whether each starts selected.
 */
package eventor.hk.com.eventor.widget;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        // A null list counts as zero, so a caller that loops up to getCount never reaches getItem.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Whether the tag at position starts out selected. */
    public boolean setSelected(int position, T t) {
        return false;
    }
}
