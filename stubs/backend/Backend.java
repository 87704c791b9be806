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
import java.util.LinkedHashSet;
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

	/**
	 * The DES key shared with the app (the manifest's meta-data "des_key", which CipherUtils reads):
	 * phone numbers of contacts and the user ids of QR codes come DES-encrypted as upper-case hex.
	 */
	public static final String DES_KEY = "Mi5hu7De";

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
		homeRoutes();
		homeScreensRoutes();
		loginScreensRoutes();
		onboardingRoutes();
		jobSearchRoutes();
		settingsCompanyRoutes();
		friendFindingRoutes();
		chatAnswersRoutes();
		corePagesRoutes();
		feedsRoutes();
		mediaRoutes();
		jobsRoutes();
		resumeRoutes();
		connectionsRoutes();
		profilesRoutes();
		lettersEventsRoutes();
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

	/**
	 * One server for the whole test run, started on first use; the app is pointed at it again (a
	 * Robolectric sandbox of its own has a server of its own).
	 */
	public static synchronized Backend shared() throws IOException {
		if (shared == null) {
			shared = start();
		}
		System.setProperty(BASE_URL_PROPERTY, shared.baseUrl());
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

	/** DES (ECB, PKCS5 padding) with the shared key, as the app's CipherUtils: upper-case hex. */
	public static String desEncrypt(String text) {
		StringBuilder hex = new StringBuilder();
		for (byte b : des(javax.crypto.Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	/** The text of a hex DES cipher text of the app, or null where it is none. */
	public static String desDecrypt(String hex) {
		try {
			byte[] bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(des(javax.crypto.Cipher.DECRYPT_MODE, bytes), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static byte[] des(int mode, byte[] data) {
		try {
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, javax.crypto.SecretKeyFactory.getInstance("DES")
					.generateSecret(new javax.crypto.spec.DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
			return cipher.doFinal(data);
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalArgumentException("DES failed", e);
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

	// ---- the log-in, registration and splash screens' paths ----

	/** The service number that registration by uplink SMS (sent-mo) asks the user to text. */
	public static final String MO_NUMBER = "10690000";
	/** The SMS-code login's answer for a number with no account yet: it may set a password to register. */
	public static final String ERR_NOT_REGISTERED = "200993016";

	/** Numbers whose owner has shown the phone (uplink SMS, or a right SMS code) and may register by mobile-register. */
	private final java.util.Set<String> verifiedMobiles = Collections.synchronizedSet(new java.util.HashSet<String>());
	private final Map<String, String> moMessages = Collections.synchronizedMap(new HashMap<String, String>());
	private final List<Map<String, Object>> bootAds = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

	/** An SMS from a phone to {@link #MO_NUMBER}, as the user's phone would send it. */
	public void receiveMo(String fromMobile, String body) {
		moMessages.put(fromMobile, body);
	}

	/** Stores a boot ad that boot-list serves (times in epoch ms). */
	public void addBootAd(long adId, long startTime, long endTime, String img16t9, String forwardUrl) {
		Map<String, Object> ad = new LinkedHashMap<String, Object>();
		ad.put("adId", adId);
		ad.put("startTime", startTime);
		ad.put("endTime", endTime);
		ad.put("img16t9", img16t9);
		ad.put("forwardUrl", forwardUrl);
		bootAds.add(ad);
	}

	public void clearBootAds() {
		bootAds.clear();
	}

	/** Forgets every session, as when they expire: each cookie the app holds is refused from now on. */
	public void endSessions() {
		usersByToken.clear();
	}

	@SuppressWarnings("unchecked")
	private void loginScreensRoutes() {
		routes.put("/a/n/auth/check-reg-cellphone.json", call -> {
			String mobile = call.field("mobile");
			if (usersByMobile.containsKey(mobile)) {
				return fail(ERR_REGISTERED, "该手机号已注册");
			}
			// a free number gets its SMS code at once, and the number to text instead
			Map<String, Object> reply = (Map<String, Object>) sendCode(mobile);
			if (reply.get("data") instanceof Map) {
				((Map<String, Object>) reply.get("data")).put("moNumber", MO_NUMBER);
			}
			return reply;
		});
		routes.put("/a/n/auth/sent-mo.json", call -> {
			String mobile = call.field("mobile");
			String body = moMessages.get(mobile);
			boolean sent = mobile.length() >= 4 && body != null
					&& body.trim().equals(mobile.substring(mobile.length() - 4));
			if (sent) {
				verifiedMobiles.add(mobile);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("isSentMo", sent);
			return ok(data);
		});
		routes.put("/a/n/auth/mobile-register.json", call -> {
			String mobile = call.field("mobile");
			if (usersByMobile.containsKey(mobile)) {
				return fail(ERR_REGISTERED, "该手机号已注册");
			}
			if (!verifiedMobiles.contains(mobile)) {
				return fail(ERR_VERIFY_CODE, "手机号未验证");
			}
			if (call.field("passwd").length() == 0) {
				return fail(ERR_PARAM, "密码不能为空");
			}
			verifiedMobiles.remove(mobile);
			User user = addUser(mobile, call.field("passwd"));
			return loginData(user, newSession(call, user));
		});
		routes.put("/a/n/auth/forget-pwd.json", call -> {
			String login = call.field("userLogin").trim();
			if (!usersByMobile.containsKey(login)) {
				return fail(ERR_ACCOUNT, "该账号不存在");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			boolean email = login.contains("@");
			data.put("userLoginType", email ? "1" : "0");
			data.put("email", email ? login : "");
			return ok(data);
		});
		routes.put("/a/n/ad/boot-list.json", call -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			synchronized (bootAds) {
				data.put("ads", new ArrayList<Map<String, Object>>(bootAds));
			}
			return ok(data);
		});
		routes.put("/smslogin/sendverifysms.json", call -> sendCode(call.field("user_login")));
		routes.put("/smslogin/login.json", call -> {
			String mobile = call.field("user_login");
			String code = call.field("verifycode");
			if (code.length() == 0 || !code.equals(smsCodes.get(mobile))) {
				return fail(ERR_VERIFY_CODE, "验证码错误");
			}
			smsCodes.remove(mobile);
			User user = usersByMobile.get(mobile);
			if (user == null) {
				verifiedMobiles.add(mobile);
				return fail(ERR_NOT_REGISTERED, "该手机号尚未注册，请设置密码");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("user_id", user.id);
			data.put("lt_auth", newSession(call, user));
			data.put("success", true);
			return ok(data);
		});
		// after the account server's login the session cookie logs in here without a password
		Route byPassword = routes.get("/a/t/auth/user-login.json");
		routes.put("/a/t/auth/user-login.json", call -> {
			String token = call.request.cookies.get("lt_auth");
			User user = token == null ? null : usersByToken.get(token);
			if (user != null && call.field("pwd").length() == 0 && user.mobile.equals(call.field("userLogin"))) {
				return loginData(user, token);
			}
			return byPassword.answer(call);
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
		data.put("user_name", card(user)[0]);
		data.put("title", card(user)[1]);
		data.put("companyName", card(user)[2]);
		data.put("user_kind", Integer.parseInt(profile(user).getOrDefault("userKind", "0")));
		data.put("isTelBind", true);
		data.put("newAppUser", !user.loggedInBefore);
		data.putAll(resumeNeeds(user));
		data.put("isHaveResume", resumeNeeds(user).containsValue(false) ? 1 : 0);
		data.put("encodedId", desEncrypt(String.valueOf(resume(user).get("resId"))));
		data.put("baseInfo", map("name", card(user)[0]));
		user.loggedInBefore = true;
		return ok(data);
	}

	// ---- the home tabs' paths ----

	/** A letter, feed, job, follow or resume view: from a user (to a user), with its text. */
	private static final class Item {
		final long id;
		final User from;
		final User to;
		final String text;
		final String extra;
		final long time = System.currentTimeMillis();

		Item(long id, User from, User to, String text, String extra) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.text = text;
			this.extra = extra;
		}
	}

	private interface UserRoute {
		Object answer(Call call, User user);
	}

	private final AtomicLong itemIds = new AtomicLong();
	private final List<Item> letters = Collections.synchronizedList(new ArrayList<Item>());
	private final List<Item> feeds = Collections.synchronizedList(new ArrayList<Item>());
	private final List<Item> jobs = Collections.synchronizedList(new ArrayList<Item>());
	private final Map<Long, Map<String, String>> jobConditions = Collections.synchronizedMap(new HashMap<Long, Map<String, String>>());
	private final List<Item> follows = Collections.synchronizedList(new ArrayList<Item>());
	private final List<Item> resumeViews = Collections.synchronizedList(new ArrayList<Item>());
	/** Another user's page opened (/a/t/user/detail.json): from the visitor to the page's user. */
	private final List<Item> pageVisits = Collections.synchronizedList(new ArrayList<Item>());
	private final Map<Long, List<String>> subscriptions = Collections.synchronizedMap(new HashMap<Long, List<String>>());

	/** Test-facing: the name, title and company a user shows on cards and their page. */
	public void setProfile(User user, String name, String title, String company) {
		Map<String, String> profile = profile(user);
		profile.put("name", name);
		profile.put("curJobPosition", title);
		profile.put("curCompany", company);
	}

	public void sendLetter(User from, User to, String text) {
		letters.add(new Item(itemIds.incrementAndGet(), from, to, text, null));
	}

	/** A feed of the author; its id. */
	public long postFeed(User author, String text) {
		Item feed = new Item(itemIds.incrementAndGet(), author, null, text, null);
		feeds.add(feed);
		return feed.id;
	}

	/**
	 * A job offered to everybody; its id. Its conditions (name, value, ...) are the codes of its "dq",
	 * "industry", "jobtitle" and "salary" and, when not now, the "time" it was published (ms).
	 */
	public long addJob(String title, String company, String... conditions) {
		Item job = new Item(itemIds.incrementAndGet(), null, null, title, company);
		Map<String, String> kept = new HashMap<String, String>();
		for (int i = 0; i + 1 < conditions.length; i += 2) {
			kept.put(conditions[i], conditions[i + 1]);
		}
		jobConditions.put(job.id, kept);
		jobs.add(job);
		return job.id;
	}

	public void follow(User follower, User followed) {
		follows.add(new Item(itemIds.incrementAndGet(), follower, followed, null, null));
	}

	public void viewResume(User viewer, User owner) {
		resumeViews.add(new Item(itemIds.incrementAndGet(), viewer, owner, null, null));
	}

	/** The visitor opened the owner's page. */
	public void visitPage(User visitor, User owner) {
		pageVisits.add(new Item(itemIds.incrementAndGet(), visitor, owner, null, null));
	}

	/** Who opened the user's page, the latest first, each once. */
	private List<User> visitors(User user) {
		Set<User> seen = new LinkedHashSet<User>();
		List<Item> visits = addressedTo(pageVisits, user);
		for (int i = visits.size() - 1; i >= 0; i--) {
			seen.add(visits.get(i).from);
		}
		return new ArrayList<User>(seen);
	}

	/** The session's user (cookie lt_auth) for the route, or the refusal without one. */
	private Route loggedIn(UserRoute route) {
		return call -> {
			String token = call.request.cookies.get("lt_auth");
			User user = token == null ? null : usersByToken.get(token);
			return user == null ? fail(ERR_NOT_LOGGED_IN, "请先登录") : route.answer(call, user);
		};
	}

	/** Name, title and company as cards show them. */
	private String[] card(User user) {
		Map<String, String> p = profile(user);
		String name = p.get("name");
		return new String[] { name == null || name.isEmpty() ? user.mobile : name, String.valueOf(p.getOrDefault("curJobPosition", "")),
				String.valueOf(p.getOrDefault("curCompany", "")) };
	}

	private static List<Item> addressedTo(List<Item> items, User user) {
		List<Item> mine = new ArrayList<Item>();
		synchronized (items) {
			for (Item item : items) {
				if (item.to == user) {
					mine.add(item);
				}
			}
		}
		return mine;
	}

	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			m.put((String) pairs[i], pairs[i + 1]);
		}
		return m;
	}

	private static int number(Call call, String name, int defaultValue) {
		return call.field(name).matches("\\d+") ? Integer.parseInt(call.field(name)) : defaultValue;
	}

	private void homeRoutes() {
		routes.put("/a/t/user/my-feed-subscribes.json", loggedIn((call, user) -> {
			List<String> mine = subscriptions.get(user.id);
			List<Object> list = new ArrayList<Object>();
			for (String[] industry : INDUSTRIES) {
				if (!industry[0].equals("000")) {
					list.add(map("code", industry[0], "name", industry[1], "marked", mine != null && mine.contains(industry[0])));
				}
			}
			return ok(list);
		}));
		routes.put("/a/t/user/my-feed-subscribes/save.json", loggedIn((call, user) -> {
			String[] codes = call.field("subsribeCodes").isEmpty() ? null : gson.fromJson(call.field("subsribeCodes"), String[].class);
			if (codes == null || codes.length == 0) {
				return fail(ERR_PARAM, "请选择行业资讯");
			}
			for (String code : codes) {
				if (code.equals("000") || nameOf(INDUSTRIES, code) == null) {
					return fail(ERR_PARAM, "没有这个行业");
				}
			}
			subscriptions.put(user.id, new ArrayList<String>(java.util.Arrays.asList(codes)));
			return ok(null);
		}));
		// the unread counts: views of the user's resume, letters to the user, new friend requests
		routes.put("/a/t/user/unread-count.json", loggedIn((call, user) -> ok(map("unReadCnt", addressedTo(resumeViews, user).size()))));
		routes.put("/a/t/msg/centre.json", loggedIn((call, user) -> ok(map("unReadCnt", addressedTo(letters, user).size()))));
		routes.put("/a/t/conn/new-friend/trigger.json", loggedIn((call, user) -> ok(map("unReadCnt", newFriends(user).size()))));
		routes.put("/a/n/push-callback.json", call -> call.field("pushType").matches("\\d+") ? ok(null) : fail(ERR_PARAM, "pushType"));
		routes.put("/a/t/user/im/simple-info.json", loggedIn((call, user) -> {
			User other = null;
			synchronized (usersByMobile) {
				for (User u : usersByMobile.values()) {
					if (String.valueOf(u.id).equals(call.field("userId"))) {
						other = u;
					}
				}
			}
			if (other == null) {
				return fail(ERR_PARAM, "没有这个用户");
			}
			String[] p = card(other);
			return ok(map("userInfo", map("userId", other.id, "name", p[0], "title", p[1], "companyName", p[2], "icon", "")));
		}));
		Route jobInfo = loggedIn((call, user) -> {
			synchronized (jobs) {
				for (Item job : jobs) {
					if (String.valueOf(job.id).equals(call.field("jobId"))) {
						return ok(map("jobInfo", map("jobId", job.id, "title", job.text, "companyName", job.extra)));
					}
				}
			}
			return fail(ERR_PARAM, "没有这个职位");
		});
		routes.put("/a/t/job/im/simple-info.json", jobInfo);
		routes.put("/a/t/c2c/job/im/simple-info.json", jobInfo);
		// the tabs' first pages
		routes.put("/a/t/sns/feed/pages.json", loggedIn((call, user) -> {
			// the user's network: the user and whoever follows them or is followed by them
			List<User> network = new ArrayList<User>();
			network.add(user);
			synchronized (follows) {
				for (Item f : follows) {
					network.add(f.from == user ? f.to : f.to == user ? f.from : user);
				}
			}
			return feedPage(call, user, feed -> network.contains(feed.from), true);
		}));
		routes.put("/a/t/job/recommend-pages.json", loggedIn((call, user) -> {
			List<Object> page = new ArrayList<Object>();
			synchronized (jobs) {
				for (int i = jobs.size() - 1; i >= 0; i--) {
					Item job = jobs.get(i);
					page.add(map("jobId", job.id, "title", job.text, "jobKind", "2", "companyInfo", map("nameString", job.extra)));
				}
			}
			return ok(map("datas", page, "isHaveNext", 0, "totalcnt", page.size()));
		}));
		routes.put("/a/t/msg/message-group-page.json", loggedIn((call, user) -> {
			// one conversation per sender, the newest first; every user here is a manager (kind "0")
			Map<User, Map<String, Object>> groups = new LinkedHashMap<User, Map<String, Object>>();
			List<Item> mine = addressedTo(letters, user);
			for (int i = mine.size() - 1; i >= 0; i--) {
				Item letter = mine.get(i);
				Map<String, Object> group = groups.get(letter.from);
				if (group == null) {
					group = map("userId", letter.from.id, "name", card(letter.from)[0], "icon", "", "userKind", "0",
							"lastMessage", letter.text, "lastMsgDate", letter.time, "unReadCnt", 0);
					groups.put(letter.from, group);
				}
				group.put("unReadCnt", (Integer) group.get("unReadCnt") + 1);
			}
			String kind = call.field("userKind");
			List<Object> all = kind.equals("000") || kind.equals("0") ? new ArrayList<Object>(groups.values()) : new ArrayList<Object>();
			int size = number(call, "pageSize", 20);
			int from = Math.min(all.size(), number(call, "currentPage", 0) * size);
			int to = Math.min(all.size(), from + size);
			return ok(map("datas", all.subList(from, to), "total", all.size(), "isHaveNext", to < all.size() ? 1 : 0));
		}));
		routes.put("/a/t/conn/index.json", loggedIn((call, user) -> {
			int fans = newFriends(user).size();
			int friends = listOf(user, "friends").size();
			long heads = listOf(user, "followed").stream().filter(r -> "3".equals(String.valueOf(r.get("type")))).count();
			Object mayKnow = ((Map<?, ?>) ((Map<?, ?>) routes.get("/a/t/sns/may-interested-people.json").answer(call)).get("page")).get("results");
			return ok(map("newFriend", map("type", "newF", "typeName", "新的好友", "typeCount", fans, "unReadCnt", fans),
					"degreeFirst", map("type", "myF", "typeName", "一度人脉", "typeCount", friends, "unReadCnt", 0),
					"degreeSecond", map("type", "sdF", "typeName", "二度人脉", "typeCount", friendsOf(user, false).size()),
					"followingB", map("type", "folComp", "typeName", "关注的公司", "typeCount", followedCompanies(user)),
					"followingH", map("type", "folH", "typeName", "关注的猎头", "typeCount", heads),
					"mayInterest", map("type", "mayI", "typeName", "可能感兴趣的人", "typeCount", ((List<?>) mayKnow).size())));
		}));
		routes.put("/a/t/user/my-home.json", loggedIn((call, user) -> {
			String[] p = card(user);
			int posts = 0;
			synchronized (feeds) {
				for (Item feed : feeds) {
					posts += feed.from == user ? 1 : 0;
				}
			}
			return ok(map("name", p[0], "title", p[1], "company", p[2], "fansCnt", addressedTo(follows, user).size(),
					"feedsCnt", posts, "newVistorCnt", visitors(user).size()));
		}));
	}

	// ---- the paths of the pages TabHome's pushes open: lists kept per user ----

	/** The application statuses the apply records are filtered by ("000": all). */
	private static final String[][] APPLY_STATUSES = { { "000", "全部" }, { "001", "已投递" }, { "002", "被查看" },
			{ "003", "邀请面试" }, { "004", "不合适" } };

	private final Map<String, List<Map<String, Object>>> homeLists = new HashMap<String, List<Map<String, Object>>>();
	private final AtomicLong msgIds = new AtomicLong();

	/**
	 * Stores a record (field name, value, ...) at the end of one of a user's lists: "followed" (with
	 * "type": "3" headhunters, "4" companies), "interested" (headhunters to suggest), "sysMessages",
	 * "secretaryMessages" (each message gets the next "msgId"), "applications" (with a
	 * "status" code), "friends" and "shielded" (with "userId"), and those of homeScreensOpenedRoutes.
	 */
	public Map<String, Object> addRecord(User user, String list, Object... fields) {
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			record.put((String) fields[i], fields[i + 1]);
		}
		if (list.endsWith("Messages")) {
			record.put("msgId", msgIds.incrementAndGet());
		}
		synchronized (homeLists) {
			List<Map<String, Object>> records = homeLists.get(user.id + "/" + list);
			if (records == null) {
				homeLists.put(user.id + "/" + list, records = new ArrayList<Map<String, Object>>());
			}
			records.add(record);
		}
		return record;
	}

	private void homeScreensRoutes() {
		routes.put("/a/t/conn/followed-pages.json", call -> page(call, "followed", "type", call.field("type")));
		routes.put("/a/t/conn/may-interested-h-pages.json", call -> page(call, "interested", null, null));
		routes.put("/a/t/user/apply-pages.json", call -> page(call, "applications", "status",
				"000".equals(call.field("status")) ? null : call.field("status")));
		routes.put("/a/t/msg/sys-msg.json", call -> messages(call, "sysMessages"));
		routes.put("/a/t/msg/secretary-msg.json", call -> messages(call, "secretaryMessages"));
		// who opened the user's page
		routes.put("/a/t/user/visitors.json", loggedIn((call, user) -> {
			List<Map<String, Object>> visitors = new ArrayList<Map<String, Object>>();
			for (User visitor : visitors(user)) {
				visitors.add(map("userId", visitor.id, "userName", card(visitor)[0], "userTitle", card(visitor)[1],
						"identityKind", Integer.parseInt(profile(visitor).getOrDefault("identityKind", "0"))));
			}
			Map<String, Object> reply = ok(null);
			reply.put("errorCode", "0");
			reply.put("result", visitors);
			return reply;
		}));
		homeScreensOpenedRoutes();
		routes.put("/a/n/const/global-constants.json", call -> {
			Map<String, Object> reply = ok(null);
			if ("1".equals(call.field("applyStatuses"))) {
				List<Map<String, Object>> statuses = new ArrayList<Map<String, Object>>();
				for (String[] status : APPLY_STATUSES) {
					Map<String, Object> one = new LinkedHashMap<String, Object>();
					one.put("code", status[0]);
					one.put("name", status[1]);
					statuses.add(one);
				}
				reply.put("applyStatuses", statuses);
			}
			return reply;
		});
	}

	/**
	 * The paths of the pages those pages open in turn: another user's home
	 * page ("profile", "tags", "operatedJobs" of that user), an answer ("answers" of its answerer,
	 * by "qa_id") and the user's new friends (the friend requests not yet answered).
	 */
	private void homeScreensOpenedRoutes() {
		routes.put("/a/t/conn/new-friend/pages.json", loggedIn((call, user) -> {
			List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
			for (User asker : newFriends(user)) {
				people.add(person(user, asker));
			}
			int size = number(call, "pageSize", 20);
			int from = Math.min(people.size(), number(call, "currentPage", 0) * size);
			Map<String, Object> reply = ok(null);
			reply.put("result", map("list", people.subList(from, Math.min(people.size(), from + size))));
			return reply;
		}));
		routes.put("/a/t/ask/qa/detail.json", call -> {
			synchronized (homeLists) {
				for (Map.Entry<String, List<Map<String, Object>>> list : homeLists.entrySet()) {
					if (!list.getKey().endsWith("/answers")) {
						continue;
					}
					for (Map<String, Object> answer : list.getValue()) {
						if (call.field("qa_id").equals(String.valueOf(answer.get("qa_id")))) {
							// its comments counted, and whether the user liked it
							Map<String, Object> dto = new LinkedHashMap<String, Object>(answer);
							dto.put("commentCount", everyones("comments", "comment_id").stream()
									.filter(c -> call.field("qa_id").equals(String.valueOf(c.get("qa_id")))).count());
							User user = sessionUser(call);
							dto.put("isLiked", user != null && answerVotes.contains(call.field("qa_id") + ">" + user.id) ? 1 : 0);
							Map<String, Object> data = new LinkedHashMap<String, Object>();
							data.put("proxyQaQuestionDto", dto);
							return ok(data);
						}
					}
				}
			}
			return fail(ERR_PARAM, "回答不存在");
		});
		routes.put("/a/t/hunter/detail.json", call -> {
			User hunter = userById(call.field("user_id"));
			List<Map<String, Object>> followed = records(call, "followed");
			if (hunter == null || followed == null) {
				Map<String, Object> refused = new LinkedHashMap<String, Object>();
				refused.put("errCode", hunter == null ? ERR_PARAM : ERR_NOT_LOGGED_IN);
				refused.put("errMsg", hunter == null ? "用户不存在" : "请先登录");
				return refused;
			}
			Map<String, Object> detail = new LinkedHashMap<String, Object>(listOf(hunter, "profile").isEmpty()
					? Collections.<String, Object>emptyMap() : listOf(hunter, "profile").get(0));
			List<Map<String, Object>> jobs = listOf(hunter, "operatedJobs");
			detail.put("user_id", hunter.id);
			detail.put("connectionRelationType", followed.stream()
					.anyMatch(r -> String.valueOf(hunter.id).equals(String.valueOf(r.get("userId")))) ? "1" : "0");
			detail.put("operateJobs", jobs.subList(0, Math.min(20, jobs.size())));
			detail.put("operateJobTotal", jobs.size());
			detail.put("pageIndex", 0);
			detail.put("pageSize", 20);
			return detail;
		});
		routes.put("/a/t/job/hunter-oper-job-page.json", call -> {
			User hunter = userById(call.field("user_id"));
			List<Map<String, Object>> jobs = hunter == null ? new ArrayList<Map<String, Object>>() : listOf(hunter, "operatedJobs");
			int size = Integer.parseInt(call.field("size"));
			int from = Math.min(jobs.size(), Integer.parseInt(call.field("start")) * size);
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("originVal", jobs.subList(from, Math.min(jobs.size(), from + size)));
			return reply;
		});
		routes.put("/a/t/user/detail.json", call -> {
			User other = userById(call.field("userId"));
			User user = sessionUser(call);
			if (other == null || user == null) {
				return other == null ? fail(ERR_PARAM, "用户不存在") : fail(ERR_NOT_LOGGED_IN, "请先登录");
			}
			Map<String, Object> detail = new LinkedHashMap<String, Object>(listOf(other, "profile").isEmpty()
					? Collections.<String, Object>emptyMap() : listOf(other, "profile").get(0));
			List<Map<String, Object>> common = commonFriends(user, other);
			detail.put("commonFriendCnt", common.size());
			detail.put("tagsCnt", listOf(other, "tags").size());
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("detail", detail);
			data.put("tags", listOf(other, "tags"));
			data.put("commonFriends", common);
			return ok(data);
		});
		routes.put("/a/t/user/query-info-option.json", call -> {
			List<Map<String, Object>> shielded = records(call, "shielded");
			if (shielded == null) {
				return fail(ERR_NOT_LOGGED_IN, "请先登录");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("isOpen", shielded.stream().anyMatch(r -> call.field("userId").equals(String.valueOf(r.get("userId")))));
			return ok(data);
		});
	}

	private User userById(String id) {
		synchronized (usersByMobile) {
			for (User user : usersByMobile.values()) {
				if (String.valueOf(user.id).equals(id)) {
					return user;
				}
			}
		}
		return null;
	}

	/** One of a user's lists (a copy). */
	private List<Map<String, Object>> listOf(User user, String list) {
		synchronized (homeLists) {
			List<Map<String, Object>> records = homeLists.get(user.id + "/" + list);
			return records == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(records);
		}
	}

	/** The logged-in user's list (a copy), or null without a session. */
	private List<Map<String, Object>> records(Call call, String list) {
		String token = call.request.cookies.get("lt_auth");
		User user = token == null ? null : usersByToken.get(token);
		return user == null ? null : listOf(user, list);
	}

	/** One page ("currentPage" from 0, "pageSize") of a list, its records whose field has the value when one is given. */
	private Map<String, Object> page(Call call, String list, String field, String value) {
		List<Map<String, Object>> records = records(call, list);
		if (records == null) {
			return fail(ERR_NOT_LOGGED_IN, "请先登录");
		}
		if (value != null) {
			records.removeIf(r -> !value.equals(String.valueOf(r.get(field))));
		}
		int size = call.field("pageSize").isEmpty() ? 20 : Integer.parseInt(call.field("pageSize"));
		int from = Math.min(records.size(), (call.field("currentPage").isEmpty() ? 0 : Integer.parseInt(call.field("currentPage"))) * size);
		int to = Math.min(records.size(), from + size);
		Map<String, Object> reply = ok(null);
		reply.put("resp", records.subList(from, to));
		reply.put("more", to < records.size() ? 1 : 0);
		return reply;
	}

	/** The newest "pageSize" messages older than "lastMsgId" (0: the newest of all). */
	private Object messages(Call call, String list) {
		List<Map<String, Object>> records = records(call, list);
		if (records == null) {
			return fail(ERR_NOT_LOGGED_IN, "请先登录");
		}
		long last = call.field("lastMsgId").isEmpty() ? 0 : Long.parseLong(call.field("lastMsgId"));
		if (last > 0) {
			records.removeIf(r -> ((Number) r.get("msgId")).longValue() >= last);
		}
		int size = call.field("pageSize").isEmpty() ? 10 : Integer.parseInt(call.field("pageSize"));
		Map<String, Object> reply = ok(null);
		reply.put("messages", records.subList(Math.max(0, records.size() - size), records.size()));
		return reply;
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

	/** Test-facing: a friend request, as /a/t/conn/add.json keeps it. */
	public void requestFriend(User from, User to) {
		friendRequests.add(from.id + ">" + to.id);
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
				person.put("relation", relation(user, other));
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
			if (friends(user, other)) {
				return ok(Collections.singletonMap("relation", 2));
			}
			// the other's request accepted: the two are friends
			if (friendRequests.remove(other.id + ">" + user.id)) {
				addRecord(user, "friends", "userId", other.id);
				addRecord(other, "friends", "userId", user.id);
				return ok(Collections.singletonMap("relation", 2));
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

	// ---- finding friends: people to add, search, the add-friend page, colleagues, common friends,
	// the people at a company, a person's settings ----

	/** Colleague confirmations asked for, as "from>to" user ids. */
	private final Set<String> certifyInvites = Collections.synchronizedSet(new HashSet<String>());

	private boolean friends(User user, User other) {
		return listOf(user, "friends").stream().anyMatch(r -> String.valueOf(other.id).equals(String.valueOf(r.get("userId"))));
	}

	/** ConnectionBaseDto's relation codes: 2 friends, 1 request sent, 3 request received, 0 none. */
	private int relation(User user, User other) {
		return friends(user, other) ? 2 : friendRequested(user, other) ? 1 : friendRequested(other, user) ? 3 : 0;
	}

	/** Another user as the lists of people show them (ConnectionBaseDto / AddressBookDto fields). */
	private Map<String, Object> person(User user, User other) {
		String[] card = card(other);
		int relation = relation(user, other);
		boolean common = listOf(user, "friends").stream().map(mine -> userById(String.valueOf(mine.get("userId"))))
				.anyMatch(friend -> friend != null && friends(other, friend));
		return map("userId", other.id, "name", card[0], "jobTitle", card[1], "companyName", card[2], "title", card[1],
				"company", card[2], "userKind", "0", "relation", relation, "userRelation", String.valueOf(relation),
				"degree", relation == 2 ? 1 : common ? 2 : 0);
	}

	/** The user's friends who are the other's friends too. */
	private List<Map<String, Object>> commonFriends(User user, User other) {
		List<Map<String, Object>> common = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> mine : listOf(user, "friends")) {
			User friend = userById(String.valueOf(mine.get("userId")));
			if (friend != null && friends(other, friend)) {
				common.add(person(user, friend));
			}
		}
		return common;
	}

	/** Every other user with a profile whose fields pass the test. */
	private List<Map<String, Object>> people(User user, java.util.function.Predicate<Map<String, String>> test) {
		List<User> others = new ArrayList<User>();
		synchronized (usersByMobile) {
			others.addAll(usersByMobile.values());
		}
		others.sort(Comparator.comparingLong(u -> u.id));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (User other : others) {
			if (other != user && profiles.containsKey(other.id) && test.test(profile(other))) {
				rows.add(person(user, other));
			}
		}
		return rows;
	}

	private void friendFindingRoutes() {
		// the people the user may know, a page ("currentPage", "pageSize") at a time
		Route mayKnow = routes.get("/a/t/sns/may-interested-people.json");
		routes.put("/a/t/conn/may-interested-page.json", call -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> reply = (Map<String, Object>) mayKnow.answer(call);
			Object page = reply.get("page");
			if (page != null) {
				List<?> all = (List<?>) ((Map<?, ?>) page).get("results");
				int size = number(call, "pageSize", 20);
				int from = Math.min(all.size(), number(call, "currentPage", 0) * size);
				reply.put("page", map("results", all.subList(from, Math.min(all.size(), from + size))));
			}
			return reply;
		});
		routes.put("/a/t/sns/search.json", loggedIn((call, user) -> {
			String keyword = call.field("keyWord");
			if (keyword.isEmpty()) {
				return fail(ERR_PARAM, "请输入查询关键字");
			}
			List<Map<String, Object>> found = people(user, p -> (p.getOrDefault("name", "") + "\n" + p.getOrDefault("curCompany", "")
					+ "\n" + p.getOrDefault("curJobPosition", "")).contains(keyword));
			int size = number(call, "pageSize", 20);
			int from = Math.min(found.size(), number(call, "currentPage", 0) * size);
			int to = Math.min(found.size(), from + size);
			return ok(map("results", found.subList(from, to), "more", to < found.size() ? 1 : 0));
		}));
		routes.put("/a/t/conn/make-friend-entry.json", loggedIn((call, user) -> {
			User other = userById(call.field("otherId"));
			if (other == null) {
				return fail(ERR_PARAM, "用户不存在");
			}
			return ok(map("relation", relation(user, other), "makeFriendPrivacy", profile(other).getOrDefault("makeFriendPrivacy", "0"),
					"commonFriends", commonFriends(user, other)));
		}));
		routes.put("/a/t/conn/query-addFriend-info.json", loggedIn((call, user) -> {
			User other = userById(call.field("otherId"));
			return other == null ? fail(ERR_PARAM, "用户不存在")
					: ok(map("relation", relation(user, other), "makeFriendPrivacy", profile(other).getOrDefault("makeFriendPrivacy", "0")));
		}));
		routes.put("/a/t/conn/may-your-colleagues.json", loggedIn((call, user) -> {
			String company = profile(user).get("curCompany");
			return ok(company == null ? new ArrayList<Object>() : people(user, p -> company.equals(p.get("curCompany"))));
		}));
		routes.put("/a/t/sns/work-exp-certify/batch-invite.json", loggedIn((call, user) -> {
			long[] ids = call.field("inviteUserIds").isEmpty() ? new long[0] : gson.fromJson(call.field("inviteUserIds"), long[].class);
			if (ids.length == 0) {
				return fail(ERR_PARAM, "请选择同事帮您认证");
			}
			for (long id : ids) {
				if (userById(String.valueOf(id)) == null) {
					return fail(ERR_PARAM, "用户不存在");
				}
			}
			for (long id : ids) {
				certifyInvites.add(user.id + ">" + id);
			}
			return ok(map("count", ids.length));
		}));
		// the accounts, which the page matches to the phone's contacts: each number DES-encrypted, "conn" the
		// relation to the user
		routes.put("/a/t/sns/query-my-contact.json", loggedIn((call, user) -> {
			Map<String, Object> reply = ok(null);
			List<User> others = new ArrayList<User>();
			synchronized (usersByMobile) {
				others.addAll(usersByMobile.values());
			}
			List<Map<String, Object>> contacts = new ArrayList<Map<String, Object>>();
			for (User other : others) {
				if (other != user) {
					Map<String, Object> sent = person(user, other);
					sent.put("mobile", desEncrypt(other.mobile));
					sent.put("conn", sent.get("relation"));
					contacts.add(sent);
				}
			}
			reply.put("resp", contacts);
			return reply;
		}));
		routes.put("/a/t/sns/who-can-introduce-me.json", loggedIn((call, user) -> {
			String company = call.field("companyName");
			List<Map<String, Object>> here = people(user, p -> company.equals(p.get("curCompany")));
			int[] degrees = new int[3];
			for (Map<String, Object> person : here) {
				degrees[(Integer) person.get("degree")]++;
			}
			return ok(map("tags", java.util.Arrays.asList(map("title", "一度人脉", "num", degrees[1]), map("title", "二度人脉", "num", degrees[2])),
					"introducers", here));
		}));
		routes.put("/a/t/sns/common-firends.json", loggedIn((call, user) -> {
			User other = userById(call.field("otherUserId"));
			if (other == null) {
				return fail(ERR_PARAM, "用户不存在");
			}
			return map("resultstatus", map("code", 0), "commonFirends", commonFriends(user, other));
		}));
		// hiding a person's feeds: the "shielded" list query-info-option reads
		routes.put("/a/t/user/save-info-option.json", loggedIn((call, user) -> {
			synchronized (homeLists) {
				List<Map<String, Object>> shielded = homeLists.get(user.id + "/shielded");
				if (shielded != null) {
					shielded.removeIf(r -> call.field("userId").equals(String.valueOf(r.get("userId"))));
				}
			}
			if ("true".equals(call.field("infoOptionFlag"))) {
				addRecord(user, "shielded", "userId", Long.parseLong(call.field("userId")));
			}
			return ok(null);
		}));
		// ending a connection: a friend is removed from both lists, a followed person unfollowed
		routes.put("/a/t/conn/remove.json", loggedIn((call, user) -> {
			User other = userById(call.field("otherId"));
			if (other == null) {
				return fail(ERR_PARAM, "用户不存在");
			}
			synchronized (homeLists) {
				for (String key : new String[] { user.id + "/friends", other.id + "/friends", user.id + "/followed" }) {
					List<Map<String, Object>> list = homeLists.get(key);
					if (list != null) {
						User gone = key.startsWith(other.id + "/") ? user : other;
						list.removeIf(r -> String.valueOf(gone.id).equals(String.valueOf(r.get("userId"))));
					}
				}
			}
			follows.removeIf(f -> f.from == user && f.to == other);
			return ok(map("relation", 0));
		}));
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

	// ---- job search, its pickers and results, the suggest page, job pages, connection jobs ----

	/** The job title groups (the first one stands for any title) and their titles: {code, name}. */
	private static final String[][] JOB_GROUPS = { { "000", "不限" }, { "100", "技术" }, { "200", "产品" }, { "300", "销售" } };
	private static final String[][][] JOB_TITLES = { {}, { { "101", "Java工程师" }, { "102", "Android工程师" } },
			{ { "201", "产品经理" }, { "202", "产品助理" } }, { { "301", "销售经理" } } };
	private static final String[][] PUBLISH_TIMES = { { "000", "不限" }, { "001", "一天内" }, { "003", "三天内" }, { "007", "一周内" } };
	private static final String[][] SALARIES = { { "000", "不限" }, { "010", "10万以下" }, { "020", "10-20万" }, { "030", "20万以上" } };

	/** A reply in the older envelope some pages read: {"err":0,"errmsg":"","data":...}. */
	private static Map<String, Object> errOk(Object data) {
		return map("err", 0, "errmsg", "", "data", data);
	}

	private static List<Map<String, Object>> jobTitleGroups() {
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < JOB_GROUPS.length; i++) {
			groups.add(map("code", JOB_GROUPS[i][0], "name", JOB_GROUPS[i][1], "children", rows(JOB_TITLES[i])));
		}
		return groups;
	}

	private static String jobTitleName(String code) {
		for (String[][] titles : JOB_TITLES) {
			String name = nameOf(titles, code);
			if (name != null) {
				return name;
			}
		}
		return null;
	}

	/** A stored job as the job lists carry it (Position). */
	private static Map<String, Object> position(Item job, int recommendWay) {
		return map("jobId", job.id, "title", job.text, "jobKind", "2", "recommendWay", recommendWay,
				"companyInfo", map("nameString", job.extra));
	}

	/**
	 * Whether a job's code is among the codes sent (comma-separated) or under one of them: a code
	 * ending in zeros holds the codes it begins (a province its cities, a group its titles); "000"
	 * or nothing sent holds all.
	 */
	private static boolean among(String sent, String code) {
		for (String c : sent.split(",")) {
			if (String.valueOf(code).startsWith(c.replaceAll("0+$", ""))) {
				return true;
			}
		}
		return false;
	}

	/** Rows of every user's list whose field contains the text ("" matches all). */
	private List<Map<String, Object>> everyonesRecords(String list, String field, String text) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		synchronized (homeLists) {
			for (Map.Entry<String, List<Map<String, Object>>> e : homeLists.entrySet()) {
				if (e.getKey().endsWith("/" + list)) {
					for (Map<String, Object> r : e.getValue()) {
						if (String.valueOf(r.get(field)).contains(text)) {
							found.add(r);
						}
					}
				}
			}
		}
		return found;
	}

	/** One page ("currentPage" from 0, "pageSize") of connection jobs, as {"jobList": [...]}. */
	private Map<String, Object> c2cPage(Call call, List<Map<String, Object>> jobs) {
		int size = number(call, "pageSize", 20);
		int from = Math.min(jobs.size(), number(call, "currentPage", 0) * size);
		Map<String, Object> reply = ok(null);
		reply.put("jobList", jobs.subList(from, Math.min(jobs.size(), from + size)));
		return reply;
	}

	private void jobSearchRoutes() {
		// the user's job wishes, from the profile the onboarding stored
		routes.put("/a/t/user/my-apply-want.json", loggedIn((call, user) -> {
			Map<String, String> p = profile(user);
			String dqName = null;
			for (String[][] province : CITIES) {
				dqName = dqName != null ? dqName : nameOf(province, p.get("dq"));
			}
			return ok(map("dqCode", dqName == null ? "" : p.get("dq"), "dqName", dqName, "industryCode",
					nameOf(INDUSTRIES, p.get("industryCode")) == null ? "" : p.get("industryCode"), "industryName",
					nameOf(INDUSTRIES, p.get("industryCode")), "jobtitleCode", jobTitleName(p.get("jobCode")) == null ? ""
							: p.get("jobCode"), "jobtitleName", jobTitleName(p.get("jobCode"))));
		}));
		routes.put("/a/n/const/hunter-jobtitles.json", call -> ok(jobTitleGroups()));
		routes.put("/a/n/const/jobtitles.json", call -> {
			Map<String, Object> reply = ok(null);
			reply.put("content", map("jobtitles", jobTitleGroups()));
			return reply;
		});
		routes.put("/a/n/const/publish-time-list.json", call -> errOk(rows(PUBLISH_TIMES)));
		routes.put("/a/n/const/salary-list.json", call -> errOk(rows(SALARIES)));
		// the suggest page's lists: the industries' reply carries them as allIndustries too
		Route industries = routes.get("/a/n/const/industries.json");
		routes.put("/a/n/const/industries.json", call -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> reply = (Map<String, Object>) industries.answer(call);
			reply.put("allIndustries", rows(java.util.Arrays.copyOfRange(INDUSTRIES, 1, INDUSTRIES.length)));
			return reply;
		});
		routes.put("/a/n/const/all-sub-jobtitles.json", call -> {
			List<Map<String, String>> titles = new ArrayList<Map<String, String>>();
			for (String[][] group : JOB_TITLES) {
				titles.addAll(rows(group));
			}
			Map<String, Object> reply = ok(null);
			reply.put("allJobTitles", titles);
			return reply;
		});
		// companies and titles the users' profiles and the jobs name, containing the typed text
		routes.put("/a/t/ecomp/comp-name-suggest.json", loggedIn((call, user) -> {
			Set<String> names = new java.util.TreeSet<String>();
			synchronized (profiles) {
				for (Map<String, String> p : profiles.values()) {
					names.add(String.valueOf(p.get("curCompany")));
				}
			}
			synchronized (jobs) {
				for (Item job : jobs) {
					names.add(job.extra);
				}
			}
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (String name : names) {
				if (name.contains(call.field("compName"))) {
					found.add(map("name", name, "compName", name));
				}
			}
			Map<String, Object> reply = ok(null);
			reply.put("allSuggessionResult", found);
			return reply;
		}));
		routes.put("/a/t/user/user-title-suggest.json", loggedIn((call, user) -> {
			Set<String> titles = new java.util.TreeSet<String>();
			for (String[][] group : JOB_TITLES) {
				for (String[] title : group) {
					titles.add(title[1]);
				}
			}
			synchronized (profiles) {
				for (Map<String, String> p : profiles.values()) {
					titles.add(String.valueOf(p.get("curJobPosition")));
				}
			}
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (String title : titles) {
				if (title.contains(call.field("title"))) {
					found.add(map("name", title));
				}
			}
			Map<String, Object> reply = ok(null);
			reply.put("allSuggessionResult", found);
			return reply;
		}));
		// the titles the users of each industry hold
		routes.put("/a/n/const/hot-words-for-industry.json", call -> {
			Map<String, List<String>> hotWords = new java.util.TreeMap<String, List<String>>();
			synchronized (profiles) {
				for (Map<String, String> p : profiles.values()) {
					if (p.get("industryCode") != null && p.get("curJobPosition") != null) {
						hotWords.computeIfAbsent(p.get("industryCode"), k -> new ArrayList<String>()).add(p.get("curJobPosition"));
					}
				}
			}
			return ok(map("hotWords", hotWords));
		});
		// the recommendations' reply carries the jobs as "jobs" in the older envelope too
		Route recommend = routes.get("/a/t/job/recommend-pages.json");
		routes.put("/a/t/job/recommend-pages.json", call -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> reply = (Map<String, Object>) recommend.answer(call);
			if (reply.get("data") instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> data = (Map<String, Object>) reply.get("data");
				data.put("jobs", data.get("datas"));
				reply.put("err", 0);
				reply.put("errmsg", "");
			} else {
				reply.put("err", 1);
				reply.put("errmsg", reply.get("msg"));
			}
			return reply;
		});
		// the jobs whose title or company holds the keyword and that meet the region, industry, function,
		// salary and publish time sent, newest first; with none, the newest job comes as the recommended
		// one (recommendWay 11)
		routes.put("/a/t/job/search-cbh.json", loggedIn((call, user) -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			Map<String, Object> recommended = new LinkedHashMap<String, Object>();
			long days = number(call, "publishTime", 0);
			synchronized (jobs) {
				for (int i = jobs.size() - 1; i >= 0; i--) {
					Item job = jobs.get(i);
					Map<String, String> c = jobConditions.getOrDefault(job.id, Collections.<String, String>emptyMap());
					if ((job.text.contains(call.field("keyWord")) || String.valueOf(job.extra).contains(call.field("keyWord")))
							&& among(call.field("dq"), c.get("dq")) && among(call.field("industry"), c.get("industry"))
							&& among(call.field("jobtitle"), c.get("jobtitle")) && among(call.field("salary"), c.get("salary"))
							&& (days == 0 || System.currentTimeMillis() - Long.parseLong(c.getOrDefault("time", "" + job.time)) < days * 86400000L)) {
						found.add(position(job, 0));
					}
				}
				if (found.isEmpty() && !jobs.isEmpty()) {
					recommended = position(jobs.get(jobs.size() - 1), 11);
				}
			}
			int size = number(call, "pageSize", 20);
			int from = Math.min(found.size(), number(call, "currentPage", 0) * size);
			return errOk(map("count", found.size(), "jobs", found.subList(from, Math.min(found.size(), from + size)),
					"recomendJob", recommended));
		}));
		// connection jobs: each user's list "c2cJobs" (jobId, jobName, companyName, dqName, yearSalaryName)
		routes.put("/a/t/c2c/job/c-page.json", call -> {
			User owner = userById(call.field("userId"));
			return c2cPage(call, owner == null ? new ArrayList<Map<String, Object>>() : listOf(owner, "c2cJobs"));
		});
		routes.put("/a/t/c2c/job/my-page.json", loggedIn((call, user) -> c2cPage(call, listOf(user, "c2cJobs"))));
		routes.put("/a/t/c2c/job/query-page.json", loggedIn((call, user) -> {
			List<Map<String, Object>> all = everyonesRecords("c2cJobs", "jobName", "");
			Map<String, Object> reply = ok(null);
			reply.put("jobList", all.subList(0, Math.min(all.size(), number(call, "maxCount", 100))));
			return reply;
		}));
		routes.put("/a/t/c2c/job/search.json", loggedIn((call, user) -> c2cPage(call,
				everyonesRecords("c2cJobs", "jobName", call.field("keyword")))));
	}

	// ---- settings, company page, publish a position ----

	/** Selling points a position may be tagged with. */
	private static final String[] SELLING_POINTS = { "五险一金", "带薪年假", "弹性工作", "年终奖", "股票期权", "定期体检",
			"员工旅游", "餐补", "交通补助", "免费班车", "扁平管理", "技能培训" };
	/** Yearly salaries a position may offer. */
	private static final String[][] PUBLISH_SALARIES = { { "1", "10万以下" }, { "2", "10-15万" }, { "3", "15-20万" },
			{ "4", "20-30万" }, { "5", "30-50万" }, { "6", "50万以上" } };

	/**
	 * The push settings (profile keys connectionflag, messageflag, viewresumemessageflag,
	 * applyProcessFlag, feedFlag, secretaryNoticeFlag, sysNoticeFlag, soundFlag: "1" on unless set,
	 * hourbegin / hourend 08:00-22:00), the company page of a user (its profile's curCompany,
	 * companyLocation, companyDesc, scale, kind, industryCode; the jobs of addJob under that
	 * company), the user's card, and the publish form's selling points and salaries.
	 */
	private void settingsCompanyRoutes() {
		routes.put("/a/t/user/my-push-setting.json", loggedIn((call, user) -> {
			Map<String, String> p = profile(user);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			for (String flag : new String[] { "connectionflag", "messageflag", "viewresumemessageflag", "applyProcessFlag",
					"feedFlag", "secretaryNoticeFlag", "sysNoticeFlag", "soundFlag" }) {
				data.put(flag, Integer.parseInt(p.getOrDefault(flag, "1")));
			}
			data.put("hourbegin", p.getOrDefault("hourbegin", "08:00"));
			data.put("hourend", p.getOrDefault("hourend", "22:00"));
			// TabHome reads whether notifications sound
			data.put("soundOn", data.get("soundFlag").equals(1));
			return ok(data);
		}));
		routes.put("/a/t/ecomp/usere/detail.json", loggedIn((call, user) -> {
			User company = userById(call.field("user_id"));
			if (company == null) {
				return fail(ERR_PARAM, "企业不存在");
			}
			Map<String, String> p = profile(company);
			boolean following = false;
			boolean followed = false;
			synchronized (follows) {
				for (Item f : follows) {
					following |= f.from == user && f.to == company;
					followed |= f.from == company && f.to == user;
				}
			}
			String industry = nameOf(INDUSTRIES, p.getOrDefault("industryCode", ""));
			Map<String, Object> info = map("nameString", card(company)[2], "companyLocation", p.getOrDefault("companyLocation", ""),
					"e_desc", p.getOrDefault("companyDesc", ""), "industryString", industry == null ? "" : industry,
					"scaleString", p.getOrDefault("scale", ""), "kind", p.getOrDefault("kind", ""), "logo", "",
					"ismycollection", following ? followed ? 2 : 1 : 0);
			Map<String, Object> reply = ok(null);
			reply.put("companyInfo", info);
			return reply;
		}));
		routes.put("/a/t/job/ecomp-oper-job-page.json", loggedIn((call, user) -> {
			User company = userById(call.field("user_id"));
			if (company == null) {
				return map("errorInfo", "企业不存在", "jobs", new ArrayList<Object>(), "orginsize", 0);
			}
			String name = card(company)[2];
			List<Object> all = new ArrayList<Object>();
			synchronized (jobs) {
				for (Item job : jobs) {
					if (name.equals(job.extra)) {
						all.add(map("id", job.id, "jobId", job.id, "userId", company.id, "title", job.text, "companyName", job.extra));
					}
				}
			}
			int size = number(call, "size", 20);
			int from = Math.min(all.size(), number(call, "start", 0) * size);
			return map("jobs", all.subList(from, Math.min(all.size(), from + size)), "orginsize", all.size());
		}));
		routes.put("/a/t/user/my-user-card.json", loggedIn((call, user) -> {
			Map<String, String> p = profile(user);
			String[] c = card(user);
			String industry = nameOf(INDUSTRIES, p.getOrDefault("industryCode", ""));
			String dqName = null;
			for (String[][] province : CITIES) {
				dqName = dqName != null ? dqName : nameOf(province, p.getOrDefault("dq", ""));
			}
			return ok(map("name", c[0], "title", c[1], "company", c[2], "sex", p.getOrDefault("sex", ""),
					"dq", p.getOrDefault("dq", ""), "dqName", dqName == null ? "" : dqName,
					"industry", p.getOrDefault("industryCode", ""), "industryName", industry == null ? "" : industry));
		}));
		// the form's lists: the selling points alone, the salaries under "content"
		routes.put("/a/n/const/query-selling-point-list.json", call -> java.util.Arrays.asList(SELLING_POINTS));
		routes.put("/a/n/const/salary-publish-list.json", call -> {
			Map<String, Object> reply = ok(null);
			reply.put("content", Collections.singletonMap("data", rows(PUBLISH_SALARIES)));
			return reply;
		});
	}

	// ---- the screens the core's widgets name: recommended jobs, a topic, a company, an event, media applications ----

	/** Test-facing: a topic the user started; the feeds that name it ("#name#") are its feeds. */
	public long addTopic(User creator, String name, String desc) {
		long id = itemIds.incrementAndGet();
		addRecord(creator, "topics", "topicId", id, "topicName", name, "topicDesc", desc, "readCnt", 0);
		return id;
	}

	/**
	 * Test-facing: an event the user organizes, open for sign-up; the record it returns may be changed
	 * (fields of the detail reply). Its comments are "eventComments" records with its "activityId".
	 */
	public Map<String, Object> addEvent(User organizer, String title) {
		long now = System.currentTimeMillis();
		return addRecord(organizer, "events", "activityId", itemIds.incrementAndGet(), "title", title, "content", "",
				"addr", "", "organizerId", organizer.id, "status", 2, "activityType", 0, "av", 0, "needReg", true,
				"canReg", true, "regLimit", 50, "fee", 0, "feeType", 0, "startTime", now + 86400000L,
				"endTime", now + 90000000L);
	}

	private Map<String, Object> findRecord(String list, String idField, String id) {
		for (Map<String, Object> r : everyones(list, idField)) {
			if (String.valueOf(r.get(idField)).equals(id)) {
				return r;
			}
		}
		return null;
	}

	private void corePagesRoutes() {
		// PositionAvailableCardView: the other jobs on offer
		routes.put("/a/t/job/may-interested-job.json", loggedIn((call, user) -> {
			List<Object> recommend = new ArrayList<Object>();
			synchronized (jobs) {
				for (Item job : jobs) {
					if (!call.field("jobId").equals(String.valueOf(job.id))) {
						recommend.add(map("jobId", job.id, "jobKind", "1", "title", job.text, "companyInfo",
								map("nameString", job.extra)));
					}
				}
			}
			return ok(map("recommendJobs", recommend));
		}));
		// a topic and the feeds naming it, newest first; each view counts a read
		routes.put("/a/t/sns/topic/detail.json", loggedIn((call, user) -> {
			Map<String, Object> topic = findRecord("topics", "topicId", call.field("topicId"));
			if (topic == null) {
				return fail(ERR_PARAM, "话题不存在");
			}
			synchronized (topic) {
				topic.put("readCnt", ((Number) topic.get("readCnt")).intValue() + 1);
			}
			List<Object> fresh = new ArrayList<Object>();
			synchronized (feeds) {
				for (int i = feeds.size() - 1; i >= 0; i--) {
					Item feed = feeds.get(i);
					if (feed.text.contains("#" + topic.get("topicName") + "#")) {
						fresh.add(map("id", feed.id, "userId", feed.from.id, "name", card(feed.from)[0], "content", feed.text));
					}
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>(topic);
			data.put("feedCnt", fresh.size());
			data.put("hotFeedList", new ArrayList<Object>());
			data.put("freshFeedList", fresh);
			return ok(data);
		}));
		// a company (a company user, as /a/t/ecomp/usere/detail.json has it), its followers, its jobs
		routes.put("/a/t/ecomp/detail.json", loggedIn((call, user) -> {
			User company = userById(call.field("ecompId"));
			if (company == null) {
				return fail(ERR_PARAM, "企业不存在");
			}
			Map<String, String> p = profile(company);
			int fans = 0;
			boolean following = false;
			synchronized (follows) {
				for (Item f : follows) {
					fans += f.to == company ? 1 : 0;
					following |= f.from == user && f.to == company;
				}
			}
			String industry = nameOf(INDUSTRIES, p.getOrDefault("industryCode", ""));
			return ok(map("ecompId", company.id, "name", card(company)[2], "intr", p.getOrDefault("companyDesc", ""),
					"address", p.getOrDefault("companyLocation", ""), "industry", industry == null ? "" : industry,
					"kind", p.getOrDefault("kind", ""), "scale", p.getOrDefault("scale", ""), "fansN", fans,
					"ffgzFlag", following, "relation", following ? 0 : 1, "blueVUserId", p.getOrDefault("blueVUserId", "")));
		}));
		routes.put("/a/t/ecomp/hot-jobs.json", loggedIn((call, user) -> {
			User company = userById(call.field("user_id"));
			List<Object> forms = new ArrayList<Object>();
			synchronized (jobs) {
				for (Item job : jobs) {
					if (company != null && card(company)[2].equals(job.extra)) {
						forms.add(map("id", job.id, "jobId", job.id, "userId", company.id, "title", job.text,
								"companyName", job.extra, "salary", ""));
					}
				}
			}
			int from = Math.min(forms.size(), number(call, "start", 0));
			int to = Math.min(forms.size(), from + number(call, "size", 20));
			return ok(map("jobForms", forms.subList(from, to), "jobcnt", forms.size(), "hasNext", to < forms.size()));
		}));
		// an event with its organizer's name and comment count, and its comments
		routes.put("/a/t/activity/detail.json", loggedIn((call, user) -> {
			Map<String, Object> event = findRecord("events", "activityId", call.field("activityId"));
			if (event == null) {
				return fail(ERR_PARAM, "活动不存在");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>(event);
			data.put("organizerName", card(userById(String.valueOf(event.get("organizerId"))))[0]);
			data.put("commentCnt", eventComments(call.field("activityId")).size());
			return ok(data);
		}));
		routes.put("/a/t/activity/comment-page.json", loggedIn((call, user) -> {
			List<Map<String, Object>> comments = eventComments(call.field("activityId"));
			int size = number(call, "pageSize", 20);
			return ok(map("datas", comments.subList(0, Math.min(size, comments.size())),
					"isHaveNext", comments.size() > size ? 1 : 0, "orderNum", 0));
		}));
		// vocational media: an application stays under review once sent
		routes.put("/a/t/user/media-apply-status.json", loggedIn((call, user) ->
				ok(map("applying", !listOf(user, "mediaApplications").isEmpty()))));
		routes.put("/a/t/user/media-apply.json", loggedIn((call, user) -> {
			if (call.field("selfIntro").trim().isEmpty() || call.field("industryView").trim().isEmpty()) {
				return fail(ERR_PARAM, "请填写个人简介和行业见解");
			}
			addRecord(user, "mediaApplications", "selfIntro", call.field("selfIntro"), "industryView", call.field("industryView"));
			return ok(null);
		}));
	}

	private List<Map<String, Object>> eventComments(String activityId) {
		List<Map<String, Object>> comments = everyones("eventComments", "commentId");
		comments.removeIf(c -> !activityId.equals(String.valueOf(c.get("activityId"))));
		return comments;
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
		} else if (contentType.startsWith("multipart/form-data")) {
			// the file parts: their file names in order (one a line) under the part's name
			java.util.regex.Matcher part = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote("--" + contentType.replaceFirst(".*boundary=", ""))
					+ "\r\nContent-Disposition: form-data; name=\"([^\"]*)\"; filename=\"([^\"]*)\"").matcher(body);
			while (part.find()) {
				fields.merge(part.group(1), part.group(2), (a, b) -> a + "\n" + b);
			}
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

	// ---- the chat partner's account, the answers of a question and their comments ----

	/**
	 * Every user's records of a list, oldest first by their id field: "answers" (qa_id, qq_id,
	 * question_content, answer_content, answer_user_name, ...) and "comments" (comment_id, qa_id, ...).
	 */
	private List<Map<String, Object>> everyones(String list, String idField) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		synchronized (homeLists) {
			for (Map.Entry<String, List<Map<String, Object>>> records : homeLists.entrySet()) {
				if (records.getKey().endsWith("/" + list)) {
					all.addAll(records.getValue());
				}
			}
		}
		all.sort(Comparator.comparingLong(r -> Long.parseLong(String.valueOf(r.get(idField)))));
		return all;
	}

	private List<Map<String, Object>> answersTo(String qqId) {
		List<Map<String, Object>> answers = everyones("answers", "qa_id");
		answers.removeIf(a -> !qqId.equals(String.valueOf(a.get("qq_id"))));
		return answers;
	}

	private static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
	}

	private void chatAnswersRoutes() {
		// the chat account of another user; relation 2: a friend (in the user's "friends" records)
		routes.put("/a/t/im/bind-emchat.json", loggedIn((call, user) -> {
			User other = userById(call.field("bindUserId"));
			if (other == null) {
				return fail(ERR_PARAM, "用户不存在");
			}
			boolean friend = listOf(user, "friends").stream()
					.anyMatch(r -> String.valueOf(other.id).equals(String.valueOf(r.get("userId"))));
			String[] p = card(other);
			return ok(map("emId", "em" + other.id, "name", p[0], "icon", "", "relation", friend ? 2 : 0,
					"identityKind", 0, "chatCode", 0, "ccMsg", "", "userKind", 0, "ecompName", p[2]));
		}));
		routes.put("/a/t/ask/qa/list.json", call -> {
			List<Map<String, Object>> answers = answersTo(call.field("qq_id"));
			if (answers.isEmpty()) {
				return fail(ERR_PARAM, "问题不存在");
			}
			int from = Math.min(answers.size(), number(call, "start", 0));
			int to = Math.min(answers.size(), from + number(call, "size", 6));
			return ok(map("qqQuestionDto", map("qq_id", answers.get(0).get("qq_id"), "question_content",
					answers.get(0).get("question_content")), "items", answers.subList(from, to)));
		});
		routes.put("/a/t/ask/qa/comments.json", call -> {
			List<Map<String, Object>> comments = everyones("comments", "comment_id");
			comments.removeIf(c -> !call.field("qa_id").equals(String.valueOf(c.get("qa_id"))));
			int from = Math.min(comments.size(), number(call, "start", 0));
			int to = Math.min(comments.size(), from + number(call, "size", 10));
			return ok(map("totalcount", comments.size(), "items", comments.subList(from, to)));
		});
		routes.put("/a/t/ask/answer/save.json", loggedIn((call, user) -> {
			List<Map<String, Object>> answers = answersTo(call.field("qqId"));
			String text = call.field("qqMsg");
			if (answers.isEmpty()) {
				return fail(ERR_PARAM, "问题不存在");
			}
			if (text.trim().length() < 10 || text.length() > 5000) {
				return fail(ERR_PARAM, "回答内容应为10到5000字");
			}
			boolean anonymous = "1".equals(call.field("questionAnonymity"));
			Map<String, Object> answer = addRecord(user, "answers", "qa_id", itemIds.incrementAndGet(), "qq_id",
					answers.get(0).get("qq_id"), "question_content", answers.get(0).get("question_content"),
					"answer_content", text, "answer_user_name", anonymous ? "匿名用户" : card(user)[0], "answer_user_id",
					anonymous ? 0 : user.id, "dingCount", 0, "commentCount", 0, "questionAnonymity", anonymous ? 1 : 0,
					"answer_time", now());
			return ok(map("qa_id", answer.get("qa_id")));
		}));
		// the app sends the comment URL-encoded inside the form
		routes.put("/a/t/ask/qa/comment/save.json", loggedIn((call, user) -> {
			String text = URLDecoder.decode(call.field("comment"), StandardCharsets.UTF_8).trim();
			boolean answered = everyones("answers", "qa_id").stream()
					.anyMatch(a -> call.field("qa_id").equals(String.valueOf(a.get("qa_id"))));
			if (!answered || text.isEmpty()) {
				return fail(ERR_PARAM, answered ? "评论内容不能为空" : "回答不存在");
			}
			addRecord(user, "comments", "comment_id", itemIds.incrementAndGet(), "qa_id", number(call, "qa_id", 0),
					"qq_id", number(call, "qq_id", 0), "comment_content", text, "comment_user_name", card(user)[0],
					"comment_user_id", user.id, "comment_time", now());
			return ok(null);
		}));
	}

	// ---- feeds, topics, subscriptions, viewpoints; the feed paths of the screens ----

	/**
	 * What a feed holds beyond its Item: its comments, likes and spreads (oldest first, each with
	 * its id), its reads, how it was posted (anonymous, audience, mood tag, pictures) and, for a
	 * spread, the feed spread.
	 */
	private static final class FeedState {
		final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> likes = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> shares = new ArrayList<Map<String, Object>>();
		int reads;
		boolean anonymous;
		int scope = 2;
		String tag = "";
		List<String> images = new ArrayList<String>();
		Item initial;
	}

	private final Map<Long, FeedState> feedStates = new HashMap<Long, FeedState>();
	private final Set<Long> degree2Subscribers = Collections.synchronizedSet(new HashSet<Long>());
	private final Set<String> answerVotes = Collections.synchronizedSet(new HashSet<String>());
	private final AtomicLong uploads = new AtomicLong();

	/** Test-facing: the newest feed with this text (postFeed's feeds have no id to hand back). */
	public long feedIdOf(String text) {
		synchronized (feeds) {
			for (int i = feeds.size() - 1; i >= 0; i--) {
				if (feeds.get(i).text.equals(text)) {
					return feeds.get(i).id;
				}
			}
		}
		return 0;
	}

	/** Test-facing: a comment of the user on a feed, as the comment path saves it; its id. */
	public long commentOn(long feedId, User user, String text) {
		return addComment(feedById(String.valueOf(feedId)), user, text, null);
	}

	/** Test-facing: the user likes the feed. */
	public void likeFeed(long feedId, User user) {
		Item feed = feedById(String.valueOf(feedId));
		FeedState s = state(feed);
		synchronized (s) {
			s.likes.add(row(itemIds.incrementAndGet(), "voteId", user));
		}
	}

	/** Test-facing: how often a feed was read. */
	public int feedReads(long feedId) {
		FeedState s = state(feedById(String.valueOf(feedId)));
		synchronized (s) {
			return s.reads;
		}
	}

	private FeedState state(Item feed) {
		synchronized (feedStates) {
			return feedStates.computeIfAbsent(feed.id, id -> new FeedState());
		}
	}

	private Item feedById(String id) {
		synchronized (feeds) {
			for (Item feed : feeds) {
				if (String.valueOf(feed.id).equals(id)) {
					return feed;
				}
			}
		}
		return null;
	}

	/** A like or spread row: its id (a like's as voteId and likeId), the user's card. */
	private Map<String, Object> row(long id, String idField, User user) {
		String[] p = card(user);
		return map(idField, id, idField.equals("voteId") ? "likeId" : idField, id, "userId", user.id, "userName", p[0],
				"title", p[1], "companyName", p[2], "date", System.currentTimeMillis(), "dateShow", now());
	}

	private long addComment(Item feed, User user, String text, User to) {
		long id = itemIds.incrementAndGet();
		FeedState s = state(feed);
		synchronized (s) {
			// isReply as the app sets it: 1 a comment on the feed, 0 a reply
			s.comments.add(map("commentId", id, "userId", user.id, "userName", card(user)[0], "userKind", "0",
					"comment", text, "date", System.currentTimeMillis(), "dateShow", now(), "isReply", to == null ? 1 : 0,
					"toUserId", to == null ? 0 : to.id, "toUserName", to == null ? "" : card(to)[0]));
		}
		notifyAuthor(feed, user, text);
		return id;
	}

	/** What others did to a user's feed: a message of the feeds message list, unread. */
	private void notifyAuthor(Item feed, User from, String text) {
		if (feed.from != from) {
			Item origin = state(feed).initial == null ? feed : state(feed).initial;
			addRecord(feed.from, "feedMessages", "feedId", String.valueOf(feed.id), "initialFeedId", origin.id,
					"userId", feed.from.id, "name", card(from)[0], "feedMsg", text, "rightText", feed.text,
					"feedTimeShow", now(), "unread", true);
		}
	}

	/** Rows newest first. */
	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>(rows);
		Collections.reverse(copy);
		return copy;
	}

	/**
	 * A feed as FeedDto has it: a mood (type 14) whose card holds the text after the mood tag,
	 * the tag and the pictures; a spread's card is the feed spread. The lists show the text as
	 * the content, the detail in the card alone (a spread: its comment as the content).
	 */
	private Map<String, Object> feedDto(User viewer, Item feed, boolean detail) {
		FeedState s = state(feed);
		Item origin = s.initial == null ? feed : s.initial;
		FeedState o = state(origin);
		List<Object> images = new ArrayList<Object>();
		for (String image : o.images) {
			images.add(map("url", image, "thumbnailUrl", image));
		}
		String mood = origin.text.startsWith(o.tag) ? origin.text.substring(o.tag.length()) : origin.text;
		Map<String, Object> body = map("mood", mood, "tags", o.tag.isEmpty() ? new ArrayList<Object>() : Collections.singletonList(o.tag),
				"imgInfos", images, "subFeedTitle", "的动态", "userId", origin.from.id);
		String[] p = card(feed.from);
		synchronized (s) {
			boolean liked = s.likes.stream().anyMatch(l -> String.valueOf(viewer.id).equals(String.valueOf(l.get("userId"))));
			return map("id", feed.id, "userId", feed.from.id, "name", s.anonymous ? "匿名用户" : p[0], "userKind", "0",
					"userTitle", s.anonymous ? "" : p[1], "userCompany", s.anonymous ? "" : p[2], "isAnonymity", s.anonymous ? 1 : 0,
					"content", !detail ? feed.text : s.initial == null ? "" : feed.text, "type", 14, "date", feed.time,
					"dateShow", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(feed.time)),
					"commentCnt", s.comments.size(), "likeCnt", s.likes.size(), "shareCnt", s.shares.size(), "isLike", liked ? 1 : 0,
					"isFeedShare", s.initial == null ? 0 : 1, "initialFeedId", origin.id, "initialIsAnonymity", o.anonymous ? 1 : 0,
					"initialUserDto", map("userId", origin.from.id, "name", card(origin.from)[0], "userKind", "0"),
					"feedSource", "", "feedBody", body);
		}
	}

	/** A JSON array of the app (a list field), or none. */
	private List<String> jsonList(String text) {
		String[] items = text.isEmpty() || text.equals("null") ? null : gson.fromJson(text, String[].class);
		List<String> list = new ArrayList<String>();
		for (int i = 0; items != null && i < items.length; i++) {
			if (items[i] != null && !items[i].isEmpty()) {
				list.add(items[i]);
			}
		}
		return list;
	}

	/** One page ("feedId": before it, "pageSize") of the feeds the test passes, newest first, in the feeds reply. */
	private Map<String, Object> feedPage(Call call, User viewer, java.util.function.Predicate<Item> test) {
		return feedPage(call, viewer, test, false);
	}

	/** withComments: each row carries its comments (commentList), which the feed lists show under it. */
	private Map<String, Object> feedPage(Call call, User viewer, java.util.function.Predicate<Item> test, boolean withComments) {
		int before = number(call, "feedId", 0);
		int size = number(call, "pageSize", 20);
		List<Object> page = new ArrayList<Object>();
		boolean more = false;
		synchronized (feeds) {
			for (int i = feeds.size() - 1; i >= 0 && !more; i--) {
				Item feed = feeds.get(i);
				if (test.test(feed) && (before == 0 || feed.id < before)) {
					more = page.size() == size;
					if (!more) {
						Map<String, Object> row = feedDto(viewer, feed, false);
						if (withComments) {
							synchronized (state(feed)) {
								row.put("commentList", new ArrayList<Map<String, Object>>(state(feed).comments));
							}
						}
						page.add(row);
					}
				}
			}
		}
		return ok(map("status", 0, "datas", page, "isHaveNext", more ? 1 : 0));
	}

	private int topicFeeds(Object topicName) {
		int n = 0;
		synchronized (feeds) {
			for (Item feed : feeds) {
				n += feed.text.contains("#" + topicName + "#") ? 1 : 0;
			}
		}
		return n;
	}

	/** A like given (like) or taken back; the author hears of a like. */
	private Object like(Call call, User user, boolean like) {
		Item feed = feedById(call.field("feedId"));
		if (feed == null) {
			return fail(ERR_PARAM, "动态不存在");
		}
		FeedState s = state(feed);
		synchronized (s) {
			Map<String, Object> mine = s.likes.stream().filter(l -> String.valueOf(user.id).equals(String.valueOf(l.get("userId"))))
					.findFirst().orElse(null);
			if (like == (mine != null)) {
				return fail(ERR_PARAM, like ? "已经赞过了" : "还没有赞过");
			}
			if (like) {
				s.likes.add(row(itemIds.incrementAndGet(), "voteId", user));
			} else {
				s.likes.remove(mine);
			}
		}
		if (like) {
			notifyAuthor(feed, user, "赞了你的动态");
		}
		return ok(null);
	}

	private void feedsRoutes() {
		// the mood tags are the topics, "#name#", the most read first
		routes.put("/a/n/const/mood/tag-templates.json", call -> {
			List<Map<String, Object>> topics = everyones("topics", "topicId");
			topics.sort(Comparator.comparingInt(t -> -((Number) t.get("readCnt")).intValue()));
			List<Object> labels = new ArrayList<Object>();
			for (Map<String, Object> topic : topics) {
				labels.add("#" + topic.get("topicName") + "#");
			}
			return ok(labels);
		});
		// a mood: its mood tag goes before the text (so a topic's page finds it), at most 140 characters after it
		routes.put("/a/t/sns/mood/save-with-img.json", loggedIn((call, user) -> {
			String content = call.field("content").trim();
			List<String> images = jsonList(call.field("imgs"));
			List<String> tags = jsonList(call.field("tags"));
			if (content.isEmpty() && images.isEmpty()) {
				return fail(ERR_PARAM, "内容不能为空");
			}
			if (content.length() > 140) {
				return fail(ERR_PARAM, "内容不能超过140字");
			}
			String tag = tags.isEmpty() ? "" : tags.get(0);
			Item feed = new Item(itemIds.incrementAndGet(), user, null, tag + content, null);
			FeedState s = state(feed);
			s.anonymous = "1".equals(call.field("feedAnonymous"));
			s.scope = number(call, "feedScope", 2);
			s.tag = tag;
			s.images = images;
			feeds.add(feed);
			return ok(feedDto(user, feed, false));
		}));
		// spreading a feed with a comment: a feed of the user whose card is the feed first posted
		routes.put("/a/t/sns/feed/share.json", loggedIn((call, user) -> {
			Item feed = feedById(call.field("feedId"));
			String text = call.field("shareContent").trim();
			if (feed == null) {
				return fail(ERR_PARAM, "动态不存在");
			}
			if (text.length() > 140) {
				return fail(ERR_PARAM, "内容不能超过140字");
			}
			Item spread = new Item(itemIds.incrementAndGet(), user, null, text, null);
			state(spread).initial = state(feed).initial == null ? feed : state(feed).initial;
			feeds.add(spread);
			FeedState s = state(feed);
			synchronized (s) {
				s.shares.add(row(spread.id, "shareId", user));
			}
			notifyAuthor(feed, user, "扩散了你的动态");
			return ok(map("feedId", spread.id));
		}));
		// a feed with the newest "commentCnt" comments, "likeCnt" likes and "shareCnt" spreads
		routes.put("/a/t/sns/feed/detail.json", loggedIn((call, user) -> {
			Item feed = feedById(call.field("feedId"));
			if (feed == null) {
				return fail(ERR_PARAM, "动态不存在");
			}
			Map<String, Object> dto = feedDto(user, feed, true);
			FeedState s = state(feed);
			String[][] lists = { { "comment", "commentCnt" }, { "like", "likeCnt" }, { "share", "shareCnt" } };
			synchronized (s) {
				for (String[] list : lists) {
					List<Map<String, Object>> rows = newestFirst(list[0].equals("comment") ? s.comments : list[0].equals("like") ? s.likes : s.shares);
					int n = number(call, list[1], 20);
					dto.put(list[0] + "List", rows.subList(0, Math.min(n, rows.size())));
					dto.put(list[0] + "HaveNext", rows.size() > n ? 1 : 0);
				}
			}
			return ok(dto);
		}));
		// the pages after the detail's lists: rows older than the last one shown
		String[][] pages = { { "comment", "lastCommentId", "commentId" }, { "vote-up", "lastVoteId", "voteId" },
				{ "share", "lastShareId", "shareId" } };
		for (String[] p : pages) {
			routes.put("/a/t/sns/feed/" + p[0] + "/pages.json", loggedIn((call, user) -> {
				Item feed = feedById(call.field("feedId"));
				if (feed == null) {
					return fail(ERR_PARAM, "动态不存在");
				}
				FeedState s = state(feed);
				List<Map<String, Object>> rows;
				synchronized (s) {
					rows = newestFirst(p[0].equals("comment") ? s.comments : p[0].equals("share") ? s.shares : s.likes);
				}
				long last = number(call, p[1], 0);
				if (last > 0) {
					rows.removeIf(r -> ((Number) r.get(p[2])).longValue() >= last);
				}
				int size = number(call, "pageSize", 20);
				return ok(map("datas", rows.subList(0, Math.min(size, rows.size())), "isHaveNext", rows.size() > size ? 1 : 0));
			}));
		}
		// a comment (1 to 120 characters) on a feed, or a reply to one of its commenters
		routes.put("/a/t/sns/feed/comment/save.json", loggedIn((call, user) -> {
			Item feed = feedById(call.field("feedId"));
			String text = call.field("content").trim();
			User to = call.field("replyUserId").isEmpty() ? null : userById(call.field("replyUserId"));
			if (feed == null || (to == null && !call.field("replyUserId").isEmpty())) {
				return fail(ERR_PARAM, feed == null ? "动态不存在" : "用户不存在");
			}
			if (text.isEmpty() || text.length() > 120) {
				return fail(ERR_PARAM, "评论内容应为1到120字");
			}
			return ok(map("commentId", addComment(feed, user, text, to)));
		}));
		// one's own comment, or any comment on one's own feed
		routes.put("/a/t/sns/feed/comment/delete.json", loggedIn((call, user) -> {
			Item feed = feedById(call.field("feedId"));
			if (feed == null) {
				return fail(ERR_PARAM, "动态不存在");
			}
			FeedState s = state(feed);
			synchronized (s) {
				for (Map<String, Object> comment : s.comments) {
					if (String.valueOf(comment.get("commentId")).equals(call.field("commentId"))) {
						if (feed.from != user && !String.valueOf(user.id).equals(String.valueOf(comment.get("userId")))) {
							return fail(ERR_PARAM, "只能删除自己的评论");
						}
						s.comments.remove(comment);
						return ok(null);
					}
				}
			}
			return fail(ERR_PARAM, "评论不存在");
		}));
		routes.put("/a/t/sns/feed/vote-up.json", loggedIn((call, user) -> like(call, user, true)));
		routes.put("/a/t/sns/feed/vote-up/cancel.json", loggedIn((call, user) -> like(call, user, false)));
		// each feed of "feedIds" (a JSON array) was read once more
		routes.put("/a/t/sns/feed/read-incr.json", loggedIn((call, user) -> {
			List<String> ids = jsonList(call.field("feedIds"));
			int counted = 0;
			for (String id : ids) {
				Item feed = feedById(id);
				if (feed != null) {
					FeedState s = state(feed);
					synchronized (s) {
						s.reads++;
					}
					counted++;
				}
			}
			return counted == 0 ? fail(ERR_PARAM, "动态不存在") : ok(map("count", counted));
		}));
		// the user's feeds; another user's, their anonymous ones left out
		routes.put("/a/t/sns/my/feed-pages.json", loggedIn((call, user) -> feedPage(call, user, feed -> feed.from == user, true)));
		routes.put("/a/t/sns/user/feed-pages.json", loggedIn((call, user) -> {
			User other = userById(call.field("userId"));
			return other == null ? fail(ERR_PARAM, "用户不存在")
					: feedPage(call, user, feed -> feed.from == other && !state(feed).anonymous, true);
		}));
		// the feeds of "feedIds"
		routes.put("/a/t/sns/feed/sub-list.json", loggedIn((call, user) -> {
			List<String> ids = jsonList(call.field("feedIds"));
			return feedPage(call, user, feed -> ids.contains(String.valueOf(feed.id)), true);
		}));
		// what others did to the user's feeds since the last look: newest first, then read
		routes.put("/a/t/sns/msg/unread-list.json", loggedIn((call, user) -> {
			List<Map<String, Object>> unread = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> message : listOf(user, "feedMessages")) {
				if (Boolean.TRUE.equals(message.put("unread", false))) {
					unread.add(0, message);
				}
			}
			return ok(map("datas", unread, "total", unread.size(), "isHaveNext", 0));
		}));
		// featured viewpoints: the liked feeds (not anonymous), the most liked first
		routes.put("/a/t/sns/feed/featured-viewpoints.json", loggedIn((call, user) -> {
			List<Item> liked = new ArrayList<Item>();
			synchronized (feeds) {
				for (Item feed : feeds) {
					if (!state(feed).anonymous && state(feed).initial == null && !state(feed).likes.isEmpty()) {
						liked.add(feed);
					}
				}
			}
			liked.sort(Comparator.comparingInt(feed -> -state(feed).likes.size()));
			List<Object> views = new ArrayList<Object>();
			for (Item feed : liked) {
				String[] p = card(feed.from);
				views.add(map("name", p[0], "icon", "", "title", p[1], "comment", feed.text, "vipLevel", 0));
			}
			Map<String, Object> reply = ok(map("userList", views));
			reply.put("message", "OK");
			return reply;
		}));
		// a hot topic's feeds, the most discussed first
		routes.put("/a/t/sns/topic/hot-feed-page.json", loggedIn((call, user) -> {
			Map<String, Object> topic = findRecord("topics", "topicId", call.field("topicId"));
			if (topic == null) {
				return fail(ERR_PARAM, "话题不存在");
			}
			List<Item> found = new ArrayList<Item>();
			synchronized (feeds) {
				for (Item feed : feeds) {
					if (feed.text.contains("#" + topic.get("topicName") + "#")) {
						found.add(0, feed);
					}
				}
			}
			found.sort(Comparator.comparingInt(feed -> -(state(feed).comments.size() + state(feed).likes.size())));
			int size = number(call, "pageSize", 50);
			int from = Math.min(found.size(), number(call, "currentPage", 0) * size);
			List<Object> page = new ArrayList<Object>();
			for (Item feed : found.subList(from, Math.min(found.size(), from + size))) {
				page.add(feedDto(user, feed, false));
			}
			return ok(map("datas", page, "isHaveNext", from + size < found.size() ? 1 : 0));
		}));
		// the topics whose name holds the keyword; without one the recommended (most read) ones
		routes.put("/a/t/sns/topic/topic-query.json", loggedIn((call, user) -> {
			List<Map<String, Object>> topics = everyones("topics", "topicId");
			topics.removeIf(t -> !String.valueOf(t.get("topicName")).contains(call.field("keyword").trim()));
			topics.sort(Comparator.comparingInt(t -> -((Number) t.get("readCnt")).intValue()));
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> t : topics) {
				rows.add(map("topicId", t.get("topicId"), "topicName", t.get("topicName"), "readCnt", t.get("readCnt"),
						"feedCnt", topicFeeds(t.get("topicName"))));
			}
			return ok(rows);
		}));
		// a new topic: a name not taken and a description; its picture as the upload named it
		routes.put("/a/t/sns/topic/add.json", loggedIn((call, user) -> {
			String name = call.field("topicName").trim();
			if (name.isEmpty() || call.field("topicDesc").trim().isEmpty()) {
				return fail(ERR_PARAM, "请填写话题名称和描述");
			}
			if (everyones("topics", "topicId").stream().anyMatch(t -> name.equals(t.get("topicName")))) {
				return fail(ERR_PARAM, "话题已存在");
			}
			long id = itemIds.incrementAndGet();
			addRecord(user, "topics", "topicId", id, "topicName", name, "topicDesc", call.field("topicDesc"), "readCnt", 0,
					"topicImg", call.field("topicImg"));
			return ok(map("topicId", id));
		}));
		// pictures come as a multipart form, each a "file" part: each gets a name of its own, in their order
		routes.put("/a/t/uploader/img/upload-by-part.json", loggedIn((call, user) -> {
			String type = call.request.headers.getOrDefault("content-type", "");
			if (!type.startsWith("multipart/form-data") || call.field("file").isEmpty()) {
				return fail(ERR_PARAM, "没有图片");
			}
			List<String> names = new ArrayList<String>();
			for (String file : call.field("file").split("\n")) {
				names.add("upload/" + user.id + "-" + uploads.incrementAndGet() + ".jpg");
			}
			return ok(names);
		}));
		// the subscriptions: second-degree feeds and the industries (the news tags' industries); one industry stays
		routes.put("/a/t/sns/subscribe/list.json", loggedIn((call, user) -> {
			List<String> mine = new ArrayList<String>(subscriptions.getOrDefault(user.id, new ArrayList<String>()));
			List<Object> rows = new ArrayList<Object>();
			for (String[] industry : INDUSTRIES) {
				if (!industry[0].equals("000")) {
					rows.add(map("code", industry[0], "name", industry[1], "info", industry[1] + "行业动态",
							"subscribed", mine.contains(industry[0]), "canCancel", mine.size() > 1));
				}
			}
			return ok(map("industrySubscribeDtos", rows, "suscribedDegree2", degree2Subscribers.contains(user.id)));
		}));
		routes.put("/a/t/sns/subscribe/industry-update.json", loggedIn((call, user) -> {
			String code = call.field("industry");
			if (code.equals("000") || nameOf(INDUSTRIES, code) == null) {
				return fail(ERR_PARAM, "没有这个行业");
			}
			synchronized (subscriptions) {
				List<String> mine = new ArrayList<String>(subscriptions.getOrDefault(user.id, new ArrayList<String>()));
				if (!Boolean.parseBoolean(call.field("subscribe")) && mine.size() == 1 && mine.contains(code)) {
					return fail(ERR_PARAM, "请至少订阅一个行业");
				}
				mine.remove(code);
				if (Boolean.parseBoolean(call.field("subscribe"))) {
					mine.add(code);
				}
				subscriptions.put(user.id, mine);
			}
			return ok(null);
		}));
		routes.put("/a/t/sns/subscribe/degree2-update.json", loggedIn((call, user) -> {
			if (Boolean.parseBoolean(call.field("subscribe"))) {
				degree2Subscribers.add(user.id);
			} else {
				degree2Subscribers.remove(user.id);
			}
			return ok(null);
		}));
		// whom a feed may remind: the friends by job title, and the user's categories ("categories"
		// records; a friend record's "categoryId" puts the friend in one)
		routes.put("/a/t/sns/feed/notice-groups.json", loggedIn((call, user) -> {
			Map<String, Integer> titles = new LinkedHashMap<String, Integer>();
			List<Map<String, Object>> friends = listOf(user, "friends");
			for (Map<String, Object> record : friends) {
				User friend = userById(String.valueOf(record.get("userId")));
				if (friend != null && !card(friend)[1].isEmpty()) {
					titles.merge(card(friend)[1], 1, Integer::sum);
				}
			}
			List<Object> jobTitles = new ArrayList<Object>();
			titles.forEach((title, n) -> jobTitles.add(map("jobTitleCode", title, "jobTitleName", title, "count", n)));
			List<Object> categories = new ArrayList<Object>();
			for (Map<String, Object> category : listOf(user, "categories")) {
				long n = friends.stream().filter(f -> String.valueOf(category.get("categoryId")).equals(String.valueOf(f.get("categoryId")))).count();
				categories.add(map("categoryId", category.get("categoryId"), "categoryName", category.get("categoryName"), "count", n));
			}
			return ok(map("jobTitles", jobTitles, "categories", categories));
		}));
		// an answer's like, once a user; its reads
		routes.put("/a/t/ask/qa/vote-up.json", loggedIn((call, user) -> {
			Map<String, Object> answer = findRecord("answers", "qa_id", call.field("qa_id"));
			if (answer == null) {
				return fail(ERR_PARAM, "回答不存在");
			}
			if (!answerVotes.add(call.field("qa_id") + ">" + user.id)) {
				return fail(ERR_PARAM, "已经赞过了");
			}
			synchronized (answer) {
				answer.put("dingCount", ((Number) answer.getOrDefault("dingCount", 0)).intValue() + 1);
			}
			return ok(null);
		}));
		routes.put("/a/t/info/job-talk/read-incr.json", call -> {
			Map<String, Object> answer = findRecord("answers", "qa_id", call.field("talkId"));
			if (answer == null) {
				return fail(ERR_PARAM, "回答不存在");
			}
			synchronized (answer) {
				answer.put("readCount", ((Number) answer.getOrDefault("readCount", 0)).intValue() + 1);
			}
			return ok(null);
		});
	}

	// ---- end of feedsRoutes ----

	// ---- QR card and scan, share, web pages ----

	/** The script the web pages' safe view asks for (/appc/gdj-td.json) and its version; none at first. */
	private volatile String[] safeScript = { "", "" };

	/** Test-facing: the script the server hands to the app's JSSafeWebView, and its version. */
	public void setSafeScript(String script, String version) {
		safeScript = new String[] { script, version };
	}

	private void mediaRoutes() {
		// a scanned QR card (the owner's id, which the app decrypted): the scanner asks to be the
		// owner's friend. fstatus 0 request sent, 1 sent before, 2 friends already, 4 no such user.
		routes.put("/a/t/user/scan-qrcode.json", loggedIn((call, user) -> {
			User owner = userById(call.field("otherUserId"));
			int fstatus;
			if (owner == null || owner == user) {
				fstatus = 4;
			} else if (friends(user, owner)) {
				fstatus = 2;
			} else if (!friendRequests.add(user.id + ">" + owner.id)) {
				fstatus = 1;
			} else {
				fstatus = 0;
			}
			return ok(map("sid", 1, "fstatus", String.valueOf(fstatus)));
		}));
		routes.put("/appc/gdj-td.json", call -> ok(map("c", safeScript[0], "v", safeScript[1])));
	}

	// ---- end of mediaRoutes ----

	// ---- search settings, job detail, favourites, alerts, applying, publishing, applicants, English pickers ----

	/** The more-search pickers' tables: job kinds ("0" any), refresh times, company kinds and scales. */
	private static final String[][] JOB_KINDS = { { "0", "不限" }, { "1", "全职" }, { "2", "兼职" }, { "3", "实习" } };
	private static final String[][] REFRESH_TIMES = { { "000", "不限" }, { "001", "一天内" }, { "003", "三天内" },
			{ "007", "一周内" }, { "030", "一个月内" } };
	private static final String[][] COMPANY_KINDS = { { "000", "不限" }, { "010", "外资" }, { "020", "合资" },
			{ "030", "国企" }, { "040", "民营" } };
	private static final String[][] COMPANY_SCALES = { { "000", "不限" }, { "010", "少于50人" }, { "020", "50-150人" },
			{ "030", "150-500人" }, { "040", "500人以上" } };
	/** The English names of the pickers' tables, by the same codes. */
	private static final String[][] INDUSTRIES_EN = { { "000", "All" }, { "010", "Internet" }, { "020", "Finance" },
			{ "030", "Manufacturing" }, { "040", "Education" } };
	private static final String[][] PROVINCES_EN = { { "010", "Beijing" }, { "020", "Shanghai" }, { "050", "Guangdong" },
			{ "070", "Zhejiang" } };
	private static final String[][] JOB_GROUPS_EN = { { "000", "No Limits" }, { "100", "Technology" }, { "200", "Product" },
			{ "300", "Sales" } };
	private static final String[][][] JOB_TITLES_EN = { {}, { { "101", "Java Engineer" }, { "102", "Android Engineer" } },
			{ { "201", "Product Manager" }, { "202", "Product Assistant" } }, { { "301", "Sales Manager" } } };

	private void jobsRoutes() {
		c2cJobRoutes();
		jobAlertFavouriteRoutes();
		routes.put("/a/n/const/job-kinds.json", call -> ok(map("jobtype", rows(JOB_KINDS))));
		routes.put("/a/n/const/refresh-time-list.json", call -> ok(map("refreshtimes", rows(REFRESH_TIMES))));
		routes.put("/a/n/const/company-kinds.json", call -> ok(map("compKinds", rows(COMPANY_KINDS))));
		routes.put("/a/n/const/company-scales.json", call -> ok(map("compScales", rows(COMPANY_SCALES))));
		// the English pickers: industries, job titles, and the areas with "lang" 1 (the cities' pinyin)
		routes.put("/a/n/const/en-industries.json", call -> ok(map("industrys", rows(INDUSTRIES_EN))));
		routes.put("/a/n/const/en-jobtitles.json", call -> {
			List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < JOB_GROUPS_EN.length; i++) {
				groups.add(map("code", JOB_GROUPS_EN[i][0], "name", JOB_GROUPS_EN[i][1], "children", rows(JOB_TITLES_EN[i])));
			}
			Map<String, Object> reply = ok(null);
			reply.put("content", map("jobtitles", groups));
			return reply;
		});
		Route areas = routes.get("/a/n/const/double-layer-areas.json");
		routes.put("/a/n/const/double-layer-areas.json", call -> {
			if (!"1".equals(call.field("lang"))) {
				return areas.answer(call);
			}
			List<List<Map<String, String>>> cities = new ArrayList<List<Map<String, String>>>();
			for (String[][] province : CITIES) {
				List<Map<String, String>> en = rows(province);
				for (Map<String, String> city : en) {
					city.put("name", Character.toUpperCase(city.get("py").charAt(0)) + city.get("py").substring(1));
				}
				cities.add(en);
			}
			Map<String, Object> reply = ok(null);
			reply.put("provinces", rows(PROVINCES_EN));
			reply.put("cities", cities);
			return reply;
		});
	}

	/**
	 * Connection (C2C) jobs: a user's "c2cJobs" records (the lists of the job search), which publishing adds to
	 * with all the form's fields, "userId" the owner and "jobStatus" 1 open or 5 paused. Kept
	 * beside them: the owner's "jobViewers" (jobId, userId) and "jobApplicants" (JobAppliedForm
	 * fields), the applicant's "applications", an invitee's "jobInvitations" (jobId, fromUserId).
	 * A user's favourite jobs are "favoriteJobs" records (CollectPositionListItemVo fields), the job
	 * alert condition the "jobAlert" record.
	 */
	private Map<String, Object> c2cJobRecord(String jobId) {
		for (Map<String, Object> job : everyones("c2cJobs", "jobId")) {
			if (String.valueOf(job.get("jobId")).equals(jobId)) {
				return job;
			}
		}
		return null;
	}

	/** The owner of a connection job: the user whose "c2cJobs" list holds it. */
	private User c2cJobOwner(Map<String, Object> job) {
		synchronized (homeLists) {
			for (Map.Entry<String, List<Map<String, Object>>> e : homeLists.entrySet()) {
				if (e.getKey().endsWith("/c2cJobs") && e.getValue().contains(job)) {
					return userById(e.getKey().substring(0, e.getKey().indexOf('/')));
				}
			}
		}
		return null;
	}

	private static String areaName(String code) {
		for (String[][] province : CITIES) {
			if (nameOf(province, code) != null) {
				return nameOf(province, code);
			}
		}
		return nameOf(PROVINCES, code);
	}

	/** The names of a comma list of codes ([{name: code}], as the detail carries them), or null when one is unknown. */
	private static List<Map<String, String>> namedCodes(String codes, java.util.function.Function<String, String> name) {
		List<Map<String, String>> named = new ArrayList<Map<String, String>>();
		for (String code : codes.split(",")) {
			String n = code.isEmpty() || code.equals("000") ? null : name.apply(code);
			if (n == null) {
				return null;
			}
			named.add(Collections.singletonMap(n, code));
		}
		return named;
	}

	private static String joinNames(List<Map<String, String>> named) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> one : named) {
			sb.append(sb.length() == 0 ? "" : ",").append(one.keySet().iterator().next());
		}
		return sb.toString();
	}

	/** Checks the publish form and writes it into the job record; the refusal's message, or null. */
	private String fillC2cJob(Call call, Map<String, Object> job) {
		List<Map<String, String>> dps = namedCodes(call.field("dqCode"), Backend::areaName);
		List<Map<String, String>> industries = namedCodes(call.field("industryCode"), code -> nameOf(INDUSTRIES, code));
		List<Map<String, String>> titles = namedCodes(call.field("jobTitleCode"), Backend::jobTitleName);
		String salary = nameOf(PUBLISH_SALARIES, call.field("yearSalaryCode"));
		if (call.field("companyName").trim().isEmpty() || call.field("jobPosition").trim().isEmpty()) {
			return "请填写公司和职位名称";
		}
		if (dps == null || industries == null || titles == null || salary == null) {
			return "请选择地区、行业、职能和年薪";
		}
		if (call.field("sellingPoints").isEmpty() || call.field("jobDesc").trim().isEmpty()
				|| !call.field("companyEmail").matches("[^@\\s]+@[^@\\s]+")) {
			return "请填写职位亮点、职位描述和公司邮箱";
		}
		synchronized (job) {
			job.put("jobName", call.field("jobPosition").trim());
			job.put("companyName", call.field("companyName").trim());
			job.put("dps", dps);
			job.put("dqName", joinNames(dps));
			job.put("industrys", industries);
			job.put("jobTitles", titles);
			job.put("yearSalaryCode", call.field("yearSalaryCode"));
			job.put("yearSalaryName", salary);
			job.put("negotiated", "true".equals(call.field("negotiated")));
			job.put("sellingPointList", java.util.Arrays.asList(call.field("sellingPoints").split(",\\s*")));
			job.put("jobDesc", call.field("jobDesc"));
			job.put("companyEmail", call.field("companyEmail"));
			job.put("compAddr", call.field("compAddr"));
		}
		return null;
	}

	/** The job of the request's "jobId" when the user owns it, else null. */
	private Map<String, Object> ownC2cJob(Call call, User user) {
		Map<String, Object> job = c2cJobRecord(call.field("jobId"));
		return job != null && c2cJobOwner(job) == user ? job : null;
	}

	/** How complete a user's profile is, in percent: the share of its card fields filled. */
	private int integrity(User user) {
		Map<String, String> p = profile(user);
		String[] fields = { "name", "sex", "curCompany", "curJobPosition", "industryCode", "dq" };
		int filled = 0;
		for (String f : fields) {
			filled += p.get(f) == null || p.get(f).isEmpty() ? 0 : 1;
		}
		return 100 * filled / fields.length;
	}

	/** The friends of the user, then their friends (degree 2), as candidates to recommend a job. */
	private List<Map<String, Object>> recommenders(User user) {
		Map<Long, Map<String, Object>> found = new LinkedHashMap<Long, Map<String, Object>>();
		for (int degree = 1; degree <= 2; degree++) {
			List<User> ring = new ArrayList<User>();
			for (Map<String, Object> r : degree == 1 ? listOf(user, "friends") : new ArrayList<Map<String, Object>>(found.values())) {
				User u = userById(String.valueOf(r.get("userId")));
				if (u != null) {
					ring.add(u);
				}
			}
			for (User u : degree == 1 ? ring : friendsOf(ring)) {
				if (u != user && !found.containsKey(u.id)) {
					String[] c = card(u);
					String industry = nameOf(INDUSTRIES, profile(u).getOrDefault("industryCode", ""));
					found.put(u.id, map("userId", u.id, "name", c[0], "title", c[1], "companyName", c[2], "degree", degree,
							"extInfo", industry == null ? "" : industry, "icon", "", "vipLevel", 0));
				}
			}
		}
		return new ArrayList<Map<String, Object>>(found.values());
	}

	private List<User> friendsOf(List<User> users) {
		List<User> all = new ArrayList<User>();
		for (User u : users) {
			for (Map<String, Object> r : listOf(u, "friends")) {
				User f = userById(String.valueOf(r.get("userId")));
				if (f != null) {
					all.add(f);
				}
			}
		}
		return all;
	}

	/** Invitations to the users of a JSON id list to recommend or apply to the user's job; the count or the refusal. */
	private Object inviteToJob(Call call, User user, String idsField) {
		Map<String, Object> job = ownC2cJob(call, user);
		long[] ids = call.field(idsField).isEmpty() ? new long[0] : gson.fromJson(call.field(idsField), long[].class);
		if (job == null) {
			return fail(ERR_PARAM, "职位不存在");
		}
		if (ids.length == 0) {
			return fail(ERR_PARAM, "至少选择一位好友");
		}
		for (long id : ids) {
			if (userById(String.valueOf(id)) == null) {
				return fail(ERR_PARAM, "用户不存在");
			}
		}
		for (long id : ids) {
			if (jobInvitations(userById(String.valueOf(id)), job.get("jobId")) == 0) {
				addRecord(userById(String.valueOf(id)), "jobInvitations", "jobId", job.get("jobId"), "fromUserId", user.id);
			}
		}
		return ok(map("count", ids.length));
	}

	/** Test-facing: how many invitations to the job the user has. */
	public long jobInvitations(User invitee, Object jobId) {
		return listOf(invitee, "jobInvitations").stream().filter(r -> String.valueOf(jobId).equals(String.valueOf(r.get("jobId")))).count();
	}

	/** Test-facing: a connection job the user published in Shenzhen (as publish-job.json stores it); its id. */
	public long addC2cJob(User owner, String title, String company, String industryCode) {
		long id = itemIds.incrementAndGet();
		addRecord(owner, "c2cJobs", "jobId", id, "userId", owner.id, "jobStatus", 1, "jobName", title, "companyName", company,
				"dps", Collections.singletonList(Collections.singletonMap("深圳", "050090")), "dqName", "深圳",
				"industrys", Collections.singletonList(Collections.singletonMap(nameOf(INDUSTRIES, industryCode), industryCode)),
				"jobTitles", Collections.singletonList(Collections.singletonMap("Java工程师", "101")), "yearSalaryCode", "4",
				"yearSalaryName", "20-30万", "negotiated", false, "sellingPointList", Collections.singletonList("五险一金"),
				"jobDesc", "负责" + title, "companyEmail", "hr@example.com", "compAddr", "");
		return id;
	}

	private void c2cJobRoutes() {
		routes.put("/a/t/c2c/job/publish-job.json", loggedIn((call, user) -> {
			Map<String, Object> job = new LinkedHashMap<String, Object>();
			String refused = fillC2cJob(call, job);
			if (refused != null) {
				return fail(ERR_PARAM, refused);
			}
			long id = itemIds.incrementAndGet();
			job.put("jobId", id);
			job.put("userId", user.id);
			job.put("jobStatus", 1);
			job.put("refreshTime", System.currentTimeMillis());
			synchronized (homeLists) {
				homeLists.computeIfAbsent(user.id + "/c2cJobs", k -> new ArrayList<Map<String, Object>>()).add(0, job);
			}
			return ok(map("jobId", id));
		}));
		routes.put("/a/t/c2c/job/modify-job.json", loggedIn((call, user) -> {
			Map<String, Object> job = ownC2cJob(call, user);
			if (job == null) {
				return fail(ERR_PARAM, "职位不存在");
			}
			Map<String, Object> edited = new LinkedHashMap<String, Object>();
			String refused = fillC2cJob(call, edited);
			if (refused != null) {
				return fail(ERR_PARAM, refused);
			}
			synchronized (job) {
				job.putAll(edited);
			}
			return ok(map("jobId", job.get("jobId")));
		}));
		// a job's detail: another user's view is counted, with whether they applied
		routes.put("/a/t/c2c/job/query-detail.json", loggedIn((call, user) -> {
			Map<String, Object> job = c2cJobRecord(call.field("jobId"));
			User owner = job == null ? null : c2cJobOwner(job);
			if (owner == null) {
				return fail(ERR_PARAM, "职位不存在");
			}
			if (owner != user && listOf(owner, "jobViewers").stream().noneMatch(v -> String.valueOf(user.id)
					.equals(String.valueOf(v.get("userId"))) && String.valueOf(job.get("jobId")).equals(String.valueOf(v.get("jobId"))))) {
				addRecord(owner, "jobViewers", "jobId", job.get("jobId"), "userId", user.id);
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>(job);
			List<Map<String, Object>> applicants = listOf(owner, "jobApplicants");
			applicants.removeIf(a -> !String.valueOf(job.get("jobId")).equals(String.valueOf(a.get("jobId"))));
			info.put("userId", owner.id);
			info.put("userName", card(owner)[0]);
			info.put("userTitle", card(owner)[1]);
			info.put("userCompanyName", card(owner)[2]);
			info.put("pauseStatus", !Integer.valueOf(5).equals(job.get("jobStatus")));
			info.put("applyStatus", applicants.stream().anyMatch(a -> String.valueOf(user.id).equals(String.valueOf(a.get("userId")))) ? 1 : 0);
			if (owner == user) {
				info.put("applyCnt", applicants.size());
				info.put("applyUnreadCnt", (int) applicants.stream().filter(a -> Boolean.TRUE.equals(a.get("unRead"))).count());
				info.put("viewedCnt", (int) listOf(user, "jobViewers").stream()
						.filter(v -> String.valueOf(job.get("jobId")).equals(String.valueOf(v.get("jobId")))).count());
				info.put("showFitFriendsEntry", true);
			}
			return ok(map("jobInfo", info));
		}));
		// applying with one of the user's own resumes: a profile less than half complete is sent back to be completed
		routes.put("/a/t/c2c/job/apply.json", loggedIn((call, user) -> {
			Map<String, Object> job = c2cJobRecord(call.field("jobId"));
			User owner = job == null ? null : c2cJobOwner(job);
			if (owner == null) {
				return fail(ERR_PARAM, "职位不存在");
			}
			if (owner == user || Integer.valueOf(5).equals(job.get("jobStatus"))) {
				return fail(ERR_PARAM, owner == user ? "不能投递自己的职位" : "职位已暂停招聘");
			}
			if (call.field("resId").isEmpty()) {
				return fail(ERR_PARAM, "请先创建简历");
			}
			if (!owns(resume(user), call.field("resId"))) {
				return fail(ERR_PARAM, "没有这份简历");
			}
			if (listOf(owner, "jobApplicants").stream().anyMatch(a -> String.valueOf(user.id).equals(String.valueOf(a.get("userId")))
					&& String.valueOf(job.get("jobId")).equals(String.valueOf(a.get("jobId"))))) {
				return fail(ERR_PARAM, "你已投递过该职位");
			}
			int integrity = integrity(user);
			if (integrity < 50) {
				return ok(map("resIsUnintegrity", 1, "integrity", integrity, "reason", "简历不完整"));
			}
			addRecord(owner, "jobApplicants", "userId", user.id, "jobId", job.get("jobId"), "userName", card(user)[0],
					"title", job.get("jobName"), "companyName", job.get("companyName"), "applyDate", now().substring(0, 10),
					"authKey", desEncrypt(user.id + ":" + call.field("resId")), "unRead", true, "identityKind", 0);
			addRecord(user, "applications", "jobId", job.get("jobId"), "jobTitle", job.get("jobName"), "companyName",
					job.get("companyName"), "status", APPLY_STATUSES[1][0], "statusName", APPLY_STATUSES[1][1]);
			return ok(map("resIsUnintegrity", 0, "integrity", integrity));
		}));
		for (String[] pause : new String[][] { { "/a/t/c2c/job/pause.json", "5" }, { "/a/t/c2c/job/republish.json", "1" } }) {
			routes.put(pause[0], loggedIn((call, user) -> {
				Map<String, Object> job = ownC2cJob(call, user);
				if (job == null) {
					return fail(ERR_PARAM, "职位不存在");
				}
				job.put("jobStatus", Integer.parseInt(pause[1]));
				return ok(null);
			}));
		}
		// a refresh puts the job first in the owner's list again
		routes.put("/a/t/c2c/job/refresh-job.json", loggedIn((call, user) -> {
			Map<String, Object> job = ownC2cJob(call, user);
			if (job == null) {
				return fail(ERR_PARAM, "职位不存在");
			}
			job.put("refreshTime", System.currentTimeMillis());
			synchronized (homeLists) {
				List<Map<String, Object>> mine = homeLists.get(user.id + "/c2cJobs");
				mine.remove(job);
				mine.add(0, job);
			}
			return ok(null);
		}));
		routes.put("/a/t/conn/c-relation.json", loggedIn((call, user) -> {
			User other = userById(call.field("otherId"));
			return other == null ? fail(ERR_PARAM, "用户不存在") : ok(map("relation", relation(user, other)));
		}));
		routes.put("/a/t/c2c/job/who-viewed-list.json", loggedIn((call, user) -> {
			if (ownC2cJob(call, user) == null) {
				return fail(ERR_PARAM, "职位不存在");
			}
			List<Object> viewers = new ArrayList<Object>();
			for (Map<String, Object> v : listOf(user, "jobViewers")) {
				User viewer = userById(String.valueOf(v.get("userId")));
				if (viewer != null && call.field("jobId").equals(String.valueOf(v.get("jobId")))) {
					viewers.add(0, map("userId", viewer.id, "userName", card(viewer)[0], "userTitle", card(viewer)[1],
							"identityKind", 0, "bvEcompId", 0));
				}
			}
			Map<String, Object> reply = ok(null);
			reply.put("vistors", viewers);
			return reply;
		}));
		routes.put("/a/t/c2c/job/who-apply-list.json", loggedIn((call, user) -> {
			List<Map<String, Object>> all = listOf(user, "jobApplicants");
			Collections.reverse(all);
			int size = number(call, "pageSize", 20);
			int from = Math.min(all.size(), number(call, "currentPage", 0) * size);
			int to = Math.min(all.size(), from + size);
			return ok(map("datas", all.subList(from, to), "total", all.size(), "isHaveNext", to < all.size() ? 1 : 0));
		}));
		// spreading a job: the friends and their friends who can recommend it, the friends in its industry who may fit
		routes.put("/a/t/c2c/job/query-diffuse-list.json", loggedIn((call, user) ->
				ownC2cJob(call, user) == null ? fail(ERR_PARAM, "职位不存在") : recommenders(user)));
		routes.put("/a/t/c2c/job/invitation-diffuse.json", loggedIn((call, user) -> inviteToJob(call, user, "userIds")));
		routes.put("/a/t/sns/job/may-fit-friends.json", loggedIn((call, user) -> {
			Map<String, Object> job = ownC2cJob(call, user);
			if (job == null) {
				return fail(ERR_PARAM, "职位不存在");
			}
			Set<String> industries = new HashSet<String>();
			for (Object named : (List<?>) job.get("industrys")) {
				industries.addAll(((Map<String, String>) named).values());
			}
			List<Map<String, Object>> fit = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : listOf(user, "friends")) {
				User friend = userById(String.valueOf(r.get("userId")));
				if (friend != null && industries.contains(profile(friend).get("industryCode"))) {
					fit.add(person(user, friend));
				}
			}
			return ok(fit);
		}));
		routes.put("/a/t/c2c/job/invite-batch.json", loggedIn((call, user) -> inviteToJob(call, user, "toInviteIds")));
		// an applicant's resume, to the owner of the job applied to: read, it counts as a view of the applicant's resume
		routes.put("/a/t/c2c/job/query-resume.json", loggedIn((call, user) -> {
			for (Map<String, Object> applied : listOf(user, "jobApplicants")) {
				User applicant = userById(String.valueOf(applied.get("userId")));
				if (applicant != null && call.field("authKey").equals(applied.get("authKey"))
						&& call.field("jobId").equals(String.valueOf(applied.get("jobId")))) {
					applied.put("unRead", false);
					viewResume(user, applicant);
					return ok(resumeLines(applicant));
				}
			}
			return fail(ERR_PARAM, "没有这份简历");
		}));
	}

	/** The lines of a user's resume as the applicant's resume page renders them: the card, work, education, intention. */
	private List<String> resumeLines(User owner) {
		String[] card = card(owner);
		List<String> lines = new ArrayList<String>();
		lines.add(card[0] + " · " + card[1] + " · " + card[2]);
		synchronized (resumes) {
			Map<String, Object> resume = resume(owner);
			for (Map<String, Object> work : parts(resume, "workExps")) {
				lines.add("工作经历：" + work.get("company") + " " + work.get("jobName") + " " + work.get("start") + "-" + work.get("end")
						+ ("".equals(work.get("descr")) ? "" : "\n" + work.get("descr")));
			}
			for (Map<String, Object> edu : parts(resume, "eduExps")) {
				lines.add("教育经历：" + edu.get("eduSchool") + " " + edu.get("major") + " " + nameOf(EDU_LEVELS, String.valueOf(edu.get("eduDegreeCode"))));
			}
			Map<?, ?> want = (Map<?, ?>) resume.get("want");
			if (want != null) {
				lines.add("期望月薪：" + ("1".equals(want.get("wantSalaryDisp")) ? "面议"
						: want.get("wantSalary") + "元 × " + want.get("wantSalaryMonths") + "个月"));
			}
		}
		return lines;
	}

	/** Each user's job alert condition (PositionSubscribeResult.Data fields), by user id. */
	private final Map<Long, Map<String, Object>> jobAlerts = Collections.synchronizedMap(new HashMap<Long, Map<String, Object>>());

	private Map<String, Object> jobAlert(User user) {
		return jobAlerts.computeIfAbsent(user.id, id -> Collections.synchronizedMap(map("jobTitle", "", "salaryCode", null,
				"salaryName", "", "switchFlag", false, "dqList", new ArrayList<Object>(), "industryList", new ArrayList<Object>())));
	}

	/** [{code, name}] of a comma list of codes, or null when one is unknown. */
	private static List<Map<String, String>> codeNames(String codes, java.util.function.Function<String, String> name) {
		List<Map<String, String>> named = namedCodes(codes, name);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; named != null && i < named.size(); i++) {
			Map.Entry<String, String> one = named.get(i).entrySet().iterator().next();
			rows.add(map2("code", one.getValue(), "name", one.getKey()));
		}
		return named == null ? null : rows;
	}

	private static Map<String, String> map2(String k1, String v1, String k2, String v2) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put(k1, v1);
		m.put(k2, v2);
		return m;
	}

	private void jobAlertFavouriteRoutes() {
		// the page's "currentPage" is an offset: it steps by the page size
		routes.put("/a/t/user/favorite-job-page.json", loggedIn((call, user) -> {
			List<Map<String, Object>> all = listOf(user, "favoriteJobs");
			int from = Math.min(all.size(), number(call, "currentPage", 0));
			return map("resultstatus", map("code", 0), "jobs", all.subList(from, Math.min(all.size(), from + number(call, "pageSize", 20))));
		}));
		routes.put("/a/t/user/get-job-sub-condition.json", loggedIn((call, user) -> ok(jobAlert(user))));
		routes.put("/a/t/user/save-job-sub-flag.json", loggedIn((call, user) -> {
			jobAlert(user).put("switchFlag", "true".equals(call.field("switchFlag")));
			return ok(null);
		}));
		routes.put("/a/t/user/save-job-sub-condition.json", loggedIn((call, user) -> {
			String title = call.field("jobTitle").trim();
			List<Map<String, String>> dq = codeNames(call.field("dq"), Backend::areaName);
			List<Map<String, String>> industries = codeNames(call.field("industry"), code -> nameOf(INDUSTRIES, code));
			String salary = nameOf(PUBLISH_SALARIES, call.field("salaryCode"));
			if (title.length() < 2 || title.length() > 45) {
				return fail(ERR_PARAM, "职位名称为2~45个字");
			}
			if (dq == null || industries == null || salary == null) {
				return fail(ERR_PARAM, dq == null ? "请选择地区" : industries == null ? "请选择行业" : "请选择薪资");
			}
			Map<String, Object> alert = jobAlert(user);
			alert.put("jobTitle", title);
			alert.put("dqList", dq);
			alert.put("industryList", industries);
			alert.put("salaryCode", call.field("salaryCode"));
			alert.put("salaryName", salary);
			alert.put("switchFlag", "true".equals(call.field("switchFlag")));
			return ok(null);
		}));
	}

	// ---- end of jobsRoutes ----

	// ---- the resume (one per user), its parts, career intention, default resume, forward and e-mail ----

	/** The education levels of the degree picker: {code, name}. */
	private static final String[][] EDU_LEVELS = { { "010", "博士" }, { "030", "硕士" }, { "040", "本科" }, { "050", "大专" },
			{ "060", "中专" }, { "070", "高中" } };

	/** Each user's one resume (see {@link #resume}); every route below holds this lock while it reads or writes one. */
	private final Map<Long, Map<String, Object>> resumes = new HashMap<Long, Map<String, Object>>();

	private interface ResumeRoute {
		Object answer(Call call, User user, Map<String, Object> resume);
	}

	/**
	 * Test-facing: the user's resume, made on first use. Its ids: "resId" (the Chinese one), "enResId" (the
	 * English one, "" until create.json makes it) and "defaultResId"; its parts: "workExps" (each with its
	 * "rwdId", one segment "rwdsId" from "start" to "end" (yyyyMM) and that segment's duties "descr"),
	 * "eduExps", "card" (the personal card, null until saved), "want" (the career intention) and "refreshTime".
	 */
	public Map<String, Object> resume(User user) {
		synchronized (resumes) {
			Map<String, Object> resume = resumes.get(user.id);
			if (resume == null) {
				String id = String.valueOf(user.id * 10);
				resume = map("resId", id, "enResId", "", "defaultResId", id, "workExps", new ArrayList<Map<String, Object>>(),
						"eduExps", new ArrayList<Map<String, Object>>(), "card", null, "want", null, "refreshTime", 0L);
				resumes.put(user.id, resume);
			}
			return resume;
		}
	}

	/** What the login replies tell of the resume: the parts still missing. */
	private Map<String, Object> resumeNeeds(User user) {
		synchronized (resumes) {
			Map<String, Object> resume = resume(user);
			return map("needFillWorkExp", ((List<?>) resume.get("workExps")).isEmpty(), "needFillEduExp",
					((List<?>) resume.get("eduExps")).isEmpty(), "needPerfectWant", resume.get("card") == null);
		}
	}

	private Route resumeRoute(ResumeRoute route) {
		return loggedIn((call, user) -> {
			synchronized (resumes) {
				return route.answer(call, user, resume(user));
			}
		});
	}

	/** Whether the id is one of the resume's (Chinese, or English once made). */
	private static boolean owns(Map<String, Object> resume, String resId) {
		return !resId.isEmpty() && (resId.equals(resume.get("resId")) || resId.equals(resume.get("enResId")));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> parts(Map<String, Object> resume, String name) {
		return (List<Map<String, Object>>) resume.get(name);
	}

	/** The personal card: the saved one, else what the latest work experience and education tell. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> resumeCard(Map<String, Object> resume) {
		Map<String, Object> card = (Map<String, Object>) resume.get("card");
		if (card == null) {
			card = new LinkedHashMap<String, Object>();
			List<Map<String, Object>> works = parts(resume, "workExps");
			List<Map<String, Object>> edus = parts(resume, "eduExps");
			if (!works.isEmpty()) {
				Map<String, Object> work = works.get(works.size() - 1);
				card.put("industry", work.get("industryCode"));
				card.put("jobCode", work.get("jobCode"));
				card.put("jobName", work.get("jobName"));
				card.put("salary", work.get("salary"));
				card.put("email", work.get("email"));
			}
			card.put("eduLevel", edus.isEmpty() ? "" : edus.get(edus.size() - 1).get("eduDegreeCode"));
		}
		Map<String, Object> shown = new LinkedHashMap<String, Object>(card);
		shown.put("industryName", nameOf(INDUSTRIES, String.valueOf(card.get("industry"))));
		shown.put("eduLevelName", nameOf(EDU_LEVELS, String.valueOf(card.get("eduLevel"))));
		return shown;
	}

	private void resumeRoutes() {
		routes.put("/a/n/const/edu-levels.json", call -> ok(map("edulevellist", rows(EDU_LEVELS))));
		// completing the resume: work experience, education, the personal card
		routes.put("/a/t/resume/save-work-exp.json", resumeRoute((call, user, resume) -> {
			if (call.field("company").trim().isEmpty() || !call.field("workStart").matches("\\d{6}")) {
				return fail(ERR_PARAM, "请填写公司名称和入职时间");
			}
			String jobName = jobTitleName(call.field("jobCode"));
			Map<String, Object> work = map("resId", resume.get("resId"), "rwdId", itemIds.incrementAndGet(),
					"rwdsId", itemIds.incrementAndGet(), "company", call.field("company"), "industryCode", call.field("industryCode"),
					"jobCode", call.field("jobCode"), "jobName", jobName == null ? "" : jobName, "salary", number(call, "salary", 0),
					"email", call.field("email"), "start", call.field("workStart"),
					"end", new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date()), "descr", "");
			parts(resume, "workExps").add(work);
			// its one segment (WorkDutyResult.SegDto), whose duties are written next
			return ok(map("resId", resume.get("resId"), "rwdId", work.get("rwdId"), "segs", Collections.singletonList(work)));
		}));
		routes.put("/a/t/resume/save-work-exp-seg.json", resumeRoute((call, user, resume) -> {
			for (Map<String, Object> work : parts(resume, "workExps")) {
				if (owns(resume, call.field("resId")) && call.field("rwdId").equals(String.valueOf(work.get("rwdId")))
						&& call.field("rwdsId").equals(String.valueOf(work.get("rwdsId")))) {
					if (call.field("descr").trim().length() < 20) {
						return fail(ERR_PARAM, "请您至少填写20字以上的工作职责内容");
					}
					work.put("descr", call.field("descr"));
					return ok(null);
				}
			}
			return fail(ERR_PARAM, "没有这段工作经历");
		}));
		routes.put("/a/t/user/save-edu-exp.json", resumeRoute((call, user, resume) -> {
			if (call.field("eduSchool").trim().isEmpty() || nameOf(EDU_LEVELS, call.field("eduDegreeCode")) == null) {
				return fail(ERR_PARAM, "请填写学校和学历");
			}
			parts(resume, "eduExps").add(map("eduSchool", call.field("eduSchool"), "major", call.field("major"),
					"eduDegreeCode", call.field("eduDegreeCode"), "eduTZ", "true".equals(call.field("eduTZ"))));
			return ok(null);
		}));
		routes.put("/a/t/user/u-c-exi-field.json", resumeRoute((call, user, resume) -> ok(resumeCard(resume))));
		routes.put("/a/t/user/save-u-c.json", resumeRoute((call, user, resume) -> {
			if (nameOf(INDUSTRIES, call.field("industry")) == null || !call.field("email").matches("[^@\\s]+@[^@\\s]+")) {
				return fail(ERR_PARAM, "请填写行业和正确的邮箱");
			}
			String jobName = jobTitleName(call.field("jobCode"));
			resume.put("card", map("industry", call.field("industry"), "jobCode", call.field("jobCode"), "jobName",
					jobName == null ? "" : jobName, "salary", number(call, "salary", 0), "eduLevel", call.field("eduLevel"),
					"email", call.field("email")));
			return ok(map("resId", resume.get("resId")));
		}));
		// the resume page: the English resume made on demand, refreshing, a limited view to send
		routes.put("/a/t/resume/create.json", resumeRoute((call, user, resume) -> {
			if ("1".equals(call.field("res_langkind")) && "".equals(resume.get("enResId"))) {
				resume.put("enResId", String.valueOf(user.id * 10 + 1));
			}
			return ok(map("resId", resume.get("1".equals(call.field("res_langkind")) ? "enResId" : "resId")));
		}));
		routes.put("/a/t/resume/refresh.json", resumeRoute((call, user, resume) -> {
			if (!owns(resume, call.field("resId"))) {
				return fail(ERR_PARAM, "没有这份简历");
			}
			resume.put("refreshTime", System.currentTimeMillis());
			return ok(map("refreshTime", resume.get("refreshTime")));
		}));
		routes.put("/a/t/resume/create-limited-view.json", resumeRoute((call, user, resume) ->
				owns(resume, call.field("resId")) ? ok(map("resId", call.field("resId"))) : fail(ERR_PARAM, "没有这份简历")));
		routes.put("/a/t/resume/set-default-resume.json", resumeRoute((call, user, resume) -> {
			if (!owns(resume, call.field("resId"))) {
				return fail(ERR_PARAM, "没有这份简历");
			}
			resume.put("defaultResId", call.field("resId"));
			return ok(null);
		}));
		routes.put("/a/t/resume/res-want/modify.json", resumeRoute((call, user, resume) -> {
			if (!owns(resume, call.field("resId"))) {
				return fail(ERR_PARAM, "没有这份简历");
			}
			Map<String, Object> want = new LinkedHashMap<String, Object>();
			for (String name : new String[] { "dq", "industry", "jobtitle", "nowSalary", "nowSalaryMonths", "nowSalaryDisp",
					"wantSalary", "wantSalaryMonths", "wantSalaryDisp" }) {
				want.put(name, call.field(name));
			}
			resume.put("want", want);
			return ok(null);
		}));
		// e-mailing a resume: the resume of the user it belongs to (its default one when no id is given)
		routes.put("/a/t/resume/send-resume-email.json", loggedIn((call, user) -> {
			User owner = userById(call.field("belongToId"));
			Map<String, Object> resume = owner == null ? null : resume(owner);
			synchronized (resumes) {
				if (resume == null || !call.field("resId").isEmpty() && !owns(resume, call.field("resId"))) {
					return fail(ERR_PARAM, "没有这份简历");
				}
			}
			for (String to : call.field("email").split(",", -1)) {
				if (!to.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
					return fail(ERR_PARAM, "邮箱格式不正确");
				}
			}
			return call.field("subject").trim().isEmpty() ? fail(ERR_PARAM, "请填写邮件主题") : ok(null);
		}));
		// who viewed the user's resume (viewResume), the latest first: "kind" 0 headhunters, 1 company HRs (a
		// viewer whose profile has "userKind" 1); every view counts as unread, as on the home tabs
		routes.put("/a/t/user/resume-viewed-pages.json", loggedIn((call, user) -> {
			String kind = "1".equals(call.field("kind")) ? "1" : "0";
			List<Map<String, Object>> viewers = new ArrayList<Map<String, Object>>();
			List<Item> views = addressedTo(resumeViews, user);
			for (int i = views.size() - 1; i >= 0; i--) {
				if (kind.equals(viewerKind(views.get(i).from))) {
					String[] p = card(views.get(i).from);
					viewers.add(map("userId", views.get(i).from.id, "name", p[0], "jobTitle", p[1], "companyName", p[2], "userKind", kind));
				}
			}
			int size = number(call, "pageSize", 20);
			int from = Math.min(viewers.size(), number(call, "currentPage", 0) * size);
			int to = Math.min(viewers.size(), from + size);
			Map<String, Object> reply = ok(null);
			reply.put("resp", viewers.subList(from, to));
			reply.put("more", to < viewers.size() ? 1 : 0);
			return reply;
		}));
		routes.put("/a/t/user/resume-viewed-unread-count.json", loggedIn((call, user) -> {
			int[] counts = new int[2];
			for (Item view : addressedTo(resumeViews, user)) {
				counts[Integer.parseInt(viewerKind(view.from))]++;
			}
			return ok(map("hunterCount", counts[0], "hrCount", counts[1]));
		}));
	}

	private String viewerKind(User viewer) {
		return "1".equals(profile(viewer).get("userKind")) ? "1" : "0";
	}

	// ---- end of resumeRoutes ----

	// ---- connections, friends, contacts, tags, follows and fans ----

	/**
	 * Test-facing: a tag (connection category) of the user with these members; its id. Tags are
	 * "categories" records: "categoryId", "categoryName", "members" (user ids).
	 */
	public long addTag(User user, String name, User... members) {
		List<Long> ids = new ArrayList<Long>();
		for (User member : members) {
			ids.add(member.id);
		}
		long id = itemIds.incrementAndGet();
		addRecord(user, "categories", "categoryId", id, "categoryName", name, "members", ids);
		return id;
	}

	/** The members of the user's tag (user ids), or null without such a tag. */
	@SuppressWarnings("unchecked")
	public List<Long> tagMembers(User user, long categoryId) {
		Map<String, Object> tag = tag(user, String.valueOf(categoryId));
		return tag == null ? null : (List<Long>) tag.get("members");
	}

	private Map<String, Object> tag(User user, String categoryId) {
		return listOf(user, "categories").stream().filter(t -> String.valueOf(t.get("categoryId")).equals(categoryId))
				.findFirst().orElse(null);
	}

	/** A tag's name as the app checks it: 1 to 10 characters; the message of a refused one, or null. */
	private static String tagNameError(String name) {
		return name.isEmpty() ? "请输入标签名字" : name.length() > 10 ? "标签名字最多输入10个字符" : null;
	}

	private List<Long> userIds(Call call, String field) {
		List<Long> ids = new ArrayList<Long>();
		if (!call.field(field).isEmpty()) {
			for (long id : gson.fromJson(call.field(field), long[].class)) {
				if (userById(String.valueOf(id)) == null) {
					return null;
				}
				ids.add(id);
			}
		}
		return ids;
	}

	/** The user's friends (degree one), or the friends of their friends who are neither (two). */
	private List<User> friendsOf(User user, boolean degreeOne) {
		List<User> found = new ArrayList<User>();
		for (Map<String, Object> mine : listOf(user, "friends")) {
			User friend = userById(String.valueOf(mine.get("userId")));
			if (friend == null) {
				continue;
			}
			if (degreeOne) {
				found.add(friend);
				continue;
			}
			for (Map<String, Object> theirs : listOf(friend, "friends")) {
				User other = userById(String.valueOf(theirs.get("userId")));
				if (other != null && other != user && !friends(user, other) && !found.contains(other)) {
					found.add(other);
				}
			}
		}
		return found;
	}

	/** The profile field a friend label groups by: 0 company, 1 school, 2 function. */
	private static final String[] LABEL_FIELDS = { "curCompany", "school", "curJobPosition" };

	/**
	 * One page of the user's friends or friends of friends ("page.results" and "list" as the lists
	 * read them, "data.datas" as the tabs do), those of a label's value when "code" is given; with
	 * a label ("enumFriendLabel" 0-2) and no code, "data.datas" holds the label's values and their
	 * counts instead.
	 */
	private Object friendPages(Call call, User user, boolean degreeOne) {
		int label = call.field("enumFriendLabel").matches("[012]") ? Integer.parseInt(call.field("enumFriendLabel")) : -1;
		List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (User other : friendsOf(user, degreeOne)) {
			String value = label < 0 ? "" : profile(other).getOrDefault(LABEL_FIELDS[label], "");
			if (label < 0 || call.field("code").isEmpty() || call.field("code").equals(value)) {
				Map<String, Object> person = person(user, other);
				person.put("degree", degreeOne ? 1 : 2);
				people.add(person);
			}
			if (!value.isEmpty()) {
				counts.merge(value, 1, Integer::sum);
			}
		}
		int size = number(call, "pageSize", 20);
		int from = Math.min(people.size(), number(call, "currentPage", 0) * size);
		int to = Math.min(people.size(), from + size);
		List<Map<String, Object>> page = people.subList(from, to);
		List<Object> groups = new ArrayList<Object>();
		for (Map.Entry<String, Integer> group : counts.entrySet()) {
			groups.add(map("label", label, "code", group.getKey(), "codeName", group.getKey(), "count", group.getValue()));
		}
		Map<String, Object> reply = ok(map("datas", label >= 0 && call.field("code").isEmpty() ? groups : page,
				"total", people.size(), "isHaveNext", to < people.size() ? 1 : 0));
		reply.put("page", map("results", page));
		reply.put("list", page);
		return reply;
	}

	/** Whether the user follows the other. */
	private boolean following(User user, User other) {
		synchronized (follows) {
			return follows.stream().anyMatch(f -> f.from == user && f.to == other);
		}
	}

	/**
	 * A page of 20 of the user's fans, newest first, from before the follow "lastOrderNum" (0: the
	 * newest); with "kw" those whose name, title or company has it; newOnly: those the user does
	 * not follow back. "orderNum" is where the next page starts.
	 */
	private Object fansPage(Call call, User user, boolean newOnly) {
		long before = call.field("lastOrderNum").matches("\\d+") ? Long.parseLong(call.field("lastOrderNum")) : 0;
		List<Item> fans = addressedTo(follows, user);
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		long orderNum = 0;
		boolean more = false;
		for (int i = fans.size() - 1; i >= 0 && !more; i--) {
			Item fan = fans.get(i);
			if ((before == 0 || fan.id < before) && String.join("\n", card(fan.from)).contains(call.field("kw"))
					&& !(newOnly && following(user, fan.from))) {
				more = page.size() == 20;
				if (!more) {
					Map<String, Object> person = person(user, fan.from);
					person.put("identityKind", Integer.parseInt(profile(fan.from).getOrDefault("identityKind", "0")));
					page.add(person);
					orderNum = fan.id;
				}
			}
		}
		return ok(map("datas", page, "orderNum", orderNum, "isHaveNext", more ? 1 : 0));
	}

	private static final String RED_FOLLOWED_COMPANIES = "folComp";

	/** How many followed companies each user (by id) has seen in their list; the rest are unread. */
	private final Map<Long, Integer> companiesSeen = Collections.synchronizedMap(new HashMap<Long, Integer>());

	/** The new friends: who sent the user a friend request not yet answered. */
	private List<User> newFriends(User user) {
		List<User> fans = new ArrayList<User>();
		synchronized (friendRequests) {
			for (String request : friendRequests) {
				User from = request.endsWith(">" + user.id) ? userById(request.substring(0, request.indexOf('>'))) : null;
				if (from != null && !friends(user, from)) {
					fans.add(from);
				}
			}
		}
		return fans;
	}

	/** The companies the user follows: "followed" records of type 4, as the followed list shows them. */
	private int followedCompanies(User user) {
		return (int) listOf(user, "followed").stream().filter(r -> "4".equals(String.valueOf(r.get("type")))).count();
	}

	private void connectionsRoutes() {
		routes.put("/a/t/conn/friend/pages.json", loggedIn((call, user) -> friendPages(call, user, true)));
		routes.put("/a/t/conn/sdFriend/pages.json", loggedIn((call, user) -> friendPages(call, user, false)));
		// InterestConnectionModel reads the people the user may know as data.datas a page at a time,
		// after checking their version (which changes as they do)
		Route mayKnow = routes.get("/a/t/sns/may-interested-people.json");
		Route mayKnowPage = routes.get("/a/t/conn/may-interested-page.json");
		routes.put("/a/t/conn/may-interested-page.json", call -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> reply = (Map<String, Object>) mayKnowPage.answer(call);
			if (reply.get("page") != null) {
				List<?> all = (List<?>) ((Map<?, ?>) ((Map<?, ?>) mayKnow.answer(call)).get("page")).get("results");
				List<?> results = (List<?>) ((Map<?, ?>) reply.get("page")).get("results");
				int from = number(call, "currentPage", 0) * number(call, "pageSize", 20);
				reply.put("data", map("datas", results, "total", all.size(), "isHaveNext", from + results.size() < all.size() ? 1 : 0));
			}
			return reply;
		});
		routes.put("/a/t/cache/data-version.json", call -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> reply = (Map<String, Object>) mayKnow.answer(call);
			if (reply.get("page") != null) {
				reply.put("interestVersion", Math.abs((long) String.valueOf(((Map<?, ?>) reply.remove("page")).get("results")).hashCode()));
			}
			return reply;
		});
		// the people suggested while a name, company or title is typed: the first ten found
		routes.put("/a/t/sns/search/sugguest.json", loggedIn((call, user) -> {
			String keyword = call.field("keyWord");
			List<Map<String, Object>> found = keyword.isEmpty() ? new ArrayList<Map<String, Object>>()
					: people(user, p -> (p.getOrDefault("name", "") + "\n" + p.getOrDefault("curCompany", "") + "\n"
							+ p.getOrDefault("curJobPosition", "")).contains(keyword));
			return ok(map("users", found.subList(0, Math.min(10, found.size()))));
		}));
		// asking a friend (the introducer) to introduce the user to one of the introducer's friends:
		// kept as the introducer's "referrals"
		routes.put("/a/t/sns/send-referrals.json", loggedIn((call, user) -> {
			User introducer = userById(call.field("introducerId"));
			User to = userById(call.field("toUserId"));
			if (introducer == null || to == null) {
				return fail(ERR_PARAM, "用户不存在");
			}
			if (!friends(user, introducer) || !friends(introducer, to)) {
				return fail(ERR_PARAM, "对方不能为您引荐此人");
			}
			addRecord(introducer, "referrals", "fromUserId", user.id, "toUserId", to.id, "extInfo", call.field("referralsExtInfo"));
			return ok(null);
		}));
		routes.put("/a/t/user/open-contact-privacy.json", loggedIn((call, user) -> {
			profile(user).put("openContact", "1");
			return ok(null);
		}));
		// tags: create one, list, rename and change the members of one, delete one
		routes.put("/a/t/conn/category/create.json", loggedIn((call, user) -> {
			String name = call.field("categoryName");
			List<Long> members = userIds(call, "memberIds");
			if (tagNameError(name) != null || members == null || members.isEmpty()) {
				return fail(ERR_PARAM, members == null ? "用户不存在" : tagNameError(name) != null ? tagNameError(name) : "请选择标签成员");
			}
			if (listOf(user, "categories").stream().anyMatch(t -> name.equals(t.get("categoryName")))) {
				return fail(ERR_PARAM, "标签已存在");
			}
			long id = itemIds.incrementAndGet();
			addRecord(user, "categories", "categoryId", id, "categoryName", name, "members", members);
			return ok(map("categoryId", id));
		}));
		routes.put("/a/t/conn/category/members.json", loggedIn((call, user) -> {
			List<Long> members = tagMembers(user, Long.parseLong(call.field("categoryId")));
			if (members == null) {
				return fail(ERR_PARAM, "标签不存在");
			}
			List<Object> people = new ArrayList<Object>();
			for (long id : members) {
				people.add(person(user, userById(String.valueOf(id))));
			}
			return ok(people);
		}));
		routes.put("/a/t/conn/category/name-members-update.json", loggedIn((call, user) -> {
			Map<String, Object> tag = tag(user, call.field("categoryId"));
			String name = call.field("categoryName");
			List<Long> added = userIds(call, "addMemberIds");
			List<Long> removed = userIds(call, "delMemberIds");
			if (tag == null || tagNameError(name) != null || added == null || removed == null) {
				return fail(ERR_PARAM, tag == null ? "标签不存在" : tagNameError(name) != null ? tagNameError(name) : "用户不存在");
			}
			@SuppressWarnings("unchecked")
			List<Long> members = new ArrayList<Long>((List<Long>) tag.get("members"));
			members.removeAll(removed);
			added.removeAll(members);
			members.addAll(added);
			tag.put("categoryName", name);
			tag.put("members", members);
			return ok(null);
		}));
		routes.put("/a/t/conn/category/delete.json", loggedIn((call, user) -> {
			synchronized (homeLists) {
				List<Map<String, Object>> tags = homeLists.get(user.id + "/categories");
				if (tags == null || !tags.removeIf(t -> String.valueOf(t.get("categoryId")).equals(call.field("categoryId")))) {
					return fail(ERR_PARAM, "标签不存在");
				}
			}
			return ok(null);
		}));
		// the people the user follows, newest first, a page ("currentPage", "pageSize") at a time
		routes.put("/a/t/user/follow-user-page.json", loggedIn((call, user) -> {
			List<Map<String, Object>> followed = new ArrayList<Map<String, Object>>();
			synchronized (follows) {
				for (int i = follows.size() - 1; i >= 0; i--) {
					if (follows.get(i).from == user) {
						Map<String, Object> person = person(user, follows.get(i).to);
						person.put("identityKind", Integer.parseInt(profile(follows.get(i).to).getOrDefault("identityKind", "0")));
						followed.add(person);
					}
				}
			}
			int size = number(call, "pageSize", 20);
			int from = Math.min(followed.size(), number(call, "currentPage", 0) * size);
			int to = Math.min(followed.size(), from + size);
			return ok(map("datas", followed.subList(from, to), "isHaveNext", to < followed.size() ? 1 : 0));
		}));
		// the company card: the user's friends working at the company (a company user, "ecompId")
		routes.put("/a/t/sns/ecomp/v1/relation-top-n.json", loggedIn((call, user) -> {
			User company = userById(call.field("ecompId"));
			if (company == null) {
				return fail(ERR_PARAM, "公司不存在");
			}
			List<Object> relations = new ArrayList<Object>();
			for (User friend : friendsOf(user, true)) {
				if (card(company)[2].equals(profile(friend).get("curCompany"))) {
					relations.add(map("userId", friend.id, "icon", ""));
				}
			}
			return ok(map("relationList", relations, "relationNum", relations.size()));
		}));
		// SelectFansActivity binds the chat account of the person picked by user id
		routes.put("/a/t/im/bind-emchat-by-userid.json", routes.get("/a/t/im/bind-emchat.json"));
		// the user's fans (searched with "kw") and new fans; following one (back): relationKind 2 when
		// the two now follow each other, else 1
		routes.put("/a/t/user/fans-page.json", loggedIn((call, user) -> fansPage(call, user, false)));
		routes.put("/a/t/user/new-fans-page.json", loggedIn((call, user) -> fansPage(call, user, true)));
		routes.put("/a/t/user/follow-user.json", loggedIn((call, user) -> {
			User other = userById(call.field("otherId"));
			if (other == null || other == user) {
				return fail(ERR_PARAM, "用户不存在");
			}
			if (!following(user, other)) {
				follow(user, other);
			}
			return ok(map("otherId", other.id, "relationKind", following(other, user) ? 2 : 1));
		}));
		// the invitation to register that the user sends to a WeChat friend
		routes.put("/a/t/sns/invite-weixin-regist.json", loggedIn((call, user) -> {
			String[] card = card(user);
			return ok(map("title", card[0] + "邀请你注册，一起拓展人脉", "content", card[1] + " | " + card[2], "linkUrl",
					baseUrl() + "/invite?inviterId=" + user.id, "imgUrl", ""));
		}));
		// the attention hub's red dots: per type asked ("types", a JSON list) its count, the unread
		// part and whether that is not empty; "folComp": the followed companies the user has not
		// seen yet, which the followed list (type 4) shows them
		Route followed = routes.get("/a/t/conn/followed-pages.json");
		routes.put("/a/t/conn/followed-pages.json", loggedIn((call, user) -> {
			if ("4".equals(call.field("type"))) {
				companiesSeen.put(user.id, followedCompanies(user));
			}
			return followed.answer(call);
		}));
		routes.put("/a/t/conn/category-count.json", loggedIn((call, user) -> {
			Map<String, Object> counts = new LinkedHashMap<String, Object>();
			for (String type : gson.fromJson(call.field("types").isEmpty() ? "[]" : call.field("types"), String[].class)) {
				if (RED_FOLLOWED_COMPANIES.equals(type)) {
					int count = followedCompanies(user);
					int unread = Math.max(0, count - companiesSeen.getOrDefault(user.id, 0));
					counts.put(type, map("redFlag", unread > 0, "unReadCnt", unread, "typeCount", count));
				}
			}
			return ok(counts);
		}));
	}

	// ---- end of connectionsRoutes ----

	// ---- profiles and my home page, certification, privacy, settings, feedback and reports ----

	/** The cover templates of a home page: {id, thumbnail, picture}. */
	private static final String[][] COVER_TEMPLATES = { { "1", "bkg/t1_s.jpg", "bkg/t1.jpg" }, { "2", "bkg/t2_s.jpg", "bkg/t2.jpg" },
			{ "3", "bkg/t3_s.jpg", "bkg/t3.jpg" }, { "4", "bkg/t4_s.jpg", "bkg/t4.jpg" } };
	/** The push flags the notification settings save, under the names the settings page reads back. */
	private static final String[] PUSH_FLAGS = { "connectionflag", "messageflag", "viewresumemessageflag", "applyProcessFlag",
			"feedFlag", "secretaryNoticeFlag", "sysNoticeFlag", "soundFlag" };
	/** The report paths and the id each needs of its target. */
	private static final String[][] REPORTS = { { "user", "otherId" }, { "feed", "feedId" }, { "comment", "feedId" }, { "hjob", "jobId" } };
	/** Colleague certifications answered, "user>other" to whether they are colleagues. */
	private final Map<String, Boolean> colleagueAnswers = Collections.synchronizedMap(new HashMap<String, Boolean>());
	private final AtomicLong photoIds = new AtomicLong();

	/** Test-facing: a skill tag of the user (a "tags" record) that others may agree with; the record. */
	public Map<String, Object> addSkillTag(User user, String name) {
		return addRecord(user, "tags", "tagName", name, "tagType", 0, "agreeCnt", 0, "agreedBy", new ArrayList<Long>());
	}

	/** The owner's tags as the viewer sees them: isAgreed 1 when the viewer agreed with the tag. */
	private List<Map<String, Object>> tagsSeenBy(User viewer, User owner) {
		List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
		synchronized (homeLists) {
			for (Map<String, Object> tag : listOf(owner, "tags")) {
				Object agreedBy = tag.get("agreedBy");
				tags.add(map("tagName", tag.get("tagName"), "tagType", tag.getOrDefault("tagType", 0), "agreeCnt",
						tag.getOrDefault("agreeCnt", 0), "isAgreed", agreedBy instanceof List && ((List<?>) agreedBy).contains(viewer.id) ? 1 : 0));
			}
		}
		return tags;
	}

	/** Whether the other user asked the user to certify a work experience and the user has not answered. */
	private boolean certifyAsked(User user, User other) {
		return certifyInvites.contains(other.id + ">" + user.id) && !colleagueAnswers.containsKey(user.id + ">" + other.id);
	}

	/** The personal card's fields beside those of /a/t/user/my-user-card.json: function, first year of work. */
	private Map<String, Object> cardExtras(User user) {
		Map<String, String> p = profile(user);
		String year = p.getOrDefault("workYear", p.getOrDefault("workStart", ""));
		String jobName = jobTitleName(p.getOrDefault("jobCode", ""));
		Map<String, Object> extras = map("jobtitle", jobName == null ? "" : p.get("jobCode"), "jobtitleName", jobName == null ? "" : jobName);
		if (year.matches("\\d{4}.*")) {
			extras.put("workyear", Integer.parseInt(year.substring(0, 4)));
		}
		return extras;
	}

	/** A user's topics ("topics" records) with the counts of the feeds naming them. */
	private List<Map<String, Object>> topicsOf(User owner) {
		List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> topic : listOf(owner, "topics")) {
			int feedCnt = 0;
			synchronized (feeds) {
				for (Item feed : feeds) {
					feedCnt += feed.text.contains("#" + topic.get("topicName") + "#") ? 1 : 0;
				}
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>(topic);
			row.put("feedCnt", feedCnt);
			topics.add(row);
		}
		return topics;
	}

	/** The name of the user's city ("dq"), "" without one. */
	private String dqName(User user) {
		String dqName = null;
		for (String[][] province : CITIES) {
			dqName = dqName != null ? dqName : nameOf(province, profile(user).getOrDefault("dq", ""));
		}
		return dqName == null ? "" : dqName;
	}

	/** The work and education of the user's resume as a home page shows them, null while it has none. */
	private Map<String, Object> background(User user) {
		List<Map<String, Object>> works = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> edus = new ArrayList<Map<String, Object>>();
		synchronized (resumes) {
			for (Map<String, Object> work : parts(resume(user), "workExps")) {
				works.add(map("compName", work.get("company"), "timeFrom", work.get("start"), "timeTo", work.get("end"), "workPosExps",
						Collections.singletonList(map("position", work.get("jobName")))));
			}
			for (Map<String, Object> edu : parts(resume(user), "eduExps")) {
				edus.add(map("school", edu.get("eduSchool"), "major", edu.get("major"), "timeFrom", "", "timeTo", ""));
			}
		}
		return works.isEmpty() && edus.isEmpty() ? null : map("visible", true, "workList", works, "eduList", edus);
	}

	private static boolean isFlag(String value, String... allowed) {
		return java.util.Arrays.asList(allowed).contains(value);
	}

	@SuppressWarnings("unchecked")
	private void profilesRoutes() {
		// another user's page as the home page reads it (MinePageDto at data), and the person page's
		// detail with the name, title, company, relation and degree; tags as the viewer sees them;
		// whether the viewer is asked to certify them
		Route detail = routes.get("/a/t/user/detail.json");
		routes.put("/a/t/user/detail.json", call -> {
			Map<String, Object> reply = (Map<String, Object>) detail.answer(call);
			User user = sessionUser(call);
			User other = userById(call.field("userId"));
			if (!(reply.get("data") instanceof Map) || user == null || other == null) {
				return reply;
			}
			Map<String, Object> data = (Map<String, Object>) reply.get("data");
			Map<String, String> p = profile(other);
			String[] card = card(other);
			int relation = relation(user, other);
			List<Map<String, Object>> tags = tagsSeenBy(user, other);
			((Map<String, Object>) data.get("detail")).putAll(map("showColleagueCertify", certifyAsked(user, other), "name", card[0],
					"title", card[1], "company", card[2], "connectionRelationType", relation, "degree", person(user, other).get("degree")));
			if (user != other) {
				visitPage(user, other);
			}
			data.putAll(map("name", card[0], "title", card[1], "company", card[2], "sexCode", p.getOrDefault("sex", ""),
					"dqName", dqName(other), "photo", p.getOrDefault("photo", ""), "selfIntro", p.getOrDefault("selfIntro", ""),
					"identityKind", Integer.parseInt(p.getOrDefault("identityKind", "0")), "fansCnt", addressedTo(follows, other).size(),
					"cJobCount", listOf(other, "c2cJobs").size(), "feedsCnt", feeds.stream().filter(f -> f.from == other).count(),
					"connectionRelationType", relation, "canCertifyTag", relation == 2, "showColleagueCertify", certifyAsked(user, other),
					"tags", tags, "tagsCnt", tags.size(), "topicDtos", topicsOf(other)));
			return reply;
		});
		// the home page's settings call the hidden-feeds option infoOptionFlag
		Route option = routes.get("/a/t/user/query-info-option.json");
		routes.put("/a/t/user/query-info-option.json", call -> {
			Map<String, Object> reply = (Map<String, Object>) option.answer(call);
			if (reply.get("data") instanceof Map) {
				((Map<String, Object>) reply.get("data")).put("infoOptionFlag", ((Map<String, Object>) reply.get("data")).get("isOpen"));
			}
			return reply;
		});
		routes.put("/a/t/sns/user/topic-pages.json", loggedIn((call, user) -> {
			User owner = userById(call.field("belongUserId"));
			List<Map<String, Object>> topics = owner == null ? new ArrayList<Map<String, Object>>() : topicsOf(owner);
			int size = number(call, "pageSize", 20);
			int from = Math.min(topics.size(), number(call, "currentPage", 0) * size);
			int to = Math.min(topics.size(), from + size);
			return ok(map("datas", topics.subList(from, to), "isHaveNext", to < topics.size() ? 1 : 0, "hasNextPage", to < topics.size()));
		}));
		// my own page beside its counts: the avatar, the introduction, the city, my tags, the background of
		// my resume and who opened my page, the latest first, each once
		Route myHome = routes.get("/a/t/user/my-home.json");
		routes.put("/a/t/user/my-home.json", call -> {
			Map<String, Object> reply = (Map<String, Object>) myHome.answer(call);
			User user = sessionUser(call);
			if (!(reply.get("data") instanceof Map) || user == null) {
				return reply;
			}
			Map<String, String> p = profile(user);
			List<Map<String, Object>> tags = tagsSeenBy(user, user);
			List<Map<String, Object>> visitors = new ArrayList<Map<String, Object>>();
			for (User viewer : visitors(user)) {
				visitors.add(map("userId", viewer.id, "name", card(viewer)[0], "icon", profile(viewer).getOrDefault("photo", ""),
						"identityKind", Integer.parseInt(profile(viewer).getOrDefault("identityKind", "0"))));
			}
			((Map<String, Object>) reply.get("data")).putAll(map("photo", p.getOrDefault("photo", ""), "selfIntro",
					p.getOrDefault("selfIntro", ""), "sexCode", p.getOrDefault("sex", ""), "dqName", dqName(user), "tags", tags,
					"tagsCnt", tags.size(), "userBackground", background(user), "vistors", visitors));
			return reply;
		});
		// my home page's editors: the cover templates, the introduction, the skill tags, the card, the avatar
		routes.put("/a/t/user/index-background-img/templates.json", loggedIn((call, user) -> {
			List<Map<String, Object>> templates = new ArrayList<Map<String, Object>>();
			for (String[] t : COVER_TEMPLATES) {
				templates.add(map("id", Integer.parseInt(t[0]), "thumbnailUrl", t[1], "imgUrl", t[2]));
			}
			return ok(templates);
		}));
		routes.put("/a/t/user/self-intro/update.json", loggedIn((call, user) -> {
			if (call.field("selfIntro").trim().isEmpty()) {
				return fail(ERR_PARAM, "请编写简介");
			}
			profile(user).put("selfIntro", call.field("selfIntro"));
			return ok(null);
		}));
		// recommended: the tags other users hold that the user has not
		routes.put("/a/t/user/my-tags-with-recommended.json", loggedIn((call, user) -> {
			List<Map<String, Object>> mine = tagsSeenBy(user, user);
			Set<Object> names = new HashSet<Object>();
			mine.forEach(t -> names.add(t.get("tagName")));
			List<Map<String, Object>> recommended = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> tag : everyonesRecords("tags", "tagName", "")) {
				if (names.add(tag.get("tagName"))) {
					recommended.add(map("tagName", tag.get("tagName"), "tagType", tag.getOrDefault("tagType", 0), "agreeCnt", 0));
				}
			}
			return ok(map("tags", mine, "recommendTags", recommended));
		}));
		// the tags kept keep their agreements
		routes.put("/a/t/user/my-tags/save.json", loggedIn((call, user) -> {
			Map<String, Object>[] sent = call.field("tags").isEmpty() ? new Map[0] : gson.fromJson(call.field("tags"), Map[].class);
			if (sent.length == 0 || java.util.Arrays.stream(sent).anyMatch(t -> String.valueOf(t.get("tagName")).trim().isEmpty())) {
				return fail(ERR_PARAM, "请添加标签");
			}
			List<Map<String, Object>> old = listOf(user, "tags");
			synchronized (homeLists) {
				homeLists.remove(user.id + "/tags");
			}
			for (Map<String, Object> t : sent) {
				Map<String, Object> tag = addSkillTag(user, String.valueOf(t.get("tagName")).trim());
				old.stream().filter(o -> tag.get("tagName").equals(o.get("tagName"))).findFirst().ifPresent(o -> {
					tag.put("agreeCnt", o.get("agreeCnt"));
					tag.put("agreedBy", o.get("agreedBy"));
				});
			}
			return ok(null);
		}));
		routes.put("/a/t/user/tag/batch-agree.json", loggedIn((call, user) -> {
			User owner = userById(call.field("userId"));
			if (owner == null || owner == user) {
				return fail(ERR_PARAM, "用户不存在");
			}
			Map<String, Object>[] sent = call.field("tags").isEmpty() ? new Map[0] : gson.fromJson(call.field("tags"), Map[].class);
			synchronized (homeLists) {
				for (Map<String, Object> tag : homeLists.getOrDefault(owner.id + "/tags", new ArrayList<Map<String, Object>>())) {
					List<Long> agreedBy = (List<Long>) tag.get("agreedBy");
					if (java.util.Arrays.stream(sent).anyMatch(t -> tag.get("tagName").equals(t.get("tagName"))) && !agreedBy.contains(user.id)) {
						agreedBy.add(user.id);
						tag.put("agreeCnt", ((Number) tag.get("agreeCnt")).intValue() + 1);
					}
				}
			}
			return ok(null);
		}));
		// the card gets the function and the first year of work; an update answers the new card
		Route myCard = routes.get("/a/t/user/my-user-card.json");
		routes.put("/a/t/user/my-user-card.json", call -> {
			Map<String, Object> reply = (Map<String, Object>) myCard.answer(call);
			if (reply.get("data") instanceof Map) {
				((Map<String, Object>) reply.get("data")).putAll(cardExtras(sessionUser(call)));
			}
			return reply;
		});
		routes.put("/a/t/user/update-user-card.json", loggedIn((call, user) -> {
			if (call.field("name").trim().isEmpty() || call.field("title").trim().isEmpty() || call.field("company").trim().isEmpty()
					|| !call.field("workyear").matches("\\d{4}")) {
				return fail(ERR_PARAM, "名片信息不完整");
			}
			Map<String, String> p = profile(user);
			String[][] fields = { { "name", "name" }, { "title", "curJobPosition" }, { "company", "curCompany" }, { "dq", "dq" },
					{ "industry", "industryCode" }, { "sex", "sex" }, { "jobtitle", "jobCode" }, { "workyear", "workYear" } };
			for (String[] f : fields) {
				if (!call.field(f[0]).isEmpty()) {
					p.put(f[1], call.field(f[0]));
				}
			}
			return myCard.answer(call);
		}));
		// the avatar comes as base64 text ("photo"); the reply names the picture's path
		routes.put("/a/t/user/upload-photo.json", loggedIn((call, user) -> {
			byte[] picture;
			try {
				picture = java.util.Base64.getMimeDecoder().decode(call.field("photo"));
			} catch (IllegalArgumentException e) {
				picture = new byte[0];
			}
			if (picture.length == 0) {
				return fail(ERR_PARAM, "请选择头像");
			}
			String path = "photo/" + user.id + "-" + photoIds.incrementAndGet() + ".jpg";
			profile(user).put("photo", path);
			return ok(map("photo", path, "size", picture.length));
		}));
		// colleague certification: the users who asked the user (AddVFri's batch-invite), the answer
		routes.put("/a/t/sns/invite-certify-work-exp-users.json", loggedIn((call, user) -> {
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (String invite : new ArrayList<String>(certifyInvites)) {
				User other = userById(invite.substring(0, invite.indexOf('>')));
				if (other != null && invite.equals(other.id + ">" + user.id) && certifyAsked(user, other)) {
					users.add(person(user, other));
				}
			}
			return ok(map("users", users));
		}));
		routes.put("/a/t/user/colleague/certification.json", loggedIn((call, user) -> {
			User other = userById(call.field("otherId"));
			if (other == null || !isFlag(call.field("isColleague"), "true", "false")) {
				return fail(ERR_PARAM, "用户不存在");
			}
			colleagueAnswers.put(user.id + ">" + other.id, Boolean.parseBoolean(call.field("isColleague")));
			return ok(null);
		}));
		// privacy: who may add the user (1 all, 2 friends of friends, 3 recommended, 0 none), who sees
		// the background (2, 3 all, 1 friends, 0 none), whether search finds the user (1, 2 not)
		routes.put("/a/t/user/my-sns-priv-setting.json", loggedIn((call, user) -> {
			Map<String, String> p = profile(user);
			return ok(map("makeFriendPrivacy", Integer.parseInt(p.getOrDefault("makeFriendPrivacy", "1")), "backgroundSecret",
					Integer.parseInt(p.getOrDefault("backgroundSecret", "2")), "connectionSecret",
					Integer.parseInt(p.getOrDefault("connectionSecret", "1"))));
		}));
		routes.put("/a/t/user/my-sns-priv-setting/save.json", loggedIn((call, user) -> {
			if (!isFlag(call.field("makeFriendPrivacy"), "0", "1", "2", "3") || !isFlag(call.field("backgroundSecret"), "0", "1", "2", "3")
					|| !isFlag(call.field("connectionSecret"), "1", "2")) {
				return fail(ERR_PARAM, "请选择隐私设置");
			}
			for (String name : new String[] { "makeFriendPrivacy", "backgroundSecret", "connectionSecret" }) {
				profile(user).put(name, call.field(name));
			}
			return ok(null);
		}));
		// settings: logging out ends the session of the cookie; feedback; the notification settings
		routes.put("/a/n/auth/logout.json", call -> {
			String token = call.request.cookies.get("lt_auth");
			if (token != null) {
				usersByToken.remove(token);
			}
			call.setCookies.add("lt_auth=; Max-Age=0; Path=/");
			return ok(null);
		});
		routes.put("/a/n/feedback.json", call -> {
			String text = call.field("context").trim();
			if (text.isEmpty() || text.length() > 200) {
				return fail(ERR_PARAM, "反馈内容应为1到200字");
			}
			User user = sessionUser(call);
			if (user != null) {
				addRecord(user, "feedbacks", "context", text, "os", call.field("os"), "model", call.field("model"));
			}
			return ok(null);
		});
		routes.put("/a/t/user/update-push-setting.json", loggedIn((call, user) -> {
			String begin = call.field("hour_begin");
			String end = call.field("hour_end");
			if (!begin.matches("([01]\\d|2[0-3]):[0-5]\\d") || !end.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
				return fail(ERR_PARAM, "请设置免打扰时间");
			}
			for (String flag : PUSH_FLAGS) {
				if (!isFlag(call.field(flag), "0", "1")) {
					return fail(ERR_PARAM, "设置有误");
				}
			}
			Map<String, String> p = profile(user);
			for (String flag : PUSH_FLAGS) {
				p.put(flag, call.field(flag));
			}
			p.put("hourbegin", begin);
			p.put("hourend", end);
			return ok(null);
		}));
		// reports: a reason (5 false information, 3 ads, 7 another, written) about a user, a feed,
		// a comment of a feed or a job that exists
		for (String[] report : REPORTS) {
			routes.put("/a/t/report/" + report[0] + ".json", loggedIn((call, user) -> {
				String id = call.field(report[1]);
				boolean found = report[1].equals("otherId") ? userById(id) != null
						: (report[1].equals("feedId") ? feeds : jobs).stream().anyMatch(item -> String.valueOf(item.id).equals(id));
				if (!found) {
					return fail(ERR_PARAM, "举报对象不存在");
				}
				if (!isFlag(call.field("reportCode"), "3", "5", "7") || call.field("reportReason").trim().isEmpty()) {
					return fail(ERR_PARAM, "请选择举报原因");
				}
				addRecord(user, "reports", "type", report[0], "targetId", id, "reportCode", call.field("reportCode"),
						"reportReason", call.field("reportReason"));
				return ok(null);
			}));
		}
		// the anniversary draws left: the user's "lotteries" records; whether the user blocked another
		routes.put("/a/t/user/anniversary/lottery_count.json", loggedIn((call, user) ->
				ok(map("lotteryCnt", listOf(user, "lotteries").size()))));
		routes.put("/a/t/user/black-list/contain.json", loggedIn((call, user) -> ok(map("contain", listOf(user, "blackList").stream()
				.anyMatch(r -> call.field("toUserId").equals(String.valueOf(r.get("userId"))))))));
	}

	// ---- end of profilesRoutes ----

	// ---- letters, chat accounts, company comments, events and live video, native push ----

	/**
	 * The letters of the letters lists and conversations (a sender's kind is its profile's
	 * "userKind": "0" friend, "1" company, "2" headhunter), the chat accounts, a company's comments
	 * and follows, the event page's actions and lists, my events, and the push ids.
	 */
	private void lettersEventsRoutes() {
		Route groups = routes.get("/a/t/msg/message-group-page.json");
		routes.put("/a/t/msg/message-group-page.json", call -> {
			Map<String, String> all = new LinkedHashMap<String, String>(call.request.fields);
			all.put("userKind", "000");
			all.put("currentPage", "0");
			all.put("pageSize", "100000");
			@SuppressWarnings("unchecked")
			Map<String, Object> reply = (Map<String, Object>) groups.answer(new Call(new Recorded(call.request.method,
					call.request.path, all, call.request.headers, call.request.cookies)));
			if (!(reply.get("data") instanceof Map)) {
				return reply;
			}
			List<Object> kind = new ArrayList<Object>();
			for (Object o : (List<?>) ((Map<?, ?>) reply.get("data")).get("datas")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> group = (Map<String, Object>) o;
				group.put("userKind", profile(userById(String.valueOf(group.get("userId")))).getOrDefault("userKind", "0"));
				if (call.field("userKind").equals("000") || call.field("userKind").equals(group.get("userKind"))) {
					kind.add(group);
				}
			}
			int size = number(call, "pageSize", 20);
			int from = Math.min(kind.size(), number(call, "currentPage", 0) * size);
			int to = Math.min(kind.size(), from + size);
			return ok(map("datas", kind.subList(from, to), "total", kind.size(), "isHaveNext", to < kind.size() ? 1 : 0));
		});
		routes.put("/a/t/msg/delete.json", loggedIn((call, user) -> {
			User other = userById(call.field("otherId"));
			if (other == null) {
				return fail(ERR_PARAM, "用户不存在");
			}
			letters.removeIf(l -> l.from == other && l.to == user || l.from == user && l.to == other);
			return ok(null);
		}));
		// a conversation, newest page first ("currentPage" from 0), oldest first within a page; the
		// reply carries it as "result"
		routes.put("/a/t/msg/message-group-detail.json", loggedIn((call, user) -> {
			User other = userById(call.field("initialId"));
			if (other == null) {
				return fail(ERR_PARAM, "用户不存在");
			}
			List<Object> talk = new ArrayList<Object>();
			synchronized (letters) {
				for (Item l : letters) {
					if (l.from == user && l.to == other || l.from == other && l.to == user) {
						talk.add(map("type", "02", "iMessagePLT", map("name", card(l.from)[0], "icon", "", "content", l.text,
								"msgDate", l.time, "whose", l.from == user ? 1 : 0, "type", "02")));
					}
				}
			}
			int size = number(call, "pageSize", 20);
			int to = Math.max(0, talk.size() - number(call, "currentPage", 0) * size);
			Map<String, Object> reply = ok(null);
			reply.put("result", map("message", map("list", talk.subList(Math.max(0, to - size), to)), "forbidden", false, "choice", 0));
			return reply;
		}));
		// the app sends the letter URL-encoded inside the form
		routes.put("/a/t/msg/send.json", loggedIn((call, user) -> {
			User other = userById(call.field("otherId"));
			String text = URLDecoder.decode(call.field("context"), StandardCharsets.UTF_8).trim();
			if (other == null || other == user) {
				return fail(ERR_PARAM, "用户不存在");
			}
			if (text.isEmpty()) {
				return fail(ERR_PARAM, "私信内容不能为空");
			}
			sendLetter(user, other, text);
			Map<String, Object> reply = ok(null);
			reply.put("result", map("forbidden", false, "choice", 0));
			return reply;
		}));
		// a company's comments ("companyComments" records of their writers), newest first, a page
		// ("pageSize") older than "lastCommentId" (0: from the newest)
		routes.put("/a/t/ecomp/comment/pages.json", loggedIn((call, user) -> {
			List<Map<String, Object>> all = everyones("companyComments", "commentId");
			all.removeIf(c -> !call.field("ecompId").equals(String.valueOf(c.get("ecompId"))));
			Collections.reverse(all);
			long last = number(call, "lastCommentId", 0);
			if (last > 0) {
				all.removeIf(c -> ((Number) c.get("commentId")).longValue() >= last);
			}
			return ok(map("datas", all.subList(0, Math.min(all.size(), number(call, "pageSize", 20)))));
		}));
		routes.put("/a/t/ecomp/comment/save.json", loggedIn((call, user) -> {
			User company = userById(call.field("ecompId"));
			// the app sends the comment HTML-escaped; it is kept as written
			String text = call.field("content").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
					.replace("&#39;", "'").replace("&amp;", "&").trim();
			if (company == null) {
				return fail(ERR_PARAM, "企业不存在");
			}
			if (text.isEmpty() || text.length() > 140) {
				return fail(ERR_PARAM, "评论内容应为1到140字");
			}
			boolean anonymous = "1".equals(call.field("isAnonymity"));
			String[] me = card(user);
			addRecord(user, "companyComments", "commentId", itemIds.incrementAndGet(), "ecompId", company.id,
					"userId", user.id, "userName", anonymous ? "匿名用户" : me[0], "title", anonymous ? "" : me[1],
					"companyName", anonymous ? "" : me[2], "userKind", "0", "comment", text, "date", System.currentTimeMillis(),
					"dateShow", now(), "isAnonymity", anonymous ? 1 : 0);
			if ("1".equals(call.field("isToFeed"))) {
				postFeed(user, "评论了" + card(company)[2] + "：" + text);
			}
			return ok(null);
		}));
		// only its writer deletes a comment
		routes.put("/a/t/ecomp/comment/delete.json", loggedIn((call, user) -> {
			synchronized (homeLists) {
				List<Map<String, Object>> mine = homeLists.get(user.id + "/companyComments");
				if (mine == null || !mine.removeIf(c -> call.field("commentId").equals(String.valueOf(c.get("commentId"))))) {
					return fail(ERR_PARAM, "只能删除自己的评论");
				}
			}
			return ok(null);
		}));
		// following a company (its user), as /a/t/ecomp/detail.json reads it
		routes.put("/a/t/conn/follow-e.json", loggedIn((call, user) -> {
			User company = userById(call.field("ecompId"));
			if (company == null || company == user) {
				return fail(ERR_PARAM, "企业不存在");
			}
			if (follows.stream().noneMatch(f -> f.from == user && f.to == company)) {
				follow(user, company);
				// it is one of the user's followed companies too (followed-pages type 4)
				addRecord(user, "followed", "type", "4", "userId", company.id, "name", card(company)[2], "title", "");
			}
			return ok(map("relation", "1"));
		}));
		routes.put("/a/t/conn/cancel-e.json", loggedIn((call, user) -> {
			User company = userById(call.field("ecompId"));
			if (company == null) {
				return fail(ERR_PARAM, "企业不存在");
			}
			follows.removeIf(f -> f.from == user && f.to == company);
			synchronized (homeLists) {
				homeLists.getOrDefault(user.id + "/followed", new ArrayList<Map<String, Object>>())
						.removeIf(r -> String.valueOf(company.id).equals(String.valueOf(r.get("userId"))));
			}
			return ok(map("relation", "0"));
		}));
		eventRoutes();
		eventFeedRoutes();
		// the chat user of a chat id ("em" and the user id), as bind-emchat.json has them
		Route bind = routes.get("/a/t/im/bind-emchat.json");
		routes.put("/a/t/im/bind-emchat-by-emid.json", call -> {
			Map<String, String> fields = new LinkedHashMap<String, String>(call.request.fields);
			fields.put("bindUserId", call.field("emId").replaceAll("\\D", ""));
			@SuppressWarnings("unchecked")
			Map<String, Object> reply = (Map<String, Object>) bind.answer(new Call(new Recorded(call.request.method,
					call.request.path, fields, call.request.headers, call.request.cookies)));
			if (reply.get("data") instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> data = (Map<String, Object>) reply.get("data");
				data.put("userId", Long.parseLong(fields.get("bindUserId")));
			}
			return reply;
		});
		// the push ids of the user's devices, and the apps' error logs
		routes.put("/a/t/push/save-baidu-id.json", loggedIn((call, user) -> {
			if (call.field("b_id").isEmpty()) {
				return fail(ERR_PARAM, "b_id");
			}
			profile(user).put("baiduId", call.field("b_id"));
			return ok(null);
		}));
		routes.put("/a/t/push/save-getui-id.json", loggedIn((call, user) -> {
			if (!call.field("getuiId").matches("[0-9a-zA-Z]+")) {
				return fail(ERR_PARAM, "getuiId");
			}
			profile(user).put("getuiId", call.field("getuiId"));
			return ok(null);
		}));
		routes.put("/a/n/app/upload-log.json", call -> {
			if (call.field("logMsg").isEmpty()) {
				return fail(ERR_PARAM, "logMsg");
			}
			appLogs.add(URLDecoder.decode(call.field("logMsg"), StandardCharsets.UTF_8));
			return ok(null);
		});
		// a push's receipt by its message id ("msgid"), or of a push opened by its type
		Route pushCallback = routes.get("/a/n/push-callback.json");
		routes.put("/a/n/push-callback.json", call -> call.field("msgid").isEmpty() ? pushCallback.answer(call) : ok(null));
	}

	private final List<String> appLogs = Collections.synchronizedList(new ArrayList<String>());

	/** Test-facing: the error logs the apps uploaded, as written. */
	public List<String> appLogs() {
		synchronized (appLogs) {
			return new ArrayList<String>(appLogs);
		}
	}

	/** The users with a record of the event in their list ("eventRegs", "eventFollows", "eventLikes", "eventShares"). */
	private List<User> eventPeople(String list, Object activityId) {
		List<User> people = new ArrayList<User>();
		synchronized (homeLists) {
			for (Map.Entry<String, List<Map<String, Object>>> e : homeLists.entrySet()) {
				if (e.getKey().endsWith("/" + list) && e.getValue().stream()
						.anyMatch(r -> String.valueOf(activityId).equals(String.valueOf(r.get("activityId"))))) {
					people.add(userById(e.getKey().substring(0, e.getKey().indexOf('/'))));
				}
			}
		}
		people.sort(Comparator.comparingLong(u -> u.id));
		return people;
	}

	private List<Object> dtos(List<User> people) {
		List<Object> rows = new ArrayList<Object>();
		for (User u : people) {
			rows.add(map("userId", u.id, "name", card(u)[0], "userName", card(u)[0], "userKind", "0"));
		}
		return rows;
	}

	/** Adds (on) or drops the user's record of the event in the list; false when nothing changed. */
	private boolean markEvent(User user, String list, String activityId, boolean on) {
		boolean marked = eventPeople(list, activityId).contains(user);
		if (on && !marked) {
			addRecord(user, list, "activityId", Long.parseLong(activityId));
		} else if (!on && marked) {
			synchronized (homeLists) {
				homeLists.get(user.id + "/" + list).removeIf(r -> activityId.equals(String.valueOf(r.get("activityId"))));
			}
		}
		return on != marked;
	}

	/** An event action of a user on an event that exists, or the refusal. */
	private interface EventRoute {
		Object answer(Call call, User user, Map<String, Object> event);
	}

	private Route onEvent(EventRoute route) {
		return loggedIn((call, user) -> {
			Map<String, Object> event = findRecord("events", "activityId", call.field("activityId"));
			return event == null ? fail(ERR_PARAM, "活动不存在") : route.answer(call, user, event);
		});
	}

	private Object eventPage(Call call, List<Object> rows) {
		int size = number(call, "pageSize", 20);
		return ok(map("datas", rows.subList(0, Math.min(size, rows.size())), "isHaveNext", rows.size() > size ? 1 : 0, "orderNum", 0));
	}

	private void eventRoutes() {
		// the event page: who signed up (passed at once), follows, likes and shared it, and the user's part
		Route detail = routes.get("/a/t/activity/detail.json");
		routes.put("/a/t/activity/detail.json", call -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> reply = (Map<String, Object>) detail.answer(call);
			if (reply.get("data") instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> data = (Map<String, Object>) reply.get("data");
				String id = call.field("activityId");
				User user = sessionUser(call);
				List<User> regs = eventPeople("eventRegs", id);
				List<User> fans = eventPeople("eventFollows", id);
				List<User> likes = eventPeople("eventLikes", id);
				data.put("regUsers", dtos(regs));
				data.put("regCnt", regs.size());
				data.put("regStatus", regs.contains(user) ? 2 : 0);
				data.put("followUsers", dtos(fans));
				data.put("followCnt", fans.size());
				data.put("followed", fans.contains(user));
				data.put("likeCnt", likes.size());
				data.put("liked", likes.contains(user));
				data.put("shareCnt", eventPeople("eventShares", id).size());
			}
			return reply;
		});
		routes.put("/a/t/activity/register.json", onEvent((call, user, event) -> {
			int status = ((Number) event.get("status")).intValue();
			if (!Boolean.TRUE.equals(event.get("canReg")) || status > 2) {
				return fail(ERR_PARAM, "活动不可报名");
			}
			if (eventPeople("eventRegs", call.field("activityId")).size() >= ((Number) event.get("regLimit")).intValue()) {
				return fail(ERR_PARAM, "报名人数已满");
			}
			return markEvent(user, "eventRegs", call.field("activityId"), true) ? ok(null) : fail(ERR_PARAM, "已报名");
		}));
		routes.put("/a/t/activity/follow.json", onEvent((call, user, event) -> {
			markEvent(user, "eventFollows", call.field("activityId"), true);
			return ok(null);
		}));
		routes.put("/a/t/activity/unfollow.json", onEvent((call, user, event) -> {
			markEvent(user, "eventFollows", call.field("activityId"), false);
			return ok(null);
		}));
		routes.put("/a/t/activity/like.json", onEvent((call, user, event) -> {
			markEvent(user, "eventLikes", call.field("activityId"), true);
			return ok(null);
		}));
		routes.put("/a/t/activity/dislike.json", onEvent((call, user, event) -> {
			markEvent(user, "eventLikes", call.field("activityId"), false);
			return ok(null);
		}));
		routes.put("/a/t/activity/like-page.json", onEvent((call, user, event) -> eventPage(call, dtos(eventPeople("eventLikes",
				call.field("activityId"))))));
		routes.put("/a/t/activity/share-page.json", onEvent((call, user, event) -> eventPage(call, dtos(eventPeople("eventShares",
				call.field("activityId"))))));
		routes.put("/a/t/activity/comment.json", onEvent((call, user, event) -> {
			String text = call.field("msg").trim();
			if (text.isEmpty()) {
				return fail(ERR_PARAM, "评论内容不能为空");
			}
			long id = itemIds.incrementAndGet();
			addRecord(user, "eventComments", "commentId", id, "activityId", event.get("activityId"), "userId", user.id,
					"userName", card(user)[0], "comment", text, "replyId", number(call, "replyId", 0));
			return ok(map("commendId", id));
		}));
		// a comment goes by its writer or the organizer
		routes.put("/a/t/activity/comment/delete.json", onEvent((call, user, event) -> {
			boolean organizer = String.valueOf(user.id).equals(String.valueOf(event.get("organizerId")));
			synchronized (homeLists) {
				for (Map.Entry<String, List<Map<String, Object>>> e : homeLists.entrySet()) {
					if (e.getKey().endsWith("/eventComments") && (organizer || e.getKey().startsWith(user.id + "/"))
							&& e.getValue().removeIf(c -> call.field("commentId").equals(String.valueOf(c.get("commentId"))))) {
						return ok(null);
					}
				}
			}
			return fail(ERR_PARAM, "评论不存在");
		}));
		// the organizer starts an event not yet started (status 1, 2) and ends a started one (3)
		routes.put("/a/t/activity/start.json", onEvent((call, user, event) -> moveEvent(user, event, 3)));
		routes.put("/a/t/activity/end.json", onEvent((call, user, event) -> moveEvent(user, event, 4)));
		// the user's events, newest first, each once with its type: 1 organized, 2 signed up, 3 followed
		routes.put("/a/t/activity/my-organized-page.json", loggedIn((call, user) -> {
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> event : everyones("events", "activityId")) {
				String id = String.valueOf(event.get("activityId"));
				boolean followed = eventPeople("eventFollows", id).contains(user);
				int type = String.valueOf(user.id).equals(String.valueOf(event.get("organizerId"))) ? 1
						: eventPeople("eventRegs", id).contains(user) ? 2 : followed ? 3 : 0;
				if (type > 0) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(event);
					row.put("type", type);
					row.put("followed", followed);
					mine.add(0, row);
				}
			}
			int size = number(call, "pageSize", 20);
			int from = Math.min(mine.size(), number(call, "currentPage", 0) * size);
			int to = Math.min(mine.size(), from + size);
			return ok(map("datas", mine.subList(from, to), "isHaveNext", to < mine.size() ? 1 : 0, "hasNextPage", to < mine.size()));
		}));
	}

	private Object moveEvent(User user, Map<String, Object> event, int status) {
		if (!String.valueOf(user.id).equals(String.valueOf(event.get("organizerId")))) {
			return fail(ERR_PARAM, "只有主办方可以操作");
		}
		synchronized (event) {
			int now = ((Number) event.get("status")).intValue();
			if (status == 3 ? now > 2 : now != 3) {
				return fail(ERR_PARAM, status == 3 ? "活动已开始" : "活动未开始");
			}
			event.put("status", status);
		}
		return ok(null);
	}

	/** Test-facing: a feed posted on the event, as its feeds page posts it; its id. */
	public long addEventFeed(User author, Object activityId, String text) {
		Item feed = new Item(itemIds.incrementAndGet(), author, null, text, String.valueOf(activityId));
		feeds.add(feed);
		return feed.id;
	}

	private static boolean organizes(User user, Map<String, Object> event) {
		return String.valueOf(user.id).equals(String.valueOf(event.get("organizerId")));
	}

	/**
	 * An event's feeds (feeds whose Item.extra is the event's id): its organizer's are the official
	 * ones. The organizer and who follows or signed up post; the author or the organizer deletes.
	 */
	private void eventFeedRoutes() {
		// the event page shows the newest of them and their count
		Route detail = routes.get("/a/t/activity/detail.json");
		routes.put("/a/t/activity/detail.json", call -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> reply = (Map<String, Object>) detail.answer(call);
			if (reply.get("data") instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> data = (Map<String, Object>) reply.get("data");
				List<Item> live = eventFeeds(call.field("activityId"));
				data.put("liveFeedCnt", live.size());
				data.put("liveFeed", live.isEmpty() ? null : feedDto(sessionUser(call), live.get(0), false));
			}
			return reply;
		});
		// the feeds page's header: the user's part in the event ("regStatus" 1 open, 2 signed up, 3 closed)
		routes.put("/a/t/activity/simple-info.json", onEvent((call, user, event) -> {
			String id = call.field("activityId");
			List<User> regs = eventPeople("eventRegs", id);
			Map<String, Object> info = new LinkedHashMap<String, Object>(event);
			info.put("organizerName", card(userById(String.valueOf(event.get("organizerId"))))[0]);
			info.put("amOfficialUser", organizes(user, event));
			info.put("regCnt", regs.size());
			info.put("regStatus", regs.contains(user) ? 2 : Boolean.TRUE.equals(event.get("canReg"))
					&& ((Number) event.get("status")).intValue() <= 2 ? 1 : 3);
			info.put("followed", eventPeople("eventFollows", id).contains(user));
			return ok(info);
		}));
		routes.put("/a/t/activity/official-feed-page.json", onEvent((call, user, event) -> feedPage(call, user,
				f -> call.field("activityId").equals(f.extra) && organizes(f.from, event))));
		routes.put("/a/t/activity/normal-feed-page.json", onEvent((call, user, event) -> feedPage(call, user,
				f -> call.field("activityId").equals(f.extra) && !organizes(f.from, event))));
		// a post (at most 500 characters, or pictures alone) with the pictures uploaded before
		routes.put("/a/t/sns/publish-activity-mood.json", onEvent((call, user, event) -> {
			String id = call.field("activityId");
			String content = call.field("content").trim();
			List<String> images = jsonList(call.field("imgs"));
			if (!organizes(user, event) && !eventPeople("eventFollows", id).contains(user)
					&& !eventPeople("eventRegs", id).contains(user)) {
				return fail(ERR_PARAM, "关注或报名活动后才能发布动态");
			}
			if (content.isEmpty() && images.isEmpty() || content.length() > 500) {
				return fail(ERR_PARAM, "内容应为1到500字");
			}
			Item feed = new Item(itemIds.incrementAndGet(), user, null, content, id);
			state(feed).images = images;
			feeds.add(feed);
			return ok(feedDto(user, feed, false));
		}));
		routes.put("/a/t/activity/feed/delete.json", onEvent((call, user, event) -> {
			Item feed = feedById(call.field("feedId"));
			if (feed == null || !call.field("activityId").equals(feed.extra)) {
				return fail(ERR_PARAM, "动态不存在");
			}
			if (feed.from != user && !organizes(user, event)) {
				return fail(ERR_PARAM, "只能删除自己的动态");
			}
			feeds.remove(feed);
			return ok(null);
		}));
		// sharing the live counts in the event's shares and posts it to the user's feed
		routes.put("/a/t/activity/share-live-to-feed.json", onEvent((call, user, event) -> {
			markEvent(user, "eventShares", call.field("activityId"), true);
			postFeed(user, "分享了活动直播：" + event.get("title"));
			return ok(null);
		}));
	}

	/** The event's feeds, newest first. */
	private List<Item> eventFeeds(String activityId) {
		List<Item> live = new ArrayList<Item>();
		synchronized (feeds) {
			for (Item feed : feeds) {
				if (activityId.equals(feed.extra)) {
					live.add(0, feed);
				}
			}
		}
		return live;
	}

	// ---- end of lettersEventsRoutes ----

	public static void main(String[] args) throws Exception {
		Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(backend.baseUrl());
		Thread.currentThread().join();
	}
}
