/*
 * Lets a signed-in user change their password. onCreateView wires the reset and change buttons and
 * warns once if the device is offline. A valid change request starts RunBack, which fetches the
 * stored bcrypt hash for the saved username, checks the old password against it and posts a new
 * hash. onPostExecute maps the returned string to a message, and on success clears all default
 * shared preferences and replaces the content frame with the sign-in fragment, reusing the drawer
 * list given at construction.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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
import org.mindrot.jbcrypt.BCrypt;

public class ChangePassword_FragmentDetails extends Fragment implements View.OnClickListener {

    private EditText mOldpass, mNewpass, mRenewpass;
    private Button mreset, mcp;
    ListView mDrawerList;
    /**
     * Created in RunBack's constructor and shown in onPreExecute; it is shared through this field
     * so onPostExecute can dismiss it.
     */
    private ProgressDialog progressDialog;
    private LinearLayout checkInternet;

    public ChangePassword_FragmentDetails() {
    }

    /**
     * The drawer list is passed on to the sign-in fragment once the change succeeds. The
     * no-argument constructor leaves it null.
     */
    public ChangePassword_FragmentDetails(ListView listdrawer) {
        this.mDrawerList = listdrawer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.change_password, container, false);
        //assigning to fields
        mOldpass = (EditText) view.findViewById(R.id.old_password);
        mNewpass = (EditText) view.findViewById(R.id.new_password);
        mRenewpass = (EditText) view.findViewById(R.id.re_new_password);
        mreset = (Button) view.findViewById(R.id.reset);
        mcp = (Button) view.findViewById(R.id.changePassword);
        checkInternet = (LinearLayout) view.findViewById(R.id.internet_connection);
        // displaying the title in top of the screen
        getActivity().setTitle("Change Password");
        // The connectivity check runs only once, when the view is created. onClick checks the
        // network again before any request.
        checknet();
        mreset.setOnClickListener(this);
        mcp.setOnClickListener(this);

        return view;
    }

    // showing the title in top of the screen based upon this fragment is present
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Change Your Password");

    }

    // the purpose of this method to show alert when no internets
    private void checknet() {
        // No active network, or one that is not connected, shows the offline banner and a dialog
        // offering the wireless settings.
        ConnectivityManager cManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();

        if (info == null || !info.isConnected()) {
            checkInternet.setVisibility(View.VISIBLE);
            AlertDialog.Builder aBuilder;
            aBuilder = new AlertDialog.Builder(getActivity());
            aBuilder.setTitle("No Internet Connection");
            aBuilder.setMessage("Turn On Internet Connection ?");
            aBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // This opens the system wireless settings and does not retry anything
                    // afterwards.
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

    //implementing the onclick listener
    @Override
    public void onClick(View v) {


        // The keyboard is hidden for all three fields, since either button may be pressed while
        // any one of them has focus.
        closeKeyboard(getActivity(), mOldpass.getWindowToken());
        closeKeyboard(getActivity(), mNewpass.getWindowToken());
        closeKeyboard(getActivity(), mRenewpass.getWindowToken());
        // The texts are read before a reset clears them, so the mcp branch below still sees the
        // entered values.
        String oldpassword = mOldpass.getText().toString();
        String newpassword = mNewpass.getText().toString();
        String renewpassword = mRenewpass.getText().toString();

        if (v == mreset) {
            mOldpass.setText("");
            mNewpass.setText("");
            mRenewpass.setText("");
        }

        if (v == mcp) {

            // All three fields must be non-empty, and only then is the new-password match checked.
            if (!oldpassword.equals("") && !newpassword.equals("") && !renewpassword.equals("")) {
                if (!newpassword.equals(renewpassword)) {
                    AlertDialog.Builder aBuilder;
                    aBuilder = new AlertDialog.Builder(getActivity());
                    aBuilder.setTitle("Error !!!");
                    aBuilder.setMessage("New Password and Renew Password Not Match");
                    aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog res = aBuilder.create();
                    res.show();

                } else {
                    ConnectivityManager cManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo info = cManager.getActiveNetworkInfo();

                    // When offline, nothing more happens at this point, so the only offline prompt
                    // is the banner and dialog from checknet.
                    if (info != null && info.isConnected()) {
                        RunBack back = new RunBack();
                        back.execute();
                    }

                }
            } else {
                AlertDialog.Builder aBuilder;
                aBuilder = new AlertDialog.Builder(getActivity());
                aBuilder.setTitle("Error !!!");
                aBuilder.setMessage("Please Fill All Fields Correctly");
                aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
     * This is static and takes a context, so it does not rely on the fragment being attached.
     */
    public static void closeKeyboard(Context c, IBinder windowToken) {
        InputMethodManager mgr = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }

    private String getUsrName() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // This reads the username saved at sign-in and falls back to "NA" when none is stored.
        return prefs.getString("username", "NA");
    }

    private String getPassword(String uString) {

        String uri;
        try {
            // The name is URL-encoded for the query string. If UTF-8 were unsupported, the raw
            // name would be appended instead.
            uri = "http://freight-portal.example/android/android_register.php?name=" + URLEncoder.encode(uString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            uri = "http://freight-portal.example/android/android_register.php?name=" + uString;
        }
        HttpGet httpGet = new HttpGet(uri);
        HttpClient client = new DefaultHttpClient();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            HttpResponse response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();

            InputStream its = entity.getContent();
            int b;

            // The body is read one byte at a time and each byte is appended as a char.
            while ((b = its.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String userpass = "";
        try {
            // The body must be a JSON array whose first object has "password", such as
            // [{"password":"..."}]. A network error, an empty body or any other shape leaves the
            // result as "".
            JSONArray jsonArray = new JSONArray(stringBuilder.toString());
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            userpass = jsonObject.getString("password");
        } catch (JSONException ignored) {

        }


        return userpass;
    }

    class RunBack extends AsyncTask<String,Void,String>{
        /**
         * Both values are copied while the task is built on the UI thread, so doInBackground never
         * reads the EditText views.
         */
        String oldpassword = mOldpass.getText().toString();
        String newpassword = mNewpass.getText().toString();



        public RunBack() {
            // The constructor runs on the UI thread, before execute, so the dialog is ready when
            // onPreExecute shows it.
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
        protected String doInBackground(String... params) {
            String username = getUsrName();
            // An empty result covers both network failure and a missing user record, and both are
            // reported as "No Internet".
            String oldpass = getPassword(username);
            if (!oldpass.equals("")){
                // The new password gets a fresh salt, so the same password hashes differently each
                // time it is changed.
                String pass = BCrypt.hashpw(newpassword, BCrypt.gensalt());

                // checkpw hashes the typed old password with the salt inside the stored hash and
                // compares the two, and only a match leads to the update post.
                if (BCrypt.checkpw(oldpassword, oldpass)) {

                    // The update sends only the username and the new bcrypt hash as form fields,
                    // and the old password is never sent.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                    nameValuePairs.add(new BasicNameValuePair("username", username));
                    nameValuePairs.add(new BasicNameValuePair("password", pass));
                    HttpClient httpClient;
                    HttpPost httpPost;
                    try {
                        httpClient = new DefaultHttpClient();
                        httpPost = new HttpPost("http://www.freight-portal.example/android/android_old_new.php");
                        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        HttpResponse response = httpClient.execute(httpPost);
                        // A non-200 status is turned into an IOException, so it reaches the same
                        // "No Internet" result as a failed connection.
                        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                            throw new IOException(response.getStatusLine().toString());
                        }
                        HttpEntity entity = response.getEntity();
                        entity.getContent();

                    } catch (ClientProtocolException e) {
                        oldpass = "No Internet";
                    } catch (IOException e) {
                        oldpass = "No Internet";
                    }
                }
                else{
                    oldpass = "not a user";
                }
            }
            else{
                oldpass = "No Internet";
            }
            // The result is "No Internet", "not a user", or the stored hash unchanged, and
            // onPostExecute treats that last case as success.
            return oldpass;

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the activity check, so it is closed even when the
            // fragment has been detached.
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // The fragment may have been detached while the task ran; without an activity there is
            // no context for toasts or dialogs.
            if (getActivity() == null) {
                return;
            }

            if (result.equals("No Internet")){
                Toast.makeText(getActivity(),"Sorry No Internet Access",Toast.LENGTH_SHORT).show();
            }
            else if(result.equals("not a user")){
                Toast.makeText(getActivity(), "Your Old Password Wrong", Toast.LENGTH_SHORT).show();
            }
            else{
                // Any result other than the two error strings counts as success, because the
                // stored hash is returned as-is.
                AlertDialog.Builder aBuilder;
                aBuilder = new AlertDialog.Builder(getActivity());
                aBuilder.setTitle("Password Changed Successfully");
                aBuilder.setMessage("Please Login Again");
                aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor editor = sf.edit();
                        // This clears every default shared preference, the username included, so
                        // the user is signed out.
                        editor.clear();

                        boolean committed = editor.commit();

                        if (committed) {
                            Bundle singout_args = new Bundle();
                            Fragment singout_fragment = new Signin_FragmentDetails(mDrawerList);
                            // The back stack depth is read so the sign-in screen is added to it
                            // only when earlier entries exist, and otherwise it just replaces the
                            // content.
                            int singout_fragmentcount = getFragmentManager().getBackStackEntryCount();
                            //assigning bundle value to fragment
                            singout_fragment.setArguments(singout_args);

                            //replacing the fragment in the middle of the screen
                            FragmentManager singout_frgManager = getFragmentManager();
                            if (singout_fragmentcount == 0) {
                                singout_frgManager.beginTransaction().replace(R.id.content_frame, singout_fragment).commit();
                            } else {
                                singout_frgManager.beginTransaction().replace(R.id.content_frame, singout_fragment).addToBackStack(null).commit();
                            }
                        }

                    }
                });
                AlertDialog res = aBuilder.create();
                res.show();
            }

        }
    }

}
