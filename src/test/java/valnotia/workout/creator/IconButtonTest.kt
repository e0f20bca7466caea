/*
 * Checks IconButton's default text, colour, size and icon width when it is built in code with no
 * attribute set, hosted in a launched SplashScreen so theme and resources resolve.
 */
package valnotia.workout.creator

import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IconButtonTest {

    /** Used in no layout (aapt v1 cannot give it its attrs), so it shows its defaults. */
    @Test
    fun iconButtonShowsItsDefaultsInTheThemeTextColour() {
        // setup() takes the activity through resume, so its theme is in place.
        val activity = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        val button = IconButton(activity, null)
        val text = button.findViewById<TextView>(R.id.text)
        assertEquals("Icon Button", text.text.toString())
        assertEquals(activity.resolveThemeColor(android.R.attr.textColor), text.currentTextColor)
        // 15sp converted to pixels with the screen's metrics; the 0.01 tolerance covers float
        // rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, activity.resources.displayMetrics), text.textSize, 0.01f)
        assertEquals(45, button.findViewById<ImageView>(R.id.icon).layoutParams.width)
    }
}
