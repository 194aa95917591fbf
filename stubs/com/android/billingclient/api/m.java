package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing client, which no registry here serves: the parameters of a product
 * query (a = product type, b = skus) and their builder.
 */
public final class m {
    public String a;
    public List<String> b;

    public static final class a {
        public String a;
        public List<String> b;

        public a(byte unused) {
        }
    }
}
