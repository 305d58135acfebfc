/*
 * Tests image stickers and frames in the editor. The sticker button opens a dialog whose grid
 * lists the current set, one tile per image; picking a tile closes the dialog and adds a
 * StickerView to the sticker layer, the newest on top and in edit mode. The frame button shows a
 * strip of frames, and picking one puts that drawable over the picture, stretched to fit.
 */
package com.dalnetra.watercoloreffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalnetra.watercoloreffect.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StickerFrameTest {

    private static Bitmap drawable(StechEffects editor, int id) {
        // Decodes the raw drawable to compare it with what the editor draws.
        return BitmapFactory.decodeResource(editor.getResources(), id);
    }

    @Test
    public void addsImageStickersFromTheSets() throws Exception {
        StechEffects editor = Photos.editor(Photos.jpeg(800, 600, ExifInterface.ORIENTATION_NORMAL));
        ViewGroup layer = editor.findViewById(R.id.fl_Sticker);
        int stickersBefore = layer.getChildCount();
        Photos.click(editor.findViewById(R.id.ll_sticker));
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.grid_sticker);
        // The default set has 20 images and the c3 set has 23.
        assertEquals(20, grid.getAdapter().getCount());
        Photos.click(dialog.findViewById(R.id.c3));
        assertEquals(23, grid.getAdapter().getCount());
        Photos.click(dialog.findViewById(R.id.c2));
        // Item 4 of the c2 set is the image compared below with sti25.
        grid.performItemClick(null, 4, 4);
        Photos.idle();
        assertFalse(dialog.isShowing());
        assertEquals(stickersBefore + 1, layer.getChildCount());
        View first = layer.getChildAt(layer.getChildCount() - 1);
        assertTrue(first instanceof StickerView);
        Bitmap sti25 = drawable(editor, R.drawable.sti25);
        // The middle of the rendered sticker has the colour of sti25 at (48, 48), so the sticker
        // draws that image centred.
        assertEquals(sti25.getPixel(48, 48), Photos.render(first).getPixel(first.getWidth() / 2, first.getHeight() / 2));

        Photos.click(editor.findViewById(R.id.ll_sticker));
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_sticker)).performItemClick(null, 0, 0);
        Photos.idle();
        View second = layer.getChildAt(layer.getChildCount() - 1);
        // Only the newest sticker shows its delete mark.
        assertTrue(TextTest.inEditMode(second, sti25));
        assertFalse(TextTest.inEditMode(first, sti25));
        // Touching the first sticker makes it the one being edited.
        TextTest.touchMiddle(first);
        assertTrue(TextTest.inEditMode(first, sti25));
        // Touching the second hands edit mode back to it, so the delete mark tapped next belongs
        // to it.
        TextTest.touchMiddle(second);

        // The delete mark removes the second sticker, leaving the first as the top child.
        TextTest.tapDeleteMark(layer, sti25);
        assertEquals(stickersBefore + 1, layer.getChildCount());
        assertEquals(first, layer.getChildAt(layer.getChildCount() - 1));
    }

    @Test
    public void putsThePickedFrameOverThePicture() throws Exception {
        StechEffects editor = Photos.editor(Photos.jpeg(800, 600, ExifInterface.ORIENTATION_NORMAL));
        Photos.click(editor.findViewById(R.id.ll_frame));
        View frameList = editor.findViewById(R.id.grid_frame);
        assertEquals(View.VISIBLE, frameList.getVisibility());
        // The frame strip's first child holds one view per frame.
        ViewGroup frames = (ViewGroup) ((ViewGroup) frameList).getChildAt(0);
        assertEquals(20, frames.getChildCount());
        // The seventh frame, at index 6, is border7.
        Photos.click(frames.getChildAt(6));
        ImageView applied = editor.findViewById(R.id.apply_frame);
        assertTrue(drawable(editor, R.drawable.border7).sameAs(((BitmapDrawable) applied.getDrawable()).getBitmap()));
        assertEquals(ImageView.ScaleType.FIT_XY, applied.getScaleType());
    }
}
