/*
 * Edits the user's self-introduction. The text passed in "summary_edit" fills the field, and each
 * change enables or greys out the save button. save posts the text and, on success, returns it
 * under the same key with RESULT_OK. Back from the action bar or the hardware key goes through
 * confirmExit, which asks for confirmation only when the text differs from what was passed in.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder.Callback;
import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.callback.DialogCallback;
import com.selvolia.mishu.net.param.SummaryParam;
import com.selvolia.mishu.util.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class EditSummaryActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText;
	TextView commentView;
	private TextView saveView;

	/**
	 * Never left null: a missing or empty extra resets it to "", so confirmExit can always call
	 * equals on it.
	 */
	private String originalSummary = "";
	private TextWatcher textWatcher = new SummaryTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_summary);
		super.onCreate(savedInstanceState);

		editText = (EditText) findViewById(R.id.edit_summary);
		// Attached before setText below, so the initial text triggers updateSaveButton while
		// saveView is still null. That call skips the button, and the call at the end of onCreate
		// sets its state.
		editText.addTextChangedListener(textWatcher);
		commentView = (TextView)findViewById(R.id.summary_comment);

		if (getIntent() != null) {
			originalSummary = getIntent().getStringExtra("summary_edit");
			if (!TextUtils.isEmpty(originalSummary)) {
				editText.setText(originalSummary);
			}else{
				originalSummary = "";
			}
		}

		// 设置标题
		ActionBarHelper.setActionBar(this,
				getSupportActionBar(), "简介", true, false,R.layout.activity_actionbar_text);

		getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back).setOnClickListener(this);

		saveView = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.tv_menu);
		saveView.setText("保存");
		saveView.setOnClickListener(this);

		// Sets the button state now that saveView exists.
		updateSaveButton(editText.getText().toString());
	}

	private void save() {
		final String summary = editText.getText().toString();
		// Checks the text untrimmed. Whitespace-only text cannot get here by tapping, because
		// updateSaveButton disables the button for it.
		if (TextUtils.isEmpty(summary)) {
			ToastUtil.show(this, "请编写简介");
			return;
		}

		// On an error reply the field and the page stay as they are.
		new RequestBuilder<>(this).with(new SummaryParam(summary)).url(ApiConfig.BASE_URL + "/a/t/user/self-intro/update.json").callback(new SummarySaveCallback(this, summary), ApiResponse.class).execute();
	}

	@Override
	public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ib_menu_back:
			confirmExit();
			break;
		case R.id.tv_menu:
			save();
			break;
		}
	}

	private void updateSaveButton(String summary) {
		// Text of spaces only counts as empty; for example, "  " disables the button, while " a "
		// enables it.
		boolean editGood = !TextUtils.isEmpty(summary.trim());

		if (saveView != null) {
			saveView.setClickable(editGood);
			saveView.setFocusable(editGood);
			if (!editGood) {
				saveView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
			} else {
				saveView.setTextColor(getResources().getColor(R.color.title_text_color));
			}

		}
	}

	private void confirmExit(){
		// Compares the raw text, so any change, even to whitespace, brings up the dialog.
		if (!originalSummary.equals(editText.getText().toString())) {
			ToastUtil.showDialog(getSupportFragmentManager(), "简介内容未保存,您确定要退出吗？", "确定", new ExitConfirmCallback(this), "取消", null);
		} else {
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the page is not closed without going through confirmExit.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		// Other key events are passed to super.
		return super.onKeyDown(keyCode, event);
	}

	/** Each change of the text enables or greys out the save button. */
	static class SummaryTextWatcher implements TextWatcher {
		private final EditSummaryActivity activity;

		SummaryTextWatcher(EditSummaryActivity activity) {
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
			activity.updateSaveButton(s.toString());
		}
	}

	/** The introduction saved: it goes back to the home page ("summary_edit"), which shows it. */
	static class SummarySaveCallback implements Callback<ApiResponse> {
		private final EditSummaryActivity activity;
		private final String summary;

		SummarySaveCallback(EditSummaryActivity activity, String summary) {
			this.activity = activity;
			this.summary = summary;
		}

		@Override
		public void onResponse(ApiResponse response) {
			// A reply flagged as an error shows its msg, and the page stays open.
			if (response.isError()) {
				ToastUtil.show(activity, response.msg);
				return;
			}
			// Returns the text captured when save was tapped, not whatever the field holds now.
			activity.setResult(RESULT_OK, new Intent().putExtra("summary_edit", summary));
			activity.finish();
		}

		@Override
		public void onErrorResponse(RequestError error) {
			ToastUtil.show(activity, "保存失败，请稍后重试");
		}
	}

	/** Leaving without saving was confirmed. */
	static class ExitConfirmCallback implements DialogCallback {
		private final EditSummaryActivity activity;

		ExitConfirmCallback(EditSummaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void execute() {
			activity.finish();
		}
	}
}
