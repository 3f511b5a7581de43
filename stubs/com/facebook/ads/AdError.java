// Stand-in for the Facebook Audience Network SDK (audience-network-sdk 5.x, not served here): AdError.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
