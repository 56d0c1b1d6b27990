/*
 * Stores and reads comment rows in the comment_content table, keyed by the triple userId,
 * articleId and commentId. getCommentContent looks up a row, and addCommentContent inserts one
 * inside a transaction. deleteCommentContent removes every row that matches the triple, and
 * updateCommentContent chains the delete and then the add to replace a row. Each method gets the
 * database from the DBManager base class and returns early, with null or nothing, when none is
 * available.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class DBCommentContentManager extends DBManager {

	public final static String TABLE_NAME = "comment_content";

	public static final String COMMENT_TYPE_ARTICLE = "article";

	public DBCommentContentManager(Context context) {
		super(context);
	}

	/**
	 * Returns null only when articleId is null or no database is open. When no row matches, it
	 * returns a new, empty DBCommentContent rather than null, so callers must check its fields.
	 */
	public DBCommentContent getCommentContent(final String userId, final String commentType, final String articleId, final String commentId) {
		if (articleId == null) {
			return null;
		}
		SQLiteDatabase db = getDb();
		if (db == null) {
			return null;
		}
		String selection = DBCommentContent._userId + "=?" + " and " + DBCommentContent._articleId + "=?" + " and " + DBCommentContent._commentId + "=?";
		String[] selectionArgs = new String[]{userId, articleId, commentId};
		final Cursor cursor;
		// db is known to be non-null here, so the instanceof test holds and the query goes through
		// the NBSSQLiteInstrumentation wrapper. Every method below follows the same pattern.
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
		} else {
			cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, TABLE_NAME, null, selection, selectionArgs, null, null, null);
		}
		List<DBCommentContent> dbCommentsList = new ArrayList<DBCommentContent>();
		// One object is reused for every row, so when several rows match, the returned object
		// holds the values of the last row read.
		DBCommentContent dbCommentContent = new DBCommentContent();

		while (cursor.moveToNext()) {
			dbCommentContent.userId = cursor.getString(cursor.getColumnIndex(DBCommentContent._userId));
			dbCommentContent.type = cursor.getString(cursor.getColumnIndex(DBCommentContent._type));
			dbCommentContent.articleId = cursor.getString(cursor.getColumnIndex(DBCommentContent._articleId));
			dbCommentContent.commentId = cursor.getString(cursor.getColumnIndex(DBCommentContent._commentId));
			dbCommentContent.commentText = cursor.getString(cursor.getColumnIndex(DBCommentContent._commentText));
			dbCommentContent.timeStamp = cursor.getString(cursor.getColumnIndex(DBCommentContent._timeStamp));
			dbCommentsList.add(dbCommentContent);
		}
		cursor.close();
		return dbCommentContent;
	}

	public void addCommentContent(final DBCommentContent dbCommentContent) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		// endTransaction in the finally block commits only if setTransactionSuccessful was
		// reached; if the insert throws, the transaction is rolled back.
		db.beginTransaction();
		try {
			ContentValues values = dbCommentContent.toContentValues();
			if (!(db instanceof SQLiteDatabase)) {
				db.insert(TABLE_NAME, null, values);
			} else {
				NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteCommentContent(final String userId, final String articleId, final String commentId) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		String selection = DBCommentContent._userId + "=?" + " and " + DBCommentContent._articleId + "=?" + " and " + DBCommentContent._commentId + "=?";
		String[] selectionArgs = new String[]{userId, articleId, commentId};

		if (!(db instanceof SQLiteDatabase)) {
			db.delete(TABLE_NAME, selection, selectionArgs);
		} else {
			NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, TABLE_NAME, selection, selectionArgs);
		}
	}

	/**
	 * Replaces by key: every row matching the object's userId, articleId and commentId is removed
	 * and then the object is inserted, so two matching rows become one.
	 */
	public void updateCommentContent(final DBCommentContent dbCommentContent) {
		deleteCommentContent(dbCommentContent.userId, dbCommentContent.articleId, dbCommentContent.commentId);
		addCommentContent(dbCommentContent);
	}

}
