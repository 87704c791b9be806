package com.selvolia.mishu.activity.lpevent;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.NetUtils;
import com.keyboard.XhsEmoticonsKeyBoardBar;
import com.keyboard.view.EmoticonsToolBarView;
import com.calrero.swift.util.ClickUtil;
import com.calrero.swift.util.TextUtil;
import com.calrero.swift.widget.cycleviewpager.BannerItem;
import com.calrero.swift.widget.cycleviewpager.BannerPagerAdapter;
import com.calrero.swift.widget.cycleviewpager.CycleSlipViewPager;
import com.calrero.swift.widget.cycleviewpager.IndicatorControlView;
import com.calrero.swift.widget.xrecyclerview.XRecyclerView;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.MishuPreferApp;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.company.CompanyTitleLayout;
import com.selvolia.mishu.activity.lpevent.holder.EventDynamicPresenter;
import com.selvolia.mishu.activity.lpevent.holder.EventHeaderHolder;
import com.selvolia.mishu.activity.video.NEVideoView;
import com.selvolia.mishu.activity.video.VideoController;
import com.selvolia.mishu.callback.DialogCallback;
import com.selvolia.mishu.mvp.presenter.EventDetailPresenter;
import com.selvolia.mishu.mvp.view.EventDetailView;
import com.selvolia.mishu.net.result.EventDetailResult;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ChatBuilderUtils;
import com.selvolia.mishu.util.ToastUtil;
import com.selvolia.mishu.widget.SwitchView;
import com.netease.neliveplayer.NELivePlayer;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One object acts as click listener for the toolbar and header views, as listener for the keyboard
 * bar and emoticon toolbar, as VideoController listener and as the presenter's view; the matching
 * callbacks all sit further down in this class.
 */
public class EventDetailActivity extends BaseActivity implements android.view.View.OnClickListener, XhsEmoticonsKeyBoardBar.a_2,
        EmoticonsToolBarView.a_2, VideoController.VideoControllerListener, EventDetailView {

    /**
     * Created once in onCreate and set to null in onDestroy; every listener and handler in this
     * class checks it for null, so a click or queued message arriving after destruction does
     * nothing.
     */
    EventDetailPresenter presenter;

    private XRecyclerView recyclerView;
    private View headerView;
    //工具栏部分
    private View titleLine;
    private ImageView titleBackground, backButton, moreButton;
    private TextView titleView;
    //视频部分
    private NEVideoView videoView;
    private ProgressBar loadingView;
    private LinearLayout controllerLayout;
    private CheckBox playCheckBox;
    private TextView currentTimeView;
    //状态部分
    private RelativeLayout cycleSlipLayout;
    private CycleSlipViewPager bannerPager;
    private IndicatorControlView indicatorView;
    private BannerPagerAdapter bannerAdapter;
    /**
     * The same list instance is handed to BannerPagerAdapter in initViews; setBannerItems refills
     * this instance and then notifies the adapter instead of replacing the field.
     */
    public final List<BannerItem> bannerItems = new ArrayList<>();
    //评论键盘
    XhsEmoticonsKeyBoardBar keyBoardBar;
    //信息部分
    private LinearLayout eventInfoLayout;
    private TextView nameView;
    private TextView addressView;
    private View addressLine;
    private TextView eventTimeTipView;
    private TextView startTimeView;
    private LinearLayout signLayout;
    private TextView signTimeView;
    private TextView signUpTipView;
    private LinearLayout numLayout;
    private View numLayoutLine;
    private TextView countView;
    private TextView organisersView;
    private TextView domainView;
    //活动圈部分
    private LinearLayout dynamicLayout;
    private LinearLayout dynamicContentLayout;
    private CompanyTitleLayout dynamicTitleLayout;
    private TextView findAllView;
    private EventDynamicPresenter dynamicPresenter;
    //关注和报名头像列表部分
    private EventNumItemView signupNumView, attentionNumView;
    //自己报名部分
    private LinearLayout selfSignupLayout, signupLayout, attentionLayout;
    private TextView selfSignupNumView, selfAttentionNumView;
    //正文部分
    private TextView detailView;
    private TextView spreadView, praiseView, commentView;
    //tabSwitch部分
    private SwitchView tabSwitchView;
    //底部按钮
    private LinearLayout bottomLayout;
    private TextView leftButton, rightButton;
    //活动ID
    long eventId = -1;
    /**
     * firstLoad stays true until the first non-null showEventDetail, so the default tab is chosen
     * only once; isOrganizer is set from the loaded data; scrollDisabled is set by showTitleBar
     * and stops updateTitleAlpha from fading the title bar.
     */
    private boolean firstLoad = true, isOrganizer, scrollDisabled;

    //视频部分变量
    VideoController videoController;
    PlayHandler playHandler;
    /**
     * Set only by WifiPlayCallback; once true, startVideoPlayback plays without a Wi-Fi check for
     * the rest of this activity instance.
     */
    boolean playConfirmed = false;
    /**
     * Passed unchanged to the VideoController constructor; nothing in this class assigns it.
     */
    private int liveType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the content view exists: adjust-resize lets the comment keyboard bar sit
        // above the soft keyboard, and state-hidden keeps the keyboard closed when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_events_detail);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (null != intent) {
            eventId = intent.getLongExtra("flag_event_id", -1);
            // A missing extra reads as -1, so a launch without an id shows the error toast and
            // finishes; the return stops views and the presenter being set up for a page that is
            // closing.
            if (eventId < 0) {
                ToastUtil.show("活动id错误");
                finish();
                return;
            }
        }

        // The loading view goes up before views and presenter exist, so the page is covered while
        // the first result is fetched.
        showLoadingView(2, mContext.getString(R.string.base_loading));
        initActionBar();
        initViews();

        //初始化数据
        if(presenter == null) {
            presenter = new EventDetailPresenter(this);
            registerPresenter(presenter);
            presenter.start();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            eventId = intent.getLongExtra("flag_event_id", -1);
            if (eventId < 0) {
                ToastUtil.show("活动id错误");
                finish();
                return;
            }
        }
        if (presenter != null) {
            presenter.reload();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
        if (null != playHandler) {
            playHandler.removeMessages(PlayHandler.MSG_TIME);
        }
        if (null != videoView) {
            videoView.release();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionBarView = inflater.inflate(R.layout.activity_actionbar_event, null);
        actionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        //工具栏
        backButton = (ImageView) actionBarView.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        moreButton = (ImageView) actionBarView.findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
        //标题渐变
        titleBackground = (ImageView) actionBarView.findViewById(R.id.title_bk);
        titleLine = actionBarView.findViewById(R.id.title_line);
        titleLine.setAlpha(0f);
    }

    private void initViews() {
        //绑定recycler
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.addOnScrollListener(new EventDetailScrollListener(this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setArrowImageView(R.drawable.ic_xrecycler_down_grey);
        recyclerView.setPullRefreshEnabled(false);

        //评论键盘
        keyBoardBar = (XhsEmoticonsKeyBoardBar) findViewById(R.id.fragment_kv_id);
        keyBoardBar.setBuilder(ChatBuilderUtils.createBuilder(this));
        // Comment text is capped at 120 characters by the standard length filter.
        keyBoardBar.getEt_chat().setFilters(new InputFilter[]{new InputFilter.LengthFilter(120)});
        // The same call is made with true in showCommentInput and with false again in
        // hideInputPanel.
        keyBoardBar.setRootVisibilityGone(false);
        keyBoardBar.setMultimediaVisibility(false);
        keyBoardBar.getEmoticonsToolBarView().a(this);
        keyBoardBar.setOnKeyBoardBarViewListener(this);

        //初始化头部
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_events_detail_header,
                (ViewGroup) findViewById(android.R.id.content), false);
        recyclerView.addHeaderView(headerView);

        //播放器相关
        videoView = (NEVideoView) headerView.findViewById(R.id.video_view);
        loadingView = (ProgressBar) headerView.findViewById(R.id.loading_view);
        controllerLayout = (LinearLayout) headerView.findViewById(R.id.controller_layout);
        playCheckBox = (CheckBox) headerView.findViewById(R.id.media_play);
        playCheckBox.setOnClickListener(this);
        currentTimeView = (TextView) headerView.findViewById(R.id.media_time_current);

        cycleSlipLayout = (RelativeLayout) headerView.findViewById(R.id.cycleslip_layout);
        bannerPager = (CycleSlipViewPager) headerView.findViewById(R.id.cs_viewpager);
        indicatorView = (IndicatorControlView) headerView.findViewById(R.id.ic_indicator_view);
        // The adapter receives the shared bannerItems list together with the pager and indicator
        // it drives.
        bannerAdapter = new BannerPagerAdapter(bannerItems, bannerPager, indicatorView);
        indicatorView.setDotDrawables(R.drawable.company_dot_normal, R.drawable.company_dot_select);
        bannerPager.setAdapter(bannerAdapter);

        eventInfoLayout = (LinearLayout) headerView.findViewById(R.id.ll_event_info_layout);
        nameView = (TextView) headerView.findViewById(R.id.tv_name);
        nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        addressView = (TextView) headerView.findViewById(R.id.tv_address);
        addressLine = headerView.findViewById(R.id.address_partline);
        addressView.setOnClickListener(this);
        eventTimeTipView = (TextView) headerView.findViewById(R.id.tv_event_time_tip);
        startTimeView = (TextView) headerView.findViewById(R.id.tv_start_time);
        signLayout = (LinearLayout) headerView.findViewById(R.id.sign_layout);
        signTimeView = (TextView) headerView.findViewById(R.id.tv_sign_time);
        signUpTipView = (TextView) headerView.findViewById(R.id.tv_sign_up_tip);
        numLayout = (LinearLayout) headerView.findViewById(R.id.ll_num);
        numLayoutLine = headerView.findViewById(R.id.num_layout_line);
        countView = (TextView) headerView.findViewById(R.id.tv_count);
        organisersView = (TextView) headerView.findViewById(R.id.tv_organisers);
        organisersView.setOnClickListener(this);
        domainView = (TextView) headerView.findViewById(R.id.tv_domain);
        domainView.setOnClickListener(this);

        //活动圈动态
        dynamicLayout = (LinearLayout) headerView.findViewById(R.id.ll_dynamic_layout);
        dynamicTitleLayout = (CompanyTitleLayout) headerView.findViewById(R.id.dynamic_title);
        dynamicContentLayout = (LinearLayout) headerView.findViewById(R.id.dynamic_layout);
        findAllView = (TextView) headerView.findViewById(R.id.tv_find_all);
        // The holder wraps views inside the header; its content view and follow button get their
        // listeners here and the holder is then passed to EventDynamicPresenter, which binds the
        // latest feed in showEventDetail.
        final EventHeaderHolder headerHolder = new EventHeaderHolder(headerView);
        headerHolder.contentView.setWordClickListener(new WordClickListener(this));
        headerHolder.followButton.setOnClickListener(this);
        dynamicPresenter = new EventDynamicPresenter(headerHolder);
        findAllView.setOnClickListener(this);
        dynamicContentLayout.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);
        //关注数和报名数
        signupNumView = (EventNumItemView) headerView.findViewById(R.id.signup_num);
        signupNumView.setOnClickListener(this);
        attentionNumView = (EventNumItemView) headerView.findViewById(R.id.attention_num);
        attentionNumView.setOnClickListener(this);
        //自己报名
        selfSignupLayout = (LinearLayout) headerView.findViewById(R.id.ll_self_event_signup_layout);
        signupLayout = (LinearLayout) headerView.findViewById(R.id.ll_signup_layout);
        attentionLayout = (LinearLayout) headerView.findViewById(R.id.ll_attention_layout);
        selfSignupNumView = (TextView) headerView.findViewById(R.id.tv_self_signup_num);
        selfAttentionNumView = (TextView) headerView.findViewById(R.id.tv_self_attention_num);

        //活动内容
        detailView = (TextView) headerView.findViewById(R.id.tv_event_detail);
        spreadView = (TextView) headerView.findViewById(R.id.tv_spread);
        praiseView = (TextView) headerView.findViewById(R.id.tv_praise);
        commentView = (TextView) headerView.findViewById(R.id.tv_comment);
        spreadView.setOnClickListener(this);
        praiseView.setOnClickListener(this);
        commentView.setOnClickListener(this);

        tabSwitchView = (SwitchView) headerView.findViewById(R.id.swith_view);
        tabSwitchView.setOnSwitchListenter(new SwitchListener(this));

        //底部按钮
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        leftButton = (TextView) findViewById(R.id.tv_left);
        rightButton = (TextView) findViewById(R.id.tv_right);
    }

    /*******
     * event detail view interface
     */

    /**
     * 初始化直播播放器
     */
    @Override
    public void setupVideo(EventDetailResult.EventDetailData data) {
        // The player is shown only when the viewer is not the organizer, activityType is 1 and av
        // is 1; for example an organizer opening their own live event gets every player view
        // hidden.
        boolean needPlay;
        //权限检测，不是上报者 && 直播活动 && 可以收看直播
        needPlay =
                MishuPreferApp.getUserId() != data.organizerId && //不是本人（上报者）
                        data.activityType == 1 &&//活动为直播活动
                        data.av == 1;//能够看直播
        if(needPlay){
            videoView.setVisibility(View.VISIBLE);
            controllerLayout.setVisibility(View.VISIBLE);
            playCheckBox.setVisibility(View.VISIBLE);
            playCheckBox.setOnClickListener(this);
            // With an empty liveUrl the player views are shown but videoController and playHandler
            // stay null; onClick's pause branch and startVideoPlayback both check for that.
            if(!TextUtils.isEmpty(data.liveUrl)){
                videoController = new VideoController(this, videoView, loadingView, null, data.liveUrl,
                        liveType, this, 2);
                //设置视频相关的handler
                playHandler = new PlayHandler(this);
            }
        }else{
            //隐藏视频
            videoView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            controllerLayout.setVisibility(View.GONE);
            playCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * 显示活动数据
     */
    @Override
    public void showEventDetail(EventDetailResult.EventDetailData data) {
        // A null result changes nothing, including firstLoad and the bottom buttons.
        if (data != null) {
            isOrganizer = (data.organizerId == MishuPreferApp.getUserId());
            //显示banner
            presenter.setBannerImages(data.imgs);

            //显示活动信息
            nameView.setText(data.title);
            DensityUtil.bindText(addressView, data.addr, addressLine);

            // The start/end pair is formatted by the presenter; the same string decides the time
            // label below.
            String startStr = presenter.formatTimeRange(data.startTime, data.endTime);
            startTimeView.setText(startStr);

            // The sign-up tip line is shown only for status 2.
            signUpTipView.setVisibility(data.status == 2 ? View.VISIBLE : View.GONE);

            // A check-in start of 0 or less means there is no check-in window, so its row is
            // hidden.
            if(data.checkInStartTime > 0){
                signLayout.setVisibility(View.VISIBLE);
                signTimeView.setText(presenter.formatTimeRange(data.checkInStartTime, data.checkInEndTime));
            }else{
                signLayout.setVisibility(View.GONE);
            }
            // The "活动时间：" label appears when the check-in row is visible or the formatted time is
            // a range containing "至"; a single time with no check-in row gets an empty label.
            if(signLayout.getVisibility() == View.VISIBLE || startStr.contains("至")){
                eventTimeTipView.setText("活动时间：");
            }else{
                eventTimeTipView.setText("");
            }

            renderFeeInfo(data);
            String organisersStr = getString(R.string.event_detail_organisers, data.organizerName);
            // The organizer name is located by its first occurrence in the formatted string, and
            // only those characters are coloured blue.
            int begin = organisersStr.indexOf(data.organizerName);
            int end = begin + data.organizerName.length();
            SpannableString ss = new SpannableString(organisersStr);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue)), begin, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            organisersView.setText(ss);
            DensityUtil.bindText((View) domainView, data.link);

            //活动圈动态
            dynamicLayout.setVisibility(View.VISIBLE);
            String tempStr = getString(R.string.event_detail_live_title, data.liveFeedCnt);
            ss = new SpannableString(tempStr);
            // The span starts one character before the first occurrence of the count's digits and
            // ends one after them; for a count of 12 whose digits start at index 5, the grey span
            // covers indices 4 through 7.
            begin = tempStr.indexOf(data.liveFeedCnt + "") - 1;
            end = begin + String.valueOf(data.liveFeedCnt).length() + 2;
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_666)), begin, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dynamicTitleLayout.setTitle(ss);
            //设置状态drawable
            switch (data.status) {
                case 3://进行中
                    dynamicTitleLayout.setTitleDrawables(R.drawable.ic_status_doing);
                    break;
                case 4://已结束
                    dynamicTitleLayout.setTitleDrawables(R.drawable.ic_status_end);
                    break;
                default:
                    dynamicTitleLayout.setTitleDrawables(0);
            }
            //最新动态
            if (data.liveFeed != null) {
                dynamicContentLayout.setVisibility(View.VISIBLE);
                dynamicPresenter.bindFeed(data.liveFeed);
                findAllView.setText(R.string.find_all_event);
            } else {
                if (isOrganizer) {//本人上报
                    dynamicLayout.setVisibility(View.VISIBLE);
                    dynamicContentLayout.setVisibility(View.GONE);
                    findAllView.setText(R.string.event_no_dynamic);
                } else {
                    dynamicLayout.setVisibility(View.GONE);
                    dynamicContentLayout.setVisibility(View.GONE);
                }
            }

            // The avatar rows are used when either user list has entries; otherwise the
            // counts-only layout is shown if either count is positive, and nothing at all if both
            // are zero.
            int regList = data.regUsers != null ? data.regUsers.size() : 0;
            int followList = data.followUsers != null ? data.followUsers.size() : 0;
            if (regList + followList > 0) {
                signupNumView.setVisibility(View.VISIBLE);
                attentionNumView.setVisibility(View.VISIBLE);
                selfSignupLayout.setVisibility(View.GONE);
                //显示报名数
                if (data.regCnt > 0) {
                    signupNumView.clearImages();
                    // buildData may return null, in which case the row is hidden even though
                    // regCnt is positive.
                    EventNumItemView.EventNumItemData regData = signupNumView.buildData(data.regUsers);
                    if (regData != null) {
                        // Counts above 1000 are shown as "1000+": 1500 gives "1000+", 1000 gives
                        // "1000".
                        regData.title = getString(R.string.event_detail_signup_num, data.regCnt>1000?"1000+":data.regCnt+"");
                        signupNumView.setData(regData);
                        signupNumView.setVisibility(View.VISIBLE);
                    } else {
                        signupNumView.setVisibility(View.GONE);
                    }
                } else {
                    signupNumView.setVisibility(View.GONE);
                }
                //显示关注数
                if (data.followCnt > 0) {
                    attentionNumView.clearImages();
                    EventNumItemView.EventNumItemData followData = attentionNumView.buildData(data.followUsers);
                    if (followData != null) {
                        followData.title = getString(R.string.event_detail_attention_num, data.followCnt>1000?"1000+":data.followCnt+"");
                        attentionNumView.setData(followData);
                        attentionNumView.setVisibility(View.VISIBLE);
                    } else {
                        attentionNumView.setVisibility(View.GONE);
                    }
                } else {
                    attentionNumView.setVisibility(View.GONE);
                }
            } else {
                signupNumView.setVisibility(View.GONE);
                attentionNumView.setVisibility(View.GONE);
                if (data.regCnt > 0 || data.followCnt > 0) {
                    //报名或者关注大于0，只显示数量
                    selfSignupLayout.setVisibility(View.VISIBLE);
                    if (data.regCnt > 0) {
                        signupLayout.setVisibility(View.VISIBLE);
                        selfSignupNumView.setText(data.regCnt>1000?"1000+":data.regCnt+"");
                    } else {
                        signupLayout.setVisibility(View.GONE);
                    }
                    if (data.followCnt > 0) {
                        attentionLayout.setVisibility(View.VISIBLE);
                        selfAttentionNumView.setText(data.followCnt>1000?"1000+":data.followCnt+"");
                    } else {
                        attentionLayout.setVisibility(View.GONE);
                    }
                } else {
                    selfSignupLayout.setVisibility(View.GONE);
                }
            }

            //正文
            detailView.setText(data.content);
            //赞
            Drawable drawable;
            if (data.liked) {
                drawable = this.getResources().getDrawable(R.drawable.ic_praised);
            } else {
                drawable = this.getResources().getDrawable(R.drawable.ic_praise);
            }
            // setCompoundDrawables draws with the bounds already on the drawable, so bounds are
            // set to the intrinsic size first or the icon would not appear at its size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            praiseView.setCompoundDrawables(null, drawable, null, null);
            //绑定动态分享评论
            renderShareInfo(data);
            //首次加载，切到默认tab
            if (firstLoad) {
                setSwitchPosition(presenter.getDefaultSwitchPosition());
            }

            // updateBottomButtons reads the event from the presenter, not from this method's
            // argument.
            updateBottomButtons();

            firstLoad = false;
        }
    }

    /**
     * Builds one line of head count, fee icon, price and free tip, with a text placeholder swapped
     * for the icon by an ImageSpan and the price and tip coloured orange; a live event
     * (activityType 1) that needs no registration hides the whole row instead.
     */
    private void renderFeeInfo(EventDetailResult.EventDetailData data) {
        //显示人数和费用
        boolean needShowNum = false;
        if (data.activityType == 1 && !data.needReg) {
            needShowNum = false;
            numLayout.setVisibility(View.GONE);
            numLayoutLine.setVisibility(View.GONE);
        } else {
            needShowNum = true;
            numLayout.setVisibility(View.VISIBLE);
            numLayoutLine.setVisibility(View.VISIBLE);
        }
        if (needShowNum) {
            StringBuilder sb = new StringBuilder();
            String placeHolder = "#drawable#";
            String numStr = getString(R.string.event_detail_person_num, data.regLimit);
            String priceStr = "";
            Drawable priceDrawable = null;
            String freeStr = "";

            // feeType 0 shows only the free icon; 1 shows the AA icon plus a price when fee is
            // positive; 2 adds the free tip as well; any other value leaves no icon, price or tip,
            // so only the head count is shown.
            switch (data.feeType) {
                case 0:
                    priceDrawable = this.getResources().getDrawable(R.drawable.ic_price_free);
                    priceDrawable.setBounds(0, 0, priceDrawable.getIntrinsicWidth(), priceDrawable.getIntrinsicHeight());
                    priceStr = "";
                    freeStr = "";
                    break;
                case 1:
                    priceDrawable = this.getResources().getDrawable(R.drawable.ic_price_aa);
                    priceDrawable.setBounds(0, 0, priceDrawable.getIntrinsicWidth(), priceDrawable.getIntrinsicHeight());
                    if (data.fee > 0) {
                        priceStr = getString(R.string.event_detail_price, data.fee);
                    }
                    break;
                case 2:
                    priceDrawable = this.getResources().getDrawable(R.drawable.ic_price_aa);
                    priceDrawable.setBounds(0, 0, priceDrawable.getIntrinsicWidth(), priceDrawable.getIntrinsicHeight());
                    if (data.fee > 0) {
                        priceStr = getString(R.string.event_detail_price, data.fee);
                    }
                    freeStr = getString(R.string.event_td_free_tip);
                    break;
                default:
                    priceStr = "";
                    freeStr = "";
            }
            // Parts are joined with three spaces; for feeType 2 with a positive fee the line reads
            // head count, placeholder, price, tip, and the placeholder is then covered by the icon
            // span.
            sb.append(numStr).append("   ");
            if (priceDrawable != null) {
                sb.append(placeHolder).append("   ");
            }
            if (!TextUtils.isEmpty(priceStr)) {
                sb.append(priceStr).append("   ");
            }
            if (!TextUtils.isEmpty(freeStr)) {
                sb.append(freeStr);
            }
            //做spannable处理
            SpannableString ss = new SpannableString(sb);
            //费用图标
            if (priceDrawable != null) {
                // Each span is placed by searching the built text for its piece, so the
                // placeholder, price and tip are each matched at their first occurrence.
                int begin = sb.indexOf(placeHolder);
                int end = begin + placeHolder.length();
                ss.setSpan(new ImageSpan(priceDrawable, ImageSpan.ALIGN_BASELINE), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //price
            if (!TextUtils.isEmpty(priceStr)) {
                int begin = sb.indexOf(priceStr);
                int end = begin + priceStr.length();
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange2)), begin, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //免费提示
            if (!TextUtils.isEmpty(freeStr)) {
                int begin = sb.indexOf(freeStr);
                int end = begin + freeStr.length();
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange2)), begin, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            countView.setText(ss);
        }
    }

    /**
     * 更新动态分享评论
     */
    @Override
    public void renderShareInfo(EventDetailResult.EventDetailData data) {
        if (data != null) {
            // Each tab label is its word followed directly by the number, for example shareCnt 3
            // gives "扩散3"; a null result leaves the labels as they are.
            tabSwitchView.setCounts("扩散" + data.shareCnt, "赞" + data.likeCnt, "评论" + data.commentCnt, false);
        }
    }

    /**
     * 获取tab的位置
     */
    @Override
    public int getSwitchPosition() {
        return tabSwitchView.getPosition();
    }

    /**
     * 收起键盘并重置评论输入
     */
    @Override
    public void resetCommentInput() {
        // After the keyboard calls, the input hint goes back to the default "评论", undoing any
        // reply hint set by showCommentInput.
        com.keyboard.utils.Utils.c(this);
        keyBoardBar.c();
        keyBoardBar.getEt_chat().setHint("评论");
    }

    @Override
    public void updateBottomButtons() {
        // The organizer is recognised by comparing the logged-in user id with organizerId; nothing
        // changes while the presenter holds no event data.
        EventDetailResult.EventDetailData data = presenter.getEventData();
        if (data != null) {
            if (MishuPreferApp.getUserId() == data.organizerId) {
                setOrganizerButtons(data);
            } else {
                setAttendeeButtons(data);
            }
        }
    }

    /**
     * 设置上报者的底部按钮
     *
     * @param data
     */
    private void setOrganizerButtons(EventDetailResult.EventDetailData data) {
        // Before the start (status 1 or 2) the organizer gets publish plus start, while running
        // (3) publish plus end; after that (4 or 5) activityType 0 shows the feed entry button and
        // any other type the ended button. Other statuses leave the buttons as they were.
        if (data.activityType == 0) {
            switch (data.status) {
                case 1:
                case 2:
                    setBottomButtons(BUTTONS_PUBLISH_DYNAMIC_START, data);
                    break;
                case 3:
                    setBottomButtons(BUTTONS_PUBLISH_DYNAMIC_END, data);
                    break;
                case 4:
                case 5:
                    setBottomButtons(BUTTONS_IN_LIVE, data);
                    break;
            }
        } else {
            switch (data.status) {
                case 1:
                case 2:
                    setBottomButtons(BUTTONS_PUBLISH_DYNAMIC_START, data);
                    break;
                case 3:
                    setBottomButtons(BUTTONS_PUBLISH_DYNAMIC_END, data);
                    break;
                case 4:
                case 5:
                    setBottomButtons(BUTTONS_HAS_ENDED, data);
                    break;
            }
        }
    }

    /**
     * 设置参与者的底部按钮
     *
     * @param data 活动数据
     */
    private void setAttendeeButtons(EventDetailResult.EventDetailData data) {
        // Branches on data.getType() and then on status: status 1 or 2 is before the start, 3
        // running, anything else ended. A type or regStatus not listed leaves the bottom row
        // unchanged.
        int type = data.getType();
        switch (type) {
            // Type 1: before the start an unregistered viewer can sign up if canReg, otherwise
            // only follow; regStatus 1 to 3 shows the registration state; running opens the feeds,
            // afterwards the ended state.
            case 1:
                if (data.status == 1 || data.status == 2) {//未开始
                    switch (data.regStatus) {
                        case 0:
                            if (data.canReg) {//可报名
                                setBottomButtons(BUTTONS_SIGN_UP, data);
                            } else {
                                setBottomButtons(BUTTONS_ATTENTION, data);
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                            setBottomButtons(BUTTONS_HAS_SIGNED_UP, data);
                            break;
                    }
                } else { // 活动已开始 VS 活动已结束
                    if (data.status == 3) {//活动开始
                        setBottomButtons(BUTTONS_IN_LIVE, data);
                    } else {
                        setBottomButtons(BUTTONS_HAS_ENDED, data);
                    }
                }
                break;
            // Type 2 offers only following before the start and the live room while running.
            case 2:
                if (data.status == 1 || data.status == 2) {
                    setBottomButtons(BUTTONS_ATTENTION, data);
                } else if (data.status == 3) {//活动开始
                    setBottomButtons(BUTTONS_ATTEND_LIVE_ROOM, data);
                } else {
                    setBottomButtons(BUTTONS_HAS_ENDED, data);
                }
                break;
            // Type 3 is type 2's live room with sign-up instead of following before the start.
            case 3:
                if (data.status == 1 || data.status == 2) {
                    switch (data.regStatus) {
                        case 0:
                            setBottomButtons(BUTTONS_SIGN_UP, data);
                            break;
                        case 1:
                        case 2:
                        case 3:
                            setBottomButtons(BUTTONS_HAS_SIGNED_UP, data);
                            break;
                    }
                } else if (data.status == 3) {//活动开始
                    setBottomButtons(BUTTONS_ATTEND_LIVE_ROOM, data);
                } else {
                    setBottomButtons(BUTTONS_HAS_ENDED, data);
                }
                break;
            // Type 4 keeps the follow button through the running phase and only ends on status 4
            // or above.
            case 4:
                if (data.status == 1 || data.status == 2 || data.status == 3) {
                    setBottomButtons(BUTTONS_ATTENTION, data);
                } else {
                    setBottomButtons(BUTTONS_HAS_ENDED, data);
                }
                break;
            // Type 5 keeps sign-up or its registration state through the running phase.
            case 5:
                if (data.status == 1 || data.status == 2 || data.status == 3) {
                    switch (data.regStatus) {
                        case 0:
                            setBottomButtons(BUTTONS_SIGN_UP, data);
                            break;
                        case 1:
                        case 2:
                        case 3:
                            setBottomButtons(BUTTONS_HAS_SIGNED_UP, data);
                            break;
                    }
                } else {
                    setBottomButtons(BUTTONS_HAS_ENDED, data);
                }
                break;
        }
    }

    private static final int BUTTONS_SIGN_UP = 0;
    private static final int BUTTONS_ATTENTION = 1;
    private static final int BUTTONS_IN_LIVE = 2;
    private static final int BUTTONS_HAS_SIGNED_UP = 3;
    private static final int BUTTONS_PUBLISH_DYNAMIC_START = 4;
    private static final int BUTTONS_PUBLISH_DYNAMIC_END = 5;
    private static final int BUTTONS_HAS_ENDED = 6;
    private static final int BUTTONS_EVENT_START = 7;
    private static final int BUTTONS_EVENT_END = 8;
    private static final int BUTTONS_ATTEND_LIVE_ROOM = 9;

    /**
     * @param buttonType 0报名 1关注 2进入直播 3报名审核中/报名通过/报名未通过 4发布动态和开始活动 5发布动态和结束活动
     *                   6已结束 7开始活动 8结束活动 9进入直播间
     * @param eventData 活动数据
     */
    private void setBottomButtons(int buttonType, EventDetailResult.EventDetailData eventData) {
        // Each case sets the visibility of both buttons and replaces the click listener, because
        // the buttons keep whatever an earlier call left on them; the left background is reset in
        // most cases since the followed state replaces it with a flat grey colour.
        switch (buttonType) {
            case BUTTONS_SIGN_UP:
                rightButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setBackgroundResource(R.drawable.btn_bg_hh_position_selector);
                leftButton.setEnabled(true);
                leftButton.setText(getString(R.string.btn_text_sign_up));
                leftButton.setOnClickListener(new SignUpClickListener(this));
                break;
            case BUTTONS_ATTENTION:
                rightButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                // An already followed event shows a disabled grey button; FollowClickListener also
                // ignores clicks on it.
                if (!eventData.followed) {
                    leftButton.setEnabled(true);
                    leftButton.setBackgroundResource(R.drawable.btn_bg_hh_position_selector);
                } else {
                    leftButton.setEnabled(false);
                    leftButton.setBackgroundColor(getResources().getColor(R.color.grey13));
                }
                String attention = getString(R.string.btn_text_attention);
                CharSequence name;
                // Only a live event the viewer may watch gets the plain followed text; otherwise
                // the tip text is used, with everything from the full-width "（" to the end shrunk
                // to 80 percent.
                if(eventData.activityType == 1 && eventData.av == 1){
                    name = getString(R.string.btn_text_has_attention);
                }else{
                    String text = getString(R.string.btn_text_has_attention_tip);
                    SpannableString ss = new SpannableString(text);
                    name = ss;
                    ss.setSpan(new RelativeSizeSpan(0.8f), text.indexOf("（"), text.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                leftButton.setText(!eventData.followed ? attention : name);
                leftButton.setOnClickListener(new FollowClickListener(this, eventData));
                break;
            case BUTTONS_IN_LIVE:
                rightButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setBackgroundResource(R.drawable.btn_bg_hh_position_selector);
                leftButton.setEnabled(true);
                leftButton.setText(getString(R.string.btn_text_in_live));
                leftButton.setOnClickListener(new LiveClickListener(this));
                break;
            case BUTTONS_HAS_SIGNED_UP:
                rightButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setBackgroundResource(R.drawable.btn_bg_hh_position_selector);
                leftButton.setEnabled(false);
                // The disabled button shows regStatus 1 as under review, 2 as passed and 3 as not
                // passed; a pass on a non-watchable event gets the tip text with its bracketed
                // part shrunk the same way as the follow tip.
                switch (eventData.regStatus) {
                    case 1:
                        leftButton.setText(getString(R.string.btn_text_sign_up_examine));
                        break;
                    case 2:
                        CharSequence text;
                        if(eventData.activityType == 1 && eventData.av == 1){
                            text = getString(R.string.btn_text_sign_up_pass);
                        }else{
                            String passName = getString(R.string.btn_text_sign_up_pass_tip);
                            int size = passName.indexOf("（");
                            int len = passName.length();
                            SpannableString ss = new SpannableString(passName);
                            text = ss;
                            ss.setSpan(new RelativeSizeSpan(0.8f), size, len,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        leftButton.setText(text);
                        break;
                    case 3:
                        leftButton.setText(getString(R.string.btn_text_sign_up_un_pass));
                        break;
                }
                break;
            // Organizer before the start: left posts a feed, right starts the event through
            // controlEvent(true).
            case BUTTONS_PUBLISH_DYNAMIC_START:
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setBackgroundResource(R.drawable.btn_bg_hh_position_selector);
                leftButton.setEnabled(true);
                leftButton.setText(getString(R.string.btn_text_publish_dynamic));
                leftButton.setOnClickListener(new PublishDynamicClickListener(this));

                rightButton.setVisibility(View.VISIBLE);
                rightButton.setEnabled(true);
                rightButton.setText(getString(R.string.btn_text_event_start));
                rightButton.setOnClickListener(new StartEventClickListener(this));
                break;
            // Organizer while running: left posts a feed, right ends the event through
            // controlEvent(false).
            case BUTTONS_PUBLISH_DYNAMIC_END:
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setBackgroundResource(R.drawable.btn_bg_hh_position_selector);
                leftButton.setEnabled(true);
                leftButton.setText(getString(R.string.btn_text_publish_dynamic));
                leftButton.setOnClickListener(new PublishDynamicEndListener(this));

                rightButton.setVisibility(View.VISIBLE);
                rightButton.setEnabled(true);
                rightButton.setText(getString(R.string.btn_text_event_end));
                rightButton.setOnClickListener(new EndEventClickListener(this));
                break;
            case BUTTONS_HAS_ENDED:
                rightButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setBackgroundResource(R.drawable.btn_bg_hh_position_selector);
                leftButton.setEnabled(false);
                CharSequence hasEnd;
                // activityType 0 says the event has ended, any other type says the live has ended;
                // the button is disabled either way.
                if(eventData.activityType == 0){
                    hasEnd = getString(R.string.btn_text_event_has_ended);
                }else{
                    hasEnd = getString(R.string.btn_text_live_has_ended);
                }
                leftButton.setText(hasEnd);
                break;
            case BUTTONS_EVENT_START: //开始活动
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setEnabled(true);
                rightButton.setText(getString(R.string.btn_text_event_start));
                rightButton.setOnClickListener(new StartEventListener(this));
                break;
            case BUTTONS_EVENT_END: //结束活动
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setEnabled(true);
                rightButton.setText(getString(R.string.btn_text_event_end));
                rightButton.setOnClickListener(new EndEventListener(this));
                break;
            case BUTTONS_ATTEND_LIVE_ROOM:
                rightButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setBackgroundResource(R.drawable.btn_bg_hh_position_selector);
                leftButton.setEnabled(true);
                leftButton.setText(getString(R.string.btn_text_in_live_room));
                leftButton.setOnClickListener(new InLiveRoomListener(this));
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Every click is first passed to NBSEventTrace, then dispatched by view id.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                if (presenter != null) {
                    presenter.showMoreMenu(view);
                }
                break;
            case R.id.signup_num:
                if (presenter != null) {
                    presenter.onSignUpClick();
                }
                break;
            case R.id.attention_num:
                if (presenter != null) {
                    presenter.onAttentionClick();
                }
                break;
            case R.id.media_play:
                EventDetailResult.EventDetailData data = null;
                if(presenter != null){
                    data = presenter.getEventData();
                }
                if(null == data){
                    return;
                }
                // The CheckBox has already toggled before onClick runs, so isChecked is the state
                // the user asked for; each refusal below sets it back to false.
                if(playCheckBox.isChecked()){
                    //未开始
                    if (data.status == 1 || data.status == 2){
                        ToastUtil.show(this, R.string.tip_event_not_start);
                        playCheckBox.setChecked(false);
                    }else if(data.status == 3){
                        //需要报名 VS 无需报名
                        if(data.needReg){
                            //报名通过
                            if(data.regStatus == 2){
                                if(null != videoView){
                                    // The time label is made visible on the first play and stays
                                    // visible after pausing.
                                    if(currentTimeView.getVisibility() != View.VISIBLE){
                                        currentTimeView.setVisibility(View.VISIBLE);
                                    }
                                    startVideoPlayback();
                                }
                            }else{//报名未通过或者正在审核
                                ToastUtil.show(this, R.string.event_reg_tip);
                                playCheckBox.setChecked(false);
                            }
                        }else{
                            if(null != videoView){
                                if(currentTimeView.getVisibility() != View.VISIBLE){
                                    currentTimeView.setVisibility(View.VISIBLE);
                                }
                                startVideoPlayback();
                            }
                        }
                    }else{ //已结束
                        ToastUtil.show(this, R.string.tip_event_end);
                        playCheckBox.setChecked(false);
                    }
                }else{
                    // Unchecking pauses the player and stops the once-a-second time refresh.
                    if(null != videoController && null != playHandler){
                        videoController.pausePlay();
                        playHandler.removeMessages(PlayHandler.MSG_TIME);
                    }
                }
                break;
            case R.id.tv_comment:
                if (presenter != null) {
                    // The presenter is told first, then the input opens with the default hint
                    // because null is passed.
                    presenter.onCommentClick();
                }
                if (keyBoardBar != null) {
                    showCommentInput(null);
                }
                break;
            case R.id.tv_address:
                if (presenter != null) {
                    presenter.onAddressClick();
                }
                break;
            // These four ids all open the event's feeds through the same presenter call.
            case R.id.img_flow_layout:
            case R.id.ll_dynamic_layout:
            case R.id.dynamic_layout:
            case R.id.tv_find_all:
                if (presenter != null) {
                    presenter.onDynamicClick();
                }
                break;
            case R.id.tv_spread:
                if (presenter != null) {
                    presenter.onSpreadClick();
                }
                break;
            case R.id.tv_praise:
                // Praise reaches the presenter only when ClickUtil.isClickAllowed() returns true.
                if (ClickUtil.isClickAllowed()) {
                    if (presenter != null) {
                        presenter.onPraiseClick();
                    }
                }
                break;
            case R.id.tv_organisers:
                if (presenter != null) {
                    presenter.onOrganisersClick();
                }
                break;
            case R.id.tv_domain:
                if (presenter != null) {
                    presenter.onDomainClick();
                }
                break;
        }
    }

    final void updateTitleAlpha() {
        if (!scrollDisabled) {
            // headerView.getTop() turns negative as the list scrolls up; dividing its size by
            // banner height minus toolbar height plus 15 gives the fade. With a 600 px banner and
            // a 150 px toolbar the divisor is 465, so a top of -232 gives about 0.5: half-opaque
            // background, title shown, plain icons.
            float alpha = Math.abs((float) headerView.getTop() / (cycleSlipLayout.getMeasuredHeight() -
                    this.getResources().getDimensionPixelSize(R.dimen.tool_bar_height) + 15));
            // The ratio keeps growing past 1 as scrolling continues, so it is clamped for the
            // alpha values but compared unclamped below.
            titleBackground.setAlpha(Math.min(1f, alpha));
            titleLine.setAlpha(Math.min(1f, alpha));
            // Above 0.95 the darker icon set and the divider appear; below 0.05 the title and
            // divider are hidden; in between the title shows with the plain icons. The top branch
            // does not touch the title, which stays as the middle band left it.
            if (alpha > 0.95) {
                backButton.setImageResource(R.drawable.title_back_1);
                moreButton.setImageResource(R.drawable.title_more_1);
                titleLine.setVisibility(View.VISIBLE);
            } else if (alpha < 0.05) {
                titleView.setVisibility(View.GONE);
                titleLine.setVisibility(View.GONE);
            } else {
                backButton.setImageResource(R.drawable.title_back);
                moreButton.setImageResource(R.drawable.title_more);
                titleView.setVisibility(View.VISIBLE);
                titleLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置banner
     *
     * @param items
     */
    @Override
    public void setBannerItems(List<BannerItem> items) {
        // A null list is ignored. Otherwise the pager's views are removed and the shared list
        // refilled; the indicator is hidden for exactly one image and otherwise reset to the item
        // count with the first selected, then auto play starts with 3000 as its interval argument.
        if (items != null) {
            bannerItems.clear();
            bannerPager.removeAllViews();
            bannerItems.addAll(items);
            if (items.size() == 1) {
                indicatorView.setVisibility(View.GONE);
            } else {
                indicatorView.setVisibility(View.VISIBLE);
                indicatorView.resetIndicator(items.size(), 0);
            }
            bannerAdapter.notifyDataSetChanged();
            bannerAdapter.startAutoPlay(3000);
        }
    }

    /**
     * Lets the presenter fill the list that sits under the header.
     */
    @Override
    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Lets the presenter reach the comment bar and its input field.
     */
    @Override
    public XhsEmoticonsKeyBoardBar getKeyBoardBar() {
        return keyBoardBar;
    }

    //tool_bar KeyBoardBar监听
    @Override
    public void a_(int position) {

    }

    @Override
    public void a(int state, int height) {

    }

    @Override
    public void a(String source) {
        // An empty source does nothing. Otherwise the comment is sent only if the input's trimmed
        // text is still non-empty after TextUtil.filterText, and in either case keyBoardBar.a()
        // runs and the input panel is hidden.
        if (!TextUtils.isEmpty(source)) {
            if (!TextUtils.isEmpty(TextUtil.filterText(keyBoardBar.getEt_chat().getText().toString().trim()))) {
                if (presenter != null) {
                    presenter.sendComment(source);
                }
            }
            keyBoardBar.a();
            hideInputPanel();
        }
    }

    @Override
    public void a() {

    }

    @Override
    public void showCommentInput(String hit) {
        // The bottom row is hidden while the comment bar is up, and hideInputPanel brings it back.
        setBottomBarVisible(false);
        // A null or empty hint falls back to "评论", so a reply can pass a name-based hint while a
        // plain comment passes null.
        keyBoardBar.getEt_chat().setHint(TextUtils.isEmpty(hit) ? "评论" : hit);
        keyBoardBar.setRootVisibilityGone(true);
        keyBoardBar.getEt_chat().setFocusable(true);
        keyBoardBar.getEt_chat().setFocusableInTouchMode(true);
        keyBoardBar.getEt_chat().requestFocus();
        // 延迟弹键盘
        new Handler().postDelayed(new DelayedInitRunnable(this), 200);
    }

    public void hideInputPanel() {
        // The keyboard calls run only when the bar is on screen, but the bottom row is shown again
        // in every case.
        if (keyBoardBar.isShown()) {
            keyBoardBar.c();
            com.keyboard.utils.Utils.c(this);
            keyBoardBar.setRootVisibilityGone(false);
        }
        setBottomBarVisible(true);
    }

    public void setBottomBarVisible(boolean visible) {
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmptyView() {
        // With nothing to display, the title bar is pinned fully opaque and the more menu hidden
        // before the base class's empty view is shown.
        showTitleBar();
        moreButton.setVisibility(View.GONE);
        super.showEmptyView(R.drawable.topic_delete_icon, getString(R.string.event_detail_empty_text), null);
    }

    public void showTitleBar() {
        // Nothing in this class clears scrollDisabled, so once set the title bar stays fixed for
        // this instance.
        scrollDisabled = true;
        titleView.setVisibility(View.VISIBLE);
        titleLine.setVisibility(View.VISIBLE);
        titleBackground.setAlpha(1f);
        titleLine.setAlpha(1f);
    }

    @Override
    public long getEventId() {
        return eventId;
    }

    @Override
    protected void onReload(int mode) {
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void setSwitchPosition(int position) {
        // Only tabs 0 to 2 exist; any other value, such as -1, selects the presenter's default
        // tab.
        switch (position) {
            case 0:
            case 1:
            case 2:
                tabSwitchView.setOtherClick(position);
                break;
            default:
                tabSwitchView.setOtherClick(presenter.getDefaultSwitchPosition());
        }
    }

    /**
     * Puts the id under "flag_event_id", the key onCreate and onNewIntent read, and applies the
     * page transition after starting the activity.
     */
    public static void startEventDetail(Activity activity, long eventId) {
        Intent intent = new Intent();
        intent.setClass(activity, EventDetailActivity.class);
        intent.putExtra("flag_event_id", eventId);
        activity.startActivity(intent);
        ActivityTransitionUtil.applyTransition(activity);
    }

    @Override
    public boolean hasLiveStream() {
        return false;
    }

    @Override
    public void onVideoPrepared() {

    }

    @Override
    public void onVideoCompleted() {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoError(NELivePlayer mediaPlayer, int errorType, int errorCode) {

    }

    private void startVideoPlayback(){
        // Plays directly on Wi-Fi or once the user has agreed to mobile data; otherwise the dialog
        // is shown, and its continue callback calls back into this method with playConfirmed set.
        if(NetUtils.isWifiConnection(this) || playConfirmed){
            // Nothing happens without a controller, which is the case when setupVideo found no
            // live URL.
            if(null != videoController){
                videoController.startPlay();
                //开始刷新播放时间
                playHandler.sendEmptyMessageAtTime(PlayHandler.MSG_TIME, 0);
            }
        }else{
            // Stop unchecks the play box through StopPlayCallback; continue runs WifiPlayCallback.
            showNetworkTipDialog(new WifiPlayCallback(this));
        }
    }

    /**
     * 非wifi网络下的播放提示
     * @param callback
     */
    public void showNetworkTipDialog(DialogCallback callback){
        ToastUtil.showDialog(this, getString(R.string.network_tip), getString(R.string.stop_play),
                getString(R.string.continue_play), new StopPlayCallback(this), callback, false);
    }

    /**
     * The activity is held weakly, so a pending delayed message does not keep a destroyed activity
     * reachable.
     */
    static class PlayHandler extends Handler{
        public static final int MSG_TIME = 0x111;
        private WeakReference<EventDetailActivity> activityRef;

        public PlayHandler(EventDetailActivity mActivity) {
            this.activityRef = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each MSG_TIME reads the presenter's play position; a positive value is shown
            // formatted and the next message is queued 1000 ms later, while zero or less ends the
            // loop. A cleared reference or a null presenter drops the message without
            // rescheduling.
            switch (msg.what){
                case MSG_TIME:
                    EventDetailActivity mActivity = activityRef.get();
                    if(null != mActivity){
                        if(null != mActivity.presenter){
                            long currentTime = mActivity.presenter.getCurrentPosition();
                            if(currentTime > 0){
                                mActivity.currentTimeView.setText(mActivity.presenter.formatTime(currentTime));
                                mActivity.playHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
                            }else{
                                mActivity.playHandler.removeMessages(MSG_TIME);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /** Fades the title bar in as the page scrolls. */
    static class EventDetailScrollListener extends android.support.v7.widget.RecyclerView.OnScrollListener {
        private final EventDetailActivity activity;

        EventDetailScrollListener(EventDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
            // The fade is recomputed from the header's position on every scroll callback rather
            // than summed from dy, so it cannot drift from the real offset.
            activity.updateTitleAlpha();
        }
    }

    /** A tap on the latest feed's text outside its links opens the event's feeds. */
    static class WordClickListener implements com.selvolia.mishu.widget.FaceTextView.WordClickListener {
        private final EventDetailActivity activity;

        WordClickListener(EventDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onWordClick(View v) {
            // Only the null-view case is handled here; a non-null view does nothing in this
            // listener.
            if (v == null && activity.presenter != null) {
                activity.presenter.onDynamicClick();
            }
        }
    }

    /** The chosen tab's list loads under the header. */
    static class SwitchListener implements SwitchView.SwitchListener {
        private final EventDetailActivity activity;

        SwitchListener(EventDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSwitch(int index) {
            // The tab index goes to the presenter unchanged.
            if (activity.presenter != null) {
                activity.presenter.switchTab(index);
            }
        }
    }

    /**
     * A new instance is attached each time setBottomButtons picks the sign-up button.
     */
    static class SignUpClickListener implements View.OnClickListener {
        final EventDetailActivity activity;

        SignUpClickListener(EventDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.presenter != null) {
                activity.presenter.signUp();
            }
        }
    }

    /** Follows the event; a followed event's button is disabled. */
    static class FollowClickListener implements View.OnClickListener {
        private final EventDetailActivity activity;
        private final EventDetailResult.EventDetailData data;

        FollowClickListener(EventDetailActivity activity, EventDetailResult.EventDetailData data) {
            this.activity = activity;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // The followed flag is read from the data object captured when the button was bound.
            if (!data.followed && activity.presenter != null) {
                activity.presenter.follow();
            }
        }
    }

    /** The event's live feeds. */
    static class LiveClickListener implements View.OnClickListener {
        private final EventDetailActivity activity;

        LiveClickListener(EventDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Same presenter call as tapping the feed section in the header.
            if (activity.presenter != null) {
                activity.presenter.onDynamicClick();
            }
        }
    }

    /** The live room of a video event. */
    static class InLiveRoomListener implements View.OnClickListener {
        private final EventDetailActivity activity;

        InLiveRoomListener(EventDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.presenter != null) {
                // Opens the live room through the presenter.
                activity.presenter.enterLive();
            }
        }
    }

    static class PublishDynamicClickListener implements View.OnClickListener {
        private final EventDetailActivity activity;

        PublishDynamicClickListener(EventDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.presenter != null) {
                // Feed posting goes through the presenter for both organizer button layouts.
                activity.presenter.publishDynamic();
            }
        }
    }

    /** Publishing while the event runs. */
    static class PublishDynamicEndListener extends PublishDynamicClickListener {
        /**
         * Adds nothing to its parent, so its click does exactly what PublishDynamicClickListener
         * does.
         */
        PublishDynamicEndListener(EventDetailActivity activity) {
            super(activity);
        }
    }

    static class StartEventClickListener implements View.OnClickListener {
        private final EventDetailActivity activity;

        StartEventClickListener(EventDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.presenter != null) {
                // true asks the presenter to start the event; EndEventClickListener passes false
                // to end it.
                activity.presenter.controlEvent(true);
            }
        }
    }

    static class StartEventListener extends StartEventClickListener {
        /**
         * Adds nothing to StartEventClickListener.
         */
        StartEventListener(EventDetailActivity activity) {
            super(activity);
        }
    }

    static class EndEventClickListener implements View.OnClickListener {
        private final EventDetailActivity activity;

        EndEventClickListener(EventDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.presenter != null) {
                // false asks the presenter to end the event.
                activity.presenter.controlEvent(false);
            }
        }
    }

    static class EndEventListener extends EndEventClickListener {
        /**
         * Adds nothing to EndEventClickListener.
         */
        EndEventListener(EventDetailActivity activity) {
            super(activity);
        }
    }

    /** Brings up the soft keyboard on the comment input. */
    static class DelayedInitRunnable implements Runnable {
        private final EventDetailActivity activity;

        DelayedInitRunnable(EventDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The input field was given focus in showCommentInput before this was posted, which
            // the input method needs before it will show the keyboard for it.
            imm.showSoftInput(activity.keyBoardBar.getEt_chat(), 0);
        }
    }

    /** Play off Wi-Fi after all: the choice holds for this page. */
    static class WifiPlayCallback implements DialogCallback {
        private final EventDetailActivity activity;

        WifiPlayCallback(EventDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void execute() {
            // The flag is set before the call, so startVideoPlayback takes the play branch instead
            // of showing the dialog again.
            activity.playConfirmed = true;
            activity.startVideoPlayback();
        }
    }

    /** Not off Wi-Fi: the play box goes back to unchecked. */
    static class StopPlayCallback implements DialogCallback {
        private final EventDetailActivity activity;

        StopPlayCallback(EventDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void execute() {
            // setChecked does not fire the box's click listener, so onClick's pause branch is not
            // run; the box simply matches a player that never started.
            activity.playCheckBox.setChecked(false);
        }
    }
}
