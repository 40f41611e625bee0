/*
 * Shows a read-only preview of one article, loaded by the id passed in the intent, and offers
 * edit, submit, delete or review actions depending on the mode and the article's status. The
 * header holds the title, content, time, status, authors, rejection details and an optional video
 * thumbnail; the remaining files fill the list through the adapter. Every server call goes through
 * AticleController with the shared handler, which closes the progress dialog and routes each reply
 * by msg.what to a result method that then branches on msg.arg1. In reviewer mode (type 1) the
 * article is locked on create and unlocked before leaving, and that unlock reply is what finishes
 * the screen. The detail is requested again on every onResume, so the preview refreshes after
 * returning from the editor.
 */
package com.renvifen.maomaoyan.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.adpter.AticleImageAdapter;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.base.ImgTool;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.http.AticleController;
import com.renvifen.maomaoyan.model.AticleBean;
import com.renvifen.maomaoyan.model.FileItem;
import com.renvifen.maomaoyan.model.UserInfo;
import com.renvifen.maomaoyan.model.template.Result;
import com.renvifen.maomaoyan.model.template.SingleResult;
import com.renvifen.maomaoyan.ui.edit.EditActivity;
import com.renvifen.maomaoyan.ui.me.LoginAct;
import com.renvifen.maomaoyan.ui.video.PlayActivity;
import com.renvifen.maomaoyan.util.DPUtil;
import com.renvifen.maomaoyan.util.ObjTool;
import com.renvifen.maomaoyan.util.StatusUtil;
import com.renvifen.maomaoyan.util.TimeUtils;
import com.renvifen.maomaoyan.view.dialog.CommonDialog;
import com.renvifen.maomaoyan.view.dialog.EditDialog;

import java.util.ArrayList;
import java.util.List;

public class AticlePreviewActivity extends BaseActivity {
    
    /**
     * Article id from the intent extra "id". Lock, unlock, detail, pass and reject send it; delete
     * and publish take their id from the loaded bean instead.
     */
    private String aticleId;
    
    /**
     * Mode from the intent extra "type" (default 0): 1 shows the reviewer bar and locks the
     * article, 3 hides time and status, and any other value takes the author bar path.
     */
    private int typeUser;
    
    /**
     * Children of the author bottom bar whose visibility initData sets from the article status.
     */
    private LinearLayout layoutFix0,layoutSubmit0;
	
    private ListView mListView;
    
    private LinearLayout mLayoutTuigao;
    
    private LinearLayout mTvSubmit;
    
    /**
     * Holds the article's files other than the extracted video, shown as list rows under the
     * header.
     */
    AticleImageAdapter mAdapter;
    
    /**
     * Sized once in onCreate and applied to the video frame whenever initData finds a video.
     */
    LinearLayout.LayoutParams videoPrams ;
    
    /**
     * Each reply first dismisses the progress dialog and then picks its result method by request
     * kind in msg.what.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case ServerConfig.ATICLE_DETAIL:
                    doMsgEnvent(msg);
                    break;
                case ServerConfig.ATICLE_PUBLISH:
                    doMsgEnvent1(msg);
                    break;
                case ServerConfig.ATICLE_DEL:
                    doMsgEnvent2(msg);
                    break;
                case ServerConfig.ATICLE_PASS:
                    doMsgEnvent3(msg);
                    break;
                case ServerConfig.ATICLE_UNPASS:
                    doMsgEnvent4(msg);
                    break;
                case ServerConfig.ATICLE_LOCK:
                    doMsgEnventLock(msg);
                    break;
                case ServerConfig.ATICLE_UNLOCK:
                	doMsgEnventUnlock(msg);
                	break;
                default:
                    break;
            }
        }
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aticle_preview);
        // A missing "id" extra leaves aticleId null, and that null is still sent in the lock and
        // detail requests.
        aticleId = getIntent().getStringExtra("id");
        typeUser = getIntent().getIntExtra("type", 0);
        LogUtils.e("id==="+aticleId+",typeUser=="+typeUser);
        initTitle();
        titleRightTv.setVisibility(View.GONE);
        titleTv.setText("");
        // The delete label is set for type 0, but the button stays hidden until initData sees
        // status "3".
        if( typeUser==0)
        	titleRightTv.setText("删除");
        else
        	titleRightTv.setText("");
        // The frame is the screen width minus 8dp on each side, at 4:3. Example: a 1080px screen
        // at density 3 gives margin 24, width 1032 and height 774.
        int margin = DPUtil.dip2px(this, 8);
        int width = (DPUtil.getScreenWidth(this)-margin*2);
        videoPrams = new LinearLayout.LayoutParams(width,width*3/4);
        initView();
        // The review-history entry stays hidden until initData finds a status other than "3".
        titleRightTv0.setVisibility(View.GONE);
        titleRightTv0.setText("审稿记录");
        titleRightTv0.setBackgroundDrawable(null);
        titleRightTv0.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AticlePreviewActivity.this,ShenGaoHistory.class);
				intent.putExtra("id", aticleId);
				startActivity(intent);
			}
		});
        
        // The back arrow goes through onBackPressed so a reviewer's unlock also runs from here.
        titleLeftImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
        
        // Closed by whichever reply reaches the handler first: the lock reply for reviewers, or
        // the detail reply sent from onResume.
        showProgreessDialog();
       // Locking marks the article as under review. A non-OK reply makes doMsgEnventLock show the
       // locked dialog and hide the action bars.
       if(typeUser==1){
	       AticleController.getInstance().articleLock(handler, aticleId);
       }
       	//试图名称
 		pageName = "稿件预览界面";
    }
    
    protected void onDestroy() {
    	super.onDestroy();
    }
    @Override
    public void onBackPressed() {
    	// A reviewer does not leave here. The unlock reply in doMsgEnventUnlock calls finish, so
    	// backing out waits for the server.
    	if(typeUser ==1){
			AticleController.getInstance().articleUnLock(handler, aticleId);
		}else
			super.onBackPressed();
    }

    private LinearLayout mLayoutEdit;
    
	private View headerView;

	private TextView mTvAticleTitle;

	private TextView mTvAticleContent;

	private TextView mTvAticleTime;

	private TextView mTvAticleStatus;

	private TextView mTvAuthor;

	private TextView mTvTuiGaoYuanyin;

	private TextView mTvTuiGaoRen;

	private ImageView mImgVideo,mImgVideoPlay;

	private View framLayout;
    
    /**
     * Binds the header and bottom-bar views. The header is attached with addHeaderView before
     * setAdapter, the order older ListView versions require.
     */
    private void initView() {
    	headerView = LayoutInflater.from(this).inflate(R.layout.aticle_preview_header, null);
    	mTvAticleTitle = (TextView) headerView.findViewById(R.id.tv_title_aticle);
    	mTvAticleContent = (TextView) headerView.findViewById(R.id.tv_article_content);
    	mTvAticleTime = (TextView) headerView.findViewById(R.id.tv_time);
    	mTvAticleStatus = (TextView) headerView.findViewById(R.id.tv_status);
    	mTvAuthor = (TextView) headerView.findViewById(R.id.tv_author);
		mTvAuthor.setVisibility(View.GONE);
    	mImgVideo = (ImageView) headerView.findViewById(R.id.img_video);
    	mImgVideoPlay  = (ImageView) headerView.findViewById(R.id.img_video_play);
    	framLayout = headerView.findViewById(R.id.framlayout);
    	// Unlike the other lookups, the list itself comes from the activity layout and not from
    	// the header.
    	mListView = (ListView) findViewById(R.id.listview);
    	mLayoutTuigao = (LinearLayout) headerView.findViewById(R.id.layout_tuigao0);
    	mTvTuiGaoRen= (TextView) headerView.findViewById(R.id.tv_tuigaoren);
    	mTvTuiGaoYuanyin = (TextView) headerView.findViewById(R.id.tv_tuigao_yuanyin);
    	mListView.addHeaderView(headerView);
    	
    	
    	mAdapter = new AticleImageAdapter(this);
    	mListView.setAdapter(mAdapter);
    	

    	 bottom0 = findViewById(R.id.bottom0);
    	 layoutFix0 = (LinearLayout) findViewById(R.id.layout_bottom0);
    	 layoutSubmit0 = (LinearLayout) findViewById(R.id.layout_bottom1);
    	 mLayoutEdit = (LinearLayout) findViewById(R.id.layout_edit);
    	 mTvSubmit = (LinearLayout)findViewById(R.id.layout_submit);
    	 mTvSubmit.setVisibility(View.VISIBLE);
     	// The activity is the click listener for these bars, and onClick tells the sources apart
     	// by view id.
     	mTvSubmit.setOnClickListener(this);
     	mLayoutEdit.setOnClickListener(this);
     	layoutSubmit0.setOnClickListener(this);
     	
    	bottom1 = findViewById(R.id.bottom1);
    	// Reviewers get bottom1 (modify, pass, reject) and all others get bottom0 (edit, submit).
    	if(this.typeUser == 1)//审核
    	{
    		bottom0.setVisibility(View.GONE);
    		bottom1.setVisibility(View.VISIBLE);
    	}
    	else{
    		bottom0.setVisibility(View.VISIBLE);
    		bottom1.setVisibility(View.GONE);
    	}
    	
    	mLayoutXiugai = findViewById(R.id.layout_xiugai);
    	mLayoutShenhe = findViewById(R.id.layout_shenhe);
    	mLayoutTuigao1 = findViewById(R.id.layout_tuigao1);
    	
    	mLayoutXiugai.setOnClickListener(this);
    	mLayoutShenhe.setOnClickListener(this);
    	mLayoutTuigao1.setOnClickListener(this);
    	
    	mTvAticleTitle.setFocusable(true);
    	mTvAticleTitle.setFocusableInTouchMode(true);
    	mTvAticleTitle.requestFocus();
    }
    

	private View mLayoutXiugai;
	private View mLayoutShenhe;
	private View mLayoutTuigao1;
	private View bottom0;
	private View bottom1;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and after each return from another screen, so edits made in
		// EditActivity show up without restarting.
		AticleController.getInstance().getArticleDetail(handler,aticleId);
	}
    @Override
    public void onClick(View v) {
    	// Single click dispatcher for the bottom-bar buttons and the video play button.
    	switch (v.getId()) {
    		// The play button only gets this listener once initData has found a video. The
    		// fast-double-click guard keeps a double tap from opening two players.
    		case R.id.img_video_play:
        		if (CustomApplication.isFastDoubleClick()) {
					return;
				}
        		Intent intent = new Intent(this,PlayActivity.class);
        		intent.putExtra("path", fileVideo.getFileurl());
        		intent.putExtra("type", 1);
        		startActivity(intent);
    			break;
    		// Ignored until the first detail reply has set aticle. The editor gets type 2 and the
    		// whole bean.
    		case R.id.layout_edit:
    			 if(aticle!=null){
    	            	Intent editIntent = new Intent(AticlePreviewActivity.this, EditActivity.class);
    	            	editIntent.putExtra("type", 2);
    	            	editIntent.putExtra("bean", aticle);
    	            	startActivity(editIntent);
    	            	
    	            }
    			break;
    		// Publishes the loaded bean as it is. doMsgEnvent1 closes the screen only if the inner
    		// result code is OK.
    		case R.id.layout_submit:
    			 if(aticle!=null){
    	            	showProgreessDialog();
    	            	AticleController.getInstance().publishArticle(handler, aticle);
    	            }
    			break;
    		case R.id.layout_xiugai:
    			if(aticle!=null){
	            	Intent editIntent = new Intent(AticlePreviewActivity.this, EditActivity.class);
	            	editIntent.putExtra("type", 2);
	            	editIntent.putExtra("bean", aticle);
	            	startActivity(editIntent);
            }
    		break;
    		// Opens the pass confirmation. A rejection goes through showTuigaoDialog, because it
    		// needs a typed reason.
    		case R.id.layout_shenhe:
    			showSureDialog(0);
    			break;
    		case R.id.layout_tuigao1:
    			showTuigaoDialog();
    			break;
			default:
				break;
    	}
       
    }
	private CommonDialog dailog;
	private EditDialog dailogTuigao;
	 /**
	  * i == 1 swaps in the rejection prompt, but the only call here passes 0, so the OK button
	  * always sends a pass request.
	  */
	 private void showSureDialog(int i) {
			String tipstr = "稿件通过审核？";
			if(i==1)
				tipstr = "确定要退稿？";
			dailog = new CommonDialog(this,R.style.ServerDialog,null,"温馨提示",tipstr);
			dailog.setCanceledOnTouchOutside(true);
			dailog.show();
			dailog.getCancle_button().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dailog.dismiss();
				}
			});
			// The OK button sends the pass request and leaves the dialog open. doMsgEnvent3
			// handles the reply.
			dailog.getOk_button().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgreessDialog("通过审核提交中..");
					AticleController.getInstance().articlePass(handler, aticleId);
				}
			});
			
		}
	 
	/**
	 * Asks for a rejection reason. If ObjTool.isNotNull rejects the text, a toast asks for input
	 * and no request is sent.
	 */
	private void showTuigaoDialog() {
		 dailogTuigao = new EditDialog(this,R.style.ServerDialog,null,"温馨提示","");
		 dailogTuigao.setCanceledOnTouchOutside(true);
		 dailogTuigao.show();
		 dailogTuigao.getCancle_button().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dailogTuigao.dismiss();
					
				}
			});
		 dailogTuigao.getOk_button().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String liyouStr = dailogTuigao.getMessage().getText().toString();
					if(ObjTool.isNotNull(liyouStr))
					{
						showProgreessDialog("退稿提交中..");
						AticleController.getInstance().articleUnPass(handler, aticleId, liyouStr);
					}else
						showToast("请先输入提供理由..");
					
				}
			});
			
	}
    
    /**
	 * 完成处理消息
	 * 
	 * @param msg
	 */
	protected void doMsgEnvent(Message msg) {
		// On HTTP_OK the bean is stored in aticle before initData runs, because initData reads the
		// authors from that field and the click handlers need it. Other codes that are not network
		// or parse errors are cast to Result and show the server message.
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK:
			SingleResult<AticleBean> singleResult = (SingleResult<AticleBean>) msg.obj;
			if (singleResult!=null&& ObjTool.isNotNull(singleResult.getData())) {
				aticle = singleResult.getData();
				LogUtils.e("aticle===="+aticle);
				initData(singleResult.getData());
			}
			break;
		case ServerConfig.HTTP_ERROR_NET:
		case ServerConfig.HTTP_ERROR_PASER:
			show(R.string.tip_network_exception);
			break;
		default:
			Result result = (Result) msg.obj;
			String errorStr = result.getMessage();
			show(errorStr);
			break;
		}
	}
	
	/**
	 * 完成处理消息
	 * 
	 * @param msg
	 */
	protected void doMsgEnvent1(Message msg) {
		// Publish result. A transport-level HTTP_OK still carries an inner result code. The server
		// message is shown as a toast either way, and the screen closes only when the inner code
		// is OK too.
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK:
			SingleResult<String> singleResult = (SingleResult<String>) msg.obj;
			showToast(singleResult.getMessage());
            if(singleResult.getResult().intValue()==ServerConfig.HTTP_OK){
				finish();
			}
			break;
		case ServerConfig.HTTP_ERROR_NET:
		case ServerConfig.HTTP_ERROR_PASER:
			show(R.string.tip_network_exception);
			break;
		// Code 1005 means the account was logged in elsewhere. It clears the saved user and
		// password, opens the login screen and closes the rest of the app through
		// CustomApplication.
		case 1005:
			showToast("您的账户在其他机子上登录了，请重新登录");
			ServerConfig.saveUserBean(null);
			ServerConfig.setPwd("");
			turnToActivity(LoginAct.class, true);
			finish();
			CustomApplication.getInstance().close();
			break;
		default:
			Result result = (Result) msg.obj;
			String errorStr = result.getMessage();
			show(errorStr);
			break;
		}
	}
	
	/**
	 * 完成处理消息
	 * 
	 * @param msg
	 */
	protected void doMsgEnvent2(Message msg) {

		// Delete result, following the same pattern as publish: it shows the message as a toast
		// and finishes only when the inner result code is OK.
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK:
			SingleResult<String> singleResult = (SingleResult<String>) msg.obj;
			if(singleResult.getResult().intValue()==ServerConfig.HTTP_OK){
				showToast(singleResult.getMessage());
				finish();
			}else
				showToast(singleResult.getMessage());
			break;
		case ServerConfig.HTTP_ERROR_NET:
		case ServerConfig.HTTP_ERROR_PASER:
			show(R.string.tip_network_exception);
			break;
		case 1005:
			showToast("您的账户在其他机子上登录了，请重新登录");
			ServerConfig.saveUserBean(null);
			ServerConfig.setPwd("");
			CustomApplication.getInstance().close();
			turnToActivity(LoginAct.class, true);
			break;
		default:
			Result result = (Result) msg.obj;
			String errorStr = result.getMessage();
			show(errorStr);
			break;
		}
	}
	
	protected void doMsgEnvent3(Message msg) {

		// Pass result. After a reviewer's successful pass the article is unlocked, and the unlock
		// reply closes the screen.
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK:
			SingleResult<String> singleResult = (SingleResult<String>) msg.obj;
			showToast(singleResult.getMessage());
            if(singleResult.getResult().intValue()==ServerConfig.HTTP_OK){
				if(typeUser==1){
					AticleController.getInstance().articleUnLock(handler, aticleId);
				}
			}
			break;
		case ServerConfig.HTTP_ERROR_NET:
		case ServerConfig.HTTP_ERROR_PASER:
			show(R.string.tip_network_exception);
			break;
		case 1005:
			showToast("您的账户在其他机子上登录了，请重新登录");
			ServerConfig.saveUserBean(null);
			ServerConfig.setPwd("");
			CustomApplication.getInstance().close();
			turnToActivity(LoginAct.class, true);
			break;
		default:
			Result result = (Result) msg.obj;
			String errorStr = result.getMessage();
			show(errorStr);
			break;
		}
	}
	
	protected void doMsgEnvent4(Message msg) {

		// Reject result, handled like a pass: a successful rejection in reviewer mode unlocks, and
		// the unlock reply finishes.
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK:
			SingleResult<String> singleResult = (SingleResult<String>) msg.obj;
			showToast(singleResult.getMessage());
			if(singleResult.getResult().intValue()==ServerConfig.HTTP_OK){
				if(typeUser==1){
					AticleController.getInstance().articleUnLock(handler, aticleId);
				}
			}
			break;
		case ServerConfig.HTTP_ERROR_NET:
		case ServerConfig.HTTP_ERROR_PASER:
			show(R.string.tip_network_exception);
			break;
		case 1005:
			showToast("您的账户在其他机子上登录了，请重新登录");
			ServerConfig.saveUserBean(null);
			ServerConfig.setPwd("");
			CustomApplication.getInstance().close();
			turnToActivity(LoginAct.class, true);
			break;
		default:
			Result result = (Result) msg.obj;
			String errorStr = result.getMessage();
			show(errorStr);
			break;
		}
	}
	
	protected void doMsgEnventLock(Message msg) {
		// Lock result. OK needs no action. Any code other than network, parse or 1005 is taken to
		// mean another reviewer holds the lock, so the action bars and delete label are hidden
		// before the locked dialog appears.
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK:
			break;

		case ServerConfig.HTTP_ERROR_NET:
		case ServerConfig.HTTP_ERROR_PASER:
			show(R.string.tip_network_exception);
			break;
		case 1005:
			showToast("您的账户在其他机子上登录了，请重新登录");
			ServerConfig.saveUserBean(null);
			ServerConfig.setPwd("");
			CustomApplication.getInstance().close();
			turnToActivity(LoginAct.class, true);
			break;
		default:
			bottom0.setVisibility(View.GONE);
			bottom1.setVisibility(View.GONE);
			titleRightTv.setVisibility(View.GONE);
			showLockedDialog();
			break;
		}
	}
	

	/*
	 * 完成处理消息
	 */
	protected void doMsgEnventUnlock(Message msg) {
		// Unlock result. Every code except 1005 finishes the activity, so a failed or unreachable
		// unlock still lets the reviewer leave.
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK:
			finish();
			break;

		case ServerConfig.HTTP_ERROR_NET:
		case ServerConfig.HTTP_ERROR_PASER:
			show(R.string.tip_network_exception);
			finish();
			break;
		case 1005:
			showToast("您的账户在其他机子上登录了，请重新登录");
			ServerConfig.saveUserBean(null);
			ServerConfig.setPwd("");
			CustomApplication.getInstance().close();
			turnToActivity(LoginAct.class, true);
			break;
		default:
			finish();
			break;
		}
	}
	
	 /**
	  * Leaving finishes the activity. Staying only dismisses the dialog, so the article can still
	  * be read with its action bars hidden.
	  */
	 private void showLockedDialog() {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this); //先得到构造器
			dialog.setMessage("此稿件正在被其他审核人员审核中"); //设置提示信息
			dialog.setTitle("温馨提示"); //设置标题 
			dialog.setIcon(android.R.drawable.ic_dialog_info);  //设置图标
			dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				    dialog.dismiss();
				    finish();
			   }
			});
			dialog.setNegativeButton("浏览稿件", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						 dialog.dismiss();
					}
			});
			dialog.create().show();//创建并显示对话框

		}
    
    /**********************预览部分数据**************************************/
	private void initData(AticleBean data) {
		// Fills the header from the bean and sets visibility by mode and status. Time and status
		// are written again in the else branch, and type 3 hides them.
		if(data!=null){
			mTvAticleContent.setText(data.getArticle_content());
			mTvAticleTitle.setText(data.getArticle_title());
			mTvAticleTime.setText(TimeUtils.longToTime1(data.getArticle_addtime()));
			mTvAticleStatus.setText(StatusUtil.getArticleStatusStr(data.getArticle_status()));
			if(this.typeUser == 3)
			{
				mTvAticleTime.setVisibility(View.GONE);
				mTvAticleStatus.setVisibility(View.GONE);
			}
			else{
				mTvAticleTime.setText(TimeUtils.longToTime1(data.getArticle_addtime()));
		    	mTvAticleStatus.setText(StatusUtil.getArticleStatusStr(data.getArticle_status()));
			}
			
			
			// Captured as a final local so the delete click handler below checks the status of
			// this load.
			final String status = data.getArticle_status();
			 
			if("3".equals(status))//待修改
			{
				titleRightTv.setVisibility(View.VISIBLE);
				this.layoutFix0.setVisibility(View.VISIBLE);
				this.layoutSubmit0.setVisibility(View.GONE);
				titleRightTv0.setVisibility(View.GONE);
			}
			else if("8".equals(status))//已退稿
			{
				mLayoutTuigao.setVisibility(View.VISIBLE);
				mTvTuiGaoRen.setText(data.getOperating_real_name());
				mTvTuiGaoYuanyin.setText(data.getOperating_message());
				titleRightTv0.setVisibility(View.VISIBLE);
			}else{
				titleRightTv.setVisibility(View.GONE);
				this.layoutFix0.setVisibility(View.GONE);
				this.layoutSubmit0.setVisibility(View.GONE);
				titleRightTv0.setVisibility(View.VISIBLE);
			}
			
			// Authors are joined with commas, with the separator skipped after the last index.
			// Example: names A, B, C give "A,B,C".
			if(aticle!=null&&aticle.getAuthors()!=null){
				StringBuffer sb = new StringBuffer();
				for(int i = 0;i<aticle.getAuthors().size();i++){
					sb.append(aticle.getAuthors().get(i).getReal_name());
					if(i!=aticle.getAuthors().size()-1)
						sb.append(",");
				}
				mTvAuthor.setText("记者:"+sb.toString());
				mTvAuthor.setVisibility(View.VISIBLE);
			}else{
				mTvAuthor.setVisibility(View.GONE);
			}
			// Deletion is allowed only for statuses "3" and "8". Any other status just gets a
			// toast.
			titleRightTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if("3".equals(status)||"8".equals(status))
					showDelDialog(data);
					else
						showToast("改稿件不能删除");
				}
			});
			
		// The files are copied first so that taking out the video does not change the bean's own
		// list.
		if(data!=null&&data.getFiles()!=null){
			List<FileItem> filelist = new ArrayList<FileItem>();
			filelist.addAll(data.getFiles());
			fileVideo = null;
			if(ObjTool.isNotNull(filelist)){
				// Only the first file with filetype 2 and a non-null URL becomes the video.
				// Breaking right after remove avoids the foreach iterator's
				// concurrent-modification failure.
				for (FileItem item :filelist) {
					if(item.getFiletype()==2&&item.getFileurl()!=null){
						fileVideo = item;
						filelist.remove(item);
						break;
					}
				}
			}
			
			// Resets the thumbnail with a null URI first, so an image from an earlier load does
			// not stay when this article has no video.
			ImageLoader.getInstance().displayImage(null, mImgVideo, ImgTool.options_home_maket); 
			mAdapter.clearDatas();
			if(fileVideo!=null){
				LogUtils.e("url=="+fileVideo.getFileurl());
				framLayout.setVisibility(View.VISIBLE);
				framLayout.setLayoutParams(videoPrams);
				ImageLoader.getInstance().displayImage(fileVideo.getImgurl(), mImgVideo, ImgTool.options_home_maket); 
				mImgVideoPlay.setOnClickListener(this);
				//请求视频播放接口，获取参数
				AticleController.getInstance().requestVideoUrl(fileVideo,handler);
			}else{
				framLayout.setVisibility(View.GONE);
			}
			mAdapter.clearDatas();
			LogUtils.e("size==="+filelist.size());
			if(filelist!= null&&filelist.size()>0)
				mAdapter.addDatas(filelist);
			
			// The rows are refreshed only after the old rows are cleared and the non-video files
			// are added, so a reload replaces rows and never appends them.
			mAdapter.notifyDataSetChanged();
				
			}
		}
		
	}
	/**
	 * Asks for confirmation, then deletes by the bean's article id. doMsgEnvent2 finishes on
	 * success.
	 */
	private void showDelDialog(final AticleBean link) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this); //先得到构造器
		dialog.setMessage("确定要删除该稿件吗？"); //设置提示信息
		dialog.setTitle("温馨提示"); //设置标题 
		dialog.setIcon(android.R.drawable.ic_dialog_info);  //设置图标
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		                    dialog.dismiss();
		                    showProgreessDialog("删除稿件中..");
    			AticleController.getInstance().delAticle(link.getArticle_id(), handler);
		                   dialog.dismiss();
		               }
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	 		public void onClick(DialogInterface dialog,int which) {
	 			 dialog.dismiss();
	 		}
		});
		dialog.create().show();//创建并显示对话框
	}
   
    /**
     * Video file extracted by initData, or null. The play click reads its URL.
     */
    FileItem fileVideo = null;
    /**
     * Last loaded article. It is null until the first detail reply, and the edit and submit clicks
     * check for that.
     */
    private AticleBean aticle;

	
}
