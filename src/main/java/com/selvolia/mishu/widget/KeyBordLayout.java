/*
 * A RelativeLayout that infers the soft keyboard state from its own height: a shrink is reported
 * as the keyboard shown with the height lost, any other size change as hidden.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyBordLayout extends RelativeLayout {
    private KeyboardListener listener;

    public KeyBordLayout(Context context) {
        super(context);
    }

    public KeyBordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a height going from 1800 to 1100 reports 700; a width-only change, or the first
        // size (oldh 0), reports hidden.
        if(h < oldh){
            if(listener != null){
                listener.onKeyboardShown(oldh - h);
            }
        }else {
            if(listener != null){
                listener.onKeyboardHidden();
            }
        }
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener{
        void onKeyboardShown(int height);
        void onKeyboardHidden();
    }
}
