/* Stand-in for the Tita API server, which can't be had here: login (OAuth/AuthorizeLogin) and
 * the data the app reads right after it (user/logininitdata), answered from Store. */
package standin.api;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class AccountRoutes implements Area {

	/**
	 * Status codes the login screen tells apart: -1 wrong password, -5 an address of no company here
	 * (it offers the free trial), other codes a wrong email.
	 */
	public static final int STATUS_WRONG_PASSWORD = -1;
	public static final int STATUS_UNKNOWN_EMAIL = -2;
	public static final int STATUS_NO_COMPANY = -5;

	@Override
	public void register(ApiServer api) {
		api.open("OAuth/AuthorizeLogin", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return login(call, store);
			}
		});
		api.tenant("user/logininitdata", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				return loginInitData(call, store);
			}
		});
	}

	/** ResponseData/LoginResult: Result 1 with Msg{TenantId, UserId, AccessToken, AccessSecret, Role}. */
	static JSONObject login(Call call, Store store) throws Exception {
		Store.Staff s = store.byEmail(call.param("email"));
		if (s == null) {
			String email = call.param("email");
			boolean known = false;
			for (Store.Staff other : store.staff.values())
				known |= other.email.endsWith(email.substring(email.indexOf('@') + 1));
			return new JSONObject().put("Result", 0).put("Status", known ? STATUS_UNKNOWN_EMAIL : STATUS_NO_COMPANY);
		}
		if (!s.password.equals(call.param("pwd"))) {
			return new JSONObject().put("Result", 0).put("Status", STATUS_WRONG_PASSWORD);
		}
		Store.Session session = store.newSession(s);
		JSONObject msg = new JSONObject()
				.put("TenantId", session.tenantId)
				.put("UserId", s.id)
				.put("AccessToken", session.token)
				.put("AccessSecret", session.secret)
				.put("Role", s.role);
		return new JSONObject().put("Result", 1).put("Status", 0).put("Msg", msg);
	}

	/** UserMsgAfterLogin: department, sign-in region, invite flags and the installed apps. */
	static JSONObject loginInitData(Call call, Store store) throws Exception {
		Store.Staff s = store.staff.get(call.session().userId);
		return new JSONObject()
				.put("has_department", s.departmentId > 0)
				.put("department_id", s.departmentId)
				.put("tenant_signin_region", 500.0)
				.put("is_useinvite", Boolean.TRUE.equals(store.useInvite.get(call.tenantId)))
				.put("is_allowinvite", true)
				.put("install_apps", new JSONArray().put(1).put(2).put(99));
	}
}
