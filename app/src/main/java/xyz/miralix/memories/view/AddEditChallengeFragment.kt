/*
 * Provides the form that adds a new challenge, or edits the one passed in the navigation
 * arguments, with an optional reminder whose interval chips decide which time, weekday,
 * day-of-month and date fields are visible. Picker dialogs write into the shared calendar,
 * reminderDay and reminderDate fields, and setTime, setDay and setDate render those fields into
 * the form. On save, the form values are validated, built into a Challenge, and inserted or
 * updated through the view model; a notification is scheduled when the switch is on and
 * notifications are allowed. When an edited challenge is renamed and the "savingmethod" preference
 * is "sm1", each of its images is decoded and rewritten into a Pictures folder with the new name.
 * That happens through MediaStore from API 29 and through plain files below it, and each original
 * is then deleted and its record repointed. Navigating back waits for the insert or the copy job
 * to finish.
 */
package xyz.miralix.memories.view

import android.app.AlertDialog
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.preference.PreferenceManager

import com.google.android.material.chip.ChipGroup
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlin.math.max

import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import xyz.miralix.memories.MainActivity
import xyz.miralix.memories.R
import xyz.miralix.memories.Utils
import xyz.miralix.memories.databinding.DialogYearPickerBinding
import xyz.miralix.memories.databinding.FragmentAddEditChallengeBinding
import xyz.miralix.memories.model.Challenge
import xyz.miralix.memories.model.ChallengeWithImages
import xyz.miralix.memories.model.Image
import xyz.miralix.memories.notifications.SetAlarm
import xyz.miralix.memories.viewmodel.ChallengeViewModel

class AddEditChallengeFragment : Fragment() {

    /**
     * Scoped to this fragment by viewModels(); it supplies the challenge list for the
     * duplicate-name check and runs the inserts and updates.
     */
    private val challengeViewModel: ChallengeViewModel by viewModels()
    /**
     * A null selectedChallenge means a new challenge is being added; otherwise its values fill the
     * form and its id is reused on save.
     */
    private val args: AddEditChallengeFragmentArgs by navArgs()

    private var _binding: FragmentAddEditChallengeBinding? = null
    /**
     * The getter asserts non-null, so the binding may only be read after onCreateView has assigned
     * _binding.
     */
    private val binding get() = _binding!!

    /**
     * Only the hour and minute of this calendar are saved as the reminder time; until a challenge
     * or the picker sets them, they hold the current time.
     */
    private var calendar = Calendar.getInstance()
    /**
     * 0 means no day of the month has been chosen yet; setDay and the day picker then fall back to
     * today's day of the month.
     */
    private var reminderDay: Int = 0
    /**
     * 0 means no date has been chosen yet; otherwise these are local-time millis whose year
     * createDatePicker pins to 2020, so only the month and day carry meaning.
     */
    private var reminderDate: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAddEditChallengeBinding.inflate(inflater, container, false)

        /**
         * Used to access the challengeList
         */
        challengeViewModel.readAllData.observe(viewLifecycleOwner) {}

        // Captured once here and handed to insertDataToDatabase to choose between update and
        // insert.
        val editFragment = args.selectedChallenge != null
        args.selectedChallenge?.let {
            //Editing an existing challenge
            (activity as MainActivity).supportActionBar?.title =
                getString(R.string.add_edit_fragment_edit_challenge)
            binding.editTextName.setText(it.name)
            binding.editTextDescription.setText(it.description)
            binding.switchReminder.isChecked = it.reminder
            binding.buttonCreate.text = getString(R.string.save)
            if (it.reminder) {
                // The chips and fields are restored first, because showReminderViews reads the
                // checked interval chip to decide which rows to show.
                showChips(it)
                showReminderViews()
            } else {
                hideReminderViews()
            }
        } ?: run {
            //Adding a new challenge
            (activity as MainActivity).supportActionBar?.title =
                getString(R.string.add_edit_fragment_new_challenge)
            hideReminderViews()
        }
        // Renders the fields: for a challenge without a reminder, and for a new one, they show the
        // current time, today's day and today's date.
        setTime()
        setDay()
        setDate()
        binding.switchReminder.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showReminderViews()
                // Each time the switch is turned on, the edited challenge's saved reminder is
                // restored again; for a new challenge the argument is null and nothing changes.
                showChips(args.selectedChallenge)
            } else
                hideReminderViews()
        }
        // Any change of interval chip re-runs showReminderViews so that the matching input rows
        // appear.
        binding.chipGroupInterval.setOnCheckedChangeListener { _, _ ->
            showReminderViews()
        }
        binding.textViewTime.setOnClickListener {
            createTimePicker()
        }
        binding.textViewDay.setOnClickListener {
            createDayPicker()
        }
        binding.textViewDate.setOnClickListener {
            createDatePicker()
        }
        binding.buttonCreate.setOnClickListener {
            insertDataToDatabase(editFragment)
        }

        binding.btnSelectChallenge.setOnClickListener {
            val challengeList = resources.getStringArray(R.array.challenges)
            val descriptionList = resources.getStringArray(R.array.challenges_descriptions)
            // Index 0 is preselected, and the single-choice callback updates it. OK copies the
            // entries at that index from both arrays, so the name and description arrays must be
            // in the same order.
            var checkedItem = 0
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(getString(R.string.add_edit_fragment_select_a_challenge))
                .setNeutralButton(getString(R.string.filter_sheet_cancel)) { _, _ ->
                }
                .setPositiveButton(getString(R.string.filter_sheet_ok)) { _, _ ->
                    binding.apply {
                        editTextName.setText(challengeList[checkedItem])
                        editTextDescription.setText(descriptionList[checkedItem])
                    }
                }.setSingleChoiceItems(challengeList, checkedItem) { _, which ->
                    checkedItem = which
                }.show()
        }

        return binding.root
    }

    /**
     * Stored reminderType values 1 to 4 map to interval chip indexes 0 to 3, and 0 also maps to
     * index 0; for example, type 3 checks the third chip. reminderWeekday is 1-based, and it must
     * lie between 1 and the number of weekday chips, or the index lookup throws.
     */
    private fun showChips(challenge: Challenge?) {
        challenge?.let {
            var reminderType = it.reminderType
            if (reminderType != 0)
                reminderType--
            else
                reminderType = 0

            binding.chipGroupInterval.check(
                getChipIdAtPosition(
                    binding.chipGroupInterval,
                    reminderType
                )
            )
            binding.chipGroupWeekday.check(
                getChipIdAtPosition(
                    binding.chipGroupWeekday,
                    it.reminderWeekday - 1
                )
            )
            // Copies the saved time and day/date into the shared fields, then renders them so the
            // form matches the challenge.
            calendar.set(Calendar.HOUR_OF_DAY, it.reminderHour)
            calendar.set(Calendar.MINUTE, it.reminderMinute)
            reminderDay = it.reminderDay
            reminderDate = it.reminderDate
            setTime()
            setDay()
            setDate()
        }
    }

    private fun showReminderViews() {
        binding.scrollViewInterval.visibility = View.VISIBLE
        // The checked chip index plus one is the reminder type: 1 shows only time, 2 adds the
        // weekday chips, 3 adds the day of the month, 4 adds the date. With no chip checked,
        // getCheckedChip gives 0, so the layout for type 1 is used.
        when (getCheckedChip(binding.chipGroupInterval) + 1) {
            1 -> {
                binding.dateTimeView.visibility = View.VISIBLE
                binding.dayView.visibility = View.GONE
                binding.scrollViewWeekdays.visibility = View.GONE
                binding.dateView.visibility = View.GONE
            }
            2 -> {
                binding.scrollViewWeekdays.visibility = View.VISIBLE
                binding.dateTimeView.visibility = View.VISIBLE
                binding.dayView.visibility = View.GONE
                binding.dateView.visibility = View.GONE
            }
            3 -> {
                binding.scrollViewWeekdays.visibility = View.GONE
                binding.dateTimeView.visibility = View.VISIBLE
                binding.dayView.visibility = View.VISIBLE
                binding.dateView.visibility = View.GONE
            }
            4 -> {
                binding.scrollViewWeekdays.visibility = View.GONE
                binding.dateTimeView.visibility = View.VISIBLE
                binding.dayView.visibility = View.GONE
                binding.dateView.visibility = View.VISIBLE
            }
        }
    }

    private fun hideReminderViews() {
        // Hides every reminder row, including the interval chips themselves.
        binding.scrollViewInterval.visibility = View.GONE
        binding.dateTimeView.visibility = View.GONE
        binding.scrollViewWeekdays.visibility = View.GONE
        binding.dayView.visibility = View.GONE
        binding.dateView.visibility = View.GONE
    }

    private fun createTimePicker() {
        val is24Hour = DateFormat.is24HourFormat(requireContext())
        // Opens at the hour and minute already held in calendar, in the device's 12- or 24-hour
        // format; confirming writes the choice back to calendar and re-renders it.
        val picker =
            MaterialTimePicker.Builder().setTimeFormat(if (is24Hour) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H)
                .setHour(calendar.get(Calendar.HOUR_OF_DAY)).setMinute(calendar.get(Calendar.MINUTE))
                .setTitleText(getString(R.string.add_edit_fragment_select_time))
                .build()
        picker.show(parentFragmentManager, "timepicker")
        picker.addOnPositiveButtonClickListener {
            calendar.set(Calendar.HOUR_OF_DAY, picker.hour)
            calendar.set(Calendar.MINUTE, picker.minute)
            setTime()
        }
    }

    private fun createDayPicker() {
        val builder = AlertDialog.Builder(requireContext())
        builder.apply {
            setTitle(getString(R.string.add_edit_fragment_day_picker_title))
            setMessage(getString(R.string.add_edit_fragment_day_picker_message))
            // The year-picker layout is reused as a plain number picker limited to 1–31, starting
            // at the chosen day or at today's day of the month.
            val dialogBinding = DialogYearPickerBinding.inflate(layoutInflater)
            dialogBinding.pickerYear.apply {
                maxValue = 31
                minValue = 1
                value =
                    if (reminderDay == 0) Calendar.getInstance()
                        .get(Calendar.DAY_OF_MONTH) else reminderDay
            }
            setView(dialogBinding.root)

            setPositiveButton(getString(R.string.filter_sheet_ok)) { _, _ ->
                reminderDay = dialogBinding.pickerYear.value
                // Only a confirmed choice changes reminderDay; cancelling leaves the previous
                // value.
                setDay()
            }

            setNegativeButton(getString(R.string.filter_sheet_cancel)) { _, _ -> }

            create().show()
        }
    }

    private fun createDatePicker() {
        val builder = MaterialDatePicker.Builder.datePicker()
            .setTitleText(getString(R.string.add_edit_fragment_select_date))
        // The picker counts days in UTC: the local time is moved by the zone's offset, so that its
        // UTC day is the local day that the form shows, and the picked UTC day is read back in UTC.
        val datepicker =
            builder.setSelection((if (reminderDate == 0L) Calendar.getInstance().timeInMillis else reminderDate)
                .let { it + TimeZone.getDefault().getOffset(it) })
                .build()
        datepicker.show(parentFragmentManager, "datepicker")
        datepicker.addOnPositiveButtonClickListener {
            // The selection is UTC midnight of the picked day, so its month and day are read in
            // UTC and then set on a local calendar. The year is pinned to 2020, a leap year, so a
            // picked 29 February stays valid. Example: picking 15 March stores 15 March 2020 at
            // the current local time of day.
            val pickedDay = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            pickedDay.timeInMillis = it
            val monthAndDay = Calendar.getInstance()
            monthAndDay.set(Calendar.YEAR, 2020)
            monthAndDay.set(Calendar.MONTH, pickedDay.get(Calendar.MONTH))
            monthAndDay.set(Calendar.DAY_OF_MONTH, pickedDay.get(Calendar.DAY_OF_MONTH))
            reminderDate = monthAndDay.timeInMillis
            setDate()
        }
    }

    private fun setTime() {
        // Uses the locale's short time style, for example "14:05" or "2:05 PM".
        binding.textViewTime.text =
            java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(calendar.time)
    }

    private fun setDay() {
        // Shows the chosen day of the month, or today's when reminderDay is still 0.
        val day = if (reminderDay == 0) Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString() else reminderDay.toString()
        binding.textViewDay.text = day
    }

    private fun setDate() {
        // A local calendar shadows the field, so formatting here never disturbs the saved reminder
        // hour and minute.
        val calendar = Calendar.getInstance()
        // Month name plus two-digit day, for example "March 05"; the pinned year is never shown.
        val sdf = SimpleDateFormat("MMMM dd", Locale.getDefault())
        if (reminderDate == 0L) {
            binding.textViewDate.text = sdf.format(calendar.time)
        } else {
            calendar.timeInMillis = reminderDate
            binding.textViewDate.text = sdf.format(calendar.time)
        }
    }

    private fun getCheckedChip(chipGroup: ChipGroup) =
        max(0, chipGroup.children.indexOfFirst { it.id == chipGroup.checkedChipId })

    private fun getChipIdAtPosition(chipGroup: ChipGroup, position: Int) =
        chipGroup.children.toList()[position].id

    private fun insertDataToDatabase(editFragment: Boolean) {
        val name = binding.editTextName.text.toString()
        val description = binding.editTextDescription.text.toString()
        val reminder = binding.switchReminder.isChecked

        val reminderType =
            if (reminder) getCheckedChip(binding.chipGroupInterval) + 1 else if (args.selectedChallenge?.reminderType != 0 && args.selectedChallenge?.reminderType != null) getCheckedChip(
                binding.chipGroupInterval
            ) + 1 else 0

        val reminderHour = calendar.get(Calendar.HOUR_OF_DAY)
        val reminderMinute = calendar.get(Calendar.MINUTE)
        // The weekday is stored 1-based, so the first chip is saved as 1, even when the interval
        // does not use weekdays.
        val reminderWeekday = getCheckedChip(binding.chipGroupWeekday) + 1
        val reminderDay = when (reminderType) {
            // For type 3 the day is read back from textViewDay, which setDay fills with today's
            // day when none was picked. So saving on the 9th without picking stores 9, not 0.
            3 -> binding.textViewDay.text.toString().toInt()
            else -> reminderDay
        }
        // For the yearly interval a date of 0 is the today that setDate shows; it is saved as
        // today's month and day, the year pinned to 2020 as createDatePicker pins it.
        val reminderDate = if (reminderType == 4 && reminderDate == 0L)
            Calendar.getInstance().apply { set(Calendar.YEAR, 2020) }.timeInMillis else reminderDate
        // When validation fails, inputCheck has already shown a toast, and nothing is saved and no
        // navigation happens.
        if (inputCheck(name, description)) {
            //Create challenge object
            val challenge = Challenge(
                args.selectedChallenge?.id ?: 0,
                name,
                description,
                reminder,
                reminderType,
                reminderHour,
                reminderMinute,
                reminderWeekday,
                reminderDay,
                reminderDate,
                null,
                null
            )

            // The insert or the image copy runs in this fragment's scope, which ends with it.
            var work: Job? = null
            if (editFragment) {
                //Update data in database
                challengeViewModel.updateChallenge(challenge)
                // Images move to a new folder only when the name changed and the saving method is
                // "sm1", which is also the default when the preference is unset.
                if (args.selectedChallenge?.name != name
                    && PreferenceManager.getDefaultSharedPreferences(requireContext())
                        .getString("savingmethod", "sm1") == "sm1"
                ) {
                    work = args.selectedChallenge?.let { renameFolder(it, challenge) }
                }
                // An edited challenge already has its id, so its notification can be scheduled
                // right away.
                if (binding.switchReminder.isChecked && (SetAlarm().receiveNotifications(
                        requireContext()
                    ))
                ) {
                    SetAlarm().scheduleNotification(challenge, requireContext())
                }
            } else {
                work = lifecycleScope.launch {
                    val id = challengeViewModel.addChallenge(challenge)
                    // A new challenge gets the id returned by the insert before scheduling, so the
                    // notification refers to the stored row.
                    challenge.id = id.toInt()
                    if (binding.switchReminder.isChecked && (SetAlarm().receiveNotifications(
                            requireContext()
                        ))
                    ) {
                        SetAlarm().scheduleNotification(challenge, requireContext())
                    }
                }
            }

            // Navigation waits for that work, so that leaving the screen does not cancel it.
            lifecycleScope.launch {
                // work stays null when an edit needs no image copy, and then the screen is popped
                // at once.
                work?.join()
                findNavController().popBackStack()
            }
        }
    }

    /**
     * Moves the images of a challenge to a folder with its new name after the challenge is renamed
     */
    private fun renameFolder(oldChallenge: Challenge, newChallenge: Challenge): Job {
        /**
         * Reading from database (suspend)
         */

        return lifecycleScope.launch {
            // The query result must hold at least one entry; only the first entry's images are
            // copied into the folder named after the new challenge.
            val imagesToCopy: List<ChallengeWithImages> =
                challengeViewModel.getImagesForChallenge(oldChallenge.id.toLong())
            copyImages(newChallenge.name, imagesToCopy[0].images)

        }
    }

    /**
     *  Creates a bitmap for each image that is in the folder that is supposed to be renamed and then copy them to the new folder
     */
    private suspend fun copyImages(folderName: String, imagesToCopy: List<Image>) {
        // A failure stops the remaining copies, while images already moved stay moved. The error
        // is only printed, so the job still completes and navigation goes ahead.
        try {
            //save the bitmap to external storage
            imagesToCopy.map {
                // Each image is decoded and saved in turn within the caller's coroutine, so the
                // renaming ends with the last copy, and the surrounding try catches failures.
                coroutineScope {
                    val bitmap = getBitmap(it)
                    // MediaStore relative paths exist from API 29; older devices write files
                    // directly into the public Pictures directory.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        saveBitmap(bitmap, folderName, it)
                    } else {
                        legacySaveBitmap(bitmap, folderName, it)
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Bitmap is necessary to be able to copy and create a new image
     */
    private suspend fun getBitmap(image: Image): Bitmap {
        val uri = Uri.parse(image.contentUri)
        // ImageDecoder is available from API 28; below that, the deprecated MediaStore call
        // decodes the same content URI.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ImageDecoder.decodeBitmap(
                ImageDecoder.createSource(
                    requireContext().contentResolver,
                    uri
                )
            )
        } else {
            @Suppress("DEPRECATION")
            MediaStore.Images.Media.getBitmap(requireContext().contentResolver, uri)
        }
    }

    /**
     * Save bitmap on devices sdk is >= 29
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private suspend fun saveBitmap(
        bitmap: Bitmap,
        folderName: String,
        image: Image,
    ) {
        // Adds a new MediaStore row named like the original, under Pictures/<folderName>, as a
        // JPEG. The bitmap is written there at quality 100, and only after compression succeeds is
        // the original deleted, the Image record repointed and the media scanner run.
        val imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, image.displayName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folderName)
        }
        var imageUri: Uri? = null
        try {
            imageUri = requireContext().contentResolver.insert(imageCollection, contentValues)
                ?: throw IOException("Failed to create new MediaStore record.")
            // If no output stream opens, the failure is only logged: the original and its record
            // are left unchanged.
            requireContext().contentResolver.openOutputStream(imageUri)?.use { fos ->
                if (bitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        fos
                    )
                ) {
                    Utils().deleteImage(Uri.parse(image.contentUri), requireContext())
                    image.contentUri = imageUri.toString()
                    /**
                     * Update the new unique Uri in database
                     */
                    challengeViewModel.updateImage(image)
                    Utils().runMediaScanner(requireContext(), imageUri)
                }
            } ?: run {
                Log.e("Saving Bitmap", "Failed to open output stream.")
            }

        } catch (e: Throwable) {
            // Removes the row inserted here so that a failed copy leaves no empty image behind,
            // then rethrows to copyImages.
            if (imageUri != null) {
                requireContext().contentResolver.delete(imageUri, null, null)
            }
            throw e
        }
    }

    /**
     * Save bitmap on devices with sdk version lower than 29
     */
    @Suppress("DEPRECATION")
    private suspend fun legacySaveBitmap(bitmap: Bitmap, folderName: String, image: Image) {
        // Creates Pictures/<folderName> if needed; any existing file with the same display name is
        // overwritten, because FileOutputStream truncates it.
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName)
        if(!folder.exists()) folder.mkdirs()

        val imageFile = File(folder, image.displayName)
        imageFile.createNewFile()
        val outputStream = FileOutputStream(imageFile)
        val compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        outputStream.close()
        // As in saveBitmap, the original image is deleted and the record pointed at the copy only
        // after compression reports success.
        if (!compressed) return
        Utils().deleteImage(Uri.parse(image.contentUri), requireContext())
        // The record now holds a file URI that points at the copy instead of the original content
        // URI.
        val uri = Uri.fromFile(imageFile)
        image.contentUri = uri.toString()
        /**
         * Update the new unique Uri in database
         */
        // Within the caller's coroutine, so the renaming ends with the update.
        coroutineScope {
            challengeViewModel.updateImage(image)
            Utils().runMediaScanner(requireContext(), uri)
        }
    }

    /**
     * Checks run in order: a name already used by another challenge, an empty name, a name over 30
     * characters, then a description over 200 characters. The first failure shows its toast and
     * returns false; an empty description passes.
     */
    private fun inputCheck(name: String, description: String): Boolean {
        /**
         * Check if all fields have been filled
         */
        //Make sure there isn't already a challenge with this name
        challengeViewModel.readAllData.value?.forEach {
            if (it.name == name) {
                // Keeping an edited challenge's own name is allowed; the comparison is exact and
                // case-sensitive, so "run" and "Run" count as different.
                if (args.selectedChallenge?.name != name) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.add_edit_fragment_challenge_name_exists),
                        Toast.LENGTH_SHORT
                    ).show()
                    return false
                }
            }
        }
        if (name.isEmpty()) {
            Toast.makeText(
                requireContext(),
                getString(R.string.add_edit_fragment_challenge_name_empty),
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else if (name.length > 30) {
            Toast.makeText(
                requireContext(),
                getString(R.string.add_edit_fragment_name_too_long),
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else if (description.length > 200) {
            Toast.makeText(
                requireContext(),
                getString(R.string.add_edit_fragment_description_too_long),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return true
    }

}
