/*
 * Shows a swipeable pager over a list of image paths passed in the intent, starting at a given
 * index, with the current file name as the title. onCreate binds the views, reads the "image_path"
 * list and the "position" extra, hands the list to ImageGalleryPagerAdapter, and keeps the title
 * in step through a page-change listener. Ads load afterward, and only when a network connection
 * exists.
 */
package com.zenlavex.statusdownloader.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.applovin.adview.AppLovinAdView;
import com.zenlavex.statusdownloader.R;
import com.zenlavex.statusdownloader.adapter.ImageGalleryPagerAdapter;
import com.zenlavex.statusdownloader.comman.Utils;

import java.util.ArrayList;
import java.util.Objects;

public class ImageGalleryActivity extends FragmentActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleText;
    public ViewPager viewPager;
    public ImageGalleryPagerAdapter pagerAdapter;
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Index of the page on screen; set from the intent and updated on every swipe.
     */
    public int position = 0;
    public LinearLayout adLayout1, adLayout2, adLayout3;

    public final void viewAds() {
        if (!Utils.isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            adLayout1.setVisibility(View.GONE);
            adLayout2.setVisibility(View.GONE);
            adLayout3.setVisibility(View.GONE);
        } else {
            AppLovinAdView bannerView = findViewById(R.id.banner);
            Utils.viewBannerAds(this, adLayout1, adLayout2, adLayout3, bannerView);
            Utils.viewInterstitialAds(this);
        }
    }

    public final void initViews() {
        backButton = findViewById(R.id.img_back);
        titleText = findViewById(R.id.txt_title);
        viewPager = findViewById(R.id.viewPager);
        adLayout1 = findViewById(R.id.lyt_ad_view_1);
        adLayout2 = findViewById(R.id.lyt_ad_view_2);
        adLayout3 = findViewById(R.id.lyt_ad_view_3);
        // The activity itself is the listener, so clicks land in onClick below.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        initViews();

        if (getIntent() != null) {
            // "position" arrives as a String and is parsed; a missing extra throws
            // NullPointerException from requireNonNull and a non-numeric one
            // NumberFormatException, either of which ends onCreate. Example: "3" with five paths
            // opens the fourth image.
            position = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("position")));
            imagePaths = getIntent().getStringArrayListExtra("image_path");
            position = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("position")));
            // The title is the text after the last slash, e.g. "/x/Status/a.jpg" shows "a.jpg"; a
            // position outside the list throws here.
            titleText.setText(imagePaths.get(position).substring(imagePaths.get(position).lastIndexOf("/") + 1));

            pagerAdapter = new ImageGalleryPagerAdapter(this, imagePaths);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position);

            // The callback parameter shadows the field, hence the explicit
            // ImageGalleryActivity.this.position when storing and reading it.
            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    ImageGalleryActivity.this.position = position;
                    titleText.setText(imagePaths.get(ImageGalleryActivity.this.position).substring(imagePaths.get(ImageGalleryActivity.this.position).lastIndexOf("/") + 1));
                }
            });
        }

        viewAds();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
