/*
 * Stand-in for GPUImage, which renders with OpenGL ES and a native library that this build
 * cannot run. It draws no filter: the result is a copy of the image, and for a two-input filter
 * its second bitmap drawn over that copy, stretched to its size.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setImage(Bitmap bitmap) {
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (filter instanceof GPUImageTwoInputFilter) {
            Bitmap second = ((GPUImageTwoInputFilter) filter).getBitmap();
            if (second != null) {
                new Canvas(result).drawBitmap(second, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
            }
        }
        return result;
    }
}
