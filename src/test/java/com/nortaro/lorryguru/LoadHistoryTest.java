/*
 * Drives My Account → Load History: page 1 of the PostHistory view pager lists the signed-in
 * user's loads, and tapping a row offers three status buttons. Loads are put into StandIn with
 * load(), which returns the stored map; tests keep that map and read its "status" after each
 * update. The second test adds recreation, a load deleted on the server, leaving the app
 * mid-update and reopening the app as a new activity.
 */
package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import standin.StandIn;

/** Job 10: My Account → Load History: the user's own loads, and a new status chosen for one of them. */
public class LoadHistoryTest extends AppDriver {

	@Test
	public void listsOwnLoadsAndShowsTheStatusChosenForOne() throws Exception {
		signedIn();
		// Two loads have the owner "ravikumar" and one does not; the list must show just two rows.
		Map<String, String> mine = load("ravikumar", "Chennai", "Chennai", "Coimbatore", "Coimbatore", "9000000001");
		load("someone", "Chennai", "Chennai", "Madurai", "Madurai", "9000000002");
		load("ravikumar", "Madurai", "Madurai", "Chennai", "Chennai", "9000000003");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.user_profile));
		awaitScreen(PostHistory_FragmentDetails.class);
		((ViewPager) view(R.id.viewpager)).setCurrentItem(1);
		idle();
		ListView list = in(page(LoadHistory_FragmentDetails.class), R.id.loadposted);

		List<View> rows = rows(list);
		assertEquals(2, rows.size());
		// The later-added load comes first, so the first one added is row 1.
		assertEquals("Madurai - Chennai", text(rows.get(0), R.id.route));
		assertEquals("Chennai - Coimbatore", text(rows.get(1), R.id.route));
		assertEquals(true, shown(rows.get(1), R.id.state_incompleted));

		// Each entry holds a dialog button, the state view that must then be visible and the
		// status stored; neutral comes last so the load ends at 0, where it started.
		int[][] choices = { { DialogInterface.BUTTON_POSITIVE, R.id.state_completed, 1 },
				{ DialogInterface.BUTTON_NEGATIVE, R.id.state_notsatisfied, 2 },
				{ DialogInterface.BUTTON_NEUTRAL, R.id.state_incompleted, 0 } };
		for (final int[] c : choices) {
			// Rows are rendered afresh on each pass because the list reloads after every update.
			list.performItemClick(rows(list).get(1), 1, 1);
			AlertDialog d = awaitDialog("Please Update Status of the Load");
			assertEquals("POSTING ID : LP1", String.valueOf(shadowOf(d).getTitle()));
			press(d, c[0]);
			press(awaitDialog("Load Status Updated Successfully"), DialogInterface.BUTTON_POSITIVE);
			// The wait covers both the list showing again and the chosen state view becoming
			// visible.
			until("status shown", () -> list.getVisibility() == View.VISIBLE && shown(rows(list).get(1), c[1]));
			synchronized (StandIn.class) {
				assertEquals(String.valueOf(c[2]), mine.get("status"));
			}
		}
	}

	@Test
	public void recreatedScreenWorksAndUpdatesAreReportedTruly() throws Exception {
		signedIn();
		Map<String, String> first = load("ravikumar", "Chennai", "Chennai", "Coimbatore", "Coimbatore", "9000000001");
		Map<String, String> second = load("ravikumar", "Madurai", "Madurai", "Chennai", "Chennai", "9000000003");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.user_profile));
		awaitScreen(PostHistory_FragmentDetails.class);
		// tasksDone lets the first load finish before recreating; the tab is then chosen through
		// the TabHost, and the pager must follow it to page 1.
		tasksDone();
		recreate();
		((TabHost) view(android.R.id.tabhost)).setCurrentTab(1);
		idle();
		assertEquals(1, ((ViewPager) view(R.id.viewpager)).getCurrentItem());
		ListView list = in(page(LoadHistory_FragmentDetails.class), R.id.loadposted);
		assertEquals("Chennai - Coimbatore", text(rows(list).get(1), R.id.route));

		list.performItemClick(rows(list).get(1), 1, 1);
		AlertDialog d = awaitDialog("Please Update Status of the Load");
		synchronized (StandIn.class) {
			StandIn.LOADS.remove(first); // deleted meanwhile: the server refuses the update
		}
		press(d, DialogInterface.BUTTON_POSITIVE);
		// The server's refusal shows the same toast as a lost connection.
		awaitToast("Sorry No Internet Access");

		// Row 0 is the second load, which is still on the server.
		list.performItemClick(rows(list).get(0), 0, 0);
		AlertDialog satisfied = awaitDialog("Please Update Status of the Load");
		leaveWhile(() -> press(satisfied, DialogInterface.BUTTON_POSITIVE)); // the update waits for the server
		synchronized (StandIn.class) {
			// The status must be stored even though the user left the app while it was being sent.
			assertEquals("1", second.get("status"));
		}

		controller = Robolectric.buildActivity(MainActivity.class).setup(); // the user opens the app again
		// activity is reassigned so the menu call below goes to the new instance.
		activity = controller.get();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.user_profile));
		awaitScreen(PostHistory_FragmentDetails.class);
		tasksDone();
		list = in(page(LoadHistory_FragmentDetails.class), R.id.loadposted);
		list.performItemClick(rows(list).get(0), 0, 0);
		// The negative button stores status 2 on the second load.
		press(awaitDialog("Please Update Status of the Load"), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog updated = awaitDialog("Load Status Updated Successfully");
		leaveWhile(() -> ok(updated)); // the list reloads while the user leaves the app
		synchronized (StandIn.class) {
			assertEquals("2", second.get("status"));
		}
	}
}
