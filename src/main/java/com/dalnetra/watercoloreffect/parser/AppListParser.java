/*
 * Fetches an app list over HTTP and turns its JSON into AppItem objects. trackEvent reads the
 * server address from resources and runs the request on a new thread. It parses the data array,
 * stores the raw answer under exit_json through AppPreferences, then posts onAppsLoaded to the
 * main looper when the context implements AppListCallback. get makes the blocking request with
 * ten-second timeouts and fails on any status but 200; parseApps keeps each entry that has all
 * three fields.
 */
package com.dalnetra.watercoloreffect.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalnetra.watercoloreffect.R;
import com.dalnetra.watercoloreffect.gcm_notification.AppPreferences;
import com.dalnetra.watercoloreffect.model.AppItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Asks the app-list server for a collection and turns its "data" array into AppItems.
 */
public class AppListParser {

    private static final String TAG = "AppListParser";

    /**
     * The context passed to trackEvent implements this to receive the parsed apps.
     */
    public interface AppListCallback {
        void onAppsLoading(ArrayList<AppItem> loadedApps);

        void onAppsLoaded(ArrayList<AppItem> loadedApps);
    }

    /**
     * Sends GET server + path off the main thread. A good answer is stored under "exit_json" and
     * its apps handed to the context on the main thread when it is an AppListCallback. Failures
     * are logged and change nothing.
     */
    public void trackEvent(final Context context, final String path) {
        // The server string, the preferences and the main-thread handler are all taken on the
        // calling thread before the worker starts.
        final String server = context.getString(R.string.app_list_server);
        final AppPreferences preferences = AppPreferences.getInstance(context);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String answer = get(server + path);
                    // Parsing comes before storing, so an answer that is not JSON or has no data
                    // array is neither stored nor delivered; an answer such as {"data": []} is
                    // stored and delivers an empty list.
                    final ArrayList<AppItem> apps = parseApps(new JSONObject(answer).getJSONArray("data"));
                    preferences.putString("exit_json", answer);
                    // The callback is posted to the main looper, so it may touch views; the worker
                    // holds the context until the request ends.
                    if (context instanceof AppListCallback) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((AppListCallback) context).onAppsLoaded(apps);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Network, HTTP status and JSON failures all end here, and nothing is stored
                    // or delivered.
                    Log.w(TAG, "app list request failed: " + path, e);
                }
            }
        }).start();
    }

    /**
     * Blocks until the whole body is read, which is why trackEvent calls it only from its worker
     * thread.
     */
    private static String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Connecting and reading each get ten seconds; a timeout throws and ends up in
        // trackEvent's log.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200 counts as a failure, other 2xx codes included.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs after success and after failure alike, so the connection is released either
            // way.
            connection.disconnect();
        }
    }

    /**
     * Each entry needs "name", "icon" and "link"; an entry that lacks one is logged and skipped.
     */
    public ArrayList<AppItem> parseApps(JSONArray appArray) {
        ArrayList<AppItem> apps = new ArrayList<AppItem>();
        for (int i = 0; i < appArray.length(); i++) {
            // Each entry has its own try, so a bad entry is skipped while the rest still parse:
            // three entries, the second without link, give two AppItems.
            try {
                JSONObject app = appArray.getJSONObject(i);
                apps.add(new AppItem(app.getString("name"), app.getString("icon"), app.getString("link")));
            } catch (JSONException e) {
                Log.w(TAG, "skipped app entry " + i, e);
            }
        }
        return apps;
    }
}
