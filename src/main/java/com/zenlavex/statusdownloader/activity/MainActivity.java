/*
 * Builds the app's home screen. It binds the menu and ad layouts, recolors the status bar, action
 * bar and ad strips from a color saved under "theme_color", and shows or hides the more-apps link
 * and the news headline based on values held in Utils. Clicks on the menu layouts arrive at
 * onClick, which checks Utils.checkPermission for the four folder entries and then hands the view
 * to openMenuAction to start the matching screen. The theme entry opens a color picker that
 * previews colors live, saves the choice on OK and reapplies the saved color on cancel. The
 * preferences and themeColor fields are shared by onCreate and the dialog callbacks.
 */
package com.zenlavex.statusdownloader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.adview.AppLovinAdView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.zenlavex.statusdownloader.R;
import com.zenlavex.statusdownloader.comman.Utils;

import java.util.Objects;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Menu entries. Each one uses this activity as its click listener, and onClick tells them
     * apart by comparing references.
     */
    public LinearLayout folderLayout, favoriteLayout, waStatusLayout, downloadedStatusLayout,
            themeLayout, rateUsLayout, shareAppLayout, moreAppLayout;
    /**
     * Ad container strips. They are recolored with the theme and hidden together when no network
     * is found.
     */
    public LinearLayout adViewLayout1, adViewLayout2, adViewLayout3;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    /**
     * The last color read from "theme_color". It is 0 when nothing has been saved, so 0 also means
     * keep the layout's own colors.
     */
    public int themeColor;
    public TextView statusVideoText, statusImageText, newsHeadlineText, moreAppsText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int SDK_INT = Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // bindViews must run first. The theme and ad code below uses adViewLayout1..3 and the
        // visibility checks use moreAppsText and newsHeadlineText, and all of these stay null
        // until bindViews fills them.
        bindViews();
        statusVideoText = findViewById(R.id.txt_status_video);
        // Index 1 of getCompoundDrawables is the top drawable. mutate gives this view its own
        // drawable state, so the tint does not spread to other views using the same resource.
        // SRC_IN paints the color only where the icon has pixels.
        statusVideoText.getCompoundDrawables()[1].mutate().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.color_2), PorterDuff.Mode.SRC_IN));
        statusImageText = findViewById(R.id.txt_status_image);
        statusImageText.getCompoundDrawables()[1].mutate().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.color_3), PorterDuff.Mode.SRC_IN));

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A stored 0 cannot be told apart from no value, so the saved theme is applied only for a
        // nonzero color. It is also applied only on Lollipop and later, where setStatusBarColor
        // exists.
        themeColor = preferences.getInt("theme_color", 0);
        if (themeColor != 0) {
            if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The status bar gets the color returned by Utils.darkenColor for the theme, while
                // the action bar and ad strips get the theme color itself.
                getWindow().setStatusBarColor(Utils.darkenColor(themeColor));

                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(themeColor));
                adViewLayout1.setBackgroundColor(themeColor);
                adViewLayout2.setBackgroundColor(themeColor);
                adViewLayout3.setBackgroundColor(themeColor);
            }
        }

        Utils.checkWritePermission(this);
        setupAds();

        // The link shows only when Utils.is_view_more_apps is exactly "true" or "NativeAds". Any
        // other value, including an empty one, hides it.
        if (!Utils.is_view_more_apps.isEmpty() && (Utils.is_view_more_apps.equals("true") || Utils.is_view_more_apps.equals("NativeAds"))) {
            moreAppsText.setVisibility(View.VISIBLE);
        } else {
            moreAppsText.setVisibility(View.GONE);
        }

        // The headline is parsed as HTML. Android N and later take a parsing-mode flag, while
        // older versions only have the one-argument form.
        if (Utils.news_headline != null && !Utils.news_headline.isEmpty()) {
            newsHeadlineText.setVisibility(View.VISIBLE);
            if (SDK_INT >= Build.VERSION_CODES.N) {
                newsHeadlineText.setText(Html.fromHtml(Utils.news_headline, Html.FROM_HTML_MODE_COMPACT));
            } else {
                newsHeadlineText.setText(Html.fromHtml(Utils.news_headline));
            }
            // Marquee scrolling in a TextView runs only while the view is selected.
            newsHeadlineText.setSelected(true);
        } else {
            newsHeadlineText.setVisibility(View.GONE);
        }
    }

    /**
     * Offline, a toast is shown and all three ad strips are hidden. Online, the strips and the
     * AppLovin banner view are passed to Utils.viewBannerAds.
     */
    public void setupAds() {
        if (!Utils.isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
            adViewLayout1.setVisibility(View.GONE);
            adViewLayout2.setVisibility(View.GONE);
            adViewLayout3.setVisibility(View.GONE);
        } else {
            AppLovinAdView adView = findViewById(R.id.banner);
            Utils.viewBannerAds(MainActivity.this, adViewLayout1, adViewLayout2, adViewLayout3, adView);
        }
    }

    /**
     * Looks up every view this activity uses and registers click handling. The fields stay null
     * until this runs.
     */
    public final void bindViews() {
        folderLayout = findViewById(R.id.lyt_folder);
        favoriteLayout = findViewById(R.id.lyt_favorite);
        waStatusLayout = findViewById(R.id.lyt_wa_status);
        downloadedStatusLayout = findViewById(R.id.lyt_downloaded_status);
        themeLayout = findViewById(R.id.lyt_theme);
        rateUsLayout = findViewById(R.id.lyt_rate_us);
        shareAppLayout = findViewById(R.id.lyt_share_app);
        moreAppLayout = findViewById(R.id.lyt_more_app);
        adViewLayout1 = findViewById(R.id.lyt_ad_view_1);
        adViewLayout2 = findViewById(R.id.lyt_ad_view_2);
        adViewLayout3 = findViewById(R.id.lyt_ad_view_3);

        // All eight menu layouts share one listener, this activity's onClick.
        folderLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        waStatusLayout.setOnClickListener(this);
        downloadedStatusLayout.setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        moreAppLayout.setOnClickListener(this);

        newsHeadlineText = findViewById(R.id.txt_news_headline);
        moreAppsText = findViewById(R.id.txt_more_apps);
        // The more-apps text opens MoreAppActivity directly, unlike moreAppLayout, which goes
        // through Utils.MoreApp.
        moreAppsText.setOnClickListener(this::openMoreApp);
    }

    private void openMoreApp(View view) {
        Intent intent = new Intent(this, MoreAppActivity.class);
        startActivity(intent);
    }

    /**
     * The four folder entries need Utils.checkPermission to pass before openMenuAction starts
     * their screen; otherwise a permission-denied toast is shown and nothing opens. The theme,
     * share, rate and more-apps entries do not check permission.
     */
    @Override
    public void onClick(View view) {
        if (view == folderLayout) {
            if (Utils.checkPermission(this)) {
                openMenuAction(view);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
        } else if (view == favoriteLayout) {
            if (Utils.checkPermission(this)) {
                openMenuAction(view);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
        } else if (view == waStatusLayout) {
            if (Utils.checkPermission(this)) {
                openMenuAction(view);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
        } else if (view == downloadedStatusLayout) {
            if (Utils.checkPermission(this)) {
                openMenuAction(view);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
        } else if (view == themeLayout) {
            openMenuAction(view);
        } else if (view == shareAppLayout) {
            Utils.ShareApp(this);
        } else if (view == rateUsLayout) {
            Utils.RateUs(this);
        } else if (view == moreAppLayout) {
            Utils.MoreApp(this);
        }
    }

    /**
     * requestCode is not examined and only the first grant result is read. So for any request
     * routed here, the first permission alone decides which toast appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty results
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.permission_granted), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps a clicked menu view to its action by reference comparison. A view that matches none of
     * the branches does nothing.
     */
    public final void openMenuAction(View view) {
        if (view == folderLayout) {
            startActivity(new Intent(this, FolderListActivity.class));
        } else if (view == favoriteLayout) {
            startActivity(new Intent(this, FavoriteActivity.class));
        } else if (view == waStatusLayout) {
            // Both status screens receive a display name and a directory path from Utils as the
            // "folder_name" and "folder_path" extras. The live status folder opens in
            // WAVideoActivity and the downloaded folder opens in WAImageAcivity.
            Intent intent = new Intent(this, WAVideoActivity.class);
            intent.putExtra("folder_name", "WhatsApp Status");
            intent.putExtra("folder_path", Utils.folder_path);
            startActivity(intent);
        } else if (view == downloadedStatusLayout) {
            Intent intent = new Intent(this, WAImageAcivity.class);
            intent.putExtra("folder_name", "WA Downloaded Status");
            intent.putExtra("folder_path", Utils.folder_saved_path);
            startActivity(intent);
        } else if (view == themeLayout) {
            // The saved color is re-read here so the picker starts from it. With nothing saved,
            // the picker starts at 0.
            preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            themeColor = preferences.getInt("theme_color", 0);
            final ColorPickerDialogBuilder colorPickerDialogBuilder;
            colorPickerDialogBuilder = ColorPickerDialogBuilder
                    .with(MainActivity.this)
                    .setTitle("Choose color")
                    .initialColor(themeColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        // Fires while the user moves through the wheel. It previews the color on
                        // the window, action bar and ad strips without saving it.
                        @Override
                        public void onColorSelected(int selectedColor) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Window window = MainActivity.this.getWindow();
                                // setStatusBarColor only takes effect when the window draws system
                                // bar backgrounds and the status bar is not translucent, so both
                                // flags are set first.
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                window.setStatusBarColor(Utils.darkenColor(selectedColor));

                                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(selectedColor));
                            }
                            adViewLayout1.setBackgroundColor(selectedColor);
                            adViewLayout2.setBackgroundColor(selectedColor);
                            adViewLayout3.setBackgroundColor(selectedColor);
                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int selectedColor, Integer[] allColors) {
                            // apply writes to disk in the background but updates the in-memory
                            // preferences at once, so the re-read below returns selectedColor.
                            editor = preferences.edit();
                            editor.putInt("theme_color", selectedColor);
                            editor.apply();

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Window window = MainActivity.this.getWindow();
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                window.setStatusBarColor(Utils.darkenColor(selectedColor));

                                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(selectedColor));
                            }

                            preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                            themeColor = preferences.getInt("theme_color", 0);
                            // If the chosen color is 0, the saved value reads as unset and this
                            // block is skipped, leaving the colors set just above.
                            if (themeColor != 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    getWindow().setStatusBarColor(Utils.darkenColor(themeColor));

                                    Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(themeColor));
                                    adViewLayout1.setBackgroundColor(themeColor);
                                    adViewLayout2.setBackgroundColor(themeColor);
                                    adViewLayout3.setBackgroundColor(themeColor);
                                }
                            }
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        // Cancel reapplies the saved color to undo the preview. When nothing has
                        // been saved (0), the previewed colors stay on screen.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                            themeColor = preferences.getInt("theme_color", 0);
                            if (themeColor != 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    getWindow().setStatusBarColor(Utils.darkenColor(themeColor));

                                    Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(themeColor));
                                    adViewLayout1.setBackgroundColor(themeColor);
                                    adViewLayout2.setBackgroundColor(themeColor);
                                    adViewLayout3.setBackgroundColor(themeColor);
                                }
                            }
                        }
                    });

            // build creates the dialog from the settings above, and show displays it; the
            // listeners run later as the user interacts.
            colorPickerDialogBuilder.build().show();
        } else if (view == shareAppLayout) {
            Utils.ShareApp(this);
        } else if (view == rateUsLayout) {
            Utils.RateUs(this);
        } else if (view == moreAppLayout) {
            Utils.MoreApp(this);
        }
    }
}
