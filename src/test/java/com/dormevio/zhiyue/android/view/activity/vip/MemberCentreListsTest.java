/*
 * These tests check the member centre's list screens against server data built in setup. One user
 * posts twice, stars and comments on another user's post, and blocks two users, then logs in. The
 * first test walks each list from the centre and opens articles from them, using back to close
 * screens. The second checks the block list, including a removal refused because the block was
 * already lifted on the server. Screens are compared as the whole string host.texts joins with " |
 * ", so the order of rows and every visible label matter.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.community.blocklist.BlockListActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The member centre's lists: my posts (我的动态), my comments, my stars (我的收藏) and, under 更多, my block list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberCentreListsTest extends AgainstStandIn {

	static final String NUMBER = "13800000261";

	/**
	 * Token of the signed-in user, needed again in the block test to lift a block on the server as
	 * her.
	 */
	String fay;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		fay = Member.register(phone, NUMBER, "Fay");
		String ann = Member.register(phone, "13800000262", "Ann");
		String gus = Member.register(phone, "13800000263", "Gus");
		phone.call("postArticle", fay, "clipId", "2001", "title", "Lost cat", "text", "Grey, answers to Tom");
		phone.call("postArticle", fay, "clipId", "2001", "title", "Free piano", "text", "Needs tuning");
		// The new post's id is read from the answer's extra field, for the star and the comment
		// below.
		String ferry = phone.call("postArticle", ann, "clipId", "2001", "title", "Ferry times", "text", "Hourly").get("extra").asText();
		// An article by Ann that is never starred, so the star list must leave it out.
		phone.call("postArticle", ann, "clipId", "2001", "title", "Not starred", "text", "-");
		phone.call("starArticle", fay, "article", ferry, "action", "1");
		phone.call("commentArticle", fay, "articleId", ferry, "sts", "Thanks!");
		// Blocks are made by user id, looked up through userMe with each blocked user's token.
		phone.call("contribBlock", fay, "userId", phone.call("userMe", ann).path("userId").asText());
		phone.call("contribBlock", fay, "userId", phone.call("userMe", gus).path("userId").asText());
		Member.logIn(phone, NUMBER);
	}

	/**
	 * Finishes the top activity and waits until another is on top, so the next tap lands on the
	 * screen below.
	 */
	void back() {
		Activity top = host.top();
		top.finish();
		host.runUntil(() -> host.top() != top, 10);
	}

	@Test
	public void myPostsCommentsAndStarsOpenTheirArticles() {
		VipCenterTest.openCenter(host);
		host.tap("我的动态");
		host.runUntil(DynamicActivity.class, 10);
		// Only fay's posts show, Free piano before Lost cat, the reverse of their posting order.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().equals("返回 | 我的动态 | Free piano | Lost cat"), 10));
		host.tap("Lost cat");
		assertTrue(host.runUntil(ArticleForumActivity.class, 15) instanceof ArticleForumActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Lost cat | Fay"), 10));
		// Two backs: out of the article and then out of the post list, back to the centre.
		back();
		back();

		host.tap("我的评论");
		host.runUntil(OtherProfileCommentsActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().equals("返回 | 评论 | Thanks!\n评论了 Ferry times"), 10));
		back();

		host.tap("我的收藏");
		host.runUntil(MyCollectionActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().equals("返回 | 我的收藏 | Ferry times"), 10));
		host.tap("Ferry times");
		assertTrue(host.runUntil(ArticleForumActivity.class, 15) instanceof ArticleForumActivity);
	}

	@Test
	public void theBlockListRemovesAUserOnce() throws Exception {
		VipCenterTest.openCenter(host);
		host.tap("更多");
		host.runUntil(MoreActivity.class, 10);
		host.tap("黑名单");
		BlockListActivity blocks = (BlockListActivity) host.runUntil(BlockListActivity.class, 10);
		// Gus, blocked last, is listed first.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().equals("返回 | 黑名单 | Gus | 移除 | Ann | 移除"), 10));
		host.screenshot("target/block-list.png");

		// Ann is taken off on another phone first, so this screen's 移除 is refused
		phone.call("contribRemoveBlock", fay, "userId", phone.call("userMe", phone.signIn("13800000262")).path("userId").asText());
		// Row 1 is Ann, so her 移除 is refused with a toast containing 不在黑名单中.
		Host.touch(blocks.getWindow().getDecorView(), row(blocks, 1).findViewById(R.id.btn_ibu_remove));
		assertTrue(host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("不在黑名单中"), 10));

		Host.touch(blocks.getWindow().getDecorView(), row(blocks, 0).findViewById(R.id.btn_ibu_remove));
		// Removing Gus at row 0 succeeds. Ann's row stays after her refused removal, while the
		// server now holds no blocks.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().equals("返回 | 黑名单 | Ann | 移除"), 10));
		assertEquals(0, phone.call("getBlockedUserList", fay).path("items").size());
	}

	/**
	 * The list view is the first child of plain_content. getChildAt counts only rows currently
	 * laid out, so a position past the visible rows yields null.
	 */
	static android.view.View row(Activity list, int position) {
		android.widget.ListView view = (android.widget.ListView) ((android.view.ViewGroup) list.findViewById(R.id.plain_content)).getChildAt(0);
		return view.getChildAt(position);
	}
}
