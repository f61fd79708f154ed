package xyz.miralix.memories

import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import xyz.miralix.memories.model.Challenge
import xyz.miralix.memories.model.ChallengeDatabase
import xyz.miralix.memories.model.Image
import xyz.miralix.memories.stubs.MediaStoreProvider

/**
 * Runs the app under Robolectric as a phone would, with the media store stand-in in place.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    protected val app: Application get() = RuntimeEnvironment.getApplication()
    protected val db: ChallengeDatabase get() = ChallengeDatabase.getDatabase(app)
    protected lateinit var mediaStore: MediaStoreProvider

    /**
     * Each test starts as a new process would: the DataStore and the database are process-wide
     * singletons, and Robolectric keeps one process for many tests. Both are made anew at once, so
     * that work left over from the test before finds them and not its own.
     */
    @Before
    fun newProcess() {
        // These names follow Kotlin's naming for a top-level delegated property in UserManager.kt;
        // renaming the property or the file breaks this lookup.
        val dataStore = Class.forName("xyz.miralix.memories.UserManagerKt").getDeclaredField("dataStore\$delegate")
        dataStore.isAccessible = true
        // With the delegate's INSTANCE cleared, the next access builds a new DataStore.
        dataStore.get(null).javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(dataStore.get(null), null)
        val database = ChallengeDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (database.get(null) as ChallengeDatabase?)?.close()
        database.set(null, null)
        UserManager(app)
        db
        // After this reset, getLatestDialog in dialogTexts sees only this test's dialogs.
        ShadowDialog.reset()
        // Registered under MediaStore.AUTHORITY, so contentResolver calls on MediaStore URIs reach
        // this provider.
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }

    /**
     * Runs the main looper until [done] holds, while Room and DataStore work on their own threads.
     */
    protected fun waitUntil(done: () -> Boolean) {
        // Ten-second cap; past it, check throws IllegalStateException("timed out").
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // The looper is idled before each check so posted main-thread work, such as LiveData
            // deliveries, has run. done() runs on every pass, so any side effect in it repeats
            // about every 10 ms.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /**
     * Starts MainActivity from the launcher; unless [firstStart], the onboarding and the saving
     * method question are behind the user.
     */
    protected fun startApp(firstStart: Boolean = false): MainActivity {
        if (!firstStart) {
            runBlocking { UserManager(app).storeOnboarding(false) }
            // commit() is synchronous, so the preference is in place before the activity reads it.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("savingmethod", "sm1").commit()
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * The fragment on top of the navigation graph: the newest one, a sheet over its screen too.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Fragment> MainActivity.shown(): T =
        (supportFragmentManager.findFragmentById(R.id.fragment) as NavHostFragment).childFragmentManager.fragments.last() as T

    protected fun MainActivity.openTab(destination: Int) {
        // Setting selectedItemId acts like tapping the tab and navigates to destination.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = destination
        shadowOf(mainLooper).idle()
    }

    /**
     * Taps the timeline's add button until the sheet opens: it acts on the challenges that the
     * timeline has seen so far.
     */
    protected fun MainActivity.openAddPhotoSheet() {
        waitUntil {
            findViewById<View>(R.id.fabAdd).performClick()
            findNavController(R.id.fragment).currentDestination?.id == R.id.addPhotoSheetFragment
        }
        shadowOf(mainLooper).idle()
    }

    protected fun addChallenge(name: String, description: String = "", reminder: Boolean = false, reminderType: Int = 0): Challenge {
        // Id 0 goes in; the id returned by addChallenge is written back, so the returned Challenge
        // carries the stored id.
        val challenge = Challenge(0, name, description, reminder, reminderType, 9, 30, 1, 15, 0, null, null)
        challenge.id = runBlocking { db.challengeDao().addChallenge(challenge) }.toInt()
        return challenge
    }

    /**
     * A photo of [challenge]: a small JPEG in the media store, and its row.
     */
    protected fun addPhoto(challenge: Challenge, dateTaken: Long = System.currentTimeMillis()): Image {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_$dateTaken.jpg")
        // The file lands in "Pictures/<challenge name>", the folder the tests later check under
        // media/Pictures.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + challenge.name)
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        app.contentResolver.openOutputStream(uri)!!.use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The Image id is the media store row id taken from the returned URI.
        val image = Image(ContentUris.parseId(uri), "IMG_$dateTaken.jpg", dateTaken, uri.toString(), challenge.id.toLong())
        runBlocking { db.imageDao().addImage(image) }
        return image
    }

    /**
     * The texts that [view] and its children show.
     */
    protected fun texts(view: View): List<String> = when {
        // Views that are not VISIBLE contribute nothing, even when their children are visible.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        // Depth-first, in child order, so the list follows the on-screen layout order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Reads the most recent dialog only, which is why newProcess resets ShadowDialog.
     */
    protected fun dialogTexts() = texts(ShadowDialog.getLatestDialog().window!!.decorView)
}
