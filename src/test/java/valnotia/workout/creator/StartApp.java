/*
 * Runs the start path once under Robolectric and reports what it shows, for a person reading the
 * console rather than for assertions. The steps follow Ui.launchMain: build SplashScreen, advance
 * the looper past its timer, then build MainActivity from the intent the splash started. After
 * that it prints the visible texts and draws the decor view into a PNG. Native graphics mode lets
 * the draw produce real pixels.
 */
package valnotia.workout.creator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs SplashScreen under Robolectric, lets its 3-second timer
 * run, opens the MainActivity it starts, prints the texts on that screen and writes a screenshot.
 * Not part of the test run (surefire's default names leave it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Four seconds of looper time passes the splash's three-second delay. With less, no
        // activity has been started and next is null, so the next line throws.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashScreen started: " + next.getComponent().getClassName());

        // visible() attaches the window, so the decor view is measured and laid out and has a real
        // width and height for the bitmap.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = main.getWindow().getDecorView();
        System.out.println("Texts on " + main.getClass().getSimpleName() + ":");
        printTexts(root);

        // The bitmap takes the decor view's laid-out size. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path comes from the start.screenshot system property and defaults to
        // target/start/main.png. Making it absolute guarantees getParentFile is not null, so
        // mkdirs can create the folder.
        File out = new File(System.getProperty("start.screenshot", "target/start/main.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect on the image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out);
    }

    /**
     * Depth-first walk. A view that is not VISIBLE is skipped together with all its children, so
     * hidden sections print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
