package com.nortaro.lorryguru;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.mindrot.jbcrypt.BCrypt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Test helper: starts the stand-ins and MainActivity, and drives the app as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
	static final String USER = "ravikumar", PASSWORD = "secret12", PHONE = "9876543210";
	static final String CHENNAI = "Chennai, Tamil Nadu, India", COIMBATORE = "Coimbatore, Tamil Nadu, India",
			MADURAI = "Madurai, Tamil Nadu, India";
	MainActivity activity;
	ActivityController<MainActivity> controller;

	@Before
	public void launch() {
		StandIn.start();
		StandIn.reset();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** Recreates the activity, as a rotation does: the fragment manager restores the screens it held. */
	void recreate() {
		activity = controller.recreate().get();
		idle();
	}

	/** Takes the step while the stand-in holds its requests, recreates the activity meanwhile, as a rotation does,
	 *  and waits until the progress dialog the step opened has closed. */
	void recreateWhile(Runnable step) {
		final Dialog wait;
		synchronized (StandIn.class) {
			step.run();
			wait = ShadowDialog.getLatestDialog();
			recreate();
		}
		until("the task", () -> !wait.isShowing());
	}

	/** Takes the step while the stand-in holds its requests, closes and destroys the app meanwhile, and waits until
	 *  the tasks have ended and run their results. */
	void leaveWhile(Runnable step) {
		synchronized (StandIn.class) {
			step.run();
			controller.pause().stop().destroy();
		}
		tasksDone();
	}

	/** Turns the device's network off or on, as the settings the app offers do. */
	void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while the AsyncTasks work on their own threads. */
	void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	/** Waits until the AsyncTasks started so far have done their work (they run one after another), then runs their results. */
	void tasksDone() {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		until("tasks done", done::get);
		idle();
	}

	void drawer(int position) {
		ListView list = (ListView) activity.findViewById(R.id.left_drawer);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	Fragment screen() {
		idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	<T extends Fragment> T awaitScreen(final Class<T> type) {
		until(type.getSimpleName(), () -> type.isInstance(screen()));
		return type.cast(screen());
	}

	@SuppressWarnings("unchecked")
	<T extends View> T view(int id) {
		return (T) screen().getView().findViewById(id);
	}

	void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	void click(int id) {
		view(id).performClick();
		idle();
	}

	/** Waits for a dialog whose message holds the text, and returns it. */
	AlertDialog awaitDialog(final String text) {
		until("dialog " + text, () -> {
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
		});
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	void awaitToast(final String text) {
		until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The last SMS the stand-in received for the number. */
	static String lastSms(String number) {
		synchronized (StandIn.class) {
			for (int i = StandIn.SMS.size() - 1; i >= 0; i--) {
				if (StandIn.SMS.get(i)[0].equals(number)) {
					return StandIn.SMS.get(i)[1];
				}
			}
		}
		return null;
	}

	/** Registers a user straight on the stand-in's server, as the registration screen posts it. */
	static void registered(String username, String password, String phone) throws Exception {
		String form = "uniqueid=u" + phone + "&type=owner&username=" + username
				+ "&password=" + URLEncoder.encode(BCrypt.hashpw(password, BCrypt.gensalt()), "ISO-8859-1")
				+ "&name=Ravi+Kumar&phone=" + phone + "&email=ravi%40mail.com&user_state=Tamil+Nadu"
				+ "&user_dist=Chennai&user_city=Chennai&user_address=Guindy&parentid=no+reference";
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://www.freight-portal.example/android/android_register_insert.php").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("ISO-8859-1"));
		out.close();
		c.getInputStream().close();
	}

	/** Signs in on the Sign-in screen that a signed-out user sees, and waits for Home. */
	void signIn(String username, String password) {
		awaitScreen(Signin_FragmentDetails.class);
		type(R.id.user_name, username);
		type(R.id.password, password);
		click(R.id.login);
		awaitScreen(Home_FragmentDetails.class);
	}

	/** Registers USER on the stand-in, signs in, and returns the user's ID there. */
	String signedIn() throws Exception {
		registered(USER, PASSWORD, PHONE);
		signIn(USER, PASSWORD);
		return user(USER).get("ID");
	}

	/** The stand-in's row of that user (change it only holding the lock of StandIn.class), or null. */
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

	/** The text after "is :" in the last SMS to the number. */
	static String smsCode(String number) {
		String sms = lastSms(number);
		assertNotNull("no SMS to " + number, sms);
		Matcher m = Pattern.compile("is :(\\w+)").matcher(sms);
		assertTrue(sms, m.find());
		return m.group(1);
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
		return pickDate(f, id, days, false);
	}

	/** As pickDate, recreating the activity while the picker is open when rotate is true, as a rotation does. */
	String pickDate(Fragment f, int id, int days, boolean rotate) {
		// The emulated clock starts in 1970: set it to now, as a device's clock is when the picker reads it (a minute
		// ahead, as a restored picker reads it again after the recreation).
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60000);
		tap(f, id);
		if (rotate) {
			recreate();
		}
		DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DatePicker");
		assertNotNull("date picker", picker);
		DatePickerDialog d = (DatePickerDialog) picker.getDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		ok(d);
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

	void ok(AlertDialog d) {
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	/** The rows a list shows once its adapter is set, each built by the adapter as the list would. */
	List<View> rows(final ListView list) {
		until("list rows", () -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(row(list, i));
		}
		return out;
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

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The intent the app started last (a call or a browser). */
	Intent started() {
		return shadowOf(activity).getNextStartedActivity();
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
}
