/*
 * Builds the navigation requests that leave the challenges screen. Each companion factory wraps
 * its arguments in a private NavDirections data class, and the navigation controller later asks
 * that object for the action id and an argument Bundle. The details action always needs a
 * challenge and a list position. The add/edit action takes an optional challenge. How the
 * challenge is stored in the Bundle is chosen at run time from the interfaces Challenge
 * implements.
 */
package xyz.miralix.memories.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import xyz.miralix.memories.R
import xyz.miralix.memories.model.Challenge

class ChallengesFragmentDirections private constructor() {
  private data class ActionChallengesFragmentToChallengeDetailsFragment(
    val selectedChallenge: Challenge,
    val position: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_challengesFragment_to_challengeDetailsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // Parcelable is tested first, so a Challenge implementing both interfaces is stored as a
      // Parcelable.
      if (Parcelable::class.java.isAssignableFrom(Challenge::class.java)) {
        result.putParcelable("selectedChallenge", this.selectedChallenge as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Challenge::class.java)) {
        result.putSerializable("selectedChallenge", this.selectedChallenge as Serializable)
      } else {
        // A Challenge that is neither Parcelable nor Serializable fails only when the arguments
        // are requested, not when the directions object is created.
        throw UnsupportedOperationException(Challenge::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      result.putInt("position", this.position)
      return result
    }
  }

  private data class ActionChallengesFragmentToAddEditChallengeFragment(
    val selectedChallenge: Challenge? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_challengesFragment_to_addEditChallengeFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Challenge::class.java)) {
        // A null challenge (the default) is stored as a null value under the key, so the key is
        // still present.
        result.putParcelable("selectedChallenge", this.selectedChallenge as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Challenge::class.java)) {
        result.putSerializable("selectedChallenge", this.selectedChallenge as Serializable?)
      }
      return result
    }
  }

  companion object {
    fun actionChallengesFragmentToChallengeDetailsFragment(
      selectedChallenge: Challenge,
      position: Int
    ): NavDirections = ActionChallengesFragmentToChallengeDetailsFragment(selectedChallenge,
        position)

    fun actionChallengesFragmentToAddEditChallengeFragment(
      selectedChallenge: Challenge? = null
    ): NavDirections = ActionChallengesFragmentToAddEditChallengeFragment(selectedChallenge)
  }
}
