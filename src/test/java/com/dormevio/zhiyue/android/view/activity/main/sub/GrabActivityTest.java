package com.dormevio.zhiyue.android.view.activity.main.sub;

import static com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivityTest.comments;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivityTest;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivity;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The grab column (type 25) from 更多 lists the grabs running, of all users; a tap opens the grab post, whose 抢
 * (commentGrab) takes part, and whose comments are sent and shown as a post's are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of 更多
public class GrabActivityTest extends AgainstStandIn {

	@Test
	public void listsTheRunningGrabsAndGrabsOne() throws Exception {
		String ida = Member.register(phone, "13800000181", "Ida");
		phone.call("applyGrab", ida, "title", "Ten movie tickets", "prefix", "Comment to win");
		phone.call("applyGrab", ida, "title", "Spring tea", "endTime", "1000000000");
		String bread = phone.call("applyGrab", Member.register(phone, "13800000182", "Jon"), "title", "A week of bread", "prefix",
				"First ten").get("extra").asText();
		phone.call("commentGrab", Member.register(phone, "13800000183", "Kim"), "grabId", bread); // Kim took part before
		Member.logIn(phone, "13800000181");
		Member.keepServerColumns();
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		MoreActivity.start(host.top());
		assertTrue(host.runUntil(MoreActivity.class, 10) instanceof MoreActivity);
		host.tap("抢福利");
		assertTrue(host.runUntil(GrabActivity.class, 10) instanceof GrabActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ten movie tickets"), 15));
		assertTrue(host.texts(), host.texts().contains("A week of bread | First ten | Ten movie tickets | Comment to win"));
		assertFalse(host.texts(), host.texts().contains("Spring tea"));

		RuntimeEnvironment.setQualifiers("h470dp"); // the grab post on the default screen shows its title and author
		host.tap("A week of bread");
		Activity post = host.runUntil(ArticleForumNewActivity.class, 15);
		assertTrue(String.valueOf(post), post instanceof ArticleForumNewActivity);
		assertTrue(host.texts(), host.runUntil(() -> seen(post, R.id.article_title_field, "A week of bread")
				&& seen(post, R.id.creatorName, "Jon"), 10));
		// as a person waits for the page's comments to load
		LoadMoreListView list = post.findViewById(R.id.list);
		assertTrue(host.runUntil(() -> !list.isLoadingMore(), 10));

		// Kim's grab shows the grab's words to Ida, who opens the post later; 抢 takes part: the new grab comment shows them
		// too; then a comment on the grab post is sent and shows
		assertTrue(String.valueOf(comments(host)), comments(host).equals(Arrays.asList("First ten")));
		host.tap("\u62a2");
		assertTrue(String.valueOf(comments(host)), host.runUntil(() -> comments(host).equals(Arrays.asList("First ten", "First ten")), 10));
		// the count under the footer's bar counts the grab, as it counts a typed comment
		TextView count = post.findViewById(R.id.text_count_comment);
		assertTrue(count.getText().toString(), "2".equals(count.getText().toString()) && count.isShown());
		// a finger scrolls the post up: the author floats in user_info, and the first grab's words show below it
		TougaoActivityTest.swipeUp(list.findViewById(R.id.lay_user_info));
		host.run(1);
		ListView rows = list.findViewById(android.R.id.list);
		// the post's own row, then the comments'
		View first = rows.getChildAt(rows.getHeaderViewsCount() + 1 - rows.getFirstVisiblePosition()).findViewById(R.id.post_text);
		Rect words = new Rect(), top = new Rect();
		assertTrue(first.getGlobalVisibleRect(words) && words.height() == first.getHeight()
				&& post.findViewById(R.id.user_info).isShown() && post.findViewById(R.id.user_info).getGlobalVisibleRect(top));
		assertTrue(top + " " + words, words.top >= top.bottom);
		View bar = host.top().findViewById(R.id.false_text);
		assertTrue(host.runUntil(() -> bar.isShown() && bar.getHeight() > 0, 10));
		Host.touch(host.top().getWindow().getDecorView(), bar);
		((EditText) host.top().findViewById(R.id.text)).setText("Two loaves please");
		host.tap("\u53d1\u9001");
		assertTrue(String.valueOf(comments(host)), host.runUntil(() -> comments(host).equals(Arrays.asList("First ten", "First ten", "Two loaves please")), 10));
		assertTrue(count.getText().toString(), "3".equals(count.getText().toString()));
	}

	/** Whether the screen shows the text in the view of the id whole, as a person sees it. */
	static boolean seen(Activity screen, int id, String text) {
		View view = screen.findViewById(id);
		Rect shown = new Rect();
		return view != null && view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()
				&& text.equals(((TextView) view).getText().toString());
	}
}
