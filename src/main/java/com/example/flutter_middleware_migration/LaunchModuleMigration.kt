/*
 * Reads four launch-related values from the old app's preference files once, in the constructor,
 * and turns them into typed entries for the Flutter side. The user id is resolved first because
 * two of the keys are prefixed with it. migrateCommonData only wraps the cached values, so each
 * instance reflects the preferences at the time it was built.
 */
package com.example.flutter_middleware_migration

import android.content.Context
import android.text.TextUtils
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Locale

class LaunchModuleMigration(context: Context) {
  private val TAG:String = LaunchModuleMigration::class.java.simpleName

  /**
   * If neither store has an id, the prefixed keys below lose their prefix.
   */
  private var userRId:String? = null
  private val platformVersion:Int
  private val dialogTimeString:String
  private val resumeAlert:Boolean
  private val activeApp:Boolean


  init {
    // This must run before the reads below, since their keys are built from userRId.
    this.initUserInfo();

    val dialogTime: Long = context.getSharedPreferences("LP_TD_INT", Context.MODE_PRIVATE).getLong("$userRId"  + "show_offshore_interception_dialog_time", 0L)
    // Stored milliseconds become a local date. With no stored value, 0 gives the epoch day, for
    // example "1970-01-01" in UTC.
    dialogTimeString = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(dialogTime)
    //海外协议弹窗日期
    Log.i(TAG,"dialogTime>>>$dialogTime-dialogTimeString>>>$dialogTimeString");

    platformVersion = context.getSharedPreferences("LP_TD_INT", Context.MODE_PRIVATE).getInt("recruit_home_platform_version", 0)
    //平台公告版本
    Log.i(TAG,"platformVersion>>>$platformVersion");

    // Defaults to true when nothing was stored for this user.
    resumeAlert = context.getSharedPreferences("LP_TD_BOOLEAN", Context.MODE_PRIVATE).getBoolean(userRId  + "show_oversea_resume_alert", true)
    //海外简历弹窗是否弹出
    Log.i(TAG,"resumeAlert>>>$resumeAlert");

    activeApp = context.getSharedPreferences("LP_TD_BOOLEAN", Context.MODE_PRIVATE).getBoolean("is_activation", true)
    //是否是未激活app
    Log.i(TAG,"activeApp>>>$activeApp");

  }

  fun migrateCommonData(): MutableList<Map<String, Any>?> {
    var launchMigrateList = mutableListOf<Map<String, Any>?>()

    launchMigrateList.add(Utils.createSpData("r_request_oversea_ip_safe_day", MigrationPluginDataType.string, dialogTimeString))

    launchMigrateList.add(Utils.createSpData("r_request_platform_notice_version", MigrationPluginDataType.int, platformVersion))

    // The boolean is sent as a string, so true becomes "1" and false becomes "0".
    launchMigrateList.add(Utils.createSpData("r_request_oversea_ip_protocol_guide", MigrationPluginDataType.string, if(resumeAlert) "1" else "0"))

    launchMigrateList.add(Utils.createSpData("lp_app_active_success_key", MigrationPluginDataType.bool, activeApp))

    return launchMigrateList
  }

  private fun initUserInfo(){
    // The id comes from "re_user_info" first and falls back to "token_store" only when the first
    // is empty.
    userRId = MigrationSPUtils("re_user_info").getString("userId", "")
    if (TextUtils.isEmpty(userRId)) {
      userRId = MigrationSPUtils("token_store").getString("user_id", "")
    }
    Log.e(TAG,"userId>>>$userRId")
  }
}
