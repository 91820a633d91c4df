package com.nortaro.lorryguru;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandIn;

/** Helpers for the lorry, Home, distance and static-page tests: a signed-in user, lorry rows, list rows. */
public abstract class LorryDriver extends AppDriver {
	static final String USER = "ravikumar", PASSWORD = "secret12", PHONE = "9876543210";

	/** Registers USER on the stand-in and signs in; Home is shown. */
	void signedIn() throws Exception {
		registered(USER, PASSWORD, PHONE);
		signIn(USER, PASSWORD);
	}

	/** Puts a lorry on the stand-in as android_lorry_post.php stores it. */
	static Map<String, String> lorry(String id, String username, String from, String to, String phone) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		String[][] kv = { { "ID", id }, { "id_date", "2026-12-01 10:00:00" }, { "lp_Capacity", "10" },
				{ "lp_truck_type", "Container" }, { "lp_from_date", "2026-12-24" }, { "lp_from_City", from },
				{ "lp_from_District", from }, { "lp_from_State", "Tamil Nadu" }, { "lp_to_City", to },
				{ "lp_to_District", to }, { "lp_to_State", "Tamil Nadu" }, { "lp_Name", "Owner " + id },
				{ "lp_Telephone_No", phone }, { "lp_Email", "o@mail.com" }, { "username", username },
				{ "userid", "x" + id }, { "distance", "427 km" }, { "duration", "8 hours 33 mins" },
				{ "vehicle_number", "Not Available" }, { "status", "0" } };
		for (String[] e : kv) {
			r.put(e[0], e[1]);
		}
		synchronized (StandIn.class) {
			StandIn.LORRIES.add(r);
		}
		return r;
	}

	/** Waits until the list has an adapter with n rows. */
	ListView awaitRows(final int listId, final int n) {
		until(n + " rows", () -> {
			ListView l = (ListView) activity.findViewById(listId);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == n;
		});
		return (ListView) activity.findViewById(listId);
	}

	/** The row view the adapter builds for a position. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a list row as the user does. */
	void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		idle();
	}

	void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	void ok(AlertDialog dialog) {
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/** The intent the app started last (a call or a browser). */
	Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}
}
