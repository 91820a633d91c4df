/*
 * Supplies the two post-load pages to a ViewPager: index 0 is the regular posting page and index 1
 * the bidding page.
 */
package com.nortaro.lorryguru;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PostloadTabsPagerAdapter extends FragmentStatePagerAdapter {

	int position;

	public PostloadTabsPagerAdapter(FragmentManager fm, int mpos) {
		super(fm);
		this.position = mpos;
	}

	@Override
	public Fragment getItem(int index) {

		Fragment fragment = null;
		// Only 0 and 1 are requested because getCount is 2; any other index yields null.
		switch (index) {
		case 0:
			fragment = new Postload_Regular();
			break;
		case 1:
			fragment = new Postload_Bidding();
			break;
		}
		return fragment;

	}

	@Override
	public int getItemPosition(Object object) {

		// POSITION_NONE makes every notifyDataSetChanged discard and recreate both page fragments.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// get item count - equal to number of tabs
		return 2;
	}

}
