/*
 * Extensions that post a Runnable to Utils.handler or run it on Utils.asyncPool.
 */
@file:JvmName("UtilsKt")

package com.calrero.flutter_middleware_share.util

fun Runnable.runOnUiThread() {
    Utils.handler.post(this)
}

fun Runnable.async() {
    Utils.asyncPool.execute(this)
}

fun runOnUiThread(block: () -> Unit) = Runnable(block).runOnUiThread()

fun async(block: () -> Unit) = Runnable(block).async()
