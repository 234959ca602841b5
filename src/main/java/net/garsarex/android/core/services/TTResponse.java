/*
 * Holds the envelope fields of a service response: message, optional result string and integer
 * result code. The SerializedName keys let Gson map the capitalized JSON names, while
 * TTHttpResponseHandler fills it through the setters instead.
 */
package net.garsarex.android.core.services;

import com.google.gson.annotations.SerializedName;

public class TTResponse {
	
	@SerializedName("Message")
	private String message;
	
	public String getMessage() {
		return message;
	}

	@SerializedName("Result")
	private String result = "";
	
	@SerializedName("ResultCode")
	private int resultCode;
	
	/**
	 * Only code 0 counts as success, and an unset code is also 0.
	 */
	public boolean isSuccess() {
		return resultCode == 0;
	}
	
	public String getResult() {
		return result;
	}
	
	public int getResultCode() {
		return resultCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
	@Override
	public String toString() {
		return "TTResponse [message=" + message + ", result=" + result
				+ ", resultCode=" + resultCode + "]";
	}
}
