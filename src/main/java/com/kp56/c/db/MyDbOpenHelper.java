/*
 * Opens the database named cool at version 1 through the DbOpenHelper base class. When the file is
 * first created, it builds the address history, customization and notice tables.
 */
package com.kp56.c.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.kp56.c.db.tables.AddressHisTable;
import com.kp56.c.db.tables.CustomizationTable;
import com.kp56.db.DbOpenHelper;
import com.kp56.db.tables.NoticeTable;

public class MyDbOpenHelper extends DbOpenHelper {

	private static final String DB_NAME = "cool";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs; onCreate runs only
	 * for new ones.
	 */
	private static final int VERSION = 1;
	public MyDbOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		AddressHisTable.createTable(db);
		CustomizationTable.createTable(db);
		NoticeTable.createTable(db);
	}
	
	@Override
	protected void upd_1_2() {
	}

}
