/*
 * Stores the customization list in the cstmization table as a full replacement.
 * insertCustomizations deletes all rows and inserts the new list in one transaction, and
 * queryCustomizations reads every row back. Both methods log SQLiteException rather than throw it.
 * readEntity and createValues map the same columns in opposite directions, so a column added to
 * one must be added to the other.
 */
package com.kp56.c.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jframe.utils.common.CollectionsUtils;
import com.jframe.utils.common.IOUtils;
import com.jframe.utils.logger.LogX;
import com.kp56.c.db.DbHelper;
import com.kp56.c.model.account.Customization;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制信息表操作类
 */
public class CustomizationDao {
	
	private final String TAG = CustomizationDao.class.getSimpleName();
	private String table = "cstmization";
	private SQLiteDatabase db;
	
	public CustomizationDao(){
		db = DbHelper.getInstance().getDb();
	}
	
	/**
	 * Replaces the stored list. When CollectionsUtils.isEmpty reports the input empty, it returns
	 * before touching the table, so existing rows stay and this call cannot clear them.
	 */
	public void insertCustomizations(List<Customization> customizations){
		if(CollectionsUtils.isEmpty(customizations))
			return;
		// The delete and the inserts share one transaction: if any step throws SQLiteException,
		// setTransactionSuccessful is skipped and endTransaction rolls back, restoring the old
		// rows.
		db.beginTransaction();
		try{
			db.delete(table, null, null);
			for(Customization customization : customizations){
				// SQLiteDatabase.insert returns -1 on failure instead of throwing, so such a row
				// is just absent from the committed result.
				db.insert(table, null, createValues(customization));
			}
			db.setTransactionSuccessful();
		}catch(SQLiteException e){
			LogX.e(TAG, e.toString());
		}finally{
			// Runs on every path; it commits only if setTransactionSuccessful was reached.
			db.endTransaction();
		}
	}
	
	/**
	 * Returns every row, or null when the table is empty or the query fails.
	 */
	public List<Customization> queryCustomizations(){
		List<Customization> list = null;
		Cursor cursor = null;
		try{
			// No selection and no order, so all rows come back in whatever order SQLite returns
			// them.
			cursor = db.query(table, null, null, null, null, null, null);
			// moveToFirst must succeed before readFromCursor, which reads the current row before
			// calling moveToNext.
			if(cursor != null && cursor.moveToFirst()){
				list = readFromCursor(cursor);
			}
		}catch(SQLiteException e){
			LogX.e(TAG, e.toString());
		}finally{
			// Closes the cursor on every path, including after an exception.
			IOUtils.closeIO(cursor);
		}
		return list;
	}

	private List<Customization> readFromCursor(Cursor cursor)
	{
		// 5 is only the initial capacity; more rows grow the list.
		List<Customization> list = new ArrayList<Customization>(5);
		do
		{
			Customization customization = readEntity(cursor);
			list.add(customization);
		}while(cursor.moveToNext());
		return list;
	}
	
	private Customization readEntity(Cursor cursor)
	{
		Customization customization = null;
		if(cursor != null)
		{
			customization = new Customization();
			// The goodsName column maps to the field orderNotes, here and in createValues; the two
			// must stay paired.
			customization.orderNotes = (cursor.isNull(cursor.getColumnIndex("goodsName")) ? null : cursor.getString(cursor.getColumnIndex("goodsName")));
			customization.price = (cursor.isNull(cursor.getColumnIndex("price")) ? null : cursor.getString(cursor.getColumnIndex("price")));
			// recvName and recvPhone map to receiverName and receiverPhone.
			customization.receiverName = (cursor.isNull(cursor.getColumnIndex("recvName")) ? null : cursor.getString(cursor.getColumnIndex("recvName")));
			customization.receiverPhone = (cursor.isNull(cursor.getColumnIndex("recvPhone")) ? null : cursor.getString(cursor.getColumnIndex("recvPhone")));
			customization.startAddrName = (cursor.isNull(cursor.getColumnIndex("startAddrName")) ? null : cursor.getString(cursor.getColumnIndex("startAddrName")));
			customization.startAddr = (cursor.isNull(cursor.getColumnIndex("startAddr")) ? null : cursor.getString(cursor.getColumnIndex("startAddr")));
			// The ternary's type is the boxed Double, so a SQL NULL yields null rather than 0.0.
			customization.startLng = (cursor.isNull(cursor.getColumnIndex("startLng")) ? null : cursor.getDouble(cursor.getColumnIndex("startLng")));
			customization.startLat = (cursor.isNull(cursor.getColumnIndex("startLat")) ? null : cursor.getDouble(cursor.getColumnIndex("startLat")));
			customization.endAddrName = (cursor.isNull(cursor.getColumnIndex("endAddrName")) ? null : cursor.getString(cursor.getColumnIndex("endAddrName")));
			customization.endAddr = (cursor.isNull(cursor.getColumnIndex("endAddr")) ? null : cursor.getString(cursor.getColumnIndex("endAddr")));
			customization.endLng = (cursor.isNull(cursor.getColumnIndex("endLng")) ? null : cursor.getDouble(cursor.getColumnIndex("endLng")));
			customization.endLat = (cursor.isNull(cursor.getColumnIndex("endLat")) ? null : cursor.getDouble(cursor.getColumnIndex("endLat")));
			// price and distance, like the earlier text fields, are stored and read back as
			// strings, not numbers.
			customization.distance = (cursor.isNull(cursor.getColumnIndex("distance")) ? null : cursor.getString(cursor.getColumnIndex("distance")));
			// The int columns carTypeId, goLoad, backFlag and backLoad follow the same
			// null-or-value pattern, boxed as Integer.
			customization.carTypeId = (cursor.isNull(cursor.getColumnIndex("carTypeId")) ? null : cursor.getInt(cursor.getColumnIndex("carTypeId")));
			customization.goLoad = (cursor.isNull(cursor.getColumnIndex("goLoad")) ? null : cursor.getInt(cursor.getColumnIndex("goLoad")));
			customization.goWeight = (cursor.isNull(cursor.getColumnIndex("goWeight")) ? null : cursor.getDouble(cursor.getColumnIndex("goWeight")));
			customization.backFlag = (cursor.isNull(cursor.getColumnIndex("backFlag")) ? null : cursor.getInt(cursor.getColumnIndex("backFlag")));
			customization.backLoad = (cursor.isNull(cursor.getColumnIndex("backLoad")) ? null : cursor.getInt(cursor.getColumnIndex("backLoad")));
			customization.backWeight = (cursor.isNull(cursor.getColumnIndex("backWeight"))?null:cursor.getDouble(cursor.getColumnIndex("backWeight")));
			// The usual exit; the final return is reached only for a null cursor and then gives
			// null.
			return customization;
		}
		return customization;
	}
	
	/**
	 * Builds one row for insert, with one put for each column that readEntity reads back under the
	 * same name.
	 */
	private ContentValues createValues(Customization customization){
		ContentValues v = new ContentValues();
		v.put("goodsName", customization.orderNotes);
		v.put("price", customization.price);
		v.put("recvName", customization.receiverName);
		v.put("recvPhone", customization.receiverPhone);
		v.put("startAddrName", customization.startAddrName);
		v.put("startAddr", customization.startAddr);
		v.put("startLng", customization.startLng);
		v.put("startLat", customization.startLat);
		v.put("endAddrName", customization.endAddrName);
		v.put("endAddr", customization.endAddr);
		v.put("endLng", customization.endLng);
		v.put("endLat", customization.endLat);
		v.put("distance", customization.distance);
		v.put("carTypeId", customization.carTypeId);
		v.put("goLoad", customization.goLoad);
		v.put("goWeight", customization.goWeight);
		v.put("backFlag", customization.backFlag);
		v.put("backLoad", customization.backLoad);
		v.put("backWeight", customization.backWeight);
		return v;
	}
}
