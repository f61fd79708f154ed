/*
 * Declares Room access for image rows: readAllData is a LiveData that re-emits on table changes,
 * getAllData is a one-shot read, and addImage replaces any row with the same id.
 */
package xyz.miralix.memories.model

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ImageDao {

    // Image Queries
    @Query("SELECT * FROM image")
    fun readAllData(): LiveData<List<Image>>

    @Query("SELECT * FROM image")
    suspend fun getAllData(): List<Image>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addImage(image: Image)

    @Update
    suspend fun updateImage(image: Image)

    @Delete
    suspend fun deleteImage(image: Image)
}
