package com.dalnetra.watercoloreffect.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * What image and text stickers share: a bitmap that starts centred in the layer at a size that
 * fits it and moves with a drag; in edit mode a frame and a delete mark at its top-left corner.
 * Touches outside the bitmap are left to the layer below.
 */
abstract class StickerBase extends View {
    private final float markRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private boolean inEdit;
    private final RectF imageRect = new RectF();
    private boolean placed;
    private float lastX, lastY;

    StickerBase(Context context) {
        super(context);
        markRadius = 16 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
        markPaint.setColor(Color.RED);
    }

    /** Called when the delete mark is tapped in edit mode. */
    protected abstract void onDeleteTapped();

    /** Called when the bitmap is touched. */
    protected abstract void onTouched();

    void showBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    private RectF imageRect() {
        if (!placed && getWidth() > 0) {
            float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(),
                    (float) getHeight() / bitmap.getHeight()));
            float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
            imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            placed = true;
        }
        return imageRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF rect = imageRect();
        canvas.drawBitmap(bitmap, null, rect, null);
        if (inEdit) {
            canvas.drawRect(rect, framePaint);
            canvas.drawCircle(rect.left, rect.top, markRadius, markPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        RectF rect = imageRect();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (inEdit && Math.hypot(x - rect.left, y - rect.top) <= markRadius) {
                    onDeleteTapped();
                    return true;
                }
                if (!rect.contains(x, y)) {
                    return false;
                }
                onTouched();
                break;
            case MotionEvent.ACTION_MOVE:
                rect.offset(x - lastX, y - lastY);
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
