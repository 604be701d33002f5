package com.belrivik.sdk.tita;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.BelrivikSupport;
import com.belrivik.sdk.http.PostParameter;
import com.belrivik.sdk.http.Response;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.sdk.tita.model.Schedule;
import com.belrivik.sdk.tita.model.ShareUsers;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.Tasks;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.UserMsgAfterLogin;
import com.belrivik.sdk.tita.model.Users;
import com.belrivik.sdk.tita.model.Work;
import com.belrivik.sdk.tita.model.Works;

import java.io.Serializable;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Tita API 接口入口类
 *
 */
public class Tita extends BelrivikSupport implements Serializable {
	/**
	 * Appended as the format query parameter on the calls that set it.
	 */
	private String data_format = "json";

	

	

	
	public void deleteShareUser(String tenant_id, String user_id, String tag_id,
			String group_id, String plan_table_id, int accept_user_id)
			throws BelrivikException {

		// tenant_id is sent both in the URL path and in the form body.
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

	/**
	 * user_id must not be null because toString is called on it.
	 */
	public ShareUsers getUserSharePlan(String tenant_id, Integer user_id)
			throws BelrivikException {
		String url1 = "{0}/{1}/plan/share/getsharemeplanusers?user_id={2}&format={3}";
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id,
				user_id.toString(), data_format);

		Response response = http.get(url, true);

		return gson.fromJson(response.asString(), ShareUsers.class);
	}

	public boolean sendPlanNotification(String tenant_id, Integer user_id,
			String accept_user_id, Integer group_id, Integer tag_id,
			Integer message_type, String plan_table_id,
			String email_content, String message_content) throws BelrivikException {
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
		// True only when the reply carries operation_result set to true. A null reply or a missing
		// key gives false, and request errors are thrown to the caller.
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
			// String.valueOf turns a null id into the text "null". keys is inserted as given.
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
		// On failure, or on a null body, the caller still gets a non-null, unfilled Users.
		Users result = new Users();
		try{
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
			// Type 2 lists the people the user follows; any other value lists fans. The page size
			// is always 15.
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
		// A null body returns an unfilled User, while request errors are thrown.
		User result = new User();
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
		// A null filter or firstLetter is sent as an empty value. page_size 999 asks for
		// everything in a single page.
		String url = java.text.MessageFormat.format("{0}/{1}/user/seachstaffv2"
				+ "?user_id={2}&filter={3}&pinyin={4}&page_index=1&page_size=999"
				,getBaseURL(), tenant_id ,user_id,filter==null?"":filter,firstLetter==null?"":firstLetter);
		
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
		// SimpleDateFormat keeps state while it works, so each call builds its own instance. This
		// keeps concurrent calls on one Tita from sharing a formatter.
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		try {
			// start and end are formatted in the JVM's default time zone. The schedule types and
			// app id are the same fixed values used by the other schedule calls.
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
			JSONObject source = http.getJson(java.text.MessageFormat.format("{0}/{1}/schedule/app/has?user_id={2}&start_date={3}&end_date={4}&schedule_types=4,7,11&app_id=0", getBaseURL(), tenant_id,""+user_id,df.format(start),df.format(end)),true);
			if(source!=null){
				Calendar cal = Calendar.getInstance();
				cal.setTime(start);
				// Walks one day at a time from start up to end's calendar day, inclusive. The time
				// of day is taken from start, so the last day is skipped when end has an earlier
				// time of day than start.
				while (!cal.getTime().after(end)) {
					// The service may key a day as yyyy/MM/dd or as yyyy-MM-dd, so both spellings
					// are checked. A day whose two keys are both true is added twice.
					if (source.optBoolean(df.format(cal.getTime()))) {
						result.add(cal.getTime());
					}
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

		// LinkedHashMap keeps days in the order they first appear in the response, and each day's
		// list keeps response order.
		LinkedHashMap<Date, ArrayList<Schedule>> result = new LinkedHashMap<Date, ArrayList<Schedule>>();
		try {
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
					// Only entries whose start_date is longer than ten characters are grouped. A
					// bare date of exactly ten characters is skipped, the same as an empty one.
					if(tempSchedule.getStart_date().equalsIgnoreCase("")||tempSchedule.getStart_date().length()<=10 ){
						continue;
					}
					String strDate = tempSchedule.getStart_date().substring(0, 10);
					Date tempDate = null;
					// The first ten characters are parsed with the dash pattern when they contain
					// a dash, and with the slash pattern otherwise.
					if(strDate.indexOf("-") != -1){
						tempDate = df2.parse(strDate);
					}else{
						tempDate = df.parse(strDate);
					}
					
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
		// MessageFormat formats Integer arguments with locale grouping, so a page_size of 1000 is
		// sent as "1,000". Only user_id is turned into a string first.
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

	/**
	 * Returns false on any failure. Request errors are logged here, not thrown.
	 */
	public boolean delWork(String tenant_id, Integer user_id, Integer work_id) {
		boolean result = true;
		String url1 = "{0}/{1}/work/delete";
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id);
		PostParameter[] postParams = {
				new PostParameter("user_id", user_id.intValue()),
				new PostParameter("work_id",work_id.intValue())
				};
		// Starting from an empty object means a failed request leaves no operation_result, so the
		// method returns false, just as it does for a null reply.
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
		boolean result = true;
		String url1 = "{0}/{1}/work/status/update";
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id);
		PostParameter[] postParams = {
				new PostParameter("user_id", user_id.intValue()),
				new PostParameter("work_id",work_id.intValue()),
				new PostParameter("status",status.intValue())
				};
		// A failed request leaves the empty object, which reads as false.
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
		
		// The map keys differ from the posted names: workName goes to work_name, start_date to
		// start_time and end_date to end_time. A missing key posts a null value.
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
		PostParameter[] postParams = {
				new PostParameter("user_id", user_id.intValue()),
				new PostParameter("work_id",String.valueOf(workId)),
				new PostParameter("to_userid",String.valueOf(to_userid))
				};
		// A failed request leaves the empty object, which reads as false.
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

		JSONArray array = http.getJsonArray(url,true);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject source = array.optJSONObject(i);
				// Entries that are not JSON objects are skipped rather than added as empty tasks.
				if (source != null) {
					Task itemTask = new Task();
					itemTask.fillOne(source);
					result.add(itemTask);
				}
			}
		}
		return result;
	}
 
	/**
	 * The reply is ignored, so success is known only from the absence of an exception.
	 */
	public void addWork(String tenant_id, Integer user_id,
			Integer principal_id, String description, Integer isVisible,
			Integer status, String work_name) throws BelrivikException {
		String url1 = "{0}/{1}/work/add?format={2}";
		String url = MessageFormat.format(url1, getBaseURL(), tenant_id,
				data_format);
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
		PostParameter[] postParams = {
				new PostParameter("user_id", userid),
				new PostParameter("emails",emails)
				};
		// Null means either the request failed or the reply had no JSON body.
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
		// On an exception the caller gets this empty object. Null comes back only when postJson
		// itself returns null.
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
		String url = java.text.MessageFormat.format("{0}/{1}/feed/user/task/usertaskv2?user_id={2}&relation={3}&page_num={4}&page_size=15", getBaseURL(), tenant_id, String.valueOf(user_id), String.valueOf(type), String.valueOf(page));
		JSONObject source = http.getJson(url,true);
		// Request errors are thrown to the caller here, unlike getUnacceptTask, which only logs
		// them.
		tasks.fillOne(source);
		return tasks.getTasks();
	}
	/**
	 * 获取未接收任务
	 */
	public ArrayList<Task> getUnacceptTask(String tenant_id, int user_id, int page_number){
		Tasks tasks = new Tasks();
		String url = java.text.MessageFormat.format("{0}/{1}/newtask/getunaccepttask?user_id={2}&page_number={3}&page_size=15",
				getBaseURL(),tenant_id,String.valueOf(user_id),String.valueOf(page_number));
		try {
			// On a failed request tasks stays unfilled, and whatever it holds is returned.
			JSONObject source = http.getJson(url,true);
			if(source!=null)
				tasks.fillOne(source);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return tasks.getTasks();
	
	}
}
