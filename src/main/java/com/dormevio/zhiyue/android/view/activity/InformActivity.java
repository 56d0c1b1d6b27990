/*
 * Builds a report screen at run time inside a plain layout: a radio group filled by one background
 * request for the server's reasons, and a send button that posts the checked reason with the id
 * and type. start packs the id and type into the intent, and onCreateImpl reads them back. While a
 * report is being sent the button is disabled, and only an answer with code 0 closes the screen.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.List;

/**
 * Report of a post (type 3) or a comment (type 2) by its id: the reasons the server offers, one of
 * which is picked and sent for the item.
 */
public class InformActivity extends FrameActivity {

	private static final String KEY_ID = "id";
	private static final String KEY_TYPE = "type";

	public static void start(Activity activity, String id, int type) {
		Intent intent = new Intent(activity, InformActivity.class);
		intent.putExtra(KEY_ID, id);
		intent.putExtra(KEY_TYPE, type);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("举报");
		final String id = getIntent().getStringExtra(KEY_ID);
		// When the extra is missing the type is 3.
		final int type = getIntent().getIntExtra(KEY_TYPE, 3);
		final ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		LinearLayout content = (LinearLayout) findViewById(R.id.plain_content);
		final RadioGroup reasons = new RadioGroup(this);
		// The empty group is added before the button, so it sits above it. The reasons arrive
		// later from the task below.
		content.addView(reasons);
		new GenericAsyncTask<List<String>>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.informReasons();
			}

			@Override
			protected void handle(Exception e, List<String> list, int count) {
				// A failed request leaves the group empty, and a tap on send then only shows the
				// notice that no reason is picked.
				if (list == null) {
					Notice.notice(getActivity(), "获取举报原因失败");
					return;
				}
				for (String reason : list) {
					RadioButton button = new RadioButton(getActivity());
					button.setText(reason);
					reasons.addView(button);
				}
			}
		}.execute();
		final Button send = new Button(this);
		send.setText("提交");
		content.addView(send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing checked the id is -1, which matches no view, so checked is null.
				View checked = reasons.findViewById(reasons.getCheckedRadioButtonId());
				if (checked == null) {
					Notice.notice(getActivity(), "请选择举报原因");
					return;
				}
				final String reason = ((RadioButton) checked).getText().toString();
				// Disabled so a second tap cannot send a second report before the first answer
				// arrives. handle turns it back on in every case.
				send.setEnabled(false);
				new GenericAsyncTask<ActionMessage>() {
					@Override
					protected void query(Result result) throws Exception {
						result.result = zhiyueModel.infoComment(id, type, reason);
					}

					@Override
					protected void handle(Exception e, ActionMessage message, int count) {
						send.setEnabled(true);
						// Only code 0 counts as success. Any other code shows the server's own
						// message, and a null answer shows a generic failure notice.
						if (message != null && message.getCode() == 0) {
							Notice.notice(getActivity(), "举报成功");
							finish();
						} else {
							Notice.notice(getActivity(), message != null ? message.getMessage() : "举报失败");
						}
					}
				}.execute();
			}
		});
	}
}
