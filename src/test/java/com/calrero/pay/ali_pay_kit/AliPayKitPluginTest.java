package com.calrero.pay.ali_pay_kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.alipay.sdk.app.PayTask;
import com.selvolia.mishu.HomeHost;
import io.flutter.plugin.common.MethodCall;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliPayKitPluginTest {
    private static final String CHANNEL = "ali_pay_kit";
    private HomeHost host;

    @Before
    public void start() {
        PayTask.setAnswer(null);
        host = HomeHost.start();
    }

    @Test
    public void payIsUnpaidUnlessAlipaySaysOtherwise() throws Exception {
        Map<?, ?> unpaid = pay("ORD-1");
        assertEquals("6001", unpaid.get("resultStatus"));
        assertEquals("ORD-1", unpaid.get("orderNo"));

        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("result", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"ORD-2\"}}");
        paid.put("memo", "");
        PayTask.setAnswer(paid);
        Map<?, ?> result = pay("ORD-2");
        assertEquals("9000", result.get("resultStatus"));
        assertEquals(paid.get("result"), result.get("result"));
        assertEquals("ORD-2", result.get("orderNo"));
    }

    /** Dart asks to pay; PayTask runs on a worker thread and the result comes back on the main thread. */
    private Map<?, ?> pay(String orderNo) throws InterruptedException {
        Map<String, Object> args = new HashMap<>();
        args.put("orderInfo", "app_id=2021&biz_content=%7B%22out_trade_no%22%3A%22" + orderNo + "%22%7D&sign=x");
        args.put("orderNo", orderNo);
        int before = host.toDart(CHANNEL).size();
        assertEquals(null, host.result(CHANNEL, "pay", args));
        List<MethodCall> calls = host.toDart(CHANNEL);
        for (int i = 0; i < 300 && calls.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            calls = host.toDart(CHANNEL);
        }
        assertTrue("no onPayResp", calls.size() > before);
        assertEquals("onPayResp", calls.get(before).method);
        return (Map<?, ?>) calls.get(before).arguments;
    }
}
