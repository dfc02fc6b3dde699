package com.app.ztc_buyer_android.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * A horizontal line across the middle, split into equal segments, one per colour.
 */
public class ColorsShape extends Shape {
	private float mStrokeWidth;
	private int[] mColors;

	public ColorsShape(float strokeWidth, int[] colors) {
		mStrokeWidth = strokeWidth;
		mColors = colors;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		float segment = getWidth() / mColors.length;
		float y = getHeight() / 2;
		paint.setStrokeWidth(mStrokeWidth);
		for (int i = 0; i < mColors.length; i++) {
			paint.setColor(mColors[i]);
			canvas.drawLine(i * segment, y, (i + 1) * segment, y, paint);
		}
	}
}
