package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.WrapperListAdapter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginTest;
import com.dormevio.zhiyue.android.view.activity.InformActivity;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostAdapter;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.Kept;

/**
 * An article opened by id shows with its header and comments; liking it reaches the server.
 * Sharing it to WeChat hands on its page and text. 积分置顶 pins one's own post for points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ArticleForumActivityTest extends AnnPostsBobReads {

	@Test
	public void opensTheArticleWithItsCommentsAndLikesIt() throws Exception {
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(articleId);
		assertTrue(host.runUntil(ArticleForumActivity.class, 15) instanceof ArticleForumActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Bring a bag") && host.texts().contains("Market day"), 10));
		// the header: the author beside the avatar, contact and follow apart from each other and from the
		// link; no call offered, as the post gives no phone
		View header = ((ArticleForumActivity) host.top()).articleViewItem;
		int[] ids = { R.id.creatorAvatar, R.id.creatorName, R.id.btn_call_creator, R.id.btn_follow_creator };
		for (int i = 0; i < ids.length; i++) {
			assertTrue(header.findViewById(ids[i]).isShown() && header.findViewById(ids[i]).getHeight() > 0);
			for (int j = i + 1; j < ids.length; j++) {
				assertFalse(ids[i] + " " + ids[j], Rect.intersects(onScreen(header.findViewById(ids[i])), onScreen(header.findViewById(ids[j]))));
			}
		}
		assertFalse(host.texts(), host.texts().contains("\u62e8\u6253\u7535\u8bdd"));
		// 查看原文 is for a post that links its original (href 1) only
		assertFalse(header.findViewById(R.id.article_link_btn).isShown());

		// the author's sex icon sits clear of the end of the name
		assertTrue(onScreen(header.findViewById(R.id.img_user_sex)).left > onScreen(header.findViewById(R.id.creatorName)).right);
		// a comment's row: its author, then what it says
		View row = (View) ((ArticleForumActivity) host.top()).findViewById(R.id.list).findViewById(R.id.post_text).getParent();
		assertEquals("Bring a bag", ((android.widget.TextView) row.findViewById(R.id.post_text)).getText().toString());
		assertTrue(onScreen(row.findViewById(R.id.creatorName)).bottom <= onScreen(row.findViewById(R.id.post_text)).top);

		// 赞 under the article, by finger: its icon and count, and the server's count
		View like = host.top().findViewById(R.id.lay_like_view);
		assertTrue(like.isShown() && like.getHeight() > 0);
		Host.touch(host.top().getWindow().getDecorView(), like);
		assertTrue(host.runUntil(() -> agrees() == 1, 10));
		assertTrue(host.runUntil(() -> "1".equals(((android.widget.TextView) host.top().findViewById(R.id.count_article_like)).getText().toString()), 10));
	}

	@Test
	public void sharingItToWeChatHandsOnItsPageAndText() throws Exception {
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(articleId);
		ArticleForumActivity article = (ArticleForumActivity) host.runUntil(ArticleForumActivity.class, 15);
		host.runUntil(() -> !article.articleIsLoading, 10);
		Host.touch(article.getWindow().getDecorView(), article.findViewById(R.id.lay_share_view));
		host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友") != null, 10);
		host.tap("微信好友");
		assertTrue(phone.log(), phone.log().contains("| Fresh fish at the pier | http://127.0.0.1:" + server.port() + "/i/" + articleId));
	}

	/** Comments posted while the article is open come into its list when the user's own comment reloads it, each once. */
	@Test
	public void showsCommentsPostedWhileItIsOpenEachOnce() throws Exception {
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(articleId);
		host.runUntil(ArticleForumActivity.class, 15);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Bring a bag"), 10));
		phone.call("commentArticle", annToken, "articleId", articleId, "sts", "Two bags then");

		// the comment bar, once the footer is laid out under the list
		assertTrue(host.runUntil(() -> host.top().findViewById(R.id.false_text).isShown() && host.top().findViewById(R.id.false_text).getHeight() > 0, 10));
		Host.touch(host.top().getWindow().getDecorView(), host.top().findViewById(R.id.false_text));
		EditText input = host.top().findViewById(R.id.text);
		input.setText("Thanks");
		host.tap("\u53d1\u9001");
		assertTrue(String.valueOf(comments(host)), host.runUntil(() -> comments(host).equals(Arrays.asList("Bring a bag", "Two bags then", "Thanks")), 10));
		host.run(1);
		assertEquals(Arrays.asList("Bring a bag", "Two bags then", "Thanks"), comments(host));
	}

	/**
	 * Once a comment is sent, the 写评论 bar is back, and a second comment is written from
	 * it; an emoticon tapped in goes with it, the one deleted with ⌫ does not.
	 */
	@Test
	public void writesASecondCommentAfterTheFirst() throws Exception {
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(articleId);
		host.runUntil(ArticleForumActivity.class, 15);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Bring a bag"), 10));
		for (String text : new String[] { "Thanks", "See you there" }) {
			View bar = host.top().findViewById(R.id.false_text);
			assertTrue(host.runUntil(() -> bar.isShown() && bar.getHeight() > 0, 10));
			Host.touch(host.top().getWindow().getDecorView(), bar);
			EditText input = host.top().findViewById(R.id.text);
			input.setText(text);
			input.setSelection(text.length());
			if (text.startsWith("See")) {
				Host.touch(host.top().getWindow().getDecorView(), host.top().findViewById(R.id.btn_open_emoticon));
				for (String key : new String[] { "\ud83d\ude00", "\ud83d\ude01", "\u232b" }) {
					host.tap(key);
					host.run(1);
				}
			}
			host.tap("\u53d1\u9001");
			assertTrue(String.valueOf(comments(host)), host.runUntil(() -> comments(host).contains(text.startsWith("See") ? text + "\ud83d\ude00" : text), 10));
		}
		assertEquals("See you there\ud83d\ude00", phone.call("getArticleComments", null, "articleId", articleId).path("items").path(0).path("text").asText());
	}

	/** A comment recorded with 按住说话 under an article is posted as a voice comment and shows in its list. */
	@Test
	public void postsARecordedComment() throws Exception {
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(articleId);
		host.runUntil(ArticleForumActivity.class, 15);
		View bar = host.top().findViewById(R.id.false_text);
		assertTrue(host.runUntil(() -> bar.isShown() && bar.getHeight() > 0 && host.texts().contains("Bring a bag"), 10));
		View window = host.top().getWindow().getDecorView();
		Host.touch(window, bar);
		Host.touch(window, host.runUntilShown(R.id.btn_switch_to_voice, 5));
		View record = host.runUntilShown(R.id.btn_record, 5);
		host.run(1);
		// a finger holds 按住说话 for 1 s (too short: not sent), then for 3 s, where it shows, and lifts;
		// the microphone's AMR goes to the recorder's file
		int[] at = new int[2];
		record.getLocationInWindow(at);
		float x = at[0] + record.getWidth() / 2f, y = at[1] + record.getHeight() / 2f;
		for (int seconds : new int[] { 1, 3 }) {
			window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			Object listener = shadowOf(record).getOnTouchListener();
			java.lang.reflect.Field field = listener.getClass().getDeclaredField("audioRecorder");
			field.setAccessible(true);
			byte[] amr = new byte[6 + seconds * 50 * 32];
			System.arraycopy("#!AMR\n".getBytes("US-ASCII"), 0, amr, 0, 6);
			Files.write(new File(((AudioRecorder) field.get(listener)).getCurFileName()).toPath(), amr);
			assertTrue(host.top().findViewById(R.id.lay_start_record).isShown());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
			window.dispatchTouchEvent(MotionEvent.obtain(0, seconds * 1000, MotionEvent.ACTION_UP, x, y, 0));
			host.run(1);
		}

		assertTrue(host.runUntil(() -> serverComments().contains("\"type\":1,\"seconds\":3"), 10));
		assertFalse(serverComments().contains("\"seconds\":1"));
		// its row shows its length, and the 写评论 bar is back
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("3\"") && bar.isShown(), 10));
	}

	/** Share for points: a post of a column the data file's rule names offers it (a floating 分享), and a share earns the points once; another post doesn't. */
	@Test
	public void sharingAPostOfTheRulesColumnEarnsPoints() throws Exception {
		String bob = phone.signIn("13900000002");
		int before = phone.call("userMe", bob).path("score").path("score").asInt();
		String id = phone.call("postArticle", annToken, "clipId", "2002", "title", "Street party", "text", "Saturday at noon").get("extra").asText();
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(articleId);
		ArticleForumActivity plain = (ArticleForumActivity) host.runUntil(ArticleForumActivity.class, 15);
		host.runUntil(() -> !plain.articleIsLoading, 10);
		assertFalse(plain.findViewById(R.id.img_btn_share_sorce).isShown());

		new ArticleJumper(caller()).gotoArticleAction(id);
		host.runUntil(() -> host.top() != plain && host.texts().contains("Street party"), 15);
		ArticleForumActivity article = (ArticleForumActivity) host.top();
		host.runUntil(() -> !article.articleIsLoading, 10);
		assertTrue(article.findViewById(R.id.img_btn_share_sorce).isShown());
		// the first share from the floating 分享, the second from the footer's
		for (int i = 1; i <= 2; i++) {
			Host.touch(article.getWindow().getDecorView(), article.findViewById(i == 1 ? R.id.img_btn_share_sorce : R.id.lay_share_view));
			host.runUntil(() -> ShadowDialog.getLatestDialog().isShowing(), 10);
			host.tap("\u5fae\u4fe1\u597d\u53cb");
			int count = i;
			assertTrue(host.runUntil(() -> shares(id) == count, 10));
		}
		assertEquals(before + 5, phone.call("userMe", bob).path("score").path("score").asInt());
	}

	/** 积分置顶 of one's own post: refused while the points fall short of the price, then the post leads its column for it. */
	@Test
	public void pinsOnesOwnPostForPoints() throws Exception {
		String bob = phone.signIn("13900000002");
		String own = phone.call("postArticle", bob, "clipId", "2001", "title", "Pier", "text", "Nets to mend").get("extra").asText();
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(own);
		ArticleForumActivity article = (ArticleForumActivity) host.runUntil(ArticleForumActivity.class, 15);
		host.runUntil(() -> !article.articleIsLoading, 10);
		for (int round = 0; round < 2; round++) {
			// the profile and the post earned 12 points, 8 short of the price; four more posts make them up
			String points = phone.call("userMe", bob).path("score").path("score").asText();
			Host.touch(article.getWindow().getDecorView(), article.findViewById(R.id.header_more));
			host.tap("\u79ef\u5206\u7f6e\u9876");
			assertTrue(host.runUntil(() -> Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u7f6e\u9876\u9700\u898120\u79ef\u5206\uff0c\u4f60\u73b0\u6709" + points + "\u79ef\u5206") != null, 10));
			host.tap("\u786e\u5b9a");
			if (round == 0) {
				assertTrue(points, host.runUntil(() -> "\u79ef\u5206\u4e0d\u8db3".equals(ShadowToast.getTextOfLatestToast()), 10));
				for (int i = 0; i < 4; i++) {
					phone.call("postArticle", bob, "clipId", "2001", "title", "Later " + i, "text", "More nets");
				}
			}
		}
		assertTrue(host.runUntil(() -> Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u7f6e\u9876\u6210\u529f!") != null, 10));
		assertEquals(0, phone.call("userMe", bob).path("score").path("score").asInt());
		// the column's row of the post shows it pinned
		TopicMainActivity.start(caller(), "2001", "Local", "new");
		host.runUntil(TopicMainActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("\u7f6e\u9876 | Nets to mend"), 10));
	}

	/** The comments the article's list holds, in order. */
	public static List<String> comments(Host host) {
		ListAdapter list = ((ListView) host.top().findViewById(R.id.list).findViewById(android.R.id.list)).getAdapter();
		List<String> comments = new ArrayList<>();
		for (ArticleComment comment : ((ForumPostAdapter) ((WrapperListAdapter) list).getWrappedAdapter()).getComments()) {
			comments.add(comment.getText());
		}
		return comments;
	}

	/**
	 * Reporting: the post (from the More menu) and a comment (from its row) are each reported with
	 * one of the reasons the server offers; sending before a reason is picked is refused.
	 */
	@Test
	public void reportsThePostAndACommentWithTheServersReasons() throws Exception {
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(articleId);
		host.runUntil(ArticleForumActivity.class, 15);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Bring a bag"), 10));
		// the More menu opens once the article has loaded
		assertTrue(host.runUntil(() -> !((ArticleForumActivity) host.top()).articleIsLoading, 10));

		host.top().findViewById(R.id.header_more).performClick();
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u4e3e\u62a5") != null, 10));
		// a reader who is no admin gets no admin tools
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.lay_open_delete_manager).isShown());
		host.tap("\u4e3e\u62a5");
		assertTrue(host.runUntil(InformActivity.class, 10) instanceof InformActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("\u5e7f\u544a | \u8272\u60c5\u4f4e\u4fd7"), 10));
		host.tap("\u63d0\u4ea4");
		host.run(1);
		assertEquals("\u8bf7\u9009\u62e9\u4e3e\u62a5\u539f\u56e0", ShadowToast.getTextOfLatestToast());
		assertTrue(Kept.reports(server, "infoComment").isEmpty());
		pick(host, "\u5e7f\u544a");
		host.tap("\u63d0\u4ea4");
		assertTrue(host.runUntil(ArticleForumActivity.class, 10) instanceof ArticleForumActivity);

		host.tap("Bring a bag");
		host.tap("\u4e3e\u62a5");
		assertTrue(host.runUntil(InformActivity.class, 10) instanceof InformActivity);
		host.runUntil(() -> host.texts().contains("\u8c23\u8a00\u8bc8\u9a97"), 10);
		pick(host, "\u8c23\u8a00\u8bc8\u9a97");
		host.tap("\u63d0\u4ea4");
		assertTrue(host.runUntil(() -> Kept.reports(server, "infoComment").size() == 2, 10));
		List<Map<String, String>> reports = Kept.reports(server, "infoComment");
		assertEquals(articleId + " 3 \u5e7f\u544a", reports.get(0).get("id") + " " + reports.get(0).get("targetType") + " " + reports.get(0).get("comment"));
		String commentId = phone.call("getArticleComments", null, "articleId", articleId).path("items").path(0).path("id").asText();
		assertEquals(commentId + " 2 \u8c23\u8a00\u8bc8\u9a97", reports.get(1).get("id") + " " + reports.get(1).get("targetType") + " " + reports.get(1).get("comment"));
	}

	/** Where the view is on the screen. */
	public static Rect onScreen(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/** Picks the reason of that text on the report screen. */
	static void pick(Host host, String reason) {
		ViewGroup reasons = (ViewGroup) ((ViewGroup) host.top().findViewById(R.id.plain_content)).getChildAt(0);
		for (int i = 0; i < reasons.getChildCount(); i++) {
			if (reason.equals(((RadioButton) reasons.getChildAt(i)).getText().toString())) {
				reasons.getChildAt(i).performClick();
			}
		}
	}

	String serverComments() {
		try {
			return phone.call("getArticleComments", null, "articleId", articleId).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	int agrees() {
		return stat(articleId, "agrees");
	}

	int shares(String id) {
		return stat(id, "shares");
	}

	int stat(String id, String count) {
		try {
			return phone.call("getArticleDetailJSONFromId", null, "id", id).path("stat").path(count).asInt();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
