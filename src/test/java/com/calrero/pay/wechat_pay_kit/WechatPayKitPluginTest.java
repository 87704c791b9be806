package com.calrero.pay.wechat_pay_kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import com.calrero.flutter_middleware_share.WeChatApp;
import com.selvolia.mishu.HomeHost;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import io.flutter.plugin.common.MethodCall;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WechatPayKitPluginTest {
    private static final String CHANNEL = "wechat_pay_kit";
    private final HomeHost host = HomeHost.start();

    @Test
    public void payGoesToWeChatAndItsResultReachesDartWithTheOrderNumber() throws Exception {
        WeChatApp.install();
        assertEquals(null, host.result(CHANNEL, "pay", payArguments()));
        PayReq req = new PayReq();
        req.fromBundle(WeChatApp.started().getExtras());
        assertEquals("wx42", req.appId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("wx2017033010242291fcfe0db70013231072", req.prepayId);
        assertEquals("5K8264ILTKCH16CQ2502SI8ZNMTM67VS", req.nonceStr);
        assertEquals("1490840662", req.timeStamp);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("C380BEC2BFD727A4B6845133519F3AD6", req.sign);
        assertEquals("ORD-7", req.extData);

        // WeChat answers at <package>.wxapi.WXPayEntryActivity, the manifest's alias of WechatCallbackActivity
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        Intent intent = WeChatApp.responseTo("com.selvolia.mishu.wxapi.WXPayEntryActivity", resp);
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(WechatCallbackActivity.class.getName(), target.targetActivity);
        Activity callback = Robolectric.buildActivity(WechatCallbackActivity.class, intent).setup().get();
        assertTrue(callback.isFinishing());
        Map<?, ?> result = onPayResp();
        assertEquals(0, result.get("errorCode"));
        assertEquals("wx2017033010242291fcfe0db70013231072", result.get("prepayId"));
        assertEquals("ORD-7", result.get("orderNo"));
    }

    @Test
    public void payWithoutWeChatGivesItsErrorCode() {
        assertEquals(null, host.result(CHANNEL, "pay", payArguments()));
        Map<?, ?> result = onPayResp();
        assertEquals(-1000012, result.get("errorCode"));
        assertEquals("ORD-7", result.get("orderNo"));
        assertEquals("wx2017033010242291fcfe0db70013231072", result.get("prepayId"));
    }

    private Map<?, ?> onPayResp() {
        List<MethodCall> calls = host.toDart(CHANNEL);
        assertEquals(1, calls.size());
        assertEquals("onPayResp", calls.get(0).method);
        return (Map<?, ?>) calls.get(0).arguments;
    }

    private static Map<String, Object> payArguments() {
        Map<String, Object> args = new HashMap<>();
        args.put("appId", "wx42");
        args.put("partnerId", "1900000109");
        args.put("prepayId", "wx2017033010242291fcfe0db70013231072");
        args.put("noncestr", "5K8264ILTKCH16CQ2502SI8ZNMTM67VS");
        args.put("timestamp", "1490840662");
        args.put("package", "Sign=WXPay");
        args.put("sign", "C380BEC2BFD727A4B6845133519F3AD6");
        args.put("orderNo", "ORD-7");
        return args;
    }
}
