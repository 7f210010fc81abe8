/*
 * Builds a Content object from a JSON object with Gson, handing each part to the deserialization
 * context. The keys sections, items and palettes are required: if any is missing or null, the
 * whole result is null. The sounds and videos keys are optional and leave the matching property
 * unset when absent. The checks run in order, so a document lacking palettes still parses sections
 * and images before they are discarded.
 */
package com.brivirel.coloring_book.data.json.type_adapter;

import com.brivirel.coloring_book.data.model.content.Content;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.content.Palette;
import com.brivirel.coloring_book.data.model.content.Section;
import com.brivirel.coloring_book.data.model.content.Sound;
import com.brivirel.coloring_book.data.model.content.VideoContent;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.Map;

public class ContentDeserializer implements JsonDeserializer<Content> {
	@Override
	public Content deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		final JsonObject root = json.getAsJsonObject();

		final Content content = new Content();

		final Type sectionsType = new TypeToken<RealmList<Section>>() {}.getType();
		final RealmList<Section> sections = context.deserialize(root.get("sections"), sectionsType);
		if (sections == null) {
			return null;
		}
		content.setSections(sections);

		final Type itemsType = new TypeToken<Map<String, Image>>() {}.getType();
		// In JSON, items is an object keyed by string. Only its values become images, in the map's
		// iteration order, and the keys are dropped.
		final Map<String, Image> items = context.deserialize(root.get("items"), itemsType);
		if (items == null) {
			return null;
		}
		RealmList<Image> images = new RealmList<>();
		images.addAll(items.values());
		content.setImages(images);

		final Type palettesType = new TypeToken<RealmList<Palette>>() {}.getType();
		final RealmList<Palette> palettes = context.deserialize(root.get("palettes"), palettesType);
		if (palettes == null) {
			return null;
		}
		content.setPalettes(palettes);

		final Type soundsType = new TypeToken<RealmList<Sound>>() {}.getType();
		final RealmList<Sound> sounds = context.deserialize(root.get("sounds"), soundsType);
		if (sounds != null) {
			content.setSounds(sounds);
		}

		// Deserialized through the context as VideoContent, so whatever adapter is registered for
		// that type handles the videos object.
		final VideoContent videoContent = context.deserialize(root.get("videos"), VideoContent.class);
		if (videoContent != null) {
			content.setVideoContent(videoContent);
		}

		return content;
	}
}
