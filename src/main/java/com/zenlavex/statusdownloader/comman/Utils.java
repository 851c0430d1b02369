/*
 * Holds the app's shared static helpers and its ad sequencing: it tints image views from a saved
 * theme colour, picks box drawables and tint colours by a rotating index, shows error snackbars,
 * opens the store, share and more-apps screens, and requests storage permissions. Interstitials go
 * through viewInterstitialAds, which uses the static counter fields to decide when to show one and
 * then starts a fallback chain from the Facebook Audience Network to AppLovin to StartApp. Banners
 * go through viewBannerAds, which chooses a network from ad_type_banner. Each banner path switches
 * visibility among three caller-supplied layouts and ends on the third layout when a load fails.
 * All mutable state is public static, so other screens that change the ad-type or URL fields steer
 * every later call.
 */
package com.zenlavex.statusdownloader.comman;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.material.snackbar.Snackbar;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.zenlavex.statusdownloader.R;
import com.zenlavex.statusdownloader.activity.MoreAppActivity;

public class Utils {

    /**
     * Request code passed to requestPermissions for write access; the activity's permission result
     * callback must compare against this same value to recognise the answer.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Request code used for read access, distinct from the write code so the result callback can
     * tell the two requests apart.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Absolute path of the status media folder, built once from the external storage root when the
     * class is loaded.
     */
    public static String folder_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";
    /**
     * Absolute path of the folder that downloaded statuses go into, also fixed at class load from
     * the external storage root.
     */
    public static String folder_saved_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WA Downloaded Status";

    public static int timeout = 120;
    public static String response = null;
    public static boolean is_fb_banner = false;
    public static boolean is_fb_interstitial = false;
    /**
     * Running count of interstitial opportunities; viewInterstitialAds increments it and compares
     * it with first_view and last_view to decide whether an ad is shown.
     */
    public static int cnt_ads = 0;
    /**
     * Count value at which the first interstitial is shown; it is also the value cnt_ads is reset
     * to after reaching last_view.
     */
    public static int first_view = 1;
    /**
     * Count value that triggers an interstitial and then resets cnt_ads to first_view; with 1 and
     * 7 this gives ads on calls 1, 7, 13, 19 and so on.
     */
    public static int last_view = 7;
    /**
     * Interstitial network selector read by viewInterstitialAds: "FB", "AppLovin", "Both" or
     * "Both_AppLovin"; null, empty or any other value sends the request straight to StartApp.
     */
    public static String ad_type_full = "FB";
    public static String ad_type_native = "FB";
    /**
     * Banner selector read by viewBannerAds: "FBBanner", "FBNative", "FBNativeSmall" or
     * "AppLovin"; any other value shows the StartApp layout. It must not be null, because a switch
     * on a null String throws.
     */
    public static String ad_type_banner = "FBNativeSmall";

    /**
     * Optional store link; when non-empty, RateUs opens it and ShareApp shares it instead of the
     * URL built from the package name.
     */
    public static String share_app_url = null;
    public static String more_app_url = null;
    /**
     * Compared as text in MoreApp: "true" or "NativeAds" opens the in-app more-apps screen, and
     * anything else opens a browser link.
     */
    public static String is_view_more_apps = "false";
    public static String native_height = null;
    public static String news_headline = null;

    /**
     * Reports whether an active network exists and is connected; a null active network (airplane
     * mode, no link) yields false rather than an exception.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Applies the saved "theme_color" preference as a colour filter on the image. A stored 0 is
     * treated as not set, so a fully transparent colour can never be applied this way.
     */
    public static void changeImageViewColor(Activity act, ImageView img)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(act);
        int selectedImage = sharedPreferences.getInt("theme_color", 0);

        if (selectedImage != 0) {
            img.setColorFilter(selectedImage);
        }
    }

    /**
     * Same preference lookup as changeImageViewColor, but paints the view background instead of
     * filtering the image, and likewise leaves the view untouched when nothing is stored.
     */
    public static void changeImageViewBG(Activity act, ImageView img)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(act);
        int selectedImage = sharedPreferences.getInt("theme_color", 0);

        if (selectedImage != 0) {
            img.setBackgroundColor(selectedImage);
        }
    }

    /**
     * Picks a button background drawable from a position index using cnt % 10. For example, cnt 13
     * gives 3 and so selector_box_btn_4, while cnt 18 gives 8 and wraps back to
     * selector_box_btn_1, because only eight drawables are cycled.
     */
    public static Drawable setColor(Activity act, int cnt)
    {
        // Java's remainder keeps the sign, so a negative cnt such as -3 yields -3, matches no
        // branch and falls through to the final else.
        int mod = cnt % 10;

        if (mod == 0)
        {
            return act.getResources().getDrawable(R.drawable.selector_box_btn_1);
        }
        else if (mod == 1)
        {
            return act.getResources().getDrawable(R.drawable.selector_box_btn_2);
        }
        else if (mod == 2)
        {
            return act.getResources().getDrawable(R.drawable.selector_box_btn_3);
        }
        else if (mod == 3)
        {
            return act.getResources().getDrawable(R.drawable.selector_box_btn_4);
        }
        else if (mod == 4)
        {
            return act.getResources().getDrawable(R.drawable.selector_box_btn_5);
        }
        else if (mod == 5)
        {
            return act.getResources().getDrawable(R.drawable.selector_box_btn_6);
        }
        else if (mod == 6)
        {
            return act.getResources().getDrawable(R.drawable.selector_box_btn_7);
        }
        else if (mod == 7)
        {
            return act.getResources().getDrawable(R.drawable.selector_box_btn_8);
        }
        else if (mod == 8)
        {
            // Remainders 8 and 9 reuse the first two drawables, so the visible cycle is btn_1
            // through btn_8 followed by btn_1 and btn_2 again.
            return act.getResources().getDrawable(R.drawable.selector_box_btn_1);
        }
        else if (mod == 9)
        {
            return act.getResources().getDrawable(R.drawable.selector_box_btn_2);
        }
        else {
            // Reached only for negative cnt, since every remainder from 0 to 9 has its own branch
            // above.
            return act.getResources().getDrawable(R.drawable.selector_box_btn_3);
        }
    }

    /**
     * Tints the image's current drawable with one of ten colours chosen by cnt % 10; cnt 23 gives
     * remainder 3 and color_4. The view must already hold a drawable, because getDrawable() is
     * passed straight to wrap.
     */
    public static void changeDrawableColor(Activity act, ImageView img, int cnt)
    {
        int mod = cnt % 10;

        if (mod == 0)
        {
            DrawableCompat.setTint(DrawableCompat.wrap(img.getDrawable()), ContextCompat.getColor(act, R.color.color_1));
        }
        else if (mod == 1)
        {
            DrawableCompat.setTint(DrawableCompat.wrap(img.getDrawable()), ContextCompat.getColor(act, R.color.color_2));
        }
        else if (mod == 2)
        {
            DrawableCompat.setTint(DrawableCompat.wrap(img.getDrawable()), ContextCompat.getColor(act, R.color.color_3));
        }
        else if (mod == 3)
        {
            DrawableCompat.setTint(DrawableCompat.wrap(img.getDrawable()), ContextCompat.getColor(act, R.color.color_4));
        }
        else if (mod == 4)
        {
            DrawableCompat.setTint(DrawableCompat.wrap(img.getDrawable()), ContextCompat.getColor(act, R.color.color_5));
        }
        else if (mod == 5)
        {
            DrawableCompat.setTint(DrawableCompat.wrap(img.getDrawable()), ContextCompat.getColor(act, R.color.color_6));
        }
        else if (mod == 6)
        {
            DrawableCompat.setTint(DrawableCompat.wrap(img.getDrawable()), ContextCompat.getColor(act, R.color.color_7));
        }
        else if (mod == 7)
        {
            DrawableCompat.setTint(DrawableCompat.wrap(img.getDrawable()), ContextCompat.getColor(act, R.color.color_8));
        }
        else if (mod == 8)
        {
            DrawableCompat.setTint(DrawableCompat.wrap(img.getDrawable()), ContextCompat.getColor(act, R.color.color_9));
        }
        else if (mod == 9)
        {
            DrawableCompat.setTint(DrawableCompat.wrap(img.getDrawable()), ContextCompat.getColor(act, R.color.color_10));
        }
        else {
            // As in setColor, only a negative cnt reaches this branch, and it falls back to
            // color_1.
            DrawableCompat.setTint(DrawableCompat.wrap(img.getDrawable()), ContextCompat.getColor(act, R.color.color_1));
        }
    }

    /**
     * Shows the given message in a long-duration snackbar anchored to the coordinator layout, with
     * the color_5 background and white message text.
     */
    public static void alert_dialogError(final Activity act, CoordinatorLayout lay, String Failure_Message) {

        final Snackbar snackbar = Snackbar.make(lay, Failure_Message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(act.getResources().getColor(R.color.color_5));
        snackbar.show();

        snackbar.setActionTextColor(Color.YELLOW);
        // The text view is looked up through the Material library's snackbar_text id, so the text
        // colour change relies on that id existing inside the snackbar layout.
        TextView textView = sbView.findViewById(R.id.snackbar_text);

        textView.setTextColor(Color.WHITE);
    }

    /**
     * Shows the fixed server-error string in an indefinite snackbar, which stays on screen until
     * it is dismissed or replaced because no timeout applies.
     */
    public static void alert_dialogServerError(final Activity act, CoordinatorLayout lay)
    {
        final Snackbar snackbar = Snackbar.make(
                lay,
                act.getResources().getString(R.string.server_error_msg),
                Snackbar.LENGTH_INDEFINITE);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(act.getResources().getColor(R.color.color_5));
        snackbar.show();

        snackbar.setActionTextColor(Color.YELLOW);
        TextView textView = sbView.findViewById(R.id.snackbar_text);

        textView.setTextColor(Color.WHITE);
    }

    /**
     * Darkens a colour by scaling its HSV value channel to 80 percent while keeping hue and
     * saturation.
     */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];

        Color.colorToHSV(color, hsv);
        // Example: pure red has value 1.0, which becomes 0.8, so the red channel drops from 255 to
        // 204.
        hsv[2] *= 0.8f;
        // HSVToColor with a single array argument produces a fully opaque colour, so any alpha in
        // the input is not carried over.
        color = Color.HSVToColor(hsv);

        return color;
    }

    /**
     * Opens the app's store page in any app that handles ACTION_VIEW for the URI; the default URL
     * is built from the running package name.
     */
    public static void RateUs(Activity act)
    {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                + act.getPackageName());

        // A configured share_app_url replaces the default; null and empty both keep the
        // package-based URL.
        if (share_app_url != null && !share_app_url.isEmpty())
        {
            uri = Uri.parse(share_app_url);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            // Without an activity that can handle the URI, startActivity throws
            // ActivityNotFoundException, which is turned into a short toast instead of a crash.
            act.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(act, "Unable to find market app",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Either opens the in-app more-apps screen or launches a developer page URL, depending on
     * is_view_more_apps.
     */
    public static void MoreApp(Activity act)
    {
        // The null check comes first so that equals is never called on a null field.
        if (is_view_more_apps != null && (is_view_more_apps.equals("true") || is_view_more_apps.equals("NativeAds")))
        {
            act.startActivity(new Intent(act, MoreAppActivity.class));
        }
        else {
            String my_app = "https://play.google.com/store/apps/developer?id=Latest+Apps+Hub";

            // A non-empty more_app_url overrides the built-in developer page; otherwise the fixed
            // URL above is used.
            if (more_app_url != null && !more_app_url.isEmpty()) {
                my_app = more_app_url;
            }

            Uri uri = Uri.parse(my_app);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            try {
                act.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(act, "Unable to find market app",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds a plain-text share message and hands it to the system chooser. Any exception,
     * including a missing string resource or no matching activity, is only printed.
     */
    public static void ShareApp(Activity act)
    {
        try
        {
            String desc = act.getResources().getString(R.string.share_desc) + "\n\n"
                    + "https://play.google.com/store/apps/details?id="
                    + act.getPackageName();

            // The message is the share_desc string, a blank line, then the package-based store
            // URL; the block below rebuilds it with share_app_url when that field is non-empty.
            String share_url = desc ;

            if (share_app_url != null && !share_app_url.isEmpty())
            {
                desc = act.getResources().getString(R.string.share_desc) + "\n\n"
                        + share_app_url;

                share_url = desc;
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, share_url);
            sendIntent.setType("text/plain");
            // Wrapping the intent in createChooser makes the picker appear each time instead of
            // reusing a remembered default app.
            act.startActivity(Intent.createChooser(sendIntent, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when read access to external storage is already available. Otherwise it
     * starts a request and returns false, and the caller must wait for the activity's permission
     * result with code 123 before reading.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkPermission(final Context context)
    {
        int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
        // Below API 23 permissions are granted at install time, so the method returns true without
        // checking.
        if(currentAPIVersion>=android.os.Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The context is cast to Activity here and in both request paths, so on API 23 and
                // above with the permission missing, the caller must pass an Activity or a
                // ClassCastException is thrown.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE))
                {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is only sent when the user taps the positive button;
                            // cancelling the dialog sends nothing and leaves the permission
                            // denied.
                            ActivityCompat.requestPermissions((Activity) context, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();

                    alert.show();
                }
                else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }

                // False is returned straight away whether the dialog or a direct request was used,
                // because the outcome arrives later through the activity callback.
                return false;
            } else {
                return true;
            }
        }
        else
        {
            return true;
        }
    }

    /**
     * Mirror of checkPermission for write access, differing only in the permission name and in
     * using request code 1 so its result can be told apart.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkWritePermission(final Context context)
    {
        int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
        if(currentAPIVersion>=android.os.Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();

                    alert.show();
                }
                else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
                // Returns false while the write request is pending; the result comes later through
                // the activity with MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE.
                return false;
            } else {
                return true;
            }
        }
        else
        {
            return true;
        }
    }

    ////    Facebook Ads
    public static void showFbInterstitialAds(final Activity act)
    {
        // Loads a Facebook interstitial behind a cancellable progress dialog. On error it hands
        // over to viewAppLovinAds, and after loading it polls every two seconds before showing.
        // The outer catch prints any exception thrown during setup, so a failure here never
        // reaches the caller.
        try
        {
            final ProgressDialog progressDialog = new ProgressDialog(act);
            progressDialog.setMessage("Ad Loading...");
            progressDialog.setCancelable(true);

            try
            {
                // Showing a dialog for a finishing activity fails, so the dialog is only shown
                // while the activity is alive; a stale window token is still caught below.
                if (!act.isFinishing())
                {
                    progressDialog.show();
                }
            }
            catch (WindowManager.BadTokenException e)
            {
                // A BadTokenException only skips the dialog; the ad load below still goes ahead.
                e.printStackTrace();
            }

            // Instantiate an InterstitialAd object.
            final InterstitialAd interstitialAd = new InterstitialAd(act, act.getResources().getString(R.string.fb_interstitial_ads));

            // Create listeners for the Interstitial Ad
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                // The progress dialog is dismissed as soon as the ad appears, so it never stays
                // over the interstitial.
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                }

                // A load error dismisses the dialog and passes the request to AppLovin, which in
                // turn falls back to StartApp.
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    viewAppLovinAds(act);
                }

                // The Handler is created on the thread that delivers this callback, so the delayed
                // runnables run on that thread's looper.
                @Override
                public void onAdLoaded(Ad ad)
                {
                    try
                    {
                        // Interstitial ad is loaded and ready to be displayed
                        // Show the ad
                        Handler handler = new Handler();
                        // Starts a chain of up to seven checks, each 2000 ms after the previous
                        // one, so the first check happens at 2 s and the last at 14 s after
                        // loading. Whichever check first sees isAdLoaded() shows the ad and stops
                        // the chain.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (interstitialAd.isAdLoaded()) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    interstitialAd.show();
                                } else {
                                    // The first two checks keep the dialog up while waiting; from
                                    // the third check onward the dialog is dismissed before each
                                    // test, whether or not the ad is ready.
                                    Handler handler1 = new Handler();
                                    handler1.postDelayed(new Runnable() {
                                        public void run() {
                                            if (interstitialAd.isAdLoaded()) {
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                interstitialAd.show();
                                            } else {
                                                Handler handler2 = new Handler();
                                                handler2.postDelayed(new Runnable() {
                                                    public void run() {
                                                        if (progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }
                                                        if (interstitialAd.isAdLoaded()) {
                                                            interstitialAd.show();
                                                        } else {
                                                            Handler handler3 = new Handler();
                                                            handler3.postDelayed(new Runnable() {
                                                                public void run() {
                                                                    if (progressDialog.isShowing()) {
                                                                        progressDialog.dismiss();
                                                                    }
                                                                    if (interstitialAd.isAdLoaded()) {
                                                                        interstitialAd.show();
                                                                    } else {
                                                                        // Each deeper level declares its own handler3 inside
                                                                        // a new anonymous Runnable, so the repeated name
                                                                        // shadows the outer variable rather than reusing it.
                                                                        Handler handler3 = new Handler();
                                                                        handler3.postDelayed(new Runnable() {
                                                                            public void run() {
                                                                                if (progressDialog.isShowing()) {
                                                                                    progressDialog.dismiss();
                                                                                }
                                                                                if (interstitialAd.isAdLoaded()) {
                                                                                    interstitialAd.show();
                                                                                } else {
                                                                                    Handler handler3 = new Handler();
                                                                                    handler3.postDelayed(new Runnable() {
                                                                                        public void run() {
                                                                                            if (progressDialog.isShowing()) {
                                                                                                progressDialog.dismiss();
                                                                                            }
                                                                                            if (interstitialAd.isAdLoaded()) {
                                                                                                interstitialAd.show();
                                                                                            } else {
                                                                                                Handler handler3 = new Handler();
                                                                                                handler3.postDelayed(new Runnable() {
                                                                                                    public void run() {
                                                                                                        if (progressDialog.isShowing()) {
                                                                                                            progressDialog.dismiss();
                                                                                                        }
                                                                                                        if (interstitialAd.isAdLoaded()) {
                                                                                                            interstitialAd.show();
                                                                                                        } else {
                                                                                                            // Reached only after all seven checks, about 14 s,
                                                                                                            // find no loaded ad; the request then moves on to
                                                                                                            // AppLovin.
                                                                                                            viewAppLovinAds(act);
                                                                                                        }
                                                                                                    }
                                                                                                }, 2000);
                                                                                            }
                                                                                        }
                                                                                    }, 2000);
                                                                                }
                                                                            }
                                                                        }, 2000);
                                                                    }
                                                                }
                                                            }, 2000);
                                                        }
                                                    }
                                                }, 2000);
                                            }
                                        }
                                    }, 2000);
                                }
                            }
                        }, 2000);
                    }
                    catch (IllegalArgumentException e)
                    {
                        // If scheduling throws IllegalArgumentException, the dialog is closed so
                        // it does not stay on screen with no ad coming.
                        e.printStackTrace();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };

            // The listener is attached through the load config, so every callback above is tied to
            // this single load request.
            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
////    Facebook Ads End

    ////    AppLovin Ads
    public static void viewAppLovinAds(final Activity act)
    {
        // Creates an AppLovin interstitial dialog, asks the SDK for the next interstitial-sized ad
        // and shows it as soon as one arrives. If none arrives it hands over to viewStartAppAds,
        // the last step of the interstitial fallback chain.
        final AppLovinInterstitialAdDialog ai = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(act), act);

        AppLovinSdk.getInstance(act).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                ai.showAndRender(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode)
            {
                viewStartAppAds(act);
            }
        });

        // The display listener is attached after the load is requested and both callbacks are
        // empty, so showing or hiding the ad triggers no follow-up work.
        ai.setAdDisplayListener(new AppLovinAdDisplayListener()
        {
            @Override
            public void adDisplayed(AppLovinAd ad)
            {
            }

            @Override
            public void adHidden(AppLovinAd ad)
            {
            }
        });
    }

    /**
     * Shows the AppLovin banner container (adLay2), hides the other two layouts and asks the
     * supplied view for its next ad; a failed load switches to the StartApp layout.
     */
    public static void viewAppLovinBanner(final LinearLayout adLay1, final LinearLayout adLay2, final LinearLayout adLay3, AppLovinAdView adView)
    {
        adLay1.setVisibility(View.GONE);
        adLay2.setVisibility(View.VISIBLE);
        adLay3.setVisibility(View.GONE);

        adView.loadNextAd();

        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd)
            {
                // Repeats the visibility set up at the start of the method, so the AppLovin layout
                // is shown even if another path changed the layouts while the ad was loading.
                adLay1.setVisibility(View.GONE);
                adLay2.setVisibility(View.VISIBLE);
                adLay3.setVisibility(View.GONE);
            }

            @Override
            public void failedToReceiveAd(int i)
            {
                viewStartAppBannerAds(adLay1, adLay2, adLay3);
            }
        });
    }
////    AppLovin Ads End

    ////    Start App Ads
    public static void viewInterstitialAds(Activity act) {
        // Increments cnt_ads on every call but only shows an ad when the count equals first_view
        // or last_view. With 1 and 7, calls 1, 7, 13 and so on show an ad and the rest do nothing.
        // ad_type_full chooses the first network to try.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        cnt_ads = cnt_ads + 1;

        if (cnt_ads == first_view || cnt_ads == last_view) {
            if (ad_type_full != null && !ad_type_full.isEmpty() && ad_type_full.equals("FB")) {
                // The Facebook path is only used from API 23 upward; older devices go straight to
                // StartApp.
                if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
                    showFbInterstitialAds(act);
                } else {
                    viewStartAppAds(act);
                }
            } else if (ad_type_full != null && !ad_type_full.isEmpty() && ad_type_full.equals("AppLovin")) {
                viewAppLovinAds(act);
            } else if (ad_type_full != null && !ad_type_full.isEmpty() && ad_type_full.equals("Both")) {
                // "Both" alternates between networks on each shown ad. Since is_fb_interstitial
                // starts false, the first shown ad is StartApp and the next is Facebook (or
                // StartApp below API 23).
                if (is_fb_interstitial) {
                    if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
                        showFbInterstitialAds(act);
                    } else {
                        viewStartAppAds(act);
                    }
                } else {
                    viewStartAppAds(act);
                }

                is_fb_interstitial = !is_fb_interstitial;
            } else if (ad_type_full != null && !ad_type_full.isEmpty() && ad_type_full.equals("Both_AppLovin")) {
                if (is_fb_interstitial) {
                    viewAppLovinAds(act);
                } else {
                    viewStartAppAds(act);
                }

                is_fb_interstitial = !is_fb_interstitial;
            } else {
                viewStartAppAds(act);
            }

            // Resetting to first_view rather than zero means the next ad comes after last_view -
            // first_view more calls: six with the defaults.
            if (cnt_ads == last_view)
            {
                cnt_ads = first_view;
            }
        }
    }

    /**
     * Loads a StartApp interstitial and shows it once received. A failed load or failed display is
     * silently ignored, so the fallback chain ends here.
     */
    public static void viewStartAppAds(final Activity act)
    {
        final StartAppAd startAppAd = new StartAppAd(act);

        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.sdk.adsbase.Ad ad) {

                    }

                    @Override
                    public void adDisplayed(com.startapp.sdk.adsbase.Ad ad) {

                    }

                    @Override
                    public void adClicked(com.startapp.sdk.adsbase.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad) {

                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
            }
        });
    }
////    Start App Ads End

    ////    Banner Ads
    public static void viewBannerAds(Activity act, LinearLayout adLay1, LinearLayout adLay2, LinearLayout adLay3, AppLovinAdView appLovinAdView)
    {
        // Dispatches on ad_type_banner. Every Facebook path keeps its ad in adLay1, AppLovin uses
        // adLay2, and the default and every failure path show adLay3.
        switch (ad_type_banner) {
            case "FBBanner":
                viewFbBanner(act, adLay1, adLay2, adLay3, appLovinAdView);
                break;
            case "FBNative":
                viewFbNativeBanner(act, adLay1, adLay2, adLay3, appLovinAdView);
                break;
            case "FBNativeSmall":
                viewFbNativeBannerSmall(act, adLay1, adLay2, adLay3, appLovinAdView);
                break;
            case "AppLovin":
                viewAppLovinBanner(adLay1, adLay2, adLay3, appLovinAdView);
                break;
            default:
                viewStartAppBannerAds(adLay1, adLay2, adLay3);
                break;
        }
    }

    /**
     * Adds a 90-pixel-high Facebook banner to adLay1 and hides the other two layouts. adLay1 is
     * made visible only after the ad loads, and an error moves to the StartApp layout.
     */
    public static void viewFbBanner(final Activity act, final LinearLayout adLay1, final LinearLayout adLay2, final LinearLayout adLay3, AppLovinAdView adView)
    {
        adLay2.setVisibility(View.GONE);
        adLay3.setVisibility(View.GONE);

        final AdView adViewFb = new AdView(act, act.getResources().getString(R.string.fb_banner_ads), AdSize.BANNER_HEIGHT_90);
        // The banner view is added to adLay1 before loading, so the layout already holds it when
        // the load callback makes the layout visible.
        adLay1.addView(adViewFb);

        // Create a listener
        NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // On error the StartApp helper hides adLay1 and shows adLay3, so the empty
                // Facebook container is not left on screen.
                viewStartAppBannerAds(adLay1, adLay2, adLay3);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                adLay1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        };

        // Request an ad
        adViewFb.loadAd(adViewFb.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * Loads a Facebook native banner and, once loaded, renders it in the 100-high template with
     * dark colours into adLay1. An error falls back to the StartApp layout.
     */
    public static void viewFbNativeBanner(final Activity act, final LinearLayout adLay1, final LinearLayout adLay2, final LinearLayout adLay3, AppLovinAdView adView)
    {
        adLay2.setVisibility(View.GONE);
        adLay3.setVisibility(View.GONE);

        final NativeBannerAd nativeBannerAd = new NativeBannerAd(act, act.getResources().getString(R.string.fb_native_banner_ads));

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                viewStartAppBannerAds(adLay1, adLay2, adLay3);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adLay1.setVisibility(View.VISIBLE);

                NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                        .setBackgroundColor(Color.BLACK)
                        .setTitleTextColor(Color.WHITE)
                        .setDescriptionTextColor(Color.LTGRAY)
                        .setButtonColor(Color.WHITE)
                        .setButtonTextColor(Color.BLACK);

                // The rendered view is created only after the ad has loaded, because rendering
                // needs the populated native ad.
                View adView = NativeBannerAdView.render(act, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100, viewAttributes);
                adLay1.addView(adView);

                // The container background is set to black so it matches the dark template around
                // the rendered ad.
                adLay1.setBackgroundColor(Color.BLACK);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };

        // Request an ad
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Same flow as viewFbNativeBanner but renders the 50-high template with a light colour scheme
     * and leaves the container background unchanged.
     */
    public static void viewFbNativeBannerSmall(final Activity act, final LinearLayout adLay1, final LinearLayout adLay2, final LinearLayout adLay3, AppLovinAdView adView)
    {
        adLay2.setVisibility(View.GONE);
        adLay3.setVisibility(View.GONE);

        final NativeBannerAd nativeBannerAd = new NativeBannerAd(act, act.getResources().getString(R.string.fb_native_banner_ads));

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                viewStartAppBannerAds(adLay1, adLay2, adLay3);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adLay1.setVisibility(View.VISIBLE);

                NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                        .setBackgroundColor(Color.WHITE)
                        .setTitleTextColor(Color.BLACK)
                        .setDescriptionTextColor(Color.LTGRAY)
                        .setButtonColor(Color.BLACK)
                        .setButtonTextColor(Color.WHITE);

                // HEIGHT_50 is the compact template size, which gives this path its smaller banner
                // compared with the HEIGHT_100 version.
                View adView = NativeBannerAdView.render(act, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_50, viewAttributes);
                adLay1.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };

        // Request an ad
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }
////    Banner Ads End

    public static void viewStartAppBannerAds(LinearLayout adLay1, LinearLayout adLay2, LinearLayout adLay3)
    {
        // Final fallback for every banner path: it only switches visibility so that adLay3 is the
        // one shown, and loads nothing itself.
        adLay1.setVisibility(View.GONE);
        adLay2.setVisibility(View.GONE);
        adLay3.setVisibility(View.VISIBLE);
    }
}
