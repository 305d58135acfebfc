/*
 * Tests text stickers and the text dialog. A text sticker is made by typing in the dialog,
 * choosing a font and a colour from its grids and pressing done; the editor then adds a
 * TextStickerView and leaves the rendered text in BitmapHolder.textBitmap. The static helpers read
 * a sticker's state from its pixels and touch it, and StickerFrameTest uses them as well. Further
 * tests cover empty text, the alignment button cycling across dialogs, and cropping a bitmap to
 * its visible pixels.
 */
package com.dalnetra.watercoloreffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalnetra.watercoloreffect.sticker.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    private static Dialog openTextDialog(StechEffects editor) {
        Photos.click(editor.findViewById(R.id.ll_text));
        return ShadowDialog.getLatestDialog();
    }

    private static void addText(StechEffects editor, String text, int colour) {
        Dialog dialog = openTextDialog(editor);
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        GridView fonts = (GridView) dialog.findViewById(R.id.gvfontlist);
        // The fourth font is picked; no assertion depends on which font it is.
        fonts.performItemClick(null, 3, 3);
        GridView colours = (GridView) dialog.findViewById(R.id.gvcolorlist);
        // The position is looked up in the editor's own colour list, so a colour missing from it
        // would give -1.
        colours.performItemClick(null, StechEffects.buildColorList().indexOf(colour), 0);
        Photos.click(dialog.findViewById(R.id.iv_done));
    }

    /** True when the sticker's delete mark shows, just outside the corner of its image. */
    static boolean inEditMode(View sticker, Bitmap image) {
        // The image is centred in the sticker view, so its top-left corner lies at half the
        // difference in sizes; a 200-wide view with a 100-wide image gives left 50.
        int left = (sticker.getWidth() - image.getWidth()) / 2, top = (sticker.getHeight() - image.getHeight()) / 2;
        // The delete mark is drawn red just outside that corner, so the pixel 4 up and 4 left of
        // it is red only in edit mode.
        return Photos.render(sticker).getPixel(left - 4, top - 4) == Color.RED;
    }

    /** Taps the delete mark at the top-left corner of the image centred in the layer. */
    static void tapDeleteMark(ViewGroup layer, Bitmap image) {
        float left = (layer.getWidth() - image.getWidth()) / 2f, top = (layer.getHeight() - image.getHeight()) / 2f;
        // A drag with equal ends is a tap at that point, sent to the layer so it reaches whichever
        // sticker lies on top there.
        Photos.drag(layer, left, top, left, top);
    }

    /** Touches the middle of the sticker itself, even when another one lies over it. */
    static void touchMiddle(View sticker) {
        // Sending the events to the sticker view itself rather than to the layer skips any sticker
        // above it.
        Photos.drag(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
    }

    @Test
    public void addsTextStickersInTheChosenFontAndColour() throws Exception {
        StechEffects editor = Photos.editor(Photos.jpeg(800, 600, ExifInterface.ORIENTATION_NORMAL));
        ViewGroup layer = editor.findViewById(R.id.fl_Sticker);
        int stickersBefore = layer.getChildCount();

        addText(editor, "Hello", Color.BLUE);
        assertEquals(stickersBefore + 1, layer.getChildCount());
        View first = layer.getChildAt(layer.getChildCount() - 1);
        assertTrue(first instanceof TextStickerView);
        // The editor leaves the latest text image in this static, so it must be read before the
        // next text is added.
        Bitmap hello = BitmapHolder.textBitmap;
        boolean blue = false;
        // Some pixel must be exactly blue, which shows the chosen colour was used.
        for (int x = 0; x < hello.getWidth(); x++) for (int y = 0; y < hello.getHeight(); y++) blue |= hello.getPixel(x, y) == Color.BLUE;
        assertTrue(blue);
        assertTrue(inEditMode(first, hello));

        addText(editor, "Hi", Color.RED);
        View second = layer.getChildAt(layer.getChildCount() - 1);
        assertEquals(stickersBefore + 2, layer.getChildCount());
        assertTrue(inEditMode(second, BitmapHolder.textBitmap));
        // Adding a second sticker takes edit mode away from the first.
        assertTrue(!inEditMode(first, hello));
        touchMiddle(first);
        assertTrue(inEditMode(first, hello));
        touchMiddle(second);

        // The selected second sticker's delete mark sits at its corner, so only that sticker is
        // removed.
        tapDeleteMark(layer, BitmapHolder.textBitmap);
        assertEquals(stickersBefore + 1, layer.getChildCount());
        assertEquals(first, layer.getChildAt(layer.getChildCount() - 1));
    }

    @Test
    public void emptyTextShowsToastAndAddsNothing() throws Exception {
        StechEffects editor = Photos.editor(Photos.jpeg(800, 600, ExifInterface.ORIENTATION_NORMAL));
        ViewGroup layer = editor.findViewById(R.id.fl_Sticker);
        int stickersBefore = layer.getChildCount();
        Dialog dialog = openTextDialog(editor);
        // Done is pressed with the text field left empty.
        Photos.click(dialog.findViewById(R.id.iv_done));
        assertEquals("Please enter text First", ShadowToast.getTextOfLatestToast());
        assertEquals(stickersBefore, layer.getChildCount());
        // The dialog stays open so the text can still be entered.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void alignmentCyclesRightLeftCentreAcrossDialogs() throws Exception {
        StechEffects editor = Photos.editor(Photos.jpeg(800, 600, ExifInterface.ORIENTATION_NORMAL));
        Dialog dialog = openTextDialog(editor);
        ImageView gravity = dialog.findViewById(R.id.iv_gravity);
        EditText input = dialog.findViewById(R.id.edittext);
        Photos.click(gravity);
        // The first click sets the alignment to the right and the second to the left.
        assertEquals(Gravity.RIGHT, input.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        Photos.click(gravity);
        assertEquals(Gravity.LEFT, input.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        dialog.dismiss();
        // The mode is kept by the editor, so the next dialog goes on to centre.
        Dialog next = openTextDialog(editor);
        Photos.click(next.findViewById(R.id.iv_gravity));
        assertEquals(Gravity.CENTER, ((EditText) next.findViewById(R.id.edittext)).getGravity());
    }

    @Test
    public void cropToContentKeepsTheVisiblePixelsAndGivesNullForNone() throws Exception {
        StechEffects editor = Photos.editor(Photos.jpeg(80, 60, ExifInterface.ORIENTATION_NORMAL));
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap has no content, so the result is null.
        assertNull(editor.cropToContent(bitmap));
        // Half-transparent pixels count as content.
        bitmap.setPixel(3, 5, 0x80FF0000);
        bitmap.setPixel(10, 2, Color.GREEN);
        // The visible pixels span x 3 to 10 and y 2 to 5, so the crop is 8 by 4 and the green
        // pixel moves from (10, 2) to (7, 0).
        Bitmap cropped = editor.cropToContent(bitmap);
        assertEquals(8, cropped.getWidth());
        assertEquals(4, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(7, 0));
    }
}
