/*
 * Drives the Phrases screen end to end under Robolectric against two local stub servers, one for
 * quotes and one for translations. Each test starts both servers and points the app at them
 * through system properties, then opens the screen from the drawer with openAndStart and works the
 * bar of buttons under the quote. The tests read the rendered text, the colour spans of the text
 * and the latest toast. Network work runs in the background, so every check that follows a request
 * goes through waitFor. The last test calls TranslateTask directly.
 */
package com.dorravex.amblyovision.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravex.amblyovision.AppDriver;
import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.logic.billing.TextCallback;
import com.dorravex.amblyovision.logic.network.TranslateTask;
import com.dorravex.amblyovision.stubs.QuoteServer;
import com.dorravex.amblyovision.stubs.TranslateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhrasesFragmentTest {

    /**
     * Text of the toast the tests wait for whenever a quote request gets a bad answer or no answer
     * at all.
     */
    private static final String CONNECTION_ERROR = "Error con la conexi\u00f3n intentelo m\u00e1s tarde.";
    private QuoteServer quotes;
    private TranslateServer translations;
    private MainActivity activity;
    private PhrasesFragment screen;
    /**
     * Last child of the included main layout, filled in by openAndStart. From how the tests use
     * it, child 0 zooms in, 1 zooms out, 2 toggles blur, 3 translates and 4 restarts with a new
     * quote.
     */
    private ViewGroup bar;

    @Before
    public void startServices() throws Exception {
        // Both stub servers start fresh for each test and are stopped in stopServices. The app
        // reaches them only through the two properties set below.
        quotes = QuoteServer.start();
        translations = TranslateServer.start();
        System.setProperty("amblyovision.quote_url", quotes.address());
        System.setProperty("amblyovision.translate_url", translations.address());
    }

    @After
    public void stopServices() {
        quotes.stop();
        translations.stop();
        // Clearing the properties keeps a URL that one test rewrote from reaching the next test.
        System.clearProperty("amblyovision.quote_url");
        System.clearProperty("amblyovision.translate_url");
    }

    /** Lets the background tasks finish, up to 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1000 times with a 10 ms sleep, which gives the 10 s limit. AppDriver.idle
        // runs before each sleep, so work posted back by the background task can land.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            AppDriver.idle();
            Thread.sleep(10);
        }
        // If the condition is still false after the last round, the test fails here instead of
        // asserting on a screen that is only partly updated.
        assertTrue(done.getAsBoolean());
    }

    /** Opens Phrases from the drawer, waits for its quote's answer and presses start. */
    private void openAndStart(BooleanSupplier answered) throws InterruptedException {
        // A recorded session is set up before start. ScoreFragmentTest and ShapeFragmentTest do
        // the same before opening an exercise screen.
        AppDriver.recordSession("Snake", 5, 1);
        activity = AppDriver.start();
        AppDriver.open(activity, R.id.nav_phrases);
        screen = (PhrasesFragment) AppDriver.screen(activity);
        // The start button is pressed only after the first quote request has answered, so the
        // screen has its quote or its error before the bar is used.
        waitFor(answered);
        AppDriver.tap(activity.findViewById(R.id.layout_options_start_exercicies_start));
        ViewGroup main = activity.findViewById(R.id.layout_phrases_main_include);
        // The bar is taken as the last child, so it must stay the last view added to the main
        // layout.
        bar = (ViewGroup) main.getChildAt(main.getChildCount() - 1);
    }

    /** The colour of each coloured piece of the text, in order. */
    private static List<Integer> colours(TextView view) {
        Spanned text = (Spanned) view.getText();
        List<Integer> colours = new ArrayList<>();
        // getSpans returns the spans in their order in the text, so the list follows the words or
        // letters from left to right.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class))
            colours.add(span.getForegroundColor());
        return colours;
    }

    @Test
    public void phrasesJob() throws Exception {
        openAndStart(() -> screen.quote != null);
        boolean progressShown = false;
        // The progress dialog may already be gone, so the test looks through every dialog shown so
        // far and not only the current one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) progressShown |= dialog instanceof ProgressDialog;
        assertTrue(progressShown);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the quote word by word in the two colours, "." added, and its author
        String quote = screen.quote.text;
        assertEquals(quote + ".", screen.quoteTextView.getText().toString());
        List<Integer> words = colours(screen.quoteTextView);
        // There is one span per space-separated word plus one for the added ".". For example, "Be
        // kind" gives 2 + 1 = 3 spans.
        assertEquals(quote.split(" ").length + 1, words.size());
        // Each word must differ in colour from the word before it. The loop stops short of the
        // last span, so the span of the "." is left out.
        for (int i = 1; i < words.size() - 1; i++) assertNotEquals(words.get(i - 1), words.get(i));
        assertTrue(words.contains(Color.RED) && words.contains(Color.GREEN));
        assertEquals("Author: " + screen.quote.author + ".", screen.quoteAuthorTextView.getText().toString());
        // a quote that ends in "." gets no second one; runs of spaces shrink to one
        assertEquals("Be kind.", Html.fromHtml(screen.formatText(" Be   kind. ")).toString());

        // blur: letter by letter at random, then word by word again
        AppDriver.tap(bar.getChildAt(2));
        List<Integer> letters = colours(screen.quoteTextView);
        // In letter mode there is one span per non-space character of the quote, and the added "."
        // gets none. For example, "Be kind" gives 6.
        assertEquals(quote.replace(" ", "").length(), letters.size());
        assertTrue(letters.contains(Color.RED) && letters.contains(Color.GREEN));
        AppDriver.tap(bar.getChildAt(2));
        // Pressing blur a second time brings back the word spans, the same count as before.
        assertEquals(words.size(), colours(screen.quoteTextView).size());

        // zoom
        float size = screen.quoteTextView.getTextSize();
        AppDriver.tap(bar.getChildAt(0));
        assertTrue(screen.quoteTextView.getTextSize() > size);
        AppDriver.tap(bar.getChildAt(1));
        AppDriver.tap(bar.getChildAt(1));
        // One press in and two presses out must leave the text smaller than at the start, so the
        // steps in and out have to match in size.
        assertTrue(screen.quoteTextView.getTextSize() < size);

        // the Spanish translation under the quote
        AppDriver.tap(bar.getChildAt(3));
        waitFor(() -> screen.quote.translation != null);
        String spanish = screen.translationTextView.getText().toString();
        // The translation must differ from the quote, which shows the stub translation server was
        // reached.
        assertNotEquals(quote + ".", spanish);
        assertEquals(screen.quote.translation.trim() + ".", spanish);

        // restart: no translation, another quote
        Object shown = screen.quote;
        AppDriver.tap(bar.getChildAt(4));
        waitFor(() -> screen.quote != shown);
        // A restart clears any translation shown for the previous quote.
        assertEquals("", screen.translationTextView.getText().toString());
        assertEquals(screen.quote.text + ".", screen.quoteTextView.getText().toString());

        // The first back returns to the start panel of the exercise. The second one leaves for the
        // main menu.
        AppDriver.back(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_options_start_exercicies_start_include).getVisibility());
        AppDriver.back(activity);
        assertTrue(AppDriver.screen(activity) instanceof MainMenuFragment);
    }

    @Test
    public void aWrongAnswerKeepsTheQuote() throws Exception {
        openAndStart(() -> screen.quote != null);
        String shown = screen.quoteTextView.getText().toString();

        // an address that answers something else than the quote's JSON
        System.setProperty("amblyovision.quote_url", translations.address());
        AppDriver.tap(bar.getChildAt(4));
        waitFor(() -> CONNECTION_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        // A failed restart must leave the quote on screen unchanged.
        assertEquals(shown, screen.quoteTextView.getText().toString());

        // a closed port: no answer at all
        int closed;
        // Port 0 gets a free port. The try block closes the socket, so nothing listens on that
        // port when the request is made.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("amblyovision.quote_url", "http://127.0.0.1:" + closed + "/");
        // The first failure left the same toast text behind. Without this reset, waitFor would
        // pass at once, before the second request had failed.
        ShadowToast.reset();
        AppDriver.tap(bar.getChildAt(4));
        waitFor(() -> CONNECTION_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown, screen.quoteTextView.getText().toString());
    }

    @Test
    public void withoutAQuoteTheBarAndAColourChangeWaitForOne() throws Exception {
        // no quote: the first answer fails
        System.setProperty("amblyovision.quote_url", translations.address());
        // The first quote request fails, so the screen starts with no quote.
        openAndStart(() -> CONNECTION_ERROR.equals(ShadowToast.getTextOfLatestToast()));

        // Blur, translate and a colour inversion from the menu are pressed with no quote. They
        // must not fail, and the quote text stays empty.
        AppDriver.tap(bar.getChildAt(2));
        AppDriver.tap(bar.getChildAt(3));
        shadowOf(activity).clickMenuItem(R.id.submenu_color_glasses_invert);
        assertEquals("", screen.quoteTextView.getText().toString());

        // the restart button then brings one, shown letter by letter as blur is on
        System.setProperty("amblyovision.quote_url", quotes.address());
        AppDriver.tap(bar.getChildAt(4));
        waitFor(() -> screen.quote != null);
        // Blur was switched on while there was no quote, so the quote that arrives is drawn in
        // letter mode, one span per non-space character.
        assertEquals(screen.quote.text.replace(" ", "").length(), colours(screen.quoteTextView).size());
    }

    @Test
    public void translationKeepsQuotedWordsAndSendsStopsAsCommas() throws Exception {
        activity = AppDriver.start();
        final String[] answer = new String[1];
        // The callback stores the result in a one-element array, because the lambda in waitFor can
        // read only effectively final locals.
        new TranslateTask(new TextCallback() {
            @Override
            public void onText(String value) {
                answer[0] = value;
            }
        }, activity, "Look at \"the\" world; open.", "es").execute();
        waitFor(() -> answer[0] != null);
        // The quoted word comes back unchanged, and ";" and "." come back as commas, as the stub
        // translation server answers.
        assertEquals("Mira a \"el\" mundo, abiertos,", answer[0]);
    }
}
