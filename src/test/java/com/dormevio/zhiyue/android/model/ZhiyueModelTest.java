package com.dormevio.zhiyue.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.model.manager.MyLikedManager;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Posting an article and a comment through the model, and reading them back. */
@RunWith(RobolectricTestRunner.class)
public class ZhiyueModelTest extends AgainstStandIn {

	/**
	 * Set by signIn before each test; it is the app's own model, so its calls carry the logged-in
	 * user.
	 */
	ZhiyueModel model;

	@Before
	public void signIn() throws Exception {
		model = ZhiyueApplication.getApplication().getZhiyueModel();
		model.memberSendSms(0, "13900000002", "", "");
		// memberSendSms comes first, because phone.code finds a code only after the send has
		// written it to the log.
		model.memberCodeLogin("13900000002", phone.code("13900000002"), false, true);
	}

	@Test
	public void postsAnArticleAndACommentAndReadsThemBack() throws Exception {
		// The post's extra is read as the new article's id for the calls that follow.
		ActionMessage posted = model.postArticle("Lost cat near the station", "", "2001", "Lost cat", "", "", "", 0, "", "");
		assertEquals(0, posted.getCode());
		String articleId = posted.getExtra();
		assertTrue(model.getArticleDetailJSONFromId(articleId, false, 0).contains("Lost cat near the station"));

		ActionMessage commented = model.commentArticle(articleId, "", "", "Seen it by the bakery", false, "", "article");
		assertEquals(0, commented.getCode());
		// Exactly one comment is expected, since the article was made in this test.
		ArticleComments comments = model.getClipManager().getArticleComment(articleId, "", 0, "", 0, 0);
		assertEquals(1, comments.getItems().size());
		assertEquals("Seen it by the bakery", comments.getItems().get(0).getText());
	}

	/** An article taken off my stars (我的收藏) leaves the stars the app keeps. */
	@Test
	public void anUnstarredArticleLeavesMyStars() throws Exception {
		String articleId = model.postArticle("Hourly from the pier", "", "2001", "Ferry times", "", "", "", 0, "", "").getExtra();
		// The star is made outside the app, by the phone client signed in as the same number, so
		// the app learns of it only through the REMOTE load below.
		phone.call("starArticle", phone.signIn("13900000002"), "article", articleId, "action", "1");
		MyLikedManager stars = model.getMyLikedManager();
		// The first item loaded is taken as the ferry article, the only one starred.
		Article ferry = stars.loadNew(model.getUserId(), 0, ExcuteType.REMOTE, null).get(0).getArticle();
		assertEquals(0, model.starArtcle(ferry, false, false).getCode());
		// The check is on the stars kept under the user's id, not on the server's reply.
		assertTrue(stars.get(model.getUserId()).isEmpty());
	}
}
