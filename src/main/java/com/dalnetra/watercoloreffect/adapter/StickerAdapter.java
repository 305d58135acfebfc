/*
 * Shows each drawable resource id in the list as a square ImageView of 64 dp with 4 pixels of
 * padding; positions serve as item ids. FrameAdapter and MagicBrushAdapter build their views
 * through this class.
 */
package com.dalnetra.watercoloreffect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each drawable of the list as a square image; the frame and brush lists build on it.
 */
public class StickerAdapter extends BaseAdapter {
    protected final Context context;
    private final ArrayList<Integer> images;

    public StickerAdapter(Context context, ArrayList<Integer> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused; its size, padding and image are all set again below.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Converts 64 dp to pixels: at density 2.0 a thumbnail is 128 by 128 pixels.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        view.setPadding(4, 4, 4, 4);
        view.setImageResource(images.get(position));
        return view;
    }
}
