/*
 * Helpers the tests share: they write a coloured JPEG to the app cache with an optional EXIF
 * orientation, start the editor on a file through its "imagePath" extra, run the main looper's
 * pending work after clicks and touches, and draw a view into a bitmap. Clicks and drags idle the
 * looper themselves, so callers can assert right after them.
 */
package com.dalnetra.watercoloreffect;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Test photos, the editor started on one, and touches. */
final class Photos {

    /** A JPEG of the given size, orange with a blue top-left quarter, with that EXIF orientation. */
    static File jpeg(int width, int height, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 140, 40));
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(0, 0, width / 2, height / 2, paint);
        // A temp file in the cache directory gives each photo its own name.
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The normal orientation is left as written, with no EXIF tag added.
        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    /**
     * The editor reads its photo path from the "imagePath" extra.
     */
    static StechEffects editor(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StechEffects.class)
                .putExtra("imagePath", photo.getPath());
        return Robolectric.buildActivity(StechEffects.class, intent).setup().get();
    }

    static void idle() {
        // Runs the tasks already queued on the main looper, such as work a click posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** A drag from (x1, y1) to (x2, y2) in steps, dispatched to the view as the system would. */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // All events share the down time t, and each later event comes one millisecond after the
        // one before, ending with ACTION_UP at t + 11.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            // Move i lies i tenths of the way, so the tenth move lands on (x2, y2); equal ends
            // give a touch at a single point.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    /** What the view shows, drawn into a bitmap of its size. */
    static Bitmap render(View view) {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
