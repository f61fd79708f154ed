/*
 * Builds the navigation actions that leave the challenge details screen. One action goes to the
 * add/edit screen and carries an optional challenge. The other goes to the add-photo sheet and
 * carries no arguments. The constructor is private, so callers use only the companion factories.
 */
package xyz.miralix.memories.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import xyz.miralix.memories.R
import xyz.miralix.memories.model.Challenge

class ChallengeDetailsFragmentDirections private constructor() {
    private data class ActionChallengeDetailsFragmentToAddEditChallengeFragment(
            val selectedChallenge: Challenge? = null
    ) : NavDirections {
        /**
         * The destination is chosen by this action id, not by the argument values.
         */
        override fun getActionId(): Int = R.id.action_challengeDetailsFragment_to_addEditChallengeFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
                val __result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(Challenge::class.java)) {
                    // A null challenge is still written under the key as a null entry. If
                    // Challenge were neither Parcelable nor Serializable, no entry would be added
                    // and no exception thrown, unlike ChallengeDetailsFragmentArgs.
                    __result.putParcelable("selectedChallenge", this.selectedChallenge as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Challenge::class.java)) {
                    __result.putSerializable("selectedChallenge", this.selectedChallenge as Serializable?)
                }
                return __result
        }
    }

    companion object {
        fun actionChallengeDetailsFragmentToAddEditChallengeFragment(
            selectedChallenge: Challenge? = null
        ): NavDirections = ActionChallengeDetailsFragmentToAddEditChallengeFragment(selectedChallenge)

        fun actionChallengeDetailsFragmentToAddPhotoSheetFragment():
                NavDirections = ActionOnlyNavDirections(R.id.action_challengeDetailsFragment_to_addPhotoSheetFragment)
    }
}
