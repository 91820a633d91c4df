/*
 * Provides a form for posting a truck load: the user picks truck type, capacity and goods type,
 * enters the pickup date, places, price and contact details, and submits. onClick checks the
 * fields in a fixed order and shows a warning dialog for the first failing one. If all pass and a
 * network is up, it starts a RunBack task. The task snapshots the form, resolves both places
 * through the Google Places, Geocoding and Distance Matrix web APIs, posts the data as a form to
 * the load server, sends an SMS confirmation and then clears the form or reports an error. The
 * progressDialog field is created in the RunBack constructor and dismissed in onPostExecute.
 */
package com.nortaro.lorryguru;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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
 * Acts as its own click listener for the date field and both buttons, and as the item-selected
 * listener for the goods-type spinner only. Every view field is set in onCreateView, so the other
 * methods must not run before the view is created.
 */
public class Postload_Regular extends Fragment implements View.OnClickListener , AdapterView.OnItemSelectedListener{
	private EditText goodsothertype,dateval,price,name,phone,email;
	private  AutoCompleteTextView pickup_place,drop_place;
	private LinearLayout checkInternet,others;
	private Button postload,reset;
	/**
	 * Shared with RunBack. Each new task replaces it, so only the dialog of the latest task is
	 * kept here.
	 */
	private ProgressDialog progressDialog;
	private Spinner goodstype,trucktype,capacity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// All findViewById calls must finish before checknet runs, because checknet touches the
		// text fields.
		View view = inflater.inflate(R.layout.postload, container, false);
	
		others = (LinearLayout) view.findViewById(R.id.others);
		goodstype = (Spinner) view.findViewById(R.id.goods_type);
		trucktype = (Spinner) view.findViewById(R.id.truck_type);
		capacity = (Spinner) view.findViewById(R.id.capacity);
		goodsothertype = (EditText) view.findViewById(R.id.goods_type_others);
		dateval = (EditText) view.findViewById(R.id.pickupdate);
		
		
		price=(EditText) view.findViewById(R.id.price);
		name=(EditText) view.findViewById(R.id.name);
		phone=(EditText) view.findViewById(R.id.phone);
		email=(EditText) view.findViewById(R.id.email);
		pickup_place = (AutoCompleteTextView) view.findViewById(R.id.pickup_place);
		drop_place = (AutoCompleteTextView) view.findViewById(R.id.drop_place);
	
	
		checkInternet = (LinearLayout) view.findViewById(R.id.internet_connection);
		// The connection check runs once, at view creation. If there is no network then, the touch
		// listeners are never installed, even if the network comes back later.
		checknet();
	
		// One adapter instance serves both place fields, so both draw suggestions from the same
		// source.
		GooglePlacesAutocompleteAdapter adapter = new GooglePlacesAutocompleteAdapter(getActivity().getApplicationContext(),
                R.layout.from_place);
		 pickup_place.setAdapter(adapter);
		 drop_place.setAdapter(adapter);
		reset=(Button) view.findViewById(R.id.reset);
		postload=(Button) view.findViewById(R.id.post_load);
		dateval.setOnClickListener(this);
		reset.setOnClickListener(this);
		postload.setOnClickListener(this);
		// Only the goods-type spinner reports selections. Truck type and capacity are read by
		// position when the form is submitted.
		goodstype.setOnItemSelectedListener(this);	
		return view;
	}
	
	
	
	/**
	 * When connected, it gives each text field the touch-to-focus handler. Otherwise it shows the
	 * offline banner and a dialog that can open the system wireless settings.
	 */
	private void checknet() {

		ConnectivityManager c = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = c.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null test must come
		// before isConnected.
		if (ni != null && ni.isConnected()) {
			
			goodsothertype.setOnTouchListener(focusHandler);
			dateval.setOnTouchListener(focusHandler);
			price.setOnTouchListener(focusHandler);
			name.setOnTouchListener(focusHandler);
			phone.setOnTouchListener(focusHandler);
			email.setOnTouchListener(focusHandler);
			pickup_place.setOnTouchListener(focusHandler);
			drop_place.setOnTouchListener(focusHandler);
		
			
		} else {
			checkInternet.setVisibility(View.VISIBLE);
			// Show alert when there is no internet connection
			AlertDialog.Builder iDailog = new AlertDialog.Builder(
					getActivity());
			iDailog.setTitle("No Internet Connection");
			iDailog.setMessage("Turn On Internet Connection ?");
			iDailog.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Opens the system settings screen. Nothing here checks the network
							// again when the user returns.
							startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
						}
					});
			iDailog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Toast.makeText(getActivity(),
									"You Are Not Changed Internet Setting",
									Toast.LENGTH_SHORT).show();
						}
					});
			AlertDialog res = iDailog.create();
			res.show();
		}
	}

	@Override
	public void onClick(View v) {

		
		// Hides the soft keyboard for every field before acting on any click. All fields share one
		// window token, so one call would do the same, but each call is harmless.
		closeKeyboard(getActivity(), goodsothertype.getWindowToken());
		closeKeyboard(getActivity(), dateval.getWindowToken());
		closeKeyboard(getActivity(), price.getWindowToken());
		closeKeyboard(getActivity(), name.getWindowToken());
		closeKeyboard(getActivity(), phone.getWindowToken());
		closeKeyboard(getActivity(), email.getWindowToken());
		closeKeyboard(getActivity(), pickup_place.getWindowToken());
		closeKeyboard(getActivity(), drop_place.getWindowToken());
		
		
		// The clicked view is compared by reference against the fields, so at most one of the
		// three branches below runs for a given click.
		if (v == dateval) {
			DialogFragment newFragment = new SelectDateFragment();
			newFragment.show(getFragmentManager(), "DatePicker");

		}
		
		
		// Index 0 of each spinner is treated as the unselected prompt, which is why reset goes
		// back to it.
		if (v == reset) {

			trucktype.setSelection(0);
			capacity.setSelection(0);
			goodstype.setSelection(0);
			goodsothertype.setText("");
			dateval.setText("");
			price.setText("");
			name.setText("");
			phone.setText("");
			email.setText("");
			pickup_place.setText("");
			drop_place.setText("");
			
	    }
		
		// Validation stops at the first failing rule and shows one dialog. The order is: truck
		// type, capacity, goods type, custom goods text, pickup date, pickup place, drop place,
		// name, mobile number (empty, then fewer than 10 characters), email. Price is never
		// checked, because RunBack replaces an empty price.
		if (v == postload) {

			String emailPattern="[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
			String pickup_date = dateval.getText().toString();
			String person_name = name.getText().toString();
			String mobile_number = phone.getText().toString();
			String emailid = email.getText().toString();
String pickup = pickup_place.getText().toString();
		
			String drop = drop_place.getText().toString();
			
			// Position 0 means the prompt row is still selected. The three checks below rely on
			// this.
			int goodposition = goodstype.getSelectedItemPosition();
			int trucktypeposition = trucktype.getSelectedItemPosition();
			int capacityposition = capacity.getSelectedItemPosition();
			
			// Compared with the literal "others". The same string drives the visibility of the
			// extra goods field in onItemSelected and the value choice in RunBack.
			String goodstype_value1= goodstype.getSelectedItem().toString();
			String othertype = goodsothertype.getText().toString();
			
			
			// Only the length is checked. For example, "12345" fails, while any text of 10 or more
			// characters passes, digits or not.
			int mob_length = mobile_number.length();

		
		if (trucktypeposition == 0) {
			AlertDialog.Builder iDailog = new AlertDialog.Builder(getActivity());
		       iDailog.setTitle("Worning !!!");
		       iDailog.setMessage("Please Select Truck Type");
		       iDailog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		         trucktype.setFocusableInTouchMode(true);
		         trucktype.requestFocus();
		        }});
		       AlertDialog res = iDailog.create();
		       res.show();
		}else if (capacityposition == 0) {
			AlertDialog.Builder iDailog = new AlertDialog.Builder(getActivity());
		       iDailog.setTitle("Worning !!!");
		       iDailog.setMessage("Please Select Capacity");
		       iDailog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	capacity.setFocusableInTouchMode(true);
		        	capacity.requestFocus();
		        }});
		       AlertDialog res = iDailog.create();
		       res.show();
		}else if (goodposition == 0) {
			AlertDialog.Builder iDailog = new AlertDialog.Builder(getActivity());
		       iDailog.setTitle("Worning !!!");
		       iDailog.setMessage("Please Select Goods Type");
		       iDailog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	goodstype.setFocusableInTouchMode(true);
		        	goodstype.requestFocus();
		        }});
		       AlertDialog res = iDailog.create();
		       res.show();
		}else if ( goodstype_value1.equals("others") && othertype.equals("") ) {
			AlertDialog.Builder iDailog = new AlertDialog.Builder(getActivity());
		       iDailog.setTitle("Worning !!!");
		       iDailog.setMessage("Please Enter Goods Type");
		       iDailog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	goodstype.setFocusableInTouchMode(true);
		        	goodstype.requestFocus();
		        }});
		       AlertDialog res = iDailog.create();
		       res.show();
		}else if (pickup_date.equals("")) {
			AlertDialog.Builder iDailog = new AlertDialog.Builder(getActivity());
		       iDailog.setTitle("Worning !!!");
		       iDailog.setMessage("Please Select Pickup Date");
		       iDailog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	 // Shown with the same "DatePicker" tag as the direct click on the date field.
		        	 DialogFragment newFragment = new SelectDateFragment();
                   newFragment.show(getFragmentManager(), "DatePicker");

		        }});
		       AlertDialog res = iDailog.create();
		       res.show();
		}else if (pickup.equals("")) {
			AlertDialog.Builder iDailog = new AlertDialog.Builder(getActivity());
		       iDailog.setTitle("Worning !!!");
		       iDailog.setMessage("Please Enter Pickup Place");
		       iDailog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	pickup_place.requestFocus();

		        }});
		       AlertDialog res = iDailog.create();
		       res.show();
		}else if (drop.equals("")) {
			AlertDialog.Builder iDailog = new AlertDialog.Builder(getActivity());
		       iDailog.setTitle("Worning !!!");
		       iDailog.setMessage("Please Enter Drop Place");
		       iDailog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	drop_place.requestFocus();

		        }});
		       AlertDialog res = iDailog.create();
		       res.show();
		}else if (person_name.equals("")) {
			AlertDialog.Builder iDailog = new AlertDialog.Builder(getActivity());
		       iDailog.setTitle("Worning !!!");
		       iDailog.setMessage("Please Enter Contact Person Name");
		       iDailog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	name.requestFocus();

		        }});
		       AlertDialog res = iDailog.create();
		       res.show();
		}else if (mobile_number.equals("")) {
			AlertDialog.Builder iDailog = new AlertDialog.Builder(getActivity());
		       iDailog.setTitle("Worning !!!");
		       iDailog.setMessage("Please Enter Mobile Number");
		       iDailog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	phone.requestFocus();

		        }});
		       AlertDialog res = iDailog.create();
		       res.show();
		}else if(mob_length<10){
			AlertDialog.Builder iDailog = new AlertDialog.Builder(getActivity());
		       iDailog.setTitle("Worning !!!");
		       iDailog.setMessage("Please Enter Correct Mobile Number");
		       iDailog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	phone.requestFocus();

		        }});
		       AlertDialog res = iDailog.create();
		       res.show();  
		}	else if (emailid.equals("") || !emailid.matches(emailPattern)) {
			AlertDialog.Builder iDailog = new AlertDialog.Builder(getActivity());
		       iDailog.setTitle("Worning !!!");
		       iDailog.setMessage("Please Enter Valid Email Address");
		       iDailog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	email.requestFocus();

		        }});
		       AlertDialog res = iDailog.create();
		       res.show();
		}
		
		
		else{
			// checking connection
			ConnectivityManager cManager = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The network is checked again at submit time. If it is down, the click ends with no
			// dialog or toast.
			NetworkInfo info = cManager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// Constructing RunBack reads every form value through its field initializers, so
				// the snapshot is taken here on the UI thread before execute.
				RunBack backgroundTask = new RunBack();
				backgroundTask.execute();
			}
			
			}
					
		}
	}
	
	// Touched fields take focus from the touch
		View.OnTouchListener focusHandler = new View.OnTouchListener() {
			// Returning false lets the touch continue to the view's normal handling, such as
			// cursor placement and the keyboard, after focus has been requested.
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		}
		;

		/**
		 * Static, so it can be called with any Context. It needs a window token from a view that
		 * is attached.
		 */
		public static void closeKeyboard(Context c, IBinder windowToken) {
			InputMethodManager mgr = (InputMethodManager) c
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(windowToken, 0);
		}

	/**
	 * When "others" is selected, the free-text goods row is shown. For any other choice the row is
	 * hidden and its text cleared, so stale custom text cannot be submitted.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getItemAtPosition(position).toString().equals("others")) {
			others.setVisibility(View.VISIBLE);
		} else {
			others.setVisibility(View.GONE);
			goodsothertype.setText("");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
		 /**
		  * An inner, non-static task. Its field initializers read the fragment's views when the
		  * task is constructed, so they must run on the UI thread. The place-name fields keep both
		  * the raw text and a URL-encoded copy. The encoded copies are the ones sent to the
		  * place-lookup and geocoding calls.
		  */
		 class RunBack extends AsyncTask<String, Void, String> {
			double from_lat=0.0,from_lng=0.0,to_lat=0.0,to_lng=0.0;
			/**
			 * The latitude and longitude fields start at 0.0 and are filled in doInBackground from
			 * latlng results.
			 */
			String pick_date = dateval.getText().toString();
			String amount_before = price.getText().toString();
		
			String person_name = name.getText().toString();
			String mobile_number = phone.getText().toString();
			String emailid = email.getText().toString();
			String pickup = pickup_place.getText().toString();
			/**
			 * Encoded once here. getplaceid and latlng insert this value into their URLs as is, so
			 * it must not be encoded again.
			 */
			String pickup_newlocation = encodeQueryValue(pickup);
			String drop = drop_place.getText().toString();
			String drop_newlocation = encodeQueryValue(drop);
				 
			String goodstype_value= goodstype.getSelectedItem().toString();
			String capacity_value1 = capacity.getSelectedItem().toString();
			String trucktype_value = trucktype.getSelectedItem().toString();
			/**
			 * Reads the stored username, or "NA" when none is saved.
			 */
			String username = getUsrName();

			/**
			 * Runs after the field initializers. It only configures the dialog, which onPreExecute
			 * shows.
			 */
			public RunBack() {
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("Please Wait...Posting Your Loads....");

				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setIndeterminate(true);
				progressDialog.setProgress(0);
			}

			/**
			 * The dialog cannot be dismissed by the user, so it stays until onPostExecute
			 * dismisses it.
			 */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
			}

			/**
			 * The returned string is a signal for onPostExecute. "No Internet" means a place
			 * lookup came back empty, the server answered with a status other than 200, or the
			 * post threw an exception. "notcurrect" means a place had no predictions. Any other
			 * value is the contact name after a successful post.
			 */
			@Override
			protected String doInBackground(String... params) {
				// getplaceid returns "" when the request or JSON parse fails, "no place" when
				// there are no predictions, and otherwise a place id.
				String pickup_placeid=getplaceid(pickup_newlocation);
				String drop_placeid=getplaceid(drop_newlocation);
				// Kept as the result unless the post succeeds, so failures inside the try block
				// also report "No Internet".
				String status = "No Internet";
			 // An empty id from either lookup skips all further work and leads to the "No
			 // Internet" result.
			 if(!pickup_placeid.equals("") && !drop_placeid.equals("")){
			 
			 if(!pickup_placeid.equals("no place") && !drop_placeid.equals("no place")){
			
				 //start- pickup address geting
				 String pickup_cdsString =getcds(pickup_placeid);
				 String pickup_city,pickup_dist,pickup_state;
				 // getcds returns names joined with a trailing comma. split drops trailing empty
				 // strings, so "A,B,C,D," gives four parts. If getcds returned "", split gives one
				 // empty part, and city, district and state all become "".
				 List<String> pickupplace = Arrays.asList(pickup_cdsString.split(","));
				 int pickUp_length = pickupplace.size();
				 // The number of parts picks the mapping. With 1 part, all three use it. With 2,
				 // city and district use part 0 and state uses part 1. With 3, the parts map in
				 // order. With 4, part 1 is skipped, so "A,B,C,D" gives city A, district C, state
				 // D.
				 if(pickUp_length==1){
					 pickup_city=pickupplace.get(0);
					 pickup_dist=pickupplace.get(0);
					 pickup_state=pickupplace.get(0);
					 }else if(pickUp_length==2){
					 pickup_city=pickupplace.get(0);
					 pickup_dist=pickupplace.get(0);
					 pickup_state=pickupplace.get(1);
					 }else if(pickUp_length==3){
					 pickup_city=pickupplace.get(0);
					 pickup_dist=pickupplace.get(1);
					 pickup_state=pickupplace.get(2);
					 }else if(pickUp_length ==4){
					 pickup_city=pickupplace.get(0);
					 pickup_dist=pickupplace.get(2);
					 pickup_state=pickupplace.get(3);
					 }else{
					 pickup_city="All Over India";
					 pickup_dist="All Over India";
					 pickup_state="All Over India";
				 }
				 //end-pickup address geting
				 
				 //start- drop address geting
				 String drop_cdsString =getcds(drop_placeid);
				 String drop_city,drop_dist,drop_state;
				 List<String> dropplace = Arrays.asList(drop_cdsString.split(","));
				 int drop_length = dropplace.size();
				 if(drop_length==1){
					 drop_city=dropplace.get(0);
					 drop_dist=dropplace.get(0);
					 drop_state=dropplace.get(0);
					 }else if(drop_length==2){
					 drop_city=dropplace.get(0);
					 drop_dist=dropplace.get(0);
					 drop_state=dropplace.get(1);
					 }else if(drop_length==3){
					 drop_city=dropplace.get(0);
					 drop_dist=dropplace.get(1);
					 drop_state=dropplace.get(2);
					 }else if(drop_length ==4){
					 drop_city=dropplace.get(0);
					 drop_dist=dropplace.get(2);
					 drop_state=dropplace.get(3);
					 }else{
					 drop_city="All Over India";
					 drop_dist="All Over India";
					 drop_state="All Over India";
				 }
				 //end-drop address geting
				 
				  String  newcapacity;
				// The "Less Than 5" option is sent as "4". Every other capacity label is sent
				// unchanged.
				if(capacity_value1.equals("Less Than 5")){
					newcapacity="4";
				}else{
					newcapacity=capacity_value1;
				}
				
					String amount;
					// Price is optional. An empty price is sent as "Contact Customer".
					if(amount_before.equals("")){
					amount="Contact Customer";
					}else{
						amount=amount_before;
					}
					// latlng always returns "lat#lng". On any failure it returns "0.0#0.0", so the
					// parse here still gets two numbers.
					String from_latlng=latlng(pickup_newlocation);
					from_lat=Double.parseDouble(from_latlng.split("#")[0]);
					from_lng=Double.parseDouble(from_latlng.split("#")[1]);
					
					String to_latlng=latlng(drop_newlocation);
					to_lat=Double.parseDouble(to_latlng.split("#")[0]);
					to_lng=Double.parseDouble(to_latlng.split("#")[1]);
					
					// Returns "distance#duration". If the lookup fails, both halves are the text
					// "null", and that text is posted as is.
					String distance_duration=calculatedistance(from_lat,from_lng,to_lat,to_lng);
					String distance_str=distance_duration.split("#")[0];
					String durationTxt=distance_duration.split("#")[1];
					// add post to database
					
					 final Calendar c = Calendar.getInstance();
				      // Post timestamp in local time, for example the form "yyyy-MM-dd HH:mm:ss".
				      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				      String strDate = sdf.format(c.getTime());

					// For "others", the custom text is read from the view on this background
					// thread, not from the snapshot taken at construction.
					String final_goods;
					if (goodstype_value.equals("others")) {
						final_goods = goodsothertype.getText().toString();
					} else {
						final_goods = goodstype.getSelectedItem().toString();
					}
					

	
	            // Built from the city values, so a fallback mapping puts "All Over India" or an
	            // empty string into the SMS text.
	            String message="Dear "+person_name+" , Your Load Details From "+ pickup_city + " To "+drop_city+" Posted Successfully. Regards , www.freightboard.example";
					String msg=encodeQueryValue(message);
					long time= System.currentTimeMillis();
					// Seconds as at least 8 hex digits, followed by milliseconds as at least 5 hex
					// digits. For time = 4096 ms, this gives "00000004" + "01000" =
					// "0000000401000". The empty first argument adds nothing.
					String uniqid = String.format("%s%08x%05x", "", time/1000L, time);
					
				
					// The list grows past its initial capacity as the 19 pairs below are added.
					// Their order matches the form field names the server reads.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					
					nameValuePairs.add(new BasicNameValuePair("post_date",strDate));
					
					nameValuePairs.add(new BasicNameValuePair("capacity",newcapacity));
					nameValuePairs.add(new BasicNameValuePair("trucktype",trucktype_value));
					nameValuePairs.add(new BasicNameValuePair("goodstype",final_goods));
					nameValuePairs.add(new BasicNameValuePair("result_price",amount));
					nameValuePairs.add(new BasicNameValuePair("result_pickupdate",pick_date));
					nameValuePairs.add(new BasicNameValuePair("fromstate",pickup_state));
					nameValuePairs.add(new BasicNameValuePair("fromdist",pickup_dist));
					nameValuePairs.add(new BasicNameValuePair("fromcity",pickup_city));
					
					nameValuePairs.add(new BasicNameValuePair("tostate",drop_state));
					nameValuePairs.add(new BasicNameValuePair("todist",drop_dist));
					nameValuePairs.add(new BasicNameValuePair("tocity",drop_city));
					
					nameValuePairs.add(new BasicNameValuePair("name",person_name));
					
					nameValuePairs.add(new BasicNameValuePair("phone",mobile_number));
					nameValuePairs.add(new BasicNameValuePair("email",emailid));
					nameValuePairs.add(new BasicNameValuePair("username",username));
					nameValuePairs.add(new BasicNameValuePair("userid", uniqid));
					nameValuePairs.add(new BasicNameValuePair("distance", distance_str));
					nameValuePairs.add(new BasicNameValuePair("duration", durationTxt));
				
					
										
					try {

						HttpClient httpClient = new DefaultHttpClient();
						HttpPost httpPost = new HttpPost(
								"http://www.freightboard.example/android/android_load_post.php");
						// UrlEncodedFormEntity encodes the values, so the raw contact and place
						// texts are added here without manual encoding.
						httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse httpResponse = httpClient.execute(httpPost);
						// A non-200 reply returns early, before the SMS, with the default "No
						// Internet" status.
						if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
							return status;
						}
						HttpEntity httpEntity = httpResponse.getEntity();
						// The body stream is opened but never read. Only the status code decides
						// success.
						httpEntity.getContent();
						
						// The SMS is sent only after a 200 reply. Its own errors are logged and do
						// not change the status.
						sendSms(mobile_number,msg);
						
						// The name is returned so the success dialog can greet the user by name.
						status=person_name;

					} catch (ClientProtocolException e) {
					} catch (IOException e) {
					}
				}else{
					// At least one place gave zero predictions, so the user is asked to correct
					// the places.
					status= "notcurrect";
				}
				}else{
					status= "No Internet";
				}
												
					return status;
			}

			/**
			 * Runs on the UI thread. It dismisses the dialog first so it does not remain open on
			 * any result.
			 */
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// progressDialog is the shared field, so this dismisses the dialog of the most
				// recently constructed task.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// If the fragment has been detached while the task ran, there is no Activity for
				// dialogs or toasts, so it stops here.
				if (getActivity() == null) {
					return;
				}
				
				// Any result that is neither marker is taken as success. A contact name that
				// equals one of the markers would be misread.
				if (result.equals("No Internet")) {
					Toast.makeText(getActivity(), "Sorry No Internet Access",
							Toast.LENGTH_SHORT).show();
					
				}else if(result.equals("notcurrect")){
					AlertDialog.Builder iDailog = new AlertDialog.Builder(getActivity());
				       iDailog.setTitle("Error!!!");
				       iDailog.setMessage("Please Enter Correct Pickup or Drop Places");
				       iDailog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
					
				        }});
				      
				       AlertDialog res = iDailog.create();
				       res.show();
				}else {
					// On success the form is reset just as the reset button does it, and then the
					// dialog is shown.
					trucktype.setSelection(0);
					capacity.setSelection(0);
					goodstype.setSelection(0);
					goodsothertype.setText("");
					dateval.setText("");
					price.setText("");
					name.setText("");
					phone.setText("");
					email.setText("");
					pickup_place.setText("");
					drop_place.setText("");
					AlertDialog.Builder iDailog = new AlertDialog.Builder(getActivity());
				       iDailog.setTitle("Hi "+result+" Your Load Posted Successfull");
				       iDailog.setMessage("Thank You For Posting with Us......");
				       iDailog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
					
				        }});
				      
				       AlertDialog res = iDailog.create();
				       res.show();
					
				}
				}
			}
		 /**
		  * Geocodes an already URL-encoded place. It reads the first result's location and returns
		  * "lat#lng", keeping 0.0 for each value it cannot read.
		  */
		 private String latlng(String place) {
				double lat = 0.0,lng = 0.0;
				// The place is inserted without encoding, so callers must pass an encoded value.
				String getUrl = "http://maps.google.com/maps/api/geocode/json?address="+ place + "&sensor=false";
				HttpGet getRequest = new HttpGet(getUrl);
				HttpClient httpclient = new DefaultHttpClient();

				StringBuilder sb = new StringBuilder();
				try {
					HttpResponse response = httpclient.execute(getRequest);
					HttpEntity entityResponse = response.getEntity();
					InputStream is = entityResponse.getContent();
					int ch;
					// Reads one byte at a time and casts it to char, so non-ASCII UTF-8 text in
					// the reply becomes one char per byte.
					while ((ch = is.read()) != -1) {
						sb.append((char) ch);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				JSONObject object = new JSONObject();

				try {
					// A failed request leaves sb empty, and parsing "" throws JSONException, which
					// keeps lat and lng at 0.0.
					object = new JSONObject(sb.toString());
					//Getting longitude
					lng = ((JSONArray) object.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
					//Getting latitude
					lat = ((JSONArray) object.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Latitude comes first. RunBack splits on "#" and depends on this order.
				return lat+"#"+lng;
			}
		 
		 
		/*.............start calculate distance............*/	
			
			public String calculatedistance(double initialLat, double initialLong, double finalLat, double finalLong){
				
			    
			    // Both stay null unless parsing succeeds, so a failure returns "null#null".
			    String distance = null;
			    String duration=null;
			    
			   		    
			        // Coordinates are placed as "lat,lng" pairs. For example, 12.5 and 77.25 give
			        // "origins=12.5,77.25". Driving mode is requested.
			        String url=    "http://maps.googleapis.com/maps/api/distancematrix/json?"
	                        + "origins="+initialLat+","+initialLong
	                        + "&destinations="+finalLat+","+finalLong
	                        + "&mode=driving&language=en-EN&sensor=false";
			        
			                
					HttpGet getRequest = new HttpGet(url);
					HttpClient httpclient = new DefaultHttpClient();

					StringBuilder sb = new StringBuilder();
					try {
						HttpResponse response = httpclient.execute(getRequest);
						HttpEntity entityResponse = response.getEntity();
						InputStream is = entityResponse.getContent();
						int ch;
						while ((ch = is.read()) != -1) {
							sb.append((char) ch);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					JSONObject object = new JSONObject();

					try {
						// Takes the first element of the first row. Both "distance" and "duration"
						// must be present, or a JSONException leaves both values null.
						object = new JSONObject(sb.toString());
                        JSONArray array = object.optJSONArray("rows");	
                        JSONObject routes = array.getJSONObject(0);
                        JSONArray legs = routes.optJSONArray("elements");
                        JSONObject steps = legs.optJSONObject(0);
                        JSONObject distance_result = steps.getJSONObject("distance");
                        JSONObject duration_result= steps.getJSONObject("duration");

                         distance=distance_result.getString("text");
                         duration=duration_result.getString("text");
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    
					// "#" separates the two values. RunBack relies on index 0 being the distance
					// text and index 1 the duration text.
					return distance+"#"+duration;
				
				
			}
			
/*.............end calculate distance............*/	
			
			private void sendSms(String to, String message) {
		    	// The number is encoded here. The message arrives already encoded from RunBack, so
		    	// it is appended without encoding it again.
		    	String urlString="http://www.bulksmsapps.com/apisms.aspx?user=SMS_USER&password=SMS_PASSWORD&genkey=SMS_GENKEY&sender=SENDER_ID&number="+encodeQueryValue(to)+"&message="+message;
		    	try {
		            HttpClient httpclient = new DefaultHttpClient();

		            // Prepare a request object
		            HttpPost httppost = new HttpPost(urlString);
		       HttpResponse httpResponse = httpclient.execute(httppost);
		       HttpEntity httpEntity = httpResponse.getEntity();
		        // Reading the whole entity consumes the response. The content is discarded.
		        EntityUtils.toString(httpEntity);

		        } catch (ClientProtocolException e) {
		            Log.w("Exception Error",e);
		        } catch (IOException e) {
		            Log.w("Exception Error",e);
		        }
		    }
			
			/**
			 * URLEncoder encodes a space as "+", which is then replaced by "%20". A literal "+" is
			 * already encoded as "%2B", so the replace only touches spaces. "New Delhi" becomes
			 * "New%20Delhi".
			 */
			private static String encodeQueryValue(String value) {
				try {
					// Every Java platform supports UTF-8, so the catch should not be reached. It
					// is turned into an unchecked exception so callers need no try block.
					return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
			
			/**
			 * Reads the default shared preferences of the hosting Activity. It is called from
			 * RunBack's initializer, so it runs on the UI thread.
			 */
			private String getUsrName() {
				
				return PreferenceManager
						.getDefaultSharedPreferences(getActivity()).getString("username",
								"NA");
			}
			
			///////////date picker 
			 public static class SelectDateFragment extends DialogFragment implements
		        DatePickerDialog.OnDateSetListener {
			    /**
			     * The picker opens on the current date, and earlier dates are blocked by the
			     * minimum date.
			     */
			    @Override
			    public Dialog onCreateDialog(Bundle savedInstanceState) {
			        // Use the current date as the default date in the picker
			        final Calendar c = Calendar.getInstance();
			       int yy = c.get(Calendar.YEAR);
			       int mm = c.get(Calendar.MONTH);
			      int  dd = c.get(Calendar.DAY_OF_MONTH);     
			        // Create a new instance of DatePickerDialog and return it
			        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, yy, mm, dd);
			        
			        DatePicker datePicker = datePickerDialog.getDatePicker();
	                // The minimum is the current moment, so today can still be selected but
	                // earlier days cannot.
	                datePicker.setMinDate(c.getTime().getTime());
	                return datePickerDialog;
			    }

			    @Override
			    public void onDateSet(DatePicker view, int yy, int mm, int dd) {
			        // Do something with the date chosen by the user
			    	 if(view.isShown()) {

		                   populateSetDate(yy, mm, dd);

		               }
			    	
			    }
			    
			    /**
			     * Writes to the pickup-date field by looking it up in the hosting Activity's view
			     * tree. This works only while the form fragment's view is attached there.
			     */
			    public String populateSetDate(int year, int month, int day)
                {
                    Calendar c = Calendar.getInstance();
                    // month is zero-based, as in Calendar, so DatePicker values are passed through
                    // unchanged. Day 5 with month index 0 formats to a string beginning "05-01-".
                    c.set(year, month, day);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    String formattedDate = sdf.format(c.getTime());
                    
				 	((EditText) getActivity().findViewById(R.id.pickupdate)).setText(formattedDate);
				    	return formattedDate;
                }

			}
			 
			 //start-get place id
				private String getplaceid(String location) {
					// Stays "" if the request or parse fails. RunBack treats "" as "No Internet".
					String status="";
					// Restricted to India via the components filter. The location is inserted as
					// given, so it must already be encoded.
					String urlString = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input="+ location + "&components=country:in&key=YOUR_API_KEY";

					HttpGet getRequest = new HttpGet(urlString);
					HttpClient httpclient = new DefaultHttpClient();

					StringBuilder sb = new StringBuilder();
					try {
						HttpResponse response = httpclient.execute(getRequest);
						HttpEntity entityResponse = response.getEntity();
						InputStream is = entityResponse.getContent();
						int ch;
						while ((ch = is.read()) != -1) {
							sb.append((char) ch);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					JSONObject object = new JSONObject();

					try {
						object = new JSONObject(sb.toString());
						JSONArray predsJsonArray = object.getJSONArray("predictions");

						int arrlength = predsJsonArray.length();
						// An empty prediction list returns "no place", which RunBack maps to
						// "notcurrect".
						if(arrlength==0){
							status="no place";
						}else{
							// Take the place id of the first prediction
						status = predsJsonArray.getJSONObject(0).getString("place_id");
						}
					} catch (JSONException e) {
	
					}
					return status;
				}
				//end-get place id
				
				private String getcds(String placeid) {
					// Returned as "" when the request or parse fails. RunBack then maps city,
					// district and state to empty strings.
					String userString="";
					// A place id is encoded here, unlike the place names in getplaceid, which
					// arrive already encoded.
					String urlString = "https://maps.googleapis.com/maps/api/place/details/json?placeid="+ encodeQueryValue(placeid) + "&key=YOUR_API_KEY";

					HttpGet getRequest = new HttpGet(urlString);
					HttpClient httpclient = new DefaultHttpClient();

					StringBuilder sb = new StringBuilder();
					try {
						HttpResponse response = httpclient.execute(getRequest);
						HttpEntity entityResponse = response.getEntity();
						InputStream is = entityResponse.getContent();
						int ch;
						while ((ch = is.read()) != -1) {
							sb.append((char) ch);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					try {
						String json = sb.toString();
						StringBuilder sbState = new StringBuilder();
						
						JSONObject reader = new JSONObject(json);
						JSONObject result = reader.getJSONObject("result");
						JSONArray addrescomp = result.getJSONArray("address_components");
						
						for (int i = 0; i < addrescomp.length(); i++) {
							JSONObject cityobj = addrescomp.getJSONObject(i);
							String city_name =cityobj.getString("long_name");
							JSONArray typeArray = cityobj.getJSONArray("types");
							// Only the first type of each component is tested. A component whose
							// matching type is not first in its list is skipped.
							String types =typeArray.getString(0);
							// Keeps sublocality, locality, district and state names in the order
							// the reply lists them. RunBack's length-based mapping assumes that
							// order.
							if (types.equals("sublocality_level_1")||types.equals("locality")||types.equals("administrative_area_level_2")||types.equals("administrative_area_level_1")) {
							sbState.append(city_name);
							sbState.append(",");
							}	
						}
						 // Each kept name ends with a comma, for example "A,B,C,". RunBack's split
						 // removes the trailing empty part.
						 userString = sbState.toString();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return userString;
				}
}
