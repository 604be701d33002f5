/*
 * Keeps one lazily created operator that opens the database at construction and builds SQL for
 * three tables: user records (record_table1), staff (staff_table) and reminders (remind_table).
 * Record and staff writes delete any matching row before inserting, so repeated saves replace the
 * row. Query helpers hand back an open Cursor that the caller must close, or null when rawQuery
 * threw. releaseInstance closes mDb and drops the singleton, so the next getDBOInstance call opens
 * the database again.
 */
package com.belrivik.titamobile.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jettison.json.JSONObject;

public class DbOperator {

	/**
	 * Set both by the constructor and by getDBOInstance, and reset to null by releaseInstance.
	 */
	public static DbOperator instance;
	/**
	 * Stays null if constructing DB threw, because openDatabase only logs the exception.
	 */
	private DB mDb;

	/**
	 * Private, so instances only come from getDBOInstance; the database is opened before the
	 * instance is published.
	 */
	private DbOperator() {
		openDatabase();
		instance = this;
	}

	/**
	 * 获得实例 ;
	 * 
	 * @return
	 */
	public static DbOperator getDBOInstance() {
		// Lazy creation: the first call builds the operator and opens the database, and later
		// calls reuse it until releaseInstance is called.
		if (null == instance)
			instance = new DbOperator();
		return instance;
	}

	/**
	 * 结束释放 instance
	 */
	public static void releaseInstance() {
		// Closes the open database before dropping the reference, so the next getDBOInstance
		// builds a fresh operator and connection.
		if (null != instance) {
			if (null != instance.mDb)
				instance.mDb.close();
		}
		instance = null;
	}

	/**
	 * 打开 数据库；
	 */
	private void openDatabase() {
		try {
			int retry = 0;
			// With a limit of 1 the body runs at most once, so one failed construction leaves mDb
			// null.
			while (mDb == null && retry < 1) {
				try {
					mDb = new DB();
				} catch (Exception e) {
					e.printStackTrace();
				}
				retry++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转义单引号，使其可安全放入 SQL 字符串字面量；null 原样返回
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a '...' literal, e.g. O'Neil becomes
		// O''Neil; once concatenated into SQL, a null result becomes the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 搜索限定条件的记录
	 * 
	 * @param phrase
	 * @return Cursor
	 */
	public Cursor searchRecord(String phrase) {
		// Escaped once and reused in both LIKE patterns; % and _ in the phrase are not escaped, so
		// they still act as wildcards, and a row matches if either Title or Desc contains the
		// phrase.
		String escaped = escapeSql(phrase);
		String sql = "select  *  from " + "record_table1" + " where "
				+ DBConfig.KEY_TITLE + "  like '%" + escaped + "%'  or " + DBConfig.KEY_DESC
				+ " like '%" + escaped + "%'";
		Cursor mCursor = null;

		try {
			// If rawQuery throws, mCursor is still null, so callers get null and must check for
			// it.
			mCursor = mDb.rawQuery(sql, null);
		} catch (Exception e) {
			if (null != mCursor)
				mCursor.close();
		}
		return mCursor;
	}
	/**
	 * 按 Block 搜索当前用户的记录
	 * 
	 * @param phrase1
	 * @param phrase2
	 * @return Cursor
	 */
	public Cursor getRecordbyBlock(Integer phrase1,Integer phrase2) {
		// phrase2 is matched against CurrentUser and phrase1 against Block; both are Integers and
		// go into the SQL unquoted. Rows come back newest first by CreateTime.
		String sql = "select * from record_table1 where "
				+ DBConfig.KEY_CURRENT_USER + " = " + phrase2 + " and " + DBConfig.KEY_BLOCK
				+ " =" + phrase1 + " order by "
				+ DBConfig.KEY_CREATETIME + " desc " ;
		Cursor mCursor = null;

		try {
			mCursor = mDb.rawQuery(sql, null);
		} catch (Exception e) {
			if (null != mCursor)
				mCursor.close();
			mCursor = null;
		}
		return mCursor;
	}
	/**
	 * 搜索当前用户的记录
	 * 
	 * @param phrase1
	 * @param phrase2
	 * @return Cursor
	 */
	public Cursor getRecord(Integer phrase1,Integer phrase2) {
		String sql;
		// Unboxes phrase1, so a null phrase1 throws NullPointerException. With 0 only Block 0 rows
		// are returned; any other value ignores the number itself and returns every block above 0
		// except 4, e.g. phrase1 = 2 still returns blocks 1, 2, 3 and 5.
		if(phrase1 == 0)
		{
			sql = "select * from record_table1 where "
				+ DBConfig.KEY_CURRENT_USER + " = " + phrase2 + " and " + DBConfig.KEY_BLOCK
				+ " =" + phrase1 + " order by "
				+ DBConfig.KEY_CREATETIME + " desc " ;
		}else{
		 sql = "select * from record_table1 where "
				+ DBConfig.KEY_CURRENT_USER + " = " + phrase2 + " and "+ DBConfig.KEY_BLOCK + " <>4 and " + DBConfig.KEY_BLOCK 
				+ " >0 order by "
				+ DBConfig.KEY_CREATETIME + " desc " ;
		}
		Cursor mCursor = null;

		try {
			mCursor = mDb.rawQuery(sql, null);
		} catch (Exception e) {
			if (null != mCursor)
				mCursor.close();
			mCursor = null;
		}
		return mCursor;
	}


	/**
	 * 删除 Block 为 1 或 2 的记录
	 * 
	 */
	public void deleteRecordByBlock() {

		// Removes rows with Block 1 or 2 for every CurrentUser, not just the active one.
		String delSql = "delete from " + "record_table1"
				+ " where " + DBConfig.KEY_BLOCK + " = 2 or " + DBConfig.KEY_BLOCK
				+ " = 1";
		mDb.execSQL(delSql);


	}

	/**
	 * 删除一条记录
	 * 
	 * @param phrase
	 */

	public void deleteRecord(RecordModel phrase)
	{
		// ObjectId is compared as a quoted string and Type as an unquoted value; String.valueOf
		// turns a null id into the text null.
		String delSql = "delete from " + "record_table1" + " where "
				+ DBConfig.KEY_OBJECTID + " = '" + escapeSql(String.valueOf(phrase.getObjectId())) + "'  and  "
				+ DBConfig.KEY_TYPE + " = " + phrase.getType();
		mDb.execSQL(delSql);
	}

	public void deleteRecordByID(RecordModel phrase)
	{
		// Matches on ObjectId alone, so rows of every Type and every CurrentUser with that id are
		// removed.
		String delSql = "delete from " + "record_table1" + " where "
				+ DBConfig.KEY_OBJECTID + " = '" + escapeSql(String.valueOf(phrase.getObjectId())) + "'";
		mDb.execSQL(delSql);
	}
	/**
	 * 查询已有记录的 Total
	 * 
	 */

	public int insertRecordV2(RecordModel phrase) {
		// Reads rather than writes: returns the Total of the row with this ObjectId and
		// CurrentUser. It returns 0 when there is no row or when Total is not an integer, since
		// the NumberFormatException is caught, and it reads only the first row if there are
		// several.
		String selsql = "select * from record_table1 where " +
				DBConfig.KEY_OBJECTID + " = '" + escapeSql(String.valueOf(phrase.getObjectId())) + "' and "+DBConfig.KEY_CURRENT_USER+ " = " + phrase.getCurrentUser();
		int tempTotal = 0;
		Cursor c = null;
		try{
			c = mDb.rawQuery(selsql, null);

			if(null != c && c.getCount() > 0 && c.moveToFirst())
			{
				tempTotal = Integer.valueOf(c.getString(c.getColumnIndex(DBConfig.KEY_TOTAL)));
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally
		{
			// The finally block closes the cursor on every path, including the exception path.
			if(null != c)
				c.close();
		}
		return tempTotal;
	}

	public String insertRecord(RecordModel phrase) {
		// The delete runs before the insert, so saving the same ObjectId for the same CurrentUser
		// replaces the old row instead of adding a second one.
		String delSql = "delete from " + "record_table1" + " where "
				+ DBConfig.KEY_OBJECTID + " = '" + escapeSql(String.valueOf(phrase.getObjectId())) + "' and "+DBConfig.KEY_CURRENT_USER+ " = " + phrase.getCurrentUser();
		mDb.execSQL(delSql);
		ContentValues initialValues = new ContentValues();
		// Type, Block, Total and CurrentUser are stored through toString(), so each must be
		// non-null or a NullPointerException is thrown after the old row has already been deleted.
		initialValues.put(DBConfig.KEY_TYPE, phrase.getType().toString());
		initialValues.put(DBConfig.KEY_OBJECTID, phrase.getObjectId());
		initialValues.put(DBConfig.KEY_PARENTID, phrase.getParentId());
		initialValues.put(DBConfig.KEY_PARENTTYPE, phrase.getParentType());
		initialValues.put(DBConfig.KEY_TITLE, phrase.getTitle());
		initialValues.put(DBConfig.KEY_DESC, phrase.getDesc());
		initialValues.put(DBConfig.KEY_CREATETIME, phrase.getCreateTime());
		initialValues.put(DBConfig.KEY_RESERVE, phrase.getReserve());
		initialValues.put(DBConfig.KEY_BLOCK, phrase.getBlock().toString());
		// A missing UserId is stored as "0" rather than left null.
		if(phrase.getUserId() == null)
			initialValues.put(DBConfig.KEY_USERID, "0");
		else
			initialValues.put(DBConfig.KEY_USERID, phrase.getUserId().toString());
		initialValues.put(DBConfig.KEY_AVATAR, phrase.getAvatar());
		
		initialValues.put(DBConfig.KEY_TOTAL, phrase.getTotal().toString());
		initialValues.put(DBConfig.KEY_CURRENT_USER, phrase.getCurrentUser().toString());
		// Returns the result of mDb.insert as a string.
		String returnSet = mDb.insert("record_table1", initialValues) + "";
		return returnSet;
	}
	/**
	 * 搜索限定条件的staff
	 * 
	 * @param phrase
	 * @return Cursor
	 */
	public Cursor searchStaff(String phrase, String tid) {
		String escaped = escapeSql(phrase);
		// A staff row matches if either UserName or Email contains the phrase; % and _ in the
		// phrase still act as LIKE wildcards.
		String sql = "select  *  from " + "staff_table" + " where "
				+ DBConfig.KEY_NAME + "  like '%" + escaped + "%'  or " + DBConfig.KEY_EMAIL
				+ " like '%" + escaped + "%'";
		Cursor mCursor = null;

		try {
			mCursor = mDb.rawQuery(sql, null);
		} catch (Exception e) {
			if (null != mCursor)
				mCursor.close();
		}
		return mCursor;
	}
	/**
	 * 搜索staff
	 * 
	 * @param phrase
	 * @return Cursor
	 */
	public Cursor getStaff(String phrase) {
		// phrase goes into the SQL unquoted as the TenantId value.
		String sql = "select * from staff_table where "
				+ DBConfig.KEY_TENANTID + " = " + phrase;
		Cursor mCursor = null;

		try {
			mCursor = mDb.rawQuery(sql, null);
		} catch (Exception e) {
			if (null != mCursor)
				mCursor.close();
		}
		return mCursor;
	}

	/**
	 * 删除所有staff
	 * 
	 */
	public void deleteAllUser(String tid) {

		// Removes every row in staff_table.
		String delSql = "delete from " + "staff_table"
				+ "";
		mDb.execSQL(delSql);


	}

	/**
	 * 插入一条User
	 * 
	 */

	public String insertStaff(User user) {
		// Same replace pattern as insertRecord, keyed on UserId and TenantId, so a later save of
		// that user within that tenant overwrites the earlier row.
		String delSql = "delete from " + "staff_table" + " where "
				+ DBConfig.KEY_USERID + " = '" + escapeSql(String.valueOf(user.getUser_id())) + "' and "+DBConfig.KEY_TENANTID+ " = " + user.getTenant_id();

		mDb.execSQL(delSql);
		ContentValues initialValues = new ContentValues();
		initialValues.put(DBConfig.KEY_NAME, user.getName());
		initialValues.put(DBConfig.KEY_USERID, user.getUser_id());
		// getAvatars() must be non-null; only the medium avatar is kept.
		initialValues.put(DBConfig.KEY_AVATAR, user.getAvatars().getMedium());
		initialValues.put(DBConfig.KEY_TENANTID, user.getTenant_id());
		initialValues.put(DBConfig.KEY_EMAIL, user.getEmail());
		initialValues.put(DBConfig.KEY_USERPHONE, user.getPhone());
		initialValues.put(DBConfig.KEY_MOBILE, user.getMobile());
		// Both a real null and the literal string "null" are stored as an empty SortLetters value.
		if (user.getSortLetters() != null && !user.getSortLetters().equals("null")) {
			initialValues.put(DBConfig.KEY_SORTLETTERS, user.getSortLetters());
		} else {
			initialValues.put(DBConfig.KEY_SORTLETTERS, "");
		}
		String returnSet = mDb.insert("staff_table", initialValues) + "";

		return returnSet;
	}

	public String insertRemind(JSONObject jsonObj) {
		ContentValues initialValues = new ContentValues();
		// optString returns "" for a missing key, so a reminder is filled only when CycType is not
		// "-" and ActivateDate is non-empty; otherwise initialValues stays empty and is passed to
		// insert as is.
		if (!jsonObj.optString(DBConfig.KEY_CYCTYPE).equals("-") && !TextUtils.isEmpty(jsonObj.optString(DBConfig.KEY_ACTIVATEDATE))) {
			initialValues.put(DBConfig.KEY_APPID, jsonObj.optString(DBConfig.KEY_APPID));
			initialValues.put(DBConfig.KEY_CONTENT, jsonObj.optString(DBConfig.KEY_CONTENT));
			initialValues.put(DBConfig.KEY_CYCTYPE, jsonObj.optString(DBConfig.KEY_CYCTYPE));
			initialValues.put(DBConfig.KEY_CYCTYPEDATE, jsonObj.optString(DBConfig.KEY_CYCTYPEDATE));
			initialValues.put(DBConfig.KEY_OBJECTID, jsonObj.optString(DBConfig.KEY_OBJECTID));
			initialValues.put(DBConfig.KEY_OBJECTNAME, jsonObj.optString(DBConfig.KEY_OBJECTNAME));
			initialValues.put(DBConfig.KEY_OBJECTTYPE, jsonObj.optString(DBConfig.KEY_OBJECTTYPE));
			initialValues.put(DBConfig.KEY_REMINDID, jsonObj.optString(DBConfig.KEY_REMINDID));
			initialValues.put(DBConfig.KEY_ACTIVATEDATE, jsonObj.optString(DBConfig.KEY_ACTIVATEDATE));
			initialValues.put(DBConfig.KEY_RING, jsonObj.optString(DBConfig.KEY_RING));
			initialValues.put(DBConfig.KEY_STATUS, jsonObj.optString(DBConfig.KEY_STATUS));
			initialValues.put(DBConfig.KEY_TYPE, jsonObj.optString(DBConfig.KEY_TYPE));
		}

		String returnSet = mDb.insert("remind_table", initialValues) + "";

		return returnSet;
	}

	public int delRemind(String remindId) {
		// Matches the row key _id through a bound argument and returns the number of rows deleted.
		int returnSet = mDb.delete("remind_table", "_id =? ", new String[]{remindId});

		return returnSet;
	}

	public int updataRemind(HashMap<String, String> phrase) {
		ContentValues initialValues = new ContentValues();
		// Every column is written from the map, and a key missing from the map puts null into that
		// column. The row is chosen by the map's "_id" entry (DBConfig._ID), not by its "Id"
		// entry.
		initialValues.put(DBConfig.KEY_APPID, phrase.get(DBConfig.KEY_APPID));
		initialValues.put(DBConfig.KEY_CONTENT, phrase.get(DBConfig.KEY_CONTENT));
		initialValues.put(DBConfig.KEY_CYCTYPE, phrase.get(DBConfig.KEY_CYCTYPE));
		initialValues.put(DBConfig.KEY_CYCTYPEDATE, phrase.get(DBConfig.KEY_CYCTYPEDATE));
		initialValues.put(DBConfig.KEY_OBJECTID, phrase.get(DBConfig.KEY_OBJECTID));
		initialValues.put(DBConfig.KEY_OBJECTNAME, phrase.get(DBConfig.KEY_OBJECTNAME));
		initialValues.put(DBConfig.KEY_OBJECTTYPE, phrase.get(DBConfig.KEY_OBJECTTYPE));
		initialValues.put(DBConfig.KEY_REMINDID, phrase.get(DBConfig.KEY_REMINDID));
		initialValues.put(DBConfig.KEY_ACTIVATEDATE, phrase.get(DBConfig.KEY_ACTIVATEDATE));
		initialValues.put(DBConfig.KEY_RING, phrase.get(DBConfig.KEY_RING));
		initialValues.put(DBConfig.KEY_STATUS, phrase.get(DBConfig.KEY_STATUS));
		initialValues.put(DBConfig.KEY_TYPE, phrase.get(DBConfig.KEY_TYPE));

		// _id = ?
		int returnSet = mDb.update("remind_table",
				initialValues, "_id =? ", new String[]{phrase.get(DBConfig._ID)});

		return returnSet;
	}

	/**
	 * 修改提醒但不修改RING
	 *
	 * @param jsonObj
	 * @param phrase
	 * @return
	 */
	public int updataRemindWithoutRing(JSONObject jsonObj, String phrase) {
		// Writes the same columns as insertRemind except Ring, so the stored ring setting is kept;
		// phrase is the _id of the row to change.
		ContentValues initialValues = new ContentValues();
		initialValues.put(DBConfig.KEY_APPID, jsonObj.optString(DBConfig.KEY_APPID));
		initialValues.put(DBConfig.KEY_CONTENT, jsonObj.optString(DBConfig.KEY_CONTENT));
		initialValues.put(DBConfig.KEY_CYCTYPE, jsonObj.optString(DBConfig.KEY_CYCTYPE));
		initialValues.put(DBConfig.KEY_CYCTYPEDATE, jsonObj.optString(DBConfig.KEY_CYCTYPEDATE));
		initialValues.put(DBConfig.KEY_OBJECTID, jsonObj.optString(DBConfig.KEY_OBJECTID));
		initialValues.put(DBConfig.KEY_OBJECTNAME, jsonObj.optString(DBConfig.KEY_OBJECTNAME));
		initialValues.put(DBConfig.KEY_OBJECTTYPE, jsonObj.optString(DBConfig.KEY_OBJECTTYPE));
		initialValues.put(DBConfig.KEY_REMINDID, jsonObj.optString(DBConfig.KEY_REMINDID));
		initialValues.put(DBConfig.KEY_ACTIVATEDATE, jsonObj.optString(DBConfig.KEY_ACTIVATEDATE));
		initialValues.put(DBConfig.KEY_STATUS, jsonObj.optString(DBConfig.KEY_STATUS));
		initialValues.put(DBConfig.KEY_TYPE, jsonObj.optString(DBConfig.KEY_TYPE));

		// _id = ?
		int returnSet = mDb.update("remind_table",
				initialValues, "_id =? ", new String[]{phrase});

		return returnSet;
	}


	public int updataRemindRing(String phrase, String ring) {
		ContentValues initialValues = new ContentValues();
		// Only the Ring column changes; all other reminder columns keep their values.
		initialValues.put(DBConfig.KEY_RING, ring);

		// _id = ?
		int returnSet = mDb.update("remind_table",
				initialValues, "_id =? ", new String[]{phrase});

		return returnSet;
	}

	public Cursor searchRemindById(String id) {
		// id goes into the SQL unquoted, so it must be a numeric _id literal.
		String sql = "select * from remind_table where _id = " + id;
		Cursor mCursor = null;

		try {
			mCursor = mDb.rawQuery(sql, null);
		} catch (Exception ex) {
			if (null != mCursor)
				mCursor.close();
		}

		return mCursor;
	}

	public Cursor searchRemindByObjectId(String id) {
		// ObjectId is quoted and escaped here, unlike the _id lookup above, because it is compared
		// as a string.
		String sql = "select * from remind_table where ObjectId = '" + escapeSql(id) + "'";
		Cursor mCursor = null;

		try {
			mCursor = mDb.rawQuery(sql, null);
		} catch (Exception ex) {
			if (null != mCursor)
				mCursor.close();
		}

		return mCursor;
	}

	//查询所有提醒
	public Cursor searchAllRemind() {
		// Returns every reminder row; the caller closes the cursor.
		String sql = "select * from remind_table";
		Cursor mCursor = null;

		try {
			mCursor = mDb.rawQuery(sql, null);
		} catch (Exception ex) {
			if (null != mCursor)
				mCursor.close();
		}

		return mCursor;
	}

	//删除所有本地提醒记录
	public void delAllRemind() {
		mDb.deleteAll("remind_table");
	}

	//删除 _id 不在列表中的提醒记录
	public void delSomeRemind(ArrayList<String> idList) {
		// Joins the ids with commas and strips the trailing comma, e.g. ["3","7"] gives "_id not
		// in ( 3,7 )", so every reminder except _id 3 and 7 is deleted. The ids are not quoted or
		// escaped and must be numeric; an empty list leaves msg empty.
		int lenth = idList.size();
		StringBuffer sb = new StringBuffer("");
		for (int j = 0; j < lenth; j++) {
			sb.append(idList.get(j));
			sb.append(",");
		}
		String msg = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";

		String delSql = "delete from " + "remind_table" + " where " +
				DBConfig._ID + " not in ( " + msg + " )";
		mDb.execSQL(delSql);
	}
}
