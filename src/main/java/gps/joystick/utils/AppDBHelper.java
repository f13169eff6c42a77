/*
 * Stores one row per package in an SQLite table, with state 1 for locked and 0 for unlocked.
 * setState writes through the writable database and getApsHasStateTrue reads only rows with state
 * 1. Unlocked packages therefore stay in the table but never show up in the list.
 */
package gps.joystick.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The lock state of each app, by package name.
 */
public class AppDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "applock.db";
	private static final String TABLE = "apps";
	private static final String COL_PACKAGE = "package";
	private static final String COL_STATE = "state";

	public AppDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (" + COL_PACKAGE + " TEXT PRIMARY KEY, "
				+ COL_STATE + " INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Saves whether the app with this package is locked.
	 */
	public void setState(String pack, boolean locked) {
		ContentValues values = new ContentValues();
		values.put(COL_PACKAGE, pack);
		values.put(COL_STATE, locked ? 1 : 0);
		// CONFLICT_REPLACE on the primary key turns this into an upsert. Setting a package twice,
		// for example true and then false, leaves one row holding 0.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The packages of the locked apps.
	 */
	public ArrayList<String> getApsHasStateTrue() {
		ArrayList<String> list = new ArrayList<>();
		Cursor c = getReadableDatabase().query(TABLE, new String[] { COL_PACKAGE },
				COL_STATE + " = ?", new String[] { "1" }, null, null, null);
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}
}
