/*
 * Lets the user write a comment about a company and post it to the comment save endpoint, with
 * toggles for anonymity and for copying the comment to the feed. The action bar's send item is
 * rebuilt on each resume and is enabled only while the trimmed text is non-empty, a state that
 * CommentContentWatcher keeps up as the text changes. Text over 140 characters is refused when
 * send is tapped, not while typing. On a successful reply the activity sets RESULT_OK, which
 * CompanyCommentActivity uses to reload its list, and closes through onBackPressed, which also
 * hides the keyboard. The company id comes from saved state first, then the intent.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.http.HttpClient;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DialogUtil;
import com.selvolia.mishu.util.StringUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CompanyCommentEditActivity extends BaseActivity implements
        View.OnClickListener {

    EditText contentEdit;
    TextView countView;
    private LinearLayout anonymousLayout;
    private ImageView anonymousIcon;
    private RelativeLayout syncLayout;
    private ImageView syncIcon;
    /**
     * Null until the first onResume, which is why the watcher checks it before use.
     */
    TextView sendMenuView;

    private int ecompId;
    /**
     * Sent as 1 or 0. Syncing to the feed starts on and anonymity starts off.
     */
    private int syncToFeed = 1, anonymous = 0;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.company_comment_edit);
        super.onCreate(savedInstanceState);
        int intentId = getIntent().getIntExtra("ecompId", 0);
        int savedInstanceId = 0;
        if (savedInstanceState != null) {
            savedInstanceId = savedInstanceState.getInt("ecompId");
        }
        // The saved id is preferred over the intent's; 0 means neither had one.
        ecompId = savedInstanceId == 0 ? intentId : savedInstanceId;
        if (ecompId == 0) {
            // With no id, the alert's button finishes the form.
            EditExitDialogListener cListener = new EditExitDialogListener(this);
            DialogUtil.showAlert(mContext,
                    getString(R.string.prompt), "企业id为0",
                    getString(R.string.sure), cListener);
        }
        initViews();
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.et_company_comment_content);
        contentEdit.addTextChangedListener(new CommentContentWatcher(this));
        countView = (TextView) findViewById(R.id.tv_input_count);
        anonymousLayout = (LinearLayout) findViewById(R.id.ll_anonymous);
        anonymousIcon = (ImageView) findViewById(R.id.iv_anonymous);
        anonymousLayout.setOnClickListener(this);
        syncLayout = (RelativeLayout) findViewById(R.id.rl_synchronization_to_dynamic);
        syncIcon = (ImageView) findViewById(R.id.iv_synchronization_to_dynamic);
        syncLayout.setOnClickListener(this);
    }

    protected void onResume() {
        ActionBarHelper.initActionBar(this, getSupportActionBar(),
                getString(R.string.publish_comment), true,
                false, R.layout.activity_actionbar_text);
        sendMenuView = (TextView) getSupportActionBar().getCustomView()
                .findViewById(R.id.tv_menu);
        sendMenuView.setText(getString(R.string.comment_send));
        // Sets the send item's state from the text already typed, for example when the user comes
        // back to a half-written comment.
        String content = contentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            sendMenuView.setTextColor(this.getResources().getColor(
                    R.color.color_333333));
            sendMenuView.setClickable(true);
            sendMenuView.setFocusable(true);
            sendMenuView.setEnabled(true);
        } else {
            sendMenuView.setTextColor(this.getResources().getColor(
                    R.color.color_aaaaaa));
            sendMenuView.setClickable(false);
            sendMenuView.setFocusable(false);
            sendMenuView.setEnabled(false);
        }
        sendMenuView.setOnClickListener(this);
        ImageView backView = (ImageView) getSupportActionBar().getCustomView()
                .findViewById(R.id.ib_menu_back);
        backView.setOnClickListener(this);
        // Half a second after each resume, ShowKeyboardRunnable focuses the edit and opens the
        // keyboard unless the activity is finishing.
        new Handler().postDelayed(new ShowKeyboardRunnable(this), 500);
        super.onResume();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tv_menu) {
            String content = contentEdit.getText().toString();
            // The check uses the untrimmed text: 140 characters post, and 141 show the length
            // error.
            if (content.length() > 140) {
                DialogUtil
                        .showToast(getString(R.string.feed_content_length_error));
                return;
            }
            submitComment();
        } else if (v.getId() == R.id.ib_menu_back) {
            onBackPressed();
        } else if (v.getId() == R.id.ll_anonymous) {
            toggleAnonymous();
        } else if (v.getId() == R.id.rl_synchronization_to_dynamic) {
            toggleSync();
        }
    }

    private void toggleSync() {
        if (syncToFeed == 1) {
            // The gender_normal drawable marks a toggle as off and gender_clicked marks it as on,
            // here and in toggleAnonymous.
            syncIcon.setImageResource(R.drawable.gender_normal);
            syncToFeed = 0;
        } else {
            syncIcon.setImageResource(R.drawable.gender_clicked);
            syncToFeed = 1;
        }
    }

    private void toggleAnonymous() {
        if (anonymous == 0) {
            anonymousIcon.setImageResource(R.drawable.gender_clicked);
            anonymous = 1;
        } else {
            anonymousIcon.setImageResource(R.drawable.gender_normal);
            anonymous = 0;
        }
    }

    private void submitComment() {
        // The loading view shown here is hidden by both the success callback and the error
        // callback.
        showLoadingView(1, getString(R.string.comment_publishing));
        Map<String, Object> params = new HashMap<String, Object>();
        // The escaped text is what gets sent; the length check in onClick ran on the raw text.
        String content = StringUtil.escape(contentEdit.getText().toString());
        params.put("ecompId", ecompId);
        params.put("content", content);
        params.put("isToFeed", syncToFeed);
        params.put("isAnonymity", anonymous);
        CommentSubmitSuccessCallback callback = new CommentSubmitSuccessCallback(
                this);
        CommentSubmitErrorCallback errorCallback = new CommentSubmitErrorCallback(
                this);
        HttpClient.request("/a/t/ecomp/comment/save.json",
                params, callback, errorCallback);
    }

    public void onBackPressed() {

        // The keyboard is hidden before finish, while the edit still has a window token.
        hideKeyboard();
        finish();
        ActivityTransitionUtil.animateExit(this);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }


    /** Counts the typed characters against the 140 allowed; send is on while there is text. */
    static class CommentContentWatcher implements TextWatcher {
        private final CompanyCommentEditActivity activity;

        CommentContentWatcher(CompanyCommentEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The count is the raw length, spaces included, e.g. "12/140". The send state uses the
            // trimmed text, so spaces alone raise the count but leave send off.
            activity.countView.setText(s.length() + "/140");
            if (activity.sendMenuView != null) {
                boolean on = !TextUtils.isEmpty(s.toString().trim());
                activity.sendMenuView.setTextColor(activity.getResources().getColor(on ? R.color.color_333333 : R.color.color_aaaaaa));
                activity.sendMenuView.setClickable(on);
                activity.sendMenuView.setFocusable(on);
                activity.sendMenuView.setEnabled(on);
            }
        }
    }

    /** Brings up the keyboard on the comment. */
    static class ShowKeyboardRunnable implements Runnable {
        private final CompanyCommentEditActivity activity;

        ShowKeyboardRunnable(CompanyCommentEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The activity may have started finishing during the half-second delay.
            if (!activity.isFinishing()) {
                activity.contentEdit.requestFocus();
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.contentEdit, 0);
            }
        }
    }

    /** The comment is published: the list page is told to reload, and this page closes. */
    static class CommentSubmitSuccessCallback implements Response.Listener<JSONObject> {
        private final CompanyCommentEditActivity activity;

        CommentSubmitSuccessCallback(CompanyCommentEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            activity.hideLoadingView();
            // A missing status becomes -1 and counts as failure; the server's msg is shown and the
            // form stays open.
            if (response.optInt("status", -1) != 0) {
                DialogUtil.showToast(activity, response.optString("msg"));
                return;
            }
            // The result is set before onBackPressed finishes the activity, so it reaches
            // CompanyCommentActivity.
            activity.setResult(RESULT_OK);
            activity.onBackPressed();
        }
    }

    static class CommentSubmitErrorCallback implements Response.ErrorListener {
        private final CompanyCommentEditActivity activity;

        CommentSubmitErrorCallback(CompanyCommentEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            activity.hideLoadingView();
            DialogUtil.showToast(activity, "发表失败");
        }
    }

    /** The button of the alert about a missing company id: the form closes. */
    static class EditExitDialogListener implements View.OnClickListener {
        private final CompanyCommentEditActivity activity;

        EditExitDialogListener(CompanyCommentEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Closes without setting a result, so the list page does not reload.
            activity.finish();
        }
    }
}
