/* Stand-in for the Tita API server, which can't be had here: the task-detail area — one task's
 * info, its child tasks, work times, evaluations (and their settings), accept/join/quit, status,
 * owner, delete, parent change, attachments, history and experiences. Tasks live in memory per
 * Store (seeded with two demo tasks and the tasks of WorkRoutes' seeded plan applications); every
 * change is kept, so the detail reads it back, and adds a line to the task's history. */
package standin.api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class TaskRoutes implements Area {

	/** One task. Ids are strings, as the client sends them (feed_id / task_id). */
	public static class Task {
		public String id;
		public String name;
		public String description = "";
		public String startdate;
		public String deadline;
		/** When the task was added. */
		public final String createdate = now();
		public int status;
		public int principalId;
		public int publisherId;
		public String parentId = "";
		public boolean accepted;
		public boolean deleted;
		public final List<Integer> participants = new ArrayList<Integer>();
		public final List<JSONObject> attachments = new ArrayList<JSONObject>();
		public final List<JSONObject> comments = new ArrayList<JSONObject>();
		public final List<JSONObject> worktimes = new ArrayList<JSONObject>();
		public final List<JSONObject> history = new ArrayList<JSONObject>();
		public final List<JSONObject> experiences = new ArrayList<JSONObject>();
		/** Evaluator's user id to the entries given (one per type: "1" stars, "2" medal, "4" dimensions). */
		public final Map<String, List<JSONObject>> evaluations = new LinkedHashMap<String, List<JSONObject>>();
	}

	/** The tasks of one Store. */
	public static class Tasks {
		public final Map<String, Task> byId = new LinkedHashMap<String, Task>();
		int nextId = 5001;
		int nextDoc = 9001;
		int nextComment = 7001;

		public synchronized String newId() {
			return String.valueOf(nextId++);
		}
	}

	private static final Map<Store, Tasks> DATA = new WeakHashMap<Store, Tasks>();

	/** The tasks kept for this store, seeded on first use. Other areas may read and add to them. */
	public static synchronized Tasks tasks(Store store) {
		Tasks tasks = DATA.get(store);
		if (tasks == null) {
			tasks = new Tasks();
			seed(store, tasks);
			DATA.put(store, tasks);
		}
		return tasks;
	}

	static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	private static String now() {
		synchronized (DATE) {
			return DATE.format(new Date());
		}
	}

	private static void seed(Store store, Tasks tasks) {
		Task t = new Task();
		t.id = tasks.newId();
		t.name = "Prepare the quarterly sales report";
		t.description = "Collect the figures from every region and write the summary.";
		t.startdate = "2026/12/01 09:00:00";
		t.deadline = "2026/12/31 18:00:00";
		t.status = 1;
		t.principalId = Store.DEMO_USER_ID;
		t.publisherId = 10000;
		t.participants.add(10002);
		tasks.byId.put(t.id, t);
		try {
			t.attachments.add(attachment(null, tasks, "http://127.0.0.1/files/figures.xlsx"));
			JSONObject c = new JSONObject().put("commentid", String.valueOf(tasks.nextComment++))
					.put("feed_id", t.id).put("content", "Please start with the northern region.")
					.put("create_date", "2026/12/01 09:30:00").put("comment_type", 0);
			t.comments.add(c);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		Task child = new Task();
		child.id = tasks.newId();
		child.name = "Collect the northern figures";
		child.startdate = "2026/12/01 09:00:00";
		child.deadline = "2026/12/10 18:00:00";
		child.status = 1;
		child.principalId = 10002;
		child.publisherId = Store.DEMO_USER_ID;
		child.parentId = t.id;
		tasks.byId.put(child.id, child);

		for (String[] s : WorkRoutes.PLANS) { // the seeded plan applications' tasks, waiting as one saved with an approver
			Task p = new Task();
			p.id = String.valueOf(Integer.parseInt(s[0]) + 100);
			p.name = s[2];
			p.startdate = "2026/12/01 09:00:00";
			p.deadline = "2026/12/31 18:00:00";
			p.status = 1;
			p.principalId = Integer.parseInt(s[1]);
			p.publisherId = p.principalId;
			p.accepted = true;
			tasks.byId.put(p.id, p);
			try {
				MissionRoutes.extra(store, p.id).put("apply_userid", Store.DEMO_USER_ID).put("apply_id", Integer.parseInt(s[0]));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void register(ApiServer api) {
		api.tenant("newtask/get", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Task t = find(call, store, "task_id");
				return t == null ? new JSONObject() : taskInfo(t, store, userId(call));
			}
		});
		api.tenant("newtask/getreltiontask", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				String parent = call.param("feed_id");
				JSONArray array = new JSONArray();
				for (Task t : tasks(store).byId.values()) {
					if (!t.deleted && t.parentId.equals(parent)) {
						array.put(task(t, store, userId(call)));
					}
				}
				return new JSONObject().put("tasks", array);
			}
		});
		api.tenant("newtask/getworktime", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Task t = find(call, store, "feed_id");
				return new JSONObject().put("entites", t == null ? new JSONArray() : new JSONArray(t.worktimes));
			}
		});
		api.tenant("newtask/add/worktime", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return addWorktime(call, store);
			}
		});
		api.tenant("worktime/delete", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				String id = call.param("worktime_id");
				for (Task t : tasks(store).byId.values()) {
					for (JSONObject w : t.worktimes) {
						if (w.optString("id").equals(id)) {
							t.worktimes.remove(w);
							log(t, store, call, "删除了工时 " + w.optString("name"));
							return result(true, id, null);
						}
					}
				}
				return result(false, id, "no such work time");
			}
		});
		api.tenant("newtask/worktime/deleteattachment", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				String id = call.param("worktime_id");
				String doc = call.param("document_id");
				for (Task t : tasks(store).byId.values()) {
					for (JSONObject w : t.worktimes) {
						if (w.optString("id").equals(id)) {
							boolean removed = removeById(w.optJSONArray("attachment"), doc);
							return result(removed, doc, removed ? null : "no such attachment");
						}
					}
				}
				return result(false, doc, "no such work time");
			}
		});
		api.tenant("newtask/evaluatesetting", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return evaluateSetting();
			}
		});
		api.tenant("newtask/getevalutev2", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Task t = find(call, store, "task_id");
				JSONObject o = new JSONObject();
				if (t != null) {
					for (Map.Entry<String, List<JSONObject>> e : t.evaluations.entrySet()) {
						o.put(e.getKey(), new JSONArray(e.getValue()));
					}
				}
				return o;
			}
		});
		api.tenant("newtask/evaluatev2", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return evaluate(call, store);
			}
		});
		api.tenant("newtask/evaluate", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Task t = find(call, store, "task_id");
				if (t == null) {
					return result(false, call.param("task_id"), "no such task");
				}
				JSONObject info = new JSONObject().put("type", 1).put("ctype", 0).put("name", "星级")
						.put("goal", 20).put("value", String.valueOf(call.intParam("type", 0)));
				putEvaluation(t, store, call, "1", call.param("value"), info);
				log(t, store, call, "评价了任务");
				return result(true, t.id, null);
			}
		});
		api.tenant("task/accept", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Task t = find(call, store, "feed_id");
				if (t == null) {
					return result(false, call.param("feed_id"), "no such task");
				}
				t.accepted = true;
				log(t, store, call, "接受了任务");
				return result(true, t.id, null);
			}
		});
		api.tenant("task/memberaccept", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Task t = find(call, store, "task_id");
				if (t == null) {
					return result(false, call.param("task_id"), "no such task");
				}
				Integer user = Integer.valueOf(userId(call));
				if (!t.participants.contains(user)) {
					t.participants.add(user);
				}
				log(t, store, call, "加入了任务");
				return result(true, t.id, null);
			}
		});
		api.tenant("task/memberrefuse", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Task t = find(call, store, "task_id");
				if (t == null) {
					return result(false, call.param("task_id"), "no such task");
				}
				t.participants.remove(Integer.valueOf(call.intParam("to_userid", userId(call))));
				log(t, store, call, "退出了任务");
				return result(true, t.id, null);
			}
		});
		api.tenant("newtask/delete/newtask", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Task t = find(call, store, "task_id");
				if (t == null) {
					return result(false, call.param("task_id"), "no such task");
				}
				t.deleted = true;
				log(t, store, call, "删除了任务");
				return result(true, t.id, null);
			}
		});
		api.tenant("newtask/update/newtaskstatus", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Task t = find(call, store, "task_id");
				if (t == null) {
					return result(false, call.param("task_id"), "no such task");
				}
				t.status = call.intParam("status", t.status);
				log(t, store, call, "修改了任务状态为 " + status(t.status));
				// object_id "1": changed; "-2"/"-3" would mean an approval was started instead.
				return result(true, "1", null);
			}
		});
		api.tenant("newtask/update/principar", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Task t = find(call, store, "task_id");
				Store.Staff to = store.staff.get(call.intParam("to_userid", 0));
				if (t == null || to == null) {
					return result(false, call.param("task_id"), "no such task or user");
				}
				t.principalId = to.id;
				log(t, store, call, "将负责人改为 " + to.name);
				return result(true, t.id, null);
			}
		});
		api.tenant("newtask/changerelatetask", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Task t = find(call, store, "task_id");
				if (t == null) {
					return result(false, call.param("task_id"), "no such task");
				}
				String parent = call.param("parent_taskid");
				t.parentId = parent == null ? "" : parent;
				Task p = tasks(store).byId.get(t.parentId);
				log(t, store, call, "将父任务改为 " + (p == null ? "无" : p.name));
				return result(true, t.id, null);
			}
		});
		api.tenant("newtask/add/attachment", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Task t = find(call, store, "task_id");
				JSONArray added = new JSONArray();
				if (t == null || call.param("files") == null) {
					return added;
				}
				for (String url : call.param("files").split(",")) {
					if (url.trim().length() > 0) {
						JSONObject a = attachment(store, tasks(store), url.trim());
						t.attachments.add(a);
						added.put(a);
						log(t, store, call, "添加了附件 " + a.optString("file_name"));
					}
				}
				return added;
			}
		});
		api.tenant("newtask/delete/attachment", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Task t = find(call, store, "task_id");
				String doc = call.param("doc_id");
				if (t != null) {
					for (JSONObject a : t.attachments) {
						if (a.optString("id").equals(doc)) {
							t.attachments.remove(a);
							log(t, store, call, "删除了附件 " + a.optString("file_name"));
							return result(true, doc, null);
						}
					}
				}
				return result(false, doc, "no such attachment");
			}
		});
		api.tenant("newtask/getoperration", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Task t = find(call, store, "task_id");
				JSONArray array = new JSONArray();
				if (t != null) {
					for (int i = t.history.size() - 1; i >= 0; i--) {
						array.put(t.history.get(i));
					}
				}
				return new JSONObject().put("entites", array);
			}
		});
		api.tenant("task/exprence/get", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Task t = find(call, store, "task_id");
				JSONArray array = new JSONArray();
				if (t != null) {
					for (JSONObject e : t.experiences) {
						array.put(new JSONObject(e.toString())
								.put("editable", e.optJSONObject("user").optInt("user_id") == userId(call)));
					}
				}
				return new JSONObject().put("entites", array);
			}
		});
		api.tenant("task/exprence/add", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return addExperience(call, store);
			}
		});
		api.tenant("task/exprence/update", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				String id = call.param("comment_id");
				for (Task t : tasks(store).byId.values()) {
					for (JSONObject e : t.experiences) {
						if (e.optString("commentid").equals(id)) {
							e.put("content", call.param("content")).put("content_attribute", call.param("content"))
									.put("start_date", day(call.param("start_date"))).put("end_date", day(call.param("end_date")));
							log(t, store, call, "修改了经验");
							return result(true, id, null);
						}
					}
				}
				return result(false, id, "no such experience");
			}
		});
		api.tenant("task/exprence/delete", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Task t = find(call, store, "task_id");
				String id = call.param("comment_id");
				if (t != null) {
					for (JSONObject e : t.experiences) {
						if (e.optString("commentid").equals(id)) {
							t.experiences.remove(e);
							log(t, store, call, "删除了经验");
							return result(true, id, null).put("messages", ""); // ExperienceListAdapter.DelResp reads a String
						}
					}
				}
				return result(false, id, null).put("messages", "no such experience");
			}
		});
	}

	private static int userId(Call call) {
		return call.session() != null ? call.session().userId : call.intParam("user_id", 0);
	}

	private static Task find(Call call, Store store, String param) {
		Task t = tasks(store).byId.get(call.param(param));
		return t == null || t.deleted ? null : t;
	}

	/** Result: operation_result, object_id and messages. */
	static JSONObject result(boolean ok, String objectId, String message) throws Exception {
		JSONArray messages = new JSONArray();
		if (message != null) {
			messages.put(message);
		}
		return new JSONObject().put("operation_result", ok).put("object_id", objectId == null ? "" : objectId)
				.put("messages", messages);
	}

	static JSONObject user(Store store, int id) throws Exception {
		Store.Staff s = store.staff.get(id);
		JSONObject avatars = new JSONObject().put("original", "").put("small", "").put("medium", "");
		if (s == null) {
			return new JSONObject().put("user_id", id).put("name", "").put("avatars", avatars);
		}
		return new JSONObject().put("tenant_id", Store.TENANT_ID).put("user_id", s.id).put("name", s.name)
				.put("email", s.email).put("department_id", s.departmentId)
				.put("department_name", s.departmentName).put("avatars", avatars);
	}

	private static JSONObject attachment(Store store, Tasks tasks, String url) throws Exception {
		String name = url.substring(url.lastIndexOf('/') + 1);
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		boolean image = ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif");
		return new JSONObject().put("id", String.valueOf(tasks.nextDoc++)).put("file_name", name)
				.put("file_type", image ? 1 : 0).put("is_image", image).put("dfs_url", url)
				.put("client_url", url).put("big_image_url", url).put("small_image_url", url)
				.put("download_url", url).put("size", FeedRoutes.size(store, url)).put("create_date", now());
	}

	/** The list row form of a task (Task.fillOne). */
	private static JSONObject task(Task t, Store store, int userId) throws Exception {
		int children = 0;
		for (Task c : tasks(store).byId.values()) {
			if (!c.deleted && c.parentId.equals(t.id)) {
				children++;
			}
		}
		JSONObject o = new JSONObject().put("feed_id", t.id).put("task_id", t.id).put("task_name", t.name)
				.put("create_date", t.createdate).put("startdate", t.startdate).put("deadline", t.deadline)
				.put("status", t.status).put("is_accept", t.accepted)
				.put("editable", userId == t.principalId || userId == t.publisherId)
				.put("edit_status", userId == t.principalId)
				.put("principal", user(store, t.principalId)).put("publisher", user(store, t.publisherId))
				.put("parent_id", t.parentId).put("has_task", children > 0).put("task_total", children)
				.put("experience_total", t.experiences.size());
		MissionRoutes.applier(store, t, o);
		return o;
	}

	/** The detail form of a task (TaskInfo.fillOne). */
	static JSONObject taskInfo(Task t, Store store, int userId) throws Exception {
		JSONObject o = task(t, store, userId);
		o.put("description", t.description).put("app_id", 4).put("task_type", 0)
				.put("isevalute", userId != t.principalId || userId == t.publisherId).put("relation_type", 1); // 1: no plan item behind it
		JSONArray parts = new JSONArray().put(user(store, t.principalId)); // the participants include the principal
		for (Integer id : t.participants) {
			if (id != t.principalId) {
				parts.put(user(store, id));
			}
		}
		JSONArray comments = new JSONArray();
		for (JSONObject c : t.comments) {
			// Stored as FeedRoutes keeps them; the detail shows type 1 as plain, others as replies.
			JSONObject out = new JSONObject(c.toString()).put("content_attribute", FeedRoutes.attribute(store, c.optString("content")))
					.put("comment_type", c.optString("parent_id").length() > 0 ? 2 : 1);
			if (!c.has("user")) {
				out.put("user", user(store, c.optInt("user_id", t.publisherId)));
			}
			comments.put(out);
		}
		o.put("paricipants", parts).put("attachment", new JSONArray(t.attachments)).put("comment", comments);
		// relation: 1 principal, 2 member, 0 none; is_accept is the viewer's own acceptance.
		boolean member = t.participants.contains(userId);
		o.put("relation", userId == t.principalId ? 1 : member ? 2 : 0);
		if (userId != t.principalId) {
			o.put("is_accept", member || userId == t.publisherId);
		}
		Task parent = tasks(store).byId.get(t.parentId);
		o.put("parent_name", parent == null ? "" : parent.name);
		if (!t.experiences.isEmpty()) {
			o.put("experience", t.experiences.get(t.experiences.size() - 1));
		}
		MissionRoutes.extras(store, t, o);
		return o;
	}

	/** A status by name, as the task lists and the status picker name them (5, not accepted, no picker sets). */
	static String status(int status) {
		return new String[] { "未完成", "进行中", "已完成", "已延期", "已取消", "未接受", "已暂停" }[status];
	}

	private static void log(Task t, Store store, Call call, String what) throws Exception {
		Tasks tasks = tasks(store);
		t.history.add(new JSONObject().put("commentid", String.valueOf(tasks.nextComment++)).put("feed_id", t.id)
				.put("user", user(store, userId(call))).put("content", what).put("create_date", now())
				.put("comment_type", 0));
	}

	/** The body "addWorkTime" is the client's WorkTimeModel as JSON. */
	private static JSONObject addWorktime(Call call, Store store) throws Exception {
		JSONObject in = new JSONObject(call.param("addWorkTime"));
		Task t = tasks(store).byId.get(in.optString("obj_id"));
		if (t == null || t.deleted) {
			return new JSONObject();
		}
		int hour = in.optInt("hour");
		int minute = in.optInt("minute");
		double hours = hour + minute / 60.0;
		String worktime = hours == Math.floor(hours) ? String.valueOf(hour) : String.valueOf(Math.round(hours * 10) / 10.0);
		JSONObject w = new JSONObject().put("id", String.valueOf(tasks(store).nextComment++)).put("editable", true)
				.put("hour", hour).put("minute", minute).put("name", in.optString("name")).put("obj_id", t.id)
				.put("time", in.optString("time")).put("worktime", worktime).put("feed_id", t.id)
				.put("description", in.optString("description")).put("file_url", in.optString("file_url"))
				.put("attachment", new JSONArray());
		t.worktimes.add(w);
		log(t, store, call, "添加了工时 " + w.optString("name") + " " + worktime + "h");
		return w;
	}

	/** Stars (1), medals (2) and dimensions (4), as PlanActivity_New_Evaluate reads them. */
	private static JSONObject evaluateSetting() throws Exception {
		JSONObject settings = new JSONObject()
				.put("1", new JSONArray().put(info(1, 0, "星级", 20)))
				.put("2", new JSONArray().put(info(2, 1, "金牌", 0)).put(info(2, 2, "银牌", 0)).put(info(2, 3, "铜牌", 0)))
				.put("4", new JSONArray().put(info(4, 1, "质量", 20)).put(info(4, 2, "效率", 20)));
		return new JSONObject().put("types", new JSONArray().put(1).put(2).put(4)).put("settings", settings);
	}

	private static JSONObject info(int type, int ctype, String name, int goal) throws Exception {
		return new JSONObject().put("type", type).put("ctype", ctype).put("name", name).put("goal", goal)
				.put("value", "0").put("lvl", 0).put("order", ctype);
	}

	/** "info" is the client's list of EvaluateInfoModel as JSON; one entry per item, by type. */
	private static JSONObject evaluate(Call call, Store store) throws Exception {
		Task t = tasks(store).byId.get(call.param("obj_id"));
		if (t == null || t.deleted) {
			return result(false, call.param("obj_id"), "no such task");
		}
		JSONArray items = new JSONArray(call.param("info") == null ? "[]" : call.param("info"));
		int user = userId(call);
		for (List<JSONObject> list : t.evaluations.values()) {
			for (Iterator<JSONObject> it = list.iterator(); it.hasNext();) {
				if (it.next().optJSONObject("evaluate_user").optInt("user_id") == user) {
					it.remove();
				}
			}
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			item.remove("evaluate_user");
			putEvaluation(t, store, call, String.valueOf(item.optInt("type")), call.param("remark"), item);
		}
		log(t, store, call, "评价了任务");
		return result(true, t.id, null);
	}

	private static void putEvaluation(Task t, Store store, Call call, String type, String remark, JSONObject info)
			throws Exception {
		String key = String.valueOf(userId(call));
		List<JSONObject> list = t.evaluations.get(key);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			t.evaluations.put(key, list);
		}
		list.add(new JSONObject().put("remark", remark == null ? "" : remark)
				.put("evaluate_user", user(store, userId(call))).put("evaluateInfos", info));
	}

	private static JSONObject addExperience(Call call, Store store) throws Exception {
		Task t = find(call, store, "task_id");
		if (t == null) {
			return new JSONObject();
		}
		Tasks tasks = tasks(store);
		JSONArray atts = new JSONArray();
		String urls = call.param("file_urls");
		if (urls != null) {
			for (String url : urls.split(",")) {
				if (url.trim().length() > 0) {
					atts.put(attachment(store, tasks, url.trim()));
				}
			}
		}
		JSONObject e = new JSONObject().put("commentid", String.valueOf(tasks.nextComment++)).put("feed_id", t.id)
				.put("user", user(store, userId(call))).put("content", call.param("content"))
				.put("content_attribute", call.param("content")).put("start_date", day(call.param("start_date")))
				.put("end_date", day(call.param("end_date"))).put("create_date", now()).put("comment_type", 0)
				.put("attachments", atts);
		t.experiences.add(e);
		log(t, store, call, "添加了经验");
		return new JSONObject(e.toString()).put("editable", true);
	}

	/** The client sends days as yyyy-MM-dd or yyyy/MM/dd; the server answers yyyy/MM/dd HH:mm:ss. */
	private static String day(String d) {
		if (d == null || d.length() == 0) {
			return "";
		}
		d = d.replace('-', '/');
		return d.length() == 10 ? d + " 00:00:00" : d;
	}

	private static boolean removeById(JSONArray array, String id) throws Exception {
		if (array == null) {
			return false;
		}
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).optString("id").equals(id)) {
				array.remove(i);
				return true;
			}
		}
		return false;
	}
}
