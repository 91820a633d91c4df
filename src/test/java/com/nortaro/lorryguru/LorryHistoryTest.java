package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import standin.StandIn;

/** Job 13: My Account → Lorry History lists the user's own lorries; a status change shows after the reload. */
public class LorryHistoryTest extends AppDriver {

	@Test
	public void listsOwnLorriesAndUpdatesStatus() throws Exception {
		lorry("1", "someoneelse", "Madurai", "Chennai", "9000000002");
		lorry("2", USER, "Chennai", "Coimbatore", "9000000001");
		signedIn();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.user_profile));
		awaitScreen(PostHistory_FragmentDetails.class);
		((ViewPager) view(R.id.viewpager)).setCurrentItem(2); // swipe to "Lorry History"
		idle();

		ListView list = awaitRows(R.id.lorryposted, 1);
		View row = row(list, 0);
		assertEquals("Chennai - Coimbatore", ((TextView) row.findViewById(R.id.route)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.state_incompleted).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.state_completed).getVisibility());

		tap(list, 0);
		press(awaitDialog("Please Update Status of the Truck Post"), DialogInterface.BUTTON_POSITIVE); // Completed
		ok(awaitDialog("Truck Status Updated Successfully"));
		until("the reloaded row shows Completed", () -> {
			ListView l = (ListView) activity.findViewById(R.id.lorryposted);
			return l.getAdapter() != null && l.getAdapter().getCount() == 1
					&& row(l, 0).findViewById(R.id.state_completed).getVisibility() == View.VISIBLE;
		});
		synchronized (StandIn.class) {
			assertEquals("1", StandIn.LORRIES.get(1).get("status"));
			assertEquals("0", StandIn.LORRIES.get(0).get("status"));
		}
	}

	/** Opens My Account's Lorry History tab and waits for the user's one lorry. */
	ListView openHistory() throws Exception {
		lorry("1", USER, "Chennai", "Coimbatore", "9000000001");
		signedIn();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.user_profile));
		awaitScreen(PostHistory_FragmentDetails.class);
		((ViewPager) view(R.id.viewpager)).setCurrentItem(2);
		idle();
		return awaitRows(R.id.lorryposted, 1);
	}

	/** The user closes the app while the list reloads after a status change. */
	@Test
	public void closingTheAppWhileTheListReloads() throws Exception {
		tap(openHistory(), 0);
		press(awaitDialog("Please Update Status of the Truck Post"), DialogInterface.BUTTON_POSITIVE);
		AlertDialog updated = awaitDialog("Truck Status Updated Successfully");
		leaveWhile(() -> { // the reload waits for the stand-in
			ok(updated);
			activity.onBackPressed(); // back to Home
			activity.onBackPressed(); // Home closes the app
			assertTrue(activity.isFinishing());
		});
	}

	/** The system destroys the app in the background while a status change is on its way. */
	@Test
	public void destroyedWhileTheStatusUpdates() throws Exception {
		tap(openHistory(), 0);
		AlertDialog update = awaitDialog("Please Update Status of the Truck Post");
		leaveWhile(() -> press(update, DialogInterface.BUTTON_NEGATIVE)); // Not Satisfied; the update waits for the stand-in
		synchronized (StandIn.class) {
			assertEquals("2", StandIn.LORRIES.get(0).get("status"));
		}
	}
}
