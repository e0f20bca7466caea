/*
 * Robolectric tests that open the main screen's navigation drawer, tap each item by its label and
 * check which intent the tap starts, then check the workout editor's interstitial. Every drawer
 * tap goes through tap, which clicks the row holding the label and pops the next started activity
 * from the shadow, so each assertion uses up exactly one started intent. The ad test runs in two
 * stages: an editor opened before addPurchaseForTest, then one opened after it, which is the
 * premium case.
 */
package valnotia.workout.creator

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.Purchase
import i.b.a.a.d
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The drawer and its header, and the interstitial ads. */
@RunWith(RobolectricTestRunner::class)
class DrawerAdsTest {

    @After
    fun closeStore() = d.closeStoreForTest()

    /**
     * Clicks the label's parent, the clickable drawer row, and returns the intent that click
     * started, or null if it started none; reading nextStartedActivity removes that intent, so
     * calls never see each other's intents.
     */
    private fun tap(main: MainActivity, item: String): Intent? {
        Ui.click(Ui.findText(main.findViewById(R.id.drawerNavigationView), item)!!.parent as View)
        return shadowOf(main).nextStartedActivity
    }

    @Test
    @Config(qualifiers = "h900dp") // room for every drawer item
    fun drawerHeaderAndEachItemDoWhatTheirKindSays() {
        val main = Ui.launchMain()
        Ui.clickText(main.window.decorView, "Menu")
        // Menu opens the drawer, and with nobody signed in the header reads Anonymous.
        assertEquals("Anonymous", main.findViewById<TextView>(R.id.headerText).text.toString())
        Ui.clickText(main.findViewById(R.id.mainDrawer), "Sign In")
        // Only the actions are compared: Sign In must start the Google client's own sign-in
        // intent.
        assertEquals(main.helper!!.client.signInIntent.action, shadowOf(main).nextStartedActivity.action)

        // With no workout saved, Chart starts nothing and shows a toast instead.
        assertNull(tap(main, "Chart"))
        assertEquals(main.getString(R.string.add_workout_first), ShadowToast.getTextOfLatestToast())
        for ((item, screen) in listOf("Premium" to PremiumActivity::class.java, "Reminders" to ReminderActivity::class.java,
                "Notes" to ViewNotesActivity::class.java))
            // The item label is the assertion message, so a failure names the drawer row.
            assertEquals(item, screen.name, tap(main, item)!!.component!!.className)
        // The Rate us link is the store link prefix with the app's package name appended.
        for ((item, link) in listOf("Rate us" to main.getString(R.string.play_store_app_link) + main.packageName,
                "Privacy policy" to main.getString(R.string.policy_link), "Other apps" to main.getString(R.string.plays_store_link))) {
            val view = tap(main, item)!!
            assertEquals(item, Intent.ACTION_VIEW, view.action)
            assertEquals(item, link, view.dataString)
        }
        val mail = tap(main, "Contact us")!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        // The recipient extra is an array holding the single support address, and the subject is
        // the app name.
        assertArrayEquals(arrayOf(main.getString(R.string.supportEmail)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals(main.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    /**
     * Clicks Add on the main screen and builds the editor from the started intent, whose
     * interstitial the ad test reads.
     */
    private fun openEditor(main: MainActivity): AddWorkoutActivity {
        Ui.clickText(main.window.decorView, "Add")
        return Ui.follow(main, AddWorkoutActivity::class.java)
    }

    /**
     * An editor's ad is filled after configure; showAd runs onDone once in each case: the ad shown,
     * no ad to show (a shown ad is not shown again) and prefetch-only for premium users.
     */
    @Test
    fun showAdRunsOnDoneOnceInEachCase() {
        var done = 0
        val ad = openEditor(Ui.launchMain()).interstitial!!
        // done counts calls across both editors, so the expected totals run 1, 2 and 3.
        ad.setOnDone { done++; Unit }
        ad.showAd()
        assertEquals(1, done)
        // After it is shown the ad object reports expired, so the second showAd has nothing to
        // show yet still calls onDone.
        assertTrue(ad.adObject.isExpired)
        ad.showAd()
        assertEquals(2, done)

        d.addPurchaseForTest("inapp", Purchase("""{"purchaseToken":"tok","purchaseState":0,"acknowledged":true}""", ""))
        val premiumAd = openEditor(Ui.launchMain()).interstitial!!
        premiumAd.setOnDone { done++; Unit }
        premiumAd.showAd()
        assertEquals(3, done)
        // The premium editor never creates an ad object, and onDone still runs once.
        assertNull(premiumAd.adObject)
    }
}
