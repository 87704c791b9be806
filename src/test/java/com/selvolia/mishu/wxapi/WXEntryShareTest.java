package com.selvolia.mishu.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calrero.flutter_middleware_share.WeChatApp;
import com.selvolia.mishu.NativeHost;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A native screen's share (its link, title and text) goes to a WeChat chat through the served OpenSDK. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryShareTest {

	@Test
	public void aScreensLinkIsSentToAWeChatChat() throws Exception {
		WeChatApp.install();
		// as JobViewpointActivity shares the day's viewpoints
		WXEntryActivity page = Robolectric.buildActivity(WXEntryActivity.class, new Intent()
				.putExtra("title", "【求职圈】2026-12-15职场观点").putExtra("content", "精彩观点分享给你")
				.putExtra("url", "http://sns-m.site.example/appconnection/viewpoint-list/?shareDate=2026-12-15")).setup().get();
		NativeHost.runUntil(page::isFinishing);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.fromBundle(WeChatApp.started().getExtras());
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("http://sns-m.site.example/appconnection/viewpoint-list/?shareDate=2026-12-15",
				((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("【求职圈】2026-12-15职场观点", req.message.title);
		assertTrue(req.message.description.startsWith("精彩观点"));
	}
}
