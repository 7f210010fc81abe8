/*
 * Gives the activity that shows activity_christmas_tree its close image, tree decorations, tree
 * container, picture count and start button as properties. Each read runs a fresh findViewById on
 * the activity's current view tree. Nothing is cached, so every read repeats the search, and a
 * view is found only once this layout is the activity's content. The declared type of each
 * property is the type that findViewById casts the found view to.
 */
package kotlinx.android.synthetic.main.activity_christmas_tree

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brivirel.mandala.coloring.book.R

// The views of activity_christmas_tree as properties of the activity that shows it (what the
// Kotlin Android Extensions plugin generated for this layout).

val Activity.close: ImageView
    get() = findViewById(R.id.close)

val Activity.tree_sparkles_first: ImageView
    get() = findViewById(R.id.tree_sparkles_first)

val Activity.tree_sparkles_second: ImageView
    get() = findViewById(R.id.tree_sparkles_second)

val Activity.shadow_oval: ImageView
    get() = findViewById(R.id.shadow_oval)

val Activity.bant: ImageView
    get() = findViewById(R.id.bant)

/**
 * The ball views run from first to six, each with its own id, so one more ball needs both a new id
 * in the layout and a new property here.
 */
val Activity.ball_first: ImageView
    get() = findViewById(R.id.ball_first)

val Activity.ball_second: ImageView
    get() = findViewById(R.id.ball_second)

val Activity.ball_third: ImageView
    get() = findViewById(R.id.ball_third)

val Activity.ball_forth: ImageView
    get() = findViewById(R.id.ball_forth)

val Activity.ball_fifth: ImageView
    get() = findViewById(R.id.ball_fifth)

val Activity.ball_six: ImageView
    get() = findViewById(R.id.ball_six)

val Activity.bell: ImageView
    get() = findViewById(R.id.bell)

val Activity.star: ImageView
    get() = findViewById(R.id.star)

val Activity.angel: ImageView
    get() = findViewById(R.id.angel)

val Activity.snowflake: ImageView
    get() = findViewById(R.id.snowflake)

val Activity.sugarcane: ImageView
    get() = findViewById(R.id.sugarcane)

/**
 * This is a FrameLayout, not an ImageView, so the view with this id in the layout must be that
 * class, or using it fails at the cast.
 */
val Activity.tree_container: FrameLayout
    get() = findViewById(R.id.tree_container)

val Activity.tv_count_of_pictures: TextView
    get() = findViewById(R.id.tv_count_of_pictures)

/**
 * count_toys is a LinearLayout, while tv_count_of_pictures above is the TextView that holds the
 * count.
 */
val Activity.count_toys: LinearLayout
    get() = findViewById(R.id.count_toys)

val Activity.btn_start_coloring: Button
    get() = findViewById(R.id.btn_start_coloring)
