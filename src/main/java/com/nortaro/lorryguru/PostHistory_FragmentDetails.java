/*
 * Builds a three-tab account screen in which a TabHost strip of custom indicators and a ViewPager
 * are kept on the same index. onCreateView inflates the layout and sets up the tabs first, then
 * attaches the pager adapter and opens the page matching the current tab. After that, swiping the
 * pager moves the tab and tapping a tab moves the pager. Tab index i and page index i name the
 * same section because tabs are added in page order.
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
public class PostHistory_FragmentDetails  extends Fragment implements ViewPager.OnPageChangeListener,TabHost.OnTabChangeListener {

	private ViewPager mViewPager;
	private TabHost mTabHost;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.allloadpost, container, false);

		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// Must run before callfrags, which reads mTabHost.getCurrentTab().
		initialiseTabHost(view);

		int position = mViewPager.getCurrentItem();
		callfrags(position);
		// Registered only after the initial setCurrentItem, so that first selection never reaches
		// onPageScrolled.
		mViewPager.setOnPageChangeListener(this);
		// A limit of 3 pages on each side keeps all three pages alive instead of rebuilding them
		// when they scroll away.
		mViewPager.setOffscreenPageLimit(3);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		getActivity().setTitle("My Account Details");
	}

	private void callfrags(int position) {
		MyaccountTabsPagerAdapter mAdapter = new MyaccountTabsPagerAdapter(
				getFragmentManager(), position);
		mViewPager.setAdapter(mAdapter);
		mViewPager.getAdapter().notifyDataSetChanged();
		int pos = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(pos);

	}

	private void initialiseTabHost(View v) {

		mTabHost = (TabHost) v.findViewById(android.R.id.tabhost);
		// A TabHost taken from a layout needs setup() before any tab is added.
		mTabHost.setup();

		AddTab(getActivity().getApplicationContext(), mTabHost, mTabHost
				.newTabSpec("ButtonTab").setIndicator(
						getTabIndicator(getActivity(), "User Profile",
								getResources().getDrawable
								(R.drawable.ic_user_icon))));

		AddTab(getActivity().getApplicationContext(), mTabHost, mTabHost
				.newTabSpec("ImageTab").setIndicator(
						getTabIndicator(getActivity(), "Load History",
								getResources().getDrawable
								(R.drawable.ic_load_type))));

		AddTab(getActivity().getApplicationContext(), mTabHost, mTabHost
				.newTabSpec("ImageTab").setIndicator(
						getTabIndicator(getActivity(), "Lorry History",
								getResources().getDrawable
								(R.drawable.truck_type))));

		mTabHost.setOnTabChangedListener(this);
	}

	private static void AddTab(Context context, TabHost tabHost,
			TabHost.TabSpec tabSpec) {
		// TabHost.addTab rejects a spec that has no content, so content is set first.
		tabSpec.setContent(new BiddedTabFactory(context));
		tabHost.addTab(tabSpec);
	}


	private View getTabIndicator(Context context, String title, Drawable ic_drawable) {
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
				// Reads the pager's current item rather than the scroll arguments. Setting the tab
				// that is already current changes nothing, so the tab-to-pager callback cannot
				// loop.
				int pos = mViewPager.getCurrentItem();
				mTabHost.setCurrentTab(pos);

			}

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onTabChanged(String tabId) {
				int pos = mTabHost.getCurrentTab();
				mViewPager.setCurrentItem(pos);

			}



}
