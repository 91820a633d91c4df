/*
 * Drives the bidding-load post form and checks what reaches the BIDDING_LOADS and SMS lists in
 * StandIn. openForm signs in, opens drawer row 2 and moves the view pager to page 1, where
 * Postload_Bidding lives. fill then sets every field and returns the picked start and end dates,
 * so tests can restore them or compare them with the stored load. Each test fills the form, breaks
 * or changes one thing, taps post_load, and reads StandIn under its class lock.
 */
package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;

import standin.StandIn;

/** Job 8: Post Loads → Bidding Load Post, and the mistakes its form checks. */
public class BiddingLoadPostTest extends AppDriver {

	/**
	 * Set by openForm to the ID signedIn returns; tests compare it with the stored load's
	 * customer_id.
	 */
	private String userId;

	private Postload_Bidding openForm() throws Exception {
		userId = signedIn();
		drawer(2);
		awaitScreen(Postload_FragmentDetails.class);
		((ViewPager) view(R.id.viewpager)).setCurrentItem(1);
		// idle() runs before page(), so the switch to page 1 has settled when the fragment is
		// looked up.
		idle();
		return page(Postload_Bidding.class);
	}

	/** A complete form: Lorry, 10 tons, Cement, Chennai to Madurai, bidding from today + 3 to today + 10. */
	private String[] fill(Postload_Bidding f) {
		((Spinner) in(f, R.id.truck_type)).setSelection(10);
		((Spinner) in(f, R.id.capacity)).setSelection(7);
		((Spinner) in(f, R.id.goods_type)).setSelection(3);
		// The last argument is days from today; both picked strings are kept for later assertions
		// and restores.
		String start = pickDate(f, R.id.startdate, 3), end = pickDate(f, R.id.enddate, 10);
		put(f, R.id.price, "2000");
		put(f, R.id.pickup_place, CHENNAI);
		put(f, R.id.drop_place, MADURAI);
		put(f, R.id.name, "Kumar Traders");
		put(f, R.id.phone, "9123456789");
		put(f, R.id.email, "kumar@mail.com");
		return new String[] { start, end };
	}

	@Test
	public void postsTheBiddingLoadUnderTheUsersId() throws Exception {
		Postload_Bidding f = openForm();
		String[] dates = fill(f);
		tap(f, R.id.post_load);

		// The title carries the name typed into R.id.name, so changing that field in fill changes
		// this expected text.
		awaitTitle("Hi Kumar Traders Your Load Posted Successfull");
		// StandIn's lists are read under its class lock, the same lock the helpers take when
		// writing them.
		synchronized (StandIn.class) {
			assertEquals(1, StandIn.BIDDING_LOADS.size());
			Map<String, String> l = StandIn.BIDDING_LOADS.get(0);
			// The owner must be the signed-in user's ID, since no field on the form holds it.
			assertEquals(userId, l.get("customer_id"));
			assertEquals(dates[0], l.get("cp_from_Date"));
			assertEquals(dates[1], l.get("end_date"));
			assertEquals("Chennai|Madurai|10|Cement|2000", l.get("cp_from_City") + "|" + l.get("cp_to_City") + "|"
					+ l.get("cp_Capacity") + "|" + l.get("cp_Goods") + "|" + l.get("price_expected"));
			assertEquals("422 km", l.get("distance"));
			assertEquals("9123456789", l.get("cp_Telephone_No"));
		}
		assertEquals("Dear Kumar Traders , Your Bidding Load Details From Chennai To Madurai Posted Successfully."
				+ " Regards , www.loadportal.example", lastSms("9123456789"));
	}

	/**
	 * Each refusal is shown as a dialog; dismissing it and idling lets the next step in a sequence
	 * be checked against a fresh dialog.
	 */
	private void refused(Postload_Bidding f, String message) {
		tap(f, R.id.post_load);
		awaitDialog(message).dismiss();
		idle();
	}

	@Test
	public void mistakesAreShownAndNothingIsPosted() throws Exception {
		Postload_Bidding f = openForm();
		String[] dates = fill(f);

		((Spinner) in(f, R.id.truck_type)).setSelection(0);
		// Each step breaks one field, expects its message, then restores the field before breaking
		// the next, so every message comes from a single fault.
		refused(f, "Please Select Truck Type");
		((Spinner) in(f, R.id.truck_type)).setSelection(10);
		put(f, R.id.startdate, "");
		refused(f, "Please Select Bidding Starting Date");
		put(f, R.id.startdate, dates[0]);
		put(f, R.id.enddate, "");
		refused(f, "Please Select Bidding End Date");
		put(f, R.id.enddate, dates[1]);
		put(f, R.id.phone, "91234");
		refused(f, "Please Enter Correct Mobile Number");
		put(f, R.id.phone, "9123456789");
		put(f, R.id.email, "kumar.mail.com");
		refused(f, "Please Enter Valide Email Address");
		put(f, R.id.email, "kumar@mail.com");
		// An unknown place name is refused with the places message instead of being posted.
		put(f, R.id.drop_place, "Atlantis");
		refused(f, "Please Enter Correct Pickup or Drop Places");

		// After all six refusals nothing has been stored and no SMS has been sent.
		synchronized (StandIn.class) {
			assertTrue(StandIn.BIDDING_LOADS.isEmpty());
			assertTrue(StandIn.SMS.isEmpty());
		}
	}

	@Test
	public void postsWhenOpenedOfflineAndTakesAnyValidEmail() throws Exception {
		signedIn();
		// The form is opened offline so the connection prompt appears; coming back online without
		// answering it is enough for the post to go through.
		online(false);
		drawer(2);
		awaitScreen(Postload_FragmentDetails.class);
		((ViewPager) view(R.id.viewpager)).setCurrentItem(1);
		idle();
		Postload_Bidding f = page(Postload_Bidding.class);
		awaitDialog("Turn On Internet Connection ?");
		online(true);
		fill(f);
		// A mixed-case address with a digit and a two-part domain must still pass the email check.
		put(f, R.id.email, "Ravi.K@mail2.co.in");
		tap(f, R.id.post_load);

		awaitTitle("Hi Kumar Traders Your Load Posted Successfull");
		synchronized (StandIn.class) {
			assertEquals("Ravi.K@mail2.co.in", StandIn.BIDDING_LOADS.get(0).get("cp_Email"));
		}
	}

	@Test
	public void aRefusedPostIsNotShownAsPosted() throws Exception {
		Postload_Bidding f = openForm();
		fill(f);
		put(f, R.id.price, "1234567890"); // the server takes at most nine digits
		tap(f, R.id.post_load);

		// The server's refusal is reported with the same toast as a lost connection, and no load
		// or SMS is stored.
		awaitToast("Sorry No Internet Access");
		synchronized (StandIn.class) {
			assertTrue(StandIn.BIDDING_LOADS.isEmpty());
			assertTrue(StandIn.SMS.isEmpty());
		}
	}

	@Test
	public void datePickersSurviveRecreationAndLeavingWhilePostingLosesNothing() throws Exception {
		Postload_Bidding f = openForm();
		fill(f);
		// Picking again after fill replaces fill's dates, so the stored dates must match these
		// later values.
		String start = pickDate(f, R.id.startdate, 4, true);
		String end = pickDate(page(Postload_Bidding.class), R.id.enddate, 8, true);
		leaveWhile(() -> tap(page(Postload_Bidding.class), R.id.post_load)); // the post waits while the user leaves the app
		// The assertions run only after leaveWhile returns, so the load must be stored even though
		// the user left the app mid-post.
		synchronized (StandIn.class) {
			assertEquals(1, StandIn.BIDDING_LOADS.size());
			assertEquals(userId, StandIn.BIDDING_LOADS.get(0).get("customer_id"));
			assertEquals(start, StandIn.BIDDING_LOADS.get(0).get("cp_from_Date"));
			assertEquals(end, StandIn.BIDDING_LOADS.get(0).get("end_date"));
		}
	}
}
