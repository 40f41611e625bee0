/*
 * Records one camera clip into a new file under VCamera's video cache path, shows elapsed and
 * maximum time, and hands the file to FFmpegPreviewActivity. The camera is opened in onResume and
 * released in onPause. The preview starts when both the camera and the surface exist, whichever
 * comes last, and surfaceReady tracks the surface. A non-null recorder means a recording is
 * running, so the single button toggles startRecord and stopRecord. Recording ends by the button,
 * by the tick reaching the limit, or by onPause. When the preview returns with
 * FFmpegPreviewActivity.VIDEO_PATH set, this screen reports RESULT_OK and finishes.
 */
package com.renvifen.maomaoyan.vrecorder;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnoto.util.LogUtils;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.vrecorder.utils.Tools;
import com.yixia.camera.VCamera;

import java.io.File;

/**
 * 录制视频：摄像头录到VCamera.getVideoCachePath()下，最长"intent_data_time_limit"毫秒，
 * 停止后进入FFmpegPreviewActivity预览；预览中点"使用"（设置了VIDEO_PATH）后本页结束。
 */
public class MediaRecorderActivity extends BaseActivity implements SurfaceHolder.Callback {
	/**
	 * Request code that onActivityResult uses to recognise the return from the preview screen.
	 */
	private static final int PREVIEW = 1;
	/**
	 * Null while paused or after opening failed; startRecord refuses to record without it.
	 */
	private Camera camera;
	/**
	 * Non-null only between a successful start and releaseRecorder; onClick and onPause test it to
	 * tell whether a recording is running.
	 */
	private MediaRecorder recorder;
	private SurfaceHolder holder;
	private boolean surfaceReady;
	private Button btnRecord;
	private TextView tvTime;
	/**
	 * Maximum clip length in milliseconds; it is 30000 when the intent carries no such extra.
	 */
	private long limit;
	/**
	 * Taken from elapsedRealtime right after recorder.start, so changing the wall clock does not
	 * change the measured length.
	 */
	private long startAt;
	/**
	 * Absolute path of the current or last clip; stopRecord deletes it on failure and passes it to
	 * the preview.
	 */
	private String path;
	private final Handler handler = new Handler();

	/** 刷新录制时长，到达上限时自动停止 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// With limit 30000, a tick at 30100 ms elapsed shows "00:30/00:30" and stops; an
			// earlier tick reposts itself 200 ms later.
			long time = SystemClock.elapsedRealtime() - startAt;
			tvTime.setText(Tools.formateTime(time) + "/" + Tools.formateTime(limit));
			if (time >= limit) {
				stopRecord();
			} else {
				handler.postDelayed(this, 200);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_recorder_port);
		pageName = "录制视频";
		// The same limit is formatted for the label and checked by the tick.
		limit = getIntent().getLongExtra("intent_data_time_limit", 30000L);
		tvTime = (TextView) findViewById(R.id.progress_time);
		tvTime.setText(Tools.formateTime(0) + "/" + Tools.formateTime(limit));
		btnRecord = (Button) findViewById(R.id.btn_VideoStart);
		btnRecord.setOnClickListener(this);
		holder = ((SurfaceView) findViewById(R.id.record_preview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_VideoStart) {
			if (recorder == null) {
				startRecord();
			} else {
				stopRecord();
			}
		}
	}

	private void startRecord() {
		if (camera == null) {
			showToast("打开相机失败");
			return;
		}
		// 每次录制一个子目录：预览"使用"时会把文件复制到缓存目录下的同名文件
		String key = String.valueOf(System.currentTimeMillis());
		// The timestamp key names both the folder and the file, e.g. key 12345 gives <cache
		// path>12345/12345.mp4; the key is appended to the cache path string with no separator
		// added.
		File file = new File(VCamera.getVideoCachePath() + key, key + ".mp4");
		file.getParentFile().mkdirs();
		path = file.getAbsolutePath();
		try {
			// MediaRecorder.setCamera needs an unlocked camera; releaseRecorder locks it again
			// afterwards.
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			// MediaRecorder needs its sources set before the output format, and the format before
			// the encoders, size and output file; a different order makes these calls throw
			// IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoSize(640, 480);
			recorder.setVideoEncodingBitRate(1024 * 1024);
			// 90 degrees matches setDisplayOrientation(90) in onResume, so players show the clip
			// the way the portrait preview looked.
			recorder.setOrientationHint(90);
			recorder.setOutputFile(path);
			recorder.setPreviewDisplay(holder.getSurface());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			LogUtils.e("record start failed: " + e.getMessage());
			// Releases the half-configured recorder, relocks the camera and sets recorder to null,
			// so the button still means start and a later tap can retry.
			releaseRecorder();
			showToast("录制失败");
			return;
		}
		// The clock starts only after a successful start, so the limit counts recorded time only.
		startAt = SystemClock.elapsedRealtime();
		btnRecord.setText("停止");
		// The first tick runs at once and draws 00:00 before the 200 ms repeats begin.
		handler.post(tick);
	}

	private void stopRecord() {
		// Removing the tick first keeps it from calling stopRecord again after the recorder is
		// released.
		handler.removeCallbacks(tick);
		btnRecord.setText("录制");
		boolean ok = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 录制时间过短时没有数据，stop会失败
			ok = false;
		}
		// Released whether or not stop succeeded, so the camera is always relocked.
		releaseRecorder();
		if (!ok) {
			// A clip whose stop failed is deleted, so no unplayable file stays in the cache.
			new File(path).delete();
			showToast("录制时间太短");
			return;
		}
		Intent intent = new Intent(this, FFmpegPreviewActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("type", 0);
		// The preview's answer arrives in onActivityResult under PREVIEW.
		startActivityForResult(intent, PREVIEW);
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
			try {
				// A failed lock is only logged; onPause still releases the camera.
				camera.lock();
			} catch (Exception e) {
				LogUtils.e("camera lock failed: " + e.getMessage());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored and only the static VIDEO_PATH decides. If it is null, this
		// screen stays open for another take.
		if (requestCode == PREVIEW && FFmpegPreviewActivity.VIDEO_PATH != null) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() opens the first back-facing camera and returns null if there is none,
			// which makes setDisplayOrientation throw into the catch below.
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			// If the surface survived the pause, surfaceCreated does not fire again, so the
			// preview has to start here.
			if (surfaceReady) {
				startPreview();
			}
		} catch (Exception e) {
			LogUtils.e("camera open failed: " + e.getMessage());
			camera = null;
			showToast("打开相机失败");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen during a recording stops it and keeps the file, but does not open the
		// preview; a failed stop is only logged.
		if (recorder != null) {
			handler.removeCallbacks(tick);
			btnRecord.setText("录制");
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				LogUtils.e("record stop failed: " + e.getMessage());
			}
			releaseRecorder();
		}
		// The camera is released on every pause so other apps can open it; onResume opens it
		// again.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			// Preview failures are only logged, so the screen stays open with no picture.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			LogUtils.e("camera preview failed: " + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Covers the order where the camera opened before the surface existed.
		surfaceReady = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then leaves the preview start to surfaceCreated.
		surfaceReady = false;
	}
}
