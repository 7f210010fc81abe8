/*
 * Turns the spot's JSON into message and action objects. parseMessage reads the id, tracking
 * events and statistics that every message has, then builds a text, graphic or action message by
 * its "type". parseAction builds what a message or button does, and a Creative action recurses
 * back into parseMessage, so a button can lead to another message. Missing fields give empty
 * strings, empty lists or maps, or null objects rather than errors.
 */
package com.brivirel.am3.internal;

import com.brivirel.am3.model.MessageButton;
import com.brivirel.am3.model.MessageConfig;
import com.brivirel.am3.model.MessageListener;
import com.brivirel.am3.model.Spot;
import com.brivirel.am3.model.action.ActionType;
import com.brivirel.am3.model.action.EmailAction;
import com.brivirel.am3.model.action.MessageAction;
import com.brivirel.am3.model.action.UrlAction;
import com.brivirel.am3.model.message.ActionMessage;
import com.brivirel.am3.model.message.GraphicMessage;
import com.brivirel.am3.model.message.Message2;
import com.brivirel.am3.model.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds a spot's message from its "message" JSON: a text, graphic or action message with its
 * buttons and actions.
 */
class MessageBuilder {

    static Message2 buildMessage(Spot spot, MessageConfig config, SessionController session) {
        final JSONObject json = spot.getJson().optJSONObject("message");
        return json == null ? null : parseMessage(json);
    }

    static Message2 parseMessage(JSONObject json) {
        // Null rather than "" when the message has no id.
        final String id = json.optString("id", null);
        final List<String> tracking = strings(json.optJSONArray("track"));
        final Map<String, String> stats = statistics(json.optJSONObject("stats"));
        // optString gives "" for a missing type, so such a message falls to default and yields
        // null.
        switch (json.optString("type")) {
            case "text":
                final List<MessageButton> buttons = new ArrayList<>();
                final JSONArray array = json.optJSONArray("buttons");
                for (int i = 0; array != null && i < array.length(); i++) {
                    // An element that is not an object makes parseButton return null, and that
                    // null is added to the list.
                    buttons.add(parseButton(array.optJSONObject(i)));
                }
                return new TextMessage(id, json.optString("title"), json.optString("text"), buttons,
                        parseButton(json.optJSONObject("negative_button")), tracking, stats);
            case "graphic":
                return new GraphicMessage(id, images(json.optJSONArray("portrait")), images(json.optJSONArray("landscape")),
                        parseAction(json.optJSONObject("action")), parseAction(json.optJSONObject("close")), tracking, stats);
            case "action":
                return new ActionMessage(id, parseAction(json.optJSONObject("action")), tracking, stats);
            default:
                return null;
        }
    }

    static MessageAction parseAction(JSONObject json) {
        if (json == null) {
            return null;
        }
        final ActionType type = ActionType.fromValue(json.optString("type"));
        final List<String> tracking = strings(json.optJSONArray("track"));
        final Map<String, String> stats = statistics(json.optJSONObject("stats"));
        // A type that fromValue does not map gives a null action, so the button or message ends up
        // with no action.
        if (type == null) {
            return null;
        }
        switch (type) {
            case Url:
            case Blocking:
                // Url and Blocking share UrlAction, which keeps the type; url is null when absent.
                return new UrlAction(type, json.optString("url", null), tracking, stats);
            case Email:
                return new EmailAction(json.optString("email"), json.optString("subject"), json.optString("body"),
                        tracking, stats);
            case Creative:
                // The action-level "track" and "stats" read above are not used here, because the
                // nested message parses its own.
                return json.optJSONObject("message") == null ? null : parseMessage(json.optJSONObject("message"));
            default:
                // Any other type carries nothing beyond its type, tracking events and statistics.
                return new MessageAction(type, tracking, stats);
        }
    }

    private static MessageButton parseButton(JSONObject json) {
        return json == null ? null : new MessageButton(json.optString("title"), parseAction(json.optJSONObject("action")));
    }

    private static List<MessageListener> images(JSONArray array) {
        final List<MessageListener> images = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            final JSONObject image = array.optJSONObject(i);
            // optInt gives 0 for a missing size.
            images.add(new MessageListener(image.optString("url"), image.optInt("base_size"),
                    image.optInt("width"), image.optInt("height")));
        }
        return images;
    }

    private static List<String> strings(JSONArray array) {
        final List<String> result = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // optString turns non-string entries into text, e.g. 3 becomes "3".
            result.add(array.optString(i));
        }
        return result;
    }

    private static Map<String, String> statistics(JSONObject json) {
        final Map<String, String> result = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                // Every value is stored as text, e.g. {"cpm": 1.5} maps "cpm" to "1.5"; the
                // HashMap does not keep the JSON's key order.
                result.put(key, json.optString(key));
            }
        }
        return result;
    }
}
