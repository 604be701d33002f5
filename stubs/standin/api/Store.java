/* Stand-in for the Tita API server, which can't be had here: the shared in-memory data of the
 * stand-in (one company, its staff, the demo account, login tokens, purchase requests, whether a
 * company's staff may invite colleagues, uploaded files). Route
 * classes read and add to it; nothing is written to disk. */
package standin.api;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

	public static final int TENANT_ID = 100013;
	public static final String TENANT_NAME = "Belrivik Demo Co.";
	public static final String DEMO_EMAIL = "demo@example.com";
	public static final String DEMO_PASSWORD = "demo123";
	public static final int DEMO_USER_ID = 10001;

	/** One member of staff. superiorId is 0 for the head of the company. */
	public static class Staff {
		public final int id;
		public final String name;
		public final String email;
		public final String password;
		public final int departmentId;
		public final String departmentName;
		public final int superiorId;
		public final int role;

		Staff(int id, String name, String email, String password, int departmentId,
				String departmentName, int superiorId, int role) {
			this.id = id;
			this.name = name;
			this.email = email;
			this.password = password;
			this.departmentId = departmentId;
			this.departmentName = departmentName;
			this.superiorId = superiorId;
			this.role = role;
		}
	}

	/** What a login token stands for. */
	public static class Session {
		public final String token;
		public final String secret;
		public final int userId;
		public final int tenantId;

		Session(String token, String secret, int userId, int tenantId) {
			this.token = token;
			this.secret = secret;
			this.userId = userId;
			this.tenantId = tenantId;
		}
	}

	private static final SecureRandom RAND = new SecureRandom();

	public final Map<Integer, Staff> staff = new LinkedHashMap<Integer, Staff>();
	public final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	public final List<Map<String, String>> purchases = new ArrayList<Map<String, String>>();
	/** Per company: whether its staff may invite colleagues (is_useinvite). */
	public final Map<Integer, Boolean> useInvite = new ConcurrentHashMap<Integer, Boolean>();
	/** The stand-in's own address, http://127.0.0.1:PORT, once started. */
	public String address;
	/** Uploaded files: the bytes served at /files/N/name are at index N - 1. */
	public final List<byte[]> files = new ArrayList<byte[]>();

	public Store() {
		add(new Staff(10000, "Lin Wei", "lin.wei@example.com", "boss123", 1, "Management", 0, 1));
		add(new Staff(DEMO_USER_ID, "Demo User", DEMO_EMAIL, DEMO_PASSWORD, 2, "Sales", 10000, 2));
		add(new Staff(10002, "Zhao Min", "zhao.min@example.com", "zhao123", 2, "Sales", DEMO_USER_ID, 3));
		add(new Staff(10003, "Chen Yu", "chen.yu@example.com", "chen123", 3, "Engineering", 10000, 3));
		useInvite.put(TENANT_ID, true);
	}

	private void add(Staff s) {
		staff.put(s.id, s);
	}

	public synchronized Staff byEmail(String email) {
		for (Staff s : staff.values()) {
			if (s.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
				return s;
			}
		}
		return null;
	}

	public Session newSession(Staff s) {
		Session session = new Session(randomHex(), randomHex(), s.id, TENANT_ID);
		sessions.put(session.token, session);
		return session;
	}

	/** Keeps an uploaded file and returns its number N. */
	public synchronized int addFile(byte[] bytes) {
		files.add(bytes);
		return files.size();
	}

	/** The bytes of file N, or null. */
	public synchronized byte[] file(int n) {
		return n >= 1 && n <= files.size() ? files.get(n - 1) : null;
	}

	public synchronized void addPurchase(Map<String, String> request) {
		purchases.add(request);
	}

	private static String randomHex() {
		byte[] b = new byte[16];
		RAND.nextBytes(b);
		StringBuilder buf = new StringBuilder();
		for (byte x : b) {
			buf.append(String.format("%02x", x & 0xff));
		}
		return buf.toString();
	}
}
