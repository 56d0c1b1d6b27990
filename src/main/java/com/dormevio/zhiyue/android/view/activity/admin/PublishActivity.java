/*
 * Lets an admin type a post and hands it to the upload service. On tap, blank text stops with a
 * notice. Otherwise, the draft JSON from the intent is parsed into an ArticleDraft and given the
 * text. The draft is then passed to DraftUploadService, and the screen closes without waiting for
 * the upload.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

/**
 * The article post screen of an admin (MenuAction.gotoPublish), with its draft as JSON: the text
 * is written into the draft, which DraftUploadService sends.
 */
public class PublishActivity extends FrameActivity {

	/**
	 * After the login asked for before publishing (result 1), publishing goes on.
	 */
	public static void onBindSnsActivityResult(Activity activity, int resultCode, MenuAction menuAction) {
		// Any other result code, or a missing menu action, does nothing.
		if (resultCode == 1 && menuAction != null) {
			menuAction.gotoPublish();
		}
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("发布");
		LinearLayout content = (LinearLayout) findViewById(R.id.plain_content);
		final EditText text = new EditText(this);
		text.setHint("内容");
		content.addView(text);
		Button send = new Button(this);
		send.setText(R.string.label_post);
		content.addView(send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank text sends nothing, and the draft is not read.
				if (StringUtils.isBlank(text.getText().toString())) {
					Notice.notice(getActivity(), "内容为空");
					return;
				}
				ArticleDraft draft;
				try {
					// The draft is parsed again on each tap, from the JSON the starter wrote into
					// the intent.
					draft = JsonParser.getValueEx(PublishActivityFactory.getJson(getIntent()), ArticleDraft.class);
				} catch (DataParserException e) {
					// A draft that fails to parse leaves the screen open with the typed text kept.
					Notice.notice(getActivity(), "发布失败");
					return;
				}
				// The text goes in as typed, untrimmed.
				draft.setPostText(text.getText().toString());
				DraftUploadService.start(getActivity(), draft, false);
				// Closes right after handing the draft over; the upload itself runs in the
				// service.
				finish();
			}
		});
	}
}
