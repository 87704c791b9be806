/*
 * Reads login values from the old native SharedPreferences files once, in the constructor, and
 * turns them into entries for the Flutter side under new keys. The constructor takes a snapshot of
 * two agreement flags from LP_TD_BOOLEAN and of the account and country code from LP_TD_STRING.
 * Changes to those files after construction are not seen. migrateCommonData then builds its list
 * from that snapshot.
 */
package com.example.flutter_middleware_migration

import android.content.Context

class LoginModuleMigration (context: Context) {

    private val FLUTTER_KEY_SERVICE_AGREEMENT="S0065"
    private val FLUTTER_KEY_SDK_AGREEMENT="S0092"
    private val FLUTTER_KEY_LOGIN_ACCOUNT="lp_login_account"
    private val FLUTTER_KEY_COUNTRY_CODE="lp_login_contry_code"

    private val ANDROID_KEY_SERVICE_AGREEMENT="GUIDE_KEY_DIALOG_LP_PERMISSION_SHOW"
    private val ANDROID_KEY_SDK_AGREEMENT="GUIDE_KEY_DIALOG_SDK_PERMISSION_SHOW"
    private val ANDROID_KEY_LOGIN_ACCOUNT="username"
    private val ANDROID_KEY_COUNTRY_CODE="KEY_COUNTRY"

    /**
     * A missing key reads as false.
     */
    private val serviceAgreement:Boolean
    private val sdkAgreement:Boolean
    private val loginaccount:String?
    private val countryCode:String?

    init {
        val booleanSP=context.getSharedPreferences("LP_TD_BOOLEAN", Context.MODE_PRIVATE)
        serviceAgreement=booleanSP.getBoolean(ANDROID_KEY_SERVICE_AGREEMENT,false)
        sdkAgreement=booleanSP.getBoolean(ANDROID_KEY_SDK_AGREEMENT,false)

        val stringSP=context.getSharedPreferences("LP_TD_STRING",  Context.MODE_PRIVATE)
        loginaccount=stringSP.getString(ANDROID_KEY_LOGIN_ACCOUNT,"")
        countryCode=stringSP.getString(ANDROID_KEY_COUNTRY_CODE,"86")
    }

    fun migrateCommonData():List<Map<String,Any>>{
        val list:MutableList<Map<String,Any>> = ArrayList()
        list.add(Utils.createSpData(FLUTTER_KEY_SERVICE_AGREEMENT, MigrationPluginDataType.bool,serviceAgreement))
        list.add(Utils.createSpData(FLUTTER_KEY_SDK_AGREEMENT, MigrationPluginDataType.bool,sdkAgreement))
        list.add(Utils.createSpData(FLUTTER_KEY_LOGIN_ACCOUNT,MigrationPluginDataType.string,loginaccount?:""))
        // A missing country code takes the default "86" and is written as "+86", and a stored "1"
        // becomes "+1". The entry is left out only when getString returns null.
        if(countryCode!=null){
            list.add(Utils.createSpData(FLUTTER_KEY_COUNTRY_CODE,MigrationPluginDataType.string,"+$countryCode"))
        }
        return list
    }


}
