/*
 * Starts the app in full under Robolectric, with the quote and translation services pointed at
 * local servers through system properties. It idles the main looper, prints the screen and toolbar
 * title, and renders the decor view to target/screen.png. Native graphics mode makes the drawing
 * produce real pixels for the PNG.
 */
package com.dorravex.amblyovision;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dorravex.amblyovision.fragments.BaseFragment;
import com.dorravex.amblyovision.stubs.QuoteServer;
import com.dorravex.amblyovision.stubs.TranslateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): launches MainActivity with its application under Robolectric,
 * the web services pointed at their local stand-ins, lets the main looper run, prints the screen
 * shown and writes target/screen.png of the window. The normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // The addresses are set before the activity is built, so the app reads the local servers
        // when it starts.
        QuoteServer quotes = QuoteServer.start();
        TranslateServer translations = TranslateServer.start();
        System.setProperty("amblyovision.quote_url", quotes.address());
        System.setProperty("amblyovision.translate_url", translations.address());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The shown screen is the BaseFragment in content_frame, the same lookup that
        // AppDriver.screen uses.
        BaseFragment shown = (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        System.out.println("Screen: " + shown.getClass().getSimpleName() + " (" + shown.getTitle() + "), toolbar: "
                + activity.getSupportActionBar().getTitle());

        View window = activity.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out size after setup.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // Written relative to the working directory; FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");

        quotes.stop();
        translations.stop();
    }
}
