/*
 * Opens an article through ArticleJumper and drives the buttons of its creator header. Follow adds
 * a follower for the writer on the server. The contact button starts a chat carrying the writer's
 * id, or, for a post that asks for a contact, shows a dialog whose call button dials the writer.
 * setUp creates Ann and her article, then logs Bob into the app through the model's SMS login, so
 * the app acts as Bob toward Ann's posts.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** From an article's creator header, following the creator and writing to them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ArticleCreatorInfoViewTest extends AgainstStandIn {

	/**
	 * Both are set in setUp: Ann's user id, and the id of the article the first test opens.
	 */
	String annId, articleId;

	@Before
	public void setUp() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		String ann = phone.signIn("13800000046");
		phone.call("userUpdate", ann, "name", "Ann", "gender", "2");
		annId = phone.call("userMe", ann).path("userId").asText();
		// postArticle returns the new article's id in extra.
		articleId = phone.call("postArticle", ann, "clipId", "2001", "title", "Kittens to give away", "text", "Four of them")
				.get("extra").asText();
		// Bob is named through his own sign-in token before the app logs him in.
		phone.call("userUpdate", phone.signIn("13800000146"), "name", "Bob", "gender", "1");
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		// The SMS must be sent first, so that a code exists to read and log in with.
		model.memberSendSms(0, "13800000146", "", "");
		model.memberCodeLogin("13800000146", phone.code("13800000146"), false, true);
	}

	@Test
	public void followsTheCreatorAndOpensAChatWithThem() throws Exception {
		Host host = new Host(false);
		// A plain set-up activity is the context that ArticleJumper starts the article from.
		new ArticleJumper(Robolectric.buildActivity(Activity.class).setup().get()).gotoArticleAction(articleId);
		Activity article = host.runUntil(ArticleForumActivity.class, 15);
		host.runUntil(() -> host.texts().contains("Ann"), 10);
		// Ann has no avatar: the header names the default one by its number
		assertEquals("default_avatar", article.getResources().getResourceEntryName(2130837905));
		View follow = article.findViewById(R.id.btn_follow_creator);
		assertTrue(host.texts(), follow.isShown());

		follow.performClick();
		// The follow reaches the server in the background, so the count is polled, and the
		// assertion after the wait decides.
		host.runUntil(() -> followers() == 1, 10);
		assertEquals(1, followers());

		article.findViewById(R.id.btn_call_creator).performClick();
		// The chat intent is the next activity started on the application, and its URI must hold
		// Ann's id.
		android.content.Intent chat = shadowOf(ZhiyueApplication.getApplication()).getNextStartedActivity();
		assertTrue(String.valueOf(chat), chat != null && chat.toUri(0).contains(annId));
	}

	/** A post that carries its writer's contact opens the contact dialog, whose call button dials the writer. */
	@Test
	public void callsTheWriterOfAPostWithAContact() throws Exception {
		String ann = phone.signIn("13800000046");
		// needContact 1 makes the post carry its writer's contact, which the dialog below shows.
		String id = phone.call("postArticle", ann, "clipId", "2001", "title", "Sofa for sale", "text", "Call me", "needContact", "1")
				.get("extra").asText();
		Host host = new Host(false);
		new ArticleJumper(Robolectric.buildActivity(Activity.class).setup().get()).gotoArticleAction(id);
		Activity article = host.runUntil(ArticleForumActivity.class, 15);
		host.runUntil(() -> host.texts().contains("Sofa for sale"), 10);

		article.findViewById(R.id.btn_call_creator).performClick();
		// For such a post, the click shows a dialog instead of starting a chat.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		assertEquals("Ann", ((android.widget.TextView) dialog.findViewById(R.id.name_article_creator)).getText().toString());
		assertEquals("13800000046", ((android.widget.TextView) dialog.findViewById(R.id.tel_article_creator)).getText().toString());
		dialog.findViewById(R.id.btn_call_creator).performClick();
		android.content.Intent call = shadowOf(ZhiyueApplication.getApplication()).getNextStartedActivity();
		// Dialling uses a tel: URI built from the number shown in the dialog.
		assertEquals("tel:13800000046", String.valueOf(call.getData()));
	}

	/**
	 * Reads Ann's follower count from stat.followed, and wraps any exception as unchecked so the
	 * method fits inside a runUntil lambda.
	 */
	int followers() {
		try {
			// A null token reads the user without signing in.
			return phone.call("getUser", null, "id", annId).path("stat").path("followed").asInt();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
