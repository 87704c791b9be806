package com.example.flutter_middleware_migration

import java.net.HttpCookie

/**
 * A cookie the old app stored, one file each, as its Set-Cookie text ("name=value; path=/; ...").
 */
class SwiftCookie(val name: String, val value: String) {

    /** The name=value pair a Cookie header carries. */
    fun toCookieString(): String = "$name=$value"

    companion object {
        fun parse(text: String): List<SwiftCookie> =
            HttpCookie.parse(text.trim()).map { SwiftCookie(it.name, it.value) }
    }
}
