/*
 * Drives the poster's side of bidding history. Users, loads and bids are seeded in StandIn, the
 * test signs in as the poster and reads the tab-0 list from Biddingload_Adapter. Clicking a load's
 * price view opens the Existing Bidders dialog, whose rows bidderRow rebuilds through the adapter
 * and state condenses into one string. Accept and Reject are checked through the row state, the
 * SMS to the bidder and the stored status from bidsOf. A bid removed from StandIn.BIDS checks that
 * a refused answer leaves the row as it was.
 */
package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

import standin.StandIn;

/** Job 15: menu Bidding History → Bidding Load Posted, as the poster: own loads → bidders → Accept / Reject. */
public class PostedBiddingLoadsTest extends BiddingDriver {

	/** The statuses the bidder rows show: Pending / Accepted / Rejected, with "+buttons" when Accept and Reject show. */
	static String state(View row) {
		// The first visible status view wins; "?" means none is visible.
		String s = row.findViewById(R.id.state_completed).getVisibility() == View.VISIBLE ? "Accepted"
				: row.findViewById(R.id.state_incompleted).getVisibility() == View.VISIBLE ? "Rejected"
				: row.findViewById(R.id.state_notsatisfied).getVisibility() == View.VISIBLE ? "Pending" : "?";
		boolean ok = row.findViewById(R.id.biddingok).getVisibility() == View.VISIBLE;
		boolean notok = row.findViewById(R.id.biddingnotok).getVisibility() == View.VISIBLE;
		// Both buttons add "+buttons", exactly one adds "+one button", and none adds nothing. A
		// pending row reads "Pending+buttons", while an answered row reads just "Accepted" or
		// "Rejected".
		return s + (ok && notok ? "+buttons" : ok || notok ? "+one button" : "");
	}

	static View bidderRow(ListView bids, int position) {
		// Passing null as convertView makes the adapter build a fresh row from its current data.
		// The result shows the latest status even before the ListView redraws.
		return bids.getAdapter().getView(position, null, bids);
	}

	@Test
	public void acceptsOneBidderAndRejectsAnother() throws Exception {
		String poster = user("poster1", POSTER_PHONE, "Mani");
		String first = user("bidder1", BIDDER_PHONE, "Ravi Kumar");
		String second = user("bidder2", OTHER_PHONE, "Arun Transport");
		String chennai = biddingLoad(poster, "Chennai", "Madurai", POSTER_PHONE);
		// The bidder's own Erode load must stay out of the poster's list, while the Coimbatore
		// load with no bids still appears.
		biddingLoad(first, "Erode", "Vellore", BIDDER_PHONE);
		biddingLoad(poster, "Coimbatore", "Salem", POSTER_PHONE);
		bid(chennai, poster, first, "1500", "NOT");
		bid(chennai, poster, second, "1600", "NOT");
		signIn("poster1", "secret12");

		ListView loads = biddingHistoryList(0, Biddingload_Adapter.class);
		// The poster's loads appear in reverse creation order, and Erode is absent because another
		// user posted it.
		assertEquals(Arrays.asList("Coimbatore - Salem", "Chennai - Madurai"), rows(loads, R.id.route));

		row(loads, "Chennai - Madurai").findViewById(R.id.price).performClick();
		AlertDialog d = latestDialog();
		assertEquals("Existing Bidders For This Load", String.valueOf(shadowOf(d).getTitle()));
		ListView bids = (ListView) d.findViewById(R.id.existlist);
		// Bidders also come newest first: the second bid, 1600, is row 0 and Ravi Kumar's 1500 is
		// row 1.
		assertEquals(Arrays.asList("Arun Transport", "Ravi Kumar"), rows(bids, R.id.bidder_name));
		assertEquals(Arrays.asList(OTHER_PHONE, BIDDER_PHONE), rows(bids, R.id.bidder_number));
		assertEquals(Arrays.asList("Rs. 1600 / Ton", "Rs. 1500 / Ton"), rows(bids, R.id.bidding_price));
		assertEquals("Pending+buttons", state(bidderRow(bids, 0)));

		// Accepting row 1 stores its status as YES, removes both buttons and texts that bidder.
		bidderRow(bids, 1).findViewById(R.id.biddingok).performClick();
		until("accepted", () -> "Accepted".equals(state(bidderRow(bids, 1))));
		assertTrue(lastSms(BIDDER_PHONE), lastSms(BIDDER_PHONE).startsWith(
				"Congrats Ravi Kumar, Your Bid Rate Rs. 1500 / Ton For Load From Chennai To Madurai Accepted"));

		bidderRow(bids, 0).findViewById(R.id.biddingnotok).performClick();
		until("rejected", () -> "Rejected".equals(state(bidderRow(bids, 0))));
		assertTrue(lastSms(OTHER_PHONE), lastSms(OTHER_PHONE).startsWith(
				"Sorry Arun Transport, Your Bid Rate Rs. 1600 / Ton For Load From Chennai To Madurai Rejected"));
		// Rejecting the other bidder leaves the accepted row as it was, so each answer applies to
		// one bid, not to the whole load.
		assertEquals("Accepted", state(bidderRow(bids, 1)));
		assertEquals(Arrays.asList(chennai + " 1500 YES"), bidsOf(first));
		// The stored statuses match the rows: YES for accepted, NO for rejected.
		assertEquals(Arrays.asList(chennai + " 1600 NO"), bidsOf(second));

		// Closed and opened again, the list is reloaded from the server.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The reopened dialog has its own list, read through latestDialog, so the statuses it
		// shows prove the answers were stored.
		row(loads, "Chennai - Madurai").findViewById(R.id.price).performClick();
		assertEquals("Existing Bidders For This Load", String.valueOf(shadowOf(latestDialog()).getTitle()));
		ListView reloaded = (ListView) latestDialog().findViewById(R.id.existlist);
		assertEquals(Arrays.asList("Arun Transport", "Ravi Kumar"), rows(reloaded, R.id.bidder_name));
		assertEquals("Rejected", state(bidderRow(reloaded, 0)));
		assertEquals("Accepted", state(bidderRow(reloaded, 1)));
	}

	@Test
	public void answersTheSameBidderAgainAndShowsARefusal() throws Exception {
		String poster = user("poster1", POSTER_PHONE, "Mani");
		String first = user("bidder1", BIDDER_PHONE, "Ravi Kumar");
		String second = user("bidder2", OTHER_PHONE, "Arun Transport");
		String chennai = biddingLoad(poster, "Chennai", "Madurai", POSTER_PHONE);
		bid(chennai, poster, first, "1500", "NOT");
		bid(chennai, poster, second, "1600", "NOT");
		signIn("poster1", "secret12");
		ListView loads = biddingHistoryList(0, Biddingload_Adapter.class);
		row(loads, "Chennai - Madurai").findViewById(R.id.price).performClick();
		ListView bids = (ListView) latestDialog().findViewById(R.id.existlist);
		rows(bids, R.id.bidder_name);

		// Accept, then Reject on the same row before it is drawn again: the rebuilt row still has the load's route.
		View shown = bidderRow(bids, 1);
		shown.findViewById(R.id.biddingok).performClick();
		until("accepted", () -> "Accepted".equals(state(bidderRow(bids, 1))));
		// The reject click goes to the same row view as the accept click, held from before the
		// accept.
		shown.findViewById(R.id.biddingnotok).performClick();
		until("rejected", () -> "Rejected".equals(state(bidderRow(bids, 1))));
		assertTrue(lastSms(BIDDER_PHONE), lastSms(BIDDER_PHONE).startsWith(
				"Sorry Ravi Kumar, Your Bid Rate Rs. 1500 / Ton For Load From Chennai To Madurai Rejected"));
		// The later reject overrides the accept, and the stored status is NO.
		assertEquals(Arrays.asList(chennai + " 1500 NO"), bidsOf(first));

		// A bid withdrawn on the server meanwhile: accepting it is refused, and not shown as done.
		synchronized (StandIn.class) {
			// The second bidder's bid is removed under the StandIn class lock, so accepting row 0
			// points at a bid the server no longer holds.
			StandIn.BIDS.removeIf(b -> b.get("transporter_id").equals(second));
		}
		bidderRow(bids, 0).findViewById(R.id.biddingok).performClick();
		awaitToast("Sorry No Internet Access");
		assertEquals("Pending+buttons", state(bidderRow(bids, 0)));
		// No SMS at all went to the second bidder's number.
		assertNull(lastSms(OTHER_PHONE));
	}
}
