/*
 * Inspire feed view model pinned to the recent sort; it forwards its five dependencies unchanged
 * to InspireBaseViewModel and overrides only the filter.
 */
package com.brivirel.coloring_book.ui.inspire

import com.brivirel.coloring_book.social.datasource.SocialRepository
import com.brivirel.coloring_book.social.feed.FeedRepository
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.social2.FeedSort

class RecentFilterViewModel constructor(
	imagesRepository: ImageRepository,
	socialRepository: SocialRepository,
	feedRepository: FeedRepository,
	userRepository: UserRepository,
	connectivity: NetworkConnectivity) :
	InspireBaseViewModel(imagesRepository, socialRepository, feedRepository, userRepository, connectivity) {

	/**
	 * Read by createDataSource in the base class each time a data source is built.
	 */
	override fun getFilter() = FeedSort.RECENT
}
