/*
 * Callback that receives the MessageBean of a clicked push, which may be null.
 */
package com.calrero.flutter_swift_push.listener

import com.calrero.flutter_swift_push.bean.MessageBean

interface IPushClickListener {
    fun onPushClick(data: MessageBean?)
}
