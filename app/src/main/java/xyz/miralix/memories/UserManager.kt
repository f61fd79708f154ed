package xyz.miralix.memories

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// return instance of context with prefs; one per process, as DataStore allows one per file
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "prefs")

class UserManager(val context: Context) {
    companion object {
        val SORT_BY = intPreferencesKey("sort_by")
        val FILTER_BY = intPreferencesKey("filter_by")
        /**
         * Missing keys default to 0 for sort and filter and to true for onboarding.
         */
        val ONBOARDING = booleanPreferencesKey("onboarding")
    }

    // store filter values
    suspend fun storeFilter(filter: Filter) {
        // Both values are written in one edit, so readers never see a new sort with an old filter.
        context.dataStore.edit { preferences ->
            preferences[SORT_BY] = filter.sortBy
            preferences[FILTER_BY] = filter.filterBy
        }
    }

    /**
     * Zero is the default for both fields and also what filterFlow reports when a key was never
     * stored.
     */
    data class Filter(
        val sortBy: Int = 0,
        val filterBy: Int = 0
    )

    // converts saved preferences to a Filter object
    val filterFlow: Flow<Filter> = context.dataStore.data
        .map { preferences ->
            Filter(
                sortBy = preferences[SORT_BY] ?: 0,
                filterBy = preferences[FILTER_BY] ?: 0,
            )
        }

    /**
     * Storing false stops onboardingFlow from showing onboarding again; without any value it keeps
     * reporting true.
     */
    suspend fun storeOnboarding(onboarding: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[ONBOARDING] = onboarding
        }
    }

    // show onboarding by default if the key does not exist
    val onboardingFlow: Flow<Boolean> = context.dataStore.data
        .map { preferences ->
            preferences[ONBOARDING] ?: true
        }
}
