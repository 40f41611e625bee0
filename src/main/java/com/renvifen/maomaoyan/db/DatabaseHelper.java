/*
 * Opens the app's SQLite database through ORMLite and keeps one helper for the whole process.
 * getHelper builds the helper lazily, so a new TABLE_NAME takes effect only once instance is null
 * again. onCreate makes the AticleBean and FileItem tables, and onUpgrade drops and rebuilds both,
 * which loses every stored row.
 */
package com.renvifen.maomaoyan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.renvifen.maomaoyan.model.AticleBean;
import com.renvifen.maomaoyan.model.FileItem;

import java.sql.SQLException;

/**
 * The local database of drafts and their files. Each user has a database file of their own:
 * login sets TABLE_NAME to "&lt;user_id&gt;_duke.db" and drops instance, so the next getHelper
 * opens that file.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final int DATABASE_VERSION = 1;

	/** The database file name (not a table). */
	public static String TABLE_NAME = "duke.db";
	public static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, TABLE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so two threads can't each build a helper; the application context keeps the
	 * singleton from holding on to an Activity.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, AticleBean.class);
			TableUtils.createTableIfNotExists(connectionSource, FileItem.class);
		} catch (SQLException e) {
			// onCreate can't throw SQLException, so a failure is rethrown unchecked with the cause
			// attached.
			throw new IllegalStateException("Could not create tables", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag ignores errors, so a table that is already missing doesn't stop the
			// rebuild.
			TableUtils.dropTable(connectionSource, FileItem.class, true);
			TableUtils.dropTable(connectionSource, AticleBean.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			throw new IllegalStateException("Could not upgrade tables", e);
		}
	}
}
