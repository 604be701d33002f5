package com.belrivik.sdk.tita;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.BelrivikSupport;
import com.belrivik.sdk.http.PostParameter;
import com.belrivik.sdk.http.Response;
import com.belrivik.sdk.tita.model.AddTask;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.FeedAndMessage;
import com.belrivik.sdk.tita.model.FeedSignMoreModel;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.sdk.tita.model.Messages;
import com.belrivik.sdk.tita.model.MyDailyFeed;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.ShareUsers;
import com.belrivik.sdk.tita.model.SignModels;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.Tasks;
import com.belrivik.sdk.tita.model.TeamDaily;
import com.belrivik.sdk.tita.model.TeamDailyList;
import com.belrivik.sdk.tita.model.TopRemindListModel;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.BaseUtils;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import org.codehaus.jettison.json.JSONObject;

/**
 * A class providing API to access the tita information Java library.<br>
 */
public class Tita extends BelrivikSupport implements Serializable {

	/**
	 * Appended as the format query parameter by the URL builders that use it.
	 */
	private String data_format = "json";

	/**
	 * EDIT, CLOSE and STARTUP are MessageFormat patterns filled with the base URL as {0} and the
	 * tenant id as {1}. CloseTask chooses between CLOSE and STARTUP.
	 */
	public final String EDIT;
	public final String CLOSE;
	public final String STARTUP;

	/**
	 * MessageFormat pattern taking five arguments in this order: base URL, tenant id, user id,
	 * target user id, feed id.
	 */
	private String GETFEEDSIGN;

	/**
	 * 删除task
	 *
	 * @param tenant_id
	 * @param user_id
	 * @param taskId
	 * @return
	 */
	public JSONObject delTask(String tenant_id, int user_id , String taskId) {
		// Returns the raw response, or null when the request fails, because the exception is only
		// printed. The task id is sent under the key "feed_id".
		String baseurl = MessageFormat.format("{0}/{1}/task/delete",
				getBaseURL(),tenant_id);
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
		// A failed request is only printed. fillOne then receives null json, and whatever
		// operation result the Result holds is returned.
		String baseurl = MessageFormat.format("{0}/{1}/feed/task/changeprincipal",
				getBaseURL(),tenant_id);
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
		// The task is identified by feed_id. The Result is returned even when the request failed,
		// in which case fillOne was given null.
		String baseurl = MessageFormat.format("{0}/{1}/task/accept",
				getBaseURL(),tenant_id);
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
		// user_id and the page number go through String.valueOf because MessageFormat formats a
		// bare number with the default locale's grouping, so user 12345 would otherwise be sent as
		// "12,345". The page size is fixed at 15, and status=2 selects the completed list.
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
		// Built by concatenation rather than MessageFormat, so numbers are not grouped. A null
		// Integer argument appears as the text "null". Request errors propagate to the caller.
		String appurl;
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
		// Returns an empty TaskInfo when the request fails or yields no JSON.
		String baseurl = MessageFormat.format("{0}/{1}/feed/user/taskinfo?user_id={2}&task_id={3}",
				getBaseURL(),tenant_id, String.valueOf(user_id),taskId);
		TaskInfo taskInfo = new TaskInfo() ;
		try {
			JSONObject json = http.getJson(baseurl, true);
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
		// The whole AddTask is serialized by Gson into one JSON string, sent as the "task" form
		// field.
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
		// Sent as PUT to the EDIT pattern. Request errors propagate to the caller.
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
		// Only isEnd == 1 closes the task. Every other value, not just 0, goes to STARTUP.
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
		// The feed id is sent under the key "task_id". The Result is filled only when the request
		// succeeds. Otherwise the operation result of an unfilled Result is returned.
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
		// Success is read from the plan item id in the response: 0 gives false, any other id gives
		// true.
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
			// Only the two time values are URL-encoded, since they can hold spaces or colons. The
			// other arguments go into the query as given. URLEncoder throws NullPointerException
			// on a null argument, so starttime and endtime must not be null. UTF-8 is always
			// supported by the JVM, so this catch is not reached in practice.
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

		// Unlike most getters here, fillOne receives the response without a null check.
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
		// teamDaily is created only after the request returns. So this method returns null when
		// the request throws, while the other getters here return an empty model. A null user_id
		// or type throws NullPointerException in the toString calls above, and the catch does not
		// handle it.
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
			// fillOne receives the response without a null check, including the null left by a
			// failed request.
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
		// Values 1 and 2 are sent as they are. Any other value, including 0 or a negative number,
		// means department visibility and sends the current user's department id as obj_id. For 1
		// and 2, obj_id is sent as an empty string.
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

		// type is passed through String.valueOf so MessageFormat does not group its digits.
		// Returns the raw response body, or null when the request fails.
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

		// Request errors propagate. Gson parses the body straight into ShareUsers.
		String baseurl = MessageFormat.format("{0}/{1}/dailysharer/get?user_id={2}", getBaseURL(), tenantID, userID);
		Response response = http.get(baseurl, true);
		return gson.fromJson(response.asString(), ShareUsers.class);
	}


	/**
	 * 获取提醒列表
	 */
	public TopRemindListModel getTotalReminds (String tenantId,String userId ,int type){
		// type is handed to MessageFormat as a number, so it is formatted with the default
		// locale's number format.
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
		// feed_type and commentCount go to MessageFormat as numbers and are formatted with the
		// default locale. user_id is turned into text first. Request errors propagate, and a null
		// response yields an empty Feed.
		String baseurl = MessageFormat.format(
				"{0}/{1}/feed?user_id={2}&feed_type={3}&feed_id={4}&comment_count={5}", getBaseURL(),tenant_id,
				String.valueOf(user_id),feed_type,feed_id,commentCount);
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
		// Every Integer argument is turned into text with toString, so none may be null. This also
		// keeps MessageFormat from grouping digits.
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
		// All Integer arguments must be non-null because each is converted with toString.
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
		// All Integer arguments must be non-null because each is converted with toString.
		// feed_startid is inserted as given.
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
		// The content is URL-encoded with BaseUtils before being posted. The other methods here
		// post text as given. tita_objtype is always sent as 4.
		content = BaseUtils.toURLEncoded(content);
		PostParameter[] posts = new PostParameter[7];
		posts[0] = new PostParameter("user_id", user_id);
		posts[1] = new PostParameter("tita_objtype", 4);
		posts[2] = new PostParameter("tita_objId", tita_objId);
		posts[3] = new PostParameter("content", content);
		posts[4] = new PostParameter("attachment_url", attachment_url);
		posts[5] = new PostParameter("visibility", visibility);
		posts[6] = new PostParameter("post_source", post_source);
		// Request errors propagate. Gson parses the body directly into Result.
		Response response = http.post(appurl, posts, true);
		Result result = gson.fromJson(response.asString(), Result.class);
		return result;
	}
}
