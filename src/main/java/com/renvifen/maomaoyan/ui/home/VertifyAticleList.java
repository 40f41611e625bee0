/*
 * Lists the articles awaiting review, filtered by type, in a pull-to-refresh list. Each resume and
 * each pull-down resets the page counter and asks for page 1, and pull-ups fetch further pages
 * once page 1 has replied. AticleController replies on handler, which passes list pages to
 * doMsgEnvent, delete results to doMsgEnvent1 and count results to doMsgEnvent2. A long press on
 * an article in status "3" or "8" asks for confirmation and then deletes it, and a successful
 * delete empties and reloads the list. Tapping an article opens its preview.
 */
package com.renvifen.maomaoyan.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.renvifen.maomaoyan.adpter.AticleListAdapter;
import com.renvifen.maomaoyan.adpter.MyspinnerAdapter;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.db.AticleDao;
import com.renvifen.maomaoyan.http.AticleController;
import com.renvifen.maomaoyan.model.ArticleEntity;
import com.renvifen.maomaoyan.model.AticleBean;
import com.renvifen.maomaoyan.model.AticleCount;
import com.renvifen.maomaoyan.model.template.Result;
import com.renvifen.maomaoyan.model.template.SingleResult;
import com.renvifen.maomaoyan.ui.edit.DraftActivity;
import com.renvifen.maomaoyan.ui.edit.UpQueueActivity;
import com.renvifen.maomaoyan.ui.me.LoginAct;

import java.util.List;

public class VertifyAticleList extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private LinearLayout layout;
	private LinearLayout mLayoutVertify;
	private TextView mTvAticleVertify;
	
	private AticleListAdapter adapter;
	private PullToRefreshListView pullToRefreshListView;
	private TextView defaultImg;
	
	/**
	 * Sent as the filter with every list request. After a successful reply leaves the list empty,
	 * the empty label shows only while this is -1.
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
	private MyspinnerAdapter spinnerAdapter;
	private ListView mPopListView;
	
	/**
	 * Lets only the first resume show the progress dialog; later resumes reload without it.
	 */
	private boolean isFirst=true;
	/**
	 * When true, onPullDownToRefresh empties the adapter before asking for page 1. doRefresh sets
	 * it; onResume clears it, so on return the old rows stay until page 1 replaces them.
	 */
	private boolean isNeedClear=false;
	/**
	 * Last counts from a count reply whose own result equals HTTP_OK. A later failed count reply
	 * leaves it unchanged.
	 */
	private AticleCount aticleCount;
	
	AticleDao aticleDao;
	/**
	 * Created on the main thread, so replies are handled there. Every reply closes the progress
	 * dialog and ends the refresh animation. Only list replies clear isLoadingFirst, so a delete
	 * or count reply does not unblock pull-ups.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			pullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case ServerConfig.ATICLE_DEL:
				doMsgEnvent1(msg);
				break;
			case ServerConfig.ATICLE_COUNTS:
				doMsgEnvent2(msg);
				break;
			case ServerConfig.ATICLE_LIST_VERTIFY:
				isLoadingFirst=false;
				doMsgEnvent(msg);
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vertify_article_list);
		initTitle();
		titleRightTv.setText("");
		titleTv.setText("待审核稿件");
		
		initView();
		
		aticleDao = new AticleDao<AticleBean>(this);
		
		
		pageName="待审核稿件";
	}

	public void initView() {

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		
		

		if (adapter == null) {
			// Keeps an existing adapter, and its rows, if initView runs again.
			adapter = new AticleListAdapter(this,2);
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

		// Reloads from page 1 on every return, for example after a preview, so reviewed articles
		// drop out.
		onPullDownToRefresh(pullToRefreshListView);
		
	}
	
	private void doRefresh(){
		// Unlike a resume, this reload empties the list at once, which removes a deleted article
		// before the new page arrives.
		isNeedClear=true;

		pullToRefreshListView.onRefreshComplete();
		pullToRefreshListView.setRefreshing(true);
		// setRefreshing only shows the header; the reload itself is started here.
		onPullDownToRefresh(pullToRefreshListView);
	}

	public void getData() {
		// Incremented before the request, so a reset to 0 yields page 1 and each pull-up asks for
		// the next page. A failed request steps it back.
		pageNumber++;
		
		AticleController.getInstance().requestArticleVertifyList(handler, type, pageNumber);
		
	}
	
	
	
	
	
	/**
	 * Handles the reply to the delAticle call in showDelDialog. On success it shows the server's
	 * message and reloads from page 1 with the list emptied. On failure it shows a message and
	 * leaves the list as it is.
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

	/**
	 * Counts are stored only when both the transport code and the reply's own result equal
	 * HTTP_OK; other replies are ignored.
	 */
	protected void doMsgEnvent2(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK:
			SingleResult<AticleCount> singleResult = (SingleResult<AticleCount>) msg.obj;
			if(singleResult.getResult()==ServerConfig.HTTP_OK){
				aticleCount=singleResult.getData();
			}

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
			SingleResult<ArticleEntity> singleResult = (SingleResult<ArticleEntity>) msg.obj;
			
			// Page 1 replaces the list, also when it is empty. Later pages append to it when
			// they hold at least one item.
			if(pageNumber==1){
				adapter.clearDatas();
			}
			if(singleResult.getData()!=null&&singleResult.getData().getSize()>0){
				List<AticleBean> list = singleResult.getData().getList();
				adapter.addDatas(list);
			}
			// For example, an empty page 1 with type -1 shows the label; with any other type the
			// list stays blank and the label stays hidden.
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
		AticleBean bean = adapter.getItem(position-1);
		Intent intent = new Intent(this, AticlePreviewActivity.class);
		intent.putExtra("id", bean.getArticle_id());
		// Every article opens the same preview with type 1, whatever its status.
		intent.putExtra("type", 1);
		startActivity(intent);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String mLabel = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(mLabel);
		pageNumber = 0;
		if(isNeedClear){
			adapter.clearDatas();
		}
		defaultImg.setVisibility(View.GONE);
		isLoadingFirst=true;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page follows page 1 only once page 1 has arrived.
		if(!isLoadingFirst){
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_vertify:
			// Starts a new instance of this same screen.
			turnToActivity(VertifyAticleList.class, false);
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
	
	///长按删除
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		AticleBean data=adapter.getItem(position-1);
		// Only statuses "3" and "8" are offered for deletion. Any other status gets a toast and
		// nothing is sent.
		if("3".equals(data.getArticle_status())||"8".equals(data.getArticle_status())){
			showDelDialog(data);
		}else{
			showToast("该稿件不能删除");
		}

		
		// Consumes the long press in both cases, so it has no further effect.
		return true;
	}

	/**
	 * The article is final so that the confirm listener can send its id. Cancel only closes the
	 * dialog and sends nothing.
	 */
	private void showDelDialog(final AticleBean data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要删除该稿件吗？");
		builder.setTitle("温馨提示提示");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				// This progress dialog stays up until handler receives the delete reply and closes
				// it.
				showProgreessDialog("删除稿件中..");
				AticleController.getInstance().delAticle(data.getArticle_id(),handler);
				
				
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	
}
