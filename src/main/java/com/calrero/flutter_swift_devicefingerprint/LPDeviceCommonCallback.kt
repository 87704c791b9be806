/*
 * A generic single-method callback that hands one value of type T to its implementer.
 */
package com.calrero.flutter_swift_devicefingerprint

interface LPDeviceCommonCallback<T> {
    fun onCommonCallback(t: T)
}
