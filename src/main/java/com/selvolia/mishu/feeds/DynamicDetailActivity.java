/*
 * Shows one feed in full: it reads the feed id (and optional position and initialFeedId) from the
 * intent, asks the server for the feed's detail, and on the reply fills a list header with the
 * author line, the text, a card chosen by feed type and the action counts. Under the header a
 * three-tab switch (shares, likes, comments) fills feedDetailList, which FeedDetailAdapter
 * renders; each load-more page is appended after the last row's id. The keyboard bar sends
 * comments or replies, using replyUserId and lastUserName set when a comment is tapped. The nested
 * static listener classes each hold the activity and read or change its shared fields. Everything
 * that reads `feed` or the header widgets needs DetailResponseHandler to have run first, since
 * both stay null until then.
 */
package com.selvolia.mishu.feeds;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keyboard.XhsEmoticonsKeyBoardBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.AccusationActivity;
import com.selvolia.mishu.activity.ManagerDetailActivity;
import com.selvolia.mishu.activity.media.MyMediaActivity;
import com.selvolia.mishu.wxapi.WXEntryActivity;
import com.selvolia.mishu.model.FeedCompDto;
import com.selvolia.mishu.model.LinkCardDto;
import com.selvolia.mishu.model.LinkMatchDto;
import com.selvolia.mishu.net.ApiClient;
import com.calrero.swift.ptr.PtrFrameLayout;
import com.calrero.swift.ptr.view.PullToRefreshListView;
import com.calrero.swift.ptr.loadmore.LoadMoreContainer;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ChatBuilderUtils;
import com.selvolia.mishu.util.DateFormatter;
import com.selvolia.mishu.util.FontLoader;
import com.selvolia.mishu.util.NetworkStatusUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.FlowLayout2;
import com.selvolia.mishu.widget.ShuoTextView;
import com.selvolia.mishu.widget.SwitchView;
import com.umeng.analytics.MobclickAgent;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.keyboard.view.EmoticonsToolBarView;
import com.selvolia.mishu.activity.AnswerDetailActivity;
import com.selvolia.mishu.activity.CommonWebViewActivity;
import com.selvolia.mishu.activity.JobDetailFragmentActivity;
import com.selvolia.mishu.activity.ShareFeedsActivity;
import com.selvolia.mishu.activity.ShowImagActivity;
import com.selvolia.mishu.model.MediaReadModel;
import com.selvolia.mishu.net.result.FeedsControllResult;
import com.selvolia.mishu.net.result.FeedsDynamicResult;
import com.selvolia.mishu.net.result.SendCommentResult;
import com.selvolia.mishu.util.DensityUtil;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.style.ClickableSpan;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicDetailActivity extends BaseActivity implements FeedDetailAdapter.OnCommentActionListener, PullToRefreshListView.OnPullRefreshListener, SwitchView.SwitchListener {
    /**
     * Set to this activity in onCreate; shareFeed starts its intent through it and the link-card
     * rows in bindFeedCard inflate with it.
     */
    Context context;

    //用于调用 feed/detail.json 接口
    int feedId = 0;

    int extraIndexB = 0;

    int extraIndexA = 0;

    //位置信息
    int position = 0;

    //初始的动态ID
    int initialFeedId = 0;

    // http请求是否执行
    boolean isPending = true;

    // 加载更多的哪部分（shares、votes、comments）
    int loadType = 0;

    // ------------------------------------------------------
    // view部分
    // ------------------------------------------------------
    PullToRefreshListView listView;

    /**
     * Shown in place of the list when the detail request fails or returns no data; it stays hidden
     * on success.
     */
    TextView emptyText;

    /**
     * Inflated once in initListView and added as the ListView header. initHeaderViews later looks
     * up every header widget inside it, so it must exist before the first detail response is
     * handled.
     */
    private View headerView;

    /**
     * Three tabs: position 0 is shares, 1 likes and 2 comments. onSwitch maps them to loadType 2,
     * 1 and 3, the codes that loadPage expects.
     */
    SwitchView switchView;

    /**
     * Renders feedDetailList. Each row carries a pageStatus set in this class: 0 for the empty
     * placeholder, 1 for a comment, 2 for a like and 3 for a share.
     */
    FeedDetailAdapter adapter;

    // adapter list
    List<FeedsDetailDatasControll> feedDetailList;

    //回复的ID
    int replyUserId = 0;

    //上次回复的人的名字
    String lastUserName;

    /**
     * The comment input with emoticons. The same instance is handed to FeedDetailAdapter, and its
     * text field is limited to 120 characters in initKeyBoard.
     */
    XhsEmoticonsKeyBoardBar keyBoardBar;

    /**
     * This header widget and the ones declared after it stay null until initHeaderViews runs on
     * the first detail response; the bind methods dereference them, so they can't be called before
     * that.
     */
    private ImageView vipIcon;


    private TextView userPositionText;

    private ImageView headIcon;

    private TextView userNameText;

    private TextView actionText;

    private LinearLayout actionCardLayout;

    private TextView publishTimeText;

    /**
     * bindFeedHeader sets this to INVISIBLE on every bind, so it keeps its space in the layout
     * without showing.
     */
    private TextView deleteMineText;

    /**
     * Made visible in initHeaderViews and filled with feed.getFeedSource() on each detail
     * response.
     */
    private TextView degreeText;

    private LinearLayout shareLayout;

    private LinearLayout likeLayout;

    private LinearLayout discussLayout;

    //图片参数设置
    private DisplayImageOptions imageOptions;

    /**
     * The action-row widgets. bindShareCount, bindLikeState and initHeaderViews show a fixed text
     * label in place of the number when a count is zero.
     */
    ImageView likeIcon;
    TextView likeCountText;
    TextView shareCountText;
    TextView discussCountText;

    //评论内容显示
    LinearLayout discussRootView;
    /**
     * The separator above discussRootView; bindActionBar shows and hides both together.
     */
    private View discussLine;

    //条目数据源
    FeedDto feed;

    /**
     * Order matters here: initKeyBoard must run before initListView, because the adapter built
     * there takes keyBoardBar. The feedId extra is required and must be a decimal string, since
     * Integer.parseInt throws on null or on non-digit text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_dynamic_detail);
        context=this;
        // initialFeedId is read as an int extra and defaults to 0. That value is sent unchanged in
        // the detail, paging and like requests.
        if (getIntent() != null) {
            initialFeedId = getIntent().getIntExtra("initialFeedId", 0);
        }

        // Must come before initListView, which passes keyBoardBar to the FeedDetailAdapter
        // constructor.
        initKeyBoard();

        // ------------------------------------------------------
        // imageLoader配置
        // ------------------------------------------------------
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.feed_list_img_big_bkg).showImageForEmptyUri(R.drawable.feed_list_img_big_bkg).showImageOnFail(R.drawable.feed_list_img_big_bkg).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

        // Parsed from a string extra, not an int extra, so a caller that puts an int here leaves
        // getStringExtra null and parseInt throws.
        feedId = Integer.parseInt(getIntent().getStringExtra("feedId"));
        // position is optional and stays 0 when absent. onDeleteComment compares it with -1 to
        // choose between updating the list that opened this page and sending a delete request.
        if (getIntent().getStringExtra("position") != null) {
            position = Integer.parseInt(getIntent().getStringExtra("position"));
        }

        // Builds the list and starts the detail request. The header widgets are bound later, once
        // the response arrives.
        initListView();
    }

    /**
     * Wires the list: inflates the header, hooks the tab switch, starts the detail request,
     * attaches the header and an adapter over an empty list, and turns pull-to-refresh off. After
     * this only load-more paging remains, through onLoadMore.
     */
    private void initListView() {
        emptyText = (TextView) findViewById(R.id.text_feed_empty);
        //-----------------------------------------------------
        // 加载ListView
        //-----------------------------------------------------
        listView = (PullToRefreshListView) findViewById(R.id.feed_dynamic_list);
        // onRefreshBegin is empty and pulling is disabled below, so onLoadMore is the only
        // callback from this listener that does anything.
        listView.setOnPullRefrshLister(this);

        // Inflated with a null parent; the ListView supplies its layout params when addHeaderView
        // attaches it.
        headerView = View.inflate(this, R.layout.feed_dynamic_header_item, null);
        switchView = (SwitchView) headerView.findViewById(R.id.swith_view);

        switchView.setOnSwitchListenter(this);
        //-----------------------------------------------------
        // 请求服务器数据
        //-----------------------------------------------------
        requestDetail();

        // Header views go in before setAdapter; on older Android releases ListView does not accept
        // a header added after the adapter is set.
        listView.getRefreshableView().addHeaderView(headerView);
        //-----------------------------------------------------
        // 生成adapter
        //-----------------------------------------------------
        listView.setLoadMoreBackground(R.color.transparent, 0);
        // The adapter keeps this very list object. Later code clears or appends to it and calls
        // notifyDataSetChanged; assigning a new list to the field would leave the adapter showing
        // the old one.
        feedDetailList = new ArrayList<FeedsDetailDatasControll>();
        adapter = new FeedDetailAdapter(this, feedDetailList, keyBoardBar);
        adapter.setOnCommentActionListener(this);
        listView.setAdapter(adapter);

        // Pulling down does nothing, so the detail is read again only after a comment is deleted.
        listView.setCanPullToRefresh(false);

    }

    /**
     * Configures the comment bar: the emoticon builder, a 120-character limit, the root shown and
     * the multimedia panel hidden. It then adds a right-hand tool button, reloads the emoticon
     * pages when the toolbar is used, and sends through DetailKeyBoardBarListener.
     */
    private void initKeyBoard() {
        keyBoardBar = (XhsEmoticonsKeyBoardBar) findViewById(R.id.kv_id);
        //键盘工具栏
        keyBoardBar.setBuilder(ChatBuilderUtils.createBuilder(mContext));
        // The LengthFilter cuts typed or pasted text at 120 characters, so sendComment never
        // receives a longer message from this field.
        keyBoardBar.getEt_chat().setFilters(new InputFilter[]{new InputFilter.LengthFilter(120)});
        // The bar's root is made visible and its multimedia area hidden, so only text and
        // emoticons are offered.
        keyBoardBar.setRootVisibility(true);
        keyBoardBar.setMultimediaVisibility(false);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_toolbtn_right_simple, null);
        view.setOnClickListener(new ToolButtonClickListener(this));
        // The inflated view becomes the bar's right tool button; a click on it closes the soft
        // keyboard through ToolButtonClickListener.
        keyBoardBar.a(view, true);

        // A click on a toolbar item reloads the emoticon page view (see ToolBarItemClickListener).
        keyBoardBar.getEmoticonsToolBarView().a(new ToolBarItemClickListener(this));

        // Send events from the bar go to DetailKeyBoardBarListener, which calls sendComment with
        // the current reply target.
        keyBoardBar.setOnKeyBoardBarViewListener(new DetailKeyBoardBarListener(this));

    }
    //-----------------------------------------------------
    // 请求网络数据
    //-----------------------------------------------------

    /**
     * request动态详情
     */

    private void requestDetail() {
        // Asks for the first 20 comments, shares and likes in one call. The first page of each tab
        // comes from this response; the later pages come from loadPage. It is called once at start
        // and again after every comment delete, whether the delete succeeded or not.
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("feedId", feedId);
        // The 20 here matches the pageSize of 20 that the build*PageParams methods send, so every
        // page has the same size.
        params.put("commentCnt", 20);
        params.put("shareCnt", 20);
        params.put("likeCnt", 20);
        // Sent as given, 0 included; the other requests in this class pass the same field.
        params.put("initialFeedId", initialFeedId);

        // The response goes to DetailResponseHandler and a network failure to DetailErrorHandler.
        requestJson("/a/t/sns/feed/detail.json", params);
    }

    /**
     * Each handler gets this activity, since they are static classes and keep no other link to it.
     */
    private void requestJson(String url, HashMap<String, Object> params) {
        ApiClient.request(url, params, new DetailResponseHandler(this), new DetailErrorHandler(this));
    }

    /**
     * Fills the author part of the header from feed. It needs initHeaderViews to have run;
     * DetailResponseHandler calls the two in that order.
     */
    final void bindFeedHeader() {
        // ------------------------------------------------------
        // feed头
        // ------------------------------------------------------
        //显示VIP
        if (feed.getVipLevel() > 0) {
            this.vipIcon.setVisibility(View.VISIBLE);
        } else {
            this.vipIcon.setVisibility(View.GONE);
        }

        // head icon & name
        if (Integer.parseInt(feed.getUserKind()) == 1) {
            ActionBarHelper.loadImage(this, "http://image0.cdn.example/huge/" + feed.getIcon(), this.headIcon, R.drawable.icon_company_default);
        } else {
            // An anonymous feed shows its icon with the anonymous placeholder and hides the
            // position line. The position text is still set further down but stays out of view.
            if (feed.getIsAnonymity() == 1) {
                ActionBarHelper.loadImage(this, "http://image0.cdn.example/middle/" + feed.getIcon(), this.headIcon, R.drawable.anonymity);
                this.userPositionText.setVisibility(View.GONE);
            } else {
                this.userPositionText.setVisibility(View.VISIBLE);
                // For the signed-in user's own feed the avatar comes from
                // ActionBarHelper.getUserIcon() instead of the icon stored in the feed.
                if (feed.getUserId() == ActionBarHelper.getUserId()) {
                    ActionBarHelper.loadImage(this, "http://image0.cdn.example/middle/" + ActionBarHelper.getUserIcon(), this.headIcon, R.drawable.icon_boy_80);
                } else {
                    ActionBarHelper.loadImage(this, "http://image0.cdn.example/middle/" + feed.getIcon(), this.headIcon, R.drawable.icon_boy_80);
                }

            }

        }

        // The listener checks anonymity at click time, so an anonymous feed's avatar opens
        // nothing.
        this.headIcon.setOnClickListener(new HeadIconClickListener(this));

        this.userNameText.setText(feed.getName());

        // Builds "/" + company + title for everyone but kind 1. A company longer than 6 characters
        // is cut to 6 and given "...": company "ABCDEFGH" with title "Dev" gives "/ABCDEF...Dev".
        // With both empty the text is just "/".
        if (1 != Integer.parseInt(feed.getUserKind())) {
            StringBuffer sb = new StringBuffer();
            sb.append("/");
            if (!TextUtils.isEmpty(feed.getUserCompany())) {
                // The test is on length over 6, so a 6-character company is shown whole.
                if (feed.getUserCompany().length() > 6) {
                    sb.append(feed.getUserCompany().substring(0, 6));
                    sb.append("...");
                } else {
                    sb.append(feed.getUserCompany());
                }
            }
            if (!TextUtils.isEmpty(feed.getUserTitle())) {
                sb.append(feed.getUserTitle());
            }
            this.userPositionText.setText(sb.toString());
        } else {
            this.userPositionText.setText("");
        }

        // action text
        if (("".equals(feed.getContent())) || (feed.getContent() == null)) {
            this.actionText.setVisibility(View.INVISIBLE);
        } else {

            this.actionText.setText(feed.getContent());

        }
        // publish time
        this.publishTimeText.setText(feed.getDateShow());

        // Set on every bind, so the delete link never shows on this page.
        deleteMineText.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the action area when any count is non-zero, then refreshes the share and like widgets.
     * It is called on first load, after a comment is saved and after a like is toggled. The
     * comment count text is updated separately by its callers.
     */
    final void bindActionBar() {

        discussRootView.removeAllViews();


        // All three counts at zero hide both the root and its separator; the share and like
        // widgets are then left as they were.
        if (feed.getCommentCnt() != 0 || feed.getLikeCnt() != 0 || feed.getShareCnt() != 0) {


            discussRootView.setVisibility(View.VISIBLE);
            discussLine.setVisibility(View.VISIBLE);

            bindShareCount();
            bindLikeState();


        } else {
            discussRootView.setVisibility(View.GONE);
            discussLine.setVisibility(View.GONE);


        }

    }

    /**
     * A zero count shows the fixed label; otherwise the number is shown as text, so 3 shares
     * becomes "3".
     */
    private void bindShareCount() {
        if (feed.getShareCnt() == 0) {

            shareCountText.setText("扩散");
        } else {
            shareCountText.setText(feed.getShareCnt() + "");
        }

    }

    /**
     * Icon and count both follow the feed: isLike 1 shows the filled icon, and 0 likes shows the
     * fixed label in place of a number.
     */
    private void bindLikeState() {
        if (feed.getIsLike() == 1) {
            likeIcon.setBackgroundResource(R.drawable.feed_liked);
        } else {
            likeIcon.setBackgroundResource(R.drawable.feed_like);
        }

        if (feed.getLikeCnt() == 0) {

            likeCountText.setText("赞");
        } else {
            likeCountText.setText(feed.getLikeCnt() + "");
        }
    }

    /**
     * Builds the card under the author's text in actionCardLayout from feed.getType(): 0 has no
     * card, 1, 2 and 15 a job, 3 to 6 a question and answer, 7 a profile, 8 and 9 tags, 10 a
     * friend, 11, 12 and 16 a recruit post, and 14 a mood with tags, a link card and pictures.
     * Each listed type except 0 first clears the layout, because the method runs again on every
     * reload. Each also has a variant for a spread feed (isFeedShare 1) that names the first
     * author above the card.
     */
    final void bindFeedCard() {

        FeedCard feedCard = feed.getFeedBody();

        // A spread feed whose original was deleted gets only the deleted placeholder, with a 10dp
        // top margin. The type switch is skipped by the return.
        if (feed.getIsFeedShare() == 1 && feed.getIsFeedDelete() == 1) {
            //这个动态被扩散已经删除
            actionCardLayout.removeAllViews();
            RelativeLayout rl_share_delete = (RelativeLayout) View.inflate(this, R.layout.feed_card_delete, null);
            LinearLayout.LayoutParams shareDeleteParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            shareDeleteParams.setMargins(0, ViewUtils.dip2px(this, 10), 0, 0);
            rl_share_delete.setLayoutParams(shareDeleteParams);
            SpannableString spannableString = new SpannableString("扩散了");

            // The span covers characters 0 to 3, the whole three-character label, and enlarges
            // them 1.2 times.
            spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionText.setText(spannableString);
            actionCardLayout.addView(rl_share_delete);
            return;
        }


        if (feed.getType() == 14) {
        }

        if (feed.getInitialUserDto() == null) {
            UserBaseDto initialUserDto = new UserBaseDto();
            initialUserDto.setName("");
            initialUserDto.setUserId(0);
            initialUserDto.setUserKind("");
            feed.setInitialUserDto(initialUserDto);
        }


        // Types not listed fall to default and leave actionCardLayout as it was.
        switch (feed.getType()) {

            // Type 0 hides the card area but does not clear its children.
            case 0:
                actionCardLayout.setVisibility(View.GONE);
                break;

            // 招聘卡片
            case 1:
            case 2:
            case 15:
                actionCardLayout.removeAllViews();

                // Spread job: actionText becomes a fixed label, and a new 14sp TextView holds the
                // first author's name followed by the card's sub-title. When the first author is
                // anonymous the whole line is gray. Otherwise characters [0, name length) are a
                // tappable PositionShareUserSpan and the rest is gray; a 4-character name makes
                // [0,4) tappable.
                if (feed.getIsFeedShare() == 1) {//动态有被分享
                    actionText.setVisibility(View.VISIBLE);
                    actionText.setText("扩散动态");
                    String initialName = "";
                    // A null name becomes "", which makes the tappable range [0,0) empty, so
                    // nothing in the line opens a page.
                    initialName = (feed.getInitialUserDto().getName() == null) ? "" : feed.getInitialUserDto().getName();
                    TextView sharePeople = new TextView(this);
                    sharePeople.setTextSize(14);
                    SpannableString spannableName = new SpannableString(initialName + feedCard.getSubFeedTitle());
                    if (feed.getInitialIsAnonymity() == 1) {

                        spannableName.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    } else {
                        spannableName.setSpan(new PositionShareUserSpan(this), 0, initialName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableName.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), initialName.length(), spannableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }

                    sharePeople.setText(spannableName);
                    // ClickableSpan gets no taps unless the TextView uses LinkMovementMethod.
                    sharePeople.setMovementMethod(LinkMovementMethod.getInstance());

                    actionCardLayout.addView(sharePeople);
                    // The spread-job layout sits 5dp below the name line and takes the same fields
                    // as the plain job card, under the card_share_position ids.
                    RelativeLayout rl_share_position = (RelativeLayout) View.inflate(this, R.layout.feed_card_follow_position_share, null);
                    LinearLayout.LayoutParams shareLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    shareLLParams.setMargins(0, ViewUtils.dip2px(this, 5), 0, 0);
                    rl_share_position.setLayoutParams(shareLLParams);

                    TextView position_share_salary = (TextView) rl_share_position.findViewById(R.id.card_share_position_salary);
                    position_share_salary.setTypeface(FontLoader.getTypeface(this));
                    position_share_salary.setText(feedCard.getSalary());
                    TextView position_share_title = (TextView) rl_share_position.findViewById(R.id.card_share_position_title);
                    position_share_title.setTypeface(FontLoader.getTypeface(this));
                    position_share_title.setText(feedCard.getTitle());
                    TextView position_share_dq = (TextView) rl_share_position.findViewById(R.id.card_share_position_dq);
                    position_share_dq.setTypeface(FontLoader.getTypeface(this));
                    position_share_dq.setText(feedCard.getDq());
                    ImageView position_share_icon = (ImageView) rl_share_position.findViewById(R.id.card_share_position_icon);
                    TextView position_share_company = (TextView) rl_share_position.findViewById(R.id.card_share_position_company);
                    position_share_company.setTypeface(FontLoader.getTypeface(this));
                    position_share_company.setText(feedCard.getCompany());
                    TextView position_share_date = (TextView) rl_share_position.findViewById(R.id.card_share_position_date);
                    position_share_date.setTypeface(FontLoader.getTypeface(this));

                    // A date of 0 means none was sent, and the layout's own text is left.
                    // Otherwise year, month and day from DateFormatter are joined with hyphens.
                    if (0l != feedCard.getDate()) {

                        position_share_date.setText(DateFormatter.getYear(feedCard.getDate()) + "-" + DateFormatter.getMonth(feedCard.getDate()) + "-" + DateFormatter.getDay(feedCard.getDate()));
                    }

                    TextView position_share_content = (TextView) rl_share_position.findViewById(R.id.card_share_position_content);
                    position_share_content.setTypeface(FontLoader.getTypeface(this));
                    ImageView position_content = (ImageView) rl_share_position.findViewById(R.id.card_share_position_icon);
                    // Type 15 always uses the default position icon and hides the content line,
                    // whatever jobKind is.
                    if (15 == feed.getType()) {
                        position_share_icon.setImageResource(R.drawable.manage_position_deafult_icon);
                        position_share_content.setVisibility(View.GONE);

                    } else {

                        // jobKind is a numeric string and parseInt throws on null. Kind 2 loads
                        // the company logo and shows the content only when it is non-empty; any
                        // other kind shows the headhunter icon and no content.
                        if (2 == Integer.parseInt(feedCard.getJobKind())) {
                            ActionBarHelper.loadImage(this, "http://image0.cdn.example/huge/" + feedCard.getIcon(), position_share_icon, R.drawable.icon_company_default);
                            if (feedCard.getContent() != null && !("".equals(feedCard.getContent()))) {
                                position_share_content.setVisibility(View.VISIBLE);
                                position_share_content.setText(feedCard.getContent());

                            } else {
                                position_share_content.setVisibility(View.GONE);

                            }
                        } else {
                            position_share_icon.setImageResource(R.drawable.headhunter_default_icon);
                            position_share_content.setVisibility(View.GONE);

                        }
                    }
                    // A tap anywhere on the card opens the job through the inherited
                    // PositionClickListener.
                    rl_share_position.setOnClickListener(new PositionShareClickListener(this, feedCard));
                    actionCardLayout.addView(rl_share_position);

                    break;
                } else {//动态没有被分享,正常显示

                    // Not spread: only the job card is added. actionText keeps what bindFeedHeader
                    // gave it.
                    RelativeLayout rl_position = (RelativeLayout) View.inflate(this, R.layout.feed_card_follow_position, null);
                    LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LLParams.setMargins(0, ViewUtils.dip2px(this, 5), 0, 0);
                    rl_position.setLayoutParams(LLParams);

                    TextView position_salary = (TextView) rl_position.findViewById(R.id.card_position_salary);
                    position_salary.setTypeface(FontLoader.getTypeface(this));
                    position_salary.setText(feedCard.getSalary());
                    TextView position_title = (TextView) rl_position.findViewById(R.id.card_position_title);
                    position_title.setTypeface(FontLoader.getTypeface(this));
                    position_title.setText(feedCard.getTitle());
                    TextView position_dq = (TextView) rl_position.findViewById(R.id.card_position_dq);
                    position_dq.setTypeface(FontLoader.getTypeface(this));
                    position_dq.setText(feedCard.getDq());
                    TextView position_company = (TextView) rl_position.findViewById(R.id.card_position_company);
                    position_company.setTypeface(FontLoader.getTypeface(this));
                    position_company.setText(feedCard.getCompany());
                    TextView position_date = (TextView) rl_position.findViewById(R.id.card_position_date);
                    position_date.setTypeface(FontLoader.getTypeface(this));

                    if (0l != feedCard.getDate()) {

                        position_date.setText(DateFormatter.getYear(feedCard.getDate()) + "-" + DateFormatter.getMonth(feedCard.getDate()) + "-" + DateFormatter.getDay(feedCard.getDate()));
                    }


                    TextView position_content = (TextView) rl_position.findViewById(R.id.card_position_content);
                    position_content.setTypeface(FontLoader.getTypeface(this));
                    ImageView position_icon1 = (ImageView) rl_position.findViewById(R.id.card_position_icon);
                    if (15 == feed.getType()) {
                        position_icon1.setImageResource(R.drawable.manage_position_deafult_icon);
                        position_content.setVisibility(View.GONE);

                    } else {


                        if (2 == Integer.parseInt(feedCard.getJobKind())) {
                            ActionBarHelper.loadImage(this, "http://image0.cdn.example/huge/" + feedCard.getIcon(), position_icon1, R.drawable.icon_company_default);
                            if (feedCard.getContent() != null && !("".equals(feedCard.getContent()))) {
                                position_content.setVisibility(View.VISIBLE);
                                position_content.setText(feedCard.getContent());

                            } else {
                                position_content.setVisibility(View.GONE);

                            }
                        } else {
                            position_icon1.setImageResource(R.drawable.headhunter_default_icon);
                            position_content.setVisibility(View.GONE);

                        }
                    }
                    rl_position.setOnClickListener(new PositionClickListener(this, feedCard));
                    actionCardLayout.addView(rl_position);
                    break;
                }
            //问答卡片
            case 3:
            case 4:
            case 5:
            case 6:
                // Question and answer cards (types 3 to 6) share one layout per variant. The share
                // variant writes its line into actionText itself instead of adding a name
                // TextView.
                actionCardLayout.removeAllViews();

                // The spread text is a 3-character fixed prefix, then the first author's name,
                // then the sub-title. The prefix is enlarged 1.2 times.
                if (feed.getIsFeedShare() == 1) {//动态有被分享
                    RelativeLayout rl_share_question_answer = (RelativeLayout) View.inflate(this, R.layout.feed_card_question_answer_share, null);
                    LinearLayout.LayoutParams shareLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    shareLLParams.setMargins(0, ViewUtils.dip2px(this, 5), 0, 0);
                    rl_share_question_answer.setLayoutParams(shareLLParams);

                    String shareName = "";
                    shareName = (feed.getInitialUserDto().getName() == null) ? "" : feed.getInitialUserDto().getName();

                    // A null name becomes "", so the tappable range that follows, [3, 3), is
                    // empty.
                    SpannableString spannableString = new SpannableString("扩散了" + shareName + feedCard.getSubFeedTitle());
                    spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (feed.getInitialIsAnonymity() == 1) {

                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // The name sits after the 3-character prefix, so the tappable range is
                        // shifted by 3: a 4-character name covers [3,7).
                        spannableString.setSpan(new QuestionShareUserSpan(this), 3, shareName.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), shareName.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    actionText.setText(spannableString);
                    // Needed so the QuestionShareUserSpan set inside actionText receives taps.
                    actionText.setMovementMethod(LinkMovementMethod.getInstance());


                    TextView question_answer_title = (TextView) rl_share_question_answer.findViewById(R.id.card_share_question_answer_title);
                    question_answer_title.setTypeface(FontLoader.getTypeface(this));
                    question_answer_title.setText(feedCard.getQuestion());
                    TextView question_answer_content = (TextView) rl_share_question_answer.findViewById(R.id.card_share_question_answer_content);
                    question_answer_content.setTypeface(FontLoader.getTypeface(this));

                    // Answers longer than 25 characters are cut to 25 and given "...", so 30
                    // characters become 28 shown. An answer of exactly 25 is shown whole. A null
                    // answer throws here.
                    if (feedCard.getAnswer().length() > 25) {
                        question_answer_content.setText(feedCard.getAnswer().substring(0, 25) + "...");

                    } else {
                        question_answer_content.setText(feedCard.getAnswer());

                    }


                    rl_share_question_answer.setOnClickListener(new QuestionShareClickListener(this, feedCard));
                    actionCardLayout.addView(rl_share_question_answer);


                    break;
                } else {//动态没有被分享
                    // Not spread: the card alone, 5dp below the text, with the same 25-character
                    // cut of the answer.
                    RelativeLayout rl_question_answer = (RelativeLayout) View.inflate(this, R.layout.feed_card_question_answer, null);
                    LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LLParams.setMargins(0, ViewUtils.dip2px(this, 5), 0, 0);
                    rl_question_answer.setLayoutParams(LLParams);
                    TextView question_answer_title = (TextView) rl_question_answer.findViewById(R.id.card_question_answer_title);
                    question_answer_title.setTypeface(FontLoader.getTypeface(this));
                    question_answer_title.setText(feedCard.getQuestion());
                    TextView question_answer_content = (TextView) rl_question_answer.findViewById(R.id.card_question_answer_content);
                    question_answer_content.setTypeface(FontLoader.getTypeface(this));

                    if (feedCard.getAnswer().length() > 25) {
                        question_answer_content.setText(feedCard.getAnswer().substring(0, 25) + "...");

                    } else {
                        question_answer_content.setText(feedCard.getAnswer());

                    }


                    rl_question_answer.setOnClickListener(new QuestionClickListener(this, feedCard));
                    actionCardLayout.addView(rl_question_answer);
                    break;
                }


            //个人信息
            case 7:
                // Profile card (type 7). The spread variant adds the first author line and a card
                // with a VIP badge, avatar, name, job title and company. The plain variant has no
                // avatar or badge and puts "/" before the job title.
                actionCardLayout.removeAllViews();

                if (feed.getIsFeedShare() == 1) {//动态有被分享
                    actionText.setVisibility(View.VISIBLE);
                    actionText.setText("扩散动态");
                    String initialName = "";
                    initialName = (feed.getInitialUserDto().getName() == null) ? "" : feed.getInitialUserDto().getName();
                    TextView sharePeople = new TextView(this);
                    sharePeople.setTextSize(14);
                    // Same name-plus-sub-title line as the job case, with PersonalShareUserSpan on
                    // the name when the first author is not anonymous.
                    SpannableString spannableName = new SpannableString(initialName + feedCard.getSubFeedTitle());
                    if (feed.getInitialIsAnonymity() == 1) {

                        spannableName.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else {

                        spannableName.setSpan(new PersonalShareUserSpan(this), 0, initialName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableName.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), initialName.length(), spannableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    sharePeople.setText(spannableName);
                    sharePeople.setMovementMethod(LinkMovementMethod.getInstance());

                    actionCardLayout.addView(sharePeople);
                    RelativeLayout rl_share_personal_info = (RelativeLayout) View.inflate(this, R.layout.feed_card_personal_info_share, null);
                    LinearLayout.LayoutParams sharePILLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    sharePILLParams.setMargins(0, ViewUtils.dip2px(this, 5), 0, 0);
                    rl_share_personal_info.setLayoutParams(sharePILLParams);

                    // The badge shows for any vipLevel above 0 and is hidden otherwise.
                    ImageView share_vip_icon = (ImageView) rl_share_personal_info.findViewById(R.id.vip_icon);
                    //显示VIP
                    if (feedCard.getVipLevel() > 0) {
                        share_vip_icon.setVisibility(View.VISIBLE);
                    } else {
                        share_vip_icon.setVisibility(View.GONE);
                    }


                    ImageView pi_share_icon = (ImageView) rl_share_personal_info.findViewById(R.id.card_share_share_personal_info_user_icon);
                    ActionBarHelper.loadImage(this, "http://image0.cdn.example/middle/" + feedCard.getIcon(), pi_share_icon, R.drawable.icon_boy_80);
                    TextView pi_share_user_name = (TextView) rl_share_personal_info.findViewById(R.id.card_share_personal_info_user_name);
                    pi_share_user_name.setTypeface(FontLoader.getTypeface(this));
                    pi_share_user_name.setText(feedCard.getName());
                    TextView pi_share_position = (TextView) rl_share_personal_info.findViewById(R.id.card_share_personal_info_user_position);
                    pi_share_position.setTypeface(FontLoader.getTypeface(this));
                    pi_share_position.setText(feedCard.getJobTitle());
                    TextView pi_share_company = (TextView) rl_share_personal_info.findViewById(R.id.card_share_personal_info_user_company);
                    pi_share_company.setTypeface(FontLoader.getTypeface(this));
                    pi_share_company.setText(feedCard.getCompanyName());
                    // Both profile variants open the card's user through openBusinessCard; the
                    // share variant just passes no card.
                    rl_share_personal_info.setOnClickListener(new PersonalShareClickListener(this));
                    actionCardLayout.addView(rl_share_personal_info);

                    break;
                } else {//动态没有被分享,正常显示

                    RelativeLayout rl_personal_info = (RelativeLayout) View.inflate(this, R.layout.feed_card_personal_info, null);
                    LinearLayout.LayoutParams piLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    piLLParams.setMargins(0, ViewUtils.dip2px(this, 5), 0, 0);
                    rl_personal_info.setLayoutParams(piLLParams);
                    TextView pi_user_name = (TextView) rl_personal_info.findViewById(R.id.card_personal_info_user_name);
                    pi_user_name.setTypeface(FontLoader.getTypeface(this));
                    pi_user_name.setText(feedCard.getName());
                    TextView pi_position = (TextView) rl_personal_info.findViewById(R.id.card_personal_info_user_position);
                    pi_position.setTypeface(FontLoader.getTypeface(this));
                    pi_position.setText("/" + feedCard.getJobTitle());
                    TextView pi_company = (TextView) rl_personal_info.findViewById(R.id.card_personal_info_user_company);
                    pi_company.setTypeface(FontLoader.getTypeface(this));
                    pi_company.setText(feedCard.getCompanyName());
                    rl_personal_info.setOnClickListener(new PersonalClickListener(this));


                    actionCardLayout.addView(rl_personal_info);
                    break;
                }
            //标签卡片

            case 9:
            // Types 8 and 9 share one case. Spread type 9 uses the two-avatar friend layout with a
            // badge; spread type 8 and both plain variants use the tag layout. Every variant lists
            // the user's tags in a FlowLayout2.
            case 8:
                actionCardLayout.removeAllViews();

                if (feed.getIsFeedShare() == 1) {//动态有被分享
                    actionText.setVisibility(View.VISIBLE);
                    actionText.setText("扩散动态");
                    String initialName = "";
                    initialName = (feed.getInitialUserDto().getName() == null) ? "" : feed.getInitialUserDto().getName();
                    TextView sharePeople = new TextView(this);
                    sharePeople.setTextSize(14);
                    SpannableString spannableName = new SpannableString(initialName + feedCard.getSubFeedTitle());
                    if (feed.getInitialIsAnonymity() == 1) {

                        spannableName.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    } else {

                        spannableName.setSpan(new TagShareUserSpan(this), 0, initialName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableName.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), initialName.length(), spannableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    sharePeople.setText(spannableName);
                    sharePeople.setMovementMethod(LinkMovementMethod.getInstance());

                    actionCardLayout.addView(sharePeople);
                    // Only type 9 takes this branch, which shows the from-avatar, the badge and
                    // the card user's avatar.
                    if (feed.getType() == 9) {
                        RelativeLayout rl_share_add_friend = (RelativeLayout) View.inflate(this, R.layout.feed_card_friend_info_share, null);
                        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        LLParams.setMargins(0, ViewUtils.dip2px(this, 6), 0, 0);
                        rl_share_add_friend.setLayoutParams(LLParams);


                        ImageView share_f_vip_icon = (ImageView) rl_share_add_friend.findViewById(R.id.vip_icon);
                        //显示VIP
                        if (feedCard.getVipLevel() > 0) {
                            share_f_vip_icon.setVisibility(View.VISIBLE);
                        } else {
                            share_f_vip_icon.setVisibility(View.GONE);
                        }

                        ImageView share_friend_icon = (ImageView) rl_share_add_friend.findViewById(R.id.card_share_add_friend_user_icon);
                        ActionBarHelper.loadImage(this, "http://image0.cdn.example/middle/" + feedCard.getFromIcon(), share_friend_icon, R.drawable.icon_boy_80);

                        share_friend_icon.setOnClickListener(new TagShareFromIconClickListener(this, feedCard));
                        TextView user_name = (TextView) rl_share_add_friend.findViewById(R.id.card_add_friend_user_name);
                        user_name.setTypeface(FontLoader.getTypeface(this));
                        user_name.setText(feedCard.getName());
                        TextView position_text = (TextView) rl_share_add_friend.findViewById(R.id.card_add_friend_user_position);
                        position_text.setTypeface(FontLoader.getTypeface(this));
                        position_text.setText("/" + feedCard.getJobTitle());
                        TextView company_text = (TextView) rl_share_add_friend.findViewById(R.id.card_add_friend_user_company);
                        company_text.setTypeface(FontLoader.getTypeface(this));
                        company_text.setText(feedCard.getCompanyName());

                        ImageView friend_and = (ImageView) rl_share_add_friend.findViewById(R.id.card_share_add_friend_and);

                        // Inside this branch the type is 9, so the authentication badge is the one
                        // set.
                        if (9 == feed.getType()) {

                            friend_and.setImageResource(R.drawable.authentication_icon);

                        } else {

                            friend_and.setImageResource(R.drawable.card_icon_add_friend);

                        }

                        ImageView share_to_friend_icon = (ImageView) rl_share_add_friend.findViewById(R.id.card_share_add_friend_to_user_icon);
                        ActionBarHelper.loadImage(this, "http://image0.cdn.example/middle/" + feedCard.getIcon(), share_to_friend_icon, R.drawable.icon_boy_80);
                        FlowLayout2 share_flow_layout_ss = (FlowLayout2) rl_share_add_friend.findViewById(R.id.tags_flow_layout);
                        // Clears whatever the inflated layout already holds, then adds one 12sp
                        // gray TextView per tag with the tags background.
                        share_flow_layout_ss.removeAllViews();
                        // A null tag array adds no tags; an empty array adds none either.
                        if (feedCard.getUserTags() != null) {
                            for (int i = 0; i < feedCard.getUserTags().length; i++) {

                                TextView tagName = new TextView(this);
                                tagName.setLayoutParams(new FlowLayout2.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                tagName.setBackgroundResource(R.drawable.tags_bkg);
                                tagName.setTextColor(Color.parseColor("#666666"));
                                tagName.setTextSize(12);
                                tagName.setTypeface(FontLoader.getTypeface(this));
                                tagName.setText(feedCard.getUserTags()[i]);

                                share_flow_layout_ss.addView(tagName);

                            }
                        }

                        share_to_friend_icon.setOnClickListener(new TagShareToIconClickListener(this, feedCard));


                        actionCardLayout.addView(rl_share_add_friend);
                        break;

                    } else {
                        // Spread type 8: the tag layout, 6dp below the name line, with a VIP
                        // badge, avatar, tags, name, "/"+job title and company.
                        RelativeLayout rl_share_tag_info = (RelativeLayout) View.inflate(this, R.layout.feed_card_tag_info, null);
                        LinearLayout.LayoutParams shareLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        shareLLParams.setMargins(0, ViewUtils.dip2px(this, 6), 0, 0);
                        rl_share_tag_info.setLayoutParams(shareLLParams);


                        ImageView share_tag_vip_icon = (ImageView) rl_share_tag_info.findViewById(R.id.vip_icon);
                        //显示VIP
                        if (feedCard.getVipLevel() > 0) {
                            share_tag_vip_icon.setVisibility(View.VISIBLE);
                        } else {
                            share_tag_vip_icon.setVisibility(View.GONE);
                        }

                        ImageView tag_icon = (ImageView) rl_share_tag_info.findViewById(R.id.card_add_friend_user_icon);
                        ActionBarHelper.loadImage(this, "http://image0.cdn.example/middle/" + feedCard.getIcon(), tag_icon, R.drawable.icon_boy_80);
                        FlowLayout2 flow_layout_s = (FlowLayout2) rl_share_tag_info.findViewById(R.id.tags_flow_layout);
                        flow_layout_s.removeAllViews();
                        if (feedCard.getUserTags() != null) {
                            for (int i = 0; i < feedCard.getUserTags().length; i++) {

                                TextView tagName = new TextView(this);
                                tagName.setLayoutParams(new FlowLayout2.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                tagName.setBackgroundResource(R.drawable.tags_bkg);
                                tagName.setTextColor(Color.parseColor("#666666"));
                                tagName.setTextSize(12);
                                tagName.setTypeface(FontLoader.getTypeface(this));
                                tagName.setText(feedCard.getUserTags()[i]);

                                flow_layout_s.addView(tagName);

                            }
                        }
                        rl_share_tag_info.setOnClickListener(new TagShareClickListener(this, feedCard));

                        TextView tag_user_name = (TextView) rl_share_tag_info.findViewById(R.id.card_add_friend_user_name);
                        tag_user_name.setTypeface(FontLoader.getTypeface(this));
                        tag_user_name.setText(feedCard.getName());
                        TextView tag_position_text = (TextView) rl_share_tag_info.findViewById(R.id.card_add_friend_user_position);
                        tag_position_text.setTypeface(FontLoader.getTypeface(this));
                        tag_position_text.setText("/" + feedCard.getJobTitle());
                        TextView tag_company_text = (TextView) rl_share_tag_info.findViewById(R.id.card_add_friend_user_company);
                        tag_company_text.setTypeface(FontLoader.getTypeface(this));
                        tag_company_text.setText(feedCard.getCompanyName());

                        actionCardLayout.addView(rl_share_tag_info);
                        break;
                    }
                } else {//动态没有分享

                    // Plain tag card for types 8 and 9. A tap on it opens the card user's business
                    // card through TagClickListener.
                    RelativeLayout rl_tag_info = (RelativeLayout) View.inflate(this, R.layout.feed_card_tag_info, null);
                    LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LLParams.setMargins(0, ViewUtils.dip2px(this, 6), 0, 0);
                    rl_tag_info.setLayoutParams(LLParams);

                    ImageView f_vip_icon = (ImageView) rl_tag_info.findViewById(R.id.vip_icon);
                    //显示VIP
                    if (feedCard.getVipLevel() > 0) {
                        f_vip_icon.setVisibility(View.VISIBLE);
                    } else {
                        f_vip_icon.setVisibility(View.GONE);
                    }

                    ImageView tag_icon = (ImageView) rl_tag_info.findViewById(R.id.card_add_friend_user_icon);
                    ActionBarHelper.loadImage(this, "http://image0.cdn.example/middle/" + feedCard.getIcon(), tag_icon, R.drawable.icon_boy_80);
                    FlowLayout2 flow_layout_s = (FlowLayout2) rl_tag_info.findViewById(R.id.tags_flow_layout);
                    flow_layout_s.removeAllViews();
                    if (feedCard.getUserTags() != null) {
                        for (int i = 0; i < feedCard.getUserTags().length; i++) {

                            TextView tagName = new TextView(this);
                            tagName.setLayoutParams(new FlowLayout2.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tagName.setBackgroundResource(R.drawable.tags_bkg);
                            tagName.setTextColor(Color.parseColor("#666666"));
                            tagName.setTextSize(12);
                            tagName.setTypeface(FontLoader.getTypeface(this));
                            tagName.setText(feedCard.getUserTags()[i]);

                            flow_layout_s.addView(tagName);

                        }
                    }
                    rl_tag_info.setOnClickListener(new TagClickListener(this, feedCard));

                    TextView tag_user_name = (TextView) rl_tag_info.findViewById(R.id.card_add_friend_user_name);
                    tag_user_name.setTypeface(FontLoader.getTypeface(this));
                    tag_user_name.setText(feedCard.getName());
                    TextView tag_position_text = (TextView) rl_tag_info.findViewById(R.id.card_add_friend_user_position);
                    tag_position_text.setTypeface(FontLoader.getTypeface(this));
                    tag_position_text.setText("/" + feedCard.getJobTitle());
                    TextView tag_company_text = (TextView) rl_tag_info.findViewById(R.id.card_add_friend_user_company);
                    tag_company_text.setTypeface(FontLoader.getTypeface(this));
                    tag_company_text.setText(feedCard.getCompanyName());

                    actionCardLayout.addView(rl_tag_info);
                    break;
                }
            //加好友卡片

            case 10:
                // Friend card (type 10). The spread variant shows the card's from-icon and icon,
                // each with its own listener. The plain variant shows the feed author's icon on
                // the left and the card user's on the right. Both have a 10dp top margin.
                actionCardLayout.removeAllViews();

                if (feed.getIsFeedShare() == 1) {//动态有被分享
                    actionText.setVisibility(View.VISIBLE);
                    actionText.setText("扩散动态");
                    String initialName = "";
                    initialName = (feed.getInitialUserDto().getName() == null) ? "" : feed.getInitialUserDto().getName();
                    TextView sharePeople = new TextView(this);
                    sharePeople.setTextSize(14);
                    SpannableString spannableName = new SpannableString(initialName + feedCard.getSubFeedTitle());
                    if (feed.getInitialIsAnonymity() == 1) {

                        spannableName.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else {
                        spannableName.setSpan(new FriendShareUserSpan(this), 0, initialName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableName.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), initialName.length(), spannableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    sharePeople.setText(spannableName);
                    sharePeople.setMovementMethod(LinkMovementMethod.getInstance());

                    actionCardLayout.addView(sharePeople);
                    RelativeLayout rl_share_friend_info = (RelativeLayout) View.inflate(this, R.layout.feed_card_friend_info_share, null);
                    LinearLayout.LayoutParams shareFriendParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    shareFriendParams.setMargins(0, ViewUtils.dip2px(this, 10), 0, 0);
                    rl_share_friend_info.setLayoutParams(shareFriendParams);

                    ImageView share_friend_vip_icon = (ImageView) rl_share_friend_info.findViewById(R.id.vip_icon);
                    //显示VIP
                    if (feedCard.getVipLevel() > 0) {
                        share_friend_vip_icon.setVisibility(View.VISIBLE);
                    } else {
                        share_friend_vip_icon.setVisibility(View.GONE);
                    }

                    ImageView share_friend_icon = (ImageView) rl_share_friend_info.findViewById(R.id.card_share_add_friend_user_icon);
                    // The from-icon opens the first author of the spread feed
                    // (FriendShareFromIconClickListener).
                    ActionBarHelper.loadImage(this, "http://image0.cdn.example/middle/" + feedCard.getFromIcon(), share_friend_icon, R.drawable.icon_boy_80);
                    share_friend_icon.setOnClickListener(new FriendShareFromIconClickListener(this, feedCard));

                    ImageView friend_and = (ImageView) rl_share_friend_info.findViewById(R.id.card_share_add_friend_and);
                    // The type here is 10, so the add-friend icon is the one set; the same test
                    // appears in the plain variant.
                    if (9 == feed.getType()) {
                        friend_and.setImageResource(R.drawable.authentication_icon);
                    } else {
                        friend_and.setImageResource(R.drawable.card_icon_add_friend);
                    }

                    ImageView share_to_friend_icon = (ImageView) rl_share_friend_info.findViewById(R.id.card_share_add_friend_to_user_icon);
                    ActionBarHelper.loadImage(this, "http://image0.cdn.example/middle/" + feedCard.getIcon(), share_to_friend_icon, R.drawable.icon_boy_80);
                    share_to_friend_icon.setOnClickListener(new FriendShareToIconClickListener(this, feedCard));

                    TextView user_name = (TextView) rl_share_friend_info.findViewById(R.id.card_add_friend_user_name);
                    user_name.setTypeface(FontLoader.getTypeface(this));
                    user_name.setText(feedCard.getName());
                    TextView position_text = (TextView) rl_share_friend_info.findViewById(R.id.card_add_friend_user_position);
                    position_text.setTypeface(FontLoader.getTypeface(this));
                    position_text.setText("/" + feedCard.getJobTitle());
                    TextView company_text = (TextView) rl_share_friend_info.findViewById(R.id.card_add_friend_user_company);
                    company_text.setTypeface(FontLoader.getTypeface(this));
                    company_text.setText(feedCard.getCompanyName());

                    actionCardLayout.addView(rl_share_friend_info);
                    break;
                } else {//动态没有被分享
                    RelativeLayout rl_friend_info = (RelativeLayout) View.inflate(this, R.layout.feed_card_friend_info, null);
                    LinearLayout.LayoutParams friendParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    friendParams.setMargins(0, ViewUtils.dip2px(this, 10), 0, 0);
                    rl_friend_info.setLayoutParams(friendParams);

                    ImageView friend_vip_icon = (ImageView) rl_friend_info.findViewById(R.id.vip_icon);
                    //显示VIP
                    if (feedCard.getVipLevel() > 0) {
                        friend_vip_icon.setVisibility(View.VISIBLE);
                    } else {
                        friend_vip_icon.setVisibility(View.GONE);
                    }

                    ImageView friend_and = (ImageView) rl_friend_info.findViewById(R.id.card_share_add_friend_and);
                    if (9 == feed.getType()) {
                        friend_and.setImageResource(R.drawable.authentication_icon);
                    } else {
                        friend_and.setImageResource(R.drawable.card_icon_add_friend);
                    }

                    // The left avatar uses feed.getIcon(), the author of this feed, not an icon
                    // from the card.
                    ImageView friend_icon = (ImageView) rl_friend_info.findViewById(R.id.card_share_add_friend_user_icon);
                    ActionBarHelper.loadImage(this, "http://image0.cdn.example/middle/" + feed.getIcon(), friend_icon, R.drawable.icon_boy_80);
                    friend_icon.setOnClickListener(new FriendIconClickListener(this, feedCard));

                    ImageView to_friend_icon = (ImageView) rl_friend_info.findViewById(R.id.card_add_friend_user_icon);
                    ActionBarHelper.loadImage(this, "http://image0.cdn.example/middle/" + feedCard.getIcon(), to_friend_icon, R.drawable.icon_boy_80);
                    // The whole card opens the card user's business card; the left avatar has its
                    // own listener that opens the author.
                    rl_friend_info.setOnClickListener(new FriendClickListener(this, feedCard));

                    TextView user_name = (TextView) rl_friend_info.findViewById(R.id.card_add_friend_user_name);
                    user_name.setTypeface(FontLoader.getTypeface(this));
                    user_name.setText(feedCard.getName());
                    TextView position_text = (TextView) rl_friend_info.findViewById(R.id.card_add_friend_user_position);
                    position_text.setTypeface(FontLoader.getTypeface(this));
                    position_text.setText("/" + feedCard.getJobTitle());
                    TextView company_text = (TextView) rl_friend_info.findViewById(R.id.card_add_friend_user_company);
                    company_text.setTypeface(FontLoader.getTypeface(this));
                    company_text.setText(feedCard.getCompanyName());

                    actionCardLayout.addView(rl_friend_info);
                    break;
                }

            // Recruit posts (11, 12, 16) use the same fields as the job card under the
            // card_share_personal ids. The plain layout is looked up with card_share_position ids.
            case 11:
            case 12:
            case 16:
                actionCardLayout.removeAllViews();

                if (feed.getIsFeedShare() == 1) {//动态有被分享
                    actionText.setVisibility(View.VISIBLE);
                    actionText.setText("扩散动态");
                    String initialName = "";
                    initialName = (feed.getInitialUserDto().getName() == null) ? "" : feed.getInitialUserDto().getName();
                    TextView sharePeople = new TextView(this);
                    sharePeople.setTextSize(14);
                    SpannableString spannableName = new SpannableString(initialName + feedCard.getSubFeedTitle());
                    if (feed.getInitialIsAnonymity() == 1) {

                        spannableName.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    } else {
                        spannableName.setSpan(new RecruitShareUserSpan(this), 0, initialName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableName.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), initialName.length(), spannableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    sharePeople.setText(spannableName);
                    sharePeople.setMovementMethod(LinkMovementMethod.getInstance());

                    actionCardLayout.addView(sharePeople);

                    RelativeLayout rl_share_personal_position = (RelativeLayout) View.inflate(this, R.layout.feed_card_position_share, null);
                    LinearLayout.LayoutParams shareLLParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    shareLLParams2.setMargins(0, ViewUtils.dip2px(this, 5), 0, 0);
                    rl_share_personal_position.setLayoutParams(shareLLParams2);
                    ImageView icon_img2 = (ImageView) rl_share_personal_position.findViewById(R.id.card_share_personal_icon);
                    TextView salary2 = (TextView) rl_share_personal_position.findViewById(R.id.card_share_personal_salary);
                    salary2.setTypeface(FontLoader.getTypeface(this));
                    salary2.setText(feedCard.getSalary());
                    TextView title = (TextView) rl_share_personal_position.findViewById(R.id.card_share_personal_title);
                    title.setTypeface(FontLoader.getTypeface(this));
                    title.setText(feedCard.getTitle());
                    TextView dq = (TextView) rl_share_personal_position.findViewById(R.id.card_share_personal_dq);
                    dq.setTypeface(FontLoader.getTypeface(this));
                    dq.setText(feedCard.getDq());
                    TextView company = (TextView) rl_share_personal_position.findViewById(R.id.card_share_personal_company);
                    company.setTypeface(FontLoader.getTypeface(this));
                    company.setText(feedCard.getCompany());
                    TextView date = (TextView) rl_share_personal_position.findViewById(R.id.card_share_personal_date);
                    date.setTypeface(FontLoader.getTypeface(this));

                    if (0l != feedCard.getDate()) {

                        date.setText(DateFormatter.getYear(feedCard.getDate()) + "-" + DateFormatter.getMonth(feedCard.getDate()) + "-" + DateFormatter.getDay(feedCard.getDate()));

                    }

                    TextView content2 = (TextView) rl_share_personal_position.findViewById(R.id.card_share_personal_content);
                    content2.setTypeface(FontLoader.getTypeface(this));

                    // Type 16 always shows the default position icon and hides the content line.
                    if (16 == feed.getType()) {
                        //将icon替换为默认
                        icon_img2.setImageResource(R.drawable.manage_position_deafult_icon);
                        content2.setVisibility(View.GONE);


                    } else {

                        // Same jobKind rule as the job card: kind 2 loads the logo and shows
                        // non-empty content, any other kind shows the headhunter icon. parseInt
                        // throws on null.
                        if (2 == Integer.parseInt(feedCard.getJobKind())) {
                            ActionBarHelper.loadImage(this, "http://image0.cdn.example/huge/" + feedCard.getIcon(), icon_img2, R.drawable.icon_company_default);
                            if (feedCard.getContent() != null && !("".equals(feedCard.getContent()))) {
                                content2.setVisibility(View.VISIBLE);
                                content2.setText(feedCard.getContent());

                            } else {
                                content2.setVisibility(View.GONE);

                            }
                        } else {
                            icon_img2.setImageResource(R.drawable.headhunter_default_icon);
                            content2.setVisibility(View.GONE);

                        }
                    }


                    rl_share_personal_position.setOnClickListener(new RecruitShareClickListener(this, feedCard));
                    actionCardLayout.addView(rl_share_personal_position);

                    break;
                } else {//动态没有被分享
                    // The plain recruit card, 5dp below the text. A tap on it opens the job
                    // through RecruitClickListener.
                    RelativeLayout rl_personal_position = (RelativeLayout) View.inflate(this, R.layout.feed_card_position, null);
                    LinearLayout.LayoutParams piLLParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    piLLParams2.setMargins(0, ViewUtils.dip2px(this, 5), 0, 0);
                    rl_personal_position.setLayoutParams(piLLParams2);


                    ImageView icon_img2 = (ImageView) rl_personal_position.findViewById(R.id.card_share_position_icon);
                    TextView salary2 = (TextView) rl_personal_position.findViewById(R.id.card_share_position_salary);
                    salary2.setTypeface(FontLoader.getTypeface(this));
                    salary2.setText(feedCard.getSalary());
                    TextView title = (TextView) rl_personal_position.findViewById(R.id.card_share_position_title);
                    title.setTypeface(FontLoader.getTypeface(this));
                    title.setText(feedCard.getTitle());
                    TextView dq = (TextView) rl_personal_position.findViewById(R.id.card_share_position_dq);
                    dq.setTypeface(FontLoader.getTypeface(this));
                    dq.setText(feedCard.getDq());
                    TextView company = (TextView) rl_personal_position.findViewById(R.id.card_share_position_company);
                    company.setTypeface(FontLoader.getTypeface(this));
                    company.setText(feedCard.getCompany());
                    TextView date = (TextView) rl_personal_position.findViewById(R.id.card_share_position_date);
                    date.setTypeface(FontLoader.getTypeface(this));

                    if (0l != feedCard.getDate()) {

                        date.setText(DateFormatter.getYear(feedCard.getDate()) + "-" + DateFormatter.getMonth(feedCard.getDate()) + "-" + DateFormatter.getDay(feedCard.getDate()));
                    }

                    TextView content2 = (TextView) rl_personal_position.findViewById(R.id.card_share_position_content);
                    content2.setTypeface(FontLoader.getTypeface(this));
                    if (16 == feed.getType()) {
                        //将icon替换为默认
                        icon_img2.setImageResource(R.drawable.manage_position_deafult_icon);
                        content2.setVisibility(View.GONE);

                    } else {
                        if (2 == Integer.parseInt(feedCard.getJobKind())) {
                            ActionBarHelper.loadImage(this, "http://image0.cdn.example/huge/" + feedCard.getIcon(), icon_img2, R.drawable.icon_company_default);
                            if (feedCard.getContent() != null && !("".equals(feedCard.getContent()))) {
                                content2.setVisibility(View.VISIBLE);
                                content2.setText(feedCard.getContent());

                            } else {
                                content2.setVisibility(View.GONE);

                            }
                        } else {
                            icon_img2.setImageResource(R.drawable.headhunter_default_icon);
                            content2.setVisibility(View.GONE);

                        }
                    }

                    rl_personal_position.setOnClickListener(new RecruitClickListener(this, feedCard));
                    actionCardLayout.addView(rl_personal_position);
                    break;
                }
            // talk linkCard
            case 14:

                // Only used below to read the screen width in pixels for sizing the pictures.
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

                actionCardLayout.removeAllViews();

                if (feed.getIsFeedShare() == 1) {//动态有被分享
                    actionText.setVisibility(View.VISIBLE);
                    actionText.setText("扩散动态");
                    String initialName = "";
                    initialName = (feed.getInitialUserDto().getName() == null) ? "" : feed.getInitialUserDto().getName();
                    TextView sharePeople = new TextView(this);
                    sharePeople.setTextSize(14);
                    SpannableString spannableName = new SpannableString(initialName + feedCard.getSubFeedTitle());
                    if (feed.getInitialIsAnonymity() == 1) {

                        spannableName.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    } else {
                        spannableName.setSpan(new TalkShareUserSpan(this), 0, initialName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableName.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), initialName.length(), spannableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    sharePeople.setText(spannableName);
                    sharePeople.setMovementMethod(LinkMovementMethod.getInstance());
                    actionCardLayout.addView(sharePeople);


                    RelativeLayout rl_share_personal_talk = (RelativeLayout) View.inflate(this, R.layout.feed_card_talk_share, null);
                    // The line is shown when there is mood text or a link card and hidden when
                    // there is neither.
                    View lineView = rl_share_personal_talk.findViewById(R.id.feed_card_talk_line);
                    LinearLayout.LayoutParams shareLLParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    shareLLParams3.setMargins(0, ViewUtils.dip2px(this, 5), 0, 0);
                    rl_share_personal_talk.setLayoutParams(shareLLParams3);

                    ShuoTextView shuoTv = (ShuoTextView) rl_share_personal_talk.findViewById(R.id.card_share_content);
                    shuoTv.setTypeface(FontLoader.getTypeface(this));
                    shuoTv.setOnLongClickListener(new TalkShareLongClickListener(this, feedCard));


                    // An empty mood counts as none here, the same test used for the text below.
                    if ((feedCard.getMood() != null && !"".equals(feedCard.getMood())) || feedCard.getLinkCard() != null) {
                        lineView.setVisibility(View.VISIBLE);
                    } else {
                        lineView.setVisibility(View.GONE);
                    }

                    //添加linkcard
                    LinearLayout linkCardLL2 = (LinearLayout) rl_share_personal_talk.findViewById(R.id.link_card_ll);
                    LinkCardDto linkCardDto2 = feedCard.getLinkCard();

                    // A link card adds one inflated row with its icon and title; its icon URL is
                    // used as received, with no prefix. The share variant also gives the whole
                    // card the link-card background.
                    if (null != linkCardDto2) {
                        linkCardLL2.setVisibility(View.VISIBLE);
                        rl_share_personal_talk.setBackgroundResource(R.drawable.card_bkg_linkcard);
                        RelativeLayout linkCardItem2 = (RelativeLayout) View.inflate(context, R.layout.link_card, null);
                        ImageView linkCardIcon2 = (ImageView) linkCardItem2.findViewById(R.id.card_icon);
                        ActionBarHelper.loadImage(context, linkCardDto2.getIcon(), linkCardIcon2, R.drawable.icon_linkcard_default);
                        TextView linkCardTv2 = (TextView) linkCardItem2.findViewById(R.id.card_title);
                        linkCardTv2.setText(linkCardDto2.getTitle());
                        linkCardLL2.setOnClickListener(new TalkShareLinkCardClickListener(this, linkCardDto2));
                        linkCardLL2.addView(linkCardItem2);
                    } else {
                        linkCardLL2.setVisibility(View.GONE);
                    }

                    // Mood text: the first tag (if any) goes in front of the mood. Link ranges
                    // come from compKeyList and matchLink, giving four combinations, and each sets
                    // its own text listener, all of which act as TalkCompTextListener.
                    if (feedCard.getMood() != null && !"".equals(feedCard.getMood())) {
                        if (feedCard.getTags() != null && feedCard.getTags().size() != 0) {
                            // Only the first tag is used; it is cast to String, so a non-string
                            // element would throw ClassCastException.
                            String tags = (String) feedCard.getTags().get(0);

                            List<FeedCompDto> lst = feedCard.getCompKeyList();
                            LinkMatchDto matchDto = feedCard.getMatchLink();
                            // With no key ranges, a missing match link leaves plain text. An
                            // existing one is copied into a new one-element list with its index,
                            // length and url.
                            if (lst == null || lst.size() == 0) {
                                if (matchDto == null) {
                                    shuoTv.setDataWithPrefix(null, tags);
                                    shuoTv.setText(tags + feedCard.getMood());
                                } else {
                                    List<FeedCompDto> feedCompDto = new ArrayList<FeedCompDto>();

                                    FeedCompDto dto = new FeedCompDto();
                                    dto.setIndex(matchDto.getIndex());
                                    dto.setLength(matchDto.getLength());
                                    dto.setUrl(matchDto.getUrl());
                                    feedCompDto.add(dto);

                                    shuoTv.setDataWithPrefix(feedCompDto, tags);
                                    shuoTv.setText(tags + feedCard.getMood());
                                    shuoTv.setGetTextListener(new TalkShareTagMatchTextListener(this));
                                }

                            } else {

                                // The match link is appended to the card's own compKeyList object,
                                // not to a copy.
                                if (matchDto != null) {
                                    FeedCompDto dto = new FeedCompDto();
                                    dto.setIndex(matchDto.getIndex());
                                    dto.setLength(matchDto.getLength());
                                    dto.setUrl(matchDto.getUrl());
                                    lst.add(dto);
                                }

                                // The tag string is passed to setDataWithPrefix and is also the
                                // start of the displayed text.
                                shuoTv.setDataWithPrefix(lst, tags);
                                shuoTv.setText(tags + feedCard.getMood());
                                shuoTv.setGetTextListener(new TalkShareTagCompTextListener(this));
                            }
                        } else {
                            // Without tags the ranges go to setData; when there are none,
                            // setDataWithPrefix(null, "") is called before the text is set.
                            List<FeedCompDto> lst = feedCard.getCompKeyList();
                            LinkMatchDto matchDto = feedCard.getMatchLink();
                            if (lst == null || lst.size() == 0) {
                                if (matchDto == null) {
                                    shuoTv.setDataWithPrefix(null, "");
                                    shuoTv.setText(feedCard.getMood());
                                } else {
                                    List<FeedCompDto> feedCompDto = new ArrayList<FeedCompDto>();

                                    FeedCompDto dto = new FeedCompDto();
                                    dto.setIndex(matchDto.getIndex());
                                    dto.setLength(matchDto.getLength());
                                    dto.setUrl(matchDto.getUrl());
                                    feedCompDto.add(dto);

                                    shuoTv.setData(feedCompDto);
                                    shuoTv.setText(feedCard.getMood());
                                    shuoTv.setGetTextListener(new TalkShareMatchTextListener(this));
                                }

                            } else {
                                if (matchDto != null) {
                                    FeedCompDto dto = new FeedCompDto();
                                    dto.setIndex(matchDto.getIndex());
                                    dto.setLength(matchDto.getLength());
                                    dto.setUrl(matchDto.getUrl());
                                    lst.add(dto);
                                }
                                shuoTv.setData(lst);
                                shuoTv.setText(feedCard.getMood());
                                shuoTv.setGetTextListener(new TalkShareCompTextListener(this));
                            }
                        }

                    } else {
                        //没有内容，可能只有话题
                        if (feedCard.getTags() != null && feedCard.getTags().size() != 0) {
                            // No mood: a tag alone is shown as the text, and with no tag either
                            // the text view is hidden.
                            shuoTv.setVisibility(View.VISIBLE);
                            String tags = (String) feedCard.getTags().get(0);
                            shuoTv.setDataWithPrefix(null, tags);
                            shuoTv.setText(tags);
                        } else {
                            shuoTv.setVisibility(View.GONE);
                        }
                    }


                    // Pictures go in FlowLayout2. One picture gets a size worked out from its
                    // original size; exactly four form a 2x2 grid; any other count is laid out in
                    // equal squares.
                    FlowLayout2 flow_layout_s2 = (FlowLayout2) rl_share_personal_talk.findViewById(R.id.img_flow_layout);

                    // 获取屏幕宽度

                    int scale_width = wm.getDefaultDisplay().getWidth();
                    // A null or empty list adds no pictures.
                    final List<ImageInfoDto> imgInfo = feedCard.getImgInfos();
                    if (imgInfo != null && imgInfo.size() != 0) {

                        // The single picture starts with MATRIX scaling and WRAP_CONTENT. Its
                        // computed size is applied only when the image finishes loading, in
                        // TalkShareImageLoadingListener.
                        if (imgInfo.size() == 1) {
                            final ImageView icon_IMG = new ImageView(this);
                            icon_IMG.setScaleType(ImageView.ScaleType.MATRIX);

                            FlowLayout2.LayoutParams flowParams3 = new FlowLayout2.LayoutParams(FlowLayout2.LayoutParams.WRAP_CONTENT, FlowLayout2.LayoutParams.WRAP_CONTENT);

                            // Integer division runs before the float conversion: a 1080px screen
                            // gives 1080/5 = 216, times 2 = 432px, the widest a single picture may
                            // be.
                            float sacle5 = scale_width / 5 * 2;

                            // If either original dimension is missing, the params stay
                            // WRAP_CONTENT. Both strings must parse as floats, or parseFloat
                            // throws.
                            if (imgInfo.get(0).getOrigHeight() != null && imgInfo.get(0).getOrigWidth() != null) {
                                float sacle = Float.parseFloat(imgInfo.get(0).getOrigHeight());
                                float sacle2 = Float.parseFloat(imgInfo.get(0).getOrigWidth());

                                // Each dimension is divided by its limit (170dp in px for height,
                                // sacle5 for width), and ratio is the larger quotient, so dividing
                                // both by it keeps the aspect inside the box. At density 3 on
                                // 1080px, 170dp is 510px; an 800x600 image gives 600/510 = 1.18
                                // and 800/432 = 1.85, so it is shown at 432x324.
                                float height = sacle / (ViewUtils.dip2px(this, 170));
                                float width = sacle2 / (sacle5);

                                // The larger of the two quotients is the one that keeps both sides
                                // within their limits.
                                float ratio = height > width ? height : width;

                                // Originals taller than 1200px get a fixed 50dp by 170dp box,
                                // whatever their width.
                                if (sacle > 1200) {

                                    flowParams3.width = ViewUtils.dip2px(this, 50);
                                    flowParams3.height = ViewUtils.dip2px(this, 170);

                                } else if (sacle2 < 150) {
                                    // Narrow originals (under 150px wide) get a quarter of the
                                    // screen as width and a height that keeps the aspect. On
                                    // 1080px, a 100x300 image gives width 270 and height
                                    // 270/100*300 = 810.
                                    flowParams3.width = scale_width / 4;
                                    flowParams3.height = (int) ((scale_width / 4.0f) / sacle2 * sacle);
                                    // Heights over 170dp are capped: sacle / height equals the
                                    // 170dp value in px, so the 810 above becomes 510 at density
                                    // 3.
                                    if (flowParams3.height > ViewUtils.dip2px(this, 170)) {
                                        flowParams3.height = (int) (sacle / height);
                                    }

                                } else {

                                    // Only this branch stretches with FIT_XY; the other two keep
                                    // MATRIX.
                                    icon_IMG.setScaleType(ImageView.ScaleType.FIT_XY);
                                    flowParams3.width = (int) (sacle2 / ratio);
                                    flowParams3.height = (int) (sacle / ratio);
                                }
                            }

                            // The image is fetched through ImageLoader with imageOptions (memory
                            // and disk cache, placeholders). The listener sets the params and
                            // bitmap on completion; a failure leaves the view at its default size.
                            ImageLoader.getInstance().loadImage("http://image0.cdn.example/img/" + imgInfo.get(0).getThumbnailUrl(), imageOptions, new TalkShareImageLoadingListener(this, scale_width, imgInfo, flowParams3, icon_IMG));

                            icon_IMG.setOnClickListener(new TalkShareImageClickListener(this, imgInfo));
                            flow_layout_s2.addView(icon_IMG);
                        } else if (imgInfo.size() == 4) {
                            RelativeLayout.LayoutParams flowParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            flowParams2.addRule(RelativeLayout.BELOW, R.id.card_share_content);
                            flowParams2.setMargins(0, 10, 0, 0);
                            // Integer arithmetic, quarter first: 1080/4 = 270, times 2 = 540.
                            flowParams2.width = scale_width / 4 * 2;
                            flow_layout_s2.setLayoutParams(flowParams2);
                            for (int i = 0; i < imgInfo.size(); i++) {

                                ImageView icon_img = new ImageView(this);
                                icon_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // The 10px taken off each square leaves room for two per row
                                // inside the half-width container.
                                imgParams.width = scale_width / 4 - 10;
                                imgParams.height = scale_width / 4 - 10;
                                icon_img.setLayoutParams(imgParams);

                                ActionBarHelper.loadThumbnail(this, "http://image0.cdn.example/middle/" + imgInfo.get(i).getThumbnailUrl(), icon_img, R.drawable.feed_list_img_small_bkg);

                                icon_img.setOnClickListener(new TalkShareFourImageClickListener(this, imgInfo, i));

                                flow_layout_s2.addView(icon_img);
                            }
                        } else {
                            // Two, three or five or more pictures: equal squares of a quarter
                            // screen minus 18px (252px on 1080px) wrap across the flow layout's
                            // width.
                            for (int i = 0; i < imgInfo.size(); i++) {

                                ImageView icon_img = new ImageView(this);
                                icon_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                imgParams.width = scale_width / 4 - 18;
                                imgParams.height = scale_width / 4 - 18;
                                icon_img.setLayoutParams(imgParams);

                                ActionBarHelper.loadThumbnail(this, "http://image0.cdn.example/middle/" + imgInfo.get(i).getThumbnailUrl(), icon_img, R.drawable.feed_list_img_small_bkg);

                                icon_img.setOnClickListener(new TalkShareGridImageClickListener(this, imgInfo, i));

                                flow_layout_s2.addView(icon_img);
                            }
                        }
                    }

                    actionCardLayout.addView(rl_share_personal_talk);
                    break;
                } else {//动态没有被分享

                    // The plain mood card has the same parts as the spread one, without the name
                    // line above it. Its text view is made VISIBLE whenever there is mood text.
                    RelativeLayout rl_personal_talk = (RelativeLayout) View.inflate(this, R.layout.feed_card_talk, null);
                    View lineView = rl_personal_talk.findViewById(R.id.feed_card_talk_line);
                    final ShuoTextView shuoTv = (ShuoTextView) rl_personal_talk.findViewById(R.id.card_share_content);
                    shuoTv.setTypeface(FontLoader.getTypeface(this));
                    // A long press copies only the mood, not the tag in front of it.
                    shuoTv.setOnLongClickListener(new TalkLongClickListener(this, feedCard));

                    if ((feedCard.getMood() != null && !"".equals(feedCard.getMood())) || feedCard.getLinkCard() != null) {
                        lineView.setVisibility(View.VISIBLE);
                    } else {
                        lineView.setVisibility(View.GONE);
                    }

                    //添加linkcard
                    LinearLayout linkCardLL = (LinearLayout) rl_personal_talk.findViewById(R.id.link_card_ll);
                    LinkCardDto linkCardDto = feedCard.getLinkCard();
                    if (null != linkCardDto) {
                        linkCardLL.setVisibility(View.VISIBLE);
                        RelativeLayout linkCardItem = (RelativeLayout) View.inflate(context, R.layout.link_card, null);
                        ImageView linkCardIcon = (ImageView) linkCardItem.findViewById(R.id.card_icon);
                        ActionBarHelper.loadImage(context, linkCardDto.getIcon(), linkCardIcon, R.drawable.icon_linkcard_default);
                        TextView linkCardTv = (TextView) linkCardItem.findViewById(R.id.card_title);
                        linkCardTv.setText(linkCardDto.getTitle());
                        linkCardLL.setOnClickListener(new TalkLinkCardClickListener(this, linkCardDto));
                        linkCardLL.addView(linkCardItem);
                    } else {
                        linkCardLL.setVisibility(View.GONE);
                    }

                    // Same four combinations of tags and link ranges as the spread variant, with
                    // the Talk* listeners in place of TalkShare*.
                    if (feedCard.getMood() != null && !"".equals(feedCard.getMood())) {
                        shuoTv.setVisibility(View.VISIBLE);
                        if (feedCard.getTags() != null && feedCard.getTags().size() != 0) {
                            String tags = (String) feedCard.getTags().get(0);
                            List<FeedCompDto> lst = feedCard.getCompKeyList();
                            LinkMatchDto matchDto = feedCard.getMatchLink();
                            if (lst == null || lst.size() == 0) {
                                if (matchDto == null) {
                                    shuoTv.setDataWithPrefix(null, tags);
                                    shuoTv.setText(tags + feedCard.getMood());
                                } else {
                                    List<FeedCompDto> feedCompDto = new ArrayList<FeedCompDto>();

                                    FeedCompDto dto = new FeedCompDto();
                                    dto.setIndex(matchDto.getIndex());
                                    dto.setLength(matchDto.getLength());
                                    dto.setUrl(matchDto.getUrl());
                                    feedCompDto.add(dto);

                                    shuoTv.setDataWithPrefix(feedCompDto, tags);
                                    shuoTv.setText(tags + feedCard.getMood());
                                    shuoTv.setGetTextListener(new TalkTagMatchTextListener(this));
                                }

                            } else {

                                if (matchDto != null) {
                                    FeedCompDto dto = new FeedCompDto();
                                    dto.setIndex(matchDto.getIndex());
                                    dto.setLength(matchDto.getLength());
                                    dto.setUrl(matchDto.getUrl());
                                    lst.add(dto);
                                }

                                shuoTv.setDataWithPrefix(lst, tags);
                                shuoTv.setText(tags + feedCard.getMood());
                                shuoTv.setGetTextListener(new TalkTagCompTextListener(this));
                            }
                        } else {
                            List<FeedCompDto> lst = feedCard.getCompKeyList();
                            LinkMatchDto matchDto = feedCard.getMatchLink();
                            if (lst == null || lst.size() == 0) {
                                if (matchDto == null) {
                                    shuoTv.setDataWithPrefix(null, "");
                                    shuoTv.setText(feedCard.getMood());
                                } else {
                                    List<FeedCompDto> feedCompDto = new ArrayList<FeedCompDto>();

                                    FeedCompDto dto = new FeedCompDto();
                                    dto.setIndex(matchDto.getIndex());
                                    dto.setLength(matchDto.getLength());
                                    dto.setUrl(matchDto.getUrl());
                                    feedCompDto.add(dto);

                                    shuoTv.setData(feedCompDto);
                                    shuoTv.setText(feedCard.getMood());
                                    shuoTv.setGetTextListener(new TalkMatchTextListener(this));
                                }

                            } else {
                                if (matchDto != null) {
                                    FeedCompDto dto = new FeedCompDto();
                                    dto.setIndex(matchDto.getIndex());
                                    dto.setLength(matchDto.getLength());
                                    dto.setUrl(matchDto.getUrl());
                                    lst.add(dto);
                                }
                                shuoTv.setData(lst);
                                shuoTv.setText(feedCard.getMood());
                                shuoTv.setGetTextListener(new TalkCompTextListener(this));
                            }
                        }

                    } else {
                        //没有内容，可能只有话题
                        if (feedCard.getTags() != null && feedCard.getTags().size() != 0) {
                            shuoTv.setVisibility(View.VISIBLE);
                            String tags = (String) feedCard.getTags().get(0);
                            shuoTv.setDataWithPrefix(null, tags);
                            shuoTv.setText(tags);
                        } else {
                            shuoTv.setVisibility(View.GONE);
                        }
                    }


                    FlowLayout2 flow_layout_s2 = (FlowLayout2) rl_personal_talk.findViewById(R.id.img_flow_layout);
                    // 获取屏幕宽度

                    int scale_width = wm.getDefaultDisplay().getWidth();
                    // Same picture sizing as the spread variant; the one-picture listener and the
                    // tap listeners are the Talk* classes.
                    final List<ImageInfoDto> imgInfo = feedCard.getImgInfos();
                    if (imgInfo != null && imgInfo.size() != 0) {

                        if (imgInfo.size() == 1) {
                            final ImageView icon_IMG = new ImageView(this);
                            icon_IMG.setScaleType(ImageView.ScaleType.MATRIX);

                            FlowLayout2.LayoutParams flowParams3 = new FlowLayout2.LayoutParams(FlowLayout2.LayoutParams.WRAP_CONTENT, FlowLayout2.LayoutParams.WRAP_CONTENT);

                            float sacle5 = scale_width / 5 * 2;

                            if (imgInfo.get(0).getOrigHeight() != null && imgInfo.get(0).getOrigWidth() != null) {
                                float sacle = Float.parseFloat(imgInfo.get(0).getOrigHeight());
                                float sacle2 = Float.parseFloat(imgInfo.get(0).getOrigWidth());

                                float height = sacle / (ViewUtils.dip2px(this, 170));
                                float width = sacle2 / (sacle5);

                                float ratio = height > width ? height : width;
                                if (sacle > 1200) {
                                    flowParams3.width = ViewUtils.dip2px(this, 50);
                                    flowParams3.height = ViewUtils.dip2px(this, 170);

                                } else if (sacle2 < 150) {
                                    flowParams3.width = scale_width / 4;
                                    flowParams3.height = (int) ((scale_width / 4.0f) / sacle2 * sacle);

                                    if (flowParams3.height > ViewUtils.dip2px(this, 170)) {
                                        flowParams3.height = (int) (sacle / height);
                                    }
                                } else {

                                    icon_IMG.setScaleType(ImageView.ScaleType.FIT_XY);
                                    flowParams3.width = (int) (sacle2 / ratio);
                                    flowParams3.height = (int) (sacle / ratio);
                                }
                            }

                            ImageLoader.getInstance().loadImage("http://image0.cdn.example/img/" + imgInfo.get(0).getThumbnailUrl(), imageOptions, new TalkImageLoadingListener(this, scale_width, imgInfo, flowParams3, icon_IMG));

                            icon_IMG.setOnClickListener(new TalkImageClickListener(this, imgInfo));
                            flow_layout_s2.addView(icon_IMG);
                        } else if (imgInfo.size() == 4) {

                            RelativeLayout.LayoutParams flowParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            flowParams2.addRule(RelativeLayout.BELOW, R.id.card_share_content);
                            flowParams2.setMargins(0, 10, 0, 0);
                            flowParams2.width = scale_width / 4 * 2;
                            flow_layout_s2.setLayoutParams(flowParams2);
                            for (int i = 0; i < imgInfo.size(); i++) {

                                ImageView icon_img = new ImageView(this);
                                icon_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                imgParams.width = scale_width / 4 - 10;
                                imgParams.height = scale_width / 4 - 10;
                                icon_img.setLayoutParams(imgParams);

                                ActionBarHelper.loadThumbnail(this, "http://image0.cdn.example/middle/" + imgInfo.get(i).getThumbnailUrl(), icon_img, R.drawable.feed_list_img_small_bkg);

                                icon_img.setOnClickListener(new TalkFourImageClickListener(this, imgInfo, i));

                                flow_layout_s2.addView(icon_img);
                            }
                        } else {
                            for (int i = 0; i < imgInfo.size(); i++) {

                                ImageView icon_img = new ImageView(this);
                                icon_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Squares here are a quarter screen minus 10px, so on 1080px they
                                // are 260px.
                                imgParams.width = scale_width / 4 - 10;
                                imgParams.height = scale_width / 4 - 10;
                                icon_img.setLayoutParams(imgParams);

                                ActionBarHelper.loadThumbnail(this, "http://image0.cdn.example/middle/" + imgInfo.get(i).getThumbnailUrl(), icon_img, R.drawable.feed_list_img_small_bkg);

                                icon_img.setOnClickListener(new TalkGridImageClickListener(this, imgInfo, i));

                                flow_layout_s2.addView(icon_img);
                            }
                        }
                    }

                    actionCardLayout.addView(rl_personal_talk);

                    break;
                }
            default:
                break;
        }
    }

    /**
     * Finds the header widgets in headerView, applies the FontLoader typeface, and wires the
     * share, like and comment buttons. It also sets the source text and the comment count label.
     * It runs on every detail response, including the rereads after a delete, so the lookups and
     * listeners are simply done again.
     */
    final void initHeaderViews() {
        //-----------------------------------------------------
        // 头部信息
        //-----------------------------------------------------
        discussLine = headerView.findViewById(R.id.discuss_line);

        vipIcon = (ImageView) headerView.findViewById(R.id.vip_icon);

        userPositionText = (TextView) headerView.findViewById(R.id.feeds_list_item_user_position);
        userPositionText.setTypeface(FontLoader.getTypeface(this));


        // The input hint is reset on every detail response; SaveCommentHandler and
        // DiscussClickListener reset it too.
        keyBoardBar.getEt_chat().setHint("评论");
        headIcon = (ImageView) headerView.findViewById(R.id.feeds_list_item_head_icon);

        userNameText = (TextView) headerView.findViewById(R.id.feeds_list_item_user_name);
        userNameText.setTypeface(FontLoader.getTypeface(this));

        actionText = (TextView) headerView.findViewById(R.id.feeds_list_item_user_action);
        actionText.setTypeface(FontLoader.getTypeface(this));


        actionCardLayout = (LinearLayout) headerView.findViewById(R.id.feeds_list_item_action_card);


        publishTimeText = (TextView) headerView.findViewById(R.id.feeds_list_item_publish_time);
        publishTimeText.setTypeface(FontLoader.getTypeface(this));

        deleteMineText = (TextView) headerView.findViewById(R.id.feeds_list_item_delete_mine);
        deleteMineText.setTypeface(FontLoader.getTypeface(this));


        degreeText = (TextView) headerView.findViewById(R.id.feeds_list_item_degree);
        degreeText.setTypeface(FontLoader.getTypeface(this));

        degreeText.setVisibility(View.VISIBLE);

        // Made VISIBLE just above, so the source line shows even when the value is empty.
        degreeText.setText(feed.getFeedSource());

        //分享
        shareLayout = (LinearLayout) headerView.findViewById(R.id.feeds_list_item_share);
        // Each button gets a new listener holding this activity; the listener reads feed at click
        // time, not at bind time.
        shareLayout.setOnClickListener(new ShareClickListener(this));
        shareCountText = (TextView) headerView.findViewById(R.id.feeds_list_item_share_count);
        shareCountText.setTypeface(FontLoader.getTypeface(this));


        //点赞

        likeLayout = (LinearLayout) headerView.findViewById(R.id.feeds_list_item_like_button);
        likeLayout.setOnClickListener(new LikeClickListener(this));
        likeIcon = (ImageView) headerView.findViewById(R.id.feeds_list_item_like_icon);
        likeCountText = (TextView) headerView.findViewById(R.id.feeds_list_item_like_count);
        likeCountText.setTypeface(FontLoader.getTypeface(this));

        //评论

        discussLayout = (LinearLayout) headerView.findViewById(R.id.feeds_list_item_discuss);
        discussLayout.setOnClickListener(new DiscussClickListener(this));

        discussCountText = (TextView) headerView.findViewById(R.id.feeds_list_item_discuss_count);
        discussCountText.setTypeface(FontLoader.getTypeface(this));


        discussRootView = (LinearLayout) headerView.findViewById(R.id.feed_discuss_root_view);

        // A zero count shows the fixed label; otherwise the number, as the share and like counts
        // do.
        if (feed.getCommentCnt() == 0) {

            discussCountText.setText("评论");
        } else {
            discussCountText.setText(feed.getCommentCnt() + "");
        }

    }


    /**
     * Opens the card user's page: the signed-in user's own media page when the ids match,
     * otherwise ManagerDetailActivity with that user id. itemType only decides which analytics
     * call runs. It reads getFeedBody().getUserId(), so the feed must have a body.
     */
    private void openBusinessCard(int itemType, final FeedDto item_type) {
        if (itemType == 7) {
            MobclickAgent.onEvent(this, "dynamic_feeds_list_page", getString(R.string.umeng_dynamic_feeds_business_card_click));
        } else {
            MobclickAgent.onEvent(this, "dynamic_feeds_list_page", getString(R.string.umeng_dynamic_feeds_business_card_click));

        }
        // The card's user id is compared, not the feed author's, so a profile card about oneself
        // opens one's own page.
        if (ActionBarHelper.getUserId() == item_type.getFeedBody().getUserId()) {
            Intent intent = new Intent(this, MyMediaActivity.class);
            intent.putExtra("isSource", true);
            startActivity(intent);
            ActivityUtils.enterTransition(DynamicDetailActivity.this);

        } else {
            Intent intent = new Intent(this, ManagerDetailActivity.class);
            intent.putExtra("userId", item_type.getFeedBody().getUserId());
            startActivity(intent);
            ActivityUtils.enterTransition(DynamicDetailActivity.this);
        }


    }

    final void onEmptyHook() {
    }


    /**
     * Builds the external share intent. The body text depends on the type for an original feed; a
     * spread feed uses the first author's name and sub-title. It then adds a title, a content
     * line, an icon where the type has one, and the page URL made from the base URL and pos, the
     * feed id.
     */
    private void shareFeed(int pos, FeedDto dto) {
        Intent intent = new Intent(context, WXEntryActivity.class);
        // pos is the feed id, so the shared URL ends in /p/feed/shared/ followed by that id.
        String url = ActionBarHelper.baseUrl + "/p/feed/shared/" + pos;
        StringBuffer sb = new StringBuffer();
        FeedCard feedCard = dto.getFeedBody();
        // isFeedShare 0 means an original feed, whose text comes from its own card. Types with no
        // case here add nothing to sb.
        if (dto.getIsFeedShare() == 0) {
            switch (dto.getType()) {
                case 1:
                case 2:
                case 15:
                    // Jobs and recruit posts both give four lines: title, salary, place and
                    // company.
                    sb.append(feedCard.getTitle()).append("\n");
                    sb.append(feedCard.getSalary()).append("\n");
                    sb.append(feedCard.getDq()).append("\n");
                    sb.append(feedCard.getCompany());
                    if (dto.getType() == 15) {
                        intent.putExtra("type", 1);
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    sb.append(feedCard.getQuestion()).append("\n");
                    // Answers over 20 characters are cut to 20 with no ellipsis, shorter than the
                    // 25-character cut used on the card.
                    if (feedCard.getAnswer().length() > 20) {
                        sb.append(feedCard.getAnswer().substring(0, 20));
                    } else {
                        sb.append(feedCard.getAnswer());
                    }
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    sb.append(feedCard.getName()).append("\n");
                    sb.append(feedCard.getJobTitle()).append("\n");
                    sb.append(feedCard.getCompanyName());
                    // Types 9 and 10 send the card user's icon; types 7 and 8 send the from-icon.
                    if (dto.getType() == 9 || dto.getType() == 10) {
                        intent.putExtra("iconUrl", feedCard.getIcon());
                    } else {
                        intent.putExtra("iconUrl", feedCard.getFromIcon());
                    }
                    break;
                case 11:
                case 12:
                case 16:
                    sb.append(feedCard.getTitle()).append("\n");
                    sb.append(feedCard.getSalary()).append("\n");
                    sb.append(feedCard.getDq()).append("\n");
                    sb.append(feedCard.getCompany());
                    // Type 11 sends the company logo and a company flag, 12 sends the from-icon,
                    // and 16 sends type 1, as type 15 does above.
                    if (dto.getType() == 11) {
                        intent.putExtra("companylogourl", feedCard.getIcon());
                        intent.putExtra("company", true);
                    } else if (dto.getType() == 12) {
                        intent.putExtra("iconUrl", feedCard.getFromIcon());
                    } else {
                        intent.putExtra("type", 1);
                    }
                    break;
                case 14:

                    // With tags, sb gets the first tag followed by the mood. Without tags it gets
                    // the mood only when that is non-empty.
                    if (feedCard.getTags() != null && feedCard.getTags().size() != 0) {

                        sb.append(feedCard.getTags().get(0) + feedCard.getMood());

                    } else {
                        if (feedCard.getMood() != null && !"".equals(feedCard.getMood()))
                            sb.append(feedCard.getMood());
                    }


                    break;
            }
        } else {
            // A spread feed with no sub-title adds nothing to sb, so the weibo texts carry only
            // the prefix and the URL.
            if (feedCard.getSubFeedTitle() != null) {
                sb.append(dto.getInitialUserDto().getName() + feedCard.getSubFeedTitle()).append("\n");
            }
        }

        // A mood with pictures sends the first picture's full-size URL as the icon.
        if (dto.getType() == 14) {
            if (feedCard.getImgInfos() != null && feedCard.getImgInfos().size() != 0) {

                intent.putExtra("iconUrl", "http://image0.cdn.example/img/" + ((ImageInfoDto) feedCard.getImgInfos().get(0)).getUrl());
            }
        }

        // Types 1 and 2 send the feed's own text as the title and sb as the content; 15 and 16
        // build a sentence from the card's company, title and salary.
        if (dto.getType() == 1) {
            intent.putExtra("title", dto.getContent());
            intent.putExtra("content", sb.toString());
        } else if (dto.getType() == 2) {
            intent.putExtra("title", dto.getContent());
            intent.putExtra("content", sb.toString());
        } else if (dto.getType() == 15) {
            // The content line for types 15 and 16 is the place followed by CR LF.
            intent.putExtra("title", dto.getName() + "发布的人脉职位：" + feedCard.getCompany() + "诚招" + feedCard.getTitle() + "，年薪" + feedCard.getSalary());
            intent.putExtra("content", "工作地点：" + feedCard.getDq() + "\r\n");
        } else if (dto.getType() == 16) {
            intent.putExtra("title", dto.getName() + "分享的人脉职位：" + feedCard.getCompany() + "诚招" + feedCard.getTitle() + "，年薪" + feedCard.getSalary());
            intent.putExtra("content", "工作地点：" + feedCard.getDq() + "\r\n");
        } else {

            // Every other type picks a title. A mood exactly "" gives the link card's title, or a
            // fixed title that depends on anonymity. A tag gives tag plus mood, and a non-empty
            // mood gives the mood. A null mood with no tags sends no title.
            if ("".equals(feedCard.getMood())) {
                if (dto.getFeedBody() != null) {
                    if (dto.getFeedBody().getLinkCard() != null) {
                        intent.putExtra("title", dto.getFeedBody().getLinkCard().getTitle());
                    } else {
                        if (dto.getInitialIsAnonymity() == 1) {
                            intent.putExtra("title", "职友圈匿名动态");

                        } else {
                            intent.putExtra("title", "职友圈职场动态");

                        }
                    }
                }

            } else if (feedCard.getTags() != null && feedCard.getTags().size() != 0) {
                // Only the first tag is used, as on the card.
                intent.putExtra("title", feedCard.getTags().get(0) + feedCard.getMood());
            } else if (feedCard.getMood() != null && !"".equals(feedCard.getMood())) {
                intent.putExtra("title", feedCard.getMood());
            }

            // Either anonymity flag, this feed's or the first author's, selects the anonymous
            // content label.
            if (dto.getInitialIsAnonymity() == 1 || dto.getIsAnonymity() == 1) {
                intent.putExtra("content", "职友圈匿名动态");

            } else {
                intent.putExtra("content", "职友圈职场动态");

            }
        }
        // The weibo texts both start with a fixed bracketed prefix; one ends with the URL and one
        // with just a space.
        intent.putExtra("url", url);
        intent.putExtra("weibo_content", "[职友圈]" + sb.toString() + " " + url);
        intent.putExtra("weibo_content_nourl", "[职友圈]" + sb.toString() + " ");
        intent.putExtra("feedId", pos);
        intent.putExtra("source", 3);
        intent.putExtra("feedId", pos);
        context.startActivity(intent);
    }

    /**
     * The position argument is passed to DeleteCommentHandler, which does not keep it. Success and
     * failure both reread the detail.
     */
    final void deleteCommentRequest(String url, HashMap<String, Object> params, final int position) {

        ApiClient.request(url, params, new DeleteCommentHandler(this, position), new DeleteCommentErrorHandler(this));
    }


    //评论
    public void sendComment(final String msg, final int feedId2, int replyuserid, String lastUsername) {

        // Needs a connection, checked against the application context; offline only a toast is
        // shown. The CommentDto is filled with the signed-in user's name, icon and VIP level, so
        // the saved comment can be shown without waiting for a reload.
        if (NetworkStatusUtils.isConnected(LPApplication.getInstance())) {
            // Final, because SaveCommentHandler gets this object, sets the server's id on it and
            // puts it at the head of the feed's comments.
            final CommentDto commentDto = new CommentDto();
            commentDto.setComment(msg);
            commentDto.setUserId(ActionBarHelper.getUserId());
            commentDto.setToUserName(lastUsername);
            commentDto.setUserName(ActionBarHelper.getUserName());
            commentDto.setUserIcon(ActionBarHelper.getUserIcon());
            commentDto.setVipLevel(ActionBarHelper.getVipLevel());
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("feedId", feedId2);
            params.put("content", msg);
            // replyuserid 0 means a top-level comment: isReply is set to 1 and no replyUserId goes
            // to the server. A reply sends replyUserId, stores it as toUserId and sets isReply 0.
            if (replyuserid == 0) {
                commentDto.setIsReply(1);
            } else {
                params.put("replyUserId", replyuserid);
                commentDto.setToUserId(replyuserid);
                commentDto.setIsReply(0);
            }

            // The message and reply name also go to SaveCommentHandler along with the local
            // CommentDto.
            postComment("/a/t/sns/feed/comment/save.json", params, commentDto, msg, lastUsername);


        } else {
            ToastUtils.show(this, "网络连接错误, 请稍候重试");

        }
    }

    /**
     * SaveCommentHandler updates the feed and view on success, and SaveCommentErrorHandler shows a
     * connection toast on failure.
     */
    private void postComment(String url, HashMap<String, Object> params, final CommentDto commentDto, String msg, final String lastUsername) {
        ApiClient.request(url, params, new SaveCommentHandler(this, msg, lastUsername, commentDto), new SaveCommentErrorHandler(this));
    }


    /**
     * The action bar is set up again on every resume, with the title and the back button; the
     * button's listener finishes with the exit transition.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The custom view comes from activity_actionbar_none; the lookup below expects it to hold
        // ib_menu_back.
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), "动态详情", true, false, R.layout.activity_actionbar_none);
        ImageButton leftButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back);

        leftButton.setOnClickListener(new BackClickListener(this));
    }


    /**
     * Back finishes this activity with the exit transition, then still hands the key to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityUtils.exitTransition(DynamicDetailActivity.this);
        }


        // The event is always forwarded, the back key included.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Returns a fixed code for this page.
     */
    @Override
    public String getTraceCode() {
        return "P000000071";
    }

    /**
     * Left empty because pull-to-refresh is turned off in initListView.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    /**
     * loadType is set by onSwitch; before any tab is chosen it is 0, which matches no case in
     * loadPage.
     */
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // 加载下一页
        loadPage(loadType);
    }

    /**
     * Two paths. When position is not -1, the count goes down locally and the list that opened
     * this page drops the comment, with no request from here. Otherwise, while online, the count
     * goes down, and a delete is sent if a user is signed in; its reply rereads the detail.
     */
    @Override
    public void onDeleteComment(int position, FeedsDetailDatasControll item) {
        // this.position, the field from the intent, is tested; the position parameter is the row
        // in this list.
        if (-1 != this.position) {
            feed.setCommentCnt(feed.getCommentCnt() - 1);
            //刷新数据 重新绑定数据，刷新顶部
            discussCountText.setText(feed.getCommentCnt() + "");

            //刷新文字
            String[] str = {"扩散" + feed.getShareCnt(), "赞" + feed.getLikeCnt(), "评论" + feed.getCommentCnt()};
            // The tab texts are rebuilt with false as the last argument; compare showCounts, which
            // passes true.
            switchView.setTexts(str[0], str[1], str[2], false);

            // The shared feed-list adapter is asked to drop the comment by row position and
            // comment id.
            AdapterDataGlobal.feedListAdapter.removeMineComment(this.position, position, item.getCommentId());
            return;
        }
        // Offline, nothing changes and only a toast is shown.
        if (NetworkStatusUtils.isConnected(this)) {
            MobclickAgent.onEvent(this, "dynamic_detail_page", getString(R.string.umeng_dynamic_detail_delete_comment));

            feed.setCommentCnt(feed.getCommentCnt() - 1);
            //刷新数据 重新绑定数据，刷新顶部
            discussCountText.setText(feed.getCommentCnt() + "");
            if (ActionBarHelper.getCurrentUser() != null) {
                HashMap<String, Object> params = new HashMap<String, Object>();

                params.put("feedId", feed.getId());
                params.put("commentId", item.getCommentId());
                // The delete goes out only when a user is signed in, but the count above has
                // already been lowered either way.
                deleteCommentRequest("/a/t/sns/feed/comment/delete.json", params, 5);
            }

        } else {
            ToastUtils.show(this, getResources().getString(R.string.label_connection_problem));
        }
    }

    /**
     * Opens the report page for a comment, with the commenter's id, the feed id, the comment id
     * and complaint type 1.
     */
    @Override
    public void onReportComment(int position, FeedsDetailDatasControll item) {
        Intent intent = new Intent();
        intent.putExtra("otherId", item.getUserId());
        intent.putExtra("feedId", feed.getId());
        intent.putExtra("commentId", item.getCommentId());

        // complainType 1 is the value this page sends for a comment.
        intent.putExtra("complainType", 1);

        intent.setClass(this, AccusationActivity.class);
        startActivity(intent);
        ActivityUtils.enterTransition(DynamicDetailActivity.this);
    }

    /**
     * Stores the tapped comment's author as the reply target; the next send passes these to
     * sendComment. SaveCommentHandler and DiscussClickListener clear them.
     */
    @Override
    public void onReplyComment(int position, FeedsDetailDatasControll item) {
        replyUserId = item.getUserId();
        lastUserName = item.getUserName();
    }

    //--------------------------------------------------------------------------------
    // 子页数据加载
    //--------------------------------------------------------------------------------

    /**
     * 切换面板的监听
     */

    @Override
    public void onSwitch(int pos) {
        // Tab changes are ignored until the first detail response clears isPending, since feed is
        // null before that. The list is rebuilt from the first-page lists in feed, so pages loaded
        // earlier for a tab are not kept when switching back.
        if (!isPending) {
            // Cleared in place, because the adapter holds this same list object.
            feedDetailList.clear();
            switch (pos) {
                case 0:
                    loadType = 2;
                    appendShares(feed.getShareList());
                    // hasMore comes from the flags of the detail response; later pages set it from
                    // PageResponseHandler.
                    listView.setHasMore(feed.getShareHaveNext());
                    break;

                case 1:
                    // 点赞数据
                    loadType = 1;
                    appendLikes(feed.getLikeList());
                    listView.setHasMore(feed.getLikeHaveNext());

                    break;
                case 2:
                    // 评论数据
                    loadType = 3;
                    appendComments(feed.getCommentList());
                    listView.setHasMore(feed.getCommentHaveNext());
                    break;


            }

            // An empty tab gets one placeholder row with pageStatus 0. The next page reply removes
            // it, and the build*PageParams methods then read their cursor from it.
            if (feedDetailList.size() == 0) {
                FeedsDetailDatasControll item = new FeedsDetailDatasControll();
                item.setPageStatus(0);
                feedDetailList.add(item);

            }
            adapter.notifyDataSetChanged();


        }
    }


    /**
     * Asks for 20 shares after the last row's shareId. The list must not be empty, or get(size -
     * 1) throws; after onSwitch it holds at least the placeholder.
     */
    private HashMap<String, Object> buildSharePageParams() {

        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("feedId", feed.getId());
        params.put("initialFeedId", initialFeedId);

        // The cursor is read from the last row, so rows must stay in server order with the newest
        // page at the end.
        params.put("lastShareId", feedDetailList.get(feedDetailList.size() - 1).getShareId());

        params.put("pageSize", 20);

        return params;
    }

    /**
     * Like build for likes: the last row's voteId, which appendLikes fills from the like's id.
     */
    private HashMap<String, Object> buildVotePageParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("feedId", feed.getId());
        params.put("initialFeedId", initialFeedId);
        params.put("lastVoteId", feedDetailList.get(feedDetailList.size() - 1).getVoteId());

        params.put("pageSize", 20);

        return params;
    }

    /**
     * Like build for comments: the last row's commentId. A comment saved here goes to the head of
     * the feed's list, not to the end, so the cursor is unaffected.
     */
    private HashMap<String, Object> buildCommentPageParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("feedId", feed.getId());
        params.put("initialFeedId", initialFeedId);

        params.put("lastCommentId", feedDetailList.get(feedDetailList.size() - 1).getCommentId());

        params.put("pageSize", 20);

        return params;
    }


    /**
     * 请求动态详情的各个子页面
     *
     * @param point 1点赞, 2分享, 3评论
     */
    private void loadPage(int point) {
        // Maps point to an endpoint and its params: 1 likes, 2 shares, 3 comments. Any other value
        // leaves both null.
        String url = null;

        HashMap<String, Object> params = null;
        switch (point) {
            case 1:
                url = "/a/t/sns/feed/vote-up/pages.json";
                params = buildVotePageParams();
                break;

            case 2:
                url = "/a/t/sns/feed/share/pages.json";
                params = buildSharePageParams();
                break;

            case 3:
                url = "/a/t/sns/feed/comment/pages.json";
                params = buildCommentPageParams();
                break;

            default:
                break;
        }

        // point goes to PageResponseHandler, which tags the new rows with the matching pageStatus.
        ApiClient.request(url, params, new PageResponseHandler(this, point), new PageErrorHandler(this));
    }

    /**
     * 追加分享到feedDetailList
     */
    private void appendShares(List<ShareDto> collection) {
        // A null list adds nothing. Each share becomes a row tagged 3 that keeps its shareId as
        // the paging cursor.
        if (collection != null) {
            for (int i = 0; i < collection.size(); i++) {
                ShareDto item = collection.get(i);
                FeedsDetailDatasControll dto = new FeedsDetailDatasControll();
                dto.setUserId(item.getUserId());
                dto.setUserName(item.getUserName());
                dto.setUserIcon(item.getUserIcon());
                dto.setVipLevel(item.getVipLevel());
                dto.setTitle(item.getTitle());
                dto.setCompanyName(item.getCompanyName());
                dto.setShareId(item.getShareId());
                // 3 marks a share row; PageResponseHandler gives the same value to point 2.
                dto.setPageStatus(3);
                dto.setDate(item.getDate());

                feedDetailList.add(dto);
            }
        }
    }


    /**
     * 追加点赞到feedDetailList
     */
    private void appendLikes(List<LikeDto> collection) {
        if (collection != null) {
            for (int i = 0; i < collection.size(); i++) {
                LikeDto item = collection.get(i);
                FeedsDetailDatasControll dto = new FeedsDetailDatasControll();
                dto.setUserId(item.getUserId());
                dto.setUserName(item.getUserName());
                dto.setUserIcon(item.getUserIcon());
                dto.setVipLevel(item.getVipLevel());
                dto.setTitle(item.getTitle());
                dto.setCompanyName(item.getCompanyName());
                // The like's id is stored as voteId, the field buildVotePageParams reads.
                dto.setVoteId(item.getLikeId());
                dto.setPageStatus(2);
                dto.setDate(item.getDate());
                feedDetailList.add(dto);
            }
        }
    }

    /**
     * 追加评论到feedDetailList
     */
    final void appendComments(List<CommentDto> collection) {
        // A null list adds nothing. Each comment becomes a row tagged 1, with the reply fields and
        // dateShow copied across.
        if (collection != null) {
            int size = collection.size();
            for (int i = 0; i < size; i++) {
                CommentDto item = collection.get(i);
                FeedsDetailDatasControll dto = new FeedsDetailDatasControll();
                // 1 marks a comment row; PageResponseHandler gives the same value to point 3.
                dto.setPageStatus(1);
                dto.setUserId(item.getUserId());
                dto.setUserName(item.getUserName());
                dto.setUserIcon(item.getUserIcon());
                dto.setVipLevel(item.getVipLevel());
                dto.setToUserId(item.getToUserId());
                dto.setToUserName(item.getToUserName());
                dto.setUserKind(item.getUserKind());
                dto.setToUserKind(item.getToUserKind());
                dto.setComment(item.getComment());
                dto.setDate(item.getDate());
                dto.setCommentId(item.getCommentId());
                dto.setIsReply(item.getIsReply());
                dto.setDateShow(item.getDateShow());
                feedDetailList.add(dto);
            }
        }
    }



    // ------------------------------------------------------------------ requests

    /**
     * The feed: the header, its card and the counts; the comments tab shows. The first load counts
     * the read (MediaReadModel); the page's feed is what lists that opened it show again.
     */
    static class DetailResponseHandler implements Response.Listener<FeedsDynamicResult> {
        final DynamicDetailActivity activity;

        DetailResponseHandler(DynamicDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(FeedsDynamicResult result) {
            // An error flag or a missing body shows the server's message, or a default text when
            // it is empty, and hides the list.
            if (result.isError() || result.data == null) {
                activity.emptyText.setText(TextUtils.isEmpty(result.msg) ? activity.getString(R.string.feeds_load_failed) : result.msg);
                activity.emptyText.setVisibility(View.VISIBLE);
                activity.listView.setVisibility(View.GONE);
                return;
            }
            // isPending is true only before the first good response, so the read is recorded once
            // and not again on the rereads after a delete.
            if (activity.isPending) {
                MediaReadModel.addFeedId(result.data.getId());
                new MediaReadModel(activity).doThread();
            }
            // The feed is replaced with the new object before any binding, so each binder reads
            // the server's current state.
            activity.feed = result.data;
            // Cleared before showCounts, so that a tab switch triggered there is not ignored by
            // onSwitch.
            activity.isPending = false;
            // The widgets must be looked up before the three bind calls below use them.
            activity.initHeaderViews();
            activity.bindFeedHeader();
            activity.bindActionBar();
            activity.bindFeedCard();
            // Last, after feed and the header are ready; per its own comment it selects the
            // comments tab.
            activity.showCounts();
            // The same feed object is handed to the application, so later changes here (counts,
            // comments) are seen by whoever reads it there.
            LPApplication.getInstance().setChangedFeed(activity.feed);
        }
    }

    /** The tab texts with the counts; the comments tab is chosen, which lists them. */
    final void showCounts() {
        // The last argument is true here; the delete and like paths pass false and only refresh
        // the texts.
        switchView.setTexts("扩散" + feed.getShareCnt(), "赞" + feed.getLikeCnt(), "评论" + feed.getCommentCnt(), true);
    }

    /**
     * A network failure only shows the connection message. The list stays visible, unlike the
     * error branch of DetailResponseHandler.
     */
    static class DetailErrorHandler implements Response.ErrorListener {
        final DynamicDetailActivity activity;

        DetailErrorHandler(DynamicDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            activity.emptyText.setText(R.string.label_connection_problem);
            activity.emptyText.setVisibility(View.VISIBLE);
        }
    }

    /** The next page of the open tab (point: 1 likes, 2 shares, 3 comments) joins its rows. */
    static class PageResponseHandler implements Response.Listener<FeedsControllResult> {
        /**
         * point is kept so each new row can be tagged with the pageStatus of the tab that asked
         * for it.
         */
        final DynamicDetailActivity activity;
        final int point;

        PageResponseHandler(DynamicDetailActivity activity, int point) {
            this.activity = activity;
            this.point = point;
        }

        @Override
        public void onResponse(FeedsControllResult result) {
            // A failed page stops further load-more calls for this tab until onSwitch sets hasMore
            // again.
            if (result.isError() || result.data == null) {
                activity.listView.setHasMore(false);
                return;
            }
            if (result.data.datas != null) {
                // Placeholder rows are removed back to front, so each removal shifts only indices
                // already checked.
                for (int i = activity.feedDetailList.size() - 1; i >= 0; i--) {
                    if (activity.feedDetailList.get(i).getPageStatus() == 0) {
                        activity.feedDetailList.remove(i);
                    }
                }
                for (FeedsDetailDatasControll item : result.data.datas) {
                    // Maps point to pageStatus as the append methods do: 1 likes gives 2, 2 shares
                    // gives 3, anything else gives 1. A share page with point 2 therefore gets
                    // status 3.
                    item.setPageStatus(point == 1 ? 2 : point == 2 ? 3 : 1);
                    activity.feedDetailList.add(item);
                }
            }
            // A successful page with null datas still updates hasMore and refreshes the list.
            activity.listView.setHasMore(result.data.isHaveNext);
            activity.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the connection message in the load-more footer with code 0.
     */
    static class PageErrorHandler implements Response.ErrorListener {
        final DynamicDetailActivity activity;

        PageErrorHandler(DynamicDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The rows already loaded are kept.
            activity.listView.showLoadMoreError(0, activity.getString(R.string.label_connection_problem));
        }
    }

    /**
     * The comment was saved: it heads the feed's comments with the id the server gave, the count
     * goes up, the reply target is cleared and the comments tab shows again.
     */
    static class SaveCommentHandler implements Response.Listener<SendCommentResult> {
        final DynamicDetailActivity activity;
        final String msg;
        final String lastUsername;
        final CommentDto comment;

        SaveCommentHandler(DynamicDetailActivity activity, String msg, String lastUsername, CommentDto comment) {
            this.activity = activity;
            this.msg = msg;
            this.lastUsername = lastUsername;
            this.comment = comment;
        }

        @Override
        public void onResponse(SendCommentResult result) {
            // A rejected save shows the server's message; the feed and counts are left alone.
            if (result.isError() || result.data == null) {
                ToastUtils.show(activity, result.msg);
                return;
            }
            // The server's id is stored on the local object so the comment can be deleted or used
            // as a cursor later.
            comment.setCommentId(result.data.commentId);
            comment.setDateShow("刚刚");
            // The list is created if the feed had no comments, so the add below has something to
            // add to.
            if (activity.feed.getCommentList() == null) {
                activity.feed.setCommentList(new ArrayList<CommentDto>());
            }
            // Added at index 0, so the new comment heads the list when the comments tab is rebuilt
            // from feed.
            activity.feed.getCommentList().add(0, comment);
            activity.feed.setCommentCnt(activity.feed.getCommentCnt() + 1);
            activity.discussCountText.setText(activity.feed.getCommentCnt() + "");
            // Clears the reply target, so the next send is a top-level comment unless another
            // comment is tapped.
            activity.replyUserId = 0;
            activity.lastUserName = null;
            activity.keyBoardBar.getEt_chat().setHint("评论");
            // Rebound because the action area may have been hidden while every count was zero.
            activity.bindActionBar();
            // Reselecting the comments tab rebuilds the rows from feed, the new comment included.
            activity.showCounts();
            // Passes the updated feed on, as the detail response does.
            LPApplication.getInstance().setChangedFeed(activity.feed);
        }
    }

    /**
     * Also used for like failures in LikeClickListener; it only shows the connection message.
     */
    static class SaveCommentErrorHandler implements Response.ErrorListener {
        final DynamicDetailActivity activity;

        SaveCommentErrorHandler(DynamicDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ToastUtils.show(activity, activity.getString(R.string.label_connection_problem));
        }
    }

    /** The comment was deleted (or not): the feed is read again, as the server has it now. */
    static class DeleteCommentHandler implements Response.Listener<JSONObject> {
        final DynamicDetailActivity activity;

        DeleteCommentHandler(DynamicDetailActivity activity, int position) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            // A status other than 0 (or a missing status, read as -1) shows the server's message.
            // The detail is read again either way.
            if (response.optInt("status", -1) != 0) {
                ToastUtils.show(activity, response.optString("msg"));
            }
            // The reread also refreshes the counts, correcting the local decrement made in
            // onDeleteComment.
            activity.requestDetail();
        }
    }

    /**
     * A network failure also rereads the detail, so the count lowered in onDeleteComment is put
     * back from the server.
     */
    static class DeleteCommentErrorHandler implements Response.ErrorListener {
        final DynamicDetailActivity activity;

        DeleteCommentErrorHandler(DynamicDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ToastUtils.show(activity, activity.getString(R.string.label_connection_problem));
            activity.requestDetail();
        }
    }

    // ------------------------------------------------------------------ the comment bar

    /** Send: the text goes out as a comment, or as a reply to the comment tapped last. */
    static class DetailKeyBoardBarListener implements XhsEmoticonsKeyBoardBar.a_2 {
        final DynamicDetailActivity activity;

        DetailKeyBoardBarListener(DynamicDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void a(int state, int height) {
        }

        @Override
        public void a(String text) {
            // Blank text, or any send before the feed has loaded, is dropped; the text is trimmed
            // before sending.
            if (text == null || text.trim().length() == 0 || activity.feed == null) {
                return;
            }
            // The reply target is whatever onReplyComment stored last, or 0 and null for a
            // top-level comment.
            activity.sendComment(text.trim(), activity.feed.getId(), activity.replyUserId, activity.lastUserName);
            activity.keyBoardBar.a();
        }

        @Override
        public void a() {
        }
    }

    /** The bar's right button: the emoticon panel and the soft keyboard close. */
    static class ToolButtonClickListener implements View.OnClickListener {
        final DynamicDetailActivity activity;

        ToolButtonClickListener(DynamicDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * Hides the soft keyboard through InputMethodManager using the bar's window token; the
         * flag 0 means no special hide options.
         */
        @Override
        public void onClick(View v) {
            activity.keyBoardBar.c();
            ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.keyBoardBar.getWindowToken(), 0);
        }
    }

    /** An emoticon set picked in the bar: its emoticons are read again (one set is stored). */
    static class ToolBarItemClickListener implements EmoticonsToolBarView.a_2 {
        final DynamicDetailActivity activity;

        ToolBarItemClickListener(DynamicDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void a_(int position) {
            // Any toolbar position reloads the same page view; the position is not used.
            activity.keyBoardBar.getEmoticonsPageView().reload();
        }
    }

    // ------------------------------------------------------------------ the header's buttons

    static class BackClickListener implements View.OnClickListener {
        final DynamicDetailActivity activity;

        BackClickListener(DynamicDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The same steps as the hardware back key in onKeyDown.
            activity.finish();
            ActivityUtils.exitTransition(activity);
        }
    }

    /** The author's avatar: their page (none for an anonymous feed). */
    static class HeadIconClickListener implements View.OnClickListener {
        final DynamicDetailActivity activity;

        HeadIconClickListener(DynamicDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Anonymous feeds (isAnonymity 1) open nothing; any other value opens the author.
            if (activity.feed.getIsAnonymity() != 1) {
                openUser(activity, activity.feed.getUserId());
            }
        }
    }

    /** A person's page: one's own, or another's (ManagerDetailActivity). */
    static void openUser(DynamicDetailActivity activity, int userId) {
        // Shared by the avatar, the first-author name spans and the friend avatars. The current
        // user's own id opens the media page with isSource; any other id opens
        // ManagerDetailActivity with that id.
        Intent intent = new Intent();
        if (userId == ActionBarHelper.getUserId()) {
            intent.setClass(activity, MyMediaActivity.class).putExtra("isSource", true);
        } else {
            intent.setClass(activity, ManagerDetailActivity.class).putExtra("userId", userId);
        }
        activity.startActivity(intent);
        ActivityUtils.enterTransition(activity);
    }

    /** Spread: into one's own feeds with a comment (ShareFeedsActivity), or to WeChat. */
    static class ShareClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
        final DynamicDetailActivity activity;

        ShareClickListener(DynamicDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Lists the targets from the feeds_share_targets array; the chosen index comes back to
            // the dialog callback below.
            ToastUtils.showListDialog(activity, activity.getResources().getStringArray(R.array.feeds_share_targets), this);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            FeedDto feed = activity.feed;
            // Index 1 shares externally through shareFeed; any other index opens
            // ShareFeedsActivity.
            if (which == 1) {
                activity.shareFeed(feed.getId(), feed);
                return;
            }
            Intent intent = new Intent(activity, ShareFeedsActivity.class);
            intent.putExtra("feedId", feed.getId());
            // An initialFeedId of 0 means this feed is the original, so its own id is sent in its
            // place.
            intent.putExtra("initialFeedId", feed.getInitialFeedId() == 0 ? feed.getId() : feed.getInitialFeedId());
            // An anonymous feed sends an empty name.
            intent.putExtra("name", feed.getIsAnonymity() == 1 ? "" : feed.getName());
            intent.putExtra("position", feed.getUserTitle());
            // a mood's text is its card's
            intent.putExtra("content", TextUtils.isEmpty(feed.getContent()) && feed.getFeedBody() != null
                    ? feed.getFeedBody().getMood() : feed.getContent());
            activity.startActivity(intent);
        }
    }

    /** Like, or take the like back; the icon and the count follow the server. */
    static class LikeClickListener implements View.OnClickListener {
        final DynamicDetailActivity activity;

        LikeClickListener(DynamicDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            final FeedDto feed = activity.feed;
            // The action is decided from the current isLike: anything but 1 means like. Local
            // state changes only after the server returns status 0.
            final boolean like = feed.getIsLike() != 1;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("feedId", feed.getId());
            params.put("initialFeedId", activity.initialFeedId);
            // Both endpoints take the same feedId and initialFeedId params.
            ApiClient.request(like ? "/a/t/sns/feed/vote-up.json" : "/a/t/sns/feed/vote-up/cancel.json", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response.optInt("status", -1) != 0) {
                                ToastUtils.show(activity, response.optString("msg"));
                                return;
                            }
                            // The count moves by one to match, so a like on 4 gives 5 and a cancel
                            // on 5 gives 4.
                            feed.setIsLike(like ? 1 : 0);
                            feed.setLikeCnt(feed.getLikeCnt() + (like ? 1 : -1));
                            activity.bindActionBar();
                            // Refreshes the tab texts without switching tabs (false), as
                            // onDeleteComment does.
                            activity.switchView.setTexts("扩散" + feed.getShareCnt(), "赞" + feed.getLikeCnt(),
                                    "评论" + feed.getCommentCnt(), false);
                        }
                    }, new SaveCommentErrorHandler(activity));
        }
    }

    /** Comment: the comments tab shows and the comment bar takes the text, as a new comment. */
    static class DiscussClickListener implements View.OnClickListener {
        final DynamicDetailActivity activity;

        DiscussClickListener(DynamicDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Clears any reply target, so the next send is a top-level comment.
            activity.replyUserId = 0;
            activity.lastUserName = null;
            activity.keyBoardBar.getEt_chat().setHint("评论");
            // Switches to tab 2, comments, and then focuses the input.
            activity.switchView.setOtherClick(2);
            activity.keyBoardBar.getEt_chat().requestFocus();
        }
    }

    // ------------------------------------------------------------------ the card

    /** The name of the spread feed's first author: their page. */
    static class ShareUserSpan extends ClickableSpan {
        final DynamicDetailActivity activity;

        ShareUserSpan(DynamicDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View widget) {
            openUser(activity, activity.feed.getInitialUserDto().getUserId());
        }
    }

    /**
     * This and the other *ShareUserSpan subclasses only give each card type its own name; they add
     * no behavior.
     */
    static class PositionShareUserSpan extends ShareUserSpan {
        PositionShareUserSpan(DynamicDetailActivity activity) {
            super(activity);
        }
    }

    static class QuestionShareUserSpan extends ShareUserSpan {
        QuestionShareUserSpan(DynamicDetailActivity activity) {
            super(activity);
        }
    }

    static class PersonalShareUserSpan extends ShareUserSpan {
        PersonalShareUserSpan(DynamicDetailActivity activity) {
            super(activity);
        }
    }

    static class TagShareUserSpan extends ShareUserSpan {
        TagShareUserSpan(DynamicDetailActivity activity) {
            super(activity);
        }
    }

    static class FriendShareUserSpan extends ShareUserSpan {
        FriendShareUserSpan(DynamicDetailActivity activity) {
            super(activity);
        }
    }

    static class RecruitShareUserSpan extends ShareUserSpan {
        RecruitShareUserSpan(DynamicDetailActivity activity) {
            super(activity);
        }
    }

    static class TalkShareUserSpan extends ShareUserSpan {
        TalkShareUserSpan(DynamicDetailActivity activity) {
            super(activity);
        }
    }

    /** A job card: the job's page. */
    static class PositionClickListener implements View.OnClickListener {
        final DynamicDetailActivity activity;
        final FeedCard card;

        PositionClickListener(DynamicDetailActivity activity, FeedCard card) {
            this.activity = activity;
            this.card = card;
        }

        @Override
        public void onClick(View v) {
            // Opens the job with its id, title and jobKind; jobKind is passed as the card's
            // string.
            Intent intent = new Intent(activity, JobDetailFragmentActivity.class);
            intent.putExtra("job_id", card.getJobId());
            intent.putExtra("job_title", card.getTitle());
            // jobKind is passed through as received; parsing happens only in bindFeedCard.
            intent.putExtra("job_kind", card.getJobKind());
            activity.startActivity(intent);
            ActivityUtils.enterTransition(activity);
        }
    }

    /**
     * The job and recruit subclasses below add no behavior; each card opens the same job page.
     */
    static class PositionShareClickListener extends PositionClickListener {
        PositionShareClickListener(DynamicDetailActivity activity, FeedCard card) {
            super(activity, card);
        }
    }

    static class RecruitClickListener extends PositionClickListener {
        RecruitClickListener(DynamicDetailActivity activity, FeedCard card) {
            super(activity, card);
        }
    }

    static class RecruitShareClickListener extends PositionClickListener {
        RecruitShareClickListener(DynamicDetailActivity activity, FeedCard card) {
            super(activity, card);
        }
    }

    /** A question and answer card: the answer's page. */
    static class QuestionClickListener implements View.OnClickListener {
        final DynamicDetailActivity activity;
        final FeedCard card;

        QuestionClickListener(DynamicDetailActivity activity, FeedCard card) {
            this.activity = activity;
            this.card = card;
        }

        @Override
        public void onClick(View v) {
            // Opens the answer with the card's qa_id and qq_id.
            Intent intent = new Intent(activity, AnswerDetailActivity.class);
            intent.putExtra("qa_id", card.getQaId());
            intent.putExtra("qq_id", card.getQqId());
            activity.startActivity(intent);
            ActivityUtils.enterTransition(activity);
        }
    }

    static class QuestionShareClickListener extends QuestionClickListener {
        QuestionShareClickListener(DynamicDetailActivity activity, FeedCard card) {
            super(activity, card);
        }
    }

    /** A card about a person (profile, tags, new friend): that person's page. */
    static class PersonalClickListener implements View.OnClickListener {
        final DynamicDetailActivity activity;

        PersonalClickListener(DynamicDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * The card is not kept; every subclass opens the page through openBusinessCard on the
         * current feed.
         */
        PersonalClickListener(DynamicDetailActivity activity, FeedCard card) {
            this(activity);
        }

        @Override
        public void onClick(View v) {
            // The type only chooses the analytics branch; the user comes from the feed's body.
            activity.openBusinessCard(activity.feed.getType(), activity.feed);
        }
    }

    /**
     * The tag and friend listeners below add no behavior; each opens the card user's business
     * card.
     */
    static class PersonalShareClickListener extends PersonalClickListener {
        PersonalShareClickListener(DynamicDetailActivity activity) {
            super(activity);
        }
    }

    static class TagClickListener extends PersonalClickListener {
        TagClickListener(DynamicDetailActivity activity, FeedCard card) {
            super(activity);
        }
    }

    static class TagShareClickListener extends PersonalClickListener {
        TagShareClickListener(DynamicDetailActivity activity, FeedCard card) {
            super(activity);
        }
    }

    static class TagShareToIconClickListener extends PersonalClickListener {
        TagShareToIconClickListener(DynamicDetailActivity activity, FeedCard card) {
            super(activity);
        }
    }

    static class FriendClickListener extends PersonalClickListener {
        FriendClickListener(DynamicDetailActivity activity, FeedCard card) {
            super(activity);
        }
    }

    static class FriendShareToIconClickListener extends PersonalClickListener {
        FriendShareToIconClickListener(DynamicDetailActivity activity, FeedCard card) {
            super(activity);
        }
    }

    /** The other person of a friend card (the feed's author, or the spread feed's first author). */
    static class FriendIconClickListener implements View.OnClickListener {
        final DynamicDetailActivity activity;

        FriendIconClickListener(DynamicDetailActivity activity, FeedCard card) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            FeedDto feed = activity.feed;
            // A spread feed opens its first author and an original feed its author, both through
            // openUser.
            openUser(activity, feed.getIsFeedShare() == 1 ? feed.getInitialUserDto().getUserId() : feed.getUserId());
        }
    }

    static class FriendShareFromIconClickListener extends FriendIconClickListener {
        FriendShareFromIconClickListener(DynamicDetailActivity activity, FeedCard card) {
            super(activity, card);
        }
    }

    static class TagShareFromIconClickListener extends FriendIconClickListener {
        TagShareFromIconClickListener(DynamicDetailActivity activity, FeedCard card) {
            super(activity, card);
        }
    }

    /** A long press on a mood's text copies it. */
    static class TalkLongClickListener implements View.OnLongClickListener {
        final DynamicDetailActivity activity;
        final FeedCard card;

        TalkLongClickListener(DynamicDetailActivity activity, FeedCard card) {
            this.activity = activity;
            this.card = card;
        }

        /**
         * Copies the mood, without the tag, to the clipboard and shows a toast. Returning true
         * consumes the long press, so no click follows it.
         */
        @Override
        public boolean onLongClick(View v) {
            ((ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE)).setText(card.getMood());
            ToastUtils.show(activity, activity.getString(R.string.feeds_copied));
            return true;
        }
    }

    static class TalkShareLongClickListener extends TalkLongClickListener {
        TalkShareLongClickListener(DynamicDetailActivity activity, FeedCard card) {
            super(activity, card);
        }
    }

    /** A link card: its page. */
    static class TalkLinkCardClickListener implements View.OnClickListener {
        final DynamicDetailActivity activity;
        final LinkCardDto card;

        TalkLinkCardClickListener(DynamicDetailActivity activity, LinkCardDto card) {
            this.activity = activity;
            this.card = card;
        }

        @Override
        public void onClick(View v) {
            // Opens the link card's URL in the in-app web view as redirectUrl.
            activity.startActivity(new Intent(activity, CommonWebViewActivity.class).putExtra("redirectUrl", card.getUrl()));
        }
    }

    /**
     * Adds no behavior; the spread card opens the same link.
     */
    static class TalkShareLinkCardClickListener extends TalkLinkCardClickListener {
        TalkShareLinkCardClickListener(DynamicDetailActivity activity, LinkCardDto card) {
            super(activity, card);
        }
    }

    /** A link in a mood's text: a person (type 1, their id) or a web page (type 2, its url). */
    static class TalkCompTextListener implements LinkClickListener {
        final DynamicDetailActivity activity;

        TalkCompTextListener(DynamicDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLinkClick(String text, String value, int type) {
            // Type 2 opens value as a web address. Type 1 opens a user only when value is all
            // digits, so "123" opens user 123 and "12a" does nothing. Other types do nothing.
            if (type == 2) {
                activity.startActivity(new Intent(activity, CommonWebViewActivity.class).putExtra("redirectUrl", value));
            } else if (type == 1 && value.matches("\\d+")) {
                // The digits check above guarantees parseInt gets only decimal digits.
                openUser(activity, Integer.parseInt(value));
            }
        }
    }

    /**
     * This and the other Talk*TextListener subclasses add no behavior; every combination of tags
     * and links acts the same.
     */
    static class TalkMatchTextListener extends TalkCompTextListener {
        TalkMatchTextListener(DynamicDetailActivity activity) {
            super(activity);
        }
    }

    static class TalkTagCompTextListener extends TalkCompTextListener {
        TalkTagCompTextListener(DynamicDetailActivity activity) {
            super(activity);
        }
    }

    static class TalkTagMatchTextListener extends TalkCompTextListener {
        TalkTagMatchTextListener(DynamicDetailActivity activity) {
            super(activity);
        }
    }

    static class TalkShareCompTextListener extends TalkCompTextListener {
        TalkShareCompTextListener(DynamicDetailActivity activity) {
            super(activity);
        }
    }

    static class TalkShareMatchTextListener extends TalkCompTextListener {
        TalkShareMatchTextListener(DynamicDetailActivity activity) {
            super(activity);
        }
    }

    static class TalkShareTagCompTextListener extends TalkCompTextListener {
        TalkShareTagCompTextListener(DynamicDetailActivity activity) {
            super(activity);
        }
    }

    static class TalkShareTagMatchTextListener extends TalkCompTextListener {
        TalkShareTagMatchTextListener(DynamicDetailActivity activity) {
            super(activity);
        }
    }

    /** A mood's pictures: shown full screen from the one tapped. */
    static class TalkGridImageClickListener implements View.OnClickListener {
        final DynamicDetailActivity activity;
        final List<ImageInfoDto> images;
        final int index;

        TalkGridImageClickListener(DynamicDetailActivity activity, List<ImageInfoDto> images, int index) {
            this.activity = activity;
            this.images = images;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Builds full-size URLs from each picture's url, not from the thumbnails shown. The
            // viewer opens at the tapped index, for example 2 for the third square.
            ArrayList<String> urls = new ArrayList<String>();
            for (ImageInfoDto image : images) {
                urls.add("http://image0.cdn.example/img/" + image.getUrl());
            }
            // Sent as list and selected; ShowImagActivity gets every picture of the mood, not only
            // the tapped one.
            activity.startActivity(new Intent(activity, ShowImagActivity.class).putExtra("list", urls).putExtra("selected", index));
        }
    }

    /**
     * The four-picture and grid subclasses add no behavior; they only pass the tapped index.
     */
    static class TalkFourImageClickListener extends TalkGridImageClickListener {
        TalkFourImageClickListener(DynamicDetailActivity activity, List<ImageInfoDto> images, int index) {
            super(activity, images, index);
        }
    }

    static class TalkShareGridImageClickListener extends TalkGridImageClickListener {
        TalkShareGridImageClickListener(DynamicDetailActivity activity, List<ImageInfoDto> images, int index) {
            super(activity, images, index);
        }
    }

    static class TalkShareFourImageClickListener extends TalkGridImageClickListener {
        TalkShareFourImageClickListener(DynamicDetailActivity activity, List<ImageInfoDto> images, int index) {
            super(activity, images, index);
        }
    }

    static class TalkImageClickListener extends TalkGridImageClickListener {
        TalkImageClickListener(DynamicDetailActivity activity, List<ImageInfoDto> images) {
            // A single picture always opens at index 0.
            super(activity, images, 0);
        }
    }

    static class TalkShareImageClickListener extends TalkImageClickListener {
        TalkShareImageClickListener(DynamicDetailActivity activity, List<ImageInfoDto> images) {
            super(activity, images);
        }
    }

    /** A mood's one picture, once loaded: shown in the size worked out for it. */
    static class TalkImageLoadingListener implements ImageLoadingListener {
        final ImageView view;
        final FlowLayout2.LayoutParams params;

        /**
         * Only the view and the params are kept; the activity, screen width and image list are
         * taken and not stored.
         */
        TalkImageLoadingListener(DynamicDetailActivity activity, int screenWidth, List<ImageInfoDto> images,
                FlowLayout2.LayoutParams params, ImageView view) {
            this.view = view;
            this.params = params;
        }

        @Override
        public void onLoadingStarted(String imageUri, View v) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
            // Params are applied only here, so the view keeps its default size until the bitmap
            // arrives. A failed or cancelled load never applies them.
            view.setLayoutParams(params);
            view.setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View v) {
        }
    }

    /**
     * Adds no behavior; the spread card's single picture is sized and shown the same way.
     */
    static class TalkShareImageLoadingListener extends TalkImageLoadingListener {
        TalkShareImageLoadingListener(DynamicDetailActivity activity, int screenWidth, List<ImageInfoDto> images,
                FlowLayout2.LayoutParams params, ImageView view) {
            super(activity, screenWidth, images, params, view);
        }
    }
}
