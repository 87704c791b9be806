package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;

import com.android.volley.Response;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.model.UserLoginModel;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.net.result.UserLoginResult;
import com.selvolia.mishu.util.ListViewUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

/** Accounts of the backend stand-in for the account screens' tests. */
public final class Accounts {
	private static final AtomicInteger MOBILES = new AtomicInteger();

	private Accounts() {
	}

	/** A mobile number no other test uses. */
	static String newMobile() {
		return String.format("1371234%04d", MOBILES.incrementAndGet());
	}

	/** A new account, logged in as the app logs in: the session cookie goes with later requests. */
	public static Backend.User loggedIn(String password) {
		Backend.User user = NativeHost.backend().addUser(newMobile(), password);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userLogin", user.mobile);
		params.put("pwd", ListViewUtils.encryptPassword(password));
		AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
		ApiClient.request("/a/n/auth/login.json", params, (Response.Listener<JSONObject>) reply::set,
				(Response.ErrorListener) error -> {
					throw new AssertionError(error);
				});
		NativeHost.runUntil(() -> reply.get() != null);
		assertEquals(0, reply.get().optInt("status"));
		return user;
	}

	/** The app's auto-login on the session held: it keeps what the login tells of the user and the resume. */
	public static void autoLogIn() {
		boolean[] done = new boolean[1];
		new UserLoginModel(RuntimeEnvironment.getApplication()).doAutoLoginRequest(new UserLoginModel.UserLoginListener() {
			@Override
			public void onSuccess(UserLoginResult result) {
				done[0] = true;
			}

			@Override
			public void onFailed() {
				throw new AssertionError("auto-login failed");
			}
		});
		NativeHost.runUntil(() -> done[0]);
	}
}
