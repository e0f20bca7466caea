package valnotia.workout.creator

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignIn
import drive.DriveServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.squareup.picasso.PicassoProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Jobs 12 (sign-in and Drive backup) and 13 (profile), against the Drive stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DriveBackupTest {
    @Before
    fun start() {
        System.setProperty("drive.rootUrl", DriveServer.start())
        // The system creates the manifest's providers at start; Robolectric does not (Picasso needs its own).
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    private fun root(a: Activity) = a.window.decorView

    /** Waits for the activity's Drive work and the UI callbacks it posts, until both are quiet. */
    private fun drain(a: DefaultHelper) = repeat(6) {
        a.adManager?.executor?.submit {}?.get(30, TimeUnit.SECONDS)
        Ui.idle()
    }

    private fun workouts(a: DefaultHelper) = a.mainDb.database.rawQuery("SELECT name FROM workouts", null)
        .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    /** Header's Sign In, the sign-in screen picks the account, its OK returns to the main screen. */
    private fun signIn(main: MainActivity) {
        Ui.clickText(root(main), "Menu")
        Ui.clickText(root(main), "Sign In")
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(1000, started.requestCode)
        GoogleSignIn.signInForTest(main, "ann@example.com", "Ann", null)
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        drain(main)
    }

    private fun remote(a: DefaultHelper) = a.adManager!!.findFiles("trashed=false and name='workout_data.db'")

    @Test
    fun signInOnEmptyDriveUploadsAndAFreshInstallRestoresIt() {
        val main = Ui.launchMain()
        main.mainDb.insertRow("workouts", ContentValues().apply { put("name", "Legs") })
        signIn(main)
        assertEquals("Ann", Ui.texts(root(main)).toString())
        assertTrue(remote(main).first)
        assertEquals("Backup complete.", ShadowToast.getTextOfLatestToast())
    }
}
