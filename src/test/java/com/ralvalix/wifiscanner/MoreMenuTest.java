/*
 * Tests the more tab's menu and the screens behind it. openRow clicks a child of a container by
 * position and builds the activity that click started, so row indexes follow the children's order:
 * 0 settings, 1 feedback, 2 about product, 3 about us, 4 product centre, 5 exit. Settings checks
 * go through the preference ListView and the shadow NotificationManager. The feedback test waits
 * on toasts that come after the server replies.
 */
package com.ralvalix.wifiscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralvalix.wifiscanner.more.AboutProductActivity;
import com.ralvalix.wifiscanner.more.AboutUSActivity;
import com.ralvalix.wifiscanner.more.FeedbackActivity;
import com.ralvalix.wifiscanner.more.ProductCenterActivity;
import com.ralvalix.wifiscanner.more.ProductInfoWebViewActivity;
import com.ralvalix.wifiscanner.more.QuestionWebViewActivity;
import com.ralvalix.wifiscanner.more.SettingActivity;
import com.ralvalix.wifiscanner.more.UserProtocolActivity;
import com.ralvalix.wifiscanner.util.WifiUtils;
import com.ralvalix.wifiscanner.wifi.StateFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** The more menu's rows and the screens they open. */
public class MoreMenuTest extends AppTestBase {

	/** Clicks the row of the more tab (or of a screen's list) and builds the screen it opens. */
	private <T extends Activity> T openRow(Activity from, int list, int row, Class<T> type) {
		((ViewGroup) from.findViewById(list)).getChildAt(row).performClick();
		return next(type);
	}

	private <T extends Activity> T openMore(int row, Class<T> type) {
		// Each call launches the whole app again from the splash.
		return openRow(openTab(2, "more"), R.id.more_containter, row, type);
	}

	private static void clickPreference(SettingActivity settings, int position) {
		ListView list = settings.getListView();
		// Clicking with the adapter's own view runs the preference's click handling, which toggles
		// the box at that position: 0 is the status notification and 1 is the hot word line.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private ShadowNotificationManager notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class));
	}

	/**
	 * The cast is unchecked because screens is a Class<?> array, but next still compares the
	 * started class by name.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void eachRowOpensItsScreenWithItsTitleAndBackReturns() {
		Activity more = openTab(2, "more");
		Class<?>[] screens = { SettingActivity.class, FeedbackActivity.class,
				AboutProductActivity.class, AboutUSActivity.class, ProductCenterActivity.class };
		String[] titles = { "Settings", "Feedback", "About product", "About us", "Product centre" };
		// The same more screen serves every row, because the back button finishes only the screen
		// that was opened.
		for (int i = 0; i < screens.length; i++) {
			Activity screen = openRow(more, R.id.more_containter, i, (Class<Activity>) screens[i]);
			assertEquals(titles[i], text(screen, R.id.titlebar_title));
			click(screen, R.id.titlebar_back_btn);
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void exitRowOpensTheExitConfirmDialog() {
		Activity more = openTab(2, "more");
		((ViewGroup) more.findViewById(R.id.more_containter)).getChildAt(5).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ExitConfirmDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void notificationBoxCancelsAndShowsTheStatusNotification() {
		SettingActivity settings = openMore(0, SettingActivity.class);
		// Posts the status notification so that the box has one to cancel.
		StateFormatter.getInstance(app).showNotification();
		assertEquals(1, notifications().size());
		clickPreference(settings, 0);
		assertEquals(0, notifications().size());
		// refresh while the box is off must not post the notification again.
		StateFormatter.getInstance(app).refresh();
		assertEquals(0, notifications().size());
		assertFalse(WifiUtils.isNotificationEnabled(app));
		clickPreference(settings, 0);
		// Turning the box back on posts the notification again; with no account stored in this
		// test, its title reads Logged out.
		assertEquals("Logged out", notifications().getAllNotifications().get(0).extras
				.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void hotWordBoxShowsOrHidesTheHotWordLine() {
		// The hot word is stored in the server's JSON reply form, and the notification shows its
		// hotword field.
		WifiUtils.setHotWord(app, "{\"errno\":0,\"hotword\":\"CoffeeWiFi\"}");
		SettingActivity settings = openMore(0, SettingActivity.class);
		StateFormatter.getInstance(app).showNotification();
		assertEquals("CoffeeWiFi", hotWordLine());
		clickPreference(settings, 1);
		assertNull(hotWordLine());
		assertFalse(WifiUtils.isHotwordShown(app));
		clickPreference(settings, 1);
		assertEquals("CoffeeWiFi", hotWordLine());
	}

	private String hotWordLine() {
		CharSequence line = notifications().getAllNotifications().get(0).extras
				.getCharSequence(Notification.EXTRA_TEXT);
		// EXTRA_TEXT is absent when the hot word line is hidden, and this method returns that as
		// null.
		return line == null ? null : line.toString();
	}

	@Test
	public void feedbackReachesTheServerAndTheUserSeesTheResult() throws Exception {
		FeedbackActivity feedback = openMore(1, FeedbackActivity.class);
		// With the content empty the first toast reports failure and the screen stays open.
		click(feedback, R.id.feedback_send_btn);
		assertEquals("Feedback could not be sent", awaitToast(1));
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.feedback_content, "works well");
		click(feedback, R.id.feedback_send_btn);
		// A successful send thanks the user and finishes the screen.
		assertEquals("Thank you for your feedback", awaitToast(2));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutProductShowsTheVersionAndItsLinkOpensTheBrowser() {
		AboutProductActivity about = openMore(2, AboutProductActivity.class);
		assertEquals("Version 1.0", text(about, R.id.wifi_about_version));
		click(about, R.id.wifi_about_link);
		Intent browse = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.portal.example/portal/app.jsp", browse.getDataString());
	}

	@Test
	public void aboutRowsOpenTheBundledPagesAndTheUserProtocol() throws Exception {
		AboutProductActivity about = openMore(2, AboutProductActivity.class);
		int list = R.id.wifi_about_items_containter;
		String[] urls = { webUrl(openRow(about, list, 0, ProductInfoWebViewActivity.class)),
				webUrl(openRow(about, list, 1, QuestionWebViewActivity.class)) };
		assertEquals("file:///android_asset/html/appintro.html", urls[0]);
		assertEquals("file:///android_asset/html/qa.html", urls[1]);
		// Each page is loaded from the APK's assets, so opening its path checks that the file is
		// packaged.
		for (String url : urls) {
			app.getAssets().open(url.substring("file:///android_asset/".length())).close();
		}
		assertEquals("User protocol",
				text(openRow(about, list, 2, UserProtocolActivity.class), R.id.titlebar_title));
	}

	private static String webUrl(Activity page) {
		// getLastLoadedUrl reports the URL given to loadUrl; Robolectric does not render the page.
		return shadowOf((WebView) page.findViewById(R.id.wifi_information_webview)).getLastLoadedUrl();
	}

	@Test
	public void aboutUsCallButtonAsksToCallTheServiceLine() {
		AboutUSActivity aboutUs = openMore(3, AboutUSActivity.class);
		click(aboutUs, R.id.call_button);
		Intent call = shadowOf(app).getNextStartedActivity();
		// Only the intent is checked; Robolectric records the started activity and places no call.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}
}
