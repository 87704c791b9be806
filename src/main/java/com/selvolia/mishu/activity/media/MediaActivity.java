/*
 * Shared base for a user profile page. `initViews` binds the header, summary, background and tag
 * views; the setters, `onResume` and `onClick` all use those bound fields, so it must run first.
 * The `MinePageView` setters receive the loaded page data and fill those views, and several are
 * empty hooks for subclasses. Tags are inflated into a `FlowLayout` and animated in. On the
 * layout's first `onShown` they are either shown whole or folded behind a "more" button, which
 * `onClick` then toggles. The app bar's scroll offset fades the action bar title; that listener is
 * added in `onResume` and removed in `onDestroy`.
 */
package com.selvolia.mishu.activity.media;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.company.CompanyTitleLayout;
import com.selvolia.mishu.feeds.FeedDto;
import com.selvolia.mishu.model.BkgListItem;
import com.selvolia.mishu.model.EduExpForViewDto;
import com.selvolia.mishu.model.UserBackgroundDto;
import com.selvolia.mishu.model.UserTagDto;
import com.selvolia.mishu.model.WorkExpForViewDto;
import com.selvolia.mishu.mvp.view.MinePageView;
import com.selvolia.mishu.net.result.MinePageResult;
import com.selvolia.mishu.net.result.UserTopicResult;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.glide.ImageLoader;
import com.selvolia.mishu.widget.CircleImageView;
import com.selvolia.mishu.widget.FlowLayout;
import com.selvolia.mishu.widget.TDExpandTextView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract: a subclass sets its content view, which must contain every id looked up here, before
 * calling `initViews`.
 */
public abstract class MediaActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, MinePageView, FlowLayout.OnShownListener {

    private AppBarLayout appBar;
    protected CircleImageView headerIcon;
    private LinearLayout bkgContainer;
    protected ImageButton menuButton;
    public TextView menuTitle;
    /**
     * Starts true and is set back to true when the tag show animation ends.
     */
    protected boolean enabled = true;

    private TextView userName;
    private TextView position;
    private TextView address;
    private TextView company;
    private TextView fans;
    public TDExpandTextView summary;
    /**
     * Package-private so `ShowTagsRunnable` can resize it.
     */
    FlowLayout tagLayout;

    /**
     * Looks views up in the current content view, so `setContentView` must already have run. The
     * menu button and title come from the custom action bar layout installed on the line before
     * them.
     */
    protected void initViews() {
        EventTracker.trackEvent(this, "p", "P000000433");
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), "个人主页", true, false, R.layout.activity_actionbar_image);
        this.menuButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.ib_menu);
        this.menuButton.setOnClickListener(this);
        menuTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu_title);
        headerIcon = (CircleImageView) findViewById(R.id.media_header_icon);
        userName = (TextView) findViewById(R.id.media_user_name);
        position = (TextView) findViewById(R.id.media_user_position);
        address = (TextView) findViewById(R.id.media_address);
        company = (TextView) findViewById(R.id.media_company);
        fans = (TextView) findViewById(R.id.media_fans);
        summary = (TDExpandTextView) findViewById(R.id.media_summary);
        summary.setTitle("简介");
        bkgContainer = (LinearLayout) findViewById(R.id.ll_bkg);

        // 标签
        tagLayout = (FlowLayout) findViewById(R.id.manager_tag_layout);
        // Must be bound here, because `onResume` registers the offset listener on it without a
        // null check.
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
    }

    /**
     * 用户信息
     */
    @Override
    public void setUserInfo(String icon, String name, String position, String beInContact, String company, String fans) {
        // The icon value is appended to a fixed large-image base URL. The bitmap arrives later in
        // `ImageLoadListener`, which shows the default avatar when loading yields null.
        String url = "https://images.cdn.example/big/" + icon;
        ImageLoader.loadBitmap(getApplicationContext(), url, new ImageLoadListener(
                this));
        // Empty values leave the view's current text in place, so a reload missing a field keeps
        // what was shown before.
        if (!TextUtils.isEmpty(name)) {
            this.userName.setText(name);
        }
        if (!TextUtils.isEmpty(position))
            this.position.setText(position);
        if (!TextUtils.isEmpty(beInContact))
            this.address.setText(beInContact);
        if (!TextUtils.isEmpty(company))
            this.company.setText(company);
        if (!TextUtils.isEmpty(fans))
            this.fans.setText(fans);
    }

    @Override
    public void setSummary(String summary) {
        // An empty summary leaves the previous message unchanged.
        if (!TextUtils.isEmpty(summary)) {
            this.summary.setMessage(summary);
        }
    }

    /**
     * Feeds, topics, counts and loading state are accepted but not shown by this base page.
     */
    @Override
    public void setFeeds(ArrayList<FeedDto> feedList, int total, String offset, int total2) {
    }

    /**
     * 标签 isAgreed 0未点赞 1已点赞
     */

    @Override
    public void setTags(String title, List<UserTagDto> tags) {
        // A null or empty list hides the whole tag section and sets the plural title instead.
        if (tags != null && tags.size() > 0) {
            // a reload (my page, after its tags were edited) shows the tags anew, in their section
            findView(R.id.tags_layout).setVisibility(View.VISIBLE);
            // Old tag views are dropped first, so a reload replaces the tags rather than appending
            // to them.
            tagLayout.removeAllViews();
            findView(R.id.mine_page_tag_data).setVisibility(View.VISIBLE);
            findView(R.id.mine_page_tag_data_frame).setVisibility(View.VISIBLE);
            findView(R.id.mine_page_tag_more_img).setOnClickListener(this);
            CompanyTitleLayout title_tv = (CompanyTitleLayout) findView(R.id.mine_page_tag_text);
            title_tv.setTitle(getResources().getString(R.string.manager_tag, title));
            TextView tagName;
            TextView tagCount;
            // The index `i` becomes both the tag's id and its view's id, so a tag and its view
            // match by position in `tags`. A skipped null entry still uses up its index.
            for (int i = 0, len = tags.size(); i < len; i++) {
                UserTagDto tag;
                try {
                    tag = tags.get(i);
                } catch (Exception e) {
                    continue;
                }

                if (tag == null)
                    continue;
                tag.setTagId(i);
                View view = LayoutInflater.from(this).inflate(R.layout.item_tag, null);
                LinearLayout tagLayoutItem = (LinearLayout) view.findViewById(R.id.item_tag_layout);
                tagName = (TextView) view.findViewById(R.id.item_tag_tv);
                tagCount = (TextView) view.findViewById(R.id.item_tag_count);
                tagName.setText(tag.getTagName());
                int agreeCnt = tag.getAgreeCnt();
                // Badge rule: 1 to 99 shows the number, anything above shows "99+", and 0 or less
                // hides the badge. For example, 150 gives "99+" and 7 gives "7".
                if (agreeCnt > 0) {
                    tagCount.setVisibility(View.VISIBLE);
                    if (agreeCnt > 99) {
                        tagCount.setText("99+");
                    } else {
                        tagCount.setText(agreeCnt + "");
                    }
                } else {
                    tagCount.setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
                // noinspection ResourceType
                view.setId(i);
                tagLayout.addView(view);
                // Every tag gets a listener here; case 1 below removes it again.
                view.setOnClickListener(new TagClickListener(this, tagLayoutItem, tagName, tagCount, tags));
                // 0 gives the outlined orange style; 1 gives the filled white-text style with taps
                // disabled. Any other value keeps the inflated layout's look and stays clickable.
                switch (tag.getIsAgreed()) {
                    // 0:未点赞，1已点赞
                    case 0:
                        tagLayoutItem.setBackgroundDrawable(null);
                        tagName.setBackgroundResource(R.color.white);
                        tagName.setTextColor(getResources().getColor(R.color.color_ff8b26));
                        // Depends on the badge visibility set above: with no badge, the name takes
                        // the fully rounded background; with a badge, the left half.
                        if (tagCount.getVisibility() == View.GONE) {
                            tagName.setBackgroundResource(R.drawable.tag_all_background);
                        } else {
                            tagName.setBackgroundResource(R.drawable.tag_left_background);
                        }
                        tagName.setPadding(DensityUtil.dip2px(this, 8), 0, DensityUtil.dip2px(this, 8), 0);
                        tagCount.setTextColor(getResources().getColor(R.color.color_ff8b26));
                        tagCount.setBackgroundResource(R.drawable.tag_right_background);
                        tagCount.setPadding(DensityUtil.dip2px(this, 8), 0, DensityUtil.dip2px(this, 8), 0);
                        break;
                    case 1:
                        tagLayoutItem.setBackgroundDrawable(null);
                        tagName.setBackgroundResource(R.drawable.tag_left_select_background);
                        tagName.setTextColor(getResources().getColor(R.color.white));
                        tagCount.setBackgroundResource(R.drawable.tag_right_select_background);
                        tagCount.setTextColor(getResources().getColor(R.color.white));
                        // Replaces the listener set above, so a tag already agreed to cannot be
                        // tapped.
                        view.setOnClickListener(null);
                        view.setClickable(false);
                        break;
                    default:
                        break;
                }
            }

            // The tags animate in while the placeholder frame animates out. `TagHideAnimListener`
            // then hides that frame once its animation ends.
            tagLayout.setVisibility(View.VISIBLE);
            Animation animation_show = AnimationUtils.loadAnimation(this, R.anim.tag_show);
            tagLayout.startAnimation(animation_show);
            animation_show.setAnimationListener(new TagShowAnimListener(this));
            // Registered after the views are added; the layout reports through `onShown` whether
            // all tags fit.
            tagLayout.setOnShownListener(this);
            Animation animation_gone = AnimationUtils.loadAnimation(this, R.anim.tag_gone);
            findView(R.id.mine_page_tag_data_frame).startAnimation(animation_gone);
            animation_gone.setAnimationListener(new TagHideAnimListener(this));
        } else {
            // No tags: the section title switches to its other string and both tag areas are
            // hidden.
            CompanyTitleLayout title_tv = (CompanyTitleLayout) findView(R.id.mine_page_tag_text);
            title_tv.setTitle(getResources().getString(R.string.manager_tags));
            findView(R.id.mine_page_tag_data).setVisibility(View.GONE);
            findView(R.id.tags_layout).setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Subclasses call this first and then switch on their own ids, so ids handled here must
        // not be reused there.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.mine_page_tag_more_img:
                if (null != tagLayout) {
                    // Toggles between the folded height from `getLayoutHeight` with a down arrow
                    // and `WRAP_CONTENT` with an up arrow. Only the layout's own flag changes
                    // here; the activity's `showAll` field keeps its first value.
                    if (tagLayout.isShowAll()) {
                        findView(R.id.mine_page_tag_more_img).setBackgroundResource(R.drawable.manager_tag_more);
                        tagLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, tagLayout.getLayoutHeight()));
                        tagLayout.setShowAll(false);
                    } else {
                        findView(R.id.mine_page_tag_more_img).setBackgroundResource(R.drawable.manager_tag_more_up);
                        tagLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                        tagLayout.setShowAll(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setTopics(List<UserTopicResult.UserTopic> topics) {

    }

    @Override
    public void setTopicCount(int count) {

    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (null != menuTitle) {
            // `alpha = -offset / 300`. An offset of 0 gives 0 (hidden), -150 gives 0.5, and -300
            // gives 1. Scrolling further than 300 px yields values above 1.
            float alpha = ((float) -verticalOffset) / 300f;
            ViewHelper.setAlpha(menuTitle, alpha);
        }
    }

    /**
     * 工作和教育经历
     */
    @Override
    public void setBackground(MinePageResult.MinePageDto minePageDto) {
        // `minePageDto` must not be null; it is dereferenced before any check.
        UserBackgroundDto userBackground = minePageDto.userBackground;
        // When visible, work entries are listed first, then education, each as one row of title,
        // time and content.
        if ((userBackground != null) && userBackground.isVisible()) {
            RelativeLayout bg;
            findView(R.id.mine_page_bkg_cutline).setVisibility(View.VISIBLE);
            bkgContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.mine_page_no_bkg_text).setVisibility(View.GONE);
            ArrayList<BkgListItem> bkgListItems = new ArrayList<BkgListItem>();
            if (userBackground.getWorkList() != null && userBackground.getWorkList().size() != 0) {
                WorkExpForViewDto item;
                for (int i = 0; i < userBackground.getWorkList().size(); i++) {
                    item = userBackground.getWorkList().get(i);
                    BkgListItem bkgListItem = new BkgListItem();
                    bkgListItem.setTitle(item.getCompName());
                    // Time is "timeFrom-timeTo" joined with a hyphen, with no check on either
                    // value.
                    bkgListItem.setTime(item.getTimeFrom() + "-" + item.getTimeTo());
                    StringBuffer content = new StringBuffer();
                    if (item.getWorkPosExps() != null) {
                        // Positions are joined with "、" and no trailing separator. For example,
                        // three positions give "X、Y、Z", and an empty list gives an empty string.
                        for (int j = 0; j < item.getWorkPosExps().size(); j++) {
                            if (j == item.getWorkPosExps().size() - 1) {
                                content.append(item.getWorkPosExps().get(j).getPosition());
                            } else {
                                content.append(item.getWorkPosExps().get(j).getPosition() + "、");
                            }
                        }
                    }
                    bkgListItem.setContent(content.toString());
                    bkgListItems.add(bkgListItem);
                }
            }
            if (userBackground.getEduList() != null && userBackground.getEduList().size() != 0) {
                EduExpForViewDto item;
                for (int i = 0; i < userBackground.getEduList().size(); i++) {
                    item = userBackground.getEduList().get(i);
                    BkgListItem bkgListItem = new BkgListItem();
                    bkgListItem.setTitle(item.getSchool());

                    bkgListItem.setTime(item.getTimeFrom() + "-" + item.getTimeTo());
                    bkgListItem.setContent(item.getMajor());
                    bkgListItems.add(bkgListItem);
                }
            }
            // Cleared before adding, so a reload replaces the rows instead of repeating them.
            bkgContainer.removeAllViews();
            for (int i = 0; i < bkgListItems.size(); i++) {
                bg = (RelativeLayout) View.inflate(this, R.layout.mine_page_bkg_item, null);
                TextView bkg_company = (TextView) bg.findViewById(R.id.mine_page__bkg_company);
                TextView bkg_time = (TextView) bg.findViewById(R.id.mine_page__bkg_time);
                TextView bkg_position = (TextView) bg.findViewById(R.id.mine_page_bkg_position);
                bkg_company.setText(bkgListItems.get(i).getTitle());
                bkg_time.setText(bkgListItems.get(i).getTime());
                bkg_position.setText(bkgListItems.get(i).getContent());
                bkgContainer.addView(bg);
            }
        } else {
            // Hidden or missing background shows the "no background" text. Its wording is replaced
            // by the server's copy only when the background object exists.
            findView(R.id.mine_page_bkg_cutline).setVisibility(View.GONE);
            bkgContainer.setVisibility(View.GONE);
            findViewById(R.id.mine_page_no_bkg_text).setVisibility(View.VISIBLE);
            if (userBackground != null) {
                TextView tv = (TextView) findViewById(R.id.mine_page_no_bkg_text);
                tv.setText(userBackground.getCopywrite());
            }
        }
    }

    @Override
    public void setFeedCount(int count) {
    }

    /**
     * Public so the static nested listeners and subclasses can look up views through the activity.
     */
    public View findView(int id) {
        return findViewById(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered each time the activity resumes; it is removed only in `onDestroy`.
        appBar.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appBar.removeOnOffsetChangedListener(this);
    }

    /**
     * Records the value from the first `onShown` only.
     */
    boolean showAll;
    /**
     * Never reset, so tags loaded again later do not repeat the first-time fold logic. The "more"
     * button then keeps whatever the first pass or `onClick` left.
     */
    private boolean tagsBound;

    /**
     * 标签布局完成后只处理一次：全部显示或折叠并检查“更多”按钮
     */
    @Override
    public void onShown(boolean showAll) {
        if (!tagsBound) {
            tagsBound = true;
            this.showAll = showAll;
            tagLayout.setShowAll(showAll);
            // Hidden by default; only `ShowTagsRunnable` reveals it, and only when the tags do not
            // all fit.
            findView(R.id.mine_page_tag_more_img).setVisibility(View.GONE);
            if (showAll) {
                tagLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            } else {
                // Posted rather than run inline, so the height change happens after the callback
                // reporting the layout has returned.
                new Handler().post(new ShowTagsRunnable(this));
            }
        }
    }

    /**
     * Tag tap hook; the base page does nothing with it.
     */
    protected void onTagItemClick(View v, LinearLayout tagLayout2, TextView tagName2, TextView tagCount2, List<UserTagDto> tags2) {
    }

    @Override
    public void setVisitors(int count, List<MinePageResult.BaseUserDto> visitors) {

    }

    /**
     * The relation with the page's user changed (a friend request sent from the page); the
     * pages reload what depends on it.
     */
    protected void onRelationChanged(int relationType) {
    }

    /** The avatar as loaded; without one, the default avatar. */
    static class ImageLoadListener implements ImageLoader.BitmapCallback {
        /**
         * The nested helpers are static and reach the page only through the activity reference
         * they are given.
         */
        private final MediaActivity activity;

        ImageLoadListener(MediaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                activity.headerIcon.setImageBitmap(bitmap);
            } else {
                activity.headerIcon.setImageResource(R.drawable.icon_boy_80);
            }
        }
    }

    /** A tap on a tag goes to the page's onTagItemClick. */
    static class TagClickListener implements View.OnClickListener {
        private final MediaActivity activity;
        private final LinearLayout tagLayout;
        private final TextView tagName;
        private final TextView tagCount;
        private final List<UserTagDto> tags;

        TagClickListener(MediaActivity activity, LinearLayout tagLayout, TextView tagName, TextView tagCount,
                List<UserTagDto> tags) {
            this.activity = activity;
            this.tagLayout = tagLayout;
            this.tagName = tagName;
            this.tagCount = tagCount;
            this.tags = tags;
        }

        @Override
        public void onClick(View v) {
            activity.onTagItemClick(v, tagLayout, tagName, tagCount, tags);
        }
    }

    /** The tags are in: they take taps. */
    static class TagShowAnimListener implements Animation.AnimationListener {
        private final MediaActivity activity;

        TagShowAnimListener(MediaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Restores the flag once the tags have finished animating in.
            activity.enabled = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** The empty frame the tags replace is gone. */
    static class TagHideAnimListener implements Animation.AnimationListener {
        private final MediaActivity activity;

        TagHideAnimListener(MediaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.findView(R.id.mine_page_tag_data_frame).setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Not all tags fit: they fold to their collapsed height and the "more" button shows. */
    static class ShowTagsRunnable implements Runnable {
        private final MediaActivity activity;

        ShowTagsRunnable(MediaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Folds the layout to the height `FlowLayout` reports as its collapsed height, with
            // the down-arrow icon.
            activity.tagLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    activity.tagLayout.getLayoutHeight()));
            activity.findView(R.id.mine_page_tag_more_img).setBackgroundResource(R.drawable.manager_tag_more);
            activity.findView(R.id.mine_page_tag_more_img).setVisibility(View.VISIBLE);
        }
    }
}
