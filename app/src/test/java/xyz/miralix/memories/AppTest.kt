package xyz.miralix.memories

import android.app.Application
import android.os.Looper
import android.provider.MediaStore
import androidx.preference.PreferenceManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xyz.miralix.memories.model.ChallengeDatabase
import xyz.miralix.memories.stubs.MediaStoreProvider

/**
 * Runs the app under Robolectric as a phone would, with the media store stand-in in place.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    protected val app: Application get() = RuntimeEnvironment.getApplication()
    protected val db: ChallengeDatabase get() = ChallengeDatabase.getDatabase(app)
    protected lateinit var mediaStore: MediaStoreProvider

    @Before
    fun registerMediaStore() {
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }

    /**
     * The database is a process-wide singleton, and Robolectric keeps one process for many tests.
     */
    @After
    fun closeDatabase() {
        val instance = ChallengeDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (instance.get(null) as ChallengeDatabase?)?.close()
        instance.set(null, null)
    }

    /**
     * Runs the main looper until [done] holds, while Room and DataStore work on their own threads.
     */
    protected fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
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
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("savingmethod", "sm1").commit()
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }
}
