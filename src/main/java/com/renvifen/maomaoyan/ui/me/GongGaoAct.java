/*
 * Shows a paged, pull-to-refresh list of notices and opens a notice's detail screen on tap.
 * getData bumps pageNumber and asks UserController for that page, passing handler; the reply
 * arrives on handler, which ends the dialog and refresh animation before doMsgEnvent appends rows
 * or rolls pageNumber back. Pulling down restarts from page 1 with an empty list, pulling up
 * fetches the next page, and all paths share pageNumber.
 */
package com.renvifen.maomaoyan.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.adpter.GonggaoListAdapter;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.http.UserController;
import com.renvifen.maomaoyan.model.GonggaoBean;
import com.renvifen.maomaoyan.model.template.MultiResult;
import com.renvifen.maomaoyan.model.template.Result;

import java.util.List;

public class GongGaoAct extends BaseActivity implements OnItemClickListener,OnItemLongClickListener,OnRefreshListener2<ListView>{

	private PullToRefreshListView pullToRefreshListView;
	private GonggaoListAdapter adapter;
	/**
	 * Zero means nothing requested yet; getData increments before each request, so the first
	 * request is page 1.
	 */
	private int pageNumber = 0;
	/**
	 * Empty-state view, shown when the adapter holds no rows after a reply.
	 */
	private TextView defaultImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gonggao_layout);
		initTitle();
		titleTv.setText("公告");
		titleRightTv.setText("");
		initView();
		showProgreessDialog();
		getData();
		pageName = "公告";
	}
	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Mode.BOTH enables both pull-down (reload) and pull-up (next page), handled by the
		// OnRefreshListener2 callbacks below.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		if(adapter == null)
			adapter = new GonggaoListAdapter(this);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
		pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(this);
		defaultImg = (TextView) findViewById(R.id.img_default);
	}
	
	/**
	 * Every reply first clears the progress dialog and ends the refresh animation, so neither
	 * stays on whatever the outcome; notice-list replies then go to doMsgEnvent.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			pullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case ServerConfig.GONGGAO_LIST:
				doMsgEnvent(msg);
				break;
			case ServerConfig.HTTP_ERROR_PASER://网络异常
			case ServerConfig.HTTP_ERROR_NET://网络异常
				show(R.string.tip_network_exception);
				break;

			default:
				dismissProgressDialog();
				break;
			}
		}
		
	};
	@SuppressWarnings("unchecked")
	protected void doMsgEnvent(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_OK:
			MultiResult<GonggaoBean> multiResult = (MultiResult<GonggaoBean>) msg.obj;
			// A missing or empty page adds nothing, so pulling up past the last page leaves the
			// list as it is.
			if(multiResult.getData() != null && multiResult.getData().getSize() > 0){
				// first page replaces the current list
				if(pageNumber == 1)adapter.clearDatas();
				List<GonggaoBean> list = multiResult.getData().getList();
				adapter.addDatas(list);
			}
			if(adapter.getCount() > 0){
				defaultImg.setVisibility(View.GONE);
			}else{
				defaultImg.setVisibility(View.VISIBLE);
			}
			break;
		case ServerConfig.HTTP_ERROR_NET:
		case ServerConfig.HTTP_ERROR_PASER://网络错误
			show(R.string.tip_network_exception);
			// Undo the increment from getData so the next pull-up retries the same page; e.g. page
			// 3 fails, pageNumber drops back to 2 and the next call asks for 3 again.
			pageNumber--;
			if(adapter.getCount() > 0){
				defaultImg.setVisibility(View.GONE);
			}else{
				defaultImg.setVisibility(View.VISIBLE);
			}
			break;
		// This code clears the saved user and password, calls close on the application instance
		// and opens LoginAct.
		case 1005:
			showToast("您的账户在其他机子上登录了，请重新登录");
			ServerConfig.saveUserBean(null);
			ServerConfig.setPwd("");
			CustomApplication.getInstance().close();
			turnToActivity(LoginAct.class, true);
			break;
		default:
			// Any other code is read as a plain Result and its message shown; the page number is
			// rolled back as above.
			Result result = (Result) msg.obj;
			String errorStr = result.getMessage();
			show(errorStr);
			pageNumber--;
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String mLabel = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(mLabel);
		// Reset to 0 so getData's increment asks for page 1, and clear the rows so the first-page
		// reply starts from an empty list.
		pageNumber = 0;
		adapter.clearDatas();
		defaultImg.setVisibility(View.GONE);
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();
	}
	
	public void getData(){
		pageNumber ++;
		UserController.getInstance().requestGongGaoList(handler, pageNumber);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves the long press unconsumed, so it has no effect of its own here.
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// the pull-to-refresh header shifts list positions by one
		GonggaoBean bean = adapter.getItem(position-1);
		Intent intent = new Intent(GongGaoAct.this, GongGaoDetailAct.class);
		intent.putExtra("bean", bean);
		startActivity(intent);
	}
}
