/*
 * Shows the videos of one device folder as a single-column list, with each entry marked if its
 * path is saved as a favorite. onCreate reads the folder name and path from the launching intent,
 * loads favorite paths from the FavoriteVideo table, sets up the ad banners, then starts
 * LoadVideosTask. The task shows a blocking progress dialog, scans the media store for video files
 * whose parent folder equals folderPath, and on the main thread binds the result to a
 * VideoListAdapter or shows the empty-data text. Favorites must be loaded before the scan, since
 * loadVideos checks each path against favoriteUrls.
 */
package com.zenlavex.statusdownloader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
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
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class WAStatusActivity extends AppCompatActivity {
    public LinearLayout adLayout1;
    public LinearLayout adLayout2;
    public LinearLayout adLayout3;
    /**
     * Paths read from the video_url column of FavoriteVideo; loadVideos marks a video as favorite
     * when its full path is in this list.
     */
    public ArrayList<String> favoriteUrls;
    public SQLiteHelper dbHelper;
    public Cursor favoriteCursor;
    public SQLiteDatabase database;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public List<VideoGalleryData> videos;
    public TextView emptyDataText;
    /**
     * Paths of the listed videos, added in the same order as videos so both can be indexed alike;
     * loadVideos replaces it on each call.
     */
    public ArrayList<String> videoPaths = new ArrayList<>();
    public String folderName;
    /**
     * Folder whose direct children are listed; it is compared for exact string equality with each
     * file's parent path, so a trailing slash here would match no file.
     */
    public String folderPath;

    /**
     * Without a network connection all three ad containers are hidden and a toast is shown;
     * otherwise the banner view and interstitial ads are handed to Utils.
     */
    public final void setupAds() {
        if (!Utils.isNetworkConnected(WAStatusActivity.this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
            adLayout1.setVisibility(View.GONE);
            adLayout2.setVisibility(View.GONE);
            adLayout3.setVisibility(View.GONE);
        } else {
            AppLovinAdView banner_ad = findViewById(R.id.banner);
            Utils.viewBannerAds(this,adLayout1,adLayout2,adLayout3,banner_ad);
            Utils.viewInterstitialAds(this);
        }
    }

    /**
     * Rebuilds favoriteUrls from every row of FavoriteVideo, one video_url per row; an empty table
     * leaves the list empty because moveToFirst returns false and the loop is skipped.
     */
    public final void loadFavorites() {
        favoriteUrls = new ArrayList<>();
        dbHelper = new SQLiteHelper(this);
        database = dbHelper.getWritableDatabase();
        favoriteCursor = database.rawQuery("SELECT * FROM FavoriteVideo", null);
        favoriteUrls.clear();
        if (favoriteCursor.moveToFirst()) {
            do {
                favoriteUrls.add(favoriteCursor.getString(favoriteCursor.getColumnIndex("video_url")));
            } while (favoriteCursor.moveToNext());
        }
        favoriteCursor.close();
        dbHelper.close();
    }

    public final void bindViews() {
        recyclerView = findViewById(R.id.my_recycler_view);
        emptyDataText = findViewById(R.id.txt_data_not_found);
        adLayout1 = findViewById(R.id.lyt_ad_view_1);
        adLayout2 = findViewById(R.id.lyt_ad_view_2);
        adLayout3 = findViewById(R.id.lyt_ad_view_3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        bindViews();
        // A stored color of 0 means no theme color was chosen, so the status bar and action bar
        // keep their defaults; setStatusBarColor needs API 21, hence the version check.
        int color = PreferenceManager.getDefaultSharedPreferences(WAStatusActivity.this).getInt("theme_color", 0);
        if (color != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Utils.darkenColor(color));
                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(color));
            }
        }
        // Must run before the task starts, since the background scan reads favoriteUrls.
        loadFavorites();
        setupAds();
        Intent intent = getIntent();
        folderName = intent.getStringExtra("folder_name");
        folderPath = intent.getStringExtra("folder_path");
        String totalVideo = intent.getStringExtra("total_video");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(folderName);
            // With a color of 0 these containers get a fully transparent background, as 0 is the
            // ARGB value for transparent.
            adLayout1.setBackgroundColor(color);
            adLayout2.setBackgroundColor(color);
            adLayout3.setBackgroundColor(color);
        }
        new LoadVideosTask(WAStatusActivity.this).execute();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();
        // The action bar's up arrow closes this screen and returns to the previous one.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Queries the path and display name of every video in external media and keeps those directly
     * inside folderPath. Example: '/sdcard/Movies/clip.mp4' gives fname 'clip.mp4', pathOnly
     * '/sdcard/Movies' and folderName1 'Movies', and is added only when folderPath is exactly
     * '/sdcard/Movies'.
     */
    public final ArrayList<VideoGalleryData> loadVideos() {
        videos = new ArrayList<>();
        videoPaths = new ArrayList<>();
        final HashSet<String> gallery = new HashSet<>();
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME};
        final Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            // On an empty result moveToFirst returns false, the first getString in the loop
            // throws, the catch logs it and the empty list is returned; a null cursor or null
            // folderPath ends the same way.
            c.moveToFirst();
            do {
                // The extension test uses contains with all-upper or all-lower case forms only, so
                // a name ending in '.Mp4' is skipped while a path holding '.mp4' anywhere, not
                // just at the end, passes.
                if (c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".MP4") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".mp4") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".M4V") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".m4v") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".M4P") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".m4p") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".AVI") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".avi") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".WMV") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".wmv") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".MPEG") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".mpeg") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".SWF") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".swf") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".MOV") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".mov") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".MPG") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".mpg") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".FLV") || c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).contains(".flv")) {
                    final String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                    gallery.add(c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)));
                    final String fname = path.substring(path.lastIndexOf("/") + 1);
                    final String name = path.substring(path.lastIndexOf("/") + 1);
                    String pathOnly = path.replace("/" + fname, "");
                    String folderName1 = pathOnly.substring(pathOnly.lastIndexOf("/") + 1);
                    if (folderPath.equals(pathOnly)) {
                        final VideoGalleryData data = new VideoGalleryData();
                        data.setFilename(name);
                        data.setPath(path);
                        data.setDuration(null);
                        // Favorite status is decided by an exact full-path match against the list
                        // read by loadFavorites.
                        if (favoriteUrls.contains(path)) {
                            data.setIs_favorite(true);
                        } else {
                            data.setIs_favorite(false);
                        }
                        videos.add(data);
                        videoPaths.add(path);
                    }
                }
            } while (c.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return (ArrayList<VideoGalleryData>) videos;
    }

    /**
     * Runs loadVideos on a worker thread between a progress dialog shown in onPreExecute and the
     * list binding in onPostExecute, both of which run on the main thread.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, ArrayList<VideoGalleryData>> {
        public Activity activity;
        public ProgressDialog progressDialog;

        public LoadVideosTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public ArrayList<VideoGalleryData> doInBackground(Void... voids) {
            return loadVideos();
        }

        @Override
        public void onPostExecute(ArrayList<VideoGalleryData> videoGalleryData) {
            // A grid with one span lays the items out as a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(WAStatusActivity.this, 1));
            // The adapter gets the list returned by a new loadVideos call, which also rebuilds
            // videos and videoPaths, so the emptiness check below reads that same list.
            adapter = new VideoListAdapter(WAStatusActivity.this, loadVideos(), videoPaths, "");
            recyclerView.setAdapter(adapter);
            if (videos != null && videos.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyDataText.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyDataText.setVisibility(View.VISIBLE);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // Once the dialog is non-cancelable, back presses cannot dismiss it while loading.
            progressDialog.setCancelable(false);
        }
    }
}
