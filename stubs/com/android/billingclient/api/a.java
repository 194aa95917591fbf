package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing client, which no registry here serves: the parameters of an
 * acknowledgement (a = developer payload, b = purchase token) and their builder.
 */
public final class a {
    public String a;
    public String b;

    public a(byte unused) {
    }

    public static final class a_2 {
        public String a;
        public String b;

        public a_2(byte unused) {
        }
    }
}
