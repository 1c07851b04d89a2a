/*
 * Holds the three optional fields of an error reply and exposes them through IErrorResponse. A
 * missing show_to_user flag counts as false.
 */
package com.ls.erota.core.requests;

public class ErrorResponse implements IErrorResponse {

	private String error;
	private Boolean show_to_user;
	private String user_message;

	@Override
	public boolean isShownToUser() {
		return show_to_user != null ? show_to_user : false;
	}

	@Override
	public String userMessage() {
		return user_message;
	}

	@Override
	public String error() {
		return error;
	}

	/**
	 * True as soon as any field was filled. A show_to_user of false still counts as present.
	 */
	@Override
	public boolean isNotEmpty() {
		if (show_to_user != null) {
			return true;
		}
		if (user_message != null) {
			return true;
		}
		if (error != null) {
			return true;
		}
		return false;
	}
}
