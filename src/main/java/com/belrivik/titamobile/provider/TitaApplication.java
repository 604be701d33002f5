/*
 * Holds the app's process-wide state in static fields and sets it up once when the process starts.
 * onCreate sets the shared context, then the image loaders, the SharedPreferences stores, the API
 * client, push registration, the stored settings maps and the database helper. Most getters read
 * the in-memory static first and, when it is null, fall back to a Base64-serialized copy kept in
 * one of the preference stores. The init order matters: the preference getters, getMessageSetting
 * and the DB helpers only work after onCreate has created their stores, maps and instance.
 * ClearUserContext wipes the persisted login state on logout.
 */
package com.belrivik.titamobile.provider;

import android.R;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.Tita;
import com.belrivik.sdk.tita.model.FeedsPage;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.sdk.tita.model.PlanTableModels;
import com.belrivik.sdk.tita.model.PlanTag;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TeamsPage;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.UserContext;
import com.belrivik.sdk.tita.model.UserDetail;
import com.belrivik.sdk.tita.model.UserMsgAfterLogin;
import com.belrivik.sdk.tita.model.UserProfile;
import com.belrivik.sdk.tita.model.Users;
import com.belrivik.sdk.tita.model.UsersPage;
import com.belrivik.titamobile.adapter.StaffListAdapter;
import com.belrivik.titamobile.cache.ProfileImageCacheManager;
import com.belrivik.titamobile.db.DbOperator;
import com.belrivik.titamobile.fragment.UserFollowFeedBaseFragment;
import com.belrivik.titamobile.service.TitaService;
import com.belrivik.titamobile.utils.AndroidUtil;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.Base64;
import com.belrivik.titamobile.utils.CrashHandler;
import com.belrivik.titamobile.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so any component can use them directly, but only after onCreate has
 * assigned context, the preference stores and messageMap.
 */
public class TitaApplication extends Application {

	public static R.integer PlanUserId;

	public static final String TAG = "TitaApplication";

	public static User currentUser;
	/**
	 * Set lazily by getDbOperator, which onCreate calls last. addRecord, addStaff2SQLITE,
	 * deleteAllUser and ClearUserContext read this field directly, so they need that call to have
	 * happened first.
	 */
	public static DbOperator dbInstance;
	public static UserFollowFeedBaseFragment followfragment;
	public static UserContext userContext;
	public static Users allStaff = new Users();
	/**
	 * Stays at -1 until setParentUserID stores a real id.
	 */
	public static int parentUserID = -1;
	/**
	 * Filled from the login message in setCurrentUserMsgAfterLogin. getCurrentUserDepartmentID
	 * reads the stored copy instead of this field.
	 */
	public static int departmentID = -1;
	public static boolean hasDepartment = false;
	public static boolean hasSign = false;
	public static boolean isUserInvite = false;
	public static boolean isAllowInvite = false;
	public static double sigin_region = 0.0;
	/**
	 * Stays null if the Tita constructor throws in initTitaApi, because that exception is
	 * swallowed.
	 */
	public static Tita titaApi = null;
	public static Bitmap defaultBitmap = null;
	public static AsyncImageLoader loader = null;
	public static Context context = null;
	public static SharedPreferences sharedPreferences = null;
	public static SharedPreferences sharedPreferencesForAllStaff = null;

	/**
	 * One editor is created in initSharedPreferences and reused by saveStaffContext and
	 * resetStaffContext, so their edits go through the same object.
	 */
	private static SharedPreferences.Editor editor_allstaff = null;
	public static SharedPreferences isFirstSp = null;
	public static SharedPreferences sp_show_newversion = null;
	public static SharedPreferences isSendNotification = null;
	public static SharedPreferences tenantPreferences = null;
	public static SharedPreferences sp_titaball = null;
	public static SharedPreferences sharePreferencesForMessage = null;
	public static SharedPreferences settingSharePreference = null;
	public static SharedPreferences sp_currentUserHasDepart = null;
	public static SharedPreferences sp_currentUser = null;
	public static SharedPreferences sp_qq_login_arraylist = null;

	public static int currentUserRole = -1;

	public static ProfileImageCacheManager profileImageCacheManager;

	public static boolean show = false;

	public static String appId = "YOUR_CLOOPEN_APP_ID";

	public static String KEY_IP = "sandboxapp.cloopen.com";

	public static String KEY_PORT = "8883";
	public static String KEY_SID = "YOUR_ACCOUNT_SID";
	public static String KEY_PWD = "YOUR_ACCOUNT_TOKEN";
	public static String KEY_SUBID = "YOUR_SUB_ACCOUNT_ID";
	public static String KEY_SUBPWD = "YOUR_SUB_ACCOUNT_TOKEN";

	// 微信
	public static String WEIXIN_KEY = "YOUR_WEIXIN_APP_ID";

	public static boolean all_todo = false;

	public static boolean all_todo1 = false;

	public static Map<String, FeedsPage> feedCacheDict = new HashMap<String, FeedsPage>();

	public static Map<String, UsersPage> staffCacheDict = new HashMap<String, UsersPage>();

	public static Map<String, TeamsPage> teamCacheDict = new HashMap<String, TeamsPage>();

	public static Map<String, Integer> userSipDict = new HashMap<String, Integer>();

	public static Map<String, User> userMentionDict = new HashMap<String, User>();

	public static Map<String, Class<?>> currentMenuClass = new HashMap<String, Class<?>>();

	public static Map<Integer, UserProfile> userFrofileMap = new HashMap<Integer, UserProfile>();

	public static Map<Integer, UserDetail> userDetailMap = new HashMap<Integer, UserDetail>();

	public static Map<Integer, LinkedList<PlanTag>> userPlan = new HashMap<Integer, LinkedList<PlanTag>>();

	public static Map<Integer, ArrayList<PlanTableModels>> userPlanTables = new HashMap<Integer, ArrayList<PlanTableModels>>();

	public static Map<Integer, ArrayList<PlanItemModel>> userPlanItems = new HashMap<Integer, ArrayList<PlanItemModel>>();

	/**
	 * Read under the key "group" by getCurrentPlanItermListKey.
	 */
	public static Map<String, PlanTag> currentGroup = new HashMap<String, PlanTag>();

	/**
	 * Read under the key "table" by getCurrentPlanItermListKey.
	 */
	public static Map<String, PlanTableModels> currentTable = new HashMap<String, PlanTableModels>();

	/**
	 * Read under the key "planIterm" by getCurrentPlanItermListKey.
	 */
	public static Map<String, PlanItemModel> currentPlanItem = new HashMap<String, PlanItemModel>();

	public static Map<String, Integer> userCurrentGroup = new HashMap<String, Integer>();

	/**
	 * getLocalTime fills this map under the keys "year", "month" (1-based) and "week".
	 */
	public static Map<String, Integer> currentDate = new HashMap<String, Integer>();

	public static Map<Integer, User> sharers = new HashMap<Integer, User>();

	public static Boolean follow = false;

	/*
	 * key : userid_groupid_tableid_itermid
	 */
	public static Map<String, ArrayList<PlanItem>> currentPlanItermList = new HashMap<String, ArrayList<PlanItem>>();

	public static String TenantMark = null;
	public static Integer currentMenuIndex = 0;

	public static Integer menuIndex = 2;

	public static Boolean forceRefresh = false;

	public static boolean isChangeUser = false;

	public static Map<String, PlanItem> selectedPlanItem = new HashMap<String, PlanItem>();

	public static boolean DeadLineNotification = false;

	public static RecordModel currentRecordModel = new RecordModel();

	public static boolean HasSubordnate = false;

	public static PlanItemModel currentPlan = new PlanItemModel();

	public static PlanItemModel currentPlan_local = new PlanItemModel();

	public static ArrayList<PlanTableModels> list2 = new ArrayList<PlanTableModels>();
	public static ArrayList<PlanItemModel> list3 = new ArrayList<PlanItemModel>();

	private static LinkedList<PlanTag> plans;

	public static String indicatorTye = "5,7,11,12,20,15,18,100,60,61";

	/**
	 * Lists the message-type codes in order. initMessageSetting creates one messageMap entry per
	 * code, and getMessageSetting walks them in this order to build the subscription string.
	 */
	public static String indicatorTye_v2 = "5,7,11,12,20,15,16,17,18,100,60,61,2,501,611,601,101,511,521,71,801,811";

	public static String indicatorTye_t = "";

	/**
	 * Creates the helper only on first call and caches it, so later calls return the same
	 * instance.
	 */
	public static DbOperator getDbOperator() {
		if (dbInstance == null) {
			dbInstance = DbOperator.getDBOInstance();
		}

		return dbInstance;
	}

	public static void addRecord() {
		dbInstance.insertRecord(currentRecordModel);
	}

	public static void addStaff2SQLITE(User user) {
		dbInstance.insertStaff(user);
	}

	public static void deleteAllUser() {
		dbInstance.deleteAllUser(userContext.getCurrentTenantId());
	}

	/**
	 * The count returned by insertRecordV2 is added to the model's total only when it is positive
	 * and the block is neither 0 nor block 3 with type 100. For block 3, every "_" in the
	 * description is then replaced by the total. Example: block 3, type 5, total 2 and a return of
	 * 3 give total 5, so "_ new" becomes "5 new" before the final insertRecord.
	 */
	public static void addRecord(RecordModel model) {
		int total = dbInstance.insertRecordV2(model);
		if (total > 0) {
			if (!(model.getBlock() == 0 || (model.getBlock() == 3 && model
					.getType() == 100))) {
				int newtotal = model.getTotal() + total;
				model.setTotal(newtotal);
			}
		}
		if (model.getBlock() == 3) {
			String newdesc = model.getDesc().replace("_",
					model.getTotal().toString());
			model.setDesc(newdesc);
		}

		dbInstance.insertRecord(model);
	}

	public static void setList2(ArrayList<PlanTableModels> list) {
		list2 = list;
	}

	public static void setList3(ArrayList<PlanItemModel> list) {
		list3 = list;
	}

	public static ArrayList<PlanTableModels> getList2() {
		return list2;
	}

	public static ArrayList<PlanItemModel> getList3() {
		return list3;
	}

	/**
	 * Checks whether the top activity belongs to this app by testing that its class name starts
	 * with the package name. For example, "com.belrivik.titamobile.X" matches. The result is false
	 * when no task info is available.
	 */
	public static boolean isRunningForeground() {
		String packageName = context.getPackageName();
		String topActivityClassName = getTopActivityNameString(context);

		return packageName != null && topActivityClassName != null
				&& topActivityClassName.startsWith(packageName);
	}

	private static boolean ismydailyselect = false;

	public static void setIsMyDailySelect(boolean flag) {
		ismydailyselect = flag;
	}

	public static boolean getIsMyDailySelect() {
		return ismydailyselect;
	}

	private static boolean isDailyEditVisile = false;

	public static void setDailyEditVisible(boolean flag) {
		isDailyEditVisile = flag;
	}

	public static boolean getDailyEditVisible() {
		return isDailyEditVisile;
	}

	private static long lastTime;

	public static void setLastTime(long time) {
		lastTime = time;
	}

	public static long getLastTime() {
		return lastTime;
	}

	/**
	 * Keeps the user in memory and also writes it Base64-serialized under "currentuser". commit
	 * writes synchronously, so the stored copy exists once this returns.
	 */
	public static void setCurrentUser(User user) {
		currentUser = user;
		SharedPreferences.Editor editor = sp_currentUser.edit();
		editor.putString("currentuser", Base64.encodeObject(user));
		editor.commit();
	}

	/**
	 * When memory holds no user, the stored copy is decoded on every call; the decoded object is
	 * not assigned back to currentUser. The result is null only when nothing was ever stored.
	 */
	public static User getCurrentUser() {
		if (currentUser != null) {
			return currentUser;
		} else {
			if (sp_currentUser.contains("currentuser")) {
				return (User) Base64.decodeToObject(sp_currentUser
						.getString("currentuser", ""));
			} else {
				return null;
			}
		}

	}

	public static ArrayList<HashMap<String, String>> arrayList;

	public static void setQQLoginMsg(ArrayList<HashMap<String, String>> list) {
		arrayList = list;
		SharedPreferences.Editor qqEditor = sp_qq_login_arraylist.edit();
		qqEditor.putString("qqloginlist", Base64.encodeObject(arrayList));
		qqEditor.commit();
	}

	/**
	 * An empty in-memory list counts as absent and falls through to the stored copy. Like
	 * getCurrentUser, the decoded list is not cached.
	 */
	public static ArrayList<HashMap<String, String>> getQQLoginMsg() {
		if (arrayList != null && arrayList.size() > 0) {
			return arrayList;
		} else {
			if (sp_qq_login_arraylist.contains("qqloginlist")) {
				return (ArrayList<HashMap<String, String>>) Base64
						.decodeToObject(sp_qq_login_arraylist.getString(
								"qqloginlist", ""));
			} else {
				return null;
			}
		}
	}

	/**
	 * Empties and drops only the in-memory list, which also empties any reference a caller still
	 * holds. The persisted "qqloginlist" remains until ClearUserContext removes it.
	 */
	public static void loginOutClearQQMsg() {
		if (arrayList != null && arrayList.size() > 0) {
			arrayList.clear();
			arrayList = null;
		}
	}

	public static int getCurrentUserRole() {
		return currentUserRole;
	}

	public static void setCurrentUserRole(int role) {
		currentUserRole = role;
	}

	public static void setSiginRegion(double region) {
		sigin_region = region;
	}

	public static void setHasSigin(boolean flag) {
		hasSign = flag;
	}

	/**
	 * Copies the department and sign-in fields into the static mirrors and then persists the whole
	 * message, so later getters can rebuild them after a restart.
	 */
	public static void setCurrentUserMsgAfterLogin(UserMsgAfterLogin msg) {
		departmentID = msg.getDepartmentID();
		hasDepartment = msg.getHasDepartment();
		setSiginRegion(msg.getSigin_region());
		setHasSigin(msg.getHasSigin());
		SharedPreferences.Editor editor = sp_currentUserHasDepart.edit();
		editor.putString("userMsgAfterLogin", Base64.encodeObject(msg));
		editor.commit();
	}

	/**
	 * Returns a default-constructed message when nothing is stored, and decodes a fresh object
	 * from preferences on every call.
	 */
	public static UserMsgAfterLogin getUserMsgAfterLogin() {
		UserMsgAfterLogin userMsgAfterLogin = new UserMsgAfterLogin();
		if (sp_currentUserHasDepart.contains("userMsgAfterLogin")) {
			userMsgAfterLogin = (UserMsgAfterLogin) Base64
					.decodeToObject(sp_currentUserHasDepart.getString(
							"userMsgAfterLogin", ""));
		}
		return userMsgAfterLogin;
	}

	/**
	 * This getter and the following ones re-read the stored login message each time. Where they
	 * assign a static, they also refresh that in-memory mirror as a side effect.
	 */
	public static boolean getIsUserInvite() {
		isUserInvite = getUserMsgAfterLogin().getIsUserInvite();
		return isUserInvite;
	}

	public static boolean getHasSigin() {
		hasSign = getUserMsgAfterLogin().getHasSigin();
		return hasSign;
	}

	public static double getSiginRegion() {
		sigin_region = getUserMsgAfterLogin().getSigin_region();
		return sigin_region;
	}

	public static int getCurrentUserDepartmentID() {
		return getUserMsgAfterLogin().getDepartmentID();
	}

	public static boolean getIsAllowInvite() {
		isAllowInvite = getUserMsgAfterLogin().getIsAllowInvite();
		return isAllowInvite;
	}

	public static boolean getCurrentUserHasDepartment() {
		return getUserMsgAfterLogin().getHasDepartment();
	}

	public static void isChangeUser(boolean flag) {
		isChangeUser = flag;
	}

	public static boolean getChangerUser() {
		return isChangeUser;
	}

	public static void setParentUserID(int parentuserid) {
		parentUserID = parentuserid;
	}

	/**
	 * Makes a blocking API call on the caller's thread. A BelrivikException is only printed, so
	 * the caller cannot tell whether the reset failed.
	 */
	public static void resetIndicator(String type) {
		try {
			titaApi.indictorResetV2(getUserContext().getCurrentTenantId(),
					getUserContext().getCurrentUserId(), type);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getRunningTasks(1) returns at most the front task, so the name is that task's top activity.
	 * It is null when the list is null or empty.
	 */
	public static String getTopActivityNameString(Context context) {

		String topActivityClassName = null;

		ActivityManager activityManager = (ActivityManager) (context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE));

		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);

		if (runningTaskInfos != null && runningTaskInfos.size() > 0) {

			ComponentName f = runningTaskInfos.get(0).topActivity;

			topActivityClassName = f.getClassName();
		}
		return topActivityClassName;
	}

	/**
	 * Builds the comma-separated list of enabled codes from indicatorTye_v2. It needs a messageMap
	 * entry for every code, which initMessageSetting guarantees. Code "20" is expanded to
	 * "1001,1002,1003,1004," except when it is the last code. A trailing comma is trimmed at the
	 * end. Example: with only 5, 20 and 811 enabled, the result is "5,1001,1002,1003,1004,811".
	 * With 811 disabled, the trimmed result is "5,1001,1002,1003,1004".
	 */
	public static String getMessageSetting() {
		StringBuffer buffer = new StringBuffer();
		String[] types = indicatorTye_v2.split(",");
		for (int i = 0; i < types.length; i++) {
			if (messageMap.get(types[i]).booleanValue()
					&& messageMap.get(types[i]) != null) {
				if (i != types.length - 1) {
					if (types[i].equals("20")) {
						buffer.append("1001,1002,1003,1004,");
					} else
						buffer.append(types[i] + ",");
				} else {
					buffer.append(types[i]);
				}
			}
		}
		if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == ',') {
			buffer.setLength(buffer.length() - 1);
		}
		String type = buffer.toString();
		return type;
	}

	/**
	 * Walks indicatorTye the same way, but the last listed code is never appended and the
	 * second-to-last gets no comma. With every code enabled, the result is
	 * "5,7,11,12,20,15,18,100,60".
	 */
	public static String getMessageSettingForIndicator() {
		StringBuffer buffer = new StringBuffer();
		String[] types = indicatorTye.split(",");
		for (int i = 0; i < types.length; i++) {
			if (messageMap.get(types[i]).booleanValue()
					&& messageMap.get(types[i]) != null) {
				if (i != types.length - 1) {
					if (i != types.length - 2)
						buffer.append(types[i] + ",");
					else
						buffer.append(types[i]);
				}
			}
		}
		String type = buffer.toString();
		return type;

	}

	public static void setTitaBallSetting(boolean flag) {
		SharedPreferences.Editor editor = sp_titaball.edit();
		editor.putBoolean("titaballsettting", flag);
		editor.commit();
	}

	/**
	 * Returns false when the flag was never saved.
	 */
	public static boolean getTitaBallSetting() {
		return sp_titaball.getBoolean("titaballsettting", false);
	}

	/**
	 * MultiDex.install must run here, before onCreate, so classes in secondary dex files can load
	 * before any other app code runs.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// 解决64k方法之间链接的问题
		MultiDex.install(this);
	}

	/**
	 * The order below matters. context is set first because initCacheManager and initPushService
	 * use it. The preference stores must exist before initPersonalSetting and initMessageSetting
	 * read them.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// 设置上下文
		context = this;

		// Image files cached by this loader are kept under the app's private cache directory.
		TitaApplication.loader = new AsyncImageLoader(this);
		TitaApplication.loader.setCache2File(true);
		TitaApplication.loader.setCachedDir(this.getCacheDir()
				.getAbsolutePath());

		initCacheManager();
		initSharedPreferences();

		initSpTitaBall();

		initSign();
		initTitaApi();
		initPushService();// 初始化极光推送
		
		//初始化一些个人习惯设置
		initPersonalSetting();
		
		initMessageSetting();

		initLoadImage();
		getDbOperator();
	}

	/**
	 * Configures the global ImageLoader singleton; it must run before anything asks that singleton
	 * to display an image. Missing or failed images show the pic_loading_fail drawable.
	 */
	private void initLoadImage() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(com.belrivik.titamobile.R.drawable.pic_loading_fail)
				.showImageOnFail(com.belrivik.titamobile.R.drawable.pic_loading_fail)
				.cacheInMemory(true).cacheOnDisc(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(options)
				.discCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
				.discCacheFileCount(100)// 可以缓存的文件数量
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	private void initPushService() {
		// 初始化极光推送
		JPushInterface.init(this);
		JPushInterface.resumePush(this.context);

		// Keeps only the most recent push notification shown in the tray.
		JPushInterface.setLatestNotificationNumber(context, 1);
	}

	/**
	 * The device id is the one MenuTask.SetAliasTask registers, so the server removes the matching
	 * registration. The call runs on its own thread because it is a network request.
	 */
	public static void deleteNotification() {
		// Reads the static userContext directly rather than calling getUserContext, so that field
		// must already be loaded. No request is sent when the tenant or user id is null.
		if (userContext.getCurrentTenantId() != null
				&& userContext.getCurrentUserId() != null) {
			Thread thread = new Thread() {
				public void run() {
					try {
						String IMEI = AndroidUtil.getUdid(context);
						titaApi.deleteNotification(
								TitaApplication.userContext.currentTenantId,
								TitaApplication.userContext.currentUserId,
								IMEI);
					} catch (BelrivikException e) {
						e.printStackTrace();
					}
				}
			};

			thread.start();
		}
	}

	// 极光推动设置别名

	public static boolean SetAlias1() {

		// Builds the alias as tenantId_userId_deviceId; for example tenant 12, user 345 and device
		// "abc" give "12_345_abc". The alias is registered with JPush and the server only if it
		// matches the pattern of CJK characters, digits, letters, "_" and "-". The network call
		// blocks the caller. Any other exception is swallowed, so false can mean either a rejected
		// alias or a failed call.
		boolean isSuceessful = false;
		try {
			PushAgent.getInstance(context);
			String IMEI = AndroidUtil.getUdid(context);
			String alias = userContext.currentTenantId + "_"
					+ userContext.currentUserId.toString() + "_" + IMEI;
			if (TextUtils.isEmpty(alias)) {
				isSuceessful = false;
			}
			// 极光推送的别名
			// 校验Tag Alias 只能是数字,英文字母,中文,下划线和短横线
			String regEx = "^[\u4e00-\u9fa50-9a-zA-Z_-]{0,}$";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(alias);
			if (m.matches() == false) {
				isSuceessful = false;
			} else {
				JPushInterface.setAliasAndTags(context, alias, null);// 注册用户名
				try {
					String type = getMessageSetting();
					titaApi.addNotification(
							TitaApplication.userContext.getCurrentTenantId(),
							TitaApplication.userContext.getCurrentUserId(),
							alias, "0", type);
					isSuceessful = true;
				} catch (BelrivikException e) {
					Log.e("AddNotification Error", e.toString());
					e.printStackTrace();
					isSuceessful = false;
				}
			}
		} catch (Exception e) {

		}
		return isSuceessful;
	}

	/**
	 * Registers the raw device id, not a tenant/user alias, with the server, and makes no JPush
	 * call. The result and the blocking behavior are the same as in SetAlias1.
	 */
	public static boolean SetAlias() {

		boolean isSuceessful = false;
		try {
			String IMEI = AndroidUtil.getUdid(context);
			try {
				String type = getMessageSetting();
				titaApi.addNotification(TitaApplication.userContext.getCurrentTenantId(),TitaApplication.userContext
								.getCurrentUserId(), IMEI, "0", type);
				isSuceessful = true;
			} catch (BelrivikException e) {
				Log.e("AddNotification Error", e.toString());
				e.printStackTrace();
				isSuceessful = false;
			}
		} catch (Exception e) {

		}
		return isSuceessful;
	}

	/**
	 * Restores the context from "userContextv2" on the first call after a restart and caches it in
	 * the static field, so later calls skip decoding. Returns null when neither memory nor
	 * preferences hold one.
	 */
	public static UserContext getUserContext() {
		UserContext userContext = null;
		//内存中含有一个Context对象
		if (TitaApplication.userContext != null) {
			userContext = TitaApplication.userContext;
		//内存中不含有Context对象
		} else {
			if (sharedPreferences.contains("userContextv2")) {
				TitaApplication.userContext = (UserContext) Base64
						.decodeToObject(sharedPreferences.getString(
								"userContextv2", ""));
				userContext = TitaApplication.userContext;
			} else {
				userContext = null;
			}
		}

		return userContext;
	}

	/**
	 * Runs on a background thread, so currentPlan may still hold its old value right after this
	 * returns. On success both fields share the server's object. On fallback each field gets its
	 * own getLocalTime result.
	 */
	public static void initCurrentDate() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				PlanItemModel plan = null;
				plan = titaApi.getServerTime();
				if (plan != null) {
					TitaApplication.currentPlan = plan;
					TitaApplication.currentPlan_local = plan;
				} else {
					TitaApplication.currentPlan = getLocalTime();
					TitaApplication.currentPlan_local = getLocalTime();
				}
			}
		});
		thread.start();
	}

	/**
	 * Calendar.MONTH is zero-based, hence the +1. group_id counts years from 2013 as 1, and tag_id
	 * is month + 1. Example: March 2015 gives month 3, group_id 3 and tag_id 4. This also writes
	 * year, month and week into currentDate.
	 */
	public static PlanItemModel getLocalTime() {
		PlanItemModel plan = new PlanItemModel();
		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int week = c.get(Calendar.WEEK_OF_MONTH);
		currentDate.put("year", year);
		currentDate.put("month", month);
		currentDate.put("week", week);
		int group_id = year - 2013 + 1;
		int tag_id = month + 1;
		plan.setGroup_id(group_id);
		plan.setTag_id(tag_id);
		plan.setPlan_tableid("");

		return plan;
	}

	/**
	 * Builds the userid_groupid_tableid_itermid key used by currentPlanItermList; for example user
	 * 7, group 3, table 4 and item "ab" give "7_3_4_ab". It requires a user context and entries
	 * under "group", "table" and "planIterm".
	 */
	public static String getCurrentPlanItermListKey() {
		int userId = getUserContext().currentUserId;
		int groupId = currentGroup.get("group").group_id;
		int tableId = currentTable.get("table").getTag_id();
		String itermId = currentPlanItem.get("planIterm").getPlan_tableid();
		String str = String.valueOf(userId) + "_" + String.valueOf(groupId)
				+ "_" + String.valueOf(tableId) + "_" + itermId;
		return str;
	}

	public static void setBaseFragment() {
		followfragment = UserFollowFeedBaseFragment.newInstance(new Bundle());
	}

	public static UserFollowFeedBaseFragment getFragment() {
		return TitaApplication.followfragment;
	}

	/**
	 * Any constructor exception is swallowed, leaving titaApi null.
	 */
	private void initTitaApi() {
		try {
			titaApi = new Tita();
		} catch (Exception e) {
		}
	}

	/**
	 * Each store is a separate private preferences file. The staff editor is created here once, so
	 * saveStaffContext and resetStaffContext need this to have run.
	 */
	private void initSharedPreferences() {
		sharedPreferencesForAllStaff = getSharedPreferences(
				"tita_client_preferences_staff", MODE_PRIVATE);
		editor_allstaff = sharedPreferencesForAllStaff.edit();
		sharedPreferences = getSharedPreferences("tita_client_preferences",
				MODE_PRIVATE);
		isFirstSp = getSharedPreferences("tita_client_preferences_isfirst",
				MODE_PRIVATE);
		isSendNotification = getSharedPreferences(
				"tita_client_preferences_isSendNotification", MODE_PRIVATE);
		sharePreferencesForMessage = getSharedPreferences(
				"tita_client_preferences_message", MODE_PRIVATE);
		settingSharePreference = getSharedPreferences("tita_personalsetting",
				MODE_PRIVATE);
		sp_qq_login_arraylist = getSharedPreferences("qqloginlist",
				MODE_PRIVATE);
		sp_currentUserHasDepart = getSharedPreferences("userhasdepart",
				MODE_PRIVATE);
		sp_currentUser = getSharedPreferences("currentuser", MODE_PRIVATE);
		sp_show_newversion = getSharedPreferences(
				"tita_client_preferences_newversion", MODE_PRIVATE);
	}

	private void initSpTitaBall() {
		sp_titaball = getSharedPreferences("titaball_preferences", MODE_PRIVATE);
	}

	/**
	 * Uses the static context, so it must run after onCreate assigns it.
	 */
	private void initCacheManager() {
		defaultBitmap = ImageUtils.drawableToBitmap(context.getResources()
				.getDrawable(com.belrivik.titamobile.R.drawable.default_man_middle));
		profileImageCacheManager = new ProfileImageCacheManager(context);
	}

	// Crash处理方案

	private void setCrashHandler() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	private void initSign() {
		// SO签名
		writeLog("/tita_sign.so", "YOUR_SIGN_KEY");
	}

	// 写日志文件
	public static void writeLog(String path, String content) {
		String sdPath = Environment.getExternalStorageDirectory()
				+ "/download";
		String logFile = sdPath + path;
		try {
			// 创建目录
			boolean isExists = new File(sdPath).exists();
			if (!isExists)
				new File(sdPath).mkdir();
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String date = sDateFormat.format(new Date());
			content = date + "---" + content + "\r\n";

			FileWriter writer = new FileWriter(logFile, true);
			try {
				writer.write(content);
			} finally {
				writer.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns menu selection to the first entry and turns forced refresh off.
	 */
	public static void resetTitaData() {
		TitaApplication.currentMenuIndex = 0;
		TitaApplication.forceRefresh = false;
	}

	// 直接登出Tita
	public static void loginOutTita() {
		Short logType = 3;// 直接登出
	}

	/**
	 * Removes the persisted login, user, login message and QQ list, turns the notification flag
	 * off, clears all staff groups and deletes every reminder in the database. The in-memory
	 * statics such as userContext and currentUser are not reset here. Until they are,
	 * getUserContext and getCurrentUser keep returning the old values.
	 */
	public static void ClearUserContext() {
		sharedPreferences.edit().remove("userContextv2").commit();
		sp_qq_login_arraylist.edit().remove("qqloginlist").commit();
		sp_currentUserHasDepart.edit().remove("userMsgAfterLogin").commit();
		sp_currentUser.edit().remove("currentuser").commit();

		SharedPreferences.Editor editor;
		editor = isSendNotification.edit();
		editor.putBoolean("isSendNotification", false);
		editor.commit();
		editor = sharedPreferencesForAllStaff.edit();
		editor.clear();
		editor.commit();
		editor = sharedPreferences.edit();
		editor.remove("userContextv2");
		editor.commit();
		dbInstance.delAllRemind();// 登出当前用户时清除全部提醒
	}

	public static void schedule(Context context) {
	}

	public static void unschedule(Context context) {
	}

	/**
	 * Stops the background TitaService through the application context.
	 */
	public static void stopService() {

		Intent tIntent = new Intent(context, TitaService.class);
		context.stopService(tIntent);
	}

	public static void stopTitaNotificationService() {
	}

	// 开始Tita服务
	private void startTitaService() {
		Intent tIntent = new Intent(context, TitaService.class);
		context.startService(tIntent);
	}

	// 终止程序
	public static void killApp() {

		// Logs, waits one second on a separate maximum-priority thread, logs again and then ends
		// the whole process with System.exit(0). The delay gives time for work started just
		// before, such as the activityFinish broadcast.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "close tita app!!!");
				try {
					TitaApplication.writeLog("/tita_log.txt",
							"System.exit sleep");
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				TitaApplication.writeLog("/tita_log.txt", "System.exit");
				System.exit(0);
			}
		});

		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	/**
	 * Broadcasts an intent with the action "finish" to any receiver registered for it.
	 */
	public static void activityFinish() {
		writeLog("/tita_log.txt", "System.exit sendBroadcast finish");
		Intent intent = new Intent("finish");
		context.sendBroadcast(intent);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}

	/**
	 * 根据种子员工组装分组信息
	 */
	public static void saveStaffContext(int s, ArrayList<User> users) {
		String m_user = sharedPreferencesForAllStaff.getString(
				StaffListAdapter.groups[s], "");
		if (TextUtils.isEmpty(m_user)) {
			editor_allstaff.putString(StaffListAdapter.groups[s],
					Base64.encodeObject(users));
			editor_allstaff.commit();
		}
	}

	/**
	 * 重置获取分组信息
	 */
	public static void resetStaffContext() {

		editor_allstaff.clear();
		editor_allstaff.commit();
	}

	/**
	 * 根据分组下标获取分组数据
	 */
	public static ArrayList<User> getStaffContext(int s) {
		ArrayList<User> users = (ArrayList<User>) Base64
				.decodeToObject(sharedPreferencesForAllStaff.getString(
						StaffListAdapter.groups[s], ""));

		return users;
	}

	/**
	 * Keys are the codes in settingType; values are on/off flags persisted by savePersonalSetting.
	 */
	public static HashMap<Integer, Boolean> settingMap;

	/**
	 * Keys are the codes in indicatorTye_v2; getMessageSetting sends only those mapped to true.
	 */
	public static HashMap<String, Boolean> messageMap;

	/**
	 * Persists the given map but does not replace messageMap; callers must assign that themselves
	 * if it should change in memory.
	 */
	public static void saveMessageSetting(HashMap<String, Boolean> map) {
		SharedPreferences.Editor messageEditor = sharePreferencesForMessage
				.edit();
		messageEditor.putString("message", Base64.encodeObject(map));
		messageEditor.commit();
	}

	/**
	 * Entries at index 0 to 3 default to on and the rest to off in initPersonalSetting.
	 */
	public static int[] settingType = { 8, 1, 2, 3, 4, 5, 6, 7 };

	public static void savePersonalSetting() {
		SharedPreferences.Editor settingEditor = settingSharePreference
				.edit();
		settingEditor.putString("setting", Base64.encodeObject(settingMap));
		settingEditor.commit();
	}

	/**
	 * On first run the defaults become 8, 1, 2 and 3 true and 4, 5, 6 and 7 false. They are saved
	 * at once, so later starts take the decode branch.
	 */
	public static void initPersonalSetting() {
		String type = settingSharePreference.getString("setting", "");
		if (type.equals("")) {
			settingMap = new HashMap<Integer, Boolean>();
			for (int i = 0; i < settingType.length; i++) {
				if (i < 4)
					settingMap.put(settingType[i], true);
				else
					settingMap.put(settingType[i], false);
			}
			savePersonalSetting();
		} else {
			settingMap = (HashMap<Integer, Boolean>) Base64
					.decodeToObject(type);
		}
	}

	/**
	 * On first run every code starts enabled but is not saved. With a stored map, any code missing
	 * from it is added as true, so codes newly added to indicatorTye_v2 default to enabled. For
	 * example, a stored map without 811 gains 811=true.
	 */
	public static void initMessageSetting() {
		String type = sharePreferencesForMessage.getString("message", "");
		if (type.equals("")) {
			messageMap = new HashMap<String, Boolean>();
			String[] types = indicatorTye_v2.split(",");
			for (int i = 0; i < types.length; i++) {
				messageMap.put(types[i], true);
			}
		} else {
			messageMap = (HashMap<String, Boolean>) Base64.decodeToObject(type);
			String[] types = indicatorTye_v2.split(",");
			for (int i = 0; i < types.length; i++) {
				// 补齐新增的提醒类型
				if (messageMap.get(types[i]) == null) {
					messageMap.put(types[i], true);
				}
			}
		}

	}

	public static Map<String, String> qq_user = new HashMap<String, String>();

	public static HashMap<String, ArrayList<Task>> lvl_tasks = new HashMap<String,ArrayList<Task>>();
	
	public static boolean daily_send=false;
	
	public static boolean is_goal=false;
	/**
	 * 存储当前登陆TITA用户信息
	 */
	public static void SaveLoginUsers(ArrayList<UserContext> e_mails) {

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("loginuser", Base64.encodeObject(e_mails));
		editor.commit();
	}

	/**
	 * 获取最近登陆TITA用户历史信息
	 */
	public static ArrayList<UserContext> GetLoginUsers() {
		ArrayList<UserContext> users = (ArrayList<UserContext>) Base64
				.decodeToObject(sharedPreferences.getString("loginuser", ""));
		if (users == null) {
			users = new ArrayList<UserContext>();
		}
		return users;
	}

	/**
	 * 存储用户上下文信息
	 */
	public static void saveUserContext(UserContext userContext) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("userContextv2", Base64.encodeObject(userContext));
		editor.commit();
	}

}
