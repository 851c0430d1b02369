/* Stand-in for the MKVideoPlayer library (not served by the registry): a small working player on android.widget.VideoView. */
package com.khizar1556.mkvideoplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Adds a title, a VideoView and previous / next buttons to the activity's content. The buttons
 * call the player callbacks, and the end of a video runs the onComplete Runnable.
 */
public class MKPlayer {

    public interface playerCallbacks {
        void onNextClick();

        void onPreviousClick();
    }

    private final VideoView videoView;
    private final TextView titleView;
    private playerCallbacks callbacks;
    private Runnable completion;
    private int pausedAt = -1;

    public MKPlayer(Activity activity) {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        videoView = new VideoView(activity);
        videoView.setOnCompletionListener(player -> {
            if (completion != null) {
                completion.run();
            }
        });
        Button previous = new Button(activity);
        previous.setText("Previous");
        previous.setOnClickListener(view -> {
            if (callbacks != null) {
                callbacks.onPreviousClick();
            }
        });
        Button next = new Button(activity);
        next.setText("Next");
        next.setOnClickListener(view -> {
            if (callbacks != null) {
                callbacks.onNextClick();
            }
        });
        LinearLayout controls = new LinearLayout(activity);
        controls.addView(previous);
        controls.addView(next);
        box.addView(titleView);
        box.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        box.addView(controls);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(box);
    }

    public void play(String path) {
        pausedAt = -1;
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setPlayerCallbacks(playerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void onComplete(Runnable completion) {
        this.completion = completion;
    }

    public void onPause() {
        pausedAt = videoView.getCurrentPosition();
        videoView.pause();
    }

    public void onResume() {
        if (pausedAt >= 0) {
            videoView.seekTo(pausedAt);
            videoView.start();
        }
    }

    /** The activity handles the change itself, so the same view keeps playing. */
    public void onConfigurationChanged(Configuration newConfig) {
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }
}
