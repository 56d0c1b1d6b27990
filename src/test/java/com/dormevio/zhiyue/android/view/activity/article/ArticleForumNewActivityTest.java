package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A grab post (category 7) opens, through ArticleJumper and ArticleActivityFactory, as the forum page
 * of the article with its comments. The stand-in makes no grab posts, so the post read is marked
 * category 7 here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ArticleForumNewActivityTest extends AnnPostsBobReads {

	@Test
	public void aGrabPostOpensAsAForumPageWithItsComments() throws Exception {
		phone.call("commentArticle", annToken, "articleId", articleId, "sts", "Winners get a basket");
		VoArticleDetail grab = JsonParser.getValueEx(phone.call("getArticleDetailJSONFromId", null, "id", articleId).toString(),
				VoArticleDetail.class);
		grab.setCat("7");
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(grab, 0, false);
		assertTrue(host.runUntil(ArticleForumNewActivity.class, 15) instanceof ArticleForumNewActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Market day") && host.texts().contains("Bring a bag")
				&& host.texts().contains("Winners get a basket"), 10));
	}
}
