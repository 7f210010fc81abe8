package com.brivirel.coloring_book.ui.recolored

import androidx.lifecycle.LiveData
import com.brivirel.coloring_book.social.feed.FeedRepository
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.social.datasource.SocialRepository
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.media.paging.artworks.base.ArtworksSource
import com.brivirel.coloring_book.media.paging.artworks.recolored.RecoloredArtworksSource
import com.brivirel.coloring_book.media.paging.artworks.recolored.loader.RecoloredArtworksLoader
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
     * key is ignored. The loader is always built from referenceId and isPublic.
     */
    override fun createArtworksSource(key: String?): ArtworksSource {
        val loader = RecoloredArtworksLoader(feedRepository, referenceId, isPublic)
        return RecoloredArtworksSource(compositeDisposable, loader)
    }

    /**
     * Login state is checked on each click. The subscription is added to compositeDisposable so it
     * is disposed along with the model.
     */
    override fun onItemClick(clickModel: Marker) {
        compositeDisposable.add(
            mediaRepository.isLoggedIn().subscribe { authorized ->
                handleClick(clickModel, authorized)
            }
        )
    }

    private fun handleClick(clickModel: Marker, authorized: Boolean) {
        if (authorized) {
            super.onItemClick(clickModel)
        } else {
            // A click without login is not opened. The marker is published with the label "Artwork
            // Recolor" for observers of pendingAction.
            pendingActionEvent.send(Pair(clickModel, "Artwork Recolor"))
        }
    }
}
