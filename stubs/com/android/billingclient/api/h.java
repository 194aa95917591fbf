package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing client, which no registry here serves: a result with its response
 * code (0 ok, 1 user cancelled, 6 error, 8 item not owned...).
 */
public final class h {
    public int a;

    public h(int responseCode) {
        this.a = responseCode;
    }
}
