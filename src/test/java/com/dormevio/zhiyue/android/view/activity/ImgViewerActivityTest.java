/*
 * Posts an article with two image ids, opens it through ArticleJumper, finds its WebView by
 * walking the view tree, and hands the web client the link that a tap on the second picture would
 * load. The test then expects ImgViewerActivity showing the article's title and text, opens the
 * share dialog, chooses 微信好友, and checks phone.log() for the text and the address of the article's
 * page on the local server.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A picture tapped in an article that may be shared shows full screen with the article's title, text and a share button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ImgViewerActivityTest extends AnnPostsBobReads {

	@Test
	public void aPictureOfTheArticleShowsItsTitleAndSharesThePage() throws Exception {
		String id = phone.call("postArticle", annToken, "clipId", "2001", "title", "Harbour", "text", "Boats at dawn",
				"imageId", "pic1,pic2").get("extra").asText();
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(id);
		ArticleForumActivity article = (ArticleForumActivity) host.runUntil(ArticleForumActivity.class, 15);
		// The WebView may come later than the title, so the wait covers both before the page is
		// looked up.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Harbour") && webView(article.getWindow().getDecorView()) != null, 10));
		WebView page = webView(article.getWindow().getDecorView());
		// the page's link around the second picture, as a finger taps it
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ZhiyueUrl.viewImageUrlBase() + "pic2");
		assertTrue(host.runUntil(ImgViewerActivity.class, 10) instanceof ImgViewerActivity);
		assertTrue(host.texts(), host.texts().contains("Harbour") && host.texts().contains("Boats at dawn"));
		host.tap("分享");
		// The wait holds until the latest dialog is showing and has a view with the text 微信好友, the
		// choice tapped next.
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友") != null, 10));
		host.tap("微信好友");
		// The expected line holds the article's text, then the address /i/ followed by the
		// article's id on the test server's port.
		assertTrue(phone.log(), phone.log().contains("| Boats at dawn | http://127.0.0.1:" + server.port() + "/i/" + id));
	}

	/**
	 * Walks the tree depth first in child order and returns the first WebView it meets, or null
	 * when there is none.
	 */
	static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
