/*
 * Converts ImageRevision objects to and from Gson JSON, choosing the shape by the integer "type":
 * 0 is a FillRevision, 1 is a DrawingRevision, and any other type writes only type, timestamp and
 * is_deleted and reads back as null. Reading is lenient for most scalar fields: the get* helpers
 * fall back to a default when a key is missing or cannot be converted. The fill point and every
 * drawing field are read directly, so a missing key there throws. Records without a "type" key are
 * read as fills in an older layout, which takes colorAfter from "b" and the point from "a".
 */
package com.brivirel.coloring_book.image_history

import android.graphics.Point
import android.graphics.Rect
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * defaultFillingToolId fills in fillingToolID for fill records that lack it.
 */
class RevisionSerializer(private val defaultFillingToolId: Int) : JsonSerializer<ImageRevision>, JsonDeserializer<ImageRevision> {

    override fun serialize(imageRevision: ImageRevision, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement {
        val json = JsonObject()
        json.addProperty("type", imageRevision.type)
        json.addProperty("timestamp", imageRevision.timestamp)
        json.addProperty("is_deleted", imageRevision.isDeleted)
        if (imageRevision.type == 0) {
            // The cast relies on type 0 only ever being set on a FillRevision; any other class
            // with type 0 throws ClassCastException here.
            val fillRevision = imageRevision as FillRevision
            json.addProperty("colorAfter", fillRevision.colorAfter)
            json.addProperty("colorBefore", fillRevision.colorBefore)
            json.addProperty("fillingToolID", fillRevision.fillToolId)
            json.addProperty("regionID", fillRevision.regionId)

            val point = fillRevision.startPoint
            val pointJson = JsonObject()
            pointJson.addProperty("x", point.x)
            pointJson.addProperty("y", point.y)
            json.add("point", pointJson)
        } else if (imageRevision.type == 1) {
            val drawingRevision = imageRevision as DrawingRevision
            val bounds = drawingRevision.bounds
            json.addProperty("left", bounds.left)
            json.addProperty("top", bounds.top)
            json.addProperty("right", bounds.right)
            json.addProperty("bottom", bounds.bottom)
            // The keys areaWidth, areaHeight and name hold colorIndex, toolId and regionId, and
            // deserialize reads the same keys, so both sides must change together.
            json.addProperty("areaWidth", drawingRevision.colorIndex)
            json.addProperty("areaHeight", drawingRevision.toolId)
            json.addProperty("name", drawingRevision.regionId)
        }
        return json
    }

    override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): ImageRevision? {
        var imageRevision: ImageRevision? = null
        val json = jsonElement.asJsonObject
        // A missing "type" key yields 0, which sends old-format records down the fill branch.
        val revisionType = getInt(json, "type", 0)
        if (revisionType == 0) {
            imageRevision = FillRevision()

            // Old format has no "type" and uses short keys
            val isOldVersion = !json.has("type")
            imageRevision.setColorAfter(getInt(json, if (isOldVersion) "b" else "colorAfter", -1))
            // This default applies only when colorBefore is absent or unreadable.
            imageRevision.setColorBefore(getInt(json, "colorBefore", 16777216))
            imageRevision.timestamp = getLong(json, "timestamp", 0)
            imageRevision.setFillToolId(getInt(json, "fillingToolID", defaultFillingToolId))
            imageRevision.setRegionId(getString(json, "regionID", "0_0_0_0"))

            // No fallback here: if the point object or its x or y is missing, get() returns null
            // and the call throws.
            val pointJson = json.get(if (isOldVersion) "a" else "point").asJsonObject
            val point = Point()
            point.set(pointJson.get("x").asInt, pointJson.get("y").asInt)
            imageRevision.startPoint = point
        } else if (revisionType == 1) {
            imageRevision = DrawingRevision()
            imageRevision.timestamp = getLong(json, "timestamp", 0)

            val bounds = Rect()
            // Unlike the fill fields, these are required, and a missing key throws instead of
            // taking a default.
            bounds.left = json.get("left").asInt
            bounds.top = json.get("top").asInt
            bounds.right = json.get("right").asInt
            bounds.bottom = json.get("bottom").asInt
            imageRevision.bounds = bounds
            imageRevision.setColorIndex(json.get("areaWidth").asInt)
            imageRevision.setToolId(json.get("areaHeight").asInt)
            imageRevision.setRegionId(json.get("name").asString)
        }
        // Unknown types leave imageRevision null, so is_deleted is applied only to fill and
        // drawing revisions.
        imageRevision?.isDeleted = getBoolean(json, "is_deleted", false)
        return imageRevision
    }

    /**
     * Returns defaultValue when the object is null, the key is absent, or the conversion throws;
     * for example a "type" of "x" or a JSON null gives 0.
     */
    private fun getInt(jsonObject: JsonObject?, key: String, defaultValue: Int): Int {
        if (jsonObject == null)
            return defaultValue

        var result = defaultValue
        val element = jsonObject.get(key)
        if (element != null) {
            try {
                result = element.asInt
            } catch (e: Exception) {
            }

        }
        return result
    }

    /**
     * Same fallback rules as getInt: an unreadable value is swallowed and the default returned.
     */
    private fun getBoolean(jsonObject: JsonObject?, key: String, defaultValue: Boolean): Boolean {
        if (jsonObject == null)
            return defaultValue

        var result = defaultValue
        val element = jsonObject.get(key)
        if (element != null) {
            try {
                result = element.asBoolean
            } catch (e: Exception) {
            }

        }
        return result
    }

    /**
     * Same fallback rules; when the key is missing, regionID gets the supplied "0_0_0_0".
     */
    private fun getString(jsonObject: JsonObject?, key: String, defaultValue: String): String {
        if (jsonObject == null)
            return defaultValue

        var result = defaultValue
        val element = jsonObject.get(key)
        if (element != null) {
            try {
                result = element.asString
            } catch (e: Exception) {
            }

        }
        return result
    }

    /**
     * Same fallback rules; timestamps default to 0 when missing or not numeric.
     */
    private fun getLong(jsonObject: JsonObject?, key: String, defaultValue: Long): Long {
        if (jsonObject == null)
            return defaultValue

        var result = defaultValue
        val element = jsonObject.get(key)
        if (element != null) {
            try {
                result = element.asLong
            } catch (e: Exception) {
            }

        }
        return result
    }

}
