package com.dormevio.zhiyue.android.view.activity.chatting;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * A chat, opened by the IM kit's link (rong://<package>/conversation/<type>?targetId=..&title=..).
 */
public class ChattingRongCloundActivity extends FrameActivity {

	private String title() {
		Uri data = getIntent().getData();
		String title = data == null ? null : data.getQueryParameter("title");
		return title != null ? title : getString(R.string.talk);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText(title());
	}
}
