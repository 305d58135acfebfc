/*
 * Lays out every view of a ListAdapter side by side in one horizontal LinearLayout inside the
 * scroll view, with no recycling. setAdapter registers a DataSetObserver, and each change or
 * invalidation of the data empties the row and asks the adapter for every view again. Each item
 * gets its own click listener, which forwards its position and id to the item click listener.
 */
package com.dalnetra.watercoloreffect.Utility;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of the adapter's views. A tap on one calls the item click listener
 * with its position; notifyDataSetChanged of the adapter rebuilds the row.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter newAdapter) {
        // Unregistering from the old adapter first means its later changes no longer rebuild this
        // row.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        // newAdapter must not be null, because the observer is registered on it straight away.
        adapter.registerDataSetObserver(observer);
        rebuild();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void rebuild() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No convert view is passed, so the adapter always builds a new view for each position
            // on every rebuild.
            final View item = adapter.getView(i, null, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after the adapter still
                    // applies; the parent argument is null because this view is not an
                    // AdapterView.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, item, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(item);
        }
    }
}
