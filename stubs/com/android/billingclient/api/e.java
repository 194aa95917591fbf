package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing client, which no registry here serves: a store where nothing has
 * been bought. It connects, lists the subscriptions asked for with a price, owns no purchase and
 * every purchase flow ends cancelled by the user. Only a test's own call to
 * {@link #setPurchasesForTest(List)} makes it own purchases.
 */
public final class e extends d {
    private static final String[] PRICES = {"2,99 \u20ac", "9,99 \u20ac"};
    private static List<j> ownedPurchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final k purchasesListener;

    public e(Context context, int b, int c, boolean pendingPurchases, k purchasesListener) {
        // The context, settings and listener flags are ignored here, while Play Billing's client
        // uses the context to bind to the Play Store.
        this.purchasesListener = purchasesListener;
    }

    /**
     * Test hook: the purchases the store owns from now on (null for none, the default).
     */
    public static void setPurchasesForTest(List<j> purchases) {
        ownedPurchases = purchases == null ? new ArrayList<j>() : new ArrayList<>(purchases);
    }

    @Override
    public void a(final f listener) {
        // Answered later, as a real connection is, after the caller has finished building.
        mainHandler.post(() -> listener.a(new h(0)));
    }

    @Override
    public j.a a(String type) {
        return new j.a(new h(0), new ArrayList<>(ownedPurchases));
    }

    @Override
    public void a(m params, n listener) {
        List<l> details = new ArrayList<>();
        for (int i = 0; i < params.b.size(); i++) {
            // Prices cycle through a fixed two-entry table by sku position, unlike Play Billing,
            // which gives each product its own price.
            details.add(new l(params.b.get(i), PRICES[i % PRICES.length]));
        }
        listener.a(details);
    }

    @Override
    public h a(Activity activity, g params) {
        // No payment can be made here: the flow ends as if the user cancelled it.
        mainHandler.post(() -> purchasesListener.a(new h(1), null));
        return new h(0);
    }

    @Override
    public void a(com.android.billingclient.api.a params, final b listener) {
        int code = 8;
        for (j purchase : ownedPurchases) {
            if (purchase.a().equals(params.b)) {
                try {
                    purchase.a.put("acknowledged", true);
                    code = 0;
                } catch (JSONException ex) {
                    code = 6;
                }
            }
        }
        final h result = new h(code);
        mainHandler.post(() -> listener.a(result));
    }
}
