/*
 * Subclasses the Getui SDK PushService without adding or overriding anything.
 */
package com.calrero.flutter_swift_push.service

import com.igexin.sdk.PushService

class GeTuiService : PushService()
