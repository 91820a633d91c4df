/*
 * Fragment that searches loads open for bidding by pickup and drop place, shows them, and lets the
 * user place or change bids. On creation it checks connectivity and runs LoadsShowing.
 * LoadsShowing's background step, getLoad, resolves typed places through Google Places
 * autocomplete and details into city, district and state parts. It then queries the load server
 * and turns each returned load into a '#'-joined string in the shared Overall list. Public static
 * entry points start BiddingPrice, UpdateBiddingPrice and ExistingBids; the two bidding tasks post
 * to the server, text the phone number stored in the row, and rewrite that row in place. The
 * 19-field row layout built in getLoad is read by index in both bidding tasks, and those tasks
 * share one static progress dialog.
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
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The search and try-again buttons both go through the same onClick, so both start a fresh search
 * from whatever is in the place fields.
 */
public class Searchload_Bidding extends Fragment implements
		View.OnClickListener {
	private AutoCompleteTextView mpickup, mdrop;
	private Button msearchload, mtryagain;
	private ListView mSearchLoad;
	ProgressBar mProgressBar;
	private LinearLayout checkInternet;
	LinearLayout connectionTimeout;
	/**
	 * getLoad appends rows here and returns this same list to the adapter. onClick clears it
	 * before each new search; otherwise rows from the previous search would remain.
	 */
	List<String> Overall;
	String username;
	Searchload_Bidding_Adapter adapter;
	/**
	 * Static so the static nested ExistingBids can assign it; holds the adapter of the bids list
	 * most recently loaded.
	 */
	static Bidding_Adapter bidadapter;
	/**
	 * Last pickup text searched; an empty value means getLoad applies no pickup filter. The same
	 * holds for to and the drop side.
	 */
	String from = "";
	String to = "";
	/**
	 * One dialog shared by BiddingPrice and UpdateBiddingPrice. Each task's constructor replaces
	 * it, and each onPostExecute dismisses whichever dialog is current at that moment.
	 */
	private static ProgressDialog progressDialog;
	/**
	 * Set in checknet from preferences. onClick reuses it without reading again, so checknet must
	 * run first, which onCreateView ensures.
	 */
	String custid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.searchload_bidding, container,
				false);
		// Created before checknet runs, because the first LoadsShowing appends to this list.
		Overall = new ArrayList<String>();

		mSearchLoad = (ListView) view.findViewById(R.id.loadSearchView);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
		checkInternet = (LinearLayout) view
				.findViewById(R.id.internet_connection);
		connectionTimeout = (LinearLayout) view.findViewById(R.id.timeout);

		mpickup = (AutoCompleteTextView) view.findViewById(R.id.pickup_place);

		mdrop = (AutoCompleteTextView) view.findViewById(R.id.drop_place);

		msearchload = (Button) view.findViewById(R.id.searchload);
		mtryagain = (Button) view.findViewById(R.id.tryagain);

		// A single suggestions adapter serves both the pickup and the drop field.
		GooglePlacesAutocompleteAdapter adapter = new GooglePlacesAutocompleteAdapter(
				getActivity().getApplicationContext(), R.layout.from_place);
		mpickup.setAdapter(adapter);
		mdrop.setAdapter(adapter);

		username = getUsrName();
		msearchload.setOnClickListener(this);
		mtryagain.setOnClickListener(this);
		// Reads the user id and, if online, runs the first search with both places empty, so the
		// list opens unfiltered.
		checknet();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		getActivity().setTitle("Search Bidding Loads");
		MainActivity.setoptions(3);
	}

	/**
	 * Returns "NA" when no username has been stored; membership sends the value to the server
	 * exactly as read.
	 */
	private String getUsrName() {
		return PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getString("username", "NA");
	}

	/**
	 * Starts the unfiltered search when a network is connected. Otherwise it shows the
	 * no-connection panel and a dialog offering the wireless settings.
	 */
	private void checknet() {
		custid = getUsrID();
		ConnectivityManager cManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, so null is handled the same
		// as not connected.
		if (info != null && info.isConnected()) {

			LoadsShowing ls = new LoadsShowing(from, to, custid);
			ls.execute();

		} else {
			checkInternet.setVisibility(LinearLayout.VISIBLE);
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
			aBuilder.setTitle("No Internet Connection");
			aBuilder.setMessage("Turn On Internet Connection ?");

			// Ok only opens the system wireless settings. Nothing here reruns the search on
			// return; the try-again button does that.
			aBuilder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
						}
					});

			aBuilder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(getActivity(),
									"You Are Not Changed Internet Setting",
									Toast.LENGTH_SHORT).show();
						}
					});

			AlertDialog res = aBuilder.create();
			res.show();
		}
	}

	/**
	 * Returns "NA" when no id has been stored.
	 */
	private String getUsrID() {
		return PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getString("user_unique_id", "NA");
	}

	/**
	 * Runs on LoadsShowing's background thread. It picks one of four query shapes, depending on
	 * which place fields are empty. Each non-empty place is resolved through getplaceid and then
	 * getcds, and the number of comma-separated parts decides whether city and district, district
	 * and state, or the state alone are sent. Returns the shared Overall list when the response
	 * parses, or null when it does not.
	 */
	private List<String> getLoad(String from, String to, String customid) {
		String uri = "http://freight-portal.example/android/android_biddingload_details.php?usercheckid="
				+ customid;
		// Only spaces are escaped before the text is placed into the autocomplete query.
		String pickup_newlocation = from.replace(" ", "%20");
		String drop_newlocation = to.replace(" ", "%20");
		String main = "";

		// With both fields empty only the user id is sent, which gives the unfiltered list.
		if (from.equals("") && to.equals("")) {

			uri = "http://freight-portal.example/android/android_biddingload_details.php?usercheckid="
					+ customid;

		} else if (!from.equals("") && to.equals("")) {
			// The place details resolve to "city,district,state", "district,state" or "state"

			String pickup_placeid = getplaceid(pickup_newlocation);

			String pickup_cdsString = getcds(pickup_placeid);

			// getcds puts a comma after every part, so "A,B,C," splits into three parts because
			// String.split drops the trailing empty piece. An empty result from getcds splits into
			// one empty part and takes the one-part path.
			List<String> pickup_place = Arrays.asList(pickup_cdsString
					.split(","));

			int pickUp_length = pickup_place.size();

			// With three parts, the first is the city and the second the district; the state is
			// not sent in this case.
			if (pickUp_length == 3) {
				String pickup_city = pickup_place.get(0).replace(" ", "%20");
				String pickup_district = pickup_place.get(1)
						.replace(" ", "%20");
				uri = "http://freight-portal.example/android/android_biddingload_details.php?from_city="
						+ pickup_city
						+ "&from_dist="
						+ pickup_district
						+ "&usercheckid="
						+ customid;
			} else if (pickUp_length == 2) {
				// With two parts, the first is the district and the second the state.
				String pickup_district = pickup_place.get(0).replace(" ", "%20");
				String pickup_state = pickup_place.get(1).replace(" ", "%20");
				uri = "http://freight-portal.example/android/android_biddingload_details.php?from_state="
						+ pickup_state
						+ "&from_dist="
						+ pickup_district
						+ "&usercheckid="
						+ customid;
			} else {
				// Any count other than 2 or 3, including more than 3, lands here and sends the
				// first part as the state.
				String pickup_state = pickup_place.get(0).replace(" ", "%20");
				uri = "http://freight-portal.example/android/android_biddingload_details.php?from_state="
						+ pickup_state + "&usercheckid=" + customid;
			}

		} else if (from.equals("") && !to.equals("")) {
			// Mirrors the pickup-only branch, using to_ parameters instead of from_.
			String drop_placeid = getplaceid(drop_newlocation);

			String drop_cdsString = getcds(drop_placeid);

			List<String> drop_place = Arrays.asList(drop_cdsString.split(","));

			int drop_length = drop_place.size();

			if (drop_length == 3) {
				String drop_city = drop_place.get(0).replace(" ", "%20");
				String drop_district = drop_place.get(1).replace(" ", "%20");
				uri = "http://freight-portal.example/android/android_biddingload_details.php?to_city="
						+ drop_city
						+ "&to_dist="
						+ drop_district
						+ "&usercheckid="
						+ customid;
			} else if (drop_length == 2) {
				String drop_district = drop_place.get(0).replace(" ", "%20");
				String drop_state = drop_place.get(1).replace(" ", "%20");
				uri = "http://freight-portal.example/android/android_biddingload_details.php?to_state="
						+ drop_state
						+ "&to_dist="
						+ drop_district
						+ "&usercheckid="
						+ customid;
			} else {
				String drop_state = drop_place.get(0).replace(" ", "%20");
				uri = "http://freight-portal.example/android/android_biddingload_details.php?to_state="
						+ drop_state + "&usercheckid=" + customid;
			}
		} else if (!from.equals("") && !to.equals("")) {

			// Both places are resolved, which costs four Places requests before the load query is
			// sent.
			String pickup_placeid = getplaceid(pickup_newlocation);

			String pickup_cdsString = getcds(pickup_placeid);

			List<String> pickup_place = Arrays.asList(pickup_cdsString
					.split(","));

			int pickUp_length = pickup_place.size();

			String drop_placeid = getplaceid(drop_newlocation);

			String drop_cdsString = getcds(drop_placeid);

			List<String> drop_place = Arrays.asList(drop_cdsString.split(","));

			int drop_length = drop_place.size();

			// Each pair of part counts from 1 to 3 has its own branch. If either count is above 3,
			// no branch matches and uri keeps the user-id-only form it was given at declaration.
			if (pickUp_length == 3 && drop_length == 3) {

				String pickup_city = pickup_place.get(0).replace(" ", "%20");
				String pickup_district = pickup_place.get(1)
						.replace(" ", "%20");
				String drop_city = drop_place.get(0).replace(" ", "%20");
				String drop_district = drop_place.get(1).replace(" ", "%20");
				uri = "http://freight-portal.example/android/android_biddingload_details.php?to_city="
						+ drop_city
						+ "&to_dist="
						+ drop_district
						+ "&from_city="
						+ pickup_city
						+ "&from_dist="
						+ pickup_district
						+ "&usercheckid=" + customid;

			} else if (pickUp_length == 2 && drop_length == 3) {

				String pickup_district = pickup_place.get(0).replace(" ", "%20");
				String pickup_state = pickup_place.get(1).replace(" ", "%20");

				String drop_city = drop_place.get(0).replace(" ", "%20");
				String drop_district = drop_place.get(1).replace(" ", "%20");
				uri = "http://freight-portal.example/android/android_biddingload_details.php?to_city="
						+ drop_city
						+ "&to_dist="
						+ drop_district
						+ "&from_state="
						+ pickup_state
						+ "&from_dist="
						+ pickup_district
						+ "&usercheckid=" + customid;

			} else if (pickUp_length == 1 && drop_length == 3) {

				String pickup_state = pickup_place.get(0).replace(" ", "%20");

				String drop_city = drop_place.get(0).replace(" ", "%20");
				String drop_district = drop_place.get(1).replace(" ", "%20");
				uri = "http://freight-portal.example/android/android_biddingload_details.php?to_city="
						+ drop_city
						+ "&to_dist="
						+ drop_district
						+ "&from_state="
						+ pickup_state
						+ "&usercheckid=" + customid;

			} else if (pickUp_length == 3 && drop_length == 1) {

				String pickup_city = pickup_place.get(0).replace(" ", "%20");
				String pickup_district = pickup_place.get(1)
						.replace(" ", "%20");

				String drop_state = drop_place.get(0).replace(" ", "%20");
				uri = "http://freight-portal.example/android/android_biddingload_details.php?from_city="
						+ pickup_city
						+ "&from_dist="
						+ pickup_district
						+ "&to_state="
						+ drop_state
						+ "&usercheckid=" + customid;

			} else if (pickUp_length == 2 && drop_length == 1) {

				String pickup_district = pickup_place.get(0).replace(" ", "%20");
				String pickup_state = pickup_place.get(1).replace(" ", "%20");

				String drop_state = drop_place.get(0).replace(" ", "%20");
				uri = "http://freight-portal.example/android/android_biddingload_details.php?from_state="
						+ pickup_state
						+ "&from_dist="
						+ pickup_district
						+ "&to_state="
						+ drop_state + "&usercheckid=" + customid;

			} else if (pickUp_length == 1 && drop_length == 1) {

				String pickup_state = pickup_place.get(0).replace(" ", "%20");

				String drop_state = drop_place.get(0).replace(" ", "%20");
				uri = "http://freight-portal.example/android/android_biddingload_details.php?from_state="
						+ pickup_state + "&to_state=" + drop_state
						+ "&usercheckid=" + customid;

			} else if (pickUp_length == 3 && drop_length == 2) {

				String pickup_city = pickup_place.get(0).replace(" ", "%20");
				String pickup_district = pickup_place.get(1)
						.replace(" ", "%20");

				String drop_district = drop_place.get(0).replace(" ", "%20");
				String drop_state = drop_place.get(1).replace(" ", "%20");
				uri = "http://freight-portal.example/android/android_biddingload_details.php?to_dist="
						+ drop_district
						+ "&to_state="
						+ drop_state
						+ "&from_dist="
						+ pickup_district
						+ "&from_city="
						+ pickup_city
						+ "&usercheckid=" + customid;

			} else if (pickUp_length == 2 && drop_length == 2) {

				String pickup_district = pickup_place.get(0).replace(" ", "%20");
				String pickup_state = pickup_place.get(1).replace(" ", "%20");

				String drop_district = drop_place.get(0).replace(" ", "%20");
				String drop_state = drop_place.get(1).replace(" ", "%20");
				uri = "http://freight-portal.example/android/android_biddingload_details.php?to_dist="
						+ drop_district
						+ "&to_state="
						+ drop_state
						+ "&from_dist="
						+ pickup_district
						+ "&from_state="
						+ pickup_state
						+ "&usercheckid=" + customid;

			} else if (pickUp_length == 1 && drop_length == 2) {

				String pickup_state = pickup_place.get(0).replace(" ", "%20");

				String drop_district = drop_place.get(0).replace(" ", "%20");
				String drop_state = drop_place.get(1).replace(" ", "%20");
				uri = "http://freight-portal.example/android/android_biddingload_details.php?to_dist="
						+ drop_district
						+ "&to_state="
						+ drop_state
						+ "&from_state="
						+ pickup_state + "&usercheckid=" + customid;

			}

		}

		// A network failure leaves stringBuilder empty. Parsing then throws JSONException, and the
		// method returns null.
		HttpGet httpGet = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();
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
		List<String> list = null;
		try {

			JSONArray arr = new JSONArray(stringBuilder.toString());
			// The server signals no matches with a first object whose ID is "nothing". That case
			// adds a single empty row, so the adapter still receives a non-null list.
			JSONObject jObj1 = arr.getJSONObject(0);

			String ID = jObj1.getString("ID");
			if (ID.equals("nothing")) {
				Overall.add("");
			} else {

				for (int i = 0; i < arr.length(); i++) {

					JSONObject jObj = arr.getJSONObject(i);
					String from_city = jObj.getString("cp_from_City");
					String to_city = jObj.getString("cp_to_City");
					String from_dist = jObj.getString("cp_from_District");
					String to_dist = jObj.getString("cp_to_District");
					String pickup_date = jObj.getString("cp_from_Date");
					String reg_date = jObj.getString("id_date");

					String mobile = jObj.getString("cp_Telephone_No");

					// A missing or non-numeric field makes getInt or getString throw, which
					// abandons the remaining rows. Rows already appended stay in Overall, but the
					// method returns null.
					int biddingid = jObj.getInt("biddingid");

					Log.e("Value is : ", "id " + biddingid);

					String goods_type;
					// Empty goods text is shown as "N/A"; the same value fills both field 4 and
					// field 7 of the row.
					if (jObj.getString("cp_Goods").equals("")) {
						goods_type = "N/A";
					} else {
						goods_type = jObj.getString("cp_Goods");
					}
					String capacity = jObj.getString("cp_Capacity");
					// For example, truck type "Open" with capacity "10" becomes "Open ( 10 Tons )
					// ".
					String truck_type = jObj.getString("cp_truck_type") + " ( "
							+ capacity + " Tons ) ";
					String goods_capcity = goods_type;

					String price = jObj.getString("price_expected");

					String name = jObj.getString("cp_Name");

					int goodsid = jObj.getInt("ID");

					int customer_id = jObj.getInt("customer_id");

					int transporter_id = jObj.getInt("transporter_id");
					int bidprice = jObj.getInt("price");

					// membership, and biddingcheck when the amount is 4000 or less, are requested
					// again for every row, so a search costs up to two extra requests per load.
					// Above 4000 every row is Approved; otherwise a row is NotApproved only when
					// the check answers "available".
					int mem_amount = membership(username);
					String bidcheck;
					if (mem_amount > 4000) {
						bidcheck = "Approved";
					} else {
						String check_result = biddingcheck(customid);
						if (check_result.equals("available")) {
							bidcheck = "NotApproved";
						} else {
							bidcheck = "Approved";
						}
					}
					String distance = jObj.getString("distance");
					String duration = jObj.getString("duration");

					// Loads whose customer_id equals the current user's id are left out of the
					// list.
					int cust_id = Integer.parseInt(customid);
					if (cust_id != customer_id) {

						// The 19 fields are, in order: from city, to city, pickup date,
						// registration date, goods, price, name, goods type, goods id, distance,
						// duration, phone, bid check, truck type, customer id, transporter id, bid
						// price, user id, bidding id. BiddingPrice and UpdateBiddingPrice read
						// them by index, and no field may contain '#'.
						main = from_city + "#" + to_city + "#" + pickup_date
								+ "#" + reg_date + "#" + goods_capcity + "#"
								+ price + "#" + name + "#" + goods_type + "#"
								+ goodsid + "#" + distance + "#" + duration
								+ "#" + mobile + "#" + bidcheck + "#"
								+ truck_type + "#" + customer_id + "#"
								+ transporter_id + "#" + bidprice + "#"
								+ cust_id + "#" + biddingid;

						Overall.add(main);
					}

				}

			}
			// The field itself is returned, not a copy, so a later clear in onClick also empties
			// what the adapter holds.
			list = Overall;
		} catch (JSONException e) {

		}

		return list;
	}

	/**
	 * Returns the "result" string of the first array element, or empty text when the request or
	 * parsing fails. In getLoad empty text is not "available", so the row becomes Approved.
	 */
	private String biddingcheck(String customid) {
		String uri = "http://freight-portal.example/android/android_bidder_check.php?customid="
				+ customid;

		HttpGet httpGet = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();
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
		String userString = "";
		try {

			JSONArray arr = new JSONArray(stringBuilder.toString());
			JSONObject jObj1 = arr.getJSONObject(0);

			userString = jObj1.getString("result");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userString;
	}

	/**
	 * Fetches Google Places details for a place id. It joins the long names of the locality and
	 * the level 2 and level 1 administrative components, each followed by a comma, in the order
	 * the response lists them. Returns empty text on any failure, including an empty place id.
	 */
	private String getcds(String placeid) {
		String userString = "";
		String uri = "https://maps.googleapis.com/maps/api/place/details/json?placeid="
				+ placeid + "&key=YOUR_API_KEY";
		HttpGet httpGet = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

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
		try {

			String in = stringBuilder.toString();
			StringBuilder sb = new StringBuilder();

			JSONObject reader = new JSONObject(in);
			JSONObject result = reader.getJSONObject("result");

			JSONArray addrescomp = result.getJSONArray("address_components");
			for (int i = 0; i < addrescomp.length(); i++) {
				JSONObject cityobj = addrescomp.getJSONObject(i);

				String city_name = cityobj.getString("long_name");
				JSONArray typeArray = cityobj.getJSONArray("types");

				// Only the first type of each component is compared, so a component whose matching
				// type is not listed first is skipped.
				String types = typeArray.getString(0);

				if (types.equals("locality")
						|| types.equals("administrative_area_level_2")
						|| types.equals("administrative_area_level_1")) {

					sb.append(city_name);
					sb.append(",");
				}

			}

			userString = sb.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userString;
	}

	/**
	 * Returns the place id of the first autocomplete prediction. It returns empty text when there
	 * are no predictions, because getJSONObject(0) on an empty array throws JSONException, and
	 * also when the request fails.
	 */
	private String getplaceid(String location2) {
		String userString = "";
		// The components parameter limits predictions to the country code "in".
		String uri = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input="
				+ location2
				+ "&components=country:in"
				+ "&key=YOUR_API_KEY";

		HttpGet httpGet = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();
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

		try {

			JSONObject reader = new JSONObject(stringBuilder.toString());

			JSONArray predArray = reader.getJSONArray("predictions");
			JSONObject predobj = predArray.getJSONObject(0);

			userString = predobj.getString("place_id");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userString;
	}

	/**
	 * Looks up the user's record and returns its "amount". Any failure gives 0, which sends
	 * getLoad down the biddingcheck path.
	 */
	private int membership(String username) {
		String uri = "http://freight-portal.example/android/android_register.php?name="
				+ username;

		HttpGet httpGet = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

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
		int amount = 0;
		try {

			JSONArray arr = new JSONArray(stringBuilder.toString());
			JSONObject jObj1 = arr.getJSONObject(0);

			amount = jObj1.getInt("amount");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return amount;
	}

	/**
	 * Inputs come from the constructor, and execute is called with no arguments. The field values
	 * are captured when the task is built, so later edits to the place fields do not affect a
	 * running search.
	 */
	class LoadsShowing extends AsyncTask<List<String>, Void, List<String>> {
		String from_place;
		String to_place, customerid;

		public LoadsShowing(String from, String to, String cid) {
			from_place = from;
			to_place = to;
			customerid = cid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			// Hides a timeout panel left over from an earlier failed search.
			if (connectionTimeout.getVisibility() == View.VISIBLE) {
				connectionTimeout.setVisibility(View.GONE);
			}
		}

		@Override
		protected List<String> doInBackground(List<String>... params) {
			return getLoad(from_place, to_place, customerid);

		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			if (mProgressBar.getVisibility() == View.VISIBLE) {
				mProgressBar.setVisibility(View.GONE);
			}
			// null means the response could not be parsed. A no-results answer arrives as a
			// one-row list instead and goes to the adapter.
			if (result == null) {
				connectionTimeout.setVisibility(LinearLayout.VISIBLE);
			} else {
				// A new adapter is built on each search, over the same Overall list.
				adapter = new Searchload_Bidding_Adapter(getActivity(), result,
						mSearchLoad);
				mSearchLoad.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}
		}
	}

	/**
	 * Places a first bid on row pos of listname. That row must be a 19-field string built by
	 * getLoad.
	 */
	public static void bityourrate(String mprice, int goodsid, int custid,
			int userid, Context c, EditText assign, int pos,
			List<String> listname) {
		BiddingPrice back = new BiddingPrice(mprice, goodsid, custid, userid, c,
				assign, pos, listname);
		back.execute();

	}

	/**
	 * Checks whether the bidder already has a bid on the load, posts a new bid if not, texts the
	 * stored phone number, and rewrites the row in listname.
	 */
	public static class BiddingPrice extends AsyncTask<String, Void, String> {
		EditText mainresult;
		/**
		 * Static so the static getUsrName can reach preferences; each new task overwrites it.
		 */
		static Context mContext;
		String priceString;
		String goodsidString, from, to, name, number;
		String custidString;
		String useridString;
		List<String> mlistname;
		int mpos;
		String oldvalue;

		public BiddingPrice(String mprice, int goodsid, int custid, int userid,
				Context c, EditText assign, int posit, List<String> listname) {
			this.mlistname = listname;
			this.mpos = posit;
			// The original row is kept so that onPostExecute can find it and put its replacement
			// at the same position.
			oldvalue = mlistname.get(mpos);

			// Field 0 is the from city, 1 the to city, 6 the name and 11 the phone number, as
			// built in getLoad.
			List<String> sendList = Arrays.asList(oldvalue.split("#"));

			from = sendList.get(0);
			to = sendList.get(1);
			name = sendList.get(6);
			number = sendList.get(11);

			this.mainresult = assign;
			this.mContext = c;
			this.priceString = mprice;
			this.goodsidString = String.valueOf(goodsid);
			this.custidString = String.valueOf(custid);
			this.useridString = String.valueOf(userid);

			// Replaces the shared dialog. onPreExecute shows it and makes it non-cancellable, so
			// the user waits until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setProgress(0);

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog.show();
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected String doInBackground(String... params) {

			// The bid time is formatted from the device clock in the default time zone.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String strDate = sdf.format(c.getTime());

			String username = getUsrName();
			String transname = getTransname(username);

			// This text is URI-encoded before it is sent, because sendSms appends it straight into
			// the request URL.
			String message = "Hi " + name + ", " + transname
					+ " Bid Rate Rs. " + priceString + " / Ton For Your Load From "
					+ from + " To " + to
					+ " Please Log On To freight-portal.example. OR Call +91 0000 0 00000";

			String msg = Uri.encode(message);

			String result = "";

			// Empty text means the check could not be parsed, which is treated as no connection.
			// "nothing" means there is no bid yet, and any other ID means a bid already exists.
			String checkString = getdatas(goodsidString, useridString);

			if (checkString.equals("")) {
				result = "No Internet";
			} else if (checkString.equals("nothing")) {
				// No bid from this transporter yet, so post a new one

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("price", priceString));
				nameValuePairs
						.add(new BasicNameValuePair("loadid", goodsidString));
				nameValuePairs
						.add(new BasicNameValuePair("cistid", custidString));
				nameValuePairs.add(new BasicNameValuePair("transid",
						useridString));
				nameValuePairs.add(new BasicNameValuePair("date", strDate));

				// Preset so that a non-200 status or an I/O failure returns "No Internet".
				result = "No Internet";
				try {

					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(
							"http://www.freight-portal.example/android/android_bidding.php");
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpClient.execute(httpPost);
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						return result;
					}
					HttpEntity entity = response.getEntity();
					// The response body is opened but not read; only the status code decides
					// success.
					entity.getContent();
					// The SMS is sent only after a 200 response. sendSms catches and logs its own
					// failures, so the result is "Success" whether or not the text goes out.
					sendSms(number, msg);
					result = "Success";

				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
			} else {
				// An existing bid ends here without any request being posted.
				result = "Not Success";
			}

			return result;
		}

		/**
		 * Posts to an SMS gateway with every parameter in the query string. msg must already be
		 * URI-encoded, while the number is encoded here. The response is read and then discarded.
		 */
		private void sendSms(String mobile_number, String msg) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://www.bulksmsapps.com/apisms.aspx?user="
							+ "YOUR_SMS_USER" + "&password=" + "YOUR_SMS_PASSWORD"
							+ "&genkey=" + "YOUR_SMS_GENKEY"
							+ "&sender=" + "SENDER" // sender Name
							+ "&number=" + Uri.encode(mobile_number)
							+ "&message=" + msg);

			try {
				HttpResponse httpResponse = httpclient
						.execute(httppost);

				HttpEntity entity = httpResponse.getEntity();
				EntityUtils.toString(entity);

			} catch (ClientProtocolException e1) {
				Log.w("Exception Error", e1);
			} catch (IOException e1) {
				Log.w("Exception Error", e1);
			}
		}

		/**
		 * Reads through the static mContext, so it uses whichever context the most recently built
		 * task set.
		 */
		private static String getUsrName() {
			return PreferenceManager.getDefaultSharedPreferences(
					mContext).getString("username", "NA");
		}

		/**
		 * Looks up the user's display name for the SMS. Any failure gives empty text, which leaves
		 * the name blank in the message.
		 */
		private String getTransname(String username) {
			String uri = "http://freight-portal.example/android/android_register.php?name="
					+ Uri.encode(username);

			HttpGet httpGet = new HttpGet(uri);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			StringBuilder stringBuilder = new StringBuilder();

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
			String user_name = "";
			try {

				JSONArray arr = new JSONArray(stringBuilder.toString());
				JSONObject jObj1 = arr.getJSONObject(0);

				user_name = jObj1.getString("user_name");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return user_name;

		}

		/**
		 * Returns "nothing" when the server's first object has ID "nothing", "available" for any
		 * other ID, and empty text when the request or parsing fails.
		 */
		private String getdatas(String goodsidString2, String useridString2) {
			String uri = "http://freight-portal.example/android/check_details.php?loadid="
					+ goodsidString2 + "&userid=" + useridString2;

			HttpGet httpGet = new HttpGet(uri);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			StringBuilder stringBuilder = new StringBuilder();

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
			String bidStatus = "";
			try {

				JSONArray arr = new JSONArray(stringBuilder.toString());
				JSONObject jObj1 = arr.getJSONObject(0);

				String ID = jObj1.getString("ID");

				if (ID.equals("nothing")) {
					bidStatus = "nothing";
				} else

					bidStatus = "available";

			} catch (JSONException e) {

			}

			return bidStatus;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Any result other than "No Internet" rewrites the row. "Success" puts in the bid
			// values, while "Not Success" puts the old row back at the same position.
			if (result.equals("No Internet")) {
				Toast.makeText(mContext, "Sorry No Internet Access",
						Toast.LENGTH_SHORT).show();
			} else {

				// Removes the first string equal to the old row, then inserts the replacement at
				// mpos, so the row keeps its place in the list.
				mlistname.remove(oldvalue);

				List<String> arrayList = Arrays.asList(oldvalue.split("#"));

				// Fields 15 and 17 become the bidder's user id and field 16 becomes the new price;
				// field 18, the bidding id, is kept. For example, a tail "#3#0#0#7#55" with user 9
				// and price 1200 becomes "#3#9#1200#9#55".
				String newValue = arrayList.get(0) + "#" + arrayList.get(1)
						+ "#" + arrayList.get(2) + "#" + arrayList.get(3) + "#"
						+ arrayList.get(4) + "#" + arrayList.get(5) + "#"
						+ arrayList.get(6) + "#" + arrayList.get(7) + "#"
						+ arrayList.get(8) + "#" + arrayList.get(9) + "#"
						+ arrayList.get(10) + "#" + arrayList.get(11) + "#"
						+ arrayList.get(12) + "#" + arrayList.get(13) + "#"
						+ arrayList.get(14) + "#" + useridString + "#"
						+ priceString + "#" + useridString + "#" + arrayList.get(18);

				mlistname.add(mpos, result.equals("Success") ? newValue : oldvalue);

				if (result.equals("Success")) {
					// The whole list is handed to the adapter so it can redraw with the new bid.
					Searchload_Bidding_Adapter.updatedvalue(mlistname);
					Toast.makeText(mContext, "Yes Bidded Successfully",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, "Sorry Bidded Already...",
							Toast.LENGTH_LONG).show();
				}

			}

		}

	}

	/**
	 * Changes an existing bid on row pos. It works like bityourrate, but the position comes after
	 * the list.
	 */
	public static void eidtbityourrate(String mprice, int goodsid, int custid,
			int userid, Context c, EditText assign, List<String> listname,
			int pos) {
		UpdateBiddingPrice back = new UpdateBiddingPrice(mprice, goodsid,
				custid, userid, c, assign, listname, pos);
		back.execute();

	}

	/**
	 * Unlike BiddingPrice, it skips the existing-bid check and posts straight to the update
	 * endpoint, naming the bid by field 18 of the row.
	 */
	public static class UpdateBiddingPrice extends
			AsyncTask<String, Void, String> {
		EditText mainresult;
		static Context mContext;
		String priceString;
		String goodsidString, from, to, name, number;
		String custidString;
		String useridString;

		List<String> mlistname;
		int mpos;
		String oldvalue, biddingid;

		public UpdateBiddingPrice(String mprice, int goodsid, int custid,
				int userid, Context c, EditText assign, List<String> listname,
				int posit) {
			this.mpos = posit;
			this.mlistname = listname;
			oldvalue = mlistname.get(mpos);

			List<String> sendList = Arrays.asList(oldvalue.split("#"));

			from = sendList.get(0);
			to = sendList.get(1);
			name = sendList.get(6);
			number = sendList.get(11);
			// The bidding id identifies which stored bid the server should change.
			biddingid = sendList.get(18);

			this.mainresult = assign;
			this.mContext = c;
			this.priceString = mprice;
			this.goodsidString = String.valueOf(goodsid);
			this.custidString = String.valueOf(custid);
			this.useridString = String.valueOf(userid);

			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setProgress(0);

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog.show();
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected String doInBackground(String... params) {

			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String strDate = sdf.format(c.getTime());

			String username = getUsrName();
			String transname = getTransname(username);

			String message = "Hi " + name + ", " + transname
					+ " Changed Bid Rate Rs. " + priceString + " / Ton For Your Load From "
					+ from + " To " + to
					+ " Please Log On To freight-portal.example. OR Call +91 0000 0 00000";

			String msg = Uri.encode(message);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("price", priceString));
			nameValuePairs.add(new BasicNameValuePair("postid", biddingid));
			nameValuePairs.add(new BasicNameValuePair("loadid", goodsidString));
			nameValuePairs.add(new BasicNameValuePair("cistid", custidString));
			nameValuePairs.add(new BasicNameValuePair("transid", useridString));
			nameValuePairs.add(new BasicNameValuePair("date", strDate));

			// Preset so that a non-200 status or an I/O failure returns "No Internet".
			String result = "No Internet";

			try {

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"http://www.freight-portal.example/android/android_bidding_update.php");
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return result;
				}
				HttpEntity entity = response.getEntity();
				entity.getContent();
				// Sent only after a 200 response; SMS failures are logged inside sendSms and do
				// not change the result.
				sendSms(number, msg);
				result = "Success";

			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}

			return result;
		}

		/**
		 * Same request as BiddingPrice.sendSms: msg must arrive URI-encoded, and the number is
		 * encoded here.
		 */
		private void sendSms(String mobile_number, String msg) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://www.bulksmsapps.com/apisms.aspx?user="
							+ "YOUR_SMS_USER" + "&password=" + "YOUR_SMS_PASSWORD"
							+ "&genkey=" + "YOUR_SMS_GENKEY"
							+ "&sender=" + "SENDER" // sender Name
							+ "&number=" + Uri.encode(mobile_number)
							+ "&message=" + msg);

			try {
				HttpResponse httpResponse = httpclient
						.execute(httppost);

				HttpEntity entity = httpResponse.getEntity();
				EntityUtils.toString(entity);

			} catch (ClientProtocolException e1) {
				Log.w("Exception Error", e1);
			} catch (IOException e1) {
				Log.w("Exception Error", e1);
			}
		}

		/**
		 * Reads through the static mContext set by the latest UpdateBiddingPrice.
		 */
		private static String getUsrName() {
			return PreferenceManager.getDefaultSharedPreferences(
					mContext).getString("username", "NA");
		}

		/**
		 * Returns the user's display name, or empty text when the request or parsing fails.
		 */
		private String getTransname(String username) {
			String uri = "http://freight-portal.example/android/android_register.php?name="
					+ Uri.encode(username);

			HttpGet httpGet = new HttpGet(uri);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			StringBuilder stringBuilder = new StringBuilder();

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
			String user_name = "";
			try {

				JSONArray arr = new JSONArray(stringBuilder.toString());
				JSONObject jObj1 = arr.getJSONObject(0);

				user_name = jObj1.getString("user_name");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return user_name;

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (result.equals("No Internet")) {
				Toast.makeText(mContext, "Sorry No Internet Access",
						Toast.LENGTH_SHORT).show();
			} else {

				// Removes the first string equal to the old row; the rebuilt row is then inserted
				// back at mpos.
				mlistname.remove(oldvalue);

				List<String> arrayList = Arrays.asList(oldvalue.split("#"));

				// Same rebuild as in BiddingPrice, except field 18 comes from the value read in
				// the constructor.
				String newValue = arrayList.get(0) + "#" + arrayList.get(1)
						+ "#" + arrayList.get(2) + "#" + arrayList.get(3) + "#"
						+ arrayList.get(4) + "#" + arrayList.get(5) + "#"
						+ arrayList.get(6) + "#" + arrayList.get(7) + "#"
						+ arrayList.get(8) + "#" + arrayList.get(9) + "#"
						+ arrayList.get(10) + "#" + arrayList.get(11) + "#"
						+ arrayList.get(12) + "#" + arrayList.get(13) + "#"
						+ arrayList.get(14) + "#" + useridString + "#"
						+ priceString + "#" + useridString + "#" + biddingid;

				mlistname.add(mpos, newValue);

				if (result.equals("Success")) {
					Searchload_Bidding_Adapter.updatedvalue(mlistname);
					Toast.makeText(mContext, "Yes Bidding Updated Successfully",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, "Your Bidding Not Not Updated",
							Toast.LENGTH_LONG).show();
				}

			}

		}

	}

	/**
	 * Loads every bid on the load goodsid into the given ListView. customer_id is copied into each
	 * row as field 3.
	 */
	public static void getexists(ListView bids, int goodsid, Context c, ProgressBar prog, int customer_id) {

		ExistingBids eb = new ExistingBids(bids, goodsid, c, prog, customer_id);
		eb.execute();

	}

	/**
	 * Fetches the bids of one load, fills the given ListView, and also acts as that list's touch
	 * listener.
	 */
	public static class ExistingBids extends
			AsyncTask<List<String>, Void, List<String>> implements
			View.OnTouchListener {

		Context mContext;
		ListView mListView;
		int loadid, custid;
		ProgressBar mprogressBar;

		String name, date;
		int price, transid;
		String main = null;

		public ExistingBids(ListView bids, int goodsid, Context c, ProgressBar mprog, int customer_id) {
			this.custid = customer_id;
			this.mContext = c;
			this.mListView = bids;
			this.loadid = goodsid;
			this.mprogressBar = mprog;

			// Registered in the constructor, so touch handling is in place before the list is
			// filled.
			mListView.setOnTouchListener(this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mprogressBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected List<String> doInBackground(List<String>... params) {
			return getBids(loadid);
		}

		/**
		 * Builds rows as name#date#price#custid#transid. It uses a local list, unlike getLoad, so
		 * repeated calls do not accumulate rows. Returns null when the response cannot be parsed.
		 */
		private List<String> getBids(int loadid2) {
			List<String> Overall = new ArrayList<String>();
			String uri = "http://freight-portal.example/android/bidding_details.php?loadid="
					+ loadid2;
			HttpGet httpGet = new HttpGet(uri);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			StringBuilder stringBuilder = new StringBuilder();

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

			List<String> list = null;

			try {
				JSONArray arr = new JSONArray(stringBuilder.toString());

				JSONObject jObj1 = arr.getJSONObject(0);

				String ID = jObj1.getString("ID");
				// "nothing" gives a single empty row, which is passed to the adapter rather than
				// reported as an error.
				if (ID.equals("nothing")) {
					Overall.add("");
				} else {

					for (int i = 0; i < arr.length(); i++) {
						JSONObject jObj = arr.getJSONObject(i);

						// These task fields are overwritten on every iteration; only the built
						// string is kept.
						name = jObj.getString("user_name");
						date = jObj.getString("bidded_date");
						price = jObj.getInt("price");
						transid = jObj.getInt("transporter_id");

						main = name + "#" + date + "#" + price + "#" + custid
								+ "#" + transid;

						Overall.add(main);

					}

				}
				list = Overall;

			} catch (JSONException e) {
				list = null;
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);

			if (mprogressBar.getVisibility() == View.VISIBLE) {
				mprogressBar.setVisibility(View.GONE);
			}

			// Any parse failure, including one caused by a failed request, is reported to the user
			// as no internet access.
			if (result == null) {

				Toast.makeText(mContext, "Sorry No Internet Access",
						Toast.LENGTH_SHORT).show();

			} else {
				// Assigns the fragment's static bidadapter, replacing any earlier bids adapter.
				bidadapter = new Bidding_Adapter(mContext, result);
				mListView.setAdapter(bidadapter);
				mListView.setVisibility(View.VISIBLE);

			}

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Disallow ScrollView to intercept touch events.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				break;

			case MotionEvent.ACTION_UP:
				// Allow ScrollView to intercept touch events.
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}

			// Handle ListView touch events.
			v.onTouchEvent(event);
			// onTouchEvent is called directly above. Returning true makes the view's own dispatch
			// skip calling it a second time.
			return true;
		}
	}

	/**
	 * Hides the soft keyboard for the window that owns windowToken; flags 0 puts no condition on
	 * the hide.
	 */
	public static void closeKeyboard(Context c, IBinder windowToken) {
		InputMethodManager mgr = (InputMethodManager) c
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(windowToken, 0);
	}

	@Override
	public void onClick(View v) {

		closeKeyboard(getActivity(), mpickup.getWindowToken());
		closeKeyboard(getActivity(), mdrop.getWindowToken());
		// getLoad appends to Overall, so the list is cleared first; otherwise old rows would mix
		// with the new results.
		Overall.clear();
		if (mSearchLoad.getAdapter() != null) {
			// The adapter is detached before the shared list is refilled on the background thread.
			mSearchLoad.setAdapter(null);
			adapter.notifyDataSetChanged();
		}
		from = mpickup.getText().toString();
		to = mdrop.getText().toString();
		// custid was read in checknet during onCreateView and is not read again here.
		LoadsShowing ls = new LoadsShowing(from, to, custid);
		ls.execute();

	}

}
