/*
 * Tests the player screen, which gets an array of addresses and a name in its intent extras. The
 * first test drives the VideoView through Robolectric's ShadowVideoView: it checks that the first
 * address is playing, then fires the prepared listener. It passes a MediaPlayer subclass that
 * captures the buffering listener the activity installs, feeds percentages to it, and fires
 * completion twice. The second test starts with no addresses and expects a toast and the screen
 * finishing.
 */
package com.bellador.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.bellador.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	private ActivityController<VideoActivity> start(String... urls) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
		it.putExtra("intent_video_activity_url", urls);
		it.putExtra("intent_video_activity_name", "星海旅人  第1集");
		return Robolectric.buildActivity(VideoActivity.class, it).setup();
	}

	@Test
	public void playsTheAddressesInTurnThenCloses() {
		VideoActivity video = start("http://m/1.mp4", "http://m/2.mp4").get();
		ShadowVideoView player = shadowOf((android.widget.VideoView) video.findViewById(R.id.vv));
		assertEquals("http://m/1.mp4", player.getVideoPath());
		// Setup alone starts playback of the first address.
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

		MediaPlayer.OnBufferingUpdateListener[] buffering = new MediaPlayer.OnBufferingUpdateListener[1];
		// Overriding setOnBufferingUpdateListener is how the test gets the listener the activity
		// sets when playback is prepared.
		MediaPlayer mp = new MediaPlayer() {
			@Override
			public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
				buffering[0] = listener;
			}
		};
		player.getOnPreparedListener().onPrepared(mp);
		View progress = video.findViewById(R.id.layoutProgress);
		buffering[0].onBufferingUpdate(mp, 89);
		// At 89 percent the progress layout is still visible; it hides at 90 and shows again when
		// buffering drops back, as at 40.
		assertEquals(View.VISIBLE, progress.getVisibility());
		buffering[0].onBufferingUpdate(mp, 90);
		assertEquals(View.GONE, progress.getVisibility());
		buffering[0].onBufferingUpdate(mp, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());

		// Finishing the first address loads the second one without closing the screen.
		player.getOnCompletionListener().onCompletion(mp);
		assertEquals("http://m/2.mp4", player.getVideoPath());
		assertFalse(video.isFinishing());
		// Finishing the last address closes the screen.
		player.getOnCompletionListener().onCompletion(mp);
		assertTrue(video.isFinishing());
	}

	@Test
	public void withoutAddressesSaysSoAndCloses() {
		ActivityController<VideoActivity> video = start();
		assertEquals("暂不支持播放此视频", ShadowToast.getTextOfLatestToast());
		assertTrue(video.get().isFinishing());
		video.destroy();
	}
}
