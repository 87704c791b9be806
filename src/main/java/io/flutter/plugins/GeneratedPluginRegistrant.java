package io.flutter.plugins;

import android.util.Log;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers every plugin of this app with an engine, as Flutter's tool would generate it. A plugin
 * that fails to attach is logged and skipped, so the others still register.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new com.reyun.solar.enigne.se_flutter_sdk.SeFlutterSdkPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin se_flutter_sdk, com.reyun.solar.enigne.se_flutter_sdk.SeFlutterSdkPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.calrero.pay.ali_pay_kit.AliPayKitPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin ali_pay_kit, com.calrero.pay.ali_pay_kit.AliPayKitPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.calrero.flutter_middleware_share.FlutterMiddlewareSharePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_middleware_share, com.calrero.flutter_middleware_share.FlutterMiddlewareSharePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.example.flutter_middleware_migration.FlutterMiddlewareMigrationPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_middleware_migration, com.example.flutter_middleware_migration.FlutterMiddlewareMigrationPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.calrero.onelogin.flutter_middleware_one_login.FlutterMiddlewareOneLoginPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_middleware_one_login, com.calrero.onelogin.flutter_middleware_one_login.FlutterMiddlewareOneLoginPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.calrero.permission.flutter_middleware_permission.FlutterMiddlewarePermissionPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_middleware_permission, com.calrero.permission.flutter_middleware_permission.FlutterMiddlewarePermissionPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.calrero.flutter_middleware_qrcodescan.FlutterMiddlewareQrcodescanPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_middleware_qrcodescan, com.calrero.flutter_middleware_qrcodescan.FlutterMiddlewareQrcodescanPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.calrero.flutter_swift_devicefingerprint.FlutterSwiftDevicefingerprintPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_swift_devicefingerprint, com.calrero.flutter_swift_devicefingerprint.FlutterSwiftDevicefingerprintPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.calrero.flutter_swift_face.FlutterSwiftFacePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_swift_face, com.calrero.flutter_swift_face.FlutterSwiftFacePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.calrero.flutter_swift_push.FlutterSwiftPushPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_swift_push, com.calrero.flutter_swift_push.FlutterSwiftPushPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.calrero.flutter_swift_tools.FlutterSwiftToolsPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_swift_tools, com.calrero.flutter_swift_tools.FlutterSwiftToolsPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.calrero.flutter_swift_waf.FlutterSwiftWafPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_swift_waf, com.calrero.flutter_swift_waf.FlutterSwiftWafPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.example.flutter_swift_xcr_ads.FlutterSwiftXcrAdsPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_swift_xcr_ads, com.example.flutter_swift_xcr_ads.FlutterSwiftXcrAdsPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.calrero.flutter_volcengine_sdk.FlutterVolcengineSdkPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_volcengine_sdk, com.calrero.flutter_volcengine_sdk.FlutterVolcengineSdkPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.calrero.pay.wechat_pay_kit.WechatPayKitPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin wechat_pay_kit, com.calrero.pay.wechat_pay_kit.WechatPayKitPlugin", e);
    }
  }
}
