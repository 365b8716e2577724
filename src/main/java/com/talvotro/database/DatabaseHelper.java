/*
 * Fixes the database name to devAPP.db and places the file in the app's standard database
 * directory through Context.getDatabasePath.
 */
package com.talvotro.database;

import android.content.Context;

import java.io.File;

public abstract class DatabaseHelper extends AbstractDatabaseHelper {
	public DatabaseHelper(Context context, int schemaVersion) {
		super("devAPP.db", context, schemaVersion);
	}

	@Override
	public File getDatabaseFile(Context context) {
		return context.getDatabasePath(this.getDbName());
    }
}
