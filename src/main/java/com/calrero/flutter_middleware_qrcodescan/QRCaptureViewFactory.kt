/*
 * Builds a new QRCaptureView for each platform view that Dart creates, passing the plugin binding
 * and view id; the creation context and arguments are not used.
 */
package com.calrero.flutter_middleware_qrcodescan

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class QRCaptureViewFactory(private val binding: FlutterPlugin.FlutterPluginBinding) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, id: Int, obj: Any?): PlatformView {
        return QRCaptureView(binding, id)
    }
}
