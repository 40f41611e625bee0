/*
 * Plays the video given by the "path" extra on a SurfaceView sized to the screen width at a 4:3
 * ratio. The MediaPlayer is tied to the surface. surfaceCreated builds it, prepares it
 * asynchronously and starts playback once it is prepared. It also wires the seek bar and starts
 * mRunnable, which refreshes the position label and seek bar every second until surfaceDestroyed
 * removes it. The control icon toggles play and pause, the seek bar maps 0 to 100 percent onto the
 * duration, and onDestroy stops and releases the player.
 */
package com.renvifen.maomaoyan.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.vrecorder.utils.Tools;

import java.io.IOException;

public class PlayActivity extends Activity implements View.OnClickListener,
		SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

	/**
	 * This label shows the current playback position; mDuraTimeTv shows the total duration.
	 */
	TextView mTotalTimeTv;
	TextView mDuraTimeTv;
	SeekBar mPlaySeekBar;
	ImageView mControlIv;
	// 视频路径
	private String mVideoPath;
	// 用于播放视频的SurfaceView
	private SurfaceView mSurfaceView;
	// SurcaceHolder
	private SurfaceHolder mSurfaceHolder;
	private MediaPlayer mediaPlayer = null;
	ProgressBar pBar;
	boolean mediaType = false;
	// 视频播放进行到第几秒
	private int durTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent data = getIntent();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.play);
		pBar = (ProgressBar) findViewById(R.id.progressBar);
		findViewById(R.id.play_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// 获取得到视频播放的路径
		mVideoPath = data.getStringExtra("path");
		initPage();
	}

	public void initPage() {
		mControlIv = (ImageView) findViewById(R.id.play_control);
		mControlIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mControlIv.setOnClickListener(this);
		mTotalTimeTv = (TextView) findViewById(R.id.total_time);
		mDuraTimeTv = (TextView) findViewById(R.id.duration_time);
		mPlaySeekBar = (SeekBar) findViewById(R.id.seekbar);
		mSurfaceView = (SurfaceView) findViewById(R.id.play);
		// The height is three quarters of the width, e.g. 1080 px wide gives 810 px high, and the
		// holder's fixed size is set to the same dimensions.
		mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(
				CustomApplication.getScreenWidth(),
				CustomApplication.getScreenWidth() * 3 / 4));
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.setFixedSize(CustomApplication.getScreenWidth(),
				CustomApplication.getScreenWidth() * 3 / 4);
		mSurfaceHolder.addCallback(this);

	}

	public void initSeekBar() {
		// Progress is a percentage of the duration, from 0 to 100.
		mPlaySeekBar.setMax(100);
		mPlaySeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (mediaPlayer != null) {
							// This seeks to the same fraction of the duration: at 25 on a 60,000
							// ms clip it jumps to 15,000 ms. Playback then always resumes, even if
							// it was paused before the drag.
							mediaPlayer.seekTo((mediaPlayer.getDuration()
									* seekBar.getProgress() / 100));
							mTotalTimeTv
									.setText(Tools
											.formateTime(mediaPlayer
													.getCurrentPosition()));
							mediaPlayer.start();
							mControlIv
									.setBackgroundResource(android.R.drawable.ic_media_pause);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Dragging pauses playback while it runs; onStopTrackingTouch starts it
						// again.
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
							mControlIv
									.setBackgroundResource(android.R.drawable.ic_media_play);
						}
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.play_control:
			// The icon shows what the next tap will do: pause while playing, play while paused.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				mControlIv
						.setBackgroundResource(android.R.drawable.ic_media_play);
			} else {
				mediaPlayer.start();
				mControlIv
						.setBackgroundResource(android.R.drawable.ic_media_pause);
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// The player is still null here if no surface was ever created.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		System.out.println("surfacechanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new player is built each time the surface is created, because it needs this surface
		// for display. The one built for the previous surface is released first.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDisplay(mSurfaceHolder);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			// Any failure while setting up the source is only printed; the seek bar and the
			// progress updates are still started below.
			mediaPlayer.setDataSource(mVideoPath);
			// 准备视频
			mediaPlayer.prepareAsync();
			// 设置视频准备监听器
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						/**
						 * 视频文件已经准备完毕
						 */
						@Override
						public void onPrepared(MediaPlayer mp) {
							mDuraTimeTv.setText(Tools.formateTime(mp
									.getDuration()));
							mediaPlayer.start();
							mControlIv
									.setBackgroundResource(android.R.drawable.ic_media_pause);
						}
					});
			mediaPlayer
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

						@Override
						public void onBufferingUpdate(MediaPlayer mp, int percent) {
							// The spinner stays visible until buffering reports 100 percent.
							if (percent < 100)
								pBar.setVisibility(View.VISIBLE);
							else
								pBar.setVisibility(View.GONE);
						}
					});
			mediaPlayer.setOnCompletionListener(this);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Registering the listener again on each new surface replaces the earlier one; both act on
		// the mediaPlayer field.
		initSeekBar();
		// The first update runs at once; each run schedules the next one 1000 ms later.
		mHandler.post(mRunnable);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("surfacedestory");
		// Only the progress updates stop here; the player lives on until onDestroy or the next
		// surfaceCreated releases it.
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// After playback ends, the icon offers play again and the position label and seek bar go
		// back to zero.
		mControlIv.setBackgroundResource(android.R.drawable.ic_media_play);
		mPlaySeekBar.setProgress(0);
		mTotalTimeTv.setText("00:00");
	}

	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			int curTime = mediaPlayer.getCurrentPosition();
			mTotalTimeTv.setText(Tools.formateTime(curTime));
			// 时长未知（尚未准备好）时不更新进度
			int duration = mediaPlayer.getDuration();
			if (duration > 0) {
				// For example, 30,000 ms into a 120,000 ms clip gives 25. The int product curTime
				// * 100 holds for positions up to about 21,474,836 ms.
				mPlaySeekBar.setProgress(curTime * 100 / duration);
			}
			mHandler.postDelayed(mRunnable, 1000);
		}
	};
}
