/*
 * Holds one process-wide mutable app name, defaulted until Flutter's initAppConfig call overwrites
 * it.
 */
package com.calrero.flutter_swift_tools

object AppConfig {

    /**
     * 应用名称
     */
     var appName: String = "示例应用"

}
