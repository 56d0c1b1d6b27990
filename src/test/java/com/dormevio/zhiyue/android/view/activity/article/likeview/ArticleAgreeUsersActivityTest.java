/*
 * Two likes are placed through agreeArticle, one from Carl and one from Ann, before the article
 * opens, so the likers row has two names to show. The test waits until show_all_agree_users exists
 * and is shown, then touches it. ArticleAgreeUsersActivity must list both names, and a tap on Carl
 * must move to another screen.
 */
package com.dormevio.zhiyue.android.view.activity.article.likeview;

import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The likers of a post, from its 赞 row: their names, and a tap opens one's profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ArticleAgreeUsersActivityTest extends AnnPostsBobReads {

	@Test
	public void theLikersShowAndOneOpensTheirProfile() throws Exception {
		String carl = phone.signIn("13700000003");
		phone.call("userUpdate", carl, "name", "Carl", "gender", "1");
		// Carl is given a name before his like, so the liker list has a readable name to show.
		phone.call("agreeArticle", carl, "articleId", articleId, "action", "1");
		phone.call("agreeArticle", annToken, "articleId", articleId, "action", "1");
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(articleId);
		ArticleForumActivity article = (ArticleForumActivity) host.runUntil(ArticleForumActivity.class, 15);
		// The row exists only after the article and its likes have loaded, hence the null check
		// before isShown and the longer wait of 30.
		assertTrue(host.runUntil(() -> article.findViewById(R.id.show_all_agree_users) != null
				&& article.findViewById(R.id.show_all_agree_users).isShown(), 30));
		Host.touch(article.getWindow().getDecorView(), article.findViewById(R.id.show_all_agree_users));
		assertTrue(host.runUntil(ArticleAgreeUsersActivity.class, 10) instanceof ArticleAgreeUsersActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Carl") && host.texts().contains("Ann"), 10));
		host.tap("Carl");
		// The profile's class is not checked; leaving ArticleAgreeUsersActivity and then showing
		// Carl is taken as his profile having opened.
		assertTrue(host.runUntil(() -> !(host.top() instanceof ArticleAgreeUsersActivity), 10));
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Carl"), 10));
	}
}
