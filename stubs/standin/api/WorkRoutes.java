/* Stand-in for the Tita API server, which can't be had here: the project ("work") and approval
 * area — project lists by relation and status, search, add (with or without an approver), edit,
 * info, tasks, documents, feed, members add/remove, status, owner, delete and history; plan and
 * project applications, approve and refuse (one or several ids). Projects and plan applications
 * live in memory per Store (seeded with a few, the plan applications on tasks TaskRoutes seeds; a
 * task saved with an approver adds a plan application); every change is kept, so lists and
 * details read it back, and adds a line to the project's history. A project's tasks are
 * TaskRoutes' tasks filed under it (MissionRoutes' lab_id), its feed and documents FeedRoutes'
 * shares into it. */
package standin.api;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Serves the project and approval endpoints from memory kept per Store: data() builds a Store's
 * Data on first use, seeds its projects and plan applications, and files one seeded task under
 * project 401 through TaskRoutes and MissionRoutes. Handlers read their parameters from the Call
 * and look projects up with find(), which hides deleted ones. Replies are built by work(),
 * planApply() or workApply(), and a project's task, feed and document counts are recounted on
 * every read by scanning TaskRoutes and FeedRoutes data. Changes set fields directly on the shared
 * Project objects, and log() appends a history entry numbered from the Store's counter. list()
 * filters by relation, status and name before paging, and operate() answers an application only
 * when the caller is its approver and it is still waiting.
 */
public class WorkRoutes implements Area {

	/** One project. applyState: 0 no approval, 1 waiting, 2 agreed, 3 refused. */
	public static class Project {
		public int id;
		public String name;
		public String description = "";
		public String start = "";
		public String end = "";
		public int visible = 1;
		public int status = 1;
		public int principalId;
		public int creatorId;
		public int applyUserId;
		public int applyState;
		public int applyId;
		public String reason = "";
		public String createDate;
		public String applyDate = "";
		public boolean deleted;
		public final List<Integer> members = new ArrayList<Integer>();
		public final List<Integer> followers = new ArrayList<Integer>();
		public final List<JSONObject> history = new ArrayList<JSONObject>();
	}

	/** One plan application waiting for (or given) an approver's answer. */
	public static class PlanApply {
		public int id;
		public int userId;
		public int approverId;
		public String planId;
		public String planName;
		public String content;
		public int state = 1;
		public String reason = "";
		public String createDate;
		public String applyDate = "";
	}

	/** The projects and plan applications of one Store. */
	public static class Data {
		public final Map<Integer, Project> works = new LinkedHashMap<Integer, Project>();
		public final Map<Integer, PlanApply> planApplies = new LinkedHashMap<Integer, PlanApply>();
		int nextWork = 410;
		int nextApply = 610;
		int nextHistory = 1;
	}

	private static final Map<Store, Data> DATA = new WeakHashMap<Store, Data>();

	public static synchronized Data data(Store store) {
		Data d = DATA.get(store);
		if (d == null) {
			d = new Data();
			seed(d);
			DATA.put(store, d);
			seedShared(store);
		}
		return d;
	}

	/** A task filed under project 401. */
	private static void seedShared(Store store) {
		try {
			TaskRoutes.Tasks tasks = TaskRoutes.tasks(store);
			TaskRoutes.Task t = new TaskRoutes.Task();
			t.id = tasks.newId();
			t.name = "Book the stand";
			t.startdate = "2026/09/01 09:00:00";
			t.deadline = "2026/09/15 18:00:00";
			t.status = 1;
			t.principalId = Store.DEMO_USER_ID;
			t.publisherId = Store.DEMO_USER_ID;
			t.accepted = true;
			tasks.byId.put(t.id, t);
			MissionRoutes.extra(store, t.id).put("lab_id", "401").put("lab_type", 4).put("lab_name", "Autumn trade fair");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A one-page PDF that reads the text (the seeded project file). */
	static byte[] pdf(String text) throws Exception {
		String page = "BT /F1 18 Tf 72 770 Td (" + text + ") Tj ET";
		String[] objs = { "<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
				"<</Length " + page.length() + ">>stream\n" + page + "\nendstream",
				"<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>" };
		StringBuilder b = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n \n", b.length()));
			b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int at = b.length();
		b.append(xref).append("trailer<</Size 6/Root 1 0 R>>\nstartxref\n").append(at).append("\n%%EOF\n");
		return b.toString().getBytes("ISO-8859-1");
	}

	private static Project project(Data d, int id, String name, int principal, int status, String start, String end) {
		Project p = new Project();
		p.id = id;
		p.name = name;
		p.principalId = principal;
		p.creatorId = principal;
		p.status = status;
		p.start = start;
		p.end = end;
		p.createDate = start;
		d.works.put(id, p);
		return p;
	}

	/** The seeded plan applications (id, applicant, task name), each for a task of its own. */
	static final String[][] PLANS = { { "701", "10002", "Call the northern customers" }, { "702", "10002", "Write the offer for Chen" },
			{ "703", "10002", "Prepare the fair brochure" }, { "704", "10002", "Visit the printers" } };

	private static void seed(Data d) {
		// 401 and 402 are the projects MissionRoutes offers to file a task under.
		Project p = project(d, 401, "Autumn trade fair", Store.DEMO_USER_ID, 1, "2026/09/01 00:00:00", "2026/12/31 00:00:00");
		p.description = "Plan and staff our stand at the trade fair.";
		p.members.add(10002);
		p = project(d, 402, "Website relaunch", 10003, 1, "2026/10/01 00:00:00", "");
		p.members.add(Store.DEMO_USER_ID);
		project(d, 403, "Office move", Store.DEMO_USER_ID, 2, "2026/03/01 00:00:00", "2026/04/30 00:00:00");
		p = project(d, 404, "Key account visits", 10002, 1, "2026/12/01 00:00:00", "2027/01/31 00:00:00");
		p.applyUserId = Store.DEMO_USER_ID;
		p.applyState = 1;
		p.applyId = 601;
		p.members.add(10003);
		for (String[] s : PLANS) {
			PlanApply a = new PlanApply();
			a.id = Integer.parseInt(s[0]);
			a.userId = Integer.parseInt(s[1]);
			a.approverId = Store.DEMO_USER_ID;
			a.planId = String.valueOf(a.id + 100); // the applicant's task, seeded by TaskRoutes
			a.planName = s[2];
			a.content = "Zhao Min 申请审批计划 " + s[2];
			a.createDate = "2026/12/0" + (a.id - 700) + " 09:00:00";
			d.planApplies.put(a.id, a);
		}
	}

	@Override
	public void register(ApiServer api) {
		api.tenant("work/userworks", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				int user = call.intParam("user_id", userId(call));
				return list(store, call, user, call.intParam("relation", 1), null);
			}
		});
		api.tenant("work/getsubordinatework", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				int user = call.intParam("to_userid", userId(call));
				return list(store, call, user, call.intParam("relation", 1), null);
			}
		});
		api.tenant("work/allworks", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return list(store, call, userId(call), 4, null);
			}
		});
		api.tenant("work/search", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				String filter = call.param("filter") == null ? "" : call.param("filter").trim().toLowerCase();
				return list(store, call, userId(call), 4, filter);
			}
		});
		api.tenant("work/addv3", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return add(call, store);
			}
		});
		api.tenant("work/update", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Project p = find(store, call.intParam("work_id", 0));
				String name = call.param("work_name");
				if (p == null || name == null || name.trim().length() == 0) {
					return TaskRoutes.result(false, call.param("work_id"), "no such project or no name");
				}
				synchronized (p) {
					p.name = name.trim();
					p.description = text(call.param("description"));
					p.visible = call.intParam("visibility", p.visible);
					p.start = date(call.param("start_time"));
					p.end = date(call.param("end_time"));
				}
				log(store, p, call, "修改了项目 " + p.name);
				return TaskRoutes.result(true, String.valueOf(p.id), null);
			}
		});
		api.tenant("work", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Project p = find(store, call.intParam("work_id", 0));
				return p == null ? new JSONObject() : work(store, p, userId(call));
			}
		});
		api.tenant("work/tasks", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Project p = find(store, call.intParam("work_id", 0));
				JSONArray array = new JSONArray();
				if (p != null) {
					for (TaskRoutes.Task t : tasks(store, p)) {
						array.put(TaskRoutes.taskInfo(t, store, userId(call)));
					}
				}
				return array;
			}
		});
		api.tenant("work/getdocs", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Project p = find(store, call.intParam("work_id", 0));
				JSONArray array = new JSONArray();
				if (p != null) {
					for (JSONObject doc : docs(store, p)) {
						array.put(doc);
					}
				}
				return array;
			}
		});
		api.tenant("work/feeds", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Project p = find(store, call.intParam("work_id", 0));
				JSONArray array = new JSONArray();
				if (p != null) {
					List<FeedRoutes.Feed> feeds = feeds(store, p);
					for (int i = feeds.size() - 1; i >= 0; i--) {
						array.put(FeedRoutes.feed(feeds.get(i), store, userId(call), call.intParam("comment_count", 3)));
					}
				}
				return new JSONObject().put("total", array.length()).put("page", 1).put("is_end", true)
						.put("end_id", "").put("entites", array);
			}
		});
		api.tenant("work/users", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Project p = find(store, call.intParam("work_id", 0));
				JSONArray array = new JSONArray();
				if (p != null) {
					synchronized (p) {
						for (Integer id : call.intParam("relation", 2) == 3 ? p.followers : p.members) {
							array.put(TaskRoutes.user(store, id));
						}
					}
				}
				return new JSONObject().put("total", array.length()).put("entites", array);
			}
		});
		api.tenant("work/user/add", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return members(call, store, true);
			}
		});
		api.tenant("work/user/delete", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return members(call, store, false);
			}
		});
		api.tenant("work/status/update", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Project p = find(store, call.intParam("work_id", 0));
				int status = call.intParam("status", 0);
				if (p == null || (status != 1 && status != 2)) {
					return TaskRoutes.result(false, call.param("work_id"), "no such project or status");
				}
				p.status = status;
				log(store, p, call, status == 2 ? "完成了项目" : "重启了项目");
				return TaskRoutes.result(true, String.valueOf(p.id), null);
			}
		});
		api.tenant("work/principal/update", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Project p = find(store, call.intParam("work_id", 0));
				Store.Staff s = store.staff.get(call.intParam("to_userid", 0));
				if (p == null || s == null) {
					return TaskRoutes.result(false, call.param("work_id"), "no such project or user");
				}
				p.principalId = s.id;
				log(store, p, call, "将负责人改为 " + s.name);
				return TaskRoutes.result(true, String.valueOf(p.id), null);
			}
		});
		api.tenant("work/delete", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Project p = find(store, call.intParam("work_id", 0));
				if (p == null) {
					return TaskRoutes.result(false, call.param("work_id"), "no such project");
				}
				p.deleted = true;
				log(store, p, call, "删除了项目");
				return TaskRoutes.result(true, String.valueOf(p.id), null);
			}
		});
		api.tenant("work/gethistory", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Project p = data(store).works.get(call.intParam("work_id", 0));
				JSONArray array = new JSONArray();
				if (p != null) {
					synchronized (p) {
						for (int i = p.history.size() - 1; i >= 0; i--) {
							array.put(p.history.get(i));
						}
					}
				}
				return new JSONObject().put("entites", array);
			}
		});
		api.tenant("apply/get", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				int user = call.intParam("user_id", userId(call));
				int state = call.intParam("state", 1);
				JSONArray array = new JSONArray();
				for (PlanApply a : new ArrayList<PlanApply>(data(store).planApplies.values())) {
					if (a.approverId == user && a.state == state) {
						array.put(planApply(store, a));
					}
				}
				return new JSONObject().put("total", array.length()).put("entites", array);
			}
		});
		api.tenant("work/getapplystate", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				int user = call.intParam("user_id", userId(call));
				int state = call.intParam("state", 1);
				JSONArray array = new JSONArray();
				for (Project p : new ArrayList<Project>(data(store).works.values())) {
					if (!p.deleted && p.applyUserId == user && p.applyState == state) {
						array.put(workApply(store, p));
					}
				}
				return new JSONObject().put("total", array.length()).put("entites", array);
			}
		});
		api.tenant("apply/operation", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return operate(call, store, false);
			}
		});
		api.tenant("work/updateapplystate", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return operate(call, store, true);
			}
		});
	}

	private static int userId(Call call) {
		return call.session() != null ? call.session().userId : call.intParam("user_id", 0);
	}

	static Project find(Store store, int id) {
		Project p = data(store).works.get(id);
		return p == null || p.deleted ? null : p;
	}

	private static String text(String s) {
		return s == null || s.equals("null") ? "" : s;
	}

	/** The client sends yyyy/MM/dd; the server answers yyyy/MM/dd HH:mm:ss. "" is a long-term end. */
	private static String date(String s) {
		s = text(s).trim();
		return s.length() == 10 ? s + " 00:00:00" : s;
	}

	private static boolean involved(Store store, Project p, int user) {
		if (p.principalId == user || p.creatorId == user || p.applyUserId == user || p.members.contains(user)) {
			return true;
		}
		Store.Staff s = store.staff.get(p.principalId);
		for (s = s == null ? null : store.staff.get(s.superiorId); s != null; s = store.staff.get(s.superiorId)) {
			if (s.id == user) {
				return true;
			}
		}
		return false;
	}

	/** The subordinates (direct and below) of a user. */
	private static boolean below(Store store, int user, int boss) {
		Store.Staff s = store.staff.get(user);
		for (s = s == null ? null : store.staff.get(s.superiorId); s != null; s = store.staff.get(s.superiorId)) {
			if (s.id == boss) {
				return true;
			}
		}
		return false;
	}

	/** Works.fillOne: relation 1 led by the user, 2 the user is a member, 3 led by a subordinate,
	 * 4 every project the viewer may see (with a name filter for search); status 1 running, 2 done. */
	private static JSONObject list(Store store, Call call, int user, int relation, String filter) throws Exception {
		int viewer = userId(call);
		int status = call.intParam("status", 0);
		int size = call.intParam("page_size", 20);
		int page = Math.max(1, filter != null ? call.intParam("page_index", 1) : call.intParam("page_num", 1));
		List<Project> hits = new ArrayList<Project>();
		for (Project p : new ArrayList<Project>(data(store).works.values())) {
			if (p.deleted || (filter == null && status > 0 && p.status != status)) {
				continue;
			}
			boolean in;
			if (relation == 1) {
				in = p.principalId == user;
			} else if (relation == 2) {
				in = p.members.contains(user);
			} else if (relation == 3) {
				in = below(store, p.principalId, user);
			} else {
				in = p.visible == 1 || involved(store, p, viewer);
			}
			if (in && (filter == null || p.name.toLowerCase().contains(filter))) {
				hits.add(p);
			}
		}
		JSONArray array = new JSONArray();
		for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) {
			array.put(work(store, hits.get(i), viewer));
		}
		return new JSONObject().put("total", hits.size()).put("entites", array);
	}

	/** Work.fillOne. relation is the viewer's: 1 principal, 2 member, 0 neither. */
	static JSONObject work(Store store, Project p, int viewer) throws Exception {
		synchronized (p) {
			JSONObject o = new JSONObject().put("work_id", p.id).put("work_name", p.name)
					.put("description", p.description).put("start_date", p.start).put("end_date", p.end)
					.put("is_visible", p.visible).put("status", p.status).put("tenant_id", Store.TENANT_ID)
					.put("user_id", p.creatorId).put("principal_id", p.principalId)
					.put("principar", TaskRoutes.user(store, p.principalId)).put("create_date", p.createDate)
					.put("application_source", "").put("relation", p.principalId == viewer ? 1 : p.members.contains(viewer) ? 2 : 0)
					.put("members_total", p.members.size()).put("task_total", tasks(store, p).size())
					.put("trend_total", feeds(store, p).size()).put("attachment_total", docs(store, p).size())
					.put("apply_state", p.applyState).put("apply_userid", p.applyUserId).put("remind", 0);
			if (p.applyUserId > 0) {
				o.put("applyer", TaskRoutes.user(store, p.applyUserId));
			}
			return o;
		}
	}

	/** work/addv3: the Work as gson writes it in "workitem". An approver makes it wait for approval. */
	private static JSONObject add(Call call, Store store) throws Exception {
		JSONObject in = new JSONObject(call.param("workitem") == null ? "{}" : call.param("workitem"));
		String name = in.optString("work_name").trim();
		if (name.length() == 0) {
			return new JSONObject();
		}
		Data d = data(store);
		Project p = new Project();
		synchronized (d) {
			p.id = d.nextWork++;
		}
		p.name = name;
		p.description = text(in.optString("description"));
		p.start = date(in.optString("start_date"));
		p.end = date(in.optString("end_date"));
		p.visible = in.optInt("is_visible", 1) == 2 ? 2 : 1;
		p.creatorId = userId(call);
		p.principalId = in.optInt("principal_id") > 0 ? in.optInt("principal_id") : p.creatorId;
		p.createDate = Call.date(new Date());
		if (in.optInt("apply_userid") > 0) {
			p.applyUserId = in.optInt("apply_userid");
			p.applyState = 1;
			synchronized (d) {
				p.applyId = d.nextApply++;
			}
		}
		if (in.optBoolean("is_recreate")) {
			Project old = find(store, in.optInt("recreate_workid"));
			if (old != null) {
				p.members.addAll(old.members);
				old.deleted = true;
			}
		}
		if (p.principalId != p.creatorId && !p.members.contains(p.creatorId)) {
			p.members.add(p.creatorId); // led by another: the creator joins it (F_AddWork's type 2)
		}
		d.works.put(p.id, p);
		log(store, p, call, "创建了项目 " + p.name);
		return work(store, p, p.creatorId);
	}

	/** work/user/add and work/user/delete: userids (comma list) of relation 2 (members) or 3. */
	private static String members(Call call, Store store, boolean add) throws Exception {
		Project p = find(store, call.intParam("work_id", 0));
		if (p == null) {
			return TaskRoutes.result(false, call.param("work_id"), "no such project").toString();
		}
		StringBuilder names = new StringBuilder();
		synchronized (p) {
			List<Integer> list = call.intParam("relation", 2) == 3 ? p.followers : p.members;
			for (String s : text(call.param("userids")).split(",")) {
				Store.Staff staff = s.trim().length() == 0 ? null : store.staff.get(Integer.valueOf(s.trim()));
				if (staff == null || list.contains(staff.id) == add) {
					continue;
				}
				if (add) {
					list.add(staff.id);
				} else {
					list.remove(Integer.valueOf(staff.id));
				}
				names.append(names.length() == 0 ? "" : ", ").append(staff.name);
			}
		}
		if (names.length() > 0) {
			log(store, p, call, (add ? "添加了成员 " : "移除了成员 ") + names);
		}
		return TaskRoutes.result(true, String.valueOf(p.id), null).toString();
	}

	private static List<TaskRoutes.Task> tasks(Store store, Project p) {
		List<TaskRoutes.Task> list = new ArrayList<TaskRoutes.Task>();
		for (TaskRoutes.Task t : new ArrayList<TaskRoutes.Task>(TaskRoutes.tasks(store).byId.values())) {
			if (!t.deleted && String.valueOf(p.id).equals(MissionRoutes.extra(store, t.id).optString("lab_id"))) {
				list.add(t);
			}
		}
		return list;
	}

	private static List<FeedRoutes.Feed> feeds(Store store, Project p) {
		List<FeedRoutes.Feed> list = new ArrayList<FeedRoutes.Feed>();
		FeedRoutes.Feeds feeds = FeedRoutes.feeds(store);
		synchronized (feeds) {
			for (FeedRoutes.Feed f : feeds.byId.values()) {
				if (f.objType == 4 && String.valueOf(p.id).equals(f.objId)) {
					list.add(f);
				}
			}
		}
		return list;
	}

	/** Attachment.fillOne: the files shared into the project's feed (dates as WorkDocAdapter parses them, yyyy-MM-dd). */
	private static List<JSONObject> docs(Store store, Project p) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (FeedRoutes.Feed f : feeds(store, p)) {
			for (int i = 0; i < f.attachments.length(); i++) {
				JSONObject a = new JSONObject(f.attachments.getJSONObject(i).toString());
				Store.Staff s = store.staff.get(f.userId);
				list.add(a.put("create_userid", String.valueOf(f.userId)).put("create_date", f.createDate.replace('/', '-'))
						.put("create_username", s == null ? "" : s.name));
			}
		}
		return list;
	}

	/** A history line as Comment.fillOne reads it. */
	private static void log(Store store, Project p, Call call, String what) throws Exception {
		Data d = data(store);
		int id;
		synchronized (d) {
			id = d.nextHistory++;
		}
		JSONObject c = new JSONObject().put("commentid", String.valueOf(id)).put("feed_id", String.valueOf(p.id))
				.put("user", TaskRoutes.user(store, userId(call))).put("content", what)
				.put("create_date", Call.date(new Date())).put("comment_type", 0);
		synchronized (p) {
			p.history.add(c);
		}
	}

	/** Records a plan application of the user's waiting for the approver; returns its id. */
	static int ask(Store store, int userId, int approverId, String planId, String planName) {
		Data d = data(store);
		PlanApply a = new PlanApply();
		synchronized (d) {
			a.id = d.nextApply++;
		}
		Store.Staff s = store.staff.get(userId);
		a.userId = userId;
		a.approverId = approverId;
		a.planId = planId;
		a.planName = planName;
		a.content = (s == null ? "" : s.name) + " 申请审批计划 " + planName;
		a.createDate = Call.date(new Date());
		d.planApplies.put(a.id, a);
		return a.id;
	}

	/** ApplyModel.fillOne for a plan application. */
	private static JSONObject planApply(Store store, PlanApply a) throws Exception {
		return new JSONObject().put("apply_id", a.id).put("apply_state", a.state).put("apply_type", 1)
				.put("approver", TaskRoutes.user(store, a.approverId)).put("approver_id", a.approverId)
				.put("apply_date", a.applyDate).put("content", a.content).put("create_date", a.createDate)
				.put("is_editable", a.state == 1).put("plan_id", a.planId).put("plan_name", a.planName)
				.put("reason", a.reason);
	}

	/** ApplyModel.fillOne for a project application (type 2 reads the work fields). */
	private static JSONObject workApply(Store store, Project p) throws Exception {
		StringBuilder names = new StringBuilder();
		for (Integer id : p.members) {
			Store.Staff s = store.staff.get(id);
			names.append(names.length() == 0 ? "" : ",").append(s == null ? "" : s.name);
		}
		Store.Staff principal = store.staff.get(p.principalId);
		Store.Staff creator = store.staff.get(p.creatorId);
		return new JSONObject().put("apply_id", p.applyId).put("apply_state", p.applyState).put("apply_type", 2)
				.put("approver", TaskRoutes.user(store, p.applyUserId)).put("approver_id", p.applyUserId)
				.put("apply_date", p.applyDate).put("content", (creator == null ? "" : creator.name) + " 申请创建项目 " + p.name)
				.put("create_date", p.createDate).put("is_editable", p.applyState == 1).put("reason", p.reason)
				.put("work_id", String.valueOf(p.id)).put("work_name", p.name)
				.put("addwork_startdate", p.start.split(" ")[0]).put("addwork_enddate", p.end.split(" ")[0])
				.put("addwork_principlename", principal == null ? "" : principal.name)
				.put("addwork_paticipatesname", names.toString());
	}

	/** apply/operation and work/updateapplystate: apply_ids (comma list), state 2 agree or 3 refuse
	 * with apply_content as the reason. Only the approver may answer, and only once. */
	private static JSONObject operate(Call call, Store store, boolean work) throws Exception {
		int state = call.intParam("state", 0);
		int user = userId(call);
		if (state != 2 && state != 3) {
			return TaskRoutes.result(false, call.param("apply_ids"), "state must be 2 or 3");
		}
		Data d = data(store);
		boolean all = true;
		for (String s : text(call.param("apply_ids")).split(",")) {
			int id;
			try {
				id = Integer.parseInt(s.trim());
			} catch (NumberFormatException e) {
				all = false;
				continue;
			}
			boolean done = false;
			if (work) {
				for (Project p : new ArrayList<Project>(d.works.values())) {
					if (!p.deleted && p.applyId == id && p.applyUserId == user && p.applyState == 1) {
						p.applyState = state;
						p.reason = text(call.param("apply_content"));
						p.applyDate = Call.date(new Date());
						log(store, p, call, state == 2 ? "同意了项目" : "驳回了项目 " + p.reason);
						done = true;
					}
				}
			} else {
				PlanApply a = d.planApplies.get(id);
				if (a != null && a.approverId == user && a.state == 1) {
					a.state = state;
					a.reason = text(call.param("apply_content"));
					a.applyDate = Call.date(new Date());
					done = true;
				}
			}
			all &= done;
		}
		return TaskRoutes.result(all, call.param("apply_ids"), all ? null : "not every application could be answered");
	}
}
