/*
 * Wraps one named private SharedPreferences file with typed getters and setters. The companion's
 * init must be given a Context before any instance is built, because each constructor opens its
 * file through that shared context. Every setter goes through the single editor created in the
 * constructor and calls apply, so writes are committed asynchronously.
 */
package com.example.flutter_middleware_migration

import android.content.Context
import android.content.SharedPreferences

class MigrationSPUtils(spName:String) {

    companion object{
        /**
         * 上下文
         */
        private lateinit var mAppContext: Context

        /**
         * Stores the context that every later instance uses. Building an instance before this call
         * throws, because the lateinit field is still unset.
         */
        fun init(context: Context){
            mAppContext=context
        }
    }

    /**
     * 操作类
     */
    private lateinit var sp: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor

    init {
        sp= mAppContext.getSharedPreferences(spName, Context.MODE_PRIVATE)
        editor = sp.edit()
        editor.apply()

    }

    fun putString(key: String, value: String){
        editor.putString(key, value).apply()
    }
    @JvmOverloads
    fun getString(key: String, defaultValue: String? = ""): String?{
        return sp.getString(key, defaultValue)
    }

    fun putInt(key: String, value: Int){
        editor.putInt(key, value).apply()
    }
    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = -1): Int{
        return sp.getInt(key, defaultValue)
    }

    fun putLong(key: String, value: Long){
        editor.putLong(key, value).apply()
    }
    @JvmOverloads
    fun getLong(key: String, defaultValue: Long = -1L): Long{
        return sp.getLong(key, defaultValue)
    }

    fun putFloat(key: String, value: Float){
        editor.putFloat(key, value).apply()
    }
    @JvmOverloads
    fun getFloat(key: String, defaultValue: Float = -1f): Float{
        return sp.getFloat(key, defaultValue)
    }

    fun putBoolean(key: String, value: Boolean){
        editor.putBoolean(key, value).apply()
    }
    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean{
        return sp.getBoolean(key, defaultValue)
    }

    fun getAll(): Map<String, *>{
        return sp.all
    }

    fun remove(key: String){
        editor.remove(key).apply()
    }
    fun contains(key: String): Boolean{
        return sp.contains(key)
    }

}
