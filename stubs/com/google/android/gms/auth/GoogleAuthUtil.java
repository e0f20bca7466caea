package com.google.android.gms.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Map;
import java.util.UUID;

// Stand-in for Google Play services' token source, which the real GoogleAccountCredential calls:
// a token is issued only for the account signed in through GoogleSignIn (one per account and
// scope, kept until cleared). See README.
public final class GoogleAuthUtil {
    private static SharedPreferences tokens(Context context) {
        return context.getSharedPreferences("google_auth_tokens", Context.MODE_PRIVATE);
    }

    /**
     * Unlike Play services, asks no device account or consent, so never throws
     * UserRecoverableAuthException, and allows calls on the main thread.
     */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !account.getEmail().equals(accountName)) {
            throw new GoogleAuthException("Not signed in: " + accountName);
        }
        String key = accountName + " " + scope;
        String token = tokens(context).getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokens(context).edit().putString(key, token).commit();
        }
        return token;
    }

    public static void clearToken(Context context, String token) {
        for (Map.Entry<String, ?> entry : tokens(context).getAll().entrySet()) {
            if (entry.getValue().equals(token)) {
                tokens(context).edit().remove(entry.getKey()).commit();
            }
        }
    }
}
