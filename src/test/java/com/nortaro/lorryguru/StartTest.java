package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Shadows;

/** Job 1: MainActivity, the launcher, starts with its drawer; a signed-out user sees only Sign-in. */
public class StartTest extends AppDriver {

	@Test
	public void startsSignedOutWithNineDrawerItems() {
		ListView list = (ListView) activity.findViewById(R.id.left_drawer);
		String[] names = { "Home", "About Us", "Post Loads", "Search Loads", "Post Lorry", "Search Lorry",
				"Distance Calculator", "Contact Us", "Terms and Conditions" };
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((DrawerItem) list.getAdapter().getItem(i)).getItemName());
		}
		assertTrue(screen() instanceof Signin_FragmentDetails);
		for (int i = 1; i < names.length; i++) {
			drawer(i);
			assertTrue(names[i], screen() instanceof Signin_FragmentDetails);
			assertEquals(i, list.getCheckedItemPosition());
		}
		Menu menu = Shadows.shadowOf(activity).getOptionsMenu();
		assertFalse(activity.onPrepareOptionsMenu(menu));
	}
}
