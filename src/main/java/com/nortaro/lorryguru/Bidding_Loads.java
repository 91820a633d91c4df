/*
 * Shows a customer's bidding history in a list and holds static background tasks that other
 * screens call. When the view is created, checknet checks connectivity and then starts
 * LoadsShowing, which fetches a JSON array, flattens each record into a '#'-joined string and
 * passes the list to Biddingload_Adapter. getexists runs ExistingBids, which loads the bids for
 * one load into a caller's ListView through Bidder_Adapter. UpdateStatus posts an accept or reject
 * decision, sends the bidder a text message, then rewrites the status field of that bid's cached
 * string in place. The UpdateStatus tasks share the static progressDialog.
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
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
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

public class Bidding_Loads extends Fragment implements View.OnClickListener {

    private ListView mSearchLoad;
    ProgressBar mProgressBar;
    private LinearLayout checkInternet;
    /**
     * When username is "NA", checknet starts no load.
     */
    String username,customerid;
    private LinearLayout connectionTimeout;
    private Button mtryagain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.biddingloads, container, false);

        mSearchLoad = (ListView)view.findViewById(R.id.loadSearchView);
        mProgressBar = (ProgressBar)view.findViewById(R.id.progress);

        checkInternet = (LinearLayout)view.findViewById(R.id.internet_connection);

        // Both arguments are read without null checks, and checknet calls equals on username, so
        // the fragment must be created with a non-null "username".
        username = getArguments().getString("username");
        customerid = getArguments().getString("customerid");
        connectionTimeout = (LinearLayout)view.findViewById(R.id.timeout);
        mtryagain = (Button)view.findViewById(R.id.tryagain);

        // The retry button is the only view wired to onClick, so a retry simply runs the
        // connectivity check again.
        mtryagain.setOnClickListener(this);

        checknet();

        return view;
    }

    /**
     * With an active connection and a real username, it starts a new LoadsShowing. Without one, it
     * shows the offline banner and a dialog whose Ok button opens the wireless settings. A
     * connected "NA" user gets neither a load nor the banner.
     */
    private void checknet() {
        ConnectivityManager cManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if(!username.equals("NA")) {
                LoadsShowing loadsTask = new LoadsShowing();
                loadsTask.execute();
            }
        } else {
            checkInternet.setVisibility(View.VISIBLE);
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
            aBuilder.setTitle("No Internet Connection");
            aBuilder.setMessage("Turn On Internet Connection ?");
            aBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            });
            aBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getActivity(),"You Are Not Changed Internet Setting",Toast.LENGTH_SHORT).show();
                }
            });
            AlertDialog res = aBuilder.create();
            res.show();

        }
    }

    /**
     * The params argument is ignored; the work is done by getLoad on the background thread, and
     * onPostExecute picks the timeout panel for a null result or a Biddingload_Adapter otherwise.
     */
    class LoadsShowing extends AsyncTask<List<String>,Void, List<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
            // Hides the timeout panel left by an earlier failed attempt, so a retry shows only the
            // progress bar.
            if(connectionTimeout.getVisibility() == View.VISIBLE) {
                connectionTimeout.setVisibility(View.GONE);
            }
        }

        @Override
        protected List<String> doInBackground(List<String>... params) {

            return getLoad();
        }

        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);

            if(mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
            }

            if(result == null) {
                connectionTimeout.setVisibility(View.VISIBLE);
            } else {
                Biddingload_Adapter adapter =new Biddingload_Adapter(getActivity(),result);
                mSearchLoad.setAdapter(adapter);

            }
        }
    }

    /**
     * Network errors are only printed and leave the body empty. An empty body fails JSON parsing,
     * so a failed request, like a malformed reply, returns null and LoadsShowing shows the timeout
     * panel.
     */
    private List<String> getLoad() {

        List<String> Overall = new ArrayList<String>();
        String main = null;

        String uri = "http://freightapp.example/android/android_bidding_history.php?custid="+customerid;

        HttpGet httpGet = new HttpGet(uri);
        HttpClient httpClient = new DefaultHttpClient();

        StringBuilder stringBuilder = new StringBuilder();


        try{

            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();

            InputStream is = httpEntity.getContent();

            int b ;

            // The body is collected byte by byte, each byte appended as one char with no charset
            // decoding.
            while((b = is.read()) != -1 ) {
                stringBuilder.append((char)b);
            }

        }   catch(ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONArray arr = new JSONArray(stringBuilder.toString());

            // An empty array makes getJSONObject(0) throw, which also yields null. A first record
            // whose ID is "nothing" yields a list holding one empty string.
            JSONObject jObj1 = arr.getJSONObject(0);
            String ID = jObj1.getString("ID");

            if(ID.equals("nothing")) {
                Overall.add("");
            } else {
                for(int i=0; i<arr.length(); i++) {
                    JSONObject   jObj = arr.getJSONObject(i);

                    String  from_city = jObj.getString("cp_from_City");
                    String  to_city = jObj.getString("cp_to_City");
                    String  pickup_date = jObj.getString("cp_from_Date");
                    String reg_date = jObj.getString("id_date");
                    String goods_type = jObj.getString("cp_Goods");
                    String mobile = jObj.getString("cp_Telephone_No");
                    // A blank goods type becomes "N/A" before it is joined into the capacity text,
                    // e.g. capacity 10 gives "N/A ( 10 Tons ) ".
                    if(goods_type.equals("")) {
                        goods_type = "N/A";
                    }
                    String capacity = jObj.getString("cp_Capacity");
                    String goods_capcity = goods_type+" ( "+capacity+" Tons ) ";
                    String price = jObj.getString("price_expected");
                    String name = jObj.getString("cp_Name");
                    int goodsid = jObj.getInt("ID");

                    // The field order is 0 from city, 1 to city, 2 pickup date, 3 registration
                    // date, 4 goods and capacity, 5 price, 6 name, 7 goods type, 8 ID, 9 mobile.
                    // Values must not contain '#', or every later index shifts.
                    main = from_city+"#"+to_city+"#"+pickup_date+"#"+reg_date+"#"+goods_capcity+"#"+price+"#"+name+"#"+goods_type+"#"+goodsid+"#"+mobile;

                    Overall.add(main);

                }

            }
        }catch(JSONException e){
            // A missing key or a wrongly typed ID in any record discards the whole list.
            Overall = null;

        }

        return Overall;
    }

    @Override
    public void onClick(View v) {
        checknet();
    }

    /**
     * Each UpdateStatus constructor puts a new dialog here, and onPreExecute and onPostExecute act
     * on whichever dialog this field holds when they run.
     */
    private static ProgressDialog progressDialog;

    public static void getexists(ListView bids, int postid, Context mContext, ProgressBar mprog) {

        ExistingBids bidsTask = new ExistingBids(bids,postid,mContext,mprog);
        bidsTask.execute();

    }

    /**
     * Loads the bids for one load on a background thread. The same object is the list's touch
     * listener, so the list can scroll inside a scrolling parent.
     */
    public static class ExistingBids extends AsyncTask<List<String>, Void, List<String>> implements View.OnTouchListener{

        List<String> Overall = new ArrayList<String>();
        String main = null;
        int bidid,transid,custid,loadid;
        int price;
        String date,name,from,to;
        String mobilenumber,status;
        Context mContext;
        ProgressBar mprogressBar;
        ListView mListView;

        /**
         * Attaching itself as the touch listener replaces whatever listener an earlier task set on
         * the same list.
         */
        public ExistingBids(ListView bids, int goodsid, Context c, ProgressBar mprog) {
            this.mContext = c;
            mListView = bids;
            this.loadid = goodsid;
            this.mprogressBar = mprog;
            mListView.setOnTouchListener(this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected List<String> doInBackground(List<String>...params) {


            return getBids(loadid);
        }


        /**
         * Follows the same fetch-then-parse path as getLoad. Each row is built as 0 name, 1 date,
         * 2 price, 3 customer id, 4 transporter id, 5 phone, 6 status, 7 bid ID, 8 from, 9 to.
         * UpdateStatus later reads indexes 0, 2, 5, 8 and 9 and replaces 6.
         */
        private List<String> getBids(int loadid) {
            String uri = "http://freightapp.example/android/bidder_details.php?loadid="+loadid;
            HttpGet httpGet = new HttpGet(uri);
            HttpClient httpClient = new DefaultHttpClient();

            StringBuilder stringBuilder = new StringBuilder();


            try{

                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();

                InputStream is = httpEntity.getContent();

                int b ;


                while((b = is.read()) != -1 ) {
                    stringBuilder.append((char)b);
                }

            }   catch(ClientProtocolException e) {
                e.printStackTrace();
            }   catch (IOException e) {
                e.printStackTrace();
            }

            // stays null when the response cannot be parsed
            List<String> list = null;

            try {

                JSONArray arr = new JSONArray(stringBuilder.toString());

                JSONObject jObj1 = arr.getJSONObject(0);
                String ID = jObj1.getString("ID");

                // The "nothing" sentinel in the first record becomes a single empty string, the
                // same marker getLoad uses.
                if(ID.equals("nothing")) {
                    Overall.add("");
                } else {
                    for(int i=0; i<arr.length(); i++) {
                        JSONObject jObj = arr.getJSONObject(i);
                        // The parsed values go into instance fields that each iteration
                        // overwrites; only the joined string is kept.
                        name = jObj.getString("user_name");
                        from = jObj.getString("from");
                        to = jObj.getString("to");
                        date = jObj.getString("bidded_date");
                        price = jObj.getInt("price");
                        transid = jObj.getInt("transporter_id");
                        custid = jObj.getInt("customer_id");
                        bidid = jObj.getInt("ID");
                        mobilenumber = jObj.getString("user_phone");
                        status = jObj.getString("status");

                        main = name+"#"+date+"#"+price+"#"+custid+"#"+transid+"#"+mobilenumber+"#"+status+"#"+bidid+"#"+from+"#"+to;

                        Overall.add(main);

                    }

                }
                // list is set only after every record parses, so one bad record or an empty body
                // leaves it null.
                list = Overall;
            } catch(JSONException e){

            }

            return list;

        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);

            if (mprogressBar.getVisibility() == View.VISIBLE) {
                mprogressBar.setVisibility(View.GONE);
            }

            // A null result, whether from a network failure or bad JSON, shows the "Sorry No
            // Internet Access" toast and leaves the list unchanged.
            if(result == null) {
                Toast.makeText(mContext,"Sorry No Internet Access",Toast.LENGTH_SHORT).show();
            } else {
                // The adapter gets the ListView as well as the rows.
                Bidder_Adapter bidadapter = new Bidder_Adapter(mContext,result,mListView);
                mListView.setAdapter(bidadapter);
                mListView.setVisibility(View.VISIBLE);

            }

        }

        /**
         * Events other than down and up are passed on without changing the parent's interception
         * flag. The event is always handed to the list's own onTouchEvent, and returning true
         * marks it handled.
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

            // Handle ListView touch events.
            v.onTouchEvent(event);
            return true;

        }

    }

    /**
     * Only the current position's string is read, in the constructor, so the list must still hold
     * that bid at position when this is called.
     */
    public static void UpdateStatus(int bidid, String status,List<String> listname,Context c,int position) {

        UpdateStatus statusTask = new UpdateStatus(bidid,status,listname,c,position);
        statusTask.execute();

    }

    /**
     * Sends one bid decision to the server, notifies the bidder by text message, then updates the
     * cached row string.
     */
    public static class UpdateStatus extends AsyncTask<String, Void, String> {

        int mbidid;
        String mstatus,newValue,stringid,oldvalue;
        List<String> mlistname;
        List<String> Overall = new ArrayList<String>();
        String main = null;
        Context mContext;
        String price,name,number,message,from,to;
        int mpos;

        /**
         * Reads the bid string at position and takes name, price, phone, from and to from fields
         * 0, 2, 5, 8 and 9. The string needs ten fields after split, and split drops trailing
         * empty ones, so an empty "to" field makes get(9) throw.
         */
        public UpdateStatus (int bidid,String status,List<String> listname,Context c,int position) {
            this.mpos = position;
            this.mContext = c;
            this.mbidid = bidid;
            this.stringid = String.valueOf(bidid);
            this.mstatus = status;
            this.mlistname = listname;

            oldvalue = mlistname.get(mpos);

            List<String> sendList = Arrays.asList(oldvalue.split("#"));

            this.price = sendList.get(2);
            this.name = sendList.get(0);
            this.number = sendList.get(5);
            this.from = sendList.get(8);
            this.to = sendList.get(9);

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

            // Only the status "OK" produces the acceptance text; any other status gets the
            // rejection text.
            if(mstatus.equals("OK")) {
                message = "Congrats "+name+
                        ", Your Bid Rate Rs. "+price+" / Ton For Load From "+from+" To "+to+" Accepted . " +
                        "Please Log On To freightapp.example. OR Call +91 5550 0 00000";
            } else {
                message = "Sorry "+name+
                        ", Your Bid Rate Rs. "+price+" / Ton For Load From "+from+" To "+to+
                        " Rejected . Please Change Your Bid Rate Again. OR Call +91 5550 0 00000";
            }

            // The message is URL-encoded here because sendSms puts it straight into a query
            // string; the number is encoded inside sendSms.
            String msg = Uri.encode(message);

            List<NameValuePair> nameValuePairs = new ArrayList<>(1);

            nameValuePairs.add(new BasicNameValuePair("bidid", stringid));
            nameValuePairs.add(new BasicNameValuePair("bidstatus", mstatus));

            // "No Internet" is also returned on a non-200 reply or an IO failure, and in those
            // cases no text message is sent.
            String result = "No Internet";

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("http://www.freightapp.example/android/android_update_bidding.php");

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);
                if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    return result;
                }
                HttpEntity httpentity = response.getEntity();
                httpentity.getContent();

                // The text message is sent on the same background thread. Its failures are only
                // logged, so the result is still "Success".
                sendSms(number,msg);

                result = "Success";

            } catch(ClientProtocolException e){  } catch (IOException e) {  }

            return result;
        }

        /**
         * All parameters go in the request URL. The response body is read into a string and not
         * used.
         */
        private void sendSms(String mobile_number, String msg) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("http://www.bulksmsapps.com/apisms.aspx?user=YOUR_SMS_USER&password=YOUR_SMS_PASSWORD&genkey=YOUR_SMS_GENKEY&sender=LRYGRU&number="+Uri.encode(mobile_number)+"&message="+msg);
            try {
                HttpResponse response = httpclient.execute(httppost);

                HttpEntity entity = response.getEntity();

                EntityUtils.toString(entity);
            }

            catch (ClientProtocolException e) {

                Log.w("Exception Error",e);
            }
            catch (IOException e) {
                Log.w("Exception Error",e);
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Every result other than "No Internet" is handled as success here.
            if(result.equals("No Internet")) {
                Toast.makeText(mContext,"Sorry No Internet Access",Toast.LENGTH_SHORT).show();
            } else {

                // remove(Object) drops the first equal string, so with duplicate rows it may not
                // take the one at mpos. The list must support remove and add.
                mlistname.remove(oldvalue);

                List<String> arrayList = Arrays.asList(oldvalue.split("#"));
                // Only field 6 changes: "OK" becomes YES, "NOTOK" becomes NO, anything else
                // becomes NOT. For example, "A#d#500#3#7#m#PENDING#12#X#Y" with OK becomes
                // "A#d#500#3#7#m#YES#12#X#Y".
                if(mstatus.equals("OK")) {
                    newValue = arrayList.get(0)+"#"+
                            arrayList.get(1)+"#"+
                            arrayList.get(2)+"#"+
                            arrayList.get(3)+"#"+
                            arrayList.get(4)+"#"+
                            arrayList.get(5)+"#YES#"+
                            arrayList.get(7)+"#"+arrayList.get(8)+"#"+arrayList.get(9);

                } else if(mstatus.equals("NOTOK")){
                    newValue = arrayList.get(0)+"#"+
                            arrayList.get(1)+"#"+
                            arrayList.get(2)+"#"+
                            arrayList.get(3)+"#"+
                            arrayList.get(4)+"#"+
                            arrayList.get(5)+"#NO#"+
                            arrayList.get(7)+"#"+arrayList.get(8)+"#"+arrayList.get(9);
                } else {
                    newValue = arrayList.get(0)+"#"+
                            arrayList.get(1)+"#"+
                            arrayList.get(2)+"#"+
                            arrayList.get(3)+"#"+
                            arrayList.get(4)+"#"+
                            arrayList.get(5)+"#NOT#"+
                            arrayList.get(7)+"#"+arrayList.get(8)+"#"+arrayList.get(9);
                }

                // Putting the new string back at mpos keeps the row in the same place, as long as
                // the removed string came from mpos.
                mlistname.add(mpos,newValue);

                // doInBackground returns only "No Internet" or "Success", so this branch runs on
                // each successful update and passes the edited list to
                // Bidder_Adapter.updatedvalue.
                if(result.equals("Success")) {

                    Bidder_Adapter.updatedvalue(mlistname);
                }

            }

        }

    }

}
