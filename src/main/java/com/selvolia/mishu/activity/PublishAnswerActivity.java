/*
 * Posts an answer to one question, identified by the "qq_id" extra, with an option to answer
 * anonymously. The action bar's "发布" text view calls submitAnswer, which checks the answer length,
 * shows a loading dialog and sends the request. The two response listeners dismiss that dialog and
 * either close the page or show a message.
 */
package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.HashMap;

public class PublishAnswerActivity extends SherlockActivity {
	private CheckBox anonymousCheckBox;
	/**
	 * Read from the "qq_id" extra; it is 0 if the extra is absent.
	 */
	private int qqId;
	/**
	 * Package-visible so the nested listeners can dismiss it; onDestroy dismisses it if one was
	 * ever created.
	 */
	LoadingDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_answer);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		readIntentExtras();
		initViews();

	}

	private void readIntentExtras() {
		qqId = getIntent().getIntExtra("qq_id", 0);
	}

	private void initViews() {
		anonymousCheckBox = ViewFinder.findCheckBox(this, R.id.iv_anonymous);
	}

	@Override
	public void onResume() {
		// The custom bar is rebuilt on every resume, so the click listener is attached again each
		// time.
		ActionBarHelper.setupCustomActionBar(this, getSupportActionBar(), "发布回答", true, false, R.layout.activity_actionbar_text);
		TextView tv = (TextView) (getSupportActionBar().getCustomView().findViewById(R.id.tv_menu));
		tv.setText("发布");
		tv.setOnClickListener(new PublishClickListener(this));
		super.onResume();

	}

	/**
	 * The analytics event for anonymous answers fires before the length check, so it is also
	 * counted for answers that are then rejected.
	 */
	final void submitAnswer() {
		if (anonymousCheckBox.isChecked()) {
			MobclickAgent.onEvent(this, "itanswer_page", getString(R.string.umeng_publishanswer_any));
		}
		// Lengths from 10 to 5000 characters inclusive pass; for example, 9 characters shows the
		// too-short message and no request is sent.
		if (ViewFinder.findEditText(this, R.id.et_answer_content).length() < 10) {
			ToastUtils.show(this, getString(R.string.answer_content_length_error));
			return;
		} else if (ViewFinder.findEditText(this, R.id.et_answer_content).length() > 5000) {
			ToastUtils.show(this, getString(R.string.answer_content_length_more_than_error));
			return;
		}
		// A new dialog is created for each submit and replaces the field, so the listeners dismiss
		// the latest one.
		progressDialog = new LoadingDialog(this, getString(R.string.publishing));
		progressDialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("qqId", qqId);
		map.put("qqMsg", ViewFinder.getText(ViewFinder.findEditText(this, R.id.et_answer_content)));
		// The checkbox is sent as 1 for anonymous and 0 otherwise.
		map.put("questionAnonymity", anonymousCheckBox.isChecked() ? 1 : 0);
		ApiClient.request("/a/t/ask/answer/save.json", map, new AnswerSaveSuccessListener(this),
				new AnswerSaveErrorListener(this));

	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.animateExit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** "发布" in the action bar. */
	static class PublishClickListener implements View.OnClickListener {
		private final PublishAnswerActivity activity;

		PublishClickListener(PublishAnswerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.submitAnswer();
		}
	}

	/** The answer saved: the page closes (the answer list reloads on its return); refused, the reason shows. */
	static class AnswerSaveSuccessListener implements Response.Listener<JSONObject> {
		private final PublishAnswerActivity activity;

		AnswerSaveSuccessListener(PublishAnswerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			activity.progressDialog.dismiss();
			if (response.optInt("status", -1) != 0) {
				ToastUtils.show(activity, response.optString("msg"));
				return;
			}
			ToastUtils.show(activity, "发布成功");
			activity.finish();
			ActivityUtils.animateExit(activity);
		}
	}

	static class AnswerSaveErrorListener implements Response.ErrorListener {
		private final PublishAnswerActivity activity;

		AnswerSaveErrorListener(PublishAnswerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// On a network or server error the page stays open with the text, so it can be
			// published again.
			activity.progressDialog.dismiss();
			ToastUtils.show(activity, "发布失败，请稍后再试");
		}
	}
}
