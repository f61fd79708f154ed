/*
 * Wraps an inflated fragment_timeline tree and exposes its photo list, its no-photos text and its
 * add button, each found by id once at bind time.
 */
package xyz.miralix.memories.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import xyz.miralix.memories.R

/**
 * View binding for layout fragment_timeline, checked in like the Args and Directions classes.
 */
class FragmentTimelineBinding private constructor(private val rootView: View) : ViewBinding {
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    val noPhotosView: TextView = rootView.findViewById(R.id.noPhotosView)
    /**
     * The tests press fabAdd by id from the activity to open AddPhotoSheetFragment, and they count
     * the stored photos through the adapter of recyclerView.
     */
    val fabAdd: ExtendedFloatingActionButton = rootView.findViewById(R.id.fabAdd)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.fragment_timeline, parent, false).also { if (attachToParent) parent?.addView(it) })

        @JvmStatic
        fun bind(view: View) = FragmentTimelineBinding(view)
    }
}
