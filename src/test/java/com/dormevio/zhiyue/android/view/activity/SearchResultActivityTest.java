/*
 * Registers a member, posts three articles in two columns, logs in, then launches the app through
 * Host and goes from the main screen to More and its 搜索 row. A search with an empty field shows
 * the toast 请输入关键词. "ferry" finds "Bikes" by its text alone and "Ferry to the island" by a title
 * with a capital F, and leaves out "Bakery opens". A tap on a result opens the article page.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivityTest;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 更多 → 搜索: the articles that hold the keyword, by title; a tap opens one; a blank keyword is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the More list runs below a phone's height
public class SearchResultActivityTest extends AgainstStandIn {

	@Test
	public void findsTheArticlesWithTheKeywordAndOpensOne() throws Exception {
		// The returned token is what the posts below are sent with.
		String token = Member.register(phone, "13800000051", "Sam");
		phone.call("postArticle", token, "clipId", "2001", "title", "Ferry to the island", "text", "Every hour");
		phone.call("postArticle", token, "clipId", "2002", "title", "Bikes", "text", "Take the ferry with a bike");
		phone.call("postArticle", token, "clipId", "2001", "title", "Bakery opens", "text", "Bread at six");
		Member.logIn(phone, "13800000051");
		Host host = new Host(false);
		host.launch();
		// The launch passes through the app's start screens, hence the longer limit of 30.
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		MoreActivity.start(host.top());
		assertTrue(host.runUntil(MoreActivity.class, 10) instanceof MoreActivity);
		// The More list runs below the screen, so a swipe up is needed before 搜索 can be found and
		// tapped.
		TougaoActivityTest.swipeUp(host.top().findViewById(R.id.dt));
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("搜索"), 10));
		host.tap("搜索");
		SearchResultActivity search = (SearchResultActivity) host.runUntil(SearchResultActivity.class, 10);
		// The search field is the first child of plain_content, not a view with its own id.
		EditText input = (EditText) ((ViewGroup) search.findViewById(R.id.plain_content)).getChildAt(0);

		// This tap comes with the field still empty, which gives the toast.
		host.tap("搜索文章");
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());

		input.setText("ferry");
		host.tap("搜索文章");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Bikes") && host.texts().contains("Ferry to the island"), 10));
		// "Bakery opens" holds the keyword in neither title nor text, so it must not be listed.
		assertFalse(host.texts(), host.texts().contains("Bakery opens"));
		host.tap("Ferry to the island");
		assertTrue(host.runUntil(ArticleForumActivity.class, 10) instanceof ArticleForumActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ferry to the island"), 10));
	}
}
