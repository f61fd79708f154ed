/*
 * Gives the UI stored images, image and challenge lookups and writes through the DAOs, and two
 * settings read and written through UserManager. The settings flows are turned into LiveData.
 * Their writes run in viewModelScope and stop if the ViewModel is cleared.
 */
package xyz.miralix.memories.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import xyz.miralix.memories.UserManager
import xyz.miralix.memories.model.Challenge
import xyz.miralix.memories.model.ChallengeDatabase
import xyz.miralix.memories.model.Image

class TimelineViewModel(application: Application) : AndroidViewModel(application) {
    val images: LiveData<List<Image>>
    private val challengeDatabase = ChallengeDatabase.getDatabase(application)
    private val userManager: UserManager = UserManager(application)
    /**
     * asLiveData collects the flow only while the LiveData has an active observer.
     */
    var filter: LiveData<UserManager.Filter> = userManager.filterFlow.asLiveData()
    var onboarding: LiveData<Boolean> = userManager.onboardingFlow.asLiveData()

    init {
        val imageDao = challengeDatabase.imageDao()
        // Kept as the DAO's observable LiveData, unlike getAllImages, which must be called from a
        // coroutine.
        images = imageDao.readAllData()
    }

    suspend fun getAllImages() = challengeDatabase.imageDao().getAllData()
    suspend fun getChallengeById(id: Long) = challengeDatabase.challengeDao().getChallengeById(id)
    suspend fun deleteImage(image: Image) = challengeDatabase.imageDao().deleteImage(image)
    suspend fun saveImage(image: Image) = challengeDatabase.imageDao().addImage(image)
    /**
     * The store call runs in viewModelScope with no explicit dispatcher, so setFilter returns
     * before the store finishes.
     */
    fun setFilter(filter: UserManager.Filter) { viewModelScope.launch { userManager.storeFilter(filter) } }
    fun setOnboardingStatus(onboarding: Boolean){ viewModelScope.launch { userManager.storeOnboarding(onboarding) } }
}
