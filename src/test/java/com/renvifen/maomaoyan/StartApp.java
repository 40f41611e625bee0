/*
 * Boots the app as a device launcher would and dumps what each screen shows. start() resolves the
 * launcher Activity through the package manager, builds it, then calls show(), which prints the
 * visible texts gathered by the recursive printTexts() and renders the decor view to a PNG. A
 * login runs only when both system properties are given; a finishing LoginAct counts as success,
 * after which MainActivity is built and shown the same way. stub(), pointAtStub(), login(),
 * latestToast() and waitUntil() come from the AppTest base class.
 */
package com.renvifen.maomaoyan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvifen.maomaoyan.ui.MainActivity;
import com.renvifen.maomaoyan.ui.me.LoginAct;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the stub servers, launches the launcher Activity,
 * points the server setting at the stub, optionally logs in with -Duser=… -Dpassword=…, and prints the texts on
 * screen and a PNG of it under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("HTTP API   " + stub().getBaseUrl());
		System.out.println("FTP        127.0.0.1:" + stub().getFtpPort() + " (root " + stub().getFtpRoot() + ")");
		System.out.println("Log server 127.0.0.1:" + stub().getLogPort());
		// The Activity is found through the manifest instead of by class name, so whichever one
		// declares MAIN/LAUNCHER is started; setPackage keeps the match inside this app.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity gives null when nothing matches, which ends the run here with a
		// NullPointerException; setClassName makes the component explicit so launcherClass can
		// read it.
		main.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(main, 0).activityInfo.name);
		// setup() runs create, start, postCreate, resume and visible, which attaches the window so
		// the decor view can be laid out; show() needs a non-zero size, since Bitmap.createBitmap
		// throws on a zero width or height.
		Activity launcher = Robolectric.buildActivity(launcherClass(main), main)
				.setup().get();
		pointAtStub();
		show(launcher, "login");
		String user = System.getProperty("user"), password = System.getProperty("password");
		// Both properties are needed; with either missing, only the launcher screen is shown.
		if (user != null && password != null) {
			LoginAct act = login(user, password);
			System.out.println("login: " + (act.isFinishing() ? "ok" : latestToast()));
			if (act.isFinishing()) {
				// Built directly because Robolectric records the activities an Activity starts but
				// does not launch them.
				Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
				// The condition is already true, so each waitUntil serves only for the work it
				// does before checking; the one-second sleep between them gives replies from
				// background threads time to arrive before the second call and the capture.
				waitUntil(() -> true);
				Thread.sleep(1000);
				waitUntil(() -> true);
				show(home, "main");
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> launcherClass(Intent main) throws ClassNotFoundException {
		// The cast holds because resolveActivity matched an Activity entry; a manifest class
		// missing from the classpath throws ClassNotFoundException here.
		return (Class<? extends Activity>) Class.forName(main.getComponent().getClassName());
	}

	private static void show(Activity act, String name) throws Exception {
		View root = act.getWindow().getDecorView();
		System.out.println("== " + act.getClass().getSimpleName() + " ==");
		printTexts(root);
		// Under the w360dp-h640dp-mdpi qualifier one dp is one pixel, so a full-screen decor view
		// gives a 360 by 640 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; if target/ does not exist
		// FileOutputStream throws FileNotFoundException, and a later run overwrites the same name.
		File png = new File("target/screen-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with all its children, even visible ones.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText prints its hint in parentheses, so an empty field hinted Password
			// prints (Password); any other empty TextView prints nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text instanceof EditText && text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (!shown.isEmpty())
				System.out.println("  " + shown);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
