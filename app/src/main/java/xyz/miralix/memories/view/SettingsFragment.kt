/*
 * Settings screen loaded from an XML preference resource. Clicks on four keys either navigate or
 * open a mail app. A change to the "notifications" preference either schedules or cancels
 * challenge alarms. The fragment listens for preference changes from onCreatePreferences until
 * onDestroy. Alarm work runs in a lifecycle-bound coroutine, after all challenges are loaded from
 * the database.
 */
package xyz.miralix.memories.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import kotlinx.coroutines.launch
import xyz.miralix.memories.R
import xyz.miralix.memories.model.Challenge
import xyz.miralix.memories.model.ChallengeDatabase
import xyz.miralix.memories.notifications.SetAlarm

class SettingsFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    setPreferencesFromResource(R.xml.settings, rootKey)
    // Paired with the unregister in onDestroy; without that pairing, a destroyed fragment would
    // keep receiving change callbacks.
    preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
  }

  override fun onPreferenceTreeClick(preference: Preference): Boolean {
    when (preference.key) {
      "about" -> navigateTo(1)
      "privacy" -> navigateTo(2)
      "licenses" -> findNavController().navigate(
          SettingsFragmentDirections.actionSettingsFragmentToAboutLibraries())
      "contact" -> sendMail()
      else -> super.onPreferenceTreeClick(preference)
    }
    return true
  }

  override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
    if (key == "notifications") {
      // A missing value reads as false and a null preferences object gives null, and both lead to
      // cancelling, because only an exact true schedules.
      toggleNotifications(sharedPreferences?.getBoolean(key, false))
    }
  }

  private fun toggleNotifications(receive: Boolean?) {
    lifecycleScope.launch {
      // The challenge list is loaded in both branches but only the cancel call uses it.
      val challenges = getAllChallenges()
      if (receive == true) {
        // requireContext runs after the suspending load, while the fragment's lifecycle scope is
        // still active.
        SetAlarm().rescheduleAllNotifications(requireContext())
      } else {
        SetAlarm().cancelAllNotifications(requireContext(), challenges)
      }
    }
  }

  private suspend fun getAllChallenges(): List<Challenge> {
    val dao = ChallengeDatabase.getDatabase(requireContext()).challengeDao()
    return dao.getAllData()
  }

  private fun navigateTo(type: Int) {
    findNavController().navigate(
        SettingsFragmentDirections.actionSettingsFragmentToAboutPrivacyFragment(type))
  }

  private fun sendMail(): Boolean {
    val intent = Intent(Intent.ACTION_SENDTO).apply {
      // The bare mailto URI with ACTION_SENDTO limits the chooser to apps that handle the mailto
      // scheme.
      data = Uri.parse("mailto:")
      putExtra(
          Intent.EXTRA_EMAIL,
          arrayOf("support@app-contact.example")
      )
      putExtra(Intent.EXTRA_SUBJECT, "Memories App")
    }
    // Without an app that handles mailto there is nothing to start, and the click is not handled.
    try {
      startActivity(intent)
    } catch (e: ActivityNotFoundException) {
      return false
    }
    return true
  }

  override fun onDestroy() {
    super.onDestroy()
    // Unregistering here stops preference changes from reaching this fragment after it is
    // destroyed.
    preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
  }
}
