/* Stand-in for the Tita API server, which can't be had here: the older plan screens' calls — a plan
 * item's add, edit (updatev2), start, close, delete and read (plan/item/*), its tasks
 * (plan/item/gettask), its work times (worktime/get; worktime/delete is TaskRoutes') and the
 * calendar list (schedule/app/page/get). As in PlanRoutes, a plan item is a TaskRoutes task whose
 * principal is the plan's owner (its comments are the task's, read through FeedRoutes); status
 * changes go through PlanRoutes' plan/item/state/update. */
package standin.api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class OldPlanRoutes implements Area {

	private static final long DAY = 24L * 60 * 60 * 1000;
	/** Dates are kept as yyyy/MM/dd HH:mm:ss; an edit's dates in another form leave them. */
	private static final String DATE = "\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d";
	/** The older screens read dates as yyyy-MM-dd HH:mm:ss (F_PlanInfoAdapter, AddPlanActivity). */
	private static String shown(String kept) {
		return kept == null ? "" : kept.replace('/', '-');
	}

	/** A date as kept, from the kept form, the one shown, or the edit screen's "yyyy年MM月dd日  HH:mm"; or null. */
	private static String kept(String date) {
		String d = date.replaceAll("^(\\d{4})年(\\d\\d)月(\\d\\d)日\\s+(\\d\\d:\\d\\d)$", "$1/$2/$3 $4:00").replace('-', '/');
		return d.matches(DATE) ? d : null;
	}

	@Override
	public void register(ApiServer api) {
		api.tenant("plan/item/add", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				JSONObject in = new JSONObject(call.param("plan_item_model"));
				TaskRoutes.Tasks tasks = TaskRoutes.tasks(store);
				TaskRoutes.Task t = new TaskRoutes.Task();
				t.id = tasks.newId();
				t.name = in.optString("name");
				t.description = in.optString("description");
				long start = weekStart(in.optString("plan_table_id"));
				t.startdate = PlanRoutes.date(start);
				t.deadline = PlanRoutes.date(start + 6 * DAY);
				t.principalId = userId(call);
				t.publisherId = t.principalId;
				t.accepted = true;
				synchronized (tasks) {
					tasks.byId.put(t.id, t);
				}
				return item(t, store, userId(call), in.optString("plan_table_id"));
			}
		});
		api.tenant("plan/item/updatev2", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				JSONObject in = new JSONObject(call.param("plan_item_model"));
				TaskRoutes.Task t = find(store, in.optString("id"));
				if (t == null) {
					return TaskRoutes.result(false, in.optString("id"), "no such plan item");
				}
				t.name = in.optString("name", t.name);
				t.description = in.optString("description", t.description);
				if (kept(in.optString("start_date")) != null) {
					t.startdate = kept(in.optString("start_date"));
				}
				if (kept(in.optString("deadline")) != null) {
					t.deadline = kept(in.optString("deadline"));
				}
				return TaskRoutes.result(true, t.id, null);
			}
		});
		api.tenant("plan/item/start", status(1));
		api.tenant("plan/item/close", status(2));
		api.tenant("plan/item/delete", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				TaskRoutes.Task t = find(store, call.param("plan_item_id"));
				if (t != null) {
					t.deleted = true;
				}
				return TaskRoutes.result(t != null, call.param("plan_item_id"), null);
			}
		});
		api.tenant("plan/item/getone", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				TaskRoutes.Task t = find(store, call.param("planItem_id"));
				return t == null ? new JSONObject() : item(t, store, userId(call), null);
			}
		});
		api.tenant("plan/item/gettask", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				JSONArray array = new JSONArray();
				for (TaskRoutes.Task c : TaskRoutes.tasks(store).byId.values()) {
					if (!c.deleted && call.param("planItem_id").equals(c.parentId)) {
						array.put(TaskRoutes.taskInfo(c, store, userId(call)));
					}
				}
				return new JSONObject().put("tasks", array);
			}
		});
		api.tenant("worktime/get", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				TaskRoutes.Task t = find(store, call.param("obj_id"));
				return new JSONObject().put("entites", t == null ? new JSONArray() : new JSONArray(t.worktimes));
			}
		});
		api.tenant("schedule/app/page/get", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return schedule(call, store);
			}
		});
	}

	/** Start (1) and close (2) set the item's status. */
	private static Route status(final int status) {
		return new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				TaskRoutes.Task t = find(store, call.param("plan_item_id"));
				if (t != null) {
					t.status = status;
				}
				return TaskRoutes.result(t != null, call.param("plan_item_id"), null);
			}
		};
	}

	private static int userId(Call call) {
		return call.session() != null ? call.session().userId : call.intParam("user_id", 0);
	}

	private static TaskRoutes.Task find(Store store, String id) {
		TaskRoutes.Task t = id == null ? null : TaskRoutes.tasks(store).byId.get(id);
		return t == null || t.deleted ? null : t;
	}

	/** The first day of a "202612w3" table (days 15..21), or today. */
	private static long weekStart(String table) {
		Calendar c = Calendar.getInstance();
		if (table != null && table.matches("\\d{6}w\\d")) {
			c.clear();
			c.set(Integer.parseInt(table.substring(0, 4)), Integer.parseInt(table.substring(4, 6)) - 1,
					(table.charAt(7) - '1') * 7 + 1, 9, 0);
		}
		return c.getTimeInMillis();
	}

	private static long time(String date) {
		try {
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** A plan item as PlanItem.fillOne (and gson) read it. */
	private static JSONObject item(TaskRoutes.Task t, Store store, int viewer, String table) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time(t.startdate));
		boolean hasTask = false;
		for (TaskRoutes.Task k : TaskRoutes.tasks(store).byId.values()) {
			hasTask |= !k.deleted && t.id.equals(k.parentId);
		}
		return new JSONObject().put("id", Integer.parseInt(t.id)).put("feed_id", t.id).put("task_id", t.id)
				.put("name", t.name).put("description", t.description).put("status", t.status)
				.put("start_date", shown(t.startdate)).put("deadline", shown(t.deadline)).put("user_id", t.principalId)
				.put("group_id", c.get(Calendar.YEAR) - 2012).put("tag_id", c.get(Calendar.MONTH) + 2)
				.put("plan_table_id", table != null ? table : PlanRoutes.tableId(c)).put("has_task", hasTask)
				.put("editable", viewer == t.principalId).put("is_edit_taskstatus", viewer == t.principalId)
				.put("is_accept", true);
	}

	/** The user's plan items (11) and tasks (7) that start in the month of start_date, 15 a page. */
	private static JSONArray schedule(Call call, Store store) throws Exception {
		String month = call.param("start_date") == null ? "" : call.param("start_date").substring(0, 7);
		List<TaskRoutes.Task> list = new ArrayList<TaskRoutes.Task>();
		for (TaskRoutes.Task t : TaskRoutes.tasks(store).byId.values()) {
			if (!t.deleted && t.principalId == userId(call) && t.startdate != null && t.startdate.startsWith(month)) {
				list.add(t);
			}
		}
		Collections.sort(list, new Comparator<TaskRoutes.Task>() {
			@Override
			public int compare(TaskRoutes.Task a, TaskRoutes.Task b) {
				return a.startdate.compareTo(b.startdate);
			}
		});
		int from = (call.intParam("page_num", 1) - 1) * 15;
		JSONArray array = new JSONArray();
		for (int i = Math.max(from, 0); i < list.size() && i < from + 15; i++) {
			TaskRoutes.Task t = list.get(i);
			array.put(new JSONObject().put("scheduleId", t.id).put("schedule_name", t.name)
					.put("start_date", t.startdate).put("deadline", t.deadline)
					.put("schedule_type", t.parentId == null || t.parentId.length() == 0 ? 11 : 7));
		}
		return array;
	}
}
