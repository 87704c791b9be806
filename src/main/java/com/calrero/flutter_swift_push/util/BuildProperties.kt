/*
 * Loads the system build.prop file from the Android root directory into one shared Properties
 * store and offers read-only lookups over it. newInstance must be called first. Until then every
 * accessor sees a null store and returns false or null instead of throwing.
 */
package com.calrero.flutter_swift_push.util

import android.os.Environment
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Enumeration
import java.util.Properties

class BuildProperties {

    companion object {
        /** 系统属性键值对集合  */
        private var properties: Properties? = null

        /**
         * 启动读取系统属性集合[properties]
         */
        @Throws(IOException::class)
        private fun loadProperties() {

            // The store is assigned before the existence check, so a missing file leaves an empty
            // store. isEmpty then returns true and getProperty returns the supplied default.
            properties = Properties()

            // 读取系统属性
            val propFile = File(Environment.getRootDirectory(), "build.prop")
            // A missing file is reported only as a bare IOException with no message.
            if (!propFile.exists()) {
                throw IOException()
            }
            // Properties.load parses the stream as key=value lines in ISO-8859-1.
            properties?.load(FileInputStream(propFile))
        }

        /**
         * 判断系统属性中是否包含指定key
         */
        fun containsKey(key: Any): Boolean {
            return properties?.containsKey(key) ?: false
        }

        /**
         * 判断系统属性中是否包含指定value
         */
        fun containsValue(value: Any): Boolean {
            return properties?.containsValue(value) ?: false
        }

        /**
         * 返回系统属性的键值对集合
         */
        fun entrySet(): Set<Map.Entry<Any, Any>>? {
            return properties?.entries
        }

        fun getProperty(name: String?): String? {
            return properties?.getProperty(name)
        }

        fun getProperty(name: String?, defaultValue: String?): String? {
            return properties?.getProperty(name, defaultValue)
        }

        fun isEmpty(): Boolean {
            // Returns false when nothing has been loaded, even though no properties are present.
            return properties?.isEmpty() ?: false
        }

        fun keys(): Enumeration<Any>? {
            return properties?.keys()
        }

        fun keySet(): Set<Any>? {
            return properties?.keys
        }

        /**
         * Returns null, not zero, before newInstance has run.
         */
        fun size(): Int? {
            return properties?.size
        }

        fun values(): Collection<Any>? {
            return properties?.values
        }

        /**
         * 初始化系统工具类
         *
         * @throws IOException
         */
        @Throws(IOException::class)
        fun newInstance() {
            // Each call builds a fresh store and replaces the previous one.
            loadProperties()
        }
    }
}
