/*
 * Records a "Tool Selected" event; the tool name and subscriber flag are always stored, while sub
 * name, enable flag and note are added only when given.
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.AnalyticsEvent

class ToolSelectedEvent(
    isSubscriber: Boolean,
    toolName: String,
    subName: String = "",
    isEnable: Boolean? = null,
    note: String = ""
) : AnalyticsEvent("Tool Selected") {

    init {
        mData.putString(PARAM_TOOL_NAME, toolName)
        if (subName.isNotEmpty()) {
            mData.putString(PARAM_SUB_NAME, subName)
        }
        // The subscriber flag goes under the "Premium" key as "true" or "false" from toString.
        mData.putString(PARAM_PREMIUM, isSubscriber.toString())
        // Null leaves this key out, so a missing value can be told apart from false.
        if (isEnable != null) {
            mData.putString(PARAM_IS_ENABLE, isEnable.toString())
        }
        if (note.isNotEmpty()) {
            mData.putString(PARAM_NOTE, note)
        }
    }

    companion object {
        const val PARAM_TOOL_NAME = "Tool Name"
        const val PARAM_PREMIUM = "Premium"
        const val PARAM_IS_ENABLE = "Is Enable"
        const val PARAM_NOTE = "Note"
        const val PARAM_SUB_NAME = "Sub Name"
    }
}
