// Stand-in for Google's web APIs (directions, distance matrix, places text and nearby search): their
// public JSON shapes, computed by great-circle distance over the places file.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Answers the four Google web API requests with straight-line great-circle distances and a fixed
 * 30 km/h speed over the places given at construction, where Google uses road routes and live
 * data; every point must be "lat,lng" text, as nothing is geocoded.
 */
final class Maps {

	/** Fixed city speed: 30 km/h in metres per second. */
	static final double CITY_SPEED = 30 / 3.6;
	private static final double EARTH_RADIUS = 6371000;

	/** One entry of places.json. */
	static final class Place {
		String name;
		String vicinity;
		String formatted_address;
		double lat;
		double lng;
	}

	private final List<Place> places;

	Maps(List<Place> places) {
		this.places = places;
	}

	/** "lat,lng" as {lat, lng}, or null when it is no point on the globe. */
	static double[] parsePoint(String text) {
		if (text == null)
			return null;
		String[] parts = text.split(",");
		if (parts.length != 2)
			return null;
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			if (!(Math.abs(lat) <= 90) || !(Math.abs(lng) <= 180))
				return null;
			return new double[] { lat, lng };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String point(double[] p) {
		return String.format(Locale.US, "%.6f,%.6f", p[0], p[1]);
	}

	/** Great-circle distance in metres. */
	static double distance(double[] a, double[] b) {
		double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
		double dLat = lat2 - lat1, dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Driving seconds at the city speed. */
	static int seconds(double metres) {
		return (int) Math.round(metres / CITY_SPEED);
	}

	/** The point a share (0..1) of the way from a to b. */
	static double[] between(double[] a, double[] b, double share) {
		share = Math.max(0, Math.min(1, share));
		return new double[] { a[0] + (b[0] - a[0]) * share, a[1] + (b[1] - a[1]) * share };
	}

	private static JsonObject valueAndText(long value, String text) {
		JsonObject o = new JsonObject();
		o.addProperty("value", value);
		o.addProperty("text", text);
		return o;
	}

	private static JsonObject distanceOf(double metres) {
		long m = Math.round(metres);
		return valueAndText(m, m < 1000 ? m + " m" : String.format(Locale.US, "%.1f km", m / 1000.0));
	}

	private static JsonObject durationOf(int seconds) {
		long minutes = Math.max(1, Math.round(seconds / 60.0));
		String text = minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins")
				: minutes / 60 + (minutes / 60 == 1 ? " hour " : " hours ") + minutes % 60 + " mins";
		return valueAndText(seconds, text);
	}

	private static JsonObject latLng(double[] p) {
		JsonObject o = new JsonObject();
		o.addProperty("lat", p[0]);
		o.addProperty("lng", p[1]);
		return o;
	}

	/** directions/json?origin=lat,lng&destination=lat,lng */
	JsonObject directions(StubServer.Form q) {
		JsonObject answer = new JsonObject();
		JsonArray routes = new JsonArray();
		answer.add("routes", routes);
		if (!q.has("origin") || !q.has("destination")) {
			answer.addProperty("status", "INVALID_REQUEST");
			return answer;
		}
		double[] from = parsePoint(q.get("origin")), to = parsePoint(q.get("destination"));
		if (from == null || to == null) {
			answer.addProperty("status", "NOT_FOUND");
			return answer;
		}
		double metres = distance(from, to);
		JsonObject leg = new JsonObject();
		leg.add("distance", distanceOf(metres));
		leg.add("duration", durationOf(seconds(metres)));
		JsonArray legs = new JsonArray();
		legs.add(leg);
		JsonObject route = new JsonObject();
		route.add("legs", legs);
		routes.add(route);
		answer.addProperty("status", "OK");
		return answer;
	}

	/** distancematrix/json?origins=a|b&destinations=c|d */
	JsonObject distanceMatrix(StubServer.Form q) {
		JsonObject answer = new JsonObject();
		JsonArray rows = new JsonArray();
		if (!q.has("origins") || !q.has("destinations")) {
			answer.addProperty("status", "INVALID_REQUEST");
			answer.add("rows", rows);
			return answer;
		}
		String[] origins = q.get("origins").split("\\|"), destinations = q.get("destinations").split("\\|");
		for (String o : origins) {
			JsonArray elements = new JsonArray();
			for (String d : destinations) {
				double[] from = parsePoint(o), to = parsePoint(d);
				JsonObject element = new JsonObject();
				if (from == null || to == null) {
					element.addProperty("status", "NOT_FOUND");
				} else {
					double metres = distance(from, to);
					element.add("distance", distanceOf(metres));
					element.add("duration", durationOf(seconds(metres)));
					element.addProperty("status", "OK");
				}
				elements.add(element);
			}
			JsonObject row = new JsonObject();
			row.add("elements", elements);
			rows.add(row);
		}
		answer.add("rows", rows);
		answer.addProperty("status", "OK");
		return answer;
	}

	/** place/textsearch/json?query=…[&location=lat,lng]: places holding every word, nearest first. */
	JsonObject textSearch(StubServer.Form q) {
		List<String> words = new ArrayList<>();
		for (String w : q.get("query").toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{Nd}]+"))
			if (!w.isEmpty())
				words.add(w);
		if (words.isEmpty())
			return results("INVALID_REQUEST", new ArrayList<Place>());
		List<Place> found = new ArrayList<>();
		for (Place p : places) {
			String text = (p.name + " " + p.vicinity + " " + p.formatted_address).toLowerCase(Locale.ROOT);
			boolean all = true;
			for (String w : words)
				all &= text.contains(w);
			if (all)
				found.add(p);
		}
		double[] centre = parsePoint(q.get("location"));
		if (centre != null)
			found.sort(Comparator.comparingDouble(p -> distance(centre, new double[] { p.lat, p.lng })));
		return results(found.isEmpty() ? "ZERO_RESULTS" : "OK", found);
	}

	/** place/nearbysearch/json?location=lat,lng&radius=m: places within the radius, nearest first. */
	JsonObject nearbySearch(StubServer.Form q) {
		double[] centre = parsePoint(q.get("location"));
		double radius;
		try {
			radius = Double.parseDouble(q.get("radius"));
		} catch (NumberFormatException e) {
			radius = -1;
		}
		if (centre == null || radius <= 0)
			return results("INVALID_REQUEST", new ArrayList<Place>());
		List<Place> found = new ArrayList<>();
		for (Place p : places)
			if (distance(centre, new double[] { p.lat, p.lng }) <= radius)
				found.add(p);
		found.sort(Comparator.comparingDouble(p -> distance(centre, new double[] { p.lat, p.lng })));
		return results(found.isEmpty() ? "ZERO_RESULTS" : "OK", found);
	}

	private static JsonObject results(String status, List<Place> found) {
		JsonArray results = new JsonArray();
		for (Place p : found) {
			JsonObject r = new JsonObject();
			r.addProperty("name", p.name);
			r.addProperty("vicinity", p.vicinity);
			r.addProperty("formatted_address", p.formatted_address);
			JsonObject geometry = new JsonObject();
			geometry.add("location", latLng(new double[] { p.lat, p.lng }));
			r.add("geometry", geometry);
			results.add(r);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		answer.add("results", results);
		return answer;
	}
}
