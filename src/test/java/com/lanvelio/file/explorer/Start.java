/*
 * Launches MainActivity through Robolectric, lets its queued work run, prints every visible
 * non-empty text on the screen and saves the rendered window as a PNG under target. Native
 * graphics mode is what makes drawing into the bitmap produce real pixels.
 */
package com.lanvelio.file.explorer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelio.file.explorer.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would launch it, prints the texts on its screen and writes a picture of
 * it to target/start.png. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // decor view gets a width and height for the bitmap.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty rounds of a 50 ms sleep followed by a looper idle, about one second in all, give
        // delayed posts and background results time to reach the main thread before the screen is
        // read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(activity.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }

    /**
     * Walks the view tree depth first, and a view that is not VISIBLE is skipped together with all
     * its children, so hidden parts never print.
     */
    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
