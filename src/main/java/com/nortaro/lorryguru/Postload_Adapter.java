/*
 * Turns a list of '#'-delimited load records into list rows. Each row is inflated fresh from
 * postload_result. An empty record shows the no-data block instead; any other record is split into
 * fields that fill the route, dates, price, contact and status views. The load type picks a
 * drawable, which getCircleBitmap crops to an oval before it is shown. The list is held, not
 * copied, so getCount and getItem always read its current contents.
 */
package com.nortaro.lorryguru;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Postload_Adapter extends BaseAdapter {

	private Context mContext;
	List<String> listname;

	public Postload_Adapter(Context c, List<String> value) {

		mContext = c;
		this.listname = value;
	}

	public int getCount() {

		return listname.size();
	}

	public String getItem(int position) {
		return listname.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the list index, so ids do not stay with a record when the list
		// changes.
		return position;
	}

	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {

		View v;

		// A new row is inflated on every call, so each row starts from the layout's own default
		// visibility and text before the fields below change it.
		v = View.inflate(mContext, R.layout.postload_result, null);
		
		TextView route_place = (TextView) v.findViewById(R.id.route);
		TextView from_date = (TextView) v.findViewById(R.id.pickup_date);
		TextView post_on = (TextView) v.findViewById(R.id.posted_on);
		TextView loaddetails = (TextView) v.findViewById(R.id.load_details);
		TextView expected_price = (TextView) v.findViewById(R.id.price);
		TextView user_name = (TextView) v.findViewById(R.id.user_name);
		TextView loadid = (TextView) v.findViewById(R.id.load_id);
		TextView mobile_number = (TextView) v.findViewById(R.id.mobile_number);
		TextView completed = (TextView) v.findViewById(R.id.state_completed);
		TextView incompleted = (TextView) v.findViewById(R.id.state_incompleted);
		TextView notsatisfied = (TextView) v.findViewById(R.id.state_notsatisfied);
		
		ImageView loadimag = (ImageView) v.findViewById(R.id.load_images);
		LinearLayout mItemlist = (LinearLayout) v.findViewById(R.id.Itemlist);
		LinearLayout mNodata = (LinearLayout) v.findViewById(R.id.Nodata);
		String str = getItem(position);
		// An empty string marks "no results": the item block is hidden and the no-data block is
		// shown in its place.
		if (str.equals("")) {
			mItemlist.setVisibility(View.GONE);
			mNodata.setVisibility(View.VISIBLE);
		} else {
			// Fields by position: 0 from city, 1 to city, 2 pickup date, 3 posted date, 4 goods
			// type, 5 price, 6 name, 7 load type, 8 load id, 9 phone, 10 status. The record must
			// hold at least 11 fields, or get throws IndexOutOfBoundsException. split also drops
			// trailing empty fields, so a record that ends in empty fields counts short.
			List<String> lor = Arrays.asList(str.split("#"));
			String from_city=lor.get(0);
			String to_city=lor.get(1);
			// For example, from "A" and to "B" gives "A - B".
			String route=from_city+" - "+to_city;
			String fromdate=lor.get(2);
			String regdate=lor.get(3);
			String goods_type=lor.get(4);
			String price=lor.get(5);
			String name=lor.get(6);
			String loadtype=lor.get(7);
			loadid.setText(lor.get(8));
			String phoneNumber=lor.get(9);
			String status=lor.get(10);
			mobile_number.setText(phoneNumber);
			// Exactly one status label is made visible: "0" is incomplete, "1" is completed, and
			// anything else, an empty status included, is not satisfied.
			if(status.equals("0")){
				incompleted.setVisibility(View.VISIBLE);	
			}
			else if(status.equals("1")){
				completed.setVisibility(View.VISIBLE);
			}
			else{
				notsatisfied.setVisibility(View.VISIBLE);
			}
			// A price of "Contact Customer" or an empty price shows N/A. Any other price must be a
			// plain integer, because parseInt throws NumberFormatException on text or decimals.
			if(price.equals("Contact Customer") || price.equals("")){
				price="Price : N/A";
				expected_price.setText(price);
			}
			else{
				int amount=Integer.parseInt(price);
				// The amount is formatted as en-IN currency. For example, 1500 shows as "Price :
				// ", then the en-IN currency text for 1500, then " / Ton".
				expected_price.setText("Price : "+NumberFormat.getCurrencyInstance(new Locale("en", "in")).format((amount))+" / Ton");	
			}
			
			// Both dates arrive as yyyy-MM-dd and are shown as dd MMM yyyy, with the month as a
			// short name. The formatters take month names from the device's default locale.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat disp_formatter = new SimpleDateFormat("dd MMM yyyy");
			try {
				Date final_from_date=formatter.parse(fromdate);
				fromdate = disp_formatter.format(final_from_date);
				from_date.setText(fromdate);
				
				Date final_reg_date=formatter.parse(regdate);
				regdate = "Posted On "+disp_formatter.format(final_reg_date);
				post_on.setText(regdate);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			route_place.setText(route);
			loaddetails.setText(goods_type);
			user_name.setText(name);
		
			// The load type must match one of these labels exactly, case included. Any other value
			// falls through to the default load image.
			if (loadtype.equals("Rice or Agriculture Products")) {
				Bitmap bm = BitmapFactory.decodeResource(
						mContext.getResources(),
						R.drawable.agriculture_products);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Building Material")) {
				Bitmap bm = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.building_material);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Cement")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.cement);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Chemicals")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.chemicals);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Coal and Ash")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.coal_and_ash);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Container")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.container);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Electronics or Consumer Durables")) {
				Bitmap bm = BitmapFactory
						.decodeResource(
								mContext.getResources(),
								R.drawable.electronics_consumer_durables);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Fertilizers")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.fertilizers);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Fruits and Vegetables")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.fruits_and_vegetables);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Furniture and Wood Products")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.furniture_and_wood_products);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Household Goods")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.household_goods);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Industrial Equipment")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.industrial_equipment);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Iron Pipes or Steel Material")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.iron_pipes);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Liquid or Oil Drums")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.liquid);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Machineries")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.machineries);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Medicines")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.medicines);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Packed Foods")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.packed_foods);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Plastic Pipes")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.plastic_pipes);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Printed Books or Paper Rolls")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.printed_books);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Refrigerated Goods")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.refrigerated_goods);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Scraps")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.scraps);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Tyre and Rubber")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.tyre_and_rubber);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Textiles")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.textiles);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else if (loadtype.equals("Vehicle or Auto Mobiles")) {
				Bitmap bm = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.vehicle);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			} else {
				Bitmap bm = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.defaultload);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			}
		}
		return v;

	}

	/**
	 * Returns a copy of the bitmap masked to the oval inscribed in its bounds: a square source
	 * gives a circle and a wider one gives an ellipse.
	 */
	private Bitmap getCircleBitmap(Bitmap bitmap) {
		final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final int color = Color.RED;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears the new ARGB_8888 canvas to fully transparent so pixels outside the oval stay
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// The oval's colour never appears; only its coverage matters, as the mask for the next
		// draw.
		canvas.drawOval(rectF, paint);

		// SRC_IN keeps source pixels only where the destination, the oval, already has alpha, so
		// the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		// The input is freed here, so callers must not use it again. getView decodes a fresh
		// bitmap on each call, so this holds.
		bitmap.recycle();

		return output;
	}

}
