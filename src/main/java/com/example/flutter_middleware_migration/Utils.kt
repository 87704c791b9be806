/*
 * Provides helpers for migration data and for reading stored cookies. createSpData and
 * createHiveData build maps tagged with a storage type, target key, type code and value, and the
 * Hive variant adds a box name. Gson converts between JSON strings and maps. getCookieStr reads
 * every file in the app's files directory whose name starts with "cookie_" as UTF-8 and keeps the
 * first cookie parsed from each. It then joins their cookie strings with ";". Files that fail to
 * read or parse are skipped, so the result can be empty.
 */
package com.example.flutter_middleware_migration

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FilenameFilter

object Utils {
    private var TAG = "Utils"

    private val gson: Gson = Gson()

    private var kStorageType = "storageType"
    private var kToSpKey = "migarateToSp"
    private var kToHiveKey = "migarateToHive"
    private var kTargetBoxName = "targetBoxName"
    private var kTargetKey = "targetKey"
    private var kTargetType = "targetType"
    private var kMigrateValue = "migrateValue"

    /**
     * The storageType entry is what tells an SP entry apart from a Hive entry built by
     * createHiveData.
     */
    fun createSpData(targetKey: String, targetType: MigrationPluginDataType, data: Any): Map<String, Any> {
        val dict = mutableMapOf<String, Any>()
        dict.put(kStorageType, kToSpKey)
        dict.put(kTargetKey, targetKey)
        dict.put(kTargetType, targetType.type)
        dict.put(kMigrateValue, data)
        return dict
    }

    fun createHiveData(targetBoxName: String, targetKey: String, targetType: MigrationPluginDataType, data: Any): Map<String, Any> {
        val dict = mutableMapOf<String, Any>()
        dict.put(kStorageType, kToHiveKey)
        dict.put(kTargetBoxName, targetBoxName)
        dict.put(kTargetKey, targetKey)
        dict.put(kTargetType, targetType.type)
        dict.put(kMigrateValue, data)
        return dict
    }

    // 将JSON字符串转换为Map
    fun parseJsonToMap(jsonString: String): Map<String, Any?> {
        // The anonymous TypeToken subclass keeps the generic Map type at runtime, so Gson sees the
        // type arguments that erasure would otherwise drop.
        val type = object : TypeToken<Map<String, Any?>>() {}.type
        return gson.fromJson(jsonString, type)
    }

    // 将Map转换为JSON字符串
    fun <K, V> parseMapToJson(map: Map<K, V>): String {
        return gson.toJson(map)
    }


    /**
     * Empty byte array used only as a lock object while the cookie strings are joined.
     */
    private val mLocker = byteArrayOf()
    private const val CHARSET_NAME = "UTF-8"
    private const val COOKIE_NAME_PREFIX = "cookie_"

    fun getCookieStr(context: Context): String {
        var cookieString  = ""
        val filesDir = context.filesDir
        if (filesDir.isDirectory) {
            val nameFilter = FilenameFilter { _, filename -> filename.startsWith(COOKIE_NAME_PREFIX) }
            val files = filesDir.listFiles(nameFilter)
            val cookieArray: MutableList<SwiftCookie> = ArrayList()
            Log.e(TAG, "files.size = ${files?.size}")
            for (file in files!!) {
                try {
                    // A failure on one file is logged and the loop goes on, so one bad file does
                    // not drop the others.
                    val cookie = getFileCookie(context, file)
                    Log.e(TAG, "cookie.name = ${cookie?.name}")
                    if (cookie != null) {
                        cookieArray.add(cookie)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "getCookieStr.Exception = ${e.message}")
                }
            }
            synchronized(mLocker) {
                var count = 0
                val sb = StringBuffer()
                for (s in getCookiesString(cookieArray)) {
                    // count++ > 0 adds a separator before every string but the first, e.g. a, b
                    // and c become a;b;c.
                    if (count++ > 0) {
                        sb.append(";")
                    }
                    sb.append(s)
                }
                cookieString = sb.toString()
            }
        }
        return cookieString
    }

    private fun getFileCookie(context: Context, file: File): SwiftCookie? {
        var cookieString: String? = null
        try {
            // openFileInput takes a bare name relative to filesDir, the same directory the file
            // was listed from.
            context.openFileInput(file.name).use { `is` ->
                ByteArrayOutputStream().use { bos ->
                    val buffer = ByteArray(100)
                    var length: Int
                    // Reads in 100-byte chunks and writes only the length actually read, until
                    // read returns -1 at end of stream.
                    while (`is`.read(buffer).also { length = it } != -1) {
                        bos.write(buffer, 0, length)
                    }
                    bos.flush()
                    cookieString = bos.toString(CHARSET_NAME)
                }
            }
        } catch (ignored: Exception) {
            // unreadable cookie files are treated as absent
        }
        // Empty or unreadable files give null before any parsing.
        return if (cookieString.isNullOrEmpty()) {
            null
        } else {
            cookieString?.let { parseCookie(it) }
        }
    }

    private fun parseCookie(str: String): SwiftCookie? {
        return if (TextUtils.isEmpty(str)) {
            null
        } else {
            // When parse returns several cookies only the first is kept; an empty list gives null.
            SwiftCookie.parse(str).let {
                if (it.isEmpty()) null
                else it[0]
            }
        }
    }

    /**
     * Keeps input order, one string per cookie.
     */
    fun getCookiesString(values: List<SwiftCookie>): List<String> {
        val result: MutableList<String> = ArrayList()
        for (cookie in values) {
            result.add(cookie.toCookieString())
        }
        return result
    }
}
