/*
 * Builds the reminder label shown for a challenge and manages saved images: deleting them, telling
 * the media scanner about changes, checking that they still resolve, and decoding them to bitmaps.
 * The label starts from an interval name chosen by reminderType 1–4. It then gets a suffix that is
 * either an inactive or notifications-off note, or the next reminder time. The image helpers
 * branch on SDK level, using content-resolver and ImageDecoder calls on newer devices and file or
 * MediaStore calls on older ones.
 */
package xyz.miralix.memories

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.core.net.toFile
import java.io.File
import java.io.InputStream
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import xyz.miralix.memories.model.Challenge
import xyz.miralix.memories.notifications.SetAlarm

/**
 * Holds no state, so each method works only from the Context and Uri passed to it.
 */
class Utils {

    private fun longToCalendar(timeInMillis: Long): Calendar {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        return calendar
    }

    /**
     * A reminderType outside 1–4 gives an empty interval name, so the returned text can begin
     * directly with " (".
     */
    fun getReminderString(context: Context, challenge: Challenge): String {

        // get reminder interval
        var reminderString = when (challenge.reminderType) {
            1 -> { // daily
                context.resources.getString(R.string.add_edit_fragment_daily)
            }
            2 -> { // weekly
                context.resources.getString(R.string.add_edit_fragment_weekly)
            }
            3 -> { // monthly
                context.resources.getString(R.string.add_edit_fragment_monthly)
            }
            4 -> { // yearly
                context.resources.getString(R.string.add_edit_fragment_yearly)
            }
            else -> ""
        }

        // check if reminder is disabled or if device notifications are disabled and append message
        reminderString = if (!challenge.reminder) {
            reminderString + " (" + context.resources.getString(R.string.challenge_details_fragment_inactive) + ")"
        } else {
            // This check runs only for enabled reminders, so the inactive note takes precedence
            // over the notifications-disabled note.
            if (!SetAlarm().receiveNotifications(context)) {
                reminderString + " (" + context.getString(R.string.notifications_disabled) + ")"
            } else {

                // append next valid reminder string
                if (challenge.nextReminder != null) {

                    // get now Calendar object
                    val calendarNow = Calendar.getInstance()

                    // get alarm Calendar object
                    val calendarAlarm = longToCalendar(challenge.nextReminder!!)

                    // compare alarm Calendar object to now Calendar object
                    val reminderNext = if (calendarNow.get(Calendar.DAY_OF_MONTH) == calendarAlarm.get(Calendar.DAY_OF_MONTH)
                        && calendarNow.get(Calendar.MONTH) == calendarAlarm.get(Calendar.MONTH)
                        && calendarNow.get(Calendar.YEAR) == calendarAlarm.get(Calendar.YEAR)
                    ) { // compare only the date, not hour of day or minute

                        " (" + context.getString(R.string.today) + ", " + DateFormat.getTimeInstance(DateFormat.SHORT).format(calendarAlarm.time) + ")"

                    } else { // add 1 day to "today" and see if next reminder is "tomorrow"

                        // Calendar.getInstance() is lenient, so adding one day rolls over month
                        // and year: 31 Dec 2024 becomes 1 Jan 2025. The day, month and year are
                        // then compared with the alarm again.
                        calendarNow.set(Calendar.DAY_OF_MONTH, calendarNow.get(Calendar.DAY_OF_MONTH) + 1)
                        if (calendarNow.get(Calendar.DAY_OF_MONTH) == calendarAlarm.get(Calendar.DAY_OF_MONTH)
                            && calendarNow.get(Calendar.MONTH) == calendarAlarm.get(Calendar.MONTH)
                            && calendarNow.get(Calendar.YEAR) == calendarAlarm.get(Calendar.YEAR)
                        ) {

                            " (" + context.getString(R.string.tomorrow) + ", " + DateFormat.getTimeInstance(DateFormat.SHORT).format(calendarAlarm.time) + ")"

                        } else { // no further frequency checking for daily

                            // Reached only when the next reminder is neither today nor tomorrow.
                            // Daily reminders get no suffix, weekly ones show the weekday name,
                            // monthly ones a full date and yearly ones a medium date, each with a
                            // short time.
                            when (challenge.reminderType) {
                                1 -> { // daily
                                    ""
                                }
                                2 -> { // weekly
                                    " (" + SimpleDateFormat("EEEE", Locale.getDefault()).format(calendarAlarm.time) + ", " + DateFormat.getTimeInstance(DateFormat.SHORT).format(calendarAlarm.time) + ")"
                                }
                                3 -> { // monthly
                                    " (" + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT).format(calendarAlarm.time) + ")"
                                }
                                4 -> { // yearly
                                    " (" + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(calendarAlarm.time) + ")"
                                }
                                else -> ""
                            }
                        }
                    }
                    // For example, an enabled weekly reminder due later today reads as the weekly
                    // string, then " (", the today string, ", " and the short time, then ")".
                    reminderString + reminderNext
                } else {
                    // Without a next reminder time stored, the interval label stands alone.
                    reminderString
                }
            }
        }

        return reminderString
    }

    // delete saved image from media library and device cache
    fun deleteImage(uri: Uri, context: Context) {
        // From Android 10 the uri is removed through the content resolver. Older versions need a
        // file uri, because toFile throws for other schemes, and they rescan afterwards so the
        // media library drops the entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = context.contentResolver
            resolver.delete(uri, null, null)
        } else {
            val file = uri.toFile()
            file.delete()
            runMediaScanner(context, uri)
        }
    }

    // update MediaStore (OS) after updating saved media
    fun runMediaScanner(context: Context, uri: Uri) {
        // Tell the media scanner about the new file so that it is immediately available to the user.
        MediaScannerConnection.scanFile(context, arrayOf(uri.toString()), null)
        { path, uri -> Log.v("MediaScanner", "Scanned media with path: $path | uri: $uri") }
        // Sends a scan broadcast for the uri in addition to the scanFile request above.
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
    }

    fun doesImageExist(uri: Uri, context: Context):Boolean {
        val filePath = uri.toString()
        if (filePath.isEmpty()) {
            return false
        } else {
            if (File(filePath).exists()) {
                return true
            } else {
                // fall back to the content resolver for content uris
                try {
                    // Opening a stream proves the uri resolves. Any exception, such as a missing
                    // item or a refused permission, is swallowed and gives false.
                    val stream: InputStream? = context.contentResolver.openInputStream(Uri.parse(filePath))
                    if (stream != null) {
                        stream.close()
                        return true
                    }
                } catch (e: Exception) {
                }
                return false
            }
        }
    }

    suspend fun getBitmap(uri: Uri, context: Context): Bitmap {
        // Android 9 and newer decode through ImageDecoder, and older versions through
        // MediaStore.Images.Media.getBitmap. Either call runs on the caller's thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val source: ImageDecoder.Source = ImageDecoder.createSource(context.contentResolver, uri)
            return ImageDecoder.decodeBitmap(source)
        } else {
            return MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        }
    }
}
