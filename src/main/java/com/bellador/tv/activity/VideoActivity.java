/*
 * Plays a list of video URLs full screen, one after another, in a Vitamio VideoView. The URLs and
 * a display name arrive as intent extras. mPlayPos indexes the current URL; the completion
 * listener moves it forward and finishes the activity after the last one. Buffering updates show
 * or hide a progress layout.
 */
package com.bellador.tv.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bellador.tv.R;
import com.bellador.tv.base.BaseActivity;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * 视频播放
 */
public class VideoActivity extends BaseActivity 
{
	public static final String INTENT_VIDEO_ACTIVITY_URL = "intent_video_activity_url";
	public static final String INTENT_VIDEO_ACTIVITY_NAME = "intent_video_activity_name";
	private VideoView mVideoView;
	private View mLayoutProgress;
	private String mUrls[];
	/**
	 * Index into mUrls; starts at 0 and only grows.
	 */
	private int mPlayPos = 0;
	private String mName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video);
		mName = getIntent().getStringExtra(INTENT_VIDEO_ACTIVITY_NAME);
		mUrls = getIntent().getStringArrayExtra(INTENT_VIDEO_ACTIVITY_URL);
		//确定检查库文件
		if (!LibsChecker.checkVitamioLibs(this) ||mUrls ==null || mUrls.length == 0) {
			Toast.makeText(this, "暂不支持播放此视频", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		mLayoutProgress = findViewById(R.id.layoutProgress);
		mVideoView = (VideoView) findViewById(R.id.vv);
		//设置播放路径
		mVideoView.setVideoPath(mUrls[mPlayPos]);
		final MediaController mediaController = new MediaController(this);
		mVideoView.setMediaController(mediaController);//MediaController是控制视频上下菜单的view
		mVideoView.requestFocus();
		mVideoView.setVideoLayout(2, 1);//设置视频显示的大小
		//控制 media player 的回放
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				mp.setPlaybackSpeed(1.0f);
				// The controller shows the name from the intent once the media is ready.
				mediaController.setFileName(mName);
			}
		});
		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// With three URLs, completions at positions 0 and 1 load the next path, and
				// completion at position 2 closes the activity.
				if(mPlayPos<mUrls.length-1)
				{
					mPlayPos++;
					mVideoView.setVideoPath(mUrls[mPlayPos]);
				}
				else
				{
					finish();
				}
			}
		});
		
		// refers to media player buffering percentage. The scope is from 0 to 100
		
		mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() 
		{
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) 
			{
				// The progress layout shows below 90 percent: 89 shows it and 90 hides it.
				mLayoutProgress.setVisibility((percent >= 90 ? View.GONE : View.VISIBLE));
			}

		});
	}

	@Override
	protected void onDestroy()
	{
		// Guarded because mVideoView is null when onCreate exited early; any exception is only
		// printed.
		try
		{
			//对象被释放后，实例无法使用
			mVideoView.stopPlayback();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
