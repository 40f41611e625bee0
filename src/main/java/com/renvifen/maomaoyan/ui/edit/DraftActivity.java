/*
 * Lists locally saved article drafts from AticleDao in a pull-to-refresh list and lets the user
 * reopen or delete them. Each onResume triggers a pull-down refresh, which clears the adapter and
 * runs LoadTask. LoadTask runs queryAll off the main thread into the shared list field, then
 * onPostExecute loads it into the adapter and shows or hides the empty placeholder. A tap opens
 * EditActivity with type 1 and the draft. A long press offers deletion, except for drafts whose
 * needSubmit is 1. Deleting removes the draft's file items, then its row, then reloads.
 */
package com.renvifen.maomaoyan.ui.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnoto.util.LogUtils;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.adpter.AticleListAdapter;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.db.AticleDao;
import com.renvifen.maomaoyan.db.FileItemDao;
import com.renvifen.maomaoyan.model.AticleBean;
import com.renvifen.maomaoyan.model.template.MultiResult;

import java.util.List;

public class DraftActivity extends BaseActivity implements  AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

	private PullToRefreshListView pullToRefreshListView;
	private AticleListAdapter adapter;
	private TextView defaultImg;
	public List<AticleBean> list;
	private boolean isFirst = true;
	private int pageNumber;
	AticleDao aticleDao;
	FileItemDao fileDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_with_title_draft);
		// LoadTask reads through this DAO, so it must exist before the first onResume refresh.
		aticleDao = new AticleDao<AticleBean>(this);
		initTitle();
		titleTv.setText("草稿箱");
		titleRightTv.setVisibility(View.GONE);
		initView();
		fileDao = new FileItemDao(this);
		pageName="草稿箱";
	}


	public void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pull-down is enabled; a pull-up would reload the same full list anyway, because
		// LoadTask ignores pageNumber.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		if(adapter == null){
			adapter = new AticleListAdapter(this,1);
		}
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);
		pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(this);
		defaultImg = (TextView) findViewById(R.id.img_default);	
	}

	public void getData() {
		// Always queries every draft; the argument 0 is never read by doInBackground.
		new LoadTask().execute(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
			// Reloads on every return to the screen, so drafts saved or changed in EditActivity
			// show up.
			onPullDownToRefresh(pullToRefreshListView);
	}

	protected void doMsgEnvent(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_ERROR_NET:
		case ServerConfig.HTTP_ERROR_PASER:
			show(R.string.tip_network_exception);
			break;
		case ServerConfig.HTTP_OK: {
			MultiResult<AticleBean> result = (MultiResult<AticleBean>) msg.obj;

			if (result.getData() != null) {
				adapter.addDatas((List<AticleBean>) result.getData());
			}
			break;
		}
		default: {
			com.renvifen.maomaoyan.model.template.Result result = (com.renvifen.maomaoyan.model.template.Result) msg.obj;
			String errorStr = result.getMessage();
			show(errorStr);
			break;
		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) { //直接到编辑界面;
				// The pull-to-refresh list counts its header view as position 0, so the adapter
				// index is one less.
				AticleBean bean = adapter.getItem(position-1);
				Intent intent = new Intent(DraftActivity.this, EditActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("bean", bean);
				startActivity(intent);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String mLabel = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(mLabel);
		pageNumber = 0;
		// Clears immediately so stale rows vanish while loading, and hides the placeholder until
		// onPostExecute decides on it.
		adapter.clearDatas();
		defaultImg.setVisibility(View.GONE);
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Same header offset as in onItemClick. Returning true marks the long press as handled.
		final AticleBean bean = adapter.getItem(position-1);
		if (1 == bean.getNeedSubmit()) {//1代表改稿件，修改不能删除
			showToast("改稿件暂不能删除");
		}else{
			showDelDialog(bean);
		}
		return true;
	}
	class LoadTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgreessDialog();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// The field is written on the background thread and read in onPostExecute on the main
			// thread.
			list = aticleDao.queryAll();
			LogUtils.e("list==="+list);
			return "执行完毕";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			pullToRefreshListView.onRefreshComplete();
			// Cleared again so that if two loads overlap, the last one to finish replaces the rows
			// rather than appending to them.
			adapter.clearDatas();
			if (list!=null) {
				adapter.addDatas(list);
			}
			if (adapter.getCount() > 0) {
				defaultImg.setVisibility(View.GONE);
			} else {
				defaultImg.setVisibility(View.VISIBLE);
			}
		}
	}
	private void showDelDialog(final AticleBean bean) {
		new AlertDialog.Builder(DraftActivity.this).setTitle("温馨提示？")
				.setMessage("您确定删除该草稿吗？")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(fileDao==null){
							fileDao = new FileItemDao(DraftActivity.this);
						}
						// File items are removed by article id before the draft row itself, then
						// the list is reloaded from the database.
						fileDao.deleteAllById(bean.getArticle_id());
						aticleDao.delete(bean);
						onPullDownToRefresh(pullToRefreshListView);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
}
