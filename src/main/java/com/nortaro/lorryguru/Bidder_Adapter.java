/*
 * Builds one row for each existing bid on a load from '#'-separated records, shows the bid's
 * status, and lets the user accept or reject a bid whose status is NOT through
 * Bidding_Loads.UpdateStatus. The list, ListView and context sit in static fields set by the
 * constructor, which updatedvalue then uses to swap the list and refresh the ListView's adapter.
 * An empty record string shows the no-bidding message instead.
 */
package com.nortaro.lorryguru;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Bidder_Adapter extends BaseAdapter {
	static List<String> listname;
	static ListView mListView;
	/**
	 * Static, so it is shared by all instances and the click handlers use whichever context the
	 * latest constructor stored.
	 */
	private static Context mContext;

	public Bidder_Adapter(Context context, List<String> value,ListView lview) {
		mContext = context;
		listname = value;
		mListView = lview;
		
	}

	@Override
	public int getCount() {
		return listname.size();
	}

	@Override
	public String getItem(int position) {
		return listname.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = View.inflate(mContext, R.layout.existing_bidder, null);
		final TextView  bidder_name = (TextView) v.findViewById(R.id.bidder_name);
		final TextView bidding_price = (TextView) v.findViewById(R.id.bidding_price);
		final TextView bidding_date = (TextView) v.findViewById(R.id.bidding_date);
		final TextView no_bidding = (TextView) v.findViewById(R.id.no_bidding);
		final TextView bidder_number		=(TextView) v.findViewById(R.id.bidder_number);
		final TextView state_completed = (TextView) v.findViewById(R.id.state_completed);
		final TextView state_incompleted = (TextView) v.findViewById(R.id.state_incompleted);
		final TextView state_notseen = (TextView) v.findViewById(R.id.state_notsatisfied);
		final LinearLayout exists 			= (LinearLayout) v.findViewById(R.id.exists);
		final Button yesokButton = (Button) v.findViewById(R.id.biddingok);
		final Button notokButton = (Button) v.findViewById(R.id.biddingnotok);

		final String str = getItem(position);
		
		if(str.equals(""))
		{
			exists.setVisibility(View.GONE);
			no_bidding.setVisibility(View.VISIBLE);
		}
		else
		{ 
			
			// Fields read: 0 name, 1 bid time as yyyy-MM-dd HH:mm:ss, 2 price, 3 and 4 compared, 5
			// phone, 6 status, 7 bid id. At least eight fields are needed, and field 7 must be
			// integer text.
			final List<String> arrayList = Arrays.asList(str.split("#"));
			final String name = arrayList.get(0);
			// The price text is not parsed, so '2000' gives 'Rs. 2000 / Ton' and any text passes
			// through.
			final String price = "Rs. " + arrayList.get(2) + " / Ton";
			final String date = arrayList.get(1);
			final String number = arrayList.get(5);
			final String status = arrayList.get(6);
			final int bidid = Integer.parseInt(arrayList.get(7));
			
			// Only NOT reveals the accept and reject buttons; YES and NO just show their marker,
			// and any other value shows none.
			if(status.equals("NOT")){
				
				state_notseen.setVisibility(View.VISIBLE);
				yesokButton.setVisibility(View.VISIBLE);
				notokButton.setVisibility(View.VISIBLE);
				
			}else if(status.equals("YES")){
				
				state_completed.setVisibility(View.VISIBLE);
			}else if(status.equals("NO")){
				
				state_incompleted.setVisibility(View.VISIBLE);
			}
		
			bidder_number.setText(number);
			// When fields 3 and 4 hold the same text, the name is replaced by 'You'.
			if(arrayList.get(3).equals(arrayList.get(4)))
			{
				bidder_name.setText("You");
			}
			else
			{
				bidder_name.setText(name);
			}
			
			
			yesokButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Sends the bid id, the OK flag, the shared list and this row's position; the
					// NOTOK handler below differs only in the flag.
					Bidding_Loads.UpdateStatus(bidid,"OK",listname,mContext,position);
					
				}
				});
			notokButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Bidding_Loads.UpdateStatus(bidid,"NOTOK",listname,mContext,position);
					
				}
				});
			bidding_price.setText(price);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat disp_formatter = new SimpleDateFormat("dd MMM yyyy");
			
			// A parse failure is printed and leaves the date text unset, but the row is still
			// shown.
			try {
				Date bidDate = formatter.parse(date);
				bidding_date.setText(disp_formatter.format(bidDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			exists.setVisibility(View.VISIBLE);
			no_bidding.setVisibility(View.GONE);
		}

		return v;
	}

	public static void updatedvalue(List<String> overall)
    {
    	// Requires the constructor to have run, so that mListView is set.
    	listname	= overall;
    	BaseAdapter ta =(BaseAdapter) mListView.getAdapter();
    	ta.notifyDataSetChanged();
    	
    }
}
