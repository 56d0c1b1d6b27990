/*
 * Keeps per-user post drafts in the post_info table, where each row is picked out by clipId
 * together with the userId given to the constructor. getPostinfo reads a draft and putPostInfo
 * inserts a whole one. The update methods each rewrite one group of columns, deletePostInfo
 * removes the draft, and the two has overloads test whether it exists. Every update also writes
 * the current time in milliseconds, as a string, into timeStamp, so the stored timestamp marks the
 * last edit of any field. When DBManager supplies no database, each call does nothing or returns
 * null or false.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevio.zhiyue.android.sqlite.model.DBPostInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class DBPostInfoManager extends DBManager {

	public final static String TABLE_NAME = "post_info";

	public static final int FLAG_HAS_CONTACT_NO = 0;
	public static final int FLAG_HAS_CONTACT_YES = 1;

	/**
	 * 用户ID
	 */
	private final String userId;

	/**
	 * userId is fixed for the manager's lifetime and bound as the second where argument in every
	 * query except has(DBPostInfo), so one manager only sees the rows of one user.
	 */
	public DBPostInfoManager(Context context, String userId) {
		super(context);

		this.userId = userId;
	}

	/**
	 * A blank clipId returns null without touching the database. When no row matches, the result
	 * is a fresh DBPostInfo with default field values rather than null, so use has(clipId) to test
	 * whether a row exists. With several matching rows, the single reused object ends up holding
	 * the last one.
	 */
	public DBPostInfo getPostinfo(String clipId) {
		if (StringUtils.isBlank(clipId)) {
			return null;
		}

		SQLiteDatabase db = getDb();
		if (db == null)
			return null;

		String selection = DBPostInfo._clipId + "=?" + " and " + DBPostInfo._userId + "=?";
		String[] selectionArgs = new String[] { clipId, userId };

		final Cursor cursor;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
		} else {
			cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, TABLE_NAME, null, selection, selectionArgs, null, null, null);
		}
		DBPostInfo dbi = new DBPostInfo();
		while (cursor.moveToNext()) {
			dbi.userId = cursor.getString(cursor.getColumnIndex(DBPostInfo._userId));
			dbi.clipId = cursor.getString(cursor.getColumnIndex(DBPostInfo._clipId));
			dbi.clipName = cursor.getString(cursor.getColumnIndex(DBPostInfo._clipName));
			dbi.title = cursor.getString(cursor.getColumnIndex(DBPostInfo._title));
			dbi.content = cursor.getString(cursor.getColumnIndex(DBPostInfo._content));
			dbi.imageIds = cursor.getString(cursor.getColumnIndex(DBPostInfo._imageIds));

			// hasContact and linkType are read as ints; every other column, including uploadStat
			// and timeStamp, is read as a string.
			dbi.hasContact = cursor.getInt(cursor.getColumnIndex(DBPostInfo._hasContact));
			dbi.contactName = cursor.getString(cursor.getColumnIndex(DBPostInfo._contactName));
			dbi.contactAddr = cursor.getString(cursor.getColumnIndex(DBPostInfo._contactAddr));
			dbi.contactTel = cursor.getString(cursor.getColumnIndex(DBPostInfo._contactTel));

			dbi.linkUrl = cursor.getString(cursor.getColumnIndex(DBPostInfo._linkUrl));
			dbi.linkTitle = cursor.getString(cursor.getColumnIndex(DBPostInfo._linkTitle));
			dbi.linkDesc = cursor.getString(cursor.getColumnIndex(DBPostInfo._linkDesc));
			dbi.linkImg = cursor.getString(cursor.getColumnIndex(DBPostInfo._linkImg));
			dbi.linkType = cursor.getInt(cursor.getColumnIndex(DBPostInfo._linkType));

			dbi.uploadStat = cursor.getString(cursor.getColumnIndex(DBPostInfo._uploadStat));
			dbi.timeStamp = cursor.getString(cursor.getColumnIndex(DBPostInfo._timeStamp));
		}

		cursor.close();
		return dbi;
	}

	/**
	 * Inserts without a transaction and without looking for an existing row for the same clip
	 * first. The column values come from DBPostInfo.toContentValues.
	 */
	public void putPostInfo(DBPostInfo dbPostInfo) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		ContentValues values = dbPostInfo.toContentValues();
		if (!(db instanceof SQLiteDatabase)) {
			db.insert(TABLE_NAME, null, values);
		} else {
			NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, TABLE_NAME, null, values);
		}
	}

	/**
	 * Changes only the title and timestamp of this user's row for clipId. If no row matches, the
	 * update affects nothing and no row is created, so the draft has to be inserted with
	 * putPostInfo for the change to be kept.
	 */
	public void updatePostInfoTitle(String title, String clipId) {
		ContentValues values = new ContentValues();
		values.put(DBPostInfo._title, title);
		values.put(DBPostInfo._timeStamp, String.valueOf(System.currentTimeMillis()));

		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		String whereClause = DBPostInfo._clipId + "=?" + " and " + DBPostInfo._userId + "=?";
		String[] whereArgs = new String[] { clipId, userId };

		if (!(db instanceof SQLiteDatabase)) {
			db.update(TABLE_NAME, values, whereClause, whereArgs);
		} else {
			NBSSQLiteInstrumentation.update((SQLiteDatabase) db, TABLE_NAME, values, whereClause, whereArgs);
		}
	}

	/**
	 * Same pattern as updatePostInfoTitle, but for the content column.
	 */
	public void updatePostInfoText(String text, String clipId) {
		ContentValues values = new ContentValues();
		values.put(DBPostInfo._content, text);
		values.put(DBPostInfo._timeStamp, String.valueOf(System.currentTimeMillis()));

		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		String whereClause = DBPostInfo._clipId + "=?" + " and " + DBPostInfo._userId + "=?";
		String[] whereArgs = new String[] { clipId, userId };

		if (!(db instanceof SQLiteDatabase)) {
			db.update(TABLE_NAME, values, whereClause, whereArgs);
		} else {
			NBSSQLiteInstrumentation.update((SQLiteDatabase) db, TABLE_NAME, values, whereClause, whereArgs);
		}
	}

	/**
	 * Stores the image id list as one string in imageIds, written as given without being parsed.
	 */
	public void updatePostInfoImgs(String jsonOfImgIds, String clipId) {
		ContentValues values = new ContentValues();
		values.put(DBPostInfo._imageIds, jsonOfImgIds);
		values.put(DBPostInfo._timeStamp, String.valueOf(System.currentTimeMillis()));

		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		String whereClause = DBPostInfo._clipId + "=?" + " and " + DBPostInfo._userId + "=?";
		String[] whereArgs = new String[] { clipId, userId };

		if (!(db instanceof SQLiteDatabase)) {
			db.update(TABLE_NAME, values, whereClause, whereArgs);
		} else {
			NBSSQLiteInstrumentation.update((SQLiteDatabase) db, TABLE_NAME, values, whereClause, whereArgs);
		}
	}

	/**
	 * Writes all four contact columns at once, so passing null for the name, address or telephone
	 * stores NULL in that column. cellHasContact is stored as the int given.
	 */
	public void updatePostInfoContact(int cellHasContact, String cellContactName, String cellContactAddr, String cellContactTel, String clipId) {
		ContentValues values = new ContentValues();
		values.put(DBPostInfo._hasContact, cellHasContact);
		values.put(DBPostInfo._contactName, cellContactName);
		values.put(DBPostInfo._contactAddr, cellContactAddr);
		values.put(DBPostInfo._contactTel, cellContactTel);
		values.put(DBPostInfo._timeStamp, String.valueOf(System.currentTimeMillis()));

		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		String whereClause = DBPostInfo._clipId + "=?" + " and " + DBPostInfo._userId + "=?";
		String[] whereArgs = new String[] { clipId, userId };

		if (!(db instanceof SQLiteDatabase)) {
			db.update(TABLE_NAME, values, whereClause, whereArgs);
		} else {
			NBSSQLiteInstrumentation.update((SQLiteDatabase) db, TABLE_NAME, values, whereClause, whereArgs);
		}
	}

	/**
	 * Writes the five link columns together with the timestamp. As with the contact columns,
	 * passing null for a string field stores NULL in that column.
	 */
	public void updatePostInfoLink(String linkUrl, String linkTitle, String linkDesc, String linkImage, int linkType, String clipId) {
		ContentValues values = new ContentValues();
		values.put(DBPostInfo._linkUrl, linkUrl);
		values.put(DBPostInfo._linkTitle, linkTitle);
		values.put(DBPostInfo._linkDesc, linkDesc);
		values.put(DBPostInfo._linkImg, linkImage);
		values.put(DBPostInfo._linkType, linkType);
		values.put(DBPostInfo._timeStamp, String.valueOf(System.currentTimeMillis()));

		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		String whereClause = DBPostInfo._clipId + "=?" + " and " + DBPostInfo._userId + "=?";
		String[] whereArgs = new String[] { clipId, userId };

		if (!(db instanceof SQLiteDatabase)) {
			db.update(TABLE_NAME, values, whereClause, whereArgs);
		} else {
			NBSSQLiteInstrumentation.update((SQLiteDatabase) db, TABLE_NAME, values, whereClause, whereArgs);
		}
	}

	/**
	 * The int stat is stored as its decimal string, for example 3 becomes "3". This matches
	 * getPostinfo, which reads uploadStat with getString.
	 */
	public void updateUploadstat(int stat, String clipId) {
		ContentValues values = new ContentValues();
		values.put(DBPostInfo._uploadStat, "" + stat);
		values.put(DBPostInfo._timeStamp, String.valueOf(System.currentTimeMillis()));

		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		String whereClause = DBPostInfo._clipId + "=?" + " and " + DBPostInfo._userId + "=?";
		String[] whereArgs = new String[] { clipId, userId };

		if (!(db instanceof SQLiteDatabase)) {
			db.update(TABLE_NAME, values, whereClause, whereArgs);
		} else {
			NBSSQLiteInstrumentation.update((SQLiteDatabase) db, TABLE_NAME, values, whereClause, whereArgs);
		}
	}

	/**
	 * Touches only the timeStamp column and leaves every other field as it was.
	 */
	public void updateUploadTimestamp(String clipId) {
		ContentValues values = new ContentValues();
		values.put(DBPostInfo._timeStamp, String.valueOf(System.currentTimeMillis()));

		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		String whereClause = DBPostInfo._clipId + "=?" + " and " + DBPostInfo._userId + "=?";
		String[] whereArgs = new String[] { clipId, userId };

		if (!(db instanceof SQLiteDatabase)) {
			db.update(TABLE_NAME, values, whereClause, whereArgs);
		} else {
			NBSSQLiteInstrumentation.update((SQLiteDatabase) db, TABLE_NAME, values, whereClause, whereArgs);
		}
	}

	/**
	 * Resets uploadStat to the empty string rather than NULL, so getPostinfo returns "" for it
	 * afterwards.
	 */
	public void clearUploadstat(String clipId) {
		ContentValues values = new ContentValues();
		values.put(DBPostInfo._uploadStat, "");
		values.put(DBPostInfo._timeStamp, String.valueOf(System.currentTimeMillis()));

		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		String whereClause = DBPostInfo._clipId + "=?" + " and " + DBPostInfo._userId + "=?";
		String[] whereArgs = new String[] { clipId, userId };

		if (!(db instanceof SQLiteDatabase)) {
			db.update(TABLE_NAME, values, whereClause, whereArgs);
		} else {
			NBSSQLiteInstrumentation.update((SQLiteDatabase) db, TABLE_NAME, values, whereClause, whereArgs);
		}
	}

	/**
	 * Any exception from the delete is caught and printed, so the caller never sees a failed
	 * delete and the method still returns normally.
	 */
	public void deletePostInfo(String clipId) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return;

		try {
			String whereClause = DBPostInfo._clipId + "=?" + " and " + DBPostInfo._userId + "=?";
			String[] whereArgs = new String[] { clipId, userId };
			if (!(db instanceof SQLiteDatabase)) {
				db.delete(TABLE_NAME, whereClause, whereArgs);
			} else {
				NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, TABLE_NAME, whereClause, whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches on the clipId and userId carried by dbPostInfo, not on the manager's own userId, so
	 * it can find rows belonging to another user. Returns true when the first matching row has an
	 * _id of zero or more.
	 */
	public boolean has(DBPostInfo dbPostInfo) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return false;

		String[] columns = { "_id" };
		String selection = DBPostInfo._clipId + "=?" + " and " + DBPostInfo._userId + "=?";
		String[] selectionArgs = new String[] { dbPostInfo.clipId, dbPostInfo.userId };

		final Cursor cursor;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
		} else {
			cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, TABLE_NAME, columns, selection, selectionArgs, null, null, null);
		}
		// Only the first row is read, and a row whose _id is negative counts as absent.
		if (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			if (id >= 0) {
				cursor.close();
				return true;
			}
		}
		cursor.close();

		return false;
	}

	/**
	 * Same test as the other overload, but scoped to the manager's userId. Returns false when no
	 * database is open or no row matches.
	 */
	public boolean has(String clipId) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return false;

		String[] columns = { "_id" };
		String selection = DBPostInfo._clipId + "=?" + " and " + DBPostInfo._userId + "=?";
		String[] selectionArgs = new String[] { clipId, userId };

		final Cursor cursor;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
		} else {
			cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, TABLE_NAME, columns, selection, selectionArgs, null, null, null);
		}
		if (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			if (id >= 0) {
				cursor.close();
				return true;
			}
		}
		cursor.close();

		return false;
	}
}
