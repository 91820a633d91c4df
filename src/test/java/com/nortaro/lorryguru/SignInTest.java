package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

/** Job 3: signing in shows Home and the menu; Sign Out shows Sign-in again; unknown users and wrong passwords are told. */
public class SignInTest extends AppDriver {

	@Test
	public void signsInAndOut() throws Exception {
		registered("ravikumar", "secret1", "9876543210");
		signIn("ravikumar", "secret1");
		Menu menu = Shadows.shadowOf(activity).getOptionsMenu();
		assertTrue(activity.onPrepareOptionsMenu(menu));
		assertEquals(user("ravikumar").get("ID"),
				PreferenceManager.getDefaultSharedPreferences(activity).getString("user_unique_id", "NA"));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.signout));
		awaitScreen(Signin_FragmentDetails.class);
		assertFalse(activity.onPrepareOptionsMenu(menu));
		drawer(3);
		assertTrue(screen() instanceof Signin_FragmentDetails);
	}

	@Test
	public void refusesEmptyFieldsUnknownUserAndWrongPassword() throws Exception {
		registered("ravikumar", "secret1", "9876543210");
		awaitScreen(Signin_FragmentDetails.class);
		type(R.id.user_name, "ravikumar");
		click(R.id.login);
		ok(awaitDialog("Please Enter Username and Password"));
		type(R.id.user_name, "somebody");
		type(R.id.password, "secret1");
		click(R.id.login);
		ok(awaitDialog("Username Not Registered"));
		type(R.id.user_name, "ravikumar");
		type(R.id.password, "secret2");
		click(R.id.login);
		ok(awaitDialog("Wrong Password"));
		assertTrue(screen() instanceof Signin_FragmentDetails);
		assertEquals("NA", PreferenceManager.getDefaultSharedPreferences(activity).getString("username", "NA"));
	}

	@Test
	public void recreationWhileSigningInDoesNotCrash() throws Exception {
		registered("ravikumar", "secret1", "9876543210");
		type(R.id.user_name, "ravikumar");
		type(R.id.password, "secret1");
		recreateWhile(() -> click(R.id.login));
		signIn("ravikumar", "secret1");
	}
}
