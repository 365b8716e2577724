/*
 * Opens one SQLite database that every helper instance shares through a static field, at a file
 * location each subclass picks through getDatabaseFile. Construction lets SQLiteOpenHelper create
 * the file if it is missing and adds one to the shared open count. It then opens the file directly
 * when the shared handle is absent or closed. Callers reach it through getWritableCustomDatabase,
 * and each construction's open count is taken back by a close on that wrapper.
 */
package com.talvotro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public abstract class AbstractDatabaseHelper extends SQLiteOpenHelper {

	private Context context;
	private String dbName;
	private File databaseFile;
	private static CustomSqliteDatabase database;
	
	public AbstractDatabaseHelper(String dbName, Context context, int schemaVersion) {
		super(context, dbName, null, schemaVersion);
		this.context = context;
		this.dbName = dbName;
		// dbName is assigned first because subclass implementations, such as DatabaseHelper, build
		// the path from getDbName.
		this.databaseFile = this.getDatabaseFile(context);
		
		// First run: let SQLiteOpenHelper create the file and schema, then reopen below
		if(!databaseFile.exists()) {
			database = new CustomSqliteDatabase(this.getWritableDatabase());
			database.close();
			database = null;
		}
		
		CustomSqliteDatabase.addOpen();
		if(database == null || !database.isOpen())
			database = new CustomSqliteDatabase(SQLiteDatabase.openDatabase(databaseFile.toString(), null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS));
		
		// getReadableDatabase makes SQLiteOpenHelper check the schema version, so onCreate or
		// onUpgrade runs when needed.
		this.getReadableDatabase().getVersion();
	}
	
    public String getDbName() {
		return dbName;
	}
    
    public synchronized CustomSqliteDatabase getWritableCustomDatabase() {
    	return database;
    }
    
    /**
     * Runs onCreate directly against the shared handle, outside the helper's own version check.
     */
    public void create() {
    	this.onCreate(this.getWritableCustomDatabase().getInternalSqliteDatabase());
    }
	
    protected Context getContext() {
		return this.context;
	}
	
	public abstract File getDatabaseFile(Context context);
}
