/*
 * Base for the Robolectric tests. Before each test it starts a StandInServer on a free port and
 * points the JVM's HTTP and HTTPS proxy properties and the default HttpsURLConnection socket
 * factory at it, so the app's URL connections reach that local server. After each test it clears
 * the properties and stops the server. startApp must run before tab or openTab, because they read
 * the main controller that startApp stores. The other helpers drive screens as a user would: they
 * click, type and read views by id, build the screen the last click started, and pump the main
 * looper while worker threads finish.
 */
package com.ralvalix.wifiscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.ralvalix.wifiscanner.wifi.StateFormatter;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.StandInServer;

/**
 * Starts the app from its launcher with the stand-in server as the proxy, and drives its screens.
 * The tab shadows let the framework's own tab code run, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.ParentActivity.class, TabShadows.RealActivityGroup.class,
		TabShadows.RealTabActivity.class, TabShadows.RealTabHost.class,
		TabShadows.RealTabSpec.class, TabShadows.NoSandbox.class })
public abstract class AppTestBase {

	// A new server is started for every test, and tests may stop it early to see how requests
	// fail.
	protected StandInServer server;
	protected Application app;
	// Set by startApp and read by tab and openTab, so calling either of those before startApp
	// throws a NullPointerException.
	protected ActivityController<WifiScannerMainTabActivity> main;

	protected WifiManager wifiManager;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port, and port() reads it back for the proxy
		// properties below.
		server = StandInServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.port()));
		// HTTPS connections use the socket factory of StandInServer.tls(), so their handshakes use
		// that context.
		HttpsURLConnection.setDefaultSSLSocketFactory(StandInServer.tls().getSocketFactory());
		app = RuntimeEnvironment.getApplication();
		// Later tests set scan results and connection info on this manager's shadow.
		wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// A device gives a list, empty before the first scan.
		shadowOf(wifiManager).setScanResults(Collections.<ScanResult>emptyList());
		// Robolectric keeps static fields across tests but gives each a new Application.
		ReflectionHelpers.setStaticField(StateFormatter.class, "instance", null);
	}

	@After
	public void stopServer() {
		// System properties outlive the test, so they are cleared to keep one test's proxy from
		// reaching later tests in the same JVM.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		server.stop();
	}

	// Sets only the public fields the tests read; frequency and the other fields keep their
	// defaults.
	protected static ScanResult scanResult(String ssid, String bssid, String capabilities, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.capabilities = capabilities;
		result.level = level;
		return result;
	}

	/** Launches the splash; 3 s later it opens the main screen. */
	protected WifiScannerMainTabActivity startApp() {
		// setup runs create, start, resume and visible on the splash, which then waits on the main
		// looper to open the main screen.
		Robolectric.buildActivity(LoadingActivity.class).setup();
		// Advancing the paused main looper's clock by 3 s runs the delayed start of the main
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WifiScannerMainTabActivity.class.getName(), next.getComponent().getClassName());
		// Building from the splash's own intent passes the main screen whatever extras the splash
		// put in that intent.
		main = Robolectric.buildActivity(WifiScannerMainTabActivity.class, next).setup();
		return main.get();
	}

	/** The main screen, then the tab (1 "person", 2 "more"). */
	protected Activity openTab(int index, String tag) {
		startApp();
		return tab(index, tag);
	}

	/** Switches the main screen to the tab, which creates its screen. */
	protected Activity tab(int index, String tag) {
		// Changing the current tab makes the TabHost start that tab's activity, and the local
		// activity manager then returns it by the tag given here.
		main.get().getTabHost().setCurrentTab(index);
		return main.get().getLocalActivityManager().getActivity(tag);
	}

	/** Builds the screen that the last click started. */
	protected <T extends Activity> T next(Class<T> type) {
		// Each call consumes one recorded start, so a screen started by a click can be built only
		// once.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	// setText fires the view's text watchers as typing would, but it sends no key events.
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds (10 s at most), while worker threads work. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 400 rounds of 25 ms give the 10 s limit. Each round first runs pending main-looper
		// tasks, so that results posted by worker threads can land.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// A last idle runs tasks posted during the final sleep. The assertion then fails the test
		// if the condition still does not hold.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	/** Waits for the count-th toast, which a worker thread asks for. */
	protected static String awaitToast(int count) throws InterruptedException {
		// Waiting for at least count toasts and then asserting exactly count also catches an extra
		// or repeated toast.
		waitFor(() -> ShadowToast.shownToastCount() >= count);
		assertEquals(count, ShadowToast.shownToastCount());
		return ShadowToast.getTextOfLatestToast();
	}
}
