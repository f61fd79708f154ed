/*
 * Wraps an inflated item_header view and exposes its title text view, found by id once when the
 * binding is built.
 */
package xyz.miralix.memories.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import xyz.miralix.memories.R

/**
 * View binding for layout item_header, checked in like the Args and Directions classes.
 */
class ItemHeaderBinding private constructor(private val rootView: View) : ViewBinding {
    val title: TextView = rootView.findViewById(R.id.title)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * The inflater never attaches the new root; it is added to parent only when attachToParent
         * is true and parent is not null.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.item_header, parent, false).also { if (attachToParent) parent?.addView(it) })

        @JvmStatic
        fun bind(view: View) = ItemHeaderBinding(view)
    }
}
