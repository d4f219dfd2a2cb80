/*
 * Stores server notices in the notice table and reads them back: the full list, the unread count
 * and the newest time. Each method asks getDB for the database on every call. Every method catches
 * SQLiteException and logs it, so a save or mark-read that fails does nothing, and a failed read
 * gives an empty list or 0. Cursors are closed in finally blocks whether the query worked or not.
 * saveNotice updates first and inserts only when no row matched, because the table keeps noticeId
 * unique.
 */
package com.kp56.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jframe.utils.common.IOUtils;
import com.jframe.utils.logger.LogX;
import com.kp56.db.tables.NoticeTable;
import com.kp56.db.tables.NoticeTable.Column;
import com.kp56.model.ad.Notice;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告表操作类; each app supplies its database through getDB.
 */
public abstract class NoticeDao {

	private static final String TAG = NoticeDao.class.getSimpleName();

	/**
	 * Subclasses supply the open database; it is fetched again on each call, not cached.
	 */
	protected abstract SQLiteDatabase getDB();

	/**
	 * Inserts or replaces the notice with the same noticeId; the read flag of a known notice is
	 * kept.
	 */
	public void saveNotice(Notice notice) {
		SQLiteDatabase db = getDB();
		ContentValues cv = new ContentValues();
		cv.put(Column.TITLE, notice.title);
		cv.put(Column.CONTENT, notice.content);
		cv.put(Column.PIC, notice.pic);
		cv.put(Column.URL, notice.url);
		cv.put(Column.TIME, notice.time);
		try {
			// The values hold no id or read flag yet, so a matched row keeps its stored readFlag.
			// Example: notice n1 is stored with readFlag 1 and arrives again with 0; its text is
			// updated and it stays read.
			int n = db.update(NoticeTable.TABLENAME, cv, Column.NOTICE_ID + "=?", new String[] { notice.noticeId });
			if (n == 0) {
				// Only a new row gets its noticeId and the incoming readFlag.
				cv.put(Column.NOTICE_ID, notice.noticeId);
				cv.put(Column.READ, notice.readFlag);
				db.insert(NoticeTable.TABLENAME, null, cv);
			}
		} catch (SQLiteException e) {
			LogX.e(TAG, e.toString());
		}
	}

	/**
	 * Newest first; an empty list when there is none.
	 */
	public List<Notice> queryNotices() {
		List<Notice> list = new ArrayList<Notice>();
		Cursor c = null;
		try {
			// A null column list selects every column; rows come newest first by time.
			c = getDB().query(NoticeTable.TABLENAME, null, null, null, null, null, Column.TIME + " desc");
			// An empty table skips the loop and returns the empty list.
			while (c.moveToNext()) {
				Notice n = new Notice();
				// Columns are found by name, so their order in createTable does not matter.
				n.noticeId = c.getString(c.getColumnIndex(Column.NOTICE_ID));
				n.title = c.getString(c.getColumnIndex(Column.TITLE));
				n.content = c.getString(c.getColumnIndex(Column.CONTENT));
				n.pic = c.getString(c.getColumnIndex(Column.PIC));
				n.url = c.getString(c.getColumnIndex(Column.URL));
				n.time = c.getLong(c.getColumnIndex(Column.TIME));
				n.readFlag = c.getInt(c.getColumnIndex(Column.READ));
				list.add(n);
			}
		} catch (SQLiteException e) {
			LogX.e(TAG, e.toString());
		} finally {
			IOUtils.closeIO(c);
		}
		return list;
	}

	public int countUnread() {
		Cursor c = null;
		try {
			c = getDB().rawQuery("SELECT COUNT(*) FROM " + NoticeTable.TABLENAME + " WHERE " + Column.READ + "=0", null);
			// COUNT(*) gives a single row; only rows whose flag is exactly 0 are counted.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} catch (SQLiteException e) {
			LogX.e(TAG, e.toString());
			return 0;
		} finally {
			IOUtils.closeIO(c);
		}
	}

	/** Time of the newest stored notice, 0 when none. */
	public long latestTime() {
		Cursor c = null;
		try {
			c = getDB().rawQuery("SELECT MAX(" + Column.TIME + ") FROM " + NoticeTable.TABLENAME, null);
			// MAX covers every stored notice, read or not.
			return c.moveToFirst() ? c.getLong(0) : 0;
		} catch (SQLiteException e) {
			LogX.e(TAG, e.toString());
			return 0;
		} finally {
			IOUtils.closeIO(c);
		}
	}

	public void setAllRead() {
		ContentValues cv = new ContentValues();
		cv.put(Column.READ, 1);
		try {
			// Only rows still at 0 are changed, and the number of changed rows is not used.
			getDB().update(NoticeTable.TABLENAME, cv, Column.READ + "=0", null);
		} catch (SQLiteException e) {
			LogX.e(TAG, e.toString());
		}
	}
}
