/*
 * Shows the videos of one folder as a single-column list and marks each one saved as a favorite.
 * onCreate binds views, applies a stored theme color, reads favorite paths from the local database
 * and sets up ads. It then picks a loader from the intent's folder path: the app's own folder is
 * read straight from the file system, and any other folder is found through MediaStore. Each
 * loader runs in an AsyncTask behind a modal progress dialog and rebuilds the shared videoList and
 * videoPaths fields, which the adapter and the empty-state check then read. Favorites must be
 * loaded before either loader runs.
 */
package com.zenlavex.statusdownloader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoListActivity extends AppCompatActivity {
    /**
     * Rebuilt from scratch by each list builder, so it always holds only the latest scan; the
     * empty-state checks in both tasks read this field.
     */
    public List<VideoGalleryData> videoList;
    /**
     * Absolute folder taken from the intent; it chooses the loader and is the exact parent
     * directory that MediaStore rows are matched against.
     */
    public String folderPath;
    public String folderName;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public TextView emptyText;
    public File[] files;
    /**
     * Parallel to videoList: the entry at each index is the path of the video at the same index,
     * in the same order.
     */
    public ArrayList<String> videoPaths = new ArrayList<>();
    public LinearLayout adLayout1,adLayout2,adLayout3;
    /**
     * Paths of saved favorites, compared by exact string equality against each video's full path.
     */
    public ArrayList<String> favoriteUrls;
    public Cursor favoriteCursor;
    public SQLiteDatabase database;
    public SQLiteHelper dbHelper;

    /**
     * With no network, a toast is shown and all three ad containers are collapsed so they take no
     * space; otherwise banner and interstitial loading is handed to Utils.
     */
    public final void loadAds() {
        if (!Utils.isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
            adLayout1.setVisibility(View.GONE);
            adLayout2.setVisibility(View.GONE);
            adLayout3.setVisibility(View.GONE);
        } else {
            AppLovinAdView adView = findViewById(R.id.banner);
            Utils.viewBannerAds(VideoListActivity.this,adLayout1,adLayout2,adLayout3,adView);
            Utils.viewInterstitialAds(VideoListActivity.this);
        }
    }

    /**
     * Collects every video_url from the FavoriteVideo table into favoriteUrls. Both list builders
     * call favoriteUrls.contains, so this must run first or they fail on a null list.
     */
    public final void loadFavoriteVideos() {
        favoriteUrls = new ArrayList<>();
        dbHelper = new SQLiteHelper(this);
        database = dbHelper.getWritableDatabase();
        favoriteCursor = database.rawQuery("SELECT * FROM FavoriteVideo", null);
        favoriteUrls.clear();
        // moveToFirst returns false on an empty table, which skips the loop and leaves the list
        // empty.
        if (favoriteCursor.moveToFirst()) {
            do {
                favoriteUrls.add(favoriteCursor.getString(favoriteCursor.getColumnIndex("video_url")));
            }
            while (favoriteCursor.moveToNext());
        }
        favoriteCursor.close();
        dbHelper.close();
    }

    /**
     * Must run before anything touches the ad layouts, because both the theme coloring and loadAds
     * use them.
     */
    public final void bindViews() {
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
        bindViews();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(VideoListActivity.this);
        // A stored value of 0 means no theme color was chosen, and the default styling is kept.
        int selectedColor = sharedPreferences.getInt("theme_color", 0);

        if (selectedColor != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The status bar gets a darker shade of the chosen color, while the action bar and
                // ad strips use the color itself.
                getWindow().setStatusBarColor(Utils.darkenColor(selectedColor));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(selectedColor));
                adLayout1.setBackgroundColor(selectedColor);
                adLayout2.setBackgroundColor(selectedColor);
                adLayout3.setBackgroundColor(selectedColor);
            }
        }

        // Runs before either task starts, so favorite flags are known when the list is built.
        loadFavoriteVideos();
        loadAds();

        Intent intent = getIntent();
        folderName = intent.getStringExtra("folder_name");
        folderPath = intent.getStringExtra("folder_path");
        intent.getStringExtra("total_video");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(folderName);
        }

        // An exact string match with the app's own folder selects the direct file listing, which
        // shows only .mp4 files sorted newest first; any other folder goes through MediaStore.
        if (folderPath.equals(Utils.folder_path))
            new FolderVideosTask(this).execute();
        else new MediaStoreVideosTask(this).execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar just closes this screen; other items go to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Loads a folder's videos from MediaStore. onPreExecute runs on the main thread before the
     * background query, and onPostExecute runs on it afterwards.
     */
    public class MediaStoreVideosTask extends AsyncTask<Void, Void, ArrayList<VideoGalleryData>> {
        public ProgressDialog progressDialog;
        public Activity activity;

        public MediaStoreVideosTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // The dialog cannot be dismissed by the user, so the list stays blocked until
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
        }

        @Override
        public ArrayList<VideoGalleryData> doInBackground(Void... voids) {
            // Runs off the main thread and writes videoList and videoPaths as a side effect.
            return queryMediaStoreVideos();
        }

        @Override
        public void onPostExecute(ArrayList<VideoGalleryData> videos) {
            recyclerView.setLayoutManager(new GridLayoutManager(VideoListActivity.this, 1));
            // This call runs the MediaStore query again on the main thread, which replaces
            // videoList and videoPaths before the adapter and the size check below read them; the
            // "" tag is what sets this source apart from the folder listing.
            adapter = new VideoListAdapter(VideoListActivity.this, queryMediaStoreVideos(), videoPaths, "");
            recyclerView.setAdapter(adapter);
            // With no matching videos, the list is hidden and the not-found text is shown in its
            // place.
            if (videoList == null || videoList.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            }
            // Nulling the reference after dismissing it keeps a second dismiss from running on the
            // same dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }


    /**
     * Same flow as MediaStoreVideosTask, but it reads the folder directly and passes the "Status"
     * tag to the adapter.
     */
    public class FolderVideosTask extends AsyncTask<Void, Void, ArrayList<VideoGalleryData>> {
        public ProgressDialog progressDialog;
        public Activity activity;

        public FolderVideosTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        public ArrayList<VideoGalleryData> doInBackground(Void... voids) {
            return listFolderVideos();
        }

        @Override
        public void onPostExecute(ArrayList<VideoGalleryData> videos) {
            recyclerView.setLayoutManager(new GridLayoutManager(VideoListActivity.this, 1));
            // listFolderVideos runs again here and rebuilds both shared lists; when it returns
            // null, videoList is still an empty list, so the check below shows the empty text.
            adapter = new VideoListAdapter(VideoListActivity.this, listFolderVideos(), videoPaths, "Status");
            recyclerView.setAdapter(adapter);
            if (videoList == null || videoList.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Scans every video row in external MediaStore and keeps only those whose parent directory is
     * exactly folderPath. A row is kept when its path contains one of the listed extensions in
     * either all-upper or all-lower case, anywhere in the path and not only at the end.
     */
    public final ArrayList<VideoGalleryData> queryMediaStoreVideos() {
        videoList = new ArrayList<>();
        videoPaths = new ArrayList<>();
        Set<String> duplicateCheck = new HashSet<String>();
        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME};
        // Only the file path and display name columns are requested; the path alone drives
        // filtering and naming.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        try {
            // Any exception in the scan is caught below, so the method then returns whatever was
            // collected before the failure.
            cursor.moveToFirst();
            do {
                if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".MP4") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".mp4") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".M4V") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".m4v") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".M4P") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".m4p") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".AVI") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".avi") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".WMV") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".wmv") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".MPEG") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".mpeg") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".SWF") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".swf") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".MOV") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".mov") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".MPG") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".mpg") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".FLV") ||
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).contains(".flv")) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    duplicateCheck.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
                    // Example: /storage/emulated/0/Movies/clip.mp4 gives file name clip.mp4 and
                    // folder /storage/emulated/0/Movies.
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    String displayName = path.substring(path.lastIndexOf("/") + 1);
                    String folder = path.replace("/" + fileName, "");
                    String FolderName = folder.substring(folder.lastIndexOf("/") + 1);
                    // Exact equality, so videos in subfolders of folderPath are left out, and a
                    // trailing slash on folderPath would match nothing.
                    if (folderPath.equals(folder))
                    {
                        VideoGalleryData videoGalleryData = new VideoGalleryData();
                        videoGalleryData.setFilename(displayName);
                        videoGalleryData.setPath(path);
                        videoGalleryData.setDuration(null);
                        // Marks the item as a favorite when its full path was stored in the
                        // FavoriteVideo table.
                        if(favoriteUrls.contains(path))
                        {
                            videoGalleryData.setIs_favorite(true);
                        }else videoGalleryData.setIs_favorite(false);
                        videoList.add(videoGalleryData);
                        videoPaths.add(path);
                    }
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the success path and the error path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return (ArrayList<VideoGalleryData>) videoList;
    }

    /**
     * Lists folderPath directly and keeps names ending in .mp4 or .MP4, in newest-first order. It
     * returns null when listFiles gives null, which happens when the path is missing or is not a
     * directory.
     */
    public final ArrayList<VideoGalleryData> listFolderVideos() {
        videoList = new ArrayList<>();
        videoPaths = new ArrayList<>();
        File file = new File(folderPath);
        files = file.listFiles();
        if (files != null) {
            // Sorting comes before filtering, so the videos that are kept stay in newest-first
            // order.
            Arrays.sort(files, new FileModifiedComparator());
            for (int i = 0; i < files.length; i++) {
                File file1 = files[i];
                if (file1.getName().endsWith(".mp4") || file1.getName().endsWith(".MP4")) {
                    VideoGalleryData videoGalleryData = new VideoGalleryData();
                    videoGalleryData.setFilename(file1.getName());
                    // The absolute path is used so it can match the stored favorite URLs and the
                    // paths passed to the adapter.
                    videoGalleryData.setPath(file1.getAbsolutePath());
                    videoGalleryData.setDuration(null);
                    if(favoriteUrls.contains(file1.getAbsolutePath()))
                    {
                        videoGalleryData.setIs_favorite(true);
                    }else videoGalleryData.setIs_favorite(false);
                    videoList.add(videoGalleryData);
                    videoPaths.add(file1.getAbsolutePath());
                }
            }
            return (ArrayList<VideoGalleryData>) videoList;
        }
        return null;
    }

    // Orders files newest first by last-modified time
    public class FileModifiedComparator implements Comparator<File> {
        public FileModifiedComparator() {
        }

        @Override
        public int compare(File file, File file2) {
            // Example: times 2000 and 1000 return -1, so the newer file sorts first; equal times
            // return 0 and keep the two files together.
            if (file.lastModified() > file2.lastModified()) {
                return -1;
            }
            return file.lastModified() < file2.lastModified() ? 1 : 0;
        }
    }
}
