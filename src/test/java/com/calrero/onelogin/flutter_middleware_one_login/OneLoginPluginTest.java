package com.calrero.onelogin.flutter_middleware_one_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import com.calrero.onelogin.flutter_middleware_one_login.client.TransparentActivity;
import com.calrero.onelogin.flutter_middleware_one_login.web.LoginWebViewActivity;
import com.calrero.onelogin.flutter_middleware_one_login.widget.LPMLoginFilingInfoView;
import com.calrero.onelogin.flutter_middleware_one_login.widget.LPWebViewProgressBar;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.selvolia.mishu.HomeHost;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class OneLoginPluginTest {
    private static final String CH = "flutter_middleware_one_login";
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeHost host;

    @Before
    public void setUp() {
        host = HomeHost.start();
        sim(TelephonyManager.SIM_STATE_READY, "46000");
        shadowOf(app).clearNextStartedActivities();
    }

    private void sim(int state, String operator) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(state);
        shadowOf(tm).setSimOperator(operator);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dart calls method; the resultCode of the reply once the main looper has run. */
    private Object code(DartExecutor.PendingReply reply) {
        idle();
        return ((Map<?, ?>) reply.result()).get("resultCode");
    }

    private Object code(String method, Object args) {
        return code(host.call(CH, method, args));
    }

    private void register() {
        assertEquals("600000", code("register", Collections.singletonMap("androidKey", "secret-key")));
    }

    private MethodCall lastToDart() {
        List<MethodCall> calls = host.toDart(CH);
        return calls.get(calls.size() - 1);
    }

    /** The activity the app asked to start, asserted to be of type and created with its intent. */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The auth page opened by launchOneLogin, with Dart's reply once it is up. */
    private LoginAuthActivity launch(boolean agree) {
        Map<String, Object> args = new HashMap<>();
        args.put("outTime", 3.0);
        args.put("isAgreeProtocol", agree);
        DartExecutor.PendingReply reply = host.call(CH, "launchOneLogin", args);
        assertFalse(reply.isAnswered());
        LoginAuthActivity page = started(LoginAuthActivity.class);
        assertEquals("600001", code(reply));
        return page;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void registerAnswersSuccessWithAKeyAndFailureWithout() {
        assertEquals("600000", code("register", Collections.singletonMap("androidKey", "k")));
        assertEquals("600004", code("register", Collections.emptyMap()));
        assertEquals("600004", code("register", Collections.singletonMap("androidKey", 42)));
        assertEquals("600004", code("register", null));
    }

    @Test
    public void checkEnvReportsWhetherTheSimAllowsOneTapLogin() {
        register();
        Map<String, Object> args = Collections.singletonMap("type", 2);
        assertEquals("600024", code("checkEnv", args));
        sim(TelephonyManager.SIM_STATE_READY, "310260");
        assertEquals("600009", code("checkEnv", args));
        sim(TelephonyManager.SIM_STATE_ABSENT, "46000");
        assertEquals("600007", code("checkEnv", args));
    }

    @Test
    public void prefetchTelNumReportsSuccessOrTheSdkCode() {
        register();
        assertEquals("600000", code("prefetchTelNum", Collections.singletonMap("outTime", 2.5)));
        sim(TelephonyManager.SIM_STATE_ABSENT, "46000");
        assertEquals("600007", code("prefetchTelNum", Collections.emptyMap()));
    }

    @Test
    public void launchOneLoginOpensThePageAndSendsTheTokenToDart() {
        register();
        LoginAuthActivity page = launch(false);
        // the page AuthConfigFactory built: carrier slogan, privacy box as Dart asked, the app's bottom view
        assertNotNull(find(root(page), TextView.class, "中国移动提供认证服务"));
        assertNotNull(root(page).findViewById(R.id.filing_info));
        CheckBox privacy = find(root(page), CheckBox.class, null);
        assertFalse(privacy.isChecked());

        privacy.performClick();
        MethodCall checked = lastToDart();
        assertEquals("onPrivacyCheckChanged", checked.method);
        assertEquals(true, checked.arguments);

        Button login = find(root(page), Button.class, "一键登录");
        login.performClick();
        idle();
        MethodCall token = lastToDart();
        assertEquals("onLoginTokenResult", token.method);
        assertEquals("600000", token.<String>argument("resultCode"));
        assertFalse(token.<String>argument("token").isEmpty());
        assertFalse(login.isEnabled());

        // Dart's passport login failed: the page stays, loads no more and shows the message
        Map<String, Object> failed = new HashMap<>();
        failed.put("success", false);
        failed.put("msg", "账号已冻结");
        host.call(CH, "passportLogin", failed);
        assertTrue(login.isEnabled());
        assertEquals("账号已冻结", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        host.call(CH, "passportLogin", Collections.singletonMap("success", true));
        assertTrue(page.isFinishing());
    }

    @Test
    public void launchOneLoginFailures() {
        assertEquals("1", code("launchOneLogin", Collections.emptyMap()));

        register();
        sim(TelephonyManager.SIM_STATE_ABSENT, "46000");
        assertEquals("600007", code("launchOneLogin", Collections.emptyMap()));
        assertNull(shadowOf(app).getNextStartedActivity());

        sim(TelephonyManager.SIM_STATE_READY, "46000");
        LoginAuthActivity page = launch(true);
        sim(TelephonyManager.SIM_STATE_ABSENT, "46000");
        find(root(page), Button.class, "一键登录").performClick();
        idle();
        MethodCall result = lastToDart();
        assertEquals("onLoginTokenResult", result.method);
        assertEquals("600011", result.argument("resultCode"));
        assertFalse(((Map<?, ?>) result.arguments).containsKey("token"));
    }

    @Test
    public void otherLoginWayReachesDartAndClosesThePage() {
        register();
        LoginAuthActivity page = launch(true);
        root(page).findViewById(R.id.tvOther).performClick();
        assertEquals("onSelectOtherLoginWay", lastToDart().method);
        assertTrue(page.isFinishing());
    }

    /** The page's record links open TransparentActivity; each sheet's links open what they name. */
    @Test
    public void recordSheetsOpenTheirLinks() {
        register();
        View page = root(launch(true));
        int[] links = {R.id.tv_call, R.id.tv_report, R.id.tv_qualifications};
        int[][] sheetLinks = {{R.id.call_btn}, {R.id.tv_report_link},
                {R.id.pop_desc1, R.id.pop_desc2, R.id.pop_desc3, R.id.pop_desc4, R.id.pop_desc5, R.id.pop_desc6}};
        List<String> opened = new ArrayList<>();
        for (int index = 0; index < links.length; index++) {
            page.findViewById(links[index]).performClick();
            TransparentActivity sheet = started(TransparentActivity.class);
            assertEquals(index, sheet.getIntent().getIntExtra("index", -1));
            for (int id : sheetLinks[index]) {
                ShadowDialog.getLatestDialog().findViewById(id).performClick();
                Intent next = shadowOf(app).getNextStartedActivity();
                opened.add(next.getData() != null ? next.getAction() + " " + next.getData()
                        : next.getStringExtra(LoginWebViewActivity.EXTRA_KEY_URL));
            }
            assertTrue(sheet.isFinishing());
        }
        String portal = "https://www.portal.example/t1008237/index.html?agreementType=";
        assertEquals(List.of(Intent.ACTION_DIAL + " tel:400-0000-000", portal + "A0056",
                "https://www.beian.gov.cn/portal/registerSystemInfo?recordcode=11010502035189",
                "https://beian.miit.gov.cn/", portal + "A0053", portal + "A0057", portal + "A0054",
                portal + "A0055"), opened);

        // the close icon dismisses the sheet and ends the activity
        page.findViewById(R.id.tv_call).performClick();
        TransparentActivity sheet = started(TransparentActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.close_icon).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void filingLinkReachesDartAndOpensTheWebPageWhichBackCloses() {
        register();
        LPMLoginFilingInfoView filing = root(launch(true)).findViewById(R.id.filing_info);
        Spanned text = (Spanned) filing.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(7, links.length);
        ClickableSpan algorithm = text.getSpans(63, 64, ClickableSpan.class)[0];
        algorithm.onClick(filing);
        String url = "https://agreements.example/t1008237/index.html?agreementType=A0057";
        assertEquals("onShowFilingInfo", lastToDart().method);
        assertEquals(url, lastToDart().arguments);

        LoginWebViewActivity web = started(LoginWebViewActivity.class);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }

    private static LoginWebViewActivity web(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginWebViewActivity.class);
        if (url != null) {
            intent.putExtra(LoginWebViewActivity.EXTRA_KEY_URL, url);
        }
        return Robolectric.buildActivity(LoginWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loginWebViewFollowsLinksAndClosesOnErrors() {
        assertTrue(web(null).isFinishing());

        LoginWebViewActivity web = web("https://a.example/");
        WebView view = web.findViewById(R.id.wv_content);
        ShadowWebView shadow = shadowOf(view);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://a.example/b"));
        assertEquals("https://a.example/b", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory("https://a.example/");
        shadow.pushEntryToHistory("https://a.example/b");
        // a link to a PDF goes to another app
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://a.example/c.pdf");
        Intent pdf = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://a.example/c.pdf", pdf.getDataString());
        // back goes back in the page history first
        web.findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());

        shadow.getWebViewClient().onReceivedError(view, -2, "offline", "https://a.example/b");
        assertTrue(web.isFinishing());
    }

    @Test
    public void progressBarStepsUpWhileLoadingAndHidesWhenDone() {
        // animators of earlier tests' bars stay in NineOldAndroids' per-thread lists
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        LoginWebViewActivity web = web("https://a.example/");
        WebView view = web.findViewById(R.id.wv_content);
        ShadowWebView shadow = shadowOf(view);
        LPWebViewProgressBar bar = web.findViewById(R.id.pb);
        shadow.getWebChromeClient().onProgressChanged(view, 30);
        assertEquals(View.VISIBLE, bar.getVisibility());
        idleFor(500);
        int firstStep = bar.getProgress();
        assertTrue(String.valueOf(firstStep), firstStep > 0 && firstStep < 1400);
        // a later progress below 100 does not restart the run
        shadow.getWebChromeClient().onProgressChanged(view, 60);
        assertEquals(firstStep, bar.getProgress());
        idleFor(1600);
        assertTrue(String.valueOf(bar.getProgress()), bar.getProgress() >= 1600 && bar.getProgress() < 1800);
        // the slow third step and the last one end the run even without 100
        idleFor(7000);
        assertEquals(2000, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());

        // the next page load (10, 40, 80, 100) shows the bar again, opaque, and ends it at once
        shadow.getWebChromeClient().onProgressChanged(view, 10);
        assertEquals(1f, bar.getAlpha(), 0f);
        shadow.performSuccessfulPageLoadClientCallbacks();
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://a.example/b");
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        idleFor(400);
        assertEquals(2000, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
