/*
 * Opens navigation to a store's coordinates in a chosen map app. openMapApp selects Tencent Maps,
 * AMap, Baidu Maps or a Tencent web route page by mapType. Each app launcher builds a VIEW intent
 * with that app's URI scheme. If starting it throws, for example because the app is not installed,
 * it falls back to the web page. The store name and coordinates are inserted into the URIs as they
 * are.
 */
package com.calrero.flutter_swift_tools.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

object MapUtils {

    fun openMapApp(
        context: Context?,
        latitude: Double,
        longitude: Double,
        storeName: String,
        mapType: Int
    ) {
        if (context == null) {
            Log.e("MapUtils", "openMapApp err, context is null")
            return
        }
        // Only 0 to 3 are handled, and any other value does nothing.
        when(mapType) {
            0 -> openTencentMap(context, latitude, longitude, storeName)
            1 -> openAMap(context, latitude, longitude, storeName)
            2 -> openBaiduMap(context, latitude, longitude, storeName)
            3 -> openWebGuide(context, latitude, longitude, storeName)
        }
    }

    /**
     * 跳转腾讯地图
     */
    private fun openTencentMap(
        context: Context,
        endPointLatitude: Double,
        endPointLongitude: Double,
        storeName: String
    ) {
        try {
            val tencentMap = Intent().apply {
                action = "android.intent.action.VIEW"
                addCategory(
                    "android.intent.category.DEFAULT"
                )
                // Needed because the context may not be an Activity, and starting an activity from
                // such a context requires a new task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Routes from the device's current location (fromcoord=CurrentLocation) to the
                // given point by public transport. Doubles are written with toString, for example
                // 31.23,121.47.
                data = Uri.parse(
                    "qqmap://map/routeplan?type=bus&to=${storeName}" +
                            "&fromcoord=CurrentLocation&tocoord=$endPointLatitude,$endPointLongitude&referer=YOUR_TENCENT_MAP_KEY"
                )
            }
            context.startActivity(tencentMap)
        } catch (e: java.lang.Exception) {
            // Any launch failure, including a missing handler, falls back to the web route page.
            openWebGuide(context, endPointLatitude, endPointLongitude, storeName)
        }
    }

    /**
     * 跳转高德地图
     */
    private fun openAMap(
        context: Context,
        endPointLatitude: Double,
        endPointLongitude: Double,
        storeName: String
    ) {
        try {
            val aMap = Intent().apply {
                action = "android.intent.action.VIEW"
                addCategory(
                    "android.intent.category.DEFAULT"
                )
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                data = Uri.parse(
                    "androidamap://route?sourceApplication=amap&dlat=$endPointLatitude&dlon=${endPointLongitude}&dname=${storeName}&dev=0&t=1"
                )
            }
            context.startActivity(aMap)
        } catch (e: java.lang.Exception) {
            openWebGuide(context, endPointLatitude, endPointLongitude, storeName)
        }
    }

    /**
     * 跳转百度地图
     */
    private fun openBaiduMap(
        context: Context,
        endPointLatitude: Double,
        endPointLongitude: Double,
        storeName: String
    ) {
        try {
            val baiduMap = Intent().apply {
                action = "android.intent.action.VIEW"
                addCategory(
                    "android.intent.category.DEFAULT"
                )
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                data = Uri.parse(
                    "baidumap://map/direction?destination=latlng:$endPointLatitude,$endPointLongitude|name:" +
                            storeName + "&mode=transit"
                )
            }
            context.startActivity(baiduMap)
        } catch (e: java.lang.Exception) {
            openWebGuide(context, endPointLatitude, endPointLongitude, storeName)
        }
    }

    /**
     * Has no try block, so an exception from startActivity here reaches the caller, including when
     * called as a fallback from a catch block.
     */
    private fun openWebGuide(
        context: Context,
        endPointLatitude: Double,
        endPointLongitude: Double,
        storeName: String
    ) {
        Intent().apply {
            action = "android.intent.action.VIEW"
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Uses type=drive, unlike the app launchers' transit routes.
            data = Uri.parse(
                "https://apis.map.qq.com/uri/v1/routeplan?type=drive&to=${storeName}" +
                        "&tocoord=$endPointLatitude,$endPointLongitude&referer=YOUR_TENCENT_MAP_KEY"
            )
            // Inside apply, this is the Intent being built, so it is launched right after its
            // fields are set.
            context.startActivity(this)
        }
    }
}
