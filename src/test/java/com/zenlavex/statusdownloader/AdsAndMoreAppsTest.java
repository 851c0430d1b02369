/*
 * Robolectric tests of the more-apps screen and the ad slots, driven by Utils' static fields,
 * which TestSupport.resetUtils puts back before each test. Each test sets Utils.response or an
 * ad-type field and builds a fresh activity. It then reads the result from the grid, a snackbar,
 * the started intents or the ad strips. visibleStrips turns strip visibility into a digit string,
 * so one assertion covers all four slots.
 */
package com.zenlavex.statusdownloader;

import static com.zenlavex.statusdownloader.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zenlavex.statusdownloader.activity.MainActivity;
import com.zenlavex.statusdownloader.activity.MoreAppActivity;
import com.zenlavex.statusdownloader.activity.WAStatusActivity;
import com.zenlavex.statusdownloader.comman.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsAndMoreAppsTest {

    /**
     * Of these four entries only the first and third are kept, so the grid holds two. Going by the
     * assertions, an entry needs both an app_id and an app_url, while an empty app_name only hides
     * the name text.
     */
    private static final String APPS = "{\"code\":\"1\",\"msg\":\"ok\",\"appData\":["
            + "{\"app_id\":\"1\",\"app_name\":\"One\",\"app_icon\":\"\",\"app_url\":\"https://apps.example/1\"},"
            + "{\"app_id\":\"\",\"app_name\":\"No id\",\"app_icon\":\"\",\"app_url\":\"https://apps.example/2\"},"
            + "{\"app_id\":\"3\",\"app_name\":\"\",\"app_icon\":\"\",\"app_url\":\"https://apps.example/3\"},"
            + "{\"app_id\":\"4\",\"app_name\":\"No url\",\"app_icon\":\"\",\"app_url\":\"\"}]}";

    @Before
    public void setUp() {
        TestSupport.resetUtils();
    }

    private static MoreAppActivity moreApps() {
        return Robolectric.buildActivity(MoreAppActivity.class).setup().get();
    }

    /** Which of the strips 1 to 4 are visible, as a string of their numbers. */
    private static String visibleStrips(Activity activity) {
        StringBuilder visible = new StringBuilder();
        int[] ids = {R.id.lyt_ad_view_1, R.id.lyt_ad_view_2, R.id.lyt_ad_view_3, R.id.lyt_ad_view_4};
        for (int i = 0; i < ids.length; i++) {
            View strip = activity.findViewById(ids[i]);
            // A strip that is missing counts as hidden. With only strip 3 showing the result is
            // "3", and with none showing it is the empty string.
            if (strip != null && strip.getVisibility() == View.VISIBLE) {
                visible.append(i + 1);
            }
        }
        return visible.toString();
    }

    @Test
    public void moreAppsShowsTheUsableEntriesInAGridAndOpensThem() {
        Utils.response = APPS;
        MoreAppActivity activity = moreApps();
        assertEquals(2, activity.appRecyclerView.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) activity.appRecyclerView.getLayoutManager()).getSpanCount());
        View first = TestSupport.row(activity.appRecyclerView, 0);
        View second = TestSupport.row(activity.appRecyclerView, 1);
        assertEquals(List.of("One"), TestSupport.texts((LinearLayout) first));
        assertEquals(View.GONE, second.findViewById(R.id.txt_app_name).getVisibility());

        // The second row is the third JSON entry, and clicking it opens its app_url with
        // ACTION_VIEW.
        second.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://apps.example/3", open.getDataString());
        // From here Robolectric fails any start whose intent no activity resolves, so the first
        // row's ACTION_VIEW cannot open and the screen shows its toast instead.
        shadowOf(app()).checkActivities(true);
        first.performClick();
        assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsShowsTheServerMessageBadJsonAndOfflineSnackbars() {
        Utils.response = "{\"code\":\"0\",\"msg\":\"Closed for maintenance\"}";
        assertEquals("Closed for maintenance", TestSupport.snackbarText(moreApps().rootLayout));
        Utils.response = "not json";
        assertEquals(app().getString(R.string.server_error_msg), TestSupport.snackbarText(moreApps().rootLayout));

        // While offline the screen never sets an adapter. Once back online, the snackbar's action
        // retries the load, and the same response then fills two rows.
        TestSupport.setOnline(false);
        Utils.response = APPS;
        MoreAppActivity offline = moreApps();
        assertEquals(app().getString(R.string.no_internet_connection), TestSupport.snackbarText(offline.rootLayout));
        assertNull(offline.appRecyclerView.getAdapter());
        TestSupport.setOnline(true);
        offline.rootLayout.findViewById(R.id.snackbar_action).performClick();
        assertEquals(2, offline.appRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void moreAppsPicksTheNativeOrStartAppSlot() {
        Utils.response = APPS;
        Utils.is_view_more_apps = "NativeAds";
        MoreAppActivity facebook = moreApps();
        // After the delayed ad work has run, none of the four strips is visible for the reset
        // native type.
        TestSupport.idle(100);
        assertEquals("", visibleStrips(facebook));

        // The next type shows strip 4 at once, with no idling needed. An unknown type ends with
        // strip 3 showing once idled.
        Utils.ad_type_native = "StartApp";
        assertEquals("4", visibleStrips(moreApps()));
        Utils.ad_type_native = "Other";
        MoreAppActivity banner = moreApps();
        TestSupport.idle(100);
        assertEquals("3", visibleStrips(banner));
    }

    @Test
    public void everyBannerTypeFallsBackToTheStartAppStripAndOfflineHidesThemAll() {
        // Each listed banner type, including an unknown one, ends with only strip 3 visible after
        // idling. The type is passed as the assertion message, so a failure names it.
        for (String type : new String[]{"FBBanner", "FBNative", "FBNativeSmall", "AppLovin", "Other"}) {
            Utils.ad_type_banner = type;
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.idle(100);
            assertEquals(type, "3", visibleStrips(main));
        }

        // Offline, both the main screen and the status screen leave every strip hidden.
        TestSupport.setOnline(false);
        assertEquals("", visibleStrips(Robolectric.buildActivity(MainActivity.class).setup().get()));
        Intent folder = new Intent(app(), WAStatusActivity.class).putExtra("folder_path", "/sd/Movies");
        assertEquals("", visibleStrips(Robolectric.buildActivity(WAStatusActivity.class, folder).setup().get()));
    }

    @Test
    public void interstitialsAreAskedForOnlyAtTheFirstAndLastViewThenTheCountStartsOver() {
        // Trace: calls 1 to 4 count up to last_view and show a dialog at 2 and 4. The count then
        // starts over, so calls 5 to 7 count 1 to 3 and show a dialog again at 2 (call 6), leaving
        // cnt_ads at 3.
        Utils.first_view = 2;
        Utils.last_view = 4;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Integer> asked = new ArrayList<>();
        for (int call = 1; call <= 7; call++) {
            int before = ShadowDialog.getShownDialogs().size();
            Utils.viewInterstitialAds(main);
            if (ShadowDialog.getShownDialogs().size() > before) {
                asked.add(call);
            }
            TestSupport.idle(100);
        }
        assertEquals(List.of(2, 4, 6), asked);
        assertEquals(3, Utils.cnt_ads);
    }
}
