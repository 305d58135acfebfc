/*
 * Walks the start screen through its whole flow under Robolectric. The pick button sends an image
 * GET_CONTENT request, the picked content Uri comes back as a result, and the editor is started
 * with a file path whose bytes equal the picked JPEG; the editor then opens without finishing.
 * Back starts the exit screen, and the start screen finishes only once that screen returns
 * RESULT_OK.
 */
package com.dalnetra.watercoloreffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** The start: also the README's command that runs the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void picksAPhotoOpensTheEditorAndBackAsksToExit() throws Exception {
        // The same bytes feed the content resolver and are then compared with the file the editor
        // receives.
        byte[] jpeg = Files.readAllBytes(Photos.jpeg(800, 600, ExifInterface.ORIENTATION_NORMAL).toPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Photos.click(main.findViewById(R.id.btn_pick_photo));
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Robolectric's content resolver returns these bytes when the picked Uri is opened.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(StechEffects.class.getName(), edit.getComponent().getClassName());
        // Byte equality shows the picked content was copied to a file before the editor was
        // started.
        assertArrayEquals(jpeg, Files.readAllBytes(new File(edit.getStringExtra("imagePath")).toPath()));
        StechEffects editor = Robolectric.buildActivity(StechEffects.class, edit).setup().get();
        assertFalse(editor.isFinishing());

        main.onBackPressed();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Starting the exit screen alone leaves the start screen open.
        assertFalse(main.isFinishing());
        shadowOf(main).receiveResult(exit, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }
}
