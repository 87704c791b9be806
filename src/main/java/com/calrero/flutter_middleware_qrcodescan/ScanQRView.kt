package com.calrero.flutter_middleware_qrcodescan

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

/**
 * Back-camera preview that reads QR codes from the preview frames with ZXing. checkStatus() opens
 * the camera and starts scanning; the first code read goes to the outer callback, and decoding
 * stops until checkStatus() is called again. A camera that fails reports (null, message).
 * pause() releases the camera. Frames arrive on the main thread, where the camera was opened.
 */
@Suppress("DEPRECATION")
class ScanQRView(context: Context) : SurfaceView(context), SurfaceHolder.Callback, Camera.PreviewCallback {
    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
    }
    private var camera: Camera? = null
    private var outerCallback: ((Result?, String?) -> Unit)? = null
    private var previewWidth = 0
    private var previewHeight = 0
    private var scanning = false

    init {
        holder.addCallback(this)
    }

    fun setOuterCallback(callback: (Result?, String?) -> Unit) {
        outerCallback = callback
    }

    fun checkStatus() {
        if (camera == null) {
            var opened: Camera? = null
            try {
                val camera = Camera.open() ?: throw IllegalStateException("no back camera")
                opened = camera
                // Back camera sensors are mounted landscape; the scanner is shown in portrait.
                camera.setDisplayOrientation(90)
                val parameters = camera.parameters
                if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                    parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                    camera.parameters = parameters
                }
                val size = camera.parameters.previewSize
                previewWidth = size.width
                previewHeight = size.height
                camera.setPreviewCallback(this)
                this.camera = camera
            } catch (e: Exception) {
                opened?.release()
                outerCallback?.invoke(null, e.message)
                return
            }
        }
        scanning = true
        startPreview()
    }

    fun pause() {
        scanning = false
        camera?.let {
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    /** Runs once both the camera and the surface are there; surfaceCreated calls it again. */
    private fun startPreview() {
        val camera = camera ?: return
        if (holder.surface?.isValid != true) {
            return
        }
        try {
            camera.setPreviewDisplay(holder)
            camera.startPreview()
        } catch (e: Exception) {
            outerCallback?.invoke(null, e.message)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.stopPreview()
    }

    /**
     * A preview frame in the camera's default NV21 format: its first width x height bytes are the
     * luminance plane that ZXing binarizes and reads.
     */
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        if (!scanning || data == null || previewWidth == 0) {
            return
        }
        val source = PlanarYUVLuminanceSource(data, previewWidth, previewHeight, 0, 0, previewWidth, previewHeight, false)
        val result = try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            null
        } finally {
            reader.reset()
        }
        if (result != null) {
            scanning = false
            outerCallback?.invoke(result, null)
        }
    }
}
