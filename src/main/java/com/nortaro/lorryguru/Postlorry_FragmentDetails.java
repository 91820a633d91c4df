/*
 * Lets a user post an available lorry: it builds a form, checks it when the post button is tapped,
 * and sends it to a server in the background. onCreateView wires the spinners, text fields and one
 * shared place-autocomplete adapter, and routes every tap to onClick. Once all checks pass and a
 * network is up, onClick starts RunBack, which copies the form, resolves both places through
 * Google Places autocomplete and details lookups, geocodes them, asks the distance matrix for road
 * distance and time, posts the fields, then sends a confirmation SMS. RunBack hands a status
 * string back to the UI thread, which shows an error or clears the form. SelectDateFragment fills
 * the pickup date field.
 */
package com.nortaro.lorryguru;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
 * Serves as the click listener for the date field and both buttons, so one onClick tells the three
 * apart by comparing the tapped view.
 */
public class Postlorry_FragmentDetails extends Fragment implements
		View.OnClickListener {
	/**
	 * Position 0 of each spinner is treated as nothing chosen by the validation in onClick.
	 */
	private Spinner trucktype,capacity;
	private AutoCompleteTextView pickup_place,drop_place;
	private EditText  dateval,vehiclenumber,name,phone,email;
	private Button reset,postlorry;
	private ProgressDialog progressDialog;
	/**
	 * Banner shown only when checknet finds no connected network at creation time; nothing in this
	 * class hides it again.
	 */
	private LinearLayout checkInternet;
    /**
     * Written by RunBack on its background thread and read there when the vehiclenumber form field
     * is built.
     */
    String vehicle_number;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// All views are looked up from this inflated layout, so the ids below must exist in the
		// postlorry layout.
		View view = inflater.inflate(
				R.layout.postlorry, container, false);

		trucktype = (Spinner) view.findViewById(R.id.truck_type);
		capacity = (Spinner) view.findViewById(R.id.capacity);
		dateval = (EditText) view.findViewById(R.id.pickupdate);
		name = (EditText) view.findViewById(R.id.name);
		phone = (EditText) view.findViewById(R.id.phone);
		email = (EditText) view.findViewById(R.id.email);
		vehiclenumber = (EditText) view.findViewById(R.id.vehicle_number);
		pickup_place = (AutoCompleteTextView) view.findViewById(R.id.pickup_place);
		drop_place = (AutoCompleteTextView) view.findViewById(R.id.drop_place);
		checkInternet = (LinearLayout)view.findViewById(R.id.internet_connection);
		// Runs once per view creation, after checkInternet is bound, because checknet makes the
		// banner visible when offline.
		checknet();		

		// set GooglePlacesAutocompleteAdapter
		GooglePlacesAutocompleteAdapter adapter = new GooglePlacesAutocompleteAdapter(
				getActivity().getApplicationContext(), R.layout.from_place);
		// The same adapter instance serves both place fields, so they share one source of
		// suggestions.
		pickup_place.setAdapter(adapter);
		drop_place.setAdapter(adapter);

		reset = (Button) view.findViewById(R.id.reset);
		postlorry = (Button) view.findViewById(R.id.post_lorry);

		// The date field opens a picker on tap instead of taking typed text.
		dateval.setOnClickListener(this);

		reset.setOnClickListener(this);
		postlorry.setOnClickListener(this);

		return view;		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle("Post Your Lorry");
		// Runs on every resume, so the title and the value 4 are set again after returning from
		// another screen.
		MainActivity.setoptions(4);
	}

	/**
	 * Checks connectivity only once, when the view is built; posting checks again on its own
	 * before starting RunBack.
	 */
	private void checknet() {
		ConnectivityManager connectionManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		// A null NetworkInfo means no active network, so it is handled the same as a network that
		// exists but is not connected.
		if (networkInfo == null || !networkInfo.isConnected()) {			
			checkInternet.setVisibility(View.VISIBLE);
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
            aBuilder.setTitle("No Internet Connection");
            aBuilder.setMessage("Turn On Internet Connection ?");
            aBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {                 
                @Override
                public void onClick(DialogInterface dialog, int which) { 
                	// Opens the system wireless settings screen; the result is not awaited, so the
                	// banner stays until the view is rebuilt.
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
		}		
	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard before any action, so the dialogs and picker shown below are not
		// covered by it.
		closeKeyboard(getActivity(), dateval.getWindowToken());
		closeKeyboard(getActivity(), name.getWindowToken());
		closeKeyboard(getActivity(), phone.getWindowToken());
		closeKeyboard(getActivity(), email.getWindowToken());
		closeKeyboard(getActivity(), pickup_place.getWindowToken());
		closeKeyboard(getActivity(), drop_place.getWindowToken());

		// The three branches are independent ifs, but a tap comes from only one view, so at most
		// one of them runs.
		if (v == dateval) {
			DialogFragment newFragment = new SelectDateFragment();
			newFragment.show(getFragmentManager(), "DatePicker");
		}
		// Puts every field back to its empty state, the same reset RunBack performs after a
		// successful post.
		if (v == reset) {
			trucktype.setSelection(0);
			capacity.setSelection(0);
			dateval.setText("");
			name.setText("");
			phone.setText("");
			email.setText("");
			pickup_place.setText("");
			drop_place.setText("");
			vehiclenumber.setText("");
		}

		// Checks run in a fixed order and only the first failing one shows its dialog; its OK
		// button moves focus to that field, or reopens the picker for the date.
		if (v == postlorry) {

			String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
			String date = dateval.getText().toString();
			String person_name = name.getText().toString();
			String mobile_number = phone.getText().toString();
			String emailid = email.getText().toString();
			String pickup = pickup_place.getText().toString();
			String drop = drop_place.getText().toString();
			int truckpos = trucktype.getSelectedItemPosition();
			int capacitypos = capacity.getSelectedItemPosition();
			// Counts characters, not digits, so any text of ten or more characters passes the
			// length check.
			int mob_length = mobile_number.length();


			// A spinner at position 0 is the unselected placeholder, so posting is blocked until a
			// real truck type is picked.
			if(truckpos == 0){
	        	 AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
	             aBuilder.setTitle("Worning !!!");
	             aBuilder.setMessage("Please Select Truck Type");
	             aBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {                 
	                 @Override
	                 public void onClick(DialogInterface dialog, int which) {
	                 	trucktype.setFocusableInTouchMode(true);
	                 	trucktype.requestFocus();
	                 }
	             });      
	             AlertDialog res = aBuilder.create();
	             res.show();
	         }
	         else if(capacitypos == 0){
	        	 AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
	             aBuilder.setTitle("Worning !!!");
	             aBuilder.setMessage("Please Select Capacity");
	             aBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {                 
	                 @Override
	                 public void onClick(DialogInterface dialog, int which) {
	                 	capacity.setFocusableInTouchMode(true);
	                	capacity.requestFocus();
	                 }
	             });      
	             AlertDialog res = aBuilder.create();
	             res.show();
	         }
	         else if(date.equals("")){
	        	 AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
	             aBuilder.setTitle("Worning !!!");
	             aBuilder.setMessage("Please Select Pickup Date");
	             aBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {                 
	                 @Override
	                 public void onClick(DialogInterface dialog, int which) {                 	
	                 	
	                 	DialogFragment newFragment = new SelectDateFragment();
			        	newFragment.show(getFragmentManager(), "DatePicker");
	                 }
	             });      
	             AlertDialog res = aBuilder.create();
	             res.show();
	         }
	         else if(pickup.equals("")){
	        	 AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
	             aBuilder.setTitle("Worning !!!");
	             aBuilder.setMessage("Please Enter Pickup Place");
	             aBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {                 
	                 @Override
	                 public void onClick(DialogInterface dialog, int which) {
	                 	
	                 	pickup_place.requestFocus();
	                 }
	             });      
	             AlertDialog res = aBuilder.create();
	             res.show();
	         }
	         else if(drop.equals("")){
	        	 AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
	             aBuilder.setTitle("Worning !!!");
	             aBuilder.setMessage("Please Enter Drop Place");
	             aBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {                 
	                 @Override
	                 public void onClick(DialogInterface dialog, int which) {
	                 	
	                 	drop_place.requestFocus();
	                 }
	             });      
	             AlertDialog res = aBuilder.create();
	             res.show();
	         }
	         else if(person_name.equals("")){
	        	 AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
	             aBuilder.setTitle("Worning !!!");
	             aBuilder.setMessage("Please Enter Contact Person Name");
	             aBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {                 
	                 @Override
	                 public void onClick(DialogInterface dialog, int which) {
	                 	
	                 	name.requestFocus();	                	
	                 }
	             });      
	             AlertDialog res = aBuilder.create();
	             res.show();
	         }
	         else if(mobile_number.equals("")){
	        	 AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
	             aBuilder.setTitle("Worning !!!");
	             aBuilder.setMessage("Please Enter Mobile Number");
	             aBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {                 
	                 @Override
	                 public void onClick(DialogInterface dialog, int which) {
	                 	
	                 	phone.requestFocus();
	                 }
	             });      
	             AlertDialog res = aBuilder.create();
	             res.show();
	         }
	         else if(mob_length < 10){
	        	 AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
	             aBuilder.setTitle("Worning !!!");
	             aBuilder.setMessage("Please Enter Correct Mobile Number");
	             aBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {                 
	                 @Override
	                 public void onClick(DialogInterface dialog, int which) {
	                 	
	                 	phone.requestFocus();
	                 }
	             });      
	             AlertDialog res = aBuilder.create();
	             res.show();
	         }
	         else if(emailid.equals("")  || !emailid.matches(emailPattern)){	        	 
	        	 AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
	             aBuilder.setTitle("Worning !!!");
	             aBuilder.setMessage("Please Enter Valid Email Address");
	             aBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {                 
	                 @Override
	                 public void onClick(DialogInterface dialog, int which) {
	                 	
	                 	email.requestFocus();
	                 }
	             });      
	             AlertDialog res = aBuilder.create();
	             res.show();
	         }
	         else{
	        	
	        	ConnectivityManager connectionManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
				// When offline, the tap does nothing beyond closing the keyboard; no message is
				// shown on this path.
				if (networkInfo != null && networkInfo.isConnected()){
					RunBack back = new RunBack();
	         		back.execute();
				}

	         }
			
		}
	}

	/**
	 * Returns one of three results: "No Internet" for a failed lookup or post, "notcurrect" when a
	 * place has no match, or the contact name on success, which onPostExecute uses to pick what to
	 * show.
	 */
	class RunBack extends AsyncTask<String, Void, String>{
		double from_lat=0, from_lng=0, to_lat=0, to_lng=0;
		/**
		 * These initializers run when RunBack is built in onClick on the UI thread, so the
		 * background work uses a copy of the form taken at that moment.
		 */
		String pick_date = dateval.getText().toString();
		String person_name = name.getText().toString();
		String mobile_number = phone.getText().toString();
		String emailid = email.getText().toString();
		String pickup = pickup_place.getText().toString();
		/**
		 * Place text is URL-encoded once here and reused in every URL that embeds it, for place
		 * lookup and geocoding.
		 */
		String pickup_newlocation = Uri.encode(pickup);
		String drop = drop_place.getText().toString();
		String drop_newlocation = Uri.encode(drop);
		String capacity_value1 = capacity.getSelectedItem().toString();
		String trucktype_value = trucktype.getSelectedItem().toString();
		String vehiclenumberString =vehiclenumber.getText().toString();
		/**
		 * Read from default shared preferences; "NA" is sent when no username was stored.
		 */
		String username = getUsrName();
		


		/**
		 * Creates the dialog in the fragment's field so onPostExecute can find and dismiss it
		 * later.
		 */
		public RunBack() {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Please Wait...Posting Your Lorry Details....");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setProgress(0);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();			
			// Made non-cancelable so the user cannot leave the dialog while the post is running.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		@Override
		protected String doInBackground(String... params) {
			 

			// An empty vehicle number is sent as "Not Available" instead of an empty value.
			if(vehiclenumberString.equals("")){
				vehicle_number = "Not Available";
			}
			else{
				vehicle_number = vehiclenumberString;
			}			


			String capacity_value,pickup_city,pickup_district,pickup_state,drop_city,drop_district,drop_state;
			String user_nameid,strDate;
				
			// getplaceid returns "" when the response could not be read as JSON and "no place"
			// when nothing matched, which drives the branches below.
			String pickup_placeid = getplaceid(pickup_newlocation);
			String drop_placeid = getplaceid(drop_newlocation);
				

			// Checked before "no place" so a failed request is reported as a connection problem
			// even if the other place found no match.
			if(pickup_placeid.equals("") || drop_placeid.equals("")){
					
				user_nameid = "No Internet";
					

			}
			else if(pickup_placeid.equals("no place") || drop_placeid.equals("no place")){
					
				// Leads onPostExecute to ask the user to correct the pickup or drop place.
				user_nameid = "notcurrect";
			}
				
			else{

				// getcds returns the matched names joined with a trailing comma, for example
				// "A,B,C,"; split drops trailing empty strings, giving three parts.
				String pickup_cdsString = getcds(pickup_placeid);
				// An empty getcds result splits into one empty string, so the length-1 branch sets
				// city, district and state all to "".
				List<String> pickupplace = Arrays.asList(pickup_cdsString.split(","));
					
				int pickUp_length = pickupplace.size();
					

				// Parts are taken in the order the place details response lists them; one part
				// fills all three fields, two give city and state, and three give city, district
				// and state.
				if(pickUp_length == 1){
					pickup_city = pickupplace.get(0);
					pickup_district = pickupplace.get(0);
					pickup_state = pickupplace.get(0);						
				}
				else if(pickUp_length == 2){
					pickup_city = pickupplace.get(0);
					pickup_district = pickupplace.get(0);
					pickup_state = pickupplace.get(1);
				}
				else if(pickUp_length == 3){
					pickup_city = pickupplace.get(0);
					pickup_district = pickupplace.get(1);
					pickup_state = pickupplace.get(2);
				}
				else if(pickUp_length == 4){
					// With four parts, the second is skipped, for example "A,B,C,D," gives city A,
					// district C and state D.
					pickup_city = pickupplace.get(0);
					pickup_district = pickupplace.get(2);
					pickup_state = pickupplace.get(3);
						
				}
				else{
					// Five or more parts, for example when several sublocality and area names all
					// match, fall back to the same wide-area label for all three fields.
					pickup_city = "All Over India";
					pickup_district = "All Over India";
					pickup_state = "All Over India";
						
				}
				// Drop place is split and mapped by the same part-count rules as the pickup place.
				String drop_cdsString = getcds(drop_placeid);
				List<String> dropplace = Arrays.asList(drop_cdsString.split(","));
					
				int drop_length = dropplace.size();	
					

				if(drop_length == 1){
					drop_city = dropplace.get(0);
					drop_district = dropplace.get(0);
					drop_state = dropplace.get(0);						
				}
				else if(drop_length == 2){
					drop_city = dropplace.get(0);
					drop_district = dropplace.get(0);
					drop_state = dropplace.get(1);
				}
				else if(drop_length == 3){
					drop_city = dropplace.get(0);
					drop_district = dropplace.get(1);
					drop_state = dropplace.get(2);
				}
				else if(drop_length == 4){
					drop_city = dropplace.get(0);
					drop_district = dropplace.get(2);
					drop_state = dropplace.get(3);
				}
				else{
					drop_city = "All Over India";
					drop_district = "All Over India";
					drop_state = "All Over India";
						
				}
					
				// The "Less Than 5" spinner label is sent as "4"; every other label is sent
				// unchanged.
				if(capacity_value1.equals("Less Than 5")){
					capacity_value = "4";
				}
				else{
					capacity_value = capacity_value1;
				}

					

				 //get current date and time
	            Calendar c = Calendar.getInstance(); 
	            // The posting time uses the device's clock and default time zone.
	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            strDate = sdf.format(c.getTime());

	            // latlng returns "lat#lng", and "0.0#0.0" when geocoding fails, so the split and
	            // parse below always get two numbers.
	            String from_latlng = latlng(pickup_newlocation);
				from_lat = Double.parseDouble(from_latlng.split("#")[0]);
				from_lng = Double.parseDouble(from_latlng.split("#")[1]);

				String to_latlng = latlng(drop_newlocation);
				to_lat = Double.parseDouble(to_latlng.split("#")[0]);
				to_lng = Double.parseDouble(to_latlng.split("#")[1]);

				// Distance and duration arrive as "distance#duration" text from the distance
				// matrix and are posted as that text.
				String distance_duration = calculatedistance(from_lat,from_lng,to_lat,to_lng);
				String distance = distance_duration.split("#")[0];
				String duration = distance_duration.split("#")[1];

				String message = "Dear "+person_name+" , Your Lorry Available Details From "+pickup_city+" To "+drop_city+" Posted Successfully. Regards , www.freightpost.example";
				// Encoded here because sendSms appends the message to its URL without encoding it
				// again.
				String msg = Uri.encode(message);

				long time = System.currentTimeMillis(); 
				// Eight hex digits of seconds, then the millisecond time in at least five hex
				// digits; for time 4096000 this gives "00001000" and "3e8000", so
				// "000010003e8000".
				String uniqid = String.format("%s%08x%05x", "", time/1000, time);
									

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("post_date", strDate));
				nameValuePairs.add(new BasicNameValuePair("capacity",  capacity_value));
				nameValuePairs.add(new BasicNameValuePair("trucktype",  trucktype_value));
				nameValuePairs.add(new BasicNameValuePair("result_pickupdate",  pick_date));
				nameValuePairs.add(new BasicNameValuePair("fromstate",  pickup_state));
				nameValuePairs.add(new BasicNameValuePair("fromdist",  pickup_district));
				nameValuePairs.add(new BasicNameValuePair("fromcity",  pickup_city));
				nameValuePairs.add(new BasicNameValuePair("tostate",  drop_state));
				nameValuePairs.add(new BasicNameValuePair("todist",  drop_district));
				nameValuePairs.add(new BasicNameValuePair("tocity",  drop_city));
				nameValuePairs.add(new BasicNameValuePair("name", person_name));
				nameValuePairs.add(new BasicNameValuePair("phone", mobile_number));
				nameValuePairs.add(new BasicNameValuePair("email", emailid));
				nameValuePairs.add(new BasicNameValuePair("username", username));
				nameValuePairs.add(new BasicNameValuePair("userid", uniqid));
				nameValuePairs.add(new BasicNameValuePair("distance", distance));				
				nameValuePairs.add(new BasicNameValuePair("duration", duration));
				nameValuePairs.add(new BasicNameValuePair("vehiclenumber", vehicle_number));
											
				// Set before the request so any non-200 status or caught exception leaves the "No
				// Internet" result.
				user_nameid = "No Internet";

				try {
		        
		         HttpClient httpClient = new DefaultHttpClient();
		         HttpPost httpPost = new HttpPost("http://www.freightpost.example/android/android_lorry_post.php");
		         httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		         HttpResponse response = httpClient.execute(httpPost);
		         // Only a 200 status goes on to send the SMS and report success.
		         if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
		        	 return user_nameid;
		         }
		         HttpEntity entity = response.getEntity();
		         entity.getContent();
		         // The SMS goes out only after the post succeeded; its own failures are only
		         // logged and do not change the result.
		         sendSms(mobile_number,msg);
		         user_nameid = person_name;
					 
		        } catch (ClientProtocolException e) {

		    	} catch (IOException e) {

		    	} 
			}			
			
			// Reached by all three outcomes; the failure branches skip the request entirely.
			return user_nameid;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before the detach check so the spinner never stays up, even when the
			// fragment has left its activity.
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// The UI below needs an attached activity; without one, the result is dropped.
			if(getActivity() == null){
				return;
			}
			// Covers both a failed place lookup and a failed or rejected post, since both return
			// this string.
			if(result.equals("No Internet")){
				Toast.makeText(getActivity(), "Sorry No Internet Access", Toast.LENGTH_SHORT).show();
			}
			else if(result.equals("notcurrect")){
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
	        aBuilder.setTitle("Error!!!");
	            aBuilder.setMessage("Please Enter Correct Pickup or Drop Places");
	            aBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {                 
	                @Override
	                public void onClick(DialogInterface dialog, int which) {

	                    
	                }
	            });      
	            AlertDialog res = aBuilder.create();
	            res.show();
			}
			else{
				// Clears the form in the same way as the reset button, so a later post starts
				// empty.
				trucktype.setSelection(0);
				capacity.setSelection(0);
				dateval.setText("");
				name.setText("");
				phone.setText("");
				email.setText("");
				pickup_place.setText("");
				drop_place.setText("");
				vehiclenumber.setText("");
				
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
	        	aBuilder.setTitle("Hi "+result+" Your Lorry Details Posted Successfull");
	            aBuilder.setMessage("Thank You For Posting with Us......");
	            aBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {                 
	                @Override
	                public void onClick(DialogInterface dialog, int which) {

	                    
	                }
	            });      
	            AlertDialog res = aBuilder.create();
	            res.show();
				
			}
		}	
		
	}

	/**
	 * Works with any window token; a null token from an unattached view just has no window to hide
	 * from.
	 */
	public static void closeKeyboard(Context c, IBinder windowToken) {
		InputMethodManager mgr = (InputMethodManager) c
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(windowToken, 0);
	}	
	
	/**
	 * Takes text already URL-encoded by the caller and returns "lat#lng" for the first geocoding
	 * result.
	 */
	static String latlng(String place){

		
	    HttpClient client = new DefaultHttpClient();
	    HttpGet httpGet = null;
	    double lng =0 ;
	    double lat =0 ;
	    // The address is inserted into the query as given, which is why RunBack passes the encoded
	    // place.
	    String url = "http://maps.google.com/maps/api/geocode/json?address="+place+"&sensor=false";

	    try {
	        httpGet = new HttpGet(url);
	        HttpResponse response = client.execute(httpGet);
	        HttpEntity entity = response.getEntity();
	        InputStream content = entity.getContent();
	        int ch;
	        StringBuilder builder = new StringBuilder();

	        // Reads the body one byte at a time and turns each byte into one char.
	        while((ch= content.read()) != -1) {
	            builder.append((char)ch); 
	        } 

	        JSONObject reader = new JSONObject();

	    	try {

		        reader = new JSONObject(builder.toString());

		        // Uses the first entry of "results"; if there is none, JSONException is caught and
		        // both values stay 0.
		        lng=((JSONArray)reader.get("results")).getJSONObject(0)
	            .getJSONObject("geometry").getJSONObject("location")
	            .getDouble("lng");

	            lat=((JSONArray)reader.get("results")).getJSONObject(0)
	            .getJSONObject("geometry").getJSONObject("location")
	            .getDouble("lat");	        
		    } catch (JSONException e) {
		        e.printStackTrace();
		    }	       
	    }
	    catch (ClientProtocolException e) {  

	        e.printStackTrace();  
	    } catch (IOException e) {  
	        e.printStackTrace(); 
	    }

		// Joined with "#" so RunBack can split it into latitude and longitude.
		return lat +"#"+ lng;
	}

	// calculate distance between source and destination points
	//duration calculation

	public static String calculatedistance(double initialLat, double initialLong, double finalLat, double finalLong) {
 
		// Asks for driving distance between one origin and one destination, so only the first
		// row's first element is read.
		String url = "http://maps.googleapis.com/maps/api/distancematrix/json?origins="
	    + initialLat + "," + initialLong+ "&" + "destinations=" + finalLat
	    + "," + finalLong
	    + "&mode=driving&language=en-EN&sensor=false";
	   	
	   	HttpClient client = new DefaultHttpClient();	   
		HttpGet httpGet = null;
		String distance=null;
		String duration=null;

		
		
	    try {
	        httpGet = new HttpGet(url);
	        HttpResponse response = client.execute(httpGet);
	        HttpEntity entity = response.getEntity();
	        InputStream content = entity.getContent();
	        int ch;
	        StringBuilder builder = new StringBuilder();

	        while((ch= content.read()) != -1) {
	            builder.append((char)ch); 
	        } 	        
	        JSONObject reader = new JSONObject();
	        try {

		        reader = new JSONObject(builder.toString());

                JSONArray jsonArray = reader.optJSONArray("rows");		    


			    // A missing "rows" array makes jsonArray null, so this throws
			    // NullPointerException, which none of the catch blocks here handle.
			    JSONObject subJsonObject = jsonArray.getJSONObject(0);		
			    JSONArray subArray = subJsonObject.optJSONArray("elements");
			    JSONObject secJsonObject = subArray.optJSONObject(0);		
			    JSONObject distance_result =  secJsonObject.getJSONObject("distance");		
			    JSONObject duration_result =  secJsonObject.getJSONObject("duration");	
		    	distance = distance_result.getString("text");
				duration = duration_result.getString("text");

		    } catch (JSONException e) {
		        e.printStackTrace();
		    }	       
	    }
	    catch (ClientProtocolException e) {  

	        e.printStackTrace();  
	    } catch (IOException e) {  
	        e.printStackTrace(); 
	    }

		// When parsing fails, both values stay null and the text becomes "null#null".
		return distance + "#" + duration;	
	}

	/**
	 * Expects msg already URL-encoded; the number is encoded here before both are appended to the
	 * query string.
	 */
	private void sendSms(String mobile_number, String msg){
		
	    HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost("http://www.bulksmsapps.com/apisms.aspx?user=sms_account&password=YOUR_SMS_PASSWORD&genkey=YOUR_SMS_GENKEY&sender=LRYGRU" + "&number=" + Uri.encode(mobile_number) + "&message=" + msg);	    
	    try{
	   
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity entity = response.getEntity();
	        // Reads the response body to consume it; its content is not checked.
	        EntityUtils.toString(entity);
	   
	    }catch(ClientProtocolException e){
	        Log.w("Exception Error", e);    
	    }catch(IOException e){
	        Log.w("Exception Error", e);    
	    }
	}
	/**
	 * Called from RunBack's field initializer on the UI thread, while the fragment still has its
	 * activity.
	 */
	private String getUsrName(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		return sp.getString("username", "NA");
	}
	private String getUsrid(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		return sp.getString("user_id", "NA");
	}
	/**
	 * Returns the names of matching address components in response order, each followed by a
	 * comma, or "" when the request or parsing fails.
	 */
	private String getcds(String placeid){
		String userString="";		

		// The place id is inserted unencoded; it comes from getplaceid's autocomplete response.
		String url = "https://maps.googleapis.com/maps/api/place/details/json?placeid="+placeid+"&key=YOUR_GOOGLE_API_KEY";
	   	
	   	HttpGet httpGet = new HttpGet(url);		   
		HttpClient client = new DefaultHttpClient();
		StringBuilder stringBuilder = new StringBuilder();
		try {
		    HttpResponse response = client.execute(httpGet);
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
		String json = stringBuilder.toString();		
		StringBuilder sb = new StringBuilder();
		JSONObject reader = new JSONObject(json);

		JSONObject result = reader.getJSONObject("result");
			
		JSONArray addrescomp = result.getJSONArray("address_components");

			for(int i=0; i<addrescomp.length(); i++){
				JSONObject cityobj = addrescomp.getJSONObject(i);

				String city_name = cityobj.getString("long_name");
				JSONArray typeArray = cityobj.getJSONArray("types");
				// Only the first listed type of each component is compared, so a component whose
				// matching type is not first is skipped.
				String types = typeArray.getString(0);

				// Keeps four administrative levels; their count decides how RunBack maps them to
				// city, district and state.
				if (types.equals("sublocality_level_1") || types.equals("locality") || types.equals("administrative_area_level_2") || types.equals("administrative_area_level_1")) {
					sb.append(city_name);
					sb.append(",");
				}
			}
			// Set only after the loop completes, so a parse error midway returns "" and not a
			// partial list.
			userString = sb.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		return userString;
	}
	/**
	 * Returns the first autocomplete prediction's place id, "no place" when there are no
	 * predictions, or "" when the response cannot be parsed, including when the request failed and
	 * left the body empty.
	 */
	private String getplaceid(String location){
		// Limits predictions to places in India through the components filter.
		String uri = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input="+ location +"&components=country:in&key=YOUR_GOOGLE_API_KEY";

	    HttpGet httpGet = new HttpGet(uri);
	    HttpClient client = new DefaultHttpClient();
	    StringBuilder stringBuilder = new StringBuilder();
	    try {
		    HttpResponse response = client.execute(httpGet);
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

		String userString;
	    JSONObject jsonObj = new JSONObject();

	    try {  
	        jsonObj = new JSONObject(stringBuilder.toString());
	        JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
	        int arrlength = predsJsonArray.length();

			// An empty prediction list means the text named no known place, reported apart from a
			// failed request.
			if(arrlength == 0){
				userString = "no place";
			}
			else{
				userString = predsJsonArray.getJSONObject(0).getString("place_id");
			}	

	    } catch (JSONException e) {
	    	// An empty body from a failed request also lands here, since it is not valid JSON.
	    	userString="";
	    }	   

		return userString;

	}
		
	/**
	 * A static nested class, so the system can recreate it without an outer fragment instance.
	 */
	@SuppressLint("ValidFragment")
	public static class SelectDateFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			final int yy = c.get(Calendar.YEAR);
			final int mm = c.get(Calendar.MONTH);
			final int dd = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			DatePickerDialog picker = new DatePickerDialog(getActivity(), this,
					yy, mm, dd);
			// Sets the earliest selectable date to the current moment, so past days cannot be
			// picked.
			picker.getDatePicker().setMinDate(c.getTime().getTime());
			return picker;
		}

		/**
		 * Called by the picker when the user confirms a date.
		 */
		@Override
		public void onDateSet(DatePicker view, int yy, int mm, int dd) {
			populateSetDate(yy, mm, dd);
		}

		public void populateSetDate(int year, int month, int day) {

			Calendar c = Calendar.getInstance();

			// Calendar and DatePicker both count months from zero, so the month passes through
			// unchanged.
			c.set(year, month, day);

			// Gives two-digit day, two-digit month and four-digit year joined by dashes, the text
			// RunBack posts as the pickup date.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

			String formattedDate = sdf.format(c.getTime());

			((EditText) getActivity().findViewById(R.id.pickupdate)).setText(formattedDate);
		}
	}		
}
