/*
 * Builds, in code, a relative-layout card for one company executive. It holds a 10dp top band, a
 * titled header, then avatar, name, position and description placed by id rules, and a bottom
 * spacer with a 1px divider. initLayout runs from the constructor, so bindLeader can fill the
 * views at any time afterwards. bindLeader overwrites only the fields whose input is non-empty.
 */
package com.selvolia.mishu.activity.company;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.util.glide.ImageLoader;

/** 企业领导者的布局
 * 
 */
public class CompanyLeaderLayout extends RelativeLayout {

    private ImageView avatarView;
    private TextView nameView;
    private TextView positionView;
    private TextView descriptionView;
    /**
     * Width of one fixed character in the name's paint; name and position are each capped at 8
     * such widths, so a 40px glyph gives a 320px cap.
     */
    int nameCharWidth = 0;

    public CompanyLeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CompanyLeaderLayout(Context context) {
        this(context, null);
    }

    /**
     * Each BELOW or RIGHT_OF rule names the id set with setId on an earlier sibling. Changing one
     * of these ids breaks the chain from top band to title, to avatar, name, position and
     * description, down to the bottom lines.
     */
    public void initLayout() {

        //公司高管
        View commonLine = new View(getContext());
        commonLine.setId(R.id.company_common_line);
        commonLine.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) dpToPx(10)));
        commonLine.setBackgroundResource(R.drawable.line_for_ten_dp);
        //第一个横线
        addView(commonLine);
        CompanyTitleLayout titleLayout = new CompanyTitleLayout(getContext());
        titleLayout.setId(R.id.company_product_title);
        titleLayout.setTitle("\u4f01\u4e1a\u9ad8\u7ba1");
        LayoutParams titleLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.BELOW, R.id.company_common_line);
        titleLayout.setLayoutParams(titleLayoutParams);
        addView(titleLayout);
        //头像，人名，职位，简介
        avatarView = new ImageView(getContext());
        avatarView.setId(R.id.company_leader_icon);
        int iconWidth = (int) dpToPx(45);
        LayoutParams leaderIconParams = new LayoutParams(iconWidth, iconWidth);
        leaderIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leaderIconParams.addRule(RelativeLayout.BELOW, R.id.company_product_title);
        // The avatar is 45dp square with 15dp left, 10dp top and 10dp right margins, the gap
        // before the name.
        leaderIconParams.setMargins((int) dpToPx(15), (int) dpToPx(10), (int) dpToPx(10), 0);
        avatarView.setLayoutParams(leaderIconParams);
        avatarView.setBackgroundResource(R.drawable.icon_boy_80);
        addView(avatarView);
        LayoutParams nameParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.company_leader_icon);
        nameParams.addRule(RelativeLayout.BELOW, R.id.company_product_title);
        // The name sits right of the avatar with an 8dp top margin, on one line, cut with an
        // ellipsis at the end.
        nameParams.setMargins(0, (int) dpToPx(8), (int) dpToPx(2), 0);
        nameView = createTextView(16, getResources().getColor(R.color.text_333), R.id.company_leader_name, nameParams);
        nameView.setLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameCharWidth = (int) nameView.getPaint().measureText("\u4eba");
        nameView.setMaxWidth(nameCharWidth * 8);
        addView(nameView);
        LayoutParams levelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        levelParams.addRule(RelativeLayout.RIGHT_OF, R.id.company_leader_name);
        levelParams.addRule(RelativeLayout.BELOW, R.id.company_product_title);
        // The position follows the name on the same row; its 12dp top margin, against the name's
        // 8dp, lowers the smaller 12sp text.
        levelParams.setMargins(0, (int) dpToPx(12), 0, 0);
        positionView = createTextView(12, getResources().getColor(R.color.text_999), R.id.company_leader_position, levelParams);
        positionView.setLines(1);
        positionView.setMaxWidth(nameCharWidth * 8);
        positionView.setEllipsize(TextUtils.TruncateAt.END);
        addView(positionView);
        LayoutParams descriptionParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The description spans from right of the avatar to 15dp short of the right edge, just
        // below the name.
        descriptionParams.addRule(RelativeLayout.BELOW, R.id.company_leader_name);
        descriptionParams.addRule(RelativeLayout.RIGHT_OF, R.id.company_leader_icon);
        descriptionParams.setMargins(0, (int) dpToPx(3), (int) dpToPx(15), 0);
        descriptionView = createTextView(13, getResources().getColor(R.color.text_666),
                R.id.company_leader_description, descriptionParams);
        addView(descriptionView);
        //底部空白与分割线
        View blankView1 = new View(getContext());
        blankView1.setId(R.id.company_bottom1_line);
        LayoutParams blankParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) dpToPx(20));
        blankParams1.addRule(RelativeLayout.BELOW, R.id.company_leader_description);
        blankView1.setLayoutParams(blankParams1);
        addView(blankView1);
        View blankView2 = new View(getContext());
        LayoutParams blankParams2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) 1);
        blankParams2.addRule(RelativeLayout.BELOW, R.id.company_bottom1_line);
        blankView2.setLayoutParams(blankParams2);
        blankView2.setBackgroundResource(R.color.divide_base);
        addView(blankView2);
    }

    /**
     * Sizes go to setTextSize, which reads them as sp.
     */
    private TextView createTextView(int textSize, int textColor, int id,
                                    LayoutParams params) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setId(id);
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Empty inputs keep whatever the view showed before, so binding again with an empty name
     * leaves the old name in place.
     */
    public void bindLeader(@NonNull String leaderIconUrl, @NonNull String leaderName,
                           @NonNull String level, @NonNull String comment) {
        if (avatarView != null) {
            if (!TextUtils.isEmpty(leaderIconUrl)) {
                // The avatar path is appended to a fixed image host prefix; the default image
                // shows while loading and on error.
                ImageLoader.loadAvatar(getContext(), "https://image0.static-cdn.example/middle/"
                        + leaderIconUrl, R.drawable.icon_boy_80, R.drawable.icon_boy_80, avatarView);
            }
        }
        if (nameView != null) {
            if (!TextUtils.isEmpty(leaderName)) {
                nameView.setText(leaderName);
            }
        }
        if (positionView != null) {
            if (!TextUtils.isEmpty(level)) {
                // The position is shown with a "/ " prefix to separate it from the name, so "CEO"
                // reads "/ CEO".
                level = "/ " + level;
                positionView.setText(level);
            }
        }
        if (descriptionView != null) {
            if (!TextUtils.isEmpty(comment)) {
                descriptionView.setText(comment);
            }
        }
    }

    /**
     * Same density conversion as in CompanyInformationLayout, for example 45dp at density 3.0
     * gives 135px.
     */
    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
