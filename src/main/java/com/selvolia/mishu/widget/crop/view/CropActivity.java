package com.selvolia.mishu.widget.crop.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvolia.mishu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image of the intent's data URI to the centred square and saves it as a JPEG (at most
 * 640 px wide) in the cache folder. "OK" returns RESULT_OK with the file path in the
 * "CropActivity_PATH" extra; "cancel", or an image that cannot be read, returns RESULT_CANCELED.
 */
public class CropActivity extends Activity implements View.OnClickListener {

	public static final String EXTRA_PATH = "CropActivity_PATH";
	private static final int MAX_SIZE = 640;

	private Bitmap source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_crop);
		source = decode(getIntent().getData());
		if (source == null) {
			Toast.makeText(this, R.string.widget_crop_failed, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(source);
		findViewById(R.id.crop_ok).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
	}

	private Bitmap decode(Uri uri) {
		if (uri == null) {
			return null;
		}
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.crop_ok) {
			String path = save(cropSquare(source));
			if (path != null) {
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, path));
			} else {
				setResult(RESULT_CANCELED);
			}
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	static Bitmap cropSquare(Bitmap bitmap) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
				side, side);
		return side > MAX_SIZE ? Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true) : square;
	}

	private String save(Bitmap bitmap) {
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
}
