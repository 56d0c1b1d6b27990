package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The current tabloid issue with its articles and votes; a vote reaches the server, once per article; an article's reply box takes a comment, and its participants are those who commented. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TabloidListActivityTest extends AnnPostsBobReads {

	@Test
	public void showsTheIssueAndVotesOncePerArticle() throws Exception {
		Host host = new Host(false);
		TabloidListActivity.start(caller(), 302, "Harbour Daily", true);
		host.runUntil(TabloidListActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("A roof over the market"), 10));
		assertTrue(host.texts().contains("Stalls move for a month"));

		host.tap("Build it");
		assertTrue(host.runUntil(() -> votes(0) == 1, 10));
		host.tap("Leave it");
		host.run(2);
		assertEquals(0, votes(1));
		host.tap("Good");

		// the first article's reply box opens the composer
		host.tap("0\u4eba\u53c2\u4e0e");
		assertTrue(host.runUntil(() -> host.top().findViewById(R.id.text).isShown(), 5));
		((EditText) host.top().findViewById(R.id.text)).setText("A roof at last");
		host.tap("\u53d1\u9001");
		assertTrue(host.runUntil(() -> comments("900021").contains("A roof at last"), 10));

		// opened again, an article counts those who commented on it, not its voters
		TabloidListActivity.start(caller(), 302, "Harbour Daily", true);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("1人参与"), 10));
		assertTrue(host.texts(), host.texts().indexOf("1人参与") < host.texts().indexOf("0人参与"));
	}

	String comments(String articleId) {
		try {
			return phone.call("getArticleComments", null, "articleId", articleId).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The votes the server counts for an option of the issue's first article. */
	int votes(int option) {
		try {
			return phone.call("getTabloidDetail", null, "tabloidId", "302").path("items").path(0).path("vote").path("options")
					.path(option).path("count").asInt();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
