/*
 * Checks the first-start flow and the settings screen under Robolectric. The first tests walk the
 * onboarding slides and its skip button, then answer the saving-method dialog and check that it is
 * not asked again. The rest tap settings rows and check the alarms, the asset pages, the licences
 * list and the contact intent. Rows and buttons are found by their visible text through two
 * recursive tree searches, not by id.
 */
package xyz.miralix.memories

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import xyz.miralix.memories.notifications.SetAlarm
import xyz.miralix.memories.viewmodel.TimelineViewModel

class FirstStartAndSettingsTest : AppTest() {

    /**
     * Depth-first search for the first TextView whose text equals text exactly; returns null if
     * none matches.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /**
     * Depth-first search for the first view of the given type, starting with the receiver itself.
     */
    private fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
    }

    private fun MainActivity.openSettings() = openTab(R.id.settingsFragment)

    /**
     * Taps the settings row titled [title].
     */
    private fun MainActivity.tapSetting(title: String) {
        // The settings list is taken to be the first RecyclerView in the window's tree.
        val list = window.decorView.find(RecyclerView::class.java)!!
        waitUntil { list.withText(title) != null }
        var row = list.withText(title)!!
        // Climbs from the matched text up to the list's direct child, the whole row, and clicks
        // that.
        while (row.parent != list) row = row.parent as View
        row.performClick()
        shadowOf(mainLooper).idle()
    }

    @Test
    fun firstStartShowsTheOnboardingOnceAndItsSlidesEndInDone() {
        startApp(firstStart = true)
        // The intro is launched as a separate activity, so the test waits for the started intent
        // and builds AppIntroActivity from it.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intro = Robolectric.buildActivity(AppIntroActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val screen = intro.window.decorView
        assertEquals(5, screen.find(ViewPager2::class.java)!!.adapter!!.itemCount)
        // Four Next taps move from slide 0 to index 4, the last of five slides, where Next is
        // hidden.
        repeat(4) {
            screen.withText("Next")!!.performClick()
            shadowOf(intro.mainLooper).idle()
        }
        assertEquals(4, screen.find(ViewPager2::class.java)!!.currentItem)
        assertEquals(View.GONE, screen.withText("Next")!!.visibility)
        screen.withText("Done")!!.performClick()
        assertTrue(intro.isFinishing)

        // The next start asks for the saving method instead.
        startApp(firstStart = true)
        waitUntil { ShadowDialog.getLatestDialog() != null }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun skipClosesTheOnboarding() {
        val intro = Robolectric.buildActivity(AppIntroActivity::class.java).setup().get()
        intro.window.decorView.withText("Skip")!!.performClick()
        assertTrue(intro.isFinishing)
    }

    @Test
    fun theSavingMethodIsAskedOnceAfterTheOnboarding() {
        // Onboarding is marked done but savingmethod is left unset, since firstStart skips that
        // write, so the start goes straight to the dialog.
        kotlinx.coroutines.runBlocking { UserManager(app).storeOnboarding(false) }
        startApp(firstStart = true)
        waitUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialogTexts().containsAll(listOf("A folder for each challenge", "One folder for all photos")))
        // Selects the list item at index 1, which the assertion below expects to store sm2.
        dialog.listView.performItemClick(null, 1, 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(dialog.context.mainLooper).idle()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        assertEquals("sm2", prefs.getString("savingmethod", ""))

        // Clears the recorded dialogs so that the null check below sees only dialogs from the new
        // start.
        ShadowDialog.reset()
        // Waits for the onboarding flag to load as false before checking that no saving-method
        // dialog appeared.
        val onboarding = ViewModelProvider(startApp(firstStart = true))[TimelineViewModel::class.java].onboarding
        waitUntil { onboarding.value == false }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun notificationsSwitchCancelsAndSetsTheAlarmsAgain() {
        val challenge = addChallenge("Sunsets", reminder = true, reminderType = 1)
        // One alarm is scheduled up front, so the first tap on Notifications has something to
        // cancel.
        SetAlarm().scheduleNotification(challenge, app)
        val alarms = shadowOf(app.getSystemService(android.app.AlarmManager::class.java))
        val activity = startApp()
        activity.openSettings()
        assertTrue(texts(activity.window.decorView).containsAll(listOf("Notifications", "Saving method", "About", "Privacy policy", "Licences", "Contact")))

        // The first tap turns notifications off and clears the alarm; the second turns them back
        // on and sets the one alarm again.
        activity.tapSetting("Notifications")
        waitUntil { alarms.scheduledAlarms.isEmpty() }
        activity.tapSetting("Notifications")
        waitUntil { alarms.scheduledAlarms.size == 1 }
    }

    @Test
    fun aboutAndPrivacyPolicyShowTheirPagesFromTheAssets() {
        val activity = startApp()
        // Each page is opened from a fresh visit to settings, and the loaded url must point at the
        // matching file in the app's assets.
        for ((title, page) in listOf("About" to "about.html", "Privacy policy" to "privacy_policy.html")) {
            activity.openSettings()
            activity.tapSetting(title)
            assertEquals(title, activity.supportActionBar!!.title)
            val web = activity.findViewById<android.webkit.WebView>(R.id.webView)
            assertEquals("file:///android_asset/$page", shadowOf(web).lastLoadedUrl)
            assertTrue(app.assets.open(page).reader().readText().contains("Memories"))
        }
    }

    @Test
    fun licencesListTheLibrariesWithTheirLicences() {
        val activity = startApp()
        activity.openSettings()
        activity.tapSetting("Licences")
        assertEquals(R.id.about_libraries, activity.findNavController(R.id.fragment).currentDestination?.id)
        // The licences list fills in asynchronously, so the test waits until both library names
        // and licence titles appear.
        waitUntil { texts(activity.window.decorView).containsAll(listOf("Glide", "BSD 2-Clause License", "AndroidX", "Apache License 2.0")) }
    }

    @Test
    fun contactStartsAnEmailToTheSupportAddress() {
        val activity = startApp()
        activity.openSettings()
        activity.tapSetting("Contact")
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertArrayEquals(arrayOf("support@app-contact.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))

        // Without an email app there is nothing to start, and the app goes on.
        shadowOf(app).checkActivities(true)
        // With checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException, so this passes only if the app handles that and stays on
        // settings.
        activity.tapSetting("Contact")
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(R.id.settingsFragment, activity.findNavController(R.id.fragment).currentDestination?.id)
    }
}
