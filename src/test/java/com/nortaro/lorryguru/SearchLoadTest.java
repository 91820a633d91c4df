package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/** Job 9: Search Loads → Regular Type Loads: all loads, filters, the no-data row, and membership on tapping a load. */
public class SearchLoadTest extends AppDriver {

	/** Three loads on the stand-in, then the regular search screen as a signed-in user opens it. */
	private ListView openSearch() throws Exception {
		signedIn();
		load("someone", "Chennai", "Chennai", "Coimbatore", "Coimbatore", "9000000001");
		load("someone", "Chennai", "Chennai", "Madurai", "Madurai", "9000000002");
		load("other", "Madurai", "Madurai", "Coimbatore", "Coimbatore", "9000000003");
		drawer(3);
		awaitScreen(Searchload_Details.class);
		click(R.id.regularlayout);
		awaitScreen(Searchload.class);
		return view(R.id.loadSearchView);
	}

	private List<String> routes(ListView list) {
		List<String> out = new ArrayList<String>();
		for (View row : rows(list)) {
			out.add(shown(row, R.id.Nodata) ? "no data" : text(row, R.id.route));
		}
		return out;
	}

	private List<String> search(ListView list, String pickup, String drop) {
		type(R.id.pickup_place, pickup);
		type(R.id.drop_place, drop);
		click(R.id.searchload);
		return routes(list);
	}

	private static List<String> list(String... s) {
		return java.util.Arrays.asList(s);
	}

	@Test
	public void listsEveryLoadThenFiltersByPickupDropAndBoth() throws Exception {
		ListView list = openSearch();
		assertEquals(list("Madurai - Coimbatore", "Chennai - Madurai", "Chennai - Coimbatore"), routes(list));
		View first = rows(list).get(2);
		assertEquals("Price : \u20b91,500.00 / Ton", text(first, R.id.price));
		assertEquals("Distance : 427 km", text(first, R.id.distance));

		assertEquals(list("Chennai - Madurai", "Chennai - Coimbatore"), search(list, CHENNAI, ""));
		assertEquals(list("Madurai - Coimbatore", "Chennai - Coimbatore"), search(list, "", COIMBATORE));
		assertEquals(list("Chennai - Coimbatore"), search(list, CHENNAI, COIMBATORE));
	}

	@Test
	public void noMatchShowsTheNoDataRowAndTappingItDoesNothing() throws Exception {
		ListView list = openSearch();
		assertEquals(list("no data"), search(list, COIMBATORE, CHENNAI));

		AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		list.performItemClick(rows(list).get(0), 0, 0);
		idle();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tappingALoadAsksANonMemberToJoinAndShowsAMemberTheNumber() throws Exception {
		ListView list = openSearch();
		list.performItemClick(rows(list).get(2), 2, 2);
		AlertDialog d = awaitDialog("Please Become a Premium Member to View Customer mobile number");
		assertEquals("POSTING ID : LP1", String.valueOf(shadowOf(d).getTitle()));
		press(d, DialogInterface.BUTTON_NEUTRAL);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.haulage-portal.example/membership.php", browser.getDataString());

		synchronized (StandIn.class) {
			user("ravikumar").put("amount", "5000");
		}
		list.performItemClick(rows(list).get(2), 2, 2);
		d = awaitDialog("Customer Number : +91 9000000001");
		assertTrue(d.isShowing());
	}

	@Test
	public void searchAndRowsWorkOnceOnlineWhenOpenedOffline() throws Exception {
		signedIn();
		load("someone", "Chennai", "Chennai", "Coimbatore", "Coimbatore", "9000000001");
		drawer(3);
		awaitScreen(Searchload_Details.class);
		online(false);
		click(R.id.regularlayout);
		awaitScreen(Searchload.class);
		awaitDialog("Turn On Internet Connection ?");
		online(true);
		ListView list = view(R.id.loadSearchView);
		assertEquals(list("Chennai - Coimbatore"), search(list, "", ""));
		list.performItemClick(rows(list).get(0), 0, 0);
		awaitDialog("Please Become a Premium Member to View Customer mobile number");
	}

	@Test
	public void twoQuickSearchesShowEachLoadOnce() throws Exception {
		ListView list = openSearch();
		routes(list);
		synchronized (StandIn.class) { // both searches wait for the server
			click(R.id.searchload);
			click(R.id.searchload);
		}
		tasksDone();
		assertEquals(list("Madurai - Coimbatore", "Chennai - Madurai", "Chennai - Coimbatore"), routes(list));
	}
}
