/*
 * Fragment that lists images in a single-column grid, loaded from one of two sources chosen by
 * tags. With tags 0 it reads the files in Utils.folder_path directly, newest first; with tags 1 it
 * first reads favorite paths from the FavoriteVideo table, then queries the MediaStore image index
 * for files directly inside Utils.folder_saved_path and marks the ones found among the favorites.
 * Both loads run in an AsyncTask behind a non-cancelable progress dialog: the background step
 * rebuilds galleryList and galleryPaths, and onPostExecute hands the result and galleryPaths to
 * ImageListAdapter. updateViewStatus starts a load and needs onCreateView to have run so the views
 * exist.
 */
package com.zenlavex.statusdownloader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.statusdownloader.R;
import com.zenlavex.statusdownloader.adapter.ImageListAdapter;
import com.zenlavex.statusdownloader.comman.SQLiteHelper;
import com.zenlavex.statusdownloader.comman.Utils;
import com.zenlavex.statusdownloader.model.VideoGalleryData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class Image_SubFragment extends Fragment {
    public View rootView;
    public RecyclerView.Adapter adapter;
    public List<VideoGalleryData> galleryList;
    /**
     * Selects the source in updateViewStatus: 0 for the status folder, 1 for saved images; any
     * other value loads nothing.
     */
    public int tags;
    /**
     * galleryPaths starts empty and is replaced by each scan; favoritePaths stays null until
     * loadFavorites runs.
     */
    public ArrayList<String> galleryPaths = new ArrayList<>(), favoritePaths;

    public SQLiteHelper dbHelper;
    public SQLiteDatabase database;
    public Cursor cursor;
    public RecyclerView recyclerView;
    public TextView emptyTextView;

    /**
     * Runs on the calling thread and must finish before MediaLoadTask starts, because
     * queryMediaStoreImages reads favoritePaths; a null list there would throw inside its try and
     * end the scan early.
     */
    public final void loadFavorites() {
        favoritePaths = new ArrayList<>();
        dbHelper = new SQLiteHelper(getActivity());
        database = dbHelper.getWritableDatabase();
        // Every row is read and only the "video_url" column is kept, so an empty table leaves an
        // empty list. The cursor and helper are closed before returning, so nothing stays open
        // between loads.
        cursor = database.rawQuery("SELECT * FROM FavoriteVideo", null);

        favoritePaths.clear();
        if (cursor.moveToFirst()) {
            do {
                favoritePaths.add(cursor.getString(cursor.getColumnIndex("video_url")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
    }

    public int getTags() {
        return tags;
    }

    public void setTags(int tags) {
        this.tags = tags;
    }

    public final void initViews() {
        recyclerView = rootView.findViewById(R.id.my_recycler_view);
        emptyTextView = rootView.findViewById(R.id.txt_data_not_found);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_sub_video_list, container, false);
        initViews();
        return rootView;
    }

    public void updateViewStatus(String searchtext) {
        if (tags == 0) {
            if (Utils.checkPermission(getActivity())) {
                new StatusLoadTask(getActivity()).execute();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
        } else if (tags == 1) {
            // Favorites are read before the permission check, so they load even when the image
            // query is then skipped.
            loadFavorites();
            if (Utils.checkPermission(getActivity())) {
                new MediaLoadTask(getActivity()).execute();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows a dialog, runs queryMediaStoreImages off the main thread, then binds ImageListAdapter
     * with an empty label.
     */
    @SuppressLint("StaticFieldLeak")
    public class MediaLoadTask extends AsyncTask<Void, Void, ArrayList<VideoGalleryData>> {
        public ProgressDialog progressDialog;
        public Activity activity;

        public MediaLoadTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // Calling setCancelable(false) after show still takes effect, so back cannot dismiss
            // the dialog; it closes only in onPostExecute.
            progressDialog.setCancelable(false);
        }

        @Override
        public ArrayList<VideoGalleryData> doInBackground(Void... voids) {
            return queryMediaStoreImages();
        }

        @Override
        public void onPostExecute(ArrayList<VideoGalleryData> vf) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            adapter = new ImageListAdapter(getActivity(), vf, galleryPaths, "");
            recyclerView.setAdapter(adapter);
            // Visibility follows the galleryList field filled by the background step rather than
            // vf; both are the same list when the scan returns normally.
            if (galleryList != null && galleryList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.VISIBLE);
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class StatusLoadTask extends AsyncTask<Void, Void, ArrayList<VideoGalleryData>> {
        public ProgressDialog progressDialog;
        public Activity activity;

        public StatusLoadTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPreExecute() {
            // Display a progress dialog
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        public ArrayList<VideoGalleryData> doInBackground(Void... voids) {
            return scanStatusFolder();
        }

        @Override
        public void onPostExecute(ArrayList<VideoGalleryData> vf) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            // The "Status" label passed to the adapter is the only difference from MediaLoadTask's
            // binding. If scanStatusFolder returned null, galleryList is still the new empty list,
            // so the empty text shows.
            adapter = new ImageListAdapter(getActivity(), vf, galleryPaths, "Status");
            recyclerView.setAdapter(adapter);
            if (galleryList != null && galleryList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.VISIBLE);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Holds the latest listing of the status folder; each scanStatusFolder call replaces it.
     */
    public File[] files;

    public final ArrayList<VideoGalleryData> scanStatusFolder() {
        galleryList = new ArrayList<>();
        galleryPaths = new ArrayList<>();

        File statusFolder = new File(Utils.folder_path);
        // listFiles returns null when the folder is missing or cannot be listed, and the method
        // then returns null while galleryList stays empty.
        files = statusFolder.listFiles();

        if (files != null) {
            Arrays.sort(files, new NewestFirstComparator());
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // endsWith checks fixed cases: "a.jpg" and "b.PNG" match, "c.Jpg" and "d.jpeg" do
                // not.
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".JPG")
                        || file.getName().endsWith(".png") || file.getName().endsWith(".PNG")) {
                    VideoGalleryData imageData = new VideoGalleryData();
                    imageData.setFilename(file.getName());
                    imageData.setPath(file.getAbsolutePath());
                    // Images have no duration, so it is left null.
                    imageData.setDuration(null);
                    galleryList.add(imageData);
                    galleryPaths.add(file.getAbsolutePath());
                }
            }
            return (ArrayList<VideoGalleryData>) galleryList;
        }
        return null;
    }

    public class NewestFirstComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            // Sorts by last-modified time, descending: times 200 and 100 return -1, so the 200
            // file comes first. Equal times return 0 and, since Arrays.sort on objects is stable,
            // keep their listing order.
            if (file1.lastModified() > file2.lastModified()) {
                return -1;
            } else if (file1.lastModified() < file2.lastModified()) {
                return +1;
            } else {
                return 0;
            }
        }
    }

    public final ArrayList<VideoGalleryData> queryMediaStoreImages() {
        galleryList = new ArrayList<>();
        galleryPaths = new ArrayList<>();

        HashSet<String> imageItemHashSet = new HashSet<>();
        // The Video constants name the same columns as the Images ones, as both come from
        // MediaColumns.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        Cursor cursor = null;

        try {
            // getActivity() is null once the user has left the screen, and the catch then ends
            // the scan.
            cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, null);
            // The result of moveToFirst is not checked; on an empty cursor the first getString
            // throws, the catch absorbs it, and an empty list is returned.
            cursor.moveToFirst();
            do {
                // Substring match in the listed cases only, so ".jpeg" files never match.
                if (cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".JPG") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".jpg") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".PNG") || cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        .contains(".png")) {
                    String pathOfFile = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    imageItemHashSet.add(cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    String name = pathOfFile.substring(pathOfFile.lastIndexOf("/") + 1);
                    String displayName = pathOfFile.substring(pathOfFile.lastIndexOf("/") + 1);
                    // Example: "/sdcard/Saved/a.png" gives displayName "a.png" and parent path
                    // "/sdcard/Saved".
                    String path = pathOfFile.replace("/" + name, "");
                    name = path.substring(path.lastIndexOf("/") + 1);

                    // Exact string comparison, so only files directly inside the saved folder are
                    // kept; a file in a subfolder, or a path differing by a trailing slash, is
                    // skipped.
                    if (Utils.folder_saved_path.equals(path)) {
                        VideoGalleryData imageData = new VideoGalleryData();
                        imageData.setFilename(displayName);
                        imageData.setPath(pathOfFile);
                        // The favorite flag is a list lookup on the full path, so a stored
                        // video_url matches only if it equals the MediaStore path exactly.
                        if (favoritePaths.contains(pathOfFile)) {
                            imageData.setIs_favorite(true);
                        } else {
                            imageData.setIs_favorite(false);
                        }
                        galleryList.add(imageData);
                        galleryPaths.add(pathOfFile);
                    }
                }

            } while (cursor.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returned even after an exception, holding whatever rows were added before it.
        return (ArrayList<VideoGalleryData>) galleryList;
    }
}
