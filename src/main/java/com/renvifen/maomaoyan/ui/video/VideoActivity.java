/*
 * Lets the user add one video, either by recording it with a camera app or by choosing it in
 * ChoseVideoActivity, and passes the chosen path back to the caller. The target file is fixed in
 * onCreate, so a recording always goes to that path. onActivityResult turns either kind of result
 * into a RESULT_OK intent with "data" and then finishes.
 */
package com.renvifen.maomaoyan.ui.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.ui.edit.EditActivity;

import java.io.File;

/**
 * 添加视频：用相机拍摄（写入"output"，限时"intent_data_time_limit"毫秒），或从EditActivity.DIR_VIDEO选择。
 * 结果以RESULT_OK返回，"data"为视频路径。
 */
public class VideoActivity extends BaseActivity {
	/**
	 * These request codes tell the two kinds of result apart in onActivityResult.
	 */
	private static final int TAKE = 1, PICK = 2;
	private String output;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		initTitle();
		pageName = "添加视频";
		titleTv.setText("添加视频");
		titleRightTv0.setVisibility(View.GONE);
		titleRightTv.setVisibility(View.GONE);
		output = getIntent().getStringExtra("output");
		if (output == null) {
			// Without an "output" extra, the file is named by the current time in milliseconds
			// under EditActivity.DIR_VIDEO.
			output = EditActivity.DIR_VIDEO + File.separator + System.currentTimeMillis() + ".mp4";
		}
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_take_photo) {
			File file = new File(output);
			// The camera app writes into this directory, so it is created first; mkdirs does
			// nothing when it already exists.
			file.getParentFile().mkdirs();
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// MediaStore takes the limit in seconds, so the default of 120000 ms gives 120.
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,
					(int) (getIntent().getLongExtra("intent_data_time_limit", 120000L) / 1000));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, TAKE);
		} else if (v.getId() == R.id.btn_pick_photo) {
			Intent intent = new Intent(this, ChoseVideoActivity.class);
			intent.putExtra("path", EditActivity.DIR_VIDEO);
			startActivityForResult(intent, PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result leaves this screen open for another try.
		if (resultCode != RESULT_OK) {
			return;
		}
		// For a recording, the path fixed in onCreate is used, since EXTRA_OUTPUT told the camera
		// where to write; a pick is read from its "data" extra.
		String path = requestCode == TAKE ? output : data.getStringExtra("data");
		Intent result = new Intent();
		result.putExtra("data", path);
		setResult(RESULT_OK, result);
		finish();
	}
}
