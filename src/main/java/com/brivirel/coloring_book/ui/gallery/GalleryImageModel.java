/*
 * Identifies one gallery image by its id together with the Category it belongs to, and serves as a
 * GalleryItem. Equality and hashing cover both fields and allow either to be null, so two models
 * with the same id in different categories are not equal.
 */
package com.brivirel.coloring_book.ui.gallery;

import com.brivirel.coloring_book.data.model.content.Category;
import com.brivirel.coloring_book.ui.common.BaseViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class GalleryImageModel extends BaseViewModel implements GalleryItem {

	private final String imageId;
	private final Category category;

	public GalleryImageModel(String id, Category category) {
		this.imageId = id;
		this.category = category;
	}

	public final String getId() {
		return imageId;
	}

	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof GalleryImageModel) {
				GalleryImageModel model = (GalleryImageModel) other;
				// A null-tolerant comparison: two null ids, or two null categories, count as
				// equal.
				if (Intrinsics.areEqual((Object) imageId, (Object) model.imageId) && Intrinsics.areEqual(category, model.category)) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	@Override
	public int hashCode() {
		String id = imageId;
		int categoryHash = 0;
		// Example: for id "a", hashCode 97 times 31 gives 3007, and the category hash is added to
		// that; a null id with a null category yields 0.
		int result = (id != null ? id.hashCode() : 0) * 31;
		Category category = this.category;
		if (category != null) {
			categoryHash = category.hashCode();
		}

		return result + categoryHash;
	}

	@Override
	public String toString() {
		return "GalleryImageModel(id=" + imageId + ", category=" + category + ")";
	}

	/**
	 * Unlike equals and hashCode, this throws NullPointerException if category is null.
	 */
	public final String getCategoryTitle() {
		return category.getTitle();
	}
}
