package com.calrero.onelogin.flutter_middleware_one_login.client

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.calrero.onelogin.flutter_middleware_one_login.LoginConstant
import com.calrero.onelogin.flutter_middleware_one_login.QuickLoginListener
import com.calrero.onelogin.flutter_middleware_one_login.R
import com.calrero.onelogin.flutter_middleware_one_login.widget.LPMLoginFilingInfoView

/**
 * One-tap login for one app key: environment check, number prefetch and the auth page, all
 * through PhoneNumAuthHandler. Timeouts are in milliseconds; null takes DEFAULT_OVER_TIME.
 */
class OneLoginClient private constructor(private val secretKey: String) {

    private val authHandler = PhoneNumAuthHandler(secretKey)

    companion object {
        private const val DEFAULT_OVER_TIME = 5000

        private var instance: OneLoginClient? = null

        /** The same client while the key stays the same; a new key makes a new client. */
        @Synchronized
        fun getInstance(context: Context, androidKey: String): OneLoginClient {
            instance?.let { if (it.secretKey == androidKey) return it }
            return OneLoginClient(androidKey).also {
                it.authHandler.getAuthHelper(context)
                instance = it
            }
        }
    }

    interface PreLoadPhoneNumberListener {
        fun onPreloadSuccess(s: String)
        fun onPreloadFailed(code: String, msg: String)
    }

    interface OneKeyLoginPageListener {
        fun onStartPageSucceed(code: String?)
        fun onStartPageFailed(code: String?)
        fun onPrivacyCheckChanged(checked: Boolean)
        fun onSelectOtherLoginWay()
        fun onShowFilingInfo(url: String?)
        fun onLoginTokenSucceed(code: String?, token: String?)
        fun onLoginTokenFailed(code: String?)
    }

    fun checkEnvAvailable(context: Context, type: Int, listener: PhoneNumAuthHandler.CheckEnvAvailableListener) {
        authHandler.checkEnvAvailable(context, type, listener)
    }

    /** A successful prefetch reports "600000"; a failure passes the SDK's code and message on. */
    fun preLoadPhoneNumber(context: Context, overTime: Int?, listener: PreLoadPhoneNumberListener) {
        authHandler.accelerateLoginPage(context, overTime ?: DEFAULT_OVER_TIME, object : QuickLoginListener<String> {
            override fun onSuccess(response: String) {
                listener.onPreloadSuccess(LoginConstant.LoginCode.QL_REQ_SUCESS)
            }

            override fun onFail(responseCode: String, responseMessage: String) {
                listener.onPreloadFailed(responseCode, responseMessage)
            }
        })
    }

    /**
     * Builds the page with AuthConfigFactory (the privacy box starts checked when isAgreeProtocol
     * is true) and opens it. The filing-info links of the page's bottom view report their URL
     * through the listener as well.
     */
    fun startOneKeyLoginPage(
        context: Context,
        overTime: Int?,
        isAgreeProtocol: Boolean?,
        listener: OneKeyLoginPageListener
    ) {
        val config = AuthConfigFactory.authConfigDefault(
            context, authHandler.getAuthHelper(context), secretKey, isAgreeProtocol ?: false, listener
        )
        config.authRegisterViewConfig?.view?.findViewById<LPMLoginFilingInfoView>(R.id.filing_info)
            ?.setOnSHowFilingInfoListener { url -> listener.onShowFilingInfo(url) }
        authHandler.getLoginToken(context, config, overTime ?: DEFAULT_OVER_TIME, listener)
    }

    /**
     * Called after Dart has logged in with the token: success closes the auth page; failure keeps
     * it open, ends its loading state and shows msg.
     */
    fun passportLogin(context: Context, success: Boolean, msg: String?) {
        if (success) {
            authHandler.quitLoginPage(context)
            return
        }
        authHandler.hideLoginLoading(context)
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
