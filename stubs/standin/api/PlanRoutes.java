/* Stand-in for the Tita API server, which can't be had here: the plan area — the server's current
 * plan period (getcurrentdate), plan tables by year, month and week (plan/table/get), a table's
 * items (plan/item/getv2) and their status (plan/item/state/update), today's plan of one person
 * (plan/dailyplan, plan/dailyplanV2) and of the team (plan/teamdailyplan), subordinates
 * (user/GetSubordinates, user/GetSubordinatesv2), sharing one's plans of every month (plan/share/*),
 * notices about plans (plan/table/notification) and a table's history (plan/operation/get). Plan
 * items are the tasks of TaskRoutes whose principal is the plan's owner and whose dates fall in the
 * table's week, so task changes show in the plans; a table's log is the feeds whose object is the
 * table id of that owner (FeedRoutes).
 * Seeded with a few items of Demo User, Zhao Min and Lin Wei (who shares his plan with Demo User). */
package standin.api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class PlanRoutes implements Area {

	/** The plan data of one Store: who shares their plans with whom, and the notices sent. */
	public static class Plans {
		/** Owner to the users their plans (every month and week) are shared with, as PlanMyShare's one
		 * TitaApplication.sharers map takes it. */
		public final Map<Integer, Set<Integer>> shares = new LinkedHashMap<Integer, Set<Integer>>();
		public final List<Map<String, String>> notifications = new ArrayList<Map<String, String>>();
	}

	private static final Map<Store, Plans> DATA = new IdentityHashMap<Store, Plans>();
	private static final long DAY = 24L * 60 * 60 * 1000;

	public static synchronized Plans plans(Store store) {
		Plans p = DATA.get(store);
		if (p == null) {
			p = new Plans();
			seed(p, store);
			DATA.put(store, p);
		}
		return p;
	}

	private static void seed(Plans p, Store store) {
		long now = System.currentTimeMillis();
		TaskRoutes.Tasks tasks = TaskRoutes.tasks(store);
		addTask(tasks, Store.DEMO_USER_ID, "Call back the three open leads", now - 9 * DAY, now - 2 * DAY, 1);
		addTask(tasks, Store.DEMO_USER_ID, "Send the December price list", now, now + 3 * DAY, 0);
		addTask(tasks, 10002, "Visit the northern customers", now, now + 2 * DAY, 1);
		addTask(tasks, 10002, "File the November expenses", now - 8 * DAY, now - 1 * DAY, 0);
		addTask(tasks, 10000, "Review the sales targets", now, now + 4 * DAY, 1);
		Calendar c = Calendar.getInstance();
		String table = tableId(c);
		share(p, 10000, Store.DEMO_USER_ID, true);
		FeedRoutes.Feeds feeds = FeedRoutes.feeds(store);
		FeedRoutes.add(feeds, Store.DEMO_USER_ID, "This week the price list goes out first.", 1, 8, table);
		FeedRoutes.add(feeds, 10000, "Good plan, keep the leads warm.", 1, 8, table).objUserId = Store.DEMO_USER_ID;
	}

	private static void addTask(TaskRoutes.Tasks tasks, int owner, String name, long start, long end, int status) {
		TaskRoutes.Task t = new TaskRoutes.Task();
		t.id = tasks.newId();
		t.name = name;
		t.startdate = date(start);
		t.deadline = date(end);
		t.status = status;
		t.principalId = owner;
		t.publisherId = owner;
		t.accepted = true;
		tasks.byId.put(t.id, t);
	}

	private static synchronized void share(Plans p, int owner, int acceptor, boolean add) {
		Set<Integer> set = p.shares.get(owner);
		if (set == null) {
			set = new LinkedHashSet<Integer>();
			p.shares.put(owner, set);
		}
		if (add) {
			set.add(acceptor);
		} else {
			set.remove(acceptor);
		}
	}

	@Override
	public void register(ApiServer api) {
		plans(api.store);
		api.tenant("getcurrentdate", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return table(Calendar.getInstance(), userId(call));
			}
		});
		api.tenant("plan/table/get", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return planTags(store, call.intParam("to_user_id", userId(call)));
			}
		});
		api.tenant("plan/item/getv2", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				String table = call.param("plan_table_id");
				JSONArray array = new JSONArray();
				for (TaskRoutes.Task t : items(store, call.intParam("to_user_id", userId(call)))) {
					if (inTable(t, table)) {
						array.put(item(t, store, userId(call)));
					}
				}
				return new JSONObject().put("monthplan_entites", array);
			}
		});
		api.tenant("plan/item/state/update", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				TaskRoutes.Task t = TaskRoutes.tasks(store).byId.get(call.param("plan_item_id"));
				if (t == null || t.deleted) {
					return TaskRoutes.result(false, call.param("plan_item_id"), "no such plan item");
				}
				t.status = call.intParam("state", t.status);
				TaskRoutes.Tasks tasks = TaskRoutes.tasks(store);
				synchronized (tasks) {
					t.history.add(new JSONObject().put("commentid", String.valueOf(tasks.nextComment++))
							.put("feed_id", t.id).put("user", TaskRoutes.user(store, userId(call)))
							.put("content", "修改了状态为 " + TaskRoutes.status(t.status)).put("create_date", date(System.currentTimeMillis()))
							.put("comment_type", 0));
				}
				return TaskRoutes.result(true, t.id, null);
			}
		});
		api.tenant("plan/dailyplanV2", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				List<TaskRoutes.Task> list = today(store, call.intParam("to_userId", userId(call)),
						call.intParam("type", 2) == 1);
				int size = call.intParam("page_size", 10);
				int from = (call.intParam("page_num", 1) - 1) * size;
				JSONArray page = new JSONArray();
				for (int i = Math.max(from, 0); i < list.size() && i < from + size; i++) {
					page.put(item(list.get(i), store, userId(call)));
				}
				return new JSONObject().put("result", true).put("total", list.size()).put("message", "")
						.put("entites", page);
			}
		});
		api.tenant("plan/dailyplan", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				int owner = call.intParam("to_userid", userId(call));
				JSONArray now = new JSONArray();
				for (TaskRoutes.Task t : today(store, owner, false)) {
					now.put(item(t, store, userId(call)));
				}
				JSONArray old = new JSONArray();
				for (TaskRoutes.Task t : today(store, owner, true)) {
					old.put(item(t, store, userId(call)));
				}
				return new JSONObject().put("result", true).put("total", now.length() + old.length())
						.put("entites", now).put("monthplan_entites", old);
			}
		});
		api.tenant("plan/teamdailyplan", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				JSONArray array = new JSONArray();
				for (Store.Staff s : store.staff.values()) {
					if (s.superiorId == userId(call)) {
						int total = today(store, s.id, true).size() + today(store, s.id, false).size();
						array.put(new JSONObject().put("user_id", s.id).put("user_name", s.name)
								.put("avatar_url", "").put("plan_total", total));
					}
				}
				return new JSONObject().put("entites", array);
			}
		});
		api.tenant("user/GetSubordinates", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				int root = call.intParam("user_id", userId(call));
				JSONArray array = new JSONArray();
				for (Store.Staff s : team(store, root, call.intParam("lv", 1))) {
					array.put(new JSONObject().put("user", user(store, s.id))
							.put("parent_user", user(store, s.superiorId)));
				}
				return array;
			}
		});
		api.tenant("user/GetSubordinatesv2", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				JSONArray array = new JSONArray();
				for (Store.Staff s : team(store, call.intParam("to_userid", userId(call)), call.intParam("lv", 1))) {
					array.put(user(store, s.id).put("parent_user", user(store, s.superiorId)));
				}
				return new JSONObject().put("total", array.length()).put("entites", array);
			}
		});
		api.tenant("plan/share/getcanlookplanusers", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Set<Integer> set = plans(store).shares.get(call.intParam("to_user_id", userId(call)));
				JSONArray array = new JSONArray();
				if (set != null) {
					for (Integer id : set) {
						array.put(user(store, id));
					}
				}
				return new JSONObject().put("total", array.length()).put("entites", array);
			}
		});
		api.tenant("plan/share/getsharemeplanusers", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				int me = call.intParam("user_id", userId(call));
				JSONArray array = new JSONArray();
				for (Map.Entry<Integer, Set<Integer>> e : plans(store).shares.entrySet()) {
					if (e.getValue().contains(me)) {
						array.put(user(store, e.getKey()));
					}
				}
				return new JSONObject().put("total", array.length()).put("entites", array);
			}
		});
		api.tenant("plan/share/addshareuser", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				share(plans(store), call.intParam("user_id", userId(call)), call.intParam("accept_user_id", 0), true);
				return TaskRoutes.result(true, call.param("accept_user_id"), null);
			}
		});
		api.tenant("plan/share/deleteshareuser", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				share(plans(store), call.intParam("user_id", userId(call)), call.intParam("accept_user_id", 0), false);
				return TaskRoutes.result(true, call.param("accept_user_id"), null);
			}
		});
		api.tenant("plan/table/notification", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Plans p = plans(store);
				synchronized (p) {
					p.notifications.add(new LinkedHashMap<String, String>(call.params));
				}
				return TaskRoutes.result(true, call.param("plan_table_id"), null);
			}
		});
		api.tenant("plan/operation/get", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return history(call, store);
			}
		});
	}

	private static int userId(Call call) {
		return call.session() != null ? call.session().userId : call.intParam("user_id", 0);
	}

	static String date(long time) {
		return Call.date(new Date(time));
	}

	private static long time(String date) {
		try {
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Table ids name the week of a month: "202612w3" is days 15..21 of December 2026. */
	static String tableId(Calendar c) {
		return String.format("%04d%02dw%d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				(c.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1);
	}

	/** One table (PlanItemModel): group = year - 2012, tag = month + 1, as the client counts. */
	private static JSONObject table(Calendar c, int owner) throws Exception {
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		String id = tableId(c);
		return new JSONObject().put("id", id).put("name", "第" + id.substring(id.indexOf('w') + 1) + "周")
				.put("feed_id", id + "-" + owner).put("plan_table_id", id).put("plan_tableid", id)
				.put("plan_table_type", 3).put("group_id", year - 2012).put("group_name", String.valueOf(year))
				.put("tag_id", month + 1).put("tag_name", month + "月");
	}

	/** The owner's tables: a group per year from that of their first plan item (or this one), each
	 * with its months so far as tags and their weekly tables up to this week (PlanTag, read by gson). */
	private static JSONArray planTags(Store store, int owner) throws Exception {
		Calendar now = Calendar.getInstance();
		int first = now.get(Calendar.YEAR);
		for (TaskRoutes.Task t : items(store, owner)) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(time(t.startdate));
			first = time(t.startdate) > 0 ? Math.min(first, c.get(Calendar.YEAR)) : first;
		}
		JSONArray groups = new JSONArray();
		for (int year = first; year <= now.get(Calendar.YEAR); year++) {
			JSONArray tags = new JSONArray();
			int months = year == now.get(Calendar.YEAR) ? now.get(Calendar.MONTH) + 1 : 12;
			for (int month = 1; month <= months; month++) {
				Calendar w = Calendar.getInstance();
				w.clear();
				w.set(year, month - 1, 1);
				boolean current = year == now.get(Calendar.YEAR) && month == months;
				int days = current ? now.get(Calendar.DAY_OF_MONTH) : w.getActualMaximum(Calendar.DAY_OF_MONTH);
				JSONArray tables = new JSONArray();
				for (int day = 1; day <= days; day += 7) {
					w.set(Calendar.DAY_OF_MONTH, day);
					tables.put(table(w, owner));
				}
				tags.put(new JSONObject().put("tag_id", month + 1).put("tag_name", month + "月").put("tag_type", 2)
						.put("plan_table_models", tables));
			}
			groups.put(new JSONObject().put("group_id", year - 2012).put("group_name", String.valueOf(year))
					.put("plan_Table_list_models", tags));
		}
		return groups;
	}

	/** Whether the task's dates meet the table's week. */
	private static boolean inTable(TaskRoutes.Task t, String table) {
		if (table == null || !table.matches("\\d{6}w\\d")) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(table.substring(0, 4)), Integer.parseInt(table.substring(4, 6)) - 1,
				(table.charAt(7) - '1') * 7 + 1);
		long from = c.getTimeInMillis();
		long to = Math.min(from + 7 * DAY, nextMonth(c));
		return time(t.startdate) < to && time(t.deadline) >= from;
	}

	private static long nextMonth(Calendar c) {
		Calendar n = (Calendar) c.clone();
		n.set(Calendar.DAY_OF_MONTH, 1);
		n.add(Calendar.MONTH, 1);
		return n.getTimeInMillis();
	}

	/** The owner's plan items: top-level tasks they are principal of. */
	private static List<TaskRoutes.Task> items(Store store, int owner) {
		TaskRoutes.Tasks tasks = TaskRoutes.tasks(store);
		List<TaskRoutes.Task> list = new ArrayList<TaskRoutes.Task>();
		synchronized (tasks) {
			for (TaskRoutes.Task t : tasks.byId.values()) {
				if (!t.deleted && t.principalId == owner && (t.parentId == null || t.parentId.length() == 0)) {
					list.add(t);
				}
			}
		}
		return list;
	}

	/** Today's items: expired (ended before today, not done or cancelled) or current (meet today). */
	private static List<TaskRoutes.Task> today(Store store, int owner, boolean expired) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long start = c.getTimeInMillis();
		List<TaskRoutes.Task> list = new ArrayList<TaskRoutes.Task>();
		for (TaskRoutes.Task t : items(store, owner)) {
			boolean old = time(t.deadline) < start && t.status != 2 && t.status != 4;
			boolean now = time(t.startdate) < start + DAY && time(t.deadline) >= start;
			if (expired ? old : now) {
				list.add(t);
			}
		}
		Collections.sort(list, new Comparator<TaskRoutes.Task>() {
			@Override
			public int compare(TaskRoutes.Task a, TaskRoutes.Task b) {
				return Long.compare(time(a.deadline), time(b.deadline));
			}
		});
		return list;
	}

	/** A plan item (PlanItem.fillOne). */
	private static JSONObject item(TaskRoutes.Task t, Store store, int viewer) throws Exception {
		int children = 0;
		for (TaskRoutes.Task c : TaskRoutes.tasks(store).byId.values()) {
			if (!c.deleted && t.id.equals(c.parentId)) {
				children++;
			}
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Math.max(time(t.startdate), 0));
		JSONObject table = table(c, t.principalId);
		return new JSONObject().put("id", Integer.parseInt(t.id)).put("feed_id", t.id).put("task_id", t.id)
				.put("name", t.name).put("description", t.description).put("status", t.status)
				.put("start_date", t.startdate).put("deadline", t.deadline).put("user_id", t.principalId)
				.put("group_id", table.getInt("group_id")).put("tag_id", table.getInt("tag_id"))
				.put("plan_table_id", table.getString("plan_table_id"))
				.put("plan_table_name", table.getString("name")).put("has_task", children > 0)
				.put("task_total", children).put("is_accept", t.accepted || t.principalId == t.publisherId)
				.put("is_edit_taskstatus", viewer == t.principalId)
				.put("editable", viewer == t.principalId || viewer == t.publisherId)
				.put("is_expire", time(t.deadline) < System.currentTimeMillis() && t.status != 2 && t.status != 4)
				.put("avatars", user(store, t.principalId).getJSONObject("avatars"))
				.put("principal", user(store, t.principalId)).put("publisher", user(store, t.publisherId));
	}

	/** The root and their subordinates down to lv levels. */
	private static List<Store.Staff> team(Store store, int root, int lv) {
		List<Store.Staff> list = new ArrayList<Store.Staff>();
		Store.Staff r = store.staff.get(root);
		if (r != null) {
			list.add(r);
		}
		List<Integer> level = new ArrayList<Integer>();
		level.add(root);
		for (int i = 0; i < Math.max(lv, 1); i++) {
			List<Integer> next = new ArrayList<Integer>();
			for (Store.Staff s : store.staff.values()) {
				if (level.contains(s.superiorId)) {
					list.add(s);
					next.add(s.id);
				}
			}
			level = next;
		}
		return list;
	}

	static JSONObject user(Store store, int id) throws Exception {
		boolean subs = false;
		for (Store.Staff s : store.staff.values()) {
			subs |= s.superiorId == id;
		}
		Store.Staff s = store.staff.get(id);
		return TaskRoutes.user(store, id).put("parent_userid", s == null ? 0 : s.superiorId).put("has_subordinates", subs);
	}

	/** The table's history, newest first: each item's creation and its changes. */
	private static JSONArray history(Call call, Store store) throws Exception {
		String table = call.param("plan_table_id");
		int owner = call.intParam("to_user_id", userId(call));
		String tableName = "第" + (table == null ? "" : table.substring(table.indexOf('w') + 1)) + "周";
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (TaskRoutes.Task t : items(store, owner)) {
			if (!inTable(t, table)) {
				continue;
			}
			Store.Staff s = store.staff.get(t.publisherId);
			list.add(change(t.createdate, s == null ? "" : s.name, tableName, "1", " 添加了计划 ", t.name, ""));
			for (JSONObject h : t.history) {
				list.add(change(h.optString("create_date"), h.optJSONObject("user").optString("name"), tableName,
						"2", "对计划 ", t.name, " " + h.optString("content")));
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optJSONObject("resource").optString("CreateDate")
						.compareTo(a.optJSONObject("resource").optString("CreateDate"));
			}
		});
		return new JSONArray(list);
	}

	/** PlanHistoryAdapter joins these with nothing between them: TepId 1 "UserName 在 PlanTableName"
	 * Content1 PlanName, TepId 2 the same with " 中 " after the table and Content2 last. */
	private static JSONObject change(String date, String user, String table, String tep, String what, String plan,
			String more) throws Exception {
		JSONObject resource = new JSONObject().put("TepId", tep).put("UserName", user).put("PlanTableName", table)
				.put("Content1", what).put("PlanName", plan).put("Content2", more).put("CreateDate", date);
		return new JSONObject().put("create_date", date.length() >= 10 ? date.substring(0, 10) : date)
				.put("resource", resource);
	}
}
