package com.selvolia.mishu.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selvolia.mishu.R;

/**
 * Small modal dialog with a spinner and an optional message. The show and hide aliases that the
 * screens call all come down to show() and dismiss(); neither does anything once the owning
 * activity is finishing, and a second show or dismiss is ignored.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.WidgetLoadingDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_loading_dialog);
        setCanceledOnTouchOutside(false);
        messageView = (TextView) findViewById(R.id.loading_message);
        setMessage(message);
    }

    /** An empty message hides the text line. */
    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        Context context = getContext();
        Activity activity = findActivity(context);
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (!isShowing()) {
            super.show();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Shows the message, and the dialog if it is not up yet; cancelling it calls the listener. */
    public void show(String message, OnCancelListener cancelListener) {
        setMessage(message);
        setOnCancelListener(cancelListener);
        show();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    public void showLoading() {
        show();
    }

    public void startLoading() {
        show();
    }

    public void showDialog() {
        show();
    }

    public void showProgress() {
        show();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }
}
