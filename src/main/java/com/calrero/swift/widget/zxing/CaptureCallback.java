package com.calrero.swift.widget.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.calrero.swift.widget.zxing.view.ViewfinderView;
import com.google.zxing.Result;

/**
 * 扫码页面为 CaptureActivityHandler 提供的回调，以及它处理的消息。
 */
public interface CaptureCallback {

	/** obj: a Result, a decoded String, or null when nothing was found. */
	int MSG_DECODE_SUCCEEDED = 1;
	int MSG_DECODE_FAILED = 2;
	int MSG_RESTART_PREVIEW = 3;
	/** obj: the Intent to return as RESULT_OK. */
	int MSG_RETURN_SCAN_RESULT = 4;
	/** obj: the URL to open. */
	int MSG_LAUNCH_PRODUCT_QUERY = 5;
	int MSG_AUTO_FOCUS = 6;
	int MSG_DECODE = 7;
	int MSG_QUIT = 8;

	ViewfinderView getViewfinderView();

	Handler getHandler();

	/** The preview runs again and the next frame is being decoded. */
	void onPreviewDone();

	void handleDecodeResult(Result result, Bitmap barcode);

	void setScanResult(int resultCode, Intent data);

	void closeScanner();

	void startActivityIfAlive(Intent intent);
}
