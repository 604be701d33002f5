/*
 * Wraps the server's REST endpoints for feeds, comments, tasks, plans, daily reports, reminders,
 * schedules, work items, sign-ins and users in one client object, which inherits an http client
 * and a gson instance. The request methods fill a URL template, either by string concatenation or
 * with MessageFormat where {0} is the base URL and {1} the tenant id. They send it through http
 * with authentication on, then turn the JSON reply into a model with fillOne, parse it with gson,
 * or hand back the raw JSONObject. login and login_qq store the returned access token on http, so
 * calls made after a successful login carry that token. All calls share the base and domain URLs,
 * the data_format value appended as format=json, and the token held by http. Methods that take no
 * tenant or user id read them from the user context in TitaApplication.
 */
package com.belrivik.sdk.tita;

import android.text.TextUtils;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.BelrivikSupport;
import com.belrivik.sdk.Configuration;
import com.belrivik.sdk.Constants;
import com.belrivik.sdk.http.AccessToken;
import com.belrivik.sdk.http.HttpClient;
import com.belrivik.sdk.http.PostParameter;
import com.belrivik.sdk.http.RequestToken;
import com.belrivik.sdk.http.Response;
import com.belrivik.sdk.tita.model.AddMessage;
import com.belrivik.sdk.tita.model.AddTask;
import com.belrivik.sdk.tita.model.AddTaskProjectModel;
import com.belrivik.sdk.tita.model.AppItemModel;
import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.CloopenUserAppModel;
import com.belrivik.sdk.tita.model.CloopenUserModel;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Comments;
import com.belrivik.sdk.tita.model.CycleModel;
import com.belrivik.sdk.tita.model.EvaluateInfoModel;
import com.belrivik.sdk.tita.model.EvaluateModel;
import com.belrivik.sdk.tita.model.EvaluateSettingModel;
import com.belrivik.sdk.tita.model.F_PlanItemEntity;
import com.belrivik.sdk.tita.model.F_PlanUsers;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.FeedAndMessage;
import com.belrivik.sdk.tita.model.FeedSignMoreModel;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.sdk.tita.model.Indicator;
import com.belrivik.sdk.tita.model.Indicators;
import com.belrivik.sdk.tita.model.LableModel;
import com.belrivik.sdk.tita.model.Messages;
import com.belrivik.sdk.tita.model.MyDailyFeed;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.sdk.tita.model.PlanTag;
import com.belrivik.sdk.tita.model.RemindDetail;
import com.belrivik.sdk.tita.model.ResponseData;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.Schedule;
import com.belrivik.sdk.tita.model.ShareUsers;
import com.belrivik.sdk.tita.model.SignModels;
import com.belrivik.sdk.tita.model.Subordinates;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.Tasks;
import com.belrivik.sdk.tita.model.TeamDaily;
import com.belrivik.sdk.tita.model.TeamDailyList;
import com.belrivik.sdk.tita.model.Teams;
import com.belrivik.sdk.tita.model.TenantAuthentication;
import com.belrivik.sdk.tita.model.TodoModel;
import com.belrivik.sdk.tita.model.TopRemindListModel;
import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.UserDetail;
import com.belrivik.sdk.tita.model.UserMsgAfterLogin;
import com.belrivik.sdk.tita.model.UserProfile;
import com.belrivik.sdk.tita.model.Users;
import com.belrivik.sdk.tita.model.Work;
import com.belrivik.sdk.tita.model.WorkTimeModel;
import com.belrivik.sdk.tita.model.WorkTimeModelInfo;
import com.belrivik.sdk.tita.model.Works;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.Log;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Tita API client. Declares the URL templates, the device constants and the
 * fields used to build API requests; the constructor sets the OAuth endpoints.
 *
 * Client for the Tita endpoints. Each call builds a URL from baseURL or domainURL plus the tenant
 * id and hands it to the inherited http client. Responses are parsed with the inherited gson or
 * filled into model objects.
 *
 * Tita API 接口入口类
 *
 *
 * A class providing API to access the tita information Java library.<br>
 *
 * Client for tenant-scoped endpoints. Most methods catch BelrivikException, print it and return an
 * empty model, an empty list, false or null. uploadHead is the exception: it lets the
 * BelrivikException reach the caller.
 *
 * Remote calls for server time, work, apply, worktime, feed and new-task operations.
 */
public class Tita extends BelrivikSupport implements Serializable {

    /**
     * Holds a device kind as a plain string; the three public constants below are built from it
     * and differ only in that string.
     */
    static class Device {
        final String DEVICE;

        public Device(String device) {
            DEVICE = device;
        }
    }

	/**
	 * Fixed serial version, so Java serialization does not derive one from the class shape;
	 * changing it makes previously serialized Tita instances fail to deserialize.
	 */
	private static final long serialVersionUID = -1486360080128882436L;
	/**
	 * Device markers exposed to callers; each wraps one of the strings "im", "sms" and "none" in
	 * DEVICE.
	 */
	public static final Device IM = new Device("im");
	public static final Device SMS = new Device("sms");
	public static final Device NONE = new Device("none");
	
  
    /**
     * Root for getUserDetail and login. It ends with a slash, so callers append paths such as
     * "OAuth/AuthorizeLogin" or "User/" with no leading slash. The scheme is read once, when this
     * field is initialized, so a later scheme change does not reach an existing instance.
     */
    private String domainURL = Configuration.getScheme() + "api.tita.com/";
	
    /**
     * Has no trailing slash. Concatenating callers add "/" + tenant_id, and the MessageFormat
     * templates start with "{0}/{1}/", so with tenant "t1" every path becomes baseURL + "/t1/...".
     * It is package-private and replaced by setBaseURL or the one-argument constructor.
     */
    String baseURL = Configuration.getScheme() + "api.tita.com/Tita";
    /**
     * Must stay declared above EDIT, CLOSE and STARTUP. Instance fields initialize in textual
     * order and those three concatenate this value when the object is built, so moving this line
     * below them would bake the text null into them instead of json.
     */
    private String data_format = "json";
    
    /**
     * Uses English day and month names whatever the device locale is. Only the no-argument
     * constructor pins its zone to GMT, and equals, hashCode and toString all include this
     * formatter.
     */
    private SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
    /**
     * An absolute URL with no tenant segment, unlike the templates below; login_qq only appends
     * ?format= to it.
     */
    private final String LOGIN_QQ = Configuration.getScheme() + "api.tita.com/OAuth/EnterpriseQQAuthorizeLogin";//小融社企版QQ登录
    /**
     * Also absolute and tenant-free; tobuyTita appends the format query to it and posts the
     * contact fields there.
     */
    private final String TOBUYTITA = Configuration.getScheme() + "api.tita.com/OAuth/AddPurchaser";//购买小融TITA
    
     //////////  feed无关评论  ///////////
    private String ADDCOMMENTURL = "{0}/{1}/comment";//添加无关评论
    ///////// feed相关接口 ///////////////
    private final String USER_FOLLOW_FEEDS = "{0}/{1}/feed/follow?user_id={2}&start_id={3}&count={4}&comment_count={5}"; // 动态
    /**
     * The placeholder order puts other_user_id ({2}) before user_id ({3}). getUserTrends formats
     * an identical literal and passes its arguments in that order, so swapping them there would
     * swap the two ids in the request.
     */
    private final String GETUSERFEEDV2 = "{0}/{1}/feed/trendsV2?other_user_id={2}&user_id={3}&start_id={4}&count={5}&comment_count={6}";//发布新动态下一页获取到的动态
    /**
     * Eight placeholders: base URL, tenant, then six query values. getNewFeedComments formats a
     * local literal with the same text, so changing this constant alone does not change that
     * request.
     */
    private final String GETNEWFEEDCOMMENTS = "{0}/{1}/feed/getcommentsv2?user_id={2}&feed_id={3}&start_comment_id={4}&count={5}&order={6}&comment_type={7}";
    /**
     * Same text as GET_COLLECT_FEED. getNoticeFeeds1 and getCollectFeeds reach this user/feed path
     * with their own literals, and the type value is what tells the two requests apart.
     */
    private final String NOTICE_FEED = "{0}/{1}/user/feed?user_id={2}&type={3}&start_id={4}&count={5}&comment_count={6}";// 提示动态
    
    /**
     * The last placeholder, {7}, is the format value. getMyShareUser fills an identical local
     * literal with data_format there.
     */
    private final String GETMYSHAREUSERS = "{0}/{1}/plan/share/getcanlookplanusers?user_id={2}&to_user_id={3}&tag_id={4}&group_id={5}&plan_table_id={6}&format={7}";//获取分享人
    private final String DELETESHAREUSR = "{0}/{1}/plan/share/deleteshareuser?format={2}";//删除分享用户
    /**
     * page_index=1 and page_size=999 are fixed in the text, so a search requests one page of size
     * 999 and only the user id, filter and pinyin vary.
     */
    public final String SEACH_STAFF = "{0}/{1}/user/seachstaffv2?user_id={2}&filter={3}&pinyin={4}&page_index=1&page_size=999"; // 搜索员工    
    
	public final String GET_ONE_USER = "{0}/{1}/userV2?user_id={2}&other_user_id={3}"; // 获取某个用户
	public final String ALL_USERS = "{0}/{1}/users?user_id={2}&page_index={3}&page_size={4}"; // 获取所有用户
	/**
	 * page_size is fixed at 15 here and in FANSV2. getFollowList uses identical literals and picks
	 * the follows path when its type argument is 2, the fans path otherwise.
	 */
	public final String FOLLOWSV2 = "{0}/{1}/user/followsV2?user_id={2}&other_user_id={3}&page_index={4}&page_size=15"; // 关注
	public final String FANSV2 = "{0}/{1}/user/fansV2?user_id={2}&other_user_id={3}&page_index={4}&page_size=15";// 粉丝
	public final String MULTITENANT = "{0}/{1}/user/multitenantV3?user_id={2}&to_userid={3}&keys={4}";// 所有可见工作
	public final String VIEWFORMKEYS = "{0}/{1}/user/viewformkeys?user_id={2}&to_userid={3}";// 我和他的相关表单
	public final String AFTERLOGIN_USERMSG = "{0}/{1}/user/logininitdata?user_id={2}";// 获取用户个人信息
    public final String SUBORDINATE_WORK = "{0}/{1}/work/getsubordinatework?user_id={2}&to_userid={3}&relation={4}&status={5}&page_num={6}&page_size={7}";
	
	////// 邀请 /////////////
	private final String INVITEUSER = "{0}/{1}/user/inviteuser";
	private final String INVITEUSERSUPPER = "{0}/{1}/user/adduser";
	
	//////      旧版任务 /////////////
    public final String USERTASKV2 = "{0}/{1}/feed/user/task/usertaskv2?user_id={2}&relation={3}&page_num={4}&page_size=15";
	/**
	 * Takes a type value, while USERTASKV2 above takes relation and page_num with a fixed
	 * page_size of 15.
	 */
	public final String USERTASK = "{0}/{1}/feed/user/task/usertask?user_id={2}&type={3}";
	public final String ADDTASk = "{0}/{1}/feed/task/add";
	public final String TASKINFO = "{0}/{1}/feed/user/taskinfo?user_id={2}&task_id={3}";
	/**
	 * Only {0} and {1} remain placeholders, because format=json is concatenated in when the
	 * instance is built. EditTask and CloseTask therefore format this, CLOSE and STARTUP with just
	 * the base URL and tenant.
	 */
	public final String EDIT = "{0}/{1}/feed/task/edit?format=" + data_format;
	public final String CLOSE = "{0}/{1}/feed/task/close?format=" + data_format;
	public final String STARTUP = "{0}/{1}/feed/task/startup?format=" + data_format;
	public final String TASK_DEL = "{0}/{1}/task/delete";//任务删除
	public final String TASK_ACCEPT = "{0}/{1}/task/accept";//任务接受
	/**
	 * status=2, page_size=15 and comment_count=0 are fixed in the text. getDoneTask builds its
	 * request from an identical literal, so the page size and status there come from that literal,
	 * not from this field.
	 */
	public final String TASKINGLIST = "{0}/{1}/feed/user/taskinglist?user_id={2}&page_number={3}&page_size=15&status=2&comment_count=0";// 进行中任务列表
	public final String CHANGETASK = "{0}/{1}/feed/task/changeprincipal";
	public final String EVALUAT = "{0}/{1}/feed/task/evaluat";
	public final String ADDINTOPLAN = "{0}/{1}/feed/task/addintoplan";
	public final String ADDTASk_V2 = "{0}/{1}/feed/task/addv2";
	//////////////   新版任务  (v3) ////////////////
    public final String ADD_NEW_TASK="{0}/{1}/newtask/add/task"; // 添加任务
    public final String UNACCEPT_TASK = "{0}/{1}/newtask/getunaccepttask?user_id={2}&page_number={3}&page_size=15";   // 获取未接受的任务列表
    public final String GET_ONE_PLAN_NEW = "{0}/{1}/newtask/get?user_id={2}&task_id={3}";
    public final String GETONEPALN = "{0}/{1}/plan/item/getone?user_id={2}&planItem_id={3}";// 根据计划ID获得计划信息
     
	///////   签到 /////////////////
	private final String SIGNURL = "{0}/{1}/signin/add";//签到
	/**
	 * Nine placeholders. getSignList URL-encodes start_time and end_time with UTF-8 before
	 * substituting them, then trims the formatted URL.
	 */
	private final String GETSIGNLIST = "{0}/{1}/signin/getsigninlist?user_id={2}&start_time={3}&end_time={4}&to_userid={5}&page_num={6}&page_size={7}&sort={8}";//获取所有签到
	/**
	 * Not final, unlike its neighbours. GetFeedSign formats this field directly, so reassigning it
	 * would change that request.
	 */
	private String GETFEEDSIGN = "{0}/{1}/signin/getsigninsbyfeedid?user_id={2}&to_userid={3}&feed_id={4}";//动态里面的signid
	
	/////////  日志 /////////////////
	public final String TEAMDAILYURL="{0}/{1}/daily/teamdaily?user_id={2}&date_time={3}&type={4}";//团队日志
	private final String TEAMDAILYLISTURL="{0}/{1}/daily/getteamdaily?user_id={2}&date_time={3}";//group List接口
	private final String REMINDTEAMDAILY="{0}/{1}/daily/notification";//提交日志
	private final String PERSONDAILYURL="{0}/{1}/daily/getuserdaily?user_id={2}&to_userid={3}&date_time={4}";//个人日志
	private final String EDITDAILYURL="{0}/{1}/feed/daily/update";//修改日志
	private final String EDITDAILYNEWURL="{0}/{1}/plandaily/updatev2";//修改日志(新)
	private final String EVALUATEDAILY="{0}/{1}/feed/daily/evaluate"; //日志評論
    private final String DELETEDAILYATTACH="{0}/{1}/dailyattachment/delete";//删除日志附件
    private final String AUTOMAKEDAILY="{0}/{1}/plandaily/auto?user_id={2}&date_time={3}&types={4}";//自动生成日志
    private final String GETDIALYSHAREPERSON="{0}/{1}/dailysharer/get?user_id={2}";//获取日志分享人
    
    
    // //////// realtime v3 ////////////////////
    public final String NOWTOTALREMINDS = "{0}/{1}/remindsv2?user_id={2}&type={3}";    // 获取新任务、未接收任务、提醒数
    public final String ONEFEED = "{0}/{1}/feed?user_id={2}&feed_type={3}&feed_id={4}&comment_count={5}";//获取单条动态
    private final String GETLABLEURL = "{0}/{1}/newtask/getlable?user_id={2}";//获取任务标签
    private final String GETLABLEPROJECTURL = "{0}/{1}/newtask/assentwork?user_id={2}&to_userid={3}";//按标签
    
    // ///////// reminds 相关接口 ///////////////
	public final String GET_REMINDS = "{0}/{1}/reminds?user_id={2}"; //获取提醒列表
	public final String DELETE_REMIND = "{0}/{1}/remind/delete"; // 删除提醒
	public final String DELETE_REMINDV2 = "{0}/{1}/remind/deletev2"; // 删除提醒
	public final String EDIT_REMIND = "{0}/{1}/remind/update"; // 修改提醒
	public final String EDIT_REMINDV2 = "{0}/{1}/remind/updatev2"; // 修改提醒
	public final String ADD_REMIND = "{0}/{1}/remind/add"; // 添加提醒
	public final String ADD_REMINDV2 = "{0}/{1}/remind/addv2"; // 添加提醒
	public final String ADD_REMIND_BYTYPE = "{0}/{1}/remind/addbytype"; // 添加提醒
	public final String SINGLE_REMIND = "{0}/{1}/remind?user_id={2}&obj_id={3}&obj_type={4}";// 获取某个对象的提醒
	public final String SINGLE_REMINDBYTYPE = "{0}/{1}/remind/getbytype?user_id={2}&obj_id={3}&obj_type={4}";// 获取某个对象的提醒
	
	/**
	 * Carries every value in the query string. collectFeed posts to an identical literal with a
	 * null parameter array, so the body carries no form fields.
	 */
	public final String COLLECT_FEED = "{0}/{1}/feed/collect?user_id={2}&feed_id={3}&status={4}"; // 收藏/取消收藏
	public final String GET_COLLECT_FEED = "{0}/{1}/user/feed?user_id={2}&type={3}&start_id={4}&count={5}&comment_count={6}"; // 获取收藏动态
	
    //////////  日程相关接口 //////////
	public static final String GETSCHEDULE = "{0}/{1}/schedule/app/get?user_id={2}&start_date={3}&end_date={4}&schedule_types=4,7,11&app_id=0";
    /**
     * The schedule templates fix schedule_types=4,7,11 and app_id=0. Callers fill the start and
     * end dates as yyyy/MM/dd strings.
     */
    public static final String GET_SCHEDULE_HAS = "{0}/{1}/schedule/app/has?user_id={2}&start_date={3}&end_date={4}&schedule_types=4,7,11&app_id=0";
    /**
     * Paged by page_num with a fixed page_size of 15 and no end date. getScheduleList groups each
     * returned page by calendar day.
     */
    public static final String GET_SCHEDULE_LIST = "{0}/{1}/schedule/app/page/get?user_id={2}&start_date={3}&page_num={4}&schedule_types=4,7,11&app_id=0&page_size=15";

    ///////////// daily v3 /////////////
    public final String ADD_DAILY = "{0}/{1}/plandaily/addv4";//添加日志（下面附带任务）
    
    ///////////// plan v3 /////////////
    public final String GET_PLANTABLE_FEED = "{0}/{1}/feed/plantable?user_id={2}&to_userid={3}&obj_type={4}&obj_id={5}&start={6}&count={7}&comment_count={8}"; // 获取我的计划/团队计划
    public final String EDIT_PLAN = "{0}/{1}/plan/item/update"; // 修改计划
    public final String EDIT_PLANV2 = "{0}/{1}/plan/item/updatev2"; // 修改计划
    /**
     * format=json is written into the text instead of taken from data_format, so this template has
     * one placeholder fewer than the shape suggests.
     */
    public final String GET_HISTORY = "{0}/{1}/plan/operation/get?user_id={2}&to_user_id={3}&group_id={4}&tag_id={5}&plan_table_id={6}&format=json"; // 获取计划操作历史
    public final String GET_PLANTASK = "{0}/{1}/plan/item/gettask?user_id={2}&planItem_id={3}"; // 获取某个计划的任务
    
    ///////////// workdoc ///////////////
    public final String GET_WORK_DOC = "{0}/{1}/work/getdocs?user_id={2}&work_id={3}&page_index={4}&page_size={5}"; 
    
    
    /////////////////////////// 容联 -- start ///////////////
    /**
     * 获取分机号
     */
    public final String GET_CLOOPEN = "http://10.129.8.11/Tita/{0}/cloopen/getcloopen?user_id={1}";
    /**
     * 通过分机ids，获取sub信息
     * 逗号拼接
     */
    public final String GET_SUBACCOUNTS_BY_SUBIDS = "http://10.129.8.11/Tita/{0}/cloopen/getsubaccountsbysubids?sub_ids={1}";
    /**
     * 通过用户ids，获取sub信息
     * 逗号拼接
     */
    public final String GET_SUBACCOUNTS_BY_USERIDS = "http://10.129.8.11/Tita/{0}/cloopen/getsubaccountsbyuserids?user_ids={1}";
    
    /**
     * 开通
     */
    public final String OPEN = "http://10.129.8.11/Tita/{0}/cloopen/open";
    /////////////////////////// 容联 -- end ///////////////
    
	
	
    
    ///////////////// 公用 ///////////////////////
    String CREDIT_LOGIN_1 = "{0}/{1}/user/creditlogin?email={2}&redirect_url={3}";//直接打开学分，返回直接跳转值
    /**
     * creditLogin fills redirect_url with an empty string and reads the reply as a JSON string.
     * CREDIT_LOGIN_1 above shares the parameter shape but is only formatted by creditLoginUrl,
     * never requested here.
     */
    String CREDIT_LOGIN = "{0}/{1}/user/creditlogurl?email={2}&redirect_url={3}";// 获取登录学分网的URL
	String SEARCH_WORK = "{0}/{1}/work/search?user_id={2}&filter={3}&page_index={4}&page_size={5}";// 搜索工作标签
	/*
	 * 获取租户认证状态
	 */
	String Tenant_Authentication = "{0}/{1}/tenant/tenantauthentication?user_id={2}";// 企业权限控制
	
	/////////////// 新的辅导计划 F_ 开头 //////////
	/*
	 * 获取我的计划，包括日计划和月计划
	 */
	String F_MYPLAN="{0}/{1}/plan/dailyplan?user_id={2}&to_userid={3}&date_time={4}";
	/*
	 * 获取团队计划
	 */
	String F_TEAMPLAN="{0}/{1}/plan/teamdailyplan?user_id={2}&date_time={3}";
	
	/**
	 * Ten placeholders and a query name spelled to_userId, while F_MYPLAN uses to_userid.
	 * getDailyMyPlanNew formats an identical local literal.
	 */
	private static final String F_MYPLAN_NEW="{0}/{1}/plan/dailyplanV2?user_id={2}&to_userId={3}&date_time={4}&page_num={5}&page_size={6}&type={7}&lvl={8}&order_type={9}";
	
	/*
	 * 评价接口
	 */
	String F_EVALUATE="{0}/{1}/feed/daily/evaluate";//辅导计划的评论
	/**
	 * addPlanItemV2 fills {1} with the tenant from TitaApplication's user context, not from a
	 * parameter.
	 */
	String F_ADD_PLAN="{0}/{1}/plan/item/addv2";//计划的添加，添加与更新接口是分开的
	/**
	 * getSubordnate reads only operation_result from this reply and treats a missing value as
	 * false.
	 */
	String F_GET_SUBORDNATETOTOL="{0}/{1}/user/getsubordinates/total?user_id={2}";// 获取所有下属总数
	String F_GET_SUBORDINATV2 = "{0}/{1}/user/GetSubordinatesv2?user_id={2}&to_userid={3}&lv={4}";//获取下属
	/**
	 * getServerTime reaches the same path by concatenation, with user_id and to_userid both set to
	 * the current user.
	 */
	String F_GET_CURRENTTIEM="{0}/{1}/getcurrentdate?user_id={2}&to_userid={3}";//获取当前日期
	String F_ADD_WORKV2="{0}/{1}/work/addv3";//添加一个工作项
    String F_GETTENANT_INFO="{0}/{1}/gettenant";//获取当前企业信息
    
    /////////////// 关于动态的 ////////////////// /////
    private final String SET_FEED_TOP = "{0}/{1}/feed/top";//动态置顶
    private final String CANCEL_FEED_TOP = "{0}/{1}/feed/canceltop";//取消置顶
    
    //////////////////  申请审批相关 ////////////////
    private final String GET_APPLY = "{0}/{1}/apply/get?user_id={2}&state={3}";
    private final String GET_WORKAPPLY = "{0}/{1}/work/getapplystate?user_id={2}&state={3}";
    public final String WORK_OPERATION = "{0}/{1}/work/updateapplystate";
    public final String OPERATION = "{0}/{1}/apply/operation";
    ///////////////// 工作时间 ////////////////// /////
    public final String GET_WORKTIME = "{0}/{1}/worktime/get?user_id={2}&obj_id={3}";//获得工作时间
    public final String DELETE_WORKTIME = "{0}/{1}/worktime/delete";//删除工作时间
    public final String ADD_WORKTIME = "{0}/{1}/worktime/add";//添加或更新工作时间
    //////////////////  工作历史  ////////////////////
    public final String WORKHISTORY = "{0}/{1}/work/gethistory?user_id={2}&work_id={3}";
    ///////////////  关于任务 ////////////////////////////
    public final String Task_ChildTasks = "{0}/{1}/newtask/getreltiontask?user_id={2}&feed_id={3}";//获取任务的相关信息
    public final String TASK_HISTORY = "{0}/{1}/newtask/getoperration?user_id={2}&task_id={3}";//获取任务历史
    public final String DELTETE_NEWTASK = "{0}/{1}/newtask/delete/newtask";//删除新任务
    public final String NEW_TASK_UPDATE_STATUS = "{0}/{1}/newtask/update/newtaskstatus";//更新任务的状态
    public final String NEW_TASK_UPDATE_DESC = "{0}/{1}/newtask/update/taskdesc";//更新任务的描述
    public final String NEW_TASK_UPDATE_NAME = "{0}/{1}/newtask/update/taskname";//更新任务的名称   
    /**
     * Like every newtask update path here, it takes only {0} and {1}; task ids, users and values
     * travel as post parameters.
     */
    public static final String NEW_TASK_UPDATE_ADD_USERS = "{0}/{1}/newtask/addparticipators";//添加任务参与人
    public static final String NEW_TASK_UPDATE_DELETE_USERS = "{0}/{1}/newtask/deleteparticipators";//删除任务参与人
    public static final String NEW_TASK_UPDATE_APPLYER = "{0}/{1}/newtask/update/applier";//更新任务的申请人
    public static final String NEW_TASK_UPDATE_CYCTASK = "{0}/{1}/newtask/update/cycletask";//更新周期任务
    public static final String NEW_TASK_UPDATE_CYCTASK_STATUS = "{0}/{1}/newtask/update/cycletaskstatus";//更新周期任务的状态
    public static final String NEW_TASK_UPDATE_LABLE = "{0}/{1}/newtask/update/lable";//更新任务的标签
    public static final String NEW_TASK_UPDATE_PRINCIPAR = "{0}/{1}/newtask/update/principar";//更新任务的负责人
    public static final String NEW_TASK_UPDATE_PRIVATE = "{0}/{1}/newtask/update/taskvisibility";//更新任务的可见性
    public static final String NEW_TASK_UPDATE_TASKDATE = "{0}/{1}/newtask/update/taskdate";//更新任务的日期
    public final String NEW_TASK_WORKTIME_DELETE_ATTCHMENT = "{0}/{1}/newtask/worktime/deleteattachment";//删除工作历史里面的附件
    public final String NEW_TASK_WORKTIME_ADD_ATTCHMENT = "{0}/{1}/newtask/worktime/addattachment";//增加工作附件
    public final String NEW_TASK_DELETE_ATTCHMENT = "{0}/{1}/newtask/delete/attachment";//删除任务的附件
    public final String NEW_TASK_ADD_ATTCHMENT = "{0}/{1}/newtask/add/attachment";//添加任务的附件
    public final String NEW_TASK_ADD_WORKTIME = "{0}/{1}/newtask/add/worktime";//添加工作记录（task or workhistory）
    public final String TASK_WORKTIME = "{0}/{1}/newtask/getworktime?user_id={2}&feed_id={3}";//获取工作时间
    public final String NEW_TASK_CHANGERELATETASK = "{0}/{1}/newtask/changerelatetask";//更换任务的关联对象
    public final String NEW_TASK_EVALUATESETTING = "{0}/{1}/newtask/evaluatesetting"; //任务评价设置
    public final String NEW_TASK_ADD_EVALUTE = "{0}/{1}/newtask/evaluate"; //任务评论(老接口)
    public final String NEW_TASK_GETEVALUTE = "{0}/{1}/newtask/getevalute?user_id={2}&feed_id={3}"; //获取任务评论
    public final String REMIND_AND_UNACCEPTTTASK = "{0}/{1}/realtime/get?user_id={2}"; //获取提醒与未接收的任务
    public final String ADD_TASK_EVALUTEV2="{0}/{1}/newtask/evaluatev2"; //任务评论(新接口)
    /**
     * getTodo formats an identical literal with page_num 1 and page_size 50, so callers only
     * choose the app and status.
     */
    public final String GET_TODO = "{0}/{1}/tita/gettodo?user_id={2}&app_id={3}&page_num={4}&page_size={5}&status={6}";//获取待办
    public final String GET_TITA_APP = "{0}/{1}/tita/app/get?user_id={2}";
    public final String NEW_TASK_GETEVALUTEV2="{0}/{1}/newtask/getevalutev2?user_id={2}&task_id={3}"; // 获取任务评论(新)
    
    /////////////  目标 ////////////////
    public final String GET_GOAL = "{0}/{1}/user/goal/get?user_id={2}&to_userid={3}";//获取目标
    private final String ADD_EXPERIENCE = "{0}/{1}/task/exprence/add";//增加个人心得
    private final String EDIT_EXPERIENCE = "{0}/{1}/task/exprence/update";//编辑个人心得
    public final String GET_EXPERIENCE_LIST = "{0}/{1}/task/exprence/get?user_id={2}&task_id={3}";//个人心得
    public final String DEL_EXPERIENCE_LIST = "{0}/{1}/task/exprence/delete";//删除个人心得
    ///////////// 加入团队接受/拒绝 ///////////////////
    public final String MEMBER_ACCEPT = "{0}/{1}/task/memberaccept";//成员接受
    public final String MEMBER_REFUSE = "{0}/{1}/task/memberrefuse";//成员拒绝
    
    /**
     * Calls super first, so the inherited http client exists before its OAuth endpoints are set
     * below.
     */
    public Tita() {
        super();
        // Pins the shared formatter to GMT. The baseURL constructor does not do this, so a Tita
        // built that way keeps the default zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));

        // The OAuth endpoints are on api.belrivik.com, not on the api.tita.com host that the request
        // templates use. They take the scheme once, when the object is constructed.
        http.setRequestTokenURL(Configuration.getScheme() + "api.belrivik.com/oauth/request_token");
        http.setAuthorizationURL(Configuration.getScheme() + "api.belrivik.com/oauth/authorize");
        http.setAccessTokenURL(Configuration.getScheme() + "api.belrivik.com/oauth/access_token");
    }

    /**
     * Synchronized on this Tita, as are the access-token exchanges below, so setting consumer
     * credentials and exchanging tokens on one instance never run at the same time.
     */
    synchronized public void setOAuthConsumer(String consumerKey,
                                              String consumerSecret) {
        http.setOAuthConsumer(consumerKey, consumerSecret);
    }

    /**
     * Delegates to http without a callback; it is not synchronized, unlike the access-token
     * methods.
     */
    public RequestToken getOAuthRequestToken() throws BelrivikException {
        return http.getOAuthRequestToken();
    }

    /**
     * Calls http.getOauthRequestToken, spelled with a lower-case auth, which is a different http
     * method from the one the no-argument overload uses.
     */
    public RequestToken getOAuthRequestToken(String callback_url)
            throws BelrivikException {
        return http.getOauthRequestToken(callback_url);
    }

    synchronized public AccessToken getOAuthAccessToken(
            RequestToken requestToken) throws BelrivikException {
        return http.getOAuthAccessToken(requestToken);
    }

    synchronized public AccessToken getOAuthAccessToken(
            RequestToken requestToken, String pin) throws BelrivikException {
        // Exchanges the request token together with the verifier pin; the token is returned as
        // received from http.
        AccessToken access_token = http.getOAuthAccessToken(requestToken, pin);
        return access_token;

    }

    synchronized public AccessToken getOAuthAccessToken(String token,
                                                        String tokenSecret) throws BelrivikException {
        // Builds the exchange from a token and secret pair instead of a RequestToken object.
        AccessToken access_token = http.getOAuthAccessToken(token, tokenSecret);
        return access_token;

    }

    synchronized public AccessToken getOAuthAccessToken(String token,
                                                        String tokenSecret, String oauth_verifier) throws BelrivikException {
        return http.getOAuthAccessToken(token, tokenSecret, oauth_verifier);
    }

    public void setOAuthAccessToken(AccessToken accessToken) {
        http.setOAuthAccessToken(accessToken);
    }

    /**
     * Wraps the pair in a new AccessToken and reuses the single-object overload, so both paths end
     * in http.setOAuthAccessToken.
     */
    public void setOAuthAccessToken(String token, String tokenSecret) {
        setOAuthAccessToken(new AccessToken(token, tokenSecret));
    }

    /**
     * Two clients are equal when base URL, date formatter, http client and the inherited source
     * all match. domainURL and the request templates are not compared, so clients that differ only
     * in domainURL count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Tita tita = (Tita) o;

        if (!baseURL.equals(tita.baseURL))
            return false;
        if (!format.equals(tita.format))
            return false;
        if (!http.equals(tita.http))
            return false;
        if (!source.equals(tita.source))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the usual 31 multiplier, so equal clients
        // hash alike. A null http, baseURL, source or format throws NullPointerException here.
        int result = http.hashCode();
        result = 31 * result + baseURL.hashCode();
        result = 31 * result + source.hashCode();
        result = 31 * result + format.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Lists the same fields that equals compares, in the order http, base URL, source, format.
        return "Tita{" +
                "http=" + http +
                ", baseURL='" + baseURL + '\'' +
                ", source='" + source + '\'' +
                ", format=" + format +
                '}';
    }

    /**
     * login and login_qq call http.setToken the same way, with the access token and secret taken
     * from the login response.
     */
    public void setToken(String token, String tokenSecret) {
        http.setToken(token, tokenSecret);
    }

    /**
     * @param baseURL base URL
     */
    public Tita(String baseURL) {
        // Sets only baseURL. It neither pins the formatter to GMT nor sets the OAuth request,
        // authorize and access token URLs that the no-argument constructor sets.
        super();
        this.baseURL = baseURL;
    }

    public void setBaseURL(String baseURL) {
        // Affects every later request built from getBaseURL, but not domainURL, LOGIN_QQ,
        // TOBUYTITA, uploadHead's host or the absolute cloopen templates.
        this.baseURL = baseURL;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public String getDomainURL() {
        return this.domainURL;
    }

    public void setDomainURL(String domainURL) {
        this.domainURL = domainURL;
    }

    public Response get(String url, boolean authenticate)
            throws BelrivikException {
        // Delegates with no extra parameters, so the only thing added to the URL is the source
        // query value.
        return get(url, (PostParameter[]) null, authenticate);
    }

    protected Response get(String url, String name1, String value1,
                           boolean authenticate) throws BelrivikException {
        // Wraps one name and value pair into the array form that the last overload takes.
        return get(url, new PostParameter[]{new PostParameter(name1, value1)},
                authenticate);
    }

    protected Response get(String url, String name1, String value1,
                           String name2, String value2, boolean authenticate)
            throws BelrivikException {
        return get(url, new PostParameter[]{new PostParameter(name1, value1),
                new PostParameter(name2, value2)}, authenticate);
    }

    /**
     * Adds the consumer key as source. With no "?" it starts the query; otherwise it is appended
     * unless the text source already appears anywhere in the URL, including inside another name
     * such as post_source. For "x/feed" the result is "x/feed?source=KEY", for "x/feed?a=1" it is
     * "x/feed?a=1&source=KEY". Methods that call http.get directly skip this step.
     */
    protected Response get(String url, PostParameter[] params,
                           boolean authenticate) throws BelrivikException {
        if (url.indexOf("?") == -1) {
            url += "?source=" + Constants.CONSUMER_KEY;
        } else if (url.indexOf("source") == -1) {
            url += "&source=" + Constants.CONSUMER_KEY;
        }

        // Joining with "&" is valid here because the step above guarantees the URL already has a
        // query string. An empty array is treated like null, so no trailing "&" is added.
        if (params != null && params.length > 0) {

            return http.get(url + "&" + HttpClient.encodeParameters(params),
                    authenticate);
        }
        return http.get(url, authenticate);
    }

    /**
     * Sizes the array to the map but skips null values, so each skipped entry leaves a null slot
     * at the end. A map with three keys, one of them holding null, yields two parameters followed
     * by null. Entries appear in the map's key iteration order.
     */
    private PostParameter[] generateParameterArray(Map<String, String> parames) throws BelrivikException {
        PostParameter[] array = new PostParameter[parames.size()];
        int i = 0;
        for (String key : parames.keySet()) {
            if (parames.get(key) != null) {
                array[i] = new PostParameter(key, parames.get(key));
                i++;
            }
        }
        return array;
    }

    /**
     * 获取未处理提醒ID列表
     *
     * @param tenant_id
     * @param user_id
     * @param type
     * @return
     * @throws BelrivikException
     */
    public String[] getIndicatorObjectIds(String tenant_id, Integer user_id, int type) throws BelrivikException {
        // Concatenates the query by hand, so tenant_id and type go in unencoded and a null user_id
        // is written as the text null. The body is parsed by gson as a JSON array of strings, and
        // a BelrivikException reaches the caller.
        String url = getBaseURL() + "/" + tenant_id + "/indicator/objectids?user_id=" + user_id + "&type=" + type
                + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(),
                new TypeToken<String[]>() {
                }.getType());
    }

    /**
     * 获取当前登录用户所在团队列表
     *
     * @param tenant_id
     * @param user_id
     * @return Teams
     * @throws BelrivikException
     */
    public Teams getUserTeams(String tenant_id, Integer user_id)
            throws BelrivikException {
        // getUserTeams, getTenantTeams and getViewTeams differ only in path. Each parses the whole
        // body straight into Teams, with no null check and no error handling, so request failures
        // reach the caller.
        String url = getBaseURL() + "/" + tenant_id + "/team/get?user_id="
                + user_id + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Teams.class);
    }

    /**
     * 获取公司下所有团队
     *
     * @param tenant_id
     * @param user_id
     * @return Teams
     * @throws BelrivikException
     */
    public Teams getTenantTeams(String tenant_id, Integer user_id)
            throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/team/tenant/get?user_id="
                + user_id + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Teams.class);
    }

    /**
     * 获取用户最近浏览的团队
     *
     * @param tenant_id
     * @param user_id
     * @return Teams
     * @throws BelrivikException
     */
    public Teams getViewTeams(String tenant_id, Integer user_id)
            throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/team/browsed/get"
                + "?user_id=" + user_id + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Teams.class);
    }

    /**
     * 获取在线粉丝
     *
     * @param tenant_id
     * @param user_id
     * @return Users
     * @throws BelrivikException
     */
    public Users getOnlinFans(String tenant_id, Integer user_id)
            throws BelrivikException {
        // Parsed with gson into Users rather than filled with fillOne, so the reply must match the
        // Users field layout directly.
        String url = getBaseURL() + "/" + tenant_id + "/user/onlinefans?"
                + "user_id=" + user_id + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Users.class);
    }

    /**
     * 根据用户Id获取简要信息
     *
     * @param tenant_id
     * @param user_id
     * @return UserDetail
     * @throws BelrivikException
     */
    public UserDetail getUserDetail(String tenant_id, Integer user_id)
            throws BelrivikException {
        // Goes through domainURL with a "User/" prefix and a v1 path instead of baseURL, so
        // setBaseURL does not redirect it. A null reply leaves the new UserDetail empty instead of
        // returning null.
        String url = getDomainURL() + "User/" + tenant_id
                + "/v1/getuserprofilebyidV2?other_user_id=" + user_id + "&format=" + data_format;
        UserDetail detail = new UserDetail();
        JSONObject jsonObject = http.getJson(url, true);
        if (jsonObject != null) {
            detail.fillOne(jsonObject);
        }
        return detail;
    }

    /**
     * 根据用户Id获取用户信息
     *
     * @param tenant_id
     * @param user_id
     * @return UserProfile
     * @throws BelrivikException
     */
    public UserProfile getUserProfile(String tenant_id, Integer user_id)
            throws BelrivikException {
        // Unlike getUserDetail this uses baseURL and the tenant path. A null reply again yields an
        // empty profile, and request errors propagate.
        String url = getBaseURL() + "/" + tenant_id + "/user/profileV2?other_user_id=" + user_id
                + "&format=" + data_format;
        UserProfile profile = new UserProfile();
        JSONObject jsonObject = http.getJson(url, true);
        if (jsonObject != null) {
            profile.fillOne(jsonObject);
        }
        return profile;
    }

    /**
     * 搜索员工
     *
     * @param tenant_id
     * @param user_id
     * @param seach_key
     * @return Users
     * @throws BelrivikException
     */
    public Users seachstaff(String tenant_id, Integer user_id, String seach_key)
            throws BelrivikException {
        try {
            // URLEncoder form-encodes the key, so spaces become "+" and non-ASCII characters
            // become percent-escaped UTF-8 bytes: "a b" is sent as "a+b".
            seach_key = URLEncoder.encode(seach_key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported; the key is left unencoded otherwise
        }
        String url =
                getBaseURL() + "/" + tenant_id + "/user/search?user_id="
                        + user_id + "&seach_key=" + seach_key + "&format="
                        + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Users.class);
    }

    /**
     * 获取用户关注列表
     *
     * @param tenant_id
     * @param user_id
     * @param other_user_id
     * @param page_index
     * @param page_size
     * @return
     * @throws BelrivikException
     */
    public Users getUserFollow(String tenant_id, Integer user_id, Integer other_user_id, Integer page_index, Integer page_size) throws BelrivikException {
        // The caller controls page_size here, while FOLLOWSV2 fixes it at 15.
        String url = getBaseURL() + "/" + tenant_id + "/user/followsV2?user_id=" + user_id
                + "&other_user_id=" + other_user_id + "&page_index=" + page_index + "&page_size=" + page_size + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Users.class);
    }

    /**
     * 用户登录Tita
     *
     * @param tenant_id
     * @param user_name
     * @param psd
     * @return ResponseData
     * @throws BelrivikException
     */
    public ResponseData login(String tenant_id, String user_name, String psd,
                              Short platform_type) throws BelrivikException {
        // Starts with an empty ResponseData but swaps it for null when the server sends no JSON,
        // so callers must test for null rather than for empty fields.
        ResponseData data = new ResponseData();
        String url = getDomainURL() + "OAuth/AuthorizeLogin?format=" + data_format;
        // Four form fields: the consumer key, the email, the password and the platform.
        // platform_type.toString() throws NullPointerException if the Short is null, before any
        // request is sent.
        PostParameter[] postParams = new PostParameter[4];
        postParams[0] = new PostParameter("appkey", Constants.CONSUMER_KEY);
        postParams[1] = new PostParameter("email", user_name);
        postParams[2] = new PostParameter("pwd", psd);
        postParams[3] = new PostParameter("platform", platform_type.toString());
        JSONObject jsonObject = http.postJsonForLogin(url, postParams, true);
        if (jsonObject != null) {
            data.fillOne(jsonObject);
            // Order matters: the role and the token pair are read from the filled data, so fillOne
            // must run first. After setToken, later authenticated calls on this client use this
            // user's token.
            TitaApplication.setCurrentUserRole(data.getMsg().getCurrentUserRole());
            http.setToken(data.getMsg().getAccessToken(), data.getMsg().getAccessSecret());
        } else {
            data = null;
        }
        return data;
    }

    /**
     * 用户QQ授权登录Tita
     *
     * @param openID
     * @param accessToken
     * @param companyId
     * @param platform
     * @return
     */
    public ResponseData login_qq(String openID, String accessToken, String companyId, String platform) {
        // Same flow as login but with five fields, posted to the absolute LOGIN_QQ address with no
        // tenant or domain URL. It declares no exception, so a failure inside postJsonForLogin
        // must be unchecked to leave this method.
        ResponseData data = new ResponseData();
        String url = LOGIN_QQ + "?format=" + data_format;
        PostParameter[] postParams = new PostParameter[5];
        postParams[0] = new PostParameter("appkey", Constants.CONSUMER_KEY);
        postParams[1] = new PostParameter("open_id", openID);
        postParams[2] = new PostParameter("access_token", accessToken);
        postParams[3] = new PostParameter("company_id", companyId);
        // platform is already a String, so toString returns it unchanged; a null platform still
        // throws NullPointerException.
        postParams[4] = new PostParameter("platform", platform.toString());
        JSONObject jsonObject = http.postJsonForLogin(url, postParams, true);
        if (jsonObject != null) {
            data.fillOne(jsonObject);
            TitaApplication.setCurrentUserRole(data.getMsg().getCurrentUserRole());
            http.setToken(data.getMsg().getAccessToken(), data.getMsg().getAccessSecret());
        } else {
            data = null;
        }
        return data;
    }

    /**
     * Tita广告打开页面留下联系方式
     *
     * @param companyname
     * @param username
     * @param email
     * @param phone
     * @param scale
     * @return
     */
    public JSONObject tobuyTita(String companyname, String username, String email, String phone, String scale, String
            note) {
        JSONObject json = null;
        String url = TOBUYTITA + "?format=" + data_format;
        // Sends only the six contact fields, with no app key, user id or tenant.
        PostParameter[] postParams = new PostParameter[6];
        postParams[0] = new PostParameter("company_name", companyname);
        postParams[1] = new PostParameter("user_name", username);
        postParams[2] = new PostParameter("email", email);
        postParams[3] = new PostParameter("phone", phone);
        postParams[4] = new PostParameter("scale", scale);
        postParams[5] = new PostParameter("note", note);

        // A BelrivikException is printed and swallowed, so callers get null both for a failed
        // request and for an empty response.
        try {
            json = http.postJson(url, postParams, true);
        } catch (BelrivikException e) {

            e.printStackTrace();
        }
        return json;
    }

    /**
     * 用户退出登录
     *
     * @param tenant_id
     * @param user_Id
     * @return Boolean
     * @throws BelrivikException
     */
    public Boolean loginOutTita(String tenant_id, Integer user_Id, Short platform_type)
            throws BelrivikException {
        // Parses the whole reply as a Boolean with gson. An empty body yields null, so callers
        // unboxing the result need a null check.
        String url = getBaseURL() + "/" + tenant_id + "/user/logout?"
                + "format=" + data_format;
        PostParameter[] postParams = new PostParameter[2];
        // The form field is user_Id with a capital I, unlike the user_id field the other calls
        // send.
        postParams[0] = new PostParameter("user_Id", user_Id.intValue());
        postParams[1] = new PostParameter("platform_type", platform_type.toString());

        Response response = http.post(url, postParams, true);
        return gson.fromJson(response.asString(), Boolean.class);
    }

    /**
     * 关注用户
     *
     * @param tenant_id
     * @param user_id
     * @param follow_userId
     * @throws BelrivikException
     */
    public void addFolow(String tenant_id, Integer user_id, Integer follow_userId)
            throws BelrivikException {
        // Posts and discards the reply, so only a BelrivikException signals failure.
        String url = getBaseURL() + "/" + tenant_id + "/user/fans?"
                + "format=" + data_format;
        PostParameter[] postParams = new PostParameter[2];
        postParams[0] = new PostParameter("user_id", user_id.intValue());
        postParams[1] = new PostParameter("follow_userId", follow_userId.intValue());
        http.post(url, postParams, true);

    }

    /**
     * 取消关注
     *
     * @param tenant_id
     * @param user_id
     * @param cancel_userId
     * @throws BelrivikException
     */
    public void cancelFolow(String tenant_id, Integer user_id, Integer cancel_userId)
            throws BelrivikException {
        // Mirrors addFolow on the fans/cancel path, with a cancel_userId field in place of
        // follow_userId.
        String url = getBaseURL() + "/" + tenant_id + "/user/fans/cancel?"
                + "format=" + data_format;
        PostParameter[] postParams = new PostParameter[2];
        postParams[0] = new PostParameter("user_id", user_id.intValue());
        postParams[1] = new PostParameter("cancel_userId", cancel_userId.intValue());
        http.post(url, postParams, true);

    }

    /**
     * 更新用户信息
     *
     * @param tenant_id
     * @param user_id
     * @param userprofile
     * @throws BelrivikException
     */
    public void updateuserProfile(String tenant_id, Integer user_id, UserProfile userprofile)
            throws BelrivikException {
        // The whole profile travels as one JSON string in the userProfile field, serialized by
        // gson with the UserProfile type, and is sent with PUT.
        String userprofilejson = gson.toJson(userprofile, new TypeToken<UserProfile>() {
        }.getType());
        String url = getBaseURL() + "/" + tenant_id + "/user/profile?"
                + "format=" + data_format;
        PostParameter[] postParams = new PostParameter[2];
        postParams[0] = new PostParameter("user_id", user_id.intValue());
        postParams[1] = new PostParameter("userProfile", userprofilejson);

        http.put(url, postParams, true);

    }

    /**
     * 修改用户密码
     *
     * @param tenant_id
     * @param email
     * @param old_password
     * @param new_password
     * @return Boolean
     * @throws BelrivikException
     */
    public Boolean changePassword(String tenant_id, String email, String old_password
            , String new_password) throws BelrivikException {
        // Sent with PUT, and the reply is parsed as a Boolean. The account is identified by email,
        // not by a user id.
        String url = getBaseURL() + "/" + tenant_id + "/user/account?"
                + "format=" + data_format;
        PostParameter[] postParams = new PostParameter[3];
        postParams[0] = new PostParameter("email", email);
        postParams[1] = new PostParameter("old_password", old_password);
        postParams[2] = new PostParameter("new_password", new_password);
        Response response = http.put(url, postParams, true);
        return gson.fromJson(response.asString(), Boolean.class);
    }

    /**
     * 保存转发的动态
     *
     * @param tenant_id
     * @param user_id
     * @param content
     * @param attachment_url
     * @param visibility
     * @param post_source
     * @return Result
     * @throws BelrivikException
     */
    public Result addShare(String tenant_id, String user_id, String content, String attachment_url, int visibility, int post_source) throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/feed/share?"
                + "format=" + data_format;
        String str_visible = null;
        String obj_id = "";
        String obj_type = "15";
        // visibility 1, 2 and 3 map to the same digit; any other value leaves str_visible null.
        // Only 3 attaches the current user's department id as obj_id, and obj_type stays "15" in
        // every case.
        if (visibility == 1) {
            str_visible = "1";
        } else if (visibility == 2) {
            str_visible = "2";
        } else if (visibility == 3) {
            str_visible = "3";
            obj_id = String.valueOf(TitaApplication.getCurrentUserDepartmentID());
        }
        // The content is URL-encoded by BaseUtils before it becomes a form field, so the server
        // receives the encoded text.
        String str_content = BaseUtils.toURLEncoded(content);
        Result result = new Result();
        PostParameter[] postParams = new PostParameter[7];
        postParams[0] = new PostParameter("user_id", user_id);
        postParams[1] = new PostParameter("content", str_content);
        postParams[2] = new PostParameter("attachment_url", attachment_url);
        postParams[3] = new PostParameter("visibility", str_visible);
        postParams[4] = new PostParameter("post_source", post_source);
        postParams[5] = new PostParameter("obj_id", obj_id);
        postParams[6] = new PostParameter("obj_type", obj_type);
        // A null reply leaves the new Result empty, while a BelrivikException reaches the caller.
        JSONObject jsonObject = http.postJson(url, postParams, true);
        if (jsonObject != null) {
            result.fillOne(jsonObject);
        }
        return result;
    }

    /**
     * 删除动态
     *
     * @param tenant_id
     * @param user_id
     * @param feed_id
     * @param feed_type
     * @throws BelrivikException
     */
    public void deleteFeed(String tenant_id, String user_id, String feed_id, int feed_type)
            throws BelrivikException {
        // Sends DELETE with every identifier in the query string; the reply body is not read.
        String url = getBaseURL() + "/" + tenant_id + "/feed?user_id="
                + user_id + "&feed_id=" + feed_id + "&feed_type=" + feed_type + "&format=" + data_format;
        http.delete(url, true);
    }

    /**
     * 删除动态评论
     *
     * @param tenant_id
     * @param user_id
     * @param comment_id
     * @param feed_id
     * @throws BelrivikException
     */
    public void deleteFeedComment(String tenant_id, String user_id, String comment_id, String feed_id)
            throws BelrivikException {
        // Same DELETE pattern as deleteFeed, keyed by feed_id and comment_id.
        String url = getBaseURL() + "/" + tenant_id + "/feed/comment?user_id=" + user_id + "&"
                + "feed_id=" + feed_id + "&comment_id=" + comment_id + "&format=" + data_format;
        http.delete(url, true);
    }

    /**
     * 保存评论
     *
     * @param tenant_id
     * @param user_id
     * @param feed_id
     * @param comment_id
     * @param comment_body
     * @param attachment_url
     * @param feed_type
     * @return Comment
     * @throws BelrivikException
     */
    public Comment addComment(String tenant_id, Integer user_id, String feed_id, String comment_id, String comment_body,
                              String attachment_url, int feed_type, int post_source) throws BelrivikException {
        Comment comment = new Comment();
        String url = getBaseURL() + "/" + tenant_id + "/comment?"
                + "format=" + data_format;
        // The comment body is URL-encoded by BaseUtils. addComment2 posts the same seven fields to
        // the same comment path but sends the body as given.
        String str_content = BaseUtils.toURLEncoded(comment_body);
        PostParameter[] postParams = new PostParameter[7];
        postParams[0] = new PostParameter("user_id", user_id.intValue());
        postParams[1] = new PostParameter("feed_id", feed_id);
        postParams[2] = new PostParameter("comment_id", comment_id);
        postParams[3] = new PostParameter("comment_body", str_content);
        postParams[4] = new PostParameter("attachment_url", attachment_url);
        postParams[5] = new PostParameter("feed_type", feed_type);
        postParams[6] = new PostParameter("post_source", post_source);
        JSONObject jsonObject = http.postJson(url, postParams, true);
        if (jsonObject != null) {
            comment.fillOne(jsonObject);
        }
        return comment;
    }

    public Comment addComment2(String tenantid, String userid, String feedid, String commentid, String commentbody,
                               String attachurl, int feedtype, int postsource) {
        String url = MessageFormat.format(ADDCOMMENTURL, this.getBaseURL(), tenantid);
        Comment comment = new Comment();
        PostParameter[] parameters = new PostParameter[7];
        // Integer.valueOf throws NumberFormatException for a null or non-numeric userid before the
        // request is built.
        parameters[0] = new PostParameter("user_id", Integer.valueOf(userid).intValue());
        parameters[1] = new PostParameter("feed_id", feedid);
        parameters[2] = new PostParameter("comment_id", commentid);
        parameters[3] = new PostParameter("comment_body", commentbody);
        parameters[4] = new PostParameter("attachment_url", attachurl);
        parameters[5] = new PostParameter("feed_type", feedtype);
        parameters[6] = new PostParameter("post_source", postsource);
        // Only BelrivikException is caught and printed. On failure an empty Comment is returned, so
        // the return value alone does not show whether the request worked.
        try {
            JSONObject json = http.postJson(url, parameters, true);
            if (json != null) {
                comment.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return comment;

    }

    /**
     * 上传图片
     *
     * @param tenant_id
     * @param user_id
     * @param fileBase64
     * @param fileName
     * @return UploadFileResult
     * @throws BelrivikException
     */
    public UploadFileResult uploadFile(String tenant_id, Integer user_id, String fileBase64, String fileName)
            throws BelrivikException {
        String url =
                getBaseURL() + "/" + tenant_id + "/feed/upload?" + "format=" + data_format;
        UploadFileResult uploadResult = new UploadFileResult();
        PostParameter[] postParams = new PostParameter[3];
        postParams[0] = new PostParameter("user_id", user_id.intValue());
        // The file travels as a base64 string in a form field, together with its name, rather than
        // as a multipart body.
        postParams[1] = new PostParameter("fileBase64", fileBase64);
        postParams[2] = new PostParameter("fileName", fileName);

        JSONObject jsonObject = http.postJson(url, postParams, true);
        if (jsonObject != null) {
            uploadResult.fillOne(jsonObject);
        }
        return uploadResult;
    }


    /**
     * 获取用户某条动态
     *
     * @param tenant_id
     * @param user_id
     * @param feed_id
     * @param comment_count
     * @return Feeds
     * @throws BelrivikException
     */
    public Feeds getFeeds(String tenant_id, Integer user_id, String feed_id
            , Integer comment_count) throws BelrivikException {
        // The single-argument URLEncoder.encode uses the platform default charset rather than an
        // explicit one.
        feed_id = URLEncoder.encode(feed_id);
        String url = getBaseURL() + "/" + tenant_id + "/feeds"
                + "?user_id=" + user_id + "&comment_count=" + comment_count + "&feed_id=" + feed_id + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Feeds.class);
    }


    /**
     * 获取用户关注列表的动态V2
     *
     * @param tenant_id
     * @param user_id
     * @param start_id
     * @param count
     * @param comment_count
     * @return Feeds
     * @throws BelrivikException
     */
    public Feeds getUserFollowFeeds(String tenant_id, Integer user_id, String start_id
            , Integer count, int comment_count) throws BelrivikException {
        // user_id is turned into a String first because MessageFormat formats a Number argument
        // with the default locale's number format, so 12345 would appear as "12,345". count and
        // comment_count are passed as numbers; values below 1000 print without separators.
        String url = MessageFormat.format("{0}/{1}/feed/follow?user_id={2}&start_id={3}&count={4}&comment_count={5}", getBaseURL(), tenant_id, user_id.toString(), start_id, count, comment_count);

        // Starts empty, so a null reply returns an empty Feeds rather than null; request errors
        // still propagate.
        Feeds feeds = new Feeds();
        JSONObject jsonObject = http.getJson(url, true);
        if (jsonObject != null) {
            feeds.fillOne(jsonObject);
        }
        return feeds;
    }

    /**
     * 获取提到我的动态
     *
     * @param tenant_id
     * @param user_id
     * @param page_index
     * @param page_size
     * @param comment_count
     * @return Feeds
     * @throws BelrivikException
     */
    public Feeds getMentionFeeds(String tenant_id, Integer user_id, Integer page_index, Integer page_size, int comment_count)
            throws BelrivikException {
        // Pages by page_index, while getMentionFeeds1 pages by start_id on the V2 path.
        String url = getBaseURL() + "/" + tenant_id + "/feed/mention"
                + "?user_id=" + user_id + "&page_index=" + page_index + "&page_size=" + page_size + "&comment_count=" + comment_count
                + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Feeds.class);
    }

    /***
     * 获取提到我的动态新接口
     *
     * @param tenant_id
     * @param userId
     * @param comment_count
     * @return
     * @throws BelrivikException
     */
    public Feeds getNewMentionFeeds(String tenant_id, Integer userId, Integer comment_count) throws BelrivikException {
        // Has no paging parameters. getAtmeMessage requests the same newmention path with its own
        // template.
        String url = getBaseURL() + "/" + tenant_id + "/feeds/newmention" + "?user_id=" + userId + "&comment_count=" + comment_count
                + "" + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Feeds.class);
    }

    /**
     * 获取公司高层或者管理员动态V2
     *
     * @param tenant_id
     * @param user_id
     * @param start_id
     * @param count
     * @param comment_count
     * @return Feeds
     * @throws BelrivikException
     */
    public Feeds getTenantFeeds(String tenant_id, Integer user_id, String start_id
            , Integer count, Integer comment_count) throws BelrivikException {
        // start_id is concatenated as given, so a null cursor is sent as the text null.
        String url = getBaseURL() + "/" + tenant_id + "/feed/tenant"
                + "?user_id=" + user_id + "&count=" + count + "&comment_count=" + comment_count
                + "&start_id=" + start_id + "&format=" + data_format;
        Feeds feeds = new Feeds();
        JSONObject jsonObject = http.getJson(url, true);
        if (jsonObject != null) {
            feeds.fillOne(jsonObject);
        }
        return feeds;
    }

    /**
     * 获取他人动态V2
     *
     * @param tenant_id
     * @param user_id
     * @param other_user_id
     * @param start_id
     * @param count
     * @param comment_count
     * @return Feeds
     * @throws BelrivikException
     */
    public Feeds getUserTrends(String tenant_id, Integer user_id, Integer other_user_id
            , String start_id, Integer count, int comment_count) throws BelrivikException {
        // Both ids are converted to strings to avoid MessageFormat's digit grouping. The template
        // takes other_user_id before user_id, and the arguments follow that order.
        String url = MessageFormat.format("{0}/{1}/feed/trendsV2?other_user_id={2}&user_id={3}&start_id={4}&count={5}&comment_count={6}",
                getBaseURL(), tenant_id, other_user_id.toString(), user_id.toString(), start_id, count, comment_count);
        Feeds feeds = new Feeds();
        JSONObject jsonObject = http.getJson(url, true);
        if (jsonObject != null) {
            feeds.fillOne(jsonObject);
        }
        return feeds;
    }

    /**
     * 获取个人动态V2
     *
     * @param tenant_id
     * @param user_id
     * @param start_id
     * @param count
     * @param comment_count
     * @return Feeds
     * @throws BelrivikException
     */
    public Feeds getMyTrends(String tenant_id, Integer user_id
            , String start_id, Integer count, int comment_count) throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/feed/publish"
                + "?user_id=" + user_id + "&start_id=" + start_id + "&count=" + count + "&comment_count=" + comment_count + "&format=" + data_format;
        Feeds feeds = new Feeds();
        JSONObject jsonObject = http.getJson(url, true);
        if (jsonObject != null) {
            feeds.fillOne(jsonObject);
        }
        return feeds;
    }

	public Comments getFeedComments(String tenant_id, Integer user_id,
			String feed_id, Integer count) throws BelrivikException {
		String url = null;
		// Request errors propagate, and a null reply yields an empty Comments.
		url = getBaseURL() + "/" + tenant_id + "/feed/comments?user_id="
				+ user_id + "&feed_id=" + feed_id + "&count=" + count
				+ "&format=" + data_format;
		Comments comments = new Comments();
		JSONObject object = http.getJson(url, true);
		if (object != null)
			comments.fillOne(object);
		return comments;
	}

	public Comments getNewFeedComments(String tenantid, String userID,
			String feedID, String startCommentId, int count, int order,
			int commentType) {
		String s = "{0}/{1}/feed/getcommentsv2?user_id={2}&feed_id={3}&start_comment_id={4}&count={5}&order={6}&comment_type={7}";
		// count, order and commentType are ints handed to MessageFormat, which groups digits for
		// values of 1000 or more; the ids arrive as strings and are inserted unchanged.
		String url = MessageFormat.format(s, getBaseURL(), tenantid, userID,
				feedID, startCommentId, count, order, commentType);
		Comments comments = new Comments();
		// Catches BelrivikException, so a failed request and an empty thread both return an empty
		// Comments.
		try
		{
			JSONObject object = http.getJson(url, true);
			if (object != null)
				comments.fillOne(object);
		} catch (BelrivikException e)
		{
			e.printStackTrace();
		}
		return comments;
	}

	public Feeds getFeedNewReply(String tenant_id, Integer user_id,
			Integer comment_count) throws BelrivikException {
		String url = null;
		url = getBaseURL() + "/" + tenant_id + "/feed/newreply?user_id="
				+ user_id + "&comment_count=" + comment_count + "&format="
				+ data_format;
		Response response = http.get(url, true);
		Feeds feeds = gson.fromJson(response.asString(), Feeds.class);
		return feeds;
	}

	public Feeds getFeedReply(String tenant_id, Integer user_id,
			Integer page_index, Integer page_size, int comment_count)
			throws BelrivikException {
		String url = null;
		// Page-index variant of the reply feed. getReplyFeeds pages by start_id on the V2 path,
		// and getReplymeMessage requests the newreply path.
		url = getBaseURL() + "/" + tenant_id + "/feed/reply?user_id="
				+ user_id + "&page_index=" + page_index + "&page_size="
				+ page_size + "&comment_count=" + comment_count + "&format="
				+ data_format;

		Response response = http.get(url, true);
		Feeds feeds = gson.fromJson(response.asString(), Feeds.class);
		return feeds;
	}

	public Feeds getReplyFeeds(String tenant_id, Integer user_id,
			String start_id, Integer count, int comment_count)
			throws BelrivikException {
		String url = null;
		// The V2 segment sits after the tenant, so the path is base/tenant/V2/feed/reply.
		url = getBaseURL() + "/" + tenant_id + "/V2/feed/reply?user_id="
				+ user_id + "&start_id=" + start_id + "&count=" + count
				+ "&comment_count=" + comment_count + "&format=" + data_format;
		Feeds feeds = new Feeds();
		JSONObject object = http.getJson(url, true);
		if (object != null)
			feeds.fillOne(object);
		return feeds;
	}

	public Feeds getMentionFeeds1(String tenant_id, Integer user_id,
			String start_id, Integer count, int comment_count)
			throws BelrivikException {
		String url = null;
		url = getBaseURL() + "/" + tenant_id + "/V2/feed/mention?user_id="
				+ user_id + "&start_id=" + start_id + "&count=" + count
				+ "&comment_count=" + comment_count + "&format=" + data_format;
		Feeds feeds = new Feeds();
		JSONObject object = http.getJson(url, true);
		if (object != null)
			feeds.fillOne(object);
		return feeds;

	}

	public Feeds getNoticeFeeds1(String tenant_id, Integer user_id, int type,
			String start_id, Integer count, int comment_count)
			throws BelrivikException {
		String starturl = "{0}/{1}/user/feed?user_id={2}&type={3}&start_id={4}&count={5}&comment_count={6}";
		// type is the only value that tells this call apart from getCollectFeeds, which requests
		// the same user/feed path with the same query shape.
		String url = MessageFormat.format(starturl, getBaseURL(), tenant_id,
				user_id.toString(), type, start_id, count, comment_count);

		Feeds feeds = new Feeds();
		JSONObject object = http.getJson(url, true);
		if (object != null)
			feeds.fillOne(object);
		return feeds;

	}

	public Messages getMessage(String tenant_id, Integer user_id,
			Integer page_index, Integer page_size, Integer messagetype)
			throws BelrivikException {
		String url = getBaseURL() + "/" + tenant_id + "/message?user_id="
				+ user_id + "&page_index=" + page_index + "&page_size="
				+ page_size + "&messagetype=" + messagetype + "&format="
				+ data_format;
		Response response = http.get(url, true);
		Messages m = gson.fromJson(response.asString(), Messages.class);
		return m;
	}

	public Result addMessage(String tenant_id, AddMessage addMessage)
			throws BelrivikException {
		Type type = new TypeToken<AddMessage>() {
		}.getType();
		// The whole AddMessage is serialized by gson into a single addMessage field.
		String addMessageJson = gson.toJson(addMessage, type);
		String url = getBaseURL() + "/" + tenant_id
				+ "/message/add?format=" + data_format;
		PostParameter[] postParams = { new PostParameter("addMessage",
				addMessageJson) };
		Response response = http.post(url, postParams, true);
		return gson.fromJson(response.asString(), Result.class);
	}

	public Boolean checkIMExist(String tenant_id, String email, String pwd)
			throws BelrivikException {

		// Email and password are URL-encoded with encodeQueryValue before they go into the query;
		// a null value is sent as the text null.
		String url = getBaseURL() + "/" + tenant_id + "/user/im/exist?email="
				+ encodeQueryValue(email) + "&pwd=" + encodeQueryValue(pwd)
				+ "&format=" + data_format;
		Response response = http.get(url, true);
		return gson.fromJson(response.asString(), Boolean.class);
	}

	public String getSignatureUrl(String url) throws BelrivikException {
		return http.getSignatureUrl(url);
	}

	/**
	 * Null returns the four-character string "null" rather than throwing. Other values are UTF-8
	 * form-encoded, and because every Java platform must support UTF-8, the IllegalStateException
	 * branch should not run.
	 */
	private static String encodeQueryValue(String value) {
		if (value == null)
			return String.valueOf(value);
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	// -------------------------planAPI------------------------------------------------------------------------------

	public LinkedList<PlanTag> getPlanTag(String tenant_id, Integer user_id,
			Integer touser_id) throws BelrivikException {
		String url1 = getBaseURL() + "/" + tenant_id
				+ "/plan/table/get?user_id=" + user_id + "&to_user_id="
				+ touser_id + "&format=" + data_format;
		Response response = http.get(url1, true);
		// Starts with an empty list, so a reply that is skipped or fails to parse returns no tags
		// rather than null.
		LinkedList<PlanTag> plans = new LinkedList<PlanTag>();
		// Newlines are stripped before the body is compared and parsed.
		String aa = response.asString().replace("\n", "");
		if (!aa.trim().equals("[]\n") && !aa.trim().equals("null\n")
				&& aa != null && !aa.equals("null") && !aa.equals(""))
		{

			Type listType = new TypeToken<LinkedList<PlanTag>>() {
			}.getType();
			// Any exception thrown while parsing is logged and the empty list kept; a
			// BelrivikException from http.get still reaches the caller.
			try
			{
				plans = gson.fromJson(aa, listType);
			} catch (Exception e)
			{
				Log.i("LOGIN ERROR :", e.toString());
			}
		}

		return plans;
	}

	public java.util.ArrayList<PlanItem> getPlanItemV2(String tenant_id,
			Integer user_id, Integer to_userid, PlanItemModel model) {

		// Takes group, tag and plan table from the model and reads only monthplan_entites from the
		// reply, so day-plan entries are not returned here, unlike getPlanItem.
		java.util.ArrayList<PlanItem> plans = new java.util.ArrayList<PlanItem>();
		String url = getBaseURL() + "/" + tenant_id
				+ "/plan/item/getv2?user_id=" + user_id + "&to_user_id="
				+ to_userid + "&group_id=" + String.valueOf(model.getGroup_id())
				+ "&tag_id=" + String.valueOf(model.getTag_id())
				+ "&plan_table_id=" + model.getPlan_tableid() + "&format="
				+ data_format;
		System.out.print("getPlanItemV2    " + url);
		// Request errors are printed and the empty list returned; null array elements are skipped.
		try
		{
			JSONObject object = http.getJson(url, true);
			if (object != null)
			{
				JSONArray arr2 = object.optJSONArray("monthplan_entites");
				if (arr2 != null && arr2.length() > 0)
				{
					for (int i = 0; i < arr2.length(); i++) {
						if (arr2.optJSONObject(i) != null)
						{
							PlanItem planItem = new PlanItem();
							planItem.fillOne(arr2.optJSONObject(i));
							plans.add(planItem);
						}
					}
				}
			}
		} catch (BelrivikException e)
		{
			e.printStackTrace();
		}
		return plans;
	}

	public HashMap<Integer, java.util.ArrayList<PlanItem>> getPlanItem(
			String tenant_id, Integer user_id, Integer to_user_id,
			Integer group_id, Integer tag_id, String plan_table_id)
			throws BelrivikException {
		java.util.ArrayList<PlanItem> plans1 = new java.util.ArrayList<PlanItem>();
		java.util.ArrayList<PlanItem> plans2 = new java.util.ArrayList<PlanItem>();
		// Reads two arrays from one reply: map key 1 holds entites, key 2 holds monthplan_entites.
		// Both keys are put even when the reply is null, each then with an empty list, while
		// request errors propagate.
		HashMap<Integer, java.util.ArrayList<PlanItem>> map = new HashMap<Integer, java.util.ArrayList<PlanItem>>();
		String url = getBaseURL() + "/" + tenant_id
				+ "/plan/item/getv2?user_id=" + user_id + "&to_user_id="
				+ to_user_id + "&group_id=" + group_id + "&tag_id=" + tag_id
				+ "&plan_table_id=" + plan_table_id + "&format=" + data_format;
		JSONObject object = http.getJson(url, true);
		if (object != null)
		{
			JSONArray arr1 = object.optJSONArray("entites");
			if (arr1 != null && arr1.length() > 0)
			{
				for (int i = 0; i < arr1.length(); i++) {
					if (arr1.optJSONObject(i) != null) {
						PlanItem planItem = new PlanItem();
						planItem.fillOne(arr1.optJSONObject(i));
						plans1.add(planItem);
					}
				}
			}

			JSONArray arr2 = object.optJSONArray("monthplan_entites");
			if (arr2 != null && arr2.length() > 0)
			{
				for (int i = 0; i < arr2.length(); i++) {
					if (arr2.optJSONObject(i) != null)
					{
						PlanItem planItem = new PlanItem();
						planItem.fillOne(arr2.optJSONObject(i));
						// Only the element at array position 0 is flagged is_other; if that
						// position is null, no item in the month list carries the flag.
						if (i == 0)
							planItem.setIs_other(true);
						plans2.add(planItem);
					}
				}
			}

		}
		map.put(1, plans1);
		map.put(2, plans2);
		return map;

	}

	public java.util.ArrayList<Task> getPlanTask(String tenant_id, int user_id,
			int planItem_id) {
		java.util.ArrayList<Task> tasks = new java.util.ArrayList<Task>();
		String s = "{0}/{1}/plan/item/gettask?user_id={2}&planItem_id={3}";
		// The ints are concatenated with "" so MessageFormat receives strings and prints plain
		// digits.
		String url = MessageFormat.format(s, getBaseURL(), tenant_id, user_id
				+ "", planItem_id + "");
		try
		{
			JSONObject object = http.getJson(url, true);
			if (object != null)
			{
				JSONArray array = object.optJSONArray("tasks");
				if (array != null && array.length() > 0)
				{
					for (int i = 0; i < array.length(); i++) {
						Task task = new Task();
						task.fillOne(array.optJSONObject(i));
						tasks.add(task);
					}
				}
			}

		} catch (BelrivikException e)
		{
			e.printStackTrace();
		}
		return tasks;
	}

	public boolean editPlanItem(String tenant_id, Integer user_id,
			PlanItem planItem) {

		String url = MessageFormat.format("{0}/{1}/plan/item/updatev2",
				getBaseURL(), tenant_id);

		// The whole PlanItem is serialized by gson into plan_item_model and sent with PUT.
		PostParameter[] postParams = { new PostParameter("user_id", user_id.intValue()),
				new PostParameter("plan_item_model", gson.toJson(planItem,
						new TypeToken<PlanItem>() {
						}.getType())) };
		Result result = new Result();
		try
		{
			JSONObject object = http.putJson(url, postParams, true);
			if (object != null)
			{
				result.fillOne(object);
			}

		} catch (BelrivikException e)
		{
			e.printStackTrace();
		}
		// On a failed request or a null reply, the answer is whatever an empty Result reports for
		// operation_result.
		return result.getOperation_result();
	}

	public void finishPlanIterm(String tenant_id, Integer user_id,
			Integer plan_item_id) throws BelrivikException {
		// finishPlanIterm and startPlanIterm use PUT, deletePlanIterm below uses POST; none of the
		// three reads the reply.
		String url = getBaseURL() + "/" + tenant_id
				+ "/plan/item/close?format=" + data_format;
		PostParameter[] postParams = { new PostParameter("user_id", user_id.intValue()),
				new PostParameter("plan_item_id", plan_item_id.intValue()) };
		http.put(url, postParams, true);
	}

	public void startPlanIterm(String tenant_id, Integer user_id,
			Integer plan_item_id) throws BelrivikException {
		String url = getBaseURL() + "/" + tenant_id
				+ "/plan/item/start?format=" + data_format;
		PostParameter[] postParams = { new PostParameter("user_id", user_id.intValue()),
				new PostParameter("plan_item_id", plan_item_id.intValue()) };
		http.put(url, postParams, true);
	}

	public void deletePlanIterm(String tenant_id, Integer user_id,
			Integer plan_item_id) throws BelrivikException {
		String url = getBaseURL() + "/" + tenant_id
				+ "/plan/item/delete?format=" + data_format;
		PostParameter[] postParams = { new PostParameter("user_id", user_id.intValue()),
				new PostParameter("plan_item_id", plan_item_id.intValue()) };
		http.post(url, postParams, true);
	}

	public PlanItem addPlanIterm(String tenant_id, Integer user_id,
			PlanItem planIterm) throws BelrivikException {
		Type type = new TypeToken<PlanItem>() {
		}.getType();
		// Serializes the item under plan_item_model and parses the reply straight back into a new
		// PlanItem with gson.
		String planItermJson = gson.toJson(planIterm, type);
		String url = getBaseURL() + "/" + tenant_id + "/plan/item/add?format="
				+ data_format;
		PostParameter[] postParams = { new PostParameter("user_id", user_id.intValue()),
				new PostParameter("plan_item_model", planItermJson) };
		Response response = http.post(url, postParams, true);
		return gson.fromJson(response.asString(), PlanItem.class);
	}

	public java.util.ArrayList<Subordinates> getSubordinates(String tenant_id,
			Integer user_id, Integer lv) throws BelrivikException {
		java.util.ArrayList<Subordinates> plans = new java.util.ArrayList<Subordinates>();
		String url = getBaseURL() + "/" + tenant_id
				+ "/user/GetSubordinates?user_id=" + user_id + "&lv=" + lv
				+ "&format=" + data_format;
		// Expects a bare JSON array; null elements are skipped and lv is passed through unchecked.
		JSONArray json = http.getJsonArray(url, true);
		if (json != null && json.length() > 0)
		{
			for (int i = 0; i < json.length(); i++) {
				if (json.optJSONObject(i) != null)
				{
					Subordinates s = new Subordinates();
					s.fillOne(json.optJSONObject(i));
					plans.add(s);
				}
			}
		}
		return plans;
	}

	public Feeds getAtmeMessage(String tenant_id, Integer user_id,
			int comment_count) throws BelrivikException {
		String url1 = "{0}/{1}/feeds/newmention?user_id={2}&comment_count={3}&format={4}";
		// {4} receives data_format. user_id goes through String.valueOf, so MessageFormat does not
		// group its digits and a null Integer becomes the text null.
		String url2 = MessageFormat.format(url1, getBaseURL(), tenant_id,
				String.valueOf(user_id), comment_count, data_format);
		Response response = http.get(url2, true);
		Feeds feeds = gson.fromJson(response.asString(), Feeds.class);
		return feeds;
	}

	public Feeds getReplymeMessage(String tenant_id, Integer user_id,
			int comment_count) throws BelrivikException {
		String url1 = "{0}/{1}/feed/newreply?user_id={2}&comment_count={3}&format={4}";
		String url2 = MessageFormat.format(url1, getBaseURL(), tenant_id,
				String.valueOf(user_id), comment_count, data_format);
		Response response = http.get(url2, true);
		Feeds feeds = gson.fromJson(response.asString(), Feeds.class);
		return feeds;
	}

	public void updataPlanStatus(String tenant_id, Integer user_id,
			Integer plan_item_id, Integer state) throws BelrivikException {
		String url = getBaseURL() + "/" + tenant_id
				+ "/plan/item/state/update?format=" + data_format;
		// Sends PUT with the item id and the new state; the method returns nothing from the reply.
		PostParameter[] postParams = { new PostParameter("user_id", user_id.intValue()),
				new PostParameter("plan_item_id", plan_item_id.intValue()),
				new PostParameter("state", state.intValue()) };
		Response response = http.put(url, postParams, true);
		response.asString();

	}

	// ---------------------------------indicators----------------------------------
	public java.util.ArrayList<Indicator> getUserIndicators(String tenant_id,
			Integer user_id) throws BelrivikException {
		// The indicator types come from the shared TitaApplication.indicatorTye_v2 string, not
		// from a parameter.
		String typs = TitaApplication.indicatorTye_v2;
		String url = getBaseURL() + "/" + tenant_id
				+ "/indicators?user_id=" + user_id + "&types=" + typs
				+ "&format=" + data_format;
		JSONObject object = http.getJson(url, true);
		java.util.ArrayList<Indicator> indicators = new java.util.ArrayList<Indicator>();
		Indicators indicators1 = new Indicators();
		if (object != null)
		{
			// each key is an indicator type, its value the indicator count
			Iterator it = object.keys();
			while (it.hasNext())
			{
				Indicator indicator = new Indicator();
				String key = (String) it.next();
				// Integer.valueOf runs outside the try, so a non-numeric key throws
				// NumberFormatException out of the method.
				indicator.setIndicator_type(Integer.valueOf(key));
				try
				{
					// The cast expects a JSON integer. A string or decimal value raises
					// ClassCastException, which the JSONException handler does not catch, so one
					// such entry ends the whole call.
					Integer value = (Integer) object.get(key);
					indicator.setValue(value);
					indicators.add(indicator);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		}
		return indicators;
	}

	public Integer getIndicator(String tenant_id, Integer user_id, Integer type)
			throws BelrivikException {
		String url = getBaseURL() + "/" + tenant_id + "/indicator?user_id="
				+ user_id + "&type=" + type + "&format=" + data_format;
		Response response = http.get(url, true);
		// The body is parsed by gson as a single Integer.
		return gson.fromJson(response.asString(), Integer.class);
	}

	public Result indictorReset(String tenant_id, Integer user_id, Integer type)
			throws BelrivikException {
		String url = getBaseURL() + "/" + tenant_id + "/indicator?user_id="
				+ user_id + "&type=" + type + "&format=" + data_format;
		// Same URL as getIndicator, sent with PUT and no body parameters.
		Response response = http.put(url, true);
		return gson.fromJson(response.asString(), Result.class);
	}

	public Result indictorResetV2(String tenant_id, Integer user_id,
			String types) throws BelrivikException {
		String url = getBaseURL() + "/" + tenant_id
				+ "/indicators?user_id=" + user_id + "&types=" + types
				+ "&format=" + data_format;
		// Sends the types list with PUT on the plural indicators path, the same path
		// getUserIndicators reads.
		Response response = http.put(url, true);
		String aa = response.asString();
		return gson.fromJson(aa, Result.class);
	}

	public Users getUserFans(String tenant_id, Integer current_user_id,
			Integer user_id, Integer page_index, Integer page_size)
			throws BelrivikException {
		// current_user_id fills the user_id query value and the user_id argument fills
		// other_user_id.
		String url = getBaseURL() + "/" + tenant_id
				+ "/user/fansV2?user_id=" + current_user_id
				+ "&other_user_id=" + user_id + "&page_index=" + page_index
				+ "&page_size=" + page_size + "&format=" + data_format;
		Response response = http.get(url, true);
		return gson.fromJson(response.asString(), Users.class);
	}

	public void deleteNotification(String tenant_id, Integer current_user_id,
			String deviceId) throws BelrivikException {
		// platform_type is fixed at 4, notification_type at 1 and app_id at 0, with empty url,
		// page_info and indicator_type; only tenant, user and device vary.
		PostParameter[] postParams = {
				new PostParameter("tenant_id", tenant_id), // 租户Id
				new PostParameter("user_id", current_user_id.intValue()), // 用户Id
				new PostParameter("platform_type", 4), // 设备类型
				new PostParameter("device_id", deviceId), // 设备信息，唯一码
				new PostParameter("url", ""), // 消息接受时的跳转链接
				new PostParameter("notification_type", 1), // 通知类型
				new PostParameter("page_info", ""),
				new PostParameter("app_id", 0),
				new PostParameter("indicator_type", "") // 监听微指标类型
		};

		String url1 = "{0}/{1}/push/delete?format={2}";
		String url2 = MessageFormat.format(url1, getBaseURL(), tenant_id,
				data_format);
		http.post(url2, postParams, true);
	}

	public void addNotification(String tenant_id, Integer current_user_id,
			String deviceId, String appId, String indicator_type)
			throws BelrivikException {
		// Same field set as deleteNotification, but app_id comes from appId and indicator_type
		// from the caller. Integer.valueOf throws NumberFormatException on a null or non-numeric
		// appId before any request is sent.
		PostParameter[] postParams = {
				new PostParameter("tenant_id", tenant_id), // 租户Id
				new PostParameter("user_id", current_user_id.intValue()), // 用户Id
				new PostParameter("platform_type", 4), // 设备类型
				new PostParameter("device_id", deviceId), // 设备信息，唯一码
				new PostParameter("url", ""), // 消息接受时的跳转链接
				new PostParameter("notification_type", 1), // 通知类型
				new PostParameter("page_info", ""),
				new PostParameter("app_id", Integer.valueOf(appId).intValue()),
				new PostParameter("indicator_type", indicator_type) // 监听微指标类型
		};

		String url1 = "{0}/{1}/push?format={2}";
		String url2 = MessageFormat.format(url1, getBaseURL(), tenant_id,
				data_format);
		http.post(url2, postParams, true);
	}

	public void sendErrorMsg(String msg, String tenant_id, Integer user_id)
			throws BelrivikException {
		String url = "http://errortracker.example/api/ErrorTracker?message={0}&userId={1}&tenantId={2}&applicationName=MobileClientErrorTracker";
		// Only msg is URL-encoded, because it is free text in the query string; tenant and user
		// are inserted as given.
		String url1 = MessageFormat.format(url, encodeQueryValue(msg), tenant_id, user_id.toString());
		http.get(url1, true);
	}

	public ShareUsers getMyShareUser(String tenant_id, String user_id,
			String to_user_id, String tag_id, String group_id,
			String plan_table_id) {
		String s = "{0}/{1}/plan/share/getcanlookplanusers?user_id={2}&to_user_id={3}&tag_id={4}&group_id={5}&plan_table_id={6}&format={7}";
		// Every id arrives as a String, so MessageFormat inserts it verbatim. A failed request
		// returns an empty ShareUsers.
		String url2 = MessageFormat.format(s, getBaseURL(), tenant_id, user_id,
				to_user_id, tag_id, group_id, plan_table_id, data_format);
		ShareUsers shareUsers = new ShareUsers();
		try
		{
			JSONObject object = http.getJson(url2, true);
			if (object != null)
				shareUsers.fillOne(object);
		} catch (BelrivikException e)
		{
			e.printStackTrace();
		}
		return shareUsers;
	}

	public void addShareUser(String tenant_id, Integer user_id,
			Integer tag_id, Integer group_id, String plan_table_id,
			Integer accept_user_id) throws BelrivikException {
		// tenant_id goes out twice, in the path and as a form field; every Integer is unboxed, so
		// a null id throws NullPointerException before sending.
		PostParameter[] postParams = {
				new PostParameter("tenant_id", tenant_id), // 租户Id
				new PostParameter("user_id", user_id.intValue()), // 用户Id
				new PostParameter("tag_id", tag_id.intValue()),
				new PostParameter("group_id", group_id.intValue()), // 分组Id
				new PostParameter("plan_table_id", plan_table_id),
				new PostParameter("accept_user_id", accept_user_id.intValue()),
		};
		String url1 = "{0}/{1}/plan/share/addshareuser?format={2}";
		String url2 = MessageFormat.format(url1, getBaseURL(), tenant_id, data_format);
		http.post(url2, postParams, true);
	}

	

	

	
	public void deleteShareUser(String tenant_id, String user_id, String tag_id,
			String group_id, String plan_table_id, int accept_user_id)
			throws BelrivikException {

		// The ids are Strings here except accept_user_id, while addShareUser takes Integers.
		PostParameter[] postParams = { new PostParameter("tenant_id", tenant_id),
				new PostParameter("user_id", user_id),
				new PostParameter("tag_id", tag_id),
				new PostParameter("group_id", group_id),
				new PostParameter("plan_table_id", plan_table_id),
				new PostParameter("accept_user_id", accept_user_id)
				};
		String url1 = "{0}/{1}/plan/share/deleteshareuser?format={2}";
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id,
				data_format);

		Response response = http.post(url, postParams, true);
		response.asString();

	}

	public ShareUsers getUserSharePlan(String tenant_id, Integer user_id)
			throws BelrivikException {
		String url1 = "{0}/{1}/plan/share/getsharemeplanusers?user_id={2}&format={3}";
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id,
				user_id.toString(), data_format);

		Response response = http.get(url, true);

		// Request errors propagate, and the body is parsed into ShareUsers by gson.
		return gson.fromJson(response.asString(), ShareUsers.class);
	}

	public boolean sendPlanNotification(String tenant_id, Integer user_id,
			String accept_user_id, Integer group_id, Integer tag_id,
			Integer message_type, String plan_table_id,
			String email_content, String message_content) throws BelrivikException {
		// accept_user_id goes out in the user_ids field, and the two content fields carry the
		// email and message text.
		PostParameter[] postParams = { new PostParameter("tenant_id", tenant_id),
				new PostParameter("user_id", user_id.intValue()),
				new PostParameter("tag_id", tag_id.intValue()),
				new PostParameter("group_id", group_id.intValue()),
				new PostParameter("plan_table_id", plan_table_id),
				new PostParameter("user_ids", accept_user_id.toString()),
				new PostParameter("message_type", message_type.intValue()),
				new PostParameter("email_content", email_content),
				new PostParameter("message_content", message_content)
				};
		String url1 = "{0}/{1}/plan/table/notification?format={2}";
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id,
				data_format);
		// Returns true only when the reply has operation_result true. A null reply gives false,
		// and a BelrivikException reaches the caller.
		JSONObject jso = http.postJson(url, postParams,true);
		if (jso != null) {
			if (jso.optBoolean("operation_result")) {
				return true;
			}
		}
		return false;

	}
	
	public JSONObject getStaffMultitent(String tenant_id, Integer user_id,Integer toUserid,String keys){
		JSONObject result = null;
		try{
			// Returns the raw reply, or null when the request fails. keys is inserted into the
			// query without encoding.
			String url = java.text.MessageFormat.format("{0}/{1}/user/multitenantV3?user_id={2}&to_userid={3}&keys={4}",
					getBaseURL(), tenant_id,String.valueOf(user_id),String.valueOf(toUserid),keys);
			result = http.getJson(url,true);
		}
		catch (BelrivikException e ){
			e.printStackTrace();
		}
		return result;
	}
	public JSONObject getViewformKeys(String tenant_id, Integer user_id,Integer toUserid){
		JSONObject result = null;
		try{
			// Same pattern as getStaffMultitent, without the keys value.
			String url = java.text.MessageFormat.format("{0}/{1}/user/viewformkeys?user_id={2}&to_userid={3}",
					getBaseURL(), tenant_id,String.valueOf(user_id),String.valueOf(toUserid));
			result = http.getJson(url,true);
		}
		catch (BelrivikException e ){
			e.printStackTrace();
		}
		return result;
	}
	public Users getStaffList(String tenant_id, Integer user_id,Integer page_index,Integer page_size){
		Users result = new Users();
		try{
			// page_index and page_size go to MessageFormat as Integers, so values of 1000 or more
			// would gain grouping separators; the user id is converted to a String first.
			String url = java.text.MessageFormat.format("{0}/{1}/users?user_id={2}&page_index={3}&page_size={4}",
					getBaseURL(), tenant_id,String.valueOf(user_id),page_index,page_size);
			JSONObject source = http.getJson(url,true);
			if(source!=null)
				result.fillOne(source);
		}
		catch (BelrivikException e ){
			e.printStackTrace();
		}
		return result;
	}
	
	public Users getFollowList(String tenant_id, Integer user_id,Integer toUserId,Integer page_index,int type){
		Users result = new Users();
		try{
			String url = "";
			// type 2 selects the follows path; any other value, including 0, selects fans. Both
			// literals fix page_size at 15.
			if(type == 2)
				url = java.text.MessageFormat.format("{0}/{1}/user/followsV2?user_id={2}&other_user_id={3}&page_index={4}&page_size=15",
						getBaseURL(), tenant_id,String.valueOf(user_id),String.valueOf(toUserId),page_index);
			else 
				url = java.text.MessageFormat.format("{0}/{1}/user/fansV2?user_id={2}&other_user_id={3}&page_index={4}&page_size=15",
						getBaseURL(), tenant_id,String.valueOf(user_id),String.valueOf(toUserId),page_index);
			JSONObject source = http.getJson(url,true);
			if(source!=null)
				result.fillOne(source);
		}
		catch (BelrivikException e ){
			e.printStackTrace();
		}
		return result;
	}
	
	public User getUser(String tenant_id, Integer user_id,Integer visitor_id) throws BelrivikException {
		User result = new User();
		// visitor_id fills other_user_id. Request errors propagate, and a null reply gives an
		// empty User.
		String url = java.text.MessageFormat.format("{0}/{1}/userV2?user_id={2}&other_user_id={3}",
				getBaseURL(), tenant_id,String.valueOf(user_id),String.valueOf(visitor_id));
		JSONObject source = http.getJson(url,true);
		if(source!=null)
			result.fillOne(source);
		return result;
	}
	
	public UserMsgAfterLogin getUserMsgAfterLogin(String tenant_id,String user_id){
		
		
		String url = java.text.MessageFormat.format("{0}/{1}/user/logininitdata?user_id={2}",
				getBaseURL(), tenant_id,user_id);
		UserMsgAfterLogin result = new UserMsgAfterLogin();
		// Swallows request errors and returns an empty UserMsgAfterLogin in that case.
		try {
			JSONObject source = http.getJson(url,true);
			if(source!=null)
				result.fillOne(source);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	public Users seachstaffV2(String tenant_id,String user_id,String filter,String firstLetter) {
		Users result = new Users();
		try{
		// A null filter or first letter is replaced by "" before encoding, so the query carries
		// empty values instead of the text null.
		String url = java.text.MessageFormat.format("{0}/{1}/user/seachstaffv2"
				+ "?user_id={2}&filter={3}&pinyin={4}&page_index=1&page_size=999"
				,getBaseURL(), tenant_id ,user_id,encodeQueryValue(filter==null?"":filter),encodeQueryValue(firstLetter==null?"":firstLetter));
		
		JSONObject source = http.getJson(url,true);
		if(source!=null)
			result.fillOne(source);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	public ArrayList<Schedule> getSchedule(String tenant_id,int user_id,Date start,Date end){
		ArrayList<Schedule> result = new ArrayList<Schedule>();
		// Dates are formatted as yyyy/MM/dd in the device's default time zone. Each array element
		// becomes a Schedule through fillThis, in reply order.
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		try {
			JSONArray array = http.getJsonArray(java.text.MessageFormat.format("{0}/{1}/schedule/app/get?user_id={2}&start_date={3}&end_date={4}&schedule_types=4,7,11&app_id=0", getBaseURL(), tenant_id,""+user_id,df.format(start),df.format(end)),true);
			if(array!=null){
				for(int i=0;i<array.length();i++){
					JSONObject source = array.optJSONObject(i);
					Schedule sd = new Schedule();
					sd.fillThis(source);
					result.add(sd);
				}
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	public ArrayList<Date> getScheduleHas(String tenant_id,int user_id,Date start,Date end){
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
		ArrayList<Date> result = new ArrayList<Date>();
		try {
			// Keeps each day from start to end whose key is true in the reply, trying both
			// yyyy/MM/dd and yyyy-MM-dd keys for every day.
			JSONObject source = http.getJson(java.text.MessageFormat.format("{0}/{1}/schedule/app/has?user_id={2}&start_date={3}&end_date={4}&schedule_types=4,7,11&app_id=0", getBaseURL(), tenant_id,""+user_id,df.format(start),df.format(end)),true);
			if(source!=null){
				Calendar cal = Calendar.getInstance();
				cal.setTime(start);
				// Compares full timestamps, so the last day is visited only while start's time of
				// day is not later than end's. With matching times, a three-day range makes three
				// passes; if end's time is earlier in the day, the last day is skipped.
				while (!cal.getTime().after(end)) {
					if (source.optBoolean(df.format(cal.getTime()))) {
						result.add(cal.getTime());
					}
					// A day whose key is true under both formats is added twice.
					if (source.optBoolean(df2.format(cal.getTime()))) {
						result.add(cal.getTime());
					}
					cal.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	public LinkedHashMap<Date, ArrayList<Schedule>> getScheduleList(
			String tenant_id, int user_id, Date start, int pageNum) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");

		LinkedHashMap<Date, ArrayList<Schedule>> result = new LinkedHashMap<Date, ArrayList<Schedule>>();
		try {
			// The page is fetched from start and page number alone; the page size is fixed at 15
			// in the literal.
			JSONArray array = http
					.getJsonArray(
							java.text.MessageFormat
									.format("{0}/{1}/schedule/app/page/get?user_id="
											+ "{2}&start_date={3}&page_num="
											+ "{4}&schedule_types=4,7,11&app_id=0&page_size=15",
											getBaseURL(), tenant_id,
											"" + user_id, df.format(start),
											String.valueOf(pageNum)), true);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject source = array.optJSONObject(i);
					Schedule tempSchedule = new Schedule();
					tempSchedule.fillThis(source);
					// Entries whose start_date is empty or ten characters or shorter are dropped,
					// so a bare date with no time part never reaches the map.
					if(tempSchedule.getStart_date().equalsIgnoreCase("")||tempSchedule.getStart_date().length()<=10 ){
						continue;
					}
					String strDate = tempSchedule.getStart_date().substring(0, 10);
					Date tempDate = null;
					// A dash in the first ten characters selects yyyy-MM-dd; otherwise yyyy/MM/dd
					// is used. Both yield a midnight Date in the default zone, so matching days
					// share one key.
					if(strDate.indexOf("-") != -1){
						tempDate = df2.parse(strDate);
					}else{
						tempDate = df.parse(strDate);
					}
					
					// LinkedHashMap keeps days in the order they first appear in the reply, and
					// later schedules for the same day join its list.
					if (result.containsKey(tempDate)) {
						result.get(tempDate).add(tempSchedule);
					} else {
						ArrayList<Schedule> schedules = new ArrayList<Schedule>();
						schedules.add(tempSchedule);
						result.put(tempDate, schedules);
					}
				}
			}
		} catch (ParseException e) {
			// A ParseException ends the loop, but the days grouped before it are still returned.
			e.printStackTrace();
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;

	}

	public Works getUserWorks(String tenant_id, Integer user_id,
			Integer relation, Integer status, Integer page_nun,
			Integer page_size) throws BelrivikException {
		String url1 = "{0}/{1}/work/userworks?user_id={2}&relation={3}&status={4}&page_num={5}&page_size={6}&format={7}";
		// relation, status and the paging values are Integers passed straight to MessageFormat,
		// and {7} takes data_format.
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id,
				user_id.toString(),relation,
				status, page_nun, page_size, data_format);

		Works result = new Works();
		JSONObject source = http.getJson(url,true);
		if (source != null) {
			result.fillOne(source);
		}
		return result;
	}
	
	public Works getsubordinateWork(String tenant_id, Integer user_id,Integer to_userid,
			Integer relation, Integer status, Integer page_nun,
			Integer page_size) throws BelrivikException {
		// to_userid is converted to a String like user_id; the remaining Integer values are
		// formatted as numbers.
		String url = java.text.MessageFormat.format("{0}/{1}/work/getsubordinatework?user_id={2}&to_userid={3}&relation={4}&status={5}&page_num={6}&page_size={7}",
				getBaseURL(), tenant_id,user_id.toString(),to_userid.toString(),relation,
				status,page_nun,page_size);

		Works result = new Works();
		JSONObject source = http.getJson(url,true);
		if (source != null) {
			result.fillOne(source);
		}
		return result;
	}
	
	public Works getAllWorks(String tenant_id, Integer user_id,
			Integer status, Integer page_nun, Integer page_size)
			throws BelrivikException {
		String url1 = "{0}/{1}/work/allworks?user_id={2}&status={3}&page_num={4}&page_size={5}&format={6}";
		Works result = new Works();
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id,
				user_id.toString(), status, page_nun, page_size, data_format);
		JSONObject source = http.getJson(url,true);
		if (source != null) {
			result.fillOne(source);
		}
		return result;
	}

	public Users getWorkUsers(String tenant_id, Integer work_id,
			Integer relation) throws BelrivikException {
		String url1 = "{0}/{1}/work/users?work_id={2}&relation={3}&format={4}";
		// Both ids are converted to strings before formatting, and the reply is parsed into Users
		// by gson; errors propagate.
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id,
				work_id.toString(), relation.toString(), data_format);

		Response response = http.get(url, true);
		response.asString();
		return gson.fromJson(response.asString(), Users.class);
	}

	public Feeds getWorkFeed(String tenant_id, Integer user_id,
			Integer work_id, String start_id, Integer count,
			Integer comment_count) throws BelrivikException {
		Feeds result = new Feeds();
		String url1 = "{0}/{1}/work/feeds?user_id={2}&work_id={3}&start_id={4}&count={5}&comment_count={6}&format={7}";
		// count and comment_count are converted to strings too, so large values stay free of
		// grouping separators.
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id,
				user_id.toString(), work_id.toString(), start_id,
				count.toString(), comment_count.toString(), data_format);

		JSONObject source = http.getJson(url,true);
		if (source != null) {
			result.fillOne(source);
		}
		return result;
	}

	public Work getWorkInfo(String tenant_id, Integer user_id, Integer work_id)
			throws BelrivikException {
		String url1 = "{0}/{1}/work?user_id={2}&work_id={3}&format={4}";
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id,
				user_id.toString(), work_id.toString(), data_format);

		Work result = new Work();
		JSONObject source = http.getJson(url,true);
		if (source != null) {
			result.fillOne(source);
		}
		return result;
	}

	public boolean delWork(String tenant_id, Integer user_id, Integer work_id) {
		// Starts at true and drops to false when the reply is null or its operation_result is not
		// true.
		boolean result = true;
		String url1 = "{0}/{1}/work/delete";
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id);
		PostParameter[] postParams = {
				new PostParameter("user_id", user_id.intValue()),
				new PostParameter("work_id",work_id.intValue())
				};
		// If postJson throws, this empty object survives, and optBoolean on it returns false, so a
		// failed request also reports false.
		JSONObject jso = new JSONObject();
		try {
			jso = http.postJson(url, postParams, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}

		if (jso == null) {
			result = false;
		} else if (!jso.optBoolean("operation_result")) {
			result = false;
		}
		return result;
	}

	public boolean changeWorkStatus(String tenant_id, Integer user_id,
			Integer work_id, Integer status) {
		// Same success rule as delWork: only a reply with operation_result true returns true.
		boolean result = true;
		String url1 = "{0}/{1}/work/status/update";
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id);
		PostParameter[] postParams = {
				new PostParameter("user_id", user_id.intValue()),
				new PostParameter("work_id",work_id.intValue()),
				new PostParameter("status",status.intValue())
				};
		JSONObject jso = new JSONObject();
		try {
			jso = http.postJson(url, postParams, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}

		if (jso == null) {
			result = false;
		} else if (!jso.optBoolean("operation_result")) {
			result = false;
		}
		return result;
	}

	public boolean editWork(String tenant_id, Integer user_id,HashMap<String, String> workMap){
		String url1 = "{0}/{1}/work/update";
		String url = MessageFormat
				.format(url1, getBaseURL(), tenant_id);
		
		// Reads the map keys visibility, work_id, workName, description, start_date and end_date
		// and sends them under the form names shown. A missing key passes null to PostParameter.
		PostParameter[] postParams = {
				new PostParameter("user_id", user_id.intValue()),
				new PostParameter("visibility", workMap.get("visibility")),
				new PostParameter("work_id", workMap.get("work_id")),
				new PostParameter("work_name", workMap.get("workName")),
				new PostParameter("description", workMap.get("description")),
				new PostParameter("start_time", workMap.get("start_date")),
				new PostParameter("end_time", workMap.get("end_date"))
				};
		JSONObject jso = new JSONObject();
		try {
			jso = http.postJson(url, postParams, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		if (jso != null) {
			if (jso.optBoolean("operation_result")) {
				return true;
			}
		}
		return false;
	}
	public boolean changeWorkUser(String tenant_id, Integer user_id,Integer to_userid,Integer workId){
		boolean result = true;
		String url1 = "{0}/{1}/work/principal/update";
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id);
		// Both ids are sent as strings built with String.valueOf, so a null Integer becomes the
		// text null.
		PostParameter[] postParams = {
				new PostParameter("user_id", user_id.intValue()),
				new PostParameter("work_id",String.valueOf(workId)),
				new PostParameter("to_userid",String.valueOf(to_userid))
				};
		JSONObject jso = new JSONObject();
		try {
			jso = http.postJson(url, postParams, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}

		if (jso == null) {
			result = false;
		} else if (!jso.optBoolean("operation_result")) {
			result = false;
		}
		return result;
	}
	
	
	public ArrayList<Task> getWorkTask(String tenant_id, Integer user_id,
			Integer work_id) throws BelrivikException {
		
		ArrayList<Task> result = new ArrayList<Task>();
		String url1 = "{0}/{1}/work/tasks?user_id={2}&work_id={3}&format={4}";
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id,
				user_id.toString(), work_id.toString(), data_format);

		// Errors propagate; null array elements are skipped.
		JSONArray array = http.getJsonArray(url,true);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject source = array.optJSONObject(i);
				if (source != null) {
					Task itemTask = new Task();
					itemTask.fillOne(source);
					result.add(itemTask);
				}
			}
		}
		return result;
	}
 
	public void addWork(String tenant_id, Integer user_id,
			Integer principal_id, String description, Integer isVisible,
			Integer status, String work_name) throws BelrivikException {
		String url1 = "{0}/{1}/work/add?format={2}";
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id,
				data_format);
		// Posts and ignores the reply. isVisible, status and principal_id are unboxed, so a null
		// value throws NullPointerException before sending.
		PostParameter[] postParams = {
				new PostParameter("user_id", user_id.intValue()),
				new PostParameter("principal_id",principal_id.intValue()),
				new PostParameter("description",description),
				new PostParameter("isVisible",isVisible.intValue()),
				new PostParameter("status",status.intValue()),
				new PostParameter("work_name",work_name)
				};
		http.post(url, postParams, true);
		
	}

	public void deleteWorkUser(String tenant_id, Integer user_id,
			String user_ids, Integer relation, Integer work_id)
			throws BelrivikException {
		
		String url1 = "{0}/{1}/work/user/delete?format={2}";
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id,
				data_format);
		// user_ids goes into the userids field as one string. addWorkUser sends the same four
		// fields to the add path.
		PostParameter[] postParams = {
				new PostParameter("user_id", user_id.intValue()),
				new PostParameter("userids", user_ids),
				new PostParameter("relation", relation.intValue()),
				new PostParameter("work_id", work_id.intValue())
				};
		Response response = http.post(url, postParams, true);
		response.asString();

		
	}

	public void addWorkUser(String tenant_id, Integer user_id,
			String user_ids, Integer relation, Integer work_id)
			throws BelrivikException {
		String url1 = "{0}/{1}/work/user/add?format={2}";
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id,
				data_format);
		PostParameter[] postParams = {
				new PostParameter("user_id", user_id.intValue()),
				new PostParameter("userids", user_ids),
				new PostParameter("relation", relation.intValue()),
				new PostParameter("work_id", work_id.intValue())
				};
		Response response = http.post(url, postParams, true);
		response.asString();
	}
	
	
	
	public JSONObject inviteUser(String tenantid,String userid,String emails){
		String url = java.text.MessageFormat.format("{0}/{1}/user/inviteuser", getBaseURL(), tenantid);
		// Returns null when the request fails and the raw reply otherwise; emails is one string
		// field.
		PostParameter[] postParams = {
				new PostParameter("user_id", userid),
				new PostParameter("emails",emails)
				};
		JSONObject result = null;
		try {
			result = http.postJson(url, postParams,true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;
	}
	public JSONObject inviteUserSupper(String tenantid,String userid,String email,String pws,String name,String sendEmail){
		String url = java.text.MessageFormat.format("{0}/{1}/user/adduser", getBaseURL(), tenantid);
		PostParameter[] postParams = {
				new PostParameter("user_id", userid),
				new PostParameter("email",email),
				new PostParameter("pws",pws),
				new PostParameter("name",name),
				new PostParameter("send_email",sendEmail)
				};
		// Starts from an empty JSONObject, so a thrown BelrivikException yields an empty object
		// while a null reply yields null; callers can see either.
		JSONObject result = new JSONObject();
		try {
			result = http.postJson(url, postParams,true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;
	}
	public ArrayList<Task> getUserTask(String tenant_id, int user_id, int type, int page) throws BelrivikException{
		Tasks tasks = new Tasks();
		// type fills the relation query value, and all three ints become strings first. Errors
		// propagate to the caller.
		String url = java.text.MessageFormat.format("{0}/{1}/feed/user/task/usertaskv2?user_id={2}&relation={3}&page_num={4}&page_size=15", getBaseURL(), tenant_id, String.valueOf(user_id), String.valueOf(type), String.valueOf(page));
		JSONObject source = http.getJson(url,true);
		tasks.fillOne(source);
		return tasks.getTasks();
	}
	/**
	 * 获取未接收任务
	 */
	public ArrayList<Task> getUnacceptTask(String tenant_id, int user_id, int page_number){
		Tasks tasks = new Tasks();
		// A failed request or a null reply leaves the Tasks empty, and its task list is returned
		// as is.
		String url = java.text.MessageFormat.format("{0}/{1}/newtask/getunaccepttask?user_id={2}&page_number={3}&page_size=15",
				getBaseURL(),tenant_id,String.valueOf(user_id),String.valueOf(page_number));
		try {
			JSONObject source = http.getJson(url,true);
			if(source!=null)
				tasks.fillOne(source);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return tasks.getTasks();
	
	}

	/**
	 * 删除task
	 *
	 * @param tenant_id
	 * @param user_id
	 * @param taskId
	 * @return
	 */
	public JSONObject delTask(String tenant_id, int user_id , String taskId) {
		String baseurl = MessageFormat.format("{0}/{1}/task/delete",
				getBaseURL(),tenant_id);
		// The task id is sent as feed_id, and the raw reply is returned, or null if the request
		// fails.
		PostParameter[] postParams = new  PostParameter[2] ;
		postParams[0] = new PostParameter("user_id", user_id);
		postParams[1] = new PostParameter("feed_id",taskId) ;
		Result result=new Result();
		JSONObject json = null ;
		try {
			json = http.postJson(baseurl, postParams,true) ;
		} catch (BelrivikException e) {
			e.printStackTrace();
		}

		result.fillOne(json);
		return json ;
	}

	/**
	 * 修改task负责人
	 * @param tenant_id
	 * @param user_id
	 * @param to_userid
	 * @param task_id
	 * @return
	 */
	public boolean changeTask (String tenant_id, int user_id ,String to_userid ,String task_id) {
		String baseurl = MessageFormat.format("{0}/{1}/feed/task/changeprincipal",
				getBaseURL(),tenant_id);
		// The new owner goes out as to_userid; the answer is operation_result from the parsed
		// reply.
		PostParameter[] postParams = new  PostParameter[3] ;
		postParams[0] = new PostParameter("user_id", user_id);
		postParams[1] = new PostParameter("to_userid",to_userid) ;
		postParams[2] = new PostParameter("task_id",task_id) ;
		Result result=new Result();
		JSONObject json = null ;
		try {
			json = http.postJson(baseurl, postParams,true) ;
		} catch (BelrivikException e) {
			e.printStackTrace();
		}

		result.fillOne(json);
		return result.getOperation_result() ;
	}

	/**
	 * 接受task
	 *
	 * @return
	 */
	public Result accpetTask(String tenant_id, int user_id,String feed_id) {
		String baseurl = MessageFormat.format("{0}/{1}/task/accept",
				getBaseURL(),tenant_id);
		// Posts to task/accept with the task id as feed_id and returns the filled Result.
		PostParameter[] postParams = new  PostParameter[2] ;
		postParams[0] = new PostParameter("user_id", user_id);
		postParams[1] = new PostParameter("feed_id",feed_id) ;
		Result result=new Result();
		JSONObject json = null ;
		try {
			json = http.postJson(baseurl, postParams,true) ;
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		result.fillOne(json);
		return result ;
	}

	/**
	 * 已完成状态的任务列表
	 *
	 * @param tenant_id
	 * @param user_id
	 * @param pagetNum
	 * @return
	 */
	public ArrayList<Task> getDoneTask(String tenant_id, int user_id,int pagetNum) {
		Tasks tasks = new Tasks();
		// The literal fixes status=2 and page_size=15; the reply fills a Tasks whose task list is
		// returned.
		String baseurl = MessageFormat.format(
				"{0}/{1}/feed/user/taskinglist?user_id={2}&page_number={3}&page_size=15&status=2&comment_count=0", getBaseURL(),tenant_id,
				String.valueOf(user_id),String.valueOf(pagetNum));
		JSONObject jsonObject = null;
		try {
			jsonObject = http.getJson(baseurl, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		tasks.fillOne(jsonObject);
		return tasks.getTasks();
	}

	/**
	 * 获取用户的任务列表
	 * 
	 * @param tenant_id
	 * @param user_id
	 * @param page_number
	 * @param page_size
	 * @param comment_count
	 * @return Feeds
	 * @throws BelrivikException
	 */
	public Feeds getUserTaskingList(String tenant_id, Integer user_id,
			Integer page_number, Integer page_size, Integer comment_count)
					throws BelrivikException {
		String appurl;
		// Same taskinglist path as getDoneTask but with caller paging and no status filter, and
		// the reply is parsed by gson into Feeds.
		appurl = getBaseURL() + "/" + tenant_id + "/feed/user/taskinglist?user_id=";
		appurl += user_id + "&page_number=" + page_number + "&page_size="
				+ page_size + "&comment_count=" + comment_count + "&format="
				+ data_format;

		Response response = http.get(appurl, true);
		return gson.fromJson(response.asString(), Feeds.class);
	}


	/**
	 *查看任务详情
	 * @param tenant_id
	 * @param user_id
	 * @param taskId
	 * @return
	 */
	public TaskInfo getTaskInfo(String tenant_id, int user_id ,String taskId) {
		// Returns null when the request fails or yields no JSON, as its callers test for.
		String baseurl = MessageFormat.format("{0}/{1}/feed/user/taskinfo?user_id={2}&task_id={3}",
				getBaseURL(),tenant_id, String.valueOf(user_id),taskId);
		TaskInfo taskInfo = null ;
		try {
			JSONObject json = http.getJson(baseurl, true);
			if(json!=null){
				taskInfo = new TaskInfo() ;
				taskInfo.fillOne(json);
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return taskInfo ;
	}


	/**
	 * 新任务添加
	 *
	 * @param tenant_id
	 * @param user_id
	 * @param addtask
	 * @return
	 */
	public TaskInfo addNewTask(String tenant_id , Integer user_id , AddTask addtask) {
		// Posts to the newtask endpoint and swallows request errors, returning an empty TaskInfo.
		// addTask posts to feed/task/addv2 and lets BelrivikException reach the caller.
		PostParameter[] param = new PostParameter[2];

		param[0] = new PostParameter("user_id", user_id);
		// The AddTask is serialized whole by gson into the task field.
		param[1] = new PostParameter("task",gson.toJson(addtask, new TypeToken<AddTask>() {} .getType()));
		TaskInfo taskInfo = new TaskInfo() ;
		String apiurl = MessageFormat.format("{0}/{1}/newtask/add/task", getBaseURL(),tenant_id);
		try {
			JSONObject json = http.postJson(apiurl, param, true);
			if(json!=null){
				taskInfo.fillOne(json);
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}

		return taskInfo ;
	}

	/**
	 * 新任务添加
	 * @param tenant_id
	 * @param user_id
	 * @param addtask
	 * @return
	 * @throws BelrivikException
	 */
	public TaskInfo addTask(String tenant_id , Integer user_id , AddTask addtask) throws BelrivikException {
		PostParameter[] param = new PostParameter[2];

		param[0] = new PostParameter("user_id", user_id);
		param[1] = new PostParameter("task",gson.toJson(addtask, new TypeToken<AddTask>() {} .getType()));
		TaskInfo taskInfo = new TaskInfo() ;
		String apiurl = MessageFormat.format("{0}/{1}/feed/task/addv2", getBaseURL(),tenant_id);
		JSONObject json = http.postJson(apiurl, param, true);
		if(json!=null){
			taskInfo.fillOne(json);
		}
		return taskInfo ;
	}


	/**
	 * 编辑任务
	 * @param tenant_id
	 * @param user_id
	 * @return
	 * @throws BelrivikException
	 */
	public Boolean EditTask(String tenant_id , Integer user_id , AddTask addtask  ,String feedId) throws BelrivikException {
		// Sends the user, the feed and the serialized task with PUT to EDIT, whose format=json was
		// attached at construction.
		PostParameter[] param = new PostParameter[3];

		param[0] = new PostParameter("user_id", user_id);
		param[1] = new PostParameter("feed_id", feedId);
		param[2] = new PostParameter("task",gson.toJson(addtask, new TypeToken<AddTask>() {} .getType()));
		String apiurl = MessageFormat.format(EDIT,  getBaseURL(),tenant_id);
		Result result= new Result() ;
		JSONObject js	= http.putJson(apiurl, param,true) ;
		result.fillOne(js);
		return result.getOperation_result() ;	}


	/**
	 * 任务是否完成
	 * @param tenant_id
	 * @param user_id
	 * @return
	 * @throws BelrivikException
	 */
	public Boolean CloseTask(String tenant_id , Integer user_id ,String feedId,int isEnd) throws BelrivikException {
		PostParameter[] param = new PostParameter[2];
		param[0] = new PostParameter("user_id", user_id);
		param[1] = new PostParameter("feed_id", feedId) ;
		String apiurl ;
		// isEnd 1 selects CLOSE; every other value, including 0, selects STARTUP.
		if(isEnd == 1){
			apiurl = MessageFormat.format(CLOSE,  getBaseURL(),tenant_id);
		} else {
			apiurl = MessageFormat.format(STARTUP,  getBaseURL(),tenant_id);
		}
		Result result= new Result() ;
		JSONObject js	= http.putJson(apiurl, param,true) ;
		result.fillOne(js);
		return result.getOperation_result() ;
	}

	/**
	 * 评价任务
	 *
	 * @param tenant_id
	 * @param user_id
	 * @param feed_id
	 * @param level
	 * @return
	 */
	public Boolean PingTask(String tenant_id , Integer user_id ,String feed_id , int level) {
		// The feed id is sent as task_id together with level. If the request throws, the Result
		// stays empty and its default operation_result is returned.
		PostParameter[] postParams = new  PostParameter[3] ;
		postParams[0] = new PostParameter("user_id", user_id);
		postParams[1] = new PostParameter("level", level);
		postParams[2] = new PostParameter("task_id", feed_id) ;

		String baseurl = MessageFormat.format(
				"{0}/{1}/feed/task/evaluat", getBaseURL(),tenant_id);
		Result result=new Result();
		JSONObject json = null ;
		try {
			json = http.postJson(baseurl, postParams,true) ;
			result.fillOne(json);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result.getOperation_result();
	}


	/**
	 * 纳入计划
	 *
	 * @return
	 */
	public Boolean NaRuTask(String tenant_id ,Integer Userid,String feedId) {
		PostParameter[] postParams = new  PostParameter[2] ;
		postParams[0] = new PostParameter("user_id", Userid);
		postParams[1] = new PostParameter("task_id", feedId) ;
		String baseurl = MessageFormat.format(
				"{0}/{1}/feed/task/addintoplan", getBaseURL(),tenant_id);
		PlanItem  item = new PlanItem() ;
		try {
			JSONObject json	= http.postJson(baseurl, postParams,true) ;
			item.fillOne(json);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		// Success means the reply filled a PlanItem with a non-zero id; a failed request leaves
		// the item as constructed.
		return item.getId() == 0 ?  false :true ;
	}


	/**
	 * 任务详情
	 *
	 * @param tenant_id
	 * @param user_id
	 * @param task_id
	 * @return
	 */
	public TaskInfo getNewTaskInfo(String tenant_id, int user_id, String task_id) {

		String baseurl = MessageFormat.format(
				"{0}/{1}/newtask/get?user_id={2}&task_id={3}", getBaseURL(),tenant_id,
				String.valueOf(user_id),task_id);
		 // Unlike getTaskInfo, this returns an empty TaskInfo, never null, when the request fails
		 // or the reply is null.
		 TaskInfo taskInfo= new TaskInfo() ;
		 JSONObject jsonObject= null;
		try {
			jsonObject	= http.getJson(baseurl,true) ;
			if(jsonObject!=null){
				taskInfo.fillOne(jsonObject);
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return taskInfo ;
	}

	/**
	 * 根据id单独获取一个纳入计划的信息
	 * @param tenant_id
	 * @param user_id
	 * @param planId
	 * @return
	 */
	public PlanItem getOnePlanItem(String tenant_id, int user_id , String planId) {
		// Returns an empty PlanItem when the request fails or the reply is null.
		PlanItem taskInfo= new PlanItem() ;
		String baseurl = MessageFormat.format(
				"{0}/{1}/plan/item/getone?user_id={2}&planItem_id={3}", getBaseURL(),tenant_id,
				String.valueOf(user_id),planId);
		JSONObject jsonObject= null;
		try {
			jsonObject	= http.getJson(baseurl,true) ;
			if(jsonObject!=null){
				taskInfo.fillOne(jsonObject);
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return taskInfo ;
	}

	/**
	 * 	签到
	 * @param tenantid
	 * @param userid
	 * @param gcjcoordate
	 * @param sitedesc
	 * @param devicecode
	 * @param siteregion
	 * @param wgscoordate
	 * @return
	 */
	public JSONObject addSign(String tenantid,String userid,String gcjcoordate,String sitedesc,String devicecode,Double siteregion,String wgscoordate){
		String baseurl = MessageFormat.format("{0}/{1}/signin/add", getBaseURL(),tenantid);
		JSONObject json = null ;
		// Sends both coordinate strings as given, plus site_region as a Double, and returns the
		// raw reply, or null on failure.
		PostParameter[] poststing = new PostParameter[6];
		poststing[0] = new PostParameter("user_id", userid);
		poststing[1] = new PostParameter("gcj_coordate", gcjcoordate);
		poststing[2] = new PostParameter("site_desc", sitedesc);
		poststing[3] = new PostParameter("device_code", devicecode);
		poststing[4] = new PostParameter("site_region", siteregion);
		poststing[5] = new PostParameter("wgs_coordate", wgscoordate);
		try {
			json = http.postJson(baseurl, poststing, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 历史签到变动列表
	 * @param tenantid
	 * @return
	 */
	public SignModels getSignList(String tenantid,String userid,String starttime,String endtime,String toUserid,String pagenum,String pagesize,String sort) {
		String starttime_new = null;
		String endtime_new = null;
		try {
			// The two times are URL-encoded with UTF-8 because they go into the query. A null
			// value throws NullPointerException, which the UnsupportedEncodingException handler
			// does not catch.
			starttime_new = URLEncoder.encode(starttime, "UTF-8");
			endtime_new = URLEncoder.encode(endtime, "UTF-8");
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		}

		String baseurl = MessageFormat.format("{0}/{1}/signin/getsigninlist?user_id={2}&start_time={3}&end_time={4}&to_userid={5}&page_num={6}&page_size={7}&sort={8}", getBaseURL(),tenantid,
				userid,starttime_new,endtime_new,toUserid,pagenum,pagesize,sort).trim();
		JSONObject jsonObject = new JSONObject();
		SignModels signModels = new SignModels();
		try {
			jsonObject = http.getJson(baseurl, true);
			if(jsonObject!=null){
				signModels.fillOne(jsonObject);
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return signModels;
	}


	/**
	 * 单条签到
	 * @param tenantid
	 * @param userid
	 * @param touserid
	 * @param feedid
	 * @return
	 */
	public FeedSignMoreModel GetFeedSign(String tenantid,String userid,String touserid,String feedid) {

		// Formats the GETFEEDSIGN field with four string arguments, so every id is inserted
		// verbatim.
		String baseurl=MessageFormat.format(GETFEEDSIGN, getBaseURL(),tenantid,userid,touserid,feedid);
		FeedSignMoreModel feedsignMoreModel=new FeedSignMoreModel();
		try {
			JSONObject js= http.getJson(baseurl,true) ;
			feedsignMoreModel.fillOne(js);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return feedsignMoreModel;
	}

	/**
	 * 团队日报接口
	 * @param tenant_id
	 * @param user_id
	 * @param datetime
	 * @param type
	 * @return
	 */
	public TeamDaily getTeamDaily(String tenant_id, Integer user_id, String datetime , Integer type) {
		String baseurl=MessageFormat.format("{0}/{1}/daily/teamdaily?user_id={2}&date_time={3}&type={4}", getBaseURL(),tenant_id,
				user_id.toString(),datetime,type.toString());
		// teamDaily is created only after the request returns, so a thrown BelrivikException gives
		// null while a null reply gives an empty TeamDaily.
		TeamDaily teamDaily= null ;
		try {
			JSONObject  json = http.getJson(baseurl, true);
			teamDaily=new TeamDaily() ;
			if(json!=null){
				teamDaily.fillOne(json);

			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return  teamDaily ;
	}


	/**
	 * 获取团队的最新日报
	 * @param tenantId
	 * @param userId
	 * @param dateTime
	 */
	public TeamDailyList getTeamDailyList(String tenantId,String userId, String  dateTime){
		String baseurl=MessageFormat.format("{0}/{1}/daily/getteamdaily?user_id={2}&date_time={3}", getBaseURL(),tenantId,
				userId,dateTime);
		TeamDailyList teamDailyList= new TeamDailyList ();
		try {
			JSONObject  json = http.getJson(baseurl, true);
			teamDailyList.fillOne(json);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return teamDailyList;
	}

	/**
	 * 提醒写日报
	 * @param tenantId
	 * @param userId
	 * @param usersIds
	 * @param messContent
	 * @param emailContent
	 * @param date
	 */
	public JSONObject postRemindTeamDaily(String tenantId,String userId,String usersIds,String messContent,String emailContent,String date){
		String baseurl=MessageFormat.format("{0}/{1}/daily/notification",getBaseURL(),tenantId);
		// usersIds goes out as user_ids, and the raw reply is returned, or null on failure.
		PostParameter[] posts = new PostParameter[5];
		posts[0] = new PostParameter("user_id", userId);
		posts[1] = new PostParameter("user_ids", usersIds);
		posts[2] = new PostParameter("message_content", messContent);
		posts[3] = new PostParameter("email_content", emailContent);
		posts[4] = new PostParameter("date", date);
		JSONObject jsonObject=null;
		try {
			jsonObject= http.postJson(baseurl, posts, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 	查看员工的一条日报的详情
	 * @param tenant_id
	 * @param userId
	 * @param toUserId
	 * @param dateTime
	 * @return
	 */
	public MyDailyFeed getPersonDaily (String tenant_id, String userId ,String toUserId,String dateTime) {

		String baseurl=MessageFormat.format("{0}/{1}/daily/getuserdaily?user_id={2}&to_userid={3}&date_time={4}", getBaseURL(),tenant_id,
				userId,toUserId,dateTime);
		// Returns an empty MyDailyFeed when the request fails or the reply is null.
		MyDailyFeed myDaily= new MyDailyFeed () ;
		try {
			JSONObject  json = http.getJson(baseurl, true);
			if(json!=null){
				myDaily.fillOne(json);
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return  myDaily ;
	}

	/**
	 * 提交我的日报
	 * @param tenantId
	 * @param user_id
	 * @param dailyId
	 * @param content
	 */
	public JSONObject EditMyDaily (String tenantId ,Integer user_id ,String dailyId ,String content,String fileurls) {
		// Posts content and fileUrls to the older feed/daily/update path; EditDailyNew targets
		// plandaily/updatev2 and adds visibility.
		String baseurl=MessageFormat.format("{0}/{1}/feed/daily/update", getBaseURL(),tenantId);
		PostParameter[] posts = new PostParameter[4];
		posts[0] = new PostParameter("user_id", user_id);
		posts[1] = new PostParameter("dailyId", dailyId);
		posts[2] = new PostParameter("content", content);
		posts[3] = new PostParameter("fileUrls", fileurls);
		JSONObject jsonObject=null;
		try {
			jsonObject = http.postJson(baseurl, posts, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 编辑修改日报---->内容，附件，可见权限
	 *
	 * @param tenantId
	 * @param user_id
	 * @param dailyId
	 * @return
	 */
	public JSONObject EditDailyNew(String tenantId, Integer user_id, String dailyId, String content, String fileurls, String plantableID, int visible) {
		String baseurl = MessageFormat.format("{0}/{1}/plandaily/updatev2", getBaseURL(), tenantId);
		String obj_id = "";
		String visiblity;
		// 1 and 2 pass through; any other value, including 0, is treated as 3 and attaches the
		// department id. addShare, by contrast, leaves visibility null for unknown values.
		if(visible == 1) {
			visiblity = "1";
		} else if (visible == 2){
			visiblity = "2";
		} else {
			// 部门可见时附带当前用户的部门id
			visiblity = "3";
			obj_id = String.valueOf(TitaApplication.getCurrentUserDepartmentID());
		}
		PostParameter[] posts = new PostParameter[6];
		posts[0] = new PostParameter("user_id", user_id);
		posts[1] = new PostParameter("daily_id", dailyId);
		posts[2] = new PostParameter("content", content);
		posts[3] = new PostParameter("file_urls", fileurls);
		posts[4] = new PostParameter("obj_id", obj_id);
		// The form field is spelled visibilty, while addDaily posts a field named visibility.
		posts[5] = new PostParameter("visibilty", visiblity);
		JSONObject jsonObject = null;
		try {
			jsonObject = http.postJson(baseurl, posts, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 评价团队日报
	 * @param tenantId
	 * @param userId
	 * @param feedId
	 * @param type
	 * @param value
	 * @return
	 */
	public  JSONObject  EvaluateTeamerDaily(String tenantId,String userId,String feedId,int type,String value){
		String baseurl=MessageFormat.format("{0}/{1}/feed/daily/evaluate", getBaseURL(),tenantId);
		PostParameter[] posts = new PostParameter[4];
		posts[0] = new PostParameter("user_id", userId);
		posts[1] = new PostParameter("feed_id",feedId);
		// type goes out as evaluate_type and value as given; the raw reply is returned, or null on
		// failure.
		posts[2] = new PostParameter("evaluate_type",type );
		posts[3] = new PostParameter("value",value);
		JSONObject reponse = null;
		try {
			reponse = http.postJson(baseurl, posts, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return reponse ;

	}

	/**
	 * 删除日报附件
	 */
	public JSONObject DeleteDailyAttach(String tenantId, String userId,int planItemId,String documentId) {
		JSONObject jsonObject=null;
		String baseurl = MessageFormat.format("{0}/{1}/dailyattachment/delete", getBaseURL(), tenantId);
		PostParameter[] posts = new PostParameter[3];
		// Integer.valueOf throws NumberFormatException for a null or non-numeric userId. It
		// escapes the method, because only BelrivikException is caught.
		posts[0] = new PostParameter("user_id", Integer.valueOf(userId));
		posts[1] = new PostParameter("planitem_id", planItemId);
		posts[2] = new PostParameter("document_id", documentId);
		try {
			jsonObject= http.postJson(baseurl, posts, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return  jsonObject ;
	}

	/**
	 * 自动生成日报
	 *
	 * @param tenantid
	 * @param userid
	 * @param dateTime
	 * @return
	 */
	public String AutoMakeDaily(String tenantid, String userid, String dateTime, int type) {

		// type fills the types query value, and the raw body text is returned, or null when the
		// request throws.
		String baseurl = MessageFormat
				.format("{0}/{1}/plandaily/auto?user_id={2}&date_time={3}&types={4}", getBaseURL(), tenantid,
						String.valueOf(userid), dateTime, String.valueOf(type));
		String test = null;
		try {
			Response response = http.get(baseurl, true);
			test = response.asString();
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return test;
	}

	/**
	 * 查看我的日报接收人
	 *
	 * @param tenantID
	 * @param userID
	 * @return
	 * @throws BelrivikException
	 */
	public ShareUsers GetMyDailySharePerson(String tenantID, String userID) throws BelrivikException {

		String baseurl = MessageFormat.format("{0}/{1}/dailysharer/get?user_id={2}", getBaseURL(), tenantID, userID);
		// Errors propagate, and the body is parsed into ShareUsers by gson.
		Response response = http.get(baseurl, true);
		return gson.fromJson(response.asString(), ShareUsers.class);
	}


	/**
	 * 获取提醒列表
	 */
	public TopRemindListModel getTotalReminds (String tenantId,String userId ,int type){
		// type is an int given to MessageFormat directly; a failed request returns an empty model.
		String baseurl = MessageFormat.format("{0}/{1}/remindsv2?user_id={2}&type={3}", getBaseURL(), tenantId, userId ,type);
		TopRemindListModel topRemindListModel =new TopRemindListModel() ;
		JSONObject jsonObject=null;
		try {
			jsonObject=http.getJson(baseurl, true);
			if(jsonObject!=null){
				topRemindListModel.fillOne(jsonObject);
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}

		return topRemindListModel;
	}

	/**
	 * 获取一篇文章信息
	 * @param tenant_id
	 * @param user_id
	 * @param feed_type
	 * @param feed_id
	 * @param commentCount
	 * @return
	 * @throws BelrivikException
	 */
	public Feed getOneFeed(String tenant_id, Integer user_id, int feed_type,
			String feed_id, int commentCount) throws BelrivikException {
		String baseurl = MessageFormat.format(
				"{0}/{1}/feed?user_id={2}&feed_type={3}&feed_id={4}&comment_count={5}", getBaseURL(),tenant_id,
				String.valueOf(user_id),feed_type,feed_id,commentCount);
		// Request errors propagate, and a null reply yields an empty Feed.
		JSONObject jsonObject =   http.getJson(baseurl, true);
		Feed feed = new Feed() ;
		if(jsonObject!=null){
			feed.fillOne(jsonObject);
		}
		return feed;
	}

	/**
	 * 活动获取
	 *
	 * @param tenant_id
	 * @param user_id
	 * @return
	 * @throws BelrivikException
	 */
	public Feeds GetUserFeed(String tenant_id, Integer user_id, Integer type,
			String start_id, Integer count, Integer comment_count)
					throws BelrivikException {
		String apiurl, appurl;

		apiurl = "{0}/{1}/user/feed?user_id={2}&type={3}&start_id={4}&count={5}&comment_count={6}&format={7}";
		// Every numeric argument is converted with toString, so each must be non-null; {7} takes
		// data_format.
		appurl = MessageFormat.format(apiurl, getBaseURL(),tenant_id,
				user_id.toString(),type.toString(),start_id,count.toString(),comment_count.toString(),data_format);
		Response response = http.get(appurl, true);

		return gson.fromJson(response.asString(), Feeds.class);
	}

	/**
	 * 知会获取
	 *
	 * @param tenant_id
	 * @param user_id
	 * @param is_read
	 * @param template_type
	 * @param page_index
	 * @param page_size
	 * @param app_type
	 * @param app_id
	 * @return
	 * @throws BelrivikException
	 */
	public Messages GetUserMessage(String tenant_id, Integer user_id,
			Integer is_read, Integer template_type, Integer page_index,
			Integer page_size, Integer app_type, Integer app_id)
					throws BelrivikException {
		String apiurl, appurl;

		apiurl = "{0}/{1}/titamessage/get?user_id={2}&is_read={3}&template_type={4}&page_index={5}&page_size={6}&app_type={7}&app_id={8}&format={9}";
		// Ten placeholders, with every Integer converted with toString first; the body is read and
		// then parsed into Messages.
		appurl = MessageFormat.format(apiurl, getBaseURL(),tenant_id,
				user_id.toString(), is_read.toString(),
				template_type.toString(), page_index.toString(),
				page_size.toString(), app_type.toString(),
				app_id.toString(), data_format);
		Response response = http.get(appurl, true);

		String s = response.asString();
		System.out.println("contentString  ==============." + s);
		return gson.fromJson(response.asString(), Messages.class);
	}

	/**
	 * 活动知会混合获取
	 *
	 * @param tenant_id
	 * @param user_id
	 * @param feed_type
	 * @param feed_startid
	 * @param feed_count
	 * @param message_index
	 * @param message_size
	 * @param message_apptype
	 * @param message_appid
	 * @return
	 * @throws BelrivikException
	 */
	public FeedAndMessage GetFeedAndMesage(String tenant_id, Integer user_id,
			Integer feed_type, String feed_startid, Integer feed_count,
			Integer message_index, Integer message_size, Integer message_apptype,
			Integer message_appid) throws BelrivikException {
		String apiurl, appurl;

		apiurl = "{0}/{1}/user/feedandmessage?user_id={2}&feed_type={3}&feed_startid={4}&feed_count={5}&message_index={6}&message_size={7}&message_apptype={8}&message_appid={9}&format={10}";
		// Feed paging and message paging travel in one request; feed_startid is the only string
		// cursor.
		appurl = MessageFormat.format(apiurl, getBaseURL(),tenant_id,
				user_id.toString(), feed_type.toString(),
				feed_startid, feed_count.toString(), message_index.toString(),
				message_size.toString(), message_apptype.toString(),
				message_appid.toString(), data_format);
		FeedAndMessage feedAndMessage = new FeedAndMessage() ;

		JSONObject json = http.getJson(appurl, true);
		if(json!=null){
			feedAndMessage.fillOne(json);
		}

		return feedAndMessage;
	}


	/**
	 * 发布工作分享
	 */
	public Result addWorkShare(String tenant_id, String user_id, String content, String attachment_url, Integer visibility, int post_source, String tita_objId) throws BelrivikException {
		String apiurl, appurl;
		apiurl = getBaseURL() + "/" + tenant_id + "/feed/share?format=";
		appurl = apiurl + data_format;
		content = BaseUtils.toURLEncoded(content);
		PostParameter[] posts = new PostParameter[7];
		posts[0] = new PostParameter("user_id", user_id);
		// tita_objtype is fixed at 4 and tita_objId names the object. Unlike addShare, visibility
		// is sent as the caller's Integer, with no mapping and no department id.
		posts[1] = new PostParameter("tita_objtype", 4);
		posts[2] = new PostParameter("tita_objId", tita_objId);
		posts[3] = new PostParameter("content", content);
		posts[4] = new PostParameter("attachment_url", attachment_url);
		posts[5] = new PostParameter("visibility", visibility);
		posts[6] = new PostParameter("post_source", post_source);
		Response response = http.post(appurl, posts, true);
		Result result = gson.fromJson(response.asString(), Result.class);
		return result;
	}

	public ArrayList<Attachment> getWorkDoc(String tenant_id, Integer user_id,
			Integer work_id, final Integer page_index, final Integer page_size) {
		String url = MessageFormat
				.format("{0}/{1}/work/getdocs?user_id={2}&work_id={3}&page_index={4}&page_size={5}",
						getBaseURL(), tenant_id, user_id.toString(),
						work_id.toString(), page_index, page_size);

		ArrayList<Attachment> attachments = new ArrayList<Attachment>();

		try {

			// Null array entries are skipped, and a failure returns an empty list.
			JSONArray jsons = this.http.getJsonArray(url, true);

			if (jsons != null && jsons.length() > 0) {

				for (int i = 0; i < jsons.length(); i++) {
					Attachment ac = new Attachment();
					if (jsons.optJSONObject(i) != null) {
						ac.fillOne(jsons.optJSONObject(i));

						attachments.add(ac);
					}

				}

			}

		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return attachments;
	}
	
	/*
	 * 获取标签
	 */
	public ArrayList<LableModel> GetLable(String tenantid, String userId) {
		// getlable
		String url = MessageFormat.format("{0}/{1}/newtask/getlable?user_id={2}",
				getBaseURL(), tenantid, userId);
		ArrayList<LableModel> result = new ArrayList<LableModel>();
		JSONArray json = new JSONArray();
		try {
			// A failure returns the empty list created above; each element of the array becomes a
			// LableModel in reply order.
			json = this.http.getJsonArray(url, true);
			
			if (json != null && json.length() > 0) {
				for (int i = 0; i < json.length(); i++) {
					LableModel l = new LableModel();
					l.fillOne(json.optJSONObject(i));
					result.add(l);
				}
			}
		}catch (BelrivikException e) {
			e.printStackTrace();
		}
		 return result;

	}
	/*
	 * 通过标签获取对应项目
	 */
	public AddTaskProjectModel GetLableProject(String tenantid, String userid, String toUserid) {
		String url = MessageFormat.format(
				"{0}/{1}/newtask/assentwork?user_id={2}&to_userid={3}",
				getBaseURL(), tenantid, userid,toUserid);
		AddTaskProjectModel result = new AddTaskProjectModel();
		JSONObject json = new JSONObject();
		try {
			// A null reply or a failure leaves the AddTaskProjectModel empty.
			json = this.http.getJson(url, true);
			
			if (json != null) {
					result.fillOne(json);
			}
		}catch (BelrivikException e) {
			e.printStackTrace();
		}
		 return result;

	}
	
	
	public JSONArray getReminds(String tenant_id, String user_id) {

		JSONArray reminds=new JSONArray();
		String url = MessageFormat.format("{0}/{1}/reminds?user_id={2}",
				getBaseURL(), tenant_id, user_id);

		try {

			// Returns the empty array if the request throws, but otherwise whatever getJsonArray
			// returns, which may be null.
			reminds = this.http.getJsonArray(url,true);

		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return reminds;

	}

	public JSONArray getNowReminds()
	{
		// Makes no request and always returns a new empty array.
		JSONArray json = new JSONArray();
		return json;
	}
	
	public JSONObject delNowReminds()
	{
		// Makes no request and always returns a new empty object.
		JSONObject json = new JSONObject();
		
		return json;

	}
	
	public String delReminds(String tenant_id, String user_id,String remindId)
	{	String result=null;

		String url = MessageFormat
				.format("{0}/{1}/remind/delete", getBaseURL(), tenant_id);

		PostParameter[] params = new PostParameter[2];
		params[0] = new PostParameter("user_id", user_id);
		params[1] = new PostParameter("remind_id", remindId);

		try {
			
			// Returns the raw reply text from postString, or null if the request throws.
			result=this.http.postString(url, params, true);

		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	public JSONObject editReminds(String tenant_id, String user_id,String objId,String objType,String time,String cycType,String content,String userids)
	{	
		JSONObject result=new JSONObject();

		String url = MessageFormat
				.format("{0}/{1}/remind/updatev2", getBaseURL(), tenant_id);
		
		PostParameter[] params = new PostParameter[7];
		// user_id and objType are parsed with Integer.valueOf before the request, so non-numeric
		// input throws NumberFormatException outside the handler.
		params[0] = new PostParameter("user_id", Integer.valueOf(user_id));
		params[1] = new PostParameter("obj_id", objId);
		params[2] = new PostParameter("obj_type", Integer.valueOf(objType));
		params[3] = new PostParameter("time", time);
		params[4] = new PostParameter("cyc_type", cycType);
		params[5] = new PostParameter("content", content);
		params[6] = new PostParameter("userids", userids);

		try {
			
			result=this.http.postJson(url, params, true);

		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;
	}

	public JSONObject addReminds(String tenant_id, String user_id,String time,String cycType,String content, String objId,String objType,String userids) 
	{
		JSONObject result = new JSONObject();

		String url = MessageFormat.format("{0}/{1}/remind/addv2", getBaseURL(),
				tenant_id);

		PostParameter[] params = new PostParameter[7];
		
		// Unlike editReminds, the ids are sent as strings, and the recipients go in a field named
		// renmind_userids.
		params[0] = new PostParameter("user_id", user_id);
		params[1] = new PostParameter("obj_id", objId);
		params[2] = new PostParameter("obj_type", objType);
		params[3] = new PostParameter("time", time);
		params[4] = new PostParameter("cyc_type", cycType);
		params[5] = new PostParameter("content", content);
		params[6] = new PostParameter("renmind_userids", userids);

		try {

			result = this.http.postJson(url, params, true);

		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据提醒类型新增提醒
	 * <param name="user_id">用户ID</param>
	 * <param name="cyctype">提醒类型</param>
	 * <param name="time">提醒时间</param>
	 * <param name="obj_id">记录ID</param>
	 * <param name="obj_type">记录类型</param>
	 * <param name="content">内容</param>
	 */
	@SuppressWarnings("null")
	public JSONObject addRemindByType(String tenant_id, String user_id,String cyctype,String time,String obj_id,String obj_type,String content) 
	{
		JSONObject result = new JSONObject();

		String url = MessageFormat.format("{0}/{1}/remind/addbytype", getBaseURL(),
				tenant_id);

		// Six fields and no recipient list; the raw reply is returned, or the starting empty
		// object when the request throws.
		PostParameter[] params = new PostParameter[6];
		
		params[0] = new PostParameter("user_id", user_id);
		params[1] = new PostParameter("cyc_type", cyctype);
		params[2] = new PostParameter("time", time);
		params[3] = new PostParameter("obj_id", obj_id);
		params[4] = new PostParameter("obj_type", obj_type);
		params[5] = new PostParameter("content", content);


		try {

			result = this.http.postJson(url, params, true);

		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;
	}

	
	/**
	 *单个提醒
	 *user_id          用户ID
	 *obj_id           记录ID
	 *obj_type         记录类型
	 *
	 */
	public RemindDetail getSingleRemind(String tenant_id, String user_id, String obj_id,String obj_type)
	{
		JSONObject json = new JSONObject();
		String url = MessageFormat
				.format("{0}/{1}/remind?user_id={2}&obj_id={3}&obj_type={4}",
						getBaseURL(), tenant_id, user_id, obj_id, obj_type);
		RemindDetail result = new RemindDetail();
		
		try {
			// A null reply or a failure leaves the RemindDetail empty.
			json = this.http.getJson(url, true);
			if (json != null) {
				result.fillOne(json);
			}
		}catch (BelrivikException e) {
			e.printStackTrace();
		}
		 return result;
	}
	
	/**
	 * 获取个人主页收藏信息
	 * 
	 * @param user_id
	 *            本人User_Id
	 * @param start_id
	 *            请求的起始索引
	 * @param count
	 *            请求的最大动态个数
	 * @param comment_count
	 *            每条动态返回的评论数
	 * @param type
	 *            收藏类型
	 * @return Feeds 收藏动态信息
	 */
	public Feeds getCollectFeeds(String tenant_id, Integer user_id,
			String start_id, Integer count, Integer comment_count, Integer type) {
		// type, start_id, count and comment_count fill the shared user/feed template; only user_id
		// is converted to a String first.
		String url = MessageFormat
				.format("{0}/{1}/user/feed?user_id={2}&type={3}&start_id={4}&count={5}&comment_count={6}",
						getBaseURL(), tenant_id, user_id.toString(), type,
						start_id, count, comment_count);

		Feeds feeds = new Feeds();

		try {
			JSONObject colJO = this.http.getJson(url, true);
			if (colJO != null) {
				feeds.fillOne(colJO);
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return feeds;
	}

	/**
	 * 收藏、取消收藏动态
	 * 
	 * @param tenant_id
	 *            租户id
	 * @param user_id
	 *            用户id
	 * @param feed_id
	 *            动态id
	 * @param status
	 *            收藏状态
	 * @return 收藏/取消成功与否
	 */
	public boolean collectFeed(String tenant_id, String user_id,
			String feed_id, int status) {
		boolean isSuccess = false;
		String url = MessageFormat
				.format("{0}/{1}/feed/collect?user_id={2}&feed_id={3}&status={4}",
						getBaseURL(), tenant_id, user_id, feed_id, status);
		try {
			// Every value rides in the query string, so postJson receives a null parameter array.
			JSONObject json = this.http.postJson(url, null, true);
			Result result=new Result();
			
			result.fillOne(json);
			
			// Success is operation_result from the filled Result; a thrown request leaves
			// isSuccess false.
			isSuccess =result.getOperation_result() ;
			
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 发送日程
	 * 
	 * @param content
	 *            日程内容
	 * @param file_url
	 *            附件地址
	 * @param dateTime
	 *            日程日期
	 * @param visible
	 *            可见范围
	 * @return 是否成功
	 */
	public boolean addDaily(String tenant_id, String user_id, String content,
			String file_url, String dateTime, int visible) {
		boolean isSuccess = false;

		String obj_id = "";
		String obj_type = "15";
		String visiblity = "";

		// The content is URL-encoded once by BaseUtils before posting.
		content = BaseUtils.toURLEncoded(content);

		// Same mapping as EditDailyNew: values other than 1 and 2 become 3 with the current
		// department as obj_id, and obj_type stays "15".
		if (visible == 1) {
			visiblity = "1";
		} else if (visible == 2) {
			visiblity = "2";
		} else {
			visiblity = "3";

			obj_id = String.valueOf(TitaApplication
					.getCurrentUserDepartmentID());
		}

		try {
			URLEncoder.encode(content, "UTF-8");

			if (file_url != null) {
				URLEncoder.encode(file_url, "UTF-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url = MessageFormat
				.format("{0}/{1}/plandaily/addv4", getBaseURL(), tenant_id);

		PostParameter[] params = new PostParameter[7];
		params[0] = new PostParameter("user_id", user_id);
		params[1] = new PostParameter("content", content);
		params[2] = new PostParameter("file_urls", file_url);
		params[3] = new PostParameter("date_time", dateTime);
		params[4] = new PostParameter("visibility", visiblity);
		params[5] = new PostParameter("obj_id", obj_id);
		params[6] = new PostParameter("obj_type", obj_type);

		try {
			JSONObject json = this.http.postJson(url, params, true);

			// Success is decided by feed_id. A missing reply, an empty string or the text null all
			// count as failure.
			String feed_id = json == null ? "" : json.optString("feed_id");

			if (!TextUtils.isEmpty(feed_id) && !feed_id.equals("null")) {
				isSuccess = true;
			} else {
				isSuccess = false;
			}

		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 进入主页下部“计划表动态”
	 * 
	 * @param user_id
	 *            个人User_Id
	 * @param to_userId
	 *            查看的用户ID
	 * @param object_id
	 *            计划表ID
	 * @param start
	 *            获取动态的位置标记
	 * @return Feeds 返回动态信息
	 */
	public Feeds getPlanTableFeeds(String tenant_id, Integer user_id,Integer to_userId,
			String object_id, String start) {

		// obj_type is fixed at 8, count at 10 and comment_count at 3; start is the paging cursor.
		String url = MessageFormat
				.format("{0}/{1}/feed/plantable?user_id={2}&to_userid={3}&obj_type={4}&obj_id={5}&start={6}&count={7}&comment_count={8}",
						getBaseURL(), tenant_id, user_id.toString(),to_userId.toString(),
						8, object_id, start, 10, 3);

		Feeds feeds = new Feeds();

		try {
			JSONObject colJO = this.http.getJson(url, true);
			if (colJO != null) {
				feeds.fillOne(colJO);
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return feeds;
	}

	/**
	 * 上传头像
	 * 
	 * @param user_id
	 * @param fileBase64
	 * @return
	 */
	public boolean uploadHead(String tenant_id, String user_id, String fileBase64)
			throws BelrivikException {
		// Uses its own host under Configuration.getScheme() instead of baseURL, with a
		// User/{tenant}/v1 path, and sends PUT.
		String url = Configuration.getScheme() + "api.service.example/User/" + tenant_id + "/v1/uploaduseravatar";

		PostParameter[] params = new PostParameter[2];
		params[0] = new PostParameter("user_id", user_id);
		params[1] = new PostParameter("img_base64string", fileBase64);

		JSONObject object = this.http.putJson(url, params, true);

		// Returns true only when is_success and value are both true; a null reply or either flag
		// missing gives false.
		boolean isSuccessService = object != null && object.optBoolean("is_success", false);

		if (isSuccessService) {
			boolean value = object.optBoolean("value", false);
			return value;
		}

		return false;

	}

	/**
	 * 根据user_id获取子账号
	 * @param tenant_id
	 * @param user_id
	 * @return
	 */
	public CloopenUserAppModel getCloopen(String tenant_id,Integer user_id)
	{
		// The absolute template takes the tenant as {0} and the user as {1}. No base URL is
		// involved, so setBaseURL has no effect on the cloopen calls.
		String url=
		MessageFormat.format("http://10.129.8.11/Tita/{0}/cloopen/getcloopen?user_id={1}", tenant_id,user_id.toString());
		
		CloopenUserAppModel cloopenapp = new CloopenUserAppModel();
		try {
			JSONObject j=this.http.getJson(url,true);
			if(j!=null)
			{
				cloopenapp.fillOne(j);
			}
			
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		
		return cloopenapp;
		
	}
	
	/**
	 * 根据user_id串获取子账号
	 * @param tenant_id
	 * @param user_ids
	 * @return
	 */
	public ArrayList<CloopenUserModel> getSubaccountsByUserids(String tenant_id,String user_ids)
	{
		// user_ids is one comma-joined string inserted as given, and each array element becomes a
		// CloopenUserModel.
		String url=
		MessageFormat.format("http://10.129.8.11/Tita/{0}/cloopen/getsubaccountsbyuserids?user_ids={1}", tenant_id,user_ids);
		
		 ArrayList<CloopenUserModel> result = new ArrayList<CloopenUserModel>();
		 
		try {
			JSONArray jsonarray=this.http.getJsonArray(url, true);
			if( jsonarray!=null && jsonarray.length()>0)
			{
				for(int i=0;i<jsonarray.length();i++)
				{
					JSONObject j=jsonarray.optJSONObject(i);
					CloopenUserModel c = new CloopenUserModel();
					c.fillOne(j);
					result.add(c);
				}
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;
		
	}
	
	public ArrayList<CloopenUserModel> getSubaccountsBySubids(String tenant_id,String user_ids)
	{
		// The user_ids argument fills the sub_ids query value, and the reply is converted the same
		// way as in getSubaccountsByUserids.
		String url=
				MessageFormat.format("http://10.129.8.11/Tita/{0}/cloopen/getsubaccountsbysubids?sub_ids={1}", tenant_id,user_ids);

		 ArrayList<CloopenUserModel> result = new ArrayList<CloopenUserModel>();
		 
			try {
				JSONArray jsonarray=this.http.getJsonArray(url, true);
				if( jsonarray!=null && jsonarray.length()>0)
				{
					for(int i=0;i<jsonarray.length();i++)
					{
						JSONObject j=jsonarray.optJSONObject(i);
						CloopenUserModel c = new CloopenUserModel();
						c.fillOne(j);
						result.add(c);
					}
				}
			} catch (BelrivikException e) {
				e.printStackTrace();
			}
			return result;
	}
	
	/**
	 * 跳转到商城的路径
	 * 
	 */
	public String creditLogin(String tenant_id,String email)
	{
		// redirect_url is left empty and the reply is read by getJsonString; a failure returns "".
		String url = MessageFormat.format(CREDIT_LOGIN, getBaseURL(),tenant_id,email,"");
		
		String str_url = "";
		try {
			str_url = this.http.getJsonString(url,true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
				
		return str_url;
	}
	public Works searchWork(String tenant_id,Integer user_Id,String filter,Integer page_index,Integer page_size)
	{
		// user_Id is converted to a String; filter and the paging Integers are inserted by
		// MessageFormat as given.
		String url = MessageFormat.format(SEARCH_WORK, getBaseURL(),tenant_id,user_Id.toString(),filter,page_index,page_size);
		Works works = new Works();
		try {
			JSONObject j=this.http.getJson(url,true);
			if(j!=null)
			{
				works.fillOne(j);
			}
			
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return works;
		
	}
	public String creditLoginUrl(String tenantid,String email)
	{
		// Only formats a URL with a fixed redirect value; no request is made.
		String url=MessageFormat.format(CREDIT_LOGIN_1, getBaseURL(),tenantid,email,"http://help.service.example/pages/creditlogin.html");
		
		return url;
	}
	public TenantAuthentication getTenantAuthentication(String tenant_id,Integer user_id)
	{
		// Returns the filled model only for a non-null reply; a null reply or a failure gives
		// null.
		String url = MessageFormat.format(Tenant_Authentication, getBaseURL(),tenant_id,user_id.toString());
		TenantAuthentication t = new TenantAuthentication();
		try {
			JSONObject j=this.http.getJson(url,true);
			if(j!=null)
			{
				t.fillOne(j);
				return t;
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return null;
	}
	public void evaluateDaily()
	{
		String url = MessageFormat.format(F_EVALUATE, getBaseURL(),TitaApplication.getUserContext().getCurrentTenantId());

		PostParameter[] params = new PostParameter[4];
		params[0] = new PostParameter("user_id", "100486395");
		params[1] = new PostParameter("feed_id", "100002_146324_8_5_635391290826635290");
		params[2] = new PostParameter("evaluate_type", "1");
		params[3] = new PostParameter("value", "5");

		try {

			Response r = this.http.post(url, params, true);
			r.asString();
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		
	}
	public ArrayList<F_PlanUsers> getDailyTeamPlan(String tenant_id,Integer user_id, String date_time) {
		ArrayList<F_PlanUsers> ps = new ArrayList<F_PlanUsers>();
		// date_time is inserted as given, and each non-null element of entites becomes one
		// F_PlanUsers.
		String url = MessageFormat.format(F_TEAMPLAN, getBaseURL(),tenant_id,user_id.toString(),date_time);
		try {
			JSONObject object = this.http.getJson(url, true);
			if (object != null) {
				JSONArray array = object.optJSONArray("entites");
				
				if(array != null && array.length() > 0){
					

					for(int i=0;i<array.length();i++)
					{
						if(array.optJSONObject(i)!=null)
						{
							F_PlanUsers p = new F_PlanUsers();
							p.fillOne(array.optJSONObject(i));
							ps.add(p);
						}
					}
					
				}
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}

		return ps;
	}
	public ArrayList<PlanItem> getDailyMyPlan(String tenant_id,Integer user_id,Integer to_userid,String date_time)
	{
		ArrayList<PlanItem> ps = new ArrayList<PlanItem>();
		
		String url = MessageFormat.format(F_MYPLAN, getBaseURL(),tenant_id,user_id.toString(),to_userid.toString(),date_time);
		// Flattens the reply: day-plan entries first, then month-plan entries, with null slots
		// dropped. A failure leaves both arrays unset and returns an empty list.
		F_PlanItemEntity f = new F_PlanItemEntity();
		try {
			JSONObject j = this.http.getJson(url,true);
			if(j!=null)
			{
				f.fillOne(j);
			}
			
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		
		if(f!=null)
		{
			
			if(f.getEntites()!=null && f.getEntites().length >0)
			{
				for(PlanItem planItem:f.getEntites())
				{
					if(planItem != null)
					{
						ps.add(planItem);
					}
				}
			}
			if(f.getMonthplan()!=null && f.getMonthplan().length >0)
			{
				for(PlanItem planItem:f.getMonthplan())
				{
					if(planItem != null)
					{
						ps.add(planItem);
					}
				}
			}
		}
		
		return ps;
	}
	
	
	public F_PlanItemEntity getDailyMyPlanNew(String tenant_id,Integer user_id,Integer to_userid,String date_time,int pagenum,int pagesize,int type,int lvl,int orderType)
	{
		ArrayList<PlanItem> ps = new ArrayList<PlanItem>();
		F_PlanItemEntity f = new F_PlanItemEntity();
		
		// Returns the whole entity, empty on failure, instead of flattening it as getDailyMyPlan
		// does. The user ids are converted to strings, and the five int values are formatted as
		// numbers.
		String url = MessageFormat.format("{0}/{1}/plan/dailyplanV2?user_id={2}&to_userId={3}&date_time={4}&page_num={5}&page_size={6}&type={7}&lvl={8}&order_type={9}", getBaseURL(),tenant_id,user_id.toString(),to_userid.toString(),date_time,pagenum,pagesize,type,lvl,orderType);

		try {
			JSONObject j = this.http.getJson(url,true);
			if(j!=null)
			{
				f.fillOne(j);
			}
			
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		
		return f;
		
	}
	public PlanItem addPlanItemV2(String content, String name, String start_time, String end_time)
	{
		PlanItem planItem = new PlanItem();
		
		// Tenant and user come from TitaApplication's user context, so the caller passes no ids;
		// the times are sent as the given strings.
		String url = MessageFormat.format(F_ADD_PLAN, getBaseURL(),TitaApplication.getUserContext().getCurrentTenantId());
		PostParameter[] params = new PostParameter[5];
		params[0] = new PostParameter("user_id", TitaApplication.getUserContext().getCurrentUserId().toString());
		params[1] = new PostParameter("name", name);
		params[2] = new PostParameter("content", content);
		params[3] = new PostParameter("start_time", start_time);
		params[4] = new PostParameter("end_time", end_time);

		try {

			JSONObject json = this.http.postJson(url, params, true);
			
			if(json!=null)
			{
				planItem.fillOne(json);
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
	
		return planItem;
	}
	public boolean getSubordnate()
	{
		JSONObject json = null;
		boolean result = false;

		// The current tenant and user come from the user context, and the result is
		// operation_result from the reply, false when the reply is missing or the request fails.
		String url = MessageFormat.format(F_GET_SUBORDNATETOTOL, getBaseURL(),TitaApplication.getUserContext().getCurrentTenantId(),TitaApplication.getUserContext().getCurrentUserId().toString());
		try {

			json = this.http.getJson(url, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		if (json != null) {
			result =json.optBoolean("operation_result", false);
		}

		return result;
	}
	
	/*
	 * 根据计划项目ID到计划项目历史
	 *  user_id 用户id
			to_user_id 计划所有者
			group_id 计划所有者所在部门ID
			tag_id 计划项目关联的项目ID
			plan_table_id 计划项目标识
	 */
	public JSONArray getPlanHistory(String tenant_id, int user_id, int toUserId, int groupId, int tagId, String planTableId) {
		
		JSONArray jsonArray = null;
		
		// Every int is converted with String.valueOf before formatting; the raw array is returned,
		// or null on failure.
		String url = MessageFormat.format("{0}/{1}/plan/operation/get?user_id={2}&to_user_id={3}&group_id={4}&tag_id={5}&plan_table_id={6}&format=json", getBaseURL(), String.valueOf(tenant_id), String.valueOf(user_id), String.valueOf(toUserId), String.valueOf(groupId), String.valueOf(tagId), planTableId);
		
		try {
			jsonArray = this.http.getJsonArray(url, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		
		return jsonArray;
		
	}
	public JSONObject getSubordinatev2ToMe(String tenant_id,String user_id,String to_userId,int lv)
	{
		JSONObject json = null;

		// lv is an int formatted directly; the raw reply is returned, or null on failure.
		String url = MessageFormat.format(F_GET_SUBORDINATV2, getBaseURL(),tenant_id,user_id,to_userId,lv);
		try {

			json = this.http.getJson(url, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}

		return json;

	}
	
	/*
	 * 团队同事
	 */
	public ArrayList<User> getSubordinatev2(Integer to_userid)
	{
		ArrayList<User> users2 = new ArrayList<User>();
		Users users = new Users();
		
		String tenant_id = TitaApplication
				.getUserContext().getCurrentTenantId();
		String user_id = TitaApplication
				.getUserContext().currentUserId.toString();
		
		// Built by concatenation with lv fixed at 2 and the ids from the user context. The
		// non-null users are then copied out of the filled Users array.
		String url = getBaseURL() + "/" + tenant_id + "/user/GetSubordinatesv2?user_id=" + user_id + "&to_userid=" +to_userid.toString() + "&lv=2";
		
		
		try {
			JSONObject j = this.http.getJson(url, true);
			if(j != null)
			{
				users.fillOne(j);
			}

		} catch (BelrivikException e) {
		
			e.printStackTrace();
		}
		
		if(users != null && users.getEntites().length > 0)
		{
			for(int i=0;i<users.getEntites().length;i++)
			{
				if(users.getEntites()[i] != null)
				{
					users2.add(users.getEntites()[i]);
				}
			}
		}
		return users2;
	}

    public PlanItemModel getServerTime() {
        String userid = TitaApplication.getUserContext().getCurrentUserId().toString();
        PlanItemModel list = new PlanItemModel();
        JSONObject json = null;
        // Asks for the current date with user_id and to_userid both set to the signed-in user. It
        // returns the filled model, or null when the reply is null or the request fails.
        String uri = getBaseURL() + "/" + TitaApplication.getUserContext().getCurrentTenantId() + "/getcurrentdate?user_id=" + userid + "&to_userid=" + userid;

        MessageFormat.format (F_GET_CURRENTTIEM,
                getBaseURL(), TitaApplication.getUserContext().getCurrentTenantId(), TitaApplication.getUserContext().getCurrentUserId().toString(), TitaApplication.getUserContext().getCurrentUserId().toString());
        try {
            json = http.getJson(uri,true);
            if(json != null) {
                list.fillOne(json);
                return list;
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Work addWorkV2(String tenant_id, Integer user_id, Work work) {
        Work resut = new Work();
        JSONObject json = null;
        PostParameter[] params = new PostParameter[2];
        // user_id is unboxed here, so a null Integer throws NullPointerException before any
        // request is sent. The BelrivikException handler does not catch it.
        params[0] = new PostParameter("user_id", user_id.intValue());
        params[1] = new PostParameter("workitem",gson.toJson(work, new TypeToken<Work>() {
        }.getType()));

        String uri = MessageFormat.format(F_ADD_WORKV2, getBaseURL(),
                tenant_id);
        // The handler is empty, so a failed request returns the empty Work without printing
        // anything.
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                resut.fillOne(json);
            }
        } catch (BelrivikException e) {

        }
        return resut;
    }

    public JSONObject getTenantInfo() {
        JSONObject json = null;
        // The tenant comes from the user context; the raw reply is returned, or null on failure.
        String uri = MessageFormat.format(F_GETTENANT_INFO, getBaseURL(),
                TitaApplication.getUserContext().getCurrentTenantId());
        try {
            json = http.getJson(uri, true);
        } catch (BelrivikException e) {
            e.printStackTrace();

        }
        return json;
    }

    public JSONObject setFeedTop(String tenantid, int user_id, String feedID) {
        JSONObject json = null;
        PostParameter[] params = new PostParameter[2];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("feed_id", feedID);
        // setFeedTop and CancelFeedTop send the same two fields to paths that differ only in top
        // versus canceltop.
        String uri = MessageFormat.format("{0}/{1}/feed/top",
                getBaseURL(), tenantid);
        try {
            json = http.postJson(uri, params, true);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return json;

    }
    public JSONObject CancelFeedTop(String tenantid, int user_id, String feedID) {
        JSONObject json = null;
        PostParameter[] params = new PostParameter[2];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("feed_id", feedID);
        String uri = MessageFormat.format("{0}/{1}/feed/canceltop",
                getBaseURL(), tenantid);
        try {
            json = http.postJson(uri, params, true);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return json;

    }
    public JSONObject GetApply(String tenant_id, int user_id, int state) {
        JSONObject json = null;
        // state is converted to a String; the raw reply is returned, or null on failure.
        String uri = MessageFormat.format("{0}/{1}/apply/get?user_id={2}&state={3}",
                getBaseURL(), tenant_id, String.valueOf(user_id), String.valueOf(state));
        try {
            json = http.getJson(uri, true);
        } catch (BelrivikException e) {
            e.printStackTrace();

        }
        return json;
    }

    public JSONObject GetWorkApply(String tenant_id, int user_id, int state) {
        JSONObject json = null;
        // Same shape as GetApply, on the work/getapplystate path.
        String uri = MessageFormat.format("{0}/{1}/work/getapplystate?user_id={2}&state={3}", getBaseURL(), tenant_id, String.valueOf(user_id), String.valueOf(state));
        try {
            json = http.getJson(uri, true);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return json;
    }

    public boolean WorkOperation(String tenant_id,
                                 int user_id, String apply_ids, int state, String apply_content) {
        JSONObject json = null;
        PostParameter[] params = new PostParameter[4];
        params[0] = new PostParameter("user_id", user_id);
        // apply_ids is one string field. The result is operation_result, false when the reply is
        // missing or the request fails.
        params[1] = new PostParameter("apply_ids", apply_ids);
        params[2] = new PostParameter("state", state);
        params[3] = new PostParameter("apply_content", apply_content);
        boolean resut = false;
        String url = "{0}/{1}/work/updateapplystate";

        String uri = MessageFormat.format(url, getBaseURL(), tenant_id);
        try {
            json = http.postJson(uri, params, true);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        if (json != null) {
            resut = json.optBoolean("operation_result");
        }
        return resut;
    }

    public boolean OperationApply(String tenant_id,
                                  int user_id, String apply_ids, int state, String apply_content) {
        JSONObject json = null;
        PostParameter[] params = new PostParameter[4];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("apply_ids", apply_ids);
        params[2] = new PostParameter("state", state);
        params[3] = new PostParameter("apply_content", apply_content);
        boolean resut = false;
        String url = "{0}/{1}/apply/operation";

        // Same fields and success rule as WorkOperation, posted to apply/operation.
        String uri = MessageFormat.format(url, getBaseURL(), tenant_id);
        try {
            json = http.postJson(uri, params, true);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        if (json != null) {
            resut = json.optBoolean("operation_result");
        }
        return resut;
    }

    public JSONObject GetPlanWorkTime(String tenant_id, int user_id, int obj_id) {
        JSONObject json = null;
        // Both ints are converted to strings; the raw reply is returned, or null on failure.
        String uri = MessageFormat.format(
                "{0}/{1}/worktime/get?user_id={2}&obj_id={3}", getBaseURL(),
                tenant_id, String.valueOf(user_id), String.valueOf(obj_id));
        try {
            json = http.getJson(uri, true);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject DeletePlanWorkTime(String tenant_id, int user_id, String worktime_id) {
        JSONObject json = null;
        PostParameter[] params = new PostParameter[2];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("worktime_id", worktime_id);
        String uri = MessageFormat.format("{0}/{1}/worktime/delete",
                getBaseURL(), tenant_id);
        try {
            json = http.postJson(uri, params, true);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject AddWorkTime(String tenant_id, int user_id, WorkTimeModel work) {
        JSONObject json = null;
        PostParameter[] params = new PostParameter[2];
        params[0] = new PostParameter("user_id", user_id);
        // The WorkTimeModel is serialized by gson into worktime_model, and the raw reply is
        // returned.
        params[1] = new PostParameter("worktime_model", gson.toJson(work, new TypeToken<WorkTimeModel>() {
        }.getType()));

        String uri = MessageFormat.format("{0}/{1}/worktime/add", getBaseURL(),
                tenant_id);
        try {
            json = http.postJson(uri, params, true);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return json;
    }
    public ArrayList<Comment> getWorkHistory(String tenant_id, int user_id, int work_id) {
        ArrayList<Comment> result = new ArrayList<>();
        // Each non-null element of entites becomes a Comment; a failure gives an empty list.
        String uri = MessageFormat.format("{0}/{1}/work/gethistory?user_id={2}&work_id={3}", getBaseURL(), tenant_id, String.valueOf(user_id),
                String.valueOf(work_id));
        JSONObject json = null;
        try {
            json = http.getJson(uri, true);
            if (json != null) {
                JSONArray jsonarry = json.optJSONArray("entites");
                if (jsonarry != null && jsonarry.length() > 0) {
                    for (int i = 0; i < jsonarry.length(); i++) {
                        if (jsonarry.optJSONObject(i) != null) {
                            Comment da = new Comment();
                            da.fillOne(jsonarry.optJSONObject(i));
                            result.add(da);
                        }
                    }
                }
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }

    public ArrayList<Task> getNewTaskChildTasks(String tenant_id, int user_id, String feed_id) {
        ArrayList<Task> result = new ArrayList<>();
        // Reads the tasks array of the reply, and the feed id is inserted as given.
        String uri = MessageFormat.format("{0}/{1}/newtask/getreltiontask?user_id={2}&feed_id={3}", getBaseURL(), tenant_id, String.valueOf(user_id),
                feed_id);
        JSONObject json = null;
        try {
            json = http.getJson(uri, true);
            if (json != null) {
                JSONArray jsonarry = json.optJSONArray("tasks");
                if (jsonarry != null && jsonarry.length() > 0) {
                    for (int i = 0; i < jsonarry.length(); i++) {
                        Task da = new Task();
                        da.fillOne(jsonarry.optJSONObject(i));
                        result.add(da);
                    }
                }
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public final ArrayList<Comment> getNewTaskHistory(String tenant_id, int user_id, String task_id) {
        ArrayList<Comment> result = new ArrayList<>();
        // Same entites-to-Comment conversion as getWorkHistory, keyed by task_id.
        String uri = MessageFormat.format("{0}/{1}/newtask/getoperration?user_id={2}&task_id={3}", getBaseURL(), tenant_id, String.valueOf(user_id),
                task_id);
        JSONObject json = null;
        try {
            json = http.getJson(uri, true);
            if (json != null) {
                JSONArray jsonarry = json.optJSONArray("entites");
                if (jsonarry != null && jsonarry.length() > 0) {
                    for (int i = 0; i < jsonarry.length(); i++) {
                        if (jsonarry.optJSONObject(i) != null) {
                            Comment da = new Comment();
                            da.fillOne(jsonarry.optJSONObject(i));
                            result.add(da);
                        }
                    }
                }
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public final Result deleteNewTask(String tenant_id, int user_id, String task_id) {
        Result result = new Result();
        JSONObject json = null;
        String uri = MessageFormat.format("{0}/{1}/newtask/delete/newtask", getBaseURL(), tenant_id);
        PostParameter[] params = new PostParameter[2];
        // user_id is sent as a String here, while the newtask calls below send the int.
        params[0] = new PostParameter("user_id", String.valueOf(user_id));
        params[1] = new PostParameter("task_id", task_id);
        JSONObject jsonarry = new JSONObject();
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public Result newTaskAddUser(String tenant_id, int user_id, String task_id, String userids) {

        // userids is one string listing the users to add; the Result stays empty on failure.
        Result result = new Result();
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("task_id", task_id);
        params[2] = new PostParameter("userids", userids);

        try {
            String uri = MessageFormat.format("{0}/{1}/newtask/addparticipators", getBaseURL(), tenant_id);
            JSONObject json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }

        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Removes one participant at a time, named by to_userid.
     */
    public Result newTaskDeleteUser(String tenant_id, int user_id, int to_userid, String task_id) {
        Result result = new Result();
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("to_userid", to_userid);
        params[2] = new PostParameter("task_id", task_id);
        String uri = MessageFormat.format("{0}/{1}/newtask/deleteparticipators", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public Result updateNewTaskDate(String tenant_id, int user_id, String task_id, AddTask task) {
        Result result = new Result();
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("task_id", task_id);
        // The date change travels inside a whole serialized AddTask, the same way
        // updateNewTaskPrivate, updateNewTaskDesc and updateNewtaskName send theirs.
        params[2] = new PostParameter("task", gson.toJson(task, new TypeToken<AddTask>() {
        }.getType()));
        String uri = MessageFormat.format("{0}/{1}/newtask/update/taskdate", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }

    public Result updateNewTaskCyctaskstatus(String tenant_id, int user_id, String cycle_id, String task_id) {
        Result result = new Result();
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        // cycle_id is a String here but an int in updateNewTaskCyctask.
        params[1] = new PostParameter("cycle_id", cycle_id);
        params[2] = new PostParameter("task_id", task_id);
        String uri = MessageFormat.format("{0}/{1}/newtask/update/cycletaskstatus", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public Result updateNewTaskCyctask(String tenant_id, int user_id, int cycle_id, CycleModel cycle_model) {
        Result result = new Result();
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("cycle_id", cycle_id);
        // The cycle settings are serialized by gson as a CycleModel into cycle_model.
        params[2] = new PostParameter("cycle_model", gson.toJson(cycle_model, new TypeToken<CycleModel>() {
        }.getType()));

        String uri = MessageFormat.format("{0}/{1}/newtask/update/cycletask", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public Result updateNewTaskPrivate(String tenant_id, int user_id, String task_id, AddTask task) {
        Result result = new Result();
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("task_id", task_id);
        params[2] = new PostParameter("task", gson.toJson(task, new TypeToken<AddTask>() {
        }.getType()));
        String uri = MessageFormat.format("{0}/{1}/newtask/update/taskvisibility", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public Result updateNewTaskApplyer(String tenant_id, int user_id, int to_userid, String task_id) {
        Result result = new Result();
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        // to_userid names the new applier; a null reply leaves the Result empty.
        params[1] = new PostParameter("to_userid", to_userid);
        params[2] = new PostParameter("task_id", task_id);
        String uri = MessageFormat.format("{0}/{1}/newtask/update/applier", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public Result updateNewTaskLable(String tenant_id, int user_id, String task_id, String labid, int lab_type) {
        System.out.print("labid====            " + labid);
        Result result = new Result();
        PostParameter[] params = new PostParameter[4];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("task_id", task_id);
        // labid and lab_type are sent as given.
        params[2] = new PostParameter("labid", labid);
        params[3] = new PostParameter("lab_type", lab_type);
        String uri = MessageFormat.format("{0}/{1}/newtask/update/lable", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            System.out.print("object====            " + json);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public Result updateNewTaskPrincipar(String tenant_id, int user_id, int to_userid, String task_id) {
        Result result = new Result();
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        // to_userid names the new principal, sent to the update/principar path.
        params[1] = new PostParameter("to_userid", to_userid);
        params[2] = new PostParameter("task_id", task_id);
        String uri = MessageFormat.format("{0}/{1}/newtask/update/principar", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public Result updateNewTaskStatus(String tenant_id, Integer user_id, String task_id, Integer status) {
        PostParameter[] params = new PostParameter[3];
        // The boxed ids are unboxed, so a null user_id or status throws NullPointerException
        // before sending.
        params[0] = new PostParameter("user_id", user_id.intValue());
        params[1] = new PostParameter("task_id", task_id);
        params[2] = new PostParameter("status", status.intValue());
        Result result = new Result();
        String uri = MessageFormat.format("{0}/{1}/newtask/update/newtaskstatus", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public Result updateNewTaskDesc(String tenant_id, int user_id, String task_id, AddTask task) {
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("task_id", task_id);
        params[2] = new PostParameter("task", gson.toJson(task, new TypeToken<AddTask>() {
        }.getType()));
        Result result = new Result();
        String uri = MessageFormat.format("{0}/{1}/newtask/update/taskdesc", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public Result updateNewtaskName(String tenant_id, int user_id, String task_id, AddTask task) {
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("task_id", task_id);
        params[2] = new PostParameter("task", gson.toJson(task, new TypeToken<AddTask>() {
        }.getType()));
        Result result = new Result();
        String uri = MessageFormat.format("{0}/{1}/newtask/update/taskname", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public Result newTaskDeleteWorktimeAttchments(String tenant_id, int user_id, String worktime_id, int document_id) {
        Result result = new Result();
        String uri = MessageFormat.format("{0}/{1}/newtask/worktime/deleteattachment", getBaseURL(), tenant_id);
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("worktime_id", worktime_id);
        // document_id is an int here, while newTaskDeleteAttchments takes a boxed doc_id.
        params[2] = new PostParameter("document_id", document_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public Result newTaskAddWorktimeAttchments(String tenant_id, int user_id, String worktime_id, String files) {
        Result result = new Result();
        String uri = MessageFormat.format("{0}/{1}/newtask/worktime/addattachment", getBaseURL(), tenant_id);
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("worktime_id", worktime_id);
        // files is one string field. The reply becomes a single Result, whereas
        // newTaskAddAttchments returns the created attachments.
        params[2] = new PostParameter("files", files);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public Result newTaskDeleteAttchments(String tenant_id, int user_id, String task_id, Integer doc_id) {
        Result result = new Result();
        String uri = MessageFormat.format("{0}/{1}/newtask/delete/attachment", getBaseURL(), tenant_id);
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("task_id", task_id);
        params[2] = new PostParameter("doc_id", doc_id.intValue());

        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public ArrayList<Attachment> newTaskAddAttchments(String tenant_id, int user_id, String task_id, String files) {
        ArrayList<Attachment> result = new ArrayList<>();
        String uri = MessageFormat.format("{0}/{1}/newtask/add/attachment", getBaseURL(), tenant_id);
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("task_id", task_id);
        params[2] = new PostParameter("files", files);
        JSONArray json = null;
        try {
            // Expects an array reply from postJsonArray and turns each non-null element into an
            // Attachment; a failure returns an empty list.
            json = http.postJsonArray(uri, params, true);
            if (json != null) {
                if (json != null && json.length() > 0) {
                    for (int i = 0; i < json.length(); i++) {
                        if (json.optJSONObject(i) != null) {
                            Attachment dd = new Attachment();
                            dd.fillOne(json.optJSONObject(i));
                            result.add(dd);
                        }
                    }
                }
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    public WorkTimeModel newTaskAddWorkTime(String tenant_id, int user_id, WorkTimeModel work) {
        WorkTimeModel item = new WorkTimeModel();
        String uri = MessageFormat.format("{0}/{1}/newtask/add/worktime", getBaseURL(), tenant_id);
        PostParameter[] params = new PostParameter[2];
        params[0] = new PostParameter("user_id", user_id);
        // Serializes the model under addWorkTime and fills a fresh WorkTimeModel from the reply.
        params[1] = new PostParameter("addWorkTime", gson.toJson(work, new TypeToken<WorkTimeModel>() {
        }.getType()));
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                item.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return item;
    }

	public ArrayList<WorkTimeModelInfo> getNewTaskWorkTimes(String tenant_id,
			int user_id, String feed_id) {
		ArrayList<WorkTimeModelInfo> worktimes = new ArrayList<WorkTimeModelInfo>();

		String url = MessageFormat.format(
				"{0}/{1}/newtask/getworktime?user_id={2}&feed_id={3}",
				getBaseURL(), tenant_id, String.valueOf(user_id), feed_id);

		try {
			JSONObject result = http.getJson(url, true);
			if (result != null) {
				// Each element of entites becomes a WorkTimeModelInfo, in reply order.
				JSONArray entites = result.optJSONArray("entites");
				if (entites != null && entites.length() > 0) {
					for (int i = 0; i < entites.length(); i++) {
						WorkTimeModelInfo worktimeModel = new WorkTimeModelInfo();
						worktimeModel.fillOne(entites.optJSONObject(i));
						worktimes.add(worktimeModel);
					}
				}
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return worktimes;

	}

	public Result newTaskChangeRelateTask(String tenant_id, int user_id,
			String task_id, String start_date, String end_date,
			String old_taskid, String parent_taskid) {

		Result result = new Result();
		String url = MessageFormat.format(
				"{0}/{1}/newtask/changerelatetask", getBaseURL(), tenant_id);

		// Sends the task, its date range and both the old and the new parent task ids; all are
		// strings except user_id.
		PostParameter[] params = { new PostParameter("user_id", user_id),
				new PostParameter("task_id", task_id),
				new PostParameter("start_date", start_date),
				new PostParameter("end_date", end_date),
				new PostParameter("old_taskid", old_taskid),
				new PostParameter("parent_taskid", parent_taskid), };

		try {
			JSONObject json = http.postJson(url, params, true);
			if (json != null) {
				result.fillOne(json);
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;
	}

	public EvaluateSettingModel newTaskEvaluateSetting(String tenant_id,
			Integer user_id, String app_id, int type) {

		EvaluateSettingModel setting = new EvaluateSettingModel();
		String url = MessageFormat.format(
				"{0}/{1}/newtask/evaluatesetting", getBaseURL(), tenant_id);
		// type goes out as obj_type and app_id as given; a failure returns an empty setting.
		PostParameter[] params = {
				new PostParameter("user_id", user_id.intValue()),
				new PostParameter("app_id", app_id),
				new PostParameter("obj_type", type) };
		try {
			JSONObject response = http.postJson(url, params, true);
			if (response != null) {
				setting.fillOne(response);
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return setting;
	}

	public JSONObject newTaskeAddEvaluate(String tenant_id, Integer user_id,
			String task_id, int level, String remark) {

		JSONObject result = null;
		String url = MessageFormat.format(
				"{0}/{1}/newtask/evaluate", getBaseURL(), tenant_id);
		// level becomes the type field and remark the value field; the raw reply is returned, or
		// null on failure.
		PostParameter[] params = {
				new PostParameter("user_id", user_id.intValue()),
				new PostParameter("task_id", task_id),
				new PostParameter("type", level),
				new PostParameter("value", remark) };
		try {
			result = http.postJson(url, params, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ArrayList<EvaluateModel> newTaskGetEvalute(String tenant_id,
			int user_id, String feed_id) {
		ArrayList<EvaluateModel> list = new ArrayList<EvaluateModel>();
		String url = MessageFormat.format(
				"{0}/{1}/newtask/getevalute?user_id={2}&feed_id={3}",
				getBaseURL(), tenant_id, String.valueOf(user_id), feed_id);
		try {
			JSONArray array = http.getJsonArray(url, true);
			// Returns the list only when the array has at least one element. An empty array, a
			// null reply or a failure all return null, not an empty list.
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.optJSONObject(i);
					if (jo != null) {
						EvaluateModel eva = new EvaluateModel();
						eva.fillOne(jo);
						list.add(eva);
					}
				}
				return list;
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取未接收任务数
	 */
	public final JSONObject GetUnacceptTaskTotal(String tenant_id, int user_id) {
		// Calls the realtime path and returns its raw reply, or null on failure.
		String url = MessageFormat.format(
				"{0}/{1}/realtime/get?user_id={2}", getBaseURL(), tenant_id,
				String.valueOf(user_id));
		JSONObject result = null;
		try {
			result = http.getJson(url, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 提交评价
	 */
	public JSONObject AddEvaluteV2(String tenant_id, Integer user_id,
			String obj_id, String remark, ArrayList<EvaluateInfoModel> info) {
		JSONObject result = null;
		String url = MessageFormat.format(
				"{0}/{1}/newtask/evaluatev2", getBaseURL(), tenant_id);
		// The whole list is serialized by gson as ArrayList<EvaluateInfoModel> into the info
		// field.
		String itemsJsonStr = gson.toJson(info,
				new TypeToken<ArrayList<EvaluateInfoModel>>() {
				}.getType());

		PostParameter[] params = {
				new PostParameter("user_id", user_id.intValue()),
				new PostParameter("obj_id", obj_id),
				new PostParameter("remark", remark),
				new PostParameter("info", itemsJsonStr) };

		try {
			result = http.postJson(url, params, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 获取待办
	 */
	public ArrayList<TodoModel> getTodo(String tenant_id, int user_id,
			int app_id, int todo_status) {
		ArrayList<TodoModel> list = new ArrayList<TodoModel>();
		String url = MessageFormat
				.format("{0}/{1}/tita/gettodo?user_id={2}&app_id={3}&page_num={4}&page_size={5}&status={6}",
						getBaseURL(), tenant_id, String.valueOf(user_id),
						String.valueOf(app_id), "1", "50",
						String.valueOf(todo_status));
		try {
			JSONArray json = http.getJsonArray(url, true);
			if (json != null) {
				for (int i = 0; i < json.length(); i++) {
					JSONObject jo = json.optJSONObject(i);
					if (jo != null) {
						TodoModel model = new TodoModel();
						model.fillOne(jo);
						list.add(model);
					}
				}
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 获取app和筛选的数据
	 */
	public ArrayList<AppItemModel> getTitaApp(String tenant_id, int user_id) {
		ArrayList<AppItemModel> list = new ArrayList<AppItemModel>();
		String url = MessageFormat.format(
				"{0}/{1}/tita/app/get?user_id={2}", getBaseURL(), tenant_id,
				String.valueOf(user_id));
		// A made-up first entry with app_id -1, app_type -1, message_show true and the name 全部
		// heads the list, so the list is never empty. Server apps follow only if isMessage_show is
		// true.
		AppItemModel model = new AppItemModel();
		model.setApp_id(-1);
		model.setApp_name("全部");
		model.setMessage_show(true);
		model.setApp_type(-1);
		list.add(model);

		try {
			JSONArray json = http.getJsonArray(url, true);
			if (json != null) {
				for (int i = 0; i < json.length(); i++) {
					JSONObject jo = json.optJSONObject(i);
					if (jo != null) {

						AppItemModel apm = new AppItemModel();
						apm.fillOne(jo);
						if (apm.isMessage_show()) {
							list.add(apm);
						}
					}
				}
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return list;

	}

	public HashMap<Integer, ArrayList<EvaluateInfoModel>> GetEvaluteV2(
			String tenant_id, int user_id, String feed_id) {

		HashMap<Integer, ArrayList<EvaluateInfoModel>> evaluaInfos = new HashMap<Integer, ArrayList<EvaluateInfoModel>>();
		String url = MessageFormat.format(
				"{0}/{1}/newtask/getevalutev2?user_id={2}&task_id={3}",
				getBaseURL(), tenant_id, String.valueOf(user_id), feed_id);

		try {
			JSONObject result = http.getJson(url, true);
			if (result != null) {
				// Each top-level key becomes an Integer map key, so a non-numeric key throws
				// NumberFormatException, which neither handler catches.
				Iterator<String> s = result.keys();
				while (s.hasNext()) {
					String k1 = String.valueOf(s.next());
					// The cast assumes every value is an array; any other type raises
					// ClassCastException.
					JSONArray array2 = (JSONArray) result.get(k1);

					if (array2 != null && array2.length() > 0) {

						ArrayList<EvaluateInfoModel> info = new ArrayList<EvaluateInfoModel>();
						for (int i = 0; i < array2.length(); i++) {
							EvaluateInfoModel model = new EvaluateInfoModel();
							JSONObject o = array2.optJSONObject(i);
							String remark = o.optString("remark");
							if (remark != null) {
								model.setRemark(remark);
							}

							JSONObject user_obj = o
									.optJSONObject("evaluate_user");
							if (user_obj != null) {
								model.evaluate_user = new User();
								model.evaluate_user.fillOne(user_obj);
							}
							JSONObject object2 = o
									.optJSONObject("evaluateInfos");
							// A model is added only when its evaluateInfos object exists. A key
							// whose entries all lack it still gets an empty list in the map.
							if (object2 != null) {
								model.fillOne(object2);
								info.add(model);
							}
						}

						evaluaInfos.put(Integer.valueOf(k1), info);
					}
				}

			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return evaluaInfos;
	}

	public AddTaskProjectModel GetGoalList(String tenant_id, String user_id,
			String to_userid) {
		// Fills the same AddTaskProjectModel type as GetLableProject, from the goal path.
		String url = MessageFormat.format(
				"{0}/{1}/user/goal/get?user_id={2}&to_userid={3}", getBaseURL(),
				tenant_id, user_id, to_userid);
		AddTaskProjectModel projectList = new AddTaskProjectModel();
		try {
			JSONObject result = http.getJson(url, true);
			if (result != null) {
				projectList.fillOne(result);
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return projectList;

	}

	/**
	 * 添加感想
	 */
	public Comment AddExperience(String tenantId, String userid,
			String taskId, String content, String date_start,
			String date_end, String urls) {
		String url = MessageFormat.format(
				"{0}/{1}/task/exprence/add", getBaseURL(), tenantId);
		JSONObject result = new JSONObject();
		// date_start and date_end go out as start_date and end_date; the returned Comment is
		// filled from the reply and stays empty on failure.
		PostParameter[] params = {
				new PostParameter("user_id", userid),
				new PostParameter("task_id", taskId),
				new PostParameter("content", content),
				new PostParameter("start_date", date_start),
				new PostParameter("end_date", date_end),
				new PostParameter("file_urls", urls) };
		Comment comment = new Comment();
		try {
			JSONObject json = http.postJson(url, params, true);
			if (json != null) {
				comment.fillOne(json);
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return comment;
	}

	public JSONObject EditExperience(String tenantId, String userid,
			String commentId, String content, String date_start,
			String date_end) {
		String url = MessageFormat.format(
				"{0}/{1}/task/exprence/update", getBaseURL(), tenantId);
		JSONObject result = new JSONObject();
		// Identified by comment_id. The raw reply is returned, or the starting empty object when
		// the request throws.
		PostParameter[] params = {
				new PostParameter("user_id", userid),
				new PostParameter("comment_id", commentId),
				new PostParameter("content", content),
				new PostParameter("start_date", date_start),
				new PostParameter("end_date", date_end) };
		try {
			result = http.postJson(url, params, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取感想列表
	 */
	public String getExperienceList(String tenant_id, Integer user_id,
			String task_id) {
		// user_id + "" turns the Integer into text, so a null value prints as null. The reply is
		// returned as JSON text, or "" when it is missing or the request fails.
		String url = MessageFormat.format(
				"{0}/{1}/task/exprence/get?user_id={2}&task_id={3}", getBaseURL(),
				tenant_id, user_id + "", task_id);
		String result = "";
		try {
			System.out.println(url);
			JSONObject json = http.getJson(url, true);
			result = json == null ? "" : json.toString();
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除感想
	 */

	public String delExperienceList(String tenant_id, String task_id,
			String comment_id) {
		String url = MessageFormat.format(
				"{0}/{1}/task/exprence/delete", getBaseURL(), tenant_id);
		// The user id comes from TitaApplication.userContext, not from a parameter, and is
		// unboxed; the raw reply text is returned.
		PostParameter[] params = {
				new PostParameter("user_id",
						TitaApplication.userContext.currentUserId.intValue()),
				new PostParameter("comment_id", comment_id),
				new PostParameter("task_id", task_id) };
		String result = "";
		try {
			result = http.postString(url, params, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 接受任务
	 */
	public Result memberAccept(String tenant_id, Integer user_id, String task_id) {
		String url = MessageFormat.format(
				"{0}/{1}/task/memberaccept", getBaseURL(), tenant_id);
		Result result = new Result();
		// user_id is sent as its toString text.
		PostParameter[] Postparams = {
				new PostParameter("user_id", user_id.toString()),
				new PostParameter("task_id", task_id) };
		try {
			JSONObject json = http.postJson(url, Postparams, true);
			if (json != null) {
				result.fillOne(json);
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 拒绝任务
	 */
	public Result memberRefuse(String tenant_id, Integer user_id, String task_id) {
		String url = MessageFormat.format(
				"{0}/{1}/task/memberrefuse", getBaseURL(), tenant_id);
		Result result = new Result();
		// The same user id fills both user_id and to_userid.
		PostParameter[] Postparams = {
				new PostParameter("user_id", user_id.toString()),
				new PostParameter("to_userid", user_id.toString()),
				new PostParameter("task_id", task_id) };
		try {
			JSONObject json = http.postJson(url, Postparams, true);
			if (json != null) {
				result.fillOne(json);
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return result;
	}

}
