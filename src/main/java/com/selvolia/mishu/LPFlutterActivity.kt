/*
 * A base activity that runs each screen on its own engine spawned from the application's shared
 * FlutterEngineGroup. Each engine starts the Dart function the subclass names and is torn down
 * with the activity.
 */
package com.selvolia.mishu

import android.app.Activity
import android.content.Context
import io.flutter.FlutterInjector
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugins.GeneratedPluginRegistrant

abstract class LPFlutterActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // The base setup runs before the generated registrant adds every plugin to the engine.
        super.configureFlutterEngine(flutterEngine) // 这行代码必须在前面
        GeneratedPluginRegistrant.registerWith(flutterEngine)
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine {
        val engineGroup = (applicationContext as LPApplication).engineGroup
        // A null entrypoint name from the subclass makes the !! throw here.
        val dartEntrypoint = DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), getDartMainFunctionName()!!)
        return engineGroup.createAndRunEngine(this, dartEntrypoint)
    }

    override fun shouldDestroyEngineWithHost(): Boolean {
        // Each activity owns the engine it spawned, so destroying the host also destroys that
        // engine.
        return true
    }

    abstract fun getDartMainFunctionName(): String?

    override fun getActivity(): Activity {
        return this
    }
}
