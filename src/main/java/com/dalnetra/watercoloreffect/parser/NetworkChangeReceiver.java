package com.dalnetra.watercoloreffect.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnetra.watercoloreffect.ExitActivity;
import com.dalnetra.watercoloreffect.ImageSaveFinalActivity;

/**
 * Calls back the screen that made it on each connectivity change: the save screen refreshes its
 * banner, the exit screen reloads its apps.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final Context screen;

    public NetworkChangeReceiver(Context screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (screen instanceof ImageSaveFinalActivity) {
            ((ImageSaveFinalActivity) screen).refreshAdBanner();
        } else if (screen instanceof ExitActivity) {
            ((ExitActivity) screen).loadApps();
        }
    }
}
