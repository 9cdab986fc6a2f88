/*
 * Full-screen text input whose settings come from static fields on KengSDK: the length limit
 * mWordNumber, the starting text mHintText and the two listeners. Those fields must be set before
 * the activity starts. Save passes the text to mEditTextListener, close calls mCmmonCloseListener,
 * and both finish the activity even when no listener is set.
 */
package rentebex.activitys;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;

/**
 * 游戏内输入框，由KengSDK.showInput打开
 */
public class EditActivity extends KengBaseActivity {
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rentebex_edit_view);
		editText = (EditText) findViewById(R.id.edit_view_text);
		// A limit of zero or less means no length filter is applied.
		if (KengSDK.mWordNumber > 0) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(KengSDK.mWordNumber) });
		}
		editText.setText(KengSDK.mHintText); // 默认文本

		findViewById(R.id.edit_view_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (KengSDK.mEditTextListener != null) {
					KengSDK.mEditTextListener.onSave(editText.getText().toString()); // 保存
				}
				finish();
			}
		});
		findViewById(R.id.edit_view_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (KengSDK.mCmmonCloseListener != null) {
					KengSDK.mCmmonCloseListener.onClose(); // 关闭
				}
				finish();
			}
		});
	}
}
