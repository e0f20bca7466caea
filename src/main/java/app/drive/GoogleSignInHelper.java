package app.drive;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

/** Simple wrapper around the Google Sign-In client */
public final class GoogleSignInHelper {

    /** For setting callbacks. Implement to receive call backs */
    public static class SignInCallback {
        /**
         * These default to no-ops, so subclasses override only the callbacks they need.
         */
        public void onSignedIn() {}

        public void onSignedOut() {}
    }

    public final Context context;
    public final GoogleSignInOptions options;
    public final i.d.a.a.a.e.d.a client;
    /**
     * This may be null and is checked before each use.
     */
    public SignInCallback listener;

    public GoogleSignInHelper(Context context) {
        j.d.b.c.d(context, "context");

        // Initialize the fields
        this.context = context;

        GoogleSignInOptions signInOptions = GoogleSignInOptions.q;
        HashSet<Scope> scopes = new HashSet<>();
        HashMap<Integer, i.d.a.a.a.e.d.b.a> map = new HashMap<>();
        Objects.requireNonNull(signInOptions, "null reference");
        // The scopes are copied into a new set, so the shared default options are never changed.
        HashSet<Scope> set = new HashSet<>(signInOptions.c);

        boolean requestProfile = signInOptions.f;
        boolean requestEmail = signInOptions.g;
        boolean requestId = signInOptions.e;
        String serverClientId = signInOptions.h;
        Account account = signInOptions.d;
        String hstd = signInOptions.i_3;
        Map<Integer, i.d.a.a.a.e.d.b.a> extensions = GoogleSignInOptions.j(signInOptions.j);
        String sessionId = signInOptions.k;


        // Scope m is always added. Whenever p is present, o is removed so the two are not
        // requested together.
        set.add(GoogleSignInOptions.m);
        if (set.contains(GoogleSignInOptions.p)) {
            Scope scope = GoogleSignInOptions.o;
            if (set.contains(scope)) {
                set.remove(scope);
            }
        }

        // m was just added, so the set is never empty here. As a result, n is added whenever
        // requestId is true, even if an account is set.
        if (requestId && (account == null || !set.isEmpty())) {
            set.add(GoogleSignInOptions.n);
        }

        // The first argument is 3, and the set is turned into a list for the constructor.
        GoogleSignInOptions options = new GoogleSignInOptions(3, new ArrayList<>(set), account,
                requestId, requestProfile, requestEmail, serverClientId, hstd, extensions, sessionId);

        j.d.b.c.c(options, "GoogleSignInOptions.Buil\u2026N).requestEmail().build()");
        this.options = options;

        i.d.a.a.a.e.d.a client = new i.d.a.a.a.e.d.a(context, this.options);
        j.d.b.c.c(client, "GoogleSignIn.getClient(context,gso)");
        this.client = client;
    }

    /** Call this function to sign out from the Google Account */
    public final void signOut() {
        client.b();

        if (listener != null) {
            listener.onSignedIn();
        }

    }
}
