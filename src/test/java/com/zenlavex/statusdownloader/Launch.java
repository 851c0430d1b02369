/*
 * Order matters in this walk-through. serverUrl is set on the unstarted splash, so the config
 * request made during setup reaches the local server. The permission result is delivered only
 * after the grant is recorded. The chain of screens is then followed by building each started
 * intent as a new activity. The server is stopped in finally even when a screen fails to build.
 */
package com.zenlavex.statusdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sun.net.httpserver.HttpServer;
import com.zenlavex.statusdownloader.activity.MainActivity;
import com.zenlavex.statusdownloader.activity.SplashActivity;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start (README): launches the app from the manifest's launcher intent under Robolectric, with
 * the config-server stand-in serving the sample config, lets the splash run, allows the storage
 * permission when the app asks, as a user would, and prints each screen it reaches. Not part of the test suite: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        TestSupport.resetUtils();
        // Passing 0 asks for any free port, so the address is read back from the server through
        // TestSupport.url.
        HttpServer server = ConfigServer.start(0, TestSupport.SAMPLE_CONFIG);
        try {
            Intent intent = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
            ActivityController<? extends Activity> splash = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            ((SplashActivity) splash.get()).serverUrl = TestSupport.url(server);
            Activity activity = splash.setup().get();
            print(activity);
            TestSupport.idle(1000);
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null) {
                System.out.println("  asks for " + String.join(", ", asked.requestedPermissions) + ": the user allows it");
                TestSupport.grantStorage();
                // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED for
                // each requested permission.
                int[] granted = new int[asked.requestedPermissions.length];
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            Intent next = null;
            // Polls for at most 100 rounds. Each round advances the looper and sleeps 20 ms of
            // real time, so the network reply can arrive before the splash starts its next screen.
            for (int i = 0; i < 100 && next == null; i++) {
                TestSupport.idle(100);
                Thread.sleep(20);
                next = TestSupport.nextPastPermissions(activity);
            }
            // Goes on until a screen starts nothing further. MainActivity also prints two values
            // that the config sets.
            while (next != null) {
                Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                print(screen);
                if (screen instanceof MainActivity) {
                    MainActivity main = (MainActivity) screen;
                    System.out.println("  news headline: " + main.newsHeadlineText.getText());
                    System.out.println("  more-apps link shown: " + (main.moreAppsText.getVisibility() == View.VISIBLE));
                }
                next = TestSupport.nextPastPermissions(screen);
            }
        } finally {
            server.stop(0);
        }
    }

    private static void print(Activity activity) {
        // Uses the support action bar's title when an AppCompat screen has one, and the activity
        // title otherwise.
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " - " + title);
    }
}
