package com.dalnetra.watercoloreffect.model;

/**
 * A frame: the thumbnail shown in the list and the border drawn over the picture.
 */
public class BorderItem {
    private final int thumbRes;
    private final int borderRes;

    public BorderItem(int thumbRes, int borderRes) {
        this.thumbRes = thumbRes;
        this.borderRes = borderRes;
    }

    public int getThumbRes() {
        return thumbRes;
    }

    public int getBorderRes() {
        return borderRes;
    }
}
