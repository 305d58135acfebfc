/*
 * Shows an exit confirmation screen with a grid of listed apps: the yes button finishes with
 * RESULT_OK and the no button finishes without a result. onCreate builds the parser and
 * preferences, sets up the views, then calls loadApps. When online, loadApps logs a tracking event
 * and shows the static AppConfig.cachedApps list. When offline, it parses the JSON stored under
 * "exit_json" instead. A NetworkChangeReceiver is registered in onResume and removed in onPause,
 * so each visible period holds exactly one registration.
 */
package com.dalnetra.watercoloreffect;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalnetra.watercoloreffect.Utility.AppConfig;
import com.dalnetra.watercoloreffect.model.AppItem;
import com.dalnetra.watercoloreffect.gcm_notification.AppPreferences;
import com.dalnetra.watercoloreffect.parser.AppListParser;
import com.dalnetra.watercoloreffect.parser.AppListParser.AppListCallback;
import com.dalnetra.watercoloreffect.parser.NetworkChangeReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing AppListCallback lets a parser report results through onAppsLoading and
 * onAppsLoaded.
 */
public class ExitActivity extends AppCompatActivity implements AppListCallback {

    private TextView yesButton, noButton;
    RecyclerView appList;
    GridLayoutManager layoutManager;
    AppListParser appParser;
    private ExitAppAdapter adapter;
    private AppPreferences appPreferences;
    BroadcastReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        appParser = new AppListParser();
        appPreferences = AppPreferences.getInstance(this);
        initViews();
        loadApps();

    }

    /**
     * The empty body ignores the back key, so the screen closes only through the yes or no
     * buttons.
     */
    @Override
    public void onBackPressed() {

    }

    private void initViews() {
        noButton = findViewById(R.id.btnNo);
        yesButton = findViewById(R.id.btnYes);
        appList = findViewById(R.id.rvApplist);
        appList.setHasFixedSize(true);
        // The grid stays hidden until showApps runs, so with no apps only the two buttons are
        // visible.
        appList.setVisibility(View.GONE);
        // Three columns scrolling vertically; for example, seven apps fill three rows, the last
        // holding one item.
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The no button finishes without a result, so the caller then sees RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @TargetApi(16)
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each call builds a new adapter that replaces the previous one. The parameter shadows the
     * field, so the RecyclerView is reached through this.
     */
    private void showApps(ArrayList<AppItem> appList) {
        this.appList.setVisibility(View.VISIBLE);
        adapter = new ExitAppAdapter(ExitActivity.this, appList);
        this.appList.setAdapter(adapter);
        this.appList.setLayoutManager(layoutManager);
    }

    private void trackScreen() {
        appParser.trackEvent(ExitActivity.this,
                "/app_link/unique_collection_exit-1");
    }

    /**
     * cachedApps is static, so a list loaded by an earlier ExitActivity in the same process is
     * shown at once. When online with an empty cache, nothing is shown here and the stored JSON is
     * not read.
     */
    public void loadApps() {
        if (isNetworkAvailable()) {
            trackScreen();
            if (AppConfig.cachedApps.size() > 0) {
                showApps(AppConfig.cachedApps);
            }
        } else {
            loadCachedApps();
        }
    }

    @Override
    public void onAppsLoading(ArrayList<AppItem> loadedApps) {

    }

    /**
     * A null or empty result is ignored, so the earlier cache and any list already on screen stay
     * as they are.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppItem> loadedApps) {
        if (loadedApps != null && loadedApps.size() > 0) {
            AppConfig.cachedApps = loadedApps;
            showApps(loadedApps);
        }
    }

    /**
     * Returns true only when the active network is connected or connecting and the mobile or Wi-Fi
     * network also reports connected or connecting. An active connection of any other type
     * therefore counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobNetInfo != null && mobNetInfo.isConnectedOrConnecting()) || (wifiNetInfo != null
                    && wifiNetInfo.isConnectedOrConnecting()))
                return true;
        } else {
            return false;
        }
        return false;
    }

    /**
     * Expects a JSON object with a "data" array. A missing or empty string shows nothing.
     * Malformed JSON or a missing "data" key throws JSONException, which is only printed, so the
     * grid stays hidden.
     */
    private void loadCachedApps() {
        String myJson = appPreferences.getString("exit_json");
        if (!TextUtils.isEmpty(myJson)) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(myJson);
                JSONArray appArray = jsonObj.getJSONArray("data");
                if (appArray.length() != 0) {
                    showApps(appParser.parseApps(appArray));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on each resume; onPause unregisters this same instance, so the
        // two calls must stay paired in these callbacks.
        networkReceiver = new NetworkChangeReceiver(this);
        this.registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(networkReceiver);
    }

}
