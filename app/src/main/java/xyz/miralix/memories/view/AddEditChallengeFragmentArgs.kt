/*
 * Carries an optional Challenge between navigation, Bundle and SavedStateHandle forms under the
 * key "selectedChallenge", defaulting to null when the key is absent. Each direction checks at run
 * time whether Challenge is Parcelable or Serializable and stores the value through that path,
 * trying Parcelable first.
 */
package xyz.miralix.memories.view

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import xyz.miralix.memories.model.Challenge
import java.io.Serializable

data class AddEditChallengeFragmentArgs(
    val selectedChallenge: Challenge? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // If Challenge is neither Parcelable nor Serializable, no key is written, so fromBundle
        // later returns null instead of throwing.
        if (Parcelable::class.java.isAssignableFrom(Challenge::class.java)) {
            // A null selectedChallenge is still stored under the key, so it reads back as a
            // present null.
            result.putParcelable("selectedChallenge", this.selectedChallenge as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Challenge::class.java)) {
            result.putSerializable("selectedChallenge", this.selectedChallenge as Serializable?)
        }
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(Challenge::class.java)) {
            result.set("selectedChallenge", this.selectedChallenge as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Challenge::class.java)) {
            result.set("selectedChallenge", this.selectedChallenge as Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddEditChallengeFragmentArgs {
            bundle.classLoader = AddEditChallengeFragmentArgs::class.java.classLoader
            val __selectedChallenge : Challenge?
            if (bundle.containsKey("selectedChallenge")) {
                if (Parcelable::class.java.isAssignableFrom(Challenge::class.java) ||
                        Serializable::class.java.isAssignableFrom(Challenge::class.java)) {
                    // The untyped get returns whatever the key holds; a value of another type
                    // fails this cast with ClassCastException.
                    __selectedChallenge = bundle.get("selectedChallenge") as Challenge?
                } else {
                    // Only reached when the key exists but Challenge supports neither interface.
                    throw UnsupportedOperationException(Challenge::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __selectedChallenge = null
            }
            return AddEditChallengeFragmentArgs(__selectedChallenge)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AddEditChallengeFragmentArgs {
            val __selectedChallenge : Challenge?
            if (savedStateHandle.contains("selectedChallenge")) {
                // Unlike fromBundle, no type check or null rejection is done here; a stored null
                // simply yields a null argument.
                __selectedChallenge = savedStateHandle["selectedChallenge"]
            } else {
                __selectedChallenge = null
            }
            return AddEditChallengeFragmentArgs(__selectedChallenge)
        }
    }
}
