package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing client, which no registry here serves: hears the result of an
 * acknowledgement.
 */
public interface b {
    void a(h billingResult);
}
