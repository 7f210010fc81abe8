/*
 * Holds the most recently set custom message and, on request, reports a blocked-media event for it
 * through a caller-supplied action.
 */
package com.brivirel.coloring_book.platforms.analytics.trackers

import com.brivirel.coloring_book.data.model.social.local.CustomMessage

class CustomMessageTracker {

    private var customMessage: CustomMessage? = null

    fun setCustomMessage(customMessage: CustomMessage) {
        this.customMessage = customMessage
    }

    /**
     * The action runs only if the stored message has type media_blocked and matches messageId, its
     * info has a non-null type and mediaId, and the initiator is one of the two known ones. For
     * example, initiator "system" calls trackAction(mediaId, "Abuse"). Any other initiator, or no
     * stored message, does nothing, and the action's Boolean result is ignored.
     */
    fun trackMediaBlocked(messageId: String, trackAction: (String, String)-> Boolean) {
        customMessage?.takeIf { it.type == CUSTOM_MESSAGE_TYPE_MEDIA_BLOCKED }
                ?.takeIf { it.id == messageId }
                ?.info?.takeIf { it.type != null && it.mediaId != null }
                ?.let { info ->
                    val mediaBlockedAcAction = when (info.initiator) {
                        INITIATOR_CRISP -> "Crisp"
                        INITIATOR_SYSTEM -> "Abuse"
                        else -> null
                    }
                    mediaBlockedAcAction?.let { blockedAction ->
                        info.mediaId?.let { mediaId -> trackAction(mediaId, blockedAction) }
                    }
                }
    }

    companion object {
        private const val CUSTOM_MESSAGE_TYPE_MEDIA_BLOCKED = "media_blocked"
        private const val INITIATOR_CRISP = "crisp"
        private const val INITIATOR_SYSTEM = "system"
    }
}
