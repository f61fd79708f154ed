/*
 * Wraps an inflated fragment_challenges tree and exposes its list, its empty-list text and its add
 * button, each found by id once at bind time.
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
 * View binding for layout fragment_challenges, checked in like the Args and Directions classes.
 */
class FragmentChallengesBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * recyclerView and fabAdd have the same ids as in FragmentTimelineBinding, so an id lookup
     * from the activity, as the tests make, is not tied to either layout.
     */
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    val noChallengesView: TextView = rootView.findViewById(R.id.noChallengesView)
    val fabAdd: ExtendedFloatingActionButton = rootView.findViewById(R.id.fabAdd)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.fragment_challenges, parent, false).also { if (attachToParent) parent?.addView(it) })

        @JvmStatic
        fun bind(view: View) = FragmentChallengesBinding(view)
    }
}
