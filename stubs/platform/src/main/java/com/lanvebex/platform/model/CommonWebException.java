/* Stand-in for the host platform's Java API: a service failure with its HTTP code, error code and internal message. */
package com.lanvebex.platform.model;

import java.util.Locale;

public class CommonWebException extends Exception {
    private static final long serialVersionUID = 1L;
    public static final String busCreationFailedFromType_ErrorCode = "BusCreationFailedFromType";
    public static final String insertDoCreateFailed_ErrorCode = "InsertDoCreateFailed";
    public static final String objectNotFound_ErrorCode = "ObjectNotFound";

    private final int httpCode;
    private final String errorCode, internalMessage;

    public CommonWebException(int httpCode, String errorCode, String message, String internalMessage, Throwable cause) {
        super(message, cause);
        this.httpCode = httpCode;
        this.errorCode = errorCode;
        this.internalMessage = internalMessage;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage(Locale locale) {
        return getMessage();
    }

    public String getInternalMessage() {
        return internalMessage;
    }
}
