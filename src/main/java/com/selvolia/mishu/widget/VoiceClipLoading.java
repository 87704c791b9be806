/*
 * Voice level indicator, an inflated ImageView whose ClipDrawable is clipped to a level.
 * setProgress stores a scaled level and sends message 291, and ProgressHandler applies it on the
 * main looper. startLoading shows the image at zero, while stopLoading and stop drop pending
 * updates and reset the level. The layout's image drawable must be a ClipDrawable, or the cast in
 * initView throws.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvolia.mishu.R;

public class VoiceClipLoading extends FrameLayout {
    ClipDrawable clipDrawable;

    private ImageView speedImageView;

    int progress = 0;

    private Handler progressHandler = new ProgressHandler(this);

    public VoiceClipLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public VoiceClipLoading(Context context) {
        this(context, null, 0);
    }

    public VoiceClipLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.voice_clip_loading, null);
        addView(contentView);
        // findViewById searches the added child, so it must run after addView.
        speedImageView = (ImageView) findViewById(R.id.voice_spead_iv);
        clipDrawable = (ClipDrawable) speedImageView.getDrawable();
    }

    /**
     * Hide indicator.
     */
    public void hideIndicator() {
        if (speedImageView != null) {
            speedImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Show indicator.
     */
    public void showIndicator() {
        if (speedImageView != null) {
            speedImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the level at zero, ready for setProgress while recording.
     */
    public void startLoading() {
        showIndicator();
        setProgress(0);
    }

    /**
     * Drops pending level updates and empties the level.
     */
    public void stopLoading() {
        progressHandler.removeMessages(291);
        progress = 0;
        if (clipDrawable != null) {
            clipDrawable.setLevel(0);
        }
    }

    public void stop() {
        stopLoading();
    }

    /**
     * 设置航标进度
     * @param no
     */
    public void setProgress(int no) {
        // Each unit adds 333 levels: 15 gives 4995, about half shown, and 30 gives 9990, almost
        // full.
        no = no * 333;
        progress = no;
        // The level changes only when the main looper handles the message, so callers need not be
        // on the main thread. Queued messages all apply the latest stored progress.
        progressHandler.sendEmptyMessage(291);
    }


    /** Message 291 moves the clip level to the stored progress (0 to 10000 shows none to all). */
    static class ProgressHandler extends Handler {
        private final VoiceClipLoading view;

        ProgressHandler(VoiceClipLoading view) {
            super(android.os.Looper.getMainLooper());
            this.view = view;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 291 && view.clipDrawable != null) {
                view.clipDrawable.setLevel(view.progress);
            }
        }
    }
}
