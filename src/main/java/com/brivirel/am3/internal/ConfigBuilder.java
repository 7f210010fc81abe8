/*
 * Turns a spot's "config" JSON into a MessageConfig, parsing each action through MessageBuilder
 * and indexing the actions by their type.
 */
package com.brivirel.am3.internal;

import com.brivirel.am3.model.MessageConfig;
import com.brivirel.am3.model.Spot;
import com.brivirel.am3.model.action.ActionType;
import com.brivirel.am3.model.action.MessageAction;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds a spot's campaign settings from its "config" JSON; null when it has none.
 */
class ConfigBuilder {

    static MessageConfig buildConfig(Spot spot, SessionController session, boolean forDisplay) {
        final JSONObject json = spot.getJson().optJSONObject("config");
        if (json == null) {
            return null;
        }
        final Map<ActionType, MessageAction> actions = new HashMap<>();
        final JSONObject actionsJson = json.optJSONObject("actions");
        if (actionsJson != null) {
            // Entry keys are used only for lookup. When two entries parse to the same type, the
            // one iterated later replaces the earlier, and actions that parse to null are skipped.
            for (Iterator<String> keys = actionsJson.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                final MessageAction action = MessageBuilder.parseAction(actionsJson.optJSONObject(key));
                if (action != null) {
                    actions.put(action.getType(), action);
                }
            }
        }
        // Missing fields fall back: the id to the spot's id, the price to 0 and the default url to
        // null.
        return new MessageConfig(json.optString("id", spot.getId()), json.optDouble("price", 0),
                json.optString("default_url", null), actions);
    }
}
