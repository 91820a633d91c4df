/*
 * Exercises the regular load form on the Post Loads screen. openForm signs in and reaches the
 * Postload_Regular page, and fill sets every field to one valid combination. Each test then
 * changes some fields and taps Post Load. A success is checked through the map stored in
 * StandIn.LOADS and the SMS to the contact number. A refusal is checked through its warning dialog
 * or toast, with StandIn.LOADS and StandIn.SMS left empty. Later tests cover opening offline, a
 * server refusal, and recreation while posting.
 */
package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TabHost;

import java.util.Map;

import org.junit.Test;

import standin.StandIn;

/** Job 7: Post Loads → Regular Load Post, and the mistakes its form checks. */
public class PostLoadTest extends AppDriver {

	/**
	 * Signs in, opens drawer item 2 and returns the Regular page once Postload_FragmentDetails
	 * shows. The form is still empty.
	 */
	private Postload_Regular openForm() throws Exception {
		signedIn();
		drawer(2);
		awaitScreen(Postload_FragmentDetails.class);
		return page(Postload_Regular.class);
	}

	/** A complete form: Lorry, less than 5 tons, Cement, Chennai to Coimbatore; returns the pickup date. */
	private String fill(Postload_Regular f) {
		((Spinner) in(f, R.id.truck_type)).setSelection(10);
		((Spinner) in(f, R.id.capacity)).setSelection(1);
		((Spinner) in(f, R.id.goods_type)).setSelection(3);
		// The date is picked 7 days ahead and returned, so tests can compare it with the stored
		// cp_from_Date.
		String date = pickDate(f, R.id.pickupdate, 7);
		put(f, R.id.price, "1500");
		put(f, R.id.pickup_place, CHENNAI);
		put(f, R.id.drop_place, COIMBATORE);
		put(f, R.id.name, "Kumar Traders");
		put(f, R.id.phone, "9123456789");
		put(f, R.id.email, "kumar@mail.com");
		return date;
	}

	@Test
	public void postsTheLoadWithDistanceAndTellsTheContact() throws Exception {
		Postload_Regular f = openForm();
		String date = fill(f);
		tap(f, R.id.post_load);

		awaitTitle("Hi Kumar Traders Your Load Posted Successfull");
		synchronized (StandIn.class) {
			assertEquals(1, StandIn.LOADS.size());
			Map<String, String> l = StandIn.LOADS.get(0);
			// Truck spinner index 10 is stored as Lorry, capacity index 1 as "4" and goods index 3
			// as Cement. Each place is stored as city, district and state, and the route's
			// distance and duration are stored with it.
			assertEquals("Lorry", l.get("cp_truck_type"));
			assertEquals("4", l.get("cp_Capacity"));
			assertEquals("Cement", l.get("cp_Goods"));
			assertEquals("1500", l.get("price_expected"));
			assertEquals(date, l.get("cp_from_Date"));
			assertEquals("Chennai|Chennai|Tamil Nadu", l.get("cp_from_City") + "|" + l.get("cp_from_District") + "|"
					+ l.get("cp_from_State"));
			assertEquals("Coimbatore|Coimbatore|Tamil Nadu", l.get("cp_to_City") + "|" + l.get("cp_to_District") + "|"
					+ l.get("cp_to_State"));
			assertEquals("427 km", l.get("distance"));
			assertEquals("8 hours 33 mins", l.get("duration"));
			assertEquals("Kumar Traders", l.get("cp_Name"));
			assertEquals("9123456789", l.get("cp_Telephone_No"));
			// The load belongs to the signed-in user, not to the contact name typed into the form.
			assertEquals("ravikumar", l.get("username"));
		}
		assertEquals("Dear Kumar Traders , Your Load Details From Chennai To Coimbatore Posted Successfully."
				+ " Regards , www.freightboard.example", lastSms("9123456789"));
		// The name field is empty afterwards, so a successful post clears the form.
		assertEquals("", ((android.widget.TextView) in(f, R.id.name)).getText().toString());
	}

	/** Taps Post Load, expects a warning with the message, and closes it. */
	private void refused(Postload_Regular f, String message) {
		// Dismissing the warning and idling before returning leaves no dialog open. The next
		// awaitDialog therefore finds the new warning.
		tap(f, R.id.post_load);
		AlertDialog d = awaitDialog(message);
		d.dismiss();
		idle();
	}

	@Test
	public void mistakesAreShownAndNothingIsPosted() throws Exception {
		Postload_Regular f = openForm();
		fill(f);
		// Each step breaks exactly one field after restoring the one before, so each warning can
		// only come from that field.
		Spinner truck = in(f, R.id.truck_type), capacity = in(f, R.id.capacity), goods = in(f, R.id.goods_type);

		truck.setSelection(0);
		refused(f, "Please Select Truck Type");
		truck.setSelection(10);
		capacity.setSelection(0);
		refused(f, "Please Select Capacity");
		capacity.setSelection(1);
		goods.setSelection(0);
		refused(f, "Please Select Goods Type");
		// The last goods entry reveals the others field and then requires text in it, so leaving
		// it empty gives Please Enter Goods Type.
		goods.setSelection(goods.getCount() - 1);
		idle();
		assertEquals(View.VISIBLE, in(f, R.id.others).getVisibility());
		refused(f, "Please Enter Goods Type");
		put(f, R.id.goods_type_others, "Granite Slabs");
		String date = ((android.widget.TextView) in(f, R.id.pickupdate)).getText().toString();
		put(f, R.id.pickupdate, "");
		refused(f, "Please Select Pickup Date");
		put(f, R.id.pickupdate, date);
		// Nine digits are refused as a mobile number; the ten digits restored next pass.
		put(f, R.id.phone, "912345678");
		refused(f, "Please Enter Correct Mobile Number");
		put(f, R.id.phone, "9123456789");
		// An address with no dot after the @ is refused.
		put(f, R.id.email, "kumar@mail");
		refused(f, "Please Enter Valid Email Address");
		put(f, R.id.email, "kumar@mail.com");
		// An unknown place is refused, and the load is not posted.
		put(f, R.id.pickup_place, "Atlantis");
		refused(f, "Please Enter Correct Pickup or Drop Places");

		// None of the refusals stored a load or sent an SMS.
		synchronized (StandIn.class) {
			assertTrue(StandIn.LOADS.isEmpty());
			assertTrue(StandIn.SMS.isEmpty());
		}
	}

	@Test
	public void postsWhenOpenedOfflineAndTakesAnyValidEmail() throws Exception {
		signedIn();
		// The network is off when the screen opens, so the Turn On Internet Connection ? dialog
		// appears. Turning it back on before filling shows the form still posts.
		online(false);
		drawer(2);
		awaitScreen(Postload_FragmentDetails.class);
		Postload_Regular f = page(Postload_Regular.class);
		awaitDialog("Turn On Internet Connection ?");
		online(true);
		fill(f);
		// Mixed case, a dot in the local part and a multi-part domain with a digit are all
		// accepted.
		put(f, R.id.email, "Ravi.K@mail2.co.in");
		tap(f, R.id.post_load);

		awaitTitle("Hi Kumar Traders Your Load Posted Successfull");
		synchronized (StandIn.class) {
			assertEquals("Ravi.K@mail2.co.in", StandIn.LOADS.get(0).get("cp_Email"));
		}
	}

	@Test
	public void aRefusedPostIsNotShownAsPosted() throws Exception {
		Postload_Regular f = openForm();
		fill(f);
		put(f, R.id.price, "1234567890"); // the server takes at most nine digits
		tap(f, R.id.post_load);

		// The server's refusal shows as the Sorry No Internet Access toast, and nothing is stored
		// or texted.
		awaitToast("Sorry No Internet Access");
		synchronized (StandIn.class) {
			assertTrue(StandIn.LOADS.isEmpty());
			assertTrue(StandIn.SMS.isEmpty());
		}
	}

	@Test
	public void survivesRecreationWithThePickerOpenAndLeavingWhilePosting() throws Exception {
		Postload_Regular f = openForm();
		fill(f);
		// A second date, 9 days ahead, replaces the one fill picked, and the stored load must
		// carry this later date.
		String date = pickDate(f, R.id.pickupdate, 9, true);
		((TabHost) view(android.R.id.tabhost)).setCurrentTab(1);
		idle();
		assertEquals(1, ((ViewPager) view(R.id.viewpager)).getCurrentItem());
		((TabHost) view(android.R.id.tabhost)).setCurrentTab(0);
		idle();

		leaveWhile(() -> tap(page(Postload_Regular.class), R.id.post_load)); // the post waits while the user leaves the app
		// Exactly one load is stored even though the user left the app. It has the signed-in user
		// and the date picked last.
		synchronized (StandIn.class) {
			assertEquals(1, StandIn.LOADS.size());
			assertEquals("ravikumar", StandIn.LOADS.get(0).get("username"));
			assertEquals(date, StandIn.LOADS.get(0).get("cp_from_Date"));
		}
	}
}
