/* Stand-in for the Tita API server and the enterprise-QQ sign-in service, which can't be had here:
 * colleagues (follow lists, follow / unfollow, profile fields and field groups, avatar upload,
 * invitations by email and by an admin) and the QQ sign-in page (OAuth/EnterpriseQQAuthorize, a
 * plain form that ends in tita://qqlogin?open_id=...) with its login (OAuth/EnterpriseQQAuthorizeLogin).
 * The staff list, search and one user (users, user/seachstaffv2, userV2) are MissionRoutes'. */
package standin.api;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class StaffRoutes implements Area {

	/** A QQ number bound to the demo account; the QQ page also takes a staff email. */
	public static final String DEMO_QQ = "12345678";
	public static final String QQ_CALLBACK = "tita://qqlogin";

	/** What this area keeps for one Store. */
	public static class Staffs {
		/** user id -> ids that user follows. */
		public final Map<Integer, Set<Integer>> follows = new LinkedHashMap<Integer, Set<Integer>>();
		/** user id -> last uploaded avatar (base64). */
		public final Map<Integer, String> avatars = new LinkedHashMap<Integer, String>();
		/** QQ open_id -> {user id, access token}. */
		public final Map<String, String[]> qqLogins = new LinkedHashMap<String, String[]>();
		public final Map<String, Integer> qqNumbers = new LinkedHashMap<String, Integer>();
		public final List<String> invited = new ArrayList<String>();
	}

	private static final Map<Store, Staffs> DATA = new IdentityHashMap<Store, Staffs>();
	private static final SecureRandom RAND = new SecureRandom();

	public static synchronized Staffs staffs(Store store) {
		Staffs d = DATA.get(store);
		if (d == null) {
			d = new Staffs();
			d.qqNumbers.put(DEMO_QQ, Store.DEMO_USER_ID);
			follow(d, Store.DEMO_USER_ID, 10000);
			follow(d, 10002, Store.DEMO_USER_ID);
			DATA.put(store, d);
		}
		return d;
	}

	private static void follow(Staffs d, int user, int other) {
		if (!d.follows.containsKey(user)) {
			d.follows.put(user, new LinkedHashSet<Integer>());
		}
		d.follows.get(user).add(other);
	}

	@Override
	public void register(ApiServer api) {
		api.open("OAuth/EnterpriseQQAuthorize", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return qqPage(call, store);
			}
		});
		api.open("OAuth/EnterpriseQQAuthorizeLogin", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				String[] login = staffs(store).qqLogins.get(call.param("open_id"));
				Store.Staff s = login == null ? null : store.staff.get(Integer.valueOf(login[0]));
				if (s == null || !login[1].equals(call.param("access_token"))
						|| !String.valueOf(Store.TENANT_ID).equals(call.param("company_id"))) {
					return new JSONObject().put("Result", 0).put("Status", AccountRoutes.STATUS_UNKNOWN_EMAIL);
				}
				Store.Session session = store.newSession(s);
				return new JSONObject().put("Result", 1).put("Status", 0).put("Msg", new JSONObject()
						.put("TenantId", session.tenantId).put("UserId", s.id).put("AccessToken", session.token)
						.put("AccessSecret", session.secret).put("Role", s.role));
			}
		});
		Route followList = new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return followList(call, store);
			}
		};
		api.tenant("user/followsV2", followList);
		api.tenant("user/fansV2", followList);
		api.tenant("user/fans", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Staffs d = staffs(store);
				synchronized (d) {
					follow(d, me(call), call.intParam("follow_userId", 0));
				}
				return "";
			}
		});
		api.tenant("user/fans/cancel", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Staffs d = staffs(store);
				synchronized (d) {
					Set<Integer> mine = d.follows.get(me(call));
					if (mine != null) {
						mine.remove(call.intParam("cancel_userId", 0));
					}
				}
				return "";
			}
		});
		api.tenant("user/multitenantV3", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return profile(call, store);
			}
		});
		api.tenant("user/viewformkeys", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				JSONArray keys = new JSONArray();
				for (String[] g : GROUPS) {
					keys.put(new JSONObject().put("key", g[0]).put("name", g[1]));
				}
				return new JSONObject().put("result", true).put("keys", keys);
			}
		});
		api.open("User/" + Store.TENANT_ID + "/v1/uploaduseravatar", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				String image = call.param("img_base64string");
				Store.Staff s = store.staff.get(call.intParam("user_id", 0));
				boolean ok = s != null && image != null && image.length() > 0;
				if (ok) {
					Staffs d = staffs(store);
					synchronized (d) {
						d.avatars.put(s.id, image);
					}
				}
				return new JSONObject().put("is_success", true).put("value", ok);
			}
		});
		api.tenant("user/inviteuser", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				JSONObject each = new JSONObject();
				Staffs d = staffs(store);
				for (String email : call.param("emails").split(",")) {
					email = email.trim();
					boolean ok = email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && store.byEmail(email) == null;
					if (ok) {
						synchronized (d) {
							d.invited.add(email);
						}
					}
					each.put(email, ok);
				}
				return new JSONObject().put("operation_result", true).put("operation_object", each);
			}
		});
		api.tenant("user/adduser", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				Store.Staff admin = store.staff.get(me(call));
				if (admin == null || (admin.role != 2 && admin.role != 4)) {
					return new JSONObject().put("operation_result", false).put("object_id", "-1");
				}
				if (store.byEmail(call.param("email")) != null) {
					return new JSONObject().put("operation_result", false).put("object_id", "-2");
				}
				synchronized (store) {
					int id = 0;
					for (int k : store.staff.keySet()) {
						id = Math.max(id, k);
					}
					Store.Staff s = new Store.Staff(id + 1, call.param("name"), call.param("email").trim(),
							call.param("pws"), admin.departmentId, admin.departmentName, admin.id, 3);
					store.staff.put(s.id, s);
					return new JSONObject().put("operation_result", true).put("object_id", String.valueOf(s.id));
				}
			}
		});
	}

	private static int me(Call call) {
		return call.session().userId;
	}

	/** Field groups of a profile: key, name. */
	static final String[][] GROUPS = { { "userinfo", "个人信息" }, { "base", "基本信息" }, { "position", "职位信息" },
			{ "contact", "联系方式" }, { "education", "教育经历" } };

	/** One group's fields: field_key, field_name, field_value. */
	static String[][] fields(String key, Store store, Store.Staff s) {
		Store.Staff boss = store.staff.get(s.superiorId);
		if (key.equals("base")) {
			return new String[][] { { "Name", "姓名", s.name }, { "EmployeeID", "工号", "E" + s.id },
					{ "HireTime", "入职时间", "2013/03/01" } };
		} else if (key.equals("position")) {
			return new String[][] { { "Department", "部门", s.departmentName }, { "Job", "职位", job(s) },
					{ "Manager", "直属上级", boss == null ? "" : boss.name } };
		} else if (key.equals("contact")) {
			return new String[][] { { "Email", "邮箱", s.email }, { "MobilePhone", "手机", mobile(s) },
					{ "OfficeTel", "办公电话", phone(s) }, { "HomeAddress", "家庭住址", "" } };
		} else if (key.equals("education")) {
			return new String[][] { { "School", "学校", "Belrivik University" }, { "Degree", "学历", "本科" } };
		}
		return new String[0][];
	}

	private static String job(Store.Staff s) {
		return s.role == 1 ? "总经理" : s.role == 2 ? "经理" : "专员";
	}

	static String mobile(Store.Staff s) {
		return "1380000" + s.id;
	}

	static String phone(Store.Staff s) {
		return "010-6000" + (s.id % 10000);
	}

	/** User.fillOne, as seen by viewer. */
	static JSONObject user(Store store, Store.Staff s, int viewer) throws Exception {
		Staffs d = staffs(store);
		int fans = 0;
		boolean followed;
		int follows;
		synchronized (d) {
			for (Set<Integer> f : d.follows.values()) {
				fans += f.contains(s.id) ? 1 : 0;
			}
			Set<Integer> mine = d.follows.get(viewer);
			followed = mine != null && mine.contains(s.id);
			follows = d.follows.containsKey(s.id) ? d.follows.get(s.id).size() : 0;
		}
		return TaskRoutes.user(store, s.id).put("is_follow", followed).put("sex", "0").put("position", job(s))
				.put("mobile", mobile(s)).put("phone", phone(s))
				.put("name_abbr", s.name.substring(0, 1).toUpperCase()).put("parent_userid", s.superiorId)
				.put("follow_total", follows).put("fans_total", fans);
	}

	/** Users.fillOne: whom other_user_id follows (followsV2) or who follows them (fansV2), 15 a page. */
	private static JSONObject followList(Call call, Store store) throws Exception {
		int other = call.intParam("other_user_id", me(call));
		boolean fans = call.route.equalsIgnoreCase("user/fansV2");
		Staffs d = staffs(store);
		List<Integer> ids = new ArrayList<Integer>();
		synchronized (d) {
			for (Map.Entry<Integer, Set<Integer>> e : d.follows.entrySet()) {
				if (fans && e.getValue().contains(other)) {
					ids.add(e.getKey());
				} else if (!fans && e.getKey() == other) {
					ids.addAll(e.getValue());
				}
			}
		}
		int size = call.intParam("page_size", 15);
		int from = (Math.max(call.intParam("page_index", 1), 1) - 1) * size;
		JSONArray array = new JSONArray();
		for (int i = from; i < ids.size() && i < from + size; i++) {
			Store.Staff s = store.staff.get(ids.get(i));
			if (s != null) {
				array.put(user(store, s, me(call)));
			}
		}
		return new JSONObject().put("entites", array).put("total", ids.size());
	}

	/** The asked groups of to_userid's profile, and the user. */
	private static JSONObject profile(Call call, Store store) throws Exception {
		Store.Staff s = store.staff.get(call.intParam("to_userid", me(call)));
		if (s == null) {
			return new JSONObject().put("result", false).put("message", "用户不存在");
		}
		JSONArray groups = new JSONArray();
		String keys = call.param("keys") == null ? "" : call.param("keys");
		for (String key : keys.split(",")) {
			for (String[] g : GROUPS) {
				if (g[0].equalsIgnoreCase(key.trim())) {
					JSONArray data = new JSONArray();
					for (String[] f : fields(g[0], store, s)) {
						data.put(new JSONObject().put("field_key", f[0]).put("field_name", f[1]).put("field_value", f[2]));
					}
					groups.put(new JSONObject().put("key", g[0]).put("name", g[1]).put("data", data));
				}
			}
		}
		return new JSONObject().put("result", true).put("entites", groups).put("user", user(store, s, me(call)));
	}

	/** The QQ sign-in page: a form; a known account and password end in QQ_CALLBACK with a new open_id. */
	private static String qqPage(Call call, Store store) throws Exception {
		String account = call.param("account") == null ? "" : call.param("account").trim();
		String error = "";
		if ("POST".equals(call.method)) {
			Staffs d = staffs(store);
			Integer id;
			synchronized (d) {
				id = d.qqNumbers.get(account);
			}
			Store.Staff s = id != null ? store.staff.get(id) : store.byEmail(account);
			if (s != null && s.password.equals(call.param("pwd"))) {
				String openId = hex();
				String token = hex();
				synchronized (d) {
					d.qqLogins.put(openId, new String[] { String.valueOf(s.id), token });
				}
				String url = QQ_CALLBACK + "?open_id=" + openId + "&access_token=" + token + "&company_id="
						+ Store.TENANT_ID + "&state=1&expires_in=7776000";
				return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url + "\"></head>"
						+ "<body><a id=\"callback\" href=\"" + url + "\">继续</a></body></html>";
			}
			error = "<p>帐号或密码错误</p>";
		}
		return "<html><head><meta charset=\"utf-8\"><title>企业QQ登录</title></head><body><h3>企业QQ登录</h3>" + error
				+ "<form method=\"post\"><input name=\"account\" value=\"" + account.replace("\"", "")
				+ "\" placeholder=\"QQ号码/邮箱\"><br><input name=\"pwd\" type=\"password\" placeholder=\"密码\"><br>"
				+ "<button type=\"submit\">授权并登录</button></form></body></html>";
	}

	private static String hex() {
		byte[] b = new byte[12];
		RAND.nextBytes(b);
		StringBuilder buf = new StringBuilder();
		for (byte x : b) {
			buf.append(String.format("%02x", x & 0xff));
		}
		return buf.toString();
	}
}
