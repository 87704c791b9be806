/*
 * Reports a share outcome: a possibly null result, or an error message.
 */
package com.calrero.flutter_middleware_share

interface ShareCallback<T>{
    fun onSuccess(data: T?)
    fun onFail(error: String)
}
