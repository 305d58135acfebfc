package com.dalnetra.watercoloreffect.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalnetra.watercoloreffect.model.AppItem;

import java.util.ArrayList;

public class AppConfig {

    /**
     * The app list last loaded from the server, kept for the rest of the process.
     */
    public static ArrayList<AppItem> cachedApps = new ArrayList<AppItem>();

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
