package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Stand-in for the Play Billing client, which no registry here serves: the client type and its
 * builder (a = context, b and c = unused settings, d = pending purchases enabled, e = purchases
 * listener).
 */
public abstract class d {

    /** Connects and tells the listener the result. */
    public abstract void a(f listener);

    /** The purchases of the given type the user owns. */
    public abstract j.a a(String type);

    /** The product details of the skus in the params. */
    public abstract void a(m params, n listener);

    /** Runs the purchase flow; its outcome reaches the purchases listener. */
    public abstract h a(Activity activity, g params);

    /** Acknowledges a purchase. */
    public abstract void a(com.android.billingclient.api.a params, b listener);

    public static final class a {
        public Context a;
        public int b;
        public int c;
        public boolean d;
        public k e;

        public a(Context context, byte unused) {
            this.a = context;
        }
    }
}
