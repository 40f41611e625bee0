/*
 * Base for Robolectric tests that drive the app's real screens against the stub server held by
 * TestApp. waitUntil is the only way the tests synchronise: it drains the main looper, where
 * background answers are posted, and polls a condition for up to 15 seconds. pointAtStub and login
 * use the server setting and login screens as a user would, so they must run before any screen
 * that needs a server or a session. waitForPageView reads the analytics messages that the stub's
 * log server received.
 */
package com.renvifen.maomaoyan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.jalrirex.protollib.protobuf.AngmarCommon;
import com.jalrirex.protollib.protobuf.MobileAnalysis;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.ui.LoginSettingAct;
import com.renvifen.maomaoyan.ui.me.LoginAct;

import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Base of the app's tests: the stub servers, the server setting and waiting for background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static StubServer stub() {
		// One stub instance for all tests, owned by TestApp.
		return TestApp.stub;
	}

	/** Runs the main looper until the condition holds (background requests post back to it). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The 15 s deadline is checked only after a failed poll, so a condition that holds at the
		// last moment still passes.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs all work queued on the main looper, so posted results are delivered before the
			// condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			// Fails the test instead of looping forever.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits until the log server has read a page view (action_log) with this page name. */
	protected static void waitForPageView(String page) throws Exception {
		waitUntil(() -> {
			for (AngmarCommon.angmar_common message : stub().getLogMessages()) {
				// Only action_log messages are parsed; a parse error is thrown out of the callable
				// and ends the wait with that exception.
				if ("action_log".equals(message.getMsgRequest())
						&& page.equals(MobileAnalysis.action_log.parseFrom(message.getMsgData()).getPagename()))
					return true;
			}
			return false;
		});
	}

	/** Points the app at the stub server as a user would: the server setting screen. */
	protected static void pointAtStub() throws Exception {
		// setup() takes the activity through create, start and resume, as when it is shown.
		ActivityController<LoginSettingAct> setting = Robolectric.buildActivity(LoginSettingAct.class).setup();
		((EditText) setting.get().findViewById(R.id.et_server)).setText(stub().getBaseUrl());
		// The title bar's right text is the save button of the setting screen.
		setting.get().titleRightTv.performClick();
		// The setting screen finishes only after it has saved, so the assert below runs after the
		// save.
		waitUntil(() -> setting.get().isFinishing());
		assertTrue(ServerConfig.getBaseIp().equals(stub().getBaseUrl()));
	}

	/** Logs in through the login screen; returns it once the answer is handled. */
	protected static LoginAct login(String user, String password) throws Exception {
		// A fresh login screen each call, driven through its own fields.
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) act.findViewById(R.id.login_account_et)).setText(user);
		((EditText) act.findViewById(R.id.login_pwd_et)).setText(password);
		// Clearing old toasts lets the wait below tell a new answer from an earlier one.
		ShadowToast.reset();
		act.findViewById(R.id.login_submit_tv).performClick();
		// Either outcome ends the wait, because success finishes the screen and failure shows a
		// toast; the caller checks which one happened.
		waitUntil(() -> act.isFinishing() || ShadowToast.getLatestToast() != null);
		return act;
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The class name of the next Activity the given one started, or null. */
	protected static String nextStarted(Activity act) {
		android.content.Intent intent = shadowOf(act).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so a second call sees the next
		// one, or null.
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
