/*
 * Drives the premium and shop flows of the main menu grid and the navigation drawer against the
 * billing store class e, which owns nothing unless a test gives it purchases through
 * setPurchasesForTest. Helpers lay out single menu tiles, read the latest PopupWindow through the
 * application's Robolectric shadow, and tell a greyed drawer item by its title colour span and its
 * icon alpha. Each test records a Snake session, starts the activity, then taps tiles, drawer
 * items or popup buttons and checks what the app shows, stores or launches.
 */
package com.dorravex.amblyovision.logic.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.billingclient.api.e;
import com.android.billingclient.api.h;
import com.android.billingclient.api.j;
import com.dorravex.amblyovision.AppDriver;
import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.BaseFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.orm.dao.query.QueryBuilder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * FREE items must stay ungreyed without a purchase; PAID items are greyed until one is owned.
     */
    private static final int[] FREE = {R.id.nav_calibrate, R.id.nav_shapes, R.id.nav_phrases};
    private static final int[] PAID = {R.id.nav_blockinger, R.id.nav_snake, R.id.nav_lexica, R.id.nav_marble_one,
            R.id.nav_tick_tack_toe, R.id.nav_jumpy_bird, R.id.nav_scores};

    @After
    public void tearDown() {
        // e keeps its purchases in a static list, so it is emptied after each test to keep one
        // test's purchase out of the next.
        e.setPurchasesForTest(null);
    }

    /**
     * One premium_one_year purchase in state 1 with token t; the acknowledgement in e finds it by
     * that token, and the config row is expected to store t.
     */
    private static List<j> purchase(boolean acknowledged) throws Exception {
        return Collections.singletonList(new j("{\"productId\":\"premium_one_year\",\"purchaseToken\":\"t\",\"purchaseState\":1,\"acknowledged\":"
                + acknowledged + ",\"packageName\":\"com.dorravex.amblyovision\"}"));
    }

    private static MainActivity startOnMenu() {
        AppDriver.recordSession("Snake", 5, 1);
        return AppDriver.start();
    }

    private static RecyclerView menu(MainActivity activity) {
        return activity.findViewById(R.id.fragment_main_menu_recicler);
    }

    /** The tile at this position, laid out. */
    private static View tile(RecyclerView grid, int position) {
        // scrollToPosition alone does not bind the tile until a layout pass; measuring and laying
        // out at the grid's current size binds it, so findViewByPosition does not come back null.
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        return grid.getLayoutManager().findViewByPosition(position);
    }

    private static String tileName(RecyclerView grid, int position) {
        return ((TextView) tile(grid, position).findViewById(R.id.layout_start_grid_txt)).getText().toString();
    }

    private static PopupWindow popup() {
        return shadowOf(AppDriver.app()).getLatestPopupWindow();
    }

    private static String text(int id) {
        return ((TextView) AppDriver.popup(id)).getText().toString();
    }

    private static boolean greyed(MainActivity activity, int navId) {
        MenuItem item = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(navId);
        CharSequence title = item.getTitle();
        // Grey means the title's first ForegroundColorSpan has the colour kept as the integer
        // string color_grey_int.
        boolean grey = title instanceof Spanned && ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class).length > 0
                && ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor() == Integer.parseInt(activity.getString(R.string.color_grey_int));
        // Also requires the icon to agree: alpha 100 when the title is grey, any other alpha
        // otherwise.
        assertEquals(grey, item.getIcon().getAlpha() == 100);
        return grey;
    }

    @Test
    public void unpaidBuyPopupShowsPricesAndCloses() {
        MainActivity activity = startOnMenu();
        AppDriver.tapTile(menu(activity), 9);
        // Position 9 holds the premium tile while nothing is owned.
        assertEquals("premium", tileName(menu(activity), 9));
        assertTrue(popup().isShowing());
        // Each label ends with the price from the sku details the app fetched, so the check holds
        // whatever price the store lists.
        assertEquals(activity.getString(R.string.layout_blling_pop_up_btn_three_months) + " "
                + activity.glassesHelper.findSkuDetails("premium_three_months").b(), text(R.id.layout_billing_pop_up_btn_buy_three_months));
        assertEquals(activity.getString(R.string.layout_blling_pop_up_btn_one_year) + " "
                + activity.glassesHelper.findSkuDetails("premium_one_year").b(), text(R.id.layout_billing_pop_up_btn_buy_one_year));

        // The purchase flow ends unpaid (cancelled: no error toast); the popup stays.
        AppDriver.tap(AppDriver.popup(R.id.layout_billing_pop_up_btn_buy_one_year));
        // e ends every purchase flow with code 1, which the app treats as cancelled: no purchase,
        // no toast, and the popup stays open.
        assertFalse(activity.glassesHelper.hasPurchases());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(popup().isShowing());
        AppDriver.tap(AppDriver.popup(R.id.layout_billing_pop_up_btn_continue));
        assertFalse(popup().isShowing());

        // The popup opens again on a second tap, and ib_close shuts it without a purchase.
        AppDriver.tapTile(menu(activity), 9);
        AppDriver.tap(AppDriver.popup(R.id.ib_close));
        assertFalse(popup().isShowing());
    }

    @Test
    public void unpaidPaidScreensAreDimmedGreyAndAskToBuy() {
        MainActivity activity = startOnMenu();
        for (int i = 0; i < 11; i++) {
            // Of tiles 0 to 10, positions 3 to 8 are dimmed to 0.3 and the rest stay at 1; for
            // example tile 4, Snake, is dimmed, while tile 2 is not.
            assertEquals("tile " + i, i >= 3 && i <= 8 ? 0.3f : 1f, tile(menu(activity), i).getAlpha(), 0f);
        }
        for (int id : FREE) {
            assertFalse(greyed(activity, id));
        }
        for (int id : PAID) {
            assertTrue(greyed(activity, id));
        }

        // A dimmed tile still opens its screen, but painted grey in both colours and with the buy
        // popup over it.
        AppDriver.tapTile(menu(activity), 4);
        BaseFragment snake = AppDriver.screen(activity);
        assertEquals("SnakeFragment", snake.getClass().getSimpleName());
        assertEquals(activity.getString(R.string.color_grey_hex), snake.getPrimaryColor());
        assertEquals(activity.getString(R.string.color_grey_hex), snake.getSecondaryColor());
        assertTrue(popup().isShowing());
        AppDriver.tap(AppDriver.popup(R.id.ib_close));

        // The drawer's scores item behaves the same: a grey screen with the popup.
        AppDriver.open(activity, R.id.nav_scores);
        assertEquals(activity.getString(R.string.color_grey_hex), AppDriver.screen(activity).getPrimaryColor());
        assertTrue(popup().isShowing());
        AppDriver.tap(AppDriver.popup(R.id.ib_close));

        // A free screen keeps its red and green colours and shows no popup.
        AppDriver.open(activity, R.id.nav_shapes);
        assertEquals(activity.getString(R.string.color_red_hex), AppDriver.screen(activity).getPrimaryColor());
        assertEquals(activity.getString(R.string.color_green_hex), AppDriver.screen(activity).getSecondaryColor());
        assertFalse(popup().isShowing());
    }

    @Test
    public void paidShowsNoPremiumAndScoresAndCancelOpensStore() throws Exception {
        // Set before the start so the app finds the acknowledged purchase when it loads.
        e.setPurchasesForTest(purchase(true));
        MainActivity activity = startOnMenu();
        // Once paid the menu has 12 tiles: 9 turns into no_premium, 10 holds the scores tile, and
        // the glasses shop moves from 10 to 11.
        assertEquals("no_premium", tileName(menu(activity), 9));
        assertEquals("FragmentScores", tileName(menu(activity), 10));
        assertEquals("buy_glasses", tileName(menu(activity), 11));
        for (int i = 0; i < 12; i++) {
            assertEquals(1f, tile(menu(activity), i).getAlpha(), 0f);
        }
        for (int id : PAID) {
            assertFalse(greyed(activity, id));
        }
        AppDriver.open(activity, R.id.nav_snake);
        assertEquals(activity.getString(R.string.color_red_hex), AppDriver.screen(activity).getPrimaryColor());
        AppDriver.back(activity);

        AppDriver.tapTile(menu(activity), 9);
        assertTrue(popup().isShowing());
        // With a purchase owned, the one-year button opens the store page for cancelling it:
        // cancel_subscription, the sku, cancel_subscription_2, then the package name.
        AppDriver.tap(AppDriver.popup(R.id.layout_billing_pop_up_btn_buy_one_year));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.cancel_subscription) + "premium_one_year"
                + activity.getString(R.string.cancel_subscription_2) + "com.dorravex.amblyovision", intent.getDataString());
    }

    @Test
    public void reportedPurchaseIsAcknowledgedSavedAndThanked() throws Exception {
        MainActivity activity = startOnMenu();
        // The buy popup is open before the purchase arrives; the thank-you text is expected in
        // that same popup.
        AppDriver.tapTile(menu(activity), 9);
        List<j> bought = purchase(false);
        e.setPurchasesForTest(bought);
        // Reports the unacknowledged purchase with code 0 straight to the helper's listener, since
        // e's own purchase flow always ends cancelled.
        activity.glassesHelper.a(new h(0), bought);
        // e answers the acknowledgement through a post to the main looper; the checks below need
        // that answer to have run.
        AppDriver.idle();

        // The flag shows up in the test's own object because setPurchasesForTest copies the list,
        // not the purchases, and e writes into that JSON.
        assertTrue(bought.get(0).a.getBoolean("acknowledged"));
        assertNull(ShadowToast.getLatestToast());
        assertEquals("t", QueryBuilder.create(AppDriver.app().daoSession.configAblyoVisionDao).build().list().get(0).token);
        assertTrue(popup().isShowing());
        assertEquals(Html.fromHtml(activity.getString(R.string.layout_blling_pop_up_premium_text)).toString(), text(R.id.layout_bhilling_pop_up));
        // The popup's buy button now closes the popup, and tile 9 reads no_premium.
        AppDriver.tap(AppDriver.popup(R.id.layout_billing_pop_up_btn_buy_one_year));
        assertFalse(popup().isShowing());
        assertEquals("no_premium", tileName(menu(activity), 9));

        // A failed result shows the error toast; a cancelled one shows nothing.
        activity.glassesHelper.a(new h(1), null);
        // Code 1 is a cancel, so no toast appears.
        assertNull(ShadowToast.getLatestToast());
        activity.glassesHelper.a(new h(6), null);
        // Code 6 gives a toast of Error 6 followed by the error text and the info text.
        assertEquals("Error 6: " + activity.getString(R.string.BILLING_RESPONSE_RESULT_ERROR)
                + activity.getString(R.string.BILLING_RESPONSE_RESULT_INFO), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyGlassesOpensShop() throws Exception {
        MainActivity activity = startOnMenu();
        // Unpaid, tile 10 opens the glasses dialog; its negative button closes the dialog and
        // starts nothing.
        AppDriver.tapTile(menu(activity), 10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        AppDriver.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        AppDriver.tapTile(menu(activity), 10);
        // The positive button opens the shop URL, whose query part is URL-encoded as UTF-8.
        AppDriver.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.buy_glases_amazon_url_base)
                + URLEncoder.encode(activity.getString(R.string.buy_glases_amazon_url_query), "UTF-8"), intent.getDataString());
    }
}
