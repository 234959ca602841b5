/*
 * Parses JSON text into an instance of the given class using Gson in lenient mode. Gson's runtime
 * parse errors are rethrown as checked JSONException carrying the same message.
 */
package net.garsarex.android.utils.misc;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import org.json.JSONException;

public class JSONUtils {
    public static <T> T parseJSON(String json, Class<T> classOfT) throws JSONException {
        Gson gson = new Gson();
        JsonReader reader = new JsonReader(new StringReader(json));
        try {
            reader.setLenient(true);
            return gson.fromJson(reader, classOfT);
        } catch (RuntimeException ex) {
            throw new JSONException(ex.getMessage());
        }
    }
}
