/*
 * Holds one work-experience entry of a resume, parsed from JSON with Gson, and turns part of it
 * into a map for the Dart side.
 */
package com.example.flutter_middleware_migration

import android.content.ContentValues
import android.util.Log
import com.google.gson.Gson

/**
 * A work experience entry of a resume
 */
data class LPCResumeWork(
    var dqCode: String? = null,
    var dqName: String? = null,

    var cityCode: String? = null,
    var cityName: String? = null,

    var industryCode: String? = null,
    var industryName: String? = null,


    var mainIndustryCode: String? = null,

    var jobTitleCode: String? = null,
    var jobTitleName: String? = null,

    var startWorkYear: Int = 0,
//当前岗位
    var curJobPosition: String? = null,

    var curCompany: String? = null,

    var edulevel: String? = null,
    var edulevelName: String? = null,

    var workYears: Int = 0) {
  /**
   * Copies only seven fields: region, city, job title codes and names, and current position.
   * Industry, company, education and the two year counts are left out. Null fields are kept as
   * null values.
   */
  fun toMap(): Map<String, Any?> {
    val map1 = mutableMapOf<String, Any?>()
    map1["dqCode"] = this.dqCode
    map1["dqName"] = this.dqName
    map1["cityCode"] = this.cityCode
    map1["cityName"] = this.cityName
    map1["jobTitleCode"] = this.jobTitleCode
    map1["jobTitleName"] = this.jobTitleName
    map1["curJobPosition"] = this.curJobPosition

    Log.v(ContentValues.TAG, "LPCResumeWork Map content: ${map1}")
    return map1
  }



  companion object {
    /**
     * Every constructor parameter has a default, so Kotlin gives the class a no-argument
     * constructor. Gson starts from it, which means fields missing from the JSON keep null or 0.
     */
    fun fromJson(json: String): LPCResumeWork {
      val gson = Gson()
      return gson.fromJson(json, LPCResumeWork::class.java)
    }

  }
}
