/*
 * Tests the exit confirmation that the back key opens on the person tab. pressBack idles the main
 * looper, sends a full down and up back key press to the main screen, and returns the newest
 * dialog. Cancel must close the dialog and leave the app running with no service started. OK must
 * finish the main screen, kill the process and start WiFiScanService again.
 */
package com.ralvalix.wifiscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.ralvalix.wifiscanner.wifi.WiFiScanService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Back on the account tab asks whether to exit; cancel keeps the app, OK ends it.
 */
public class ExitTest extends AppTestBase {

	/** The key reaches the tab's screen once the new tab has been laid out, as on a device. */
	private static Dialog pressBack(WifiScannerMainTabActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void backAsksAndOkEndsTheAppAndStartsTheServiceAgain() {
		WifiScannerMainTabActivity main = startApp();
		// Drops the service start recorded during launch, so the null check below sees only what
		// the dialog starts.
		shadowOf(app).clearStartedServices();
		tab(1, "person");

		Dialog dialog = pressBack(main);
		assertTrue(dialog instanceof ExitConfirmDialog && dialog.isShowing());
		dialog.findViewById(R.id.base_custom_cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		assertNull(shadowOf(app).getNextStartedService());

		pressBack(main).findViewById(R.id.base_custom_ok_btn).performClick();
		assertTrue(main.isFinishing());
		// Robolectric's ShadowProcess records the kill instead of ending the JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(WiFiScanService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
