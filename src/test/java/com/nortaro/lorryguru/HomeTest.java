/*
 * Checks Home's shortcut buttons and its phone number. Each row of the buttons table pairs a
 * button ID with the screen it should open and the drawer position it should check, and the loop
 * returns to Home through drawer row 0 before each button. A second test recreates the activity
 * before and after sign-in.
 */
package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** Job 17: Home's buttons open their screens and check their drawer rows; its number starts a call. */
public class HomeTest extends AppDriver {

	@Test
	public void buttonsOpenTheirScreensAndNumberCalls() throws Exception {
		signedIn();
		Object[][] buttons = { { R.id.distance, Distance_FragmentDetails.class, 6 },
				{ R.id.loadpost, Postload_FragmentDetails.class, 2 }, { R.id.lorrypost, Postlorry_FragmentDetails.class, 4 },
				{ R.id.loadsearch, Searchload_Details.class, 3 }, { R.id.lorrysearch, Searchlorry_FragmentDetails.class, 5 } };
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		for (Object[] b : buttons) {
			drawer(0);
			awaitScreen(Home_FragmentDetails.class);
			// Home must check row 0 again each time, so every button's check starts from a known
			// state.
			assertEquals(0, drawer.getCheckedItemPosition());
			view((Integer) b[0]).performClick();
			assertEquals(b[2], drawer.getCheckedItemPosition()); // Home checks the row before the screen opens
			@SuppressWarnings("unchecked")
			Class<? extends Fragment> type = (Class<? extends Fragment>) b[1];
			awaitScreen(type);
			// The screen's class name is the failure message, so a failing row names the button's
			// screen.
			assertEquals(type.getSimpleName(), b[2], drawer.getCheckedItemPosition());
		}

		drawer(0);
		awaitScreen(Home_FragmentDetails.class);
		TextView number = view(R.id.mobile_number);
		// The number is shown with spaces but dialled without them, through ACTION_CALL, while
		// Home stays on screen.
		assertEquals("1800 0000 0000", number.getText().toString());
		click(R.id.mobile_number);
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:180000000000", call.getDataString());
		assertTrue(screen() instanceof Home_FragmentDetails);
	}

	@Test
	public void signInAndHomeSurviveRecreation() throws Exception {
		registered(USER, PASSWORD, PHONE);
		recreate();
		signIn(USER, PASSWORD);
		recreate();
		awaitScreen(Home_FragmentDetails.class);
		click(R.id.loadsearch);
		awaitScreen(Searchload_Details.class);
		// After recreation the Load Search button still checks drawer row 3.
		assertEquals(3, ((ListView) activity.findViewById(R.id.left_drawer)).getCheckedItemPosition());
	}
}
