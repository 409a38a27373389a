package com.app.dockeep.data.preferences

import com.app.dockeep.utils.SortType
import com.app.dockeep.utils.ThemeMode
import kotlinx.coroutines.flow.Flow

interface DataStoreRepository {
    val theme: Flow<ThemeMode>
    val firstStart: Flow<Boolean>
    val sortType: Flow<SortType>
    val contentPath: Flow<String?>

    suspend fun setTheme(theme: ThemeMode)

    suspend fun setFirstStart(firstStart: Boolean)

    suspend fun setSortType(sortType: SortType)

    suspend fun setContentPath(uri: String)
}
