/*
 * Lists the user's favorite videos from the FavoriteVideo table of the local SQLite database in a
 * single-column list, with ad containers and an optional saved theme color. onCreate binds the
 * shared view fields through findViews, applies the color, then calls loadAds and loadFavorites.
 * Both of those methods read the view fields, so findViews must run first. Every field is public
 * and lives for the life of the activity.
 */
package com.zenlavex.statusdownloader.activity;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.adview.AppLovinAdView;
import com.zenlavex.statusdownloader.R;
import com.zenlavex.statusdownloader.adapter.VideoListAdapter;
import com.zenlavex.statusdownloader.comman.SQLiteHelper;
import com.zenlavex.statusdownloader.comman.Utils;
import com.zenlavex.statusdownloader.model.VideoGalleryData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FavoriteActivity extends AppCompatActivity {


    public RecyclerView recyclerView;
    public TextView emptyText;
    public RecyclerView.Adapter adapter;
    public List<VideoGalleryData> videoList;

    public ArrayList<String> nameList, urlList = new ArrayList<>();
    public SQLiteHelper myDatabaseHelper;

    public SQLiteDatabase db;
    public Cursor cursor;


    /**
     * When offline, shows a toast and hides all three ad containers; otherwise hands the
     * containers and the banner view to Utils, which also requests an interstitial.
     */
    public final void loadAds() {
        if (!Utils.isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
            adLayout1.setVisibility(View.GONE);
            adLayout2.setVisibility(View.GONE);
            adLayout3.setVisibility(View.GONE);
        } else {
            AppLovinAdView banner = findViewById(R.id.banner);
            Utils.viewBannerAds(this, adLayout1, adLayout2, adLayout3, banner);
            Utils.viewInterstitialAds(this);
        }
    }

    /**
     * Each row becomes a VideoGalleryData whose filename is the name column, whose path is
     * video_url and whose duration is null. urlList gets the same URL at the same index, so
     * videoList and urlList stay aligned for the adapter. New lists are made on every call, so
     * calling this again does not duplicate entries.
     */
    public final void loadFavorites() {

        nameList = new ArrayList<>();
        videoList = new ArrayList<>();
        urlList = new ArrayList<>();

        myDatabaseHelper = new SQLiteHelper(this);
        db = myDatabaseHelper.getWritableDatabase();

        // The table name and the column names "name" and "video_url" must match the schema that
        // SQLiteHelper creates.
        cursor = db.rawQuery("SELECT * FROM FavoriteVideo", null);
        nameList.clear();

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                nameList.add(cursor.getString(cursor.getColumnIndex("name")));
                VideoGalleryData listData = new VideoGalleryData();
                listData.setFilename(cursor.getString(cursor.getColumnIndex("name")));
                listData.setPath(cursor.getString(cursor.getColumnIndex("video_url")));
                listData.setDuration(null);
                videoList.add(listData);
                urlList.add(cursor.getString(cursor.getColumnIndex("video_url")));
            } while (cursor.moveToNext());

            if (videoList != null && !videoList.isEmpty()) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // A span count of 1 lays the items out as one item per row.
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(FavoriteActivity.this, 1);
                recyclerView.setLayoutManager(layoutManager);
                // The "Favorite" string is passed unchanged to VideoListAdapter together with both
                // lists.
                adapter = new VideoListAdapter(FavoriteActivity.this, videoList, urlList, "Favorite");
                recyclerView.setAdapter(adapter);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }


        } else {
            // An empty table gives a cursor with no first row, so the empty-state text replaces
            // the list.
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // The data has already been copied into the lists, so the cursor and helper can be closed
        // before the adapter uses the lists.
        cursor.close();
        myDatabaseHelper.close();
    }


    /**
     * These ad containers are assigned in findViews and used by loadAds and the theming in
     * onCreate.
     */
    public LinearLayout adLayout1, adLayout2, adLayout3;

    public final void findViews() {
        recyclerView = findViewById(R.id.my_recycler_view);
        emptyText = findViewById(R.id.txt_data_not_found);
        adLayout1 = findViewById(R.id.lyt_ad_view_1);
        adLayout2 = findViewById(R.id.lyt_ad_view_2);
        adLayout3 = findViewById(R.id.lyt_ad_view_3);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        findViews();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A stored value of 0, which is also the default when the key is missing, means no custom
        // color, and the theme's own colors stay.
        int color = sharedPreferences.getInt("theme_color", 0);

        if (color != 0) {
            // setStatusBarColor needs API 21 or later, so below that no theming happens at all,
            // including the ad backgrounds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Utils.darkenColor(color));
                // requireNonNull throws if there is no action bar, unlike the null check used
                // below.
                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(color));

                adLayout1.setBackgroundColor(color);
                adLayout2.setBackgroundColor(color);
                adLayout3.setBackgroundColor(color);
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.favorite_video));
        }
        loadAds();
        loadFavorites();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The Up arrow enabled in onCreate reports android.R.id.home, and finishing returns to the
        // previous screen.
        if (id == android.R.id.home) {
            FavoriteActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
