/*
 * Tests saving the edited picture and the screen shown after it: writing a JPEG into the app's
 * folder on external storage, the permission request, sharing with a caption, going home, the rate
 * prompt and the banner area. The rate prompt appears after a delay, so tests advance the main
 * looper clock by a second before looking for it; it shows at most once per process through the
 * static rateDialogShown, and not at all once the "SetRateUs" preference is true. Each test starts
 * with that flag cleared and a small JPEG as the saved image, so the final screen always has a
 * file to share.
 */
package com.dalnetra.watercoloreffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.dalnetra.watercoloreffect.Utility.AppInfo;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder every save goes to, named by AppInfo.folderName.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), AppInfo.folderName);

    @Before
    public void freshProcess() throws Exception {
        ImageSaveFinalActivity.rateDialogShown = false;
        // The final screen shares this file, so every test gets a real one.
        StechEffects.savedImagePath = Photos.jpeg(60, 40, ExifInterface.ORIENTATION_NORMAL).getPath();
    }

    private static ImageSaveFinalActivity finalScreen() {
        return Robolectric.buildActivity(ImageSaveFinalActivity.class).setup().get();
    }

    private static void waitForRatePrompt() {
        // Runs the main-looper tasks that fall due within the next second of the shadow clock,
        // which covers the delayed rate prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void savesThePictureAsJpegAndOpensTheFinalScreen() throws Exception {
        // With the write permission granted, the save button writes straight away.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StechEffects editor = Photos.editor(Photos.jpeg(800, 600, ExifInterface.ORIENTATION_NORMAL));
        Photos.click(editor.findViewById(R.id.setch_downbut));
        File saved = new File(StechEffects.savedImagePath);
        assertEquals(folder, saved.getParentFile());
        // The name is eight digits, an underscore, six digits and the .jpeg extension.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        View mainLayer = editor.findViewById(R.id.mainfrm);
        // The saved picture has exactly the size of the editor's main layer.
        assertEquals(mainLayer.getWidth(), picture.getWidth());
        assertEquals(mainLayer.getHeight(), picture.getHeight());
        assertEquals(ImageSaveFinalActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPermissionAsksForItAndWritesNothing() throws Exception {
        StechEffects editor = Photos.editor(Photos.jpeg(800, 600, ExifInterface.ORIENTATION_NORMAL));
        // Cleared after the editor opens so the test can see whether a save sets it again.
        StechEffects.savedImagePath = null;
        Photos.click(editor.findViewById(R.id.setch_downbut));
        // No permission was granted, so clicking save requests it with request code 2.
        assertEquals(2, shadowOf(editor).getLastRequestedPermission().requestCode);
        assertNull(StechEffects.savedImagePath);
        assertFalse(folder.exists() && folder.list().length > 0);
    }

    @Test
    public void sharesWithCaptionOrAppNameAndGoesHome() {
        ImageSaveFinalActivity screen = finalScreen();
        Photos.click(screen.findViewById(R.id.tv_more));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // With an empty caption the text falls back to the app name and the developer.
        assertEquals(AppInfo.name + " Create By : " + AppInfo.developer, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File(StechEffects.savedImagePath)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        ((EditText) screen.findViewById(R.id.share_Detail)).setText("My painting");
        Photos.click(screen.findViewById(R.id.tv_more));
        share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My painting", share.getStringExtra(Intent.EXTRA_TEXT));

        // Robolectric now resolves only registered activities, so starting an app that is not
        // installed fails and the screen shows its toast.
        shadowOf(app).checkActivities(true);
        Photos.click(screen.findViewById(R.id.iv_Facebook));
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());

        Photos.click(screen.findViewById(R.id.iv_Home));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.getBooleanExtra("ToHome", false));
        assertTrue(screen.isFinishing());
        // The screen was left before the delay ran out, so no rate prompt may appear.
        waitForRatePrompt();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratePromptStoresFiveStarsAndAsksLowRatingsForFeedback() {
        shadowOf(app).checkActivities(true);
        finalScreen();
        waitForRatePrompt();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((RatingBar) prompt.findViewById(R.id.ratingBar)).setRating(5);
        Photos.click(prompt.findViewById(R.id.confirm));
        // Five stars are stored as SetRateUs even though the store cannot be opened here.
        assertTrue(PreferenceUtils.getBoolean(app, "SetRateUs", false));
        // With activity checks on, no Play Store activity resolves, so the screen falls back to
        // this toast.
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        // Clears both guards so a second final screen shows the prompt again.
        PreferenceUtils.putBoolean(app, "SetRateUs", false);
        ImageSaveFinalActivity.rateDialogShown = false;
        finalScreen();
        waitForRatePrompt();
        prompt = ShadowDialog.getLatestDialog();
        ((RatingBar) prompt.findViewById(R.id.ratingBar)).setRating(2);
        Photos.click(prompt.findViewById(R.id.confirm));
        // A two-star rating leads to an email question, and yes opens the review dialog.
        Photos.click(ShadowDialog.getLatestDialog().findViewById(R.id.emailYes));
        Dialog review = ShadowDialog.getLatestDialog();
        // Done with no suggestion typed shows a toast and keeps the review dialog open.
        Photos.click(review.findViewById(R.id.done_review));
        assertEquals("Please,Give Your Suggestions ...", ShadowToast.getTextOfLatestToast());
        assertTrue(review.isShowing());
    }

    @Test
    public void ratePromptShowsOncePerProcessAndNeverAfterSetRateUs() {
        finalScreen();
        waitForRatePrompt();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        finalScreen();
        waitForRatePrompt();
        // The second screen in the same process shows no new prompt because rateDialogShown is
        // still set.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        ImageSaveFinalActivity.rateDialogShown = false;
        PreferenceUtils.putBoolean(app, "SetRateUs", true);
        finalScreen();
        waitForRatePrompt();
        // With the flag reset but SetRateUs stored, the count stays at one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bannerShowsOnlyOnlineAndFollowsConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the default network so it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ImageSaveFinalActivity screen = finalScreen();
        View adArea = screen.findViewById(R.id.ll1);
        // Created offline, the screen hides the banner area.
        assertEquals(View.GONE, adArea.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Photos.idle();
        assertEquals(View.VISIBLE, adArea.getVisibility());
        ViewGroup adViews = screen.findViewById(R.id.llAdView);
        // One AdView is added when the connection comes back.
        assertEquals(1, adViews.getChildCount());
        assertTrue(adViews.getChildAt(0) instanceof AdView);
        // A second broadcast while online must not add another AdView.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Photos.idle();
        assertEquals(1, adViews.getChildCount());
    }
}
