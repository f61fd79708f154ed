/*
 * Stand-in for the device's media store, which Robolectric lacks: a content provider for the
 * "media" authority that keeps each inserted image as a file, files/media/<RELATIVE_PATH>/<id>_<name>.
 * The tests and the start command register it; a phone has its own media store.
 */
package xyz.miralix.memories.stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException

class MediaStoreProvider : ContentProvider() {

    private val root get() = File(context!!.filesDir, "media")

    private fun files() = root.walk().filter { it.isFile }

    /**
     * The file of an image, found by the id that starts its name; null once it is deleted.
     */
    fun fileOf(uri: Uri): File? = files().firstOrNull { it.name.startsWith("${ContentUris.parseId(uri)}_") }

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = (files().mapNotNull { it.name.substringBefore('_').toLongOrNull() }.maxOrNull() ?: 0) + 1
        val folder = File(root, values?.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) ?: Environment.DIRECTORY_PICTURES)
        folder.mkdirs()
        File(folder, "${id}_" + values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).createNewFile()
        return ContentUris.withAppendedId(uri, id)
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(fileOf(uri) ?: throw FileNotFoundException(uri.toString()), ParcelFileDescriptor.parseMode(mode))

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = if (fileOf(uri)?.delete() == true) 1 else 0

    override fun getType(uri: Uri) = "image/jpeg"

    /**
     * Every query gives null here, unlike the device's media store, which returns a cursor.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
