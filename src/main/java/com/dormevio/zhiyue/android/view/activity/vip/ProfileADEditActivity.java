/*
 * Builds an edit form in code inside the plain layout: title, text and phone fields filled from a
 * TougaoDraft extra, plus a link field only for type 2. Save trims the fields, picks the ad's URL
 * type and sends everything to the model's userAdSave on a GenericAsyncTask. A result code of 0
 * closes the screen; anything else shows the server's message or a generic failure notice. The
 * image cannot be edited here: the draft's first image path, or an empty string, is sent as it is.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.UserAd;

/**
 * Edits a profile ad from a draft; type 1 links an article, 2 any other link.
 */
public class ProfileADEditActivity extends FrameActivity {

	private static final String DRAFT = "draft";
	private static final String TYPE = "type";

	public static void start(Activity activity, TougaoDraft draft, int type) {
		Intent intent = new Intent(activity, ProfileADEditActivity.class);
		intent.putExtra(DRAFT, draft);
		intent.putExtra(TYPE, type);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("编辑个人广告");
		// The instanceof check also covers a missing extra, which is null; an empty draft is then
		// used, so the getters below have an object to read.
		final TougaoDraft draft = getIntent().getSerializableExtra(DRAFT) instanceof TougaoDraft
				? (TougaoDraft) getIntent().getSerializableExtra(DRAFT) : new TougaoDraft();
		// A missing type defaults to 2, which shows the link field.
		final int type = getIntent().getIntExtra(TYPE, 2);
		LinearLayout content = findViewById(R.id.plain_content);
		final EditText title = field(content, "标题", draft.getTitle());
		final EditText text = field(content, "内容", draft.getPostText());
		// The phone comes from the draft's contact if it has one; otherwise the field starts
		// empty.
		final EditText phone = field(content, "电话", draft.getContact() != null ? draft.getContact().getPhone() : null);
		// For type 1 no link field is added, and url stays null.
		final EditText url = type == 2 ? field(content, "链接", draft.getUrl()) : null;
		final String image = draft.getImages() != null && !draft.getImages().isEmpty() ? draft.getImages().get(0).getPath() : "";
		Button save = new Button(this);
		save.setText("保存");
		content.addView(save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no link field, the draft's own url is sent unchanged; otherwise the trimmed
				// text of the field is sent.
				String link = url != null ? url.getText().toString().trim() : draft.getUrl();
				// Type 1 always gives ARTICLEID. Any other type gives NOURL for a blank link and
				// URL otherwise: for example, type 2 with an empty field sends the NOURL ordinal.
				int urlType = type == 1 ? UserAd.URLType.ARTICLEID.ordinal()
						: StringUtils.isBlank(link) ? UserAd.URLType.NOURL.ordinal() : UserAd.URLType.URL.ordinal();
				save(title.getText().toString().trim(), text.getText().toString().trim(), phone.getText().toString().trim(), image,
						urlType, link);
			}
		});
	}

	private EditText field(ViewGroup content, String hint, String value) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setText(value);
		content.addView(field);
		return field;
	}

	private void save(final String title, final String text, final String phone, final String image, final int urlType,
			final String url) {
		// A blank title is refused on the device, before any request is made.
		if (StringUtils.isBlank(title)) {
			notice("请输入标题");
			return;
		}
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ((ZhiyueApplication) getApplication()).getZhiyueModel().userAdSave(title, text, phone, image, urlType,
						url);
			}
		}.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage result, int count) {
				// Success needs no exception, a non-null result and a code of 0; the screen closes
				// only then, so the form stays open after a failure.
				if (e == null && result != null && result.getCode() == 0) {
					notice("已保存");
					finish();
				} else {
					// The server's message is shown when it is present and not blank; otherwise a
					// generic failure text is shown.
					notice(result != null && StringUtils.isNotBlank(result.getMessage()) ? result.getMessage() : "保存失败");
				}
			}
		}).execute();
	}
}
