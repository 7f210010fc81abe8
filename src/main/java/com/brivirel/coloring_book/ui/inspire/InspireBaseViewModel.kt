/*
 * Shared base for the inspire artwork feeds: each subclass picks a FeedSort, and createDataSource
 * passes it to an InspireArtworksSource built over three feed sources that share one
 * FeedRepository. It also turns a device-user sync into success or error flags and relays the
 * first connectivity value as a refresh signal. Every Rx subscription goes into the inherited
 * compositeDisposable, and LiveData is set with postValue, so results may arrive on any thread.
 */
package com.brivirel.coloring_book.ui.inspire

import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.social2.ui.artworks.inspire.InspireArtworksSource
import com.brivirel.coloring_book.artworks.inspire.feed.EmptyFeedSource
import com.brivirel.coloring_book.artworks.inspire.feed.PopularFeedSource
import com.brivirel.coloring_book.artworks.inspire.feed.RecentFeedSource
import com.brivirel.coloring_book.artworks.paging.BaseArtworksDataSource
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.social.datasource.SocialRepository
import com.brivirel.coloring_book.social.feed.FeedRepository
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.social2.FeedSort
import com.brivirel.coloring_book.ui.artworks.ArtworksViewModel
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import io.reactivex.functions.Consumer
import org.parceler.Parcels
import timber.log.Timber

abstract class InspireBaseViewModel constructor(
	imagesRepository: ImageRepository,
	socialRepository: SocialRepository,
	feedRepository: FeedRepository,
	userRepository: UserRepository,
	private val connectivity: NetworkConnectivity) :
	ArtworksViewModel(imagesRepository, socialRepository, feedRepository, userRepository) {

	private val clickEvents = SingleLiveEvent<Pair<Marker, String>>()
	val success = MutableLiveData<Boolean>()
	private val refresh = MutableLiveData<Boolean>()
	val error = MutableLiveData<Boolean>()

	protected abstract fun getFilter(): FeedSort

	/**
	 * A true result sets success; a false result or a thrown error sets error, and errors are also
	 * logged. Only true is ever posted to either flag.
	 */
	fun checkConnection() {
		compositeDisposable.add(userRepository.syncDeviceUsers()
			.subscribe(
				{ isSuccess ->
					if (isSuccess) {
						success.postValue(true)
					} else {
						error.postValue(true)
					}
				},
				{ e ->
					error.postValue(true)
					Timber.e(e)
				}
			)
		)
	}

	/**
	 * Each call adds another subscription; take(1) ends it after the first connectivity value,
	 * which is posted to the same refresh LiveData returned here.
	 */
	fun observeRefresh(): LiveData<Boolean> {
		compositeDisposable.add(connectivity.connectivityChanges()
			.distinctUntilChanged()
			.take(1)
			.subscribe({ refresh.postValue(it) }, ErrorLogger))
		return refresh
	}

	fun getClickEvents(): LiveData<Pair<Marker, String>> = clickEvents

	/**
	 * The data source receives this view model's compositeDisposable, so its subscriptions are
	 * collected with the others.
	 */
	override fun createDataSource(itemId: String?): BaseArtworksDataSource = InspireArtworksSource (
		getFilter(),
		compositeDisposable,
		EmptyFeedSource(feedRepository),
		PopularFeedSource(feedRepository),
		RecentFeedSource(feedRepository))

	/**
	 * Expects the click model wrapped with Parceler under EXTRA_CLICK_MODEL and hands it to
	 * onItemClick.
	 */
	fun handleIntent(data: Intent) {
		val click: Marker = Parcels.unwrap(data.getParcelableExtra<Parcelable>("EXTRA_CLICK_MODEL"))
		onItemClick(click)
	}

	private object ErrorLogger : Consumer<Throwable> {
		override fun accept(t: Throwable) {
			Timber.e(t)
		}
	}

}
