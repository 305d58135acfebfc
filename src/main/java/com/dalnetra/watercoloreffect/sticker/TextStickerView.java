package com.dalnetra.watercoloreffect.sticker;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A sticker showing the rendered text of the text dialog.
 */
public class TextStickerView extends StickerBase {

    public interface TextStickerListener {
        void onDelete();

        void onSelect(TextStickerView textStickerView);

        void onBringToFront(TextStickerView textStickerView);
    }

    private TextStickerListener listener;

    public TextStickerView(Context context) {
        super(context);
    }

    /**
     * A null bitmap shows nothing and lets every touch pass.
     */
    public void setBitmap(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    public void setOperationListener(TextStickerListener listener) {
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
