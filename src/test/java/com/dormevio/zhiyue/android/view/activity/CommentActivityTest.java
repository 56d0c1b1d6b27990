/*
 * Each test opens the comment screen for the base's article with
 * CommentActivityFactory.startForResult, acts on it through Host taps and direct edits of the text
 * field, and checks the server's comment list through comments(). The tests expect the article to
 * already carry the comment "Bring a bag". Unsent text is kept by DBCommentContentManager, keyed
 * by user, "article", the article id and "0", and the stale-draft test writes such a row itself.
 * The voice test reaches the record button's recorder by reflection so it can write the recording
 * file, and registers the fetched file with ShadowMediaPlayer before it plays.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.sqlite.manager.DBCommentContentManager;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** The comment screen posts a comment, and keeps an unsent one as a draft for the article. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CommentActivityTest extends AnnPostsBobReads {

	@Test
	public void postsACommentAndKeepsAnUnsentOneAsDraft() throws Exception {
		Host host = new Host(false);
		CommentActivityFactory.startForResult(caller(), articleId, articleId, 1, 3);
		host.runUntil(CommentActivity.class, 10);
		((EditText) host.top().findViewById(R.id.text)).setText("Me too");
		host.tap("\u53d1\u9001");
		// The server is checked first, then the screen must show the new comment next to the
		// earlier one.
		assertTrue(host.runUntil(() -> comments().contains("Me too"), 10));
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Me too") && host.texts().contains("Bring a bag"), 10));
		// the sent text leaves the input once the app has the server's answer
		assertTrue(host.runUntil(() -> ((EditText) host.top().findViewById(R.id.text)).getText().length() == 0, 10));

		((EditText) host.top().findViewById(R.id.text)).setText("Half a thought");
		// The unsent text stays in the field as the screen finishes; run(1) lets the finish
		// complete before the screen opens again.
		host.top().finish();
		host.run(1);
		CommentActivityFactory.startForResult(caller(), articleId, articleId, 2, 3);
		host.runUntil(CommentActivity.class, 10);
		host.run(1);
		// The reopened screen restores the text from the draft store, and the server never
		// received it.
		assertEquals("Half a thought", ((EditText) host.top().findViewById(R.id.text)).getText().toString());
		assertFalse(comments().contains("Half a thought"));
	}

	@Test
	public void dropsADraftOlderThanTwoDays() {
		String userId = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
		DBCommentContentManager drafts = new DBCommentContentManager(RuntimeEnvironment.getApplication());
		// 3 × 24 × 3600 = 259200 seconds, and times 1000L that is 259,200,000 ms; the L keeps the
		// product a long.
		long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
		// The time is stored as a string of milliseconds, and "0" is the same key part the read
		// below uses.
		drafts.addCommentContent(new DBCommentContent(userId, "article", articleId, "0", "Stale words", "" + threeDaysAgo));

		Host host = new Host(false);
		CommentActivityFactory.startForResult(caller(), articleId, articleId, 1, 3);
		host.runUntil(CommentActivity.class, 10);
		// Opening the screen neither shows the three-day-old text nor keeps it: reading it back
		// gives a null text.
		assertEquals("", ((EditText) host.top().findViewById(R.id.text)).getText().toString());
		assertNull(drafts.getCommentContent(userId, "article", articleId, "0").getCommentText());
	}

	@Test
	public void repliesToAComment() throws Exception {
		Host host = new Host(false);
		CommentActivityFactory.startForResult(caller(), articleId, articleId, 1, 3);
		host.runUntil(CommentActivity.class, 10);
		host.runUntil(() -> host.texts().contains("Bring a bag"), 10);
		host.tap("\u56de\u590d");
		((EditText) host.top().findViewById(R.id.text)).setText("Paper or cloth?");
		host.tap("\u53d1\u9001");
		assertTrue(host.runUntil(() -> comments().contains("Paper or cloth?"), 10));
		// The newest comment is at index 0 and its quote.message is the text of the comment it
		// answered.
		assertEquals("Bring a bag", phone.call("getArticleComments", null, "articleId", articleId).path("items").path(0)
				.path("quote").path("message").asText());
		// the next comment, under the hint 写评论, is a plain one
		assertTrue(host.runUntil(() -> "\u5199\u8bc4\u8bba".equals(((EditText) host.top().findViewById(R.id.text)).getHint().toString()), 10));
		((EditText) host.top().findViewById(R.id.text)).setText("See you there");
		host.tap("\u53d1\u9001");
		assertTrue(host.runUntil(() -> comments().contains("See you there"), 10));
		// A comment without a quote has no such path, and Jackson's path(...).asText() on a
		// missing node gives "", which is what the assertion expects.
		assertEquals("", phone.call("getArticleComments", null, "articleId", articleId).path("items").path(0).path("quote").path("message").asText());
	}

	/** The emoticon panel shows the emoticons; a tap puts one in the field, ⌫ deletes it. */
	@Test
	public void putsInAndDeletesEmoticons() throws Exception {
		Host host = new Host(false);
		CommentActivityFactory.startForResult(caller(), articleId, articleId, 1, 3);
		host.runUntil(CommentActivity.class, 10);
		EditText input = host.top().findViewById(R.id.text);
		input.setText("Yes");
		// The cursor goes to the end of "Yes" (3 chars), so the emoticons are put in after it.
		input.setSelection(3);
		Host.touch(host.top().getWindow().getDecorView(), host.top().findViewById(R.id.btn_open_emoticon));
		// Trace: "Yes", then the first emoticon, then the second, then the third key removes the
		// second one, which leaves "Yes" and the first emoticon as checked below.
		for (String key : new String[] { "\ud83d\ude00", "\ud83d\ude01", "\u232b" }) {
			host.tap(key);
			// Each key is followed by run(1) so the field has changed before the next tap.
			host.run(1);
		}
		assertEquals("Yes\ud83d\ude00", input.getText().toString());
		host.tap("\u53d1\u9001");
		assertTrue(host.runUntil(() -> comments().contains("Yes\ud83d\ude00"), 10));
	}

	/**
	 * A comment recorded on the voice panel, after typing, is posted as a voice comment, and its row
	 * plays the recording it fetches from the server.
	 */
	@Test
	public void postsARecordedCommentAndPlaysItFromTheServer() throws Exception {
		Host host = new Host(false);
		CommentActivityFactory.startForResult(caller(), articleId, articleId, 1, 3);
		host.runUntil(CommentActivity.class, 10);
		// first some typing in the field, then the voice panel
		View window = host.top().getWindow().getDecorView();
		EditText input = host.top().findViewById(R.id.text);
		Host.touch(window, input);
		input.setText("Hold on");
		// The width is taken while typing so it can be compared after the voice comment is sent.
		int wide = input.getWidth();
		Host.touch(window, host.top().findViewById(R.id.btn_switch_to_voice));
		View record = host.runUntilShown(R.id.btn_record, 5);
		assertTrue(record.isShown());
		// the microphone: what the recorder records into its file, 3 s of AMR (header, then 20 ms frames)
		Object listener = shadowOf(record).getOnTouchListener();
		// The record button's touch listener holds its recorder in the field audioRecorder;
		// reflection gives its current file name, so the test can write there what a microphone
		// would.
		java.lang.reflect.Field field = listener.getClass().getDeclaredField("audioRecorder");
		field.setAccessible(true);
		File recording = new File(((AudioRecorder) field.get(listener)).getCurFileName());
		// A 6-byte header and 150 frames of 32 bytes gives 4806 bytes; 150 × 20 ms makes the 3 s
		// named above.
		byte[] amr = new byte[6 + 150 * 32];
		System.arraycopy("#!AMR\n".getBytes("US-ASCII"), 0, amr, 0, 6);
		for (int i = 6; i < amr.length; i += 32) {
			amr[i] = 0x3c;
		}
		// a finger holds 按住说话 for 3 s where it shows, then lifts
		int[] at = new int[2];
		record.getLocationInWindow(at);
		// The centre of the button in window coordinates, so the events dispatched to the decor
		// view land on it.
		float x = at[0] + record.getWidth() / 2f, y = at[1] + record.getHeight() / 2f;
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The file is written after the finger goes down and before the 3 s pass, so that it is
		// already there when the finger lifts.
		Files.write(recording.toPath(), amr);
		// Idling the main looper for 3 s moves its clock so the hold lasts 3 s; the ACTION_UP
		// event time of 3000 ms matches it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, x, y, 0));

		// A voice comment shows in the server's JSON as "type":1.
		assertTrue(host.runUntil(() -> comments().contains("\"type\":1"), 10));
		// the field keeps its width
		assertEquals(wide, input.getWidth());
		// the newest first
		com.fasterxml.jackson.databind.JsonNode posted = phone.call("getArticleComments", null, "articleId", articleId).path("items").path(0);
		// The server reports 3 seconds, the length of the hold.
		assertEquals(3, posted.path("seconds").asInt());
		String id = posted.path("id").asText();
		View voice = host.runUntilShown(R.id.lay_voice_play, 10);
		assertTrue(host.texts(), voice.isShown());
		// the player: the file fetched from the server's address plays
		File fetched = new File(ZhiyueApplication.getApplication().getSystemManager().getAppAudioDir(),
				Integer.toHexString(ZhiyueUrl.genAudioUrl(id).hashCode()));
		// The shadow player learns a 3000 ms duration with no preparation delay for that path
		// before the tap makes it play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fetched.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		Host.touch(host.top().getWindow().getDecorView(), voice);
		assertTrue(host.runUntil(() -> voice.findViewById(R.id.btn_pause).isShown(), 10));
		// The fetched bytes equal the recorded ones, so the file went up and came back unchanged.
		assertTrue(Arrays.equals(amr, Files.readAllBytes(fetched.toPath())));
	}

	String comments() {
		// A checked exception is wrapped so that comments() can be used inside the lambdas given
		// to runUntil.
		try {
			return phone.call("getArticleComments", null, "articleId", articleId).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
