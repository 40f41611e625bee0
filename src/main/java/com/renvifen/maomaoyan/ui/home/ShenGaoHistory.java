/*
 * Shows the paged review history of one article, whose id arrives as the "id" extra, in a
 * pull-to-refresh list. Each resume and each pull-down resets the page counter and asks for page 1
 * through onPullDownToRefresh and getData, and pull-ups fetch further pages. AticleController
 * replies on handler, which passes trace replies to doMsgEnvent to fill or clear the
 * TimelineAdapter and to show or hide the empty label. pageNumber, isLoadingFirst and isNeedClear
 * carry state between these steps: the page is raised before each request and lowered again on
 * failure. Tapping an entry that has a snapshot opens its preview.
 */
package com.renvifen.maomaoyan.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.adpter.MyspinnerAdapter;
import com.renvifen.maomaoyan.adpter.TimelineAdapter;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.http.AticleController;
import com.renvifen.maomaoyan.model.ArticleTraceBean;
import com.renvifen.maomaoyan.model.AticleCount;
import com.renvifen.maomaoyan.model.template.MultiResult;
import com.renvifen.maomaoyan.model.template.Result;
import com.renvifen.maomaoyan.model.template.SingleResult;
import com.renvifen.maomaoyan.ui.edit.DraftActivity;
import com.renvifen.maomaoyan.ui.edit.UpQueueActivity;
import com.renvifen.maomaoyan.ui.me.LoginAct;

import java.util.List;

public class ShenGaoHistory extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private LinearLayout layout;
	private LinearLayout mLayoutVertify;
	private TextView mTvAticleVertify;
	
	
	private TimelineAdapter adapter;
	private PullToRefreshListView pullToRefreshListView;
	private TextView defaultImg;
	
	/**
	 * After a successful reply leaves the list empty, the empty label shows only while this is -1;
	 * after an error it shows whatever the value.
	 */
	protected int type=-1;

	/**
	 * Last page requested: 0 after a reset, then 1, 2 and so on. doMsgEnvent reads it to tell that
	 * a reply is page 1.
	 */
	private int pageNumber;
	/** True from a reload's request of page 1 until its reply; a pull-up meanwhile asks for nothing. */
	private boolean isLoadingFirst;
	private CheckBox checkTextView;
	private PopupWindow popupWindow;
	/**
	 * Article whose trace is listed. It is read once in onCreate and sent with every page request.
	 */
	private String article_id;
	private MyspinnerAdapter spinnerAdapter;
	private ListView mPopListView;
	
	/**
	 * Lets only the first resume show the progress dialog; later resumes reload without it.
	 */
	private boolean isFirst=true;
	/**
	 * When true, onPullDownToRefresh empties the adapter before asking for page 1. doRefresh sets
	 * it; onResume clears it, so on return the old rows stay until page 1 arrives.
	 */
	private boolean isNeedClear=false;

	/**
	 * Created on the main thread, so replies are handled there. Every reply, whatever its kind,
	 * closes the progress dialog and ends the refresh animation.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			pullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case ServerConfig.ATICLE_TRACE:
				isLoadingFirst=false;
				doMsgEnvent(msg);
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vertify_article_list);
		// Must be set here, because onResume, which runs after onCreate, sends the first request
		// with it.
		article_id=getIntent().getStringExtra("id");
		initTitle();
		titleRightTv.setText("");
		titleTv.setText("审核记录");
		titleTv.setVisibility(View.VISIBLE);
		
		initView();
		pageName="审稿界面";
	}

	public void initView() {

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.getRefreshableView().setDividerHeight(0);
		

		// Keeps an existing adapter, and its rows, if initView runs again.
		if (adapter == null) {
			adapter = new TimelineAdapter(this);
		}
		
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
		pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(this);
		
		defaultImg=(TextView) findViewById(R.id.img_default);
		
	}



	@Override
	protected void onResume() {
		super.onResume();

		if(isFirst){
			showProgreessDialog();
			isFirst=false;
		}
		isNeedClear=false;


		// Reloads from page 1 on every return to the screen, so entries added meanwhile appear.
		onPullDownToRefresh(pullToRefreshListView);
		
	}
	
	private void doRefresh(){
		// Unlike a resume, this reload empties the list at once instead of waiting for the page 1
		// reply.
		isNeedClear=true;

		pullToRefreshListView.onRefreshComplete();
		pullToRefreshListView.setRefreshing(true);
		// setRefreshing only shows the header; the reload itself is started here.
		onPullDownToRefresh(pullToRefreshListView);
	}

	public void getData() {
		// The page is incremented before the request. After a pull-down resets it to 0, the first
		// request asks for page 1. A failed request steps it back.
		pageNumber++;
		
		AticleController.getInstance().requestArticleTrace(handler,article_id, pageNumber);
		
	}
	
	
	
	
	
	/**
	 * On success it shows the server's message and reloads from page 1 with the list emptied
	 * first. Failures only show a message and leave the list as it is.
	 */
	protected void doMsgEnvent1(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_ERROR_NET:
		case ServerConfig.HTTP_ERROR_PASER:
			show(R.string.tip_network_exception);
			break;
		case ServerConfig.HTTP_OK:
			SingleResult<String> singleResult = (SingleResult<String>) msg.obj;
			showToast(singleResult.getMessage());
			
			doRefresh();
			
			break;
		default:
			Result result = (Result) msg.obj;
			String errorStr = result.getMessage();
			show(errorStr);
			break;
		}
	}

	protected void doMsgEnvent2(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK:
			SingleResult<AticleCount> singleResult = (SingleResult<AticleCount>) msg.obj;
			int createNum=singleResult.getResult();

			break;
		}
	}
	
	protected void doMsgEnvent(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_ERROR_NET:
		case ServerConfig.HTTP_ERROR_PASER:
			show(R.string.tip_network_exception);
			// Undoes the raise made in getData, so the next pull-up retries the same page. A
			// failed page 1 goes back to 0.
			pageNumber--;
			if(adapter.getCount()>0){
				defaultImg.setVisibility(View.GONE);
			}else{
				defaultImg.setVisibility(View.VISIBLE);
			}
			break;
		case ServerConfig.HTTP_OK:
			MultiResult<ArticleTraceBean> multiResult = (MultiResult<ArticleTraceBean>) msg.obj;
			
			// A reply without data or without a list adds nothing and, even on page 1, keeps the
			// rows already shown.
			if(multiResult.getData()!=null&&multiResult.getData().getList()!=null){
				// Page 1 replaces the rows and later pages append. For example, a reset sets the
				// page to 0, getData raises it to 1, and the reply clears the adapter and then
				// adds its list.
				if(pageNumber==1){
					adapter.clearDatas();
				}
				List<ArticleTraceBean> list = multiResult.getData().getList();
				adapter.addDatas(list);
			}
			if(adapter.getCount()>0){
				
	
				defaultImg.setVisibility(View.GONE);
			}else{
				if(type==-1){
					defaultImg.setVisibility(View.VISIBLE);
				}else{
					
					defaultImg.setVisibility(View.GONE);
				}
			}
			break;
		// The saved user and password are wiped before LoginAct opens.
		case 1005://账户在其他地方登录
			showToast("您的账户在其他机子上登录了，请重新登录");
            ServerConfig.saveUserBean(null);
            ServerConfig.setPwd("");
            CustomApplication.getInstance().close();
			turnToActivity(LoginAct.class, true);
			break;
		default:
			// Any other code expects msg.obj to be a Result. Its message is shown and, as on
			// network errors, the page is stepped back.
			Result result = (Result) msg.obj;
			String errorStr = result.getMessage();
			show(errorStr);
			pageNumber--;
			
			if(adapter.getCount()>0){
				defaultImg.setVisibility(View.GONE);
			}else{
				defaultImg.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Positions count one header row ahead of the adapter's items, so row 1 is item 0.
		ArticleTraceBean bean = adapter.getItem(position-1);
			
			// Only entries whose snapshot flag is "1" open a preview; taps on other entries do
			// nothing.
			if("1".equals(bean.getSnapshot())){
				Intent intent = new Intent(this, AticleHistoryPreviewActivity.class);
				intent.putExtra("id", bean.getArticle_id());
				intent.putExtra("trace_id", bean.getTrace_id());
				intent.putExtra("type", 3);
				startActivity(intent);
			}
		
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String mLabel = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(mLabel);
		// Reset to 0 because getData raises it first, so the request is for page 1.
		pageNumber = 0;
		if(isNeedClear){
			adapter.clearDatas();
		}
		// Hidden while loading; the reply decides again whether it shows.
		defaultImg.setVisibility(View.GONE);
		isLoadingFirst=true;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the next page, which is then appended; not before page 1 has arrived.
		if(!isLoadingFirst){
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_vertify:
			// Starts a new instance of this same screen.
			turnToActivity(ShenGaoHistory.class, false);
			break;
		case R.id.tv_title_right0://草稿
			turnToActivity(DraftActivity.class,false);
			break;
		case R.id.tv_title_right1://待上传队列
			turnToActivity(UpQueueActivity.class,false);
			break;
		case R.id.tv_title_right2://更新
			doRefresh();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Consumes the long press so that it has no further effect.
		return true;
	}

	
}
