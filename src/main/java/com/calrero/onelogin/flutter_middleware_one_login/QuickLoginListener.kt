/*
 * Reports a login outcome: either a typed result or a string code and message.
 */
package com.calrero.onelogin.flutter_middleware_one_login

interface QuickLoginListener<T> {

    fun onSuccess(response: T)

    fun onFail(responseCode: String, responseMessage: String)

}
