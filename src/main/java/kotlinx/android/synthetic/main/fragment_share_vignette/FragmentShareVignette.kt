package kotlinx.android.synthetic.main.fragment_share_vignette

import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brivirel.mandala.coloring.book.R

// The views of fragment_share_vignette as properties of the fragment that shows it (what the Kotlin
// Android Extensions plugin generated for this layout); null while it has no view.

val Fragment.vignette_seekbar: SeekBar?
    get() = view?.findViewById(R.id.vignette_seekbar)

val Fragment.vignette_val_txt: TextView?
    get() = view?.findViewById(R.id.vignette_val_txt)
