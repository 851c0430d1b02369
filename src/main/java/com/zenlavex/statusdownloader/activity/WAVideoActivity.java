/*
 * Hosts a two-tab pager, titled Status and Saved, where each page is a Video_SubFragment created
 * with its tab title as the 'text' argument. The adapter records each live fragment by position in
 * fragments as the pager creates and destroys pages, and getFragment_Status reads that map.
 * Selecting a tab, and a single refresh posted 200 ms after onCreate, both call updateViewStatus
 * with the current tab's title; the refresh also dismisses the loading dialog shown during
 * startup. onDestroy removes that pending refresh.
 */
package com.zenlavex.statusdownloader.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class WAVideoActivity extends AppCompatActivity {
    public SmartTabLayout tabLayout;
    public ViewPager viewPager;
    public ViewPagerAdapterStatus pagerAdapter;
    /**
     * Titles of the tabs in page order; their count sets the page count, and each title is passed
     * to its fragment.
     */
    public ArrayList<String> tabTitles;
    public LinearLayout adLayout1;
    public LinearLayout adLayout2;
    public LinearLayout adLayout3;
    /**
     * Shown in onCreate and dismissed only by refreshRunnable; the user cannot cancel it.
     */
    public ProgressDialog progressDialog;
    public Handler handler;
    public Runnable refreshRunnable;
    /**
     * Maps a pager position to its live fragment. instantiateItem fills it and destroyItem clears
     * it, so a page that is not currently created has no entry.
     */
    public HashMap<Integer,Video_SubFragment> fragments;

    /**
     * Returns null when the pager has not created the page at position yet.
     */
    public Video_SubFragment getFragment_Status(int position){
        return fragments.get(position);
    }

    public final void setupAds() {
        // With no connection the three ad containers are hidden and a toast is shown; otherwise
        // Utils sets up the banner and interstitial ads.
        if (!Utils.isNetworkConnected(WAVideoActivity.this)) {
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            adLayout1.setVisibility(View.GONE);
            adLayout2.setVisibility(View.GONE);
            adLayout3.setVisibility(View.GONE);
        } else {
            AppLovinAdView banner_ad = findViewById(R.id.banner);
            Utils.viewBannerAds(this, adLayout1, adLayout2, adLayout3, banner_ad);
            Utils.viewInterstitialAds(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.wa_video_status));
        }
        // A stored 0 means no theme color was chosen, which leaves the bars at their defaults; the
        // status bar color requires API 21.
        int color = PreferenceManager.getDefaultSharedPreferences(this).getInt("theme_color", 0);
        if (color != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Utils.darkenColor(color));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
            }

        }

        // Installs a VM policy built with no detections, replacing any VM policy already in place
        // so none of its checks apply.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        adLayout1 = findViewById(R.id.lyt_ad_view_1);
        adLayout2 = findViewById(R.id.lyt_ad_view_2);
        adLayout3 = findViewById(R.id.lyt_ad_view_3);
        // A color of 0 makes these backgrounds transparent.
        adLayout1.setBackgroundColor(color);
        adLayout2.setBackgroundColor(color);
        adLayout3.setBackgroundColor(color);
        setupAds();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        tabLayout = findViewById(R.id.view_tab_status);
        viewPager = findViewById(R.id.viewpager_status);
        tabLayout.setBackgroundColor(color);
        tabTitles = new ArrayList<String>();
        tabTitles.add(getResources().getString(R.string.status));
        tabTitles.add(getResources().getString(R.string.saved));

        // Must exist before any page is created, because instantiateItem writes every new page
        // into it.
        fragments = new HashMap<Integer, Video_SubFragment>();

        pagerAdapter = new ViewPagerAdapterStatus(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(0);
        // The tab strip is bound after the adapter is set, since it builds its tabs from the
        // pager's adapter.
        tabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position)
            {
                // After a selection, the current item equals position. Each fragment is refreshed with
                // its tab title, which selects the Status or Saved view.
                // A rebuilt screen selects its restored page before the pager has created it;
                // the delayed refresh below then loads that page.
                Video_SubFragment videoSubFragment = getFragment_Status(viewPager.getCurrentItem());
                String title = tabTitles.get(position);
                if (videoSubFragment != null) {
                    videoSubFragment.updateViewStatus(title);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A Handler built with no arguments posts to this thread's looper, so the refresh runs on
        // the main thread.
        handler = new Handler();
        progressDialog.show();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                Video_SubFragment videoSubFragment = getFragment_Status(viewPager.getCurrentItem());
                String title = tabTitles.get(viewPager.getCurrentItem());
                videoSubFragment.updateViewStatus(title);
                progressDialog.dismiss();
            }
        };
        // The 200 ms delay gives the pager time to create its first page before the refresh looks
        // it up in fragments.
        handler.postDelayed(refreshRunnable, 200);
    }

    @Override
    public void onDestroy() {
        // Removing the pending refresh keeps it from touching the pager and dialog if the activity
        // is destroyed within the first 200 ms.
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Fragments that move out of the kept range are destroyed and later rebuilt from saved state,
     * and each rebuild goes through instantiateItem again.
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
            // Removing the entry after the super call keeps getFragment_Status from returning a
            // fragment the pager has let go.
            fragments.remove(position);
        }

        /**
         * Every page passes through here, whether getItem has just created it or the pager has
         * restored it after the activity was recreated, when it has lost its tag. The position
         * becomes the tag that getItemPosition reads back.
         */
        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Video_SubFragment videoSubFragment = (Video_SubFragment) super.instantiateItem(container, position);
            videoSubFragment.setTags(position);
            fragments.put(position, videoSubFragment);
            return videoSubFragment;
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            Video_SubFragment videoSubFragment = new Video_SubFragment();
            Bundle args = new Bundle();
            // The tab title is the fragment's only argument, stored under 'text'.
            args.putString("text", titles.get(position));
            videoSubFragment.setArguments(args);
            return videoSubFragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // A non-negative tag is the position set in instantiateItem, so the page stays where
            // it is; a negative tag returns POSITION_NONE, which tells the pager to remove the
            // page and create it again.
            int tags = ((Video_SubFragment)object).getTags();
            if (tags >= 0){
                return tags;
            }
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }



}
