/*
 * Builds one Google Sign-In client that asks for the user's email on top of the default sign-in,
 * and signs out through it. A caller sets listener after construction to hear about sign-out.
 * SignInCallback's methods are empty, so subclasses override only the ones they need.
 */
package app.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/** Simple wrapper around the Google Sign-In client */
public final class GoogleSignInHelper {

    /** For setting callbacks. Implement to receive call backs */
    public static class SignInCallback {
        public void onSignedOut() {}

        public void onSignedIn() {}
    }

    public final Context context;
    public final GoogleSignInOptions options;
    public final GoogleSignInClient client;
    /**
     * May stay null; signOut checks it before calling.
     */
    public SignInCallback listener;

    public GoogleSignInHelper(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");

        // Initialize the fields
        this.context = context;

        // DEFAULT_SIGN_IN covers the user ID and basic profile, and requestEmail adds the email
        // address.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(options, "GoogleSignInOptions.Buil\u2026N).requestEmail().build()");
        this.options = options;

        GoogleSignInClient client = GoogleSignIn.getClient(context, this.options);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(client, "GoogleSignIn.getClient(context,gso)");
        this.client = client;
    }

    /** Call this function to sign out from the Google Account */
    public final void signOut() {
        // The Task returned here is not awaited, so onSignedOut below runs as soon as the request
        // is issued, possibly before sign-out completes.
        client.signOut();

        if (listener != null) {
            listener.onSignedOut();
        }

    }
}
