/*
 * Drives menu Change Password and checks the stored bcrypt hash of the user's password. open()
 * selects the menu item and waits for the screen, change() types the three fields and taps the
 * button, and openAndType does both. Tests cover success followed by sign-out, three kinds of
 * refusal, recreation before typing, opening the screen offline, and recreation while the change
 * is being sent.
 */
package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;

import org.junit.Test;
import org.mindrot.jbcrypt.BCrypt;
import org.robolectric.fakes.RoboMenuItem;

/** Job 5: menu Change Password stores the new password, signs the user out, and the new password signs in. */
public class ChangePasswordTest extends AppDriver {

	void openAndType(String old, String fresh, String repeat) {
		open();
		change(old, fresh, repeat);
	}

	void open() {
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.change_password));
		awaitScreen(ChangePassword_FragmentDetails.class);
	}

	void change(String old, String fresh, String repeat) {
		type(R.id.old_password, old);
		type(R.id.new_password, fresh);
		type(R.id.re_new_password, repeat);
		click(R.id.changePassword);
	}

	@Test
	public void changesPasswordAndSignsOut() throws Exception {
		registered("ravikumar", "secret1", "9876543210");
		signIn("ravikumar", "secret1");
		openAndType("secret1", "secret2", "secret2");
		// Success is a dialog whose message asks to sign in again and whose title reports the
		// change.
		AlertDialog done = awaitDialog("Please Login Again");
		assertEquals("Password Changed Successfully", shadowOf(done).getTitle().toString());
		ok(done);
		// The stored password is a bcrypt hash, so it is checked with checkpw rather than compared
		// as text.
		assertTrue(BCrypt.checkpw("secret2", user("ravikumar").get("password")));
		awaitScreen(Signin_FragmentDetails.class);
		Menu menu = shadowOf(activity).getOptionsMenu();
		// onPrepareOptionsMenu returning false means no options menu is offered once the user is
		// signed out.
		assertFalse(activity.onPrepareOptionsMenu(menu));
		signIn("ravikumar", "secret2");
	}

	@Test
	public void refusesEmptyFieldsDifferingRepeatAndWrongOldPassword() throws Exception {
		registered("ravikumar", "secret1", "9876543210");
		signIn("ravikumar", "secret1");
		// Each refusal reopens the screen; the first two are dialogs, the wrong old password is a
		// toast, and the hash keeps the old password.
		openAndType("secret1", "secret2", "");
		ok(awaitDialog("Please Fill All Fields Correctly"));
		openAndType("secret1", "secret2", "secret3");
		ok(awaitDialog("New Password and Renew Password Not Match"));
		openAndType("secret9", "secret2", "secret2");
		awaitToast("Your Old Password Wrong");
		assertTrue(BCrypt.checkpw("secret1", user("ravikumar").get("password")));
		assertTrue(screen() instanceof ChangePassword_FragmentDetails);
	}

	@Test
	public void changesPasswordAfterRecreationAndWhenOpenedOffline() throws Exception {
		registered("ravikumar", "secret1", "9876543210");
		signIn("ravikumar", "secret1");
		open();
		// Recreating after open means the fields are typed into the recreated screen.
		recreate();
		change("secret1", "secret2", "secret2");
		ok(awaitDialog("Please Login Again"));
		assertTrue(BCrypt.checkpw("secret2", user("ravikumar").get("password")));
		signIn("ravikumar", "secret2");
		online(false);
		open();
		// The offline prompt is dismissed with its negative button; going online again then lets
		// the change go through.
		press(awaitDialog("Turn On Internet Connection"), DialogInterface.BUTTON_NEGATIVE);
		online(true);
		change("secret2", "secret3", "secret3");
		ok(awaitDialog("Please Login Again"));
		assertTrue(BCrypt.checkpw("secret3", user("ravikumar").get("password")));
	}

	@Test
	public void recreationWhileTheChangeIsSentDoesNotCrash() throws Exception {
		registered("ravikumar", "secret1", "9876543210");
		signIn("ravikumar", "secret1");
		open();
		recreateWhile(() -> change("secret1", "secret2", "secret2"));
		// The change must reach the server even though the activity was recreated while it was in
		// flight.
		assertTrue(BCrypt.checkpw("secret2", user("ravikumar").get("password")));
		assertTrue(screen() instanceof ChangePassword_FragmentDetails);
	}
}
