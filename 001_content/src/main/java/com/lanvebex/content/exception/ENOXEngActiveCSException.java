package com.lanvebex.content.exception;

/**
 * Wraps exceptions thrown by the middleware.
 */
public class ENOXEngActiveCSException extends Exception {
	/**
	 * Constructs an instance using an existing exception.
	 * 
	 * @param cause
	 *            the exception that caused this one to be thrown
	 */
	public ENOXEngActiveCSException(Exception cause) {
		// Unwraps one level: when the given exception has a cause, that cause becomes this
		// exception's cause instead of the wrapper itself.
		super(cause.getCause() != null ? cause.getCause() : cause);
	}

	public ENOXEngActiveCSException(String msg) {
		super(msg);
	}
}
