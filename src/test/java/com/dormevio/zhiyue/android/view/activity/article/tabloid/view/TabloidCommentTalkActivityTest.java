/*
 * The test seeds a thread on tabloid article 900021: Ann's first comment, Carl's reply to it
 * through source, Carl's like on it and an unrelated comment by Carl. It opens
 * TabloidCommentTalkActivity on the first comment, replies through the composer, then deletes that
 * reply. It checks both the screen and the ArticleComment held in the adapter. The field first is
 * set by the test and read by talk(), which asks the server for the talk of that comment.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tabloid comment's talk shows the comment and its replies only; a reply in it reaches the server and shows in it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TabloidCommentTalkActivityTest extends AnnPostsBobReads {

	/**
	 * A field, so that talk(), called from a lambda, can read the id set inside the test.
	 */
	String first;

	@Test
	public void showsTheTalkAndRepliesInIt() throws Exception {
		// The new comment's id is read from the first item of cmts in the commentArticle reply.
		first = phone.call("commentArticle", annToken, "articleId", "900021", "sts", "Glass gets dirty").path("cmts").path("items")
				.path(0).path("id").asText();
		String carl = phone.signIn("13700000003");
		phone.call("userUpdate", carl, "name", "Carl", "gender", "1");
		// source ties this comment to the first as a reply, which puts it in the talk.
		phone.call("commentArticle", carl, "articleId", "900021", "sts", "Rain cleans it", "source", first);
		phone.call("likeComment", carl, "commentId", first, "isLike", "1");
		// Without source this comment belongs to the article only and must stay out of the talk.
		phone.call("commentArticle", carl, "articleId", "900021", "sts", "Unrelated note");

		Host host = new Host(false);
		TabloidCommentTalkActivity.start(caller(), first, "900021", "900021");
		host.runUntil(TabloidCommentTalkActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Rain cleans it"), 10));
		assertTrue(host.texts().contains("Glass gets dirty"));
		assertFalse(host.texts().contains("Unrelated note"));

		host.tap("Glass gets dirty");
		host.tap("\u56de\u590d");
		((EditText) host.top().findViewById(R.id.text)).setText("Wipers then");
		host.tap("\u53d1\u9001");
		assertTrue(host.runUntil(() -> talk().contains("Wipers then"), 10));
		// the reply shows in the talk, to whom it replies, and the talk shows each of its comments once
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("@AnnWipers then"), 10));
		// Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one is
		// the exact count of matches; a row shown twice would give 2.
		assertEquals(host.texts(), 1, host.texts().split("Rain cleans it", -1).length - 1);

		// deleting one's reply takes one from the talk's replies, and leaves its likes
		ArticleComment talked = ((TabloidCommentTalkActivity) host.top()).adapter.getData().get(0);
		// Read before the deletion from the same object the adapter holds, which the assertions
		// below expect to be changed in place.
		int replies = talked.getReplies();
		host.tap("@AnnWipers then");
		host.tap("\u5220\u9664");
		assertTrue(host.texts(), host.runUntil(() -> !host.texts().contains("@AnnWipers then"), 10));
		assertEquals("Glass gets dirty", talked.getText());
		// The one like, from Carl's likeComment call, must survive the reply's deletion.
		assertEquals(1, talked.getLikes());
		assertEquals(replies - 1, talked.getReplies());
	}

	String talk() {
		try {
			return phone.call("getTabloidArticleCommentList", null, "direction", first).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
