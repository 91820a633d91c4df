package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

import standin.StandIn;

/** Job 14: Search Loads → Bidding Type Loads, as a bidder: bid, edit the bid, see the existing bids. */
public class BidTest extends BiddingDriver {
	String poster, bidder, other, chennai, coimbatore;

	/** The poster's two bidding loads and the bidder's own one; the bidder signed in on Search Bidding Loads. */
	ListView openAsBidder() throws Exception {
		poster = user("poster1", POSTER_PHONE, "Mani");
		bidder = user("bidder1", BIDDER_PHONE, "Ravi Kumar");
		other = user("bidder2", OTHER_PHONE, "Arun Transport");
		chennai = biddingLoad(poster, "Chennai", "Madurai", POSTER_PHONE);
		coimbatore = biddingLoad(poster, "Coimbatore", "Salem", POSTER_PHONE);
		biddingLoad(bidder, "Erode", "Vellore", BIDDER_PHONE);
		signIn("bidder1", "secret12");
		drawer(3);
		awaitScreen(Searchload_Details.class);
		click(R.id.biddinglayout);
		awaitScreen(Searchload_Bidding.class);
		return view(R.id.loadSearchView);
	}

	/** Taps Bid on the row, types the price into the bid dialog and taps "Bit Your Rate". */
	void bidOn(ListView list, String route, String price) {
		View row = row(list, route);
		assertEquals(View.VISIBLE, row.findViewById(R.id.bidrate).getVisibility());
		row.findViewById(R.id.bidrate).performClick();
		AlertDialog d = latestDialog();
		assertEquals("Enter Your Bid Rate", String.valueOf(shadowOf(d).getTitle()));
		((TextView) d.findViewById(R.id.bidprice)).setText(price);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void bidsEditsAndSeesExistingBids() throws Exception {
		ListView list = openAsBidder();
		bid(chennai, poster, other, "1500", "NOT");
		assertEquals(Arrays.asList("Coimbatore - Salem", "Chennai - Madurai"), rows(list, R.id.route));

		bidOn(list, "Chennai - Madurai", "1800");
		awaitToast("Yes Bidded Successfully");
		assertEquals(Arrays.asList(chennai + " 1800 NOT"), bidsOf(bidder));
		assertTrue(lastSms(POSTER_PHONE), lastSms(POSTER_PHONE).contains(
				"Hi Mani, Ravi Kumar Bid Rate Rs. 1800 / Ton For Your Load From Chennai To Madurai"));

		// The row now offers Edit, with the bid filled in.
		View row = row(list, "Chennai - Madurai");
		assertEquals(View.GONE, row.findViewById(R.id.bidrate).getVisibility());
		row.findViewById(R.id.editbidrate).performClick();
		AlertDialog d = latestDialog();
		assertEquals("Edit Your Bid Rate", String.valueOf(shadowOf(d).getTitle()));
		TextView price = (TextView) d.findViewById(R.id.editbidprice);
		assertEquals("1800", price.getText().toString());
		price.setText("1900");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("Yes Bidding Updated Successfully");
		assertEquals(Arrays.asList(chennai + " 1900 NOT"), bidsOf(bidder));
		assertTrue(lastSms(POSTER_PHONE), lastSms(POSTER_PHONE).contains("Ravi Kumar Changed Bid Rate Rs. 1900 / Ton"));

		// Existing bids: every bid on the load, "You" for one's own.
		row(list, "Chennai - Madurai").findViewById(R.id.existbid).performClick();
		d = latestDialog();
		assertEquals("Existing Bidders For This Load", String.valueOf(shadowOf(d).getTitle()));
		ListView bids = (ListView) d.findViewById(R.id.existlist);
		assertEquals(Arrays.asList("You", "Arun Transport"), rows(bids, R.id.bidder_name));
		assertEquals(Arrays.asList("Rs. 1900 / Ton", "Rs. 1500 / Ton"), rows(bids, R.id.bidding_price));
	}

	@Test
	public void refusesShortPriceSecondBidAndFreeUsersSecondLoad() throws Exception {
		ListView list = openAsBidder();
		rows(list, R.id.route);

		bidOn(list, "Chennai - Madurai", "");
		awaitToast("Please Enter Bidding Price");
		bidOn(list, "Chennai - Madurai", "99");
		awaitToast("Please Enter Correct Price");
		assertEquals(0, bidsOf(bidder).size());

		// Meanwhile the bidder's bid reached the server from elsewhere: the stale row's Bid is refused.
		bid(chennai, poster, bidder, "1700", "NOT");
		bidOn(list, "Chennai - Madurai", "2000");
		awaitToast("Sorry Bidded Already...");
		assertEquals(Arrays.asList(chennai + " 1700 NOT"), bidsOf(bidder));
		assertNull(lastSms(POSTER_PHONE));

		// A free user who has bid once may not bid on a second load.
		click(R.id.searchload);
		until("reloaded", () -> list.getAdapter() != null);
		AlertDialog before = latestDialog();
		row(list, "Coimbatore - Salem").findViewById(R.id.bidrate).performClick();
		awaitToast("Sorry You Can't Bid Your Rate, Please Become Paid Member");
		assertSame(before, latestDialog());
		assertEquals(Arrays.asList(chennai + " 1700 NOT"), bidsOf(bidder));
	}

	@Test
	public void refusedBidAndEditAreNotShownAsDone() throws Exception {
		ListView list = openAsBidder();
		rows(list, R.id.route);

		// The load was taken down on the server after the list was shown: the bid is refused.
		synchronized (StandIn.class) {
			StandIn.BIDDING_LOADS.removeIf(l -> l.get("ID").equals(coimbatore));
		}
		bidOn(list, "Coimbatore - Salem", "1800");
		awaitToast("Sorry No Internet Access");
		assertEquals(0, bidsOf(bidder).size());
		assertNull(lastSms(POSTER_PHONE));
		assertEquals(View.VISIBLE, row(list, "Coimbatore - Salem").findViewById(R.id.bidrate).getVisibility());

		// The bid was withdrawn on the server after it was placed: its edit is refused.
		bidOn(list, "Chennai - Madurai", "1800");
		awaitToast("Yes Bidded Successfully");
		String sms = lastSms(POSTER_PHONE);
		synchronized (StandIn.class) {
			StandIn.BIDS.clear();
		}
		row(list, "Chennai - Madurai").findViewById(R.id.editbidrate).performClick();
		AlertDialog d = latestDialog();
		((TextView) d.findViewById(R.id.editbidprice)).setText("1900");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("Sorry No Internet Access");
		assertEquals(0, bidsOf(bidder).size());
		assertEquals(sms, lastSms(POSTER_PHONE));
	}
}
