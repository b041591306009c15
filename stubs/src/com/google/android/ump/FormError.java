// Stand-in for Google's User Messaging Platform (consent service): an error of a consent form.
package com.google.android.ump;

public class FormError {

    private final int mErrorCode;
    private final String mMessage;

    public FormError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
