/*
 * Reads a user's stored data out of several SharedPreferences files through MigrationSPUtils and
 * packs it into a list of key, type and value entries built by Utils.createSpData. The no-argument
 * migrateUserData collects, in this order, the user ids, the login flag, a numeric role, the C and
 * R user records and the push flag. The C record goes through the two-argument overload, which
 * parses its JSON, turns text codes into numbers, merges per-user flags from the boolean and
 * string files and serialises it again. That overload also reads through SPUtils, so SPUtils.init
 * must have been called first.
 */
package com.example.flutter_middleware_migration

import android.text.TextUtils
import android.util.Log

object UserMigration {
  private val TAG = "UserMigration"
  // 用于获取KEY_ID
  private const val userSpName = "token_store"
  private const val keyUserid = "user_id"
  private const val dynamicUserid = "dynamic_userid"

    // 用于获取C_mUserInfo与R_mUserInfo
  private const val bizUserSpName = "biz_user"

    // 用于获取 KEY_ROLE
  private const val KEY_ROLE = "KEY_ROLE"

  // bool类型SharedPreference
  private const val lpTDBooleanSpName = "LP_TD_BOOLEAN"
  // 用于获取 KEY_HAS_LOGIN
  private const val KEY_HAS_LOGIN = "LoginModule_HAS_LOGIN"
    // 用于获取 KEY_ALLOW_INIT_PUSH_LP_APP
  private const val KEY_ALLOW_INIT_PUSH_LP_APP = "TD_BASE_KEY_ALLOW_INIT_PUSH_LP_APP"

  // string 类型SharedPreference
  private const val lpTDStringSpName = "LP_TD_STRING"
  const val IDENTITY_KIND = "identityKind" // A/B/C端标识

    // 是否可以接收短信
  const val NEED_TEL = "need_tel"
  // BV的onlinedId
  const val BV_ECOMPID = "bvEcompId"
  // 是否需要评级B端用户
  const val NEED_DQ = "need_dq"
  // 是否需要完善B端用户信息
  const val NEED_PREFECT = "NEED_PREFECT"

  // 标记是否需要强制绑定手机号
  const val IS_TEL_BIND = "is_tel_bind"

  // 标记是否需要完善企聘特性信息（岗位，简历，标签）
  const val RECRUIT_NEED_PREFECT = "RECRUIT_NEED_PERFECT"

  // A端社招，是否需要完善简历
  const val NEED_RESUME_RESOLVING_STATUS = "NEED_RESUME_RESOLVING_STATUS"

  // A端是否需要显示主页入口简历图标
  const val NEED_SHOW_ENTRY_RESUME = "NEED_SHOW_ENTRY_RESUME"

  // B端头像
  private const val  KEY_U_PHOTO = "u_photo"

  // B端Bid
  const val ENCODEDID = "encoded_id"

  // B端KEY_IM_ID
  private const val KEY_IM_ID = "KEY_IM_ID"

  // B端是否为优先客户
  private const val KEY_U_PRIORITY_RECRUITER = "priorityRecruiter"

  // B端招聘者认证
  private const val KEY_U_SHOW_LABEL = "key_u_show_label"

  //B端公司名称
  const val COMPANY_NAME = "company_name"

  //B端是否有邮箱
  const val USER_KEY_EMAIL = "USER_KEY_HAS_EMAIL"

  //B端阿布扎比岗位
  const val USER_KEY_AB_REQUIRED_MAIL = "REQUIRED_MAIL"
  const val USER_KEY_AB_OPTIONAL_MAIL = "OPTIONAL_MAIL"
  const val USER_KEY_AB_NO_MAIL = "NO_MAIL"
  const val USER_KEY_AB_AI_WORK_DUTY = "WORK_DUTY"

  // B端用户到访的页面是否需要显示引导页面
  const val FLAG_LOAD_GUIDE = "flag_load_guide"

    // B端用户第一次访问Apply页面
  const val GUIDE_JOBDETAIL_APPLY_FIRST = "guide_jobdetail_apply_first"

    //标识一个用户是新注册的激活用户
  private const val IS_NEW_ACTIVE_USER = "is_new_active_user"
    //标识一个用户是否是金牌用户
  private const val IS_GOLD_CARD = "IS_GOLD_CARD"

    // 标识用户社招是否完成简历解析
     private const val SOCIAL_DEFAULT_RESUME_INTEGRITY = "integrity"

    //C端保密简历标识
  private const val IS_SOCIAL_RESUME_DOUBLE_SECRET = "doubleSecret"

  private const val USER_BASIC_INFO = "user_basic_info"
  private const val USER_NAME = "user_name"
  // 是否为海外手机号（C端）
  const val USER_PORTFOLIO_ABOARD = "user_phone_aboard"
  const val USER_SHOW_NAME = "user_show_name"
  const val USER_WORK_INFO = "user_work_info"
  const val USER_JOB_TITLE = "user_job_title"
  // 出生日期
  const val USER_BIRTH_DATE = "user_birth_date"

  private const val ROLE_APPLY_CAMPUS = "ROLE_APPLY_CAMPUS"
  private const val ROLE_APPLY_SOCIAL = "ROLE_APPLY_SOCIAL"
  private const val ROLE_APPLY = "ROLE_APPLY"
  private const val ROLE_RECRUIT = "ROLE_RECRUIT"
  private const val SHIELD_USER_H = "ShieldUserh"
  private const val SHIELD_USER_B = "ShieldUserb"

  /**
   * 获取migrate的userId
   */
  fun getMigrateUserId(): String? {
    // Reads dynamic_userid from the token_store file, passing an empty string as the default.
    val migrationSPUtils = MigrationSPUtils(userSpName)
    return migrationSPUtils.getString(dynamicUserid, "")
  }

  /**
   * 执行用户数据迁移
   */
  fun migrateUserData(): MutableList<Map<String, Any>?>  {

    // Entries are appended in a fixed order. Several are added without a null check, so the list
    // may hold null wherever createSpData returned null.
    val list = mutableListOf<Map<String, Any>?>()

    // 迁移key值
    val SPUtils = MigrationSPUtils(userSpName)

    val userId = SPUtils.getString(keyUserid, "")
    val dynamicUserid = SPUtils.getString(dynamicUserid, "")

    Log.e(TAG, "userId=$userId")
    Log.e(TAG, "dynamicUserid=$dynamicUserid")

    // Ids that are null or empty are skipped, and the list then has no user_id or dynamic_user_id
    // entry.
    if (!TextUtils.isEmpty(userId)) {
      userId?.let {
        val userMap: Map<String, Any>? = Utils.createSpData("user_id", MigrationPluginDataType.string, it)

        if (userMap != null) {
          list.add(userMap)
        }
      }
    }
    if (!TextUtils.isEmpty(dynamicUserid)) {
      dynamicUserid?.let {
        val dynamicUserIdMap: Map<String, Any>? = Utils.createSpData("dynamic_user_id", MigrationPluginDataType.string, it)

        if (dynamicUserIdMap != null) {
          list.add(dynamicUserIdMap)
        }
      }
    }

    // 用户是否登录
    val BooleanSPUtils = MigrationSPUtils(lpTDBooleanSpName)
    // The login flag is always added under the new key user_has_login, with false passed as the
    // default.
    val hasLogin = BooleanSPUtils.getBoolean(KEY_HAS_LOGIN,false)
    Log.e(TAG, "hasLogin=$hasLogin")
    val hasLoginMap: Map<String, Any>? = Utils.createSpData("user_has_login", MigrationPluginDataType.bool, hasLogin)

    list.add(hasLoginMap)

    // 用户信息初始化接口特性切换
    val StringSPUtils = MigrationSPUtils(lpTDStringSpName)
    val keyRole = StringSPUtils.getString(KEY_ROLE,"")
    Log.e(TAG, "keyRole=$keyRole")
    // Maps the stored role text to a number: ROLE_APPLY and ROLE_APPLY_SOCIAL give 1,
    // ROLE_APPLY_CAMPUS gives 2, ROLE_RECRUIT gives 3, and anything else, including empty or null,
    // stays 0. For example, "ROLE_APPLY_CAMPUS" fails the first test, passes the second and ends
    // at 2.
    var targetRole = 0
    // 0  枚举 ROLE 的 none 情况
    //1 -> applyinsocial 枚举 ROLE 的 applyinsocial 情况
    //2 -> ROLE.applyincampus 枚举 ROLE 的 applyincampus 情况
    //3 -> recruiter 枚举 ROLE 的 recruiter 情况
    if (false == keyRole.equals(this.ROLE_APPLY) && false == keyRole.equals(this.ROLE_APPLY_SOCIAL)) {
      if (false == keyRole.equals(this.ROLE_APPLY_CAMPUS)) {
        if (true == keyRole.equals(this.ROLE_RECRUIT)) {
          targetRole = 3
        }
      }
      else {
        targetRole = 2
      }
    }
    else {
      targetRole = 1
    }
    Log.e(TAG, "targetRole=$targetRole")
    val newRoleMap: Map<String, Any>? = Utils.createSpData("KEY_ROLE", MigrationPluginDataType.int_, targetRole)

    list.add(newRoleMap)

    // The overload returns an empty string when no C record exists, so the _C entry is added only
    // when a record was found.
    val cUserInfo = this.migrateUserData(userId, dynamicUserid)
    Log.e(TAG, "cUserInfo=$cUserInfo")
    if (!TextUtils.isEmpty(cUserInfo)) {
      // The key is built by string concatenation, so a userId of "42" gives "42_C" and a null
      // userId gives "null_C".
      val userCMap: Map<String, Any>? = Utils.createSpData(userId + "_C", MigrationPluginDataType.string, cUserInfo)

      list.add(userCMap)
    }

    // The R record is copied as stored, with no parsing, under the same <userId>_R key it had in
    // biz_user.
    val rUserInfo = MigrationSPUtils(bizUserSpName).getString(userId+"_R", "")
    Log.e(TAG, "rUserInfo=$rUserInfo")
    if (!TextUtils.isEmpty(rUserInfo)) {
      rUserInfo?.let {
        val userRMap: Map<String, Any>? = Utils.createSpData(userId+"_R", MigrationPluginDataType.string, it)

        if (userRMap != null) {
          list.add(userRMap)
        }
      }
    }

    // AndroidPushAuthLoacalKey
    val allowInitPushLpApp = BooleanSPUtils.getBoolean(KEY_ALLOW_INIT_PUSH_LP_APP, false)
    Log.e(TAG, "allowInitPush=$allowInitPushLpApp")
    // The push permission flag is added even when false, under the new key
    // AndroidPushAuthLoacalKey.
    val allowInitPush: Map<String, Any>? = Utils.createSpData("AndroidPushAuthLoacalKey", MigrationPluginDataType.bool, allowInitPushLpApp)

    list.add(allowInitPush)

    return list

  }

  /**
   * 用户信息迁移
   * @param userId
   */
  fun migrateUserData(userId: String?,identity: String?) : String {

    // Looks up <userId>_C in biz_user. An empty or missing record ends the method here with an
    // empty string.
    val C_mUserInfo = MigrationSPUtils(bizUserSpName).getString(userId + "_C", "")
    Log.e(TAG, "cUserInfo=$C_mUserInfo")
    if (TextUtils.isEmpty(C_mUserInfo)) return ""

    val userInfoMap = Utils.parseJsonToMap(C_mUserInfo?:"").toMutableMap()

    // userId and identity are written into the parsed map, with empty strings standing in for
    // null.
    userInfoMap.put("userId",userId?:"")
    userInfoMap.put("identity",identity?:"")

    // 性别1=男，2=女
    val sexCode = userInfoMap["sexCode"] as String
    // sexCode must be present as a string, or the cast above throws. MALE becomes 1, FEMALE
    // becomes 2 and any other text becomes 0.
    userInfoMap.put("sexCode", if ("MALE" == sexCode) 1 else if ("FEMALE" == sexCode) 2 else  0)

    // 用户类型
    val userType = userInfoMap["userType"] as String
    // userType is cast the same way and then mapped: C_SOCIAL to 1, C_STUDENT to 2, R_H to 3, R_B
    // to 4 and anything else to 0.
    userInfoMap.put("userType", when (userType) {
      "C_SOCIAL" -> 1
      "C_STUDENT" -> 2
      "R_H" -> 3
      "R_B" -> 4
      else -> 0
    })

    // 出生日期
    val rawBirth = MigrationSPUtils(lpTDStringSpName).getString(userId + "_${this.USER_BIRTH_DATE}", "")
    Log.e(TAG, "birthDate=$rawBirth")
    // The birth date comes from the string file under <userId>_user_birth_date, for example
    // "42_user_birth_date".
    userInfoMap.put("birthDate", rawBirth as String)

    // newAppUserPush
    val newAppUser = MigrationSPUtils(lpTDBooleanSpName).getBoolean("newUserPush"+userId, false)
    // Key forms differ here: with userId "42" the push flag is read from "newUserPush42" and the
    // gold card flag from "42IS_GOLD_CARD", with no separator.
    Log.e(TAG, "newAppUser=$newAppUser")
    userInfoMap.put("newAppUser", newAppUser as Boolean)

    // 是否是金牌
    val goldCardUser = MigrationSPUtils(lpTDBooleanSpName).getBoolean(userId + IS_GOLD_CARD, false)
    Log.e(TAG, "goldCardUser=$goldCardUser")
    userInfoMap.put("goldCardUser", goldCardUser as Boolean)

    // 身份类型
    val identityKind = MigrationSPUtils(lpTDStringSpName).getInt(userId + "_" + this.IDENTITY_KIND, -1)
    // identityKind is read as an int from the string file under "<userId>_identityKind", with -1
    // passed as the default.
    Log.e(TAG, "identityKind=$identityKind")
    userInfoMap.put("identityKind", identityKind as Int)

    // IM ID
    val SPUtils = SPUtils()
    // This read uses SPUtils, not MigrationSPUtils, so values stored behind the IS_FILE marker are
    // resolved and per-key files are consulted; SPUtils.init must have run. The IM id is
    // stored only when one is found.
    val imId: String? = SPUtils.getString(userId +"_" + KEY_IM_ID)
    Log.e(TAG, "imId=$imId")
    imId?.let { userInfoMap.put("imId", it) }

    // 是否是海外手机号
    val aboardMobile = MigrationSPUtils(lpTDStringSpName).getBoolean(userId + "_" +this.USER_PORTFOLIO_ABOARD, false)
    // The overseas phone flag is read as a boolean from the string file under
    // <userId>_user_phone_aboard.
    Log.e(TAG, "aboardMobile=$aboardMobile")
    userInfoMap.put("aboardMobile", aboardMobile as Boolean)

    // encodeId
    var encodedId = SPUtils.getString(ENCODEDID)
    // The encodedId key carries no userId prefix, and it is stored only when present.
    Log.e(TAG, "encodedId=$encodedId")
    encodedId?.let { userInfoMap.put("encodedId", it) }

    // The merged map is turned back into JSON by Utils.parseMapToJson, and the result becomes the
    // value of the <userId>_C entry.
    val finalMap = Utils.parseMapToJson(userInfoMap)
    return finalMap
  }

}
