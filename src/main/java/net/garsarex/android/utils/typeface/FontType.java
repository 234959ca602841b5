/*
 * Lists the font families shipped in assets/fonts, each holding the name that TypeFaceUtil joins
 * with a TextStyle into an asset file name, such as Roboto-Bold.ttf.
 */
package net.garsarex.android.utils.typeface;

public enum FontType {

	ROBOTO("Roboto");

	private String name;

	private FontType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
