/*
 * Function object that opens the Profile screen when a Google account is already signed in, and
 * otherwise starts Google sign-in from the helper's activity.
 */
package app.drive

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import valnotia.workout.creator.MainActivity
import valnotia.workout.creator.Profile

class SignInAction(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        if (GoogleSignIn.getLastSignedInAccount(activity) == null) {

            // No account yet: start the Google sign-in flow
            val signInHelper = activity.helper!!

            // The helper's context must be an Activity, or this cast throws.
            val signInActivity = signInHelper.context as Activity

            val signInIntent: Intent = signInHelper.client.signInIntent

            // The sign-in result comes back to that activity's onActivityResult under request code
            // 1000.
            signInActivity.startActivityForResult(signInIntent, 1000)
        } else {

            activity.startActivity(Intent(activity, Profile::class.java))
        }
    }
}
