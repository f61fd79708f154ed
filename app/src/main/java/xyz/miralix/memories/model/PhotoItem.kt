/*
 * Shows one Image as a grid cell. Glide loads its contentUri, a tap opens a full-screen viewer
 * over allImages starting at this image, and a long press reports the image and its adapter
 * position to a listener. The listener is reached through a companion field that every PhotoItem
 * shares and each bind overwrites.
 */
package xyz.miralix.memories.model

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.stfalcon.imageviewer.StfalconImageViewer
import com.xwray.groupie.viewbinding.BindableItem

import xyz.miralix.memories.R
import xyz.miralix.memories.databinding.ItemImageBinding

class PhotoItem(
    val image: Image,
    private val context: Context,
    private val allImages: List<Image>,
    private val listener: AdapterListener
) : BindableItem<ItemImageBinding>() {

    companion object{
        /**
         * Shared by all instances, so a long press calls whichever listener the most recently
         * bound item set.
         */
        var clickListener: AdapterListener? = null
    }
    interface AdapterListener {
        fun onLongClickItem(image: Image, position: Int)
    }


    override fun bind(viewBinding: ItemImageBinding, position: Int) {

        // Caching is off in both memory and disk, so each bind reloads from the URI; a thumbnail
        // at a third of full size shows first.
        Glide.with(viewBinding.image)
            .load(image.contentUri)
            .thumbnail(0.33f)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(viewBinding.image)

        clickListener = listener

        viewBinding.image.setOnClickListener {
            openViewer(viewBinding.image, context, allImages)
        }

        viewBinding.image.setOnLongClickListener {
            clickListener?.onLongClickItem(image, position)
            true
        }
    }

    private fun openViewer(target: ImageView, context: Context, images: List<Image>) {
        val startPosition = getPosition(images, image) ?: 0

        StfalconImageViewer.Builder(context, images) { view, image ->
            Glide.with(view)
                .load(image.contentUri)
                .into(view)
        }
            .withStartPosition(startPosition)
            .withTransitionFrom(target)
            .show()
    }

    /**
     * Linear scan by id that returns the first match. For example, ids 5, 9, 12 with 9 selected
     * give 1; no match gives null, which openViewer turns into 0.
     */
    private fun getPosition(images: List<Image>, selImage: Image): Int? {
        images.forEachIndexed { index, image ->
            if (image.id == selImage.id) return index
        }
        return null
    }

    override fun initializeViewBinding(view: View): ItemImageBinding {
        return ItemImageBinding.bind(view)
    }

    override fun getLayout(): Int {
        return R.layout.item_image
    }
}
