package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing client, which no registry here serves: hears the purchases a
 * purchase flow ends with.
 */
public interface k {
    void a(h billingResult, java.util.List<j> purchases);
}
