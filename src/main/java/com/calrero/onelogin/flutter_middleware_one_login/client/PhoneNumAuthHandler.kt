package com.calrero.onelogin.flutter_middleware_one_login.client

import android.content.Context
import com.calrero.onelogin.flutter_middleware_one_login.LoginConstant
import com.calrero.onelogin.flutter_middleware_one_login.QuickLoginListener
import com.calrero.onelogin.flutter_middleware_one_login.bean.QuickLoginAuthConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.ResultCode
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import org.json.JSONObject

/**
 * Wraps the SDK's PhoneNumberAuthHelper: gives it the secret, and turns its JSON results and
 * click codes into calls on our listeners. The SDK has one result listener, so each call sets
 * its own before starting.
 */
class PhoneNumAuthHandler(private val secretKey: String) {

    interface CheckEnvAvailableListener {
        fun onSuccess(code: String?)
        fun onFail(code: String?)
    }

    fun getAuthHelper(context: Context): PhoneNumberAuthHelper {
        val helper = PhoneNumberAuthHelper.getInstance(context, null)
        helper.setAuthSDKInfo(secretKey)
        return helper
    }

    /**
     * Only the SDK's "600024" (environment supports auth) is a success; any other code is a
     * failure.
     */
    fun checkEnvAvailable(context: Context, type: Int, listener: CheckEnvAvailableListener) {
        val helper = getAuthHelper(context)
        helper.setAuthListener(object : TokenResultListener {
            override fun onTokenSuccess(ret: String?) {
                val code = TokenRet.fromJson(ret).code
                if (code == ResultCode.CODE_ERROR_ENV_CHECK_SUCCESS) {
                    listener.onSuccess(code)
                } else {
                    listener.onFail(code)
                }
            }

            override fun onTokenFailed(ret: String?) {
                listener.onFail(TokenRet.fromJson(ret).code)
            }
        })
        helper.checkEnvAvailable(type)
    }

    /** Success carries the carrier name; a failure without a code reports "600004". */
    fun accelerateLoginPage(context: Context, overTime: Int, listener: QuickLoginListener<String>) {
        getAuthHelper(context).accelerateLoginPage(overTime, object : PreLoginResultListener {
            override fun onTokenSuccess(vendor: String?) {
                listener.onSuccess(vendor ?: "")
            }

            override fun onTokenFailed(vendor: String?, ret: String?) {
                val tokenRet = TokenRet.fromJson(ret)
                listener.onFail(tokenRet.code ?: LoginConstant.LoginCode.QL_REQ_FAILED, tokenRet.msg ?: "")
            }
        })
    }

    /**
     * Shows the auth page described by config. "600001" means the page is up and "600000" carries
     * the token. A failure before the page is up means the page could not start; after it, the
     * token failed, including "700000" when the user leaves the page.
     */
    fun getLoginToken(
        context: Context,
        config: QuickLoginAuthConfig,
        overTime: Int,
        listener: OneLoginClient.OneKeyLoginPageListener
    ) {
        val helper = getAuthHelper(context)
        var pageStarted = false
        helper.setUIClickListener { code, _, jsonString ->
            when (code) {
                LoginConstant.LoginCode.QL_REQ_PRIVACY_CHECK_CHANGE ->
                    listener.onPrivacyCheckChanged(JSONObject(jsonString ?: "{}").optBoolean("isChecked"))
                LoginConstant.LoginCode.QL_REQ_SELECT_OTHER_WAY_LOGIN -> listener.onSelectOtherLoginWay()
            }
        }
        helper.setAuthListener(object : TokenResultListener {
            override fun onTokenSuccess(ret: String?) {
                val tokenRet = TokenRet.fromJson(ret)
                when (tokenRet.code) {
                    LoginConstant.LoginCode.QL_REQ_LOGIN_SUCCESS -> {
                        pageStarted = true
                        listener.onStartPageSucceed(tokenRet.code)
                    }
                    LoginConstant.LoginCode.QL_REQ_SUCESS -> listener.onLoginTokenSucceed(tokenRet.code, tokenRet.token)
                }
            }

            override fun onTokenFailed(ret: String?) {
                val code = TokenRet.fromJson(ret).code
                if (pageStarted) {
                    listener.onLoginTokenFailed(code)
                } else {
                    listener.onStartPageFailed(code)
                }
            }
        })
        helper.removeAuthRegisterViewConfig()
        helper.addAuthRegistViewConfig(config.viewId, config.authRegisterViewConfig)
        helper.setAuthUIConfig(config.authUIConfig)
        helper.getLoginToken(context, overTime)
    }

    fun quitLoginPage(context: Context) {
        getAuthHelper(context).quitLoginPage()
    }

    fun hideLoginLoading(context: Context) {
        getAuthHelper(context).hideLoginLoading()
    }
}
