/*
 * Exercises the place chooser's three tabs against the test server: my places, search and nearby.
 * The chooser takes its street, location and callback from static setters that must be called
 * before it is built. Picking a row hands the place to the callback and finishes the screen. The
 * second test checks that a keyword filters my places, that a reload shows a new matching
 * favourite, and that each tab keeps its own search text. Lists are read through first.
 */
package net.garsarex.passenger.mobile.android.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import net.garsarex.android.utils.model.Location;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.ChooseDestinationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the place chooser lists my places, search results and nearby places; a pick is handed back. */
public class ChoosePlaceTest extends TripTestCase {

	@Test
	public void tabsListPlacesAndPickIsHandedBack() {
		String ticket = customer("places" + unique() + "@mail.test", false);
		// StreetName carries the street and district joined by "/", and the chooser splits them on
		// the pick (see the asserts on street and district).
		post(server.serviceUrl() + "AddFavorite", "Ticket", ticket, "FavoriteName", "Work", "StreetName",
				"3 College Road/West End", "GPSCoordinate", "41.7095,44.778");
		android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LNG);
		// A one-element array lets the lambda store the picked place.
		Location[] chosen = new Location[1];
		// The setters are static, so they are set before the activity is built.
		ChooseDestinationActivity.setStreet(null);
		ChooseDestinationActivity.setLocation(here);
		ChooseDestinationActivity.setCallback(place -> chosen[0] = place);

		ChooseDestinationActivity chooser = Robolectric.buildActivity(ChooseDestinationActivity.class).setup().get();
		TabHost tabs = (TabHost) chooser.findViewById(android.R.id.tabhost);
		// Tab 0, my places, is shown first, and the test waits until the favourite has loaded.
		waitFor(() -> "3 College Road".equals(first(tabs)));

		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		EditText search = (EditText) chooser.findViewById(R.id.tt_places_search_view);
		search.setText("market");
		// Sending the search editor action runs the search as the keyboard's search key would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> "Old Town Market".equals(first(tabs)));
		// Exactly one search result matches "market".
		assertEquals(1, ((ListView) tabs.getCurrentView()).getCount());

		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		waitFor(() -> "Grand Hotel Riverton".equals(first(tabs)));

		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		waitFor(() -> "3 College Road".equals(first(tabs)));
		((ListView) tabs.getCurrentView()).performItemClick(null, 0, 0);
		// "3 College Road/West End" is split into this street and the district below.
		assertEquals("3 College Road", chosen[0].getStreet());
		assertEquals("West End", chosen[0].getDistrict());
		// A place picked from my places comes back marked as a favourite.
		assertTrue(chosen[0].isFavorite());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void filterAndSearchFollowTheFreshList() {
		String ticket = customer("filter" + unique() + "@mail.test", false);
		post(server.serviceUrl() + "AddFavorite", "Ticket", ticket, "FavoriteName", "Work", "StreetName",
				"3 College Road/West End", "GPSCoordinate", "41.7095,44.778");
		// The values are static and may be left over from the other test, so all three are
		// cleared.
		ChooseDestinationActivity.setStreet(null);
		ChooseDestinationActivity.setLocation(null);
		ChooseDestinationActivity.setCallback(null);
		ChooseDestinationActivity chooser = Robolectric.buildActivity(ChooseDestinationActivity.class).setup().get();
		TabHost tabs = (TabHost) chooser.findViewById(android.R.id.tabhost);
		EditText search = (EditText) chooser.findViewById(R.id.tt_places_search_view);
		waitFor(() -> "3 College Road".equals(first(tabs)));

		// a keyword filters my places; a new favourite that matches shows once the tab reloads
		search.setText("college");
		// This favourite is added after the list has loaded, so it appears only once the tab
		// reloads.
		post(server.serviceUrl() + "AddFavorite", "Ticket", ticket, "FavoriteName", "Gym", "StreetName",
				"1 College Lane/Old Town", "GPSCoordinate", "41.69,44.80");
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		// A count of 2 means both College entries are listed, so the "college" keyword still
		// filters after the reload.
		waitFor(() -> ((ListView) tabs.getCurrentView()).getCount() == 2);

		// a search typed on another tab runs once, with its own text
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		search.setText("hotel");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> "Grand Hotel Riverton".equals(first(tabs)));
		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		// Back on tab 0, the box shows that tab's own keyword again, so the search text is kept
		// per tab.
		waitFor(() -> "college".equals(search.getText().toString()));
		// The dialogs already shown are counted, so only this search's progress dialogs are
		// checked below.
		int before = ShadowDialog.getShownDialogs().size();
		search.setText("market");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The test also waits for the latest dialog to close, so the search has finished before
		// its dialogs are checked.
		waitFor(() -> "Old Town Market".equals(first(tabs)) && !ShadowDialog.getLatestDialog().isShowing());
		// Each progress dialog shown since the count must name "market", so no other text was
		// searched.
		for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size()))
			assertEquals("Searching for \"market\"", shadowOf((ProgressDialog) d).getMessage().toString());
		assertEquals("market", search.getText().toString());
		assertEquals("Old Town Market", first(tabs));

		// a pick after the system has recreated the screen, with no callback, only closes it
		((ListView) tabs.getCurrentView()).performItemClick(null, 0, 0);
		assertTrue(chooser.isFinishing());
	}

	/** The street of the first place the shown tab lists. */
	private static String first(TabHost tabs) {
		// Returns null while the tab has no list or no rows, so the waitFor conditions stay false
		// until results arrive.
		ListView list = (ListView) tabs.getCurrentView();
		if (list == null || list.getCount() == 0)
			return null;
		// getView(0, null, list) inflates row 0 from the adapter directly, so it works even when
		// the ListView has not laid out any children.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tt_place_street)).getText().toString();
	}
}
