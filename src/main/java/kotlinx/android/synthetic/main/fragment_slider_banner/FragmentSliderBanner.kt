package kotlinx.android.synthetic.main.fragment_slider_banner

import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.brivirel.mandala.coloring.book.R

// The views of fragment_slider_banner as properties of the fragment that shows it (what the
// Kotlin Android Extensions plugin generated for this layout); null while it has no view.

val Fragment.slider_progress: ProgressBar?
    get() = view?.findViewById(R.id.slider_progress)

val Fragment.web_content: WebView?
    get() = view?.findViewById(R.id.web_content)
