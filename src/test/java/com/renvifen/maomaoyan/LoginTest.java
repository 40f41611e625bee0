/*
 * Runs the login flow against the stub server: the launcher entry, the server address setting, a
 * successful login and the automatic login on the next start, the error toasts and the captcha
 * row, the help page, and the page-view event sent when a screen pauses. Most tests call
 * pointAtStub() first; the launcher, help-page and page-view tests run without it.
 */
package com.renvifen.maomaoyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.ui.LoginSettingAct;
import com.renvifen.maomaoyan.ui.MainActivity;
import com.renvifen.maomaoyan.ui.me.LoginAct;
import com.renvifen.maomaoyan.ui.me.WebViewAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Start, server setting, login with its error paths, the help page and the page view log. */
public class LoginTest extends AppTest {

	@Test
	public void launcherIsTheLoginScreen() {
		// A MAIN plus LAUNCHER intent restricted to this package resolves to the activity the
		// manifest makes the entry point.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(main, 0).activityInfo.name;
		assertEquals(LoginAct.class.getName(), launcher);
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		assertEquals("登录", act.titleTv.getText().toString());
		assertNull("no saved account, no automatic login", nextStarted(act));
		// Before pointAtStub the default base address is an https one.
		assertTrue(ServerConfig.getBaseIp().startsWith("https://"));
	}

	@Test
	public void serverSettingChecksTheAddress() throws Exception {
		ActivityController<LoginSettingAct> setting = Robolectric.buildActivity(LoginSettingAct.class).setup();
		EditText address = setting.get().findViewById(R.id.et_server);
		// An empty address is refused at once with a toast.
		address.setText("");
		setting.get().titleRightTv.performClick();
		assertEquals("请输入服务器地址", latestToast());
		address.setText("127.0.0.1:1");
		setting.get().titleRightTv.performClick();
		waitUntil(() -> "服务器设置失败".equals(latestToast()));
		assertFalse(setting.get().isFinishing());

		pointAtStub();
		assertEquals("服务器设置成功", latestToast());
	}

	@Test
	public void loginReachesMainAndTheNextStartLogsInItself() throws Exception {
		pointAtStub();
		LoginAct act = login("13800000001", "123456");
		assertEquals(MainActivity.class.getName(), nextStarted(act));
		assertEquals("101", ServerConfig.getUserBean().getUser_id());
		// MainActivity is opened once after login; the next LoginAct then finds the saved account
		// and leaves for MainActivity by itself.
		Robolectric.buildActivity(MainActivity.class).setup();

		LoginAct again = Robolectric.buildActivity(LoginAct.class).setup().get();
		waitUntil(again::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted(again));
	}

	@Test
	public void loginErrors() throws Exception {
		pointAtStub();
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		act.findViewById(R.id.login_submit_tv).performClick();
		assertEquals("请先输入用户名", latestToast());
		((EditText) act.findViewById(R.id.login_account_et)).setText("13800000001");
		act.findViewById(R.id.login_submit_tv).performClick();
		assertEquals("请先输入密码", latestToast());

		// A wrong password shows the error toast and starts no activity.
		act = login("13800000001", "bad");
		assertEquals("用户名或密码错误", latestToast());
		assertNull(nextStarted(act));

		LoginAct captcha = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) captcha.findViewById(R.id.login_account_et)).setText("13800000002");
		((EditText) captcha.findViewById(R.id.login_pwd_et)).setText("654321");
		// This account is one the stub answers with a captcha demand, so the code row appears and
		// no user is stored.
		captcha.findViewById(R.id.login_submit_tv).performClick();
		View code = captcha.findViewById(R.id.linearLayout_yzm);
		waitUntil(() -> code.getVisibility() == View.VISIBLE);
		assertNull(ServerConfig.getUserBean());
	}

	@Test
	public void forgetPasswordOpensTheHelpPage() {
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		act.findViewById(R.id.forget_pwd_tv).performClick();
		Intent intent = org.robolectric.Shadows.shadowOf(act).getNextStartedActivity();
		WebViewAct page = Robolectric.buildActivity(WebViewAct.class, intent).setup().get();
		assertEquals("登录问题", page.titleTv.getText().toString());
	}

	@Test
	public void leavingAScreenSendsAPageView() throws Exception {
		// Pausing the screen is enough to send the event; 登录界面 is the name it must carry.
		Robolectric.buildActivity(LoginAct.class).setup().pause();
		waitForPageView("登录界面");
	}
}
