/*
 * Shows lorry postings that can be filtered by an optional pickup place and drop place, and shows
 * a poster's phone number only to members. A search runs on the LorriesShowing task. getLorry
 * looks up each typed place with Google Places, first as a place_id and then as a comma-joined
 * list of locality and administrative-area names. It picks query parameters by how many names came
 * back, fetches the listing JSON, and hands rows joined with '#' to Searchlorry_Adapter. Tapping a
 * row starts Membershipcheck, which fetches the user's membership amount and shows either contact
 * buttons or a membership prompt. The from and to fields and the shared progressDialog carry state
 * between the click handlers and the tasks.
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
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Searchlorry_FragmentDetails extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Emptied in onClick before each search; getLorry builds and returns its own local list of the
	 * same name.
	 */
	List<String> Overall;
	private AutoCompleteTextView mpickup, mdrop;
	private ListView mSearchLoad;
	private Button msearchload,mtryagain;
	private LinearLayout checkInternet;
	int tcount, vcount,first;
	int count = 0;
	/**
	 * Hold the last pickup and drop text read in onClick. Both start empty, so the first search,
	 * started from checknet, asks for every listing with no filters.
	 */
	String from = "", to = "";
	LinearLayout connectionTimeout;
	ProgressBar mProgressBar;
	Searchlorry_Adapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * Read once in onCreateView; Membershipcheck sends it to the membership lookup.
	 */
	String username;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.searchlorry, container, false);
		Overall = new ArrayList<String>();
		mSearchLoad = (ListView) view.findViewById(R.id.loadSearchView);
		mpickup = (AutoCompleteTextView) view.findViewById(R.id.pickup_place);
		mdrop = (AutoCompleteTextView) view.findViewById(R.id.drop_place);
		msearchload = (Button) view.findViewById(R.id.searchload);
		mtryagain = (Button) view.findViewById(R.id.tryagain);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
		checkInternet = (LinearLayout) view.findViewById(R.id.internet_connection);
		connectionTimeout = (LinearLayout) view.findViewById(R.id.timeout);
		// Starts the first search, or shows the no-connection dialog, as soon as the views exist.
		// It needs mProgressBar and the two status layouts found above.
		checknet();
		username = getUsrName();
		//autocomplete
		GooglePlacesAutocompleteAdapter adapter = new GooglePlacesAutocompleteAdapter(getActivity().getApplicationContext(), R.layout.from_place);
		mpickup.setAdapter(adapter);
		mdrop.setAdapter(adapter);
		mSearchLoad.setOnItemClickListener(this);
		msearchload.setOnClickListener(this);
		mtryagain.setOnClickListener(this);
		mpickup.setOnClickListener(this);
		mdrop.setOnClickListener(this);
		return view;
	}
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the title and option are set again each time this fragment
		// returns to the foreground.
		getActivity().setTitle("Search Lorry");
		MainActivity.setoptions(5);
	}
	private void checknet() {
		ConnectivityManager cManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			// "NA" is the default getUsrName returns when no username preference is stored. Such
			// users get no automatic first search, but the search button still works.
			if(!getUsrName().equals("NA")){
			LorriesShowing back = new LorriesShowing(from, to);
			back.execute();
		}
		} else {
			// Shows the inline no-internet layout and also a dialog. OK opens the wireless
			// settings screen; Cancel only shows a toast.
			checkInternet.setVisibility(View.VISIBLE);
			
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
			aBuilder.setTitle("No Internet Connection");
			aBuilder.setMessage("Turn On Internet Connection ?");
			aBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(i);
				}
			});
			aBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(getActivity(),"You Are Not Changed Internet Setting", Toast.LENGTH_SHORT).show();
				}

			});
			AlertDialog res = aBuilder.create();
			res.show();
		}

	}
	private String getUsrName() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		return sharedPreferences.getString("username", "NA");
	}
	/**
	 * Runs getLorry off the main thread. The places are fixed when the task is built, so later
	 * edits to the fragment's from and to do not change a running search.
	 */
	class LorriesShowing extends AsyncTask<List<String>, Void, List<String>> {
		String from_place;
		String to_place;
		public LorriesShowing(String from, String to) {
			this.from_place = from;
			this.to_place = to;
		}
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			// Hides the timeout layout left by an earlier failed search while the new one runs.
			if(connectionTimeout.getVisibility() == View.VISIBLE){
				connectionTimeout.setVisibility(View.GONE);
			}
		}
		@SuppressWarnings("unused")
		@Override
		protected List<String> doInBackground(List<String>... params) {
			return getLorry(from_place, to_place);
		}
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			// getActivity() is null once the fragment is detached, so the result is dropped rather
			// than touching views or building an adapter without a context.
			if(getActivity() == null){
				return;
			}
			if(mProgressBar.getVisibility() == View.VISIBLE){
				mProgressBar.setVisibility(View.GONE);
			}
			// A null result means the listing reply could not be parsed, for example an empty body
			// after a network error, so the timeout layout is shown instead of rows.
			if(result == null){
				connectionTimeout.setVisibility(View.VISIBLE);
			} else {
				adapter = new Searchlorry_Adapter(getActivity(), result);
				mSearchLoad.setAdapter(adapter);
				}
		}
	}
	@SuppressWarnings("unused")
	private List<String> getLorry(String from, String to) {
		List<String> Overall = new ArrayList<String>();
		String uri = "http://freightdesk.example/android/android_lorry_details.php";
		// Uri.encode is applied to the Places input; the names used in the listing URL later only
		// have their spaces replaced with %20.
		String pickup_newlocation = Uri.encode(from);
		String drop_newlocation = Uri.encode(to);
		if(from.equals("") && to.equals("")){
			uri  = "http://freightdesk.example/android/android_lorry_details.php";
		}
		else if(!from.equals("") && to.equals("")){
			String pickup_placeid = getplaceid(pickup_newlocation);
			String pickup_cdsString = getcds(pickup_placeid);
			// getcds puts a comma after each name, for example "A,B,C,", and split drops the
			// trailing empty piece, giving three parts. If getcds returned "", split yields one
			// empty element, so the final branch sends an empty from_state.
			List<String> pickup_place = Arrays.asList(pickup_cdsString.split(","));
			int pickUp_length = pickup_place.size();
			// Three names are read as city, district and state; two as district and state; any
			// other count takes the first name as the state. For example, "B,C," gives
			// from_state=C&from_dist=B.
			if(pickUp_length==3){
				String pickup_city = pickup_place.get(0).replace(" ", "%20");
				String pickup_district = pickup_place.get(1).replace(" ", "%20");
				uri = "http://freightdesk.example/android/android_lorry_details.php?from_city="+pickup_city+"&from_dist="+pickup_district;
			}else if(pickUp_length==2){
				String pickup_district = pickup_place.get(0).replace(" ", "%20");
				String pickup_state = pickup_place.get(1).replace(" ", "%20");
				uri = "http://freightdesk.example/android/android_lorry_details.php?from_state="+pickup_state+"&from_dist="+pickup_district;
			}else{
				String pickup_state = pickup_place.get(0).replace(" ", "%20");
				uri = "http://freightdesk.example/android/android_lorry_details.php?from_state="+pickup_state;
			}
		}
		else if(from.equals("") && !to.equals("")){
			String drop_placeid = getplaceid(drop_newlocation);
			String drop_cdsString = getcds(drop_placeid);
			List<String> drop_place = Arrays.asList(drop_cdsString.split(","));
			int drop_length = drop_place.size();
			if(drop_length==3){
				String drop_city = drop_place.get(0).replace(" ", "%20");
				String drop_district = drop_place.get(1).replace(" ", "%20");
				uri = "http://freightdesk.example/android/android_lorry_details.php?to_city="+drop_city+"&to_dist="+drop_district;
			}else if(drop_length==2){
				String drop_district = drop_place.get(0).replace(" ", "%20");
				String drop_state = drop_place.get(1).replace(" ", "%20");
				uri = "http://freightdesk.example/android/android_lorry_details.php?to_state="+drop_state+"&to_dist="+drop_district;
			}else{
				String drop_state = drop_place.get(0).replace(" ", "%20");
				uri = "http://freightdesk.example/android/android_lorry_details.php?to_state="+drop_state;
			}
		}
		else if(!from.equals("") && !to.equals("")){
			// Both places given: each one is resolved with its own two Places requests, four in
			// all, before a single URL is chosen.
			String pickup_placeid = getplaceid(pickup_newlocation);
			String pickup_cdsString = getcds(pickup_placeid);
			List<String> pickup_place = Arrays.asList(pickup_cdsString.split(","));
			int pickUp_length = pickup_place.size();
			String drop_placeid = getplaceid(drop_newlocation);
			String drop_cdsString = getcds(drop_placeid);
			List<String> drop_place = Arrays.asList(drop_cdsString.split(","));
			int drop_length = drop_place.size();
			// Each of the nine pairings of one to three names has its own branch. If either side
			// has more than three names, no branch matches and the unfiltered base URL is used.
			if(pickUp_length == 3 && drop_length == 3){
				String pickup_city = pickup_place.get(0).replace(" ", "%20");
				String pickup_district = pickup_place.get(1).replace(" ", "%20");
				String drop_city = drop_place.get(0).replace(" ", "%20");
				String drop_district = drop_place.get(1).replace(" ", "%20");
				uri = "http://freightdesk.example/android/android_lorry_details.php?to_city="+drop_city+"&to_dist="+drop_district+"&from_city="+pickup_city+"&from_dist="+pickup_district;
			}
			else if(pickUp_length == 2 && drop_length == 3){
				String pickup_district = pickup_place.get(0).replace(" ", "%20");
				String pickup_state = pickup_place.get(1).replace(" ", "%20");
				String drop_city = drop_place.get(0).replace(" ", "%20");
				String drop_district = drop_place.get(1).replace(" ", "%20");
				uri = "http://freightdesk.example/android/android_lorry_details.php?to_city="+drop_city+"&to_dist="+drop_district+"&from_state="+pickup_state+"&from_dist="+pickup_district;
			}
			else if(pickUp_length == 1 && drop_length == 3){
				String pickup_state = pickup_place.get(0).replace(" ", "%20");
				String drop_city = drop_place.get(0).replace(" ", "%20");
				String drop_district = drop_place.get(1).replace(" ", "%20");
				uri = "http://freightdesk.example/android/android_lorry_details.php?to_city="+drop_city+"&to_dist="+drop_district+"&from_state="+pickup_state;
			}
			else if(pickUp_length == 3 && drop_length == 1){
				String pickup_city = pickup_place.get(0).replace(" ", "%20");
				String pickup_district = pickup_place.get(1).replace(" ", "%20");
				String drop_state = drop_place.get(0).replace(" ", "%20");
				uri = "http://freightdesk.example/android/android_lorry_details.php?from_city="+pickup_city+"&from_dist="+pickup_district+"&to_state="+drop_state;
			}
			else if(pickUp_length == 2 && drop_length == 1){
				String pickup_district = pickup_place.get(0).replace(" ", "%20");
				String pickup_state = pickup_place.get(1).replace(" ", "%20");
				String drop_state = drop_place.get(0).replace(" ", "%20");
				uri = "http://freightdesk.example/android/android_lorry_details.php?from_state="+pickup_state+"&from_dist="+pickup_district+"&to_state="+drop_state;
			}
			else if(pickUp_length == 1 && drop_length == 1){
				String pickup_state = pickup_place.get(0).replace(" ", "%20");
				String drop_state = drop_place.get(0).replace(" ", "%20");
				uri = "http://freightdesk.example/android/android_lorry_details.php?from_state="+pickup_state+"&to_state="+drop_state;
			}
			else if(pickUp_length == 3 && drop_length == 2){
				String pickup_city = pickup_place.get(0).replace(" ", "%20");
				String pickup_district = pickup_place.get(1).replace(" ", "%20");
				String drop_district = drop_place.get(0).replace(" ", "%20");
				String drop_state = drop_place.get(1).replace(" ", "%20");
				uri = "http://freightdesk.example/android/android_lorry_details.php?to_dist="+drop_district+"&to_state="+drop_state+"&from_dist="+pickup_district+"&from_city="+pickup_city;
			}
			else if(pickUp_length == 2 && drop_length == 2){
				String pickup_district = pickup_place.get(0).replace(" ", "%20");
				String pickup_state = pickup_place.get(1).replace(" ", "%20");
				String drop_district = drop_place.get(0).replace(" ", "%20");
				String drop_state = drop_place.get(1).replace(" ", "%20");
				uri = "http://freightdesk.example/android/android_lorry_details.php?to_dist="+drop_district+"&to_state="+drop_state+"&from_dist="+pickup_district+"&from_state="+pickup_state;
			}
			else if(pickUp_length == 1 && drop_length == 2){
				String pickup_state = pickup_place.get(0).replace(" ", "%20");
				String drop_district = drop_place.get(0).replace(" ", "%20");
				String drop_state = drop_place.get(1).replace(" ", "%20");
				uri = "http://freightdesk.example/android/android_lorry_details.php?to_dist="+drop_district+"&to_state="+drop_state+"&from_state="+pickup_state;
			}
		}
		// The request is sent even when the Places lookups failed. Read errors are only logged,
		// which leaves stringBuilder empty or partial so the JSON parse below fails.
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
    	JSONArray arr;
		String ID;
		// stays null when the response can't be parsed
		List<String> list = null;
		try {
			arr = new JSONArray(stringBuilder.toString());
			// Only the first element's ID is checked; an ID of "nothing" is treated as no
			// listings.
			JSONObject jObj1 = arr.getJSONObject(0);
			ID = jObj1.getString("ID");
			if(ID.equals("nothing")){
				// count is never changed in this class, so a reply with no listings gives a list
				// holding one empty string rather than null, and onPostExecute builds an adapter
				// over it.
				if(count == 0){
					Overall.add("");
				}
			}else{
				for (int i = 0; i < arr.length(); i++) {
						JSONObject jObj = arr.getJSONObject(i);
						String from_city = jObj.getString("lp_from_City");
						String to_city = jObj.getString("lp_to_City");
						String from_dist = jObj.getString("lp_from_District");
						String to_dist = jObj.getString("lp_to_District");
						String pickup_date = jObj.getString("lp_from_date");
					String reg_date = jObj.getString("id_date");
					String truck_type = jObj.getString("lp_truck_type");
					String mobile = jObj.getString("lp_Telephone_No");
					// A blank truck type is shown as N/A, both in the capacity label and in the
					// seventh field.
					if(truck_type.equals("")){
						truck_type = "N/A";
						}
					String capacity = jObj.getString("lp_Capacity");
					// For example, type "" and capacity "10" give "N/A ( 10 Tons ) ".
					String goods_capcity = truck_type + " ( " + capacity + " Tons ) ";
					String name = jObj.getString("lp_Name");
					int truckid = jObj.getInt("ID");
					String source = from_city + "," + from_dist;
					source = source.replace(" ", "%20");
					String destn = to_city + "," +to_dist;
					destn = destn.replace(" ", "%20");
					String distance = jObj.getString("distance");
					String duration = jObj.getString("duration");
					// Eleven '#'-separated fields in this order: from city, to city, pickup date,
					// registration date, capacity label, name, truck type, ID, distance, duration,
					// mobile. A '#' inside any value would shift the fields after it.
					String main = from_city + "#" + to_city + "#" + pickup_date + "#" + reg_date + "#" + goods_capcity + "#" +name+ "#" +truck_type+"#"+truckid+"#"+distance+"#"+duration+"#"+mobile;
					Overall.add(main);
				}
				
			}
			// Reached only if every row parsed. A missing key in any row throws JSONException,
			// which discards the rows already built and returns null.
			list = Overall;
			} catch (JSONException e) {
		}
		return list;
	}
	
	/**
	 * Fetches Place Details for placeid. It joins the long_name of each address component whose
	 * first type is locality, administrative_area_level_2 or administrative_area_level_1, each
	 * followed by a comma, in the order the response lists them. Returns "" if the reply cannot be
	 * parsed.
	 */
	private String getcds(String placeid) {
	    String userString = "";
	    String uri = "https://maps.googleapis.com/maps/api/place/details/json?placeid="+placeid+"&key=YOUR_API_KEY";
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
	    JSONObject reader;
		try {
			String in = stringBuilder.toString();
			StringBuilder sb = new StringBuilder();
			reader = new JSONObject(in);
			JSONObject result = reader.getJSONObject("result");
			JSONArray addrescomp = result.getJSONArray("address_components");
			for(int i=0;i<addrescomp.length();i++){
				JSONObject cityobj = addrescomp.getJSONObject(i);
				String city_name = cityobj.getString("long_name");
				JSONArray typeArray = cityobj.getJSONArray("types");
				// Only the first entry of types is compared, so a component whose matching type is
				// not listed first is skipped.
				String types = typeArray.getString(0);
				if(types.equals("locality") || types.equals("administrative_area_level_2") || types.equals("administrative_area_level_1")){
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
   * Queries Places Autocomplete for the already encoded text, limited to India by
   * components=country:in. Returns the place_id of the first prediction, or "" when there are no
   * predictions, because getJSONObject(0) on an empty array throws, or when the reply cannot be
   * parsed.
   */
  private String getplaceid(String location2) {
    String userString = "";
    String uri = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input="+location2+"&components=country:in&key=YOUR_API_KEY";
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
    JSONObject reader;
	try {
		reader = new JSONObject(stringBuilder.toString());
		JSONArray predictionsArray = reader.getJSONArray("predictions");
		JSONObject secJsonObject = predictionsArray.getJSONObject(0);
		userString = secJsonObject.getString("place_id");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return userString;
  }
	

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, including taps on the place fields themselves, so
		// from and to hold the latest text even though only the two buttons start a search.
		from = mpickup.getText().toString();
		to = mdrop.getText().toString();
		closeKeyboard(getActivity(),mpickup.getWindowToken());
		closeKeyboard(getActivity(),mdrop.getWindowToken());
		// Without a connection the click does nothing further; no dialog is shown here.
		if (v == msearchload || v == mtryagain) {
			ConnectivityManager cManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cManager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				Overall.clear();
				// The list's adapter is set only in onPostExecute, which also assigns the adapter
				// field, so adapter is non-null whenever this branch runs. Removing it clears the
				// old rows while the new search runs.
				if (mSearchLoad.getAdapter() != null) {
					mSearchLoad.setAdapter(null);
					adapter.notifyDataSetChanged();
				}
				LorriesShowing ls = new LorriesShowing(from, to);
				ls.execute();
			}
		}
	}
	/**
	 * Hides the soft keyboard for the given window token; flags 0 means no special hide
	 * conditions.
	 */
	public static void closeKeyboard(Context c, IBinder windowToken) {
	    InputMethodManager mgr = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
	    mgr.hideSoftInputFromWindow(windowToken, 0);
	}
	@Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
		// Reads the posting ID and phone number from the tapped row's views and starts the
		// membership check only when online and when both values are non-empty.
		ConnectivityManager cManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
        	TextView idTextView = (TextView) view.findViewById(R.id.load_id);
    		TextView NumberTextView = (TextView) view.findViewById(R.id.mobile_number);
    		String val = idTextView.getText().toString();
    		String phoneNumber = NumberTextView.getText().toString();
    		if (!val.equals("") && !phoneNumber.equals("")){
    			Membershipcheck check = new Membershipcheck(phoneNumber,val);
    			check.execute();
    		}
        }
	}
	class Membershipcheck extends AsyncTask<String, Void, String> {
		String number;
		String goodsid;

		/**
		 * Creates the fragment-wide progressDialog, so the task must be constructed on the UI
		 * thread while the fragment is attached. onPreExecute shows the dialog and onPostExecute
		 * dismisses it.
		 */
		public Membershipcheck(String phoneNumber, String val) {
			this.number = phoneNumber;
			this.goodsid = val;
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Please Wait....");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setProgress(0);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
			// Not cancelable, so the dialog stays up until the lookup returns.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		protected String doInBackground(String... params) {
			// Runs the blocking membership request with the username stored in onCreateView.
			int mem_amount = membership(username);
			String amount = String.valueOf(mem_amount);
			return amount;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// result always comes from String.valueOf on an int, so parseInt gets a valid number;
			// a failed lookup arrives as "0".
			int resprice = Integer.parseInt(result);
			android.app.AlertDialog.Builder aBuilder = new AlertDialog.Builder(
					getActivity());
			// Amounts above 4000 show the customer's number with call buttons. For example, 5000
			// passes, while exactly 4000, or the 0 returned on failure, leads to the membership
			// prompt. goodsid must hold only digits for parseInt.
			if (resprice > 4000) {
				if (!goodsid.equals("") && !number.equals("")) {
					int loadid = Integer.parseInt(goodsid);
					aBuilder.setTitle("POSTING ID : LP" + loadid);
					aBuilder.setMessage("Customer Number : +91 "
							+ number
							+ " \nfreightdesk.example : +91 5550000000");
					aBuilder.setPositiveButton("Call Customer",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_CALL places the call directly rather than opening the
									// dialer, and it needs the CALL_PHONE permission.
									Intent callIntent = new Intent(Intent.ACTION_CALL);
									callIntent.setData(Uri.parse("tel:"+"+91"+number));
									startActivity(callIntent);
								}
							});
					aBuilder.setNeutralButton("Call FreightDesk",
							new android.content.DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									Intent callIntent = new Intent(Intent.ACTION_CALL);
									callIntent.setData(Uri.parse("tel:"+"+915550000000"));
									startActivity(callIntent);
							}
						});
					aBuilder.setNegativeButton("Cancel",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
				}

			} else {
				// goodsid was checked non-empty in onItemClick before this task was started.
				int loadid = Integer.parseInt(goodsid);
				aBuilder.setTitle("POSTING ID : LP" + loadid);
				aBuilder.setMessage("Please Become a Premium Member to View Customer mobile number\n");
				aBuilder.setPositiveButton("Call FreightDesk",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent callIntent = new Intent(Intent.ACTION_CALL);
								callIntent.setData(Uri.parse("tel:"+"+915550000000"));
								startActivity(callIntent);
							}
						});

				aBuilder.setNeutralButton("Become a Member",
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.freightdesk.example/membership.php"));
								startActivity(browserIntent);
						}
					});
				aBuilder.setNegativeButton("Cancel",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
			}
			// Shows whichever dialog the branch above built.
			AlertDialog res = aBuilder.create();
			res.show();
		}
	}
	/**
	 * Blocking lookup of the membership amount for uname. It reads the integer "amount" of the
	 * first element in the returned JSON array and returns 0 when the request or the parse fails.
	 */
	private int membership(String uname) {
		int amount = 0;
		String uri = "http://freightdesk.example/android/android_register.php?name="+Uri.encode(uname);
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
    	JSONArray arr;
		try {
			arr = new JSONArray(stringBuilder.toString());
			JSONObject jObj1 = arr.getJSONObject(0);
			amount = jObj1.getInt("amount");
			}catch (JSONException e){
				e.printStackTrace();
			}
		return amount;
	}
}
