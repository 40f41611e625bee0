/*
 * Takes effect only where these classes are listed as shadows in the Robolectric config.
 * startActivity takes over LocalActivityManager's launch of a tab: it builds the Activity named by
 * the intent's component and returns its window for TabHost to show as the tab's content.
 * RealTabHost forwards construction to TabHost's own constructor, and the empty RealTabActivity
 * and RealTabSpec replace Robolectric's shadows for those classes, so the platform methods run
 * unchanged.
 */
package com.renvifen.maomaoyan;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric cannot launch a TabActivity's embedded activities on SDK 35 (its ActivityThread has no
 * package manager for them), so this starts each tab's Activity with Robolectric and hands its window to the
 * TabHost, as the platform's LocalActivityManager does. The shadows below let the platform's own TabActivity and
 * TabHost code run in place of Robolectric's content-less stand-ins.
 */
@Implements(LocalActivityManager.class)
public class TabContentShadow {

	/**
	 * The id is ignored, so every call builds a new Activity; the intent must name an explicit
	 * component, otherwise getComponent() is null and this throws NullPointerException.
	 */
	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// visible() is left out so the decor view is not attached to a window of its own and
		// TabHost can still add it into the tab content.
		return Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get().getWindow();
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
		@RealObject
		private TabHost real;

		/**
		 * A shadow's __constructor__ replaces the real constructor body, so the four arguments are
		 * passed straight to TabHost's constructor to keep its own initialisation.
		 */
		@Override
		protected void __constructor__(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
			Shadow.invokeConstructor(TabHost.class, real, ClassParameter.from(Context.class, context),
					ClassParameter.from(AttributeSet.class, attrs), ClassParameter.from(int.class, defStyleAttr),
					ClassParameter.from(int.class, defStyleRes));
		}
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
