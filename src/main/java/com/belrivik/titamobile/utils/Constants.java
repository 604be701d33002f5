/*
 * Holds fixed values shared across the app: preference file names and setting keys, XMPP and SIP
 * connection values, an upgrade URL, log and sign file names, the client version, heap tuning
 * numbers, and lookup arrays of module names, feed types and drawable ids. Most fields are static
 * final, but the String and int arrays are plain public static fields, so any class can reassign
 * them or change their elements. Callers pick entries from these arrays by position.
 */
package com.belrivik.titamobile.utils;

import com.belrivik.titamobile.R;

/**
 * 常量类
 *
 */
public class Constants {
    /**
     * 是否写入log文件
     */
    public static final Boolean IS_WIRTE_LOG = true;

    /**
     * XMPP 是否已经注册，初始为false
     */
    public static final Boolean XMPP_REGISTERED = false;

    /**
     * XMPP 版本
     */
    public static final String XMPP_VERSION = "0.5.0";

    /**
     * XMPP api
     */
    public static final String XMPP_API_KEY = "1234567890";

    // 化简版（和用户无关的常量）
    /** SIP code ext */
    public static final String SIP_PREFIX = "";
    /** SIP Server */
    public static final int SIP_SERVER_PORT = 5060;
    /**
     * keys of user's setting
     */
    public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";
    /**
     * Like SETTINGS_SOUND_ENABLED above, each of these keys has its own name as its value, so a
     * stored preference entry is recognisable by the constant's name.
     */
    public static final String SETTINGS_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";
    public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";
    public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";
    public static final String SETTINGS_TOAST_ENABLED = "SETTINGS_TOAST_ENABLED";

    /**
     * 用于发送通知的广播
     */
    public static final String ACTION_SHOW_NOTIFICATION = "com.belrivik.titamobile.notice.SHOW_NOTIFICATION";

    /**
     * 是否用安全的链接
     */
    public static final boolean USE_SSL = false;

    /**
     * preferences constants
     */
    public static final String SHARED_PREFERENCE_NAME = "tita_client_preferences";

    /**
     * 获取是通知
     */
    public static final String SHARED_PREFERENCE_NAME_MESSAGE = "tita_client_preferences_message";

    /**
     * 是否第一次运行
     */
    public static final String SHARED_PREFERENCE_NAME_ISFIRST = "tita_client_preferences_isfirst";
    /**
     * 是否开启推送
     */
    public static final String SHARED_PREFERENCE_NAME_IsSendNotification = "tita_client_preferences_isSendNotification";

    /**
     * 是否已经显示新版本
     */
    public static final String SHARED_PREFERENCE_NAME_SHOWNEWVERSION = "tita_client_preferences_newversion";
    /**
     * 获取员工信息
     */
    public static final String SHARED_PREFERENCE_NAME_STAFF = "tita_client_preferences_staff";
    /**
     * 个人设置
     */
    public static final String SHARED_PREFERENCE_NAME_PERSONERSETTING = "tita_personalsetting";

    /**
     * The stored key text matches the constant name, so a preference lookup with DEVICE_ID reads
     * the entry named "DEVICE_ID".
     */
    public static final String DEVICE_ID = "DEVICE_ID";

    public static final String EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID";

    /**
     * The callback activity's package and class are kept under two separate keys, so both must be
     * read to rebuild the full component.
     */
    public static final String CALLBACK_ACTIVITY_PACKAGE_NAME = "CALLBACK_ACTIVITY_PACKAGE_NAME";

    public static final String CALLBACK_ACTIVITY_CLASS_NAME = "CALLBACK_ACTIVITY_CLASS_NAME";

    /*--------XMPP BASIC INFO--------*/

    public static final String XMPP_HOST = "download.example";

    /**
     * Held as a String, unlike the int SIP_SERVER_PORT, so code that needs a number must parse it;
     * Integer.parseInt gives 5223.
     */
    public static final String XMPP_PORT = "5223";

    // 升级路径
    public static final String UPGRADE_URL = "http://download.example/version.txt";


    /**
     * Begins with a slash, so appending it to a directory path that has no trailing separator
     * gives a full file path, for example dir + LOG_FILE.
     */
    public static final String LOG_FILE = "/tita_log.txt";

    /**
     * Uses the same leading-slash form as LOG_FILE.
     */
    public static final String SIGN_FILE = "/tita_sign.so";

    /**
     * As a double, the version compares numerically: 2.0506 is above 2.05 and below 2.1.
     */
    public static final double CLIENT_VERSION = 2.0506;

    // 当前登录用户
    public static final String CURRENTUSER = "currentuser";
    // 当前登录用户是否需要选择部门
    public static final String CURRENTUSERHASDEPARTMENT = "userhasdepart";
    // QQ登录记录列表
    public static final String QQLOGINLIST = "qqloginlist";
    // 泰坦球设置
    public static final String TITABLLSETTING = "titaballsettting";
    // 默认租户id
    public static final String DEFAULT_TENANT_ID = "100013";
    // signStr
    public static final String SIGN_STR = "SIGN_STR_PLACEHOLDER";

    // 默认返回的格式
    public static final String DEFAULT_FORMAT = "json";

    /**
     * 泰坦球坐标
     */
    public static final String SHARED_PREFERENCE_TITABALL = "titaball_preferences";

    // 默认常驻模块名称
    public static String[] DEFAULT_NAME = { "动态", "今日计划", "今日日报", "提醒事项", "消息" };

    // 动态类型名称
    public static String[] feedTypeName = { "UserFollowFeeds", "MentionFeeds", "ReplyFeeds", "TenantFeeds",
            "CollectFeeds", "TenantFeeds", "NoticeFeeds",  };
    // 动态类型ID
    public static int[] type = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,12};

    /**
     * A fraction between 0 and 1, here three quarters.
     */
    public static final float HEAP_UTILIZATION = 0.75f;
    /**
     * 6 * 1024 * 1024 = 6,291,456 bytes, which is 6 MiB and well within int range.
     */
    public static final int MIN_HEAP_SIZE = 6 * 1024 * 1024;

    // 默认常驻模块图和名称
    public static int[] imagerName = { R.drawable.f_notice, R.drawable.f_schedule, R.drawable.f_work, R.drawable.f_daily,
            R.drawable.f_task
            , R.drawable.f_plan, R.drawable.f_staff, R.drawable.f_message, R.drawable.f_plantable,
            R.drawable.f_feed , R.drawable.f_plan_today, R.drawable.f_daily_today, R.drawable.f_remind };

    // 切换图片
    public static int[] images = new int[] { R.drawable.f_plan_today, R.drawable.f_daily_today,

    R.drawable.m_33, R.drawable.m_44, R.drawable.m_55, R.drawable.p_637, R.drawable.m_7 , R.drawable.f_feed};
}
