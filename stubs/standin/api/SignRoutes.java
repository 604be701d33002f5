/* Stand-in for the Tita API server, which can't be had here: the sign-in area — add a sign with its
 * place and position, and the signs of a user between two times (yyyy-MM-dd HH:mm:ss), a page at a
 * time, oldest first (sort 0) or newest first (sort 1). Signs live in memory per Store. */
package standin.api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class SignRoutes implements Area {

	private static final Map<Store, List<JSONObject>> DATA = new WeakHashMap<Store, List<JSONObject>>();

	/** The signs of one Store, oldest first. */
	public static synchronized List<JSONObject> signs(Store store) {
		List<JSONObject> list = DATA.get(store);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			DATA.put(store, list);
		}
		return list;
	}

	@Override
	public void register(ApiServer api) {
		api.tenant("signin/add", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				JSONObject sign = new JSONObject().put("user_id", call.param("user_id"))
						.put("gcj_coordate", call.param("gcj_coordate")).put("site_desc", call.param("site_desc"))
						.put("device_code", call.param("device_code")).put("site_region", call.param("site_region"))
						.put("wgs_coordate", call.param("wgs_coordate"))
						.put("sign_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
				List<JSONObject> signs = signs(store);
				synchronized (signs) {
					signs.add(sign);
				}
				return new JSONObject().put("operation_result", true);
			}
		});
		api.tenant("signin/getsigninlist", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				String user = call.param("to_userid");
				String from = call.param("start_time"), to = call.param("end_time");
				List<JSONObject> found = new ArrayList<JSONObject>();
				List<JSONObject> signs = signs(store);
				synchronized (signs) {
					for (JSONObject s : signs) {
						String t = s.optString("sign_time");
						if (s.optString("user_id").equals(user) && t.compareTo(from) >= 0 && t.compareTo(to) <= 0) {
							found.add(s);
						}
					}
				}
				if ("1".equals(call.param("sort"))) {
					Collections.reverse(found);
				}
				int size = Math.max(call.intParam("page_size", 20), 1);
				int start = (Math.max(call.intParam("page_num", 1), 1) - 1) * size;
				JSONArray page = new JSONArray();
				for (int i = start; i < found.size() && i < start + size; i++) {
					page.put(found.get(i));
				}
				return new JSONObject().put("total", found.size()).put("entites", page);
			}
		});
	}
}
