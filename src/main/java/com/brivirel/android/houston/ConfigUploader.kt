/*
 * Validates a Houston config against a JSON schema stored in assets. upload reads the schema
 * asset, turns the config into JSON with Gson, and runs an everit validator on the pair. Nothing
 * happens when no schema path is configured.
 */
package com.brivirel.android.houston

import android.content.Context
import com.brivirel.android.houston.asset.AssetReader
import com.google.gson.Gson
import org.everit.json.schema.Validator
import org.everit.json.schema.loader.SchemaLoader
import org.json.JSONObject

/**
 * Passes the Houston config and its schema from assets to the schema library, if a schema path is set.
 */
internal class ConfigUploader<CONFIG>(
    private val context: Context,
    private val config: HoustonConfig,
    private val configAdapterFactory: ConfigAdapterFactory<*>
) {

    fun upload(attr: HoustonAttribution<CONFIG>) {
        // A null schema path skips validation entirely.
        val configSchemaAssetsPath = config.configSchemaAssetsPath ?: return
        val schema = SchemaLoader.load(readAssetJson(configSchemaAssetsPath))
        val configJson = configToJson(attr.config)
        val builder = Validator.builder()
        // failEarly stops at the first violation instead of collecting all of them, and a failed
        // check surfaces as a ValidationException from performValidation.
        builder.failEarly()
        builder.build().performValidation(schema, configJson)
    }

    private fun readAssetJson(assetsPath: String): JSONObject {
        val configSchemaString = AssetReader.readAsString(context.assets, assetsPath)
        // Throws JSONException if the asset text is not a JSON object.
        return JSONObject(configSchemaString)
    }

    private fun configToJson(value: CONFIG): JSONObject {
        val gson = Gson()
        // Gson serializes against configAdapterFactory.configClass rather than the runtime type of
        // value.
        val configJson = gson.toJson(value, configAdapterFactory.configClass)
        return JSONObject(configJson)
    }
}
