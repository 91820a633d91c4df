package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;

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
}
