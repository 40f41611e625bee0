/*
 * Walks the review flow against the stub server: a reporter's article is created waiting for
 * review, the app logs in as a reviewer, and the preview opened with type 1 locks the article for
 * that reviewer. Checks read the stub directly, through the article_status string and the lock
 * holder, so each step is confirmed on the server side as well as on screen. Titles carry
 * System.nanoTime() so that articles left by earlier tests are never mistaken for the current one.
 * The traced statuses are 4 on creation, 5 while locked, 6 after passing and 8 after rejecting;
 * leaving the review returns the article to 4.
 */
package com.renvifen.maomaoyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.http.AticleController;
import com.renvifen.maomaoyan.model.ArticleTraceBean;
import com.renvifen.maomaoyan.model.AticleBean;
import com.renvifen.maomaoyan.ui.home.AticleHistoryPreviewActivity;
import com.renvifen.maomaoyan.ui.home.AticlePreviewActivity;
import com.renvifen.maomaoyan.ui.home.ShenGaoHistory;
import com.renvifen.maomaoyan.ui.home.VertifyAticleList;
import com.renvifen.maomaoyan.view.dialog.CommonDialog;
import com.renvifen.maomaoyan.view.dialog.EditDialog;

import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Review: the waiting list, lock on opening, pass, reject, the lock of another reviewer, the review history. */
public class ReviewTest extends AppTest {
	/**
	 * The user id the stub should record as lock holder once the first reviewer account opens an
	 * article for review.
	 */
	private static final String LI_HUA = "201";

	/** A waiting article of the reporter, and the app logged in as the reviewer 李华. */
	private static String waitingArticle(String title) throws Exception {
		// The article is created with status 4 under the reporter's account before the app logs in
		// as the reviewer who will handle it.
		String id = stub().createArticle("13800000001", title, "正文" + title, 4);
		pointAtStub();
		login("13900000001", "111111");
		return id;
	}

	/** The preview in review mode, once the article is locked for 李华. */
	private static AticlePreviewActivity review(String id) throws Exception {
		// Type 1 opens the preview in review mode; the lock request is asynchronous, so the test
		// waits for both the stub's lock holder and the status label to show it.
		AticlePreviewActivity preview = Robolectric.buildActivity(AticlePreviewActivity.class,
				new Intent().putExtra("id", id).putExtra("type", 1)).setup().get();
		waitUntil(() -> LI_HUA.equals(stub().getLockHolder(id)) && preview.findViewById(R.id.tv_status) != null
				&& "审核中".equals(((TextView) preview.findViewById(R.id.tv_status)).getText().toString()));
		return preview;
	}

	/**
	 * The stub holds the status as a string, so assertions compare against values such as "5".
	 */
	private static String status(String id) {
		return stub().getArticle(id).getString("article_status");
	}

	@Test
	public void openingAWaitingArticleLocksItAndPassingUnlocksAndCloses() throws Exception {
		String title = "通过" + System.nanoTime();
		String id = waitingArticle(title);
		VertifyAticleList waiting = Robolectric.buildActivity(VertifyAticleList.class).setup().get();
		ListView list = ((PullToRefreshListView) waiting.findViewById(R.id.listview)).getRefreshableView();
		// A one-element array lets the lambda write back the row it finds; header and footer rows
		// are skipped because they hold no AticleBean.
		int[] row = {-1};
		waitUntil(() -> {
			for (int i = 0; i < list.getCount(); i++) {
				Object item = list.getItemAtPosition(i);
				if (item instanceof AticleBean && title.equals(((AticleBean) item).getArticle_title())) row[0] = i;
			}
			return row[0] >= 0;
		});
		View item = list.getAdapter().getView(row[0], null, list);
		// In the waiting list, the row's tv_status view carries the author's name.
		assertEquals("张伟", ((TextView) item.findViewById(R.id.tv_status)).getText().toString());
		list.performItemClick(item, row[0], 0);
		Intent open = shadowOf(waiting).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("type", 0));

		AticlePreviewActivity preview = review(open.getStringExtra("id"));
		// Opening for review moved the status from 4 to 5.
		assertEquals("5", status(id));
		assertEquals(View.VISIBLE, preview.findViewById(R.id.bottom1).getVisibility());
		// Passing goes through a confirm dialog; afterwards the preview finishes, the status is 6
		// and the lock is gone.
		preview.findViewById(R.id.layout_shenhe).performClick();
		((CommonDialog) ShadowDialog.getLatestDialog()).getOk_button().performClick();
		waitUntil(preview::isFinishing);
		assertEquals("稿件审核通过", latestToast());
		assertEquals("6", status(id));
		assertNull(stub().getLockHolder(id));
	}

	@Test
	public void theWaitingListEmptiesOnResumeWhenTheLastArticleWasHandledElsewhere() throws Exception {
		String title = "别处" + System.nanoTime();
		waitingArticle(title);
		ActivityController<VertifyAticleList> waiting = Robolectric.buildActivity(VertifyAticleList.class).setup();
		ListView list = ((PullToRefreshListView) waiting.get().findViewById(R.id.listview)).getRefreshableView();
		// The list must have loaded at least one real row beyond its headers and footers before
		// the test moves on.
		waitUntil(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		waiting.pause();
		// While the list is paused, every article at status 4 or 5 in the stub is locked and then
		// passed through the controller, as another reviewer would do.
		Predicate<JSONObject> inReview = a -> a.getIntValue("article_status") == 4 || a.getIntValue("article_status") == 5;
		Handler replies = new Handler(Looper.getMainLooper());
		for (JSONObject a : stub().getArticles()) {
			if (!inReview.test(a)) continue;
			AticleController.getInstance().articleLock(replies, a.getString("article_id"));
			AticleController.getInstance().articlePass(replies, a.getString("article_id"));
		}
		waitUntil(() -> stub().getArticles().stream().noneMatch(inReview));

		// On resume the list reloads, finds nothing, shows the empty image and keeps only its
		// header and footer rows.
		waiting.resume();
		waitUntil(() -> waiting.get().findViewById(R.id.img_default).getVisibility() == View.VISIBLE);
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
	}

	@Test
	public void rejectingNeedsAReasonThenUnlocksAndCloses() throws Exception {
		String id = waitingArticle("退稿" + System.nanoTime());
		AticlePreviewActivity preview = review(id);
		preview.findViewById(R.id.layout_tuigao1).performClick();
		EditDialog reason = (EditDialog) ShadowDialog.getLatestDialog();
		// An empty reason only shows a toast: after the queue is idled the preview is still open
		// and the status is still 5.
		reason.getOk_button().performClick();
		assertEquals("请先输入提供理由..", latestToast());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(preview.isFinishing());
		assertEquals("5", status(id));

		reason.getMessage().setText("图片模糊");
		// With a reason given, the article moves to 8, the lock is released and the preview
		// closes.
		reason.getOk_button().performClick();
		waitUntil(preview::isFinishing);
		assertEquals("8", status(id));
		assertNull(stub().getLockHolder(id));

		// the rejected article shows who rejected it and why
		AticlePreviewActivity rejected = Robolectric.buildActivity(AticlePreviewActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		View why = rejected.findViewById(R.id.layout_tuigao0);
		waitUntil(() -> why.getVisibility() == View.VISIBLE);
		assertEquals("李华", ((TextView) rejected.findViewById(R.id.tv_tuigaoren)).getText().toString());
		assertEquals("图片模糊", ((TextView) rejected.findViewById(R.id.tv_tuigao_yuanyin)).getText().toString());
	}

	@Test
	public void leavingTheReviewUnlocksTheArticle() throws Exception {
		String id = waitingArticle("返回" + System.nanoTime());
		AticlePreviewActivity preview = review(id);
		// Backing out of a review releases the lock and returns the status from 5 to 4.
		preview.onBackPressed();
		waitUntil(preview::isFinishing);
		assertNull(stub().getLockHolder(id));
		assertEquals("4", status(id));
	}

	@Test
	public void aSecondReviewerGetsTheLockedDialog() throws Exception {
		String id = waitingArticle("锁定" + System.nanoTime());
		review(id);
		// The saved user is cleared first so that the next login stands for a second reviewer.
		ServerConfig.saveUserBean(null); // 王芳 logs in on her own phone
		login("13900000002", "222222");
		AticlePreviewActivity second = Robolectric.buildActivity(AticlePreviewActivity.class,
				new Intent().putExtra("id", id).putExtra("type", 1)).setup().get();
		// The lock stays with LI_HUA, so the second reviewer only gets the locked dialog, no
		// review buttons, and closes on OK.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("此稿件正在被其他审核人员审核中", shadowOf(locked).getMessage().toString());
		assertEquals(View.GONE, second.findViewById(R.id.bottom1).getVisibility());
		assertEquals(LI_HUA, stub().getLockHolder(id));
		locked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(second::isFinishing);
	}

	@Test
	public void reviewHistoryListsTheStepsAndOpensAKeptSnapshot() throws Exception {
		String title = "记录" + System.nanoTime();
		String id = waitingArticle(title);
		AticlePreviewActivity preview = review(id);
		// with delete hidden, 审稿记录 stays at the bar's right edge, clear of 返回
		View bar = (View) preview.titleRightTv0.getParent();
		// The title action is waited for until it sits on the bar's right edge, then checked to
		// lie to the right of the back button.
		waitUntil(() -> preview.titleRightTv0.getRight() == bar.getWidth());
		assertTrue(preview.titleRightTv0.getLeft() > preview.titleLeftImg.getRight());
		preview.titleRightTv0.performClick();
		ShenGaoHistory history = Robolectric.buildActivity(ShenGaoHistory.class,
				shadowOf(preview).getNextStartedActivity()).setup().get();
		ListView steps = ((PullToRefreshListView) history.findViewById(R.id.listview)).getRefreshableView();
		int first = steps.getHeaderViewsCount();
		// Two trace steps are expected, newest first: the lock by the reviewer, then the
		// reporter's submission.
		waitUntil(() -> steps.getAdapter().getCount() - first - steps.getFooterViewsCount() == 2);
		View locked = steps.getAdapter().getView(first, null, steps);
		assertEquals("李华", ((TextView) locked.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("审核中", ((TextView) locked.findViewById(R.id.tv_status)).getText().toString());
		View submitted = steps.getAdapter().getView(first + 1, null, steps);
		assertEquals("张伟", ((TextView) submitted.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("待审核", ((TextView) submitted.findViewById(R.id.tv_status)).getText().toString());

		// Old recorded starts are cleared, so only starts made by the history screen are seen.
		shadowOf(history).clearNextStartedActivities();
		// Clicking the lock step starts nothing, since no snapshot was kept for it; the submission
		// step opens a snapshot carrying its trace_id.
		steps.performItemClick(locked, first, 0);
		assertNull("no snapshot kept at that step", shadowOf(history).getNextStartedActivity());
		steps.performItemClick(submitted, first + 1, 0);
		Intent open = shadowOf(history).getNextStartedActivity();
		assertEquals(((ArticleTraceBean) steps.getItemAtPosition(first + 1)).getTrace_id(), open.getStringExtra("trace_id"));
		AticleHistoryPreviewActivity snapshot = Robolectric.buildActivity(AticleHistoryPreviewActivity.class, open)
				.setup().get();
		TextView shownTitle = snapshot.findViewById(R.id.tv_title_aticle);
		waitUntil(() -> title.equals(shownTitle.getText().toString()));
		assertEquals("正文" + title, ((TextView) snapshot.findViewById(R.id.tv_article_content)).getText().toString());
		// The snapshot screen titles itself 记录详情 and hides the status label.
		assertEquals("记录详情", snapshot.titleTv.getText().toString());
		assertEquals(View.GONE, snapshot.findViewById(R.id.tv_status).getVisibility());
	}

	@Test
	public void aDraftsSnapshotOffersNoTitleAction() throws Exception {
		pointAtStub();
		login("13800000001", "123456");
		String title = "草稿记录" + System.nanoTime();
		// Status 3 is used here instead of 4, so the reporter's history holds the draft's
		// snapshot.
		String id = stub().createArticle("13800000001", title, "正文", 3);
		ShenGaoHistory history = Robolectric.buildActivity(ShenGaoHistory.class, new Intent().putExtra("id", id))
				.setup().get();
		ListView steps = ((PullToRefreshListView) history.findViewById(R.id.listview)).getRefreshableView();
		// The first row after the headers must have loaded as a trace step before it is clicked.
		waitUntil(() -> steps.getItemAtPosition(steps.getHeaderViewsCount()) instanceof ArticleTraceBean);
		steps.performItemClick(null, steps.getHeaderViewsCount(), 0);
		AticleHistoryPreviewActivity snapshot = Robolectric.buildActivity(AticleHistoryPreviewActivity.class,
				shadowOf(history).getNextStartedActivity()).setup().get();
		TextView shownTitle = snapshot.findViewById(R.id.tv_title_aticle);
		waitUntil(() -> title.equals(shownTitle.getText().toString()));
		// A draft's snapshot hides the title's right-hand action.
		assertEquals(View.GONE, snapshot.titleRightTv.getVisibility());
	}
}
