package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the Play Billing client, which no registry here serves: a purchase, held as its JSON
 * (productId, packageName, purchaseToken, purchaseState, acknowledged), and the purchases result.
 */
public final class j {
    public JSONObject a;

    public j(String json) throws JSONException {
        this.a = new JSONObject(json);
    }

    /** The purchase token. */
    public String a() {
        return a.optString("purchaseToken");
    }

    public static final class a {
        public List<j> a;
        public h b;

        public a(h result, List<j> purchases) {
            this.b = result;
            this.a = purchases;
        }
    }
}
