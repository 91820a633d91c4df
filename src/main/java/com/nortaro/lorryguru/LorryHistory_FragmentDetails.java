/*
 * Shows the signed-in user's lorry postings and lets the user set a status on each one. The user
 * name comes from the default shared preferences. A connection check starts RunBack, which fetches
 * the posting history as JSON on a background thread and hands the rows to a Postlorry_Adapter.
 * Tapping a row opens a dialog whose buttons start Post_Status, which posts the new status code.
 * After a successful update, confirming the result dialog runs RunBack again so the list reloads.
 * The progress bar, timeout panel and offline panel are switched by these tasks and by the retry
 * button, which repeats the connection check.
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

public class LorryHistory_FragmentDetails  extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener {
	private ListView mlorryposted;
	/**
	 * connectionTimeout is shown when the history fails to load or parse; checkInternet is shown
	 * when no active network is connected.
	 */
	private LinearLayout connectionTimeout,checkInternet;
	ProgressBar mProgressBar;
	private Button mtryagain;
	/**
	 * Shared by all status updates: each Post_Status constructor replaces it, and the same task
	 * later shows and dismisses it.
	 */
	private ProgressDialog progressDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.lorryhistory, container, false);
		checkInternet=(LinearLayout)view.findViewById(R.id.internet_connection);
		mlorryposted=(ListView)view.findViewById(R.id.lorryposted);
		mProgressBar=(ProgressBar)view.findViewById(R.id.progress);
		connectionTimeout=(LinearLayout)view.findViewById(R.id.timeout);
		mtryagain=(Button)view.findViewById(R.id.tryagain);
		getActivity().setTitle("Lorry Posting History");
		checknet();
		mlorryposted.setOnItemClickListener(this);
		mtryagain.setOnClickListener(this);
		return view;
	}

	/**
	 * Runs on first view creation and on every retry tap.
	 */
	private void checknet()
	{
		ConnectivityManager cManager=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info=cManager.getActiveNetworkInfo();
		if(info!=null && info.isConnected())
		{
			// When no username is stored the "NA" default comes back, no task is started and the
			// views keep the state they already have.
			String value=getUsrName();
			if(!(value.equals("NA")))
			{
				
				RunBack back=new RunBack();
				back.execute();	
			}
		}
		else
		{
			
			// Offline path: the panel is revealed and a dialog offers to open the system wireless
			// settings.
			checkInternet.setVisibility(View.VISIBLE);
			AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
			aBuilder.setTitle("No Internet Connection");
			aBuilder.setMessage("Turn On Internet Connection ?");
			aBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));

				}
			});
			aBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(getActivity(), "You Are Not Changed Internet Setting", Toast.LENGTH_SHORT).show();
				}
			});
			AlertDialog res=aBuilder.create();
			res.show();

		}
	}
	private String getUsrName()
	{
		SharedPreferences mprefs=PreferenceManager.getDefaultSharedPreferences(getActivity());
		// "NA" is the fallback for a missing username, and checknet compares against it.
		return mprefs.getString("username", "NA");
	}
	private List<String> getLorries(String uname)
	{
		// Three outcomes reach the caller: null when parsing fails, a single empty string when the
		// server reports no postings, or one "#"-joined record per posting.
		List<String> Overall=new ArrayList<String>();
		// Uri.encode escapes the user name so that spaces or symbols cannot break the query
		// string.
		String uri="http://freight-portal.example/android/android_lorry_history.php?username="+Uri.encode(uname);
		HttpGet httpGet=new HttpGet(uri);
		HttpClient client=new DefaultHttpClient();
		StringBuilder stringBuilder=new StringBuilder();
		// Network errors are only printed, so the builder may stay empty or hold part of a body;
		// the JSON step below turns that into a null result.
		try {
	 
			HttpResponse response=client.execute(httpGet);
			HttpEntity entity=response.getEntity();
			InputStream stream=entity.getContent();
			int b;
			while((b=stream.read())!=-1)
			{
				// Each byte is appended as one char, so the body is taken byte for byte.
				stringBuilder.append((char)b);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		JSONArray jArray;

		try {

			// An empty or cut-off body makes the JSONArray constructor throw a JSONException, and
			// so does an empty array at getJSONObject(0), so both end in a null list.
			jArray=new JSONArray(stringBuilder.toString());
			JSONObject jObj1=jArray.getJSONObject(0);
			String ID=jObj1.getString("ID");
			// A first object whose ID is "nothing" marks an empty history, which becomes a single
			// "" entry rather than an empty list.
			if(ID.equals("nothing"))
			{
				Overall.add("");
			}
			else
			{
				for(int i=0;i<jArray.length();i++)
				{
					JSONObject jObj=jArray.getJSONObject(i);
					String from_city=jObj.getString("lp_from_City");
					String to_city=jObj.getString("lp_to_City");
					String pickup_date=jObj.getString("lp_from_date");
					String reg_date=jObj.getString("id_date");
					String truck_type=jObj.getString("lp_truck_type");
					String mobile=jObj.getString("lp_Telephone_No");
					// A blank truck type is shown as "N/A", both inside the capacity label and as
					// its own field.
					if(truck_type.equals(""))
					{
						truck_type="N/A"; 
					}
					String capacity=jObj.getString("lp_Capacity");
					// For example, type "" and capacity "10" give "N/A ( 10 Tons ) ".
					String goods_capcity=truck_type+" ( "+capacity+" Tons ) ";
					String name=jObj.getString("lp_Name");
					// getInt throws a JSONException on a non-numeric ID, and that discards the
					// whole list, not just this row.
					int truckid=jObj.getInt("ID");
					String status=jObj.getString("status");
					// There are ten fields in a fixed order: from, to, pickup date, registration
					// date, type with capacity, name, type, id, phone, status.
					String main=from_city+"#"+to_city+"#"+pickup_date+"#"+reg_date+"#"+goods_capcity+"#"+name+"#"+truck_type+"#"+truckid+"#"+mobile+"#"+status;
					Overall.add(main);
				}
			}
		} 
		catch (JSONException e) {
			Overall=null;
		}
		return Overall;

	}
	class RunBack extends AsyncTask<List<String>, Void, List<String>>
	{
		/**
		 * The name is read when the task object is built, which happens on the UI thread, before
		 * doInBackground runs.
		 */
		String username = getUsrName();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner is shown and the list and timeout panel are hidden, so a retry starts
			// from a clean screen.
			mProgressBar.setVisibility(View.VISIBLE);
			if(connectionTimeout.getVisibility()==View.VISIBLE)
			{
				connectionTimeout.setVisibility(View.GONE);
			}
			mlorryposted.setVisibility(View.GONE);

		}

		@Override
		protected List<String> doInBackground(List<String>... params) {
			// The params argument is ignored; the only input is the username field.
			return getLorries(username);
		}
		@Override
		protected void onPostExecute(final List<String> result) {
			super.onPostExecute(result);
			// The fragment may have been detached while the request ran, so no view is touched
			// without an activity.
			if(getActivity()==null)
			{
				return;
			}


			if(mProgressBar.getVisibility()==View.VISIBLE)
			{
				mProgressBar.setVisibility(View.GONE);
			}
			// A null result shows the timeout panel, which has the retry button.
			if(result==null)
			{
				connectionTimeout.setVisibility(View.VISIBLE);

			}
			else
			{
				mlorryposted.setVisibility(View.VISIBLE);
				// The adapter is built with the application context, not the activity.
				Postlorry_Adapter adapter=new Postlorry_Adapter(getActivity().getApplicationContext(),result);
				mlorryposted.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,final long id) {
		// The posting id is read from the row view's load_id text, not from the list position.
		TextView idTextView=(TextView)view.findViewById(R.id.load_id);
		final String val=idTextView.getText().toString();

		// Rows whose id text is empty open no dialog.
		if(!(val.equals("")))
		{
			int loadid=Integer.parseInt(val);
			AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
			aBuilder.setTitle("POSTING ID : TP"+loadid);
			aBuilder.setMessage("Please Update Status of the Truck Post");
			// Status codes sent to the server are "1" for Completed, "0" for Incompleted and "2"
			// for Not Satisfied.
			aBuilder.setPositiveButton("Completed", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Post_Status state=new Post_Status(val,"1");
					state.execute();
				}
			});
			aBuilder.setNeutralButton("Incompleted", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Post_Status state=new Post_Status(val,"0");
					state.execute();

				}
			});
			aBuilder.setNegativeButton("Not Satisfied", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Post_Status state=new Post_Status(val,"2");
					state.execute();
				}
			});
			AlertDialog res=aBuilder.create();
			res.show();
		}
	}
	/**
	 * A single-use task that posts one status change and then reports the result in a toast or a
	 * dialog.
	 */
	class Post_Status extends AsyncTask<String, Void, String>
	{
		String id,status;
		public Post_Status(String postid,String state) {
			id=postid;
			status=state;
			// The dialog is built here, so the task must be constructed while the fragment is
			// attached, because getActivity() supplies the context.
			progressDialog=new ProgressDialog(getActivity());
			progressDialog.setMessage("Please Wait...Updating Lorry Status....");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setProgress(0);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
			// Cancelling is turned off, so the dialog stays up until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {
			// The result stays "No Internet" unless an HTTP 200 arrives; caught exceptions and
			// other status codes all leave it unchanged.
			String rString="No Internet";
			List<NameValuePair> nameValuePairs;
			nameValuePairs=new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("postingid", id));
			nameValuePairs.add(new BasicNameValuePair("postingstatus",status));
			try
			{
				HttpClient httpClient;
				httpClient=new DefaultHttpClient();
				HttpPost httpPost=new HttpPost("http://www.freight-portal.example/android/android_lorrystatus_update.php");
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response=httpClient.execute(httpPost);
				// The connection manager is shut down right after execute, before the status code
				// is checked.
				httpClient.getConnectionManager().shutdown();
				if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				{
					return rString;
				}
				HttpEntity entity=response.getEntity();
				entity.getContent();
				// Only this value leads onPostExecute to the success dialog.
				rString="updated";
			}
			catch(ClientProtocolException e)
			{

			}
			catch(IOException e)
			{

			}
			return rString;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the activity check, so it is closed even when the
			// fragment has been detached.
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			if(getActivity()==null)
			{
				return;
			}
			if(result.equals("No Internet"))
			{
				Toast.makeText(getActivity(), "Sorry No Internet Access", Toast.LENGTH_SHORT).show();
			}
			else
			{
				AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
				aBuilder.setTitle("Updated Successfully");
				aBuilder.setMessage("Truck Status Updated Successfully");
				aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the success dialog reloads the history, so the new status
						// appears in the list.
						RunBack back=new RunBack();
						back.execute();
					}
				});
				AlertDialog res=aBuilder.create();
				res.show();
			}

		}
	}

	@Override
	public void onClick(View v) {
		// The retry button repeats the whole connection check, including the offline dialog.
		checknet();
	}
}
