/*
 * Binds a list of videos to rows that show a thumbnail and, depending on the list type, favorite,
 * share, delete and download buttons. Tapping a row either opens the player directly or, when
 * online, advances a shared ad counter in Utils that may route through a Facebook, AppLovin or
 * StartApp interstitial first. Those ad paths fall back from one network to another on failure and
 * open the player once the ad closes. openVideoPlayer and deleteVideo treat a position as the same
 * item in both videos and videoPaths. Favorites live in a FavoriteVideo SQLite table, and
 * downloads copy the file into Utils.folder_saved_path and ask the media scanner to index the
 * copy.
 */
package com.zenlavex.statusdownloader.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.zenlavex.statusdownloader.R;
import com.zenlavex.statusdownloader.activity.MyPlayerActivity;
import com.zenlavex.statusdownloader.comman.SQLiteHelper;
import com.zenlavex.statusdownloader.comman.Utils;
import com.zenlavex.statusdownloader.model.VideoGalleryData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    /**
     * Row data. Binding reads the path, filename and favorite flag from it, and deleteVideo
     * removes entries from it.
     */
    public List<VideoGalleryData> videos;
    /**
     * Handed whole to the player. deleteVideo removes the same index here as in videos, so a
     * position keeps pointing at the same path in both lists.
     */
    public ArrayList<String> videoPaths;
    public Activity activity;
    /**
     * Chooses which buttons a row shows: "Status", "Favorite", or any other value, including null,
     * for the favorite, share and delete set.
     */
    public String listType;

    /**
     * Its callbacks are empty; it exists only so MediaScannerConnection.scanFile gets a client,
     * and scan results are ignored.
     */
    public static class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient
    {

        @Override
        public void onMediaScannerConnected() {
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail, favorite, share, delete,download;
        public LinearLayout layout;


        /**
         * Looks up every row view once, so each later bind reuses these references instead of
         * searching the layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.lyt_video);
            thumbnail = itemView.findViewById(R.id.img_video_thumb);
            favorite = itemView.findViewById(R.id.img_favorite);
            share = itemView.findViewById(R.id.img_share);
            delete = itemView.findViewById(R.id.img_delete);
            download = itemView.findViewById(R.id.img_download);

        }
    }

    public VideoListAdapter(Activity activity, List<VideoGalleryData> videos, ArrayList<String> videoPaths, String listType) {
        this.videos = videos;
        this.activity = activity;
        this.videoPaths = videoPaths;
        this.listType = listType;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params, but with attachToRoot
        // false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.row_video, parent, false);
        return new ViewHolder(v);
    }




    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(activity)
                .load(videos.get(position).getPath())
                .into(holder.thumbnail);

        // The tag mirrors the favorite flag as "1" or "0" alongside the drawable, and both are
        // kept in step again by the click handler below.
        if (videos.get(position).getIs_favorite()) {
            holder.favorite.setImageDrawable(activity.getResources().getDrawable(R.drawable.heart_clicked));
            holder.favorite.setTag("1");
        } else {
            holder.favorite.setImageDrawable(activity.getResources().getDrawable(R.drawable.heart));
            holder.favorite.setTag("0");
        }

        Utils.changeImageViewBG(activity, holder.thumbnail);
        Utils.changeImageViewColor(activity, holder.favorite);
        Utils.changeImageViewColor(activity, holder.share);
        Utils.changeImageViewColor(activity, holder.delete);
        Utils.changeImageViewColor(activity, holder.download);

        // Because of the null and empty checks, a null listType falls through to the last branch
        // and gets favorite, share and delete.
        if(listType != null && !listType.isEmpty() && listType.equals("Status") ){
            holder.favorite.setVisibility(View.GONE);
            holder.share.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.GONE);
            holder.download.setVisibility(View.VISIBLE);
        }
        else if(listType != null && !listType.isEmpty() && listType.equals("Favorite") ) {
            holder.favorite.setVisibility(View.GONE);
            holder.share.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.GONE);
            holder.download.setVisibility(View.GONE);
        }
        else{
            holder.favorite.setVisibility(View.VISIBLE);
            holder.share.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);
            holder.download.setVisibility(View.GONE);
        }

        // Offline taps open the player straight away, so they never advance Utils.cnt_ads or
        // trigger an ad.
        holder.layout.setOnClickListener(v -> {
            if (!Utils.isNetworkConnected(activity)) {
                // Not connected, skip ads
                openVideoPlayer(position);
                return;
            }
            showAdByType(position); // This is only for connected users
        });

        holder.favorite.setOnClickListener(v -> {

            // Flips the favorite state. The database row is inserted or deleted first, then the
            // model flag, tag and icon are updated to match.
            if (videos.get(position).getIs_favorite()) {
                removeFavorite(videos.get(position).getPath());
                videos.get(position).setIs_favorite(false);
                holder.favorite.setTag("0");
                holder.favorite.setImageDrawable(activity.getResources().getDrawable(R.drawable.heart));
            } else {
                addFavorite(videos.get(position).getFilename(), videos.get(position).getPath());
                videos.get(position).setIs_favorite(true);
                holder.favorite.setTag("1");
                holder.favorite.setImageDrawable(activity.getResources().getDrawable(R.drawable.heart_clicked));
            }
        });

        holder.share.setOnClickListener(v -> {
            // Shares the raw file path as a stream extra with a wildcard MIME type, leaving the
            // receiving app to decide how to handle it.
            Uri uri = Uri.fromFile(new File(videos.get(position).getPath()));
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(shareIntent);
        });

        holder.delete.setOnClickListener(v -> showDeleteConfirmation(position));
        holder.download.setOnClickListener(v -> {
            // Without write permission nothing is copied, and only the permission-denied message
            // is shown.
            boolean isWrite = Utils.checkWritePermission(activity);
            if(isWrite){
                try {
                    // The saved copy keeps the source's file name. For a path ending in /abc.mp4,
                    // the target is folder_saved_path + "/abc.mp4".
                    File direct = new File(Utils.folder_saved_path+"/"+videos.get(position).getPath().substring(videos.get(position).getPath().lastIndexOf("/") + 1));
                    // An existing copy with that name is never overwritten; the user just gets a
                    // toast.
                    if(direct.exists()){
                        Toast.makeText(activity, "File already saved", Toast.LENGTH_SHORT).show();
                    }
                 else{
                        copyFile(new File(videos.get(position).getPath()),new File(Utils.folder_saved_path+"/"+videos.get(position).getPath().substring(videos.get(position).getPath().lastIndexOf("/") + 1)));
                    }
                } catch (IOException e) {
                    // copyFile rethrows IOException after deleting the partial target, so this
                    // branch only reports the failure.
                    e.printStackTrace();
                    Toast.makeText(activity, "Video could not be saved.", Toast.LENGTH_SHORT).show();
                }
            }
            else{
                Toast.makeText(activity, activity.getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Decides whether this tap goes through an interstitial or straight to the player, and which
     * ad network to try first.
     */
    public final void showAdByType(final int position) {
        int currentVersion = Build.VERSION.SDK_INT;

        // An interstitial is shown only on the first and last view of each ad cycle
        Utils.cnt_ads++;
        // Worked example, starting the counter at 0 with first_view 1 and last_view 4: taps 1 and
        // 4 show an ad and taps 2 and 3 open the player. Tap 4 resets the counter to 1, so later
        // taps count 2, 3, 4 and only every third tap shows an ad.
        if(Utils.cnt_ads == Utils.first_view || Utils.cnt_ads == Utils.last_view) {
            // "FB" uses Facebook only on API level M (23) or higher; older devices get StartApp
            // instead.
            if (Utils.ad_type_full.equals("FB")) {
                if (currentVersion >= Build.VERSION_CODES.M) {
                    showFacebookInterstitial(position);
                } else {
                    showStartAppAd(position);
                }
            } else if (Utils.ad_type_full.equals("AppLovin")) {
                showAppLovinInterstitial(position);
            } else if (Utils.ad_type_full.equals("Both")) {
                // "Both" alternates between Facebook (or StartApp below API 23) and StartApp on
                // successive ad taps, using is_fb_interstitial as the turn marker.
                if (Utils.is_fb_interstitial) {
                    if (currentVersion >= Build.VERSION_CODES.M) {
                        showFacebookInterstitial(position);
                    } else {
                        showStartAppAd(position);
                    }
                } else {
                    showStartAppAd(position);
                }
                // The flag flips even when the chosen ad later fails and falls back, so the
                // alternation follows taps, not successful displays.
                Utils.is_fb_interstitial = !Utils.is_fb_interstitial;
            } else if (Utils.ad_type_full.equals("Both_AppLovin")) {
                // "Both_AppLovin" alternates AppLovin and StartApp using the same shared flag as
                // "Both".
                if (Utils.is_fb_interstitial) {
                    showAppLovinInterstitial(position);
                } else {
                    showStartAppAd(position);
                }
                Utils.is_fb_interstitial = !Utils.is_fb_interstitial;
            } else {
                showStartAppAd(position);
            }
            // Runs after an ad has been started, so the reset only affects which later tap reaches
            // last_view.
            if (Utils.cnt_ads == Utils.last_view) {
                Utils.cnt_ads = Utils.first_view;
            }
        }else{
            openVideoPlayer(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is reported as its own view type; onCreateViewHolder ignores the type, so
        // every row still inflates the same layout.
        return position;
    }

    public final void openVideoPlayer(int position) {
        Intent i = new Intent(activity, MyPlayerActivity.class);
        // The player receives the full path list plus the index to start from, so positions here
        // must line up with videoPaths.
        i.putStringArrayListExtra("video_path", videoPaths);
        // The position is sent as a String extra rather than an int, so the reader must parse it.
        i.putExtra("position", String.valueOf(position));
        activity.startActivity(i);
    }

    /**
     * Creates a fresh StartApp ad on every call. The load listener carries this adapter and the
     * position so the player can open after the ad or after a load failure.
     */
    public final void showStartAppAd(int position) {
        final StartAppAd startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(new StartAppLoadListener(this,startAppAd, position));
    }
    public final void showAppLovinInterstitial(int position) {
        // The dialog is created before loading, so the load callback can render into it and the
        // display listener below can be attached to it.
        final AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);

        AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                adDialog.showAndRender(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // An AppLovin load failure falls back to StartApp, which in turn opens the player
                // if it also fails.
                showStartAppAd(position);
            }
        });

        adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adHidden(AppLovinAd ad) {
                // The player opens only when the ad is hidden; adDisplayed does nothing.
                openVideoPlayer(position);
            }

            @Override
            public void adDisplayed(AppLovinAd ad) {
            }
        });
    }

    /**
     * Shows a blocking "Ad Loading..." dialog while a Facebook interstitial loads. On error it
     * falls back to AppLovin, and when the ad is dismissed it opens the player.
     */
    public final void showFacebookInterstitial(final int position) {
        try {
            // Create the progress dialog
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Ad Loading...");
            // Not cancelable, so the user cannot leave the spinner; every callback path below
            // dismisses it when it is still showing.
            progressDialog.setCancelable(false);

            // The dialog is shown only while the activity is alive, and a BadTokenException from a
            // dead window is caught so loading still proceeds.
            if (!activity.isFinishing()) {
                try {
                    progressDialog.show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }

            // Load FB Interstitial Ad
            final InterstitialAd interstitialAd = new InterstitialAd(activity,
                    activity.getResources().getString(R.string.fb_interstitial_ads));

            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig()
                            .withAdListener(new InterstitialAdListener() {

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // A Facebook load error hands the same position to the
                                    // AppLovin path after closing the spinner.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    showAppLovinInterstitial(position);
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    try {
                                        // Even after onAdLoaded, isAdLoaded is polled up to four
                                        // times, 2000 ms apart, so the ad may wait up to 8 seconds
                                        // before falling back to AppLovin.
                                        new Handler().postDelayed(() -> {
                                            if (interstitialAd.isAdLoaded()) {
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                interstitialAd.show();
                                            } else {
                                                new Handler().postDelayed(() -> {
                                                    if (interstitialAd.isAdLoaded()) {
                                                        if (progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }
                                                        interstitialAd.show();
                                                    } else {
                                                        new Handler().postDelayed(() -> {
                                                            // From the third check onward, the spinner is closed
                                                            // before testing, so it never stays up beyond about
                                                            // 6 seconds.
                                                            if (progressDialog.isShowing()) {
                                                                progressDialog.dismiss();
                                                            }
                                                            if (interstitialAd.isAdLoaded()) {
                                                                interstitialAd.show();
                                                            } else {
                                                                new Handler().postDelayed(() -> {
                                                                    if (progressDialog.isShowing()) {
                                                                        progressDialog.dismiss();
                                                                    }
                                                                    // Use AppLovin when Facebook still has no ad
                                                                    if (interstitialAd.isAdLoaded()) {
                                                                        interstitialAd.show();
                                                                    } else {
                                                                        // After the fourth failed check, about 8 seconds
                                                                        // after onAdLoaded, AppLovin is tried with the same
                                                                        // position.
                                                                        showAppLovinInterstitial(position);
                                                                    }
                                                                }, 2000); // Wait 2 seconds more before using AppLovin
                                                            }
                                                        }, 2000);
                                                    }
                                                }, 2000);
                                            }
                                        }, 2000);
                                    } catch (IllegalArgumentException e) {
                                        // If scheduling the delayed checks throws, only the
                                        // spinner is closed; no ad is shown and the player is not
                                        // opened.
                                        e.printStackTrace();
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    // The spinner is closed again here in case the ad became
                                    // visible before a polling step could dismiss it.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }


                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Closing the Facebook ad is the only point where this path
                                    // opens the player.
                                    openVideoPlayer(position);
                                }
                            })
                            .build()
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

   /**
    * Creates any missing parent directories, then copies the whole source from offset 0 in a
    * single transfer. A failed copy leaves no file behind.
    */
   public final void copyFile(File src, File dst) throws IOException {
        // Missing parent folders are created first; mkdirs failing is not checked here, so any
        // failure surfaces when the output stream opens.
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();
        if (!dst.exists()) {
            dst.createNewFile();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (IOException e) {
            dst.delete();
            throw e;
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
        // This follows the try, so the toast and the media scan run only when the copy finished.
        Toast.makeText(activity, "Video saved successfully in your storage.", Toast.LENGTH_SHORT).show();
        // Success is announced and the new file is handed both to the legacy scan broadcast and to
        // MediaScannerConnection, so the gallery can pick it up.
        activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(dst)));
        // The same path is passed twice, once paired with each MIME type in the second array.
        MediaScannerConnection.scanFile(activity, new String[]{dst.getAbsolutePath(), dst.getAbsolutePath()}, new String[]{"image/jpg", "video/mp4"}, new MediaScanClient());
    }

    /**
     * Asks before deleting; only "Yes" reaches deleteVideo, while "No" or cancelling leaves the
     * file and the list untouched.
     */
    public void showDeleteConfirmation(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setMessage("Are you sure you want to delete this File?");
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("Yes", (dialog, which) -> deleteVideo(position, dialog, which));
        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Deletes the file through the app's FileProvider, then removes the row from both lists. The
     * dialog is dismissed on every path, including errors.
     */
    private void deleteVideo(int position, DialogInterface dialogInterface, int i) {
        File videoFile = new File(videos.get(position).getPath());

        try {
            if (videoFile.exists()) {
                // The authority must match the package name plus ".provider". getUriForFile throws
                // IllegalArgumentException for files outside the provider's roots, which the catch
                // below handles.
                Uri uri = FileProvider.getUriForFile(activity,
                        activity.getApplicationContext().getPackageName() + ".provider", videoFile);

                // A delete that removes nothing leaves the row and shows no message.
                if (activity.getContentResolver().delete(uri, null, null) == 0) {
                    dialogInterface.dismiss();
                    return;
                }
                // The media scanner is told about the now-missing path so media listings can drop
                // it.
                MediaScannerConnection.scanFile(activity,
                        new String[]{videos.get(position).getPath(), videos.get(position).getPath()},
                        new String[]{"image/jpg", "video/mp4"},
                        new MediaScanClient());

                // Both lists drop the same index, which keeps later positions aligned for
                // openVideoPlayer.
                videos.remove(position);
                videoPaths.remove(position);

                // Notifies the removal, the shifted range and then a full refresh, so every row
                // rebinds with its new position.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, videos.size());
                notifyDataSetChanged();

                Toast.makeText(activity, "File was Deleted", Toast.LENGTH_SHORT).show();
            }

            // Also reached when the file was already gone: the dialog closes, and the list and the
            // file stay as they are.
            dialogInterface.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            dialogInterface.dismiss();
        }
    }


    /**
     * Opens the database by name, creates the FavoriteVideo table if it is missing, inserts one
     * row and closes the database.
     */
    public void addFavorite(String filename,String url){

        android.database.sqlite.SQLiteDatabase sqLiteDatabase = activity.openOrCreateDatabase(SQLiteHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Check if the table exists and create if necessary
        String createTableQuery = "CREATE TABLE IF NOT EXISTS FavoriteVideo(id INTEGER PRIMARY KEY, name VARCHAR, video_url VARCHAR);";
        sqLiteDatabase.execSQL(createTableQuery);
        String insertQuery = "INSERT INTO FavoriteVideo (name, video_url) VALUES(?, ?);";
        // Nothing checks for an existing row, so favoriting the same path again adds another row
        // with a new id.
        sqLiteDatabase.execSQL(insertQuery, new Object[]{filename, url});
        sqLiteDatabase.close();
        Toast.makeText(activity, "Favorite", Toast.LENGTH_LONG).show();
    }

    /**
     * Deletes by path through SQLiteHelper's writable database; the name column plays no part in
     * matching.
     */
    public void removeFavorite(String url){

        SQLiteHelper sqLiteHelper = new SQLiteHelper(activity);
        SQLiteDatabase sqLiteDatabase = sqLiteHelper.getWritableDatabase();

        String deleteQuery = "DELETE FROM FavoriteVideo WHERE video_url=?";

        // Every row with this url is removed, so duplicate inserts from addFavorite are all
        // cleared at once.
        sqLiteDatabase.execSQL(deleteQuery, new Object[]{url});
        sqLiteDatabase.close();

        Toast.makeText(activity, "Un Favorite", Toast.LENGTH_LONG).show();
    }
}
