package com.dalnetra.watercoloreffect.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.dalnetra.watercoloreffect.StechEffects;

/**
 * Paints with the magic brush: a drag stamps the four images the editor prepared, in turn,
 * centred on the finger. The stamps stay until the editor replaces this view.
 */
public class BrushView extends View {
    /** Counts the stamps of the current brush; the editor zeroes it on each pick. */
    public static int touchCount = 0;
    /** Zeroed by the editor on each pick. */
    public static int resetFlag = 0;

    private boolean isTouch = true;
    private Bitmap strokes;
    private Canvas strokeCanvas;

    public BrushView(Context context) {
        super(context);
    }

    /**
     * "true" lets a drag paint; "false" lets touches pass to the views below.
     */
    public void setIs_touch(String isTouch) {
        this.isTouch = "true".equals(isTouch);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Bitmap resized = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        strokeCanvas = new Canvas(resized);
        if (strokes != null) {
            strokeCanvas.drawBitmap(strokes, 0, 0, null);
        }
        strokes = resized;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouch) {
            return false;
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && strokeCanvas != null) {
            Bitmap[] stamps = { StechEffects.brushFirst, StechEffects.secondaryBrush,
                    StechEffects.brushThird, StechEffects.brushFourth };
            Bitmap stamp = stamps[touchCount++ % stamps.length];
            if (stamp != null) {
                strokeCanvas.drawBitmap(stamp, event.getX() - stamp.getWidth() / 2f,
                        event.getY() - stamp.getHeight() / 2f, null);
                invalidate();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokes != null) {
            canvas.drawBitmap(strokes, 0, 0, null);
        }
    }
}
