/*
 * Robolectric tests of the folder, video list, favourites and player screens. The device's video
 * index comes from TestSupport.MediaIndex.paths, and status files are written under
 * Utils.folder_path. Each test resets Utils and grants storage, then builds screens with
 * folder_name and folder_path extras from the folder helper. videoList waits until the adapter is
 * set, because the list is not ready when setup returns. Favourite marks persist across screens,
 * so a VideoListActivity or FavoriteActivity built later shows what an earlier click stored.
 */
package com.zenlavex.statusdownloader;

import static com.zenlavex.statusdownloader.TestSupport.app;
import static com.zenlavex.statusdownloader.TestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenlavex.statusdownloader.activity.FavoriteActivity;
import com.zenlavex.statusdownloader.activity.FolderListActivity;
import com.zenlavex.statusdownloader.activity.MyPlayerActivity;
import com.zenlavex.statusdownloader.activity.VideoListActivity;
import com.zenlavex.statusdownloader.activity.WAStatusActivity;
import com.zenlavex.statusdownloader.adapter.VideoListAdapter;
import com.zenlavex.statusdownloader.comman.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    @Before
    public void setUp() {
        TestSupport.resetUtils();
        TestSupport.grantStorage();
    }

    private static Intent folder(Class<?> screen, String path) {
        // folder_name is the last path segment, so "/sd/Movies" gives "Movies".
        return new Intent(TestSupport.app(), screen).putExtra("folder_name", path.substring(path.lastIndexOf('/') + 1))
                .putExtra("folder_path", path);
    }

    private static VideoListActivity videoList(String path) {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, folder(VideoListActivity.class, path)).setup().get();
        TestSupport.waitUntil(() -> activity.adapter != null);
        return activity;
    }

    @Test
    public void foldersGroupTheIndexedVideosSortedWithCounts() {
        FolderListActivity none = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.emptyTextView.getVisibility());
        assertEquals(View.GONE, none.recyclerView.getVisibility());

        // Five videos in three folders; b.MOV, with an upper-case extension, is still counted.
        // Rows are sorted ignoring case (camera, Movies, Zoo) and each name carries its count.
        // Movies shows (2) for three indexed files, so one of them is not counted.
        TestSupport.MediaIndex.paths.addAll(List.of("/sd/Movies/a.mp4", "/sd/camera/b.MOV", "/sd/Movies/c.avi",
                "/sd/Movies/d.mkv", "/sd/Zoo/e.flv"));
        FolderListActivity folders = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        assertEquals(View.VISIBLE, folders.recyclerView.getVisibility());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < folders.adapter.getItemCount(); i++) {
            rows.add(((TextView) TestSupport.row(folders.recyclerView, i).findViewById(R.id.txt_folder_name)).getText().toString());
        }
        assertEquals(List.of("camera(1)", "Movies(2)", "Zoo(1)"), rows);

        // Row 1 is Movies, and its extras carry the name, the path and the count as the string
        // "2".
        TestSupport.row(folders.recyclerView, 1).findViewById(R.id.lyt_folder).performClick();
        Intent open = shadowOf(folders).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Movies", open.getStringExtra("folder_name"));
        assertEquals("/sd/Movies", open.getStringExtra("folder_path"));
        assertEquals("2", open.getStringExtra("total_video"));
    }

    @Test
    public void folderVideosComeFromTheIndexOrTheStatusDiskWithFavouriteMarks() throws Exception {
        TestSupport.MediaIndex.paths.addAll(List.of("/sd/Movies/a.mp4", "/sd/Movies/b.mp4", "/sd/Other/c.mp4"));
        VideoListActivity movies = videoList("/sd/Movies");
        // Marks b.mp4 as a favourite. Going by the expected list, names ends a favourite with "*",
        // so a newly built list for the same folder shows "b.mp4*".
        TestSupport.row(movies.recyclerView, 1).findViewById(R.id.img_favorite).performClick();
        assertEquals(List.of("a.mp4", "b.mp4*"), names(videoList("/sd/Movies").videoList));

        // The status screen, given the same path, lists the same indexed videos with the same
        // favourite mark.
        WAStatusActivity status = Robolectric.buildActivity(WAStatusActivity.class, folder(WAStatusActivity.class, "/sd/Movies")).setup().get();
        TestSupport.waitUntil(() -> status.adapter != null);
        assertEquals(List.of("a.mp4", "b.mp4*"), names(status.videos));

        // s.mp4 exists only on disk, not in the index, yet a list opened on Utils.folder_path
        // shows it, and its row shows the download icon.
        TestSupport.file(Utils.folder_path, "s.mp4", 1_000_000);
        VideoListActivity statusFolder = videoList(Utils.folder_path);
        assertEquals(List.of("s.mp4"), names(statusFolder.videoList));
        assertEquals(View.VISIBLE, TestSupport.row(statusFolder.recyclerView, 0).findViewById(R.id.img_download).getVisibility());
    }

    @Test
    public void favouriteToggleReachesTheFavouritesScreen() {
        TestSupport.MediaIndex.paths.addAll(List.of("/sd/Movies/a.mp4", "/sd/Movies/b.mp4"));
        VideoListActivity movies = videoList("/sd/Movies");
        View heart = TestSupport.row(movies.recyclerView, 0).findViewById(R.id.img_favorite);
        // The heart's tag holds the favourite state as text: "1" after marking and "0" after
        // unmarking.
        heart.performClick();
        assertEquals("1", heart.getTag());

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(List.of("a.mp4"), names(favorites.videoList));
        assertEquals(List.of("/sd/Movies/a.mp4"), favorites.urlList);
        // A favourite still plays while offline: the row opens MyPlayerActivity with a one-item
        // video_path list.
        TestSupport.setOnline(false);
        TestSupport.row(favorites.recyclerView, 0).findViewById(R.id.lyt_video).performClick();
        Intent play = shadowOf(favorites).getNextStartedActivity();
        assertEquals(MyPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(List.of("/sd/Movies/a.mp4"), play.getStringArrayListExtra("video_path"));

        // The same heart view is clicked again after the favourites screen was built, and
        // unmarking leaves a newly built favourites screen empty.
        heart.performClick();
        assertEquals("0", heart.getTag());
        favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, favorites.emptyText.getVisibility());
    }

    @Test
    public void tapsOnTheAdViewsGoThroughTheAdChainAndStillPlay() {
        TestSupport.MediaIndex.paths.addAll(List.of("/sd/Movies/a.mp4", "/sd/Movies/b.mp4"));
        VideoListActivity movies = videoList("/sd/Movies");
        shadowOf(movies).clearNextStartedActivities();
        // With the count at 0 and views 1 and 3, the first and third taps start the player only
        // after idling, while the second plays at once. After the third tap cnt_ads reads 1.
        Utils.cnt_ads = 0;
        Utils.first_view = 1;
        Utils.last_view = 3;

        View row = TestSupport.row(movies.recyclerView, 1).findViewById(R.id.lyt_video);
        row.performClick();
        assertNull(shadowOf(movies).getNextStartedActivity());
        TestSupport.idle(100);
        Intent play = shadowOf(movies).getNextStartedActivity();
        assertEquals(MyPlayerActivity.class.getName(), play.getComponent().getClassName());
        // position is passed as text: "1" for the second row.
        assertEquals("1", play.getStringExtra("position"));

        row.performClick();
        assertEquals(MyPlayerActivity.class.getName(), shadowOf(movies).getNextStartedActivity().getComponent().getClassName());
        row.performClick();
        assertNull(shadowOf(movies).getNextStartedActivity());
        assertEquals(1, Utils.cnt_ads);
        TestSupport.idle(100);
        assertEquals(MyPlayerActivity.class.getName(), shadowOf(movies).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePlayerMovesThroughTheListWithoutWrapping() {
        ArrayList<String> paths = new ArrayList<>(List.of("/sd/a.mp4", "/sd/b.mp4", "/sd/c.mp4"));
        Intent intent = new Intent(app(), MyPlayerActivity.class).putStringArrayListExtra("video_path", paths).putExtra("position", "1");
        MyPlayerActivity player = Robolectric.buildActivity(MyPlayerActivity.class, intent).setup().get();
        View content = player.findViewById(android.R.id.content);
        VideoView video = (VideoView) findView(content, VideoView.class);
        assertEquals("/sd/b.mp4", shadowOf(video).getVideoPath());
        assertEquals(true, TestSupport.texts((android.view.ViewGroup) content).contains("b.mp4"));

        // Starting at position "1" (b.mp4), completion moves on to c.mp4. Next on the last item
        // keeps index 2, and three Previous clicks stop at 0 instead of wrapping, with the title
        // following the video.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals("/sd/c.mp4", shadowOf(video).getVideoPath());
        clickButton(content, "Next");
        assertEquals(2, player.currentIndex);
        clickButton(content, "Previous");
        clickButton(content, "Previous");
        clickButton(content, "Previous");
        assertEquals(0, player.currentIndex);
        assertEquals("/sd/a.mp4", shadowOf(video).getVideoPath());
        assertEquals(true, TestSupport.texts((android.view.ViewGroup) content).contains("a.mp4"));
    }

    /**
     * Depth-first search that returns the first view of the given type, or null when none is
     * found.
     */
    private static View findView(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findView(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the first view whose text contains the label, and throws IndexOutOfBoundsException
     * when no view matches.
     */
    private static void clickButton(View content, String label) {
        ArrayList<View> found = new ArrayList<>();
        content.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
