package kotlinx.android.synthetic.main.fragment_share_filters

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brivirel.mandala.coloring.book.R

// The views of fragment_share_filters as properties of the fragment that shows it (what the Kotlin
// Android Extensions plugin generated for this layout); null while it has no view.

val Fragment.recycler_view: RecyclerView?
    get() = view?.findViewById(R.id.recycler_view)
