/*
 * Builds the load-posting screen: a two-tab TabHost over a ViewPager backed by
 * PostloadTabsPagerAdapter, with regular posting on tab 0 and bidding on tab 1. The tabs are set
 * up before the adapter so that the pager can open on the current tab. After that, the page-scroll
 * and tab-change callbacks keep the two widgets in step.
 */
package com.nortaro.lorryguru;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class Postload_FragmentDetails  extends Fragment implements ViewPager.OnPageChangeListener,TabHost.OnTabChangeListener {

	private ViewPager mViewPager;
	private TabHost mTabHost;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.allloadpost, container, false);

		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		initialiseTabHost(view);

		int position = mViewPager.getCurrentItem();
		callfrags(position);
		mViewPager.setOnPageChangeListener(this);
		// A limit of 2 pages on each side keeps both pages in memory, so switching tabs does not
		// recreate either fragment.
		mViewPager.setOffscreenPageLimit(2);
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();

		getActivity().setTitle("Post Your Loads");
		MainActivity.setoptions(2);
		
	}

	private void callfrags(int position) {
		PostloadTabsPagerAdapter mAdapter = new PostloadTabsPagerAdapter(
				getFragmentManager(), position);
		mViewPager.setAdapter(mAdapter);
		mViewPager.getAdapter().notifyDataSetChanged();
		// Opens the page that matches the selected tab, which is tab 0 on first creation because
		// the first addTab makes it current.
		int pos = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(pos);

	}

	private void initialiseTabHost(View v) {

		mTabHost = (TabHost) v.findViewById(android.R.id.tabhost);
		// setup() has to come before addTab when the TabHost is found in an inflated layout.
		mTabHost.setup();

		AddTab(getActivity().getApplicationContext(), mTabHost, mTabHost
				.newTabSpec("ButtonTab").setIndicator(
						getTabIndicator(getActivity(), "Regular Load Post",
								getResources().getDrawable
								(R.drawable.ic_load_type))));

		// Both tabs reuse the ic_load_type icon; only the titles differ.
		AddTab(getActivity().getApplicationContext(), mTabHost, mTabHost
				.newTabSpec("ImageTab").setIndicator(
						getTabIndicator(getActivity(), "Bidding Load Post",
								getResources().getDrawable
								(R.drawable.ic_load_type))));
		mTabHost.setOnTabChangedListener(this);
	}

	private static void AddTab(Context context, TabHost tabHost,
			TabHost.TabSpec tabSpec) {
		tabSpec.setContent(new BiddedTabFactory(context));
		tabHost.addTab(tabSpec);
	}


	private View getTabIndicator(Context context, String title, Drawable ic_drawable) {
		// Inflated with a null parent because the TabHost attaches the indicator itself when the
		// tab is added.
		View view = LayoutInflater.from(context).inflate(
				R.layout.posting_history, null);
		ImageView iv = (ImageView) view.findViewById(R.id.imageView);
		iv.setImageDrawable(ic_drawable);
		TextView tv = (TextView) view.findViewById(R.id.textView);
		tv.setText(title);
		return view;
	}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				int pos = mViewPager.getCurrentItem();
				mTabHost.setCurrentTab(pos);

			}

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onTabChanged(String tabId) {
				// Tapping a tab moves the pager to the same index. onPageScrolled then sets the
				// tab back to that same index, which changes nothing and ends the exchange.
				int pos = mTabHost.getCurrentTab();
				mViewPager.setCurrentItem(pos);

			}



	

}
