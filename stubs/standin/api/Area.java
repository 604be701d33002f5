/* Stand-in for the Tita API server, which can't be had here: a group of routes (one class per
 * area of the API), registered by one line in ApiServer.registerAreas(). An area keeps the data
 * only it posts and reads in its own fields (one instance per server); Store holds the seed that
 * all areas share (company, staff, logins). */
package standin.api;

public interface Area {
	void register(ApiServer api);
}
