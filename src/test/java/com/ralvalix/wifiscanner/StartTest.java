/*
 * Smoke test of launch. After the splash the main screen must have three tabs, with
 * PersonCentreActivity and MoreActivity in the person and more tabs, and launch must have started
 * WiFiScanService. Creating the service from the recorded intent checks that its onCreate runs,
 * and the printed line sums up what came up.
 */
package com.ralvalix.wifiscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralvalix.wifiscanner.more.MoreActivity;
import com.ralvalix.wifiscanner.personcentre.PersonCentreActivity;
import com.ralvalix.wifiscanner.wifi.WiFiScanService;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app from its launcher activity: the README's run command.
 */
public class StartTest extends AppTestBase {

	@Test
	public void splashOpensTheMainScreenWithItsTabsAndStartsTheService() {
		WifiScannerMainTabActivity main = startApp();
		assertEquals(3, main.getTabWidget().getTabCount());
		Activity person = tab(1, "person");
		Activity more = tab(2, "more");
		assertTrue(person instanceof PersonCentreActivity);
		assertTrue(more instanceof MoreActivity);

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(WiFiScanService.class.getName(), service.getComponent().getClassName());
		// Robolectric records startService without running the service, so it is created here by
		// hand.
		Robolectric.buildService(WiFiScanService.class, service).create();
		System.out.println("Main screen up: " + main.getClass().getSimpleName() + " with tabs "
				+ person.getClass().getSimpleName() + ", " + more.getClass().getSimpleName()
				+ "; service " + service.getComponent().getShortClassName() + " running");
	}
}
