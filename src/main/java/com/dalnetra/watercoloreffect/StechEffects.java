/*
 * Builds a watercolor-style photo editor screen. The picture path from the launching intent is
 * decoded at a bounded size, turned upright from its EXIF tag, and run through chained GPUImage
 * filter passes and two blurs, which fill a set of base bitmaps held in static fields. A strip of
 * overlay thumbnails then chooses which prepared bitmap feeds the preview, while separate panels
 * add magic-brush stamps, text stickers, picture stickers and a stretched border above it. The
 * save button renders the main frame to a JPEG in external storage, opens the result activity and
 * shows a preloaded interstitial ad; onDestroy recycles and nulls the shared bitmaps.
 */
package com.dalnetra.watercoloreffect;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dalnetra.watercoloreffect.Utility.AppInfo;
import com.dalnetra.watercoloreffect.Utility.HorizontalListView;
import com.dalnetra.watercoloreffect.adapter.FontAdapter;
import com.dalnetra.watercoloreffect.adapter.FrameAdapter;
import com.dalnetra.watercoloreffect.adapter.StickerAdapter;
import com.dalnetra.watercoloreffect.brush.BrushView;
import com.dalnetra.watercoloreffect.brush.MagicBrushAdapter;
import com.dalnetra.watercoloreffect.model.BorderItem;
import com.dalnetra.watercoloreffect.sticker.EditModeListener;
import com.dalnetra.watercoloreffect.sticker.StickerView;
import com.dalnetra.watercoloreffect.sticker.TextStickerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Editing state is split between instance fields and many static fields; the static bitmaps
 * outlive a single instance of the activity until onDestroy recycles and nulls them.
 */
public class StechEffects extends AppCompatActivity {
	/**
	 * Returns a uniform integer with both ends included, so randomInt(0, 12) yields one of the 13
	 * values 0 to 12; a new Random is built on every call, and max must be at least min because
	 * nextInt rejects a bound of zero or less.
	 */
	public static int randomInt(int min, int max) {

		return min + new Random().nextInt(max - min + 1);
	}

	/**
	 * Horizontal strip filled by OverlayAdapter; the tapped position decides which effect the
	 * preview shows.
	 */
	HorizontalListView overlayList;
	int screenWidth;
	private String imagePath;
	/**
	 * Checked by the overlay handler and the save button; while it is true those taps do nothing.
	 */
	private boolean busy = false;
	/**
	 * Holds the output of the third filter pass, which onCreate uses only as the input to the two
	 * blurs; onDestroy releases it.
	 */
	Bitmap blurSource = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stech_effects);
		// The interstitial starts loading before any image work, so it has the whole editing
		// session to finish before saveAndOpenResult asks whether it is ready.
		loadInterstitialAd();
		mainLayer = findViewById(R.id.mainfrm);
		previewView = findViewById(R.id.imag1);

		// The path arrives under the "imagePath" extra; a missing or unreadable file ends in the
		// catch at the bottom of this method.
		imagePath = getIntent().getStringExtra("imagePath");
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		// Longest side, in pixels, of the working image; computeTargetSize reads it, so it has to
		// be set before that call.
		targetSize = 500;
		try {
			// The EXIF angle is stored in the static imageRotation before decoding, because
			// decodeScaledSource reads that field when it builds its rotation matrix.
			imageRotation = readExifRotation(imagePath);
			computeTargetSize();

			// decodeScaledSource returns null when a read fails; the copy call on the next line
			// then throws, and the catch shows the toast and closes the screen.
			sourceBitmap = decodeScaledSource();
			// displayBitmap begins as a mutable copy rather than the source itself, so the overlay
			// handler can recycle it later without destroying sourceBitmap.
			displayBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
			// Each applyLayer call returns a new bitmap and leaves its input as it was, so
			// sourceBitmap stays unfiltered and filteredBitmap can feed several later passes.
			filteredBitmap = applyLayerTwo(sourceBitmap);
			blurSource = applyLayerThree(filteredBitmap);
			// The same third-pass result is blurred twice, with 5 and 12 passed to the two
			// BlurUtils calls, giving a lighter and a stronger variant.
			blurSmall = BlurUtils.softBlur(blurSource, 5);
			blurLarge = BlurUtils.heavyBlur(blurSource, 12);
			if (blurSource == null && !blurSource.isRecycled()) {
				blurSource.recycle();
				blurSource = null;
				System.gc();
			}
			// overlayBitmap holds a copy of the lighter blur while filterOneBitmap is built; the
			// two applyLayerOne calls below take the same argument and differ only in which blur
			// copy overlayBitmap holds at that moment.
			overlayBitmap = blurSmall.copy(blurSmall.getConfig(), true);

			filterOneBitmap = applyLayerOne(filteredBitmap);
			if (overlayBitmap == null && !overlayBitmap.isRecycled()) {
				overlayBitmap.recycle();
				overlayBitmap = null;
				System.gc();
			}

			// Before the second applyLayerOne call, overlayBitmap is switched to a copy of the
			// stronger blur.
			overlayBitmap = blurLarge.copy(blurLarge.getConfig(), true);

			// filterTwoBitmap is the base from which every overlay choice from position 1 to 18 is
			// built.
			filterTwoBitmap = applyLayerOne(filteredBitmap);

			if (filteredBitmap == null && !filteredBitmap.isRecycled()) {

				filteredBitmap.recycle();
				filteredBitmap = null;
				System.gc();
			}
			if (blurSmall == null && !blurSmall.isRecycled()) {
				blurSmall.recycle();
				blurSmall = null;
				System.gc();
			}

			if (blurLarge == null && !blurLarge.isRecycled()) {
				blurLarge.recycle();
				blurLarge = null;
				System.gc();
			}

			// The preview first shows the upright, unfiltered source; no effect appears until a
			// thumbnail in the overlay strip is tapped.
			previewView.setImageBitmap(sourceBitmap);
			WindowManager wm = getWindowManager();
			Display d = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			d.getMetrics(metrics);
			overlayList = findViewById(R.id.overlay_ga);
			overlayList.setAdapter(new OverlayAdapter(StechEffects.this));
			overlayList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					// Positions match overlayResIds: 0 is the low0 thumbnail, and 1 to 18 pair
					// with the drawables overlay1 to overlay18.
					if (!busy) {
						// Position 0 shows a fresh copy of filterOneBitmap, so filterOneBitmap
						// itself survives for later taps.
						if (index == 0) {
							displayBitmap = filterOneBitmap.copy(
									filterOneBitmap.getConfig(), true);
							previewView.setImageBitmap(displayBitmap);

						}
						// Positions 1 to 18 all follow the same order: recycle the shown bitmap
						// and the current overlay, decode that position's overlay drawable into
						// overlayBitmap, then build a new displayBitmap with applyLayerFour from
						// filterTwoBitmap. For example, position 5 decodes R.drawable.overlay5.
						// overlayBitmap is replaced before applyLayerFour runs, and that call
						// takes only filterTwoBitmap as its argument.
						if (index == 1) {
							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								// The old display bitmap is released before its replacement is
								// built, so the two are not held in memory together.
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay1);
							// filterTwoBitmap is never recycled in these branches, so each overlay
							// starts again from the same base instead of stacking on the previous
							// result.
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);
						}
						if (index == 2) {
							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}

							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay2);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);
						}
						if (index == 3) {
							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay3);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);

						}
						if (index == 4) {

							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay4);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);

						}
						if (index == 5) {

							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay5);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);

						}
						if (index == 6) {

							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay6);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);

						}
						if (index == 7) {

							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay7);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);

						}
						if (index == 8) {

							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay8);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);

						}
						if (index == 9) {

							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay9);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);

						}

						// Each further branch repeats the same steps with its own overlay
						// drawable.
						if (index == 10) {

							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay10);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);

						}

						if (index == 11) {

							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay11);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);

						}

						if (index == 12) {

							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay12);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);

						}

						if (index == 13) {

							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay13);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);

						}

						if (index == 14) {

							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay14);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);

						}

						if (index == 15) {

							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay15);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);

						}

						if (index == 16) {

							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay16);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);

						}

						if (index == 17) {

							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay17);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);

						}

						// Position 18 is the last branch; overlayResIds has 19 entries, 0 to 18,
						// so every thumbnail reaches exactly one branch.
						if (index == 18) {

							if (displayBitmap != null
									&& !displayBitmap.isRecycled()) {
								displayBitmap.recycle();
								displayBitmap = null;
								System.gc();
							}
							if (overlayBitmap != null
									&& !overlayBitmap.isRecycled()) {
								overlayBitmap.recycle();
								overlayBitmap = null;
								System.gc();
							}
							overlayBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay18);
							displayBitmap = applyLayerFour(filterTwoBitmap);
							previewView.setImageBitmap(displayBitmap);

						}

					}
				}

			});
			// This BrushView starts with touch off and is not added to any layout here; the magic
			// brush item handler creates and adds the views that are actually shown.
			brushView = new BrushView(this);
			// setIs_touch takes the strings "true" or "false"; the magic brush button is the only
			// place in this class that passes "true".
			brushView.setIs_touch("false");

			{
				// Tapping an empty spot on the sticker layer takes edit mode off both the active
				// picture sticker and the active text sticker.
				stickerLayer = findViewById(R.id.fl_Sticker);
				stickerLayer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// we must set them to false to represent that there is
						// no item is touched
						editModeListener.clearEditMode();

					}
				});
			}
			{
				backButton = findViewById(R.id.back);
				backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The back arrow closes the editor without saving.
						finish();
					}
				});
			}

			{
				iconLayout = findViewById(R.id.icon_layout);
				downloadButton = findViewById(R.id.setch_downbut);
				downloadButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Brush touch and sticker edit mode are switched off before saving, so
						// their state is already cleared when saveAndOpenResult renders mainLayer.
						if (!busy) {
							brushView.setIs_touch("false");
							editModeListener.clearEditMode();
							// From API 23 writing to external storage needs a runtime grant: with
							// it the save runs now; without it the permission is requested with
							// request code 2 and this tap saves nothing.
							if (android.os.Build.VERSION.SDK_INT >= 23) {
								if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
									saveAndOpenResult();

								} else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
									String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
									requestPermissions(PERMISSIONS, 2);

								}
							} else {
								// Below API 23 the grant comes from the manifest at install time,
								// so the save runs directly.
								saveAndOpenResult();
							}
						}
					}
				});
			}

			magicList = findViewById(R.id.grid_magic);
			frameList = findViewById(R.id.grid_frame);
			effectPanel = findViewById(R.id.linear11);

			// Each tool button follows the same pattern: set the brush touch flag, clear sticker
			// edit mode, then show at most one of the effect panel, the magic brush strip and the
			// frame strip.
			waterEffectButton = findViewById(R.id.ll_WaterEffect);
			waterEffectButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					brushView.setIs_touch("false");
					editModeListener.clearEditMode();
					effectPanel.setVisibility(View.VISIBLE);
					magicList.setVisibility(View.GONE);
					frameList.setVisibility(View.GONE);

				}
			});
			magicBrushButton = findViewById(R.id.ll_magicbrush);

			magicBrushButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The only tool that turns brush touch on; every other button sets it back to
					// "false".
					brushView.setIs_touch("true");
					editModeListener.clearEditMode();
					magicList.setVisibility(View.VISIBLE);
					effectPanel.setVisibility(View.GONE);

					frameList.setVisibility(View.GONE);

				}
			});

			textButton = findViewById(R.id.ll_text);
			textButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					brushView.setIs_touch("false");
					editModeListener.clearEditMode();
					magicList.setVisibility(View.GONE);
					effectPanel.setVisibility(View.GONE);
					frameList.setVisibility(View.GONE);

					// All three panels are hidden first, so only the full-screen text dialog is in
					// front of the picture.
					showTextDialog();

				}
			});
			stickerButtonLayout = findViewById(R.id.ll_sticker);
			stickerButtonLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					brushView.setIs_touch("false");
					editModeListener.clearEditMode();
					magicList.setVisibility(View.GONE);
					effectPanel.setVisibility(View.GONE);
					frameList.setVisibility(View.GONE);

					// The sticker dialog opens over the picture with every panel hidden.
					showStickerDialog();

				}
			});

			frameImage = findViewById(R.id.apply_frame);
			frameButton = findViewById(R.id.ll_frame);
			frameButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					brushView.setIs_touch("false");
					editModeListener.clearEditMode();
					// showFrameList rebuilds the border list and its adapter on every tap, before
					// the strip is made visible.
					showFrameList();
					frameList.setVisibility(View.VISIBLE);
					magicList.setVisibility(View.GONE);
					effectPanel.setVisibility(View.GONE);

				}
			});
			// setupMagicBrush sets the adapter of magicList, so it has to run after magicList is
			// found above.
			setupMagicBrush();

			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			para.width = display.getWidth() / 10;
			para.height = display.getWidth() / 10;

		} catch (Exception e) {
			// Any exception during setup, such as a null from decodeScaledSource or an unreadable
			// EXIF file, lands here: a toast is shown and the activity finishes.
			Toast.makeText(getApplicationContext(), "unsupported image file",
					Toast.LENGTH_SHORT).show();
			finish();

		}

	}

	/**
	 * Receives sourceBitmap first and then the new displayBitmap after each overlay tap.
	 */
	ImageView previewView;
	Context context;
	Bitmap workBitmap;
	int screenHeight;

	/**
	 * Runs one GPUImage pass: a new GPUImage gets the filter from FilterFactory.layerOneFilter and
	 * the input bitmap, and getBitmapWithFilterApplied returns a new filtered bitmap. onCreate
	 * calls it twice on filteredBitmap to make filterOneBitmap and filterTwoBitmap.
	 */
	@SuppressWarnings("deprecation")
	private Bitmap applyLayerOne(Bitmap bitmap) {

		GPUImage filter = new GPUImage(this);
		filter.setFilter(FilterFactory.layerOneFilter(context));
		filter.setImage(bitmap);
		return filter.getBitmapWithFilterApplied(bitmap);
	}

	/**
	 * Same single-pass pattern with layerTwoFilter; onCreate applies it first, directly to the
	 * decoded source, and every later pass builds on its result.
	 */
	@SuppressWarnings("deprecation")
	private Bitmap applyLayerTwo(Bitmap bitmap) {

		GPUImage filter = new GPUImage(this);
		filter.setFilter(FilterFactory.layerTwoFilter(context));
		filter.setImage(bitmap);
		return filter.getBitmapWithFilterApplied(bitmap);
	}

	/**
	 * Same pattern with layerThreeFilter; its output is the input to the two blurs.
	 */
	@SuppressWarnings("deprecation")
	private Bitmap applyLayerThree(Bitmap bitmap) {
		GPUImage filter = new GPUImage(this);
		filter.setFilter(FilterFactory.layerThreeFilter(context));
		filter.setImage(bitmap);

		return filter.getBitmapWithFilterApplied(bitmap);
	}

	/**
	 * Same pattern with layerFourFilter; each overlay branch calls it with filterTwoBitmap after
	 * overlayBitmap has been replaced.
	 */
	@SuppressWarnings("deprecation")
	private Bitmap applyLayerFour(Bitmap bitmap) {
		GPUImage filter = new GPUImage(this);
		filter.setFilter(FilterFactory.layerFourFilter(context));
		filter.setImage(bitmap);
		return filter.getBitmapWithFilterApplied(bitmap);
	}

	/**
	 * Public and static; holds 0, 90, 180 or 270 after readExifRotation and feeds the postRotate
	 * call in decodeScaledSource.
	 */
	public static float imageRotation = 0;
	/**
	 * Target size written by computeTargetSize and read by decodeScaledSource as idealHeight and
	 * idealWidth.
	 */
	int imageHeight;
	int imageWidth;
	/**
	 * JPEG quality passed to compress in saveBitmapToStorage.
	 */
	int jpegQuality = 100;
	/**
	 * Stays 0 until onCreate sets it to 500; computeTargetSize must not run before that.
	 */
	float targetSize = 0;

	// Reads the orientation angle
	// of input image from
	// EXIF information if present

	protected int readExifRotation(String imagePath) throws IOException {
		// Maps the EXIF orientation tag to a clockwise angle: ROTATE_90 gives 90, ROTATE_180 gives
		// 180 and ROTATE_270 gives 270. A missing tag defaults to ORIENTATION_NORMAL and, like the
		// flip and transpose values, yields 0. The ExifInterface constructor can throw IOException
		// for an unreadable path, which reaches onCreate's catch.
		ExifInterface exif = new ExifInterface(imagePath);
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		int rotate = 0;

		switch (orientation) {

		case ExifInterface.ORIENTATION_ROTATE_90:
			rotate = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotate = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotate = 270;
			break;
		}
		return rotate;
	}

	// Computes new dimensions for
	// new rotated image (decoded)

	private void computeTargetSize() {
		// Reads only the header bounds, without pixels, and fits the longer side to targetSize
		// while keeping the ratio. With targetSize 500, a 4000x3000 picture gives a ratio of
		// 1.333, so 500x375, and a 3000x4000 one gives 375x500. A square picture takes the else
		// branch and gives 500x500. The sizes describe the stored orientation, before the EXIF
		// rotation is applied.
		BitmapFactory.Options dimensions = new BitmapFactory.Options();
		dimensions.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(imagePath, dimensions);

		float sourceRatio = ((float) dimensions.outWidth)
				/ ((float) dimensions.outHeight);

		if (sourceRatio > 1) {
			imageWidth = (int) targetSize;
			imageHeight = (int) (targetSize / sourceRatio);
		} else {
			imageHeight = (int) targetSize;
			imageWidth = (int) (targetSize * sourceRatio);
		}
	}

	// Decodes original image from SD card
	// and scales it
	// to appropriate size

	private Bitmap decodeScaledSource() {
		// Decodes in two reads of the file. The first reads only the bounds; the second decodes
		// with a power-of-two inSampleSize. The result is then scaled to imageWidth by imageHeight
		// and rotated by imageRotation in a single createBitmap call.
		float scaleX, scaleY;
		int idealWidth = imageWidth;
		int idealHeight = imageHeight;
		Bitmap sampledDownSource = null;

		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(imagePath);
			BitmapFactory.decodeStream(fis, null, options);
			fis.close();

			int bitmapWidth = options.outWidth;
			int bitmapHeight = options.outHeight;
			int sampleSize = 1;
			// Halving continues while half the width is still larger than idealWidth. For a
			// 4000-wide file and a target of 500: 2000, then 1000, then it stops because 500 is
			// not larger than 500, so sampleSize is 4 and the expected size is 1000x750. After at
			// least one halving the width stays above the target and the matrix only shrinks; a
			// source narrower than the target is scaled up.
			while ((bitmapWidth / 2) > idealWidth) {
				bitmapWidth /= 2;
				bitmapHeight /= 2;
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inSampleSize = sampleSize;
			options.inScaled = false;
			// ARGB_8888 with density scaling off, so the decoded size depends only on
			// inSampleSize.
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			fis = new FileInputStream(imagePath);
			Bitmap sampledSrcBitmap = BitmapFactory.decodeStream(fis, null,
					options);
			fis.close();

			// Resize.
			Matrix m = new Matrix();
			// The scale factors come from the expected sampled size worked out in the loop.
			// Continuing the example, 500/1000 and 375/750 both give 0.5.
			scaleX = ((float) idealWidth) / bitmapWidth;
			scaleY = ((float) idealHeight) / bitmapHeight;
			m.postScale(scaleX, scaleY);

			// Rotate.
			m.postRotate(imageRotation);

			// Rotation is posted after scaling, so a 90 or 270 degree tag swaps the final sides,
			// for example 500x375 becomes 375x500. With filter set to true the resampling is
			// smoothed. The result is kept in the static rotatedSource and returned, so
			// rotatedSource and sourceBitmap refer to the same bitmap.
			rotatedSource = Bitmap.createBitmap(sampledSrcBitmap, 0, 0,
					sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(),
					m, true);
			sampledDownSource = rotatedSource;
		} catch (IOException e) {

		}
		// Stays null when either stream throws IOException; the caller reacts to that null.
		return sampledDownSource;
	}

	/**
	 * Recycles and nulls each shared bitmap that is still live; the static ones would otherwise
	 * stay referenced after the activity ends. rotatedSource has no branch of its own, but after
	 * onCreate it is the same object as sourceBitmap, so that branch covers it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (workBitmap != null && !workBitmap.isRecycled()) {
			workBitmap.recycle();
			workBitmap = null;
			System.gc();
		}
		if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
			filteredBitmap.recycle();
			filteredBitmap = null;
			System.gc();
		}
		if (blurSource != null && !blurSource.isRecycled()) {
			blurSource.recycle();
			blurSource = null;
			System.gc();
		}
		if (blurSmall != null && !blurSmall.isRecycled()) {
			blurSmall.recycle();
			blurSmall = null;
			System.gc();
		}
		if (blurLarge != null && !blurLarge.isRecycled()) {
			blurLarge.recycle();
			blurLarge = null;
			System.gc();
		}
		if (filterOneBitmap != null && !filterOneBitmap.isRecycled()) {
			filterOneBitmap.recycle();
			filterOneBitmap = null;
			System.gc();
		}
		if (filterTwoBitmap != null && !filterTwoBitmap.isRecycled()) {
			filterTwoBitmap.recycle();
			filterTwoBitmap = null;
			System.gc();
		}
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
			sourceBitmap = null;
			System.gc();
		}
		if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
			overlayBitmap.recycle();
			overlayBitmap = null;
			System.gc();
		}
		if (displayBitmap != null && !displayBitmap.isRecycled()) {
			displayBitmap.recycle();
			displayBitmap = null;
			System.gc();
		}
	}

	private InputMethodManager inputMethodManager; // input method
	private EditText textInput; // the EditText for input text
	private LinearLayout fontPanel, colorPanel; // font and color panel
	private GridView fontGrid, colorGrid; // show font list and color list
	private Typeface fontTypeface; // the current font typeface
	private int textColor; // the current text color
	ArrayList<String> fontFiles = new ArrayList<String>(); // store font file
															// name
	private static int colorSwatchSize = 80; // size of color swatch

	/**
	 * 0 is center, 1 is right, 2 is left; the gravity button steps through these values.
	 */
	private int alignMode = 0; // the align type of text

	// show a window that can add text to canvas
	protected void showTextDialog() {
		// Opens a full-screen dialog for typing text, picking one of 18 asset fonts and a color
		// from buildColorList, and cycling the alignment. The done button turns the text into a
		// trimmed bitmap and adds it as a TextStickerView on stickerLayer. Each call resets the
		// typeface to the default and the color to white.
		final Dialog txtDialog = new Dialog(this);
		// requestFeature must be called before setContentView, or the window rejects it with an
		// exception.
		txtDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		txtDialog.setContentView(R.layout.text_layout);
		// The transparent window background leaves only the layout's own views visible.
		txtDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// initialize inputManager
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard as soon as the dialog is built; the font, color and done
		// buttons hide it again.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		// initialize typeface and color
		fontTypeface = Typeface.DEFAULT;
		textColor = Color.WHITE;

		// textView is not added to any layout; it only receives the same typeface, color and
		// gravity changes as the input field.
		final TextView textView = new TextView(this);

		// load font file names
		loadFontFiles();

		// get EditText and set it to soft input status
		textInput = txtDialog.findViewById(R.id.edittext);
		textInput.requestFocus();

		// initialize and set a adapter for font grid view
		fontPanel = txtDialog.findViewById(R.id.lyfontlist);
		fontPanel.setVisibility(View.GONE);

		fontGrid = txtDialog.findViewById(R.id.gvfontlist);
		// Grid positions follow the order of fontFiles, so the click handler below can look up the
		// file name by position.
		fontGrid.setAdapter(new FontAdapter(this, fontFiles));

		// the item click listener of font grid view
		fontGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// get font type face from assets file according to its file
				// name
				fontTypeface = Typeface.createFromAsset(getAssets(),
						fontFiles.get(position));

				// set the font type for inputing text
				textInput.setTypeface(fontTypeface);
				textView.setTypeface(fontTypeface);
			}
		});

		// initialize and set an adapter for color grid view
		colorPanel = txtDialog.findViewById(R.id.lycolorlist);
		colorPanel.setVisibility(View.GONE);
		colorGrid = txtDialog.findViewById(R.id.gvcolorlist);

		// Each color in this list becomes one swatch in the grid, in the same order.
		final ArrayList<Integer> colorList = buildColorList();

		ArrayAdapter<Integer> colorAdapter = new ArrayAdapter<Integer>(
				getApplicationContext(),
				android.R.layout.simple_list_item_1, colorList) {
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView,
						parent);
				// A swatch is the standard list TextView with its text cleared and its background
				// set to the color at that position.
				v.setBackgroundColor(colorList.get(position));
				v.setText("");
				// The FILL_PARENT params only create a GridView.LayoutParams object, which is then
				// given the fixed colorSwatchSize for both sides.
				v.setLayoutParams(new GridView.LayoutParams(
						GridView.LayoutParams.FILL_PARENT,
						GridView.LayoutParams.FILL_PARENT));
				GridView.LayoutParams lp = (GridView.LayoutParams) v
						.getLayoutParams();
				lp.width = colorSwatchSize;
				lp.height = colorSwatchSize;
				v.setLayoutParams(lp);
				v.requestLayout();
				return v;
			}
		};
		colorGrid.setAdapter(colorAdapter);

		// the item click listener of color grid view
		colorGrid.setOnItemClickListener(new OnItemClickListener() {

			// The ArrayAdapter returns the Integer from colorList at that position, which is cast
			// back and used as the text color.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// get the clicked color
				textColor = (Integer) parent.getItemAtPosition(position);
				// set it as the text color for inputting text
				textInput.setTextColor(textColor);
				textView.setTextColor(textColor);

			}
		});

		// click listener of keyboard button
		keyboardButton = txtDialog
				.findViewById(R.id.iv_keyboard);
		// Shows the keyboard again and closes both pickers, so only one of keyboard, font grid and
		// color grid is open at a time.
		keyboardButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// show keyboard
		         InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		         inputMethodManager.showSoftInput(textInput, InputMethodManager.SHOW_FORCED);
		         fontPanel.setVisibility(View.GONE);
		         colorPanel.setVisibility(View.GONE);
			}
		});

		// click listener of font style button
		fontStyleButton = txtDialog
				.findViewById(R.id.iv_fontstyle);
		// Opens the font grid and hides the color grid and the keyboard.
		fontStyleButton
				.setOnClickListener(new android.view.View.OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {

						fontPanel.setVisibility(View.VISIBLE);
						colorPanel.setVisibility(View.GONE);

						InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						keyboard.hideSoftInputFromWindow(
								textInput.getWindowToken(), 0);

					}
				});

		// click listener of color button
		colorButton = txtDialog.findViewById(R.id.iv_color);
		colorButton.setOnClickListener(new android.view.View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)

			{

				InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
				colorPanel.setVisibility(View.VISIBLE);
				fontPanel.setVisibility(View.GONE);

			}
		});

		// click listener of gravity button
		gravityButton = txtDialog.findViewById(R.id.iv_gravity);
		gravityButton
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Cycle: 0 becomes 1 and right-aligned, 1 becomes 2 and left-aligned, 2
						// becomes 0 and centered; the button icon shows the new alignment. From a
						// fresh start at 0, the first tap gives right, the second left and the
						// third center.
						if (alignMode == 0) {
							alignMode = 1;
							gravityButton.setImageDrawable(getResources()
									.getDrawable(R.drawable.ic_align_right));
							textInput.setGravity(Gravity.RIGHT);
							textView.setGravity(Gravity.RIGHT);
						}

						else if (alignMode == 1) {
							gravityButton.setImageDrawable(getResources()
									.getDrawable(R.drawable.ic_align_left));
							textInput.setGravity(Gravity.LEFT);
							textView.setGravity(Gravity.LEFT);
							alignMode = 2;
						}

						else if (alignMode == 2) {
							alignMode = 0;
							gravityButton.setImageDrawable(getResources()
									.getDrawable(R.drawable.ic_aligncenter));
							textInput.setGravity(Gravity.CENTER);
							textView.setGravity(Gravity.CENTER);
						}
					}
				});

		// click listener of the done button
		doneButton = txtDialog.findViewById(R.id.iv_done);
		final TextView enteredText = txtDialog
				.findViewById(R.id.txtEnteredText);

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// matches("") is true only for an empty string, so the dialog stays open with a
				// toast; text made only of spaces passes this check.
				if (textInput.getText().toString().matches("")) {
					Toast.makeText(StechEffects.this, "Please enter text First",
							Toast.LENGTH_SHORT).show();
				}

				else {

					// The keyboard is hidden before rendering, using the done button's window
					// token.
					inputMethodManager.hideSoftInputFromWindow(
							view.getWindowToken(), 0);
					String text = textInput.getText().toString();
					if (!text.isEmpty()) {
						// The text is copied into enteredText, a TextView in the dialog layout,
						// and renderViewToBitmap draws it at its current laid-out size.
						enteredText.setText(text);
						enteredText.setTypeface(fontTypeface);
						enteredText.setTextColor(textColor);
						enteredText.setGravity(textInput.getGravity());
						// The rendered bitmap is placed in an ImageView that is never laid out, so
						// captureView takes its measuring branch; cropToContent then removes the
						// fully transparent margins.
						ImageView image = new ImageView(StechEffects.this);
						Bitmap renderedText = renderViewToBitmap(enteredText);
						image.setImageBitmap(renderedText);
						BitmapHolder.textBitmap = captureView(image);
						// cropToContent returns null when every pixel is transparent, and that
						// value is what textBitmap then holds.
						BitmapHolder.textBitmap = cropToContent(BitmapHolder.textBitmap);
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
								INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(
								textInput.getWindowToken(), 0);

					} else {

						Toast.makeText(StechEffects.this, "text empty",
								Toast.LENGTH_SHORT).show();
					}

					// The new TextStickerView gets the trimmed bitmap, fills stickerLayer
					// centered, joins overlayViews and becomes the active text sticker, which
					// takes edit mode off the previous one.
					final TextStickerView sticker = new TextStickerView(
							StechEffects.this);

					sticker.setBitmap(BitmapHolder.textBitmap);
					final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT,
							Gravity.CENTER);
					stickerLayer.addView(sticker, lp);
					overlayViews.add(sticker);
					setActiveTextView(sticker);

					sticker.setOperationListener(new TextStickerView.TextStickerListener() {
						@Override
						public void onDelete() {
							// Deleting removes the sticker from both overlayViews and
							// stickerLayer, so the list and the layout stay in step.
							overlayViews.remove(sticker);
							stickerLayer.removeView(sticker);
						}

						// Moves edit mode to the tapped text sticker and takes it off the active
						// picture sticker, so only one overlay is in edit mode at a time.
						@Override
						public void onSelect(TextStickerView textStickerView) {
							activeTextView.setInEdit(false);
							activeTextView = textStickerView;
							activeTextView.setInEdit(true);

							if (activeStickerView != null)
								activeStickerView.setInEdit(false);

						}

						@Override
						public void onBringToFront(
								TextStickerView textStickerView) {
							// Moves the view to the end of overlayViews unless it is already last.
							// With three overlays and the tapped one at index 0, it is removed and
							// re-added at index 2. Only the list order changes here; the children
							// of stickerLayer keep their order.
							int newindex;
							int currentIndex = overlayViews
									.indexOf(textStickerView);
							if (currentIndex != overlayViews.size() - 1) {
								newindex = overlayViews.size() - 1;
								TextStickerView stickerNew = (TextStickerView) overlayViews
										.remove(currentIndex);
								overlayViews.add(newindex, stickerNew);
							}
						}
					});

					// The dialog closes only after the sticker is added; empty input keeps it
					// open.
					txtDialog.dismiss();
				}
			}
		});

		// show dialog
		txtDialog.show();
		// The current attributes are copied, so only width and height change to fill the screen;
		// this is applied after show.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = txtDialog.getWindow();
		lp.copyFrom(window.getAttributes());

		// This makes the txtDialog take up the full screen

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}

	// store the names of the font files of the assets folder in fontFiles
	private void loadFontFiles() {
		// Clearing first keeps repeated dialog openings from adding duplicates. There are 18
		// names, and the mixed-case extensions have to match the asset file names exactly because
		// asset lookup is case-sensitive.
		fontFiles.clear();
		fontFiles.add("font1.ttf");
		fontFiles.add("font2.ttf");
		fontFiles.add("font3.ttf");
		fontFiles.add("font4.ttf");
		fontFiles.add("font5.ttf");
		fontFiles.add("font6.ttf");
		fontFiles.add("font7.TTF");
		fontFiles.add("font8.ttf");
		fontFiles.add("font9.ttf");
		fontFiles.add("font10.otf");
		fontFiles.add("font11.ttf");
		fontFiles.add("font12.ttf");
		fontFiles.add("font13.ttf");
		fontFiles.add("font14.TTF");
		fontFiles.add("font15.TTF");
		fontFiles.add("font16.OTF");
		fontFiles.add("font17.ttf");
		fontFiles.add("font18.otf");

	}

	/**
	 * stickerLayer holds the text and picture sticker views; mainLayer is the frame that
	 * saveAndOpenResult renders into the saved file.
	 */
	private FrameLayout stickerLayer;
	private FrameLayout mainLayer;
	private ImageView keyboardButton, fontStyleButton, gravityButton,
			doneButton, colorButton;

	/**
	 * Scans every pixel with getPixel, costing width times height calls, and keeps the bounding
	 * box of pixels whose alpha is above 0. The result is a new bitmap of just that box. For
	 * example, in a 10x10 bitmap whose only opaque pixels are at (2,3) and (5,7), the crop starts
	 * at (2,3) and is 4 wide by 5 high.
	 */
	Bitmap cropToContent(Bitmap bitmap) {
		int firstX = bitmap.getWidth();
		int firstY = bitmap.getHeight();
		int lastX = -1;
		int lastY = -1;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				// Shifting the ARGB int right by 24 and masking with 255 isolates the alpha byte,
				// so 0x80FFFFFF gives 128.
				int alpha = (bitmap.getPixel(x, y) >> 24) & 255;
				if (alpha > 0) // pixel is not 100% transparent
				{
					if (x < firstX)
						firstX = x;
					if (x > lastX)
						lastX = x;
					if (y < firstY)
						firstY = y;
					if (y > lastY)
						lastY = y;
				}
			}
		}
		// The start values, firstX at the width and lastX at -1, make this test fail when no pixel
		// had any alpha, so a fully transparent bitmap returns null.
		if (lastX >= firstX && lastY >= firstY) {
			bitmap = Bitmap.createBitmap(bitmap, firstX, firstY, lastX - firstX
					+ 1, lastY - firstY + 1);
		} else {
			return null;
		}
		return bitmap;
	}

	/**
	 * viewBitmap and viewCanvas are static and are overwritten by every captureView call; the
	 * returned bitmap is the one just drawn.
	 */
	private static Bitmap viewBitmap;

	private static Canvas viewCanvas;

	/**
	 * Draws a view into a new ARGB_8888 bitmap. A view whose measured height is not positive is
	 * first measured and laid out at the origin at its wanted size. Otherwise the view keeps its
	 * current bounds and is drawn at its current width and height.
	 */
	public static Bitmap captureView(View view) {
		if (view.getMeasuredHeight() <= 0) {
			view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			viewBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
					view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			viewCanvas = new Canvas(viewBitmap);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.draw(viewCanvas);
			return viewBitmap;
		} else {
			// Do this part instead if imageView has been laid out already.
			viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
					Bitmap.Config.ARGB_8888);
			viewCanvas = new Canvas(viewBitmap);
			view.layout(view.getLeft(), view.getTop(), view.getRight(),
					view.getBottom());
			view.draw(viewCanvas);
			return viewBitmap;
		}
	}

	/**
	 * Builds the swatch palette in four groups. First come full colors at 19 hues. Next, 57 tints
	 * at saturation 0.25, 0.5 and 0.75. Then 38 darker shades at value 0.5 and 0.75. Last come
	 * grays from black upward. Hue 0 and hue 360 are both red, so red appears at both ends of each
	 * hue group.
	 */
	public static ArrayList<Integer> buildColorList() {
		int hue;
		float sat, value, max = 360, step = 20;
		ArrayList<Integer> colorList = new ArrayList<Integer>();

		// hue is an int while step is a float; the compound += casts back to int, so hue takes 0,
		// 20, 40 and so on up to 360, which is 19 values.
		for (hue = 0; hue <= max; hue += step) {
			colorList.add(hsvColor(hue, 1, 1));

		}

		for (hue = 0; hue <= max; hue += step) {
			colorList.add(hsvColor(hue, 0.25f, 1));

			colorList.add(hsvColor(hue, 0.5f, 1));

			colorList.add(hsvColor(hue, 0.75f, 1));
		}

		for (hue = 0; hue <= max; hue += step) {
			value = 1;
			colorList.add(hsvColor(hue, 1, value * 0.5f));
			colorList.add(hsvColor(hue, 1, value * 0.75f));
		}

		// The grays use saturation 0 with value stepping by 0.1 from black, kept as a float sum.
		for (value = 0; value <= 1; value += 0.1f) {
			hue = 0;
			sat = 0;
			colorList.add(hsvColor(hue, sat, value));
		}
		return colorList;
	}

	/**
	 * Packs an opaque color: alpha 255 with hue in degrees and saturation and value from 0 to 1,
	 * passed to Color.HSVToColor. For example, (120, 1, 1) gives pure green.
	 */
	public static int hsvColor(float hue, float sat, float value) {
		int a = 255;
		float[] hsv = new float[3];
		hsv[0] = hue;
		hsv[1] = sat;
		hsv[2] = value;
		return Color.HSVToColor(a, hsv);
	}

	/**
	 * Takes edit mode off the previous text sticker, if any, and gives it to tv; picture stickers
	 * are not touched here.
	 */
	private void setActiveTextView(TextStickerView tv) {
		if (activeTextView != null)
			activeTextView.setInEdit(false);
		activeTextView = tv;
		activeTextView.setInEdit(true);

	}

	/**
	 * Same handover for picture stickers; the active text sticker is not touched here.
	 */
	private void setActiveStickerView(StickerView sv) {
		if (activeStickerView != null)
			activeStickerView.setInEdit(false);
		activeStickerView = sv;
		activeStickerView.setInEdit(true);

	}

	/**
	 * Stacking list of every text and picture sticker added; onDelete removes entries and
	 * onBringToFront moves one to the end.
	 */
	private ArrayList<View> overlayViews = new ArrayList<View>();
	private StickerView activeStickerView;
	private TextStickerView activeTextView;
	/**
	 * Takes edit mode off both active overlays but keeps the references. The tool buttons, the
	 * save button and taps on the empty sticker or brush layer all call it.
	 */
	EditModeListener editModeListener = new EditModeListener() {
		@Override
		public void clearEditMode() {
			// clear sticker
			if (activeStickerView != null)
				activeStickerView.setInEdit(false);

			// clear text
			if (activeTextView != null)
				activeTextView.setInEdit(false);

		}
	};
	/**
	 * Drawable id of the last picked sticker, read from stickerIds at the tapped position.
	 */
	private int selectedStickerRes;
	private ArrayList<Integer> stickerIds;

	private StickerAdapter stickerAdapter;

	/**
	 * Opens a dialog with a grid of sticker drawables in three sets, switched by c1, c2 and c3,
	 * with set 1 shown first. Picking one adds a StickerView at the center of stickerLayer, makes
	 * it active and closes the dialog. The back image or a tap outside closes it without adding
	 * anything.
	 */
	protected void showStickerDialog() {
		final Dialog stickerDialog = new Dialog(this);
		stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		stickerDialog.setContentView(R.layout.sticker_layout);
		stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		stickerDialog.setCanceledOnTouchOutside(true);

		ImageView dialogBackButton = stickerDialog
				.findViewById(R.id.back_dialog);
		dialogBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stickerDialog.dismiss();
			}
		});
		ImageView c1 = stickerDialog.findViewById(R.id.c1);
		ImageView c2 = stickerDialog.findViewById(R.id.c2);
		ImageView c3 = stickerDialog.findViewById(R.id.c3);

		// A new list is made each time the dialog opens; the set buttons clear and refill it, then
		// give the grid a new adapter over it.
		stickerIds = new ArrayList<Integer>();
		final GridView stickerGrid = stickerDialog
				.findViewById(R.id.grid_sticker);

		addStickerSet1();
		stickerAdapter = new StickerAdapter(StechEffects.this, stickerIds);
		stickerGrid.setAdapter(stickerAdapter);

		c1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stickerIds.clear();
				addStickerSet1();
				stickerAdapter = new StickerAdapter(
						StechEffects.this, stickerIds);
				stickerGrid.setAdapter(stickerAdapter);
			}
		});

		c2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stickerIds.clear();
				addStickerSet2();
				stickerAdapter = new StickerAdapter(
						StechEffects.this, stickerIds);
				stickerGrid.setAdapter(stickerAdapter);
			}
		});

		c3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stickerIds.clear();
				addStickerSet3();
				stickerAdapter = new StickerAdapter(
						StechEffects.this, stickerIds);
				stickerGrid.setAdapter(stickerAdapter);
			}
		});

		stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				final StickerView sticker = new StickerView(StechEffects.this);
				// pos indexes whichever set is loaded at the moment of the tap.
				selectedStickerRes = stickerIds.get(pos);
				sticker.setImageResource(selectedStickerRes);
				sticker.setOperationListener(new StickerView.StickerListener() {
					@Override
					public void onDelete() {
						overlayViews.remove(sticker);
						stickerLayer.removeView(sticker);
					}

					@Override
					public void onSelect(StickerView sticker) {
						// Mirrors the text sticker handler: edit mode moves to the tapped sticker
						// and is taken off the active text sticker.
						activeStickerView.setInEdit(false);
						activeStickerView = sticker;
						activeStickerView.setInEdit(true);

						if (activeTextView != null)
							activeTextView.setInEdit(false);

					}

					@Override
					public void onBringToFront(StickerView sticker) {
						int newindex;
						int currentIndex = overlayViews.indexOf(sticker);
						// Same reordering as for text stickers: the view moves to the end of
						// overlayViews unless it is already last, and stickerLayer's child order
						// is left as it is.
						if (currentIndex != overlayViews.size() - 1) {
							newindex = overlayViews.size() - 1;
							StickerView stickerNew = (StickerView) overlayViews
									.remove(currentIndex);
							overlayViews.add(newindex, stickerNew);
						}
					}
				});
				final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				sticker.setLayoutParams(new FrameLayout.LayoutParams(250, 250,
						Gravity.CENTER));
				// The lp given to addView fills stickerLayer with the sticker centered.
				stickerLayer.addView(sticker, lp);

				overlayViews.add(sticker);
				setActiveStickerView(sticker);

				// The list is cleared just before the dialog closes; the next opening builds a new
				// one.
				stickerIds.clear();
				stickerDialog.dismiss();
			}
		});

		stickerDialog.show();

	}

	/**
	 * Set 1 holds the 20 drawables sti1 to sti20.
	 */
	private void addStickerSet1() {

		stickerIds.add(R.drawable.sti1);
		stickerIds.add(R.drawable.sti2);
		stickerIds.add(R.drawable.sti3);
		stickerIds.add(R.drawable.sti4);
		stickerIds.add(R.drawable.sti5);
		stickerIds.add(R.drawable.sti6);
		stickerIds.add(R.drawable.sti7);
		stickerIds.add(R.drawable.sti8);
		stickerIds.add(R.drawable.sti9);
		stickerIds.add(R.drawable.sti10);
		stickerIds.add(R.drawable.sti11);
		stickerIds.add(R.drawable.sti12);
		stickerIds.add(R.drawable.sti13);
		stickerIds.add(R.drawable.sti14);
		stickerIds.add(R.drawable.sti15);
		stickerIds.add(R.drawable.sti16);
		stickerIds.add(R.drawable.sti17);
		stickerIds.add(R.drawable.sti18);
		stickerIds.add(R.drawable.sti19);
		stickerIds.add(R.drawable.sti20);

	}

	/**
	 * Set 2 holds the 20 drawables sti21 to sti40.
	 */
	private void addStickerSet2() {

		stickerIds.add(R.drawable.sti21);
		stickerIds.add(R.drawable.sti22);
		stickerIds.add(R.drawable.sti23);
		stickerIds.add(R.drawable.sti24);
		stickerIds.add(R.drawable.sti25);
		stickerIds.add(R.drawable.sti26);
		stickerIds.add(R.drawable.sti27);
		stickerIds.add(R.drawable.sti28);
		stickerIds.add(R.drawable.sti29);
		stickerIds.add(R.drawable.sti30);
		stickerIds.add(R.drawable.sti31);
		stickerIds.add(R.drawable.sti32);
		stickerIds.add(R.drawable.sti33);
		stickerIds.add(R.drawable.sti34);
		stickerIds.add(R.drawable.sti35);
		stickerIds.add(R.drawable.sti36);
		stickerIds.add(R.drawable.sti37);
		stickerIds.add(R.drawable.sti38);
		stickerIds.add(R.drawable.sti39);
		stickerIds.add(R.drawable.sti40);

	}

	/**
	 * Set 3 holds 23 drawables, starting at sti38 and running to sti60.
	 */
	private void addStickerSet3() {

		stickerIds.add(R.drawable.sti38);
		stickerIds.add(R.drawable.sti39);
		stickerIds.add(R.drawable.sti40);
		stickerIds.add(R.drawable.sti41);
		stickerIds.add(R.drawable.sti42);
		stickerIds.add(R.drawable.sti43);
		stickerIds.add(R.drawable.sti44);
		stickerIds.add(R.drawable.sti45);
		stickerIds.add(R.drawable.sti46);
		stickerIds.add(R.drawable.sti47);
		stickerIds.add(R.drawable.sti48);
		stickerIds.add(R.drawable.sti49);
		stickerIds.add(R.drawable.sti50);
		stickerIds.add(R.drawable.sti51);
		stickerIds.add(R.drawable.sti52);
		stickerIds.add(R.drawable.sti53);
		stickerIds.add(R.drawable.sti54);
		stickerIds.add(R.drawable.sti55);
		stickerIds.add(R.drawable.sti56);
		stickerIds.add(R.drawable.sti57);
		stickerIds.add(R.drawable.sti58);
		stickerIds.add(R.drawable.sti59);
		stickerIds.add(R.drawable.sti60);

	}

	private HorizontalListView frameList;
	ArrayList<BorderItem> borderItems;

	private FrameAdapter frameAdapter;
	/**
	 * Shows the chosen border above the picture inside the main frame.
	 */
	private ImageView frameImage;

	private LinearLayout frameButton;

	/**
	 * Fills frameList with the 20 borders. A tap sets frameImage to that border's full-size
	 * drawable, stretched with FIT_XY to the view's bounds regardless of aspect ratio. The strip
	 * stays visible after a pick, so borders can be tried one after another.
	 */
	private void showFrameList() {
		loadBorderItems();
		frameAdapter = new FrameAdapter(StechEffects.this, borderItems);
		frameList.setAdapter(frameAdapter);
		frameList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BorderItem item = borderItems.get(position);
				int drawableId = item.getBorderRes();
				frameImage.setImageDrawable(getResources().getDrawable(
						drawableId));
				frameImage.setScaleType(ImageView.ScaleType.FIT_XY);
				frameList.setVisibility(View.VISIBLE);

			}
		});
	}

	/**
	 * Each entry pairs a thumbnail drawable with its full border; the position in this list is the
	 * click position the strip reports.
	 */
	private void loadBorderItems() {
		borderItems = new ArrayList<BorderItem>();
		borderItems.add(new BorderItem(R.drawable.border_thumb1,
				R.drawable.border1));

		borderItems.add(new BorderItem(R.drawable.border_thumb2,
				R.drawable.border2));
		borderItems.add(new BorderItem(R.drawable.border_thumb3,
				R.drawable.border3));
		borderItems.add(new BorderItem(R.drawable.border_thumb4,
				R.drawable.border4));
		borderItems.add(new BorderItem(R.drawable.border_thumb5,
				R.drawable.border5));
		borderItems.add(new BorderItem(R.drawable.border_thumb6,
				R.drawable.border6));
		borderItems.add(new BorderItem(R.drawable.border_thumb7,
				R.drawable.border7));
		borderItems.add(new BorderItem(R.drawable.border_thumb8,
				R.drawable.border8));
		borderItems.add(new BorderItem(R.drawable.border_thumb9,
				R.drawable.border9));
		borderItems.add(new BorderItem(R.drawable.border_thumb10,
				R.drawable.border10));
		borderItems.add(new BorderItem(R.drawable.border_thumb11,
				R.drawable.border11));
		borderItems.add(new BorderItem(R.drawable.border_thumb12,
				R.drawable.border12));
		borderItems.add(new BorderItem(R.drawable.border_thumb13,
				R.drawable.border13));
		borderItems.add(new BorderItem(R.drawable.border_thumb14,
				R.drawable.border14));
		borderItems.add(new BorderItem(R.drawable.border_thumb15,
				R.drawable.border15));
		borderItems.add(new BorderItem(R.drawable.border_thumb16,
				R.drawable.border16));
		borderItems.add(new BorderItem(R.drawable.border_thumb17,
				R.drawable.border17));
		borderItems.add(new BorderItem(R.drawable.border_thumb18,
				R.drawable.border18));
		borderItems.add(new BorderItem(R.drawable.border_thumb19,
				R.drawable.border19));
		borderItems.add(new BorderItem(R.drawable.border_thumb20,
				R.drawable.border20));

	}

	/**
	 * onBackPressed shows it again after closing the open panels.
	 */
	private LinearLayout iconLayout;

	/**
	 * Works in a fixed order. First mainLayer is rendered into the static savedBitmap and written
	 * as a JPEG. Then ImageSaveFinalActivity starts with request code 1, and last the interstitial
	 * is shown if it has loaded.
	 */
	private void saveAndOpenResult() {
		savedBitmap = renderViewToBitmap(mainLayer);
		saveBitmapToStorage(savedBitmap);
		final Intent intent = new Intent(getApplicationContext(),
				ImageSaveFinalActivity.class);
		startActivityForResult(intent, 1);
		showInterstitialIfReady();
	}

	/**
	 * Draws the view at its current width and height into a new ARGB_8888 bitmap. A view that has
	 * not been laid out has size 0, and createBitmap throws IllegalArgumentException for that.
	 */
	private Bitmap renderViewToBitmap(View view) {

		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		view.draw(c);

		return b;
	}

	/**
	 * Public and static, so other classes can read the last rendered picture.
	 */
	public static Bitmap savedBitmap;

	/**
	 * Plain file path of the last saved JPEG, also public and static.
	 */
	public static String savedImagePath;

	private void saveBitmapToStorage(Bitmap bitmap) {
		Log.v("TAG", "saveImageInCache is called");

		// The folder is placed under the root returned by Environment.getExternalStorageDirectory.
		File extstore = android.os.Environment.getExternalStorageDirectory();

		// check if the directory(folder) named as the name of application is
		// exist or not
		// create the directory if it doesn't exist
		File newPath = new File(extstore.getAbsolutePath() + "/"
				+ AppInfo.folderName);

		// mkdirs creates the app folder and any missing parents; when the folder already exists it
		// does nothing.
		newPath.mkdirs();

		// create the jpeg file

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		// Names follow the pattern yyyyMMdd_HHmmss plus .jpeg, so two saves within the same second
		// get the same name and the second overwrites the first.
		String strName = simpleDateFormat.format(new Date()) + ".jpeg";
		File mypath = new File(newPath, strName);

		mypath.renameTo(mypath);

		String cacheUri = "file://" + extstore.getAbsolutePath() + "/"
				+ AppInfo.folderName + "/" + strName;
		// The same location as cacheUri without the file scheme; cacheUri is only logged.
		savedImagePath = extstore.getAbsolutePath() + "/"
				+ AppInfo.folderName + "/" + strName;
		Log.d("cache uri=", cacheUri);

		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(mypath);
			// jpegQuality 100 is the highest. JPEG has no alpha channel, so any transparency in
			// the rendered view is not kept.
			bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality,
					outputStream);
			outputStream.flush();
			outputStream.close();
			// The media scanner broadcast asks the system to index the new file so gallery apps
			// can list it.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(mypath)));
		} catch (Exception e) {
			e.printStackTrace();
			// A failed compress or flush skipped the close above.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			}
		}
	}

	private MagicBrushAdapter magicAdapter;
	private HorizontalListView magicList;
	private FrameLayout magicBrushContainer;
	private ImageView magicImage;
	private LinearLayout magicBrushButton, waterEffectButton, textButton, stickerButtonLayout;
	public static Bitmap brushFirst, brushSecond, brushThird, brushFourth,
			canvasSnapshot, secondaryBrush;
	private LinearLayout effectPanel;
	/**
	 * Fifteen angles in degrees; each randomInt(0, 12) call picks one of the first 13.
	 */
	public static Integer rotationAngles[] = { 0, 30, 60, 90, 150, 180, 210,
			240, 270, 300, 330, 360, 150, 180, 200 };
	/**
	 * Shared by every brush pick; postRotate composes onto the existing matrix, so rotations build
	 * up from one pick to the next.
	 */
	public static Matrix brushMatrix = new Matrix();
	/**
	 * Index of the chosen brush, 0 to 7, matching the order of loadBrushIds.
	 */
	public static int selectedBrushIndex = 0;
	ArrayList<Integer> brushIdList;
	BrushView brushView;
	/**
	 * Holds the last value from randomInt(0, 12); it is used as an index into rotationAngles and
	 * is also passed straight to postRotate.
	 */
	public static int randomRotationIndex = 0;
	private int randomSeed;
	/**
	 * Collects the non-negative seeds made on brush picks, in the branches that add to it.
	 */
	ArrayList<Integer> brushSeeds = new ArrayList<Integer>();

	/**
	 * Sets a tap on the brush container to clear sticker edit mode and fills magicList with 8
	 * brush thumbnails. Picking a brush captures the canvas into canvasSnapshot and replaces the
	 * BrushView with a fresh one. It also prepares four stamp bitmaps, scaled to 70, 45, 60 and 40
	 * pixels and given random rotations, as public static fields.
	 */
	private void setupMagicBrush() {
		magicBrushContainer = findViewById(R.id.fl_Magic_Brush_Container);
		magicBrushContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// we must set them to false to represent that there is no item
				// is touched
				editModeListener.clearEditMode();
			}
		});

		magicImage = findViewById(R.id.magic_image);
		loadBrushIds();

		magicAdapter = new MagicBrushAdapter(this, brushIdList);
		magicList.setAdapter(magicAdapter);
		magicList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				magicBrushContainer.invalidate();

				// The adapter is told the new position and refreshed, so the thumbnail strip can
				// mark the current brush.
				magicAdapter.setSelectedPosition(position);
				magicAdapter.notifyDataSetChanged();
				selectedBrushIndex = position;
				// BrushView's static counters go back to 0 on every pick, so the new view starts
				// from a zero count.
				BrushView.touchCount = 0;
				BrushView.resetFlag = 0;

				Random randomNo = new Random();
				randomSeed = randomNo.nextInt();
				// A negative seed is flipped by x minus 2x, which equals -x; for example -7
				// becomes 7.
				if (randomSeed < 0) {
					randomSeed = randomSeed - 2 * randomSeed;

				}

				// Branches 0 to 7 follow the order of loadBrushIds and differ only in the four
				// drawables they load, except branch 2. Branch 2 draws randomRotationIndex before
				// decoding and does not add to brushSeeds.
				if (selectedBrushIndex == 0) {
					// reset the flag when the brush changed.
					BrushView.resetFlag = 0;
					brushSeeds.add(randomSeed);
					// The container, with everything drawn so far, is captured into canvasSnapshot
					// and shown in magicImage before the old BrushView is removed, so its look is
					// kept in magicImage after the view is gone.
					canvasSnapshot = renderViewToBitmap(magicBrushContainer);
					magicImage.setImageBitmap(canvasSnapshot);
					// stamp the current icon on an image view and set that
					// imageview on bg of framelayout
					magicBrushContainer.invalidate();

					magicBrushContainer.removeView(brushView);

					brushMatrix.postRotate(randomRotationIndex);

					brushView = new BrushView(StechEffects.this);

					// Branch 0 loads h2, h1, h3 and h4; the pairing of drawables to the four stamp
					// slots is fixed per branch.
					brushFirst = BitmapFactory.decodeResource(getResources(),
							R.drawable.h2);
					brushSecond = BitmapFactory.decodeResource(getResources(),
							R.drawable.h1);
					brushThird = BitmapFactory.decodeResource(getResources(),
							R.drawable.h3);
					brushFourth = BitmapFactory.decodeResource(getResources(),
							R.drawable.h4);
					brushFirst = Bitmap.createScaledBitmap(brushFirst, 70, 70,
							true);
					brushSecond = Bitmap.createScaledBitmap(brushSecond, 45,
							45, true);
					brushThird = Bitmap
							.createScaledBitmap(brushThird, 60, 60, true);
					brushFourth = Bitmap.createScaledBitmap(brushFourth, 40,
							40, true);

					// brushFirst is rotated with the matrix as it stands before this pick chooses
					// a new angle.
					brushFirst = Bitmap.createBitmap(brushFirst, 0, 0,
							brushFirst.getWidth(), brushFirst.getHeight(),
							brushMatrix, true);

					// For example, an index of 3 reads 90 from rotationAngles, and the matrix
					// gains 180 and then 90 more degrees before the second and third stamps are
					// rotated.
					randomRotationIndex = randomInt(0, 12);
					int degrees = rotationAngles[randomRotationIndex];
					brushMatrix.postRotate(180);
					brushMatrix.postRotate(degrees);

					// The rotated copy of brushSecond goes to secondaryBrush; brushSecond keeps
					// its scaled, unrotated form.
					secondaryBrush = Bitmap.createBitmap(brushSecond, 0, 0,
							brushSecond.getWidth(), brushSecond.getHeight(),
							brushMatrix, true);
					brushThird = Bitmap.createBitmap(brushThird, 0, 0,
							brushThird.getWidth(), brushThird.getHeight(),
							brushMatrix, true);

					// A second, independent angle is added for the fourth stamp only, on top of
					// everything already in the matrix.
					int randomForBrushFourth = randomInt(0, 12);
					int degrees1 = rotationAngles[randomForBrushFourth];
					brushMatrix.postRotate(degrees1);
					brushFourth = Bitmap.createBitmap(brushFourth, 0, 0,
							brushFourth.getWidth(), brushFourth.getHeight(),
							brushMatrix, true);

					brushMatrix.postRotate(randomRotationIndex);

					// The fresh BrushView is added only after all the static stamps are ready.
					magicBrushContainer.addView(brushView);

				} else if (selectedBrushIndex == 1) {
					// reset the flag when the brush changed.
					BrushView.resetFlag = 0;
					brushSeeds.add(randomSeed);
					canvasSnapshot = renderViewToBitmap(magicBrushContainer);
					magicImage.setImageBitmap(canvasSnapshot);
					// stamp the current icon on an image view and set that
					// imageview on bg of framelayout
					magicBrushContainer.invalidate();

					magicBrushContainer.removeView(brushView);

					brushMatrix.postRotate(randomRotationIndex);

					brushView = new BrushView(StechEffects.this);

					// Branch 1 loads c1 to c4; apart from the drawables, the steps match branch 0.
					brushFirst = BitmapFactory.decodeResource(getResources(),
							R.drawable.c1);
					brushSecond = BitmapFactory.decodeResource(getResources(),
							R.drawable.c2);
					brushThird = BitmapFactory.decodeResource(getResources(),
							R.drawable.c3);
					brushFourth = BitmapFactory.decodeResource(getResources(),
							R.drawable.c4);
					brushFirst = Bitmap.createScaledBitmap(brushFirst, 70, 70,
							true);
					brushSecond = Bitmap.createScaledBitmap(brushSecond, 45,
							45, true);
					brushThird = Bitmap
							.createScaledBitmap(brushThird, 60, 60, true);
					brushFourth = Bitmap.createScaledBitmap(brushFourth, 40,
							40, true);

					brushFirst = Bitmap.createBitmap(brushFirst, 0, 0,
							brushFirst.getWidth(), brushFirst.getHeight(),
							brushMatrix, true);

					randomRotationIndex = randomInt(0, 12);
					int degrees = rotationAngles[randomRotationIndex];
					brushMatrix.postRotate(180);
					brushMatrix.postRotate(degrees);

					secondaryBrush = Bitmap.createBitmap(brushSecond, 0, 0,
							brushSecond.getWidth(), brushSecond.getHeight(),
							brushMatrix, true);
					brushThird = Bitmap.createBitmap(brushThird, 0, 0,
							brushThird.getWidth(), brushThird.getHeight(),
							brushMatrix, true);

					int randomForBrushFourth = randomInt(0, 12);
					int degrees1 = rotationAngles[randomForBrushFourth];
					brushMatrix.postRotate(degrees1);
					brushFourth = Bitmap.createBitmap(brushFourth, 0, 0,
							brushFourth.getWidth(), brushFourth.getHeight(),
							brushMatrix, true);

					brushMatrix.postRotate(randomRotationIndex);

					magicBrushContainer.addView(brushView);
				} else if (selectedBrushIndex == 2) {
					// reset the flag when the brush changed
					BrushView.resetFlag = 0;
					canvasSnapshot = renderViewToBitmap(magicBrushContainer);
					magicImage.setImageBitmap(canvasSnapshot);
					magicBrushContainer.invalidate();
					magicBrushContainer.removeView(brushView);
					brushView = new BrushView(StechEffects.this);
					// Here the rotation index is drawn before decoding, so the postRotate below
					// uses this new value instead of the one left over from the previous pick.
					randomRotationIndex = randomInt(0, 12);
					brushFirst = BitmapFactory.decodeResource(getResources(),
							R.drawable.but1);
					brushSecond = BitmapFactory.decodeResource(getResources(),
							R.drawable.but2);
					brushThird = BitmapFactory.decodeResource(getResources(),
							R.drawable.but3);
					brushFourth = BitmapFactory.decodeResource(getResources(),
							R.drawable.but4);

					brushMatrix.postRotate(randomRotationIndex);

					brushFirst = Bitmap.createScaledBitmap(brushFirst, 70, 70,
							true);
					brushSecond = Bitmap.createScaledBitmap(brushSecond, 45,
							45, true);
					brushThird = Bitmap
							.createScaledBitmap(brushThird, 60, 60, true);
					brushFourth = Bitmap.createScaledBitmap(brushFourth, 40,
							40, true);

					brushFirst = Bitmap.createBitmap(brushFirst, 0, 0,
							brushFirst.getWidth(), brushFirst.getHeight(),
							brushMatrix, true);

					randomRotationIndex = randomInt(0, 12);
					int degrees = rotationAngles[randomRotationIndex];
					brushMatrix.postRotate(180);
					brushMatrix.postRotate(degrees);

					secondaryBrush = Bitmap.createBitmap(brushSecond, 0, 0,
							brushSecond.getWidth(), brushSecond.getHeight(),
							brushMatrix, true);
					brushThird = Bitmap.createBitmap(brushThird, 0, 0,
							brushThird.getWidth(), brushThird.getHeight(),
							brushMatrix, true);

					int randomForBrushFourth = randomInt(0, 12);
					int degrees1 = rotationAngles[randomForBrushFourth];
					brushMatrix.postRotate(degrees1);
					brushFourth = Bitmap.createBitmap(brushFourth, 0, 0,
							brushFourth.getWidth(), brushFourth.getHeight(),
							brushMatrix, true);

					brushMatrix.postRotate(randomRotationIndex);

					magicBrushContainer.addView(brushView);

				} else if (selectedBrushIndex == 3) {
					// reset the flag when the brush changed.
					BrushView.resetFlag = 0;
					brushSeeds.add(randomSeed);
					canvasSnapshot = renderViewToBitmap(magicBrushContainer);
					magicImage.setImageBitmap(canvasSnapshot);
					// stamp the current icon on an image view and set that
					// imageview on bg of framelayout
					magicBrushContainer.invalidate();

					magicBrushContainer.removeView(brushView);

					brushMatrix.postRotate(randomRotationIndex);

					brushView = new BrushView(StechEffects.this);

					// Branch 3 loads f1 to f4 with the same steps as branch 0.
					brushFirst = BitmapFactory.decodeResource(getResources(),
							R.drawable.f1);
					brushSecond = BitmapFactory.decodeResource(getResources(),
							R.drawable.f2);
					brushThird = BitmapFactory.decodeResource(getResources(),
							R.drawable.f3);
					brushFourth = BitmapFactory.decodeResource(getResources(),
							R.drawable.f4);
					brushFirst = Bitmap.createScaledBitmap(brushFirst, 70, 70,
							true);
					brushSecond = Bitmap.createScaledBitmap(brushSecond, 45,
							45, true);
					brushThird = Bitmap
							.createScaledBitmap(brushThird, 60, 60, true);
					brushFourth = Bitmap.createScaledBitmap(brushFourth, 40,
							40, true);

					brushFirst = Bitmap.createBitmap(brushFirst, 0, 0,
							brushFirst.getWidth(), brushFirst.getHeight(),
							brushMatrix, true);

					randomRotationIndex = randomInt(0, 12);
					int degrees = rotationAngles[randomRotationIndex];
					brushMatrix.postRotate(180);
					brushMatrix.postRotate(degrees);

					secondaryBrush = Bitmap.createBitmap(brushSecond, 0, 0,
							brushSecond.getWidth(), brushSecond.getHeight(),
							brushMatrix, true);
					brushThird = Bitmap.createBitmap(brushThird, 0, 0,
							brushThird.getWidth(), brushThird.getHeight(),
							brushMatrix, true);

					int randomForBrushFourth = randomInt(0, 12);
					int degrees1 = rotationAngles[randomForBrushFourth];
					brushMatrix.postRotate(degrees1);
					brushFourth = Bitmap.createBitmap(brushFourth, 0, 0,
							brushFourth.getWidth(), brushFourth.getHeight(),
							brushMatrix, true);

					brushMatrix.postRotate(randomRotationIndex);

					magicBrushContainer.addView(brushView);
				} else if (selectedBrushIndex == 4) {
					// reset the flag when the brush changed.
					BrushView.resetFlag = 0;
					brushSeeds.add(randomSeed);
					canvasSnapshot = renderViewToBitmap(magicBrushContainer);
					magicImage.setImageBitmap(canvasSnapshot);
					// stamp the current icon on an image view and set that
					// imageview on bg of framelayout
					magicBrushContainer.invalidate();

					magicBrushContainer.removeView(brushView);

					brushMatrix.postRotate(randomRotationIndex);

					brushView = new BrushView(StechEffects.this);

					// Branch 4 loads b2, b1, b3 and b4, in that slot order.
					brushFirst = BitmapFactory.decodeResource(getResources(),
							R.drawable.b2);
					brushSecond = BitmapFactory.decodeResource(getResources(),
							R.drawable.b1);
					brushThird = BitmapFactory.decodeResource(getResources(),
							R.drawable.b3);
					brushFourth = BitmapFactory.decodeResource(getResources(),
							R.drawable.b4);
					brushFirst = Bitmap.createScaledBitmap(brushFirst, 70, 70,
							true);
					brushSecond = Bitmap.createScaledBitmap(brushSecond, 45,
							45, true);
					brushThird = Bitmap
							.createScaledBitmap(brushThird, 60, 60, true);
					brushFourth = Bitmap.createScaledBitmap(brushFourth, 40,
							40, true);

					brushFirst = Bitmap.createBitmap(brushFirst, 0, 0,
							brushFirst.getWidth(), brushFirst.getHeight(),
							brushMatrix, true);

					randomRotationIndex = randomInt(0, 12);
					int degrees = rotationAngles[randomRotationIndex];
					brushMatrix.postRotate(180);
					brushMatrix.postRotate(degrees);

					secondaryBrush = Bitmap.createBitmap(brushSecond, 0, 0,
							brushSecond.getWidth(), brushSecond.getHeight(),
							brushMatrix, true);
					brushThird = Bitmap.createBitmap(brushThird, 0, 0,
							brushThird.getWidth(), brushThird.getHeight(),
							brushMatrix, true);

					int randomForBrushFourth = randomInt(0, 12);
					int degrees1 = rotationAngles[randomForBrushFourth];
					brushMatrix.postRotate(degrees1);
					brushFourth = Bitmap.createBitmap(brushFourth, 0, 0,
							brushFourth.getWidth(), brushFourth.getHeight(),
							brushMatrix, true);

					brushMatrix.postRotate(randomRotationIndex);

					magicBrushContainer.addView(brushView);
				} else if (selectedBrushIndex == 5) {
					// reset the flag when the brush changed.
					BrushView.resetFlag = 0;
					brushSeeds.add(randomSeed);
					canvasSnapshot = renderViewToBitmap(magicBrushContainer);
					magicImage.setImageBitmap(canvasSnapshot);
					// stamp the current icon on an image view and set that
					// imageview on bg of framelayout
					magicBrushContainer.invalidate();

					magicBrushContainer.removeView(brushView);

					brushMatrix.postRotate(randomRotationIndex);

					brushView = new BrushView(StechEffects.this);

					// Branch 5 loads s1 to s4; branch 6 below uses ss1 to ss4.
					brushFirst = BitmapFactory.decodeResource(getResources(),
							R.drawable.s1);
					brushSecond = BitmapFactory.decodeResource(getResources(),
							R.drawable.s2);
					brushThird = BitmapFactory.decodeResource(getResources(),
							R.drawable.s3);
					brushFourth = BitmapFactory.decodeResource(getResources(),
							R.drawable.s4);
					brushFirst = Bitmap.createScaledBitmap(brushFirst, 70, 70,
							true);
					brushSecond = Bitmap.createScaledBitmap(brushSecond, 45,
							45, true);
					brushThird = Bitmap
							.createScaledBitmap(brushThird, 60, 60, true);
					brushFourth = Bitmap.createScaledBitmap(brushFourth, 40,
							40, true);

					brushFirst = Bitmap.createBitmap(brushFirst, 0, 0,
							brushFirst.getWidth(), brushFirst.getHeight(),
							brushMatrix, true);

					randomRotationIndex = randomInt(0, 12);
					int degrees = rotationAngles[randomRotationIndex];
					brushMatrix.postRotate(180);
					brushMatrix.postRotate(degrees);

					secondaryBrush = Bitmap.createBitmap(brushSecond, 0, 0,
							brushSecond.getWidth(), brushSecond.getHeight(),
							brushMatrix, true);
					brushThird = Bitmap.createBitmap(brushThird, 0, 0,
							brushThird.getWidth(), brushThird.getHeight(),
							brushMatrix, true);

					int randomForBrushFourth = randomInt(0, 12);
					int degrees1 = rotationAngles[randomForBrushFourth];
					brushMatrix.postRotate(degrees1);
					brushFourth = Bitmap.createBitmap(brushFourth, 0, 0,
							brushFourth.getWidth(), brushFourth.getHeight(),
							brushMatrix, true);

					brushMatrix.postRotate(randomRotationIndex);

					magicBrushContainer.addView(brushView);
				} else if (selectedBrushIndex == 6) {
					// reset the flag when the brush changed.
					BrushView.resetFlag = 0;
					brushSeeds.add(randomSeed);
					canvasSnapshot = renderViewToBitmap(magicBrushContainer);
					magicImage.setImageBitmap(canvasSnapshot);
					// stamp the current icon on an image view and set that
					// imageview on bg of framelayout
					magicBrushContainer.invalidate();

					magicBrushContainer.removeView(brushView);

					brushMatrix.postRotate(randomRotationIndex);

					brushView = new BrushView(StechEffects.this);

					brushFirst = BitmapFactory.decodeResource(getResources(),
							R.drawable.ss1);
					brushSecond = BitmapFactory.decodeResource(getResources(),
							R.drawable.ss2);
					brushThird = BitmapFactory.decodeResource(getResources(),
							R.drawable.ss3);
					brushFourth = BitmapFactory.decodeResource(getResources(),
							R.drawable.ss4);
					brushFirst = Bitmap.createScaledBitmap(brushFirst, 70, 70,
							true);
					brushSecond = Bitmap.createScaledBitmap(brushSecond, 45,
							45, true);
					brushThird = Bitmap
							.createScaledBitmap(brushThird, 60, 60, true);
					brushFourth = Bitmap.createScaledBitmap(brushFourth, 40,
							40, true);

					brushFirst = Bitmap.createBitmap(brushFirst, 0, 0,
							brushFirst.getWidth(), brushFirst.getHeight(),
							brushMatrix, true);

					randomRotationIndex = randomInt(0, 12);
					int degrees = rotationAngles[randomRotationIndex];
					brushMatrix.postRotate(180);
					brushMatrix.postRotate(degrees);

					secondaryBrush = Bitmap.createBitmap(brushSecond, 0, 0,
							brushSecond.getWidth(), brushSecond.getHeight(),
							brushMatrix, true);
					brushThird = Bitmap.createBitmap(brushThird, 0, 0,
							brushThird.getWidth(), brushThird.getHeight(),
							brushMatrix, true);

					int randomForBrushFourth = randomInt(0, 12);
					int degrees1 = rotationAngles[randomForBrushFourth];
					brushMatrix.postRotate(degrees1);
					brushFourth = Bitmap.createBitmap(brushFourth, 0, 0,
							brushFourth.getWidth(), brushFourth.getHeight(),
							brushMatrix, true);

					brushMatrix.postRotate(randomRotationIndex);

					magicBrushContainer.addView(brushView);
				} else if (selectedBrushIndex == 7) {
					// reset the flag when the brush changed.
					BrushView.resetFlag = 0;
					brushSeeds.add(randomSeed);
					canvasSnapshot = renderViewToBitmap(magicBrushContainer);
					magicImage.setImageBitmap(canvasSnapshot);
					// stamp the current icon on an image view and set that
					// imageview on bg of framelayout
					magicBrushContainer.invalidate();

					magicBrushContainer.removeView(brushView);

					brushMatrix.postRotate(randomRotationIndex);

					brushView = new BrushView(StechEffects.this);

					// Branch 7 pairs flower1 with m2, m3 and m4.
					brushFirst = BitmapFactory.decodeResource(getResources(),
							R.drawable.flower1);
					brushSecond = BitmapFactory.decodeResource(getResources(),
							R.drawable.m2);
					brushThird = BitmapFactory.decodeResource(getResources(),
							R.drawable.m3);
					brushFourth = BitmapFactory.decodeResource(getResources(),
							R.drawable.m4);
					brushFirst = Bitmap.createScaledBitmap(brushFirst, 70, 70,
							true);
					brushSecond = Bitmap.createScaledBitmap(brushSecond, 45,
							45, true);
					brushThird = Bitmap
							.createScaledBitmap(brushThird, 60, 60, true);
					brushFourth = Bitmap.createScaledBitmap(brushFourth, 40,
							40, true);

					brushFirst = Bitmap.createBitmap(brushFirst, 0, 0,
							brushFirst.getWidth(), brushFirst.getHeight(),
							brushMatrix, true);

					randomRotationIndex = randomInt(0, 12);
					int degrees = rotationAngles[randomRotationIndex];
					brushMatrix.postRotate(180);
					brushMatrix.postRotate(degrees);

					secondaryBrush = Bitmap.createBitmap(brushSecond, 0, 0,
							brushSecond.getWidth(), brushSecond.getHeight(),
							brushMatrix, true);
					brushThird = Bitmap.createBitmap(brushThird, 0, 0,
							brushThird.getWidth(), brushThird.getHeight(),
							brushMatrix, true);

					int randomForBrushFourth = randomInt(0, 12);
					int degrees1 = rotationAngles[randomForBrushFourth];
					brushMatrix.postRotate(degrees1);
					brushFourth = Bitmap.createBitmap(brushFourth, 0, 0,
							brushFourth.getWidth(), brushFourth.getHeight(),
							brushMatrix, true);

					brushMatrix.postRotate(randomRotationIndex);

					magicBrushContainer.addView(brushView);
				}

			}

		});

	}

	
	/**
	 * Eight thumbnails; their order sets which handler branch a position runs, so a reorder here
	 * changes which stamps each thumbnail loads.
	 */
	private void loadBrushIds() {
		brushIdList = new ArrayList<Integer>();
		brushIdList.add(R.drawable.brush2);
		brushIdList.add(R.drawable.brush8);
		brushIdList.add(R.drawable.brush7);
		brushIdList.add(R.drawable.brush5);
		brushIdList.add(R.drawable.barush1);
		brushIdList.add(R.drawable.brush3);
		brushIdList.add(R.drawable.brush4);
		brushIdList.add(R.drawable.brush6);

	}

	
	/**
	 * Only request code 1 returning RESULT_OK passes OK back to this activity's caller and closes
	 * the editor; any other result, such as backing out of the result screen, leaves the editor
	 * open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				setResult(RESULT_OK);
				finish();
				break;

			}

		}

	}

	/**
	 * What the preview shows after an overlay tap; each tap replaces it with a new bitmap.
	 */
	static Bitmap displayBitmap;
	ImageView downloadButton;
	private ImageView backButton;

	/**
	 * Shared static bitmaps of the effect pipeline; rotatedSource is the same object as
	 * sourceBitmap once decoding has worked.
	 */
	static Bitmap blurSmall = null, blurLarge = null, filteredBitmap = null,rotatedSource=null,overlayBitmap = null,sourceBitmap=null,
			filterOneBitmap = null, filterTwoBitmap = null;

	/**
	 * Supplies one thumbnail per overlayResIds entry; the item and the id are both the position.
	 * Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs once per row
	 * view.
	 */
	public class OverlayAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Passed to setBackgroundResource; a value of 0 removes any background.
		 */
		int backgroundRes;

		public OverlayAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return overlayResIds.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			LayoutInflater inflater = getLayoutInflater();

			// A row is inflated only when no recycled view is offered; otherwise the holder is
			// read back from the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item, parent, false);
				holder.imageView = convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The thumbnail is set on every call, because a recycled row may still show the image
			// of another position.
			holder.imageView.setImageResource(overlayResIds[position]);
			holder.imageView.setBackgroundResource(backgroundRes);

			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
		}

	}

	/**
	 * Nineteen thumbnails, low0 to low18, whose positions equal the indexes handled by the overlay
	 * click listener.
	 */
	Integer[] overlayResIds = {
		R.drawable.low0, R.drawable.low1, R.drawable.low2, R.drawable.low3, R.drawable.low4, R.drawable.low5, R.drawable.low6,
		R.drawable.low7, R.drawable.low8, R.drawable.low9, R.drawable.low10, R.drawable.low11, R.drawable.low12,
		R.drawable.low13, R.drawable.low14, R.drawable.low15, R.drawable.low16, R.drawable.low17, R.drawable.low18,

	};

	
	@Override
	public void onBackPressed() {
		// The first back press with any of the three panels open closes all of them and shows
		// iconLayout again; a press with none open finishes the activity.
		if (effectPanel.getVisibility() == View.VISIBLE || magicList.getVisibility() == View.VISIBLE||frameList.getVisibility() == View.VISIBLE) {
			effectPanel.setVisibility(View.GONE);
			magicList.setVisibility(View.GONE);
			frameList.setVisibility(View.GONE);
			iconLayout.setVisibility(View.VISIBLE);
		} else {
      finish();
		}
	}

	private InterstitialAd interstitialAd;

	/**
	 * Creates the interstitial with the placement id from the fb_interstitial string resource. The
	 * listener reloads the ad after it is dismissed, so a later save can show another one; the
	 * other callbacks do nothing.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(StechEffects.this, getResources()
				.getString(R.string.fb_interstitial));
		interstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError error) {

			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// reload the ad once it has been closed
				interstitialAd.loadAd();

			}
		});

		// The first load starts here; showInterstitialIfReady only shows the ad once isAdLoaded
		// reports true.
		interstitialAd.loadAd();

	}

	private void showInterstitialIfReady() {
		// When the ad has not loaded yet, the save goes on without it and nothing is queued for
		// later.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}
	}
}
