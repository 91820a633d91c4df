/*
 * Shows a customer's bidded loads in a list fragment and lets a row's bid price be changed, with
 * an SMS sent to the load owner. On creation the fragment checks connectivity. If online,
 * `LoadsShowing` fetches the bid history as JSON and flattens each bid into one '#'-joined string,
 * which `Biddedload_Adapter` displays. The static helpers run `UpdateBiddingPrice` on one of those
 * strings, posting the new price and rewriting the row, and run `ExistingBids` to fill a nested
 * list with the other bids on a load. These tasks share the static `progressDialog` and rely on
 * the fixed field positions of the joined strings.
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
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
 * Needs arguments holding "username" and "customerid"; the try-again button is wired to this
 * class's `onClick`.
 */
public class Bidded_loads extends Fragment implements View.OnClickListener {
	private ListView mSearchLoad;
	/**
	 * `checkInternet` is shown when there is no network; `connectionTimeout` is shown when the
	 * fetch or JSON parsing fails.
	 */
	private LinearLayout checkInternet,connectionTimeout;
	private Button mtryagain;
	ProgressBar mProgressBar;

	String username, customerid;
	/**
	 * Static, so the last `UpdateBiddingPrice` built replaces it; `onPostExecute` dismisses
	 * whichever dialog is current.
	 */
	private static ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.biddedloads, container, false);

		// ******************************************************************************
		// Bind the views that show the bidded loads
		// ******************************************************************************
		mSearchLoad = (ListView) view.findViewById(R.id.loadSearchView);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
		checkInternet = (LinearLayout) view.findViewById(R.id.internet_connection);
		connectionTimeout = (LinearLayout) view.findViewById(R.id.timeout);
		mtryagain = (Button) view.findViewById(R.id.tryagain);

		// ******************************************************************************
		// Getting the logged in username and customer id
		// ******************************************************************************
		username = getArguments().getString("username");
		// `username` must be non-null, because `checknet` calls `equals` on it.
		customerid = getArguments().getString("customerid");
		mtryagain.setOnClickListener(this);
		// Runs the first load as soon as the view is built; `onClick` repeats this check for
		// retries.
		checknet();
		return view;
	}

	/**
	 * Uses the active network only as a gate: it either prompts the user to open wireless settings
	 * or starts a fresh `LoadsShowing`.
	 */
	private void checknet() {
		ConnectivityManager cManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();

		if (info == null || !info.isConnected()) {
			checkInternet.setVisibility(View.VISIBLE);
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
			aBuilder.setTitle("No Internet Connection");
			aBuilder.setMessage("Turn On Internet Connection ?");
			aBuilder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent in = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
							startActivity(in);
						}
					});
			aBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(getActivity(),"You Are Not Changed Internet Setting",Toast.LENGTH_SHORT).show();
						}
					});
			AlertDialog res = aBuilder.create();
			res.show();
		} else {
			// The value "NA" skips the fetch entirely, leaving the list empty with no message.
			if(!username.equals("NA")){
			LoadsShowing ls = new LoadsShowing();
			ls.execute();
			}
		}
	}

	/**
	 * Runs `getLoad` off the UI thread; `onPostExecute` on the UI thread picks between the timeout
	 * view and a new adapter.
	 */
	class LoadsShowing extends AsyncTask<List<String>, Void, List<String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			// Clears any earlier timeout message so a retry starts with only the progress bar
			// visible.
			if(connectionTimeout.getVisibility()==View.VISIBLE){
				connectionTimeout.setVisibility(View.GONE);
			}
		}

		@Override
		protected List<String> doInBackground(List<String>... params) {
			return getLoad();
		}

		/**
		 * Builds the list in three cases: null on any parse failure, `[""]` when the server
		 * reports nothing, or one 14-field string per bid. An empty body, such as after a network
		 * error, makes `new JSONArray("")` throw, so a failed request also yields null.
		 */
		private List<String> getLoad() {
			List<String> Overall = new ArrayList<String>();
			String uri = "http://freight-portal.example/android/android_bidded_history.php?custid="
					+ customerid;
			HttpGet httpGet = new HttpGet(uri);
			HttpClient client = new DefaultHttpClient();
			StringBuilder stringBuilder = new StringBuilder();

			try {
				HttpResponse response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				InputStream stream = entity.getContent();
				int b;
				// Each byte becomes one char, so the body is read as single-byte text.
				while ((b = stream.read()) != -1) {
					stringBuilder.append((char) b);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				JSONArray arr = new JSONArray(stringBuilder.toString());
				JSONObject jObj1 = arr.getJSONObject(0);
				String ID = jObj1.getString("ID");
				// A first element whose ID is "nothing" marks an empty history; the single ""
				// entry lets the adapter show an empty row instead of the timeout view.
				if (ID.equals("nothing")) {
					Overall.add("");		
				} else {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jObj = arr.getJSONObject(i);
						String from_city = jObj.getString("cp_from_City");
						String to_city = jObj.getString("cp_to_City");
						String pickup_date = jObj.getString("cp_from_Date");
						String reg_date = jObj.getString("id_date");
						String goods_type = jObj.getString("cp_Goods");
						String mobile = jObj.getString("cp_Telephone_No");
						// An empty goods type becomes "N/A". For example, goods "" and capacity
						// "10" give the capacity field "N/A ( 10 Tons ) ".
						if (goods_type.equals("")) {
							goods_type = "N/A";
						}
						String capacity = jObj.getString("cp_Capacity");
						String goods_capcity = goods_type + " ( " + capacity
								+ " Tons ) ";
						String price = jObj.getString("price_expected");
						String name = jObj.getString("cp_Name");
						String status = jObj.getString("status");
						int goodsid = jObj.getInt("posting_id");
						int transid = jObj.getInt("transporter_id");
						int custid = jObj.getInt("customer_id");
						int bid_id = jObj.getInt("ID");

						// Field order is fixed at indexes 0 to 13: from, to, pickup date,
						// registered date, goods and capacity, price, name, goods type, posting
						// id, phone, status, transporter id, customer id, bid id.
						// `UpdateBiddingPrice` reads fields by these positions, so no field may
						// contain '#'.
						String main = from_city + "#" + to_city + "#"
								+ pickup_date + "#" + reg_date + "#"
								+ goods_capcity + "#" + price + "#" + name
								+ "#" + goods_type + "#" + goodsid + "#"
								+ mobile + "#" + status + "#" + transid + "#"
								+ custid + "#" + bid_id;
						
						Overall.add(main);
					}

				}
			} catch (JSONException e) {
				// Null is the signal `onPostExecute` uses to show the timeout view.
				Overall=null;
			}
			return Overall;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			if (mProgressBar.getVisibility() == View.VISIBLE)
				mProgressBar.setVisibility(View.GONE);
			// Any partial list is dropped on a JSON error, so the adapter only ever receives a
			// complete list.
			if(result==null)
			{
				connectionTimeout.setVisibility(View.VISIBLE);
			}else{
				Biddedload_Adapter adapter = new Biddedload_Adapter(getActivity(), result,
					mSearchLoad);
			mSearchLoad.setAdapter(adapter);
			}
			
		}
	}

	/**
	 * Static entry point: `position` must index a '#'-joined row built by `getLoad`, and
	 * `editbidprice` is sent unchanged as the new price.
	 */
	public static void eidtbityourrate(List<String> listname, int position,
			Context mContext,String editbidprice) {
		UpdateBiddingPrice back = new UpdateBiddingPrice(listname, position, mContext,editbidprice);
		back.execute();
	}

	/**
	 * Static entry point that loads the other bids for posting `adapt_goodsid` into the given
	 * nested `ListView`, using `prog` as its spinner.
	 */
	public static void getexists(ListView bids, int adapt_goodsid,
			Context c, ProgressBar prog,int customer_id) {
		ExistingBids eb = new ExistingBids(bids, adapt_goodsid, c, prog,customer_id);
		eb.execute();

	}

	/**
	 * Must be built on the UI thread, because the constructor creates the dialog. The result
	 * string is "No Internet" or "Success", and `onPostExecute` rewrites the list row on success.
	 */
	public static class UpdateBiddingPrice extends AsyncTask<String, Void, String> {
		EditText mainresult;
		List<String> mlistname;
		String goodsidString,priceString,strDate,oldvalue,custidString,useridString,post_id,from,to,number,name;
		/**
		 * Static so the static `getUsrName` can read preferences; each new instance overwrites it.
		 */
		static Context mContext;
		int mpos;

		public UpdateBiddingPrice(List<String> listname, int posit, Context c,String price) {
			mpos = posit;
			mlistname = listname;
			oldvalue = mlistname.get(mpos);
			// Unpacks the fields by the positions set in `getLoad`: 8 posting id, 11 transporter
			// id, 12 customer id, 13 bid id. The bid id is sent as "postid".
			List<String> sendList = Arrays.asList(oldvalue.split("#"));
			from = sendList.get(0);
			to = sendList.get(1);
			name = sendList.get(6);
			number = sendList.get(9);
			mContext = c;
			priceString=price;
			goodsidString = sendList.get(8);
			custidString = sendList.get(12);
			post_id = sendList.get(13);
			useridString = sendList.get(11);
			// Replaces the shared dialog, so only the dialog of the most recently built task is
			// dismissed later.
			progressDialog= new ProgressDialog(mContext);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setProgress(0);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Non-cancelable, so the user cannot leave the list while the row is being rewritten.
			progressDialog.show();
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {
			// The timestamp is kept in `strDate` so `onPostExecute` can place the same value in
			// field 3 of the rewritten row.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			strDate = sdf.format(c.getTime());
			// The transporter's display name is looked up from the stored username only to
			// personalise the SMS; if the lookup fails it is an empty string.
			String username = getUsrName();
			String transname = getTransname(username);
			String msg = "Hi " + name + ", " + transname + " Changed Bid Rate Rs. "+priceString +" / Ton For Your Load From "+from+" To "+to+" Please Log On To freight-portal.example. OR Call +91 00000 00000";
			msg= Uri.encode(msg);
			List<NameValuePair> nameValuePairs;
			// Starts as "No Internet", so a non-200 status or any exception returns it and no SMS
			// is sent.
			String result = "No Internet";
			nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("price", priceString));
			nameValuePairs.add(new BasicNameValuePair("postid", post_id));
			nameValuePairs.add(new BasicNameValuePair("loadid", goodsidString));
			nameValuePairs.add(new BasicNameValuePair("cistid", custidString));
			nameValuePairs.add(new BasicNameValuePair("transid", useridString));
			nameValuePairs.add(new BasicNameValuePair("date", strDate));
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://www.freight-portal.example/android/android_bidding_update.php");
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpClient.execute(httpPost);
				// Returns before `sendSms`, so the owner is only notified after the server accepts
				// the update with HTTP 200.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) return result;
				HttpEntity entity = response.getEntity();
				entity.getContent();
				// `msg` is already URI-encoded, and any SMS failure is only logged, so the result
				// still becomes "Success".
				sendSms(number, msg);
				result="Success";
			}catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
			return result;
		}

		/**
		 * The number is encoded here but the message is not, because the caller already encoded
		 * it; the reply body is read and then discarded.
		 */
		private void sendSms(String mobile_number, String msg) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://www.bulksmsapps.com/apisms.aspx?user=SMS_USER&password=SMS_PASSWORD&genkey=SMS_GENKEY&sender=SMS_SENDER&number="
							+ Uri.encode(mobile_number) + "&message=" + msg);
			try {
				HttpResponse response = httpclient
						.execute(httppost);
				HttpEntity entity = response.getEntity();
				EntityUtils.toString(entity);
			} catch (ClientProtocolException e) {
				Log.w("Exception Error", e);
			} catch (IOException e) {
				Log.w("Exception Error", e);
			}
		}
		
		/**
		 * Falls back to "NA" when no username is stored; that value is then looked up like any
		 * other name.
		 */
		private static String getUsrName()
		{
			return PreferenceManager.getDefaultSharedPreferences(mContext).getString("username", "NA");
		}

		/**
		 * Returns the first element's "user_name", or "" when the request fails or the JSON does
		 * not parse.
		 */
		private String getTransname(String userName) {
			String user_name = "";
			String uri = "http://freight-portal.example/android/android_register.php?name=" + Uri.encode(userName);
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

			try {
				JSONArray nomArray = new JSONArray(stringBuilder.toString());
				JSONObject nameObj = nomArray.getJSONObject(0);
				user_name = nameObj.getString("user_name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return user_name;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// Any other result rewrites the row in place, whatever the server said.
			if(result.equals("No Internet")){
				Toast.makeText(mContext, "Sorry No Internet Access", Toast.LENGTH_SHORT).show();
			}else{
				// `remove(Object)` drops the first equal string. `add(mpos, …)` then inserts at
				// the original index, so with duplicate rows a different copy may move.
				mlistname.remove(oldvalue);
				List<String> arrayList = Arrays.asList(oldvalue.split("#"));
				// Copies the old fields but replaces index 3 with `strDate`, index 5 with the new
				// price and index 10 with status "NOT". For example, with new price "450", field 5
				// becomes "450"; index 13 is rewritten with `post_id`, which came from the same
				// index.
				String newValue = arrayList.get(0) + "#" + arrayList.get(1)+ "#" + arrayList.get(2) + "#" + strDate + "#" + arrayList.get(4)+ "#" + priceString+ "#" +arrayList.get(6)+ "#" +arrayList.get(7)+ "#" +arrayList.get(8)+ "#" +arrayList.get(9)+ "#" +"NOT"+ "#" +arrayList.get(11)+ "#" +arrayList.get(12)+ "#" +post_id;
				mlistname.add(mpos, newValue);
				if(result.equals("Success")){
					// Only on success is the adapter given the rewritten list.
					Biddedload_Adapter.updatedvalue(mlistname);
					Toast.makeText(mContext, "Yes Bidding Updated Successfully", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mContext, "Your Bidding Not Not Updated", Toast.LENGTH_LONG).show();
				}
			}
			
		}
	}

	/**
	 * Only the try-again button uses this listener, so every click re-runs the connectivity check
	 * and the fetch.
	 */
	@Override
	public void onClick(View v) {
		checknet();
		
	}

	/**
	 * Fetches the bids for one load into a nested list and also acts as that list's touch handler,
	 * so it can scroll inside a scrolling parent.
	 */
	public static class ExistingBids extends AsyncTask<List<String>, Void, List<String>>  implements View.OnTouchListener{
		List<String> Overall=new ArrayList<String>();
		Context mContext;
		int loadid,custid;
		ListView mListView;
		ProgressBar mprogressBar;
		String main=null,name,date;
		int price,transid;
		/**
		 * Registers the touch listener at construction, before any data arrives.
		 */
		public ExistingBids(ListView bids, int adapt_goodsid, Context c,ProgressBar mprog,int customer_id) {
			custid=customer_id;
			mContext=c;
			mListView=bids;
			loadid=adapt_goodsid;
			mprogressBar=mprog;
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
		 * Returns null on a JSON error, including an empty body after a network failure; `[""]`
		 * when the first ID is "nothing"; otherwise one string per bid.
		 */
		private List<String> getBids(int loadId) {		
			String uri = "http://freight-portal.example/android/bidding_details.php?loadid=" + loadId;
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
			
			// Stays null unless parsing finishes, so a partly filled `Overall` is never returned.
			List<String> list = null;
			try {
				JSONArray arr = new JSONArray(stringBuilder.toString());
				JSONObject jObj1 = arr.getJSONObject(0);
				String ID = jObj1.getString("ID");
				if(ID.equals("nothing")){
					Overall.add("");
				}else{
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jObj = arr.getJSONObject(i);
					name = jObj.getString("user_name");
					date = jObj.getString("bidded_date");
					price = jObj.getInt("price");
					transid = jObj.getInt("transporter_id");
					// Each row is name#date#price#custid#transid, and `custid` comes from the
					// constructor rather than the JSON.
					main = name + "#" + date + "#" + price+"#"+custid+"#"+transid;
					Overall.add(main);
				}
				}
				list = Overall;
			} catch (JSONException e) {
			}
			return list;		
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			if(mprogressBar.getVisibility()==View.VISIBLE){
				mprogressBar.setVisibility(View.GONE);
			}
			// Null, which covers both network and parse failure, gives a toast; otherwise the list
			// is filled and made visible.
			if(result==null){
				Toast.makeText(mContext, "Sorry No Internet Access", Toast.LENGTH_SHORT).show();
			}else{
				Bidding_Adapter bidadapter = new Bidding_Adapter(mContext, result);
				mListView.setAdapter(bidadapter);
				mListView.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * From press to release the parent is told not to take the gesture, so the nested list
		 * gets the scroll.
		 */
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
			// The event is passed to the view itself so it still scrolls and clicks. Returning
			// true marks it consumed, so no other handler sees it.
			v.onTouchEvent(event);
			return true;
		}
	}
}
