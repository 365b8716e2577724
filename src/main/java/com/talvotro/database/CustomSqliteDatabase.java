/*
 * Wraps an SQLiteDatabase so that each operation runs under the wrapper's monitor, between the
 * lockWait and lockNotify hooks. Those hooks are empty here and open to override. A static counter
 * shared by all wrappers tracks open users; close takes one off and closes the real handle only
 * when the count reaches zero. When lockWait is interrupted, the stack trace is printed and a
 * fallback is returned: Long.MIN_VALUE from insert and null from query and rawQuery.
 */
package com.talvotro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CustomSqliteDatabase {

	// Shared count of open users; the database is closed only when it drops to zero
	private static int numeroApertureDatabase = 0;

	public static synchronized void addOpen() { numeroApertureDatabase++; }
	/**
	 * The clamp stops extra closes from driving the count negative. With a count of 1 and two
	 * closes, the second leaves 0 rather than -1, so the next addOpen gives 1.
	 */
	public static synchronized void subtractOpen() {
		numeroApertureDatabase--;
		if(numeroApertureDatabase < 0)
			numeroApertureDatabase = 0;
	}
	
	private SQLiteDatabase sqLiteDatabase;
	
	public CustomSqliteDatabase(SQLiteDatabase sqliteDatabase) {
		this.sqLiteDatabase = sqliteDatabase;
	}

	/**
	 * These empty hooks wrap every operation, so a subclass can override them to add its own
	 * waiting and signalling.
	 */
	protected void lockWait() throws InterruptedException {}
	protected void lockNotify() {}
	
	public synchronized void close() {
		subtractOpen();
		if(numeroApertureDatabase == 0) {
			try {
				this.lockWait();
				this.sqLiteDatabase.close();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// lockNotify runs in finally, so it pairs with every lockWait even when the close
				// is interrupted.
				this.lockNotify();
			}
		}
	}
	
	public Boolean isOpen() {
		return this.sqLiteDatabase.isOpen();
	}
	
	public SQLiteDatabase getInternalSqliteDatabase() {
		return this.sqLiteDatabase;
	}
	
	public synchronized void delete(String table, String whereClause, String[] whereArgs) {
		try {
			this.lockWait();
			this.sqLiteDatabase.delete(table, whereClause, whereArgs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			this.lockNotify();
		}
	}
	
	public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
		try {
			this.lockWait();
			// The finally block still runs lockNotify before this value reaches the caller.
			return this.sqLiteDatabase.insert(table, nullColumnHack, values);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			this.lockNotify();
		}
		// Reached only on interruption; it differs from the -1 that SQLiteDatabase.insert returns
		// on failure.
		return Long.MIN_VALUE;
	}
	
	public synchronized void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			this.lockWait();
			this.sqLiteDatabase.update(table, values, whereClause, whereArgs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			this.lockNotify();
		}
	}
	
	/**
	 * The returned Cursor belongs to the caller, who must close it.
	 */
	public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		try {
			this.lockWait();
			return this.sqLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			this.lockNotify();
		}
		return null;
	}
	
	public synchronized Cursor rawQuery(String sql, String[] selectionArgs) {
		try {
			this.lockWait();
			return this.sqLiteDatabase.rawQuery(sql, selectionArgs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			this.lockNotify();
		}
		return null;
	}
	
	public synchronized void beginTransaction() {
		try {
			this.lockWait();
			this.sqLiteDatabase.beginTransaction();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			this.lockNotify();
		}
	}
	
	/**
	 * This only marks the transaction successful; endTransaction must still be called for the
	 * commit to happen.
	 */
	public void commitTransaction() {
		this.setTransactionSuccessful();
	}
	
	public synchronized void setTransactionSuccessful() {
		try {
			this.lockWait();
			this.sqLiteDatabase.setTransactionSuccessful();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			this.lockNotify();
		}
	}
	
	public synchronized void endTransaction() {
		try {
			this.lockWait();
			this.sqLiteDatabase.endTransaction();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			this.lockNotify();
		}
	}
}
