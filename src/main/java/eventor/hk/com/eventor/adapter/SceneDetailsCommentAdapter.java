/*
 * Shows a scene's comments from CommentBean items and handles taps on the avatar, the name and the
 * comment body. A tap on the avatar or name opens the commenter's profile in Other_informant,
 * unless the commenter is the current user. A tap on the body offers to delete one's own comment,
 * or sets up the shared comment EditText to reply to someone else. Deleting removes the row
 * locally first, then posts the removal to the server and shows a toast only on failure. The user
 * id comes from Util(context).getId(); when it is empty, taps open LoginActivity instead.
 */
package eventor.hk.com.eventor.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BaseActivity;
import eventor.hk.com.eventor.activity.LoginActivity;
import eventor.hk.com.eventor.activity.Other_informant;
import eventor.hk.com.eventor.activity.SceneDetailsActivity;
import eventor.hk.com.eventor.bean.CommentBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CircleImageView;

import java.util.List;

import org.json.JSONObject;

public class SceneDetailsCommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public NormalImageLoader bitmapUtils;
	private Context context;
	private BaseActivity activity;
	private List<CommentBean> list;
	private EditText comment_edit;
	/**
	 * -1 means no comment is being acted on; a body tap sets it to the tapped index and a
	 * confirmed delete resets it.
	 */
	private int noScrollListViewPosition = -1;

	public SceneDetailsCommentAdapter(Context context, NormalImageLoader bitmapUtils, BaseActivity activity, List<CommentBean> list, EditText comment_edit) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.bitmapUtils = bitmapUtils;
		this.activity = activity;
		this.list = list;
		this.comment_edit = comment_edit;
	}

	public List<CommentBean> getList() {
		return list;
	}

	/**
	 * Does not call notifyDataSetChanged, unlike addList, so the caller must refresh the list.
	 */
	public void setList(List<CommentBean> list) {
		this.list.clear();
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size(); // 数据的总数
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends a further page of comments and refreshes the list. list1 must not be null, because
	 * addAll would throw.
	 */
	public void addList(List<CommentBean> list1) {
		if (list != null) {
			list.addAll(list1);
			notifyDataSetChanged();

		}
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		Hoderview h;
		if (v == null) {
			v = inflater.inflate(R.layout.item_scene_comment, null);
			h = new Hoderview(v);
			v.setTag(h);
		} else {
			h = (Hoderview) v.getTag();
		}
		if (list.size() > 0) {
			final CommentBean cb = (CommentBean) getItem(position);
			// Loads the avatar from the host plus the relative path only when the path is
			// non-empty and not the literal text "null". Otherwise the default logo is set, which
			// also replaces an avatar left on a recycled row.
			if (cb.getUserimage() != null && !cb.getUserimage().toString().equals("") && !cb.getUserimage().toString().equals("null"))
				bitmapUtils.display(h.ptimg, "http://www.app-host.example" + cb.getUserimage());
			else
				h.ptimg.setImageResource(R.mipmap.me_logo);
			h.ptimgName.setText(cb.getUsername());
			h.ptimgName.getPaint().setFakeBoldText(true);
			h.ptimgTime.setText(cb.getReplytime());
			// recycled rows may have been hidden for an empty comment
			h.describe.setVisibility(View.VISIBLE);

			// A positive byuser marks a reply, and the body gets a bold "回复<name>：" prefix. Both
			// parts are HTML-escaped before Html.fromHtml, so a name like "A<b>" shows literally.
			// byuser must be numeric, or parseInt throws NumberFormatException.
			if (cb.getByuser()!=null  && Integer.parseInt(cb.getByuser()) > 0) {
				String reply = "回复" + cb.getByusername() + "：";
				if (cb.getBody() != null && !cb.getBody().equals(""))
					h.describe.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(reply) + "</b>" + TextUtils.htmlEncode(cb.getBody())));
				else
					h.describe.setVisibility(View.GONE);
			} else {
				if (cb.getBody() != null && !cb.getBody().equals(""))
					h.describe.setText(cb.getBody());
				else
					h.describe.setVisibility(View.GONE);
			}
			// 单击头像等
			View.OnClickListener listener=new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					if(new Util(context).getId().toString()  != null && !new Util(context).getId().toString().equals("")){
						String userid=new Util(context).getId().toString();
						switch (view.getId()) {
							// The avatar case has no break, so it shares the name handling:
							// another user's profile opens, and tapping one's own does nothing.
							case R.id.head_img_RelativeLayout:;
							case R.id.ptimgName_item_scene:
								if(new Util(context).getId().toString()  != null && !new Util(context).getId().toString().equals("")){
									if(!new Util(context).getId().toString().equals(cb.getUid().toString())){
									Intent in=new Intent(context,Other_informant.class);
									in.putExtra("byid",cb.getUid().toString());
									activity.startActivity(in);
								}
								}
								else{
									Intent in=new Intent(context,LoginActivity.class);
									activity.startActivity(in);
								}
								break;
							case R.id.describe_item_scene:
								// The index is also passed to the activity, which must be a
								// SceneDetailsActivity or the cast throws.
								noScrollListViewPosition = position;
								((SceneDetailsActivity) activity).setnoScrollListViewPosition(position);
								if (noScrollListViewPosition != -1 && list.size() > 0) {
									CommentBean cb1 = list.get(position);
									// Matching uids selects deletion. Otherwise only the hint,
									// focus and a forced soft keyboard are set up, and no reply is
									// sent here.
									if (cb1.getUid().equals(userid)) {
										showDeleteComment(position, cb1.getRid());
									} else {
										comment_edit.setHint("回复" + cb1.getUsername() + "：");
										comment_edit.requestFocus();
										InputMethodManager imm = (InputMethodManager) comment_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
									}
								}
								break;
						}

					}else{
						Intent in=new Intent(context,LoginActivity.class);
						activity.startActivity(in);
					}




				}
			};
			// One listener instance serves all three views and tells them apart by view id.
			h.head_img_RelativeLayout.setOnClickListener(listener);
			h.ptimgName.setOnClickListener(listener);
			h.describe.setOnClickListener(listener);
		}
		return v;
	}

	/**
	 * 删除评论界面
	 */
	private void showDeleteComment(final int pos, final String rid) {
		// The dialog cannot be closed by touching outside it. Confirming removes item pos from the
		// list before the server answers.
		final Dialog dialog = new Dialog(activity, R.style.SaimanPopupdialog);
		View v = LayoutInflater.from(context).inflate(R.layout.deletecomment, null);
		TextView textViewCancle = (TextView) v.findViewById(R.id.buttonId_popupitemb_cancle);
		TextView textViewEnter = (TextView) v.findViewById(R.id.buttonId_popupitemb_enter);
		dialog.setContentView(v);
		textViewCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		textViewEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getList().remove(pos);
				notifyDataSetChanged();
				noScrollListViewPosition = -1;
				deleteReply(rid);
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 删除评论
	 */
	private void deleteReply(final String rid) {
		RequestParams params = new RequestParams();
		if(new Util(context).getId().toString()  != null && !new Util(context).getId().toString().equals("")){
			String userid=new Util(context).getId().toString();
			params.addBodyParameter("userid", userid);
			params.addBodyParameter("rid", rid);

			String url = "http://www.app-host.example:8080/v15/user/deletelocaleReply.do";
			HttpUtils http = new HttpUtils(30000);
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject js = new JSONObject(responseInfo.result);

						// getString throws JSONException when "code" is missing, so that case
						// shows the toast in the catch block instead.
						if (js.getString("code") == null || !js.getString("code").equals("succeed")) {
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						Toast.makeText(context, "删除评论错误", Toast.LENGTH_SHORT).show();
						Log.e("tag", "删除评论数据错误");
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					Toast.makeText(context, "删除评论失败", Toast.LENGTH_SHORT).show();
					Log.e("tag", "删除评论数据失败" + s);
				}
			});
		}else{
			Intent in=new Intent(context,LoginActivity.class);
			activity.startActivity(in);
		}

	}

	/**
	 * Holds a row's views, looked up once when the row is inflated and reused through the view
	 * tag.
	 */
	private class Hoderview {
		private CircleImageView ptimg;
		private TextView ptimgName, ptimgTime, describe;
		private ImageView vip;
		private RelativeLayout head_img_RelativeLayout;

		public Hoderview(View v) {
			ptimg = (CircleImageView) v.findViewById(R.id.ptimg_item_scene);
			ptimgName = (TextView) v.findViewById(R.id.ptimgName_item_scene);
			ptimgTime = (TextView) v.findViewById(R.id.ptimgTime_item_scene);
			describe = (TextView) v.findViewById(R.id.describe_item_scene);
			vip = (ImageView) v.findViewById(R.id.vip_item_scene);
			head_img_RelativeLayout = (RelativeLayout)v.findViewById(R.id.head_img_RelativeLayout);
		}
	}

}
