/*
 * Exercises two managers over the app's local database: one keeps post drafts keyed by the user id
 * given to the manager and by column id, the other keeps search words. The first test writes,
 * updates, reads and deletes a draft, and checks that a manager for another user does not see it.
 * The second checks that a word put twice keeps a single row, that the list is newest first, and
 * that delete and clear remove rows.
 */
package com.dormevio.zhiyue.android.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dormevio.zhiyue.android.sqlite.manager.DBPostInfoManager;
import com.dormevio.zhiyue.android.sqlite.manager.DBSearchHistoryManager;
import com.dormevio.zhiyue.android.sqlite.model.DBPostInfo;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

/** The local store zhiYue.db keeps a user's post draft per column and the search words. */
@RunWith(RobolectricTestRunner.class)
public class ZhiyueHelperTest {

	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aPostDraftIsKeptPerUserAndColumnUntilDeleted() {
		// The manager is bound to user "101"; every later read, update and delete names only the
		// column.
		DBPostInfoManager ann = new DBPostInfoManager(context, "101");
		DBPostInfo draft = new DBPostInfo();
		draft.userId = "101";
		draft.clipId = "2001";
		draft.title = "Lost cat";
		ann.putPostInfo(draft);
		// Only the text of the saved row for column "2001" changes; its title stays "Lost cat".
		ann.updatePostInfoText("Grey, answers to Tom", "2001");

		DBPostInfo read = ann.getPostinfo("2001");
		assertEquals("Lost cat", read.title);
		assertEquals("Grey, answers to Tom", read.content);
		// Same column, other user: the row is not found, so rows are separated by user.
		assertFalse(new DBPostInfoManager(context, "102").has("2001"));

		ann.deletePostInfo("2001");
		assertFalse(ann.has("2001"));
		// After the delete getPostinfo still returns an object, with a null title.
		assertNull(ann.getPostinfo("2001").title);
	}

	@Test
	public void searchWordsAreKeptOnceEachNewestFirst() {
		DBSearchHistoryManager history = new DBSearchHistoryManager(context);
		history.put(new DBSearchHistory("fish", "1000"));
		history.put(new DBSearchHistory("bakery", "2000"));
		// The second put of "fish", with the later time "3000", moves it ahead of "bakery" rather
		// than adding a second row, giving [fish, bakery].
		history.put(new DBSearchHistory("fish", "3000"));
		assertEquals("[fish, bakery]", words(history.getAll()));

		// The one-argument constructor carries no time, so the delete is matched by the word
		// alone.
		history.delete(new DBSearchHistory("fish"));
		assertEquals("[bakery]", words(history.getAll()));
		history.clear();
		assertTrue(history.getAll().isEmpty());
	}

	static String words(List<DBSearchHistory> list) {
		// List.toString gives the "[fish, bakery]" form the assertions compare against.
		return list.stream().map(DBSearchHistory::getWord).collect(Collectors.toList()).toString();
	}
}
