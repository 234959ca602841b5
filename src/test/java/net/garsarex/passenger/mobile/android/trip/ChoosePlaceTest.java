package net.garsarex.passenger.mobile.android.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Job 7: the place chooser lists my places, search results and nearby places; a pick is handed back. */
public class ChoosePlaceTest extends TripTestCase {

	@Test
	public void tabsListPlacesAndPickIsHandedBack() {
		String ticket = customer("places" + unique() + "@mail.test", false);
		post(server.serviceUrl() + "AddFavorite", "Ticket", ticket, "FavoriteName", "Work", "StreetName",
				"3 College Road/West End", "GPSCoordinate", "41.7095,44.778");
		android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LNG);
		Location[] chosen = new Location[1];
		ChooseDestinationActivity.setStreet(null);
		ChooseDestinationActivity.setLocation(here);
		ChooseDestinationActivity.setCallback(place -> chosen[0] = place);

		ChooseDestinationActivity chooser = Robolectric.buildActivity(ChooseDestinationActivity.class).setup().get();
		TabHost tabs = (TabHost) chooser.findViewById(android.R.id.tabhost);
		waitFor(() -> "3 College Road".equals(first(tabs)));

		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		EditText search = (EditText) chooser.findViewById(R.id.tt_places_search_view);
		search.setText("market");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> "Old Town Market".equals(first(tabs)));
		assertEquals(1, ((ListView) tabs.getCurrentView()).getCount());

		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		waitFor(() -> "Grand Hotel Riverton".equals(first(tabs)));

		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		waitFor(() -> "3 College Road".equals(first(tabs)));
		((ListView) tabs.getCurrentView()).performItemClick(null, 0, 0);
		assertEquals("3 College Road", chosen[0].getStreet());
		assertEquals("West End", chosen[0].getDistrict());
		assertTrue(chosen[0].isFavorite());
		assertTrue(chooser.isFinishing());
	}

	/** The street of the first place the shown tab lists. */
	private static String first(TabHost tabs) {
		ListView list = (ListView) tabs.getCurrentView();
		if (list == null || list.getCount() == 0)
			return null;
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tt_place_street)).getText().toString();
	}
}
