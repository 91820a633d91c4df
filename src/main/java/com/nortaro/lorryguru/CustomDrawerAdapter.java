/*
 * Builds the rows of a list of DrawerItem entries, each row showing the item's name and image.
 */
package com.nortaro.lorryguru;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

	int layoutResID;

	public CustomDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems) {
		super(context, layoutResourceID, listItems);
		layoutResID = layoutResourceID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row from the layout given at construction, with no parent, and
		// fills its textView and imageView from the item at that position.
		View v = View.inflate(getContext(), layoutResID, null);
		DrawerItem dItem = getItem(position);
		((TextView) v.findViewById(R.id.textView)).setText(dItem.getItemName());
		((ImageView) v.findViewById(R.id.imageView)).setImageResource(dItem.getImgResID());
		return v;
	}
}
