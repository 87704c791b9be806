/*
 * Draws a section heading as a horizontal row: a small orange bar followed by a title text.
 * initViews builds both children first, and the two-argument constructor then reads the styled XML
 * attributes at indices 0 to 3 (text, size, color, right-hand drawable), overriding the defaults
 * only when a value is present. The public setters change the same title view at run time, and
 * each one checks that the view exists before touching it.
 */
package com.selvolia.mishu.activity.company;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolia.mishu.AppResources;
import com.selvolia.mishu.R;

public class CompanyTitleLayout extends LinearLayout {

    private TextView titleView;

    /**
     * Top padding in raw pixels, not dp; field initializers run before the constructor body, so
     * this value is already set when initViews applies it.
     */
    private int topPadding = 30;

    public CompanyTitleLayout(Context context) {
        this(context, null);
    }

    public CompanyTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();//Java代码new出来
        // Attributes are read after initViews so that titleView already exists when the XML values
        // are applied.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.CompanyTitleLayout, 0, 0);
        title = typedArray.getString(0);//xml中存的数据
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // The default -1 marks a missing size, since any real dimension is positive; the size is
        // applied in px because getDimension has already converted it.
        float textSize = typedArray.getDimension(1, -1);
        if (textSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // hasValue is tested instead of the returned int because -1 is itself a valid color
        // (opaque white) and cannot mark absence.
        int textColor = typedArray.getColor(2, -1);
        if (typedArray.hasValue(2)) {
            titleView.setTextColor(textColor);
        }

        // Resource ids are positive, so -1 means no drawable was given. The bounds are set by hand
        // because setCompoundDrawables draws with the drawable's current bounds, which would
        // otherwise be empty.
        int drawable = typedArray.getResourceId(3, -1);
        if (drawable > 0) {
            Drawable rightTitleDrawable = getResources().getDrawable(drawable);
            rightTitleDrawable.setBounds(0, 0, rightTitleDrawable.getIntrinsicWidth(), rightTitleDrawable.getIntrinsicHeight());
            titleView.setCompoundDrawables(null, null, rightTitleDrawable, null);
            titleView.setCompoundDrawablePadding(6);
        }
    }

    private void initViews() {
        this.setGravity(Gravity.CENTER_VERTICAL);
        setPadding(0, topPadding, 0, 0);
        Resources resources = getResources();
        this.setOrientation(LinearLayout.HORIZONTAL);
        View markView = new View(getContext());
        // The marker bar is 4 by 20 dp, and centre-vertical gravity lines it up with the title
        // text.
        LayoutParams layout1 = new LayoutParams((int) dpToPx(4), (int) dpToPx(20));
        markView.setBackgroundResource(R.color.orange2);
        markView.setLayoutParams(layout1);
        addView(markView);
        titleView = new TextView(getContext());
        titleView.setTextSize(15);
        titleView.setTextColor(resources.getColor(R.color.text_333));
        LinearLayout.LayoutParams layout2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout2.setMargins((int) dpToPx(9), 0, 0, 0);
        layout2.gravity = Gravity.CENTER_VERTICAL;
        titleView.setLayoutParams(layout2);
        addView(titleView);
    }

    /**
     * Holds only the title read from XML; the setters below change the view but never this field.
     */
    private String title;

    public void setTitle(@Nullable SpannableString title) {
        if(titleView != null){
            titleView.setText(title);
        }
    }

    public void setTitle(@Nullable String title){
        if(titleView != null){
            titleView.setText(title);
        }
    }

    public void setTitleColor(@Nullable int titleColor){
        if(titleView != null){
            titleView.setTextColor(titleColor);
        }
    }

    /**
     * The size is taken in sp here, unlike the XML size, which is applied in px.
     */
    public void setTitleSize(@Nullable int titleSize) {
        if(titleView != null){
            titleView.setTextSize(titleSize);
        }
    }

    /**
     * A positive id puts that drawable on the right, and zero or a negative value clears all four
     * compound drawables; the 6 px padding is set in both cases.
     */
    public void setTitleDrawables(@Nullable int drawable) {
        if (titleView != null) {
            if (drawable > 0) {
                Drawable rightTitleDrawable = getResources().getDrawable(drawable);
                rightTitleDrawable.setBounds(0, 0, rightTitleDrawable.getIntrinsicWidth(), rightTitleDrawable.getIntrinsicHeight());
                titleView.setCompoundDrawables(null, null, rightTitleDrawable, null);
            } else {
                titleView.setCompoundDrawables(null, null, null, null);
            }
            titleView.setCompoundDrawablePadding(6);
        }
    }

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
