package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

// Stand-in for Google Play services' sign-in entry point (not served at a usable version): the
// signed-in account is kept in this app's SharedPreferences until signOut(). Nobody is signed in
// until signInForTest, which stands for the part of Google's sign-in screen the app never makes;
// tests and tries call it. See README.
public final class GoogleSignIn {
    static SharedPreferences account(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences account = account(context);
        String email = account.getString("email", null);
        return email == null ? null
                : new GoogleSignInAccount(email, account.getString("displayName", null), account.getString("photoUrl", null));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** What Google's sign-in screen does when the user picks an account: signs it in. */
    public static void signInForTest(Context context, String email, String displayName, Uri photoUrl) {
        account(context).edit()
                .putString("email", email)
                .putString("displayName", displayName)
                .putString("photoUrl", photoUrl == null ? null : photoUrl.toString())
                .commit();
    }
}
