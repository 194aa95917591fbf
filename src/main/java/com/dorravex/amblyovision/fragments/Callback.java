/*
 * Declares a single no-argument callback, onEvent, for signalling that something happened.
 */
package com.dorravex.amblyovision.fragments;

public interface Callback {
    void onEvent();
}
