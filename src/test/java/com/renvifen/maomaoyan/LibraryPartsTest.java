/*
 * Exercises library widgets and helpers directly, outside any app screen: the two HTTP upload
 * helpers against the stub's upload endpoint, ShareGallery's auto-scroll thread, FlingGallery1's
 * swipes and auto-flip, the two popup windows and their listener, CountDownDialog and
 * BaseFragment. Time runs on the paused main looper and is advanced by hand with idle() or step().
 * Where Robolectric's own shadows would hide the behaviour under test, a test swaps in RealSleep
 * or RealViewAnimator through @Config.
 */
package com.renvifen.maomaoyan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evnoto.util.UploadFileUtil;
import com.renvifen.maomaoyan.base.BaseFragment;
import com.renvifen.maomaoyan.ui.me.LoginAct;
import com.renvifen.maomaoyan.view.popwindow.CountDownDialog;
import com.renvifen.maomaoyan.view.popwindow.PopupWindowListener;
import com.renvifen.maomaoyan.view.popwindow.PopupWindowOneButton;
import com.renvifen.maomaoyan.view.popwindow.PopupWindowTwoButton;
import com.share.uitool.view.ShareGallery;
import com.share.uitool.view.autogallery.FlingGallery1;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowViewGroup;

import stubserver.StubServer;

/** The library parts nothing in the app calls yet: HTTP uploads, galleries, popups and the fragment base. */
public class LibraryPartsTest extends AppTest {

	private static void idle(long ms) {
		// Moves the paused main looper's clock on by ms and runs every task due in that span, so
		// posted delays fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void uploadFileSendsThePartsAndReturnsTheAnswer() throws Exception {
		File dir = Files.createTempDirectory("rec").toFile();
		byte[] voice = new byte[50_000];
		// A fixed seed gives the same 50,000 bytes every run; the stub's stored copy is compared
		// byte for byte.
		new Random(1).nextBytes(voice);
		Files.write(new File(dir, "rec.amr").toPath(), voice);

		// The directory goes in with a trailing slash and the file name separately, so the helper
		// joins the two itself.
		String answer = UploadFileUtil.uploadFile("auth-1", stub().getBaseUrl() + StubServer.UPLOAD, dir + "/", "rec.amr");
		JSONObject data = JSON.parseObject(answer).getJSONObject("data");
		// The stub echoes the auth value, the file name and each part's name and size, which shows
		// what the helper sent.
		assertEquals("auth-1", data.getString("auth"));
		assertEquals("rec.amr", data.getString("filename"));
		JSONObject file = data.getJSONArray("files").getJSONObject(0);
		assertEquals("file", file.getString("name"));
		assertEquals(voice.length, file.getIntValue("filesize"));
		assertArrayEquals(voice, Files.readAllBytes(new File(stub().getFtpRoot(), "uploads/http/rec.amr").toPath()));
	}

	@Test
	public void httpUploadSendsTheAvatarPart() throws Exception {
		File dir = Files.createTempDirectory("logo").toFile();
		Files.write(new File(dir, "me.jpg").toPath(), new byte[] {1, 2, 3});
		JSONObject answer = JSON.parseObject(UploadFileUtil.httpUpload("auth-2", stub().getBaseUrl() + StubServer.UPLOAD,
				dir + "/", "me.jpg"));
		assertEquals(1, answer.getIntValue("result"));
		JSONObject file = answer.getJSONObject("data").getJSONArray("files").getJSONObject(0);
		// httpUpload names its part avatar, where uploadFile names it file.
		assertEquals("avatar", file.getString("name"));
		assertEquals(3, file.getIntValue("filesize"));
	}

	/** SystemClock whose sleep() really sleeps off the main thread, as on a device (Robolectric's only moves its clock). */
	@Implements(SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long ms) {
			// On the main thread the sleep stays on Robolectric's clock, so the looper is not
			// blocked. Any other thread sleeps for real, which lets ShareGallery's background loop
			// pace itself while step() moves the clock.
			if (Looper.myLooper() == Looper.getMainLooper()) ShadowPausedSystemClock.sleep(ms);
			else try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
	}

	/** Runs the main looper for ms of its clock in steps, each step at most 50 due tasks (Gallery's fling posts itself until time moves). */
	private static void step(long ms) throws InterruptedException {
		// Each 10 ms step runs up to 50 due tasks, advances the clock, then gives background
		// threads 2 ms of real time. For ms 50 that is five rounds.
		for (long t = 0; t < ms; t += 10) {
			for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			Thread.sleep(2);
		}
	}

	@Test
	@Config(shadows = RealSleep.class)
	public void shareGalleryAdvancesByItselfAndWraps() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		ShareGallery gallery = new ShareGallery(act, null);
		gallery.setAutoScrollTime(100);
		gallery.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		List<Integer> selected = new ArrayList<>();
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> p, View v, int position, long id) { selected.add(position); }
			@Override public void onNothingSelected(AdapterView<?> p) { }
		});
		act.setContentView(gallery);
		try {
			// A 15 s wall-clock limit guards every wait loop, so a stalled gallery fails an assert
			// instead of hanging.
			long end = System.currentTimeMillis() + 15000;
			while (selected.size() < 4 && System.currentTimeMillis() < end) step(50);
			// With three items, four selections must go 0, 1, 2 and then wrap back to 0.
			assertEquals(Arrays.asList(0, 1, 2, 0), selected.subList(0, Math.min(4, selected.size())));
			gallery.setVisibility(View.GONE); // hidden and shown again while the loop sleeps: one loop goes on
			gallery.setVisibility(View.VISIBLE);
			int seen = selected.size();
			while (selected.size() < seen + 2 && System.currentTimeMillis() < end) step(50);
			while (autoScrollLoops() > 1 && System.currentTimeMillis() < end) step(50);
			assertEquals(1, autoScrollLoops());
		} finally {
			// Turns auto-scroll off so the background loop does not outlive the test.
			gallery.setIsAutoScorll(false);
		}
	}

	private static int autoScrollLoops() {
		// Counts stack frames of ShareGallery.run across all live threads, one per running
		// auto-scroll loop.
		int loops = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().equals(ShareGallery.class.getName()) && frame.getMethodName().equals("run")) loops++;
		return loops;
	}

	/** ViewAnimator as on a device: Robolectric's own shadow flips pages without calling setDisplayedChild. */
	@Implements(ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {
	}

	/** Records each page number the gallery reports. */
	static class Pages extends FlingGallery1 {
		/**
		 * Every page number reported, in order, repeats included.
		 */
		final List<Integer> shown = new ArrayList<>();

		Pages(Context context) {
			super(context);
		}

		@Override
		protected void setCurrentPageNumber(int page) {
			shown.add(page);
		}
	}

	private static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Down, move and up 50 ms apart at y 100; only x changes. idle(1000) then lets the page
		// animation finish before the next swipe.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
		idle(1000);
	}

	@Test
	@Config(shadows = RealViewAnimator.class)
	public void flingGalleryPagesWithTheFingerAndFlipsOnAfterwards() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		Pages gallery = new Pages(act);
		gallery.setBaseAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		act.setContentView(gallery);
		gallery.getViewRootImpl().dispatchAppVisibility(true); // Robolectric's window stays GONE until told it is shown
		idle(100);
		swipe(gallery, 300, 100); // to the left: the next page
		swipe(gallery, 100, 300); // back
		swipe(gallery, 100, 300); // from the first page back to the last
		swipe(gallery, 100, 130); // too short: stays
		// 0 at the start, 1 after the left swipe, 0 back, then 2 by wrapping; the 30 px swipe adds
		// nothing.
		assertEquals(Arrays.asList(0, 1, 0, 2), gallery.shown);

		gallery.setFlipInterval(1000);
		gallery.setAutoStart(true);
		swipe(gallery, 300, 100); // from the last page on to the first, then it flips on by itself
		idle(4300); // 1800 ms after the release it goes on (1), then one page a second (2, 0, 1)
		assertEquals(Arrays.asList(0, 1, 0, 2, 0, 1, 2, 0, 1), gallery.shown);
	}

	@Test
	public void popupsOpenAndTheirButtonsReachTheListener() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = act.getWindow().getDecorView();
		List<String> calls = new ArrayList<>();
		PopupWindowListener listener = new PopupWindowListener() {
			@Override public void rightButListener(float x, float y) { calls.add("right"); }
			@Override public void leftButListener(float x, float y, Object object) { calls.add("left"); }
			@Override public void forkListener(float x, float y) { calls.add("fork"); }
		};
		PopupWindowOneButton one = new PopupWindowOneButton(act, "提示", "稿件已提交", "知道了", listener);
		PopupWindowTwoButton two = new PopupWindowTwoButton(act, listener);
		// The button depends on the calls so far: the first two popups press OK, the next two the
		// fork, and the fifth, at four calls, cancel.
		for (PopupWindow popup : Arrays.asList(one, two, one, two, two)) {
			popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
			assertTrue(popup.isShowing());
			int button = calls.size() < 2 ? R.id.botton_ok : calls.size() == 4 ? R.id.botton_cancle : R.id.fork;
			popup.getContentView().findViewById(button).performClick();
			assertFalse(popup.isShowing());
		}
		// OK reaches leftButListener, the fork forkListener and the two-button popup's cancel
		// rightButListener; every press also closed its popup.
		assertEquals(Arrays.asList("left", "left", "fork", "fork", "right"), calls);
		// After three showings the one-button popup still has the text given to its constructor.
		assertEquals("知道了", ((TextView) one.getContentView().findViewById(R.id.botton_ok)).getText().toString());
	}

	@Test
	public void countDownDialogCountsDownThenFinishesItsActivity() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// 3000 ms in all, ticking every 1000 ms, anchored to the activity's decor view.
		new CountDownDialog(act, act.getWindow().getDecorView(), 3000, 1000).show();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView tips = popup.getContentView().findViewById(R.id.tv_countdialog_tips);
		idle(0);
		assertEquals("开始2s", tips.getText().toString()); // 2999 ms left: whole seconds
		idle(1000);
		assertEquals("开始1s", tips.getText().toString());
		assertFalse(act.isFinishing());
		// By 3000 ms in all the dialog has closed itself and finished its activity.
		idle(2000);
		assertFalse(popup.isShowing());
		assertTrue(act.isFinishing());
	}

	@Test
	public void baseFragmentShowsItsProgressDialogAndSlidesToTheNextScreen() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BaseFragment fragment = new BaseFragment();
		host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commit();
		// executePendingTransactions attaches the fragment at once, before its helpers are called.
		host.getSupportFragmentManager().executePendingTransactions();
		fragment.showProgreessDialog(host);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		fragment.dismissProgressDialog();
		assertFalse(dialog.isShowing());

		Bundle bundle = new Bundle();
		bundle.putString("article_id", "1001");
		// true makes the host finish; the bundle travels under the extra key bundle, as the next
		// asserts read it.
		fragment.turnToActivity(LoginAct.class, bundle, true);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getBundleExtra("bundle").getString("article_id"));
		assertTrue(host.isFinishing());
		assertEquals(R.anim.in_from_right, shadowOf(host).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.out_to_right, shadowOf(host).getPendingTransitionExitAnimationResourceId());
	}
}
