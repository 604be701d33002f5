package com.belrivik.sdk.tita;

import android.text.TextUtils;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.BelrivikSupport;
import com.belrivik.sdk.http.PostParameter;
import com.belrivik.sdk.http.Response;
import com.belrivik.sdk.tita.model.AddTaskProjectModel;
import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.CloopenUserAppModel;
import com.belrivik.sdk.tita.model.CloopenUserModel;
import com.belrivik.sdk.tita.model.F_PlanItemEntity;
import com.belrivik.sdk.tita.model.F_PlanUsers;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.sdk.tita.model.LableModel;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.RemindDetail;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.TenantAuthentication;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.Users;
import com.belrivik.sdk.tita.model.Works;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.BaseUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Client for tenant-scoped endpoints. Most methods catch BelrivikException, print it and return an
 * empty model, an empty list, false or null. uploadHead is the exception: it lets the
 * BelrivikException reach the caller.
 */
public class Tita extends BelrivikSupport implements Serializable {

	public ArrayList<Attachment> getWorkDoc(String tenant_id, Integer user_id,
			Integer work_id, final Integer page_index, final Integer page_size) {
		// The ids are passed as strings so MessageFormat inserts them verbatim. Integer arguments
		// get locale grouping, so 12345 would become "12,345". page_index and page_size are
		// formatted as numbers, so values of 1000 or more are grouped too.
		String url = MessageFormat
				.format("{0}/{1}/work/getdocs?user_id={2}&work_id={3}&page_index={4}&page_size={5}",
						getBaseURL(), tenant_id, user_id.toString(),
						work_id.toString(), page_index, page_size);

		// If the request fails, the list stays empty; callers cannot tell "no attachments" from
		// "request failed".
		ArrayList<Attachment> attachments = new ArrayList<Attachment>();

		try {

			JSONArray jsons = this.http.getJsonArray(url, true);

			if (jsons != null && jsons.length() > 0) {

				for (int i = 0; i < jsons.length(); i++) {
					Attachment ac = new Attachment();
					// Null array entries are skipped, so the result can be shorter than the JSON
					// array.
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
		// If the response is null or the request throws, the caller gets an unfilled model rather
		// than null.
		AddTaskProjectModel result = new AddTaskProjectModel();
		JSONObject json = new JSONObject();
		try {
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

		// This empty array is returned only when the request throws. Otherwise whatever
		// getJsonArray returned replaces it.
		JSONArray reminds=new JSONArray();
		String url = MessageFormat.format("{0}/{1}/reminds?user_id={2}",
				getBaseURL(), tenant_id, user_id);

		try {

			reminds = this.http.getJsonArray(url,true);

		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return reminds;

	}

	/**
	 * No request is made; this always returns a new empty array.
	 */
	public JSONArray getNowReminds()
	{
		JSONArray json = new JSONArray();
		return json;
	}
	
	/**
	 * No request is made; this always returns a new empty object.
	 */
	public JSONObject delNowReminds()
	{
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
		// user_id and objType must be decimal integers. Otherwise Integer.valueOf throws
		// NumberFormatException, which this method does not catch. addReminds sends the same
		// fields as raw strings.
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
		
		params[0] = new PostParameter("user_id", user_id);
		params[1] = new PostParameter("obj_id", objId);
		params[2] = new PostParameter("obj_type", objType);
		params[3] = new PostParameter("time", time);
		params[4] = new PostParameter("cyc_type", cycType);
		params[5] = new PostParameter("content", content);
		// The key is spelled "renmind_userids" here, while editReminds sends "userids". Each is
		// sent verbatim, so keep the spellings the endpoints expect.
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

		// The array length must match the number of slots filled below. An unfilled slot would be
		// passed on as null.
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
		// All arguments travel in the query string, and the post body is empty (params is null).
		String url = MessageFormat
				.format("{0}/{1}/feed/collect?user_id={2}&feed_id={3}&status={4}",
						getBaseURL(), tenant_id, user_id, feed_id, status);
		try {
			JSONObject json = this.http.postJson(url, null, true);
			Result result=new Result();
			
			result.fillOne(json);
			
			// false is returned both when the server reports failure and when the request throws.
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

		// The content is URL-encoded here, before it goes into the post parameters.
		content = BaseUtils.toURLEncoded(content);

		// 1 and 2 pass through unchanged. Any other value becomes visibility "3" and attaches the
		// current user's department ID as obj_id. For 1 and 2, obj_id stays empty.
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

			URLEncoder.encode(file_url, "UTF-8");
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

			String feed_id = json.optString("feed_id");

			// The literal text "null" also counts as failure, because a JSON null read with
			// optString can come back as that string.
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

		// obj_type 8, count 10 and comment_count 3 are fixed. A page holds up to 10 feeds with up
		// to 3 comments each. These values are below 1000, so MessageFormat adds no grouping.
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
		// This uses a fixed host instead of getBaseURL and sends the avatar with PUT.
		String url = "http://api.service.example/User/" + tenant_id + "/v1/uploaduseravatar";

		PostParameter[] params = new PostParameter[2];
		params[0] = new PostParameter("user_id", user_id);
		params[1] = new PostParameter("img_base64string", fileBase64);

		JSONObject object = this.http.putJson(url, params, true);

		// Success needs both is_success and value to be true. If either is missing, it counts as
		// false.
		boolean isSuccessService = object.optBoolean("is_success", false);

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
		// The cloopen endpoints use a fixed address, not getBaseURL. Changing the base URL does
		// not redirect them.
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
		// The argument named user_ids is sent as sub_ids.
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
	 * This is a MessageFormat pattern: {0} base URL, {1} tenant, {2} email, {3} an empty string.
	 * If it is null when creditLogin runs, format fails.
	 */
	String CREDIT_LOGIN;
	
	/**
	 * 跳转到商城的路径
	 * 
	 */
	public String creditLogin(String tenant_id,String email)
	{
		String url = MessageFormat.format(CREDIT_LOGIN, getBaseURL(),tenant_id,email,"");
		
		String str_url = "";
		try {
			str_url = this.http.getJsonString(url,true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
				
		return str_url;
	}
	
	/*
	 * 工作搜索
	 * 租户ID
	 * user_id 用户ID
	 * filter 搜索关键字
	 * page_index
	 * page_size
	 */
	String SEARCH_WORK;
	public Works searchWork(String tenant_id,Integer user_Id,String filter,Integer page_index,Integer page_size)
	{
		// Pattern arguments: {0} base URL, {1} tenant, {2} user id as a string, {3} filter
		// (inserted without encoding), {4} page index, {5} page size.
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

	String CREDIT_LOGIN_1;
	/**
	 * This only builds the URL and makes no request. {3} receives the help page address.
	 */
	public String creditLoginUrl(String tenantid,String email)
	{
		String url=MessageFormat.format(CREDIT_LOGIN_1, getBaseURL(),tenantid,email,"http://help.service.example/pages/creditlogin.html");
		
		return url;
	}
	
	/*
	 * 获取租户认证状态
	 */
	String Tenant_Authentication;
	/**
	 * Unlike the other getters, this returns null both when the request throws and when the
	 * response is null. Callers must check for null.
	 */
	public TenantAuthentication getTenantAuthentication(String tenant_id,Integer user_id)
	{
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
		
	
	/*
	 * 评价接口
	 */
	String F_EVALUATE;
	public void evaluateDaily()
	{
		// The tenant comes from the current user context, not from an argument.
		String url = MessageFormat.format(F_EVALUATE, getBaseURL(),TitaApplication.getUserContext().getCurrentTenantId());

		PostParameter[] params = new PostParameter[4];
		// The method takes no arguments, so every call posts these same fixed values.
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
	
	/*
	 * 获取团队计划
	 */
	String F_TEAMPLAN;
	public ArrayList<F_PlanUsers> getDailyTeamPlan(String tenant_id,Integer user_id, String date_time) {
		ArrayList<F_PlanUsers> ps = new ArrayList<F_PlanUsers>();
		String url = MessageFormat.format(F_TEAMPLAN, getBaseURL(),tenant_id,user_id.toString(),date_time);
		try {
			JSONObject object = this.http.getJson(url, true);
			if (object != null) {
				// The key is read as spelled ("entites"). If it is absent, optJSONArray returns
				// null and the method returns an empty list.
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
	
	/*
	 * 获取我的计划，包括日计划和月计划
	 */
	String F_MYPLAN;
	public ArrayList<PlanItem> getDailyMyPlan(String tenant_id,Integer user_id,Integer to_userid,String date_time)
	{
		ArrayList<PlanItem> ps = new ArrayList<PlanItem>();
		
		// Pattern arguments: {0} base URL, {1} tenant, {2} user id, {3} target user id, {4} date.
		String url = MessageFormat.format(F_MYPLAN, getBaseURL(),tenant_id,user_id.toString(),to_userid.toString(),date_time);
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
			
			// Daily entries are added first and month-plan entries after them, so callers get that
			// order. Null items from either array are dropped.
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
		
		// The query key is "to_userId" here, while other plan endpoints use "to_userid".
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

	
	String F_ADD_PLAN;
	public PlanItem addPlanItemV2(String content, String name, String start_time, String end_time)
	{
		PlanItem planItem = new PlanItem();
		
		// The tenant and user come from the current user context. Only the plan fields come from
		// the arguments.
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
	
	
	String F_GET_SUBORDNATETOTOL;
	/**
	 * This returns the server's operation_result flag. It is false when the request throws, the
	 * response is null or the flag is missing.
	 */
	public boolean getSubordnate()
	{
		JSONObject json = null;
		boolean result = false;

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
		
		// Stays null if the request throws, so callers must handle a null result.
		JSONArray jsonArray = null;
		
		// The ints go through String.valueOf so MessageFormat inserts them without grouping.
		String url = MessageFormat.format("{0}/{1}/plan/operation/get?user_id={2}&to_user_id={3}&group_id={4}&tag_id={5}&plan_table_id={6}&format=json", getBaseURL(), String.valueOf(tenant_id), String.valueOf(user_id), String.valueOf(toUserId), String.valueOf(groupId), String.valueOf(tagId), planTableId);
		
		try {
			jsonArray = this.http.getJsonArray(url, true);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		
		return jsonArray;
		
	}
	
	/**
	 * 用户信息相关
	 */

	
	String F_GET_SUBORDINATV2;
	public JSONObject getSubordinatev2ToMe(String tenant_id,String user_id,String to_userId,int lv)
	{
		JSONObject json = null;

		// lv is an int argument, so MessageFormat groups it once it reaches 1000.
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
		// The current user id is read from the field directly, not through getCurrentUserId.
		String user_id = TitaApplication
				.getUserContext().currentUserId.toString();
		
		// The URL is built by concatenation with lv fixed at 2. to_userid must be non-null,
		// because toString is called on it.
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
		
		// users is never null here. Its entity array is read as returned by fillOne, and null
		// entries are skipped below.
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
}
