/*
 * Home screen that lists the user's articles in a pull-to-refresh list, filtered by a status type
 * picked from a popup. A pull-down, which onResume, the refresh button, a new filter and a
 * successful delete also trigger, resets pageNumber and requests page 1 plus the article counts; a
 * pull-up requests the next page. AticleController answers every request through the one handler,
 * which ends the refresh and routes the reply by msg.what to the list, delete or count handler.
 * pageNumber, isLoadingFirst and isNeedClear are shared by these paths, so a reply is read against
 * the page and flags set when its request went out.
 */
package com.renvifen.maomaoyan.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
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
import com.renvifen.maomaoyan.util.DPUtil;

import java.util.List;

/**
 * 首页文件列表页
 */
public class ActHome extends BaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private AticleListAdapter adapter;
    private PullToRefreshListView pullToRefreshListView;
    private LinearLayout layout;
    private ListView mPopListView;
    private PopupWindow popupWindow;
    private MyspinnerAdapter spinnerAdapter;
    private AticleCount aticleCount;

    private CheckBox checkTextView;
    private TextView countTv;
    private TextView defaultImg;
    private TextView mTvAticleVertify;
    private LinearLayout mLayoutVertify;

    AticleDao aticleDao;


    /**
     * Labels of the filter popup; showWindow maps each index to a type value.
     */
    private String[] arrayType = {"全部", "已采用", "已退稿", "待审核", "待提交", "审核中",
            "待采用"};

    /**
     * -1 means no filter; the other values come from the popup position in showWindow.
     */
    protected int type = -1;

    /**
     * The progress dialog is shown only on the first resume; later resumes reload with no dialog.
     */
    private boolean isFirst = true;
    /**
     * Last page requested. getData() increments it before the request, so resetting it to 0 makes
     * the next request ask for page 1; a failed request steps it back.
     */
    private int pageNumber;
    /** True from a reload's request of page 1 until its reply; a pull-up meanwhile asks for nothing. */
    private boolean isLoadingFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        initTitleView();
        initView();
        aticleDao = new AticleDao(ActHome.this);
        pageName = "首页";
    }

    private void initTitleView() {
        checkTextView = (CheckBox) findViewById(R.id.title_left_img);
        checkTextView.setOnClickListener(this);
        TextView titleRight0 = (TextView) findViewById(R.id.tv_title_right0);
        TextView titleRight1 = (TextView) findViewById(R.id.tv_title_right1);
        ImageView titleRight2 = (ImageView) findViewById(R.id.tv_title_right2);
        countTv = (TextView) findViewById(R.id.tv_count_draft);
        titleRight0.setOnClickListener(this);
        titleRight1.setOnClickListener(this);
        titleRight2.setOnClickListener(this);

    }

    public void initView() {

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        if (adapter == null) {
            adapter = new AticleListAdapter(ActHome.this, 0);
        }
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(
                this);
        defaultImg = (TextView) findViewById(R.id.img_default);

        mTvAticleVertify = (TextView) findViewById(R.id.tv_verify_count);
        mLayoutVertify = (LinearLayout) findViewById(R.id.layout_vertify);
        mLayoutVertify.setOnClickListener(this);
        mLayoutVertify.setVisibility(View.GONE);
    }

    /**
     * Each return to the screen reloads page 1, refreshes the draft badge from the local DAO and
     * resumes or stops JPush to match the saved message setting.
     */
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            showProgreessDialog();
            isFirst = false;
        }
        // Old rows stay visible while reloading; the page 1 reply replaces them in doMsgEnvent
        // anyway.
        isNeedClear = false;
        onPullDownToRefresh(pullToRefreshListView);
      // A count of 0 hides the badge instead of showing "0".
      long count = aticleDao.getCount();
        if (count > 0) {
            countTv.setText(count + "");
            countTv.setVisibility(View.VISIBLE);
        } else {
            countTv.setVisibility(View.GONE);
        }

        AticleController.getInstance().getAtileCounts(handler);

        boolean checked = CustomApplication.getMsgEnable();

        LogUtils.e("checked===" + checked);
        if (checked) {
            JPushInterface.resumePush(getApplicationContext());
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }

    }

    private boolean isNeedClear = false;

    /**
     * isNeedClear must be set before the refresh starts: onPullDownToRefresh clears the adapter
     * only when this flag is true. setRefreshing(true) only shows the refreshing header (it does
     * not call the listener), and onRefreshComplete() comes first because setRefreshing has no
     * effect while a refresh is already showing.
     */
    private void doRefresh() {
        isNeedClear = true;
        pullToRefreshListView.onRefreshComplete();
        pullToRefreshListView.setRefreshing(true);
        onPullDownToRefresh(pullToRefreshListView);
    }

    /**
     * Example: after onPullDownToRefresh sets pageNumber to 0, this asks for page 1; a later
     * pull-up asks for page 2.
     */
    public void getData() {
        pageNumber++;
        AticleController.getInstance()
                .requestArticleList(handler, type, pageNumber);
    }

    /**
     * Every reply, counts included, dismisses the progress dialog and ends the pull-to-refresh
     * animation before it is routed by msg.what.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
            pullToRefreshListView.onRefreshComplete();
            switch (msg.what) {
                case ServerConfig.ATICLE_LIST:// 加载文件列表完毕
                    // Cleared on any list reply, failures too, so a pull-up can ask for the next
                    // page again.
                    isLoadingFirst = false;
                    doMsgEnvent(msg);
                    break;
                case ServerConfig.ATICLE_DEL:// 删除稿件
                    doMsgEnvent1(msg);
                    break;
                case ServerConfig.ATICLE_COUNTS://文章计数
                    doMsgEnvent2(msg);
                    break;

            }
        };
    };

    /**
     * A successful delete shows the server message and reloads with the list cleared, so the
     * deleted row disappears at once.
     */
    protected void doMsgEnvent1(Message msg) {
        switch (msg.arg1) {
            case ServerConfig.HTTP_ERROR_NET:// 网络异常
            case ServerConfig.HTTP_ERROR_PASER:// 加载失败
                show(R.string.tip_network_exception);
                break;

            case ServerConfig.HTTP_OK:// 加载成功
                @SuppressWarnings({"unchecked"})
                SingleResult<String> singleResult = (SingleResult<String>) msg.obj;
                showToast(singleResult.getMessage());
                doRefresh();
                break;
            // Any other code is read as a Result so its server message can be shown.
            default:
                @SuppressWarnings({"unchecked"})
                Result result = (Result<Object>) msg.obj;
                String errorStr = result.getMessage();
                show(errorStr);
                break;
        }

    }

    /**
     * The counts are kept only when both msg.arg1 and the result are HTTP_OK; showWindow passes
     * the stored aticleCount to the spinner adapter, and the banner appears only when workflow_num
     * is above 0.
     */
    protected void doMsgEnvent2(Message msg) {
        switch (msg.arg1) {
            case ServerConfig.HTTP_OK:// 加载成功
                @SuppressWarnings({"unchecked"})
                SingleResult<AticleCount> singleResult = (SingleResult<AticleCount>) msg.obj;
                if (singleResult.getResult() == ServerConfig.HTTP_OK) {
                    aticleCount = singleResult.getData();
                    if (aticleCount != null
                            && aticleCount.getWorkflow_num() > 0) {
                        mLayoutVertify.setVisibility(View.VISIBLE);
                        mTvAticleVertify.setVisibility(View.VISIBLE);
                        mTvAticleVertify.setText(Html
                                .fromHtml("(共有稿件 <font color=\"#ff0000\" >"
                                        + aticleCount.getWorkflow_num()
                                        + "</font>条)"));
                    } else {
                        mLayoutVertify.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * List reply: the error cases step pageNumber back, success merges the page into the adapter,
     * and code 1005 logs the user out.
     */
    protected void doMsgEnvent(Message msg) {
        switch (msg.arg1) {
            case ServerConfig.HTTP_ERROR_NET:// 网络异常
            case ServerConfig.HTTP_ERROR_PASER:// 加载失败
                show(R.string.tip_network_exception);
                // Stepping back makes the next getData ask for the same page again: page 3 fails,
                // pageNumber drops to 2 and the next pull-up asks for 3.
                pageNumber--;
                if (adapter.getCount() > 0) {
                    defaultImg.setVisibility(View.GONE);
                } else {
                    defaultImg.setVisibility(View.VISIBLE);
                }
                break;

            case ServerConfig.HTTP_OK:// 加载成功
                @SuppressWarnings({"unchecked"})
                SingleResult<ArticleEntity> singleResult = (SingleResult<ArticleEntity>) msg.obj;
                // Page 1 replaces the old rows, also when it is empty. An empty later page
                // leaves the adapter unchanged.
                if (pageNumber == 1)
                    adapter.clearDatas();
                if (singleResult.getData() != null
                        && singleResult.getData().getSize() > 0) {

                    List<AticleBean> list = singleResult.getData()
                            .getList();
                    adapter.addDatas(list);
                }

                // With no rows, the placeholder appears only under the "all" filter; a filtered
                // empty list shows neither rows nor placeholder.
                if (adapter.getCount() > 0) {
                    defaultImg.setVisibility(View.GONE);
                } else {
                    if (type == -1) {
                        defaultImg.setVisibility(View.VISIBLE);
                    } else {
                        defaultImg.setVisibility(View.GONE);
                    }

                }
                break;
            // Clears the saved user and password, closes the app through CustomApplication and
            // opens the login screen; pageNumber is not stepped back here.
            case 1005:
                showToast("您的账户在其他机子上登录了，请重新登录");
                ServerConfig.saveUserBean(null);
                ServerConfig.setPwd("");
                CustomApplication.getInstance().close();
                turnToActivity(LoginAct.class, true);
                break;
            default:
                @SuppressWarnings({"unchecked"})
                Result result = (Result<Object>) msg.obj;
                String errorStr = result.getMessage();
                show(errorStr);
                pageNumber--;

                if (adapter.getCount() > 0) {
                    defaultImg.setVisibility(View.GONE);
                } else {
                    defaultImg.setVisibility(View.VISIBLE);
                }

                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Positions count the header row the pull-to-refresh list adds, so adapter row n arrives
        // as position n + 1.
        AticleBean bean = adapter.getItem(arg2 - 1);
        Intent intent = new Intent(ActHome.this, AticlePreviewActivity.class);
        intent.putExtra("id", bean.getArticle_id());
        startActivity(intent);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        String mLabel = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(mLabel);
        pageNumber = 0;
        // Clearing here empties the list at once; when the flag is false the rows go only when the
        // page 1 reply arrives.
        if (isNeedClear)
            adapter.clearDatas();
        // Hidden until the reply decides whether the list is empty.
        defaultImg.setVisibility(View.GONE);
        isLoadingFirst = true;
        getData();
        AticleController.getInstance().getAtileCounts(handler);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The next page follows page 1 only once page 1 has arrived; until then the pull-up just
        // ends with the page 1 reply.
        if (!isLoadingFirst)
            getData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_vertify:
                turnToActivity(VertifyAticleList.class, false);
                break;
            case R.id.title_left_img:
                showWindow(checkTextView);
                break;
            case R.id.tv_title_right0:
                turnToActivity(DraftActivity.class, false);
                break;
            case R.id.tv_title_right1:
                turnToActivity(UpQueueActivity.class, false);
                break;
            case R.id.tv_title_right2:
                doRefresh();
                break;

            default:
                break;
        }

    }

    /**
     * The spinner adapter is created once, gets fresh counts on each call and marks the chosen row
     * through setSelectNum.
     */
    public void showWindow(View v) {
        if (spinnerAdapter == null)
            spinnerAdapter = new MyspinnerAdapter(ActHome.this, arrayType);
        spinnerAdapter.setCountBean(aticleCount);
        // The popup is built again after each choice, since the item listener sets popupWindow to
        // null.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(v);
            layout = (LinearLayout) LayoutInflater.from(ActHome.this).inflate(
                    R.layout.mypinner_dropdown, null);
            mPopListView = (ListView) layout.findViewById(R.id.listView);
            // The popup is 150dp wide and as tall as its content.
            int width = DPUtil.dip2px(ActHome.this, 150);
            popupWindow.setWidth(width);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            // With a background, outside touchable and focusable set, a touch outside or the back
            // key dismisses the popup, and the dismiss listener unchecks the title box.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(layout);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    checkTextView.setChecked(false);

                }
            });
        }

        popupWindow.showAsDropDown(v, 0, 0);

        mPopListView.setAdapter(spinnerAdapter);
        mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Each popup position maps to one type, for example position 3 gives type 4 and
                // position 0 gives -1 for all.
                checkTextView.setText(arrayType[arg2]);
                popupWindow.dismiss();
                // Dropped so the next showWindow builds a new popup with its own list view.
                popupWindow = null;
                switch (arg2) {
                    case 0:
                        type = -1;
                        break;
                    case 1:
                        type = 7;
                        break;
                    case 2:
                        type = 8;
                        break;
                    case 3:
                        type = 4;
                        break;
                    case 4:
                        type = 3;
                        break;
                    case 5:
                        type = 5;
                        break;
                    case 6:
                        type = 6;
                        break;
                }
                spinnerAdapter.setSelectNum(arg2);
                // Set so the old rows of the previous filter vanish at once instead of showing
                // under the new label.
                isNeedClear = true;
                showProgreessDialog("分类中..");
                onPullDownToRefresh(pullToRefreshListView);
            }
        });
    }



    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
        final AticleBean bean = adapter.getItem(arg2 - 1);
        // Only status "3" or "8" can be deleted; returning true stops the long press from also
        // firing onItemClick.
        if ("3".equals(bean.getArticle_status()) || "8".equals(bean.getArticle_status())) {
            showDelDialog(bean);
        } else {
            showToast("该稿件不能删除");
        }
        return true;
    }

    private void showDelDialog(final AticleBean data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActHome.this);
        builder.setMessage("确定要删除该稿件吗？");
        builder.setTitle("温馨提示提示");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showProgreessDialog("删除稿件中..");
                // The reply comes back on handler as ATICLE_DEL and goes to doMsgEnvent1, which
                // reloads the list on success.
                AticleController.getInstance().delAticle(data.getArticle_id(),
                        handler);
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
