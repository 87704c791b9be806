/*
 * WeChat and DingTalk app IDs that ShareClient passes when creating SDK clients.
 */
package com.calrero.flutter_middleware_share

object ShareAppKey {
    const val WX_APP_ID = "YOUR_WX_APP_ID"
    const val DING_DING_APP_ID = "YOUR_DING_DING_APP_ID"
}
