/*
 * Stand-in for StfalconImageViewer's ImageLoader (com.stfalcon.imageviewer), which no registry here
 * serves: loads one image into the viewer's view.
 */
package com.stfalcon.imageviewer.loader

import android.widget.ImageView

fun interface ImageLoader<T> {
    fun loadImage(imageView: ImageView, image: T)
}
