package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** Job 19: About Us, Contact Us and Terms and Conditions show their text; Contact Us' number starts a call. */
public class StaticPagesTest extends AppDriver {

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	@Test
	public void showTheirTextAndContactNumberCalls() throws Exception {
		signedIn();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		drawer(1);
		awaitScreen(Aboutus_FragmentDetails.class);
		assertTrue(text(R.id.textView).startsWith("Lorry Guru brings lorry owners, customers and agents together."));
		assertEquals("About Us", activity.getActionBar().getTitle().toString());

		drawer(8);
		awaitScreen(Tc_FragmentDetails.class);
		assertTrue(text(R.id.textView).startsWith("1. Post only true load and lorry details."));
		assertEquals(8, drawer.getCheckedItemPosition());

		drawer(7);
		awaitScreen(Contactus_FragmentDetails.class);
		assertEquals("1800 0000 0000", text(R.id.mobile_number));
		click(R.id.mobile_number);
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:180000000000", call.getDataString());
	}
}
