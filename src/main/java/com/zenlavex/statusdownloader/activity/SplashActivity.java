/*
 * Runs the launch screen: it shows a fullscreen splash, starts the ad SDKs, gets a remote JSON
 * config and then opens MainActivity. checkConnection either reuses a response cached in the
 * "DataDetails" preferences or POSTs to serverUrl through Volley, and both paths end in
 * parseResponse, which copies the values into static Utils fields and rewrites the cache. Three
 * zoom animations run one after another, and only the end of the last one can lead to proceed,
 * which waits splashDelay and then calls openMain. checkConnection must run before parseResponse
 * and requestConfig, because it sets weekOfYear, today and coordinatorLayout, which they read
 * later.
 */
package com.zenlavex.statusdownloader.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.material.snackbar.Snackbar;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.zenlavex.statusdownloader.R;
import com.zenlavex.statusdownloader.comman.AppController;
import com.zenlavex.statusdownloader.comman.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds that proceed waits before openMain, so 2000 gives a two-second pause
     * once the last animation ends and permission is granted.
     */
    public int splashDelay = 2000;
    public String serverUrl = "https://adserver.example/AdsManager/config.php";
    public String requestTag = "string_req";
    /**
     * Text from the config's "notice_msg". When it is non-empty, showUpdateDialog shows it in
     * place of its built-in messages.
     */
    public String notice = null;
    /**
     * Set only by parseResponse when the config's app_version is newer than appVersionCode. While
     * it is true, openMain does nothing, so the update dialog stays on screen.
     */
    public boolean updateRequired = false;
    /**
     * Starts at 1 and is replaced in onCreate by the installed package's versionCode. It is then
     * sent as the request token and compared with app_version.
     */
    public int appVersionCode = 1;
    public SharedPreferences preferences;
    public SharedPreferences.Editor Editor;
    public String prefsName = "DataDetails";
    public String currentDay = null;
    public String today = null;
    public String weekNo = null;
    /**
     * Starts at 42 but is overwritten in checkConnection before requestConfig or a cached
     * parseResponse can read it.
     */
    public int weekOfYear = 42;
    public CoordinatorLayout coordinatorLayout;
    public Animation hotAnim, videoAnim, playerAnim;
    public TextView hotText, videoPlayerText, playerText;

    /**
     * Bound as the Snackbar's RETRY action, so each tap runs the whole connection and cache check
     * again.
     */
    private void onRetryClicked(View view) {
        checkConnection();
    }

    /**
     * A non-empty share_app_url from the config replaces the store link built from this package
     * name. The config sets that field to an empty string when the key is missing, and then this
     * falls back to the store link.
     */
    private void openStore(View view) {

        String strAppStoreLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Uri uri;
        if (Utils.share_app_url != null && !Utils.share_app_url.isEmpty()) {
            uri = Uri.parse(Utils.share_app_url);
        } else {
            uri = Uri.parse(strAppStoreLink);
        }
        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            // No app handled the VIEW intent, so an indefinite Snackbar reports it on the layout
            // that checkConnection found.
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "Unable to find market app", Snackbar.LENGTH_INDEFINITE);
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.color_5));
            snackbar.show();
            snackbar.setActionTextColor(Color.YELLOW);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Volley success callback. The raw body is stored in Utils.response first because
     * parseResponse reads it from there and also writes it to the cache.
     */
    private void onResponse(String response) {
        Utils.response = response;
        parseResponse();
    }

    private void onError(VolleyError error) {
        Utils.alert_dialogServerError(SplashActivity.this, coordinatorLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super so both Lollipop checks below can use the same value.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //Audience Network Initialize
        AudienceNetworkAds.initialize(this);

        //StartApp intialize
        AppLovinSdk.initializeSdk(this);
        StartAppSDK.init(this,
                getResources().getString(R.string.start_app_id), false);
        StartAppAd.disableSplash();
        StartAppSDK.setTestAdsEnabled(false);

        //To Hide Device Titlebar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the lookup fails, appVersionCode keeps its default of 1.
            appVersionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Starts the config load before the animations are set up. A network request finishes
        // asynchronously, so it may end before or after the splash animations.
        checkConnection();

        //set status bar color and actionbar color by changing theme color
        int color;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = pref.edit();
        // A stored 0 is taken to mean no colour has been saved yet, so the first launch saves
        // colorPrimaryDark and later launches reuse whatever "theme_color" holds.
        color = pref.getInt("theme_color", 0);
        if (color == 0) {
            color = getResources().getColor(R.color.colorPrimaryDark);
            edit.putInt("theme_color", color);
            edit.apply();
            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // The status bar gets a darkened version of the theme colour, while the action bar
                // background uses the colour as it is.
                window.setStatusBarColor(Utils.darkenColor(color));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
            }
        } else {
            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Utils.darkenColor(color));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
            }
        }

        //splash screen animation
        hotAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        videoAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        playerAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);

        hotText = findViewById(R.id.txt_hot);
        videoPlayerText = findViewById(R.id.txt_video_player);
        playerText = findViewById(R.id.txt_player);

        // apply animation to txt_hot
        hotText.setAnimation(hotAnim);
        // Each listener starts the next text's zoom when its own animation ends, giving the order
        // txt_hot, txt_video_player, txt_player.
        hotAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // apply animation to txt_video_player after animation ends
                videoPlayerText.setAnimation(videoAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        videoAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // apply animation to txt_player after animation ends
                playerText.setAnimation(playerAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        playerAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If animation ends we will check permission after splash screen & ask for it
                if (Utils.checkPermission(SplashActivity.this)) {
                    proceed();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first entry of grantResults decides. An empty array, which can happen when the
        // request is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proceed();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
        }
    }

    //Checking status of Internet Connection
    public void checkConnection() {

        // Assigned here and not in onCreate, so openStore and onError can use the Snackbar anchor
        // only after this method has run.
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // check internet connection enabled or not
        if (!Utils.isNetworkConnected(this)) {
            // network not available
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", this::onRetryClicked);
            // Changing message text color
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
            snackbar.setActionTextColor(Color.YELLOW);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
        } else {
            // network available
            Calendar calendar = Calendar.getInstance();
            // WEEK_OF_YEAR depends on the default locale's calendar rules, and the value is stored
            // as a string key such as "42".
            weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
            // "yyyy-MM-dd" gives the date, such as "2024-03-18", so a day's cache does not match
            // the same weekday a week later.
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            today = dayFormat.format(new Date());
            preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
            currentDay = preferences.getString("current_day", null);
            weekNo = preferences.getString("week_no", null);
            // Loaded before the checks so a cache hit can call parseResponse directly, because
            // parseResponse reads Utils.response.
            Utils.response = preferences.getString("response", null);

            // The week key is tested first. For example, a stored week_no of "42" with a current
            // week of 42 and a non-empty cached response skips the network. parseResponse stores
            // an empty string for the unused key, and that never equals a week number or a
            // formatted date.
            if (weekNo != null && weekNo.equals(String.valueOf(weekOfYear)) && Utils.response != null && !Utils.response.isEmpty()) {
                parseResponse();
            } else if (currentDay != null && currentDay.equals(today) && Utils.response != null && !Utils.response.isEmpty()) {
                // Same reuse rule keyed on the date from the "yyyy-MM-dd" format.
                parseResponse();
            } else requestConfig();
        }
    }

    // Opens the main screen unless an app update is required
    private void openMain() {
        if (!updateRequired) {
            // finish() removes the splash from the back stack, so pressing Back in MainActivity
            // does not return here.
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    }

    // Shows the update notice dialog
    public final void showUpdateDialog() {
        String message;
        if (notice != null && !notice.isEmpty()) {
            message = notice;
        } else {
            // A share_app_url that points somewhere without this package name in it is treated as
            // a different app to install. Otherwise the message asks for an update.
            if (Utils.share_app_url != null && !Utils.share_app_url.isEmpty() && !Utils.share_app_url.contains(getPackageName())) {
                message = "Please Install the new App because this app can't available on PLAY STORE<br><br>So, press <b> OK </b> button then after download the new app and enjoying with new App<br>";
            } else {
                message = "Please Update this App & get the new & more features<br><br>then press <b> OK </b> button after update the New App and enjoying with new APP";
            }
        }
        // The dialog is 80% of the screen width, so a screen 1080 px wide gives 864 px.
        double v = (getResources().getDisplayMetrics().widthPixels) * 0.80;
        Dialog AlertDialogError = new Dialog(SplashActivity.this);
        AlertDialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AlertDialogError.setContentView(R.layout.alert_msg);
        Objects.requireNonNull(AlertDialogError.getWindow()).setLayout((int) v, WindowManager.LayoutParams.WRAP_CONTENT);
        AlertDialogError.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps are ignored, so the OK button, which opens the store, is the only
        // action.
        AlertDialogError.setCancelable(false);
        TextView txt_desc = AlertDialogError.findViewById(R.id.txt_desc);
        // FROM_HTML_MODE_COMPACT needs API 24. Older devices use the one-argument form, which is
        // deprecated on newer ones. Both render the <br> and <b> tags in the messages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            txt_desc.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
        else
            txt_desc.setText(Html.fromHtml(message));
        TextView txt_ok = AlertDialogError.findViewById(R.id.txt_ok);
        txt_ok.setOnClickListener(this::openStore);
        AlertDialogError.show();
    }

    public void requestConfig() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                serverUrl, this::onResponse, this::onError) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The header and the POST body carry the same version-code token, for example "1"
                // when the version lookup failed.
                String token = String.valueOf(appVersionCode);
                headers.put("token", token);
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String token = String.valueOf(appVersionCode);
                params.put("token", token);
                params.put("token1", "str_week_no");
                params.put("token2", "week_no");
                params.put("token3", "str_week_no");
                return params;
            }
        };
        // Utils.timeout is in seconds, so 10 becomes a 10000 ms socket timeout. DefaultRetryPolicy
        // allows up to 3 retries and grows the timeout by the default backoff multiplier on each
        // one.
        int socketTimeout = Utils.timeout * 1000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // The request tag groups this request in the shared AppController queue.
        AppController.getInstance().addToRequestQueue(strReq, requestTag);
    }

    public void proceed() {
        // The no-argument Handler uses the calling thread's looper. Both callers are UI callbacks,
        // so openMain runs on the main thread after splashDelay.
        new Handler().postDelayed(this::openMain, splashDelay);
    }

    public final void parseResponse() {
        try {
            JSONObject object = new JSONObject(Utils.response);
            // getString throws when "code" or "msg" is missing. The outer catch then skips
            // everything after this point, including the cache write, so the next launch fetches
            // again.
            String strStatus = object.getString("code");
            String strMsg = object.getString("msg");

            // optString gives an empty string for a missing key, which showUpdateDialog treats the
            // same as no notice.
            notice = object.optString("notice_msg");
            String btn_name = object.optString("btn_name");
            String click_url = object.optString("click_url");

            Utils.share_app_url = object.optString("share_app_url");
            Utils.more_app_url = object.optString("more_app_url");
            Utils.is_view_more_apps = object.optString("is_view_more_apps");
            Utils.native_height = object.optString("native_height");
            Utils.news_headline = object.optString("news_headline");

            // The ad types are replaced only when the config supplies them, so missing keys leave
            // the existing Utils values in place.
            String full = object.optString("ad_type_full");
            if (!full.isEmpty())
                Utils.ad_type_full = full;

            String banner = object.optString("ad_type_banner");
            if (!banner.isEmpty())
                Utils.ad_type_banner = banner;

            String natives = object.optString("ad_type_native");
            if (!natives.isEmpty())
                Utils.ad_type_native = natives;

            String appVersion = object.optString("app_version");
            if (!appVersion.isEmpty()) {
                int newVersion = 0;
                try {
                    // A non-numeric app_version is caught here, so parsing continues. For example,
                    // "12" against an installed version 10 sets updateRequired and opens the
                    // dialog at once.
                    newVersion = Integer.parseInt(appVersion);
                    if (newVersion > appVersionCode) {
                        updateRequired = true;
                        showUpdateDialog();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            String fView = object.optString("first_view");
            if (!fView.isEmpty())
                Utils.first_view = Integer.parseInt(fView);

            String lView = object.optString("last_view");
            if (!lView.isEmpty())
                Utils.last_view = Integer.parseInt(lView);

            // A fresh editor is taken here, so the cache is written only when every step above
            // succeeded.
            Editor = getSharedPreferences(prefsName, MODE_PRIVATE).edit();
            String val = object.optString("is_call_api");
            // is_call_api decides which cache key survives. EVERY_WEEK keeps the week number and
            // EVERY_DAY keeps the date. Any other value, or a missing key, clears both, so the
            // next launch fetches again.
            if (!val.isEmpty() && val.equals("EVERY_WEEK")) {
                Editor.putString("week_no", String.valueOf(weekOfYear));
                Editor.putString("current_day", "");
            } else if (!val.isEmpty() && val.equals("EVERY_DAY")) {
                Editor.putString("current_day", today);
                Editor.putString("week_no", "");
            } else {
                Editor.putString("current_day", "");
                Editor.putString("week_no", "");
            }

            // The raw response is saved whichever policy applies. It is reused only when the week
            // or date key saved with it matches on a later launch.
            Editor.putString("response", Utils.response);
            Editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
