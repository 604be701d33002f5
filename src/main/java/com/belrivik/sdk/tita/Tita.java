package com.belrivik.sdk.tita;

import com.belrivik.sdk.BelrivikSupport;
import com.belrivik.sdk.Configuration;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Tita API client. Declares the URL templates, the device constants and the
 * fields used to build API requests; the constructor sets the OAuth endpoints.
 */
public class Tita extends BelrivikSupport implements Serializable {

    /**
     * The class is package-private, so code outside this package cannot create new values and can
     * only use IM, SMS and NONE.
     */
    static class Device {
        final String DEVICE;

        public Device(String device) {
            DEVICE = device;
        }
    }

	/**
	 * Keep this value unchanged so previously serialized instances still deserialize. The static
	 * Device constants are not part of the serialized state.
	 */
	private static final long serialVersionUID = -1486360080128882436L;
	public static final Device IM = new Device("im");
	public static final Device SMS = new Device("sms");
	public static final Device NONE = new Device("none");
	
  
    /**
     * Ends with a slash, unlike baseURL. The scheme is read once per instance, when the field is
     * initialized.
     */
    private String domainURL = Configuration.getScheme() + "api.tita.com/";
	
    /**
     * No trailing slash. It ends at "Tita", while every template starts with "{0}/{1}/".
     */
    String baseURL = Configuration.getScheme() + "api.tita.com/Tita";
    private String data_format = "json";
    
    private SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
    /**
     * This and TOBUYTITA are complete URLs with no placeholders.
     */
    private final String LOGIN_QQ = Configuration.getScheme() + "api.tita.com/OAuth/EnterpriseQQAuthorizeLogin";//小融社企版QQ登录
    private final String TOBUYTITA = Configuration.getScheme() + "api.tita.com/OAuth/AddPurchaser";//购买小融TITA
    
     //////////  feed无关评论  ///////////
    private String ADDCOMMENTURL = "{0}/{1}/comment";//添加无关评论
    ///////// feed相关接口 ///////////////
    private final String USER_FOLLOW_FEEDS = "{0}/{1}/feed/follow?user_id={2}&start_id={3}&count={4}&comment_count={5}"; // 动态
    /**
     * Placeholder order differs from most templates here: other_user_id is {2} and user_id is {3}.
     */
    private final String GETUSERFEEDV2 = "{0}/{1}/feed/trendsV2?other_user_id={2}&user_id={3}&start_id={4}&count={5}&comment_count={6}";//发布新动态下一页获取到的动态
    private final String GETNEWFEEDCOMMENTS = "{0}/{1}/feed/getcommentsv2?user_id={2}&feed_id={3}&start_comment_id={4}&count={5}&order={6}&comment_type={7}";
    /**
     * Same template as GET_COLLECT_FEED. The two requests differ only in the type value passed as
     * {3}.
     */
    private final String NOTICE_FEED = "{0}/{1}/user/feed?user_id={2}&type={3}&start_id={4}&count={5}&comment_count={6}";// 提示动态
    
    /**
     * format is the last placeholder, {7}, so callers pass it explicitly.
     */
    private final String GETMYSHAREUSERS = "{0}/{1}/plan/share/getcanlookplanusers?user_id={2}&to_user_id={3}&tag_id={4}&group_id={5}&plan_table_id={6}&format={7}";//获取分享人
    /**
     * The only placeholder after the path is format, {2}. The other values must travel outside the
     * query string.
     */
    private final String DELETESHAREUSR = "{0}/{1}/plan/share/deleteshareuser?format={2}";//删除分享用户
    /**
     * Paging is fixed, so only the first page of at most 999 matches comes back.
     */
    public final String SEACH_STAFF = "{0}/{1}/user/seachstaffv2?user_id={2}&filter={3}&pinyin={4}&page_index=1&page_size=999"; // 搜索员工    
    
	public final String GET_ONE_USER = "{0}/{1}/userV2?user_id={2}&other_user_id={3}"; // 获取某个用户
	public final String ALL_USERS = "{0}/{1}/users?user_id={2}&page_index={3}&page_size={4}"; // 获取所有用户
	/**
	 * page_size is fixed at 15, so callers supply only the page index as {4}.
	 */
	public final String FOLLOWSV2 = "{0}/{1}/user/followsV2?user_id={2}&other_user_id={3}&page_index={4}&page_size=15"; // 关注
	/**
	 * page_size is fixed at 15, like FOLLOWSV2.
	 */
	public final String FANSV2 = "{0}/{1}/user/fansV2?user_id={2}&other_user_id={3}&page_index={4}&page_size=15";// 粉丝
	public final String MULTITENANT = "{0}/{1}/user/multitenantV3?user_id={2}&to_userid={3}&keys={4}";// 所有可见工作
	public final String VIEWFORMKEYS = "{0}/{1}/user/viewformkeys?user_id={2}&to_userid={3}";// 我和他的相关表单
	public final String AFTERLOGIN_USERMSG = "{0}/{1}/user/logininitdata?user_id={2}";// 获取用户个人信息
    /**
     * Eight values, {0} to {7}. Paging size is supplied by the caller here rather than fixed.
     */
    public final String SUBORDINATE_WORK = "{0}/{1}/work/getsubordinatework?user_id={2}&to_userid={3}&relation={4}&status={5}&page_num={6}&page_size={7}";
	
	////// 邀请 /////////////
	private final String INVITEUSER = "{0}/{1}/user/inviteuser";
	private final String INVITEUSERSUPPER = "{0}/{1}/user/adduser";
	
	//////      旧版任务 /////////////
    public final String USERTASKV2 = "{0}/{1}/feed/user/task/usertaskv2?user_id={2}&relation={3}&page_num={4}&page_size=15";
	public final String USERTASK = "{0}/{1}/feed/user/task/usertask?user_id={2}&type={3}";
	public final String ADDTASk = "{0}/{1}/feed/task/add";
	public final String TASKINFO = "{0}/{1}/feed/user/taskinfo?user_id={2}&task_id={3}";
	/**
	 * Field initializers run in declaration order, so data_format must stay declared above this
	 * line. If it moved below, this would become "format=null". The value is fixed at
	 * construction, so later changes to data_format do not reach EDIT, CLOSE or STARTUP.
	 */
	public final String EDIT = "{0}/{1}/feed/task/edit?format=" + data_format;
	public final String CLOSE = "{0}/{1}/feed/task/close?format=" + data_format;
	public final String STARTUP = "{0}/{1}/feed/task/startup?format=" + data_format;
	public final String TASK_DEL = "{0}/{1}/task/delete";//任务删除
	public final String TASK_ACCEPT = "{0}/{1}/task/accept";//任务接受
	/**
	 * Status 2, zero comments and a page size of 15 are fixed. Only user_id and the page number
	 * vary.
	 */
	public final String TASKINGLIST = "{0}/{1}/feed/user/taskinglist?user_id={2}&page_number={3}&page_size=15&status=2&comment_count=0";// 进行中任务列表
	public final String CHANGETASK = "{0}/{1}/feed/task/changeprincipal";
	public final String EVALUAT = "{0}/{1}/feed/task/evaluat";
	public final String ADDINTOPLAN = "{0}/{1}/feed/task/addintoplan";
	public final String ADDTASk_V2 = "{0}/{1}/feed/task/addv2";
	//////////////   新版任务  (v3) ////////////////
    public final String ADD_NEW_TASK="{0}/{1}/newtask/add/task"; // 添加任务
    /**
     * Page size is fixed at 15; only the page number {3} varies.
     */
    public final String UNACCEPT_TASK = "{0}/{1}/newtask/getunaccepttask?user_id={2}&page_number={3}&page_size=15";   // 获取未接受的任务列表
    public final String GET_ONE_PLAN_NEW = "{0}/{1}/newtask/get?user_id={2}&task_id={3}";
    public final String GETONEPALN = "{0}/{1}/plan/item/getone?user_id={2}&planItem_id={3}";// 根据计划ID获得计划信息
     
	///////   签到 /////////////////
	private final String SIGNURL = "{0}/{1}/signin/add";//签到
	/**
	 * Nine values, {0} to {8}. Sort is the last one.
	 */
	private final String GETSIGNLIST = "{0}/{1}/signin/getsigninlist?user_id={2}&start_time={3}&end_time={4}&to_userid={5}&page_num={6}&page_size={7}&sort={8}";//获取所有签到
	private String GETFEEDSIGN = "{0}/{1}/signin/getsigninsbyfeedid?user_id={2}&to_userid={3}&feed_id={4}";//动态里面的signid
	
	/////////  日志 /////////////////
	public final String TEAMDAILYURL="{0}/{1}/daily/teamdaily?user_id={2}&date_time={3}&type={4}";//团队日志
	private final String TEAMDAILYLISTURL="{0}/{1}/daily/getteamdaily?user_id={2}&date_time={3}";//group List接口
	private final String REMINDTEAMDAILY="{0}/{1}/daily/notification";//提交日志
	/**
	 * to_userid in {3} selects whose log is read; user_id in {2} is the requester.
	 */
	private final String PERSONDAILYURL="{0}/{1}/daily/getuserdaily?user_id={2}&to_userid={3}&date_time={4}";//个人日志
	private final String EDITDAILYURL="{0}/{1}/feed/daily/update";//修改日志
	private final String EDITDAILYNEWURL="{0}/{1}/plandaily/updatev2";//修改日志(新)
	private final String EVALUATEDAILY="{0}/{1}/feed/daily/evaluate"; //日志評論
    private final String DELETEDAILYATTACH="{0}/{1}/dailyattachment/delete";//删除日志附件
    /**
     * types is passed as a single value in {4}.
     */
    private final String AUTOMAKEDAILY="{0}/{1}/plandaily/auto?user_id={2}&date_time={3}&types={4}";//自动生成日志
    private final String GETDIALYSHAREPERSON="{0}/{1}/dailysharer/get?user_id={2}";//获取日志分享人
    
    
    // //////// realtime v3 ////////////////////
    public final String NOWTOTALREMINDS = "{0}/{1}/remindsv2?user_id={2}&type={3}";    // 获取新任务、未接收任务、提醒数
    public final String ONEFEED = "{0}/{1}/feed?user_id={2}&feed_type={3}&feed_id={4}&comment_count={5}";//获取单条动态
    private final String GETLABLEURL = "{0}/{1}/newtask/getlable?user_id={2}";//获取任务标签
    /**
     * Takes a target user in {3}, unlike GETLABLEURL, which takes only user_id.
     */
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
	 * The same template collects or uncollects; only the status in {4} decides which.
	 */
	public final String COLLECT_FEED = "{0}/{1}/feed/collect?user_id={2}&feed_id={3}&status={4}"; // 收藏/取消收藏
	/**
	 * Identical to NOTICE_FEED; the collected feed is chosen only by the type argument.
	 */
	public final String GET_COLLECT_FEED = "{0}/{1}/user/feed?user_id={2}&type={3}&start_id={4}&count={5}&comment_count={6}"; // 获取收藏动态
	
    //////////  日程相关接口 //////////
	public static final String GETSCHEDULE = "{0}/{1}/schedule/app/get?user_id={2}&start_date={3}&end_date={4}&schedule_types=4,7,11&app_id=0";
    /**
     * The schedule types 4,7,11 and app_id=0 are fixed in the query. This static string shares
     * them with GETSCHEDULE and GET_SCHEDULE_LIST.
     */
    public static final String GET_SCHEDULE_HAS = "{0}/{1}/schedule/app/has?user_id={2}&start_date={3}&end_date={4}&schedule_types=4,7,11&app_id=0";
    /**
     * Page size is fixed at 15. Unlike GET_SCHEDULE_HAS there is no end date, only a start date
     * and a page number.
     */
    public static final String GET_SCHEDULE_LIST = "{0}/{1}/schedule/app/page/get?user_id={2}&start_date={3}&page_num={4}&schedule_types=4,7,11&app_id=0&page_size=15";

    ///////////// daily v3 /////////////
    public final String ADD_DAILY = "{0}/{1}/plandaily/addv4";//添加日志（下面附带任务）
    
    ///////////// plan v3 /////////////
    public final String GET_PLANTABLE_FEED = "{0}/{1}/feed/plantable?user_id={2}&to_userid={3}&obj_type={4}&obj_id={5}&start={6}&count={7}&comment_count={8}"; // 获取我的计划/团队计划
    public final String EDIT_PLAN = "{0}/{1}/plan/item/update"; // 修改计划
    public final String EDIT_PLANV2 = "{0}/{1}/plan/item/updatev2"; // 修改计划
    /**
     * The format is written as a literal "json" here rather than taken from data_format.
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
    String CREDIT_LOGIN = "{0}/{1}/user/creditlogurl?email={2}&redirect_url={3}";// 获取登录学分网的URL
	/**
	 * page_index and page_size are both supplied by the caller, {4} and {5}.
	 */
	String SEARCH_WORK = "{0}/{1}/work/search?user_id={2}&filter={3}&page_index={4}&page_size={5}";// 搜索工作标签
	String Tenant_Authentication = "{0}/{1}/tenant/tenantauthentication?user_id={2}";// 企业权限控制
	
	/////////////// 新的辅导计划 F_ 开头 //////////
	String F_MYPLAN="{0}/{1}/plan/dailyplan?user_id={2}&to_userid={3}&date_time={4}";
	String F_TEAMPLAN="{0}/{1}/plan/teamdailyplan?user_id={2}&date_time={3}";
	
	/**
	 * The query key is spelled to_userId here, while F_MYPLAN uses to_userid. Keys are sent
	 * exactly as written.
	 */
	private static final String F_MYPLAN_NEW="{0}/{1}/plan/dailyplanV2?user_id={2}&to_userId={3}&date_time={4}&page_num={5}&page_size={6}&type={7}&lvl={8}&order_type={9}";
	
	String F_EVALUATE="{0}/{1}/feed/daily/evaluate";//辅导计划的评论
	String F_ADD_PLAN="{0}/{1}/plan/item/addv2";//计划的添加，添加与更新接口是分开的
	String F_GET_SUBORDNATETOTOL="{0}/{1}/user/getsubordinates/total?user_id={2}";// 获取所有下属总数
	/**
	 * lv in {4} selects the subordinate level.
	 */
	String F_GET_SUBORDINATV2 = "{0}/{1}/user/GetSubordinatesv2?user_id={2}&to_userid={3}&lv={4}";//获取下属
	/**
	 * Takes both user_id and to_userid although it only returns a date.
	 */
	String F_GET_CURRENTTIEM="{0}/{1}/getcurrentdate?user_id={2}&to_userid={3}";//获取当前日期
	String F_ADD_WORKV2="{0}/{1}/work/addv3";//添加一个工作项
    String F_GETTENANT_INFO="{0}/{1}/gettenant";//获取当前企业信息
    
    /////////////// 关于动态的 ////////////////// /////
    private final String SET_FEED_TOP = "{0}/{1}/feed/top";//动态置顶
    private final String CANCEL_FEED_TOP = "{0}/{1}/feed/canceltop";//取消置顶
    
    //////////////////  申请审批相关 ////////////////
    private final String GET_APPLY = "{0}/{1}/apply/get?user_id={2}&state={3}";
    /**
     * Same query shape as GET_APPLY, but it reads work apply state rather than general applies.
     */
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
     * From here through NEW_TASK_UPDATE_TASKDATE the templates are static. They can be used
     * without an instance, unlike the neighbouring instance fields.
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
    /**
     * Keyed by feed_id, while TASK_HISTORY and NEW_TASK_GETEVALUTEV2 are keyed by task_id.
     */
    public final String TASK_WORKTIME = "{0}/{1}/newtask/getworktime?user_id={2}&feed_id={3}";//获取工作时间
    public final String NEW_TASK_CHANGERELATETASK = "{0}/{1}/newtask/changerelatetask";//更换任务的关联对象
    public final String NEW_TASK_EVALUATESETTING = "{0}/{1}/newtask/evaluatesetting"; //任务评价设置
    public final String NEW_TASK_ADD_EVALUTE = "{0}/{1}/newtask/evaluate"; //任务评论(老接口)
    /**
     * The older evaluation read takes feed_id; the V2 form takes task_id instead.
     */
    public final String NEW_TASK_GETEVALUTE = "{0}/{1}/newtask/getevalute?user_id={2}&feed_id={3}"; //获取任务评论
    public final String REMIND_AND_UNACCEPTTTASK = "{0}/{1}/realtime/get?user_id={2}"; //获取提醒与未接收的任务
    public final String ADD_TASK_EVALUTEV2="{0}/{1}/newtask/evaluatev2"; //任务评论(新接口)
    /**
     * app_id, page number, page size and status are all supplied by the caller, {3} to {6}.
     */
    public final String GET_TODO = "{0}/{1}/tita/gettodo?user_id={2}&app_id={3}&page_num={4}&page_size={5}&status={6}";//获取待办
    public final String GET_TITA_APP = "{0}/{1}/tita/app/get?user_id={2}";
    /**
     * Keyed by task_id, unlike NEW_TASK_GETEVALUTE, which takes feed_id.
     */
    public final String NEW_TASK_GETEVALUTEV2="{0}/{1}/newtask/getevalutev2?user_id={2}&task_id={3}"; // 获取任务评论(新)
    
    /////////////  目标 ////////////////
    public final String GET_GOAL = "{0}/{1}/user/goal/get?user_id={2}&to_userid={3}";//获取目标
    private final String ADD_EXPERIENCE = "{0}/{1}/task/exprence/add";//增加个人心得
    private final String EDIT_EXPERIENCE = "{0}/{1}/task/exprence/update";//编辑个人心得
    /**
     * Reading takes task_id as {3}. Adding, editing and deleting send their data outside the query
     * string.
     */
    public final String GET_EXPERIENCE_LIST = "{0}/{1}/task/exprence/get?user_id={2}&task_id={3}";//个人心得
    public final String DEL_EXPERIENCE_LIST = "{0}/{1}/task/exprence/delete";//删除个人心得
    ///////////// 加入团队接受/拒绝 ///////////////////
    public final String MEMBER_ACCEPT = "{0}/{1}/task/memberaccept";//成员接受
    public final String MEMBER_REFUSE = "{0}/{1}/task/memberrefuse";//成员拒绝
    
    public Tita() {
        // http is inherited, so super() has to run before the endpoint setters below.
        super();
        // Field initializers run after super() and before this body, so format already exists
        // here. Setting GMT makes the English-locale pattern render times as, for example, "Mon, 3
        // Jun 2024 08:00:00 GMT" rather than in the JVM's default zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));

        // The OAuth endpoints are on api.belrivik.com, not on the api.tita.com host that the request
        // templates use. They take the scheme once, when the object is constructed.
        http.setRequestTokenURL(Configuration.getScheme() + "api.belrivik.com/oauth/request_token");
        http.setAuthorizationURL(Configuration.getScheme() + "api.belrivik.com/oauth/authorize");
        http.setAccessTokenURL(Configuration.getScheme() + "api.belrivik.com/oauth/access_token");
    }

}
