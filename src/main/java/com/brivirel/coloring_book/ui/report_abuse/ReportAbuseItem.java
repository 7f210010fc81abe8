/*
 * Pairs a string resource shown in the list with the reason code sent when that row is tapped;
 * both are fixed at construction.
 */
package com.brivirel.coloring_book.ui.report_abuse;

class ReportAbuseItem {
    private final int titleRes;
    /**
     * sendReport receives this value; "unknown" closes the sheet without sending.
     */
    private final String reason;

    ReportAbuseItem(int titleRes, String reason) {
        this.titleRes = titleRes;
        this.reason = reason;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getReason() {
        return reason;
    }
}
