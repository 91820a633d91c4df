/*
 * Shows the contact layout; tapping the mobile_number view calls a fixed number, and each resume
 * titles the activity and passes 7 to MainActivity.setoptions.
 */
package com.nortaro.lorryguru;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Contactus_FragmentDetails extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.contactus, container, false);
		rootView.findViewById(R.id.mobile_number).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle("Contact Us");
		MainActivity.setoptions(7);
	}

	@Override
	public void onClick(View v) {
		// Only mobile_number has this listener, so the tapped view is not checked; ACTION_CALL
		// places the call directly and needs the CALL_PHONE permission.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + "180000000000"));
		startActivity(callIntent);
	}
}
