/*
 * Shows one IM chat. The title comes from the link's title parameter, or the default talk string
 * if there is none. The kit's ConversationFragment, given the same link, fills the plain content
 * area.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * A chat, opened by the IM kit's link (rong://<package>/conversation/<type>?targetId=..&title=..), which
 * sets the kit's conversation in its content.
 */
public class ChattingRongCloundActivity extends FrameActivity {

	private String title() {
		Uri data = getIntent().getData();
		String title = data == null ? null : data.getQueryParameter("title");
		// A link that has no data, or has no title parameter, falls back to the default title.
		return title != null ? title : getString(R.string.talk);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText(title());
		ConversationFragment conversation = new ConversationFragment();
		conversation.setUri(getIntent().getData());
		getSupportFragmentManager().beginTransaction().replace(R.id.plain_content, conversation).commit();
	}
}
