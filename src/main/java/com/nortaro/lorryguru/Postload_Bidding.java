/*
 * Collects a load to put up for bidding (truck type, capacity, goods, bidding start and end dates,
 * pickup and drop places, contact details), checks the fields in a fixed order when the post
 * button is pressed, and then hands off to the RunBack task. RunBack copies the field values on
 * the UI thread. In the background it resolves each place to a place id and then to city, district
 * and state names, geocodes both places, fetches the road distance and duration, posts the form to
 * the server and sends an SMS. Its result string drives the dialog shown afterwards. The two
 * nested date-picker dialogs write their chosen dates straight into the start and end fields
 * through the host activity's views.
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
 * Acts as the click listener for the two date fields and both buttons, and as the item-selected
 * listener for the goods spinner, so every handler below branches on which view raised the event.
 */
public class Postload_Bidding extends Fragment implements View.OnClickListener  ,AdapterView.OnItemSelectedListener{
	/**
	 * Text inputs; dateval and enddateval are filled only by the picker dialogs, in dd-MM-yyyy
	 * form.
	 */
	private EditText goodsothertype,dateval,enddateval,name,phone,email,price;
	private AutoCompleteTextView pickup_place,drop_place;
	private LinearLayout checkInternet,others;
	/**
	 * Created by each RunBack constructor and dismissed in its onPostExecute, so it always refers
	 * to the most recently started post.
	 */
	private ProgressDialog progressDialog;
	/**
	 * For each spinner, position 0 is treated by the post checks as "nothing selected".
	 */
	private Spinner goodstype,trucktype,capacity;
	private Button reset,postload;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Every view lookup must come before checknet, because checknet attaches touch listeners
        // to these fields.
        final View view = inflater.inflate(R.layout.postload_bidding, container, false);
        
        others=(LinearLayout)view.findViewById(R.id.others);
        goodstype=(Spinner) view.findViewById(R.id.goods_type);
        trucktype = (Spinner) view.findViewById(R.id.truck_type);
        capacity = (Spinner) view.findViewById(R.id.capacity);
        price = (EditText) view.findViewById(R.id.price);
        goodsothertype=(EditText)view.findViewById(R.id.goods_type_others);
        dateval=(EditText)view.findViewById(R.id.startdate);
        enddateval=(EditText)view.findViewById(R.id.enddate);
        name=(EditText)view.findViewById(R.id.name);
        phone=(EditText)view.findViewById(R.id.phone);
        email=(EditText)view.findViewById(R.id.email);
        pickup_place=(AutoCompleteTextView)view.findViewById(R.id.pickup_place);
        drop_place=(AutoCompleteTextView)view.findViewById(R.id.drop_place);
        checkInternet = (LinearLayout) view.findViewById(R.id.internet_connection);
        
        // Runs once per view creation. The offline banner and dialog appear only here; the post
        // button checks the network again on its own.
        checknet();
        
        //AutoComplete Adapters
		final GooglePlacesAutocompleteAdapter adapter =new GooglePlacesAutocompleteAdapter(getActivity().getApplicationContext(), R.layout.from_place);
		// A single adapter instance serves both place fields, so they offer the same suggestion
		// source.
		pickup_place.setAdapter(adapter);
		drop_place.setAdapter(adapter);
        
        reset=(Button)view.findViewById(R.id.reset);
        postload=(Button)view.findViewById(R.id.post_load);
        
        // The date fields open picker dialogs on click instead of taking typed input.
        dateval.setOnClickListener(this); 
        enddateval.setOnClickListener(this);
        
        reset.setOnClickListener(this);
        postload.setOnClickListener(this);
        
        
        // This is the only spinner given an item-selected listener, so onItemSelected sees only
        // goods type changes.
        goodstype.setOnItemSelectedListener(this);
        return view;
	}
	/**
	 * Asks for focus on touch so the first tap focuses the field. Returning false leaves the event
	 * unconsumed, so the view still handles it and click listeners such as the date pickers still
	 * fire.
	 */
	View.OnTouchListener focusHandler = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		};
	/**
	 * With an active, connected network, attaches focusHandler to every text field. Otherwise it
	 * shows the offline banner and a dialog that can open the wireless settings screen; in that
	 * case the touch handlers are never attached.
	 */
	private void checknet() {
		ConnectivityManager cManager =(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if(info!=null && info.isConnected()){
			goodsothertype.setOnTouchListener(focusHandler);
	    	dateval.setOnTouchListener(focusHandler);
	    	enddateval.setOnTouchListener(focusHandler);
	    	price.setOnTouchListener(focusHandler);
	    	name.setOnTouchListener(focusHandler);
	    	phone.setOnTouchListener(focusHandler);
	    	email.setOnTouchListener(focusHandler);
	    	pickup_place.setOnTouchListener(focusHandler);
	    	drop_place.setOnTouchListener(focusHandler);	    	
		}else{
			checkInternet.setVisibility(View.VISIBLE);
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
			aBuilder.setTitle("No Internet Connection");
			aBuilder.setMessage("Turn On Internet Connection ?");
			aBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens the system wireless settings screen for the user to turn a connection
					// on.
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS ));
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
	
	//On Click Button
	public void onClick(View v) {
		// Hides the soft keyboard for each field's window before any picker or dialog appears,
		// whichever view was clicked.
		closeKeyboard(getActivity(), goodsothertype.getWindowToken());
		closeKeyboard(getActivity(), dateval.getWindowToken());
		closeKeyboard(getActivity(), enddateval.getWindowToken());
		closeKeyboard(getActivity(), name.getWindowToken());
		closeKeyboard(getActivity(), phone.getWindowToken());
		closeKeyboard(getActivity(), email.getWindowToken());
		closeKeyboard(getActivity(), pickup_place.getWindowToken());
		closeKeyboard(getActivity(), drop_place.getWindowToken());
		// Views are compared by reference. Because v is a single view, at most one of the
		// following branches runs.
		if(v==dateval){
    		DialogFragment newFragment = new SelectDateFragment();
    		newFragment.show(getFragmentManager(), "DatePicker");
    	} 
		if(v==enddateval){
    		DialogFragment newFragment = new SelectDateFragment1();
    		newFragment.show(getFragmentManager(), "DatePicker");
    	}
			// Clearing the texts and returning the spinners to position 0 puts the form back into
			// the state the post checks reject.
			if(v==reset){
				trucktype.setSelection(0);
				capacity.setSelection(0);
				goodstype.setSelection(0);
				goodsothertype.setText("");
				dateval.setText("");
				enddateval.setText("");
				price.setText("");
				name.setText("");
				phone.setText("");
				email.setText("");
				pickup_place.setText("");
				drop_place.setText("");
				
			}
		    //Post Button
			 if(v==postload){
          
             String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
         	String startdate=dateval.getText().toString();
     		String enddate=enddateval.getText().toString();
         	String person_name=name.getText().toString();
         	String mobile_number=phone.getText().toString();
         	String emailid=email.getText().toString();         	
         	String pickup=pickup_place.getText().toString();
         	String drop=drop_place.getText().toString();
         	int goodspos=goodstype.getSelectedItemPosition();
         	int truckpos=trucktype.getSelectedItemPosition();
         	int capacitypos=capacity.getSelectedItemPosition();
         	// Compared against the literal "others" label below; the same label shows or hides the
         	// custom goods field in onItemSelected.
         	String goodstype_value = goodstype.getSelectedItem().toString();
         	String othertype=goodsothertype.getText().toString();
         	// Only the length is checked: 9 characters is rejected, and 10 or more is accepted
         	// whatever the characters are.
         	int mob_length = mobile_number.length();
         	// The checks run top to bottom and stop at the first failure, which shows a dialog
         	// whose OK button moves focus to the offending field. Only when every check passes
         	// does the network check and the upload run.
         	if(truckpos==0){
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
				aBuilder.setTitle("Worning !!!");
				aBuilder.setMessage("Please Select Truck Type");
				aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()   {
					
					public void onClick(DialogInterface dialog, int which) {
						// Spinners are not focusable in touch mode by default, so this is set
						// first for requestFocus to take effect.
						trucktype.setFocusableInTouchMode(true);
						trucktype.requestFocus(); 
                        }
				});
				AlertDialog res = aBuilder.create();
				res.show();
         	}else if(capacitypos==0){
        			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
    				aBuilder.setTitle("Worning !!!");
    				aBuilder.setMessage("Please Select Capacity");
    				aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    					
    					public void onClick(DialogInterface dialog, int which) {
    						capacity.setFocusableInTouchMode(true);
    						capacity.requestFocus(); 
                            }
    				});
    				AlertDialog res = aBuilder.create();
    				res.show();
        	}else if(goodspos==0){
					AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
					aBuilder.setTitle("Worning !!!");
					aBuilder.setMessage("Please Select Goods Type");
					aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							goodstype.setFocusableInTouchMode(true);
							goodstype.requestFocus(); 
	                    }
					});
					AlertDialog res = aBuilder.create();
					res.show();
        	}else if(goodstype_value.equals("others") && othertype.equals("")){
   				AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
   				aBuilder.setTitle("Worning !!!");
   				aBuilder.setMessage("Please Enter Goods Type");
   				aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
   					
   					public void onClick(DialogInterface dialog, int which) {
   						goodstype.setFocusableInTouchMode(true);
   						goodstype.requestFocus(); 
                           }
   				});
   				AlertDialog res = aBuilder.create();
   				res.show();
        	}else if(startdate.equals("")){
    			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
				aBuilder.setTitle("Worning !!!");
				aBuilder.setMessage("Please Select Bidding Starting Date");
				aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						// For a missing date, OK reopens the matching picker directly instead of
						// only focusing the field.
						public void onClick(DialogInterface dialog, int which) {
							DialogFragment newFragment = new SelectDateFragment();
				    		newFragment.show(getFragmentManager(), "DatePicker");
	                    }
				});
				 AlertDialog res = aBuilder.create();
				 res.show();
        	}else if(enddate.equals("")){
     			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
 				aBuilder.setTitle("Worning !!!");
 				aBuilder.setMessage("Please Select Bidding End Date");
 				aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
 					public void onClick(DialogInterface dialog, int which) {
 						DialogFragment newFragment = new SelectDateFragment1();
 			    		newFragment.show(getFragmentManager(), "DatePicker");
                     }
 				});
 				 AlertDialog res = aBuilder.create();
 				 res.show();
        }else if(pickup.equals("")){
   			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
			aBuilder.setTitle("Worning !!!");
			aBuilder.setMessage("Please Enter Pickup Place");
			aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					pickup_place.requestFocus(); 
                    }
			});
			AlertDialog res = aBuilder.create();
			res.show();
         }else if(drop.equals("")){
	    	   AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
	   			aBuilder.setTitle("Worning !!!");
	   			aBuilder.setMessage("Please Enter Drop Place");
	   			aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	   				
	   				public void onClick(DialogInterface dialog, int which) {
	   					drop_place.requestFocus(); 
	                       }
	   			});
	   			AlertDialog res = aBuilder.create();
	   			res.show();
      }else if(person_name.equals("")){
   			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
			aBuilder.setTitle("Worning !!!");
			aBuilder.setMessage("Please Enter Contact Person Name");
			aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					name.requestFocus(); 
                    }
			});
			AlertDialog res = aBuilder.create();
			res.show();
        }else if(mobile_number.equals("")){
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
			aBuilder.setTitle("Worning !!!");
			aBuilder.setMessage("Please Enter Mobile Number");
			aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
        			phone.requestFocus(); 
                    }
			});
			AlertDialog res = aBuilder.create();
			res.show();
        }else if(mob_length < 10){
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
			aBuilder.setTitle("Worning !!!");
			aBuilder.setMessage("Please Enter Correct Mobile Number");
			aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					phone.requestFocus(); 
                    }
			});
			AlertDialog res = aBuilder.create();
			res.show();
        }else if(emailid.equals("") || !emailid.matches(emailPattern)){
   			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
			aBuilder.setTitle("Worning !!!");
			aBuilder.setMessage("Please Enter Valide Email Address");
			aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					email.requestFocus(); 
                    }
			});
			AlertDialog res = aBuilder.create();
			res.show();
        }else{
        	// Checks connectivity again just before posting. When offline, nothing is started and
        	// no message is shown from this branch.
        	ConnectivityManager cManager =(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cManager.getActiveNetworkInfo();
			if(info!=null && info.isConnected()){
				// Building RunBack on the UI thread is what copies the current field values;
				// execute then runs onPreExecute, doInBackground and onPostExecute in that order.
				RunBack back = new RunBack();
				back.execute();
			}
        }
   }
}
	
	/**
	 * Static helper that hides the soft keyboard attached to the given window token through the
	 * input method service.
	 */
	public static void closeKeyboard(Context c, IBinder windowToken) {
		InputMethodManager mgr = (InputMethodManager) c
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(windowToken, 0);
	}
	/**
	 * Appends place to the query as given, so callers pass the already URL-encoded text. Returns
	 * "lat#lng" from the first result's geometry location, for example "12.97#77.59". Any network
	 * or JSON failure leaves both values at 0.0, giving "0.0#0.0", so the caller can always split
	 * and parse.
	 */
	private String latlng(String place) {
		String uri = "http://maps.google.com/maps/api/geocode/json?address="+place+"&sensor=false";
		HttpGet httpGet = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();
		double lng = 0.0;
		double lat = 0.0;
		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			while ((b = stream.read()) != -1) {
				// Reads the body byte by byte and casts each byte to a char, so non-ASCII
				// characters in the response arrive as separate chars.
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// An empty body after a failed request also throws JSONException here and falls into
			// the catch below.
			jsonObject = new JSONObject(stringBuilder.toString());
			 lng = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location")
					.getDouble("lng");
			 lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location")
					.getDouble("lat");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lat + "#" + lng;
	}

	/**
	 * Requests driving distance between two coordinate pairs and returns the first row's first
	 * element as "distanceText#durationText". If parsing throws a JSONException before the text
	 * values are read, both parts stay null and the result is "null#null", which the caller then
	 * sends as is.
	 */
	public String calculatedistance(double initialLat, double initialLong,double finalLat, double finalLong) {
		String distance = null;
		String duration = null;
		// Coordinates are appended as Java double strings, "lat,lng", for a single origin and a
		// single destination.
		String sURL = "http://maps.googleapis.com/maps/api/distancematrix/json?origins="
							+ initialLat
							+ ","
							+ initialLong
							+ "&destinations="
							+ finalLat
							+ ","
							+ finalLong
							+ "&mode=driving&language=en-EN&sensor=false";
		HttpGet httpGet = new HttpGet(sURL);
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
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
			JSONArray jsonArray = jsonObject.optJSONArray("rows");
			JSONObject subJsonObject = jsonArray.getJSONObject(0);
			JSONArray subArray = subJsonObject.optJSONArray("elements");
			JSONObject secJsonObject = subArray.optJSONObject(0);
			// Both objects are fetched before either text is read, so a missing duration also
			// leaves distance null.
			JSONObject distance_result = secJsonObject.getJSONObject("distance");
			JSONObject duration_result = secJsonObject.getJSONObject("duration");
			distance = distance_result.getString("text");
			duration = duration_result.getString("text");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return distance+"#"+duration;

	}
//SEND SMS
	private void sendSms(String mobile_number, String msg) { 
		// Posts the number and message as encoded query parameters to the SMS gateway. The
		// response is read and discarded, and failures are only logged, so the caller continues
		// either way.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
					"http://www.bulksmsapps.com/apisms.aspx?user=YOUR_USER&password=YOUR_PASSWORD&genkey=YOUR_GENKEY&sender=YOUR_SENDER_ID&number="
					+ encodeParam(mobile_number) + "&message=" + encodeParam(msg));
			try {
				HttpResponse httpResponse = httpclient
						.execute(httppost);
				HttpEntity resEntity = httpResponse.getEntity();
				// Consumes the response entity fully; the returned text is not used.
				EntityUtils.toString(resEntity);
			} catch (ClientProtocolException e) {
				Log.w("Exception Error", e);
			} catch (IOException e) {
				Log.w("Exception Error", e);
			}
	}
	/**
	 * URLEncoder produces form encoding, in which a space becomes "+". The replace turns those
	 * into "%20" for use in a URL query: "New Delhi" becomes "New%20Delhi". A literal "+" in the
	 * input is already "%2B" at that point and is left alone. UTF-8 is a charset every Java
	 * platform must support, so the checked exception is only rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	private String getUsrID(){	 
		// Reads the stored user id from default shared preferences, falling back to "NA" when none
		// is stored.
		return PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_unique_id", "NA");
	}
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selecting "others" shows the custom goods container. Any other choice hides it and
		// clears its text, so a leftover custom value cannot pass the "others" check or be posted
		// later.
		if(parent.getItemAtPosition(position).toString().equals("others")){
			others.setVisibility(View.VISIBLE);
			
		}else{
			others.setVisibility(View.GONE);
			goodsothertype.setText("");
		}
	}
	/**
	 * Required by the listener interface; nothing needs to happen when the selection is cleared.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	// get city district and state
		private String getcds(String placeid) {
			// Returns "" when the request or parsing fails; doInBackground then splits that into
			// one empty item.
			String usrString="";
			// The place id is URL-encoded here, unlike the raw place text in the other request
			// builders.
			String uri="https://maps.googleapis.com/maps/api/place/details/json?placeid="+encodeParam(placeid)+"&key=YOUR_API_KEY";
			HttpGet httpGet = new HttpGet(uri);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			StringBuilder stringBuilder2 = new StringBuilder();
			try {
				response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				InputStream stream = entity.getContent();
				int b;
				while ((b = stream.read()) != -1) {
					stringBuilder2.append((char) b);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				String in=stringBuilder2.toString();
				StringBuilder sb=new StringBuilder();
				JSONObject reader = new JSONObject(in);
				JSONObject result=reader.getJSONObject("result");
				JSONArray addrescomp=result.getJSONArray("address_components");
				// Keeps a component only when its first type is sublocality_level_1, locality,
				// administrative_area_level_2 or administrative_area_level_1, in response order.
				// Each kept name is followed by a comma, giving text such as "A,B,C,".
				// String.split drops the trailing empty piece, so that splits into three items.
				for(int i=0;i<addrescomp.length();i++){
					JSONObject cityobj=addrescomp.getJSONObject(i);
					String city_name=cityobj.getString("long_name");
					JSONArray typeArray=cityobj.getJSONArray("types");
					// Only the first entry of each component's types array is examined.
					String types=typeArray.getString(0);
					if(types.equals("sublocality_level_1") || types.equals("locality") || types.equals("administrative_area_level_2") || types.equals("administrative_area_level_1")){
						sb.append(city_name);
						sb.append(",");
					}
				}
				usrString=sb.toString();
				} catch (JSONException e) {
				e.printStackTrace();
			}
			return usrString;	
		}
		
		// get place ID
			private String getplaceid(String location2){
				// Appends location2 raw, so the caller must pass encoded text; predictions are
				// limited to the country code in. Returns the first prediction's place_id, the
				// marker "no place" when there are no predictions, or "" when the request or parse
				// fails, since that exception is swallowed. doInBackground branches on these three
				// outcomes.
				String uri="https://maps.googleapis.com/maps/api/place/autocomplete/json?input="+location2+"&components=country:in&key=YOUR_API_KEY";
				HttpGet httpGet2 = new HttpGet(uri);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response;
				StringBuilder stringBuilder = new StringBuilder();
				try {
					response = client.execute(httpGet2);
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
				
				JSONObject jsonObject = new JSONObject();
				String usrString="";
				try {
					jsonObject = new JSONObject(stringBuilder.toString());
					JSONArray predsJsonArray=jsonObject.getJSONArray("predictions");
					int arrlength=predsJsonArray.length();
					if(arrlength==0){
						usrString="no place";
					}else{
						JSONObject place_keyobj=predsJsonArray.getJSONObject(0);
						usrString=place_keyobj.getString("place_id");
					}
				} catch (JSONException e) {
				} 
				return usrString;
			}

	//Async Task
	class RunBack extends AsyncTask<String, Void, String>{
		
		/**
		 * Filled from latlng results inside doInBackground; the 0 starting values are replaced
		 * before use.
		 */
		double from_lat=0 , from_lng=0 , to_lat=0,  to_lng=0;
		String pickup_newlocation,drop_newlocation,amount_before,start_date ,end_date ,person_name ,mobile_number ,emailid ,pickup ,drop ,goodstype_value ,capacity_value1 ,trucktype_value;
		/**
		 * Field initializers run at construction, so the user id is read on the UI thread together
		 * with the form values.
		 */
		String custid = getUsrID();
		/**
		 * Runs on the UI thread in onClick, before execute. It creates the shared progress dialog
		 * and copies every form value, so doInBackground on the worker thread works from values
		 * fixed at the moment of posting. Each place text is encoded once here and reused for the
		 * place and geocode requests.
		 */
		public RunBack() {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Please Wait...Posting Your Loads....");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setProgress(0);
			amount_before = price.getText().toString();
			start_date = dateval.getText().toString();
			end_date = enddateval.getText().toString();
			person_name = name.getText().toString(); 
			mobile_number = phone.getText().toString(); 
			emailid = email.getText().toString(); 
			pickup = pickup_place.getText().toString(); 
			pickup_newlocation = encodeParam(pickup);
			drop = drop_place.getText().toString();
			drop_newlocation = encodeParam(drop);
			goodstype_value = goodstype.getSelectedItem().toString();
			capacity_value1 = capacity.getSelectedItem().toString(); 
			trucktype_value = trucktype.getSelectedItem().toString(); 
			
		}
		/**
		 * The progress dialog cannot be dismissed by back or outside touches; only onPostExecute
		 * closes it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialog.show();
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		/**
		 * Returns one of three results: "No Internet" when either place lookup came back empty or
		 * the upload failed or got a non-200 status; "notcurrect" when either place had no
		 * prediction; or the contact person's name when the upload succeeded.
		 */
		@Override
		protected String doInBackground(String... params) {
			
			String val="";
			String pickup_cdsString,drop_cdsString;
			String pickup_city="";
			String pickup_district ="";
			String pickup_state ="";
			String drop_city ="";
			String  drop_district ="";
			String  drop_state ="";
			
				// Both ids are looked up before any check, so a failure on one side still costs
				// both requests.
				String pickup_placeid=getplaceid(pickup_newlocation);
				String drop_placeid=getplaceid(drop_newlocation);
			/*/pickup place*/
			if(!pickup_placeid.equals("") && !drop_placeid.equals("")){
				if(!pickup_placeid.equals("no place") &&(!drop_placeid.equals("no place") )){
					 pickup_cdsString=getcds(pickup_placeid);
					 // The count of collected names picks the mapping. With 1 name, all three
					 // fields are that name. With 2, city and district are the first and state is
					 // the second. With 3, they map in order. With 4 ("A,B,C,D"), city is A,
					 // district is C and state is D, so B is skipped. With more than 4, all three
					 // become "All Over India". A failed details lookup yields one empty item, so
					 // all three are "".
					 List<String> pickupplace= Arrays.asList(pickup_cdsString.split(","));
					 int pickUp_length=pickupplace.size();
					 if(pickUp_length==1){
					   pickup_city=pickupplace.get(0);
				       pickup_district =pickupplace.get(0);
				       pickup_state =pickupplace.get(0);
					 }else if(pickUp_length==2){
						   pickup_city=pickupplace.get(0);
					       pickup_district =pickupplace.get(0);
					       pickup_state =pickupplace.get(1);
					}else if(pickUp_length==3){
						  pickup_city=pickupplace.get(0);
					      pickup_district =pickupplace.get(1);
					      pickup_state =pickupplace.get(2);
					}else if(pickUp_length==4){
						 pickup_city=pickupplace.get(0);
						 pickup_district =pickupplace.get(2);
					     pickup_state =pickupplace.get(3);
					}else{
						 pickup_city="All Over India";
					     pickup_district ="All Over India";
					     pickup_state ="All Over India";
					}
			
			//Drop Place
			 drop_cdsString=getcds(drop_placeid);
			List<String> dropplace= Arrays.asList(drop_cdsString.split(","));
			int drop_length=dropplace.size();
			if(drop_length==1){
			   drop_city=dropplace.get(0);
			   drop_district =dropplace.get(0);
			   drop_state =dropplace.get(0);
			}else if(drop_length==2){
				   drop_city=dropplace.get(0);
				   drop_district =dropplace.get(0);
				   drop_state =dropplace.get(1);
			}else if(drop_length==3){
				  drop_city=dropplace.get(0);
				  drop_district =dropplace.get(1);
				  drop_state =dropplace.get(2);
			}else if(drop_length==4){
				  drop_city=dropplace.get(0);
				  drop_district =dropplace.get(2);
				  drop_state =dropplace.get(3);
			}else{
				 drop_city="All Over India";
				 drop_district ="All Over India";
				 drop_state ="All Over India";
			}
			
			String capacity_value="";
			// The "Less Than 5" label is posted as "4"; every other capacity label is posted
			// unchanged.
			if(capacity_value1.equals("Less Than 5")){
				capacity_value="4";
			}else{
				capacity_value=capacity_value1;
			}
			
	          // The post date is the device's local time at upload, in yyyy-MM-dd HH:mm:ss form.
	          Calendar c = Calendar.getInstance();
	          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	          String strDate = sdf.format(c.getTime());
			
			String final_goods="";
			// With "others" chosen, the custom text is posted as the goods type instead of the
			// spinner label.
			if(goodstype_value.equals("others")){
				 final_goods=goodsothertype.getText().toString();
			}else{
				 final_goods=goodstype.getSelectedItem().toString();
			}
			
			String amount="";
			// An empty price is posted as "Contact Customer".
			if(amount_before.equals("")){
				amount="Contact Customer";
			}else{
				amount=amount_before;
			}
			
			//distance
			
			  String from_latlng = latlng(pickup_newlocation);
			  from_lat=Double.parseDouble(from_latlng.split("#")[0]);
			  from_lng=Double.parseDouble(from_latlng.split("#")[1]);
			  
			  String to_latlng = latlng(drop_newlocation);
			  to_lat=Double.parseDouble(to_latlng.split("#")[0]);
			  to_lng=Double.parseDouble(to_latlng.split("#")[1]);
			  
			 
		    // The text parts come from the distance service and may be "null" when its response
		    // could not be read.
		    String distance_duration = calculatedistance(from_lat, from_lng, to_lat, to_lng);//distance
		    String distance = distance_duration.split("#")[0];
		    String duration = distance_duration.split("#")[1];
			 
			 // The SMS names the resolved pickup and drop cities, not the typed place text.
			 String message="Dear "+ person_name +" , Your Bidding Load Details From "+ pickup_city +" To "+ drop_city +" Posted Successfully. Regards , www.loadportal.example";
			 
			
			// The parameter names are the form fields the server script reads, one pair per value.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("post_date", strDate));
			nameValuePairs.add(new BasicNameValuePair("capacity", capacity_value));
			nameValuePairs.add(new BasicNameValuePair("trucktype", trucktype_value));
			nameValuePairs.add(new BasicNameValuePair("goodstype", final_goods));
			nameValuePairs.add(new BasicNameValuePair("startdate", start_date));
			nameValuePairs.add(new BasicNameValuePair("enddate", end_date));
			nameValuePairs.add(new BasicNameValuePair("fromstate", pickup_state));
			nameValuePairs.add(new BasicNameValuePair("fromdist", pickup_district));
			nameValuePairs.add(new BasicNameValuePair("fromcity", pickup_city));
			nameValuePairs.add(new BasicNameValuePair("tostate", drop_state));
			nameValuePairs.add(new BasicNameValuePair("todist", drop_district));
			nameValuePairs.add(new BasicNameValuePair("tocity", drop_city));
			nameValuePairs.add(new BasicNameValuePair("name", person_name));
			nameValuePairs.add(new BasicNameValuePair("phone", mobile_number));
			nameValuePairs.add(new BasicNameValuePair("email", emailid));
			nameValuePairs.add(new BasicNameValuePair("userid", custid));
			nameValuePairs.add(new BasicNameValuePair("price", amount));
			nameValuePairs.add(new BasicNameValuePair("distance", distance));
			nameValuePairs.add(new BasicNameValuePair("duration", duration));

			// Set before the request, so a non-200 status or a caught exception returns the same
			// "No Internet" result as a failed lookup.
			val="No Internet";
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://www.loadportal.example/android/android_biddingload.php");
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return val;
				}
				httpResponse.getEntity().getContent();
				
				// The SMS is sent only after a 200 response, to the number typed in the form.
				sendSms(mobile_number,message);
				// The contact name doubles as the success marker; onPostExecute treats any string
				// other than the two markers as success.
				val=person_name;
			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			}
				}else{
					// Either place had no prediction at all, which onPostExecute reports as a
					// wrong place.
					val="notcurrect";
				}
			}else{
				// Either place-id lookup failed outright.
				val="No Internet";
			}
			return val;
		}
		/**
		 * Dismisses the progress dialog first so it closes even when the fragment is no longer
		 * attached. It returns early when getActivity is null, because every dialog and toast
		 * below needs a context.
		 */
		protected void onPostExecute(String string_result) {
			super.onPostExecute(string_result);
			if (progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if (getActivity() == null) {
				return;
			}
			
			if(string_result.equals("No Internet")){
				Toast.makeText(getActivity(), "Sorry No Internet Access", Toast.LENGTH_SHORT).show();
			}else if(string_result.equals("notcurrect")){
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
	  			aBuilder.setTitle("Error!!!");
	  			aBuilder.setMessage("Please Enter Correct Pickup or Drop Places");
	  			aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	  				
	  				public void onClick(DialogInterface dialog, int which) {
	                          }
	  			});
	  			AlertDialog res = aBuilder.create();
	  			res.show();
			}else{
				// After a successful post, the form is cleared the same way the reset button
				// clears it, and the title greets the returned contact name.
				trucktype.setSelection(0);
				capacity.setSelection(0);
				goodstype.setSelection(0);
				goodsothertype.setText("");
				dateval.setText("");
				enddateval.setText("");
				name.setText("");
				phone.setText("");
				email.setText("");
				pickup_place.setText("");
				drop_place.setText("");
				price.setText("");
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
				aBuilder.setTitle("Hi "+string_result+" Your Load Posted Successfull");
				aBuilder.setMessage("Thank You For Posting with Us......");
				aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
						       }
				});
				AlertDialog res = aBuilder.create();
				res.show();
			}
		}
		
	}
	
	//date picker
	public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		  /**
		   * Opens on today's date, and dates before now are disabled.
		   */
		  @Override
		  public Dialog onCreateDialog(Bundle savedInstanceState) {
		      Calendar calendar = Calendar.getInstance();
		      int yy = calendar.get(Calendar.YEAR);
		      int mm = calendar.get(Calendar.MONTH);
		      int dd = calendar.get(Calendar.DAY_OF_MONTH);
		      DatePickerDialog picker = new DatePickerDialog(getActivity(),
		              this, yy, mm, dd);
		       // The minimum is the current time in milliseconds, so today stays selectable and
		       // earlier days do not.
		       picker.getDatePicker().setMinDate(calendar.getTime().getTime());
		      return picker;
		  }

		  public void onDateSet(DatePicker view, int yy, int mm, int dd) {
		      // The date is written only while the picker's view is on screen.
		      if (view.isShown()) {
		          populateSetDate(yy, mm, dd);
		      }
		  }
		  /**
		   * DatePicker months are zero-based, as Calendar.set expects, so they pass straight
		   * through: day 5, month 0 formats as "05-01-" followed by the four-digit year. The text
		   * is written into the start date field found through the host activity, not through the
		   * fragment that opened the dialog.
		   */
		  public String populateSetDate(int year, int month, int day) 
		  {
			  Calendar c = Calendar.getInstance();
		        c.set(year, month, day);
		        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		        String formattedDate = sdf.format(c.getTime());
			  
			((EditText) getActivity().findViewById(R.id.startdate)).setText(formattedDate);
			// The returned string is not used by onDateSet; the visible result is the field text.
			return formattedDate;
		  }
		}
	
	//date picker for end date
		public static class SelectDateFragment1 extends DialogFragment implements DatePickerDialog.OnDateSetListener {
			  /**
			   * Same setup as the start picker. Its minimum is also today, not the chosen start
			   * date, so an end date before the start date can be picked.
			   */
			  @Override
			  public Dialog onCreateDialog(Bundle savedInstanceState) {
			      Calendar calendar = Calendar.getInstance();
			      int yy = calendar.get(Calendar.YEAR);
			      int mm = calendar.get(Calendar.MONTH);
			      int dd = calendar.get(Calendar.DAY_OF_MONTH);
			      DatePickerDialog picker = new DatePickerDialog(getActivity(),
			              this, yy, mm, dd);
			       // Past days are disabled using the current time in milliseconds.
			       picker.getDatePicker().setMinDate(calendar.getTime().getTime());
			      return picker;
			  }

			  /**
			   * As with the start date, the date is written only while the picker's view is on
			   * screen.
			   */
			  public void onDateSet(DatePicker view, int yy, int mm, int dd) {
			      if (view.isShown()) {
			          populateSetDate(yy, mm, dd);
			      }
			  }
			  /**
			   * Same zero-based month handling and dd-MM-yyyy formatting as the start picker,
			   * written into the end date field through the host activity.
			   */
			  public String populateSetDate(int year, int month, int day) 
			  {
				  Calendar c = Calendar.getInstance();
			        c.set(year, month, day);
			        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			        String formattedDate = sdf.format(c.getTime());
				  
				((EditText) getActivity().findViewById(R.id.enddate)).setText(formattedDate);
				// Returned for callers; onDateSet ignores it.
				return formattedDate;
			  }
			}
}
