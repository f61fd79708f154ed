/*
 * Shows a fixed text string as a list header: Groupie inflates the layout from getLayout, wraps it
 * through initializeViewBinding, then calls bind to set the title.
 */
package xyz.miralix.memories.model

import android.view.View

import com.xwray.groupie.viewbinding.BindableItem

import xyz.miralix.memories.R
import xyz.miralix.memories.databinding.ItemHeaderBinding

class HeaderItem(private val text: String) : BindableItem<ItemHeaderBinding>() {

    override fun bind(viewBinding: ItemHeaderBinding, position: Int) {
        viewBinding.title.text = text
    }

    override fun initializeViewBinding(view: View): ItemHeaderBinding {
        return ItemHeaderBinding.bind(view)
    }

    override fun getLayout(): Int {
        return R.layout.item_header
    }
}
