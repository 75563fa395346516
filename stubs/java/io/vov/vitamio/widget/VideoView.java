// Stand-in for Vitamio's widget.VideoView (io.vov.vitamio.widget): Android's own VideoView, handing the
// app's Vitamio listeners the prepared, completion and buffering events of Android's player.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

/**
 * Android's VideoView with Vitamio's listener types. An address given to
 * {@link #setVideoPath(String)} starts playing as soon as it is ready.
 */
public class VideoView extends android.widget.VideoView {

	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
	private android.media.MediaPlayer androidPlayer;
	private MediaPlayer player;
	private int bufferPercent;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				bufferPercent = 0;
				mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
						bufferPercent = percent;
						if (onBufferingUpdateListener != null) {
							onBufferingUpdateListener.onBufferingUpdate(wrap(mp), percent);
						}
					}
				});
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(wrap(mp));
				}
			}
		});
		super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				if (onCompletionListener != null) {
					onCompletionListener.onCompletion(wrap(mp));
				}
			}
		});
	}

	private MediaPlayer wrap(android.media.MediaPlayer mp) {
		if (player == null || androidPlayer != mp) {
			androidPlayer = mp;
			player = new MediaPlayer(mp);
		}
		return player;
	}

	/** Plays the address as soon as it is ready. */
	@Override
	public void setVideoPath(String path) {
		super.setVideoPath(path);
		start();
	}

	/**
	 * Vitamio's picture sizing; Android's VideoView keeps its own (the whole picture, in proportion),
	 * so this does nothing.
	 */
	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	/** Buffering reports start once the address is prepared. */
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		onBufferingUpdateListener = listener;
	}

	/** The buffering listener is this view's, so the controller reads the percentage from here. */
	@Override
	public int getBufferPercentage() {
		return bufferPercent;
	}
}
