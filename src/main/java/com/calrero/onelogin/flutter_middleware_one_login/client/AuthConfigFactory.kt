/*
 * Builds the whole look of the one-tap phone-number login page for PhoneNumberAuthHelper and
 * returns it inside a QuickLoginAuthConfig. authConfigDefault stores the secret and a fixed view
 * id, attaches the bottom view built by getCustomBottomView, and turns the current carrier code
 * into a slogan line. It then sets the page, privacy-checkbox and privacy-alert options in one
 * AuthUIConfig builder chain. Most vertical offsets in that chain are a fixed number minus
 * LPNotchUtils.getStatusBarHeight, but the switch-account offset is not adjusted. The bottom
 * view's buttons either tell the caller's OneKeyLoginPageListener and close the page, or open
 * TransparentActivity with an index.
 */
package com.calrero.onelogin.flutter_middleware_one_login.client

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.calrero.onelogin.flutter_middleware_one_login.LoginConstant
import com.calrero.onelogin.flutter_middleware_one_login.R
import com.calrero.onelogin.flutter_middleware_one_login.bean.QuickLoginAuthConfig
import com.calrero.onelogin.flutter_middleware_one_login.utils.LPNotchUtils
import com.calrero.onelogin.flutter_middleware_one_login.utils.LPSizeUtils
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

/**
 *  define authUiConfig and AuthRegisterViewConfig here
 * */
class AuthConfigFactory {

    /**
     * The companion holds only functions and no state, so authConfigDefault is called on the class
     * name and each call is independent of earlier ones.
     */
    companion object {

        /**
         * Only builds the config and applies nothing to the SDK, so handing authUIConfig and
         * authRegisterViewConfig to the helper is left to the caller. authManager may be null: the
         * carrier is then read from a helper got through getInstance, and the bottom view's
         * tvOther click skips quitLoginPage. checkForProtocol becomes the starting state of the
         * privacy checkbox.
         */
        fun authConfigDefault(
            context: Context,
            authManager: PhoneNumberAuthHelper?,
            secretKey: String,
            checkForProtocol: Boolean,
            onClickListener: OneLoginClient.OneKeyLoginPageListener?
        ): QuickLoginAuthConfig {
            // A new holder is made on each call, so configs built for different pages never share
            // fields.
            val config = QuickLoginAuthConfig()
            config.secretInfo = secretKey
            // This fixed label is stored with the config, and nothing in this method reads it
            // back.
            config.viewId = "LP_QUICK_LOGIN"
            //customView  here
            config.authRegisterViewConfig = AuthRegisterViewConfig.Builder()
                .setRootViewId(0)
                .setView(getCustomBottomView(context, authManager, onClickListener))
                .build()

            // fall back to a fresh helper instance only when none was passed in
            var carrier: String? = if (authManager != null) {
                authManager.getCurrentCarrierName()
            } else {
                // getInstance is given a null listener because only the carrier name is wanted
                // here. If it returns null, or the name is null, the value falls through to the
                // empty-string default below.
                PhoneNumberAuthHelper.getInstance(context, null)
                    ?.currentCarrierName
            }
            // Turning null into an empty string lets the equals checks below run on a real string,
            // and an empty string matches none of them.
            carrier = carrier ?: ""
            // The matching ignores case, so "cmcc" and "CMCC" both pick the first display name.
            // Any other code, including an empty one, gives an empty string.
            var des = when {
                "CMCC".equals(carrier, true) -> {
                    "中国移动"
                }
                "CUCC".equals(carrier, true ) -> {
                    "中国联通"
                }
                "CTCC".equals(carrier, true) -> {
                    "中国电信"
                }
                else -> {
                    ""
                }
            }
            // An unknown carrier leaves the slogan blank instead of showing the suffix alone. A
            // known carrier gets the service suffix added after its display name, and the result
            // is passed to setSloganText.
            if (TextUtils.isEmpty(des)) {
                des = ""
            } else {
                des += "提供认证服务"
            }
            //build config here
            config.authUIConfig = AuthUIConfig.Builder()
                .setStatusBarHidden(false)
                .setStatusBarColor(Color.WHITE)
                .setLightColor(true)
                .setNavHidden(true)
                .setNavColor(Color.TRANSPARENT)
                .setNavReturnHidden(true)
                .setNavText("")
                .setNavTextColor(0xFF333333.toInt())
                .setLogoImgPath("am_login_ic_logo")
                .setLogoWidth(60)
                .setLogoHeight(60)
                .setLogoHidden(false)
                .setLogoOffsetY(148 - LPNotchUtils.getStatusBarHeight(context))
                .setNumberColor(Color.parseColor("#121E29"))
                .setNumberSize(30)
                .setNumFieldOffsetY(268 - LPNotchUtils.getStatusBarHeight(context))
                .setSloganText(des)
                .setSloganTextColor(Color.parseColor("#BBC0C5"))
                .setSloganTextSize(14)
                .setSloganOffsetY(314 - LPNotchUtils.getStatusBarHeight(context))
                .setAppPrivacyOne("《示例用户服务协议》", LoginConstant.UrlConstant.CALRERO_LICENSE)
                .setAppPrivacyTwo("《个人信息保护政策》", LoginConstant.UrlConstant.CALRERO_PRIVACY)
                .setAppPrivacyColor(Color.parseColor("#3C454E"),0xFFFF6400.toInt())
                .setPrivacyBefore("我已阅读并同意")
                .setPrivacyTextSize(12)
                .setCheckBoxWidth(24)
                .setCheckBoxHeight(32)
                .setProtocolGravity(Gravity.START)
                .setUncheckedImgPath("am_login_ic_unchecked")
                .setCheckedImgPath("am_login_ic_checked")
                .setPrivacyState(checkForProtocol) //是否默认check
                .setLogBtnToastHidden(true)
                .setPrivacyMargin(32)
                .setPrivacyOffsetY(363 - LPNotchUtils.getStatusBarHeight(context))
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setLogBtnText("一键登录")
                .setLogBtnTextSize(17)
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnBackgroundPath("am_login_bg_btn_one_key")
                .setLogBtnHeight(50)
                .setLogBtnMarginLeftAndRight(32)
                .setLogBtnOffsetY(439 - LPNotchUtils.getStatusBarHeight(context))
                .setSwitchAccHidden(true)
                .setSwitchAccText("其他登录方式")
                .setSwitchAccTextColor(0xFF617185.toInt())
                .setSwitchAccTextSize(14)
                .setSwitchOffsetY(397)
                .setPageBackgroundPath("am_login_bg_auth")
                .setAuthPageActIn("am_login_tran_next_in","am_login_tran_next_out")
                .setAuthPageActOut("am_login_tran_next_in","am_login_tran_next_out")
                .setWebNavColor(Color.WHITE)
                .setWebNavTextColor(Color.parseColor("#333333"))
                .setWebNavReturnImgPath("am_login_icon_title_bar_back_black")
                .setPrivacyAlertIsNeedShow(true)
                .setTapPrivacyAlertMaskCloseAlert(false)
                .setPrivacyAlertIsNeedAutoLogin(true)
                .setPrivacyAlertMaskIsNeedShow(true)
                .setPrivacyAlertMaskAlpha(0.5f)
                .setPrivacyAlertMaskColor(Color.BLACK)
                .setPrivacyAlertCornerRadiusArray(intArrayOf(12, 12, 12, 12))
                .setPrivacyAlertBackgroundColor(Color.WHITE)
                .setPrivacyAlertTitleContent("请阅读并同意以下条款")
                .setPrivacyAlertTitleBackgroundColor(Color.WHITE)
                .setPrivacyAlertTitleTextSize(17)
                .setPrivacyAlertTitleTypeface(Typeface.DEFAULT_BOLD)
                .setPrivacyAlertTitleColor(Color.parseColor("#121E29"))
                .setPrivacyAlertContentAlignment(4)
                .setPrivacyAlertContentHorizontalMargin(16)
                .setPrivacyAlertContentVerticalMargin(10)
                .setPrivacyAlertCloseBtnShow(true)
                .setPrivacyAlertBtnTextSize(16)
                .setPrivacyAlertBtnTypeface(Typeface.DEFAULT_BOLD)
                .setPrivacyAlertBtnTextColor(Color.WHITE)
                .setPrivacyAlertBtnBackgroundImgPath("am_login_bg_btn_one_key")
                .setPrivacyAlertBtnHeigth(48)
                .setPrivacyAlertBtnWidth(300)
                .setPrivacyAlertWidth(LPSizeUtils.screenWidth(context) - 32)
                .setPrivacyAlertHeight(208)
                .setPrivacyAlertAlignment(2)
                .create()
            return config
        }

        /**
         * Inflates the strip of extra links shown under the login button and wires its four click
         * targets. The returned view becomes the only custom view in authRegisterViewConfig.
         */
        private fun getCustomBottomView(
            context: Context,
            authManager: PhoneNumberAuthHelper?,
            onClickListener: OneLoginClient.OneKeyLoginPageListener?
        ): View {
            val inflater = LayoutInflater.from(context)
            // Inflating with a null root attaches no layout params, which is why they are set by
            // hand right after.
            val customView = inflater.inflate(R.layout.one_login_bottom, null)

            // The view fills its parent's width and height and is aligned to the bottom, so the
            // margins decide where its content sits.
            customView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            ).apply {
                this.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                this.addRule(RelativeLayout.CENTER_HORIZONTAL)
                // The top margin uses the same status-bar subtraction as the page offsets. For
                // example, a status bar height of 24 gives dp2px(481f) at the top, while the
                // bottom margin is always dp2px(34f).
                this.setMargins(0, LPSizeUtils.dp2px(505f - LPNotchUtils.getStatusBarHeight(context)), 0, LPSizeUtils.dp2px(34f))
            }

            // The listener hears about the switch before quitLoginPage closes the page. When
            // authManager is null, the listener is still called but the page stays open.
            customView.findViewById<View>(R.id.tvOther).setOnClickListener {
                onClickListener?.onSelectOtherLoginWay()
                authManager?.quitLoginPage()
            }

            // The three legal links open TransparentActivity with 0 for tv_call, 1 for tv_report
            // and 2 for tv_qualifications. The index is the only thing that tells these three
            // clicks apart here, and the login page stays open under the new activity.
            customView.findViewById<View>(R.id.tv_call).setOnClickListener {
                TransparentActivity.start(context, 0)
            }
            customView.findViewById<View>(R.id.tv_report).setOnClickListener {
                TransparentActivity.start(context, 1)
            }
            customView.findViewById<View>(R.id.tv_qualifications).setOnClickListener {
                TransparentActivity.start(context, 2)
            }
            return customView
        }

    }
}
