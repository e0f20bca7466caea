/*
 * Checks that the premium flag of MainActivity and PremiumActivity follows the purchases the store
 * reports, launching and navigating through the Ui helper. A test either leaves the store closed
 * or calls d.openStoreForTest and seeds a purchase with d.addPurchaseForTest or
 * d.reportPurchaseForTest before it looks at isPremium. Premium state shows in two places: the
 * isPremium property and the visibility of the drawer's premium item. Because every launch passes
 * through SplashScreen, a purchase seeded before Ui.launchMain is the one that launch sees.
 */
package valnotia.workout.creator

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.android.billingclient.api.Purchase
import i.b.a.a.d
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Launch's premium check and the premium screen, through the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class PremiumTest {

    /**
     * Runs after every test, failed ones included, so a store opened or filled by one test never
     * reaches the next one.
     */
    @After
    fun closeStore() = d.closeStoreForTest()

    /**
     * The extra fields are spliced in after the token, so callers pass one or more JSON fields
     * with no trailing comma. The empty second argument is the signature.
     */
    private fun purchase(extra: String) = Purchase("""{"productId":"premium_lifetime","purchaseToken":"tok",$extra}""", "")

    /**
     * Clicks the parent of the Premium label, because Ui.click requires performClick to report a
     * listener and the label itself has none. It then builds the activity that the tap started.
     */
    private fun openPremium(main: MainActivity): PremiumActivity {
        Ui.clickText(main.window.decorView, "Menu")
        Ui.click(Ui.findText(main.findViewById(R.id.drawerNavigationView), "Premium")!!.parent as View)
        return Ui.follow(main, PremiumActivity::class.java)
    }

    /**
     * Reading the drawer menu item's visibility gives the user-facing sign of the flag, checked
     * alongside isPremium.
     */
    private fun premiumItemShown(main: MainActivity) =
        main.findViewById<com.google.android.material.navigation.NavigationView>(R.id.drawerNavigationView).menu.findItem(R.id.premium).isVisible

    @Test
    fun launchOpensTheMainScreenWithPremiumOff() {
        // No store was opened, so the launch finds no purchase: premium is off and the drawer
        // still offers the upgrade.
        val main = Ui.launchMain()
        assertFalse(main.isPremium)
        assertTrue(premiumItemShown(main))
    }

    @Test
    fun premiumScreenShowsItsFeaturesAndTheStoreAnswersUnpaid() {
        // Reached from a premium dialog: adding a reminder without premium.
        val main = Ui.launchMain()
        Ui.clickText(main.window.decorView, "Menu")
        Ui.click(Ui.findText(main.findViewById(R.id.drawerNavigationView), "Reminders")!!.parent as View)
        val reminders = Ui.follow(main, ReminderActivity::class.java)
        Ui.clickText(reminders.window.decorView, "Add reminder")
        // Confirms the picker at its default time. Without premium this leads to the upgrade
        // dialog rather than a saved reminder.
        Ui.click((Ui.dialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        Ui.clickText(Ui.dialogView(), "Upgrade")
        val premium = Ui.follow(reminders, PremiumActivity::class.java)
        val list = premium.findViewById<LinearLayout>(R.id.premium_scroll_list)
        // Titles are read in child order, so any reordering of the feature rows breaks this
        // assert.
        assertEquals(listOf("No Ads", "Auto Backup", "Reminder", "Unlimited Workout", "Future Perks"),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() })
        val root = premium.window.decorView
        // With the store closed, no product details ever arrive, so these two taps have nothing to
        // buy with. The asserts below check that nothing changed.
        Ui.clickText(root, "Lifetime")
        Ui.clickText(root, "Monthly")
        // No SKU details come back: the buttons keep their text, no buy screen starts, premium stays off.
        assertEquals("Lifetime", premium.findViewById<Button>(R.id.lifetimeButton).text.toString())
        assertEquals("Monthly", premium.findViewById<Button>(R.id.monthlyButton).text.toString())
        assertNull(shadowOf(premium).nextStartedActivity)
        assertFalse(premium.isPremium)
        Ui.clickText(root, "Restore purchase")
        // Restore sends the app back through SplashScreen, the screen every launch starts from.
        assertEquals(SplashScreen::class.java.name, shadowOf(premium).nextStartedActivity.component!!.className)
    }

    @Test
    fun reportedPurchaseIsAcknowledgedTurnsPremiumOnAndRestarts() {
        d.openStoreForTest()
        val premium = openPremium(Ui.launchMain())
        (premium.billingClient as d).reportPurchaseForTest("inapp", purchase(""""purchaseState":0,"acknowledged":false"""))
        var next: android.content.Intent? = null
        // The acknowledgement and restart finish asynchronously. The loop idles and polls up to
        // 200 times, 10 ms apart, so it waits about two seconds before leaving next null.
        for (i in 0 until 200) {
            Ui.idle()
            next = shadowOf(premium).nextStartedActivity
            if (next != null) break
            Thread.sleep(10)
        }
        // If no restart came within the polling window, next is null and the !! throws here.
        assertEquals(SplashScreen::class.java.name, next!!.component!!.className)
        // The flag is already on in the old activity, before any relaunch.
        assertTrue(premium.isPremium)
        // The restarted app finds the acknowledged purchase: premium stays on, no premium item.
        val main = Ui.launchMain()
        assertTrue(main.isPremium)
        assertFalse(premiumItemShown(main))
    }

    /** Each launch asks the store again; an earlier premium comes only from an earlier launch's purchase. */
    @Test
    fun launchCountsOnlyPurchasedAcknowledgedPurchases() {
        // Reopening the store empties it, so no case sees the purchase from an earlier case. A
        // null type leaves the store empty.
        fun launchWith(type: String?, extra: String): Boolean {
            d.closeStoreForTest()
            d.openStoreForTest()
            if (type != null) d.addPurchaseForTest(type, purchase(extra))
            return Ui.launchMain().isPremium
        }
        // Raw state 4 is the pending case: it does not count even though it is acknowledged.
        assertFalse("pending", launchWith("inapp", """"purchaseState":4,"acknowledged":true"""))
        assertFalse("unacknowledged", launchWith("inapp", """"purchaseState":0,"acknowledged":false"""))
        // A subscription with no purchaseState field counts. The check therefore covers both
        // product types and treats a missing state as purchased.
        assertTrue("missing state, subscription", launchWith("subs", """"acknowledged":true"""))
        // This runs right after a premium launch, so an empty store has to switch premium back
        // off.
        assertFalse("unpaid turns it off", launchWith(null, ""))
    }
}
