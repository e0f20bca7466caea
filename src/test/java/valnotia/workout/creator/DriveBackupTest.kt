/*
 * Robolectric tests of Google sign-in, Drive backup and restore, sync, sign-out and auto backup,
 * run against a local server whose URL DriveServer.start() returns and the drive.rootUrl system
 * property holds. Each test drives the UI, calls drain to wait for the background Drive work and
 * the callbacks it posts, then reads both sides: the device's workouts through the app's SQLite
 * helpers, and the backup through a Drive client of the test's own built on the same URL. Sign-in
 * always goes through signIn, so every test starts from a signed-in main screen, and most end by
 * checking that no dialog is left open.
 */
package valnotia.workout.creator

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.android.billingclient.api.Purchase
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.squareup.picasso.PicassoProvider
import drive.DriveServer
import i.b.a.a.d
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** Sign-in and Drive backup, and the profile, against the Drive stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DriveBackupTest {
    /**
     * Built on the same root URL the app reads, and used here only by remote to inspect what the
     * app uploaded.
     */
    private lateinit var drive: Drive

    @Before
    fun start() {
        // The property is set before any activity starts; a test may overwrite it before
        // launching, as the failed-check test does.
        System.setProperty("drive.rootUrl", DriveServer.start())
        drive = Drive.Builder(NetHttpTransport(), GsonFactory(), null)
            .setRootUrl(System.getProperty("drive.rootUrl")).setApplicationName("test").build()
        // The system creates the manifest's providers when the app starts; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun stop() {
        d.closeStoreForTest()
        // Clearing the property keeps one test's URL, including an unreachable one, out of the
        // next test.
        System.clearProperty("drive.rootUrl")
    }

    private fun root(a: Activity) = a.window.decorView
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Only dialogs still showing count, because the shadow's list also keeps dialogs that were
     * dismissed.
     */
    private fun openDialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** Waits for the activity's Drive work and the UI callbacks it posts (which may queue more work), in rounds. */
    private fun drain(a: DefaultHelper) = repeat(6) {
        // Each round waits up to 30 seconds for an empty task on the helper's executor, then idles
        // the main looper so posted callbacks run. The ?. chain turns a round into a plain idle
        // when there is no drive helper or executor, and six rounds cover callbacks that queue
        // more work.
        a.driveHelper?.executor?.submit {}?.get(30, TimeUnit.SECONDS)
        Ui.idle()
    }

    /**
     * Names come back in id order, so lists compare in insertion order; the sequence ends when the
     * cursor runs out, and use closes the cursor.
     */
    private fun workouts(db: SQLiteDatabase) = db.rawQuery("SELECT name FROM workouts ORDER BY id", null)
        .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    private fun workouts(a: DefaultHelper) = workouts(a.mainDb.database)
    private fun addWorkout(a: DefaultHelper, name: String) = a.mainDb.insertRow("workouts", ContentValues().apply { put("name", name) })
    /**
     * The file whose last-modified time sync compares with Drive's.
     */
    private fun dbFile(a: DefaultHelper) = a.getDatabasePath("workout_data.db")

    /** The backup on Drive: its modified time and the workouts in it. */
    private fun remote(): Pair<Long, List<String>> {
        // single() fails unless exactly one backup exists, so repeated uploads must update that
        // file and not add another.
        val backup = drive.files().list().setQ("name='workout_data.db'").setFields("*").execute().files.single()
        // The downloaded bytes go to a temp file because SQLiteDatabase opens a path, not a
        // stream.
        val file = File.createTempFile("backup", ".db")
        file.writeBytes(drive.files().get(backup.id).executeMediaAsInputStream().readBytes())
        val db = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY)
        // The workouts are read before also closes the database and deletes the temp file.
        return backup.modifiedTime.value to workouts(db).also { db.close(); file.delete() }
    }

    /** Header's Sign In; Google's sign-in screen picks the account and returns OK. */
    private fun signIn(main: MainActivity) {
        Ui.clickText(root(main), "Menu")
        Ui.clickText(root(main), "Sign In")
        val started = shadowOf(main).nextStartedActivityForResult
        // receiveResult matches the result to this started intent, so the result arrives under
        // request code 1000.
        assertEquals(1000, started.requestCode)
        GoogleSignIn.signInForTest(main, "ann@example.com", "Ann", null)
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        // drain lets the check after sign-in finish: on an empty Drive it uploads, and with a
        // backup it offers Restore.
        drain(main)
    }

    private fun openProfile(main: MainActivity): Profile {
        Ui.click(main.findViewById(R.id.profile))
        return Ui.follow(main, Profile::class.java)
    }

    private fun syncNow(p: Profile) {
        Ui.clickText(root(p), "Sync now")
        drain(p)
    }

    /**
     * The row must exist, because the first cursor row is read without checking moveToFirst.
     */
    private fun lastSync(a: DefaultHelper) = a.localDb.database.rawQuery("SELECT value FROM extras WHERE name='last_sync'", null)
        .use { it.moveToFirst(); it.getLong(0) }

    @Test
    fun signInOnAnEmptyDriveUploadsAndAFreshInstallRestoresIt() {
        var main = Ui.launchMain()
        // A workout added before sign-in gives the first upload something to carry.
        addWorkout(main, "Legs")
        signIn(main)
        assertEquals("Ann", main.findViewById<TextView>(R.id.headerText).text.toString())
        // An empty Drive receives the local database, and no restore prompt appears.
        assertEquals(listOf("Legs"), remote().second)
        assertTrue(openDialogs().isEmpty())

        // A fresh install: no data, nobody signed in.
        main.deleteDatabase("workout_data.db")
        main.deleteDatabase("local_data.db")
        GoogleSignIn.getClient(main, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
        main = Ui.launchMain()
        assertEquals(listOf<String>(), workouts(main))
        signIn(main)
        // With a backup on Drive the check offers Restore and then asks for confirmation.
        Ui.clickText(Ui.dialogView(), "Restore")
        Ui.clickText(Ui.dialogView(), "Yes")
        drain(main)
        assertEquals("Data restored.", toast())
        assertEquals(listOf("Legs"), workouts(main))
        // The main screen lists the restored workout, so restoring also refreshes it.
        assertTrue(Ui.texts(root(main)).contains("Legs"))
        assertTrue(openDialogs().isEmpty())
    }

    @Test
    fun profileShowsTheAccountAndSyncNowUpdatesTheBackupAndLastSync() {
        val main = Ui.launchMain()
        signIn(main)
        val profile = openProfile(main)
        assertEquals("Ann", profile.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("ann@example.com", profile.findViewById<TextView>(R.id.email).text.toString())
        // Added through the profile's own database helper, so only syncNow can carry it to Drive.
        addWorkout(profile, "Arms")
        val before = lastSync(profile)
        syncNow(profile)
        assertEquals("Sync complete.", toast())
        assertTrue(lastSync(profile) > before)
        // The profile shows last_sync in this pattern: a space before the comma and the AM/PM
        // marker straight after the seconds.
        assertEquals(SimpleDateFormat("MMMM dd , yyyy hh:mm:ssa").format(lastSync(profile)),
            profile.findViewById<TextView>(R.id.lastSync).text.toString())
        assertEquals(listOf("Arms"), remote().second)
        // The main screen behind the profile is refreshed with the new workout too.
        assertTrue(Ui.texts(root(main)).contains("Arms"))
        assertTrue(openDialogs().isEmpty())
    }

    @Test
    fun signOutAsksSyncsSignsOutAndRefreshesTheMainScreen() {
        val main = Ui.launchMain()
        signIn(main)
        val profile = openProfile(main)
        addWorkout(profile, "Core")
        Ui.clickText(root(profile), "Sign out")
        assertTrue(Ui.texts(Ui.dialogView()).contains("Sign out?"))
        Ui.clickText(Ui.dialogView(), "Yes")
        drain(profile)
        // After Yes the user is signed out, the profile finishes, the pending change is uploaded
        // and the main screen shows it.
        assertNull(GoogleSignIn.getLastSignedInAccount(main))
        assertTrue(profile.isFinishing)
        assertEquals(listOf("Core"), remote().second)
        assertTrue(Ui.texts(root(main)).contains("Core"))
        Ui.clickText(root(main), "Menu")
        assertEquals("Anonymous", main.findViewById<TextView>(R.id.headerText).text.toString())
        assertTrue(openDialogs().isEmpty())
    }

    @Test
    fun aFailedCheckSignsOutWithTheErrorToast() {
        // This replaces the URL set in start() for this test only, and stop() clears it.
        System.setProperty("drive.rootUrl", "http://127.0.0.1:1/") // nothing listens there
        val main = Ui.launchMain()
        signIn(main)
        // A failed check after sign-in signs the user out again and shows the generic error toast.
        assertNull(GoogleSignIn.getLastSignedInAccount(main))
        assertEquals("Something went wrong. Please try again.", toast())
        assertEquals("Anonymous", main.findViewById<TextView>(R.id.headerText).text.toString())
        assertTrue(openDialogs().isEmpty())
    }

    /** Sync compares Drive's modified time with the database file's: the newer side wins, equal does nothing. */
    @Test
    fun syncKeepsTheNewerSide() {
        val main = Ui.launchMain()
        signIn(main)
        val profile = openProfile(main)
        addWorkout(profile, "Legs")
        syncNow(profile) // local newer: uploaded
        val (time, remoteWorkouts) = remote()
        assertEquals(listOf("Legs"), remoteWorkouts)
        // After an upload the Drive copy carries the local file's modified time, which is what
        // makes the next comparison equal.
        assertEquals(dbFile(profile).lastModified(), time)

        addWorkout(profile, "Arms")
        dbFile(profile).setLastModified(time) // equal: nothing moves
        syncNow(profile)
        assertEquals(listOf("Legs"), remote().second)
        // Neither side moved: Drive still lacks Arms and the device keeps it.
        assertEquals(listOf("Legs", "Arms"), workouts(profile))

        dbFile(profile).setLastModified(time - 60_000) // Drive newer: downloaded
        syncNow(profile)
        // The download replaces the local database and drops Arms, and the main screen reloads
        // from it.
        assertEquals(listOf("Legs"), workouts(profile))
        assertEquals(listOf("Legs"), workouts(main))
    }

    /** Drive's consent screen (requests 2000-2003) returns to the main screen, which resumes the work that asked. */
    @Test
    fun authorisationResultsResumeTheDriveWork() {
        val main = Ui.launchMain()
        signIn(main)
        // Starts a placeholder activity under the given request code and returns a result for it,
        // as a consent screen would; the code decides which work resumes.
        fun consent(request: Int, result: Int) {
            val screen = Intent("consent")
            main.startActivityForResult(screen, request)
            shadowOf(main).receiveResult(screen, result, null)
            drain(main)
        }
        addWorkout(main, "Legs")
        consent(2000, Activity.RESULT_OK) // upload
        assertEquals(listOf("Legs"), remote().second)
        addWorkout(main, "Arms")
        consent(2001, Activity.RESULT_OK) // download
        assertEquals(listOf("Legs"), workouts(main))
        consent(2003, Activity.RESULT_OK) // check: the backup is found
        assertTrue(Ui.texts(Ui.dialogView()).contains("Restore"))
        // RESULT_FIRST_USER, neither OK nor canceled, ends in the error toast, while a canceled
        // consent signs the user out.
        consent(2000, Activity.RESULT_FIRST_USER)
        assertEquals("Something went wrong. Please try again.", toast())
        consent(2001, Activity.RESULT_CANCELED)
        assertNull(GoogleSignIn.getLastSignedInAccount(main))
    }

    @Test
    fun autoBackupWithoutPremiumShowsThePremiumDialogAndTurnsBackOff() {
        val main = Ui.launchMain()
        signIn(main)
        val profile = openProfile(main)
        val switch = profile.findViewById<SwitchCompat>(R.id.autoSync)
        // performClick turns the switch on before the app reacts to it.
        switch.performClick()
        Ui.idle()
        assertTrue(Ui.texts(Ui.dialogView()).contains("Upgrade to premium to turn on auto backup."))
        // Without premium the app turns the switch back off and records auto backup as off.
        assertFalse(switch.isChecked)
        assertFalse(profile.isAutoBackupEnabled())
    }

    /** With premium and auto backup on, saving a workout on the editor syncs on return to the main screen. */
    @Test
    fun autoBackupWithPremiumSyncsChangesFromOtherScreens() {
        d.openStoreForTest()
        d.addPurchaseForTest("inapp", Purchase("""{"purchaseToken":"tok","purchaseState":0,"acknowledged":true}""", ""))
        val main = Ui.launchMain()
        // The purchase was added before launch, so the main screen starts as premium.
        assertTrue(main.isPremium)
        signIn(main)
        val profile = openProfile(main)
        profile.findViewById<SwitchCompat>(R.id.autoSync).performClick()
        Ui.idle()
        assertTrue(profile.isAutoBackupEnabled())
        // Finishing the profile leaves the main screen as the one the editor returns to.
        profile.finish()

        Ui.clickText(root(main), "Add")
        val ed = Ui.follow(main, AddWorkoutActivity::class.java)
        // The editor labels its day buttons with the upper-case short weekday, so today's is found
        // by formatting the current date with EEE.
        val today = SimpleDateFormat("EEE").format(Calendar.getInstance().time).uppercase()
        Ui.click(Ui.findText(root(ed), today)!!.parent as View)
        Ui.clickText(root(ed), "Add exercise")
        val box = Ui.dialogView()
        mapOf(R.id.exName to "Squat", R.id.exSets to "3", R.id.exReps to "10", R.id.exWeight to "0", R.id.exDist to "0")
            .forEach { (id, v) -> box.findViewById<EditText>(id).setText(v) }
        Ui.click(box.findViewById(R.id.addExercise))
        // Saving asks for a name in a dialog before the workout is stored.
        shadowOf(ed).clickMenuItem(R.id.saveWorkout)
        Ui.dialogView().findViewById<EditText>(R.id.workoutName).setText("Legs")
        Ui.click(Ui.dialogView().findViewById(R.id.saveButton))
        // drain runs on the main activity, whose sync starts when the editor returns to it.
        drain(main)
        assertEquals(listOf("Legs"), remote().second)
    }
}
