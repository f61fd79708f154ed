/*
 * Builds one Room database file named challenge, holding the challenge and image tables, and hands
 * out a DAO for each.
 */
package xyz.miralix.memories.model

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Challenge::class, Image::class], version = 1)
abstract class ChallengeDatabase : RoomDatabase() {

    abstract fun challengeDao(): ChallengeDao
    abstract fun imageDao(): ImageDao

    companion object {
        /**
         * Volatile lets a thread that skips the lock still see an instance that another thread has
         * fully published.
         */
        @Volatile
        private var INSTANCE: ChallengeDatabase? = null

        fun getDatabase(context: Context): ChallengeDatabase {
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(this) {
                // A thread that waited here finds the instance that the one before it built.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    ChallengeDatabase::class.java,
                    "challenge"
                ).build()
                INSTANCE = instance
                return instance
            }
        }
    }

}
