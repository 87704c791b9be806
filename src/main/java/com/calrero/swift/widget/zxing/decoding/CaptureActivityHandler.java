package com.calrero.swift.widget.zxing.decoding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrero.swift.widget.zxing.CaptureCallback;
import com.calrero.swift.widget.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码的消息处理：开预览并把一帧帧交给解码线程，解码成功交给 CaptureCallback，失败取下一帧；定时对焦。
 */
public final class CaptureActivityHandler extends Handler {

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureCallback callback;
	private final DecodeThread decodeThread;
	private State state;

	/** decodeFormats null: every format; characterSet null: the reader's default. */
	public CaptureActivityHandler(CaptureCallback callback, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.callback = callback;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		decodeThread = new DecodeThread(this, hints);
		decodeThread.start();
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case CaptureCallback.MSG_AUTO_FOCUS:
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, CaptureCallback.MSG_AUTO_FOCUS);
			}
			break;
		case CaptureCallback.MSG_RESTART_PREVIEW:
			restartPreviewAndDecode();
			break;
		case CaptureCallback.MSG_DECODE_SUCCEEDED:
			Result result = null;
			if (message.obj instanceof Result) {
				result = (Result) message.obj;
			} else if (message.obj instanceof String) {
				result = new Result((String) message.obj, null, null, BarcodeFormat.QR_CODE);
			}
			state = State.SUCCESS;
			if (result == null) {
				restartPreviewAndDecode();
			} else {
				callback.handleDecodeResult(result, (Bitmap) null);
			}
			break;
		case CaptureCallback.MSG_DECODE_FAILED:
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), CaptureCallback.MSG_DECODE);
			break;
		case CaptureCallback.MSG_RETURN_SCAN_RESULT:
			callback.setScanResult(Activity.RESULT_OK, (Intent) message.obj);
			callback.closeScanner();
			break;
		case CaptureCallback.MSG_LAUNCH_PRODUCT_QUERY:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) message.obj));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			callback.startActivityIfAlive(intent);
			break;
		default:
			break;
		}
	}

	/** Stops the preview and the decoding thread; no message is handled afterwards. */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), CaptureCallback.MSG_QUIT).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(CaptureCallback.MSG_DECODE_SUCCEEDED);
		removeMessages(CaptureCallback.MSG_DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), CaptureCallback.MSG_DECODE);
			CameraManager.get().requestAutoFocus(this, CaptureCallback.MSG_AUTO_FOCUS);
			if (callback.getViewfinderView() != null) {
				callback.getViewfinderView().invalidate();
			}
			callback.onPreviewDone();
		}
	}

	/** Decodes preview frames off the main thread and reports to the CaptureActivityHandler. */
	private static final class DecodeThread extends Thread {
		private final CaptureActivityHandler activityHandler;
		private final MultiFormatReader reader = new MultiFormatReader();
		private Handler handler;
		private final Object lock = new Object();

		DecodeThread(CaptureActivityHandler activityHandler, Map<DecodeHintType, Object> hints) {
			this.activityHandler = activityHandler;
			reader.setHints(hints);
		}

		Handler getHandler() {
			synchronized (lock) {
				while (handler == null) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
				return handler;
			}
		}

		@Override
		public void run() {
			Looper.prepare();
			synchronized (lock) {
				handler = new Handler() {
					@Override
					public void handleMessage(Message message) {
						if (message.what == CaptureCallback.MSG_DECODE) {
							decode((byte[]) message.obj, message.arg1, message.arg2);
						} else if (message.what == CaptureCallback.MSG_QUIT) {
							Looper.myLooper().quit();
						}
					}
				};
				lock.notifyAll();
			}
			Looper.loop();
		}

		private void decode(byte[] data, int width, int height) {
			Result result = null;
			if (data != null) {
				try {
					BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
							CameraManager.get().buildLuminanceSource(data, width, height)));
					result = reader.decodeWithState(bitmap);
				} catch (ReaderException e) {
					// nothing found in this frame
				} finally {
					reader.reset();
				}
			}
			if (result != null) {
				Message.obtain(activityHandler, CaptureCallback.MSG_DECODE_SUCCEEDED, result).sendToTarget();
			} else {
				Message.obtain(activityHandler, CaptureCallback.MSG_DECODE_FAILED).sendToTarget();
			}
		}
	}
}
