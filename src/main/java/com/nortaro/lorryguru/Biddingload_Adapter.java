/*
 * Shows one list row per load record: each non-empty string is split on '#' into route, dates,
 * goods, poster, load type, id and phone, and an empty string shows a "no data" panel instead.
 * getView also wires the price button to a non-cancelable dialog that hands that load's id, a list
 * and a progress bar to Bidding_Loads.getexists. The load type picks a drawable, which
 * getCircleBitmap crops to a circle before it is shown. The adapter keeps no state beyond the
 * context and the list it was given.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Biddingload_Adapter extends BaseAdapter {
    private Context mContext;
    /**
     * Each element is one load: either an empty string for a placeholder row or a '#'-separated
     * record. It is held by reference and not copied, so getCount and getItem read the caller's
     * list as it is now.
     */
    List<String> listname;

    // constructor for accepting the new data .
    public Biddingload_Adapter(Context c, List<String> value) {
        mContext = c;
        listname = value;
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows, so getView is never asked for a position.
        return listname.size();
    }

    @Override
    public String getItem(int position) {
        return listname.get(position);
    }

    //each item id
    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a record if the list is reordered.
        return position;
    }

    //setting up views for list item

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so every field below starts from the layout's
        // defaults and is filled from scratch.
        View v = View.inflate(mContext, R.layout.biddingload_result, null);

        //declaring the all the desired fields
        TextView route_place, from_date, post_on, loadid, mobile_number
                , loaddetails, user_name;
        Button expected_price;

        ImageView loadimag;
        route_place = (TextView) v.findViewById(R.id.route);
        from_date = (TextView) v.findViewById(R.id.pickup_date);
        post_on = (TextView) v.findViewById(R.id.posted_on);
        loaddetails = (TextView) v.findViewById(R.id.load_details);
        expected_price = (Button) v.findViewById(R.id.price);
        user_name = (TextView) v.findViewById(R.id.user_name);
        loadid = (TextView) v.findViewById(R.id.load_id);
        mobile_number = (TextView) v.findViewById(R.id.mobile_number);
        loadimag = (ImageView) v.findViewById(R.id.load_images);

        LinearLayout mItemlist, mNodata;
        mItemlist = (LinearLayout) v.findViewById(R.id.Itemlist);
        mNodata = (LinearLayout) v.findViewById(R.id.Nodata);
        //getting the data for this row of the list view
        String str = getItem(position);
        // An empty record hides the item layout and shows the no-data layout, and every other
        // field keeps its default.
        if (str.equals("")) {
            mItemlist.setVisibility(View.GONE);
            mNodata.setVisibility(View.VISIBLE);
        } else {
            //separating the fields using # delimeter
            List<String> arrayList = Arrays.asList(str.split("#"));
            String from_city = arrayList.get(0);
            String to_city = arrayList.get(1);
            String route = from_city + " - " + to_city;
            String fromdate = arrayList.get(2);
            String regdate = arrayList.get(3);
            String goods_type = arrayList.get(4);
            String name = arrayList.get(6);
            String loadtype = arrayList.get(7);
            loadid.setText(arrayList.get(8));
            String phonenumber = arrayList.get(9);
            mobile_number.setText(phonenumber);
            // The id is parsed once and made final so the click listener can capture it. A
            // non-numeric field 8 throws NumberFormatException and the row is never built.
            final int postid = Integer.parseInt(arrayList.get(8));

            // The dialog content is inflated once per row and reused on every click. That is why
            // it has to be detached from its old parent before the next dialog can take it.
            final View digView = LayoutInflater.from(mContext).inflate(R.layout.existingbidder, null, true);
            final ListView bids = (ListView) digView.findViewById(R.id.existlist);
            final ProgressBar mProgressBar = (ProgressBar) digView.findViewById(R.id.progress);

            expected_price.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder aBuilder;
                    aBuilder = new AlertDialog.Builder(mContext);
                    aBuilder.setTitle("Existing Bidders For This Load");
                    aBuilder.setView(digView);
                    // setting up negative button
                    aBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A View can have only one parent, so removing digView from the closed
                            // dialog lets a later click attach it to a new dialog.
                            ViewGroup parent = (ViewGroup) digView.getParent();
                            parent.removeView(digView);
                        }
                    });

                    AlertDialog res = aBuilder.create();
                    // Touching outside and pressing back are both blocked, so Close is the only
                    // way out, and it always runs the detach step above.
                    res.setCanceledOnTouchOutside(false);
                    res.setCancelable(false);
                    res.show();
                    // The progress bar is shown before the lookup is handed to
                    // Bidding_Loads.getexists, together with the dialog's list and the numeric
                    // load id.
                    mProgressBar.setVisibility(View.VISIBLE);
                    Bidding_Loads.getexists(bids, postid, mContext, mProgressBar);
                }
            });

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat disp_formatter = new SimpleDateFormat("dd MMM yyyy");
            Date final_from_date;

            // Both dates are parsed from yyyy-MM-dd and shown as dd MMM yyyy inside one try. A bad
            // pickup date therefore also skips the posted-on text, and the exception is only
            // printed.
            try {
                final_from_date = formatter.parse(fromdate);
                from_date.setText(disp_formatter.format(final_from_date));
                Date final_reg_date = formatter.parse(regdate);
                String postedon = "Posted On " + disp_formatter.format(final_reg_date);
                post_on.setText(postedon);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            route_place.setText(route);

            loaddetails.setText(goods_type);
            user_name.setText(name);
            Bitmap bm;
            // The load type must match one of these labels exactly, case included. Each match
            // decodes its drawable, which is then cropped to a circle.
            if (loadtype.equals("Rice or Agriculture Products")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.agriculture_products);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Building Material")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.building_material);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Cement")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cement);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Chemicals")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.chemicals);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Coal and Ash")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.coal_and_ash);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Container")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.container);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Electronics or Consumer Durables")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.electronics_consumer_durables);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Fertilizers")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fertilizers);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Fruits and Vegetables")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fruits_and_vegetables);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Furniture and Wood Products")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.furniture_and_wood_products);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Household Goods")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.household_goods);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Industrial Equipment")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.industrial_equipment);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Iron Pipes or Steel Material")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.iron_pipes);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Liquid or Oil Drums")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.liquid);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Machineries")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.machineries);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Medicines")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.medicines);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Packed Foods")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.packed_foods);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Plastic Pipes")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.plastic_pipes);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Printed Books or Paper Rolls")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.printed_books);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Refrigerated Goods")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.refrigerated_goods);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Scraps")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.scraps);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Tyre and Rubber")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tyre_and_rubber);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Textiles")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.textiles);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else if (loadtype.equals("Vehicle or Auto Mobiles")) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.vehicle);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            } else {
                // Any unmatched or empty load type falls through to the default drawable.
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.defaultload);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

        }
        return v;
    }

    // crops the bitmap into a circle and recycles the source bitmap
    private Bitmap getCircleBitmap(Bitmap bitmap) {

        // The output is an ARGB_8888 bitmap the same size as the source, so transparent corners
        // can be kept. A non-square source gives an ellipse rather than a circle.
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);


        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // The canvas is cleared to fully transparent so that everything outside the oval stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The filled oval over the whole rectangle acts as a mask, and only its alpha matters, not
        // the red colour.
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps source pixels only where the oval was already drawn, so the bitmap is
        // clipped to the oval's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // The source is recycled here, so the caller must not touch it afterwards. getView only
        // uses the returned copy.
        bitmap.recycle();

        return output;
    }

}
