/*
 * Column names shared by the SQL that DbOperator builds for record_table1, staff_table and
 * remind_table, so the insert, update and query helpers all refer to each column through one
 * constant. Implementing BaseColumns brings in _ID ("_id"), which DbOperator uses as the row key
 * of remind_table.
 */
package com.belrivik.titamobile.db;

import android.provider.BaseColumns;

/**
* 数据库配置文件
*/
public class DBConfig implements BaseColumns {

  public static final String KEY_USERID = "UserId";

  public static final String KEY_TYPE = "Type";

  public static final String KEY_OBJECTID = "ObjectId";

  public static final String KEY_PARENTID = "ParentId";

  public static final String KEY_PARENTTYPE = "ParentType";

  public static final String KEY_TITLE = "Title";

  public static final String KEY_DESC = "Desc";

  public static final String KEY_TENANTID = "TenantId";

  public static final String KEY_CREATETIME = "CreateTime";

  public static final String KEY_RESERVE = "Reserve";

  public static final String KEY_BLOCK = "Block";

  public static final String KEY_AVATAR = "Avatar";

  public static final String KEY_TOTAL = "Total";

  public static final String KEY_CURRENT_USER = "CurrentUser";

  public static final String KEY_NAME = "UserName";
  public static final String KEY_EMAIL = "Email";
  public static final String KEY_MOBILE = "Mobile";
  public static final String KEY_USERPHONE = "UserPhone";
  public static final String KEY_SORTLETTERS = "SortLetters";

  public static final String KEY_APPID = "AppId";
  public static final String KEY_CONTENT = "Content";
  public static final String KEY_CYCTYPE = "CycType";
  public static final String KEY_CYCTYPEDATE = "CycTypeDate";
  public static final String KEY_OBJECTNAME = "ObjectName";
  public static final String KEY_OBJECTTYPE = "ObjectType";
  /**
   * Maps to the column "Id", which is a different column from the inherited _ID ("_id"), the key
   * that the remind update and delete helpers match on.
   */
  public static final String KEY_REMINDID = "Id";
  public static final String KEY_ACTIVATEDATE = "ActivateDate";
  public static final String KEY_RING = "Ring";
  public static final String KEY_STATUS = "Status";


}
