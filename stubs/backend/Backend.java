// Stand-in for the app's backend: a small HTTP server (JDK HttpServer + Gson) with its data in memory.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The server the app talks to, on 127.0.0.1 at a free port. {@link #start()} also points the app at
 * it (system property "mishu.api.base", which ApiConfig reads). Every reply is computed from the
 * request and the users, devices and SMS codes it keeps; replies have the app's envelope
 * {"status":0,"code":"0","msg":"","data":...}, and a refused request has status 1, the error code
 * and the message. The auth session is the cookie lt_auth, set at login and registration.
 * Run alone: {@code java backend.Backend [port]} prints the base URL and serves until killed.
 */
public final class Backend {

	public static final String BASE_URL_PROPERTY = "mishu.api.base";

	/** Error codes of refused requests. */
	public static final String ERR_NOT_LOGGED_IN = "401";
	public static final String ERR_ACCOUNT = "1001";
	public static final String ERR_VERIFY_CODE = "1002";
	public static final String ERR_REGISTERED = "1003";
	public static final String ERR_MOBILE = "1004";
	public static final String ERR_PARAM = "1005";

	/** A stored account. */
	public static final class User {
		public final long id;
		public final String mobile;
		public volatile String password;
		volatile boolean loggedInBefore;

		User(long id, String mobile, String password) {
			this.id = id;
			this.mobile = mobile;
			this.password = password;
		}
	}

	/** One request as it arrived. Header names are lower case. */
	public static final class Recorded {
		public final String method;
		public final String path;
		public final Map<String, String> fields;
		public final Map<String, String> headers;
		public final Map<String, String> cookies;

		Recorded(String method, String path, Map<String, String> fields, Map<String, String> headers,
				Map<String, String> cookies) {
			this.method = method;
			this.path = path;
			this.fields = fields;
			this.headers = headers;
			this.cookies = cookies;
		}
	}

	/** What a handler sees of a request and may add to its reply. */
	private static final class Call {
		final Recorded request;
		final List<String> setCookies = new ArrayList<String>();

		Call(Recorded request) {
			this.request = request;
		}

		String field(String name) {
			String v = request.fields.get(name);
			return v == null ? "" : v;
		}
	}

	private interface Route {
		Object answer(Call call);
	}

	private static Backend shared;

	private final HttpServer server;
	private final ExecutorService executor;
	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final AtomicLong userIds = new AtomicLong(100000);
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, User> usersByMobile = Collections.synchronizedMap(new HashMap<String, User>());
	private final Map<String, User> usersByToken = Collections.synchronizedMap(new HashMap<String, User>());
	private final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<String, String>());
	private final Map<String, String> devices = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<Recorded>());

	private Backend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		authRoutes();
		onboardingRoutes();
	}

	/** A new server at a free port, which the app's ApiConfig now points at. */
	public static Backend start() throws IOException {
		return start(0);
	}

	public static Backend start(int port) throws IOException {
		Backend backend = new Backend(port);
		backend.server.start();
		System.setProperty(BASE_URL_PROPERTY, backend.baseUrl());
		return backend;
	}

	/** One server for the whole test run, started on first use. */
	public static synchronized Backend shared() throws IOException {
		if (shared == null) {
			shared = start();
		}
		return shared;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The last SMS verify code "sent" to a mobile number, or null. */
	public String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	public User user(String mobile) {
		return usersByMobile.get(mobile);
	}

	/** Stores an account, as if it had registered earlier. */
	public User addUser(String mobile, String password) {
		User user = new User(userIds.incrementAndGet(), mobile, password);
		usersByMobile.put(mobile, user);
		return user;
	}

	/**
	 * The password as the app sends it to log in (registration sends it plain): its MD5 in
	 * lower-case hex.
	 */
	static String md5Hex(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public List<Recorded> requests() {
		synchronized (requests) {
			return new ArrayList<Recorded>(requests);
		}
	}

	/** The last request to a path, or null. */
	public Recorded lastRequest(String path) {
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--) {
				if (requests.get(i).path.equals(path)) {
					return requests.get(i);
				}
			}
		}
		return null;
	}

	// ---- the auth paths ----

	private void authRoutes() {
		routes.put("/a/n/device/generate-uuid.json", call -> {
			String wlanMac = call.field("wlanMac");
			String imei = call.field("imei");
			String additionalId = call.field("additionalId");
			String key = wlanMac + "|" + imei + "|" + additionalId;
			// The same device always gets the same id; a device that sent nothing gets a new one.
			String uuid = key.equals("||") ? UUID.randomUUID().toString()
					: UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
			devices.put(uuid, key);
			return ok(uuid);
		});
		Route login = call -> {
			User user = usersByMobile.get(call.field("userLogin"));
			if (user == null || !call.field("pwd").equals(md5Hex(user.password))) {
				return fail(ERR_ACCOUNT, "用户名或密码错误");
			}
			return loginData(user, newSession(call, user));
		};
		routes.put("/a/n/auth/login.json", login);
		routes.put("/a/t/auth/user-login.json", login);
		routes.put("/a/t/auth/auto-login.json", call -> {
			String token = call.request.cookies.get("lt_auth");
			User user = token == null ? null : usersByToken.get(token);
			if (user == null) {
				return fail(ERR_NOT_LOGGED_IN, "请先登录");
			}
			return loginData(user, token);
		});
		routes.put("/a/n/auth/send-mobile-verifycode.json", call -> sendCode(call.field("mobile")));
		routes.put("/appc/sendverifymessage.json", call -> sendCode(call.field("newtel")));
		routes.put("/a/n/auth/register-by-cellphone.json", call -> {
			Object refused = refuseRegistration(call.field("mobile"), call.field("verifyCode"), call.field("passwd"));
			if (refused != null) {
				return refused;
			}
			User user = addUser(call.field("mobile"), call.field("passwd"));
			return loginData(user, newSession(call, user));
		});
		routes.put("/appc/reg.json", call -> {
			Object refused = refuseRegistration(call.field("user_login"), call.field("verifycode"), call.field("user_pwd"));
			if (refused != null) {
				return refused;
			}
			User user = addUser(call.field("user_login"), call.field("user_pwd"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("user_id", user.id);
			data.put("lt_auth", newSession(call, user));
			data.put("success", "true");
			return ok(data);
		});
	}

	private Object sendCode(String mobile) {
		if (!mobile.matches("1\\d{10}")) {
			return fail(ERR_MOBILE, "手机号码格式不正确");
		}
		smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("tel", mobile);
		data.put("isSentMo", false);
		return ok(data);
	}

	/** Why a registration is refused, or null when it may go ahead; a good code is used up. */
	private Object refuseRegistration(String mobile, String code, String password) {
		if (!mobile.matches("1\\d{10}")) {
			return fail(ERR_MOBILE, "手机号码格式不正确");
		}
		if (password.length() == 0) {
			return fail(ERR_PARAM, "密码不能为空");
		}
		if (usersByMobile.containsKey(mobile)) {
			return fail(ERR_REGISTERED, "该手机号已注册");
		}
		if (code.length() == 0 || !code.equals(smsCodes.get(mobile))) {
			return fail(ERR_VERIFY_CODE, "验证码错误");
		}
		smsCodes.remove(mobile);
		return null;
	}

	private String newSession(Call call, User user) {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		usersByToken.put(token.toString(), user);
		call.setCookies.add("lt_auth=" + token + "; Path=/");
		return token.toString();
	}

	/** The logged-in user as the login replies carry it (UserLoginResult.Data). */
	private Map<String, Object> loginData(User user, String token) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("user_id", user.id);
		data.put("user_token", token);
		data.put("lt_auth", token);
		data.put("user_name", user.mobile);
		data.put("user_kind", 0);
		data.put("isTelBind", true);
		data.put("newAppUser", !user.loggedInBefore);
		user.loggedInBefore = true;
		return ok(data);
	}

	// ---- the onboarding paths: profile, work card, work guide, recommended people, their pickers ----

	/** Each user's profile fields (by user id), as the onboarding forms sent them. */
	private final Map<Long, Map<String, String>> profiles = Collections.synchronizedMap(new HashMap<Long, Map<String, String>>());
	/** Friend requests sent, as "from>to" user ids. */
	private final Set<String> friendRequests = Collections.synchronizedSet(new HashSet<String>());

	/** The reference tables the pickers load: {code, name[, pinyin]} rows. */
	private static final String[][] PROVINCES = { { "010", "北京" }, { "020", "上海" }, { "050", "广东" }, { "070", "浙江" } };
	private static final String[][][] CITIES = {
			{ { "010", "北京", "beijing" } },
			{ { "020", "上海", "shanghai" } },
			{ { "050020", "广州", "guangzhou" }, { "050090", "深圳", "shenzhen" } },
			{ { "070020", "杭州", "hangzhou" }, { "070030", "宁波", "ningbo" } } };
	private static final String[] HOT_CITIES = { "010", "020", "050090" };
	private static final String[][] INDUSTRIES = { { "000", "不限" }, { "010", "互联网" }, { "020", "金融" },
			{ "030", "制造业" }, { "040", "教育" } };

	/** A user's stored profile fields (name, sex, curCompany, industryCode, ...); tests may fill it. */
	public Map<String, String> profile(User user) {
		synchronized (profiles) {
			Map<String, String> profile = profiles.get(user.id);
			if (profile == null) {
				profile = Collections.synchronizedMap(new LinkedHashMap<String, String>());
				profiles.put(user.id, profile);
			}
			return profile;
		}
	}

	/** Whether one user has sent the other a friend request. */
	public boolean friendRequested(User from, User to) {
		return friendRequests.contains(from.id + ">" + to.id);
	}

	private void onboardingRoutes() {
		routes.put("/a/t/user/register-user-info.json", call -> {
			User user = sessionUser(call);
			if (user == null) {
				return fail(ERR_NOT_LOGGED_IN, "请先登录");
			}
			if (call.field("name").isEmpty() || call.field("curCompany").isEmpty() || call.field("curJobPosition").isEmpty()) {
				return fail(ERR_PARAM, "资料不完整");
			}
			Map<String, String> profile = profile(user);
			for (String name : new String[] { "name", "sex", "curJobPosition", "curCompany", "birthYear", "tel", "dq" }) {
				profile.put(name, call.field(name));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("needFillWorkCard", !profile.containsKey("industryCode"));
			data.put("photo", "");
			data.put("name", profile.get("name"));
			data.put("company", profile.get("curCompany"));
			data.put("title", profile.get("curJobPosition"));
			data.put("industry", nameOf(INDUSTRIES, profile.get("industryCode")));
			return ok(data);
		});
		routes.put("/a/t/user/register-user-work-card.json", call -> {
			User user = sessionUser(call);
			if (user == null) {
				return fail(ERR_NOT_LOGGED_IN, "请先登录");
			}
			if (nameOf(INDUSTRIES, call.field("industryCode")) == null || call.field("jobCode").isEmpty()
					|| !call.field("workStart").matches("\\d{6}") || !call.field("salary").matches("[1-9]\\d*")) {
				return fail(ERR_PARAM, "工作信息不完整");
			}
			Map<String, String> profile = profile(user);
			for (String name : new String[] { "industryCode", "jobCode", "workStart", "salary" }) {
				profile.put(name, call.field(name));
			}
			return ok(null);
		});
		routes.put("/a/t/user/save-work-exp-and-privacy.json", call -> {
			User user = sessionUser(call);
			if (user == null) {
				return fail(ERR_NOT_LOGGED_IN, "请先登录");
			}
			if (call.field("compName").isEmpty() || call.field("position").isEmpty() || call.field("workAreaCode").isEmpty()) {
				return fail(ERR_PARAM, "工作经历不完整");
			}
			String start = call.field("workStartYear") + call.field("workStartMonth");
			String end = call.field("workEndYear") + call.field("workEndMonth");
			if (start.compareTo(end) > 0) {
				return fail(ERR_PARAM, "结束时间必须大于开始时间");
			}
			Map<String, String> profile = profile(user);
			profile.put("curCompany", call.field("compName"));
			profile.put("curJobPosition", call.field("position"));
			profile.put("industryCode", call.field("industryCode"));
			profile.put("workAreaCode", call.field("workAreaCode"));
			profile.put("workStart", start);
			profile.put("workEnd", end);
			profile.put("openSearch2Company", call.field("openSearch2Company"));
			return ok(null);
		});
		routes.put("/a/t/sns/may-interested-people.json", call -> {
			User user = sessionUser(call);
			if (user == null) {
				return fail(ERR_NOT_LOGGED_IN, "请先登录");
			}
			// Users with a profile, those at the same company first, then the same industry.
			Map<String, String> mine = profile(user);
			List<User> others = new ArrayList<User>();
			synchronized (usersByMobile) {
				for (User other : usersByMobile.values()) {
					if (other != user && profiles.containsKey(other.id) && profile(other).containsKey("name")) {
						others.add(other);
					}
				}
			}
			others.sort(Comparator.comparingInt((User other) -> -closeness(mine, profile(other))).thenComparingLong(u -> u.id));
			List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
			for (User other : others) {
				Map<String, String> profile = profile(other);
				Map<String, Object> person = new LinkedHashMap<String, Object>();
				person.put("userId", other.id);
				person.put("name", profile.get("name"));
				person.put("companyName", profile.get("curCompany"));
				person.put("jobTitle", profile.get("curJobPosition"));
				person.put("userKind", "0");
				person.put("relation", friendRequested(user, other) ? 1 : 0);
				results.add(person);
			}
			Map<String, Object> reply = ok(null);
			reply.put("page", Collections.singletonMap("results", results));
			return reply;
		});
		routes.put("/a/t/conn/add.json", call -> {
			User user = sessionUser(call);
			if (user == null) {
				return fail(ERR_NOT_LOGGED_IN, "请先登录");
			}
			User other = null;
			synchronized (usersByMobile) {
				for (User u : usersByMobile.values()) {
					if (String.valueOf(u.id).equals(call.field("otherId"))) {
						other = u;
					}
				}
			}
			if (other == null || other == user) {
				return fail(ERR_PARAM, "用户不存在");
			}
			friendRequests.add(user.id + ">" + other.id);
			return ok(Collections.singletonMap("relation", 1));
		});
		routes.put("/a/n/const/industries.json", call ->
				ok(Collections.singletonMap("industrys", rows(INDUSTRIES))));
		routes.put("/a/n/const/areas.json", call -> {
			List<Map<String, String>> cities = new ArrayList<Map<String, String>>();
			for (String[][] province : CITIES) {
				cities.addAll(rows(province));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("continents", new ArrayList<Object>());
			data.put("cities", cities);
			data.put("hotCityCodes", HOT_CITIES);
			return ok(data);
		});
		routes.put("/a/n/const/double-layer-areas.json", call -> {
			List<List<Map<String, String>>> cities = new ArrayList<List<Map<String, String>>>();
			for (String[][] province : CITIES) {
				cities.add(rows(province));
			}
			Map<String, Object> reply = ok(null);
			reply.put("provinces", rows(PROVINCES));
			reply.put("cities", cities);
			return reply;
		});
	}

	private User sessionUser(Call call) {
		String token = call.request.cookies.get("lt_auth");
		return token == null ? null : usersByToken.get(token);
	}

	private static int closeness(Map<String, String> mine, Map<String, String> other) {
		int score = 0;
		if (mine.get("curCompany") != null && mine.get("curCompany").equals(other.get("curCompany"))) {
			score += 2;
		}
		if (mine.get("industryCode") != null && mine.get("industryCode").equals(other.get("industryCode"))) {
			score += 1;
		}
		return score;
	}

	private static String nameOf(String[][] table, String code) {
		for (String[] row : table) {
			if (row[0].equals(code)) {
				return row[1];
			}
		}
		return null;
	}

	private static List<Map<String, String>> rows(String[][] table) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String[] row : table) {
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("code", row[0]);
			item.put("name", row[1]);
			if (row.length > 2) {
				item.put("py", row[2]);
			}
			rows.add(item);
		}
		return rows;
	}

	// ---- plumbing ----

	private Map<String, Object> ok(Object data) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", 0);
		reply.put("code", "0");
		reply.put("msg", "");
		reply.put("data", data);
		return reply;
	}

	private Map<String, Object> fail(String code, String message) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", 1);
		reply.put("code", code);
		reply.put("msg", message);
		reply.put("errorDesc", message);
		return reply;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			Recorded request = read(exchange);
			requests.add(request);
			Route route = routes.get(request.path);
			if (route == null) {
				send(exchange, 404, gson.toJson(fail("404", "no such path: " + request.path)), null);
				return;
			}
			Call call = new Call(request);
			Object reply = route.answer(call);
			send(exchange, 200, gson.toJson(reply), call.setCookies);
		} catch (RuntimeException e) {
			send(exchange, 500, gson.toJson(fail("500", String.valueOf(e))), null);
		} finally {
			exchange.close();
		}
	}

	private static Recorded read(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), fields);
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
			parseForm(body, fields);
		}
		Map<String, String> headers = new LinkedHashMap<String, String>();
		Headers h = exchange.getRequestHeaders();
		for (Map.Entry<String, List<String>> e : h.entrySet()) {
			headers.put(e.getKey().toLowerCase(), String.join(", ", e.getValue()));
		}
		Map<String, String> cookies = new LinkedHashMap<String, String>();
		String cookie = h.getFirst("Cookie");
		if (cookie != null) {
			for (String pair : cookie.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
		return new Recorded(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
				Collections.unmodifiableMap(fields), Collections.unmodifiableMap(headers),
				Collections.unmodifiableMap(cookies));
	}

	private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String json, List<String> setCookies) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		if (setCookies != null) {
			for (String c : setCookies) {
				exchange.getResponseHeaders().add("Set-Cookie", c);
			}
		}
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(backend.baseUrl());
		Thread.currentThread().join();
	}
}
