/*
 * Shows the signed-in user's card page: the name, an optional position from the intent, a badge
 * when the verify level is above zero, the avatar, and a QR code. The code's content is
 * ActionBarHelper's QR base URL followed by the user id encrypted with CipherUtils. createQrBitmap
 * renders it with ZXing into a square bitmap sized from a dimension resource.
 */
package com.selvolia.mishu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.CipherUtils;
import com.selvolia.mishu.util.ImageOptions;

public class QRcodeCenterActivity extends BaseActivity {
	
	private ImageView avatarImage, zxingImage, vIcon;
	private TextView userNameText, positionText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_center);
		String position = getIntent().getStringExtra("position");
		zxingImage = (ImageView) findViewById(R.id.zxing_img);
		avatarImage = (ImageView) findViewById(R.id.avater_img);
		vIcon = (ImageView) findViewById(R.id.v_view);
		// The badge is shown for any verify level above zero and hidden otherwise.
		if (ActionBarHelper.getVerifyLevel() > 0) {
			vIcon.setVisibility(View.VISIBLE);
		} else {		
			vIcon.setVisibility(View.GONE);
		}
		userNameText = (TextView) findViewById(R.id.user_name);
		positionText = (TextView) findViewById(R.id.position);
		userNameText.setText(ActionBarHelper.getUserName());
		// The position is shown after the name with a " / " separator, and nothing is added when
		// the extra is absent.
		if (position != null) {		
			positionText.setText(" / " + position);
		}
		//生成二维码
		String qrcode = ActionBarHelper.getUserId() + "";
		loadQrCode(qrcode);
		//加载头像
		String avatar = "http://image0.example/middle/"+ActionBarHelper.getUserPhoto();
		// nothing sets the image loader up before this page: it is set up on first use
		ImageOptions.loader(this).displayImage(
				avatar,avatarImage, ImageOptions.getAvatarOptions());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ActionBarHelper.setupActionBar(this, this.getSupportActionBar(),
				"", true, false, R.layout.activity_actionbar_none);
	}
	
	/**
	 * An error from encryption or encoding is only printed, and the image view is then left as the
	 * layout defines it.
	 */
	private void loadQrCode(String qrCode) {
		Bitmap mQrcodeBitmap = null;
		try {
			String encryptQrCode = CipherUtils.getInstance().encrypt(qrCode);
			String qrCodeStr = ActionBarHelper.QRCODE_BASE_URL_ORIGINAL + encryptQrCode + "";
			if (qrCodeStr != null && !"".equals(qrCodeStr)) {
				mQrcodeBitmap = createQrBitmap(qrCodeStr);
			}
		} catch (WriterException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mQrcodeBitmap != null) {
			zxingImage.setImageBitmap(mQrcodeBitmap);
		}
	}
	
	/**
	 * Asks ZXing for a square of qr_zxing_height pixels, then reads the width and height back from
	 * the matrix instead of assuming them.
	 */
	public Bitmap createQrBitmap(String content)
			throws WriterException {
		int xywh = (int) getResources().getDimension(R.dimen.qr_zxing_height);
		BitMatrix matrix = new MultiFormatWriter().encode(content,
				BarcodeFormat.QR_CODE, xywh, xywh);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Set modules become opaque black. The other pixels stay 0, which is fully
				// transparent, so the view's background shows through.
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				}

			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// The stride equals the width, which matches the row-major index y * width + x used above.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	@Override
	public String getTraceCode() {
		return "";
	}
}
