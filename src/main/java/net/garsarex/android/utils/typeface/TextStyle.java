/*
 * Lists font weight and slant variants, each holding the suffix that TypeFaceUtil joins into an
 * asset file name, such as Bold or LightItalic.
 */
package net.garsarex.android.utils.typeface;

public enum TextStyle {

	BOLD("Bold"),
	BOLD_ITALIC("BoldItalic"),
	ITALIC("Italic"),
	LIGHT("Light"),
	LIGHT_ITALIC ("LightItalic"),
	MEDIUM("Medium"),
	MEDIUM_ITALIC("MediumItalic"),
	REGULAR("Regular"),
	THIN("Thin"),
	THIN_ITALIC("ThinItalic");

	
	private String name;
	
	private TextStyle(String name){
		this.name=name;
	}

	public String getName() {
		return name;
	}
	
}
