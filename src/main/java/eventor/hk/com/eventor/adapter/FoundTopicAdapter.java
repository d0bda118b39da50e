package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 话题列表: one topic per row. Row taps go to the ListView's OnItemClickListener, so the screen's
 * OnClickListener is not needed by the rows.
 */
public class FoundTopicAdapter extends DistrictSelectAdapter {

    public FoundTopicAdapter(Context context, List<String> list, View.OnClickListener listener) {
        super(context, list);
    }
}
