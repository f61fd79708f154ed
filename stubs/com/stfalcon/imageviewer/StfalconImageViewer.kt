/*
 * Stand-in for StfalconImageViewer (com.stfalcon.imageviewer), which no registry here serves: a
 * full-screen viewer that opens on the chosen image and swipes through the others.
 */
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.stfalcon.imageviewer.loader.ImageLoader

class StfalconImageViewer<T> private constructor(private val builder: Builder<T>) {

    private val dialog = Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    private val pager = ViewPager2(builder.context)

    init {
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = builder.images.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                builder.imageLoader.loadImage(holder.itemView as ImageView, builder.images[position])
        }
        pager.setCurrentItem(builder.startPosition, false)
        dialog.setContentView(pager)
        // The image that the viewer opened from stays hidden while the viewer shows it.
        dialog.setOnDismissListener { builder.transitionView?.visibility = View.VISIBLE }
    }

    fun show() {
        // The library animates the image from transitionView into the viewer and back. This stub
        // has no animation and only hides the view while the dialog shows.
        builder.transitionView?.visibility = View.INVISIBLE
        dialog.show()
    }

    class Builder<T>(
        internal val context: Context,
        internal val images: List<T>,
        internal val imageLoader: ImageLoader<T>
    ) {
        internal var startPosition = 0
        internal var transitionView: ImageView? = null

        fun withStartPosition(position: Int) = apply { startPosition = position }

        fun withTransitionFrom(imageView: ImageView?) = apply { transitionView = imageView }

        fun show() = StfalconImageViewer(this).also { it.show() }
    }
}
