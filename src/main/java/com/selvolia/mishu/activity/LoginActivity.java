/*
 * Login screen. It checks the user name and password locally, sends them to the login service and,
 * on success, stores the user and moves on. The form is prefilled with a telephone from the
 * intent, else with the saved user name, and an email extra overrides both. The login button stays
 * disabled until both fields hold text, which the two text watchers enforce. LoginSuccessCallback
 * either finishes back to a caller that passed TAG, or opens the next screen through openNext and
 * broadcasts tag_close_type_1. CloseBroadcastReceiver listens for that action and
 * tag_close_forget_pwd and finishes this page when either arrives.
 */
package com.selvolia.mishu.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolia.mishu.AbstractActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.account.AccountUtils;
import com.selvolia.mishu.storage.RegisterHelper;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.StatusBarUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.model.UserLoginModel;
import com.selvolia.mishu.net.result.UserLoginResult;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import java.io.Serializable;
import java.util.HashMap;

public class LoginActivity extends AbstractActivity implements View.OnClickListener {

    EditText usernameInput, passwordInput;
    Button loginButton;
    /**
     * Comes from the TAG extra. When it is not empty, a successful login just finishes back to the
     * caller instead of opening the next screen.
     */
    public String tag;
    private TextView registerButton;
    private TextView registerNote;
    private ImageView passwordSeeButton;
    
    /**
     * 清除用户名的按钮
     */
    ImageView usernameCleanButton;
    
    /**
     * 清除密码的按钮
     */
    ImageView passwordCleanButton;
    /**
     * Comes from the telephone extra. When present, it prefills the user name and takes priority
     * over the saved one.
     */
    private String telephone;
    /**
     * Registered in initIntentData and unregistered in onDestroy, so the two calls must stay
     * paired.
     */
    private BroadcastReceiver closeReceiver = new CloseBroadcastReceiver(this);

    // 登录提示
    LoadingDialog loadingDialog = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.trackPage(this,"p","P0000000111", "", "P0000000111");
        setContentView(R.layout.activity_login);

        ViewUtils.setupHideKeyboard(findViewById(R.id.screen), this);
        
        this.setSwipeBackEnable(false);
        
        // Intent data is read before initViews, which needs telephone for the prefill.
        initIntentData();

        initViews();
    }

    private void initIntentData() {
    	StatusBarUtils.setLightStatusBar(this, false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tag = bundle.getString("TAG");
            telephone = bundle.getString("telephone");
        }
        // Registered once per creation, to match the single unregister in onDestroy.
        IntentFilter intentFilter = new IntentFilter("tag_close_type_1");
        intentFilter.addAction("tag_close_forget_pwd");
        registerReceiver(closeReceiver, intentFilter);
    }

    private void initViews() {
    	registerButton = ViewFinder.findTextView(this, R.id.act_login_register);
    	passwordSeeButton = ViewFinder.findImageView(this, R.id.iv_password_see);
    	usernameCleanButton = ViewFinder.findImageView(this, R.id.iv_username_clean);
    	passwordCleanButton = ViewFinder.findImageView(this, R.id.iv_password_clean);
    	registerButton.setOnClickListener(this);
    	passwordSeeButton.setOnClickListener(this);
    	usernameCleanButton.setOnClickListener(this);
    	passwordCleanButton.setOnClickListener(this);
    	
        usernameInput = (EditText) findViewById(R.id.username);
        String usernameString = AccountUtils.getSavedUsername(this);
        // A telephone from the intent wins over the saved user name. The saved name also gets the
        // cursor placed at its end.
        if (!TextUtils.isEmpty(telephone)) {
            usernameInput.setText(telephone);
            if (telephone.length() > 0) {
            	usernameCleanButton.setVisibility(View.VISIBLE);
            } else {
            	usernameCleanButton.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(usernameString)) {
            usernameInput.setText(usernameString);
            usernameInput.setSelection(usernameString.length());
            usernameCleanButton.setVisibility(View.VISIBLE);
        }
        passwordInput = (EditText) findViewById(R.id.password);
        registerNote = (TextView) findViewById(R.id.register_note);
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        // The button starts disabled. These prefills happen before the watchers are added below,
        // so a prefilled name alone does not enable it or run the watchers.
        loginButton.setBackgroundResource(R.drawable.button_no_focuse);
        loginButton.setClickable(false);
        loginButton.setFocusable(false);
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        usernameInput.addTextChangedListener(new UsernameTextWatcher(this));
        ViewFinder.findTextView(this, R.id.tv_forget_pwd).setOnClickListener(this);
        ViewFinder.findView(this, R.id.screen).setOnClickListener(this);
        
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.register_note));
    	ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ff8b26));
		// Colours characters 3 to 5 and, below, 27 to 40 of the register note, with end indices
		// exclusive. setSpan throws if the string resource is shorter than 41 characters.
		spannableStringBuilder.setSpan(colorSpan, 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.color_ff8b26));
		spannableStringBuilder.setSpan(colorSpan2, 27, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	registerNote.setText(spannableStringBuilder);
    	registerNote.setOnClickListener(new RegisterNoteClickListener(this));
    	
    	 String email = null;
         // An email extra replaces whatever name was set above. Because it comes after the
         // watchers are attached, they update the clean button and the login button.
         try {
	         if (getIntent() != null) {
	        	 email = getIntent().getStringExtra("email");
		         if (!TextUtils.isEmpty(email)) {
		        	 usernameInput.setText(email);
		         }
	         }
         } catch (Exception ex) {
         }
    }

    
    @Override
    public void onResume() {
    	// The action bar is set up again on every resume, before super.
    	ActionBarHelper.setupActionBar(this, getSupportActionBar(), "登录", false, false, R.layout.activity_actionbar_none);
    	super.onResume();
    }
    
    @Override
    public void onClick(View v) {
    	NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        	// A tap on the background only hides the keyboard.
        	case R.id.screen :
        		ListViewUtils.hideKeyboard(this, v);
        		break;
        	
        	case R.id.iv_username_clean :
        		usernameInput.setText("");
        		break;
        		
        	case R.id.iv_password_clean :
        		passwordInput.setText("");
        		break;
        		
        	case R.id.iv_password_see :
        		// Switches the field between input types 128 and 129 and swaps the eye icon, then
        		// puts the cursor back at the end of the text.
        		if (passwordInput.getInputType() == 128) {
        			passwordInput.setInputType(129);
        			passwordSeeButton.setBackgroundResource(R.drawable.no_see);
        		} else {
        			passwordInput.setInputType(128);
        			passwordSeeButton.setBackgroundResource(R.drawable.yes_see);
        		}
        		passwordInput.setSelection(passwordInput.getText().length());
        		break;
        		
            case R.id.login :
                EventTracker.trackClick(this, "c", "C000000244");
                ListViewUtils.hideKeyboard(this);
                MobclickAgent.onEvent(this, "login_page", getString(R.string.login_page));
                login();
                break;
                
            case R.id.tv_forget_pwd :
            	ListViewUtils.hideKeyboard(this);
            	MobclickAgent.onEvent(this, "login_page", getString(R.string.login_page));
            	startActivity(new Intent(this, ValidateUserActivity.class));
                ActivityUtils.applyEnterAnimation(this);
            	break;
            	
            case R.id.act_login_register :
            	EventTracker.trackClick(this, "c", "C000000245");
            	ListViewUtils.hideKeyboard(this);
            	MobclickAgent.onEvent(this, "login_page", getString(R.string.login_page));
        		// Runs the register preparation and clears the stored account before the register
        		// page opens.
        		RegisterHelper.prepareRegister(this);
                AccountUtils.clearAccount(this);
        		startActivity(new Intent(this, UserRegisterActivity.class));
                ActivityUtils.applyEnterAnimation(this);
        		break;
        }
    }
    
    private void login() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        
        // Either field empty: a toast, and focus goes to the first empty field, the user name
        // being checked first.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toast.makeText(LoginActivity.this, getString(R.string.please_fill_info), Toast.LENGTH_SHORT).show();
            if (TextUtils.isEmpty(username)) {
            	ListViewUtils.focusInput(usernameInput);
            } else {
            	ListViewUtils.focusInput(passwordInput);
            }
            return;
        }

        // The password must be 4 to 16 characters, inclusive. Example: 3 or 17 characters is
        // refused with a toast and no request is sent.
        if (password.length() < 4 || password.length() > 16) {
            Toast.makeText(LoginActivity.this, getString(R.string.password_is_in_bt), Toast.LENGTH_SHORT).show();
            ListViewUtils.focusInput(passwordInput);
            return;
        }
        // Both LoginSuccessCallback and LoginFailCallback dismiss this dialog.
        loadingDialog = new LoadingDialog(this, "正在登录");
        loadingDialog.showProgress();
        HashMap<String, Object> params = new HashMap<String, Object>();
        
        // Only the encrypted password is sent. The user name goes as typed, without trimming.
        String encryptedPassword = ListViewUtils.encryptPassword(password);
        params.put("userLogin", username);
        params.put("pwd", encryptedPassword);
        
        ApiClient.post("/a/n/auth/login.json",
                params,
                new LoginSuccessCallback(this),
                new LoginFailCallback(this));
    }

    @Override
    protected void onDestroy() {
       unregisterReceiver(closeReceiver);
       super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page, plays the exit animation and then ends the app's own process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityUtils.applyExitAnimation(this);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return super.onKeyDown(keyCode, event);
    }

    /** Closes the login page when another page finished the login ("tag_close_type_1") or the password reset. */
    static class CloseBroadcastReceiver extends BroadcastReceiver {
        private final LoginActivity activity;

        CloseBroadcastReceiver(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes for either registered action, without checking which one arrived.
            activity.finish();
        }
    }

    /** Login is enabled once both fields hold text; each field's clean button shows while it has text. */
    static class PasswordTextWatcher implements TextWatcher {
        final LoginActivity activity;

        PasswordTextWatcher(LoginActivity activity) {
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
            // The clean button shows only while the field has text.
            activity.passwordCleanButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            updateLoginButton(activity);
        }

        /**
         * Shared by both watchers. It reads both fields every time, so editing either one
         * re-evaluates the button. Example: name "a" with an empty password keeps the grey
         * background and leaves the button unclickable.
         */
        static void updateLoginButton(LoginActivity activity) {
            boolean filled = activity.usernameInput.getText().length() > 0 && activity.passwordInput.getText().length() > 0;
            activity.loginButton.setBackgroundResource(filled ? R.drawable.button_selector : R.drawable.button_no_focuse);
            activity.loginButton.setClickable(filled);
            activity.loginButton.setFocusable(filled);
        }
    }

    /**
     * Applies the same button rule as the password watcher, but toggles the user name's clean
     * button.
     */
    static class UsernameTextWatcher extends PasswordTextWatcher {
        UsernameTextWatcher(LoginActivity activity) {
            super(activity);
        }

        @Override
        public void afterTextChanged(Editable s) {
            activity.usernameCleanButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            updateLoginButton(activity);
        }
    }

    /** The note under the form invites to register: a tap on it goes where the register button goes. */
    static class RegisterNoteClickListener implements View.OnClickListener {
        private final LoginActivity activity;

        RegisterNoteClickListener(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Re-enters onClick with registerButton, so the register case runs with its tracking,
            // exactly as a press of that button would.
            activity.onClick(activity.registerButton);
        }
    }

    /**
     * The login reply: a refusal shows the server's message; a login keeps the user and the account
     * name, then goes back to the page that asked for it (TAG) or on to the home tabs.
     */
    static class LoginSuccessCallback implements Response.Listener<UserLoginResult> {
        private final LoginActivity activity;

        LoginSuccessCallback(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(UserLoginResult result) {
            // The dialog closes for every reply, before anything is checked.
            activity.loadingDialog.dismiss();
            // A reply that fails checkResult, or carries no data, stops here with nothing stored.
            if (!DensityUtil.checkResult(activity, result) || result.data == null) {
                return;
            }
            keepUser(activity, result);
            // Keeps the typed user name under KEY_USER_LOGIN. commit writes it before returning.
            PrefsUtil.prefs(activity).edit()
                    .putString(AccountUtils.KEY_USER_LOGIN, activity.usernameInput.getText().toString()).commit();
            // A caller that passed TAG gets control back without the close broadcast.
            if (!TextUtils.isEmpty(activity.tag)) {
                activity.finish();
                ActivityUtils.applyExitAnimation(activity);
                return;
            }
            openNext(activity, result.data, false);
        }

        /** The logged-in user as the app keeps it, with the token that auto-login sends. */
        static void keepUser(Context context, UserLoginResult result) {
            new UserLoginModel(context).setLocalData(result);
            // The token from the reply is handed to ActionBarHelper.setLtAuth.
            ActionBarHelper.setLtAuth(result.data.user_token);
        }

        /**
         * After a login or sign-up: a new user, or one whose work details are missing, fills in the
         * profile (onboarding); the others go to the home tabs. The login pages close.
         */
        static void openNext(Activity activity, UserLoginResult.Data data, boolean newUser) {
            Intent intent;
            // From this page newUser is false, so only needFillWorkAboutInfo leads to the profile
            // form, which gets baseInfo as a Serializable extra.
            if (newUser || data.needFillWorkAboutInfo) {
                intent = new Intent(activity, AddSelfInformationActivity.class);
                intent.putExtra("UserBaseInfo", (Serializable) data.baseInfo);
            } else {
                intent = new Intent(activity, TabHomeFragmentActivity.class);
            }
            activity.startActivity(intent);
            ActivityUtils.applyEnterAnimation(activity);
            // The broadcast also reaches this page's own receiver, which finishes it as well.
            activity.sendBroadcast(new Intent("tag_close_type_1"));
            activity.finish();
        }
    }

    /** No reply (network, server error). */
    static class LoginFailCallback implements Response.ErrorListener {
        private final LoginActivity activity;

        LoginFailCallback(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The dialog closes and a generic failure toast is shown. The form keeps its input.
            activity.loadingDialog.dismiss();
            ToastUtils.show(activity, activity.getString(R.string.auth_request_fail));
        }
    }
}
