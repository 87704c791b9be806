/*
 * Pass-through activity: after the base class's onCreate runs, it opens the home screen and then
 * finishes itself.
 */
package com.selvolia.mishu.activity.push

import android.os.Bundle
import com.calrero.flutter_swift_push.activity.BaseHuaweiPushActivity
import com.selvolia.mishu.utils.LPPackageUtils

class HuaWeiPushActivity : BaseHuaweiPushActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LPPackageUtils.startHomeActivity(this)
        finish()
    }
}
