/*
 * Shows one artwork with its comment thread and social actions, passing each user action to
 * ArtworkViewModel and drawing the view model's LiveData states. onCreate sets up the toolbar and
 * a Glide request helper, gives the launch intent to the view model, registers observers, and then
 * builds the CommentsAdapter that holds the artwork header and a paged comment list. New comment
 * pages load on swipe-to-refresh or when the list is scrolled to its end. Report, delete and
 * premium flows run through dialogs and other activities, and their results go back to the view
 * model. A commentsLoaded flag is set before a comment report, and onReportSent reads it to choose
 * between reloading comments and closing the screen.
 */
package com.brivirel.coloring_book.ui.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.coloring_book.comments.CommentData
import com.brivirel.coloring_book.comments.CommentDialogData
import com.brivirel.coloring_book.comments.CommentDialogFragment
import com.brivirel.coloring_book.comments.CommentView
import com.brivirel.coloring_book.comments.CommentsAdapter
import com.brivirel.coloring_book.comments.CommentsListener
import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.domain.model.media.RecolorModel
import com.brivirel.coloring_book.edit.ColoringActivity
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator
import com.brivirel.coloring_book.image.loader.GlideApp
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.cache.PerformanceChecker
import com.brivirel.coloring_book.artwork.ImageRequestFactory
import com.brivirel.coloring_book.artwork.ColorizerRequests
import com.brivirel.coloring_book.artwork.ImageRequestFactory2
import com.brivirel.coloring_book.social2.CurrentUserRepository
import com.brivirel.coloring_book.social.model.ProfileHeaderModel
import com.brivirel.coloring_book.social.artwork.ArtworkMediaModel
import com.brivirel.coloring_book.social.comment.CommentItem
import com.brivirel.coloring_book.model.users.RankingType
import com.brivirel.coloring_book.social.comments.CommentsRepository
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.social.media.MediaSocialRepository
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.ui.common.BaseAlertDialog
import com.brivirel.coloring_book.ui.common.BaseBannerActivity
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.ui.login.LoginActivity
import com.brivirel.coloring_book.ui.premium.PremiumNavigator
import com.brivirel.coloring_book.ui.profile.ProfileActivity
import com.brivirel.coloring_book.ui.report_abuse.ReportAbusePickerFragment
import com.brivirel.coloring_book.ui.users.UsersActivity
import com.brivirel.coloring_book.unlock.UnlockFeature
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.DataChangeCallback
import com.brivirel.coloring_book.utils.WeakDataObserver
import com.brivirel.coloring_book.utils.display.FragmentTransactions
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.coloring_book.view.OnItemClickListener
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_artwork_media.*
import org.parceler.Parcels
import java.lang.ref.WeakReference
import timber.log.Timber

class ArtworkActivity : BaseBannerActivity<ArtworkViewModel>(), BaseAlertDialog.Listener,
  ReportAbusePickerFragment.ReportListener, OnItemClickListener<Marker>, DataChangeCallback, CommentsListener, CommentView {
  /**
   * Always true; both up-navigation paths pass this value to showOnBackAds.
   */
  override fun interHelperShouldHandleOnBack(): Boolean {
    return true
  }
  /**
   * Called through the WeakDataObserver registered on the adapter, so every adapter data change
   * rebuilds the options menu and gives onCreateOptionsMenu another chance to inflate it once a
   * profile header exists.
   */
  override fun onDataChanged() {
    invalidateOptionsMenu()
  }
  override fun onItemClick(view: View, position: Int, model: Marker) {
  }
  override fun bindLikeButton(imageView: ImageView) {
  }
  override fun onArtworkLikeClick() {
    getViewModel().likeArtwork()
  }
  override fun onLikesClick() {
    getViewModel().shareMedia()
  }
  override fun onCommentClick() {
    et_comment.requestFocus()
    showKeyboard()
  }
  override fun onRecolorClick() {
    getViewModel().recolor()
    // Setting this flag makes finishWithResult close with plain finish() instead of playing the
    // shared-element return transition.
    shouldDisableTransition = true
  }
  override fun onCommentReport(commentId: String, isReply: Boolean, reason: String?) {
    getViewModel().reportCommentFor(commentId, isReply, reason)
  }
  override fun onUserClicked(author: User) {
    getViewModel().selectUserFromProfile(author)
  }
  override fun onCommentLikeClick(commentId: String, isLiked: Boolean, actionLikeError: () -> Unit) {
    // The error callback is wrapped in a WeakReference, so the view model only holds it weakly and
    // the caller's lambda is not kept alive by this reference.
    getViewModel().likeComment(commentId, isLiked, WeakReference(actionLikeError))
  }
  override fun onReplyClick() {
  }
  override fun onFollowClick() {
    getViewModel().followUser()
  }
  override fun getViewModel(): ArtworkViewModel {
    // ViewModelProviders keeps one ArtworkViewModel per activity, across configuration changes
    // too. Later calls get that stored instance, so the model built by the factory is used only
    // when none exists yet.
    var viewModel: ArtworkViewModel = ViewModelProviders.of(this, viewModelProviderFactory)
      .get(ArtworkViewModel::class.java)
    return viewModel
  }
  override fun getViewModelProviderFactory(): ViewModelProvider.Factory {
    // Canvas requests use a Glide instance bound to the application context, so they follow the
    // application lifecycle rather than this activity's.
    var canvasRequests: ColorizerRequests = requestsFactory.createCanvasRequests(GlideApp.with(getApplicationContext()))
    // One ArtworkViewModel is built up front from the injected fields below and wrapped in
    // ViewModelFactory.
    var viewModel: ArtworkViewModel = ArtworkViewModel(preferences, connectivity,
      getResources(), mediaRepository, performanceChecker,
      imageCreator, imagesRepository, canvasRequests,
      userRepository, currentUserRepository,
      commentsRepository, unlockedFeaturesStatusProvider)
    return ViewModelFactory(viewModel)
  }
  override fun shouldDisableReturnTransition(): Boolean {
    return shouldDisableTransition
  }
  /**
   * The Injection lookups run when the activity object is created, before onCreate first calls
   * getViewModel.
   */
  private val imageCreator: ImageCreator = Injection.get().provideImageCreator()
  private val requestsFactory: ImageRequestFactory2 = Injection.get().provideImageRequestFactory()
  private val connectivity: NetworkConnectivity = Injection.get().provideConnectivity()
  private val performanceChecker: PerformanceChecker = Injection.get().providePerformanceChecker()
  private val imagesRepository: ImageRepository = Injection.get().provideImageRepository()
  private val mediaRepository: MediaSocialRepository = Injection.get().provideMediaRepository()
  private val preferences: AppPreferences = Injection.get().providePreferences()
  private val currentUserRepository: CurrentUserRepository = Injection.get().provideCurrentUserRepository()
  private val commentsRepository: CommentsRepository = Injection.get().provideCommentsRepository()
  private val userRepository: UserRepository = Injection.get().provideUserRepository()
  private val unlockedFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider = Injection.get().provideUnlockedRemoteFeaturesStatusProvider()
  /**
   * Set in onCreate from an activity-scoped Glide instance, and handed to the adapter together
   * with each artwork model.
   */
  private var artworkRequests: ImageRequestFactory? = null
  private lateinit var adapter: CommentsAdapter
  /**
   * Lazy because the activity's resources cannot be read before it is attached. The value is first
   * read on the first observeComments call.
   */
  private val prefetch: Int by lazy { getResources().getInteger(com.brivirel.mandala.coloring.book.R.integer.item_comments_prefetch_count) }
  /**
   * Sends adapter data changes back to onDataChanged; it is registered in setupCommentsList.
   */
  private val adapterDataObserver: WeakDataObserver = WeakDataObserver(this)
  // Requests the next page once the list is scrolled to its end, unless all items already fit on screen
  private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
    // These fields are shared by the two callbacks: onScrolled records the latest movement, and
    // onScrollStateChanged reads it when scrolling settles.
    private var wholeListVisible: Boolean = false
    private var scrollingDown: Boolean = false
    private var lastDy: Int = 0
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      super.onScrolled(recyclerView, dx, dy)
      try
      {
        // The flag is set from the sign of dy: a positive dy means the list is moving toward its
        // end.
        scrollingDown = dy > 0
        lastDy = dy
        var layoutManager: LinearLayoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
        var firstVisibleItem: Int = layoutManager.findFirstCompletelyVisibleItemPosition()
        var lastCompletelyVisibleItem: Int = layoutManager.findLastCompletelyVisibleItemPosition()
        // Example: with 5 items and positions 0 through 4 all fully on screen, first is 0 and last
        // is 4, so the whole list fits and no page request follows.
        wholeListVisible = firstVisibleItem == 0 && lastCompletelyVisibleItem == (adapter.getItemCount() - 1)
      }
      catch (e: Exception)
      {
        // Any exception here, including from the cast or an adapter not yet set, is logged and
        // swallowed so the scroll callback does not crash the screen.
        Timber.e(e)
      }
    }
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      super.onScrollStateChanged(recyclerView, newState)
      try
      {
        // Stops unless the list rests at its bottom after being scrolled. If it can still move
        // down, or cannot move up (at the top, or too short to scroll), there is nothing to load.
        // Example: at the end of a long list, canScrollVertically(1) is false and
        // canScrollVertically(-1) is true, so the check passes.
        if (recyclerView.canScrollVertically(1) || (recyclerView.canScrollVertically(-1) == false))
        {
          return
        }
        else if ((scrollingDown == false) || wholeListVisible)
        {
          return
        }
        // Only reached when the last movement was downward and some items were off screen; a fully
        // visible list never asks for a reload.
        getViewModel().requestCommentsReload(true)
      }
      catch (e: Exception)
      {
        Timber.e(e)
      }
    }
  }
  private var reportAbuseFragment: ReportAbusePickerFragment? = null
  /**
   * Set only by onRecolorClick, read by shouldDisableReturnTransition and finishWithResult, and
   * never reset in this class.
   */
  private var shouldDisableTransition: Boolean = false
  private val commentTextWatcher: TextWatcher = object : TextWatcher {
    override fun afterTextChanged(text: Editable) {
      // Any character counts, whitespace included: a single space gives length 1, turns the icon
      // green and enables sending. An empty field greys the icon and disables the button, which
      // also happens after commentAddSuccessState clears the text.
      var hasComment: Boolean = text.toString().length > 0
      tintImage(iv_send, if (hasComment) {
                     com.brivirel.mandala.coloring.book.R.color.comments_green }
                     else {
                     com.brivirel.mandala.coloring.book.R.color.fab_menu_icon })
      iv_send.setEnabled(hasComment)
    }
    override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
    }
    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
    }
  }
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(com.brivirel.mandala.coloring.book.R.layout.activity_artwork_media)
    setupToolbar()
    // Created before the observers are registered, because the artworkMedia observer passes it to
    // the adapter.
    artworkRequests = requestsFactory.createArtworkRequests(GlideApp.with(this))
    // The view model reads the extras written by createIntent before any of its state is observed.
    getViewModel().handleIntent(getIntent())
    // The observers use adapter, which setupCommentsList creates on the next line. This works
    // because LiveData delivers values only once the activity is started, after onCreate returns.
    observeViewModel()
    setupCommentsList()
    et_comment.addTextChangedListener(commentTextWatcher)
    iv_send.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        // The text is sent exactly as typed. The field is cleared only when commentAddSuccessState
        // reports success, so a failed send keeps the draft.
        getViewModel().addComment(et_comment.getText().toString())
      }
    })
  }
  override fun onDestroy() {
    // Listeners that capture this activity are detached before super.onDestroy runs.
    rv_comments.removeOnScrollListener(scrollListener)
    et_comment.removeTextChangedListener(commentTextWatcher)
    iv_send.setOnClickListener(null)
    swipe_refresh.setOnRefreshListener(null)
    super.onDestroy()
  }
  private fun setupToolbar() {
    toolbar.setTitle("")
    setSupportActionBar(toolbar)
    var ab = getSupportActionBar()
    if (ab != null)
    {
      ab.setDisplayHomeAsUpEnabled(true)
      ab.setDisplayShowHomeEnabled(true)
    }
  }
  private fun showKeyboard() {
    val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT)
  }
  private fun observeComments() {
    // Each call asks the view model for a paged list using the prefetch count and attaches a new
    // observer. It runs first when the artwork arrives and again on every swipe refresh.
    getViewModel().loadComments(prefetch).observe(this, object : Observer<PagedList<CommentItem>> {
      override fun onChanged(comments: PagedList<CommentItem>?) {
        if (comments != null)
        {
          adapter.submitList(comments)
          // The first delivered list stops the swipe-refresh spinner started by the user's pull.
          swipe_refresh.setRefreshing(false)
        }
      }
    })
  }
  private fun showSnackbar(msg: String) {
    Snackbar.make(findViewById<View>(android.R.id.content), msg, Snackbar.LENGTH_LONG).show()
  }
  private fun showDeleteDialog() {
    // The same tag names the dialog and its fragment transaction. onDialogPositiveBtnClicked does
    // not check tags, so this dialog's OK button deletes the artwork.
    var deleteDialogBuilder: BaseAlertDialog.Builder = BaseAlertDialog.Builder("delete_dialog")
    deleteDialogBuilder.setGraphicRes(com.brivirel.mandala.coloring.book.R.drawable.gr_delete)
    deleteDialogBuilder.setTitleRes(com.brivirel.mandala.coloring.book.R.string.action_delete_msg)
    deleteDialogBuilder.setNegativeBtnRes(com.brivirel.mandala.coloring.book.R.string.btn_cancel)
    deleteDialogBuilder.setPositiveBtnRes(com.brivirel.mandala.coloring.book.R.string.btn_ok)
    var dialog: BaseAlertDialog = BaseAlertDialog.newInstance(deleteDialogBuilder.build())
    dialog.listener = this
    FragmentTransactions.showFragment(getSupportFragmentManager(), dialog, "delete_dialog")
  }
  private fun hideKeyboard() {
    val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses a new, unattached View when nothing has focus, so there is still a receiver to ask for
    // a window token.
    imm.hideSoftInputFromWindow((getCurrentFocus() ?: View(this)).getWindowToken(), 0)
  }
  private fun observeCommentsState() {
    getViewModel().commentSendingState.observe(this, object : Observer<Boolean> {
      override fun onChanged(isLoading: Boolean?) {
        if (isLoading != null)
        {
          // While a comment is sending, the progress indicator shows and the keyboard and field
          // focus are dropped. When the value is false, only the indicator is hidden.
          pb_comments.setVisibility(if (isLoading) View.VISIBLE else View.GONE)
          if (isLoading)
          {
            hideKeyboard()
            et_comment.clearFocus()
          }
        }
      }
    })
    getViewModel().commentAddSuccessState.observe(this, object : Observer<Boolean> {
      override fun onChanged(res: Boolean?) {
        if (res != null && res)
        {
          et_comment.setText("")
        }
      }
    })
    getViewModel().commentDataState.observe(this, object : Observer<CommentData> {
      override fun onChanged(data: CommentData?) {
        // Null values are passed through too; showDeleteCommentDialog returns early on them.
        showDeleteCommentDialog(data)
      }
    })
    getViewModel().commentsCountState.observe(this, object : Observer<String> {
      override fun onChanged(commentsNumber: String?) {
        // A null count is shown as an empty string rather than leaving the previous number on
        // screen.
        adapter.setNumber(if (commentsNumber != null) {
                          commentsNumber }
                          else {
                          "" })
      }
    })
    getViewModel().commentsHintState.observe(this, object : Observer<String> {
      override fun onChanged(commentsDisabled: String?) {
        if (commentsDisabled != null)
        {
          et_comment.setHint(commentsDisabled)
        }
      }
    })
    getViewModel().commentsReloadState.observe(this, object : Observer<Boolean> {
      override fun onChanged(isLoading: Boolean?) {
        if (isLoading != null)
        {
          setLoading(isLoading)
        }
      }
    })
    getViewModel().commentAddErrorState.observe(this, object : Observer<Boolean> {
      override fun onChanged(isNetworkError: Boolean?) {
        if (isNetworkError != null)
        {
          // True selects the connectivity message and false the generic error; null shows nothing.
          Toast.makeText(this@ArtworkActivity, if (isNetworkError) com.brivirel.mandala.coloring.book.R.string.check_internet
            else com.brivirel.mandala.coloring.book.R.string.something_went_wrong, Toast.LENGTH_LONG).show()
        }
      }
    })
    getViewModel().commentReportState.observe(this, object : Observer<Pair<String, String?>?> {
      override fun onChanged(ids: Pair<String, String?>?) {
        if (ids != null)
        {
          // Builds an email draft rather than sending anything itself. Example for media "m1" and
          // comment "c7": the body is "MediaId = m1", newline, "CommentId = c7", newline, then the
          // separator line and the localized description prompt. Without a comment id, only the
          // first line and one newline come before the separator.
          var intent: Intent = Intent(Intent.ACTION_SENDTO)
          intent.setData(Uri.parse("mailto:support@mail.example"))
          intent.putExtra(Intent.EXTRA_TEXT, ("MediaId = " + ids.first) + (if (ids.second == null) {
                                                                               "\n" }
                                                                               else {
                                                                               "\nCommentId = " + ids.second + "\n" }) +
            " _ _ _ _ _ _ _ _ _ _ _\n\n" + getString(com.brivirel.mandala.coloring.book.R.string.report_describe))
          // Launches only when some app handles SENDTO, since startActivity would otherwise throw
          // ActivityNotFoundException.
          if (intent.resolveActivity(getPackageManager()) != null)
          {
            startActivity(intent)
          }
        }
      }
    })
  }
  private fun observeViewModel() {
    getViewModel().profile.observe(this, object : Observer<ProfileHeaderModel> {
      override fun onChanged(header: ProfileHeaderModel?) {
        if (header != null)
        {
          adapter.setHeader(header)
        }
      }
    })
    getViewModel().artworkMedia.observe(this, object : Observer<ArtworkMediaModel> {
      override fun onChanged(m: ArtworkMediaModel?) {
        if (m != null)
        {
          // The artwork model and the activity's request helper go to the adapter together as a
          // Pair, so the image loads through this activity's Glide instance.
          adapter.setArtwork(Pair(m, artworkRequests))
          // Comments are requested only once artwork data exists, and the refresh listener is
          // attached at the same time. Each new artwork value requests comments again and replaces
          // the listener.
          observeComments()
          swipe_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
              observeComments()
            }
          })
        }
      }
    })
    getViewModel().recolorAllowed.observe(this, object : Observer<Boolean> {
      override fun onChanged(isLoading: Boolean?) {
        // Null counts as false here, as it does for commentsErrorState below.
        adapter.setLoading(isLoading != null && isLoading)
      }
    })
    getViewModel().recolorModelState.observe(this, object : Observer<RecolorModel> {
      override fun onChanged(model: RecolorModel?) {
        if (model != null)
        {
          startRecolor(model)
        }
      }
    })
    getViewModel().likedState.observe(this, object : Observer<Boolean> {
      override fun onChanged(error: Boolean?) {
        if (error != null)
        {
          adapter.setError(error)
        }
      }
    })
    getViewModel().likesCountState.observe(this, object : Observer<Long> {
      override fun onChanged(userId: Long?) {
        if (userId != null)
        {
          adapter.setUserId(userId)
        }
      }
    })
    getViewModel().commentsErrorState.observe(this, object : Observer<Boolean> {
      override fun onChanged(empty: Boolean?) {
        adapter.setEmpty(empty != null && empty)
      }
    })
    getViewModel().loadingState.observe(this, object : Observer<Boolean?> {
      override fun onChanged(refreshing: Boolean?) {
        // Unlike the other flags, null counts as refreshing. This matches setupCommentsList, which
        // starts the adapter in the refreshing state.
        adapter.setRefreshing(refreshing == null || (refreshing))
      }
    })
    getViewModel().noticeState.observe(this, object : Observer<Void> {
      override fun onChanged(t: Void?) {
        showPremiumDialog()
      }
    })
    getViewModel().showPremiumState.observe(this, object : Observer<Boolean> {
      override fun onChanged(isPremium: Boolean?) {
        if (isPremium != null)
        {
          // Any non-null value, true or false, opens the unlock screen. Its result comes back to
          // onActivityResult under the same request code 2301.
          startActivityForResult(UnlockFeatureActivity.newIntent(this@ArtworkActivity,
            UnlockFeature.RECOLOR, null), 2301)
        }
      }
    })
    getViewModel().selectedUser.observe(this, object : Observer<User> {
      override fun onChanged(user: User?) {
        if (user != null)
        {
          openProfile(user)
        }
      }
    })
    getViewModel().shareMediaIdState.observe(this, object : Observer<String> {
      override fun onChanged(mediaId: String?) {
        // Empty ids are ignored as well as null ones.
        if ((mediaId != null) && (mediaId.length != 0))
        {
          openUsers(mediaId)
        }
      }
    })
    getViewModel().loginRequestState.observe(this, object : Observer<String?> {
      override fun onChanged(mediaId: String?) {
        if (mediaId != null)
        {
          openLogin(mediaId)
        }
      }
    })
    getViewModel().toast.observe(this, object : Observer<String> {
      override fun onChanged(mediaId: String?) {
        if (mediaId != null)
        {
          showSnackbar(mediaId)
        }
      }
    })
    getViewModel().closeScreenState.observe(this, object : Observer<Boolean?> {
      override fun onChanged(deleted: Boolean?) {
        if (deleted != null)
        {
          // The observed value goes straight into the result extra as the deleted flag.
          finishWithResult(deleted)
        }
      }
    })
    getViewModel().avatarPathState.observe(this, object : Observer<String?> {
      override fun onChanged(url: String?) {
        // The default avatar serves both as the placeholder while loading and as the image shown
        // when loading fails.
        Glide.with(this@ArtworkActivity).load(url).placeholder(com.brivirel.mandala.coloring.book.R.drawable.gr_profile_default_avatar)
          .error(com.brivirel.mandala.coloring.book.R.drawable.gr_profile_default_avatar).into(iv_current_user_avatar)
      }
    })
    getViewModel().onlineState.observe(this, object : Observer<Boolean?> {
      override fun onChanged(error: Boolean?) {
        // Only an explicit false shows the connectivity toast; null and true are ignored.
        if (error != null && (error) == false)
        {
          Toast.makeText(this@ArtworkActivity, com.brivirel.mandala.coloring.book.R.string.check_internet, Toast.LENGTH_LONG).show()
        }
      }
    })
    // The comment-related observers are registered last, in the same onCreate pass.
    observeCommentsState()
  }
  private fun setupCommentsList() {
    // The adapter starts in the refreshing state until loadingState reports otherwise.
    adapter = CommentsAdapter(this, this, unlockedFeaturesStatusProvider)
    adapter.setOnItemClickListener(this)
    adapter.registerAdapterDataObserver(adapterDataObserver)
    adapter.setRefreshing(true)
    // Added here and removed again in onDestroy.
    rv_comments.addOnScrollListener(scrollListener)
    rv_comments.setAdapter(adapter)
  }
  private fun startRecolor(model: RecolorModel) {
    startActivity(ColoringActivity.newIntentRecolorModel(this, model))
  }
  private fun openUsers(mediaId: String) {
    startActivity(UsersActivity.createIntent(this, RankingType.LIKES, mediaId))
  }
  private fun openLogin(mediaId: String) {
    startActivity(LoginActivity.createIntent(this, mediaId))
  }
  private fun finishWithResult(deleted: Boolean) {
    // The caller receives the deleted flag under "EXTRA_RESULT_KEY". After a recolor, finish()
    // skips the return transition; otherwise supportFinishAfterTransition plays it.
    setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_RESULT_KEY", deleted))
    if (shouldDisableTransition)
    {
      finish()
    }
    else
    {
      supportFinishAfterTransition()
    }
  }
  override fun onReportSent() {
    // The commentsLoaded flag marks a comment report, because showDeleteCommentDialog sets it when
    // the report picker opens. A sent comment report reloads the comment source and clears the
    // flag. A sent media report instead closes the screen with deleted set to true.
    getViewModel().incrementReportCount()
    if (getViewModel().isCommentsLoaded())
    {
      getViewModel().reloadCommentsSourceNow()
      getViewModel().setCommentsLoaded(false)
    }
    else
    {
      finishWithResult(true)
    }
  }
  override fun onReportDismissed() {
    // Clearing the flag here stops a later media report from being treated as a comment report.
    getViewModel().setCommentsLoaded(false)
  }
  private fun setLoading(isLoading: Boolean) {
    // Example: true shows the page progress bar, jumps to the last adapter position and schedules
    // a call that hides the bar 5000 ms later, even if no page arrived. False just hides it. Each
    // true value schedules its own hide.
    progress_bar_page.setVisibility(if (isLoading) View.VISIBLE else View.GONE)
    if (isLoading)
    {
      rv_comments.scrollToPosition(adapter.getItemCount() - 1)
      progress_bar_page.postDelayed(object : Runnable {
        override fun run() {
          setLoading(false)
        }
      }, 5000)
    }
  }
  override fun onDialogShown(dialog: BaseAlertDialog, tag: String) {
  }
  override fun onDialogHidden(dialog: BaseAlertDialog, tag: String) {
  }
  override fun onDialogNegativeBtnClicked(dialog: BaseAlertDialog, tag: String) {
  }
  override fun onDialogPositiveBtnClicked(dialog: BaseAlertDialog, tag: String) {
    // Every positive button reaches this method, and the delete dialog is the only BaseAlertDialog
    // this class shows with itself as listener.
    getViewModel().deleteArtwork()
  }
  override fun onSupportNavigateUp(): Boolean {
    // Same path as the home menu item: tell the view model about back handling, then run normal
    // back navigation.
    getViewModel().showOnBackAds(interHelperShouldHandleOnBack())
    onBackPressed()
    return true
  }
  protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only a successful return from the unlock screen launched with code 2301 retries the recolor;
    // a cancelled or other result is ignored.
    if ((requestCode == 2301) && (resultCode == Activity.RESULT_OK))
    {
      getViewModel().recolorAfterPremium()
    }
  }
  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    // Without a header no items are inflated. The menu is built again whenever onDataChanged
    // invalidates it.
    var header: ProfileHeaderModel? = getViewModel().profile.getValue()
    if (header != null)
    {
      getMenuInflater().inflate(com.brivirel.mandala.coloring.book.R.menu.menu_artwork, menu)
      updateMenuVisibility(menu, header.isCurrent)
    }
    return super.onCreateOptionsMenu(menu)
  }
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.getItemId())
    {
      android.R.id.home -> {
        getViewModel().showOnBackAds(interHelperShouldHandleOnBack())
        onBackPressed()
      }
      com.brivirel.mandala.coloring.book.R.id.item_report -> {
        // Reports here target the current media; a null or empty id makes the tap do nothing.
        var reportTarget: String? = getViewModel().currentMediaId
        if ((reportTarget != null) && (reportTarget.length != 0))
        {
          showReportDialog(reportTarget, false)
        }
      }
      com.brivirel.mandala.coloring.book.R.id.item_delete -> {
        showDeleteDialog()
      }
    }
    // Returns true for every item, unknown ids included, so no selection falls through to the
    // default handling.
    return true
  }
  private fun showReportDialog(targetId: String, isComment: Boolean) {
    // A null id means the media itself is being reported. The view model picks one of two
    // callbacks. The first replaces any open report picker with a new one for this target. The
    // second shows a confirmation with the report_count message, then calls reportComment with the
    // same id or null.
    getViewModel().checkReportLimit(if (isComment) targetId else null, {
      // Dismissing the previous picker first keeps a single report_abuse fragment at a time.
      reportAbuseFragment?.dismiss()
      reportAbuseFragment = ReportAbusePickerFragment.newInstance(targetId, isComment)
      reportAbuseFragment?.setListener(this)
      reportAbuseFragment?.show(getSupportFragmentManager(), "report_abuse")
    }, {
      var sendDialog: ShareConfirmDialog = ShareConfirmDialog.newInstance(getString(com.brivirel.mandala.coloring.book.R.string.report_count),
        {
          getViewModel().reportComment(if (isComment) targetId else null)
        })
      FragmentTransactions.showFragment(getSupportFragmentManager(), sendDialog, "send_dialog")
    })
  }
  private fun showDeleteCommentDialog(data: CommentData?) {
    if (data == null)
    {
      return
    }
    var commentId: String = data.commentId
    var canDelete: Boolean = data.ownComment
    var canReport: Boolean = data.reportable
    // ownComment decides whether delete is offered, and reportable decides whether report is. Each
    // action lambda returns true.
    FragmentTransactions.showFragment(getSupportFragmentManager(),
      CommentDialogFragment.newInstance(CommentDialogData(canDelete, canReport, {
        getViewModel().deleteComment(commentId)
        true
      }, {
        showReportDialog(commentId, true)
        // The flag is set right after the picker is requested and is read only later, when
        // onReportSent fires.
        getViewModel().setCommentsLoaded(true)
        true
      })), "delete_comment_dialog")
  }
  private fun updateMenuVisibility(menu: Menu, isCurrent: Boolean) {
    // Owners of the artwork see delete but not report; everyone else sees report but not delete.
    menu.findItem(com.brivirel.mandala.coloring.book.R.id.item_delete).setVisible(isCurrent)
    menu.findItem(com.brivirel.mandala.coloring.book.R.id.item_report).setVisible(isCurrent == false)
  }
  private fun showPremiumDialog() {
    PremiumNavigator().startPremiumFromActivity(this, "Default", "Recolor")
  }
  private fun openProfile(user: User) {
    startActivity(ProfileActivity.createIntent(this, user))
  }
  /**
   * Takes a colour resource id, not a colour value, and resolves it against this activity before
   * using it as a filter.
   */
  private fun tintImage(view: ImageView, @ColorRes color: Int) {
    view.setColorFilter(ContextCompat.getColor(this, color))
  }
  companion object IntentFactory {
    /**
     * Media and user are wrapped with Parceler, and the section is stored by its name string.
     * These are the extras that the view model's handleIntent receives in onCreate.
     */
    fun createIntent(context: Context, media: Media, user: User, artworkList: MediaSection): Intent {
      var intent: Intent = Intent(context, ArtworkActivity::class.java)
      intent.putExtra("EXTRA_MEDIA", Parcels.wrap(media))
      intent.putExtra("EXTRA_USER", Parcels.wrap(user))
      intent.putExtra("EXTRA_ARTWORK_LIST", artworkList.name)
      return intent
    }
  }
}
