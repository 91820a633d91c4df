/*
 * Lets the user pick a pickup and a drop place, with suggestions from
 * GooglePlacesAutocompleteAdapter, and shows the distance and travel time between them. A tap
 * checks both fields and the network, and then RunBack works off the main thread. RunBack turns
 * each place into coordinates and the pair into a result through Postlorry_FragmentDetails.
 * Results come back as strings: one holding a "#" carries distance and time, and one without it is
 * an error message shown in a dialog. The network is also checked once when the view is built,
 * offering the wireless settings if it is down.
 */
package com.nortaro.lorryguru;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class Distance_FragmentDetails extends Fragment implements View.OnClickListener {

	private AutoCompleteTextView pickup_place, drop_place;
	private Button calculate;
	private TextView distance, duration;
	private ProgressBar progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.distance, container, false);
		pickup_place = (AutoCompleteTextView) view.findViewById(R.id.pickup_place);
		drop_place = (AutoCompleteTextView) view.findViewById(R.id.drop_place);
		calculate = (Button) view.findViewById(R.id.searchload);
		distance = (TextView) view.findViewById(R.id.distance);
		duration = (TextView) view.findViewById(R.id.duration);
		progress = (ProgressBar) view.findViewById(R.id.progress);

		// set GooglePlacesAutocompleteAdapter
		GooglePlacesAutocompleteAdapter adapter = new GooglePlacesAutocompleteAdapter(
				getActivity().getApplicationContext(), R.layout.from_place);
		pickup_place.setAdapter(adapter);
		// Both fields share one adapter instance, and so one suggestion list.
		drop_place.setAdapter(adapter);

		calculate.setOnClickListener(this);
		// Called here only for its warning when offline; the boolean result is ignored.
		checknet();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle("Distance Calculator");
		MainActivity.setoptions(6);
	}

	/**
	 * Returns true when an active network is connected; otherwise it shows a dialog whose OK opens
	 * wireless settings and whose Cancel only shows a toast, and returns false. A null network
	 * info, as when no network is active, counts as offline.
	 */
	private boolean checknet() {
		ConnectivityManager cManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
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
		return true;
	}

	@Override
	public void onClick(View v) {
		ChangePassword_FragmentDetails.closeKeyboard(getActivity(), pickup_place.getWindowToken());
		// Empty fields stop here with an error; the network is then checked again, so a connection
		// lost since the view was built shows the dialog instead of starting the task.
		if (pickup_place.getText().toString().equals("") || drop_place.getText().toString().equals("")) {
			Signin_FragmentDetails.showError(getActivity(), "Please Enter Pickup and Drop Places");
		} else if (checknet()) {
			new RunBack().execute();
		}
	}

	class RunBack extends AsyncTask<String, Void, String> {
		/**
		 * The places are read and URL-encoded when the task is constructed in onClick, on the main
		 * thread, so doInBackground never touches the views; for example, spaces and commas in
		 * "Chennai, Tamil Nadu, India" become escapes.
		 */
		String pickup = Uri.encode(pickup_place.getText().toString());
		String drop = Uri.encode(drop_place.getText().toString());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears the previous answer so a failed lookup does not leave old figures on screen.
			distance.setText("");
			duration.setText("");
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// A lookup returning exactly "0.0#0.0" is treated as not found, and then the drop
			// place is never looked up.
			String from_latlng = Postlorry_FragmentDetails.latlng(pickup);
			if (from_latlng.equals("0.0#0.0")) {
				return "Pickup Place Not Found";
			}
			String to_latlng = Postlorry_FragmentDetails.latlng(drop);
			if (to_latlng.equals("0.0#0.0")) {
				return "Drop Place Not Found";
			}
			// Each coordinate string holds the latitude before "#" and the longitude after it, as
			// the split indexes show; calculatedistance's string goes unchanged to onPostExecute.
			return Postlorry_FragmentDetails.calculatedistance(
					Double.parseDouble(from_latlng.split("#")[0]), Double.parseDouble(from_latlng.split("#")[1]),
					Double.parseDouble(to_latlng.split("#")[0]), Double.parseDouble(to_latlng.split("#")[1]));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.setVisibility(View.GONE);
			// The spinner is hidden first; if the fragment has since been detached there is no
			// activity to host a dialog, so the result is dropped.
			if (getActivity() == null) {
				return;
			}
			// Messages with no "#" are the errors above, and a leading "null#" marks a missing
			// distance; otherwise "427 km#8 hours 33 mins" shows "Distance : 427 km" and "Travel
			// Time : 8 hours 33 mins".
			if (!result.contains("#")) {
				Signin_FragmentDetails.showError(getActivity(), result);
			} else if (result.startsWith("null#")) {
				Signin_FragmentDetails.showError(getActivity(), "Sorry Distance Not Available");
			} else {
				distance.setText("Distance : " + result.split("#")[0]);
				duration.setText("Travel Time : " + result.split("#")[1]);
			}
		}
	}
}
