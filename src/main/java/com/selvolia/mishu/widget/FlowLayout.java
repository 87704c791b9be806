package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when the next child would pass the
 * right edge; child margins are kept. Rows past maxRows count as hidden: while showAll is off a
 * wrap_content height stops after maxRows rows (getLayoutHeight gives that height), and after
 * each layout the listener learns whether every row fits within maxRows.
 */
public class FlowLayout extends ViewGroup {

    private int maxRows = 3;
    private boolean showAll = true;
    private int rowCount;
    private int collapsedHeight;
    private Boolean lastAllShown;
    private OnShownListener onShownListener;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
        requestLayout();
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        requestLayout();
    }

    /** The height of the first maxRows rows, padding included. */
    public int getLayoutHeight() {
        return collapsedHeight;
    }

    public void setOnShownListener(OnShownListener listener) {
        this.onShownListener = listener;
        lastAllShown = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        int rows = 0;
        collapsedHeight = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                totalHeight += lineHeight;
                rows++;
                if (rows == maxRows) {
                    collapsedHeight = getPaddingTop() + getPaddingBottom() + totalHeight;
                }
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        if (lineWidth > 0) {
            totalHeight += lineHeight;
            rows++;
        }
        rowCount = rows;
        int fullHeight = getPaddingTop() + getPaddingBottom() + totalHeight;
        if (rows <= maxRows) {
            collapsedHeight = fullHeight;
        }
        int wantedHeight = showAll ? fullHeight : collapsedHeight;
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        notifyShown(rowCount <= maxRows);
    }

    /** Reports a change of "all rows fit" to the listener, and to a context that listens. */
    private void notifyShown(boolean allShown) {
        if (getChildCount() == 0 || Boolean.valueOf(allShown).equals(lastAllShown)) {
            return;
        }
        lastAllShown = allShown;
        if (onShownListener != null) {
            onShownListener.onShownChanged(allShown);
        }
        if (getContext() instanceof FlowLayoutListener) {
            ((FlowLayoutListener) getContext()).onLayoutFinished(allShown);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        lastAllShown = null;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Told after a layout whether all rows fit within maxRows. Screens implement either name.
     */
    public interface OnShownListener {
        default void onShownChanged(boolean shown) {
            onShown(shown);
        }

        default void onShown(boolean shown) {
        }
    }

    /** A context implementing this hears the same as an OnShownListener. */
    public interface FlowLayoutListener {
        void onLayoutFinished(boolean showAll);
    }
}
