package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;

import standin.StandIn;

/** Job 11: Post Lorry stores the lorry with its places, date, truck, capacity and distance. */
public class PostLorryTest extends AppDriver {

	/** Fills the form with a pickup date 30 days on, and returns that date as yyyy-MM-dd. */
	String fill(String pickup, String phone, String email) {
		((Spinner) view(R.id.truck_type)).setSelection(3); // Container
		((Spinner) view(R.id.capacity)).setSelection(1); // Less Than 5
		String date = pickDate(screen(), R.id.pickupdate, 30);
		type(R.id.pickup_place, pickup);
		type(R.id.drop_place, COIMBATORE);
		type(R.id.name, "Ravi");
		type(R.id.phone, phone);
		type(R.id.email, email);
		return date;
	}

	@Test
	public void postsLorryWithoutVehicleNumber() throws Exception {
		signedIn();
		drawer(4);
		awaitScreen(Postlorry_FragmentDetails.class);
		String date = fill(CHENNAI, "9000000001", "ravi@mail.com");
		click(R.id.post_lorry);

		AlertDialog done = awaitDialog("Thank You For Posting with Us");
		assertEquals("Hi Ravi Your Lorry Details Posted Successfull", shadowOf(done).getTitle().toString());
		assertEquals("", ((android.widget.TextView) view(R.id.pickup_place)).getText().toString());
		synchronized (StandIn.class) {
			assertEquals(1, StandIn.LORRIES.size());
			Map<String, String> l = StandIn.LORRIES.get(0);
			assertEquals("Chennai", l.get("lp_from_City"));
			assertEquals("Chennai", l.get("lp_from_District"));
			assertEquals("Tamil Nadu", l.get("lp_from_State"));
			assertEquals("Coimbatore", l.get("lp_to_City"));
			assertEquals(date, l.get("lp_from_date"));
			assertEquals("Container", l.get("lp_truck_type"));
			assertEquals("4", l.get("lp_Capacity"));
			assertEquals("427 km", l.get("distance"));
			assertEquals("8 hours 33 mins", l.get("duration"));
			assertEquals("Not Available", l.get("vehicle_number"));
			assertEquals(USER, l.get("username"));
			assertEquals("9000000001", l.get("lp_Telephone_No"));
		}
		assertTrue(lastSms("9000000001").contains("Lorry Available Details From Chennai To Coimbatore"));
	}

	/** Each check on Post shows its warning and posts nothing; an unknown place is refused after the lookup. */
	@Test
	public void refusesMistakes() throws Exception {
		signedIn();
		drawer(4);
		awaitScreen(Postlorry_FragmentDetails.class);
		click(R.id.post_lorry);
		ok(awaitDialog("Please Select Truck Type"));
		((Spinner) view(R.id.truck_type)).setSelection(3);
		click(R.id.post_lorry);
		ok(awaitDialog("Please Select Capacity"));
		((Spinner) view(R.id.capacity)).setSelection(2);
		click(R.id.post_lorry);
		awaitDialog("Please Select Pickup Date").dismiss(); // its OK opens the picker

		fill(CHENNAI, "98765", "ravi@mail.com");
		click(R.id.post_lorry);
		ok(awaitDialog("Please Enter Correct Mobile Number"));
		type(R.id.phone, "9000000001");
		type(R.id.email, "ravi@mail");
		click(R.id.post_lorry);
		ok(awaitDialog("Please Enter Valid Email Address"));
		type(R.id.email, "ravi@mail.com");
		type(R.id.pickup_place, "Atlantis");
		click(R.id.post_lorry);
		awaitDialog("Please Enter Correct Pickup or Drop Places");
		synchronized (StandIn.class) {
			assertEquals(0, StandIn.LORRIES.size());
			assertEquals(0, StandIn.SMS.size());
		}
	}

	/** Opened offline, then online: Post works; a dotted, digit-domain email passes; a name with "&" reaches the SMS whole. */
	@Test
	public void postsOnceTheNetworkReturns() throws Exception {
		signedIn();
		online(false);
		drawer(4);
		awaitScreen(Postlorry_FragmentDetails.class);
		awaitDialog("Turn On Internet Connection ?").dismiss();
		online(true);
		fill(CHENNAI, "9000000001", "Ravi.K@mail2.co.in");
		type(R.id.name, "Ravi & Sons");
		click(R.id.post_lorry);

		awaitDialog("Thank You For Posting with Us");
		synchronized (StandIn.class) {
			assertEquals("Ravi & Sons", StandIn.LORRIES.get(0).get("lp_Name"));
			assertEquals("Ravi.K@mail2.co.in", StandIn.LORRIES.get(0).get("lp_Email"));
		}
		assertTrue(lastSms("9000000001").startsWith("Dear Ravi & Sons , Your Lorry Available Details From Chennai"));
	}

	/** A rotation while the date picker is open, and one while the lorry is being posted, crash nothing. */
	@Test
	public void survivesRecreation() throws Exception {
		signedIn();
		drawer(4);
		awaitScreen(Postlorry_FragmentDetails.class);
		String date = pickDate(screen(), R.id.pickupdate, 30, true);

		((Spinner) view(R.id.truck_type)).setSelection(3);
		((Spinner) view(R.id.capacity)).setSelection(1);
		type(R.id.pickup_place, CHENNAI);
		type(R.id.drop_place, COIMBATORE);
		type(R.id.name, "Ravi");
		type(R.id.phone, "9000000001");
		type(R.id.email, "ravi@mail.com");
		recreateWhile(() -> { // the post waits for the stand-in while the device rotates
			click(R.id.post_lorry);
			type(R.id.pickup_place, ""); // restored, a place would fetch its suggestions from the waiting stand-in
			type(R.id.drop_place, "");
		});
		synchronized (StandIn.class) {
			assertEquals(1, StandIn.LORRIES.size());
			assertEquals("Chennai", StandIn.LORRIES.get(0).get("lp_from_City"));
			assertEquals(USER, StandIn.LORRIES.get(0).get("username"));
			assertEquals(date, StandIn.LORRIES.get(0).get("lp_from_date"));
		}
		assertTrue(screen() instanceof Postlorry_FragmentDetails);
	}
}
