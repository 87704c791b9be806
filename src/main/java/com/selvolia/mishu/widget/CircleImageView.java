package com.selvolia.mishu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Round avatar: the image is cropped to cover the view and clipped to a circle.
 */
public class CircleImageView extends ShaderImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected PathHelper createPathHelper() {
		return new CirclePathHelper();
	}

	static class CirclePathHelper extends PathHelper {
		@Override
		protected void drawShape(Canvas canvas, Paint paint, int width, int height) {
			canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
		}
	}
}
