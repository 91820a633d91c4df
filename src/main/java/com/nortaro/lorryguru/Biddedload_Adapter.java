/*
 * Fills each row of a list of bidded loads from a '#'-separated text record, and lets the user
 * view existing bids or edit their bid for that row through dialogs. The list and the ListView sit
 * in static fields that every constructor call overwrites, so all instances and the static
 * updatedvalue share them. updatedvalue replaces the list and asks the ListView's current adapter
 * to redraw. getView splits a record, shows the controls that match its status, formats the price
 * and dates, and wires two dialog buttons that hand their work to Bidded_loads. It then picks a
 * load-type image and crops it with getCircleBitmap. An empty record string renders the no-data
 * layout instead.
 */
package com.nortaro.lorryguru;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Biddedload_Adapter extends BaseAdapter {
	/**
	 * Shared by every instance; each constructor call and updatedvalue overwrite it, and getCount
	 * and getItem read it, so all rows come from the most recently assigned list.
	 */
	static  List<String> listname;
	
	 private Context mContext;
	 /**
	  * Set by the constructor and read by updatedvalue, so updatedvalue needs a constructor call
	  * first or this is null.
	  */
	 static ListView mListView;
	 
	/**
	 * Keeps the context for inflation and dialogs, and replaces the static list and ListView for
	 * all instances.
	 */
	public Biddedload_Adapter(Context context, List<String> value,ListView mSearchLoad) {
		mContext = context;
		listname = value;
		mListView = mSearchLoad;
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
		// The row position doubles as the id, so ids follow positions and change when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		 // A fresh row is inflated on every call and convertView is not used, so no state carries
		 // over from an earlier row.
		 View v = View.inflate(mContext, R.layout.biddedload_result, null);
		final TextView route_place = (TextView) v.findViewById(R.id.route);
		final TextView from_date = (TextView) v.findViewById(R.id.pickup_date);
		final TextView post_on = (TextView) v.findViewById(R.id.posted_on);
		final TextView loaddetails = (TextView) v.findViewById(R.id.load_details);
		final TextView expected_price = (TextView) v.findViewById(R.id.price);
		final TextView user_name = (TextView) v.findViewById(R.id.user_name);
		final TextView loadid = (TextView) v.findViewById(R.id.load_id);
		final TextView mobile_number=(TextView) v.findViewById(R.id.poster_number);
		final Button editbidrate = (Button) v.findViewById(R.id.editbidrate);
		final TextView completed = (TextView) v.findViewById(R.id.state_completed);
		final TextView incompleted = (TextView) v.findViewById(R.id.state_incompleted);
		final TextView notsatisfied =(TextView) v.findViewById(R.id.state_notsatisfied);
		final ImageView loadimag = (ImageView) v.findViewById(R.id.load_images);
		final LinearLayout mItemlist = (LinearLayout) v.findViewById(R.id.Itemlist);
		final LinearLayout mNodata = (LinearLayout) v.findViewById(R.id.Nodata);
		final Button viewbids = (Button) v.findViewById(R.id.existbid);
		
		
		final String str = getItem(position);
		
		// An empty string marks an empty result: the item layout is hidden, the no-data layout
		// shown, and nothing else in the row is set.
		if(str.equals(""))
		{
			mItemlist.setVisibility(View.GONE);
			mNodata.setVisibility(View.VISIBLE);
		}
		else
		{
			int amount;
			// Fields are read by index: 0 and 1 form the route, 2 the pickup date, 3 the bid date,
			// 4 goods, 5 price, 6 name, 7 load type, 8 load id, 9 phone, 10 status, 11 user id.
			// String.split drops trailing empty fields, so the twelfth field must be non-empty or
			// get(11) throws IndexOutOfBoundsException.
			final List<String> arrayList = Arrays.asList(str.split("#"));
			final String from_city = arrayList.get(0);
			final String to_city = arrayList.get(1);
			final String fromdate = arrayList.get(2);
			final String regdate = arrayList.get(3);
			final String goods_type = arrayList.get(4);
			final String price = arrayList.get(5);
			final String name = arrayList.get(6);
			  final String loadtype = arrayList.get(7);
			  loadid.setText(arrayList.get(8));
		      final String phoneNumber=arrayList.get(9);
		      final String status = arrayList.get(10);
		      // Fields 8 and 11 must be integer text; anything else throws NumberFormatException
		      // out of getView.
		      final int goodsid = Integer.parseInt(arrayList.get(8));
		      final int userid = Integer.parseInt(arrayList.get(11));
		      
		      mobile_number.setText(phoneNumber);
		      
		      
		      // Only these three exact values make controls visible: NO shows edit, view-bids and
		      // the incomplete marker; YES shows the phone number and the complete marker; NOT
		      // shows edit, view-bids and the not-satisfied marker. Any other status makes none of
		      // them visible.
		      if(status.equals("NO")){
		    	  editbidrate.setVisibility(View.VISIBLE);
		    	  viewbids.setVisibility(View.VISIBLE);
		    	  incompleted.setVisibility(View.VISIBLE);
		      }else if(status.equals("YES")){
		    	  mobile_number.setVisibility(View.VISIBLE);
		    	  completed.setVisibility(View.VISIBLE);
		      }else if(status.equals("NOT")){
		    	  editbidrate.setVisibility(View.VISIBLE);
		    	  viewbids.setVisibility(View.VISIBLE);
		    	  notsatisfied.setVisibility(View.VISIBLE);
		      }
		
		// 'Contact Customer' or an empty price shows N/A. Any other value is parsed as an int, so
		// '1500' becomes 1500 and is formatted as en-IN currency with ' / Ton' appended, while
		// other non-numeric text throws NumberFormatException.
		if(price.equals("Contact Customer") || price.equals(""))
		{
			expected_price.setText("Price : N/A");
		}
		else
		{
			amount = Integer.parseInt(price);
			expected_price.setText("Price : " + NumberFormat.getCurrencyInstance(new Locale("en", "in")).format(amount) + " / Ton");
		}
		
		// Stored dates are parsed as yyyy-MM-dd and shown as dd MMM yyyy, with month names taken
		// from the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat disp_formatter = new SimpleDateFormat("dd MMM yyyy");
		
		// Both dates share one try, so a bad pickup date also leaves the bid date unset; the error
		// is only printed and the row still renders.
		try {
			Date final_from_date = formatter.parse(fromdate);
			from_date.setText(disp_formatter.format(final_from_date));
			Date final_reg_date = formatter.parse(regdate);
			String postedon = "Bidded On " + disp_formatter.format(final_reg_date);
			post_on.setText(postedon);
		} catch (ParseException e) {
			e.printStackTrace();
		}
			String route = from_city + " - " + to_city;
			route_place.setText(route);
			loaddetails.setText(goods_type);
			user_name.setText(name);
			
			// The dialog content is inflated once per row and reused on each button press, so it
			// must be detached from its previous dialog before it can be set on a new one.
			final View digView = LayoutInflater.from(mContext).inflate(R.layout.existingbidding, null, true);
			final ListView bids  =(ListView) digView.findViewById(R.id.existlist);
			final ProgressBar mProgressBar  = (ProgressBar) digView.findViewById(R.id.progress);
			
			viewbids.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext);
					aBuilder.setTitle("Existing Bidders For This Load");
					aBuilder.setView(digView);
					// Removing digView from its parent on close lets the next press attach it
					// again, because a View that already has a parent cannot be added elsewhere.
					aBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((ViewGroup) digView.getParent()).removeView(digView);
						}
					});
					AlertDialog res = aBuilder.create();
					// Back and outside taps are disabled, so the dialog closes only through the
					// Close button, which is where the detach happens.
					res.setCanceledOnTouchOutside(false);
					res.setCancelable(false);
					res.show();
				
					// The progress bar is shown before the call, and Bidded_loads.getexists
					// receives it together with the bid list, the load id and the user id.
					mProgressBar.setVisibility(View.VISIBLE);
					Bidded_loads.getexists(bids,goodsid,mContext,mProgressBar,userid);
					 
				}
				});
			
  // The field is prefilled with the record's price only once, so reopening the dialog on the same
  // row shows the text left from the previous opening.
  final View editdigView = LayoutInflater.from(mContext).inflate(R.layout.editbidrate, null, true);
final EditText editbitrateText = (EditText) editdigView.findViewById(R.id.editbidprice);
editbitrateText.setText(price);
			editbidrate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext);
					aBuilder.setTitle("Edit Your Bid Rate");
					aBuilder.setView(editdigView);
					aBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((ViewGroup) editdigView.getParent()).removeView(editdigView);
						}
					});
					// Detaches the view, then passes the text as entered, with the shared list and
					// this row's position, to Bidded_loads.eidtbityourrate.
					aBuilder.setPositiveButton("Edit Bit Rate", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							((ViewGroup) editdigView.getParent()).removeView(editdigView);
							 
							 String editbidprice = editbitrateText.getText().toString();
							 Bidded_loads.eidtbityourrate(listname,position,mContext,editbidprice);
							 
						}
					});
					AlertDialog res = aBuilder.create();
					res.setCanceledOnTouchOutside(false);
					res.setCancelable(false);
					res.show();
				
					 
				}
				});
					
		         // An exact, case-sensitive match on the load type picks the drawable, and any
		         // unmatched value, including empty, falls to defaultload. Each branch decodes a
		         // new bitmap, which getCircleBitmap recycles after copying.
		         if(loadtype.equals("Rice or Agriculture Products")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.agriculture_products);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Building Material")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.building_material);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Cement")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cement);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Chemicals")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.chemicals);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Coal and Ash")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.coal_and_ash);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Container")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.container);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Electronics or Consumer Durables")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.electronics_consumer_durables);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Fertilizers")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fertilizers);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Fruits and Vegetables")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fruits_and_vegetables);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Furniture and Wood Products")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.furniture_and_wood_products);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Household Goods")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.household_goods);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Industrial Equipment")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.industrial_equipment);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Iron Pipes or Steel Material")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.iron_pipes);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Liquid or Oil Drums")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.liquid);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Machineries")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.machineries);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Medicines")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.medicines);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Packed Foods")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.packed_foods);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Plastic Pipes")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.plastic_pipes);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Printed Books or Paper Rolls")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.printed_books);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Refrigerated Goods")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.refrigerated_goods);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Scraps")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.scraps);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Tyre and Rubber")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tyre_and_rubber);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Textiles")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.textiles);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else if(loadtype.equals("Vehicle or Auto Mobiles")){
			         
			         Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.vehicle);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
			         
		         }else{
		        	 
		        	 Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.defaultload);
			  		 loadimag.setImageBitmap(getCircleBitmap(bm));
		         }
		}
		
		 return v;
	}
	
	/*
	 * Crops the bitmap to a circle and recycles the source bitmap
	 */
	
	 private Bitmap getCircleBitmap(Bitmap bitmap) {
		    // The output has the source's size in ARGB_8888 so the area outside the oval can be
		    // transparent; a non-square source gives an ellipse rather than a circle.
		    final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
		            bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		    final Canvas canvas = new Canvas(output);

		    // The oval's colour never shows, because only its alpha acts as the mask for the
		    // SRC_IN draw below.
		    final int color = Color.RED;
		    final Paint paint = new Paint();
		    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		    final RectF rectF = new RectF(rect);

		    paint.setAntiAlias(true);
		    // Clears the new canvas to fully transparent before the mask is drawn.
		    canvas.drawARGB(0, 0, 0, 0);
		    paint.setColor(color);
		    canvas.drawOval(rectF, paint);

		    // SRC_IN keeps source pixels only where the oval has already been drawn, so the
		    // corners stay transparent.
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		    canvas.drawBitmap(bitmap, rect, rect, paint);
		    // The input is recycled here, so callers must not use the bitmap they passed in
		    // afterwards.
		    bitmap.recycle();

		    return output;
		}
	 
	 /**
	  * Swaps the static list and notifies whatever adapter mListView currently holds, which relies
	  * on the constructor having set mListView and on that adapter reading listname.
	  */
	 public static void updatedvalue(List<String> mlistname)
	    {
	    	listname = mlistname;
	    	BaseAdapter ta =(BaseAdapter) mListView.getAdapter();
	    	ta.notifyDataSetChanged();
	    	
	    }
}
