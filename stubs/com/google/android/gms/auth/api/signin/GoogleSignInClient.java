package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

// Stand-in for Google Play services' sign-in client: the intent for Google's sign-in screen
// (which nothing here answers; see GoogleSignIn.signInForTest) and sign-out. See README.
public final class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setPackage(context.getPackageName())
                .putExtra("requestEmail", options.requestEmail);
    }

    /**
     * Clears at once and returns nothing; Play services' signOut returns a Task<Void>.
     */
    public void signOut() {
        GoogleSignIn.account(context).edit().clear().commit();
    }
}
