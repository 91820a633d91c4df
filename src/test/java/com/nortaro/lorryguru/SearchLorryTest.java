package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/** Job 12: Search Lorry lists every lorry, filters by pickup and drop, and shows the number to members only. */
public class SearchLorryTest extends AppDriver {

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsFiltersAndShowsNumberToMembersOnly() throws Exception {
		lorry("1", "someone", "Chennai", "Coimbatore", "9000000001");
		lorry("2", "someone", "Madurai", "Chennai", "9000000002");
		signedIn();
		drawer(5);
		awaitScreen(Searchlorry_FragmentDetails.class);
		awaitRows(R.id.loadSearchView, 2);

		type(R.id.pickup_place, "Chennai, Tamil Nadu, India");
		type(R.id.drop_place, "Coimbatore, Tamil Nadu, India");
		click(R.id.searchload);
		ListView list = awaitRows(R.id.loadSearchView, 1);
		View row = row(list, 0);
		assertEquals("Chennai - Coimbatore", text(row, R.id.route));
		assertEquals("Distance : 427 km", text(row, R.id.distance));
		assertEquals("24 Dec 2026", text(row, R.id.pickup_date));

		tap(list, 0);
		AlertDialog premium = awaitDialog("Please Become a Premium Member to View Customer mobile number");
		press(premium, DialogInterface.BUTTON_NEUTRAL); // Become a Member
		Intent browser = started();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.freightdesk.example/membership.php", browser.getDataString());

		synchronized (StandIn.class) {
			StandIn.USERS.get(0).put("amount", "5000");
		}
		tap(list, 0);
		AlertDialog member = awaitDialog("Customer Number : +91 9000000001");
		ok(member); // Call Customer
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+919000000001", call.getDataString());
	}

	@Test
	public void noMatchShowsNoDataRow() throws Exception {
		lorry("1", "someone", "Chennai", "Coimbatore", "9000000001");
		signedIn();
		drawer(5);
		awaitScreen(Searchlorry_FragmentDetails.class);
		awaitRows(R.id.loadSearchView, 1);
		type(R.id.pickup_place, "Madurai, Tamil Nadu, India");
		click(R.id.searchload);
		until("the no-data row", () -> {
			ListView l = view(R.id.loadSearchView);
			return l.getAdapter() != null && l.getAdapter().getCount() == 1 && "".equals(l.getAdapter().getItem(0));
		});
		ListView list = view(R.id.loadSearchView);
		View row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.Nodata).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.Itemlist).getVisibility());
		AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		tap(list, 0); // the no-data row opens nothing
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Opened offline, then online: Search works; of two searches tapped in a row, only the last one's lorries show. */
	@Test
	public void searchesOnceTheNetworkReturnsAndShowsTheLastSearch() throws Exception {
		lorry("1", "someone", "Chennai", "Coimbatore", "9000000001");
		lorry("2", "someone", "Madurai", "Chennai", "9000000002");
		signedIn();
		online(false);
		drawer(5);
		awaitScreen(Searchlorry_FragmentDetails.class);
		awaitDialog("Turn On Internet Connection ?").dismiss();
		online(true);
		type(R.id.pickup_place, CHENNAI);
		synchronized (StandIn.class) { // the first search still waits for the stand-in when the second is tapped
			click(R.id.searchload);
			type(R.id.pickup_place, ""); // the second search lists every lorry
			click(R.id.searchload);
		}
		until("the second search's lorries", () -> {
			ListView l = view(R.id.loadSearchView);
			for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
				if ("Madurai - Chennai".equals(text(row(l, i), R.id.route))) {
					return true;
				}
			}
			return false;
		});
		ListView list = view(R.id.loadSearchView);
		assertEquals(2, list.getAdapter().getCount());
	}

	/** A lorry stored without a phone number is listed like the others. */
	@Test
	public void listsLorryWithoutPhoneNumber() throws Exception {
		lorry("1", "someone", "Chennai", "Coimbatore", "9000000001");
		lorry("2", "someone", "Salem", "Erode", "");
		signedIn();
		drawer(5);
		awaitScreen(Searchlorry_FragmentDetails.class);
		ListView list = awaitRows(R.id.loadSearchView, 2);
		View row = row(list, 0); // newest first
		assertEquals("Salem - Erode", text(row, R.id.route));
		assertEquals("", text(row, R.id.mobile_number));
	}
}
