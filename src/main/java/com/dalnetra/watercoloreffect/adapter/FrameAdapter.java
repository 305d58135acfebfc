/*
 * Turns each BorderItem into its thumbnail drawable id, keeping the order, and shows the ids
 * through StickerAdapter, so a tapped position indexes the same border in the given list.
 */
package com.dalnetra.watercoloreffect.adapter;

import android.content.Context;

import com.dalnetra.watercoloreffect.model.BorderItem;

import java.util.ArrayList;

/**
 * The thumbnails of the frames.
 */
public class FrameAdapter extends StickerAdapter {

    public FrameAdapter(Context context, ArrayList<BorderItem> borders) {
        super(context, thumbnails(borders));
    }

    /**
     * Static because it runs inside the super call, before the instance exists.
     */
    private static ArrayList<Integer> thumbnails(ArrayList<BorderItem> borders) {
        ArrayList<Integer> thumbs = new ArrayList<Integer>();
        for (BorderItem border : borders) {
            thumbs.add(border.getThumbRes());
        }
        return thumbs;
    }
}
