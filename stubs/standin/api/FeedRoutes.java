/* Stand-in for the Tita API server, which can't be had here: the feed area — feed lists by type
 * (user/feed and the older list paths), one feed, shares (feed/share, also into a project),
 * comments and replies, comment lists, delete feed or comment, set or cancel top, collect and
 * file upload (the bytes are kept in Store and served at files/N/name, an office file's preview at
 * preview/...). Feeds live in memory per Store (seeded with a page and a bit of shares, one of them
 * a file shared into project 401); what is posted is kept, so lists and details read it back.
 * Comments on a task id go into that task's comment list in TaskRoutes, so the task detail reads
 * them too; the feed route answers a task's id asked with feed_type 20 with the task as a type-20 feed
 * (its progress page). */
package standin.api;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class FeedRoutes implements Area {

	/** One feed. feed_type 1 is a share; visibility 1 public, 2 superiors and @-named, 3 department. */
	public static class Feed {
		public String id;
		public int userId;
		public int type = 1;
		public String content;
		public String createDate;
		public int visibility = 1;
		public int objType;
		public String objId = "";
		/** Whose object it is, e.g. the plan's owner for a plan table's feed (obj_type 8): the author unless set. */
		public int objUserId;
		public final JSONArray attachments = new JSONArray();
	}

	/** The feeds of one Store, with comments by feed id, pinned ids and collections. */
	public static class Feeds {
		public final Map<String, Feed> byId = new LinkedHashMap<String, Feed>();
		public final Map<String, List<JSONObject>> comments = new LinkedHashMap<String, List<JSONObject>>();
		public final Set<String> top = new HashSet<String>();
		public final Map<Integer, Set<String>> collected = new LinkedHashMap<Integer, Set<String>>();
		int nextId = 3001;
		int nextComment = 8001;
	}

	private static final Map<Store, Feeds> DATA = new IdentityHashMap<Store, Feeds>();

	/** The feeds kept for this store, seeded on first use. Other areas may read and add to them. */
	public static synchronized Feeds feeds(Store store) {
		Feeds feeds = DATA.get(store);
		if (feeds == null) {
			feeds = new Feeds();
			seed(store, feeds);
			DATA.put(store, feeds);
		}
		return feeds;
	}

	private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	private static String now() {
		synchronized (DATE) {
			return DATE.format(new Date());
		}
	}

	private static void seed(Store store, Feeds feeds) {
		int[] authors = { 10000, 10002, 10003, Store.DEMO_USER_ID, 10002, 10003, 10000, 10002, 10003, 10000 };
		for (int i = 0; i < authors.length; i++) {
			Feed f = add(feeds, authors[i], "Weekly note " + (i + 1) + ": the work goes on as planned.", 1, 15, "");
			f.createDate = String.format("2026/12/%02d 09:00:00", i + 1);
		}
		feeds.top.add("3010");
		try {
			Feed f = add(feeds, 10002, "The floor plan of the fair hall.", 1, 4, "401"); // a file shared into project 401
			f.createDate = "2026/12/11 09:00:00";
			f.attachments.put(attachment(store, store.address + "/files/"
					+ store.addFile(WorkRoutes.pdf("Autumn trade fair - hall plan")) + "/hall-plan.pdf", 10002));
			List<JSONObject> list = new ArrayList<JSONObject>();
			list.add(new JSONObject().put("commentid", String.valueOf(feeds.nextComment++)).put("feed_id", "3009")
					.put("user_id", 10002).put("content", "Thanks, noted.").put("create_date", "2026/12/09 10:00:00")
					.put("comment_type", 0).put("parent_id", ""));
			feeds.comments.put("3009", list);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static synchronized Feed add(Feeds feeds, int userId, String content, int visibility, int objType, String objId) {
		Feed f = new Feed();
		f.id = String.valueOf(feeds.nextId++);
		f.userId = userId;
		f.content = content;
		f.createDate = now();
		f.visibility = visibility;
		f.objType = objType;
		f.objId = objId;
		f.objUserId = userId;
		feeds.byId.put(f.id, f);
		return f;
	}

	@Override
	public void register(ApiServer api) {
		Route list = new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return list(call, store);
			}
		};
		for (String path : new String[] { "user/feed", "feed/follow", "feed/publish", "feed/trendsV2",
				"feed/tenant", "V2/feed/mention", "V2/feed/reply", "feed/plantable" }) {
			api.tenant(path, list);
		}
		api.tenant("feed", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Feeds feeds = feeds(store);
				Feed f = feeds.byId.get(call.param("feed_id"));
				if ("DELETE".equals(call.method)) {
					if (f != null && mayChange(store, call, f.userId)) {
						synchronized (feeds) {
							feeds.byId.remove(f.id);
							feeds.top.remove(f.id);
						}
					}
					return null;
				}
				TaskRoutes.Task t = TaskRoutes.tasks(store).byId.get(call.param("feed_id"));
				if (f == null && call.intParam("feed_type", 0) == 20 && t != null && !t.deleted) { // a task's progress page: the task as a type-20 feed
					return new JSONObject().put("feed_id", t.id).put("feed_type", 20).put("task_name", t.name)
							.put("user", TaskRoutes.user(store, t.publisherId)).put("create_date", t.createdate)
							.put("comment_total", comments(store, t.id).size());
				}
				return f == null ? new JSONObject() : feed(f, store, userId(call), call.intParam("comment_count", 0));
			}
		});
		api.tenant("feed/share", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return share(call, store);
			}
		});
		api.tenant("comment", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				// The client URL-encodes the body once more before posting it (Tita.addComment).
				String body = call.param("comment_body") == null ? null : Call.decode(call.param("comment_body"));
				if (body == null || body.trim().length() == 0) {
					return new JSONObject();
				}
				JSONObject c = addComment(store, call.param("feed_id"), userId(call), call.param("comment_id"), body,
						call.param("attachment_url"));
				return comment(c, store, userId(call));
			}
		});
		api.tenant("feed/comment", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Feeds feeds = feeds(store);
				String feedId = call.param("feed_id");
				List<JSONObject> list = comments(store, feedId);
				synchronized (feeds) {
					for (JSONObject c : list) {
						Feed f = feeds.byId.get(feedId);
						if (c.optString("commentid").equals(call.param("comment_id"))
								&& (mayChange(store, call, c.optInt("user_id")) || f != null && f.userId == userId(call))) {
							list.remove(c);
							break;
						}
					}
				}
				return null;
			}
		});
		Route comments = new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return commentPage(call, store);
			}
		};
		api.tenant("feed/getcommentsv2", comments);
		api.tenant("feed/comments", comments);
		api.tenant("feed/top", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Feeds feeds = feeds(store);
				Feed f = feeds.byId.get(call.param("feed_id"));
				boolean ok = f != null && store.staff.get(userId(call)).role <= 2;
				if (ok) {
					feeds.top.add(f.id);
				}
				return TaskRoutes.result(ok, ok ? f.id : "", null);
			}
		});
		api.tenant("feed/canceltop", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				boolean ok = feeds(store).top.remove(call.param("feed_id"));
				return TaskRoutes.result(ok, call.param("feed_id"), null);
			}
		});
		api.tenant("feed/collect", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Feeds feeds = feeds(store);
				String id = call.param("feed_id");
				synchronized (feeds) {
					Set<String> mine = feeds.collected.get(userId(call));
					if (mine == null) {
						mine = new HashSet<String>();
						feeds.collected.put(userId(call), mine);
					}
					boolean ok = feeds.byId.containsKey(id)
							&& (call.intParam("status", 0) == 1 ? mine.add(id) : mine.remove(id));
					return TaskRoutes.result(ok, id, null);
				}
			}
		});
		api.open("files/*", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				byte[] bytes = file(call, store);
				if (bytes == null) {
					call.send(404, "");
				}
				return bytes;
			}
		});
		// An office file's preview: preview/{user id}/files/N/page/1/name (the client swaps in its own
		// user id, so the path keeps eight parts).
		api.open("preview/*", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				String[] parts = call.route.split("/");
				byte[] bytes = parts.length == 7 && parts[3].matches("\\d+") ? store.file(Integer.parseInt(parts[3])) : null;
				if (bytes == null) {
					call.send(404, "");
					return null;
				}
				String name = parts[6].replace("&", "&amp;").replace("<", "&lt;");
				return "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name
						+ "</h3><p>" + bytes.length + " bytes</p><p><a href=\"/files/" + parts[3] + "/" + parts[6]
						+ "\">下载</a></p></body></html>";
			}
		});
		api.tenant("feed/upload", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				String name = call.param("fileName");
				if (call.param("fileBase64") == null || call.param("fileBase64").length() == 0) {
					return new JSONObject().put("Message", "empty file");
				}
				byte[] bytes = java.util.Base64.getMimeDecoder().decode(call.param("fileBase64"));
				String url = "http://" + call.exchange.getRequestHeaders().getFirst("Host") + "/files/"
						+ store.addFile(bytes) + "/" + name;
				return new JSONObject().put("ClientUrl", url).put("DfsUrl", url).put("DownloadUrl", url)
						.put("Message", "");
			}
		});
	}

	/** An uploaded file at /files/N/name, as it was sent. */
	private static byte[] file(Call call, Store store) {
		String[] parts = call.route.split("/");
		return parts.length < 3 || !parts[1].matches("\\d+") ? null : store.file(Integer.parseInt(parts[1]));
	}

	private static int userId(Call call) {
		return call.session().userId;
	}

	/** The author, or an administrator (role 1 or 2), may delete. */
	private static boolean mayChange(Store store, Call call, int authorId) {
		return authorId == userId(call) || store.staff.get(userId(call)).role <= 2;
	}

	/** feed/share: a share (obj_type 15) or a project share (tita_objtype 4, tita_objId). */
	private static JSONObject share(Call call, Store store) throws Exception {
		String content = URLDecoder.decode(call.param("content") == null ? "" : call.param("content"), "UTF-8");
		String att = call.param("attachment_url");
		if (content.trim().length() == 0 && (att == null || att.length() == 0)) {
			return TaskRoutes.result(false, "", "content is empty");
		}
		boolean work = call.param("tita_objId") != null;
		int visibility = call.intParam("visibility", 1);
		Feeds feeds = feeds(store);
		Feed f = add(feeds, userId(call), content, visibility == 2 || visibility == 3 ? visibility : 1,
				work ? call.intParam("tita_objtype", 4) : call.intParam("obj_type", 15),
				work ? call.param("tita_objId") : call.param("obj_id") == null ? "" : call.param("obj_id"));
		if (att != null && att.length() > 0) {
			for (String url : att.split(",")) {
				f.attachments.put(attachment(store, url, userId(call)));
			}
		}
		return new JSONObject().put("operation_result", true).put("object_id", f.id)
				.put("messages", new JSONArray());
	}

	/** An attachment of an uploaded file, its size in KB as the rows show it (two decimals); an
	 * office file also gets the preview the stand-in serves. */
	static JSONObject attachment(Store store, String url, int userId) throws Exception {
		String name = url.substring(url.lastIndexOf('/') + 1);
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		boolean image = ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif");
		java.util.regex.Matcher m = FILE.matcher(url);
		JSONObject a = new JSONObject().put("file_name", name).put("file_type", image ? 1 : 0).put("is_image", image)
				.put("dfs_url", url).put("client_url", url).put("big_image_url", url).put("small_image_url", url)
				.put("download_url", url).put("size", size(store, url));
		if (OFFICE.contains(ext) && m.lookingAt()) {
			a.put("preview_url", m.group(1) + "/preview/" + userId + "/files/" + m.group(2) + "/page/1/" + name);
		}
		return a;
	}

	/** The office files the app opens by their preview (ImageUtils.getAttName 1). */
	private static final List<String> OFFICE = java.util.Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx",
			"pdf", "txt", "rtf", "wps", "csv", "mmap");

	/** The comment list kept for a feed id; a task's own list when the id names a task. */
	static List<JSONObject> comments(Store store, String feedId) {
		TaskRoutes.Task t = TaskRoutes.tasks(store).byId.get(feedId);
		if (t != null) {
			return t.comments;
		}
		Feeds feeds = feeds(store);
		synchronized (feeds) {
			List<JSONObject> list = feeds.comments.get(feedId);
			if (list == null) {
				list = new ArrayList<JSONObject>();
				feeds.comments.put(feedId, list);
			}
			return list;
		}
	}

	/** Stores a comment on a feed (or a reply to the comment parentId) and returns what is kept. */
	static JSONObject addComment(Store store, String feedId, int userId, String parentId, String body,
			String attachmentUrl) throws Exception {
		Feeds feeds = feeds(store);
		JSONObject c = new JSONObject().put("feed_id", feedId).put("user_id", userId).put("content", body)
				.put("create_date", now()).put("comment_type", 0).put("parent_id", parentId == null ? "" : parentId);
		if (attachmentUrl != null && attachmentUrl.length() > 0) {
			JSONArray atts = new JSONArray();
			for (String url : attachmentUrl.split(",")) {
				atts.put(attachment(store, url, userId));
			}
			c.put("attachments", atts);
		}
		List<JSONObject> list = comments(store, feedId);
		synchronized (feeds) {
			c.put("commentid", String.valueOf(feeds.nextComment++));
			list.add(c);
		}
		return c;
	}

	/** A stored comment as Comment.fillOne reads it; the app shows content_attribute, and tells a
	 * comment (comment_type 1) from a reply (2). */
	private static JSONObject comment(JSONObject c, Store store, int viewer) throws Exception {
		JSONObject out = new JSONObject(c.toString());
		int author = c.optInt("user_id", Store.DEMO_USER_ID);
		String parentId = c.optString("parent_id");
		out.put("user", TaskRoutes.user(store, author)).put("editable", author == viewer)
				.put("content_attribute", attribute(store, c.optString("content")))
				.put("comment_type", parentId.length() > 0 ? 2 : 1);
		if (parentId.length() > 0) {
			for (JSONObject p : comments(store, c.optString("feed_id"))) {
				if (p.optString("commentid").equals(parentId)) {
					out.put("ower_user", TaskRoutes.user(store, p.optInt("user_id"))).put("parent_content",
							p.optString("content"));
				}
			}
		}
		return out;
	}

	/** feed/getcommentsv2 (oldest first from start_comment_id) and feed/comments: Comments.fillOne. */
	private static JSONObject commentPage(Call call, Store store) throws Exception {
		List<JSONObject> all;
		Feeds feeds = feeds(store);
		synchronized (feeds) {
			all = new ArrayList<JSONObject>(comments(store, call.param("feed_id")));
		}
		String start = call.param("start_comment_id");
		int count = call.intParam("count", 20);
		int from = 0;
		if (start != null && start.length() > 0) {
			from = all.size();
			for (int i = 0; i < all.size(); i++) {
				if (all.get(i).optString("commentid").equals(start)) {
					from = i + 1;
				}
			}
		}
		JSONArray page = new JSONArray();
		int i = from;
		for (; i < all.size() && page.length() < count; i++) {
			page.put(comment(all.get(i), store, userId(call)));
		}
		boolean end = i >= all.size();
		return new JSONObject().put("total", all.size()).put("is_end", end)
				.put("end_id", page.length() == 0 ? "" : page.getJSONObject(page.length() - 1).optString("commentid"))
				.put("entites", page);
	}

	/** A feed as Feed.fillOne reads it, with its last commentCount comments. */
	static JSONObject feed(Feed f, Store store, int viewer, int commentCount) throws Exception {
		List<JSONObject> all = comments(store, f.id);
		JSONArray commends = new JSONArray();
		synchronized (feeds(store)) {
			for (int i = Math.max(0, all.size() - commentCount); i < all.size(); i++) {
				commends.put(comment(all.get(i), store, viewer));
			}
		}
		WorkRoutes.Project project = f.objType == 4 ? WorkRoutes.data(store).works.get(Integer.parseInt(f.objId)) : null;
		return new JSONObject().put("feed_id", f.id).put("feed_key", "").put("user", TaskRoutes.user(store, f.userId))
				.put("editable", f.userId == viewer).put("feed_type", f.type).put("content", f.content)
				.put("content_attribute", attribute(store, f.content))
				.put("create_date", f.createDate).put("is_private", f.visibility != 1)
				.put("comment_total", all.size()).put("post_source", 1).put("commends", commends)
				.put("attachment", f.attachments).put("obj_type", f.objType).put("obj_id", f.objId)
				.put("obj_name", project == null ? "" : project.name)
				.put("app_id", "").put("is_new", 0).put("custom_data", new JSONArray());
	}

	private static final java.util.regex.Pattern FILE = java.util.regex.Pattern.compile("(http://[^/]+)/files/(\\d+)/");

	/** The size of a file uploaded to the stand-in, in KB as the attachment rows show it (two decimals); 0 for others. */
	static double size(Store store, String url) {
		java.util.regex.Matcher m = FILE.matcher(url);
		byte[] bytes = m.lookingAt() ? store.file(Integer.parseInt(m.group(2))) : null;
		return bytes == null ? 0.0 : Math.round(bytes.length / 10.24) / 100.0;
	}

	private static final java.util.regex.Pattern MENTION = java.util.regex.Pattern.compile("@\\[([^:\\]]*):([^\\]]*)\\]");

	/** The text as the app shows content_attribute (HTML): each "@[name:email]" reads "@name", a link
	 * to the user's id (TextUtil.setTextURLSpan opens the profile); all or project members stay plain. */
	static String attribute(Store store, String text) {
		java.util.regex.Matcher m = MENTION.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			Store.Staff s = store.byEmail(m.group(2));
			m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(
					s == null ? "@" + m.group(1) : "<a href='" + s.id + "'>@" + m.group(1) + "</a>"));
		}
		m.appendTail(out);
		return out.toString();
	}

	/** Whether the viewer may see the feed: public, own, superiors or @-named (2), same department (3). */
	static boolean visible(Feed f, Store store, int viewer) {
		if (f.visibility == 1 || f.userId == viewer) {
			return true;
		}
		Store.Staff author = store.staff.get(f.userId);
		Store.Staff me = store.staff.get(viewer);
		if (author == null || me == null) {
			return false;
		}
		if (f.visibility == 3) {
			return author.departmentId == me.departmentId;
		}
		for (Store.Staff s = store.staff.get(author.superiorId); s != null; s = store.staff.get(s.superiorId)) {
			if (s.id == viewer) {
				return true;
			}
		}
		return names(f.content, me);
	}

	/** Whether the text @-names the member ("@[name:email]", or all staff). */
	private static boolean names(String text, Store.Staff s) {
		return text.contains(":" + s.email + "]") || text.contains(":all_members]");
	}

	/** Every feed list path: Feeds.fillOne, newest first, paged by start_id / end_id. user/feed types:
	 * 1 mine, 4 my department, 23 naming me, 25 replies to me, 26 collected, 27 pinned (notices), others
	 * (2 follow, 7 all) every feed I may see; feed/tenant the head of the company's. */
	private static JSONObject list(Call call, Store store) throws Exception {
		String path = call.route.toLowerCase();
		int viewer = userId(call);
		int type = call.intParam("type", 2);
		if (path.equals("feed/publish")) {
			type = 1;
		} else if (path.equals("v2/feed/mention")) {
			type = 23;
		} else if (path.equals("v2/feed/reply")) {
			type = 25;
		}
		int other = path.equals("feed/trendsv2") ? call.intParam("other_user_id", viewer) : viewer;
		Store.Staff me = store.staff.get(viewer);
		Feeds feeds = feeds(store);
		List<Feed> all = new ArrayList<Feed>();
		synchronized (feeds) {
			all.addAll(feeds.byId.values());
		}
		String start = call.param("start_id");
		if (start == null) {
			start = call.param("start");
		}
		long before = start == null || start.length() == 0 ? Long.MAX_VALUE : Long.parseLong(start);
		int count = call.intParam("count", 8);
		JSONArray page = new JSONArray();
		boolean more = false;
		for (int i = all.size() - 1; i >= 0; i--) {
			Feed f = all.get(i);
			if (Long.parseLong(f.id) >= before || !visible(f, store, viewer) || !inList(f, path, type, other, me, store, call)) {
				continue;
			}
			if (page.length() == count) {
				more = true;
				break;
			}
			page.put(feed(f, store, viewer, call.intParam("comment_count", 0)));
		}
		String endId = more ? page.getJSONObject(page.length() - 1).optString("feed_id") : "";
		return new JSONObject().put("total", page.length()).put("end_id", endId).put("page", 1)
				.put("is_end", !more).put("entites", page);
	}

	private static boolean inList(Feed f, String path, int type, int other, Store.Staff me, Store store, Call call) {
		Feeds feeds = feeds(store);
		if (path.equals("feed/trendsv2")) {
			return f.userId == other;
		}
		if (path.equals("feed/plantable")) {
			return f.objId.equals(call.param("obj_id")) && f.objUserId == call.intParam("to_userid", me.id);
		}
		Store.Staff author = store.staff.get(f.userId);
		if (path.equals("feed/tenant")) {
			return author != null && author.role == 1;
		}
		switch (type) {
		case 1:
			return f.userId == me.id;
		case 4:
			return author != null && author.departmentId == me.departmentId;
		case 23:
			if (f.userId != me.id && names(f.content, me)) {
				return true;
			}
			for (JSONObject c : comments(store, f.id)) {
				if (c.optInt("user_id") != me.id && names(c.optString("content"), me)) {
					return true;
				}
			}
			return false;
		case 25:
			for (JSONObject c : comments(store, f.id)) {
				if (c.optInt("user_id") != me.id && (f.userId == me.id || repliesTo(store, f.id, c, me.id))) {
					return true;
				}
			}
			return false;
		case 26:
			Set<String> mine = feeds.collected.get(me.id);
			return mine != null && mine.contains(f.id);
		case 27:
			return feeds.top.contains(f.id);
		default:
			return true;
		}
	}

	/** The ids of colleagues' stored replies to the user's comments (replies) or else of their comments
	 * on the user's feeds: what HomeRoutes counts as indicators 7 and 12. */
	static Set<String> toUser(Store store, int userId, boolean replies) {
		Feeds feeds = feeds(store);
		Map<String, List<JSONObject>> stored = new LinkedHashMap<String, List<JSONObject>>();
		synchronized (feeds) {
			for (Map.Entry<String, List<JSONObject>> e : feeds.comments.entrySet()) {
				stored.put(e.getKey(), new ArrayList<JSONObject>(e.getValue()));
			}
		}
		Set<String> found = new HashSet<String>();
		for (Map.Entry<String, List<JSONObject>> e : stored.entrySet()) {
			Feed f = feeds.byId.get(e.getKey());
			for (JSONObject c : e.getValue()) {
				boolean reply = repliesTo(store, e.getKey(), c, userId);
				if (f != null && c.optInt("user_id") != userId && (replies ? reply : !reply && f.userId == userId)) {
					found.add(c.optString("commentid"));
				}
			}
		}
		return found;
	}

	private static boolean repliesTo(Store store, String feedId, JSONObject c, int userId) {
		for (JSONObject p : comments(store, feedId)) {
			if (p.optString("commentid").equals(c.optString("parent_id")) && p.optInt("user_id") == userId) {
				return true;
			}
		}
		return false;
	}
}
