/*
 * Lets the user replace the account's phone number with a new one. The screen shows the old number
 * from the "old_num" extra and first sends an SMS code to the new number. It then posts the new
 * number, the password and that code in one request. Text watchers keep the send-code and submit
 * buttons in step with the fields. A Handler ticks a 60-second countdown that locks the number
 * field and send button until it runs out or the send fails. The static nested listeners hold the
 * activity and reach back through its package-private fields, so those fields must stay
 * non-private.
 */
package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import android.os.Message;
import android.text.Editable;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.json.JSONObject;

/**
 * 修改手机号
 * 
 * 
 */
public class UpdatePhoneNumActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView oldNumView;
    EditText newPhoneEdit;
    private EditText verifyCodeEdit;
    private EditText passwordEdit;
    Button sendCodeButton;
    private Button submitButton;

    /**
     * Only displayed; the request never sends the old number.
     */
    private String oldNum;
    
    /**
     * Shown by submitPhoneChange and dismissed by both submit listeners; the send-code request
     * does not use it.
     */
    LoadingDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_phone_num);
        ViewUtils.setupScreenListener(findViewById(R.id.root_view), this);
        
        ActionBarHelper.setupActionBar(this, getSupportActionBar(),
                "修改手机号", true, false,
                R.layout.activity_actionbar_none);

        // May be null when the caller omits the extra, in which case the old-number view is left
        // empty.
        oldNum = getIntent().getStringExtra("old_num");
        progressDialog = new LoadingDialog(this, "正在保存");
        initViews();
    }
    
    /**
     * A field initializer, so it runs when the activity is constructed, before onCreate and
     * initViews attach it to the fields, wherever it sits in the class. One instance is shared by
     * all three fields.
     */
    TextWatcher textWatcher = new ButtonStateWatcher(this);

	/**
	 * Recomputes from all three fields on every edit, not only the one that changed. For example,
	 * with a number and a code but an empty password the button stays disabled with the unfocused
	 * background.
	 */
	final void updateSubmitState() {
		if (!TextUtils.isEmpty(newPhoneEdit.getText())
				&& !TextUtils.isEmpty(verifyCodeEdit.getText())
				&& !TextUtils.isEmpty(passwordEdit.getText())) {
			submitButton.setBackgroundResource(R.drawable.btn_bg_selector);
			submitButton.setEnabled(true);
		} else {
			submitButton.setBackgroundResource(R.drawable.button_no_focuse);
			submitButton.setEnabled(false);
		}

	}

	private void initViews() {
		oldNumView = (TextView) findViewById(R.id.oldnum);
		oldNumView.setText(oldNum);
		newPhoneEdit = (EditText) findViewById(R.id.new_phone_num);
		verifyCodeEdit = (EditText) findViewById(R.id.yanzhm);
		// The code and password fields get only the shared watcher; the number field gets it plus
		// PhoneTextWatcher further down.
		verifyCodeEdit.addTextChangedListener(textWatcher);

		passwordEdit = (EditText) findViewById(R.id.password);
		passwordEdit.addTextChangedListener(textWatcher);

		sendCodeButton = (Button) findViewById(R.id.btnyz);
		sendCodeButton.setOnClickListener(this);

		// Stays disabled until PhoneTextWatcher sees text in the new-number field.
		sendCodeButton.setEnabled(false); // 默认为不可点击
		sendCodeButton
				.setBackgroundResource(R.drawable.button_no_focuse);

		submitButton = (Button) findViewById(R.id.submit);

		// Both buttons start disabled because no watcher has fired yet on the empty fields.
		submitButton.setBackgroundResource(R.drawable.button_no_focuse);
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(this);
		newPhoneEdit.addTextChangedListener(textWatcher);
		// Two watchers on one field: the first updates submit, the second updates send-code, and
		// both run on every change.
		newPhoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.submit:
			MobclickAgent.onEvent(UpdatePhoneNumActivity.this,
					"mobile_page",
					getString(R.string.umeng_mobile_page_update_tel));
			submitPhoneChange();
			break;
		case R.id.btnyz:
			MobclickAgent.onEvent(UpdatePhoneNumActivity.this,
					"mobile_page", getString(R.string.umeng_mobile_page_get_code));
			sendVerifyCode();
			break;
		default:
			break;
		}
	}

	/**
	 * Shared with CountdownHandler. It is decremented once per tick and set back to 60 by stop(),
	 * so every send starts from a full minute.
	 */
	int countdownSeconds = 60;
	
	/**
	 * Declared as Handler, but the send listeners cast it to CountdownHandler to call stop().
	 */
	Handler countdownHandler = new CountdownHandler(this); 
	
	/**
	 * Does nothing at all when the number field is empty. A number rejected by
	 * ViewUtils.isMobileNumber only gets a toast. A valid one locks the UI, starts the countdown
	 * and then posts the request.
	 */
	private void sendVerifyCode() {
		// 发送验证码
		if (!TextUtils.isEmpty(newPhoneEdit.getText().toString())) {
			boolean isMobileNO = ViewUtils.isMobileNumber(newPhoneEdit
					.getText().toString());
			if (!isMobileNO) {
				ToastUtils.show("请正确输入手机号码");
				return;
			}

			sendCodeButton.setBackgroundResource(R.drawable.button_no_focuse);
			// Shows the full 60 at once; the first tick, one second later, shows 59.
			sendCodeButton.setText(countdownSeconds + "秒后可重发请求");
			sendCodeButton.setFocusable(false);
			sendCodeButton.setEnabled(false);
			// Locking the field means the number cannot be edited while the countdown runs. stop()
			// is the only place that unlocks it.
			newPhoneEdit.setEnabled(false);
			
			// The message code 0 must match removeMessages(0) in CountdownHandler.stop(), or a
			// stopped countdown would keep ticking.
			countdownHandler.sendEmptyMessageDelayed(0, 1000);

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("mobile", newPhoneEdit.getText().toString());

			// The countdown starts before the reply arrives. Only a refused or failed send cuts it
			// short.
			ApiClient.post("/a/n/auth/send-mobile-verifycode.json", params,
					
					new SendCodeSuccessListener(this), new SendCodeErrorListener(this));
		}

	}

	/**
	 * Repeats the emptiness check even though the button is already disabled when a field is
	 * empty. The progress dialog is shown only once all three fields are filled.
	 */
	private void submitPhoneChange() {
		if (!TextUtils.isEmpty(newPhoneEdit.getText().toString())
				&& !TextUtils.isEmpty(passwordEdit.getText().toString())
				&& !TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
			progressDialog.show();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("mobile", newPhoneEdit.getText().toString());
			params.put("pwd", passwordEdit.getText().toString());
			params.put("verifyCode", verifyCodeEdit.getText().toString());

			ApiClient.post(
					"/a/t/resume/modify-mobile.json",
					params, 
					new SubmitSuccessListener(this),
					new SubmitErrorListener(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the exit transition before super handles the same back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.applyExitTransition(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Keeps the submit button in step with the three fields. */
	static class ButtonStateWatcher implements TextWatcher {
		private final UpdatePhoneNumActivity activity;

		ButtonStateWatcher(UpdatePhoneNumActivity activity) {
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
			// The edited text s is ignored; updateSubmitState reads all three fields itself.
			activity.updateSubmitState();
		}
	}

	/** The send-code button can be pressed once a new number is typed (sendVerifyCode checks it). */
	static class PhoneTextWatcher implements TextWatcher {
		private final UpdatePhoneNumActivity activity;

		PhoneTextWatcher(UpdatePhoneNumActivity activity) {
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
			// Only checks for text; the number format is checked in sendVerifyCode. The field is
			// disabled during the countdown, so this watcher is not triggered by typing then and
			// cannot re-enable the button mid-countdown.
			boolean typed = s.length() > 0;
			activity.sendCodeButton.setEnabled(typed);
			activity.sendCodeButton.setBackgroundResource(typed ? R.drawable.btn_bg_selector : R.drawable.button_no_focuse);
		}
	}

	/** Counts the send-code button down once a second; at 0 the number and the button can be used again. */
	static class CountdownHandler extends Handler {
		private final UpdatePhoneNumActivity activity;

		CountdownHandler(UpdatePhoneNumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Trace: 60 becomes 59 on the first tick, which shows "59秒…" and schedules the next
			// one. After 60 ticks the count reaches 0 and stop() restores the button.
			activity.countdownSeconds--;
			if (activity.countdownSeconds > 0) {
				activity.sendCodeButton.setText(activity.countdownSeconds + "秒后可重发请求");
				sendEmptyMessageDelayed(0, 1000);
			} else {
				stop();
			}
		}

		/**
		 * Called at the natural end of the countdown and by the send listeners. removeMessages(0)
		 * drops any pending tick, so a stop mid-countdown does not leave one more tick to
		 * decrement the reset value.
		 */
		final void stop() {
			removeMessages(0);
			activity.countdownSeconds = 60;
			activity.sendCodeButton.setText("获取验证码");
			activity.sendCodeButton.setBackgroundResource(R.drawable.btn_bg_selector);
			activity.sendCodeButton.setFocusable(true);
			activity.sendCodeButton.setEnabled(true);
			activity.newPhoneEdit.setEnabled(true);
		}
	}

	/** A refused send shows the server's message and ends the countdown. */
	static class SendCodeSuccessListener implements Response.Listener<JSONObject> {
		private final UpdatePhoneNumActivity activity;

		SendCodeSuccessListener(UpdatePhoneNumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// optInt returns 0 when "status" is missing, so a reply without a status counts as
			// accepted and the countdown keeps running.
			if (response.optInt("status") != 0) {
				ToastUtils.show(response.optString("msg"));
				((CountdownHandler) activity.countdownHandler).stop();
			}
		}
	}

	static class SendCodeErrorListener implements Response.ErrorListener {
		private final UpdatePhoneNumActivity activity;

		SendCodeErrorListener(UpdatePhoneNumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// A network failure ends the countdown at once so the user can ask for a code again
			// without waiting.
			ToastUtils.show(activity.getString(R.string.request_fail));
			((CountdownHandler) activity.countdownHandler).stop();
		}
	}

	/** A changed number closes the page; a refusal shows the server's message. */
	static class SubmitSuccessListener implements Response.Listener<JSONObject> {
		private final UpdatePhoneNumActivity activity;

		SubmitSuccessListener(UpdatePhoneNumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// Dismissed before branching so the dialog closes on refusal and on success alike.
			activity.progressDialog.dismiss();
			if (response.optInt("status") != 0) {
				ToastUtils.show(response.optString("msg"));
				return;
			}
			ToastUtils.show("手机号修改成功");
			// The caller gets RESULT_OK only after the server accepted the change.
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}

	static class SubmitErrorListener implements Response.ErrorListener {
		private final UpdatePhoneNumActivity activity;

		SubmitErrorListener(UpdatePhoneNumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The page and its fields stay as they were, so the user can submit again.
			activity.progressDialog.dismiss();
			ToastUtils.show(activity.getString(R.string.request_fail));
		}
	}
}
