/*
 * Maps one comment draft row between its Java fields and a SQLite table. toTableString builds the
 * CREATE statement from the same column-name constants that toContentValues uses as keys, so
 * renaming a constant changes both the schema and the insert. The _id column is generated by
 * SQLite and is not held in the object.
 */
package com.dormevio.zhiyue.android.sqlite.model;

import android.content.ContentValues;

/**
 * One unsent comment draft in comment_content, keyed by user, article and comment id ("0" for a
 * comment on the article itself). timeStamp is the save time in ms as decimal text.
 */
public class DBCommentContent {

	public String userId;
	public String type;
	public String articleId;
	public String commentId;
	public String commentText;
	public String timeStamp;

	/**
	 * Each constant is both a column name in toTableString and a key in toContentValues.
	 */
	public static String _userId = "userId";
	public static String _type = "type";
	public static String _articleId = "articleId";
	public static String _commentId = "commentId";
	public static String _commentText = "commentText";
	public static String _timeStamp = "timeStamp";

	public DBCommentContent() {
	}

	public DBCommentContent(String userId, String type, String articleId, String commentId, String commentText, String timeStamp) {
		this.userId = userId;
		this.type = type;
		this.articleId = articleId;
		this.commentId = commentId;
		this.commentText = commentText;
		this.timeStamp = timeStamp;
	}

	public String getUserId() {
		return userId;
	}

	public String getType() {
		return type;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getCommentText() {
		return commentText;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public static String toTableString(String tableName) {
		// Every column is VARCHAR, so ids and the time stamp are stored and compared as text; IF
		// NOT EXISTS makes running it against an existing table a no-op.
		return "CREATE TABLE IF NOT EXISTS " + tableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ _userId + " VARCHAR," + _type + " VARCHAR," + _articleId + " VARCHAR,"
				+ _commentId + " VARCHAR," + _commentText + " VARCHAR," + _timeStamp + " VARCHAR)";
	}

	public ContentValues toContentValues() {
		// _id is left out, so SQLite assigns the next autoincrement value on insert.
		ContentValues cv = new ContentValues();
		cv.put(_userId, userId);
		cv.put(_type, type);
		cv.put(_articleId, articleId);
		cv.put(_commentId, commentId);
		cv.put(_commentText, commentText);
		cv.put(_timeStamp, timeStamp);
		return cv;
	}
}
