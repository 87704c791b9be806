/*
 * Screen where the user confirms a code sent to their phone number or mail address, either to set
 * a new password or to pass a check, chosen by the FLAG_TYPE extra (4097 or 4098). The verify-code
 * button runs prepareVerifyCode. Its result is kept in areaCode, verifyToken and sessionId and
 * passed to sendVerifyCode, which starts a 60-second countdown when the send succeeds. The commit
 * button runs submit, which calls setPassword, passportLogin or validate depending on flagType and
 * flagFrom. The password and passport paths end in fetchUserByLogin, which stores the access
 * token, broadcasts a close signal and finishes the screen. The code itself is typed into the
 * field held by phoneInput.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.Constant;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.CommonSingleModel;
import com.selvolia.mishu.model.UserLoginModel;
import com.selvolia.mishu.model.VerifyCodeModel;
import com.selvolia.mishu.net.HttpBaseListener;
import com.selvolia.mishu.net.param.UserLoginParam;
import com.selvolia.mishu.util.BitmapUtil;
import com.selvolia.mishu.util.DESUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.FunctionProcessCenter;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ToastUtil;
import com.selvolia.mishu.util.VerifyCodeHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ValidatePasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener {


    private RelativeLayout passwordLayout;
    private Button commitButton;
    private TextView registerLink;
    private EditText phoneInput;
    Button verifyCodeButton;
    private EditText passwordInput;
    private ImageView passwordSeeIcon;
    private UserLoginModel userLoginModel;
    private String phoneNumber;
	/**
	 * Read from FLAG_TYPE. 4097 selects the password-setting path and 4098 the validation path.
	 * With any other value, neither sending a code nor committing issues a request.
	 */
	private int flagType;
	private String password;
	private String tipMessage;
	/**
	 * These three are filled only by the prepareVerifyCode callback, so they stay null until a
	 * code has been requested. The 4099 branch of submit passes them to passportLogin.
	 */
	String areaCode;
	String verifyToken;
	String sessionId;
	/**
	 * Read from flag_from and only consulted when flagType is 4098. 4099 routes commit to
	 * passportLogin and passes true as the first sendVerifyCode argument. 4100 routes commit to
	 * validate.
	 */
	private int flagFrom;

	/**
	 * Non-null only while a countdown runs. cancelCountDown relies on that to decide whether to
	 * reset the button.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * The extras are read before initViews because initViews already uses phoneNumber, tipMessage
	 * and flagType. A missing phone or a negative FLAG_TYPE shows an error and calls finish, but
	 * the rest of onCreate still runs, because finish does not stop the current method.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_validate_password);
		Intent intent = getIntent();
		if ( intent != null ) {
			flagType = intent.getIntExtra("FLAG_TYPE", -1);
			flagFrom = intent.getIntExtra("flag_from", -1);
			phoneNumber = intent.getStringExtra("flag_phone");
			password = intent.getStringExtra("flag_pwd");
			tipMessage = intent.getStringExtra("flag_tip");
			if (TextUtils.isEmpty(phoneNumber) || flagType < 0) {
				finishOnParamError();
			}
		}
		
		initViews();
		super.onCreate(savedInstanceState);
		userLoginModel = new UserLoginModel(this);
		initActionBar();
	}
	
	
	/**
	 * The custom bar's back arrow is routed to this activity's onClick. There, ib_menu_back closes
	 * every activity and opens settings. If the bar has no custom view, no back arrow is wired.
	 */
	private void initActionBar() {
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "", true,false,R.layout.activity_actionbar_none);
		View customView = getSupportActionBar().getCustomView();
		if (customView!= null) {
			ImageButton ib = (ImageButton) customView.findViewById(R.id.ib_menu_back);
			ib.setImageResource(R.drawable.ic_back);
			ib.setOnClickListener(this);
			customView.setBackgroundResource(android.R.color.white);
		}
		
	}

	private void initViews() {
		this.commitButton = ((Button) findViewById(R.id.commit_btn));
		this.commitButton.setOnClickListener(this);
		this.registerLink = ((TextView) findViewById(R.id.act_login_register));
		phoneInput = ((EditText) findViewById(R.id.phnoe));
		// Every edit of this field re-runs afterTextChanged, which enables commit only while the
		// field holds text.
		phoneInput.addTextChangedListener(this);
		verifyCodeButton = (Button) this.findViewById(R.id.btnyz);
		verifyCodeButton.setOnClickListener(this);
		this.passwordInput = ((EditText) findViewById(R.id.password));
		this.passwordSeeIcon = ((ImageView) findViewById(R.id.iv_password_see));
		passwordSeeIcon.setOnClickListener(this);
		
		passwordLayout = (RelativeLayout) findViewById(R.id.rl_password_layout);

		// A phone value containing "@" is treated as a mail address, so the phone wording in the
		// tip is swapped for mail wording. If that exact wording is absent, replace leaves the tip
		// unchanged.
		if (phoneNumber != null && phoneNumber.contains("@") && !TextUtils.isEmpty(tipMessage)) {
			tipMessage = tipMessage.replace("请验证您的手机号码", "请验证您的邮箱");

		}
		this.registerLink.setText(tipMessage);

		// 4097 shows the new-password field and labels commit for changing the password. 4098
		// hides the field because that path only checks the code.
		if (flagType == 4097 ) {
			passwordLayout.setVisibility(View.VISIBLE);
			commitButton.setText(getString(R.string.tip_safe_change_pwd));
		} else if (flagType == 4098) {
			passwordLayout.setVisibility(View.GONE);
			commitButton.setText(getString(R.string.tip_safe_validate));
		}
		// Run once here because the watcher fires only on later edits. With an empty field, commit
		// starts disabled.
		updateCommitButtonState();
		
		
		// Opens the soft keyboard one second after setup. The no-argument Handler uses the main
		// looper, since onCreate runs on the main thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				BitmapUtil.showSoftInput(ValidatePasswordActivity.this);
				
			}
		}, 1000L);
		
		
	}


	@Override
	public void onClick(View V) {
	    NBSEventTrace.onClickEvent(V);
		switch (V.getId()) {
		
        case R.id.ib_menu_back:
            finishAllActivities();
            SettingsActivity.launch(this);
            break;
		
		
		case R.id.iv_password_see: {
			// Flips passwordInput between input types 128 and 129, with a matching eye icon. The
			// selection is then set to the text length so the cursor stays after the last
			// character.
			if (passwordInput.getInputType() == 128) {
				passwordInput.setInputType(129);
				passwordSeeIcon.setBackgroundResource(R.drawable.no_see);
			} else {
				passwordInput.setInputType(128);
				passwordSeeIcon.setBackgroundResource(R.drawable.yes_see);
			}
			passwordInput.setSelection(passwordInput.getText().length());
		}
			break;
		case R.id.btnyz: {
			// Exceptions while starting the request are only logged and the screen stays open. The
			// countdown itself starts only from the network callback.
			try {
				requestVerifyCode(phoneNumber);
				BitmapUtil.showSoftInput(ValidatePasswordActivity.this);
			} catch (Exception e) {
				Logger.log("Exception=" + e.getMessage());
			}
		}
			break;
		case R.id.commit_btn:
			submit();
			break;

		default:
			break;
		}
	}
	
	// 请求发送验证码
    private void requestVerifyCode(String userName) {
        // The helper turns the user name into area code, number, token and session. These are
        // stored in fields before sendVerifyCode runs, so that submit can reuse them later for
        // passportLogin.
        DensityUtil.prepareVerifyCode(userName, new VerifyCodeHelper.Listener(){

            @Override
            public void onResult(String areaCode, String userNumber, String token,
                    String sessionId) {
                ValidatePasswordActivity.this.areaCode = areaCode;
                verifyToken = token;
                ValidatePasswordActivity.this.sessionId = sessionId;
                sendVerifyCode(areaCode, userNumber, token, sessionId);
            }
            
        });
    }
    
    /**
     * In both branches a success code starts the countdown. Only the 4098 branch shows a toast,
     * and it shows the server message on a non-success code. After a failed load no countdown
     * starts, so the button stays usable for a retry.
     */
    final void sendVerifyCode(String areaCode, String userName, String token, String sessionId) {
        if (flagType == 4097) {
            userLoginModel.sendFPVerifyCode(areaCode, userName, token, sessionId, new HttpBaseListener<VerifyCodeModel>() {

                @Override
                public void onLoadSucess(VerifyCodeModel result) {
                    if (result != null && result.code == Constant.RES_CODE_SUCCESS) {
                        startCountDown();
                    }
                }

                @Override
                public void onLoadFailed() {
                    super.onLoadFailed();
                }

                @Override
                public void onLoadCompleted() {
                    super.onLoadCompleted();
                }
            });
        } else if (flagType == 4098) {
            userLoginModel.sendVerifyCode(flagFrom == 4099, areaCode, userName, token, sessionId, new HttpBaseListener<VerifyCodeModel>() {

                @Override
                public void onLoadSucess(VerifyCodeModel result) {
                    if (result != null) {
                        if (result.code == Constant.RES_CODE_SUCCESS) {
                            ToastUtil.showToast("验证码发送成功");
                            startCountDown();
                        } else {
                            ToastUtil.showToast(result.msg);
                        }
                    }
                }

                @Override
                public void onLoadFailed() {
                    super.onLoadFailed();
                }

                @Override
                public void onLoadCompleted() {
                    super.onLoadCompleted();
                }
            });
        }

    }
    
	/**
	 * An empty code does nothing. The loading view shown here is hidden by the callback chain:
	 * directly on failure, or in fetchUserByLogin's onLoadCompleted when the chain reaches it.
	 */
	private void submit() {
		String verifyCode = phoneInput.getText().toString();
		if (!TextUtils.isEmpty(verifyCode)) {
			showLoadingView(1, "请稍候...");
			if (flagType == 4097) {
				String pwd = passwordInput.getText().toString();
				
				userLoginModel.setPassword(phoneNumber, pwd, verifyCode, new HttpBaseListener<CommonSingleModel>() {

					@Override
					public void onLoadSucess(CommonSingleModel result) {
						hideLoadingView();
						// When data is present it is decrypted and saved as the access token. If
						// decrypt throws, the assignment is skipped, so result.data keeps its
						// original value and that value is saved.
						if (result.code==Constant.RES_CODE_SUCCESS) {
							if (!TextUtils.isEmpty(result.data)) {
								try {
									result.data = DESUtil.decrypt(ValidatePasswordActivity.this, result.data);
								} catch (Exception e) {
									Logger.log(">>>>>>>>>>>>>>>>>>密文解密成功>>>>>>>>>>>>>>>>>>"
											+ e.getMessage());
								}
								PrefsUtil.saveString(ValidatePasswordActivity.this,
										PrefsUtil.ACCESSTOKEN, result.data);
							}
							
							
							// Runs on every success code, with or without data. fetchUserByLogin
							// then finishes the screen once its request loads.
							String username = phoneNumber;
							fetchUserByLogin(username);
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
			} else if (flagType == 4098 ){
        // This branch relies on areaCode, verifyToken and sessionId from an earlier code request,
        // and on the password passed in flag_pwd.
        if (flagFrom == 4099) {
          loginWithPassport(areaCode, verifyToken, phoneNumber,
              password, sessionId, verifyCode);

        } else if (flagFrom == 4100) {
          userLoginModel.validate(phoneNumber, verifyCode, new HttpBaseListener<VerifyCodeModel>() {

                    @Override
                    public void onLoadSucess(VerifyCodeModel result) {
                      hideLoadingView();
                      if (result != null) {

                        if (result.code == Constant.RES_CODE_SUCCESS) {
                          // Same decrypt-or-keep rule as the password branch: if decrypting fails,
                          // the raw data is saved as the token.
                          String token = result.data;
                          try {
                            token = DESUtil.decrypt(ValidatePasswordActivity.this, token);
                          } catch (Exception e) {
                            Logger.log(">>>>>>>>>>>>>>>>>>密文解密成功>>>>>>>>>>>>>>>>>>" + e.getMessage());
                          }
                          PrefsUtil.saveString(ValidatePasswordActivity.this,
                              PrefsUtil.ACCESSTOKEN, token);

                          ToastUtil.showDialog(ValidatePasswordActivity.this,"",
                          		getString(R.string.safe_center_validate_successful),
                          		"确定",new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The caller receives RES_CODE_SUCCESS with flag_update
										// true only after the user dismisses the success dialog.
										Intent intent = new Intent();
										intent.putExtra("flag_update", true);
										setResult(Constant.RES_CODE_SUCCESS, intent);
										finish();
									}
								});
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
			}
		}
	}
	
	/**
	 * phoneAuth carries the password taken from the intent. On success the loading view stays up
	 * until fetchUserByLogin completes. Otherwise the server message is shown and the loading view
	 * is hidden.
	 */
	private void loginWithPassport(String areaCode, String token, final String userLogin, String phoneAuth, 
			String sessionId, String verifyCode) {
		userLoginModel.passportLogin(areaCode, token, userLogin, phoneAuth, verifyCode, sessionId, new HttpBaseListener<UserLoginModel>() {

			@Override
			public void onLoadSucess(UserLoginModel result) {
				if (result != null) {
					if (result.code == Constant.RES_CODE_SUCCESS && !TextUtils.isEmpty(result.data)) {
						fetchUserByLogin(userLogin);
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
	
	/**
	 * Uses a fresh UserLoginModel with only userLogin set. On success its data overwrites any
	 * access token saved earlier. Any other result passes either the code or, for a null model,
	 * the activity to FunctionProcessCenter. In both cases tag_close_forget_pwd is broadcast and
	 * the screen finishes. A failed load neither closes the screen nor shows an error. The loading
	 * view is hidden only in onLoadCompleted.
	 */
	private void fetchUserByLogin(String userLogin) {
        UserLoginParam userLoginParam = new UserLoginParam();
        userLoginParam.userLogin = userLogin;
        UserLoginModel loginModel = new UserLoginModel();
        loginModel.setParam(this, userLoginParam);
        loginModel.doRequest(new HttpBaseListener<UserLoginModel>() {

            @Override
            public void onLoadSucess(UserLoginModel loginModel) {
                if (loginModel != null && loginModel.code == Constant.RES_CODE_SUCCESS) {
                    PrefsUtil.saveString(ValidatePasswordActivity.this, PrefsUtil.ACCESSTOKEN, loginModel.data);
                } else {
                    if ( loginModel == null) {
                        FunctionProcessCenter.executeForcePostValue(ValidatePasswordActivity.this);
                    } else {
                        FunctionProcessCenter.executeForcePostValue(loginModel.code);
                    }
                }
                sendBroadcast(new Intent("tag_close_forget_pwd"));
                ValidatePasswordActivity.this.finish();
            }

            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onLoadCompleted() {
                hideLoadingView();
            }
        });
	}
	
    /**
     * Any running timer is cancelled first so that two timers never write to the button. The timer
     * runs 60 s with 1 s ticks. Each tick shows the whole seconds left, for example 42300 ms gives
     * 42, and keeps the button unclickable. When the timer ends, cancelCountDown resets the
     * button.
     */
    final void startCountDown() {
        try {
            cancelCountDown();
            countDownTimer = new CountDownTimer(60000L, 1000L) {

                @Override
                public void onTick(long millisUntilFinished) {
                	verifyCodeButton.setText(String.format("重新获取(%d)",
							millisUntilFinished / 1000));
					verifyCodeButton
							.setBackgroundResource(R.drawable.button_no_focuse);
					verifyCodeButton.setClickable(false);
					verifyCodeButton.setFocusable(false);
                }

                @Override
                public void onFinish() {
                    cancelCountDown();
                }
            }.start();
        } catch (Exception e) {
            Logger.log("Exception=" + e.getMessage());
        }
    }

    /**
     * Restores the button's text, background, clickability and focus, then drops the timer. With
     * no timer it does nothing, so the button keeps whatever state it has.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
        	verifyCodeButton.setText("获取验证码");
			verifyCodeButton
					.setBackgroundResource(R.drawable.button_selector);
			verifyCodeButton.setClickable(true);
			verifyCodeButton.setFocusable(true);
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    
	private void finishOnParamError() {
		ToastUtil.showToast("参数错误");
		finish();
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		updateCommitButtonState();
	}
	
	/**
	 * Commit is enabled exactly when the code field is non-empty. A single character is enough,
	 * because no length rule is applied here.
	 */
	private void updateCommitButtonState() {
		int length = phoneInput.getText().length();
		if (length > 0) {
			commitButton.setEnabled(true);
		} else {
			commitButton.setEnabled(false);
		}
	}

}
