/* Stand-in for the Tita API server, which can't be had here: the reminder area — the lists of
 * current (type 1: activated) and not-started (type 2: activation still ahead) reminders, add
 * (also by type), edit, delete, one reminder by its object, and the legacy full list. Reminders
 * live in memory per Store; what is added or changed is read back by the lists and the detail. */
package standin.api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class RemindRoutes implements Area {

	/** One reminder. cycType "0" once, "1" daily, "2" workdays, "3" weekly, "4" monthly. */
	public static class Remind {
		public int id;
		public int userId;
		public String objectId = "";
		public String objectType = "";
		public String content = "";
		public Date activate;
		public String cycType = "0";
		public String cycTypeDate = "";
		public final List<Integer> userIds = new ArrayList<Integer>();
	}

	/** The reminders of one Store. */
	public static class Reminds {
		public final List<Remind> all = new ArrayList<Remind>();
		int nextId = 3001;

		public synchronized int newId() {
			return nextId++;
		}
	}

	private static final Map<Store, Reminds> DATA = new WeakHashMap<Store, Reminds>();

	public static synchronized Reminds reminds(Store store) {
		Reminds r = DATA.get(store);
		if (r == null) {
			r = new Reminds();
			DATA.put(store, r);
		}
		return r;
	}

	@Override
	public void register(ApiServer api) {
		api.tenant("remindsv2", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				JSONArray array = list(call, store, call.intParam("type", 1));
				return new JSONObject().put("result", true).put("message", "").put("total", array.length())
						.put("entites", array);
			}
		});
		api.tenant("reminds", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				JSONArray array = new JSONArray();
				for (Remind r : visible(call, store)) {
					array.put(json(r, store, "yyyy-MM-dd HH:mm:ss"));
				}
				return array;
			}
		});
		api.tenant("remind", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Remind r = byObject(store, call.param("obj_id"), call.param("obj_type"));
				if (r == null) {
					return new JSONObject();
				}
				JSONArray ids = new JSONArray();
				JSONArray users = new JSONArray();
				for (Integer id : r.userIds) {
					ids.put(String.valueOf(id));
					users.put(TaskRoutes.user(store, id));
				}
				return json(r, store, "yyyy/MM/dd HH:mm:ss").put("UserIds", ids).put("Users", users);
			}
		});
		Route add = new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Remind r = new Remind();
				r.userId = call.intParam("user_id", 0);
				fill(r, call, call.param("renmind_userids"));
				Reminds all = reminds(store);
				r.id = all.newId();
				synchronized (all) {
					all.all.add(r);
				}
				return json(r, store, "yyyy/MM/dd HH:mm:ss").put("Status", 2);
			}
		};
		api.tenant("remind/addv2", add);
		api.tenant("remind/addbytype", add);
		api.tenant("remind/updatev2", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Remind r = byObject(store, call.param("obj_id"), call.param("obj_type"));
				if (r != null) {
					fill(r, call, call.param("userids"));
				}
				return new JSONObject().put("operation_result", r != null);
			}
		});
		api.tenant("remind/delete", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Reminds all = reminds(store);
				synchronized (all) {
					for (Iterator<Remind> it = all.all.iterator(); it.hasNext();) {
						if (String.valueOf(it.next().id).equals(call.param("remind_id"))) {
							it.remove();
							return "true";
						}
					}
				}
				return "false";
			}
		});
	}

	/** Type 1 the current reminders (RemindActivityNew; HomeRoutes counts them), 2 the not-started ones. */
	static JSONArray list(Call call, Store store, int type) throws Exception {
		Date now = new Date();
		JSONArray array = new JSONArray();
		for (Remind r : visible(call, store)) {
			if ((type == 2) == r.activate.after(now)) {
				array.put(json(r, store, "yyyy/MM/dd HH:mm:ss"));
			}
		}
		return array;
	}

	/** The reminders the caller set or is to be reminded by. */
	private static List<Remind> visible(Call call, Store store) {
		int user = call.intParam("user_id", 0);
		List<Remind> list = new ArrayList<Remind>();
		Reminds all = reminds(store);
		synchronized (all) {
			for (Remind r : all.all) {
				if (r.userId == user || r.userIds.contains(user)) {
					list.add(r);
				}
			}
		}
		return list;
	}

	private static Remind byObject(Store store, String objId, String objType) {
		Reminds all = reminds(store);
		synchronized (all) {
			for (Remind r : all.all) {
				if (r.objectId.equals(objId) && r.objectType.equals(objType)) {
					return r;
				}
			}
		}
		return null;
	}

	/** time is "yyyy/MM/dd HH:mm" (once) or "HH:mm" (repeating, from today); cyc_type "3_2" is weekly on code 2. */
	private static void fill(Remind r, Call call, String userIds) throws Exception {
		r.objectId = String.valueOf(call.param("obj_id"));
		r.objectType = String.valueOf(call.param("obj_type"));
		r.content = call.param("content") == null ? "" : call.param("content");
		String[] cyc = String.valueOf(call.param("cyc_type")).split("_", 2);
		r.cycType = cyc[0];
		r.cycTypeDate = cyc.length > 1 ? cyc[1] : "";
		String time = String.valueOf(call.param("time")).trim();
		if (time.length() <= 5) {
			time = new SimpleDateFormat("yyyy/MM/dd").format(new Date()) + " " + time;
		}
		r.activate = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(time);
		r.userIds.clear();
		for (String id : String.valueOf(userIds).split(",")) {
			if (id.trim().matches("\\d+")) {
				r.userIds.add(Integer.valueOf(id.trim()));
			}
		}
	}

	/** The name of the reminder's object, looked up by its type: 7 task, 11 plan item (a task too),
	 * 4 project, 8 daily, 10 feed; other types (meeting, trip) have none here. */
	private static String objectName(Remind r, Store store) {
		String name = null;
		if (r.objectType.equals("7") || r.objectType.equals("11")) {
			TaskRoutes.Task t = TaskRoutes.tasks(store).byId.get(r.objectId);
			name = t == null ? null : t.name;
		} else if (r.objectType.equals("4") && r.objectId.matches("\\d+")) {
			WorkRoutes.Project p = WorkRoutes.find(store, Integer.parseInt(r.objectId));
			name = p == null ? null : p.name;
		} else if (r.objectType.equals("8")) {
			DailyRoutes.Daily d = DailyRoutes.byFeedId(store, r.objectId);
			name = d == null ? null : d.date + " 日报";
		} else if (r.objectType.equals("10")) {
			FeedRoutes.Feed f = FeedRoutes.feeds(store).byId.get(r.objectId);
			name = f == null ? null : f.content;
		}
		return name == null ? "" : name;
	}

	private static JSONObject json(Remind r, Store store, String dateFormat) throws Exception {
		String name = objectName(r, store);
		StringBuilder ids = new StringBuilder();
		for (Integer id : r.userIds) {
			ids.append(ids.length() == 0 ? "" : ",").append(id);
		}
		return new JSONObject().put("Id", r.id).put("TenantId", Store.TENANT_ID).put("UserId", r.userId)
				.put("Type", 3).put("Content", r.content).put("ObjectId", r.objectId)
				.put("ObjectType", r.objectType).put("ObjectName", name)
				.put("ActivateDate", new SimpleDateFormat(dateFormat).format(r.activate)).put("Status", 1)
				.put("CycType", r.cycType).put("CycTypeDate", r.cycTypeDate).put("AppId", "")
				.put("UserIds", ids.toString());
	}
}
