/*
 * Shows the home screen with a tappable helpline number and five shortcut buttons, and routes
 * every tap through one onClick handler. Tapping the number places a phone call directly, while
 * each button swaps its screen into R.id.content_frame, adds it to the back stack, and highlights
 * the matching row in the static drawer list kept by MainActivity. onResume restores the "Home"
 * title, which the shortcuts overwrite, and calls MainActivity.setoptions(0).
 */
package com.nortaro.lorryguru;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class Home_FragmentDetails extends Fragment implements View.OnClickListener {
	private LinearLayout checkInternet;
	private TextView mobile_number;
	private Button dist_call;
	private Button load_post;
	private Button lorry_post;
	private Button load_search;
	private Button lorry_search;
	ListView mDrawerList;

	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay
	 * even though it sets nothing.
	 */
	public Home_FragmentDetails() {
	}

	public Home_FragmentDetails(ListView drawerList) {
		mDrawerList = drawerList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.home, container, false);
		mobile_number = (TextView) rootView.findViewById(R.id.mobile_number);
		dist_call = (Button) rootView.findViewById(R.id.distance);
		load_post = (Button) rootView.findViewById(R.id.loadpost);
		lorry_post = (Button) rootView.findViewById(R.id.lorrypost);
		load_search = (Button) rootView.findViewById(R.id.loadsearch);
		lorry_search = (Button) rootView.findViewById(R.id.lorrysearch);
		checkInternet = (LinearLayout) rootView
				.findViewById(R.id.internet_connection);
		mobile_number.setText("1800 0000 0000");
		mobile_number.setOnClickListener(this);
		dist_call.setOnClickListener(this);
		load_post.setOnClickListener(this);
		lorry_post.setOnClickListener(this);
		load_search.setOnClickListener(this);
		lorry_search.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs again whenever this fragment returns to the front, for example after Back from a
		// shortcut screen, so the title set in onClick is replaced by "Home".
		getActivity().setTitle("Home");
		MainActivity.setoptions(0);

	}

	@Override
	public void onClick(View v) {
		Fragment fragment;
		FragmentManager frgManager;
		Bundle args;
		int possition;
		if (v == mobile_number) {
			// ACTION_CALL dials at once without a confirmation screen and needs the CALL_PHONE
			// permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + "180000000000"));
			startActivity(callIntent);

		} else {
			possition = 0;
			fragment = null;
			args = new Bundle();

			// possition is the matching row in the navigation drawer
			if (v == dist_call) {
				fragment = new Distance_FragmentDetails();
				getActivity().setTitle("Distance Calculator");
				possition = 6;

			} else if (v == load_post) {
				fragment = new Postload_FragmentDetails();
				getActivity().setTitle("Post Loads");
				possition = 2;
			} else if (v == lorry_post) {
				fragment = new Postlorry_FragmentDetails();
				getActivity().setTitle("Post Lorries");
				possition = 4;
			} else if (v == load_search) {
				fragment = new Searchload_Details();
				getActivity().setTitle("Search Loads");
				possition = 3;
			} else if (v == lorry_search) {
				fragment = new Searchlorry_FragmentDetails();
				getActivity().setTitle("Search Lorries");
				possition = 5;
			}

			fragment.setArguments(args);
			frgManager = getFragmentManager();
			// The back-stack entry is named after the new fragment's class.
			String backStatefrag = fragment.getClass().getName();
			frgManager.beginTransaction()
					.replace(R.id.content_frame, fragment)
					.addToBackStack(backStatefrag).commit();

			// For example, tapping load_post checks drawer row 2, the same row that opens "Post
			// Loads" from the drawer.
			MainActivity.mDrawerList.setItemChecked(possition, true);
		}

	}

}
