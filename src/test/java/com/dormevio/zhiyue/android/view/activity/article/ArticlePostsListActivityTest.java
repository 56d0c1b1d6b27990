/*
 * One test sets up who follows whom on the server, opens ArticlePostsListActivity from the
 * message-centre entry and reads its rendered text. Bob follows Ann, while Carl, whom no one
 * follows, posts Garage sale, so only followed posts may show.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The friends' new posts list shows the posts of those the user follows, and only theirs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ArticlePostsListActivityTest extends AnnPostsBobReads {

	@Test
	public void showsThePostsOfFollowedUsersOnly() throws Exception {
		String bobToken = phone.signIn("13900000002");
		// Ann's user id comes from userMe called with her token, and Bob's follow of that id is
		// what should bring her posts into the list.
		phone.call("userFollow", bobToken, "targetId", phone.call("userMe", annToken).get("userId").asText());
		String carlToken = phone.signIn("13700000003");
		phone.call("userUpdate", carlToken, "name", "Carl", "gender", "1");
		// Carl posts in the same column 2001, so his post's absence comes from the follow rule and
		// not from the column.
		phone.call("postArticle", carlToken, "clipId", "2001", "title", "Garage sale", "text", "Old bikes");

		Host host = new Host(false);
		ArticlePostsListActivity.start(caller(), null, ArticlePostsListActivity.ENTRY_MESSAGE_CENTER, 5);
		host.runUntil(ArticlePostsListActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Market day"), 10));
		// Checked only after Market day has shown, so an empty or still loading list cannot pass
		// it.
		assertFalse(host.texts().contains("Garage sale"));
	}
}
