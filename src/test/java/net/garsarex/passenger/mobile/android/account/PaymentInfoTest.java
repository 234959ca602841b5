/*
 * Tests the payment screens against the test server. The first test adds two cards for a new
 * customer, then uses each row's options menu on PaymentInfoActivity to make the second card
 * primary and to delete both cards. After each step it checks the rows and the server's card list.
 * The second test hands AddCardActivity a scan result, checks the form fields it fills, and checks
 * that submitting adds the card on the server.
 */
package net.garsarex.passenger.mobile.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import net.garsarex.android.utils.common.Ticket;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.AddCardActivity;
import net.garsarex.passenger.mobile.android.activities.PaymentInfoActivity;
import net.garsarex.passenger.mobile.android.model.Card;
import net.garsarex.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

/** Job 13: the saved cards, made primary and deleted from their menu (the last one leaves the empty row); a scanned card is added. */
public class PaymentInfoTest extends AppTestCase {

	/**
	 * Signs up a new customer and saves its ticket in storage before any activity is built; the
	 * ticket is returned for direct server calls.
	 */
	static String signedIn() {
		String ticket = signUp("card" + unique() + "@mail.test", "577" + unique(), "secret1");
		new Ticket(ticket).saveInStorage();
		return ticket;
	}

	/**
	 * Returns the raw Result text of the server's card list, so asserts can search it for digits
	 * or compare it with "[]". Any failure is rethrown as an AssertionError, so callers need no
	 * throws clause.
	 */
	static String cards(String ticket) {
		try {
			return post(server.serviceUrl() + "GetCustomerBrainTreeCC", "Ticket", ticket).getString("Result");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The text of a view in the list's row, as laid out now. */
	private static String row(ListView list, int position, int id) {
		// Lays out the list's items in the shadow first, since getChildAt only returns views that
		// have been laid out.
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void listsCardsThenMakesOnePrimaryAndDeletesAnother() {
		String ticket = signedIn();
		for (String number : new String[] { "4111111111111111", "5555555555554444" })
			post(server.serviceUrl() + "AddCustomerBrainTreeCC", "Ticket", ticket, "CreditCardNumber", number,
					"CreditCardCVV", "123", "CreditCardExpirationDate", "12/40", "CreditCardHolderName", "Ann Lee");

		final ListView list = Robolectric.buildActivity(PaymentInfoActivity.class).setup().get()
				.findViewById(R.id.tt_payment_info_cards);
		// The cards arrive from the server, so the count is awaited rather than read at once.
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The first card added is listed first, masked down to its last four digits, and starts as
		// Primary.
		assertEquals("**** **** **** 1111", row(list, 0, R.id.aa_payment_method_card_number));
		assertEquals("Primary", row(list, 0, R.id.aa_payment_method_card_status));

		list.getChildAt(1).findViewById(R.id.tt_payment_method_card_options).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.tt_payment_card_make_primary, 0);
		// After the change the second row becomes Primary and the first drops back to Active.
		waitFor(() -> "Primary".equals(row(list, 1, R.id.aa_payment_method_card_status)));
		assertEquals("Active", row(list, 0, R.id.aa_payment_method_card_status));

		list.getChildAt(0).findViewById(R.id.tt_payment_method_card_options).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.tt_payment_card_delete, 0);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("**** **** **** 4444", row(list, 0, R.id.aa_payment_method_card_number));
		assertTrue(!cards(ticket).contains("1111"));

		// the last card deleted: the list shows the empty row again
		list.getChildAt(0).findViewById(R.id.tt_payment_method_card_options).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.tt_payment_card_delete, 0);
		// With no cards left the adapter keeps one placeholder card whose number is "Empty", so
		// the count stays at one.
		waitFor(() -> "Empty".equals(((Card) list.getAdapter().getItem(0)).getCardNumber()));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("[]", cards(ticket));
	}

	@Test
	public void scannedCardFillsTheFormAndIsAdded() {
		String ticket = signedIn();
		AddCardActivity activity = Robolectric.buildActivity(AddCardActivity.class).setup().get();

		activity.findViewById(R.id.tt_add_card_scan_action).performClick();
		Intent scan = shadowOf(activity).getNextStartedActivity();
		assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
		// Builds the result that receiveResult delivers as if the scanner had returned it: the
		// number, expiry month and year, and CVV.
		Intent result = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
				new CreditCard("4012888888881881", 7, 2031, "321", null, null));
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, result);

		assertEquals("4012888888881881", activity.getTextById(R.id.tt_add_card_number));
		assertEquals("7", activity.getTextById(R.id.tt_add_card_month));
		assertEquals("2031", activity.getTextById(R.id.tt_add_card_year));
		assertEquals("321", activity.getTextById(R.id.tt_add_card_cvv));
		// The scan result carries no cardholder name, so one is typed in before submitting.
		activity.setTextById(R.id.tt_add_card_cardholder, "Ann Lee");
		activity.findViewById(R.id.tt_add_card_action).performClick();

		// The activity finishes once the card is added; the server then lists it masked down to
		// its last four digits.
		waitFor(activity::isFinishing);
		assertTrue(cards(ticket).contains("**** **** **** 1881"));
	}
}
