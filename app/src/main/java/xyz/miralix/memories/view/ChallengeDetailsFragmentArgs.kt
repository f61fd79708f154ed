/*
 * Packs the two values the challenge details screen needs, the chosen challenge and its list
 * position, into a Bundle or a SavedStateHandle, and reads them back. Both directions use the keys
 * "selectedChallenge" and "position", so a writer and a reader only match while these strings
 * agree. The challenge is stored as Parcelable when Challenge implements it, else as Serializable.
 * Any other Challenge type throws UnsupportedOperationException. The two readers throw
 * IllegalArgumentException when either value is missing or null, so a built instance always holds
 * both.
 */
package xyz.miralix.memories.view

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable
import xyz.miralix.memories.model.Challenge

data class ChallengeDetailsFragmentArgs(
        val selectedChallenge: Challenge,
        val position: Int
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val __result = Bundle()
        // The check looks at the Challenge class, not the instance. Parcelable is tested first, so
        // a class that implements both interfaces is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Challenge::class.java)) {
            __result.putParcelable("selectedChallenge", this.selectedChallenge as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Challenge::class.java)) {
            __result.putSerializable("selectedChallenge", this.selectedChallenge as Serializable)
        } else {
            throw UnsupportedOperationException(Challenge::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // An Int cannot be null, so the position is written without any type check.
        __result.putInt("position", this.position)
        return __result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val __result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(Challenge::class.java)) {
            __result.set("selectedChallenge", this.selectedChallenge as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Challenge::class.java)) {
            __result.set("selectedChallenge", this.selectedChallenge as Serializable)
        } else {
            throw UnsupportedOperationException(Challenge::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        __result.set("position", this.position)
        return __result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChallengeDetailsFragmentArgs {
            // The class loader is set before any read so that the Bundle can rebuild a stored
            // Challenge using this app's classes.
            bundle.setClassLoader(ChallengeDetailsFragmentArgs::class.java.classLoader)
            val __selectedChallenge : Challenge?
            if (bundle.containsKey("selectedChallenge")) {
                if (Parcelable::class.java.isAssignableFrom(Challenge::class.java) ||
                        Serializable::class.java.isAssignableFrom(Challenge::class.java)) {
                    // The stored value is returned as whatever type it has. A value under this key
                    // that is not a Challenge fails this cast with ClassCastException.
                    __selectedChallenge = bundle.get("selectedChallenge") as Challenge?
                } else {
                    throw UnsupportedOperationException(Challenge::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected here, because the constructor
                // takes a non-null Challenge.
                if (__selectedChallenge == null) {
                    throw IllegalArgumentException("Argument \"selectedChallenge\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"selectedChallenge\" is missing and does not have an android:defaultValue")
            }
            val __position : Int
            if (bundle.containsKey("position")) {
                // The key is checked first because getInt returns 0 for a missing key, which would
                // look the same as a real position of 0.
                __position = bundle.getInt("position")
            } else {
                throw IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue")
            }
            return ChallengeDetailsFragmentArgs(__selectedChallenge, __position)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ChallengeDetailsFragmentArgs {
            val __selectedChallenge : Challenge?
            if (savedStateHandle.contains("selectedChallenge")) {
                // The value type is inferred from the Challenge? declaration, so here a null value
                // gets past the read and only the check below catches it.
                __selectedChallenge = savedStateHandle["selectedChallenge"]
                if (__selectedChallenge == null) {
                    throw IllegalArgumentException("Argument \"selectedChallenge\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"selectedChallenge\" is missing and does not have an android:defaultValue")
            }
            val __position : Int?
            if (savedStateHandle.contains("position")) {
                __position = savedStateHandle["position"]
                // The position is read as Int? because a SavedStateHandle can hold null under a
                // key, which the Bundle reader never gets from getInt.
                if (__position == null) {
                    throw IllegalArgumentException("Argument \"position\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue")
            }
            return ChallengeDetailsFragmentArgs(__selectedChallenge, __position)
        }
    }
}
