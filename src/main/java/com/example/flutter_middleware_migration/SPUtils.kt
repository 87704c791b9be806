package com.example.flutter_middleware_migration

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson

/**
 * Android中针对不同类型数据的SharedPreferences工具类
 * 分别使用3个文件存储int/long、String、boolean类型数据
 */
class SPUtils {

    // 使用static变量保存全局context
    companion object {
        /**
         * 初始化全局context
         * @param context Context
         */
        fun init(context: Context) {
            // Every fallback read and putObject/getObject use this context, so init must run
            // first; otherwise the lateinit access throws UninitializedPropertyAccessException.
            mAppContext = context
        }

        @SuppressLint("StaticFieldLeak")
        private lateinit var mAppContext: Context
    }

    /**
     * 保存int,使用名称为LP_TD_INT的SP
     * @param key SP Key
     * @param value SP Value
     */
    fun put(key: String, value: Int) {
        OldSPUtils(SP_NAME_INT).putInt(key, value)
    }

    /**
     * 保存long,使用名称为LP_TD_INT的SP
     * @param key SP Key
     * @param value SP Value
     */
    fun put(key: String, value: Long) {
        // Longs share the LP_TD_INT file with ints, so ints and longs live in one key space.
        OldSPUtils(SP_NAME_INT).putLong(key, value)
    }

    /**
     * 保存boolean,使用名称为LP_TD_BOOLEAN的SP
     * @param key SP Key
     * @param value SP Value
     */
    fun put(key: String, value: Boolean) {
        OldSPUtils(SP_NAME_BOOLEAN).putBoolean(key, value)
    }

    /**
     * 保存String,使用名称为LP_TD_STRING的SP
     * 超过20个字符时只存标记，内容存入以key命名的SP文件
     * @param key SP Key
     * @param value SP Value
     */
    fun put(key: String, value: String) {
        // Strings over 20 characters are split: LP_TD_STRING keeps only the IS_FILE marker, and
        // the value goes as JSON into a file named after the key. A 21-character value takes that
        // path; empty values or values up to 20 characters stay inline.
        if (!TextUtils.isEmpty(value) && value.length > 20) {
            OldSPUtils(SP_NAME_STRING).putString(key, IS_FILE)
            putObject(key, value)
        } else {
            OldSPUtils(SP_NAME_STRING).putString(key, value)
        }

    }

    /**
     * 重载方法，支持根据SP file name存储数据
     */
    fun put(fileName: String?, key: String, value: Int) {
        OldSPUtils(fileName).putInt(key, value)
    }

    fun put(fileName: String?, key: String, value: Long) {
        OldSPUtils(fileName).putLong(key, value)
    }

    fun put(fileName: String?, key: String, value: Boolean) {
        OldSPUtils(fileName).putBoolean(key, value)
    }

    fun put(fileName: String?, key: String, value: String?) {
        OldSPUtils(fileName).putString(key, value)
    }

    /**
     * 读取int
     * @param key  SP Key
     * @return int value
     */
    fun getInt(key: String): Int {
        return getInt(key, 0)
    }

    /**
     * 读取int
     * @param key       SP Key
     * @param defValue  SP 默认值
     * @return int value
     */
    fun getInt(key: String, defValue: Int): Int {
        // A key absent from LP_TD_INT is looked up in a file named after the key, under that same
        // key, and defValue comes back when neither has it. getLong, getBoolean and getString
        // follow the same pattern.
        return if (!OldSPUtils(SP_NAME_INT).contains(key)) {
            val sharedPreferences: SharedPreferences = mAppContext.getSharedPreferences(key, Context.MODE_PRIVATE)
            sharedPreferences.getInt(key, defValue)
        } else {
            OldSPUtils(SP_NAME_INT).getInt(key, defValue)
        }

    }

    /**
     *
     * @param fileName 存储的sp file name
     * @param key  存储的key值
     * @param defValue  默认值
     */
    fun getInt(fileName: String?, key: String, defValue: Int): Int {
        return OldSPUtils(fileName).getInt(key, defValue)
    }

    /**
     * 读取long
     * @param key  SP Key
     * @return long value
     */
    fun getLong(key: String): Long {
        return getLong(key, 0)
    }

    /**
     * 读取long
     * @param key       SP Key
     * @param defValue  SP 默认值
     * @return long value
     */
    fun getLong(key: String, defValue: Long): Long {
        return if (!OldSPUtils(SP_NAME_INT).contains(key)) {
            val sharedPreferences: SharedPreferences = mAppContext.getSharedPreferences(key, Context.MODE_PRIVATE)
            sharedPreferences.getLong(key, defValue)
        } else {
            OldSPUtils(SP_NAME_INT).getLong(key, defValue)
        }

    }

    /**
     *
     * @param fileName 存储的sp file name
     * @param key 存储 key
     * @param defValue 默认值
     */
    fun getLong(fileName: String?, key: String, defValue: Long): Long {
        return OldSPUtils(fileName).getLong(key, defValue)
    }

    /**
     * 读取boolean
     * @param key  SP Key
     * @return boolean value
     */
    fun getBoolean(key: String): Boolean {
        return getBoolean(key, false)
    }

    /**
     * 读取boolean
     * @param key       SP Key
     * @param defValue  SP 默认值
     * @return boolean value
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return if (!OldSPUtils(SP_NAME_BOOLEAN).contains(key)) {
            val sharedPreferences: SharedPreferences = mAppContext.getSharedPreferences(key, Context.MODE_PRIVATE)
            sharedPreferences.getBoolean(key, defValue)
        } else {
            OldSPUtils(SP_NAME_BOOLEAN).getBoolean(key, defValue)
        }
    }

    fun contains(key: String): Boolean {
        // Only the boolean file and the per-key file are checked, so a key held only in LP_TD_INT
        // or LP_TD_STRING gives false.
        return OldSPUtils(SP_NAME_BOOLEAN).contains(key) || OldSPUtils(key).contains(key)
    }

    /**
     *
     * @param fileName 要存储的spfile name
     * @param key 存储的key值
     * @param defValue 默认值
     */
    fun getBoolean(fileName: String?, key: String, defValue: Boolean): Boolean {
        return OldSPUtils(fileName).getBoolean(key, defValue)
    }

    /**
     * 读取String
     * @param key  SP Key
     * @return String value
     */
    fun getString(key: String): String? {
        return getString(key, null)
    }

    /**
     * 读取String
     * @param key       SP Key
     * @param defValue  SP 默认值
     * @return String value
     */
    fun getString(key: String, defValue: String?): String? {
        return if (!OldSPUtils(SP_NAME_STRING).contains(key)) {
            val sharedPreferences: SharedPreferences = mAppContext.getSharedPreferences(key, Context.MODE_PRIVATE)
            sharedPreferences.getString(key, defValue)
        } else {
            val result = OldSPUtils(SP_NAME_STRING).getString(key, defValue)
            // The marker means the real value sits in the per-key file; the !! throws if that file
            // lacks it or its JSON cannot be parsed.
            if (IS_FILE.equals(result)) {
                getObject(key, String::class.java)!!
            } else {
                result
            }
        }

    }

    /**
     *
     * @param fileName 要存储的sp file name
     * @param key 存储的key
     * @param defValue 默认值
     */
    fun getString(fileName: String?, key: String, defValue: String?): String? {
        return OldSPUtils(fileName).getString(key, defValue)
    }

    fun <T> putObject(key: String, t: T) {
        // One file per key, named after the key, holds the value as JSON under that same key;
        // apply() writes to disk asynchronously.
        val sharedPreferences: SharedPreferences = mAppContext.getSharedPreferences(key, Context.MODE_PRIVATE)
        val json = Gson().toJson(t)
        sharedPreferences.edit().putString(key, json).apply()
    }

    fun <T> getObject(key: String?, type: Class<T>?): T? {
        val sharedPreferences: SharedPreferences = mAppContext.getSharedPreferences(key, Context.MODE_PRIVATE)
        // A missing key gives null, and a parse failure is turned into null as well.
        val json = sharedPreferences.getString(key, null) ?: return null
        val gson = Gson()
        return try {
            gson.fromJson(json, type)
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * 清除所有数据
     */
    fun clear() {
        // Per-key files written by putObject or used by fallback reads are not cleared here.
        OldSPUtils(SP_NAME_INT).clear()
        OldSPUtils(SP_NAME_STRING).clear()
        OldSPUtils(SP_NAME_BOOLEAN).clear()
    }

    /**
     * 清除指定sp file下所有数据
     * @param fileName
     */
    fun clear(fileName: String?) {
        OldSPUtils(fileName).clear()
    }

    private val SP_NAME_INT = "LP_TD_INT" //存放int/long类型数据的SP名称
    private val SP_NAME_STRING = "LP_TD_STRING" //存放String类型数据的SP名称
    private val SP_NAME_BOOLEAN = "LP_TD_BOOLEAN" //存放boolean类型数据的SP名称
    /**
     * A stored string equal to this marker is read back as a pointer to the per-key file, not as
     * itself.
     */
    private val IS_FILE = "IS_FILE_A_B_C_D_"

}
