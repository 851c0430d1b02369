/*
 * Robolectric tests that drive the status video and image screens from the file system up to the
 * views, toasts and started intents. Each test first creates files with chosen modification times,
 * or index rows for the saved folder, and then builds the activity, because a tab lists its folder
 * while it is being created. The tests then wait until the tab's adapter exists and check the
 * listed names or act on a laid-out row. Position 0 of each pager lists the status folder, and
 * position 1 lists the saved folder through the media index.
 */
package com.zenlavex.statusdownloader;

import static com.zenlavex.statusdownloader.TestSupport.app;
import static com.zenlavex.statusdownloader.TestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.zenlavex.statusdownloader.activity.ImageGalleryActivity;
import com.zenlavex.statusdownloader.activity.Image_SubFragment;
import com.zenlavex.statusdownloader.activity.Video_SubFragment;
import com.zenlavex.statusdownloader.activity.WAImageAcivity;
import com.zenlavex.statusdownloader.activity.WAVideoActivity;
import com.zenlavex.statusdownloader.adapter.ImageListAdapter;
import com.zenlavex.statusdownloader.adapter.VideoListAdapter;
import com.zenlavex.statusdownloader.comman.SQLiteHelper;
import com.zenlavex.statusdownloader.comman.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    @Before
    public void setUp() {
        // Utils keeps its folder paths and settings in statics, and MediaIndex keeps its paths in
        // a static list, so each test starts from the defaults and an empty index.
        TestSupport.resetUtils();
        TestSupport.grantStorage();
    }

    /** Opens the video tabs and waits until the tab at the position has listed its rows. */
    private Video_SubFragment videoTab(int position) {
        // setup() runs create, start and resume, and the 300 ms of looper time let the pager build
        // its fragments before one is read.
        WAVideoActivity activity = Robolectric.buildActivity(WAVideoActivity.class).setup().get();
        TestSupport.idle(300);
        // Position 0 is the page shown on start, so only the saved tab needs the pager moved.
        if (position == 1) {
            activity.viewPager.setCurrentItem(1);
        }
        Video_SubFragment tab = activity.fragments.get(position);
        // The adapter is read only once it exists, which is the sign that this tab's load has
        // finished.
        TestSupport.waitUntil(() -> tab.adapter != null);
        return tab;
    }

    /**
     * Works like videoTab, but the image screen keeps its fragments in fragmentsByPosition.
     */
    private Image_SubFragment imageTab(int position) {
        WAImageAcivity activity = Robolectric.buildActivity(WAImageAcivity.class).setup().get();
        TestSupport.idle(300);
        if (position == 1) {
            activity.viewPager.setCurrentItem(1);
        }
        Image_SubFragment tab = activity.fragmentsByPosition.get(position);
        TestSupport.waitUntil(() -> tab.adapter != null);
        return tab;
    }

    @Test
    public void statusTabsListTheStatusFolderNewestFirst() throws Exception {
        // The status folder has no files yet, so the tab shows its empty text in place of the
        // list.
        Video_SubFragment empty = videoTab(0);
        assertEquals(View.VISIBLE, empty.emptyText.getVisibility());
        assertEquals(View.GONE, empty.recyclerView.getVisibility());

        // The times put new.mp4 (2,000,000) before old.mp4 (1,000,000), and pic.jpg (4,000,000)
        // before old.png (500,000). The .txt file belongs to neither list.
        TestSupport.file(Utils.folder_path, "old.mp4", 1_000_000);
        TestSupport.file(Utils.folder_path, "new.mp4", 2_000_000);
        TestSupport.file(Utils.folder_path, "note.txt", 3_000_000);
        TestSupport.file(Utils.folder_path, "pic.jpg", 4_000_000);
        TestSupport.file(Utils.folder_path, "old.png", 500_000);

        // A fresh activity is needed because the first one listed the folder while it was still
        // empty.
        Video_SubFragment videos = videoTab(0);
        assertEquals(List.of("new.mp4", "old.mp4"), names(((VideoListAdapter) videos.adapter).videos));
        assertEquals(View.VISIBLE, videos.recyclerView.getVisibility());
        assertFalse(((WAVideoActivity) videos.getActivity()).progressDialog.isShowing());

        Image_SubFragment images = imageTab(0);
        assertEquals(List.of("pic.jpg", "old.png"), names(((ImageListAdapter) images.adapter).imageList));
        assertEquals(View.GONE, images.emptyTextView.getVisibility());
    }

    @Test
    public void savedTabsListTheIndexRowsOfTheSavedFolderWithFavourites() {
        // The saved tabs list index rows, not the folder. c.mov counts as video because only .jpg,
        // .jpeg and .png go to the images table. sub/d.mp4 and /elsewhere/e.mp4 are expected to be
        // left out.
        String saved = Utils.folder_saved_path;
        TestSupport.MediaIndex.paths.addAll(List.of(saved + "/a.mp4", saved + "/b.jpg", saved + "/c.mov",
                saved + "/sub/d.mp4", "/elsewhere/e.mp4"));
        ContentValues favorite = new ContentValues();
        favorite.put("name", "a.mp4");
        favorite.put("video_url", saved + "/a.mp4");
        // A FavoriteVideo row whose video_url matches a.mp4 makes that row a favourite, which
        // names() shows as "a.mp4*".
        new SQLiteHelper(app()).getWritableDatabase().insert("FavoriteVideo", null, favorite);

        assertEquals(List.of("a.mp4*", "c.mov"), names(((VideoListAdapter) videoTab(1).adapter).videos));
        assertEquals(List.of("b.jpg"), names(((ImageListAdapter) imageTab(1).adapter).imageList));
    }

    /** Turning the phone rebuilds the screen: the restored tabs still load, each its own list. */
    @Test
    public void restoredTabsLoadAfterTheScreenIsRebuilt() throws Exception {
        // The kept files exist on disk and in the index, so each restored saved tab must list
        // exactly one of them.
        TestSupport.file(Utils.folder_path, "clip.mp4", 1_000_000);
        TestSupport.file(Utils.folder_path, "pic.jpg", 1_000_000);
        File video = TestSupport.file(Utils.folder_saved_path, "kept.mp4", 1_000_000);
        File image = TestSupport.file(Utils.folder_saved_path, "kept.png", 1_000_000);
        TestSupport.MediaIndex.paths.addAll(List.of(video.getAbsolutePath(), image.getAbsolutePath()));

        ActivityController<WAVideoActivity> videos = Robolectric.buildActivity(WAVideoActivity.class).setup();
        TestSupport.idle(300);
        videos.get().viewPager.setCurrentItem(1);
        // recreate() destroys the activity and builds a new one, as on rotation. get() then
        // returns the new instance, whose restored fragments are checked.
        videos.recreate();
        TestSupport.idle(300);
        Video_SubFragment savedVideos = videos.get().fragments.get(1);
        TestSupport.waitUntil(() -> savedVideos.adapter != null);
        assertEquals(List.of("kept.mp4"), names(((VideoListAdapter) savedVideos.adapter).videos));

        ActivityController<WAImageAcivity> images = Robolectric.buildActivity(WAImageAcivity.class).setup();
        TestSupport.idle(300);
        images.get().viewPager.setCurrentItem(1);
        images.recreate();
        TestSupport.idle(300);
        Image_SubFragment savedImages = images.get().fragmentsByPosition.get(1);
        TestSupport.waitUntil(() -> savedImages.adapter != null);
        assertEquals(List.of("kept.png"), names(((ImageListAdapter) savedImages.adapter).imageList));
    }

    /** Leaving the screen while the saved list still loads ends that load instead of its thread. */
    @Test
    public void aSavedLoadEndsQuietlyWhenTheScreenIsLeft() throws Exception {
        ActivityController<WAVideoActivity> controller = Robolectric.buildActivity(WAVideoActivity.class).setup();
        TestSupport.idle(300);
        // This task holds AsyncTask's serial executor until the gate opens, so work queued on that
        // executor after it cannot start.
        CountDownLatch gate = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // The saved tab is selected while the executor is held, so its load cannot finish before
        // the screen is torn down.
        controller.get().viewPager.setCurrentItem(1);
        Video_SubFragment saved = controller.get().fragments.get(1);
        controller.pause().stop().destroy();
        // Opening the gate only after destroy lets the held-back work run against a finished
        // screen. The tab is still expected to end with an adapter of zero rows.
        gate.countDown();
        TestSupport.waitUntil(() -> saved.adapter != null);
        assertEquals(0, saved.adapter.getItemCount());
    }

    @Test
    public void downloadCopiesIntoTheSavedFolderOnce() throws Exception {
        // clip.mp4 (1,000,000) is newer than gone.mp4 (500,000), so clip.mp4 is row 0 and gone.mp4
        // is row 1; the images split the same way.
        TestSupport.file(Utils.folder_path, "clip.mp4", 1_000_000);
        TestSupport.file(Utils.folder_path, "pic.jpg", 1_000_000);
        File goneVideo = TestSupport.file(Utils.folder_path, "gone.mp4", 500_000);
        File goneImage = TestSupport.file(Utils.folder_path, "gone.png", 500_000);
        Video_SubFragment videos = videoTab(0);
        View download = TestSupport.row(videos.recyclerView, 0).findViewById(R.id.img_download);
        assertEquals(View.VISIBLE, download.getVisibility());

        // The first click copies the status into the saved folder. The second click finds the copy
        // there and reports it without copying again.
        download.performClick();
        assertTrue(new File(Utils.folder_saved_path, "clip.mp4").isFile());
        assertEquals("Video saved successfully in your storage.", ShadowToast.getTextOfLatestToast());
        download.performClick();
        assertEquals("File already saved", ShadowToast.getTextOfLatestToast());

        // A status that expired after the list was shown cannot be copied: no success, no empty file.
        goneVideo.delete();
        TestSupport.row(videos.recyclerView, 1).findViewById(R.id.img_download).performClick();
        assertEquals("Video could not be saved.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Utils.folder_saved_path, "gone.mp4").exists());

        Image_SubFragment images = imageTab(0);
        TestSupport.row(images.recyclerView, 0).findViewById(R.id.img_download).performClick();
        assertTrue(new File(Utils.folder_saved_path, "pic.jpg").isFile());
        assertEquals("Image saved successfully in your storage.", ShadowToast.getTextOfLatestToast());
        goneImage.delete();
        TestSupport.row(images.recyclerView, 1).findViewById(R.id.img_download).performClick();
        assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Utils.folder_saved_path, "gone.png").exists());

        // clip.mp4 is removed from the saved folder, so a copy made in spite of the denied
        // permission would show up as the file existing again.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(Utils.folder_saved_path, "clip.mp4").delete();
        // The row 0 view laid out earlier is reused, so the click still targets clip.mp4.
        download.performClick();
        assertEquals(app().getString(R.string.info_permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Utils.folder_saved_path, "clip.mp4").exists());
    }

    @Test
    public void deleteAsksFirstAndShareSendsTheFile() throws Exception {
        // The index sends clip.mp4 to the video table, and pic.jpg and b.png to the images table.
        File clip = TestSupport.file(Utils.folder_saved_path, "clip.mp4", 1_000_000);
        File pic = TestSupport.file(Utils.folder_saved_path, "pic.jpg", 1_000_000);
        File newer = TestSupport.file(Utils.folder_saved_path, "b.png", 2_000_000);
        TestSupport.MediaIndex.paths.addAll(List.of(clip.getAbsolutePath(), pic.getAbsolutePath(), newer.getAbsolutePath()));
        Video_SubFragment videos = videoTab(1);
        View row = TestSupport.row(videos.recyclerView, 0);

        row.findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(videos.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(clip), share.getParcelableExtra(Intent.EXTRA_STREAM));

        row.findViewById(R.id.img_delete).performClick();
        // Cancelling the confirmation must leave both the file and its row in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's click handler runs through the main looper, so the checks wait for it to
        // run.
        TestSupport.idle(10);
        assertTrue(clip.exists());
        assertEquals(1, videos.adapter.getItemCount());

        row.findViewById(R.id.img_delete).performClick();
        // Confirming deletes the file and removes its row from the adapter.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(10);
        assertFalse(clip.exists());
        assertEquals(0, videos.adapter.getItemCount());

        Image_SubFragment images = imageTab(1);
        TestSupport.row(images.recyclerView, 0).findViewById(R.id.img_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(10);
        assertFalse(pic.exists());
        // Deleting pic.jpg leaves one image row, and the gallery opened from that row must show
        // b.png.
        assertEquals(1, images.adapter.getItemCount());
        TestSupport.row(images.recyclerView, 0).findViewById(R.id.lyt_video).performClick();
        Intent open = shadowOf(images.getActivity()).getNextStartedActivity();
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, open).setup().get();
        assertEquals("b.png", gallery.titleText.getText().toString());
    }

    @Test
    public void tappingAnImageOpensTheGalleryAtIt() throws Exception {
        // first.jpg is newer, so it is row 0 and second.png is row 1.
        TestSupport.file(Utils.folder_path, "first.jpg", 2_000_000);
        TestSupport.file(Utils.folder_path, "second.png", 1_000_000);
        Image_SubFragment images = imageTab(0);
        TestSupport.row(images.recyclerView, 1).findViewById(R.id.lyt_video).performClick();
        Intent open = shadowOf(images.getActivity()).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), open.getComponent().getClassName());

        // The gallery built from the captured intent must open at the tapped image, index 1, and
        // keep its title in step with the page.
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, open).setup().get();
        assertEquals("second.png", gallery.titleText.getText().toString());
        assertEquals(1, gallery.viewPager.getCurrentItem());
        gallery.viewPager.setCurrentItem(0);
        assertEquals("first.jpg", gallery.titleText.getText().toString());
        // The back button finishes the gallery.
        gallery.backButton.performClick();
        assertTrue(gallery.isFinishing());
    }
}
