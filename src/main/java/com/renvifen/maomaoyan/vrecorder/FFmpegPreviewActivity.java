/*
 * Plays the video named by the "path" intent extra on a TextureView and lets the user either close
 * it or accept it. Playback starts once the texture's surface exists. prepare resets the
 * MediaPlayer, uses a URI for paths starting with "http" and a file path otherwise, and prepares
 * asynchronously; the prepared listener then starts playback. Accepting copies the file into the
 * VCamera cache, stores the copy in the static VIDEO_PATH and returns RESULT_OK. startEncoding is
 * a second route: it re-encodes the file with FFmpeg in the background and reports through
 * mEncodeHanlder, which on success stores the encoded path the same way.
 */
package com.renvifen.maomaoyan.vrecorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evnoto.util.LogUtils;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.vrecorder.utils.FileTool;
import com.yixia.camera.FFMpegUtils;
import com.yixia.camera.VCamera;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;

/**
 * 播放处理后的视频
 * 
 */
public class FFmpegPreviewActivity extends BaseActivity implements
		TextureView.SurfaceTextureListener, View.OnClickListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnVideoSizeChangedListener {

	/**
	 * Static, so it outlives the activity; it is cleared in onCreate and set only when a copy or
	 * an encode succeeds.
	 */
	public static String VIDEO_PATH;
	private ImageView imagePlay;
	private MediaPlayer mediaPlayer;
	private TextureView surfaceView;
	private Surface mSurface;
	private String path;
	private Button cancelBtn, useBtn;
	private Display currDisplay;
	protected int vWidth, vHeight;
	private boolean mIsVideoSizeKnown;
	private int mVideoWidth, mVideoHeight;
	private int type;
	private int mSurfaceViewWidth;
	private int mSurfaceViewHeight;
	Handler handler;
	protected String yasuoPath;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_ffmpeg_preview);

		cancelBtn = (Button) findViewById(R.id.play_cancel);
		cancelBtn.setOnClickListener(this);

		// Cleared so a value from an earlier preview is not taken for this one.
		VIDEO_PATH = null;
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		surfaceView = (TextureView) findViewById(R.id.preview_video);
		RelativeLayout preview_video_parent = (RelativeLayout) findViewById(R.id.preview_video_parent);
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) preview_video_parent.getLayoutParams();
		layoutParams.width = displaymetrics.widthPixels;
		// The video container takes the full screen width and three quarters of it as height; for
		// example, 1080 wide gives 810 tall.
		layoutParams.height = displaymetrics.widthPixels * 3 / 4;
		preview_video_parent.setLayoutParams(layoutParams);
		
		surfaceView.setSurfaceTextureListener(this);
		surfaceView.setOnClickListener(this);

		path = getIntent().getStringExtra("path");
		Log.e("ffmpegpreview", "path==" + path);

		imagePlay = (ImageView) findViewById(R.id.previre_play);
		imagePlay.setOnClickListener(this);

		useBtn = (Button) findViewById(R.id.play_next);
		useBtn.setOnClickListener(this);

		// Type 1 hides the accept button, but any non-null path not starting with "http" shows it
		// again, so the button stays hidden only for type 1 with a remote or missing path.
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			useBtn.setVisibility(View.GONE);
		} else {
			useBtn.setVisibility(View.VISIBLE);
		}

		if (path != null && !path.startsWith("http")) {
			useBtn.setVisibility(View.VISIBLE);
		}
		
		currDisplay = this.getWindowManager().getDefaultDisplay();
		mediaPlayer = new MediaPlayer();
		// 设置完成监听
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		// prepareAsync in prepare returns at once; playback begins here when preparation
		// completes, and the play icon is hidden.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				imagePlay.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onStop() {
		// Pausing rather than stopping keeps the player prepared, so tapping the play icon resumes
		// from the same position.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Whichever way the preview is left, the player and its decoder are freed here.
		mediaPlayer.release();
		super.onDestroy();
	}

	/**
	 * 播放
	 */
	private void prepare(Surface surface) {
		try {
			// reset returns the player to its idle state, so a data source can be set again
			// whenever a new surface arrives.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 准备播放path地址的视频
			if (path != null && path.startsWith("http")) {
				Uri uri = Uri.parse(path);
				mediaPlayer.setDataSource(this, uri);
			} else {
				mediaPlayer.setDataSource(path);
			}
			mediaPlayer.setSurface(surface);
			// 进行缓冲
			mediaPlayer.prepareAsync();
			mediaPlayer.seekTo(0);
		} catch (Exception e) {
			// Failures are only logged, and the preview then simply does not start.
			LogUtils.e("e==" + e.getMessage());
		}

	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		// Playback is set up only once the TextureView's surface exists. The Surface is kept so it
		// can be released when the texture goes.
		mSurface = new Surface(surface);
		prepare(mSurface);

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Releases the Surface wrapper created in onSurfaceTextureAvailable.
		mSurface.release();
		return false;

	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.play_cancel) {
			stop();
		} else if (v.getId() == R.id.previre_play) {
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
			imagePlay.setVisibility(View.GONE);
		} else if (v.getId() == R.id.preview_video) {
			// Tapping the video pauses it and shows the play icon; tapping the icon resumes
			// playback.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				imagePlay.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.play_next) {
			Log.e("ffmpegPreview", "path===" + path);
			// The copy keeps the source file's name under the cache directory, and copyFile
			// reports success as the string "1".
			String newPath = VCamera.getVideoCachePath() + FileTool.getFileName(path);
			Log.e("ffmpegPreview", "newpath===" + newPath);
			String result = FileTool.copyFile(path, newPath);
			if ("1".equals(result)) {
				VIDEO_PATH = newPath;
				Intent intent = new Intent();
				// The result carries the original path, while VIDEO_PATH holds the copy.
				intent.putExtra("path", path);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(this, "视频保存失败请重试", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void stop() {
		mediaPlayer.stop();
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the cancel button: playback stops and the activity finishes, without
		// calling the default handler.
		stop();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only shows the play icon again; the player stays at the end until it is started.
		imagePlay.setVisibility(View.VISIBLE);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width,
			int height) {
		// A zero dimension is skipped, which also keeps the divisions below from dividing by zero.
		if (width == 0 || height == 0) {
			LogUtils.e("invalid video width(" + width + ") or height("
					+ height + ")");
			return;
		}

		LogUtils.e("onVideoSizeChanged width:" + width + " height:" + height);

		mIsVideoSizeKnown = true;
		mVideoHeight = height;
		mVideoWidth = width;

		int wid = mediaPlayer.getVideoWidth();
		int hig = mediaPlayer.getVideoHeight();

		// Wider-than-tall videos request landscape and all others portrait; the request is made
		// only when the current one differs.
		if (wid > hig) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mSurfaceViewWidth = dm.widthPixels;
		mSurfaceViewHeight = dm.heightPixels;

		// Keeps the video's aspect ratio by fitting one screen dimension and splitting the
		// leftover of the other into equal margins.
		if (width > height) {
			int w = mSurfaceViewHeight * width / height;
			int margin = (mSurfaceViewWidth - w) / 2;
			LogUtils.d("margin:" + margin);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(margin, 0, margin, 0);

			surfaceView.setLayoutParams(lp);

		} else {

			// For a 480 by 640 video on a 1080 by 1920 screen, h is 1080*640/480 = 1440 and margin
			// is (1920-1440)/2 = 240 above and below.
			int h = mSurfaceViewWidth * height / width;
			int margin = (mSurfaceViewHeight - h) / 2;
			LogUtils.d("margin:" + margin);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, margin, 0, margin);

			surfaceView.setLayoutParams(lp);
		}
	}
	
	/**
	 * 开始视频文件编码压缩
	 */
	protected void startEncoding(final String path) {
		LogUtils.e("path===" + path);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// The output goes to the cache directory, with "yasuo" prefixed to the source file
				// name.
				yasuoPath = VCamera.getVideoCachePath()+"yasuo"+FileTool.getFileName(path);
				// Re-encodes the video with libx264 and copies the audio stream unchanged. It
				// converts AAC from ADTS framing for the MP4 container, and -y overwrites any
				// existing output.
				String cmd = String.format("ffmpeg %s -i \"%s\"  -y -vcodec libx264 -acodec copy -absf aac_adtstoasc  -f mp4   \"%s\"",FFMpegUtils.getLogCommand(),path,yasuoPath);
				int result = UtilityAdapter.FFmpegRun("", cmd);
				// An exit code of 0 from the FFmpeg run counts as success.
				if (result == 0) {
					return true;
				}
				return false;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					File file = new File(path);
					// This only schedules the source for deletion when the virtual machine exits;
					// it is not removed now.
					file.deleteOnExit();
					mEncodeHanlder.sendEmptyMessage(UMESSAGE_ENCODE_COMPLETE);
				} else {
					mEncodeHanlder.sendEmptyMessage(MESSAGE_ENCODE_ERROR);
				}
			}
		}.execute();
	}
	
	@SuppressLint("HandlerLeak")
	protected Handler mEncodeHanlder = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Any message other than UMESSAGE_ENCODE_COMPLETE, including MESSAGE_ENCODE_ERROR,
			// lands here.
			default:			//转码失败
				dismissProgressDialog();
				showToast( "转码失败...");
				break;
			case UMESSAGE_ENCODE_COMPLETE:			//转码完成
				dismissProgressDialog();
				// yasuoPath was set in doInBackground before this message was sent, so it names
				// the encoded file.
				VIDEO_PATH = yasuoPath;
				Intent intent = new Intent();
				intent.putExtra("path", yasuoPath);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			}
		};
	};

	protected static final int UMESSAGE_ENCODE_COMPLETE = -1;
	protected static final int MESSAGE_ENCODE_ERROR = 0;
}
