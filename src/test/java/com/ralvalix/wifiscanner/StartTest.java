package com.ralvalix.wifiscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TabHost;

import com.ralvalix.wifiscanner.more.MoreActivity;
import com.ralvalix.wifiscanner.personcentre.PersonCentreActivity;
import com.ralvalix.wifiscanner.wifi.WiFiScanService;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.StandInServer;

/**
 * Starts the app from its launcher activity, as the README's run command does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.ParentActivity.class, TabShadows.RealActivityGroup.class,
		TabShadows.RealTabActivity.class, TabShadows.RealTabHost.class,
		TabShadows.RealTabSpec.class, TabShadows.NoSandbox.class })
public class StartTest {

	@Test
	public void splashOpensTheMainScreenWithItsTabsAndStartsTheService() throws Exception {
		StandInServer server = StandInServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		try {
			Application app = RuntimeEnvironment.getApplication();
			WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
			shadowOf(wifi).setScanResults(Collections.<ScanResult>emptyList());
			Robolectric.buildActivity(LoadingActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(WifiScannerMainTabActivity.class.getName(), next.getComponent().getClassName());
			WifiScannerMainTabActivity main = Robolectric.buildActivity(WifiScannerMainTabActivity.class, next)
					.setup().get();
			TabHost tabs = main.getTabHost();
			assertEquals(3, tabs.getTabWidget().getTabCount());
			tabs.setCurrentTab(1);
			Activity person = main.getLocalActivityManager().getActivity("person");
			tabs.setCurrentTab(2);
			Activity more = main.getLocalActivityManager().getActivity("more");
			assertTrue(person instanceof PersonCentreActivity);
			assertTrue(more instanceof MoreActivity);

			Intent service = shadowOf(app).getNextStartedService();
			assertEquals(WiFiScanService.class.getName(), service.getComponent().getClassName());
			assertNotNull(Robolectric.buildService(WiFiScanService.class, service).create().get());
			System.out.println("Main screen up: " + main.getClass().getSimpleName() + " with tabs "
					+ person.getClass().getSimpleName() + ", " + more.getClass().getSimpleName()
					+ "; service " + service.getComponent().getShortClassName() + " running");
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop();
		}
	}
}
