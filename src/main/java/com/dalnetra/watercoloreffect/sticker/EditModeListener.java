package com.dalnetra.watercoloreffect.sticker;

/**
 * Takes every sticker out of edit mode.
 */
public interface EditModeListener {
    void clearEditMode();
}
