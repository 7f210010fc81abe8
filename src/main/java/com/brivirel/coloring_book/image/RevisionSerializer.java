/*
 * Converts image history revisions to and from Gson JSON objects, choosing the class from an
 * integer "type": 0 for FillRevision, 1 for AreaRevision. The four read helpers give defaults for
 * optional fields. Fill points and every area field are read directly and must be present.
 * Serialization always writes the long key names, so a record read in the older short-key form
 * comes back out in the current form.
 */
package com.brivirel.coloring_book.image;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.brivirel.coloring_book.image.history.AreaRevision;
import com.brivirel.coloring_book.image.history.FillRevision;
import com.brivirel.coloring_book.image.history.ImageRevision;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class RevisionSerializer implements JsonDeserializer<ImageRevision>, JsonSerializer<ImageRevision> {
    /**
     * Returns defValue when the object is null, the key is absent, or the value cannot be read as
     * an int; for example, {"type":"x"} and {"type":null} both give defValue. readLong, readString
     * and readBoolean follow the same rules.
     */
    private int readInt(JsonObject jsonObject, String key, int defValue) {
        if (jsonObject == null)
            return defValue;

        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null)
            return defValue;

        try {
            return jsonElement.getAsInt();
        } catch (Exception ex) {
            return defValue;
        }
    }

    private long readLong(JsonObject jsonObject, String key, long defValue) {
        if (jsonObject == null)
            return defValue;

        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null)
            return defValue;

        try {
            return jsonElement.getAsLong();
        } catch (Exception ex) {
            return defValue;
        }
    }

    private String readString(JsonObject jsonObject, String key, String defValue) {
        if (jsonObject == null)
            return defValue;

        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null)
            return defValue;

        try {
            return jsonElement.getAsString();
        } catch (Exception ex) {
            return defValue;
        }
    }

    private boolean readBoolean(JsonObject jsonObject, String key, boolean defValue) {
        if (jsonObject == null)
            return defValue;

        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null)
            return defValue;

        try {
            return jsonElement.getAsBoolean();
        } catch (Exception ex) {
            return defValue;
        }
    }

    @Override
    public ImageRevision deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Gson throws IllegalStateException here if the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();
        // A missing type counts as 0, so records without it are read as fill revisions.
        int type = readInt(jsonObject, "type", 0);

        ImageRevision imageRevision = null;

        // 0: fill revision, 1: area revision
        if (type == 0) {
            FillRevision fillRevision = new FillRevision();
            imageRevision = fillRevision;

            // Records without a "type" field use the short keys "b" and "a"
            boolean isOldVersion = !jsonObject.has("type");
            // In old records only colorAfter and the point use short keys; the other fields are
            // still read by their long names, falling back to their defaults when absent.
            fillRevision.setColorAfter(readInt(jsonObject, isOldVersion ? "b" : "colorAfter", Color.WHITE));
            fillRevision.setColorBefore(readInt(jsonObject, "colorBefore", 0x1000000));
            fillRevision.setTimestamp(readLong(jsonObject, "timestamp", 0));
            fillRevision.setFillingToolId(readInt(jsonObject, "fillingToolID", 101));
            fillRevision.setRegionId(readString(jsonObject, "regionID", "0_0_0_0"));

            // The point has no default: a missing point element, or a missing x or y, makes the
            // following call throw NullPointerException.
            JsonElement pointElement = jsonObject.get(isOldVersion ? "a" : "point");
            JsonObject jsonPointObject = pointElement.getAsJsonObject();

            Point point = new Point();
            point.x = jsonPointObject.get("x").getAsInt();
            point.y = jsonPointObject.get("y").getAsInt();
            fillRevision.setPoint(point);
        } else if (type == 1) {
            AreaRevision areaRevision = new AreaRevision();
            imageRevision = areaRevision;

            areaRevision.setTimestamp(readLong(jsonObject, "timestamp", 0));

            Rect rect = new Rect();
            // Every area field is required; a missing key makes get return null, and the call on
            // it throws NullPointerException.
            rect.left = jsonObject.get("left").getAsInt();
            rect.top = jsonObject.get("top").getAsInt();
            rect.right = jsonObject.get("right").getAsInt();
            rect.bottom = jsonObject.get("bottom").getAsInt();

            areaRevision.setRect(rect);
            areaRevision.setAreaWidth(jsonObject.get("areaWidth").getAsInt());
            areaRevision.setAreaHeight(jsonObject.get("areaHeight").getAsInt());
            areaRevision.setName(jsonObject.get("name").getAsString());
        }

        // Types other than 0 and 1 return null without reading is_deleted.
        if (imageRevision != null)
            imageRevision.setDeleted(readBoolean(jsonObject, "is_deleted", false));

        return imageRevision;
    }

    @Override
    public JsonElement serialize(ImageRevision src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();

        // Type, timestamp and the deleted flag are written for every revision, so a revision of an
        // unknown type is serialized with only these three fields.
        jsonObject.addProperty("type", src.getType());
        jsonObject.addProperty("timestamp", src.getTimestamp());
        jsonObject.addProperty("is_deleted", src.isDeleted());

        if (src.getType() == 0) {
            // The cast relies on type 0 meaning FillRevision; any other class that reports 0
            // throws ClassCastException.
            FillRevision fillRevision = (FillRevision) src;
            jsonObject.addProperty("colorAfter", fillRevision.getColorAfter());
            jsonObject.addProperty("colorBefore", fillRevision.getColorBefore());
            jsonObject.addProperty("fillingToolID", fillRevision.getFillingToolId());
            jsonObject.addProperty("regionID", fillRevision.getRegionId());

            Point point = fillRevision.getPoint();
            JsonObject pointJasonObject = new JsonObject();
            pointJasonObject.addProperty("x", point.x);
            pointJasonObject.addProperty("y", point.y);
            // The point always goes under "point", e.g. a fill at (10, 20) gives
            // "point":{"x":10,"y":20}. deserialize reads it back by its long key because "type" is
            // now present.
            jsonObject.add("point", pointJasonObject);
        } else if (src.getType() == 1) {
            AreaRevision areaRevision = (AreaRevision) src;
            Rect rect = areaRevision.getRect();

            jsonObject.addProperty("left", rect.left);
            jsonObject.addProperty("top", rect.top);
            jsonObject.addProperty("right", rect.right);
            jsonObject.addProperty("bottom", rect.bottom);
            jsonObject.addProperty("areaWidth", areaRevision.getAreaWidth());
            jsonObject.addProperty("areaHeight", areaRevision.getAreaHeight());
            jsonObject.addProperty("name", areaRevision.getName());
        }


        return jsonObject;
    }
}
