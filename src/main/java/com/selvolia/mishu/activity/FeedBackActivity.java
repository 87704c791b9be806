/*
 * Collects free-text feedback of at most 200 characters and posts it, with device and user
 * details, to the feedback endpoint. A TextWatcher on the edit box keeps the typed-character count
 * up to date. It also switches the submit button between an orange clickable look and a greyed
 * unclickable one. Tapping submit runs validateContent, shows a reusable progress dialog and sends
 * the request. Success closes the screen with an exit animation, while failure only dismisses the
 * dialog and shows a toast.
 */
package com.selvolia.mishu.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.StringUtil;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.HashMap;

public class FeedBackActivity extends SherlockActivity implements OnClickListener {
	/** 反馈内容的最大个数 */
	private final int maxLength = 200;
	EditText contentEdit = null;
	TextView textCountView = null;
	Button submitButton;
	/** 已输入的文字数量 */
	int textLength;
	/**
	 * Created lazily by showProgress on the first submit and reused by later submits.
	 */
	public ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ViewUtils.setupRootView(this.findViewById(R.id.root_view), this);
		ActionBarHelper.setup(this,
				getSupportActionBar(),
				"意见反馈",
				true,
				false, R.layout.activity_actionbar_none);
		initViews();
	}

	private void initViews() {
		contentEdit = (EditText) findViewById(R.id.feedback_content);
		textCountView = (TextView) findViewById(R.id.textcount);
		// Starts the counter at 0; the remain_count format is given the typed count, not a
		// remaining one.
		textCountView.setText(getString(R.string.remain_count, 0));
		submitButton = (Button) findViewById(R.id.submit); // 提交
		submitButton.setOnClickListener(this);
		// These calls come after setOnClickListener because attaching a listener marks the view
		// clickable again; the button starts disabled until text is typed.
		submitButton.setBackgroundResource(R.drawable.button_no_focuse);
		submitButton.setClickable(false);
		submitButton.setFocusable(false);
		// 设置监听器用来监听输入框字数变化
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty content, even spaces only, enables the button; whitespace-only
				// input is rejected later by validateContent.
				if (contentEdit.getText().toString().length() > 0
						&& !contentEdit.getText().toString().equals("")) {
					/** 使按钮显示确定可点击状态背景色 */
					submitButton.setBackgroundResource(R.drawable.orange_btn);
					submitButton.setClickable(true);
					submitButton.setFocusable(true);
				} else {
					/** 使按钮显示确定不可点击状态背景色 */
					submitButton
							.setBackgroundResource(R.drawable.button_no_focuse);
					submitButton.setClickable(false);
					submitButton.setFocusable(false);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// s is the whole current text, so textLength is the total length, not just the
				// part inserted.
				textLength = s.length();
				textCountView.setText(getString(R.string.remain_count, textLength));
			}
		});
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.submit:// 提交
			if (validateContent()) {
				MobclickAgent.onEvent(FeedBackActivity.this, "feedback_page", getString(R.string.feedback_page));
	            // The filtered text is what gets sent, while the 200-character check used the raw
	            // length.
	            String edittextString = StringUtil.filterText(contentEdit.getText().toString());
				showLoading();

				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("context", edittextString);
				// The release string is appended directly after "Android" with no separator.
				params.put("os", "Android" + android.os.Build.VERSION.RELEASE);
				params.put("model", android.os.Build.MODEL);
				params.put("username", ActionBarHelper.getUserName());
				params.put("user_id", ActionBarHelper.getUserId());

				ApiClient.request( "/a/n/feedback.json", params, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The dialog is closed before the activity finishes so it is not left
						// attached to a finished window.
						dismissProgress();
						Toast.makeText(FeedBackActivity.this,
								getString(R.string.save_succ),
								Toast.LENGTH_SHORT).show();

						ActivityUtils.animateExit(FeedBackActivity.this);
						// Only a successful response closes the screen; on error the typed text
						// stays for another try.
						finish();
					}}
				, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgress();
						ToastUtils.show(FeedBackActivity.this, getString(R.string.request_fail));
					}});

			}
			break;
		default:
			break;
		}
	}


	/**
	 * 验证反馈信息是否合法
	 *
	 * @return
	 */
	private boolean validateContent() {
		boolean isValid = false;
		String content = contentEdit.getText().toString();
		// The trim check catches input made only of spaces, so "   " shows the not-null toast.
		if (TextUtils.isEmpty(content)
				|| TextUtils.isEmpty(content.trim())) {
			Toast.makeText(this, getString(R.string.feedback_content_not_null),
					Toast.LENGTH_SHORT).show();
		} else if (textLength > maxLength) {
			Toast.makeText(this, getString(R.string.atmost200),
					Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
		}
		return isValid;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	public void showProgress(String message) {
		if (progressDialog == null) {
			// The first call builds and shows the dialog with an empty title and makes it
			// cancellable; no cancel listener is set, so cancelling only hides it.
			progressDialog = ProgressDialog.show(this, "", message, true);
			progressDialog.setCancelable(true);
		} else {
			progressDialog.show();
		}
	}

	public void showLoading() {
		showProgress(getString(R.string.loading_feedback));
	}

	public void dismissProgress() {
		// Guards both a dialog that was never created and one the user already cancelled.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * 监听返回按键信息
	 *
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with the exit animation, and the key still falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.animateExit(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
