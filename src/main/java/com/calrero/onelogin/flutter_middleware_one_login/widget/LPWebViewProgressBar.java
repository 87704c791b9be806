/*
 * A horizontal progress bar that fakes WebView loading progress with chained animations instead of
 * following the real progress value. setProgress takes a 0–100 value and scales it to an internal
 * maximum of 2000. Any value below 100 only starts a run, which is ignored if one is already
 * underway. A run climbs through three timed steps to 90% and then a short fourth step that also
 * fades the bar out. A value of 100 cancels those steps and plays a short end animation from the
 * current position. Either ending hides the bar and clears isBegin so that the next call can start
 * a new run.
 */
package com.calrero.onelogin.flutter_middleware_one_login.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.calrero.onelogin.flutter_middleware_one_login.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/***
 * WebView 加载进度条：分步动画模拟加载进度
 */
public class LPWebViewProgressBar extends ProgressBar {

    private static final String TAG = LPWebViewProgressBar.class.getSimpleName();
    /**
     * 进度条默认开始进度.
     */
    private static final int MIN_PROGRESS = 0;
    /**
     * 进度条默认结束进度.
     */
    private static final int MAX_PROGRESS = 2000;
    /**
     * 默认进度条颜色.
     */
    private static final int DEFAULT_PROGRESS_COLOR = 0xFFFF6644;
    /**
     * 默认进度条背景颜色.
     */
    private static final int DEFAULT_SECONDARY_PROGRESS_COLOR = 0x00000000;
    /**
     * 默认alpha动画时长
     */
    private static final int DURATION_ALPHA_ANIM = 500;
    /**
     * 计算的比例.
     */
    private static final int RADIO = MAX_PROGRESS / 100;

    /**
     * Animators are created on first use and reused on later runs. Each step listener calls the
     * next step when its animator reaches its final value, so the steps run in strict sequence.
     */
    private ValueAnimator endAnimator, firstAnimator, secondAnimator, thirdAnimator, forthAnimator, forthAlphaAnimator,
            endAlphaAnimator;
    /**
     * Each set plays a progress animator together with an alpha fade.
     */
    private AnimatorSet endAnimatorSet, forthAnimatorSet;
    /**
     * 默认状态标志.
     */
    private boolean isBegin = false;
    /**
     * Both colors are read in initAttr or replaced by setProgressColor. They take effect only when
     * init rebuilds the progress drawable.
     */
    private int progressColor;
    private int secondaryProgressColor;

    /**
     * 1步结束进度
     */
    private static final int MAX_FIRST_STEP = MAX_PROGRESS - 30 * RADIO;

    /**
     * 1步动画执行时长
     */
    private static final int DURATION_FIRST_STEP = 1000;

    /**
     * 2步结束进度
     */
    private static final int MAX_SECOND_STEP = MAX_PROGRESS - 20 * RADIO;

    /**
     * 2步动画执行时长
     */
    private static final int DURATION_SECOND_STEP = 1000;

    /**
     * 3步结束进度
     */
    private static final int MAX_THIRD_STEP = MAX_PROGRESS - 10 * RADIO;

    /**
     * 3步动画执行时长
     */
    private static final int DURATION_THIRD_STEP = 6000;

    /**
     * 4步动画执行时长
     */
    private static final int DURATION_FOURTH_STEP = 300;

    public LPWebViewProgressBar(Context context) {
        this(context, null);
    }

    /***
     *
     * @param context context
     * @param attrs attrs
     */
    public LPWebViewProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The defStyleAttr argument is not passed on: the horizontal progress bar style is always
     * used. initAttr runs before init so that init builds the drawable with the configured colors.
     */
    public LPWebViewProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        initAttr(attrs);
        init();
    }

    /**
     * The colors default to 0xFFFF6644 for the bar and fully transparent for the background. The
     * TypedArray must be recycled once both colors are read.
     */
    private void initAttr(AttributeSet attrs) {
        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.LPWebViewProgressBar,
                android.R.attr.progressBarStyleHorizontal, 0);
        progressColor = array.getColor(R.styleable.LPWebViewProgressBar_progressColor, DEFAULT_PROGRESS_COLOR);
        secondaryProgressColor = array.getColor(R.styleable.LPWebViewProgressBar_secondaryProgressColor,
                DEFAULT_SECONDARY_PROGRESS_COLOR);
        array.recycle();
    }

    /**
     * 设置进度条颜色.
     *
     * @param progressColor          进度条的颜色.
     * @param secondaryProgressColor 进度条背景颜色
     */
    public void setProgressColor(int progressColor, int secondaryProgressColor) {
        this.progressColor = progressColor;
        this.secondaryProgressColor = secondaryProgressColor;

        // Calling init again replaces the progress drawable. Without it the new colors would only
        // be stored and would not appear.
        init();
    }

    private void init() {
        // 设置最大进度
        setMax(MAX_PROGRESS);

        // The bar layer is a rounded rectangle wrapped in a ClipDrawable. That reveals a
        // horizontal share of it from the start edge according to the drawable level.
        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setCornerRadius(dpToPx(1));
        progressDrawable.setColor(progressColor);
        // 获取动态Drawable
        ClipDrawable clipDrawable =
                new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

        // 背景drawable
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(secondaryProgressColor);
        backgroundDrawable.setCornerRadius(dpToPx(1));

        // The layer order puts the background first, so the clipped bar is drawn on top of it.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, clipDrawable});

        setProgressDrawable(layerDrawable);
    }

    /**
     * 设置当前进度.
     *
     * @param progress 当前进度
     */
    @Override
    public synchronized void setProgress(int progress) {
        // RADIO is 20, so an input of 50 gives 1000 and an input of 100 gives 2000, which triggers
        // the end path. Below 100, the value only starts a run; it never sets the bar's position.
        int currentProgress = progress * RADIO;
        if (currentProgress >= MAX_PROGRESS) {
            // Repeated calls with 100 during the end animation are ignored, so the end animation
            // is not restarted from the beginning.
            if (endAnimatorSet != null && endAnimatorSet.isRunning()) {
                Log.i(TAG, "setProgress \"结束动画\"正在running 直接return");
                return;
            }
            Log.i(TAG, "setProgress 开始执行\"结束动画\"");
            endStep();
        } else {
            start();
        }
    }

    /**
     * Start of progress.
     */
    private void start() {
        // isBegin stays true from here until endMode, so calls below 100 during a run do nothing.
        if (isBegin) {
            Log.i(TAG, "start() 已经开始了 等这波动画执行结束 return");
            return;
        }
        Log.i(TAG, "start() 开始run这波等动画");
        isBegin = true;
        // startMode must run before firstStep so that each run begins visible and at 0.
        startMode();
        firstStep();
    }

    /***
     *  第0步：进入开始模式（可见、进度0）
     */
    private void startMode() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // the fade at the end of the previous run left the bar transparent
        setAlpha(1f);
        // super.setProgress takes raw units out of 2000 and skips this class's scaling and state
        // logic.
        super.setProgress(0);
        Log.i(TAG, "startMode: 进入开始模式：可见、进度0");
    }

    /***
     * 第1步：开始第1步动画（0 ~ MAX_FIRST_STEP)
     */
    private void firstStep() {
        if (firstAnimator == null) {
            Log.i(TAG, "firstStep: 创建第1步动画对象");
            firstAnimator = ValueAnimator.ofInt(MIN_PROGRESS, MAX_FIRST_STEP);
            firstAnimator.setDuration(DURATION_FIRST_STEP);
            firstAnimator.setInterpolator(new LinearInterpolator());
            firstAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    Log.i(TAG, "firstStep: 当前进度：" + progress);
                    // The listeners call super.setProgress because this.setProgress would multiply
                    // by 20 and feed the value back into start or endStep.
                    LPWebViewProgressBar.super.setProgress(progress);
                    // This fires on the final frame, at 1400 out of 2000 (70%) after 1000 ms, and
                    // hands control to the second step.
                    if (progress >= MAX_FIRST_STEP) {
                        Log.i(TAG, "firstStep: 第1步动画结束，开始执行第2步动画：");
                        secondStep();
                    }
                }
            });
        }
        // The isRunning check keeps a reused animator from restarting mid-run.
        if (!firstAnimator.isRunning()) {
            Log.i(TAG, "firstStep: 第1步动画开始");
            firstAnimator.start();
        }
    }

    /***
     * 第2步：开始第2步动画（MAX_FIRST_STEP ~ MAX_SECOND_STEP)
     */
    private void secondStep() {
        if (secondAnimator == null) {
            Log.i(TAG, "secondStep: 创建第2步动画对象");
            // The second step goes from 1400 to 1600 (70% to 80%) in 1000 ms.
            secondAnimator = ValueAnimator.ofInt(MAX_FIRST_STEP, MAX_SECOND_STEP);
            secondAnimator.setDuration(DURATION_SECOND_STEP);
            secondAnimator.setInterpolator(new LinearInterpolator());
            secondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    Log.i(TAG, "secondStep: 当前进度：" + progress);
                    LPWebViewProgressBar.super.setProgress(progress);
                    if (progress >= MAX_SECOND_STEP) {
                        Log.i(TAG, "secondStep: 第2步动画结束，开始执行第3步动画：");
                        thirdStep();
                    }
                }
            });
        }
        if (!secondAnimator.isRunning()) {
            Log.i(TAG, "secondStep: 第2步动画开始");
            secondAnimator.start();
        }
    }

    /***
     * 第3步：开始第3步动画（MAX_SECOND_STEP ~ MAX_THIRD_STEP)
     */
    private void thirdStep() {
        if (thirdAnimator == null) {
            Log.i(TAG, "thirdStep: 创建第3步动画对象");
            // The third step goes from 1600 to 1800 (80% to 90%), but over 6000 ms. This slow
            // crawl fills the time while the page is still loading.
            thirdAnimator = ValueAnimator.ofInt(MAX_SECOND_STEP, MAX_THIRD_STEP);
            thirdAnimator.setDuration(DURATION_THIRD_STEP);
            thirdAnimator.setInterpolator(new LinearInterpolator());
            thirdAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    Log.i(TAG, "thirdStep: 当前进度：" + progress);
                    LPWebViewProgressBar.super.setProgress(progress);
                    if (progress >= MAX_THIRD_STEP) {
                        Log.i(TAG, "thirdStep: 第3步动画结束，开始执行第4步动画：");
                        fourthStep();
                    }
                }
            });
        }
        if (!thirdAnimator.isRunning()) {
            Log.i(TAG, "thirdStep: 第3步动画开始");
            thirdAnimator.start();
        }
    }

    /***
     * 第4步：开始第4步动画（MAX_THIRD_STEP ~ MAX_PROGRESS)，同时淡出
     */
    private void fourthStep() {
        if (forthAnimator == null) {
            // The fourth step goes from 1800 to 2000. Its listener calls endMode when it reaches
            // 2000.
            forthAnimator = ValueAnimator.ofInt(MAX_THIRD_STEP, MAX_PROGRESS);
            forthAnimator.setDuration(DURATION_FOURTH_STEP);
            forthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    Log.i(TAG, "fourthStep: 当前进度：" + progress);
                    LPWebViewProgressBar.super.setProgress(progress);
                    if (progress >= MAX_PROGRESS) {
                        Log.i(TAG, "fourthStep: 第4步动画结束，整体结束");
                        endMode();
                    }
                }
            });
        }
        if (forthAlphaAnimator == null) {
            // This animates the view's alpha property from fully opaque to transparent.
            forthAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
            forthAlphaAnimator.setDuration(DURATION_ALPHA_ANIM);
        }
        if (forthAnimatorSet == null) {
            Log.i(TAG, "fourthStep: 创建第4步动画对象");
            forthAnimatorSet = new AnimatorSet();
            // The set's duration is applied to its child animations, so both the progress and fade
            // children run for 300 ms instead of the 500 ms given to the fade.
            forthAnimatorSet.setDuration(DURATION_FOURTH_STEP);
            forthAnimatorSet.setInterpolator(new LinearInterpolator());
            forthAnimatorSet.playTogether(forthAnimator, forthAlphaAnimator);
        }

        if (!forthAnimatorSet.isRunning()) {
            Log.i(TAG, "fourthStep: 第4步动画开始");
            forthAnimatorSet.start();
        }
    }

    /***
     * 结束动画
     */
    private void endStep() {
        if (endAnimator == null) {
            // The start value is refreshed from the current progress before each end run.
            endAnimator = ValueAnimator.ofInt(getProgress(), MAX_PROGRESS);
            endAnimator.setDuration(300);
            endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    Log.i(TAG, "endStep: 当前进度：" + progress);
                    LPWebViewProgressBar.super.setProgress(progress);
                    if (progress >= MAX_PROGRESS) {
                        Log.i(TAG, "endStep: \"结束动画\"结束，整体结束：");
                        endMode();
                    }
                }
            });
        }
        if (endAlphaAnimator == null) {
            endAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
            endAlphaAnimator.setDuration(DURATION_ALPHA_ANIM);
        }
        if (endAnimatorSet == null) {
            Log.i(TAG, "endStep: 创建\"结束动画\"对象");
            endAnimatorSet = new AnimatorSet();
            endAnimatorSet.setDuration(300);
            endAnimatorSet.setInterpolator(new LinearInterpolator());
            endAnimatorSet.playTogether(endAnimator, endAlphaAnimator);
        }

        // The timed steps are cancelled before the end animation starts. Otherwise a still-running
        // step could keep setting progress or chain into the next step while the end animation
        // plays.
        cancelOtherAnimator();

        if (!endAnimatorSet.isRunning()) {
            Log.i(TAG, "endStep: \"结束动画\"开始");
            // If the run is cut off at 1500, the end animation goes from 1500 to 2000 in 300 ms
            // while the bar fades out.
            endAnimator.setIntValues(getProgress(), MAX_PROGRESS);
            endAnimatorSet.start();
        }
    }

    /***
     * 动画结束进入结束模式
     * 在结束模式中：隐藏
     *               重置isBegin
     */
    private void endMode() {
        // endMode is reached only from update listeners that have just set the progress to 2000.
        if (getProgress() >= MAX_PROGRESS) {
            Log.i(TAG, "endMode: 动画结束进入结束模式：隐藏");
            setVisibility(View.GONE);
            // Clearing isBegin is what allows the next setProgress call below 100 to start a new
            // run. startMode then restores visibility and alpha.
            isBegin = false;
        }
    }

    /***
     * 取消第1~4步的动画
     */
    private void cancelOtherAnimator() {
        // Cancelling forthAnimatorSet also stops its progress and fade children. The end animators
        // are not touched here.
        if (firstAnimator != null) {
            Log.i(TAG, "cancelOtherAnimator: 强制结束第1步的动画");
            firstAnimator.cancel();
        }
        if (secondAnimator != null) {
            Log.i(TAG, "cancelOtherAnimator: 强制结束第2步的动画");
            secondAnimator.cancel();
        }
        if (thirdAnimator != null) {
            Log.i(TAG, "cancelOtherAnimator: 强制结束第3步的动画");
            thirdAnimator.cancel();
        }
        if (forthAnimatorSet != null) {
            Log.i(TAG, "cancelOtherAnimator: 强制结束第4步的动画");
            forthAnimatorSet.cancel();
        }
    }

    private int dpToPx(int dp) {
        // The int cast truncates: 1 dp at density 2.75 gives 2 px.
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
