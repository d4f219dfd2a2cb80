/*
 * Holds the schema of the address history table: its column names and the statement that creates
 * it.
 */
package com.kp56.c.db.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * 历史地址表, read and written by AddressHisDao.
 */
public class AddressHisTable {

	public static final String TABLENAME = "addr_his";

	public static class Column {
		public static final String ID        = "id";       // 序号
		public static final String TYPE      = "type";     // 0 发货地址, 1 收货地址
		public static final String CITY      = "city";     // 城市
		public static final String ADDR_NAME = "addrName"; // 地点名称
		public static final String ADDR      = "addr";     // 地址
		public static final String LNG       = "lng";      // 经度
		public static final String LAT       = "lat";      // 纬度
		public static final String TIME      = "time";     // 最近使用时间
		public static final String NAME      = "name";     // 收货人姓名
		public static final String PHONE     = "phone";    // 收货人手机号码
	}

	public static void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS makes this a no-op on an existing table, so a column added here never
		// reaches an installed database through this call.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLENAME + " (" +
				Column.ID + " INTEGER PRIMARY KEY," +
				Column.TYPE + " INTEGER," +
				Column.CITY + " TEXT," +
				Column.ADDR_NAME + " TEXT," +
				Column.ADDR + " TEXT," +
				Column.LNG + " DOUBLE," +
				Column.LAT + " DOUBLE," +
				Column.TIME + " INTEGER," +
				Column.NAME + " TEXT," +
				Column.PHONE + " TEXT);";
		db.execSQL(sql);
	}
}
