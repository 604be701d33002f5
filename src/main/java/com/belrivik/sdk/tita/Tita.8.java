package com.belrivik.sdk.tita;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.BelrivikSupport;
import com.belrivik.sdk.http.PostParameter;
import com.belrivik.sdk.tita.model.AddTaskProjectModel;
import com.belrivik.sdk.tita.model.AppItemModel;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.EvaluateInfoModel;
import com.belrivik.sdk.tita.model.EvaluateModel;
import com.belrivik.sdk.tita.model.EvaluateSettingModel;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.TodoModel;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.WorkTimeModelInfo;
import com.belrivik.titamobile.provider.TitaApplication;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Tita extends BelrivikSupport implements Serializable {

	static class Device {
		final String DEVICE;

		public Device(String device) {
			this.DEVICE = device;
		}
	}

	public ArrayList<WorkTimeModelInfo> getNewTaskWorkTimes(String tenant_id,
			int user_id, String feed_id) {
		ArrayList<WorkTimeModelInfo> worktimes = new ArrayList<WorkTimeModelInfo>();

		// user_id goes through String.valueOf because MessageFormat would format a bare number
		// with locale grouping, so 12345 would become "12,345" in the query string.
		String url = MessageFormat.format(
				"{0}/{1}/newtask/getworktime?user_id={2}&feed_id={3}",
				getBaseURL(), tenant_id, String.valueOf(user_id), feed_id);

		try {
			JSONObject result = http.getJson(url, true);
			if (result != null) {
				// Reads the "entites" key as it is spelled. A missing or empty array yields an
				// empty list.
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
		// user_id must be non-null, since intValue unboxing throws on null.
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
		// level is posted as "type" and remark as "value".
		PostParameter[] params = {
				new PostParameter("user_id", user_id.intValue()),
				new PostParameter("task_id", task_id),
				new PostParameter("type", level),
				new PostParameter("value", remark) };
		try {
			// Returns the raw response, or null when the request throws.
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
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.optJSONObject(i);
					if (jo != null) {
						EvaluateModel eva = new EvaluateModel();
						eva.fillOne(jo);
						list.add(eva);
					}
				}
				// Returns null, not an empty list, when the request fails or the array is null or
				// empty. Callers must check for null.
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
		// user_id is converted to a String first so MessageFormat does not insert grouping
		// separators.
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
		// The list is serialized with Gson into one JSON string and sent as the single "info" form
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
		// Only page 1 is requested, with a page size of 50, so at most that first page is
		// returned.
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
		// The synthetic "全部" entry, with app_id -1 and app_type -1, is always first. It is present
		// even when the request fails or returns nothing.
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
						// Server apps are listed only when message_show is true after parsing.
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
				// Every top-level key must be an integer string and every value a JSON array. A
				// non-numeric key throws NumberFormatException from Integer.valueOf, and it is not
				// caught here.
				Iterator<String> s = result.keys();
				while (s.hasNext()) {
					String k1 = String.valueOf(s.next());
					JSONArray array2 = (JSONArray) result.get(k1);

					// A key whose array is empty gets no map entry. A key whose items all lack
					// "evaluateInfos" still gets an entry, holding an empty list.
					if (array2 != null && array2.length() > 0) {

						ArrayList<EvaluateInfoModel> info = new ArrayList<EvaluateInfoModel>();
						for (int i = 0; i < array2.length(); i++) {
							EvaluateInfoModel model = new EvaluateInfoModel();
							JSONObject o = array2.optJSONObject(i);
							// The remark and evaluate_user are set before fillOne runs on the
							// nested "evaluateInfos" object.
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
							// Only items that carry "evaluateInfos" are kept. Items without it are
							// dropped even if they have a remark or a user.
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
		String url = MessageFormat.format(
				"{0}/{1}/user/goal/get?user_id={2}&to_userid={3}", getBaseURL(),
				tenant_id, user_id, to_userid);
		// When the request fails or returns null, an unfilled model is returned.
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
		PostParameter[] params = {
				new PostParameter("user_id", userid),
				new PostParameter("task_id", taskId),
				new PostParameter("content", content),
				new PostParameter("start_date", date_start),
				new PostParameter("end_date", date_end),
				new PostParameter("file_urls", urls) };
		// If the request fails, an unfilled Comment is returned rather than null.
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
		String url = MessageFormat.format(
				"{0}/{1}/task/exprence/get?user_id={2}&task_id={3}", getBaseURL(),
				tenant_id, user_id + "", task_id);
		String result = "";
		try {
			System.out.println(url);
			result = http.getJson(url, true).toString();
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
		// The user id comes from TitaApplication.userContext, not from a parameter. currentUserId
		// must be set, or the intValue unboxing throws NullPointerException.
		PostParameter[] params = {
				new PostParameter("user_id",
						TitaApplication.userContext.currentUserId.intValue()),
				new PostParameter("comment_id", comment_id),
				new PostParameter("task_id", task_id) };
		String result = "";
		try {
			// Returns the raw response body, or "" when the request throws.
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
		// to_userid is sent as the same id as user_id.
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
