package com.calrero.flutter_swift_face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aliyun.aliyunface.api.ZIMFacade;
import com.selvolia.mishu.HomeHost;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterSwiftFacePluginTest {
    private static final String CH = "flutter_swift_face";
    private static final String PASSED = "{\"data\":\"1\"}";
    private HomeHost host;

    @Before
    public void start() {
        WbCloudFaceVerifySdk.getInstance().release();
        host = HomeHost.start();
    }

    private Object tencentInit(String sign) {
        Map<String, Object> args = new HashMap<>();
        String[] keys = {"faceId", "orderNo", "appid", "apiVersion", "nonce", "userId", "license"};
        for (String key : keys) {
            args.put(key, key + "-1");
        }
        args.put("sign", sign);
        return host.result(CH, "initTencentFace", args);
    }

    private Object aliVerify(String certifyId) {
        return host.result(CH, "startAliFaceVerify", Collections.singletonMap("certifyId", certifyId));
    }

    @Test
    public void tencentLoginThenVerificationPasses() {
        WbCloudFaceVerifySdk.setFacePasses(true);
        assertEquals(PASSED, tencentInit("sign-1"));
        WbCloudFaceVerifySdk.InputData login = WbCloudFaceVerifySdk.getInstance().getInputData();
        assertEquals("faceId-1", login.faceId);
        assertEquals("orderNo-1", login.orderNo);
        assertEquals("license-1", login.licence);
        assertEquals(PASSED, host.result(CH, "startTencentFace", null));
        // the SDK is released after the verification
        assertNull(WbCloudFaceVerifySdk.getInstance().getInputData());
    }

    @Test
    public void tencentFailuresComeBackAsErrCodeAndMessage() {
        WbCloudFaceVerifySdk.setFacePasses(false);
        assertEquals("{\"errCode\":\"-1\",\"errMsg\":\"sign is empty\"}", tencentInit(""));
        assertEquals("{\"errCode\":\"-2\",\"errMsg\":\"not logged in\"}", host.result(CH, "startTencentFace", null));
        assertEquals(PASSED, tencentInit("sign-1"));
        assertEquals("{\"errCode\":\"-3\",\"errMsg\":\"user cancelled\"}", host.result(CH, "startTencentFace", null));
    }

    @Test
    public void aliyunInstallMetaInfoAndVerificationPasses() throws Exception {
        ZIMFacade.install(null);
        // install answers once done
        assertTrue(host.call(CH, "installAliFace", null).isAnswered());
        assertTrue(ZIMFacade.isInstalled());
        JSONObject meta = new JSONObject((String) host.result(CH, "getAliMetaInfo", null));
        assertEquals(host.activity.getPackageName(), meta.getString("appName"));
        ZIMFacade.setFacePasses(true);
        assertEquals(PASSED, aliVerify("cert-1"));
    }

    @Test
    public void aliyunNotPassedAndEmptyCertifyId() {
        host.call(CH, "installAliFace", null);
        ZIMFacade.setFacePasses(false);
        assertEquals("{\"errCode\":\"a-1003-Z1003\",\"errMsg\":\"user cancelled\"}", aliVerify("cert-1"));
        assertEquals("{\"errCode\":\"a-1002-Z1002\",\"errMsg\":\"certifyId is empty\"}", aliVerify(""));
    }
}
