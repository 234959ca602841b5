/*
 * Builds each service endpoint URL by appending the endpoint name to the inherited BASE_URL. The
 * class shares its simple name with its parent, so the import in each caller decides which TTURL
 * is used. Each method is static and stateless and builds a new string on every call.
 */
package net.garsarex.passenger.mobile.android.services;

public class TTURL extends net.garsarex.android.core.services.TTURL {
	/**
	 * The name is appended directly with no separator, so any slash must already end BASE_URL.
	 */
	public static String signIn() {
		return BASE_URL + "SignIn";
	}

	public static String signUp() {
		return BASE_URL + "SignUp";
	}

	public static String updateCustomer() {
		return BASE_URL + "UpdateCustomer";
	}

	public static String getCustomer() {
		return BASE_URL + "GetCustomer";
	}

	public static String signOutCustomer() {
		return BASE_URL + "SignOutCustomer";
	}

	public static String removeCustomer() {
		return BASE_URL + "RemoveCustomer";
	}

	public static String addOrder() {
		return BASE_URL + "AddOrder";
	}

	public static String getBids() {
		return BASE_URL + "GetBids";
	}
	
	public static String acceptBid() {
		return BASE_URL + "AcceptBid";
	}

	public static String cancelOrder() {
		return BASE_URL + "CancelOrder";
	}

	public static String getDriverState() {
		return BASE_URL + "GetDriverState";
	}

	public static String createPayment() {
		return BASE_URL + "CreatePayment";
	}

	/**
	 * GCMRegisterManager.onRegIdReceive posts the registration ID to this endpoint.
	 */
	public static String updateGCMRegistrationID() {
		return BASE_URL + "UpdateGCMRegistrationID";
	}

	public static String rateRide() {
		return BASE_URL + "RateRide";
	}

	/**
	 * The method name is spelled Favourite, but the path it builds is AddFavorite.
	 */
	public static String addFavourite() {
		return BASE_URL + "AddFavorite";
	}

	public static String getFavorites() {
		return BASE_URL + "GetFavorites";
	}

	public static String getOrderHistory() {
		return BASE_URL + "GetOrderHistory";
	}

	public static String getDriverComments() {
		return BASE_URL + "GetDriverComments";
	}

	public static String getOrder() {
		return BASE_URL + "GetOrder";
	}

	public static String changePassword() {
		return BASE_URL + "ChangePassword";
	}

	public static String isTicketValid() {
		return BASE_URL + "IsTicketValid";
	}

	public static String addCustomerBrainTreeCC() {
		return BASE_URL + "AddCustomerBrainTreeCC";
	}

	public static String getCustomerBrainTreeCC() {
		return BASE_URL + "GetCustomerBrainTreeCC";
	}

	public static String checkCustomerBrainTree() {
		return BASE_URL + "CheckCustomerBrainTree";
	}

	public static String makeDefaultBrainTreeCC() {
		return BASE_URL + "MakeDefaultBrainTreeCC";
	}

	public static String deleteBrainTreeCC() {
		return BASE_URL + "DeleteBrainTreeCC";
	}

	public static String getCustomerParameters() {
		return BASE_URL + "GetCustomerParameters";
	}

	public static String sendVerificationCode() {
		return BASE_URL + "SendVerificationCode";
	}

	public static String checkVerificationCode() {
		return BASE_URL + "CheckVerificationCode";
	}
}
