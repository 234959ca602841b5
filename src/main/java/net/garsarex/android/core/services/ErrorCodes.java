/*
 * Holds a shared result code constant; -100 marks a user-not-found response.
 */
package net.garsarex.android.core.services;

public class ErrorCodes {
	public static final int USER_NOT_FOUND_CODE = -100;
}
