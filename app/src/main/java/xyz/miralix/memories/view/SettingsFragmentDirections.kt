/*
 * Navigation requests that leave the settings screen. The about/privacy action puts an int "type"
 * in its Bundle, defaulting to 0 when the caller passes none. The libraries action uses
 * ActionOnlyNavDirections, which carries only the action id and no arguments.
 */
package xyz.miralix.memories.view

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import xyz.miralix.memories.R

class SettingsFragmentDirections private constructor() {
  private data class ActionSettingsFragmentToAboutPrivacyFragment(
    val type: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_settingsFragment_to_aboutPrivacyFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The type is always written, so the destination receives 0 when no value was given.
      result.putInt("type", this.type)
      return result
    }
  }

  companion object {
    fun actionSettingsFragmentToAboutPrivacyFragment(type: Int = 0): NavDirections =
        ActionSettingsFragmentToAboutPrivacyFragment(type)

    fun actionSettingsFragmentToAboutLibraries(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_about_libraries)
  }
}
