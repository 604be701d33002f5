/* Stand-in for the Tita API server (api.tita.com / api.belrivik.com), which can't be had here.
 * Plain Java (com.sun.net.httpserver, jettison), in memory, seeded by Store. The client reaches it
 * when the system property tita.scheme is "http://127.0.0.1:PORT/": its URLs then look like
 * http://127.0.0.1:PORT/api.tita.com/Tita/{tenant}/user/logininitdata. The host segment is
 * dropped; "Tita/{tenant}/..." routes need an OAuth-signed request with a known token, other
 * routes (OAuth/..., uploaded files under files/..., their previews under preview/...) are open.
 * Each request is logged as one line to stderr.
 * Start: java -cp ... standin.api.ApiServer [port]   (default 8080) */
package standin.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jettison.json.JSONObject;

public class ApiServer {

	public final Store store = new Store();
	private final Map<String, Route> openRoutes = new HashMap<String, Route>();
	private final Map<String, Route> tenantRoutes = new HashMap<String, Route>();
	private HttpServer server;
	private java.util.concurrent.ExecutorService executor;

	/** One line per area. */
	private void registerAreas() {
		new AccountRoutes().register(this);
		new LicenceRoutes().register(this);
		new HomeRoutes().register(this);
		new TaskRoutes().register(this);
		new MissionRoutes().register(this);
		new FeedRoutes().register(this);
		new DailyRoutes().register(this);
		new WorkRoutes().register(this);
		new PlanRoutes().register(this);
		new MessageRoutes().register(this);
		new StaffRoutes().register(this);
		new RemindRoutes().register(this);
		new SignRoutes().register(this);
		new OldPlanRoutes().register(this);
	}

	/** A route outside any tenant, e.g. "OAuth/AuthorizeLogin", or a path prefix as "files/*"; no
	 * signature needed. */
	public void open(String path, Route route) {
		openRoutes.put(path.toLowerCase(), route);
	}

	/** A route under "Tita/{tenant}/", e.g. "user/logininitdata"; needs a signed request. */
	public void tenant(String path, Route route) {
		tenantRoutes.put(path.toLowerCase(), route);
	}

	/** Starts on 127.0.0.1; port 0 takes a free one. Returns the bound port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		store.address = "http://127.0.0.1:" + server.getAddress().getPort();
		registerAreas(); // once bound: a seed may name the stand-in's own address
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				dispatch(exchange);
			}
		});
		executor = java.util.concurrent.Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String rest = path.startsWith("/") ? path.substring(1) : path;
		int slash = rest.indexOf('/');
		if (slash > 0 && rest.substring(0, slash).contains(".")) {
			rest = rest.substring(slash + 1); // the host segment, e.g. api.tita.com
		}
		Call call = null;
		String error = null;
		try {
			String[] parts = rest.split("/", 3);
			Route route;
			if (parts.length == 3 && parts[0].equalsIgnoreCase("Tita") && parts[1].matches("\\d+")) {
				call = new Call(exchange, parts[2], Integer.parseInt(parts[1]));
				route = tenantRoutes.get(call.route.toLowerCase());
				if (route != null && !signed(call)) {
					reply(call, 401, error("not signed or token unknown"));
					return;
				}
			} else {
				call = new Call(exchange, rest, 0);
				route = openRoutes.get(rest.toLowerCase());
				if (route == null && rest.indexOf('/') > 0) {
					route = openRoutes.get(rest.substring(0, rest.indexOf('/')).toLowerCase() + "/*");
				}
			}
			if (route == null) {
				reply(call, 404, error("no route " + rest));
				return;
			}
			Object body = route.handle(call, store);
			if (call.sent) {
				return;
			} else if (body instanceof byte[]) {
				call.send(200, (byte[]) body, java.net.URLConnection.guessContentTypeFromName(rest));
			} else {
				reply(call, 200, body == null ? "" : body.toString());
			}
		} catch (Exception e) {
			error = e.toString();
			if (call == null) {
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
			} else if (call.status == 200) {
				reply(call, 500, error(error));
			}
		} finally {
			System.err.println("[standin] " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
					+ " -> " + (call == null ? 500 : call.status) + (error == null ? "" : " " + error));
		}
	}

	private boolean signed(Call call) {
		Map<String, String> oauth = call.oauthHeader();
		String token = oauth.get("oauth_token");
		Store.Session session = token == null ? null : store.sessions.get(token);
		if (oauth.get("oauth_signature") == null || oauth.get("oauth_consumer_key") == null
				|| session == null || session.tenantId != call.tenantId) {
			return false;
		}
		call.session = session;
		return true;
	}

	private static void reply(Call call, int status, String body) throws IOException {
		call.send(status, body);
	}

	private static String error(String message) {
		try {
			return new JSONObject().put("Result", 0).put("Message", message).toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static void main(String[] args) throws Exception {
		int port = new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.err.println("[standin] Tita API stand-in on http://127.0.0.1:" + port
				+ "/  (run the app with -Dtita.scheme=http://127.0.0.1:" + port + "/ ; demo account "
				+ Store.DEMO_EMAIL + " / " + Store.DEMO_PASSWORD + ")");
	}
}
