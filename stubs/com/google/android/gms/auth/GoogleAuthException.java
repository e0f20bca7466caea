package com.google.android.gms.auth;

// Stand-in for Google Play services' GoogleAuthException: no token could be issued. See README.
public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
