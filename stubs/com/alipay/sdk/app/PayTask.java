// Stand-in for the Alipay SDK's PayTask: answers unpaid (resultStatus 6001, cancelled) unless a test sets the answer; refuses the main thread.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile Map<String, String> answer;

    /** A test's own call sets the answer of later payV2 calls; null brings back the unpaid answer. */
    public static void setAnswer(Map<String, String> result) {
        answer = result;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("payV2 must not run on the main thread");
        }
        Map<String, String> given = answer;
        if (given != null) {
            return new HashMap<>(given);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "cancelled");
        return result;
    }
}
