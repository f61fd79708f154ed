/*
 * Wraps one inflated challenges_item row and holds its three text views, found by id once in the
 * constructor; bind wraps an existing row view, while inflate makes a new one.
 */
package xyz.miralix.memories.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import xyz.miralix.memories.R

/**
 * View binding for layout challenges_item, checked in like the Args and Directions classes.
 */
class ChallengesItemBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Fields are read when the binding is built, so views added or replaced under the root later
     * are not seen.
     */
    val nameText: TextView = rootView.findViewById(R.id.nameText)
    val completedText: TextView = rootView.findViewById(R.id.completedText)
    val intervalText: TextView = rootView.findViewById(R.id.intervalText)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.challenges_item, parent, false).also { if (attachToParent) parent?.addView(it) })

        @JvmStatic
        fun bind(view: View) = ChallengesItemBinding(view)
    }
}
