/*
 * Turns a list of '#'-delimited text records into rows of a list widget, one row per entry. Each
 * row shows a route, pickup and posting dates, a load description, a poster name, a load id, a
 * phone number, one of three status labels and a round vehicle icon. The hosting list calls
 * getCount and getItem to size and read the data, and getView to build each row. getView splits
 * the record, fills the text views, then picks an image from the vehicle type and passes it
 * through getCircleBitmap to crop it to an ellipse. An empty record renders a no-data panel
 * instead.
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

public class Postlorry_Adapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Holds the caller's list itself rather than a copy, so getCount and getView see whatever that
     * list contains when they run. Each entry is either an empty string or a record of at least
     * ten '#'-separated fields.
     */
    List<String> listname;

    public Postlorry_Adapter(Context context, List<String> value)
    {
        mContext = context;
        listname = value;
    }

    @Override
    public int getCount()
    {
        return listname.size();
    }

    @Override
    public String getItem(int position)
    {
        return listname.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates a fresh row on every call and never reuses convertView, so no text or
        // visibility from an earlier row can carry over. That is why the status block below only
        // has to switch one label on.
        final View view = View.inflate(mContext, R.layout.postlorry_result, null);

        TextView route_place = (TextView) view.findViewById(R.id.route);
        TextView from_date = (TextView) view.findViewById(R.id.pickup_date);
        TextView post_on = (TextView) view.findViewById(R.id.posted_on);
        TextView loaddetails = (TextView) view.findViewById(R.id.load_details);
        TextView user_name = (TextView) view.findViewById(R.id.user_name);
        TextView completed = (TextView) view.findViewById(R.id.state_completed);
        TextView incompleted = (TextView) view.findViewById(R.id.state_incompleted);
        TextView notsatisfied = (TextView) view.findViewById(R.id.state_notsatisfied);
        TextView loadid = (TextView) view.findViewById(R.id.load_id);
        TextView mobile_number = (TextView) view.findViewById(R.id.mobile_number);

        ImageView loadimag = (ImageView) view.findViewById(R.id.load_images);

        LinearLayout mItemlist = (LinearLayout) view.findViewById(R.id.Itemlist);
        LinearLayout mNodata = (LinearLayout) view.findViewById(R.id.Nodata);

        String itemText = getItem(position);

        // Only an exactly empty record takes this branch: the field layout is hidden, the no-data
        // layout is shown, and every other view keeps its layout defaults.
        if (itemText.equals(""))
        {
            mItemlist.setVisibility(View.GONE);
            mNodata.setVisibility(View.VISIBLE);
        }

        else
        {
            // Field order: 0 origin city, 1 destination city, 2 pickup date, 3 posting date, 4
            // text shown as load details, 5 poster name, 6 vehicle type, 7 load id, 8 phone
            // number, 9 status. String.split drops trailing empty fields, so a record whose last
            // fields are blank yields fewer than ten parts and the get calls below throw
            // IndexOutOfBoundsException.
            final List<String> parts = Arrays.asList(itemText.split("#"));

            String from_city = parts.get(0);
            String to_city = parts.get(1);

            // Origin 'A' and destination 'B' display as 'A - B', even when both are the same city.
            String route = from_city + " - " + to_city;

            String fromdate = parts.get(2);
            String regdate = parts.get(3);

            String truck_type = parts.get(4);
            String name = parts.get(5);
            String lorrytype = parts.get(6);

            loadid.setText(parts.get(7));

            String phoneNumber = parts.get(8);
            String status = parts.get(9);

            mobile_number.setText(phoneNumber);

            // Status '0' shows the incomplete label, '1' the completed label, and any other value
            // the not-satisfied label; the other two labels keep the layout's visibility.
            if (status.equals("0"))
            {
                incompleted.setVisibility(View.VISIBLE);
            }

            else if (status.equals("1"))
            {
                completed.setVisibility(View.VISIBLE);
            }

            else
            {
                notsatisfied.setVisibility(View.VISIBLE);
            }

            // Both dates arrive as year-month-day text and are redisplayed as two-digit day,
            // abbreviated month name and four-digit year. The month name follows the device's
            // default locale because no locale is passed.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat disp_formatter = new SimpleDateFormat("dd MMM yyyy");

            // The pickup date is parsed first, so if it fails neither date view is set. If only
            // the posting date fails, the pickup date is already shown and posted-on keeps its
            // layout text. A failure is only logged and the row is still built.
            try
            {
                Date final_from_date = formatter.parse(fromdate);
                from_date.setText(disp_formatter.format(final_from_date));

                Date final_reg_date = formatter.parse(regdate);
                String postedon = "Posted On " + disp_formatter.format(final_reg_date);

                post_on.setText(postedon);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

            route_place.setText(route);
            loaddetails.setText(truck_type);
            user_name.setText(name);

            // Maps the exact, case-sensitive vehicle-type text to a bundled image. Every branch
            // decodes a new bitmap because getCircleBitmap recycles its input.
            if (lorrytype.equals("Canter"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.canter);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("Car Carrier"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_carrier);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("Container"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.truck_container);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("Container 20 FT"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.container_20_ft);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("Container 32 FT"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.container_32_ft);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("Container 40 FT"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.container_40_ft);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("LCV"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lcv);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("LCV 5 MT"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lcv_5_mt);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("LCV 7 MT"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lcv_7_mt);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("Lorry"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lorry);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("LPT"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lpt);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("ODC Truck"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.odc_truck);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("Open Truck"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.open_truck);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("Reefer"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.reefer);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("SCV"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.svc);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("Taurus"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.taurus);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("Tanker"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tanker);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("Trailer"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.trailer);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("Tipper"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tipper);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("Truck 10 Wheel"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.truck_10_wheel);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("Truck 12 Wheel"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.truck_12_wheel);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (lorrytype.equals("Truck 6 Wheel"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.truck_6_wheel);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else
            {
                // Any vehicle type not matched above, including differently cased or padded text,
                // falls back to the default truck image.
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.defaultruck);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }
        }
        return view;
    }

    /**
     * Returns a new ARGB_8888 bitmap the same size as the input, showing the input only inside the
     * ellipse inscribed in its bounds and transparent elsewhere; a square input gives a circle.
     * The input is recycled, so callers must pass a bitmap they no longer need.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap)
    {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        // Paints an opaque anti-aliased oval as the mask. Only its alpha matters; the red never
        // appears because the next draw replaces it.
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps source pixels only where the destination already has alpha, so the original
        // is copied into the oval and the corners stay transparent. Drawing the oval after the
        // bitmap would not crop it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // Frees the decoded source's pixel memory right away; the returned output no longer
        // depends on it.
        bitmap.recycle();

        return output;
    }
}
