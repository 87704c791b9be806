package com.selvolia.mishu.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.util.Logger;

/**
 * View that can be used to indicate some numbers, for example for the number
 * of unread messages. Most of the times this is used as a TextView with the
 * number of messages and it's attached to another view, for instance a TabWidget.
 * The default behavior of this widget with it's default layout parameters is to
 * wrap the entire content and float up on the top-right corner of the target view
 * if a target view is defined.
 */
public class BadgeView extends TextView {

	private static final int badgeColor = Color.parseColor("#CCFF0000");
	private Context context;
	private View target;
	private int tabIndex;
	private boolean visible;
	private int badgePosition;
	private int marginRight;
	private int horizontalMargin;
	private int verticalMargin;
	private ShapeDrawable cachedBackground;
	private int backgroundColor;

	//为数字设置的动画效果
	private static Animation show;
	/**
	 * Both animations are static and are replaced in initialize, so every badge uses the pair
	 * built by the most recently created badge.
	 */
	private static Animation hide;

	/**
	 * Constructor -
	 * create a new BadgeView instance that is not attached to a target view.
	 *
	 * @param context
	 * @param attrs
	 */
	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle, 0);
	}

	/**
	 * Constructor -
	 * create a new BadgeView instance attached to a target {@link android.view.View}.
	 *
	 * @param context the context you are currently running on.
	 * @param target  the view to which the badge is attached.
	 */
	public BadgeView(Context context, View target, int marginRight) {
		this(context, null, android.R.attr.textViewStyle, target, 0, marginRight);
		Logger.debug("marginRight 0 --------------- " + this.marginRight);

	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle, int marginRight) {
		this(context, attrs, defStyle, null, 0, marginRight);
		Logger.debug("marginRight 2 --------------- " + this.marginRight);
	}

	/**
	 * Constructor -
	 * create a new BadgeView instance attached to a target {@link android.view.View}
	 * or a target {@link android.widget.TabWidget} (if 'target' is an instance of
	 * {@link android.widget.TabWidget}, param 'tab' must be specified to target a
	 * specific tab within the tab widget).
	 *
	 * @param context  the context you are currently running on.
	 * @param target   the view to which the badge is attached, if this is an
	 *                 instance of {@link android.widget.TabWidget} a tab must be specified.
	 * @param tab      the position of a tab within a {@link android.widget.TabWidget}
	 *                 to which the badge must be attached.
	 */
	public BadgeView(Context context, AttributeSet attrs, int defStyle, View target, int tab, int marginRight) {
		super(context, attrs, defStyle);
		initialize(context, target, tab, marginRight);
		Logger.debug("marginRight 3 --------------- marginRight" + this.marginRight);

	}


	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		if (!TextUtils.isEmpty(text)) {
			try {
				// Text of one or two characters gets the bubble drawable. Longer text gets a
				// rounded rectangle that can stretch. Empty text keeps the current background.
				if (text.toString().length() == 1 || text.toString().length() == 2) {
					this.setBackgroundResource(R.drawable.bubble);
				} else {
					this.setBackgroundDrawable(getDefaultBackground());
				}
			} catch (Exception e) {
				Logger.debug("onTextChanged Exception :: " + e.getMessage());
				e.printStackTrace();
			}

		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	private void initialize(Context context, View target, int tabIndex, int marginRight) {
		this.context = context;
		this.target = target;
		this.tabIndex = tabIndex;
		this.marginRight = marginRight;
		Logger.debug("marginRight 4 --------------- " + this.marginRight + " badgePosition = " + this.badgePosition);

		// The default position is 2, top right. In that position the right margin comes from the
		// constructor's marginRight, not from horizontalMargin.
		this.badgePosition = 2;
		this.horizontalMargin = dpToPx(5);
		this.verticalMargin = this.horizontalMargin;
		this.backgroundColor = BadgeView.badgeColor;

		this.setTypeface(Typeface.DEFAULT);
		int paddingPixels = dpToPx(2);
		this.setPadding(paddingPixels, 0, paddingPixels, 0);
		this.setTextColor(Color.WHITE);

		this.show = new AlphaAnimation(0, 1);
		show.setInterpolator(new DecelerateInterpolator());
		show.setDuration(200);

		this.hide = new AlphaAnimation(1, 0);
		hide.setInterpolator(new AccelerateInterpolator());
		hide.setDuration(200);

		this.visible = false;

		// Without a target the badge is shown at once. With a target it stays GONE inside its
		// container until show() is called.
		if (this.target != null) {
			this.attachTo(this.target);
		} else {
			this.show();
		}

	}

	private void attachTo(View target) {
		ViewGroup.LayoutParams param = target.getLayoutParams();
		ViewParent parentContainer = target.getParent();
		FrameLayout badgeContainer = new FrameLayout(this.context);

		// For a TabWidget the badge goes into a full-size FrameLayout added to the tab view at
		// tabIndex. That index must name an existing tab.
		if (target instanceof TabWidget) {

			target = ((TabWidget) target).getChildTabViewAt(this.tabIndex);
			this.target = target;

			((ViewGroup) target).addView(badgeContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			//Set visibility to GONE by default.
			this.setVisibility(View.GONE);
			badgeContainer.addView(this);

		} else {

			// The parent must be a ViewGroup. A FrameLayout takes the target's index and layout
			// params in the parent, and then holds the target and the badge. The badge is added
			// last, so it draws on top.
			ViewGroup group = (ViewGroup) parentContainer;
			int index = group.indexOfChild(target);

			//Detach the targeted view from it's parent
			group.removeView(target);

			//Attach the badge to a FrameLayout as it's container
			group.addView(badgeContainer, index, param);

			//Attach the targeted view to the container
			badgeContainer.addView(target);

			//Set visibility to GONE by default.
			this.setVisibility(View.GONE);

			badgeContainer.addView(this);

			group.invalidate();

		}

	}

	/**
	 * Make the badge visible in the UI.
	 */
	public void show() {
		this.show(false, null);
	}

	/**
	 * Make the badge non-visible in the UI.
	 */
	public void hide() {
		this.hide(false, null);
	}


	/**
	 * Make the badge visible in the UI, fading in when animate is set.
	 */
	public void show(boolean animate) {
		this.show(animate, BadgeView.show);
	}

	public void showWithAnimation(boolean animate) {
		this.toggle(animate, this.show, this.hide);
	}

	private void show(boolean animate, Animation anim) {
		// A background set earlier, including the bubble from onTextChanged, is kept. Only a
		// missing background gets the cached default.
		if (this.getBackground() == null) {
			if (this.cachedBackground == null) {
				this.cachedBackground = getDefaultBackground();
			}
			this.setBackgroundDrawable(this.cachedBackground);
		}

		// Layout params are rebuilt on every show, so changes to position and margins take effect
		// only here.
		this.applyLayoutParams();

		if (animate) {
			this.startAnimation(anim);
		}
		this.setVisibility(View.VISIBLE);
		this.visible = true;
	}

	private void hide(boolean animate, Animation anim) {
		this.setVisibility(View.GONE);
		if (animate) {
			this.startAnimation(anim);
		}
		this.visible = false;
	}

	private void toggle(boolean animate, Animation animIn, Animation animOut) {
		if (this.visible) {
			// The animation runs only when it is requested and one is available.
			this.hide(animate && (animOut != null), animOut);
		} else {
			this.show(animate && (animIn != null), animIn);
		}
	}

	private ShapeDrawable getDefaultBackground() {
		// All eight radii, an x and a y for each corner, are 7dp. For example, at density 2.0 that
		// is 14px.
		int r = dpToPx(7);
		float[] outerR = new float[]{r, r, r, r, r, r, r, r};

		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(this.backgroundColor);

		return drawable;
	}

	private void applyLayoutParams() {
		// FrameLayout params are used because the parent is the badge's FrameLayout container. A
		// position outside 1 to 5 leaves the default gravity and no margins.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		Logger.debug("marginRight 6 --------------- applyLayoutParams viewMarginRight = " +  marginRight);
		//1 左上, 2 右上, 3 左下, 4 右下, 5 居中
		switch (this.badgePosition) {
			case 3:
				lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
				lp.setMargins(this.horizontalMargin, 0, 0, this.verticalMargin);
				break;
			case 4:
				lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				lp.setMargins(0, 0, this.horizontalMargin, this.verticalMargin);
				break;
			case 1:
				lp.gravity = Gravity.TOP | Gravity.LEFT;
				lp.setMargins(this.horizontalMargin, this.verticalMargin, 0, 0);
				break;
			case 2:
				lp.gravity = Gravity.TOP | Gravity.RIGHT;
				Logger.debug("marginRight 5 --------------- "  + marginRight);
				lp.setMargins(0, this.verticalMargin, marginRight, 0);
				break;
			case 5:
				lp.gravity = Gravity.CENTER;
				lp.setMargins(0, 0, 0, 0);
				break;
			default:
				break;
		}

		this.setLayoutParams(lp);
	}

	/**
	 * Returns the target of this BadgeView.
	 *
	 * @return this BadgeView's target.
	 */
	public View getTarget() {
		return this.target;
	}

	/**
	 * Reports this badge's own visible flag, whatever the visibility of its ancestors.
	 */
	@Override
	public boolean isShown() {
		return this.visible;
	}

	/**
	 * Returns the position where the badge is positioned within it's parent.
	 *
	 * @return 1 (top left), 2 (top right), 3 (bottom left), 4 (bottom right) or 5 (center).
	 * The default is 2.
	 */
	public int getBadgePosition() {
		return this.badgePosition;
	}

	/**
	 * Set the position of the BadgeView within its parent.
	 *
	 * @param layoutPosition 1 (top left), 2 (top right), 3 (bottom left), 4 (bottom right) or 5 (center).
	 *                       The default is 2.
	 */
	public void setBadgePosition(int layoutPosition) {
		this.badgePosition = layoutPosition;
		Logger.debug("marginRight 4 --------------- setBadgePosition badgePosition = " + this.badgePosition);
	}

	/**
	 * Returns the horizontal margin from the target view that is used to position
	 * the BadgeView according to it's Badge position.
	 *
	 * @return the horizontal margin from the target view.
	 */
	public int getHorizontalBadgeMargin() {
		return this.horizontalMargin;
	}

	/**
	 * Returns the vertical margin from the target view that is used to position
	 * the BadgeView according to it's Badge position.
	 *
	 * @return the vertical margin from the target view.
	 */
	public int getVerticalBadgeMargin() {
		return this.verticalMargin;
	}

	/**
	 * Sets the size in pixels of the horizontal and vertical margins from the
	 * target view.
	 *
	 * @param margin the margin in pixels from the targeted corner.
	 */
	public void setBadgeMargin(int margin) {
		// Applied on the next show. Position 2 still uses marginRight for its right edge.
		this.horizontalMargin = margin;
		this.verticalMargin = margin;
	}

	/**
	 * Returns the color of the BadgeView's background.
	 *
	 * @return the color of the BadgeView's background.
	 */
	public int getBadgeBackgroundColor() {
		return this.backgroundColor;
	}

	/**
	 * Set the color of the BadgeView's background.
	 *
	 * @param badgeColor the new color for the background of the BadgeView.
	 */
	public void setBadgeBackgroundColor(int badgeColor) {
		this.backgroundColor = badgeColor;
		// The rebuilt drawable is applied by show only when the view has no background at that
		// time.
		this.cachedBackground = getDefaultBackground();
	}

	/**
	 * 依据屏幕的密度转换为匹配图形尺寸的px值
	 *
	 * @param dipValue
	 * @return
	 */
	private int dpToPx(int dipValue) {
		// The result is truncated. For example, 5dp at density 1.5 gives 7.5, which becomes 7px.
		int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getResources().getDisplayMetrics());
		return value;
	}
}
