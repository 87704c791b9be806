/*
 * A page for spreading an existing feed with a comment. It shows the original feed from Intent
 * extras and sends the share request from the action bar's publish button. The steps in onCreate
 * run in a fixed order: the action bar is set up before bindOrigin looks up its menu text, and the
 * views are found before the emoticon keyboard is attached to the edit field. A face toggle
 * switches between the emoticon popup and the soft keyboard. While the popup shows, the input
 * container is lifted by a bottom margin equal to the keyboard height. A successful share closes
 * the page, and an error shows a toast.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keyboard.KeyboardPopup;
import com.keyboard.utils.KeyboardUtil;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ChatBuilderUtils;
import com.selvolia.mishu.widget.CheckImageView;
import com.selvolia.mishu.widget.MyEditText;
import com.selvolia.mishu.widget.RoundImageView;
import com.calrero.swift.util.ClickUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.param.ShareFeedsParam;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareFeedsActivity extends BaseActivity implements
        View.OnClickListener,
        CheckImageView.OnImageViewCheckedChangeListener {

    private LinearLayout keyboardContainer;
    private RoundImageView originIcon;
    private TextView originName, originPosition, originContent;
    private CheckImageView faceImage;
    private MyEditText shareEditView;
    private TextView inputCountView;
    private KeyboardPopup keyboard;
    private List<Integer> userIds = new ArrayList<>();
    private List<Long> feedIds = new ArrayList<>();
    private List<String> tags = new ArrayList<>();
    /**
     * Held weakly, so the params object may be collected; setKeyboardBottomMargin then builds a
     * new one.
     */
    private WeakReference<RelativeLayout.LayoutParams> layoutParamsRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_feeds);
        super.onCreate(savedInstanceState);
        ActionBarHelper.setup(this, getSupportActionBar(), "扩散动态", true, false,R.layout.activity_actionbar_text);
        initViews();
        setupKeyboard(shareEditView);
        bindListeners();
        initLayoutParams();
        bindOrigin();
    }

    /**
     * The feed spread (extras "feedId", "initialFeedId", its author's "name" and "position", its
     * "content") shows under the comment; the action bar's button spreads it (ShareFeedsParam).
     */
    private void bindOrigin() {
        originName.setText(getIntent().getStringExtra("name"));
        originPosition.setText(getIntent().getStringExtra("position"));
        originContent.setText(getIntent().getStringExtra("content"));
        TextView menu = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
        menu.setText("发布");
        menu.setOnClickListener(new SpreadClickListener(this));
    }

    private void initViews() {

        shareEditView = (MyEditText) findViewById(R.id.share_edit_view);
        inputCountView = (TextView) findViewById(R.id.tv_input_count);
        originIcon = (RoundImageView) findViewById(R.id.iv_origin_icon);
        originName = (TextView) findViewById(R.id.tv_origin_name);
        originPosition = (TextView) findViewById(R.id.tv_origin_position);
        originContent = (TextView) findViewById(R.id.tv_origin_content);
        faceImage = (CheckImageView) findViewById(R.id.face_image);
        keyboardContainer = (LinearLayout) findViewById(R.id.feeds_keyboard);
    }

    /**
     * Hides popup-outside touches from closing it and ties emoticon input to the given field.
     */
    private void setupKeyboard(@NonNull EditText editText) {
        keyboard = new KeyboardPopup(this);
        keyboard.setEmoticonBuilder(ChatBuilderUtils.createBuilder(this));
        keyboard.setOutsideTouchable(false);
        keyboard.setEditText(editText);
    }

    private void bindListeners() {
        originIcon.setOnClickListener(this);
        faceImage.setOnImageViewCheckedChangeListener(this);
    }

    /**
     * Must run before any setKeyboardBottomMargin call, which dereferences layoutParamsRef.
     */
    private void initLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsRef = new WeakReference<>(params);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        v.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(ImageView view, boolean isChecked) {
        // A toggle before the keyboard popup exists is ignored.
        if (keyboard == null) {
            return;
        }

        if (isChecked) {
            keyboard.showPopup();
            // Lifts the input container by the stored keyboard height run through dpToPx, so it
            // sits above the popup.
            setKeyboardBottomMargin(KeyboardUtil.dpToPx((Context) this, (float) KeyboardUtil.getKeyboardHeight(mContext)));
        } else {
            keyboard.dismiss();
            setKeyboardBottomMargin(0);
            // Closing the popup drops the container back to the bottom and brings up the soft
            // keyboard on the share field instead.
            ClickUtil.showKeyboard(shareEditView);
        }
    }

    /**
     * Reuses the cached params when still reachable, otherwise rebuilds and re-caches them. The
     * container is always pinned to the parent's bottom: a margin of 0 sits it flush, and a larger
     * margin raises it by that many pixels.
     */
    public void setKeyboardBottomMargin(int bottomMargin) {
        RelativeLayout.LayoutParams params = layoutParamsRef.get();
        if(params == null) {
            params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsRef = new WeakReference<>(params);
        }

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, bottomMargin);
        keyboardContainer.setLayoutParams(params);
    }

    /** Spreads the feed with the comment typed; done, the page closes. */
    static class SpreadClickListener implements View.OnClickListener, RequestBuilder.Callback<ApiResponse> {
        final ShareFeedsActivity activity;

        SpreadClickListener(ShareFeedsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            ShareFeedsParam param = new ShareFeedsParam();
            // Extras are read at click time, defaulting to 0. The comment text goes in as typed,
            // and may be empty.
            param.feedId = activity.getIntent().getIntExtra("feedId", 0);
            param.initialFeedId = activity.getIntent().getIntExtra("initialFeedId", 0);
            param.shareContent = activity.shareEditView.getText().toString();
            new RequestBuilder<ApiResponse>(activity).setCallback(this, ApiResponse.class).setParam(param)
                    .setUrl(ApiConfig.baseUrl + "/a/t/sns/feed/share.json").execute();
        }

        @Override
        public void onResponse(ApiResponse result) {
            // The page closes only when checkResponse returns true. Otherwise it stays open with
            // the comment kept.
            if (DensityUtil.checkResponse(activity, result)) {
                activity.finish();
            }
        }

        @Override
        public void onErrorResponse(RequestError error) {
            // On a request error a failure toast shows and the page stays open for a retry.
            ToastUtils.show(activity, activity.getString(R.string.feeds_publish_failed));
        }
    }
}
