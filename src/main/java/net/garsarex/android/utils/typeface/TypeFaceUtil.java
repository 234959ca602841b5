/*
 * Loads a font from the app's assets and applies it to a TextView, keeping each loaded Typeface in
 * a static map keyed by asset path so later calls reuse it.
 */
package net.garsarex.android.utils.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TypeFaceUtil {

	private static Map<String, Typeface> mTypefaces = new HashMap<String, Typeface>();

	public static void textLocalisation(TextView text, Context context,TextStyle style, FontType fontType) {
		// For a font type whose getName returns Roboto and the BOLD style, the path is
		// fonts/Roboto-Bold.ttf.
		String fontPath = "fonts/"+fontType.getName()+"-" + style.getName() + ".ttf";

		if (mTypefaces.get(fontPath) != null) {
			text.setTypeface(mTypefaces.get(fontPath));
		} else {

			Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);

			if (typeface != null) {
				text.setTypeface(typeface);
				mTypefaces.put(fontPath, typeface);
			}
		}

	}

}
