/*
 * Builds the navigation directions from the timeline screen to its two bottom sheets. Each one
 * wraps a fixed action id with no arguments.
 */
package xyz.miralix.memories.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import xyz.miralix.memories.R

/**
 * The private constructor leaves the companion factories as the only entry point.
 */
class TimelineFragmentDirections private constructor() {
  companion object {
    public fun actionTimelineFragmentToTimelineFilterSheet(): NavDirections =
        ActionOnlyNavDirections(R.id.action_timelineFragment_to_timelineFilterSheet)

    public fun actionTimelineFragmentToAddPhotoSheetFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_timelineFragment_to_addPhotoSheetFragment)
  }
}
