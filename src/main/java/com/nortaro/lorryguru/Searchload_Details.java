/*
 * Fragment offering a choice between regular and bidding load searches. Tapping either panel
 * replaces the content frame with Searchload or Searchload_Bidding and adds the swap to the back
 * stack, so Back returns here.
 */
package com.nortaro.lorryguru;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Searchload_Details extends Fragment implements OnClickListener
{
	private RelativeLayout rregular,rbidding;
	TextView mregular,mbidding;
	String custid,username;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.searchload_front, container, false);
		rregular=(RelativeLayout)view.findViewById(R.id.regularlayout);
		rbidding=(RelativeLayout)view.findViewById(R.id.biddinglayout);
		mregular=(TextView)view.findViewById(R.id.regtext);
		mbidding=(TextView)view.findViewById(R.id.bidtext);
		mregular.setText("Regular Type Loads");
		mbidding.setText("Bidding Type Loads");
		rregular.setOnClickListener(this);
		rbidding.setOnClickListener(this);
		
		return view; 
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle("Search Loads");
		// Restores this screen's title and calls MainActivity.setoptions(3) each time the fragment
		// resumes, including after returning from Back.
		MainActivity.setoptions(3);
	}


	@Override
	public void onClick(View v) {
		// The two checks are separate ifs rather than else-if; the clicked view is compared by
		// identity to the panels set up in onCreateView.
		Fragment fragment = null;
        Bundle args = new Bundle();
        if(v==rregular)
		{
        	fragment = new Searchload();
			getActivity().setTitle("Search Regular Loads");
		}if(v==rbidding)
		{
			fragment = new Searchload_Bidding();
			getActivity().setTitle("Search Bidding Loads");
		}
		fragment.setArguments(args);
		FragmentManager frgManager = getFragmentManager();
		// The class name is used as the back stack entry name.
		String backStatefrag = fragment.getClass().getName();
		frgManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(backStatefrag).commit();
		
	}
}
