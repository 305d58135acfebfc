/*
 * Binds each AppItem of the given list to a row inflated from item_exit_app: the name goes into
 * the text view, Glide loads the icon URL into the image view, and a tap starts an ACTION_VIEW
 * intent on the item's link. The list is kept by reference, not copied, so a change to it shows
 * only once the owner notifies the adapter.
 */
package com.dalnetra.watercoloreffect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnetra.watercoloreffect.model.AppItem;

import java.util.ArrayList;

/**
 * The exit screen's app grid: icon and name, a tap opens the app's link.
 */
public class ExitAppAdapter extends RecyclerView.Adapter<ExitAppAdapter.Holder> {
    private final Context context;
    private final ArrayList<AppItem> apps;

    public ExitAppAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_exit_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener can use this position's app; the listener is set again on
        // each bind, so a recycled row never opens the link of the item it showed before.
        final AppItem app = apps.get(position);
        holder.name.setText(app.name);
        Glide.with(context).load(app.iconUrl).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.link)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_app_icon);
            name = view.findViewById(R.id.tv_app_name);
        }
    }
}
