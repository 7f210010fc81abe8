/*
 * Lists recolored artworks for one reference image and gates item clicks on login. The paging
 * source is built from referenceId and isPublic. Every click first asks the user repository
 * whether the user is logged in. Clicks from logged-in users go to the base handler, while other
 * clicks are emitted on pendingAction together with a label.
 */
package com.brivirel.coloring_book.ui.recolored

import androidx.lifecycle.LiveData
import com.brivirel.coloring_book.social.feed.FeedRepository
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.social.datasource.SocialRepository
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.artworks.paging.BaseArtworksDataSource
import com.brivirel.coloring_book.artworks.recolor.RecolorArtworksSource
import com.brivirel.coloring_book.artworks.recolor.feed.RecolorFeedSource
import com.brivirel.coloring_book.ui.artworks.ArtworksViewModel
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.ui.common.SingleLiveEvent

class RecoloredViewModel(
    imagesRepository: ImageRepository,
    socialRepository: SocialRepository,
    feedRepository: FeedRepository,
    userRepository: UserRepository,
    private val referenceId: String,
    private val isPublic: Boolean
) : ArtworksViewModel(imagesRepository, socialRepository, feedRepository, userRepository) {

    private val pendingActionEvent = SingleLiveEvent<Pair<Marker, String>>()

    val pendingAction: LiveData<Pair<Marker, String>>
        get() = pendingActionEvent

    /**
     * The key argument is unused; each source is tied to referenceId and shares the view model's
     * compositeDisposable.
     */
    override fun createDataSource(key: String?): BaseArtworksDataSource {
        val loader = RecolorFeedSource(feedRepository, referenceId, isPublic)
        return RecolorArtworksSource(compositeDisposable, loader)
    }

    /**
     * Each click adds its own subscription to compositeDisposable, and the click is handled only
     * once isLoggedIn emits.
     */
    override fun onItemClick(clickModel: Marker) {
        compositeDisposable.add(
            userRepository.isLoggedIn().subscribe { authorized ->
                handleClick(clickModel, authorized)
            }
        )
    }

    private fun handleClick(clickModel: Marker, authorized: Boolean) {
        if (authorized) {
            super.onItemClick(clickModel)
        } else {
            // postValue allows this to run off the main thread; the pair carries the clicked
            // marker and the fixed label "Artwork Recolor".
            pendingActionEvent.postValue(Pair(clickModel, "Artwork Recolor"))
        }
    }
}
