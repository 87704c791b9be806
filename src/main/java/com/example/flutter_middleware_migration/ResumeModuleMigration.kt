/*
 * Reads resume-related values that the old Android app stored for a C-side and an R-side user id,
 * and turns each into an entry map for the Flutter side through Utils.createHiveData or
 * Utils.createSpData. migrateUserData clears the shared list and resolves both ids first. It then
 * runs the update steps in a fixed order, and each step reads the ids from this object's fields,
 * so initUserInfo must run before them. C-side steps need a non-empty userCId and R-side steps a
 * non-empty userRId. An exception stops the remaining steps, but the entries gathered so far are
 * still returned.
 */
package com.example.flutter_middleware_migration

import android.content.ContentValues
import android.text.TextUtils
import android.util.Log

object ResumeModuleMigration {

    private const val TAG = "ResumeModuleMigration"

    private const val androidSPName_tokenStore = "token_store"
    private const val androidKey_userId = "user_id"
    private const val androidSPName_fileName = "re_user_info"
    private const val androidKey_userRId = "userId"
    private const val androidKey_userWorkInfo = "user_work_info"
    private const val androidSPName_swiftWidget = "swift_widget"
    private const val androidKey_recruitHasShownGuideForResumeDetails = "recruit_has_shown_guide_for_resume_details"
    private const val androidKey_showRiskAlert = "show_risk_alert"

    private const val androidKey_resumeInfo = "RESUME_INFO"
    // 完善简历提醒
    private const val androidKey_needPrefect = "NEED_PREFECT"
    private const val androidKey_isTelBind = "is_tel_bind"
    private const val androidKey_needDq = "need_dq"
    private const val androidKey_userKeyEmail = "USER_KEY_HAS_EMAIL"

    private const val flutterKey_kResumeBoxName = "_kResumeWorkPropKey"
    private const val flutterKey_kResumeWorkPropKey = "_kResumeWorkPropKey"
    private const val flutterKey_kResumeResumeIdsKey = "_kResumeResumeIdsKey"
    private const val flutterKey_firstResumeNeedImproveKey = "_firstResumeNeedImproveKey"
    private const val flutterKey_riskTipsInditifierKey = "kLPMResumeShareResumeRiskTipsInditifier" // Key前缀
    private const val flutterKey_resumeSlidingGuide = "_Resume_Sliding_Guide" // Key后缀

    private var userCId: String? = null // C端用户id
    private var userRId: String? = null // R端用户id

    /**
     * The same list object is returned from every call, so a later migrateUserData call clears the
     * entries an earlier caller still holds.
     */
    private val list: MutableList<Map<String, Any>> = mutableListOf()

    fun migrateUserData(): MutableList<Map<String, Any>> {
        // Clearing first keeps entries from a previous run out of this result.
        list.clear()
        try {
            Log.v(ContentValues.TAG, "MigrateResumeData start")
            initUserInfo()
            updateCResumeWorkData()
            updateResumeBriefInfoBean()
            updateCResumeNeedImproveData()
            updateRResumeRiskTipsInditifierData()
            updateRResumeSlidingGuideData()
            Log.v(ContentValues.TAG, "MigrateResumeData end")
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    private fun initUserInfo() {
        // Empty string, not null, when the key is absent, so the steps' isEmpty checks are what
        // skip them.
        userCId = MigrationSPUtils(androidSPName_tokenStore).getString(androidKey_userId, "")
        userRId = OldSPUtils(androidSPName_fileName).getString(androidKey_userRId, "")
        // The R-side id is taken from re_user_info first; if that is empty it falls back to
        // user_id in token_store, the key the C-side id comes from, but read through OldSPUtils
        // instead.
        if (TextUtils.isEmpty(userRId)) {
            userRId = OldSPUtils(androidSPName_tokenStore).getString(androidKey_userId, "")
        }
        Log.e(TAG, "userId=$userCId")
    }

    private fun updateCResumeWorkData() {
        if (userCId == null || userCId!!.isEmpty()) {
            return
        }
        val userWorkInfo = getUserWorkInfoString()
        // getUserWorkInfoString returns "" both when nothing is stored and when decryption throws,
        // so either case adds no entry.
        if (!TextUtils.isEmpty(userWorkInfo)) {
            // 简历 (使用LPCResumeWork来管理)
            val map = Utils.createHiveData(flutterKey_kResumeBoxName, flutterKey_kResumeWorkPropKey,
                MigrationPluginDataType.map, LPCResumeWork.fromJson(userWorkInfo!!).toMap())
            list.add(map)
        }
    }

    private fun updateResumeBriefInfoBean() {
        if (userCId == null || userCId!!.isEmpty()) {
            return
        }
        val resumeInfo = getResumeBriefInfoString()
        if (!TextUtils.isEmpty(resumeInfo)) {
            // 简历 (使用ResumeBriefInfoBean来管理)
            val map = Utils.createHiveData(flutterKey_kResumeBoxName, flutterKey_kResumeResumeIdsKey,
                MigrationPluginDataType.map, ResumeBriefInfoBean.fromJson(resumeInfo!!).toMap())
            list.add(map)
        }
    }

    private fun updateCResumeNeedImproveData() {
        if (userCId == null || userCId!!.isEmpty()) {
            return
        }
        // Added as true for any user with a C-side id; none of the old reminder flags are read to
        // decide it.
        val map = Utils.createSpData(flutterKey_firstResumeNeedImproveKey, MigrationPluginDataType.bool, true)
        list.add(map)
    }

    private fun updateRResumeSlidingGuideData() {
        if (userRId == null || userRId!!.isEmpty()) {
            return
        }
        // Migrates only when the key exists, so an absent value is not written as false on the
        // Flutter side.
        if (OldSPUtils(androidSPName_swiftWidget).contains(androidKey_recruitHasShownGuideForResumeDetails)) {
            val isShowed: Boolean = OldSPUtils(androidSPName_swiftWidget).getBoolean(androidKey_recruitHasShownGuideForResumeDetails)
            // The Flutter key is the id followed by the suffix: for userRId "42" it is
            // "42_Resume_Sliding_Guide".
            val map = Utils.createSpData(userRId + flutterKey_resumeSlidingGuide, MigrationPluginDataType.bool, isShowed)
            list.add(map)
            Log.v(ContentValues.TAG, "UpdateRResumeSlidingGuideData: $isShowed")
        }
    }

    private fun updateRResumeRiskTipsInditifierData() {
        if (userRId == null || userRId!!.isEmpty()) {
            return
        }
        // The old key is the id followed by show_risk_alert, for example "42show_risk_alert", and
        // the step runs only when it exists.
        if (SPUtils().contains(userRId + androidKey_showRiskAlert)) {
            val needShow: Boolean = SPUtils().getBoolean(userRId + androidKey_showRiskAlert)
            // The Flutter key puts the prefix before the id, the reverse of the sliding-guide key,
            // and stores the negation: a stored true becomes false.
            val map = Utils.createSpData(flutterKey_riskTipsInditifierKey + userRId, MigrationPluginDataType.bool, !needShow) // 取反
            list.add(map)
            Log.v(ContentValues.TAG, "UpdateRResumeRiskTipsInditifierData: ${!needShow}")
        }
    }

    private fun getUserWorkInfoString(): String? {
        // The stored value is encrypted and is decrypted with DesPlus below.
        val userWorkInfo = SPUtils()
            .getString(userCId + androidKey_userWorkInfo) //加密
        return if (TextUtils.isEmpty(userWorkInfo)) {
            ""
        } else try {
            val des = DesPlus.getInstance()
            (des.decrypt(userWorkInfo))
        } catch (e: Exception) {
            ""
        }
    }

    private fun getResumeBriefInfoString(): String? {
        // Unlike the work info, this value is returned without decryption, under the key userCId +
        // "RESUME_INFO".
        return SPUtils().getString(userCId + androidKey_resumeInfo)
    }

    private fun getResumeNeedImproveMap(): Map<String, Any> {
        // Reads four booleans under userCId-prefixed keys and returns them under new names.
        val needUserCard = SPUtils().getBoolean(userCId + androidKey_needPrefect)
        val telVerified = SPUtils().getBoolean(userCId + androidKey_isTelBind)
        val needDq = SPUtils().getBoolean(userCId + androidKey_needDq)
        val hasEmail = SPUtils().getBoolean(userCId + androidKey_userKeyEmail)

        return mapOf(
            "needUserCard" to needUserCard,
            "telVerified" to telVerified,
            "needDq" to needDq,
            "hasEmail" to hasEmail
        )
    }

}
