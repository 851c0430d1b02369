/*
 * Robolectric tests of the main screen's tiles, theme picker and link buttons. setUp resets Utils,
 * builds MainActivity and takes any intent already started while it was built, so next() in each
 * test sees only what a click started. Storage is not granted by default, so the first test can
 * check the denied path before granting.
 */
package com.zenlavex.statusdownloader;

import static com.zenlavex.statusdownloader.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;

import com.zenlavex.statusdownloader.activity.FavoriteActivity;
import com.zenlavex.statusdownloader.activity.FolderListActivity;
import com.zenlavex.statusdownloader.activity.MainActivity;
import com.zenlavex.statusdownloader.activity.MoreAppActivity;
import com.zenlavex.statusdownloader.activity.WAImageAcivity;
import com.zenlavex.statusdownloader.activity.WAVideoActivity;
import com.zenlavex.statusdownloader.comman.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.resetUtils();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.nextStarted(main);
    }

    private Intent next() {
        return TestSupport.nextPastPermissions(main);
    }

    private int statusBarColor() {
        return main.getWindow().getStatusBarColor();
    }

    @Test
    public void tilesOpenTheirScreensOnlyWithTheStoragePermission() {
        // Before storage is granted, a tile only shows the denied toast and starts nothing.
        main.folderLayout.performClick();
        assertEquals(app().getString(R.string.info_permission_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());

        TestSupport.grantStorage();
        main.folderLayout.performClick();
        assertEquals(FolderListActivity.class.getName(), next().getComponent().getClassName());
        main.favoriteLayout.performClick();
        assertEquals(FavoriteActivity.class.getName(), next().getComponent().getClassName());
        // The two status tiles carry different folders in folder_path: the status path goes to
        // WAVideoActivity and the saved path goes to WAImageAcivity.
        main.waStatusLayout.performClick();
        Intent status = next();
        assertEquals(WAVideoActivity.class.getName(), status.getComponent().getClassName());
        assertEquals(Utils.folder_path, status.getStringExtra("folder_path"));
        main.downloadedStatusLayout.performClick();
        Intent saved = next();
        assertEquals(WAImageAcivity.class.getName(), saved.getComponent().getClassName());
        assertEquals(Utils.folder_saved_path, saved.getStringExtra("folder_path"));

        // A results array whose first value is 0 (granted) gives the granted toast, while an empty
        // results array is treated as denied.
        main.onRequestPermissionsResult(1, new String[0], new int[]{0});
        assertEquals(app().getString(R.string.permission_granted), ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(app().getString(R.string.info_permission_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themePickerPreviewsSavesOnOkAndRestoresOnCancel() {
        main.themeLayout.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 4 previews it at once: the status bar takes the darkened colour and ad
        // strip 3 the plain colour, before OK is pressed.
        dialog.getListView().performItemClick(null, 4, 4);
        int picked = (Integer) dialog.getListView().getAdapter().getItem(4);
        assertEquals(Utils.darkenColor(picked), statusBarColor());
        assertEquals(picked, ((ColorDrawable) main.adViewLayout3.getBackground()).getColor());
        // OK saves the colour under theme_color in the default preferences, and idle lets the
        // dismissal finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(10);
        assertEquals(picked, PreferenceManager.getDefaultSharedPreferences(app()).getInt("theme_color", 0));

        // Reopening the picker checks the saved item. Picking item 8 previews it, and Cancel
        // restores the colour saved before while leaving the preference unchanged.
        main.themeLayout.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, dialog.getListView().getCheckedItemPosition());
        dialog.getListView().performItemClick(null, 8, 8);
        assertEquals(Utils.darkenColor((Integer) dialog.getListView().getAdapter().getItem(8)), statusBarColor());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(10);
        assertEquals(Utils.darkenColor(picked), statusBarColor());
        assertEquals(picked, PreferenceManager.getDefaultSharedPreferences(app()).getInt("theme_color", 0));

        // A screen built afterwards reads the saved colour for its own ad strip.
        FolderListActivity folders = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        assertEquals(picked, ((ColorDrawable) folders.adLayout3.getBackground()).getColor());
    }

    @Test
    public void shareRateAndMoreAppsFollowTheServerSetLinks() {
        // By default, share and rate use the store page for this package, and more apps uses the
        // developer page.
        String store = "https://play.google.com/store/apps/details?id=com.zenlavex.statusdownloader";
        main.shareAppLayout.performClick();
        // Share goes through a chooser, so the text sits in the wrapped EXTRA_INTENT: share_desc,
        // a blank line, then the link.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app().getString(R.string.share_desc) + "\n\n" + store, share.getStringExtra(Intent.EXTRA_TEXT));
        main.rateUsLayout.performClick();
        assertEquals(store, next().getDataString());
        main.moreAppLayout.performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Latest+Apps+Hub", next().getDataString());

        // Server-set URLs replace the defaults, and rate uses share_app_url as well.
        Utils.share_app_url = "https://example.org/app";
        Utils.more_app_url = "https://example.org/more";
        main.shareAppLayout.performClick();
        assertTrue(((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nhttps://example.org/app"));
        main.rateUsLayout.performClick();
        assertEquals("https://example.org/app", next().getDataString());
        main.moreAppLayout.performClick();
        assertEquals("https://example.org/more", next().getDataString());

        // NativeAds makes both the tile and the text link open the in-app MoreAppActivity.
        Utils.is_view_more_apps = "NativeAds";
        main.moreAppLayout.performClick();
        assertEquals(MoreAppActivity.class.getName(), next().getComponent().getClassName());
        main.moreAppsText.performClick();
        assertEquals(MoreAppActivity.class.getName(), next().getComponent().getClassName());

        // Once unresolvable intents fail, rate shows the market toast. moreAppsText is GONE
        // because the screen was built with the reset values, and performClick still fires on a
        // hidden view.
        shadowOf(app()).checkActivities(true);
        main.rateUsLayout.performClick();
        assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.moreAppsText.getVisibility());
    }
}
