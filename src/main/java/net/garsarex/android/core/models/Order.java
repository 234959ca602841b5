/*
 * Holds one taxi order as a plain data object. Most fields carry Gson @SerializedName keys that
 * tie them to JSON property names, and seven fields have none. Apart from getCityAndState, which
 * joins two caller-supplied strings into a place label without touching any field, every method
 * only reads or writes a single field. As a result, no value is checked against another field or
 * against the int constants, which only give names to status and driver-action codes.
 */
package net.garsarex.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import net.garsarex.android.utils.model.Location;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding, removing or
 * retyping a field makes Orders serialized earlier fail to deserialize.
 */
public class Order implements Serializable {
	/**
	 * Order-level codes are CURRENT 0, EXPIRED 1 and ASSIGNED_TO_DRIVER 2, declared out of numeric
	 * order, so read the values rather than the sequence.
	 */
	public static final int EXPIRED = 1;
	public static final int CURRENT = 0;
	public static final int ASSIGNED_TO_DRIVER = 2;
	/**
	 * Driver action codes run from 0 to 4 and reuse the numbers of the three codes above, so an
	 * int alone doesn't tell which set it belongs to; compare it only with constants of the
	 * matching set.
	 */
	public static final int DRIVER_ACTION_CODE_RIDE_NOT_STARTED = 0;
	public static final int DRIVER_ACTION_CODE_ON_MY_WAY = 1;
	public static final int DRIVER_ACTION_CODE_I_AM_HERE = 2;
	public static final int DRIVER_ACTION_CODE_PASSENGER_ONBOARD = 3;
	public static final int DRIVER_ACTION_CODE_END_OF_TRIP = 4;
	/**
	 * Unlike the codes above this is not final, so any code can reassign this shared key at run
	 * time.
	 */
	public static String ORDER_ID_PARAM_NAME = "ORDER_ID";

	@SerializedName("OrderID")
	private int orderId;

	/**
	 * Gson turns the JSON value into a Date using the date settings of the Gson instance in use,
	 * and a value it cannot parse makes deserialization fail.
	 */
	@SerializedName("OrderDate")
	private Date orderDate;

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	/**
	 * Declared after its getter and setter; field order has no effect on them in Java, and Gson
	 * binds by key, not by position.
	 */
	@SerializedName("LastUpdated")
	private Date lastUpdated;

	@SerializedName("StartCity")
	private String startCity;

	@SerializedName("StartDistrict")
	private String startDistrict;

	@SerializedName("StartStreet")
	private String startStreet;

	@SerializedName("StartPoint")
	private String startPoint;

	@SerializedName("StartState")
	private String startState;

	@SerializedName("DestinationCity")
	private String destinationCity;

	@SerializedName("DestinationDistrict")
	private String destinationDistrict;

	@SerializedName("DestinationStreet")
	private String destinationStreet;

	@SerializedName("DestinationPoint")
	private String destinationPoint;

	@SerializedName("DestinationState")
	private String destinationState;

	@SerializedName("CustomerName")
	private String customerName;

	@SerializedName("CustomerMobileNumber")
	private String customerMobileNumber;

	@SerializedName("CustomerStartLocation")
	private String customerStartLocation;

	@SerializedName("CustomerEndLocation")
	private String customerEndLocation;

	@SerializedName("OrderChannel")
	private int orderChannel;

	@SerializedName("CustomerType")
	private int customerType;

	@SerializedName("Rating")
	private float rating;

	@SerializedName("SecondsLeft")
	private int secondsLeft;

	@SerializedName("AgreedTariff")
	private float agreedTariff;

	@SerializedName("DriverName")
	private String driverName;

	@SerializedName("DriverPhone")
	private String driverPhone;

	/**
	 * Held as an int under the key ETA; its accessors keep the field's spelling as geteTA and
	 * seteTA.
	 */
	@SerializedName("ETA")
	private int eTA;

	@SerializedName("TaxiRegistrationNumber")
	private String taxiRegistrationNumber;

	@SerializedName("TaxiMaker")
	private String taxiMaker;

	@SerializedName("TaxiModel")
	private String taxiModel;

	@SerializedName("TaxiColor")
	private String taxiColor;

	@SerializedName("WheelChair")
	private boolean wheelChair;

	@SerializedName("InfantChair")
	private boolean infantChair;

	@SerializedName("Bags")
	private int bags;

	@SerializedName("CabCompany")
	private String cabCompany;

	@SerializedName("DriverComment")
	private String driverComment;

	/**
	 * Plain int kept as received; nothing here checks it against CURRENT, EXPIRED or
	 * ASSIGNED_TO_DRIVER.
	 */
	@SerializedName("Status")
	private int status;

	/**
	 * Text status held apart from the int status above; no method derives one from the other.
	 */
	@SerializedName("TripStatus")
	private String tripStatus;

	@SerializedName("TravelDistance")
	private float travelDistance;

	/**
	 * Tip and the fee fields below are stored separately; nothing in this class sums them or
	 * checks them against TotalPaid.
	 */
	@SerializedName("Tip")
	private float tip;

	@SerializedName("Fees")
	private float fees;

	@SerializedName("GarsaRexFee")
	private float garsaRexFee;

	/**
	 * The capital T sets this field apart from its neighbours, but the explicit JSON key keeps
	 * binding unchanged and the accessors are still getTotalPaid and setTotalPaid.
	 */
	@SerializedName("TotalPaid")
	private float TotalPaid;

	@SerializedName("PickupTime")
	private Date pickupTime;

	@SerializedName("PickupTimeInMinutes")
	private float pickupTimeInMinutes;

	@SerializedName("Passengers")
	private int passengers;

	@SerializedName("SecurityCode")
	private int securityCode;

	/**
	 * Payment method as a string; the enum field below is a separate value.
	 */
	@SerializedName("PaymentMethod")
	private String paymentMethod;

	/**
	 * Enum form of the payment method with no JSON key; nothing in this class fills it from the
	 * paymentMethod string, so the two can disagree.
	 */
	private PaymentMethod paymentMethodType;

	@SerializedName("DeliveredDate")
	private Date deliveredDate;

	/**
	 * Gson binds the key IsNow to this field directly, so the accessor names isNow and setIsNow
	 * play no part in parsing.
	 */
	@SerializedName("IsNow")
	private boolean isNow;

	@SerializedName("When")
	private String when;

	@SerializedName("BidsCount")
	private int bidsCount;

	@SerializedName("Timeout")
	private int timeout;

	@SerializedName("OrderTimeoutDriverPercent")
	private int orderTimeoutDriverPercent;

	@SerializedName("DriverEstimatedTariff")
	private float driverEstimatedTariff;

	/**
	 * Plain int; nothing here limits it to the DRIVER_ACTION_CODE range 0 to 4.
	 */
	@SerializedName("DriverLastActionCode")
	private int driverLastActionCode;

	@SerializedName("CancellationFee")
	private float cancellationFee;

	@SerializedName("TariffSourceIsTaximeter")
	private boolean tariffSourceIsTaximeter;

	@SerializedName("CustomerNote")
	private String customerNote;

	/**
	 * A third fare figure beside agreedTariff and driverEstimatedTariff; each is set on its own
	 * and none is derived from another.
	 */
	@SerializedName("EstimatedFare")
	private float estimatedFare;

	private int drivingTime;

	/**
	 * Counts held apart from the wheelChair and infantChair flags; no method ties them together,
	 * so a count may be nonzero while its flag is false, or the reverse.
	 */
	private int numberOfWheelChair;

	private int numberOfInfantChair;

	/**
	 * A third form of pickup time beside the Date pickupTime and the float pickupTimeInMinutes;
	 * each is set on its own, so they may disagree.
	 */
	private String pickupTimeAsString;

	/**
	 * Java serialization writes these Location objects along with the order, so writing an Order
	 * succeeds only if Location is serializable; they are separate from the customerStartLocation
	 * and customerEndLocation strings.
	 */
	private Location from;

	private Location to;

	/*****************************************************************
	 * Methods
	 ***************************************************************/

	public String getCityAndState(String city, String state) {
		// Reads only its two arguments, no field. A non-empty state starts the result as city plus
		// ", " and an empty state as city alone; a null argument throws NullPointerException here
		// or at the next equals call.
		String result = state.equals("") ? city : city + ", ";

		// Discards whatever was built when city is empty, including the ", " left by a non-empty
		// state: for ("", "Y") the result goes from ", " to "" here, then to "Y" below.
		if (city.equals("")) {
			result = "";
		}

		// Appends state only when it is non-empty, so ("X", "Y") gives "X, Y", ("X", "") gives "X"
		// and ("", "") gives ""; a blank " " counts as non-empty and is kept.
		if (!state.equals("")) {
			result += state;
		}

		return result;
	}

	/*****************************************************************
	 * Getter, Setter
	 ***************************************************************/

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public String getStartCity() {
		return startCity;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	public String getStartDistrict() {
		return startDistrict;
	}

	public void setStartDistrict(String startDistrict) {
		this.startDistrict = startDistrict;
	}

	public String getStartStreet() {
		return startStreet;
	}

	public void setStartStreet(String startStreet) {
		this.startStreet = startStreet;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public String getStartState() {
		return startState;
	}

	public void setStartState(String startState) {
		this.startState = startState;
	}

	public String getDestinationCity() {
		return destinationCity;
	}

	public void setDestinationCity(String destinationCity) {
		this.destinationCity = destinationCity;
	}

	public String getDestinationDistrict() {
		return destinationDistrict;
	}

	public void setDestinationDistrict(String destinationDistrict) {
		this.destinationDistrict = destinationDistrict;
	}

	public String getDestinationStreet() {
		return destinationStreet;
	}

	public void setDestinationStreet(String destinationStreet) {
		this.destinationStreet = destinationStreet;
	}

	public String getDestinationPoint() {
		return destinationPoint;
	}

	public void setDestinationPoint(String destinationPoint) {
		this.destinationPoint = destinationPoint;
	}

	public String getDestinationState() {
		return destinationState;
	}

	public void setDestinationState(String destinationState) {
		this.destinationState = destinationState;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerMobileNumber() {
		return customerMobileNumber;
	}

	public void setCustomerMobileNumber(String customerMobileNumber) {
		this.customerMobileNumber = customerMobileNumber;
	}

	public String getCustomerStartLocation() {
		return customerStartLocation;
	}

	public void setCustomerStartLocation(String customerStartLocation) {
		this.customerStartLocation = customerStartLocation;
	}

	public String getCustomerEndLocation() {
		return customerEndLocation;
	}

	public void setCustomerEndLocation(String customerEndLocation) {
		this.customerEndLocation = customerEndLocation;
	}

	public int getOrderChannel() {
		return orderChannel;
	}

	public void setOrderChannel(int orderChannel) {
		this.orderChannel = orderChannel;
	}

	public int getCustomerType() {
		return customerType;
	}

	public void setCustomerType(int customerType) {
		this.customerType = customerType;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	/**
	 * int overload of setRating: the int is widened to float, exactly for values up to 16,777,216,
	 * and a call such as setRating(4) picks this version.
	 */
	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getSecondsLeft() {
		return secondsLeft;
	}

	public void setSecondsLeft(int secondsLeft) {
		this.secondsLeft = secondsLeft;
	}

	public float getAgreedTariff() {
		return agreedTariff;
	}

	public void setAgreedTariff(float agreedTariff) {
		this.agreedTariff = agreedTariff;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	public String getTaxiMaker() {
		return taxiMaker;
	}

	public void setTaxiMaker(String taxiMaker) {
		this.taxiMaker = taxiMaker;
	}

	public String getTaxiModel() {
		return taxiModel;
	}

	public void setTaxiModel(String taxiModel) {
		this.taxiModel = taxiModel;
	}

	public String getTaxiColor() {
		return taxiColor;
	}

	public void setTaxiColor(String taxiColor) {
		this.taxiColor = taxiColor;
	}

	public int geteTA() {
		return eTA;
	}

	public void seteTA(int eTA) {
		this.eTA = eTA;
	}

	public String getTaxiRegistrationNumber() {
		return taxiRegistrationNumber;
	}

	public void setTaxiRegistrationNumber(String taxiRegistrationNumber) {
		this.taxiRegistrationNumber = taxiRegistrationNumber;
	}

	public int getBags() {
		return bags;
	}

	public void setBags(int bags) {
		this.bags = bags;
	}

	public boolean isInfantChair() {
		return infantChair;
	}

	public void setInfantChair(boolean infantChair) {
		this.infantChair = infantChair;
	}

	public boolean isWheelChair() {
		return wheelChair;
	}

	public void setWheelChair(boolean wheelChair) {
		this.wheelChair = wheelChair;
	}

	public String getTripStatus() {
		return tripStatus;
	}

	public void setTripStatus(String tripStatus) {
		this.tripStatus = tripStatus;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getCabCompany() {
		return cabCompany;
	}

	public void setCabCompany(String cabCompany) {
		this.cabCompany = cabCompany;
	}

	public String getDriverComment() {
		return driverComment;
	}

	public void setDriverComment(String driverComment) {
		this.driverComment = driverComment;
	}

	public float getTravelDistance() {
		return travelDistance;
	}

	public void setTravelDistance(float travelDistance) {
		this.travelDistance = travelDistance;
	}

	public float getTip() {
		return tip;
	}

	public void setTip(float tip) {
		this.tip = tip;
	}

	public float getFees() {
		return fees;
	}

	public void setFees(float fees) {
		this.fees = fees;
	}

	public float getGarsaRexFee() {
		return garsaRexFee;
	}

	public void setGarsaRexFee(float garsaRexFee) {
		this.garsaRexFee = garsaRexFee;
	}

	public float getTotalPaid() {
		return TotalPaid;
	}

	public void setTotalPaid(float totalPaid) {
		// Needs no this. prefix because the field TotalPaid, with a capital T, differs from the
		// parameter totalPaid.
		TotalPaid = totalPaid;
	}

	public Date getPickupTime() {
		return pickupTime;
	}

	public void setPickupTime(Date pickupTime) {
		this.pickupTime = pickupTime;
	}

	public float getPickupTimeInMinutes() {
		return pickupTimeInMinutes;
	}

	public void setPickupTimeInMinutes(float pickupTimeInMinutes) {
		this.pickupTimeInMinutes = pickupTimeInMinutes;
	}

	public int getPassengers() {
		return passengers;
	}

	public void setPassengers(int passengers) {
		this.passengers = passengers;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDriverLastActionCode() {
		return driverLastActionCode;
	}

	public void setDriverLastActionCode(int driverLastActionCode) {
		this.driverLastActionCode = driverLastActionCode;
	}

	public int getSecurityCode() {
		return securityCode;
	}

	public void setSecurityCode(int securityCode) {
		this.securityCode = securityCode;
	}

	public float getDriverEstimatedTariff() {
		return driverEstimatedTariff;
	}

	public void setDriverEstimatedTariff(float driverEstimatedTariff) {
		this.driverEstimatedTariff = driverEstimatedTariff;
	}

	public PaymentMethod getPaymentMethodType() {
		return paymentMethodType;
	}

	public void setPaymentMethodType(PaymentMethod paymentMethodType) {
		this.paymentMethodType = paymentMethodType;
	}

	public float getCancellationFee() {
		return cancellationFee;
	}

	public void setCancellationFee(float cancellationFee) {
		this.cancellationFee = cancellationFee;
	}

	public boolean isTariffSourceIsTaximeter() {
		return tariffSourceIsTaximeter;
	}

	public void setTariffSourceIsTaximeter(boolean tariffSourceIsTaximeter) {
		this.tariffSourceIsTaximeter = tariffSourceIsTaximeter;
	}

	public int getDrivingTime() {
		return drivingTime;
	}

	public void setDrivingTime(int drivingTime) {
		this.drivingTime = drivingTime;
	}

	public String getCustomerNote() {
		return customerNote;
	}

	public void setCustomerNote(String customerNote) {
		this.customerNote = customerNote;
	}

	public Location getFrom() {
		return from;
	}

	public void setFrom(Location from) {
		this.from = from;
	}

	public Location getTo() {
		return to;
	}

	public void setTo(Location to) {
		this.to = to;
	}

	public int getNumberOfWheelChair() {
		return numberOfWheelChair;
	}

	public void setNumberOfWheelChair(int numberOfWheelChair) {
		this.numberOfWheelChair = numberOfWheelChair;
	}

	public int getNumberOfInfantChair() {
		return numberOfInfantChair;
	}

	public void setNumberOfInfantChair(int numberOfInfantChair) {
		this.numberOfInfantChair = numberOfInfantChair;
	}

	/**
	 * @return the pickupTimeAsString
	 */
	public String getPickupTimeAsString() {
		return pickupTimeAsString;
	}

	/**
	 * @param pickupTimeAsString
	 *            the pickupTimeAsString to set
	 */
	public void setPickupTimeAsString(String pickupTimeAsString) {
		this.pickupTimeAsString = pickupTimeAsString;
	}

	/**
	 * @return the deliveredDate
	 */
	public Date getDeliveredDate() {
		return deliveredDate;
	}

	/**
	 * @param deliveredDate
	 *            the deliveredDate to set
	 */
	public void setDeliveredDate(Date deliveredDate) {
		this.deliveredDate = deliveredDate;
	}

	/**
	 * @return the when
	 */
	public String getWhen() {
		return when;
	}

	/**
	 * @param when
	 *            the when to set
	 */
	public void setWhen(String when) {
		this.when = when;
	}

	/**
	 * @return the bidsCount
	 */
	public int getBidsCount() {
		return bidsCount;
	}

	/**
	 * @param bidsCount
	 *            the bidsCount to set
	 */
	public void setBidsCount(int bidsCount) {
		this.bidsCount = bidsCount;
	}

	/**
	 * @return the isNow
	 */
	public boolean isNow() {
		return isNow;
	}

	/**
	 * @param isNow
	 *            the isNow to set
	 */
	public void setIsNow(boolean isNow) {
		this.isNow = isNow;
	}

	/**
	 * @return the timeout
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * @param timeout
	 *            the timeout to set
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * @return the orderTimeoutDriverPercent
	 */
	public int getOrderTimeoutDriverPercent() {
		return orderTimeoutDriverPercent;
	}

	/**
	 * @param orderTimeoutDriverPercent
	 *            the orderTimeoutDriverPercent to set
	 */
	public void setOrderTimeoutDriverPercent(int orderTimeoutDriverPercent) {
		this.orderTimeoutDriverPercent = orderTimeoutDriverPercent;
	}

	/**
	 * @return the estimatedFare
	 */
	public float getEstimatedFare() {
		return estimatedFare;
	}

	/**
	 * @param estimatedFare
	 *            the estimatedFare to set
	 */
	public void setEstimatedFare(float estimatedFare) {
		this.estimatedFare = estimatedFare;
	}

}
