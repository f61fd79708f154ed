/*
 * Hosts the bottom-navigation screens and runs startup checks that depend on the timeline view
 * model. On creation it watches the onboarding flag: when the flag is true it clears it and opens
 * the intro screens, otherwise it asks for a photo saving method if none is stored. Alongside
 * this, a coroutine removes stored image records whose content URIs no longer resolve to an
 * existing image. The navigation controller is wired to both the action bar and the bottom
 * navigation view, and every touch hides the soft keyboard before it is dispatched.
 */
package xyz.miralix.memories

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.preference.PreferenceManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import xyz.miralix.memories.databinding.ActivityMainBinding
import xyz.miralix.memories.viewmodel.TimelineViewModel

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Stops the saving-method dialog from opening twice while this activity instance lives, since
     * the onboarding observer can fire more than once.
     */
    private var savingMethodShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val timelineViewModel: TimelineViewModel by viewModels()

        timelineViewModel.onboarding.observe(this) {
            if (it == true) {
                timelineViewModel.setOnboardingStatus(false)
                val intent = Intent(this, AppIntroActivity::class.java)
                startActivity(intent)
            } else {
                showSavingMethodSelection()
            }
        }

        // Drop stored images whose underlying files no longer exist
        lifecycleScope.launch {
            // Runs on the lifecycle scope, so the cleanup is cancelled if the activity is
            // destroyed partway through the loop.
            val allImages = timelineViewModel.getAllImages()
            allImages.forEach {
                if (!Utils().doesImageExist(it.contentUri.toUri(), this@MainActivity)) {
                    timelineViewModel.deleteImage(it)
                }
            }
        }

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navController = findNavController(R.id.fragment)

        val topLevelDestinations = setOf(
            R.id.timelineFragment,
            R.id.challengesFragment,
            R.id.settingsFragment
        )
        // All three tabs are top-level destinations, so none of them shows an Up arrow; there is
        // no drawer layout, and the fallback returns false, so Up is left unhandled from a
        // top-level screen.
        val appBarConfiguration =
            AppBarConfiguration.Builder(topLevelDestinations).setOpenableLayout(null)
                .setFallbackOnNavigateUpListener {
                    false
                }.build()
        setupActionBarWithNavController(navController, appBarConfiguration)

        binding.bottomNavigationView.setupWithNavController(navController)
    }

    private fun showSavingMethodSelection() {
        val sharedPrefs: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(this)
        val editor: SharedPreferences.Editor = sharedPrefs.edit()
        // A missing or empty preference means no choice has been made yet; the dialog cannot be
        // cancelled, so the user must confirm one.
        if (sharedPrefs.getString("savingmethod", "") == "" && !savingMethodShown) {
            val items = resources.getStringArray(R.array.saving_method)
            val keys = resources.getStringArray(R.array.saving_method_keys)
            // Starts at index 0, so pressing OK without tapping a choice stores keys[0]; items and
            // keys are matched by position.
            var checkedItem = 0

            MaterialAlertDialogBuilder(this)
                .setTitle("How do you want the photos to be saved?")
                .setCancelable(false)
                .setPositiveButton("OK") { dialog, which ->
                    editor.putString("savingmethod", keys[checkedItem]).apply()
                }
                .setSingleChoiceItems(items, checkedItem) { dialog, which ->
                    checkedItem = which
                }
                .show()
            savingMethodShown = true
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return findNavController(R.id.fragment).navigateUp() || super.onSupportNavigateUp()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        return super.dispatchTouchEvent(ev)
    }
}
