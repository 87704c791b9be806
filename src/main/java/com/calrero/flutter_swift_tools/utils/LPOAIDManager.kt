/*
 * Obtains the device OAID through the MSA identifier SDK (MdidSdkHelper) and reports it to an
 * AppIdsUpdater callback. getOAID loads the native library on the current instance, then hands the
 * callback to a fresh instance and runs getDeviceIds on it. getDeviceIds initialises the
 * certificate from an asset, sets a timeout and starts the SDK with the instance as its listener.
 * onSupport builds a log summary and passes the OAID, or "" when it is empty, to the callback.
 * When the SDK reports a failure code, onSupport is called directly with an empty supplier, so the
 * callback still fires.
 */
package com.calrero.flutter_swift_tools.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.bun.miitmdid.pojo.IdSupplierImpl
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class LPOAIDManager : IIdentifierListener {

    /**
     * Only set by getOAID on the instance it creates, and onSupport drops results while it is
     * null.
     */
    private var appIdsUpdater: AppIdsUpdater? = null
    var isArchSupport // 是否对该框架进行适配
            = false
        private set
    /**
     * Per-instance flag, so certificate setup is attempted on each new instance that getOAID
     * creates.
     */
    private var isCertInit = false
    /**
     * System.loadLibrary maps this name to the platform's lib<name>.so.
     */
    private val lib = "msaoaidsec"

    interface AppIdsUpdater {
        fun onGetOAID(oaid: String?)
    }

    private val isSDKLogOn = true
    var ASSET_FILE_NAME_CERT: String = ""
    private val TAG = "MiitHelper"
    private val HELPER_VERSION_CODE = 20230516
    fun getTAG(): String {
        return TAG
    }

    fun getHELPER_VERSION_CODE(): Int {
        return HELPER_VERSION_CODE
    }

    fun isSDKLogOn(): Boolean {
        return isSDKLogOn
    }

    /**
     * 初始化
     */
    fun getOAID(context: Context?, listener: AppIdsUpdater) {
        // A new instance receives the listener and the SDK callbacks, while loadLibrary below
        // updates isArchSupport on this instance.
        val miitHelper = LPOAIDManager()
        loadLibrary(lib)
        miitHelper.appIdsUpdater = listener
        if (context != null) {
            miitHelper.getDeviceIds(context)
        }
    }

    /**
     * 获取cert
     */
    private fun loadPemFromAssetFile(
        context: Context,
        assetFileName: String
    ): String {
        return try {
            var `in`: InputStream? = null
            `in` = context.assets.open(assetFileName)
            val bufferedReader: BufferedReader?
            bufferedReader = BufferedReader(InputStreamReader(`in`))
            val sb = StringBuilder()
            var line: String? = null
            // Appends each line with '\n' so the PEM keeps its line structure, and a missing or
            // unreadable asset yields "".
            while (bufferedReader.readLine().also { line = it } != null) {
                sb.append(line).append('\n')
            }
            sb.toString()
        } catch (e: IOException) {
            Log.e(TAG, "loadPemFromAssetFile failed")
            ""
        }
    }

    /**
     * 获取cert
     */
    fun loadPemFromFile(context: Context?, file: File?): String {
        return try {
            val bufferedReader: BufferedReader?
            bufferedReader = BufferedReader(InputStreamReader(FileInputStream(file)))
            val sb = StringBuilder()
            var line: String? = null
            // Same line-by-line PEM read as the asset variant, but from a file on disk, with
            // IOException giving "".
            while (bufferedReader.readLine().also { line = it } != null) {
                sb.append(line).append('\n')
            }
            sb.toString()
        } catch (e: IOException) {
            Log.e(TAG, "loadPemFromFile failed")
            ""
        }
    }

    fun loadLibrary(lib: String?): String {
        try {
            // SystemProperties is not public API, so it is reached by reflection, and any failure
            // is caught as a Throwable below.
            val SystemPropertiesClass = Class.forName("android.os.SystemProperties")
            val getMethod = SystemPropertiesClass.getMethod(
                "get", String::class.java, String::class.java
            )
            val os_cpu_abi = getMethod.invoke(SystemPropertiesClass, "ro.product.cpu.abi", "")
            // Devices with an x86 ABI skip loading the native library and are reported as
            // unsupported.
            if ((os_cpu_abi as String).contains("x86")) {
                isArchSupport = false
            } else {
                isArchSupport = true
                System.loadLibrary(lib)
            }
        } catch (e: Throwable) {
            Log.w(TAG, "loadLibrary error :" + e.message)
        }
        // Only describes the ABI check for logging, and the actual load result is not reflected.
        return if (!isArchSupport) "Arch: x86\n" else "Arch: Not x86"
    }

    /**
     * 获取证书文件名
     */
    fun getCertName(context: Context): String {
        // Certificate asset name is derived from the package, for example
        // com.example.app.cert.pem.
        return context.packageName + ".cert.pem"
    }

    fun getDeviceIds(cxt: Context) {
        if (!isCertInit) {
            try {
                // The PEM text comes from assets, and an unreadable asset passes "" to InitCert,
                // which is logged as a failed init.
                isCertInit = MdidSdkHelper.InitCert(cxt, loadPemFromAssetFile(cxt, getCertName(cxt)))
            } catch (e: Error) {
                Log.w(TAG, "isCertInit error :" + e.message)
            }
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed")
            }
        }
        try {
            // Timeout in milliseconds given to the SDK, and Errors from the SDK are printed rather
            // than rethrown.
            MdidSdkHelper.setGlobalTimeout(5000)
        } catch (e: Error) {
            e.printStackTrace()
        }
        var errCode = 0
        try {
            // If InitSdk throws, errCode stays 0, which falls to the unknown-code branch and never
            // reaches the callback.
            errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, this)
        } catch (e: Error) {
            e.printStackTrace()
        }
        Log.v("lty111111", errCode.toString())
        val idSupplier: IdSupplier = IdSupplierImpl()
        // InitSdk 返回码
        when (errCode) {
            1008610 -> Log.i(TAG, "result ok (sync)")
            1008614 -> Log.i(TAG, "result delay (async)")
            1008615 -> {
                Log.w(TAG, "sdk call error")
                onSupport(idSupplier)
            }
            1008612 -> {
                Log.w(TAG, "device not supported")
                onSupport(idSupplier)
            }
            1008613 -> {
                Log.w(TAG, "failed to load config file")
                onSupport(idSupplier)
            }
            1008611 -> {
                Log.w(TAG, "manufacturer not supported")
                onSupport(idSupplier)
            }
            1008616 -> {
                Log.w(TAG, "cert not init or check not pass")
                onSupport(idSupplier)
            }
            else -> Log.w(TAG, "getDeviceIds: unknown code: $errCode")
        }
    }

    override fun onSupport(supplier: IdSupplier?) {
        if (supplier == null) {
            Log.w(TAG, "onSupport: supplier is null")
            return
        }
        if (appIdsUpdater == null) {
            Log.w(TAG, "onSupport: callbackListener is null")
            return
        }
        val support = supplier.isSupported
        val isLimited = supplier.isLimited
        val OAID = supplier.oaid
        val VAID = supplier.vaid
        val AAID = supplier.aaid
        val ids = """
             support: ${if (support) "true" else "false"}
             limit: ${if (isLimited) "true" else "false"}
             Is arch Support: ${if (!isArchSupport) "false" else "true"}
             OAID: $OAID
             VAID: $VAID
             AAID: $AAID
             
             """.trimIndent()
        Log.d(TAG, "onSupport: ids: \n$ids")
        // A null or empty OAID is delivered as "", so the callback never sees null from this path.
        appIdsUpdater!!.onGetOAID(if (TextUtils.isEmpty(OAID)) "" else OAID)
    }
}
