/*
 * Turns each load record string in a list into one search result row. Each call inflates a new
 * row. An empty string shows the no-data panel in place of the item panel. Any other string is
 * split on '#' into fields that fill in the route, dates, load details, poster name, load id,
 * distance, travel time and phone. Placeholder distance and time values become N/A, and dates are
 * reformatted for display. The lorry type picks a vehicle drawable by exact name, and
 * getCircleBitmap crops that drawable before it is shown.
 */
package com.nortaro.lorryguru;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Searchlorry_Adapter extends BaseAdapter {

	/**
	 * Used both to inflate rows and to load the vehicle drawables.
	 */
	private Context mContext;
	
	/**
	 * One string per row, stored as the same list reference the caller passed in; getCount and
	 * getItem read it directly, so a null list throws on first use.
	 */
	List<String> listname;
	
	public Searchlorry_Adapter(Context context,List<String> value) {
		mContext = context;
		listname = value;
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
		// The id is just the position, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; every call inflates a new row and, for a data row, also
		// decodes and crops a new bitmap.
		View v = View.inflate(mContext, R.layout.searchlorry_result, null);

		TextView route_place = (TextView) v.findViewById(R.id.route);

		TextView from_date = (TextView) v.findViewById(R.id.pickup_date);

		TextView post_on = (TextView) v.findViewById(R.id.posted_on);

		TextView loaddetails = (TextView) v.findViewById(R.id.load_details);

		TextView user_name = (TextView) v.findViewById(R.id.user_name);

		TextView loadid = (TextView) v.findViewById(R.id.load_id);
		
		TextView distance = (TextView) v.findViewById(R.id.distance);
		
		TextView duration = (TextView) v.findViewById(R.id.duration);
		
		TextView mobile_number = (TextView) v.findViewById(R.id.mobile_number);
		
		ImageView loadimag = (ImageView) v.findViewById(R.id.load_images);
		
		LinearLayout mItemlist = (LinearLayout) v.findViewById(R.id.Itemlist);
		
		LinearLayout mNodata = (LinearLayout) v.findViewById(R.id.Nodata);

		// A null element would throw on the equals check below.
		String str = getItem(position);
		
		// An exactly empty record marks no results: the item panel is hidden and the no-data panel
		// shown, and no text or image in the row is set.
		if (str.equals("")) {
			mItemlist.setVisibility(View.GONE);
			mNodata.setVisibility(View.VISIBLE);
		} else {
			
			// Expected fields: 0 from city, 1 to city, 2 pickup date, 3 posted date, 4 truck type
			// (shown as load details), 5 name, 6 lorry type, 7 load id, 8 distance, 9 duration, 10
			// phone. Fewer than 11 fields throws here. The limit -1 keeps trailing empty fields, so
			// an empty phone at the end still gives 11 fields.
			List<String> arrayList = Arrays.asList(str.split("#", -1));

			String from_city = arrayList.get(0);
			String to_city = arrayList.get(1);
			
			// When fields 0 and 1 are equal, X and X gives "With In X"; otherwise X and Y gives "X
			// - Y". The match is exact and case-sensitive, and nothing is trimmed, so "x" and "X"
			// count as different cities.
			String route = "";
			if(from_city.equals(to_city)){
				route = "With In " + from_city ;
			}else{
				route = from_city  + " - " + to_city;
			}
			String fromdate = arrayList.get(2);
			String regdate = arrayList.get(3);

			String truck_type = arrayList.get(4);

			String name = arrayList.get(5);

			String lorrytype = arrayList.get(6);

			loadid.setText(arrayList.get(7));
			
			String total_dist = "";
			// The strings "null", "1 m" and empty mean no distance and show "Distance : N/A"; any
			// other value, say "12 km", shows as "Distance : 12 km".
			if(arrayList.get(8).equals("null") || arrayList.get(8).equals("1 m") || arrayList.get(8).equals("")){
				total_dist = "Distance : N/A";
			}else{
				total_dist = "Distance : "+arrayList.get(8);
			}
			
			distance.setText(total_dist);
			
			String total_dur ="";
			// Travel time follows the same rule, with "null", "1 min" and empty as the
			// placeholders; any other value is appended right after the colon, so "45 mins" shows
			// as "Travel Time :45 mins".
			if(arrayList.get(9).equals("null") || arrayList.get(9).equals("1 min") || arrayList.get(9).equals("")){
				total_dur = "Travel Time : N/A";
			}else{
				total_dur = "Travel Time :"+arrayList.get(9);
			}
			
			duration.setText(total_dur);
			
			// The phone field is shown as received, with no formatting or check.
			String phoneNumber = arrayList.get(10);
			
			mobile_number.setText(phoneNumber);

			// Input dates must be year, month and day joined by hyphens. Output is a two-digit
			// day, a short month name from the default locale and a four-digit year. New
			// formatters are made on every call.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			
			SimpleDateFormat disp_formatter = new SimpleDateFormat("dd MMM yyyy");

			// Both dates share one try block. If the pickup date fails to parse, the posted date
			// is skipped as well and both views keep their layout text. If only the posted date
			// fails, the pickup date still shows.
			try {
				Date final_from_date = formatter.parse(fromdate);

				from_date.setText(disp_formatter.format(final_from_date));

				Date final_reg_date = formatter.parse(regdate);

				String postedon = "Posted On " + disp_formatter.format(final_reg_date);

				post_on.setText(postedon);

			} catch (ParseException e) {
				// The error is only printed; the row goes on to fill in its other fields below.
				e.printStackTrace();
			}

			// These are set after the date block, so the route, load details and name still appear
			// when a date is malformed.
			route_place.setText(route);

			loaddetails.setText(truck_type);

			user_name.setText(name);
			
			Bitmap bm;
			
			// The lorry type picks a drawable by an exact, case-sensitive match on the whole name;
			// for example, "Container 20 FT" gives the 20-foot container image. Any unlisted
			// value, an empty one included, falls through to the default truck drawable. Every
			// branch decodes a new bitmap and passes it to getCircleBitmap, which recycles it, so
			// bm cannot be used after that call.
			if (lorrytype.equals("Canter")) {
				 bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.canter);
				 loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Car Carrier")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.car_carrier);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Container")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.truck_container);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Container 20 FT")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.container_20_ft);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Container 32 FT")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.container_32_ft);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Container 40 FT")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.container_40_ft);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("LCV")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.lcv);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("LCV 5 MT")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.lcv_5_mt);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("LCV 7 MT")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.lcv_7_mt);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Lorry")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.lorry);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("LPT")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.lpt);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("ODC Truck")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.odc_truck);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Open Truck")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.open_truck);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Reefer")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.reefer);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("SCV")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.svc);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Taurus")) {
				 bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.taurus);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Tanker")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.tanker);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Trailer")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.trailer);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Tipper")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.tipper);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Truck 10 Wheel")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.truck_10_wheel);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Truck 12 Wheel")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.truck_12_wheel);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Truck 6 Wheel")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.truck_6_wheel);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Tata Ace")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.tata_ace);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Pick up")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.pick_up);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("14 Feet Open")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_open14);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("14 Feet Close")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_close14);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("17 Feet Open")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_open17);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("17 Feet Close")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_close17);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("19 Feet Open")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_open19);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("20 Feet Trailer High Bed")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_trailer_high_bed20);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("20 Feet Trailer Low Bed")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_trailer_low_bed20);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("22 Feet Closed")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_closed22);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("24 Feet Closed")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_closed24);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("34 Feet Multi Axle")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_multi_axle34);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("40 Feet High Bed")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_high_bed40);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("24 Feet Single Axle")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_single_axle24);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("28 Feet Single Axle")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_single_axle28);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("32 Feet Single Axle")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_single_axle32);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("24 Feet Multi Axle")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_multi_axle24);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("28 Feet Multi Axle")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_multi_axle28);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("32 Feet Multi Axle")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.feet_multi_axle32);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (lorrytype.equals("Tata 407")) {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.tata_407);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else {
				bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.defaultruck);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			}
		}

		// The same new row is returned for both the no-data case and the data case.
		return v;
	}

	// Crops the bitmap to an oval; the source bitmap is recycled
	private Bitmap getCircleBitmap(Bitmap bitmap) {
		// The output has the source's size and uses ARGB_8888, so it has an alpha channel for the
		// transparent corners.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		final int color = Color.RED;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent pixels, so everything outside the oval stays
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// The oval fills the whole rectangle, so a square source becomes a circle and a 200 by 100
		// source becomes a 200 by 100 ellipse. Red matters only for its full alpha, since SRC_IN
		// keeps the source bitmap's colours.
		canvas.drawOval(rectF, paint);
		// With SRC_IN, the bitmap drawn next keeps its pixels only where the oval has already
		// painted, scaled by the oval's alpha; everything else stays clear, and the anti-aliased
		// edge gives a soft border.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Source and destination use the same rectangle, so pixels are copied one for one with no
		// scaling.
		canvas.drawBitmap(bitmap, rect, rect, paint);
		// The recycle comes after the draw because the draw still reads the source; the caller's
		// bitmap cannot be used once this returns.
		bitmap.recycle();
		return output;
	}
}
