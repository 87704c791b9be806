package com.selvolia.mishu;

import android.content.Context;

import com.selvolia.mishu.model.UserLoginModel;
import com.selvolia.mishu.net.result.UserLoginResult;
import com.selvolia.mishu.util.PrefsUtil;

/**
 * Where the API lives. Every base URL below is the one server that the system property
 * "mishu.api.base" (else the environment variable MISHU_API_BASE) names, e.g. http://127.0.0.1:8080;
 * the backend stand-in sets the property when it starts. Unset, the URLs are bare paths and requests
 * fail. refresh reads the setting again.
 */
public class ApiConfig {

	public static final String BASE_URL_PROPERTY = "mishu.api.base";

	public static String baseUrl;
	public static String BASE_URL;
	public static String HOST;
	public static String host;
	public static String API_URL;
	public static String API_BASE_URL;
	public static String API_HOST;
	public static String apiHost;
	public static String APP_URL;
	/** The account server's paths (/appc, /forgetpwd, /smslogin). */
	public static String ACCOUNT_BASE_URL;

	static {
		refresh(null);
	}

	public static void refresh(Context context) {
		String base = System.getProperty(BASE_URL_PROPERTY);
		if (base == null || base.length() == 0) {
			base = System.getenv("MISHU_API_BASE");
		}
		if (base == null) {
			base = "";
		}
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		baseUrl = BASE_URL = HOST = host = API_URL = API_BASE_URL = API_HOST = apiHost = APP_URL = ACCOUNT_BASE_URL = base;
	}

	/** Called back once the session has been checked. */
	public interface TokenChecker {
		void checkToken();
	}

	/**
	 * Checks the session with the server (auto-login by the session cookie), which also brings the
	 * logged-in user's data up to date; a live session calls the checker back.
	 */
	public static void requestTokenCheck(final TokenChecker checker) {
		new UserLoginModel(LPApplication.getInstance()).doAutoLoginRequest(new UserLoginModel.UserLoginListener() {
			@Override
			public void onSuccess(UserLoginResult result) {
				checker.checkToken();
			}

			@Override
			public void onFailed() {
			}
		});
	}

	/** Reads the setting again, then runs what waits for it. */
	public static void refreshAndRun(Runnable then) {
		refresh(null);
		then.run();
	}

	/** The work guide was completed: its saved step goes back to the first, so it starts afresh. */
	public static void onGuideFinished() {
		PrefsUtil.putInt(ActionBarHelper.getUserPrefix() + "save_status", 1);
	}
}
