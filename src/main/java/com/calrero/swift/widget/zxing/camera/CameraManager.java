package com.calrero.swift.widget.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.calrero.swift.R;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机：打开 / 关闭，预览，取一帧，对焦，闪光灯，以及屏幕中间的扫描框。
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private Point previewSize;
	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** Opens the back camera and shows its preview on the holder's surface. */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			Camera.Parameters parameters = camera.getParameters();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			Camera.Size best = null;
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if (sizes != null) {
				// preview sizes are landscape; the screen is portrait
				int target = Math.max(dm.widthPixels, dm.heightPixels) * Math.min(dm.widthPixels, dm.heightPixels);
				for (Camera.Size s : sizes) {
					if (best == null || Math.abs(s.width * s.height - target) < Math.abs(best.width * best.height - target)) {
						best = s;
					}
				}
			}
			if (best != null) {
				parameters.setPreviewSize(best.width, best.height);
				camera.setParameters(parameters);
			}
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewSize = size == null ? new Point(dm.heightPixels, dm.widthPixels) : new Point(size.width, size.height);
			camera.setDisplayOrientation(90);
		}
		camera.setPreviewDisplay(holder);
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			framingRect = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** The next preview frame goes to handler as message what: arg1 width, arg2 height, obj the YUV bytes. */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera c) {
					if (handler != null) {
						handler.obtainMessage(what, previewSize.x, previewSize.y, data).sendToTarget();
					}
				}
			});
		}
	}

	/** Focuses, then sends what to handler 1.5 s later (to focus again). */
	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing) {
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera c) {
						if (handler != null) {
							handler.sendEmptyMessageDelayed(what, 1500L);
						}
					}
				});
			} catch (RuntimeException e) {
				// a camera without autofocus
			}
		}
	}

	/** The square scanning frame in the middle of the screen, in screen pixels. */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int size = (int) context.getResources().getDimension(R.dimen.zxing_height);
			int left = (dm.widthPixels - size) / 2;
			int top = (dm.heightPixels - size) / 2;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}

	/** The whole preview frame as a luminance source (a QR code reads the same rotated). */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}

	public void openLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void closeLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			List<String> modes = parameters.getSupportedFlashModes();
			if (modes != null && modes.contains(mode)) {
				parameters.setFlashMode(mode);
				camera.setParameters(parameters);
			}
		}
	}
}
