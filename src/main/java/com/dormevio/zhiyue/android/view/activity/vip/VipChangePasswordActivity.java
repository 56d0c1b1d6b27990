/*
 * Changes the signed-in user's password from a form built in code: old and new password fields and
 * a confirm button on the plain layout. Confirming only checks that the new password is not blank,
 * then calls memberChgPwd in the background. Code 0 shows a notice and closes the screen; anything
 * else shows the server's message or a fixed failure text.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import android.text.InputType;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

/**
 * Changes the password.
 */
public class VipChangePasswordActivity extends FrameActivity {

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("修改密码");
		LinearLayout content = findViewById(R.id.plain_content);
		final EditText old = new EditText(this);
		old.setHint("原密码");
		// The password variation has to be combined with TYPE_CLASS_TEXT for the input to be
		// masked.
		old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		content.addView(old);
		final EditText password = new EditText(this);
		password.setHint(R.string.vip_input_new_password);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		content.addView(password);
		Button send = new Button(this);
		send.setText("确定");
		content.addView(send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both texts are read at click time, so the latest input is sent.
				change(old.getText().toString(), password.getText().toString());
			}
		});
	}

	private void change(final String old, final String password) {
		// Only the new password is checked here; a blank old password is sent as is and left to
		// the server.
		if (StringUtils.isBlank(password)) {
			notice(R.string.vip_input_new_password);
			return;
		}
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ((ZhiyueApplication) getApplication()).getZhiyueModel().memberChgPwd(old, password);
			}
		}.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage result, int count) {
				// Success needs all three conditions: no exception, a non-null result and code 0.
				if (e == null && result != null && result.getCode() == 0) {
					notice("密码已修改");
					finish();
				} else {
					// A non-blank server message wins; an exception, a null result or an empty
					// message shows 修改失败.
					notice(result != null && StringUtils.isNotBlank(result.getMessage()) ? result.getMessage() : "修改失败");
				}
			}
		}).execute();
	}
}
