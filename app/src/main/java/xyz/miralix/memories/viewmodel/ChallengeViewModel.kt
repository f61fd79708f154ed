/*
 * Gives the UI access to stored challenges and their images through one repository built from the
 * database's two DAOs. Both LiveData fields come straight from that repository. The suspend
 * methods must be called from the caller's own coroutine. The update and delete methods start
 * their own background work and return at once.
 */
package xyz.miralix.memories.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import xyz.miralix.memories.model.Challenge
import xyz.miralix.memories.model.ChallengeDatabase
import xyz.miralix.memories.model.ChallengeRepository
import xyz.miralix.memories.model.ChallengeWithImages
import xyz.miralix.memories.model.Image

class ChallengeViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: ChallengeRepository
    val readAllData: LiveData<List<Challenge>>
    val challengesWithImages: LiveData<List<ChallengeWithImages>>

    /**
     * Both LiveData fields are assigned once here from the repository. Observers always see the
     * repository's own LiveData objects.
     */
    init {
        val database = ChallengeDatabase.getDatabase(application)
        val challengeDao = database.challengeDao()
        val imageDao = database.imageDao()
        repository = ChallengeRepository(challengeDao, imageDao)
        readAllData = repository.readAllData
        challengesWithImages = repository.challengeWithImages
    }

    suspend fun getImagesForChallenge(id: Long) = repository.getImagesForChallenge(id)
    suspend fun updateImage(image: Image) = repository.updateImage(image)
    suspend fun addChallenge(challenge: Challenge) = repository.addChallenge(challenge)
    /**
     * Runs on the IO dispatcher inside viewModelScope, so callers get no result or error back.
     * Unfinished work is cancelled when the ViewModel is cleared.
     */
    fun updateChallenge(challenge: Challenge) { viewModelScope.launch(Dispatchers.IO) { repository.updateChallenge(challenge) } }
    fun deleteChallenge(challenge: Challenge){ viewModelScope.launch(Dispatchers.IO){ repository.deleteChallenge(challenge) } }
}
