package com.dalnetra.watercoloreffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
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

    private static Bitmap preview(StechEffects editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imag1)).getDrawable()).getBitmap();
    }

    @Test
    public void opensPhotoAndAppliesOverlays() throws Exception {
        StechEffects editor = Photos.editor(Photos.jpeg(800, 600, ExifInterface.ORIENTATION_NORMAL));
        Bitmap photo = preview(editor);
        assertEquals(500, photo.getWidth());
        assertEquals(375, photo.getHeight());

        Photos.click(editor.findViewById(R.id.ll_WaterEffect));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.linear11).getVisibility());
        ViewGroup overlays = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.overlay_ga)).getChildAt(0);
        assertEquals(19, overlays.getChildCount());
        Bitmap[] shown = new Bitmap[3];
        for (int i = 0; i < 3; i++) {
            Photos.click(overlays.getChildAt(i));
            shown[i] = preview(editor).copy(Bitmap.Config.ARGB_8888, false);
        }
        assertFalse(shown[0].sameAs(shown[1]));
        assertFalse(shown[1].sameAs(shown[2]));
        assertFalse(shown[0].sameAs(shown[2]));
    }

    @Test
    public void missingFileGivesToastAndFinishes() {
        StechEffects editor = Photos.editor(new File("/no/such/photo.jpg"));
        assertEquals("unsupported image file", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }
}
