package kotlinx.android.synthetic.main.activity_artwork_media

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivirel.mandala.coloring.book.R

// The views of activity_artwork_media as properties of the activity that shows it (what the
// Kotlin Android Extensions plugin generated for this layout).

val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)

val Activity.swipe_refresh: SwipeRefreshLayout
    get() = findViewById(R.id.swipe_refresh)

val Activity.rv_comments: RecyclerView
    get() = findViewById(R.id.rv_comments)

val Activity.pb_comments: ProgressBar
    get() = findViewById(R.id.pb_comments)

val Activity.progress_bar_page: ProgressBar
    get() = findViewById(R.id.progress_bar_page)

val Activity.iv_current_user_avatar: ImageView
    get() = findViewById(R.id.iv_current_user_avatar)

val Activity.et_comment: EditText
    get() = findViewById(R.id.et_comment)

val Activity.iv_send: ImageView
    get() = findViewById(R.id.iv_send)
