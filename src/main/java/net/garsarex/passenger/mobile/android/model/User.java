/*
 * Holds the customer's first and last name, email and mobile phone under the server's JSON keys,
 * so Gson can read a GetCustomer result straight into it. The Storage base lets it be saved and
 * restored, as the tests do with saveInStorage and restoreFromStorage.
 */
package net.garsarex.passenger.mobile.android.model;

import com.google.gson.annotations.SerializedName;

import net.garsarex.android.utils.model.Storage;

/**
 * The signed-in customer, as the server sends it (GetCustomer) and as it is kept in storage.
 */
public class User extends Storage<User> {

	@SerializedName("FirstName")
	private String firstName;

	@SerializedName("LastName")
	private String lastName;

	@SerializedName("Email")
	private String email;

	@SerializedName("MobilePhone")
	private String phone;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
