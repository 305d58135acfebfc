/*
 * Decodes a drawable resource into the bitmap that StickerBase draws and moves, and passes its
 * touches to a StickerListener: the delete mark calls onDelete, and a touch on the image calls
 * onSelect and then onBringToFront with this view.
 */
package com.dalnetra.watercoloreffect.sticker;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * A sticker showing one of the sticker images.
 */
public class StickerView extends StickerBase {

    public interface StickerListener {
        void onDelete();

        void onSelect(StickerView sticker);

        void onBringToFront(StickerView sticker);
    }

    private StickerListener listener;

    public StickerView(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
        showBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /**
     * Must be set before the first touch, because both callbacks call the listener without a null
     * check.
     */
    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDeleteTapped() {
        listener.onDelete();
    }

    @Override
    protected void onTouched() {
        listener.onSelect(this);
        listener.onBringToFront(this);
    }
}
