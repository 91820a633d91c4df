package com.nortaro.lorryguru;

import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/** Test helper for the bidding jobs (14-16): bidding loads, bids and users on the stand-in, dialogs and list rows. */
public abstract class BiddingDriver extends AppDriver {
	static final String POSTER_PHONE = "9876500001", BIDDER_PHONE = "9876500002", OTHER_PHONE = "9876500003";

	/** A bidding load on the stand-in, as android_biddingload.php stores it; returns its ID. */
	static String biddingLoad(String customerId, String from, String to, String phone) {
		synchronized (StandIn.class) {
			Map<String, String> r = new LinkedHashMap<String, String>();
			String id = String.valueOf(StandIn.BIDDING_LOADS.size() + 1);
			r.put("ID", id);
			r.put("id_date", "2026-12-01 10:00:00");
			r.put("cp_Capacity", "10");
			r.put("cp_truck_type", "Open Body");
			r.put("cp_Goods", "Cement");
			r.put("price_expected", "20000");
			r.put("cp_from_Date", "2026-12-20");
			r.put("end_date", "2026-12-25");
			r.put("cp_from_City", from);
			r.put("cp_from_District", from);
			r.put("cp_from_State", "Tamil Nadu");
			r.put("cp_to_City", to);
			r.put("cp_to_District", to);
			r.put("cp_to_State", "Tamil Nadu");
			r.put("cp_Name", "Mani");
			r.put("cp_Telephone_No", phone);
			r.put("cp_Email", "mani@mail.com");
			r.put("customer_id", customerId);
			r.put("distance", "462 km");
			r.put("duration", "9 hours 14 mins");
			StandIn.BIDDING_LOADS.add(r);
			return id;
		}
	}

	/** A bid on the stand-in, as android_bidding.php stores it. */
	static void bid(String loadId, String customerId, String transporterId, String price, String status) {
		synchronized (StandIn.class) {
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("ID", String.valueOf(StandIn.BIDS.size() + 1));
			r.put("posting_id", loadId);
			r.put("customer_id", customerId);
			r.put("transporter_id", transporterId);
			r.put("price", price);
			r.put("bidded_date", "2026-12-02 09:30:00");
			r.put("status", status);
			StandIn.BIDS.add(r);
		}
	}

	/** Registers a user with the given display name and returns the ID the stand-in gave it. */
	static String user(String username, String phone, String displayName) throws Exception {
		registered(username, "secret12", phone);
		synchronized (StandIn.class) {
			for (Map<String, String> u : StandIn.USERS) {
				if (u.get("username").equals(username)) {
					u.put("user_name", displayName);
					return u.get("ID");
				}
			}
		}
		throw new AssertionError("not registered: " + username);
	}

	/** The stand-in's bids of a transporter, as {posting_id, price, status}. */
	static List<String> bidsOf(String transporterId) {
		List<String> out = new ArrayList<String>();
		synchronized (StandIn.class) {
			for (Map<String, String> b : StandIn.BIDS) {
				if (b.get("transporter_id").equals(transporterId)) {
					out.add(b.get("posting_id") + " " + b.get("price") + " " + b.get("status"));
				}
			}
		}
		return out;
	}

	/** The dialog shown last (the latest AlertDialog). */
	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for the list's adapter, then renders each row and returns the text of view id, or "-" for a no-data row. */
	List<String> rows(final ListView list, int id) {
		until("list rows", () -> list.getAdapter() != null);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			View item = row.findViewById(R.id.Itemlist) != null ? row.findViewById(R.id.Itemlist)
					: row.findViewById(R.id.exists);
			out.add(item.getVisibility() == View.VISIBLE ? ((TextView) row.findViewById(id)).getText().toString() : "-");
		}
		return out;
	}

	/** The row whose route is the given text. */
	static View row(ListView list, String route) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView r = (TextView) row.findViewById(R.id.route);
			if (r != null && route.contentEquals(r.getText())) {
				return row;
			}
		}
		fail("no row " + route);
		return null;
	}

	/** Opens menu Bidding History, switches to the tab and waits for its list, whose adapter is of the given type. */
	ListView biddingHistoryList(int tab, final Class<?> adapterType) {
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.bidding_history));
		awaitScreen(BiddingHistory_FragmentDetails.class);
		((ViewPager) view(R.id.viewpager)).setCurrentItem(tab);
		final ListView[] found = new ListView[1];
		until(adapterType.getSimpleName(), () -> (found[0] = historyList(adapterType)) != null);
		return found[0];
	}

	ListView historyList(Class<?> adapterType) {
		ViewGroup pager = view(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView l = (ListView) pager.getChildAt(i).findViewById(R.id.loadSearchView);
			if (l != null && adapterType.isInstance(l.getAdapter())) {
				return l;
			}
		}
		return null;
	}
}
