package com.selvolia.mishu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.http.HttpClient;
import com.selvolia.mishu.net.param.RegParam;
import com.selvolia.mishu.net.param.SendValidateParam;
import com.selvolia.mishu.net.result.RegResult;
import com.selvolia.mishu.net.result.SendValidateResult;
import com.selvolia.mishu.net.result.UserLoginResult;
import com.selvolia.mishu.util.ListViewUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;


/** Requests through ApiClient and RequestBuilder reach the backend stand-in, and its replies come back parsed. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

	private static final AtomicInteger MOBILES = new AtomicInteger();
	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = NativeHost.backend();
	}

	/** A mobile number no other test uses. */
	private static String newMobile() {
		return String.format("1380000%04d", MOBILES.incrementAndGet());
	}

	@Test
	public void registerByCellphoneThenAutoLoginThroughApiClient() {
		String mobile = newMobile();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		Reply<JSONObject> sent = new Reply<JSONObject>();
		ApiClient.request("/a/n/auth/send-mobile-verifycode.json", params, sent, sent);
		assertEquals(0, sent.await().optInt("status"));
		assertEquals(mobile, backend.lastRequest("/a/n/auth/send-mobile-verifycode.json").fields.get("mobile"));

		params.put("verifyCode", backend.smsCode(mobile));
		params.put("passwd", "secret88");
		params.put("passwdType", "1");
		Reply<UserLoginResult> registered = new Reply<UserLoginResult>() {
		};
		ApiClient.request("/a/n/auth/register-by-cellphone.json", params, registered, registered);
		UserLoginResult user = registered.await();
		assertEquals(0, user.status);
		assertEquals(backend.user(mobile).id, user.data.user_id);
		assertEquals("1", backend.lastRequest("/a/n/auth/register-by-cellphone.json").fields.get("passwdType"));

		// the session cookie the registration set goes with the next request
		Reply<UserLoginResult> auto = new Reply<UserLoginResult>() {
		};
		HttpClient.post("/a/t/auth/auto-login.json", new HashMap<String, Object>(), auto, auto);
		UserLoginResult again = auto.await();
		assertEquals(0, again.status);
		assertEquals(user.data.user_id, again.data.user_id);
		assertEquals(user.data.user_token, backend.lastRequest("/a/t/auth/auto-login.json").cookies.get("lt_auth"));
	}

	@Test
	public void loginSendsThePasswordsMd5AndARefusalComesBackWithItsErrorCode() {
		String mobile = newMobile();
		backend.addUser(mobile, "right-pwd");
		assertEquals(0, login(mobile, ListViewUtils.encryptPassword("right-pwd")).status);
		assertEquals("2e3e820c7935276aface4555700be22b", backend.lastRequest("/a/n/auth/login.json").fields.get("pwd"));

		for (String pwd : new String[] {"right-pwd", ListViewUtils.encryptPassword("wrong-pwd")}) {
			UserLoginResult result = login(mobile, pwd);
			assertTrue(result.isError());
			assertEquals(Backend.ERR_ACCOUNT, result.code);
			assertNull(result.data);
		}
	}

	private static UserLoginResult login(String mobile, String pwd) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userLogin", mobile);
		params.put("pwd", pwd);
		Reply<UserLoginResult> login = new Reply<UserLoginResult>() {
		};
		ApiClient.post("/a/n/auth/login.json", params, login, login);
		return login.await();
	}

	@Test
	public void paramFieldsAreSentAndTheReplyIsParsedThroughRequestBuilder() {
		String mobile = newMobile();
		Outcome<SendValidateResult> sent = new Outcome<SendValidateResult>();
		new RequestBuilder<SendValidateResult>(RuntimeEnvironment.getApplication())
				.url(ApiConfig.ACCOUNT_BASE_URL + "/appc/sendverifymessage.json")
				.execute(sent, SendValidateResult.class)
				.params(new SendValidateParam(mobile))
				.start();
		SendValidateResult result = sent.await();
		assertEquals(0, result.status);
		assertEquals(mobile, result.data.tel);
		Backend.Recorded request = backend.lastRequest("/appc/sendverifymessage.json");
		assertEquals(mobile, request.fields.get("newtel"));
		// fields left null are not sent
		assertFalse(request.fields.containsKey("user_login"));

		Outcome<RegResult> refused = new Outcome<RegResult>();
		new RequestBuilder<RegResult>(RuntimeEnvironment.getApplication())
				.url(ApiConfig.ACCOUNT_BASE_URL + "/appc/reg.json")
				.params(new RegParam(mobile, "pw123456", "not-the-code"))
				.execute(refused, RegResult.class);
		RegResult refusal = refused.await();
		assertEquals(1, refusal.status);
		assertEquals(Backend.ERR_VERIFY_CODE, refusal.code);

		Outcome<RegResult> registered = new Outcome<RegResult>();
		new RequestBuilder<RegResult>(RuntimeEnvironment.getApplication())
				.url(ApiConfig.ACCOUNT_BASE_URL + "/appc/reg.json")
				.params(new RegParam(mobile, "pw123456", backend.smsCode(mobile)))
				.execute(registered, RegResult.class);
		RegResult reg = registered.await();
		assertEquals(0, reg.status);
		assertEquals(backend.user(mobile).id, reg.data.user_id);
		assertNotNull(reg.data.lt_auth);
		assertEquals("pw123456", backend.lastRequest("/appc/reg.json").fields.get("user_pwd"));
	}

	@Test
	public void unknownPathGivesTheCallbackAnError() {
		Outcome<SendValidateResult> outcome = new Outcome<SendValidateResult>();
		new RequestBuilder<SendValidateResult>(RuntimeEnvironment.getApplication())
				.url(ApiConfig.baseUrl + "/a/n/no-such-path.json")
				.callback(outcome, SendValidateResult.class)
				.execute();
		outcome.await();
		assertNotNull(outcome.error.get());
	}

	/** Runs the main looper until the reply or error has arrived. */
	private static void runUntil(AtomicReference<?> a, AtomicReference<?> b) {
		NativeHost.runUntil(() -> a.get() != null || b.get() != null);
	}

	/** An ApiClient listener pair: the anonymous subclasses say the reply type. */
	static class Reply<T> implements Response.Listener<T>, Response.ErrorListener {
		final AtomicReference<T> value = new AtomicReference<T>();
		final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();

		@Override
		public void onResponse(T response) {
			value.set(response);
		}

		@Override
		public void onErrorResponse(VolleyError e) {
			error.set(e);
		}

		T await() {
			runUntil(value, error);
			if (error.get() != null) {
				throw new AssertionError(error.get());
			}
			return value.get();
		}
	}

	static class Outcome<T> implements RequestBuilder.Callback<T> {
		final AtomicReference<T> value = new AtomicReference<T>();
		final AtomicReference<RequestError> error = new AtomicReference<RequestError>();

		@Override
		public void onResponse(T response) {
			value.set(response);
		}

		@Override
		public void onErrorResponse(RequestError e) {
			error.set(e);
		}

		T await() {
			runUntil(value, error);
			return value.get();
		}
	}
}
