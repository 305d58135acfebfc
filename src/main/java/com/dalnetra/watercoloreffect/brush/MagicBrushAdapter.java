/*
 * Adds a highlight to StickerAdapter's thumbnails: the view at the selected position gets a yellow
 * background, and every other view a transparent one.
 */
package com.dalnetra.watercoloreffect.brush;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.dalnetra.watercoloreffect.adapter.StickerAdapter;

import java.util.ArrayList;

/**
 * The brush thumbnails, the picked one highlighted.
 */
public class MagicBrushAdapter extends StickerAdapter {
    /**
     * -1 matches no position, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public MagicBrushAdapter(Context context, ArrayList<Integer> brushes) {
        super(context, brushes);
    }

    /**
     * Only stores the position; the highlight changes once the views are built again, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setBackgroundColor(position == selectedPosition ? Color.YELLOW : Color.TRANSPARENT);
        return view;
    }
}
