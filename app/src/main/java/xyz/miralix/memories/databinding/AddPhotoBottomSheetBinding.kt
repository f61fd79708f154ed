/*
 * Wraps an inflated add_photo_bottom_sheet tree and exposes the challenge chip group and the
 * camera and gallery buttons, each looked up by id once when bind builds the binding.
 */
package xyz.miralix.memories.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewbinding.ViewBinding
import com.google.android.material.chip.ChipGroup
import xyz.miralix.memories.R

/**
 * View binding for layout add_photo_bottom_sheet, checked in like the Args and Directions classes.
 */
class AddPhotoBottomSheetBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * AddPhotoSheetFragment refills this group with one chip per challenge and maps the checked
     * chip back to a challenge by its position in the group.
     */
    val chipGroupChallenges: ChipGroup = rootView.findViewById(R.id.chipGroupChallenges)
    val buttonCamera: Button = rootView.findViewById(R.id.buttonCamera)
    val buttonGallery: Button = rootView.findViewById(R.id.buttonGallery)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.add_photo_bottom_sheet, parent, false).also { if (attachToParent) parent?.addView(it) })

        @JvmStatic
        fun bind(view: View) = AddPhotoBottomSheetBinding(view)
    }
}
