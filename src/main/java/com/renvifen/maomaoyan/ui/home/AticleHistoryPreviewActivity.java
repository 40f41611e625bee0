/*
 * Shows one saved article (title, content, authors, rejection note, one video and an image list)
 * and lets the user edit, resubmit, delete, approve or reject it, depending on the "type" extra
 * and the article status. onResume asks AticleController for the detail, and every reply comes
 * back through the shared handler. The handler routes each reply by msg.what to a doMsgEnvent
 * method, and the detail reply feeds initData, which fills the header and the list. Button clicks
 * and dialogs start further controller calls whose replies go through the same handler. For type 1
 * each approve, reject or back press ends with an unlock request, and its reply closes the screen.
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
import com.renvifen.maomaoyan.model.template.Result;
import com.renvifen.maomaoyan.model.template.SingleResult;
import com.renvifen.maomaoyan.ui.edit.EditActivity;
import com.renvifen.maomaoyan.ui.me.LoginAct;
import com.renvifen.maomaoyan.util.DPUtil;
import com.renvifen.maomaoyan.util.ObjTool;
import com.renvifen.maomaoyan.util.StatusUtil;
import com.renvifen.maomaoyan.util.TimeUtils;
import com.renvifen.maomaoyan.view.dialog.CommonDialog;
import com.renvifen.maomaoyan.view.dialog.EditDialog;
import com.renvifen.maomaoyan.vrecorder.FFmpegPreviewActivity;

import java.util.ArrayList;
import java.util.List;

//历史稿件预览
public class AticleHistoryPreviewActivity extends BaseActivity {

    
	/**
	 * Title, content, time, status, author and rejection views all live in the header inflated in
	 * initView, not in the activity layout.
	 */
	private TextView mTvAticleTitle;
	private TextView mTvAticleContent;
	private TextView mTvAticleTime;
	private TextView mTvAticleStatus;
	private ImageView mImgVideo;
	/**
	 * Holds the article's files other than the one picked as the video; initData clears and
	 * refills it on each bind.
	 */
	AticleImageAdapter mAdapter;
	
	/**
	 * Size for the video frame, computed once in onCreate and applied each time a video is shown.
	 */
	LinearLayout.LayoutParams videoPrams;
	/**
	 * Both ids come from the starting intent and are sent with every detail, pass, reject, lock
	 * and unlock request.
	 */
	private String aticleId;
	private String traceId;
	private ListView mListView;
	private TextView mTvAuthor;
	private LinearLayout mLayoutTuigao;
	private TextView mTvTuiGaoYuanyin;
	private TextView mTvTuiGaoRen;
	/**
	 * Set only by a successful detail reply, so it stays null until then and the edit and submit
	 * clicks do nothing before it arrives.
	 */
	private AticleBean aticle;
	/**
	 * The video picked in the latest bind; the click listener reads this field when tapped, not a
	 * copy, so a later bind changes what plays.
	 */
	FileItem fileVideo = null;
	private CommonDialog dailog;
	private EditDialog dailogTuigao;
	//底部操作
	private View mLayoutXiugai;
	private View mLayoutShenhe;
	private View mLayoutTuigao1;
	private View framLayout;
	private LinearLayout mLayoutEdit;
	private LinearLayout mTvSubmit;
	private View headerView;
	/**
	 * bottom1 is the review bar (approve, reject, edit) for type 1, and bottom0 is the author bar
	 * for other types; type 3 hides both.
	 */
	private View bottom0,bottom1;
	/**
	 * 0 by default when the extra is missing; 1 means reviewing, 3 means a read-only record view,
	 * and any other value gets the author bar with no delete text.
	 */
	private int typeUser;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aticle_preview);
        aticleId = getIntent().getStringExtra("id");
        traceId = getIntent().getStringExtra("trace_id");
		typeUser = getIntent().getIntExtra("type", 0);
		LogUtils.e("id==="+aticleId+",typeUser=="+typeUser);
		
		// Worked example: if the 8 dp margin converts to 24 px on a 1080 px wide screen, the frame
		// is 1080 - 48 = 1032 px wide and 1032*3/4 = 774 px high.
		int margin = DPUtil.dip2px(this, 8);
		int width = DPUtil.getScreenWidth(this)-margin*2;
		videoPrams = new LinearLayout.LayoutParams(width, width*3/4);
		
		
        // initView must run before the type 3 block below, because that block hides mLayoutShenhe
        // and mLayoutEdit, which are only found there.
        initView();
        initTitle();
		titleTv.setText("");
		if(typeUser==0){
			titleRightTv.setText("删除");
		}else{
			titleRightTv.setText("");
		}
			// The review-history button shows for every type except 3 and opens ShenGaoHistory for
			// this article id.
			titleRightTv0.setVisibility(View.VISIBLE);
			titleRightTv0.setText("审稿记录");
			titleRightTv0.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AticleHistoryPreviewActivity.this, ShenGaoHistory.class);
					intent.putExtra("id", aticleId);
					startActivity(intent);
				}
			});
			// Record-detail mode replaces the empty title and removes every action, leaving a pure
			// preview.
			if(typeUser==3){
				titleTv.setText("记录详情");
				titleRightTv0.setVisibility(View.GONE);
				titleRightTv.setVisibility(View.GONE);
				mLayoutShenhe.setVisibility(View.GONE);
				mLayoutEdit.setVisibility(View.GONE);
			}
			
        titleLeftImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
        // The progress dialog shown here is dismissed by the handler when the detail reply from
        // onResume arrives.
        showProgreessDialog();
        pageName="历史稿件预览界面";
    }
    @Override protected void onDestroy() {
    	super.onDestroy();
    }
    /**
     * For type 1 the screen does not close right away; it waits for the unlock reply, which calls
     * finish in doMsgEnventUnlock.
     */
    @Override public void onBackPressed() {
    	if(typeUser==1){
			//解锁后在回调中关闭界面
			AticleController.getInstance().articleUnLock(handler, aticleId);
		}else{
    		super.onBackPressed();
    	}
    }
    /**
     * Builds the list header and wires the bottom buttons to this activity's onClick; typeUser
     * must already be read, since it picks the bar.
     */
    private void initView() {
    	headerView = LayoutInflater.from(this).inflate(R.layout.aticle_preview_header, null);
		mTvAticleTitle = (TextView) headerView.findViewById(R.id.tv_title_aticle);
		mTvAticleContent = (TextView) headerView.findViewById(R.id.tv_article_content);
		mTvAticleTime = (TextView) headerView.findViewById(R.id.tv_time);
		mTvAticleStatus = (TextView) headerView.findViewById(R.id.tv_status);
		mTvAuthor = (TextView) headerView.findViewById(R.id.tv_author);
		mTvAuthor.setVisibility(View.GONE);
		mImgVideo = (ImageView) headerView.findViewById(R.id.img_video);//预览
		framLayout = headerView.findViewById(R.id.framlayout);//预览布局
		mListView = (ListView) findViewById(R.id.listview);
		//退稿人及原因
		mLayoutTuigao = (LinearLayout) headerView.findViewById(R.id.layout_tuigao0);
		mTvTuiGaoRen = (TextView) headerView.findViewById(R.id.tv_tuigaoren);
		mTvTuiGaoYuanyin = (TextView) headerView.findViewById(R.id.tv_tuigao_yuanyin);
		// The header is added before setAdapter, which older Android ListView versions require.
		mListView.addHeaderView(headerView);
		mAdapter = new AticleImageAdapter(this);
		mListView.setAdapter(mAdapter);
		
		bottom0 = findViewById(R.id.bottom0);//底部按钮
		
		layoutFix0 = (LinearLayout) findViewById(R.id.layout_bottom0);
		layoutSubmit0 = (LinearLayout) findViewById(R.id.layout_bottom1);
		mLayoutEdit = (LinearLayout) findViewById(R.id.layout_edit);
		mTvSubmit = (LinearLayout) findViewById(R.id.layout_submit);
		mTvSubmit.setVisibility(View.VISIBLE);
		mTvSubmit.setOnClickListener(this);
		mLayoutEdit.setOnClickListener(this);
		
		layoutSubmit0.setOnClickListener(this);
		
		bottom1 = findViewById(R.id.bottom1);//底部按钮1
		// Only one bottom bar is visible at a time: bottom1 for type 1, bottom0 otherwise, then
		// type 3 overrides both to hidden.
		if(typeUser==1){
			bottom0.setVisibility(View.GONE);
			bottom1.setVisibility(View.VISIBLE);
		}else {
			bottom0.setVisibility(View.VISIBLE);
			bottom1.setVisibility(View.GONE);
		}
		//typeUser==3
		if(typeUser==3){
			bottom0.setVisibility(View.GONE);
			bottom1.setVisibility(View.GONE);
		}
		mLayoutXiugai =  findViewById(R.id.layout_xiugai);
		mLayoutShenhe =  findViewById(R.id.layout_shenhe);
		mLayoutTuigao1 =  findViewById(R.id.layout_tuigao1);
		mLayoutXiugai.setOnClickListener(this);
		mLayoutShenhe.setOnClickListener(this);
		mLayoutTuigao1.setOnClickListener(this);
		
		// The title takes focus at start, so no other view in the header or list holds it when the
		// screen opens.
		mTvAticleTitle.setFocusable(true);
		mTvAticleTitle.setFocusableInTouchMode(true);
		mTvAticleTitle.requestFocus();
		
	}
	
    private LinearLayout layoutFix0;
	private LinearLayout layoutSubmit0;

    /**
     * The detail is requested on every resume, so coming back from EditActivity reloads the
     * article and rebinds the screen.
     */
    @Override protected void onResume() {
    	super.onResume();
    	//请求详情
    	AticleController.getInstance().getArticleTraceDetail(handler, aticleId,traceId);
    }
	//按钮点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_edit://返编辑
			if(aticle!=null){
				Intent editIntent = new Intent(this,EditActivity.class);
				editIntent.putExtra("type", 2);
				editIntent.putExtra("bean", aticle);
				startActivity(editIntent);
			}
			break;	
		// The publish reply arrives as ATICLE_PUBLISH, and doMsgEnvent1 closes the screen when its
		// result is HTTP_OK.
		case R.id.layout_submit://提交审稿
			if(aticle!=null){
				showProgreessDialog();
				AticleController.getInstance().publishArticle(handler, aticle);
			}
			break;
		//底部按钮	
		case R.id.layout_xiugai:
			if(aticle!=null){
				Intent editIntent = new Intent(this,EditActivity.class);
				editIntent.putExtra("type", 2);
				editIntent.putExtra("bean", aticle);
				startActivity(editIntent);
			}
			break;

		// Approving goes through a confirm dialog; rejecting goes through a dialog that asks for a
		// reason.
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
	/**
	 * i picks the prompt text: 0 asks to confirm passing, 1 asks to confirm rejecting. The OK
	 * button sends the pass request, whose reply arrives as ATICLE_PASS.
	 */
	private void showSureDialog(int i) {

		String str ="稿件通过审核？";
		if(i==1){
			str = "确定要退稿？";
		}
		dailog = new CommonDialog(this, R.style.ServerDialog,null, "温馨提示",str);
		dailog.setCanceledOnTouchOutside(true);
		dailog.show();
		dailog.getCancle_button().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dailog.dismiss();
			}
		});
		dailog.getOk_button().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dailog.dismiss();
				showProgreessDialog("通过审核提交中..");
				AticleController.getInstance().articlePass(handler, aticleId);
			}
		});
	}
	/**
	 * Builds a new EditDialog on each call; its text field holds the rejection reason.
	 */
	private void showTuigaoDialog() {

			dailogTuigao = new EditDialog(this, R.style.ServerDialog,null, "温馨提示","");
			dailogTuigao.setCanceledOnTouchOutside(true);
			dailogTuigao.show();
			dailogTuigao.getCancle_button().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dailogTuigao.dismiss();
				}
			});
			dailogTuigao.getOk_button().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog stays open and only a toast shows until ObjTool.isNotNull accepts
					// the typed reason.
					String liyouStr = dailogTuigao.getMessage().getText().toString();
					if(ObjTool.isNotNull(liyouStr)){
						dailogTuigao.dismiss();
						showProgreessDialog("退稿提交中..");
						AticleController.getInstance().articleUnPass(handler, aticleId,liyouStr);
					}else{
						showToast("请先输入提供理由..");
					}
				}
			});
		}
    /**
     * Runs on the main thread; every reply first dismisses the progress dialog, whatever its what
     * value, then goes to the matching doMsgEnvent method.
     */
    Handler handler = new Handler(){

		@Override public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch(msg.what){
			case ServerConfig.ATICLE_DETAIL:
				doMsgEnvent(msg);
				break;
			case ServerConfig.ATICLE_PUBLISH:
				doMsgEnvent1(msg);
				break;
			case ServerConfig.ATICLE_DEL:
				doMsgEnvent2(msg);//删除
				break;
			case ServerConfig.ATICLE_PASS://审核通过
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
			}
		}
	};
	/**
	 * Detail reply: arg1 carries the request outcome and obj carries the parsed result, a
	 * SingleResult on success or a Result otherwise.
	 */
	protected void doMsgEnvent(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK://成功
			SingleResult<AticleBean> singleResult = (SingleResult<AticleBean>) msg.obj;
			if(singleResult!=null && ObjTool.isNotNull(singleResult.getData())){
				// aticle is set before initData because initData reads this field, not its
				// parameter, to build the author line.
				aticle = singleResult.getData();
				LogUtils.e("aticle===="+aticle);
				initData(singleResult.getData());
			}
			break;
		case ServerConfig.HTTP_ERROR_NET:// 异常
		case ServerConfig.HTTP_ERROR_PASER:
			show(R.string.tip_network_exception);
			break;
		// Any other arg1 is treated as a server error whose message is shown, so obj must be a
		// Result here.
		default:
			Result baseresult = (Result) msg.obj;
			String errorStr = baseresult.getMessage();
			show(errorStr);
			
			break;
		}
	}
	/**
	 * Publish reply: the toast always shows the server message, but the screen closes only when
	 * the inner result is HTTP_OK.
	 */
	protected void doMsgEnvent1(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK://成功
			SingleResult<String> singleResult = (SingleResult<String>) msg.obj;
			showToast(singleResult.getMessage());
			if(singleResult.getResult()==ServerConfig.HTTP_OK){
				finish();
			}
			break;
		case ServerConfig.HTTP_ERROR_NET:// 异常
		case ServerConfig.HTTP_ERROR_PASER:
			show(R.string.tip_network_exception);
			break;
		// Code 1005 means the account logged in on another device: the saved user and password are
		// cleared, the login screen opens and the application is closed.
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
	//删除
	protected void doMsgEnvent2(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK://成功
			SingleResult<String> singleResult = (SingleResult<String>) msg.obj;
			if(singleResult.getResult()==ServerConfig.HTTP_OK){
				showToast(singleResult.getMessage());
				finish();
			}else{
				showToast(singleResult.getMessage());
			}
			break;
		case ServerConfig.HTTP_ERROR_NET:// 异常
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
	//审核通过
	protected void doMsgEnvent3(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK://成功
			SingleResult<String> singleResult = (SingleResult<String>) msg.obj;
			showToast(singleResult.getMessage());
			if(singleResult.getResult()==ServerConfig.HTTP_OK){
				if(typeUser==1){//解锁
					AticleController.getInstance().articleUnLock(handler, aticleId);
				}
			}
			break;
		case ServerConfig.HTTP_ERROR_NET:// 异常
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
	//审核退稿
	protected void doMsgEnvent4(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK://成功
			SingleResult<String> singleResult = (SingleResult<String>) msg.obj;
			showToast(singleResult.getMessage());
			if(singleResult.getResult()==ServerConfig.HTTP_OK){
				if(typeUser==1){//解锁
					AticleController.getInstance().articleUnLock(handler, aticleId);
				}
			}
			break;
		case ServerConfig.HTTP_ERROR_NET:// 异常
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
	/**
	 * Lock reply: success needs no change, while any other code except network, parse and 1005
	 * means another user holds the lock.
	 */
	protected void doMsgEnventLock(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK://成功
			break;
		case ServerConfig.HTTP_ERROR_NET:// 异常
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
			// Hiding both bars and the delete button leaves the article read-only if the user
			// chooses to keep previewing.
			bottom0.setVisibility(View.GONE);
			bottom1.setVisibility(View.GONE);
			titleRightTv.setVisibility(View.GONE);
			showLockedDialog();//已锁定
			break;
		}
	}
	
	private void showLockedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("此稿件已锁定？");
		builder.setTitle("温馨提示");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		// Continuing only closes the dialog; the actions hidden before it stay hidden.
		builder.setNegativeButton("继续预览", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		builder.create().show();
	}
	/**
	 * Unlock reply: the screen closes on success, on a network or parse error and on any other
	 * code, so the back press never leaves a reviewer stuck; code 1005 goes to login instead.
	 */
	protected void doMsgEnventUnlock(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK://成功
			finish();
			break;
		case ServerConfig.HTTP_ERROR_NET:// 异常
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
	 * Binds a loaded article. Status "3" shows delete (to type 0 only) and the fix bar, "8" shows who
	 * rejected it and why but leaves the title and bottom bars as they were, and any other status
	 * hides them. The rejection block shows for "8" only.
	 */
	private void initData(final AticleBean data) {
		if(data!=null){
			mTvAticleContent.setText(data.getArticle_content());//内容
			mTvAticleTitle.setText(data.getArticle_title());
			// In record-detail mode the time and status lines are hidden rather than filled.
			if(typeUser==3){//详情
				mTvAticleTime.setVisibility(View.GONE);
				mTvAticleStatus.setVisibility(View.GONE);
			}else{
				mTvAticleTime.setText(TimeUtils.longToTime1(data.getArticle_addtime()));
				mTvAticleStatus.setText(StatusUtil.getArticleStatusStr(data.getArticle_status()));
			}
			final String status = data.getArticle_status();
			// The rejection block is hidden first so a rebind with a non-"8" status clears one
			// shown by an earlier bind.
			mLayoutTuigao.setVisibility(View.GONE);
			if("3".equals(status)){
				// The delete button shows only for type 0, because other types have no delete
				// text.
				titleRightTv.setVisibility(typeUser==0?View.VISIBLE:View.GONE);
				layoutFix0.setVisibility(View.VISIBLE);
				layoutSubmit0.setVisibility(View.GONE);
			}else if("8".equals(status)){//退稿
				mLayoutTuigao.setVisibility(View.VISIBLE);
				mTvTuiGaoRen.setText(data.getOperating_real_name());
				mTvTuiGaoYuanyin.setText(data.getOperating_message());
			}else{
				titleRightTv.setVisibility(View.GONE);
				layoutFix0.setVisibility(View.GONE);
				layoutSubmit0.setVisibility(View.GONE);
			}
			
			// Joins author names with commas and none after the last; for names A, B, C the line
			// reads "记者:A,B,C". An empty list still shows "记者:" with nothing after it.
			if(aticle!=null&&aticle.getAuthors()!=null){
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < aticle.getAuthors().size(); i++) {
					sb.append(aticle.getAuthors().get(i).getReal_name());
					if(i!=aticle.getAuthors().size()-1){
						sb.append(",");
					}
				}
				mTvAuthor.setText("记者:"+sb.toString());
				mTvAuthor.setVisibility(View.VISIBLE);
			}else{
				mTvAuthor.setVisibility(View.GONE);
			}
			
			// status is captured when binding, so delete is offered only for status "3" or "8" as
			// loaded; each bind replaces the listener.
			titleRightTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if("3".equals(status)||"8".equals(status)){
						showDelDialog(data);//删除
					}else{
						showToast("改稿件不能删除");
					}
				}
			});
			
			// When the bean has no file list, the video frame and image list keep whatever an
			// earlier bind left.
			if(data.getFiles()!=null){
				// Works on a copy so removing the video does not change the bean's own file list.
				final List<FileItem> filelist = new ArrayList<FileItem>();
				filelist.addAll(data.getFiles());
				fileVideo = null;
				if(ObjTool.isNotNull(filelist)){
					for (FileItem fileItem : filelist) {
						// Only the first file of type 2 with a non-null url becomes the video;
						// other type 2 files stay in the image list.
						if(fileItem.getFiletype()==2){//视频
							if(fileItem.getFileurl()!=null){
								fileVideo = fileItem;
								// The loop breaks right after the removal, because carrying on
								// with the for-each after changing the list would throw
								// ConcurrentModificationException.
								filelist.remove(fileItem);
								break;
							}
						}
					}
				}
				
				// Clears the preview image and its listener first so a video from an earlier bind
				// is not shown or played when the new article has none.
				ImageLoader.getInstance().displayImage(null, mImgVideo,ImgTool.options_home_maket);
				mImgVideo.setOnClickListener(null);
				mAdapter.clearDatas();
				if(fileVideo!=null){
					LogUtils.e("url=="+fileVideo.getFileurl());
					framLayout.setVisibility(View.VISIBLE);
					framLayout.setLayoutParams(videoPrams);
					ImageLoader.getInstance().displayImage(fileVideo.getImgurl(), mImgVideo,ImgTool.options_home_maket);
					// A tap plays fileVideo's url in FFmpegPreviewActivity with type 1.
					mImgVideo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent playIntent = new Intent(AticleHistoryPreviewActivity.this,FFmpegPreviewActivity.class);
							playIntent.putExtra("path", fileVideo.getFileurl());
							playIntent.putExtra("type", 1);
							startActivity(playIntent);
						}
					});
					// The reply to this request is posted to the shared handler, whose first step
					// dismisses the progress dialog.
					AticleController.getInstance().requestVideoUrl(fileVideo, handler);
				}else{
					framLayout.setVisibility(View.GONE);
				}
				mAdapter.clearDatas();
				LogUtils.e("size==="+filelist.size());
				// The adapter gets only the files left after the video was taken out; with none
				// left, the list shows just the header.
				if(filelist!=null&&filelist.size()>0){
					mAdapter.addDatas(filelist);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Confirming sends the delete request for this bean's article id; the ATICLE_DEL reply closes
	 * the screen on success.
	 */
	private void showDelDialog(final AticleBean data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要删除该稿件吗？");
		builder.setTitle("温馨提示");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showProgreessDialog("删除稿件中..");
				AticleController.getInstance().delAticle(data.getArticle_id(), handler);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
		
	}
}
