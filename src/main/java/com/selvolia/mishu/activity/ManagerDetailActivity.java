/*
 * Shows another user's profile page. onCreate reads the user id, registers for exit events, binds
 * views and starts two requests. The detail response fills the header, the relation buttons, the
 * tag cloud, the common friends and the work and education list. The options response only toggles
 * the shield icon. Taps on tags are collected in agreedTags and sent in one batch when the page
 * pauses. The relation value is kept in sync through the listeners and onActivityResult, and is
 * handed back to the caller with result code 20 when the user leaves.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrero.swift.event.EventHub;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.event.ExitEvent;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.model.BkgListItem;
import com.selvolia.mishu.model.EduExpForViewDto;
import com.selvolia.mishu.model.ManagerDetailVo;
import com.selvolia.mishu.model.UserBackgroundDto;
import com.selvolia.mishu.feeds.UserBaseDto;
import com.selvolia.mishu.model.UserTagDto;
import com.selvolia.mishu.model.WorkExpForViewDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.CircleImageView;
import com.selvolia.mishu.widget.FlowLayout;
import com.selvolia.mishu.widget.LPTextView;
import com.selvolia.mishu.widget.PullScrollView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 他（经理人）的个人主页 界面逻辑
 */
public class ManagerDetailActivity extends BaseActivity implements View.OnClickListener, FlowLayout.OnShownListener {
    /**
     * 头像
     */
    private CircleImageView userIcon;
    /**
     * 用户名
     */
    private TextView username;
    /**
     * 用户职位
     */
    private TextView userPosition;
    /**
     * 用户地区
     */
    private TextView userDq;
    /**
     * 用户公司
     */
    private TextView userCompany;
    /**
     * 是否屏蔽的图标
     */
    private ImageView shieldIcon;
    /**
     * 发送消息
     */
    Button sendMessageBtn;
    /**
     * 不是人脉时：添加人脉
     */
    Button addFriendBtn;
    /**
     * 不是人脉时：邀请成为人脉
     */
    Button inviteBtn;
    /**
     * 人脉联系按钮布局
     */
    RelativeLayout btnLayout;
    /**
     * 人脉类型图标
     */
    private ImageView connectionIcon;
    /**
     * TA 的职位
     */
    private String taPositionTitle;
    /**
     * 标签
     */
    FlowLayout tagLayout;
    /**
     * 标签文字
     */
    private TextView tagText;
    /**
     * 标签背景
     */
    ImageView tagDataFrame;
    /**
     * 标签布局
     */
    private RelativeLayout tagDataLayout;
    /**
     * 标签更多按钮
     */
    ImageView tagMoreButton;
    /**
     * 共同好友布局
     */
    private RelativeLayout commonFriendLayout;
    /**
     * 共同好友文字
     */
    private TextView commonFriendText;
    /**
     * 共同好友水平滚动布局
     */
    private HorizontalScrollView commonFriendScroll;
    /**
     * 共同好友线性布局
     */
    private LinearLayout commonFriendContainer;
    /**
     * 共同好友箭头图标
     */
    private ImageView commonFriendArrow;
    /**
     * 查看动态布局
     */
    private RelativeLayout taDongtaiLayout;
    /**
     * 查看动态的向右箭头图标
     */
    private ImageView taDongtaiArrow;
    /**
     * 查看动态有多少条
     */
    private TextView taDongtaiCount;
    /**
     * TA 发布的职位布局
     */
    private RelativeLayout taPositionLayout;
    /**
     * VIP 图标
     */
    private ImageView vipIcon;
    /**
     * 认证我们是同事
     */
    private ImageView authRight;
    /**
     * 认证我们不是同事
     */
    private ImageView authNo;
    /**
     * VIP 提示入口
     */
    private LPTextView authMyVip;
    /**
     * 老同事的布局
     */
    RelativeLayout oldColleagueLayout;
    /**
     * Divider under the old-colleague block; it is shown and hidden together with
     * oldColleagueLayout, both in bindDetail and after a successful colleague answer.
     */
    View dividerDown;
    /** 标签中的所有信息 */
    List<UserTagDto> userTags;
    /**
     * 共同好友信息
     */
    List<UserBaseDto> commonFriendList;
    /**
     * 分割线
     */
    private View managerLine;
    /**
     * 标签展开状态是否已处理
     */
    private boolean tagAnimated;
    /**
     * 顶部背景
     */
    private ImageView backgroundImg;
    /**
     * 来自哪里
     */
    private TextView whereFrom;
    /**
     * ActionBar 菜单按钮
     */
    private ImageButton menuButton;
    /**
     * 经理人信息
     */
    ManagerDetailVo detailVo;
    /**
     * 他的id
     */
    int userId;
    /**
     * 人脉关系
     */
    int relation = -1;
    /**
     * 来源traceCode 参数
     */
    String sourceTraceCode = "";
    /** 下拉滚动视图 */
    private PullScrollView scrollView;
    /** 工作经历和教育背景 */
    private LinearLayout bkgContainer;
    private FrameLayout bkgFrame;
    /**
     * Shown instead of the background list when the background is absent or not visible; it holds
     * the server's copy text when a background object exists.
     */
    private TextView noBkgText;
    /**
     * Cut line above the background list, visible only while bkgContainer is visible.
     */
    private View bkgCutline;

    /**
     * tag动画 展开
     */
    private Animation tagShowAnim;
    /**
     * tag动画 归回
     */
    private Animation tagGoneAnim;
    /**
     * 判断是否可以调用agreetag方法
     */
    boolean showAll, canAgreeTag;
    /**
     * 认可的标签
     */
    UserTagDto selectedTag = null;
    /**
     * 认可过的标签
     */
    List<UserTagDto> agreedTags = new ArrayList<UserTagDto>();
    /**
     * startActivityForResult requestCode（设置页返回）
     */
    private int requestCode = 1111;
    boolean isSetup = false;

    /**
     * A missing "userId" extra leaves userId at 0, and loadDetailAndOptions then sends no request,
     * so the page stays unfilled.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_detail);
        ViewUtils.setupRootView(findViewById(R.id.root_view), this);
        userId = getIntent().getIntExtra("userId", 0);
        // This may be null when the caller sent no such extra; it is only forwarded to the
        // add-friend page.
        sourceTraceCode = getIntent().getStringExtra("sourceTracecode");
        initPage();
    }

    /**
     * Initializing page's data.
     * */
    private void initPage() {
        // Registering here lets onEventMainThread receive ExitEvent; onDestroy unregisters, so the
        // two calls must stay paired.
        EventHub.getInstance().register(this);
        // Views must be bound before the requests start, because the response listeners write
        // straight into these fields.
        findViews();
        loadDetailAndOptions();
    }

    private void findViews() {
        // 顶部信息
        scrollView = (PullScrollView) findViewById(R.id.scroll_view);
        backgroundImg = (ImageView) findViewById(R.id.background_img);
        shieldIcon = (ImageView) findViewById(R.id.shield_icon);
        managerLine = findViewById(R.id.manager_line_02);
        bkgContainer = (LinearLayout) findViewById(R.id.ll_bkg);
        bkgFrame = (FrameLayout) findViewById(R.id.fl_bkg);
        noBkgText = (TextView) findViewById(R.id.mine_page_no_bkg_text);
        bkgCutline = findViewById(R.id.mine_page_bkg_cutline);
        // The pull-scroll view uses the background image as its stretchable header.
        scrollView.setHeader(backgroundImg);
        whereFrom = (TextView) findViewById(R.id.manager_where_frome);
        // Both tag animations are loaded once and reused, and bindDetail attaches their listeners
        // each time it runs.
        tagGoneAnim = AnimationUtils.loadAnimation(this, R.anim.tag_gone);
        tagShowAnim = AnimationUtils.loadAnimation(this, R.anim.tag_show);

        // 标签
        tagDataLayout = (RelativeLayout) findViewById(R.id.manager_tag_data);
        tagLayout = (FlowLayout) findViewById(R.id.manager_tag_layout);
        tagMoreButton = (ImageView) findViewById(R.id.manager_tag_imageview2);
        tagMoreButton.setOnClickListener(this);
        tagText = (TextView) findViewById(R.id.manager_tag_text);
        tagDataFrame = (ImageView) findViewById(R.id.manager_tag_data_frame);

        // 用户信息（icon name title dq company）
        userIcon = (CircleImageView) findViewById(R.id.manager_usericon);
        userIcon.setOnClickListener(this);
        username = (TextView) findViewById(R.id.manager_username);
        userPosition = (TextView) findViewById(R.id.manager_user_position);
        userDq = (TextView) findViewById(R.id.manager_user_dq);
        userCompany = (TextView) findViewById(R.id.manager_user_company);
        connectionIcon = (ImageView) findViewById(R.id.manager_uesrconnection);

        // 联系按钮区域
        btnLayout = (RelativeLayout) findViewById(R.id.manager_btn_layout);
        btnLayout.setOnClickListener(this);
        sendMessageBtn = (Button) findViewById(R.id.manager_send_message_btn);
        sendMessageBtn.setOnClickListener(this);
        addFriendBtn = (Button) findViewById(R.id.manager_add_friend_btn);
        addFriendBtn.setOnClickListener(this);
        inviteBtn = (Button) findViewById(R.id.manager_invite_btn);

        // 共同好友（TA 的共同好友）
        commonFriendLayout = (RelativeLayout) findViewById(R.id.manager_common_friend);
        commonFriendLayout.setOnClickListener(this);
        commonFriendText = (TextView) findViewById(R.id.tv_common_friend);
        commonFriendScroll = (HorizontalScrollView) findViewById(R.id.hsv);
        // The scroll view, its inner container and the arrow are all routed to the same onClick
        // case as the block itself, so a tap anywhere in the strip opens the full list.
        commonFriendScroll.setOnClickListener(this);
        commonFriendContainer = (LinearLayout) findViewById(R.id.container);
        commonFriendContainer.setOnClickListener(this);
        commonFriendArrow = (ImageView) findViewById(R.id.common_friend_arrow);
        commonFriendArrow.setOnClickListener(this);

        // 查看动态 TA 发布的职位
        taDongtaiLayout = (RelativeLayout) findViewById(R.id.relative_ta_dongtai);
        taDongtaiLayout.setOnClickListener(this);
        taPositionLayout = (RelativeLayout) findViewById(R.id.relative_ta_position);
        taPositionLayout.setOnClickListener(this);
        taDongtaiArrow = (ImageView) findViewById(R.id.ta_dongtai_arrow);
        taDongtaiCount = (TextView) findViewById(R.id.ta_dongtai_count);

        // 是否显示VIP，以及是否认证过我们是同事
        vipIcon = (ImageView) findViewById(R.id.vip_icon);
        authRight = (ImageView) findViewById(R.id.auth_right);
        authRight.setOnClickListener(this);
        authNo = (ImageView) findViewById(R.id.auth_no);
        authNo.setOnClickListener(this);
        authMyVip = (LPTextView) findViewById(R.id.auth_my_vip);
        authMyVip.setOnClickListener(this);

        // 显示老同事
        oldColleagueLayout = (RelativeLayout) findViewById(R.id.is_old_colleague);
        dividerDown = (View) findViewById(R.id.view_divider_down);
    }

    /**
     * Package-visible and final, it is the single entry that starts both page requests for the
     * current userId.
     */
    final void loadDetailAndOptions() {
        if (0 != userId) {
            HashMap<String, Object> pMap = new HashMap<String, Object>();
            pMap.put("userId", userId);
            // The detail and option requests run independently, so their responses may arrive in
            // either order; neither listener depends on the other.
            requestUserDetail("/a/t/user/detail.json", pMap);
            HashMap<String, Object> qMap = new HashMap<String, Object>();
            qMap.put("userId", userId);
            requestQueryOption("/a/t/user/query-info-option.json", qMap);
        }
    }

    private void requestUserDetail(String url, HashMap<String, Object> pMap) {
        ApiClient.request(url, pMap, new DetailSuccessListener2(this), new DetailErrorListener2(this));
    }

    /**
     * Builds the work and education list from the detail's background object, or shows the
     * fallback text instead.
     */
    private void renderBackground(ManagerDetailVo detailVo) {
        UserBackgroundDto userBackgroundDto = detailVo.getUserBackground();
        // The list appears only when a background exists and is marked visible; a null background
        // or a hidden one takes the else branch.
        if (null != userBackgroundDto && userBackgroundDto.isVisible()) {
            bkgCutline.setVisibility(View.VISIBLE);
            bkgContainer.setVisibility(View.VISIBLE);
            noBkgText.setVisibility(View.GONE);
        } else {
            bkgCutline.setVisibility(View.GONE);
            bkgContainer.setVisibility(View.GONE);
            noBkgText.setVisibility(View.VISIBLE);
            // With no background object at all, the fallback text keeps whatever the layout set,
            // because only a present object supplies copy text.
            if (null != userBackgroundDto) {
                noBkgText.setText(userBackgroundDto.getCopywrite());
            }
            // Returns early so the list-building code below never sees a null or hidden
            // background.
            return;
        }
        // Work entries are added first and education entries after them, so the list shows jobs
        // above schools.
        List<BkgListItem> bkgInfo = new ArrayList<BkgListItem>();
        if (userBackgroundDto.getWorkList() != null && userBackgroundDto.getWorkList().size() != 0) {
            for (int i = 0; i < userBackgroundDto.getWorkList().size(); i++) {
                WorkExpForViewDto workExpForViewDto = userBackgroundDto.getWorkList().get(i);
                BkgListItem bkgListItem = new BkgListItem();
                bkgListItem.setTitle(workExpForViewDto.getCompName());
                // The time span is written as "from-to", for example 2010 and 2014 give
                // "2010-2014".
                bkgListItem.setTime(workExpForViewDto.getTimeFrom() + "-" + workExpForViewDto.getTimeTo());
                StringBuffer posName = new StringBuffer();
                if (workExpForViewDto.getWorkPosExps() != null) {
                    for (int j = 0; j < workExpForViewDto.getWorkPosExps().size(); j++) {
                        // Positions are joined with "、" and no separator after the last one, so
                        // positions A and B become "A、B" and a single position stands alone.
                        if (j == workExpForViewDto.getWorkPosExps().size() - 1) {
                            posName.append(workExpForViewDto.getWorkPosExps().get(j).getPosition());
                        } else {
                            posName.append(workExpForViewDto.getWorkPosExps().get(j).getPosition() + "、");
                        }
                    }
                }
                bkgListItem.setContent(posName.toString());
                bkgInfo.add(bkgListItem);
            }
        }
        // Education entries use the school as title and the major as content.
        if (userBackgroundDto.getEduList() != null && userBackgroundDto.getEduList().size() != 0) {
            for (int i = 0; i < userBackgroundDto.getEduList().size(); i++) {
                EduExpForViewDto eduBkg = userBackgroundDto.getEduList().get(i);
                BkgListItem bkgListItem = new BkgListItem();
                bkgListItem.setTitle(eduBkg.getSchool());
                bkgListItem.setTime(eduBkg.getTimeFrom() + "-" + eduBkg.getTimeTo());
                bkgListItem.setContent(eduBkg.getMajor());
                bkgInfo.add(bkgListItem);
            }
        }
        // Clears old rows first, so a repeated render replaces the list instead of appending to
        // it.
        bkgContainer.removeAllViews();
        // One inflated row per entry; title, time and content go to the three text views in that
        // order.
        for (int i = 0; i < bkgInfo.size(); i++) {
            RelativeLayout bkgItemLayout =
                    (RelativeLayout) View.inflate(this, R.layout.mine_page_bkg_item, null);
            TextView company = (TextView) bkgItemLayout.findViewById(R.id.mine_page__bkg_company);
            TextView time = (TextView) bkgItemLayout.findViewById(R.id.mine_page__bkg_time);
            TextView position = (TextView) bkgItemLayout.findViewById(R.id.mine_page_bkg_position);
            company.setText(bkgInfo.get(i).getTitle());
            time.setText(bkgInfo.get(i).getTime());
            position.setText(bkgInfo.get(i).getContent());
            bkgContainer.addView(bkgItemLayout);
        }
    }

    /**
     * Binds the parsed detail, its tags and its common friends to the views. It reads menuButton,
     * so onResume must already have assigned it. It also sets relation, which onClick and the
     * result handling depend on.
     */
    final void bindDetail(final ManagerDetailVo myVo, final List<UserTagDto> tags,
            final List<UserBaseDto> commonFriends) {
        // 设置头像
        ActionBarHelper.loadImage(this, "http://image0.cdn.example/big/" + myVo.getPhoto(), userIcon,
                R.drawable.icon_boy_80);
        // 设置VIP
        if (ActionBarHelper.getCurrentVipLevel() <= 0 && myVo.getVipLevel() > 0) {
            authMyVip.setVisibility(View.VISIBLE);
        } else {
            authMyVip.setVisibility(View.GONE);
        }
        // 设置 vip 图标
        if (myVo.getVipLevel() > 0) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
        // 是否展示老同事信息
        boolean isShow = myVo.isShowColleagueCertify();
        if (isShow) {
            oldColleagueLayout.setVisibility(View.VISIBLE);
            dividerDown.setVisibility(View.VISIBLE);
        } else {
            oldColleagueLayout.setVisibility(View.GONE);
            dividerDown.setVisibility(View.GONE);
        }
        // TA 动态
        if (myVo.getSexCode() != null && myVo.getSexCode().equals("男")) {
            ViewFinder.findTextView(this, R.id.tv_ta_dongtai).setText(getString(R.string.her_feeds, "他"));
            taPositionTitle = "他发布的职位";
        } else if (myVo.getSexCode() != null && myVo.getSexCode().equals("女")) {
            ViewFinder.findTextView(this, R.id.tv_ta_dongtai).setText(getString(R.string.her_feeds, "她"));
            taPositionTitle = "她发布的职位";
        } else {
            taPositionTitle = "TA发布的职位";
            ViewFinder.findTextView(this, R.id.tv_ta_dongtai).setText(getString(R.string.her_feeds, "TA"));
        }
        // taPositionTitle is kept in a field because the positions page receives it as its title
        // in onClick.
        ViewFinder.findTextView(this, R.id.tv_ta_position).setText(taPositionTitle);

        // --------------------------------从这里开始是三个button-----------------------------
        // 设置所有按钮可见性
        if (myVo.isSysAccount()) {
            menuButton.setVisibility(View.GONE);
            btnLayout.setVisibility(View.GONE);
        } else {
            menuButton.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.VISIBLE);
        }
        // 设置来自哪里
        if (null != myVo.getUserSource() && !"".equals(myVo.getUserSource())) {
            whereFrom.setVisibility(View.VISIBLE);
            whereFrom.setText(myVo.getUserSource());
        } else {
            whereFrom.setVisibility(View.GONE);
        }
        // 设置 icon、name、title、company
        this.username.setText(myVo.getName());
        // The separator is added only with a region, so an empty region leaves the region view as
        // the layout set it.
        if (!TextUtils.isEmpty(myVo.getDqName())) {
            this.userDq.setText(myVo.getDqName() + " | ");
        }
        userPosition.setText(myVo.getTitle());
        userCompany.setText(myVo.getCompany());
        // 设置人脉程度图标
        switch (myVo.getDegree()) {
            case 0:
                this.connectionIcon.setVisibility(View.GONE);
                break;

            case 1:
                this.connectionIcon.setVisibility(View.VISIBLE);
                this.connectionIcon.setBackgroundResource(R.drawable.one);
                break;
            case 2:
                this.connectionIcon.setVisibility(View.VISIBLE);
                this.connectionIcon.setBackgroundResource(R.drawable.two);
                break;
        }
        // 设置人脉状态（按钮样式和功能）
        relation = myVo.getConnectionRelationType();
        // Value 0 offers add, 1 shows the applied label on a non-clickable background, 2 offers
        // messaging and 3 turns the add button into "接受". Other values change no button.
        switch (relation) {
        // 添加人脉状态
            case 0:
                btnLayout.setBackgroundResource(R.drawable.yellow_selector);
                sendMessageBtn.setVisibility(View.GONE);
                addFriendBtn.setVisibility(View.VISIBLE);
                inviteBtn.setVisibility(View.GONE);
                break;
            // 已申请状态
            case 1:
                btnLayout.setBackgroundResource(R.drawable.unclickable);
                sendMessageBtn.setVisibility(View.GONE);
                addFriendBtn.setVisibility(View.GONE);
                inviteBtn.setVisibility(View.VISIBLE);
                break;
            // 正常人脉联系状态
            case 2:
                sendMessageBtn.setVisibility(View.VISIBLE);
                sendMessageBtn.setBackgroundResource(R.drawable.yellow_selector);
                addFriendBtn.setVisibility(View.GONE);
                inviteBtn.setVisibility(View.GONE);
                Logger.debug("myVo.getUserSourceType :: " + myVo.getUserSourceType());
                break;
            // 接受人脉申请状态
            case 3:
                sendMessageBtn.setVisibility(View.GONE);
                addFriendBtn.setVisibility(View.VISIBLE);
                btnLayout.setBackgroundResource(R.drawable.green_selector);
                addFriendBtn.setText("接受");
                inviteBtn.setVisibility(View.GONE);
                break;
        }

        // --------------------------------从这里开始是标签--------------------------------
        if (tags != null && tags.size() > 0) {
            tagText.setVisibility(View.VISIBLE);
            tagDataLayout.setVisibility(View.VISIBLE);
            managerLine.setVisibility(View.VISIBLE);
            tagDataFrame.setVisibility(View.VISIBLE);
            // The header count comes from the detail's tag total, not from the size of the list
            // returned here.
            String countStr = getResources().getString(R.string.manager_tag, myVo.getTagsCnt());
            tagText.setText(countStr);

            for (int i = 0; i < tags.size(); i++) {
                final UserTagDto tag = tags.get(i);
                // Each tag gets its list index as id, and the view below gets the same index as
                // its view id; onTagAgreed matches a tapped view back to its tag through this
                // pair.
                tag.setTagId(i);
                View tagView = LayoutInflater.from(this).inflate(R.layout.item_tag, null);
                LinearLayout tagContainer = (LinearLayout) tagView.findViewById(R.id.item_tag_layout);
                final TextView tagTextView = (TextView) tagView.findViewById(R.id.item_tag_tv);
                final TextView countView = (TextView) tagView.findViewById(R.id.item_tag_count);
                tagTextView.setText(tag.getTagName());
                // A count of 0 or less hides the badge. Counts above 99 are capped: 150 shows
                // "99+", while 42 shows "42".
                int count = tag.getAgreeCnt();
                if (count > 0) {
                    countView.setVisibility(View.VISIBLE);
                    if (count > 99) {
                        countView.setText("99+");
                    } else {
                        countView.setText(String.valueOf(count));
                    }
                } else {
                    countView.setVisibility(View.GONE);
                }
                tagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                // The view id equals the index, so tag views have ids 0, 1, 2 and so on.
                tagView.setId(i);
                tagLayout.addView(tagView);
                // Every tag first gets a click listener; already agreed tags lose it again in the
                // switch below.
                tagView.setOnClickListener(
                        new TagClickListener(this, tagContainer, tagTextView, countView));

                // 是否已认可
                switch (tag.getIsAgreed()) {
                // 未认可
                    case 0:
                        // Not agreed: orange outline with 8dp side padding, and the later orange
                        // background resource replaces the white one set just before.
                        tagContainer.setBackgroundDrawable(null);
                        tagTextView.setBackgroundResource(R.color.white);
                        tagTextView.setTextColor(getResources().getColor(R.color.color_ff8b26));
                        tagTextView.setBackgroundResource(R.drawable.tag_background_orange);
                        tagTextView.setPadding(ViewUtils.dpToPx(this, 8.0F), 0, ViewUtils.dpToPx(this, 8.0F), 0);
                        countView.setTextColor(getResources().getColor(R.color.color_ff8b26));
                        countView.setBackgroundResource(R.drawable.tag_background_count_orange);
                        countView.setPadding(ViewUtils.dpToPx(this, 8.0F), 0, ViewUtils.dpToPx(this, 8.0F), 0);
                        break;
                    // 已认可
                    case 1:
                        // Agreed: filled colours, and the click listener is removed so the same
                        // tag cannot be agreed twice.
                        tagContainer.setBackgroundDrawable(null);
                        tagTextView.setBackgroundResource(R.color.tag_text_selected_background);
                        tagTextView.setTextColor(getResources().getColor(R.color.white));
                        countView.setBackgroundResource(R.color.tag_count_selected_background);
                        countView.setTextColor(getResources().getColor(R.color.white));
                        tagView.setOnClickListener(null);
                        tagView.setClickable(false);
                        break;
                }
            }
            // The tag layout is shown and animated in; its show animation ending is what first
            // sets canAgreeTag, so taps before that do nothing.
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.startAnimation(tagShowAnim);
            // The listener is attached after startAnimation, but in the same call, so it is in
            // place when the animation later ends.
            tagShowAnim.setAnimationListener(new TagShowAnimListener(this));
            // FlowLayout reports through onShownChanged whether all tags fit, which decides
            // between full height and the collapsed height with the "more" button.
            tagLayout.setOnShownListener(this);
            // The placeholder frame fades out at the same time, and its listener hides it when the
            // fade ends.
            tagDataFrame.startAnimation(tagGoneAnim);
            tagGoneAnim.setAnimationListener(new TagGoneAnimListener(this));
        } else {
            tagText.setVisibility(View.GONE);
            tagDataLayout.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
            tagDataFrame.setVisibility(View.GONE);
            tagMoreButton.setVisibility(View.GONE);
            managerLine.setVisibility(View.GONE);
        }
        // --------------------------------从这里开始是共同好友--------------------------------
        if (commonFriends != null && commonFriends.size() > 0) {
            commonFriendText.setVisibility(View.VISIBLE);
            commonFriendLayout.setVisibility(View.VISIBLE);
            String csText = this.getResources().getString(R.string.common_friend,
                    myVo.getCommonFriendCnt());
            commonFriendText.setText(csText);
            // One avatar and name per friend is added to the horizontal strip.
            for (UserBaseDto commonFriend : commonFriends) {
                LayoutParams params =
                        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                View friendView =
                        LayoutInflater.from(this).inflate(R.layout.item_common_friend, null);
                ImageView iconView = (ImageView) friendView.findViewById(R.id.iv_icon_small);
                TextView nameView = (TextView) friendView.findViewById(R.id.tv_name);
                ActionBarHelper.loadImage(this, "http://image0.cdn.example/middle/" + commonFriend.getIcon(),
                        iconView, R.drawable.icon_boy_80);
                // Only the avatar opens the friend's page; other taps in the strip go to the full
                // common-friends list.
                iconView.setOnClickListener(new CommonFriendClickListener(this, commonFriend));

                nameView.setText(commonFriend.getName());
                friendView.setLayoutParams(params);
                commonFriendContainer.addView(friendView);
            }
        } else {
            commonFriendText.setVisibility(View.GONE);
            commonFriendLayout.setVisibility(View.GONE);
        }
        // Value 0 makes the feeds row tappable with an arrow. Value 1 hides the arrow, shows the
        // server's text in place of a count and turns off clicks. Other values leave the row
        // unchanged.
        switch (myVo.getFeedsIsInPrivacy()) {
        // 不在隐私中
            case 0:
                taDongtaiArrow.setVisibility(View.VISIBLE);
                taDongtaiCount.setText("");
                taDongtaiLayout.setClickable(true);
                break;
            // 在隐私中
            case 1:
                taDongtaiArrow.setVisibility(View.GONE);
                taDongtaiCount.setText(myVo.getFeedsExtInfo());
                taDongtaiLayout.setClickable(false);
                break;
        }
    }

    /**
     * Marks the tag behind tagView as agreed. It finds the tag whose id equals the view id, queues
     * it in agreedTags and raises its count by one. It then recolours the view, removes its
     * listener and closes further agreeing until the batch is sent.
     */
    final void onTagAgreed(final View tagView, LinearLayout tagContainer, final TextView tagTextView,
            final TextView countView) {
        Logger.print("agreeTag agreeTag 0");
        // userTags holds the parsed tags with their ids set by bindDetail, so view id 3 matches
        // the fourth tag.
        for (UserTagDto tag : userTags) {
            if (tag.getTagId() == tagView.getId()) {
                selectedTag = tag;
                break;
            }
        }
        // selectedTag keeps its last value between calls, so it is only null when no tag has been
        // matched yet.
        if (null != selectedTag) {
            Logger.print("agreeTag agreeTag 1");
            agreedTags.add(selectedTag);
            // The local count changes at once, so the badge shows, for example, 4 becoming 5
            // without waiting for the server.
            selectedTag.setAgreeCnt(selectedTag.getAgreeCnt() + 1);
            tagContainer.setBackgroundDrawable(null);
            tagTextView.setBackgroundResource(R.color.tag_text_selected_background);
            tagTextView.setTextColor(getResources().getColor(R.color.white));
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(selectedTag.getAgreeCnt()));
            countView.setBackgroundResource(R.color.tag_count_selected_background);
            countView.setTextColor(getResources().getColor(R.color.white));
            tagView.invalidate();
            tagView.setOnClickListener(null);
            // Closing canAgreeTag here lets only one tag be agreed per batch;
            // TagBatchAgreeSuccessListener opens it again after the send.
            canAgreeTag = false;
        }
    }

    /**
     * Sends all queued agreements in one request whenever the page pauses, and does nothing while
     * the queue is empty.
     */
    @Override protected void onPause() {
        super.onPause();
        if (0 != agreedTags.size()) {
            HashMap<String, Object> pMap = new HashMap<String, Object>();
            pMap.put("userId", userId);
            // The tags travel as an array of DTOs under "tags", with the viewed user's id.
            pMap.put("tags", agreedTags.toArray(new UserTagDto[agreedTags.size()]));
            ApiClient.request("/a/t/user/tag/batch-agree.json", pMap, new TagBatchAgreeSuccessListener(this),
                    new TagBatchAgreeErrorListener(this));
        }
    }

    /**
     * Handles every registered tap by view id. The contact-area ids share one relation-based
     * branch.
     */
    @Override public void onClick(final View v) {
        // Reports the click to the tracing library before anything else runs.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            // 返回按钮
            case R.id.ib_menu_back:
                // Code 20 with userId and relation lets the caller update its own list entry;
                // onKeyDown sends the same result for the hardware back key.
                Intent intent = new Intent();
                intent.putExtra("userId", userId);
                intent.putExtra("relation", relation);
                setResult(20, intent);
                Logger.print("relation ------------------------------------ setResult userId：：　" + userId
                        + " , relation :: " + relation);
                finish();
                ActivityUtils.transitionOut(this);
                break;
            // 菜单按钮
            case R.id.ib_menu:
                // The settings page returns through onActivityResult under requestCode. The menu
                // only becomes visible once detailVo is loaded, because onResume hides it until
                // then and bindDetail shows it.
                intent = new Intent(this, ManagerDetailSettingActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("sexCode", detailVo.getSexCode());
                intent.putExtra("name", detailVo.getName());
                intent.putExtra("degree", detailVo.getDegree());
                startActivityForResult(intent, requestCode);
                ActivityUtils.transitionIn(this);
                break;
            // 共同好友
            case R.id.manager_common_friend:
            // All four ids open the same common-friends list.
            case R.id.hsv:
            case R.id.container:
            case R.id.common_friend_arrow:
                MobclickAgent.onEvent(this, "personal_page",
                        getString(R.string.umeng_manager_detail_common));
                intent = new Intent(this, CommonFriendsActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("username", username.getText());
                startActivity(intent);
                ActivityUtils.transitionIn(this);
                break;
            // 头像
            case R.id.manager_usericon:
                // Without a loaded detail or a photo the tap is ignored.
                if (null != detailVo && !TextUtils.isEmpty(detailVo.getPhoto())) {
                    MobclickAgent.onEvent(this, "personal_page",
                            getString(R.string.umeng_manager_detail_see_user_icon));
                    Intent intent1 = new Intent(this, ShowImagActivity.class);
                    List<String> headIcon = new ArrayList<String>();
                    headIcon.add("http://image0.cdn.example/big/" + detailVo.getPhoto());
                    // A single-image list is passed as Serializable, together with mode 0 for both
                    // loader and view.
                    intent1.putExtra("list", (Serializable) headIcon);
                    intent1.putExtra("loader_mode", 0);
                    intent1.putExtra("view_mode", 0);
                    startActivity(intent1);
                }
                break;
            case R.id.auth_my_vip:
                Intent intent1 = new Intent();
                intent1.setClass(this, AddVFriActivity.class);
                startActivity(intent1);
                ActivityUtils.transitionIn(this);
                break;
            // 我们不是同事(c000000289)
            case R.id.auth_no:
                EventTracker.track(this,"c", "C000000289");
                HashMap<String, Object> pMap = new HashMap<String, Object>();
                pMap.put("otherId", userId);
                pMap.put("isColleague", false);
                requestColleagueCertification("/a/t/user/colleague/certification.json", pMap);
                break;
            // 我们是同事(c000000288)
            case R.id.auth_right:
                EventTracker.track(this,"c", "C000000288");
                HashMap<String, Object> pMap2 = new HashMap<String, Object>();
                pMap2.put("otherId", userId);
                pMap2.put("isColleague", true);
                requestColleagueCertification("/a/t/user/colleague/certification.json", pMap2);
                break;
            // 标签加载更多按钮
            case R.id.manager_tag_imageview2:
                if (tagLayout != null) {
                    if (tagLayout.isShowAll()) {
                        tagMoreButton.setBackgroundResource(R.drawable.manager_tag_more);
                        tagLayout.setLayoutParams(
                                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, tagLayout.getLayoutHeight()));
                        tagLayout.setShowAll(false);
                    } else {
                        tagMoreButton.setBackgroundResource(R.drawable.manager_tag_more_up);
                        tagLayout.setLayoutParams(
                                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        tagLayout.setShowAll(true);
                    }
                }
                break;
            // TA 的动态
            case R.id.relative_ta_dongtai:
                MobclickAgent.onEvent(this, "personal_page",
                        getString(R.string.umeng_manager_detail_her_dynamic));
                intent = new Intent(this, MyFeedsActivity.class);
                intent.putExtra("username", this.username.getText());
                intent.putExtra("userid", this.userId);
                intent.putExtra("isSource", false);
                startActivity(intent);
                ActivityUtils.transitionIn(this);
                break;
            // TA 发布的职位
            case R.id.relative_ta_position:
                MobclickAgent.onEvent(this, "personal_page",
                        getString(R.string.umeng_manager_detail_ta_publish));
                intent = new Intent(this, ConnectionJobListActivity.class);
                intent.putExtra("from", "manager");
                intent.putExtra("userId", this.userId);
                intent.putExtra("m_title", taPositionTitle);
                startActivity(intent);
                break;
            // The whole button area and both buttons share this branch, so the action depends on
            // relation and not on which view was hit.
            case R.id.manager_btn_layout:
            case R.id.manager_send_message_btn:
            case R.id.manager_add_friend_btn:
                switch (relation) {
                // 添加人脉状态
                    case 0:
                        requestAddFriendInfo();
                        break;
                    // Already applied: taps do nothing until the other user accepts.
                    case 1:
                        break;
                    // 正常人脉联系状态
                    case 2:
                        MobclickAgent.onEvent(this, "personal_page",
                                getString(R.string.umeng_manager_detail_send_message));
                        openChat();
                        break;
                    case 3:
                        MobclickAgent.onEvent(this, "personal_page",
                                getString(R.string.umeng_manager_detail_add_friends));
                        requestAddFriend();
                        break;
                }
                break;
        }
    }

    /**
     * Asks the server for the add-friend options before opening the add page;
     * AddFriendInfoSuccessListener opens it with the returned privacy value.
     */
    private void requestAddFriendInfo() {
        HashMap<String, Object> pMap = new HashMap<String, Object>();
        pMap.put("otherId", userId);
        pMap.put("userKind", "0");
        ApiClient.request("/a/t/conn/query-addFriend-info.json", pMap, new AddFriendInfoSuccessListener(this),
                new RequestErrorListener(this));
    }

    /**
     * Called by FlowLayout with whether all tags fit.
     */
    @Override public void onShownChanged(boolean shown) {
        // Only the first report is handled, so later layout passes do not undo the user's manual
        // expand or collapse.
        if (!tagAnimated) {
            tagAnimated = true;
            showAll = shown;
            tagLayout.setShowAll(shown);
            tagMoreButton.setVisibility(View.GONE);
            if (shown) {
                tagLayout.setLayoutParams(
                        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else {
                // The collapse is posted instead of run at once, so it happens after the current
                // callback returns, when the layout can report its collapsed height.
                new Handler().post(new ShowAllRunnable(this));
            }
        }
    }

    /**
     * Opens the chat with this user and forwards the company and position extras this page was
     * started with. Missing extras arrive as null, and the job id as 0.
     */
    private void openChat() {
        MobclickAgent.onEvent(this, "letter", getString(R.string.umeng_common_send_letter));
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("managerUserId", userId);
        intent.putExtra("companyIcon", getIntent().getStringExtra("companyIcon"));
        intent.putExtra("companyPositionName", getIntent().getStringExtra("companyPositionName"));
        intent.putExtra("companyDq", getIntent().getStringExtra("companyDq"));
        intent.putExtra("companyPositionSalary", getIntent().getStringExtra("companyPositionSalary"));
        intent.putExtra("companyPositionJobId", getIntent().getIntExtra("companyPositionJobId", 0));
        intent.putExtra("companyName", getIntent().getStringExtra("companyName"));
        startActivity(intent);
        ActivityUtils.transitionIn(this);
    }

    /**
     * Accepts a pending request from this user; on status 0 the listener switches the buttons to
     * the messaging state.
     */
    private void requestAddFriend() {
        HashMap<String, Object> pMap = new HashMap<String, Object>();
        pMap.put("otherId", userId);
        pMap.put("userKind", "0");
        ApiClient.request("/a/t/conn/add.json", pMap, new AddFriendSuccessListener(this),
                new AddFriendErrorListener(this));
    }

    /**
     * Code 20 comes from the add-friend page. Code RESULT_OK with requestCode comes from the
     * settings page and carries the shield state.
     */
    @Override protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        if (20 == arg1) {
            arg2.getExtras().getInt("userId");
            int tRelation = arg2.getExtras().getInt("relation");
            // 已申请状态
            if (1 == tRelation) {
                // relation moves to 1 only from 0, but the applied-state buttons are shown
                // whenever the returned relation is 1.
                if (relation == 0) {
                    relation = tRelation;
                }
                btnLayout.setBackgroundResource(R.drawable.unclickable);
                sendMessageBtn.setVisibility(View.GONE);
                addFriendBtn.setVisibility(View.GONE);
                inviteBtn.setVisibility(View.VISIBLE);
            }
        }
        if (Activity.RESULT_OK == arg1 && arg0 == requestCode) {
            setVipVisible(arg2.getBooleanExtra("isOpen", false));
        }
        super.onActivityResult(arg0, arg1, arg2);
    }

    /**
     * The action bar is rebuilt on every resume, so menuButton is fetched again each time and
     * hidden unless a loaded detail says it is not a system account.
     */
    @Override protected void onResume() {
        super.onResume();
        // Set Title and actionBar.
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), "个人主页", true, false,
                R.layout.activity_actionbar_image);
        // Set menu.
        ImageButton ibMenuBack = (ImageButton) getSupportActionBar().getCustomView()
                .findViewById(R.id.ib_menu_back);
        ibMenuBack.setOnClickListener(this);
        menuButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.ib_menu);
        menuButton.setBackgroundResource(R.drawable.new_fri_info);
        menuButton.setVisibility(View.GONE);
        if (null != detailVo) {
            if (detailVo.isSysAccount()) {
                menuButton.setVisibility(View.GONE);
            } else {
                menuButton.setVisibility(View.VISIBLE);
            }
        }
        menuButton.setOnClickListener(this);
    }

    /**
     * The back key returns the same result as the on-screen back button before finishing.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("userId", userId);
            intent.putExtra("relation", relation);
            setResult(20, intent);
            finish();
            ActivityUtils.transitionOut(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The option response only drives the shield icon through setVipVisible.
     */
    private void requestQueryOption(String url, HashMap<String, Object> map) {
        ApiClient.request(url, map, new QueryOptionSuccessListener(this), new QueryOptionErrorListener(this));
    }

    /**
     * The sent map goes to the success listener along with the request.
     */
    private void requestColleagueCertification(String url, HashMap<String, Object> map) {
        ApiClient.request(url, map, new ColleagueCertSuccessListener(this, map),
                new ColleagueCertErrorListener(this));
    }

    /**
     * 设置屏蔽图标是否可见
     */
    final void setVipVisible(boolean bool) {
        if (bool) {
            shieldIcon.setVisibility(View.VISIBLE);
        } else {
            shieldIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Fixed trace code that the base activity uses to identify this page.
     */
    @Override public String getTraceCode() {
        return "P000000057";
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventHub.getInstance().unregister(this);
    }

    /** 退出页面 */
    public void onEventMainThread(ExitEvent event) {
        finish();
    }

    /**
     * The user's page ("data"): "detail" (ManagerDetailVo), "tags" and "commonFriends"; shown, with
     * the work and education background.
     */
    static class DetailSuccessListener2 implements Response.Listener<JSONObject> {
        private final ManagerDetailActivity activity;

        DetailSuccessListener2(ManagerDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            // A missing "data" or "detail" object ends the handler, leaving the page unbound.
            JSONObject data = response.optJSONObject("data");
            if (data == null || data.optJSONObject("detail") == null) {
                return;
            }
            Gson gson = new Gson();
            activity.detailVo = gson.fromJson(data.optJSONObject("detail").toString(), ManagerDetailVo.class);
            // Absent "tags" or "commonFriends" arrays become empty lists, so bindDetail hides
            // those sections instead of failing on null.
            activity.userTags = list(gson, data.optJSONArray("tags"), new TypeToken<List<UserTagDto>>() {
            });
            activity.commonFriendList = list(gson, data.optJSONArray("commonFriends"),
                    new TypeToken<List<UserBaseDto>>() {
                    });
            // The detail is bound before the background because both read the same parsed object
            // stored in detailVo.
            activity.bindDetail(activity.detailVo, activity.userTags, activity.commonFriendList);
            activity.renderBackground(activity.detailVo);
        }

        /**
         * Parses a JSON array with Gson into a typed list, or returns a new empty list when the
         * array is null.
         */
        private static <T> List<T> list(Gson gson, JSONArray array, TypeToken<List<T>> type) {
            return array == null ? new ArrayList<T>() : gson.<List<T>>fromJson(array.toString(), type.getType());
        }
    }

    /** Without the page the header stays empty. */
    static class DetailErrorListener2 implements Response.ErrorListener {
        /**
         * Errors are only logged, and no retry is made.
         */
        DetailErrorListener2(ManagerDetailActivity activity) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.debug("user detail error " + error);
        }
    }

    /** The user's options as the viewer set them: "isOpen" (shielded) shows the shield icon. */
    static class QueryOptionSuccessListener implements Response.Listener<JSONObject> {
        private final ManagerDetailActivity activity;

        QueryOptionSuccessListener(ManagerDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            // A missing "data" object leaves the icon as it is; a missing "isOpen" reads as false
            // and hides it.
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                activity.setVipVisible(data.optBoolean("isOpen"));
            }
        }
    }

    static class QueryOptionErrorListener implements Response.ErrorListener {
        QueryOptionErrorListener(ManagerDetailActivity activity) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.debug("query info option error " + error);
        }
    }

    /** A tap on a tag agrees with it, once the tags are shown. */
    static class TagClickListener implements View.OnClickListener {
        private final ManagerDetailActivity activity;
        private final LinearLayout tagContainer;
        private final TextView tagTextView;
        private final TextView countView;

        TagClickListener(ManagerDetailActivity activity, LinearLayout tagContainer, TextView tagTextView,
                TextView countView) {
            this.activity = activity;
            this.tagContainer = tagContainer;
            this.tagTextView = tagTextView;
            this.countView = countView;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until the show animation ends, and again after each agreement until
            // the batch succeeds.
            if (activity.canAgreeTag) {
                activity.onTagAgreed(v, tagContainer, tagTextView, countView);
            }
        }
    }

    /** The tags are in: they may be agreed with now. */
    static class TagShowAnimListener implements Animation.AnimationListener {
        private final ManagerDetailActivity activity;

        TagShowAnimListener(ManagerDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Opens tag agreeing for the first time once the tags have finished animating in.
            activity.canAgreeTag = true;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** The empty frame the tags replace is gone. */
    static class TagGoneAnimListener implements Animation.AnimationListener {
        private final ManagerDetailActivity activity;

        TagGoneAnimListener(ManagerDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hides the frame only after its fade, so it does not vanish before the animation
            // plays.
            activity.tagDataFrame.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Not all tags fit: the tags fold to their collapsed height and the "more" button shows. */
    static class ShowAllRunnable implements Runnable {
        private final ManagerDetailActivity activity;

        ShowAllRunnable(ManagerDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Sets the tag layout to its collapsed height and reveals the "more" button in its
            // down state, which onClick then toggles.
            activity.tagLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    activity.tagLayout.getLayoutHeight()));
            activity.tagMoreButton.setBackgroundResource(R.drawable.manager_tag_more);
            activity.tagMoreButton.setVisibility(View.VISIBLE);
        }
    }

    /** A common friend's home page: kind "0" the manager page, any other the headhunter page. */
    static class CommonFriendClickListener implements View.OnClickListener {
        private final ManagerDetailActivity activity;
        private final UserBaseDto friend;

        CommonFriendClickListener(ManagerDetailActivity activity, UserBaseDto friend) {
            this.activity = activity;
            this.friend = friend;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Kind "0" opens this same activity with a "userId" extra; other kinds open the other
            // detail page, which reads "user_id".
            if ("0".equals(friend.getUserKind())) {
                intent.setClass(activity, ManagerDetailActivity.class);
                intent.putExtra("userId", friend.getUserId());
            } else {
                intent.setClass(activity, SelvoLiaDetailActivity.class);
                intent.putExtra("user_id", friend.getUserId());
            }
            activity.startActivity(intent);
            ActivityUtils.transitionIn(activity);
        }
    }

    /** The agreements were sent: another tag may be agreed with. */
    static class TagBatchAgreeSuccessListener implements Response.Listener<JSONObject> {
        private final ManagerDetailActivity activity;

        TagBatchAgreeSuccessListener(ManagerDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            // A success clears the queue, so the next pause sends nothing unless new tags are
            // agreed.
            activity.agreedTags.clear();
            activity.canAgreeTag = true;
        }
    }

    /** Not sent: the agreements stay for the next pause. */
    static class TagBatchAgreeErrorListener implements Response.ErrorListener {
        TagBatchAgreeErrorListener(ManagerDetailActivity activity) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On failure agreedTags is kept, so the next onPause sends the same tags again along
            // with any new ones.
            Logger.debug("tag batch agree error " + error);
        }
    }

    /**
     * What adding this user needs ("data.makeFriendPrivacy"): the add-friend page, whose result
     * (code 20, relation 1 once applied) comes back to onActivityResult.
     */
    static class AddFriendInfoSuccessListener implements Response.Listener<JSONObject> {
        private final ManagerDetailActivity activity;

        AddFriendInfoSuccessListener(ManagerDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            // The add page opens even if "data" is missing; makeFriendPrivacy is then null.
            JSONObject data = response.optJSONObject("data");
            Intent intent = new Intent(activity, AddFriendActivity.class);
            intent.putExtra("userId", activity.userId);
            // Name, title and company come from the loaded detail and are null if it has not
            // arrived yet.
            intent.putExtra("userName", activity.detailVo == null ? null : activity.detailVo.getName());
            intent.putExtra("jobTitle", activity.detailVo == null ? null : activity.detailVo.getTitle());
            intent.putExtra("companyName", activity.detailVo == null ? null : activity.detailVo.getCompany());
            intent.putExtra("sourceTracecode", activity.sourceTraceCode);
            intent.putExtra("makeFriendPrivacy", data == null ? null : data.optString("makeFriendPrivacy"));
            // Request code 0 is not checked on return; onActivityResult reacts to result code 20
            // instead.
            activity.startActivityForResult(intent, 0);
            ActivityUtils.transitionIn(activity);
        }
    }

    static class RequestErrorListener implements Response.ErrorListener {
        RequestErrorListener(ManagerDetailActivity activity) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.debug("request error " + error);
        }
    }

    /** The other user's request accepted: now a contact, to whom a message may be sent. */
    static class AddFriendSuccessListener implements Response.Listener<JSONObject> {
        private final ManagerDetailActivity activity;

        AddFriendSuccessListener(ManagerDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            // Any status other than 0 leaves the buttons and relation unchanged.
            if (response.optInt("status") != 0) {
                return;
            }
            // Relation 2 matches the messaging state, so the next tap on the button area opens the
            // chat.
            activity.relation = 2;
            activity.sendMessageBtn.setVisibility(View.VISIBLE);
            activity.sendMessageBtn.setBackgroundResource(R.drawable.yellow_selector);
            activity.addFriendBtn.setVisibility(View.GONE);
            activity.inviteBtn.setVisibility(View.GONE);
        }
    }

    static class AddFriendErrorListener implements Response.ErrorListener {
        AddFriendErrorListener(ManagerDetailActivity activity) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.debug("add friend error " + error);
        }
    }

    /** The colleague question answered (either way): it is not asked again. */
    static class ColleagueCertSuccessListener implements Response.Listener<JSONObject> {
        private final ManagerDetailActivity activity;
        /**
         * The request parameters are kept with the listener, including the isColleague answer that
         * was sent.
         */
        final Map<String, Object> sent;

        ColleagueCertSuccessListener(ManagerDetailActivity activity, Map<String, Object> sent) {
            this.activity = activity;
            this.sent = sent;
        }

        @Override
        public void onResponse(JSONObject response) {
            // Only status 0 hides the prompt; otherwise it stays so the user can answer again.
            if (response.optInt("status") != 0) {
                return;
            }
            activity.oldColleagueLayout.setVisibility(View.GONE);
            activity.dividerDown.setVisibility(View.GONE);
        }
    }

    static class ColleagueCertErrorListener implements Response.ErrorListener {
        ColleagueCertErrorListener(ManagerDetailActivity activity) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.debug("colleague certification error " + error);
        }
    }
}
