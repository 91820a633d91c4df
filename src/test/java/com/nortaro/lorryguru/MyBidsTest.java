/*
 * Drives the bidder's side of bidding history. Each test seeds users, bidding loads and bids into
 * StandIn, signs in as the bidder and reads the tab-1 list built by Biddedload_Adapter. shown
 * condenses a row's state into one string, so each assertion checks a whole row at once. bidsOf
 * lists the stored bids as load, price and status, and shows what the server kept. Edits go
 * through the Edit Your Bid Rate dialog: a success is confirmed by a toast and an SMS to the
 * poster, a refusal by a toast and no new SMS.
 */
package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

import standin.StandIn;

/** Job 16: menu Bidding History → You Bidded Loads, as a bidder: own bids, edit one, see the other bids. */
public class MyBidsTest extends BiddingDriver {

	/** What a bid row shows: its status label, the poster's number when shown, and Edit / View Bids when shown. */
	static String shown(View row) {
		// The first visible status view wins, checked in the order completed, incompleted,
		// notsatisfied. With none visible the label is "?", so a row with no status fails every
		// expected string.
		String s = row.findViewById(R.id.state_completed).getVisibility() == View.VISIBLE ? "accepted"
				: row.findViewById(R.id.state_incompleted).getVisibility() == View.VISIBLE ? "rejected"
				: row.findViewById(R.id.state_notsatisfied).getVisibility() == View.VISIBLE ? "pending" : "?";
		// The optional parts are appended in a fixed order. A pending row with both buttons and a
		// hidden number reads "pending +edit +bids", and an accepted row with the number shown
		// reads "accepted " plus that number.
		TextView number = (TextView) row.findViewById(R.id.poster_number);
		if (number.getVisibility() == View.VISIBLE) {
			s += " " + number.getText();
		}
		if (row.findViewById(R.id.editbidrate).getVisibility() == View.VISIBLE) {
			s += " +edit";
		}
		if (row.findViewById(R.id.existbid).getVisibility() == View.VISIBLE) {
			s += " +bids";
		}
		return s;
	}

	@Test
	public void showsOwnBidsEditsOneAndSeesTheOtherBids() throws Exception {
		// Users and loads are created before the bids because bid takes their ids. The other
		// bidder's Coimbatore bid is the one the View Bids dialog lists beside the user's own.
		String poster = user("poster1", POSTER_PHONE, "Mani");
		String bidder = user("bidder1", BIDDER_PHONE, "Ravi Kumar");
		String other = user("bidder2", OTHER_PHONE, "Arun Transport");
		String chennai = biddingLoad(poster, "Chennai", "Madurai", POSTER_PHONE);
		String coimbatore = biddingLoad(poster, "Coimbatore", "Salem", POSTER_PHONE);
		String erode = biddingLoad(poster, "Erode", "Vellore", POSTER_PHONE);
		// The three statuses map to rows: "YES" shows as accepted, "NOT" as pending and "NO" as
		// rejected. Only the accepted row shows the poster's number, and only the other two offer
		// Edit and View Bids.
		bid(chennai, poster, bidder, "1500", "YES");
		bid(coimbatore, poster, bidder, "1600", "NOT");
		bid(erode, poster, bidder, "1700", "NO");
		bid(coimbatore, poster, other, "1550", "NOT");
		signIn("bidder1", "secret12");

		ListView list = biddingHistoryList(1, Biddedload_Adapter.class);
		// The list runs in the reverse of the order the loads were created.
		assertEquals(Arrays.asList("Erode - Vellore", "Coimbatore - Salem", "Chennai - Madurai"), rows(list, R.id.route));
		assertEquals("accepted " + POSTER_PHONE, shown(row(list, "Chennai - Madurai")));
		assertEquals("pending +edit +bids", shown(row(list, "Coimbatore - Salem")));
		assertEquals("rejected +edit +bids", shown(row(list, "Erode - Vellore")));

		// Edit the rejected bid: stored with the new price and pending again.
		row(list, "Erode - Vellore").findViewById(R.id.editbidrate).performClick();
		// latestDialog is the one the Edit click just opened, and it comes prefilled with the
		// bid's current price, 1700.
		AlertDialog d = latestDialog();
		assertEquals("Edit Your Bid Rate", String.valueOf(shadowOf(d).getTitle()));
		TextView price = (TextView) d.findViewById(R.id.editbidprice);
		assertEquals("1700", price.getText().toString());
		price.setText("1650");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("Yes Bidding Updated Successfully");
		// After the edit the Erode bid reads 1650 with status "NOT", so a rejected bid becomes
		// pending again. The other two bids are unchanged.
		assertEquals(Arrays.asList(chennai + " 1500 YES", coimbatore + " 1600 NOT", erode + " 1650 NOT"), bidsOf(bidder));
		assertTrue(lastSms(POSTER_PHONE), lastSms(POSTER_PHONE).contains(
				"Hi Mani, Ravi Kumar Changed Bid Rate Rs. 1650 / Ton For Your Load From Erode To Vellore"));
		assertEquals("pending +edit +bids", shown(row(list, "Erode - Vellore")));

		// The pending bid's load: every bid on it, "You" for one's own.
		row(list, "Coimbatore - Salem").findViewById(R.id.existbid).performClick();
		// View Bids lists every bid on the Coimbatore load, newest first. The other bidder's 1550
		// was added after the user's 1600, and the user's own row is named "You".
		d = latestDialog();
		assertEquals("Existing Bidders For This Load", String.valueOf(shadowOf(d).getTitle()));
		ListView bids = (ListView) d.findViewById(R.id.existlist);
		assertEquals(Arrays.asList("Arun Transport", "You"), rows(bids, R.id.bidder_name));
		assertEquals(Arrays.asList("Rs. 1550 / Ton", "Rs. 1600 / Ton"), rows(bids, R.id.bidding_price));
	}

	@Test
	public void tabsWorkAfterRecreation() throws Exception {
		String poster = user("poster1", POSTER_PHONE, "Mani");
		String bidder = user("bidder1", BIDDER_PHONE, "Ravi Kumar");
		// One pending bid is enough for the bidded list to have a row after recreation.
		bid(biddingLoad(poster, "Chennai", "Madurai", POSTER_PHONE), poster, bidder, "1500", "NOT");
		signIn("bidder1", "secret12");
		// Tab 0 is opened before recreate, and tab 1 is only chosen on the recreated activity, so
		// its list must be built after recreation.
		biddingHistoryList(0, Biddingload_Adapter.class);

		recreate();
		((TabHost) view(android.R.id.tabhost)).setCurrentTab(1);
		// The list is read only once a ListView backed by Biddedload_Adapter exists, because
		// before its data arrives historyList gives null.
		until("my bids", () -> historyList(Biddedload_Adapter.class) != null);
		assertEquals(Arrays.asList("Chennai - Madurai"), rows(historyList(Biddedload_Adapter.class), R.id.route));
	}

	@Test
	public void editsAsUserWithSpaceInNameAndShowsARefusal() throws Exception {
		String poster = user("poster1", POSTER_PHONE, "Mani");
		// The username contains a space; with it the edit must still succeed.
		String bidder = user("ravi kumar", BIDDER_PHONE, "Ravi Kumar");
		String chennai = biddingLoad(poster, "Chennai", "Madurai", POSTER_PHONE);
		String erode = biddingLoad(poster, "Erode", "Vellore", POSTER_PHONE);
		bid(chennai, poster, bidder, "1500", "NOT");
		bid(erode, poster, bidder, "1700", "NOT");
		signIn("ravi kumar", "secret12");
		ListView list = biddingHistoryList(1, Biddedload_Adapter.class);

		edit(list, "Erode - Vellore", "1650");
		awaitToast("Yes Bidding Updated Successfully");
		assertTrue(lastSms(POSTER_PHONE), lastSms(POSTER_PHONE).contains(
				"Hi Mani, Ravi Kumar Changed Bid Rate Rs. 1650 / Ton For Your Load From Erode To Vellore"));

		// The bid was withdrawn on the server meanwhile: the edit is refused, and not shown as done.
		synchronized (StandIn.class) {
			// Removing the Chennai bid from StandIn.BIDS under the StandIn class lock makes the
			// next edit point at a bid the server no longer has.
			StandIn.BIDS.removeIf(b -> b.get("posting_id").equals(chennai));
		}
		// The last SMS is read before the edit, so the later equality proves that no new message
		// went to the poster.
		String sms = lastSms(POSTER_PHONE);
		edit(list, "Chennai - Madurai", "1450");
		awaitToast("Sorry No Internet Access");
		assertEquals(sms, lastSms(POSTER_PHONE));
		// Only the edited Erode bid remains. The refused edit did not bring the Chennai bid back.
		assertEquals(Arrays.asList(erode + " 1650 NOT"), bidsOf(bidder));
	}

	/**
	 * Clicks Edit on the row with the given route, types the price into the dialog it opened and
	 * presses the positive button. It returns without waiting, so callers must await the toast.
	 */
	static void edit(ListView list, String route, String price) {
		row(list, route).findViewById(R.id.editbidrate).performClick();
		AlertDialog d = latestDialog();
		((TextView) d.findViewById(R.id.editbidprice)).setText(price);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
