/*
 * Stores one photo row tied to a challenge through challenge_id; the cascade rule deletes a
 * challenge's images when that challenge row is deleted.
 */
package xyz.miralix.memories.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    tableName = "image",
    foreignKeys = [ForeignKey(
        entity = Challenge::class,
        parentColumns = ["id"],
        childColumns = ["challenge_id"],
        onDelete = ForeignKey.CASCADE
    )]
)
open class Image(
    @PrimaryKey val id: Long,
    val displayName: String,
    val dateTaken: Long,
    var contentUri: String,
    @ColumnInfo(name = "challenge_id") val challengeId: Long
)
