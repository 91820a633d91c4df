/*
 * Builds the rows of a load-search result list from '#'-delimited text records, one row per list
 * entry. getView splits a record into thirteen fields and formats a route, optional distance and
 * travel time, a per-ton price in Indian-English currency style, and pickup and posting dates. It
 * then fills the text views and chooses a goods-type image, which getCircleBitmap crops to an
 * ellipse. Placeholder values in the distance, duration and price fields become 'N/A' text. An
 * empty record shows a no-data panel instead of fields.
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

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Searchload_Adapter extends BaseAdapter
{

    private Context mContext;
    /**
     * The caller's list is held directly, so the adapter reads its current contents. Each entry is
     * either an empty string or a record of at least thirteen '#'-separated fields.
     */
    List<String> listname;

    public Searchload_Adapter(Context context, List<String> value)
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
        // A new row is inflated each time and convertView is ignored, so every row starts from the
        // layout defaults with nothing left over from another position.
        final View view = View.inflate(mContext, R.layout.searchload_result, null);

        TextView route_place = (TextView) view.findViewById(R.id.route);
        TextView from_date = (TextView) view.findViewById(R.id.pickup_date);
        TextView post_on = (TextView) view.findViewById(R.id.posted_on);
        TextView loaddetails = (TextView) view.findViewById(R.id.load_details);
        TextView trckdetails = (TextView) view.findViewById(R.id.truck_details);
        TextView expected_price = (TextView) view.findViewById(R.id.price);
        TextView user_name = (TextView) view.findViewById(R.id.user_name);
        TextView loadid = (TextView) view.findViewById(R.id.load_id);
        TextView distance = (TextView) view.findViewById(R.id.distance);
        TextView duration = (TextView) view.findViewById(R.id.duration);
        TextView mobile_number = (TextView) view.findViewById(R.id.mobile_number);

        ImageView loadimag = (ImageView) view.findViewById(R.id.load_images);

        LinearLayout mItemlist = (LinearLayout) view.findViewById(R.id.Itemlist);
        LinearLayout mNodata = (LinearLayout) view.findViewById(R.id.Nodata);

        String itemText = getItem(position);

        // An exactly empty record hides the field layout and shows the no-data layout; no other
        // view is touched.
        if (itemText.equals(""))
        {
            mItemlist.setVisibility(View.GONE);
            mNodata.setVisibility(View.VISIBLE);
        }

        else
        {
            // Field order: 0 origin, 1 destination, 2 pickup date, 3 posting date, 4 goods
            // description, 5 price, 6 poster name, 7 load type, 8 load id, 9 distance, 10 travel
            // time, 11 phone number, 12 truck details. String.split removes trailing empty fields,
            // so a record whose final fields are blank has fewer than thirteen parts and a later
            // get throws IndexOutOfBoundsException.
            final List<String> parts = Arrays.asList(itemText.split("#"));

            String from_city = parts.get(0);
            String to_city = parts.get(1);

            String route;

            // City text is compared exactly: origin and destination both 'X' give 'With In X',
            // while 'X' and 'Y' give 'X - Y'. Any difference in case or spacing counts as two
            // cities.
            if (from_city.equals(to_city))
            {
                route = "With In " + from_city;
            }
            else
            {
                route = from_city + " - " + to_city;
            }

            String fromdate = parts.get(2);
            String regdate = parts.get(3);

            String goods_type = parts.get(4);
            String price = parts.get(5);
            String name = parts.get(6);
            String loadtype = parts.get(7);

            loadid.setText(parts.get(8));

            String total_dist;

            // The literal text 'null', the value '1 m' and an empty string all count as no usable
            // distance and show 'Distance : N/A'. Any other text is shown as is after the label.
            if (parts.get(9).equals("null") || parts.get(9).equals("1 m") || parts.get(9).equals(""))
            {
                total_dist = "Distance : N/A";
            }
            else
            {
                total_dist = "Distance : " + parts.get(9);
            }

            String total_dur;

            // Travel time follows the same rule, with '1 min' as the placeholder alongside 'null'
            // and empty.
            if (parts.get(10).equals("null") || parts.get(10).equals("1 min") || parts.get(10).equals(""))
            {
                total_dur = "Travel Time : N/A";
            }
            else
            {
                total_dur = "Travel Time :" + parts.get(10);
            }

            duration.setText(total_dur);

            String phoneNumber = parts.get(11);
            mobile_number.setText(phoneNumber);

            distance.setText(total_dist);

            // A price of 'Contact Customer' or an empty price shows no figure. The check is exact,
            // so any other wording reaches the number parse below.
            if (price.equals("Contact Customer") || price.equals(""))
            {
                expected_price.setText("Price : N/A");
            }
            else
            {
                // Any remaining price must be a plain integer that fits in an int. Text such as
                // '2,500' or '2500.50' makes parseInt throw NumberFormatException, and the row is
                // not built.
                int amount1 = Integer.parseInt(price);
                // Formats with English-India currency conventions regardless of device locale. A
                // price of 2500 becomes 'Price : ' plus that locale's currency form of 2500 plus '
                // / Ton'.
                expected_price.setText("Price : " + NumberFormat.getCurrencyInstance(new Locale("en", "in")).format(amount1) + " / Ton");
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat disp_formatter = new SimpleDateFormat("dd MMM yyyy");

            // The pickup date is parsed before the posting date. A bad pickup date leaves both
            // date views at their layout text; a bad posting date leaves only posted-on unset.
            // Failures are logged and the rest of the row is still filled.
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

            // Truck details and the remaining text views are set after the date block, so they
            // appear even when a date fails to parse.
            trckdetails.setText(parts.get(12));
            route_place.setText(route);
            loaddetails.setText(goods_type);
            user_name.setText(name);

            // Chooses an image from the exact, case-sensitive load-type text. Each branch decodes
            // its own bitmap because getCircleBitmap recycles the one it receives.
            if (loadtype.equals("Rice or Agriculture Products"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.agriculture_products);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Building Material"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.building_material);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Cement"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cement);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Chemicals"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.chemicals);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Coal and Ash"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.coal_and_ash);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Container"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.container);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Electronics or Consumer Durables"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.electronics_consumer_durables);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Fertilizers"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fertilizers);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Fruits and Vegetables"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fruits_and_vegetables);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Furniture and Wood Products"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.furniture_and_wood_products);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Household Goods"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.household_goods);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Industrial Equipment"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.industrial_equipment);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Iron Pipes or Steel Material"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.iron_pipes);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Liquid or Oil Drums"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.liquid);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Machineries"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.machineries);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Medicines"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.medicines);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Packed Foods"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.packed_foods);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Plastic Pipes"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.plastic_pipes);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Printed Books or Paper Rolls"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.printed_books);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Refrigerated Goods"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.refrigerated_goods);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Scraps"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.scraps);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Tyre and Rubber"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tyre_and_rubber);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Textiles"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.textiles);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else if (loadtype.equals("Vehicle or Auto Mobiles"))
            {
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.vehicle);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

            else
            {
                // Unmatched load types, including near-misses in spelling or case, use the default
                // load image.
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.defaultload);
                loadimag.setImageBitmap(getCircleBitmap(bm));
            }

        }
        return view;
    }

    /**
     * Crops the input to the ellipse inscribed in its bounds, a circle for square images. Returns
     * it as a new ARGB_8888 bitmap of the same size with transparent corners. The input is
     * recycled and must not be used afterwards.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap)
    {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Starts from fully transparent pixels so the area outside the oval remains clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        // The oval acts only as an alpha mask; its red colour is overwritten by the next draw.
        canvas.drawOval(rectF, paint);

        // With SRC_IN each source pixel is kept in proportion to the destination alpha, so the
        // bitmap lands only inside the anti-aliased oval. The mask must already be drawn for this
        // to work.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // Releases the source pixels once they are copied into output.
        bitmap.recycle();

        return output;
    }
}
