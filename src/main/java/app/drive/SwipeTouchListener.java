/*
 * Detects taps and swipes on a view and reports them through overridable hooks. onTouch hands
 * every event to a GestureDetector built around the inner listener. A single tap calls onTap. A
 * fling that moves further than swipeThreshold calls onSwipeRight or onSwipeLeft for horizontal
 * movement, then onSwipe once for any axis that passed.
 */
package app.drive;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Objects;

public class SwipeTouchListener implements View.OnTouchListener {
    public GestureDetector gestureDetector;
    /**
     * Minimum movement along one axis, in the events' pixel coordinates, before a fling counts as
     * a swipe.
     */
    public final int swipeThreshold;

    public void onTap() {

    }

    // Called after any detected swipe
    public void onSwipe() {

    }

    // If not overridden these throw
    public void onSwipeLeft() {
        throw new NullPointerException();
    }

    public void onSwipeRight() {
        throw new NullPointerException();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        GestureDetector d = this.gestureDetector;
        Objects.requireNonNull(d);

        return d.onTouchEvent(event);

    }

    public SwipeTouchListener(Context context) {
        this.swipeThreshold = 100;
        this.gestureDetector = new GestureDetector(context, new SwipeTouchListener.SwipeGestureListener());
    }

    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // The detector reports the later tap or fling of a gesture only when onDown returns
            // true.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            onTap();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1,
                               MotionEvent e2,
                               float velocityX,
                               float velocityY) {
            boolean isSwiped = false;
            // Either event may be null; a null one throws here
            float xPosDiff = e2 != null ? e2.getX() : (Float) null;
            xPosDiff -= e1 != null ? e1.getX() : null;

            float yPosDiff = e2.getY() - e1.getY();

            // Detect horizontal swipe
            if (xPosDiff > swipeThreshold) {
                // For example, down at x 50 and up at x 200 gives 150, which is above 100, so this
                // is a right swipe; from 200 to 50 gives -150, which is a left swipe.
                onSwipeRight();
                isSwiped = true;
            } else if (xPosDiff < -swipeThreshold) {
                onSwipeLeft();
                isSwiped = true;
            }
            // Vertical swipes only count as a swipe
            if (yPosDiff > swipeThreshold) {
                isSwiped = true;
            } else if (yPosDiff < -swipeThreshold) {
                isSwiped = true;
            }
            // A fling that passes both axes still calls onSwipe only once.
            if (isSwiped) {
                onSwipe();
            }
            // Always consume the fling
            return true;
        }
    }
}
