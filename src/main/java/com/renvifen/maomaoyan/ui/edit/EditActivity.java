/*
 * Lets a reporter write or re-edit an article with one video and a list of images, upload those
 * files in the background, then submit the article or keep it as a local draft. Media and upload
 * state live in the static Bimp.video and Bimp.tempSelectBitmap, which the grid click logic,
 * submit, the draft code and the upload callbacks all read and change. onCreate loads the server
 * config, then initData fills Bimp from the intent bean, the local database or the server file
 * list, and only then builds the grid adapter. Upload progress comes back through the handler and
 * a broadcast receiver, and both just refresh the grid. Submission goes to the server only when
 * checkIsAllOver finds no file still pending; otherwise the article is saved as a draft and the
 * uploads are started.
 */
package com.renvifen.maomaoyan.ui.edit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.evnoto.security.MD5Tool;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.adpter.EditGridViewAdapter;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.db.AticleDao;
import com.renvifen.maomaoyan.db.FileItemDao;
import com.renvifen.maomaoyan.http.AticleController;
import com.renvifen.maomaoyan.http.UserController;
import com.renvifen.maomaoyan.model.AticleBean;
import com.renvifen.maomaoyan.model.CommonConfig;
import com.renvifen.maomaoyan.model.FileItem;
import com.renvifen.maomaoyan.model.FtpConfig;
import com.renvifen.maomaoyan.model.UserInfo;
import com.renvifen.maomaoyan.model.template.Result;
import com.renvifen.maomaoyan.model.template.SingleResult;
import com.renvifen.maomaoyan.ui.edit.img.AmbulmMainActivity;
import com.renvifen.maomaoyan.ui.edit.img.ImageBrowseActivity;
import com.renvifen.maomaoyan.ui.edit.img.utils.Util;
import com.renvifen.maomaoyan.ui.edit.upload.FTPUploadThread;
import com.renvifen.maomaoyan.ui.edit.upload.UpLoadManager;
import com.renvifen.maomaoyan.ui.video.PlayActivity;
import com.renvifen.maomaoyan.ui.video.VideoActivity;
import com.renvifen.maomaoyan.util.ACache;
import com.renvifen.maomaoyan.util.Bimp;
import com.renvifen.maomaoyan.util.FileUtils;
import com.renvifen.maomaoyan.util.ObjTool;
import com.renvifen.maomaoyan.util.Res;
import com.renvifen.maomaoyan.util.StringUtil;
import com.renvifen.maomaoyan.util.TimeUtils;
import com.renvifen.maomaoyan.util.VideoUtil;
import com.renvifen.maomaoyan.util.img.CapturePhoto;
import com.renvifen.maomaoyan.view.GridViewForScorllview;
import com.renvifen.maomaoyan.view.popwindow.SelectPicPopupWindow;
import com.renvifen.maomaoyan.vrecorder.FFmpegPreviewActivity;
import com.renvifen.maomaoyan.vrecorder.MediaRecorderActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditActivity extends BaseActivity {
	// 视频选择方式的引用常量
	public static final int VIDEO_TAKE0 = 99; 
	/**
	 * Request code for MediaRecorderActivity; the recorded path is read from
	 * FFmpegPreviewActivity.VIDEO_PATH, not from the result intent.
	 */
	public static final int VIDEO_TAKE = 100;
	
	public static final int VIDEO_PICK = 101;
	public static final int PIC_TAKE = 102;
	public static final int PIC_PICK = 103;
	/**
	 * Shares the value 101 with VIDEO_PICK; the author result is matched in onActivityResult by
	 * its result code instead.
	 */
	public static final int AUTHOR_SELECT = 101;

	public static final String DIR_VIDEO =Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Video";
	/**
	 * Stays null for a new article until initData gives it "draft_" plus the current millisecond
	 * time, which then becomes the article id.
	 */
	private String draftName = null; //如果是草稿直接编辑，则为草稿的id
	private SelectPicPopupWindow videoPWindow;
	private SelectPicPopupWindow imgPWindow;
	/**
	 * Static, so it outlives this activity; it holds either a local path or an http URL, and the
	 * img_video click picks a player by that prefix.
	 */
	private static String videoFullName;// 选择到的视频文件全名
	private EditText mEtTitle;
	private EditText mEtContent;
	private EditText mEtAuthors;
	private TextView mTvAddImg;
	private TextView mTvAddtionSubmit;
	/**
	 * Public and static; it is decoded from add_image each time onCreate runs.
	 */
	public static Bitmap bimap = null; // 默认默认图片
	private GridViewForScorllview noScrollgridview;
	private EditGridViewAdapter adapter;
	private String title;
	private String content;
	private AticleDao aticleDao;
	private FileItemDao fileDao;
	private AticleBean aticle;
	/**
	 * Also read by onBackPressed, where type 2 skips the save-draft prompt.
	 */
	private int type = 0;//1 重传   2 草稿  0新建
	private ACache mCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_page);
		// CapturePhoto and Res are set up before any view is touched, because the click handlers
		// set later may use them.
		capture = new CapturePhoto(this);
		Res.init(this);
		type = getIntent().getIntExtra("type", 0);
		fileDao = new FileItemDao(CustomApplication.getInstance());
		aticleDao = new AticleDao<>(CustomApplication.getInstance());
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.add_image);
		mCache = ACache.get(this);
		// Config is taken from memory first, then the ACache disk copy, and is only requested from
		// the server when both are empty; the reply lands in handler, which stores it on
		// CustomApplication.
		if(CustomApplication.commonConfig == null) {
			CustomApplication.commonConfig = (CommonConfig) mCache.getAsObject(ServerConfig.COMMON_CONFIG_STR);
			if(CustomApplication.commonConfig == null) {
				UserController.getInstance().requestCommonConfig(handler, this);
			}
		}
		if(CustomApplication.commonConfig != null) {
			// Util.num caps how many images can be chosen; a server value of 0 is treated as unset
			// and replaced by 50.
			int num = CustomApplication.commonConfig.getArticle_img_num();
			if(num == 0) {
				num = 50;
			}
			Util.num = num;
		}
		
		if(CustomApplication.ftpConfig == null) {
			CustomApplication.ftpConfig = (FtpConfig) mCache.getAsObject(ServerConfig.FTP_CONFIG_STR);
			if(CustomApplication.ftpConfig == null) {
				UserController.getInstance().requestFtpConfig(handler, this);
			}
		}
		
		initTitle();
		titleTv.setText("上传稿件");
		Drawable myImage = getResources().getDrawable(R.drawable.tit_save);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
		// from its intrinsic size.
		myImage.setBounds(1, 1, myImage.getIntrinsicWidth(), myImage.getIntrinsicHeight());
		titleRightTv.setCompoundDrawables(myImage, null, null, null);
		titleRightTv.setText("保存");
		titleRightTv.setTextSize(16);
		titleRightTv.setGravity(Gravity.CENTER_VERTICAL);
		titleRightTv.setOnClickListener(this);
		titleLeftImg.setOnClickListener(this);

		initView();
		initData();
		// Registered here and unregistered in onDestroy; the pair must stay together or the
		// receiver leaks or the unregister throws.
		upReceiver = new UploadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UpLoadManager.ACTION_UP_STATE);
		registerReceiver(upReceiver, filter);
		pageName = "发稿界面";
	}
	
	/**
	 * Fills Bimp for one of four cases and creates the adapter last, so the grid is built from the
	 * media already in Bimp.
	 */
	private void initData() {
		aticle = (AticleBean) getIntent().getSerializableExtra("bean");
		LogUtils.e("aticle===="+aticle);
		// No bean means a brand-new article: status "-1" marks it as not yet submitted, and an
		// empty FileItem of type 2 holds the video slot open.
		if(aticle == null) {
			aticle = new AticleBean();
			aticle.setArticle_status("-1");
			aticle.setArticle_addtime(StringUtil.getCurrentTime());
			if(draftName == null) {//不为null代表是草稿的再编辑
				draftName = "draft_"+System.currentTimeMillis();
			}
			aticle.setArticle_id(draftName);
			FileItem videoDefault = new FileItem();
			videoDefault.setFiletype(2);
			Bimp.video = videoDefault;
		}else{
			mEtTitle.setText(aticle.getArticle_title()==null?"":aticle.getArticle_title());
			mEtContent.setText(aticle.getArticle_content()==null?"":aticle.getArticle_content());
			// Unsubmitted drafts take their files from the local database by article id, not from
			// the bean, so local paths and upload progress come back.
			if("-1".equals(aticle.getArticle_status())) {//未提交的稿子要赋值草稿
				if (ObjTool.isNotNull(aticle.getFiles())) {
					List<FileItem> fileList = fileDao.listByActicleId(aticle.getArticle_id());
					doUpqeue(fileList);
					makeVideoAndImgs(fileList);
					makeAuthorStrToList(aticle);
				}else {
					FileItem videoDefault = new FileItem();
					videoDefault.setFiletype(2);
					Bimp.video = videoDefault;
				}
			}else {
				if(type == 1) {//重传
					List<FileItem> fileList = fileDao.listByActicleId(aticle.getArticle_id());
					doUpqeue(fileList);
					makeVideoAndImgs(fileList);
					makeAuthorStrToList(aticle);
				}else {
					// Server-side files that already have a URL are marked as uploaded at 100
					// percent, so uploadAddations skips them and checkIsAllOver counts them as
					// done.
					if(aticle != null && ObjTool.isNotNull(aticle.getFiles())){
						List<FileItem> items = new ArrayList<>();
						items.addAll(aticle.getFiles());
						for(FileItem item:items){
							if(ObjTool.isNotNull(item.getFileurl())){
								item.setUpstate(FTPUploadThread.Upload_New_File_Success);
								item.setProgress(100);
							}
						}
						makeVideoAndImgs(items);
					}else{
						makeVideoAndImgs(null);
					}
				}
			}
			initAuthorText();
		}
		
		adapter = new EditGridViewAdapter(this, handler);
		noScrollgridview.setAdapter(adapter);
	}

	/**
	 * Looks up each file's path in UpLoadManager.taskList; it returns at once when either list is
	 * null or empty.
	 */
	private void doUpqeue(List<FileItem> fileList) {
		if(fileList == null || fileList.size() <= 0 || UpLoadManager.taskList == null || UpLoadManager.taskList.size() <= 0) {
			return;
		}
		for(int i=0; i< fileList.size(); i++) {
			FileItem item = fileList.get(i);
			String filePath = item.getFilepath();
			if(UpLoadManager.taskList.containsKey(filePath)) {
				UpLoadManager.taskList.get(filePath).getFileItem();
			}
		}
	}
	
	/**
	 * Moves the first type-2 item into Bimp.video, removes it from the given list and appends the
	 * rest to tempSelectBitmap. For [img1, video, img2], Bimp.video becomes video and img1 and
	 * img2 are appended. The list passed in is changed, and images already in tempSelectBitmap are
	 * kept, not replaced.
	 */
	private void makeVideoAndImgs(List<FileItem> fileList){
		if(fileList != null && fileList.size() > 0) {
			FileItem video = null;
			for(FileItem item: fileList) {
				if(item.getFiletype() == 2) {
					video = item;
					break;
				}
			}
			// With no video in the list, a fresh empty type-2 item is still set, so later code can
			// call Bimp.video getters.
			if(video != null) {
				Bimp.video = video;
				fileList.remove(video);
			}else {
				Bimp.video = new FileItem();
				Bimp.video.setFiletype(2);
			}
			Bimp.tempSelectBitmap.addAll(fileList);
		}else {
			Bimp.video = new FileItem();
			Bimp.video.setFiletype(2);
		}
		
	}
	
	private void makeAuthorStrToList(AticleBean bean) {
		if(ObjTool.isNotNull(bean.getAuthorStr())) {
			Gson gson = new Gson();
			// The TypeToken keeps the List<UserInfo> element type that erasure would otherwise
			// drop, so Gson builds UserInfo objects instead of maps.
			List<UserInfo> infoList = gson.fromJson(bean.getAuthorStr(), new TypeToken<List<UserInfo>>(){}.getType());
			LogUtils.e("info=="+infoList);
			bean.setAuthors(infoList);
		} 
	}

	private void initView() {
		mEtTitle = (EditText) findViewById(R.id.et_title);
		mEtContent = (EditText) findViewById(R.id.et_content);
		mEtAuthors = (EditText) findViewById(R.id.et_authors);
		mTvAddImg = (TextView) findViewById(R.id.tv_add_img);
		mTvAddImg.setText("视频测试1");
		mTvAddtionSubmit = (TextView) findViewById(R.id.tv_addation_submit);
		mTvAddtionSubmit.setOnClickListener(this);
		mTvAddImg.setOnClickListener(this);
		noScrollgridview = (GridViewForScorllview) findViewById(R.id.noScrollgridview);
		// A selector of color 0 is fully transparent, so tapped cells show no highlight.
		noScrollgridview.setSelector(new ColorDrawable(0));
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				hideKeyBoard();
				//选择图片
				if (position == Bimp.tempSelectBitmap.size() +1) {
					showImgPopWindow();
				}else{//显示大图
					FileItem item = EditActivity.this.adapter.getItem(position);
					if(item != null ){
						switch(item.getFiletype()){
						   case 1://图片
							   // A tap on an image whose upload failed or could not connect puts
							   // it back in the queue; a tap while it is uploading stops it; any
							   // other state opens the viewer.
							   if(item.getUpstate() == FTPUploadThread.Upload_From_Break_Failed
							   		|| item.getUpstate() == FTPUploadThread.Upload_New_File_Failed
							   		|| item.getUpstate() == FTPUploadThread.FTP_CONNECT_ERROR){
							   	   item.setUpstate(FTPUploadThread.Upload_Wait);//稍后开始上传
								   UpLoadManager.getInstance().startUpload(item);
							   }else if(item.getUpstate() == FTPUploadThread.Upload_UPING){
								   UpLoadManager.getInstance().stop(item);
							   }else{
								   Intent intent = new Intent(EditActivity.this,ImageBrowseActivity.class);
								   intent.putExtra("extra_images","1");//大图显示视频缩列图
								   // Position is shifted down by one because the video takes grid
								   // cell 0; image cell 1 is index 0 of the browsed list.
								   intent.putExtra("extra_index", position-1);
								   startActivity(intent); //显示大图
							   }
							   break;
						   case 2://视频
							   // An existing video, local or remote, gets the preview and delete
							   // popup; an empty slot goes straight to the recorder.
							   if(Bimp.video != null && (ObjTool.isNotNull(Bimp.video.getImagePath()) || ObjTool.isNotNull(Bimp.video.getFileurl()) )){
								   showVideoPopwindow(item);
							   }else{
								   Intent videoIntent = new Intent(EditActivity.this,MediaRecorderActivity.class);
								   videoIntent.putExtra("output", videoFullName);
								   // The limit is in milliseconds: 1000 times 30 gives a 30-second
								   // recording.
								   videoIntent.putExtra("intent_data_time_limit", 1000L * 30);
								   startActivityForResult(videoIntent,VIDEO_TAKE);
							   }
							   break;
						}
					}
				}
			}
		});
		mEtAuthors.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(EditActivity.this, AuthorSelectAct.class);
				// The current authors are sent along so the picker can start from the existing
				// selection; the list comes back in onActivityResult.
				intent.putExtra("authors", (Serializable)aticle.getAuthors());
				startActivityForResult(intent, AUTHOR_SELECT);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// isFastDoubleClick drops a second tap that comes too quickly, so a double tap cannot
		// start two activities or two submissions.
		if(!CustomApplication.isFastDoubleClick()){
			Intent intent = null;
			switch (v.getId()) {
				case R.id.img_video: //预览视频
					if(ObjTool.isNotNull(videoFullName)){
						if(videoFullName.startsWith("http")){
							//播放网络视频
							intent = new Intent(this, PlayActivity.class);
							intent.putExtra("path", videoFullName);
							intent.putExtra("type", 1);
							startActivity(intent);
						}else{
							intent = new Intent(this, FFmpegPreviewActivity.class);
							intent.putExtra("path", videoFullName);
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					}
					break;
				case R.id.tv_add_img:
					intent = new Intent(this, VideoActivity.class);
					intent.putExtra("output", videoFullName);
					// The VideoActivity path allows 120 seconds, unlike the 30 seconds used for
					// MediaRecorderActivity.
					intent.putExtra("intent_data_time_limit", 1000L * 120);
					startActivityForResult(intent, VIDEO_TAKE0);
					break;
				case R.id.tv_addation_submit:
					 uploadAddations();
					break;
				case R.id.title_left_img:
					onBackPressed();
					break;
				case R.id.tv_title_right:
					submit();
					break;
			}
		}
	}

	/**
	 * 提交发稿
	 */
	private void submit(){
		// The checks run in order and the first failure shows its message and stops. With a title
		// minimum of 5, the title "abc" shows the minimum-length message and nothing is saved. The
		// length checks are skipped while commonConfig is still null.
		title = mEtTitle.getText().toString();
		content = mEtContent.getText().toString();
		if(!ObjTool.isNotNull(title)){
			show("请输入稿件标题");
		}else if(CustomApplication.commonConfig != null
				&& title.length() < CustomApplication.commonConfig.getArticle_title_minlen()){
			show("稿件标题最少"+CustomApplication.commonConfig.getArticle_title_minlen()+"个字");
		}else if(CustomApplication.commonConfig != null
				&& title.length() > CustomApplication.commonConfig.getArticle_title_maxlen()){
			show("稿件标题最多"+CustomApplication.commonConfig.getArticle_title_maxlen()+"个字");
		}else if(CustomApplication.commonConfig != null && content != null
				&& content.length() < CustomApplication.commonConfig.getArticle_content_minlen() ){
			show("稿件内容最少"+CustomApplication.commonConfig.getArticle_content_minlen()+"个字");
		}else if(CustomApplication.commonConfig != null && content != null
				&& content.length() > CustomApplication.commonConfig.getArticle_content_maxlen()){
				show("稿件内容最多"+CustomApplication.commonConfig.getArticle_content_maxlen()+"个字");	
		}
		else if(!ObjTool.isNotNull(aticle.getAuthors())){
			show("请先选择记者..");
		}else{
			aticle.setArticle_content(content);
			aticle.setArticle_title(title);
			// needSubmit 1 lets checkIsAllOver, when it is called with a null handler, submit the
			// article on its own once no file is pending.
			aticle.setNeedSubmit(1);
			if(ObjTool.isNotNull(Bimp.tempSelectBitmap) || checkVideoNotEmpyty(Bimp.video)){
				// Old file rows for this article are deleted first, so images removed in the
				// editor do not stay in the database.
				fileDao.deleteAllById(aticle.getArticle_id());
				List<FileItem> items = new ArrayList<FileItem>();
				// The video always goes in at index 0, before the images, even when it is only the
				// empty placeholder.
				items.add(0, Bimp.video);
				items.addAll(Bimp.tempSelectBitmap);
				if (items.size() > 0) {
					for (FileItem item : items) {
						if(item != null){
							item.setActicle(aticle);
							fileDao.saveOrUpdate(item);
						}
					}
				}
				aticle.setArticle_addtime(System.currentTimeMillis()+"");
				aticle.setFiles(items);
				
			}else{
				aticle.setFiles(null);
			}
			boolean imgUpOver = checkIsAllOver(aticle, handler);
			// With all files uploaded, status "-1" sends a first submission and any other status
			// sends an edit. Otherwise the draft is saved, pending uploads are started and the
			// screen closes without waiting.
			if(imgUpOver){
				//提交到服务器
				showProgreessDialog();
				if("-1".equals(aticle.getArticle_status())){
					AticleController.getInstance().submitarticle(handler, aticle);
				}else{
					AticleController.getInstance().editArticle(handler, aticle);
				}
			}else{
				saveDraft(aticle);
				uploadAddations();
				finish();
			}
		}
	}
	
	/**
	 * 补传志要文件
	 */
	private void uploadAddations(){
		// The video counts here only by its local path; a video that exists only as a remote URL
		// does not stop the toast.
		if(Bimp.tempSelectBitmap.size() < 1 && !ObjTool.isNotNull(Bimp.video.getImagePath())){
			showToast("请先选择图片或视频");
		}else{
			List<FileItem> items = new ArrayList<>();
			items.add(0,Bimp.video);
			items.addAll(Bimp.tempSelectBitmap);
			for(FileItem item : items){
				// Only files that exist locally, have no remote URL and are either under 100
				// percent or marked as a failed new upload are queued. A file at 40 percent with
				// no URL is queued; one with a URL is skipped.
				if(ObjTool.isNotNull(item.getImagePath()) 
						&& !ObjTool.isNotNull(item.getFileurl())
						&& (item.getProgress() < 100 || item.getUpstate() == FTPUploadThread.Upload_New_File_Failed)){
					String fileName = item.getImagePath();
					File file = new File(fileName);
					item.setFilesize(file.length());
					// The remote name is the current epoch seconds followed by the local file
					// name, hashed with MD5, then the original extension is added under a per-day
					// upload folder.
					String timeName = (System.currentTimeMillis()/1000 + FileUtils.getFileName(fileName));
					// An existing filepath is kept, so a retried upload reuses the same remote
					// path.
					if (!ObjTool.isNotNull(item.getFilepath())) {
							item.setFilepath("/uploads/file/"+TimeUtils.getYearDayStr()+"/"+MD5Tool.md5(timeName)+FileUtils.getFileEndName(fileName));
					}
					LogUtils.e("path==" + item.getFilepath());
					UpLoadManager.getInstance().startUpload(item);
				}
			}
		}
	}

	private void showVideoPopwindow(final FileItem item) {
		// This popup is rebuilt on each call because its listeners capture the item. The image
		// popup in showImgPopWindow is built once and reused.
		videoPWindow = new SelectPicPopupWindow(EditActivity.this, videoSelectListenter);
		videoPWindow.getBtn_take_photo().setText("拍摄视频");
		if(item != null && ObjTool.isNotNull(item.getImagePath()) || ObjTool.isNotNull(item.getFileurl())){
			videoPWindow.getBtn_pick_photo().setVisibility(View.VISIBLE);
			videoPWindow.getBtn_pick_photo().setText("预览该视频");
			videoPWindow.getBtn_del_photo().setVisibility(View.VISIBLE);
			videoPWindow.getBtn_del_photo().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					FileItem video = new FileItem();
					video.setFiletype(2);
					Bimp.video = video;
					adapter.notifyDataSetChanged();
					videoPWindow.dismiss();
				}
			});
			videoPWindow.getBtn_pick_photo().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// A local path plays in FFmpegPreviewActivity; without one the remote URL
					// plays in PlayActivity.
					String path = item.getImagePath();
					Intent playIntent = null;
					if(ObjTool.isNotNull(path)){
						playIntent = new Intent(EditActivity.this, FFmpegPreviewActivity.class);
						playIntent.putExtra("type", 1);
						playIntent.putExtra("path", path);
						startActivity(playIntent);
					}else{
						path = item.getFileurl();
						playIntent = new Intent(EditActivity.this, PlayActivity.class);
						playIntent.putExtra("type", 1);
						playIntent.putExtra("path", path);
						startActivity(playIntent);
					}
					
				}
			});
			
		}else{
			// With no video yet, only the record button is shown.
			videoPWindow.getBtn_pick_photo().setVisibility(View.GONE);
			videoPWindow.getBtn_del_photo().setVisibility(View.GONE);
		}
		videoPWindow.showAtLocation(findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private CapturePhoto capture;
	private Uri imageUri;
	
	private File file;
	/**
	 * 获取图片与， 先生成选择弹窗
	 */
	private void showImgPopWindow(){
		// Created lazily on first use and then reused, since its listener does not depend on any
		// one item.
		if (imgPWindow == null) {
			imgPWindow = new SelectPicPopupWindow(EditActivity.this, imgSelectListenter);
			imgPWindow.getBtn_take_photo().setText("拍摄图片");
			imgPWindow.getBtn_pick_photo().setText("选择图片");
		}
		imgPWindow.showAtLocation(findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 视频选择, 拍摄视频
	 */
	View.OnClickListener videoSelectListenter = new OnClickListener() {
		// Only the record button is handled here; the preview and delete buttons get their own
		// listeners in showVideoPopwindow.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_take_photo:// 拍摄
				Intent intent = new Intent(EditActivity.this, MediaRecorderActivity.class);
				intent.putExtra("output",videoFullName);
				intent.putExtra("intent_data_time_limit", 1000L * 30);// 限制最大录制视频时长
				startActivityForResult(intent, VIDEO_TAKE);
				videoPWindow.dismiss();
				break;
		}
		}};

	/**
	 * 选择图片
	 */
	View.OnClickListener imgSelectListenter = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_take_photo:// 拍摄
				takePhoto();
				imgPWindow.dismiss();
				break;
			case R.id.btn_pick_photo:// 选择
				Intent intent = new Intent(EditActivity.this,AmbulmMainActivity.class);
				startActivityForResult(intent, PIC_PICK);
				imgPWindow.dismiss();
				break;
			}
		}};

	/**
	 * 拍照
	 */
	public void takePhoto() {
		// These steps leave an empty temp.jpg file in external storage for the camera to write
		// into; if it cannot be created, a toast is shown and the camera is not started.
		file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		if(!file.exists()) {
			file.mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "拍照失败", Toast.LENGTH_LONG).show();
				return;
			}
		}
		// The camera writes the full-size photo to this file URI; SavePicTask later reads the same
		// temp.jpg.
		imageUri = Uri.fromFile(file);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(cameraIntent, EditActivity.PIC_TAKE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == VIDEO_TAKE){//视频录制
			// This branch runs for any result code, because the recorder reports its output
			// through a static field; clearing the field keeps a later return from adding the same
			// video again.
			if(FFmpegPreviewActivity.VIDEO_PATH != null){
				String path = FFmpegPreviewActivity.VIDEO_PATH;
				FFmpegPreviewActivity.VIDEO_PATH = null;
				if (path != null) {
					videoFullName = path;
					FileItem item = new FileItem();
					item.setFiletype(2);
					Bimp.video = item;
					Bimp.video.setImagePath(videoFullName);
					File file = new File(videoFullName);
					// A missing file is given size 0 instead of failing.
					if(file.exists())
						Bimp.video.setFilesize(file.length());
					else
						Bimp.video.setFilesize(0);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}else if (resultCode == RESULT_OK && requestCode == VIDEO_TAKE0) {
			videoFullName = data.getStringExtra("data");
			Bitmap bitmap = VideoUtil.getVideoThumbnail(videoFullName, 60, 60, 2);
			FileItem item = new FileItem();
			item.setFiletype(2);
			Bimp.video = item;
			Bimp.video.setImagePath(videoFullName);
			File videoFile = new File(videoFullName);
			if(videoFile.exists())
				Bimp.video.setFilesize(videoFile.length());
			else
				Bimp.video.setFilesize(0);
			Bimp.video.setBitmap(bitmap);
			
		} else if (resultCode == RESULT_OK && requestCode == VIDEO_PICK) {
			videoFullName = data.getStringExtra("data");
			Bitmap bitmap = VideoUtil.getVideoThumbnail(videoFullName, 60, 60, 2);
			FileItem item = new FileItem();
			item.setFiletype(2);
			Bimp.video = item;
			File videoFile = new File(videoFullName);
			if(videoFile.exists())
				Bimp.video.setFilesize(videoFile.length());
			else
				Bimp.video.setFilesize(0);
			Bimp.video.setImagePath(videoFullName);
			Bimp.video.setBitmap(bitmap);
		} else if (resultCode == RESULT_OK && requestCode == PIC_TAKE) { //拍照
			if (data != null) {
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
			}
			// The camera wrote the photo to EXTRA_OUTPUT whether or not it also answers with an intent.
			new SavePicTask().execute(0); //拍照保存
		} else if(resultCode == AUTHOR_SELECT && data != null){//选择记者
			List<UserInfo> authorList = (List<UserInfo>) data.getSerializableExtra("authors");
			aticle.setAuthors(authorList);
			initAuthorText();
		}
	}
	
	/**
	 * Joins the authors' real names with commas, so A, B and C become "A,B,C"; with no authors the
	 * field is cleared.
	 */
	private void initAuthorText(){
		if(aticle != null && aticle.getAuthors() != null && aticle.getAuthors().size() > 0){
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<aticle.getAuthors().size();i++){
				sb.append(aticle.getAuthors().get(i).getReal_name());
				if(i != aticle.getAuthors().size()-1){
					sb.append(",");
				}
			}
			mEtAuthors.setText(sb.toString());
		}else{
			mEtAuthors.setText("");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// get the path from uri
	private String getPathFromUri(String uriStr) {
		Uri uri = Uri.parse(uriStr);
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the DATA column of the first row, so the URI must resolve to a cursor with at
		// least one row.
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();

		String img_path = actualimagecursor.getString(actual_image_column_index);
		return img_path;
	}

	public String getString(String s) {
		String path = null;
		if (s == null) {
			return "";
		}
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The supplementary upload button is shown only when there is at least one image or a
		// video with a local path or URL.
		if(Bimp.tempSelectBitmap.size() <= 0 && (Bimp.video == null || (!ObjTool.isNotNull(Bimp.video.getImagePath()) && !ObjTool.isNotNull(Bimp.video.getFileurl())))){ //隐藏补传按钮
			mTvAddtionSubmit.setVisibility(View.GONE);
		}else{
			mTvAddtionSubmit.setVisibility(View.VISIBLE);
		}
		
	}
	
	private UploadReceiver upReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(upReceiver);
		// The Bimp lists are static and outlive this screen; clearing them here keeps the next
		// editor from starting with this article's media.
		if(Bimp.tempSelectBitmap != null){
			Bimp.tempSelectBitmap.clear();
			Bimp.video = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		//保存草稿
		title = mEtTitle.getText().toString();
		content = mEtContent.getText().toString();
		// Type 2 returns without any prompt. Otherwise, an editor with no title, no content, no
		// images and no local video closes silently, and any other state asks whether to save a
		// draft.
		if(type == 2) {
			super.onBackPressed();
		}else {
			//保存草稿
			if(!ObjTool.isNotNull(title) 
				&& !ObjTool.isNotNull(content) 
				&& Bimp.tempSelectBitmap.size() <= 0 
				&& !ObjTool.isNotNull(Bimp.video.getImagePath())){ //无修改直接返回
				finish();
			}else{
				aticle.setArticle_content(content);
				aticle.setArticle_title(title);
				List<FileItem> items = new ArrayList<FileItem>();
				items.add(0, Bimp.video);
				items.addAll(Bimp.tempSelectBitmap);
				if(items != null && items.size() > 0){
					// Only the images are linked to the article here; saveDraft links every item
					// again before it writes to the database.
					for(FileItem item: Bimp.tempSelectBitmap){
						item.setActicle(aticle);
					}
				}
				aticle.setFiles(items);
				aticle.setArticle_addtime(StringUtil.getCurrentTime()+"");
				showSaveDraftDialog();
				
			}
		}
		
	}
	private void showSaveDraftDialog(){
		Dialog alertDialog = new AlertDialog.Builder(this).  
	            setTitle("要保存草稿吗？").  
	            setIcon(android.R.drawable.ic_dialog_info).  
	            setPositiveButton("保存", new DialogInterface.OnClickListener() {  
	                @Override
					public void onClick(DialogInterface dialog, int which) {  
	                    saveDraft(aticle);
	                    finish();
	                }  
	            }).  
	            setNegativeButton("不保存", new DialogInterface.OnClickListener() {  
	                @Override
					public void onClick(DialogInterface dialog, int which) {  
	                	finish();
	                }  
	            }).
	            create();
		alertDialog.show();
	}
	
	
	/**
	 * Rewrites the article's file rows from the current Bimp state, then stores the counts. A
	 * recorded video with three images gives video_num 1 and img_num 3. The addtime is refreshed
	 * on every save.
	 */
	protected void saveDraft(AticleBean aticle){
		//保存稿件
		if(aticle != null){
			fileDao.deleteAllById(aticle.getArticle_id());
			List<FileItem> items = new ArrayList<FileItem>();
			items.add(0, Bimp.video);
			items.addAll(Bimp.tempSelectBitmap);
			if (items.size() > 0) {
				for (FileItem fileItem : items) {
					if(fileItem != null ){
						fileItem.setActicle(aticle);
						fileDao.saveOrUpdate(fileItem);
					}
				}
			}
			aticle.setArticle_addtime(StringUtil.getCurrentTime()+"");
			aticle.setFiles(items);
			if(Bimp.video != null && (ObjTool.isNotNull(Bimp.video.getImagePath()) || ObjTool.isNotNull(Bimp.video.getFileurl()))){
				aticle.setArticle_video_num(1);
			}else{
				aticle.setArticle_video_num(0);
			}
			aticle.setArticle_img_num(Bimp.tempSelectBitmap.size());
			aticleDao.createOrUpdate(aticle);
		}
	}
	
	/**
	 * Branches on msg.arg1: network and parse errors show a fixed tip, HTTP_OK shows the server
	 * message and closes the screen, and every other code shows the server's message and stays
	 * open.
	 */
	protected void doMsgEnvent(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_ERROR_NET:
		case ServerConfig.HTTP_ERROR_PASER:
			show(R.string.tip_network_exception);
			break;
		case ServerConfig.HTTP_OK:
			Result successResult = (Result) msg.obj;
			show(successResult.getMessage());
			finish();
			break;
		default:
			Result result = (Result) msg.obj;
			String errorStr = result.getMessage();
			show(errorStr);
			break;
		}

	}
	
	/**
	 * 检测附件是否都已上传完毕
	 */
	public static synchronized boolean checkIsAllOver(AticleBean aticle, Handler handler){
		boolean isOver = true;
		if(aticle != null && aticle.getFiles() != null){
			for(FileItem item : aticle.getFiles()){
				if(ObjTool.isNotNull(item.getImagePath()) 
						&& item.getProgress() < 100
						&& !ObjTool.isNotNull(item.getFileurl())){
					return false;
				}
			}
		} else{
			return true;
		}
		LogUtils.e(aticle.getArticle_id()+"==isOver="+isOver);
		// With a null handler and needSubmit set to 1, the article is submitted or edited here
		// directly, chosen by the same status "-1" rule as submit.
		if(aticle.getNeedSubmit() == 1 && isOver && handler == null){
			LogUtils.e("数据提交===="+aticle.getArticle_id());
			if("-1".equals(aticle.getArticle_status())){
				AticleController.getInstance().submitarticle(handler, aticle);
			}else{
				AticleController.getInstance().editArticle(handler, aticle);
			}
			return true;
		}
		return isOver;
	}
	
	/**
	 * A video counts as present when it has either a remote URL or a local path; the empty
	 * placeholder does not.
	 */
	private boolean checkVideoNotEmpyty(FileItem video){
		boolean hasVideo = false;
		if (video != null 
				&& (ObjTool.isNotNull(video.getFileurl()) || ObjTool.isNotNull(video.getImagePath()))) {
				hasVideo = true;
		}
		return hasVideo;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// msg.what selects the source: the two config replies store their data on
			// CustomApplication, submit results go to doMsgEnvent, and upload state codes only
			// refresh the grid, with a toast for failures. Any other code also closes the progress
			// dialog.
			switch (msg.what) {
				case ServerConfig.FTP_CONFIG: //ftp配置信息
					SingleResult<FtpConfig> ftpResult = (SingleResult<FtpConfig>) msg.obj;
					if (ftpResult != null && ftpResult.getData() != null) {

						CustomApplication.ftpConfig = ftpResult.getData();
					}
					break;
				case ServerConfig.COMMON_CONFIG: //系统配置信息
					SingleResult<CommonConfig> result = (SingleResult<CommonConfig>) msg.obj;
					if (result != null && result.getData() != null) {
						CustomApplication.commonConfig = result.getData();//系统配置信息缓存
					}
					break;

				case ServerConfig.ATICLE_SUBMIT: //稿件提交
					dismissProgressDialog();
					doMsgEnvent(msg);
					break;
				case FTPUploadThread.Upload_New_File_Failed:
				case FTPUploadThread.Upload_From_Break_Failed:
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					showToast("" + msg.obj);
					break;
				case FTPUploadThread.Upload_UPING: //文件正在上传
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
				case FTPUploadThread.FTP_CONNECT_ERROR: //连接失败
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					showToast("ftp连接失败，请检查网络或重新登录");
					break;
				default:
					dismissProgressDialog();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
			}
		}
	};
	
	/**
	 * Reads the "flag" extra of the com.renvifen.maomaoyan.upstate broadcast. Every flag refreshes the
	 * grid, and 100 also reports the failed FTP connection.
	 */
	private class UploadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int flag = intent.getIntExtra("flag", 0);
				// Apart from the toast on an FTP connection error, every branch does the same grid
				// refresh.
				switch(flag){
					case FTPUploadThread.Upload_New_File_Failed:
					case FTPUploadThread.Upload_From_Break_Failed:
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
						break;
					case FTPUploadThread.Upload_UPING:
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
						break;
					case FTPUploadThread.FTP_CONNECT_ERROR:
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
						showToast("ftp连接失败，请检查网络或重新登录");
						break;
					default:
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
						break;
				}
			}
		}
		
	}
	
	/**
	 * Turns the camera's temp.jpg into a rotated, scaled copy and adds it to the image list behind
	 * a progress dialog.
	 */
	class SavePicTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgreessDialog("图片保存中..");
		}
		@Override
		protected String doInBackground(Integer... params) {
			long startTime = System.currentTimeMillis();
			File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
			// A missing or empty temp.jpg, for example when the camera was cancelled, adds nothing
			// and the task ends normally.
			if (file != null && file.exists() && file.length() > 0) {
				// The rotation angle is read from the original file before decoding, so saveBitmap
				// can turn the saved copy upright.
				int agle = FileUtils.readPictureDegree(file.getAbsolutePath());
				LogUtils.e("agle=="+(System.currentTimeMillis()-startTime));
				Bitmap bitmap = FileUtils.convertToBitmap(file.getAbsolutePath(), 640, 480);
				LogUtils.e("bitmap==" + (System.currentTimeMillis()-startTime));
				String filePath = FileUtils.saveBitmap(bitmap, agle);
				// The full bitmap is recycled right after it is saved; only the 120 by 90
				// thumbnail is kept in memory.
				bitmap.recycle();
				LogUtils.e("filePath==" + (System.currentTimeMillis()-startTime));
				FileItem takePhoto = new FileItem();
				takePhoto.setImagePath(filePath);
				File imgLocalFile = new File(filePath);
				if(imgLocalFile.exists())
					takePhoto.setFilesize(imgLocalFile.length());
				else
					takePhoto.setFilesize(0);
				takePhoto.setBitmap(FileUtils.getImageThumbnail(filePath, 120, 90));
				LogUtils.e("getImageThumbnail=="+(System.currentTimeMillis()-startTime));
				// The grid reads the list on the UI thread, so the photo is added there.
				runOnUiThread(new Runnable() {
					public void run() {
						Bimp.tempSelectBitmap.add(takePhoto);
					}
				});
			}
			return "执行完毕";
		}
		/**
		 * 这里的Integer参数对应AsyncTask中的第二个参数 在doInBackground方法当中，，每次调用publishProgress方法都会触发onProgressUpdate执行
		 * onProgressUpdate是在UI线程中执行
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Uses the same visibility rule as onResume, because a new photo can make the button
			// appear without the activity resuming.
			if(Bimp.tempSelectBitmap.size() <= 0 && (Bimp.video == null || (!ObjTool.isNotNull(Bimp.video.getImagePath()) && !ObjTool.isNotNull(Bimp.video.getFileurl())))){ //隐藏补传按钮
				mTvAddtionSubmit.setVisibility(View.GONE);
			}else{
				mTvAddtionSubmit.setVisibility(View.VISIBLE);
			}
		}
	}
}
