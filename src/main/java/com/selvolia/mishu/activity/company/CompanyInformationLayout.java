/*
 * Stacks company details vertically as rows of a left icon and 14sp text. addItem appends one row
 * and addDivider a 15dp blank spacer, so rows and gaps appear in the order they are called.
 */
package com.selvolia.mishu.activity.company;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolia.mishu.R;

/**
 * 主要用于展示企业信息
 */
public class CompanyInformationLayout extends LinearLayout {

    /**
     * One LayoutParams instance is shared by every row; createItemView sets its margins again each
     * time.
     */
    LinearLayout.LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    public CompanyInformationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompanyInformationLayout(Context context) {
        this(context, null);
    }

    public void addItem(int drawId, String content) {
        // Orientation is set on each add, so rows stack vertically however the layout was
        // declared.
        setOrientation(VERTICAL);
        TextView itemView = createItemView(drawId, content);
        if (itemView != null) {
            addView(itemView);
        }
    }

    public TextView createItemView(int drawId, String content) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.text_666));

        Drawable drawable = getResources().getDrawable(drawId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding((int) dpToPx(8));
        // Empty content still adds the row, showing only its icon.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        }
        textView.setGravity(Gravity.CENTER_VERTICAL);

        // Each row is indented 15dp from the left with 10dp above it.
        itemParams.setMargins((int) dpToPx(15), (int) dpToPx(10), 0, 0);
        textView.setLayoutParams(itemParams);

        return textView;
    }

    public void addDivider() {
        View oneDivider = new View(getContext());
        oneDivider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) dpToPx(15)));
        addView(oneDivider);
    }

    /**
     * Converts using the display density, for example 8dp at density 2.0 gives 16px.
     */
    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
