package com.dormevio.zhiyue.android.view.activity.article.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoAutoSaveActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceProductEditAddrMapActivity;
import com.dormevio.zhiyue.android.view.activity.vip.ProfileAvatarTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Posting a topic with photos, as a topic column's prompt of photos just taken does, or with a place under a hot topic from the column itself, whose rows show a post's link and whose page its place, and sharing it; its writer edits it from its page. */
@RunWith(RobolectricTestRunner.class)
public class SubjectPostActivityTest extends AgainstStandIn {

	ZhiyueModel model;
	String cy;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		model = ZhiyueApplication.getApplication().getZhiyueModel();
		phone.call("userUpdate", cy = phone.signIn("13900000027"), "name", "Cy", "gender", "1");
		model.memberSendSms(0, "13900000027", "", "");
		model.memberCodeLogin("13900000027", phone.code("13900000027"), false, true);
		AppStatusManager.getInstance().setAppStatus(2);
	}

	@Test
	public void postsTheTopicAndClosesWithOk() throws Exception {
		// as the column's prompt of photos just taken does: the photos, then the time
		File photo = ProfileAvatarTest.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "mill.png"), Color.GRAY);
		TopicMainActivity.start(Robolectric.setupActivity(Activity.class), "2001", "Local", "new");
		SubjectPostActivity.start(host.runUntil(TopicMainActivity.class, 10), null, null, "2001", true, 7, false,
				new ArrayList<>(Arrays.asList(photo.getPath(), "0")), true, "");
		Activity form = host.runUntil(SubjectPostActivity.class, 10);
		((EditText) form.findViewById(R.id.post_content)).setText("Who else saw the fireworks?");
		Host.touch(form.getWindow().getDecorView(), form.findViewById(R.id.btn_share_topic_to_wx));
		form.findViewById(R.id.btn_header_right_0).performClick();

		assertTrue(host.runUntil(form::isFinishing, 10));
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// once posted, it goes to WeChat with its text, without the photo's tag, and its page
		host.tap("\u786e\u5b9a");
		assertTrue(phone.log(), host.runUntil(() -> phone.log().contains("| Who else saw the fireworks? >> http://127.0.0.1:" + server.port() + "/i/"), 10));
		// its page shows the text, then the photo, and no tag as text
		new ArticleJumper(form).gotoArticleAction(phone.call("getUserPosts", null, "userId", model.getUserId()).path("items").path(0).path("id").asText());
		assertTrue(page(host), page(host).contains("fireworks?</p><a href="));
	}

	/** A form opened under a topic, its text written over with one's own words: the post carries those words. */
	@Test
	public void postsTheWordsWrittenOverTheTopic() throws Exception {
		SubjectPostActivity.start(Robolectric.setupActivity(Activity.class), "#Fireworks#", "Fireworks", "2001", true, 7, false);
		Activity form = host.runUntil(SubjectPostActivity.class, 10);
		((EditText) form.findViewById(R.id.post_content)).setText("Quiet at the pier tonight");
		Host.touch(form.getWindow().getDecorView(), form.findViewById(R.id.btn_header_right_0));

		assertTrue(host.runUntil(form::isFinishing, 10));
		assertEquals("Quiet at the pier tonight", phone.call("getUserPosts", null, "userId", model.getUserId()).path("items").path(0).path("content").asText());
	}

	/** A form left untouched closes on back, without asking about a draft. */
	@Test
	public void closesOnBackWhenNothingWasWritten() {
		SubjectPostActivity.start(Robolectric.setupActivity(Activity.class), "2001", "", 7);
		Activity form = host.runUntil(SubjectPostActivity.class, 10);
		form.finish(); // the back key
		assertTrue(form.isFinishing());
	}

	/** Whether 更多 of the page on top, touched until its menu shows (once the post is loaded), offers 编辑. */
	boolean offersEdit() {
		ShadowDialog.reset();
		assertTrue(host.runUntil(() -> {
			if (ShadowDialog.getLatestDialog() == null) {
				Host.touch(host.top().getWindow().getDecorView(), host.top().findViewById(R.id.header_more));
			}
			return ShadowDialog.getLatestDialog() != null;
		}, 10));
		return Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u7f16\u8f91") != null;
	}

	/** What the post's page, once loaded, shows in its web view. */
	static String page(Host host) {
		android.webkit.WebView page = host.runUntil(ArticleForumActivity.class, 15).findViewById(R.id.article_content_field);
		host.runUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 10);
		return shadowOf(page).getLastLoadDataWithBaseURL().data;
	}

	/** The writer edits a post from its page, 更多 → 编辑 → 发布, its link and photo kept; another's post offers no 编辑. */
	@Test
	public void theWriterEditsAPostFromItsPage() throws Exception {
		String link = "http://127.0.0.1:" + server.port() + "/i/" + phone.call("postArticle", Member.register(phone, "13800000001", "Ann"), "clipId", "2001", "text", "Ann's").get("extra").asText();
		String p1 = model.uploadImage(ProfileAvatarTest.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "heron.png"), Color.GRAY).getPath(), 0).getExtra();
		String mine = phone.call("postArticle", cy, "clipId", "2001", "text", "Herons\n<img src=\"" + p1 + "\"/>", "imageId", p1, "linkUrl", link).get("extra").asText();
		for (String id : new String[] { link.substring(link.lastIndexOf('/') + 1), mine }) {
			Activity before = host.top();
			new ArticleJumper(Robolectric.setupActivity(Activity.class)).gotoArticleAction(id);
			host.runUntil(() -> host.top() != before, 10);
			assertEquals(mine.equals(id), offersEdit());
		}
		host.tap("\u7f16\u8f91");
		Activity form = host.runUntil(TougaoAutoSaveActivity.class, 10);
		((EditText) form.findViewById(R.id.post_title)).setText("Mill");
		EditText text = form.findViewById(R.id.post_content);
		assertEquals("Herons", text.getText().toString()); // the photo stays a photo
		text.setText("Herons are back");
		host.tap("\u53d1\u5e03");
		// once sent, the page shows the new text with its link, and its 更多 works
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("\u53d1\u9001\u6210\u529f") && host.texts().contains("Herons are back | " + link), 15));
		ListView photos = host.top().findViewById(R.id.lv_tgpre_imgs);
		// the preview's row of the square photo is as tall as it is wide, its size read from the photo's id
		assertTrue(photos.getChildCount() == 1 && photos.getChildAt(0).getHeight() == photos.getChildAt(0).getWidth());
		assertEquals("Herons are back\n<img src=\"" + p1 + "\"/>", phone.call("getArticleDetailJSONFromId", cy, "id", mine).path("content").asText());
		assertTrue(offersEdit());
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void postsUnderAHotTopicAndTheColumnShowsThePost() throws Exception {
		String ann = phone.signIn("13800000001");
		String first = phone.call("postArticle", ann, "clipId", "2001", "title", "Harbour show", "text", "#Fireworks# over the harbour").get("extra").asText();
		phone.call("postArticle", ann, "clipId", "2001", "text", "#Fireworks# again tonight", "linkUrl", "http://127.0.0.1:" + server.port() + "/i/" + first);
		TopicMainActivity.start(Robolectric.setupActivity(Activity.class), "2001", "Local", "new");
		Activity column = host.runUntil(TopicMainActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("#Fireworks# again tonight"), 10));
		// the row of the post with a link shows the linked post's title under its text
		assertTrue(host.texts(), host.texts().contains("#Fireworks# again tonight | Harbour show"));

		column.findViewById(R.id.btn_header_right_0).performClick();
		Activity form = host.runUntil(SubjectPostActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("#Fireworks#"), 10));
		host.tap("#Fireworks#");
		((EditText) form.findViewById(R.id.post_content)).append("Who else saw them?");
		host.tap("\u6211\u7684\u4f4d\u7f6e");
		host.runUntil(ServiceProductEditAddrMapActivity.class, 10);
		((EditText) ((ViewGroup) host.top().findViewById(R.id.plain_content)).getChildAt(0)).setText("Pier 4");
		host.tap("\u786e\u5b9a");
		host.runUntil(SubjectPostActivity.class, 10);
		form.findViewById(R.id.btn_header_right_0).performClick();

		assertTrue(host.runUntil(TopicMainActivity.class, 10) == column);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Who else saw them?"), 10));
		assertFalse(host.texts(), host.texts().contains("Loading"));
		assertEquals(3, phone.call("subjectList", null, "key", "hot", "clip", "2001").path("items").path(0).path("dynamicCount").asInt());
		// the post's page shows its place
		host.tap("Who else saw them?");
		host.runUntil(ArticleForumActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Pier 4"), 10));
	}
}
