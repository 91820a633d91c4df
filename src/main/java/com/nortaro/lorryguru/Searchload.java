/*
 * Shows a searchable list of posted loads, filtered by an optional pickup place and drop place. On
 * creation it checks connectivity and, if online, runs LoadsShowing with empty places, which
 * fetches the unfiltered list; either button re-runs it with the text of the two fields. On the
 * background thread, getLoad resolves each non-empty place through getplaceid and then getcds into
 * a comma list whose length picks the query parameters, then turns each JSON record into one
 * '#'-joined string for Searchload_Adapter. Tapping a row runs Membershipcheck, which fetches the
 * user's amount through membership and shows either call options or a membership prompt.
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

public class Searchload extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{

	/**
	 * Assigned only in LoadsShowing.onPostExecute on a non-null result, which is also the only
	 * place the list gets an adapter, so a non-null list adapter in onClick means this field is
	 * set.
	 */
	Searchload_Adapter adapter;
	private AutoCompleteTextView mpickup,mdrop;
	private Button msearchload,mtryagain;
	private ListView mSearchLoad;
	ProgressBar mProgressBar;
	private LinearLayout checkInternet;
	LinearLayout connectionTimeout;
	private ProgressDialog progressDialog;
	/**
	 * getLoad declares its own local list with the same name, so the rows shown come from the task
	 * result; onClick only clears this field.
	 */
	List<String> Overall;
	/**
	 * from and to start empty, so the first load started by checknet requests the endpoint with no
	 * filter; username is read once, in onCreateView.
	 */
	String from="",to="",username;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.searchload, container, false);
		Overall = new ArrayList<String>();
		mSearchLoad=(ListView) view.findViewById(R.id.loadSearchView);
		mProgressBar=(ProgressBar)view.findViewById(R.id.progress);
		checkInternet=(LinearLayout) view.findViewById(R.id.internet_connection);
		connectionTimeout=(LinearLayout)view.findViewById(R.id.timeout);
		mpickup=(AutoCompleteTextView) view.findViewById(R.id.pickup_place);
		mdrop=(AutoCompleteTextView) view.findViewById(R.id.drop_place);
		// One autocomplete adapter instance serves both place fields; this local shadows the
		// adapter field, which stays unset here.
		GooglePlacesAutocompleteAdapter adapter = new GooglePlacesAutocompleteAdapter(
				getActivity().getApplicationContext(),
				R.layout.from_place);
		mpickup.setAdapter(adapter);
		mdrop.setAdapter(adapter);
		msearchload=(Button)view.findViewById(R.id.searchload);
		mtryagain=(Button)view.findViewById(R.id.tryagain);
		username=getUsrName();
		// Runs before the listeners are attached, which is harmless because the load itself runs
		// asynchronously.
		checknet();
		msearchload.setOnClickListener(this);
		mtryagain.setOnClickListener(this);
		mSearchLoad.setOnItemClickListener(this);
		
		return view;
	}
	/**
	 * Falls back to "NA" when no username is stored, and membership sends that value unchanged.
	 */
	private String getUsrName() {
		return PreferenceManager
				  .getDefaultSharedPreferences(getActivity())
				  .getString("username", "NA");
	}
	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle("Search Regular Loads");
		MainActivity.setoptions(3);

	}

	/**
	 * When connected, starts a load with the current from/to; otherwise shows the checkInternet
	 * panel and a dialog. Nothing in this class hides that panel again.
	 */
	private void checknet() {
		
			ConnectivityManager cManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cManager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {

				LoadsShowing ls=new LoadsShowing(from,to);
				ls.execute();

			} 
			 else{
				checkInternet.setVisibility(View.VISIBLE);
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
		        aBuilder.setTitle("No Internet Connection");
		        aBuilder.setMessage("Turn On Internet Connection ?");
		        aBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		             
		            @Override
		            public void onClick(DialogInterface dialog,int id) {
		            	// onResume does not reload the list, so after returning from settings the
		            	// user has to press a button to search.
		            	startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		            }
		        });
		        aBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		             
		            @Override
		            public void onClick(DialogInterface dialog,int id) {
		            	Toast.makeText(getActivity(), "You Are Not Changed Internet Setting", Toast.LENGTH_SHORT).show();
		            }
		        });
		        AlertDialog res = aBuilder.create();
		         res.show();
			}
		
	}

	/**
	 * Makes blocking network calls, so it is only run from LoadsShowing.doInBackground. It returns
	 * null when the load response cannot be parsed, including the empty body left by a failed
	 * request, and a one-element list holding "" when the server reports no loads. The parameters
	 * shadow the from/to fields.
	 */
	private List<String> getLoad(String from, String to) {
		List<String> Overall = new ArrayList<String>();
		String uri = "http://haulage-portal.example/android/android_load_details.php";
		// Only spaces are escaped as %20; every other character goes into the autocomplete query
		// as typed.
		String pickup_newlocation = from.replace(" ", "%20");
		String drop_newlocation = to.replace(" ", "%20");
		// With both places empty, the base URI is used as is; this assignment repeats its initial
		// value.
		if (from.equals("") && to.equals("")) {
			uri = "http://haulage-portal.example/android/android_load_details.php";
		} 

		else if (!from.equals("") && to.equals("")) {
			String pickup_placeid = getplaceid(pickup_newlocation);
			String pickup_cdsString = getcds(pickup_placeid);
			List<String> pickup_place = Arrays.asList(pickup_cdsString.split(","));
			int pickUp_length = pickup_place.size();
			if (pickUp_length == 3) {
				String pickup_city = pickup_place.get(0).replace(" ", "%20");
				String pickup_district = pickup_place.get(1).replace(" ", "%20");
				uri = "http://haulage-portal.example/android/android_load_details.php?from_city="
						+ pickup_city
						+ "&from_dist="
						+ pickup_district ;
			} else if (pickUp_length == 2) {
				String pickup_district = pickup_place.get(0).replace(" ", "%20");
				String pickup_state = pickup_place.get(1).replace(" ", "%20");
				uri = "http://haulage-portal.example/android/android_load_details.php?from_state="
						+ pickup_state
						+ "&from_dist="
						+ pickup_district ;
			} else {
				String pickup_state = pickup_place.get(0).replace(" ", "%20");
				uri = "http://haulage-portal.example/android/android_load_details.php?from_state="
						+ pickup_state;
			}
		}

		else if (from.equals("") && !to.equals("")) {
			String drop_placeid = getplaceid(drop_newlocation);
			String drop_cdsString = getcds(drop_placeid);
			List<String> drop_place = Arrays.asList(drop_cdsString.split(","));
			int drop_length = drop_place.size();
			if (drop_length == 3) {
				String drop_city = drop_place.get(0).replace(" ", "%20");
				String drop_district = drop_place.get(1).replace(" ", "%20");
				uri = "http://haulage-portal.example/android/android_load_details.php?to_city="
						+ drop_city
						+ "&to_dist="
						+ drop_district ;
			} else if (drop_length == 2) {
				String drop_district = drop_place.get(0).replace(" ", "%20");
				String drop_state = drop_place.get(1).replace(" ", "%20");
				uri = "http://haulage-portal.example/android/android_load_details.php?to_state="
						+ drop_state + "&to_dist=" + drop_district;
			} else {
				String drop_state = drop_place.get(0).replace(" ", "%20");
				uri = "http://haulage-portal.example/android/android_load_details.php?to_state="
						+ drop_state ;
			}
		} else if (!from.equals("") && !to.equals("")) {
			String pickup_placeid = getplaceid(pickup_newlocation);
			String pickup_cdsString = getcds(pickup_placeid);
			List<String> pickup_place = Arrays.asList(pickup_cdsString.split(","));
			int pickUp_length = pickup_place.size();
			String drop_placeid = getplaceid(drop_newlocation);
			String drop_cdsString = getcds(drop_placeid);
			List<String> drop_place = Arrays.asList(drop_cdsString.split(","));
			int drop_length = drop_place.size();
			if (pickUp_length == 3 && drop_length == 3) {
				String pickup_city = pickup_place.get(0).replace(" ", "%20");
				String pickup_district = pickup_place.get(1).replace(" ", "%20");
				String drop_city = drop_place.get(0).replace(" ", "%20");
				String drop_district = drop_place.get(1).replace(" ", "%20");
				uri = "http://haulage-portal.example/android/android_load_details.php?to_city="
						+ drop_city
						+ "&to_dist="
						+ drop_district
						+ "&from_city="
						+ pickup_city
						+ "&from_dist="
						+ pickup_district;

			} else if (pickUp_length == 2 && drop_length == 3) {
				String pickup_district = pickup_place.get(0).replace(" ", "%20");
				String pickup_state = pickup_place.get(1).replace(" ", "%20");
				String drop_city = drop_place.get(0).replace(" ", "%20");
				String drop_district = drop_place.get(1).replace(" ", "%20");
				uri = "http://haulage-portal.example/android/android_load_details.php?to_city="
						+ drop_city
						+ "&to_dist="
						+ drop_district
						+ "&from_state="
						+ pickup_state + "&from_dist=" + pickup_district;

			} else if (pickUp_length == 1 && drop_length == 3) {
				String pickup_state = pickup_place.get(0).replace(" ", "%20");
				String drop_city = drop_place.get(0).replace(" ", "%20");
				String drop_district = drop_place.get(1).replace(" ", "%20");
				uri = "http://haulage-portal.example/android/android_load_details.php?to_city="
						+ drop_city
						+ "&to_dist="
						+ drop_district + "&from_state=" + pickup_state;

			} else if (pickUp_length == 3 && drop_length == 1) {
				String pickup_city = pickup_place.get(0).replace(" ", "%20");
				String pickup_district = pickup_place.get(1).replace(" ", "%20");
				String drop_state = drop_place.get(0).replace(" ", "%20");
				uri = "http://haulage-portal.example/android/android_load_details.php?from_city="
						+ pickup_city
						+ "&from_dist="
						+ pickup_district + "&to_state=" + drop_state ;

			} else if (pickUp_length == 2 && drop_length == 1) {
				String pickup_district = pickup_place.get(0).replace(" ", "%20");
				String pickup_state = pickup_place.get(1).replace(" ", "%20");
				String drop_state = drop_place.get(0).replace(" ", "%20");
				uri = "http://haulage-portal.example/android/android_load_details.php?from_state="
						+ pickup_state
						+ "&from_dist="
						+ pickup_district
						+ "&to_state="
						+ drop_state ;

			} else if (pickUp_length == 1 && drop_length == 1) {
				String pickup_state = pickup_place.get(0).replace(" ", "%20");
				String drop_state = drop_place.get(0).replace(" ", "%20");
				uri = "http://haulage-portal.example/android/android_load_details.php?from_state="
						+ pickup_state
						+ "&to_state="
						+ drop_state ;
			} 

			else if(pickUp_length == 3 && drop_length == 2){
				String pickup_city = pickup_place.get(0).replace(" ", "%20");
				String pickup_district = pickup_place.get(1).replace(" ", "%20");
				String drop_district = drop_place.get(0).replace(" ", "%20");
				String drop_state = drop_place.get(1).replace(" ", "%20");
				uri = "http://haulage-portal.example/android/android_load_details.php?to_dist="
						+ drop_district
						+ "&to_state="
						+ drop_state
						+ "&from_dist="
						+ pickup_district
						+ "&from_city="
						+ pickup_city ;	

			}
			else if(pickUp_length == 2 && drop_length == 2){
				String pickup_district = pickup_place.get(0).replace(" ", "%20");
				String pickup_state = pickup_place.get(1).replace(" ", "%20");
				String drop_district = drop_place.get(0).replace(" ", "%20");
				String drop_state = drop_place.get(1).replace(" ", "%20");
				uri = "http://haulage-portal.example/android/android_load_details.php?to_dist="
						+ drop_district
						+ "&to_state="
						+ drop_state
						+ "&from_dist="
						+ pickup_district
						+ "&from_state="
						+ pickup_state ;	

			}
			else if(pickUp_length == 1 && drop_length == 2){
				String pickup_state = pickup_place.get(0).replace(" ", "%20");
				String drop_district = drop_place.get(0).replace(" ", "%20");
				String drop_state = drop_place.get(1).replace(" ", "%20");
				uri = "http://haulage-portal.example/android/android_load_details.php?to_dist="
						+ drop_district
						+ "&to_state="
						+ drop_state + "&from_state=" + pickup_state;	

			}
		}
		// Network errors are only printed, so the builder stays empty and the JSONArray parse
		// below throws, which makes this method return null. Each byte read becomes one char.
		HttpGet httpGet = new HttpGet(uri);
		HttpClient httpclient = new DefaultHttpClient();
		StringBuilder stringBuilder = new StringBuilder();
		try {
			HttpResponse response = httpclient.execute(httpGet);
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

		String goods_type,mobile,price,name,capacity,truck_type,goods_capcity;
		int goodsid;
		try {
			JSONArray jArray;
				// An empty JSON array makes getJSONObject(0) throw as well, which also ends in
				// null.
				jArray = new JSONArray(stringBuilder.toString());
				JSONObject jo1 = jArray.getJSONObject(0);
				String ID = jo1.getString("ID");	
				// The server marks an empty result with ID "nothing" in its first record; the list
				// then holds one empty string instead of records.
				if (ID.equals("nothing")) {
					Overall.add("");
			      	}
				else{
				for (int i =0; i < jArray.length(); i++) {
			        JSONObject jo = jArray.getJSONObject(i);
			        
			        String from_city = jo.getString("cp_from_City");
			        String to_city = jo.getString("cp_to_City");
			        String from_dist = jo.getString("cp_from_District");
			        String to_dist = jo.getString("cp_to_District");
			        String pickup_date = jo.getString("cp_from_Date");
			        
			        String reg_date = jo.getString("id_date");
			        	goods_type = jo.getString("cp_Goods");
			        	mobile= jo.getString("cp_Telephone_No");
			        	
			        // An empty goods type becomes "N/A"; goods_capcity copies it, so fields 4 and
			        // 7 (0-based) of the record carry the same value.
			        if(goods_type.equals("")){
			        	goods_type="N/A";
			        }
			        capacity=jo.getString("cp_Capacity");
			        truck_type=jo.getString("cp_truck_type");
			        // Example: type "Open" with capacity "10" becomes "Open ( 10 Tons ) ".
			        truck_type+=" ( "+capacity+" Tons ) ";
			        goods_capcity=goods_type;
			        price=jo.getString("price_expected");
			        name=jo.getString("cp_Name");
			        // getInt accepts a number or a numeric string; anything else throws, and the
			        // whole search returns null.
			        goodsid=jo.getInt("ID");
			        
			        String distance=jo.getString("distance");
			        String duration=jo.getString("duration");
			        
			        // Thirteen fields in a fixed order: from city, to city, pickup date,
			        // registration date, goods, price, name, goods type, id, distance, duration,
			        // mobile, truck type. The adapter relies on this order, so a '#' inside any
			        // value shifts every later field.
			        String main = from_city+"#"+to_city+"#"+pickup_date+"#"+reg_date+"#"+goods_capcity+"#"+price+"#"+name+"#"+goods_type+"#"+goodsid+"#"+distance+"#"+duration+"#"+mobile+"#"+truck_type;
			        Overall.add(main);
				}
				}
		} catch (JSONException e) {
			return null;
		}	

		
		return Overall;

	}	


	/**
	 * Calls the Google Places details service and appends the long_name of each address component
	 * whose first type is locality, administrative_area_level_2 or administrative_area_level_1, in
	 * response order, each followed by a comma. Example: Nagpur, Nagpur, Maharashtra gives
	 * "Nagpur,Nagpur,Maharashtra,", which getLoad splits into three parts. Returns "" when the
	 * response cannot be parsed.
	 */
	private String getcds(String placeid) {
		String uri = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + placeid + "&key=YOUR_GOOGLE_API_KEY";
		HttpGet httpget = new HttpGet(uri);
		HttpClient httpclient = new DefaultHttpClient();
		StringBuilder stringBuilder = new StringBuilder();
		try {
			HttpResponse response = httpclient.execute(httpget);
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
		String city_name;
		String userString = "";
		JSONObject cityobj, reader;
		String types;
		try {
			StringBuilder sb = new StringBuilder();
			reader = new JSONObject(stringBuilder.toString());
			JSONObject result = reader.getJSONObject("result");
			JSONArray addrescomp = result.getJSONArray("address_components");
			for (int i = 0; i < addrescomp.length(); i++) {
				cityobj = addrescomp.getJSONObject(i);
				city_name = cityobj.getString("long_name");
				JSONArray typeArray = cityobj.getJSONArray("types");
				// Only the first entry of types is compared, so a component whose matching type is
				// not listed first is skipped.
				types = typeArray.getString(0);
				if (types.equals("locality") || types.equals("administrative_area_level_2") || types.equals("administrative_area_level_1")) {
					sb.append(city_name).append(",");
				}
			}
			userString = sb.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userString;
}

	/**
	 * Queries Places autocomplete, limited to country "in", and returns the place_id of the first
	 * prediction. With no predictions or a failed request it returns "", and getcds is then called
	 * with an empty id.
	 */
	private String getplaceid(String location2) {
		String uri = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + location2 + "&components=country:in&key=YOUR_GOOGLE_API_KEY";
		HttpGet httpget = new HttpGet(uri);
		HttpClient httpclient = new DefaultHttpClient();
		StringBuilder stringBuilder = new StringBuilder();
		try {
			HttpResponse response = httpclient.execute(httpget);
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
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(stringBuilder.toString());
			JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
			JSONObject firstPrediction = predsJsonArray.getJSONObject(0);
			userString = firstPrediction.getString("place_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userString;

	}

	/**
	 * Looks up the user by name on the register endpoint and returns the "amount" of the first
	 * array element; it stays 0 when the request or the parse fails.
	 */
	private int membership(String uname) {
		String uri = "http://haulage-portal.example/android/android_register.php?name=" + uname;
		HttpGet httpget = new HttpGet(uri);
		HttpClient httpclient = new DefaultHttpClient();
		StringBuilder stringBuilder = new StringBuilder();

		try {
			HttpResponse response = httpclient.execute(httpget);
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
		int amount=0;
		JSONArray jObject;
		JSONObject jo1;
		try {
			jObject = new JSONArray(stringBuilder.toString());

			jo1 = jObject.getJSONObject(0);
			amount = jo1.getInt("amount");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return amount;
	}

	/**
	 * Hides the soft keyboard of the window that owns the given token; onClick calls it once for
	 * each place field.
	 */
	public static void closeKeyboard(Context c, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) c.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}

	/**
	 * Reads the row's load_id and mobile_number text views. A check runs only when the device is
	 * online and both texts are non-empty; otherwise the tap does nothing and shows no message.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ConnectivityManager cManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			TextView idTextView=(TextView)view.findViewById(R.id.load_id);
			TextView NumberTextView=(TextView)view.findViewById(R.id.mobile_number);
			TextView view1=(TextView)view.findViewById(R.id.membership);
			String val=idTextView.getText().toString();
			String phoneNumber=NumberTextView.getText().toString();
			if (!val.equals("") && !phoneNumber.equals("")){
			Membershipcheck check = new Membershipcheck(phoneNumber,val);
			check.execute();
			}
		}
				} 	

	/**
	 * Shared by the search and try-again buttons, since v is never inspected. It hides the
	 * keyboard, detaches any previous adapter so old rows disappear while loading, and starts a
	 * new LoadsShowing with the raw field text. It does not check connectivity.
	 */
	@Override
	public void onClick(View v) {
						closeKeyboard(getActivity(), mpickup.getWindowToken());
							closeKeyboard(getActivity(), mdrop.getWindowToken());
							Overall.clear();
							if(mSearchLoad.getAdapter()!= null){

								mSearchLoad.setAdapter(null);
								adapter.notifyDataSetChanged();}
							from = mpickup.getText().toString();
							to = mdrop.getText().toString();
							LoadsShowing ls=new LoadsShowing(from,to);
							ls.execute();							
				
					}


	/**
	 * Takes the places through the constructor and ignores the execute params. A new instance is
	 * created for every search because an AsyncTask can be executed only once.
	 */
	class LoadsShowing extends AsyncTask<List<String>,Void,List<String>>{

		String from_place,to_place;
		public LoadsShowing(String from, String to) {
			from_place=from;
			to_place=to;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			// Hides the timeout panel left by a failed attempt so a retry starts clean; the
			// checkInternet panel is not touched.
			if(connectionTimeout.getVisibility()==View.VISIBLE){
				connectionTimeout.setVisibility(View.GONE);
			}
		}
		@Override
		protected List<String> doInBackground(List<String>... params) {
			return getLoad(from_place,to_place);
		}
		
		@Override
		protected void onPostExecute(List<String> overall) {
			super.onPostExecute(overall);
			// The fragment may be detached by the time the task finishes; without this return,
			// building the adapter would get a null activity.
			if (getActivity() == null) {
				return;
			}
			if(mProgressBar.getVisibility()==View.VISIBLE){
				mProgressBar.setVisibility(View.GONE);
			}
			// A null result shows the timeout panel with its try-again button; no adapter is set,
			// so the list stays empty.
			if(overall==null){
				connectionTimeout.setVisibility(View.VISIBLE);
			}
			else{
			adapter = new Searchload_Adapter(getActivity(),overall);
			mSearchLoad.setAdapter(adapter);}
		}
	}
	/**
	 * Its constructor creates the shared progressDialog field, so it has to be constructed on the
	 * UI thread while the fragment is attached, as onItemClick does.
	 */
	class Membershipcheck extends AsyncTask<String,Void,String>{
		String number,goodsid;

		public Membershipcheck(String phoneNumber, String val) {
			number=phoneNumber;
			goodsid=val;
			progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait....");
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
			
			int mem_amount=0;
        
			// The amount is looked up for the stored username; the row's number and goodsid are
			// used only in the dialog.
			mem_amount=membership(username);
			String amount=String.valueOf(mem_amount);
			return amount;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// result is always String.valueOf of an int, so this parse cannot fail.
			int resprice=Integer.parseInt(result);
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
			// Example: an amount of 5000 shows the customer number and call buttons, while 4000 or
			// less, including the 0 that membership returns on errors, shows the membership
			// prompt.
			if(resprice > 4000){
				
				// The only caller, onItemClick, already requires both values to be non-empty, so
				// this test passes for every check started there.
				if(!goodsid.equals("") && !number.equals("")){

					// Gives a numeric title; load_id text that is not an integer would throw
					// NumberFormatException here.
					int loadid=Integer.parseInt(goodsid);
					aBuilder.setTitle("POSTING ID : LP"+loadid);
					aBuilder.setMessage("Customer Number : +91 "+number+" \nhaulage-portal.example : +91 9000000000");
		        	
		        	aBuilder.setPositiveButton("Call Customer", new DialogInterface.OnClickListener() {
		        		
		        		@Override
		        		public void onClick(DialogInterface dialog,int id) {
		        					// ACTION_CALL dials right away and requires the CALL_PHONE
		        					// permission; ACTION_DIAL would only open the dialer.
		        					Intent callIntent = new Intent(Intent.ACTION_CALL);
		        					callIntent.setData(Uri.parse("tel:+91"+number));
		        					startActivity(callIntent);
		        			
		        		}
		        	});
		        	aBuilder.setNeutralButton("Call Haulage Portal", new DialogInterface.OnClickListener() {
		        		
		        		@Override
		        		public void onClick(DialogInterface dialog,int id) {
		        					Intent callIntent = new Intent(Intent.ACTION_CALL);
		        					callIntent.setData(Uri.parse("tel:+919000000000"));
		        					startActivity(callIntent);
		        			
		        		}
		        	});
		        	aBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		        		
		        		@Override
		        		public void onClick(DialogInterface dialog,int id) {
		        			// if this button is clicked, just close the dialog box and do nothing
		        		}
		        	});
				}
			}
			else{
				
				// Parses goodsid the same way as the other branch, so this branch has the same
				// integer requirement.
				int loadid=Integer.parseInt(goodsid);
				aBuilder.setTitle("POSTING ID : LP"+loadid);
				aBuilder.setMessage("Please Become a Premium Member to View Customer mobile number\n");
				aBuilder.setPositiveButton("Call Haulage Portal", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog,int id) {
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:+919000000000"));
						startActivity(callIntent);
						
					}
				});
				aBuilder.setNeutralButton("Become a Member", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog,int id) {

						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.haulage-portal.example/membership.php"));
						startActivity(browserIntent);
						
					}
				});
				aBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog,int id) {
						// if this button is clicked, just close the dialog box and do nothing
					}
				});
			}
			// Both branches only configure the builder; the dialog is created and shown once here.
			AlertDialog res = aBuilder.create();
			res.show();
		}	
		}
	}
