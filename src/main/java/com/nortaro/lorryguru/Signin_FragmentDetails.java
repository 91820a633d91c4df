/*
 * Checks a username and password against the user record the server returns and, on success,
 * stores the session in default shared preferences and opens Home. The click handler dispatches on
 * which button was tapped. Only the login path validates the fields, rechecks the network and
 * starts RunBack. RunBack fetches the record with getUser on a background thread and verifies the
 * password with BCrypt. It reports either one of three fixed strings or the user's ID, which
 * onPostExecute maps to a toast, an error dialog or the sign-in. The drawer ListView given at
 * construction is handed on to every screen this one opens.
 */
package com.nortaro.lorryguru;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mindrot.jbcrypt.BCrypt;

public class Signin_FragmentDetails extends Fragment implements View.OnClickListener {

	private EditText muser_name, mpassword;
	private Button mlogin, mreset, mregister, mforgot;
	private ProgressDialog progressDialog;
	private LinearLayout checkInternet;
	/**
	 * Passed on to Registration, Password_recovery and Home; it stays null when the no-argument
	 * constructor is used, as it is for a fragment the system recreates.
	 */
	ListView mDrawerList;

	public Signin_FragmentDetails() {
	}

	public Signin_FragmentDetails(ListView mDrawerList) {
		this.mDrawerList = mDrawerList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.signin, container, false);
		muser_name = (EditText) view.findViewById(R.id.user_name);
		mpassword = (EditText) view.findViewById(R.id.password);
		mlogin = (Button) view.findViewById(R.id.login);
		mreset = (Button) view.findViewById(R.id.reset);
		mregister = (Button) view.findViewById(R.id.register);
		mforgot = (Button) view.findViewById(R.id.forgot_password);
		checkInternet = (LinearLayout) view.findViewById(R.id.internet_connection);
		mlogin.setOnClickListener(this);
		mreset.setOnClickListener(this);
		mregister.setOnClickListener(this);
		mforgot.setOnClickListener(this);
		checknet();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle("Sign In");
	}

	private boolean checknet() {
		ConnectivityManager cManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			// Besides the dialog, shows the inline no-connection view, which the connected branch
			// hides again.
			checkInternet.setVisibility(View.VISIBLE);
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
			aBuilder.setTitle("No Internet Connection");
			aBuilder.setMessage("Turn On Internet Connection ?");
			aBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			});
			aBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(getActivity(), "You Are Not Changed Internet Setting", Toast.LENGTH_SHORT).show();
				}
			});
			AlertDialog res = aBuilder.create();
			res.show();
			return false;
		}
		checkInternet.setVisibility(View.GONE);
		return true;
	}

	@Override
	public void onClick(View v) {
		ChangePassword_FragmentDetails.closeKeyboard(getActivity(), muser_name.getWindowToken());
		// Reset, register and forgot are checked before the empty-field test, so they work with
		// blank fields; any other view, here the login button, falls through to validation.
		if (v == mreset) {
			muser_name.setText("");
			mpassword.setText("");
		} else if (v == mregister) {
			open(new Registration_FragmentDetails(mDrawerList));
		} else if (v == mforgot) {
			open(new Password_recovery(mDrawerList));
		} else if (muser_name.getText().toString().equals("") || mpassword.getText().toString().equals("")) {
			showError(getActivity(), "Please Enter Username and Password");
		} else if (checknet()) {
			new RunBack().execute();
		}
	}

	private void open(Fragment fragment) {
		// An empty arguments bundle is attached before the transaction, and the transaction is
		// added to the back stack under the new fragment's class name, so Back returns to this
		// screen.
		fragment.setArguments(new Bundle());
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
				.addToBackStack(fragment.getClass().getName()).commit();
	}

	/**
	 * Also used by other screens to show a titled error whose OK button only closes it; the shown
	 * callers pass their activity as the dialog's context.
	 */
	static void showError(Context context, String message) {
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(context);
		aBuilder.setTitle("Error !!!");
		aBuilder.setMessage(message);
		aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog res = aBuilder.create();
		res.show();
	}

	/**
	 * Runs on the background thread and returns the first object of the JSON array in the
	 * response; an I/O error, malformed JSON or an empty array (getJSONObject(0) throws) all give
	 * null.
	 */
	private JSONObject getUser(String uString) {
		String uri = "http://freight-portal.example/android/android_register.php?name=" + Uri.encode(uString);
		HttpGet httpGet = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient();
		StringBuilder stringBuilder = new StringBuilder();
		try {
			HttpResponse response = client.execute(httpGet);
			InputStream its = response.getEntity().getContent();
			int b;
			while ((b = its.read()) != -1) {
				stringBuilder.append((char) b);
			}
			return new JSONArray(stringBuilder.toString()).getJSONObject(0);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	class RunBack extends AsyncTask<String, Void, String> {
		/**
		 * Captured when the task is built in onClick, on the main thread, so the background work
		 * reads no views.
		 */
		String username = muser_name.getText().toString();
		String password = mpassword.getText().toString();

		public RunBack() {
			// The dialog is kept in the fragment's field and created here, on the thread that
			// constructs the task, which is the main thread in onClick.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Please Wait.......");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
			// Not cancelable, so the spinner stays until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject user = getUser(username);
			try {
				if (user == null) {
					return "No Internet";
				}
				// optString gives an empty string when there is no password field; that, or a
				// stored username that differs from the typed one (compared case-sensitively),
				// counts as an unregistered user.
				String hash = user.optString("password");
				if (!user.getString("username").equals(username) || hash.equals("")) {
					return "not a user";
				}
				if (!BCrypt.checkpw(password, hash)) {
					return "wrong password";
				}
				// On success the result is the user's ID; a missing username or ID field throws
				// JSONException, which is also reported as "No Internet".
				return user.getString("ID");
			} catch (JSONException e) {
				return "No Internet";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The dialog is closed before the detach check, so it is dismissed even when the
			// screen is gone; with no activity nothing else can be shown.
			if (getActivity() == null) {
				return;
			}
			if (result.equals("No Internet")) {
				Toast.makeText(getActivity(), "Sorry No Internet Access", Toast.LENGTH_SHORT).show();
			} else if (result.equals("not a user")) {
				showError(getActivity(), "Username Not Registered");
			} else if (result.equals("wrong password")) {
				showError(getActivity(), "Wrong Password");
			} else {
				// commit writes synchronously, so the username and ID are stored before the
				// options menu is rebuilt and Home opens.
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
						.putString("username", username)
						.putString("user_unique_id", result)
						.commit();
				getActivity().invalidateOptionsMenu();
				open(new Home_FragmentDetails(mDrawerList));
			}
		}
	}
}
