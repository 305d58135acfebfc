/*
 * Lets the user pick an image through ACTION_GET_CONTENT, copies the picked content's bytes into
 * the cache file picked_photo, and starts StechEffects with that file's absolute path in the
 * imagePath extra. Back opens ExitActivity for a result, and the activity finishes only when that
 * screen answers RESULT_OK. The three request codes keep the answers of the picker, the editor and
 * the exit screen apart in onActivityResult.
 */
package com.dalnetra.watercoloreffect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The start: picks a photo, copies it into the cache and opens the editor on that copy. Back asks
 * through the exit screen.
 */
public class MainActivity extends AppCompatActivity {
    private static final int PICK_PHOTO = 10;
    private static final int EDIT_PHOTO = 11;
    private static final int EXIT = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_PHOTO);
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(this, ExitActivity.class), EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, editor or exit screen leaves this screen as it is; an EDIT_PHOTO
        // answer has no branch below and is ignored, whatever its code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == EXIT) {
            finish();
        } else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
            // The file name never changes, so each pick overwrites the previous copy before the
            // editor opens.
            File photo = new File(getCacheDir(), "picked_photo");
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(photo);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                // On any failure while opening, reading or writing, the user gets a toast and the
                // editor is not started.
                Log.w("MainActivity", "could not copy the photo", e);
                Toast.makeText(this, "unsupported image file", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent edit = new Intent(this, StechEffects.class);
            edit.putExtra("imagePath", photo.getAbsolutePath());
            startActivityForResult(edit, EDIT_PHOTO);
        }
    }
}
