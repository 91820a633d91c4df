package com.nortaro.lorryguru;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.mindrot.jbcrypt.BCrypt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Test helper: starts the stand-ins and MainActivity, and drives the app as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
	MainActivity activity;

	@Before
	public void launch() {
		StandIn.start();
		StandIn.reset();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
}
