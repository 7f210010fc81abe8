/*
 * Lets the activity that shows activity_share_creativity read its share buttons, publish and later
 * buttons, progress view, hashtag text and toolbar as properties. Each read is a new findViewById,
 * so no view is held between reads.
 */
package kotlinx.android.synthetic.main.activity_share_creativity

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import com.brivirel.mandala.coloring.book.R

// The views of activity_share_creativity as properties of the activity that shows it (what the
// Kotlin Android Extensions plugin generated for this layout).

val Activity.button_facebook: AppCompatButton
    get() = findViewById(R.id.button_facebook)

/**
 * The Instagram, Messenger, more and Twitter buttons are ImageButtons, while publish is a plain
 * Button and later is a plain View.
 */
val Activity.button_instagram: ImageButton
    get() = findViewById(R.id.button_instagram)

val Activity.button_later: View
    get() = findViewById(R.id.button_later)

val Activity.button_messenger: ImageButton
    get() = findViewById(R.id.button_messenger)

val Activity.button_more: ImageButton
    get() = findViewById(R.id.button_more)

val Activity.button_publish: Button
    get() = findViewById(R.id.button_publish)

val Activity.button_twitter: ImageButton
    get() = findViewById(R.id.button_twitter)

val Activity.progress_layout_bar: View
    get() = findViewById(R.id.progress_layout_bar)

val Activity.text_view_hashtag: TextView
    get() = findViewById(R.id.text_view_hashtag)

/**
 * toolbar is also declared in the artwork-media and share-filters packages with the same id and
 * type, and the import decides which one a caller gets.
 */
val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)
