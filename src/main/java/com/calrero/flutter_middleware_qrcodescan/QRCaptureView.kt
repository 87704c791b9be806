/*
 * Hosts a ScanQRView as a Flutter platform view and connects it to a method channel of its own,
 * named with the view id. On construction it creates the scanner and wires the scan callback to
 * send "onCaptured" back to Dart. It checks scanning status only if a test open of the camera
 * succeeds. Dart then drives it with "start" and "pause" calls. dispose pauses the scanner and
 * clears the reference.
 */
package com.calrero.flutter_middleware_qrcodescan

import android.hardware.Camera
import android.view.View
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

class QRCaptureView(binding: FlutterPlugin.FlutterPluginBinding, id: Int) : PlatformView,
    MethodChannel.MethodCallHandler {
    private val channel: MethodChannel
    private var barcodeView: ScanQRView? = null
    override fun getView(): View {
        return barcodeView!!
    }

    /**
     * Matches on the method name from Dart; any name other than "start" or "pause" does nothing
     * here.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "start") {
            start()
        }
        if (call.method == "pause") {
            pause()
        }
    }

    private fun pause() {
        if (barcodeView != null) {
            barcodeView!!.pause()
        }
    }



    override fun dispose() {
        if (barcodeView != null) {
            barcodeView!!.pause()
        }
        barcodeView = null
    }

    /**
     * Unlike init, this does not probe the camera first; it asks the view to check status
     * directly, and does nothing once dispose has cleared the view.
     */
    private fun start() {
        barcodeView?.checkStatus()
    }

    // probes the camera by opening and previewing it; failure means no usable camera access
    private fun checkCameraPermissions(): Boolean {
        // ok stays true only if the open, the parameter round-trip and a start and stop of preview
        // all finish without throwing.
        var ok = true
        var camera: Camera? = null
        try {
            camera = Camera.open()
            val mParameters = camera.parameters
            camera.parameters = mParameters
            camera.startPreview()
            camera.stopPreview()
            if (camera != null) {
                camera.release()
                camera = null
            }
        } catch (e: Exception) {
            // Releases the camera on failure too, so a partly opened camera is not left held.
            if (camera != null) {
                camera.release()
                camera = null
            }
            ok = false
        }
        return ok
    }

    init {
        // The channel name ends with the platform view id, so each scan view on screen gets its
        // own channel.
        channel =
            MethodChannel(binding.binaryMessenger, "plugins/flutter_middleware_qrcodescan/method_$id")
        channel.setMethodCallHandler(this)
        barcodeView = ScanQRView(binding.applicationContext)
        // A null res sends "onCaptured" with null instead of text; msg is not used.
        barcodeView!!.setOuterCallback { res, msg ->
            if (res != null) {
                channel.invokeMethod("onCaptured", res.text)
            } else {
                channel.invokeMethod("onCaptured", null)
            }
        }
        // The probe has already released its camera by now, so the scanner can open the camera
        // itself.
        if (checkCameraPermissions()) {
            barcodeView!!.checkStatus()
        }
    }
}
