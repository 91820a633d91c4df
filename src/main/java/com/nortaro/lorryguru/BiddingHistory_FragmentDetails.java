/*
 * Shows bidding history as two tabs on a TabHost backed by a two-page ViewPager, and keeps the two
 * in step both ways: scrolling the pager selects the matching tab, and picking a tab moves the
 * pager. The user name and id from the default shared preferences are handed to
 * BiddingTabsPagerAdapter, which builds the two page fragments.
 */
package com.nortaro.lorryguru;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

public class BiddingHistory_FragmentDetails extends Fragment implements ViewPager.OnPageChangeListener,TabHost.OnTabChangeListener{
	 private TabHost mTabHost;
	 private ViewPager mViewPager;
	 
	 String username;
	 String custid;
	 
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 	View view = inflater.inflate(R.layout.posthistory, container, false);
		 	mViewPager = (ViewPager)view.findViewById(R.id.viewpager);
	        //Tab Initialization
		 	// callfrags reads mTabHost, which is assigned only here.
		 	initialiseTabHost(view);
	        
	        // Missing preferences fall back to the text NA, which is passed on unchanged.
	        custid = getUsrID();
	        username = getUsrName();
	        
	        int position = mViewPager.getCurrentItem();
	        // position is the pager's current item, read before any adapter has been set.
	        callfrags(username,custid,position);
	        mViewPager.setOnPageChangeListener(this);
	        // A limit of 2 covers both pages, so neither is destroyed while off screen.
	        mViewPager.setOffscreenPageLimit(2);
	        return view;
	}
	 
	 @Override
	public void onResume() {
		 super.onResume();
		 getActivity().setTitle("Bidding History Details");
	}
	 
	 private String getUsrName()
	    {
	    	SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getActivity());
	    	return prefs.getString("username", "NA");
	    }
	    
	    private String getUsrID()
	    {
	    	SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getActivity());
	    	return prefs.getString("user_unique_id", "NA");
	    }
	    
	    private void callfrags(String uname,String cust_id,int position)
	    {
	    	BiddingTabsPagerAdapter mAdapter = new BiddingTabsPagerAdapter(getFragmentManager(),position,uname,cust_id);
	    	mViewPager.setAdapter(mAdapter);
	        mViewPager.getAdapter().notifyDataSetChanged();
	        
	        // After the adapter is set, the pager is moved to the tab that is currently selected.
	        int pos = this.mTabHost.getCurrentTab();
	        mViewPager.setCurrentItem(pos);
	    }
	    
	    private void initialiseTabHost(View v) {
			this.mTabHost = (TabHost)v.findViewById(android.R.id.tabhost);
			this.mTabHost.setup();	

			// The tab order here must match the page indices in BiddingTabsPagerAdapter, since
			// tabs and pages are synced by index.
			BiddingHistory_FragmentDetails.AddTab(getActivity().getApplicationContext(), this.mTabHost,
					this.mTabHost.newTabSpec("ButtonTab").setIndicator(getTabIndicator(getActivity(),"Bidding Load Posted")));
			BiddingHistory_FragmentDetails.AddTab(getActivity().getApplicationContext(), this.mTabHost,
					this.mTabHost.newTabSpec("ImageTab").setIndicator(getTabIndicator(getActivity(),"You Bidded Loads")));
			
			mTabHost.setOnTabChangedListener(this); // for Tab Changed
		}
	    
	  /* Add Tabs To TabHosts */
	    
	    private static void AddTab(Context context, TabHost tabHost, TabHost.TabSpec tabSpec) {
	        tabSpec.setContent(new BiddedTabFactory(context));
	        tabHost.addTab(tabSpec);
	    }
	  
	   /* Returns TabIndicators */
	    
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

			// on changing the page
			// make respected tab selected
			int pos = mViewPager.getCurrentItem();
			// Runs repeatedly during a scroll, each time setting the tab index to the pager's
			// current item.
			mTabHost.setCurrentTab(pos);
		}

		@Override
		public void onPageSelected(int arg0) {
			
		}

		@Override
		public void onTabChanged(String tabId) {	
			// The tab index is used directly as the pager index.
			int pos = this.mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(pos);
		}
}
