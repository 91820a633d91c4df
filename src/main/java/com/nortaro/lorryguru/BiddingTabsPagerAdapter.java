/*
 * Supplies the two bidding-history pages, each a new fragment whose arguments carry the user name
 * and customer id, and reports every page as changed so a data-set refresh rebuilds them.
 */
package com.nortaro.lorryguru;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class BiddingTabsPagerAdapter extends FragmentStatePagerAdapter{

	int position;
	String uname;
	String customerid;
	
	public BiddingTabsPagerAdapter(FragmentManager fm, int mpos,String username,String custid) {
        super(fm);
        position = mpos;
        uname = username;
        customerid = custid;
    }

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;
		Bundle bundle	=	new Bundle();
		bundle.putString("username", uname);
		bundle.putString("customerid", customerid);
		
		// Index 0 gives Bidding_Loads and index 1 gives Bidded_loads; any other index returns
		// null.
		switch (index) {
		case 0:
			// Bidding Loads Fragment
			fragment = new Bidding_Loads();
			fragment.setArguments(bundle);
			return fragment;
		case 1:
			// Bidded Loads Fragment
			fragment = new Bidded_loads();
			fragment.setArguments(bundle);
			return fragment;
		}

		return fragment;
	
}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate its existing fragments whenever
		// notifyDataSetChanged is called.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// get item count - equal to number of tabs
		return 2;
	}

}
