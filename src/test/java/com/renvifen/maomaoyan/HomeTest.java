/*
 * Drives the home tab against the stub server. Each test seeds articles through stub() with chosen
 * statuses and files, logs in, builds MainActivity, and reads back what the list, the filter
 * dropdown, the review banner and the preview screen show. The helpers find a row by title and
 * render it through the adapter, so assertions see the same view the list would draw. Every test
 * prefixes its titles with a System.nanoTime() tag, so rows seeded by other tests on the same stub
 * never match row(). Pointing at the stub and logging in come before any activity is built.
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
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.model.AticleBean;
import com.renvifen.maomaoyan.model.FileItem;
import com.renvifen.maomaoyan.ui.MainActivity;
import com.renvifen.maomaoyan.ui.edit.EditActivity;
import com.renvifen.maomaoyan.ui.home.ActHome;
import com.renvifen.maomaoyan.ui.home.AticlePreviewActivity;
import com.renvifen.maomaoyan.ui.home.VertifyAticleList;
import com.renvifen.maomaoyan.ui.me.LoginAct;
import com.renvifen.maomaoyan.ui.video.PlayActivity;
import com.renvifen.maomaoyan.util.TimeUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The home tab: the article list with its filter, paging and delete, the review banner and the preview. */
public class HomeTest extends AppTest {
	/**
	 * Account the tests seed articles for and log in as. The filter test counts this account's
	 * articles by user_id 101, the id the login test expects for it.
	 */
	private static final String REPORTER = "13800000001";

	/** Logs in and opens the main screen; its first tab is the home list. */
	private static ActHome home(String user, String password) throws Exception {
		pointAtStub();
		login(user, password);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tab runs as its own activity inside the tab host, so the ActHome instance is
		// recovered as the context of the list view in the current tab.
		return (ActHome) main.getTabHost().getCurrentView().findViewById(R.id.listview).getContext();
	}

	private static ListView list(ActHome home) {
		// PullToRefreshListView wraps the real ListView, and positions and the adapter come from
		// that inner list; row() skips any position whose item is not an AticleBean.
		return ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
	}

	/** The list position of the article with this title, or -1. */
	private static int row(ListView list, String title) {
		// Linear scan where the first match wins, so titles must be unique within a run; the
		// per-test tag plus a suffix ensures that.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof AticleBean && title.equals(((AticleBean) item).getArticle_title())) return i;
		}
		return -1;
	}

	/** The row as the list draws it. */
	private static View rowView(ListView list, String title) {
		// A null convertView makes the adapter inflate a fresh row. Callers wait for the row
		// first, since -1 from row() is not a valid position.
		return list.getAdapter().getView(row(list, title), null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A file as if uploaded by FTP; returns its FTP path. */
	private static String uploaded(String name) throws Exception {
		// Puts a real three-byte file under the stub's FTP root at the path the article will
		// reference. mkdirs is needed because the folder may not exist on the first call.
		File file = new File(stub().getFtpRoot(), "uploads/file/home/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		return "/uploads/file/home/" + name;
	}

	/**
	 * Across these tests filetype 1 yields the photo mark and 2 the video mark. filesize 3 matches
	 * the bytes uploaded() writes.
	 */
	private static JSONObject file(String path, int type, String description) {
		return new JSONObject().fluentPut("filepath", path).fluentPut("filetype", type)
				.fluentPut("description", description).fluentPut("filesize", 3);
	}

	/** An article body as /api/article/post takes it. */
	private static JSONObject post(String title, JSONObject... files) {
		// The content is the title after 正文, which the preview test checks. Every post names user
		// ids 101 and 202 as authors, and the preview joins their names into its author line.
		return new JSONObject().fluentPut("article_title", title).fluentPut("article_content", "正文" + title)
				.fluentPut("files", new JSONArray().fluentAddAll(Arrays.asList(files)))
				.fluentPut("authors", new JSONArray().fluentAdd(new JSONObject().fluentPut("user_id", "101"))
						.fluentAdd(new JSONObject().fluentPut("user_id", "202")));
	}

	@Test
	public void homeListShowsMyArticlesWithStatusAndMarks() throws Exception {
		String tag = "列表" + System.nanoTime();
		// The last argument is the article status: the asserts below expect 3 to show as 待提交, 8 as
		// 已退稿 and 7 as 已采用.
		String photo = stub().createArticle(REPORTER, post(tag + "图", file(uploaded("a.jpg"), 1, null)), 3);
		stub().createArticle(REPORTER, post(tag + "视频", file(uploaded("v.mp4"), 2, null)), 8);
		stub().createArticle(REPORTER, tag + "采用", "正文", 7);
		// Same tag but another account, so it must never appear in this user's list.
		stub().createArticle("13900000002", tag + "别人", "正文", 3);
		ListView list = list(home(REPORTER, "123456"));
		waitUntil(() -> row(list, tag + "采用") >= 0);

		View row = rowView(list, tag + "图");
		assertEquals("待提交", text(row, R.id.tv_status));
		// The expected time is the server's article_addtime run through TimeUtils.longToTime1, the
		// same formatter, rather than a hard-coded string.
		assertEquals(TimeUtils.longToTime1(stub().getArticle(photo).getString("article_addtime")), text(row, R.id.tv_time));
		// A type 1 file shows only the photo mark; the video row below shows only the video mark.
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_photo).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.img_video).getVisibility());
		row = rowView(list, tag + "视频");
		assertEquals("已退稿", text(row, R.id.tv_status));
		assertEquals(View.GONE, row.findViewById(R.id.img_photo).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_video).getVisibility());
		assertEquals("已采用", text(rowView(list, tag + "采用"), R.id.tv_status));
		assertEquals(-1, row(list, tag + "别人"));
	}

	@Test
	public void pullUpLoadsTheNextPage() throws Exception {
		String tag = "分页" + System.nanoTime();
		// i from 0 to 20 seeds 21 articles, one more than a page of 20, so tag+0 lands on page 2.
		for (int i = 0; i <= 20; i++) stub().createArticle(REPORTER, tag + i, "正文", 3);
		ActHome home = home(REPORTER, "123456");
		ListView list = list(home);
		waitUntil(() -> row(list, tag + "20") >= 0);
		assertEquals("page 1 holds the newest 20", -1, row(list, tag + "0"));

		// a reload of page 1 and a pull-up before its reply: page 1 replaces the rows, the pull-up waits for it
		stub().createArticle(REPORTER, tag + "21", "正文", 3);
		PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.listview);
		// Neither call waits, so the page-2 request goes out before page 1 has answered.
		home.onPullDownToRefresh(pull);
		home.onPullUpToRefresh(pull);
		// With tag+21 added, page 1 now holds 21 down to 2. Once the reload lands, tag+1 must have
		// left it.
		waitUntil(() -> row(list, tag + "21") >= 0);
		assertEquals("tag 1 moved to page 2", -1, row(list, tag + "1"));

		// Page 2 now holds tags 1 and 0 and is appended below the page 1 rows.
		home.onPullUpToRefresh(pull);
		waitUntil(() -> row(list, tag + "0") >= 0);
		assertTrue(row(list, tag + "0") > row(list, tag + "1"));
		assertTrue(row(list, tag + "20") >= 0);
		int mine = 0;
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof AticleBean
					&& ((AticleBean) list.getItemAtPosition(i)).getArticle_title().startsWith(tag)) mine++;
		// 22 articles exist, 0 to 21. Any row doubled by the overlapping reload and pull-up would
		// raise the count above 22.
		assertEquals("each article once", 22, mine);
	}

	/** The list of the filter dropdown last shown. */
	private static ListView dropdown() {
		// Robolectric records the most recently shown PopupWindow, so this only works after a
		// click has opened the dropdown; each call looks it up anew.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
	}

	@Test
	public void eachDropdownEntryFiltersByItsStatusAndShowsItsCount() throws Exception {
		String tag = "筛选" + System.nanoTime();
		// One article for each status 3 to 8, so every filter entry has at least one match with
		// this tag.
		for (int status = 3; status <= 8; status++) stub().createArticle(REPORTER, tag + status, "正文", status);
		ActHome home = home(REPORTER, "123456");
		ListView list = list(home);
		waitUntil(() -> row(list, tag + "8") >= 0);
		String[] labels = {"全部", "已采用", "已退稿", "待审核", "待提交", "审核中", "待采用"};
		// Parallel to labels: entry i filters to statuses[i], and -1 means no status filter, as
		// the count below shows.
		int[] statuses = {-1, 7, 8, 4, 3, 5, 6};
		View filter = home.findViewById(R.id.title_left_img);
		for (int i = 0; i < labels.length; i++) {
			int entry = i;
			// The expected count covers every article of user 101 on the stub, not just this
			// test's, because the dropdown counts the whole account.
			long mine = stub().getArticles().stream().filter(a -> "101".equals(a.getString("user_id"))
					&& (statuses[entry] == -1 || a.getIntValue("article_status") == statuses[entry])).count();
			// each opening hands the latest counts to the dropdown
			waitUntil(() -> {
				// The click sits inside the wait, so the dropdown is reopened on every retry until
				// the server's counts have arrived.
				filter.performClick();
				ListView entries = dropdown();
				View item = entries.getAdapter().getView(entry, null, entries);
				return labels[entry].equals(text(item, R.id.text0)) && String.valueOf(mine).equals(text(item, R.id.text1));
			});
			// Picking through the dropdown's own list; the filter's title must switch to that
			// label at once.
			dropdown().performItemClick(null, entry, entry);
			assertEquals(labels[entry], ((TextView) filter).getText().toString());
			waitUntil(() -> {
				// For 全部 the tag+3 row is the marker, otherwise the row with the entry's status.
				// The loop then rejects any row with another status while a filter is on.
				if (row(list, tag + (statuses[entry] == -1 ? 3 : statuses[entry])) < 0) return false;
				for (int p = 0; p < list.getCount(); p++) {
					Object item = list.getItemAtPosition(p);
					if (item instanceof AticleBean && statuses[entry] != -1
							&& !String.valueOf(statuses[entry]).equals(((AticleBean) item).getArticle_status())) return false;
				}
				return true;
			});
			// Skipped for 全部, which is not a row status. Otherwise the row's status text equals
			// the dropdown label, e.g. 6 shows 待采用.
			if (entry > 0) assertEquals(labels[entry], text(rowView(list, tag + statuses[entry]), R.id.tv_status));
		}
	}

	@Test
	public void reviewBannerShowsTheNumberWaitingAndOpensTheReviewList() throws Exception {
		// Status 4 guarantees at least one waiting article; the account that logs in next is the
		// one shown the review banner.
		stub().createArticle(REPORTER, "待审" + System.nanoTime(), "正文", 4);
		ActHome home = home("13900000001", "111111");
		// Statuses 4 and 5 of all users are counted, since the banner counts the whole queue, not
		// one author.
		long waiting = stub().getArticles().stream()
				.filter(a -> a.getIntValue("article_status") == 4 || a.getIntValue("article_status") == 5).count();
		View banner = home.findViewById(R.id.layout_vertify);
		waitUntil(() -> banner.getVisibility() == View.VISIBLE);
		// The count text lies outside the list view, so it is looked up from the window's decor
		// view.
		assertEquals("(共有稿件 " + waiting + "条)", text(home.getWindow().getDecorView(), R.id.tv_verify_count));
		banner.performClick();
		assertEquals(VertifyAticleList.class.getName(), nextStarted(home));
	}

	@Test
	public void longPressDeletesADraftOrRejectedArticleAfterConfirming() throws Exception {
		String tag = "删除" + System.nanoTime();
		// Statuses 3 and 8 take the confirm path and 4 the refusal path, so all three branches are
		// covered.
		String draft = stub().createArticle(REPORTER, tag + "3", "正文", 3);
		String rejected = stub().createArticle(REPORTER, tag + "8", "正文", 8);
		String waiting = stub().createArticle(REPORTER, tag + "4", "正文", 4);
		ActHome home = home(REPORTER, "123456");
		ListView list = list(home);
		waitUntil(() -> row(list, tag + "4") >= 0);

		// The listener is called directly: the position from row() selects the article, while the
		// view and id are passed as null and 0.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, tag + "4"), 0);
		assertEquals("该稿件不能删除", latestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, tag + "8"), 0);
		// Cancelling the dialog for the rejected article must leave it on the server, which the
		// last lines check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, tag + "3"), 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除该稿件吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Both conditions are required, so this passes only on a reloaded list that still holds
		// the status 4 row, not on one that was merely cleared.
		waitUntil(() -> row(list, tag + "3") < 0 && row(list, tag + "4") >= 0);
		assertEquals("删除成功", latestToast());
		assertNull(stub().getArticle(draft));
		assertEquals("8", stub().getArticle(rejected).getString("article_status"));
		assertEquals("4", stub().getArticle(waiting).getString("article_status"));
	}

	@Test
	public void previewShowsTheArticleAndItsVideoAndEditOpensTheEditor() throws Exception {
		String title = "预览" + System.nanoTime();
		String video = uploaded("p.mp4");
		// Files are posted image, video, image, so the preview must split them: two images into
		// its list and the video into the player frame.
		String id = stub().createArticle(REPORTER, post(title, file(uploaded("p1.jpg"), 1, "图一"),
				file(video, 2, null), file(uploaded("p2.jpg"), 1, "图二")), 3);
		ActHome home = home(REPORTER, "123456");
		ListView list = list(home);
		waitUntil(() -> row(list, title) >= 0);
		list.performItemClick(null, row(list, title), 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(AticlePreviewActivity.class.getName(), open.getComponent().getClassName());

		// The preview is built from the intent the list recorded, so it gets whatever extras the
		// tap set.
		AticlePreviewActivity preview = Robolectric.buildActivity(AticlePreviewActivity.class, open).setup().get();
		View page = preview.getWindow().getDecorView();
		waitUntil(() -> title.equals(text(page, R.id.tv_title_aticle)));
		assertEquals("正文" + title, text(page, R.id.tv_article_content));
		assertEquals(TimeUtils.longToTime1(stub().getArticle(id).getString("article_addtime")), text(page, R.id.tv_time));
		assertEquals("待提交", text(page, R.id.tv_status));
		// The author line joins the names of users 101 and 202 after the 记者 label.
		assertEquals("记者:张伟,王芳", text(page, R.id.tv_author));
		ListView images = preview.findViewById(R.id.listview);
		// Header views are subtracted, so two means two image rows. getView(1) and getView(2) must
		// give the images in post order.
		assertEquals(2, images.getCount() - images.getHeaderViewsCount());
		assertEquals("图一", text(images.getAdapter().getView(1, null, images), R.id.tv_description));
		assertEquals("图二", text(images.getAdapter().getView(2, null, images), R.id.tv_description));
		assertEquals(View.VISIBLE, page.findViewById(R.id.framlayout).getVisibility());

		// The expected address is the stub's base URL, then /play, then the video's FTP path. The
		// preview fetches it in the background, so the test waits on the private fileVideo field
		// before tapping play.
		String playUrl = stub().getBaseUrl() + "/play" + video;
		waitUntil(() -> playUrl.equals(((FileItem) ReflectionHelpers.getField(preview, "fileVideo")).getFileurl()));
		page.findViewById(R.id.img_video_play).performClick();
		Intent play = shadowOf(preview).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		// The player gets the address in the path extra.
		assertEquals(playUrl, play.getStringExtra("path"));

		page.findViewById(R.id.layout_edit).performClick();
		Intent edit = shadowOf(preview).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		// Building the editor from the preview's intent checks that the article's title carries
		// over.
		EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
		assertEquals(title, ((TextView) editor.findViewById(R.id.et_title)).getText().toString());
	}

	@Test
	public void anEmptyAnswerForThePlayAddressDoesNotCrashThePreview() throws Exception {
		// A video article makes the preview ask /api/video/url for the play address, which the
		// stub is set to answer with an empty body.
		String id = stub().createArticle(REPORTER, post("空白回复", file(uploaded("e.mp4"), 2, null)), 3);
		pointAtStub();
		login(REPORTER, "123456");
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// A background thread's exception does not fail the test on its own, so a default handler
		// collects it for the final assert; finally restores the old handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		stub().answerEmpty("/api/video/url");
		try {
			AticlePreviewActivity preview = Robolectric.buildActivity(AticlePreviewActivity.class,
					new Intent().putExtra("id", id)).setup().get();
			waitUntil(() -> ReflectionHelpers.getField(preview, "fileVideo") != null);
			// the address request runs on AsyncTask's serial executor: this runs once it has ended
			CountDownLatch requested = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(requested::countDown);
			assertTrue(requested.await(15, TimeUnit.SECONDS));
			Thread.sleep(500); // a failed task's thread reports its exception just after
		} finally {
			stub().answerEmpty();
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// Arrays.asList() is empty, so a failure prints every collected crash.
		assertEquals(Arrays.asList(), crashes);
	}

	@Test
	public void publishingADraftSendsItToReview() throws Exception {
		pointAtStub();
		login(REPORTER, "123456");
		String id = stub().createArticle(REPORTER, "发布" + System.nanoTime(), "正文", 3);
		AticlePreviewActivity preview = Robolectric.buildActivity(AticlePreviewActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		View submit = preview.findViewById(R.id.layout_submit);
		// The bottom bar with the submit button appears only once the article has loaded, so the
		// click waits for it.
		waitUntil(() -> preview.findViewById(R.id.layout_bottom0).getVisibility() == View.VISIBLE);
		submit.performClick();
		waitUntil(preview::isFinishing);
		assertEquals("稿件已发布", latestToast());
		// Publishing moves the draft from status 3 to 4, one of the statuses the review banner
		// counts.
		assertEquals("4", stub().getArticle(id).getString("article_status"));
	}

	@Test
	public void aLoginElsewhereReturnsToTheLoginScreenWithTheAccountCleared() throws Exception {
		pointAtStub();
		login(REPORTER, "123456");
		// This runs before MainActivity is built, so the home tab's first load already meets the
		// other login.
		stub().loginElsewhere(REPORTER);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActHome home = (ActHome) main.getTabHost().getCurrentView().findViewById(R.id.listview).getContext();
		waitUntil(home::isFinishing);
		assertEquals(LoginAct.class.getName(), nextStarted(home));
		assertEquals("您的账户在其他机子上登录了，请重新登录", latestToast());
		assertNull(ServerConfig.getUserBean());
		// Clearing both the user and the saved password is what keeps the new LoginAct below from
		// logging itself in.
		assertEquals("", ServerConfig.getPwd());
		LoginAct again = Robolectric.buildActivity(LoginAct.class).setup().get();
		assertFalse("no automatic login", again.isFinishing());
	}
}
