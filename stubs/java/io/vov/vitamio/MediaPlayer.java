// Stand-in for Vitamio's MediaPlayer (io.vov.vitamio): wraps the android.media.MediaPlayer that
// io.vov.vitamio.widget.VideoView (itself Android's VideoView) plays with, for the app's listeners.
package io.vov.vitamio;

import android.media.PlaybackParams;
import android.os.Build;
import android.util.Log;

/**
 * The player handed to the app's listeners: a wrapper of Android's player.
 */
public class MediaPlayer {
	private static final String TAG = "MediaPlayer";

	private final android.media.MediaPlayer player;

	/**
	 * @param player the Android player being wrapped
	 */
	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	/**
	 * Sets the playback speed (1.0f is normal), where Android's player supports it (API 23 on).
	 * Any refusal of the player is logged and ignored.
	 */
	public void setPlaybackSpeed(float speed) {
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		try {
			PlaybackParams params = player.getPlaybackParams();
			if (params != null && params.getSpeed() != speed) {
				player.setPlaybackParams(params.setSpeed(speed));
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "playback speed not set: " + e);
		}
	}

	/** Called when the media is ready to play. */
	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	/** Called when the media has played to its end. */
	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	/** Called as the media buffers; percent runs from 0 to 100. */
	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}
}
