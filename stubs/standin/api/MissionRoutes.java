/* Stand-in for the Tita API server, which can't be had here: the task-list area — my tasks by
 * relation (principal / member / published), tasks to accept and done tasks, creating a task (new
 * and old "mission" calls), changing its name, description, dates, label, approver, members and
 * recurrence, the old mission calls (info, edit, close/start, principal, delete, rate, into plan),
 * the labels, projects and goals a task can be filed under, and the staff list, search by name or
 * letter and one user's card. Tasks are TaskRoutes' (so lists and detail agree); what TaskRoutes.Task
 * has no field for (label, approver, recurrence, visibility) is kept here per task and added to the
 * task's JSON by extras() (the approver, which list rows carry too, by applier()). */
package standin.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class MissionRoutes implements Area {

	/** Per store: task id to the fields TaskRoutes.Task does not hold. */
	private static final Map<Store, Map<String, JSONObject>> EXTRAS = new WeakHashMap<Store, Map<String, JSONObject>>();

	static synchronized JSONObject extra(Store store, String taskId) {
		Map<String, JSONObject> map = EXTRAS.get(store);
		if (map == null) {
			map = new LinkedHashMap<String, JSONObject>();
			EXTRAS.put(store, map);
		}
		JSONObject o = map.get(taskId);
		if (o == null) {
			o = new JSONObject();
			map.put(taskId, o);
		}
		return o;
	}

	/** Adds the kept label, recurrence and visibility to a task's JSON (its approver comes with
	 * the list row, by applier()). */
	static void extras(Store store, TaskRoutes.Task t, JSONObject o) throws Exception {
		JSONObject e = extra(store, t.id);
		for (String key : new String[] { "lab_id", "lab_name", "lab_type", "is_longterm", "is_private", "cycle_id",
				"relation_type" }) {
			if (e.has(key)) {
				o.put(key, e.get(key));
			}
		}
		if (e.optInt("cyc_type") > 0) {
			o.put("cycle_model", new JSONObject().put("cyc_type", e.optInt("cyc_type"))
					.put("cyc_startdate", e.optInt("cyc_startdate")).put("cyc_enddate", e.optInt("cyc_enddate"))
					.put("cyc_starttime", e.optString("cyc_starttime")).put("cyc_endtime", e.optString("cyc_endtime")));
		}
	}

	/** Adds the kept approver to a task's JSON, and is_apply while its plan application waits. */
	static void applier(Store store, TaskRoutes.Task t, JSONObject o) throws Exception {
		JSONObject e = extra(store, t.id);
		if (e.optInt("apply_userid") > 0) {
			WorkRoutes.PlanApply a = WorkRoutes.data(store).planApplies.get(e.optInt("apply_id"));
			o.put("applier", TaskRoutes.user(store, e.optInt("apply_userid"))).put("is_apply", a != null && a.state == 1);
		}
	}

	/** Labels (lab_type 17), projects and goals (lab_type 4) a task can be filed under. */
	static final String[][] LABELS = { { "301", "0", "Sales" }, { "302", "301", "Key accounts" },
			{ "303", "0", "Engineering" } };
	static final String[][] WORKS = { { "401", "Autumn trade fair", "p" }, { "402", "Website relaunch", "j" } };
	static final String[][] GOALS = { { "501", "Grow sales by 10%" } };

	@Override
	public void register(ApiServer api) {
		api.tenant("feed/user/task/usertaskv2", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return list(call, store, call.intParam("relation", 1), call.intParam("page_num", 1));
			}
		});
		api.tenant("newtask/getunaccepttask", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return list(call, store, 5, call.intParam("page_number", 1));
			}
		});
		api.tenant("feed/user/taskinglist", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return list(call, store, 4, call.intParam("page_number", 1));
			}
		});
		Route add = new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				JSONObject in = new JSONObject(call.param("task"));
				if (in.optString("task_name").trim().length() == 0) {
					return new JSONObject();
				}
				TaskRoutes.Tasks tasks = TaskRoutes.tasks(store);
				TaskRoutes.Task t = new TaskRoutes.Task();
				t.id = tasks.newId();
				t.publisherId = userId(call);
				t.principalId = in.optInt("principal_id", t.publisherId);
				t.accepted = t.principalId == t.publisherId;
				t.status = 1;
				String parent = in.optString("parent_feed");
				t.parentId = parent == null || parent.equals("null") ? "" : parent;
				apply(store, t, in);
				tasks.byId.put(t.id, t);
				return info(store, t, call);
			}
		};
		api.tenant("newtask/add/task", add);
		api.tenant("feed/task/addv2", add);
		api.tenant("feed/user/taskinfo", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				TaskRoutes.Task t = find(store, call.param("task_id"));
				return t == null ? new JSONObject() : info(store, t, call);
			}
		});
		api.tenant("feed/task/edit", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				TaskRoutes.Task t = find(store, call.param("feed_id"));
				if (t == null) {
					return TaskRoutes.result(false, call.param("feed_id"), "no such task");
				}
				JSONObject in = new JSONObject(call.param("task"));
				if (in.has("principal_id")) {
					t.principalId = in.optInt("principal_id");
				}
				apply(store, t, in);
				return TaskRoutes.result(true, t.id, null);
			}
		});
		api.tenant("feed/task/close", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return setStatus(store, call.param("feed_id"), 2);
			}
		});
		api.tenant("feed/task/startup", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return setStatus(store, call.param("feed_id"), 1);
			}
		});
		api.tenant("task/delete", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				TaskRoutes.Task t = find(store, call.param("feed_id"));
				if (t == null) {
					return TaskRoutes.result(false, call.param("feed_id"), "no such task");
				}
				t.deleted = true;
				return TaskRoutes.result(true, "1", null); // TaskDetail reads object_id 1 as deleted, -2 as under approval
			}
		});
		api.tenant("feed/task/changeprincipal", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				TaskRoutes.Task t = find(store, call.param("task_id"));
				Store.Staff to = store.staff.get(call.intParam("to_userid", 0));
				if (t == null || to == null) {
					return TaskRoutes.result(false, call.param("task_id"), "no such task or user");
				}
				t.principalId = to.id;
				t.accepted = to.id == t.publisherId;
				return TaskRoutes.result(true, t.id, null);
			}
		});
		api.tenant("feed/task/evaluat", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				TaskRoutes.Task t = find(store, call.param("task_id"));
				if (t == null) {
					return TaskRoutes.result(false, call.param("task_id"), "no such task");
				}
				extra(store, t.id).put("evaluation_level", call.intParam("level", 0));
				return TaskRoutes.result(true, t.id, null);
			}
		});
		api.tenant("feed/task/addintoplan", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				TaskRoutes.Task t = find(store, call.param("task_id"));
				JSONObject item = new JSONObject();
				if (t != null) {
					item.put("id", Integer.parseInt(t.id)).put("feed_id", t.id).put("title", t.name);
				}
				return item;
			}
		});
		api.tenant("newtask/update/taskname", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return update(call, store, "task_name", "1");
			}
		});
		api.tenant("newtask/update/taskdesc", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return update(call, store, "description", "1");
			}
		});
		api.tenant("newtask/update/taskdate", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return update(call, store, "start_date", "1");
			}
		});
		api.tenant("newtask/update/taskvisibility", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return update(call, store, "visibility", null);
			}
		});
		api.tenant("newtask/update/lable", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				TaskRoutes.Task t = find(store, call.param("task_id"));
				if (t == null) {
					return TaskRoutes.result(false, call.param("task_id"), "no such task");
				}
				String id = call.param("labid");
				setLabel(store, t, id, call.intParam("lab_type", 0), labelName(id));
				return TaskRoutes.result(true, t.id, null);
			}
		});
		api.tenant("newtask/update/applier", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				TaskRoutes.Task t = find(store, call.param("task_id"));
				if (t == null) {
					return TaskRoutes.result(false, call.param("task_id"), "no such task");
				}
				ask(store, t, call.intParam("to_userid", 0), userId(call));
				return TaskRoutes.result(true, t.id, null);
			}
		});
		api.tenant("newtask/update/cycletaskstatus", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				TaskRoutes.Task t = find(store, call.param("task_id"));
				if (t == null) {
					return TaskRoutes.result(false, call.param("task_id"), "no such task");
				}
				extra(store, t.id).put("cyc_type", 0).put("cycle_id", 0);
				return TaskRoutes.result(true, t.id, null);
			}
		});
		api.tenant("newtask/addparticipators", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				TaskRoutes.Task t = find(store, call.param("task_id"));
				if (t == null) {
					return TaskRoutes.result(false, call.param("task_id"), "no such task");
				}
				String ids = call.param("userids") == null ? "" : call.param("userids");
				for (String id : ids.split(",")) {
					if (id.trim().matches("\\d+") && !t.participants.contains(Integer.valueOf(id.trim()))) {
						t.participants.add(Integer.valueOf(id.trim()));
					}
				}
				return TaskRoutes.result(true, t.id, null);
			}
		});
		api.tenant("newtask/deleteparticipators", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				TaskRoutes.Task t = find(store, call.param("task_id"));
				if (t == null) {
					return TaskRoutes.result(false, call.param("task_id"), "no such task");
				}
				boolean removed = t.participants.remove(Integer.valueOf(call.intParam("to_userid", 0)));
				return TaskRoutes.result(removed, t.id, removed ? null : "not a member");
			}
		});
		api.tenant("newtask/getlable", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				JSONArray array = new JSONArray();
				for (String[] l : LABELS) {
					array.put(new JSONObject().put("id", l[0]).put("parent_id", l[1]).put("name", l[2])
							.put("lvl", l[1].equals("0") ? "1" : "2").put("path", l[1] + "/" + l[0])
							.put("obj_type", 17).put("is_allow", true));
				}
				return array;
			}
		});
		api.tenant("newtask/assentwork", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				JSONArray p = new JSONArray();
				JSONArray j = new JSONArray();
				for (String[] w : WORKS) {
					(w[2].equals("p") ? p : j).put(work(w[0], w[1], call));
				}
				return new JSONObject().put("p_entites", p).put("j_entites", j);
			}
		});
		api.tenant("user/goal/get", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				JSONArray p = new JSONArray();
				for (String[] g : GOALS) {
					p.put(work(g[0], g[1], call));
				}
				return new JSONObject().put("p_entites", p).put("j_entites", new JSONArray());
			}
		});
		api.tenant("users", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				int after = call.intParam("page_index", 0);
				int size = call.intParam("page_size", 20);
				JSONArray array = new JSONArray();
				for (Store.Staff s : store.staff.values()) {
					if (s.id > after && array.length() < size) {
						array.put(staff(store, s));
					}
				}
				return new JSONObject().put("entites", array).put("total", store.staff.size());
			}
		});
		api.tenant("user/seachstaffv2", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				String filter = call.param("filter") == null ? "" : call.param("filter").toLowerCase();
				String letter = call.param("pinyin") == null ? "" : call.param("pinyin").toUpperCase();
				JSONArray array = new JSONArray();
				for (Store.Staff s : store.staff.values()) {
					String first = s.name.substring(0, 1).toUpperCase();
					boolean letterOk = first.equals(letter)
							|| ((letter.equals("#") || letter.length() == 0) && !Character.isLetter(first.charAt(0)));
					if (letterOk && s.name.toLowerCase().contains(filter)) {
						array.put(staff(store, s));
					}
				}
				return new JSONObject().put("entites", array).put("total", array.length());
			}
		});
		api.tenant("userV2", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Store.Staff s = store.staff.get(call.intParam("other_user_id", 0));
				return s == null ? new JSONObject() : staff(store, s);
			}
		});
	}

	private static int userId(Call call) {
		return call.session() != null ? call.session().userId : call.intParam("user_id", 0);
	}

	private static TaskRoutes.Task find(Store store, String id) {
		TaskRoutes.Task t = TaskRoutes.tasks(store).byId.get(id);
		return t == null || t.deleted ? null : t;
	}

	private static JSONObject info(Store store, TaskRoutes.Task t, Call call) throws Exception {
		return TaskRoutes.taskInfo(t, store, userId(call));
	}

	/** 1 principal, 2 member, 3 published for others, 4 done, 5 to accept; 15 a page. */
	static JSONObject list(Call call, Store store, int kind, int page) throws Exception {
		int me = call.intParam("user_id", userId(call));
		JSONArray rows = new JSONArray();
		int skip = (Math.max(page, 1) - 1) * 15;
		int total = 0;
		for (TaskRoutes.Task t : TaskRoutes.tasks(store).byId.values()) {
			if (t.deleted || !in(t, me, kind)) {
				continue;
			}
			if (total >= skip && rows.length() < 15) {
				rows.put(TaskRoutes.taskInfo(t, store, me));
			}
			total++;
		}
		return new JSONObject().put("entites", rows).put("total", total);
	}

	private static boolean in(TaskRoutes.Task t, int me, int kind) {
		boolean done = t.status == 2;
		switch (kind) {
		case 1:
			return !done && t.principalId == me && (t.accepted || t.publisherId == me);
		case 2:
			return !done && t.participants.contains(Integer.valueOf(me));
		case 3:
			return !done && t.publisherId == me && t.principalId != me;
		case 4:
			return done && (t.principalId == me || t.publisherId == me || t.participants.contains(Integer.valueOf(me)));
		case 5:
			return !done && t.principalId == me && !t.accepted && t.publisherId != me;
		default:
			return false;
		}
	}

	/** Takes the AddTask fields the client sent (gson names) onto the task. */
	private static void apply(Store store, TaskRoutes.Task t, JSONObject in) throws Exception {
		if (in.has("task_name")) {
			t.name = in.optString("task_name");
		}
		if (in.has("description")) {
			t.description = in.optString("description");
		}
		if (in.has("start_date")) {
			t.startdate = date(in.optString("start_date"));
		}
		if (in.has("dead_line") || in.optBoolean("is_longterm")) {
			t.deadline = in.optBoolean("is_longterm") ? "" : date(in.optString("dead_line"));
		}
		JSONArray ids = in.optJSONArray("participant_ids");
		if (ids != null) {
			t.participants.clear();
			for (int i = 0; i < ids.length(); i++) {
				int id = ids.optInt(i, 0);
				if (id > 0 && id != t.principalId && !t.participants.contains(Integer.valueOf(id))) { // the principal comes first in every answer
					t.participants.add(id);
				}
			}
		}
		JSONObject e = extra(store, t.id);
		if (in.optInt("lab_id", 0) > 0) {
			String id = String.valueOf(in.optInt("lab_id"));
			String name = in.optString("lab_name");
			setLabel(store, t, id, in.optInt("lab_type"), name.length() == 0 || name.equals("null") ? labelName(id) : name);
		}
		if (in.optInt("apply_userid", 0) > 0) {
			ask(store, t, in.optInt("apply_userid"), t.publisherId);
		}
		if (in.has("visibility")) {
			e.put("is_private", in.optInt("visibility") != 1);
		}
		if (in.has("is_longterm")) {
			e.put("is_longterm", in.optBoolean("is_longterm"));
		}
		if (in.optInt("cyc_type", 0) > 0) {
			e.put("cyc_type", in.optInt("cyc_type")).put("cyc_startdate", in.optInt("cyc_startdate"))
					.put("cyc_enddate", in.optInt("cyc_enddate")).put("cyc_starttime", in.optString("cyc_starttime"))
					.put("cyc_endtime", in.optString("cyc_endtime")).put("cycle_id", Integer.parseInt(t.id));
		}
	}

	/** Names the task's approver; one named gets a plan application, and the task is_apply while it waits. */
	private static void ask(Store store, TaskRoutes.Task t, int approver, int applicant) throws Exception {
		JSONObject e = extra(store, t.id).put("apply_userid", approver);
		if (approver > 0) {
			e.put("apply_id", WorkRoutes.ask(store, applicant, approver, t.id, t.name));
		}
	}

	private static void setLabel(Store store, TaskRoutes.Task t, String id, int type, String name) throws Exception {
		extra(store, t.id).put("lab_id", id).put("lab_type", type).put("lab_name", name == null ? "" : name);
	}

	private static String labelName(String id) {
		for (String[] l : LABELS) {
			if (l[0].equals(id)) {
				return l[2];
			}
		}
		for (String[] w : WORKS) {
			if (w[0].equals(id)) {
				return w[1];
			}
		}
		for (String[] g : GOALS) {
			if (g[0].equals(id)) {
				return g[1];
			}
		}
		return "";
	}

	/** One field of an AddTask ("task") posted to newtask/update/...; dates carry both ends. The
	 * edit screen reads object_id as a code: "1" done, "-2"/"-3" waiting for approval. */
	private static JSONObject update(Call call, Store store, String field, String code) throws Exception {
		TaskRoutes.Task t = find(store, call.param("task_id"));
		if (t == null) {
			return TaskRoutes.result(false, call.param("task_id"), "no such task");
		}
		JSONObject in = new JSONObject(call.param("task"));
		JSONObject only = new JSONObject();
		if (field.equals("start_date")) {
			for (String key : new String[] { "start_date", "dead_line", "is_longterm" }) {
				if (in.has(key)) {
					only.put(key, in.get(key));
				}
			}
		} else if (in.has(field)) {
			only.put(field, in.get(field));
		}
		apply(store, t, only);
		return TaskRoutes.result(true, code == null ? t.id : code, null);
	}

	private static JSONObject setStatus(Store store, String id, int status) throws Exception {
		TaskRoutes.Task t = find(store, id);
		if (t == null) {
			return TaskRoutes.result(false, id, "no such task");
		}
		t.status = status;
		return TaskRoutes.result(true, t.id, null);
	}

	/** The client sends yyyy/MM/dd HH:mm (the old edit screen yyyy年MM月dd日 HH:mm); the server
	 * answers yyyy/MM/dd HH:mm:ss. */
	private static String date(String s) {
		if (s == null || s.equals("null")) {
			return "";
		}
		s = s.replaceAll("^(\\d{4})年(\\d{2})月(\\d{2})日 ", "$1/$2/$3 ");
		return s.length() == 16 ? s + ":00" : s;
	}

	private static JSONObject work(String id, String name, Call call) throws Exception {
		return new JSONObject().put("work_id", Integer.parseInt(id)).put("work_name", name)
				.put("tenant_id", Store.TENANT_ID).put("principal_id", userId(call)).put("status", 1)
				.put("start_date", "2026/01/01 00:00:00").put("end_date", "2026/12/31 00:00:00");
	}

	private static JSONObject staff(Store store, Store.Staff s) throws Exception {
		JSONArray data = new JSONArray().put(new JSONObject().put("field_key", "department")
				.put("field_name", "部门").put("field_value", s.departmentName));
		return TaskRoutes.user(store, s.id).put("data", data).put("name_abbr", s.name.substring(0, 1).toUpperCase())
				.put("parent_userid", s.superiorId).put("mobile", StaffRoutes.mobile(s)).put("phone", StaffRoutes.phone(s));
	}
}
