/*
 * Shows a one-time guide screen with three large icons, each of which leads to a different part of
 * the app. When the window first gains focus, the recruit icon bounces down into place and its
 * caption then slides in from the left. Tapping an icon records the click, opens the matching
 * screen and finishes this one. The back key is consumed, so the only way out is through one of
 * the icons.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.widget.LPTextView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class FunctionGuideActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function_guid_activity);
		initViews();
	}

	/**
	 * Bound in initViews; each routes its clicks to onClick.
	 */
	ImageButton positionIcon;
	ImageButton connectionIcon;
	ImageButton recruitIcon;
	
	/**
	 * Text and arrow views are held here so the slide helpers can animate them once layout has
	 * given them real positions.
	 */
	LPTextView titleView;
	LPTextView positionFunctionView;
	LPTextView positionDescribeView;
	LPTextView connectionFunctionView;
	LPTextView connectionDescribeView;
	LPTextView recruitFunctionView;
	LPTextView recruitDescribeView;
	ImageView arrowView1;
	ImageView arrowView2;
	
	private void initViews() {
		positionIcon = (ImageButton) findViewById(R.id.function_guid_position_icon);
		positionIcon.setOnClickListener(this);
		connectionIcon = (ImageButton) findViewById(R.id.function_guid_connection_icon);
		connectionIcon.setOnClickListener(this);
		recruitIcon = (ImageButton) findViewById(R.id.function_guid_recruit_icon);
		recruitIcon.setOnClickListener(this);
		
		titleView = (LPTextView) findViewById(R.id.title);
		positionFunctionView = (LPTextView) findViewById(R.id.position_function);
		positionDescribeView = (LPTextView) findViewById(R.id.position_describe);
		arrowView1 = (ImageView) findViewById(R.id.arror_1);
		connectionFunctionView = (LPTextView) findViewById(R.id.connection_function);
		connectionDescribeView = (LPTextView) findViewById(R.id.connection_describe);
		arrowView2 = (ImageView) findViewById(R.id.arror_2);
		recruitFunctionView = (LPTextView) findViewById(R.id.recruit_function);
		recruitDescribeView = (LPTextView) findViewById(R.id.recruit_describe);
	}
	
	/**
	 * Window focus can arrive more than once, for example after a dialog closes. This flag is
	 * cleared when the first delayed runnable runs, so the intro is not started again.
	 */
	boolean firstFocus = true;
	/**
	 * Created while the activity is constructed on the main thread, so the posted runnables run on
	 * the UI thread and may start view animations.
	 */
	Handler handler = new Handler();

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Animations start here rather than in onCreate because getTop, getLeft and getWidth stay
		// zero until the first layout pass, and they set the start offsets.
		if (hasFocus && firstFocus) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					firstFocus = false;
					// The bounce runs from about 100 ms to 1100 ms. The caption slide is posted at
					// 1000 ms, so the two overlap by roughly the bounce's last 100 ms.
					bounceButtonIn(recruitIcon, 1000);
				}
			}, 100);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					slideTextIn(recruitFunctionView, 1000);
				}
			}, 1000);
		}
	}
	
	/**
	 * One field is shared by every animation helper, and each call replaces it. A running
	 * animation stays attached to its view through startAnimation.
	 */
	private TranslateAnimation slideAnimation;

	private void bounceButtonIn(final ImageButton b, int duration) {
		// The start Y offset is minus the view's top, so the button first appears at the parent's
		// top edge. For example, top = 600 starts it 600 px higher, and it falls with a bounce to
		// its layout position.
		slideAnimation = new TranslateAnimation(0, 0, -b.getTop(),
				0);
		slideAnimation.setInterpolator(new BounceInterpolator());
		slideAnimation.setDuration(duration);
		slideAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		b.startAnimation(slideAnimation);
	}

	final void bounceButtonFrom(final ImageButton b, int duration,
			int bottom) {
		// Same drop as bounceButtonIn, but the caller supplies the fall distance instead of the
		// view's top.
		slideAnimation = new TranslateAnimation(0, 0, -bottom, 0);
		slideAnimation.setInterpolator(new BounceInterpolator());
		slideAnimation.setDuration(duration);
		slideAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		b.startAnimation(slideAnimation);
	}

	final void bounceButtonBack(final ImageButton b, int duration, int bottom) {
		slideAnimation = new TranslateAnimation(0, 0, -bottom, 0);
		slideAnimation.setInterpolator(new BounceInterpolator());
		slideAnimation.setDuration(duration);
		slideAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		b.startAnimation(slideAnimation);
	}
	
	private void slideTextIn(final LPTextView v, int duration) {
		// The start X offset is -(left + width), so the view's right edge begins at the parent's
		// left edge. For example, left 40 and width 300 start it at -340, fully off-screen, and it
		// eases in to 0.
		slideAnimation = new TranslateAnimation(- (v.getLeft() + v.getWidth()), 0, 0,0);
		slideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		slideAnimation.setDuration(duration);
		slideAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		v.startAnimation(slideAnimation);
	}
	
	private void slideArrowIn(final ImageView v, int duration) {
		slideAnimation = new TranslateAnimation(- (v.getLeft() + v.getWidth()), 0, 0,0);
		slideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		slideAnimation.setDuration(duration);
		slideAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		v.startAnimation(slideAnimation);
	}

	@Override
	public void onClick(View v) {
		// The click goes to the trace agent before any navigation.
		NBSEventTrace.onClickEvent(v);
		positionIcon = (ImageButton) findViewById(R.id.function_guid_position_icon);
		positionIcon.setOnClickListener(this);
		connectionIcon = (ImageButton) findViewById(R.id.function_guid_connection_icon);
		connectionIcon.setOnClickListener(this);
		recruitIcon = (ImageButton) findViewById(R.id.function_guid_recruit_icon);
		recruitIcon.setOnClickListener(this);
		switch (v.getId()) {
		case R.id.function_guid_position_icon:
			EventTracker.onEvent(mContext, "c", "C000000158");
			// finish() after startActivity drops this guide from the back stack. enterTransition
			// is applied between the two calls so the new screen's entry animation is used.
			startActivity(new Intent(this,JobSearchActivity.class));
			ActivityUtils.enterTransition(this);
			finish();
			break;
		case R.id.function_guid_connection_icon:
			EventTracker.onEvent(mContext, "c", "C000000156");
			Intent intent = new Intent(this,ContactsActivity.class);
			// The contacts screen is opened with a from_type extra of 5.
			intent.putExtra("from_type", 5);
			startActivity(intent);
			ActivityUtils.enterTransition(this);
			finish();
			break;
		case R.id.function_guid_recruit_icon:
			EventTracker.onEvent(mContext, "c", "C000000157");
			startActivity(new Intent(this,PublishPositionActivity.class));
			ActivityUtils.enterTransition(this);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public String getTraceCode() {
		// Fixed page identifier supplied through the base-class trace hook.
		return "P000000120";
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so the user cannot dismiss the guide without choosing an
		// icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
