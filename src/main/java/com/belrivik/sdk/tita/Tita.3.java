package com.belrivik.sdk.tita;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.BelrivikSupport;
import com.belrivik.sdk.http.PostParameter;
import com.belrivik.sdk.http.Response;
import com.belrivik.sdk.tita.model.AddMessage;
import com.belrivik.sdk.tita.model.Comments;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.sdk.tita.model.Indicator;
import com.belrivik.sdk.tita.model.Indicators;
import com.belrivik.sdk.tita.model.Messages;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.sdk.tita.model.PlanTag;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.ShareUsers;
import com.belrivik.sdk.tita.model.Subordinates;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.Users;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.Log;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Tita extends BelrivikSupport implements Serializable {

	private String data_format = "json";

	public Comments getFeedComments(String tenant_id, Integer user_id,
			String feed_id, Integer count) throws BelrivikException {
		String url = null;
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
		String url = MessageFormat.format(s, getBaseURL(), tenantid, userID,
				feedID, startCommentId, count, order, commentType);
		Comments comments = new Comments();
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

		String url = getBaseURL() + "/" + tenant_id + "/user/im/exist?email="
				+ encodeQueryValue(email) + "&pwd=" + encodeQueryValue(pwd)
				+ "&format=" + data_format;
		Response response = http.get(url, true);
		return gson.fromJson(response.asString(), Boolean.class);
	}

	public String getSignatureUrl(String url) throws BelrivikException {
		return http.getSignatureUrl(url);
	}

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
		LinkedList<PlanTag> plans = new LinkedList<PlanTag>();
		String aa = response.asString().replace("\n", "");
		if (!aa.trim().equals("[]\n") && !aa.trim().equals("null\n")
				&& aa != null && !aa.equals("null") && !aa.equals(""))
		{

			Type listType = new TypeToken<LinkedList<PlanTag>>() {
			}.getType();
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

		java.util.ArrayList<PlanItem> plans = new java.util.ArrayList<PlanItem>();
		String url = getBaseURL() + "/" + tenant_id
				+ "/plan/item/getv2?user_id=" + user_id + "&to_user_id="
				+ to_userid + "&group_id=" + String.valueOf(model.getGroup_id())
				+ "&tag_id=" + String.valueOf(model.getTag_id())
				+ "&plan_table_id=" + model.getPlan_tableid() + "&format="
				+ data_format;
		System.out.print("getPlanItemV2    " + url);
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
		return result.getOperation_result();
	}

	public void finishPlanIterm(String tenant_id, Integer user_id,
			Integer plan_item_id) throws BelrivikException {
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
		PostParameter[] postParams = { new PostParameter("user_id", user_id.intValue()),
				new PostParameter("plan_item_id", plan_item_id.intValue()),
				new PostParameter("state", state.intValue()) };
		Response response = http.put(url, postParams, true);
		response.asString();

	}

	// ---------------------------------indicators----------------------------------
	public java.util.ArrayList<Indicator> getUserIndicators(String tenant_id,
			Integer user_id) throws BelrivikException {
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
				indicator.setIndicator_type(Integer.valueOf(key));
				try
				{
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
		return gson.fromJson(response.asString(), Integer.class);
	}

	public Result indictorReset(String tenant_id, Integer user_id, Integer type)
			throws BelrivikException {
		String url = getBaseURL() + "/" + tenant_id + "/indicator?user_id="
				+ user_id + "&type=" + type + "&format=" + data_format;
		Response response = http.put(url, true);
		return gson.fromJson(response.asString(), Result.class);
	}

	public Result indictorResetV2(String tenant_id, Integer user_id,
			String types) throws BelrivikException {
		String url = getBaseURL() + "/" + tenant_id
				+ "/indicators?user_id=" + user_id + "&types=" + types
				+ "&format=" + data_format;
		Response response = http.put(url, true);
		String aa = response.asString();
		return gson.fromJson(aa, Result.class);
	}

	public Users getUserFans(String tenant_id, Integer current_user_id,
			Integer user_id, Integer page_index, Integer page_size)
			throws BelrivikException {
		String url = getBaseURL() + "/" + tenant_id
				+ "/user/fansV2?user_id=" + current_user_id
				+ "&other_user_id=" + user_id + "&page_index=" + page_index
				+ "&page_size=" + page_size + "&format=" + data_format;
		Response response = http.get(url, true);
		return gson.fromJson(response.asString(), Users.class);
	}

	public void deleteNotification(String tenant_id, Integer current_user_id,
			String deviceId) throws BelrivikException {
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
		String url1 = MessageFormat.format(url, msg, tenant_id, user_id.toString());
		http.get(url1, true);
	}

	public ShareUsers getMyShareUser(String tenant_id, String user_id,
			String to_user_id, String tag_id, String group_id,
			String plan_table_id) {
		String s = "{0}/{1}/plan/share/getcanlookplanusers?user_id={2}&to_user_id={3}&tag_id={4}&group_id={5}&plan_table_id={6}&format={7}";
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
}
