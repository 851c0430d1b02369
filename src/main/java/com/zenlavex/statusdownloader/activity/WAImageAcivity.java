/*
 * Shows two tabs, Status and Saved, each an Image_SubFragment inside a ViewPager under a
 * SmartTabLayout strip, with banner ads and an optional theme colour read from shared preferences.
 * The pager adapter tags each fragment with its position and records it in fragmentsByPosition.
 * Selecting a page looks its fragment up there and calls updateViewStatus. A runnable posted 200
 * ms after onCreate loads the first page behind a progress dialog, and onDestroy removes that
 * runnable if it has not run yet.
 */
package com.zenlavex.statusdownloader.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.applovin.adview.AppLovinAdView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenlavex.statusdownloader.R;
import com.zenlavex.statusdownloader.comman.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WAImageAcivity extends AppCompatActivity {

    public ProgressDialog progressDialog;
    public SmartTabLayout tabLayout;
    public ViewPager viewPager;
    public ArrayList<String> tabTitles;
    public ViewPagerAdapterStatus pagerAdapter;
    public Handler handler;
    public Runnable refreshRunnable;
    /**
     * Filled in instantiateItem and cleared in destroyItem, so it holds only fragments the pager
     * currently keeps alive.
     */
    public HashMap<Integer, Image_SubFragment> fragmentsByPosition;
    public LinearLayout adLayout1, adLayout2, adLayout3;

    /**
     * Returns null for a position whose fragment the pager has not created yet or has already
     * destroyed.
     */
    public Image_SubFragment getFragment_Status(int position) {
        return fragmentsByPosition.get(position);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.wa_image_status));
        }
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // 0 is the default when no colour was saved and leaves the bars in their layout colours.
        int theme_color = sharedPref.getInt("theme_color", 0);
        if (theme_color != 0) {
            // Both bar colours are applied only on API 21 and later, where
            // Window.setStatusBarColor exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(Utils.darkenColor(theme_color));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(theme_color));
            }
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        adLayout1 = findViewById(R.id.lyt_ad_view_1);
        adLayout2 = findViewById(R.id.lyt_ad_view_2);
        adLayout3 = findViewById(R.id.lyt_ad_view_3);
        // With theme_color at 0, these calls set a fully transparent background.
        adLayout1.setBackgroundColor(theme_color);
        adLayout2.setBackgroundColor(theme_color);
        adLayout3.setBackgroundColor(theme_color);
        loadAds();

        // Shown only while the delayed first load is pending; refreshRunnable dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        tabLayout = findViewById(R.id.view_tab_status);
        viewPager = findViewById(R.id.viewpager_status);
        tabLayout.setBackgroundColor(theme_color);
        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.status));
        tabTitles.add(getResources().getString(R.string.saved));
        fragmentsByPosition = new HashMap<>();
        pagerAdapter = new ViewPagerAdapterStatus(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs on every tab selection, so switching back to a tab reloads its content.
                Image_SubFragment fragment_status = getFragment_Status(viewPager.getCurrentItem());
                String title = tabTitles.get(position);
                // A rebuilt screen selects its restored page before the pager has created it;
                // refreshRunnable below then loads that page.
                if (fragment_status != null) {
                    fragment_status.updateViewStatus(title);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The delay lets the pager lay out and instantiate its current page first, because
        // fragmentsByPosition is filled only from instantiateItem.
        handler = new Handler();
        progressDialog.show();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                Image_SubFragment fragment_status = getFragment_Status(viewPager.getCurrentItem());
                String title = tabTitles.get(viewPager.getCurrentItem());
                fragment_status.updateViewStatus(title);
                progressDialog.dismiss();
            }
        };
        handler.postDelayed(refreshRunnable, 200);
    }

    @Override
    public void onDestroy() {
        // If the activity closes within the first 200 ms, removing the pending runnable keeps it
        // from touching the pager and the dialog afterwards.
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's up arrow is handled here, by closing this screen; other items go to
        // the default handling.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        WAImageAcivity.this.finish();
        return true;
    }


    /**
     * Without a network the three ad containers are hidden. Otherwise Utils fills them with
     * banners and requests an interstitial.
     */
    public final void loadAds() {
        if (!Utils.isNetworkConnected(WAImageAcivity.this)) {
            Toast.makeText(WAImageAcivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            adLayout1.setVisibility(View.GONE);
            adLayout2.setVisibility(View.GONE);
            adLayout3.setVisibility(View.GONE);
        } else {
            AppLovinAdView adView = findViewById(R.id.banner);
            Utils.viewBannerAds(WAImageAcivity.this, adLayout1, adLayout2, adLayout3, adView);
            Utils.viewInterstitialAds(this);
        }
    }

    /**
     * Supplies one Image_SubFragment per title. As a state-based adapter, it may destroy pages
     * outside the retained range and rebuild them from saved state later.
     */
    public class ViewPagerAdapterStatus extends FragmentStatePagerAdapter {
        public List<String> titles;

        public ViewPagerAdapterStatus(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // Keeps the map in step with the pager, so lookups never return a fragment the pager
            // has removed.
            fragmentsByPosition.remove(position);
        }

        /**
         * Every page passes through here, whether getItem has just created it or the pager has
         * restored it after the activity was recreated, when it has lost its tag. The position
         * becomes the tag that getItemPosition reads back.
         */
        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Image_SubFragment fragment_status = (Image_SubFragment) super.instantiateItem(container, position);
            fragment_status.setTags(position);
            fragmentsByPosition.put(position, fragment_status);
            return fragment_status;
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // The title is passed as the "text" argument. The tag is set later, in
            // instantiateItem, not here.
            Image_SubFragment fragment_status = new Image_SubFragment();
            Bundle bundle = new Bundle();
            bundle.putString("text", titles.get(position));
            fragment_status.setArguments(bundle);
            return fragment_status;
        }

        @Override
        public int getCount() {
            // Two pages, one for each entry added to tabTitles in onCreate.
            return titles.size();
        }

        /**
         * A tag of 0 or more keeps the fragment at that index when the data set changes. A
         * negative tag returns POSITION_NONE, so the pager removes and recreates it.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            int tags = ((Image_SubFragment) object).getTags();
            return tags >= 0 ? tags : POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
