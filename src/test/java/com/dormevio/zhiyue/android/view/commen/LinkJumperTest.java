/*
 * Drives the app launched by Host against the test server and checks that links go where they
 * point. Tapping the main screen's banner reaches the 二手 column in MainFrameActivity, and
 * LinkJumper.jump with an article link opens ArticleForumActivity showing the post. banner
 * searches the view tree for the carousel's current picture. Each test registers and logs in a
 * member before launching, so the app starts signed in.
 */
package com.dormevio.zhiyue.android.view.commen;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.api.model.meta.LinkBvo;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A banner or feed link taken from the main screen opens what it points at. */
@RunWith(RobolectricTestRunner.class)
public class LinkJumperTest extends AgainstStandIn {

	@Test
	public void theMainScreensBannerOpensTheColumnItLinksTo() throws Exception {
		Member.register(phone, "13800000032", "Eve");
		Member.logIn(phone, "13800000032");
		Host host = new Host(false);
		host.launch();
		// The launch must settle on FixNavActivity within 30 before any link is followed.
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);

		// the data file's banner on 本地: a picture at the top of its list, linking to the 二手 column
		assertTrue(host.runUntil(() -> banner(host.top().getWindow().getDecorView()) != null, 10));
		banner(host.top().getWindow().getDecorView()).performClick();
		assertTrue(host.runUntil(MainFrameActivity.class, 10) instanceof MainFrameActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("二手"), 10));
	}

	/** The picture of the headline carousel's current page, null while none shows. */
	static View banner(View view) {
		// Depth-first search that returns the first match in child order, or null. A shown
		// ViewPager with at least one child yields its child 0. A hidden or empty pager falls
		// through to the ViewGroup branch, so its children are still searched.
		if (view instanceof ViewPager && view.isShown() && ((ViewPager) view).getChildCount() > 0) {
			return ((ViewPager) view).getChildAt(0);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = banner(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void articleLinkOpensTheArticle() throws Exception {
		String token = Member.register(phone, "13800000031", "Dee");
		// The server's postArticle reply carries the new article's id under "extra", and the link
		// then points at it.
		String articleId = phone.call("postArticle", token, "clipId", "2001", "title", "Fair on Sunday", "text",
				"Stalls open at nine").get("extra").asText();
		Member.logIn(phone, "13800000031");
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);

		LinkBvo link = new LinkBvo();
		link.setType(LinkJumper.LINK_TYPE_ARTICLE);
		link.setId(articleId);
		link.setNeedLogin(1);
		// jump must report that it took the link. The opened screen must then show the post's
		// title.
		assertTrue(LinkJumper.jump(host.top(), link));
		assertTrue(host.runUntil(ArticleForumActivity.class, 10) instanceof ArticleForumActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Fair on Sunday"), 10));
	}
}
