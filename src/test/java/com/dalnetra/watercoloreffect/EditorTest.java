/*
 * Drives the photo editor activity under Robolectric on generated JPEGs and checks what it shows
 * and computes. Each test builds its own editor through Photos, then reads the preview image view,
 * clicks tool views with the main looper idled after each click, or calls the editor's helpers and
 * the blur utilities directly. The expected sizes follow one rule: the longer side of the upright
 * photo becomes 500 and the other side keeps the ratio.
 */
package com.dalnetra.watercoloreffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Reads the bitmap in the preview view; the cast holds only while that view shows a
     * BitmapDrawable.
     */
    private static Bitmap preview(StechEffects editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imag1)).getDrawable()).getBitmap();
    }

    @Test
    public void opensPhotoAndAppliesOverlays() throws Exception {
        // 800 by 600 scales by 500/800 = 0.625, so 600 becomes 375.
        StechEffects editor = Photos.editor(Photos.jpeg(800, 600, ExifInterface.ORIENTATION_NORMAL));
        Bitmap photo = preview(editor);
        assertEquals(500, photo.getWidth());
        assertEquals(375, photo.getHeight());

        Photos.click(editor.findViewById(R.id.ll_WaterEffect));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.linear11).getVisibility());
        // The overlay strip's first child holds one view per overlay.
        ViewGroup overlays = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.overlay_ga)).getChildAt(0);
        assertEquals(19, overlays.getChildCount());
        Bitmap[] shown = new Bitmap[3];
        for (int i = 0; i < 3; i++) {
            Photos.click(overlays.getChildAt(i));
            // A copy snapshots each result, so a later overlay drawn into the same bitmap cannot
            // change an earlier entry.
            shown[i] = preview(editor).copy(Bitmap.Config.ARGB_8888, false);
        }
        // All three pairs differ, so each of the first three overlays changes the picture in its
        // own way.
        assertFalse(shown[0].sameAs(shown[1]));
        assertFalse(shown[1].sameAs(shown[2]));
        assertFalse(shown[0].sameAs(shown[2]));
    }

    @Test
    public void targetSizeKeepsTheRatioWithTheLongerSideAt500AndFollowsTheExifTurn() throws Exception {
        // With ROTATE_90 the 800 by 600 photo stands upright as 600 by 800, so it scales like the
        // first case: 600 × 500/800 = 375.
        int[][] cases = { // width, height, EXIF orientation, expected width, expected height
                { 600, 800, ExifInterface.ORIENTATION_NORMAL, 375, 500 },
                { 600, 600, ExifInterface.ORIENTATION_NORMAL, 500, 500 },
                { 800, 600, ExifInterface.ORIENTATION_ROTATE_90, 375, 500 } };
        for (int[] c : cases) {
            Bitmap photo = preview(Photos.editor(Photos.jpeg(c[0], c[1], c[2])));
            assertEquals(c[3], photo.getWidth());
            assertEquals(c[4], photo.getHeight());
        }
    }

    @Test
    public void exifOrientationMapsToTheTurnOnlyForPureRotations() throws Exception {
        StechEffects editor = Photos.editor(Photos.jpeg(80, 60, ExifInterface.ORIENTATION_NORMAL));
        int[][] cases = { { ExifInterface.ORIENTATION_NORMAL, 0 }, { ExifInterface.ORIENTATION_ROTATE_90, 90 },
                { ExifInterface.ORIENTATION_ROTATE_180, 180 }, { ExifInterface.ORIENTATION_ROTATE_270, 270 },
                { ExifInterface.ORIENTATION_FLIP_HORIZONTAL, 0 }, { ExifInterface.ORIENTATION_TRANSPOSE, 0 } };
        for (int[] c : cases) {
            // Each case writes a fresh 40 by 30 file; the editor's own photo only serves to create
            // the activity.
            assertEquals(c[1], editor.readExifRotation(Photos.jpeg(40, 30, c[0]).getPath()));
        }
    }

    @Test
    public void blursReachAsFarAsTheirRadiusAndPassesAndKeepTheSize() {
        // Black left of x = 20, white from there on.
        Bitmap edge = Bitmap.createBitmap(41, 3, Bitmap.Config.ARGB_8888);
        edge.eraseColor(Color.BLACK);
        for (int x = 20; x < 41; x++) for (int y = 0; y < 3; y++) edge.setPixel(x, y, Color.WHITE);

        // At radius 2, x = 15 stays black and x = 25 stays white, both five pixels from the edge,
        // while x = 19, one pixel from it, changes.
        Bitmap soft2 = BlurUtils.softBlur(edge, 2);
        assertEquals(41, soft2.getWidth());
        assertEquals(3, soft2.getHeight());
        assertEquals(Color.BLACK, soft2.getPixel(15, 1));
        assertEquals(Color.WHITE, soft2.getPixel(25, 1));
        assertNotEquals(Color.BLACK, soft2.getPixel(19, 1));
        // Radius 6 reaches five pixels back, so x = 15 is no longer black.
        assertNotEquals(Color.BLACK, BlurUtils.softBlur(edge, 6).getPixel(15, 1));
        // Heavy blur at radius 2 reaches x = 15 but not x = 13, so its reach is at least five and
        // under seven pixels, farther than the radius alone.
        assertNotEquals(Color.BLACK, BlurUtils.heavyBlur(edge, 2).getPixel(15, 1));
        assertEquals(Color.BLACK, BlurUtils.heavyBlur(edge, 2).getPixel(13, 1));
    }

    @Test
    public void missingFileGivesToastAndFinishes() {
        // The path does not exist, so loading the photo fails.
        StechEffects editor = Photos.editor(new File("/no/such/photo.jpg"));
        assertEquals("unsupported image file", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }
}
