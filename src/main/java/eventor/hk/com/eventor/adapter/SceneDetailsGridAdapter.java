/*
 * Shows the avatars of likers in a grid. Each bind loads the user's picture, or a default icon,
 * and sets a click that opens another user's page but ignores the current user's own avatar. The
 * name label of the shared avatar layout is hidden here.
 */
package eventor.hk.com.eventor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.Other_informant;
import eventor.hk.com.eventor.bean.SceneDetailUserBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CircleImageView;

import java.util.List;

/**
 * 点赞人头像: one avatar per liker; tapping another user's avatar opens that user's page.
 */
public class SceneDetailsGridAdapter extends MyBaseAdapter<SceneDetailUserBean> {
    private Context context;
    private NormalImageLoader bitmapUtils;
    private Activity activity;

    public SceneDetailsGridAdapter(Context context, NormalImageLoader bitmapUtils, List<SceneDetailUserBean> list, Activity activity) {
        super(context);
        this.context = context;
        this.bitmapUtils = bitmapUtils;
        this.list = list;
        this.activity = activity;
    }

    @Override
    public View setView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.item_scene_avatar, parent, false);
            // Hidden only at inflation; recycled views stay hidden, so no per-bind reset is
            // needed.
            v.findViewById(R.id.item_scene_avatar_name).setVisibility(View.GONE);
        }
        final SceneDetailUserBean sdub = list.get(position);
        CircleImageView img = (CircleImageView) v.findViewById(R.id.item_scene_avatar_img);
        // A null or empty path falls back to the bundled icon; otherwise the path is appended to a
        // fixed host.
        if (sdub.getPath() != null && !sdub.getPath().equals("")) {
            bitmapUtils.display(img, "http://www.app-host.example" + sdub.getPath());
        } else {
            img.setImageResource(R.mipmap.user_default_ico);
        }
        // A new listener is set on every bind, so a recycled avatar opens the user now at that
        // position and not the one it first showed.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The uid is compared with the id that Util stores, and a match does nothing. The
                // uid must be non-null for this equals call.
                if (!sdub.getUid().equals(new Util(context.getApplicationContext()).getId())) {
                    Intent intent = new Intent(activity, Other_informant.class);
                    // The user screen receives the uid under the key byid.
                    intent.putExtra("byid", sdub.getUid());
                    activity.startActivity(intent);
                }
            }
        });
        return v;
    }
}
