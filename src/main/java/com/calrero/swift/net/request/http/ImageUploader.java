package com.calrero.swift.net.request.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.UploadPart;
import com.calrero.swift.net.request.builder.RequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads local images in one multipart POST, each under the field "file", with the given form
 * fields beside them; the reply is parsed like a RequestBuilder reply. It uses the queue and
 * cookies of the requests made before it.
 */
public class ImageUploader {

	private static final int MAX_SIDE = 1280;
	private static final ImageUploader INSTANCE = new ImageUploader();

	private UploadCallback<Object> callback;
	private Type resultType;

	public static ImageUploader getInstance() {
		return INSTANCE;
	}

	@SuppressWarnings("unchecked")
	public ImageUploader setUploadCallback(UploadCallback<?> callback, Class<?> resultClass) {
		this.callback = (UploadCallback<Object>) callback;
		this.resultType = resultClass;
		return this;
	}

	public ImageUploader callback(UploadCallback<?> callback, Class<?> resultClass) {
		return setUploadCallback(callback, resultClass);
	}

	/** compress scales each image to at most 1280 px a side and sends it as JPEG. */
	public void upload(String url, Map<String, String> params, String[] paths, boolean compress) {
		final UploadCallback<Object> cb = callback;
		final Type type = resultType;
		final UploadPart[] parts = new UploadPart[paths.length];
		byte[][] files = new byte[paths.length][];
		try {
			for (int i = 0; i < paths.length; i++) {
				parts[i] = new UploadPart(paths[i], "file");
				files[i] = compress ? compressed(paths[i]) : read(paths[i]);
			}
		} catch (IOException e) {
			cb.onErrorResponse(new RequestError("cannot read " + e.getMessage(), e), parts);
			return;
		}
		final int direction = paths.length == 0 ? 0 : rotation(paths[0]);
		RequestQueue queue = RequestBuilder.queue();
		MultipartRequest request = new MultipartRequest(url, params, parts, files,
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String body) {
						Object result;
						try {
							result = RequestBuilder.parse(body, type);
						} catch (RuntimeException e) {
							cb.onErrorResponse(new RequestError("bad reply to the upload", e), parts);
							return;
						}
						cb.onResponse(result, direction, parts);
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cb.onErrorResponse(new RequestError(String.valueOf(error.getMessage()), error), parts);
					}
				});
		if (queue == null) {
			cb.onErrorResponse(new RequestError("no request made yet", null), parts);
			return;
		}
		queue.add(request);
	}

	private static byte[] read(String path) throws IOException {
		InputStream in = new FileInputStream(new File(path));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static byte[] compressed(String path) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException(path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		bitmap.recycle();
		return out.toByteArray();
	}

	private static int rotation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	private static class MultipartRequest extends RequestBuilder.FormRequest {
		private final String boundary = "----swift" + UUID.randomUUID().toString().replace("-", "");
		private final UploadPart[] parts;
		private final byte[][] files;

		MultipartRequest(String url, Map<String, String> params, UploadPart[] parts, byte[][] files,
				com.android.volley.Response.Listener<String> listener,
				com.android.volley.Response.ErrorListener errorListener) {
			super(Request.Method.POST, url, params, null, 30000, listener, errorListener);
			this.parts = parts;
			this.files = files;
		}

		@Override
		public String getBodyContentType() {
			return "multipart/form-data; boundary=" + boundary;
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				Map<String, String> params = getParams();
				if (params != null) {
					for (Map.Entry<String, String> e : params.entrySet()) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
					}
				}
				for (int i = 0; i < parts.length; i++) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parts[i].name
							+ "\"; filename=\"" + new File(parts[i].path).getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					out.write(files[i]);
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return out.toByteArray();
		}
	}
}
