package com.dalnetra.watercoloreffect;

import android.graphics.Bitmap;

/**
 * CPU blurs for the water-colour base: box blurs of the given radius, one pass for the soft blur
 * and three, close to a Gaussian, for the heavy one. Each returns a new bitmap of the same size.
 */
public class BlurUtils {

    public static Bitmap softBlur(Bitmap source, int radius) {
        return boxBlur(source, radius, 1);
    }

    public static Bitmap heavyBlur(Bitmap source, int radius) {
        return boxBlur(source, radius, 3);
    }

    private static Bitmap boxBlur(Bitmap source, int radius, int passes) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        int[] rowsDone = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < passes; pass++) {
            blurLines(pixels, rowsDone, w, h, radius, 1, w);
            blurLines(rowsDone, pixels, h, w, radius, w, 1);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each sample with the radius samples on either side, edges repeated. Sample i of
     * line j is at j * lineStep + i * step.
     */
    private static void blurLines(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int c = in[base + clamp(k, length) * step];
                a += c >>> 24;
                r += (c >> 16) & 255;
                g += (c >> 8) & 255;
                b += c & 255;
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
                int gone = in[base + clamp(i - radius, length) * step];
                int come = in[base + clamp(i + radius + 1, length) * step];
                a += (come >>> 24) - (gone >>> 24);
                r += ((come >> 16) & 255) - ((gone >> 16) & 255);
                g += ((come >> 8) & 255) - ((gone >> 8) & 255);
                b += (come & 255) - (gone & 255);
            }
        }
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }
}
