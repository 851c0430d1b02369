/*
 * Shared helpers for the Robolectric tests: resetting the Utils statics, granting storage
 * permissions, switching the network, serving a JSON config over local HTTP, advancing the main
 * looper, and reading rows, texts and intents. resetUtils must run before each test. It restores
 * the Utils defaults, points both folders at Robolectric's external storage directory, empties
 * MediaIndex.paths and registers MediaIndex for the "media" authority. From then on, file()
 * creates the files that the app lists, MediaIndex answers the app's media queries from the paths
 * list, and waitUntil lets the background loads and the main looper run until a test's condition
 * holds.
 */
package com.zenlavex.statusdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.zenlavex.statusdownloader.comman.Utils;
import com.zenlavex.statusdownloader.model.VideoGalleryData;

import configserver.ConfigServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests and the start share: app state, the config server, the media index, waiting. */
public final class TestSupport {

    /**
     * The path is relative, so it resolves against the working directory of the test run.
     */
    public static final String SAMPLE_CONFIG = "stubs/configserver/config.json";

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Utils keeps its state in statics, which outlive one test: each test starts from the defaults. */
    public static void resetUtils() {
        Utils.response = null;
        Utils.share_app_url = null;
        Utils.more_app_url = null;
        Utils.is_view_more_apps = "false";
        Utils.native_height = null;
        Utils.news_headline = null;
        Utils.ad_type_full = "FB";
        Utils.ad_type_native = "FB";
        Utils.ad_type_banner = "FBNativeSmall";
        Utils.cnt_ads = 0;
        Utils.first_view = 1;
        Utils.last_view = 7;
        Utils.is_fb_interstitial = false;
        // Both folders sit under Robolectric's external storage directory, so the files the tests
        // create are the ones the app reads.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        Utils.folder_path = root + "/WhatsApp/Media/.Statuses";
        Utils.folder_saved_path = root + "/WA Downloaded Status";
        // The list is static and would otherwise keep the previous test's paths.
        MediaIndex.paths.clear();
        Robolectric.setupContentProvider(MediaIndex.class, "media");
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi network as the active one. Offline sets the active
        // network to null, which the ConnectivityManager shadow reports as no connection.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Starts the config-server stand-in on 127.0.0.1 with the given JSON and returns its URL. */
    public static HttpServer configServer(String json) throws IOException {
        File file = File.createTempFile("config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // Port 0 asks for any free port, and url() reads the chosen one back from the server's
        // address.
        return ConfigServer.start(0, file.getAbsolutePath());
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static String sampleConfig() throws IOException {
        return new String(Files.readAllBytes(new File(SAMPLE_CONFIG).toPath()), StandardCharsets.UTF_8);
    }

    /** Runs the main looper (and real time, for background threads) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // Each round advances 50 ms of main-looper time and sleeps 20 ms of real time, so both
        // posted callbacks and background threads make progress. A condition that never holds
        // fails with an AssertionError after about 15 s of real time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted wait becomes a test failure rather than an ignored interruption.
                throw new AssertionError(e);
            }
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next intent the activity started, past the permission dialog's. */
    public static Intent nextPastPermissions(Activity activity) {
        Intent next = nextStarted(activity);
        // Permission requests show up as started activities with this action, so they are skipped
        // until another intent or null is reached.
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = nextStarted(activity);
        }
        return next;
    }

    /** The snackbar message shown inside the given layout, or null. */
    public static String snackbarText(View root) {
        // findViewById returns null when no snackbar is attached inside the layout, so callers get
        // null too.
        TextView text = root.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Lays the list out so that its rows exist, and returns the row at the position. */
    public static View row(RecyclerView list, int position) {
        // RecyclerView creates view holders only during layout. A 1080 by 5000 exact size gives
        // room for several rows, and a position with no laid-out holder makes this line throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static File file(String folder, String name, long modified) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        // The file holds its own name's bytes, so it is never empty. The time is in milliseconds,
        // so 2,000,000 sorts as newer than 1,000,000.
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        file.setLastModified(modified);
        return file;
    }

    /** The rows' file names, a favourite marked with "*". */
    public static List<String> names(List<VideoGalleryData> rows) {
        List<String> names = new ArrayList<>();
        for (VideoGalleryData row : rows) {
            // Only the file name and the favourite flag appear, so the comparisons ignore folders.
            names.add(row.getFilename() + (row.getIs_favorite() ? "*" : ""));
        }
        return names;
    }

    public static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        // Walks depth first, so the texts come out in the order the views appear in the tree.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                texts.add(((TextView) child).getText().toString());
            } else if (child instanceof ViewGroup) {
                texts.addAll(texts((ViewGroup) child));
            }
        }
        return texts;
    }

    /**
     * The phone's media index, as the host would answer for content://media/...: one row a path,
     * the images table holding the .jpg, .jpeg and .png paths and the video table the others.
     */
    public static class MediaIndex extends ContentProvider {
        /**
         * Static and shared by every query. resetUtils empties it, and the tests add rows before
         * building the screens.
         */
        public static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the file path and display name are returned, whatever projection the caller
            // asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_display_name"});
            for (String path : paths) {
                // A path is kept when its being an image matches whether the URI has an "images"
                // segment. For example, /x/b.jpg on an images URI gives true == true and is kept,
                // /x/c.mov on a video URI gives false == false and is kept, and /x/b.jpg on a
                // video URI is skipped. Lower-casing makes ".JPG" count as an image.
                if (path.toLowerCase().matches(".*\\.(jpe?g|png)") != uri.getPathSegments().contains("images")) {
                    continue;
                }
                // The display name is the text after the last slash, so "/s/a.mp4" gives "a.mp4".
                cursor.addRow(new Object[]{path, path.substring(path.lastIndexOf('/') + 1)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query answers anything: the type is null, and insert, delete and update change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
