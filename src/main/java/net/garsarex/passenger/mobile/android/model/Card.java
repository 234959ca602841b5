package net.garsarex.passenger.mobile.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * A payment card on file, as the server lists it: the masked number, its status and the token
 * that names it in later requests.
 */
public class Card {

	@SerializedName("CardNumber")
	private String cardNumber;

	@SerializedName("CardStatus")
	private String cardStatus;

	@SerializedName("Token")
	private String token;

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCardStatus() {
		return cardStatus;
	}

	public String getToken() {
		return token;
	}
}
