/*
 * Holds a brief resume record parsed from JSON with Gson and turns part of it into a string-keyed
 * map. The migration builds the Flutter resume-ids entry from that map, so fields left out of it,
 * such as the captions, number and show or shield flags, are parsed but not carried over.
 */
package com.example.flutter_middleware_migration

import android.content.ContentValues.TAG
import android.util.Log
import com.google.gson.Gson

data class ResumeBriefInfoBean(
    var zhResId: String? = "",
    var enResId: String? = "",
    var defaultResId: String? = "",
    var number: Int = 0,
    var cnResCaption: String? = null,
    var zhResIntegrity: Int = 0,
    var enResCaption: String? = null,
    var enResIntegrity: Int = 0,
    var defResIntegrity: Int = 0,
    var showEditResume: Boolean = false,
    var doubleSecret: Boolean = false,
    var shieldUserh: Boolean = false,
    var shieldUserb: Boolean = false,
) {

    /**
     * Copies seven of the fields, keyed by their property names, and logs the map at verbose level
     * before returning it.
     */
    fun toMap(): Map<String, Any?> {
        val resumeBriefInfoMap = mapOf(
            "zhResId" to zhResId,
            "enResId" to enResId,
            "defaultResId" to defaultResId,
            "zhResIntegrity" to zhResIntegrity,
            "enResIntegrity" to enResIntegrity,
            "defResIntegrity" to defResIntegrity,
            "doubleSecret" to doubleSecret
        )
        Log.v(TAG, "ResumeBriefInfoBean Map content: $resumeBriefInfoMap")
        return resumeBriefInfoMap
    }

    companion object {

        /**
         * Builds a new Gson on each call and fills properties whose names match the JSON keys.
         */
        fun fromJson(json: String): ResumeBriefInfoBean {
            val gson = Gson()
            return gson.fromJson(json, ResumeBriefInfoBean::class.java)
        }
    }
}
