/*
 * Robolectric tests of the magic brush. The first opens the editor on an 800 by 600 JPEG, opens
 * the brush list, picks brushes and drags across the picture. By rendering the brush container it
 * checks that stamps appear only along the drag, that a later pick keeps the earlier strokes in
 * magic_image and paints with the new brush, and that a drag after choosing the water effect
 * changes nothing. The second checks that BrushView takes touches unless setIs_touch is given
 * false.
 */
package com.dalnetra.watercoloreffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnetra.watercoloreffect.brush.BrushView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrushTest {

    private static void pickBrush(StechEffects editor, int position) {
        // The first child of grid_magic holds the brush thumbnails, one child per position.
        ViewGroup brushes = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.grid_magic)).getChildAt(0);
        Photos.click(brushes.getChildAt(position));
    }

    /** The colour at the centre of a brush's first stamp image. */
    private static int stampColour(int drawable) {
        Bitmap stamp = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
        // The centre pixel is used because BrushView draws each stamp centred on the touch point,
        // so this pixel lands exactly under the finger.
        return stamp.getPixel(stamp.getWidth() / 2, stamp.getHeight() / 2);
    }

    @Test
    public void picksBrushesAndPaintsWhereTheFingerGoes() throws Exception {
        StechEffects editor = Photos.editor(Photos.jpeg(800, 600, ExifInterface.ORIENTATION_NORMAL));
        View container = editor.findViewById(R.id.fl_Magic_Brush_Container);
        View picture = editor.findViewById(R.id.mainfrm);
        Photos.click(editor.findViewById(R.id.ll_magicbrush));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.grid_magic).getVisibility());
        // Opening the brush list must show eight thumbnails.
        assertEquals(8, ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.grid_magic)).getChildAt(0)).getChildCount());

        pickBrush(editor, 0);
        Bitmap before = Photos.render(container);
        // A drag along y 60 from x 40 to 200: the pixel at 120,60 lies on the path, while 120,200
        // lies well below it.
        Photos.drag(picture, 40, 60, 200, 60);
        Bitmap after = Photos.render(container);
        // Before the drag the container is fully transparent at that point, so the pixel reads 0.
        assertEquals(0, before.getPixel(120, 60));
        assertEquals(stampColour(R.drawable.h1), after.getPixel(120, 60));
        assertEquals(0, after.getPixel(120, 200));

        pickBrush(editor, 3);
        // A new pick must keep the earlier strokes as the bitmap of magic_image, at the same
        // coordinates.
        Bitmap kept = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.magic_image)).getDrawable()).getBitmap();
        assertEquals(stampColour(R.drawable.h1), kept.getPixel(120, 60));
        Photos.drag(picture, 40, 200, 200, 200);
        // The fourth brush must paint the new line at y 200 with the colour of f1.
        assertEquals(stampColour(R.drawable.f1), Photos.render(container).getPixel(120, 200));

        Photos.click(editor.findViewById(R.id.ll_WaterEffect));
        Bitmap beforeOff = Photos.render(container);
        Photos.drag(picture, 40, 120, 200, 120);
        // Once the water effect is chosen, a drag must leave the rendered container exactly as it
        // was.
        assertTrue(beforeOff.sameAs(Photos.render(container)));
    }

    @Test
    public void onlyTouchTrueLetsTheBrushTakeTouches() {
        BrushView brush = new BrushView(RuntimeEnvironment.getApplication());
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // isTouch starts true, so a new BrushView takes the down event even before it has a size.
        assertTrue("a new brush paints", brush.onTouchEvent(down));
        brush.setIs_touch("false");
        // With false, onTouchEvent returns false, so the touch goes on to the views below.
        assertFalse(brush.onTouchEvent(down));
        brush.setIs_touch("true");
        assertTrue(brush.onTouchEvent(down));
    }
}
