/*
 * Pass-through activity: once the base class's creation logic has run, it opens the home screen
 * and closes itself.
 */
package com.selvolia.mishu.activity.push

import android.os.Bundle
import com.calrero.flutter_swift_push.activity.BaseHonorPushActivity
import com.selvolia.mishu.utils.LPPackageUtils

class HonorPushActivity : BaseHonorPushActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LPPackageUtils.startHomeActivity(this)
        finish()
    }
}
