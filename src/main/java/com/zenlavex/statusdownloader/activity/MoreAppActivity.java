/*
 * Shows a grid of other apps parsed from a JSON string held in Utils.response, along with ads
 * whose kind is chosen from Utils settings. onCreate binds the views and calls loadAds. Offline,
 * loadAds shows an indefinite snackbar whose RETRY action calls loadAds again. Online, it sets up
 * either a Facebook native ad, a layout switch for "StartApp", or banner and interstitial ads, and
 * then fills the grid through loadAppData. The native ad is kept in a field so onDestroy can
 * release it.
 */
package com.zenlavex.statusdownloader.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.adview.AppLovinAdView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.zenlavex.statusdownloader.R;
import com.zenlavex.statusdownloader.adapter.AppDataAdapter;
import com.zenlavex.statusdownloader.comman.Utils;
import com.zenlavex.statusdownloader.model.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppActivity extends AppCompatActivity {

    public RecyclerView appRecyclerView;
    public TextView noDataText;
    public CoordinatorLayout rootLayout;
    public List<AppData> appDataList;
    /**
     * Four ad containers. Container 1 holds the native ad, containers 1 to 3 go to the banner
     * helper, and container 4 is shown only for the "StartApp" native type.
     */
    public LinearLayout adLayout1, adLayout2, adLayout3, adLayout4;
    public NativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);

        // Shows the up arrow. Its android.R.id.home click is handled in onOptionsItemSelected,
        // which finishes the activity.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        bindViews();
        loadAds();
    }

    public void loadAds() {
        // The app list is loaded only when a network is found. Offline, the grid stays as the
        // layout defines it until RETRY succeeds.
        if (!Utils.isNetworkConnected(this)) {
            Snackbar snackbar = Snackbar
                    .make(rootLayout, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", this::onRetryClick);

            View sbView = snackbar.getView();
            sbView.setBackgroundColor(getResources().getColor(R.color.color_5));
            snackbar.show();
            snackbar.setActionTextColor(Color.YELLOW);
            // R.id.snackbar_text is the Material library's id for the snackbar's message view.
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
        } else {
            // Native ads are used only when is_view_more_apps is "NativeAds". In that case "FB"
            // selects the Facebook ad, "StartApp" shows only the fourth container, and any other
            // native type falls back to banners. Any other is_view_more_apps value also falls back
            // to banners.
            if (Utils.is_view_more_apps.equals("NativeAds")) {
                if (Utils.ad_type_native.equals("FB")) {
                    loadFacebookNativeAd();
                } else if (Utils.ad_type_native.equals("StartApp")) {
                    adLayout1.setVisibility(View.GONE);
                    adLayout2.setVisibility(View.GONE);
                    adLayout3.setVisibility(View.GONE);
                    adLayout4.setVisibility(View.VISIBLE);
                } else {
                    loadBannerAd();
                }
            } else {
                loadBannerAd();
            }
            loadAppData();
        }
    }

    public final void bindViews() {
        rootLayout = findViewById(R.id.coordinatorLayout);
        appRecyclerView = findViewById(R.id.my_recycler_view);
        noDataText = findViewById(R.id.txt_data_not_found);
        adLayout1 = findViewById(R.id.lyt_ad_view_1);
        adLayout2 = findViewById(R.id.lyt_ad_view_2);
        adLayout3 = findViewById(R.id.lyt_ad_view_3);
        adLayout4 = findViewById(R.id.lyt_ad_view_4);
    }

    private void onRetryClick(View view) {
        loadAds();
    }

    public final void loadBannerAd() {
        AppLovinAdView adView = findViewById(R.id.banner);
        Utils.viewBannerAds(MoreAppActivity.this, adLayout1, adLayout2, adLayout3, adView);
        Utils.viewInterstitialAds(MoreAppActivity.this);
    }

    /**
     * Hides containers 2 and 3 and fills container 1 once the ad arrives. The placement id comes
     * from the fb_native_ads string resource.
     */
    public final void loadFacebookNativeAd() {
        adLayout2.setVisibility(View.GONE);
        adLayout3.setVisibility(View.GONE);
        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native_ads));

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                notifyNativeAdError();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                adLayout1.setVisibility(View.VISIBLE);
                // render builds a ready-made view for the loaded ad, which is then added to
                // container 1.
                View adView = NativeAdView.render(MoreAppActivity.this, nativeAd);

                // native_height sets the container height. "MATCH_PARENT" fills the parent, and
                // any other text is parsed as a pixel height, so "600" gives 600 px. A null or
                // empty value gives 1000 px, and text that is neither a number nor "MATCH_PARENT"
                // throws NumberFormatException here.
                if (Utils.native_height != null && !Utils.native_height.isEmpty()) {
                    if (Utils.native_height.equals("MATCH_PARENT")) {
                        adLayout1.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        int add_height = Integer.parseInt(Utils.native_height);
                        adLayout1.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, add_height));
                    }
                } else {
                    adLayout1.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // Request an ad
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    public final void notifyNativeAdError() {

    }

    /**
     * Expects an object with the strings "code" and "msg". When code is "1", "appData" is an array
     * of objects, each with app_id, app_name, app_icon and app_url. Any other code shows msg in an
     * error dialog. Any exception, such as a missing key or invalid JSON, shows the server error
     * dialog instead.
     */
    public final void loadAppData() {
        try {
            JSONObject mainJson = new JSONObject(Utils.response);
            String msg, code;

            code = mainJson.getString("code");
            msg = mainJson.getString("msg");

            if (code.equals("1")) {
                appDataList = new ArrayList<>();
                JSONArray jsonArray = mainJson.getJSONArray("appData");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String app_id = jsonArray.getJSONObject(i).getString("app_id");
                    String app_name = jsonArray.getJSONObject(i).getString("app_name");
                    String app_icon = jsonArray.getJSONObject(i).getString("app_icon");
                    String app_url = jsonArray.getJSONObject(i).getString("app_url");
                    // Entries with an empty app_id or app_url are dropped, while the name and icon
                    // may be empty.
                    if (!app_id.isEmpty() && !app_url.isEmpty()) {
                        AppData appData = new AppData();
                        appData.setApp_id(app_id);
                        appData.setApp_name(app_name);
                        appData.setApp_icon(app_icon);
                        appData.setApp_url(app_url);
                        appDataList.add(appData);
                    }
                }

                // Lays the apps out in three columns. The adapter is set even for an empty list,
                // and the visibility swap below then shows the no-data text.
                appRecyclerView.setLayoutManager(new GridLayoutManager(MoreAppActivity.this, 3));
                AppDataAdapter appAdapter = new AppDataAdapter(MoreAppActivity.this, appDataList);
                appRecyclerView.setAdapter(appAdapter);

                if (appDataList != null && appDataList.size() > 0) {
                    appRecyclerView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                } else {
                    appRecyclerView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                }
            } else {
                Utils.alert_dialogError(MoreAppActivity.this, rootLayout, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.alert_dialogServerError(MoreAppActivity.this, rootLayout);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the native ad before the activity is torn down. The field stays null if the FB
        // path never ran.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
