package net.garsarex.android.utils.common;

import net.garsarex.android.utils.model.Storage;

/**
 * The session ticket the server hands out on sign-in or sign-up; it is kept in storage and sent
 * with every request.
 */
public class Ticket extends Storage<Ticket> {

	private String key;

	public Ticket() {
	}

	public Ticket(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
