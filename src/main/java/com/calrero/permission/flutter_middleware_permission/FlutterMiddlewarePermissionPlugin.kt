/*
 * Registers the "flutter_middleware_permission" channel and forwards activity attach and detach to
 * its permission manager. Nothing is forwarded on configuration changes, so the manager keeps the
 * binding from the last onAttachedToActivity.
 */
package com.calrero.permission.flutter_middleware_permission

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class FlutterMiddlewarePermissionPlugin: FlutterPlugin, ActivityAware {

  private lateinit var channel: PermissionMethodChanel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    val applicationContext = flutterPluginBinding.applicationContext
    val messenger = flutterPluginBinding.binaryMessenger
    channel = PermissionMethodChanel(applicationContext, messenger, "flutter_middleware_permission")
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    channel.permissionManager().onAttachedToActivity(binding)
  }

  override fun onDetachedFromActivityForConfigChanges() {
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
  }

  override fun onDetachedFromActivity() {
    channel.permissionManager().onDetachedFromActivity()
  }
}
