/*
 * Fills one comment row from a CommentModel and turns avatar, name and like taps, double taps and
 * long presses into calls on CommentsListener. bind must run before any touch reaches the row,
 * because every gesture callback reads the lateinit comment it sets. A like, from the heart icon
 * or a double tap, first plays a scale animation that shows the flipped icon at once. When the
 * animation ends it asks the listener to toggle the like, and the callback passed along redraws
 * the icon from whatever comment.isLikedByYou then holds. lastTapTime links the two gesture
 * listeners, so a long press right after a double tap is not reported.
 */
package com.brivirel.coloring_book.comments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.text.format.DateUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.data.model.social.remote.data.comments.Comment
import com.brivirel.coloring_book.social.comment.CommentItem
import com.brivirel.coloring_book.social.comment.CommentModel
import com.brivirel.mandala.coloring.book.R
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Views are looked up by ViewIds on each use rather than kept in fields.
 */
class CommentViewHolder2(private val commentsListener: CommentsListener, private val itemView: View) {

    lateinit var comment: Comment

    private val gestureListener = object : GestureDetector.OnGestureListener {
        override fun onLongPress(e: MotionEvent) {
            // Ignore long presses that come right after a double tap
            if (System.currentTimeMillis() - lastTapTime > DOUBLE_TAP_MAX_DELTA) {
                val commentId = comment.commentId
                // Comments without an id cannot be reported, so the press is ignored.
                if (commentId != null) {
                    commentsListener.onCommentReport(commentId, comment.isCanDelete, comment.userId)
                }
            }
        }

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float) = true

        override fun onSingleTapUp(e: MotionEvent) = true

        // Claiming the down event lets the row keep receiving the rest of the gesture, which
        // double tap and long press detection need.
        override fun onDown(e: MotionEvent) = true

        override fun onShowPress(e: MotionEvent) {
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float) = true
    }

    private var gestureDetector: GestureDetector = GestureDetector(itemView.context, gestureListener)

    /**
     * Written by onDoubleTap and read by onLongPress.
     */
    private var lastTapTime = 0L

    private val doubleTapListener = object : GestureDetector.OnDoubleTapListener {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            lastTapTime = System.currentTimeMillis()
            animateLikeAndUpdate()
            return true
        }

        override fun onDoubleTapEvent(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent) = true
    }

    private fun animateLikeAndUpdate() {
        playLikeAnimation {
            toggleLike {
                setLikeIcon(itemView.findViewById<ImageView>(ViewIds.iv_like), comment.isLikedByYou)
            }
        }
    }

    private fun toggleLike(action: () -> Unit) {
        // Passes the state from before the toggle; with a null id nothing is sent and the icon
        // refresh never runs.
        comment.commentId?.let { commentsListener.onCommentLikeClick(it, comment.isLikedByYou, action) }
    }

    private fun onAvatarClick(model: CommentModel) {
        model.authorUser?.let { commentsListener.onUserClicked(it) }
    }

    /**
     * Start time of the last played like animation, used to throttle repeated likes.
     */
    private var lastAnimationTime = 0L
    private var likeAnimator: ObjectAnimator? = null

    private fun playLikeAnimation(endAction: () -> Unit) {
        val currentTime = System.currentTimeMillis()
        // Throttles likes: after a start at t=0, a request at t=900 ms is ignored and one at
        // t=1300 ms plays, since the gap must exceed 1200 ms and nothing may be running.
        if (likeAnimator?.isRunning != true && currentTime - lastAnimationTime > ANIMATION_DURATION * 2) {
            lastAnimationTime = currentTime

            likeAnimator?.cancel()
            // Goes from 0.6 to 1 and back to 0.6, so the icon ends at the resting scale bind sets.
            val scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, .6f, 1f, .6f)
            val scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, .6f, 1f, .6f)
            likeAnimator =
                ObjectAnimator.ofPropertyValuesHolder(
                    itemView.findViewById<ImageView>(ViewIds.iv_like),
                    scaleX,
                    scaleY
                )

            likeAnimator?.duration = ANIMATION_DURATION

            likeAnimator?.addListener(object : AnimatorListenerAdapter() {
                // Re-enables the row and icon, then runs endAction, which sends the like toggle.
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    with(itemView) {
                        isEnabled = true
                        itemView.findViewById<ImageView>(ViewIds.iv_like).isEnabled = true
                        endAction.invoke()
                    }
                }

                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    with(itemView) {
                        // Disabling the row and icon during the animation blocks further taps, and
                        // the icon shows the opposite of the current like state right away.
                        isEnabled = false
                        itemView.findViewById<ImageView>(ViewIds.iv_like).isEnabled = false
                        setLikeIcon(itemView.findViewById<ImageView>(ViewIds.iv_like), !comment.isLikedByYou)
                    }
                }
            })

            likeAnimator?.start()
        }
    }

    fun bind(model: CommentItem, selected: Boolean) {
        // Any CommentItem that is not a CommentModel makes this cast throw ClassCastException.
        model as CommentModel

        comment = model.comment

        Glide.with(itemView).load(model.authorUser?.avatarPath).placeholder(R.drawable.gr_profile_default_avatar)
            .error(R.drawable.gr_profile_default_avatar)
            .into(itemView.findViewById<CircleImageView>(ViewIds.image_view_avatar))

        itemView.findViewById<TextView>(ViewIds.text_view_name).text = model.authorUser?.name
        itemView.findViewById<TextView>(ViewIds.tv_comment).text = model.comment.content

        val likeIconView = itemView.findViewById<ImageView>(ViewIds.iv_like)

        // Resting scale matches the animation's start and end values, so a rebound row shows no
        // jump.
        likeIconView.scaleX = .6f
        likeIconView.scaleY = .6f

        // INVISIBLE hides the divider but keeps its space, so the selected row keeps its height.
        itemView.findViewById<View>(ViewIds.line).visibility = if (selected) View.INVISIBLE else View.VISIBLE

        setLikeIcon(likeIconView, model.comment.isLikedByYou)

        // createdTime is in seconds and is turned into milliseconds; times are shown to the
        // second, and times older than a week are shown as dates.
        itemView.findViewById<TextView>(ViewIds.tv_time).text = DateUtils.getRelativeDateTimeString(
            itemView.findViewById<TextView>(ViewIds.tv_time).context, model.comment.createdTime * 1000L,
            DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0
        )

        val likes = model.comment.likes
        // A zero count shows an empty label instead of formatting 0.
        itemView.findViewById<TextView>(ViewIds.tv_likes).text = if (likes == 0L) "" else
            String.format(itemView.context.resources.getString(R.string.comment_likes), likes)

        itemView.findViewById<CircleImageView>(ViewIds.image_view_avatar).setOnClickListener { onAvatarClick(model) }
        itemView.findViewById<TextView>(ViewIds.text_view_name).setOnClickListener { onAvatarClick(model) }

        likeIconView.setOnClickListener { animateLikeAndUpdate() }

        gestureDetector.setOnDoubleTapListener(doubleTapListener)

        // Returns the detector's result, so the row uses up only the events the detector claims.
        itemView.setOnTouchListener { v, event -> gestureDetector.onTouchEvent(event) }
    }

    fun unbind() {
        // Stops any running like animation before the row is reused.
        likeAnimator?.cancel()
        itemView.findViewById<CircleImageView>(ViewIds.image_view_avatar).setOnClickListener(null)
        itemView.findViewById<ImageView>(ViewIds.iv_like).setOnClickListener(null)
        gestureDetector.setOnDoubleTapListener(null)
        itemView.setOnTouchListener(null)
    }

    private fun setLikeIcon(view: ImageView, isLiked: Boolean) {
        view.setImageResource(if (isLiked) R.drawable.ic_like_active else R.drawable.ic_like_inactive)
    }

    companion object {

        /**
         * DOUBLE_TAP_MAX_DELTA works out to 1200 ms, which is also the throttle gap in
         * playLikeAnimation.
         */
        private const val ANIMATION_DURATION = 600L
        private const val DOUBLE_TAP_MAX_DELTA = ANIMATION_DURATION * 2
    }

}
