/*
 * Mutable pair of nullable fields, regChannel and an untyped list accChannel, both defaulting to
 * null.
 */
package com.calrero.flutter_swift_push.bean

class PlatResult(
    var regChannel: String? = null,
    var accChannel: List<*>? = null
)
