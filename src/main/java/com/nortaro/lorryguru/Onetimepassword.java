/*
 * Lets a user who received a one-time code by SMS type it in, and resets their password when the
 * code matches the server's code for their mobile number. The submit button starts RunBack, which
 * reads the number from the fragment arguments and fetches the stored confirm code with getotp. On
 * a match it generates a random password with generateRandomString, posts only its BCrypt hash to
 * the server, then texts the plain password through sendSms. onPostExecute turns RunBack's string
 * result into an error or a success dialog, and the success dialog's OK button swaps in the
 * sign-in fragment. The progressDialog field is created by the RunBack constructor, shown in
 * onPreExecute and dismissed in onPostExecute.
 */
package com.nortaro.lorryguru;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class Onetimepassword extends Fragment implements View.OnClickListener{
    /**
     * Holds the one-time code. Its text is read both by onClick and by RunBack's field initializer
     * when the task is built.
     */
    private  EditText motppass;
    private Button mreset,msubmit;
    /**
     * Written by each new RunBack constructor, so only the latest task's dialog is held here.
     */
    private ProgressDialog progressDialog;
    /**
     * Drawer list handed on to the sign-in fragment after a successful reset. It stays null when
     * the fragment is built through the no-argument constructor.
     */
    ListView mDrawerList;
    /**
     * Public no-argument constructor, which Android uses when it recreates the fragment from saved
     * state.
     */
    public Onetimepassword() {
    }
    /**
     * Password_recovery uses this constructor and also sets the mobile_number argument that
     * RunBack reads.
     */
    public Onetimepassword(ListView mDrawerList) {
        this.mDrawerList = mDrawerList;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.otpcheck, container,
                false);
        motppass=(EditText)view.findViewById(R.id.user_name);
        mreset=(Button)view.findViewById(R.id.reset);
        msubmit=(Button)view.findViewById(R.id.login);
        mreset.setOnClickListener(this);
        msubmit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for either button before acting. The code is read before a reset
        // clears it, but only the submit path uses it.
        closeKeyboard(getActivity(), motppass.getWindowToken());
        String otp=motppass.getText().toString();
        if(v==mreset){
            motppass.setText("");
        }
        if(v==msubmit){
            // An empty code never reaches the network; the user only sees an alert whose OK button
            // does nothing.
            if (otp.equals("")){
                AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
                aBuilder.setTitle("Error !!!");
                aBuilder.setMessage("Please Enter OTP Password");
                aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog res=aBuilder.create();
                res.show();
            }
            else {
                // A new task is made for each tap because an AsyncTask can be executed only once.
                // Its field initializers capture the code and the phone number at this point.
                RunBack back=new RunBack();
                back.execute();
            }
        }
    }

    public static void closeKeyboard(Context c, IBinder windowToken) {
        InputMethodManager mgr = (InputMethodManager) c
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Sends msg as an SMS to mobile_number through an HTTP gateway whose parameters all travel in
     * the query string. The number is URI-encoded here but msg is appended as given, so callers
     * must pre-escape spaces as %20. A non-200 status or a transport error is logged and rethrown
     * as IOException, which RunBack maps to No Internet. The response body is read only to consume
     * it.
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
     * Together with CHAR_LIST, this gives a 10-character password drawn from 62 letters and
     * digits.
     */
    private static final int RANDOM_STRING_LENGTH = 10;
    private static final String CHAR_LIST ="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    /**
     * This method generates random string
     */
    public String generateRandomString(){
        // Each of the 10 positions gets an independent index from getRandomNumber, so the result
        // always has exactly RANDOM_STRING_LENGTH characters, all from CHAR_LIST.
        StringBuffer randStr = new StringBuffer();
        for(int i=0; i<RANDOM_STRING_LENGTH; i++){
            int number = getRandomNumber();
            char ch = CHAR_LIST.charAt(number);
            randStr.append(ch);
        }
        return randStr.toString();
    }

    /**
     * This method generates random numbers
     * @return int
     */
    private int getRandomNumber() {
        // nextInt(62) yields 0 to 61, which is always a valid index into CHAR_LIST. A fresh
        // SecureRandom is built on every call.
        SecureRandom randomGenerator = new SecureRandom();
        return randomGenerator.nextInt(CHAR_LIST.length());
    }
    /**
     * Looks up the account for uString with a GET; RunBack passes a mobile number. It returns the
     * confirm_code of the first JSON array element. Network errors are printed and leave the
     * buffer empty, and JSON failures are swallowed. So an empty body, a malformed body or an
     * empty array all yield the empty string, which RunBack reports as No Internet.
     */
    private String getotp(String uString){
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
            // Each byte is appended as one char with a value from 0 to 255, so the body is decoded
            // byte by byte rather than through a charset.
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String userString = "";
        try {
            JSONArray jsonArray = new JSONArray(stringBuilder.toString());
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            userString=jsonObject.getString("confirm_code");

        } catch (JSONException e) {
        }
        return userString;
    }
    /**
     * Background check-and-reset task. It returns the new password on success, or one of the
     * markers No Internet and not otp. A password is always 10 characters while the markers are 11
     * and 7, so onPostExecute can tell them apart by value.
     */
    class RunBack extends AsyncTask<String, Void, String> {
        /**
         * These initializers run on the UI thread when onClick constructs the task, so the code
         * and phone are fixed before doInBackground runs. getArguments must already hold
         * mobile_number at that point.
         */
        String otp=motppass.getText().toString();
        String phone=getArguments().getString("mobile_number");
        public RunBack(){
            // The dialog is built in the constructor rather than in onPreExecute, and it is stored
            // in the outer progressDialog field.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait Checking OTP.......");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgress(0);

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog.show();
            // Not cancelable, so the user cannot dismiss the spinner while the network calls run.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

        }

        @Override
        protected String doInBackground(String... arg0) {
            String result;
            // An empty string here means the lookup failed for any reason, and the else branch
            // below reports it as No Internet.
            String userotp=getotp(phone);
            if(!userotp.equals("")){
                // Exact string comparison with the typed code; Password_recovery sends a
                // four-digit code.
                if(userotp.equals(otp)){
                    String  newPassword=generateRandomString();
                     // Only the BCrypt hash is posted to the server. The plain password leaves
                     // this method only in the SMS text and as the task result.
                     String passwordHash= BCrypt.hashpw(newPassword, BCrypt.gensalt());

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                    nameValuePairs.add(new BasicNameValuePair("mobile", phone));
                    nameValuePairs.add(new BasicNameValuePair("random", passwordHash));
                    String message="Your New Password is :"+newPassword+"  Please Login with help of this Password and Change Password Your Wishable. Regards, freightapp.example";
                    // Spaces become %20 because sendSms places msg into its URL without encoding.
                    String msg= message.replace(" ","%20");

                    // Set before the network calls, so a clean run returns the password while
                    // either catch below overwrites it.
                    result=newPassword;
                    try {
                        // Create a new HttpClient and Post Header
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpPost httpPost = new HttpPost("http://www.freightapp.example/android/android_newpassrecovery.php");
                        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        // Execute HTTP Post Request
                        HttpResponse response = httpClient.execute(httpPost);
                        // A non-200 reply takes the same IOException path as a transport failure.
                        // The SMS is sent only after this POST succeeds, and an SMS failure still
                        // turns the result into No Internet even though the POST has already gone
                        // out.
                        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                            throw new IOException(response.getStatusLine().toString());
                        }
                        HttpEntity responseEntity = response.getEntity();
                        responseEntity.getContent();

                        sendSms(msg,phone);

                    } catch (ClientProtocolException e) {
                        result="No Internet";
                    } catch (IOException e) {
                        result="No Internet";
                    }
                }
                else  {
               result="not otp";

                }
            } else {
               result="No Internet";

            }

            return result;

        }

        @Override
        protected  void  onPostExecute(String result){
            super.onPostExecute(result);
            // Dismissed before the activity check, so the spinner goes away even if the fragment
            // has detached.
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // A null activity means the fragment is no longer attached, and the toasts and dialogs
            // below need it as their context.
            if (getActivity() == null) {
                return;
            }
            if (result.equals("No Internet")) {
                Toast.makeText(getActivity(), "Sorry No Internet Access", Toast.LENGTH_SHORT).show();

            }
            else if(result.equals("not otp")){
                AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
                aBuilder.setTitle("Error !!!");
                aBuilder.setMessage("One Time Password is Wrong");
                aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog res=aBuilder.create();
                res.show();

            }
            else {
                // Any other result is the new password, which means the reset succeeded.
                AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
                aBuilder.setTitle("Your Password Changed");
                aBuilder.setMessage("Please Check Message Inbox in Your Mobile");
                aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle singout_args = new Bundle();
                        // The sign-in fragment receives the same drawer list and an empty argument
                        // bundle.
                        Fragment singout_fragment = new Signin_FragmentDetails(mDrawerList);
                        int singout_fragmentcount = getFragmentManager().getBackStackEntryCount();
                        singout_fragment.setArguments(singout_args);
                        FragmentManager singout_frgManager = getFragmentManager();
                        String backStatereg = singout_fragment.getClass().getName();
                        // With an empty back stack, the sign-in fragment simply replaces this
                        // screen. Otherwise the replace is recorded under the fragment's class
                        // name, so Back undoes it.
                        if (singout_fragmentcount == 0) {
                            singout_frgManager.beginTransaction()
                                    .replace(R.id.content_frame, singout_fragment)
                                    .commit();
                        } else {
                            singout_frgManager.beginTransaction()
                                    .replace(R.id.content_frame, singout_fragment)
                                    .addToBackStack(backStatereg)
                                    .commit();
                        }

                    }
                });
                AlertDialog res=aBuilder.create();
                res.show();

            }
        }
        }

}
