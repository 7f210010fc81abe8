/*
 * Binds a section header row by showing the model's text in a single text view.
 */
package com.brivirel.coloring_book.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.brivirel.coloring_book.social.notifications.NotificationSectionModel
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.view.OnItemClickListener

class NotificationSectionViewHolder constructor(
        view: View
) : BaseNotificationViewHolder<NotificationSectionModel, Marker>(view) {

    lateinit var descriptionTextView: AppCompatTextView

    override fun bind(model: NotificationSectionModel, isLast: Boolean, listener: OnItemClickListener<Marker>?) {
        // Calling super first stores the click listener in the base class.
        super.bind(model, isLast, listener)
        bindText(model)
    }

    private fun bindText(model: NotificationSectionModel) {
        descriptionTextView.text = model.text
    }
}
