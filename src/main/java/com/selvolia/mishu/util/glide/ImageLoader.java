package com.selvolia.mishu.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Pictures from the network into views and bitmaps (Glide).
 */
public class ImageLoader {

	/** Gets the bitmap of loadBitmap, or null when it could not be loaded. */
	public interface BitmapCallback {
		void onBitmap(Bitmap bitmap);
	}

	/** The placeholder shows while loading, the error picture when loading fails. */
	public static void load(Context context, String url, int placeholder, int error, ImageView view) {
		Glide.with(context).load(url).placeholder(placeholder).error(error).into(view);
	}

	public static void load(Context context, String url, ImageView view, int placeholder) {
		load(context, url, placeholder, placeholder, view);
	}

	public static void loadImage(Context context, String url, int placeholder, int error, ImageView view) {
		load(context, url, placeholder, error, view);
	}

	/** A round avatar. */
	public static void loadAvatar(Context context, String url, int placeholder, int error, ImageView view) {
		Glide.with(context).load(url).placeholder(placeholder).error(error)
				.transform(new CircleBorder(context, 0, 0)).into(view);
	}

	/** A round picture with a border of that width (dp) and colour. */
	public static void loadWithBorder(Context context, String url, int placeholder, int error, ImageView view,
			double borderWidth, int borderColor) {
		float px = (float) (borderWidth * context.getResources().getDisplayMetrics().density);
		Glide.with(context).load(url).placeholder(placeholder).error(error)
				.transform(new CircleBorder(context, px, borderColor)).into(view);
	}

	/** The picture as a bitmap; blocks, so not on the main thread. Null when it fails. */
	public static Bitmap loadBitmap(Context context, String url) {
		try {
			return Glide.with(context).load(url).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
		} catch (Exception e) {
			return null;
		}
	}

	public static void loadBitmap(Context context, String url, final BitmapCallback callback) {
		Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
				callback.onBitmap(resource);
			}

			@Override
			public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
				callback.onBitmap(null);
			}
		});
	}

	/** Crops the picture to a circle and draws a ring of the border round it. */
	static class CircleBorder extends BitmapTransformation {
		private final float border;
		private final int color;

		CircleBorder(Context context, float border, int color) {
			super(context);
			this.border = border;
			this.color = color;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
			int size = Math.min(source.getWidth(), source.getHeight());
			int x = (source.getWidth() - size) / 2;
			int y = (source.getHeight() - size) / 2;
			Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
			Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			float r = size / 2f;
			canvas.drawCircle(r, r, r, paint);
			if (border > 0) {
				Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
				ring.setStyle(Paint.Style.STROKE);
				ring.setStrokeWidth(border);
				ring.setColor(color);
				canvas.drawCircle(r, r, r - border / 2, ring);
			}
			return result;
		}

		@Override
		public String getId() {
			return "circle-border-" + border + "-" + color;
		}
	}
}
