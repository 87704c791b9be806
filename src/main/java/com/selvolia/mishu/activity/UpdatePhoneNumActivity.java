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

    private String oldNum;
    
    LoadingDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_phone_num);
        ViewUtils.setupScreenListener(findViewById(R.id.root_view), this);
        
        ActionBarHelper.setupActionBar(this, getSupportActionBar(),
                "修改手机号", true, false,
                R.layout.activity_actionbar_none);

        oldNum = getIntent().getStringExtra("old_num");
        progressDialog = new LoadingDialog(this, "正在保存");
        initViews();
    }
    
    TextWatcher textWatcher = new ButtonStateWatcher(this);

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
		verifyCodeEdit.addTextChangedListener(textWatcher);

		passwordEdit = (EditText) findViewById(R.id.password);
		passwordEdit.addTextChangedListener(textWatcher);

		sendCodeButton = (Button) findViewById(R.id.btnyz);
		sendCodeButton.setOnClickListener(this);

		sendCodeButton.setEnabled(false); // 默认为不可点击
		sendCodeButton
				.setBackgroundResource(R.drawable.button_no_focuse);

		submitButton = (Button) findViewById(R.id.submit);

		submitButton.setBackgroundResource(R.drawable.button_no_focuse);
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(this);
		newPhoneEdit.addTextChangedListener(textWatcher);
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

	int countdownSeconds = 60;
	
	Handler countdownHandler = new CountdownHandler(this); 
	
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
			sendCodeButton.setText(countdownSeconds + "秒后可重发请求");
			sendCodeButton.setFocusable(false);
			newPhoneEdit.setEnabled(false);
			
			countdownHandler.sendEmptyMessageDelayed(0, 1000);

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("mobile", newPhoneEdit.getText().toString());

			ApiClient.post("/a/n/auth/send-mobile-verifycode.json", params,
					
					new SendCodeSuccessListener(this), new SendCodeErrorListener(this));
		}

	}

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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.applyExitTransition(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
