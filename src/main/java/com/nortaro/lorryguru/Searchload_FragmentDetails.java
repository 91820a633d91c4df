/*
 * Runs a load search screen with pickup and drop place fields, which share one places autocomplete
 * adapter, a search button, and a two-tab TabHost kept in step with a ViewPager. When the view is
 * created, and again on each search click, callfrags builds a new TabsPagerAdapter from the typed
 * place text, the saved user name and id, and the pager position. It then moves the pager to the
 * tab host's current tab. Selecting a tab moves the pager, and scrolling the pager moves the tab.
 * The tab host must be set up before the first callfrags call, because that call reads the current
 * tab.
 */
package com.nortaro.lorryguru;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

public class Searchload_FragmentDetails extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener,TabHost.OnTabChangeListener {
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private Button msearchload;
	private AutoCompleteTextView mpickup, mdrop;
	/**
	 * Both are read from preferences only in onCreateView, so a later change to the stored values
	 * is not seen until the view is created again.
	 */
	String custid, username;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.searchallload, container, false);

		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

		mpickup = (AutoCompleteTextView) view.findViewById(R.id.pickup_place);

		mdrop = (AutoCompleteTextView) view.findViewById(R.id.drop_place);

		mpickup.setOnTouchListener(focusHandler);

		mdrop.setOnTouchListener(focusHandler);

		msearchload = (Button) view.findViewById(R.id.searchload);

		msearchload.setOnClickListener(this);

		GooglePlacesAutocompleteAdapter adapter = new GooglePlacesAutocompleteAdapter(
				getActivity().getApplicationContext(), R.layout.from_place);

		mpickup.setAdapter(adapter);

		mdrop.setAdapter(adapter);

		// Must run before callfrags below, which calls mTabHost.getCurrentTab(); mTabHost stays
		// null until this call.
		initialiseTabHost(view);

		custid = getUsrID();
		username = getUsrName();

		int position = mViewPager.getCurrentItem();

		// The first load uses empty pickup and drop text, so the pager fills before the user has
		// searched.
		callfrags("", "", username, custid, position);

		mViewPager.setOnPageChangeListener(this);
		
		// Keeps up to two pages on each side of the current one alive instead of destroying them
		// during swipes.
		mViewPager.setOffscreenPageLimit(2);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle("Search Loads");
		MainActivity.setoptions(3);
	}

	/**
	 * A missing preference gives the literal "NA", which is passed unchanged to the pager adapter.
	 */
	private String getUsrName() {
		return PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getString("username", "NA");
	}

	private String getUsrID() {
		return PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getString("user_unique_id", "NA");
	}

	@Override
	public void onClick(View v) {
		
		// Hides the keyboard for both fields, since either one may hold focus when the button is
		// tapped.
		closeKeyboard(getActivity(), mpickup.getWindowToken());
		closeKeyboard(getActivity(),mdrop.getWindowToken());
	
		int position = mViewPager.getCurrentItem();
		
		String from = mpickup.getText().toString();
		String to = mdrop.getText().toString();

		// The raw, untrimmed field text goes into a new adapter that replaces the current one.
		callfrags(from, to, username, custid, position);
	}
	
	/**
	 * Flags 0 put no condition on hiding; the token selects the window whose soft input is
	 * dismissed.
	 */
	public static void closeKeyboard(Context c, IBinder windowToken) {
		InputMethodManager mgr = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(windowToken, 0);
   }

	// Lets the autocomplete fields take focus on the first touch
	View.OnTouchListener focusHandler = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			v.requestFocusFromTouch();
			return false;
		}
	};

	/**
	 * The pager position is passed into the adapter, but the page shown afterwards comes from the
	 * tab host's current tab, so the pager lands on the selected tab.
	 */
	private void callfrags(String from, String to, String uname, String cust_id,int position) {

		TabsPagerAdapter mAdapter = new TabsPagerAdapter(getFragmentManager(),
				position, from, to, uname, cust_id);

		mViewPager.setAdapter(mAdapter);
		
		mViewPager.getAdapter().notifyDataSetChanged();
		
		int pos = mTabHost.getCurrentTab();

		mViewPager.setCurrentItem(pos);
	}

	/**
	 * Tabs are added in order, so index 0 is the regular tab and index 1 is the bidding tab;
	 * onTabChanged and onPageScrolled pass these indexes between the tab host and the pager.
	 */
	private void initialiseTabHost(View v) {
		mTabHost = (TabHost) v.findViewById(android.R.id.tabhost);
		mTabHost.setup();

		AddTab(getActivity().getApplicationContext(), mTabHost,
				mTabHost.newTabSpec("ButtonTab").setIndicator(
						getTabIndicator(getActivity(), "Regular Type Loads")));
		AddTab(getActivity().getApplicationContext(), mTabHost,
				mTabHost.newTabSpec("ImageTab").setIndicator(
						getTabIndicator(getActivity(), "Bidding Type Loads")));
		mTabHost.setOnTabChangedListener(this);
	}

	private static void AddTab(Context context, TabHost tabHost,
			TabHost.TabSpec tabSpec) {
		// Each tab gets its own new BiddedTabFactory as its content source before it is added.
		tabSpec.setContent(new BiddedTabFactory(context));
		tabHost.addTab(tabSpec);
	}

	private View getTabIndicator(Context context, String title) {
		View view = LayoutInflater.from(context).inflate(R.layout.title, null);
		TextView tv = (TextView) view.findViewById(R.id.textView);
		tv.setText(title);
		return view;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		// Called many times during a swipe; it copies the pager's current item to the tab host,
		// and onTabChanged then sets the pager to that same index.
		int pos =  mViewPager.getCurrentItem();
		
		mTabHost.setCurrentTab(pos);
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}

	@Override
	public void onTabChanged(String tag) {
		// A tapped tab moves the pager to the same index.
		int pos =  mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(pos);
	}
}
