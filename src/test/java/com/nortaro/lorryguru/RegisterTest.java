package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.mindrot.jbcrypt.BCrypt;

/** Job 2: Sign-in → Register stores the user on the server; the mistakes the screen checks store nothing. */
public class RegisterTest extends AppDriver {

	void openAndFill(String referrer) {
		awaitScreen(Signin_FragmentDetails.class);
		click(R.id.register);
		awaitScreen(Registration_FragmentDetails.class);
		((Spinner) view(R.id.user_type)).setSelection(1);
		type(R.id.user_name, "ravikumar");
		type(R.id.password, "secret1");
		type(R.id.repassword, "secret1");
		type(R.id.name, "Ravi Kumar");
		type(R.id.areaname, "Guindy");
		type(R.id.location, "Chennai, Tamil Nadu, India");
		type(R.id.emailid, "ravi@mail.com");
		type(R.id.mobile, "9876543210");
		type(R.id.ref_mobile, referrer);
	}

	@Test
	public void registersWithReferrerAndReturnsToSignIn() throws Exception {
		registered("priyadevi", "secret9", "9000000001");
		openAndFill("9000000001");
		click(R.id.register);
		AlertDialog done = awaitDialog("Thank You For Register with Us");
		assertEquals("Hi Ravi Kumar Your Registration Successfull", shadowOf(done).getTitle().toString());
		Map<String, String> u = user("ravikumar");
		assertEquals("owner", u.get("type"));
		assertEquals("Ravi Kumar", u.get("user_name"));
		assertEquals("9876543210", u.get("user_phone"));
		assertEquals("ravi@mail.com", u.get("user_email"));
		assertEquals("Guindy, Chennai, Chennai, Tamil Nadu", u.get("user_address") + ", " + u.get("user_city")
				+ ", " + u.get("user_district") + ", " + u.get("user_state"));
		assertEquals("u9000000001", u.get("parentid"));
		assertTrue(BCrypt.checkpw("secret1", u.get("password")));
		assertTrue(lastSms("9876543210").contains("User Name : ravikumar"));
		ok(done);
		awaitScreen(Signin_FragmentDetails.class);
	}

	@Test
	public void refusesEmptyFieldTakenNamesUnknownReferrerAndUnknownPlace() throws Exception {
		registered("priyadevi", "secret9", "9000000001");
		openAndFill("");
		type(R.id.areaname, "");
		click(R.id.register);
		ok(awaitDialog("Please Enter Area Name"));
		type(R.id.areaname, "Guindy");
		type(R.id.user_name, "priyadevi");
		click(R.id.register);
		ok(awaitDialog("Sorry UserName Already Exist"));
		type(R.id.user_name, "ravikumar");
		type(R.id.mobile, "9000000001");
		click(R.id.register);
		ok(awaitDialog("Sorry Mobile Number Already Exist"));
		type(R.id.mobile, "9876543210");
		type(R.id.ref_mobile, "9111111111");
		click(R.id.register);
		ok(awaitDialog("Sorry Referrer Mobile Number Not Registered"));
		type(R.id.ref_mobile, "");
		type(R.id.location, "Atlantis");
		click(R.id.register);
		ok(awaitDialog("Please Enter Correct Location"));
		assertNull(user("ravikumar"));
		assertNull(lastSms("9876543210"));
		assertTrue(screen() instanceof Registration_FragmentDetails);
	}

	@Test
	public void survivesRecreationAndTakesAmpersandNameAndSubdomainEmail() throws Exception {
		openAndFill("");
		recreate();
		awaitScreen(Registration_FragmentDetails.class);
		((Spinner) view(R.id.user_type)).setSelection(1);
		type(R.id.name, "Kumar & Sons");
		type(R.id.emailid, "Ravi.K@mail2.co.in");
		click(R.id.register);
		AlertDialog done = awaitDialog("Thank You For Register with Us");
		assertEquals("Ravi.K@mail2.co.in", user("ravikumar").get("user_email"));
		assertEquals("Dear Kumar & Sons , Your Registration Details , User Name : ravikumar , Mobile :9876543210"
				+ " , www.freight-portal.example", lastSms("9876543210"));
		ok(done);
		awaitScreen(Signin_FragmentDetails.class);
	}

	@Test
	public void registersWhenOpenedOffline() throws Exception {
		awaitScreen(Signin_FragmentDetails.class);
		online(false);
		openAndFill("");
		online(true);
		click(R.id.register);
		ok(awaitDialog("Thank You For Register with Us"));
		assertEquals("9876543210", user("ravikumar").get("user_phone"));
	}
}
