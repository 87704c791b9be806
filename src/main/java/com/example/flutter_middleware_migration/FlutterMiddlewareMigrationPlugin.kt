/*
 * Exposes a Flutter method channel that hands data saved by the older native app to the Dart side.
 * On attach it keeps the application context, registers itself as the channel's handler and
 * initialises the three preference helpers. Each supported method builds its answer from the
 * module migration classes or a preference read and always replies through result.success. When
 * building an answer throws, it sends a fallback value instead of an error, so Dart code must
 * treat "", null or false as "nothing to migrate".
 */
package com.example.flutter_middleware_migration

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** FlutterMiddlewareMigrationPlugin */
class FlutterMiddlewareMigrationPlugin: FlutterPlugin, MethodCallHandler {
  private lateinit var channel : MethodChannel
  private lateinit var context: Context
  private var TAG:String = "FlutterMiddlewareMigrationPlugin";
  /**
   * Preference file name; LaunchModuleMigration reads the same "LP_TD_BOOLEAN" file by its literal
   * name.
   */
  private val lpTDBooleanSpName = "LP_TD_BOOLEAN";//非完美开启弹窗
  /**
   * Boolean key whose stored value alone decides the isFirstInstall answer.
   */
  private val KEY_DIALOG_LP_PERMISSION_SHOW = "GUIDE_KEY_DIALOG_LP_PERMISSION_SHOW";//非完美开启弹窗
  private val KEY_DIALOG_SDK_PERMISSION_SHOW = "GUIDE_KEY_DIALOG_SDK_PERMISSION_SHOW";//非完美弹窗


  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The channel name must match the one the Dart side opens, or no calls arrive here.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_middleware_migration")
    context = flutterPluginBinding.applicationContext
    channel.setMethodCallHandler(this)
    // The helpers get the application context once per attach, before any migration call can build
    // a MigrationSPUtils reader.
    MigrationSPUtils.init(context)
    OldSPUtils.init(context)
    SPUtils.init(context)


  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
//      需要迁移的userId
      "migrateUserId" -> {
        try {
          result.success(UserMigration.getMigrateUserId())
        } catch (exception: Exception) {
          // A failure is reported as an empty id, not as a channel error.
          result.success("")
        }
      }
//      需要迁移的公共数据
      "migrateCommonDatas" -> {
        try {
          result.success(migrateCommonData())
        } catch (exception: Exception) {
          // Null here means the read failed, which Dart can tell apart from an empty list.
          result.success(null)
        }
      }
      "migrateUserDatas" -> {
        try {
          result.success(migrateUserData())
        } catch (exception: Exception) {
          result.success(null)
        }
      }
//      老版本判断是否首次安装
      "isFirstInstall" -> {
        try {
          // A missing key reads as false. So a fresh install gets true, and a device where the
          // flag was stored as true gets false.
          val isLpPriFirstShow = MigrationSPUtils(lpTDBooleanSpName).getBoolean(KEY_DIALOG_LP_PERMISSION_SHOW, false)
          val isAppFirstStart = MigrationSPUtils(lpTDBooleanSpName).getBoolean(KEY_DIALOG_SDK_PERMISSION_SHOW, false)
          result.success(!isLpPriFirstShow)
        } catch (exception: Exception) {
          result.success(false)
        }
      }
      else -> {

      }
    }

  }

  /**
   * 迁移的公共数据
   */
  private fun migrateCommonData(): List<Map<String, Any>?> {
    // Entries are appended in a fixed order: login, old cookie, overseas protocol, user, then
    // position data.
    val migrateList = mutableListOf<Map<String, Any>?>()
    //   登录迁移
    migrateList.addAll(LoginModuleMigration(context).migrateCommonData())
    //    老版本cookie迁移
    val oldCookieStr = Utils.getCookieStr(context)
    migrateList.add(Utils.createSpData("native_old_version_cookie", MigrationPluginDataType.string, oldCookieStr))
    //    海外协议迁移
    migrateList.addAll(LaunchModuleMigration(context).migrateCommonData())
    //    用户数据迁移
    migrateList.addAll(UserMigration.migrateUserData())
    //  户体一数据迁移
    migrateList.addAll(PositionModuleMigration.migrateCommonData(context))

    return migrateList
  }

  /**
   * 迁移的用户数据
   */
  private fun migrateUserData(): List<Map<String, Any>?> {
    // Only position and resume entries are collected here. Unlike migrateCommonData, it needs no
    // LoginModuleMigration or LaunchModuleMigration instance.
    val migrateList = mutableListOf<Map<String, Any>?>()
    //    城市迁移
    //    求职意向迁移
    migrateList.addAll(PositionModuleMigration.migrateUserData(context))
    //    简历迁移
    migrateList.addAll(ResumeModuleMigration.migrateUserData())
    return migrateList
  }


  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Detaching stops call delivery; a later attach creates a new channel and registers again.
    channel.setMethodCallHandler(null)
  }
}
