package com.dormevio.zhiyue.android.view.activity.article.topic;

import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J25: a topic column shows its posts newest first, and the hottest first on that tag. */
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
}
