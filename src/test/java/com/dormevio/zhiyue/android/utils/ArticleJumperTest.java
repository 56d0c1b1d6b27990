/*
 * Uses the phone, annToken, articleId and caller() of the AnnPostsBobReads base: each test posts
 * or removes an item on the server, calls ArticleJumper.gotoArticleAction with its id, and watches
 * through Host which activity comes on top.
 */
package com.dormevio.zhiyue.android.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.view.activity.article.ArticleSecondHandActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The article router opens the page that fits the post, and none for a removed one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ArticleJumperTest extends AnnPostsBobReads {

	@Test
	public void aSecondHandPostOpensTheSecondHandPage() throws Exception {
		// The server's answer carries the new post's id in its "extra" field.
		String id = phone.call("postSecondHand", annToken, "clipId", "2001", "title", "Old bike", "text", "Blue, 3 gears",
				"typeId", "1", "tradeType", "1", "salePrice", "50").get("extra").asText();
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(id);
		// runUntil with a class returns the activity that comes on top within the limit, so the
		// instanceof check names the page the router chose.
		assertTrue(host.runUntil(ArticleSecondHandActivity.class, 15) instanceof ArticleSecondHandActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Old bike"), 10));
	}

	@Test
	public void aRemovedArticleOpensNoPage() throws Exception {
		phone.call("userRemoveItem", annToken, "itemId", articleId);
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(articleId);
		// The host runs for a while first; a removed item must leave no activity on top at all.
		host.run(3);
		assertNull(host.top());
	}
}
