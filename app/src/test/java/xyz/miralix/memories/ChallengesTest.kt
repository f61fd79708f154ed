package xyz.miralix.memories

import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.google.android.material.datepicker.MaterialDatePicker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.Locale
import java.util.TimeZone

class ChallengesTest : AppTest() {

    /**
     * Reads the alarms scheduled through the shadowed AlarmManager; this holds none once a
     * reminder is turned off.
     */
    private val alarms get() = shadowOf(app.getSystemService(android.app.AlarmManager::class.java)).scheduledAlarms

    private fun challenges() = runBlocking { db.challengeDao().getAllData() }

    private fun MainActivity.openChallenges(): RecyclerView {
        openTab(R.id.challengesFragment)
        return findViewById(R.id.recyclerView)
    }

    private fun MainActivity.destination() = findNavController(R.id.fragment).currentDestination?.id

    private fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(mainLooper).idle()
    }

    private fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun MainActivity.openDetailsOfRow(row: Int) {
        val list = openChallenges()
        waitUntil { list.findViewHolderForAdapterPosition(row) != null }
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        shadowOf(mainLooper).idle()
    }

    private fun pressDialogButton(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun listShowsEachChallengeWithItsPhotoCountAndReminder() {
        val activity = startApp()
        val list = activity.openChallenges()
        waitUntil { activity.findViewById<View>(R.id.noChallengesView).visibility == View.VISIBLE }

        addChallenge("Sunsets")
        val plants = addChallenge("Plants", reminder = false, reminderType = 1)
        val walks = addChallenge("Walks")
        addPhoto(plants)
        addPhoto(walks)
        addPhoto(walks)
        // Nine texts are three rows of name, photo count and reminder line.
        waitUntil { texts(list).size == 9 }
        // reminderType 1 with reminder off reads "Daily (inactive)"; reminder off with type 0
        // reads "No reminder".
        assertEquals(listOf("Sunsets", "No photos yet", "No reminder", "Plants", "1 photo", "Daily (inactive)", "Walks", "2 photos", "No reminder"), texts(list))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.noChallengesView).visibility)
    }

    @Test
    fun addStoresTheNewChallengeAndSetsItsReminder() {
        val activity = startApp()
        activity.openChallenges()
        activity.click(R.id.fabAdd)
        assertEquals("New challenge", activity.supportActionBar!!.title)

        activity.click(R.id.btnSelectChallenge)
        val choices = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 1 of the template list is the one filling in "Sunsets" and its description, as
        // asserted next.
        choices.listView.performItemClick(null, 1, 1)
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Sunsets", activity.findViewById<EditText>(R.id.editTextName).text.toString())
        assertEquals("Catch the sunset wherever you are.", activity.findViewById<EditText>(R.id.editTextDescription).text.toString())

        assertEquals(View.GONE, activity.findViewById<View>(R.id.scrollViewInterval).visibility)
        activity.click(R.id.switchReminder)
        val intervals = activity.findViewById<ChipGroup>(R.id.chipGroupInterval)
        assertEquals(listOf("Daily", "Weekly", "Monthly", "Yearly"), texts(intervals))
        // Chip index 1 is "Weekly", stored as reminderType 2, one more than the index; type 1
        // shows as Daily above.
        intervals.getChildAt(1).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.scrollViewWeekdays).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.dateTimeView).visibility)
        // With no weekday tapped, Monday is the first chip and is stored as reminderWeekday 1.
        assertEquals("Monday", texts(activity.findViewById(R.id.chipGroupWeekday)).first())

        activity.click(R.id.buttonCreate)
        waitUntil { challenges().singleOrNull()?.nextReminder != null }
        val stored = challenges().single()
        assertEquals(listOf("Sunsets", true, 2, 1), listOf(stored.name, stored.reminder, stored.reminderType, stored.reminderWeekday))
        // The single scheduled alarm fires exactly at the stored nextReminder.
        assertEquals(stored.nextReminder, alarms.single().triggerAtTime)
        val next = Calendar.getInstance().apply { timeInMillis = stored.nextReminder!! }
        assertEquals(Calendar.MONDAY, next.get(Calendar.DAY_OF_WEEK))
        assertEquals(R.id.challengesFragment, activity.destination())
    }

    private val zone = TimeZone.getDefault()

    /**
     * TimeZone.setDefault is JVM-wide, and Robolectric runs many tests in one process, so the zone
     * is put back.
     */
    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun aYearlyReminderFallsOnTheDateTheFormShowsOrOnThePickedOne() {
        // West of UTC, where the picker's UTC midnight is the evening before in the local zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        val activity = startApp()
        activity.openChallenges()
        activity.click(R.id.fabAdd)
        activity.type(R.id.editTextName, "Snow day")
        activity.click(R.id.switchReminder)
        // Chip index 3 is "Yearly".
        activity.findViewById<ChipGroup>(R.id.chipGroupInterval).getChildAt(3).performClick()
        val today = Calendar.getInstance()
        // The form starts on today's date, shown as full month name and two-digit day.
        assertEquals(SimpleDateFormat("MMMM dd", Locale.getDefault()).format(today.time), activity.findViewById<TextView>(R.id.textViewDate).text.toString())
        activity.click(R.id.buttonCreate)
        waitUntil { challenges().singleOrNull()?.nextReminder != null }
        // The form's time, the minute it opened, has passed by now, so the reminder comes next year on today's date.
        val next = Calendar.getInstance().apply { timeInMillis = challenges().single().nextReminder!! }
        assertEquals(listOf(today[YEAR] + 1, today[MONTH], today[DAY_OF_MONTH]), listOf(next[YEAR], next[MONTH], next[DAY_OF_MONTH]))
        waitUntil { texts(activity.findViewById(R.id.recyclerView)).any { it.startsWith("Yearly (" + DateFormat.getDateInstance(DateFormat.MEDIUM).format(next.time)) } }

        activity.openDetailsOfRow(0)
        activity.click(R.id.fabEdit)
        activity.click(R.id.textViewDate)
        val picker = activity.shown<Fragment>().parentFragmentManager.findFragmentByTag("datepicker") as MaterialDatePicker<*>
        shadowOf(activity.mainLooper).idle()
        // The picker opens on the saved date; another day of this month is picked.
        val day = today[DAY_OF_MONTH] % 28 + 1
        val grid = picker.requireDialog().findViewById<GridView>(R.id.month_grid)
        val cell = (0 until grid.childCount).map { grid.getChildAt(it) }.single { (it as TextView).text == day.toString() }
        grid.performItemClick(cell, grid.getPositionForView(cell), 0)
        picker.requireDialog().findViewById<View>(R.id.confirm_button).performClick()
        activity.click(R.id.buttonCreate)
        // Waits until the edit has replaced the yearly reminder set at creation.
        waitUntil { challenges().single().nextReminder != next.timeInMillis }
        next.timeInMillis = challenges().single().nextReminder!!
        // Only month and day are checked, since the year depends on whether the picked day has
        // already passed.
        assertEquals(listOf(today[MONTH], day), listOf(next[MONTH], next[DAY_OF_MONTH]))
    }

    @Test
    fun addRefusesAnEmptyTooLongOrTakenName() {
        addChallenge("Sunsets")
        val activity = startApp()
        activity.openChallenges()
        activity.click(R.id.fabAdd)
        // Idles the main looper once so the form is ready.
        waitUntil { true }
        // Each case breaks exactly one rule. Limits are 30 name and 200 description characters,
        // and each case is one over. "Plants" is a valid name, so only the description fails.
        val cases = listOf(
            "" to "" to "Please enter a name",
            "x".repeat(31) to "" to "The name can have at most 30 characters",
            "Plants" to "x".repeat(201) to "The description can have at most 200 characters",
            "Sunsets" to "" to "A challenge with this name already exists"
        )
        // Both fields are retyped every case, so nothing carries over from the case before.
        for ((input, message) in cases) {
            activity.type(R.id.editTextName, input.first)
            activity.type(R.id.editTextDescription, input.second)
            activity.click(R.id.buttonCreate)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        // After all refusals the form is still open and only the pre-added challenge is stored.
        assertEquals(R.id.addEditChallengeFragment, activity.destination())
        assertEquals(listOf("Sunsets"), challenges().map { it.name })
    }

    @Test
    fun tappingARowShowsThatChallengeAndItsReminderSwitchSetsTheAlarm() {
        // The list shows challenges without photos first, so its rows are in another order than
        // the challenges were added.
        val walks = addChallenge("Walks", "Every sunday")
        // A photo date on Walks puts Plants, which has none, in row 0.
        runBlocking { db.challengeDao().updateChallenge(walks.apply { lastPhotoTaken = 1L }) }
        addChallenge("Plants", "My basil", reminder = false, reminderType = 1)
        val activity = startApp()
        activity.openDetailsOfRow(0)
        waitUntil { activity.supportActionBar!!.title == "Plants" }
        assertEquals("My basil", activity.findViewById<android.widget.TextView>(R.id.textViewDescription).text)
        assertEquals("Daily (inactive)", activity.findViewById<android.widget.TextView>(R.id.textViewReminder).text)

        // Turning the switch on stores a next reminder with one alarm; turning it off clears the
        // flag and all alarms.
        activity.click(R.id.reminderSwitch)
        waitUntil { challenges().single { it.name == "Plants" }.run { reminder && nextReminder != null } }
        assertEquals(1, alarms.size)
        activity.click(R.id.reminderSwitch)
        waitUntil { !challenges().single { it.name == "Plants" }.reminder }
        assertTrue(alarms.isEmpty())
    }

    @Test
    fun editRenamesTheChallengeAndMovesItsPhotosToTheNewFolder() {
        val sunsets = addChallenge("Sunsets", "Evening sky")
        val photo = addPhoto(sunsets)
        val activity = startApp()
        activity.openDetailsOfRow(0)
        activity.click(R.id.fabEdit)
        assertEquals("Edit challenge", activity.supportActionBar!!.title)
        assertEquals("Evening sky", activity.findViewById<EditText>(R.id.editTextDescription).text.toString())

        activity.type(R.id.editTextName, "Sunset walks")
        activity.click(R.id.buttonCreate)
        // The move is asynchronous; the row's URI changing marks it done.
        waitUntil { runBlocking { db.imageDao().getAllData() }.single().contentUri != photo.contentUri }
        assertEquals(listOf("Sunset walks"), challenges().map { it.name })
        val moved = runBlocking { db.imageDao().getAllData() }.single()
        assertEquals(File(app.filesDir, "media/Pictures/Sunset walks"), mediaStore.fileOf(Uri.parse(moved.contentUri))!!.parentFile)
        // The old URI no longer maps to a file, so the photo was moved, not copied.
        assertNull(mediaStore.fileOf(Uri.parse(photo.contentUri)))
    }

    @Test
    fun aRenameWhosePhotosCannotBeStoredKeepsThemWhereTheyAre() {
        val photo = addPhoto(addChallenge("Sunsets"))
        // A file stands where the new folder would be, so the media store can't take the copy. On a
        // phone, an exception that reaches the main thread's handler ends the app.
        File(app.filesDir, "media/Pictures/Sunset walks").createNewFile()
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught exceptions are collected instead of ending the run; the previous handler is
        // restored below.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        val activity = startApp()
        activity.openDetailsOfRow(0)
        activity.click(R.id.fabEdit)
        activity.type(R.id.editTextName, "Sunset walks")
        activity.click(R.id.buttonCreate)
        // Returning to the details screen marks the save as finished despite the failed copy.
        waitUntil { activity.destination() == R.id.challengeDetailsFragment }
        Thread.setDefaultUncaughtExceptionHandler(handler)
        assertEquals(emptyList<Throwable>(), crashes)
        // The row still points at the original photo.
        assertEquals(photo.contentUri, runBlocking { db.imageDao().getAllData() }.single().contentUri)
    }

    @Test
    fun deleteAsksThenRemovesTheChallengeAndItsPhotos() {
        val sunsets = addChallenge("Sunsets")
        addPhoto(sunsets)
        val activity = startApp()
        activity.openDetailsOfRow(0)
        activity.click(R.id.buttonDelete)
        assertTrue(dialogTexts().contains("Delete Sunsets?"))
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)

        waitUntil { activity.destination() == R.id.challengesFragment && challenges().isEmpty() }
        assertEquals("Challenge deleted", ShadowToast.getTextOfLatestToast())
        assertTrue(runBlocking { db.imageDao().getAllData() }.isEmpty())
        // Deleting returns to the list without closing the activity.
        assertFalse(activity.isFinishing)
    }
}
