/*
 * Full-screen player page for one video or live stream whose address, title, live flag and time
 * bounds arrive as intent extras written by launch. The activity serves as the VideoPlayerView for
 * a PlayerController: the controller gets containers, the video view, the loading view and the
 * stream settings through the getters, and it reports outcomes back through callbacks. Each
 * failure or end callback ends with the page closing, either at once or after the user confirms a
 * dialog. The controller is created and registered before super.onCreate, while extras and views
 * are read after it.
 */
package com.selvolia.mishu.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.callback.DialogCallback;
import com.selvolia.mishu.R;
import com.selvolia.mishu.mvp.presenter.PlayerController;
import com.selvolia.mishu.mvp.view.VideoPlayerView;
import com.selvolia.mishu.network.NetworkInfo2;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 观众体验端
 *
 */
public class AudienceActivity extends BaseActivity implements View.OnClickListener, VideoPlayerView {
    private String videoUrl;
    private String videoTitle;
    private boolean isLive;
    private long startTime; //直播开始/点播开始时间
    private long endTime; //结束时间

    private TextView titleView;
    private ViewGroup videoParent;
    private ViewGroup controllerGroup;
    private NEVideoView videoView;
    private View loadingView;
    private PlayerController controller;

    /**
     * The six extra keys written here must match the keys read in readIntentExtras, or the player
     * gets null or default values.
     */
    public static void launch(Activity activity, String videoUrl, String title, boolean isLive, long startTime, long endTime) {
        Intent intent = new Intent();
        intent.setClass(activity, AudienceActivity.class);
        intent.putExtra("extra_video_url", videoUrl);
        intent.putExtra("extra_video_title", title);
        intent.putExtra("extra_islive", isLive);
        intent.putExtra("extra_start_time", startTime);
        intent.putExtra("extra_end_time", endTime);
        openActivity(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before the layout is inflated, so the page never draws with
        // a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_audience);
        // The controller is only created and passed to registerHttpModule when none exists yet, so
        // an existing instance is never replaced or registered twice.
        if (null == controller) {
            controller = new PlayerController(this);
            registerHttpModule(controller);
        }
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);

        // Extras are read before the views are bound and the title is shown, because showTitle
        // needs both videoTitle and titleView.
        readIntentExtras();
        bindViews();
        showTitle();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The controller gets every configuration change, such as a rotation; it is never null
        // here because onCreate always creates it.
        controller.onConfigurationChanged(newConfig);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            videoUrl = intent.getStringExtra("extra_video_url");
            videoTitle = intent.getStringExtra("extra_video_title");
            // If the extra is missing, the stream counts as live, and both times default to 0.
            isLive = intent.getBooleanExtra("extra_islive", true);
            startTime = intent.getLongExtra("extra_start_time", 0);
            endTime = intent.getLongExtra("extra_end_time", 0);
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.audience_video_title);
        videoParent = (ViewGroup) findViewById(R.id.video_parent);
        controllerGroup = (ViewGroup) findViewById(R.id.controller_group);
        videoView = (NEVideoView) findViewById(R.id.video_view);
        loadingView = findViewById(R.id.loading_view);

        findViewById(R.id.audience_back).setOnClickListener(this);
    }

    private void showTitle() {
        // A null or empty title leaves the text view showing whatever the layout gave it.
        if (!TextUtils.isEmpty(videoTitle)) {
            titleView.setText(videoTitle);
        }
    }

    /**
     * The getters below implement VideoPlayerView and return the views found in bindViews, so they
     * give null if called before onCreate binds them.
     */
    @Override
    public ViewGroup getVideoParent() {
        return videoParent;
    }

    @Override
    public ViewGroup getControllerGroup() {
        return controllerGroup;
    }

    @Override
    public NEVideoView getVideoView() {
        return videoView;
    }

    @Override
    public View getLoadingView() {
        return loadingView;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public boolean isLive() {
        return isLive;
    }

    @Override
    public void onLivingFinished() {
        showLivingFinishedDialog();
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view with this listener, so every click here records the
        // event and closes the page.
        NBSEventTrace.onClickEvent(v);
        finishActivity(this);
    }

    private void showLivingFinishedDialog() {
        // Confirming the dialog runs LivingFinishedListener, which closes the page.
        ToastUtil.showAlertDialog(this, getString(R.string.tip), getString(R.string.living_finished), getString(R.string.ok), new LivingFinishedListener(this));
    }

    @Override
    public void showError() {
        // Unlike the other failure callbacks, a playback error shows no dialog and closes the page
        // right away.
        ToastUtil.showToast("收看直播失败");
        finishActivity(this);
    }

    @Override
    public void showNetworkWarning(NetworkInfo2 ni) {
        // The network info and the false flag are passed unchanged to ToastUtil, which decides how
        // the choice dialog uses them.
        ToastUtil.showChoiceDialog(this, getString(R.string.network_tip), getString(R.string.stop_play), getString(R.string.continue_play), new ContinuePlayListener(this), ni, false);
    }

    @Override
    public void onVideoNotSupported() {
        // The dialog has an empty title, and its single button closes the page through
        // VideoNotSupportListener.
        ToastUtil.showAlertDialog(this, "", getString(R.string.video_not_support), getString(R.string.ok), new VideoNotSupportListener(this));
    }

    @Override
    protected void onDestroy() {
        // The leave event is sent before the base class tears down, once for each destroyed
        // instance.
        trackPageLeave();
        super.onDestroy();
    }

    private void trackPageLeave() {
        // The application context is used, so the tracking call does not depend on the activity
        // that is ending.
        EventTracker.trackEvent(getApplicationContext(), "c", "C000010005");
    }


    /** The live has ended: the page closes. */
    static class LivingFinishedListener implements View.OnClickListener {
        /**
         * This holds the activity only so the click can close it.
         */
        private final AudienceActivity activity;

        LivingFinishedListener(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finishActivity(activity);
        }
    }

    /** The stop button of the network warning: nothing plays and the page closes. */
    static class ContinuePlayListener implements DialogCallback {
        /**
         * The callback does not resume playback; it only closes the activity it holds.
         */
        private final AudienceActivity activity;

        ContinuePlayListener(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void execute() {
            activity.finishActivity(activity);
        }
    }

    /** A video this player cannot play: the page closes. */
    static class VideoNotSupportListener implements View.OnClickListener {
        /**
         * This keeps the activity passed in by onVideoNotSupported.
         */
        private final AudienceActivity activity;

        VideoNotSupportListener(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finishActivity(activity);
        }
    }
}
