/*
 * Wraps the two DAOs behind one object. Both LiveData properties are obtained once, when the
 * repository is built, and stay live as Room reloads them. Each suspend method forwards a single
 * call to the matching DAO and must run inside a coroutine.
 */
package xyz.miralix.memories.model

import androidx.lifecycle.LiveData

class ChallengeRepository(private val challengeDao: ChallengeDao, private val imageDao: ImageDao) {

    val readAllData: LiveData<List<Challenge>> = challengeDao.readAllData()
    val challengeWithImages: LiveData<List<ChallengeWithImages>> =
        challengeDao.getChallengesWithImages()

    suspend fun getImagesForChallenge(id: Long): List<ChallengeWithImages> {
        return challengeDao.getChallengeWithImages(id)
    }

    suspend fun updateImage(image: Image) {
        imageDao.updateImage(image)
    }


    suspend fun addChallenge(challenge: Challenge): Long {
        return challengeDao.addChallenge(challenge)
    }

    suspend fun updateChallenge(challenge: Challenge) {
        challengeDao.updateChallenge(challenge)
    }

    suspend fun deleteChallenge(challenge: Challenge) {
        challengeDao.deleteChallenge(challenge)
    }

}
