/*
 * Runs a topic column, clip 2001 titled Local and sorted new, with the inherited article posted by
 * Ann and read by Bob. One test checks the order of posts under the newest and the hottest sort.
 * Another replies through a post row's comment composer and checks both the screen and the comment
 * the server stores. A third fakes a freshly taken camera photo with its media store entry, so the
 * column's prompt appears and opens the post form under the column's most-posted topic.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;

import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A topic column shows its posts newest first, and the hottest first on that tag; a comment in a row takes a reply. Its prompt of
 * the photos just taken opens the post form under the column's top topic.
 */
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
		// Quiet one is posted here, after Market day, so the newest-first sort lists it above
		// Market day.
		assertTrue(host.texts().indexOf("Quiet one") < host.texts().indexOf("Market day"));

		host.tap("\u6700\u706b");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().indexOf("Market day") < host.texts().indexOf("Quiet one"), 10));
	}

	/** A post's row shows its recent comments; a finger on one opens the composer, which replies to it, emoticons too, and the row shows the reply. */
	@Test
	public void repliesToACommentShownInAPostsRow() throws Exception {
		Host host = new Host(false);
		TopicMainActivity.start(caller(), "2001", "Local", "new");
		host.runUntil(TopicMainActivity.class, 10);
		host.tap("Ann\uff1aBring a bag");
		EditText input = host.top().findViewById(R.id.text);
		// The composer counts as open once the input is shown with the reply hint naming the
		// comment's author.
		assertTrue(host.runUntil(() -> input.isShown() && "\u56de\u590d Ann\uff1a".equals(String.valueOf(input.getHint())), 5));
		input.setText("Which bag?");
		// Puts the cursor after the ten characters of "Which bag?", so the emoticon lands at the
		// end of the text.
		input.setSelection(10);
		Host.touch(host.top().getWindow().getDecorView(), host.top().findViewById(R.id.btn_open_emoticon));
		host.tap("\ud83d\ude00");
		host.run(1);
		host.tap("\u53d1\u9001");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Bob\uff1a@Ann\uff1aWhich bag?\ud83d\ude00"), 10));
		// The server's newest comment still carries the replied-to message, Bring a bag, in its
		// JSON.
		assertTrue(newest(), newest().contains("\"message\":\"Bring a bag\""));
	}

	/** The article's newest comment as the server keeps it. */
	String newest() {
		try {
			// Wraps the checked exception as unchecked, so newest() needs no throws clause where
			// assertions and lambdas call it.
			return phone.call("getArticleComments", null, "articleId", articleId).path("items").path(0).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void thePromptOfRecentPhotosPostsUnderTheTopTopic() throws Exception {
		phone.call("postArticle", annToken, "clipId", "2001", "title", "Catch", "text", "#Fish# Cod today");
		phone.call("postArticle", annToken, "clipId", "2001", "title", "Catch again", "text", "#Fish# Eel today");
		phone.call("postArticle", annToken, "clipId", "2001", "title", "Bakery", "text", "#Bread# Rye");
		// a photo just taken, in the camera's folder and the phone's media store
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/pier.jpg");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(photo.getPath());
		// The EXIF time is set to now, so the photo counts as just taken.
		exif.setAttribute(ExifInterface.TAG_DATETIME, new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Date()));
		exif.saveAttributes();
		// The media store is faked with a one-row cursor holding the photo's id and file path.
		MatrixCursor photos = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
		photos.addRow(new Object[] { 1, photo.getPath() });
		// Every query on the media store authority returns this same cursor, whatever the uri,
		// columns, filter or order.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				return photos;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String where, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String where, String[] args) {
				return 0;
			}
		});
		Host host = new Host(false);
		TopicMainActivity.start(caller(), "2001", "Local", "new");
		Activity column = host.runUntil(TopicMainActivity.class, 10);
		// rl_tmh_show is the recent-photo prompt; runUntilShown waits until it is visible before
		// touching it.
		View prompt = host.runUntilShown(R.id.rl_tmh_show, 10);
		Host.touch(column.getWindow().getDecorView(), prompt);
		Activity form = host.runUntil(SubjectPostActivity.class, 10);
		assertTrue(String.valueOf(form), form instanceof SubjectPostActivity);
		android.widget.TextView text = form.findViewById(R.id.post_content);
		// Fish has two posts against Bread's one, so the form is prefilled with #Fish#.
		assertTrue(host.runUntil(() -> text.getText().toString().startsWith("#Fish#"), 10));
		// the back key leaves the form, as a person who changed their mind
		form.onBackPressed();
		// Back must return to the very same column instance, not a newly created one.
		assertTrue(host.runUntil(() -> host.top() == column, 10));
	}
}
