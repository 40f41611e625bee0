/*
 * Drives the Me tab screens under Robolectric against the stub server after a login, checking what
 * each screen shows and which screen or dialog each click opens. Most tests start from loggedInMe,
 * and text reads a TextView's string by id. Tests that change shared stub replies, such as the
 * offered update version or an empty logout answer, set them back in finally blocks so later tests
 * get the usual replies. Image loading, network replies and toasts arrive asynchronously, so they
 * are awaited with waitUntil rather than asserted at once.
 */
package com.renvifen.maomaoyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.renvifen.maomaoyan.adpter.GonggaoListAdapter;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.db.AticleDao;
import com.renvifen.maomaoyan.http.UserController;
import com.renvifen.maomaoyan.model.AticleBean;
import com.renvifen.maomaoyan.ui.MainActivity;
import com.renvifen.maomaoyan.ui.edit.DraftActivity;
import com.renvifen.maomaoyan.ui.me.AboutUsAct;
import com.renvifen.maomaoyan.ui.me.GongGaoAct;
import com.renvifen.maomaoyan.ui.me.GongGaoDetailAct;
import com.renvifen.maomaoyan.ui.me.LoginAct;
import com.renvifen.maomaoyan.ui.me.MeActivity;
import com.renvifen.maomaoyan.ui.me.VersionExplainAct;
import com.renvifen.maomaoyan.ui.me.WebViewAct;
import com.renvifen.maomaoyan.util.ACache;
import com.renvifen.maomaoyan.util.TimeUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab: profile, push switch, password notice, about and update check, notices, logout. */
public class MeTest extends AppTest {

	/**
	 * The stub must be targeted and the login done before the activity is built, because setup()
	 * runs create, start and resume and the screen should come up with a logged-in session.
	 */
	private static MeActivity loggedInMe() throws Exception {
		pointAtStub();
		login("13800000001", "123456");
		return Robolectric.buildActivity(MeActivity.class).setup().get();
	}

	/**
	 * The id must name a TextView in the activity's layout: a missing id throws a
	 * NullPointerException and another view type throws a ClassCastException.
	 */
	private static String text(android.app.Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void meTabShowsProfileAvatarAndDraftCount() throws Exception {
		pointAtStub();
		login("13800000001", "123456");
		// One draft is saved in the local database before the tabs are built, so the draft counter
		// is expected to read 1.
		AticleBean draft = new AticleBean();
		draft.setArticle_id("draft-1");
		new AticleDao<AticleBean>(RuntimeEnvironment.getApplication()).add(draft);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicking radio_button2 switches the tab host to the Me tab; the embedded MeActivity is
		// then reached through the context of a view in the current tab.
		main.findViewById(R.id.radio_button2).performClick();
		MeActivity me = (MeActivity) main.getTabHost().getCurrentView().findViewById(R.id.user_name).getContext();
		assertEquals("张伟", text(me, R.id.user_name));
		assertEquals("记者", text(me, R.id.position_name));
		assertEquals("新闻频道", text(me, R.id.channel_name));
		assertEquals("1", text(me, R.id.count));
		ImageView head = me.findViewById(R.id.head_photo_bg);
		// The avatar loads asynchronously, so the test waits until the image loader has set its
		// rounded drawable.
		waitUntil(() -> head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		String avatar = stub().getBaseUrl() + "/static/avatar/101.png";
		// The memory cache is keyed by image URI, so a hit for the stub's avatar URL shows the
		// picture was loaded from that address.
		assertFalse(MemoryCacheUtils.findCachedBitmapsForImageUri(avatar, ImageLoader.getInstance().getMemoryCache()).isEmpty());
		me.findViewById(R.id.drafts).performClick();
		assertEquals(DraftActivity.class.getName(), nextStarted(me));
	}

	@Test
	public void pushSwitchStopsAndResumesPushAndIsKept() throws Exception {
		MeActivity me = loggedInMe();
		ToggleButton toggle = me.findViewById(R.id.cbox_recive_msg);
		assertTrue(toggle.isChecked());
		// Push starts enabled; one click turns the switch off and stops push.
		toggle.performClick();
		assertTrue(JPushInterface.isPushStopped(me));
		// A fresh MeActivity shows the switch unchecked, which proves the choice is kept outside
		// the first instance.
		ToggleButton again = Robolectric.buildActivity(MeActivity.class).setup().get().findViewById(R.id.cbox_recive_msg);
		assertFalse(again.isChecked());
		again.performClick();
		assertFalse(JPushInterface.isPushStopped(me));
	}

	@Test
	public void changePasswordShowsTheConfiguredOrBuiltInNotice() throws Exception {
		MeActivity me = loggedInMe();
		// With no common config cached yet, the built-in notice shows and the cancel button is
		// hidden.
		me.findViewById(R.id.changePassword).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("密码请在相关手机客户端上修改", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.button_cancle).getVisibility());
		dialog.findViewById(R.id.ok_button).performClick();
		assertFalse(dialog.isShowing());

		// Fetching the common config stores it in ACache under "common_config"; once it is there,
		// the same click shows the configured notice instead.
		UserController.getInstance().requestCommonConfig(new Handler(Looper.getMainLooper()), me);
		waitUntil(() -> ACache.get(me).getAsObject("common_config") != null);
		me.findViewById(R.id.changePassword).performClick();
		assertEquals("如需修改密码，请联系管理员在后台重置。",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void aboutShowsVersionChecksForUpdatesAndOpensLinks() throws Exception {
		MeActivity me = loggedInMe();
		me.findViewById(R.id.about).performClick();
		// The About screen is built from the intent MeActivity just started.
		AboutUsAct about = Robolectric.buildActivity(AboutUsAct.class, shadowOf(me).getNextStartedActivity()).setup().get();
		assertEquals("版本号  v1.0", text(about, R.id.tv_version_code));

		about.findViewById(R.id.tv_update).performClick();
		// While the stub offers version 1.0, the same as the app, the check only shows a toast.
		waitUntil(() -> "已是最新版本".equals(latestToast()));

		// Raising the offered version to 1.1 makes the check show an update dialog; the finally
		// block sets it back to 1.0.
		stub().setUpdateVersion("1.1");
		try {
			about.findViewById(R.id.tv_update).performClick();
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 v1.1", shadowOf(offer).getTitle().toString());
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// login's MainActivity intent is still recorded: wait for the install one to be started after it
			waitUntil(() -> shadowOf(about).peekNextStartedActivity().getData() != null);
		} finally {
			stub().setUpdateVersion("1.0");
		}
		// The install intent carries the APK MIME type, and its data path points at the downloaded
		// file, whose bytes are the stub's content for 1.1.
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("maomaoyan 1.1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));

		// Both links open WebViewAct, and its title must match the label that was clicked.
		for (String title : new String[] {"版本说明", "用户反馈"}) {
			about.findViewById(title.equals("版本说明") ? R.id.tv_version_explian : R.id.tv_feedback).performClick();
			Intent link = shadowOf(about).getNextStartedActivity();
			assertEquals(WebViewAct.class.getName(), link.getComponent().getClassName());
			assertEquals(title, Robolectric.buildActivity(WebViewAct.class, link).setup().get().titleTv.getText().toString());
		}
	}

	@Test
	public void noticesListPageAndOpen() throws Exception {
		MeActivity me = loggedInMe();
		// 21 notices are one more than the first page of 20: that page comes newest first with
		// notice 21 at index 0, a pull-up adds the last one at index 20, and a pull-down reloads
		// only the first page, back to 20.
		for (int i = 1; i <= 21; i++)
			stub().addNotice("测试公告" + i, "公告正文" + i);
		me.findViewById(R.id.gonggao).performClick();
		GongGaoAct act = Robolectric.buildActivity(GongGaoAct.class, shadowOf(me).getNextStartedActivity()).setup().get();
		PullToRefreshListView pull = act.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		GonggaoListAdapter adapter = (GonggaoListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitUntil(() -> adapter.getCount() == 20);
		assertEquals("测试公告21", adapter.getItem(0).getNotice_title());

		act.onPullUpToRefresh(pull);
		waitUntil(() -> adapter.getCount() > 20);
		assertEquals("测试公告1", adapter.getItem(20).getNotice_title());
		act.onPullDownToRefresh(pull);
		waitUntil(() -> adapter.getCount() == 20);

		// Position 1 opens adapter item 0, the newest notice, because the pull-to-refresh list
		// puts a header at position 0.
		list.performItemClick(null, 1, 0);
		GongGaoDetailAct detail = Robolectric.buildActivity(GongGaoDetailAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
		assertEquals("测试公告21", text(detail, R.id.tv_title));
		assertEquals(TimeUtils.longToTime1(adapter.getItem(0).getNotice_addtime()), text(detail, R.id.tv_time));
		assertEquals("公告正文21", text(detail, R.id.tv_detail));
	}

	@Test
	public void logoutAfterConfirmingReturnsToALoginThatWaits() throws Exception {
		MeActivity me = loggedInMe();
		// The login set the push alias and tags; logout is expected to clear both.
		assertEquals("user_101", JPushInterface.getAlias());
		assertTrue(JPushInterface.getTags().contains("reporter"));
		// With an empty logout answer the app shows the network error toast and stays open; the
		// finally block restores the normal replies.
		stub().answerEmpty("/api/user/logout");
		try {
			me.findViewById(R.id.tv_logout).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitUntil(() -> "网络异常，请检查网络".equals(latestToast()));
		} finally {
			stub().answerEmpty();
		}
		assertFalse(me.isFinishing());
		// The second logout succeeds, clearing the saved user, password, alias and tags and
		// opening LoginAct.
		me.findViewById(R.id.tv_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(me::isFinishing);
		assertNull(ServerConfig.getUserBean());
		assertEquals("", ServerConfig.getPwd());
		assertEquals("", JPushInterface.getAlias());
		assertTrue(JPushInterface.getTags().isEmpty());
		assertEquals(LoginAct.class.getName(), nextStarted(me));

		// Old recorded starts are cleared, so nextStarted(login) can only see a start made by the
		// new LoginAct.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		assertEquals("", text(login, R.id.login_account_et));
		// A second of idle time lets any delayed start run; none comes, and the account field
		// stays empty after logout.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertNull(nextStarted(login));
	}

	@Test
	public void versionExplainShowsTheVersion() {
		// No login is needed: the version line is shown without a session.
		VersionExplainAct act = Robolectric.buildActivity(VersionExplainAct.class).setup().get();
		assertEquals("版本号  v1.0", text(act, R.id.tv_version_code));
	}
}
