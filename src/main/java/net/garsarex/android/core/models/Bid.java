package net.garsarex.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Bid on an order, mapped from JSON by Gson field names in SerializedName; renaming a Java field
 * is safe, changing an annotation string breaks mapping.
 */
public class Bid implements Serializable {

	@SerializedName("BidID")
	private int bidId;

	@SerializedName("OrderID")
	private int orderId;

	@SerializedName("BidAmount")
	private float bidAmount;

	/**
	 * Raw bid time as the server sends it, kept as text; bidTime is not filled from it here.
	 */
	@SerializedName("BidTime")
	private String bidTimeMilliSecond;

	/**
	 * Has no SerializedName, so Gson maps it by the field name "bidTime", which does not match the
	 * "BidTime" key used above; it stays null until setBidTime is called.
	 */
	private Date bidTime;
	@SerializedName("Active")
	private boolean active;

	@SerializedName("DriverGuid")
	private String driverGuid;

	@SerializedName("DriverName")
	private String driverName;

	@SerializedName("DriverPhone")
	private String driverPhone;

	/**
	 * Float, so a missing key leaves 0, not "unrated".
	 */
	@SerializedName("DriverRating")
	private float driverRating;

	@SerializedName("TaxiRegistrationNumber")
	private String taxiRegistrationNumber;

	@SerializedName("TaxiMaker")
	private String taxiMaker;

	@SerializedName("TaxiColor")
	private String taxiColor;

	/**
	 * Color kept as the server string; nothing here parses or checks its format.
	 */
	@SerializedName("TaxiColorRGB")
	private String taxiColorRGB;

	@SerializedName("TimeToPassenger")
	private String timeToPassenger;

	@SerializedName("ETAText")
	private String eTAText;

	/**
	 * Missing key deserializes to 0, the same as a zero fee.
	 */
	@SerializedName("CancellationFee")
	private float cancellationFee;

	/**
	 * @return the bidId
	 */
	public int getBidId() {
		return bidId;
	}

	/**
	 * @param bidId
	 *            the bidId to set
	 */
	public void setBidId(int bidId) {
		this.bidId = bidId;
	}

	/**
	 * @return the orderId
	 */
	public int getOrderId() {
		return orderId;
	}

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	/**
	 * @return the bidAmount
	 */
	public float getBidAmount() {
		return bidAmount;
	}

	/**
	 * @param bidAmount
	 *            the bidAmount to set
	 */
	public void setBidAmount(float bidAmount) {
		this.bidAmount = bidAmount;
	}

	/**
	 * @return the bidTime
	 */
	public Date getBidTime() {
		return bidTime;
	}

	/**
	 * @param bidTime
	 *            the bidTime to set
	 */
	public void setBidTime(Date bidTime) {
		this.bidTime = bidTime;
	}

	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @param active
	 *            the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @return the driverGuid
	 */
	public String getDriverGuid() {
		return driverGuid;
	}

	/**
	 * @param driverGuid
	 *            the driverGuid to set
	 */
	public void setDriverGuid(String driverGuid) {
		this.driverGuid = driverGuid;
	}

	/**
	 * @return the driverName
	 */
	public String getDriverName() {
		return driverName;
	}

	/**
	 * @param driverName
	 *            the driverName to set
	 */
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	/**
	 * @return the driverPhone
	 */
	public String getDriverPhone() {
		return driverPhone;
	}

	/**
	 * @param driverPhone
	 *            the driverPhone to set
	 */
	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	/**
	 * @return the taxiRegistrationNumber
	 */
	public String getTaxiRegistrationNumber() {
		return taxiRegistrationNumber;
	}

	/**
	 * @param taxiRegistrationNumber
	 *            the taxiRegistrationNumber to set
	 */
	public void setTaxiRegistrationNumber(String taxiRegistrationNumber) {
		this.taxiRegistrationNumber = taxiRegistrationNumber;
	}

	/**
	 * @return the taxiMaker
	 */
	public String getTaxiMaker() {
		return taxiMaker;
	}

	/**
	 * @param taxiMaker
	 *            the taxiMaker to set
	 */
	public void setTaxiMaker(String taxiMaker) {
		this.taxiMaker = taxiMaker;
	}

	/**
	 * @return the taxiColor
	 */
	public String getTaxiColor() {
		return taxiColor;
	}

	/**
	 * @param taxiColor
	 *            the taxiColor to set
	 */
	public void setTaxiColor(String taxiColor) {
		this.taxiColor = taxiColor;
	}

	/**
	 * @return the taxiColorRGB
	 */
	public String getTaxiColorRGB() {
		return taxiColorRGB;
	}

	/**
	 * @param taxiColorRGB
	 *            the taxiColorRGB to set
	 */
	public void setTaxiColorRGB(String taxiColorRGB) {
		this.taxiColorRGB = taxiColorRGB;
	}

	/**
	 * @return the timeToPassenger
	 */
	public String getTimeToPassenger() {
		return timeToPassenger;
	}

	/**
	 * @param timeToPassenger
	 *            the timeToPassenger to set
	 */
	public void setTimeToPassenger(String timeToPassenger) {
		this.timeToPassenger = timeToPassenger;
	}

	/**
	 * @return the eTAText
	 */
	public String geteTAText() {
		return eTAText;
	}

	/**
	 * @param eTAText
	 *            the eTAText to set
	 */
	public void seteTAText(String eTAText) {
		this.eTAText = eTAText;
	}

	/**
	 * @return the bidTimeMilliSecond
	 */
	public String getBidTimeMilliSecond() {
		return bidTimeMilliSecond;
	}

	/**
	 * @param bidTimeMilliSecond
	 *            the bidTimeMilliSecond to set
	 */
	public void setBidTimeMilliSecond(String bidTimeMilliSecond) {
		this.bidTimeMilliSecond = bidTimeMilliSecond;
	}

	/**
	 * Declared after the methods but mapped like the other fields; Gson ignores declaration order.
	 */
	@SerializedName("CompanyName")
	private String companyName;

	/**
	 * @return the companyName
	 */
	public String getCompanyName() {
		return companyName;
	}

	/**
	 * @param companyName
	 *            the companyName to set
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * @return the driverRating
	 */
	public float getDriverRating() {
		return driverRating;
	}

	/**
	 * @param driverRating
	 *            the driverRating to set
	 */
	public void setDriverRating(float driverRating) {
		this.driverRating = driverRating;
	}

	/**
	 * @return the cancellationFee
	 */
	public float getCancellationFee() {
		return cancellationFee;
	}

	/**
	 * @param cancellationFee
	 *            the cancellationFee to set
	 */
	public void setCancellationFee(float cancellationFee) {
		this.cancellationFee = cancellationFee;
	}

}
