package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.CommentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ZhiyueServer;

/** J19: an article's images full screen, one page per image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ArticleGallaryActivityTest {

	ZhiyueServer server;
	Phone phone;
	String annToken, articleId;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
		annToken = phone.signIn("13800000001");
		phone.call("userUpdate", annToken, "name", "Ann", "gender", "1");
		articleId = phone.call("postArticle", annToken, "clipId", "2001", "title", "Market day", "text", "Fresh fish at the pier")
				.get("extra").asText();
		phone.call("commentArticle", annToken, "articleId", articleId, "sts", "Bring a bag");
		phone.call("userUpdate", phone.signIn("13900000002"), "name", "Bob", "gender", "1");
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		model.memberSendSms(0, "13900000002", "", "");
		model.memberCodeLogin("13900000002", phone.code("13900000002"), false, true);
		// as after the splash, which this test skips
		AppStatusManager.getInstance().setAppStatus(2);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static Activity caller() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void showsOnePagePerImage() throws Exception {
		String id = phone.call("postArticle", annToken, "clipId", "2001", "title", "Harbour", "text", "Boats at dawn",
				"imageId", "pic1,pic2").get("extra").asText();
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(id, false, 1, 1);
		assertTrue(host.runUntil(ArticleGallaryActivity.class, 15) instanceof ArticleGallaryActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Harbour"), 10));
		assertEquals(2, ((ViewPager) host.top().findViewById(R.id.gallary_pager)).getAdapter().getCount());
	}

	/** J16/J19: the gallery's footer shows below the images, and its comment button opens the comment screen. */
	@Test
	public void theFooterShowsAndOpensTheComments() throws Exception {
		String id = phone.call("postArticle", annToken, "clipId", "2001", "title", "Harbour", "text", "Boats at dawn",
				"imageId", "pic1").get("extra").asText();
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(id, false, 1, 1);
		ArticleGallaryActivity gallery = (ArticleGallaryActivity) host.runUntil(ArticleGallaryActivity.class, 15);
		host.runUntil(() -> host.texts().contains("Harbour"), 10);
		View footer = gallery.footer.footer;
		assertTrue(footer.getWidth() + "x" + footer.getHeight(), footer.isShown() && footer.getWidth() > 0 && footer.getHeight() > 0);

		gallery.footer.commentView.layout.performClick();
		assertTrue(host.runUntil(CommentActivity.class, 10) instanceof CommentActivity);
	}
}
