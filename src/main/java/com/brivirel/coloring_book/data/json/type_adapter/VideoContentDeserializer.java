/*
 * Turns the videos JSON object into a VideoContent. The start and all arrays become lists of video
 * id strings, and the items object becomes a list of Video values, each part deserialized through
 * the Gson context.
 */
package com.brivirel.coloring_book.data.json.type_adapter;

import com.brivirel.coloring_book.data.model.content.Video;
import com.brivirel.coloring_book.data.model.content.VideoContent;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.Map;

public class VideoContentDeserializer implements JsonDeserializer<VideoContent> {
	@Override
	public VideoContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		final JsonObject root = json.getAsJsonObject();

		final VideoContent videoContent = new VideoContent();

		final Type startVideosType = new TypeToken<RealmList<String>>() {}.getType();
		// Set even when the key is missing, in which case the list is null.
		videoContent.setStartVideosIds(context.deserialize(root.get("start"), startVideosType));

		final Type allVideosType = new TypeToken<RealmList<String>>() {}.getType();
		videoContent.setAllVideosIds(context.deserialize(root.get("all"), allVideosType));

		final Type videosType = new TypeToken<Map<String, Video>>() {}.getType();
		// Keyed by string in JSON; only the values are kept, in the map's iteration order.
		final Map<String, Video> videos = context.deserialize(root.get("items"), videosType);
		RealmList<Video> videosList = new RealmList<>();
		videosList.addAll(videos.values());
		videoContent.setVideos(videosList);

		return videoContent;
	}
}
