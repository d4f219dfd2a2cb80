/*
 * Opens one writable SQLite database on the first getInstance call and hands the same handle to
 * every caller, such as the DAOs here.
 */
package com.kp56.c.db;

import android.database.sqlite.SQLiteDatabase;

import com.jframe.lifecycle.MyApp;

public class DbHelper
{
	private SQLiteDatabase db;
	
	private DbHelper(){
		db = new MyDbOpenHelper(MyApp.getContext()).getWritableDatabase();
	}
	
	public static DbHelper getInstance(){
		return InstanceHolder.instance;
	}
	
	public SQLiteDatabase getDb()
	{
		return db;
	}
	public void closeDb(){
	}
	
	/**
	 * Holder idiom: the JVM creates the instance on first access to this class, and does so only
	 * once, even across threads.
	 */
	private static class InstanceHolder{
		private static DbHelper instance = new DbHelper();
	}
	
}
