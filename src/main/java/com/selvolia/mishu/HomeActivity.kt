/*
 * Launches the Flutter UI with a Dart entrypoint chosen by build type, and binds itself to a
 * Flutter tools plugin on creation. Around its lifecycle callbacks it records start and end trace
 * marks for the APM agent, with true before the super call and false after it.
 */
package com.selvolia.mishu

import android.os.Bundle
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.calrero.flutter_swift_tools.FlutterSwiftToolsPlugin
import com.selvolia.mishu.utils.LPPackageUtils

class HomeActivity : LPFlutterActivity(){
    override fun getDartMainFunctionName(): String {
        // Debug builds run the Dart function developMain and all others run releaseMain; the name
        // reaches the engine through LPFlutterActivity.provideFlutterEngine.
        return if (LPPackageUtils.isDebug()) "developMain" else "releaseMain"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.selvolia.mishu.HomeActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        //绑定
        FlutterSwiftToolsPlugin.bindActivity(this)
        ActivityAgent.onTrace("com.selvolia.mishu.HomeActivity", "onCreate", false)
    }

    public override fun onRestart() {
        ActivityAgent.onTrace("com.selvolia.mishu.HomeActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.selvolia.mishu.HomeActivity", "onRestart", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.selvolia.mishu.HomeActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.selvolia.mishu.HomeActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.selvolia.mishu.HomeActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.selvolia.mishu.HomeActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.selvolia.mishu.HomeActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
