/* Stand-in for the Tita API server, which can't be had here: the daily-report area — one person's
 * daily of a day (daily/getuserdaily), the team's hand-in state (daily/teamdaily) and dailies
 * (daily/getteamdaily), who shares their dailies with me (dailysharer/get), the daily of a day
 * made from my tasks (plandaily/auto), write (plandaily/addv4),
 * edit (plandaily/updatev2, feed/daily/update), delete an attachment (dailyattachment/delete),
 * score (feed/daily/evaluate) and remind the team (daily/notification). Dailies live in memory per
 * Store (seeded with one of Zhao Min's, yesterday); what is written is kept, so lists and details
 * read it back. Comments on a daily are the feed comments of its feed id (FeedRoutes). */
package standin.api;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class DailyRoutes implements Area {

	/** One daily report: a person's report of one day (date is yyyy-MM-dd). */
	public static class Daily {
		public String dailyId;
		public String feedId;
		public int userId;
		public String date;
		public String content;
		public String createDate;
		/** 1 everyone, 2 superiors only, 3 department only. */
		public int visibility = 1;
		public int departmentId;
		public final List<JSONObject> attachments = new ArrayList<JSONObject>();
		/** 0 not scored, 1 a score of 1..10, 2 a medal 1..3. */
		public int evaluateType;
		public String evaluateValue = "";
		public int evaluatorId;
	}

	/** The dailies of one Store, and the reminders sent. */
	public static class Dailies {
		public final Map<String, Daily> byKey = new LinkedHashMap<String, Daily>();
		public final List<Map<String, String>> reminders = new ArrayList<Map<String, String>>();
		int nextId = 6001;
		int nextDoc = 9501;
	}

	private static final Map<Store, Dailies> DATA = new IdentityHashMap<Store, Dailies>();
	private static final long DAY = 24L * 60 * 60 * 1000;

	public static synchronized Dailies dailies(Store store) {
		Dailies d = DATA.get(store);
		if (d == null) {
			d = new Dailies();
			Daily seed = newDaily(d, 10002, day(new Date(System.currentTimeMillis() - DAY)));
			seed.content = "Visited two customers in the north and sent both offers.";
			seed.createDate = seed.date.replace('-', '/') + " 18:30:00";
			DATA.put(store, d);
		}
		return d;
	}

	private static Daily newDaily(Dailies d, int userId, String date) {
		Daily daily = new Daily();
		synchronized (d) {
			daily.dailyId = String.valueOf(d.nextId++);
			daily.feedId = String.valueOf(d.nextId++);
			daily.userId = userId;
			daily.date = date;
			daily.createDate = Call.date(new Date());
			d.byKey.put(userId + "@" + date, daily);
		}
		return daily;
	}

	private static String day(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** The daily of a user on a day (yyyy-MM-dd, or yyyy/MM/dd...), or null. */
	public static Daily find(Store store, int userId, String date) {
		Dailies d = dailies(store);
		synchronized (d) {
			return date == null || date.length() < 10 ? null : d.byKey.get(userId + "@" + date.substring(0, 10).replace('/', '-'));
		}
	}

	static Daily byFeedId(Store store, String feedId) {
		Dailies d = dailies(store);
		synchronized (d) {
			for (Daily daily : d.byKey.values()) {
				if (daily.feedId.equals(feedId) || daily.dailyId.equals(feedId)) {
					return daily;
				}
			}
		}
		return null;
	}

	@Override
	public void register(ApiServer api) {
		api.tenant("daily/getuserdaily", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				int viewer = userId(call);
				Daily daily = find(store, call.intParam("to_userid", viewer), call.param("date_time"));
				JSONObject out = new JSONObject();
				if (daily == null || !visible(daily, store, viewer)) {
					return out;
				}
				out.put("is_evaluate", isSuperior(store, viewer, daily.userId))
						.put("evaluate_type", daily.evaluateType).put("evaluate_value", daily.evaluateValue);
				if (daily.evaluateType != 0) {
					out.put("parent_user", TaskRoutes.user(store, daily.evaluatorId));
				}
				return out.put("daily_feed", dailyFeed(daily, store, viewer));
			}
		});
		api.tenant("daily/teamdaily", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				String date = call.param("date_time");
				JSONArray entites = new JSONArray();
				for (Store.Staff s : team(store, userId(call))) {
					Daily daily = find(store, s.id, date);
					JSONObject t = new JSONObject().put("user_id", s.id).put("user_name", s.name)
							.put("avatar_url", "").put("daily_date", date.replace('-', '/')).put("is_evaluate", true);
					if (daily == null) {
						t.put("submit_type", 3).put("daily_id", -1).put("feed_id", "").put("evaluate_type", 0)
								.put("evaluate_value", "");
					} else {
						t.put("submit_type", late(daily) ? 2 : 1).put("daily_id", Integer.parseInt(daily.dailyId))
								.put("feed_id", daily.feedId).put("evaluate_type", daily.evaluateType)
								.put("evaluate_value", daily.evaluateValue);
					}
					entites.put(t);
				}
				return new JSONObject().put("result", true).put("message", "").put("total", entites.length())
						.put("entites", entites);
			}
		});
		api.tenant("daily/getteamdaily", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				int viewer = userId(call);
				JSONArray entites = new JSONArray();
				for (Store.Staff s : team(store, viewer)) {
					Daily daily = find(store, s.id, call.param("date_time"));
					if (daily != null) {
						JSONObject e = dailyFeed(daily, store, viewer).put("daily_date", daily.date.replace('-', '/'))
								.put("submit_type", late(daily) ? 2 : 1);
						if (daily.evaluateType != 0) {
							e.put("evaluate", new JSONObject().put("evaluate_type", daily.evaluateType)
									.put("evaluate_value", daily.evaluateValue)
									.put("evaluate_user", TaskRoutes.user(store, daily.evaluatorId)));
						}
						entites.put(e);
					}
				}
				return new JSONObject().put("result", entites.length() > 0).put("message", "")
						.put("total", entites.length()).put("entites", entites);
			}
		});
		api.tenant("dailysharer/get", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				// Who shares their dailies with me: the authors of dailies I may read, other than me
				// and those I lead (the drawer's other tab lists them).
				int viewer = userId(call);
				java.util.Set<Integer> ids = new java.util.LinkedHashSet<Integer>();
				Dailies d = dailies(store);
				synchronized (d) {
					for (Daily daily : d.byKey.values()) {
						if (daily.userId != viewer && !isSuperior(store, viewer, daily.userId) && visible(daily, store, viewer)) {
							ids.add(daily.userId);
						}
					}
				}
				JSONArray entites = new JSONArray();
				for (Integer id : ids) {
					entites.put(TaskRoutes.user(store, id));
				}
				return new JSONObject().put("total", entites.length()).put("entites", entites);
			}
		});
		api.tenant("plandaily/auto", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				// The summary of the day date_time (yyyy-MM-dd) made from the tasks I am in charge of
				// whose dates meet it, headed by that day (今日 for today, else as the daily's hint names
				// it); lines are sent as "\n" pairs, which the client turns into line breaks.
				String day = call.param("date_time") == null ? "" : call.param("date_time").replace('-', '/');
				StringBuilder buf = new StringBuilder(day.equals(day(new Date()).replace('-', '/')) ? "今日"
						: day.replaceFirst("^(\\d{4})/(\\d{2})/(\\d{2})$", "$1年$2月$3日")).append("工作汇总：");
				int n = 0;
				TaskRoutes.Tasks tasks = TaskRoutes.tasks(store);
				synchronized (tasks) {
					for (TaskRoutes.Task t : tasks.byId.values()) {
						if (!t.deleted && t.principalId == userId(call) && meets(t, day)) {
							buf.append("\\n").append(++n).append(". ").append(t.name);
						}
					}
				}
				return buf.toString();
			}
		});
		api.tenant("plandaily/addv4", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				// The client URL-encodes the content once more before posting it.
				String content = URLDecoder.decode(call.param("content") == null ? "" : call.param("content"), "UTF-8");
				int userId = userId(call);
				if (content.trim().length() == 0 || find(store, userId, call.param("date_time")) != null) {
					return new JSONObject().put("feed_id", "");
				}
				Daily daily = newDaily(dailies(store), userId, call.param("date_time").substring(0, 10).replace('/', '-'));
				daily.content = content;
				setVisibility(daily, call);
				setAttachments(store, daily, call.param("file_urls"));
				return new JSONObject().put("feed_id", daily.feedId).put("daily_id", daily.dailyId);
			}
		});
		Route edit = new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				String id = call.param("daily_id") != null ? call.param("daily_id") : call.param("dailyId");
				Daily daily = byFeedId(store, id);
				if (daily == null || daily.userId != userId(call)) {
					return new JSONObject().put("operation_result", false);
				}
				daily.content = call.param("content");
				if (call.param("visibilty") != null) {
					setVisibility(daily, call);
				}
				setAttachments(store, daily, call.param("file_urls") != null ? call.param("file_urls") : call.param("fileUrls"));
				return new JSONObject().put("operation_result", true);
			}
		};
		api.tenant("plandaily/updatev2", edit);
		api.tenant("feed/daily/update", edit);
		api.tenant("dailyattachment/delete", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				boolean ok = false;
				Dailies d = dailies(store);
				synchronized (d) {
					for (Daily daily : d.byKey.values()) {
						for (Iterator<JSONObject> it = daily.attachments.iterator(); it.hasNext();) {
							JSONObject a = it.next();
							if (daily.userId == userId(call) && a.optString("id").equals(call.param("document_id"))) {
								it.remove();
								ok = true;
							}
						}
					}
				}
				return new JSONObject().put("operation_result", ok);
			}
		});
		api.tenant("feed/daily/evaluate", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Daily daily = byFeedId(store, call.param("feed_id"));
				int type = call.intParam("evaluate_type", 0);
				int value = call.intParam("value", 0);
				boolean ok = daily != null && isSuperior(store, userId(call), daily.userId)
						&& (type == 1 && value >= 1 && value <= 10 || type == 2 && value >= 1 && value <= 3);
				if (ok) {
					daily.evaluateType = type;
					daily.evaluateValue = String.valueOf(value);
					daily.evaluatorId = userId(call);
				}
				return new JSONObject().put("operation_result", ok);
			}
		});
		api.tenant("daily/notification", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				String ids = call.param("user_ids");
				boolean ok = ids != null && ids.length() > 0;
				for (String id : ok ? ids.split(",") : new String[0]) {
					ok &= isSuperior(store, userId(call), Integer.parseInt(id.trim()));
				}
				if (ok) {
					Dailies d = dailies(store);
					synchronized (d) {
						d.reminders.add(new LinkedHashMap<String, String>(call.params));
					}
				}
				return new JSONObject().put("operation_result", ok);
			}
		});
	}

	/** Whether a task's dates (yyyy/MM/dd HH:mm:ss; no deadline: open-ended) meet the day yyyy/MM/dd. */
	private static boolean meets(TaskRoutes.Task t, String day) {
		String start = t.startdate == null ? "" : t.startdate;
		String end = t.deadline == null ? "" : t.deadline;
		return day.length() == 10 && start.compareTo(day + " 23:59:59") <= 0 && (end.length() == 0 || end.compareTo(day) >= 0);
	}

	/** The "daily_feed" of getuserdaily, also a TeamDailyList entity. */
	private static JSONObject dailyFeed(Daily daily, Store store, int viewer) throws Exception {
		JSONArray commends = new JSONArray();
		List<JSONObject> comments = FeedRoutes.comments(store, daily.feedId);
		synchronized (FeedRoutes.feeds(store)) {
			for (JSONObject c : comments) {
				JSONObject out = new JSONObject(c.toString()).put("user", TaskRoutes.user(store, c.optInt("user_id")))
						.put("content_attribute", FeedRoutes.attribute(store, c.optString("content"))).put("comment_type", 1);
				for (JSONObject p : comments) {
					if (c.optString("parent_id").length() > 0 && p.optString("commentid").equals(c.optString("parent_id"))) {
						out.put("comment_type", 2).put("ower_user", TaskRoutes.user(store, p.optInt("user_id")));
					}
				}
				commends.put(out);
			}
		}
		JSONArray atts = new JSONArray();
		for (JSONObject a : daily.attachments) {
			atts.put(a);
		}
		return new JSONObject().put("daily_id", daily.dailyId).put("feed_id", daily.feedId)
				.put("user", TaskRoutes.user(store, daily.userId)).put("editable", daily.userId == viewer)
				.put("feed_type", 7).put("name", daily.date + " 日报").put("content", daily.content)
				.put("content_attribute", daily.content).put("create_date", daily.createDate)
				.put("is_private", daily.visibility != 1).put("deparment_id", daily.departmentId)
				.put("comment_total", commends.length()).put("commends", commends).put("attachment", atts)
				.put("post_source", 1);
	}

	private static void setVisibility(Daily daily, Call call) {
		String v = call.param("visibility") != null ? call.param("visibility") : call.param("visibilty");
		daily.visibility = "2".equals(v) ? 2 : "3".equals(v) ? 3 : 1;
		daily.departmentId = daily.visibility == 3 ? call.intParam("obj_id", 0) : 0;
	}

	/** The daily keeps the files named (comma-separated dfs urls); ones it has already keep their id. */
	private static void setAttachments(Store store, Daily daily, String urls) throws Exception {
		List<JSONObject> kept = new ArrayList<JSONObject>();
		for (String url : urls == null ? new String[0] : urls.split(",")) {
			if (url.trim().length() == 0 || url.equals("null")) {
				continue;
			}
			JSONObject found = null;
			for (JSONObject a : daily.attachments) {
				if (a.optString("dfs_url").equals(url)) {
					found = a;
				}
			}
			if (found == null) {
				String name = url.substring(url.lastIndexOf('/') + 1);
				String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
				boolean image = ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif");
				Dailies d = dailies(store);
				synchronized (d) {
					found = new JSONObject().put("id", String.valueOf(d.nextDoc++));
				}
				found.put("file_name", name).put("file_type", image ? 1 : 0).put("is_image", image).put("dfs_url", url)
						.put("client_url", url).put("big_image_url", url).put("small_image_url", url)
						.put("download_url", url).put("size", FeedRoutes.size(store, url));
			}
			kept.add(found);
		}
		daily.attachments.clear();
		daily.attachments.addAll(kept);
	}

	/** Whether the daily was handed in after its day. */
	private static boolean late(Daily daily) {
		return daily.createDate.substring(0, 10).replace('/', '-').compareTo(daily.date) > 0;
	}

	/** The direct reports of a user. */
	private static List<Store.Staff> team(Store store, int userId) {
		List<Store.Staff> list = new ArrayList<Store.Staff>();
		for (Store.Staff s : store.staff.values()) {
			if (s.superiorId == userId && s.id != userId) {
				list.add(s);
			}
		}
		return list;
	}

	/** Whether boss is above user in the reporting line. */
	private static boolean isSuperior(Store store, int boss, int user) {
		Store.Staff s = store.staff.get(user);
		for (int i = 0; s != null && s.superiorId != 0 && i < 20; i++) {
			if (s.superiorId == boss) {
				return true;
			}
			s = store.staff.get(s.superiorId);
		}
		return false;
	}

	/** Own dailies, public ones, superiors always, department ones to the same department. */
	private static boolean visible(Daily daily, Store store, int viewer) {
		if (daily.userId == viewer || daily.visibility == 1 || isSuperior(store, viewer, daily.userId)) {
			return true;
		}
		Store.Staff me = store.staff.get(viewer);
		return daily.visibility == 3 && me != null && me.departmentId == daily.departmentId;
	}

	private static int userId(Call call) {
		Store.Session s = call.session();
		return s != null ? s.userId : call.intParam("user_id", Store.DEMO_USER_ID);
	}
}
