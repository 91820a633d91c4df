/*
 * Shows the terms layout and, on each resume, titles the activity "Terms and Conditions" and
 * passes 8 to MainActivity.setoptions.
 */
package com.nortaro.lorryguru;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Tc_FragmentDetails extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.terms, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle("Terms and Conditions");
		MainActivity.setoptions(8);
	}
}
