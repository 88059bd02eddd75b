// Stand-in for the YouTube Android Player API (not served here): a blank view whose player plays
// nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // In this stub, initialization always succeeds at once with a player that plays nothing;
        // the real view connects to the YouTube service and can fail.
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            private OnFullscreenListener fullscreenListener;

            @Override
            public void cueVideo(String videoId) {
            }

            @Override
            public void setFullscreen(boolean fullscreen) {
                if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
            }

            @Override
            public void setShowFullscreenButton(boolean show) {
            }

            @Override
            public void setOnFullscreenListener(OnFullscreenListener listener) {
                fullscreenListener = listener;
            }
        }, false);
    }
}
