/*
 * Wraps an inflated item_image view and exposes its image view, found by id once when the binding
 * is built.
 */
package xyz.miralix.memories.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import xyz.miralix.memories.R

/**
 * View binding for layout item_image, checked in like the Args and Directions classes.
 */
class ItemImageBinding private constructor(private val rootView: View) : ViewBinding {
    val image: ImageView = rootView.findViewById(R.id.image)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.item_image, parent, false).also { if (attachToParent) parent?.addView(it) })

        /**
         * bind only wraps the given view and inflates nothing, so it can be used on a view that
         * was inflated elsewhere.
         */
        @JvmStatic
        fun bind(view: View) = ItemImageBinding(view)
    }
}
