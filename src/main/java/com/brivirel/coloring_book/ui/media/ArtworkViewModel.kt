/*
 * Backs an artwork detail screen: it takes one media item and its author from an intent, turns
 * them into screen state, and carries out the likes, follows, deletes, comments and recolors the
 * user asks for. handleIntent pushes the Media and User into two BehaviorSubjects. After start
 * sees the device online, loadImage joins them with the premium preference into ArtworkMediaModel
 * and ProfileHeaderModel values held in artworkMediaData and profileData. Most actions read those
 * two values and return early while they are null, and account-bound actions check loggedIn first,
 * posting a loginRequest tag when it is false. Repository calls run as RxJava chains held in
 * compositeDisposable and mostly observed on the main thread, and their outcomes are written to
 * the LiveData and event fields the screen observes.
 */
package com.brivirel.coloring_book.ui.media

import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.analytics.event.ArtworkEvent
import com.brivirel.coloring_book.analytics.event.CommentEvent
import com.brivirel.coloring_book.analytics.event.LikeEvent
import com.brivirel.coloring_book.comments.CommentData
import com.brivirel.coloring_book.l.api.NoNetworkException
import com.brivirel.coloring_book.social.comments.CommentsRepository
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.social.media.MediaSocialRepository
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.domain.model.media.RecolorModel
import com.brivirel.coloring_book.edit.Colorizer
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator
import com.brivirel.coloring_book.cache.PerformanceChecker
import com.brivirel.coloring_book.artwork.ColorizerRequests
import com.brivirel.coloring_book.platforms.analytics.trackers.ReferenceTracker
import com.brivirel.coloring_book.social2.CurrentUserRepository
import com.brivirel.coloring_book.social.comments2.CommentsDataSourceFactory
import com.brivirel.coloring_book.social.comments2.CommentsPageLoader
import com.brivirel.coloring_book.social.model.ProfileHeaderModel
import com.brivirel.coloring_book.social.artwork.ArtworkMediaModel
import com.brivirel.coloring_book.social.comment.CommentItem
import com.brivirel.coloring_book.social.comment.CommentsPageModel
import com.brivirel.coloring_book.artwork.paging.PagedArtworkDataSource
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.livedata.combineLatest
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R
import io.reactivex.BackpressureStrategy
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import org.parceler.Parcels
import timber.log.Timber
import java.lang.ref.WeakReference

class ArtworkViewModel constructor(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity,
    private val resources: Resources,
    private val mediaRepository: MediaSocialRepository,
    private val performanceChecker: PerformanceChecker,
    private val imageCreator: ImageCreator,
    private val imagesRepository: ImageRepository,
    private val colorizerRequests: ColorizerRequests,
    private val userRepository: UserRepository,
    private val currentUserRepository: CurrentUserRepository,
    private val commentsRepository: CommentsRepository,
    private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider
) : ConnectivityViewModel(prefsRepository, connectivity) {

    /**
     * Null until loadImage's combined stream first emits; currentMediaId and nearly every action
     * read this value.
     */
    private val artworkMediaData = MutableLiveData<ArtworkMediaModel>()
    private val profileData = MutableLiveData<ProfileHeaderModel>()
    private val loading = MutableLiveData<Boolean>()
    /**
     * Set by selectCurrentUserFailure to true only when a comment action failed while the device
     * was offline.
     */
    private val commentAddFailed = SingleLiveEvent<Boolean>()
    private val toastMessage = SingleLiveEvent<String>()
    private val commentSending = MutableLiveData<Boolean>()
    private val liked = MutableLiveData<Boolean>()
    private val likesCount = SingleLiveEvent<Long>()
    private val reloadComments = SingleLiveEvent<Boolean>()
    /**
     * Holds the comment count as text, or an empty string when there are no comments.
     */
    private val commentsCount = SingleLiveEvent<String>()
    private val commentsHint = MutableLiveData<String>()
    /**
     * Mirrors userRepository.observeLoggedIn; isPremiumAllowed reads it and treats a missing value
     * as false.
     */
    private val loggedIn = MutableLiveData<Boolean>()
    private val closeScreen = MutableLiveData<Boolean>()
    /**
     * A BehaviorSubject replays its last item, so handleIntent can push the media before loadImage
     * subscribes and the value is still delivered.
     */
    private val mediaSubject = BehaviorSubject.create<Media>()
    private val userSubject = BehaviorSubject.create<User>()
    private val recolorModel = MutableLiveData<RecolorModel>()
    private val shareMediaId = SingleLiveEvent<String>()
    private val loginRequest = SingleLiveEvent<String>()
    private val noticeEvent = SingleLiveEvent<Void>()
    private val userSelection = SingleLiveEvent<User>()
    private val commentsError = MutableLiveData<Boolean>()
    private val avatarPath = MutableLiveData<String>()
    private val commentAddSuccess = SingleLiveEvent<Boolean>()
    /**
     * First element is the current media id and second the reported comment id, which may be null.
     */
    private val commentReport = SingleLiveEvent<Pair<String, String?>>()
    private val commentData = SingleLiveEvent<CommentData>()
    private val showPremiumDialog = SingleLiveEvent<Boolean>()
    private val onlineStatus = SingleLiveEvent<Boolean>()
    /**
     * Assigned by loadComments; while it is null, reloadCommentsSource returns without doing
     * anything.
     */
    private var commentsSourceLiveData: LiveData<PagedArtworkDataSource<CommentItem, CommentsPageModel>?>? = null

    /**
     * Parsed from the intent in handleIntent; trackReference records nothing while it is null.
     */
    private var mediaSection: MediaSection? = null
    private var connectivityDisposable: Disposable? = null

    /**
     * The combined media stream emits again whenever the media or the premium flag changes, so
     * this flag limits the "Show" event to one per view model.
     */
    private var isShowTracked = false

    /**
     * Only stored and returned for the screen; no logic in this class branches on it.
     */
    private var isCommentsLoaded = false

    /**
     * Every connectivity change, online or offline, is copied to onlineStatus on the main thread;
     * this subscription lives in viewModelDisposable, apart from the ones start creates.
     */
    init {
        viewModelDisposable.add(connectivity.connectivityChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isOnline -> onlineStatus.value = isOnline })
    }

    val artworkMedia: LiveData<ArtworkMediaModel>
        get() = artworkMediaData

    val profile: LiveData<ProfileHeaderModel>
        get() = profileData

    val loadingState: LiveData<Boolean?>
        get() = loading

    val commentAddErrorState: LiveData<Boolean>
        get() = commentAddFailed

    val commentsCountState: LiveData<String>
        get() = commentsCount

    val commentSendingState: LiveData<Boolean>
        get() = commentSending

    val likedState: LiveData<Boolean>
        get() = liked

    val commentAddSuccessState: LiveData<Boolean>
        get() = commentAddSuccess

    val toast: LiveData<String>
        get() = toastMessage

    val closeScreenState: LiveData<Boolean?>
        get() = closeScreen

    val commentsHintState: LiveData<String>
        get() = commentsHint

    val likesCountState: LiveData<Long>
        get() = likesCount

    val showPremiumState: SingleLiveEvent<Boolean>
        get() = showPremiumDialog

    val onlineState: LiveData<Boolean?>
        get() = onlineStatus

    val recolorModelState: LiveData<RecolorModel>
        get() = recolorModel

    val shareMediaIdState: LiveData<String>
        get() = shareMediaId

    val loginRequestState: LiveData<String?>
        get() = loginRequest

    val noticeState: LiveData<Void>
        get() = noticeEvent

    val selectedUser: LiveData<User>
        get() = userSelection

    val commentsReloadState: LiveData<Boolean>
        get() = reloadComments

    val commentsErrorState: LiveData<Boolean>
        get() = commentsError

    val commentReportState: LiveData<Pair<String, String?>?>
        get() = commentReport

    val avatarPathState: LiveData<String?>
        get() = avatarPath

    val commentDataState: LiveData<CommentData>
        get() = commentData

    /**
     * Null until the first ArtworkMediaModel has been set.
     */
    val currentMediaId: String?
        get() = artworkMediaData.value?.getMediaId()

    /**
     * The lambda gives true only when the author is not the current user and the media is premium.
     * For example, another user's premium artwork gives true, and the current user's own premium
     * artwork gives false.
     */
    val recolorAllowed: LiveData<Boolean>
        get() = combineLatest(profileData, artworkMediaData) { user: ProfileHeaderModel, media: ArtworkMediaModel -> !user.isCurrent && media.isPremium() }

    /**
     * Uses an empty media id when nothing is loaded yet. The loader's callback posts a reload
     * request with false, and the prefetch count comes from an integer resource.
     */
    private fun loadCommentsFactory(): CommentsDataSourceFactory {
        val mediaId = currentMediaId ?: ""
        val commentsPagedDataSource = CommentsPageLoader(
                resources.getInteger(R.integer.item_comments_prefetch_count),
                mediaId,
                commentsRepository
        ) {
            requestCommentsReload(false)
        }
        return CommentsDataSourceFactory(compositeDisposable, commentsPagedDataSource)
    }

    /**
     * Invalidates the comments data source currently held, then refetches the comment count
     * through renderComments. It stops at the first missing piece: no source LiveData, or no
     * loaded media.
     */
    private fun reloadCommentsSource() {
        val sourceLiveData = commentsSourceLiveData ?: return
        sourceLiveData.value?.invalidate()
        renderComments(artworkMediaData.value ?: return)
    }

    /**
     * Despite its name, this reflects only the login state from loggedIn, and it is false until
     * that stream has emitted.
     */
    private val isPremiumAllowed: Boolean
        get() = loggedIn.value ?: false

    fun selectCurrentUser() {
        val profileHeaderModel = profileData.getValue()
        if (profileHeaderModel != null) {
            userSelection.setValue(profileHeaderModel.user)
        }
    }

    /**
     * force = true makes recolor skip its login-independent premium checks and go straight to
     * startRecolor, which also skips its own premium dialog.
     */
    fun recolorAfterPremium() {
        recolor(true)
    }

    fun reloadCommentsSourceNow() {
        reloadCommentsSource()
    }

    /**
     * The connectivity subscription made in start is kept outside compositeDisposable, so it is
     * disposed here explicitly.
     */
    override fun onCleared() {
        connectivityDisposable?.dispose()
        super.onCleared()
    }

    fun shareMedia() {
        val artworkMediaModel =  artworkMediaData.value
        if (artworkMediaModel != null) {
            shareMediaId.value = artworkMediaModel.getMediaId()
        }
    }

    override fun start() {
        super.start()
        // When offline, a no-network toast is shown, and because the flag is true reportError also
        // sets commentsError to false.
        if (!connectivity.isOnline()) {
            reportError(NoNetworkException(), true)
        }
        // Every online emission calls loadImage. start itself never calls it, so the first load
        // depends on connectivityChanges reporting online. A new start replaces the previous
        // subscription.
        connectivityDisposable?.dispose()
        // Only true values pass the filter, so going offline never triggers a load.
        connectivityDisposable = connectivity.connectivityChanges()
                .filter { isOnline -> isOnline }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aBoolean -> loadImage() }

        //Subscriptions
        compositeDisposable.add(userRepository.observeLoggedIn()
                .subscribe { b -> loggedIn.postValue(b) })
        // postValue is used because neither stream is moved to the main thread before it writes.
        compositeDisposable.add(userRepository.observeCurrentUser()
                .subscribe { user -> avatarPath.postValue(user.avatarPath) })
    }

    /**
     * Sets up two streams. The user subject maps through selectUser into profileData, and LATEST
     * backpressure keeps only the newest user if the consumer lags. The media subject is joined
     * with the premium preference, and the join emits only after both sources have produced at
     * least one value.
     */
    private fun loadImage() {
        val profileFlowable = userSubject.toFlowable(BackpressureStrategy.LATEST)
                .flatMap { user -> currentUserRepository.selectUser(user) }
        compositeDisposable.add(profileFlowable
                .subscribe { profile -> profileData.postValue(profile) })
        val isPremium = prefsRepository.isPremium().asObservable()
        compositeDisposable.add(Observable.combineLatest(mediaSubject, isPremium,
                BiFunction<Media, Boolean, ArtworkMediaModel> { media, premium -> ArtworkMediaModel(media, premium) })
                .subscribe { mediaModel ->
                    artworkMediaData.value = mediaModel
                    // artworkMediaData is set first because these helpers and later user actions
                    // read it. showCommentCount shows the local count at once, while
                    // renderComments later replaces it with a count fetched from the repository.
                    trackShow(mediaModel)
                    renderComments(mediaModel)
                    updateLikeState(mediaModel)
                    showCommentCount(mediaModel)
                })
    }

    /**
     * Requires login. When the repository call answers true, trackPremiumRecolor logs an event and
     * closes the screen with true. An error shows a toast, without the commentsError side effect.
     */
    fun deleteArtwork() {
        val model = artworkMediaData.value ?: return
        if (!isPremiumAllowed) {
            loginRequest.value = "Artwork Delete"
            return
        }
        compositeDisposable.add(mediaRepository.isMediaShared(model.getMediaId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { success -> deleteArtworkResult(success, model) }) { e -> reportError(e, false) })
    }

    private fun deleteArtworkResult(success: Boolean, model: ArtworkMediaModel) {
        if (success) {
            trackPremiumRecolor(model)
        }
    }

    /**
     * Does nothing for a missing profile or the current user's own profile. The call is chosen by
     * followedByYou, and its result is only logged; profileData is not changed here.
     */
    fun followUser() {
        val dataModel = profileData.value
        if (dataModel == null || dataModel.isCurrent) {
            return
        }
        if (!isPremiumAllowed) {
            loginRequest.value = "Follow"
            return
        }
        val userAction: Maybe<Boolean> = if (dataModel.followedByYou) { //when user in my following -> Unfollow it
            userRepository.updateUserFollow(dataModel.userIdOrEmpty)
        } else { //when user not in my following -> Follow it
            userRepository.unfollowUser(dataModel.userIdOrEmpty)
        }
        compositeDisposable.add(userAction
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ success -> Timber.i("success=%s", success) },
                           { error -> reportError(error, false) }))
    }

    /**
     * Read-then-write of a stored counter; checkReportLimit compares this counter against 5.
     */
    fun incrementReportCount() {
        val reportCount = prefsRepository.reportCount.get()
        prefsRepository.reportCount.set(reportCount + 1)
    }

    /**
     * Picks the repository call by the model's current liked flag. The model itself changes only
     * in likeResult, after a successful result. The LikeEvent is tracked right away when liking,
     * before the call finishes, and only if the media has a reference.
     */
    fun likeArtwork() {
        val media = artworkMediaData.value ?: return
        if (!isPremiumAllowed) {
            loginRequest.value = "Artwork Like"
            return
        }
        val id = media.getMediaId()
        val like = media.isLikedByYou()
        val likeAction: Maybe<Boolean>
        likeAction = if (like) {
            //when media in my liked -> Unlike it
            mediaRepository.isMediaLiked(id)
        } else {  //when media not in my liked -> Like it
            mediaRepository.isMediaFavorite(id)
        }
        compositeDisposable.add(likeAction
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ success -> likeResult(success, media) }) { error -> reportError(error, false) })
        if (!like) {
            val reference = media.getReference()
            if (reference != null) {
                AnalyticsTracker2.track(LikeEvent(reference))
            }
        }
    }

    private fun trackReference(model: ArtworkMediaModel) {
        val reference = model.getReference()
        val section = mediaSection
        if (reference != null && section != null) {
            ReferenceTracker.trackReference(reference, section, reference.isPremium)
        }
    }

    /**
     * Changes the same model object held in artworkMediaData, then pushes it to the UI. For
     * example, liked with 10 likes becomes not liked with 9, and not liked with 10 becomes liked
     * with 11.
     */
    private fun likeResult(success: Boolean, model: ArtworkMediaModel) {
        if (success) {
            val wasLiked = model.isLikedByYou()
            val likes = model.getLikes()
            model.setLikedByYou(!wasLiked)
            model.setLikes(if (wasLiked) likes - 1 else likes + 1)
            updateLikeState(model)
        }
    }

    fun setCommentsLoaded(commentsLoaded: Boolean) {
        isCommentsLoaded = commentsLoaded
    }

    fun isCommentsLoaded(): Boolean = isCommentsLoaded

    /**
     * Loads fresh media data and takes its first item, keeping the premium flag of the passed
     * model. An empty list makes medias[0] throw inside map, and RxJava routes that error to the
     * handler that only logs it. Only the fresh comment count is used; artworkMediaData is not
     * replaced.
     */
    private fun renderComments(model: ArtworkMediaModel) {
        compositeDisposable.add(mediaRepository.loadMediaData(model.getMediaId())
                .map { data -> data.media }
                .map { medias -> medias[0] }
                .map { media -> ArtworkMediaModel(media, model.isPremium()) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ m -> showCommentCount(m) }) { throwable -> Timber.e(throwable) }
        )
    }

    private fun trackShow(model: ArtworkMediaModel) {
        if (!isShowTracked) {
            AnalyticsTracker2.track(CommentEvent("Show", mediaId = model.getMediaId()))
            isShowTracked = true
        }
    }

    /**
     * A count of 0 gives an empty count text and the "be first" hint. A count of 3 gives "3" and
     * the "add comment" hint.
     */
    private fun showCommentCount(model: ArtworkMediaModel) {
        val count = model.getComments()
        commentsCount.value = if (count > 0) count.toString() else ""
        commentsHint.value = resources.getString(
                if (count > 0) R.string.comment_add else R.string.comment_be_first)
    }

    private fun updateLikeState(model: ArtworkMediaModel) {
        liked.value = model.isLikedByYou()
        likesCount.value = model.getLikes()
    }

    /**
     * The reference type must map to a colorizer code and the source URL must be non-empty. An
     * unknown type stops quietly, while a missing URL shows a toast, and both clear loading. The
     * bitmap is then loaded and turned into a recolor image on Colorizer.WORK_SCHEDULER, and
     * recolorFinished runs on the main thread.
     */
    private fun startRecolorFlow(model: ArtworkMediaModel) {
        val code = colorizerIndex(model.getReferenceType())
        if (code == -1) {
            loading.value = false
            return
        }
        val imageName = model.getReferenceId()
        val colorsUrl = model.getSourceUrl()
        if (colorsUrl == null || colorsUrl.isEmpty()) {
            toastMessage.value = resources.getString(R.string.something_went_wrong)
            loading.value = false
            return
        }
        val imageSize = performanceChecker.getImageSize()
        // subscribeOn makes this blocking load run on the work scheduler. A null bitmap becomes a
        // NullPointerException, which reaches the error branch and shows a toast.
        compositeDisposable.add(Single.create<Bitmap> { e ->
            val bitmap = colorizerRequests.loadMedia(model.getMedia(), imageSize)
            if (bitmap == null) {
                e.onError(NullPointerException())
            } else {
                e.onSuccess(bitmap)
            }
        }
                .map { bitmap -> imageCreator.createRecolorImage(imageName, code, colorsUrl, bitmap) }
                .subscribeOn(Colorizer.WORK_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ `object` -> recolorFinished(model) }) { e ->
                    loading.value = false
                    reportError(e, true)
                })
    }

    /**
     * For example, "imported" gives 1. Any other unlisted type gives -1, which startRecolorFlow
     * treats as "stop".
     */
    private fun colorizerIndex(referenceType: String): Int {
        return when (referenceType) {
            "brivirel" -> 0
            "imported" -> 1
            "mandala" -> 2
            else -> -1
        }
    }

    private fun recolorFinished(model: ArtworkMediaModel) {
        recolorModel.value = toRecolorModel(model)
        loading.value = false
    }

    /**
     * postValue lets the comments loader call this from a thread other than the main one.
     */
    fun requestCommentsReload(success: Boolean) {
        reloadComments.postValue(success)
    }

    /**
     * With pageSize 20, the prefetch distance is 10 and the first load asks for 20 items, with no
     * placeholders. Each call builds a new factory and replaces commentsSourceLiveData, so later
     * reloads act only on the most recently built list.
     */
    fun loadComments(pageSize: Int): LiveData<PagedList<CommentItem>> {
        val config = PagedList.Config.Builder()
                .setPrefetchDistance(pageSize / 2)
                .setPageSize(pageSize)
                .setInitialLoadSizeHint(pageSize)
                .setEnablePlaceholders(false)
                .build()
        val factory = loadCommentsFactory()
        commentsSourceLiveData = factory.sourceLiveData
        return LivePagedListBuilder(factory, config).build()
    }

    /**
     * Logs an ArtworkEvent with the current premium preference, then closes the screen with true.
     */
    private fun trackPremiumRecolor(model: ArtworkMediaModel) {
        val login = prefsRepository.isPremium().get()
        val event = ArtworkEvent(login, model.getMedia(), "", "Delete From Inspire", "User")
        AnalyticsTracker2.track(event)
        closeScreen.value = true
    }

    /**
     * Posts the report pair only when media is loaded, but always returns true.
     */
    fun reportComment(id: String?): Boolean {
        val mediaId = currentMediaId
        if (mediaId != null) {
            commentReport.setValue(Pair(mediaId, id))
        }
        return true
    }

    /**
     * Requires login. A successful delete reloads the comment source and logs a "Delete" event; an
     * error flags a possible offline failure through selectCurrentUserFailure.
     */
    fun deleteComment(commentId: String) {

        if (!isPremiumAllowed) {
            loginRequest.setValue("Artwork Comment")
            return
        }

        compositeDisposable.add(commentsRepository.deleteComment(commentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ success ->
                                   if (success) {
                                       Timber.d("Comment with id = %s was deleted", commentId)
                                       reloadCommentsSource()
                                       AnalyticsTracker2
                                               .track(CommentEvent("Delete", commentId,
                                               currentMediaId))
                                   }
                               }
                ) { throwable: Throwable? ->
                    selectCurrentUserFailure()
                    Timber.e(throwable)
                })
    }

    /**
     * A null intent closes the screen with false. The artwork-list extra is parsed by name into
     * MediaSection. The media and user are both required; when both are present they are pushed
     * into the subjects that loadImage consumes, and otherwise the screen closes with false.
     */
    fun handleIntent(data: Intent?) {
        if (data == null) {
            closeScreen.setValue(false)
        } else {
            val artworkList = data.getStringExtra("EXTRA_ARTWORK_LIST")
            mediaSection = MediaSection.valueOf(artworkList)
            val media = Parcels.unwrap<Media>(data.getParcelableExtra("EXTRA_MEDIA"))
            val user = Parcels.unwrap<User>(data.getParcelableExtra("EXTRA_USER"))
            if (media != null && user != null) {
                mediaSubject.onNext(media)
                userSubject.onNext(user)
            } else {
                closeScreen.setValue(false)
            }
        }
    }

    /**
     * Needs both the profile and the media to be loaded, and needs login. Without force, it
     * records the reference and then shows the premium dialog only if recoloring is not free, the
     * author is someone else, the media is premium and its type is not "brivirel". For example,
     * another user's premium "imported" artwork opens the dialog, while the same artwork by the
     * current user goes straight to startRecolor.
     */
    fun recolor(force: Boolean = false) {
        val user = profileData.value
        val model = artworkMediaData.value
        if (user != null && model != null) {
            if (!isPremiumAllowed) {
                loginRequest.setValue("Artwork Recolor")
                return
            }
            if (force) {
                startRecolor(model, true)
            } else {
                trackReference(model)
                val isBrivirelItem = "brivirel" == model.getReferenceType()
                if (!unlockedRemoteFeaturesStatusProvider.recolorFree() && !user.isCurrent && model.isPremium() && !isBrivirelItem) { //recolorAllowed
                    showPremiumDialog.setValue(true)
                } else {
                    startRecolor(model)
                }
            }
        }
    }

    /**
     * Offline, this only shows a toast, without touching commentsError. For "brivirel" items the
     * image is looked up in imagesRepository first, and any lookup error falls back to building
     * the image in startRecolorFlow. Other types reload the media from the repository before
     * starting the flow.
     */
    private fun startRecolor(model: ArtworkMediaModel, force: Boolean = false) {
        if (!connectivity.isOnline()) {
            reportError(NoNetworkException(), false)
        } else {
            loading.value = true
            if ("brivirel" == model.getReferenceType()) {
                compositeDisposable.add(imagesRepository.getImage(model.getReferenceId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ image ->
                            if (!unlockedRemoteFeaturesStatusProvider.recolorFree() && model.isPremium() && !force) {
                                showPremiumDialog.value = true
                            } else {
                                recolorModel.value = toRecolorModel(model)
                            }
                            loading.value = false
                        }) { throwable -> startRecolorFlow(model) })
            } else {
                compositeDisposable.add(mediaRepository.loadMediaData(model.getMediaId())
                        .map { data -> data.media }
                        .map { medias -> medias[0] }
                        .map { media -> ArtworkMediaModel(media, model.isPremium()) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ m -> startRecolorFlow(m) }) { throwable ->
                            loading.value = false
                            reportError(throwable, true)
                        })
            }
        }
    }

    private fun toRecolorModel(model: ArtworkMediaModel): RecolorModel {
        return RecolorModel(model.getMediaId(), model.getReferenceId(), model.getReferenceType(),
                model.isRecoloredByYou())
    }

    /**
     * The startRecolor flag has one effect here: it sets commentsError to false.
     * NoNetworkException picks the check-internet message; every other error picks the generic
     * message.
     */
    private fun reportError(error: Throwable, startRecolor: Boolean) {
        if (startRecolor) {
            commentsError.setValue(false)
        }
        toastMessage.setValue(resources.getString(
                if (error is NoNetworkException) R.string.check_internet else R.string.something_went_wrong))
        Timber.w(error)
    }

    /**
     * Requires login. A missing media id becomes an empty string, which the filter drops. The
     * Maybe is then empty, flatMapSingle signals NoSuchElementException, and addCommentFailure
     * resets the sending state.
     */
    fun addComment(comment: String) {

        if (!isPremiumAllowed) {
            loginRequest.value = "Artwork Comment"
            return
        }

        commentSending.value = true

        val mediaId: String? = currentMediaId

        compositeDisposable.add(Single.just(mediaId ?: "")
                .filter { str -> str.isNotEmpty() }
                .flatMapSingle { s -> commentsRepository.addComment(s, comment).toSingle() }
                .doOnSuccess { id ->
                    AnalyticsTracker2.track(CommentEvent("Add",
                            id,
                            mediaId))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ id -> addCommentSuccess(id) },
                           { throwable -> addCommentFailure(throwable) }
                ))

    }

    /**
     * The comment list is reloaded before the sending flag is cleared and success is reported.
     */
    private fun addCommentSuccess(id: String) {
        reloadCommentsSource()
        commentSending.value = false
        commentAddSuccess.setValue(true)
        Timber.d("Comment with id = %s was added", id)
    }

    /**
     * Flags an offline failure if the device is offline, then reports false and clears the sending
     * state.
     */
    private fun addCommentFailure(throwable: Throwable?) {
        selectCurrentUserFailure()
        commentAddSuccess.value = false
        commentSending.value = false
        Timber.e(throwable)
    }

    /**
     * True only when the device is offline at the time of the failure, so the screen can tell a
     * network problem from other errors.
     */
    private fun selectCurrentUserFailure() {
        commentAddFailed.value = !connectivity.isOnline()
    }

    /**
     * Builds CommentData from the liked flag, whether the current user wrote the comment, and the
     * comment id.
     */
    fun reportCommentFor(commentId: String, liked: Boolean, commentUserId: String?) {
        compositeDisposable.add(userRepository.currentUser
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ user ->
                    commentData.setValue(CommentData(liked, user.userId == commentUserId, commentId))
                }) { throwable -> Timber.e(throwable) })

    }

    fun selectUserFromProfile(user: User) {
        userSelection.setValue(user)
    }

    /**
     * The callback is held weakly and is invoked when login is missing and on error. If it has
     * already been collected, nothing is invoked. The analytics event runs in doOnSuccess, so it
     * is tracked only for a successful result.
     */
    fun likeComment(commentId: String, likedByYou: Boolean, actionLikeErrorWeakReference: WeakReference<() -> Unit>) {
        if (!isPremiumAllowed) {
            loginRequest.setValue(
                    "Artwork Comment")
            actionLikeErrorWeakReference.get()?.invoke()
            return
        }
        val likeCommentAction: Maybe<Boolean>
        likeCommentAction = if (likedByYou) {
            commentsRepository.unlikeComment(commentId).doOnSuccess {
                AnalyticsTracker2.track(CommentEvent("UnLike",
                        commentId, currentMediaId))
            }
        } else {
            commentsRepository.likeComment(commentId).doOnSuccess {
                AnalyticsTracker2
                        .track(CommentEvent("Like", commentId,
                                currentMediaId))
            }
        }

        // Used only in the log message below.
        val status = if (likedByYou) "unliked" else "liked"

        compositeDisposable.add(likeCommentAction
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    reloadCommentsSource()
                    Timber.d("Comment $commentId is $status")
                }) { throwable ->
                    actionLikeErrorWeakReference.get()?.invoke()
                    selectCurrentUserFailure()
                    Timber.e(throwable)
                })

    }

    /**
     * When logged in, fewer than 5 stored reports calls allowFunc, for example 4 allows and 5 does
     * not. When not logged in, neither callback runs; reportComment is called with pattern
     * instead.
     */
    fun checkReportLimit(pattern: String?, allowFunc: () -> Unit, disallowFunc: () -> Unit) {
        val reportCount = prefsRepository.reportCount.get()
        if (isPremiumAllowed) {
            if (reportCount < 5) {
                allowFunc()
            } else {
                disallowFunc()
            }
        } else
            reportComment(pattern)
    }


}
