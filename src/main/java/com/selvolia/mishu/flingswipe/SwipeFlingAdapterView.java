/*
 * Shows adapter items as a stack of overlapping cards and rebuilds its children from the adapter
 * on each layout pass. onLayout either rebuilds every card or, when the top card is still the
 * touched one, replaces only the cards beneath it. addViews pulls views from the adapter, and
 * layoutCard measures and places each one using the measure specs saved by the base class. The top
 * card gets a CardTouchListener, and data set changes reach onLayout through the adapter observer.
 */
package com.selvolia.mishu.flingswipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.selvolia.mishu.AppResources;
import com.selvolia.mishu.R;

public class SwipeFlingAdapterView extends BaseFlingAdapterView {

    /**
     * These defaults for the card count, stack size and rotation are overridden by the styled
     * attributes read in the constructor.
     */
    private int MAX_VISIBLE = 3;
    private int MIN_ADAPTER_STACK = 6;
    private float ROTATION_DEGREES = 15.f;

    private Adapter adapter;
    /**
     * Child index of the last card added by addViews; each card is inserted at child index 0, so
     * this index holds adapter item 0, the top card.
     */
    private int LAST_OBJECT_IN_STACK = 0;
    FlingListener flingListener;
    private AdapterDataSetObserver adapterObserver;
    /**
     * True only while onLayout adds and removes children, so any requestLayout calls made in that
     * window are dropped.
     */
    private boolean inLayout = false;
    OnItemClickListener onItemClickListener;
    private CardTouchListener topCardListener;

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet set) {
        this(context, set, R.attr.SwipeFlingStyle);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each value is read by index from the styleable array and falls back to the field's
        // default when the attribute is absent; the array is recycled once it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.ShaderImageViewStyleable.SwipeFlingAdapterView, defStyle, 0);
        MAX_VISIBLE = a.getInt(3, MAX_VISIBLE);
        MIN_ADAPTER_STACK = a.getInt(2, MIN_ADAPTER_STACK);
        ROTATION_DEGREES = a.getFloat(1, ROTATION_DEGREES);
        a.recycle();
    }

    @Override
    public View getSelectedView() {
        return selectedView;
    }

    /**
     * The top card that carries the touch listener; it is null until attachTopCardListener runs,
     * and setAdapter resets it to null when it replaces an adapter.
     */
    View selectedView = null;

    @Override
    public void requestLayout() {
        // Skipping the request during onLayout keeps the child insertions made there from
        // scheduling yet another layout pass.
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // With no adapter nothing is added, and the empty-adapter callback below is not reached.
        if (adapter == null) {
            return;
        }

        inLayout = true;
        final int adapterCount = adapter.getCount();

        if (adapterCount == 0) {
            removeAllViewsInLayout();
        } else {
            // Example with three items and MAX_VISIBLE 3: children 0, 1 and 2 hold adapter items
            // 2, 1 and 0, so LAST_OBJECT_IN_STACK is 2 and this is the top card.
            View topCard = getChildAt(LAST_OBJECT_IN_STACK);

            // When the top card is still the touched view, only the LAST_OBJECT_IN_STACK cards
            // beneath it are removed, and items from position 1 upward are re-added under it, so a
            // card being dragged keeps its view and listener.
            if (selectedView != null && topCard != null && topCard == selectedView) {
                removeViewsInLayout(0, LAST_OBJECT_IN_STACK);
                addViews(1, adapterCount);
            } else {
                // Otherwise every child is discarded and rebuilt from position 0, and the new top
                // card gets a fresh touch listener.
                removeAllViewsInLayout();
                addViews(0, adapterCount);
                attachTopCardListener();
            }
        }

        inLayout = false;

        // This check runs after inLayout is cleared; with two items and MAX_VISIBLE 3, for
        // example, the fling listener is told that 2 items remain, and it is also called when the
        // count is 0.
        if (adapterCount < MAX_VISIBLE) {
            flingListener.onAdapterAboutToEmpty(adapterCount);
        }
    }

    /**
     * Fetches items from startIndex up to the smaller of the adapter count and MAX_VISIBLE,
     * passing no view to reuse; GONE views are skipped and do not update LAST_OBJECT_IN_STACK.
     */
    private void addViews(int startIndex, int adapterCount) {
        for (int i = startIndex; i < Math.min(adapterCount, MAX_VISIBLE); i++) {
            View newUnderChild = adapter.getView(i, null, this);
            if (newUnderChild.getVisibility() != View.GONE) {
                // add slid animation as card
                CardAnimator.animateCard(newUnderChild, i * -15, i * 20);
                layoutCard(newUnderChild);
                LAST_OBJECT_IN_STACK = i;
            }
        }
    }

    /**
     * Inserts the card at child index 0, below every card already present, then measures it if
     * needed and places it by its gravity and margins.
     */
    private void layoutCard(View view) {
        // The cast needs the card's params to be FrameLayout.LayoutParams or null;
        // generateLayoutParams supplies that type for params built from XML attributes.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        addViewInLayout(view, 0, lp, true);

        final boolean needToMeasure = view.isLayoutRequested();
        if (needToMeasure && null != lp) {
            // Uses the specs saved by BaseFlingAdapterView.onMeasure, so this view must have been
            // measured before cards are laid out.
            int childWidthSpec = getChildMeasureSpec(getWidthMeasureSpec(), getPaddingLeft() + getPaddingRight() + lp.leftMargin
                    + lp.rightMargin, lp.width);
            int childHeightSpec = getChildMeasureSpec(getHeightMeasureSpec(), getPaddingTop() + getPaddingBottom() + lp.topMargin
                    + lp.bottomMargin, lp.height);
            view.measure(childWidthSpec, childHeightSpec);
        } else {
            // A card that needs no new measure keeps its current measured size.
            cleanupLayoutState(view);
        }

        // layout the view in parent
        final int w = view.getMeasuredWidth();
        final int h = view.getMeasuredHeight();

        // With no params, the gravity falls back to TOP|LEFT in both switches below.
        final int gravity = (lp != null) ? lp.gravity : -1;

        final int verticalGravity = (gravity == -1 ? Gravity.TOP | Gravity.LEFT : gravity) & Gravity.VERTICAL_GRAVITY_MASK;
        int leftMargin = 0, rightMargin = 0, topMargin = 0, bottomMargin = 0;
        if (null != lp) {
            leftMargin = lp.leftMargin;
            rightMargin = lp.rightMargin;
            topMargin = lp.topMargin;
            bottomMargin = lp.bottomMargin;
        }

        int childLeft;
        int childTop;
        // the horizontal bits of the child's gravity pick the branch; START and END mask to LEFT and RIGHT
        switch ((gravity == -1 ? Gravity.TOP | Gravity.LEFT : gravity) & Gravity.HORIZONTAL_GRAVITY_MASK) {
        case Gravity.CENTER_HORIZONTAL:
            // Centres the card within the padded width, then shifts it by the margin difference; a
            // width of 1080 with no padding or margins and a card 1000 wide gives childLeft 40.
            childLeft = (getWidth() + getPaddingLeft() - getPaddingRight() - w) / 2 + leftMargin - rightMargin;
            break;
        case Gravity.RIGHT:
            childLeft = getWidth() + getPaddingRight() - w - rightMargin;
            break;
        case Gravity.LEFT:
        default:
            childLeft = getPaddingLeft() + leftMargin;
            break;
        }

        switch (verticalGravity) {
        case Gravity.CENTER_VERTICAL:
            // Centres the card vertically in the same way; a height of 1920 with a card 1600 high
            // and no padding or margins gives childTop 160.
            childTop = (getHeight() + getPaddingTop() - getPaddingBottom() - h) / 2 + topMargin - bottomMargin;
            break;
        case Gravity.BOTTOM:
            childTop = getHeight() - getPaddingBottom() - h - bottomMargin;
            break;
        case Gravity.TOP:
        default:
            childTop = getPaddingTop() + topMargin;
            break;
        }

        view.layout(childLeft, childTop, childLeft + w, childTop + h);
    }

    /**
     * Attaches the touch listener to the top card.
     */
    private void attachTopCardListener() {
        // Takes the top card from LAST_OBJECT_IN_STACK and pairs it with adapter item 0 as its
        // data object; with no children, nothing changes.
        if (getChildCount() > 0) {
            selectedView = getChildAt(LAST_OBJECT_IN_STACK);

            if (selectedView != null) {
                topCardListener = new CardTouchListener(selectedView, adapter.getItem(0), ROTATION_DEGREES, new CardTouchCallback(this));
                selectedView.setOnTouchListener(topCardListener);
            }
        }
    }

    /**
     * Throws NullPointerException until a layout pass has attached a top card listener.
     */
    public CardTouchListener getTopCardListener() throws NullPointerException {
        if (topCardListener == null) {
            throw new NullPointerException();
        }
        return topCardListener;
    }

    /**
     * The new value takes effect from the next layout, because this setter does not request one.
     */
    public void setMaxVisible(int MAX_VISIBLE) {
        this.MAX_VISIBLE = MAX_VISIBLE;

    }

    public void setMinStackInAdapter(int minAdapterStack) {
        this.MIN_ADAPTER_STACK = minAdapterStack;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Dropping the old observer and selectedView makes the next layout rebuild all cards from
        // the new adapter.
        if (this.adapter != null && adapterObserver != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
            adapterObserver = null;
            selectedView = null;
        }

        this.adapter = adapter;

        if (this.adapter != null && adapterObserver == null) {
            adapterObserver = new AdapterDataSetObserver();
            this.adapter.registerDataSetObserver(adapterObserver);
        }

        requestLayout();
    }

    public void setFlingListener(FlingListener onFlingListener) {
        this.flingListener = onFlingListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Either notification requests a layout, and onLayout then reads the adapter again.
     */
    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }

    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet set) {
        // Gives children inflated with this view as parent FrameLayout.LayoutParams, which
        // layoutCard casts to and reads gravity and margins from.
        return new FrameLayout.LayoutParams(getContext(), set);
    }

    public static interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }

    // FlingCard listener
    public static interface FlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);
    }
}
