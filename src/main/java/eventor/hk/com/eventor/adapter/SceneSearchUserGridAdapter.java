/*
 * Reuses the user list of SceneSearchUserListAdapter but replaces its getView entirely, rendering
 * each user as an avatar over a username. Items come through the parent's getItem and images
 * through its bitmapUtils.
 */
package eventor.hk.com.eventor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.UserInfoBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;

import java.util.List;

/**
 * 热门用户格: the users of SceneSearchUserListAdapter as avatar + name cells. Taps go to the grid's
 * OnItemClickListener.
 */
public class SceneSearchUserGridAdapter extends SceneSearchUserListAdapter {
    /**
     * Kept here for inflating the avatar cell.
     */
    private Context context;

    public SceneSearchUserGridAdapter(Context context, NormalImageLoader bitmapUtils, List<UserInfoBean> list, Activity activity) {
        super(context, bitmapUtils, list, activity);
        this.context = context;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_scene_avatar, parent, false);
        }
        UserInfoBean uib = (UserInfoBean) getItem(position);
        ImageView img = (ImageView) v.findViewById(R.id.item_scene_avatar_img);
        // A null or empty logo shows the default icon, otherwise the logo path on a fixed host.
        // Unlike the likers grid, the name label stays visible and no click is set.
        if (uib.getUser_logo() != null && !uib.getUser_logo().equals("")) {
            bitmapUtils.display(img, "http://www.service.example" + uib.getUser_logo());
        } else {
            img.setImageResource(R.mipmap.user_default_ico);
        }
        ((TextView) v.findViewById(R.id.item_scene_avatar_name)).setText(uib.getUsername());
        return v;
    }
}
