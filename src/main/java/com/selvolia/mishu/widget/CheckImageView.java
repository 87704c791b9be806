/*
 * An ImageView that listens to its own clicks and flips a checked flag on each one, passing the
 * new state to a single optional listener.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CheckImageView extends ImageView implements View.OnClickListener {

    private boolean checked = false;

    private OnImageViewCheckedChangeListener listener;

    public CheckImageView(Context context) {
        this(context, null, 0);
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckImageView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }
    /**
     * Changes the state from code without notifying the listener.
     */
    public void setChecked(boolean checked){
        this.checked = checked;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Without a listener a click changes nothing, so the flag toggles only once one is
        // registered.
        if(listener != null){
            // Both branches flip the flag before reporting it: checked true becomes false and the
            // listener receives false.
            if(checked){
                checked = false;
                listener.onCheckedChanged(this, checked);
            } else {
                checked = true;
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    public void setOnImageViewCheckedChangeListener(OnImageViewCheckedChangeListener listener){
        this.listener = listener;
    }


    public static interface OnImageViewCheckedChangeListener {
        void onCheckedChanged(ImageView imageView, boolean checked);
    }
}
