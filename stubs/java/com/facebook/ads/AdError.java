// Stand-in for the Facebook Audience Network AdError, not the real library.
// Holds the message of a failed load.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    /**
     * Takes only a message, whereas the library's AdError also carries an error code read through
     * getErrorCode().
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
