/*
 * Points the inherited NoticeDao logic at this app's database by returning DbHelper's shared
 * handle from getDB.
 */
package com.kp56.c.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.kp56.c.db.DbHelper;
import com.kp56.db.dao.NoticeDao;

public class NoticeDaoC extends NoticeDao {

	@Override
	protected SQLiteDatabase getDB() {
		return DbHelper.getInstance().getDb();
	}
}
