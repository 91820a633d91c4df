/*
 * Fetches the signed-in user's load postings from a web service, shows them in a list, and lets
 * the user mark a posting's status. checknet gates every load: when online with a stored username
 * it starts RunBack, which hides the list, calls getLoads off the UI thread and then shows the
 * list, or the timeout panel on a null result. Tapping a row opens a status dialog whose buttons
 * start Post_Status. A successful update ends in a dialog whose OK runs RunBack again to refresh
 * the list. The try-again button reruns checknet.
 */
package com.nortaro.lorryguru;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadHistory_FragmentDetails extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView mPostLoad;
	private Button mtryagain;
	private LinearLayout checkInternet;
	private LinearLayout connectionTimeout;
	/**
	 * Shared by all Post_Status tasks; each task's constructor replaces it with a new dialog.
	 */
	private ProgressDialog progressDialog;

	ProgressBar mProgressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.loadhistory, container, false);
		mPostLoad = (ListView) rootView.findViewById(R.id.loadposted);
		mtryagain = (Button) rootView.findViewById(R.id.tryagain);
		checkInternet = (LinearLayout) rootView
				.findViewById(R.id.internet_connection);
		connectionTimeout = (LinearLayout) rootView.findViewById(R.id.timeout);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		getActivity().setTitle("Load Posting History");
		checknet();
		mPostLoad.setOnItemClickListener(this);
		mtryagain.setOnClickListener(this);
		return rootView;
	}

	/**
	 * Does nothing when online but no username is stored, so the list is left as it is.
	 */
	private void checknet() {
		ConnectivityManager cManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			// "NA" is the default getUsrName returns when no "username" preference exists.
			if (!getUsrName().equals("NA")) {
				RunBack back = new RunBack();
				back.execute();
			}
		} else {
			checkInternet.setVisibility(View.VISIBLE);
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
			aBuilder.setTitle("No Internet Connection");
			aBuilder.setMessage("Turn On Internet Connection ?");
			aBuilder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// No code in this class reloads when the user returns from settings;
							// the try-again button calls checknet again.
							startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
						}
					});
			aBuilder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(getActivity(),
									"You Are Not Changed Internet Setting",
									Toast.LENGTH_SHORT).show();
						}
					});
			final AlertDialog res = aBuilder.create();
			res.show();

		}

	}

	/**
	 * The input type is unused. A null result means the request or the JSON parse failed.
	 */
	class RunBack extends AsyncTask<List<String>, Void, List<String>> {
		/**
		 * The username is read when the task is built on the UI thread, so doInBackground does not
		 * touch the activity.
		 */
		String username = getUsrName();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (connectionTimeout.getVisibility() == View.VISIBLE)
				connectionTimeout.setVisibility(View.GONE);
			mPostLoad.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<String> doInBackground(List<String>... params) {
			return getLoads(username);
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			// If the fragment was detached while the request ran, getActivity() is null and the
			// adapter below could not get a context.
			if (getActivity() == null) return;
			if (mProgressBar.getVisibility() == View.VISIBLE)
				mProgressBar.setVisibility(View.GONE);
			if (result == null)
				connectionTimeout.setVisibility(View.VISIBLE);
			else {
				mPostLoad.setVisibility(View.VISIBLE);
				// Each row is one '#'-joined string from getLoads. The single "" row stands for
				// "no loads".
				Postload_Adapter adapter = new Postload_Adapter(getActivity()
						.getApplicationContext(), result);
				mPostLoad.setAdapter(adapter);
			}
		}

	}

	private String getUsrName() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		return prefs.getString("username", "NA");
	}

	/**
	 * The body is read one byte at a time, and each byte is cast to a char, so only single-byte
	 * characters come through unchanged. A network exception is printed and leaves the builder
	 * empty; new JSONArray("") then throws, and the method returns null.
	 */
	private List<String> getLoads(String uname) {
		List<String> Overall = new ArrayList<String>();
		// Uri.encode keeps a username with spaces or '&' from breaking the query string.
		String uri = "http://loads.example/android/android_load_history.php?username="
				+ Uri.encode(uname);
		HttpGet httpGet = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient();
		StringBuilder stringBuilder = new StringBuilder();
		HttpResponse response;
		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after both success and a caught exception, so the client's connections are
		// always released.
		client.getConnectionManager().shutdown();

		// null signals a failed or unparsable response; a single "" row means no loads
		try {
			JSONArray arr = new JSONArray(stringBuilder.toString());
			// The first element decides the case. An empty array makes getJSONObject(0) throw,
			// which also yields null.
			JSONObject jObj1 = arr.getJSONObject(0);
			String ID = jObj1.getString("ID");
			if (ID.equals("nothing"))
				Overall.add("");
			else {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jObj = arr.getJSONObject(i);
					String from_city = jObj.getString("cp_from_City");
					String to_city = jObj.getString("cp_to_City");
					String pickup_date = jObj.getString("cp_from_Date");
					String reg_date = jObj.getString("id_date");
					String goods_type = jObj.getString("cp_Goods");
					String mobile = jObj.getString("cp_Telephone_No");
					// For example, goods "" with capacity "10" gives "N/A ( 10 Tons ) ".
					if (goods_type.equals(""))
						goods_type = "N/A";
					String capacity = jObj.getString("cp_Capacity");
					String goods_capcity = goods_type + " ( " + capacity
							+ " Tons ) ";
					String price = jObj.getString("price_expected");
					String name = jObj.getString("cp_Name");
					String status = jObj.getString("status");
					// A non-numeric ID makes getInt throw, and the whole result becomes null.
					int goodsid = jObj.getInt("ID");
					// one row per load, fields joined with '#'
					String main = from_city + "#" + to_city + "#" + pickup_date
							+ "#" + reg_date + "#" + goods_capcity + "#"
							+ price + "#" + name + "#" + goods_type + "#"
							+ goodsid + "#" + mobile + "#" + status;
					// Fields land at indexes 0 to 10 in this order, with the numeric ID at index
					// 8. A '#' inside any value would shift every later field for whatever splits
					// the row.
					Overall.add(main);

				}
			}

		} catch (JSONException e) {
			Overall = null;

		}
		return Overall;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The ID comes from the row's load_id view rather than from position. Empty text, as on a
		// placeholder row, skips the dialog.
		TextView idTextView = (TextView) view.findViewById(R.id.load_id);
		final String val = idTextView.getText().toString();
		if (!val.equals("")) {
			int loadid = Integer.parseInt(val);
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
			// For example, id text "42" gives the title "POSTING ID : LP42".
			aBuilder.setTitle("POSTING ID : LP" + loadid);
			aBuilder.setMessage("Please Update Status of the Load");
			// The three buttons send status codes "1" (Completed), "0" (Incompleted) and "2" (Not
			// Satisfied) for the same posting.
			aBuilder.setPositiveButton("Completed",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							Post_Status state = new Post_Status(val, "1");
							state.execute();

						}
					});
			aBuilder.setNeutralButton("Incompleted",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Post_Status state = new Post_Status(val, "0");
							state.execute();

						}
					});
			aBuilder.setNegativeButton("Not Satisfied",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Post_Status state = new Post_Status(val, "2");
							state.execute();

						}
					});
			final AlertDialog res = aBuilder.create();
			res.show();

		}

	}

	@Override
	public void onClick(View v) {
		// Only mtryagain is registered with this listener, so any call here is a retry.
		checknet();
	}

	class Post_Status extends AsyncTask<String, Void, String> {
		String id, status;

		public Post_Status(String postid, String state) {
			super();
			id = postid;
			status = state;
			// The constructor runs in the dialog click handler on the UI thread, so the progress
			// dialog can be built here.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog
					.setMessage("Please Wait...Updating Load Status....");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setProgress(0);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
			// Making the dialog non-cancelable keeps the user from interacting until onPostExecute
			// dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("postingid", id));
			nameValuePairs.add(new BasicNameValuePair("postingstatus", status));
			HttpResponse response;
			HttpClient httpClient;
			HttpEntity entity;
			// The result stays "No Internet" unless the server answers 200. A non-200 status and
			// any exception both end as "No Internet". The response body is never read, so a 200
			// alone counts as success.
			String s = "No Internet";
			try {
				httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"http://www.loads.example/android/android_loadstatus_update.php");
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					return s;
				entity = response.getEntity();
				entity.getContent();
				httpClient.getConnectionManager().shutdown();
				s = "updated";
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}

			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the detached-activity check, so it is closed even
			// when no message can be shown.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			if (getActivity() == null) return;
			if (result.equals("No Internet")) {
				Toast.makeText(getActivity(), "Sorry No Internet Access",
						Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(
						getActivity());
				aBuilder.setTitle("Updated Successfully");
				aBuilder.setMessage("Load Status Updated Successfully");
				aBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Reloads the history so the list shows the updated status.
								RunBack back = new RunBack();
								back.execute();
							}
						});
				final AlertDialog res = aBuilder.create();
				res.show();

			}

		}

	}
}
