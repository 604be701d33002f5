package com.belrivik.titamobile.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrivik.titamobile.provider.TitaApplication;

/**
 * The app's local SQLite database (tita.db): recent records, the staff list and the reminders.
 */
public class DB extends SQLiteOpenHelper {

	private static final String NAME = "tita.db";
	private static final int VERSION = 1;

	private final SQLiteDatabase db;

	public DB() {
		super(TitaApplication.context, NAME, null, VERSION);
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table record_table1 (" + DBConfig._ID + " integer primary key autoincrement, "
				+ DBConfig.KEY_TYPE + " text, " + DBConfig.KEY_OBJECTID + " text, " + DBConfig.KEY_PARENTID
				+ " text, " + DBConfig.KEY_PARENTTYPE + " text, " + DBConfig.KEY_TITLE + " text, \""
				+ DBConfig.KEY_DESC + "\" text, " + DBConfig.KEY_CREATETIME + " text, " + DBConfig.KEY_RESERVE
				+ " text, " + DBConfig.KEY_BLOCK + " integer, " + DBConfig.KEY_USERID + " text, "
				+ DBConfig.KEY_AVATAR + " text, " + DBConfig.KEY_TOTAL + " text, " + DBConfig.KEY_CURRENT_USER
				+ " integer)");
		db.execSQL("create table staff_table (" + DBConfig._ID + " integer primary key autoincrement, "
				+ DBConfig.KEY_NAME + " text, " + DBConfig.KEY_USERID + " text, " + DBConfig.KEY_AVATAR
				+ " text, " + DBConfig.KEY_TENANTID + " text, " + DBConfig.KEY_EMAIL + " text, "
				+ DBConfig.KEY_USERPHONE + " text, " + DBConfig.KEY_MOBILE + " text, "
				+ DBConfig.KEY_SORTLETTERS + " text)");
		db.execSQL("create table remind_table (" + DBConfig._ID + " integer primary key autoincrement, "
				+ DBConfig.KEY_APPID + " text, " + DBConfig.KEY_CONTENT + " text, " + DBConfig.KEY_CYCTYPE
				+ " text, " + DBConfig.KEY_CYCTYPEDATE + " text, " + DBConfig.KEY_OBJECTID + " text, "
				+ DBConfig.KEY_OBJECTNAME + " text, " + DBConfig.KEY_OBJECTTYPE + " text, "
				+ DBConfig.KEY_REMINDID + " text, " + DBConfig.KEY_ACTIVATEDATE + " text, " + DBConfig.KEY_RING
				+ " text, " + DBConfig.KEY_STATUS + " text, " + DBConfig.KEY_TYPE + " text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor rawQuery(String sql, String[] args) {
		return db.rawQuery(sql, args);
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public long insert(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	public int update(String table, ContentValues values, String where, String[] args) {
		return db.update(table, values, where, args);
	}

	public int delete(String table, String where, String[] args) {
		return db.delete(table, where, args);
	}

	public void deleteAll(String table) {
		db.delete(table, null, null);
	}
}
