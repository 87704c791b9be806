/*
 * Screen that binds a phone number: the user enters a number, requests a code, types the code and
 * confirms. textWatcherAfter runs validatePhone silently on every edit to gate the send button,
 * and codeWatcher gates the confirm text on the code's length. Sending goes through
 * prepareVerifyCode to requestVerifyCode. On success that starts CountDownHandler's 60-second
 * message loop and disables the button. Confirming calls telBind, then telUnBind with the same
 * number and code. telUnBind's returned data is saved as the access token before navigateAfterBind
 * picks the next screen.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.Constant;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.model.CommonSingleModel;
import com.selvolia.mishu.model.UserLoginModel;
import com.selvolia.mishu.model.ValidateUserPhoneModel;
import com.selvolia.mishu.model.VerifyCodeModel;
import com.selvolia.mishu.net.HttpBaseListener;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.BitmapUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ToastUtil;
import com.selvolia.mishu.util.VerifyCodeHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.ref.WeakReference;

public class ValidateUserPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ValidateUserPhoneNumberActivity.class.getSimpleName();
    
    private TextView validateText;

    private TextView msgContent;

    private TextView msgNum;

    private EditText phoneInput;

    EditText codeInput;

    private String phoneNumber;
    
    private ValidateUserPhoneModel validatePhoneModel;

    Button sendCodeButton;

    /**
     * Holds the activity only weakly, so pending countdown messages do not keep a finished
     * activity alive. onDestroy clears those messages.
     */
    CountDownHandler countDownHandler = new CountDownHandler(this);
    private UserLoginModel userLoginModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_validate_phone_number);
        super.onCreate(savedInstanceState);
        initViews();
        validatePhoneModel = new ValidateUserPhoneModel(this);
        userLoginModel = new UserLoginModel();
        // Calls the phone watcher by hand so the send button reflects the current, empty input
        // from the start. The watcher ignores its arguments, so the null is never read.
        textWatcherAfter.onTextChanged(null, 0, 0, 0);
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.validate_input_view);
        codeInput = (EditText) findViewById(R.id.validate_code_view);
        sendCodeButton = (Button) findViewById(R.id.validate_btn_send_code);
        validateText = (TextView) findViewById(R.id.tv_validate);
        msgContent = (TextView) findViewById(R.id.msg_content);
        msgNum = (TextView) findViewById(R.id.msg_num);
        codeLayout = (LinearLayout) findViewById(R.id.lv2);
        phoneLayout = (LinearLayout) findViewById(R.id.lv1);
        phoneInput.addTextChangedListener(textWatcherAfter);
        codeInput.addTextChangedListener(codeWatcher);
        sendCodeButton.setOnClickListener(this);
        // setSendCodeEnabled changes nothing unless the button is enabled, so it stays enabled
        // except during the countdown. Blocking is done through clickable and the click listener.
        sendCodeButton.setEnabled(true);
        
        findViewById(R.id.validate_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.validate_back:
            ActionBarHelper.playExitAnimation(this, 1);
            finish();
            break;
			
        case R.id.validate_btn_send_code:
            // Blocks the button immediately so repeated taps cannot send twice while the request
            // is pending. The response callbacks either unblock it or start the countdown.
            setSendCodeEnabled(false);
            phoneNumber= phoneInput.getText().toString();
            sendCodeTo(phoneNumber);
            break;
        case R.id.tv_validate:
            // validatePhone(true) shows a toast with the reason when the number is rejected, and
            // in that case nothing is sent.
            if (validatePhone(true)) {
            verifyCode = codeInput.getText().toString();
            phoneNumber= phoneInput.getText().toString();
            EventTracker.trackEvent(this, "c", "C000001078");
            bindPhone(phoneNumber, verifyCode);
            }
            break;

        default:
            break;
        }
    }
    
    
    /**
     * 
     * @param isShowMsg true表示在验证不通过时显示相应的错误框
     */
    private boolean validatePhone(boolean isShowMsg) {
        // Rules, in order: an empty number fails, and fewer than 10 characters fails. A number
        // starting with neither 1 nor 0 fails, with a hint about the 001 prefix when it has
        // exactly 10 characters. A number starting with 0 passes only as 001 followed by at least
        // 10 more characters, the first of which is 2 or more. A number starting with 1 is decided
        // by BitmapUtil.isMobileNumber. For example, 0012125550123 has 13 characters and 2 as its
        // fourth, so it passes, while 0011125550123 fails.
        boolean isRight = false;
        String phone = this.phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showPhoneError(isShowMsg, "手机号码不能为空");
        } else {
            int phoneLen = phone.length();
            if (phoneLen < 10) {
                showPhoneError(isShowMsg, "请输入正确的手机号");
            } else {
                if (!phone.startsWith("1") && !phone.startsWith("0")) {
                    if (phoneLen == 10) {
                        showPhoneError(isShowMsg, "美国手机号请在号码前添加国际区号001");
                    } else {
                        showPhoneError(isShowMsg, "请输入正确的手机号");
                    }
                } else if (phone.startsWith("0")) {
                    if (phone.startsWith("001") && phoneLen >= 13
                            && Integer.parseInt(String.valueOf(phone.charAt(3))) >= 2) {
                        isRight = true;
                    } else {
                        showPhoneError(isShowMsg, "请输入正确的手机号");
                    } 
                } else if (BitmapUtil.isMobileNumber(phone)) {
                    isRight = true;
                } else {
                    showPhoneError(isShowMsg, "请输入正确的手机号");
                }
            }
        }
        return isRight;
    }

    /**
     * With isShowMsg false the message is dropped, which lets the watchers and the countdown call
     * validatePhone silently.
     */
    private void showPhoneError(boolean isShowMsg, String msg) {
        if (isShowMsg) {
            ToastUtil.toast(this, msg);
        }
    }

    /**
     * Clickable, focusable, background and click listener are switched together. Removing the
     * listener is what makes a blocked button ignore taps.
     */
    private void setSendCodeEnabled(boolean enabled) {
        if (sendCodeButton.isEnabled()) {
            sendCodeButton.setClickable(enabled);
            sendCodeButton.setFocusable(enabled);
            if (enabled) {
                sendCodeButton.setBackgroundResource(R.drawable.button_selector);
                sendCodeButton.setOnClickListener(this);
            } else {
                sendCodeButton.setBackgroundResource(R.drawable.button_no_focuse);
                sendCodeButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Same pattern as setSendCodeEnabled but without the enabled guard, so every call takes
     * effect.
     */
    final void setValidateEnabled(boolean enabled) {
        validateText.setClickable(enabled);
        validateText.setFocusable(enabled);
        if (enabled) {
            validateText.setBackgroundResource(R.drawable.button_selector);
            validateText.setOnClickListener(this);
        } else {
            validateText.setBackgroundResource(R.drawable.button_no_focuse);
            validateText.setOnClickListener(null);
        }
    }

    /**
     * Removing all messages ends the countdown loop, which otherwise reposts itself every second.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownHandler.removeCallbacksAndMessages(null);
    }

    private TextWatcher textWatcherAfter = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-checks the whole number on each edit without showing errors while the user types.
            setSendCodeEnabled(validatePhone(false));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    
    private TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Confirming needs at least six characters: a length of 5 keeps it blocked and 6
            // unblocks it.
            int len = s.length();
            setValidateEnabled(len > 5);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void sendCodeTo(String phoneNumber) {
        // The resolved area code, number, token and session are passed straight on. Nothing is
        // stored on this screen.
        DensityUtil.prepareVerifyCode(phoneNumber, new VerifyCodeHelper.Listener(){

            @Override
            public void onResult(String areaCode, String userNumber, String token,
                    String sessionId) {
                requestVerifyCode(areaCode, userNumber, token, sessionId);
            }
            
        });
    }
    
    final void requestVerifyCode(String areaCode, String userName, String token, String sessionId) {
        userLoginModel.sendVerifyCode(false, areaCode, userName, token, sessionId, new HttpBaseListener<VerifyCodeModel>() {

            @Override
            public void onLoadSucess(VerifyCodeModel result) {
                if (result != null) {
                    if (result.code == Constant.RES_CODE_SUCCESS) {
                        // Message what 60 starts the loop. CountDownHandler treats what as the
                        // number of seconds left.
                        countDownHandler.sendMessage(countDownHandler.obtainMessage(60));
                        // Disabled so the phone watcher cannot unblock sending during the countdown.
                        sendCodeButton.setEnabled(false);

                        // Confirming is blocked after every successful send until the code field
                        // is edited again, since only codeWatcher re-enables it.
                        setValidateEnabled(false);
                    } else {
                        // A non-success code, like a failed load below, unblocks the button so the
                        // user can retry.
                        setSendCodeEnabled(true);
                    }
                }
            
            }

            @Override
            public void onLoadFailed() {
                setSendCodeEnabled(true);
            }

        });
    }
    
    private LinearLayout codeLayout;

    private LinearLayout phoneLayout;

    private String verifyCode;

    static class CountDownHandler extends Handler {

        private WeakReference<Context> activityRef;

        public CountDownHandler(Context context) {
            this.activityRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // The weak reference was built from this activity, so the cast holds. Once the
            // activity has been collected, the message does nothing.
            ValidateUserPhoneNumberActivity validatePhoneActivity = (ValidateUserPhoneNumberActivity) activityRef.get();
            if (validatePhoneActivity != null) {
                // Each nonzero what shows that many seconds and reposts what − 1 one second later:
                // 60, 59, …, 1, then 0 about 60 s after the send.
                if (msg.what != 0) {
                    validatePhoneActivity.sendCodeButton.setText((msg.what) + "秒后可重发");
                    validatePhoneActivity.countDownHandler.sendEmptyMessageDelayed(msg.what - 1, 1000);
                } else {
                    validatePhoneActivity.sendCodeButton.setText("重新获取");
                    // setEnabled(true) has to come first, because setSendCodeEnabled changes
                    // nothing on a disabled button. Whether sending is then allowed depends on the
                    // number currently typed.
                    validatePhoneActivity.sendCodeButton.setEnabled(true);
                    validatePhoneActivity.countDownHandler.removeCallbacksAndMessages(null);
                    validatePhoneActivity.setSendCodeEnabled(validatePhoneActivity.validatePhone(false));
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with the exit animation, and the event is still passed on to
        // the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ActionBarHelper.playExitAnimation(this, 1);
                finish();
                break;

            default:
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    };
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void bindPhone(final String phoneNumber,final String verificationCode) {
    	// The loading view is hidden as soon as telBind answers, before telUnBind runs. A
    	// non-success code shows the server message and stops the chain there.
    	showLoadingView(1, "请稍候...");
        userLoginModel.telBind(phoneNumber, verificationCode,
				new HttpBaseListener<CommonSingleModel>() {

					@Override
					public void onLoadSucess(CommonSingleModel result) {
						hideLoadingView();
						if (result != null) {

							if (result.code == Constant.RES_CODE_SUCCESS) {
								
								unbindPhone(phoneNumber, verificationCode);
							} else {
								ToastUtil.showToast(result.msg);
							}
						}
					}

					@Override
					public void onLoadFailed() {
						hideLoadingView();
					}

					@Override
					public void onLoadCompleted() {

					}

		
		});
    }
    
    
    final void unbindPhone(String phoneNumber,final String verificationCode) {

     	// Only a success code saves data as the access token and moves on. Otherwise the server
     	// message is shown.
     	userLoginModel.telUnBind(phoneNumber, verificationCode, new HttpBaseListener<CommonSingleModel>() {
    			
    			@Override
    			public void onLoadSucess(CommonSingleModel result) {
    				
    				if (result != null) {

    					if (result.code == Constant.RES_CODE_SUCCESS) {
    						
    						PrefsUtil.saveString(
    								ValidateUserPhoneNumberActivity.this,
    								PrefsUtil.ACCESSTOKEN ,
    								result.data);
    						navigateAfterBind();


    					} else {
    						ToastUtil.showToast(result.msg);
    						hideLoadingView();
    					}
    				}
    			}
    			
 				@Override
    			public void onLoadFailed() {
 					hideLoadingView();
    			}
    			
    			@Override
    			public void onLoadCompleted() {
    			}
    			
    		});
    }
    
    /*
     * 针对之前没有上传内容的用户，
     * 绑定手机号后要立即上传内容。
     */
    final void navigateAfterBind() {
        Intent intent = new Intent();
        // An empty KEY_CONTENT_UPLOADED value leads to UpLoadContentActivity with "from" set to
        // TabHomeFragmentActivity. Any stored value leads straight to TabHomeFragmentActivity. The
        // tag_close_forget_pwd broadcast is sent before this screen finishes.
        if (TextUtils.isEmpty(PrefsUtil.getString(PrefsUtil.KEY_CONTENT_UPLOADED, ""))) {
            intent.setClass(this, UpLoadContentActivity.class);
            intent.putExtra("from", "TabHomeFragmentActivity");
        } else {
            intent.setClass(this, TabHomeFragmentActivity.class);
        }
        startActivity(intent);
        ActivityTransitionUtil.applyTransition(this);
        sendBroadcast(new Intent("tag_close_forget_pwd"));
        finish();
    
    }
}
