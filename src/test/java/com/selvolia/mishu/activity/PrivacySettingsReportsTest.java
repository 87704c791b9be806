package com.selvolia.mishu.activity;

import static com.selvolia.mishu.activity.PushScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.BlackListModel;
import com.selvolia.mishu.model.FiveYearsModel;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.net.param.BlackListParam;
import com.selvolia.mishu.widget.PrivacySettingView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

/**
 * The privacy screens, pointing the Wi-Fi at a test server, and the settings jobs that talk to the
 * backend: logging out, feedback, notification settings, reports; the anniversary and black list
 * models.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsReportsTest {

	private Backend backend;
	private Backend.User user;

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
	}

	private static <T extends Activity> T openedBy(Activity caller, Class<T> page) {
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return open(page, intent);
	}

	/** The option of the privacy question now checked. */
	private static String checked(PrivacySettingView question) {
		RadioGroup options = (RadioGroup) question.getChildAt(1);
		return ((RadioButton) options.findViewById(options.getCheckedRadioButtonId())).getText().toString();
	}

	@Test
	public void thePrivacyHubOpensTheConnectionsPrivacyWhichShowsAndSavesTheChoices() {
		backend.profile(user).put("makeFriendPrivacy", "3");
		SecretSettingActivity hub = open(SecretSettingActivity.class, new Intent());
		hub.findViewById(R.id.relative_jianli).performClick();
		android.webkit.WebView site = openedBy(hub, PrivacySettingsActivity.class).findViewById(R.id.wv_content);
		assertTrue(shadowOf(site).getLastLoadedUrl().contains("editsecret4app"));

		hub.findViewById(R.id.relative_renmai).performClick();
		RenmaiSecretSettingActivity page = openedBy(hub, RenmaiSecretSettingActivity.class);
		PrivacySettingView friends = page.findViewById(R.id.friends_set);
		NativeHost.runUntil(() -> "仅接受好友推荐的人".equals(checked(friends)));
		assertEquals("我的好友的朋友(二度人脉)", checked(page.findViewById(R.id.occupation_set)));

		PrivacySettingView search = page.findViewById(R.id.search_set);
		((RadioGroup) search.getChildAt(1)).check(2);
		page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		NativeHost.runUntil(page::isFinishing);
		assertEquals("2", backend.profile(user).get("connectionSecret"));
		assertEquals("3", backend.profile(user).get("makeFriendPrivacy"));
	}

	@Test
	public void thePrivacySitePageSavesThroughItsScriptAndCloses() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		PrivacySettingActivity.start(caller);
		PrivacySettingActivity page = openedBy(caller, PrivacySettingActivity.class);
		android.webkit.WebView web = page.findViewById(R.id.wv_content);
		assertEquals("https://sns-m.recruit.example/privacy-setting", shadowOf(web).getLastLoadedUrl());
		page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		assertEquals("javascript:saveSetting()", shadowOf(web).getLastLoadedUrl());
		page.getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aPrivateProfileShowsItsPage() {
		ManagerDetailSecretActivity page = open(ManagerDetailSecretActivity.class, new Intent().putExtra("userId", 7));
		assertEquals("个人主页", ((TextView) page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu_title)).getText());
		assertEquals("发消息", ((TextView) page.findViewById(R.id.btn_sned)).getText());
	}

	@Test
	public void aServerRowPointsTheWifiDnsAtIt() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0a01a8c0; // 192.168.1.10
		dhcp.gateway = 0x0101a8c0;
		shadowOf(wifi).setDhcpInfo(dhcp);
		WifiConfiguration network = new WifiConfiguration();
		network.SSID = wifi.getConnectionInfo().getSSID();
		wifi.addNetwork(new WifiConfiguration());
		network.networkId = wifi.addNetwork(network);

		ChangeDnsActivity page = open(ChangeDnsActivity.class, new Intent());
		LinearLayout rows = page.findViewById(R.id.container);
		assertEquals(10, rows.getChildCount());
		assertTrue(((CheckedTextView) rows.getChildAt(9)).isChecked());
		rows.getChildAt(9).performClick();
		assertEquals("暂不支持", ShadowToast.getTextOfLatestToast());

		rows.getChildAt(0).performClick();
		assertTrue(((CheckedTextView) rows.getChildAt(0)).isChecked());
		assertFalse(((CheckedTextView) rows.getChildAt(9)).isChecked());
		WifiConfiguration saved = wifi.getConfiguredNetworks().get(network.networkId);
		assertEquals("STATIC", saved.getIpAssignment().name());
		assertEquals(InetAddress.getByName("10.10.100.121"), saved.getStaticIpConfiguration().getDnsServers().get(0));
		assertEquals(InetAddress.getByName("192.168.1.10"), saved.getStaticIpConfiguration().getIpAddress().getAddress());
	}

	@Test
	public void loggingOutEndsTheSessionAndGoesBackToLogIn() {
		SettingsActivity settings = open(SettingsActivity.class, new Intent());
		settings.findViewById(R.id.btn_quit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		NativeHost.runUntil(settings::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		NativeHost.runUntil(() -> backend.lastRequest("/a/n/auth/logout.json") != null);

		AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
		ApiClient.request("/a/t/user/my-push-setting.json", new HashMap<String, Object>(), (Response.Listener<JSONObject>) reply::set,
				(Response.ErrorListener) error -> {
				});
		NativeHost.runUntil(() -> reply.get() != null);
		assertEquals(Backend.ERR_NOT_LOGGED_IN, reply.get().optString("code"));
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsRefused() {
		FeedBackActivity page = open(FeedBackActivity.class, new Intent());
		page.findViewById(R.id.submit).performClick();
		assertEquals(page.getString(R.string.feedback_content_not_null), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());

		((EditText) page.findViewById(R.id.feedback_content)).setText("希望增加夜间模式");
		page.findViewById(R.id.submit).performClick();
		NativeHost.runUntil(page::isFinishing);
		assertEquals("希望增加夜间模式", backend.lastRequest("/a/n/feedback.json").fields.get("context"));
	}

	@Test
	public void savedNotificationSettingsComeBackWhenThePageOpensAgain() {
		SettingNotificationActivity page = open(SettingNotificationActivity.class, new Intent());
		NativeHost.runUntil(() -> "22:00".equals(((TextView) page.findViewById(R.id.btn_end_time)).getText().toString()));
		page.findViewById(R.id.rl_feeds).performClick();
		page.findViewById(R.id.btn_setting).performClick();
		NativeHost.runUntil(page::isFinishing);

		SettingNotificationActivity again = open(SettingNotificationActivity.class, new Intent());
		NativeHost.runUntil(() -> "08:00".equals(((TextView) again.findViewById(R.id.btn_begin_time)).getText().toString()));
		assertFalse(((CheckBox) again.findViewById(R.id.chk_feeds)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.chk_letter)).isChecked());
	}

	@Test
	public void eachKindOfReportIsSentAndAnotherReasonNeedsTenCharacters() {
		Backend.User other = backend.addUser(Accounts.newMobile(), "pw123456");
		int feed = (int) backend.postFeed(other, "招人啦");
		long job = backend.addJob("被举报的职位", "远航科技");
		Intent[] reports = { new Intent().putExtra("complainType", 2).putExtra("otherId", (int) other.id),
				new Intent().putExtra("complainType", 0).putExtra("otherId", (int) other.id).putExtra("feedId", feed),
				new Intent().putExtra("complainType", 1).putExtra("otherId", (int) other.id).putExtra("feedId", feed).putExtra("commentId", 3),
				new Intent().putExtra("complainType", 3).putExtra("otherId", (int) other.id).putExtra("jobId", (int) job) };
		String[] paths = { "user", "feed", "comment", "hjob" };
		for (int i = 0; i < reports.length; i++) {
			AccusationActivity page = open(AccusationActivity.class, reports[i]);
			page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
			NativeHost.runUntil(page::isFinishing);
			assertEquals("5", backend.lastRequest("/a/t/report/" + paths[i] + ".json").fields.get("reportCode"));
		}

		AccusationActivity page = open(AccusationActivity.class, reports[0]);
		((RadioGroup) page.findViewById(R.id.rg)).check(R.id.rb_2);
		((EditText) page.findViewById(R.id.et_contont)).setText("太 短 了");
		page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		assertEquals(page.getString(R.string.ten_words_at_least), ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.et_contont)).setText("冒充他人身份发布虚假招聘信息");
		page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		NativeHost.runUntil(page::isFinishing);
		assertEquals("冒充他人身份发布虚假招聘信息", backend.lastRequest("/a/t/report/user.json").fields.get("reportReason"));
	}

	@Test
	public void theAnniversaryDrawsAndTheBlackListAreTheUsers() {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		backend.addRecord(user, "lotteries", "prize", "");
		backend.addRecord(user, "lotteries", "prize", "");
		AtomicInteger draws = new AtomicInteger(-1);
		new FiveYearsModel().doRequest(context, data -> draws.set(data.lotteryCnt));
		NativeHost.runUntil(() -> draws.get() >= 0);
		assertEquals(2, draws.get());

		Backend.User blocked = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.addRecord(user, "blackList", "userId", blocked.id);
		AtomicReference<Boolean> contains = new AtomicReference<Boolean>();
		BlackListModel.BlackListListener listener = new BlackListModel.BlackListListener() {
			@Override
			public void success(String uri) {
			}

			@Override
			public void success(boolean status) {
				contains.set(status);
			}
		};
		new BlackListModel(context).checkBlackList(new BlackListParam(blocked.id), listener);
		NativeHost.runUntil(() -> contains.get() != null);
		assertTrue(contains.get());
		contains.set(null);
		new BlackListModel(context).checkBlackList(new BlackListParam(user.id + 999), listener);
		NativeHost.runUntil(() -> contains.get() != null);
		assertFalse(contains.get());
	}
}
