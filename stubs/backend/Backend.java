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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
		public volatile String mobile;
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
		passwordPhoneRoutes();
		authRoutes();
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

	// ---- password recovery and change, phone binding ----

	private void passwordPhoneRoutes() {
		routes.put("/a/n/auth/reset-pwd-by-mobile.json", call -> {
			Object refused = resetPassword(call.field("mobile"), call.field("verifyCode"), call.field("passwd"));
			return refused != null ? refused : ok(null);
		});
		routes.put("/forgetpwd/sendverifyforgetpwdmessage.json", call -> sendCodeToUser(call.field("user_login")));
		routes.put("/forgetpwd/verifyforgetpwd4app.json", call -> {
			Object refused = resetPassword(call.field("user_login"), call.field("verifycode"), call.field("password"));
			return refused != null ? refused : ok(newSession(call, usersByMobile.get(call.field("user_login"))));
		});
		routes.put("/appc/sendVerifyLoginMessage.json", call -> sendCodeToUser(call.field("user_login")));
		routes.put("/appc/sendverifymessage4check.json", call -> sendCode(call.field("user_login")));
		routes.put("/appc/login.json", call -> {
			User user = usersByMobile.get(call.field("user_login"));
			if (user == null || !call.field("user_pwd").equals(user.password)) {
				return fail(ERR_ACCOUNT, "用户名或密码错误");
			}
			if (!useCode(user.mobile, call.field("verifycode"))) {
				return fail(ERR_VERIFY_CODE, "验证码错误");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("user_id", user.id);
			data.put("lt_auth", newSession(call, user));
			data.put("success", true);
			return ok(data);
		});
		routes.put("/appc/checkUserLogin.json", call -> {
			User user = usersByMobile.get(call.field("user_login"));
			if (user == null) {
				return fail(ERR_ACCOUNT, "该账号不存在");
			}
			return useCode(user.mobile, call.field("verifycode")) ? ok(newSession(call, user))
					: fail(ERR_VERIFY_CODE, "验证码错误");
		});
		routes.put("/appc/updateloginpwd.json", call -> {
			User user = sessionUser(call);
			if (user == null) {
				return fail(ERR_NOT_LOGGED_IN, "请先登录");
			}
			if (!call.field("oldpwd").equals(user.password)) {
				return fail(ERR_ACCOUNT, "原密码错误");
			}
			if (call.field("user_pwd").length() == 0) {
				return fail(ERR_PARAM, "密码不能为空");
			}
			user.password = call.field("user_pwd");
			return ok(null);
		});
		// Binding: binduserlogin checks the code and says whether the number is free ("normal") or
		// another account's ("check"); unbundlingandbindingtel then moves the number to this account.
		routes.put("/appc/binduserlogin.json", call -> {
			String mobile = call.field("user_login");
			if (sessionUser(call) == null) {
				return fail(ERR_NOT_LOGGED_IN, "请先登录");
			}
			if (call.field("verifycode").length() == 0 || !call.field("verifycode").equals(smsCodes.get(mobile))) {
				return fail(ERR_VERIFY_CODE, "验证码错误");
			}
			User holder = usersByMobile.get(mobile);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("user_login", mobile);
			data.put("bind_status", holder == null || holder == sessionUser(call) ? "normal" : "check");
			return ok(data);
		});
		routes.put("/appc/unbundlingandbindingtel.json",
				call -> changeMobile(call, call.field("newtel"), call.field("verifycode"), null));
		routes.put("/a/t/resume/modify-mobile.json",
				call -> changeMobile(call, call.field("mobile"), call.field("verifyCode"), call.field("pwd")));
	}

	private User sessionUser(Call call) {
		String token = call.request.cookies.get("lt_auth");
		return token == null ? null : usersByToken.get(token);
	}

	/** Whether code is the one last sent to mobile; a good code is used up. */
	private boolean useCode(String mobile, String code) {
		if (code.length() == 0 || !code.equals(smsCodes.get(mobile))) {
			return false;
		}
		smsCodes.remove(mobile);
		return true;
	}

	private Object sendCodeToUser(String mobile) {
		return usersByMobile.containsKey(mobile) ? sendCode(mobile) : fail(ERR_ACCOUNT, "该账号不存在");
	}

	/** Why a password reset is refused, or null when the account now has the new password. */
	private Object resetPassword(String mobile, String code, String password) {
		User user = usersByMobile.get(mobile);
		if (user == null) {
			return fail(ERR_ACCOUNT, "该账号不存在");
		}
		if (password.length() == 0) {
			return fail(ERR_PARAM, "密码不能为空");
		}
		if (!useCode(mobile, code)) {
			return fail(ERR_VERIFY_CODE, "验证码错误");
		}
		user.password = password;
		return null;
	}

	/**
	 * The session's account takes the number mobile (which another account loses), given the code
	 * sent to it and, when password is not null, the account's password. The reply carries the
	 * session token.
	 */
	private Object changeMobile(Call call, String mobile, String code, String password) {
		User user = sessionUser(call);
		if (user == null) {
			return fail(ERR_NOT_LOGGED_IN, "请先登录");
		}
		if (password != null && !password.equals(user.password)) {
			return fail(ERR_ACCOUNT, "密码错误");
		}
		if (!useCode(mobile, code)) {
			return fail(ERR_VERIFY_CODE, "验证码错误");
		}
		usersByMobile.remove(user.mobile);
		user.mobile = mobile;
		usersByMobile.put(mobile, user);
		return ok(call.request.cookies.get("lt_auth"));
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
