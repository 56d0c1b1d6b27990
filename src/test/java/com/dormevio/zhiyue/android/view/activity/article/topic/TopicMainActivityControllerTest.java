package com.dormevio.zhiyue.android.view.activity.article.topic;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J25: a topic column shows its posts newest first, and the hottest first on that tag; a comment in a row takes a reply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TopicMainActivityControllerTest extends AnnPostsBobReads {

	@Test
	public void showsThePostsNewestFirstThenHottestFirst() throws Exception {
		phone.call("postArticle", annToken, "clipId", "2001", "title", "Quiet one", "text", "Nobody talks");
		Host host = new Host(false);
		TopicMainActivity.start(caller(), "2001", "Local", "new");
		host.runUntil(TopicMainActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Market day"), 10));
		assertTrue(host.texts().indexOf("Quiet one") < host.texts().indexOf("Market day"));

		host.tap("\u6700\u706b");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().indexOf("Market day") < host.texts().indexOf("Quiet one"), 10));
	}

	/** A post's row shows its recent comments; a finger on one opens the composer, which replies to it. */
	@Test
	public void repliesToACommentShownInAPostsRow() throws Exception {
		Host host = new Host(false);
		TopicMainActivity.start(caller(), "2001", "Local", "new");
		host.runUntil(TopicMainActivity.class, 10);
		host.tap("Ann\uff1aBring a bag");
		EditText input = host.top().findViewById(R.id.text);
		assertTrue(host.runUntil(() -> input.isShown() && "\u56de\u590d Ann\uff1a".equals(String.valueOf(input.getHint())), 5));
		input.setText("Which bag?");
		host.tap("\u53d1\u9001");
		assertTrue(host.runUntil(() -> newest().contains("Which bag?"), 10));
		assertTrue(newest(), newest().contains("\"message\":\"Bring a bag\""));
	}

	/** The article's newest comment as the server keeps it. */
	String newest() {
		try {
			return phone.call("getArticleComments", null, "articleId", articleId).path("items").path(0).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
