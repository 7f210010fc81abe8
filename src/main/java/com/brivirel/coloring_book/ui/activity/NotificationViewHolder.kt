/*
 * Binds one activity notification row. It loads the avatar and artwork thumbnail through Glide at
 * avatarSize, builds an HTML description with the user name in bold, and shows a relative
 * timestamp. bind stores the model and registers this holder as the row's click handler. onClick
 * later reads that stored model to build a user or media click marker for the listener, so it
 * depends on bind having run.
 */
package com.brivirel.coloring_book.ui.activity

import android.os.Build
import android.text.Html
import android.text.format.DateUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.brivirel.coloring_book.image.loader.GlideHelper
import com.brivirel.coloring_book.image.loader.GlideRequestOptions
import com.brivirel.coloring_book.social.notifications.NotificationActivityModel
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.view.OnItemClickListener
import com.brivirel.mandala.coloring.book.R
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale

class NotificationViewHolder(view: View) : BaseNotificationViewHolder<NotificationActivityModel, Marker>(view),
        View.OnClickListener {
    /**
     * This value is the Glide override size for both the avatar and the artwork requests.
     */
    @JvmField
    var avatarSize: Int = 0

    lateinit var avatarImageView: CircleImageView
    lateinit var artworkImageView: AppCompatImageView
    lateinit var descriptionTextView: AppCompatTextView
    lateinit var dateTextView: AppCompatTextView

    private var activityModel : NotificationActivityModel? = null

    override fun onClick(v: View) {
        val marker: Marker?

        if (activityModel?.target == "user") {
            marker = NotificationUserClickModel(activityModel?.user)
        } else if(activityModel?.target == "media") {
            marker = NotificationMediaClickModel(activityModel?.media)
        } else {
            return
        }

        // Trigger click event
        onClickListener?.onItemClick(itemView, adapterPosition, marker)
    }

    override fun bind(model: NotificationActivityModel, isLast: Boolean, listener: OnItemClickListener<Marker>?) {
        super.bind(model, isLast, listener)
        activityModel = model



        val requestOptions = GlideRequestOptions()
                .override(avatarSize)

        // Load author's avatar
        GlideHelper.getGlideRequestManager(avatarImageView.context)
                .load(model.userAvatarPath)
                .apply(requestOptions)
                .placeholder(R.drawable.gr_profile_default_avatar)
                .error(R.drawable.gr_profile_default_avatar)
                .into(avatarImageView)

        // Set notification text
        val locale = Locale.getDefault()
        // For the name Ann and the text liked your painting, this gives <b>Ann</b> liked your
        // painting, which renders with the name in bold.
        val description = String.format(locale, "<b>%s</b> %s", model.userName, model.text)
        // The overload that takes flags exists from API 24. Older versions use the deprecated
        // one-argument call.
        descriptionTextView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(description)
        }

        // Set date text (indicating how much time ago did the notification happen)
        val now = System.currentTimeMillis()
        // The minimum resolution is one minute. Past the one-week transition, the text switches
        // from a relative span to a date.
        dateTextView.text = DateUtils.getRelativeDateTimeString(dateTextView.context,
                model.createdAtMillis,
                DateUtils.MINUTE_IN_MILLIS,
                DateUtils.WEEK_IN_MILLIS,
                0)

        // Load the painting's preview
        GlideHelper.getGlideRequestManager(artworkImageView.context)
                .load(model.thumbnailPath)
                .apply(requestOptions)
                .into(artworkImageView)

        // Do not show the preview if the item doesn't have the painting attached.
        artworkImageView.visibility = if (model.mediaId == null) View.GONE else View.VISIBLE

        // The listener is set on every bind, so a recycled row's click always reads this holder's
        // current model.
        itemView.setOnClickListener(this)
    }


}
