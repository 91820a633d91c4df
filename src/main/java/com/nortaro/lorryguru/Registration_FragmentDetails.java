/*
 * Collects a new user's registration details from a form, checks them on the UI thread, then
 * registers the user through a background task and reports the outcome in dialogs. A click on
 * register runs the field checks in a fixed order and, if all pass and a network is connected,
 * starts RunBack, whose field initializers snapshot the form text and hash the password before the
 * task runs. In the background the task calls the private lookup helpers to check that the
 * username and mobile are free, that any referrer exists and that the location resolves through
 * Google Places to a city, district and state, then posts the form and sends an SMS. Each helper
 * returns the string "No Internet" when its request or parsing fails, and the task folds that and
 * its other outcomes into one status string that onPostExecute maps to a toast or dialog.
 */
package com.nortaro.lorryguru;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import org.mindrot.jbcrypt.BCrypt;

public class Registration_FragmentDetails extends Fragment implements
		View.OnClickListener {
	/**
	 * Shared with RunBack: each task's constructor replaces it with a new dialog, onPreExecute
	 * shows it and onPostExecute dismisses it.
	 */
	private ProgressDialog progressDialog;
	private AutoCompleteTextView mlocation;
	/**
	 * Handed on to the sign-in fragment after a successful registration; it stays null when the
	 * no-argument constructor is used.
	 */
	ListView mDrawerList;
	/**
	 * The platform recreates fragments through a public no-argument constructor, so this one must
	 * stay; it leaves mDrawerList null.
	 */
	public Registration_FragmentDetails() {
	}

	public Registration_FragmentDetails(ListView mDrawerList) {
		this.mDrawerList = mDrawerList;
	}

	Spinner muser_type;
	Button mreset, mregister;
	EditText muser_name, mpassword, mrepassword, mareaname, mname, memailid,
			mmobile, mrefmobile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.registration, container,
				false);
		muser_type = (Spinner) rootView.findViewById(R.id.user_type);
		muser_name = (EditText) rootView.findViewById(R.id.user_name);
		mpassword = (EditText) rootView.findViewById(R.id.password);
		mrepassword = (EditText) rootView.findViewById(R.id.repassword);
		mname = (EditText) rootView.findViewById(R.id.name);
		mareaname = (EditText) rootView.findViewById(R.id.areaname);
		mlocation = (AutoCompleteTextView) rootView.findViewById(R.id.location);
		memailid = (EditText) rootView.findViewById(R.id.emailid);
		mmobile = (EditText) rootView.findViewById(R.id.mobile);
		mrefmobile = (EditText) rootView.findViewById(R.id.ref_mobile);
		mreset = (Button) rootView.findViewById(R.id.reset);
		mregister = (Button) rootView.findViewById(R.id.register);
		getActivity().setTitle("Registration");

		// The adapter only offers suggestions while typing; whatever text ends up in the field is
		// resolved again in the background, so choosing a suggestion is not required.
		GooglePlacesAutocompleteAdapter locatioadapter = new GooglePlacesAutocompleteAdapter(
				getActivity().getApplicationContext(), R.layout.from_place);
		mlocation.setAdapter(locatioadapter);

		mreset.setOnClickListener(this);
		mregister.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title belongs to the activity, so it is set again each time this fragment comes back
		// to the foreground after another screen may have changed it.
		getActivity().setTitle("Registration");
	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard before either button acts, passing each field's window token in
		// turn.
		closeKeyboard(getActivity(), muser_name.getWindowToken());
		closeKeyboard(getActivity(), mpassword.getWindowToken());
		closeKeyboard(getActivity(), mrepassword.getWindowToken());
		closeKeyboard(getActivity(), mname.getWindowToken());
		closeKeyboard(getActivity(), mareaname.getWindowToken());
		closeKeyboard(getActivity(), mlocation.getWindowToken());
		closeKeyboard(getActivity(), memailid.getWindowToken());
		closeKeyboard(getActivity(), mmobile.getWindowToken());
		closeKeyboard(getActivity(), mrefmobile.getWindowToken());
		// Position 0 is the entry that the register checks reject as no user type chosen, so reset
		// returns the spinner to that state.
		if (v == mreset) {
			muser_type.setSelection(0);
			muser_name.setText("");
			mpassword.setText("");
			mrepassword.setText("");
			mname.setText("");
			mareaname.setText("");
			mlocation.setText("");
			memailid.setText("");
			mmobile.setText("");
			mrefmobile.setText("");
		}
		// Only the first failing check shows a dialog, and its OK button moves focus to that
		// field. The order is user type, username (empty, digits only, length), password, repeat,
		// name, area, location, email, mobile.
		if (v == mregister) {
			String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
			int user_type_pos = muser_type.getSelectedItemPosition();
			String user_name = muser_name.getText().toString();
			String password = mpassword.getText().toString();
			String repassword = mrepassword.getText().toString();
			String name = mname.getText().toString();
			String areaname = mareaname.getText().toString();
			String location = mlocation.getText().toString();
			String emailid = memailid.getText().toString();
			String mobile_number = mmobile.getText().toString();

			// Counts the characters currently in the field, the same count as user_name.length().
			int usernamelength = muser_name.length();

			// Position 0 means no type chosen; positions 1 to 3 are turned into a type string
			// inside RunBack.
			if (user_type_pos == 0) {
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(
						getActivity());
				aBuilder.setTitle("Worning !!!");
				aBuilder.setMessage("Please Select User Type");
				aBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// A spinner can only take focus in touch mode once it is made
								// focusable in touch mode, so this comes before requestFocus.
								muser_type.setFocusableInTouchMode(true);
								muser_type.requestFocus();

							}
						});

				AlertDialog res = aBuilder.create();
				res.show();
			} else if (user_name.equals("")) {
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(
						getActivity());
				aBuilder.setTitle("Worning !!!");
				aBuilder.setMessage("Please Enter User Name");
				aBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								muser_name.requestFocus();

							}
						});

				AlertDialog res = aBuilder.create();
				res.show();
			} else if (user_name.matches("[0-9]+")) {
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(
						getActivity());
				aBuilder.setTitle("Worning !!!");
				aBuilder.setMessage("Username Should Contains Some Alphabetic");
				aBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								muser_name.requestFocus();

							}
						});

				AlertDialog res = aBuilder.create();
				res.show();
			} else if (usernamelength < 6 || usernamelength > 20) {
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(
						getActivity());
				aBuilder.setTitle("Worning !!!");
				aBuilder.setMessage("Username Length within 6 to 20 Characters");
				aBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								muser_name.requestFocus();

							}
						});

				AlertDialog res = aBuilder.create();
				res.show();
			} else {
				if (password.equals("")) {
					AlertDialog.Builder aBuilder = new AlertDialog.Builder(
							getActivity());
					aBuilder.setTitle("Worning !!!");
					aBuilder.setMessage("Please Enter Password");
					aBuilder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mpassword.requestFocus();

								}
							});

					AlertDialog res = aBuilder.create();
					res.show();
				} else {
					// Compared exactly, so case and trailing spaces count as differences.
					if (!(repassword.equals(password))) {
						AlertDialog.Builder aBuilder = new AlertDialog.Builder(
								getActivity());
						aBuilder.setTitle("Worning !!!");
						aBuilder.setMessage("Password and Repassword Not Matched");
						aBuilder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mrepassword.requestFocus();

									}
								});

						AlertDialog res = aBuilder.create();
						res.show();
					} else {
						if (name.equals("")) {
							AlertDialog.Builder aBuilder = new AlertDialog.Builder(
									getActivity());
							aBuilder.setTitle("Worning !!!");
							aBuilder.setMessage("Please Enter Username");
							aBuilder.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											mname.requestFocus();

										}
									});

							AlertDialog res = aBuilder.create();
							res.show();
						} else {
							if (areaname.equals("")) {
								AlertDialog.Builder aBuilder = new AlertDialog.Builder(
										getActivity());
								aBuilder.setTitle("Worning !!!");
								aBuilder.setMessage("Please Enter Area Name");
								aBuilder.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mareaname.requestFocus();

											}
										});

								AlertDialog res = aBuilder.create();
								res.show();
							} else {
								if (location.equals("")) {
									AlertDialog.Builder aBuilder = new AlertDialog.Builder(
											getActivity());
									aBuilder.setTitle("Worning !!!");
									aBuilder.setMessage("Please Enter Location");
									aBuilder.setPositiveButton(
											"OK",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													mlocation.requestFocus();

												}
											});

									AlertDialog res = aBuilder.create();
									res.show();
								} else {
									// The empty test is also covered by the pattern, which needs
									// at least one character before '@'.
									if (emailid.equals("")
											|| !(emailid.matches(emailPattern))) {
										AlertDialog.Builder aBuilder = new AlertDialog.Builder(
												getActivity());
										aBuilder.setTitle("Worning !!!");
										aBuilder.setMessage("Please Enter Correct Email id");
										aBuilder.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														memailid.requestFocus();

													}
												});

										AlertDialog res = aBuilder.create();
										res.show();
									} else {
										// The referrer mobile is not checked here; leaving it
										// empty is allowed and handled in RunBack.
										if (mobile_number.equals("")) {
											AlertDialog.Builder aBuilder = new AlertDialog.Builder(
													getActivity());
											aBuilder.setTitle("Worning !!!");
											aBuilder.setMessage("Please Enter Mobile Number");
											aBuilder.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															mmobile.requestFocus();

														}
													});

											AlertDialog res = aBuilder.create();
											res.show();
										}

										else {
											// With no active connected network the click ends here
											// and no message is shown.
											ConnectivityManager cManager = (ConnectivityManager) getActivity()
													.getSystemService(
															Context.CONNECTIVITY_SERVICE);
											NetworkInfo info = cManager
													.getActiveNetworkInfo();
											if (info != null
													&& info.isConnected()) {
												// A new task is built per click because an AsyncTask
												// instance can be executed only once.
												RunBack back = new RunBack();
												back.execute();
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * hideSoftInputFromWindow with flags 0 hides the keyboard for the window owning the token
	 * whether it was opened implicitly or explicitly; the context must be attached, as
	 * getActivity() is in onClick.
	 */
	public static void closeKeyboard(Context c, IBinder windowToken) {
		InputMethodManager mgr = (InputMethodManager) c
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(windowToken, 0);
	}

	/**
	 * Field initializers run inside the constructor, which onClick calls on the UI thread, so
	 * these strings capture the form as it was at the click and doInBackground works from these
	 * copies.
	 */
	class RunBack extends AsyncTask<String, Void, String> {
		String user_name = muser_name.getText().toString();
		String password = mpassword.getText().toString();
		/**
		 * gensalt gives a fresh salt per task, so the same password yields a different hash on
		 * each registration; only this hash is posted.
		 */
		String pass = BCrypt.hashpw(password, BCrypt.gensalt());
		String name = mname.getText().toString();
		String areaname = mareaname.getText().toString();
		String location = mlocation.getText().toString();
		String emailid = memailid.getText().toString();
		String mobile_number = mmobile.getText().toString();
		/**
		 * Percent-encoded because getplaceid appends it straight into the autocomplete query
		 * string.
		 */
		String newlocation = Uri.encode(location);
		String refmobile = mrefmobile.getText().toString();
		/**
		 * Built from the raw values and encoded in the next field so that the whole text travels
		 * as one query parameter to the SMS gateway.
		 */
		String message = "Dear " + name + " , Your Registration Details , User Name : "
				+ user_name + " , Mobile :" + mobile_number
				+ " , www.freight-portal.example";
		String msg = Uri.encode(message);
		/**
		 * Set in doInBackground from the spinner position; it keeps its default null when the
		 * position is not 1, 2 or 3.
		 */
		String userType;
		public RunBack() {
			// Built here in the constructor, which runs on the UI thread, so the dialog exists
			// before onPreExecute shows it.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Please Wait.......");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setProgress(0);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {
			// "No Internet" doubles as the shared failure value: every lookup helper returns
			// exactly this string when its request or parsing fails.
			String status = "No Internet";
			String username = getusername(user_name);
			String mobilenumber = getphone(mobile_number);
			String referedmobile = getreference(refmobile);
			String placeid = getplaceid(newlocation);
			// All four lookups run before any decision, and one failing lookup reports "No
			// Internet" even when the others answered.
			if (username.equals(status) || mobilenumber.equals(status)
					|| referedmobile.equals(status)
					|| placeid.equals(status)) {
				status = "No Internet";
			} else if (username.equals(user_name)) {
				status = "user_avail";
			} else if (mobilenumber.equals(mobile_number)) {
				status = "mobile_avail";
			} else if (referedmobile.equals("nothing") && !refmobile.equals("")) {
				status = "mobile_ref";
			} else {
				// getcds returns text such as "Town,District,State,"; split drops the trailing
				// empty string, leaving three items. Any other count, including the single item
				// "No Internet" when the details call failed, leads to "notcurrect".
				String cdsString = getcds(placeid);
				List<String> items = Arrays.asList(cdsString.split(","));
				if (items.size() == 3) {
					String parent_id;
					if (refmobile.equals("")) {
						parent_id = "no reference";
					} else {
						// The referrer's record is fetched again by number, and the text before
						// the first '#' of its unique_id becomes parent_id; without a '#' the
						// whole value is used.
						String refdetails = getrefdetails(referedmobile);
						List<String> itemslist = Arrays.asList(refdetails
								.split("#"));
						parent_id = itemslist.get(0);
					}

					// uniqid-style id: seconds and milliseconds in hex
					long time = System.currentTimeMillis();
					// Example: time 4096 ms gives 4 seconds, printed "00000004", and 4096 is
					// 0x1000, printed "01000", so the id is "0000000401000". %05x only sets a
					// minimum width, so larger times print every hex digit.
					String uniqid = String.format("%s%08x%05x", "",
							time / 1000L, time);
					// The indexes follow the order getcds kept from the Places response, read as
					// locality, then level-2 area, then level-1 area.
					String city = items.get(0);
					String district = items.get(1);
					String state = items.get(2);
					int user_type_pos = muser_type.getSelectedItemPosition();
					if (user_type_pos == 1) {
						userType = "owner";
					} else if (user_type_pos == 2) {
						userType = "customer";
					} else if (user_type_pos == 3) {
						userType = "agent";
					}
					Calendar c = Calendar.getInstance();
					// Uses the device's local time zone, formatted to the second.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String strDate = sdf.format(c.getTime());
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);

					nameValuePairs.add(new BasicNameValuePair("uniqueid",
							uniqid));
					nameValuePairs.add(new BasicNameValuePair("date", strDate));
					nameValuePairs.add(new BasicNameValuePair("type", userType));
					nameValuePairs.add(new BasicNameValuePair("username",
							user_name));
					// The same hash is sent as both password and repassword, since the match was
					// already checked in onClick.
					nameValuePairs.add(new BasicNameValuePair("password", pass));
					nameValuePairs
							.add(new BasicNameValuePair("repassword", pass));
					nameValuePairs.add(new BasicNameValuePair("name", name));
					nameValuePairs.add(new BasicNameValuePair("phone",
							mobile_number));
					nameValuePairs
							.add(new BasicNameValuePair("email", emailid));
					nameValuePairs.add(new BasicNameValuePair("user_state",
							state));
					nameValuePairs.add(new BasicNameValuePair("user_dist",
							district));
					nameValuePairs.add(new BasicNameValuePair("user_city", city));
					nameValuePairs.add(new BasicNameValuePair("user_address",
							areaname));
					nameValuePairs.add(new BasicNameValuePair("parentid",
							parent_id));
					try {
						HttpClient httpClient = new DefaultHttpClient();
						HttpPost httpPost = new HttpPost(
								"http://www.freight-portal.example/android/android_register_insert.php");
						httpPost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));
						HttpResponse httpResponse = httpClient
								.execute(httpPost);
						// A non-200 reply is reported as "No Internet" and returns before the SMS
						// step.
						if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
							return "No Internet";
						}
						HttpEntity httpEntity = httpResponse.getEntity();
						httpEntity.getContent();
						// The SMS is sent only after the insert was answered with 200; sendSms
						// only logs its own failures, so they never change the status.
						sendSms(mobile_number, msg);
						// On success the result is the user's name; onPostExecute treats any
						// string that is not one of the status words as a name and greets with it.
						status = name;
					} catch (ClientProtocolException e) {
						status = "No Internet";
					} catch (IOException e) {
						status = "No Internet";
					}

				} else {
					status = "notcurrect";
				}
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed first so the dialog closes even when the fragment is detached and the
			// method returns on the next check.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// getActivity() is null once the fragment is detached, and the toasts and dialogs
			// below need it as their context.
			if (getActivity() == null) {
				return;
			}
			if (result.equals("No Internet")) {
				Toast.makeText(getActivity(), "Sorry No Internet Access",
						Toast.LENGTH_SHORT).show();

			} else if (result == "user_avail") {
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(
						getActivity());
				aBuilder.setTitle("Error !!!");
				aBuilder.setMessage("Sorry UserName Already Exist");
				aBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								muser_name.requestFocus();

							}
						});

				AlertDialog res = aBuilder.create();
				res.show();
			} else if (result == "mobile_avail") {
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(
						getActivity());
				aBuilder.setTitle("Error !!!");
				aBuilder.setMessage("Sorry Mobile Number Already Exist");
				aBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mmobile.requestFocus();

							}
						});

				AlertDialog res = aBuilder.create();
				res.show();
			} else if (result.equals("mobile_ref")) {
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(
						getActivity());
				aBuilder.setTitle("Error !!!");
				aBuilder.setMessage("Sorry Referrer Mobile Number Not Registered");
				// A null listener makes OK simply close the dialog without moving focus.
				aBuilder.setPositiveButton("OK", null);
				aBuilder.create().show();
			} else if (result.equals("notcurrect")) {
				// Reached when the location could not be resolved to exactly a city, district and
				// state.
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(
						getActivity());
				aBuilder.setTitle("Error!!!");
				aBuilder.setMessage("Please Enter Correct Location");
				aBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				AlertDialog res = aBuilder.create();
				res.show();

			} else {

				AlertDialog.Builder aBuilder = new AlertDialog.Builder(
						getActivity());
				aBuilder.setTitle("Hi " + result
						+ " Your Registration Successfull");
				aBuilder.setMessage("Thank You For Register with Us...\n"
						+ " Become a Payed Member Get More Facilities");
				aBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Clears the form before leaving, so returning through the back
								// stack does not show the submitted values.
								muser_type.setSelection(0);
								muser_name.setText("");
								mpassword.setText("");
								mrepassword.setText("");
								mname.setText("");
								mareaname.setText("");
								mlocation.setText("");
								memailid.setText("");
								mmobile.setText("");
								Bundle args = new Bundle();
								Fragment fragment = new Signin_FragmentDetails(
										mDrawerList);
								fragment.setArguments(args);

								// Added to the back stack under its class name, so pressing back
								// returns to this registration screen.
								FragmentManager frgManager = getFragmentManager();
								String backStatereg = fragment.getClass()
										.getName();
								frgManager
										.beginTransaction()
										.replace(R.id.content_frame, fragment)
										.addToBackStack(backStatereg).commit();
							}
						});
				AlertDialog res = aBuilder.create();
				res.show();

			}

		}

	}

	/**
	 * Fetches Google Places details for placeid and joins the long_name of each address component
	 * whose first type is locality, administrative_area_level_2 or administrative_area_level_1,
	 * each followed by a comma. It returns "No Internet" when the body does not parse or lacks
	 * result or address_components, and an empty string when no component matches.
	 */
	private String getcds(String placeid) {

		String cds = "No Internet";
		String stringURL = "https://maps.googleapis.com/maps/api/place/details/json?"
				+ "placeid="
				+ placeid
				+ "&key="
				+ "YOUR_PLACES_API_KEY";
		HttpGet httpGet = new HttpGet(stringURL);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			// Each byte read is appended as one char.
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			String getinput = stringBuilder.toString();
			StringBuilder stringBuilder1 = new StringBuilder();
			JSONObject jsonObject = new JSONObject(getinput);
			JSONObject resultsobj = jsonObject.getJSONObject("result");
			JSONArray addrescomp = resultsobj
					.getJSONArray("address_components");
			for (int i = 0; i < addrescomp.length(); i++) {
				JSONObject cityobj = addrescomp.getJSONObject(i);
				String city_name = cityobj.getString("long_name");
				JSONArray typeArray = cityobj.getJSONArray("types");
				// Only the first type of a component is compared, so a component whose list starts
				// with another type is skipped.
				String types = typeArray.getString(0);
				if (types.equals("locality")
						|| types.equals("administrative_area_level_2")
						|| types.equals("administrative_area_level_1")) {
					stringBuilder1.append(city_name);
					stringBuilder1.append(",");
				}
			}
			cds = stringBuilder1.toString();
		} catch (JSONException e) {

		}

		return cds;
	}

	/**
	 * Asks Places autocomplete, limited to country code in, for the encoded location and returns
	 * the place_id of the first prediction only. It stays "No Internet" when the request fails or
	 * the body has no predictions array.
	 */
	private String getplaceid(String location2) {

		String placeid = "No Internet";
		String stringURL = "https://maps.googleapis.com/maps/api/place/"
				+ "autocomplete/json?"
				+ "input="
				+ location2
				+ "&components=country:in"
				+ "&key="
				+ "YOUR_PLACES_API_KEY";
		HttpGet httpGet = new HttpGet(stringURL);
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
			String getinput = stringBuilder.toString();
			JSONObject jsonObject = new JSONObject(getinput);
			JSONArray predsJsonArray = jsonObject.getJSONArray("predictions");
			placeid = ""; // no prediction: the place is not found ("notcurrect"), not "No Internet"
			JSONObject predictions = predsJsonArray.getJSONObject(0);
			placeid = predictions.getString("place_id");

		} catch (JSONException e) {

		}

		return placeid;
	}

	/**
	 * Posts to the SMS gateway with a fixed sender id and the encoded number; msg is appended
	 * unchanged, so callers must pass it already encoded.
	 */
	private void sendSms(String mobile_number, String msg) {
		String httpUrl = "http://www.bulksmsapps.com/apisms.aspx?";
		String apilin = httpUrl + "user=YOUR_SMS_USER" + "&password="
				+ "YOUR_SMS_PASSWORD" + "&genkey=" + "YOUR_SMS_GENKEY" + "&sender=LRYGRU"
				+ "&number=" + Uri.encode(mobile_number) + "&message=" + msg;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost;
		httppost = new HttpPost(apilin);
		try {
			HttpResponse httpResponse = httpclient
					.execute(httppost);
			HttpEntity resEntity = httpResponse.getEntity();
			// Reads the whole reply to consume the response body; the text itself is not used.
			EntityUtils.toString(resEntity);
		} catch (ClientProtocolException e) {
			Log.w("Exception Error", e);

		} catch (IOException e) {
			Log.w("Exception Error", e);
		}
	}

	/**
	 * Queries the registration endpoint with the encoded name and returns "username" from the
	 * first element of the returned JSON array. It stays "No Internet" when the request fails, the
	 * body is not an array, the array is empty or the field is absent.
	 */
	private String getusername(String uString) {
		String jsonurl = "http://freight-portal.example/android/android_register.php?"
				+ "name=" + Uri.encode(uString);
		HttpGet httpGet = new HttpGet(jsonurl);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();
		String username = "No Internet";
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
			JSONArray jsonArray = new JSONArray(stringBuilder.toString());
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			username = jsonObject.getString("username");

		} catch (JSONException e) {

		}
		return username;
	}

	/**
	 * Looks the referrer number up on its own endpoint and returns "user_phone" from the first
	 * array element, with the same "No Internet" fallback; doInBackground reads the value
	 * "nothing" as not registered.
	 */
	private String getreference(String refmobile2) {
		String jsonurl = "http://freight-portal.example/android/android_mobile_ref.php?"
				+ "number=" + Uri.encode(refmobile2);
		HttpGet httpGet = new HttpGet(jsonurl);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();
		String reference = "No Internet";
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
			JSONArray jsonArray = new JSONArray(stringBuilder.toString());
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			reference = jsonObject.getString("user_phone");

		} catch (JSONException e) {

		}
		return reference;
	}

	/**
	 * Sends the mobile number as the name parameter of the endpoint getusername uses and returns
	 * "user_phone" from the first array element, or "No Internet" on any failure.
	 */
	private String getphone(String uString) {
		String jsonurl = "http://freight-portal.example/android/android_register.php?"
				+ "name=" + Uri.encode(uString);
		HttpGet httpGet = new HttpGet(jsonurl);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();
		String mobilenumber = "No Internet";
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
			JSONArray jsonArray = new JSONArray(stringBuilder.toString());
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			mobilenumber = jsonObject.getString("user_phone");

		} catch (JSONException e) {

		}
		return mobilenumber;
	}

	/**
	 * Queries the same endpoint with the referrer's number and returns "unique_id" from the first
	 * array element, or "No Internet" on any failure.
	 */
	private String getrefdetails(String referedmobile) {
		String jsonurl = "http://freight-portal.example/android/android_register.php?"
				+ "name=" + Uri.encode(referedmobile);
		HttpGet httpGet = new HttpGet(jsonurl);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();
		String unique_id = "No Internet";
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
			JSONArray jsonArray = new JSONArray(stringBuilder.toString());
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			unique_id = jsonObject.getString("unique_id");

		} catch (JSONException e) {

		}
		return unique_id;
	}

}
