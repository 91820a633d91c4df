/*
 * Checks the Distance Calculator, reached through drawer row 6: the test types two places, taps
 * the search button and reads the distance and travel time text views. The second test walks the
 * three refusals in turn, empty fields, an unknown pickup place and an unknown drop place, each
 * shown as a dialog.
 */
package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

/** Job 18: the Distance Calculator shows the stand-in's road distance and travel time between two places. */
public class DistanceTest extends AppDriver {

	String shown(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	@Test
	public void showsDistanceAndTravelTime() throws Exception {
		signedIn();
		drawer(6);
		awaitScreen(Distance_FragmentDetails.class);
		type(R.id.pickup_place, "Chennai, Tamil Nadu, India");
		type(R.id.drop_place, "Coimbatore, Tamil Nadu, India");
		click(R.id.searchload);
		// The result arrives after the tap, so the test waits until the distance text is no longer
		// empty.
		until("the distance", () -> !shown(R.id.distance).isEmpty());
		// Chennai (13.0827, 80.2707) to Coimbatore (11.0168, 76.9558): 427.4 km, at 50 km/h 8 h 33 min
		assertEquals("Distance : 427 km", shown(R.id.distance));
		assertEquals("Travel Time : 8 hours 33 mins", shown(R.id.duration));
	}

	@Test
	public void saysWhichPlaceIsNotFound() throws Exception {
		signedIn();
		drawer(6);
		awaitScreen(Distance_FragmentDetails.class);
		click(R.id.searchload);
		ok(awaitDialog("Please Enter Pickup and Drop Places"));
		type(R.id.pickup_place, "Atlantis");
		type(R.id.drop_place, "Coimbatore, Tamil Nadu, India");
		click(R.id.searchload);
		ok(awaitDialog("Pickup Place Not Found"));
		type(R.id.pickup_place, "Chennai, Tamil Nadu, India");
		type(R.id.drop_place, "Atlantis");
		click(R.id.searchload);
		ok(awaitDialog("Drop Place Not Found"));
		// After the refusals no distance has been shown.
		assertEquals("", shown(R.id.distance));
	}
}
