package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing client, which no registry here serves: hears the product details a
 * query answers.
 */
public interface n {
    void a(List<l> details);
}
