package kotlinx.android.synthetic.main.layout_splash_progress_bar.view

import android.view.View
import android.widget.FrameLayout
import com.brivirel.mandala.coloring.book.R

// The views of layout_splash_progress_bar as properties of the view that holds them (what the
// Kotlin Android Extensions plugin generated for this layout).

val View.layout_background: FrameLayout
    get() = findViewById(R.id.layout_background)

val View.layout_progress: View
    get() = findViewById(R.id.layout_progress)
