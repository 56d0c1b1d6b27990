/*
 * Builds a one-field form on the plain layout, filled with the name passed to start. On save it
 * trims the entry, rejects a blank one with a notice, then sends the new name to the model through
 * a GenericAsyncTask. A response with result code 0 tells the application the user changed, hands
 * back result code 1 and closes the screen. Any other outcome shows the server's message or a
 * fixed failure text.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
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
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;

/**
 * Renames the user, opened with the current name and its nick status (1 must rename, 2 is advised to).
 */
public class VipInfoRenameActivity extends FrameActivity {

	private static final String NAME = "name";
	private static final String NICK_STATUS = "nick_status";

	/**
	 * Launches for a result under requestCode; the caller sees code 1 only after a successful
	 * rename, and any other exit leaves the default result.
	 */
	public static void start(Activity activity, String name, int nickStatus, int requestCode) {
		Intent intent = new Intent(activity, VipInfoRenameActivity.class);
		intent.putExtra(NAME, name);
		intent.putExtra(NICK_STATUS, nickStatus);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("修改昵称");
		LinearLayout content = findViewById(R.id.plain_content);
		final EditText name = new EditText(this);
		name.setHint("昵称");
		// With no name extra, the field starts empty.
		name.setText(getIntent().getStringExtra(NAME));
		content.addView(name);
		Button save = new Button(this);
		save.setText("保存");
		content.addView(save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming here means a name of only spaces counts as blank in save, and
				// surrounding spaces are never sent.
				save(name.getText().toString().trim());
			}
		});
	}

	private void save(final String name) {
		if (StringUtils.isBlank(name)) {
			notice("请输入昵称");
			return;
		}
		new GenericAsyncTask<ResultMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				// The return value of updateUserName becomes the task's result and is handed to
				// the callback's handle below.
				result.result = ((ZhiyueApplication) getApplication()).getZhiyueModel().updateUserName(name);
			}
		}.setCallback(new GenericAsyncTask.Callback<ResultMessage>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ResultMessage result, int count) {
				// Success needs all three: no exception, a response, and result code 0. A nonzero
				// code counts as failure even when a response arrived.
				if (e == null && result != null && result.getResult() == 0) {
					// the member centre reloads the user when it shows again
					((ZhiyueApplication) getApplication()).onUserChanged();
					setResult(1);
					finish();
				} else {
					// Falls back to the fixed failure text when there is no response, for example
					// after an exception, or when its message is blank.
					notice(result != null && StringUtils.isNotBlank(result.getMessage()) ? result.getMessage() : "修改失败");
				}
			}
		}).execute();
	}
}
