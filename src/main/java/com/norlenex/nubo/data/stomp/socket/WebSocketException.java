/*
 * Unchecked exception that may carry an ErrorType; only the message-and-type constructor sets one.
 */
package com.norlenex.nubo.data.stomp.socket;

public class WebSocketException extends RuntimeException {

	private static final long serialVersionUID = 2L;

	public WebSocketException(String message, Throwable cause) {
		super(message, cause);

	}

	public WebSocketException(String message) {
		super(message);

	}

	public enum ErrorType {
		NOT_FOUND,

		UNAUTHORIZED,

		PROXY_AUTH,

		UNKNOWN
	};

	private ErrorType errorType;

	public ErrorType getErrorType() {
		// A null type, whether from the other two constructors or passed explicitly, reads as
		// UNKNOWN.
		if (errorType == null) {
			return ErrorType.UNKNOWN;
		} else
			return errorType;

	}

	public WebSocketException(String message, ErrorType errorType) {
		super(message);
		this.errorType = errorType;

	}

}
