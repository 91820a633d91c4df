package com.nortaro.lorryguru;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/** Helpers for the load jobs (7 to 10): tab pages, date pickers, dialog titles, list rows, stored loads. */
public abstract class LoadDriver extends AppDriver {

	static final String CHENNAI = "Chennai, Tamil Nadu, India", COIMBATORE = "Coimbatore, Tamil Nadu, India",
			MADURAI = "Madurai, Tamil Nadu, India";

	/** Registers ravikumar on the stand-in, signs in, and returns the user's ID there. */
	String signedIn() throws Exception {
		registered("ravikumar", "secret12", "9876543210");
		signIn("ravikumar", "secret12");
		return user("ravikumar").get("ID");
	}

	static Map<String, String> user(String username) {
		synchronized (StandIn.class) {
			for (Map<String, String> u : StandIn.USERS) {
				if (username.equals(u.get("username"))) {
					return u;
				}
			}
		}
		return null;
	}

	/** The page of a tab screen (the pager adds its pages to the activity's fragment manager) once its view exists. */
	<T extends Fragment> T page(final Class<T> type) {
		until(type.getSimpleName(), () -> find(type) != null);
		return find(type);
	}

	private <T extends Fragment> T find(Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return type.cast(f);
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T in(Fragment f, int id) {
		T v = (T) f.getView().findViewById(id);
		assertNotNull("view " + id, v);
		return v;
	}

	static void put(Fragment f, int id, String text) {
		((TextView) in(f, id)).setText(text);
	}

	void tap(Fragment f, int id) {
		in(f, id).performClick();
		idle();
	}

	/** Taps a date field, sets the picker it opens to today + days and presses its OK; returns that day as yyyy-MM-dd. */
	String pickDate(Fragment f, int id, int days) {
		tap(f, id);
		DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DatePicker");
		assertNotNull("date picker", picker);
		DatePickerDialog d = (DatePickerDialog) picker.getDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Waits for a dialog whose title holds the text, and returns it. */
	AlertDialog awaitTitle(final String text) {
		until("dialog titled " + text, () -> {
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && String.valueOf(shadowOf(d).getTitle()).contains(text);
		});
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		idle();
	}

	/** The rows a list shows once its adapter is set, each built by the adapter as the list would. */
	List<View> rows(final ListView list) {
		until("list rows", () -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(list.getAdapter().getView(i, null, list));
		}
		return out;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A regular load as android_load_post.php stores it, put straight on the stand-in. */
	static Map<String, String> load(String username, String from, String fromDistrict, String to, String toDistrict,
			String phone) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		synchronized (StandIn.class) {
			r.put("ID", String.valueOf(StandIn.LOADS.size() + 1));
			r.put("id_date", "2026-12-01 10:00:00");
			r.put("cp_Capacity", "10");
			r.put("cp_truck_type", "Lorry");
			r.put("cp_Goods", "Cement");
			r.put("price_expected", "1500");
			r.put("cp_from_Date", "2026-12-24");
			r.put("cp_from_City", from);
			r.put("cp_from_District", fromDistrict);
			r.put("cp_from_State", "Tamil Nadu");
			r.put("cp_to_City", to);
			r.put("cp_to_District", toDistrict);
			r.put("cp_to_State", "Tamil Nadu");
			r.put("cp_Name", "Kumar Traders");
			r.put("cp_Telephone_No", phone);
			r.put("cp_Email", "kumar@mail.com");
			r.put("username", username);
			r.put("userid", "6b2434c81a2856e301f");
			r.put("distance", "427 km");
			r.put("duration", "8 hours 33 mins");
			r.put("status", "0");
			StandIn.LOADS.add(r);
		}
		return r;
	}
}
