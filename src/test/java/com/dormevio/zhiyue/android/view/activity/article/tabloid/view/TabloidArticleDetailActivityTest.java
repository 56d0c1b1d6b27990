/*
 * The test opens tabloid article 3021 with the second id 900021 through gotoTabloidArticleDetail,
 * then checks two server effects through server(). The vote is read back from
 * getTabloidArticleDetail for 3021, and the comment from getArticleComments for 900021, so each id
 * reaches a different server call.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.utils.ArticleJumper;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tabloid article opened from its issue shows with its vote; a vote and a comment reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TabloidArticleDetailActivityTest extends AnnPostsBobReads {

	@Test
	public void showsTheArticleAndSendsAVoteAndAComment() throws Exception {
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoTabloidArticleDetail("3021", "900021");
		host.runUntil(TabloidArticleDetailActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("A roof over the market"), 10));
		assertTrue(host.texts().contains("The council plans a glass roof over the square."));

		// Leave it is checked at index 1 of vote.options, and its count must reach 1.
		host.tap("Leave it");
		assertTrue(host.runUntil(() -> server("getTabloidArticleDetail", "articleId", "3021").path("vote").path("options").path(1)
				.path("count").asInt() == 1, 10));

		// Touching false_text must make the editable R.id.text view shown before any text is
		// written to it.
		Host.touch(host.top().getWindow().getDecorView(), host.top().findViewById(R.id.false_text));
		assertTrue(host.runUntil(() -> host.top().findViewById(R.id.text).isShown(), 5));
		((EditText) host.top().findViewById(R.id.text)).setText("Keep it open");
		host.tap("\u53d1\u9001");
		assertTrue(host.runUntil(() -> server("getArticleComments", "articleId", "900021").toString().contains("Keep it open"), 10));
	}

	/**
	 * Wraps phone.call's checked exception in IllegalStateException, so the helper can be called
	 * inside the runUntil lambdas; it passes null where a token goes.
	 */
	JsonNode server(String method, String name, String value) {
		try {
			return phone.call(method, null, name, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
