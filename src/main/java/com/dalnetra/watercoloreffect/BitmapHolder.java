package com.dalnetra.watercoloreffect;

import android.graphics.Bitmap;

/**
 * Hands the rendered text of the text dialog to the sticker that shows it.
 */
public class BitmapHolder {
    public static Bitmap textBitmap;
}
