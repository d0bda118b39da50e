/*
 * Shows, from intent extras, whether an email is bound and whether a password is set, and routes
 * to the editor for each. The email row opens UpdataAllActivity for a result only while no email
 * is known, and a matching result marks the email bound. The password row always opens
 * UpdataPassActivity.
 */
package eventor.hk.com.eventor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eventor.hk.com.eventor.R;

/**
 * 账户安全
 */

public class AccountSecurity extends Activity implements View.OnClickListener {
	private TextView me_uppassword_zhuangtai;// 更改状态
	/**
	 * An empty string means no email. The caller must pass the email extra, since it is compared
	 * with equals.
	 */
	private String email;// 拿到邮箱在判断邮箱写没写
	private static final int REQUEST_CODE = 1;// 更改请求码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accounsecurity);
		me_uppassword_zhuangtai = (TextView) findViewById(R.id.me_uppassword_zhuangtai);
		email=getIntent().getStringExtra("email");// 拿到邮箱地址
		if (email.equals("")) {
			me_uppassword_zhuangtai.setText("未绑定");
		} else {
			me_uppassword_zhuangtai.setText("已绑定");
		}
		//写没写密码
		TextView nickname= (TextView)findViewById(R.id.nickname);
		String pass=getIntent().getStringExtra("pass");// 是否设置了密码
		// A pass value of "0" means no password; any other value reads as set.
		if (pass.equals("0")){
			nickname.setText("未设置");
		}else{
			nickname.setText("已设置");
		}
		//邮箱默认显示
		RelativeLayout re_youxiang = (RelativeLayout) findViewById(R.id.re_youxiang);
		re_youxiang.setOnClickListener(this);
		// 返回
		ImageView back_id = (ImageView) findViewById(R.id.back_id);
		RelativeLayout back_id_Relative = (RelativeLayout) findViewById(R.id.back_id_Relative);
		back_id_Relative.setOnClickListener(this);
		// 修改密码
		RelativeLayout me_accounse_update = (RelativeLayout) findViewById(R.id.me_accounse_update);
		me_accounse_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_id_Relative:
		case R.id.back_id:// 返回
			finish();
			break;
		case R.id.re_youxiang:// 邮箱修改
			// With an email already known, the tap does nothing.
			if (email.equals("")) {
				Intent mIntent = new Intent(this,UpdataAllActivity.class);            //创建一个intent对象  
				mIntent.putExtra("type", 3);         //将想要传输的数据以key-value的形式添加到intent对象中  
				startActivityForResult(mIntent,REQUEST_CODE);
			} 
			break;
		case R.id.me_accounse_update://修改密码
			Intent mIntent = new Intent(this,UpdataPassActivity.class);            //创建一个intent对象  
			mIntent.putExtra("type", 3);         //将想要传输的数据以key-value的形式添加到intent对象中  
			startActivity(mIntent);
			break;
		}
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Both the request code and UpdataAllActivity.RESULT_CODE must match; any other result
    	// leaves the screen unchanged.
    	if (requestCode == REQUEST_CODE && resultCode==UpdataAllActivity.RESULT_CODE){
    		// Any non-empty value works here: it only stops the email row from opening the editor
    		// again.
    		email=".....";
    		me_uppassword_zhuangtai.setText("已绑定");
    	}

    }

}
