/*
 * Lists three booking states, each carrying a label, a color resource id, a zero-based position
 * and a status code one higher than the position; getByPosition searches the constants for a
 * matching position.
 */
package net.garsarex.android.core.models;

import net.garsarex.android.core.R;

public enum BookingStatus {

	CURRENT("CURRENT", R.color.tt_yellow, 0, 1),
	COMPLETED("COMPLETED", R.color.tt_gray_3, 1, 2),
	CANCELLED("CANCELLED", R.color.tt_red, 2, 3);

	private String name;
	private int position;
	private int color;
	private int status;

	private BookingStatus(String name, int color, int position, int status) {
		this.name = name;
		this.position = position;
		this.color = color;
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public int getPosition() {
		return position;
	}

	public int getColor() {
		return color;
	}

	public int getStatus() {
		return status;
	}

	public static BookingStatus getByPosition(int position) {
		for (BookingStatus value : values()) {
			if (position == value.getPosition()) {

				return value;
			}

		}
		// Null when no constant matches, e.g. position 3.
		return null;
	}

}
