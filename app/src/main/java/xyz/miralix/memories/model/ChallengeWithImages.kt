/*
 * Pairs one challenge with every image whose challenge_id equals its id, as loaded by Room.
 */
package xyz.miralix.memories.model

import androidx.room.Embedded
import androidx.room.Relation

data class ChallengeWithImages(
    @Embedded val challenge: Challenge,
    @Relation(
        parentColumn = "id",
        entityColumn = "challenge_id"
    )
    val images: List<Image>
)
