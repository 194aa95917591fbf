package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing client, which no registry here serves: the parameters of a
 * purchase flow (the product to buy) and their builder.
 */
public final class g {
    public l a;

    public static g.a a() {
        return new g.a();
    }

    public static final class a {
        public l a;

        public g a() {
            g params = new g();
            params.a = this.a;
            return params;
        }
    }
}
