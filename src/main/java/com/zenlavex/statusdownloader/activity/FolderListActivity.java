/*
 * Scans the device's MediaStore video index for files with common video extensions, groups them by
 * parent directory, and shows each directory with its video count in a two-column grid. onCreate
 * binds the views, applies a saved theme color, and calls loadFolders only when
 * Utils.checkPermission passes; otherwise the permission result callback may call it later.
 * loadFolders fills videoPaths and folderPaths in one pass over the cursor, removes duplicate
 * folders and sorts them, then counts the videos in each folder to build the FolderData list that
 * FolderAdapter shows. Banner and interstitial ads load last, and only with a network connection.
 */
package com.zenlavex.statusdownloader.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.adview.AppLovinAdView;
import com.zenlavex.statusdownloader.R;
import com.zenlavex.statusdownloader.adapter.FolderAdapter;
import com.zenlavex.statusdownloader.comman.Utils;
import com.zenlavex.statusdownloader.model.FolderData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class FolderListActivity extends AppCompatActivity {
    /**
     * folderList, videoPaths and folderPaths are rebuilt from scratch on every loadFolders call,
     * so a second call after a permission grant does not duplicate entries.
     */
    public List<FolderData> folderList;
    public TextView emptyTextView;
    public ArrayList<String> folderPaths, videoPaths;
    public RecyclerView.Adapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout adLayout1, adLayout2, adLayout3;

    /**
     * With no connection all three ad containers are hidden so they take no space; otherwise Utils
     * fills them and the banner view and also requests an interstitial.
     */
    public final void viewAds() {
        if (!Utils.isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
            adLayout1.setVisibility(View.GONE);
            adLayout2.setVisibility(View.GONE);
            adLayout3.setVisibility(View.GONE);
        } else {
            AppLovinAdView bannerView = findViewById(R.id.banner);
            Utils.viewBannerAds(this, adLayout1, adLayout2, adLayout3, bannerView);
            Utils.viewInterstitialAds(this);
        }
    }

    /**
     * Must run right after setContentView, because onCreate's theming and viewAds both use the ad
     * layout fields bound here.
     */
    public final void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        emptyTextView = findViewById(R.id.txt_no_data);
        adLayout1 = findViewById(R.id.lyt_ad_view_1);
        adLayout2 = findViewById(R.id.lyt_ad_view_2);
        adLayout3 = findViewById(R.id.lyt_ad_view_3);
    }

    /**
     * Runs the MediaStore query and all grouping on the calling thread, which is the main thread
     * from both onCreate and the permission callback.
     */
    public final void loadFolders() {
        folderList = new ArrayList<>();
        videoPaths = new ArrayList<>();
        folderPaths = new ArrayList<>();

        HashSet<String> videoItemHashSet = new HashSet<>();
        // No selection, arguments or sort order are given, so every indexed video row comes back;
        // ordering is applied later to the folders only.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, null);

        // Any exception from here on is caught below, including one from a null cursor. In that
        // case no adapter is set and the grid and empty text keep their current visibility. An
        // empty cursor skips the loop and shows the empty text.
        try {
            if (cursor.moveToFirst()) do {
                String pathOfVideo = null;
                // The extension test is a substring match on the full path in exactly upper or
                // lower case, so "/a/clip.mp4" and "/a/clip.mp4.part" both match while
                // "/a/clip.Mp4" does not.
                if (cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".MP4") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".mp4") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".M4V") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".m4v") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".M4P") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".m4p") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".AVI") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".avi") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".WMV") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".wmv") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".MPEG") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".mpeg") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".SWF") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".swf") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".MOV") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".mov") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".MPG") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".mpg") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".FLV") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".flv")) {
                    pathOfVideo = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    videoPaths.add(pathOfVideo);
                    videoItemHashSet.add(cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    // Example: "/storage/emulated/0/Movies/clip.mp4" gives name "clip.mp4", and
                    // removing "/clip.mp4" leaves the parent "/storage/emulated/0/Movies".
                    String name = pathOfVideo.substring(pathOfVideo.lastIndexOf("/") + 1);
                    String path = pathOfVideo.replace("/" + name, "");
                    name = path.substring(path.lastIndexOf("/") + 1);
                    // One entry is added per video, so duplicates are expected here and collapsed
                    // below.
                    folderPaths.add(path);
                }
            } while (cursor.moveToNext());

            // Passing through a HashSet drops duplicate folders but loses their order, so the list
            // is sorted again case-insensitively, e.g. "/a/Camera" before "/a/downloads".
            if (folderPaths != null && !folderPaths.isEmpty()) {
                HashSet<String> uniqueFolderPaths = new HashSet<>();
                uniqueFolderPaths.addAll(folderPaths);
                folderPaths.clear();
                folderPaths.addAll(uniqueFolderPaths);
                Collections.sort(folderPaths, new Comparator<String>() {
                    @Override
                    public int compare(String s1, String s2) {
                        return s1.compareToIgnoreCase(s2);
                    }
                });
            }

            // For each folder, every video path is split the same way and counted when its parent
            // equals the folder, so the work grows with folders times videos: 3 folders and 50
            // videos take 150 comparisons. Only direct children count, since a video in "/a/b/c"
            // has parent "/a/b/c", not "/a/b".
            for (int i = 0; i < folderPaths.size(); i++) {
                String nameOfFolder = folderPaths.get(i).substring(folderPaths.get(i).lastIndexOf("/") + 1);
                String pathOfFolder = folderPaths.get(i);

                int totalFile = 0;
                for (int j = 0; j < videoPaths.size(); j++) {
                    String name = videoPaths.get(j).substring(videoPaths.get(j).lastIndexOf("/") + 1);
                    String path = videoPaths.get(j).replace("/" + name, "");
                    if (path.equals(folderPaths.get(i))) {
                        totalFile += 1;
                    }
                }
                FolderData folderData = new FolderData();
                // The id is the folder's index in the sorted list, so it shifts when folders are
                // added or removed.
                folderData.setFolder_id(String.valueOf(i));
                folderData.setFolder_name(nameOfFolder);
                folderData.setFolder_path(pathOfFolder);
                folderData.setFolder_total_file(String.valueOf(totalFile));
                folderList.add(folderData);
            }

            // The adapter is replaced even when the list is empty; visibility then switches
            // between the grid and the empty text.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            adapter = new FolderAdapter(this, folderList);
            recyclerView.setAdapter(adapter);
            if (folderList != null && folderList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after a caught exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_list);
        initViews();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A stored value of 0 counts as no saved color and leaves the default theme; colors are
        // applied only on API 21 and up, with the status bar given a darker shade from
        // Utils.darkenColor.
        int newColor = preferences.getInt("theme_color", 0);
        if (newColor != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Utils.darkenColor(newColor));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(newColor));
                adLayout1.setBackgroundColor(newColor);
                adLayout2.setBackgroundColor(newColor);
                adLayout3.setBackgroundColor(newColor);
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.folder_list));
        }

        // No permission request is made here; without permission only a toast shows, and folders
        // load only if onRequestPermissionsResult later reports a grant.
        if (Utils.checkPermission(this)) {
            loadFolders();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
        }

        // Ads load whether or not the permission check passed.
        viewAds();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked and only the first result is read, so any request answered on
        // this activity whose first permission is granted reloads the folders.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // success
            loadFolders();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
        }
    }
}
