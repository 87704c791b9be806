/*
 * Three-tab switch inflated from switch_view. Tapping the left, center or right area marks it
 * chosen, and the SwitchListener receives its index. The chosen tab gets text_333 text and its
 * line image shown, while the other two get text_999 and hidden lines. setTexts, setCounts and
 * setOtherClick choose tabs through performClick, so code-driven choices take the same path and
 * also fire the listener.
 */
package com.selvolia.mishu.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class SwitchView extends LinearLayout implements View.OnClickListener {
    private RelativeLayout rlLeft, rlRight, rlCenter;
    private TextView tvLeft, tvRight, tvCenter;
    private ImageView vlineLeft, vlineRight, vlineCenter;
    private SwitchListener switchListener;
    /** The tab chosen last: 0 left, 1 center, 2 right. */
    private int position;

    public SwitchView(Context context) {
        this(context, null, 0);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated without attaching and then added, so the layout root becomes this view's only
        // child.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.switch_view, this, false);
        rlLeft = (RelativeLayout) contentView.findViewById(R.id.rl_left);
        rlLeft.setOnClickListener(this);
        rlCenter = (RelativeLayout) contentView.findViewById(R.id.rl_center);
        rlCenter.setOnClickListener(this);
        rlRight = (RelativeLayout) contentView.findViewById(R.id.rl_right);
        rlRight.setOnClickListener(this);
        tvLeft = (TextView) contentView.findViewById(R.id.tv_left);
        tvCenter = (TextView) contentView.findViewById(R.id.tv_center);
        tvRight = (TextView) contentView.findViewById(R.id.tv_right);
        vlineLeft = (ImageView) contentView.findViewById(R.id.vline_left);
        vlineCenter = (ImageView) contentView.findViewById(R.id.vline_center);
        vlineRight = (ImageView) contentView.findViewById(R.id.vline_right);
        addView(contentView);
    }

    @Override
    public void onClick(View view) {
    	NBSEventTrace.onClickEvent(view);
        // Starts at 0, so only the center and right cases change it.
        int index = 0;
        switch (view.getId()) {
        case R.id.rl_left:
            tvLeft.setTextColor(getContext().getResources().getColor(R.color.text_333));
            vlineLeft.setVisibility(VISIBLE);
            tvCenter.setTextColor(getResources().getColor(R.color.text_999));
            // INVISIBLE keeps the hidden lines' space, so the tabs do not shift when the choice
            // changes.
            vlineCenter.setVisibility(INVISIBLE);
            tvRight.setTextColor(getResources().getColor(R.color.text_999));
            vlineRight.setVisibility(INVISIBLE);
            break;
        case R.id.rl_center:
            tvLeft.setTextColor(getContext().getResources().getColor(R.color.text_999));
            vlineLeft.setVisibility(INVISIBLE);
            tvCenter.setTextColor(getResources().getColor(R.color.text_333));
            vlineCenter.setVisibility(VISIBLE);
            tvRight.setTextColor(getResources().getColor(R.color.text_999));
            vlineRight.setVisibility(INVISIBLE);
            index = 1;
            break;
        case R.id.rl_right:
            tvLeft.setTextColor(getContext().getResources().getColor(R.color.text_999));
            vlineLeft.setVisibility(INVISIBLE);
            tvCenter.setTextColor(getResources().getColor(R.color.text_999));
            vlineCenter.setVisibility(INVISIBLE);
            tvRight.setTextColor(getResources().getColor(R.color.text_333));
            vlineRight.setVisibility(VISIBLE);
            index = 2;
            break;
        }
        // Set before the callback, so getPosition inside onSwitch already returns the new tab.
        position = index;
        if (switchListener != null)
            switchListener.onSwitch(index);
    }

    public void setOnSwitchListenter(SwitchListener listener) {
        this.switchListener = listener;
    }

    public interface SwitchListener {
        void onSwitch(int index);
    }
    
    public void setTexts(String leftStr ,String centerStr,String rightStr,boolean isLast){
    	tvLeft.setText(leftStr);
    	tvCenter.setText(centerStr);
    	tvRight.setText(rightStr);
    	// Only a true isLast changes the choice: it picks the right tab and fires the listener;
    	// otherwise the chosen tab stays as it was.
    	if(isLast){
    		this.rlRight.performClick();
    	}
    }
    
    public void setOtherClick(int clickWhich){
    	// 0 picks left, 1 picks center, and any other value, negatives included, picks the right
    	// tab.
    	if(clickWhich == 0){
    		rlLeft.performClick();
    	}else if(clickWhich == 1){
    		rlCenter.performClick();
    	}else{
    		rlRight.performClick();
    	}
    }

    /** The tab texts with their counts; same as setTexts. */
    public void setCounts(String leftStr, String centerStr, String rightStr, boolean isLast) {
        setTexts(leftStr, centerStr, rightStr, isLast);
    }

    public int getPosition() {
        return position;
    }
}
