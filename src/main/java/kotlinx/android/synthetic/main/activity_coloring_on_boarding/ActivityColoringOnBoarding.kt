package kotlinx.android.synthetic.main.activity_coloring_on_boarding

import android.app.Activity
import android.view.View
import com.brivirel.mandala.coloring.book.R

// The views of activity_coloring_on_boarding as properties of the activity that shows it (what the
// Kotlin Android Extensions plugin generated for this layout); root_layout_tablet is only in the
// tablet layout, so it may be null.

val Activity.root_layout_tablet: View?
    get() = findViewById(R.id.root_layout_tablet)
