/* Stand-in for the Tita licence and purchase server, which can't be had here. The licence check
 * (tenant/tenantauthentication) ALWAYS refuses: the paid version has expired. A purchase request
 * (OAuth/AddPurchaser) is recorded in Store and answered unpaid. Nothing here passes the check. */
package standin.api;

import java.util.LinkedHashMap;

import org.codehaus.jettison.json.JSONObject;

public class LicenceRoutes implements Area {

	@Override
	public void register(ApiServer api) {
		api.tenant("tenant/tenantauthentication", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				// TenantAuthentication: paid version (2), no days left, expired deadline.
				return new JSONObject()
						.put("version", 2)
						.put("surplus_days", 0)
						.put("is_remind", true)
						.put("deadLine", "00010101")
						.put("tenant_id", call.tenantId);
			}
		});
		api.open("OAuth/AddPurchaser", new Route() {
			@Override
			public Object handle(Call call, Store store) throws Exception {
				store.addPurchase(new LinkedHashMap<String, String>(call.params));
				return new JSONObject().put("Result", 1).put("Status", 0).put("paid", false)
						.put("Message", "购买申请已记录，尚未付款。");
			}
		});
	}
}
