/*
 * Wraps the app's login, registration, verification-code, password and phone-binding endpoints as
 * asynchronous requests. Each request is built with RequestBuilder against ApiConfig.API_BASE_URL
 * or ApiConfig.ACCOUNT_BASE_URL and reports back through one of three listener interfaces. Nearly
 * every handler follows one pattern: a null response or a failed DensityUtil.checkResult goes to
 * onFailed, anything else to onSuccess. For login, setParam first stores the context and
 * UserLoginParam, then doRequest or doAutoLoginRequest sends it. A successful login copies the
 * reply into ActionBarHelper and PrefsUtil through setLocalData, then registers the getui client
 * id. The fields mContext and param are the shared state every request reads, so they must be set
 * before a request starts.
 */
package com.selvolia.mishu.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.google.gson.Gson;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.net.param.BindPhoneParam;
import com.selvolia.mishu.net.param.CheckAccountParam;
import com.selvolia.mishu.net.param.FSendValidateParam;
import com.selvolia.mishu.net.param.GetCookieParam;
import com.selvolia.mishu.net.param.MoParam;
import com.selvolia.mishu.net.param.RegParam;
import com.selvolia.mishu.net.param.SendPhoneValidateParam;
import com.selvolia.mishu.net.param.SendRegValidateParam;
import com.selvolia.mishu.net.param.SendValidateParam;
import com.selvolia.mishu.net.param.SetPasswordParam;
import com.selvolia.mishu.net.param.UnBindPhoneParam;
import com.selvolia.mishu.net.param.UserLoginParam;
import com.selvolia.mishu.net.param.UserSafeCodeLoginParam;
import com.selvolia.mishu.net.param.UserSafeLoginParam;
import com.selvolia.mishu.net.param.ValidatePhoneParam;
import com.selvolia.mishu.net.result.BindPhoneResult;
import com.selvolia.mishu.net.result.CheckPhoneResult;
import com.selvolia.mishu.net.result.GetUUIDResult;
import com.selvolia.mishu.net.result.MoResult;
import com.selvolia.mishu.net.result.RegResult;
import com.selvolia.mishu.net.result.SendForgetValidateResult;
import com.selvolia.mishu.net.result.SendValidateResult;
import com.selvolia.mishu.net.result.UserAutoLoginResult;
import com.selvolia.mishu.net.result.UserLoginResult;
import com.selvolia.mishu.net.result.UserSaveLoginResult;
import com.selvolia.mishu.net.result.VFResult;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.TimeUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * @Description: 用户登陆模块
 *
 */
public class UserLoginModel {
	/** The reply, where a caller takes this model as it (HttpBaseListener). */
	public int code;
	/**
	 * Public reply fields. No method shown here reads or writes them; each request delivers its
	 * parsed result object to the listener instead.
	 */
	public String msg;
	public String data;
	/**
	 * Login body sent by login and doAutoLoginRequest; only setParam assigns it, so it stays null
	 * until setParam runs.
	 */
	private UserLoginParam param;
	/**
	 * Context handed to every RequestBuilder and to DensityUtil.checkResult; setParam may replace
	 * it after construction.
	 */
	Context mContext;
	
	/**
	 * Falls back to the application instance, so a model built this way has a non-null context as
	 * long as LPApplication has been initialised.
	 */
	public UserLoginModel() {
		mContext = LPApplication.getInstance();
	}

	public UserLoginModel(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 用户登陆模块
	 */
	public void doRequest(final UserLoginListener listener) {
		// Both values are required by login; without them the listener fails at once and no
		// request is sent.
		if (null == param || null == mContext) {
			listener.onFailed();
			return;
		}
		
		// An already logged-in session skips the UUID step and logs in straight away.
		if (ActionBarHelper.isLoggedIn()) {
			login(listener);
			return;
		}
		
		// The UUID result is never read here: both callbacks call login, so the UUID request only
		// delays the login and cannot block it.
		GetUUIDModel getUUIDModel = new GetUUIDModel();
		getUUIDModel.setParam(mContext);
		getUUIDModel.doRequest(new GetUUIDModel.GetUUIDListener() {

			@Override
			public void onSuccess(GetUUIDResult obj) {
				login(listener);
			}

			@Override
			public void onFailed() {
                // 获取uuid失败也要让其登录
                login(listener);
			}
		});
	}
	
	/**
	 * Posts the stored param with a 20 000 ms (20 s) timeout. Success runs setLocalData, then
	 * saveGetuiId, then the listener; any other outcome calls onFailed exactly once.
	 */
	final void login(final UserLoginListener listener){
		new RequestBuilder<UserLoginResult>(mContext).
    	url(ApiConfig.API_BASE_URL + "/a/t/auth/user-login.json").
    	execute(new RequestBuilder.Callback<UserLoginResult>() {
    		
			@Override
			public void onResponse(UserLoginResult response) {
				// checkResult gates first. Only a reply that passes it is null-checked and stored.
				if(!DensityUtil.checkResult(mContext, response)){
					listener.onFailed();
					return;
				}
				
				if(null == response){
					listener.onFailed();
				} else {
					// Stores the user data before the listener runs, so code in onSuccess can read
					// the new ActionBarHelper values.
					setLocalData(response);
					saveGetuiId();
					listener.onSuccess(response);
				}
			}
			@Override
			public void onErrorResponse(RequestError error) {
				listener.onFailed();
			}
    	}, UserLoginResult.class).
    	params(param).timeout(20000).
    	start();
	}
	
	/**
	 * Same flow as login but on the auto-login endpoint and with no UUID step. It still sends
	 * whatever param holds, which may be null if setParam was never called. Unlike login, it also
	 * records the first-run time.
	 */
	public void doAutoLoginRequest(final UserLoginListener listener) {
		if (mContext == null) {
			listener.onFailed();
			return;
		}
		
		new RequestBuilder<UserLoginResult>(mContext).
    	url(ApiConfig.API_BASE_URL + "/a/t/auth/auto-login.json").
    	execute(new RequestBuilder.Callback<UserLoginResult>() {
    		
			@Override
			public void onResponse(UserLoginResult response) {
				if(!DensityUtil.checkResult(mContext, response)) {
					listener.onFailed();
					return;
				}
				
				if(null == response){
					listener.onFailed();
				} else {
					setLocalData(response);
					// The first-run time is written only while the stored value is empty, so later
					// auto-logins keep the first timestamp.
					String firstRunTime = PrefsUtil.get(PrefsUtil.KEY_FIRST_RUN_TIME, "");
					if (TextUtils.isEmpty(firstRunTime)) {
						PrefsUtil.put(PrefsUtil.KEY_FIRST_RUN_TIME, ""+TimeUtil.format(System.currentTimeMillis()));
					}
					saveGetuiId();
					listener.onSuccess(response);
				}
			}
			@Override
			public void onErrorResponse(RequestError error) {
				listener.onFailed();
			}
    	}, UserLoginResult.class).
    	params(param).timeout(20000).
    	start();
	}
	
	/**
	 * Requires response.data to be non-null, since every line dereferences it. Each field
	 * overwrites the value kept from any earlier login, including with null or empty values.
	 */
	public final void setLocalData(UserLoginResult response) {
		ActionBarHelper.setShowWantVip(response.data.showWantVip);
		ActionBarHelper.setTitle(response.data.title);
    	ActionBarHelper.setCompanyName(response.data.companyName);
    	ActionBarHelper.setUserId(response.data.user_id);
    	ActionBarHelper.setUserKind(response.data.user_kind);
    	ActionBarHelper.setCKind(response.data.c_kind);
        ActionBarHelper.setUserName(response.data.user_name);
        ActionBarHelper.setPerfectInfo(response.data.perfect_info);
        ActionBarHelper.setNeedFillWorkAboutInfo(response.data.needFillWorkAboutInfo);
        // the resume's missing parts, which ResumeCache hands to PerfectResumeActivity
        ActionBarHelper.setResumeNeeds(response.data.needFillWorkExp, response.data.needFillEduExp, response.data.needPerfectWant);
        // a resume made before whose Chinese id this phone never kept: create.json gives it, as MyResumeActivity gets the English one
        if (response.data.isHaveResume == 1 && TextUtils.isEmpty(ActionBarHelper.getChineseResumeId())) {
            // Asks the server to create the Chinese resume (res_langkind "0") so that its id can
            // be fetched and stored.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("res_langkind", "0");
            ApiClient.request("/a/t/resume/create.json", map, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject result) {
                    JSONObject data = result.optJSONObject("data");
                    // The id is stored only when status is 0 and a data object is present. No
                    // error listener is passed, so a failure is silent and the id stays empty.
                    // Because the condition above checks for an empty id, the next setLocalData
                    // call sends the request again.
                    if (result.optInt("status", -1) == 0 && data != null) {
                        ActionBarHelper.setChineseResumeId(data.optString("resId"));
                    }
                }
            }, (Response.ErrorListener) null);
        }
        ActionBarHelper.setNewAppUser(response.data.newAppUser);
        // baseInfo is stored as a JSON string; Gson turns a null baseInfo into the text "null".
        ActionBarHelper.setBaseInfo(new Gson().toJson(response.data.baseInfo));
        PrefsUtil.put(PrefsUtil.KEY_TOPIC_OPEN, response.data.topicOpen);
        PrefsUtil.put(PrefsUtil.KEY_ENCODED_ID, response.data.encodedId);
		ActionBarHelper.setUserPhoto(response.data.user_photo);
		ActionBarHelper.setNeedTel(response.data.needTel);
		ActionBarHelper.setNeedDq(response.data.needDq);
		
		ActionBarHelper.setIdxFloatLink(response.data.idxFloatLink);
		ActionBarHelper.setTelBind(response.data.isTelBind);
		ActionBarHelper.setIdentityKind(response.data.identityKind);
		ActionBarHelper.setBvEcompId(response.data.bvEcompId);
    }
	
	/**
	 * Must run before doRequest, which otherwise fails at once on a null param.
	 */
	public void setParam(Context context, UserLoginParam param) {
		this.mContext = context;
		this.param = param;
	}
	public UserLoginParam getParam() {
		return param;
	}
	
	// 登录后保存 getui id
	final void saveGetuiId() {
		SaveGetuiIdModel m = new SaveGetuiIdModel();
		m.setParam(ActionBarHelper.getGetuiClientId());
		m.saveGetuiId(new SaveGetuiIdModel.SaveGetuiIdListener() {
			@Override
			public void onSuccess() {
			}
			
			@Override
			public void onFailed() {
			}
		}, mContext);
	}
	
   //第一步：使用发送验证码接口获得验证码	
	public void sendPhoneVerifyCode(
			String phone,
			Map<String, String> headers,
			final boolean needHandleError, 
			final SendValidateListener listener) {
		// With needHandleError false, any non-null reply counts as success without checkResult.
		// With true, a reply that fails checkResult goes to onFailed; a null reply fails in both
		// cases.
		new RequestBuilder<SendValidateResult>(mContext).
		url(ApiConfig.ACCOUNT_BASE_URL + "/appc/sendverifymessage.json").
		headers(headers).
		params(new SendValidateParam(phone)).
		execute(new RequestBuilder.Callback<SendValidateResult>() {
			
			@Override
			public void onResponse(SendValidateResult response) {
				if(null == response){
					listener.onFailed();
				} else if(!needHandleError || DensityUtil.checkResult(mContext, response)) {
					listener.onSuccess(response);
					
				} else {//errorcode!=0
					listener.onFailed();
				}
			}
			
			@Override
			public void onErrorResponse(RequestError error) {
				listener.onFailed();
			}
		}, SendValidateResult.class).
		start();
	}
		/**
		 * Sends the phone number to checksms.json and gates the MoResult with the usual null and
		 * checkResult checks.
		 */
		public void sendMo( String phoneNum,final ResListener listener){
			new RequestBuilder<MoResult>(mContext).
			url(ApiConfig.ACCOUNT_BASE_URL + "/appc/checksms.json").
			params(new MoParam(phoneNum)).
			execute(new RequestBuilder.Callback<MoResult>() {
				
				@Override
				public void onResponse(MoResult response) {
					if(null == response){
					listener.onFailed();
				} 
					else if(!DensityUtil.checkResult(mContext, response)){
					listener.onFailed();
				} else
					listener.onSuccess(response);
				}
				
				@Override
				public void onErrorResponse(RequestError error) {
					listener.onFailed();
				}
			}, MoResult.class).
			start();
		}
	
	/**
	 * First step of password recovery: looks the account up. On success the listener receives a
	 * CheckPhoneResult, which it must cast from Object.
	 */
	public void checkAccount(String accountName,final ResListener listener){
		new RequestBuilder<CheckPhoneResult>(mContext).
		url(ApiConfig.ACCOUNT_BASE_URL + "/forgetpwd/forgetpwd4app.json").
		params(new CheckAccountParam(accountName)).
		execute(new RequestBuilder.Callback<CheckPhoneResult>() {
			
			@Override
			public void onResponse(CheckPhoneResult response) {
				if(null == response){
					listener.onFailed();
				} 
					else if(!DensityUtil.checkResult(mContext, response)){
					listener.onFailed();
				} else
					listener.onSuccess(response);
			}
			
			@Override
			public void onErrorResponse(RequestError error) {
				listener.onFailed();
			}
		}, CheckPhoneResult.class).
		start();
	}
	
	/**
	 * The request headers come from DensityUtil.buildHeaders(key, value); the body carries account
	 * name, user name and mobile.
	 */
	public void sendPasswordVerifyCode(String key, String value, String accountName,String userName,String mobile,final SendValidateListener listener) {
		new RequestBuilder<SendValidateResult>(mContext).
		url(ApiConfig.ACCOUNT_BASE_URL + "/forgetpwd/sendforgetpwdsms.json").
		params(new SendValidateParam(accountName,userName,mobile)).
		headers(DensityUtil.buildHeaders(key, value)).
		execute(new RequestBuilder.Callback<SendValidateResult>() {
			@Override
			public void onResponse(SendValidateResult response) {
				if(null == response){
					listener.onFailed();
				} 
					else if(!DensityUtil.checkResult(mContext, response)){
					listener.onFailed();
				} else
					listener.onSuccess(response);
			}
			@Override
			public void onErrorResponse(RequestError error) {
				listener.onFailed();
			}
		}, SendValidateResult.class).start();
	}
	
	/**
	 * Sends the same endpoint, body and headers as sendPasswordVerifyCode. It differs only in
	 * parsing into SendForgetValidateResult and reporting through ResListener.
	 */
	public void sendForgetPasswordVerifyCode(
			String key, String value, String accountName,String userName,String mobile,
			final ResListener listener) {
		new RequestBuilder<SendForgetValidateResult>(mContext).
		url(ApiConfig.ACCOUNT_BASE_URL + "/forgetpwd/sendforgetpwdsms.json").
		params(new SendValidateParam(accountName,userName,mobile)).
		headers(DensityUtil.buildHeaders(key, value)).
		execute(new RequestBuilder.Callback<SendForgetValidateResult>() {
			
			@Override
			public void onResponse(SendForgetValidateResult response) {
				if(null == response){
					listener.onFailed();
				} 
					else if(!DensityUtil.checkResult(mContext, response)){
					listener.onFailed();
				} else
					listener.onSuccess(response);
			}
			
			@Override
			public void onErrorResponse(RequestError error) {
				listener.onFailed();
			}
		}, SendForgetValidateResult.class).
		start();
	}
	//本地注册接口
	public void localReg(final ResListener listener){
		// Sends no params and runs no checkResult. Any reply, even a null one, goes to onSuccess,
		// and a null listener is tolerated in both callbacks.
		new RequestBuilder<ApiResponse>(mContext).
		url(ApiConfig.API_BASE_URL + "/a/t/auth/register.json").
				 execute(new RequestBuilder.Callback<ApiResponse>() {
					 @Override
					 public void onResponse(ApiResponse obj) {
						 if(listener!=null)
							 listener.onSuccess(obj);
					 	}
					 @Override
					 public void onErrorResponse(RequestError error) {
						 if(listener!=null)
							 listener.onFailed();
					 	}
				 }, ApiResponse.class)
				 .start();
		
	}
	
	/**
	 * The arguments come in the order key, mobile, value: key and value form the headers, while
	 * mobile and wxTicket form the body.
	 */
	public void sendFPVerifyCode(String key, String mobile, String value,String wxTicket, final ResListener listener){
		new RequestBuilder<ApiResponse>(mContext).
		url(ApiConfig.ACCOUNT_BASE_URL + "/forgetpwd/sendverifyforgetpwdmessage.json").
		params(new FSendValidateParam(mobile,wxTicket)).
		headers(DensityUtil.buildHeaders(key, value)).
		execute(new RequestBuilder.Callback<ApiResponse>() {
			
			@Override
			public void onResponse(ApiResponse response) {
				if(null == response){
					listener.onFailed();
				} 
					else if(!DensityUtil.checkResult(mContext, response)){
					listener.onFailed();
				} else
					listener.onSuccess(response);
			}
			
			@Override
			public void onErrorResponse(RequestError error) {
				 listener.onFailed();
			}
		}, ApiResponse.class).
		start();
	}
	//账号密码登录
	public void passportLogin(String key, String value, String accountName,String password,String userName,final String wxtickey,final ResListener listener) {
		// Account and password login with a 20 s timeout. On a reply that passes the checks,
		// lt_auth and user_id are stored before onSuccess, so the listener sees them already set.
		new RequestBuilder<UserSaveLoginResult>(mContext).
		url(ApiConfig.ACCOUNT_BASE_URL + "/appc/login.json").
		headers(DensityUtil.buildHeaders(key, value)).
		params(new UserSafeLoginParam(accountName,password,userName,wxtickey)).
		timeout(20000).
		execute(new RequestBuilder.Callback<UserSaveLoginResult>() {
			
			@Override
			public void onResponse(UserSaveLoginResult response) {
				if(null == response){
					listener.onFailed();
					return;
				} else if(!DensityUtil.checkResult(mContext, response)) {
					listener.onFailed();
					return;
				}
				ActionBarHelper.setLtAuth(response.data.lt_auth);
    			ActionBarHelper.setUserId(response.data.user_id);
				listener.onSuccess(response);
			}
			@Override
			public void onErrorResponse(RequestError error) {
				listener.onFailed();
			}
		}, UserSaveLoginResult.class).
		start();
		getNeedCookie();
	}
	/**
	 * Calls vf.json with no params or headers and reports the VFResult through the usual checks.
	 */
	public void isSafe(final ResListener listener){
		new RequestBuilder<VFResult>(mContext).
		url(ApiConfig.ACCOUNT_BASE_URL + "/appc/vf.json").
		execute(new RequestBuilder.Callback<VFResult>() {
			@Override
			public void onResponse(VFResult response) {
				if(null == response){
					listener.onFailed();
				} 
					else if(!DensityUtil.checkResult(mContext, response)){
					listener.onFailed();
				} else
					listener.onSuccess(response);
			}
			
			@Override
			public void onErrorResponse(RequestError error) {
			 listener.onFailed();
			}
		}, VFResult.class).
		start();
	}
	
	
	//注册时发送验证码
	public void sendRegVerifyCode(
			String key, String accountName, String accountDecryption, String regWxTicket,
			final ResListener listener) {
		// Headers are built from key and accountName, while the body carries accountDecryption and
		// regWxTicket instead.
		new RequestBuilder<SendValidateResult>(mContext).
		url(ApiConfig.ACCOUNT_BASE_URL + "/appc/sendverifymessage.json").
		headers(DensityUtil.buildHeaders(key, accountName)).
		params(new SendRegValidateParam(accountDecryption,regWxTicket)).
		execute(new RequestBuilder.Callback<SendValidateResult>() {
			
			@Override
			public void onResponse(SendValidateResult response) {
			    if(null == response){
					listener.onFailed();
				} 
					else if(!DensityUtil.checkResult(mContext, response)){
					listener.onFailed();
				} else
					listener.onSuccess(response);
			}
			@Override
			public void onErrorResponse(RequestError error) {
			 listener.onFailed();				
			}
		}, SendValidateResult.class).
		start();
	}
	//注册
	public void reg(String mobile,String passWord,String userName,final ResListener listener){
		// Registers with mobile, password and user name; a passing RegResult reaches onSuccess as
		// an Object.
		new RequestBuilder<RegResult>(mContext).
		url(ApiConfig.ACCOUNT_BASE_URL + "/appc/reg.json").
		params(new RegParam(mobile, passWord, userName)).
		execute(new RequestBuilder.Callback<RegResult>() {
			
			@Override
			public void onResponse(RegResult response) {
				if(null == response){
					listener.onFailed();
				} 
					else if(!DensityUtil.checkResult(mContext, response)){
					listener.onFailed();
				} else
					listener.onSuccess(response);
			}
			
			@Override
			public void onErrorResponse(RequestError error) {
			listener.onFailed();
			}
		}, RegResult.class).
		start();
	
		
	}
	
	//重置密码
	public void setPassword(String mobile,String password,String safeCode,
		final ResListener listener){
		// Resets the password on the forget-password verify endpoint, sending mobile, new password
		// and the SMS safe code together.
		new RequestBuilder<ApiResponse>(mContext).
		url(ApiConfig.ACCOUNT_BASE_URL + "/forgetpwd/verifyforgetpwd4app.json").
		params(new SetPasswordParam(mobile,password,safeCode)).
		execute(new RequestBuilder.Callback<ApiResponse>() {
			
			@Override
			public void onResponse(ApiResponse response) {
				if(null == response){
					listener.onFailed();
				} 
					else if(!DensityUtil.checkResult(mContext, response)){
					listener.onFailed();
				} else
					listener.onSuccess(response);
			}
			
			@Override
			public void onErrorResponse(RequestError error) {
				listener.onFailed();
			}
		}, ApiResponse.class).
		start();
	}
		
		//发送手机验证码
		public void sendVerifyCode(boolean isSend,String key,String phone, String value,String wxTicket,final ResListener listener){
			// Defaults to the check endpoint. With isSend true, the login-message endpoint is used
			// instead; headers and body are the same either way.
			String url = ApiConfig.ACCOUNT_BASE_URL + "/appc/sendverifymessage4check.json";
			if(isSend)
				url = ApiConfig.ACCOUNT_BASE_URL + "/appc/sendVerifyLoginMessage.json";
			new RequestBuilder<SendValidateResult>(mContext).
			url(url).
			headers(DensityUtil.buildHeaders(key, value)).
			params(new SendPhoneValidateParam(phone, wxTicket)).
			execute(new RequestBuilder.Callback<SendValidateResult>() {

				@Override
				public void onResponse(SendValidateResult response) {
					if(null == response){
						listener.onFailed();
					} 
						else if(!DensityUtil.checkResult(mContext, response)){
						listener.onFailed();
					} else
						listener.onSuccess(response);
				}

				@Override
				public void onErrorResponse(RequestError error) {
				listener.onFailed();
				}
			}, SendValidateResult.class).
			start();
		}
		
		//验证手机号
		public void validate(String phone,String wxTicket,final ResListener listener){
			// Sends phone and wxTicket to checkUserLogin.json and reports an ApiResponse through
			// the usual checks.
			new RequestBuilder<ApiResponse>(mContext).
			url(ApiConfig.ACCOUNT_BASE_URL + "/appc/checkUserLogin.json").
			params(new ValidatePhoneParam(phone, wxTicket)).
			execute(new RequestBuilder.Callback<ApiResponse>() {
				
				@Override
				public void onResponse(ApiResponse response) {
					if(null == response){
						listener.onFailed();
					} 
						else if(!DensityUtil.checkResult(mContext, response)){
						listener.onFailed();
					} else
						listener.onSuccess(response);
				}

				@Override
				public void onErrorResponse(RequestError error) {
					listener.onFailed();
				}
			}, ApiResponse.class).
			start();
				
	}
		//自动登录
		public void passportAutoLogin(final ResListener listener) {
	    	// Sends the request only when an auth token is stored. With an empty token, nothing is
	    	// sent and no listener method runs. The 5000 ms timeout is a quarter of the 20 s used
	    	// by the login calls.
	    	String at = ActionBarHelper.getAuthToken();
	    	if(!TextUtils.isEmpty(at)){
	    		new RequestBuilder<UserAutoLoginResult>(mContext).
	    		url(ApiConfig.ACCOUNT_BASE_URL + "/appc/autologin.json").timeout(5000).
	    		execute(new RequestBuilder.Callback<UserAutoLoginResult>() {
					@Override
					public void onResponse(UserAutoLoginResult response) {
						if(null == response){
							listener.onFailed();
						} 
						else if(!DensityUtil.checkResult(mContext, response)){
							listener.onFailed();
						} else
							listener.onSuccess(response);
					}
					
					@Override
					public void onErrorResponse(RequestError error) {
						listener.onFailed();
					}
	    		}, UserAutoLoginResult.class).
	    		start();
	    		getNeedCookie();
	    	}
	    }
		public void  getNeedCookie(){
		}
		//发送登录验证码
		public void sendLoginVerifyCode(String key, String value, String mobileNameDecryption,String wxTicket,
				final ResListener listener) {
			// Builds the same FSendValidateParam body as sendFPVerifyCode, but posts it to the
			// SMS-login endpoint.
			new RequestBuilder<ApiResponse>(mContext).
			url(ApiConfig.ACCOUNT_BASE_URL + "/smslogin/sendverifysms.json").
			params(new FSendValidateParam(mobileNameDecryption,wxTicket)).
			headers(DensityUtil.buildHeaders(key, value)).
			execute(new RequestBuilder.Callback<ApiResponse>() {
				
					@Override
				public void onResponse(ApiResponse response) {
					if(null == response){
						listener.onFailed();
					} 
						else if(!DensityUtil.checkResult(mContext, response)){
						listener.onFailed();
					} else
						listener.onSuccess(response);
				}
				@Override
				public void onErrorResponse(RequestError error) {
				listener.onFailed();
				}
			}, ApiResponse.class).
			start();
		}
		
		//验证码登录接口
		
		public void passportCodeLogin(String key, String value, String mobileNameDecryption,String passWord,String wxTicket,
			final ResListener listener) {
			// SMS-code login. A reply that passes the checks stores lt_auth and user_id before
			// onSuccess, as passportLogin does.
			new RequestBuilder<UserSaveLoginResult>(mContext).
			url(ApiConfig.ACCOUNT_BASE_URL + "/smslogin/login.json").
			headers(DensityUtil.buildHeaders(key, value)).
			params(new UserSafeCodeLoginParam(mobileNameDecryption,passWord,wxTicket)).
			execute(new RequestBuilder.Callback<UserSaveLoginResult>() {
				@Override
				public void onResponse(UserSaveLoginResult response) {
					if(null == response){
						listener.onFailed();
					} 
						else if(!DensityUtil.checkResult(mContext, response)){
						// A reply that fails checkResult still reaches onSuccess when its code
						// equals this exact string. In that case lt_auth and user_id are not
						// stored, so the listener must inspect the code itself.
						if("200993016".equals(response.code))listener.onSuccess(response);
						else listener.onFailed();
					} else{
						ActionBarHelper.setLtAuth(response.data.lt_auth);
		    			ActionBarHelper.setUserId(response.data.user_id);
						listener.onSuccess(response);
					} 
				}
				@Override
				public void onErrorResponse(RequestError error) {
				listener.onFailed();
				}
			}, UserSaveLoginResult.class).
			start();
			getNeedCookie();
		}
		// 获取 cookie
		public void passportGetToken(String key,final ResListener listener) {
			// Here key travels in the body as GetCookieParam, not in headers as in the other
			// methods, and the timeout is 5 s.
			new RequestBuilder<ApiResponse>(mContext).
			url(ApiConfig.ACCOUNT_BASE_URL + "/appc/loginByTk.json").timeout(5000).
			params(new GetCookieParam(key)).
			execute(new RequestBuilder.Callback<ApiResponse>() {
				@Override
				public void onResponse(ApiResponse response) {
					if(null == response){
						listener.onFailed();
					} 
						else if(!DensityUtil.checkResult(mContext, response)){
						listener.onFailed();
					} else
						listener.onSuccess(response);		
				}
				@Override
				public void onErrorResponse(RequestError error) {
				listener.onFailed();		
				}
			}, ApiResponse.class).
			start();
		}
		
		// 绑定手机号
		public void telBind(String tel,String accountNameDecryption,final ResListener listener){
			// Binds tel to the account named by accountNameDecryption; success delivers a
			// BindPhoneResult as an Object.
			new RequestBuilder<BindPhoneResult>(mContext).
			url(ApiConfig.ACCOUNT_BASE_URL + "/appc/binduserlogin.json").
			params(new BindPhoneParam(tel, accountNameDecryption)).
			execute(new RequestBuilder.Callback<BindPhoneResult>() {

				@Override
				public void onResponse(BindPhoneResult response) {
					if(null == response){
						listener.onFailed();
					} 
						else if(!DensityUtil.checkResult(mContext, response)){
						listener.onFailed();
					} else
						listener.onSuccess(response);
				}

				@Override
				public void onErrorResponse(RequestError error) {
				listener.onFailed();
				}
			}, BindPhoneResult.class).
			start();
		}
	// 解绑手机号
		public void telUnBind(String mobileTel,String wxTicket,final ResListener listener){
			// Sends the current mobile and wxTicket to the unbind-and-rebind endpoint and reports
			// an ApiResponse.
			new RequestBuilder<ApiResponse>(mContext).
			url(ApiConfig.ACCOUNT_BASE_URL + "/appc/unbundlingandbindingtel.json").
			params(new UnBindPhoneParam(mobileTel, wxTicket)).
			execute(new RequestBuilder.Callback<ApiResponse>() {
				@Override
				public void onResponse(ApiResponse response) {
					if(null == response){
						listener.onFailed();
					} 
						else if(!DensityUtil.checkResult(mContext, response)){
						listener.onFailed();
					} else
						listener.onSuccess(response);		
				}

				@Override
				public void onErrorResponse(RequestError error) {
				listener.onFailed();		
				}
			}, ApiResponse.class).
			start();
		}

	/**
	 * Receives the result of doRequest and doAutoLoginRequest; onSuccess runs only after
	 * setLocalData has stored the data.
	 */
	public interface UserLoginListener {
		void onSuccess(UserLoginResult obj);
		void onFailed();
	}
	/**
	 * Used by sendPhoneVerifyCode and sendPasswordVerifyCode.
	 */
	public interface SendValidateListener {
		void onSuccess(SendValidateResult obj);
		void onFailed();
	}
	
	/**
	 * onSuccess takes Object, so callers cast it to the result type of the method they called; for
	 * example, reg delivers a RegResult and passportLogin a UserSaveLoginResult.
	 */
	public interface ResListener {
		void onSuccess(Object obj);
		void onFailed();
	}
}
