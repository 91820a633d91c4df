/*
 * Hosts the app's screens in a single content frame, which is driven from a navigation drawer and
 * the options menu. SelectItem maps each of the nine drawer rows, in dataList order, to a
 * fragment. While the stored username is the "NA" default, each row shows the sign-in fragment
 * instead. Options-menu entries push the history and password screens, and sign-out clears all
 * preferences and shows sign-in. The fragment back stack is shared by these paths. onBackPressed
 * reads the class name of the current fragment to decide between finishing the activity and
 * popping the stack.
 */
package com.nortaro.lorryguru;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/*
 * This Is MainActivity.This activity contain Different Fragments and also All Fragments Control.
 */
public class MainActivity  extends FragmentActivity {
	DrawerLayout mDrawerLayout;
	List<DrawerItem> dataList;
	/**
	 * Static so that setoptions can mark drawer rows without an activity reference; it holds
	 * whichever list onCreate assigned last.
	 */
	static ListView mDrawerList;
	CustomDrawerAdapter adapter;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * mTitle is the current screen title and is restored when the drawer closes; mDrawerTitle is
	 * the activity title captured in onCreate and is shown while the drawer is open.
	 */
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		dataList =new ArrayList<DrawerItem>();
		// Both start as the activity title; later setTitle calls change only mTitle.
		mTitle =mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,Gravity.START);

		//Add Drawer Items To Array by using DrawerItems Class
		dataList.add(new DrawerItem("Home", R.drawable.ic_home));
		dataList.add(new DrawerItem("About Us", R.drawable.ic_aboutus));
		dataList.add(new DrawerItem("Post Loads", R.drawable.ic_load));
		dataList.add(new DrawerItem("Search Loads", R.drawable.ic_load));
		dataList.add(new DrawerItem("Post Lorry", R.drawable.ic_truck));
		dataList.add(new DrawerItem("Search Lorry", R.drawable.ic_truck));
		dataList.add(new DrawerItem("Distance Calculator", R.drawable.ic_route));
		dataList.add(new DrawerItem("Contact Us", R.drawable.ic_contact));
		dataList.add(new DrawerItem("Terms and Conditions", R.drawable.ic_terms));


		//Add Array to CustomAdapter Class
		adapter=new CustomDrawerAdapter(this,R.layout.custom_drawer_item,dataList);
		mDrawerList.setAdapter(adapter);

		//Add onItemClick Listenern to the list view
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		// Enabling home lets the app icon act as the drawer toggle button.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		mDrawerToggle = new ActionBarDrawerToggle(
				this,                  
				mDrawerLayout,         
				R.drawable.ic_drawer,
				R.string.drawer_open,  
				R.string.drawer_close  
				) {


			@Override
			public void onDrawerClosed(View view) {

				getActionBar().setTitle(mTitle);
				// Rebuilding the menu lets onPrepareOptionsMenu decide again whether it is shown.
				invalidateOptionsMenu(); 
			}


			@Override
			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu(); 
			}
		};


		mDrawerLayout.setDrawerListener(mDrawerToggle);

		//Select First Item in Position
		if (savedInstanceState == null) {
			// Only on a fresh start; after recreation the fragment manager restores the previous
			// fragment itself.
			SelectItem(0);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * The position must be from 0 to 8, since it indexes dataList for the title and selects a
	 * switch case.
	 */
	public void SelectItem(int possition) {

		Fragment fragment=null;
		Bundle args=new Bundle();
		String username=getUsrName();
		switch (possition)
		{

		case 0:

			// Every case has the same check: the sign-in fragment is chosen when the username
			// equals "NA", and otherwise the row's own screen.
			if(username=="NA")
			{
				fragment=new Signin_FragmentDetails(mDrawerList);
			}
			else
			{
				fragment=new Home_FragmentDetails(mDrawerList);
			}

			break;
		case 1:
			if(username=="NA")
			{
				fragment=new Signin_FragmentDetails(mDrawerList);
			}else
			{
				fragment =new Aboutus_FragmentDetails();
			}
			break;
		case 2:
			if(username=="NA")
			{
				fragment=new Signin_FragmentDetails(mDrawerList);
			}
			else
			{
				fragment = new Postload_FragmentDetails();
			}
			break;
		case 3:
			if(username=="NA")
			{
				fragment=new Signin_FragmentDetails(mDrawerList);
			}
			else
			{
				fragment = new Searchload_Details();
			}
			break;
		case 4:
			if(username=="NA")
			{
				fragment=new Signin_FragmentDetails(mDrawerList);
			}
			else
			{
				fragment = new Postlorry_FragmentDetails();
			}
			break;
		case 5:
			if(username=="NA")
			{
				fragment=new Signin_FragmentDetails(mDrawerList);
			}
			else
			{
				fragment = new Searchlorry_FragmentDetails();
			}
			break;
		case 6:
			if(username=="NA")
			{
				fragment=new Signin_FragmentDetails(mDrawerList);
			}
			else
			{
				fragment = new Distance_FragmentDetails();
			}
			break;
		case 7:
			if(username=="NA")
			{
				fragment=new Signin_FragmentDetails(mDrawerList);
			}
			else
			{
				fragment = new Contactus_FragmentDetails();
			}
			break;
		case 8:
			if(username=="NA")
			{
				fragment=new Signin_FragmentDetails(mDrawerList);
			}
			else
			{
				fragment = new Tc_FragmentDetails();
			}
			break;
		default:
			break;
		}

		// An empty Bundle is always set as arguments.
		fragment.setArguments(args);
		FragmentManager frgManager=getSupportFragmentManager();
		String backStatefrag = fragment.getClass().getName();
		int fragmentcount=getSupportFragmentManager().getBackStackEntryCount();
		// The first row on an empty back stack replaces the content as the root. Otherwise it is
		// pushed, so Back returns to the previous screen.
		if(possition==0)
		{
			if(fragmentcount==0)
			{
				frgManager.beginTransaction().replace(R.id.content_frame,fragment).commit();
			}else
			{
				frgManager.beginTransaction().replace(R.id.content_frame,fragment) .addToBackStack(backStatefrag).commit();
			}
		}
		else
		{
			// Each other row is pushed under its class name.
			frgManager.beginTransaction().replace(R.id.content_frame,fragment) .addToBackStack(backStatefrag).commit();
		}


		mDrawerList.setItemChecked(possition, true);
		// The row's label becomes the title through the overridden setTitle, which also stores it
		// in mTitle.
		setTitle(dataList.get(possition).getItemName());
		mDrawerLayout.closeDrawer(mDrawerList);
	}
	private String getUsrName()
	{
		SharedPreferences mprefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Uses the same default-preferences file and "NA" fallback that the fragments read.
		return mprefs.getString("username", "NA");
	}

	// ListView click listener in the navigation drawer 

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int possition, long id) {
			SelectItem(possition);
		}
	}

	// Set the title of the fragment

	@Override
	public void setTitle(CharSequence title) {
		// The title is kept in mTitle so that onDrawerClosed can put it back.
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	// When using the ActionBarDrawerToggle, you must call it during
	// onPostCreate() and onConfigurationChanged()...

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	// Handle action bar item clicks here. The action bar will
	// automatically handle clicks on the Home/Up button.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle your other action bar items...
		Fragment profile_fragment;
		Fragment bidding_fragment;
		Fragment cp_fragment;
		Fragment singout_fragment;
		int singout_fragmentcount;
		switch(item.getItemId())
		{
		// Each menu screen is pushed onto the back stack under its class name.
		case R.id.user_profile:
			Bundle ph_args=new Bundle();
			profile_fragment=new PostHistory_FragmentDetails();
			profile_fragment.setArguments(ph_args);
			FragmentManager ph_frgManager=getSupportFragmentManager();
			String backStateprofile = profile_fragment.getClass().getName();
			ph_frgManager.beginTransaction().replace(R.id.content_frame,profile_fragment).addToBackStack(backStateprofile).commit();
			break;
		case R.id.bidding_history:
			Bundle bidding=new Bundle();
			bidding_fragment=new BiddingHistory_FragmentDetails();
			bidding_fragment.setArguments(bidding);
			FragmentManager bidding_frgManager=getSupportFragmentManager();
			String backStatebid = bidding_fragment.getClass().getName();
			bidding_frgManager.beginTransaction().replace(R.id.content_frame,bidding_fragment).addToBackStack(backStatebid).commit();
			break;
		case R.id.change_password:
			Bundle cp_args=new Bundle();
			cp_fragment=new ChangePassword_FragmentDetails(mDrawerList);
			cp_fragment.setArguments(cp_args);
			FragmentManager cp_frgManager=getSupportFragmentManager();
			String backStatepass = cp_fragment.getClass().getName();
			cp_frgManager.beginTransaction().replace(R.id.content_frame,cp_fragment).addToBackStack(backStatepass).commit();
			break;
		case R.id.signout:
			SharedPreferences sf=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor=sf.edit();
			// All preferences are cleared, not just the username, so the "NA" default applies
			// again.
			editor.clear();
			boolean result=editor.commit();
			// The sign-in screen is shown only if the commit succeeds. Like row 0, it is pushed
			// only when the back stack is not empty.
			if(result)
			{
				Bundle singout_args=new Bundle();
				singout_fragment=new Signin_FragmentDetails(mDrawerList);
				singout_fragmentcount=getSupportFragmentManager().getBackStackEntryCount();	
				singout_fragment.setArguments(singout_args);
				FragmentManager singout_frgManager=getSupportFragmentManager();
				String backStatesignout = singout_fragment.getClass().getName();
				if(singout_fragmentcount==0)
				{
					singout_frgManager.beginTransaction().replace(R.id.content_frame,singout_fragment).commit();
				}else
				{
					singout_frgManager.beginTransaction().replace(R.id.content_frame,singout_fragment).addToBackStack(backStatesignout).commit();
				}
			}
			break;
		}	

		// Every item, including the ones handled above, is also passed to the toggle, which
		// handles the home/up button.
		return   mDrawerToggle.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// A support Fragment's toString starts with its simple class name followed by "{", so the
		// text before "{" names the current fragment.
		String value=getSupportFragmentManager().findFragmentById(R.id.content_frame).toString();
		String valStrings[]=value.split("\\{");
		valStrings[0]=valStrings[0].trim();
		int fragmentcount=getSupportFragmentManager().getBackStackEntryCount();	
		// Back finishes the activity from the sign-in screen, or from home with entries on the
		// stack. Otherwise it pops the stack normally.
		if((valStrings[0].equals("Signin_FragmentDetails")) || (valStrings[0].equals("Home_FragmentDetails") && fragmentcount!=0))
		{
			finish();
		}
		else
		{
			super.onBackPressed();
		}
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		String username=getUsrName();
		// Returning false hides the options menu; the username is compared with "NA" here.
		if(username !="NA")
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Lets other code mark a drawer row as checked through the static list.
	 */
	public static void setoptions(int position)
	{
		mDrawerList.setItemChecked(position, true);
	}
}
