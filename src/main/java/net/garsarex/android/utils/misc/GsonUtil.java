/*
 * Converts objects to and from JSON through GsonFactory's shared Gson, so Date fields take the
 * server's "/Date(millis)/" form both ways.
 */
package net.garsarex.android.utils.misc;

import net.garsarex.android.core.models.GsonFactory;

/**
 * JSON conversion through the app's one Gson.
 */
public class GsonUtil {

	public static String toJson(Object object) {
		return GsonFactory.getInstance().toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return GsonFactory.getInstance().fromJson(json, classOfT);
	}
}
