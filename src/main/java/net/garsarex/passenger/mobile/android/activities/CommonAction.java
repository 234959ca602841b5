/*
 * Wraps the passenger's order and account server calls. Each public method builds form parameters,
 * posts them through TTAsyncHttpClient with a ServiceResponseHandler, and reports the outcome to
 * the caller's ActionManager as either a value or an error string. The cancel, create and fetch
 * calls for an order use the progress-bar variant of the post, which needs a Context. The
 * customer-info call posts without one. A successful customer-info call stores the User, then
 * starts a second request for customer parameters whose result is only stored and never reported,
 * so the caller's callback can run before those parameters arrive.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import net.garsarex.android.core.models.Order;
import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.android.core.services.TTResponse;
import net.garsarex.passenger.mobile.android.misc.DateTimeUtils;
import net.garsarex.passenger.mobile.android.misc.StringUtils;
import net.garsarex.passenger.mobile.android.model.CustomerParameters;
import net.garsarex.passenger.mobile.android.model.User;
import net.garsarex.passenger.mobile.android.services.ServiceResponseHandler;
import net.garsarex.passenger.mobile.android.services.TTURL;

public class CommonAction {

	/**
	 * Callback contract shared by every action here: each response handler ends by calling one of
	 * these two methods, with the typed result or with an error message.
	 */
	public interface ActionManager<T> {
		void onActionCompleted(T t);

		void onActionCompletedWithError(String error);
	}

	/**
	 * Sends the id as the OrderID form field. On success the raw TTResponse itself is handed to
	 * the callback, so the callback's type parameter should be TTResponse.
	 */
	public void cancelOrder(int orderId, Context context, final ActionManager actionManager) {
		RequestParams params = new RequestParams();
		params.put("OrderID", StringUtils.number2String(orderId));
		TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.cancelOrder(), params, new ServiceResponseHandler("Canceling Order") {
			@Override
			public void onSuccessWithResponse(TTResponse response) {
				actionManager.onActionCompleted(response);
			}

			@Override
			public void onFailure(String message) {
				actionManager.onActionCompletedWithError(message);
			}
		}, context);
	}

	/**
	 * Builds the new-order form from the Order. Missing city and state become "N/A", a null note
	 * becomes an empty string, counts are converted to strings, and IsNow is sent as "true" or
	 * "false". Streets and GPS coordinates are added as they come.
	 */
	public void addOrder(Order order, Context context, final ActionManager actionManager) {

		RequestParams params = new RequestParams();

		//Start Location
		params.add("StartStreet", order.getStartStreet());
		params.add("StartGPSCoordinate", order.getCustomerStartLocation());
		params.add("StartCity", order.getStartCity() == null ? "N/A" : order.getStartCity());
		params.add("StartState", order.getStartState() == null ? "N/A" : order.getStartState());

		//End Location
		params.add("DestinationStreet", order.getDestinationStreet());
		params.add("DestinationGPSCoordinate", order.getCustomerEndLocation());
		params.add("DestinationCity", order.getDestinationCity() == null ? "N/A" : order.getDestinationCity());
		params.add("DestinationState", order.getDestinationState() == null ? "N/A" : order.getDestinationState());

		params.add("DrivingTime", net.garsarex.android.utils.misc.StringUtils.number2String(order.getDrivingTime()));
		params.add("TravelDistance", net.garsarex.android.utils.misc.StringUtils.number2String(order.getTravelDistance()));
		params.add("IsNow", order.isNow() ? "true" : "false");
		params.add("PickupTime", DateTimeUtils.dateToString(order.getPickupTime()));
		params.add("NumberOfPassengers", net.garsarex.android.utils.misc.StringUtils.number2String(order.getPassengers()));
		params.add("NumberOfBags", net.garsarex.android.utils.misc.StringUtils.number2String(order.getBags()));
		params.add("NumberOfWheelChair", net.garsarex.android.utils.misc.StringUtils.number2String(order.getNumberOfWheelChair()));
		params.add("NumberOfInfantChair", net.garsarex.android.utils.misc.StringUtils.number2String(order.getNumberOfInfantChair()));
		params.add("CustomerNote", order.getCustomerNote() == null ? "" : order.getCustomerNote());

		TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.addOrder(), params, new ServiceResponseHandler("Please Wait ... ") {

			@Override
			public void onSuccessWithResponse(TTResponse t) {
				// The server's result string is the new order id, and the callback receives it as
				// an Integer. A non-numeric result such as "abc" throws NumberFormatException and
				// is routed to onFailure, so the caller gets the error "Invalid order id" instead
				// of a crash.
				int orderId = 0;
				try {
					orderId = Integer.parseInt(t.getResult());
					actionManager.onActionCompleted(orderId);
				} catch (NumberFormatException e) {
					onFailure("Invalid order id");
				}

			}

			@Override
			public void onFailure(String t) {
				actionManager.onActionCompletedWithError(t);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		}, context);
	}

	/**
	 * The handler is given Order.class, and its onSuccess receives an Order that is passed
	 * straight to the typed callback.
	 */
	public void getOrder(int orderId, Context context, final ActionManager<Order> orderActionManager) {
		RequestParams rp = new RequestParams();
		rp.put("OrderID", "" + orderId);
		TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.getOrder(), rp, new ServiceResponseHandler<Order>(Order.class) {
			@Override
			public void onSuccess(Order order) {
				orderActionManager.onActionCompleted(order);
			}

			@Override
			public void onFailure(String message) {
				orderActionManager.onActionCompletedWithError(message);
			}
		}, context);
	}

	/**
	 * Posts with no parameters and no Context, so no progress bar is shown. On success the User is
	 * stored and the parameters request is started, and the callback gets null at once without
	 * waiting for that second request. Failures are prefixed with "Failed to get customer info: ".
	 */
	public void getCustomerInfo(Context context, final ActionManager<Void> actionManager) {
		TTAsyncHttpClient.postAsync(TTURL.getCustomer(), null, new ServiceResponseHandler<User>(User.class) {

			@Override
			public void onSuccess(User user) {
				user.saveInStorage();
				CommonAction.this.getCustomerParameters();
				actionManager.onActionCompleted(null);
			}

			@Override
			public void onFailure(String message) {
				actionManager.onActionCompletedWithError("Failed to get customer info: " + message);
			}

			@Override
			public void onFinish() {

			}

		});
	}

	/**
	 * The result is not reported: a successful response is saved to storage, and a failure is
	 * ignored, which leaves whatever parameters were stored before.
	 */
	private void getCustomerParameters() {
		TTAsyncHttpClient.postAsync(TTURL.getCustomerParameters(), null, new ServiceResponseHandler<CustomerParameters>(CustomerParameters.class) {
			@Override
			public void onSuccess(CustomerParameters customerParameters) {
				customerParameters.saveInStorage();
			}

			@Override
			public void onFailure(String message) {

			}
		});
	}

}
