/*
 * Fragment screen that loads the signed-in user's profile from the server, lets the user edit and
 * resubmit it, and drives phone-number verification by one-time code. The user name stored in
 * default shared preferences is the key for every server lookup. Button clicks go through onClick,
 * which validates input and starts one of four AsyncTasks; each task does its network calls in
 * doInBackground and returns a plain marker string that onPostExecute turns into layout visibility
 * changes, a toast or a dialog. The three dialog-showing tasks share the single progressDialog
 * field, so whichever task was constructed last owns it. Server replies are read as raw text and
 * parsed with org.json, and each parse failure collapses to an empty string that callers treat as
 * a failure marker.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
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
 * Handles all four buttons itself through View.OnClickListener, so onClick tells them apart by
 * comparing the clicked view with each button field.
 */
public class Updateprofile_FragmentDetails extends Fragment implements View.OnClickListener {

	private EditText mname;
	private EditText mareaname;
	private AutoCompleteTextView mlocation;
	private EditText memailid;
	private EditText mobile_verify;
	private Button mregister,mtryagain,mbuttonverifynow;
	private Button mbuttonverify;
	ProgressBar mProgressBar;
	/**
	 * Replaced by each RunBack, SendingOTP and VerifyOTP constructor; onPostExecute dismisses
	 * whichever dialog was assigned most recently.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Panels toggled by the tasks: mverified, mnotverified and mverifynow show the three
	 * verification states, checkInternet shows the offline notice, connectionTimeout shows a
	 * failed profile load, and mprofilLayout holds the form once data has arrived.
	 */
	private LinearLayout mverified,mnotverified,mverifynow,connectionTimeout,checkInternet,mprofilLayout;
	private TextView mNumber;

	@Override
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container, final Bundle savedInstanceState) {
		final View view=inflater.inflate(R.layout.view_profile, container,false);



		mname=(EditText)view.findViewById(R.id.name);
		mareaname=(EditText)view.findViewById(R.id.areaname);
		mlocation=(AutoCompleteTextView)view.findViewById(R.id.location);
		memailid=(EditText)view.findViewById(R.id.emailid);
		mobile_verify=(EditText)view.findViewById(R.id.mobile_verify);


		mregister=(Button)view.findViewById(R.id.register);
		mtryagain=(Button)view.findViewById(R.id.tryagain);
		mbuttonverifynow=(Button)view.findViewById(R.id.buttonverifynow);
		mbuttonverify=(Button)view.findViewById(R.id.verify);

		mverified=(LinearLayout)view.findViewById(R.id.verified);
		mnotverified=(LinearLayout)view.findViewById(R.id.notverified);
		mverifynow=(LinearLayout)view.findViewById(R.id.verifynow);
		mNumber=(TextView)view.findViewById(R.id.your_mobile);
		checkInternet=(LinearLayout)view.findViewById(R.id.internet_connection);
		connectionTimeout=(LinearLayout)view.findViewById(R.id.timeout);
		mprofilLayout=(LinearLayout)view.findViewById(R.id.profile);

		mProgressBar=(ProgressBar)view.findViewById(R.id.progress);
		getActivity().setTitle("Update Profile");
		// Runs before the listeners below are attached, so the first profile load can start while
		// the view is still being built.
		checknet();
		// Suggestions for the location field come from this adapter; the chosen text is later
		// resolved again through the Places calls in RunBack.
		final  GooglePlacesAutocompleteAdapter adapter=new GooglePlacesAutocompleteAdapter(getActivity().getApplicationContext(), R.layout.from_place);
		mlocation.setAdapter(adapter);

		mregister.setOnClickListener(this);
		mbuttonverifynow.setOnClickListener(this);
		mbuttonverify.setOnClickListener(this);
		mtryagain.setOnClickListener(this);

		return view;
	}


	/**
	 * Decides the first screen state: online with a stored user name starts the profile load,
	 * offline shows the notice and a dialog, and online without a user name leaves every panel as
	 * the layout defines it.
	 */
	private void checknet() {

		final ConnectivityManager cManager=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info= cManager.getActiveNetworkInfo();
		if ((info != null) && info.isConnected())
		{
			// "NA" is the default getUsrName returns when no "username" preference exists, so it
			// marks a user who is not signed in.
			if(!getUsrName().equals("NA")){
				mname.setOnTouchListener(focusHandler);
				mareaname.setOnTouchListener(focusHandler);
				mlocation.setOnTouchListener(focusHandler);
				memailid.setOnTouchListener(focusHandler);
				mobile_verify.setOnTouchListener(focusHandler);
				final BeforeUpdate BeforeUpdate1=new BeforeUpdate();
				// BeforeUpdate reads the user name when it is constructed, on the UI thread,
				// before any background work begins.
				BeforeUpdate1.execute();

			}

		}else{
			checkInternet.setVisibility(LinearLayout.VISIBLE);
			final AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
			aBuilder.setTitle("No Internet Connection");
			aBuilder.setMessage("Turn On Internet Connection ?");
			aBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog,final int which) {
					// Opens the system wireless settings; the profile is not reloaded when the
					// user comes back from there.
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));

				}
			});
			aBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog,final int which) {
					Toast.makeText(getActivity(), "You Are Not Changed Internet Setting", Toast.LENGTH_SHORT).show();

				}
			});


			final AlertDialog res=aBuilder.create();
			res.show(); 
		}
		return;
	}


	/**
	 * Moves focus to the touched field; returning false lets the field go on with its usual touch
	 * handling, such as placing the cursor.
	 */
	View.OnTouchListener focusHandler=new View.OnTouchListener(){
		@Override
		public boolean onTouch(final View v,final MotionEvent event) {

			v.requestFocusFromTouch();
			return false;
		}	
	};

	/**
	 * Hides the keyboard, then snapshots the four form fields, then acts on whichever button was
	 * pressed; the separate ifs never match more than one button because v is a single view.
	 */
	@Override
	public void onClick(final View v) {
		closeKeyboard(getActivity(), mname.getWindowToken());
		closeKeyboard(getActivity(), mareaname.getWindowToken());
		closeKeyboard(getActivity(), mlocation.getWindowToken());
		closeKeyboard(getActivity(), memailid.getWindowToken());
		final String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
		final String name=mname.getText().toString();
		final String areaname=mareaname.getText().toString();
		final String location=mlocation.getText().toString();
		final String emailid=memailid.getText().toString();

		if(v==mregister){
			// Checks run in the order name, area, location, email; only the first empty or invalid
			// field gets a dialog, and its OK button moves focus back to that field.
			if(name.equals("")){

				final AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
				aBuilder.setTitle("Worning !!!");
				aBuilder.setMessage("Please Enter Username");
				aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,final int which) {
						mname.requestFocus();

					}
				});
				final AlertDialog res=aBuilder.create();
				res.show();
			}else if(areaname.equals("")){
				final AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
				aBuilder.setTitle("Worning !!!");
				aBuilder.setMessage("Please Enter Area Name");
				aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,final int which) {
						mareaname.requestFocus();

					}
				});
				final AlertDialog res=aBuilder.create();
				res.show();
			}
			else if(location.equals("")){
				final AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
				aBuilder.setTitle("Worning !!!");
				aBuilder.setMessage("Please Enter Location");
				aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,final int which) {
						mlocation.requestFocus();

					}
				});
				final AlertDialog res=aBuilder.create();
				res.show();
			}
			else if(emailid.equals("")||!emailid.matches(emailPattern)){

				final AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
				aBuilder.setTitle("Worning !!!");
				aBuilder.setMessage("Please Enter Correct Email id");
				aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,final int which) {
						memailid.requestFocus();

					}
				});
				final AlertDialog res=aBuilder.create();
				res.show();
			}
			else{
				
				final ConnectivityManager cManager=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				final NetworkInfo info= cManager.getActiveNetworkInfo();
				// Connectivity is checked again at click time because the network may have dropped
				// since checknet ran; when offline, no task starts and no message is shown.
				if ((info != null) && info.isConnected())
				{
					final RunBack back=new RunBack();
					back.execute();

				}



			}
		}

		// Retries the profile load from the timeout panel; BeforeUpdate.onPreExecute hides that
		// panel again.
		if(v==mtryagain){
			final BeforeUpdate BeforeUpdate1=new BeforeUpdate();
			BeforeUpdate1.execute();

		}
		if(v==mbuttonverifynow){

			final ConnectivityManager cManager=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo info= cManager.getActiveNetworkInfo();
			if ((info != null) && info.isConnected())
			{
				final SendingOTP SendingOTP1=new SendingOTP();
				SendingOTP1.execute();

			}

		}
		if(v==mbuttonverify){
			closeKeyboard(getActivity(), mobile_verify.getWindowToken());
			// Only emptiness is checked here; whether the code matches is decided on the server
			// side's stored code inside VerifyOTP.
			if(mobile_verify.getText().toString().equals("")){
				final AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
				aBuilder.setTitle("Worning !!!");
				aBuilder.setMessage("Please Enter OTP Code");
				aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,final int which) {
						memailid.requestFocus();

					}
				});
				final AlertDialog res=aBuilder.create();
				res.show();
			}else{
				final ConnectivityManager cManager=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				final NetworkInfo info= cManager.getActiveNetworkInfo();
				if ((info != null) && info.isConnected())
				{
					final VerifyOTP otp=new VerifyOTP();
					otp.execute();

				}
			}

		}


	}
	/**
	 * Hides the soft keyboard for the window that owns the given token; onClick calls it once per
	 * field, since each call targets one token.
	 */
	public static void closeKeyboard(final Context c,final IBinder windowToken) {
		final InputMethodManager mgr = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(windowToken, 0);
	}
	/**
	 * Sends an SMS through an HTTP gateway; msg must already be URL-safe because it is appended to
	 * the query unencoded, which is why callers replace spaces with %20, while the number is
	 * encoded here.
	 */
	private boolean sendSms(final String msg,final String mobile_number)
	{
		final HttpClient httpclient = new DefaultHttpClient();
		final HttpPost httppost = new HttpPost("http://www.bulksmsapps.com/apisms.aspx?user=YOUR_SMS_USER&password=YOUR_SMS_PASSWORD&genkey=YOUR_SMS_KEY&sender=YOUR_SENDER_ID&number="+Uri.encode(mobile_number)+"&message="+msg);
		try {
			final HttpResponse response = httpclient.execute(httppost);
			final HttpEntity entity = response.getEntity();
			// Reads the reply body completely so the connection is consumed; its content is not
			// used.
			EntityUtils.toString(entity);
			// True only for HTTP 200; protocol or I/O errors are logged and fall through to false.
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
		} catch (final ClientProtocolException e) {
			Log.w("Exception Error", e);
		} catch (final IOException e) {
			Log.w("Exception Error", e);
		}
		return false;
	}
	/**
	 * Looks up the account keyed by the given value and returns its "confirm_code"; VerifyOTP
	 * passes a mobile number here, not a user name.
	 */
	private String getotp(final String uString){
		String userString="";
		final String uri="http://freightapp.example/android/android_register.php?name="+Uri.encode(uString);
		final HttpGet httpGet=new HttpGet(uri);
		final HttpClient client=new DefaultHttpClient();
		final StringBuilder stringBuilder= new StringBuilder();
		try {
			final HttpResponse response=client.execute(httpGet);
			final HttpEntity entity=response.getEntity();
			final InputStream stream=entity.getContent();
			int b;
			// Each byte read becomes one char, so the reply is handled as single-byte text before
			// JSON parsing.
			while((b=stream.read())!=-1){
				stringBuilder.append((char)b);
			}
		} catch (final ClientProtocolException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try{
			final JSONArray arr= new JSONArray(stringBuilder.toString());

			final JSONObject jObj=arr.getJSONObject(0);

			// Any parse failure, including an empty body after a network error or an empty array,
			// leaves userString as "".
			userString=jObj.getString("confirm_code");
		}catch(final JSONException e){

		}
		return userString;
	}


	/**
	 * Fetches the profile record and packs it into one '#'-joined string: name, address, place,
	 * email, verification flag; BeforeUpdate appends the mobile number as a sixth field.
	 */
	private String getDatas(final String uString){
		final String uri="http://freightapp.example/android/android_register.php?name="+Uri.encode(uString);
		final HttpGet httpGet=new HttpGet(uri);
		final HttpClient client=new DefaultHttpClient();
		final StringBuilder stringBuilder= new StringBuilder();
		try {
			final HttpResponse response=client.execute(httpGet);
			final HttpEntity entity=response.getEntity();
			final InputStream stream=entity.getContent();
			int b;
			while((b=stream.read())!=-1){
				stringBuilder.append((char)b);
			}
		} catch (final ClientProtocolException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		String s="";
		try{
			final JSONArray arr= new JSONArray(stringBuilder.toString());

			final JSONObject jObj=arr.getJSONObject(0);

			final String user_name=jObj.getString("user_name");
			final String user_address=jObj.getString("user_address");
			final String user_city=jObj.getString("user_city");
			final String user_district=jObj.getString("user_district");
			final String user_state=jObj.getString("user_state");
			final String user_email=jObj.getString("user_email");
			// Read as an int; BeforeUpdate acts on the values 0 and 1.
			final int verifyStatus =jObj.getInt("mob_verify");
			// Rebuilds the "city, district, state" text shown in the location field, e.g. "Pune,
			// Pune, Maharashtra".
			final String placeval=user_city+", "+user_district+", "+user_state;
			// Stays "" if any of the seven keys is absent, because getString and getInt throw
			// JSONException and the catch leaves s unchanged.
			s=user_name+"#"+user_address+"#"+placeval+"#"+user_email+"#"+verifyStatus;


		}catch(final JSONException e){

		}


		return s;
	}
	/**
	 * Third call to the same registration endpoint, reading only "user_phone"; returns "" on any
	 * network or parse failure.
	 */
	private String getMobile(final String uString){
		String user_mobile="";
		final String uri="http://freightapp.example/android/android_register.php?name="+Uri.encode(uString);
		final HttpGet httpGet=new HttpGet(uri);
		final HttpClient client=new DefaultHttpClient();
		final StringBuilder stringBuilder= new StringBuilder();
		try {
			final HttpResponse response=client.execute(httpGet);
			final HttpEntity entity=response.getEntity();
			final InputStream stream=entity.getContent();
			int b;
			while((b=stream.read())!=-1){
				stringBuilder.append((char)b);
			}
		} catch (final ClientProtocolException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try{
			final JSONArray arr= new JSONArray(stringBuilder.toString());

			final JSONObject jObj=arr.getJSONObject(0);

			user_mobile=jObj.getString("user_phone");
		}catch(final JSONException e){

		}

		return user_mobile;
	}





	/**
	 * Resolves a Places place_id into a comma-joined list of the address components RunBack needs.
	 */
	private String getcds(final String placeid) {
		String userString="";
		final String uri="https://maps.googleapis.com/maps/api/place/details/json?placeid="+placeid+"&key=YOUR_PLACES_API_KEY";
		final HttpGet httpGet=new HttpGet(uri);
		final HttpClient client=new DefaultHttpClient();
		final StringBuilder stringBuilder= new StringBuilder();
		try {
			final HttpResponse response=client.execute(httpGet);
			final HttpEntity entity=response.getEntity();
			final InputStream stream=entity.getContent();
			int b;
			while((b=stream.read())!=-1){
				stringBuilder.append((char)b);
			}
		} catch (final ClientProtocolException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try{
			final String in=stringBuilder.toString();
			final StringBuilder sb=new StringBuilder();
			final JSONObject reader=new JSONObject(in);
			final JSONObject result=reader.getJSONObject("result");		
			final JSONArray addrescomp=result.getJSONArray("address_components");

			// Keeps components in the order the API returns them; RunBack reads position 0 as
			// city, 1 as district and 2 as state.
			for(int i=0; i<addrescomp.length();i++){
				final JSONObject cityobj=addrescomp.getJSONObject(i);
				final String city_name=cityobj.getString("long_name");
				final JSONArray typeArray=cityobj.getJSONArray("types");
				// Only the first entry of each component's "types" array decides whether it is
				// kept.
				final String types=typeArray.getString(0);
				// Example: components locality "Pune", administrative_area_level_2 "Pune",
				// administrative_area_level_1 "Maharashtra" and country "India" give
				// "Pune,Pune,Maharashtra,"; the country is skipped.
				if(types.equals("locality")||types.equals("administrative_area_level_2")||types.equals("administrative_area_level_1")){
					sb.append(city_name);
					sb.append(",");
				}



			}
			// The trailing comma is harmless because String.split drops trailing empty strings, so
			// the example above splits into exactly three parts.
			userString=sb.toString();
			System.out.println(userString);

		}catch(final JSONException e){
			e.printStackTrace();

		}


		return userString;

	}

	/**
	 * Returns the place_id of the first autocomplete prediction for the text; location2 arrives
	 * already URL-encoded from RunBack.
	 */
	private String getplaceid(final String location2) {
		String userString="";
		// The components=country:in filter limits predictions to one country, so text outside it
		// yields no predictions.
		final String uri="https://maps.googleapis.com/maps/api/place/autocomplete/json?input="+location2+"&components=country:in&key=YOUR_PLACES_API_KEY";
		final HttpGet httpGet=new HttpGet(uri);
		final HttpClient client=new DefaultHttpClient();
		final StringBuilder stringBuilder= new StringBuilder();
		try {
			final HttpResponse response=client.execute(httpGet);
			final HttpEntity entity=response.getEntity();
			final InputStream stream=entity.getContent();
			int b;
			while((b=stream.read())!=-1){
				stringBuilder.append((char)b);
			}
		} catch (final ClientProtocolException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			final JSONObject jObj=new JSONObject(stringBuilder.toString());
			final JSONArray predictions=jObj.getJSONArray("predictions");
			// With no predictions getJSONObject(0) throws, leaving userString as ""; getcds("")
			// then fails too and RunBack reports an incorrect location.
			final JSONObject obj=predictions.getJSONObject(0);
			userString=obj.getString("place_id");


		} catch (final JSONException e) {
			e.printStackTrace();
		}


		return userString;

	}




	/**
	 * Reads the user name saved in default shared preferences, returning "NA" when none is stored.
	 */
	private String getUsrName(){

		final SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(getActivity());
		return prefs.getString("username", "NA");
	}

	/**
	 * Loads the profile in the background and fills the form; the result is either the six
	 * '#'-joined fields or the marker "No Internet".
	 */
	class BeforeUpdate extends AsyncTask<String, Void, String>{
		/**
		 * Field initialiser runs on the UI thread at construction, so getActivity() is used before
		 * the background thread starts.
		 */
		final String username=getUsrName();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the timeout panel on a retry so it cannot show together with the spinner.
			if(connectionTimeout.getVisibility()==LinearLayout.VISIBLE){
				connectionTimeout.setVisibility(LinearLayout.GONE);
			}
			mProgressBar.setVisibility(ProgressBar.VISIBLE);

		}

		@Override
		protected String doInBackground(final String... params) {
			final String retval=getDatas(username);
			final String mobile_number=getMobile(username);
			String retvals="";
			// Both lookups must succeed; an empty profile or an empty mobile number is reported as
			// "No Internet" even when the network worked.
			if((!retval.equals("")) && (!mobile_number.equals(""))){
				retvals=retval+"#"+mobile_number;
			}else {
				retvals="No Internet";
			}
			return retvals;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if(mProgressBar.getVisibility()==ProgressBar.VISIBLE){
				mProgressBar.setVisibility(ProgressBar.GONE);
			}
			if(result.equals("No Internet")){
				connectionTimeout.setVisibility(LinearLayout.VISIBLE);
			}
			else{

				mprofilLayout.setVisibility(LinearLayout.VISIBLE);

				// Positions follow getDatas plus the appended mobile: 0 name, 1 address, 2 place,
				// 3 email, 4 verification flag, 5 mobile; they hold only while no field contains
				// '#'.
				final List<String> arrayList=Arrays.asList(result.split("#"));
				final String name=arrayList.get(0);
				final String address=arrayList.get(1);
				final String location=arrayList.get(2);
				final String email=arrayList.get(3);
				final int verifyStatus=Integer.parseInt(arrayList.get(4));
				final String mobile_number=arrayList.get(5);
				mname.setText(name);
				mareaname.setText(address);
				mlocation.setText(location);
				memailid.setText(email);
				mNumber.setText(mobile_number);
				// Flag 0 offers "verify now" and flag 1 shows the verified panel; any other value
				// leaves all three panels as they were.
				if(verifyStatus==0){

					mverified.setVisibility(LinearLayout.GONE);
					mnotverified.setVisibility(LinearLayout.GONE);
					mverifynow.setVisibility(LinearLayout.VISIBLE);
				}
				if(verifyStatus==1){

					mverified.setVisibility(LinearLayout.VISIBLE);
					mnotverified.setVisibility(LinearLayout.GONE);
					mverifynow.setVisibility(LinearLayout.GONE);
				}
			}
		}

	}
	/**
	 * Resolves the typed location to city, district and state through the Places calls, then posts
	 * the updated profile; returns the entered name on success, "notcurrect" when the location
	 * does not resolve to three parts, or "No Internet".
	 */
	class RunBack extends AsyncTask<String, Void, String>{
		/**
		 * These fields are captured on the UI thread when the task is created, so doInBackground
		 * never reads the views.
		 */
		final String username=getUsrName();
		String name=mname.getText().toString();
		String areaname=mareaname.getText().toString();
		String location=mlocation.getText().toString();
		String  emailid=memailid.getText().toString();
		/**
		 * Encoded once here so the text can go straight into the autocomplete query string.
		 */
		String newlocation=Uri.encode(location);
		/**
		 * Runs on the UI thread when onClick creates the task, replacing the shared progressDialog
		 * before onPreExecute shows it.
		 */
		public RunBack() {
			progressDialog=new ProgressDialog(getActivity());
			progressDialog.setMessage("Please Wait Updating.......");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setProgress(0);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected String doInBackground(final String... params) {
			String s="";

			final String placeid=getplaceid(newlocation);
			final String places=getcds(placeid);
			// An empty places string splits into one empty element, so a failed lookup lands in
			// the "notcurrect" branch.
			final List<String> place=Arrays.asList(places.split(","));
			// Exactly three parts are needed; a place missing one of the three component types, or
			// a name containing a comma, changes the count.
			if(place.size()==3){

				final String city=place.get(0);
				final String district=place.get(1);
				final String state=place.get(2);

				// Create data
				final List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("username",username));
				nameValuePairs.add(new BasicNameValuePair("name",name));
				nameValuePairs.add(new BasicNameValuePair("email",emailid));
				nameValuePairs.add(new BasicNameValuePair("user_state",state));
				nameValuePairs.add(new BasicNameValuePair("user_dist",district));
				nameValuePairs.add(new BasicNameValuePair("user_city",city));
				nameValuePairs.add(new BasicNameValuePair("user_address",areaname));
				// Pre-set so that a non-200 status or any exception below leaves "No Internet" as
				// the result.
				s="No Internet";

				try{
					final HttpClient httpClient=new DefaultHttpClient();
					final HttpPost httpPost=new HttpPost("http://www.freightapp.example/android/android_profile_update.php");
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					final HttpResponse response=httpClient.execute(httpPost);
					// Any status other than 200 is reported as no internet access.
					if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
						return s;
					}
					final HttpEntity entity=response.getEntity();
					entity.getContent();
					// Success returns the entered name, which onPostExecute puts in the dialog
					// title.
					s=name;
				}catch(final ClientProtocolException e){

				}catch(final IOException e){

				}
			}else{
				s="notcurrect";
			}


			return s;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// The fragment may have detached while the request ran; without an activity no toast
			// or dialog can be built, so only the progress dialog is dismissed.
			if(getActivity()==null){
				return;
			}
			if(result.equals("No Internet"))
			{
				Toast.makeText(getActivity(), "Sorry No Internet Access", Toast.LENGTH_SHORT).show();
			}
			else if(result.equals("notcurrect")){
				final AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
				aBuilder.setTitle("Error!!!!");
				aBuilder.setMessage("Please Enter Correct Location");
				aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,final int which) {


					}
				});
				final AlertDialog res=aBuilder.create();
				res.show();
			}else{
				final AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
				// Any result that is not one of the two markers is the user's name, e.g. "Hi Ravi
				// Profile Updated Successfull".
				aBuilder.setTitle("Hi "+result+" Profile Updated Successfull");
				aBuilder.setMessage("Your Details Updated Successfully");
				aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,final int which) {


					}
				});
				final AlertDialog res=aBuilder.create();
				res.show();
			}

		}
	}
	/**
	 * Generates a code, posts it with the user's mobile number to the server, then texts it to
	 * that number; the result is "sentotp" only when the SMS gateway answered 200.
	 */
	class SendingOTP extends AsyncTask<String, Void, String>{
		public SendingOTP() {
			progressDialog=new ProgressDialog(getActivity());
			progressDialog.setMessage("Please Wait Sending OTP.......");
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
		protected String doInBackground(final String... params) {
			String s="";
			// The user name and mobile number are fetched inside the background thread, so a
			// changed preference since the click is picked up here.
			final String username=getUsrName();
			final String mobile_number=getMobile(username);
			final SecureRandom r=new SecureRandom();
			// nextInt(9000) gives 0 to 8999, so the code is always four digits, 1000 to 9999.
			final int rand=r.nextInt(9000)+ 1000;
			final String randvalue=String.valueOf(rand);
			final List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("mobile",mobile_number));
			nameValuePairs.add(new BasicNameValuePair("random",randvalue));
			final String message="Your One Time Password (OTP) is :"+randvalue+"  Regards, freightapp.example";
			// Spaces become %20 because sendSms appends the message to its URL without encoding.
			final String msg=message.replace(" ", "%20");

			// Stays "No Internet" when the SMS gateway does not return 200 or any exception
			// occurs, even if the server post went through.
			s="No Internet";
			try{
				final HttpClient httpClient=new DefaultHttpClient();
				final HttpPost httpPost=new HttpPost("http://www.freightapp.example/android/android_passrecovery.php");
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				final HttpResponse response=httpClient.execute(httpPost);
				final HttpEntity entity=response.getEntity();
				entity.getContent();
				// The code is sent by SMS only after the server post returned without an
				// exception; the server response status is not checked.
				if(sendSms(msg,mobile_number)){
					s="sentotp";
				}

			}catch(final ClientProtocolException e){

			}catch(final IOException e){

			}

			return s;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(getActivity()==null){
				return;
			}

			// Only the exact "No Internet" marker is an error here; "sentotp" opens the code-entry
			// panel.
			if(result.equals("No Internet"))
			{
				Toast.makeText(getActivity(), "Sorry No Internet Access", Toast.LENGTH_SHORT).show();
			}
			else{
				// Switches from "verify now" to the code-entry panel that holds mobile_verify and
				// the verify button.
				mverified.setVisibility(LinearLayout.GONE);
				mnotverified.setVisibility(LinearLayout.VISIBLE);
				mverifynow.setVisibility(LinearLayout.GONE);

			}
		}

	}

	/**
	 * Checks the typed code against the one stored on the server for the user's mobile number,
	 * marks the number verified and sends a confirmation SMS; returns the mobile number, "not otp"
	 * or "No Internet".
	 */
	class VerifyOTP extends AsyncTask<String, Void, String>{
		/**
		 * Captured when onClick creates the task, after the emptiness check there.
		 */
		String verify_otp=mobile_verify.getText().toString();
		public VerifyOTP() {
			progressDialog=new ProgressDialog(getActivity());
			progressDialog.setMessage("Please Wait Verifying OTP.......");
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
		protected String doInBackground(final String... params) {
			final String username=getUsrName();
			final String mobile_number=getMobile(username);
			// getotp is keyed by the mobile number, so an empty mobile lookup also gives an empty
			// code and ends in "No Internet".
			final String userotp=getotp(mobile_number);
			String reval="";
			if(!userotp.equals("")){
				// Exact string match, e.g. a stored "4821" against typed "4821 " with a trailing
				// space fails and returns "not otp".
				if(userotp.equals(verify_otp)){
					final List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(1);
					nameValuePairs.add(new BasicNameValuePair("mobile",mobile_number));
					final String message="Your Mobile Number Verified SuccessFully. Regards, freightapp.example";
					final String msg=message.replace(" ", "%20");
					// Set before the request so a successful post returns the mobile number; the
					// catches below overwrite it with "No Internet".
					reval=mobile_number;

					try{
						final HttpClient httpClient=new DefaultHttpClient();

						final HttpPost httpPost=new HttpPost("http://www.freightapp.example/android/android_verify_update.php");
						httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						final HttpResponse response=httpClient.execute(httpPost);
						final HttpEntity entity=response.getEntity();
						entity.getContent();
						// The confirmation SMS result is ignored, so a failed SMS still counts as
						// verified.
						sendSms(msg,mobile_number);
					}catch(final ClientProtocolException e){
						Log.e("ClientProtocol", "log_Tag");
						e.printStackTrace();
						reval="No Internet";
					}catch(final IOException e){
						Log.e("Log_tag", "IOException");
						e.printStackTrace();
						reval="No Internet";
					}
				}else{
					reval="not otp";
				}
			}else{
				// An empty stored code is treated as a connection failure, covering both network
				// errors and a missing "confirm_code".
				reval="No Internet";
			}
			return reval;
		}

		@Override
		protected void onPostExecute(final String result) {	
			super.onPostExecute(result);
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(getActivity()==null){
				return;
			}
			// "No Internet" shows a toast, "not otp" shows a mismatch dialog, and any other value,
			// which is the mobile number, shows the success dialog.
			if(result.equals("No Internet"))
			{
				Toast.makeText(getActivity(), "Sorry No Internet Access", Toast.LENGTH_SHORT).show();
			}
			else if(result.equals("not otp")){
				final AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
				aBuilder.setTitle("Error !!!");
				aBuilder.setMessage("OTP Code Not Matched");
				aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,final int which) {
						memailid.requestFocus();

					}
				});
				final AlertDialog res=aBuilder.create();
				res.show();

			}else{

				final AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
				aBuilder.setTitle("Your Mobile Number Verified !!!");
				aBuilder.setMessage("Mobile Verified Successfully");
				aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,final int which) {
						// The panels switch to the verified state only after the user taps OK on
						// this dialog.
						mverified.setVisibility(LinearLayout.VISIBLE);
						mnotverified.setVisibility(LinearLayout.GONE);
						mverifynow.setVisibility(LinearLayout.GONE);

					}
				});
				final AlertDialog res=aBuilder.create();
				res.show();

			}
		}


	}
}
