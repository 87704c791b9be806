package com.calrero.flutter_middleware_share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.selvolia.mishu.HomeHost;
import com.selvolia.mishu.wxapi.WXEntryActivity;
import com.ss.android.lark.share.LarkShareApiFactory;
import com.ss.android.lark.share.message.LarkImageMessage;
import com.ss.android.lark.share.message.LarkWebpageMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {
    private static final String CHANNEL = "flutter_middleware_share";
    private static final String DING_TALK = "com.alibaba.android.rimet";
    private static final String LARK = "com.ss.android.lark";
    private HomeHost host;

    @Before
    public void start() {
        host = HomeHost.start();
        LarkShareApiFactory.lastReq = null;
        DDShareApiFactory.lastReq = null;
    }

    @Test
    public void isShareAppInstalledAsksForEachChannelsApp() throws Exception {
        String[] channels = {"wechatLink", "wechatImage", "wechatMini", "wechatFile", "wxCircleLink", "wxCircleImage",
                "openWxMiniProgram", "dingTalkLink", "dingTalkImage"};
        for (String channel : channels) {
            assertEquals(channel, false, installed(channel));
        }
        // Lark is not asked about
        assertEquals(true, installed("larkLink"));
        WeChatApp.install();
        installApp(DING_TALK);
        for (String channel : channels) {
            assertEquals(channel, true, installed(channel));
        }
        assertEquals("params is null", error(host.call(CHANNEL, "isShareAppInstalled", null)));
        assertEquals("channelType is null", error(host.call(CHANNEL, "isShareAppInstalled", new HashMap<>())));
    }

    @Test
    public void wechatLinkGoesToWeChatForSessionAndMoments() throws Exception {
        WeChatApp.install();
        byte[] thumb = png(60, 40);
        String[][] cases = {{"wechatLink", "0"}, {"wxCircleLink", "1"}};
        for (String[] c : cases) {
            assertEquals(true, share(c[0], "wxWebUrl", "https://example.com/job/7", "wxWebTitle", "Job 7",
                    "wxWebContent", "Apply now", "wxWebImageData", thumb));
            SendMessageToWX.Req req = sent();
            assertEquals(Integer.parseInt(c[1]), req.scene);
            assertEquals("https://example.com/job/7", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals("Job 7", req.message.title);
            assertEquals("Apply now", req.message.description);
            assertArrayEquals(thumb, req.message.thumbData);
        }
    }

    @Test
    public void wechatImageGoesToWeChatForSessionAndMoments() throws Exception {
        WeChatApp.install();
        String[][] cases = {{"wechatImage", "0"}, {"wxCircleImage", "1"}};
        for (String[] c : cases) {
            assertEquals(true, share(c[0], "wxImageData", png(300, 200)));
            SendMessageToWX.Req req = sent();
            assertEquals(Integer.parseInt(c[1]), req.scene);
            Bitmap image = decode(((WXImageObject) req.message.mediaObject).imageData);
            assertEquals(300, image.getWidth());
            assertEquals(200, image.getHeight());
            assertEquals(275, decode(req.message.thumbData).getWidth());
        }
    }

    @Test
    public void wechatFileGoesAsBytesOrThroughTheFileProvider() throws Exception {
        WeChatApp.install();
        byte[] bytes = "resume".getBytes();
        assertEquals(true, share("wechatFile", "fileData", bytes, "fileName", "resume.pdf"));
        SendMessageToWX.Req req = sent();
        assertEquals("resume.pdf", req.message.title);
        assertArrayEquals(bytes, ((WXFileObject) req.message.mediaObject).fileData);

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "resume.pdf");
        Files.write(file.toPath(), bytes);
        assertEquals(true, share("wechatFile", "filePath", file.getPath(), "fileProvider", "com.selvolia.mishu.fileprovider"));
        WXFileObject sentFile = (WXFileObject) sent().message.mediaObject;
        assertEquals("content://com.selvolia.mishu.fileprovider/cache/resume.pdf", sentFile.filePath);
        assertNull(sentFile.fileData);
    }

    @Test
    public void wechatMiniProgramCardGoesToWeChat() throws Exception {
        WeChatApp.install();
        byte[] thumb = png(50, 40);
        assertEquals(true, share("wechatMini", "wxMiniAppId", "gh_1234", "wxMiniPagePath", "pages/job?id=7",
                "wxMiniImageType", 2, "isWithShareTicket", true, "wxMiniTitle", "Job 7", "wxMiniContent", "Apply",
                "wxMiniImageData", thumb));
        SendMessageToWX.Req req = sent();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        assertTrue(mini.userName, mini.userName.startsWith("gh_1234"));
        assertTrue(mini.path, mini.path.startsWith("pages/job"));
        assertEquals(2, mini.miniprogramType);
        assertTrue(mini.withShareTicket);
        assertEquals("Job 7", req.message.title);
        assertArrayEquals(thumb, req.message.thumbData);
    }

    @Test
    public void openMiniProgramAsksWeChatToLaunchIt() throws Exception {
        WeChatApp.install();
        assertEquals(true, share("openWxMiniProgram", "wxMiniAppId", "gh_1234", "wxMiniPagePath", "pages/job?id=7",
                "wxMiniImageType", 1));
        assertTrue(WeChatApp.queries.toString(),
                WeChatApp.queries.contains("launchWXMiniprogram YOUR_WX_APP_ID,gh_1234,pages/job?id=7,1,"));
    }

    @Test
    public void larkGetsLinkAndImage() throws Exception {
        byte[] image = png(80, 60);
        assertEquals(false, share("larkLink", "larkUrlStr", "https://example.com/job/7", "larkTitle", "Job 7",
                "larkContent", "Apply", "larkHdImageData", image));
        LarkWebpageMessage link = (LarkWebpageMessage) LarkShareApiFactory.lastReq.mMediaMessage.mMediaObject;
        assertEquals("https://example.com/job/7", link.mUrl);
        assertEquals("Job 7", link.mTitle);
        assertEquals("Apply", link.mContent);
        assertArrayEquals(image, link.mIconData);
        installApp(LARK);
        assertEquals(true, share("larkImage", "larkImageData", image));
        assertArrayEquals(image, ((LarkImageMessage) LarkShareApiFactory.lastReq.mMediaMessage.mMediaObject).mImageData);
    }

    @Test
    public void dingTalkGetsLinkAndImage() throws Exception {
        installApp(DING_TALK);
        assertEquals(true, share("dingTalkLink", "dtWebUrl", "https://example.com/job/7", "dtTitle", "Job 7",
                "dtDesc", "Apply", "dtThumbData", png(100, 80)));
        assertEquals("https://example.com/job/7", ((DDWebpageMessage) DDShareApiFactory.lastReq.mMediaMessage.mMediaObject).mUrl);
        assertEquals("Job 7", DDShareApiFactory.lastReq.mMediaMessage.mTitle);
        assertEquals("Apply", DDShareApiFactory.lastReq.mMediaMessage.mContent);
        assertEquals(500, decode(DDShareApiFactory.lastReq.mMediaMessage.mThumbData).getWidth());
        assertEquals(true, share("dingTalkImage", "dtImageData", png(120, 90)));
        Bitmap image = decode(((DDImageMessage) DDShareApiFactory.lastReq.mMediaMessage.mMediaObject).mImageData);
        assertEquals(120, image.getWidth());
    }

    @Test
    public void badShareDataAndMissingAppsFail() {
        assertEquals("params is null", error(host.call(CHANNEL, "shareToThirdParty", null)));
        assertEquals("shareData is null", error(host.call(CHANNEL, "shareToThirdParty", new HashMap<>())));
        String[][] cases = {{null, "shareChannelType is null"}, {"weibo", "不支持的分享渠道"},
                {"wechatLink", "wxWebUrl is null"}, {"wechatImage", "wxImageData is null"},
                {"wechatFile", "fileData is null"}, {"wechatMini", "wxMiniAppId is null"},
                {"openWxMiniProgram", "wxMiniAppId is null"}, {"larkImage", "larkImageData is null"},
                {"dingTalkLink", "dtWebUrl is null"}, {"dingTalkImage", "dtImageData is null"}};
        for (String[] c : cases) {
            Map<String, Object> data = new HashMap<>();
            data.put("shareChannelType", c[0]);
            assertEquals(c[1], error(host.call(CHANNEL, "shareToThirdParty", Collections.singletonMap("shareData", data))));
        }
        // without WeChat the SDK refuses the request and starts nothing
        assertEquals(false, share("wechatLink", "wxWebUrl", "https://example.com/job/7"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(false, share("dingTalkImage", "dtImageData", png(20, 20)));
    }

    @Test
    public void weChatAuthRequestGoesToWeChatAndItsResponseToDart() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("scope", "snsapi_userinfo");
        assertEquals("您还没有安装微信", error(host.call(CHANNEL, "sendWeChatAuthRequest", args)));
        WeChatApp.install();
        assertEquals("参数异常", error(host.call(CHANNEL, "sendWeChatAuthRequest", args)));
        args.put("state", "s42");
        assertEquals(true, host.result(CHANNEL, "sendWeChatAuthRequest", args));
        SendAuth.Req req = new SendAuth.Req(WeChatApp.started().getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("s42", req.state);

        String[][] cases = {{"0", "true", "授权成功"}, {"-2", "false", "取消授权"}, {"-4", "false", "授权被拒绝"}};
        for (String[] c : cases) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = Integer.parseInt(c[0]);
            resp.code = "code" + c[0];
            resp.state = "s42";
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                    WeChatApp.responseTo("com.selvolia.mishu.wxapi.WXEntryActivity", resp)).setup().get();
            assertTrue(entry.isFinishing());
            JSONObject answer = new JSONObject((String) last(host.toDart(CHANNEL)).arguments);
            assertEquals("onWeChatAuthResponse", last(host.toDart(CHANNEL)).method);
            assertEquals(Boolean.parseBoolean(c[1]), answer.getBoolean("isSuccess"));
            assertEquals("code" + c[0], answer.getString("code"));
            assertEquals(c[2], answer.getString("msg"));
        }
    }

    @Test
    public void aNewEngineTakesOverTheChannel() throws Exception {
        host.controller.pause().stop().destroy();
        host = HomeHost.start();
        WeChatApp.install();
        assertEquals(true, installed("wechatLink"));
        FlutterMiddlewareSharePlugin.weChatAuthResponse(true, "code0", "授权成功");
        assertEquals("onWeChatAuthResponse", last(host.toDart(CHANNEL)).method);
    }

    @Test
    public void customerServiceChatOpensInWeChat() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("corpid", "ww42");
        args.put("url", "https://work.example.com/kf/1");
        assertEquals("您还没有安装微信", error(host.call(CHANNEL, "openWeChatCustomerServiceRequest", args)));
        assertEquals("params is null", error(host.call(CHANNEL, "openWeChatCustomerServiceRequest", null)));
        WeChatApp.install();
        assertEquals(true, host.result(CHANNEL, "openWeChatCustomerServiceRequest", args));
        assertTrue(WeChatApp.queries.toString(),
                WeChatApp.queries.contains("openCustomerServiceChat YOUR_WX_APP_ID,ww42,https://work.example.com/kf/1"));
    }

    private Object installed(String channelType) {
        return host.result(CHANNEL, "isShareAppInstalled", Collections.singletonMap("channelType", channelType));
    }

    private Object share(String channelType, Object... pairs) {
        Map<String, Object> data = new HashMap<>();
        data.put("shareChannelType", channelType);
        for (int i = 0; i < pairs.length; i += 2) {
            data.put((String) pairs[i], pairs[i + 1]);
        }
        return await(host.call(CHANNEL, "shareToThirdParty", Collections.singletonMap("shareData", data))).result();
    }

    private static SendMessageToWX.Req sent() {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(WeChatApp.started().getExtras());
        return req;
    }

    private static String error(DartExecutor.PendingReply reply) {
        assertTrue(reply.toString(), reply.isAnswered() && reply.getReply() != null && reply.getReply().isError());
        return reply.getReply().errorMessage;
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The share models make thumbnails on a worker pool and answer on the main thread. */
    private static DartExecutor.PendingReply await(DartExecutor.PendingReply reply) {
        for (int i = 0; i < 500 && !reply.isAnswered(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!reply.isAnswered()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("no reply", reply.isAnswered());
        return reply;
    }

    private static Bitmap decode(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
