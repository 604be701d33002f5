/* Stand-in for the Tita API server, which can't be had here: one endpoint's handler. It returns
 * what to answer — a JSONObject, a JSONArray, a String (sent as it is) or null (empty body). */
package standin.api;

public interface Route {
	Object handle(Call call, Store store) throws Exception;
}
