/*
 * Starts password recovery: the user enters a username or mobile number and the code looks up the
 * matching account. On a match it posts a four-digit one-time code to the server and sends it by
 * SMS. It then opens Onetimepassword with the account's phone as the mobile_number argument.
 * Connectivity is checked when the view is built, where a dialog can open the wireless settings,
 * and again on each submit, where a missing connection does nothing. RunBack does the lookup with
 * getusername and calls sendSms, returning the phone number or a marker string that onPostExecute
 * turns into a toast or dialog.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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

public class Password_recovery extends Fragment implements View.OnClickListener{
    /**
     * Accepts either a username or a mobile number, because RunBack matches the entry against
     * both.
     */
    private EditText mUsermob;
    private Button mrecovery,mreset;
    private ProgressDialog progressDialog;
    /**
     * Passed on to Onetimepassword and from there to the sign-in fragment. It is null if the
     * fragment was built through the no-argument constructor.
     */
    ListView mDrawerList;
    public Password_recovery() {
    }
    public Password_recovery(ListView mDrawerList) {
        this.mDrawerList = mDrawerList;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.password_recovery, container, false);
        mUsermob=(EditText)view.findViewById(R.id.user_name);
        mreset=(Button)view.findViewById(R.id.reset);
        mrecovery=(Button)view.findViewById(R.id.login);
        mrecovery.setOnClickListener(this);
        mreset.setOnClickListener(this);
        // Runs on every view creation, so the no-connection dialog can appear again when the
        // screen is rebuilt.
        checknet();
        return  view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume so the title is restored whenever this fragment returns to the
        // foreground.
        getActivity().setTitle("Password Recovery");
    }
    /**
     * Shows a dialog only when there is no active connected network. OK opens the wireless
     * settings screen and Cancel only shows a toast. Neither choice disables the form.
     */
    private void checknet(){
        ConnectivityManager cManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
            aBuilder.setTitle("No Internet Connection");
            aBuilder.setMessage("Turn On Internet Connection ?");
            aBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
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

    @Override
    public void onClick(View v) {
        closeKeyboard(getActivity(), mUsermob.getWindowToken());
        if(v==mreset){
            mUsermob.setText("");
        }
        if(v==mrecovery){
         // An empty entry only gets an alert and the lookup never runs.
         if (mUsermob.getText().toString().equals("")){
                AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
                aBuilder.setTitle("Error !!!");
                aBuilder.setMessage("Please Enter Username or Mobile Number");
                aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog res=aBuilder.create();
                res.show();
            }
            else {
                ConnectivityManager cManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cManager.getActiveNetworkInfo();
                // Without a connected network the tap does nothing: no task starts and no message
                // appears.
                if (info != null && info.isConnected()) {
                    RunBack back = new RunBack();
                    back.execute();
                }
            }
        }

    }

    public static void closeKeyboard(Context c, IBinder windowToken) {
        InputMethodManager mgr = (InputMethodManager) c
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Same gateway call as in Onetimepassword. msg must arrive with spaces already turned into
     * %20, the number is URI-encoded, and a non-200 status or transport error is logged and
     * rethrown as IOException.
     */
    private void sendSms(String msg,String mobile_number) throws IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://www.bulksmsapps.com/apisms.aspx?user=YOUR_SMS_USER&password=YOUR_SMS_PASSWORD&genkey=YOUR_SMS_GENKEY&sender=YOUR_SENDER_ID&number="+Uri.encode(mobile_number)+"&message="+msg);
        try {
            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new IOException(response.getStatusLine().toString());
            }

            HttpEntity entity = response.getEntity();
            EntityUtils.toString(entity);
        } catch (ClientProtocolException e) {
            Log.w("Exception Error", e);
            throw e;
        } catch (IOException e) {
            Log.w("Exception Error", e);
            throw e;
        }

    }
    /**
     * Fetches the account matching uString by GET and joins the first element's username and
     * user_phone with a hash sign. For example, driver1 and 9876543210 become driver1#9876543210.
     * A network failure, an empty reply or a malformed reply leaves the empty string, which
     * RunBack reports as No Internet.
     */
    private String getusername(String uString){
        String uri="http://freightapp.example/android/android_register.php?name="+Uri.encode(uString);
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
                // Each byte becomes one char with a value from 0 to 255; no charset decoding is
                // applied.
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String userString="";
        try {
            JSONArray jsonArray = new JSONArray(stringBuilder.toString());
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            String mUsername  = jsonObject.getString("username");
            String mUserphone =jsonObject.getString("user_phone");
            userString=mUsername+"#"+mUserphone;

        } catch (JSONException e) {

        }
        return  userString;
    }
    /**
     * Lookup-and-send task. It returns the account's phone number on success, or one of the
     * markers No Internet and not a user. onPostExecute forwards the phone number to
     * Onetimepassword.
     */
    class RunBack extends AsyncTask<String, Void, String> {
        /**
         * Captured on the UI thread when onClick builds the task, before any background work
         * starts.
         */
        String uname=mUsermob.getText().toString();
        public RunBack(){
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
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

        }

        @Override
        protected String doInBackground(String... arg0) {
            String result;
            String usernameAndPhone=getusername(uname);
            if(!usernameAndPhone.equals("")){
                // Splits username#phone back into its two parts. From here on, result holds the
                // phone number, which doubles as the success value.
                List<String> arrayList = Arrays.asList(usernameAndPhone.split("#"));
                String result_uname=arrayList.get(0);
                result=arrayList.get(1);
                // The server record counts only if the typed text exactly equals its username or
                // its phone. Otherwise no code is generated or sent.
                if(result_uname.equals(uname)||result.equals(uname)){
                SecureRandom r = new SecureRandom();
                // nextInt(9000) gives 0 to 8999, so adding 1000 yields 1000 to 9999, always four
                // digits; for example, 3456 becomes 4456.
                int rand = r.nextInt(9000) + 1000;
                String randvalue = String.valueOf(rand);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("mobile", result));
                // The code is posted in plain form. Onetimepassword later compares the typed code
                // with the confirm_code returned by the same register lookup URL.
                nameValuePairs.add(new BasicNameValuePair("random", randvalue));
                String message="Your One Time Password (OTP) is :"+randvalue+"  Regards, freightapp.example";
                // Spaces become %20 because sendSms puts msg into its URL as given.
                String msg= message.replace(" ","%20");
                try {
                    // Create a new HttpClient and Post Header
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("http://www.freightapp.example/android/android_passrecovery.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // Execute HTTP Post Request
                    HttpResponse response = httpClient.execute(httpPost);
                    // A non-200 reply takes the same path as a transport failure, setting result
                    // to No Internet and skipping the SMS.
                    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        throw new IOException(response.getStatusLine().toString());
                    }
                    HttpEntity responseEntity = response.getEntity();
                    responseEntity.getContent();
                    sendSms(msg,result);

                } catch (ClientProtocolException e) {
                    result="No Internet";

                } catch (IOException e) {
                    result="No Internet";
                }
                }else {
                    result="not a user";
                }
            }else {
                result="No Internet";
            }
        return  result;
        }

        @Override
        protected  void  onPostExecute(final String result){
            super.onPostExecute(result);
            // Dismissed before the activity check, so the spinner goes away even if the fragment
            // has detached.
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if (getActivity() == null) {
                return;
            }
            if (result.equals("No Internet")) {
                Toast.makeText(getActivity(), "Sorry No Internet Access", Toast.LENGTH_SHORT).show();

            }
            else if(result.equals("not a user")){
                AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
                aBuilder.setTitle("Error !!!");
                aBuilder.setMessage("Username or Mobile not Registered");
                aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog res=aBuilder.create();
                res.show();

            }
            else {
                // Any other result is the phone number, which means the code was posted and
                // texted.
                AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
                aBuilder.setTitle("One Time Password (OTP) Sent");
                aBuilder.setMessage("Please Refer Your Message Inbox");
                aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the entry, then replaces this screen with Onetimepassword,
                        // recorded on the back stack under its class name so Back returns here.
                        mUsermob.setText("");
                        Bundle args=new Bundle();
                        args.putString("mobile_number", result);
                        Fragment fragment=new Onetimepassword(mDrawerList);
                        fragment.setArguments(args);
                        FragmentManager frgManager=getFragmentManager();
                        String backStatereg=fragment.getClass().getName();
                        frgManager.beginTransaction()
                                .replace(R.id.content_frame,fragment)
                                .addToBackStack(backStatereg)
                                .commit();

                    }
                });
                AlertDialog res=aBuilder.create();
                res.show();

            }
        }

    }
}
