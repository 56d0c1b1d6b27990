/*
 * Loads the user's sign-in state and sign-in log in one GenericAsyncTask, then lists them on the
 * plain layout. The query makes two ZhiyueApi calls in sequence. The task's result carries only
 * the log list, so the sign-in state comes back through the one-element array info. If either
 * value is missing when handle runs, only the failure notice is shown.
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
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.UserSignLog;
import com.dormevio.zhiyue.android.api.model.meta.VoUserSign;
import java.util.List;

/**
 * My daily sign-in record; justSigned when opened right after signing in.
 */
public class VipSignInActivity extends FrameActivity {

	private static final String JUST_SIGNED = "just_signed";

	/**
	 * Launches for a result under requestCode, with the justSigned flag put into the intent.
	 */
	public static void start(Activity activity, boolean justSigned, int requestCode) {
		Intent intent = new Intent(activity, VipSignInActivity.class);
		intent.putExtra(JUST_SIGNED, justSigned);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("签到");
		// A final one-element array lets the anonymous task store a second value that the callback
		// reads back.
		final VoUserSign[] info = new VoUserSign[1];
		new GenericAsyncTask<List<UserSignLog>>() {
			@Override
			protected void query(Result result) throws Exception {
				info[0] = ZhiyueApi.getInstance().userSignInfo();
				// The returned list becomes the task result handed to handle as logs.
				result.result = ZhiyueApi.getInstance().getUserSignLogs("31");
			}
		}.setCallback(new GenericAsyncTask.Callback<List<UserSignLog>>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, List<UserSignLog> logs, int count) {
				// Both the state and the log list must be present; otherwise show is skipped
				// entirely.
				if (e != null || logs == null || info[0] == null) {
					notice(R.string.get_fail);
					return;
				}
				show(info[0], logs);
			}
		}).execute();
	}

	/** Whether signed today (code 1 once signed), the points, and the days signed. */
	private void show(VoUserSign info, List<UserSignLog> logs) {
		LinearLayout content = findViewById(R.id.plain_content);
		TextView state = new TextView(this);
		// Example: code 1, sign score 5 and a total of 120 read "今日已签到，签到一次 +5积分，共120积分". Without
		// a user score, the total part is left off.
		state.setText((info.getCode() == 1 ? "今日已签到" : "今日未签到") + "，签到一次 +" + info.getSignScore() + "积分"
				+ (info.getUserScore() != null ? "，共" + info.getUserScore().getScore() + "积分" : ""));
		content.addView(state);
		TextView days = new TextView(this);
		// The day count is the number of log entries returned, not a separate field.
		days.setText("已签到" + logs.size() + "天");
		content.addView(days);
		// One row per log entry, reading date, two spaces, then +score.
		for (UserSignLog log : logs) {
			TextView day = new TextView(this);
			day.setText(log.getDate() + "  +" + log.getScore());
			content.addView(day);
		}
	}
}
