package com.google.android.gms.auth;

import android.content.Intent;

// Stand-in for Google Play services' GooglePlayServicesAvailabilityException: Play services
// itself is missing or out of date (getConnectionStatusCode says which). See README.
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
