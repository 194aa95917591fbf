/*
 * Connects the app to the client held in billingClient, keeps fetched product details in
 * skuDetailsList and owned purchases in purchases, and reacts to purchase results. The constructor
 * starts the connection; when its f callback reports code 0 it reloads purchases and requests
 * details for the two SKU ids from string resources, then always refreshes the activity's
 * navigation. Results reach a(h, List), which acknowledges new purchases, stores a value in the
 * config row and switches the popup to its thank-you state. checkResponse turns any non-zero code
 * into a toast and a false result.
 */
package com.dorravex.amblyovision.logic.billing.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.d;
import com.android.billingclient.api.e;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;
import com.android.billingclient.api.n;
import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.dao.ConfigAblyoVisionDao;
import com.dorravex.amblyovision.logic.GameConstants;
import com.dorravex.amblyovision.logic.bbdd.ConfigAblyoVisionEntity;
import com.dorravex.amblyovision.logic.bbdd.GreenDao;
import com.dorravex.amblyovision.logic.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase BillingManager.
 * Management para trabajar con "in app billing".
 */

public final class BillingManager implements k {
    /**
     * Tag passed to AppLogger.logDebug for every log line written here.
     */
    String logTag = "s_b";
    // Referencia a la actividad principal
    MainActivity activity;
    // Cliente de facturación.
    d billingClient;
    // Mantiene la lista de detalles de SKU recuperados de la consola de Google Play.
    List<l> skuDetailsList = new ArrayList<>();
    // Mantiene compras realizadas por el usuario.
    public List<j> purchases = new ArrayList<>();

    /**
     * Construcción de clase BillingManager.
     */
    public BillingManager(MainActivity activity) {
        this.activity = activity;
        // Iniciar cliente de conexión.
        d.a client = new d.a(this.activity, (byte) 0);
        // d and e are set just before the checks below, so those two checks cannot fail here; only
        // a null client.a can throw.
        client.d = true;
        client.e = this;
        if (client.a == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (client.e == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (!client.d) {
            throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
        }
        // All five builder fields go into the e constructor, including this object from client.e.
        this.billingClient = new e(client.a, client.b, client.c, client.d, client.e);
        // billingResult.a carries the response code; for anything but 0 checkResponse shows a
        // toast and returns false, so purchases and skuDetailsList keep their old contents and
        // only the navigation refresh runs.
        this.billingClient.a(new f() {
            @Override
            public void a(h billingResult) {
                //Si tiene o tuvo permisos...
                if (checkResponse(activity.getApplication(), billingResult.a)) {
                    // Mostrar comprar como compladas.
                    purchases = queryPurchases();
                    // Final so the n callback below can add to it; this same list object later
                    // becomes skuDetailsList, so entries the callback adds afterwards still appear
                    // there.
                    final List<l> prsssedList = new ArrayList<l>();
                    // Got the response, querying SKUs.
                    List<String> skuList = new ArrayList<>();
                    skuList.add(activity.getString(R.string.billing_sku_premium_three_months));
                    skuList.add(activity.getString(R.string.billing_sku_premium_one_year));
                    // Builder fields are copied one by one into m: b gets a fresh copy of skuList
                    // and a gets the billing_type resource, the same string queryPurchases uses.
                    m.a paramsBuilder = new m.a((byte) 0);
                    paramsBuilder.b = new ArrayList<>(skuList);
                    paramsBuilder.a = activity.getString(R.string.billing_type);
                    m params = new m();
                    params.a = paramsBuilder.a;
                    params.b = paramsBuilder.b;
                    //Esto debe mejorarlo posiblemente con mucha llamadas asincronas
                    billingClient.a(params, new n() {
                        @Override
                        public void a(List<l> skuDetailsList) {
                            for (l skuDetails : skuDetailsList) {
                                AppLogger.logDebug(logTag, "en venta: " + skuDetails, GameConstants.Difficulty.HARD);
                                prsssedList.add(skuDetails);
                            }
                        }
                    });
                    // Assigns the shared list reference, not a snapshot; until the n callback has
                    // added entries, findSkuDetails finds nothing and returns null.
                    skuDetailsList = prsssedList;
                }
                // Runs on success and failure alike, so navigation is redrawn even when setup
                // failed.
                activity.refreshNavigation();
            }
        });
    }

    /**
     * Callback cuándo usuario ha comprado
     */
    @Override
    public void a(h billingResult, List<j> purchases) {
        // Only code 0 with a non-null list counts as a purchase; code 1 is ignored without a
        // message and other codes get a toast through checkResponse. Code 0 with a null list falls
        // to the last branch, where checkResponse returns true at once and shows nothing.
        if (billingResult.a == 0 && purchases != null) {
            for (j purchase : purchases) {
                // El estado 4 del JSON no se trata como comprado.
                int purchaseState = (purchase.a.optInt("purchaseState", 1) != 4 ? 1 : 2);
                // Example: a purchaseState of 0, or no value at all (fallback 1), maps to 1 and
                // proceeds; a value of 4 maps to 2, which skips acknowledgement, the config update
                // and the reload, but the thank-you popup below is still shown.
                if (purchaseState == 1) {
                    // With true as the fallback, a purchase lacking the acknowledged key is
                    // treated as already acknowledged and the config row is left untouched.
                    if (!purchase.a.optBoolean("acknowledged", true)) {
                        // Confirma la compra.
                        com.android.billingclient.api.a.a_2 acknowledgeBuilder = new com.android.billingclient.api.a.a_2((byte) 0);
                        // The same purchase.a() value passed here is saved below as config.token.
                        acknowledgeBuilder.b = purchase.a();
                        com.android.billingclient.api.a acknowledgePurchaseParams = new com.android.billingclient.api.a((byte) 0);
                        acknowledgePurchaseParams.a = acknowledgeBuilder.a;
                        acknowledgePurchaseParams.b = acknowledgeBuilder.b;
                        // acknowledgeListener is set by a field initializer, which runs before the
                        // constructor body, so it is never null here.
                        billingClient.a(acknowledgePurchaseParams, acknowledgeListener);
                        //------------------------------------------------------------------
                        //Activamos el premium.
                        ConfigAblyoVisionDao configDao = ((GreenDao) this.activity.getApplication()).daoSession.configAblyoVisionDao;
                        // Takes the first config row; an empty table makes get(0) throw.
                        ConfigAblyoVisionEntity config = org.orm.dao.query.QueryBuilder.create(configDao).build().list().get(0);
                        config.token = purchase.a();
                        configDao.update(config);
                        //------------------------------------------------------------------
                    }
                    // Reloading here is what makes hasPurchases true afterwards, which
                    // BillingPopUp uses to choose between buy and cancel modes.
                    this.purchases = queryPurchases();
                }
                //Muestra mensaje de agradecimiento.
                final BillingPopUp popUp = this.activity.controller;
                // Runs once per purchase, so with several purchases the last pass wins.
                // hideButtons clears the popup, then only the premium image, the relabelled
                // oneYearButton and the close button are shown, each closing and refreshing.
                popUp.hideButtons();
                popUp.premiumImage.setVisibility(View.VISIBLE);
                popUp.oneYearButton.setVisibility(View.VISIBLE);
                popUp.closeButton.setVisibility(View.VISIBLE);
                popUp.messageText.setText(Html.fromHtml(popUp.activity.getString(R.string.layout_blling_pop_up_premium_text)));
                popUp.oneYearButton.setText(popUp.activity.getString(R.string.layout_blling_pop_up_premium_continue_premium));
                popUp.oneYearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUp.closePopUp();
                        popUp.activity.refreshNavigation();
                    }
                });
                popUp.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUp.closePopUp();
                        popUp.activity.refreshNavigation();
                    }
                });
            }
        } else if (billingResult.a == 1) {
            // El usuario ha cancelado.
        } else {
            // Otro error.
            checkResponse(this.activity, billingResult.a);
        }
    }

    /**
     * Las compras se deben admitir.
     */
    com.android.billingclient.api.b acknowledgeListener = new com.android.billingclient.api.b() {
        // Only non-zero codes produce a toast; success is silent.
        @Override
        public void a(h billingResult) {
            if (billingResult.a != 0) {
                checkResponse(activity, billingResult.a);
            }
        }
    };

    /**
     * Busco una compra ya realizada.
     */
    public final List<j> queryPurchases() {
        // Synchronous query; the checked code sits in the result's b field and the purchases are
        // iterated from its a field.
        j.a purchasesResult = this.billingClient.a(this.activity.getString(R.string.billing_type));
        List<j> validPurchases = new ArrayList<j>();
        // On a non-zero code the user gets a toast and an empty list comes back, which makes
        // hasPurchases false.
        if (checkResponse(this.activity, purchasesResult.b.a)) {
            for (j purchase : purchasesResult.a) {
                validPurchases.add(purchase);
                AppLogger.logDebug(logTag, "en comprado: " + purchase, GameConstants.Difficulty.EASY);
            }

        }
        return validPurchases;
    }


    /**
     * Comprueba el código de respuesta devuelto
     */
    public static Boolean checkResponse(Context context, int ResponseCode) {
        // Example: code 7 builds "Error 7: " plus the ALREADY_OWNED text plus the INFO text, shows
        // it as a long toast and returns false. Code 0 returns true before any resource is read.
        // Unlisted codes such as -1 use the UNKNOW text.
        String messega = "Error " + Integer.toString(ResponseCode) + ": ";
        if (ResponseCode == 0) {
            return true;
        } else {
            switch (ResponseCode) {
                case 3:
                    messega += context.getResources().getString(R.string.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
                    break;
                case 5:
                    messega += context.getResources().getString(R.string.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
                    break;
                case 6:
                    messega += context.getResources().getString(R.string.BILLING_RESPONSE_RESULT_ERROR);
                    break;
                case 4:
                    messega += context.getResources().getString(R.string.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
                    break;
                case 7:
                    messega += context.getResources().getString(R.string.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
                    break;
                case 8:
                    messega += context.getResources().getString(R.string.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED);
                    break;
                case 2:
                    messega += context.getResources().getString(R.string.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE);
                    break;
                case 1:
                    messega += context.getResources().getString(R.string.BILLING_RESPONSE_RESULT_USER_CANCELED);
                    break;
                default:
                    messega += context.getResources().getString(R.string.BILLING_RESPONSE_RESULT_UNKNOW);
            }
        }
        messega += context.getResources().getString(R.string.BILLING_RESPONSE_RESULT_INFO);
        Toast.makeText(context, messega, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Lanza el flujo de facturación para comprar / eliminar las funciones.
     */
    public final void launchBillingFlow(l skuDetails) {
        g.a paramsBuilder = g.a();
        paramsBuilder.a = skuDetails;
        g purchaseParams = paramsBuilder.a();
        this.billingClient.a(this.activity, purchaseParams);
    }

    /**
     * Abre la página para cancelar la suscripción.
     */
    public final int openSubscriptionManagement(j purchase) {
        try {
            // The parts are joined with no separators, so any separators must live in the
            // cancel_subscription and cancel_subscription_2 resources.
            String url = this.activity.getString(R.string.cancel_subscription) + purchase.a.optString("productId") + this.activity.getString(R.string.cancel_subscription_2) + purchase.a.optString("packageName");
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(this.activity, "", Toast.LENGTH_LONG);
        }
        // Returns -1 on every path, whether or not the activity started.
        return -1;
    }

    /**
     * Buscamos los detalles de produco asociado a nuestro Sku Id.
     */
    public final l findSkuDetails(String skuId) {
        // Linear search on each entry's a(); null when nothing matches, for example before the SKU
        // request has filled the list, in which case BillingPopUp dims that button.
        for (l skuDetail : this.skuDetailsList) {
            if (skuDetail.a().equals(skuId)) {
                return skuDetail;
            }
        }
        return null;
    }

    /**
     * Quiere usuario Premium
     */
    public final Boolean hasPurchases() {
        return (this.purchases.size() != 0);
    }
}
