/*
 * Bundles a filter item with its string title, drawable icon, numeric id and premium flag as a
 * Marker, and gives it value equality over all five fields.
 */
package com.brivirel.coloring_book.ui.share_filters

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.brivirel.coloring_book.filter.item.FilterItem
import com.brivirel.coloring_book.ui.common.Marker

class ShareFilterModel(val filter: FilterItem<*>,
                       @StringRes val title: Int,
                       @DrawableRes val iconRes: Int,
                       val id: Int,
                       val premium: Boolean) : Marker {

    /**
     * Equality checks reference identity first, then the type, then each field in the order
     * hashCode uses; filter is compared with its own equals, so two models match only if their
     * filter items do.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareFilterModel) return false

        if (filter != other.filter) return false
        if (title != other.title) return false
        if (iconRes != other.iconRes) return false
        if (id != other.id) return false
        if (premium != other.premium) return false

        return true
    }

    /**
     * This combines the same fields as equals with the factor 31. premium adds 1 or 0, so equal
     * models always hash alike.
     */
    override fun hashCode(): Int {
        var result = filter.hashCode()
        result = 31 * result + title
        result = 31 * result + iconRes
        result = 31 * result + id
        result = 31 * result + (if (premium) 1 else 0)
        return result
    }

    /**
     * Labels iconRes as "icon" in the text, so the output does not match the property name
     * exactly.
     */
    override fun toString(): String {
        return "ShareFilterModel(filter=$filter, title=$title, icon=$iconRes, id=$id, premium=$premium)"
    }

}
