/* Stand-in for the Tita API server, which can't be had here: what the main screen reads after
 * login — subordinate check, push alias add/remove, installed apps, tenant name, unaccepted-task
 * and reminder totals, indicator counts (read and reset), the home feed/message mix — and logout.
 * The totals and counts are counted for the asking user from the other areas' data: 2 the to-dos
 * still to do (MessageRoutes), remind_total the current reminders (RemindRoutes), task_total the
 * tasks to accept (MissionRoutes), 16 / 17 the plan / project applications recorded for him as
 * approver still waiting for his answer (WorkRoutes) and 7 / 12 colleagues' replies to his comments /
 * comments on his feeds (FeedRoutes); these four count only what came since he last reset (PUT) the
 * type, kept per user in memory. The home feed/message mix hands each feed and notice to a user
 * once, also kept per user in memory. */
package standin.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class HomeRoutes implements Area {

	/** The avatar the home list takes for "no picture" (it draws the name and loads nothing). */
	static final String NO_PICTURE = "http://st.images.example/app/common/images/head.png";
	/** user id -> indicator type (7, 12, 16, 17) -> the ids it counted when he last reset (PUT) it. */
	final Map<Integer, Map<String, Set<String>>> read = new ConcurrentHashMap<Integer, Map<String, Set<String>>>();
	/** user id -> the feed ids and the notices (these by identity: they carry no id) user/feedandmessage handed him. */
	final Map<Integer, Set<Object>> handed = new ConcurrentHashMap<Integer, Set<Object>>();
	/** push alias (device_id) -> user id, as registered by "push" and removed by "push/delete". */
	public final Map<String, Integer> pushAliases = new ConcurrentHashMap<String, Integer>();

	@Override
	public void register(ApiServer api) {
		api.tenant("user/getsubordinates/total", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				boolean any = false;
				for (Store.Staff s : store.staff.values()) {
					any |= s.superiorId == call.session().userId;
				}
				return new JSONObject().put("operation_result", any);
			}
		});
		api.tenant("push", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				pushAliases.put(call.param("device_id"), call.session().userId);
				return new JSONObject().put("operation_result", true);
			}
		});
		api.tenant("push/delete", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				boolean removed = pushAliases.remove(call.param("device_id")) != null;
				return new JSONObject().put("operation_result", removed);
			}
		});
		api.tenant("user/logout", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				store.sessions.remove(call.oauthHeader().get("oauth_token"));
				return "true";
			}
		});
		api.tenant("tita/app/get", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return new JSONArray()
						.put(app(1, "计划", 16, true))
						.put(app(2, "项目", 17, true))
						.put(app(402, "目标", 0, false));
			}
		});
		api.tenant("gettenant", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return new JSONObject().put("tenant_id", call.tenantId)
						.put("name", Store.TENANT_NAME).put("short_name", "Belrivik");
			}
		});
		api.tenant("realtime/get", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return new JSONObject().put("remind_total", RemindRoutes.list(call, store, 1).length())
						.put("task_total", MissionRoutes.list(call, store, 5, 1).optInt("total"));
			}
		});
		api.tenant("indicators", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return indicators(call, store);
			}
		});
		api.tenant("user/feedandmessage", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return feedAndMessage(call, store);
			}
		});
	}

	private static JSONObject app(int id, String name, int indicatorType, boolean show) throws Exception {
		return new JSONObject().put("app_id", id).put("app_name", name).put("app_type", 1)
				.put("message_show", show).put("indicator_type", indicatorType);
	}

	/** GET: {"type": count, ...} for the asked types counted here; PUT: the given types are read (set to 0). */
	private JSONObject indicators(Call call, Store store) throws Exception {
		int me = call.session().userId;
		Map<String, Set<String>> seen = read.get(me);
		if (seen == null) {
			seen = new ConcurrentHashMap<String, Set<String>>();
			read.put(me, seen);
		}
		String[] types = (call.param("types") == null ? "" : call.param("types")).split(",");
		if ("PUT".equals(call.method)) {
			for (String t : types) {
				Set<String> ids = ids(t, store, me);
				if (ids != null) {
					seen.put(t, ids);
				}
			}
			return new JSONObject().put("operation_result", true);
		}
		JSONObject json = new JSONObject();
		for (String t : types) {
			Set<String> ids = ids(t, store, me);
			if (ids != null) {
				if (seen.containsKey(t)) {
					ids.removeAll(seen.get(t));
				}
				json.put(t, ids.size());
			} else if (t.equals("2")) {
				json.put(t, MessageRoutes.todos(store, me, false, -1).size());
			}
		}
		return json;
	}

	/** What indicator 7, 12, 16 or 17 counts for the user, by id; null for the other types. */
	private static Set<String> ids(String type, Store store, int me) {
		if (type.equals("7") || type.equals("12")) {
			return FeedRoutes.toUser(store, me, type.equals("7"));
		}
		Set<String> ids = new HashSet<String>();
		WorkRoutes.Data d = WorkRoutes.data(store);
		if (type.equals("16")) {
			for (WorkRoutes.PlanApply a : new ArrayList<WorkRoutes.PlanApply>(d.planApplies.values())) {
				if (a.approverId == me && a.state == 1) {
					ids.add(String.valueOf(a.id));
				}
			}
			return ids;
		}
		if (type.equals("17")) {
			for (WorkRoutes.Project p : new ArrayList<WorkRoutes.Project>(d.works.values())) {
				if (!p.deleted && p.applyId != 0 && p.applyUserId == me && p.applyState == 1) {
					ids.add(String.valueOf(p.applyId));
				}
			}
			return ids;
		}
		return null;
	}

	/**
	 * FeedAndMessage: of the newest feeds of others the user may see (FeedRoutes) and the newest unread work notices
	 * sent to the user (MessageRoutes), at most feed_count and message_size, those not handed to him before.
	 */
	private JSONObject feedAndMessage(Call call, Store store) throws Exception {
		int me = call.session().userId;
		Set<Object> given = handed.get(me);
		if (given == null) {
			given = Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
			handed.put(me, given);
		}
		JSONArray feeds = new JSONArray();
		List<FeedRoutes.Feed> all;
		synchronized (FeedRoutes.feeds(store)) {
			all = new ArrayList<FeedRoutes.Feed>(FeedRoutes.feeds(store).byId.values());
		}
		int newest = call.intParam("feed_count", 18);
		for (int i = all.size() - 1; i >= 0 && newest > 0; i--) {
			if (all.get(i).userId != me && FeedRoutes.visible(all.get(i), store, me) && newest-- > 0
					&& given.add(all.get(i).id)) {
				feeds.put(FeedRoutes.feed(all.get(i), store, me, 0));
			}
		}
		JSONArray messages = new JSONArray();
		List<MessageRoutes.Message> sent = MessageRoutes.messages(store);
		synchronized (sent) {
			newest = call.intParam("message_size", 100);
			for (int i = sent.size() - 1; i >= 0 && newest > 0; i--) {
				MessageRoutes.Message m = sent.get(i);
				if (m.toUserId == me && !m.read && newest-- > 0 && given.add(m)) {
					messages.put(new JSONObject().put("app_id", m.appId).put("app_name", m.appName)
							.put("app_type", 1).put("content", m.content.toString())
							.put("message_type_id", m.typeId).put("message_type_name", m.typeName)
							.put("send_time", m.sendTime).put("tenant_id", call.tenantId)
							.put("from_user", user(store, m.fromUserId)).put("to_user", user(store, m.toUserId)));
				}
			}
		}
		return new JSONObject()
				.put("feed_entites", new JSONObject().put("total", feeds.length()).put("entites", feeds))
				.put("tita_message_entites", new JSONObject().put("total", messages.length()).put("entites", messages));
	}

	private static JSONObject user(Store store, int id) throws Exception {
		Store.Staff s = store.staff.get(id);
		return new JSONObject().put("user_id", id).put("name", s == null ? "" : s.name)
				.put("email", s == null ? "" : s.email)
				.put("avatars", new JSONObject().put("medium", NO_PICTURE));
	}
}
