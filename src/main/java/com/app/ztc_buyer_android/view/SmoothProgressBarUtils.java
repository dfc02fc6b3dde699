package com.app.ztc_buyer_android.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

public final class SmoothProgressBarUtils {
    /**
     * Generates drawable with colors and stroke width.
     *
     * @param colors           colors to draw
     * @param strokeWidth      stroke width
     * @return generated drawable, or null if no colors are given.
     */
    public static Drawable generateDrawableWithColors(int[] colors, float strokeWidth) {
        // No colors gives null rather than a drawable, so callers must check for it.
        if(colors == null || colors.length == 0) {
            return null;
        }
        // The stroke width and colors go to ColorsShape.
        ShapeDrawable mDrawable = new ShapeDrawable(new ColorsShape(strokeWidth, colors));
        return mDrawable;
    }

    /**
     * Prevent instantiation.
     */
    private SmoothProgressBarUtils() {
        //no instance
    }
}
