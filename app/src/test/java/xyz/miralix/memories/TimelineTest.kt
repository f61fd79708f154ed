/*
 * Drives MainActivity's timeline under Robolectric. AppTest helpers put challenges and photos into
 * the database and the fake media store, the app is started, and then the grid, the filter sheet,
 * the add button and the photo viewer are checked. Most checks poll with waitUntil, because the
 * timeline fills in after its database work. The filter is checked on screen, in what
 * UserManager.filterFlow stores, and again after a restart.
 */
package xyz.miralix.memories

import android.view.View
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.recyclerview.widget.GridLayoutManager
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.chip.ChipGroup
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import xyz.miralix.memories.view.TimelineFilterSheetFragment
import xyz.miralix.memories.view.TimelineFragment
import java.util.Calendar
import java.util.concurrent.LinkedBlockingQueue

class TimelineTest : AppTest() {

    private fun MainActivity.grid(): RecyclerView = findViewById(R.id.recyclerView)

    /**
     * Opens the filter sheet from the menu, taps a sort chip and a challenge chip by position,
     * then taps a button: OK by default, or Cancel or Reset. The first challenge chip is "all", so
     * the challenges start at position 1.
     */
    private fun MainActivity.filterWith(sortChip: Int, challengeChip: Int, button: Int = R.id.buttonOk) {
        shadowOf(this).clickMenuItem(R.id.filter)
        // Runs the pending main-thread work so the sheet's fragment is added and has a view before
        // requireView.
        shadowOf(mainLooper).idle()
        val sheet = shown<TimelineFilterSheetFragment>().requireView()
        // The challenge chips are added after the sheet itself. More than one child means at least
        // one challenge chip has joined the "all" chip.
        waitUntil { sheet.findViewById<ChipGroup>(R.id.chipGroupChallenges).childCount > 1 }
        sheet.findViewById<ChipGroup>(R.id.chipGroupSortBy).getChildAt(sortChip).performClick()
        sheet.findViewById<ChipGroup>(R.id.chipGroupChallenges).getChildAt(challengeChip).performClick()
        sheet.findViewById<View>(button).performClick()
    }

    /**
     * The first value of the flow is the filter stored now. runBlocking is needed because first
     * suspends.
     */
    private fun storedFilter() = runBlocking { UserManager(app).filterFlow.first() }

    @Test
    fun showsThePhotosWhoseFilesExistInThreeColumns() {
        val challenge = addChallenge("Sunsets")
        addPhoto(challenge)
        val gone = addPhoto(challenge)
        // fileOf finds the file behind the photo's content URI. Deleting it leaves the database
        // row in place.
        mediaStore.fileOf(android.net.Uri.parse(gone.contentUri))!!.delete()

        val activity = startApp()
        // There are two rows but one file, and only the photo whose file exists is shown.
        waitUntil { activity.grid().adapter!!.itemCount == 1 }
        assertEquals(3, (activity.grid().layoutManager as GridLayoutManager).spanCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.noPhotosView).visibility)
    }

    @Test
    fun dropsTheRowsOfPhotosWhoseFilesAreGoneOnStart() {
        val challenge = addChallenge("Sunsets")
        val kept = addPhoto(challenge)
        val gone = addPhoto(challenge)
        mediaStore.fileOf(android.net.Uri.parse(gone.contentUri))!!.delete()

        startApp()
        // The row whose file is missing is deleted on start, so only the kept id remains. This is
        // polled rather than checked once.
        waitUntil { runBlocking { db.imageDao().getAllData() }.map { it.id } == listOf(kept.id) }
    }

    @Test
    fun addButtonOpensTheAddPhotoSheetOrSaysThereIsNoChallenge() {
        // Room's queries are held, so the timeline has seen no challenges yet: a tap does nothing.
        val held = LinkedBlockingQueue<Runnable>()
        // Posts to the main thread and the main-thread check still go to a real executor, so only
        // disk IO is held.
        val main = DefaultTaskExecutor()
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) { held.add(runnable) }
            override fun postToMainThread(runnable: Runnable) = main.postToMainThread(runnable)
            override fun isMainThread() = main.isMainThread
        })
        val activity = startApp()
        activity.findViewById<View>(R.id.fabAdd).performClick()
        shadowOf(activity.mainLooper).idle()
        // Goes back to the default executor before replaying. getIOThreadExecutor hands tasks to
        // the current delegate, so replaying under the holding delegate would only queue them
        // again.
        ArchTaskExecutor.getInstance().setDelegate(null)
        // With the queries held, the tap showed no dialog.
        assertNull(ShadowDialog.getLatestDialog())
        held.forEach(ArchTaskExecutor.getIOThreadExecutor()::execute)
        // The tap is repeated inside the poll, because a tap made before the challenge list has
        // arrived does nothing and leaves no dialog to wait for.
        waitUntil { activity.findViewById<View>(R.id.fabAdd).performClick(); ShadowDialog.getLatestDialog() != null }
        assertTrue(dialogTexts().contains(app.getString(R.string.timeline_fragment_no_challenges)))

        ShadowDialog.getLatestDialog().dismiss()
        addChallenge("Sunsets")
        // With a challenge stored, the sheet opens instead of the message.
        activity.openAddPhotoSheet()
        assertTrue(activity.shown<Fragment>() is xyz.miralix.memories.view.AddPhotoSheetFragment)
    }

    @Test
    fun filterSheetStoresTheChoiceAndTheTimelineFollowsIt() {
        // removed is created first and deleted before the start, so its chip never shows, and
        // Sunsets and Plants take positions 1 and 2.
        val removed = addChallenge("Removed")
        val sunsets = addChallenge("Sunsets")
        val plants = addChallenge("Plants")
        addPhoto(sunsets)
        addPhoto(sunsets)
        addPhoto(plants)
        runBlocking { db.challengeDao().deleteChallenge(removed) }
        val activity = startApp()
        waitUntil { activity.grid().adapter!!.itemCount == 3 }

        // The chips: "all", Sunsets, Plants; Plants' id is 3.
        activity.filterWith(sortChip = 1, challengeChip = 2, button = R.id.buttonCancel)
        waitUntil { activity.shown<Fragment>() is TimelineFragment }
        // Cancel stores nothing: the filter stays at its default of 0 and 0, although a sort chip
        // and Plants were tapped.
        assertEquals(UserManager.Filter(0, 0), storedFilter())

        activity.filterWith(sortChip = 0, challengeChip = 2)
        // OK stores sort 0 and Plants' id, and the grid keeps only Plants' single photo.
        waitUntil { storedFilter() == UserManager.Filter(0, plants.id) && activity.grid().adapter!!.itemCount == 1 }

        // A restart keeps the choice.
        val restarted = startApp()
        waitUntil { restarted.grid().adapter!!.itemCount == 1 }

        restarted.filterWith(sortChip = 1, challengeChip = 2, button = R.id.buttonReset)
        // Reset stores the default filter whatever chips were tapped, and all three photos come
        // back.
        waitUntil { storedFilter() == UserManager.Filter(0, 0) && restarted.grid().adapter!!.itemCount == 3 }
    }

    @Test
    fun sortingPutsAHeaderBeforeEachGroup() {
        val sunsets = addChallenge("Sunsets")
        val plants = addChallenge("Plants")
        // Noon on 3 March 2026 in local time. set leaves the seconds and milliseconds of the
        // current time.
        val day = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 3, 12, 0) }.timeInMillis
        addPhoto(sunsets, day)
        addPhoto(plants, day + 60_000)
        // One photo a minute later on the same day and one a day of 86,400,000 ms earlier, so the
        // photos span two days.
        addPhoto(plants, day - 86_400_000)
        val activity = startApp()

        activity.filterWith(sortChip = 1, challengeChip = 0)
        waitUntil { activity.grid().adapter!!.itemCount == 5 }
        val lookup = (activity.grid().layoutManager as GridLayoutManager).spanSizeLookup
        // Sort chip 1 groups by day: a header for 3 Mar, two photos, a header for 2 Mar, then one
        // photo. Headers span all 3 columns and photos span one.
        assertEquals(listOf(3, 1, 1, 3, 1), (0 until 5).map { lookup.getSpanSize(it) })
        // Only the headers carry text, so the grid's texts are the two day labels.
        assertEquals(listOf("3 Mar 2026", "2 Mar 2026"), texts(activity.grid()))

        activity.filterWith(sortChip = 3, challengeChip = 0)
        // Sort chip 3 groups by challenge, with one header for each challenge.
        waitUntil { texts(activity.grid()) == listOf("Plants", "Sunsets") }
    }

    @Test
    fun tappingAPhotoOpensTheViewerOnItAndALongPressDeletesIt() {
        val challenge = addChallenge("Sunsets")
        // The photos have times of 1,000 and 2,000 ms, and the test expects the later one, second,
        // at position 1.
        addPhoto(challenge, 1_000)
        val second = addPhoto(challenge, 2_000)
        val activity = startApp()
        // Waits until position 1 is bound to a view that can be tapped.
        waitUntil { activity.grid().findViewHolderForAdapterPosition(1) != null }

        activity.grid().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val viewer = ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
        // The viewer dialog's content is its ViewPager2, which opened on position 1, the photo
        // that was tapped.
        assertEquals(1, (viewer.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0).let { (it as ViewPager2).currentItem })
        viewer.dismiss()

        activity.grid().findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { runBlocking { db.imageDao().getAllData() }.none { it.id == second.id } }
        // Deleting removes both the database row and the file in the media store.
        assertNull(mediaStore.fileOf(android.net.Uri.parse(second.contentUri)))
    }
}
