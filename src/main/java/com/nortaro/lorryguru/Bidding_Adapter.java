/*
 * Binds a list of '#'-separated bid strings to rows inflated from R.layout.existing_bidding. An
 * empty string stands for "no bids" and swaps the details block for the no-bidding message. Any
 * other string is split into fields that fill the name, price and date views.
 */
package com.nortaro.lorryguru;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Bidding_Adapter extends BaseAdapter {

    private Context mContext;
    List<String> listname;

    /**
     * The list is kept by reference, so later changes to it show up the next time the list view
     * asks for rows.
     */
    public Bidding_Adapter(Context context,List<String> value) {
        mContext = context;
        this.listname=value;
    }

    @Override
    public int getCount() {
        // return the number of records
        return this.listname.size();
    }

    @Override
    public String getItem(int position) {
        // return the item at position
        return this.listname.get(position);

    }

    @Override
    public long getItemId(int position) {
        // return the id of item at position
        return position;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A fresh row is inflated on every call; the recycled view argument is not used.
        View v = View.inflate(mContext, R.layout.existing_bidding, null);

        final TextView bidder_name = (TextView)v.findViewById(R.id.bidder_name);
        final TextView bidding_price = (TextView)v.findViewById(R.id.bidding_price);
        final TextView bidding_date = (TextView)v.findViewById(R.id.bidding_date);
        TextView no_bidding = (TextView)v.findViewById(R.id.no_bidding);

        LinearLayout exists = (LinearLayout)v.findViewById(R.id.exists);

        String itemText = getItem(position);
        // An empty item means no bid details, so only the no-bidding text is shown.
        if(itemText.equals("")) {

            exists.setVisibility(View.GONE);
            no_bidding.setVisibility(View.VISIBLE);

        } else {

            // A non-empty item needs at least five fields: 0 name, 1 date, 2 price, and fields 3
            // and 4, which are compared below. Fewer fields throw on get.
            List<String> arrayList = Arrays.asList(itemText.split("#"));

            String name = arrayList.get(0);
            // For example, a price field of 500 is shown as "Rs. 500 / Ton".
            String price = "Rs. "+arrayList.get(2)+" / Ton";
            String date = arrayList.get(1);

            // When fields 3 and 4 hold the same text, "You" is shown in place of the name from
            // field 0.
            if(arrayList.get(3).equals(arrayList.get(4))) {
                bidder_name.setText("You");
            } else {
                bidder_name.setText(name);
            }

            bidding_price.setText(price);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat disp_formatter = new SimpleDateFormat("dd MMM yyyy");

            try {
                // If field 1 does not match the yyyy-MM-dd HH:mm:ss pattern, the exception is only
                // printed and the date view keeps its inflated text.
                Date bidDate = formatter.parse(date);
                bidding_date.setText(disp_formatter.format(bidDate));
            } catch(ParseException e) {
                e.printStackTrace();
            }

            exists.setVisibility(View.VISIBLE);
            no_bidding.setVisibility(View.GONE);
        }

        return v;

    }
}
