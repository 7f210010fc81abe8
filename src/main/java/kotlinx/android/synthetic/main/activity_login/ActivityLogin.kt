/*
 * Lets the activity that shows activity_login read its close view, sign-in buttons, progress
 * container and two text views as properties. Each read looks the view up again by id.
 */
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.brivirel.mandala.coloring.book.R
import com.facebook.login.widget.LoginButton
import com.google.android.gms.common.SignInButton

// The views of activity_login as properties of the activity that shows it (what the Kotlin
// Android Extensions plugin generated for this layout).

val Activity.button_close: View
    get() = findViewById(R.id.button_close)

/**
 * The same name and id also appear in the activity_share_creativity package, so the import a
 * caller chooses decides which property it uses.
 */
val Activity.button_facebook: AppCompatButton
    get() = findViewById(R.id.button_facebook)

val Activity.button_google: AppCompatButton
    get() = findViewById(R.id.button_google)

/**
 * LoginButton and SignInButton come from the Facebook and Google libraries, beside the
 * AppCompatButtons above.
 */
val Activity.button_facebook_hidden: LoginButton
    get() = findViewById(R.id.button_facebook_hidden)

val Activity.button_hidden: SignInButton
    get() = findViewById(R.id.button_hidden)

/**
 * Here progress_bar is a FrameLayout, while the activity_share_filters package declares one of the
 * same name as a ProgressBar.
 */
val Activity.progress_bar: FrameLayout
    get() = findViewById(R.id.progress_bar)

val Activity.text_view_privacy: TextView
    get() = findViewById(R.id.text_view_privacy)

val Activity.text_view_setting_old: TextView
    get() = findViewById(R.id.text_view_setting_old)
