package com.brivirel.braze.nocreative;

/**
 * Shows a no creative that a Braze push or in-app message hands over.
 */
public interface NoCreativeListener {

    void onNoCreative(NoCreative noCreative);
}
