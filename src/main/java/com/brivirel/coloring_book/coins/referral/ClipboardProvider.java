/*
 * Supplies the system ClipboardManager to the referral terms screen when invoked.
 */
package com.brivirel.coloring_book.coins.referral;

import android.content.ClipboardManager;
import android.content.Context;

import kotlin.jvm.functions.Function0;

/**
 * The system clipboard, fetched on first use.
 */
final class ClipboardProvider implements Function0<ClipboardManager> {
    private final ReferralTermsActivity activity;

    ClipboardProvider(ReferralTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public ClipboardManager invoke() {
        // The cast holds because CLIPBOARD_SERVICE maps to ClipboardManager; getSystemService runs
        // on every invoke, so any caching is up to the caller.
        return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
