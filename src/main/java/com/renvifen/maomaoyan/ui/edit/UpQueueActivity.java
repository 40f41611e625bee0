/*
 * Shows the upload queue held by UpLoadManager in a three-column pull-to-refresh grid and lets the
 * user start or stop single uploads. onCreate has the manager build its list, sets up the grid
 * (which loads once through LoadTask), and registers UploadReceiver for ACTION_UP_STATE broadcasts
 * until onDestroy. LoadTask copies the manager's file items into the adapter. State broadcasts
 * only redraw the grid, plus a toast on FTP connection errors. A tap uses the item's upload state
 * to start, stop or ignore it.
 */
package com.renvifen.maomaoyan.ui.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.adpter.UploadQueueAdapter;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.model.FileItem;
import com.renvifen.maomaoyan.ui.edit.upload.FTPUploadThread;
import com.renvifen.maomaoyan.ui.edit.upload.UpLoadManager;

import java.util.List;

public class UpQueueActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,PullToRefreshBase.OnRefreshListener2<GridView>{

	private PullToRefreshGridView pullToRefreshListView;
	private UploadQueueAdapter adapter;
	private TextView defaultImg;
	public List<FileItem> list;
	private int pageNumber;
	private UploadReceiver upReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview_with_title);
		// Must run before initView, whose getData reads getFileItems from the manager.
		UpLoadManager.getInstance().initList();
		initTitle();
		titleTv.setText("上传队列");
		titleRightTv.setVisibility(View.GONE);
		initView();
		upReceiver = new UploadReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UpLoadManager.ACTION_UP_STATE);
		// Registered in onCreate and unregistered in onDestroy, so state updates also arrive while
		// the screen is paused.
		registerReceiver(upReceiver, intentFilter);

	}

	public void initView() {
		pullToRefreshListView = (PullToRefreshGridView) findViewById(R.id.listview);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.getRefreshableView().setNumColumns(3);
		if(adapter == null){
			adapter = new UploadQueueAdapter(this,null);
		}
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);
		pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(this);
		defaultImg = (TextView) findViewById(R.id.img_default);
		// The queue is loaded here once; onResume does not reload it.
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(upReceiver);
	}

	private void getData() {
		new LoadTask().execute(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) { //点击开始上传, 上传中的再点击则停止;
			// The grid position is used directly as the adapter index, with no header offset.
			FileItem item = adapter.getItem(position);
			// Items in state -11, 97, 93, 100 or 102 start uploading, state 99 stops, and any other
			// state ignores the tap.
			if (item.getUpstate()==FTPUploadThread.Create_Directory_Fail||item.getUpstate()==FTPUploadThread.Upload_From_Break_Failed||item.getUpstate()==FTPUploadThread.Upload_New_File_Failed||item.getUpstate()==FTPUploadThread.FTP_CONNECT_ERROR||item.getUpstate()==FTPUploadThread.Upload_Wait) {
				UpLoadManager.getInstance().startUpload(item);
			}else if(item.getUpstate() == FTPUploadThread.Upload_UPING){
				UpLoadManager.getInstance().stop(item);
			}
	}

	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		String mLabel = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(mLabel);
		// LoadTask never ends the refresh itself, so the pull indicator is stopped right away
		// while loading continues behind the progress dialog.
		pageNumber = 0;
		getData();
		refreshView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		getData();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long arg3) {
		return false;
	}
	class LoadTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgreessDialog();

		}

		@Override
		protected String doInBackground(Integer... params) {

			// Written on the background thread and read in onPostExecute on the main thread.
			list = UpLoadManager.getInstance().getFileItems();

			return "执行完毕";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			adapter.clearDatas();
			adapter.addData(list);
			if (adapter.getCount() > 0) {
				defaultImg.setVisibility(View.GONE);
			} else {
				defaultImg.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}
	private class UploadReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent!=null) {
				// A missing flag reads as 0 and takes the default branch.
				int flag = intent.getIntExtra("flag", 0);
				// Every state redraws the grid from the adapter's current items; only an FTP
				// connection error also shows a toast.
				switch (flag) {
				case FTPUploadThread.Upload_New_File_Failed:
				case FTPUploadThread.Upload_From_Break_Failed:
					if (adapter!=null) {
						adapter.notifyDataSetChanged();
					}
					break;
					case FTPUploadThread.Upload_UPING:
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
						break;
					case FTPUploadThread.FTP_CONNECT_ERROR:
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
						showToast("ftp连接失败，请检查网络或重新登录");
						break;
				default:
					if (adapter!=null) {
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}
}
