package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.activity.connection.ConnectionActivity;
import com.selvolia.mishu.activity.connection.ConnectionListFragment;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.PrefsUtil;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The native start (splash, guide) and log in / sign-up, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

	private static final AtomicLong numbers = new AtomicLong(System.nanoTime() % 100000000L);

	private Backend backend;

	@Before
	public void setUp() {
		backend = NativeHost.backend();
	}

	// ---- startup ----

	@Test
	public void firstLaunchAsksForADeviceIdReadsTheLinkAndOpensTheGuide() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lptd://td/openwith?jobId=12&from=certification"));
		Activity splash = Robolectric.buildActivity(LPSecretaryActivity.class, link).setup().get();
		assertEquals(GuideActivity.class.getName(), next(splash).getComponent().getClassName());
		assertTrue(PrefsUtil.get(PrefsUtil.CERTIFICATION_KEY, false));
		NativeHost.runUntil(() -> !PrefsUtil.get(PrefsUtil.DEVICE_UUID_KEY, "").isEmpty());
	}

	@Test
	public void withoutALoginTheLoginPageFollowsAndARefusedTokenIsDropped() {
		ActionBarHelper.setFirstLaunch(false);
		Activity splash = Robolectric.buildActivity(LPSecretaryActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginValidateActivity.class.getName(), next(splash).getComponent().getClassName());

		backend.clearBootAds();
		backend.endSessions();
		ActionBarHelper.setLtAuth("expired");
		splash = Robolectric.buildActivity(LPSecretaryActivity.class).setup().get();
		assertEquals(LoginValidateActivity.class.getName(), next(splash).getComponent().getClassName());
		assertEquals("", ActionBarHelper.getAuthToken());
	}

	@Test
	public void aStoredLoginShowsTheKeptBootAdThenGoesToTheHomeTabs() throws Exception {
		String mobile = newMobile();
		backend.addUser(mobile, "secret1");
		logIn(mobile, "secret1");
		String image = "http://img.example/ad7.png";
		File file = File.createTempFile("bootad", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PrefsUtil.put(("_ad_7_" + image.hashCode()).replaceAll("-", ""), file.getPath());
		backend.clearBootAds();
		long now = System.currentTimeMillis();
		backend.addBootAd(7, now - 60000, now + 60000, image, "http://m.example/landing");
		ActionBarHelper.setFirstLaunch(false);

		ActivityController<LPSecretaryActivity> controller = Robolectric.buildActivity(LPSecretaryActivity.class).setup();
		Activity splash = controller.get();
		NativeHost.runUntil(() -> splash.findViewById(R.id.ad_rl).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, splash.findViewById(R.id.img1).getVisibility());
		splash.findViewById(R.id.adimg).performClick();
		Intent web = next(splash);
		assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.example/landing", web.getStringExtra("redirectUrl"));
		// the ad's page holds the auto-login: nothing opens behind it; coming back from it goes on
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(shadowOf(splash).peekNextStartedActivity());
		controller.pause().resume();
		assertEquals(TabHomeFragmentActivity.class.getName(), next(splash).getComponent().getClassName());
		assertEquals(ActionBarHelper.getAuthToken(), backend.lastRequest("/a/t/auth/auto-login.json").cookies.get("lt_auth"));
	}

	@Test
	public void guideShowsRegisterAndLoginOnItsLastPage() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.guid_register).getVisibility());
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		View register = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.guid_register);
			if (button.getVisibility() == View.VISIBLE) {
				register = button;
			}
		}
		register.performClick();
		Intent intent = next(guide);
		assertEquals(UserRegisterActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("register", false));
		assertTrue(guide.isFinishing());
	}

	// ---- log in ----

	@Test
	public void passwordLoginSendsThePasswordsMd5AndOpensTheHomeTabs() {
		String mobile = newMobile();
		backend.addUser(mobile, "secret1");
		Activity login = logIn(mobile, "secret1");
		assertEquals(ListViewUtils.encryptPassword("secret1"), backend.lastRequest("/a/n/auth/login.json").fields.get("pwd"));
		assertFalse(ActionBarHelper.getAuthToken().isEmpty());
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginGivesTheProfilesNameToTheQrCardAndACompanyUserTheCompanyHub() {
		String mobile = newMobile();
		Backend.User hr = backend.addUser(mobile, "secret1");
		backend.setProfile(hr, "周敏", "招聘经理", "远航科技");
		backend.profile(hr).put("userKind", "1");
		logIn(mobile, "secret1");
		Activity card = Robolectric.buildActivity(QRcodeCenterActivity.class).setup().get();
		assertEquals("周敏", ((TextView) card.findViewById(R.id.user_name)).getText().toString());
		ConnectionActivity hub = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
		assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.rl_container) instanceof ConnectionListFragment);
	}

	@Test
	public void passwordLoginChecksTheFormAndShowsARefusal() {
		String mobile = newMobile();
		backend.addUser(mobile, "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login);
		assertEquals(login.getString(R.string.please_fill_info), ShadowToast.getTextOfLatestToast());
		type(login, R.id.username, mobile);
		for (String outside : new String[] { "abc", "abcdefghijklmnopq" }) {
			type(login, R.id.password, outside);
			click(login, R.id.login);
			assertEquals(login.getString(R.string.password_is_in_bt), ShadowToast.getTextOfLatestToast());
		}
		type(login, R.id.password, "wrong1");
		click(login, R.id.login);
		NativeHost.runUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void smsCodeLoginSendsTheCodeAndLogsIn() {
		String mobile = newMobile();
		backend.addUser(mobile, "secret1");
		LoginValidateActivity login = Robolectric.buildActivity(LoginValidateActivity.class).setup().get();
		sendCode(login, mobile);
		assertTrue(((TextView) login.findViewById(R.id.btnyz)).getText().toString().endsWith("秒后重发"));
		type(login, R.id.et_code, backend.smsCode(mobile));
		slowClick(login, R.id.btn_login);
		assertEquals(TabHomeFragmentActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals(mobile, ActionBarHelper.getSavedPhone());
	}

	@Test
	public void smsCodeLoginRefusesAWrongNumberOrCodeAndSendsANewNumberToSetAPassword() {
		LoginValidateActivity login = Robolectric.buildActivity(LoginValidateActivity.class).setup().get();
		type(login, R.id.et_phone, "12345");
		slowClick(login, R.id.btnyz);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		String mobile = newMobile();
		sendCode(login, mobile);
		type(login, R.id.et_code, "000000".equals(backend.smsCode(mobile)) ? "111111" : "000000");
		slowClick(login, R.id.btn_login);
		NativeHost.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		sendCode(login, mobile);
		type(login, R.id.et_code, backend.smsCode(mobile));
		slowClick(login, R.id.btn_login);
		Intent setPassword = next(login);
		assertEquals(SetPasswordActivity.class.getName(), setPassword.getComponent().getClassName());
		assertEquals(mobile, setPassword.getStringExtra("mobile"));
	}

	// ---- sign-up ----

	@Test
	public void registerWithThePhoneNumberAndTheSmsCode() {
		String mobile = newMobile();
		Activity setPassword = checkNewNumber(mobile);
		type(setPassword, R.id.setpwd_et_validate_code, backend.smsCode(mobile));
		type(setPassword, R.id.setpwd_et_newpassword, "abc12345");
		click(setPassword, R.id.setpwd_ok);
		assertEquals(AddSelfInformationActivity.class.getName(), next(setPassword).getComponent().getClassName());
		assertEquals("abc12345", backend.user(mobile).password);
		assertFalse(ActionBarHelper.getAuthToken().isEmpty());
	}

	@Test
	public void registerChecksTheNumberTheCodeAndThePasswordLength() {
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		click(register, R.id.register);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(register, R.id.username, "1234");
		click(register, R.id.register);
		assertEquals("你输入的是一个无效手机号码", ShadowToast.getTextOfLatestToast());
		String taken = newMobile();
		backend.addUser(taken, "secret1");
		type(register, R.id.username, taken);
		click(register, R.id.register);
		NativeHost.runUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

		String mobile = newMobile();
		Activity setPassword = checkNewNumber(mobile);
		type(setPassword, R.id.setpwd_et_newpassword, "abc12");
		type(setPassword, R.id.setpwd_et_validate_code, backend.smsCode(mobile));
		click(setPassword, R.id.setpwd_ok);
		assertEquals("密码长度为6 - 16位", ShadowToast.getTextOfLatestToast());
		type(setPassword, R.id.setpwd_et_newpassword, "abc12345");
		type(setPassword, R.id.setpwd_et_validate_code, "x");
		click(setPassword, R.id.setpwd_ok);
		NativeHost.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(backend.user(mobile));
	}

	@Test
	public void registerByTextingTheLastFourDigitsThenSettingAPassword() {
		String mobile = newMobile();
		Intent intent = new Intent().putExtra("mobile", mobile).putExtra("moNumber", Backend.MO_NUMBER);
		ActivityController<RegisterSetPasswordActivity> screen = Robolectric.buildActivity(RegisterSetPasswordActivity.class, intent).setup();
		click(screen.get(), R.id.msg_num);
		Intent sms = next(screen.get());
		assertEquals(Uri.parse("smsto:" + Backend.MO_NUMBER), sms.getData());
		String lastFour = mobile.substring(7);
		assertEquals(lastFour, sms.getStringExtra("sms_body"));
		// back from the SMS app without sending it: after three checks the screen offers to send it again
		screen.pause().resume();
		NativeHost.runUntil(() -> advance() && ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(sms.getData(), next(screen.get()).getData());
		backend.receiveMo(mobile, lastFour);
		screen.pause().resume();
		NativeHost.runUntil(() -> advance() && shadowOf(screen.get()).peekNextStartedActivity() != null);
		Intent next = next(screen.get());
		assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());

		SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
		type(setPassword, R.id.setpwd_et_newpassword, "abc");
		click(setPassword, R.id.setpwd_ok);
		assertEquals("密码长度为6 - 16位", ShadowToast.getTextOfLatestToast());
		type(setPassword, R.id.setpwd_et_newpassword, "abc12345");
		click(setPassword, R.id.setpwd_ok);
		assertEquals(AddSelfInformationActivity.class.getName(), next(setPassword).getComponent().getClassName());
		assertEquals("abc12345", backend.user(mobile).password);
	}

	@Test
	public void forgottenPasswordOpensThePhoneOrMailRecovery() {
		String mobile = newMobile();
		String mail = "u" + mobile + "@mail.example";
		backend.addUser(mobile, "secret1");
		backend.addUser(mail, "secret1");
		ValidateUserActivity forgot = Robolectric.buildActivity(ValidateUserActivity.class).setup().get();
		type(forgot, R.id.et_email, "  ");
		click(forgot, R.id.btn_next);
		assertEquals(forgot.getString(R.string.input_not_null), ShadowToast.getTextOfLatestToast());
		type(forgot, R.id.et_email, "nobody@mail.example");
		click(forgot, R.id.btn_next);
		NativeHost.runUntil(() -> "该账号不存在".equals(ShadowToast.getTextOfLatestToast()));
		String[][] cases = { { mobile, FindPwdPhoneActivity.class.getName() }, { mail, FindPwdEmailActivity.class.getName() } };
		for (String[] c : cases) {
			type(forgot, R.id.et_email, c[0]);
			click(forgot, R.id.btn_next);
			Intent recovery = next(forgot);
			assertEquals(c[1], recovery.getComponent().getClassName());
			assertEquals(c[0], recovery.getStringExtra("userLogin"));
		}
	}

	// ---- helpers ----

	/** Logs in on the password login page; returns it once the home tabs opened. */
	private Activity logIn(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, mobile);
		type(login, R.id.password, password);
		click(login, R.id.login);
		assertEquals(TabHomeFragmentActivity.class.getName(), next(login).getComponent().getClassName());
		return login;
	}

	/** The sign-up page takes a free number; returns the next step, started as it asked. */
	private Activity checkNewNumber(String mobile) {
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(register, R.id.username, mobile);
		click(register, R.id.register);
		Intent intent = next(register);
		assertEquals(RegisterSetPasswordActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(mobile, intent.getStringExtra("mobile"));
		assertEquals(Backend.MO_NUMBER, intent.getStringExtra("moNumber"));
		return Robolectric.buildActivity(RegisterSetPasswordActivity.class, intent).setup().get();
	}

	private void sendCode(LoginValidateActivity login, String mobile) {
		type(login, R.id.et_phone, mobile);
		slowClick(login, R.id.btnyz);
		NativeHost.runUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** The next page the activity started, waiting for the reply that starts it. */
	private static Intent next(Activity activity) {
		NativeHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The SMS-code page drops a click within half a second of the last one. */
	private static void slowClick(Activity activity, int id) {
		try {
			Thread.sleep(510);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		click(activity, id);
	}

	/** Lets the screen's clock run on a little (its checks are one second apart). */
	private static boolean advance() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return true;
	}

	private static String newMobile() {
		return String.format("139%08d", numbers.incrementAndGet() % 100000000L);
	}
}
