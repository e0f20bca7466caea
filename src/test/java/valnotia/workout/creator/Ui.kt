/*
 * Holds the steps the tests share: starting the app through its splash screen, opening the
 * activity a screen started, running the main looper, and finding, reading and clicking views by
 * their text. Robolectric launches nothing by itself, so each navigation is a pair of steps: a
 * click that records an intent, then follow to build the target from that intent. Every click and
 * every built activity idles the looper afterwards, so posted work is done before a test asserts.
 */
package valnotia.workout.creator

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Drives the app as a user would, for the tests. */
object Ui {

    /** Starts the launcher, lets its 3-second timer run and opens the MainActivity it starts. */
    fun launchMain(): MainActivity {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // 4000 ms passes the splash's three-second timer, so an intent has been started by the
        // next line.
        idle(4000)
        val next = shadowOf(splash).nextStartedActivity
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get().also { idle() }
    }

    /** Opens the activity that [from] started last, as the system would. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        // When nothing was started, the intent is null and this line throws before the check. When
        // the wrong screen was started, the message names the component that was actually started.
        check(intent.component!!.className == type.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(type, intent).setup().visible().get().also { idle() }
    }

    /**
     * Runs everything due on the main looper within millis of simulated time. With 0 it runs only
     * what is already due.
     */
    fun idle(millis: Long = 0) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun dialogView(): View = dialog().window!!.decorView

    /**
     * Collects visible non-empty texts in depth-first order. A hidden view hides its whole
     * subtree.
     */
    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /**
     * Returns the first exact match in depth-first order. Unlike texts, it still searches inside
     * hidden containers; only the matching view itself must be VISIBLE.
     */
    fun findText(root: View, text: String): View? {
        if (root.visibility == View.VISIBLE && root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun click(view: View) {
        // performClick returns false when no click listener ran. Clicking a label instead of its
        // clickable parent therefore fails here, with the view named.
        check(view.performClick()) { "no click listener on $view" }
        idle()
    }

    /**
     * When the text is missing, the error lists every visible text under root, which shows what
     * the screen held instead.
     */
    fun clickText(root: View, text: String) = click(findText(root, text) ?: error("no \"$text\" in ${texts(root)}"))
}
