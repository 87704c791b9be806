package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Flow layout with spacing: HORIZONTAL (the default) fills rows left to right and wraps downwards,
 * VERTICAL fills columns top to bottom and wraps rightwards. The horizontal part of the gravity
 * places each row (left, centre or right) in HORIZONTAL mode; the vertical part places each
 * column in VERTICAL mode.
 */
public class FlowLayout2 extends ViewGroup {

    private int orientation = LinearLayout.HORIZONTAL;
    private int gravity = Gravity.START | Gravity.TOP;
    private int horizontalSpacing;
    private int verticalSpacing;

    public FlowLayout2(Context context) {
        super(context);
    }

    public FlowLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    public void setHorizontalSpacing(int spacing) {
        this.horizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        this.verticalSpacing = spacing;
        requestLayout();
    }

    private boolean horizontal() {
        return orientation != LinearLayout.VERTICAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean horizontal = horizontal();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int limitMode = MeasureSpec.getMode(horizontal ? widthMeasureSpec : heightMeasureSpec);
        int limit = limitMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : (horizontal ? widthSize : heightSize);
        int mainSpacing = horizontal ? horizontalSpacing : verticalSpacing;
        int crossSpacing = horizontal ? verticalSpacing : horizontalSpacing;

        int lineMain = 0;
        int lineCross = 0;
        int maxMain = 0;
        int totalCross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int main = horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
            int cross = horizontal ? child.getMeasuredHeight() : child.getMeasuredWidth();
            if (lineMain > 0 && lineMain + mainSpacing + main > limit) {
                totalCross += lineCross + crossSpacing;
                lineMain = 0;
                lineCross = 0;
            }
            lineMain += (lineMain > 0 ? mainSpacing : 0) + main;
            lineCross = Math.max(lineCross, cross);
            maxMain = Math.max(maxMain, lineMain);
        }
        totalCross += lineCross;
        int contentWidth = horizontal ? maxMain : totalCross;
        int contentHeight = horizontal ? totalCross : maxMain;
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean horizontal = horizontal();
        int limit = horizontal ? r - l - getPaddingLeft() - getPaddingRight()
                : b - t - getPaddingTop() - getPaddingBottom();
        int mainSpacing = horizontal ? horizontalSpacing : verticalSpacing;
        int crossSpacing = horizontal ? verticalSpacing : horizontalSpacing;
        int crossPos = 0;
        int start = 0;
        int count = getChildCount();
        while (start < count) {
            // collect one line
            int end = start;
            int lineMain = 0;
            int lineCross = 0;
            while (end < count) {
                View child = getChildAt(end);
                if (child.getVisibility() != GONE) {
                    int main = horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
                    if (lineMain > 0 && lineMain + mainSpacing + main > limit) {
                        break;
                    }
                    lineMain += (lineMain > 0 ? mainSpacing : 0) + main;
                    lineCross = Math.max(lineCross, horizontal ? child.getMeasuredHeight() : child.getMeasuredWidth());
                }
                end++;
            }
            int free = Math.max(0, limit - lineMain);
            int mainPos = offset(free, horizontal);
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int left = getPaddingLeft() + (horizontal ? mainPos : crossPos);
                int top = getPaddingTop() + (horizontal ? crossPos : mainPos);
                child.layout(left, top, left + w, top + h);
                mainPos += (horizontal ? w : h) + mainSpacing;
            }
            crossPos += lineCross + crossSpacing;
            start = end;
        }
    }

    /** Where a line starts along its own axis, from the gravity and the space left over. */
    private int offset(int free, boolean horizontal) {
        if (horizontal) {
            int h = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            return h == Gravity.CENTER_HORIZONTAL ? free / 2 : h == Gravity.RIGHT ? free : 0;
        }
        int v = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        return v == Gravity.CENTER_VERTICAL ? free / 2 : v == Gravity.BOTTOM ? free : 0;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
