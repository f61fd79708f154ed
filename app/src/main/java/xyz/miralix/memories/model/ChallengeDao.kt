/*
 * Declares the Room queries for challenge rows; LiveData queries re-emit whenever the table
 * changes, while suspend ones read or write once from a coroutine.
 */
package xyz.miralix.memories.model

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface ChallengeDao {
    // Challenge Queries
    @Transaction
    @Query("SELECT * FROM challenge ORDER BY lastPhotoTaken IS NULL DESC, lastPhotoTaken ASC")
    fun getChallengesWithImages(): LiveData<List<ChallengeWithImages>>

    @Transaction
    @Query("SELECT * FROM challenge WHERE id = :id")
    suspend fun getChallengeWithImages(id: Long): List<ChallengeWithImages>

    @Query("SELECT * FROM challenge WHERE id = :id")
    suspend fun getChallengeById(id: Long): Challenge

    @Query("SELECT * FROM challenge")
    fun readAllData(): LiveData<List<Challenge>>

    @Query("SELECT * FROM challenge")
    suspend fun getAllData(): List<Challenge>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addChallenge(challenge: Challenge): Long

    @Update
    suspend fun updateChallenge(challenge: Challenge)

    @Delete
    suspend fun deleteChallenge(challenge: Challenge)
}
