/*
 * Supplies an empty View as the content of every tab, whatever its tag, built with the context
 * given at construction.
 */
package com.nortaro.lorryguru;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

public class BiddedTabFactory implements TabHost.TabContentFactory {

	private Context mContext;

	public BiddedTabFactory(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}
}
