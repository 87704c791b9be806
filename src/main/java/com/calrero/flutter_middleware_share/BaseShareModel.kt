/*
 * Declares the single share entry point that every share model overrides.
 */
package com.calrero.flutter_middleware_share

import android.content.Context

/**
 * 分享的Model 抽象类，各分享方式继承此类实现各自的逻辑
 */
abstract class BaseShareModel {

    abstract fun share(context: Context, callback: ShareCallback<Boolean>)
}
