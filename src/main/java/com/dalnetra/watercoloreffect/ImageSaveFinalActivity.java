/*
 * Shows the final screen after an image is saved: a square preview of StechEffects.savedImagePath,
 * share buttons, a caption field, a banner ad when connected, and a rating prompt. onCreate makes
 * the window fullscreen, binds views, schedules the rating prompt and loads the ad. In the prompt,
 * a rating above 3 opens the store page. A rating of 3 or less leads through an email question, a
 * review form, a 4-second progress dialog and a thank-you dialog that closes after 1 second. The
 * "SetRateUs" preference and the static rateDialogShown flag decide whether the prompt appears.
 * Every share or home tap goes through one onClick that builds an ACTION_SEND intent carrying the
 * caption and the saved file.
 */
package com.dalnetra.watercoloreffect;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalnetra.watercoloreffect.Utility.AppConfig;
import com.dalnetra.watercoloreffect.Utility.AppInfo;
import com.dalnetra.watercoloreffect.parser.NetworkChangeReceiver;

import java.io.File;

public class ImageSaveFinalActivity extends Activity implements View.OnClickListener {
    private CardView cardView;
    private ImageView previewImage, facebookButton, instagramButton, whatsappButton, hikeButton, homeButton;
    private TextView moreButton;
    private int screenWidth;
    private EditText shareDetail;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Holds the "SetRateUs" preference as read in showRateDialog; when true, the prompt is never
     * scheduled.
     */
    private boolean rateUsSet;
    /**
     * Static, so once the prompt has been shown, later instances in the same process skip it, even
     * after "ask me later".
     */
    public static boolean rateDialogShown;
    private LinearLayout adContainer;
    private String shareText;
    private LinearLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order must
        // be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_save_final);
        // bindViews must run before refreshAdBanner, because the banner code uses adLayout and
        // adContainer set there.
        bindViews();
        showRateDialog();
        refreshAdBanner();
    }

    private void showRateDialog() {
        // Defaults to false. It becomes true after "no sorry", a rating above 3, or agreeing to
        // email. "Ask me later" or declining email writes false, so the prompt can return in a
        // later process.
        rateUsSet = PreferenceUtils.getBoolean(this, "SetRateUs", false);
        if (!rateUsSet && !rateDialogShown) {
            // The prompt appears one second after creation. By then the activity may be finishing,
            // and showing a dialog on a finishing activity can fail, hence the isFinishing check.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    final Dialog rateDialog = new Dialog(ImageSaveFinalActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    // A transparent window, so only the layout's own background shows.
                    rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    rateDialog.setContentView(R.layout.rate_dialog1);
                    rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Tapping outside closes the prompt like "ask me later" but writes no
                    // preference.
                    rateDialog.setCanceledOnTouchOutside(true);
                    final RatingBar ratingBar = rateDialog.findViewById(R.id.ratingBar);
                    TextView askMeLater = rateDialog.findViewById(R.id.askmelater);
                    TextView noSorry = rateDialog.findViewById(R.id.nosorry);
                    TextView confirm = rateDialog.findViewById(R.id.confirm);
                    askMeLater.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            PreferenceUtils.putBoolean(getApplicationContext(), "SetRateUs", false);
                            rateDialog.cancel();
                        }
                    });
                    noSorry.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            PreferenceUtils.putBoolean(getApplicationContext(), "SetRateUs", true);
                            rateDialog.cancel();
                        }
                    });
                    confirm.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Ratings of 3.0 or less, including zero stars, take the feedback
                            // path; for example, 3.5 opens the store, while 3.0 asks about email.
                            if (ratingBar.getRating() <= 3.0f) {
                                rateDialog.dismiss();
                                final Dialog dialog2 = new Dialog(ImageSaveFinalActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog2.setContentView(R.layout.rate_dialog2);
                                dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog2.setCanceledOnTouchOutside(true);
                                TextView emailNo = dialog2.findViewById(R.id.emailNo);
                                TextView emailYes = dialog2.findViewById(R.id.emailYes);
                                emailNo.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        PreferenceUtils.putBoolean(getApplicationContext(), "SetRateUs", false);
                                        dialog2.dismiss();
                                    }
                                });
                                emailYes.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        PreferenceUtils.putBoolean(getApplicationContext(), "SetRateUs", true);
                                        dialog2.dismiss();
                                        final Dialog dialog3 = new Dialog(ImageSaveFinalActivity.this, android.R.style.Theme_Translucent);
                                        DisplayMetrics displayMetrics = new DisplayMetrics();
                                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                        // The factor 1.00 sizes the dialog to the full display;
                                        // for example, a 1080×1920 px display gives a 1080×1920
                                        // dialog.
                                        int height = (int) (((double) displayMetrics.heightPixels) * 1.00);
                                        int width = (int) (((double) displayMetrics.widthPixels) * 1.00);
                                        dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog3.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                        dialog3.setContentView(R.layout.rate_dialog3);
                                        dialog3.getWindow().setLayout(width, height);
                                        dialog3.setCanceledOnTouchOutside(true);
                                        TextView submitRev = dialog3.findViewById(R.id.done_review);
                                        TextView cancelRev = dialog3.findViewById(R.id.cancel_review);
                                        final EditText reviewInput = dialog3.findViewById(R.id.ed_review);
                                        submitRev.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                String review = reviewInput.getText().toString();
                                                // matches("") is true only for an empty string, so
                                                // text made only of spaces still passes and starts
                                                // the progress step.
                                                if (!review.matches("")) {
                                                    dialog3.dismiss();
                                                    final ProgressDialog progress = new ProgressDialog(ImageSaveFinalActivity.this);
                                                    progress.setIndeterminate(true);
                                                    // The progress dialog cannot be cancelled, so the
                                                    // user waits the full 4000 ms before the thank-you
                                                    // dialog.
                                                    progress.setCancelable(false);
                                                    progress.setMessage("Please wait ...");
                                                    progress.show();
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            progress.dismiss();
                                                            final Dialog dialog4 = new Dialog(ImageSaveFinalActivity.this, android.R.style.Theme_Translucent);
                                                            DisplayMetrics displayMetrics = new DisplayMetrics();
                                                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                                            int height = (int) (((double) displayMetrics.heightPixels) * 1.0);
                                                            int width = (int) (((double) displayMetrics.widthPixels) * 1.0);
                                                            dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                            dialog4.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                                            dialog4.setContentView(R.layout.rate_dialog4);
                                                            dialog4.getWindow().setLayout(width, height);
                                                            dialog4.setCanceledOnTouchOutside(true);
                                                            dialog4.show();
                                                            // The thank-you dialog closes itself after 1000 ms,
                                                            // unless the user has already closed it.
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    dialog4.dismiss();
                                                                }
                                                            }, 1000L);
                                                        }
                                                    }, 4000L);
                                                } else {
                                                    Toast.makeText(ImageSaveFinalActivity.this, "Please,Give Your Suggestions ...", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                        cancelRev.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                dialog3.dismiss();
                                            }
                                        });
                                        dialog3.show();
                                    }
                                });
                                dialog2.show();
                            } else {
                                PreferenceUtils.putBoolean(getApplicationContext(), "SetRateUs", true);
                                rateDialog.cancel();
                                openPlayStore();
                            }
                            rateDialog.cancel();
                        }
                    });
                    rateDialog.show();
                    // The flag is set right after show, so any other instance created in this
                    // process skips the prompt.
                    rateDialogShown = true;
                }
            }, 1000L);
        }
    }

    public void openPlayStore() {
        // The market scheme opens the store's details page for this app's own package. If no app
        // can handle it, startActivity throws ActivityNotFoundException and a toast is shown
        // instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void bindViews() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        cardView = findViewById(R.id.crd);
        // The preview card is a square half the screen width; for example, a 1080 px wide screen
        // gives a 540×540 px card.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        cardView.setLayoutParams(layoutParams);
        previewImage = findViewById(R.id.iv_Show_Image);
        // Glide loads the image from the static path held by StechEffects, so that path must be
        // set before this screen opens.
        Glide.with(this).load(StechEffects.savedImagePath).into(previewImage);
        shareDetail = findViewById(R.id.share_Detail);
        // The caption field starts unfocusable, so the keyboard does not open with the screen. The
        // first touch makes it focusable, and returning false lets normal touch handling then
        // focus it.
        shareDetail.setFocusable(false);
        shareDetail.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View view, MotionEvent motionEvent) {
               shareDetail.setFocusableInTouchMode(true);
               return false;
           }
       });
        instagramButton = findViewById(R.id.iv_Instagram);
        facebookButton = findViewById(R.id.iv_Facebook);
        hikeButton = findViewById(R.id.iv_Hike);
        whatsappButton = findViewById(R.id.iv_Whatsapp);
        moreButton = findViewById(R.id.tv_more);
        instagramButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        hikeButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        homeButton = findViewById(R.id.iv_Home);
        homeButton.setOnClickListener(this);
        // adLayout is the outer section shown or hidden by refreshAdBanner; adContainer is the
        // inner layout that holds the AdView.
        adLayout = findViewById(R.id.ll1);
        adContainer = findViewById(R.id.llAdView);
    }

    public void refreshAdBanner() {
        // Connectivity is checked only when this runs. Offline, the whole ad section is hidden
        // rather than left empty.
        if (AppConfig.isConnected(ImageSaveFinalActivity.this)) {
            adLayout.setVisibility(View.VISIBLE);
            loadBannerAd(ImageSaveFinalActivity.this, adContainer);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new 360×250 dp banner each call, taking the ad unit id from a string resource. The
     * request is started before the view is attached.
     */
    public void loadBannerAd(Context context, LinearLayout adContainer) {
        AdView adView = new AdView(context);
        adView.setAdSize(new AdSize(360, 250));
        adView.setAdUnitId(context.getString(R.string.admob_native));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if (adContainer != null) {
            // Clearing the container first stops repeated calls from stacking several banners.
            adContainer.removeAllViews();
        }
        adContainer.addView(adView);
    }

    @Override
    public void onClick(View v) {
        // With an empty caption, the shared text becomes the app name followed by the developer
        // name from AppInfo.
        if (shareDetail.getText().toString().equals("")) {
            shareText = AppInfo.name + " Create By : " + AppInfo.developer;
        } else {
            shareText = shareDetail.getText().toString();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The stream is a file: URI of the saved image, the same path the preview was loaded from.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(StechEffects.savedImagePath)));
        // Each app icon pins the intent to one package, so only that app can receive it. If it is
        // not installed, startActivity throws, and the catch shows a toast. The breaks in both the
        // try and the catch end the switch.
        switch (v.getId()) {
            case R.id.iv_Facebook:
                try {
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                    break;
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    break;
                }
            case R.id.iv_Hike:
                try {
                    intent.setPackage("com.bsb.hike");
                    startActivity(intent);
                    break;
                } catch (Exception e2) {
                    Toast.makeText(this, "Hike doesn't installed", Toast.LENGTH_LONG).show();
                    break;
                }
            case R.id.iv_Instagram:
                try {
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                    break;
                } catch (Exception e3) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    break;
                }
            case R.id.iv_Whatsapp:
                try {
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                    break;
                } catch (Exception e4) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    break;
                }
            case R.id.tv_more:
                startActivity(Intent.createChooser(intent, "Share Image using"));
                break;
            case R.id.iv_Home:
                // The share intent built above goes unused on this path. NEW_TASK with CLEAR_TASK
                // empties the back stack, so MainActivity starts as the only activity, and this
                // screen also finishes.
                Intent backToMainActivity = new Intent(this, MainActivity.class);
                backToMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                backToMainActivity.putExtra("ToHome", true);
                startActivity(backToMainActivity);
                finish();
                break;
        }
    }

    /**
     * The back key is ignored, so leaving this screen goes through the home button or a share
     * action.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on each resume and the same instance is unregistered in
        // onPause; moving either call would leave a registration without its pair.
        networkReceiver = new NetworkChangeReceiver(this);
        this.registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(networkReceiver);
    }
}
