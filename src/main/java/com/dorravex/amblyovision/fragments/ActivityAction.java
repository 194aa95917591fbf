/*
 * A Callback whose onEvent pops the top entry off the given activity's support fragment back
 * stack, returning to the previous fragment.
 */
package com.dorravex.amblyovision.fragments;

public class ActivityAction implements Callback{
    private final android.support.v4.app.FragmentActivity activity;

    public ActivityAction(android.support.v4.app.FragmentActivity activity){
        this.activity = activity;
    }

    @Override
    public void onEvent() {
        activity.getSupportFragmentManager().popBackStack();
    }
}
