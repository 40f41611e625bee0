/*
 * Lets the user pick up to a configured number of authors for an article and hands the picks back
 * to the calling screen. The current picks live in mUserList, which is seeded from the "authors"
 * intent extra and mirrored into the text box by doChips as comma-separated names. Typing after
 * the last comma sends a search, and handler passes the results to doMsgEnvent, which fills the
 * list adapter. Tapping a result adds it to mUserList and rewrites the box, and each text edit
 * drops picks whose name no longer appears in the box. The title-bar button returns mUserList as
 * the activity result.
 */
package com.renvifen.maomaoyan.ui.edit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.evnoto.util.LogUtils;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.adpter.AuthorListAdapter;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.http.AticleController;
import com.renvifen.maomaoyan.http.UserController;
import com.renvifen.maomaoyan.model.CommonConfig;
import com.renvifen.maomaoyan.model.UserInfo;
import com.renvifen.maomaoyan.model.template.MultiResult;
import com.renvifen.maomaoyan.model.template.Result;
import com.renvifen.maomaoyan.util.ACache;
import com.renvifen.maomaoyan.util.ObjTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 最多选择几个记者的界面;
 *
 */
public class AuthorSelectAct extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private EditText mEtAuthor;
	private ListView mListView;
	private AuthorListAdapter mAdpter;
	private List<UserInfo> mUserList = new ArrayList<UserInfo>();
	/**
	 * Default cap, replaced by the configured value in initNumLimit when one is available.
	 */
	private Integer numLimit = 5;
	private ACache mCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.author_select_layout);
		// Created before initView, which attaches it to the ListView.
		mAdpter = new AuthorListAdapter(this);
		initNumLimit();
		initView();
		initTitle();
		titleTv.setText("选择记者");
		titleRightTv.setText("完成");
		titleRightTv.setOnClickListener(this);	
		pageName = "选择记者界面";		
	}
	
	/**
	 * Looks for the config first in CustomApplication.commonConfig and then in the ACache copy. If
	 * both are empty it asks the server through handler, but numLimit is only read synchronously
	 * below, so this screen keeps the default 5.
	 */
	private void initNumLimit(){
		//缓存最多选择记者数量;
		mCache = ACache.get(this);
		if (CustomApplication.commonConfig == null) {
			CustomApplication.commonConfig = (CommonConfig) mCache.getAsObject(ServerConfig.COMMON_CONFIG_STR);
			if (CustomApplication.commonConfig == null) {
				UserController.getInstance().requestCommonConfig(handler, this);
			}
		}
		
		if (CustomApplication.commonConfig != null) {
			numLimit = CustomApplication.commonConfig.getArtielc_author_num();
			// A null or 0 configured count falls back to 5, so the cap is never zero here.
			if (numLimit == null || numLimit == 0) {
				numLimit = 5;
			}
		}
	}
	
	private  void initView() {

		mEtAuthor = (EditText) findViewById(R.id.et_author);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdpter);
		mListView.setOnItemClickListener(this);
		// The caller's earlier picks; a null or empty extra leaves the selection empty.
		List<UserInfo> authorList = (List<UserInfo>) getIntent()
				.getSerializableExtra("authors");
		if (authorList != null && authorList.size() > 0) {
			mUserList.addAll(authorList);
		}
		// Runs before the watcher is attached, so filling the box with preset names fires no
		// search and no pruning.
		doChips();
		mEtAuthor.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = mEtAuthor.getText().toString();
				LogUtils.e("start==" + start + "&before==" + before+ "&count==" + count+"&s=="+s+"&content=="+content);

				// 只按最后一个逗号之后输入的内容搜索记者
				if(count >= 1 && s.charAt(start) != ','){
					if(content.contains(",")){
						int i = content.lastIndexOf(",");
						String str = "";
						// A comma at index 0 leaves str empty, so nothing is searched.
						if (i > 0) {
							str = content.substring(i+1);
						}
						if (ObjTool.isNotNull(str)) {
							AticleController.getInstance().requestAuthorList(handler, str);
						}
						LogUtils.e("content=="+str+"&index=="+i);
					}else{
						if (ObjTool.isNotNull(content)) {
							AticleController.getInstance().requestAuthorList(handler, content);	
						}	
						LogUtils.e("content=="+content);
					}
				}
			}			
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Drops any pick whose real name no longer matches a comma-separated piece
				// exactly. Example: picks [Li, Wang] and box "Li,Wan" give pieces ["Li", "Wan"],
				// so Wang is removed.
				String[] strs = mEtAuthor.getText().toString().trim().split(",");
				if(strs != null && strs.length > 0){
					// Walks backwards so that removing an entry does not shift indexes not yet
					// visited.
					for(int i = mUserList.size()-1; i >= 0 ; i--){
						boolean hasName = false;
						for(String str : strs){
							if(str.equals(mUserList.get(i).getReal_name())){
								hasName = true;
								break;
							}
						}
						if(!hasName){
							mUserList.remove(i);
						}
					}
				}else{mUserList.clear();}
			}
		});

	}

	/** 
	 * 点击完成按钮,将选中的记者返回
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right: //点击完成,选择完毕;
			// Result code 101 is set even when the box is empty, so the caller learns that every
			// author was removed.
			Intent intent = new Intent();
			intent.putExtra("authors", (Serializable)mUserList);
			setResult(EditActivity.AUTHOR_SELECT, intent);//返回的resultCode=101;
			finish();
			break;
		default:
			break;
		}
	}

	protected void doMsgEnvent(Message msg) {
		switch (msg.arg1) {
		case ServerConfig.HTTP_ERROR_NET:
		case ServerConfig.HTTP_ERROR_PASER:
			show(R.string.tip_network_exception);
			break;
		case ServerConfig.HTTP_OK: {
			MultiResult<UserInfo> multiResult = (MultiResult<UserInfo>) msg.obj;
			 // Clears before the null checks so a search with no matches empties the list instead
			 // of leaving stale results.
			 mAdpter.clearDatas();
			if (multiResult != null&& ObjTool.isNotNull(multiResult.getData())&&multiResult.getData().getList()!=null) {
				mAdpter.clearDatas();
				mAdpter.addDatas(multiResult.getData().getList());
			}
			break;
		}
		default: {
			// Any other status is treated as a server error whose message is shown.
			Result result = (Result) msg.obj;
			String errorStr = result.getMessage();
			show(errorStr);
			break;
		}
		}
	}

	/**
	 * Every message closes the progress dialog, but only AUTHOR_LIST messages are processed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case ServerConfig.AUTHOR_LIST:
				doMsgEnvent(msg);
				break;
			default:
				break;
			}
		};
	};

	
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		UserInfo info  = mAdpter.getItem(position);
		// The cap is checked before the duplicate check, so at the limit even a repeated author
		// gets the limit toast. Duplicates are matched by user_id, not by name.
		if(mUserList.size()<numLimit){
			for(int i=0;i<mUserList.size();i++){
				if(info.getUser_id().equals(mUserList.get(i).getUser_id())){
					showToast("您已经选择了该记者");
					return;
				}
			}
			mUserList.add(info);
			doChips();
		}else{
			showToast("最多可选"+numLimit+"个记者");
		}
		
	}
	/**
	 * Each name is followed by a comma, so [Li, Wang] becomes "Li,Wang,". The trailing comma makes
	 * the next typed text start a new search segment.
	 */
	private void doChips(){
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<mUserList.size();i++){
			sb.append(mUserList.get(i).getReal_name());
			sb.append(",");
		}
		mEtAuthor.setText(sb.toString());
		EditUtils.setChips(this, mEtAuthor);
	}
}
