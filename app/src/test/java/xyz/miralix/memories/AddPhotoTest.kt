/*
 * Drives the add-photo sheet end to end: each test opens the sheet from the timeline, checks the
 * second challenge, presses camera or gallery, and answers the started intent with a result it
 * built itself. storedPhoto waits for exactly one image row, then checks its challenge, its folder
 * and the challenge's lastPhotoTaken. The tests cover the per-challenge folder with sm1 and the
 * shared folder with sm2.
 */
package xyz.miralix.memories

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The test plays the camera and the gallery: it hands a bitmap that it made back as their result.
 */
class AddPhotoTest : AppTest() {

    /**
     * Opens the sheet from the timeline, picks the second challenge and presses [button]; returns
     * what the sheet asked to start.
     */
    private fun MainActivity.addPhotoWith(button: Int): Intent {
        openAddPhotoSheet()
        val sheet = shown<xyz.miralix.memories.view.AddPhotoSheetFragment>().requireView()
        // The chips arrive through LiveData after the sheet opens, so this waits until both added
        // challenges have a chip before tapping the second one.
        waitUntil { sheet.findViewById<ChipGroup>(R.id.chipGroupChallenges).childCount == 2 }
        sheet.findViewById<ChipGroup>(R.id.chipGroupChallenges).getChildAt(1).performClick()
        sheet.findViewById<View>(button).performClick()
        return shadowOf(this).peekNextStartedActivityForResult().intent
    }

    private fun storedPhoto(challengeId: Int, folder: String) {
        waitUntil { runBlocking { db.imageDao().getAllData() }.size == 1 }
        val image = runBlocking { db.imageDao().getAllData() }.single()
        assertEquals(challengeId.toLong(), image.challengeId)
        // Compares the folder holding the image's file with the expected Pictures subfolder; e.g.
        // folder Plants expects media/Pictures/Plants under filesDir.
        assertEquals(File(app.filesDir, "media/Pictures/$folder"), mediaStore.fileOf(Uri.parse(image.contentUri))!!.parentFile)
        waitUntil { runBlocking { db.challengeDao().getChallengeById(challengeId.toLong()) }.lastPhotoTaken == image.dateTaken }
    }

    @Test
    fun aPhotoFromTheCameraIsStoredInTheFolderOfItsChallenge() {
        addChallenge("Sunsets")
        val plants = addChallenge("Plants")
        val activity = startApp()

        val camera = activity.addPhotoWith(R.id.buttonCamera)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // A small solid bitmap is enough to pass back as the data extra, which TakePicturePreview
        // returns as its result.
        val photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF336699.toInt()) }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", photo))

        storedPhoto(plants.id, "Plants")
        waitUntil { activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 1 }
    }

    @Test
    fun aPhotoFromTheGalleryIsStoredInTheAppsOneFolder() {
        addChallenge("Sunsets")
        val plants = addChallenge("Plants")
        val activity = startApp()
        // Written after startApp has stored sm1, so savePhoto reads sm2 and uses the app-name
        // folder, which the test expects to be Memories.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("savingmethod", "sm2").commit()

        val gallery = activity.addPhotoWith(R.id.buttonGallery)
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
        val chosen = File(app.cacheDir, "chosen.png")
        chosen.outputStream().use { Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(chosen)))

        storedPhoto(plants.id, "Memories")
        // The single file in the shared folder must decode as an image, which shows that the
        // chosen PNG was read and written out again.
        assertNotNull(android.graphics.BitmapFactory.decodeFile(File(app.filesDir, "media/Pictures/Memories").listFiles()!!.single().path))
    }
}
