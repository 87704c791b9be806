package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrero.swift.widget.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.lpevent.EventDetailActivity;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.widget.JSSafeWebView;
import com.selvolia.mishu.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.openapi.WeiboStatuses;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * The QR card and the scanner (the camera is Robolectric's; the test shows it a frame), sharing to
 * Weibo, and the web pages with their share button.
 */
@RunWith(RobolectricTestRunner.class)
public class QrShareWebPagesTest {

	private Backend backend;
	private Backend.User user;
	private Activity caller;
	private ActivityController<CaptureActivity> scanner;

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
		caller = Robolectric.buildActivity(Activity.class).setup().get();
		// the phone is on silent: the scanner does not beep
		((AudioManager) caller.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	@After
	public void closeCamera() {
		if (scanner != null) {
			scanner.pause().stop().destroy();
		}
	}

	/** Opens the scanner as its caller does, and points the camera at a picture (ARGB, side x side) on a white ground. */
	private CaptureActivity scan(int[] picture, int side) {
		scanner = Robolectric.buildActivity(CaptureActivity.class, new Intent(caller, CaptureActivity.class)).setup();
		CaptureActivity page = scanner.get();
		page.surfaceCreated(((SurfaceView) page.findViewById(R.id.mo_scanner_preview_view)).getHolder());
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 0xff);
		int left = (size.width - side) / 2;
		int top = (size.height - side) / 2;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (picture[y * side + x] >>> 24 > 0x80 && (picture[y * side + x] & 0xff) < 0x80) {
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		return page;
	}

	private CaptureActivity scan(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		int[] picture = new int[200 * 200];
		for (int i = 0; i < picture.length; i++) {
			picture[i] = code.get(i % 200, i / 200) ? 0xff000000 : 0;
		}
		return scan(picture, 200);
	}

	private static String cardOf(Backend.User owner) {
		return ActionBarHelper.QRCODE_BASE_URL_ORIGINAL + Backend.desEncrypt(String.valueOf(owner.id));
	}

	@Test
	public void myCardCarriesMyIdAndScanningItAsksMeToBeFriends() {
		Backend.User owner = backend.addUser(Accounts.newMobile(), "pw");
		ActionBarHelper.setUserId((int) owner.id);
		ActionBarHelper.setUserName("韩梅梅");
		ToastUtils.showMyQrCode(caller);
		Intent opened = shadowOf(caller).getNextStartedActivity();
		QRcodeCenterActivity card = Robolectric.buildActivity(QRcodeCenterActivity.class,
				opened.putExtra("position", "产品经理")).setup().get();
		assertEquals("韩梅梅", ((TextView) card.findViewById(R.id.user_name)).getText().toString());
		assertEquals(" / 产品经理", ((TextView) card.findViewById(R.id.position)).getText().toString());

		Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.zxing_img)).getDrawable()).getBitmap();
		int side = code.getWidth();
		int[] picture = new int[side * side];
		code.getPixels(picture, 0, side, 0, 0, side, side);
		CaptureActivity page = scan(picture, side);
		NativeHost.runUntil(page::isFinishing);
		assertEquals("添加请求已发送", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(owner.id), backend.lastRequest("/a/t/user/scan-qrcode.json").fields.get("otherUserId"));
		assertTrue(backend.friendRequested(user, owner));
	}

	@Test
	public void scanningAFriendsCardOpensTheirPage() throws Exception {
		Backend.User friend = backend.addUser(Accounts.newMobile(), "pw");
		backend.addRecord(user, "friends", "userId", friend.id);
		CaptureActivity page = scan(cardOf(friend));
		NativeHost.runUntil(page::isFinishing);
		assertEquals("已经是好友", ShadowToast.getTextOfLatestToast());
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals("com.selvolia.mishu.activity.ManagerDetailActivity", opened.getComponent().getClassName());
		assertEquals((int) friend.id, opened.getIntExtra("userId", 0));
	}

	@Test
	public void scanningAnEventLinkOpensTheEvent() throws Exception {
		CaptureActivity page = scan("https://sns-m.recruit.example/live/live-detail/?activityId=42");
		NativeHost.runUntil(page::isFinishing);
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(42L, opened.getLongExtra("flag_event_id", 0));
	}

	@Test
	public void scanningOtherTextOffersTheBrowserAndABadCardIsRefused() throws Exception {
		CaptureActivity page = scan("https://jobs.example/open");
		NativeHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		NativeHost.runUntil(page::isFinishing);
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://jobs.example/open", opened.getDataString());
		closeCamera();

		// a card whose id is not the server's cipher text
		page = scan(ActionBarHelper.QRCODE_BASE_URL_ORIGINAL + "NOTHEX");
		NativeHost.runUntil(page::isFinishing);
		assertEquals("解析错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharingToWeiboPostsTheTextOnceSignedIn() {
		Intent intent = new Intent(caller, WBShareActivity.class).putExtra("content", "同道上的好职位");
		WBShareActivity page = Robolectric.buildActivity(WBShareActivity.class, intent).setup().get();
		View send = page.findViewById(R.id.weibo_submit);
		assertTrue(send.isClickable());

		send.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
		assertFalse(page.isFinishing());

		// signed in to Weibo for a day
		page.getSharedPreferences("weibo_token", Context.MODE_PRIVATE).edit().putString("access_token", "t0k")
				.putLong("expires_time", System.currentTimeMillis() + 86400000L).commit();
		send.performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(WeiboStatuses.published().contains("同道上的好职位"));
		assertTrue(page.isFinishing());
	}

	private static void assertSharedToWeChat(Activity page, String title, String url, int frompage) {
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(title, share.getStringExtra("title"));
		assertEquals(url, share.getStringExtra("url"));
		assertEquals(frompage, share.getIntExtra("frompage", 0));
	}

	private static View shareButton(com.selvolia.mishu.BaseActivity page) {
		return page.getSupportActionBar().getCustomView().findViewById(R.id.ib_menu);
	}

	@Test
	public void aDailyArticleLoadsAndSharesItsPage() {
		String url = backend.baseUrl() + "/article/7";
		Intent intent = new Intent(caller, DailyArticleWebViewActivity.class).putExtra("article_url", url)
				.putExtra("share_title", "今日精选").putExtra("share_url", url);
		DailyArticleWebViewActivity page = Robolectric.buildActivity(DailyArticleWebViewActivity.class, intent).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
		shareButton(page).performClick();
		assertSharedToWeChat(page, "今日精选", url, 4);

		// no web address, no title: the reload panel, and nothing to share
		page = Robolectric.buildActivity(DailyArticleWebViewActivity.class,
				new Intent(caller, DailyArticleWebViewActivity.class).putExtra("article_url", "ftp-less")).setup().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.nonetempty).getVisibility());
		shareButton(page).performClick();
		assertEquals("获取消息失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTdbdPageSharesWhatItsScriptPassed() {
		String url = backend.baseUrl() + "/tdbd/1";
		TdbdWebViewActivity page = Robolectric.buildActivity(TdbdWebViewActivity.class,
				new Intent(caller, TdbdWebViewActivity.class).putExtra("share_url", url)).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.send_refresh).getVisibility());

		// the page's script hands over its notice and what to share
		page.callbacksystemnotice("本周报道", "同道报道", "来看看", "https://img.example/icon.png");
		NativeHost.runUntil(() -> page.findViewById(R.id.send_refresh).getVisibility() == View.VISIBLE);
		assertEquals("同道报道", ((TextView) page.findViewById(R.id.tvname)).getText().toString());
		assertEquals("本周报道", ((TextView) page.findViewById(R.id.caption)).getText().toString());
		shareButton(page).performClick();
		assertSharedToWeChat(page, "同道报道", url, 2);
		// the notice's own button shares it too
		page.findViewById(R.id.send_to_campus).performClick();
		assertSharedToWeChat(page, "同道报道", url, 2);
	}

	@Test
	public void aJobPointPageSharesWithItsTitleAndClosesOnADownload() {
		String url = backend.baseUrl() + "/job-point/3";
		Intent intent = new Intent(caller, JobPointDetailWebViewActivity.class).putExtra("share_title", "职位亮点")
				.putExtra("share_url", url).putExtra("share_icon", "https://img.example/p.png");
		JobPointDetailWebViewActivity page = Robolectric.buildActivity(JobPointDetailWebViewActivity.class, intent).setup().get();
		WebView web = page.findViewById(R.id.wv_content);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.findViewById(R.id.pb).getVisibility());
		shareButton(page).performClick();
		assertSharedToWeChat(page, "职位亮点", url, 2);

		shadowOf(web).getDownloadListener().onDownloadStart(url + ".pdf", "", "", "application/pdf", 10);
		assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(page.isFinishing());
	}

	@Test
	public void theSafeWebViewRunsTheServersScriptThenReportsThePagesResult() {
		backend.setSafeScript("window.td = 'v2';", "2");
		JSSafeWebView view = new JSSafeWebView(caller);
		List<String> results = new ArrayList<String>();
		view.getSafeResult("tongdao.callbackFromH5(JSON.stringify({sign: window.td}))", new JSSafeWebView.JSCallback() {
			@Override
			public void onResult(String key, String value, String tag) {
				results.add(key + "=" + value);
			}

			@Override
			public void onError() {
				results.add("error");
			}
		});
		assertEquals("file:///android_asset/safejs.html", shadowOf(view).getLastLoadedUrl());
		shadowOf(view).getWebViewClient().onPageFinished(view, "file:///android_asset/safejs.html");
		NativeHost.runUntil(() -> shadowOf(view).getLastLoadedUrl().contains("callbackFromH5"));
		// the page's script reports back
		view.callbackFromH5("{\"sign\":\"v2\"}");
		assertEquals("[sign=v2]", results.toString());
	}
}
