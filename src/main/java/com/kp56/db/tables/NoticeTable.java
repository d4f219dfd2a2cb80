/*
 * Names the notice table and its columns, and creates the table; NoticeDao uses these names for
 * every query.
 */
package com.kp56.db.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * 公告表, read and written by NoticeDao.
 */
public class NoticeTable {

	public static final String TABLENAME = "notice";

	public static class Column {
		public static final String ID        = "id";        // 序号
		public static final String NOTICE_ID = "noticeId";  // 服务器公告id
		public static final String TITLE     = "title";     // 标题
		public static final String CONTENT   = "content";   // 内容
		public static final String PIC       = "pic";       // 图片地址
		public static final String URL       = "url";       // 详情页地址
		public static final String TIME      = "time";      // 发布时间(毫秒)
		public static final String READ      = "readFlag";  // 1 已读
	}

	public static void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run on every open. The unique noticeId makes a second insert of
		// the same id fail, which is why saveNotice updates first. A new row is unread by default.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLENAME + " (" +
				Column.ID + " INTEGER PRIMARY KEY," +
				Column.NOTICE_ID + " TEXT UNIQUE," +
				Column.TITLE + " TEXT," +
				Column.CONTENT + " TEXT," +
				Column.PIC + " TEXT," +
				Column.URL + " TEXT," +
				Column.TIME + " INTEGER," +
				Column.READ + " INTEGER DEFAULT 0);";
		db.execSQL(sql);
	}
}
