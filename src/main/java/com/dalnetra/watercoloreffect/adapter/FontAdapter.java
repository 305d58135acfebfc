/*
 * Gives each font file name in the list a white, centred TextView that reads Abc in that typeface,
 * so the list shows font samples. Positions serve as item ids.
 */
package com.dalnetra.watercoloreffect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows a short sample in each font, loaded from the assets file of that name.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> fontFiles;

    public FontAdapter(Context context, ArrayList<String> fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    @Override
    public int getCount() {
        return fontFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return fontFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A TextView passed in is reused, and every property is set again below, so it keeps
        // nothing of the font it showed before.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText("Abc");
        view.setTextSize(20);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 8, 8, 8);
        // The asset is loaded again on every bind. Text size 20 is in sp by default, while the
        // padding of 8 is in raw pixels.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), fontFiles.get(position)));
        return view;
    }
}
