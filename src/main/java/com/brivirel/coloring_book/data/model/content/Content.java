/*
 * Realm-persisted container for a content catalogue, filled by Gson from JSON and holding lists of
 * sections, palettes, images and sounds plus one video content object. The constructor gives every
 * list an empty value, while videoContent stays null until set. equals and hashCode both cover all
 * five fields, so two Content objects with equal field values compare equal and hash alike.
 */
package com.brivirel.coloring_book.data.model.content;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Content extends RealmObject {

	public static final String COLUMN_SECTIONS = "sections";
	public static final String COLUMN_PALETTES = "palettes";
	public static final String COLUMN_PICTURES = "pictures";
	public static final String COLUMN_SOUNDS = "sounds";
	public static final String COLUMN_VIDEO_CONTENT = "videoContent";

	@SerializedName("sections")
	private RealmList<Section> sections;
	@SerializedName("palettes")
	private RealmList<Palette> palettes;
	/**
	 * The JSON key is "items", not "images", so renaming this annotation would break parsing of
	 * existing data.
	 */
	@SerializedName("items")
	private RealmList<Image> images;
	@SerializedName("sounds")
	private RealmList<Sound> sounds;
	/**
	 * "videos" maps to a single VideoContent object rather than a list.
	 */
	@SerializedName("videos")
	private VideoContent videoContent;

	/**
	 * Starting the lists empty means a JSON document that omits a key leaves an empty list instead
	 * of null, as long as Gson builds the object through this constructor.
	 */
	public Content() {
		super();
		this.sections = new RealmList<>();
		this.palettes = new RealmList<>();
		this.images = new RealmList<>();
		this.sounds = new RealmList<>();
	}

	@Override
	public boolean equals(final Object other) {
		if (this == other) { return true; }
		// Comparing exact classes means an instance of any subclass never equals a plain Content.
		if ((other == null) || (getClass() != other.getClass())) { return false; }
		final Content castOther = (Content) other;
		return new EqualsBuilder().append(sections, castOther.sections).append(palettes, castOther.palettes).append(images, castOther.images).append(sounds, castOther.sounds)
				.append(videoContent, castOther.videoContent).isEquals();
	}

	public RealmList<Image> getImages() {
		return images;
	}

	public RealmList<Palette> getPalettes() {
		return palettes;
	}

	public RealmList<Section> getSections() {
		return sections;
	}

	public RealmList<Sound> getSounds() {
		return sounds;
	}

	public VideoContent getVideoContent() {
		return videoContent;
	}

	@Override
	public int hashCode() {
		// 17 and 37 are the seed and multiplier HashCodeBuilder requires; appending the same
		// fields as equals keeps equal objects hashing to the same value.
		return new HashCodeBuilder(17, 37).append(sections).append(palettes).append(images).append(sounds).append(videoContent).toHashCode();
	}

	public void setImages(final RealmList<Image> images) {
		this.images = images;
	}

	public void setPalettes(final RealmList<Palette> palettes) {
		this.palettes = palettes;
	}

	public void setSections(final RealmList<Section> sections) {
		this.sections = sections;
	}

	public void setSounds(final RealmList<Sound> sounds) {
		this.sounds = sounds;
	}

	public void setVideoContent(final VideoContent videoContent) {
		this.videoContent = videoContent;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Content{");
		sb.append("sections=").append(sections);
		sb.append(", palettes=").append(palettes);
		// The label reads "pictures" though the field is images.
		sb.append(", pictures=").append(images);
		sb.append(", sounds=").append(sounds);
		sb.append(", videoContent=").append(videoContent);
		sb.append('}');
		return sb.toString();
	}

}
