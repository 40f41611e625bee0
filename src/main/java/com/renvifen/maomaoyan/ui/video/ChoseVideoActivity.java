/*
 * Lets the user pick an .mp4 file from the directory passed in the "path" extra and returns its
 * path as the "data" result. loadVaule lists the matching files on the UI thread. A worker thread
 * then builds a thumbnail, name and formatted modification time for each file into listPictures,
 * and posts LOADING and LOAD_OVER to handler. The handler shows a progress dialog and, on
 * LOAD_OVER, dismisses it and either fills the grid adapter or shows a toast when nothing was
 * found. Grid positions index straight into listPictures, so that list must keep the adapter's
 * order.
 */
package com.renvifen.maomaoyan.ui.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.adpter.VideoGroupAdapter;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.model.PictureBean;
import com.renvifen.maomaoyan.util.ObjTool;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChoseVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private GridView listView;
	private List<PictureBean> listPictures;
	private VideoGroupAdapter adapter;
	private String cur_path;
	private File file;
	/**
	 * These are message codes for handler; the worker sends LOADING as the literal 0.
	 */
	private final int LOADING=0,LOAD_OVER=1;
	private File[] files=null;
	private ProgressDialog dialog=null;
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			switch (msg.what) {
			case LOADING:
				if(dialog==null||!dialog.isShowing()){
					dialog = new ProgressDialog(ChoseVideoActivity.this);  
					dialog.setMessage("正在加载……");  
					dialog.show();				
				}
				break;
			case LOAD_OVER:
				if(dialog.isShowing())
					dialog.dismiss();
				// msg.obj is the same list the worker filled, handed over only after its loop has
				// finished.
				listPictures=(List<PictureBean>)msg.obj;
				if(ObjTool.isNotNull(listPictures)){
					adapter=new VideoGroupAdapter(ChoseVideoActivity.this, listPictures);
					listView.setAdapter(adapter);					
				}else{
					showToast("暂无眼镜视频");
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_video_layout);
		loadVaule();
		initTitle();
		titleTv.setText("眼镜视频选择");
		titleRightTv.setVisibility(View.GONE);
	}
	private void loadVaule(){	
		cur_path=getIntent().getStringExtra("path");
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Thumbnails are square at half the screen width, e.g. 540 by 540 px on a 1080 px wide
		// display.
		final int width=dm.widthPixels/2;
		file=new File(cur_path);
		// listFiles returns null when the path is not a readable directory; the worker checks this
		// with isNotNull and then posts the still-empty list.
		files=file.listFiles(new myFileFilter());
		listPictures=new ArrayList<PictureBean>();
		listView=(GridView)findViewById(R.id.lv_show);
		listView.setOnItemClickListener(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				if(ObjTool.isNotNull(files)){
					for (int i = 0; i < files.length; i++) {
						PictureBean p=new PictureBean();
						p.setBitmap(getVideoThumbnail(files[i].getPath(), width, width, MediaStore.Images.Thumbnails.MICRO_KIND));  
						p.setPath(files[i].getPath());
						p.setName(files[i].getName());
						Date date = new Date(files[i].lastModified());
						// Times use year, month and day markers in Chinese with 24-hour clock
						// time, formatted in Locale.CHINA.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss",Locale.CHINA);
						p.setTime(formatter.format(date));
						listPictures.add(p);
					}
				}
				Message msg=new Message();
				msg.what=LOAD_OVER;
				msg.obj=listPictures;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private Bitmap getVideoThumbnail(String filePath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		// The first frame is scaled and centre-cropped to width by height; OPTIONS_RECYCLE_INPUT
		// recycles the full-size frame once the small copy exists.
		bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		   Intent resultIntent = new Intent();    
           // The chosen file's path goes back under "data" with RESULT_OK, and the activity
           // closes.
           resultIntent.putExtra("data", listPictures.get(position).getPath());  
           setResult(RESULT_OK, resultIntent);  
           finish(); 
	}
	public class  myFileFilter implements FileFilter{
		
		@Override
		public boolean accept(File pathname) {
			// This is a case-insensitive substring test, so "A.MP4" passes, and so does any name
			// that merely contains ".mp4".
			return pathname.getName().toLowerCase(Locale.ENGLISH).contains(".mp4");
		}
		
	}
}
