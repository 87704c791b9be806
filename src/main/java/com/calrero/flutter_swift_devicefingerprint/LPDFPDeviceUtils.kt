/*
 * Reads device state: battery percentage, connection type, seconds since boot and the Wi-Fi MAC
 * address. All functions sit in a companion object, so callers use them without an instance. Most
 * of them branch on Build.VERSION.SDK_INT to pick an API that exists on the running release.
 * Failures are caught and turned into fallback values such as "unknown", 0, an empty string or
 * null instead of being thrown.
 */
package com.calrero.flutter_swift_devicefingerprint

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils

import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

class LPDFPDeviceUtils {
  companion object {

    /**
     * Returns "WIFI", a cellular generation label from getNetworkType, "none" when there is no
     * active network or no capabilities for it, and "unknown" for any other transport or when
     * anything throws. Wi-Fi is checked first, so a network reporting both Wi-Fi and cellular
     * transports is labelled WIFI.
     */
    fun getNetworkStatus(context: Context): String {
        var networkType = "unknown"
        return try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val network = manager.activeNetwork ?: return "none"
                val networkCapabilities = manager.getNetworkCapabilities(network) ?: return "none"
                //是否WIFI连接
                return when {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                        "WIFI"
                    }
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).let {
                            getNetworkType(it)
                        }
                    }
                    else -> "unknown"
                }
            } else {
                // Releases below API 23 lack activeNetwork, so the NetworkInfo type decides the
                // same labels there.
                val info = manager.activeNetworkInfo ?: return "none"
                return when (info.type) {
                    ConnectivityManager.TYPE_WIFI -> {
                        "WIFI"
                    }
                    ConnectivityManager.TYPE_MOBILE -> {
                        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).let {
                            getNetworkType(it)
                        }
                    }
                    else -> "unknown"
                }
            }
        }catch (t:Throwable) {
            System.out.print(t.message)
            // networkType is never reassigned, so every caught failure yields "unknown".
            return networkType
        }
    }

    /**
     * Maps the radio technology code to a generation label; for example NETWORK_TYPE_HSPAP gives
     * "3G", and unlisted codes give "unknown". It is only called inside getNetworkStatus's try, so
     * an exception from reading networkType ends there as "unknown".
     */
    @SuppressLint("MissingPermission")
    private fun getNetworkType(telephonyManager: TelephonyManager): String{
        when (telephonyManager.networkType) {
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_IDEN -> return "2G"
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_EHRPD -> return "3G"
            TelephonyManager.NETWORK_TYPE_LTE -> return "4G"
            TelephonyManager.NETWORK_TYPE_NR -> return "5G"
            else -> return "unknown"
        }
    }

    fun getElapsedRealtime(): Long{
        // Integer division truncates: 3,599,999 ms since boot becomes 3599 seconds.
        return SystemClock.elapsedRealtime()/1000  //秒
    }

    /**
     * Returns a percentage, or 0 for a null context, a missing battery intent or a zero scale.
     */
    fun getBatteryLevel(ctx: Context?): Int {
        if (ctx == null){
            return 0
        }
        var batteryLevel = 0
        batteryLevel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val batteryManager = ctx.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        } else {
            // Registering a null receiver only returns the last sticky battery broadcast and
            // leaves nothing registered. The level is scaled to a percentage: level 45 with scale
            // 50 gives 4500 / 50 = 90.
            val intent = ctx.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            intent?.let {
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                if (scale == 0) 0 else ((level * 100).toFloat() / scale).toInt()
            } ?: 0
        }
        return batteryLevel
    }


    fun soVersion(): String {
        return "1.0.0"
    }

    /**
     * 当Build.VERSION.SDK_INT < Build.VERSION_CODES.M 时获取mac地址
     */
    fun getMacAddressBeforeM(context: Context?): String {
        if (context == null){
            return ""
        }
        val wifiManager = context.applicationContext.
        getSystemService(Context.WIFI_SERVICE) as WifiManager
        var wifiInfo:WifiInfo? = null
        // An exception from connectionInfo is caught and ends the same way as a null result, with
        // an empty string.
        try {
            wifiInfo = wifiManager.connectionInfo
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (wifiInfo == null){
            return ""
        }
        var macAddress: String = wifiInfo.macAddress
        if (!TextUtils.isEmpty(macAddress)) {
            // Locale.ENGLISH keeps locale-specific case rules from changing the hex letters.
            macAddress = macAddress.uppercase(Locale.ENGLISH)
        }
        return macAddress
    }

    /**
     * 当VERSION.SDK_INT >= Build.VERSION_CODES.N即VERSION.SDK_INT >= 24要通过NetworkInterface获取地址
     */
    fun getMacAddressAfterN(): String {
        // Only the interface named wlan0 is read; if it is absent, has no hardware address, or any
        // exception occurs, the result is an empty string.
        try {
            val all: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                if (!nif.name.equals("wlan0")) {
                    continue
                }
                val macBytes: ByteArray = nif.getHardwareAddress() ?: return ""
                val res1 = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, and then the
                    // trailing colon is dropped, so bytes 0x0A and 0xFF give "0A:FF".
                    res1.append(String.format("%02X:", b))
                }
                if (!TextUtils.isEmpty(res1)) {
                    res1.deleteCharAt(res1.length - 1)
                }
                return res1.toString()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ""
    }

    /**
     * 当Build.VERSION.SDK_INT >= Build.VERSION_CODES.M时，通过如下方法获取mac地址
     */
    private fun getMacAddressM(): String? {
        var mac: String? = null
        try {
            // Reads the first line of the wlan0 sysfs address file through a shell process and
            // trims it; an IOException leaves the result null.
            val p: Process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address")
            val ir = InputStreamReader(p.getInputStream())
            val input = LineNumberReader(ir)
            mac = input.readLine().trim()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return mac
    }

    fun getMacAddress(ctx: Context?): String? {
        if (ctx == null){
            return ""
        }
        // API levels below 23 use WifiManager, level 23 exactly reads the sysfs file, and 24 and
        // above walk NetworkInterface; only the API 23 path can return null.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getMacAddressBeforeM(ctx)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            getMacAddressM()
        } else {
            getMacAddressAfterN()
        }
    }

  }
}
