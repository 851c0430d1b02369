/*
 * Robolectric tests of SplashActivity against a local HTTP config server that setUp creates fresh
 * and tearDown stops. launch builds the splash from the launcher intent and sets serverUrl before
 * setup, because the config request starts during setup. Results come from Utils' static fields,
 * the DataDetails preferences that cache the config, snackbars and started intents. waitUntil
 * waits for the network reply, and idle advances the splash's timed steps.
 */
package com.zenlavex.statusdownloader;

import static com.zenlavex.statusdownloader.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenlavex.statusdownloader.activity.MainActivity;
import com.zenlavex.statusdownloader.activity.SplashActivity;
import com.zenlavex.statusdownloader.comman.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetUtils();
        server = TestSupport.configServer(TestSupport.sampleConfig());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private SplashActivity launch(String serverUrl) {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent);
        controller.get().serverUrl = serverUrl;
        return controller.setup().get();
    }

    /**
     * DataDetails holds the raw response together with week_no and current_day, which decide
     * whether a cached response is reused.
     */
    private SharedPreferences cache() {
        return app().getSharedPreferences("DataDetails", Context.MODE_PRIVATE);
    }

    @Test
    public void launchFetchesParsesAndCachesTheConfigThenOpensMain() {
        TestSupport.grantStorage();
        SplashActivity splash = launch(TestSupport.url(server));
        // Waits in real time for the reply, then advances the looper 2.5 seconds so the splash's
        // timed step that starts MainActivity can run.
        TestSupport.waitUntil(() -> Utils.response != null);
        TestSupport.idle(2500);

        Intent next = TestSupport.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("true", Utils.is_view_more_apps);
        assertEquals("FBNativeSmall", Utils.ad_type_banner);
        assertEquals(7, Utils.last_view);
        // A fresh fetch stores today's date and an empty week_no along with the raw response.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), cache().getString("current_day", null));
        assertEquals("", cache().getString("week_no", null));
        assertEquals(Utils.response, cache().getString("response", null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The config's headline carries HTML markup (see the uncached case below), and the main
        // screen shows it as plain text.
        assertEquals("New: save status videos and images with one tap", main.newsHeadlineText.getText().toString());
        assertEquals(View.VISIBLE, main.moreAppsText.getVisibility());
    }

    @Test
    public void withoutPermissionTheSplashStaysAndAsksForIt() {
        // Without the grant the splash shows a toast and asks for READ_EXTERNAL_STORAGE, and
        // Robolectric's permission request is the only intent it starts. A granted result (0) for
        // request code 123 then lets it move on to main.
        SplashActivity splash = launch(TestSupport.url(server));
        TestSupport.idle(3000);

        assertEquals(app().getString(R.string.info_permission_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", TestSupport.nextStarted(splash).getAction());
        assertNull(TestSupport.nextStarted(splash));

        splash.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        TestSupport.idle(2500);
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void aCachedConfigIsReusedInItsWeekOrOnItsDayOnly() {
        // Three cache states: matching this week's number, matching today's date, and neither. The
        // first two reuse the cached headline "cached". The third fetches and takes the server's
        // headline with its markup.
        String week = String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String cached = "{\"code\":\"1\",\"msg\":\"ok\",\"news_headline\":\"cached\"}";
        String[][] cases = {{week, ""}, {"", today}, {"", ""}};
        String[] expected = {"cached", "cached", "<b>New:</b> save status videos and images with one tap"};
        for (int i = 0; i < cases.length; i++) {
            cache().edit().putString("week_no", cases[i][0]).putString("current_day", cases[i][1]).putString("response", cached).commit();
            // Cleared so that the wait below ends only when this launch sets it.
            Utils.news_headline = null;
            launch(TestSupport.url(server));
            TestSupport.waitUntil(() -> Utils.news_headline != null);
            assertEquals("case " + i, expected[i], Utils.news_headline);
        }
    }

    @Test
    public void aNewerAppVersionShowsTheUpdateDialogInsteadOfMain() throws Exception {
        // The server is replaced by one whose config has app_version "2". The splash then sets
        // updateRequired and does not finish. Its dialog's OK opens the store page and nothing
        // else.
        server.stop(0);
        server = TestSupport.configServer(TestSupport.sampleConfig().replace("\"app_version\": \"1\"", "\"app_version\": \"2\""));
        TestSupport.grantStorage();
        SplashActivity splash = launch(TestSupport.url(server));
        TestSupport.waitUntil(() -> Utils.response != null);
        TestSupport.idle(2500);

        assertTrue(splash.updateRequired);
        assertFalse(splash.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.txt_desc)).getText().toString().startsWith("Please Update this App"));
        dialog.findViewById(R.id.txt_ok).performClick();
        Intent store = TestSupport.nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zenlavex.statusdownloader", store.getDataString());
        assertNull(TestSupport.nextStarted(splash));
    }

    @Test
    public void offlineShowsNoInternetAndRetryFetchesOnceOnline() {
        // Offline, the snackbar appears right after setup and no request is made, so response
        // stays null. Its retry action fetches once the device is online.
        TestSupport.setOnline(false);
        SplashActivity splash = launch(TestSupport.url(server));
        assertEquals(app().getString(R.string.no_internet_connection), TestSupport.snackbarText(splash.coordinatorLayout));
        assertNull(Utils.response);

        TestSupport.setOnline(true);
        View retry = splash.coordinatorLayout.findViewById(R.id.snackbar_action);
        retry.performClick();
        TestSupport.waitUntil(() -> Utils.response != null);
        assertEquals("true", Utils.is_view_more_apps);
    }

    @Test
    public void aFailedRequestShowsTheServerErrorSnackbar() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket leaves a port number that nothing listens on,
        // so the request fails and the splash shows the server error snackbar.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SplashActivity splash = launch("http://127.0.0.1:" + closedPort + "/");
        TestSupport.waitUntil(() -> TestSupport.snackbarText(splash.coordinatorLayout) != null);
        assertEquals(app().getString(R.string.server_error_msg), TestSupport.snackbarText(splash.coordinatorLayout));
        assertNull(Utils.response);
    }
}
