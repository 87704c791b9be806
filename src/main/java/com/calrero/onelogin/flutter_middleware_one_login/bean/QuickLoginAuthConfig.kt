/*
 * A mutable holder for a secret, a view id and the SDK's two UI configs, with every field starting
 * as null.
 */
package com.calrero.onelogin.flutter_middleware_one_login.bean

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig

class QuickLoginAuthConfig {

    var secretInfo:String?=null

    var viewId:String?=null

    var authUIConfig: AuthUIConfig? = null
    var authRegisterViewConfig: AuthRegisterViewConfig? = null
}
