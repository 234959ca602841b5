package net.garsarex.android.core.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

/**
 * The app's one Gson. Dates are read and written in the server's form "/Date(millis)/", e.g.
 * "/Date(1348854516000)/"; a time-zone suffix such as "/Date(1348854516000+0400)/" is ignored,
 * since the millis alone fix the instant.
 */
public class GsonFactory {

	private static Gson sGson;

	public static synchronized Gson getInstance() {
		if (sGson == null) {
			sGson = new GsonBuilder()
					.registerTypeAdapter(Date.class, new ServerDateAdapter().nullSafe())
					.create();
		}
		return sGson;
	}

	private static class ServerDateAdapter extends TypeAdapter<Date> {

		@Override
		public void write(JsonWriter out, Date date) throws IOException {
			out.value("/Date(" + date.getTime() + ")/");
		}

		@Override
		public Date read(JsonReader in) throws IOException {
			String text = in.nextString();
			int start = text.indexOf('(');
			if (start < 0)
				throw new IOException("Not a server date: " + text);
			int end = start + 1;
			if (end < text.length() && text.charAt(end) == '-')
				end++;
			while (end < text.length() && Character.isDigit(text.charAt(end)))
				end++;
			try {
				return new Date(Long.parseLong(text.substring(start + 1, end)));
			} catch (NumberFormatException e) {
				throw new IOException("Not a server date: " + text, e);
			}
		}
	}
}
