/*
 * Opens the app's SQLite database "zhiYue.db" at schema version 9 through SQLiteOpenHelper.
 * onCreate builds all eight tables from each model class's toTableString definition. onUpgrade
 * switches on the old version only. Each case creates the tables its version still needs and drops
 * and rebuilds post_info, then stops at break.
 */
package com.dormevio.zhiyue.android.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.sqlite.model.DBPostInfo;
import com.dormevio.zhiyue.android.sqlite.model.DBPushInfo;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchHistory;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchSecondHistory;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchServiceHistory;
import com.dormevio.zhiyue.android.sqlite.model.DBSubjectSearchHistory;
import com.dormevio.zhiyue.android.sqlite.model.DBUserInfo;

public class ZhiyueHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "zhiYue.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the installed version as oldVersion.
	 */
	private static final int DATABASE_VERSION = 9;

	public ZhiyueHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A null database is ignored rather than failing the open.
		if (db == null) {
			return;
		}

		db.execSQL(DBUserInfo.toTableString("user_info"));

		db.execSQL(DBSearchHistory.toTableString("search_history"));

		db.execSQL(DBCommentContent.toTableString("comment_content"));
		
		//搜索页 分类古春信息搜索历史
		db.execSQL(DBSearchSecondHistory.toTableString("search_second_history"));
		
		//服务搜索历史Service History
		db.execSQL(DBSearchServiceHistory.toTableString("search_service_history"));
		
		db.execSQL(DBPostInfo.toTableString("post_info"));

		//主题页二手搜索历史
		db.execSQL(DBSubjectSearchHistory.toTableString("subject_search_history"));
		
		//通知
		db.execSQL(DBPushInfo.toTableString("push_info"));
	}

	/**
	 * Runs once per upgrade, from the stored version straight to DATABASE_VERSION. Cases end in
	 * break rather than falling through, so each case must by itself bring its version to the
	 * current schema. Adding a table means adding it to onCreate and to every case. newVersion is
	 * not consulted. An oldVersion of 9 or any unlisted value reaches default and changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db == null) {
			return;
		}
		
		switch (oldVersion) {
		// From version 1 every table except user_info is created.
		case 1:
			db.execSQL(DBSearchHistory.toTableString("search_history"));
			
			db.execSQL(DBCommentContent
					.toTableString("comment_content"));

			//搜索页 分类古春信息搜索历史
			db.execSQL(DBSearchSecondHistory.toTableString("search_second_history"));
			
			//服务搜索历史Service History
			db.execSQL(DBSearchServiceHistory.toTableString("search_service_history"));
		
			db.execSQL(DBPostInfo.toTableString("post_info"));
			
			//主题页二手搜索历史
			db.execSQL(DBSubjectSearchHistory.toTableString("subject_search_history"));
			
			//通知DBPushInfo
			db.execSQL(DBPushInfo.toTableString("push_info"));
			break;
		case 2:
			//评论草稿箱
			db.execSQL(DBCommentContent.toTableString("comment_content"));
			
			//搜索页 分类古春信息搜索历史
			db.execSQL(DBSearchSecondHistory.toTableString("search_second_history"));
			
			//服务搜索历史Service History
			db.execSQL(DBSearchServiceHistory.toTableString("search_service_history"));
		
			db.execSQL(DBPostInfo.toTableString("post_info"));
			
			//主题页二手搜索历史
			db.execSQL(DBSubjectSearchHistory.toTableString("subject_search_history"));
			
			//通知
			db.execSQL(DBPushInfo.toTableString("push_info"));
			break;
		// For example, an upgrade from 3 to 9 runs only this case, creating five tables.
		case 3:
			//搜索页 分类古春信息搜索历史
			db.execSQL(DBSearchSecondHistory.toTableString("search_second_history"));
			
			//服务搜索历史Service History
			db.execSQL(DBSearchServiceHistory.toTableString("search_service_history"));
		
			db.execSQL(DBPostInfo.toTableString("post_info"));
			
			//主题页二手搜索历史
			db.execSQL(DBSubjectSearchHistory.toTableString("subject_search_history"));
			
			//通知
			db.execSQL(DBPushInfo.toTableString("push_info"));
			break;
		case 4:
			//服务搜索历史Service History
			db.execSQL(DBSearchServiceHistory.toTableString("search_service_history"));
		
			db.execSQL(DBPostInfo.toTableString("post_info"));
			
			//主题页二手搜索历史
			db.execSQL(DBSubjectSearchHistory.toTableString("subject_search_history"));
			
			//通知
			db.execSQL(DBPushInfo.toTableString("push_info"));
			break;
		case 5:
			db.execSQL(DBPostInfo.toTableString("post_info"));
			
			//主题页二手搜索历史
			db.execSQL(DBSubjectSearchHistory.toTableString("subject_search_history"));
			
			//通知
			db.execSQL(DBPushInfo.toTableString("push_info"));
			break;
		// From 6 onward post_info already exists, so it is dropped and recreated instead of only
		// created, which discards its stored rows.
		case 6:
			db.execSQL(DBSubjectSearchHistory.toTableString("subject_search_history"));
			
			//通知
			db.execSQL(DBPushInfo.toTableString("push_info"));
			
			//重新创建表
			db.execSQL(toDropTableString("post_info"));
			db.execSQL(DBPostInfo.toTableString("post_info"));
			break;
		case 7:
			//通知
			db.execSQL(DBPushInfo.toTableString("push_info"));
			
			//重新创建表
			db.execSQL(toDropTableString("post_info"));
			db.execSQL(DBPostInfo.toTableString("post_info"));
			break;
		// Version 8 only needs post_info rebuilt to its current definition.
		case 8:
			//重新创建表
			db.execSQL(toDropTableString("post_info"));
			db.execSQL(DBPostInfo.toTableString("post_info"));
			break;
		default:
			break;
		}
	}
	
	private String toDropTableString(String tablename){
		// IF EXISTS keeps the drop from failing when the table is absent.
		return "DROP TABLE IF EXISTS "+tablename;
	}
}
