/*
 * Plays one video, whose id comes from the launching Intent's "id" extra, in a YouTube player
 * view, after checking that the device is online. Initialization reports back through the
 * OnInitializedListener methods. A recoverable failure shows the library's error dialog, and its
 * result restarts initialization in onActivityResult. Back first leaves fullscreen, tracked from
 * the player's fullscreen listener, and closes the activity only when not in fullscreen.
 */
package com.zenredex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.zenredex.utility.Ads;
import com.zenredex.utility.Config;
import com.zenredex.utility.CustomContextWrapper;
import com.loltw.R;

import java.util.Locale;

public class YoutubePlayer extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	private YouTubePlayerView youTubeView;
    private YouTubePlayer mYouTubePlayer;
	private AdView adView;
    private String link;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    /**
     * Updated only by the player's fullscreen callback and by onBackPressed.
     */
    private Boolean isFullscreen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.youtube_player);
        Ads.initBanner(this, findViewById(R.id.youtube_view));
		youTubeView = findViewById(R.id.youtube_view);

		// getExtras() is null when the Intent carries no extras at all.
		link = getIntent().getExtras().getString("id");

		if (Config.isOnline(YoutubePlayer.this)) {
			youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
		} else {
			Toast.makeText(YoutubePlayer.this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			// The request code ties this dialog's result to the retry in onActivityResult.
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		}
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		
		// The player is set up and the video cued only on a fresh start; cueVideo loads the video
		// without starting playback.
		if (!wasRestored) {
            mYouTubePlayer = player;
            mYouTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                @Override
                public void onFullscreen(boolean b) {
                    isFullscreen = b;
                }
            });

            player.cueVideo(link);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY",
					YoutubePlayer.this);
		}
	}

	private YouTubePlayer.Provider getYouTubePlayerProvider() {
		return youTubeView;
	}

    // Back leaves fullscreen first before closing the activity
    @Override
    public void onBackPressed(){
        if(isFullscreen.equals(true)){
            isFullscreen = false;
            mYouTubePlayer.setFullscreen(false);
        }else{
            super.onBackPressed();
            // Stores the current language again through Config after handing back to the
            // framework.
            Config.setLanguage(this, Config.getLanguage(this));
        }
    }

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CustomContextWrapper.wrap(newBase, new Locale(Config.getLanguage(newBase))));
	}
}
