/*
 * Click payload for a row tap; user stays null if the row has not rendered yet.
 */
package com.brivirel.coloring_book.ui.users

import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.ui.common.Marker

class UserClickItem : Marker {
    var user: User? = null
}
