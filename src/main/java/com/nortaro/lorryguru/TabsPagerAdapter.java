/*
 * Serves a two-page pager: position 0 gets Searchload and any other position Searchload_Bidding,
 * each with a copy of the from, to, username and customer ID strings given at construction.
 */
package com.nortaro.lorryguru;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

	Bundle bundle = new Bundle();

	public TabsPagerAdapter(FragmentManager fm, int mpos, String from, String to, String username, String custid) {
		super(fm);
		bundle.putString("from", from);
		bundle.putString("to", to);
		bundle.putString("username", username);
		bundle.putString("customerid", custid);
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = (index == 0) ? new Searchload() : new Searchload_Bidding();
		// Each page gets its own copy, so changing one page's arguments leaves the other's
		// untouched.
		fragment.setArguments(new Bundle(bundle));
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every notifyDataSetChanged rebuild the pages.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
