/*
 * Shows the premium popup in one of two modes built on a single inflated layout: buy options when
 * the user has no purchases and cancel options when they do. Each mode clears the views with
 * hideButtons, re-shows its own, rewires listeners, creates a fresh PopupWindow over rootView and
 * shows it centred on the activity's drawerLayout. Purchase state and SKU details come from
 * activity.glassesHelper, and BillingManager drives the same public views for its thank-you state.
 * popUpState records whether a window is open, and closePopUp dismisses the most recently created
 * one.
 */
package com.dorravex.amblyovision.logic.billing.ui;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.billingclient.api.l;
import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.logic.GameConstants;

/**
 * BillingPopUp encarga de mostrar las vistas de compra en la interfazz.
 */
public final class BillingPopUp {
    /**
     * This field and the other public views are reached directly by BillingManager after a
     * purchase.
     */
    public MainActivity activity;
    private View rootView;
    private PopupWindow popUpWindow;
    public ImageButton closeButton;
    private Button threeMonthsButton;
    public Button oneYearButton;
    private Button continueButton;
    public TextView messageText;
    public ImageView premiumImage;
    private ImageView noPremiumImage;
    private ImageView cancelPremiumImage;

    public BillingPopUp(MainActivity activity) {
        this.activity = activity;
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent; every later PopupWindow wraps this same view, so
        // visibility and text changes carry over between showings.
        rootView = layoutInflater.inflate(R.layout.layout_billing_pop_up, null);
        // popUpState starts as CLOSE, becomes SMALL whenever a mode shows a window and returns to
        // CLOSE in closePopUp.
        this.popUpState = GameConstants.PopUpState.CLOSE;
        closeButton = rootView.findViewById(R.id.ib_close);
        threeMonthsButton = rootView.findViewById(R.id.layout_billing_pop_up_btn_buy_three_months);
        oneYearButton = rootView.findViewById(R.id.layout_billing_pop_up_btn_buy_one_year);
        continueButton = rootView.findViewById(R.id.layout_billing_pop_up_btn_continue);
        messageText = rootView.findViewById(R.id.layout_bhilling_pop_up);
        premiumImage = rootView.findViewById(R.id.layout_bhilling_pop_up_img_premium);
        noPremiumImage = rootView.findViewById(R.id.layout_bhilling_pop_up_img_no_premium);
        cancelPremiumImage = rootView.findViewById(R.id.layout_bhilling_pop_up_img_cancel_premium);
    }

    /**
     * Comprueba si la aplicación indicada está en la lista de aplicaciones de pago,
     * solo cuando el usuario no tiene Premium.
     */
    public static Boolean isPaymentApplication(MainActivity activity, String versus) {
        // No helper yet, or an existing purchase, means nothing is treated as a paid application.
        if (activity.glassesHelper == null || activity.glassesHelper.hasPurchases()) return false;
        // Matching is exact with no trimming: for a resource "a,b" the value "b" matches, but for
        // "a, b" the second entry is " b" and "b" does not.
        String[] result = activity.getResources().getString(R.string.payment_applications).split(",");
        for (int i = 0; i < result.length; i++) {
            if (result[i].equals(versus)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Controlo la aparición de multiples ventanas Pops
     */
    public int popUpState;

    /**
     * Leaves closeButton and messageText alone; callers re-show only the views their mode needs.
     */
    public final void hideButtons() {
        cancelPremiumImage.setVisibility(View.GONE);
        premiumImage.setVisibility(View.GONE);
        noPremiumImage.setVisibility(View.GONE);
        threeMonthsButton.setVisibility(View.GONE);
        oneYearButton.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
    }

    /**
     * Cuando no tenemos Premium mostramos un mensaje para la compra.
     */
    public final void showBuyOptions(final boolean refresh) {
        // The refresh flag only decides whether the close and continue buttons of this mode redraw
        // navigation.
        if (!activity.glassesHelper.hasPurchases()) {
            hideButtons();
            noPremiumImage.setVisibility(View.VISIBLE);
            threeMonthsButton.setVisibility(View.VISIBLE);
            oneYearButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            popUpState = GameConstants.PopUpState.SMALL;
            // A new window is made on every call, and closePopUp dismisses only the one stored
            // last.
            popUpWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            messageText.setText(Html.fromHtml(activity.getResources().getString(R.string.blling_pop_up_text)));
            // setElevation is only available from API level 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popUpWindow.setElevation(5.0f);
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePopUp();
                    if (refresh) {
                        activity.refreshNavigation();
                    }
                }
            });

            // Shown before the SKU buttons are filled in; they still update on screen because they
            // belong to rootView.
            popUpWindow.showAtLocation(activity.drawerLayout, Gravity.CENTER, 0, 0);
            // A null result leaves the button at 30% opacity with the error label and no new click
            // listener.
            final l threeMonthsDetails = activity.glassesHelper.findSkuDetails(activity.getString(R.string.billing_sku_premium_three_months));
            if (threeMonthsDetails != null) {
                threeMonthsButton.setAlpha(1f);
                // The label is the resource text, a space, then whatever threeMonthsDetails.b()
                // returns.
                threeMonthsButton.setText(activity.getString(R.string.layout_blling_pop_up_btn_three_months) + " " + threeMonthsDetails.b());
                threeMonthsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.glassesHelper.launchBillingFlow(threeMonthsDetails);
                    }
                });
            } else {
                threeMonthsButton.setAlpha(.3f);
                threeMonthsButton.setText(activity.getString(R.string.layout_blling_pop_up_btn_error));
            }

            // Same handling as above for the one-year SKU.
            final l oneYearDetails = activity.glassesHelper.findSkuDetails(activity.getString(R.string.billing_sku_premium_one_year));
            if (oneYearDetails != null) {
                oneYearButton.setAlpha(1f);
                oneYearButton.setText(activity.getString(R.string.layout_blling_pop_up_btn_one_year) + " " + oneYearDetails.b());
                oneYearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.glassesHelper.launchBillingFlow(oneYearDetails);
                    }
                });
            } else {
                oneYearButton.setAlpha(.3f);
                oneYearButton.setText(activity.getString(R.string.layout_blling_pop_up_btn_error));
            }

            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePopUp();
                    if (refresh) {
                        activity.refreshNavigation();
                    }
                }
            });

        } else {
            showCancelOptions();
        }
    }

    /**
     * Mostramos mensaje para cancelar Prenium.
     */
    public final void showCancelOptions() {
        // Cancel mode reuses oneYearButton as the cancel button, with HTML text as its label.
        if (activity.glassesHelper.hasPurchases()) {
            hideButtons();
            popUpState = GameConstants.PopUpState.SMALL;
            cancelPremiumImage.setVisibility(View.VISIBLE);
            oneYearButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            popUpWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            messageText.setText(Html.fromHtml(activity.getString(R.string.layout_blling_pop_up_premium_text_cancel)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popUpWindow.setElevation(5.0f);
            }
            oneYearButton.setText(Html.fromHtml(activity.getString(R.string.layout_blling_pop_up_premium_btn_cancel)));
            oneYearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens management for the first stored purchase only; purchases is read at
                    // click time, not when the button was wired.
                    activity.glassesHelper.openSubscriptionManagement(activity.glassesHelper.purchases.get(0));
                    activity.refreshNavigation();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePopUp();
                    activity.refreshNavigation();
                }
            });
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePopUp();
                    activity.refreshNavigation();
                }
            });
            // Unlike buy mode, all wiring finishes before the window is shown.
            popUpWindow.showAtLocation(activity.drawerLayout, Gravity.CENTER, 0, 0);
        } else {
            // Both methods test hasPurchases with opposite outcomes, so this hand-off always
            // reaches a branch that shows a window; refresh is true so closing redraws navigation.
            showBuyOptions(true);
        }
    }

    /**
     * Cierra la ventana POP.
     */
    public final void closePopUp() {
        // Needs an earlier showBuyOptions or showCancelOptions call, since popUpWindow stays null
        // until one of them creates it.
        popUpState = GameConstants.PopUpState.CLOSE;
        popUpWindow.dismiss();
    }
}
