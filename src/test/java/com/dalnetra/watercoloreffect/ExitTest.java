/*
 * Tests the exit screen that lists other apps in a grid, fetched from a local HTTP server on port
 * 8347 and kept as JSON under "exit_json" in AppPreferences. The tests cover the online fetch with
 * the offline fallback to the stored JSON, the single request on an empty cache, recovery after a
 * connectivity broadcast, the yes and no buttons, and parsing of entries. The static
 * AppConfig.cachedApps is cleared before each test, and every grid lookup measures and lays out
 * the RecyclerView first so that its children exist.
 */
package com.dalnetra.watercoloreffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnetra.watercoloreffect.Utility.AppConfig;
import com.dalnetra.watercoloreffect.gcm_notification.AppPreferences;
import com.dalnetra.watercoloreffect.model.AppItem;
import com.dalnetra.watercoloreffect.parser.AppListParser;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import appserver.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    /**
     * Four well-formed entries; the online test also expects this exact string to be stored
     * unchanged.
     */
    private static final String FOUR_APPS = "{\"data\":[" + app(1) + "," + app(2) + "," + app(3) + "," + app(4) + "]}";
    private static final List<String> FOUR_NAMES = Arrays.asList("App 1", "App 2", "App 3", "App 4");
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    private static String app(int i) {
        return "{\"name\":\"App " + i + "\",\"icon\":\"https://example.com/" + i + ".png\",\"link\":\"https://example.com/app/" + i + "\"}";
    }

    @Before
    public void freshProcess() {
        // Clears the static app cache, which would otherwise carry apps from one test into the
        // next as if the process had lived on.
        AppConfig.cachedApps = new ArrayList<AppItem>();
    }

    private static ExitActivity open() {
        return Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    private void goOffline() {
        // No active network is how these tests make the device offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static RecyclerView grid(ExitActivity exit) {
        RecyclerView grid = exit.findViewById(R.id.rvApplist);
        // A RecyclerView creates child views only during layout, so without this fixed 320 by 480
        // pass getChildCount would stay 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 480);
        return grid;
    }

    /** The names the grid shows, none while it is hidden. */
    private static List<String> shownNames(ExitActivity exit) {
        List<String> names = new ArrayList<String>();
        RecyclerView grid = grid(exit);
        // The visibility check in the loop condition makes a hidden grid give an empty list.
        for (int i = 0; grid.getVisibility() == View.VISIBLE && i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void showsTheServedAppsOnlineAndTheStoredOnesOffline() throws Exception {
        File folder = tmp.newFolder();
        // The file goes in the folder that AppListServer serves, under the name the screen's
        // request uses.
        Files.write(new File(folder, "unique_collection_exit-1.json").toPath(), FOUR_APPS.getBytes("UTF-8"));
        HttpServer server = AppListServer.start(folder, 8347);
        ExitActivity exit;
        try {
            exit = open();
            // Polls up to 250 times at 20 ms, about five seconds, and idles the main looper each
            // time so a result posted from the fetch reaches the grid.
            for (int i = 0; i < 250 && exit.findViewById(R.id.rvApplist).getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(20);
                Photos.idle();
            }
        } finally {
            // Stopped in finally, before any assertion runs, so a failure while opening cannot
            // leave port 8347 bound for the next test.
            server.stop(0);
        }
        assertEquals(FOUR_NAMES, shownNames(exit));
        assertEquals(FOUR_APPS, AppPreferences.getInstance(app).getString("exit_json"));

        // Index 2 is the third tile, so its link ends in app/3.
        grid(exit).getChildAt(2).performClick();
        Intent view = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/app/3"), view.getData());

        goOffline();
        // A fresh screen opened offline must show the same four names, read from the stored JSON.
        assertEquals(FOUR_NAMES, shownNames(open()));
    }

    @Test
    public void anEmptyCacheOnlineAsksTheServerOnce() throws Exception {
        final AtomicInteger asked = new AtomicInteger();
        // Counts hits on the same port instead of serving files.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8347), 0);
        server.createContext("/", exchange -> {
            asked.incrementAndGet();
            exchange.sendResponseHeaders(200, FOUR_APPS.length());
            exchange.getResponseBody().write(FOUR_APPS.getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        try {
            open();
            // Waits up to one second for a second request; the loop ends with one request when the
            // screen asks only once.
            for (int i = 0; i < 50 && asked.get() < 2; i++) {
                Thread.sleep(20);
            }
        } finally {
            server.stop(0);
        }
        assertEquals(1, asked.get());
    }

    @Test
    public void offlineMalformedStoreHidesTheGridAndABroadcastReloads() {
        goOffline();
        // Truncated JSON that cannot be parsed.
        AppPreferences.getInstance(app).putString("exit_json", "{\"data\": [");
        ExitActivity exit = open();
        assertEquals(View.GONE, exit.findViewById(R.id.rvApplist).getVisibility());

        AppPreferences.getInstance(app).putString("exit_json", FOUR_APPS);
        // The connectivity broadcast makes the open screen read the store again, which is now
        // valid.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Photos.idle();
        assertEquals(FOUR_NAMES, shownNames(exit));
    }

    @Test
    public void yesGivesOkNoCancelsBackStays() {
        ExitActivity exit = open();
        // Back alone must not finish the screen.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        Photos.click(exit.findViewById(R.id.btnYes));
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());

        ExitActivity other = open();
        Photos.click(other.findViewById(R.id.btnNo));
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    @Test
    public void parseAppsSkipsMalformedEntries() throws Exception {
        // Entry 2 lacks a link and entry 3 is a plain string, so only apps 1 and 4 remain, in
        // their order.
        JSONArray apps = new JSONArray("[" + app(1) + ",{\"name\":\"No link\",\"icon\":\"x\"},\"text\"," + app(4) + "]");
        ArrayList<AppItem> parsed = new AppListParser().parseApps(apps);
        assertEquals(2, parsed.size());
        assertEquals("App 4", parsed.get(1).name);
        assertEquals("https://example.com/app/4", parsed.get(1).link);
    }
}
