/*
 * Runs the launch screen and decides where the app goes next. On creation it asks the server for a
 * device UUID if none is stored. On the very first launch it opens the guide. With no auth token
 * it opens the login page after two seconds. Otherwise it fetches the boot ad list, falling back
 * to the last cached copy, shows at most one ad image for two seconds, and then auto-logs in; the
 * login callbacks choose the next page. Ad display counts and shown ad ids live in preferences
 * keyed by device id, and message 1 on the handler is the single trigger for auto-login after an
 * ad.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.DeviceIdUtil;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.http.HttpClient;
import com.selvolia.mishu.statistics.StatisticsUtil;
import com.selvolia.mishu.net.result.AdBootListResult;
import com.selvolia.mishu.util.DeviceInfoUtil;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.ImageLoader;
import com.selvolia.mishu.util.ListViewUtil;
import com.selvolia.mishu.util.LogUtil;
import com.selvolia.mishu.util.PrefsUtil;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.util.NetUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvolia.mishu.net.result.GetUUIDResult;
import com.selvolia.mishu.net.result.UserLoginResult;
import com.selvolia.mishu.storage.RegisterHelper;
import com.selvolia.mishu.util.DensityUtil;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.HashMap;

/**
 * 启动界面
 */
public class LPSecretaryActivity extends Activity implements View.OnClickListener {

    /**
     * Holds how many times a list ad has been shown; showAds keeps picking list ads only while
     * this is below 3. The device id suffix gives each device its own counter and id list.
     */
    public static final String adDisplayCountKey = "ADS_DISPLAY_COUNT-" + DeviceInfoUtil.getDeviceId(); // 展示次数Key
    /**
     * Holds the comma-joined ids of list ads already shown, for example "5,9". showAds skips any
     * ad whose id appears here.
     */
    public static final String adDisplayAdIdKey = "ADS_DISPLAY_ADID-" + DeviceInfoUtil.getDeviceId(); // 广告id展示过的Key

    /**
     * Holds the same counter for the single broadcast ad, which is only eligible while this count
     * is below 1.
     */
    public static final String adLpDisplayCountKey = "ADS_LP_DISPLAY_COUNT-" + DeviceInfoUtil.getDeviceId();
    /**
     * Holds the comma-joined ids of broadcast ads already shown; a match sends the user straight
     * on to the next page.
     */
    public static final String adLpDisplayAdIdKey = "ADS_LP_DISPLAY_ADID-" + DeviceInfoUtil.getDeviceId();

    //广告页面
    private RelativeLayout adLayout;
    //广告图片
    private ImageView adImageView;
    //下一步按钮
    private Button nextStepButton;
    //广告对象
    private AdBootListResult.AdBoot currentAd;
    //启动图片
    private ImageView splashImage;

    /**
     * Comes from a deep link's "jobId" query parameter. AutoLoginSuccessCallback opens that job
     * only when the value is all digits.
     */
    String jobId;
    /**
     * Set when an ad click opens a web page while message 1 is cancelled. When the user comes
     * back, onResume runs the auto-login that the cancelled message would have run.
     */
    boolean resumeAutoLogin = false;

    // 延迟进入
    Handler handler = new SplashHandler(this);

    /**
     * Used both to cache the ad data as JSON and to read it back when a fetch fails.
     */
    Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        gson = new Gson();
        initViews();
        startLoading();
    }

    private void initViews() {
        splashImage = (ImageView) findViewById(R.id.img1);
        adImageView = (ImageView) findViewById(R.id.adimg);
        nextStepButton = (Button) findViewById(R.id.nextstep);
        adLayout = (RelativeLayout) findViewById(R.id.ad_rl);
        adImageView.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
    }

    /**
     * The UUID request does not wait for navigation; it runs alongside whatever handleIntent
     * starts.
     */
    public void startLoading() {
        ActionBarHelper.setupWindow(this);
        requestDeviceUuid();
        handleIntent();
    }

    /**
     * 启动页不重新结束，但是要继续执行自动登录操作
     */
    @Override
    protected void onResume() {
        // The flag is false on the first resume, so a normal launch does not log in twice here.
        if (resumeAutoLogin) {
            autoLogin();
        }
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Either path ends in autoLogin through NextPageRunnable. Without a network the error callback
     * then leads to the login page, so the two-second wait keeps the splash visible first.
     */
    private void goToNextPage() {
        boolean networkAvailable = NetUtil.isNetworkAvailable(LPApplication.getAppContext()); // 网络联通
        long delay = 0; // 即时前进
        if (!networkAvailable) {
            delay = 2000; // 停留2s
        }
        handler.postDelayed(new NextPageRunnable(this), delay);
    }

    private void loadAds() {
        // If list ads have been shown 3 or more times and the broadcast at least once, no ad can
        // qualify, so the request is skipped. For example, count=3 and lpCount=0 still fetches,
        // because the broadcast may show.
        int count = PrefsUtil.get(adDisplayCountKey, 0);
        int lpCount = PrefsUtil.get(adLpDisplayCountKey, 0);
        if (count > 2 && lpCount > 0) {
            goToNextPage();
            return;
        }
        // Both callbacks end in showAds. Success passes fresh data and caches it; error passes
        // null so the cached JSON is used. The 2000 ms timeout bounds how long the splash waits on
        // the network.
        String url = ApiConfig.BASE_URL + "/a/n/ad/boot-list.json";
        new RequestBuilder<>(this)
                .url(url)
                .timeout(2000)
                .cacheable(true)
                .execute(new AdsSuccessCallback(this), AdBootListResult.class)
                .error(new AdsErrorCallback(this)).start();
    }

    /**
     * Picks the first list ad, in list order, that is inside its time window and not yet shown,
     * while fewer than 3 list ads have been shown. Failing that, it picks the broadcast ad if it
     * is in its window, unseen, and none has been shown. Every branch ends in exactly one of
     * showAd or goToNextPage.
     */
    final void showAds(AdBootListResult.Data data) {
        //开吧，读取广告数据
        if (data == null) {
            // An empty value means no fetch has ever succeeded, so data stays null and the user
            // goes straight on.
            String jsonResult = PrefsUtil.get(PrefsUtil.ADS_JSON_KEY, "");
            if (!TextUtils.isEmpty(jsonResult)) {
                data = gson.fromJson(jsonResult, new AdsTypeToken(this).getType());
            }
        }
        if (data == null) {
            goToNextPage();
            return;
        }
        // Both ends of the window are exclusive. An ad whose startTime equals now is not yet
        // eligible.
        long now = System.currentTimeMillis();
        if (data.ads != null) {
            if (PrefsUtil.get(adDisplayCountKey, 0) < 3) {
                for (int i = 0, size = data.ads.size(); i < size; i++) {
                    AdBootListResult.AdBoot adBoot = data.ads.get(i);
                    if (now > adBoot.startTime && now < adBoot.endTime) {
                        String displayAdIds = PrefsUtil.get(adDisplayAdIdKey, "");
                        if (!TextUtils.isEmpty(displayAdIds)) {
                            // Once an id is recorded, that ad is passed over and the loop tries
                            // the next one.
                            if (displayAdIds.contains("" + adBoot.adId)) {
                                continue;
                            }
                        }
                        // The return stops the scan, so at most one list ad is shown per launch.
                        showAd(adBoot, true);
                        return;
                    }
                }
            }
        }
        // Reached only when no list ad was shown, including when the list-ad limit is already used
        // up.
        if (data.broadcast != null) {
            if (PrefsUtil.get(adLpDisplayCountKey, 0) < 1) {
                if (now > data.broadcast.startTime && now < data.broadcast.endTime) {
                    String displayAdIds = PrefsUtil.get(adLpDisplayAdIdKey, "");
                    if (!TextUtils.isEmpty(displayAdIds)) {
                        if (displayAdIds.contains("" + data.broadcast.adId)) {
                            goToNextPage();
                            return;
                        }
                    }
                    AdBootListResult.AdBoot adBoot = data.broadcast;
                    showAd(adBoot, false);
                    return;
                }
            }
        }
        //啥都没有，走吧
        goToNextPage();
    }

    private void showAd(AdBootListResult.AdBoot adBoot, boolean displayAd) {
        // Rebuilds the preference key under which the ad image's local path is stored. For adId 5
        // and an image URL hash of -123, the key "_ad_5_-123" becomes "_ad_5_123" once the minus
        // signs are removed.
        String key = "_ad_" + adBoot.adId + "_" + adBoot.img16t9.hashCode();
        key = key.replaceAll("-","");
        String imgPath = PrefsUtil.get(key, "");
        // With no stored path or no file on disk, the ad is skipped for this launch and its
        // counters stay unchanged.
        if (TextUtils.isEmpty(imgPath)) {
            goToNextPage();
        } else {
            File imgFile = new File(imgPath);
            if (imgFile.exists()) {
                //找到了，显示吧~
                if (displayAd) {
                    // A list ad shows in the ad layout with a clickable image and a next button.
                    // currentAd lets onClick open its forwardUrl.
                    currentAd = adBoot;
                    int count = PrefsUtil.get(adDisplayCountKey, 0);
                    PrefsUtil.put(adDisplayCountKey, ++count);
                    String adIds = PrefsUtil.get(adDisplayAdIdKey, "");
                    if (!TextUtils.isEmpty(adIds)) {
                        // Joins ids with commas: "" becomes "5", and "5" becomes "5,9".
                        adIds += ",";
                    }
                    PrefsUtil.put(adDisplayAdIdKey, adIds + adBoot.adId);
                    ImageLoader.with(this).display(adImageView, imgPath, true, true);
                    adLayout.setVisibility(View.VISIBLE);
                    splashImage.setVisibility(View.GONE);
                    // After 2000 ms, SplashHandler receives message 1 and runs autoLogin, unless
                    // an ad click or the next button removes the message first.
                    handler.sendEmptyMessageDelayed(1, 2000);
                    StatisticsUtil.trackEvent(this, "p", "P000000249");
                } else {
                    // The broadcast replaces the splash image itself. currentAd stays null, so
                    // tapping it does nothing.
                    int count = PrefsUtil.get(adLpDisplayCountKey, 0);
                    PrefsUtil.put(adLpDisplayCountKey, ++count);
                    String adIds = PrefsUtil.get(adLpDisplayAdIdKey, "");
                    if (!TextUtils.isEmpty(adIds)) {
                        adIds += ",";
                    }
                    PrefsUtil.put(adLpDisplayAdIdKey, adIds + adBoot.adId);
                    ImageLoader.with(this).display(splashImage, imgPath, true, true);
                    adLayout.setVisibility(View.GONE);
                    splashImage.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 2000);
                }
            } else {
                goToNextPage();
            }

        }

    }

    //自动登录
    final void autoLogin() {
        // Sends an empty body; the callbacks alone decide between the main flow and the login
        // page.
        HashMap<String, Object> postInfo = new HashMap<String, Object>();
        String url = "/a/t/auth/auto-login.json";
        HttpClient.post(url, postInfo, new AutoLoginSuccessCallback(this), new AutoLoginErrorCallback(this));
    }

    void handleIntent() {
        if (ActionBarHelper.isFirstLaunch()) {
            // Clearing the flag before leaving makes the next start take the token branch. finish
            // keeps the back button from returning to the splash.
            ActionBarHelper.setFirstLaunch(false);
            startActivity(new Intent(this, GuideActivity.class));
            ActivityTransitionUtil.applyEnterTransition(this);
            finish();
        } else {
            // Without a token the app neither fetches ads nor tries auto-login;
            // DelayedLoginRunnable opens the login page.
            if (TextUtils.isEmpty(ActionBarHelper.getAuthToken())) {
                // 无登录信息，等候两秒钟
                new Handler().postDelayed(new DelayedLoginRunnable(this), 2000);
            } else {
                // 再次使用，加载广告
                loadAds();
            }
        }
        // Runs in every branch, even when the activity is finishing toward the guide.
        new StartupThread(this).start();
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only VIEW intents with a data URI are read, so a normal launcher start leaves jobId
        // null.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                jobId = uri.getQueryParameter("jobId");
                String from = uri.getQueryParameter("from");
                if (!TextUtils.isEmpty(from) && "certification".equals(from)) {
                    PrefsUtil.put(PrefsUtil.CERTIFICATION_KEY, true);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 如果本地没有UUID则请求生成。<br>
     * wlan <- imei <- seed
     */
    private void requestDeviceUuid() {
        // Runs only when no UUID is stored; UuidSuccessCallback stores one, so later starts skip
        // the request.
        String uuid = PrefsUtil.get(PrefsUtil.DEVICE_UUID_KEY, "");
        if (TextUtils.isEmpty(uuid)) {
            String wlanMac = DeviceIdUtil.getWlanMac();
            String imei = DeviceIdUtil.getImei();
            String seed = "";
            // A seed is only generated when both the MAC and the IMEI are empty; otherwise
            // additionalId is sent as an empty string. A nonzero stored device seed is mixed with
            // the time, and otherwise a random number is used.
            if (TextUtils.isEmpty(wlanMac) && TextUtils.isEmpty(imei)) {
                int seedId = ActionBarHelper.getDeviceSeed();
                if (seedId != 0) {
                    // seed非空
                    seed = ListViewUtil.hash(System.currentTimeMillis() + "_" + ActionBarHelper.getDeviceSeed());
                } else {
                    // seed为空
                    seed = ListViewUtil.hash(System.currentTimeMillis() + "_" + Math.random() * 1000);
                }
            }
            HashMap<String, Object> postInfo = new HashMap<String, Object>();
            postInfo.put("wlanMac", wlanMac);
            postInfo.put("imei", imei);
            postInfo.put("additionalId", seed);
            HttpClient.post("/a/n/device/generate-uuid.json", postInfo, new UuidSuccessCallback(this), new UuidErrorCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adimg://广告
                // Only a list ad sets currentAd, and only an ad with a forwardUrl reacts. Removing
                // message 1 postpones auto-login until onResume.
                if (currentAd != null) {
                    LogUtil.debug("adBoot = " + currentAd.toString());
                    String forwardUrl = currentAd.forwardUrl;
                    if (!TextUtils.isEmpty(forwardUrl)) {
                        Intent intent = new Intent(LPSecretaryActivity.this, CommonWebViewActivity.class);
                        intent.putExtra("redirectUrl", forwardUrl);
                        handler.removeMessages(1);
                        startActivity(intent);
                        ActivityTransitionUtil.applyEnterTransition(LPSecretaryActivity.this); // 进入动画
                        resumeAutoLogin = true;
                    }
                }
                break;
            case R.id.nextstep://下一步
                StatisticsUtil.trackEvent(this, "c", "C000000605");
                LogUtil.info("LPSecretary adBoot displayAd 展示广告  下一步  nextstep");
                // Cancels the pending message so autoLogin does not run a second time when the two
                // seconds pass.
                handler.removeMessages(1);
                autoLogin();
                break;
        }

    }

    /** Message 1: the ad has been shown long enough; the app logs in. */
    static class SplashHandler extends Handler {
        private final LPSecretaryActivity activity;

        SplashHandler(LPSecretaryActivity activity) {
            // Bound to the main looper, so autoLogin and the screens it opens always start on the
            // UI thread.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                activity.autoLogin();
            }
        }
    }

    static class NextPageRunnable implements Runnable {
        private final LPSecretaryActivity activity;

        NextPageRunnable(LPSecretaryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.autoLogin();
        }
    }

    /** No stored login: the login page (by phone and SMS code; it leads to the password login and to sign-up). */
    static class DelayedLoginRunnable implements Runnable {
        private final LPSecretaryActivity activity;

        DelayedLoginRunnable(LPSecretaryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // finish removes the splash from the back stack once the login page is open.
            activity.startActivity(new Intent(activity, LoginValidateActivity.class));
            ActivityTransitionUtil.applyEnterTransition(activity);
            activity.finish();
        }
    }

    /** The search filters as last saved, set up off the main thread while the splash shows. */
    static class StartupThread extends Thread {
        private final LPSecretaryActivity activity;

        StartupThread(LPSecretaryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            RegisterHelper.load(activity);
        }
    }

    /** The ad list, kept for the starts where it can't be fetched, then shown. */
    static class AdsSuccessCallback implements com.calrero.swift.http.request.builder.Response.Listener<AdBootListResult> {
        private final LPSecretaryActivity activity;

        AdsSuccessCallback(LPSecretaryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(AdBootListResult result) {
            // Data stays null on a failed status or a missing body, so showAds falls back to the
            // cache.
            AdBootListResult.Data data = null;
            if (DensityUtil.isSuccess(activity, result) && result.data != null) {
                data = result.data;
                // Caches before showing, so the next failed fetch can use this copy.
                PrefsUtil.put(PrefsUtil.ADS_JSON_KEY, activity.gson.toJson(data));
            }
            activity.showAds(data);
        }
    }

    /** No list: showAds falls back to the kept one. */
    static class AdsErrorCallback implements RequestBuilder.ErrorListener {
        private final LPSecretaryActivity activity;

        AdsErrorCallback(LPSecretaryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError() {
            activity.showAds(null);
        }
    }

    /**
     * Captures the generic type AdBootListResult.Data for Gson.fromJson; the activity argument is
     * ignored.
     */
    static class AdsTypeToken extends TypeToken<AdBootListResult.Data> {
        AdsTypeToken(LPSecretaryActivity activity) {
        }
    }

    /**
     * The stored token still holds: the user goes on as after a login, and a deep link's job opens
     * on top. A refused token is dropped and the login page opens.
     */
    static class AutoLoginSuccessCallback implements Response.Listener<UserLoginResult> {
        private final LPSecretaryActivity activity;

        AutoLoginSuccessCallback(LPSecretaryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(UserLoginResult result) {
            // Clears the stored token first and then opens the login page at once, without the
            // two-second delay.
            if (!DensityUtil.isSuccess(activity, result) || result.data == null) {
                ActionBarHelper.setLtAuth("");
                new DelayedLoginRunnable(activity).run();
                return;
            }
            LoginActivity.LoginSuccessCallback.keepUser(activity, result);
            LoginActivity.LoginSuccessCallback.openNext(activity, result.data, false);
            // isDigitsOnly keeps Integer.parseInt from receiving text such as "abc".
            if (!TextUtils.isEmpty(activity.jobId) && TextUtils.isDigitsOnly(activity.jobId)) {
                Intent job = new Intent(activity, JobDetailFragmentActivity.class);
                job.putExtra("job_id", Integer.parseInt(activity.jobId));
                // a linked job is a company's job (kind 2), whose page loads it by its id
                job.putExtra("job_kind", "2");
                activity.startActivity(job);
            }
        }
    }

    /** No answer: the login page. */
    static class AutoLoginErrorCallback implements Response.ErrorListener {
        private final LPSecretaryActivity activity;

        AutoLoginErrorCallback(LPSecretaryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            new DelayedLoginRunnable(activity).run();
        }
    }

    /** The device id the server gave is kept; without one the next start asks again. */
    static class UuidSuccessCallback implements Response.Listener<GetUUIDResult> {
        private final LPSecretaryActivity activity;

        UuidSuccessCallback(LPSecretaryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(GetUUIDResult result) {
            // A failed status or an empty id stores nothing, leaving the key empty.
            if (DensityUtil.isSuccess(activity, result) && !TextUtils.isEmpty(result.data)) {
                PrefsUtil.put(PrefsUtil.DEVICE_UUID_KEY, result.data);
            }
        }
    }

    static class UuidErrorCallback implements Response.ErrorListener {
        UuidErrorCallback(LPSecretaryActivity activity) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Only logs; navigation goes on regardless of the UUID.
            LogUtil.error("generate-uuid: " + error);
        }
    }
}
