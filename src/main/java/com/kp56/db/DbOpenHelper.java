package com.kp56.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the apps' database helpers. onUpgrade runs one step per version, in order, from the old
 * version up to the new one; each step reads the database being upgraded from {@link #db}.
 */
public abstract class DbOpenHelper extends SQLiteOpenHelper {

	/** The database under upgrade, set while the upd_x_y steps run. */
	protected SQLiteDatabase db;

	public DbOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		this.db = db;
		try {
			for (int v = oldVersion; v < newVersion; v++) {
				switch (v) {
				case 1:
					upd_1_2();
					break;
				}
			}
		} finally {
			this.db = null;
		}
	}

	/** 版本1升级到版本2 */
	protected void upd_1_2() {
	}
}
