/*
 * Carries the single integer argument type between navigation, Bundle and SavedStateHandle forms,
 * stored under the key "type" in both. A missing key reads back as 0, and each to method writes a
 * value that the matching from method reads back unchanged.
 */
package xyz.miralix.memories.view

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class AboutPrivacyFragmentArgs(
    val type: Int = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The key is always written, so fromBundle reads back the stored value even when it is the
        // default 0.
        result.putInt("type", this.type)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("type", this.type)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AboutPrivacyFragmentArgs {
            bundle.classLoader = AboutPrivacyFragmentArgs::class.java.classLoader
            val __type : Int
            if (bundle.containsKey("type")) {
                __type = bundle.getInt("type")
            } else {
                __type = 0
            }
            return AboutPrivacyFragmentArgs(__type)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AboutPrivacyFragmentArgs {
            val __type : Int?
            if (savedStateHandle.contains("type")) {
                __type = savedStateHandle["type"]
                // A key that is present but holds null is rejected, unlike an absent key, which
                // falls back to 0.
                if (__type == null) {
                    throw IllegalArgumentException("Argument \"type\" of type integer does not support null values")
                }
            } else {
                __type = 0
            }
            return AboutPrivacyFragmentArgs(__type)
        }
    }
}
