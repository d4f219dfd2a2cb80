/*
 * Reads and writes address history rows in the addr_his table, using the shared handle from
 * DbHelper. Each method catches SQLiteException and only logs it, so callers get no failure
 * signal. The query returns null when nothing matches. Rows come back newest first by their time
 * column, which every insert sets to the current clock.
 */
package com.kp56.c.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jframe.utils.common.IOUtils;
import com.jframe.utils.logger.LogX;
import com.kp56.c.db.DbHelper;
import com.kp56.c.model.addr.AddressHis;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址表操作类
 */
public class AddressHisDao {
	
	private final String TAG = AddressHisDao.class.getSimpleName();
	private String table = "addr_his";
	private SQLiteDatabase db;
	
	public AddressHisDao(){
		db = DbHelper.getInstance().getDb();
	}
	
	public void insertAddrHis(AddressHis addrHis){
		try{
			db.insert(table, null, createValues(addrHis));
		}catch(SQLiteException e){
			LogX.e(TAG, e.toString());
		}
	}
	
	/**
	 * Returns rows of the given type, newest first, or null (not an empty list) when none match or
	 * the query fails.
	 */
	public List<AddressHis> queryAddrHis(int type){
		List<AddressHis> list = null;
		Cursor cursor = null;
		// type is an int, so the concatenated selection can only hold digits and a sign.
		String selection = "type=" + type;
		String orderBy = "time desc";
		try{
			cursor = db.query(table, null, selection, null, null, null, orderBy);
			// moveToFirst must succeed before readFromCursor, whose do-while reads the current row
			// before advancing.
			if(cursor != null && cursor.moveToFirst()){
				list = readFromCursor(cursor);
			}
		}catch(SQLiteException e){
			LogX.e(TAG, e.toString());
		}finally{
			// Closes the cursor on every path, including when the query threw.
			IOUtils.closeIO(cursor);
		}
		return list;
	}
	
	
	/**
	 * Sets one row's time; since queries sort by time desc, setting it to now moves that entry to
	 * the top of its type.
	 */
	public void updTime(int id, long time){
		String whereClause = "id = " + id;
		ContentValues cvs = new ContentValues();
		cvs.put("time", time);
		
		try
		{
			db.update(table, cvs, whereClause, null);
		}
		catch (SQLiteException e)
		{
			LogX.i(TAG, e.toString());
		}
	}
	
	
	public void deleteById(int id)
	{
		try
		{
			String whereClause = "id = " + id;
			db.delete(table, whereClause, null);
		}
		catch (SQLiteException e)
		{
			LogX.i(TAG, e.toString());
		}
	}
	
	/**
	 * A null where clause matches every row, so this empties the table.
	 */
	public void clearData()
	{
		try
		{		
			db.delete(table, null, null);
		}
		catch (SQLiteException e)
		{
			LogX.i(TAG, e.toString());
		}
	}
	
	
	/**
	 * Expects the cursor to be on a valid row already, and reads until moveToNext returns false.
	 */
	private List<AddressHis> readFromCursor(Cursor cursor)
	{
		// 5 is only the initial capacity; more rows grow the list.
		List<AddressHis> list = new ArrayList<AddressHis>(5);
		do
		{
			AddressHis hist = readEntity(cursor);
			list.add(hist);
		}while(cursor.moveToNext());
		return list;
	}
	
	private AddressHis readEntity(Cursor cursor)
	{
		AddressHis addressHis = null;
		if(cursor != null)
		{
			// Each column becomes Java null when it is SQL NULL, rather than 0 or an empty string.
			addressHis = new AddressHis(
					(cursor.isNull(cursor.getColumnIndex("id"))?null:cursor.getInt(cursor.getColumnIndex("id"))),
					(cursor.isNull(cursor.getColumnIndex("type"))?null:cursor.getInt(cursor.getColumnIndex("type"))),
					(cursor.isNull(cursor.getColumnIndex("city"))?null:cursor.getString(cursor.getColumnIndex("city"))),
					(cursor.isNull(cursor.getColumnIndex("addrName"))?null:cursor.getString(cursor.getColumnIndex("addrName"))),
					(cursor.isNull(cursor.getColumnIndex("addr"))?null:cursor.getString(cursor.getColumnIndex("addr"))),
					(cursor.isNull(cursor.getColumnIndex("lng"))?null:cursor.getDouble(cursor.getColumnIndex("lng"))),
					(cursor.isNull(cursor.getColumnIndex("lat"))?null:cursor.getDouble(cursor.getColumnIndex("lat"))),
					(cursor.isNull(cursor.getColumnIndex("time"))?null:cursor.getLong(cursor.getColumnIndex("time"))),
					(cursor.isNull(cursor.getColumnIndex("name"))?null:cursor.getString(cursor.getColumnIndex("name"))),
					(cursor.isNull(cursor.getColumnIndex("phone"))?null:cursor.getString(cursor.getColumnIndex("phone")))
					);
		}
		return addressHis;
	}

	private ContentValues createValues(AddressHis addressHis){
		ContentValues cv = new ContentValues();
		cv.put("type", addressHis.type);
		cv.put("city", addressHis.city);
		cv.put("addrName", addressHis.addrName);
		cv.put("addr", addressHis.addr);
		cv.put("lng", addressHis.lng);
		cv.put("lat", addressHis.lat);
		cv.put("time", addressHis.time);
		cv.put("name", addressHis.name);
		cv.put("phone", addressHis.phone);
		// Overwrites the time put above, so an inserted row always gets the current time, whatever
		// addressHis.time holds.
		cv.put("time", System.currentTimeMillis());
		return cv;
	}
}
