/*
 * Supplies the three account tabs: profile update, load history and lorry history, with indexes 0
 * to 2. A new fragment is created each time one is requested. getItemPosition returns
 * POSITION_NONE, so after notifyDataSetChanged the pager discards its pages and builds fresh ones.
 */
package com.nortaro.lorryguru;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

public class MyaccountTabsPagerAdapter extends FragmentStatePagerAdapter {
	int position;
	public MyaccountTabsPagerAdapter(FragmentManager fm,int mpos) {

		super(fm);
		position=mpos;
	}
	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;

		// An index outside 0 to 2 returns null; getCount keeps the pager's indexes within that
		// range.
		switch (index) {
		case 0:
			fragment = new Updateprofile_FragmentDetails();
			break;
		case 1:
			fragment = new LoadHistory_FragmentDetails();
			break;
		case 2:
			fragment = new LorryHistory_FragmentDetails();
			break;

		}
		return fragment;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
