package net.garsarex.passenger.mobile.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * A customer's rating of a driver, as the server lists it. RatedOn is the raw "/Date(millis)/"
 * text.
 */
public class Comment {

	@SerializedName("CustomerName")
	private String customerName;

	@SerializedName("RatedOn")
	private String ratedOn;

	@SerializedName("Rating")
	private int rating;

	@SerializedName("Comment")
	private String comment;

	public String getCustomerName() {
		return customerName;
	}

	public String getRatedOn() {
		return ratedOn;
	}

	public int getRating() {
		return rating;
	}

	public String getComment() {
		return comment;
	}
}
