/*
 * Single-method callback that hands one string value to its implementer.
 */
package com.dorravex.amblyovision.logic.billing;

/**
 * TextCallback permite callback de textos.
 */
public interface TextCallback {
    void onText(String value);
}
