/*
 * Holds one post record as public fields and maps it to SQLite. toTableString builds the CREATE
 * TABLE statement for a table name the caller chooses. toContentValues builds a row keyed by the
 * same static column-name strings. Schema and row stay aligned only while every column appears in
 * both methods.
 */
package com.dormevio.zhiyue.android.sqlite.model;

import android.content.ContentValues;

public class DBPostInfo {

    public String userId;
    public String clipId;
    public String clipName;

    public String title;
    public String content;
    public String imageIds;

    /**
     * Stored as an INTEGER column; the code places no limit on which values it takes.
     */
    public int hasContact;

    public String contactName;
    public String contactAddr;
    public String contactTel;

    public String linkUrl;
    public String linkTitle;
    public String linkDesc;
    public String linkImg;
    public int linkType;

    public String uploadStat;
    public String timeStamp;

    /**
     * These column names are public and not final, so reassigning one changes both the generated
     * schema and the row keys for every later call.
     */
    public static String _userId = "userId";
    public static String _clipId = "clipId";
    public static String _clipName = "clipName";
    public static String _title = "title";

    public static String _content = "content";
    public static String _imageIds = "imageIds";

    public static String _hasContact = "hasContact";
    public static String _contactName = "contactName";
    public static String _contactAddr = "contactAddr";
    public static String _contactTel = "contactTel";

    public static String _linkUrl = "linkUrl";
    public static String _linkTitle = "linkTitle";
    public static String _linkDesc = "linkDesc";
    public static String _linkImg = "linkImg";
    public static String _linkType = "linkType";
    public static String _uploadStat = "uploadStat";
    public static String _timeStamp = "timeStamp";

    /**
     * tableName is appended as-is, so it must already be a valid SQL identifier. For example,
     * "posts" gives "CREATE TABLE IF NOT EXISTS posts(_id INTEGER PRIMARY KEY AUTOINCREMENT,
     * userId VARCHAR, … timeStamp VARCHAR)".
     */
    public static String toTableString(String tableName) {
        StringBuffer sb = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
        sb.append(tableName).append("(").append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append(_userId).append(" VARCHAR,");
        sb.append(_clipId).append(" VARCHAR,");
        sb.append(_clipName).append(" VARCHAR,");
        sb.append(_title).append(" VARCHAR,");
        sb.append(_content).append(" VARCHAR,");
        sb.append(_imageIds).append(" VARCHAR,");

        sb.append(_hasContact).append(" INTEGER,");
        sb.append(_contactName).append(" VARCHAR,");
        sb.append(_contactAddr).append(" VARCHAR,");
        sb.append(_contactTel).append(" VARCHAR,");

        sb.append(_linkUrl).append(" VARCHAR,");
        sb.append(_linkTitle).append(" VARCHAR,");
        sb.append(_linkDesc).append(" VARCHAR,");
        sb.append(_linkImg).append(" VARCHAR,");
        sb.append(_linkType).append(" INTEGER,");
        sb.append(_uploadStat).append(" VARCHAR,");
        // The last column has no trailing comma because the closing parenthesis follows it
        // directly.
        sb.append(_timeStamp).append(" VARCHAR").append(")");

        return sb.toString();
    }

    /**
     * Every field is put, including nulls, which become SQL NULL; the int fields default to 0 when
     * never set. _id is left out so that SQLite assigns it on insert.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(_userId, userId);
        cv.put(_clipId, clipId);
        cv.put(_clipName, clipName);
        cv.put(_title, title);
        cv.put(_content, content);
        cv.put(_imageIds, imageIds);


        cv.put(_hasContact, hasContact);
        cv.put(_contactName, contactName);
        cv.put(_contactAddr, contactAddr);
        cv.put(_contactTel, contactTel);

        cv.put(_linkUrl, linkUrl);
        cv.put(_linkTitle, linkTitle);
        cv.put(_linkDesc, linkDesc);
        cv.put(_linkImg, linkImg);
        cv.put(_linkType, linkType);

        cv.put(_uploadStat, uploadStat);
        cv.put(_timeStamp, timeStamp);

        return cv;
    }

}
