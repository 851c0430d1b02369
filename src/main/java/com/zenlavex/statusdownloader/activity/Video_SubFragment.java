/*
 * Lists video files for one of two pages, chosen by the tags field. Tag 0 scans the folder at
 * Utils.folder_path for MP4 files, newest first. Tag 1 first reads favourite paths from the
 * FavoriteVideo table, then asks MediaStore for videos whose folder equals
 * Utils.folder_saved_path. updateViewStatus starts the work: each AsyncTask shows a blocking
 * progress dialog, builds the list off the main thread into the shared videoList and filePaths
 * fields, then hands both to a VideoListAdapter in a one-column grid, or shows the empty-text view
 * when nothing was found. onCreateView must have bound the views before any load finishes, because
 * onPostExecute uses them.
 */
package com.zenlavex.statusdownloader.activity;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class Video_SubFragment extends Fragment {
    public RecyclerView recyclerView;
    public TextView emptyText;
    public View rootView;
    /**
     * Page selector read by updateViewStatus: 0 for the folder scan, 1 for the MediaStore scan,
     * and any other value makes updateViewStatus do nothing.
     */
    public int tags;
    public File[] files;
    public Cursor cursor;
    public RecyclerView.Adapter adapter;
    /**
     * Absolute paths parallel to videoList, one per entry in the same order. Each scan replaces
     * both lists with new objects at its start, and the adapter receives the pair that the
     * finished scan left.
     */
    public ArrayList<String> filePaths = new ArrayList<>();
    public List<VideoGalleryData> videoList;
    /**
     * Paths from the video_url column of FavoriteVideo. queryMediaStoreVideos reads this list to
     * set each entry's favourite flag, so it must be filled before that scan runs.
     */
    public ArrayList<String> favoritePaths;
    public SQLiteDatabase database;
    public SQLiteHelper dbHelper;

    public Video_SubFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_sub_video_list, container, false);
        bindViews();
        return rootView;
    }

    /**
     * The title argument is not read, and the work depends only on tags. The permission check
     * gates only the scan; the network notice is shown either way.
     */
    public void updateViewStatus(String title) {

        if (tags == 0) {
            if (Utils.checkPermission(getActivity())) {
                new FolderLoadTask(getActivity()).execute();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
            showNoInternetMessage();
        } else if (tags == 1) {
            // Runs on the calling thread before the task starts, so favoritePaths is complete by
            // the time doInBackground reads it.
            loadFavoriteVideos();
            if (Utils.checkPermission(getActivity())) {
                new MediaStoreLoadTask(getActivity()).execute();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
            showNoInternetMessage();
        }
    }

    /**
     * Only warns: a missing connection stops neither scan, since both read local storage.
     */
    public final void showNoInternetMessage() {

        if (!Utils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies every video_url value into a new favoritePaths list, in the order the query returns
     * rows. The cursor and the helper are both closed before the method returns.
     */
    public final void loadFavoriteVideos() {
        favoritePaths = new ArrayList<>();
        dbHelper = new SQLiteHelper(getActivity());
        database = dbHelper.getWritableDatabase();
        cursor = database.rawQuery("SELECT * FROM FavoriteVideo", null);
        favoritePaths.clear();
        // moveToFirst returns false on an empty table, so no row is read and the list stays empty.
        if (cursor.moveToFirst()) {
            do {
                favoritePaths.add(cursor.getString(cursor.getColumnIndex("video_url")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
    }


    public final void bindViews() {
        recyclerView = rootView.findViewById(R.id.my_recycler_view);
        emptyText = rootView.findViewById(R.id.txt_data_not_found);
    }

    /**
     * Loads the folder list for tag 0. The scan runs on a background thread, and the view updates
     * run on the main thread after it finishes.
     */
    public class FolderLoadTask extends AsyncTask<Void, Void, ArrayList<VideoGalleryData>> {
        public Activity activity;
        public ProgressDialog progressDialog;

        public FolderLoadTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public ArrayList<VideoGalleryData> doInBackground(Void... voids) {
            return getFolderVideos();
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // The user cannot dismiss the dialog; only onPostExecute closes it.
            progressDialog.setCancelable(false);
        }

        @Override
        public void onPostExecute(ArrayList<VideoGalleryData> videoGalleryData) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            adapter = new VideoListAdapter(getActivity(), videoGalleryData, filePaths, "Status");
            recyclerView.setAdapter(adapter);
            // Visibility follows the videoList field, not the argument. getFolderVideos resets
            // videoList to an empty list before it checks the folder, so when the folder cannot be
            // listed the argument is null but the empty text is still shown.
            if (videoList != null && videoList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
            // The null check and the reset make this block run at most once per dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Orders files newest first by last-modified time. Example: times 2000 and 1000 give -1, so
     * the 2000 file sorts ahead. Equal times give 0, and because Arrays.sort is stable for
     * objects, such files keep their listing order.
     */
    public class FileDateComparator implements Comparator<File> {
        @Override
        public int compare(File file, File file1) {
            if (file.lastModified() > file1.lastModified()) {
                return -1;
            } else if (file.lastModified() < file1.lastModified()) {
                return +1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Called from FolderLoadTask.doInBackground. It returns null only when listFiles does, which
     * happens when the folder is missing or cannot be read; otherwise it returns videoList, which
     * may be empty.
     */
    public final ArrayList<VideoGalleryData> getFolderVideos() {
        VideoGalleryData videoGalleryData;
        videoList = new ArrayList<>();
        filePaths = new ArrayList<>();
        files = (new File(Utils.folder_path).listFiles());
        if (files != null) {
            Arrays.sort(files, new FileDateComparator());
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Matches only the exact suffixes .mp4 and .MP4, so a name such as clip.Mp4 is
                // skipped. These entries get no duration and no favourite flag.
                if (file.getName().endsWith(".mp4") || file.getName().endsWith(".MP4")) {
                    videoGalleryData = new VideoGalleryData();
                    videoGalleryData.setFilename(file.getName());
                    videoGalleryData.setPath(file.getAbsolutePath());
                    videoGalleryData.setDuration(null);
                    videoList.add(videoGalleryData);
                    filePaths.add(file.getAbsolutePath());
                }
            }
            return (ArrayList<VideoGalleryData>) videoList;
        }
        return null;
    }

    /**
     * Called from MediaStoreLoadTask.doInBackground after loadFavoriteVideos. A row is kept when
     * its _data path contains one of the listed extensions and its parent folder equals
     * Utils.folder_saved_path. The entry is marked favourite when its exact path is in
     * favoritePaths. The method returns videoList, which is never null here.
     */
    public final ArrayList<VideoGalleryData> queryMediaStoreVideos() {
        VideoGalleryData videoGalleryData;
        videoList = new ArrayList<>();
        filePaths = new ArrayList<>();
        HashSet<String> set = new HashSet<>();
        String[] projection = new String[]{"_data", "_display_name"};
        Cursor videoCursor = null;
        try {
            // getActivity() is null once the user has left the screen, and the catch then ends
            // the scan.
            videoCursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            videoCursor.moveToFirst();
            do {
                // contains matches an extension anywhere in the path, not only at the end, and
                // only in all-lower or all-upper case. For example, /x/a.mp4.tmp passes this test,
                // while /x/a.Mp4 does not.
                if (videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".MP4")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".mp4")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".M4V")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".m4v")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".M4P")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".m4p")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".AVI")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".avi")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".WMV")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".wmv")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".MPEG")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".mpeg")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".SWF")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".swf")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".MOV")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".mov")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".MPG")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".mpg")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".FLV")
                        || videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")).contains(".flv")) {
                    String pathOfFile = videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data"));
                    set.add(videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")));
                    // Example: for "/a/b/clip.mp4", name is "clip.mp4", path is "/a/b" and
                    // folderName is "b".
                    String name = pathOfFile.substring(pathOfFile.lastIndexOf("/") + 1);
                    String displayName = pathOfFile.substring(pathOfFile.lastIndexOf("/") + 1);
                    String path = pathOfFile.replace("/" + name, "");
                    String folderName = path.substring(path.lastIndexOf("/") + 1);
                    // Only files directly inside the saved folder qualify; a file in a subfolder
                    // gives a longer path and is skipped.
                    if (Utils.folder_saved_path.equals(path)) {
                        videoGalleryData = new VideoGalleryData();
                        videoGalleryData.setFilename(displayName);
                        videoGalleryData.setPath(pathOfFile);
                        // Exact string match against the stored video_url values.
                        if (favoritePaths.contains(pathOfFile)) {
                            videoGalleryData.setIs_favorite(true);
                        } else {
                            videoGalleryData.setIs_favorite(false);
                        }
                        videoList.add(videoGalleryData);
                        filePaths.add(pathOfFile);
                    }
                }
            } while (videoCursor.moveToNext());
        } catch (Exception e) {
            // Any exception ends the loop, and the entries added before it stay in videoList and
            // are returned. The do block reads one row even when moveToFirst found none, so an
            // empty result ends here with an empty list.
            e.printStackTrace();
        } finally {
            // The cursor is closed in every case, including when the loop stopped on an exception.
            if (videoCursor != null) {
                videoCursor.close();
            }
        }
        return (ArrayList<VideoGalleryData>) videoList;
    }


    /**
     * Loads the saved-folder list for tag 1 in the same steps as FolderLoadTask. It passes an
     * empty string instead of "Status" as the adapter's last argument.
     */
    public class MediaStoreLoadTask extends AsyncTask<Void, Void, ArrayList<VideoGalleryData>> {
        public Activity activity;
        public ProgressDialog progressDialog;

        public MediaStoreLoadTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public ArrayList<VideoGalleryData> doInBackground(Void... voids) {
            return queryMediaStoreVideos();
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        public void onPostExecute(ArrayList<VideoGalleryData> videoGalleryList) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            adapter = new VideoListAdapter(getActivity(), videoGalleryList, filePaths, "");
            recyclerView.setAdapter(adapter);
            // As in FolderLoadTask, visibility follows videoList, which queryMediaStoreVideos
            // returned as videoGalleryList.
            if (videoList != null && videoList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    public int getTags() {
        return tags;
    }

    /**
     * Must be set before updateViewStatus runs. The field defaults to 0, which selects the folder
     * scan.
     */
    public void setTags(int tags) {
        this.tags = tags;
    }
}
