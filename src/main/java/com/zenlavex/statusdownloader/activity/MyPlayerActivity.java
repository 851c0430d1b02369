/*
 * Plays a list of video files full screen in an MKPlayer, starting at a position passed in the
 * intent. The next and previous buttons and the end of each video move currentIndex within the
 * list. The title shows the file name after the last "/". Lifecycle and configuration events are
 * forwarded to the player.
 */
package com.zenlavex.statusdownloader.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.khizar1556.mkvideoplayer.MKPlayer;
import com.zenlavex.statusdownloader.R;

import java.util.ArrayList;
import java.util.Objects;

public class MyPlayerActivity extends AppCompatActivity {

    public MKPlayer player;
    public ArrayList<String> videoPaths = new ArrayList<>();
    public int currentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_player);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getIntent() != null) {
            // Needs a "video_path" string list and a "position" extra sent as a string. A missing
            // position throws NullPointerException, and non-numeric text throws
            // NumberFormatException.
            videoPaths = getIntent().getStringArrayListExtra("video_path");
            currentIndex = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("position")));
        }

        player = new MKPlayer(this);
        player.play(videoPaths.get(currentIndex));
        // The title is the text after the last "/", so "/sdcard/Status/a.mp4" gives "a.mp4". A
        // path with no slash is kept whole, since lastIndexOf returns -1 and the substring starts
        // at 0.
        player.setTitle(videoPaths.get(currentIndex).substring(videoPaths.get(currentIndex).lastIndexOf("/") + 1));
        player.setPlayerCallbacks(new MKPlayer.playerCallbacks() {
            @Override
            public void onNextClick() {
                playNext();
            }

            @Override
            public void onPreviousClick() {
                playPrevious();
            }
        });
        // Completion calls playNext, so videos advance on their own and playback stops after the
        // last one.
        player.onComplete(new Runnable() {
            @Override
            public void run() {
                playNext();
            }
        });
    }

    public void playNext() {
        // Keeps the index within 0..size-1. At the last video, such as index 2 of 3, nothing
        // happens.
        if (currentIndex < videoPaths.size() - 1) {
            currentIndex += 1;
            player.play(videoPaths.get(currentIndex));
            player.setTitle(videoPaths.get(currentIndex).substring(videoPaths.get(currentIndex).lastIndexOf("/") + 1));
        }
    }

    public void playPrevious() {
        if (currentIndex > 0) {
            currentIndex -= 1;
            player.play(videoPaths.get(currentIndex));
            player.setTitle(videoPaths.get(currentIndex).substring(videoPaths.get(currentIndex).lastIndexOf("/") + 1));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }
}
