/*
 * Shows a bottom sheet that lists every challenge as a chip and takes a photo from the camera or
 * the gallery for the checked challenge. Both routes end in savePhoto, which writes a JPEG through
 * MediaStore on Android 10 and up, or straight into a Pictures folder below that. It then saves an
 * Image row with the timeline view model, sets the challenge's lastPhotoTaken and closes the
 * sheet. The chips and the challenges list stay in the same order, because savePhoto maps the
 * checked chip back to a challenge by its position.
 */
package xyz.miralix.memories.view

import android.content.ContentUris
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.Chip
import java.io.File
import java.io.IOException
import kotlinx.coroutines.launch
import xyz.miralix.memories.R
import xyz.miralix.memories.Utils
import xyz.miralix.memories.databinding.AddPhotoBottomSheetBinding
import xyz.miralix.memories.model.Challenge
import xyz.miralix.memories.model.Image
import xyz.miralix.memories.viewmodel.ChallengeViewModel
import xyz.miralix.memories.viewmodel.TimelineViewModel

/**
 * Adds a photo from the camera or the gallery to the challenge picked in the sheet.
 */
class AddPhotoSheetFragment : BottomSheetDialogFragment() {

    private var _binding: AddPhotoBottomSheetBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Activity scoped, so the writes still run after the sheet is dismissed.
     */
    private val challengeViewModel: ChallengeViewModel by activityViewModels()
    private val timelineViewModel: TimelineViewModel by activityViewModels()
    /**
     * The latest list from readAllData, in the same order as the chips; empty until the first
     * emission.
     */
    private var challenges: List<Challenge> = emptyList()

    // The camera hands back a preview bitmap, the gallery the uri of the chosen image.
    private val takePhoto = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        bitmap?.let { savePhoto(it) }
    }
    /**
     * A cancelled pick gives a null uri and saves nothing; otherwise the uri is read into a bitmap
     * inside a lifecycleScope coroutine, and savePhoto runs there.
     */
    private val choosePhoto = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { lifecycleScope.launch { savePhoto(Utils().getBitmap(it, requireContext())) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AddPhotoBottomSheetBinding.inflate(inflater, container, false)

        // Rebuilds every chip on each emission, so a change while the sheet is open replaces the
        // old chips and resets the choice.
        challengeViewModel.readAllData.observe(viewLifecycleOwner) { challengeList ->
            challenges = challengeList
            binding.chipGroupChallenges.removeAllViews()
            challengeList.forEachIndexed { index, challenge ->
                val chip = inflater.inflate(R.layout.challenge_chip, binding.chipGroupChallenges, false) as Chip
                chip.text = challenge.name
                chip.isCheckedIconVisible = false
                // Only the first chip starts checked; e.g. with Sunsets then Plants, a photo goes
                // to Sunsets unless Plants is tapped.
                chip.isChecked = index == 0
                binding.chipGroupChallenges.addView(chip)
            }
        }

        binding.buttonCamera.setOnClickListener { takePhoto.launch(null) }
        binding.buttonGallery.setOnClickListener { choosePhoto.launch("image/*") }

        return binding.root
    }

    /**
     * Saves the photo as a JPEG in Pictures/<challenge name> with the saving method sm1, else in the
     * app's one folder, then stores its row and the challenge's lastPhotoTaken.
     */
    private fun savePhoto(bitmap: Bitmap) {
        val chips = binding.chipGroupChallenges
        // The checked id is resolved to its chip, and that chip's position in the group indexes
        // challenges; e.g. the second chip checked gives challenges[1].
        val challenge = challenges[chips.indexOfChild(chips.findViewById(chips.checkedChipId))]
        // Any savingmethod other than sm1, such as sm2, puts every photo into the app-name folder;
        // a missing preference counts as sm1.
        val folderName = if (PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getString("savingmethod", "sm1") == "sm1") challenge.name else getString(R.string.app_name)
        // One timestamp is used as the date taken, in the file name and, below Android 10, as the
        // row id; e.g. 42 gives IMG_42.jpg.
        val dateTaken = System.currentTimeMillis()
        val displayName = "IMG_$dateTaken.jpg"
        val resolver = requireContext().contentResolver

        val uri: Uri
        val id: Long
        // From Android 10 the file goes through a MediaStore insert with a relative path, and the
        // row id is parsed from the returned uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.DATE_TAKEN, dateTaken)
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folderName)
            }
            // A null insert aborts with IOException before anything is written or stored.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                ?: throw IOException("Failed to create new MediaStore record.")
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            id = ContentUris.parseId(uri)
        } else {
            // The same folder as AddEditChallengeFragment's legacySaveBitmap; the time taken is the id.
            @Suppress("DEPRECATION")
            val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName)
            folder.mkdirs()
            val imageFile = File(folder, displayName)
            imageFile.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            uri = Uri.fromFile(imageFile)
            id = dateTaken
            Utils().runMediaScanner(requireContext(), uri)
        }

        // Runs after the file is written: the image row is saved before the challenge update, and
        // dismiss comes last.
        lifecycleScope.launch {
            timelineViewModel.saveImage(Image(id, displayName, dateTaken, uri.toString(), challenge.id.toLong()))
            challenge.lastPhotoTaken = dateTaken
            challengeViewModel.updateChallenge(challenge)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
