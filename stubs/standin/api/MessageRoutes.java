/* Stand-in for the Tita API server, which can't be had here: the message area — work notifications
 * of a user by app and read state (titamessage/get) and the user's to-do list (tita/gettodo). The
 * to-dos are computed from the other areas' data: plan items (TaskRoutes tasks a user is principal
 * of, done at status 2 or 4), plan applications and project applications waiting for the user
 * (WorkRoutes), so approving an application moves it from the to-do list to the done list.
 * Apps (tita/app/get) are answered by HomeRoutes: app 1 holds plans and plan applications, app 2
 * projects. Seeded with three notifications for Demo User, two of them read. */
package standin.api;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class MessageRoutes implements Area {

	/** Avatar URL the client takes for "no picture" (it then draws the name, loads nothing). */
	static final String NO_AVATAR = "http://st.tita.com/titacn/tita/common/images/head.png";

	/** One work notification. */
	public static class Message {
		public int toUserId;
		public int fromUserId;
		public int appId;
		public String appName;
		public int typeId = 900;
		public String typeName = "工作通知";
		/** The MessageContent JSON: Title, Type, ObjId, ObjName, Content, PlanUserId, SubType, Url. */
		public JSONObject content;
		public String sendTime;
		public boolean read;
	}

	private static final Map<Store, List<Message>> DATA = new IdentityHashMap<Store, List<Message>>();

	public static synchronized List<Message> messages(Store store) {
		List<Message> list = DATA.get(store);
		if (list == null) {
			list = new ArrayList<Message>();
			seed(list, store);
			DATA.put(store, list);
		}
		return list;
	}

	private static void seed(List<Message> list, Store store) {
		try {
			String item = "";
			for (TaskRoutes.Task t : planItems(store, Store.DEMO_USER_ID)) {
				item = t.id;
				break;
			}
			list.add(message(10000, 1, "计划", new JSONObject().put("Title", "评论了你的计划项").put("Type", 1)
					.put("ObjId", item).put("ObjName", "Keep the leads warm.").put("PlanUserId", Store.DEMO_USER_ID),
					"2026/12/01 09:30:00", true));
			list.add(message(10002, 2, "项目", new JSONObject().put("Title", "邀请你加入项目").put("Type", 2)
					.put("ObjId", "401").put("ObjName", "Autumn trade fair"), "2026/12/02 10:00:00", true));
			list.add(message(10003, 2, "项目", new JSONObject().put("Title", "更新了项目").put("Type", 2)
					.put("ObjId", "402").put("ObjName", "Website relaunch"), "2026/12/03 11:00:00", false));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Message message(int from, int app, String appName, JSONObject content, String time, boolean read) {
		Message m = new Message();
		m.toUserId = Store.DEMO_USER_ID;
		m.fromUserId = from;
		m.appId = app;
		m.appName = appName;
		m.content = content;
		m.sendTime = time;
		m.read = read;
		return m;
	}

	@Override
	public void register(ApiServer api) {
		api.tenant("titamessage/get", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return userMessages(call, store);
			}
		});
		api.tenant("tita/gettodo", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return todo(call, store);
			}
		});
	}

	/** is_read 1 unread, 2 read, else both; app_id / app_type -1 any; newest first, paged. */
	private static JSONObject userMessages(Call call, Store store) throws Exception {
		int user = call.session().userId;
		int isRead = call.intParam("is_read", 0);
		int appId = call.intParam("app_id", -1);
		int appType = call.intParam("app_type", -1);
		int size = Math.max(1, call.intParam("page_size", 20));
		int from = (Math.max(1, call.intParam("page_index", 1)) - 1) * size;
		List<Message> found = new ArrayList<Message>();
		List<Message> all = messages(store);
		synchronized (all) {
			for (int i = all.size() - 1; i >= 0; i--) {
				Message m = all.get(i);
				if (m.toUserId == user && (isRead != 1 || !m.read) && (isRead != 2 || m.read)
						&& (appId == -1 || m.appId == appId) && (appType == -1 || appType == 1)) {
					found.add(m);
				}
			}
		}
		JSONArray entites = new JSONArray();
		for (int i = from; i < found.size() && i < from + size; i++) {
			Message m = found.get(i);
			entites.put(new JSONObject().put("app_id", m.appId).put("app_name", m.appName).put("app_type", 1)
					.put("content", m.content.toString()).put("message_type_id", m.typeId)
					.put("message_type_name", m.typeName).put("send_time", m.sendTime)
					.put("tenant_id", call.tenantId).put("from_user", user(store, m.fromUserId))
					.put("to_user", user(store, m.toUserId)));
		}
		return new JSONObject().put("total", found.size()).put("entites", entites);
	}

	private static JSONObject user(Store store, int id) throws Exception {
		Store.Staff s = store.staff.get(id);
		return new JSONObject().put("user_id", id).put("name", s == null ? "" : s.name)
				.put("email", s == null ? "" : s.email).put("avatars", new JSONObject().put("medium", NO_AVATAR));
	}

	/**
	 * status 1 what is still to do, 2 what is done. todo_type 1 plan item (app 1), 2 plan
	 * application (app 1), 3 project application (app 2); app_id -1 all apps.
	 */
	private static JSONArray todo(Call call, Store store) throws Exception {
		int size = Math.max(1, call.intParam("page_size", 50));
		int from = (Math.max(1, call.intParam("page_num", 1)) - 1) * size;
		List<JSONObject> found = todos(store, call.session().userId, call.intParam("status", 1) == 2,
				call.intParam("app_id", -1));
		JSONArray array = new JSONArray();
		for (int i = from; i < found.size() && i < from + size; i++) {
			array.put(found.get(i));
		}
		return array;
	}

	/** All of a user's to-dos (done or still to do) in app (-1 all), unpaged; HomeRoutes counts them too. */
	static List<JSONObject> todos(Store store, int user, boolean done, int app) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (app == -1 || app == 1) {
			for (TaskRoutes.Task t : planItems(store, user)) {
				if ((t.status == 2 || t.status == 4) == done) {
					found.add(todo(1, t.id, t.name));
				}
			}
		}
		WorkRoutes.Data d = WorkRoutes.data(store);
		if (app == -1 || app == 1) {
			for (WorkRoutes.PlanApply a : new ArrayList<WorkRoutes.PlanApply>(d.planApplies.values())) {
				if (a.approverId == user && (a.state != 1) == done) {
					found.add(todo(2, String.valueOf(a.id), a.planName));
				}
			}
		}
		if (app == -1 || app == 2) {
			for (WorkRoutes.Project p : new ArrayList<WorkRoutes.Project>(d.works.values())) {
				if (!p.deleted && p.applyId != 0 && p.applyUserId == user && (p.applyState != 1) == done) {
					found.add(todo(3, String.valueOf(p.applyId), p.name));
				}
			}
		}
		return found;
	}

	private static JSONObject todo(int type, String objId, String title) throws Exception {
		return new JSONObject().put("todo_type", type).put("obj_id", objId).put("title", title);
	}

	/** A user's plan items: the top-level tasks they are principal of. */
	private static List<TaskRoutes.Task> planItems(Store store, int user) {
		PlanRoutes.plans(store);
		WorkRoutes.data(store);
		TaskRoutes.Tasks tasks = TaskRoutes.tasks(store);
		List<TaskRoutes.Task> list = new ArrayList<TaskRoutes.Task>();
		synchronized (tasks) {
			for (TaskRoutes.Task t : tasks.byId.values()) {
				if (!t.deleted && t.principalId == user && (t.parentId == null || t.parentId.length() == 0)) {
					list.add(t);
				}
			}
		}
		return list;
	}
}
