/*
 * Robolectric shadows for Activity, ActivityGroup, TabActivity, TabHost and TabHost.TabSpec that
 * replace the default shadows with ones adding nearly nothing, so the framework's real tab code
 * runs, plus one that answers no intent as an SDK sandbox activity intent. The only override is
 * getParent, which reads the real mParent field.
 */
package com.ralvalix.wifiscanner;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's default shadows fake the tab machinery. These let the framework's own TabActivity,
 * ActivityGroup and TabHost code run, as on a device: use them with
 * {@code @Config(shadows = ...)}, all six.
 */
public final class TabShadows {

	private TabShadows() {
	}

	@Implements(Activity.class)
	public static class ParentActivity extends ShadowActivity {
		@RealObject
		private Activity realActivity;

		@Implementation
		protected Activity getParent() {
			// Returns the field that the real Activity code fills in, so a tab's screen finds the
			// TabActivity that holds it.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/**
	 * These empty subclasses replace Robolectric's default shadows for ActivityGroup and
	 * TabActivity while keeping the getParent override.
	 */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ParentActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	/**
	 * An empty shadow, so TabHost's real methods run.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent counts as a plain activity intent, so starting a tab's activity never
			// takes the sandbox path.
			return false;
		}
	}
}
