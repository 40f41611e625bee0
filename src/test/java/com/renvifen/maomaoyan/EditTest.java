/*
 * Drives the article editor and its neighbouring screens against the stub server, covering input
 * checks, author picking, FTP upload of a video and photos, submitting, resume after a broken
 * transfer, the upload queue, failures and drafts. freshSession clears the app's static state
 * before each test. openEditor then points the app at the stub, logs in and waits for both
 * configs. write fills a complete article through the real screens and returns its files in grid
 * order, video first. The stub's holdUploads and setFtpReachable switches control upload timing
 * and are always undone in finally blocks, so they cannot leak into the next test.
 */
package com.renvifen.maomaoyan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.db.AticleDao;
import com.renvifen.maomaoyan.model.AticleBean;
import com.renvifen.maomaoyan.model.FileItem;
import com.renvifen.maomaoyan.model.UserInfo;
import com.renvifen.maomaoyan.ui.MainActivity;
import com.renvifen.maomaoyan.ui.edit.AuthorSelectAct;
import com.renvifen.maomaoyan.ui.edit.DraftActivity;
import com.renvifen.maomaoyan.ui.edit.EditActivity;
import com.renvifen.maomaoyan.ui.edit.UpQueueActivity;
import com.renvifen.maomaoyan.ui.edit.upload.FTPUploadThread;
import com.renvifen.maomaoyan.ui.edit.upload.UpLoadManager;
import com.renvifen.maomaoyan.util.ACache;
import com.renvifen.maomaoyan.util.Bimp;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Writing an article: checks, authors, FTP upload and submit, resume, the upload queue, failures, drafts. */
public class EditTest extends AppTest {

	@Before
	public void freshSession() {
		// the app keeps these in statics for the whole process; each test is a fresh start
		CustomApplication.commonConfig = null;
		CustomApplication.ftpConfig = null;
		// The singleton is dropped by reflection so the next getInstance builds a new one;
		// taskList is a static of its own and is cleared separately.
		ReflectionHelpers.setStaticField(UpLoadManager.class, "instance", null);
		UpLoadManager.taskList.clear();
		// The editor's photo grid reads this static list, so a photo left from the last test would
		// show here.
		Bimp.tempSelectBitmap.clear();
	}

	@Test
	public void submitChecksTitleContentAndAuthorAndSendsNothing() throws Exception {
		EditActivity edit = openEditor().get();
		Bimp.tempSelectBitmap.add(photo("p.jpg", 2000));
		int articles = stub().getArticles().size();
		// Each row holds title, content and the expected toast. Every row passes the checks before
		// the one it targets, so titles of 1 and 51 characters and contents of 1 and 5001 hit the
		// 2..50 and 2..5000 bounds, and the last row fails only on the empty author.
		String[][] cases = {{"", "正文", "请输入稿件标题"}, {"题", "正文", "稿件标题最少2个字"},
				{repeat("题", 51), "正文", "稿件标题最多50个字"}, {"标题", "文", "稿件内容最少2个字"},
				{"标题", repeat("文", 5001), "稿件内容最多5000个字"}, {"标题", "正文", "请先选择记者.."}};
		for (String[] c : cases) {
			((EditText) edit.findViewById(R.id.et_title)).setText(c[0]);
			((EditText) edit.findViewById(R.id.et_content)).setText(c[1]);
			// click resets the double-tap guard, so all six taps in a row are handled.
			click(edit.titleRightTv);
			assertEquals(c[2], latestToast());
		}
		assertFalse(edit.isFinishing());
		assertTrue(UpLoadManager.taskList.isEmpty());
		// No check passed, so nothing was queued for upload and the stub received no new article.
		assertEquals(articles, stub().getArticles().size());
	}

	@Test
	public void authorSearchFillsTheFieldAndRefusesDuplicatesAndMoreThanTheLimit() throws Exception {
		EditActivity edit = openEditor().get();
		AuthorSelectAct select = openAuthors(edit);
		EditText box = select.findViewById(R.id.et_author);
		ListView list = select.findViewById(R.id.listview);
		// append triggers the search as typing does; the stub answers with two names that start
		// with 张.
		box.append("张");
		waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("张伟", "张丽"), names(list));
		// The second tap on the same row is refused with a toast instead of adding the name twice.
		list.performItemClick(null, 1, 0);
		list.performItemClick(null, 1, 0);
		assertEquals("您已经选择了该记者", latestToast());
		list.performItemClick(null, 0, 0);
		// Names appear in the order they were picked, each followed by a comma; the editor field
		// shows them without the trailing one.
		assertEquals("张丽,张伟,", box.getText().toString());
		pickDone(edit, select);
		assertEquals("张丽,张伟", ((EditText) edit.findViewById(R.id.et_authors)).getText().toString());
		// emptying the box and tapping 完成 clears them in the editor
		AuthorSelectAct clear = openAuthors(edit);
		((EditText) clear.findViewById(R.id.et_author)).setText("");
		// pickDone delivers the empty result to the editor, which clears its author field.
		pickDone(edit, clear);
		assertEquals("", ((EditText) edit.findViewById(R.id.et_authors)).getText().toString());

		// the config allows five
		ArrayList<UserInfo> five = new ArrayList<>();
		// Five authors passed in the intent already fill the limit that the config sets, so the
		// first new pick below is refused.
		for (int i = 0; i < 5; i++) {
			UserInfo u = new UserInfo();
			u.setUser_id("90" + i);
			u.setReal_name("记者" + i);
			five.add(u);
		}
		AuthorSelectAct full = Robolectric.buildActivity(AuthorSelectAct.class,
				new Intent().putExtra("authors", five)).setup().get();
		ListView fullList = full.findViewById(R.id.listview);
		((EditText) full.findViewById(R.id.et_author)).append("张");
		waitUntil(() -> fullList.getAdapter().getCount() > 0);
		// Any row will do, since the refusal comes before the duplicate check would matter.
		fullList.performItemClick(null, 0, 0);
		assertEquals("最多可选5个记者", latestToast());
	}

	@Test
	public void submitUploadsTheFilesByFtpThenPostsTheArticle() throws Exception {
		EditActivity edit = openEditor().get();
		List<FileItem> files = write(edit, "两张照片一段视频");
		// The call is made before submit so the test also shows that stopAllUploadTask does not
		// block later uploads.
		UpLoadManager.getInstance().stopAllUploadTask(); // stopping all leaves the queue ready for new uploads
		// Submit finishes the editor at once; the files upload in the background and the article
		// is posted once they are all done.
		click(edit.titleRightTv);
		assertTrue(edit.isFinishing());
		JSONObject article = waitForArticle("两张照片一段视频");

		// Three files: the video and the two photos.
		assertEquals(3, article.getJSONArray("files").size());
		assertEquals("张伟", article.getJSONArray("authors").getJSONObject(0).getString("real_name"));
		for (FileItem f : files) {
			// Each remote file must match the local bytes exactly and be reported complete by the
			// stub.
			assertArrayEquals(Files.readAllBytes(new File(f.getImagePath()).toPath()),
					Files.readAllBytes(new File(stub().getFtpRoot(), f.getFilepath()).toPath()));
			assertTrue(stub().getCompletedUploads().contains(f.getFilepath()));
		}
		// Cells 1 and 2 are the photos, since cell 0 is the video.
		assertEquals("100%", cell(edit, 1, R.id.tv_process));
		assertEquals("上传完毕", cell(edit, 2, R.id.tv_flag));
		// After a successful post the stored draft is deleted, so the DAO count drops to zero.
		waitUntil(() -> new AticleDao<AticleBean>(RuntimeEnvironment.getApplication()).getCount() == 0);
	}

	@Test
	public void aPhotoIsAddedWhenTheCameraAppAlsoAnswersWithAnIntent() throws Exception {
		EditActivity edit = openEditor().get();
		edit.takePhoto();
		// The camera request is taken from the shadow; no camera app runs.
		IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		// The JPEG is written to the EXTRA_OUTPUT path the editor asked the camera to use, because
		// the editor reads the photo from that file.
		jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0);
		// A non-null but empty Intent answers the request, which the editor must also accept.
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		waitUntil(() -> Bimp.tempSelectBitmap.size() == 1);
	}

	@Test
	public void theEditorFetchesTheFtpAccountWhenTheCommonConfigIsAlreadyKnown() throws Exception {
		// The first editor fetches the common config and caches it; the full lifecycle is run so
		// nothing of it stays active.
		openEditor().pause().stop().destroy();
		// next start: the common config is cached, the FTP account was never fetched
		CustomApplication.ftpConfig = null;
		// Both the static and the cached FTP account are cleared, so only a request to the server
		// can fill ftpConfig again.
		ACache.get(RuntimeEnvironment.getApplication()).put("ftp_config", null);
		Robolectric.buildActivity(EditActivity.class).setup();
		waitUntil(() -> CustomApplication.ftpConfig != null);
		// The account names the stub's port, as a string.
		assertEquals(String.valueOf(stub().getFtpPort()), CustomApplication.ftpConfig.getFtp_port());
	}

	@Test
	public void anUploadThatBrokeOffResumesFromThePartOnTheServer() throws Exception {
		EditActivity edit = openEditor().get();
		// 200 000 bytes, so the part on the server covers 40 percent of the file.
		FileItem big = photo("big.jpg", 200000);
		big.setFilepath("/uploads/file/resume/big.jpg");
		big.setUpstate(FTPUploadThread.FTP_CONNECT_ERROR); // the connection broke after 80 000 bytes
		// Progress 40 matches the 80 000 of 200 000 bytes already on the server.
		big.setProgress(40);
		Bimp.tempSelectBitmap.add(big);
		File remote = new File(stub().getFtpRoot(), big.getFilepath());
		remote.getParentFile().mkdirs();
		// the part on the server differs from the local start, so a resent start would show
		byte[] part = new byte[80000];
		// The zero bytes differ from the JPEG's start, so the final comparison shows whether that
		// part was kept or sent again.
		Files.write(remote.toPath(), part);

		GridView grid = edit.findViewById(R.id.noScrollgridview);
		// Holding uploads keeps the resumed transfer from finishing, so the test can catch it in
		// Upload_UPING and stop it.
		stub().holdUploads(true);
		try {
			grid.performItemClick(null, 1, 0); // tap the failed photo
			waitUntil(() -> big.getUpstate() == FTPUploadThread.Upload_UPING);
			// The hold is released in finally so a failed wait cannot leave the stub blocking
			// later tests.
			grid.performItemClick(null, 1, 0); // 点击暂停: the stopped resume keeps the part on the server
		} finally {
			stub().holdUploads(false);
		}
		// The queue empties once the stopped task has ended.
		waitUntil(() -> UpLoadManager.taskList.isEmpty());
		// A stopped resume leaves the item in Upload_From_Break_Failed and the server part
		// untouched.
		assertEquals(FTPUploadThread.Upload_From_Break_Failed, big.getUpstate());
		assertArrayEquals(part, Files.readAllBytes(remote.toPath()));
		// The third tap resumes again, this time with nothing holding it.
		grid.performItemClick(null, 1, 0);
		waitUntil(() -> stub().getCompletedUploads().contains(big.getFilepath()));
		byte[] local = Files.readAllBytes(new File(big.getImagePath()).toPath());
		// Expected result: the 80 000 zero bytes from the server followed by the local bytes from
		// offset 80 000 on, which proves the upload appended instead of restarting.
		byte[] expected = Arrays.copyOf(part, local.length);
		System.arraycopy(local, part.length, expected, part.length, local.length - part.length);
		assertArrayEquals(expected, Files.readAllBytes(remote.toPath()));
		// The progress ends at 100 even though only the tail was sent.
		assertEquals(100, big.getProgress());
	}

	@Test
	public void aFileUnderAHundredBytesUploadsInFull() throws Exception {
		EditActivity edit = openEditor().get();
		FileItem tiny = photo("tiny.jpg", 0);
		// The photo is replaced by three bytes, well under a hundred, and these must reach the
		// server whole.
		Files.write(new File(tiny.getImagePath()).toPath(), new byte[] {1, 2, 3});
		tiny.setFilepath("/uploads/file/tiny/tiny.jpg");
		tiny.setUpstate(FTPUploadThread.FTP_CONNECT_ERROR);
		Bimp.tempSelectBitmap.add(tiny);
		((GridView) edit.findViewById(R.id.noScrollgridview)).performItemClick(null, 1, 0); // tap the failed photo
		waitUntil(() -> stub().getCompletedUploads().contains(tiny.getFilepath()));
		// The remote file is compared with the exact three bytes as well as the progress.
		assertEquals(100, tiny.getProgress());
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(stub().getFtpRoot(), tiny.getFilepath()).toPath()));
	}

	@Test
	public void anUnreachableFtpServerMarksTheFilesFailedAndKeepsTheArticle() throws Exception {
		EditActivity edit = openEditor().get();
		List<FileItem> files = write(edit, "服务器连不上");
		// With FTP unreachable every connection fails; the flag is reset in finally for the tests
		// that follow.
		stub().setFtpReachable(false);
		try {
			click(edit.titleRightTv);
			// All three files must end in FTP_CONNECT_ERROR, not only the one being uploaded.
			waitUntil(() -> files.stream().allMatch(f -> f.getUpstate() == FTPUploadThread.FTP_CONNECT_ERROR));
		} finally {
			stub().setFtpReachable(true);
		}
		// A failed file shows the failure text in its grid cell.
		assertEquals("上传失败", cell(edit, 1, R.id.tv_flag));
		AticleBean kept = new AticleDao<AticleBean>(RuntimeEnvironment.getApplication()).queryAll().get(0);
		assertEquals("服务器连不上", kept.getArticle_title());
		// The article stays in the DAO with needSubmit 2, the same value an empty answer to submit
		// leaves, and it never reaches the stub.
		assertEquals(2, kept.getNeedSubmit());
		assertTrue(stub().getArticles().stream().noneMatch(a -> "服务器连不上".equals(a.getString("article_title"))));
	}

	@Test
	public void anEmptyAnswerToTheSubmitKeepsTheArticleToSendAgain() throws Exception {
		EditActivity edit = openEditor().get();
		write(edit, "空白回复");
		AticleDao<AticleBean> drafts = new AticleDao<AticleBean>(RuntimeEnvironment.getApplication());
		// The stub answers the post path with an empty body; answerEmpty() with no path, in
		// finally, brings back normal answers.
		stub().answerEmpty("/api/article/post");
		try {
			click(edit.titleRightTv);
			// Both conditions are needed: the row exists and it is marked for sending again.
			waitUntil(() -> drafts.getCount() == 1 && drafts.queryAll().get(0).getNeedSubmit() == 2);
		} finally {
			stub().answerEmpty();
		}
		assertEquals("空白回复", drafts.queryAll().get(0).getArticle_title());
	}

	@Test
	public void theUploadQueueListsUnfinishedFilesAndStartsAFailedOneWhenTapped() throws Exception {
		EditActivity edit = openEditor().get();
		List<FileItem> files = write(edit, "排队上传");
		UpQueueActivity queue;
		GridView grid;
		// Holding uploads keeps all three files unfinished, so the queue screen can be opened
		// while they wait.
		stub().holdUploads(true);
		try {
			click(edit.titleRightTv);
			// The first file, the video, starts uploading before the others.
			waitUntil(() -> files.get(0).getUpstate() == FTPUploadThread.Upload_UPING);
			queue = Robolectric.buildActivity(UpQueueActivity.class).setup().get();
			grid = ((PullToRefreshAdapterViewBase<GridView>) queue.findViewById(R.id.listview)).getRefreshableView();
			// The queue lists the three unfinished files once its adapter has loaded.
			waitUntil(() -> grid.getAdapter().getCount() == 3);
			List<String> flags = new ArrayList<>();
			for (int i = 0; i < 3; i++) {
				flags.add(cell(grid, i, R.id.tv_flag));
			}
			// The sort removes any dependence on list order. The result shows that one file
			// uploads while the other two wait.
			flags.sort(null);
			assertEquals(Arrays.asList("点击暂停", "等待上传", "等待上传"), flags);

			// while it uploads the draft cannot be deleted
			DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
			// The draft list is opened while the upload runs to check that deleting it is refused.
			ListView draftList = ((PullToRefreshAdapterViewBase<ListView>) drafts.findViewById(R.id.listview))
					.getRefreshableView();
			waitUntil(() -> rows(draftList) == 1);
			// Position 1, because position 0 of a pull-to-refresh list is its header.
			draftList.getOnItemLongClickListener().onItemLongClick(draftList, null, 1, 0);
			assertEquals("改稿件暂不能删除", latestToast());

			// Making FTP unreachable before the hold is released means the running and waiting
			// files all fail once they go on.
			stub().setFtpReachable(false);
		} finally {
			stub().holdUploads(false);
		}
		try {
			// All tasks have ended when the static queue is empty.
			waitUntil(() -> UpLoadManager.taskList.isEmpty());
		} finally {
			stub().setFtpReachable(true);
		}
		// Stays -1 if no cell shows a failure; when several do, the last one is used.
		int failed = -1;
		for (int i = 0; i < 3; i++) {
			if ("上传失败".equals(cell(grid, i, R.id.tv_flag)))
				failed = i;
		}
		FileItem item = (FileItem) grid.getAdapter().getItem(failed);
		// Tapping a failed item in the queue starts its upload again, and this time it completes.
		grid.performItemClick(null, failed, 0);
		waitUntil(() -> stub().getCompletedUploads().contains(item.getFilepath()));
		assertEquals("上传完毕", cell(grid, failed, R.id.tv_flag));
		assertEquals("100%", cell(grid, failed, R.id.tv_process));
	}

	@Test
	public void aFileStoppedInTheQueueStaysUnfinishedUntilTappedAgain() throws Exception {
		EditActivity edit = openEditor().get();
		List<FileItem> files = write(edit, "暂停上传");
		GridView grid;
		int stopped = -1;
		stub().holdUploads(true);
		try {
			click(edit.titleRightTv);
			// Waits until any file is uploading, since only that cell offers the stop action.
			waitUntil(() -> files.stream().anyMatch(f -> f.getUpstate() == FTPUploadThread.Upload_UPING));
			UpQueueActivity queue = Robolectric.buildActivity(UpQueueActivity.class).setup().get();
			grid = ((PullToRefreshAdapterViewBase<GridView>) queue.findViewById(R.id.listview)).getRefreshableView();
			waitUntil(() -> grid.getAdapter().getCount() == 3);
			for (int i = 0; i < 3; i++) {
				// Finds the cell whose flag offers a stop, the file currently uploading.
				if ("点击暂停".equals(cell(grid, i, R.id.tv_flag)))
					stopped = i;
			}
			// The tap stops that upload while the hold still blocks it.
			grid.performItemClick(null, stopped, 0);
		} finally {
			stub().holdUploads(false);
		}
		FileItem item = (FileItem) grid.getAdapter().getItem(stopped);
		waitUntil(() -> UpLoadManager.taskList.isEmpty());
		// A stopped file shows as failed, is not complete on the server, and the article is not
		// posted while a file is unfinished.
		assertEquals("上传失败", cell(grid, stopped, R.id.tv_flag));
		assertFalse(stub().getCompletedUploads().contains(item.getFilepath()));
		assertTrue(stub().getArticles().stream().noneMatch(a -> "暂停上传".equals(a.getString("article_title"))));

		// A second tap uploads the stopped file in full, after which the article is posted.
		grid.performItemClick(null, stopped, 0);
		waitUntil(() -> stub().getCompletedUploads().contains(item.getFilepath()));
		assertEquals("上传完毕", cell(grid, stopped, R.id.tv_flag));
		assertArrayEquals(Files.readAllBytes(new File(item.getImagePath()).toPath()),
				Files.readAllBytes(new File(stub().getFtpRoot(), item.getFilepath()).toPath()));
		waitForArticle("暂停上传");
	}

	@Test
	public void leavingTheEditorSavesADraftThatOpensAgainAndCanBeDeleted() throws Exception {
		ActivityController<EditActivity> first = openEditor();
		List<FileItem> files = write(first.get(), "草稿");
		// The back arrow asks whether to save a draft.
		click(first.get().titleLeftImg);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("要保存草稿吗？", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button saves and closes the editor.
		waitUntil(first.get()::isFinishing);
		// The editor is taken through pause, stop and destroy before the draft list opens.
		first.pause().stop().destroy();
		// The editor's page view must reach the log server before the test goes on.
		waitForPageView("发稿界面");

		ActivityController<DraftActivity> drafts = Robolectric.buildActivity(DraftActivity.class).setup();
		ListView list = ((PullToRefreshAdapterViewBase<ListView>) drafts.get().findViewById(R.id.listview))
				.getRefreshableView();
		// Exactly one draft row, not counting the header and footer.
		waitUntil(() -> rows(list) == 1);
		// Position 1 is the first draft, because the header sits at 0.
		list.performItemClick(null, 1, 0);
		// The intent the draft list started reopens the editor, which restores title, content,
		// authors and files.
		EditActivity again = Robolectric.buildActivity(EditActivity.class, shadowOf(drafts.get()).getNextStartedActivity())
				.setup().get();
		assertEquals("草稿", ((EditText) again.findViewById(R.id.et_title)).getText().toString());
		assertEquals("正文内容", ((EditText) again.findViewById(R.id.et_content)).getText().toString());
		assertEquals("张伟", ((EditText) again.findViewById(R.id.et_authors)).getText().toString());
		// The video comes back in Bimp.video and the two photos in tempSelectBitmap, in their
		// original order.
		assertEquals(files.get(0).getImagePath(), Bimp.video.getImagePath());
		assertEquals(files.get(1).getImagePath(), Bimp.tempSelectBitmap.get(0).getImagePath());
		assertEquals(files.get(2).getImagePath(), Bimp.tempSelectBitmap.get(1).getImagePath());

		// A long press asks for confirmation, and the positive button deletes both the row and the
		// DAO record.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> rows(list) == 0);
		assertEquals(0, new AticleDao<AticleBean>(RuntimeEnvironment.getApplication()).getCount());
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in, opens the editor with the main screen's button and waits for the common config and FTP account. */
	private static ActivityController<EditActivity> openEditor() throws Exception {
		pointAtStub();
		login("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The editor is reached through the main screen's button, so it gets the same intent a
		// user would.
		main.findViewById(R.id.btn).performClick();
		Intent intent = shadowOf((Activity) main).getNextStartedActivity();
		ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class, intent).setup();
		// The tests need both configs, since submit checks the author limit and uploads by FTP.
		waitUntil(() -> CustomApplication.commonConfig != null && CustomApplication.ftpConfig != null);
		return editor;
	}

	/** Title, content, the author 张伟, a picked video, an album photo and a camera photo; returns video, photos. */
	private static List<FileItem> write(EditActivity edit, String title) throws Exception {
		((EditText) edit.findViewById(R.id.et_title)).setText(title);
		((EditText) edit.findViewById(R.id.et_content)).setText("正文内容");
		// Authors are picked through the real selection screen, as in the author test.
		AuthorSelectAct select = openAuthors(edit);
		ListView list = select.findViewById(R.id.listview);
		((EditText) select.findViewById(R.id.et_author)).append("张伟");
		// The full name narrows the search to one hit.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		pickDone(edit, select);

		// The video is 300 000 seeded random bytes named after the title, so each test writes its
		// own file.
		File video = new File(Environment.getExternalStorageDirectory(), title + ".mp4");
		byte[] bytes = new byte[300000];
		new Random(7).nextBytes(bytes);
		Files.write(video.toPath(), bytes);
		click(edit.findViewById(R.id.tv_add_img));
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		// The picker answers with the video's path in the data extra.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", video.getPath()));
		// The album photo goes straight into the list, as the album adds it.
		Bimp.tempSelectBitmap.add(photo(title + ".jpg", 0));
		// Only the camera photo goes through the editor's result handling.
		edit.takePhoto(); // the photo popup's 拍摄图片
		IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0);
		// This answer carries no intent; the editor reads the photo from the EXTRA_OUTPUT file.
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitUntil(() -> Bimp.tempSelectBitmap.size() == 2);
		// Grid order: video, album photo, camera photo.
		return Arrays.asList(Bimp.video, Bimp.tempSelectBitmap.get(0), Bimp.tempSelectBitmap.get(1));
	}

	/** A photo as the album adds it: a JPEG, padded to at least size bytes. */
	private static FileItem photo(String name, int size) throws Exception {
		// With size 0 the file is just the small JPEG.
		File file = jpeg(new File(Environment.getExternalStorageDirectory(), name), size);
		FileItem item = new FileItem();
		// Filetype 1 marks the item as a photo.
		item.setFiletype(1);
		item.setImagePath(file.getPath());
		item.setFilesize(file.length());
		return item;
	}

	private static File jpeg(File file, int size) throws Exception {
		String name = file.getName();
		// A 40 by 30 bitmap whose red channel comes from the name's hash, so photos with different
		// names usually have different bytes.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(name.hashCode() & 0xFF, 80, 160));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			// Pads with random bytes seeded by size up to size bytes in all; if the JPEG is
			// already larger, nothing is added.
			byte[] pad = new byte[Math.max(0, size - (int) file.length())];
			new Random(size).nextBytes(pad);
			out.write(pad);
		}
		return file;
	}

	private static AuthorSelectAct openAuthors(EditActivity edit) {
		edit.findViewById(R.id.et_authors).performClick();
		// peek leaves the request queued, so pickDone can later take it with
		// getNextStartedActivityForResult.
		return Robolectric.buildActivity(AuthorSelectAct.class, shadowOf(edit).peekNextStartedActivityForResult().intent)
				.setup().get();
	}

	/** Taps 完成 and hands the result back to the editor. */
	private static void pickDone(EditActivity edit, AuthorSelectAct select) {
		// The right title text is the 完成 button that sets the selection screen's result.
		select.titleRightTv.performClick();
		IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
		// The selection screen's result code and intent are handed to the editor as its answer to
		// the pending request.
		shadowOf(edit).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((UserInfo) list.getAdapter().getItem(i)).getReal_name());
		}
		return names;
	}

	/** The rows of a pull-to-refresh list, without its header and footer. */
	private static int rows(ListView list) {
		// e.g. one draft between one header and one footer gives 3 - 1 - 1 = 1.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static JSONObject waitForArticle(String title) throws Exception {
		// A one-element array lets the lambda store its match; the last article with the title
		// wins.
		JSONObject[] found = new JSONObject[1];
		waitUntil(() -> {
			for (JSONObject a : stub().getArticles()) {
				if (title.equals(a.getString("article_title")))
					found[0] = a;
			}
			// The wait ends as soon as any article with the title has arrived.
			return found[0] != null;
		});
		return found[0];
	}

	/** The text of a view in the editor grid's cell at position (0 is the video). */
	private static String cell(EditActivity edit, int position, int id) {
		return cell((AdapterView<?>) edit.findViewById(R.id.noScrollgridview), position, id);
	}

	private static String cell(AdapterView<?> grid, int position, int id) {
		// A fresh view from the adapter shows the item's state now, not what the screen last drew.
		View view = grid.getAdapter().getView(position, null, grid);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Clicks as a user would, a second apart (the app drops a click within a second of the last). */
	private static void click(View view) {
		// Resetting lastClickTime to 0 makes the app's one-second guard treat the last click as
		// long past.
		ReflectionHelpers.setStaticField(ServerConfig.class, "lastClickTime", 0L);
		view.performClick();
	}

	private static String repeat(String s, int n) {
		// n NUL characters are each replaced by s, e.g. repeat("题", 3) gives "题题题".
		return new String(new char[n]).replace("\0", s);
	}
}
