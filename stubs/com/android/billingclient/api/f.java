package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing client, which no registry here serves: hears the result of the
 * connection.
 */
public interface f {
    void a(h billingResult);
}
