package com.dormevio.zhiyue.android.view.activity.fixnav;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With the shipped data file's chat tab, comments to the user light the 聊天 tab's dot once the check runs;
 * The tab opens the chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTabBadgeTest extends AgainstStandIn {

	@Test
	public void twoCommentsLightTheChatTabsDot() throws Exception {
		String token = Member.register(phone, "13900000281", "Ann");
		String postId = phone.call("postArticle", token, "clipId", "2001", "title", "Bike", "text", "Bike for sale")
				.get("extra").asText();
		Member.logIn(phone, "13900000281");
		Member.keepServerColumns();

		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		View dot = tab(host.top().getWindow().getDecorView(), "聊天").findViewById(R.id.cue_round);
		// nothing unread yet: the first check ends with the dot out
		ZhiyueApplication app = ZhiyueApplication.getApplication();
		assertTrue(host.runUntil(() -> app.getNewMessageChecker().getOldCounts() != null && dot.getVisibility() == View.GONE, 10));

		String other = phone.signIn("13800000282");
		phone.call("commentArticle", other, "articleId", postId, "sts", "Still available?");
		phone.call("commentArticle", other, "articleId", postId, "sts", "Which colour?");
		app.wakeUpNewMessageChecker();
		assertTrue(host.runUntil(() -> app.getNewMessageChecker().getOldCounts().getUser().getMessages() == 2, 10));
		assertTrue(host.runUntil(() -> dot.isShown() && dot.getWidth() > 0, 10));

		// the tab opens the chat list
		host.tap("聊天");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("谁看过我 0"), 10));
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("通讯录 | 发现 | 附近的人"), 10));
	}

	/** The bottom bar's tab that shows the text. */
	static ViewGroup tab(View view, String text) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.getId() == R.id.desc && child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
					return group;
				}
				ViewGroup found = tab(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
