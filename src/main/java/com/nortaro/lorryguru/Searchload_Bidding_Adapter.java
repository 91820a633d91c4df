/*
 * Binds each load string in a shared list to a row showing route, dates, price, distance, travel
 * time and a circular load-type icon, or to a "no data" panel when the string is empty. Row
 * buttons open dialogs to place a bid, edit the user's own bid, or list existing bids, and the
 * dialog input is checked here before being passed to static methods of Searchload_Bidding. The
 * row list and the list view are static, so every instance shares them, and updatedvalue swaps in
 * new rows and refreshes whatever adapter that list view currently holds.
 */
package com.nortaro.lorryguru;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Searchload_Bidding_Adapter extends BaseAdapter 
{
	 /**
	  * Static, so the list set by the most recent constructor or by updatedvalue is the one every
	  * instance reads; arrayList holds the split fields of whichever row was bound last.
	  */
	 static List<String> listname,arrayList;
	 private static Context mContext;
	 static ListView mListView;
	 
	 public Searchload_Bidding_Adapter(Context context ,List<String> value,ListView mlist )
	 {
		 this.mContext=context;
		 listname=value;
		 // Kept so the static updatedvalue can reach the list view's adapter; updatedvalue needs
		 // the constructor to have run first.
		 mListView=mlist;
	 }

	@Override
	public int getCount() {
		// Reads the shared static list, so its size reflects the latest updatedvalue call.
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
	public View getView(final int position, View v, ViewGroup parent) {
		// A new row is inflated on every call and the recycled view passed in is not used, so each
		// row also gets its own dialog views and listeners.
		final View view = View.inflate(mContext, R.layout.searchload_bidding_result, null);
		
		// Only groups the row's view references for this call; the holder is not attached to the
		// view.
		final ViewHolder holder = new ViewHolder();
		holder.route_place = (TextView) view.findViewById(R.id.route);
		holder.from_date = (TextView) view.findViewById(R.id.pickup_date);
		holder.post_on = (TextView) view.findViewById(R.id.posted_on);
		holder. loaddetails = (TextView) view.findViewById(R.id.load_details);
		holder. trckdetails = (TextView) view.findViewById(R.id.truck_details);
		holder. expected_price = (TextView) view.findViewById(R.id.price);
		holder. user_name= (TextView) view.findViewById(R.id.user_name);
		holder.loadid=(TextView)view.findViewById(R.id.load_id);
		holder.bidrate=(Button)view.findViewById(R.id.bidrate);
		holder.editbidrate=(Button)view.findViewById(R.id.editbidrate);
		holder.viewbids=(Button)view.findViewById(R.id.existbid);
		
		final TextView distance = (TextView) view.findViewById(R.id.distance);
		final TextView duration= (TextView) view.findViewById(R.id.duration);
		final TextView mobile_number = (TextView) view.findViewById(R.id.mobile_number);
		final TextView membershipText= (TextView) view.findViewById(R.id.membership);
		final ImageView loadimag = (ImageView) view.findViewById(R.id.load_images);
		
		final LinearLayout mItemlist=(LinearLayout)view.findViewById(R.id.Itemlist);
		final LinearLayout mNodata=(LinearLayout)view.findViewById(R.id.Nodata);
		
		final String str=getItem(position);
		// An empty string is a placeholder row: the item layout is hidden and the "no data" layout
		// shown instead.
		if(str.equals(""))
		{
			mItemlist.setVisibility(View.GONE);
			mNodata.setVisibility(View.VISIBLE);
		}else
		{
			// Each item is a '#'-separated record of the load's fields
			arrayList = Arrays.asList(str.split("#"));
			String from_city=arrayList.get(0);
			String to_city=arrayList.get(1);
			String route;
			// Same origin and destination gives "With In Pune" for "Pune#Pune"; otherwise "Pune -
			// Nashik".
			if(from_city.equals(to_city))
			{
				route="With In "+from_city;
			}else
			{
				route=from_city+" - "+to_city;
			}
			String fromdate=arrayList.get(2);
			String regdate=arrayList.get(3);
			String goods_type=arrayList.get(4);
			String price=arrayList.get(5);
			final String name=arrayList.get(6);
			String loadtype=arrayList.get(7);
			final String check_status=arrayList.get(12);
			final int goodsid=Integer.parseInt(arrayList.get(8));
			final int custid=Integer.parseInt(arrayList.get(14));
			final int transid=Integer.parseInt(arrayList.get(15));
			final int userid=Integer.parseInt(arrayList.get(17));
			// When field 15 matches the user id in field 17, the row shows the edit-bid button
			// instead of the bid button.
			if(transid==userid)
			{
				holder.editbidrate.setVisibility(View.VISIBLE);
				holder.bidrate.setVisibility(View.GONE);
			}else
			{
				holder.bidrate.setVisibility(View.VISIBLE);
				holder.editbidrate.setVisibility(View.GONE);
			}
			final String bidprice=arrayList.get(16);
			holder.loadid.setText(arrayList.get(8));
			
			String total_dist;
			// An empty distance or the value "1 m" is shown as N/A.
			if(arrayList.get(9).equals("") || arrayList.get(9).equals("1 m"))
			{
				total_dist="Distance : N/A";
			}else 
			{
				total_dist="Distance : "+arrayList.get(9);
			}
			
			
			String total_dur;
			// Unlike the distance check, travel time is tested against the literal text "null",
			// plus "1 min".
			if(arrayList.get(10).equals("null")|| arrayList.get(10).equals("1 min"))
			{
				total_dur="Travel Time : N/A";
			}
			else 
			{
				total_dur="Travel Time :"+arrayList.get(10); 
			}
			
			// Each dialog body is inflated once per row and reused every time its dialog opens, so
			// it must be detached from its previous parent before the next setView.
			final View digView=LayoutInflater.from(mContext).inflate(R.layout.bidrate, null, true);
			final View editdigView=LayoutInflater.from(mContext).inflate(R.layout.editbidrate, null, true);
			final EditText editbitrateText=(EditText)editdigView.findViewById(R.id.editbidprice);
			// The edit field starts with the current bid from field 16, which eidtbityourrate also
			// uses to reject an unchanged price.
			editbitrateText.setText(bidprice);
			final View existdigView=LayoutInflater.from(mContext).inflate(R.layout.existingbidding, null, true);
			final ListView bids=(ListView)existdigView.findViewById(R.id.existlist);
			final ProgressBar mProgressBar=(ProgressBar)existdigView.findViewById(R.id.progress);
			
			holder.viewbids.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext);
					aBuilder.setTitle("Existing Bidders For This Load");
					aBuilder.setView(existdigView);
					   aBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			                   @Override
			                   public void onClick(DialogInterface dwDialog, int whichButton) {
			                	   // Detaching the view on close lets it be added to a new dialog
			                	   // later; adding a view that still has a parent throws
			                	   // IllegalStateException.
			                	   ViewGroup vg=(ViewGroup)(existdigView.getParent());
			                	    vg.removeView(existdigView);
			                   }});
					   AlertDialog res = aBuilder.create();
			           res.setCanceledOnTouchOutside(false);
			           // Back and outside taps are disabled so the dialog closes only through its
			           // buttons, whose handlers detach the shared view.
			           res.setCancelable(false);
			           res.show();
			           // The progress bar is shown before the fetch so
			           // Searchload_Bidding.getexists can fill the list and manage the bar using
			           // the goods id and user id.
			           mProgressBar.setVisibility(View.VISIBLE);
			           Searchload_Bidding.getexists(bids,goodsid,mContext,mProgressBar,userid);
				}
			});
			holder.editbidrate.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext);
					aBuilder.setTitle("Edit Your Bid Rate");
					aBuilder.setView(editdigView);
					   
					   
					   aBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			                   @Override
			                   public void onClick(DialogInterface dwDialog, int whichButton) {
			                	   ViewGroup vg=(ViewGroup)(editdigView.getParent());
			                	    vg.removeView(editdigView);
			                   }});

					   aBuilder.setPositiveButton("Edit Bit Rate", new DialogInterface.OnClickListener() {
			                   @Override
			                   public void onClick(DialogInterface dialog, int which) {
			                	   String editbidprice=editbitrateText.getText().toString();
			                	  eidtbityourrate(editbidprice,editbitrateText,editdigView,goodsid,custid,userid,bidprice,listname,position);
			                   }
			               });
					   AlertDialog res = aBuilder.create();
			           res.setCanceledOnTouchOutside(false);
			           res.setCancelable(false);
			           res.show();
				}
			});
			holder.bidrate.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Bidding is allowed only when field 12 is exactly "Approved"; any other value
					// shows a toast and no dialog.
					if(check_status.equals("Approved"))
					{
					AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext);
					aBuilder.setTitle("Enter Your Bid Rate");
					aBuilder.setView(digView);
					   
					   
					   aBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			                   @Override
			                   public void onClick(DialogInterface dwDialog, int whichButton) {
			                	   ViewGroup vg=(ViewGroup)(digView.getParent());
			                	    vg.removeView(digView);
			                   }});

					   aBuilder.setPositiveButton("Bit Your Rate", new DialogInterface.OnClickListener() {
			                   @Override
			                   public void onClick(DialogInterface dialog, int which) {
			                	   Dialog d = (Dialog)dialog;
			                	   // The entered price is read from the dialog's own bidprice
			                	   // field, looked up through the dialog rather than digView.
			                	   EditText bitrateText=(EditText)d.findViewById(R.id.bidprice);
			                	   String bidrateprice=bitrateText.getText().toString();
			                	  bityourrate(bidrateprice,editbitrateText,digView,position,goodsid,custid,userid,str,listname);
			                   }
			               });
					   AlertDialog res = aBuilder.create();
			           res.setCanceledOnTouchOutside(false);
			           res.setCancelable(false);
			           res.show();
					}else
					{
						Toast.makeText(mContext, "Sorry You Can't Bid Your Rate, Please Become Paid Member", Toast.LENGTH_LONG).show();
					}
				}
			});
			
			final String phoneNumber=arrayList.get(11);
			mobile_number.setText(phoneNumber);
			distance.setText(total_dist);
			duration.setText(total_dur);
			// "Contact Customer" or an empty price shows N/A; any other value must parse as an
			// int.
			if(price.equals("Contact Customer")|| price.equals(""))
			{
				 price= "Price : N/A";
				 holder.expected_price.setText(price);
			}else
			{
				int amount1=Integer.parseInt(price);
				// The amount is formatted as Indian-locale currency, so 2500 becomes a rupee
				// string with grouping, followed by " / Ton".
				price="Price : "+NumberFormat.getCurrencyInstance(new Locale("en", "in")).format(amount1)+" / Ton" ;
				 holder.expected_price.setText(price);
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat disp_formatter = new SimpleDateFormat("dd MMM yyyy");
			// Both dates share one try block, so if the pickup date fails to parse as yyyy-MM-dd,
			// the posted-on text is not set either.
			try
			{
				Date final_from_date = formatter.parse(fromdate);
				holder.from_date.setText(disp_formatter.format(final_from_date));
				Date final_reg_date = formatter.parse(regdate);
				 regdate="Posted On "+disp_formatter.format(final_reg_date);
				holder.post_on.setText(regdate);
			}catch(ParseException e)
			{
				e.printStackTrace();
			}
			// Field 12 is both shown as the membership label and used as the bid-permission
			// status.
			membershipText.setText(arrayList.get(12));
			holder.trckdetails.setText(arrayList.get(13));
			holder.route_place.setText(route);
			holder.loaddetails.setText(goods_type);
			holder.user_name.setText(name);
			// The load-type text must match one of these labels exactly; anything else falls
			// through to the default icon.
			if(loadtype.equals("Rice or Agriculture Products"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.agriculture_products);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			}else if(loadtype.equals("Building Material")) 
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.building_material);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			}else if(loadtype.equals("Cement"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.cement);
				loadimag.setImageBitmap(getCircleBitmap(bm));
				
			}else if(loadtype.equals("Chemicals"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.chemicals);
				loadimag.setImageBitmap(getCircleBitmap(bm));
				
			}else if(loadtype.equals("Coal and Ash"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.coal_and_ash);
				loadimag.setImageBitmap(getCircleBitmap(bm));
				
			}else if(loadtype.equals("Container"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.container);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			}else if(loadtype.equals("Electronics or Consumer Durables")) 
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.electronics_consumer_durables);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			}else if(loadtype.equals("Fertilizers"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.fertilizers);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			}else if(loadtype.equals("Fruits and Vegetables"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.fruits_and_vegetables);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			}else if(loadtype.equals("Furniture and Wood Products"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.furniture_and_wood_products);
				loadimag.setImageBitmap(getCircleBitmap(bm));
				
			}else if(loadtype.equals("Household Goods"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.household_goods);
				loadimag.setImageBitmap(getCircleBitmap(bm));
				
			}else if(loadtype.equals("Industrial Equipment"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.industrial_equipment);
				loadimag.setImageBitmap(getCircleBitmap(bm));
				
			}else if(loadtype.equals("Iron Pipes or Steel Material"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.iron_pipes);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			}else if(loadtype.equals("Liquid or Oil Drums")) 
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.liquid);loadimag.setImageBitmap(getCircleBitmap(bm));
				
			}else if(loadtype.equals("Machineries"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.machineries);
				loadimag.setImageBitmap(getCircleBitmap(bm));
				
			}else if(loadtype.equals("Medicines"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.medicines);
				loadimag.setImageBitmap(getCircleBitmap(bm));
				
			}else if(loadtype.equals("Packed Foods"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.packed_foods);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			}else if(loadtype.equals("Plastic Pipes")) 
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.plastic_pipes);
				loadimag.setImageBitmap(getCircleBitmap(bm));
				
			}else if(loadtype.equals("Printed Books or Paper Rolls"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.printed_books);
				loadimag.setImageBitmap(getCircleBitmap(bm));
			}else if(loadtype.equals("Refrigerated Goods"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.refrigerated_goods);
				loadimag.setImageBitmap(getCircleBitmap(bm));
				
			}else if(loadtype.equals("Scraps"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.scraps);
				loadimag.setImageBitmap(getCircleBitmap(bm));
				
			}else if(loadtype.equals("Tyre and Rubber"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.tyre_and_rubber);loadimag.setImageBitmap(getCircleBitmap(bm));
				
			}else if(loadtype.equals("Textiles"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.textiles);loadimag.setImageBitmap(getCircleBitmap(bm));
				
			}else if(loadtype.equals("Vehicle or Auto Mobiles"))
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.vehicle);loadimag.setImageBitmap(getCircleBitmap(bm));
			}else 
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.defaultload);loadimag.setImageBitmap(getCircleBitmap(bm));
			}
		}
		return view;
	}
	/**
	 * Rejects an empty price, then anything shorter than three characters, so "99" fails and "100"
	 * passes; the check counts characters, not the numeric value. Valid input goes to
	 * Searchload_Bidding.bityourrate with the row position and shared list.
	 */
	private void bityourrate(String mprice,EditText settext,View v,int pos,int goodsid,int custid,int userid,String oldval,List<String> mlistname)
	{
		int size=mprice.length();
		if(mprice.equals(""))
		{
			Toast.makeText(mContext, "Please Enter Bidding Price", Toast.LENGTH_LONG).show();
		}else if(size<3)
		{
			Toast.makeText(mContext, "Please Enter Correct Price", Toast.LENGTH_LONG).show();
		}else
		{
			Searchload_Bidding.bityourrate(mprice, goodsid, custid, userid, mContext, settext,pos,mlistname);
		}
		// Runs on every branch, including rejected input, so the dialog view is always detached
		// once the dialog's positive button closes it.
		ViewGroup vg=(ViewGroup)(v.getParent());
	    vg.removeView(v);
	}

	/**
	 * Same checks as bityourrate, plus rejecting a price identical to the current bid; the
	 * comparison is on strings, so "1000" and "01000" count as different.
	 */
	private void eidtbityourrate(String mprice,EditText settext,View v,int goodsid,int custid,int userid,String bidprice,List<String> mlistname,int pos)
	{
		int size=mprice.length();
		if(mprice.equals(""))
		{
			Toast.makeText(mContext, "Please Enter Bidding Price", Toast.LENGTH_LONG).show();
		}else if(size<3)
		{
			Toast.makeText(mContext, "Please Enter Correct Price", Toast.LENGTH_LONG).show();
		}else if(mprice.equals(bidprice))
		{
				Toast.makeText(mContext, "You Are Bidding Same Price", Toast.LENGTH_LONG).show();
		}else
		{
			Searchload_Bidding.eidtbityourrate(mprice, goodsid, custid, userid, mContext, settext, mlistname,pos);
		}
		ViewGroup vg=(ViewGroup)(v.getParent());
	    vg.removeView(v);
	}
	/**
	 * Draws an oval filling the bitmap's bounds, so square images become circles, then uses SRC_IN
	 * so image pixels survive only inside the oval and the rest stays transparent.
	 */
	private Bitmap getCircleBitmap(Bitmap bitmap) 
	 {
	        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(output);

	        final Paint paint = new Paint();
	        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	        final RectF rectF = new RectF(rect);

	        paint.setAntiAlias(true);
	        canvas.drawARGB(0, 0, 0, 0);
	        paint.setColor(Color.RED);
	        // The paint colour does not appear in the result; SRC_IN only uses this shape's
	        // coverage.
	        canvas.drawOval(rectF, paint);
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	        canvas.drawBitmap(bitmap, rect, rect, paint);
	        // The input bitmap is recycled here, so callers must not use it after this call.
	        bitmap.recycle();
	        return output;
	    }
	 /**
	  * Replaces the shared row list and asks the adapter attached to the stored list view to
	  * redraw.
	  */
	 public static void updatedvalue(List<String> overall)
		{
			listname = overall;
			((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
		}
	static class ViewHolder
	{
		TextView route_place;
		TextView from_date;
		TextView post_on;
		TextView  loaddetails;
		TextView trckdetails;
		TextView expected_price;
		TextView user_name;
		TextView loadid;
		Button bidrate;
		Button editbidrate;
		Button viewbids;
		TextView  distance;
		TextView duration;
		TextView mobile_number;
		TextView membershipText;
	}
}
