/*
 * Tests the User Profile page of My Account against the user records in StandIn.USERS. openProfile
 * opens the account screen and waits for the profile form, which page finds among the ViewPager
 * children. fill and press edit the form and click its buttons. The tests compare what the page
 * shows with the stored user map and verify the mobile number with the code sent by SMS. They also
 * check the warnings, a wrong code, and a refusal after the user record is removed.
 */
package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/** Job 6: menu My Account → User Profile shows, updates and verifies what the server stores. */
public class ProfileTest extends AppDriver {

	/** Menu My Account, and the User Profile page (tab 0) once its details have loaded. */
	View openProfile() {
		// Calling this again after an update shows what was stored, which the tests use to check
		// saved values.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.user_profile));
		awaitScreen(PostHistory_FragmentDetails.class);
		// page() stays null until the profile page is attached, so it is checked before its
		// profile view.
		until("profile details", () -> page() != null && page().findViewById(R.id.profile).getVisibility() == View.VISIBLE);
		return page();
	}

	/** The ViewPager's page holding the profile form, or null. */
	View page() {
		ViewPager pager = view(R.id.viewpager);
		// The page is found by the mobile view only it holds, not by child index, because a
		// ViewPager's children need not follow tab order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.your_mobile) != null) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	void fill(View page, String name, String area, String location, String email) {
		((TextView) page.findViewById(R.id.name)).setText(name);
		((TextView) page.findViewById(R.id.areaname)).setText(area);
		((TextView) page.findViewById(R.id.location)).setText(location);
		((TextView) page.findViewById(R.id.emailid)).setText(email);
	}

	/**
	 * Idling after the click lets the work the click posted run before the test checks the result.
	 */
	void press(View page, int id) {
		page.findViewById(id).performClick();
		idle();
	}

	@Test
	public void showsAndUpdatesDetails() throws Exception {
		registered("ravikumar", "secret1", "9876543210");
		signIn("ravikumar", "secret1");
		View page = openProfile();
		// Location shows city, district and state joined by ", ".
		assertEquals("Ravi Kumar|Guindy|Chennai, Chennai, Tamil Nadu|ravi@mail.com|9876543210", text(page, R.id.name)
				+ "|" + text(page, R.id.areaname) + "|" + text(page, R.id.location) + "|" + text(page, R.id.emailid)
				+ "|" + text(page, R.id.your_mobile));
		// verifynow shows because the registered number is not yet verified.
		assertTrue(shown(page, R.id.verifynow));
		// The new location is typed as city, state and country. It is stored as city Coimbatore,
		// district Coimbatore and state Tamil Nadu, and shown back as "Coimbatore, Coimbatore,
		// Tamil Nadu".
		fill(page, "Ravi Shankar", "RS Puram", "Coimbatore, Tamil Nadu, India", "ravi.s@mail.com");
		press(page, R.id.register);
		AlertDialog done = awaitDialog("Your Details Updated Successfully");
		assertEquals("Hi Ravi Shankar Profile Updated Successfull", shadowOf(done).getTitle().toString());
		ok(done);
		Map<String, String> u = user("ravikumar");
		assertEquals("Ravi Shankar|RS Puram|Coimbatore|Coimbatore|Tamil Nadu|ravi.s@mail.com", u.get("user_name") + "|"
				+ u.get("user_address") + "|" + u.get("user_city") + "|" + u.get("user_district") + "|"
				+ u.get("user_state") + "|" + u.get("user_email"));
		page = openProfile();
		assertEquals("Ravi Shankar|RS Puram|Coimbatore, Coimbatore, Tamil Nadu|ravi.s@mail.com", text(page, R.id.name)
				+ "|" + text(page, R.id.areaname) + "|" + text(page, R.id.location) + "|" + text(page, R.id.emailid));
	}

	@Test
	public void verifiesMobileByOtp() throws Exception {
		registered("ravikumar", "secret1", "9876543210");
		signIn("ravikumar", "secret1");
		View page = openProfile();
		press(page, R.id.buttonverifynow);
		until("OTP field", () -> shown(page, R.id.notverified));
		// The code read from the SMS must equal the stored confirm_code before it is typed in.
		String otp = smsCode("9876543210");
		assertEquals(otp, user("ravikumar").get("confirm_code"));
		((TextView) page.findViewById(R.id.mobile_verify)).setText(otp);
		press(page, R.id.verify);
		ok(awaitDialog("Mobile Verified Successfully"));
		// Success stores mob_verify as "1", and a fresh openProfile still shows the verified view.
		assertEquals("1", user("ravikumar").get("mob_verify"));
		assertTrue(shown(page, R.id.verified));
		assertTrue(shown(openProfile(), R.id.verified));
	}

	@Test
	public void refusesEmptyNameBadEmailUnknownPlaceAndWrongOtp() throws Exception {
		registered("ravikumar", "secret1", "9876543210");
		signIn("ravikumar", "secret1");
		View page = openProfile();
		fill(page, "", "Guindy", "Chennai, Tamil Nadu, India", "ravi@mail.com");
		press(page, R.id.register);
		ok(awaitDialog("Please Enter Username"));
		fill(page, "Ravi Shankar", "Guindy", "Chennai, Tamil Nadu, India", "ravi@mail");
		press(page, R.id.register);
		ok(awaitDialog("Please Enter Correct Email id"));
		fill(page, "Ravi Shankar", "Guindy", "Atlantis", "ravi@mail.com");
		press(page, R.id.register);
		ok(awaitDialog("Please Enter Correct Location"));
		// None of the three refusals changed the stored name.
		assertEquals("Ravi Kumar", user("ravikumar").get("user_name"));
		press(page, R.id.buttonverifynow);
		until("OTP field", () -> shown(page, R.id.notverified));
		String otp = smsCode("9876543210");
		((TextView) page.findViewById(R.id.mobile_verify)).setText(otp.equals("1000") ? "1001" : "1000");
		press(page, R.id.verify);
		ok(awaitDialog("OTP Code Not Matched"));
		// A wrong code leaves mob_verify at "0" and the not-verified field still shown.
		assertEquals("0", user("ravikumar").get("mob_verify"));
		assertTrue(shown(page, R.id.notverified));
	}

	@Test
	public void usernameWithSpaceUpdatesSubdomainEmailAndIsToldARefusal() throws Exception {
		// A username with a space, and an email with a dotted local part and a subdomain, must
		// update like any other.
		registered("ravi kumar", "secret1", "9876543210");
		signIn("ravi kumar", "secret1");
		View page = openProfile();
		fill(page, "Ravi Shankar", "RS Puram", COIMBATORE, "Ravi.K@mail2.co.in");
		press(page, R.id.register);
		ok(awaitDialog("Your Details Updated Successfully"));
		assertEquals("Ravi.K@mail2.co.in", user("ravi kumar").get("user_email"));
		synchronized (StandIn.class) {
			// Removing the user's record under the StandIn class lock makes the next update point
			// at a user the server no longer has.
			StandIn.USERS.remove(user("ravi kumar"));
		}
		fill(page, "Ravi S", "RS Puram", COIMBATORE, "ravi@mail.com");
		press(page, R.id.register);
		awaitToast("Sorry No Internet Access");
		// Had the refused update opened a success dialog, it would be the latest and showing; the
		// earlier success dialog was already closed by ok.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
