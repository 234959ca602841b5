package net.garsarex.passenger.mobile.android.trip;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.garsarex.android.utils.common.Ticket;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.model.User;
import net.garsarex.testsupport.AppTestCase;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import stubserver.StubServer;

/** What the trip tests share: a signed-in customer, the device's location, started screens. */
abstract class TripTestCase extends AppTestCase {

	static final double LAT = 41.7000, LNG = 44.7930;

	/** Every address the device's geocoder finds is this one, at the point asked for. */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.US);
			a.setAddressLine(0, "25 Main Street");
			a.setLocality("Riverton");
			a.setSubLocality("Centre");
			a.setLatitude(lat);
			a.setLongitude(lng);
			return Collections.singletonList(a);
		}
	}

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Signs up a customer, stores the ticket and name as sign-in does, and returns the ticket. */
	static String customer(String email, boolean card) {
		String ticket = signUp(email, "577" + unique(), "secret1");
		new Ticket(ticket).saveInStorage();
		User user = new User();
		user.setFirstName("Ann");
		user.setLastName("Lee");
		user.saveInStorage();
		if (card)
			post(server.serviceUrl() + "AddCustomerBrainTreeCC", "Ticket", ticket, "CreditCardNumber",
					"4111111111111111", "CreditCardCVV", "123", "CreditCardExpirationDate", "12/30",
					"CreditCardHolderName", "Ann Lee");
		return ticket;
	}

	/** Turns GPS and network location on or off; the device stands at LAT, LNG. */
	static void location(boolean on) {
		ShadowLocationManager lm = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
		android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LNG);
		here.setTime(System.currentTimeMillis());
		lm.simulateLocation(here);
	}

	/** Waits until the app starts that screen (skipping others) and returns the intent. */
	static Intent started(Class<?> screen) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			while (found[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null)
				if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	/** The street a place row shows (the edit box while the row is being set). */
	static String street(ViewGroup rows, int row) {
		View r = rows.getChildAt(row);
		if (r == null)
			return null;
		View box = r.findViewById(R.id.tt_set_location_edit_mode);
		if (box.getVisibility() != View.VISIBLE)
			box = r.findViewById(R.id.tt_set_location_has_location);
		return ((TextView) box.findViewById(R.id.tt_place_street)).getText().toString();
	}

	/** The customer's orders on the server with that history status (1 current). */
	static JSONArray orders(String ticket, int status) throws Exception {
		return new JSONArray(post(server.serviceUrl() + "GetOrderHistory", "Ticket", ticket, "Start", "0",
				"Limit", "10", "Status", "" + status).getString("Result"));
	}

	/** The push registration id the server keeps for that customer (the server shows it nowhere). */
	static String registrationId(String email) throws Exception {
		Object backend = field(server, StubServer.class, "backend");
		for (Object c : (List<?>) field(backend, backend.getClass(), "customers"))
			if (email.equals(field(c, c.getClass(), "email")))
				return (String) field(c, c.getClass(), "registrationId");
		return null;
	}

	private static Object field(Object o, Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
