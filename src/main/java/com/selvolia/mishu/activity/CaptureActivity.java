/*
 * Scans QR codes from the camera preview or from a picked image and acts on the decoded text.
 * Camera decoding runs through CaptureActivityHandler, which initCamera creates once the preview
 * surface exists and onPause tears down. Picked images are decoded on a background thread by
 * decodeQrFromFile and posted to that same handler as MSG_DECODE_SUCCEEDED messages.
 * handleDecodeResult routes a live-event link to EventDetailActivity, and text carrying
 * AppHelper.QR_MARK to a user page or a scan-qrcode request. Any other text gets a dialog offering
 * to open it in a browser.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.net.request.builder.RequestCallBack;
import com.selvolia.mishu.util.LogUtil;
import com.calrero.swift.util.ParamUtil;
import com.calrero.swift.widget.zxing.CaptureCallback;
import com.calrero.swift.widget.zxing.camera.CameraManager;
import com.calrero.swift.widget.zxing.decoding.BitmapLuminanceSource;
import com.calrero.swift.widget.zxing.decoding.CaptureActivityHandler;
import com.calrero.swift.widget.zxing.decoding.ImagePathUtil;
import com.calrero.swift.widget.zxing.decoding.InactivityTimer;
import com.calrero.swift.widget.zxing.view.ViewfinderView;
import com.selvolia.mishu.AppHelper;
import com.selvolia.mishu.AppManager;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.lpevent.EventDetailActivity;
import com.selvolia.mishu.model.InviteBean;
import com.selvolia.mishu.net.param.AddFriendParam;
import com.selvolia.mishu.util.CallBack;
import com.selvolia.mishu.util.CryptoUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.UiUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/*
 * 扫描二维码程序
*/
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, CaptureCallback {
	/**
	 * Notified on each handled result and shut down in onDestroy.
	 */
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed in every onResume: true only while the ringer is in normal mode. It also decides
	 * whether initBeep creates the MediaPlayer.
	 */
	private boolean playBeep;
	private boolean vibrate;
	private ViewfinderView viewfinderView;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. onResume opens the camera at once
	 * when it is true, and otherwise waits for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Null until the camera opens and again after onPause; the image-decoding thread drops its
	 * result while this is null.
	 */
	private CaptureActivityHandler captureHandler;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private Bitmap scanBitmap;
	String photoPath;
	/**
	 * Starts true. While it is true the next tap calls openLight and clears it, so the flag is
	 * true while the light is off.
	 */
	boolean lightOn = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mo_scanner_main);
		super.onCreate(savedInstanceState);

		// Must run before any CameraManager.get() call made in initCamera, onPause or toggleLight.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.mo_scanner_viewfinder_view);
		bindClickListeners();
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	private void bindClickListeners() {
		findViewById(R.id.mo_scanner_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.mo_scanner_photo).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openImageChooser();
			}
		});
		findViewById(R.id.mo_scanner_light).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleLight();
			}
		});
	}

	protected void toggleLight() {

		if (lightOn) {
			lightOn = false;
			CameraManager.get().openLight();
		} else {
			lightOn = true;
			CameraManager.get().closeLight();
		}

	}

	final void openImageChooser() {
		Intent intent = new Intent();
		// Below API 19 the generic GET_CONTENT picker is used; from API 19 on,
		// ACTION_OPEN_DOCUMENT opens the document picker.
		if (Build.VERSION.SDK_INT < 19) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		intent.setType("image/*");
		// Request code 234 is matched in onActivityResult.
		startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), 234);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 234:
			if (resultCode == RESULT_OK) {
				// The picked URI is resolved to a file path through the DATA column, and
				// ImagePathUtil derives it from the URI when that column is null. If the cursor
				// has no rows, photoPath keeps its previous value.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					photoPath = cursor.getString(columnIndex);
					if (photoPath == null) {
						photoPath = ImagePathUtil.getPath(getApplicationContext(), data.getData());
					}

				}
				cursor.close();

				// Decoding runs off the UI thread. captureHandler is read once into a local, so an
				// onPause that nulls the field cannot change it between the check and the send.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();

						Result rawResult = decodeQrFromFile(photoPath);
						Handler handler = captureHandler;
						if (handler == null) {
							return;
						}
						// Decoded text goes through toUtf8 before posting; when nothing decodes,
						// the null result is posted under the same message code.
						if (rawResult != null) {
							Message m = handler.obtainMessage(

							CaptureCallback.MSG_DECODE_SUCCEEDED,

							toUtf8(rawResult.getText()));

							m.sendToTarget();
						} else {
							Message m = handler.obtainMessage(

							CaptureCallback.MSG_DECODE_SUCCEEDED,

							rawResult);

							m.sendToTarget();
						}

					}
				}).start();
			}
		default:
		}

	}

	/**
	 * 读取二维码
	 */
	protected Result decodeQrFromFile(String filePath) {
		Result result = null;
		// A null or empty path skips decoding and returns null.
		if (!TextUtils.isEmpty(filePath)) {
			Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, and the sample size scales the image to
			// about 200 px tall. A 1000-px-tall photo gives sampleSize 5; anything under 200 px
			// gives 0, which is raised to 1.
			options.inJustDecodeBounds = true;
			scanBitmap = NBSBitmapFactoryInstrumentation.decodeFile(filePath, options);
			options.inJustDecodeBounds = false; // 获取新的大小
			int sampleSize = (int) (options.outHeight / (float) 200);

			if (sampleSize <= 0)
				sampleSize = 1;
			options.inSampleSize = sampleSize;
			scanBitmap = NBSBitmapFactoryInstrumentation.decodeFile(filePath, options);
			if (scanBitmap == null) {
				return null;
			}
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(bitmapToYuv(scanBitmap), scanBitmap.getWidth(), scanBitmap.getHeight(), 0, 0, scanBitmap
					.getWidth(), scanBitmap.getHeight(), false);
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

			MultiFormatReader reader = new MultiFormatReader();
			try {
				Log.i("123content", reader.decode(binaryBitmap).getText());
			} catch (NotFoundException e) {
				LogUtil.error("Exception:" + e.getMessage());
			}
			// The returned result comes from this QRCodeReader pass with the UTF-8 hint; any
			// decode exception is logged and leaves result null.
			BitmapLuminanceSource source2 = new BitmapLuminanceSource(scanBitmap);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source2));

			QRCodeReader reader2 = new QRCodeReader();
			try {
				result = reader2.decode(bitmap, hints);
			} catch (NotFoundException e) {
				LogUtil.error("Exception:" + e.getMessage());
			} catch (ChecksumException e) {
				LogUtil.error("Exception:" + e.getMessage());
			} catch (FormatException e) {
				LogUtil.error("Exception:" + e.getMessage());
			}
		}

		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();

		AppHelper.setupActionBar(this, this.getSupportActionBar(), "扫描二维码", true,

		false, R.layout.activity_actionbar_none);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.mo_scanner_preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// When the surface survived the pause, the camera reopens immediately; otherwise
		// surfaceCreated opens it once this callback is registered.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent or vibrate ringer modes turn the beep off for this session, while vibration stays
		// on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeep();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is stopped and cleared before the camera driver closes, and initCamera
		// builds a fresh one on the next resume.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// A failure to open the camera returns quietly and leaves captureHandler null, so no
		// preview frames are decoded.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public Handler getHandler() {
		return captureHandler;
	}

	@Override
	public void onPreviewDone() {
	}

	@Override
	public void handleDecodeResult(Result obj, Bitmap barcode) {
		// Each handled result resets the inactivity timer and plays the beep and vibration before
		// the text is routed.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String text = obj.getText();
		try {
			// For the live-detail link prefix, activityId must be all digits or nothing happens
			// and the scanner stays open. For example, activityId=42 opens EventDetailActivity
			// with flag_event_id 42.
			if (!TextUtils.isEmpty(text) && text.startsWith("https://sns-m.recruit.example/live/live-detail/?")) {
				final Map<String, String> params = parseQueryParams(text);
				String activityId = params.get("activityId");
				if (!TextUtils.isEmpty(activityId) && TextUtils.isDigitsOnly(activityId)) {
					Intent intent = new Intent(this, EventDetailActivity.class);
					intent.putExtra("flag_event_id", Long.parseLong(activityId));
					openActivity(intent);
					finish();
				}
			} else if (text != null && !"".equals(text) && text.contains(AppHelper.QR_MARK)) {
				String uid = "";
				String fuid = "";
				String channel = "0";
				// uid is stored encrypted and is decrypted by CryptoUtil before parsing as a long,
				// and a missing or empty channel falls back to "0". Any decrypt or parse failure
				// reaches the catch, which shows a toast and finishes.
				Map<String, String> params = ParamUtil.parseParams(text);
				if (params != null) {
					uid = params.get(AppHelper.QR_KEY_UID);
					String extra = params.get(AppHelper.QR_KEY_EXTRA);
					fuid = params.get(AppHelper.QR_KEY_FUID);
					channel = params.get(AppHelper.QR_KEY_CHANNEL);
					if (TextUtils.isEmpty(channel)) {
						channel = "0";
					}
				}
				long targetUid = Long.parseLong(CryptoUtil.getInstance().decrypt(uid));
				// If either the current user's type or the channel is restricted, the target's
				// user page opens directly instead of sending the scan-qrcode request.
				if (DensityUtil.isRestrictedType(AppHelper.getUserType()) || DensityUtil.isRestrictedType(Integer.parseInt(channel))) {
					DensityUtil.openUserPage(mContext, Integer.parseInt(channel), targetUid, "0", targetUid, null);
					finish();
				} else {
					submitScanQrcode(targetUid, fuid);
				}
			} else {
				// Cancel just finishes; confirm opens the text as a URI with ACTION_VIEW, which
				// startActivityIfAlive skips if the activity is already finishing.
				UiUtil.showDialog(CaptureActivity.this, "无法识别，是否用浏览器打开", obj.getText(), "取消", "确定", new CallBack() {
					public void callback() {
						finish();
					}
				}, new CallBack() {
					public void callback() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("" + obj.getText()));
						startActivityIfAlive(intent);
						finish();
					}
				}, true);
			}
		} catch (Exception e) {
			UiUtil.showToast("解析错误");
			finish();
		}
	}

	private void initBeep() {
		// Created at most once and only when the beep is allowed; on IOException the player is
		// dropped, so playBeepAndVibrate plays no sound.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.mo_scanner_beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(VOLUME_BEEP, VOLUME_BEEP);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * The beep plays at 0.10 volume on both channels.
	 */
	private static final float VOLUME_BEEP = 0.10f;

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
	}

	private final OnCompletionListener beepCompletionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Rewinds after each beep so the same prepared player can start again on the next
			// result.
			mp.seekTo(0);
		}
	};

	/**
	 * 可用 ISO-8859-1 编码的文本按 GB2312 重新解码
	 */
	private String toUtf8(String str) {
		String out = "";
		try {

			// If every character fits ISO-8859-1, the text's ISO-8859-1 bytes are re-read as
			// GB2312; otherwise the text comes back unchanged. An UnsupportedEncodingException
			// yields an empty string.
			if (Charset.forName("ISO-8859-1").newEncoder().canEncode(str)) {

				out = new String(str.getBytes("ISO-8859-1"), "GB2312");
				Log.i("1234      ISO8859-1", out);
			} else {
				out = str;
				Log.i("1234      stringExtra", str);
			}
		} catch (UnsupportedEncodingException e) {
			LogUtil.error("Exception:" + e.getMessage());
		}
		return out;
	}

	/**
	 * Bitmap转Yuv
	 */
	public byte[] bitmapToYuv(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// The array is sized for a 4:2:0 frame (width*height*3/2), but only the first width*height
		// bytes, the luminance plane, are written. That plane is the part PlanarYUVLuminanceSource
		// reads.
		byte[] yuv = new byte[width * height * 3 / 2];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		int y, u, v;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int index = j * width + i;
				int r = (pixels[index] >> 16) & 0xFF;
				int g = (pixels[index] >> 8) & 0xFF;
				int b = pixels[index] & 0xFF;

				// This is fixed-point luma: the weights are scaled by 256, +128 rounds, >>8
				// divides and +16 offsets. A white pixel gives ((220*255+128)>>8)+16 = 219+16 =
				// 235.
				y = ((66 * b + 129 * g + 25 * r + 128) >> 8) + 16;
				u = ((-38 * b - 74 * g + 112 * r + 128) >> 8) + 128;
				v = ((112 * b - 94 * g - 18 * r + 128) >> 8) + 128;

				// Clamped to 16..255; a black pixel gives exactly 16.
				y = y < 16 ? 16 : (y > 255 ? 255 : y);

				// 只写入 Y 分量
				yuv[j * width + i] = (byte) y;
			}
		}

		return yuv;
	}

	@Override
	public void setScanResult(int resultCode, Intent data) {
		// setScanResult, closeScanner and startActivityIfAlive each do nothing once the activity
		// is finishing.
		if (isFinishing()) {
			return;
		}
		setResult(resultCode, data);
	}

	@Override
	public void closeScanner() {
		if (isFinishing()) {
			return;
		}
		finish();
	}

	@Override
	public void startActivityIfAlive(Intent intent) {
		if (isFinishing()) {
			return;
		}
		startActivity(intent);
	}

	private void submitScanQrcode(final long targetUid, String ift) {
		// The request sends targetUid and the scanned fuid as AddFriendParam, shows a loading
		// indicator, cannot be cancelled and is tagged with this activity.
		new RequestBuilder<ApiResponse>(this).url(AppManager.BASE_URL + "/a/t/user/scan-qrcode.json").param(new AddFriendParam(targetUid, ift)).setCancelable(false).setShowLoading(true)
				.setTag(this).execute(new RequestCallBack<ApiResponse>() {
					@Override
					public void onSuccess(ApiResponse response, String result) {
						int status = response.getStatus();
						// Status 0 lets the numeric string fstatus pick the toast, and every
						// branch finishes the activity. For fstatus 2 the friend's page also
						// opens, with "0" when sid is 1 and sid itself otherwise.
						if (status == 0) {
							InviteBean apiData = (InviteBean) response.getApiData();
							if (apiData == null) {
								UiUtil.showToast("接口无返回数据");
								return;
							}

							switch (Integer.parseInt(apiData.fstatus)) {
							case 0:// 申请成功
								UiUtil.showToast("添加请求已发送");
								finish();
								break;
							case 3:// 失败-被冻结
								UiUtil.showToast("用户账号已被冻结");
								finish();
								break;
							case 4:// 失败-用户不存在
								UiUtil.showToast("添加请求发送失败");
								finish();
								break;
							case 1:
								UiUtil.showToast("正在向好友发送请求");
								finish();
								break;
							case 2:// 用户已经是好友
								UiUtil.showToast("已经是好友");
								DensityUtil.openUserPage(mContext, 0, targetUid, apiData.sid == 1 ? "0" : apiData.sid + "", targetUid, null);
								finish();
								break;
							case 5://普通用户不能加好友
								UiUtil.showToast("不能添加普通用户为好友");
								finish();
								break;
							case 6://猎头不对在职用户发起请求
								UiUtil.showToast("猎头不能给在职用户发起加好友请求");
								finish();
								break;
							// Any fstatus outside 0 to 6, such as 7, shows the friend-limit toast.
							default:
								UiUtil.showToast("添加好友超出最大好友数");
								finish();
								break;
							}
						} else {
							UiUtil.showToast("州下扫码失败");
							finish();
						}
					}
				// the reply's data is the InviteBean that getApiData gives
				}, ScanQrcodeResult.class);
	}

	private Map<String, String> parseQueryParams(String url) {
		// Returns null for text without "?"; handleDecodeResult only calls this after matching a
		// prefix that contains one.
		if (TextUtils.isEmpty(url) || !url.contains("?")) {
			return null;
		}
		String params = url.substring(url.indexOf("?") + 1);
		String[] items;
		// A query without "&" is parsed as one pair; for example "a=1&b=2" gives {a=1, b=2}.
		if (params.contains("&")) {
			items = params.split("&");
		} else {
			items = null;
		}
		if (items != null) {
			return parseKeyValues(items);
		}

		return parseKeyValues(params);
	}

	private Map<String, String> parseKeyValues(String... KV) {
		Map<String, String> map = new HashMap<String, String>();
		for (String item : KV) {
			if (item.contains("=")) {
				// "a=" splits to one element and is skipped. For "a=b=c" only "b" is kept, and a
				// repeated key keeps its last value.
				String[] keyValue = item.split("=");
				if (keyValue.length >= 2) {
					map.put(keyValue[0], keyValue[1]);
				}
			}
		}
		return map;
	}

	/** The reply of scan-qrcode: its data is the invitation's state. */
	static class ScanQrcodeResult extends ApiResponse {
		/**
		 * getApiData returns this field, which onSuccess casts to InviteBean.
		 */
		InviteBean data;

		@Override
		public Object getApiData() {
			return data;
		}
	}
}
