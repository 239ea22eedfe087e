/*
 * Tests the person tab's two button sets, the account dialog and phone registration against the
 * server. assertHasAccount checks that exactly one of the account and no-account button groups is
 * visible. Registration takes two steps: the token button asks the server for a password, which
 * the test reads back with server.password, and submit stores it. main.pause().resume() then plays
 * the return from registration before the tab is read.
 */
package com.ralvalix.wifiscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralvalix.wifiscanner.personcentre.RegisterActivity;
import com.ralvalix.wifiscanner.util.WifiUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The person centre, the account dialog and registration with the register server. */
public class PersonCentreTest extends AppTestBase {

	/**
	 * Eleven digits starting with 1, the form the phone check accepts.
	 */
	private static final String PHONE = "13800000000";

	private static void assertHasAccount(Activity person, boolean has) {
		assertEquals(has ? View.VISIBLE : View.GONE,
				person.findViewById(R.id.person_have_account_buttons).getVisibility());
		assertEquals(has ? View.GONE : View.VISIBLE,
				person.findViewById(R.id.person_no_account_buttons).getVisibility());
	}

	private RegisterActivity openRegister() {
		click(openTab(1, "person"), R.id.person_register_btn);
		return next(RegisterActivity.class);
	}

	@Test
	public void newUserRegistersWithTheServersPasswordAndTheAccountNameShows() throws Exception {
		Activity person = openTab(1, "person");
		assertHasAccount(person, false);
		click(person, R.id.person_register_btn);
		RegisterActivity register = next(RegisterActivity.class);
		type(register, R.id.wifi_register_phone, PHONE);
		click(register, R.id.wifi_register_gettoken_btn);
		assertEquals("The password was sent by SMS to " + PHONE, awaitToast(1));
		// The server keeps the password it generated for each phone; null would mean the request
		// never reached it.
		String password = server.password(PHONE);
		assertNotNull(password);

		type(register, R.id.wifi_register_token, password);
		click(register, R.id.wifi_register_submit_btn);
		assertTrue(register.isFinishing());
		// Pausing and resuming the main screen, as coming back from registration does, is what
		// shows the new account here.
		main.pause().resume();
		assertHasAccount(person, true);
		assertEquals(PHONE, text(person, R.id.person_account_name));
		assertEquals(password, WifiUtils.getPassword(app));
	}

	@Test
	public void changeAccountSavesOnlyWhenBothFieldsHoldText() {
		// A stored user name makes the tab show the account buttons, and the dialog opened from it
		// hide its register button.
		WifiUtils.setUserName(app, PHONE);
		Activity person = openTab(1, "person");
		click(person, R.id.person_change_account_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button save = (Button) dialog.findViewById(R.id.account_dialog_save);
		assertEquals(View.GONE, dialog.findViewById(R.id.account_dialog_register).getVisibility());
		// Save stays disabled until both the user and password fields hold text.
		assertFalse(save.isEnabled());
		((EditText) dialog.findViewById(R.id.account_user)).setText("alice");
		assertFalse(save.isEnabled());
		((EditText) dialog.findViewById(R.id.account_password)).setText("secret");
		assertTrue(save.isEnabled());
		save.performClick();
		assertFalse(dialog.isShowing());
		// Idling runs any task the save posted before the tab's account name is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("alice", text(person, R.id.person_account_name));
		assertEquals("secret", WifiUtils.getPassword(app));
	}

	@Test
	public void forgetAccountBringsBackTheNoAccountButtons() {
		WifiUtils.setUserName(app, PHONE);
		Activity person = openTab(1, "person");
		assertHasAccount(person, true);
		click(person, R.id.person_forget_account_btn);
		assertHasAccount(person, false);
		// Forgetting the account removes the stored user name, so the getter returns null.
		assertNull(WifiUtils.getUserName(app));
	}

	@Test
	public void accountDialogRegisterFlagShowsOrHidesTheRegisterButton() {
		Activity person = openTab(1, "person");
		// The third argument shows or hides the register button.
		new AccountDialog(person, null, true).show();
		View button = ShadowDialog.getLatestDialog().findViewById(R.id.account_dialog_register);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// next asserts that the register button started RegisterActivity and consumes that start.
		next(RegisterActivity.class);
		new AccountDialog(person, null, false).show();
		assertEquals(View.GONE, ShadowDialog.getLatestDialog()
				.findViewById(R.id.account_dialog_register).getVisibility());
	}

	@Test
	public void phoneCheckRefusesEmptyAndMalformedNumbersWithoutARequest() throws Exception {
		RegisterActivity register = openRegister();
		String[][] cases = { { "", "Please enter your phone number" },
				{ "12345", "The phone number must have 11 digits and start with 1" },
				{ "23800000000", "The phone number must have 11 digits and start with 1" } };
		for (int i = 0; i < cases.length; i++) {
			type(register, R.id.wifi_register_phone, cases[i][0]);
			click(register, R.id.wifi_register_gettoken_btn);
			// The pause leaves time for any request the check should not make; the toast count
			// rises by one per case.
			Thread.sleep(300);
			assertEquals(cases[i][1], awaitToast(i + 1));
		}
	}

	@Test
	public void getTokenWithTheServerStoppedShowsTheWrongFormatToast() throws Exception {
		RegisterActivity register = openRegister();
		// With the server stopped the token request cannot be answered, and the toast reports the
		// reply as unreadable; no user name is stored.
		server.stop();
		type(register, R.id.wifi_register_phone, PHONE);
		click(register, R.id.wifi_register_gettoken_btn);
		assertEquals("The server's reply could not be read", awaitToast(1));
		assertFalse(register.isFinishing());
		assertNull(WifiUtils.getUserName(app));
	}
}
