package com.app.dockeep.data.preferences

import android.content.Context
import androidx.datastore.preferences.core.*
import androidx.datastore.preferences.preferencesDataStoreFile
import com.app.dockeep.utils.*
import kotlinx.coroutines.flow.map

private val THEME = stringPreferencesKey(Constants.THEME_KEY)
private val FIRST_START = booleanPreferencesKey(Constants.FIRST_START_KEY)
private val SORT_TYPE = stringPreferencesKey(Constants.SORT_TYPE_KEY)
private val CONTENT_PATH = stringPreferencesKey(Constants.CONTENT_PATH_KEY)

// AppModule keeps one instance, so one DataStore serves the file.
class DataStoreRepositoryImpl(context: Context) : DataStoreRepository {
    private val dataStore = PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("settings") }
    private val data = dataStore.data

    override val theme = data.map { prefs -> prefs[THEME]?.let(ThemeMode::valueOf) ?: ThemeMode.AUTO }
    override val firstStart = data.map { prefs -> prefs[FIRST_START] ?: true }
    override val sortType = data.map { prefs -> prefs[SORT_TYPE]?.let(SortType::valueOf) ?: SortType.NAME_ASC }
    override val contentPath = data.map { prefs -> prefs[CONTENT_PATH] }

    override suspend fun setTheme(theme: ThemeMode) = save(THEME, theme.name)

    override suspend fun setFirstStart(firstStart: Boolean) = save(FIRST_START, firstStart)

    override suspend fun setSortType(sortType: SortType) = save(SORT_TYPE, sortType.name)

    override suspend fun setContentPath(uri: String) = save(CONTENT_PATH, uri)

    private suspend fun <T> save(key: Preferences.Key<T>, value: T) {
        dataStore.edit { it[key] = value }
    }
}
