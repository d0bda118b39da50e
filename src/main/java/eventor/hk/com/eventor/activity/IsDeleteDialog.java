/*
 * Confirm screen: either button finishes it, setting 121 for the OK button and RESULT_CANCELED for
 * the other.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.view.View;

import eventor.hk.com.eventor.R;

// 删除确认对话框：确定返回 121，取消或返回键为其他结果
public class IsDeleteDialog extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_isdelete);
        findViewById(R.id.delete_ok).setOnClickListener(this);
        findViewById(R.id.delete_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back key finishes without calling setResult, so the caller gets the default
        // RESULT_CANCELED.
        setResult(v.getId() == R.id.delete_ok ? 121 : RESULT_CANCELED);
        finish();
    }
}
