/*
 * Reads position-related values from the native SharedPreferences files and turns them into
 * entries for the Flutter side under new keys. Both public calls open the files through initSP,
 * which stores them in the companion on the first call only, so later calls reuse the files from
 * the first Context. Common data holds app-wide guide flags. User data uses the user id from
 * token_store, read through MigrationSPUtils, as a key prefix, so MigrationSPUtils.init must
 * already have run.
 */
package com.example.flutter_middleware_migration

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PositionModuleMigration{

    companion object{

        private lateinit var booleanSP:SharedPreferences
        private lateinit var intSP:SharedPreferences
        private lateinit var stringSP:SharedPreferences
        private lateinit var widgetSP:SharedPreferences


        fun migrateUserData(context: Context):List<Map<String,Any>>{
            initSP(context)
            return addUserData()
        }

        //公共数据
        fun migrateCommonData(context: Context):List<Map<String,Any>>{
            initSP(context)
            return addCommonData()
        }

        /**
         * Guards initSP so the four files are fetched only once per process.
         */
        private var isInit:Boolean=false

        private fun initSP(context: Context){
            if(!isInit){
                isInit=true
                booleanSP=context.getSharedPreferences("LP_TD_BOOLEAN", Context.MODE_PRIVATE)
                intSP=context.getSharedPreferences("LP_TD_INT", Context.MODE_PRIVATE)
                stringSP=context.getSharedPreferences("LP_TD_STRING", Context.MODE_PRIVATE)
                widgetSP=context.getSharedPreferences("swift_widget", Context.MODE_PRIVATE)
            }
        }

        private fun addCommonData():List<Map<String,Any>>{
            val list:MutableList<Map<String,Any>> = ArrayList()

            // Defaults differ by key: this guide flag reads as true when absent, and the other
            // flags read as false.
            list.add(Utils.createSpData("jobDetailShareGuideKey", MigrationPluginDataType.bool,booleanSP.getBoolean("RECRUIT_JOB_POSTER_SHARE_V2",true)))
            // This flag is read from the swift_widget file, not from LP_TD_BOOLEAN.
            list.add(Utils.createSpData("jobManagerGuide", MigrationPluginDataType.bool,widgetSP.getBoolean("RECRUIT_MINE_JOBS_SET_TOP_GUIDE_HAS_SHOWN",false)))
            list.add(Utils.createSpData("RPositionPublishJobDescriptionBottomView_other_guide_isShowed", MigrationPluginDataType.bool,booleanSP.getBoolean("IS_SHOW_INPUT_JOB_DETAIL_HINT",false)))
            list.add(Utils.createSpData("RPositionPublishJobDescriptionBottomView_photo_guide_isShowed", MigrationPluginDataType.bool,booleanSP.getBoolean("IS_SHOW_INPUT_JOB_DETAIL_HINT_NO_TEMPLATE",false)))
            list.add(Utils.createSpData("RPositionPublishEditJobDescriptionFeedBack_show", MigrationPluginDataType.bool,booleanSP.getBoolean("SHOW_FEED_BACK",false)))
            return list
        }

        private fun addUserData():List<Map<String,Any>>{
            // An absent user_id gives an empty prefix, so keys are read and written with no user
            // id in front.
            val token = MigrationSPUtils("token_store").getString("user_id", "")
            // 基本数据
            val list:MutableList<Map<String,Any>> = ArrayList()
            // With user id "42" this reads "42job_apply_c" and writes "42_Sliding_Guide". Only the
            // new key has the underscore.
            list.add(Utils.createSpData(token+"_Sliding_Guide", MigrationPluginDataType.bool,booleanSP.getBoolean(token+"job_apply_c",false)))
            val dateFormat = SimpleDateFormat("yyyy-MM-dd",Locale.CHINA)
            // Read from the int file with getLong. With no stored value, the default of 0 formats
            // as the epoch day in the device's default time zone.
            val thatTimeStamp = intSP.getLong(token+"apply_position_last_time",0)
            val thatTime = dateFormat.format(Date(thatTimeStamp))
            // With a count of 3 this builds {"count":3,"timestamp":"<formatted date>"}, with the
            // date written as a quoted string.
            list.add(Utils.createHiveData("applyCountPerDay","applyCountPerDay",MigrationPluginDataType.string,"{\"count\":${intSP.getInt(token+"apply_position_count",0)},\"timestamp\":\"$thatTime\"}"))
            return list
        }


    }

}
