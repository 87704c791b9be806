/*
 * A FrameLayout that stands in as its own click listener, so each click runs the caller's listener
 * and then, if a track id is tagged on the view under ActionBarHelper.TAG_KEY_TRACK, records an
 * analytics event.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.util.BitmapUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class LPFrameLayout extends FrameLayout implements View.OnClickListener {

    public LPFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LPFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    init(context);
    }
    
    private void init(Context context) {
    }

    private OnClickListener clickListener;
    
    @Override
    public void setOnClickListener(OnClickListener l) {
        // A null listener clears the view's registration, but clickListener keeps its last value,
        // which onClick is then no longer called to run.
        if(l != null){
            clickListener = l;
            super.setOnClickListener(this);
        }else {
            super.setOnClickListener(null);
        }
    }
    
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        if (clickListener != null) {
            clickListener.onClick(view);
            // The tag is read at click time, so it can be set after the listener; tracking runs
            // only after the caller's listener returns.
            Object tag = getTag(ActionBarHelper.TAG_KEY_TRACK);
            if (tag != null) {
                trackClick(String.valueOf(tag));
            }
        }
    }
    
    private void trackClick(String trackId) {
        BitmapUtil.trackEvent(getContext(), "c", trackId);
    }
    
}
