package kotlinx.android.synthetic.main.activity_share_filters

import android.app.Activity
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.brivirel.coloring_book.ui.share_filters.PremiumFilterBanner
import com.brivirel.coloring_book.view.NonSwipeableViewPager
import com.brivirel.coloring_book.view.share.ShareSurfaceView
import com.brivirel.mandala.coloring.book.R
import com.google.android.material.tabs.TabLayout

// The views of activity_share_filters as properties of the activity that shows it (what the Kotlin
// Android Extensions plugin generated for this layout).

val Activity.pager: NonSwipeableViewPager
    get() = findViewById(R.id.pager)

val Activity.premium_banner: PremiumFilterBanner
    get() = findViewById(R.id.premium_banner)

val Activity.progress_bar: ProgressBar
    get() = findViewById(R.id.progress_bar)

val Activity.share_image_view: ShareSurfaceView
    get() = findViewById(R.id.share_image_view)

val Activity.tab_layout: TabLayout
    get() = findViewById(R.id.tab_layout)

val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)
