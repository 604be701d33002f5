/* Stand-in for the Tita API server, which can't be had here: what the main screen reads after
 * login — subordinate check, push alias add/remove, installed apps, tenant name, unaccepted-task
 * and reminder totals, indicator counts (read and reset), the home feed/message mix — and logout.
 * Counters are seeded for the demo user and kept per user in memory. */
package standin.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class HomeRoutes implements Area {

	/** The avatar the home list takes for "no picture" (it draws the name and loads nothing). */
	static final String NO_PICTURE = "http://st.images.example/app/common/images/head.png";
	/** user id -> indicator type -> count (GET/PUT indicators). */
	final Map<Integer, Map<String, Integer>> indicators = new ConcurrentHashMap<Integer, Map<String, Integer>>();
	/** user id -> {remind_total, task_total} (realtime/get). */
	final Map<Integer, int[]> realtime = new ConcurrentHashMap<Integer, int[]>();
	/** push alias (device_id) -> user id, as registered by "push" and removed by "push/delete". */
	public final Map<String, Integer> pushAliases = new ConcurrentHashMap<String, Integer>();

	public HomeRoutes() {
		Map<String, Integer> demo = new ConcurrentHashMap<String, Integer>();
		demo.put("2", 3); // to-do: tasks
		demo.put("7", 1); // replies
		demo.put("12", 2); // comments
		indicators.put(Store.DEMO_USER_ID, demo);
		realtime.put(Store.DEMO_USER_ID, new int[] { 2, 1 });
	}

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
				int[] t = realtime.get(call.session().userId);
				return new JSONObject().put("remind_total", t == null ? 0 : t[0])
						.put("task_total", t == null ? 0 : t[1]);
			}
		});
		api.tenant("indicators", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return indicators(call);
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

	/** GET: {"type": count, ...} for the asked types; PUT: the given types are read (set to 0). */
	private JSONObject indicators(Call call) throws Exception {
		Map<String, Integer> counts = indicators.get(call.session().userId);
		if (counts == null) {
			counts = new ConcurrentHashMap<String, Integer>();
			indicators.put(call.session().userId, counts);
		}
		String[] types = (call.param("types") == null ? "" : call.param("types")).split(",");
		if ("PUT".equals(call.method)) {
			for (String t : types) {
				if (counts.containsKey(t)) {
					counts.put(t, 0);
				}
			}
			return new JSONObject().put("operation_result", true);
		}
		JSONObject json = new JSONObject();
		for (String t : types) {
			if (counts.containsKey(t)) {
				json.put(t, counts.get(t).intValue());
			}
		}
		return json;
	}

	/**
	 * FeedAndMessage: the newest feeds of others the user may see (FeedRoutes) and the unread work notices sent to
	 * the user (MessageRoutes), at most feed_count and message_size of each.
	 */
	private static JSONObject feedAndMessage(Call call, Store store) throws Exception {
		int me = call.session().userId;
		JSONArray feeds = new JSONArray();
		List<FeedRoutes.Feed> all;
		synchronized (FeedRoutes.feeds(store)) {
			all = new ArrayList<FeedRoutes.Feed>(FeedRoutes.feeds(store).byId.values());
		}
		for (int i = all.size() - 1; i >= 0 && feeds.length() < call.intParam("feed_count", 18); i--) {
			if (all.get(i).userId != me && FeedRoutes.visible(all.get(i), store, me)) {
				feeds.put(FeedRoutes.feed(all.get(i), store, me, 0));
			}
		}
		JSONArray messages = new JSONArray();
		List<MessageRoutes.Message> sent = MessageRoutes.messages(store);
		synchronized (sent) {
			for (int i = sent.size() - 1; i >= 0 && messages.length() < call.intParam("message_size", 100); i--) {
				MessageRoutes.Message m = sent.get(i);
				if (m.toUserId == me && !m.read) {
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
