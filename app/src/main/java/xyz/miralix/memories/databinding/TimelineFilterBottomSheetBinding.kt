/*
 * Wraps an inflated timeline_filter_bottom_sheet tree and exposes two chip groups, one for sorting
 * and one for challenges, and the reset, cancel and ok buttons, each found by id once at bind
 * time.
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
 * View binding for layout timeline_filter_bottom_sheet, checked in like the Args and Directions classes.
 */
class TimelineFilterBottomSheetBinding private constructor(private val rootView: View) : ViewBinding {
    val chipGroupSortBy: ChipGroup = rootView.findViewById(R.id.chipGroupSortBy)
    /**
     * AddPhotoBottomSheetBinding uses the same id, but each binding searches only under its own
     * root, so the two sheets do not pick up each other's group.
     */
    val chipGroupChallenges: ChipGroup = rootView.findViewById(R.id.chipGroupChallenges)
    val buttonReset: Button = rootView.findViewById(R.id.buttonReset)
    val buttonCancel: Button = rootView.findViewById(R.id.buttonCancel)
    val buttonOk: Button = rootView.findViewById(R.id.buttonOk)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.timeline_filter_bottom_sheet, parent, false).also { if (attachToParent) parent?.addView(it) })

        @JvmStatic
        fun bind(view: View) = TimelineFilterBottomSheetBinding(view)
    }
}
